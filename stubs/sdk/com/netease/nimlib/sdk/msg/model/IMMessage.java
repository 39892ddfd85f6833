package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for NetEase IM's message (no registry serves NIM); no IM server is reached, so no
 * message ever arrives from it.
 */
public interface IMMessage extends Serializable {

	SessionTypeEnum getSessionType();

	String getSessionId();
}

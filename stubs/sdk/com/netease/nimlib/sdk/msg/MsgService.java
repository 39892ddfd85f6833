package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for NetEase IM's message service (no registry serves NIM); no IM server is reached,
 * so sendMessage answers false: nothing was sent.
 */
public interface MsgService {
	boolean sendMessage(IMMessage message, boolean resend);
}

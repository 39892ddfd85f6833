package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for NetEase IM's session kinds (no registry serves NIM); no IM server is reached.
 */
public enum SessionTypeEnum {
	P2P, Team
}

package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for NetEase IM's message builder (no registry serves NIM): a text message to a session.
 */
public class MessageBuilder {
	public static IMMessage createTextMessage(final String sessionId, final SessionTypeEnum type, String text) {
		return new IMMessage() {
			public SessionTypeEnum getSessionType() {
				return type;
			}

			public String getSessionId() {
				return sessionId;
			}
		};
	}
}

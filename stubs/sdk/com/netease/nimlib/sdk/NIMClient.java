package com.netease.nimlib.sdk;

import java.util.List;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * Stand-in for NetEase IM's client (no registry serves NIM); no IM server is reached. Serves
 * AuthService, MsgService and TeamService: nobody is signed in, so logout has nothing to do and no client ever signed this one
 * out (0).
 */
public class NIMClient {

	private static final AuthService AUTH = new AuthService() {
		@Override
		public void logout() {
		}

		@Override
		public int getKickedClientType() {
			return 0;
		}
	};

	/** Nothing is sent: no IM server is reached. */
	private static final MsgService MSG = new MsgService() {
		@Override
		public boolean sendMessage(IMMessage message, boolean resend) {
			return false;
		}
	};

	/** No team is created: no IM server is reached. */
	private static final TeamService TEAM = new TeamService() {
		@Override
		public boolean createTeam(String name, boolean advanced, List<String> members) {
			return false;
		}
	};

	public static <T> T getService(Class<T> clazz) {
		return clazz.cast(clazz == MsgService.class ? MSG : clazz == TeamService.class ? TEAM : AUTH);
	}
}

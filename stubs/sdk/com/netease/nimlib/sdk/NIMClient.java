package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Stand-in for NetEase IM's client (no registry serves NIM); no IM server is reached. Serves only
 * AuthService: nobody is signed in, so logout has nothing to do and no client ever signed this one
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

	public static <T> T getService(Class<T> clazz) {
		return clazz.cast(AUTH);
	}
}

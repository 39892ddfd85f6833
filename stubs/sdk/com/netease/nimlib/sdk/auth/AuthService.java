package com.netease.nimlib.sdk.auth;

/**
 * Stand-in for NetEase IM's sign-in service (no registry serves NIM); no IM server is reached.
 */
public interface AuthService {

	void logout();

	/** The kind of client that signed this one out (4 PC, 16 web, others mobile). */
	int getKickedClientType();
}

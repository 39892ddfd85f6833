package com.caltevo.kefu.login;

import com.caltevo.kefu.main.fragment.HomeFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Ends the IM session when the user logs out.
 */
public class LogoutHelper {
	public static void logout() {
		NIMClient.getService(AuthService.class).logout();
		HomeFragment.haslogined = false;
	}
}

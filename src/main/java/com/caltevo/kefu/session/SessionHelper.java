package com.caltevo.kefu.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * Opens a chat with a person (customer service) or a team.
 */
public class SessionHelper {
	public static void startP2PSession(Context context, String account) {
		NimUIKit.startP2PSession(context, account);
	}

	public static void startTeamSession(Context context, String teamId) {
		NimUIKit.startTeamSession(context, teamId);
	}
}

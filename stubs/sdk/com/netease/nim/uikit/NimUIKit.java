package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.session.SessionActivity;

/**
 * Stand-in for the NetEase IM uikit's entry (no registry serves it): opens the stand-in session
 * screen for a person or a team.
 */
public class NimUIKit {
	public static void startP2PSession(Context context, String account) {
		context.startActivity(new Intent(context, SessionActivity.class).putExtra("account", account).putExtra("team", false));
	}

	public static void startTeamSession(Context context, String teamId) {
		context.startActivity(new Intent(context, SessionActivity.class).putExtra("account", teamId).putExtra("team", true));
	}
}

/*
 * Asks the IM team service to create a team from the given member accounts. A toast reports the
 * boolean result, and an optional callback runs afterwards.
 */
package com.caltevo.kefu.team;

import java.util.ArrayList;

import android.content.Context;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * Creates a chat team of the chosen contacts; onCreated runs once the team exists.
 */
public class TeamCreateHelper {
	/**
	 * isNeedBack is accepted but does not change what happens; the team is created as a
	 * non-advanced one.
	 */
	public static void createNormalTeam(Context context, ArrayList<String> members, boolean isNeedBack, Runnable onCreated) {
		create(context, "讨论组", false, members, onCreated);
	}

	public static void createAdvancedTeam(Context context, ArrayList<String> members) {
		create(context, "高级群", true, members, null);
	}

	private static void create(Context context, String name, boolean advanced, ArrayList<String> members, Runnable onCreated) {
		// Only a true return runs onCreated, synchronously on the calling thread. A false return
		// shows the failure toast and skips the callback.
		if (NIMClient.getService(TeamService.class).createTeam(name, advanced, members)) {
			Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
			if (onCreated != null) {
				onCreated.run();
			}
		} else {
			Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show();
		}
	}
}

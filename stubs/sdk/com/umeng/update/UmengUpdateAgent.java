package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update check (no registry serves Umeng update); no server is reached, so no
 * update is ever found: the listener is told "no update" (1).
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	/** Never reached, since no update is found. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}

package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Stand-in for Umeng's online config (no registry serves it); no server is reached, so no remote
 * value exists and every parameter reads "".
 */
public class OnlineConfigAgent {

	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		return "";
	}
}

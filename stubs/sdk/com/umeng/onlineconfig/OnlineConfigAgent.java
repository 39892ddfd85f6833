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

	/** Remote values: none, unless test code puts one here. */
	public static final java.util.Map<String, String> PARAMS = new java.util.HashMap<String, String>();

	public String getConfigParams(Context context, String key) {
		return PARAMS.containsKey(key) ? PARAMS.get(key) : "";
	}
}

package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK (no registry serves it): no push service is reached, so
 * nothing is registered or pushed; the app's calls simply run.
 */
public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}

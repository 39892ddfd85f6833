package com.evnovo.zutilbuaa;

import android.util.Log;

/** Debug log under the tag "ZG". */
public class ZGLogUtil {
	public static void d(String msg) {
		Log.d("ZG", String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e("ZG", String.valueOf(msg));
	}
}

package com.caltevo.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;

/**
 * A small file cache under the app's cache folder: each key is a file holding its expiry time
 * and its value.
 */
public class CacheData {
	private final File dir;

	private CacheData(File dir) {
		this.dir = dir;
	}

	public static CacheData get(Context context, String cacheName) {
		return new CacheData(new File(context.getCacheDir(), cacheName));
	}

	public void put(String key, String value, int saveSeconds) {
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, key));
			out.write((System.currentTimeMillis() + saveSeconds * 1000L + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

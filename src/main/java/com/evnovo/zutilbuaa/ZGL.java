package com.evnovo.zutilbuaa;

/** Short name of ZGLogUtil.d. */
public class ZGL {
	public static void d(String msg) {
		ZGLogUtil.d(msg);
	}
}

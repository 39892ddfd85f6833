/*
 * Writes the IM token to the private "kefu" preferences under "userToken", replacing any earlier
 * one.
 */
package com.caltevo.kefu.config.preference;

import android.content.Context;

import com.caltevo.util.MyApp;

/**
 * The IM login kept between runs.
 */
public class Preferences {
	public static void saveUserToken(String token) {
		// MyApp.context must already be set by MyApp.onCreate; commit writes at once.
		MyApp.context.getSharedPreferences("kefu", Context.MODE_PRIVATE).edit().putString("userToken", token).commit();
	}
}

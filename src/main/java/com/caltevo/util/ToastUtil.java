package com.caltevo.util;

import android.content.Context;
import android.widget.Toast;

/** A short toast. */
public class ToastUtil {
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

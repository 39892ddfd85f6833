package com.evnovo.zutilbuaa;

import android.content.Context;
import android.widget.Toast;

/** A short toast. */
public class ZGToastUtil {
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

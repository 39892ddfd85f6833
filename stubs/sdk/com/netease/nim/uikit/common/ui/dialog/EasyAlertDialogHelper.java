package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the NetEase IM uikit's dialog helper (no registry serves it); no IM server is
 * reached. Shows a plain AlertDialog with one button that calls the listener.
 */
public class EasyAlertDialogHelper {

	public static AlertDialog showOneButtonDiolag(Context context, CharSequence title,
			CharSequence message, CharSequence okStr, boolean cancelable,
			final View.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).show();
	}
}

package com.caltevo.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture helpers for the camera and gallery pickers.
 */
public class ImageTools {

	/** Decodes a picture file scaled down to about the given size. */
	public static Bitmap readBitmapAutoSize(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Saves the bitmap as a JPEG in the app's cache folder and returns its path. */
	public static String savaPhotoToLocal(Intent data, Bitmap bitmap) {
		File file = new File(MyApp.context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return file.getAbsolutePath();
	}
}

package com.caltevo.testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.UserBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpClient;

import stub.server.BackendServer;

/**
 * Test helper: starts the backend stand-in on a free loopback port with ConsValues pointed at it, and waits for
 * the replies that AsyncHttpClient posts to the main looper.
 */
public class Backend {

	/** Starts the stand-in server and points ConsValues.URL and PICURL at it. */
	public static BackendServer start() {
		// Each test gets a client of its own: an earlier test's requests, and their cancels, which the client runs
		// on threads of their own when called on the main thread, can't shut down or hold this test's connections.
		// Those requests are cancelled, from another thread so that it is done at once; a refused connection (an
		// earlier test's stopped server) is not retried, so no late reply reaches the next test.
		final AsyncHttpClient earlier = MyApp.asyncHttpClient;
		Thread cancel = new Thread(() -> earlier.cancelAllRequests(true));
		cancel.start();
		try {
			cancel.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		MyApp.asyncHttpClient = new AsyncHttpClient();
		MyApp.asyncHttpClient.setMaxRetriesAndTimeout(0, 1000);
		BackendServer server = BackendServer.start(0);
		ConsValues.URL = server.baseUrl();
		ConsValues.PICURL = server.picUrl();
		return server;
	}

	/** Runs the main looper every 20 ms until done is true; fails the test after about 10 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the backend reply");
		}
	}

	/** Waits until the latest toast says text. */
	public static void waitForToast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** True when v or a view inside it is shown and its text holds text. */
	public static boolean shows(View v, String text) {
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the login of the seed user (phone 13800138000, openId u1001) as LoginFragment does. */
	public static void loginSeedUser() {
		RuntimeEnvironment.getApplication().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).edit()
				.putString("openId", "u1001").putString("name", "13800138000").putString("nickName", "乐映用户").commit();
		MyApp.currentUser = new UserBean();
		MyApp.currentUser.setOpenID("u1001");
		MyApp.currentUser.setId("13800138000");
		MyApp.currentUser.setNickName("乐映用户");
		MyApp.currentUser.setInventCode("");
		MyApp.currentUser.setIconPath("");
	}

	/** Taps 添加图片 on a picture form (Baoxiu, Community_send), picks 去图库 and has the gallery return a photo. */
	public static void attachPhoto(Activity a) throws IOException {
		final File photo = new File(a.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri picked = Uri.parse("content://gallery/photo/1");
		Shadows.shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return photo.getPath(); }
			public void close() {}
		});
		click(a.getWindow().getDecorView(), R.id.addpic);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = Shadows.shadowOf(a).getNextStartedActivity();
		Shadows.shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}
}

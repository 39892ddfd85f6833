package com.caltevo.testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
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
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import stub.server.BackendServer;

/**
 * Test helper: starts the backend stand-in on a free loopback port with ConsValues pointed at it, and waits for
 * the replies that AsyncHttpClient posts to the main looper.
 */
public class Backend {

	/** The requests that the running test's client has sent. */
	private static final List<AsyncHttpRequest> sent = new ArrayList<AsyncHttpRequest>();

	/**
	 * Starts the stand-in server and points ConsValues.URL and PICURL at it, with a new client for the app.
	 * The client hands every request one shared HttpContext, where each request puts its connection; a request
	 * running beside another then reads the other's connection there and, once that one is released, dies with
	 * "Connection has been shut down", so that its screen gets a failure for a reply the server sent. Each request
	 * gets a context of its own over the shared one. An earlier test's requests are cancelled, so that none of their replies reaches this test.
	 */
	public static BackendServer start() {
		synchronized (sent) {
			for (AsyncHttpRequest r : sent)
				r.cancel(true);
			sent.clear();
		}
		MyApp.asyncHttpClient = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
				AsyncHttpRequest r = super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
						contentType, handler, context);
				synchronized (sent) {
					sent.add(r);
				}
				return r;
			}
		};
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

package com.caltevo.testutil;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import android.os.Looper;

import com.caltevo.util.ConsValues;

import stub.server.BackendServer;

/**
 * Test helper: starts the backend stand-in on a free loopback port with ConsValues pointed at it, and waits for
 * the replies that AsyncHttpClient posts to the main looper.
 */
public class Backend {

	/** Starts the stand-in server and points ConsValues.URL and PICURL at it. */
	public static BackendServer start() {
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
}

package com.caltevo.testutil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.os.SystemClock;

/**
 * SystemClock.sleep blocks for real, as on a device. Robolectric's own only moves its clock on, so
 * the app's timer threads (sleep, then post to a handler) would flood the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

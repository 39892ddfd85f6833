/*
 * Two unrelated screens under the stub backend. MipcaActivityCapture gets generated camera frames
 * through onPreviewFrame and must finish with the decoded text only once a frame holds a code.
 * LingYhqHtml loads a coupon page in its WebView; the test then fetches the same URL from the stub
 * server over HTTP to check the claim and not-logged-in responses. The logged-out test also feeds
 * the page's alert to the chrome client by hand and checks the redirect to Login.
 */
package com.caltevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.testutil.Backend;
import com.caltevo.util.ConsValues;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stub.server.BackendServer;

/** Scanning a code with the project's scan screen; claiming a coupon from an ad. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndCouponTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A camera frame (Y plane, then a grey chroma plane) showing the QR code of text, or a blank one. */
	private static byte[] frame(String text, int size) throws Exception {
		// One luminance byte per pixel, plus half as much again for chroma: for size 240 that is
		// 57600 + 28800 = 86400 bytes.
		byte[] yuv = new byte[size * size * 3 / 2];
		// Every pixel starts white, so a null text gives a frame with nothing to decode.
		java.util.Arrays.fill(yuv, (byte) 255);
		if (text != null) {
			// The matrix is encoded at the frame's own size, so each matrix cell maps to exactly
			// one luminance byte.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					yuv[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
		}
		return yuv;
	}

	@Test
	public void scanReturnsTheCodeOfTheFirstFrameThatHasOne() throws Exception {
		Intent i = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class, i).setup().get();
		Camera cam = Camera.open();
		Camera.Parameters p = cam.getParameters();
		// The preview size matches the 240 by 240 frames, so the activity reads them at the right
		// dimensions.
		p.setPreviewSize(240, 240);
		cam.setParameters(p);
		a.onPreviewFrame(frame(null, 240), cam);
		// A blank frame leaves the screen scanning.
		assertFalse(a.isFinishing());
		a.onPreviewFrame(frame("6900000000001", 240), cam);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The decoded text comes back in the result extra.
		assertEquals("6900000000001", shadowOf(a).getResultIntent().getStringExtra("result"));
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The \A delimiter makes next return the whole response body as one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void couponAdLoadsTheClaimPageForTheUser() throws Exception {
		Backend.loginSeedUser();
		Intent i = new Intent().putExtra("wzincode", "r1").putExtra("title", "满100减10").putExtra("ggid", "2");
		Activity a = Robolectric.buildActivity(LingYhqHtml.class, i).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.id_shop_product_detail)).getLastLoadedUrl();
		// The URL is ConsValues.URL plus the ad id from ggid, the rule from wzincode and the seed
		// user's openId u1001.
		assertEquals(ConsValues.URL + "cardvolume/discountcard.do?action=queryIsGetCard&adId=2&ruleId=r1&openId=u1001", url);
		assertTrue(fetch(url).contains("领取成功"));
		// The first fetch claims the coupon and the second reports it as already claimed, so the
		// stub server keeps claim state between requests.
		assertTrue(fetch(url).contains("已领取"));
	}

	@Test
	public void couponPageAlertNotLoggedInSendsToLogin() throws Exception {
		Intent i = new Intent().putExtra("wzincode", "r1").putExtra("title", "t").putExtra("ggid", "2");
		Activity a = Robolectric.buildActivity(LingYhqHtml.class, i).setup().get();
		WebView w = (WebView) a.findViewById(R.id.id_shop_product_detail);
		// Fetched without a login, the page contains a JavaScript alert.
		assertTrue(fetch(shadowOf(w).getLastLoadedUrl()).contains("alert('未登录')"));
		// Robolectric's WebView runs no page script, so the alert is passed to the WebChromeClient
		// directly. The JsResult receiver does nothing.
		shadowOf(w).getWebChromeClient().onJsAlert(w, "", "未登录", new android.webkit.JsResult(r -> {
		}));
		// The handler shows a login toast, starts Login and finishes the coupon screen.
		assertEquals("登录异常，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}

/*
 * Covers the daily sign-in shown on the first tab of JifenShop, against a fresh stub backend with
 * the seed user logged in. button() waits until the sign-in status has loaded and the button shows
 * the expected label; signIn() taps it, waits for the success toast and for the label to change.
 * Signing in lifts the seed balance from 300 to 310.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.JifenShop;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;

import stub.server.BackendServer;

/** The daily sign-in (QiandaoFragment, the first tab of JifenShop). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private TextView button(Activity a, String text) {
		TextView b = (TextView) a.findViewById(R.id.qiandao);
		// Requiring yiqian to have text as well makes the wait cover the loaded sign-in status,
		// not only the button label.
		waitFor(() -> text.equals(b.getText().toString()) && ((TextView) a.findViewById(R.id.yiqian)).getText().length() > 0);
		return b;
	}

	/** Signs in from the screen, as the user does. */
	private void signIn() {
		Activity a = Robolectric.buildActivity(JifenShop.class).setup().get();
		click(a.getWindow().getDecorView(), button(a, "签到").getId());
		waitForToast("签到成功！");
		button(a, "已签到");
	}

	@Test
	public void signInOncePerDay() {
		signIn();
		assertEquals(310, server.store.find("integralAccounts", "openId", "u1001").get("totalIntegral").getAsInt());
	}

	@Test
	public void alreadySignedAndNotLoggedIn() {
		signIn();
		Activity a = Robolectric.buildActivity(JifenShop.class).setup().get();
		button(a, "已签到");
		// After one sign-in the count text reads one day signed.
		assertEquals("已签到1天", ((TextView) a.findViewById(R.id.yiqian)).getText().toString());
		// Removing the sign-in record makes the button offer "签到" again, and with currentUser
		// cleared the tap ends at the login toast.
		server.store.list("signIns").remove(0);
		MyApp.currentUser = null;
		Activity b = Robolectric.buildActivity(JifenShop.class).setup().get();
		click(b.getWindow().getDecorView(), button(b, "签到").getId());
		waitForToast("请先登录");
	}
}

/*
 * Tests the splash screen, the main screen's tabs, the update dialog, the person tab's counts and
 * the chat tab against the stub backend started per test. The splash countdown is driven by
 * advancing the main looper's virtual clock, not by waiting in real time. The maintenance test
 * writes OnlineConfigAgent.PARAMS, which tearDown clears with the server stop. Unlike the shop
 * tests, setUp here does not reset MyApp.currentUser. The chat test logs in through the Login
 * screen itself before the main screen starts.
 */
package com.caltevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ADSplash;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.netease.nim.uikit.session.SessionActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

import stub.server.BackendServer;

/** The start, the main screen's tabs, the update check, the dashboard and the chat tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		// PARAMS is static, so the "IsMaintain" flag set by one test would otherwise reach the
		// next.
		OnlineConfigAgent.PARAMS.clear();
		server.stop();
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void splashShowsTheAdCountsDownAndOpensMain() {
		ADSplash a = Robolectric.buildActivity(ADSplash.class).setup().get();
		Backend.waitFor(() -> a.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
		// Two seconds of virtual time into the countdown, the label still shows seconds left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) a.findViewById(R.id.tv_mills)).getText().toString().endsWith("s"));
		// Seven seconds in total, by which time the splash has started the main screen and is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void skipOrAdTapLeaveTheSplash() {
		ADSplash a = Robolectric.buildActivity(ADSplash.class).setup().get();
		Backend.waitFor(() -> a.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
		// Tapping the ad opens the web screen with the ad's address in "url".
		Backend.click(a.getWindow().getDecorView(), R.id.iv_main);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OuterUrlHtml.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8080/mgy/start/ad.html", i.getStringExtra("url"));
		// A second splash is needed because the first one has already left for the ad page.
		ADSplash b = Robolectric.buildActivity(ADSplash.class).setup().get();
		Backend.click(b.getWindow().getDecorView(), R.id.btn_skip);
		assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void maintenanceNoticeClosesTheSplash() {
		// Set before the splash is created, so its maintenance dialog shows during setup.
		OnlineConfigAgent.PARAMS.put("IsMaintain", "1");
		ADSplash a = Robolectric.buildActivity(ADSplash.class).setup().get();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("系统维护中"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's effect runs on the main looper. After idling, the splash is
		// finishing and has started no other screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void homeAndShopTabsShowTheStore() {
		MainActivity m = main();
		View root = m.getWindow().getDecorView();
		for (int id : new int[] { R.id.img_shop, R.id.img_socal, R.id.img_family, R.id.img_person })
			assertNotNull(((android.widget.ImageView) root.findViewById(id)).getDrawable());
		// Either notice title is accepted.
		Backend.waitFor(() -> Backend.shows(root, "小区周六停水通知") || Backend.shows(root, "积分商城上新"));
		Backend.waitFor(() -> Backend.shows(root, "点场") && Backend.shows(root, "餐桌"));
		Backend.click(root, R.id.id_shop_layout);
		Backend.waitFor(() -> Backend.shows(root, "生鲜") && Backend.shows(root, "苹果"));
	}

	/** A tap on the search box of the home and the shop tab opens search, one on its scan icon the scanner. */
	@Test
	public void searchBoxesOpenSearchOrTheScanner() {
		MainActivity m = main();
		View root = m.getWindow().getDecorView();
		Backend.click(root, R.id.id_shop_layout);
		java.util.List<View> boxes = new java.util.ArrayList<View>();
		// findViewById would return only the first box, so collect walks the whole tree. Once the
		// shop tab is shown, the home and shop boxes are both attached, hence two.
		collect(root, R.id.id_edit_serch, boxes);
		assertEquals(2, boxes.size());
		java.util.Set<Integer> types = new java.util.HashSet<Integer>();
		for (View box : boxes) {
			// A release near the left edge opens search. The same release at the right edge, width
			// − 1, opens the scanner.
			box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			Intent search = shadowOf(m).getNextStartedActivity();
			assertEquals(ShopSearchActivity.class.getName(), search.getComponent().getClassName());
			types.add(search.getIntExtra("type", 0));
			box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
			assertEquals(MipcaActivityCapture.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// One box sends type 1 and the other type 3. A set is compared because the tree's order is
		// not assumed.
		assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(1, 3)), types);
	}

	private static void collect(View v, int id, java.util.List<View> out) {
		// The root itself counts if it has the id, and children are visited in order after it.
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() {
		// External storage is reported as mounted before the main screen starts, ahead of the
		// update check.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		main();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View d = ShadowDialog.getLatestDialog().findViewById(R.id.updatetext);
		assertEquals("新增积分商城", ((TextView) d).getText().toString());
	}

	@Test
	public void dashboardShowsTheUsersCounts() {
		Backend.loginSeedUser();
		MainActivity m = main();
		View root = m.getWindow().getDecorView();
		Backend.click(root, R.id.id_person_layout);
		// Counts the seed user's cards with status "2" in the store. A card with no status is
		// treated as "" and is not counted, so the dashboard's card count must equal this number.
		long cards = java.util.stream.StreamSupport.stream(server.store.list("cards").spliterator(), false)
				.map(e -> e.getAsJsonObject()).filter(c -> c.has("openId") && "u1001".equals(c.get("openId").getAsString())
						&& "2".equals(c.has("status") ? c.get("status").getAsString() : "")).count();
		Backend.waitFor(() -> ((TextView) root.findViewById(R.id.jifen)).getText().toString().contains("300")
				&& String.valueOf(cards).equals(((TextView) root.findViewById(R.id.kaquan_sum)).getText().toString()));
	}

	@Test
	public void chatTabOpensASessionWithCustomerService() {
		// logged in on the Login screen, which stores the bound rooms; the main screen then starts
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View form = login.getWindow().getDecorView();
		Backend.type(form, R.id.id_phone_edit, "13800138000");
		Backend.type(form, R.id.id_pass_edit, "abc123");
		Backend.click(form, R.id.id_login_btn_confim);
		// The Login screen finishes only after a successful login.
		Backend.waitFor(login::isFinishing);
		MainActivity m = main();
		View root = m.getWindow().getDecorView();
		Backend.click(root, R.id.id_socal_layout);
		Backend.waitFor(() -> Backend.shows(root, "阳光花园物业客服"));
		ListView kefus = find(root);
		// Clicking the first row must start a chat session with account "kf2".
		kefus.performItemClick(kefus.getChildAt(0), 0, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(SessionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("kf2", i.getStringExtra("account"));
	}

	/** The list whose first row is the default room's community service (the chat tab's). */
	private static ListView find(View v) {
		// getItemAtPosition is compared with a String, so only a list whose first item is that
		// exact string matches. The search is depth first and returns the first such list, or
		// null.
		if (v instanceof ListView && ((ListView) v).getCount() > 0 && "阳光花园物业客服".equals(((ListView) v).getItemAtPosition(0)))
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}

/*
 * Covers a news article, the points prize grid including after recreation, delivery requests for
 * redeemed prizes and lottery wins, a lottery played through its pages, and the redirects to Login
 * when no login is stored. Each test runs against a fresh stub backend with the seed user logged
 * in. The helpers split the work: fetch reads a page whole, loaded gives the URL a WebView was
 * asked to load, isDraw reads a prize record's status from the store, pickAddress acts as the
 * address picker and hands its result back, and confirm presses the positive button of the latest
 * dialog. A prize record's isDraw is "1" before delivery is requested and "2" after.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BoBaoActivity;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.DuihuanHadActivity;
import com.caltevo.activity.JifenShop;
import com.caltevo.activity.Login;
import com.caltevo.activity.WinningActivity;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.JifenShopdetailActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.ConsValues;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import stub.server.BackendServer;

/** Read a news article, browse points prizes, my redeemed prizes, play a lottery, my lottery prizes. */
@RunWith(RobolectricTestRunner.class)
public class PrizesAndLotteryTest {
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

	private static String fetch(String url) throws Exception {
		// The "\A" delimiter returns the whole stream as one token; an empty body makes next()
		// throw NoSuchElementException.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.id_shop_product_detail)).getLastLoadedUrl();
	}

	private String isDraw(String list, String operSrl) {
		// Looks up the record with the given operSrl in the named store list and returns its
		// isDraw value as a string.
		return server.store.find(list, "operSrl", operSrl).get("isDraw").getAsString();
	}

	/** Picks the seed address in the picker the host started (flag 100) and hands its result back. */
	private static void pickAddress(Activity host) {
		Intent i = shadowOf(host).getNextStartedActivity();
		// The host must have started the picker with flag 100; without it the picker is not in
		// choosing mode for this flow.
		assertEquals(100, i.getIntExtra("flag", 0));
		Activity p = Robolectric.buildActivity(AddressTjdzActivity.class, i).setup().get();
		ListView l = (ListView) p.findViewById(R.id.tjshlist);
		waitFor(() -> l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		l.performItemClick(null, 1, 0);
		// receiveResult delivers the picker's result code and Intent to the host as the answer to
		// Intent i, as if the picker had finished.
		shadowOf(host).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void readANewsArticle() throws Exception {
		Activity a = Robolectric.buildActivity(BoBaoActivity.class, new Intent().putExtra("id", "n1").putExtra("title", "小区周六停水通知"))
				.setup().get();
		assertEquals("小区周六停水通知", ((TextView) a.findViewById(R.id.toptitle)).getText().toString());
		assertTrue(fetch(loaded(a)).contains("小区停水"));
		WebView w = (WebView) a.findViewById(R.id.id_shop_product_detail);
		// A xiaoleInfo.do link with type=3 is intercepted: the client returns true and starts
		// ShopdetailActivity instead of loading the link in the WebView.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, ConsValues.URL + "xiaoleInfo.do?type=3&val=1&name=x"));
		assertEquals(ShopdetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void prizesAfterRotation() {
		ActivityController<JifenShop> c = Robolectric.buildActivity(JifenShop.class, new Intent().putExtra("flag", 1)).setup();
		// recreate destroys and rebuilds the activity as a rotation does; the new instance, taken
		// from c.get(), must still load both prizes.
		c.recreate();
		GridView grid = ((PullToRefreshGridView) c.get().findViewById(R.id.mygridview)).getRefreshableView();
		waitFor(() -> grid.getCount() == 2);
	}

	@Test
	public void browsePrizesAndAskForDeliveryOfARedeemedOne() {
		Activity a = Robolectric.buildActivity(JifenShop.class, new Intent().putExtra("flag", 1)).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.mygridview)).getRefreshableView();
		// Waiting also on the balance text "300" makes sure both the prize list and the account
		// reply arrived.
		waitFor(() -> grid.getCount() == 2 && "300".equals(((TextView) a.findViewById(R.id.jifen)).getText().toString()));
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(JifenShopdetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p1", detail.getStringExtra("pid"));
		click(a.getWindow().getDecorView(), R.id.duihuanjilu);
		Activity d = Robolectric.buildActivity(DuihuanHadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) d.findViewById(R.id.id_list_jifen);
		waitFor(() -> list.getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The redeemed prize's row click starts the address picker, whose pick is then confirmed
		// in the dialog.
		list.performItemClick(null, 1, 0);
		pickAddress(d);
		confirm();
		waitForToast("申请配送成功");
		// After the request the record op1 has isDraw "2" and addressId "1", the seed address
		// picked.
		assertEquals("2", isDraw("userPrizes", "op1"));
		assertEquals("1", server.store.find("userPrizes", "operSrl", "op1").get("addressId").getAsString());
	}

	@Test
	public void turnTheScreenWhileChoosingADeliveryAddress() {
		org.robolectric.android.controller.ActivityController<DuihuanHadActivity> c = Robolectric
				.buildActivity(DuihuanHadActivity.class, new Intent()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.id_list_jifen);
		waitFor(() -> list.getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, 1, 0);
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(100, i.getIntExtra("flag", 0));
		Activity p = Robolectric.buildActivity(AddressTjdzActivity.class, i).setup().get();
		ListView l = (ListView) p.findViewById(R.id.tjshlist);
		waitFor(() -> l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		l.performItemClick(null, 1, 0);
		// The activity is rebuilt while the picker is open, and its result goes to the new
		// instance with request code 1.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(1, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ListView again = (ListView) c.get().findViewById(R.id.id_list_jifen);
		waitFor(() -> again.getCount() == 1 + again.getHeaderViewsCount() + again.getFooterViewsCount());
		// After the list reloads, op1 still has isDraw "1": the returned address alone, without
		// confirmation, requests no delivery.
		assertEquals("1", isDraw("userPrizes", "op1"));
	}

	@Test
	public void playTheLotteryUntilNoChancesAreLeft() throws Exception {
		Activity a = Robolectric.buildActivity(ChoujiangActivity.class, new Intent().putExtra("activityId", "c1")).setup().get();
		String page = fetch(loaded(a));
		assertTrue(page.contains("剩余抽奖次数：2"));
		// The draw link is the last href in the page; resolving it against the page URL turns a
		// relative link into a full one.
		String draw = new URL(new URL(loaded(a)), page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1")).toString();
		// Starting from two chances, the first draw wins, the second leaves zero, and the third is
		// refused.
		assertTrue(fetch(draw).contains("恭喜您抽中"));
		assertTrue(fetch(draw).contains("剩余抽奖次数：0"));
		assertTrue(fetch(draw).contains("您的抽奖次数已用完"));
		// After these draws the store holds four lotteryWins.
		assertEquals(4, server.store.list("lotteryWins").size());
		click(a.getWindow().getDecorView(), R.id.toprightbutton);
		assertEquals("c1", shadowOf(a).getNextStartedActivity().getStringExtra("activityId"));
	}

	@Test
	public void seeMyLotteryPrizesAndAskForDelivery() {
		Activity a = Robolectric.buildActivity(WinningActivity.class, new Intent().putExtra("activityId", "c1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mylist);
		// Two wins load; position 2 is past its claim period, so its click only shows the expiry
		// toast.
		waitFor(() -> list.getCount() == 2 + list.getHeaderViewsCount());
		list.performItemClick(null, 2, 0);
		waitForToast("已超出领奖时间，奖项已作废！");
		list.performItemClick(null, 1, 0);
		pickAddress(a);
		// A row view built by the adapter for position 1 supplies the ok button whose click opens
		// the confirmation dialog.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ok).performClick();
		confirm();
		waitForToast("申请配送成功");
		assertEquals("2", isDraw("lotteryWins", "w1"));
	}

	@Test
	public void withoutLoginTheScreensSendToLogin() throws Exception {
		// Clearing these preferences leaves no stored login for the screens below, though setUp
		// logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).edit().clear().commit();
		Activity j = Robolectric.buildActivity(JifenShop.class, new Intent().putExtra("flag", 1)).setup().get();
		waitFor(() -> ShadowToast.showedToast("登录异常，请重新登录！"));
		click(j.getWindow().getDecorView(), R.id.duihuanjilu);
		assertEquals(Login.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());

		Activity c = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
		// The lottery page itself raises the not-logged-in alert in JavaScript.
		assertTrue(fetch(loaded(c)).contains("alert('未登录')"));
		WebView w = (WebView) c.findViewById(R.id.id_shop_product_detail);
		// The WebView shadow runs no JavaScript, so the test delivers the alert to the chrome
		// client itself, with a JsResult whose receiver does nothing; the client starts Login and
		// finishes the activity.
		shadowOf(w).getWebChromeClient().onJsAlert(w, loaded(c), "未登录", new JsResult(r -> {
		}));
		assertEquals(Login.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());

		Activity win = Robolectric.buildActivity(WinningActivity.class, new Intent().putExtra("activityId", "")).setup().get();
		// The winnings screen with an empty activityId finishes and starts Login.
		waitFor(() -> win.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(win).getNextStartedActivity().getComponent().getClassName());
	}
}

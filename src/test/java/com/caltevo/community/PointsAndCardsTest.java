/*
 * Covers prize redemption with points, the points history, coupon-card activation and shared
 * orders, each test against a fresh stub backend with the seed user logged in. points() reads the
 * seed account's balance from the server store, and redeem() opens a prize detail, waits for its
 * title, taps buy and confirms the dialog. The seed balance is 300: redeeming p1 leaves 100, so it
 * costs 200, while a failed p2 redemption leaves 300.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.Jifenxqactivity;
import com.caltevo.activity.MyShareOrderActivity;
import com.caltevo.activity.MyShareOrderDetailActivity;
import com.caltevo.beans.ShareRegisterBean;
import com.caltevo.lymarket.JifenShopdetailActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;

import stub.server.BackendServer;

/** Redeem a prize, points history, activate a coupon card, shared orders. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCardsTest {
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

	private int points() {
		// Read from the store rather than the screen, so it reflects what the backend recorded for
		// openId u1001.
		return server.store.find("integralAccounts", "openId", "u1001").get("totalIntegral").getAsInt();
	}

	private Activity redeem(String pid) {
		Activity a = Robolectric.buildActivity(JifenShopdetailActivity.class, new Intent().putExtra("pid", pid)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.title);
		// Buy is tapped only after the title shows, so the prize detail is loaded; tapping before
		// that takes the path addBeforeThePrizeLoaded checks.
		waitFor(() -> name.getText().length() > 0);
		click(a.getWindow().getDecorView(), R.id.buy);
		// The latest AlertDialog is the confirmation that the buy tap opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	@Test
	public void redeemAPrizeAndSeeTheHistory() {
		Activity a = redeem("p1");
		waitForToast("兑换成功");
		assertEquals(100, points());
		// The prize's usedNumber is "4" after this redemption.
		assertEquals("4", server.store.find("prizes", "prizeId", "p1").get("usedNumber").getAsString());
		Activity h = Robolectric.buildActivity(Jifenxqactivity.class).setup().get();
		ListView list = (ListView) h.findViewById(R.id.mylist);
		waitFor(() -> list.getCount() == 3);
		// Besides the history list reaching three entries, the store holds two integralRecords.
		assertEquals(2, server.store.list("integralRecords").size());
	}

	@Test
	public void redeemNeedsEnoughPoints() {
		redeem("p2");
		waitForToast("积分不足");
		assertEquals(300, points());
	}

	@Test
	public void addBeforeThePrizeLoaded() {
		// With the server stopped before the activity starts, zero retries and a 1000 ms timeout
		// make the prize request fail fast with the network-error toast.
		server.stop();
		MyApp.asyncHttpClient.setMaxRetriesAndTimeout(0, 1000);
		Activity a = Robolectric.buildActivity(JifenShopdetailActivity.class, new Intent().putExtra("pid", "p1")).setup().get();
		waitForToast("网络错误，请稍后重试");
		// Adding to the quantity before the prize loads only shows the loading toast, and the
		// count stays "1".
		click(a.getWindow().getDecorView(), R.id.pop_add);
		waitForToast("数据加载中，请稍后！");
		assertEquals("1", ((TextView) a.findViewById(R.id.pop_num)).getText().toString());
	}

	@Test
	public void activateACouponCard() throws Exception {
		// The "result" extra carries the scanned card string; the card activated later has sn
		// 88001.
		Activity a = Robolectric.buildActivity(BindcouponActivity.class, new Intent().putExtra("result", "CARD_88001_654321"))
				.setup().get();
		View root = a.getWindow().getDecorView();
		String url = shadowOf((WebView) a.findViewById(R.id.yzmweb)).getLastLoadedUrl();
		// The verification page is fetched from the URL loaded into the WebView, as the shadow
		// does not render it.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// "12" is rejected as a wrong code before any real code is tried.
		type(root, R.id.yanzhengma, "12");
		click(root, R.id.id_modification_btn);
		waitForToast("请正确输入验证码！");
		// "(?s)" lets "." span newlines and the greedy match keeps the digits of the last h2,
		// replacing the whole page with them; a page ending "<h2>4821</h2></body>" yields "4821".
		type(root, R.id.yanzhengma, page.replaceAll("(?s).*<h2>(\\d+)</h2>.*", "$1"));
		click(root, R.id.id_modification_btn);
		waitForToast("激活成功");
		// Activation assigns card 88001 to openId u1001.
		assertEquals("u1001", server.store.find("cards", "sn", "88001").get("openId").getAsString());
	}

	@Test
	public void sharedOrdersAndWhoRegistered() {
		Activity a = Robolectric.buildActivity(MyShareOrderActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.id_shop_z_order_alllist);
		// Rows beyond headers and footers mean at least one shared order loaded; the first row's
		// click starts the detail for order "s1".
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("s1", i.getStringExtra("id"));
		Activity d = Robolectric.buildActivity(MyShareOrderDetailActivity.class, i).setup().get();
		ListView regs = (ListView) d.findViewById(R.id.id_shop_z_order_alllist);
		waitFor(() -> regs.getCount() > regs.getHeaderViewsCount() + regs.getFooterViewsCount());
		// The detail's first data row is the ShareRegisterBean of the user who registered through
		// the share, phone 13600136000.
		assertEquals("13600136000", ((ShareRegisterBean) regs.getAdapter().getItem(regs.getHeaderViewsCount())).getMsisdn());
	}
}

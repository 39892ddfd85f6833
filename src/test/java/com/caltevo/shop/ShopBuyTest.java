/*
 * Tests the product page, the cart, favourites and the person tab's count against the stub
 * backend, usually after Backend.loginSeedUser. Most outcomes are checked twice: by the toast the
 * app shows, and by reading the server's stored rows directly through stored. add seeds cart or
 * favourite rows with a plain HTTP request to the app's base URL, so a test starts from known
 * server state without driving the UI. Spec popups are driven by finding their option buttons with
 * option and sending raw touch events. Text matching reuses ShopBrowseTest.shown.
 */
package com.caltevo.shop;

import static com.caltevo.shop.ShopBrowseTest.shown;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.loginSeedUser;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.lymarket.MyCollectionActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.Shopddqractivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.JWRadioBtn;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import stub.server.BackendServer;

/** A product's detail, adding to the cart with a spec, buying now, favourites and their count on the person tab, the cart; the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class ShopBuyTest {
	/**
	 * Set in setUp and stopped in tearDown. stored reads its store directly.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The product page of wzIncode, once its summary is shown. */
	private static Activity detail(String wzIncode) {
		ProductBean b = new ProductBean();
		b.setWzIncode(wzIncode);
		// Only wzIncode is set on the bean passed as "bean". Waiting for the stock label means the
		// page has fetched and shown the product itself.
		Activity a = Robolectric.buildActivity(ShopdetailActivity.class, new Intent().putExtra("bean", b)).setup().get();
		waitFor(() -> shown(a).contains("库存"));
		return a;
	}

	/** The user's cart (type 2) or favourite (type 1) count of wzIncode on the server; 0 when absent. */
	private int stored(String type, String wzIncode) {
		// The store is read while holding its lock, so the scan of cartRows does not interleave
		// with other code that locks the same object. The first row with matching type and product
		// gives the count. A row that was removed therefore reads 0.
		synchronized (server.store) {
			for (JsonElement e : server.store.list("cartRows"))
				if (type.equals(e.getAsJsonObject().get("cartType").getAsString())
						&& wzIncode.equals(e.getAsJsonObject().get("wzIncode").getAsString()))
					return e.getAsJsonObject().get("keepCount").getAsInt();
		}
		return 0;
	}

	/** Puts wzIncode in the seed user's cart (type 2) or favourites (type 1) through the server. */
	private static void add(String type, String wzIncode) throws Exception {
		// Opening and closing the stream is what sends the GET, and its body is ignored. openId
		// and count are fixed, so two calls for the same product give a stored count of 2, as
		// cartTabPullToRefreshShowsTheNewCount relies on. u1001 is the openId StartTest filters
		// the seed user's cards by.
		new URL(ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId=u1001&count=1&goodsType=1&type="
				+ type + "&goodsId=" + wzIncode).openStream().close();
	}

	private static Adapter rows(Activity a) {
		Adapter ad = ((ListView) a.findViewById(R.id.roomslist)).getAdapter();
		// Lists with header or footer views wrap their adapter, and unwrapping keeps those extra
		// items out of the count. getCount() == 1 thus means one product row.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	@Test
	public void productDetail() {
		Activity a = detail("2");
		assertTrue(shown(a).contains("香蕉"));
		assertTrue(shown(a).contains("库存50件"));
		// Related products load after the summary, so they get their own wait.
		waitFor(() -> shown(a).contains("苹果"));
	}

	@Test
	public void addToCart() {
		loginSeedUser();
		Activity a = detail("2");
		click(a.getWindow().getDecorView(), R.id.jrgwc);
		waitForToast("添加成功");
		// Reads the server, not the screen, so the toast alone cannot pass the test.
		assertEquals(1, stored("2", "2"));
	}

	/** The spec option button of v or inside it that reads text; null when none. */
	private static JWRadioBtn option(View v, String text) {
		// Depth first, checking v itself before its children. Returns the first match in child
		// order, or null, which callers do not check.
		if (v instanceof JWRadioBtn && text.equals(((JWRadioBtn) v).getText()))
			return (JWRadioBtn) v;
		JWRadioBtn b = null;
		// The loop stops at the first child subtree that holds a match.
		for (int i = 0; b == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b = option(((ViewGroup) v).getChildAt(i), text);
		return b;
	}

	@Test
	public void anEmptyQuantityOnTheProductPageIsRefused() {
		loginSeedUser();
		Activity a = detail("2");
		// Clearing the quantity must make the add refused before any request, so the stored count
		// stays 0.
		type(a.getWindow().getDecorView(), R.id.pop_num, "");
		click(a.getWindow().getDecorView(), R.id.jrgwc);
		waitForToast("添加数量不能低于1件");
		assertEquals(0, stored("2", "2"));
	}

	@Test
	public void addToCartWithASpec() {
		loginSeedUser();
		Activity a = detail("1");
		waitFor(() -> shown(a).contains("选择重量"));
		// Product "1" has specs, so the add button opens the spec popup instead of adding at once.
		click(a.getWindow().getDecorView(), R.id.jrgwc);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Confirming before any spec is chosen is refused, and nothing is stored.
		click(pop.getContentView(), R.id.queding);
		waitForToast("请先选择产品规格");
		assertEquals(0, stored("2", "1"));
		JWRadioBtn kg1 = option(pop.getContentView(), "1kg");
		// A press and a release at (1,1) act as a tap on the option button, which selects that
		// spec.
		kg1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		kg1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		click(pop.getContentView(), R.id.queding);
		waitForToast("添加成功");
		assertEquals(1, stored("2", "1"));
	}

	@Test
	public void anEmptyQuantityInAListsSpecPopupIsRefused() {
		loginSeedUser();
		Activity a = Robolectric.buildActivity(ShopZProductLoadMoreListActivity.class, new Intent().putExtra("title", "热门推荐")).setup().get();
		waitFor(() -> shown(a).contains("苹果"));
		// The pull-to-refresh widget wraps a plain GridView, whose adapter holds the product
		// cells.
		GridView g = ((PullToRefreshGridView) a.findViewById(R.id.mygridview)).getRefreshableView();
		View cell = null;
		for (int i = 0; cell == null && i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			// "苹果|" matches the whole name text, so a longer name containing it is not taken
			// instead.
			if (shown(v).contains("苹果|"))
				cell = v;
		}
		click(cell, R.id.img_tianjia_float);
		// The popup is created after the tap is handled, so the test waits until one exists.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JWRadioBtn kg1 = option(pop.getContentView(), "1kg");
		kg1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		kg1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		type(pop.getContentView(), R.id.pop_num, "");
		click(pop.getContentView(), R.id.queding);
		waitForToast("添加数量不能低于1件");
		assertEquals(0, stored("2", "1"));
	}

	@Test
	public void backFromARelatedProductWithSpecsAProductWithoutThemIsAddedStraightAway() {
		loginSeedUser();
		Activity plain = detail("2");
		waitFor(() -> shown(plain).contains("苹果"));
		GridView related = (GridView) plain.findViewById(R.id.payGridView2);
		int apple = 0;
		// The loop has no upper bound. It relies on the apple tile being present, which the wait
		// above ensures.
		while (!shown(related.getAdapter().getView(apple, null, related)).contains("苹果"))
			apple++;
		related.performItemClick(null, apple, apple);
		// The related product is opened from the intent the tile started. Its page shows specs.
		Activity withSpecs = Robolectric.buildActivity(ShopdetailActivity.class, shadowOf(plain).getNextStartedActivity()).setup().get();
		waitFor(() -> shown(withSpecs).contains("选择重量"));
		// The add button is then pressed on the first page, not the related one. The plain product
		// must go straight into the cart with no spec popup, giving a stored count of 1 for "2".
		click(plain.getWindow().getDecorView(), R.id.jrgwc);
		waitForToast("添加成功");
		assertEquals(1, stored("2", "2"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void buyNow() {
		loginSeedUser();
		Activity a = detail("2");
		type(a.getWindow().getDecorView(), R.id.pop_num, "3");
		click(a.getWindow().getDecorView(), R.id.buy);
		// Buying now starts the order confirmation directly, with no request to the cart. The
		// intent carries "goumaiFlag" 8 and a one-item list holding the product and the typed
		// quantity as the string "3".
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Shopddqractivity.class.getName(), i.getComponent().getClassName());
		assertEquals(8, i.getIntExtra("goumaiFlag", 0));
		ArrayList<ShopCartBean> list = (ArrayList<ShopCartBean>) i.getSerializableExtra("list");
		assertEquals("2", list.get(0).getWzIncode());
		assertEquals("3", list.get(0).getKeepCount());
	}

	@Test
	public void buyLimitAndNoLogin() {
		Activity a = detail("4");
		// With no user the buy is refused with a toast and the Login screen is started.
		click(a.getWindow().getDecorView(), R.id.buy);
		waitForToast("请先登录再购买");
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loginSeedUser();
		// After logging in, a quantity of 3 for product "4" is refused with the purchase-limit
		// toast.
		type(a.getWindow().getDecorView(), R.id.pop_num, "3");
		click(a.getWindow().getDecorView(), R.id.buy);
		waitForToast("热门商品，超过限购数量啦！");
	}

	@Test
	public void favouriteCountedOnThePersonTabAndBack() {
		loginSeedUser();
		Activity a = detail("2");
		click(a.getWindow().getDecorView(), R.id.shoucang);
		waitForToast("收藏成功");
		assertEquals(1, stored("1", "2"));
		// The person tab reads the favourite count from the server, so it must show "1" after the
		// stored row above.
		View main = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		click(main, R.id.id_person_layout);
		waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.mycollectproduct_sum)).getText().toString()));
		// A new page for the same product sees it as already favourited, so the same button now
		// removes it and the stored count returns to 0.
		Activity again = detail("2");
		click(again.getWindow().getDecorView(), R.id.shoucang);
		waitForToast("取消成功");
		assertEquals(0, stored("1", "2"));
	}

	@Test
	public void favouritesToCart() throws Exception {
		loginSeedUser();
		add("1", "2");
		Activity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitFor(() -> rows(a).getCount() == 1);
		// With no row selected, the button is refused with a toast.
		click(a.getWindow().getDecorView(), R.id.id_paydetail_btn);
		waitForToast("请选择要加入购物车的物品！");
		// Rows are drawn fresh from the adapter. A click on a drawn row's checkbox reaches the
		// listener the adapter attached and selects that row.
		click(rows(a).getView(0, null, null), R.id.leftssss);
		click(a.getWindow().getDecorView(), R.id.id_paydetail_btn);
		waitForToast("添加成功");
		assertEquals(1, stored("2", "2"));
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// a second banana at 6.0 doubles the total of the selected row
		click(rows(a).getView(0, null, null), R.id.addjd);
		// hjzs is the total of the selected rows: 2 × 6.0 gives "12.0".
		waitFor(() -> ((TextView) a.findViewById(R.id.hjzs)).getText().toString().equals("12.0"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cartEditAndCheckout() throws Exception {
		loginSeedUser();
		add("2", "2");
		add("2", "1");
		Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// Both rows must be loaded and their names drawn before row 0 is used.
		waitFor(() -> rows(a).getCount() == 2 && Backend.shows(a.findViewById(R.id.roomslist), "香蕉")
				&& Backend.shows(a.findViewById(R.id.roomslist), "苹果"));
		View row = rows(a).getView(0, null, null);
		click(row, R.id.addjd);
		// Row 0's plus button raises the server count of product "2" from 1 to 2, so row 0 is that
		// product.
		waitFor(() -> stored("2", "2") == 2);
		click(a.getWindow().getDecorView(), R.id.id_paydetail_btn);
		// Checkout with nothing selected is refused. After select-all it starts the order
		// confirmation with product "2" first in the list.
		waitForToast("请选择要结算的物品！");
		click(a.getWindow().getDecorView(), R.id.quanxuan);
		click(a.getWindow().getDecorView(), R.id.id_paydetail_btn);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Shopddqractivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", ((ArrayList<ShopCartBean>) i.getSerializableExtra("list")).get(0).getWzIncode());
	}

	/** The cart tab's list of the main screen (ShoppingCartFragment's). */
	private static ListView cartList(View v) {
		// Several lists in the main screen can share this id, so the one whose wrapped adapter's
		// class name contains "ShoppingCartFragment" is chosen. The search is depth first and
		// returns the first match, or null.
		if (v instanceof ListView && v.getId() == R.id.roomslist && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter().getClass().getName().contains("ShoppingCartFragment"))
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = cartList(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	/** The count field of row i of the cart tab's list. */
	private static String count(ListView l, int i) {
		Adapter ad = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// Returns "" while row i does not exist yet, so a waitFor can poll before the list fills
		// instead of throwing.
		return ad.getCount() > i ? ((TextView) ad.getView(i, null, l).findViewById(R.id.numbers)).getText().toString() : "";
	}

	@Test
	public void cartTabPullToRefreshShowsTheNewCount() throws Exception {
		loginSeedUser();
		add("2", "2");
		View main = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		click(main, R.id.id_family_layout);
		waitFor(() -> cartList(main) != null && "1".equals(count(cartList(main), 0)));
		add("2", "2");
		// The second add is on the server only. The tab still shows 1 until it reloads.
		assertEquals(2, stored("2", "2"));
		ListView l = cartList(main);
		// A press at y=10 and a release at y=400, 100 ms later, form the downward drag that
		// triggers a refresh.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> "2".equals(count(l, 0)));
		// Still one row: adding the same product again raised the row's count instead of adding a
		// row.
		assertEquals(1, ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount());
	}
}

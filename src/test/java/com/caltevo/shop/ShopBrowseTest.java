/*
 * Exercises the shop's browsing screens under Robolectric against the stub backend, which setUp
 * starts and tearDown stops around every test. Each screen is built from an intent with extras.
 * The helper open then polls the text that shown collects, including adapter rows that were never
 * laid out, until the expected product names appear. Assertions then check that names from other
 * lists are absent. tapTile follows a third-level category tile to whatever screen it starts. The
 * rotation tests recreate the activity and count the children of the content container, so a
 * reload that adds a second list fails.
 */
package com.caltevo.shop;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.MainActivity;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopJZProductListActivity;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreProductActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ZtProductListActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;

import stub.server.BackendServer;

/** Search, the category tree and the product lists (category, brand, promotion, flash sale, theme, merchants, more). */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {
	/**
	 * Set in setUp and stopped in tearDown, so every test talks to a backend started for it.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// MyApp.currentUser is static, so it is reset here to make each test begin with no user,
		// whatever an earlier test in the same JVM set.
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Every text v shows, with the rows of its lists and grids drawn from their adapters. */
	static String shown(View v) {
		// Each text is followed by '|', so a test can match a whole text such as "苹果|" instead of
		// any text that merely contains it.
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		// An AdapterView's rows are drawn through getView with no convertView, so rows that were
		// never laid out still count. Because of the else, its children are not walked as well,
		// which would add the same rows twice.
		if (v instanceof AdapterView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			// A null adapter adds nothing for that view instead of failing.
			for (int i = 0; ad != null && i < ad.getCount(); i++)
				b.append(shown(ad.getView(i, null, (ViewGroup) v)));
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** Starts the screen with the extras (name, value, ...) and waits until it shows every text of want. */
	static Activity open(Class<? extends Activity> c, String[] extras, String... want) {
		Intent i = new Intent();
		// Extras come in name/value pairs, so k steps by two: {"incode","11","title","生鲜"} puts
		// two string extras. An odd-length array throws on the missing value. Only String extras
		// are possible, so screens that read an int extra build their own Intent.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		// setup() takes the screen through create, start and resume, so its requests are sent
		// before the wait begins.
		return open(Robolectric.buildActivity(c, i).setup().get(), want);
	}

	/** Waits until a shows every text of want. */
	static Activity open(final Activity a, String... want) {
		// The whole window is read again on every check because responses arrive later. An empty
		// want passes on the first check.
		waitFor(() -> {
			String s = shown(a);
			for (String w : want)
				if (!s.contains(w))
					return false;
			return true;
		});
		return a;
	}

	@Test
	public void searchByKeyword() {
		// "type" must be an int extra, which open cannot put, so the intent is built here. "flag"
		// presets the keyword.
		Intent i = new Intent().putExtra("type", 1).putExtra("flag", "香蕉");
		Activity a = Robolectric.buildActivity(ShopSearchActivity.class, i).setup().get();
		View results = a.findViewById(R.id.searchresult);
		// The results view is captured once and reused after the second search.
		waitFor(() -> shown(results).contains("香蕉"));
		assertFalse(shown(results).contains("苹果"));
		// A new keyword plus the button replaces the results, so the old name must disappear and
		// the empty-result text appear.
		type(a.getWindow().getDecorView(), R.id.id_edit_serch, "榴莲");
		click(a.getWindow().getDecorView(), R.id.searchbtn);
		waitFor(() -> Backend.shows(results, "暂无相关商品"));
		assertFalse(Backend.shows(results, "香蕉"));
	}

	@Test
	public void categorySuggestionSearchesThatCategory() {
		Activity a = Robolectric.buildActivity(ShopSearchActivity.class, new Intent().putExtra("type", 1)).setup().get();
		type(a.getWindow().getDecorView(), R.id.id_edit_serch, "水果");
		final ListView suggestions = (ListView) a.findViewById(R.id.serch_fenlei_listview);
		// Waits for exactly two suggestion rows. performItemClick with a null view then picks
		// position 1, the second row, by position and id alone.
		waitFor(() -> suggestions.getCount() == 2 && shown(suggestions).contains("水果"));
		suggestions.performItemClick(null, 1, 1);
		View results = a.findViewById(R.id.searchresult);
		waitFor(() -> shown(results).contains("苹果") && shown(results).contains("橙子"));
	}

	@Test
	public void emptyKeywordButtonClosesTheScreen() {
		Activity a = Robolectric.buildActivity(ShopSearchActivity.class, new Intent().putExtra("type", 1)).setup().get();
		// The button's label is checked first, because with no keyword its click finishes the
		// screen instead of searching.
		assertTrue(shown(a).contains("取消"));
		click(a.getWindow().getDecorView(), R.id.searchbtn);
		assertTrue(a.isFinishing());
	}

	/** Taps the third-level tile named name on the category screen a and starts the screen it asks for. */
	private static Activity tapTile(Activity a, String name) throws Exception {
		// Every row of the content list is drawn fresh with no parent, and its inner grid is taken
		// from it. Each tile of that grid is drawn in turn until the first one whose text contains
		// name.
		Adapter rows = ((ListView) a.findViewById(R.id.contentlist)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			GridView g = (GridView) rows.getView(i, null, null).findViewById(R.id.mygridview);
			for (int k = 0; k < g.getAdapter().getCount(); k++)
				if (shown(g.getAdapter().getView(k, null, g)).contains(name)) {
					g.performItemClick(null, k, k);
					// The tile's click only records an intent. The target class is loaded by name
					// from that intent, so the screen returned is whichever class the tile chose,
					// and callers check it with instanceof.
					Intent next = shadowOf(a).getNextStartedActivity();
					return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
				}
		}
		// Reached only when no tile in any row matched.
		throw new AssertionError("no tile " + name);
	}

	@Test
	public void categoryTree() throws Exception {
		// Waits for names from both the menu and the content before tapping, so the tile grids are
		// filled.
		Activity a = open(ProductClassificationActivity.class, new String[] { "flag", "1" }, "生鲜", "水果", "乳品", "鲜果", "柑橘");
		Activity goods = open(tapTile(a, "鲜果"), "苹果", "香蕉");
		assertTrue(goods instanceof ShopZProductListActivity);
		assertFalse(shown(goods).contains("橙子"));
	}

	@Test
	public void homeTabTreeOpensAHomeFurnishingCategory() throws Exception {
		Activity a = open(ProductClassificationActivity.class, new String[] { "flag", "" }, "生鲜", "家具", "鲜果");
		((ListView) a.findViewById(R.id.leftmenu)).performItemClick(null, 1, 1);
		open(a, "客厅家具", "坐具", "桌几");
		Activity goods = open(tapTile(a, "坐具"), "沙发");
		assertTrue(goods instanceof JzProductListActivity);
		assertFalse(shown(goods).contains("餐桌"));
	}

	@Test
	public void categoryGoodsSortedBySales() {
		Activity a = open(ShopZProductListActivity.class, new String[] { "incode", "11", "title", "生鲜" }, "苹果", "香蕉", "橙子");
		View list = a.findViewById(R.id.id_shop_z_mycomm_fragment_content);
		// The sales tab is clicked only once the header is visible and the list has a height, that
		// is, after the first load has been laid out.
		waitFor(() -> a.findViewById(R.id.layout_ztggg).getVisibility() == View.VISIBLE && list.getHeight() > 0);
		click(a.getWindow().getDecorView(), R.id.id_shop_z_text_sale);
		// "(?s)" lets '.' cross line breaks, so the pattern only checks that the three names occur
		// in this order anywhere in the list's text.
		waitFor(() -> shown(list).matches("(?s).*香蕉.*苹果.*橙子.*"));
	}

	@Test
	public void homeFurnishingCategory() {
		open(JzProductListActivity.class, new String[] { "incode", "211", "title", "客厅家具" }, "沙发", "餐桌");
	}

	@Test
	public void promotion() {
		Activity a = open(ShopZHuodongGridView.class, new String[] { "activityid", "3", "title", "牛奶节" }, "牛奶");
		assertFalse(shown(a).contains("苹果"));
	}

	@Test
	public void flashSale() {
		// "wzcode" is passed as an empty string, not left out.
		Activity a = open(ShopJZProductListActivity.class, new String[] { "incode", "5", "title", "秒杀", "wzcode", "" }, "餐桌");
		assertFalse(shown(a).contains("沙发"));
	}

	@Test
	public void flashSaleAfterRotation() {
		Intent i = new Intent().putExtra("incode", "5").putExtra("title", "秒杀").putExtra("wzcode", "");
		// The controller is kept so the activity can be recreated. After recreate(), c.get()
		// returns the new instance.
		ActivityController<ShopJZProductListActivity> c = Robolectric.buildActivity(ShopJZProductListActivity.class, i).setup();
		open(c.get(), "餐桌");
		c.recreate();
		Activity a = open(c.get(), "餐桌");
		// One child means the reload after recreation replaced the list instead of adding a second
		// one beside it.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.id_shop_z_mycomm_fragment_content)).getChildCount());
	}

	@Test
	public void themeFromTheHomeTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView two = (GridView) m.findViewById(R.id.payGridViewtwo);
		// The tile grid fills later, so the test waits for at least one item before clicking the
		// first.
		waitFor(() -> two.getAdapter() != null && two.getAdapter().getCount() > 0);
		two.performItemClick(null, 0, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ZtProductListActivity.class.getName(), i.getComponent().getClassName());
		// The screen is built from the tile's own intent, so it receives exactly the extras the
		// home tab chose.
		Activity a = open(Robolectric.buildActivity(ZtProductListActivity.class, i).setup().get(), "沙发", "餐桌");
		assertFalse(shown(a).contains("苹果"));
	}

	@Test
	public void themeAfterRotation() {
		Intent i = new Intent().putExtra("incode", "t2").putExtra("title", "家居").putExtra("flag", "t");
		ActivityController<ZtProductListActivity> c = Robolectric.buildActivity(ZtProductListActivity.class, i).setup();
		open(c.get(), "沙发");
		c.recreate();
		Activity a = open(c.get(), "沙发");
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.id_shop_z_mycomm_fragment_content)).getChildCount());
	}

	@Test
	public void merchantsAndAMerchantsGoods() {
		// The merchant list needs no extras. The merchant's goods screen is then opened directly
		// with that merchant's companyId.
		open(ShopZProductLocalBTypeActivity.class, new String[0], "美家家居");
		Activity a = open(ShopZProductLocalBussListActivity.class, new String[] { "companyId", "2", "title", "美家家居" }, "沙发", "餐桌");
		assertFalse(shown(a).contains("苹果"));
	}

	@Test
	public void moreProducts() {
		Activity more = open(ShopZProductLoadMoreListActivity.class, new String[] { "title", "热门推荐" }, "苹果", "牛奶", "沙发", "餐桌");
		// The trailing '|' makes each price a whole text, so "￥0|" fails only on a price of
		// exactly zero and not on "￥0.5".
		assertTrue(shown(more).contains("￥12.5|") && shown(more).contains("￥39|") && !shown(more).contains("￥0|"));
		// The hot list takes an int "type" extra, so it is built without open.
		Activity hot = Robolectric.buildActivity(ShopZProductLoadMoreProductActivity.class, new Intent().putExtra("type", 1)).setup().get();
		waitFor(() -> shown(hot).contains("牛奶"));
		assertTrue(shown(hot).contains("￥6|") && shown(hot).contains("￥39|") && !shown(hot).contains("￥0|"));
	}

	@Test
	public void aSortTabOfTheHotListLoadsItAgain() throws Exception {
		Activity hot = open(Robolectric.buildActivity(ShopZProductLoadMoreProductActivity.class, new Intent().putExtra("type", 1)).setup().get(), "牛奶");
		hot.findViewById(R.id.id_shop_z_text_sale).performClick();
		// The real-time sleep lets work off the main thread advance before idle() runs everything
		// queued on the main looper. The list is then waited for again as it reloads.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		open(hot, "牛奶");
	}
}

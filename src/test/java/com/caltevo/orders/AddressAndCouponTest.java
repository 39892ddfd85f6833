/*
 * Exercises the address book with its region pickers, coupon claiming and coupon detail, and two
 * pay screens, each test against a fresh backend whose in-memory store the tests read and change
 * directly. setUp logs in the seed user and empties MyApp.map and MyApp.activities, static state
 * that the screens share, so one test's values cannot satisfy a later test's checks. When one
 * screen opens another, the test reads the intent it started and starts that activity itself
 * through OrdersHelper. Results are handed back to the parent with receiveResult, since
 * Robolectric does not route activity results between screens.
 */
package com.caltevo.orders;

import static com.caltevo.orders.OrdersHelper.rows;
import static com.caltevo.orders.OrdersHelper.start;
import static com.caltevo.orders.OrdersHelper.started;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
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

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Shdzbean;
import com.caltevo.fragment.CouponsListActivity;
import com.caltevo.lymarket.AddressCountyActivity;
import com.caltevo.lymarket.AddressShopchangeaddressActivity;
import com.caltevo.lymarket.AddressShoptjdzactivity;
import com.caltevo.lymarket.AddressSubdictrictActivity;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.ShopZOrderPaySelect;
import com.caltevo.lymarket.ShopZPaySelectZorW;
import com.caltevo.lymarket.Shopddqractivity;
import com.caltevo.lymarket.ZCouponDetail;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** My addresses (list, add with the region pickers, edit, default, delete, prize pick), coupons, older pay screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndCouponTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
		// MyApp.map holds picker choices such as jName between screens; without clearing it, a
		// choice from an earlier test would already be there.
		MyApp.map.clear();
		MyApp.activities.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The decor view lets click and type find an id anywhere in the window, not only inside the
	 * content layout.
	 */
	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Reads the server's store, so assertions check what the screen sent rather than what it
	 * shows; index 0 is the address already stored before the test, and a newly added one follows
	 * it.
	 */
	private JsonObject address(int i) {
		return server.store.list("addresses").get(i).getAsJsonObject();
	}

	/** My addresses screen (opened with flag), once it lists the stored address (and the postage-rule row). */
	private ListView addresses(int flag) {
		Activity a = start(AddressTjdzActivity.class, new Intent().putExtra("flag", flag));
		ListView l = (ListView) a.findViewById(R.id.tjshlist);
		// Two rows are awaited: the single stored address plus the postage-rule row that the
		// method comment mentions.
		rows(l, 2);
		return l;
	}

	@Test
	public void deleteAnAddressBySwiping() {
		ListView l = addresses(0);
		// The first child after the headers is the address row; the swipe runs along its vertical
		// middle.
		View row = l.getChildAt(l.getHeaderViewsCount());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A down at x=300 and an up at x=20 on the same y, 100 ms apart, make a leftward swipe of
		// 280 pixels; the test then expects a popup menu to have been shown.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
		// A PopupWindow does not belong to the activity, so it is fetched from the application's
		// shadow; its first child is clicked, and the emptied store shows that this child deletes
		// the address.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
		// Polled rather than asserted, because the removal reaches the store only after the
		// screen's request is handled.
		waitFor(() -> server.store.list("addresses").size() == 0);
	}

	/** On the add screen, picks the first district and street with the region pickers. */
	private static void pickDistrictAndStreet(ActivityController<AddressShoptjdzactivity> c) {
		// Each picker is started from the intent the previous screen launched; each waits for two
		// rows before position 0 is chosen, so the first county and the first street are taken.
		click(root(c.get()), R.id.address_quxian);
		Activity county = start(AddressCountyActivity.class, started(AddressCountyActivity.class));
		ListView l = (ListView) county.findViewById(R.id.add_shouhuodizhi_listview);
		rows(l, 2);
		l.performItemClick(null, 0, 0);
		Activity street = start(AddressSubdictrictActivity.class, started(AddressSubdictrictActivity.class));
		ListView s = (ListView) street.findViewById(R.id.add_shouhuodizhi_listview);
		rows(s, 2);
		s.performItemClick(null, 0, 0);
		// No result is delivered back to the add screen, so pausing and resuming it lets it pick
		// up the choices the pickers left in MyApp.map (the caller checks jName there).
		c.pause().resume();
	}

	@Test
	public void addAnAddressWithTheRegionPickers() {
		// The static flag is set before setup, so the add screen already sees it when it is
		// created.
		MyApp.ishaveDefault = true;
		ActivityController<AddressShoptjdzactivity> c = Robolectric.buildActivity(AddressShoptjdzactivity.class).setup();
		Activity add = c.get();
		// Submitting an empty form must stop at the empty-name toast before anything else is
		// checked.
		click(root(add), R.id.ensure);
		waitForToast("姓名不能为空");
		pickDistrictAndStreet(c);
		assertEquals("幸福街道", MyApp.map.get("jName"));
		type(root(add), R.id.name, "李四");
		// A 7-digit phone gets past the name check but must be refused by the phone-format toast;
		// the 11-digit number typed next is accepted.
		type(root(add), R.id.phone, "1380013");
		type(root(add), R.id.address, "幸福路2号3号楼");
		click(root(add), R.id.ensure);
		waitForToast("电话号码格式错误");
		type(root(add), R.id.phone, "13800138001");
		click(root(add), R.id.ensure);
		// Two stored addresses means the existing one plus the new one at index 1, whose county
		// and street names must be those of the first picker rows.
		waitFor(() -> server.store.list("addresses").size() == 2);
		assertEquals("芝罘区", address(1).get("countryName").getAsString());
		assertEquals("幸福街道", address(1).get("streetName").getAsString());
	}

	@Test
	public void editAnAddressAndMakeItDefault() {
		// ismrchange is static on the confirm screen class; starting it at 0 lets the test wait
		// for it to turn 1 once the default is set.
		Shopddqractivity.ismrchange = 0;
		Activity a = start(AddressTjdzActivity.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.tjshlist);
		rows(l, 2);
		click(root(a), R.id.toprightbutton);
		// The intent is kept so that, after the add screen saves, the list can be sent a result
		// for it by hand.
		Intent i = started(AddressShoptjdzactivity.class);
		ActivityController<AddressShoptjdzactivity> c = Robolectric.buildActivity(AddressShoptjdzactivity.class, i).setup();
		pickDistrictAndStreet(c);
		type(root(c.get()), R.id.name, "李四");
		type(root(c.get()), R.id.phone, "13800138001");
		type(root(c.get()), R.id.address, "幸福路2号3号楼");
		click(root(c.get()), R.id.ensure);
		waitFor(() -> server.store.list("addresses").size() == 2);
		// Result code 100 with no data is given back to the list, and rows(l, 3) then waits until
		// the list shows the new address too.
		shadowOf(a).receiveResult(i, 100, null);
		rows(l, 3);
		// The JsonObject is taken from the store and held, so the later polls see the server's
		// edits made to that same object.
		JsonObject second = address(1);
		l.performItemClick(null, 2, 0);
		Activity edit = start(AddressShopchangeaddressActivity.class, started(AddressShopchangeaddressActivity.class));
		type(root(edit), R.id.name, "王五");
		// toprightbutton saves the new name, which the poll sees in contactPerson; ensure then
		// makes this address the default, so its defaultType becomes 1 and the first address's
		// becomes 0.
		click(root(edit), R.id.toprightbutton);
		waitFor(() -> "王五".equals(second.get("contactPerson").getAsString()));
		click(root(edit), R.id.ensure);
		waitFor(() -> Shopddqractivity.ismrchange == 1);
		assertEquals("1", second.get("defaultType").getAsString());
		assertEquals("0", address(0).get("defaultType").getAsString());
	}

	@Test
	public void pickAnAddressForAPrizeDelivery() {
		// Flag 100 opens the list for choosing: clicking the first data row must set result code
		// 100 and put the chosen address into the result as a serializable bean.
		ListView l = addresses(100);
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		Activity a = (Activity) l.getContext();
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals("张三", ((Shdzbean) shadowOf(a).getResultIntent().getSerializableExtra("bean")).getContactPerson());
	}

	@Test
	public void claimACouponFromTheOpeningScreenAd() {
		Activity a = start(CouponsListActivity.class, new Intent().putExtra("id", "os1"));
		ListView l = (ListView) a.findViewById(R.id.lv_data);
		rows(l, 1);
		// getView builds a fresh row with its listeners bound, so clicking its button runs the
		// same claim as on screen without the row being laid out.
		l.getAdapter().getView(0, null, l).findViewById(R.id.btn_sumbit).performClick();
		waitForToast("领取成功");
		// The claimed card is looked up in the cards collection by ruleId 11, which shows that the
		// server stored the coupon rule the screen offered.
		assertEquals("满50减5", server.store.find("cards", "ruleId", "11").get("ruleName").getAsString());
	}

	@Test
	public void aRefusedClaimLeavesTheButtonUsable() {
		// Running the first test again leaves this coupon already claimed, so the second claim
		// must be refused with a toast while the button stays enabled.
		claimACouponFromTheOpeningScreenAd();
		Activity a = start(CouponsListActivity.class, new Intent().putExtra("id", "os1"));
		ListView l = (ListView) a.findViewById(R.id.lv_data);
		rows(l, 1);
		View btn = l.getAdapter().getView(0, null, l).findViewById(R.id.btn_sumbit);
		btn.performClick();
		waitForToast("您已领取过该优惠券");
		assertTrue(btn.isEnabled());
	}

	@Test
	public void openOneOfMyCouponsWithTheProductsItCovers() {
		Activity a = start(ZCouponDetail.class, new Intent().putExtra("cardID", "k10").putExtra("cardType", "1").putExtra("mType", "2"));
		// Polled because the validity date only appears once the detail request has answered.
		waitFor(() -> "有效期至：2099-12-31".equals(((TextView) a.findViewById(R.id.youxiaoqi)).getText().toString()));
		GridView g = (GridView) a.findViewById(R.id.mygridview);
		waitFor(() -> g.getAdapter().getCount() > 0);
		// The expected grid size comes from the store: one for each product whose unitName is the
		// self-run seller's name, so with three such products the grid must show three.
		int covered = 0;
		for (JsonElement e : server.store.list("products"))
			covered += "乐盈自营".equals(e.getAsJsonObject().get("unitName").getAsString()) ? 1 : 0;
		assertEquals(covered, g.getAdapter().getCount());
	}

	@Test
	public void theOlderPayScreenLeavesAnAlipayOrderUnpaid() throws Exception {
		// Creates an order through the backend's HTTP endpoint directly; orderJson is URL-encoded
		// JSON for one line, wzIncode 1 with count 2, and the stream is opened and closed only to
		// send the request.
		new Scanner(new URL(server.baseUrl() + "store/orderInfo.do?action=createStoreOrder&openId=u1001&addressId=1"
				+ "&orderJson=%5B%7B%22wzIncode%22%3A1%2C%22count%22%3A2%7D%5D").openStream()).close();
		JsonObject o = OrdersHelper.orders(server).get(0);
		// payMount 25.0 matches the order just made, 2 × 12.5; the point and paper amounts are
		// 0.0, so the whole sum is left to the chosen method.
		Activity p = start(ShopZPaySelectZorW.class, new Intent().putExtra("payMount", "25.0").putExtra("orderno", o.get("orderNo").getAsString())
				.putExtra("moneyPoint", "0.0").putExtra("moneyPaper", "0.0").putExtra("orderFlagType", 1).putExtra("addressid", "1").putExtra("cardId", ""));
		// Confirming with no method chosen must be refused with the choose-a-method toast.
		click(root(p), R.id.id_confim_order_btn_sucess);
		waitForToast("请选择支付方式");
		click(root(p), R.id.id_zhifubao_lay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		waitForToast("用户取消支付");
		// After the Alipay attempt ends in a user-cancel toast, the stored orderFlag must still be
		// 0.
		assertEquals(0, o.get("orderFlag").getAsInt());
	}

	@Test
	public void theOlderPayChooserOpensAlipayOnly() {
		// Started with an empty intent; the chooser is only tested for which choices it accepts.
		Activity p = start(ShopZOrderPaySelect.class, new Intent());
		click(root(p), R.id.id_confim_order_btn_sucess);
		waitForToast("请选择支付方式");
		click(root(p), R.id.id_wx_lay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		// The WeChat row is refused with a not-supported toast; only the Alipay row starts an
		// activity, which is matched by class name.
		waitForToast("暂不支持！敬请期待");
		click(root(p), R.id.id_zhifubao_lay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		started("com.caltevo.alipay.ShopPayDemoActivity");
	}
}

/*
 * Follows property fees through the pay screens under Robolectric against a backend started fresh
 * for each test: the pay-type grid, the fee list of a room, creating an order from ticked fees,
 * paying it from the wallet balance or by another payment method, prepaying extra months, and
 * viewing or cancelling records. Each screen is opened with the intent the previous one started,
 * which next() waits for and consumes, so a test chains screens much as the app would. Results are
 * checked against the server's store (propertyOrders, wallets, walletLog). The open, next, text,
 * fees and createOrder helpers are static so that WalletTest can reuse them.
 */
package com.caltevo.bills;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.PayActivity;
import com.caltevo.activity.PayDetailListFragmentActivity;
import com.caltevo.activity.PayIteamDetailFragmentActivity;
import com.caltevo.activity.PayRecordActivity;
import com.caltevo.activity.PayRecordDetailActivity;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.activity.ResetWuyefeiMain;
import com.caltevo.testutil.Backend;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Pay types, unpaid fees and orders, prepaid months, paying by balance or bank, records, the result. */
@RunWith(RobolectricTestRunner.class)
public class PropertyPayTest {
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

	static Activity open(Class<? extends Activity> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next screen a started, once it has asked for one. */
	static Intent next(final Activity a) {
		// peekNextStartedActivity does not consume the intent, so waiting with it leaves the
		// intent in place for getNextStartedActivity on the next line to return.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Activity fees(String roomId) {
		Intent i = new Intent().putExtra("roomid", roomId).putExtra("roomname", "阳光花园1号楼1单元101");
		final Activity a = open(PayDetailListFragmentActivity.class, i);
		// The fee list creates a view with id 10100 only once its fees have loaded, so reaching it
		// here means the list is ready to be clicked.
		waitFor(() -> a.findViewById(10100) != null);
		return a;
	}

	/** Tick the property fee of a room and create its order. */
	static Intent createOrder(Activity list) {
		click(list.getWindow().getDecorView(), 10100);
		click(list.getWindow().getDecorView(), R.id.id_paydetail_btn);
		Intent i = next(list);
		// The class name is checked as a string rather than through a class reference.
		assertEquals("com.caltevo.activity.PayPropertyDetailFragmentActivity", i.getComponent().getClassName());
		return i;
	}

	private JsonObject order(Intent i) {
		// Looks up the order by the orderNo extra of the detail intent; it returns null once the
		// order has been cancelled.
		return server.store.find("propertyOrders", "orderNo", i.getStringExtra("orderNo"));
	}

	@Test
	public void browsePayTypesAndOpenTheFees() {
		// Stores the server's bindings list as JSON under xiaoquarray before PayActivity opens,
		// because the pay-type grid is built from that preference.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("moguyunuserinfo", 0).edit()
				.putString("xiaoquarray", server.store.list("bindings").toString()).commit();
		final Activity a = open(PayActivity.class, new Intent());
		final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.payGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// getView with a null convertView builds a new cell, and clicking it runs the listener
		// that the adapter attached to that cell.
		View first = grid.getAdapter().getView(0, null, grid);
		first.performClick();
		assertEquals(PayDetailListFragmentActivity.class.getName(), next(a).getComponent().getClassName());
		grid.getAdapter().getView(1, null, grid).performClick();
		waitForToast("此功能暂未开放！");
	}

	@Test
	public void unpaidFeesBecomeAnOrderPaidByBalance() {
		Activity list = fees("r101");
		Intent detail = createOrder(list);
		// One ticked fee gives an order of 300, which then flows through as "300.0" in the detail
		// total and in the payMount extra.
		assertEquals(300, order(detail).get("orderAmount").getAsInt());
		// The order, then 结算
		final Activity d = open(com.caltevo.activity.PayPropertyDetailFragmentActivity.class, detail);
		waitFor(() -> text(d, R.id.hjzs).startsWith("300.0"));
		click(d.getWindow().getDecorView(), R.id.jiesuan);
		Intent pay = next(d);
		assertEquals("300.0", pay.getStringExtra("payMount"));
		// The whole amount from the balance, with the pay password
		final Activity w = open(com.caltevo.activity.PaySelectWayFragmentActivity.class, pay);
		Backend.waitFor(() -> text(w, R.id.id_yuer_text_detail).length() > 0);
		// Switching the balance on pays the whole 300 from the wallet, so no other payment method
		// needs to be chosen.
		click(w.getWindow().getDecorView(), R.id.id_toogle_yuer);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog.getWindow().getDecorView(), R.id.edtInput, "123456");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent result = next(w);
		assertEquals("success", result.getStringExtra("status"));
		assertEquals("1", order(detail).get("flowFlg").getAsString());
		// Worked through, the wallet starts at 500 (the balance WalletTest expects before any
		// payment), and 500 minus 300 leaves 200; the paid order's flowFlg becomes "1".
		assertEquals(200, server.store.find("wallets", "openId", "u1001").get("commonBalance").getAsInt());
		// The result screen
		Activity r = open(PayResultCommonActivity.class, result);
		assertTrue(text(r, R.id.id_pay_fail_states).contains("已付款"));
		assertEquals(300, server.store.find("walletLog", "openId", "u1001").get("value").getAsInt());
	}

	@Test
	public void payingByBankStaysUnpaid() {
		Intent detail = createOrder(fees("r101"));
		// Builds the pay intent by hand with the extras the pay-way screen reads, instead of going
		// through the detail screen.
		Intent pay = new Intent().putExtra("orderno", detail.getStringExtra("orderNo")).putExtra("payMount", "300.0")
				.putExtra("payTime", "2026年12月17日").putExtra("dizhi", "阳光花园").putExtra("hx", "0.0");
		final Activity w = open(com.caltevo.activity.PaySelectWayFragmentActivity.class, pay);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		waitForToast("请选择支付方式");
		click(w.getWindow().getDecorView(), R.id.id_wx_lay);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		Intent wx = next(w);
		// The WeChat route starts an intent with this data string, and the activity it opens
		// finishes at once without paying.
		assertEquals("wx-stand-in", wx.getDataString());
		assertTrue(open(com.caltevo.wxpay.WxPayActivity.class, wx).isFinishing());
		click(w.getWindow().getDecorView(), R.id.id_zhifubao_lay);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		Intent alipay = next(w);
		Intent result = next(open(com.caltevo.alipay.PayDemoActivity.class, alipay));
		assertEquals("error", result.getStringExtra("status"));
		assertEquals("未支付", result.getStringExtra("miaoshu"));
		// After both attempts the order is still unpaid, so its flowFlg stays "0".
		assertEquals("0", order(detail).get("flowFlg").getAsString());
	}

	@Test
	public void feeListChecksWhatIsChosen() {
		Activity one = fees("r101");
		click(one.getWindow().getDecorView(), R.id.id_paydetail_btn);
		waitForToast("请至少选择一条缴费信息！");
		// two rooms at once, once the user has bound 102 too (the pay-type grid opens the list without a room)
		final Activity unit = open(com.caltevo.activity.ADDRoomActivity.class, new Intent().putExtra("name", "1单元").putExtra("code", "n1"));
		final android.widget.ListView rooms = (android.widget.ListView) unit.findViewById(R.id.add_louhao_listview);
		waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
		// Position 1 is the second room in the unit list; binding it gives the user two rooms.
		rooms.performItemClick(null, 1, 0);
		waitForToast("绑定成功！");
		final Activity both = open(PayDetailListFragmentActivity.class, new Intent());
		// With no roomid, the list shows every bound room, and view 20100 appears only once the
		// second room's fees are there.
		waitFor(() -> both.findViewById(20100) != null);
		click(both.getWindow().getDecorView(), 10100);
		click(both.getWindow().getDecorView(), 20100);
		click(both.getWindow().getDecorView(), R.id.id_paydetail_btn);
		waitForToast("一次只能给一个房间缴费！");
		// the room bound here lists its charges on its order
		final Activity d = open(com.caltevo.activity.PayPropertyDetailFragmentActivity.class, createOrder(fees("r102")));
		// The order for room r102 totals 120.0元, which differs from r101's 300.
		waitFor(() -> text(d, R.id.hjzs).equals("120.0元"));
		// an existing order: the first list still shows the fees the second one ordered
		Activity other = fees("r101");
		createOrder(other);
		// The list opened first still shows the r101 fees that another list has just ordered, so
		// submitting them again is refused and the records screen opens instead.
		click(one.getWindow().getDecorView(), 10100);
		click(one.getWindow().getDecorView(), R.id.id_paydetail_btn);
		waitForToast("存在已创建的缴费记录");
		assertEquals(PayRecordActivity.class.getName(), next(one).getComponent().getClassName());
	}

	@Test
	public void prepayExtraMonths() {
		org.robolectric.android.controller.ActivityController<PayDetailListFragmentActivity> c = Robolectric
				.buildActivity(PayDetailListFragmentActivity.class, new Intent().putExtra("roomid", "r101")).setup();
		final Activity list = c.get();
		waitFor(() -> list.findViewById(10100) != null);
		click(list.getWindow().getDecorView(), R.id.layout_detail);
		Activity a = open(PayIteamDetailFragmentActivity.class, next(list));
		assertEquals("2026年11月", text(a, R.id.startdate_text));
		assertEquals("2026年12月", text(a, R.id.enddate_text));
		click(a.getWindow().getDecorView(), R.id.addjd);
		click(a.getWindow().getDecorView(), R.id.addjd);
		// Two presses of addjd move the end month two months later.
		assertEquals("2027年02月", text(a, R.id.enddate_text));
		click(a.getWindow().getDecorView(), R.id.btn_tzwb);
		assertTrue(a.isFinishing());
		// Pausing and resuming the list runs its lifecycle callbacks again before the order is
		// made, and the order that follows is expected to include the two extra months.
		c.pause().resume();
		Intent detail = createOrder(list);
		assertEquals(600, order(detail).get("orderAmount").getAsInt());
		// The order doubles from 300 to 600, and the charge at index 2 carries the new end month.
		assertEquals("2027年02月", order(detail).getAsJsonArray("chargeArr").get(2).getAsJsonObject().get("payMonth").getAsString());
	}

	@Test
	public void recordsShowAnOrderThatCanBeCancelled() {
		Intent detail = createOrder(fees("r101"));
		final Activity rec = open(PayRecordActivity.class, new Intent());
		waitFor(() -> ((android.widget.ListView) rec.findViewById(R.id.plv)).getAdapter() != null
				&& ((android.widget.ListView) rec.findViewById(R.id.plv)).getAdapter().getCount() > 1);
		final Activity one = open(PayRecordDetailActivity.class, new Intent().putExtra("orderNo", detail.getStringExtra("orderNo")));
		waitFor(() -> text(one, R.id.ddbh_text).contains(detail.getStringExtra("orderNo")));
		click(one.getWindow().getDecorView(), R.id.quxiao);
		waitForToast("取消成功！");
		// Cancelling removes the order from the store entirely rather than flagging it.
		assertEquals(null, order(detail));
	}

	@Test
	public void mergedBillViewCreatesAnOrder() {
		final Activity a = open(ResetWuyefeiMain.class, new Intent());
		final android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.id_pay_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// Ticking is done on the imgc view inside a freshly built row, and the single merged row
		// orders 342 in total.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgc).performClick();
		click(a.getWindow().getDecorView(), R.id.id_paydetail_btn);
		Intent detail = next(a);
		assertEquals("com.caltevo.activity.PayPropertyDetailFragmentActivity", detail.getComponent().getClassName());
		assertEquals(342, order(detail).get("orderAmount").getAsInt());
	}
}

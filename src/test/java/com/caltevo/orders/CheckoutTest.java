/*
 * Drives checkout from the confirm screen through submission, the wait-pay screen and the merged
 * pay screen, and checks what the backend store records for orders, addresses, wallets and coupon
 * cards. The helpers chain in that order: confirmScreen waits for the default address, submit
 * clicks ok and starts the wait-pay screen from the intent it launched, payScreen does the same
 * for the merged pay screen, and payByBalance pays with password 123456 until the result screen
 * starts. Robolectric does not pass activity results between screens, so payMode and chooseCoupon
 * copy each child screen's result into its parent by hand. setUp also resets the static
 * Shopddqractivity.action so a value left by another test does not carry over.
 */
package com.caltevo.orders;

import static com.caltevo.orders.OrdersHelper.confirmDialog;
import static com.caltevo.orders.OrdersHelper.line;
import static com.caltevo.orders.OrdersHelper.lines;
import static com.caltevo.orders.OrdersHelper.orders;
import static com.caltevo.orders.OrdersHelper.rows;
import static com.caltevo.orders.OrdersHelper.start;
import static com.caltevo.orders.OrdersHelper.started;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.Shdzbean;
import com.caltevo.lymarket.AddressShopchangeaddressActivity;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.SelectYouhuiquanMain;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopZOrderPeiSongFangShi;
import com.caltevo.lymarket.ShopZOrderSucessHDFK;
import com.caltevo.lymarket.ShopZPaySelectZorW_16525;
import com.caltevo.lymarket.ShopZWaitPayOrderActivity;
import com.caltevo.lymarket.Shopddqractivity;
import com.caltevo.lymarket.ShopdzActivity;
import com.caltevo.lymarket.ZYouhuiquanMain;
import com.caltevo.lymarket.ZtimeAndBzMain;
import com.caltevo.testutil.Backend;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Confirm and submit an order (address, time, pay mode, SMS check), then pay it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
		Shopddqractivity.action = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Read from the store on each call, so a value taken before paying can be compared with one
	 * taken after; paying the 25.0 apple order by balance must lower it by exactly 25.
	 */
	private double balance() {
		return server.store.find("wallets", "openId", "u1001").get("commonBalance").getAsDouble();
	}

	/** The confirm screen for 2 apples (and a sofa from another seller), once the default address is shown. */
	private Shopddqractivity confirmScreen(boolean sofa) {
		// Apples cost 2 × 12.5 = 25.0, the total the pay tests expect; the sofa adds 2999.0 from a
		// second seller, giving a second order and a cart that the cash-on-delivery test expects
		// to be refused.
		return confirmScreen(sofa ? lines(line("1", "苹果", "12.5", 2, "乐盈自营"), line("5", "沙发", "2999.0", 1, "美家家居"))
				: lines(line("1", "苹果", "12.5", 2, "乐盈自营")));
	}

	private Shopddqractivity confirmScreen(ArrayList<ShopCartBean> cart) {
		Shopddqractivity a = start(Shopddqractivity.class, new Intent().putExtra("list", cart));
		// Waiting for the address text ensures the default address has loaded before any helper
		// goes on to submit.
		waitFor(() -> ((TextView) a.findViewById(R.id.address)).getText().toString().contains("幸福路1号"));
		return a;
	}

	/** Submits the confirm screen and returns the wait-pay screen it opens. */
	private ShopZWaitPayOrderActivity submit(Shopddqractivity a) {
		click(root(a), R.id.ok);
		return start(ShopZWaitPayOrderActivity.class, started(ShopZWaitPayOrderActivity.class));
	}

	/** The merged pay screen of the wait-pay screen's orders. */
	private ShopZPaySelectZorW_16525 payScreen(ShopZWaitPayOrderActivity w) {
		click(root(w), R.id.hebingfk);
		return start(ShopZPaySelectZorW_16525.class, started(ShopZPaySelectZorW_16525.class));
	}

	/** Pays on the pay screen with the balance and the pay password, and waits for the result screen. */
	private void payByBalance(ShopZPaySelectZorW_16525 p) {
		click(root(p), R.id.id_countyuerlay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		// confirmDialog enters the pay password and confirms; 123456 is accepted, while 654321 is
		// refused in another test.
		confirmDialog("123456");
		started(PayResultCommonActivity.class);
	}

	@Test
	public void submitsOneOrderPerSellerWithSummedTotals() {
		// Oranges 3 × 9.9 and a sofa at 2999.0 from two sellers make two orders, and the wait-pay
		// screen must show their sum.
		ShopZWaitPayOrderActivity w = submit(confirmScreen(lines(line("3", "橙子", "9.9", 3, "乐盈自营"), line("5", "沙发", "2999.0", 1, "美家家居"))));
		assertEquals(2, orders(server).size());
		// Compared as a string, so a rounding result such as 29.700000000000003 would fail instead
		// of 29.7.
		assertEquals("29.7", orders(server).get(0).get("orderAmount").getAsString());
		assertEquals(2999.0, orders(server).get(1).get("orderAmount").getAsDouble(), 0);
		assertEquals("￥3028.7", ((TextView) w.findViewById(R.id.sum1)).getText().toString());
	}

	@Test
	public void theOrderSuccessScreenClosesFromItsBackButton() {
		Activity a = start(ShopZOrderSucessHDFK.class, new Intent());
		click(root(a), R.id.topback);
		assertTrue(a.isFinishing());
	}

	@Test
	public void needsAnAddress() {
		// Removing the first stored address leaves the screen with no address to show, so
		// submitting must toast and create no order.
		server.store.list("addresses").remove(0);
		Shopddqractivity a = start(Shopddqractivity.class, new Intent().putExtra("list", lines(line("1", "苹果", "12.5", 2, "乐盈自营"))));
		click(root(a), R.id.ok);
		waitForToast("请选择收货地址");
		assertEquals(0, orders(server).size());
	}

	@Test
	public void choosesAnAddressFromTheList() {
		Activity a = start(ShopdzActivity.class, new Intent().putExtra("flag", "1").putExtra("ksmy", "0"));
		ListView l = (ListView) a.findViewById(R.id.shdjlist);
		rows(l, 1);
		l.performItemClick(null, 0, 0);
		// With these extras, clicking row 0 must finish the list with RESULT_OK and the chosen
		// address as the bean extra.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("张三", ((Shdzbean) shadowOf(a).getResultIntent().getSerializableExtra("bean")).getContactPerson());
	}

	@Test
	public void theChosenDeliveryTimeIsSent() {
		Shopddqractivity a = confirmScreen(false);
		click(root(a), R.id.m2);
		// Polled because the time picker's OK button is only in the window after the m2 click.
		waitFor(() -> a.findViewById(R.id.okBtn) != null);
		click(root(a), R.id.okBtn);
		String chosen = ((TextView) a.findViewById(R.id.timev)).getText().toString();
		submit(a);
		// The time shown on screen must equal the stored date and time joined by a single space.
		assertEquals(chosen, orders(server).get(0).get("choosePostDate").getAsString() + " " + orders(server).get(0).get("choosePostTime").getAsString());
	}

	/** Opens the pay-mode chooser from the confirm screen (once the COD check has answered) and picks row id. */
	private void payMode(Shopddqractivity a, int id) {
		// A one-element array lets the lambda hand the caught intent out of the poll.
		final Intent[] i = { null };
		waitFor(() -> {
			// The click is repeated inside the poll because, until the cash-on-delivery check has
			// answered, clicking re1 starts nothing.
			click(root(a), R.id.re1);
			i[0] = shadowOf(a).getNextStartedActivity();
			return i[0] != null;
		});
		Activity chooser = start(ShopZOrderPeiSongFangShi.class, i[0]);
		click(root(chooser), id);
		// The chooser's result intent is given to the confirm screen with RESULT_OK, as the system
		// would on a device.
		shadowOf(a).receiveResult(i[0], Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	@Test
	public void cashOnDeliveryIsSentAndConfirmed() {
		Shopddqractivity a = confirmScreen(false);
		payMode(a, R.id.poss);
		assertEquals("货到付款-pos机", ((TextView) a.findViewById(R.id.id_type_songhuofangshi)).getText().toString());
		click(root(a), R.id.re1);
		// Opening the chooser again must pass dfTypeFlag 1, so the confirm screen remembers the
		// cash-on-delivery choice.
		assertEquals("1", started(ShopZOrderPeiSongFangShi.class).getStringExtra("dfTypeFlag"));
		click(root(a), R.id.ok);
		// A cash-on-delivery submit opens the wait-pay screen with myflag H, and the order is
		// stored at orderFlag 10 with codType 1 without any payment step.
		assertEquals("H", started(ShopZWaitPayOrderActivity.class).getStringExtra("myflag"));
		waitFor(() -> orders(server).get(0).get("orderFlag").getAsInt() == 10);
		assertEquals("1", orders(server).get(0).get("codType").getAsString());
	}

	@Test
	public void cashOnDeliveryIsRefusedAboveTheLimit() {
		// The sofa cart is used here, so on the merged pay screen re1 must be refused with the
		// online-only toast.
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(true)));
		click(root(p), R.id.re1);
		waitForToast("此订单不满足货到付款条件，只能在线支付！");
	}

	@Test
	public void anotherReceiverPhoneIsCheckedBySms() throws Exception {
		Activity list = start(AddressTjdzActivity.class, new Intent());
		ListView l = (ListView) list.findViewById(R.id.tjshlist);
		rows(l, 2);
		// Row 1 is the second row of the address list; its phone is changed to 13900139000 and
		// saved, and the poll waits until the store has it.
		l.performItemClick(null, 1, 0);
		Activity edit = start(AddressShopchangeaddressActivity.class, started(AddressShopchangeaddressActivity.class));
		type(root(edit), R.id.phone, "13900139000");
		click(root(edit), R.id.toprightbutton);
		waitFor(() -> server.store.find("addresses", "contactPhone", "13900139000") != null);
		Shopddqractivity a = confirmScreen(false);
		click(root(a), R.id.ok);
		// The SMS dialog is polled for because it is shown only after the confirm screen's request
		// answers.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sms = ShadowDialog.getLatestDialog();
		// Asking for the code again first opens a captcha dialog, whose WebView page the test
		// fetches itself.
		click(sms.getWindow().getDecorView(), R.id.id_reget_yanzhengma);
		Dialog captcha = ShadowDialog.getLatestDialog();
		String url = shadowOf((WebView) captcha.findViewById(R.id.yzmweb)).getLastLoadedUrl();
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The greedy .* under (?s) spans newlines, so the whole page is replaced by the digits
		// inside its last h2 element, and these are typed as the captcha answer.
		type(captcha.getWindow().getDecorView(), R.id.id_identy_code, page.replaceAll("(?s).*<h2>(\\d+)</h2>.*", "$1"));
		click(captcha.getWindow().getDecorView(), R.id.id_reg_btn);
		waitForToast("验证码发送成功");
		// The SMS code is read from the store's smsCodes record for that number, where a user
		// would read it from the message.
		type(sms.getWindow().getDecorView(), R.id.id_identy_code, server.store.find("smsCodes", "msisdn", "13900139000").get("code").getAsString());
		click(sms.getWindow().getDecorView(), R.id.id_reg_btn);
		started(ShopZWaitPayOrderActivity.class);
		assertEquals(1, orders(server).size());
	}

	@Test
	public void payTheNewOrdersByBalance() {
		double balance = balance();
		ShopZWaitPayOrderActivity w = submit(confirmScreen(false));
		rows((ListView) w.findViewById(R.id.id_shop_z_order_alllist), 1);
		ShopZPaySelectZorW_16525 p = payScreen(w);
		payByBalance(p);
		assertEquals(10, orders(server).get(0).get("orderFlag").getAsInt());
		// No coupon is applied, so the balance drops by the full 25.0.
		assertEquals(balance - 25, balance(), 0);
	}

	@Test
	public void aWrongPayPasswordOrAnUnpaidBillingLeavesTheOrderUnpaid() {
		double balance = balance();
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(false)));
		click(root(p), R.id.id_countyuerlay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		confirmDialog("654321");
		waitForToast("支付密码错误");
		// After the wrong password, the balance row is clicked again and Alipay is chosen, then
		// cancelled; neither attempt may change orderFlag from 0 or touch the balance.
		click(root(p), R.id.id_countyuerlay);
		click(root(p), R.id.id_zhifubao_lay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		waitForToast("用户取消支付");
		assertEquals(0, orders(server).get(0).get("orderFlag").getAsInt());
		assertEquals(balance, balance(), 0);
	}

	@Test
	public void aLonePointTypedAsTheBalanceUsesNoBalance() {
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(false)));
		click(root(p), R.id.id_countyuerlay);
		// A lone point is not a number; the pay screen must stay open and keep the full 25.0 as
		// the amount due.
		type(root(p), R.id.id_yuer_text_detail, ".");
		assertFalse(p.isFinishing());
		assertEquals("25.0元", ((TextView) p.findViewById(R.id.id_sum_yingfukuan)).getText().toString());
	}

	@Test
	public void nothingSelectedAsksForAPayMode() {
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(false)));
		click(root(p), R.id.id_confim_order_btn_sucess);
		waitForToast("请选择支付方式");
	}

	/**
	 * Shared by couponPicker and chooseCoupon: the coupon screen and both intents are kept so each
	 * result can be handed to the right parent.
	 */
	private Activity coupons;
	private Intent couponsIntent, pickerIntent;

	/** From the pay screen, the coupon screen (kept in coupons) and its coupon picker for the first order, once it lists n coupons. */
	private Activity couponPicker(ShopZPaySelectZorW_16525 p, int n) {
		click(root(p), R.id.id_youhuiquanlay);
		coupons = start(ZYouhuiquanMain.class, couponsIntent = started(ZYouhuiquanMain.class));
		ListView l = (ListView) coupons.findViewById(R.id.mylist_coupon);
		// The coupon screen has one row per order, so it waits for as many rows as the store has
		// orders.
		rows(l, orders(server).size());
		// Clicking row 0's coupon area opens the picker for the first order, built through getView
		// so its listener is bound.
		l.getAdapter().getView(0, null, l).findViewById(R.id.yhqlayout).performClick();
		Activity pick = start(SelectYouhuiquanMain.class, pickerIntent = started(SelectYouhuiquanMain.class));
		rows((ListView) pick.findViewById(R.id.mylist_coupon), n);
		return pick;
	}

	/** Chooses the picker's first coupon for the pay screen's first order. */
	private void chooseCoupon(ShopZPaySelectZorW_16525 p) {
		Activity pick = couponPicker(p, 1);
		((ListView) pick.findViewById(R.id.mylist_coupon)).performItemClick(null, 0, 0);
		// Results go back up the chain in order: the picker's into the coupon screen, then, after
		// toprightbutton, the coupon screen's into the pay screen.
		shadowOf(coupons).receiveResult(pickerIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		click(root(coupons), R.id.toprightbutton);
		shadowOf(p).receiveResult(couponsIntent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	@Test
	public void eachOrderIsOfferedTheCouponsWhoseThresholdItReaches() {
		// With the sofa cart the first order is the 25.0 apple order; the picker must show one
		// coupon, the 3-off-20 rule, whose threshold that order reaches.
		Activity pick = couponPicker(payScreen(submit(confirmScreen(true))), 1);
		ListView k = (ListView) pick.findViewById(R.id.mylist_coupon);
		assertEquals("满20减3", ((TextView) k.getAdapter().getView(0, null, k).findViewById(R.id.id_text_c)).getText().toString());
	}

	@Test
	public void anOrderLeftUnpaidByAlipayIsPaidLaterWithTheCouponTakenOffBeforeTheBalance() {
		double balance = balance();
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(false)));
		chooseCoupon(p);
		click(root(p), R.id.id_zhifubao_lay);
		click(root(p), R.id.id_confim_order_btn_sucess);
		confirmDialog("123456");
		waitForToast("用户取消支付");
		// Cancelling Alipay after choosing coupon k10 must leave the card at status 2 on the
		// server.
		assertEquals("2", server.store.find("cards", "cardId", "k10").get("status").getAsString());
		Activity mine = start(ShopZOrderMainActivity.class, new Intent().putExtra("defaultorderflag", 1));
		ListView l = (ListView) mine.findViewById(R.id.id_shop_z_order_alllist);
		rows(l, 1);
		// The list wraps its adapter for headers; the wrapped adapter's row 0 is the unpaid order,
		// and its pay button opens the pay screen again.
		ListAdapter a = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		click(a.getView(0, null, l), R.id.id_shop_z_order_list_pay);
		p = start(ShopZPaySelectZorW_16525.class, started(ShopZPaySelectZorW_16525.class));
		chooseCoupon(p);
		payByBalance(p);
		assertEquals(10, orders(server).get(0).get("orderFlag").getAsInt());
		assertEquals("1", server.store.find("cards", "cardId", "k10").get("status").getAsString());
		// The coupon takes 3 off the 25.0 total first, so only 22 comes out of the balance, and
		// card k10 ends at status 1.
		assertEquals(balance - 22, balance(), 0);
	}

	@Test
	public void aTimeAndRemarkPerOrderAreKept() {
		ShopZPaySelectZorW_16525 p = payScreen(submit(confirmScreen(false)));
		click(root(p), R.id.timelayout);
		Activity t = start(ZtimeAndBzMain.class, started(ZtimeAndBzMain.class));
		ListView l = (ListView) t.findViewById(R.id.mylist_coupon);
		rows(l, 1);
		View row = l.getAdapter().getView(0, null, l);
		click(row, R.id.timelayout);
		waitFor(() -> t.findViewById(R.id.okBtn) != null);
		click(root(t), R.id.okBtn);
		// Typed into the row view the test still holds, so the same view is read back for the day
		// and time below.
		type(row, R.id.beizhu, "放门口");
		// Typing a remark must not close the screen; only toprightbutton does, which saves the
		// time and remark for the order.
		assertFalse(t.isFinishing());
		click(root(t), R.id.toprightbutton);
		assertTrue(t.isFinishing());
		payByBalance(p);
		JsonObject o = orders(server).get(0);
		assertEquals("放门口", o.get("buyRemark").getAsString());
		// The stored date and time, joined by a space, must equal the day and time shown in the
		// row.
		assertEquals(((TextView) row.findViewById(R.id.day)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText(),
				o.get("choosePostDate").getAsString() + " " + o.get("choosePostTime").getAsString());
	}
}

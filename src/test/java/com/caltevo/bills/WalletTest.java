/*
 * Runs the wallet screens under Robolectric against a backend started fresh for each test: top-up
 * and voucher orders, custom amounts, paying a wallet order, redeeming a recharge card, activating
 * and cancelling vouchers, balance history, card counts, the pay password, and the WeChat result
 * screen. topUp drives the recharge screen up to the pay-type screen and returns its intent; tests
 * then continue from that intent or check the order it names in the store. Balances are read from
 * the store for openId "u1001", which starts each test at 500, as the unpaid case shows. The
 * screen-chaining helpers come from PropertyPayTest.
 */
package com.caltevo.bills;

import static com.caltevo.bills.PropertyPayTest.next;
import static com.caltevo.bills.PropertyPayTest.open;
import static com.caltevo.bills.PropertyPayTest.text;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.webkit.WebView;

import com.branenex.leyinglife.R;
import com.branenex.leyinglife.wxapi.WXPayEntryActivity;
import com.caltevo.mywallet.CardDetailActivity;
import com.caltevo.mywallet.CardDetailDaifukuanActivity;
import com.caltevo.mywallet.CardRechargeActivity;
import com.caltevo.mywallet.FlowingWaterActivity;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.mywallet.RechargeRecordListActivity;
import com.caltevo.mywallet.SelectPayTypeWallet;
import com.caltevo.mywallet.SetPayPasswordActivity;
import com.caltevo.mywallet.ZCoupon;
import com.caltevo.mywallet.ZCouponListActivity;
import com.caltevo.testutil.Backend;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** The wallet, top-up orders and their payment, cards and vouchers, history, WeChat result. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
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

	private double balance() {
		// The balance is read as a double so it can be compared with a delta of 0 against whole
		// amounts such as 500, 550 and 600.
		return server.store.find("wallets", "openId", "u1001").get("commonBalance").getAsDouble();
	}

	private static android.widget.Adapter adapter(Activity a, int id) {
		// Works for any AdapterView, whether a ListView or a GridView, with the given id.
		return ((AdapterView<?>) a.findViewById(id)).getAdapter();
	}

	/** Choose an amount on the recharge screen (flag 0 top-up, 1 voucher) and make the order. */
	private Intent topUp(int flag, int cell) {
		final Activity a = open(RechargeActivity_new.class, new Intent().putExtra("flag", flag));
		final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.mygridview);
		// The screen is ready only when the grid has its 4 amount cells and the balance text shows
		// "￥".
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && text(a, R.id.chaoshi_yuer_comm).contains("￥"));
		click(a.getWindow().getDecorView(), R.id.recharge);
		// Submitting before any amount is chosen must give the "请选择金额！" toast; this is checked on
		// every top-up.
		waitForToast("请选择金额！");
		// The cell index is passed as both position and id, and the view is a fresh one from the
		// adapter.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		click(a.getWindow().getDecorView(), R.id.recharge);
		// Submitting opens a confirmation dialog; only after its positive button is pressed does
		// the pay-type screen start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent pay = next(a);
		assertEquals(SelectPayTypeWallet.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	@Test
	public void topUpTheBalanceAndPayByBankStaysUnpaid() {
		Intent pay = topUp(0, 1);
		JsonObject order = server.store.find("cardOrders", "orderNo", pay.getStringExtra("orderNo"));
		assertEquals("Z", order.get("payType").getAsString());
		// A top-up (flag 0) yields flagStatus 100 and payType "Z"; a voucher (flag 1) yields 101
		// and "D", as buyAVoucher shows.
		assertEquals(100, pay.getIntExtra("flagStatus", 0));
		// Pay the wallet order with Alipay, whose stand-in answers unpaid
		Activity w = open(SelectPayTypeWallet.class, pay);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		waitForToast("请选择支付方式");
		click(w.getWindow().getDecorView(), R.id.id_zhifubao_lay);
		click(w.getWindow().getDecorView(), R.id.id_confim_order_btn_sucess);
		Intent result = next(w);
		assertEquals("error", result.getStringExtra("status"));
		assertEquals(100, result.getIntExtra("flagStatus", 0));
		// After the failed Alipay attempt, the test expects orderFlag "0" on the order and a
		// balance still at 500.
		assertEquals("0", order.get("orderFlag").getAsString());
		assertEquals(500, balance(), 0);
	}

	@Test
	public void aLonePointTypedAsTheCustomAmountIsRefused() {
		final Activity a = open(RechargeActivity_new.class, new Intent().putExtra("flag", 0));
		final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.mygridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// Cell 3 opens a dialog for typing a custom amount instead of choosing a fixed one.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		type(custom.getWindow().getDecorView(), R.id.message, ".");
		custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("请输入正确的金额");
	}

	@Test
	public void buyAVoucher() {
		Intent pay = topUp(1, 2);
		JsonObject order = server.store.find("cardOrders", "orderNo", pay.getStringExtra("orderNo"));
		assertEquals("D", order.get("payType").getAsString());
		// On the voucher screen, cell 2 is worth 200.
		assertEquals(200, order.get("orderAmount").getAsInt());
		assertEquals(101, pay.getIntExtra("flagStatus", 0));
	}

	@Test
	public void redeemARechargeCard() throws Exception {
		Activity a = open(CardRechargeActivity.class, new Intent());
		String url = shadowOf((WebView) a.findViewById(R.id.yzmweb)).getLastLoadedUrl();
		// Fetches the captcha page that the WebView loaded, straight from its URL.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		type(a.getWindow().getDecorView(), R.id.id_modification_username, "LY0001");
		type(a.getWindow().getDecorView(), R.id.id_modification_password, "000000");
		// The regex keeps only the digits between <h2> and </h2>, which the screen expects as the
		// verification code.
		type(a.getWindow().getDecorView(), R.id.yanzhengma, page.replaceAll("(?s).*<h2>(\\d+)</h2>.*", "$1"));
		click(a.getWindow().getDecorView(), R.id.id_modification_btn);
		// Card LY0001 with password "000000" fails; "886622" then succeeds on the same screen.
		assertEquals("fail", next(a).getStringExtra("status"));
		type(a.getWindow().getDecorView(), R.id.id_modification_password, "886622");
		click(a.getWindow().getDecorView(), R.id.id_modification_btn);
		Intent result = next(a);
		assertEquals("com.caltevo.mywallet.PayResultCommonChongzhiActivity", result.getComponent().getClassName());
		assertEquals("success", result.getStringExtra("status"));
		// Redeeming the card raises the balance from 500 to 600, so the card is worth 100.
		assertEquals(600, balance(), 0);
		// The balance history shows the redeemed card first
		final Activity flow = open(FlowingWaterActivity.class, new Intent());
		waitFor(() -> adapter(flow, R.id.id_shop_z_order_alllist) != null && adapter(flow, R.id.id_shop_z_order_alllist).getCount() >= 2);
		// The newest log entry comes first in the store's walletLog list.
		assertEquals("卡密充值 LY0001", server.store.list("walletLog").get(0).getAsJsonObject().get("remark").getAsString());
		open(com.caltevo.mywallet.PayResultCommonChongzhiActivity.class, result);
	}

	@Test
	public void vouchersAndVoucherOrders() {
		// The record screen, an unused voucher activated into the balance, an unpaid order cancelled
		final Activity list = open(RechargeRecordListActivity.class, new Intent());
		click(list.getWindow().getDecorView(), R.id.recharge_text_waituse);
		// the list's header and footer are two of its rows
		waitFor(() -> adapter(list, R.id.id_shop_z_order_alllist) != null && adapter(list, R.id.id_shop_z_order_alllist).getCount() >= 3);
		((AdapterView<?>) list.findViewById(R.id.id_shop_z_order_alllist)).performItemClick(null, 1, 1);
		Activity card = open(CardDetailActivity.class, next(list));
		assertEquals("LY0002", text(card, R.id.id_modification_username));
		click(card.getWindow().getDecorView(), R.id.id_modification_btn);
		waitForToast("激活成功,请到我的余额中查看");
		// Activating LY0002 takes the balance from 500 to 550.
		assertEquals(550, balance(), 0);
		Intent pay = topUp(1, 0);
		Activity unpaid = open(CardDetailDaifukuanActivity.class,
				new Intent().putExtra("cd", pay.getStringExtra("orderNo")).putExtra("money", "50"));
		click(unpaid.getWindow().getDecorView(), R.id.cancle_order);
		waitForToast("取消成功！");
		assertEquals(null, server.store.find("cardOrders", "orderNo", pay.getStringExtra("orderNo")));
	}

	@Test
	public void balanceHistoryAndVoucherRecordsAfterRotation() {
		for (Class<? extends Activity> c : Arrays.asList(FlowingWaterActivity.class, RechargeRecordListActivity.class)) {
			final ActivityController<? extends Activity> a = Robolectric.buildActivity(c, new Intent()).setup();
			// recreate destroys and rebuilds the activity, so the list has to load again after a
			// configuration change.
			a.recreate();
			// the list's header and footer are two of its rows
			waitFor(() -> adapter(a.get(), R.id.id_shop_z_order_alllist) != null && adapter(a.get(), R.id.id_shop_z_order_alllist).getCount() >= 3);
		}
	}

	@Test
	public void cardSummaryAndCouponList() {
		// Counts per kind, then the coupon list (ZCouponListActivity)
		final Activity a = open(ZCoupon.class, new Intent());
		// The expected counts are computed from the store with busiType "2" for recharge cards and
		// "1" for shopping cards, so the test follows whatever cards are seeded.
		String recharge = String.valueOf(unusedCards("2")), shopping = String.valueOf(unusedCards("1"));
		waitFor(() -> text(a, R.id.id_chongzhiquan).contains(recharge) && text(a, R.id.id_gouwuquan).contains(shopping));
		click(a.getWindow().getDecorView(), R.id.lay_enterprise);
		Intent i = next(a);
		assertEquals(ZCouponListActivity.class.getName(), i.getComponent().getClassName());
		final Activity coupons = open(ZCouponListActivity.class, i);
		waitFor(() -> adapter(coupons, R.id.id_list) != null && adapter(coupons, R.id.id_list).getCount() >= 2);
	}

	@Test
	public void setAPayPasswordThenRecharge() {
		// Set a pay password without SMS
		Activity a = open(SetPayPasswordActivity.class, new Intent().putExtra("flag", "0"));
		type(a.getWindow().getDecorView(), R.id.id_modification_username, "654321");
		type(a.getWindow().getDecorView(), R.id.id_modification_pass, "654321");
		click(a.getWindow().getDecorView(), R.id.id_modification_btn);
		assertEquals(RechargeActivity_new.class.getName(), next(a).getComponent().getClassName());
		// The server keeps payPass as the typed digits.
		assertEquals("654321", server.store.user("u1001").get("payPass").getAsString());
	}

	@Test
	public void weChatResultForAPropertyOrder() {
		// WeChat comes back cancelled (the stand-in never pays); the order is asked for and shown unpaid
		WXPayEntryActivity.flag = "W";
		WXPayEntryActivity.orderNo = PropertyPayTest.createOrder(PropertyPayTest.fees("r101")).getStringExtra("orderNo");
		Activity a = open(WXPayEntryActivity.class,
				new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2));
		Intent result = next(a);
		assertEquals("error", result.getStringExtra("status"));
		assertTrue(result.getStringExtra("miaoshu").contains("未支付"));
	}

	/** The stored unused cards of the user of that kind. */
	private long unusedCards(String busiType) {
		// Counts the entries in the store's cards whose openId is "u1001", whose status is "2" and
		// whose busiType matches.
		return java.util.stream.StreamSupport.stream(server.store.list("cards").spliterator(), false)
				.map(e -> e.getAsJsonObject()).filter(c -> "u1001".equals(c.get("openId").getAsString())
						&& "2".equals(c.get("status").getAsString()) && busiType.equals(c.get("busiType").getAsString()))
				.count();
	}
}

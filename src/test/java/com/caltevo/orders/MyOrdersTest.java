/*
 * Tests the my-orders screens against a fresh backend whose store holds, besides the seed data,
 * two unpaid orders that setUp creates by calling the order endpoint directly. Tabs are opened
 * with the defaultorderflag extra and polled until they reach a row count, and rows are built
 * straight from the adapter so their click listeners run without layout. Each action is checked in
 * the store: orderFlag 3 after a cancel, 14 after confirmed receipt, 17 after a return request, a
 * deleted field after a delete, and a new shareOrders record after sharing. The SHIPPED and DONE
 * order numbers from OrdersHelper pick out the seeded orders.
 */
package com.caltevo.orders;

import static com.caltevo.orders.OrdersHelper.DONE;
import static com.caltevo.orders.OrdersHelper.SHIPPED;
import static com.caltevo.orders.OrdersHelper.confirmDialog;
import static com.caltevo.orders.OrdersHelper.orders;
import static com.caltevo.orders.OrdersHelper.rows;
import static com.caltevo.orders.OrdersHelper.start;
import static com.caltevo.orders.OrdersHelper.started;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.MyShareOrderActivity;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ReturngoodsActivity;
import com.caltevo.lymarket.ReturngoodsListActivity;
import com.caltevo.lymarket.ReturngoodsOrderDetail;
import com.caltevo.lymarket.ShopZOrderDetail;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopZPaySelectZorW_16525;
import com.caltevo.testutil.Backend;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** My orders by status, pay several together, cancel, confirm receipt, delete, detail, returns. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.loginSeedUser();
		// Two unpaid orders of the seed user (apples from the self-run seller, a sofa from another), made by the stand-in as the confirm screen asks for them;
		// the seed ships a shipped one (SHIPPED) and a done one (DONE).
		for (String wz : new String[] { "1", "5" })
			new Scanner(new URL(server.baseUrl() + "store/orderInfo.do?action=createStoreOrder&openId=u1001&addressId=1&orderJson=%5B%7B%22wzIncode%22%3A"
					+ wz + "%2C%22count%22%3A1%7D%5D").openStream()).close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Index i follows the store's order of orders(server), so 0 is the apple order and 1 the sofa
	 * order made in setUp.
	 */
	private JsonObject order(int i) {
		return orders(server).get(i);
	}

	/**
	 * Looks up any order by number in the orders collection, including the seeded SHIPPED and DONE
	 * ones.
	 */
	private JsonObject seed(String orderNo) {
		return server.store.find("orders", "orderNo", orderNo);
	}

	/** The tab's list of my orders screen opened with defaultorderflag tab, once it shows n rows. */
	private ListView tab(int tab, int n) {
		Activity a = start(ShopZOrderMainActivity.class, new Intent().putExtra("defaultorderflag", tab));
		ListView l = (ListView) a.findViewById(R.id.id_shop_z_order_alllist);
		rows(l, n);
		return l;
	}

	/** Row i of the list as its adapter binds it (listeners included). */
	private static View row(ListView l, int i) {
		// Unwrapping a HeaderViewListAdapter makes i count data rows only; with no convertView,
		// each call builds a new bound view.
		ListAdapter a = l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
		return a.getView(i, null, l);
	}

	@Test
	public void theTabsShowOrdersByStatus() {
		ListView l = tab(2, 1);
		// Tab 2 must list only the shipped order, labelled as awaiting receipt.
		assertEquals("待收货", ((TextView) row(l, 0).findViewById(R.id.id_order_pay_status)).getText().toString());
	}

	@Test
	public void ordersAndReturnsAfterRotation() {
		ActivityController<ShopZOrderMainActivity> c = Robolectric.buildActivity(ShopZOrderMainActivity.class, new Intent().putExtra("defaultorderflag", 1)).setup();
		// recreate tears the activity down and builds it again; the list must still load both
		// unpaid orders afterwards.
		c.recreate();
		rows((ListView) c.get().findViewById(R.id.id_shop_z_order_alllist), 2);
		ActivityController<ReturngoodsListActivity> r = Robolectric.buildActivity(ReturngoodsListActivity.class, new Intent()).setup();
		r.recreate();
		assertTrue(r.get().findViewById(R.id.id_shop_z_order_alllist) != null);
	}

	@Test
	public void paySeveralOrdersTogether() {
		ListView l = tab(1, 2);
		Activity a = (Activity) l.getContext();
		a.findViewById(R.id.hebingfk).performClick();
		// Merged payment with nothing selected must be refused with a toast.
		waitForToast("请选择要合并的订单");
		// Each row call builds a new view, so the selection has to be kept in the adapter's data
		// for the merge to see both orders.
		row(l, 0).findViewById(R.id.doselect).performClick();
		row(l, 1).findViewById(R.id.doselect).performClick();
		a.findViewById(R.id.hebingfk).performClick();
		Intent i = started(ShopZPaySelectZorW_16525.class);
		String datas = i.getStringExtra("datas");
		// The datas extra must carry both order numbers, so both orders go to one pay screen.
		assertTrue(datas.contains(order(0).get("orderNo").getAsString()) && datas.contains(order(1).get("orderNo").getAsString()));
		Activity p = start(ShopZPaySelectZorW_16525.class, i);
		p.findViewById(R.id.id_zhifubao_lay).performClick();
		p.findViewById(R.id.id_confim_order_btn_sucess).performClick();
		waitForToast("用户取消支付");
	}

	@Test
	public void cancelAnUnpaidOrder() {
		ListView l = tab(1, 2);
		View r = row(l, 0);
		assertEquals("付款", ((TextView) r.findViewById(R.id.id_shop_z_order_list_pay)).getText().toString());
		assertEquals("取消订单", ((TextView) r.findViewById(R.id.id_cancle_order_text)).getText().toString());
		r.findViewById(R.id.id_cancle_order_text).performClick();
		// Passing null confirms the dialog without typing anything.
		confirmDialog(null);
		waitFor(() -> order(0).get("orderFlag").getAsInt() == 3);
	}

	@Test
	public void confirmReceiptWithThePayPassword() {
		ListView l = tab(2, 1);
		row(l, 0).findViewById(R.id.id_shouhuo_order_text).performClick();
		// The wrong password must be refused first; only 123456 moves the shipped order to
		// orderFlag 14.
		confirmDialog("654321");
		waitForToast("支付密码错误");
		row(l, 0).findViewById(R.id.id_shouhuo_order_text).performClick();
		confirmDialog("123456");
		waitFor(() -> seed(SHIPPED).get("orderFlag").getAsInt() == 14);
	}

	@Test
	public void deleteADoneOrder() {
		ListView l = tab(3, 1);
		row(l, 0).findViewById(R.id.id_cancle_order_text).performClick();
		confirmDialog(null);
		// Deleting marks the done order with a deleted field instead of removing it from the
		// store.
		waitFor(() -> seed(DONE).has("deleted"));
	}

	@Test
	public void viewOneOrder() {
		String no = order(0).get("orderNo").getAsString();
		// order(0) is unpaid, so its detail must offer pay and cancel and show online payment as
		// the pay mode.
		Activity d = start(ShopZOrderDetail.class, new Intent().putExtra("myOrderNO", no).putExtra("flag", 0));
		waitFor(() -> ((TextView) d.findViewById(R.id.id_order_no)).getText().toString().equals(no));
		assertTrue(Backend.shows(d.getWindow().getDecorView(), "付款") && Backend.shows(d.getWindow().getDecorView(), "取消订单"));
		assertEquals("在线支付", ((TextView) d.findViewById(R.id.id_pay_fangshi_status)).getText().toString());
	}

	@Test
	public void shareAnOrderAndSeeItInMySharedOrders() {
		String no = DONE;
		Activity d = start(ShopZOrderDetail.class, new Intent().putExtra("myOrderNO", no));
		View share = d.findViewById(R.id.toprightbutton);
		// Polled because the share button becomes visible only once the detail has loaded for the
		// done order.
		waitFor(() -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		waitFor(() -> server.store.find("shareOrders", "orderNo", no) != null);
		ListView l = (ListView) start(MyShareOrderActivity.class, new Intent()).findViewById(R.id.id_shop_z_order_alllist);
		// The shared orders list must show two rows, with the order just shared at position 1.
		rows(l, 2);
		assertEquals("订单号:" + no, ((TextView) row(l, 1).findViewById(R.id.tv_orderNo)).getText().toString());
	}

	@Test
	public void returnGoodsForDoorPickupAndSeeTheReturn() {
		// The goods list is built by hand in the shape the return screen reads from its goods
		// extra: one apple at 12.5.
		ShopZOrderListItemBean g = new ShopZOrderListItemBean();
		g.setWzIncode(1);
		g.setWzName("苹果");
		g.setGoodsNum(1);
		g.setPrice(12.5);
		g.setIcon("shop/p1.png");
		g.setModelDes("");
		ArrayList<ShopZOrderListItemBean> goods = new ArrayList<ShopZOrderListItemBean>();
		goods.add(g);
		Activity r = start(ReturngoodsActivity.class, new Intent().putExtra("goods", goods).putExtra("orderflag", 14)
				.putExtra("postinfo", "").putExtra("no", DONE));
		// Polled until the pickup phone loads, before a courier is chosen.
		waitFor(() -> "0535-6100002".equals(((TextView) r.findViewById(R.id.p_phone)).getText().toString()));
		Spinner couriers = (Spinner) r.findViewById(R.id.kdgsspinner);
		// Courier entry 1 must switch the courier type to door pickup.
		couriers.setSelection(1);
		waitFor(() -> "悦享上门取货".equals(((TextView) r.findViewById(R.id.kdgstype)).getText().toString()));
		// The return-reason spinner must have its adapter before the request is sent.
		waitFor(() -> ((Spinner) r.findViewById(R.id.spinner)).getAdapter() != null);
		r.findViewById(R.id.sqtuihuo).performClick();
		// The return request asks for confirmation twice, and both dialogs are confirmed in turn.
		confirmDialog(null);
		confirmDialog(null);
		waitFor(() -> seed(DONE).get("orderFlag").getAsInt() == 17);
		Activity list = start(ReturngoodsListActivity.class, new Intent());
		ListView l = (ListView) list.findViewById(R.id.id_shop_z_order_alllist);
		rows(l, 1);
		View v = row(l, 0);
		assertEquals("悦享上门取货", ((TextView) v.findViewById(R.id.id_pay_yue)).getText().toString());
		// A return row keeps the pickup mode in its pay field and hides the coupon row.
		assertEquals(View.GONE, v.findViewById(R.id.id_youhuiquan).getVisibility());
		// The header count is added so the click lands on data row 0.
		l.performItemClick(v, l.getHeaderViewsCount(), 0);
		Activity d = start(ReturngoodsOrderDetail.class, started(ReturngoodsOrderDetail.class));
		TextView mode = (TextView) d.findViewById(R.id.id_pay_fangshi_status);
		waitFor(() -> mode.getText().length() > 0);
		assertEquals("在线支付", mode.getText().toString());
	}
}

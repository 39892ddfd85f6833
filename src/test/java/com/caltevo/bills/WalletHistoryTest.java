package com.caltevo.bills;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ZCoupon_new;
import com.caltevo.mywallet.CardDetailActivity;
import com.caltevo.mywallet.FlowingWaterActivity;
import com.caltevo.testutil.Backend;
import com.google.gson.Gson;

import stub.server.BackendServer;

/** P16/A20 the balance history; A21 activating an unused recharge voucher into the balance. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {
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

	@Test
	public void activateAVoucherAndSeeItInTheHistory() {
		ZCoupon_new voucher = new Gson().fromJson(server.store.find("cards", "cardId", "k2"), ZCoupon_new.class);
		Activity card = Robolectric.buildActivity(CardDetailActivity.class,
				new Intent().putExtra("flag", 10).putExtra("datas", voucher)).setup().get();
		click(card.getWindow().getDecorView(), R.id.id_modification_btn);
		waitForToast("激活成功,请到我的余额中查看");
		assertEquals(550, server.store.find("wallets", "openId", "u1001").get("commonBalance").getAsInt());
		click(card.getWindow().getDecorView(), R.id.id_modification_btn);
		waitForToast("该充值券不能激活");
		final Activity flow = Robolectric.buildActivity(FlowingWaterActivity.class).setup().get();
		final AdapterView<?> list = (AdapterView<?>) flow.findViewById(R.id.id_shop_z_order_alllist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertEquals("卡密充值 LY0002", server.store.list("walletLog").get(0).getAsJsonObject().get("remark").getAsString());
	}
}

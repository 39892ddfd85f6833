package com.caltevo.alipay;

/**
 * Pays one shop order (extras orderno, payMount, payTime) with Alipay as PayDemoActivity does, then checks
 * store/orderInfo.do queryOrderInfoByOrderNo: orderFlag above 0 is paid.
 */
public class ShopPayDemoActivity extends PayDemoActivity {

	@Override
	protected void paid(boolean success) {
		check(success ? "对账中" : "未支付");
	}

	@Override
	protected void check(String unpaid) {
		check("store/orderInfo.do", "orderFlag", "1", unpaid);
	}
}

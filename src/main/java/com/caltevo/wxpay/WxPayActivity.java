package com.caltevo.wxpay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.utils.ToastUtil;

/**
 * Hands the prepared WeChat payment (util.Constants, appId as the intent data) to WeChat; WeChat's answer comes
 * back to WXPayEntryActivity. The WeChat stand-in reaches no WeChat app, so the payment stays unpaid here.
 */
public class WxPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, getIntent().getDataString());
		ToastUtil.show(this, "未能打开微信支付");
		finish();
	}
}

package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call (no registry serves it); Alipay is never reached, so
 * every payment ends unpaid with Alipay's "user cancelled" result.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}

/*
 * Runs one order through Alipay and opens the result screen. onCreate asks the server for the
 * signed order string, runs PayTask on a worker thread and posts the outcome to paid on the main
 * thread. paid either records the payer first or goes straight to check, and check opens
 * PayResultCommonActivity and finishes. Every request goes through get: status 0 hands "obj" to a
 * Reply, anything else shows a toast and finishes. ShopPayDemoActivity overrides paid and
 * check(String) to reuse this flow.
 */
package com.caltevo.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

/**
 * Pays a property order (extras orderno, payMount, payTime, dizhi) with Alipay: fetches the signed order string
 * (PaymentCommonAction.do queryBankSignInfo, chargeFlag Z), runs PayTask, then (after "9000" records the payer)
 * asks for the order's state and opens PayResultCommonActivity.
 */
public class PayDemoActivity extends Activity {
	/**
	 * Read once from the intent; payTime may be null, and check then falls back to today's date.
	 */
	protected String orderNo, payMount, payTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderNo = getIntent().getStringExtra("orderno");
		payMount = getIntent().getStringExtra("payMount");
		payTime = getIntent().getStringExtra("payTime");
		RequestParams params = new RequestParams();
		params.put("action", "queryBankSignInfo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		params.put("chargeFlag", "Z");
		params.put("_v", "1.4");
		get("PaymentCommonAction.do", params, new Reply() {
			void ok(JSONObject obj) throws Exception {
				final String payInfo = obj.getString("signAllString");
				// PayTask.pay blocks until Alipay returns, so it runs off the main thread.
				new Thread() {
					public void run() {
						final PayResult result = new PayResult(new PayTask(PayDemoActivity.this).pay(payInfo));
						// The outcome goes back to the main looper because paid starts requests,
						// shows toasts and opens activities.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// Only the status "9000" counts as success; any other status, or
								// "" when the raw result is null, goes down the unpaid path.
								paid(TextUtils.equals(result.getResultStatus(), "9000"));
							}
						});
					}
				}.start();
			}
		});
	}

	/** After Alipay: a success first records the payer of the property order; then the order state decides. */
	protected void paid(boolean success) {
		if (!success) {
			// "未支付" is the text shown only if the order query also finds the order unpaid.
			check("未支付");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		get("propertyPayAction.do", params, new Reply() {
			void ok(JSONObject obj) {
				// The payer is recorded, but the order may not be settled yet, so the unpaid text
				// becomes "对账中".
				check("对账中");
			}
		});
	}

	/** Queries the property order: flowFlg above 0 is paid, else the result shows unpaid. */
	protected void check(String unpaid) {
		// For property orders the field flowFlg decides, and "0" is passed on as the result
		// screen's flag.
		check("propertyPayAction.do", "flowFlg", "0", unpaid);
	}

	protected void check(String path, final String field, final String flag, final String unpaid) {
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		get(path, params, new Reply() {
			void ok(JSONObject obj) {
				// optInt gives 0 for a missing or non-numeric field, so such a reply counts as
				// unpaid.
				boolean done = obj.optInt(field) > 0;
				Intent i = new Intent(PayDemoActivity.this, PayResultCommonActivity.class);
				i.putExtra("bianhao", orderNo);
				i.putExtra("status", done ? "success" : "error");
				// With no payTime extra, today's date is formatted with the yyyy年MM月dd日 pattern.
				i.putExtra("time", payTime != null ? payTime : new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
				i.putExtra("jine", payMount);
				i.putExtra("flag", flag);
				i.putExtra("miaoshu", done ? "已付款" : unpaid);
				startActivity(i);
				// Finishing here means back from the result screen does not return to this screen,
				// which has no view.
				finish();
			}
		});
	}

	/**
	 * All three requests share this helper, so every path ends either in a Reply or in finish.
	 */
	private void get(String path, RequestParams params, final Reply reply) {
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int code, Header[] headers, byte[] body) {
				try {
					JSONObject o = new JSONObject(new String(body));
					if (o.getInt("status") == 0) {
						// ok runs inside the try, so an exception from a Reply, including a null
						// obj, shows the JSON toast and then finishes.
						reply.ok(o.optJSONObject("obj"));
						return;
					}
					// A rejected request shows the server's msg, or "支付失败" when there is none.
					ToastUtil.show(PayDemoActivity.this, o.optString("msg", "支付失败"));
				} catch (Exception e) {
					ToastUtil.show(PayDemoActivity.this, "json解析异常");
				}
				// Reached only after a non-zero status or an exception; a successful Reply returns
				// above and decides when to finish.
				finish();
			}

			public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
				ToastUtil.show(PayDemoActivity.this, "连接服务器失败");
				finish();
			}
		});
	}

	/**
	 * One callback per request step; ok may throw because get catches everything it raises.
	 */
	abstract static class Reply {
		abstract void ok(JSONObject obj) throws Exception;
	}
}

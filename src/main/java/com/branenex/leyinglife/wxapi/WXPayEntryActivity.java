/*
 * Receives the WeChat payment callback, keeps a progress dialog up for two seconds, then asks the
 * app server for the order's payment state and opens PayResultCommonActivity with the outcome.
 * onCreate and onNewIntent hand the intent to the SDK, which calls onResp. onResp stores the
 * response and schedules a timer that posts message 1 to the handler on the main thread. The
 * handler picks a query by the static flag and the SDK errCode: W uses the property-payment
 * endpoint, while G and C use the store order endpoint with different actions. Each query launches
 * the result screen and closes the tracked screens, or sends the user to Login when the server
 * returns status 900.
 */
package com.branenex.leyinglife.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Constants;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so the SDK can deliver the request and response objects it decodes
 * from the launching intent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    /**
     * Static state that this class reads but never assigns, so the values in place when the timer
     * fires decide everything. flag picks the endpoint, orderNo is sent and shown, and payTime,
     * payMount, moneyPaper, moneypoint and flagStatus are only copied into result-screen extras.
     */
    public static int flagStatus = 100;
    public static double moneyPaper = 0.00;
    public static double moneypoint = 0.00;
    public static String orderNo = "";
    public static String dizhi = "";
    public static String payTime = "";
    public static String payMount = "";
    public static String flag = "";
	/**
	 * Held per screen and made in onCreate, so each screen's handler dismisses its own dialog.
	 */
	private ProgressDialog pd;
	
	/**
	 * Last response passed to onResp. It is assigned before the timer is scheduled, so message 1
	 * never reaches the handler before this is set.
	 */
	private BaseResp myresp;
	
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; any other message is ignored.
			switch (msg.what) {
			case 1:
				
				// The dialog is dismissed before branching, so it closes even when no branch below
				// matches. Examples are an unknown flag, or an errCode other than 0, -1 or -2.
				pd.dismiss();
				
				// In the WeChat SDK, errCode 0 is success, -1 is an error and -2 is a user cancel.
				// Every outcome still queries the server, passing a result label that the query
				// uses only when the server does not yet report the order as paid.
				if (flag.equals("W")) {
					if (myresp.errCode == 0) {
						if (!orderNo.equals("")) {
							// For W, a success first records the payer through updatepayerxx,
							// which then runs getStatusOrder itself. An empty order number skips
							// both calls and leaves this screen open.
							updatepayerxx(orderNo);
						}
					} else if (myresp.errCode == -1) {
						Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						
						getStatusOrder(orderNo, "支付失败");
						
					} else if (myresp.errCode == -2) {
						Toast.makeText(WXPayEntryActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
						getStatusOrder(orderNo, "用户取消支付");
					}
				} else if (flag.equals("G")) {
					if (myresp.errCode == 0) {
						if (!orderNo.equals("")) {
							getStatusOrderG(orderNo, "支付成功");
						}
					} else if (myresp.errCode == -1) {
						Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						getStatusOrderG(orderNo, "支付失败");
					} else if (myresp.errCode == -2) {
						Toast.makeText(WXPayEntryActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
						getStatusOrderG(orderNo, "用户取消支付");
					}
				} else if (flag.equals("C")) {
					if (myresp.errCode == 0) {
						if (!orderNo.equals("")) {
							getStatusOrderC(orderNo, "支付成功");
						}
					} else if (myresp.errCode == -1) {
						Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						getStatusOrderC(orderNo, "支付失败");
					} else if (myresp.errCode == -2) {
						Toast.makeText(WXPayEntryActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
						getStatusOrderC(orderNo, "用户取消支付");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        // Creates the SDK handle with the app id. handleIntent decodes the launching intent and,
        // for a response, calls onResp on this instance.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

        api.handleIntent(getIntent(), this);
        
        // pd is created after handleIntent, but onResp only schedules a delayed message, so pd is
        // set before the handler dismisses it.
        pd = new ProgressDialog(this);
		pd.setMessage("支付结果确认中...");
		pd.setIndeterminate(true);
		// The dialog is not cancelable, and message 1 is its only dismissal. A response whose type
		// is not 5 therefore leaves it showing.
		pd.setCancelable(false);
		pd.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. handleIntent then replaces
        // myresp and schedules another timer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests are ignored; only responses drive this screen.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		myresp = resp;
		
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			
			
			// A daemon timer, so its thread does not keep the process alive. The task posts
			// message 1 through the handler so that the UI work runs on the main thread, then
			// cancels its own timer because it runs only once.
			final Timer t = new Timer(true);
			TimerTask tt = new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					t.cancel();
				}
			};
			// The 2000 ms delay keeps the dialog up for at least two seconds before the server is
			// asked.
			t.schedule(tt, 2000);
			
		}
	}
	
	/**
	 * Sends a GET to propertyPayAction.do with action updateProperTyOrderPayer, the user's openId
	 * and the order number. Status 0 chains into getStatusOrder with the success label. Status 900
	 * finishes this screen and opens Login. Any other status, or a transport failure, only shows a
	 * toast and leaves this screen open.
	 */
	private void updatepayerxx(final String orderNo){
			
			String path = "propertyPayAction.do";
			RequestParams params = new RequestParams();
			params.put("action", "updateProperTyOrderPayer");
			params.put("openId", MyApp.currentUser.getOpenID());
			params.put("orderNo", orderNo);
			
			
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res=new String(arg2);
					// An empty body shows the server-error toast. Unparsable JSON is printed in
					// the catch and nothing else happens.
					if (res.equals("")) {
						ToastUtil.show(WXPayEntryActivity.this, "服务器错误");
					}else{
						try {
							JSONObject jsonObject=new JSONObject(res);
							int status=jsonObject.getInt("status");
							if (status == 0) {
								getStatusOrder(orderNo, "支付成功");
								
							}else if (jsonObject.getInt("status") == 900) {
								WXPayEntryActivity.this.finish();
								Intent i = new Intent();
								i.setClass(WXPayEntryActivity.this, Login.class);
								startActivity(i);
							}else{
								ToastUtil.show(WXPayEntryActivity.this, "更新缴费订单支付人信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.show(WXPayEntryActivity.this, "更新缴费订单支付人信息失败");
				}
			});
		}
		
	/**
	 * Queries propertyPayAction.do with action queryOrderInfoByOrderNo and routes by obj.flowFlg.
	 * A value above zero means the server has recorded the payment. Otherwise, the result label
	 * from the caller decides between a reconciling success screen and an error screen.
	 */
	private void getStatusOrder(String orderNo, final String result) {
		
		final String orderNos = orderNo;
		
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNos);
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (res.equals("")) {
					ToastUtil.show(WXPayEntryActivity.this, "服务器错误");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						
						int status = jsonObject.getInt("status");
						if (status == 0) {
							String flowFlg = jsonObject.getJSONObject("obj").getString("flowFlg");
							// The amount shown comes from the server's orderAmount, a double
							// turned into text, so 12.5 becomes "12.5" and 100 becomes "100.0".
							// The G and C queries show the static payMount instead.
							String totalAmount = jsonObject.getJSONObject("obj").getDouble("orderAmount")+"";

							if (Integer.parseInt(flowFlg) > 0) {
								ToastUtil.show(WXPayEntryActivity.this, "记录支付成功");
								
								Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
								// The extras use the static orderNo. The parameter is used only in
								// the request.
								intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
								intent.putExtra("status", "success");
								intent.putExtra("time", payTime);
								intent.putExtra("jine", totalAmount);
								// Set to "0" here, "1" in getStatusOrderG and "2" in
								// getStatusOrderC, marking which query built the intent.
								intent.putExtra("flag", "0");
								intent.putExtra("miaoshu", "已付款");
					    		startActivity(intent);
					    		// Finishes each activity in MyApp.activities whose class name does
					    		// not contain RechargeActivity_new, then this screen, so the
					    		// tracked screens close behind the result screen.
					    		for(int i=0;i<MyApp.activities.size();i++) {  
					    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
					    				MyApp.activities.get(i).finish();
					    			}
						        }  
					    		WXPayEntryActivity.this.finish();
					    		
							} else {
								// The server has not marked the order paid. If the SDK reported
								// success, the user is told the charge went through and the screen
								// shows the reconciling text. A failure or cancel label produces
								// the error screen with an empty time.
								if (result.equals("支付成功")) {
									Toast.makeText(WXPayEntryActivity.this, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！", Toast.LENGTH_LONG).show();
									
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "success");
									intent.putExtra("time", payTime);
									intent.putExtra("jine", totalAmount);
									intent.putExtra("flag", "0");
									intent.putExtra("miaoshu", "对账中");
						    		startActivity(intent);
						    		for(int i=0;i<MyApp.activities.size();i++) {  
						    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
						    				MyApp.activities.get(i).finish();
						    			}
							        }  
						    		WXPayEntryActivity.this.finish();
								} else {
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "error");
									intent.putExtra("time", "");
									intent.putExtra("jine", totalAmount);
									intent.putExtra("flag", "0");
									// The cancel label gives a more specific unpaid text than a
									// plain failure.
									if (result.contains("用户取消支付")) {
										intent.putExtra("miaoshu", "未支付-用户取消支付");
									} else {
										intent.putExtra("miaoshu", "未支付");
									}
						    		startActivity(intent);
									ToastUtil.show(WXPayEntryActivity.this, "支付失败");
									WXPayEntryActivity.this.finish();
								}
							}
						} else if (jsonObject.getInt("status") == 900) {
							WXPayEntryActivity.this.finish();
							Intent i = new Intent();
							i.setClass(WXPayEntryActivity.this, Login.class);
							startActivity(i);
						} else {
							ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure only shows a toast. The dialog is already dismissed, so the
				// user stays on this screen.
				ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
			}
		});
		
	}
	
	/**
	 * 查商城总订单的支付状态和结果
	 * @param orderNo
	 * @param result
	 */
	private void getStatusOrderG(String orderNo, final String result) {
		
		final String orderNos = orderNo;
		
		// Unlike the other queries, this one sends the total order number under totalOrderNo, adds
		// "_v" 1.30 to the params and calls MyApp.addheader() before sending.
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryTotalOrderPayStatus");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("totalOrderNo", orderNos);
		params.put("_v", 1.30);
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (res.equals("")) {
					ToastUtil.show(WXPayEntryActivity.this, "服务器错误");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						
						int status = jsonObject.getInt("status");
						if (status == 0) {

							// Here the paid marker is obj.orderFlag rather than flowFlg, and a
							// value above zero opens the paid screen.
							String flowFlg = jsonObject.getJSONObject("obj").getString("orderFlag");
							String addressStr = "";
							if (jsonObject.getJSONObject("obj").toString().contains("orderAddress") && !jsonObject.getJSONObject("obj").getString("orderAddress").equals("null") && !jsonObject.getJSONObject("obj").getString("orderAddress").equals("")) {
								JSONObject addressobject = jsonObject.getJSONObject("obj").getJSONObject("orderAddress");
								addressStr = addressobject.getString("provinceName")+addressobject.getString("cityName")+addressobject.getString("areaName")+addressobject.getString("addressDetail");
							}

							if (Integer.parseInt(flowFlg) > 0) {
								Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
								// Only the paid and reconciling branches pass moneyPoint and
								// moneyPaper; the error branch below omits them.
								intent.putExtra("moneyPoint", moneypoint);
								intent.putExtra("moneyPaper", moneyPaper);
								intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
								intent.putExtra("status", "success");
								intent.putExtra("time", payTime);
								// The amount is the static payMount, not a value from the reply.
								intent.putExtra("jine", payMount);
								intent.putExtra("flag", "1");
								intent.putExtra("miaoshu", "已付款");
					    		startActivity(intent);
					    		int ss = MyApp.activities.size();
					    		for(int i=0;i<ss;i++) {  
					    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
					    				MyApp.activities.get(i).finish();
					    			}
						        }  
					    		WXPayEntryActivity.this.finish();
					    		
							} else {
								// As in getStatusOrder, the caller's label decides the outcome
								// when the order is not yet marked paid: the success label gives
								// the reconciling screen, and anything else gives the error
								// screen.
								if (result.equals("支付成功")) {
									Toast.makeText(WXPayEntryActivity.this, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！", Toast.LENGTH_LONG).show();
									
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("moneyPoint", moneypoint);
									intent.putExtra("moneyPaper", moneyPaper);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "success");
									intent.putExtra("time", payTime);
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "1");
									intent.putExtra("miaoshu", "对账中");
						    		startActivity(intent);
						    		for(int i=0;i<MyApp.activities.size();i++) {  
						    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
						    				MyApp.activities.get(i).finish();
						    			}
							        }  
						    		for(int i=0;i<MyApp.activities.size();i++) {  
						    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
						    				MyApp.activities.get(i).finish();
						    			}
							        }  
						    		WXPayEntryActivity.this.finish();
								} else {
									// Unlike getStatusOrder and getStatusOrderC, this error branch
									// shows no extra toast. The handler has already shown one for
									// -1 and -2.
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "error");
									intent.putExtra("time", "");
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "1");
									// A cancel label maps to the more specific unpaid-by-cancel
									// text.
									if (result.contains("用户取消支付")) {
										intent.putExtra("miaoshu", "未支付-用户取消支付");
									} else {
										intent.putExtra("miaoshu", "未支付");
									}
						    		startActivity(intent);
									WXPayEntryActivity.this.finish();
								}
							}
						} else if (jsonObject.getInt("status") == 900) {
							WXPayEntryActivity.this.finish();
							Intent i = new Intent();
							i.setClass(WXPayEntryActivity.this, Login.class);
							startActivity(i);
						} else {
							ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure only shows a toast and leaves this screen open.
				ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
			}
		});
		
	}
	
	/**
	 * 查商城订单的支付状态和结果
	 * @param orderNo
	 * @param result
	 */
	private void getStatusOrderC(String orderNo, final String result) {
		
		// Uses the same endpoint as getStatusOrderG, but with action queryOrderInfoByOrderNo keyed
		// by orderNo, no version param and no addheader call.
		final String orderNos = orderNo;
		
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNos);
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (res.equals("")) {
					ToastUtil.show(WXPayEntryActivity.this, "服务器错误");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// The same orderFlag marker as getStatusOrderG decides between the
							// paid screen and the label-driven branches.
							String flowFlg = jsonObject.getJSONObject("obj").getString("orderFlag");
							if (Integer.parseInt(flowFlg) > 0) {
								Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
								// Every branch here passes the static flagStatus, whose initial
								// value is 100, alongside flag "2".
								intent.putExtra("flagStatus", flagStatus);
								intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
								intent.putExtra("status", "success");
								intent.putExtra("time", payTime);
								intent.putExtra("jine", payMount);
								intent.putExtra("flag", "2");
								intent.putExtra("miaoshu", "已付款");
					    		startActivity(intent);
					    		int ss = MyApp.activities.size();
					    		for(int i=0;i<ss;i++) {  
					    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
					    				MyApp.activities.get(i).finish();
					    			}
						        }  
					    		WXPayEntryActivity.this.finish();
					    		
							} else {
								// With the success label, the order is shown as reconciling rather
								// than paid. Other labels fall through to the error screen.
								if (result.equals("支付成功")) {
									Toast.makeText(WXPayEntryActivity.this, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！", Toast.LENGTH_LONG).show();
									
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("flagStatus", flagStatus);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "success");
									intent.putExtra("time", payTime);
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "2");
									intent.putExtra("miaoshu", "对账中");
						    		startActivity(intent);
						    		for(int i=0;i<MyApp.activities.size();i++) {  
						    			if (!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
						    				MyApp.activities.get(i).finish();
						    			}
							        }  
						    		WXPayEntryActivity.this.finish();
								} else {
									// The error screen gets an empty time and the static payMount.
									// A toast follows the launch, and then this screen finishes
									// without closing the other tracked screens.
									Intent intent = new Intent(WXPayEntryActivity.this, PayResultCommonActivity.class);
									intent.putExtra("flagStatus", flagStatus);
									intent.putExtra("bianhao", WXPayEntryActivity.orderNo);
									intent.putExtra("status", "error");
									intent.putExtra("time", "");
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "2");
									if (result.contains("用户取消支付")) {
										intent.putExtra("miaoshu", "未支付-用户取消支付");
									} else {
										intent.putExtra("miaoshu", "未支付");
									}
						    		startActivity(intent);
									ToastUtil.show(WXPayEntryActivity.this, "支付失败");
									WXPayEntryActivity.this.finish();
								}
							}
						} else if (jsonObject.getInt("status") == 900) {
							// Status 900 finishes this screen before starting Login.
							WXPayEntryActivity.this.finish();
							Intent i = new Intent();
							i.setClass(WXPayEntryActivity.this, Login.class);
							startActivity(i);
						} else {
							ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure only shows a toast; no result screen is opened.
				ToastUtil.show(WXPayEntryActivity.this, "订单状态查询失败");
			}
		});
		
	}
	
}

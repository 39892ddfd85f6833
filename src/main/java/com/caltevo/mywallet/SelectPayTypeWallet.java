/*
 * Lets the user pick a payment channel for an existing order and pay it. initView reads orderNo,
 * payMount and flagStatus from the launching Intent and wires the rows, and onClick records the
 * choice in flag. On confirm, WeChat fetches signing data from the server and hands it through
 * static fields to WxPayActivity. Alipay fetches a server-signed order string and runs PayTask on
 * a worker thread. The Alipay result is posted back to mHandler on the main thread, which calls
 * getStatusOrder (after a delay or at once) to ask the server whether the order was paid and open
 * PayResultCommonActivity with the outcome.
 */
package com.caltevo.mywallet;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.branenex.leyinglife.R;
import com.branenex.leyinglife.wxapi.WXPayEntryActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.alipay.PayResult;
import com.caltevo.alipay.SignUtils;
import com.caltevo.fragment.PayFail;
import com.caltevo.fragment.PaySuccess;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Constants;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.wxpay.WxPayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayTypeWallet extends ParentActivity {
	// 商户PID
	private String PARTNER;
	// 商户收款账号
	private String SELLER;
	// 商户私钥
	private String RSA_PRIVATE;
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC37HABN+/L9L2ZoOpKcHaLgplx2FTIaOHORWraUnwHPCUwz1W/boEETDoYSkVbstadBWIEgVZoDWWbHsOJ+tJbcbfQVIvjog7f5IWehkyDt5XciHPCCWovTlIJZpNNGgbThMrVXKMH2N1Hci47BA2Xf6R76WEQSG+v6ex+01yaWQIDAQAB";
	/**
	 * Used by getOrderInfo as notify_url; it, PARTNER, SELLER and RSA_PRIVATE feed only the
	 * locally built order in pay(), not the server-signed path through pay_new.
	 */
	private String NOTIFYURL; // 通知回调地址
	/**
	 * Selected channel: 0 none yet, 1 WeChat, 2 Alipay, 3 UnionPay; set by the row clicks and read
	 * when the confirm button is pressed.
	 */
	private int flag = 0;
	ImageView mImageViewWX, mImageViewZFB, mImageViewYL;
	RelativeLayout mLayoutWX, mLayoutYL, mLayoutZFB;
	/**
	 * What code tagging an Alipay result message to mHandler and also the delayed message to
	 * yshandler; the two are separate handlers, so sharing the value does not clash.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String payMount;
	private TextView sumMoney;
	private String orderNo;
	private TextView xuzhifuMoney, xuzhifuText;
	private Button buttonSucess, buttonConfim;
	/**
	 * payTime is set in initView to the current date; both values are copied into
	 * WXPayEntryActivity before the WeChat screen starts.
	 */
	private String payTime,dizhi;
	/**
	 * Passed through unchanged to the WeChat screen and to every result Intent; defaults to 100
	 * when the launching Intent has no "flagStatus" extra.
	 */
	private int flagStatus = 100;
	/**
	 * Shown by mHandler after a "9000" result and dismissed by yshandler two seconds later, just
	 * before the order status query.
	 */
	private ProgressDialog pd;
	private FragmentManager fm;
	PaySuccess paySuccess = new PaySuccess();
	PayFail failFragment = new PayFail();

	@Override
	public void onClick(View v) {
		// Row clicks only change the selection; the confirm button acts on the last selection, so
		// choosing a row before confirming is the expected order. A click on buttonConfim reaches
		// default and does nothing.
		switch (v.getId()) {
		// 确认支付按钮
		case R.id.id_confim_order_btn_sucess:
			// Alipay passes "Z" as chargeFlag to confimInfo, while getkeyData sends "W", so the
			// server tells the two channels apart by that flag.
			if (flag == 2) {// 支付宝区域
				confimInfo("Z", v);
			} else if (flag == 0) {// 未选择支付方式
				ToastUtil.show(this, "请选择支付方式");
			} else if (flag == 1) {// 微信支付
				getkeyData();
			} else if (flag == 3) {// 银联
				ToastUtil.show(this, "暂不支持！敬请期待");
			}
			break;
		case R.id.id_wx_lay:// 微信专区
			// Each row first clears all three check marks, so exactly one shows as checked after
			// any row click.
			setDefaultUIStatus();
			mImageViewWX.setImageResource(R.drawable.checked);
			flag = 1;
			break;
		case R.id.id_zhifubao_lay:
			setDefaultUIStatus();
			mImageViewZFB.setImageResource(R.drawable.checked);
			flag = 2;
			break;
		case R.id.id_yl_lay:
			setDefaultUIStatus();
			mImageViewYL.setImageResource(R.drawable.checked);
			flag = 3;
			break;
		default:
			break;
		}
	}

	// 微信支付方式获取key数据
		private void getkeyData() {
			// The dialog opened here is closed on every path of the callbacks below, including
			// empty body, each status, JSON errors and network failure.
			MyApp.showDialog(this);
			String path = "";
			RequestParams params = new RequestParams();
			path = "PaymentCommonAction.do";
			try {
				// Action and orderNo go through URLEncoder first; if encoding throws, the
				// exception is only printed and the request is still sent with whatever params
				// were added.
				params.put("action",
						URLEncoder.encode("queryBankSignInfo", "utf-8"));
				params.put("orderNo", URLEncoder.encode(orderNo, "utf-8"));
				params.put("chargeFlag", "W");
				params.put("_v", "1.4");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String response = new String(arg2);
							// An empty body is treated as a server fault: the dialog closes and a
							// toast asks the user to retry.
							if (response.equals("")) {
								MyApp.closeDialog();
								ToastUtil.show(SelectPayTypeWallet.this,
										"服务器连接错误，请重试");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(response);
									int status = jsonObject.getInt("status");
									// Status 0 must carry an "obj" with all six WeChat fields; a
									// missing one throws JSONException, which the catch below
									// handles by only closing the dialog.
									if (status == 0) {// 获取支付签名数据成功
										String timestamp = jsonObject.getJSONObject(
												"obj").getString("timestamp");
										String sign = jsonObject.getJSONObject("obj")
												.getString("sign");
										String appId = jsonObject.getJSONObject("obj")
												.getString("appId");
										String nonceStr = jsonObject.getJSONObject(
												"obj").getString("nonceStr");
										String prepayId = jsonObject.getJSONObject(
												"obj").getString("prepayId");
										String partner = jsonObject.getJSONObject("obj")
												.getString("partner");
										// These static fields are the hand-off to WxPayActivity
										// and WXPayEntryActivity, which run after this activity
										// finishes, so they are written before startActivity.
										Constants.APP_ID = appId;
										Constants.MCH_ID = partner;
										Constants.timestamp = timestamp;
										Constants.prepayId = prepayId;
										Constants.sign = sign;
										Constants.nonceStr = nonceStr;
										// "C" is the flag this screen sets for WXPayEntryActivity;
										// the order details are copied so the entry screen can
										// build its result without this activity.
										WXPayEntryActivity.flag = "C";
										WXPayEntryActivity.orderNo = orderNo;
										WXPayEntryActivity.dizhi = dizhi;
										WXPayEntryActivity.payMount = payMount;
										WXPayEntryActivity.payTime = payTime;
										WXPayEntryActivity.flagStatus = flagStatus;
										Intent i = new Intent();
										i.setClass(SelectPayTypeWallet.this,
												WxPayActivity.class);
										// The Intent also carries the app id as its data Uri.
										Uri uri = Uri.parse(Constants.APP_ID);
										i.setData(uri);
										startActivity(i);
										MyApp.closeDialog();
										finish();
									} else if (jsonObject.getInt("status") == 900) {
										MyApp.closeDialog();
										finish();
										Intent i = new Intent();
										i.setClass(SelectPayTypeWallet.this,
												Login.class);
										startActivity(i);
									} else {
										MyApp.closeDialog();
										ToastUtil.show(SelectPayTypeWallet.this, "失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									MyApp.closeDialog();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							MyApp.closeDialog();
						}
					});
		}

	// 确定支付按钮点击进行操作
	private void confimInfo(final String type, final View v) {
		// Asks the server for the complete, already-signed Alipay order string for orderNo; the
		// result goes straight to pay_new, so no local signing happens on this path.
		String path = "PaymentCommonAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryBankSignInfo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		// type is the chargeFlag, "Z" from the Alipay branch of onClick.
		params.put("chargeFlag", type);
		params.put("_v", "1.4");
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						// An empty body is ignored here with no toast and no further call.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									// signAllString is handed to PayTask as it stands, so it must
									// already be the full signed order string.
									String mykey = jsonObject.getJSONObject("obj")
											.getString("signAllString");
									pay_new(v, mykey);
									break;
								// 900 is handled as in the other requests: close this screen and
								// open Login.
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(SelectPayTypeWallet.this, Login.class);
									startActivity(i);
									break;
								default:
									ToastUtil.show(mycontext, "失败");
									break;
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析错误");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(mycontext, "访问失败");
					}
				});
	}

	// 延时结束dialog后查询订单状态
	final Handler yshandler = new Handler() {
		// Receives the message posted by the timer from mHandler's "9000" branch; it runs on the
		// main thread, which is why the dialog can be dismissed here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				pd.dismiss();// 执行后结束dialog
				// Passing "支付成功" makes getStatusOrder show the pending-reconciliation screen if
				// the server has no payment record yet.
				getStatusOrder(orderNo, "支付成功");
				break;
			}
		};
	};

	/**
	 * 支付宝支付结果回调
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay, which PayResult splits into
				// its result and status parts.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					pd.show();// 显示支付结果确认中
					// A daemon Timer delays the status query by 2000 ms; the task posts to
					// yshandler instead of touching the dialog from the timer thread.
					final Timer timer = new Timer(true);
					TimerTask task = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = SDK_PAY_FLAG;
							yshandler.sendMessage(message);
							// Cancelling after the single run ends the timer's thread.
							timer.cancel();
						}
					};
					timer.schedule(task, 2000);// 2秒后结束对话框
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// For "8000" the screen only toasts and does not query the order, so the
						// user stays here.
						Toast.makeText(mycontext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(mycontext, "用户取消支付", Toast.LENGTH_SHORT)
									.show();
							// Cancel and failure both query the server, since it may still have
							// recorded payment; the text passed decides the description shown when
							// it has not.
							getStatusOrder(orderNo, "用户取消支付");
						} else {
							Toast.makeText(mycontext, "支付失败", Toast.LENGTH_SHORT)
									.show();
							getStatusOrder(orderNo, "支付失败");
						}
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mycontext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
	private ListView listView = null;

	/**
	 * pay 支付方法
	 * 
	 * @param v
	 */
	public void pay(View v) {
		// 订单
		String orderInfo = getOrderInfo("余额充值 " + orderNo, "乐盈生活充值",
				payMount);
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// Only the sign value is URL-encoded; orderInfo goes into payInfo as built. If encoding
		// throws, the unencoded signature is used.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
		// returns through mHandler to the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SelectPayTypeWallet.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 使用后台返回的已签名订单信息调用支付宝支付
	 * 
	 * @param v
	 */
	public void pay_new(View v, String mykey) {
		// The server-signed string is the whole payInfo; unlike pay(), nothing is appended to it.
		final String payInfo = mykey;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SelectPayTypeWallet.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with RSA_PRIVATE via SignUtils; the returned raw signature is then URL-encoded by
		// pay().
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign pair, so payInfo ends with sign_type="RSA".
		return "sign_type=\"RSA\"";
	}

	// 更新缴费订单支付人信息
	private void updatepayerxx(String order) {
		// Sends updateProperTyOrderPayer for the given order with the user's openId; status 0
		// needs no further action, 900 leads to Login, other statuses toast, and a network failure
		// is silent.
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil.show(mycontext, "服务器错误");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {

								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(SelectPayTypeWallet.this,
											Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(mycontext, "更新缴费订单支付人信息失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	// 支付完成后查询状态
	private void getStatusOrder(String order, final String result) {
		// Looks up the order on the server after an Alipay result and picks the result screen.
		// result is one of the texts mHandler passes: "支付成功", "用户取消支付" or "支付失败".
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil.show(mycontext, "服务器错误");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if(status==0){
									String flowFlg = jsonObject.getJSONObject("obj").getString("orderFlag");
									// orderFlag above 0 means the server has recorded payment, so
									// "已付款" is shown whatever result says; for example orderFlag
									// "1" gives success even after a 6001 cancel.
									if(Integer.parseInt(flowFlg)>0){//对账-有支付结果 返回结果
										Intent intent = new Intent(mycontext, PayResultCommonActivity.class);
										intent.putExtra("flagStatus", flagStatus);
										intent.putExtra("bianhao", orderNo);
										intent.putExtra("status", "success");
										intent.putExtra("time", payTime);
										intent.putExtra("jine", payMount);
										intent.putExtra("flag", "2");
										intent.putExtra("miaoshu", "已付款");
										startActivity(intent);
										// Every tracked activity except those whose class name
										// contains "RechargeActivity_new" is finished, leaving the
										// recharge page beneath the result screen.
										int temp = MyApp.activities.size();//获取栈中的数量
										for(int i=0;i<temp;i++){
											if(!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")){//除开充值页面不关闭
												MyApp.activities.get(i).finish();}
										}
										finish();
									}else{
										//没有支付结果
										if (result.equals("支付成功")) {
											// Alipay reported "9000" but the server has no record
											// yet, so success is shown with "对账中" and the same
											// activities are closed as above.
											Toast.makeText(mycontext, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！",
													Toast.LENGTH_LONG).show();
											Intent intent = new Intent(mycontext, PayResultCommonActivity.class);
											intent.putExtra("flagStatus", flagStatus);
											intent.putExtra("bianhao", orderNo);
											intent.putExtra("status", "success");
											intent.putExtra("time", payTime);
											intent.putExtra("jine", payMount);
											intent.putExtra("flag", "2");
											intent.putExtra("miaoshu", "对账中");
											startActivity(intent);
											for(int i=0;i<MyApp.activities.size();i++){
												if(!MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")){//除开充值页面不关闭
													MyApp.activities.get(i).finish();}
											}
											finish();
										} else {//支付失败
											// Not paid: the result screen gets status "error" and
											// an empty time, and only this activity finishes, so
											// earlier screens stay.
											Intent intent = new Intent(mycontext, PayResultCommonActivity.class);
											intent.putExtra("flagStatus", flagStatus);
											intent.putExtra("bianhao", orderNo);
											intent.putExtra("status", "error");
											intent.putExtra("time", "");
											intent.putExtra("jine", payMount);
											intent.putExtra("flag", "2");
											// "用户取消支付" comes from the 6001 branch; any other
											// failure text gets the plain "未支付".
											if(result.contains("用户取消支付")){
												intent.putExtra("miaoshu", "未支付-用户取消支付");
											}else{
												intent.putExtra("miaoshu", "未支付");
											}
											startActivity(intent);
											ToastUtil.show(mycontext, "支付失败");
											finish();
										}
									}
								}else if(jsonObject.getInt("status")==900){
									finish();
									Intent i = new Intent();
									i.setClass(SelectPayTypeWallet.this,
											Login.class);
									startActivity(i);
								}else{
									ToastUtil.show(mycontext, "订单状态查询失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(mycontext, "订单状态查询失败");
					}
				});
	}

	/**
	 * 商户订单号
	 */
	public String getOutTradeNo() {
		// The order number from the launching Intent doubles as out_trade_no in getOrderInfo.
		return orderNo;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + NOTIFYURL + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// The result is key="value" pairs joined by &, in the order written; for example, subject
		// becomes subject="余额充值 " followed by orderNo with the space kept, and pay() then adds
		// &sign="…"&sign_type="RSA".
		return orderInfo;
	}

	private void setDefaultUIStatus() {
		// Called before marking a newly chosen row, so only that row's image shows the checked
		// drawable.
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}

	@Override
	public void setView() {
		// setListener registers views that initView looks up, so initView has to run before it or
		// those fields are still null.
		setContentView(R.layout.pay_way_select);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		// pd is created each time initView runs. Both handlers use it, so it must
		// exist before any Alipay result arrives.
		pd = new ProgressDialog(this);// 初始化dialog
		pd.setMessage("支付结果确认中...");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		RelativeLayout yuelay = (RelativeLayout) findViewById(R.id.id_countyuerlay);
		yuelay.setVisibility(View.GONE);
		// payTime is a year-month-day string with Chinese unit characters, reused as the payment
		// time on the result screens.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		payTime = formatter.format(curDate);
		xuzhifuMoney = (TextView) findViewById(R.id.id_sum_yingfukuan);
		xuzhifuText = (TextView) findViewById(R.id.xuzhifu);
		xuzhifuMoney.setVisibility(View.GONE);
		xuzhifuText.setVisibility(View.GONE);
		mImageViewWX = (ImageView) findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) findViewById(R.id.imgyl);
		mLayoutWX = (RelativeLayout) findViewById(R.id.id_wx_lay);
		mLayoutYL = (RelativeLayout) findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) findViewById(R.id.id_zhifubao_lay);
		// orderNo and payMount are read once here and then used by every request and every result
		// Intent.
		Intent i = getIntent();
		orderNo = i.getStringExtra("orderNo");
		payMount = i.getStringExtra("payMount");
		flagStatus = i.getIntExtra("flagStatus", 100);
		sumMoney = (TextView) findViewById(R.id.id_sum_money);
		sumMoney.setText("￥" + payMount + "元");
		buttonSucess = (Button) findViewById(R.id.id_confim_order_btn_sucess);
		buttonConfim = (Button) findViewById(R.id.id_confim_order_btn);
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("请选择支付方式");
	}

	@Override
	public void setListener() {
		// All five clickables route to this activity's onClick, which tells them apart by view id.
		mLayoutWX.setOnClickListener(this);
		mLayoutYL.setOnClickListener(this);
		mLayoutZFB.setOnClickListener(this);
		buttonConfim.setOnClickListener(this);
		buttonSucess.setOnClickListener(this);
	}

}

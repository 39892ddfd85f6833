/*
 * Lets the user pay an order from account balance, through a chosen payment channel, or both,
 * inside a fragment of the payment activity. Order details come from the host activity's intent.
 * The balance is reloaded from the server on every resume and shown in the amount field. The
 * confirm button either hands off to the channel picked by flag, or, when balance is switched on,
 * asks for a payment password and posts the balance deduction first. After the deduction, useyue
 * either continues to the channel with the remaining amount or, when nothing is left, runs
 * updatepayerxx and then getStatusOrder, which opens the result screen. The methods share flag,
 * yueselected, myyue, payMount and the amount field's text.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.branenex.leyinglife.wxapi.WXPayEntryActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.alipay.PayDemoActivity;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.lymarket.SetZhifuMiMa;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Constants;
import com.caltevo.util.MyApp;
import com.caltevo.wxpay.WxPayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the three channel rows and the two buttons registered in setListener;
 * the balance toggle and back button have their own anonymous listeners.
 */
public class PaySelectWayFragment extends Fragment implements View.OnClickListener {

	private ImageView mImageViewWX;
	private ImageView mImageViewYL;
	private ImageView mImageViewZFB;
	private Button buttonConfim;

	/**
	 * Stays 0 until a channel row is tapped; read by the confirm branch and again by useyue once
	 * the balance part has been settled.
	 */
	private int flag = 0;// 1:微信 2:支付宝 3：银联
	private Button buttonSucess;

	private RelativeLayout mLayoutWX;
	private RelativeLayout mLayoutYL;
	private RelativeLayout mLayoutZFB;

	PaySuccess paySuccess = new PaySuccess();
	PayFail failFragment = new PayFail();

	private View view = null;

	private FragmentManager fm;

	private ListView listView = null;

	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();

	private TextView sumMoney;

	private TextView xuzhifutext, xuzhifu;

	private RelativeLayout id_countyuerlay;

	private EditText numberDecimal;

	private TextView id_yuer_text;

	private ImageView yuexuanze;

	/**
	 * Usable balance in yuan, set by getmymoney as commonBalance plus hx; it is the ceiling
	 * EditChangedListener enforces on the amount field.
	 */
	private double myyue = 0;

	/**
	 * Flipped only by the toggle, and only while myyue is above zero.
	 */
	private int yueselected = 0;// 0为不使用余额支付，1为使用余额支付

	/**
	 * The "flag" string from the balance response; "N" makes the zero-balance dialog open password
	 * setup instead of the recharge screen.
	 */
	private String myflag = "";

	/**
	 * Replaced in findView by the "hx" intent extra and added to the balance in getmymoney, so it
	 * must parse as a double.
	 */
	private String hx = "0.0";

	/**
	 * Read from the host intent in findView; payMount is later overwritten by useyue with the
	 * amount still due after the balance deduction.
	 */
	private String dizhi, orderNo, payTime, payMount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the views are looked up later in onActivityCreated through
		// getView.
		return LayoutInflater.from(getActivity()).inflate(R.layout.pay_way_select, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView needs view to be set, and setListener must run after findView because it
		// attaches to the views findView assigns.
		view = getView();
		findView();
		setListener();
		fm = getFragmentManager();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from the recharge or password-setup screen reloads
		// the balance.
		getmymoney();
		super.onResume();
	}

	private void setListener() {
		mLayoutWX.setOnClickListener(this);
		mLayoutYL.setOnClickListener(this);
		mLayoutZFB.setOnClickListener(this);

		buttonConfim.setOnClickListener(this);
		buttonSucess.setOnClickListener(this);
	}

	private void findView() {
		xuzhifutext = (TextView) view.findViewById(R.id.xuzhifu);
		xuzhifu = (TextView) view.findViewById(R.id.id_sum_yingfukuan);
		xuzhifutext.setVisibility(View.GONE);
		xuzhifu.setVisibility(View.GONE);
		sumMoney = (TextView) view.findViewById(R.id.id_sum_money);
		id_yuer_text = (TextView) view.findViewById(R.id.id_yuer_text);
		id_countyuerlay = (RelativeLayout) view
				.findViewById(R.id.id_countyuerlay);
		id_countyuerlay.setVisibility(View.GONE);

		numberDecimal = (EditText) view.findViewById(R.id.id_yuer_text_detail);
		// The amount field cannot take focus until the balance toggle is switched on.
		numberDecimal.setFocusable(false);
		numberDecimal.addTextChangedListener(new EditChangedListener());

		yuexuanze = (ImageView) view.findViewById(R.id.id_toogle_yuer);
		yuexuanze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With balance on, the field is preset to the smaller of balance and order amount.
				// For example, myyue 50 with payMount "30" shows 30, and myyue 20 shows 20.
				// yueselected is set to 1 before setText, so the watcher already applies the
				// payMount cap. Switching off resets the field to the full balance.
				if (myyue > 0) {
					if (yueselected == 0) {
						id_yuer_text.setText("使用余额");
						yueselected = 1;
						if (myyue >= Double.parseDouble(payMount)) {
							numberDecimal.setText("" + payMount);
						} else {
							numberDecimal.setText("" + myyue);
						}
						yuexuanze.setImageResource(R.drawable.toogleon);
						numberDecimal.setFocusable(true);
						numberDecimal.setFocusableInTouchMode(true);
					} else {
						id_yuer_text.setText("账户余额");
						yueselected = 0;
						numberDecimal.setText("" + myyue);
						yuexuanze.setImageResource(R.drawable.toogleoff);
						numberDecimal.setFocusable(false);
					}

				} else {
					// With no balance, the dialog offers a way to top up. If no payment password
					// is set, it goes to password setup; otherwise it opens the recharge screen
					// with flag 0.
					Toast.makeText(getActivity(), "账户余额未为0，请先充值！",
							Toast.LENGTH_SHORT).show();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("去我的余额充值？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											if (myflag.equals("N")) {
												Toast.makeText(getActivity(),
														"请先设置支付密码！",
														Toast.LENGTH_SHORT)
														.show();

												Intent intentSetShezhimima = new Intent(
														getActivity(),
														SetZhifuMiMa.class);
												intentSetShezhimima.putExtra(
														"phone",
														MyApp.currentUser.getId());
												intentSetShezhimima.putExtra(
														"ishave", false);
												startActivity(intentSetShezhimima);
											} else {
												Intent i = new Intent();
												i.putExtra("flag", 0);
												i.setClass(getActivity(),
														RechargeActivity_new.class);
												startActivity(i);

											}
										}
									})

							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();
				}

			}
		});

		mImageViewWX = (ImageView) view.findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) view.findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) view.findViewById(R.id.imgyl);

		mLayoutWX = (RelativeLayout) view
				.findViewById(R.id.id_wx_lay);
		mLayoutYL = (RelativeLayout) view
				.findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) view
				.findViewById(R.id.id_zhifubao_lay);

		// Extras come from the host activity's intent; payMount must be a numeric string because
		// it is passed to Double.parseDouble in the toggle, onClick, the watcher and useyue.
		Intent i = getActivity().getIntent();
		dizhi = i.getStringExtra("dizhi");
		orderNo = i.getStringExtra("orderno");
		payTime = i.getStringExtra("payTime");
		payMount = i.getStringExtra("payMount");
		sumMoney.setText("￥" + payMount + "元");

		hx = i.getStringExtra("hx");

		buttonSucess = (Button) view
				.findViewById(R.id.id_confim_order_btn_sucess);
		buttonConfim = (Button) view
				.findViewById(R.id.id_confim_order_btn);

		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back finishes the host activity when this fragment has no back-stack entries,
				// and otherwise pops the stack.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView title = (TextView) view.findViewById(R.id.toptitle);
		title.setText("请选择支付方式");

	}

	@Override
	public void onClick(View v) {
		// Confirm with balance on checks the field in order: empty text is rejected, then a value
		// outside the range 0 to myyue. A value at or above payMount opens the password dialog
		// whatever flag is, since balance alone covers the order. Otherwise a channel is needed:
		// flag 1 or 2 opens the dialog, and 0 or 3 only shows a toast. With balance off, flag 1
		// goes to getkeyData and flag 2 starts PayDemoActivity directly.
		switch (v.getId()) {
		case R.id.id_confim_order_btn_sucess:
			 // The bundle is only used by the flag 2 branch below; useyue builds its own after
			 // payMount may have changed.
			 Bundle bundle = new Bundle();
			 bundle.putString("dizhi", dizhi);
			 bundle.putString("orderno", orderNo);
			 bundle.putString("payTime", payTime);
			 bundle.putString("payMount", payMount);

			if (yueselected == 1) {
				if (numberDecimal.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "请输入余额支付金额！",
							Toast.LENGTH_SHORT).show();
				} else if (!(Double
						.parseDouble(numberDecimal.getText().toString()) >= 0
						&& Double
								.parseDouble(numberDecimal.getText().toString()) <= myyue)) {
					Toast.makeText(getActivity(), "余额不足！", Toast.LENGTH_SHORT)
							.show();
				} else {

					if (Double
							.parseDouble(numberDecimal.getText().toString()) >= Double
							.parseDouble(payMount))// 输入的金额超过应付金额
					{
						// For example, payMount "30" with "30" in the field reaches here even when
						// flag is 0.
						showDialog();

					} else {
						if (flag == 0) {
							ToastUtil.show(getActivity(),"请选择支付方式");
						}
						else if (flag == 1) {
							showDialog();
						}
						else if (flag == 3) {
							ToastUtil.show(getActivity(), "暂不支持银联支付！敬请期待");
						}
						else {
							showDialog();

						} 
						 
					}

				}
			} else {
				if (flag == 0) {
					ToastUtil.show(getActivity(),"请选择支付方式");
				}
				else if (flag == 1) {
					getkeyData();
				}
				else if (flag == 3) {
					ToastUtil.show(getActivity(), "暂不支持银联支付！敬请期待");
				}
				else if (flag == 2) {
					Intent intent = new Intent(getActivity(),
							PayDemoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// The host activity is finished once PayDemoActivity is started, so this
					// screen is not returned to.
					getActivity().finish();

				}
				
				
			}

			break;
		case R.id.id_wx_lay:
			// Each row first clears all three check marks, so only the chosen channel shows as
			// checked and flag matches it.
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

	/**
	 * Asks the server for the signed parameters of the flag 1 channel for this order (action
	 * queryBankSignInfo, chargeFlag "W"). On status 0 it copies the fields of obj into static
	 * fields on Constants and WXPayEntryActivity, and then starts WxPayActivity. Status 900
	 * finishes the host activity and opens Login.
	 */
	private void getkeyData() {
		// A progress dialog is shown here; every outcome of the request closes it through
		// MyApp.closeDialog.
		MyApp.showDialog(getActivity());
		RequestParams params = new RequestParams();
		String path = "PaymentCommonAction.do";
		try {
			// UTF-8 is a charset every Java runtime must support, so the catch block is not
			// reached for this encoding name.
			params.put("action", URLEncoder.encode("queryBankSignInfo", "utf-8"));
			params.put("orderNo", URLEncoder.encode(orderNo, "utf-8"));
			params.put("chargeFlag", "W");
			params.put("_v", "1.4");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset.
						String response = new String(responseBody);
						if (response.equals("")) {
							MyApp.closeDialog();
							ToastUtil.show(getActivity(), "服务器连接错误，请重试");
							return;
						} else {
							int status;
							try {
								JSONObject jsonObject = new JSONObject(response);
								status = jsonObject.getInt("status");
								// Every status closes the progress dialog here. An empty body or a
								// JSON error also closes it.
								if (status == 0) {
									String timestamp = jsonObject
											.getJSONObject("obj").getString(
													"timestamp");
									String sign = jsonObject
											.getJSONObject("obj").getString(
													"sign");
									String appId = jsonObject
											.getJSONObject("obj").getString(
													"appId");
									String nonceStr = jsonObject
											.getJSONObject("obj").getString(
													"nonceStr");
									String prepayId = jsonObject
											.getJSONObject("obj").getString(
													"prepayId");
									String partner = jsonObject
											.getJSONObject("obj").getString(
													"partner");

									// These values are kept in static fields rather than passed in
									// the intent; only the app id also travels as the intent's
									// data URI.
									Constants.APP_ID = appId;
									Constants.MCH_ID = partner;
									Constants.timestamp = timestamp;
									Constants.prepayId = prepayId;
									Constants.sign = sign;
									Constants.nonceStr = nonceStr;

									// Order details are stored on WXPayEntryActivity in static
									// fields, alongside the "W" flag.
									WXPayEntryActivity.flag="W";
									WXPayEntryActivity.orderNo = orderNo;
									WXPayEntryActivity.dizhi =  dizhi;
									WXPayEntryActivity.payMount = payMount;
									WXPayEntryActivity.payTime = payTime;
									Intent i = new Intent();
									i.setClass(getActivity(),
											WxPayActivity.class);
									Uri uri = Uri.parse(Constants.APP_ID);
									i.setData(uri);
									startActivity(i);
									MyApp.closeDialog();

								} else if (jsonObject.getInt("status") == 900) {
									MyApp.closeDialog();
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									MyApp.closeDialog();
									ToastUtil.show(getActivity(), "服务器连接错误，请重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyApp.closeDialog();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});

	}

	/**
	 * Resets all three channel icons to unchecked; callers then mark the chosen one.
	 */
	private void setDefaultUIStatus() {
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}

	/**
	 * Loads the user's balance with a GET request. The openId from the "moguyunuserinfo"
	 * preferences (empty if absent) is appended straight to the query string, so params stays
	 * empty. On status 0, myyue becomes commonBalance plus hx and is written into the amount
	 * field. For example, commonBalance "12.5" and hx "3.0" show 15.5.
	 */
	private void getmymoney() {
		
	        SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
	        String openid=mySharedPreferences.getString("openId", "");
	        
		String path = "cardvolume/discountcard.do?action=queryUserCardMoney&openId="+openid;
		RequestParams params = new RequestParams();
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);

						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONObject jb = jsonObject
											.getJSONObject("obj");

									// cardMoney equal to the text "null" or empty counts as no
									// card, and the balance starts from 0.
									if (!jb.getString("cardMoney").equals("null")&& !jb.getString("cardMoney").isEmpty()) {
									JSONObject jsonObjectCardMoney = jb
											.getJSONObject("cardMoney");
									
									double commonBalance = 0;
									
									 // Presence is tested by searching the object's JSON text for
									 // the key name rather than with has(); an empty or "null"
									 // value leaves commonBalance at 0.
									 if (jsonObjectCardMoney.toString().contains("commonBalance")) {
										 if (!jsonObjectCardMoney.getString("commonBalance").isEmpty()&&!jsonObjectCardMoney.getString("commonBalance").equals("null")) {
											 commonBalance = Double
													.parseDouble(jsonObjectCardMoney
															.getString("commonBalance"));
										 }
										 
									}
									 
									 if (jsonObjectCardMoney.toString().contains("storeBalance")) {
										 if (!jsonObjectCardMoney.getString("storeBalance").isEmpty()&&!jsonObjectCardMoney.getString("storeBalance").equals("null")) {
											 // storeBalance is parsed but not counted in the usable balance
											 Double.parseDouble(jsonObjectCardMoney
													 .getString("storeBalance"));
										 }
										 
									 }
									 
									 myyue = commonBalance;
									}else {
										myyue = 0;
									}
									
									// hx is added in both branches, so a card-less user can still
									// have a positive balance from hx alone.
									myyue = myyue+Double.parseDouble(hx);

									myflag = jb.getString("flag");

									if (myyue > 0) {
										// Writing the field runs EditChangedListener. While
										// balance use is on, a balance above payMount is cut down
										// to payMount there.
										numberDecimal.setText("" + myyue);
									} else {
										numberDecimal.setText("" + myyue);
									}

								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									Toast.makeText(getActivity(), "获取余额失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The fragment may already be detached when the request fails;
						// getActivity() is then null and no toast is shown.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取数据失败！",
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * Posts the balance deduction: action paymentUseCardVolume with openId from preferences, the
	 * amount from the field as cardMoney, the entered password and the order number. On status 0,
	 * payMount becomes the server's payAmount, which is what is still due. Any other status shows
	 * the server's msg, except 900, which finishes the host activity and opens Login.
	 */
	private void useyue(final String money, String pass) {
		
		 SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
	        String openid=mySharedPreferences.getString("openId", "");

		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		Log.v("params", params.toString());
		params.put("action", "paymentUseCardVolume");
		params.put("openId", openid);
		params.put("cardMoney", money);
		params.put("payPwd", pass);
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.post(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);

						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// For example, if cardMoney "10" is sent for a 30 order and
									// payAmount comes back "20", the remainder goes to the channel
									// in flag. A payAmount of 0 goes to updatepayerxx instead.
									payMount = jsonObject
											.getString("payAmount");
									Bundle bundle = new Bundle();
									bundle.putString("dizhi", dizhi);
									bundle.putString("orderno", orderNo);
									bundle.putString("payTime", payTime);
									bundle.putString("payMount", payMount);

									if (Double.parseDouble(payMount) > 0)// 还要继续进入其他支付模式
									{
										if (flag == 1) {
											getkeyData();
										} else if (flag == 2) {
											Intent intent = new Intent(
													getActivity(),
													PayDemoActivity.class);
											intent.putExtras(bundle);
											startActivity(intent);
											getActivity().finish();

										}
										else if (flag == 3) {
											ToastUtil.show(getActivity(), "暂不支持银联支付！敬请期待");
										}
									} else// 付款成功了
									{
										updatepayerxx(orderNo);
									}
									// Finishes every activity in MyApp.activities except the last
									// one in the list. This runs on every status 0 response,
									// whichever branch was taken above.
									for (int i = 0; i < MyApp.activities
											.size() - 1; i++) {
										MyApp.activities.get(i).finish();
									}
								}else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}

								else {
									Toast.makeText(getActivity(),
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getActivity(), "获取数据失败！",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
	
	/**
	 * Prompts for the payment password in a dialog that cannot be cancelled by touching outside
	 * it. Confirm passes the amount field's text at that moment, with the typed password, to
	 * useyue.
	 */
	private void showDialog() { 

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View textEntryView = factory.inflate(R.layout.dialoglayout, null);
		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.edtInput);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setView(textEntryView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String tempassword = edtInput.getText().toString();
				useyue(numberDecimal.getText().toString(), tempassword);
				dialog.dismiss();
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	
	}

	/**
	 * Records the current user as payer of the order using MyApp.currentUser's openID, not the one
	 * in preferences. On status 0 it chains to getStatusOrder, so the result screen opens only
	 * after this update succeeds.
	 */
	private void updatepayerxx(final String order) {
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (res.equals("")) {
							ToastUtil.show(getActivity(), "服务器错误");
							return;
						} else {
							int status;
							try {
								JSONObject jsonObject = new JSONObject(res);
								status = jsonObject.getInt("status");
								if (status == 0) {
									getStatusOrder(order);
								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(getActivity(), "更新缴费订单支付人信息失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(getActivity(), "更新缴费订单支付人信息失败");
					}
				});
	}

	/**
	 * Fetches the order and branches on obj.flowFlg parsed as an int. Both branches open
	 * PayResultCommonActivity with the order number, amount and flag "0". Only the success branch
	 * passes payTime and finishes every activity in MyApp.activities as well as the host. A
	 * network failure does nothing, so no result screen is shown.
	 */
	private void getStatusOrder(final String order) {
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (res.equals("")) {
							ToastUtil.show(getActivity(), "服务器错误");
							return;
						} else {
							int status;
							try {
								JSONObject jsonObject = new JSONObject(res);
								status = jsonObject.getInt("status");
								if (status == 0) {
									String flowFlg = jsonObject.getJSONObject(
											"obj").getString("flowFlg");
									// getDouble followed by string concatenation gives Java's
									// double format, for example an orderAmount of 30 becomes
									// "30.0".
									String totalAmount = ""
											+ jsonObject.getJSONObject("obj")
													.getDouble("orderAmount");

									if (Integer.parseInt(flowFlg) > 0) {// 支付成功了
										ToastUtil
												.show(getActivity(), "记录支付成功");
										Intent intent = new Intent(
												getActivity(),
												PayResultCommonActivity.class);
										intent.putExtra("bianhao", orderNo);
										intent.putExtra("status", "success");
										intent.putExtra("time", payTime); // 支付时间
										intent.putExtra("jine",
												"" + totalAmount); // 支付金额

										// 服务类型 ：主要区分 “缴费”判断跳转首页
										intent.putExtra("flag", "0");
										intent.putExtra("miaoshu", "已付款");
										startActivity(intent);

										for (int i = 0; i < MyApp.activities
												.size(); i++) {
											MyApp.activities.get(i).finish();
										}
										getActivity().finish();
									}
									else {
										Intent intent = new Intent(
												getActivity(),
												PayResultCommonActivity.class);
										intent.putExtra("bianhao", orderNo);
										intent.putExtra("status", "error");
										// The failure result passes an empty time instead of
										// payTime.
										intent.putExtra("time", ""); // 支付时间
										intent.putExtra("jine",
												"" + totalAmount); // 支付金额

										// 服务类型 ：主要区分 “缴费”判断跳转首页
										intent.putExtra("flag", "0");
										intent.putExtra("miaoshu", "未支付");
										startActivity(intent);

										ToastUtil.show(getActivity(), "支付失败");
										getActivity().finish();
									}
								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(getActivity(), "订单状态查询失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}
	/**
	 * Keeps the amount field inside its limits after each edit. It fills a leading dot with "0",
	 * caps the value at myyue, caps it at payMount while balance use is on, and cuts it to two
	 * decimal places.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Each setText below runs this method again with the new text before the current call
			// goes on with its own local data copy.
			String data = numberDecimal.getText().toString();
			if (!data.equals("")) {
				// For example, ".5" becomes "0.5", and the cursor is moved to the end of the
				// rewritten text.
				if (data.startsWith(".")) {
					data = "0" + data;
					numberDecimal.setText(data);
					numberDecimal.setSelection(numberDecimal.getText().length());
				}

				// For example, typing 80 with myyue 50 resets the field to "50.0" and shows a
				// toast with the balance.
				if (Double.parseDouble(data) > myyue) {

					numberDecimal.setText("" + myyue);
					Toast.makeText(getActivity(), "您的余额中只有" + myyue + "元",
							Toast.LENGTH_SHORT).show();
					numberDecimal
							.setSelection(numberDecimal.getText().length());
				}

				// This cap applies only while balance use is on. With it off, the field shows the
				// balance and is not limited by the order amount.
				if (yueselected == 1) {
					if (Double.parseDouble(data) > Double
							.parseDouble(payMount)) {
						numberDecimal.setText(payMount);
						Toast.makeText(getActivity(), "您只需支付" + payMount + "元",
								Toast.LENGTH_SHORT).show();
						numberDecimal.setSelection(numberDecimal.getText()
								.length());
					}
				}

				// Truncates, without rounding, when more than two digits follow the dot. For
				// example, "12.345" has the dot at index 2, 2 is less than 6 minus 3, so the field
				// becomes "12.34". A dot at index 0 is skipped here; the rewritten "0." text is
				// handled by the nested call.
				int ps = data.indexOf(".");
				if (ps > 0 && ps < (data.length() - 3)) {
					numberDecimal.setText(data.substring(0, ps + 3));

					Toast.makeText(getActivity(), "支付的最少金额是一分钱！",
							Toast.LENGTH_SHORT).show();
					numberDecimal.setSelection(numberDecimal.getText().length());
				}
			}
		}

	}
}

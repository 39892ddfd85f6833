/*
 * Shows one shop order, looked up by its order number, and lets the user act on it: pay, cancel,
 * confirm receipt, request a return, share, or call the courier. onCreate reads the "myOrderNO"
 * extra into orderno. getMydata then fetches the order, and its response handler fills the views
 * assigned in initView, decides which action buttons appear, loads the goods into lists for
 * Myadapter and may start a payment countdown. getCountYuer runs at the same time and stores the
 * payment-password flag that showDialog_Layout checks before confirming receipt. The order,
 * address, cancel, pay, balance and receipt handlers treat status 900 as a lost session: each
 * closes this screen and opens Login.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.Shdzbean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.fragment.ShopZOrderWaitPayFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.view.CircleImageView;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.http.UnimportanceRequest;
import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZOrderDetail extends ParentActivity {

	/**
	 * Entry mode, taken from the "flag" intent extra and 2 when the extra is absent. A value of 10
	 * shows the courier block, hides cancel and pay at start, and lets the confirm-receipt button
	 * appear for orders the server marks as not self orders.
	 */
	private int flag;
	private TextView mCancleOrder, mPayOrder, mTvOrderNo, mTvName, mTvAddress,
			mTvPayMoney, mTvProductMoney, mTvPhone, paytime, mypostmoney,
			querenshouhuo, beizhu, djs, p_textTextViewPhone, p_textViewName,
			yunfeiguize, wlxx, wllion, id_text_flag;
	private RelativeLayout layoutAdress, psfs, perisongyuan_lay;
	private ListViewNoScroll listViewNoScroll;
	private ShopZBaseProductDetail baseProductDetail;
	/**
	 * Goods rows of the order. getMydata's handler appends to it, and Myadapter, the item click
	 * and the return button read it. Nothing clears it, so a second successful fetch would list
	 * each item twice.
	 */
	private List<ShopZBaseProductDetail> lists = new ArrayList<ShopZBaseProductDetail>();
	private Myadapter myadapter = null;
	private TextView xuOryizf;
	private String orderno = "";
	private TextView zhifufangshi, id_pay_yue, id_pay_youhuiquan;
	private String chargeFlag = "";
	/**
	 * codType starts as "0" because the payment-method label is picked once before the address
	 * block sets codType from the server. The label is picked again after that.
	 */
	private String codType = "0", orderNo, contactPerson, contactPhone,
			orderAddress, postMoney, orderAmount, moneyPoint, payExpriDate,
			moneyPaper;
	private TextView tuihuo;
	private String orderFlag = "";
	/**
	 * Filled from the response's "otherParam1" field.
	 */
	private int orderFlagType = 10;
	private CircleImageView p_imageView;
	private ImageLoader loader;
	DisplayImageOptions myoptions;
	/**
	 * Holds the courier object as raw JSON text, or "" when the order has no courier or the
	 * courier has no name. It is forwarded to the return screen.
	 */
	String infoofpost = "";
	private String photo;
	private String addressid = "";
	private String cardId = "";
	private boolean canOrderReturn;// 是否可退货，true是可以退货，false是不可退货
	private Button shareBtn;
	private String ifSelfOrder = "";
	RelativeLayout zflayout;
	private String enablePay, theName, mobileTel;
	private LinearLayout zhifudjs;
	/**
	 * Payment-password flag set by getCountYuer. "N" sends the user to set a password before
	 * confirming receipt. It stays "" until that response arrives.
	 */
	private String myflag = "";
	private String payAmount;// 实付金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order number is the key of the fetch, cancel, address-change, merged-pay and receipt
		// requests below.
		orderno = getIntent().getStringExtra("myOrderNO");

		loader = ImageLoader.getInstance();

		// Builds the image options used for goods thumbnails in Myadapter; the courier photo uses
		// ConsValues.peroptions instead.
		initloadimg(this);

		// Both requests are asynchronous and their handlers write to views. The fields set in
		// initView must therefore be assigned before either response arrives.
		getMydata();
		// 获取余额及优惠券
		getCountYuer();
		// The share button starts visible here; the order response hides it when "canOrderShare"
		// is false.
		shareBtn = (Button) findViewById(R.id.toprightbutton);
		shareBtn.setText("分享");
		shareBtn.setOnClickListener(this);
	}

	private void initloadimg(Context context) {
		// Loading, empty-URI and failure states all show the same placeholder. RGB_565 stores two
		// bytes per pixel instead of four.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void getMydata() {
		// The open id comes from the "moguyunuserinfo" preferences, or "" if absent. The address,
		// share and receipt requests read MyApp.currentUser instead.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", openid);

		params.put("orderNo", orderno);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The body is decoded with the platform default charset.
						String res = new String(responseBody);

						// An empty body is ignored, so the screen keeps the state initView gave
						// it.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 fills the screen, 900 goes to Login, and other codes
								// are dropped silently.
								switch (status) {
								case 0:
									JSONObject itemObject = jsonObject
											.getJSONObject("obj");
									// getBoolean throws JSONException when the key is missing.
									// That lands in the catch below, which shows the parse-error
									// toast, and every field after the failing one stays unset.
									boolean canOrderShare = itemObject
											.getBoolean("canOrderShare");
									canOrderReturn = itemObject
											.getBoolean("canOrderReturn");
									orderNo = itemObject.getString("orderNo");
									shareBtn.setVisibility(canOrderShare ? View.VISIBLE
											: View.GONE);
									cardId = itemObject.getString("cardId");
									ifSelfOrder = itemObject
											.getString("ifSelfOrder");
									// org.json's getString turns a JSON null into the text "null",
									// which is why this handler compares values with "null"
									// throughout.
									if (ifSelfOrder.equals("false")
											&& flag == 10) {// 出货订单，未确认收货
										querenshouhuo.setVisibility(View.VISIBLE);
									} else {
										querenshouhuo.setVisibility(View.GONE);
									}
									payExpriDate = itemObject
											.getString("payExpriDate");
									enablePay = itemObject
											.getString("enablePay");
									if (cardId.equals("null")) {// 如果是null值，说明没有传，则设置为空
										cardId = "";
									}
									orderFlagType = itemObject
											.getInt("otherParam1");
									if (itemObject.getString("buyerRemark")
											.equals("null")) {
										beizhu.setText("");
									} else {
										beizhu.setText(itemObject
												.getString("buyerRemark"));
									}
									// res.contains checks the raw body text for the key. The next
									// two conditions then reject a value that is a JSON null or
									// empty.
									if (res.contains("postInfo")
											&& !itemObject.getString("postInfo")
													.equals("null")
											&& !TextUtils
													.isEmpty(itemObject
															.getString("postInfo"))) {
										// getString on a nested object returns its JSON text, so
										// infoofpost holds the whole courier object as a string.
										infoofpost = itemObject
												.getString("postInfo");
										theName = itemObject.getJSONObject(
												"postInfo").getString("theName");
										mobileTel = itemObject.getJSONObject(
												"postInfo").getString(
												"mobileTel");
										photo = itemObject.getJSONObject(
												"postInfo")
												.getString("photo");
										// A courier without a name clears infoofpost, so the
										// return screen receives "" even when a phone or photo
										// exists.
										if (getisnull(theName)) {
											infoofpost = "";
										}
										// Within this branch the courier block is hidden only when
										// name, phone and photo are all missing. A single present
										// field shows it, with the courier label set on the
										// logistics title.
										if (getisnull(theName)
												&& getisnull(mobileTel)
												&& getisnull(photo)) {
											perisongyuan_lay
													.setVisibility(View.GONE);
										} else {
											((TextView) findViewById(R.id.wuliuxx))
													.setText("配送员:");
											perisongyuan_lay
													.setVisibility(View.VISIBLE);
										}
										if (!TextUtils.isEmpty(theName)&&!TextUtils.equals("null", theName)) {
											p_textViewName.setText(theName);
										} else {
											p_textViewName.setText("");
										}
										if (!TextUtils.isEmpty(mobileTel)&&!TextUtils.equals("null", mobileTel)) {
											p_textTextViewPhone
													.setText(mobileTel);
										} else {
											p_textTextViewPhone.setText("");
										}
										if (!TextUtils.isEmpty(photo)&&!TextUtils.equals("null", photo)) {
											// The photo value is a path relative to
											// ConsValues.PICURL.
											loader.displayImage(ConsValues.PICURL
													+ photo, p_imageView,
													ConsValues.peroptions);
										}
									} else {
										infoofpost = "";
										perisongyuan_lay
												.setVisibility(View.GONE);
									}
									// orderFlag is kept as text and is later parsed as an int for
									// the return screen.
									orderFlag = itemObject
											.getString("orderFlag");
									// 订单支付总金额（不包括余额跟优惠券）
									payAmount = itemObject
											.getString("payAmount");
									// 订单总金额（包括所有）
									orderAmount = itemObject
											.getString("orderAmount");

									// orderFlag "0" is the unpaid state, and cancel is offered.
									// Pay and the countdown appear only when enablePay is "true".
									// These settings override what initView did for flag 10.
									if (orderFlag.equals("0")) {
										mCancleOrder.setVisibility(View.VISIBLE);
										if (enablePay.equals("true")) {
											mPayOrder
													.setVisibility(View.VISIBLE);
											zhifudjs.setVisibility(View.VISIBLE);
											// Remaining time is payExpriDate minus the server's
											// own "resTime", so the device clock plays no part.
											// Two times half an hour apart give 1,800,000 ms.
											SimpleDateFormat formats = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											try {
												long nowtime = formats.parse(
														jsonObject
																.getString("resTime"))
														.getTime();
												long starttime = formats.parse(
														itemObject
																.getString("payExpriDate"))
														.getTime();
												// shengyutime is the value mHandler decrements by
												// 1000 on each tick to render the label. A deadline
												// already past makes CountDownTimer call onFinish at
												// once, which hides the countdown and the pay
												// button.
												shengyutime = starttime
														- nowtime;

												// Ticks every 1000 ms; each tick just posts a
												// message to mHandler, which does the formatting.
												countDownTimer = new MyCountDownTimer(
														(starttime - nowtime),
														1000).start();
											} catch (ParseException e) {
												e.printStackTrace();
											}

										} else {
											mPayOrder.setVisibility(View.GONE);
											zhifudjs.setVisibility(View.GONE);
										}
										xuOryizf.setText("需支付:");
										zflayout.setVisibility(View.GONE);
										// Unpaid and paid orders both show orderAmount here; the
										// cash-on-delivery branch below may replace it with
										// payAmount.
										mTvPayMoney.setText("￥" + orderAmount);
									} else {
										mCancleOrder
												.setVisibility(View.GONE);
										mPayOrder.setVisibility(View.GONE);
										xuOryizf.setText("已支付:");
										zflayout.setVisibility(View.VISIBLE);
										mTvPayMoney.setText("￥" + orderAmount);
									}
									// chargeFlag "H" means cash on delivery; any other value is
									// labelled as online payment.
									chargeFlag = itemObject
											.getString("chargeFlag");
									// The label picked here uses codType's current value. On the
									// first response that is still "0", because the address block
									// further down sets codType and relabels.
									if (chargeFlag.equals("H")) {
										if (codType.equals("0")) {
											zhifufangshi.setText("货到付款");
										}
										if (codType.equals("1")) {
											zhifufangshi.setText("货到付款-pos机");
										}
										if (codType.equals("2")) {
											zhifufangshi.setText("货到付款-现金");
										}

										// 需支付计算规则
										if (Double.parseDouble(payAmount) > 0) {

											xuOryizf.setText("需支付:");
											mTvPayMoney.setText("￥" + payAmount);
										}

									} else {
										zhifufangshi.setText("在线支付");
									}
									// Postage is shown as sent; "null" here would reach
									// parseDouble below.
									postMoney = itemObject
											.getString("postMoney");
									mypostmoney.setText("￥" + postMoney);
									// The goods subtotal is order total minus postage, computed by
									// MyApp.Subtraction. An order of 58.00 with postage 8.00
									// passes 58.0 and 8.0.
									mTvProductMoney
											.setText("￥"
													+ MyApp.Subtraction(
															Double.parseDouble(orderAmount),
															Double.parseDouble(postMoney)));
									// Missing balance and coupon amounts become "0.0" before they
									// are displayed and stored in moneyPoint and moneyPaper.
									String yue = itemObject
											.getString("moneyPoint");
									if (yue.equals("null")) {
										yue = "0.0";
									}
									String youhuiquan = itemObject
											.getString("moneyPaper");
									if (youhuiquan.equals("null")) {
										youhuiquan = "0.0";
									}

									id_pay_yue.setText("￥" + yue);
									moneyPoint = yue;
									moneyPaper = youhuiquan;
									id_pay_youhuiquan.setText("￥" + youhuiquan);

									// An unpaid order shows zero balance and zero coupon use,
									// whatever the server sent.
									if (orderFlag.equals("0")) {
										id_pay_yue.setText("￥0.0");
										id_pay_youhuiquan.setText("￥0.0");
									}
									// When the key is absent or null, orderAddress keeps its
									// earlier value, which is null on a first load. That selects
									// the no-address layout below.
									if (res.contains("orderAddress")
											&& !itemObject.getString(
													"orderAddress").equals(
													"null")) {
										JSONObject itemss = itemObject
												.getJSONObject("orderAddress");
										String streetName = itemss
												.getString("streetName");
										if (streetName.equals("null")) {
											streetName = "";
										}
										addressid = itemss
												.getString("addressId");
										// The full address joins province, city, area, street and
										// detail with no separator. A "null" street is blanked
										// first; the other parts are used as sent.
										orderAddress = itemss
												.getString("provinceName")
												+ itemss.getString("cityName")
												+ itemss.getString("areaName")
												+ streetName
												+ itemss.getString("addressDetail");
										contactPerson = itemss
												.getString("contactPerson");
										contactPhone = itemss
												.getString("contactPhone");
										codType = itemss.getString("codType");
										// Relabels the payment method now that codType holds the
										// server value: 0 is plain cash on delivery, 1 a POS
										// terminal, 2 cash.
										if (chargeFlag.equals("H") && codType.equals("0")) {
											zhifufangshi.setText("货到付款");
										}
										if (chargeFlag.equals("H") && codType.equals("1")) {
											zhifufangshi.setText("货到付款-pos机");
										}
										if (chargeFlag.equals("H") && codType.equals("2")) {
											zhifufangshi.setText("货到付款-现金");
										}
									}
									// getJSONArray throws when "relList" is missing, skipping the
									// address, order number and return sections that follow.
									JSONArray array = itemObject
											.getJSONArray("relList");
									Gson gson = new Gson();
									// Gson maps each relList entry onto ShopZBaseProductDetail.
									// The field baseProductDetail is left holding the last one.
									for (int i = 0; i < array.length(); i++) {
										baseProductDetail = gson
												.fromJson(array
														.getJSONObject(i)
														.toString(),
														ShopZBaseProductDetail.class);
										lists.add(baseProductDetail);
									}
									// Without an address, the delivery-method block replaces the
									// address block and the logistics rows are hidden.
									if (orderAddress == null
											|| orderAddress.equals("")
											|| orderAddress.equals("null")) {

										layoutAdress.setVisibility(View.GONE);
										psfs.setVisibility(View.VISIBLE);
										wlxx.setVisibility(View.GONE);
										id_text_flag.setVisibility(View.GONE);
									} else {
										layoutAdress
												.setVisibility(View.VISIBLE);
										psfs.setVisibility(View.GONE);
										mTvAddress.setText("收货地址："
												+ orderAddress);
										mTvName.setText("收货人：" + contactPerson);
										mTvPhone.setText(contactPhone);
										wlxx.setVisibility(View.VISIBLE);
										wllion.setVisibility(View.VISIBLE);
									}

									// The order number shown is the server's orderNo; share
									// requests use the same field.
									mTvOrderNo.setText(orderNo);
									paytime.setText(itemObject
											.getString("createDate"));

									// Return is offered only when returnStatus ends with "0" and
									// the server also reports canOrderReturn. Any other
									// returnStatus hides it.
									if (itemObject.getString("returnStatus")
											.endsWith("0")) {// returnStatus以0结尾时才可能退货
										if (canOrderReturn) {// 接口返回是否可退货
											tuihuo.setVisibility(View.VISIBLE);
										} else {
											tuihuo.setVisibility(View.GONE);
										}
									} else {
										tuihuo.setVisibility(View.GONE);
									}
									// The listener is attached even when the button is hidden, and
									// it reads lists at click time.
									tuihuo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Each row is copied with its full goods count as the
											// selected count, so the return screen starts with the
											// whole order chosen.
											ArrayList<ShopZOrderListItemBean> listItemBean = new ArrayList<ShopZOrderListItemBean>();
											for (int i = 0; i < lists.size(); i++) {
												ShopZOrderListItemBean sb = new ShopZOrderListItemBean();
												sb.setGoodsNum(lists.get(i)
														.getGoodsNum());
												sb.setIcon(lists.get(i)
														.getIcon());
												sb.setPrice(lists.get(i)
														.getSalePrice());
												sb.setSelectedgoodsNum(lists
														.get(i).getGoodsNum());
												sb.setWzContext(lists.get(i)
														.getGoodsContext());
												sb.setModelDes(lists.get(i)
														.getModelDes());
												sb.setWzIncode(lists.get(i)
														.getWzIncode());
												sb.setWzName(lists.get(i)
														.getWzName());
												listItemBean.add(sb);
											}
											Intent i = new Intent();
											// Integer.parseInt needs orderFlag to be numeric text.
											i.putExtra("orderflag",
													Integer.parseInt(orderFlag));
											i.putExtra("postinfo", infoofpost);
											i.putExtra("goods", listItemBean);
											i.putExtra("no", orderno);
											i.setClass(ShopZOrderDetail.this,
													ReturngoodsActivity.class);
											// Sets the wait-pay fragment's static flags to 1
											// before leaving; receipt confirmation does the same
											// on success.
											ShopZOrderWaitPayFragment.flags = 1;
											startActivity(i);
											finish();
										}
									});
									// Refreshes the list once lists is filled; myadapter is
									// created in initView.
									myadapter.notifyDataSetChanged();
									break;
								case 900:
									// This screen finishes and Login is started, so Login appears
									// in its place rather than stacked above it.
									finish();
									Intent i = new Intent();
									i.setClass(ShopZOrderDetail.this,
											Login.class);
									startActivity(i);
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopZOrderDetail.this,
										"json解析错误");
							}
						}
					}

					// Local to this handler: empty text and the literal "null" both count as
					// absent.
					private boolean getisnull(String theName) {
						return TextUtils.isEmpty(theName)
								|| TextUtils.equals("null", theName);
					}

					// A network failure leaves the screen unfilled and shows no message.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2045 is the address-picking request code; data carries a Shdzbean under "bean".
		if (resultCode == RESULT_OK && requestCode == 2045) {
			Shdzbean address = (Shdzbean) data.getSerializableExtra("bean");
			// The address id arrives as a string and must parse as an int, or Integer.parseInt
			// throws.
			int addressId = Integer.parseInt(address.getAddressId());
			updateAdress(addressId, address);
		}

	}

	/**
	 * 更新地址信息
	 */
	private void updateAdress(int addressid, final Shdzbean bean) {
		String path = "store/orderInfo.do";

		RequestParams params = new RequestParams();
		// Asks the server to point this order at another saved address; the screen is updated only
		// after status 0.
		params.put("action", "modifyOrderAddress");

		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderno);
		params.put("addressId", addressid);

		String url = "http://203.0.113.19:8080/app/api/store/orderInfo.do?action=modifyOrderAddress&openId="
				+ MyApp.currentUser.getOpenID()
				+ "&orderNo="
				+ orderno
				+ "&addressId=" + addressid;
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// An empty body produces no toast at all, unlike the failure paths.
						String res = new String(responseBody);
						if (!res.equals("")) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtil.show(ShopZOrderDetail.this,
											"地址修改成功");
									// Just the detail part of the new address is shown, not the
									// province, city and area used on the initial load.
									mTvAddress.setText("收货地址："
											+ bean.getAddressDetail());
									mTvPhone.setText(bean.getContactPhone());
									mTvName.setText("收货人："
											+ bean.getContactPerson());
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ShopZOrderDetail.this,
											Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(ShopZOrderDetail.this,
											"地址修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.show(ShopZOrderDetail.this,
										"地址修改失败，json解析失败");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Connection failures get their own toast, distinct from a rejected
						// change.
						ToastUtil.show(ShopZOrderDetail.this, "地址修改失败，服务器连接失败");
					}
				});
	}

	/**
	 * 获取分享内容
	 */
	private void getShareContent() {
		// The share request uses orderNo from the order response, which stays null until getMydata
		// succeeds.
		String path = "ordershare/ordershare.do?action=userOrderShare&openId="
				+ MyApp.currentUser.getOpenID() + "&orderId=" + orderNo;
		RequestUtils.get(path, new DefaultRequest<String>() {

			@Override
			public void onResponse(String response) throws Exception {
				// Exceptions thrown here are left to DefaultRequest.
				JSONObject jsonObject = new JSONObject(response);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					String shareSubTitle = jsonObject
							.getString("shareSubTitle");
					String shareTitle = jsonObject.getString("shareTitle");
					String shareUrl = jsonObject.getString("shareUrl");
					String sharePic = jsonObject.getString("sharePic");
					String shareId = jsonObject.getString("shareId");
					// share builds per-platform content from these five values.
					share(shareSubTitle, shareTitle, shareUrl, sharePic,
							shareId);
				} else {
					// Non-zero statuses, including 900, just show the server's msg.
					ToastUtil.show(mycontext, jsonObject.getString("msg"));
				}
			}

		});
	}

	/**
	 * 
	 * 分享信息
	 * 
	 * @param shareSubTitle
	 * @param shareTitle
	 * @param shareUrl
	 * @param sharePic
	 * @param shareId
	 */
	protected void share(final String shareSubTitle, final String shareTitle,
			final String shareUrl, final String sharePic, final String shareId) {
		// Content is set per platform in the callback because each platform takes different
		// fields. Weibo gets the subtitle with the link appended. QZone and QQ get a titled link
		// with an image. WeChat and Moments get a web-page card.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams params) {
				// The image path is relative to ConsValues.PICURL, as elsewhere in this screen.
				final String imageUrl = new StringBuilder()
						.append(ConsValues.PICURL).append(sharePic).toString();
				if (platform.getName().equals(SinaWeibo.NAME)) {
					params.setText(shareSubTitle + shareUrl);
				} else if (platform.getName().equals(QZone.NAME)) {
					params.setTitle(shareTitle);
					params.setTitleUrl(shareUrl);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);
					params.setSite(getResources().getString(R.string.app_name));
					params.setSiteUrl(shareUrl);
				} else if (platform.getName().equals(QQ.NAME)) {
					params.setTitle(shareTitle);
					params.setTitleUrl(shareUrl);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);
				} else if (platform.getName().equals(Wechat.NAME)) {
					params.setShareType(Platform.SHARE_WEBPAGE);
					params.setTitle(shareTitle);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);
					params.setUrl(shareUrl);
				} else if (platform.getName().equals(WechatMoments.NAME)) {
					params.setShareType(Platform.SHARE_WEBPAGE);
					params.setTitle(shareTitle);
					params.setImageUrl(imageUrl);
					params.setUrl(shareUrl);
				}
			}

		});

		// 设置分享事件回调
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Shows a failure toast; the throwable's text is not logged or shown.
				ToastUtil.show(ShopZOrderDetail.this, "分享失败");
				throwable.toString();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				// Moves to the UI thread before showing the toast and reporting the share.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.show(ShopZOrderDetail.this, "分享成功");
						shareCallBack(shareId);
					}
				});

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 分享成功后回调接口
	 * 
	 * @param shareId
	 */
	protected void shareCallBack(final String shareId) {
		// Reports a completed share by its shareId; the response body is not read.
		String url = "ordershare/ordershare.do?action=shareOrder&shareId="
				+ shareId;
		RequestUtils.get(url, new UnimportanceRequest<String>() {

			@Override
			public void onResponse(String response) throws Exception {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.toprightbutton:
			getShareContent();
			break;
		case R.id.id_pay_order:
			dohebing(orderno);
			break;
		case R.id.id_cancle_order:
			// An empty id is passed, but cancleOrder sends the activity's orderno, so this value
			// does not choose the order.
			String orderId = "";
			creatDialogConfim(orderId);
			break;
		default:
			break;
		}
	}

	private void creatDialogConfim(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("确定取消订单吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The loading dialog opened here is closed in each branch of the
								// cancel response and on failure.
								MyApp.showDialog(ShopZOrderDetail.this);
								cancleOrder(orderId);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		builder.create();

	}

	private void cancleOrder(String orderId) {
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();

		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");

		params.put("action", "cancelOrderInfo");
		params.put("openId", openid);
		params.put("orderNo", orderno);
		Log.v("orderDetail", ConsValues.URL + path + params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String res = new String(responseBody);

						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									MyApp.closeDialog();
									ToastUtil.show(ShopZOrderDetail.this,
											"取消成功");
									// A successful cancel closes the detail and returns to
									// whatever opened it.
									finish();
									break;
								case 900:
									MyApp.closeDialog();
									finish();
									Intent i = new Intent();
									i.setClass(ShopZOrderDetail.this,
											Login.class);
									startActivity(i);
									break;
								default:
									MyApp.closeDialog();
									break;
								}
							} catch (JSONException e) {
								MyApp.closeDialog();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						MyApp.closeDialog();
						ToastUtil.show(ShopZOrderDetail.this, "连接错误");
					}
				});
	}

	/**
	 * Supplies the layout to ParentActivity.
	 */
	@Override
	public void setView() {
		this.setContentView(R.layout.shop_z_order_detail);
	}

	@Override
	public void initView() {
		// Binds views and sets the starting visibility from flag. This activity is also registered
		// in MyApp.activities and removed again in onDestroy.
		querenshouhuo = (TextView) findViewById(R.id.querenshouhuo);
		djs = (TextView) findViewById(R.id.djs);
		zhifudjs = (LinearLayout) findViewById(R.id.zhifudjs);
		tuihuo = (TextView) findViewById(R.id.id_kill_order_text);
		MyApp.activities.add(this);
		beizhu = (TextView) findViewById(R.id.beizhu);
		zflayout = (RelativeLayout) findViewById(R.id.zhifufangshilayout);

		p_textTextViewPhone = (TextView) findViewById(R.id.p_phone);
		p_textViewName = (TextView) findViewById(R.id.p_name);
		p_imageView = (CircleImageView) findViewById(R.id.p_img);
		yunfeiguize = (TextView) findViewById(R.id.yunfeiguize);
		wlxx = (TextView) findViewById(R.id.wuliuxx);
		wllion = (TextView) findViewById(R.id.wuliulion);
		id_text_flag = (TextView) findViewById(R.id.id_text_flag);

		perisongyuan_lay = (RelativeLayout) findViewById(R.id.id_peisongyuanlay);
		// The default of 2 puts callers that omit the extra into the normal mode.
		flag = getIntent().getIntExtra("flag", 2);
		if (flag == 10) {
			perisongyuan_lay.setVisibility(View.VISIBLE);
		} else {
			perisongyuan_lay.setVisibility(View.GONE);
		}
		yunfeiguize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentRule = new Intent(ShopZOrderDetail.this,
						RuleHtml.class);
				startActivity(intentRule);
			}
		});
		layoutAdress = (RelativeLayout) findViewById(R.id.readdress);
		psfs = (RelativeLayout) findViewById(R.id.psfs_layout);
		zhifufangshi = (TextView) findViewById(R.id.id_pay_fangshi_status);
		paytime = (TextView) findViewById(R.id.id_pay_time);
		mypostmoney = (TextView) findViewById(R.id.id_pay_yunfei);
		flag = getIntent().getIntExtra("flag", 2);

		mCancleOrder = (TextView) findViewById(R.id.id_cancle_order);
		mPayOrder = (TextView) findViewById(R.id.id_pay_order);
		myadapter = new Myadapter();
		mTvOrderNo = (TextView) findViewById(R.id.id_order_no);
		mTvName = (TextView) findViewById(R.id.textshr);
		mTvAddress = (TextView) findViewById(R.id.address);
		mTvPayMoney = (TextView) findViewById(R.id.id_pay_should_money);
		mTvProductMoney = (TextView) findViewById(R.id.id_pay_acount);
		mTvPhone = (TextView) findViewById(R.id.callnumber);
		listViewNoScroll = (ListViewNoScroll) findViewById(R.id.id_item_listview);
		// For flag 10, cancel and pay start hidden, but the order response shows them again when
		// orderFlag is "0".
		if (flag == 10) {
			mCancleOrder.setVisibility(View.GONE);
			mPayOrder.setVisibility(View.GONE);
		}
		xuOryizf = (TextView) findViewById(R.id.id_pay_should);
		id_pay_yue = (TextView) findViewById(R.id.id_pay_yue);
		id_pay_youhuiquan = (TextView) findViewById(R.id.id_pay_youhuiquan);
	}

	/**
	 * Wires the courier call, address, cancel, pay, back and confirm-receipt actions, and attaches
	 * the goods adapter.
	 */
	@Override
	public void setListener() {

		// 配送员电话
		perisongyuan_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only when the phone text is non-empty; the response sets it to "" when the
				// number is missing.
				if (!p_textTextViewPhone.getText().toString().isEmpty()) {
					showCallPhone(p_textTextViewPhone.getText().toString());
				}

			}
		});
		layoutAdress.setOnClickListener(this);
		mCancleOrder.setOnClickListener(this);
		mPayOrder.setOnClickListener(this);
		ImageButton backBtn = (ImageButton) findViewById(R.id.topback);
		backBtn.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("订单详情");
		listViewNoScroll.setAdapter(myadapter);

		// Opens the product detail screen with the row's product code, turned into text by + "",
		// and its activity id.
		listViewNoScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopZBaseProductDetail baseProductDetail = lists.get(position);
				Intent i = new Intent(mycontext, ShopdetailActivity.class);
				ProductBean pb = new ProductBean();
				pb.setWzIncode(baseProductDetail.getWzIncode() + "");
				pb.setActivityId(baseProductDetail.getActivityId());
				Bundle b = new Bundle();
				b.putSerializable("bean", pb);
				i.putExtras(b);
				startActivity(i);
			}
		});

		querenshouhuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_Layout(orderno);
			}
		});
	}

	/**
	 * ACTION_CALL places the call without the dialer screen and needs the CALL_PHONE permission.
	 * This dialog is the user's chance to confirm.
	 */
	private void showCallPhone(final String phoneNum) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("是否呼叫" + phoneNum);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打电话调动系统功能
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNum));
				startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Sends this one order number as orderStr to the merged-pay action, with version 1.3 and the
	 * headers from MyApp.addheader. Status 0 hands the whole response JSON to the pay-method
	 * screen as "datas".
	 */
	private void dohebing(String orderids) {
		MyApp.showDialog(mycontext);
		SharedPreferences sharedPreferences = mycontext.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		String path = "store/orderInfo.do";

		RequestParams paramsb = new RequestParams();
		paramsb.put("action", "mergePay");
		paramsb.put("openId", openid);
		paramsb.put("orderStr", orderids);
		// 版本号参数
		paramsb.put("_v", 1.3);
		Log.v("params", paramsb.toString());
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, paramsb,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// The loading dialog is closed before parsing, so it closes whether or not
						// the body is empty.
						MyApp.closeDialog();
						String res = new String(responseBody);
						if (!res.equals("")) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									// 选择支付方式
									Intent intentPaySelect = new Intent(
											mycontext,
											ShopZPaySelectZorW_16525.class);
									intentPaySelect.putExtra("datas",
											jsonObject.toString());
									startActivity(intentPaySelect);
									break;
								case 1:
									ToastUtil.show(mycontext, "请求失败");
									break;
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(mycontext, Login.class);
									startActivity(i);
									break;
								default:
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						MyApp.closeDialog();
					}
				});
	}

	// 查询余额及优惠券
	private void getCountYuer() {
		// Without a logged-in user only a toast shows and myflag stays "", so the password dialog
		// is used later.
		if (MyApp.currentUser == null) {
			ToastUtil.show(mycontext, "请先登录");
		} else {
			// The query string is built into the URL by hand rather than with RequestParams.
			String path = "cardvolume/discountcard.do?";
			MyApp.asyncHttpClient.get(ConsValues.URL + path
					+ "action=queryUserCardMoney&openId="
					+ MyApp.currentUser.getOpenID(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (!TextUtils.isEmpty(res)) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										// Just the "flag" field of obj is kept.
										myflag = jsonObject.getJSONObject("obj")
												.getString("flag");
									} else if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(mycontext, Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(mycontext,
												jsonObject.getString("msg"));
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
	}

	private void showDialog_Layout(final String orderid) {
		// "N" means no payment password is set yet. The setup screen opens with the user id and
		// "ishave" set to false, and this screen closes. Other values, including "", go to the
		// password prompt.
		if (myflag.equals("N")) {
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent intentSetShezhimima = new Intent(mycontext,
					SetZhifuMiMa.class);
			intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
			intentSetShezhimima.putExtra("ishave", false);
			startActivity(intentSetShezhimima);
			finish();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mycontext);
			final View textEntryView = inflater.inflate(R.layout.dialoglayout,
					null);
			inflater.inflate(R.layout.dialog_title_custom, null);
			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);
			AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String tempassword = edtInput.getText().toString();
					String epassword;
					try {
						// The typed password is Base64-encoded by MyApp.encodeByBase64, then
						// URL-encoded as UTF-8, and sent as payPwd. An empty entry is still sent.
						// Java platforms must support UTF-8, so the catch does not run for this
						// charset.
						epassword = URLEncoder
								.encode(MyApp.encodeByBase64(tempassword),
										"utf-8");
						querensh(orderid, epassword);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
		}
	}

	/**
	 * Confirms receipt with the encoded password. Status 0 sets the wait-pay fragment's static
	 * flags to 1 and closes this screen; other codes show the server's msg.
	 */
	private void querensh(String orderid, String epassword) {
		String path = "/store/orderInfo.do";

		RequestParams params = new RequestParams();
		params.put("action", "localBusireceive");

		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderid);
		params.put("payPwd", epassword);
		// 版本号参数
		params.put("_v", 1.3);

		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.equals("")) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									ToastUtil.show(mycontext, "确认收货成功");
									ShopZOrderWaitPayFragment.flags = 1;
									finish();
									break;
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(mycontext, Login.class);
									startActivity(i);
									break;
								default:
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ToastUtil.show(mycontext, "访问失败");
					}
				});
	}

	// 商品详情的小订单
	class Myadapter extends BaseAdapter {

		/**
		 * The row count comes from lists. getItem and getItemId return null and 0, so the item
		 * click reads lists directly.
		 */
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: views are looked up once per inflated row and reused through the tag
			// when a row is recycled.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShopZOrderDetail.this)
						.inflate(R.layout.shop_z_order_detail_item, parent,
								false);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.no_scroll_title);
				holder.mTitleContext = (TextView) convertView
						.findViewById(R.id.no_scroll_title_fu);
				holder.mFactPrice = (TextView) convertView
						.findViewById(R.id.no_scroll_pay);
				holder.mOriginPrice = (TextView) convertView
						.findViewById(R.id.no_scroll_num);
				holder.mSum = (TextView) convertView
						.findViewById(R.id.no_scroll_num_new);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.no_scroll_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Icon paths are relative to ConsValues.PICURL and use the options from initloadimg.
			loader.displayImage(
					ConsValues.PICURL + lists.get(position).getIcon(),
					holder.imageView, myoptions);

			// The original-price field is hidden on every bind, so recycled rows stay consistent.
			holder.mOriginPrice.setVisibility(View.GONE);
			holder.mTitle.setText(lists.get(position).getWzName());
			holder.mFactPrice.setText("￥"
					+ lists.get(position).getSalePrice());
			
			holder.mSum.setText("x" + lists.get(position).getGoodsNum());

			// The model description is blank when it is empty or the literal "null".
			if (TextUtils.isEmpty(lists.get(position).getModelDes())
					|| lists.get(position).getModelDes().equals("null")) {
				
				holder.mTitleContext.setText("");
			} else {
				holder.mTitleContext.setText(lists.get(position).getModelDes());
			}
			return convertView;
		}

		class ViewHolder {
			TextView mTitle;
			TextView mTitleContext;
			TextView textView;
			TextView mFactPrice;
			ImageView imageView;
			TextView mSum;
			TextView mOriginPrice;
		}

	}

	/**
	 * Started by the order response when payment is open, and cancelled in onDestroy.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
		// Cancelling the timer and clearing mHandler's queue stops pending ticks from writing to
		// djs after this screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	private long shengyutime;
	/**
	 * Turns the remaining milliseconds into the countdown label. The seconds are split into
	 * 365-day years, 30-day months, days, then hours and minutes, and just hours and minutes are
	 * shown. For example, 1,799,000 ms is 1799 s, which shows 0 hours 29 minutes. Because whole
	 * days are removed first, the hours shown stay between 0 and 23.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The value is reduced before formatting, so the first tick already shows one second
			// less than the starting difference.
			shengyutime = shengyutime - 1000;
			long usetime = shengyutime;
			long millis = usetime % 1000;
			usetime = usetime / 1000;
			long years = usetime / 31536000;
			usetime = usetime % 31536000;
			long months = usetime / 2592000;
			usetime = usetime % 2592000;
			long days = usetime / 86400;
			usetime = usetime % 86400;
			long hour = usetime / 3600;
			usetime = usetime % 3600;
			long min = usetime / 60;
			long seconds = usetime % 60;
			djs.setText(hour + "小时" + min + "分钟");
		};
	};

	/**
	 * onTick hands each tick to mHandler; onFinish hides the pay controls when the deadline
	 * passes.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {

			// Hides the countdown and the pay button; the cancel button stays as the response set
			// it.
			zhifudjs.setVisibility(View.GONE);
			mPayOrder.setVisibility(View.GONE);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// The message carries no data; mHandler keeps its own count in shengyutime rather than
			// reading millisUntilFinished.
			Message message = new Message();

			mHandler.sendMessage(message);

		}

	}

}

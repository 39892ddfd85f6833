/*
 * Displays the detail of one returned order. initView fills the return section (status, courier,
 * refund dates and amounts, returned goods) from intent extras, while onCreate reads the order
 * number from "myOrderNO" and getMydata fetches the rest of the order from the store service. The
 * response handler writes shared fields such as lists, orderFlag, orderAmount, infoofpost and
 * moneyPoint, which the click handlers read later, so those handlers see real data only after that
 * request has succeeded. From here the user can open the full order, pay, cancel after a
 * confirmation dialog, or start a return in ReturngoodsActivity, and an address chosen under
 * request code 2045 is sent to the service. A server status of 900 from any of the three requests
 * closes this screen and opens Login.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ReturnExtBean;
import com.caltevo.beans.ReturnGoodBean;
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

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//退货订单详情的界面
@SuppressLint("ShowToast")
public class ReturngoodsOrderDetail extends ParentActivity {
	/**
	 * Products of the order, appended from relList in getMydata. Myadapter, the item click handler
	 * and the return button all index into it, so a row position in the product list is also a
	 * position here.
	 */
	private List<ShopZBaseProductDetail> lists = new ArrayList<ShopZBaseProductDetail>();
	/**
	 * Holds only the last product parsed from relList; each parsed item is also added to lists,
	 * which is what the rest of the code reads.
	 */
	ShopZBaseProductDetail baseProductDetail;
	private TextView mTvOrderNo, mTvName, mTvPhone, mTvAddress, mTvPayMoney,
			mTvProductMoney, id_pay_yue, id_pay_youhuiquan, mypostmoney,
			xuOryizf, wlxx, wllion, p_textTextViewPhone, p_textViewName, yunfeiguize,
			id_order_status, tuihuo, thxx, tuikuantime, tuihuotime,
			tuikuanjine, id_text_flag, beizhu, shenqingtime, danhaoname, kdgsname,danhao,tuihuoyuanyin;
	TextView zhifufangshi;
	private ListViewNoScroll listViewNoScroll, mylistViewNoScroll;
	private RelativeLayout layoutAdress, perisongyuan_lay, psfs;
	private TextView mCancleOrder, mPayOrder, paytime;
	/**
	 * Courier name, phone and photo come from postInfo. moneyPoint is the balance amount forwarded
	 * to the payment screen, and it is "0.0" when the server sent null.
	 */
	private String theName, mobileTel, photo, moneyPoint;
	/**
	 * Raw postInfo JSON text, forwarded to ReturngoodsActivity as "postinfo"; it is reset to empty
	 * when there is no courier name.
	 */
	String infoofpost = "";
	LinearLayout diandanxq,kaidixx;
	private Myadapter myadapter = null;//订单商品的适配器
	ReturnExtBean returnext;//我的退货信息类
	ArrayList<ReturnGoodBean> returngoods;//我的退货商品集合信息类
	private ImageLoader loader;
	DisplayImageOptions myoptions;
	private CircleImageView p_imageView;
	private String orderNo, orderAddress, contactPerson, contactPhone, orderAmount,
			payAmount;
	/**
	 * returnstauts is the return status text from the intent, which initView parses as an int.
	 */
	private String postMoney, returnstauts;
	private int flag;
	/**
	 * Order number from the "myOrderNO" extra, used by every request and passed on to other
	 * screens. orderNo above is the number echoed back by the server, and it is only displayed.
	 */
	private String orderno = "";
	RelativeLayout zflayout;
	/**
	 * chargeFlag "H" selects the cash-on-delivery labels, refined by codType "0", "1" or "2".
	 * orderFlag "0" marks an unpaid order.
	 */
	private String chargeFlag = "", codType = "0", orderFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// diandanxq is assigned only in initView, so initView must have run before this line, or
		// setting the listener throws NullPointerException.
		super.onCreate(savedInstanceState);
		orderno = getIntent().getStringExtra("myOrderNO");
		diandanxq.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intentDetailOrder = new Intent(ReturngoodsOrderDetail.this,ShopZOrderDetail.class);
				intentDetailOrder.putExtra("myOrderNO", orderno);
				startActivity(intentDetailOrder);
			}
		});
		// The loader and myoptions must exist before getMydata, because the response may render
		// the courier photo and the product rows.
		loader = ImageLoader.getInstance();
		initloadimg(this);
		getMydata();
	}

	/**
	 * Builds myoptions, which both list adapters share. The same placeholder drawable is shown
	 * while loading, for an empty URI and on failure, and decoded bitmaps use RGB_565 and are
	 * cached in memory and on disk.
	 */
	private void initloadimg(Context mycontext) {//初始化图片加载工具类
		myoptions = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.img_rexiao)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.img_rexiao)
				// 设置图片的缩放方式
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.img_rexiao)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 保留Exif信息
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@SuppressLint("SdCardPath")
	private void getMydata() {
		// The openId stored in this preferences file identifies the user to the service; if none
		// is stored, an empty string is sent.
		SharedPreferences userInfo = this.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = userInfo.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", openId);
		params.put("orderNo", orderno);
		// The response arrives asynchronously. Until it does, lists is empty and the fields it
		// sets keep their initial values.
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// An empty body is ignored and no message is shown.
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								// Status 0 carries the order in obj. For a JSON null, org.json's
								// getString returns the text "null", which is why many values
								// below are compared with "null".
								case 0:
									JSONObject itemObject = jsonObject
											.getJSONObject("obj");
									orderNo = itemObject.getString("orderNo");

									if (itemObject.getString("buyerRemark")
											.equals("null"))
										beizhu.setText("");
									else
										beizhu.setText(itemObject
												.getString("buyerRemark"));

									// res.contains tests the whole response text, not only obj. If
									// the word appears elsewhere but obj lacks the key, getString
									// throws and the catch shows the parse-error toast.
									if (res.contains("postInfo")
											&& (!itemObject
													.getString("postInfo")
													.equals("null"))
											&& (!TextUtils.isEmpty(itemObject
													.getString("postInfo")))) {
										infoofpost = itemObject
												.getString("postInfo");
										theName = itemObject.getJSONObject(
												"postInfo")
												.getString("theName");
										mobileTel = itemObject.getJSONObject(
												"postInfo").getString(
												"mobileTel");
										photo = itemObject.getJSONObject(
												"postInfo").getString("photo");

										// Without a courier name the raw postInfo is not
										// forwarded. The courier row is hidden only when name,
										// phone and photo are all empty or "null".
										if (getisnull(theName)) {
											infoofpost = "";
										}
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

										if (TextUtils.isEmpty(theName)
												|| TextUtils.equals("null",
														theName)) {
											p_textViewName.setText("");
										} else {
											p_textViewName.setText(theName);
										}
										if (TextUtils.isEmpty(mobileTel)
												|| TextUtils.equals("null",
														mobileTel)) {
											p_textTextViewPhone.setText("");
										} else {
											p_textTextViewPhone
													.setText(mobileTel);
										}
										// If there is no photo, the image view keeps whatever it
										// already shows.
										if (TextUtils.isEmpty(photo)
												|| TextUtils.equals("null",
														photo)) {
										} else {
											loader.displayImage(ConsValues.PICURL
													+ photo, p_imageView,
													ConsValues.peroptions);
										}
									} else {
										infoofpost = "";
										perisongyuan_lay
												.setVisibility(View.GONE);
									}

									orderFlag = itemObject
											.getString("orderFlag");
									payAmount = itemObject
											.getString("payAmount");
									orderAmount = itemObject
											.getString("orderAmount");
									// orderFlag "0" shows the cancel and pay buttons and the
									// amount still due (payAmount). Any other value hides those
									// buttons, shows orderAmount as paid, and makes the
									// payment-method row visible.
									if (orderFlag.equals("0")) {
										mCancleOrder
												.setVisibility(View.VISIBLE);
										mPayOrder.setVisibility(View.VISIBLE);
										xuOryizf.setText("需支付:");
										zflayout.setVisibility(View.GONE);
										mTvPayMoney.setText("￥" + payAmount);
									} else {
										mCancleOrder.setVisibility(View.GONE);
										mPayOrder.setVisibility(View.GONE);
										xuOryizf.setText("已支付:");
										zflayout.setVisibility(View.VISIBLE);
										mTvPayMoney.setText("￥" + orderAmount);
									}
									chargeFlag = itemObject
											.getString("chargeFlag");
									// codType still holds its value from before this response at
									// this point. The address block below reads codType from
									// orderAddress and, for cash on delivery, rewrites the same label.
									if (chargeFlag.equals("H")) {
										if (codType.equals("0")) {
											zhifufangshi.setText("货到付款");
										}
										if (codType.equals("1")) {
											zhifufangshi
													.setText("货到付款-pos机");
										}
										if (codType.equals("2")) {
											zhifufangshi.setText("货到付款-现金");
										}
										// For cash on delivery, a positive payAmount switches back
										// to the due label even when orderFlag is not "0".
										// Example: orderFlag "1" and payAmount "12.5" give "需支付:"
										// and "￥12.5". A non-numeric payAmount throws
										// NumberFormatException, which the JSONException catch
										// does not handle.
										if (Double.parseDouble(payAmount) > 0) {
											xuOryizf.setText("需支付:");
											mTvPayMoney.setText("￥" + payAmount);
										}
									} else {
										zhifufangshi.setText("在线支付");
									}
									postMoney = itemObject
											.getString("postMoney");
									mypostmoney.setText("￥" + postMoney);
									// The product subtotal is the order amount less postage. For
									// example, orderAmount "30" and postMoney "5" pass 30.0 and
									// 5.0 to MyApp.Subtraction. Both strings must parse as
									// numbers.
									mTvProductMoney.setText("￥"
											+ MyApp.Subtraction(Double
													.parseDouble(orderAmount),
													Double.parseDouble(postMoney)));
									String yue = itemObject
											.getString("moneyPoint");
									// A null balance or coupon amount displays as ￥0.0, and the
									// balance is also kept in moneyPoint for the pay button.
									if (yue.equals("null"))
										yue = "0.0";
									String youhuiquan = itemObject
											.getString("moneyPaper");
									if (youhuiquan.equals("null"))
										youhuiquan = "0.0";
									id_pay_yue.setText("￥" + yue);
									moneyPoint = yue;
									id_pay_youhuiquan.setText("￥" + youhuiquan);

									// This uses the same whole-text contains check as postInfo.
									// The address is built by joining province, city, area, street
									// and detail with no separators, and a "null" street becomes
									// empty.
									if (res.contains("orderAddress")
											&& !itemObject
													.getString("orderAddress")
													.equals("null")) {
										JSONObject orderAddressObject = itemObject
												.getJSONObject("orderAddress");
										String streetName = orderAddressObject
												.getString("streetName");
										if (streetName.equals("null"))
											streetName = "";
										orderAddress = orderAddressObject
												.getString("provinceName")
												+ orderAddressObject
														.getString("cityName")
												+ orderAddressObject
														.getString("areaName")
												+ streetName
												+ orderAddressObject
														.getString("addressDetail");
										contactPerson = orderAddressObject
												.getString("contactPerson");
										contactPhone = orderAddressObject
												.getString("contactPhone");
										codType = orderAddressObject
												.getString("codType");
										if (chargeFlag.equals("H") && codType.equals("0")) {
											zhifufangshi.setText("货到付款");
										}
										if (chargeFlag.equals("H") && codType.equals("1")) {
											zhifufangshi
													.setText("货到付款-pos机");
										}
										if (chargeFlag.equals("H") && codType.equals("2")) {
											zhifufangshi.setText("货到付款-现金");
										}
									}
									// relList is required. Each element is mapped to
									// ShopZBaseProductDetail by Gson and appended; lists is never
									// cleared here, so a second successful response would add the
									// products again.
									JSONArray array = itemObject
											.getJSONArray("relList");
									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										baseProductDetail = gson.fromJson(
												array.getJSONObject(i)
														.toString(),
												ShopZBaseProductDetail.class);
										lists.add(baseProductDetail);
									}
									// When the response had no address, orderAddress keeps its
									// previous value (null on the first load). That case shows the
									// delivery-method row instead of the address row.
									if (orderAddress != null
											&& !orderAddress.equals("")
											&& !orderAddress.equals("null")) {
										layoutAdress.setVisibility(View.VISIBLE);
										psfs.setVisibility(View.GONE);
										mTvAddress.setText("收货地址："
												+ orderAddress);
										mTvName.setText("收货人：" + contactPerson);
										mTvPhone.setText(contactPhone);
										wlxx.setVisibility(View.VISIBLE);
										wllion.setVisibility(View.VISIBLE);
									} else {
										layoutAdress.setVisibility(View.GONE);
										psfs.setVisibility(View.VISIBLE);
										wlxx.setVisibility(View.GONE);
										id_text_flag.setVisibility(View.GONE);
									}

									mTvOrderNo.setText(orderNo);
									paytime.setText(itemObject.getString("createDate"));
									// The return button stays hidden for unpaid orders. For any
									// other flag, its final visibility is set by the returnStatus
									// test at the end of this block.
									if (orderFlag.equals("0")) {
										tuihuo.setVisibility(View.GONE);
									} else {
										// Integer.parseInt throws NumberFormatException for a
										// non-numeric orderFlag, and nothing here catches it.
										switch (Integer.parseInt(orderFlag)) {
										case 0:
											tuihuo.setVisibility(View.GONE);
											break;
										case 1:
											tuihuo.setVisibility(View.GONE);
											break;
										case 2:
											tuihuo.setVisibility(View.VISIBLE);
											break;
										case 3:
											tuihuo.setVisibility(View.GONE);
											break;
										case 4:
											tuihuo.setVisibility(View.GONE);
											break;
										case 5:
											tuihuo.setVisibility(View.GONE);
											break;
										case 6:
											tuihuo.setVisibility(View.GONE);
											break;
										case 7:
											tuihuo.setVisibility(View.GONE);
											break;
										case 8:
											tuihuo.setVisibility(View.GONE);
											break;
										case 9:
											tuihuo.setVisibility(View.GONE);
											break;
										case 10:
											tuihuo.setVisibility(View.VISIBLE);
											break;
										case 11:
											tuihuo.setVisibility(View.VISIBLE);
											break;
										case 12:
											tuihuo.setVisibility(View.GONE);
											break;
										case 13:
											tuihuo.setVisibility(View.GONE);
											break;
										case 14:
											tuihuo.setVisibility(View.VISIBLE);
											break;
										case 15:
											tuihuo.setVisibility(View.VISIBLE);
											break;
										case 16:
											tuihuo.setVisibility(View.GONE);
											break;
										case 17:
											tuihuo.setVisibility(View.GONE);
											break;
										default:
											tuihuo.setVisibility(View.GONE);
											break;
										}
										// endsWith compares only the ending, so returnStatus "0"
										// and "10" both show the button and "1" hides it. A
										// missing returnStatus key throws JSONException.
										if(itemObject.getString("returnStatus").endsWith("0")){
											tuihuo.setVisibility(View.VISIBLE);
										}else{
											tuihuo.setVisibility(View.GONE);
										}
									}

									// Builds one ShopZOrderListItemBean per product, with the
									// selected count preset to the full ordered count. It then
									// opens ReturngoodsActivity with the order flag, the raw
									// courier info and the order number. It sets
									// ShopZOrderWaitPayFragment.flags to 1 and finishes this
									// screen, so going back from the return screen does not show
									// this detail again.
									tuihuo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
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
											i.putExtra("orderflag", Integer.parseInt(orderFlag));
											i.putExtra("postinfo", infoofpost);
											i.putExtra("goods", listItemBean);
											i.putExtra("no", orderno);
											i.setClass(
													ReturngoodsOrderDetail.this,
													ReturngoodsActivity.class);
											ShopZOrderWaitPayFragment.flags = 1;
											startActivity(i);
											finish();
										}
									});
									// myadapter is created in initView, and this refresh makes the
									// product list show the rows just appended.
									myadapter.notifyDataSetChanged();
									break;
								// Status 900 ends this screen and opens Login. Any other status
								// leaves the views as they were laid out.
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(ReturngoodsOrderDetail.this,
											Login.class);
									startActivity(i);
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ReturngoodsOrderDetail.this,
										"json解析错误");
							}
						}
					}

					// Returns true for null (TextUtils.isEmpty accepts null), for "" and for the
					// literal text "null".
					private boolean getisnull(String s) {
						return (TextUtils.isEmpty(s) || TextUtils.equals(
								"null", s));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// A network failure only shows a toast; the screen keeps its initial,
						// empty contents.
						ToastUtil.show(ReturngoodsOrderDetail.this, "连接错误");
					}
				});

	}

	
	@Override//地址发生更改，调用的方法
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results with request code 2045 are handled. The returned Shdzbean's address id
		// must parse as an int, or parseInt throws.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2045:
				Shdzbean x = (Shdzbean) data.getSerializableExtra("bean");//是更改的这个界面所带回地址的数据
				int addressId = Integer.parseInt(x.getAddressId());//获得地址id
				updateAdress(addressId, x);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends modifyOrderAddress for orderno with the chosen address id. Unlike the other two
	 * requests, it takes openId from MyApp.currentUser rather than the preferences file. On
	 * success it shows only the bean's address detail, phone and contact person, without the
	 * province, city and area prefix that getMydata builds.
	 */
	private void updateAdress(int addressid, final Shdzbean m) {
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "modifyOrderAddress");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderno);
		params.put("addressId", addressid);
		String s = "http://203.0.113.19:8080/api/store/orderInfo.do?"
				+ "action=modifyOrderAddress" + "&openId="
				+ MyApp.currentUser.getOpenID() + "&orderNo=" + orderno
				+ "&addressId=" + addressid;
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtil.show(ReturngoodsOrderDetail.this,
											"地址修改成功");
									mTvAddress.setText("收货地址："
											+ m.getAddressDetail());
									mTvPhone.setText(m.getContactPhone());
									mTvName.setText("收货人：" + m.getContactPerson());
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ReturngoodsOrderDetail.this,
											Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(ReturngoodsOrderDetail.this,
											"地址修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.show(ReturngoodsOrderDetail.this,
										"地址修改失败，json解析失败");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtil
								.show(ReturngoodsOrderDetail.this, "地址修改失败，服务器连接失败");
					}
				});
	}


	@Override
	public void onClick(View v) {
		// Handles the back button, pay and cancel. Any other view registered with this listener,
		// such as layoutAdress in setListener, matches no case and does nothing.
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.id_pay_order:// 马上支付
			// orderAmount and moneyPoint are set by the order-info response; if pay is pressed
			// before that response arrives, both are still null.
			Intent intentSelectPay = new Intent(ReturngoodsOrderDetail.this,ShopZPaySelectZorW.class);
			intentSelectPay.putExtra("orderno", orderno);
			intentSelectPay.putExtra("payMount", orderAmount);
			intentSelectPay.putExtra("moneyPoint", moneyPoint);
			startActivity(intentSelectPay);
			break;
		case R.id.id_cancle_order:
			creatDialogConfim("");
			break;

		}
	}

	/**
	 * The confirm button shows MyApp's progress dialog and then sends the cancel request, and
	 * every path in cancleOrder's handler closes that dialog again. setCancelable(false) keeps the
	 * back key from dismissing the confirmation.
	 */
	private void creatDialogConfim(final String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定取消订单吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MyApp.showDialog(ReturngoodsOrderDetail.this);
								cancleOrder(s);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		builder.create();
	}

	/**
	 * Sends cancelOrderInfo for orderno. Status 0 shows a toast and finishes, 900 goes to Login,
	 * and any other status, a parse error or an empty body only closes the progress dialog without
	 * a message.
	 */
	private void cancleOrder(String s) {
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		SharedPreferences userInfo = this.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = userInfo.getString("openId", "");
		params.put("action", "cancelOrderInfo");
		params.put("openId", openId);
		params.put("orderNo", orderno);
		// 只记录请求地址，不记录带openId的参数
		Log.v("ordertrace", ConsValues.URL + path);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									MyApp.closeDialog();
									ToastUtil.show(ReturngoodsOrderDetail.this, "取消成功");
									finish();
									break;
								case 900:
									MyApp.closeDialog();
									finish();
									Intent i = new Intent();
									i.setClass(ReturngoodsOrderDetail.this,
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
						} else {
							MyApp.closeDialog();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
						ToastUtil.show(ReturngoodsOrderDetail.this, "连接错误");
					}
				});
	}

	@Override
	public void setView() {
		// This layout provides every view id that initView and setListener look up.
		setContentView(R.layout.returngoods_order_detail);
	}

	@Override
	public void initView() {

		// The return section is filled from intent extras alone: returngoods for the returned
		// items, returnext for the dates, courier and refund, and returnstauts for the status
		// label.
		tuihuoyuanyin=(TextView) findViewById(R.id.tuihuoyuanyin);
		
		diandanxq=(LinearLayout) findViewById(R.id.diandanxq);//点击进入订单详情
		
		tuikuantime = (TextView) findViewById(R.id.tuikuantime);// 退款时间
		tuihuotime = (TextView) findViewById(R.id.tuihuotime); // 退货时间
		tuikuanjine = (TextView) findViewById(R.id.tuikuanjine); // 退款金额
		thxx = (TextView) findViewById(R.id.thxx);
		mylistViewNoScroll = (ListViewNoScroll) findViewById(R.id.id_shop_z_mynoscrollistview);
		returngoods = (ArrayList<ReturnGoodBean>) this.getIntent()
				.getSerializableExtra("returngoods");// 得到商品信息
		// With no returngoods extra, the returned-items list gets no adapter and stays empty.
		if (returngoods != null) {
			NoScrollListViewAdapter na = new NoScrollListViewAdapter(
					returngoods);
			mylistViewNoScroll.setAdapter(na);
		}

		returnext = (ReturnExtBean) this.getIntent().getSerializableExtra(
				"returnext");// 得到退货信息

		kaidixx = (LinearLayout) findViewById(R.id.kaidixx);
		kdgsname = (TextView) findViewById(R.id.kdgsname);
		danhao = (TextView) findViewById(R.id.danhao);
		danhaoname=(TextView) findViewById(R.id.danhaoname);
		shenqingtime = (TextView) findViewById(R.id.shenqingtime); // 申请时间

		// The courier block shows only when the company is non-empty and not "null". For the
		// home-pickup company value, the tracking-number label is hidden and danhao is left unset.
		if (returnext != null) {
			shenqingtime.setText("申请时间："+returnext.getApplyDate());
				//快递公司和快递单号
				if (returnext!=null&&returnext.getCourierCompany()!=null&&!returnext.getCourierCompany().equals("")&&!returnext.getCourierCompany().equals("null")) {
					
					kaidixx.setVisibility(View.VISIBLE);					
					kdgsname.setText(returnext.getCourierCompany());
					
					if (returnext.getCourierCompany().equals("悦享上门取货")) {
						
						danhaoname.setVisibility(View.GONE);//隐藏
					
					}else{//不是上门取货
						
						danhaoname.setVisibility(View.VISIBLE);//显示
						
						danhao.setText(returnext.getCourierNum());//快递单号赋值
						
					}					
				}else{
					kaidixx.setVisibility(View.GONE);					
				}

			// Progress text in thxx: goods status "1" gives "货物已退回", money status "1" gives
			// "货款已退回", and both together give "货物已退回->货款已退回".
			if (returnext.getGoodsReturnStuats() != null&& returnext.getGoodsReturnStuats().equals("1")) {
				thxx.setText("货物已退回");	
			}
			if (returnext.getMoneyReturnStatus() != null&& returnext.getMoneyReturnStatus().equals("1")) {
				if (thxx.getText().toString().equals("")) {
					thxx.setText("货款已退回");	
				}else{
					thxx.setText(thxx.getText().toString()+ "->" + "货款已退回");
				}			
			}
			
			// Return and refund dates show only when they are present and not "null". The refund
			// amount row follows the refund date, not whether an amount exists.
			if (returnext.getGoodsReturnDate() != null && !returnext.getGoodsReturnDate().equals("") && !returnext.getGoodsReturnDate().equals("null")) {
				tuihuotime.setText("退货时间："+returnext.getGoodsReturnDate());
				tuihuotime.setVisibility(View.VISIBLE);
			} else {
				tuihuotime.setVisibility(View.GONE);
			}
			if (returnext.getMoneyReturnDate() != null&& !returnext.getMoneyReturnDate().equals("")&& !returnext.getMoneyReturnDate().equals("null")) {
				tuikuantime.setText("退款时间：" + returnext.getMoneyReturnDate());
				tuikuanjine.setText("退款金额：" + "￥" +returnext.getReturnMoney());

				tuikuanjine.setVisibility(View.VISIBLE);
				tuikuantime.setVisibility(View.VISIBLE);
			} else {
				tuikuantime.setVisibility(View.GONE);
				tuikuanjine.setVisibility(View.GONE);
			}
			tuihuoyuanyin.setText(returnext.getReasonMsg());
		}

		// returnstauts must be a numeric string: a missing extra or other text makes parseInt
		// throw. Values outside 0 to 5 leave the status text as laid out.
		returnstauts = this.getIntent().getStringExtra("returnstauts");
		id_order_status = (TextView) findViewById(R.id.id_order_status);//退货订单状态
		switch (Integer.parseInt(returnstauts)) {
		case 0:
			id_order_status.setText("未申请");
			break;
		case 1:
			id_order_status.setText("申请退货");
			break;
		case 2:
			id_order_status.setText("退货拒绝");
			break;
		case 3:
			id_order_status.setText("退货受理");
			break;
		case 4:
			id_order_status.setText("系统自动退货完成");
			break;
		case 5:
			id_order_status.setText("人工退货完成");
			break;
		default:
			break;
		}

		tuihuo = (TextView) findViewById(R.id.id_kill_order_text);
		// Added to MyApp.activities here and removed in onDestroy.
		MyApp.activities.add(this);
		beizhu = (TextView) findViewById(R.id.beizhu);
		zhifufangshi = (TextView) findViewById(R.id.id_pay_fangshi_status);
		zflayout = (RelativeLayout) findViewById(R.id.zhifufangshilayout);
		p_textTextViewPhone = (TextView) findViewById(R.id.p_phone);
		p_textViewName = (TextView) findViewById(R.id.p_name);
		p_imageView = (CircleImageView) findViewById(R.id.p_img);
		yunfeiguize = (TextView) findViewById(R.id.yunfeiguize);
		wlxx = (TextView) findViewById(R.id.wuliuxx);
		wllion = (TextView) findViewById(R.id.wuliulion);
		id_text_flag = (TextView) findViewById(R.id.id_text_flag);
		perisongyuan_lay = (RelativeLayout) findViewById(R.id.id_peisongyuanlay);// 配送员
		if (flag == 10) {
			perisongyuan_lay.setVisibility(View.VISIBLE);
		} else {
			perisongyuan_lay.setVisibility(View.GONE);
		}
		yunfeiguize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRule = new Intent(ReturngoodsOrderDetail.this, RuleHtml.class);
				startActivity(intentRule);
			}
		});
		layoutAdress = (RelativeLayout) findViewById(R.id.readdress);
		psfs = (RelativeLayout) findViewById(R.id.psfs_layout);
		paytime = (TextView) findViewById(R.id.id_pay_time);
		mypostmoney = (TextView) findViewById(R.id.id_pay_yunfei);
		// flag defaults to 2 when the extra is absent. A value of 10 hides the cancel and pay
		// buttons, though the order-info response later sets their visibility again from
		// orderFlag.
		flag = getIntent().getIntExtra("flag", 2);
		mCancleOrder = (TextView) findViewById(R.id.id_cancle_order);
		mPayOrder = (TextView) findViewById(R.id.id_pay_order);
		// This adapter must exist before getMydata's response calls notifyDataSetChanged on it.
		myadapter = new Myadapter();
		mTvOrderNo = (TextView) findViewById(R.id.id_order_no);
		mTvName = (TextView) findViewById(R.id.textshr);
		mTvAddress = (TextView) findViewById(R.id.address);
		mTvPayMoney = (TextView) findViewById(R.id.id_pay_should_money);
		mTvProductMoney = (TextView) findViewById(R.id.id_pay_acount);
		mTvPhone = (TextView) findViewById(R.id.callnumber);
		listViewNoScroll = (ListViewNoScroll) findViewById(R.id.id_item_listview);
		if (flag == 10) {
			mCancleOrder.setVisibility(View.GONE);
			mPayOrder.setVisibility(View.GONE);
		}
		xuOryizf = (TextView) findViewById(R.id.id_pay_should);
		id_pay_yue = (TextView) findViewById(R.id.id_pay_yue);
		id_pay_youhuiquan = (TextView) findViewById(R.id.id_pay_youhuiquan);

	}

	@Override
	public void setListener() {
		// The activity itself is the click listener for these views, and onClick dispatches by
		// view id.
		layoutAdress.setOnClickListener(this);
		mCancleOrder.setOnClickListener(this);
		mPayOrder.setOnClickListener(this);
		((ImageButton) findViewById(R.id.topback)).setOnClickListener(this);
		((TextView) findViewById(R.id.toptitle)).setText("退货处理详情");

		listViewNoScroll.setAdapter(myadapter);
		listViewNoScroll.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				// Position p indexes lists directly, matching Myadapter's row order. The product
				// code is passed as a string together with the activity id.
				ShopZBaseProductDetail baseProductDetail = lists.get(p);
				Intent i = new Intent(mycontext, ShopdetailActivity.class);
				ProductBean pb = new ProductBean();
				pb.setWzIncode(baseProductDetail.getWzIncode() + "");// 物资编号
				pb.setActivityId(baseProductDetail.getActivityId());
				Bundle b = new Bundle();
				b.putSerializable("bean", pb);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	/**
	 * Renders lists with the order item layout. getItem and getItemId return fixed values, so
	 * callers read lists by position instead.
	 */
	class Myadapter extends BaseAdapter {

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
			ViewHolder holder;
			// Rows are recycled. A new view stores its child views in a ViewHolder tag and a
			// recycled view takes them back from it, so each bind must set every field.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ReturngoodsOrderDetail.this)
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
				holder.mSum = (TextView) convertView.findViewById(R.id.no_scroll_num_new);
				holder.imageView = (ImageView) convertView.findViewById(R.id.no_scroll_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			loader.displayImage(ConsValues.PICURL
							+ lists.get(position).getIcon(), holder.imageView,
					myoptions);
			// The original-price view is always hidden in this list.
			holder.mOriginPrice.setVisibility(View.GONE);

			holder.mTitle.setText(lists.get(position).getWzName());
			holder.mFactPrice.setText("￥"
							+ lists.get(position).getSalePrice());
			holder.mSum.setText("x" + lists.get(position).getGoodsNum());

			// An empty or "null" model description is shown blank, so a recycled row never keeps
			// the previous item's text.
			if (TextUtils.isEmpty(lists.get(position).getModelDes())
					|| lists.get(position).getModelDes().equals("null"))
				holder.mTitleContext.setText("");
			else
				holder.mTitleContext.setText(lists.get(position)
						.getModelDes());

			return convertView;
		}

		class ViewHolder {
			TextView mTitle, mTitleContext, mFactPrice, mOriginPrice, mSum, textView;
			ImageView imageView;
		}

	}

	/**
	 * Shows the returned goods passed in the intent. The list given to the constructor replaces
	 * the empty default, so it must be non-null for getCount to work.
	 */
	class NoScrollListViewAdapter extends BaseAdapter {
		ArrayList<ReturnGoodBean> returngoods = new ArrayList<ReturnGoodBean>();

		public NoScrollListViewAdapter(ArrayList<ReturnGoodBean> returngoods) {
			this.returngoods = returngoods;
		}

		@Override
		public int getCount() {
			return returngoods.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder wh;
			if (convertView == null) {
				wh = new ViewHolder();
				convertView = LayoutInflater.from(ReturngoodsOrderDetail.this)
						.inflate(R.layout.noscroll_listview_item, null);
				wh.goodsNum = (TextView) convertView
						.findViewById(R.id.no_scroll_num);
				wh.goodsName = (TextView) convertView
						.findViewById(R.id.no_scroll_title);
				wh.goodsPrice = (TextView) convertView
						.findViewById(R.id.no_scroll_pay);
				wh.miaoshu = (TextView) convertView
						.findViewById(R.id.no_scroll_title_fu);
				wh.img = (ImageView) convertView
						.findViewById(R.id.no_scroll_img);
				convertView.setTag(wh);
			} else {
				wh = (ViewHolder) convertView.getTag();
			}
			ReturngoodsOrderDetail.this.loader.displayImage(
							ConsValues.PICURL
									+ returngoods.get(position).getIcon(),
							wh.img, myoptions);
			// Prices here come from getPrice, while the order product list uses getSalePrice.
			wh.goodsNum.setText("x"
					+ returngoods.get(position).getGoodsNum());
			wh.goodsName.setText(returngoods.get(position).getWzName());
			wh.goodsPrice.setText("￥"
					+ returngoods.get(position).getPrice());
			if (TextUtils.isEmpty(returngoods.get(position).getModelDes())
					|| "null".equals(returngoods.get(position).getModelDes())) {
				wh.miaoshu.setText("");
			} else
				wh.miaoshu.setText(returngoods.get(position).getModelDes());
			return convertView;
		}

		class ViewHolder {
			TextView goodsName;
			TextView goodsNum;
			TextView goodsPrice, miaoshu;
			ImageView img;
		}

	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, matching the add in initView.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

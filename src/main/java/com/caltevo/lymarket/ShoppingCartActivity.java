/*
 * Shows the signed-in user's shopping cart and lets the user check out or delete items. The cart
 * lives in the shared list beans, which is shown by a ShoppingCartAdapter inside a pull-to-refresh
 * SwipeMenuListView. Each onResume clears beans and calls RefreshListView, which calls getPayMain
 * once the network and isLoadMore checks pass. getPayMain fetches the whole cart in one request
 * and turns each goods entry into a ShopCartBean. The top-right button switches between checkout
 * mode and delete mode, and each switch rebuilds the adapter. Deleting an item calls dodel, which
 * reloads the list, and a 900 status from any request closes this screen and opens Login.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.adapter.ShoppingCartAdapter;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页
 * 
 */
public class ShoppingCartActivity extends Activity implements View.OnClickListener {
	private SwipeMenuListView mListView;
	/**
	 * Context used for toasts and intents inside the anonymous callbacks; onCreate sets it to this
	 * activity.
	 */
	Context cc;
	/**
	 * True while the cart is in delete (edit) mode. The adapter receives this value when it is
	 * built, so each mode change builds a new adapter.
	 */
	private boolean isenable = false;
	private ShoppingCartAdapter adapter;
	private int pageStart = 1;
	/**
	 * Set to 0 for load-more and 1 for refresh; getPayMain reads it to decide which spinner to
	 * stop when the cart is non-empty.
	 */
	private int loadorRefresh = 0;
	private int rowOfPage = 20;
	/**
	 * Gate read by RefreshListView and onLoadMore. onResume, onRefresh and a successful delete set
	 * it to true; a status-0 reply in getPayMain sets it to false, because that reply holds the
	 * whole cart.
	 */
	private boolean isLoadMore = true;
	private int numbers = 10;
	private TextView textViewRight;
	private LinearLayout nodata;
	private Button buttonDelete;
	private RelativeLayout layoutDelete;
	/**
	 * The one list shared with every adapter instance. It is cleared and refilled in place, so
	 * notifyDataSetChanged is enough for the adapter to show the changes.
	 */
	private ArrayList<ShopCartBean> beans = null;
	private TextView textViewTishiText;
	private RelativeLayout layoutuBottom;
	/**
	 * onResume resets it to "0.0", and it is updated from getallmoney after a delete.
	 */
	private TextView hjzs;// 合计总数
	private Button queren;// 确认缴费
	/**
	 * Select-all controls: the unsuffixed pair goes to the adapter in checkout mode and the "2"
	 * pair in delete mode.
	 */
	private LinearLayout quanxuan, quanxuan2;
	private ImageView imageViewSumCheck, imageViewSumCheck2;

	public TextView getHjzs() {
		return hjzs;
	}

	public void setHjzs(TextView hjzs) {
		this.hjzs = hjzs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		cc = this;
		MyApp.activities.add(this);
		beans = new ArrayList<ShopCartBean>();
		findviews();
		setListener();
	}

	private void setListener() {
		textViewRight.setOnClickListener(this);
		buttonDelete.setOnClickListener(this);
	}

	private void findviews() {
		quanxuan = (LinearLayout) findViewById(R.id.quanxuan);
		quanxuan2 = (LinearLayout) findViewById(R.id.quanxuan2);
		buttonDelete = (Button) findViewById(R.id.id_delete);
		layoutDelete = (RelativeLayout) findViewById(R.id.bottomly_delete);
		textViewRight = (TextView) findViewById(R.id.topright);
		textViewRight.setText("编辑");
		textViewRight.setVisibility(View.VISIBLE);
		nodata = (LinearLayout) findViewById(R.id.tishixx);
		textViewTishiText = (TextView) findViewById(R.id.textno);
		layoutuBottom = (RelativeLayout) findViewById(R.id.bottomly);
		hjzs = (TextView) findViewById(R.id.hjzs);
		queren = (Button) findViewById(R.id.id_paydetail_btn);
		imageViewSumCheck = (ImageView) findViewById(R.id.sum_img);
		imageViewSumCheck2 = (ImageView) findViewById(R.id.sum_img2);
		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout needs at least one selected item, and every selected item must match
				// the type code of the first one.
				ArrayList<ShopCartBean> selectedlist = getselected();
				// issametype is reached only when the list is non-empty, since it reads element 0.
				if (selectedlist.size() > 0) {
					if (issametype(selectedlist)) {
						Intent i = new Intent();
						i.setClass(ShoppingCartActivity.this,
								Shopddqractivity.class);
						i.putExtra("list", selectedlist);
						// fatherFlag is cleared on every cart item, not only the selected ones,
						// before the confirmation screen opens.
						for (int j = 0; j < beans.size(); j++) {
							beans.get(j).setFatherFlag(false);
						}
						startActivity(i);
					} else {
						Toast.makeText(cc, "请把超市与家装商品分开结算！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(cc, "请选择要结算的物品！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		ImageView back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mListView = (SwipeMenuListView) findViewById(R.id.roomslist);

		// 设置是否能下拉刷新，上拉加载
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// 设置下拉刷新和上拉加载的style
		mListView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		// The first adapter is built in checkout mode (isenable false) with the checkout-mode
		// select-all controls.
		adapter = new ShoppingCartAdapter(ShoppingCartActivity.this, beans,
				imageViewSumCheck, isenable, textViewRight, mListView, quanxuan);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				ProductBean pb = new ProductBean();
				// The list reports positions one higher than the matching bean index, so position
				// - 1 selects the tapped bean.
				pb.setWzIncode(beans.get(position - 1).getWzIncode());
				// activityId "null" or "" means no activity.
				String aid = beans.get(position - 1).getActivityId();
				// Only an all-digit id is parsed. For example, "15" becomes 15 and "null" or ""
				// becomes 0.
				pb.setActivityId(aid.matches("\\d+") ? Long.parseLong(aid) : 0);
				Bundle b = new Bundle();
				b.putSerializable("bean", pb);
				i.setClass(cc, ShopdetailActivity.class);
				i.putExtras(b);
				cc.startActivity(i);
			}
		});
		mListView.setAbOnListViewListener(new SAOnListViewListener() {
			@Override
			public void onRefresh() {// 刷新
				// Setting isLoadMore lets RefreshListView go on to getPayMain, and loadorRefresh 1
				// makes the reply stop the refresh spinner.
				isLoadMore = true;
				loadorRefresh = 1;
				RefreshListView(1, rowOfPage);
			}

			@Override
			public void onLoadMore() {// 加载 获取更多数据
				// After the first successful load isLoadMore is false, so a load-more gesture
				// usually just stops both spinners.
				if (isLoadMore) {
					pageStart++;
					loadorRefresh = 0;
					RefreshListView(pageStart, rowOfPage);
				} else {
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}

			}
		});

	}

	/**
	 * Converts dp to pixels with the display density, truncated to an int. For example, 10dp at
	 * density 2.0 gives 20.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	public void RefreshListView(int startCount, int spanCount) {

		// Each early exit refreshes the adapter and stops both spinners, so the pull gesture does
		// not stay stuck loading.
		if (!SAAppUtil.isNetworkAvailable(this.getBaseContext())) {
			Toast.makeText(ShoppingCartActivity.this, "网络异常，请检查网络！",
					Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
			return;
		}
		if (!isLoadMore) {
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
			return;
		}
		getPayMain();

	}

	/**
	 * Linear scan for an item with the same favoriteId. qb's favoriteId must be non-null because
	 * equals is called on it. The scan visits the whole list even after a match, which does not
	 * change the result.
	 */
	private boolean ishave(ShopCartBean qb) {
		boolean result = false;
		for (int i = 0; i < beans.size(); i++) {
			ShopCartBean l = beans.get(i);
			if (qb.getFavoriteId().equals(l.getFavoriteId())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads the openId saved in the "moguyunuserinfo" preferences ("" if absent) and requests the
	 * cart with type=2. A status-0 reply holds an "obj" array of merchants, each with a
	 * "goodslist" array; every goods entry becomes a ShopCartBean that is appended to beans.
	 */
	private void getPayMain() {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "store/goods.do?action=queryFavouriteAndShoppingCart&openId="
				+ openid + "&type=2";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						// The body is decoded with the platform default charset. An empty body is
						// reported as a connection failure.
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray myarray = jsonObject
											.getJSONArray("obj");
									// The whole cart comes in this one reply, so further load-more
									// gestures are turned into no-ops.
									isLoadMore = false;
									for (int j = 0; j < myarray.length(); j++) {

										String sjname = myarray
												.getJSONObject(j)
												.getString("name");// 商家名称
										JSONArray array = myarray
												.getJSONObject(j).getJSONArray(
														"goodslist");
										for (int i = 0; i < array.length(); i++) {
											ShopCartBean bean = new ShopCartBean();
											JSONObject payJsonObject = array
													.getJSONObject(i);
											// When the merchant name contains a fixed substring, a
											// fixed display label is stored instead of the name.
											if (sjname.contains("乐盈")) {
												bean.setSjname("悦购自营");
											} else {
												bean.setSjname(sjname);
											}
											bean.setUnitPrice(payJsonObject
													.getString("unitPrice"));// 商品价格（当前购物车里的商品单价）

											bean.setType(payJsonObject
													.getString("type"));
											bean.setActivityId(payJsonObject
													.getString("activityId"));// 活动ID,如果为0，则为非活动商品
											bean.setUserId(payJsonObject
													.getString("userId"));
											bean.setWzTypeCode(payJsonObject
													.getString("wzTypeCode"));

											bean.setStatus(payJsonObject
													.getString("status"));

											bean.setModelDes(payJsonObject
													.getString("modelDes"));// 型号描述
											// The key is looked for in the object's JSON text. A
											// missing key, a JSON null (which reads back as
											// "null"), an empty value and "0" are all stored as
											// "0".
											if (payJsonObject
													.toString()
													.contains(
															"limitNum")) {
												if (payJsonObject
														.getString(
																"limitNum")
														.equals("null")
														|| payJsonObject
																.getString(
																		"limitNum")
																.isEmpty()
														|| payJsonObject
																.getString(
																		"limitNum")
																.equals("0")) {
													bean.setLimitNum("0");
												} else
												bean.setLimitNum(payJsonObject
														.getString(
																"limitNum")); // 商品限购数量
											} else {
												bean.setLimitNum("0");
											}

											bean.setGoodsNum(payJsonObject
													.getString("goodsNum"));// 库存数量

											bean.setThfs(payJsonObject
													.getString("otherParam2"));

											bean.setWzName(payJsonObject
													.getString("wzName"));

											bean.setFavoriteId(payJsonObject
													.getString("favoriteId"));
											bean.setWzIncode(payJsonObject
													.getString("wzIncode"));
											bean.setGoodsContext(payJsonObject
													.getString("goodsContext"));// 描述
											bean.setKeepCount(payJsonObject
													.getString("keepCount"));
											bean.setSalePrice(payJsonObject
													.getString("salePrice"));// 原价
											bean.setNowNum(payJsonObject
													.getString("nowNum"));
											bean.setCreateDate(payJsonObject
													.getString("createDate"));
											bean.setIcon(payJsonObject
													.getString("icon"));
											bean.setMarketPrice(payJsonObject
													.getString("marketPrice"));
											bean.setActPrice(payJsonObject
													.getString("actPrice"));// 活动价格

											// Same normalisation as limitNum: a missing key, "0",
											// "null" or empty is stored as "0".
											if (payJsonObject
													.toString()
													.contains(
															"actLimitNum")) {
												if (payJsonObject
														.getString(
																"actLimitNum")
														.equals("0")
														|| payJsonObject
																.getString(
																		"actLimitNum")
																.equals("null")
														|| payJsonObject
																.getString(
																		"actLimitNum")
																.isEmpty()) {
													bean.setActLimitNum("0");
												} else {
													bean.setActLimitNum(payJsonObject
															.getString("actLimitNum"));
												}

											} else {
												bean.setActLimitNum("0");
											}

											// An item counts as an activity item unless its
											// activityId is null, "null", empty or "0". Activity
											// items judge stock by nowNum and other items by
											// goodsNum; both are compared with keepCount, the
											// quantity that getallmoney multiplies by.
											if (bean.getActivityId() != null
													&& !bean.getActivityId()
															.equals("null")
													&& !bean.getActivityId()
															.equals("")
													&& !bean.getActivityId()
															.equals("0")) {
												// 活动商品：按 nowNum 判断是否抢光或库存紧张
												if (bean.getNowNum().equals("0")
														|| bean.getNowNum()
																.equals("null")
														|| bean.getNowNum()
																.isEmpty()) {
													bean.setQiangguangFlag(true);
												} else {
													if ((Integer.parseInt(bean
															.getNowNum()) > 0)
															&& (Integer.parseInt(bean
																	.getNowNum()) < Integer
																	.parseInt(bean
																			.getKeepCount()))) {// 库存紧张
														bean.setKucunjinzhangFlag(true);

														bean.setQiangguangFlag(false);
													} else if (Integer
															.parseInt(bean
																	.getNowNum()) < 0) {
														bean.setQiangguangFlag(true);
													} else {
														bean.setKucunjinzhangFlag(false);

														bean.setQiangguangFlag(false);
													}
												}

											} else {
												// 非活动商品：按 goodsNum 判断是否抢光或库存紧张
												if (bean.getGoodsNum().equals(
														"0")
														|| bean.getGoodsNum()
																.equals("null")
														|| bean.getGoodsNum()
																.isEmpty()) {
													bean.setQiangguangFlag(true);
												} else {
													if ((Integer.parseInt(bean
															.getGoodsNum()) > 0)
															&& (Integer
																	.parseInt(bean
																			.getGoodsNum()) < Integer
																	.parseInt(bean
																			.getKeepCount()))) {// 库存紧张
														bean.setKucunjinzhangFlag(true);
														bean.setQiangguangFlag(false);
													} else if (Integer
															.parseInt(bean
																	.getGoodsNum()) < 0) {
														bean.setQiangguangFlag(true);
													} else {
														bean.setKucunjinzhangFlag(false);
														bean.setQiangguangFlag(false);
													}
												}

											}
											String goodstype = payJsonObject
													.getString("goodsType");

											// Only the goods type "Z" sets supportflag.
											if (goodstype != null
													&& goodstype.equals("Z")) {
												bean.setSupportflag(true);
											} else {
												bean.setSupportflag(false);
											}
											// Items whose favoriteId is already in beans are
											// skipped, so replies that overlap, such as reloads
											// started by several deletes, do not add rows twice.
											if (!ishave(bean)) {
												beans.add(bean);
											}
										}
									}

									if (beans.size() > 0) {
										textViewRight.setVisibility(View.VISIBLE);
										nodata.setVisibility(View.GONE);
										layoutuBottom
												.setVisibility(View.VISIBLE);

										// Only the spinner matching the gesture that started the
										// load is stopped here.
										if (loadorRefresh == 0) {// 加载更多
											adapter.notifyDataSetChanged();
											mListView.stopLoadMore();
										} else {// 刷新
											adapter.notifyDataSetChanged();
											mListView.stopRefresh();
										}

									} else {
										// For an empty cart, the screen leaves delete mode and
										// rebuilds the adapter in checkout mode. It then shows the
										// empty-cart hint, hides the edit button and both bottom
										// bars, and stops both spinners.
										layoutDelete.setVisibility(View.GONE);
										layoutuBottom
												.setVisibility(View.VISIBLE);
										textViewRight.setText("编辑");
										isenable = false;

										for (int i = 0; i < beans.size(); i++) {
											beans.get(i).setFatherFlag(false);
											beans.get(i).setIsselected(false);
										}
										adapter = new ShoppingCartAdapter(cc,
												beans, imageViewSumCheck,
												isenable, textViewRight,
												mListView, quanxuan);
										mListView.setAdapter(adapter);
										nodata.setVisibility(View.VISIBLE);
										textViewRight.setVisibility(View.GONE);
										textViewTishiText
												.setText("亲，您的购物车是空的哦!");
										layoutuBottom.setVisibility(View.GONE);
										layoutDelete.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
										mListView.stopLoadMore();
										mListView.stopRefresh();

									}

								} else if (jsonObject.getInt("status") == 900) {

									// Status 900 closes this screen and opens Login.
									finish();
									Intent i = new Intent();
									i.setClass(ShoppingCartActivity.this,
											Login.class);
									startActivity(i);

								} else {
									// Any other status shows a failure toast and stops both
									// spinners.
									ToastUtil.show(cc, "访问失败");
									mListView.stopLoadMore();
									mListView.stopRefresh();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
								mListView.stopLoadMore();
								mListView.stopRefresh();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(cc, "连接服务器失败");
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
				});
	}

	@Override
	protected void onResume() {
		hjzs.setText("0.0");
		beans.clear();
		adapter.notifyDataSetChanged();
		isLoadMore = true;
		RefreshListView(1, rowOfPage);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Deletes one cart record, passing the favoriteId as recordId. On success the list is cleared
	 * and fully reloaded, so deleting n items starts n reloads; ishave keeps their replies from
	 * duplicating rows.
	 */
	private void dodel(String id) {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");

		String URLpath = "store/goods.do?action=deleteFavouriteAndShoppingCart&openId="
				+ openid + "&recordId=" + id;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									beans.clear();
									adapter.notifyDataSetChanged();
									// beans was just cleared, so getallmoney returns 0.0 and the
									// total shows "0.0".
									hjzs.setText(getallmoney() + "");
									isLoadMore = true;
									RefreshListView(1, rowOfPage);
								} else if (jsonObject.getInt("status") == 900) {

									finish();
									Intent i = new Intent();
									i.setClass(ShoppingCartActivity.this,
											Login.class);
									startActivity(i);

								} else {
									ToastUtil.show(cc, "操作失败！");

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(cc, "操作失败！");
					}
				});
	}

	/**
	 * Returns a new list holding the same bean objects that are selected, in cart order. The list
	 * is empty when nothing is selected.
	 */
	private ArrayList<ShopCartBean> getselected() {
		ArrayList<ShopCartBean> selectedlist = new ArrayList<ShopCartBean>();
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isIsselected()) {
				selectedlist.add(beans.get(i));
			}
		}
		return selectedlist;
	}

	/**
	 * The list must be non-empty. Each type code is compared to the first one with endsWith, not
	 * equals: for example, first "AB" with another "B" passes, but first "B" with another "AB"
	 * fails.
	 */
	private boolean issametype(ArrayList<ShopCartBean> selectedlist) {
		boolean result = true;
		ShopCartBean sb = selectedlist.get(0);
		for (int i = 1; i < selectedlist.size(); i++) {
			if (!sb.getWzTypeCode().endsWith(
					selectedlist.get(i).getWzTypeCode())) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds orderJson from the selected items: wzIncode and keepCount are parsed as ints and
	 * activityId is kept as text. Each item object is written as text, joined with commas and
	 * wrapped in brackets, for example "[{...},{...}]", then parsed into a JSONArray. The list
	 * must be non-empty, because x is created only at index 0.
	 */
	private void submitOrder(final ArrayList<ShopCartBean> selectedlist) {
		int wzIncode = 0;
		int count = 0;
		JSONObject jsonObjectitem = new JSONObject();
		JSONArray array = null;
		StringBuffer x = null;
		for (int i = 0; i < selectedlist.size(); i++) {
			String activityId = selectedlist.get(i).getActivityId();
			wzIncode = Integer.parseInt(selectedlist.get(i).getWzIncode());
			count = Integer.parseInt(selectedlist.get(i).getKeepCount());
			try {
				jsonObjectitem.put("wzIncode", wzIncode);
				jsonObjectitem.put("count", count);
				jsonObjectitem.put("activityId", activityId);

				if (i == 0) {
					// jsonObjectitem is reused for every item, which works because each version is
					// turned into text before the next put.
					x = new StringBuffer(jsonObjectitem.toString());
				} else {
					x.append(",").append(jsonObjectitem.toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		try {
			array = new JSONArray("[" + x.toString() + "]");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");

		String path = "store/orderInfo.do?";
		RequestParams params = new RequestParams();

		params.put("action", "createStoreOrder");
		params.put("openId", openid);
		params.put("orderJson", array.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);

						if (res.equals("")) {
							ToastUtil.show(cc, "服务器连接失败");
						} else {
							try {

								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								String msg = jsonObject.getString("msg");
								// Status 0 shows the server message, deletes every ordered item
								// from the cart through dodel and opens the order list. Statuses
								// 1, 321, 322, 333 and 402 only show the message, 900 opens Login,
								// and any other status does nothing.
								switch (status) {
								case 0:
									ToastUtil.show(cc, msg);
									for (int i = 0; i < selectedlist.size(); i++) {
										dodel(selectedlist.get(i)
												.getFavoriteId());
									}
									Intent intentDaiWanCheng = new Intent(cc,
											ShopZOrderMainActivity.class);
									startActivity(intentDaiWanCheng);
									break;
								case 1:
									ToastUtil.show(cc, msg);
									break;
								case 321:
									ToastUtil.show(cc, msg);
									break;
								case 322:
									ToastUtil.show(cc, msg);
									break;
								case 333:
									ToastUtil.show(cc, msg);
									break;
								case 402:
									ToastUtil.show(cc, msg);
									break;
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(ShoppingCartActivity.this,
											Login.class);
									startActivity(i);
									break;
								default:
									break;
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
	 * Adds price × quantity (keepCount) over the selected items: salePrice when activityId is "0",
	 * otherwise actPrice. For example, salePrice "12.5" with keepCount "2" adds 25.0. Sums are
	 * built with MyApp.add.
	 */
	private double getallmoney() {
		double result = 0.0;
		for (int i = 0; i < beans.size(); i++) {
			ShopCartBean sb = beans.get(i);
			if (sb.isIsselected()) {
				if (sb.getActivityId().equals("0")) {// 非活动商品
					result = MyApp.add(result, Double.parseDouble(sb
							.getSalePrice())
							* Integer.parseInt(sb.getKeepCount()));
				} else {// 活动商品
					result = MyApp.add(result, (Double.parseDouble(sb
							.getActPrice()) * Integer
							.parseInt(sb.getKeepCount())));
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topright:
			if (isenable) {
				layoutDelete.setVisibility(View.GONE);
				layoutuBottom.setVisibility(View.VISIBLE);
				textViewRight.setText("编辑");
				isenable = false;

				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setFatherFlag(false);
					beans.get(i).setIsselected(false);
				}
				adapter = new ShoppingCartAdapter(cc, beans, imageViewSumCheck,
						isenable, textViewRight, mListView, quanxuan);
				mListView.setAdapter(adapter);
			} else {
				layoutDelete.setVisibility(View.VISIBLE);
				layoutuBottom.setVisibility(View.GONE);
				textViewRight.setText("完成");
				isenable = true;

				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setFatherFlag(false);
					beans.get(i).setIsselected(false);
				}
				adapter = new ShoppingCartAdapter(cc, beans, imageViewSumCheck2,
						isenable, textViewRight, mListView, quanxuan2);
				mListView.setAdapter(adapter);
			}
			break;
		case R.id.id_delete:
			// One dodel request is sent for each selected item, and each success reloads the cart.
			ArrayList<ShopCartBean> selectedlistDelete = getselected();
			if (selectedlistDelete.size() > 0) {

				for (int i = 0; i < selectedlistDelete.size(); i++) {
					dodel(selectedlistDelete.get(i).getFavoriteId());
				}
			} else {
				Toast.makeText(cc, "请选择要删除的物品！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

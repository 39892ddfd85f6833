package com.caltevo.fragment;
import android.app.Fragment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.beans.AdversiBean;
import com.caltevo.util.CacheData;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_new_ld extends Fragment implements  View.OnClickListener{

	/*广告区域*/
	CacheData cacheData = null;
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	private View view = null;
	private List<ImageView> views = new ArrayList<ImageView>();

	private int temp = 0;

	MyPageAdapter myPageAdapter = new MyPageAdapter();
	private MyTimerTask myTimeTask;
	private Timer timer;
	private RelativeLayout relativeLayoutAD;
	private ImageView[] points;
	private int currentIndex;//当前位置
	private ImageLoader loader;// imageLoader

	//购物车上的点点具体数字
	private TextView textViewDiandian;
	/**
	 * 获取购物车总数量
	 */
	public void getSumGwc(){
		// Nothing is requested when no user is logged in, so the badge keeps whatever it showed
		// before.
		if (MyApp.currentUser!=null) {
			String openId = "";
			
			openId = MyApp.currentUser.getOpenID();
		
			String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
					+ openId ;
			ZGLogUtil.d(ConsValues.URL + URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Log.e("lidong","fragment");
						ZGLogUtil.d(response);
						if (response.equals("")) {
							if (getActivity()!=null) {
								ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 0) {//成功
									String shuliang = jsonObject
											.getString("obj");
									// getString returns the text "null" for a JSON null, so null,
									// empty and 0 all hide the badge.
									if (shuliang.equals("null") || shuliang.equals("")|| shuliang.equals("0")) {

										textViewDiandian
												.setVisibility(View.GONE);
									} else {
										textViewDiandian.setText(shuliang);
										textViewDiandian
												.setVisibility(View.VISIBLE);
										// A count over 99 is shown as "99" with a toast. The badge
										// text is always the raw count first and is capped
										// afterwards.
										if (Integer.parseInt(shuliang) > 99) {// 商品数量过多处理
											textViewDiandian.setText("99");
											if (getActivity()!=null) {
												ZGToastUtil.showShortToast(getActivity(), "购物车商品数量超过99个");
											}
										} else {
											textViewDiandian.setText(shuliang);
										}

									}

								}else if (status==900) {
									if (getActivity()!=null) {
										ZGToastUtil.showShortToast(getActivity(), "用户信息异常，请重新登录！");
									}
								} else {
									// Any status other than 0 or 900 returns before closeDialog.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity()!=null) {
									ZGToastUtil.showShortToast(getActivity(), "json解析异常");
								}
							}
							MyApp.closeDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
		}

	}

	/**
	 * 获取广告数据
	 */

	private void getDataImage() {
		String openId = "";
		// With no user, openId is sent empty and ads are still requested.
		if (MyApp.currentUser!=null) {
			openId = MyApp.currentUser.getOpenID();
		}
		String pathAD = "advertisement/advertise.do?";
		ZGLogUtil.d(ConsValues.URL + pathAD
				+ "action=queryAdInfoList&localType=1" +"获取图片地址访问路径");
		MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
				+ "action=queryAdInfoList&localType=1" + "&openId=" + openId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String res = new String(responseBody);
						ZGLogUtil.d(res + "gggggggggggggggg");

						if (res.equals("")) {
							relativeLayoutAD.setVisibility(View.GONE);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// Only a status 0 response is cached, as the raw string under
									// "ADString", for getjsonHuancun to parse the same way later.
									cacheData.put("ADString", res ,60);
									// A list that is JSON null or empty changes nothing, so the
									// ads and pages from the last load stay on screen.
									if (jsonObject.getString("list").equals(
											"null")
											|| jsonObject.getString("list")
													.isEmpty()) {

									} else {
										JSONArray array = jsonObject
												.getJSONArray("list");
										if (adversiBeanLists.size() > 0) {
											adversiBeanLists.clear();
										}
										// A missing key in any entry throws JSONException. The
										// list has already been cleared by then, so it keeps only
										// the entries read before that one.
										for (int i = 0; i < array.length(); i++) {
											JSONObject adverbean = array
													.getJSONObject(i);
											AdversiBean adversiBean = new AdversiBean();

											adversiBean.setIcon(adverbean
													.getString("icon"));
											adversiBean.setTargetType(adverbean
													.getString("targetType"));
											adversiBean.setTitle(adverbean
													.getString("title"));

											adversiBean.setAdID(adverbean
													.getString("adId"));
											// Types 19 and 20 carry an outside url, type 1 takes
											// its id from adId, and every other type takes it from
											// busiId.
											if (adverbean.getString(
													"targetType")
													.equals("20")
													|| adverbean.getString(
															"targetType")
															.equals("19")) {
												adversiBean.setOutUrl(adverbean
														.getString("url"));
											} else if (adverbean.getString(
													"targetType")
													.equals("1")) {// 添加店铺的id
												adversiBean.setId(adverbean
														.getString("adId"));
											} else {
												adversiBean.setId(adverbean
														.getString("busiId"));
											}
											// For types 3 and 6, the title is replaced by
											// codePropertiy.typeName, or by "" when codePropertiy
											// is absent. Presence is tested by a substring match
											// on the serialized entry.
											if (adverbean
													.getString("targetType")
													.equals("3")
													|| adverbean.getString(
															"targetType")
															.equals("6")) {
												if (adverbean
														.toString()
														.contains("codePropertiy")) {
													if (adverbean
															.getJSONObject(
																	"codePropertiy")
															.toString()
															.isEmpty()
															|| adverbean
																	.getJSONObject(
																			"codePropertiy")
																	.toString()
																	.equals(
																			"null")) {
														adversiBean
																.setTitle("");
													} else {
														adversiBean
																.setTitle(adverbean
																		.getJSONObject(
																				"codePropertiy")
																		.getString(
																				"typeName"));
													}

												} else {
													adversiBean.setTitle("");
												}
											}
											adversiBeanLists.add(adversiBean);
										}
										// An empty array still leaves one page: a placeholder with
										// an empty icon and flag false, while the ad area is
										// hidden. temp then becomes 1, so no timer is started.
										if (array.length() == 0) {
											AdversiBean adversiBean = new AdversiBean();
											adversiBean.setIcon("");
											adversiBean.flag = false;
											ZGLogUtil
													.d("111111111111111111");
											adversiBeanLists
													.add(adversiBean);
											relativeLayoutAD
													.setVisibility(View.GONE);
										} else {
											relativeLayoutAD
													.setVisibility(View.VISIBLE);
										}
										temp = adversiBeanLists.size();

										// Auto-scroll runs only with two or more pages. The old
										// timer and task are cancelled before a new pair is made,
										// so two timers never post together. The first tick fires
										// at once, then every 3000 ms.
										if (temp>1) {
											if (timer != null) {
												timer.cancel();
												timer = null;
												if (myTimeTask != null) {
													myTimeTask.cancel();
												}
												myTimeTask = new MyTimerTask();

												timer = new Timer();
												timer.schedule(myTimeTask, 0, 3000);
											} else {
												if (myTimeTask != null) {
													myTimeTask.cancel();
												}
												myTimeTask = new MyTimerTask();

												timer = new Timer();
												timer.schedule(myTimeTask, 0, 3000);
											}
										}
										if (adversiBeanLists.size() > 0) {
											mytrans(adversiBeanLists.size());
										}
										myPageAdapter.notifyDataSetChanged();

									}

								}

								else {
									if (getActivity()!=null) {
										ZGToastUtil.showShortToast(getActivity(),
												jsonObject.getString("msg"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity()!=null) {
									ZGToastUtil.showShortToast(getActivity(),
											"json解析错误");
								}

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request hides the ad area but leaves the current list and timer
						// unchanged.
						relativeLayoutAD.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * Parses a cached ad response the same way as getDataImage, but does not write it back to the
	 * cache. xtemp must not be null.
	 */
	private void getjsonHuancun(String xtemp) {
		if (xtemp.equals("")) {
			relativeLayoutAD.setVisibility(View.GONE);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(xtemp);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					if (jsonObject.getString("list").equals("null")
							|| jsonObject.getString("list").isEmpty()) {

					} else {
						JSONArray array = jsonObject.getJSONArray("list");
						if (adversiBeanLists.size() > 0) {
							adversiBeanLists.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject adverbean = array.getJSONObject(i);
							AdversiBean adversiBean = new AdversiBean();

							adversiBean.setIcon(adverbean.getString("icon"));
							adversiBean.setTargetType(adverbean
									.getString("targetType"));
							adversiBean.setTitle(adverbean.getString("title"));

							adversiBean.setAdID(adverbean.getString("adId"));
							if (adverbean.getString("targetType").equals("20")
									|| adverbean.getString("targetType")
											.equals("19")) {
								adversiBean.setOutUrl(adverbean
										.getString("url"));
							} else if (adverbean.getString("targetType").equals(
									"1")) {// 添加店铺的id
								adversiBean.setId(adverbean.getString("adId"));
							} else {
								adversiBean.setId(adverbean.getString("busiId"));
							}
							if (adverbean.getString("targetType").equals("3")
									|| adverbean.getString("targetType").equals(
											"6")) {
								if (adverbean.toString()
										.contains("codePropertiy")) {
									if (adverbean
											.getJSONObject("codePropertiy")
											.toString().isEmpty()
											|| adverbean
													.getJSONObject(
															"codePropertiy")
													.toString().equals("null")) {
										adversiBean.setTitle("");
									} else {
										adversiBean.setTitle(adverbean
												.getJSONObject("codePropertiy")
												.getString("typeName"));
									}
								} else

								{
									adversiBean.setTitle("");
								}
							}
							adversiBeanLists.add(adversiBean);
						}
						if (array.length() == 0) {
							AdversiBean adversiBean = new AdversiBean();
							adversiBean.setIcon("");
							adversiBean.flag = false;
							ZGLogUtil.d("111111111111111111");
							adversiBeanLists.add(adversiBean);
							relativeLayoutAD.setVisibility(View.GONE);
						} else {
							relativeLayoutAD.setVisibility(View.VISIBLE);
						}
						temp = adversiBeanLists.size();
						if (temp>1) {

							if (timer != null) {
								timer.cancel();
								timer = null;
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();

								timer = new Timer();
								timer.schedule(myTimeTask, 0, 3000);
							} else {
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();

								timer = new Timer();
								timer.schedule(myTimeTask, 0, 3000);
							}
						}

						mytrans(adversiBeanLists.size());
						myPageAdapter.notifyDataSetChanged();

					}

				} else {
					if (getActivity()!=null) {
						ZGToastUtil.showShortToast(getActivity(),
								jsonObject.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (getActivity()!=null) {
					ZGToastUtil.showShortToast(getActivity(), "json解析错误");
				}

			}
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts message 1 to handlerAD and leaves all view
	 * changes to the handler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	};

	/**
	 * Appends without clearing, so if ads are already loaded the blank placeholder becomes an
	 * extra page.
	 */
	private void defaultImg() {

		AdversiBean adversiBean = new AdversiBean();
		adversiBean.setIcon("");
		adversiBean.flag = false;
		adversiBeanLists.add(adversiBean);
		temp = adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();

	}

	/**
	 * Rebuilds one full-size ImageView per page and resets the indicator to page 0. Each dot's tag
	 * holds its page index for onClick.
	 */
	private void mytrans(int tempr) {
		if (views.size() > 0) {
			views.clear();
		}

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout_points);
		points = new ImageView[tempr];
		for (int i = 0; i < tempr; i++) {
			// Dots are not created here; layout_points must already hold at least tempr ImageView
			// children, or getChildAt returns null and this line throws. Children past tempr are
			// left as they are.
			points[i] = (ImageView) ll.getChildAt(i);
			points[i].setVisibility(View.VISIBLE);
			points[i].setEnabled(false);
			points[i].setTag(i);
			points[i].setOnClickListener(this);
		}
		currentIndex = 0;
		// Needs tempr of at least 1. Both parse paths keep that, because an empty ad array still
		// adds one placeholder bean.
		points[currentIndex].setEnabled(true);
		for (int i = 0; i < tempr; i++) {
			ZGLogUtil.d("pppppppppppppppppp" + i);
			setonClickViewpage(i);
		}
		showIMG(adversiBeanLists);
	}

	private void showIMG(List<AdversiBean> xToast) {
		if (xToast.size() > 0) {
			for (int i = 0; i < xToast.size(); i++) {
				// views and adversiBeanLists share indexes because mytrans built one view per
				// bean. An empty icon requests the bare host path.
				loader.displayImage("http://image.shop.example/" + adversiBeanLists.get(i).getIcon(),views.get(i), ConsValues.optionsAD);
				ZGLogUtil.d("http://image.shop.example/"+ adversiBeanLists.get(i).getIcon()+"popopoppoppoop");
			}
		}
	}

}

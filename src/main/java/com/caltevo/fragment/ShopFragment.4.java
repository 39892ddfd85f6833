package com.caltevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ADShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreProductActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.JingXuanViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends Fragment implements OnClickListener {

	private JingXuanViewPager pager;

	private ImageView point_fenlei01;
	private ImageView point_fenlei02;
	private ImageView point_fenlei03;
	private ImageView point_fenlei04;
	private ImageView point_fenlei05;
	private ImageView point_fenlei06;
	private ImageView point_fenlei07;
	private ImageView point_fenlei08;
	private ImageView point_fenlei09;

	private List<ImageView> pointlists = new ArrayList<ImageView>();

	private RelativeLayout relativeLayoutAD;
	private MyTimerTask myTimeTask;
	private Timer timer;

	private int currentIndex;
	private ImageView[] points;
	private boolean isAutoPlay = true;

	private boolean flagIsalive = false;
	private int temp = 0;

	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private ImageLoader loader;
	private MyPageAdapter myPageAdapter = new MyPageAdapter();
	private List<ImageView> views = new ArrayList<ImageView>();
	private RelativeLayout rlmoreHotProduct;
	private RelativeLayout rlmoreLocalbuss;

	View view2;

	/**
	 * Collects the nine category dots in order, so index i in pointlists is dot number i+1.
	 */
	private void initFenleiImagePoint() {
		point_fenlei01 = (ImageView) view2.findViewById(R.id.point_fenlei_01);
		point_fenlei02 = (ImageView) view2.findViewById(R.id.point_fenlei_02);
		point_fenlei03 = (ImageView) view2.findViewById(R.id.point_fenlei_03);
		point_fenlei04 = (ImageView) view2.findViewById(R.id.point_fenlei_04);
		point_fenlei05 = (ImageView) view2.findViewById(R.id.point_fenlei_05);
		point_fenlei06 = (ImageView) view2.findViewById(R.id.point_fenlei_06);
		point_fenlei07 = (ImageView) view2.findViewById(R.id.point_fenlei_07);
		point_fenlei08 = (ImageView) view2.findViewById(R.id.point_fenlei_08);
		point_fenlei09 = (ImageView) view2.findViewById(R.id.point_fenlei_09);
		
		pointlists.add(point_fenlei01);
		pointlists.add(point_fenlei02);
		pointlists.add(point_fenlei03);
		pointlists.add(point_fenlei04);
		pointlists.add(point_fenlei05);
		pointlists.add(point_fenlei06);
		pointlists.add(point_fenlei07);
		pointlists.add(point_fenlei08);
		pointlists.add(point_fenlei09);
		
	}

	/**
	 * Ads, listeners and goods count are reloaded on every resume, so each step must tolerate
	 * repeat calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		getDataImage();

		setListener();

		getGoodsNum();

		flagIsalive = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		flagIsalive = false;
	}

	private void getDataImage() {
		// With no current user the request is sent with an empty openId.
		String openId = "";
		if (MyApp.currentUser != null) {
			openId = MyApp.currentUser.getOpenID();
		}
		String pathAD = "advertisement/advertise.do?";
		MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
				+ "action=queryAdInfoList&localType=2&openId=" + openId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						try {
							if (res.equals("")) {

								relativeLayoutAD.setVisibility(View.GONE);

							} else {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 means success; any other status shows the server's msg.
								if (status == 0) {
									// A list given as text "null" or empty leaves the previous ads
									// and pages untouched.
									if (jsonObject.getString("list").equals(
											"null")
											|| jsonObject.getString("list")
													.isEmpty()) {

									} else {

										JSONArray array = jsonObject
												.getJSONArray("list");
										AdversiBean adversiBean;

										// Cleared before refilling because onResume fetches again
										// on every resume.
										if (adversiBeanLists.size() > 0) {
											adversiBeanLists.clear();
										}

										for (int i = 0; i < array.length(); i++) {
											JSONObject adverbean = array
													.getJSONObject(i);
											adversiBean = new AdversiBean();
											adversiBean.setIcon(adverbean
													.getString("icon"));
											adversiBean.setTitle(adverbean
													.getString("title"));
											adversiBean
													.setTargetType(adverbean
															.getString("targetType"));
											adversiBean.setAdID(adverbean
													.getString("adId"));

											// Types 19 and 20 carry a url instead of an id. Type 1
											// uses adId as its id; every other type uses busiId.
											if (adverbean.getString(
													"targetType").equals("20")
													|| adverbean.getString(
															"targetType")
															.equals("19")) {
												adversiBean
														.setOutUrl(adverbean
																.getString("url"));
											} else {
												if (adverbean.getString(
														"targetType").equals(
														"1")) {
													adversiBean
															.setId(adverbean
																	.getString("adId"));
												} else {
													adversiBean
															.setId(adverbean
																	.getString("busiId"));
												}

											}

											// For types 3 and 6 the title is replaced with
											// codePropertiy.typeName, or blank when that object is
											// missing; the key check looks at the serialized ad
											// text.
											if (adverbean.getString(
													"targetType").equals("3")
													|| adverbean.getString(
															"targetType")
															.equals("6")) {
												if (adverbean
														.toString()
														.contains(
																"codePropertiy")) {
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

										// With an empty list, one placeholder with flag false is
										// added so the pager still has a page and its click does
										// nothing; the ad area is hidden.
										if (array.length() == 0) {
											adversiBean = new AdversiBean();
											adversiBean.setIcon("");
											adversiBean.flag = false;
											adversiBeanLists.add(adversiBean);
											relativeLayoutAD
													.setVisibility(View.GONE);
										} else {
											relativeLayoutAD
													.setVisibility(View.VISIBLE);
										}

										// temp caches the ad count; setCurrentPoint uses it as the
										// upper bound. Auto-advance runs only for more than one
										// ad, and any running timer and task are cancelled first
										// so only one timer posts ticks. A delay of 0 with a 3000
										// ms period fires the first tick at once.
										temp = adversiBeanLists.size();
										if (temp > 1) {

											if (timer != null) {
												timer.cancel();
												timer = null;
												if (myTimeTask != null)
													myTimeTask.cancel();

												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 0,
														3000);
											} else {
												if (myTimeTask != null)
													myTimeTask.cancel();

												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 0,
														3000);
											}

										}

										if (adversiBeanLists.size() > 0) {
											mytrans(adversiBeanLists.size());
										}

										myPageAdapter.notifyDataSetChanged();

									}

								} else {
									ToastUtil
											.show(cc,
													jsonObject
															.getString("msg"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析错误");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure hides the ad area rather than showing stale pages.
						relativeLayoutAD.setVisibility(View.GONE);

					}
				});

	}

	private void mytrans(int tempr) {
		// Pages are rebuilt from scratch, one ImageView per ad, so views.get(i) matches
		// adversiBeanLists.get(i).
		if (views.size() > 0) {
			views.clear();
		}

		LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(this.getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			views.add(imageView);
		}
		try {
			LinearLayout layout = (LinearLayout) view2
					.findViewById(R.id.layout_points);
			// Indicator dots are the first tempr children of layout_points; the layout must hold
			// at least that many. Enabled marks the current page, and the tag keeps the dot's
			// index.
			points = new ImageView[tempr];
			for (int i = 0; i < tempr; i++) {
				points[i] = (ImageView) layout.getChildAt(i);
				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(false);
				points[i].setTag(i);
				points[i].setOnClickListener(this);
			}
		} catch (Exception e) {
		}

		currentIndex = 0;
		// Page 0 is current after every rebuild.
		points[currentIndex].setEnabled(true);

		for (int i = 0; i < tempr; i++) {
			setonClickViewpage(i);
		}

		showIMG(adversiBeanLists);
	}

	private void showIMG(List<AdversiBean> x) {
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {
				// Relies on views having been rebuilt to the same size as the ad list, index by
				// index.
				loader.displayImage(ConsValues.PICURL
						+ adversiBeanLists.get(i).getIcon(), views.get(i),
						ConsValues.optionsAD);
			}
		}
	}

	private void setListener() {
		rlmoreHotProduct.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ShopZProductLoadMoreProductActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		
		rlmoreLocalbuss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ShopZProductLocalBTypeActivity.class);
				startActivity(intent);
			}
		});

		// Re-attaching the same adapter and listeners on each resume replaces the previous ones.
		pager.setAdapter(myPageAdapter);

		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setCurrentPoint(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// ViewPager scroll states are 0 idle, 1 dragging and 2 settling. A drag stops
				// auto-advance and clears isAutoPlay; the next idle restarts it with a 3000 ms
				// first delay so the page doesn't jump right after the user lets go. Idle after an
				// automatic scroll leaves the timer alone because isAutoPlay is still true.
				switch (arg0) {
				case 1:
					isAutoPlay = false;
					if (timer != null) {
						timer.cancel();
						timer = null;
						if (myTimeTask != null)
							myTimeTask.cancel();
					} else {
						if (myTimeTask != null)
							myTimeTask.cancel();

					}

					break;
				case 2:

					break;
				case 0:
					if (!isAutoPlay) {
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null)
								myTimeTask.cancel();

							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						} else {
							if (myTimeTask != null)
								myTimeTask.cancel();

							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);

						}
						isAutoPlay = true;
					}

					break;
				}
			}
		});
	}

	private void setonClickViewpage(final int a) {
		views.get(a).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AdversiBean x = adversiBeanLists.get(a);
				// Placeholder ads (flag false) ignore clicks. targetType is parsed as an int, so
				// it must be numeric text.
				if (x.flag) {
					String tempType = x.getTargetType();
					int intType = Integer.parseInt(tempType);

					// The click count is reported without waiting; its result is ignored and
					// navigation goes ahead either way.
					MyApp.asyncHttpClient.get(ConsValues.URL
							+ "advertisement/advertise.do?action=updateAdStatCount&adId="
							+ x.getAdID(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						}
					});
					switch (intType) {
					case 1:
						Intent intentHtml = new Intent(cc,
								ADShopZProductDetailHtml.class);

						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
					// Types 2 and 5 both open ShopdetailActivity with a ProductBean holding only
					// the id.
					case 2:
						Intent i = new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b = new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(cc, ShopdetailActivity.class);
						i.putExtras(b);
						cc.startActivity(i);

						break;
					case 3:

						Intent intent = new Intent(cc,
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);

						break;
					case 4:

						Intent sji = new Intent();
						sji.setClass(cc, ShopSJGridView.class);
						sji.putExtra("title", x.getTitle());
						sji.putExtra("companyId", x.getId());
						startActivity(sji);

						break;
					case 5:
						Intent ijz = new Intent();
						ProductBean pbjz = new ProductBean();
						pbjz.setWzIncode(x.getId());
						Bundle bjz = new Bundle();
						bjz.putSerializable("bean", pbjz);
						ijz.setClass(cc, ShopdetailActivity.class);
						ijz.putExtras(bjz);
						cc.startActivity(ijz);
						break;
					case 6:
						Intent intentjzfl = new Intent(cc,
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", x.getId());
						intentjzfl.putExtra("title", x.getTitle());
						startActivity(intentjzfl);
						break;
					case 7:
						Intent ipp = new Intent();
						ipp.putExtra("companyId", x.getId());
						ipp.putExtra("title", x.getTitle());
						ipp.setClass(getActivity(), FamilySJGridView.class);
						startActivity(ipp);
						break;
					case 8:
						// An empty stored openId means no login, so the user is sent to Login
						// instead of the coupon page.
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE);

						String openid = mSharedPreferences.getString("openId",
								"");
						if (openid.equals("")) {
							Toast.makeText(getActivity(), "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent loginintent = new Intent();
							loginintent.setClass(getActivity(), Login.class);
							startActivity(loginintent);
						} else {
							Intent yhq = new Intent();
							yhq.putExtra("wzincode", x.getId());
							yhq.putExtra("title", x.getTitle());
							yhq.putExtra("ggid", x.getAdID());
							yhq.setClass(cc, LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					case 19:// 外部跳转网页
						Intent intentWB = new Intent();
						// ACTION_VIEW hands the url to whatever app handles it outside this one.
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(x.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;

					case 20: // html内部连接跳转

						// Opens the url inside the app's own page.
						Intent intentoutHtml = new Intent(cc,
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url", x.getOutUrl());
						startActivity(intentoutHtml);

						break;
					default:
						break;
					}
				}
			}
		});

	}

	public void setCurrentPoint(int index) {
		// Indices outside 0..temp-1 and repeats of the current page are ignored.
		if (index > temp - 1 || index < 0 || currentIndex == index)
			return;
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}

	/**
	 * Runs on the Timer's own background thread, so it only posts message 1 to handlerAD and never
	 * touches views directly.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
	}

	// 获取活动的数据展示

	private static List<HdBean> beans = null;

	private void getHuodong() {

		String URLpath = "store/activity.do?action=queryHotActivityList&count=3&type=1";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						try {
							if (response.equals("")) {

								ToastUtil.show(cc, "连接服务器失败");
								
							} else {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString()+"活动111111111111");
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject.getJSONArray("list");

									// Replaces the whole activity list before showhd displays it.
									beans.clear();
									for (int i = 0; i < array.length(); i++) {
										HdBean bean = new HdBean();
										JSONObject payJsonObject = array.getJSONObject(i);
										String icon = payJsonObject.getString("icon");
										bean.setIcon(icon);
										bean.setActivityType(payJsonObject.getString("activityType"));
										bean.setActivityName(payJsonObject.getString("activityName"));
										bean.setActivityId(payJsonObject.getString("activityId"));
										bean.setStartDate(payJsonObject.getString("startDate"));
										bean.setRemark(payJsonObject.getString("remark"));
										bean.setOrderNum(payJsonObject.getString("orderNum"));
										bean.setEndDate(payJsonObject.getString("endDate"));
										bean.setStoreType(payJsonObject.getString("storeType"));

										bean.setNowTime(payJsonObject.getString("nowTime"));
										bean.setNowDate(payJsonObject.getString("nowDate"));
										beans.add(bean);
									}

									showhd();

								} else {
									ToastUtil.show(cc, "访问失败");
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析异常");
								
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});

	}

	/**
	 * Shared context for toasts and intents in callbacks; it must be assigned before any response
	 * or click arrives.
	 */
	static Context cc;

}

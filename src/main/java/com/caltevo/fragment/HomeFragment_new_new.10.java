package com.caltevo.fragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_new_new extends Fragment implements
		View.OnClickListener {

	private ImageLoader loader;
	private DisplayImageOptions myoptions;
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	private List<View> oldListViews;
	WrapContentHeightViewPager gundong;

	private boolean isRunning = true;
	private int height;

	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();

	private ImageView imgViewNotice, imgViewPayment, imgViewHouse, imgViewCar,
			imgViewillegal, imgViewSupermarket, imgViewCommunity,
			imgViewRepair, imgViewDecorate, imgViewdd;

	private String baoxiuTel = "";

	private String noticeURL = "", repairURL = "", paymentURL = "",
			communityURL = "", supermarketURL = "", decorateURL = "",
			houseURL = "", carURL = "", illegalURL = "", ddURL = "";

	private PayAdapter2 pa2;
	private TextView textLoadMoreProduct;
	// 产品列表
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();

	private ArrayList<MyCountDownTimer> mytimers = new ArrayList();

	private ArrayList<String> mydaojishi = new ArrayList();
	private ArrayList<ChouJiangBean> choujianglists = new ArrayList();
	// 活动抽奖数据
	private static List<HdBean> beans = null;

	private void showshoujiang() {
		// 活动抽奖
		for (int i = 0; i < mytimers.size(); i++) {
			mytimers.get(i).cancel();
		}
		mytimers.clear();
		mydaojishi.clear();
		witch = 0;
		mListViews.clear();
		for (int i = 0; i < choujianglists.size(); i++) {
			witch = i;
			View gundongiteam = getActivity().getLayoutInflater().inflate(
					R.layout.choujiang_iteam, null);
			ImageView choujiangimage = (ImageView) gundongiteam
					.findViewById(R.id.choujiangimg);
			final TextView daojishi = (TextView) gundongiteam
					.findViewById(R.id.daojishi);
			// Both times come from the bean as strings and must be numeric millisecond values;
			// anything else throws NumberFormatException and aborts the whole rebuild.
			long nowtime = Long.parseLong(choujianglists.get(i).getNowTime());
			long starttime = Long.parseLong(choujianglists.get(i)
					.getStartDate()); // 开始时间
			Date mnowtime = new Date(
					Long.parseLong(choujianglists.get(i).getNowTime()));
			Date msstarttime = new Date(Long.parseLong(choujianglists.get(i)
					.getStartDate()));

			// Countdown only when the server's start time is ahead of the server's own current
			// time, so the device clock plays no part.
			if (starttime > nowtime) {
				long shengyutime = starttime - nowtime; // 离商城活动开始还有多少剩余时间
				mydaojishi.add(shengyutime + "");
				daojishi.setVisibility(View.VISIBLE);
				// The page index goes with the timer so that each tick and the finish refer to
				// their own page.
				MyCountDownTimer mc = new MyCountDownTimer(starttime - nowtime,
						1000, witch);
				mytimers.add(mc);
				mc.start();
			} else {
				daojishi.setVisibility(View.GONE);
				// mydaojishi stays index-aligned with mListViews and choujianglists. It holds the
				// remaining milliseconds as text, or "-1" once the activity has already started.
				mydaojishi.add("-1");
			}
			// 设置活动展示图片的大小
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) choujiangimage
					.getLayoutParams();
			// The image is a square half the fragment's width, so width must already be set before
			// this runs.
			lp1.width = width / 2;
			lp1.height = width / 2;
			choujiangimage.setLayoutParams(lp1);
			// The tag carries the position into the shared listener, and it is read back at click
			// time to pick the entry in choujianglists.
			choujiangimage.setTag(i);
			choujiangimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferencesqwe = getActivity()
							.getSharedPreferences("moguyunuserinfo", 0);
					String openidqwe = sharedPreferencesqwe.getString("openId",
							"");
					// Without a stored openId the user is sent to login instead of the draw
					// screen.
					if (openidqwe.equals("")) {
						Toast.makeText(getActivity(), "请先登录！",
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.setClass(getActivity(), Login.class);
						startActivity(i);
					} else {
						int ps = (Integer) v.getTag();
						Intent intentzixun = new Intent(getActivity(),
								ChoujiangActivity.class);
						intentzixun.putExtra("activityId", choujianglists
								.get(ps).getDrawConfId());
						startActivity(intentzixun);
					}
				}
			});

			// A null icon, an empty one or the literal text "null" all fall back to the same local
			// drawable.
			if (choujianglists.get(i).getIcon() == null) {
				loader.displayImage("drawable://2130837800",
						choujiangimage, myoptions);
			} else {
				if (choujianglists.get(i).getIcon().isEmpty()
						|| choujianglists.get(i).getIcon().equals("null")) {
					loader.displayImage("drawable://2130837800",
							choujiangimage, myoptions);
				} else {
					loader.displayImage(ConsValues.PICURL
							+ choujianglists.get(i).getIcon(), choujiangimage,
							myoptions);
				}
			}
			mListViews.add(gundongiteam);
		}

		// Indicator dots appear only for more than one page. imageViewsIndexCJ must hold at least
		// as many dots as there are pages, or get(i) throws.
		if (mListViews.size() > 1) {
			for (int i = 0; i < mListViews.size(); i++) {
				imageViewsIndexCJ.get(i).setVisibility(View.VISIBLE);
			}
			// 隐藏多余的指示点
			for (int i = mListViews.size(); i < imageViewsIndexCJ.size(); i++) {
				imageViewsIndexCJ.get(i).setVisibility(View.GONE);
			}
			indexDefault(0);
		} else {
			for (int i = 0; i < imageViewsIndexCJ.size(); i++) {
				imageViewsIndexCJ.get(i).setVisibility(View.GONE);
			}
		}
		myAdapter = new MyPagerAdapter();
		gundong.removeAllViews();
		gundong.setAdapter(myAdapter);
		// The order matters. destroyItem removes views by position from oldListViews, and
		// setAdapter destroys the previous pages while oldListViews still holds them. Only after
		// that is the copy refreshed to the new pages.
		oldListViews.clear();
		oldListViews.addAll(mListViews);
		gundong.setOnPageChangeListener(new myOnPageChangeListener());

	}

	class MyCountDownTimer extends CountDownTimer {
		private int witch;

		/**
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间
		 * @param witch
		 *            哪一个 CountDownTimer 更新UI
		 * */
		public MyCountDownTimer(long millisInFuture, long countDownInterval,
				int witch) {
			super(millisInFuture, countDownInterval);
			this.witch = witch;
		}

		@Override
		public void onFinish() {
			((TextView) mListViews.get(witch).findViewById(R.id.daojishi))
					.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 每隔一秒，更新UI
			Message m = new Message();
			// Only the page index travels in the message; the text itself is not set here.
			m.what = witch;
			mHandler.sendMessage(m);
		}
	}

	private boolean isloadingsssss = false;
	private int mPage = 1;

	private void setdjstimes(TextView view, long day, long hour, long minute,
			long second, String ms) {
		if (day > 0) {
			if (hour > 0) {
				view.setText(day + "天" + hour + "小时" + ms);
			} else {
				view.setText(day + "天" + ms);
			}

		} else {
			// Under one day the time is shown as zero-padded HH:MM:SS, e.g. hour 5, minute 7,
			// second 9 gives "05:07:09". From one day up only days, plus hours when non-zero, are
			// shown, each followed by ms.
			String myh = hour + "", mym = minute + "", mys = second + "";
			if (myh.length() < 2) {
				myh = "0" + myh;
			}
			if (mym.length() < 2) {
				mym = "0" + mym;
			}
			if (mys.length() < 2) {
				mys = "0" + mys;
			}
			view.setText(myh + ":" + mym + ":" + mys + ms);
		}
	}

	/**
	 * @param nowTime
	 *            当前时间 毫秒
	 * @param targetTime
	 *            目标时间 毫秒
	 * */
	public String getDifference(long nowTime, long targetTime) {
		long period = targetTime - nowTime;
		return getDifference(period);
	}

	/**
	 * This uses 365-day years and 30-day months. Each field is taken from what is left after the
	 * larger ones are removed, e.g. 400 days gives 1年1月5天0时0分0秒. A negative period gives negative
	 * fields.
	 */
	private String getDifference(long period) {
		int year = getYear(period);
		int month = getMonth(period - year * 1000L * 24 * 60 * 60 * 365);
		int day = getDay(period - year * 1000L * 24 * 60 * 60 * 365 - month
				* 1000L * 24 * 60 * 60 * 30);
		int hour = getHour(period - year * 1000L * 24 * 60 * 60 * 365
				- month * 1000L * 24 * 60 * 60 * 30 - day * 1000L * 24 * 60
				* 60);
		int minute = getMinute(period - year * 1000L * 24 * 60 * 60 * 365
				- month * 1000L * 24 * 60 * 60 * 30 - day * 1000L * 24 * 60
				* 60 - hour * 1000L * 60 * 60);
		int second = getSecond(period - year * 1000L * 24 * 60 * 60 * 365
				- month * 1000L * 24 * 60 * 60 * 30 - day * 1000L * 24 * 60
				* 60 - hour * 1000L * 60 * 60 - minute * 1000L * 60);

		return year + "年" + month + "月" + day + "天" + hour + "时" + minute + "分"
				+ second + "秒";
	}

	/**
	 * Each getter divides the whole period it is given; only getDifference subtracts the larger
	 * units first.
	 */
	public int getYear(long period) {
		return (int) (period / 1000L / 24 / 60 / 60 / 365);
	}

	public int getMonth(long period) {
		return (int) (period / 1000L / 24 / 60 / 60 / 30);
	}

	public int getDay(long period) {
		return (int) (period / 1000L / 24 / 60 / 60);
	}

	public int getHour(long period) {
		return (int) (period / 1000L / 60 / 60);
	}

	public int getMinute(long period) {
		return (int) (period / 1000L / 60);
	}

	public int getSecond(long period) {
		return (int) (period / 1000L);
	}

	private void getNewIMG() {
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "iconConfig.do?action=queryIconConfigNew&_v=2.0",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtil.show(getActivity(), "网络连接错误请稍后重试");

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						// An empty body is ignored without a message.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int flag = jsonObject.getInt("status");
								// Every key is read with getString, so a single missing key throws
								// into the catch, and then no icon is loaded at all.
								if (flag == 0) {
									JSONObject ja = jsonObject
											.getJSONObject("obj");
									// 公告
									noticeURL = ja.getString("notice");
									// 报修
									repairURL = ja.getString("repair");
									// 话费充值
									decorateURL = ja.getString("phoneCharge");
									// 便民服务
									houseURL = ja.getString("convenience");
									// 缴费
									paymentURL = ja.getString("payment");
									// 会员卡
									communityURL = ja.getString("benefitCard");
									carURL = ja.getString("moviceMsg");
									illegalURL = ja.getString("qianDao");
									// 超市
									supermarketURL = ja
											.getString("supertMarket");
									// 订单
									ddURL = ja.getString("orders");
									loadIMG();
								} else {
									ToastUtil.show(getActivity(),
											jsonObject.getString("msg"));

								}
							} catch (Exception e) {
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "json解析错误");
								}
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Fetches the bound rooms and opens repair with the first room's repair phone number.
	 */
	private void getXiaoqus(int page, int numbersss) {
		// 查询其所绑定的小区
		SharedPreferences sharedPreferences2 = getActivity()
				.getSharedPreferences("moguyunuserinfo", 0);
		String openid = sharedPreferences2.getString("openId", "");
		if (openid.equals("")) {
			if (getActivity() != null) {
				ToastUtil.show(getActivity(), "请先登录");
			}
		} else {
			String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
					+ openid + "&curPageNum=" + page + "&rowOfPage="
					+ numbersss;
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] res) {
							String response = new String(res);
							if (response.equals("")) {
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "请先登录");
								}
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									int flag = jsonObject.getInt("status");
									if (flag == 0) {
										JSONArray quarray = jsonObject
												.getJSONArray("list");
										BRoomBean qb = new BRoomBean();
										// Only the first bound room's repairTel is used. The text
										// "null" or an empty value is passed on as "".
										if (quarray.length() > 0) {
											qb.setRepairTel(quarray
													.getJSONObject(0)
													.getString("repairTel"));
											// 如果绑定了小区，查询所绑定小区的报修电话
											if (qb.getRepairTel().equals(
													"null")
													|| qb.getRepairTel()
															.isEmpty()) {
												baoxiuTel = ""; // 绑定的小区没有报修电话
											} else {
												baoxiuTel = qb.getRepairTel();// 绑定的小区有报修电话
											}
											Intent intenttopBaoxiu = new Intent(
													getActivity(),
													BaoxiuActivity.class);
											intenttopBaoxiu.putExtra(
													"telphone", baoxiuTel);
											startActivity(intenttopBaoxiu);
										} else {
											qb.setRepairTel("");
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													getActivity());
											alertDialog.setMessage("请先绑定小区");
											alertDialog
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Intent i = new Intent();
																	i.setClass(
																			getActivity(),
																			ADDAreaActivity.class);
																	startActivity(i);
																}
															});
											alertDialog
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															});
											alertDialog.show();
										}
									} else if (flag != 900) {
										if (getActivity() != null) {
											ToastUtil.show(getActivity(),
													jsonObject.getString("msg"));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (getActivity() != null) {
										ToastUtil.show(getActivity(),
												"json解析异常");
									}
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}
					});
		}
	}

	private void loadIMG() {
		// 公告图标
		loader.displayImage(ConsValues.PICURL + noticeURL, imgViewNotice,
				myoptions);
		// 缴费图标
		loader.displayImage(ConsValues.PICURL + paymentURL, imgViewPayment,
				myoptions);
		loader.displayImage(ConsValues.PICURL + houseURL, imgViewHouse,
				myoptions);
		loader.displayImage(ConsValues.PICURL + carURL, imgViewCar, myoptions);
		loader.displayImage(ConsValues.PICURL + illegalURL, imgViewillegal,
				myoptions);

		// 报修图标
		loader.displayImage(ConsValues.PICURL + repairURL, imgViewRepair,
				myoptions);

		// 超市图标
		loader.displayImage(ConsValues.PICURL + supermarketURL,
				imgViewSupermarket, myoptions);

		loader.displayImage(ConsValues.PICURL + decorateURL, imgViewDecorate,
				myoptions);
		loader.displayImage(ConsValues.PICURL + communityURL, imgViewCommunity,
				myoptions);

		// 订单图标
		loader.displayImage(ConsValues.PICURL + ddURL, imgViewdd, myoptions);
	}

	private int width, witch = 0;
	private LinearLayout layout = null;

	// 商城推荐
	private void getrecommendproduct() {
		// Marks a load as running; it is cleared on both the response and the error path.
		isloadingsssss = true;

		SharedPreferences sharedPreferences2 = getActivity()
				.getSharedPreferences("moguyunuserinfo", 0);
		String openid = sharedPreferences2.getString("openId", "");
		String url = "store/menu.do?action=queryAllProductBytype&type=1&curPageNum="
				+ mPage + "&rowOfPage=10&property=0&order=0&openId=" + openid;

		RequestUtils.get(url, new DefaultRequest<String>() {

			@Override
			public void onResponse(String response) throws Exception {
				textLoadMoreProduct.setVisibility(View.GONE);
				isloadingsssss = false;
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject(response);
				int flag = jsonObject.getInt("status");
				if (flag == 0) {

					// This local list hides the static field of the same name.
					List<ProductBean> beans = gson.fromJson(jsonObject
							.getJSONArray("list").toString(),
							new TypeToken<List<ProductBean>>() {
							}.getType());

					// Page 1 replaces the list and later pages append to it.
					if (mPage == 1) {
						productbeans.clear();
					}
					if (beans != null) {
						productbeans.addAll(beans);
					}

					// The page number moves forward only on status 0, so a failed page is
					// requested again next time.
					mPage++;
					pa2.notifyDataSetChanged();

				} else {
					ToastUtil.show(getActivity(),
							jsonObject.getString("msg"));
				}
			}

			@Override
			public void onResponseError(Throwable t) {
				isloadingsssss = false;
				textLoadMoreProduct.setVisibility(View.GONE);
			}
		});
	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(oldListViews.get(arg1));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Compared by identity, because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}
	}

	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			indexDefault(arg0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the running flag and the loader's in-memory image cache when the fragment is
		// destroyed.
		isRunning = false;
		loader.clearMemoryCache();
	}
}

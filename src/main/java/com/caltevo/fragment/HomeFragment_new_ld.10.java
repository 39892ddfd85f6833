package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It fills the nine entry icons from a server index, opens repair after
 * checking for a bound room, lists recommended products, and runs per-second ticking threads while
 * flagIsalive is true.
 */
public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {
	private ImageView imgViewNotice;
	private ImageView imgViewPayment;
	private ImageView imgViewHouse;
	private ImageView imgViewCar;
	private ImageView imgViewillegal;
	private ImageView imgViewRepair;
	private ImageView imgViewSupermarket;
	private ImageView imgViewDecorate;
	private ImageView imgViewCommunity;

	private ImageLoader loader;
	private DisplayImageOptions myoptions;

	private List<View> mListViews;
	private List<View> oldListViews;

	private String baoxiuTel = "";
	private String noticeURL = "";
	private String repairURL = "";
	private String paymentURL = "";
	private String communityURL = "";
	private String supermarketURL = "";
	private String decorateURL = "";
	private String houseURL = "";
	private String carURL = "";
	private String illegalURL = "";
	
	private boolean flagIsalive=false;//接收启动或关闭进程的标志

	private List<ProductBean> productbeans = new ArrayList<ProductBean>();// 新商品
	private GridViewNoScrollBar payGridView2;


	private PayAdapter2 pa2;

	private int witch = 0;

	
	private void getDefaultIMG() {
		String url = ConsValues.URL + "json/icon/index.json";

		MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String res = new String(response);
				ZGLogUtil.d(res);
				// An empty body is ignored without a toast, and the icons keep whatever they
				// showed before.
				if (!res.equals("")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);

						// Every key under "obj" must be present, because getString throws on a
						// missing key. One absent key jumps to the catch before loadIMG, so no
						// icon is loaded at all.
						noticeURL = jsonObject.getJSONObject("obj").getString(
								"notice");
						repairURL = jsonObject.getJSONObject("obj").getString(
								"repair");
						paymentURL = jsonObject.getJSONObject("obj").getString(
								"payment");
						communityURL = jsonObject.getJSONObject("obj")
								.getString("community");
						supermarketURL = jsonObject.getJSONObject("obj")
								.getString("supermarket");
						decorateURL = jsonObject.getJSONObject("obj")
								.getString("decorate");
						houseURL = jsonObject.getJSONObject("obj").getString(
								"house");
						carURL = jsonObject.getJSONObject("obj").getString("car");
						illegalURL = jsonObject.getJSONObject("obj").getString(
								"illegal");

						// This runs only after all nine paths are assigned, so every icon always
						// uses paths from the same response.
						loadIMG();

					} catch (JSONException e1) {
						if (getActivity() != null) {
							ZGToastUtil.showShortToast(getActivity(), "json解析错误");
						}
						e1.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ZGToastUtil.showShortToast(getActivity(), "网络连接错误请稍后重试");

			}

		});

	}

	/**
	 * page and numbersss become curPageNum and rowOfPage. Only the first room in the returned list
	 * is read.
	 */
	private void getXiaoqus(final int page, final int numbersss) {

		SharedPreferences sp_userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);

		final String openid = sp_userinfo.getString("openId", "");
		// Without a stored openId no request is sent, and the user only sees the login toast.
		if (openid.equals("")) {
			if (getActivity() != null) {
				ZGToastUtil.showShortToast(getActivity(), "请先登录");
			}
		} else {

			String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
					+ openid + "&curPageNum=" + page + "&rowOfPage="
					+ numbersss;


			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] res) {

							String response = new String(res);

							if (response.equals("")) {
								if (getActivity() != null) {
									ZGToastUtil
											.showShortToast(getActivity(), "请先登录");
								}
							} else {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);

									// Status 0 is success and 900 is deliberately silent. Any
									// other status shows the server's msg text, so that response
									// must carry a "msg" key or the catch fires instead.
									if (jsonObject.getInt("status") == 0) {
										ToastUtil.showShortToast(getActivity(),
												"成功");
										JSONArray quarray = jsonObject
												.getJSONArray("list");
										BRoomBean qb = new BRoomBean();

										// An empty list means no room is bound. The dialog offers
										// ADDAreaActivity instead of opening repair.
										if (quarray.length() > 0) {
											qb.setRepairTel(quarray
													.getJSONObject(0)
													.getString("repairTel"));

											// Android's JSONObject.getString turns a JSON null
											// into the text "null". Both that text and an empty
											// value are passed to BaoxiuActivity as an empty phone
											// number.
											if (qb.getRepairTel().equals("null")
													|| qb.getRepairTel().isEmpty()) {
												baoxiuTel = "";
											} else {
												baoxiuTel = qb.getRepairTel();
											}

											Intent intenttopBaoxiu = new Intent(
													getActivity(),
													BaoxiuActivity.class);
											intenttopBaoxiu.putExtra("telphone",
													baoxiuTel);
											startActivity(intenttopBaoxiu);

										} else {
											qb.setRepairTel("");
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													getActivity());
											alertDialog.setMessage("请先绑定小区");
											alertDialog.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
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
											alertDialog.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													});
											alertDialog.show();
										}

									} else if (jsonObject.getInt("status") == 900) {
										// status 900: no message is shown
									} else {
										if (getActivity() != null) {
											ZGToastUtil.showShortToast(getActivity(),
													jsonObject.getString("msg"));
										}
									}
								} catch (JSONException e) {

									e.printStackTrace();
									if (getActivity() != null) {
										ZGToastUtil.showShortToast(getActivity(),
												"json解析异常");
									}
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

	private void loadIMG() {
		ZGLogUtil.d("http://images.app.example/"+noticeURL+"yyyy");

		loader.displayImage("http://images.app.example/" + noticeURL,
				imgViewNotice, myoptions);

		loader.displayImage("http://images.app.example/" + paymentURL,
				imgViewPayment, myoptions);

		loader.displayImage("http://images.app.example/" + houseURL,
				imgViewHouse, myoptions);

		loader.displayImage("http://images.app.example/" + carURL,
				imgViewCar, myoptions);
		loader.displayImage("http://images.app.example/" + illegalURL,
				imgViewillegal, myoptions);

		loader.displayImage("http://images.app.example/" + repairURL,
				imgViewRepair, myoptions);

		loader.displayImage("http://images.app.example/" + supermarketURL,
				imgViewSupermarket, myoptions);
		loader.displayImage("http://images.app.example/" + decorateURL,
				imgViewDecorate, myoptions);

		loader.displayImage("http://images.app.example/" + communityURL,
				imgViewCommunity, myoptions);
	}


	/**
	 * Always asks for page 1 with 10 rows of type 1 products. openId is appended even when empty.
	 */
	private void getrecommendproduct(){
		SharedPreferences sp_userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);

		String openid = sp_userinfo.getString("openId", "");
		String URLpath = "store/menu.do?action=queryAllProductBytype&type=1"
				+ "&curPageNum=1&rowOfPage=10" + "&property=0&order=0"
				+ "&openId=" + openid;
		ZGLogUtil.d(ConsValues.URL+URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] res) {
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
							}
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								Log.v("data",jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {
									ToastUtil.showShortToast(getActivity(),
											"成功");

									JSONArray array = jsonObject
											.getJSONArray("list");
									// Clearing first makes each call replace the list instead of
									// appending. A JSONException partway through leaves the list
									// partly filled, and the grid keeps its old adapter.
									productbeans.clear();
									for (int i = 0; i < array.length(); i++) {

										ProductBean bean = new ProductBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);
										String icon = payJsonObject
												.getString("icon");
										bean.setIcon(icon);
										bean.setCompanyId(payJsonObject
												.getString("companyId"));
										bean.setPv(payJsonObject.getString("pv"));
										bean.setSalePrice(payJsonObject
												.getString("salePrice"));
										bean.setGoodsContext(payJsonObject
												.getString("goodsContext"));
										bean.setJlUnit(payJsonObject
												.getString("jlUnit"));

										bean.setOtherParam1(payJsonObject
												.getString("otherParam1"));
										bean.setActPrice(payJsonObject
												.getString("actPrice"));
										bean.setSoldNum(payJsonObject
												.getString("soldNum"));
										bean.setGoodsNum(payJsonObject
												.getString("goodsNum"));
										bean.setWwwNum(payJsonObject
												.getString("wwwNum"));
										bean.setActLimitNum(payJsonObject
												.getString("actLimitNum"));

										bean.setMarketPrice(payJsonObject
												.getString("marketPrice"));
										bean.setWzSize(payJsonObject
												.getString("wzSize"));
										bean.setWzModel(payJsonObject
												.getString("wzModel"));
										bean.setActivityId(payJsonObject
												.getString("activityId"));
										bean.setBeginDate(payJsonObject
												.getString("beginDate"));
										bean.setEndDate(payJsonObject
												.getString("endDate"));

										bean.setActNowNum(payJsonObject
												.getString("actNowNum"));
										bean.setActNum(payJsonObject
												.getString("actNum"));
										bean.setLimitNum(payJsonObject
												.getString("limitNum"));
										bean.setActStartDate(payJsonObject
												.getString("actStartDate"));
										bean.setType(payJsonObject
												.getString("type"));
										bean.setActEndDate(payJsonObject
												.getString("actEndDate"));

										bean.setWzName(payJsonObject
												.getString("wzName"));
										bean.setWzIncode(payJsonObject
												.getString("wzIncode"));
										bean.setActivityType(payJsonObject
												.getString("activityType"));
										bean.setWzType(payJsonObject
												.getString("wzType"));

										productbeans.add(bean);
									}
									// The grid is rebound only after the whole list is built, so
									// it never sees a half-filled list on success.
									pa2 = new PayAdapter2(
											getActivity());
									payGridView2.setAdapter(pa2);

								} else {
									if (getActivity() != null) {
										ZGToastUtil.showShortToast(getActivity(),
												"访问失败");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(),
											"json解析异常");
								}
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {

					}
				});

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases decoded bitmaps held by the shared loader when the fragment goes away.
		loader.clearMemoryCache();
	}


	//定时请求广告接口刷新UI的进程
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer's thread, so it only posts what=1. The UI work stays on
			// handlerAD's thread.
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);//发送消息
		}
	}

	class MyThreadS implements Runnable{
		@Override
		public void run() {
			// The flag is checked before the sleep, so one more message can still be sent after
			// flagIsalive turns false. An interrupt is caught and the loop goes on, so only the
			// flag ends the thread.
			while(flagIsalive){
				try {
					Thread.sleep(1000);
					Message message=new Message();
					message.what=1;
					handlerSecondActivityTime.sendMessage(message);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	}

	class MyThread implements Runnable{
		@Override
		public void run() {
			// Same one-second loop as MyThreadS, posting to handlerSecond.
			while(flagIsalive){
				try {
					Thread.sleep(1000);
					Message message=new Message();
					message.what=1;
					handlerSecond.sendMessage(message);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	}

	class MyThreadT implements Runnable{
		@Override
		public void run() {
			// Same one-second loop, posting to handlerThird.
			while(flagIsalive){
				try {
					Thread.sleep(1000);
					Message message=new Message();
					message.what=1;
					handlerThird.sendMessage(message);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	}

	class MyThreadFour implements Runnable{
		@Override
		public void run() {
			// Same one-second loop, posting to handlerFour.
			while(flagIsalive){
				try {
					Thread.sleep(1000);
					Message message=new Message();
					message.what=1;
					handlerFour.sendMessage(message);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	}

	class MyThreadFive implements Runnable{
		@Override
		public void run() {
			// Same one-second loop, posting to handlerFive.
			while(flagIsalive){
				try {
					Thread.sleep(1000);
					Message message=new Message();
					message.what=1;
					handlerFive.sendMessage(message);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


	public class DownloadPicThread extends Thread {
		private TextView textView;
		private String mUrl;
		private int pozisiton;
		public DownloadPicThread(int flagpozisition,TextView textView, String mUrl) {
			this.textView = textView;
			this.mUrl = mUrl;
			this.pozisiton=flagpozisition;
		}
		@Override
		public void run() {
			Drawable drawable = null;
			try {
				// If the download or decode fails, drawable stays null and the message is still
				// sent, so the handler must accept a null "drawable".
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(), "image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each result is delayed 500 ms after the download finishes.
			SystemClock.sleep(500);
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			// The position is sent as a String, so the receiver has to parse it back to a number.
			hashMap.put("position", String.valueOf(pozisiton));
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}

	//用于显示倒计时
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * Index into mListViews. It is also sent as the message's what, so mHandler can tell which
		 * page's countdown ticked.
		 */
		private int witch;

		public MyCountDownTimer(long totalTime, long intervalTime, int witch) {
			super(totalTime, intervalTime);
			this.witch = witch;
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// mListViews must still hold index witch when the timer ends, or get() throws.
			TextView tv = (TextView) mListViews.get(witch).findViewById(
					R.id.daojishi);
			tv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Message m = new Message();
			m.what = witch;
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Pages are added from mListViews but removed from oldListViews. oldListViews must therefore
	 * hold the views that were added at the same positions.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		// 从ViewPager中删除集合中对应索引的View对象
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldListViews.get(position));
		}

		// 获取ViewPager的个数, 滑动的View数量
		@Override
		public int getCount() {
			// The page count follows mListViews, so changing that list needs notifyDataSetChanged
			// on the pager.
			return mListViews.size();

		}

		// 从View集合中获取对应索引的元素
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					mListViews.get(position), 0);
			return mListViews.get(position);
		}

		// 是否是用来判断instantiateItem(ViewGroup container, int position)
		// 函数所返回来的Key与一个页面视图是否是 对应的
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the current page is not restored after recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

	}

	/**
	 * Pages for MyPageAdapter. It adds and removes by position from this one list, so the list
	 * must not change between those calls.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));
		}

	}

}

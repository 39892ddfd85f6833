package com.caltevo.fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop tab with three activity countdowns, hot products and activity images. The lists and cc are
 * static, so they are shared by every instance.
 */
public class ShopFragment extends Fragment implements View.OnClickListener {

	static Context cc;

	// / 计时器*****************************************************************************************
	private TextView huodong_jianxi;
	private TextView mMinute_g;
	private TextView mMinute_s;
	private TextView mHours_g;
	private TextView mHours_s;

	private TextView mSecond_s;
	private TextView mSecond_g;
	private LinearLayout timeLay;
	private boolean flagIsalive = false;
	private int mS = 5;
	private int mG = 9;
	private int fS = 5;
	private int fG = 9;
	private int hS = 5;
	private int hG = 9;
	private int xMiaotemp;
	private int xFentemp;
	private int xShitemp;
	Thread mythread;
	String shi;
	String fen;
	String miao;
	private TextView smMinute_g;
	private TextView smMinute_s;
	private TextView smHours_g;
	private TextView smHours_s;
	private TextView smSecond_s;
	private TextView smSecond_g;
	private LinearLayout timeLaySecond;
	private int secondmS = 5;
	private int secondmG = 9;
	private int secondfS = 5;
	private int secondfG = 9;
	private int secondhS = 5;
	private int secondhG = 9;
	private int sxFentemp;
	private int sxMiaotemp;
	private int sxShitemp;
	Thread mythreadS;
	String sshi;
	String sfen;
	String smiao;

	private TextView tmMinute_g;
	private TextView tmMinute_s;
	private TextView tmHours_g;
	private TextView tmHours_s;
	private TextView tmSecond_s;
	private TextView tmSecond_g;
	private LinearLayout timeLayThird;
	private int thirdmS = 5;
	private int thirdmG = 9;
	private int thirdfS = 5;
	private int thirdfG = 9;
	private int thirdhS = 5;
	private int thirdhG = 9;
	private int txFentemp;
	private int txMiaotemp;
	private int txShitemp;
	Thread mythreadT;
	String tshi;
	String tfen;
	String tmiao;
	// 计时器*****************************************************************************************

	private ImageLoader loader;
	DisplayImageOptions myoptions;

	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;

	// 推荐产品
	private GridViewNoScrollBar payGridView2;
	private PayAdapter2 pa2;

	private static List<ProductBean> productbeans = null;
	private static List<HdBean> beans = null;

	// 热门活动
	private LinearLayout remenhuodong_layout;
	private LinearLayout remenhuodong_img;

	/**
	 * Sends message 1 to handlerSecond once a second for slot 1 while flagIsalive is true. An
	 * interrupt only logs and keeps the loop going, so clearing flagIsalive is the only way to
	 * stop it.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerSecond.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same ticker for slot 2, posting to handlerSecondActivityTime.
	 */
	class MyThreadS implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerSecondActivityTime.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same ticker for slot 3, posting to handlerThird.
	 */
	class MyThreadT implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerThird.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Splits the gap from startDate to endDate into day, hour, minute and second parts and shows
	 * it as two digits each on countdown slot 1, 2 or 3. Example: a gap of 90061000 ms is 1 day, 1
	 * hour, 1 minute, 1 second, shown as 25:01:01 because the day is folded into the hours.
	 */
	public void printDifference(Date startDate, Date endDate, int flag) {

		// milliseconds
		long different = endDate.getTime() - startDate.getTime();
		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;
		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;
		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;
		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;
		long elapsedSeconds = different / secondsInMilli;

		String miaoS = "";
		String miaoG = "";
		String fenS = "";
		String fenG = "";
		String hourS = "";
		String hourG = "";

		switch (flag) {
		case 1:
			// 主题活动倒计时；
			System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
					elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

			// Whole days become hours so the hour digits carry the full wait, such as 3 days and 4
			// hours showing as 76.
			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			if (elapsedHours < 10) {

				hS = 0;
				hG = (int) elapsedHours;

			} else if (elapsedHours < 100 && elapsedHours > 9) {
				// For 10 to 99 the decimal string has exactly two characters, so index 1 is the
				// ones digit and index 0 the tens digit.
				hourG = (elapsedHours + "").substring(1, 2);
				hourS = (elapsedHours + "").substring(0, 1);
				hG = Integer.parseInt(hourG);
				hS = Integer.parseInt(hourS);
			} else {
				// two digits only: show at most 99 hours
				hG = Integer.parseInt("9");
				hS = Integer.parseInt("9");
			}

			if (elapsedMinutes < 10) {

				fS = 0;
				fG = (int) elapsedMinutes;
			} else {
				// Minutes and seconds are remainders below 60, so from 10 up they always have
				// exactly two digits.
				fenG = (elapsedMinutes + "").substring(1, 2);
				fenS = (elapsedMinutes + "").substring(0, 1);
				fG = Integer.parseInt(fenG);
				fS = Integer.parseInt(fenS);
			}
			if (elapsedSeconds < 10) {

				mS = 0;
				mG = (int) elapsedSeconds;
			} else {
				miaoG = (elapsedSeconds + "").substring(1, 2);
				miaoS = (elapsedSeconds + "").substring(0, 1);
				mG = Integer.parseInt(miaoG);
				mS = Integer.parseInt(miaoS);
			}
			// A start time in the past gives a negative gap, and Java's % keeps that sign, so at
			// least one part is negative and the slot is hidden. A gap less than one second in the
			// past truncates to all zeros and still shows as 00:00:00.
			if (elapsedDays < 0 || elapsedHours < 0 || elapsedMinutes < 0
					|| elapsedSeconds < 0) {
				timeLay.setVisibility(View.GONE);
			} else {
				timeLay.setVisibility(View.VISIBLE);

				miao = mS + "" + mG;
				fen = fS + "" + fG;
				shi = hS + "" + hG;
				// The two digits are joined back into a number, for example 0 and 7 give "07" and
				// then 7, so the tickers can count down from these values.
				xMiaotemp = Integer.parseInt(miao);
				xFentemp = Integer.parseInt(fen);
				xShitemp = Integer.parseInt(shi);

				mSecond_s.setText(mS + "");
				mSecond_g.setText(mG + "");
				mMinute_s.setText(fS + "");
				mMinute_g.setText(fG + "");
				mHours_s.setText(hS + "");
				mHours_g.setText(hG + "");

				// Only one ticker per slot is ever started. If flagIsalive is false when it
				// starts, its loop ends at once, and the field stays non-null, so the ticker is
				// not started again.
				if (mythread == null) {
					mythread = new Thread(new MyThread());
					mythread.start();
				}
			}
			break;

		case 2:

			// 第二个倒计时。

			System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
					elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			if (elapsedHours < 10) {

				secondhS = 0;
				secondhG = (int) elapsedHours;

			} else if (elapsedHours < 100 && elapsedHours > 9) {
				hourG = (elapsedHours + "").substring(1, 2);
				hourS = (elapsedHours + "").substring(0, 1);
				secondhG = Integer.parseInt(hourG);
				secondhS = Integer.parseInt(hourS);

			} else {

				secondhG = Integer.parseInt("9");
				secondhS = Integer.parseInt("9");
			}

			if (elapsedMinutes < 10) {

				secondfS = 0;
				secondfG = (int) elapsedMinutes;
			} else {
				fenG = (elapsedMinutes + "").substring(1, 2);
				fenS = (elapsedMinutes + "").substring(0, 1);
				secondfG = Integer.parseInt(fenG);
				secondfS = Integer.parseInt(fenS);
			}
			if (elapsedSeconds < 10) {

				secondmS = 0;
				secondmG = (int) elapsedSeconds;
			} else {
				miaoG = (elapsedSeconds + "").substring(1, 2);
				miaoS = (elapsedSeconds + "").substring(0, 1);
				secondmG = Integer.parseInt(miaoG);
				secondmS = Integer.parseInt(miaoS);
			}

			if (elapsedDays < 0 || elapsedHours < 0 || elapsedMinutes < 0
					|| elapsedSeconds < 0) {
				timeLaySecond.setVisibility(View.GONE);

			} else {
				timeLaySecond.setVisibility(View.VISIBLE);

				smiao = secondmS + "" + secondmG;
				sfen = secondfS + "" + secondfG;
				sshi = secondhS + "" + secondhG;
				sxMiaotemp = Integer.parseInt(smiao);
				sxFentemp = Integer.parseInt(sfen);
				sxShitemp = Integer.parseInt(sshi);

				smSecond_s.setText(secondmS + "");
				smSecond_g.setText(secondmG + "");
				smMinute_s.setText(secondfS + "");
				smMinute_g.setText(secondfG + "");
				smHours_s.setText(secondhS + "");
				smHours_g.setText(secondhG + "");

				if (mythreadS == null) {
					mythreadS = new Thread(new MyThreadS());
					mythreadS.start();
				}
			}
			break;

		case 3:
			// 第三个倒计时。

			System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
					elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			if (elapsedHours < 10) {

				thirdhS = 0;
				thirdhG = (int) elapsedHours;

			} else if (elapsedHours < 100 && elapsedHours > 9) {
				hourG = (elapsedHours + "").substring(1, 2);
				hourS = (elapsedHours + "").substring(0, 1);
				thirdhG = Integer.parseInt(hourG);
				thirdhS = Integer.parseInt(hourS);

			} else {

				thirdhG = Integer.parseInt("9");
				thirdhS = Integer.parseInt("9");
			}

			if (elapsedMinutes < 10) {

				thirdfS = 0;
				thirdfG = (int) elapsedMinutes;
			} else {
				fenG = (elapsedMinutes + "").substring(1, 2);
				fenS = (elapsedMinutes + "").substring(0, 1);
				thirdfG = Integer.parseInt(fenG);
				thirdfS = Integer.parseInt(fenS);
			}
			if (elapsedSeconds < 10) {

				thirdmS = 0;
				thirdmG = (int) elapsedSeconds;
			} else {
				miaoG = (elapsedSeconds + "").substring(1, 2);
				miaoS = (elapsedSeconds + "").substring(0, 1);
				thirdmG = Integer.parseInt(miaoG);
				thirdmS = Integer.parseInt(miaoS);
			}
			if (elapsedDays < 0 || elapsedHours < 0 || elapsedMinutes < 0
					|| elapsedSeconds < 0) {
				timeLayThird.setVisibility(View.GONE);

			} else {
				timeLayThird.setVisibility(View.VISIBLE);

				tmiao = thirdmS + "" + thirdmG;
				tfen = thirdfS + "" + thirdfG;
				tshi = thirdhS + "" + thirdhG;
				txMiaotemp = Integer.parseInt(tmiao);
				txFentemp = Integer.parseInt(tfen);
				txShitemp = Integer.parseInt(tshi);

				tmSecond_s.setText(thirdmS + "");
				tmSecond_g.setText(thirdmG + "");
				tmMinute_s.setText(thirdfS + "");
				tmMinute_g.setText(thirdfG + "");
				tmHours_s.setText(thirdhS + "");
				tmHours_g.setText(thirdhG + "");

				if (mythreadT == null) {
					mythreadT = new Thread(new MyThreadT());
					mythreadT.start();
				}
			}

			break;
		}

	}

	private void getCaulate(String start, String end) {

		long startT = fromDateStringToLong(start);
		long endT = fromDateStringToLong(end);
		long ss = (startT - endT) / 1000;

		int MM = (int) ss / 60;
		int hh = (int) ss / 3600;
		int days = hh / 24;
		int minuteRest = MM % 60 * 60;
		int secondRest = (int) (ss % 3600 * 60);
		int hourOfDay = hh % 24;
	}

	/**
	 * inVal must match yyyy-MM-dd HH:mm:ss. A parse failure is only logged, and date is then null
	 * when getTime is called.
	 */
	private long fromDateStringToLong(String inVal) {
		Date date = null;
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			date = inputFormat.parse(inVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Only the first three activities get a countdown and an image, and any later ones are
	 * skipped. beans must already be a non-null list.
	 */
	private void showhd() {

		if (beans.size() > 0) {
			huodong_jianxi.setVisibility(View.VISIBLE);
			remenhuodong_layout.setVisibility(View.VISIBLE);
			remenhuodong_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < beans.size(); i++) {
				HdBean hb = beans.get(i);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// nowTime is read as epoch milliseconds and startDate as yyyy-MM-dd HH:mm:ss. The
				// countdown runs from now to the activity start.
				String nowTime = hb.getNowTime();
				String startTime = hb.getStartDate();
				try {
					Date starDate = format.parse(startTime);
					Date nowDate = new Date(Long.parseLong(nowTime));
					switch (i) {
					case 0:
						// 设置倒计时的时间；

						Date endDate = format
								.parse("2015-12-25 11:40:00");
						Date _28Seconds = format.parse("2015-12-25 11:41:58");

						printDifference(nowDate, starDate, 1);
						// 第一个倒计时。
						break;
					case 1:

						Date endDate1 = format.parse("2015-12-25 11:40:00");
						Date _28Seconds1 = format
								.parse("2015-12-26 16:41:15");
						printDifference(nowDate, starDate, 2);

						break;
					case 2:

						Date endDate2a = format
								.parse("2015-12-25 11:40:00");
						Date _28Seconds2 = format
								.parse("2015-12-25 12:28:43");
						printDifference(nowDate, starDate, 3);

						break;

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (i == 0) {
					hdpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp1, myoptions);
				}
				if (i == 1) {
					hdpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp2, myoptions);
				}
				if (i == 2) {
					hdpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp3, myoptions);
				}
			}

		} else {
			huodong_jianxi.setVisibility(View.GONE);
			remenhuodong_layout.setVisibility(View.GONE);
			remenhuodong_img.setVisibility(View.GONE);

		}

	}

	private void gethotproduct() {

		// An empty openId is sent when none has been stored.
		SharedPreferences s = cc.getSharedPreferences("moguyunuserinfo", 0);
		String openid = s.getString("openId", "");
		String URLpath = "store/menu.do?action=queryHotProduct&type=1&count=6&openId="
				+ openid;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						try {
							// An empty body is treated as a failed connection rather than passed
							// to the JSON parser.
							if (response.equals("")) {
								ToastUtil.show(cc, "连接服务器失败");
							} else {
								Gson gson = new Gson();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									List<ProductBean> thisbeans = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ProductBean>>() {
													}.getType());

									// The shared list is cleared before refilling, so a null or
									// empty "list" leaves it empty instead of keeping old
									// products. productbeans must already be non-null.
									productbeans.clear();
									if (thisbeans != null) {
										productbeans.addAll(thisbeans);
									}
									showrmdp();

								} else {
									ToastUtil.show(cc, "访问失败");
								}
							}
						} // try
						catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析异常");
						}

					}// onSuccess
				});// get

	}

	/**
	 * A new adapter is set on every load so the grid picks up the refilled product list.
	 */
	private void showrmdp() {
		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);

	}

	public void doreload() {
		getDataImage();
		// Set before the fetches so that tickers started from their results keep running.
		flagIsalive = true;
		getHuodong();
		gethotproduct();
		getPayMain();
		getLocalBusinesses();
		getkf("1");
		getrecommendproduct();

	}

	private void initloadimg(Context context) {
		// All three placeholder states use the same drawable. RGB_565 stores 2 bytes per pixel
		// instead of 4 for ARGB_8888 because it drops alpha.
		myoptions = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.img_rexiao)

		.showImageForEmptyUri(R.drawable.img_rexiao)

		.imageScaleType(ImageScaleType.EXACTLY)

		.showImageOnFail(R.drawable.img_rexiao)

		.cacheInMemory(true) // 加载图片时会在内存中加载缓存

		.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存

		.considerExifParams(true)

		.bitmapConfig(Bitmap.Config.RGB_565)

		.build();

	}

}

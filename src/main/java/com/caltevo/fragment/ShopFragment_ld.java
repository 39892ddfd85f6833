/*
 * Builds a shop home screen from server data: a rotating ad banner, a category grid and a paged
 * category carousel, up to three activity tiles with countdowns, a hot-product grid, up to three
 * local-business tiles and a cart badge. onCreateView inflates the layout, wires views in findView
 * and setListener, then doreload fires independent HTTP requests. Each success callback refills a
 * list field and calls a show method that binds it to views. A Timer posts to handlerAD every 3 s
 * to advance the banner, and auto-play pauses while the user drags. printDifference seeds per-slot
 * countdown fields, and background threads tick them once a second through three handlers while
 * flagIsalive is true.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.LocalBusinessesBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreProductActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the click listener of the banner dots in mytrans. Its onClick
 * body is empty, so tapping a dot has no effect.
 */
public class ShopFragment_ld extends Fragment implements View.OnClickListener {
	private EditText search;
	private ImageLoader loader;
	private List<View> mListViews;
	/**
	 * Category carousel. Each page is a grid of up to six categories, built by showlycsfl2 into
	 * mListViews and served by MyPagerAdapter.
	 */
	WrapContentHeightViewPager gundong;
	private RelativeLayout relativeLayoutAD;
	private RelativeLayout rlmoreHotProduct;
	private RelativeLayout rlmoreLocalbuss;
	private TextView huodong_jianxi;
	private LinearLayout remenhuodong_layout;
	private LinearLayout remenhuodong_img;
	private LinearLayout bendishangjia_layout;
	private LinearLayout bendishangjia_img;
	private RelativeLayout gwc;
	private TextView diandian;
	private LinearLayout spfl;
	private ImageView viewback;
	/**
	 * Screen width in pixels, read in findView. Activity and business tiles are sized from it
	 * (half and quarter width), and so are hot-product images (a third of the width).
	 */
	private int width;
	private int height;
	ElasticScrollView myscrollview;
	View view1;
	View view2;
	LinearLayout contents;
	private GridViewNoScrollBar payGridView1;
	private PayAdapter pa1;
	private PayAdapter2 pa2;
	private GridViewNoScrollBar payGridView2;
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;
	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private LinearLayout sjpic1;
	private LinearLayout sjpic2;
	private LinearLayout sjpic3;
	private ImageView sjtp1;
	private ImageView sjtp2;
	private ImageView sjtp3;
	private LinearLayout timeLay;
	private LinearLayout timeLaySecond;
	private LinearLayout timeLayThird;
	private TextView mHours_s;
	private TextView mHours_g;
	private TextView mMinute_s;
	private TextView mMinute_g;
	private TextView mSecond_s;
	private TextView mSecond_g;
	private TextView smHours_s;
	private TextView smHours_g;
	private TextView smMinute_s;
	private TextView smMinute_g;
	private TextView smSecond_s;
	private TextView smSecond_g;
	private TextView tmHours_s;
	private TextView tmHours_g;
	private TextView tmMinute_s;
	private TextView tmMinute_g;
	private TextView tmSecond_s;
	private TextView tmSecond_g;
	/**
	 * Slot-one ticking thread. printDifference starts it once, guarded by the null check, so a
	 * later reload updates the counter fields without starting a second thread.
	 */
	Thread mythread;
	Thread mythreadS;
	Thread mythreadT;
	/**
	 * Request code passed when the search field starts the barcode scanner for a result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Static reference to the hosting activity, set in onCreateView. The async callbacks use it
	 * for toasts, shared preferences and intents.
	 */
	static Context cc;
	/**
	 * Recreated empty in onCreateView. getHuodong and gethotproduct clear and refill these lists
	 * before the matching show method reads them.
	 */
	private static List<HdBean> beans = null;
	private static List<ProductBean> productbeans = null;

	private ImageView point_fenlei01;
	private ImageView point_fenlei02;
	private ImageView point_fenlei03;
	private ImageView point_fenlei04;
	private ImageView point_fenlei05;
	private ImageView point_fenlei06;
	private ImageView point_fenlei07;
	private ImageView point_fenlei08;
	private ImageView point_fenlei09;
	/**
	 * The nine carousel dots in page order, so index i is the dot for page i. It is filled by
	 * initFenleiImagePoint.
	 */
	private List<ImageView> pointlists = new ArrayList<ImageView>();

	/**
	 * Local businesses from getLocalBusinesses. showbdsj binds at most the first three to the
	 * sjpic tiles.
	 */
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();

	/**
	 * The ad banner pager. Its pages are the views list, served by myPageAdapter.
	 */
	private JingXuanViewPager pager;
	/**
	 * False from the moment the user starts dragging the banner until the next idle state. The
	 * idle handler reads it to decide whether to restart auto-play.
	 */
	private boolean isAutoPlay = true;
	/**
	 * Banner dots. mytrans sizes the array to the number of ad entries, and dot i is child i of
	 * layout_points.
	 */
	private ImageView[] points;
	/** 当前页的索引页号 **/
	private int currentIndex;
	/**
	 * Display options built in initloadimg. They are used for tiles and grid images; the banner
	 * uses ConsValues.optionsAD instead.
	 */
	DisplayImageOptions myoptions;

	/**
	 * Advances the banner by one page for each what==1 message from MyTimerTask and wraps from the
	 * last page to the first. With three ads, index 2 goes to 0 and index 1 goes to 2. Every dot
	 * is disabled and then the current one is enabled. The Timer thread posts here so the page
	 * change runs on the handler's looper thread. A later onPageSelected callback returns early in
	 * setCurrentPoint because currentIndex already matches.
	 */
	private Handler handlerAD = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int max = points.length;
				int temp = max - 1;
				if (currentIndex == temp) {
					currentIndex = 0;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					currentIndex = currentIndex + 1;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				}
				break;
			}
		}
	};
	/**
	 * At most one task and timer pair is live. Every reschedule cancels the old pair before
	 * creating a new one, so the banner is never advanced twice per period.
	 */
	private MyTimerTask myTimeTask;
	private Timer timer;
	/**
	 * Loop condition of the three countdown threads. It is set true on create, resume and reload,
	 * and false in onDestroy, after which each thread exits once its current sleep and send
	 * finish.
	 */
	private boolean flagIsalive = false;
	/**
	 * Number of ad entries. getDataImage uses it to schedule auto-play only for two or more ads,
	 * and setCurrentPoint uses it as its upper bound.
	 */
	private int temp = 0;
	/**
	 * 图片url集合
	 **/
	private List<String> urlists = new ArrayList<String>();
	/**
	 * Ad entries kept parallel to views: page i of the banner shows entry i, and its click handler
	 * reads entry i.
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	LayoutInflater myinflater;
	private String imageUri = "drawable://2130837688";
	private String imageUri1 = "drawable://2130838112";
	private String imageUri2 = "drawable://2130838369";
	private String imageUri3 = "drawable://2130837901";
	private MyPageAdapter myPageAdapter = new MyPageAdapter();// 滑动 图片

	/**
	 * One ImageView per banner page, rebuilt from scratch by mytrans each time the ad list
	 * changes.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();

	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	/**
	 * Top-level categories loaded by getPayMain. PayAdapter shows the first six, and showlycsfl2
	 * slices the whole list into carousel pages of six.
	 */
	private List<ProductClassBean> flbeans=null;
	private List<LocalBusinessesBean> localbusinessesbeans=null;

	private View view;
	/**
	 * Slot-one countdown digits, S for tens and G for units: m for seconds, f for minutes, h for
	 * hours. The initial 5 and 9 values are overwritten by printDifference before anything is
	 * shown.
	 */
	private int mS = 5;
	private int mG = 9;
	private int fS = 5;
	private int fG = 9;
	private int hS = 5;
	private int hG = 9;
	/**
	 * Two-digit strings joined from the tens and units digits. printDifference parses them into
	 * the x*temp counters.
	 */
	String miao;
	String fen;
	String shi;
	/**
	 * Live slot-one remaining time in seconds, minutes and hours. handlerSecond decrements it once
	 * per tick.
	 */
	private int xMiaotemp;
	private int xFentemp;
	private int xShitemp;

	/**
	 * Slot-two digits, with the same S/G and m/f/h scheme as slot one. printDifference fills them
	 * for flag 2.
	 */
	private int secondmS = 5;
	private int secondmG = 9;
	private int secondfS = 5;
	private int secondfG = 9;
	private int secondhS = 5;
	private int secondhG = 9;
	String smiao;
	String sfen;
	String sshi;
	/**
	 * Live slot-two counters, decremented by handlerSecondActivityTime.
	 */
	private int sxMiaotemp;
	private int sxFentemp;
	private int sxShitemp;

	/**
	 * Slot-three digits, with the same scheme. printDifference fills them for flag 3.
	 */
	private int thirdmS = 5;
	private int thirdmG = 9;
	private int thirdfS = 5;
	private int thirdfG = 9;
	private int thirdhS = 5;
	private int thirdhG = 9;
	String tmiao;
	String tfen;
	String tshi;
	/**
	 * Live slot-three counters, decremented by handlerThird.
	 */
	private int txMiaotemp;
	private int txFentemp;
	private int txShitemp;

	/**
	 * Ticks slot one once per message. When seconds are 0 and minutes are not, it borrows a minute
	 * and sets seconds to 59. When seconds and minutes are 0 and hours are not, it borrows an hour
	 * and sets minutes and seconds to 59. When all three are 0, it resets to 24:59:59 and hides
	 * the slot. Otherwise it decrements seconds. For example, 01:00:00 becomes 00:59:59 and
	 * 00:01:00 becomes 00:00:59. Each value is shown as two TextViews.
	 */
	Handler handlerSecond = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (xMiaotemp == 0 && xFentemp != 0) {
					xFentemp = xFentemp - 1;// 分倒计时减一
					xMiaotemp = 59;
					mSecond_s.setText(String.valueOf(xMiaotemp)
							.subSequence(0, 1));
					mSecond_g.setText(String.valueOf(xMiaotemp)
							.subSequence(1, 2));
					// A value below 10 has a single character, so the tens box gets "0" and the
					// units box takes character 0. Calling subSequence(1, 2) on a one-character
					// string would throw.
					if (xFentemp < 10) {
						mMinute_s.setText("0");
						mMinute_g.setText(String.valueOf(xFentemp).subSequence(
								0, 1));
					} else {
						mMinute_s.setText(String.valueOf(xFentemp).subSequence(
								0, 1));
						mMinute_g.setText(String.valueOf(xFentemp).subSequence(
								1, 2));
					}

				}// 时倒计时减一
				else if (xMiaotemp == 0 && xFentemp == 0 && xShitemp != 0) {
					xShitemp = xShitemp - 1;
					xMiaotemp = 59;
					xFentemp = 59;
					mSecond_s.setText(String.valueOf(xMiaotemp)
							.subSequence(0, 1));
					mSecond_g.setText(String.valueOf(xMiaotemp)
							.subSequence(1, 2));
					mMinute_s.setText(String.valueOf(xFentemp)
							.subSequence(0, 1));
					mMinute_g.setText(String.valueOf(xFentemp)
							.subSequence(1, 2));
					// Hours get the same single-digit padding as minutes and seconds.
					if (xShitemp < 10) {
						mHours_s.setText("0");
						mHours_g.setText(String.valueOf(xShitemp).subSequence(
								0, 1));
					} else {
						mHours_s.setText(String.valueOf(xShitemp).subSequence(
								0, 1));
						mHours_g.setText(String.valueOf(xShitemp).subSequence(
								1, 2));
					}
				} else if (xShitemp == 0 && xFentemp == 0 && xMiaotemp == 0) {// 清空
					// The countdown has reached 00:00:00. The fields are refilled so later ticks
					// do not go negative, and the slot's layout is hidden.
					xShitemp = 24;
					xMiaotemp = 59;
					xFentemp = 59;
					mSecond_s.setText(String.valueOf(xMiaotemp)
							.subSequence(0, 1));
					mSecond_g.setText(String.valueOf(xMiaotemp)
							.subSequence(1, 2));
					mMinute_s.setText(String.valueOf(xFentemp)
							.subSequence(0, 1));
					mMinute_g.setText(String.valueOf(xFentemp)
							.subSequence(1, 2));
					mHours_s.setText(String.valueOf(xShitemp).subSequence(0, 1));
					mHours_g.setText(String.valueOf(xShitemp).subSequence(1, 2));
					timeLay.setVisibility(View.GONE);
				} else {// 秒倒计时减一
					xMiaotemp = xMiaotemp - 1;
					if (xMiaotemp < 10) {
						mSecond_s.setText("0");
						mSecond_g.setText(String.valueOf(xMiaotemp).subSequence(
								0, 1));
					} else {
						mSecond_s.setText(String.valueOf(xMiaotemp).subSequence(
								0, 1));
						mSecond_g.setText(String.valueOf(xMiaotemp).subSequence(
								1, 2));
					}
				}
				break;
			}
		}
	};

	/**
	 * Same tick logic as handlerSecond, applied to the slot-two counters and TextViews. It hides
	 * timeLaySecond when the count reaches zero.
	 */
	Handler handlerSecondActivityTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (sxMiaotemp == 0 && sxFentemp != 0) {
					sxFentemp = sxFentemp - 1;// 分倒计时减一
					sxMiaotemp = 59;
					smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0,
							1));
					smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1,
							2));
					if (sxFentemp < 10) {
						smMinute_s.setText("0");
						smMinute_g.setText(String.valueOf(sxFentemp).subSequence(
								0, 1));
					} else {
						smMinute_s.setText(String.valueOf(sxFentemp).subSequence(
								0, 1));
						smMinute_g.setText(String.valueOf(sxFentemp).subSequence(
								1, 2));
					}

				}// 时倒计时减一
				else if (sxMiaotemp == 0 && sxFentemp == 0 && sxShitemp != 0) {
					sxShitemp = sxShitemp - 1;
					sxMiaotemp = 59;
					sxFentemp = 59;
					smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0,
							1));
					smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1,
							2));
					smMinute_s.setText(String.valueOf(sxFentemp)
							.subSequence(0, 1));
					smMinute_g.setText(String.valueOf(sxFentemp)
							.subSequence(1, 2));
					if (sxShitemp < 10) {
						smHours_s.setText("0");
						smHours_g.setText(String.valueOf(sxShitemp).subSequence(
								0, 1));
					} else {
						smHours_s.setText(String.valueOf(sxShitemp).subSequence(
								0, 1));
						smHours_g.setText(String.valueOf(sxShitemp).subSequence(
								1, 2));
					}
				} else if (sxShitemp == 0 && sxFentemp == 0 && sxMiaotemp == 0) {// 清空
					sxShitemp = 24;
					sxMiaotemp = 59;
					sxFentemp = 59;
					smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0,
							1));
					smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1,
							2));
					smMinute_s.setText(String.valueOf(sxFentemp)
							.subSequence(0, 1));
					smMinute_g.setText(String.valueOf(sxFentemp)
							.subSequence(1, 2));
					smHours_s.setText(String.valueOf(sxShitemp).subSequence(0, 1));
					smHours_g.setText(String.valueOf(sxShitemp).subSequence(1, 2));
					timeLaySecond.setVisibility(View.GONE);
				} else {// 秒倒计时减一
					sxMiaotemp = sxMiaotemp - 1;
					if (sxMiaotemp < 10) {
						smSecond_s.setText("0");
						smSecond_g.setText(String.valueOf(sxMiaotemp)
								.subSequence(0, 1));
					} else {
						smSecond_s.setText(String.valueOf(sxMiaotemp)
								.subSequence(0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp)
								.subSequence(1, 2));
					}
				}
				break;
			}
		}
	};

	/**
	 * Same tick logic as handlerSecond, applied to the slot-three counters and TextViews. It hides
	 * timeLayThird when the count reaches zero.
	 */
	Handler handlerThird = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (txMiaotemp == 0 && txFentemp != 0) {
					txFentemp = txFentemp - 1;// 分倒计时减一
					txMiaotemp = 59;
					tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
							1));
					tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
							2));
					if (txFentemp < 10) {
						tmMinute_s.setText("0");
						tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
								0, 1));
					} else {
						tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
								0, 1));
						tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
								1, 2));
					}

				}// 时倒计时减一
				else if (txMiaotemp == 0 && txFentemp == 0 && txShitemp != 0) {
					txShitemp = txShitemp - 1;
					txMiaotemp = 59;
					txFentemp = 59;
					tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
							1));
					tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
							2));
					tmMinute_s.setText(String.valueOf(txFentemp)
							.subSequence(0, 1));
					tmMinute_g.setText(String.valueOf(txFentemp)
							.subSequence(1, 2));
					if (txShitemp < 10) {
						tmHours_s.setText("0");
						tmHours_g.setText(String.valueOf(txShitemp).subSequence(
								0, 1));
					} else {
						tmHours_s.setText(String.valueOf(txShitemp).subSequence(
								0, 1));
						tmHours_g.setText(String.valueOf(txShitemp).subSequence(
								1, 2));
					}
				} else if (txShitemp == 0 && txFentemp == 0 && txMiaotemp == 0) {// 清空
					txShitemp = 24;
					txMiaotemp = 59;
					txFentemp = 59;
					tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
							1));
					tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
							2));
					tmMinute_s.setText(String.valueOf(txFentemp)
							.subSequence(0, 1));
					tmMinute_g.setText(String.valueOf(txFentemp)
							.subSequence(1, 2));
					tmHours_s.setText(String.valueOf(txShitemp).subSequence(0, 1));
					tmHours_g.setText(String.valueOf(txShitemp).subSequence(1, 2));
					timeLayThird.setVisibility(View.GONE);
				} else {// 秒倒计时减一
					txMiaotemp = txMiaotemp - 1;
					if (txMiaotemp < 10) {
						tmSecond_s.setText("0");
						tmSecond_g.setText(String.valueOf(txMiaotemp)
								.subSequence(0, 1));
					} else {
						tmSecond_s.setText(String.valueOf(txMiaotemp)
								.subSequence(0, 1));
						tmSecond_g.setText(String.valueOf(txMiaotemp)
								.subSequence(1, 2));
					}
				}
				break;
			}
		}
	};

	/**
	 * Order matters here. initloadimg must build myoptions before any callback displays an image.
	 * The lists must exist before the listeners and callbacks index them. findView must assign the
	 * views that setListener touches. flagIsalive must be true before doreload, so countdown
	 * threads started from its callbacks keep looping.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myinflater = inflater;
		view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_main,
				null);
		cc = getActivity();
		initloadimg(cc);
		beans = new ArrayList<HdBean>();
		productbeans = new ArrayList<ProductBean>();
		flbeans=new ArrayList<ProductClassBean>();
		localbusinessesbeans=new ArrayList<LocalBusinessesBean>();
		findView();
		setListener();
		flagIsalive = true;
		doreload();
		return view;
	}

	/**
	 * Shows one placeholder banner page. The entry has an empty icon and flag false, so
	 * setonClickViewpage ignores taps on it. temp becomes 1, so no auto-play is scheduled from
	 * here.
	 */
	private void defaultImg() {

		AdversiBean x = new AdversiBean();
		x.setIcon("");
		x.flag = false;
		adversiBeanLists.add(x);
		temp = adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Wires every view of the screen. Header widgets (badge, search field, category and cart
	 * buttons) are looked up in the fragment's root view. All section widgets are looked up in
	 * view2, the inflated common_layout, which is then placed inside the elastic scroll view
	 * carried by view1.
	 */
	private void findView() {
		diandian = (TextView) view.findViewById(R.id.diandian);
		diandian.setVisibility(View.GONE);
		contents = (LinearLayout) view.findViewById(R.id.contents);

		// view1 holds the scroll view and is attached to contents now. view2 is attached later
		// through myscrollview.addChild.
		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull, null);
		contents.addView(view1);
		view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_layout, null);

		// Must follow the inflation of view2, because the dots are looked up inside it.
		initFenleiImagePoint();
		
		rlmoreLocalbuss = (RelativeLayout) view2.findViewById(R.id.more_local_buss);
		rlmoreHotProduct = (RelativeLayout) view2.findViewById(R.id.more_hot_product);
		rlmoreHotProduct.setVisibility(View.VISIBLE);
		timeLay = (LinearLayout) view2.findViewById(R.id.show_hd_time_lay_one);
		timeLaySecond = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_second);
		timeLayThird = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_third);
		mHours_s = (TextView) view2.findViewById(R.id.id_houres_s);
		mHours_g = (TextView) view2.findViewById(R.id.id_houres_g);
		mMinute_s = (TextView) view2.findViewById(R.id.id_minites_s);
		mMinute_g = (TextView) view2.findViewById(R.id.id_minites_g);
		mSecond_s = (TextView) view2.findViewById(R.id.id_second_s);
		mSecond_g = (TextView) view2.findViewById(R.id.id_second_g);

		smHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s);
		smHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s);
		smMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s);
		smMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s);
		smSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s);
		smSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s);

		tmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_t);
		tmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_t);
		tmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_t);
		tmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_t);
		tmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_t);
		tmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_t);

		gundong = (com.caltevo.view.WrapContentHeightViewPager) view2
				.findViewById(R.id.gundong);
		huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);
		remenhuodong_layout = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_img);
		bendishangjia_layout = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_img);
		// The carousel list and adapter are created here, before doreload. showlycsfl2 later
		// clears and refills this same list and notifies this adapter.
		mListViews = new ArrayList<View>();
		myAdapter = new MyPagerAdapter();
		gundong.setAdapter(myAdapter);
		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);
		myscrollview = (ElasticScrollView) view1
				.findViewById(R.id.myscrollview);
		myscrollview.addChild(view2, 1);
		// Pulling the scroll view reloads every section. getLocalBusinesses calls
		// onRefreshComplete when its own request ends.
		myscrollview
				.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
					public void onRefresh() {
						doreload();
						// setOnClickListener and setOnPageChangeListener replace earlier
						// listeners, so calling setListener again does not stack duplicates.
						setListener();
					}

					@Override
					public void onpull() {
					}

					@Override
					public void onpullfinish() {
					}
				});
		// Read from the default display. width drives all tile and image sizes set below and in
		// PayAdapter2.
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// 图片的加载
		loader = ImageLoader.getInstance();
		// 顶部滑动区域
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
		spfl = (LinearLayout) view.findViewById(R.id.btn_call);
		gwc = (RelativeLayout) view.findViewById(R.id.btn_message);
		
		spfl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentlycs = new Intent(getActivity(),
						ProductClassificationActivity.class);
				intentlycs.putExtra("flag", "1");
				startActivity(intentlycs);

			}
		});

		// Opening the cart requires a non-empty openId in the moguyunuserinfo preferences. Without
		// one, the user gets a toast and the login screen instead.
		gwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreferences = cc
						.getSharedPreferences("moguyunuserinfo",
								Context.MODE_PRIVATE);
				String openid = mSharedPreferences.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(cc, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});

		// 活动分类中的对象的初始化 获取到需要改变大小的组件
		hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);
		// The first tile is a square half the screen wide, and the other two are half wide and a
		// quarter high, so the two small tiles together match the first tile's height. With a
		// width of 1080, that gives 540x540 and two 540x270 tiles.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) hdpic1
				.getLayoutParams();
		lp1.width = width / 2;
		lp1.height = width / 2;
		hdpic1.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) hdpic2
				.getLayoutParams();
		lp2.width = width / 2;
		lp2.height = width / 4;
		hdpic2.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) hdpic3
				.getLayoutParams();
		lp3.width = width / 2;
		lp3.height = width / 4;
		hdpic3.setLayoutParams(lp3);

		// 本地商家中的对象的初始化 获取到需要改变大小的组件
		sjpic1 = (LinearLayout) view2.findViewById(R.id.sjpic1);
		sjpic2 = (LinearLayout) view2.findViewById(R.id.sjpic2);
		sjpic3 = (LinearLayout) view2.findViewById(R.id.sjpic3);
		sjtp1 = (ImageView) view2.findViewById(R.id.sjtp1);
		sjtp2 = (ImageView) view2.findViewById(R.id.sjtp2);
		sjtp3 = (ImageView) view2.findViewById(R.id.sjtp3);
		LinearLayout.LayoutParams sjlp1 = (LinearLayout.LayoutParams) sjpic1
				.getLayoutParams();
		sjlp1.width = width / 2;
		sjlp1.height = width / 2;
		sjpic1.setLayoutParams(sjlp1);
		LinearLayout.LayoutParams sjlp2 = (LinearLayout.LayoutParams) sjpic2
				.getLayoutParams();
		sjlp2.width = width / 2;
		sjlp2.height = width / 4;
		sjpic2.setLayoutParams(sjlp2);
		LinearLayout.LayoutParams sjlp3 = (LinearLayout.LayoutParams) sjpic3
				.getLayoutParams();
		sjlp3.width = width / 2;
		sjlp3.height = width / 4;
		sjpic3.setLayoutParams(sjlp3);
		// The tag is the LoacalBussniss bound by showbdsj. A null tag (before data arrives, or a
		// slot beyond the returned count) makes the tap do nothing. The business id and name go to
		// the business product list.
		sjpic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(),
							ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		sjpic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(),
							ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		sjpic3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(),
							ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});

		// The tag is the HdBean bound by showhd. A null tag makes the tap do nothing, and
		// otherwise the activity's id and name open its product grid.
		hdpic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		hdpic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		hdpic3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		// 分类和热销商品的GridView的初始化和绑定
		payGridView1 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView);
		payGridView2 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView2);
		// position indexes flbeans directly. This lines up because PayAdapter lists the first up
		// to six entries of flbeans in order.
		payGridView1
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i=new Intent();
						String typeCode=flbeans.get(position).getIncode();
						String typeName=flbeans.get(position).getTypeName();
						i.putExtra("incode", typeCode);
						i.putExtra("title", typeName);
						i.setClass(getActivity(), ShopZProductListActivity.class);
						startActivity(i);
					}
				});

		// Passes the whole ProductBean at position to the detail screen. PayAdapter2 shows
		// productbeans in order, capped at six.
		payGridView2
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putSerializable("bean", productbeans.get(position));
						i.putExtras(b);
						i.setClass(getActivity(), ShopdetailActivity.class);
						startActivity(i);
					}
				});
		search = (EditText) view.findViewById(R.id.id_edit_serch);
		// The right compound drawable (index 2 of left, top, right, bottom) is a scan button. On
		// ACTION_UP, a touch whose x lies within the right padding plus 1.5 times the drawable
		// width from the right edge starts the scanner. Any other touch opens the search screen.
		// For example, with a width of 600, padding of 20 and a 40-px drawable, x above 520 scans.
		// With no right drawable, touches do nothing. Returning false lets the event continue.
		search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > search.getWidth()
								- search.getPaddingRight()
								- drawable.getIntrinsicWidth() * 1.5) {
							Intent intent = new Intent();
							intent.setClass(cc, MipcaActivityCapture.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
						} else {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								Intent i = new Intent();
								i.putExtra("type", 1);
								i.setClass(cc, ShopSearchActivity.class);
								startActivity(i);
							}
						}
					}
				}
				return false;
			}
		});
		// The field never takes focus, so no keyboard opens. It acts only as a pair of touch
		// targets.
		search.setFocusable(false);

	}

	/**
	 * Adds the dots in page order, so setdefaultPointUI and showlycsfl2 can address page i as
	 * pointlists.get(i).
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
	 * Each resume refreshes the banner and the cart badge and reapplies the banner adapter and
	 * listeners. flagIsalive is set back to true for the countdown threads' loop tests.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getDataImage();
		setListener();
		Log.e("devtag", "fragment");
		getGoodsNum();
		flagIsalive = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Stops the countdown loops after their current iteration and cancels the banner timer, so no
	 * further messages reach handlerAD.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		flagIsalive = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Loads the banner ads, passing localType=2 and the current user's openId, which is empty when
	 * nobody is logged in. An empty body or a failure hides the banner section. Status 0 rebuilds
	 * adversiBeanLists, reschedules auto-play, rebuilds the pages and refreshes the pager. Any
	 * other status shows the server's msg.
	 */
	private void getDataImage() {
		String openId="";
		if(MyApp.currentUser!=null){
			openId=MyApp.currentUser.getOpenID();
		}
		String pathAD = "advertisement/advertise.do?";
		MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
		+"action=queryAdInfoList&localType=2&openId="+openId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				if (res.equals("")) {
					relativeLayoutAD.setVisibility(View.GONE);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// A list of "null" or an empty string returns early. The previous ads,
							// pages and timer stay as they were.
							if (jsonObject.getString("list").equals("null")) {
								return;
							}
							if (jsonObject.getString("list").isEmpty()){
								return;
							}
							JSONArray array = jsonObject.getJSONArray("list");// 获取广告的集合
							// Cleared before refilling so repeated loads from resume and refresh
							// replace the entries instead of appending to them.
							if (adversiBeanLists.size() > 0)
								adversiBeanLists.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject adverbean = array.getJSONObject(i);
								AdversiBean adversiBean = new AdversiBean();
								adversiBean.setIcon(adverbean.getString("icon"));
								adversiBean.setTitle(adverbean.getString("title"));
								adversiBean.setTargetType(adverbean.getString("targetType"));
								adversiBean.setAdID(adverbean.getString("adId"));
								// targetType decides the payload. Types 19 and 20 store url as
								// outUrl, type 1 uses adId as id, and every other type uses
								// busiId. setonClickViewpage later switches on the same type.
								if(adverbean.getString("targetType").equals("20")||adverbean.getString("targetType").equals("19")){
									adversiBean.setOutUrl(adverbean.getString("url"));
								}else if(adverbean.getString("targetType").equals("1")){
									adversiBean.setId(adverbean.getString("adId"));
								}else{
									adversiBean.setId(adverbean.getString("busiId"));
								}
								// For types 3 and 6, the title becomes codePropertiy.typeName, or
								// empty if that object is missing or empty. The contains check
								// runs first because org.json's getJSONObject throws on a missing
								// key.
								if(adverbean.getString("targetType").equals("3")||adverbean.getString("targetType").equals("6")){
									if(adverbean.toString().contains("codePropertiy")){
										if(adverbean.getJSONObject("codePropertiy").toString().isEmpty()||adverbean.getJSONObject("codePropertiy").toString().equals("null")){
											adversiBean.setTitle("");
										}else{
											adversiBean.setTitle(adverbean.getJSONObject("codePropertiy").getString("typeName"));
										}
										
									}else{
										adversiBean.setTitle("");
									}
								}
								adversiBeanLists.add(adversiBean);
							}
							// An empty array still gets a placeholder entry with flag false, so
							// mytrans builds one page and points[0] exists. The section itself is
							// hidden.
							if (array.length() == 0) {
								AdversiBean x = new AdversiBean();
								x.setIcon("");
								x.flag = false;
								adversiBeanLists.add(x);
								relativeLayoutAD.setVisibility(View.GONE);
							} else {
								relativeLayoutAD.setVisibility(View.VISIBLE);
							}
							temp = adversiBeanLists.size();
							// Auto-play is scheduled only when there are at least two ads. The
							// previous timer and task are cancelled first, so only one task posts
							// advance messages at a time. The first advance fires after 3000 ms and
							// then every 3000 ms.
							if (temp > 1) {
								if (timer != null) {
									timer.cancel();
									timer = null;
									if (myTimeTask != null) {
										myTimeTask.cancel();
									}
									myTimeTask = new MyTimerTask();
									timer = new Timer();
									timer.schedule(myTimeTask, 3000, 3000);
								} else {
									if (myTimeTask != null) {
										myTimeTask.cancel();
									}
									myTimeTask = new MyTimerTask();
									timer = new Timer();
									timer.schedule(myTimeTask, 3000, 3000);
								}
							}
							// mytrans rebuilds the page views and dots and loads images.
							// notifyDataSetChanged then makes the pager re-read getCount for the
							// new size.
							if (adversiBeanLists.size() > 0) {
								mytrans(adversiBeanLists.size());
							}
							myPageAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(cc, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(cc, "json解析错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				relativeLayoutAD.setVisibility(View.GONE);// 无数据时需要隐藏该部分
			}

		});
	}

	/**
	 * Creates tempr full-size FIT_XY ImageViews and takes the first tempr children of
	 * layout_points as dots. All dots are disabled, then dot 0 is enabled and currentIndex resets
	 * to 0, so a rebuilt banner starts on its first page. It then attaches click handlers and
	 * loads the images. views and adversiBeanLists must end up the same length, because showIMG
	 * and the click handlers index both.
	 */
	private void mytrans(int tempr) {
		if (views.size() > 0)
			views.clear();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}

		try {
			LinearLayout layout = (LinearLayout) view2
					.findViewById(R.id.layout_points);
			points = new ImageView[tempr];
			for (int i = 0; i < tempr; i++) {
				points[i] = (ImageView) layout.getChildAt(i);
				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(false);
				// Each dot carries its page index and this fragment as listener; the fragment's
				// onClick has an empty body.
				points[i].setTag(i);
				points[i].setOnClickListener(this);

			}
		} catch (Exception e) {

		}
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		// 给其项添加监听事件
		for (int i = 0; i < tempr; i++) {
			setonClickViewpage(i);
		}

		// 显示所有项
		showIMG(adversiBeanLists);
	}

	/**
	 * Loads PICURL plus each entry's icon into the page at the same index. The loop is sized by x
	 * but reads adversiBeanLists and views, so x must be adversiBeanLists, and mytrans must
	 * already have built views.
	 */
	private void showIMG(List<AdversiBean> x) {
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {
				loader.displayImage(ConsValues.PICURL
						+ adversiBeanLists.get(i).getIcon(), views.get(i),
						ConsValues.optionsAD);
			}
		}
	}

	/**
	 * Sets the two "more" buttons, the banner adapter and the banner page listener. It runs from
	 * onCreateView, onResume and refresh, and each call replaces the previous listeners.
	 */
	private void setListener() {
		rlmoreHotProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), ShopZProductLoadMoreProductActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		
		rlmoreLocalbuss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), ShopZProductLocalBTypeActivity.class);
				startActivity(intent);
			}
		});
		
		pager.setAdapter(myPageAdapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps the dots in step with manual swipes. After handlerAD moves the page,
				// setCurrentPoint returns early because currentIndex already equals index.
				setCurrentPoint(index);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging stops auto-play. Idle restarts it only if a drag stopped it. This
				// matters because handlerAD's own setCurrentItem also passes through idle, and that
				// pass must not reschedule the timer.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:// 空闲
					if (!isAutoPlay) {
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						} else {
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						}
						isAutoPlay = true;
					}
					break;
				// Stops auto-play when a drag begins. The timer can be null here when fewer than
				// two ads were loaded, so the task is cancelled on its own. With a single ad, the
				// restart on idle keeps firing but handlerAD leaves the pager on page 0.
				case ViewPager.SCROLL_STATE_DRAGGING:// start Sliding
					isAutoPlay = false;
					if (timer != null) {
						timer.cancel();
						timer = null;
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					} else {
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// end Sliding
					break;
				}
			}
		});
	}

	/**
	 * The captured index is read against adversiBeanLists at click time, so the handler sees
	 * whatever entry now sits at that position. Entries with flag false ignore taps. Otherwise the
	 * ad's click count is reported without waiting (both callbacks are empty) and targetType,
	 * parsed as an int, selects the screen to open. Types outside the switch only report the
	 * click.
	 */
	private void setonClickViewpage(final int index) {
		views.get(index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdversiBean x = adversiBeanLists.get(index);
				if (x.flag) {
					//判断类型----跳转
					String tempType=x.getTargetType();
					int intType=Integer.parseInt(tempType);
					//点击统计
					MyApp.asyncHttpClient.get(ConsValues.URL+"advertisement/advertise.do?action=updateAdStatCount"
						+"&adId="+x.getAdID(), new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {					
							}							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {								
							}
					});					
					switch(intType){
						case 1:{
							//商品广告详情页
							Intent intentHtml = new Intent(cc,ShopZProductDetailHtml.class);
							intentHtml.putExtra("wzincode", x.getId());
							startActivity(intentHtml);
							break;
						}
						// Types 2 and 5 open the product detail with a ProductBean that has only
						// wzIncode set. They start from the activity context cc rather than
						// through the fragment.
						case 2:{
							//商品详情
							Intent i = new Intent();
							ProductBean pb=new ProductBean();
							pb.setWzIncode(x.getId());
							Bundle b = new Bundle();
							b.putSerializable("bean", pb);
							i.setClass(cc, ShopdetailActivity.class);
							i.putExtras(b);
							cc.startActivity(i);
							break;
						}
						case 3:{
							//普通分类跳转
							Intent intent = new Intent(cc,ShopZProductListActivity.class);
							intent.putExtra("incode", x.getId());
							intent.putExtra("title", x.getTitle());
							startActivity(intent);
							break;
						}
					 	case 4:{
					 		//商家跳转CompanyId
						 	Intent sji = new Intent();
							sji.setClass(cc,ShopSJGridView.class);
							sji.putExtra("title", x.getTitle());
							sji.putExtra("companyId", x.getId());
							startActivity(sji);
						 	break;
						 }
					 	case 5:{
					 		//精准商品详情页
						 	Intent ijz = new Intent();
							ProductBean pbjz=new ProductBean();
							pbjz.setWzIncode(x.getId());
							Bundle bjz = new Bundle();
							bjz.putSerializable("bean", pbjz);
							ijz.setClass(cc,ShopdetailActivity.class);
							ijz.putExtras(bjz);
							cc.startActivity(ijz);
						 	break;
					 	
					 	}
					 	
					 	case 6:{
					 		//精准分类
					 		Intent intentjzfl = new Intent(cc,JzProductListActivity.class);
							intentjzfl.putExtra("incode", x.getId());
							intentjzfl.putExtra("title", x.getTitle());
							startActivity(intentjzfl);
							break;
					 	}
					 	case 7:{
					 		//家庭商家
					 		Intent ipp = new Intent();
							ipp.putExtra("companyId", x.getId());
							ipp.putExtra("title", x.getTitle());
							ipp.setClass(getActivity(),FamilySJGridView.class);
							startActivity(ipp);
							break;					 	
					 	}
					 	// Claiming a coupon needs a non-empty openId in preferences, checked as
					 	// for the cart button. Without one, the user is sent to login instead.
					 	case 8:{
							//领优惠券
							//判断是否已经登录
							SharedPreferences mSharedPreferences = null;
							mSharedPreferences = getActivity().getSharedPreferences(
									"moguyunuserinfo", getActivity().MODE_PRIVATE);
							String openid = mSharedPreferences.getString("openId", "");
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
					 	
					 	}
						// Type 19 hands outUrl to whichever app handles ACTION_VIEW for that URI,
						// while type 20 opens it in an in-app page.
						case 19:{
							//用外部浏览器打开链接
							Intent intentWB = new Intent();       
							intentWB.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(x.getOutUrl());   
							intentWB.setData(content_url);  
							startActivity(intentWB);  
							break;
						}
						case 20:{
							//在应用内打开外部链接
							Intent intentoutHtml = new Intent(cc,OuterUrlHtml.class);
							intentoutHtml.putExtra("url", x.getOutUrl());
							startActivity(intentoutHtml);
							break;
						}
					}
				}
				
			}
		});
	}

	/**
	 * Ignores an index outside 0..temp-1 or equal to the current one. Otherwise it enables the new
	 * dot, disables the old one and records the new index. For example, with temp=3, index 3 is
	 * ignored and index 1 from 0 moves the highlight.
	 */
	public void setCurrentPoint(int index) {
		if (index > temp - 1 || index < 0 || currentIndex == index) {
			return;
		}
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}

	/**
	 * Receives dot clicks registered in mytrans. The body is empty.
	 */
	@Override
	public void onClick(View v) {
	}

	// 顶部滑动view
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per ImageView in views, so the count changes only after mytrans rebuilds
			// the list and notifyDataSetChanged is called.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Page keys are the views themselves, returned from instantiateItem, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * Pages are the same ImageView objects held in views, so a removed page can be re-added
		 * later without being recreated.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Requests up to three hot activities (count=3, type=1). On status 0, it clears the static
	 * beans list, parses each entry with Gson, skips nulls and calls showhd. An empty body shows a
	 * toast, and a network failure is silent.
	 */
	private void getHuodong() {
		String URLpath = "store/activity.do?action=queryHotActivityList&count=3&type=1";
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
									JSONArray array = jsonObject
											.getJSONArray("list");// 获取活动的集合
									beans.clear();
									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										HdBean bean = gson.fromJson(array
												.getJSONObject(i).toString(),
												HdBean.class);
										if (bean != null) {
											beans.add(bean);
										}
									}
									showhd();
								} else {
									ToastUtil.show(cc, "访问失败");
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

					}
				});
	}

	/**
	 * Requests up to six hot products for the stored openId, refills productbeans with Gson and
	 * rebuilds the grid adapter. An empty body or a non-zero status shows a toast, and a network
	 * failure is silent.
	 */
	private void gethotproduct() {
		SharedPreferences mSharedPreferences = null;
		mSharedPreferences = cc.getSharedPreferences("moguyunuserinfo",
				getActivity().MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "store/menu.do?action=queryHotProduct&type=1&count=6&openId="
				+ openid;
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
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");// 获取商品的集合
									productbeans.clear();
									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										ProductBean bean = gson.fromJson(array
												.getJSONObject(i).toString(),
												ProductBean.class);
										if (bean != null) {
											productbeans.add(bean);
										}
									}
									showrmdp();
								} else {
									ToastUtil.show(cc, "访问失败");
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

					}
				});
	}

	/**
	 * Splits endDate minus startDate into days, hours, minutes and seconds by successive division
	 * and remainder. Days are then folded into hours, and each part is split into tens and units
	 * digits for the slot chosen by flag (1 to 3). Hours of 100 or more show as 99. For example,
	 * 93,930,000 ms is 1 d 2 h 5 m 30 s, which becomes hours 26, minutes 05 and seconds 30.
	 */
	@SuppressWarnings("deprecation")
	public void printDifference(Date startDate, Date endDate, int flag) {
		// 获得两个时间的毫秒时间差异
		long different = endDate.getTime() - startDate.getTime();
		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		// Java long division truncates toward zero, so a negative difference gives parts that are
		// zero or negative. The sign check further down hides the slot in that case.
		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		long elapsedSeconds = different / secondsInMilli;

		switch (flag) {
		case 1:
			System.out.printf(
					"%d days, %d hours, %d minutes, %d seconds%n", elapsedDays,
					elapsedHours, elapsedMinutes, elapsedSeconds);

			// 天数转化为小时
			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			// Hours split into two digits. Values 10 to 99 take characters 0 and 1, and anything
			// larger is shown as 99.
			if (elapsedHours < 10) {
				hG = (int) elapsedHours;
				hS = 0;
			} else if (elapsedHours < 100 && elapsedHours > 9) {
				String thG = String.valueOf(elapsedHours).substring(1, 2);
				String thS = String.valueOf(elapsedHours).substring(0, 1);
				hG = Integer.parseInt(thG);
				hS = Integer.parseInt(thS);
			} else {
				hG = Integer.parseInt("9");
				hS = Integer.parseInt("9");
			}

			// Minutes and seconds are remainders below 60, so a non-negative value of 10 or more
			// always has exactly two characters to split.
			if (elapsedMinutes < 10) {
				fG = (int) elapsedMinutes;
				fS = 0;
			} else {
				String tfG = String.valueOf(elapsedMinutes).substring(1, 2);
				String tfS = String.valueOf(elapsedMinutes).substring(0, 1);
				fG = Integer.parseInt(tfG);
				fS = Integer.parseInt(tfS);
			}
			if (elapsedSeconds < 10) {
				mG = (int) elapsedSeconds;
				mS = 0;
			} else {
				String tmG = String.valueOf(elapsedSeconds).substring(1, 2);
				String tmS = String.valueOf(elapsedSeconds).substring(0, 1);
				mG = Integer.parseInt(tmG);
				mS = Integer.parseInt(tmS);
			}
			// Only a non-negative remainder starts the display. A difference of exactly 0 shows
			// 00:00:00, and the first tick then resets the counters and hides the slot.
			if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0
					&& elapsedSeconds >= 0) {

				miao = String.valueOf(mS) + String.valueOf(mG);
				fen = String.valueOf(fS) + String.valueOf(fG);
				shi = String.valueOf(hS) + String.valueOf(hG);

				// The joined digit strings become the live counters that handlerSecond decrements.
				// For 26:05:30, that gives xShitemp 26, xFentemp 5 and xMiaotemp 30.
				xMiaotemp = Integer.parseInt(miao);
				xFentemp = Integer.parseInt(fen);
				xShitemp = Integer.parseInt(shi);
				timeLay.setVisibility(View.VISIBLE);
				mSecond_s.setText(String.valueOf(mS));
				mSecond_g.setText(String.valueOf(mG));
				mMinute_s.setText(String.valueOf(fS));
				mMinute_g.setText(String.valueOf(fG));
				mHours_s.setText(String.valueOf(hS));
				mHours_g.setText(String.valueOf(hG));
				// The thread is started once per fragment. A later reload only rewrites the
				// counters, and the running thread keeps ticking them.
				if (mythread == null) {
					mythread = new Thread(new MyThread());
					mythread.start();
				}
			} else {
				timeLay.setVisibility(View.GONE);
			}
			break;
		// Same computation as case 1, written into the slot-two digits and counters. It shows
		// timeLaySecond and starts mythreadS once.
		case 2:
			System.out.printf(
					"%d days, %d hours, %d minutes, %d seconds%n", elapsedDays,
					elapsedHours, elapsedMinutes, elapsedSeconds);

			// 天数转化为小时
			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			if (elapsedHours < 10) {
				secondhG = (int) elapsedHours;
				secondhS = 0;
			} else if (elapsedHours < 100 && elapsedHours > 9) {
				String thG = String.valueOf(elapsedHours).substring(1, 2);
				String thS = String.valueOf(elapsedHours).substring(0, 1);
				secondhG = Integer.parseInt(thG);
				secondhS = Integer.parseInt(thS);
			} else {
				secondhG = Integer.parseInt("9");
				secondhS = Integer.parseInt("9");
				
			}

			if (elapsedMinutes < 10) {
				secondfG = (int) elapsedMinutes;
				secondfS = 0;
			} else {
				String tfG = String.valueOf(elapsedMinutes).substring(1, 2);
				String tfS = String.valueOf(elapsedMinutes).substring(0, 1);
				secondfG = Integer.parseInt(tfG);
				secondfS = Integer.parseInt(tfS);
			}
			if (elapsedSeconds < 10) {
				secondmG = (int) elapsedSeconds;
				secondmS = 0;
			} else {
				String tmG = String.valueOf(elapsedSeconds).substring(1, 2);
				String tmS = String.valueOf(elapsedSeconds).substring(0, 1);
				secondmG = Integer.parseInt(tmG);
				secondmS = Integer.parseInt(tmS);
			}

			if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0
					&& elapsedSeconds >= 0) {
				smiao = String.valueOf(secondmS) + String.valueOf(secondmG);
				sfen = String.valueOf(secondfS) + String.valueOf(secondfG);
				sshi = String.valueOf(secondhS) + String.valueOf(secondhG);
				sxMiaotemp = Integer.parseInt(smiao);
				sxFentemp = Integer.parseInt(sfen);
				sxShitemp = Integer.parseInt(sshi);
				timeLaySecond.setVisibility(View.VISIBLE);
				smSecond_s.setText(String.valueOf(secondmS));
				smSecond_g.setText(String.valueOf(secondmG));
				smMinute_s.setText(String.valueOf(secondfS));
				smMinute_g.setText(String.valueOf(secondfG));
				smHours_s.setText(String.valueOf(secondhS));
				smHours_g.setText(String.valueOf(secondhG));
				if (mythreadS == null) {
					mythreadS = new Thread(new MyThreadS());
					mythreadS.start();
				}
			} else {
				timeLaySecond.setVisibility(View.GONE);
			}

			break;
		// Same computation as case 1, written into the slot-three digits and counters. It shows
		// timeLayThird and starts mythreadT once.
		case 3:

			System.out.printf(
					"%d days, %d hours, %d minutes, %d seconds%n", elapsedDays,
					elapsedHours, elapsedMinutes, elapsedSeconds);

			// 天数转化为小时
			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			if (elapsedHours < 10) {
				thirdhG = (int) elapsedHours;
				thirdhS = 0;
			} else if (elapsedHours < 100 && elapsedHours > 9) {
				String thG = String.valueOf(elapsedHours).substring(1, 2);
				String thS = String.valueOf(elapsedHours).substring(0, 1);
				thirdhG = Integer.parseInt(thG);
				thirdhS = Integer.parseInt(thS);
			} else {
				thirdhG = Integer.parseInt("9");
				thirdhS = Integer.parseInt("9");

			}

			if (elapsedMinutes < 10) {
				thirdfG = (int) elapsedMinutes;
				thirdfS = 0;
			} else {
				String tfG = String.valueOf(elapsedMinutes).substring(1, 2);
				String tfS = String.valueOf(elapsedMinutes).substring(0, 1);
				thirdfG = Integer.parseInt(tfG);
				thirdfS = Integer.parseInt(tfS);
			}
			if (elapsedSeconds < 10) {
				thirdmG = (int) elapsedSeconds;
				thirdmS = 0;
			} else {
				String tmG = String.valueOf(elapsedSeconds).substring(1, 2);
				String tmS = String.valueOf(elapsedSeconds).substring(0, 1);
				thirdmG = Integer.parseInt(tmG);
				thirdmS = Integer.parseInt(tmS);
			}

			if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0
					&& elapsedSeconds >= 0) {
				tmiao = String.valueOf(thirdmS) + String.valueOf(thirdmG);
				tfen = String.valueOf(thirdfS) + String.valueOf(thirdfG);
				tshi = String.valueOf(thirdhS) + String.valueOf(thirdhG);
				txMiaotemp = Integer.parseInt(tmiao);
				txFentemp = Integer.parseInt(tfen);
				txShitemp = Integer.parseInt(tshi);
				timeLayThird.setVisibility(View.VISIBLE);
				tmSecond_s.setText(String.valueOf(thirdmS));
				tmSecond_g.setText(String.valueOf(thirdmG));
				tmMinute_s.setText(String.valueOf(thirdfS));
				tmMinute_g.setText(String.valueOf(thirdfG));
				tmHours_s.setText(String.valueOf(thirdhS));
				tmHours_g.setText(String.valueOf(thirdhG));
				if (mythreadT == null) {
					mythreadT = new Thread(new MyThreadT());
					mythreadT.start();
				}
			} else {
				timeLayThird.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}

	private void getCaulate(String start, String end) {
		long startT = fromDateStringToLong(start); // 定义开始时间
		long endT = fromDateStringToLong(end); // 定义结束时间

		long ss = (startT - endT) / 1000;
		int MM = (int) ss / 60;
		int hh = (int) ss / 3600;
		int days = hh / 24;
		int minuteRest = MM % 60 * 60;
		int secondRest = (int) (ss % 3600 * 60);
		int hoursOfDay = hh % 24;
	}

	// 将字符串转为时间戳，inVal是传进来的时间参数
	private long fromDateStringToLong(String inVal) {
		Date date = null; // 定义时间类型
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
		try {
			date = inputFormat.parse(inVal); // 将字符型转换成日期型
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime(); // 返回毫秒数
	}

	/**
	 * Shows the activity section when beans is non-empty and hides it otherwise. For the first
	 * three entries, it counts down from the server-supplied nowTime (epoch milliseconds) to
	 * startDate, so the remaining time does not depend on the device clock. It also tags the
	 * matching tile and loads its icon. Entries past index 2 are not shown.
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
				String nowTime = hb.getNowTime();
				String startTime = hb.getStartDate();
				try {
					Date starDate = format.parse(startTime);
					Date nowDate = new Date(Long.parseLong(nowTime));

					switch (i) {
					case 0:
						Date endDate = format.parse("2015-12-25 11:40:00");
						Date nowDate1 = format.parse("2015-12-25 11:41:58");
						// Entry i drives countdown slot i+1. A ParseException skips the countdown,
						// but the tile is still tagged and its image still loaded below.
						printDifference(nowDate, starDate, 1);
						break;
					case 1:
						Date endDate1 = format.parse("2015-12-25 11:40:00");
						Date nowDate2 = format.parse("2015-12-26 16:41:15");
						printDifference(nowDate, starDate, 2);
						break;
					case 2:
						Date endDate2 = format.parse("2015-12-25 11:40:00");
						Date nowDate3 = format.parse("2015-12-25 12:28:43");
						printDifference(nowDate, starDate, 3);
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (i == 0) {
					hdpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), hdtp1,
							myoptions);
				}
				if (i == 1) {
					hdpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), hdtp2,
							myoptions);
				}
				if (i == 2) {
					hdpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), hdtp3,
							myoptions);
				}
			}
		}else{
			huodong_jianxi.setVisibility(View.GONE);
			remenhuodong_layout.setVisibility(View.GONE);
			remenhuodong_img.setVisibility(View.GONE);
		}
	}

	/**
	 * A new adapter is set on each load. It reads productbeans at bind time and caps the count at
	 * six.
	 */
	private void showrmdp() {
		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);
	}

	/**
	 * Sends one tick to handlerSecond roughly every second while flagIsalive is true. An interrupt
	 * is printed and the loop continues. Because the pace comes from sleep, small delays add up
	 * over a long countdown.
	 */
	class MyThread implements Runnable {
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
	 * Same loop as MyThread, feeding handlerSecondActivityTime for slot two.
	 */
	class MyThreadS implements Runnable {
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
	 * Same loop as MyThread, feeding handlerThird for slot three.
	 */
	class MyThreadT implements Runnable {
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
	 * Runs on the Timer's background thread and only posts a message, leaving the pager change to
	 * handlerAD.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	/**
	 * Starts five independent requests whose callbacks may finish in any order. Only
	 * getLocalBusinesses calls onRefreshComplete, so the pull-to-refresh indicator ends when that
	 * request ends, whatever the state of the others.
	 */
	public void doreload() {
		getDataImage();
		flagIsalive = true;
		getHuodong();
		gethotproduct();
		getPayMain();
		getLocalBusinesses();
	}

	/**
	 * The rexiao image is used for loading, empty-URI and failed states, with memory and disk
	 * caching. RGB_565 stores two bytes per pixel and no alpha.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Loads first-level categories (upIncode=1) by reading typeName, icon, typeDesc and incode
	 * from each entry. Then it binds both the six-item grid and the carousel pages. A missing
	 * field throws JSONException, which abandons the whole list and shows the parse toast.
	 */
	private void getPayMain() {
		String URLpath = "store/menu.do?action=queryFistLevelMenu&upIncode=1";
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
									JSONArray array = jsonObject
											.getJSONArray("list");// 获取分类的集合
									flbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										ProductClassBean bean = new ProductClassBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);
										String typeName = payJsonObject
												.getString("typeName");// 分类名称
										String icon = payJsonObject
												.getString("icon");// 分类图标
										String typeDesc = payJsonObject
												.getString("typeDesc");// 分类简介
										String incode = payJsonObject.getString("incode");
										bean.setIcon(icon);
										bean.setIncode(incode);
										bean.setTypeDesc(typeDesc);
										bean.setTypeName(typeName);
										flbeans.add(bean);
									}
									showlycsfl();
									showlycsfl2();
								} else {
									ToastUtil.show(cc, "访问失败");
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

					}
				});
	}

	private void showlycsfl() {
		pa1 = new PayAdapter(getActivity());
		payGridView1.setAdapter(pa1);
	}

	/**
	 * Splits flbeans into pages of six, rounding up. For 14 categories, ys is 2 with a remainder
	 * of 2, so 3 pages hold items 0-5, 6-11 and 12-13. Each page gets its own grid and adapter
	 * over its slice. Dots beyond the page count are hidden, and dot 0 is selected.
	 */
	private void showlycsfl2() {
		// Clearing and notifying first makes the pager drop the stale pages before new ones are
		// added.
		mListViews.clear();
		myAdapter.notifyDataSetChanged();
		int sl=flbeans.size();
		int ys=sl/6;
		int sx=sl-(ys*6);
		if(sx>0){
			ys++;
		}
		
		// There are only nine dots in pointlists. Dots beyond the page count are hidden; pages
		// past the ninth (over 54 categories) have no dot.
		for (int i = 0; i < pointlists.size(); i++) {
			if(i<ys){
				pointlists.get(i).setVisibility(View.VISIBLE);
			}else{
				pointlists.get(i).setVisibility(View.GONE);
			}
			
		}
		if(ys>0){
			setdefaultPointUI(0);
		}
		for (int i = 0; i < ys; i++) {
			View gundongiteam = getActivity().getLayoutInflater().inflate(
					R.layout.gundong_iteam, null);
			GridViewNoScrollBar myGridView = (GridViewNoScrollBar) gundongiteam
					.findViewById(R.id.payGridView);
			List<ProductClassBean> mybeans=new ArrayList<ProductClassBean>();
			// A single page means at most six categories, so the whole list fits on it.
			if(ys==1){
				mybeans.addAll(flbeans);
			}else{
				if(i==0){
					mybeans.add(flbeans.get(0));
					mybeans.add(flbeans.get(1));
					mybeans.add(flbeans.get(2));
					mybeans.add(flbeans.get(3));
					mybeans.add(flbeans.get(4));
					mybeans.add(flbeans.get(5));
					
				}else if(i==ys-1){
					mybeans.add(flbeans.get(i*6));
					if((i*6+1)<flbeans.size()){
						mybeans.add(flbeans.get(i*6+1));
					}
					if((i*6+2)<flbeans.size()){
						mybeans.add(flbeans.get(i*6+2));
					}
					if((i*6+3)<flbeans.size()){
						mybeans.add(flbeans.get(i*6+3));
					}
					if((i*6+4)<flbeans.size()){
						mybeans.add(flbeans.get(i*6+4));
					}
					if((i*6+5)<flbeans.size()){
						mybeans.add(flbeans.get(i*6+5));
					}
				}else{
					mybeans.add(flbeans.get(i*6+0));
					mybeans.add(flbeans.get(i*6+1));
					mybeans.add(flbeans.get(i*6+2));
					mybeans.add(flbeans.get(i*6+3));
					mybeans.add(flbeans.get(i*6+4));
					mybeans.add(flbeans.get(i*6+5));
				}
			}
			myPayAdapter myad=new myPayAdapter(cc, mybeans);
			myGridView.setTag(mybeans);
			myGridView.setAdapter(myad);
			myGridView
			.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is read from this page's adapter, so position is relative to the
					// page's slice rather than to the full flbeans list.
					ProductClassBean flbeans =(ProductClassBean) parent.getAdapter().getItem(position);
					
					Intent i=new Intent();
					String typeCode=flbeans.getIncode();
					String typeName=flbeans.getTypeName();
					i.putExtra("incode", typeCode);
					i.putExtra("title", typeName);
					i.setClass(getActivity(), ShopZProductListActivity.class);
					startActivity(i);
				}
			});
			mListViews.add(gundongiteam);
			myAdapter.notifyDataSetChanged();
			// Set inside the loop, so it is reassigned on every page. The effect is the same
			// single listener that moves the dots.
			gundong.setOnPageChangeListener(new myOnPageChangeListener());
		}

	}

	private MyPagerAdapter myAdapter;

	/**
	 * Serves the carousel pages from mListViews. instantiateItem inserts each page at child index
	 * 0 of the pager and returns the view itself as its key. saveState and restoreState keep no
	 * state.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * Grid of the first up to six categories, recycling row views through myViewHolder. A typeDesc
	 * of "null" or empty shows as a blank line.
	 */
	class PayAdapter extends BaseAdapter {
		private Context context;

		public PayAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Capped at six so the grid shows one row set; payGridView1's click handler relies on
			// positions 0 to 5 matching flbeans.
			return flbeans.size() <= 6 ? flbeans.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return flbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myViewHolder myView=null;
			if (convertView == null) {
				myView=new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				myView.imageView=(ImageView)convertView
						.findViewById(R.id.imageview);
				myView.textView=(TextView)convertView.findViewById(R.id.textview);
				myView.textView1=(TextView)convertView.findViewById(R.id.textview1);
				convertView.setTag(myView);
			}else{
				myView=(myViewHolder)convertView.getTag();			
			}
			ProductClassBean pcb=flbeans.get(position);
			myView.textView.setText(pcb.getTypeName());
			if(pcb.getTypeDesc().equals("null")||TextUtils.isEmpty(pcb.getTypeDesc())){
				myView.textView1.setText("");
			}else{
				myView.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL+pcb.getIcon(), myView.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Loads the first page of three new local stores. Both callbacks end the pull-to-refresh
	 * first. An empty body clears the list and hides the section. Status 0 refills the list from
	 * each entry's six fields and binds it, any other status shows the server's msg, and a failure
	 * shows a network toast.
	 */
	private void getLocalBusinesses(){	
		String path = "store/activity.do?action=queryNewLocalStore&type=1&curPageNum=1&rowOfPage=3";
		MyApp.asyncHttpClient.get(ConsValues.URL + path, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				myscrollview.onRefreshComplete();
				String res = new String(responseBody);
				if (res.isEmpty()) {
					loacalBussnisses.clear();
					showbdsj();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							JSONArray array = jsonObject.getJSONArray("list");
							loacalBussnisses.clear();
							for (int i = 0; i < array.length(); i++) {
								LoacalBussniss bussniss=new LoacalBussniss();
								bussniss.setIcon(array.getJSONObject(i).getString("icon"));
								bussniss.setLocalId(array.getJSONObject(i).getString("localId"));
								bussniss.setLocalName(array.getJSONObject(i).getString("localName"));
								bussniss.setLocalType(array.getJSONObject(i).getString("localType"));
								bussniss.setContent(array.getJSONObject(i).getString("content"));
								bussniss.setRemark(array.getJSONObject(i).getString("remark"));
								loacalBussnisses.add(bussniss);
							}
							showbdsj();
						}else{
							ToastUtil.show(getActivity(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtil.show(getActivity(), "json解析异常");
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				myscrollview.onRefreshComplete();
				ToastUtil.show(getActivity(), "网络错误，请稍后重试");
			}
		});
	}

	/**
	 * Shows the section and binds up to three businesses to the tiles by index, or hides the
	 * section and its "more" button when the list is empty. Tiles past the list's size keep
	 * whatever tag and image they already had.
	 */
	private void showbdsj() {
		if (loacalBussnisses.size() > 0) {
			bendishangjia_layout.setVisibility(View.VISIBLE);
			bendishangjia_img.setVisibility(View.VISIBLE);
			rlmoreLocalbuss.setVisibility(View.VISIBLE);
			for (int i = 0; i < loacalBussnisses.size(); i++) {
				LoacalBussniss hb = loacalBussnisses.get(i);
				if (i == 0) {
					sjpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), sjtp1,
							myoptions);
				}
				if (i == 1) {
					sjpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), sjtp2,
							myoptions);
				}
				if (i == 2) {
					sjpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL+hb.getIcon(), sjtp3,
							myoptions);
				}
			}
		}else{
			bendishangjia_layout.setVisibility(View.GONE);
			bendishangjia_img.setVisibility(View.GONE);
			rlmoreLocalbuss.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cached child views of one lycs_iteam_1 row, shared by PayAdapter and myPayAdapter.
	 */
	class myViewHolder{
		ImageView imageView;
		TextView textView;
		TextView textView1;
	}

	/**
	 * Hot-product grid of up to six items. Each bind sizes the image to a square a third of the
	 * screen wide (360 px for a width of 1080). It shows actPrice when activityId is above 0 and
	 * salePrice otherwise, followed by "/" and the unit.
	 */
	class PayAdapter2 extends BaseAdapter {
		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return productbeans.size() <= 6 ? productbeans.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return productbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_2, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);
			ProductBean pb = productbeans.get(position);
			loader.displayImage(ConsValues.PICURL + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			if (pb.getActivityId() > 0) {
				holder.textView1.setText(pb.getActPrice());
			} else {
				holder.textView1.setText(pb.getSalePrice());
			}
			holder.textView2.setText("/"+pb.getJlUnit());
			return convertView;
		}
	}

	/**
	 * Cached child views of one lycs_iteam_2 row, used by PayAdapter2.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		TextView textView2;
	}

	/**
	 * Moves the highlighted carousel dot to the selected page. Scroll events are ignored.
	 */
	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setdefaultPointUI(position);
		}
	}

	/**
	 * The request code is not compared. Any returned Intent has its "result" extra passed to
	 * getSysdatas as a barcode. The scanner started from the search field is the only activity
	 * this class starts for a result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String result = data.getStringExtra("result");
			getSysdatas(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up a scanned barcode for the stored openId while a progress dialog is shown. Status 0
	 * opens the product detail, status 900 finishes the host activity and opens login, and any
	 * other status shows an out-of-stock toast. Each of these paths, and the failure callback,
	 * closes the dialog.
	 */
	private void getSysdatas(String code) {
		MyApp.showDialog(cc);
		SharedPreferences mSharedPreferences = null;
		mSharedPreferences = cc.getSharedPreferences("moguyunuserinfo",
				getActivity().MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "store/menu.do?action=queryProductByBarCode&openId="
				+ openid;
		RequestParams params = new RequestParams();
		params.put("barCode", code);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
							MyApp.closeDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {
									JSONObject job = jsonObject
											.getJSONObject("obj");
									Intent i = new Intent();
									Bundle b = new Bundle();
									Gson gson = new Gson();
									ProductBean pb = gson.fromJson(
											job.toString(), ProductBean.class);
									b.putSerializable("bean", pb);
									i.putExtras(b);
									// The fragment may have detached while the request was in
									// flight. In that case no activity is started, and the dialog
									// is still closed below.
									if (getActivity() != null) {
										i.setClass(getActivity(),
												ShopdetailActivity.class);
										startActivity(i);
									}

								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(cc, "很抱歉，我们将及时为您补货！");
									MyApp.closeDialog();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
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

	/**
	 * 这个是设置小点的UI效果
	 * 
	 * @param index
	 */
	private void setdefaultPointUI(int index) {
		// Resets all nine category dots, then lights the one at index; pages past the nine dots
		// leave every dot unselected.
		for (int i = 0; i < pointlists.size(); i++) {
			pointlists.get(i).setImageResource(R.drawable.point_false);
		}
		if (index < pointlists.size()) {
			pointlists.get(index).setImageResource(R.drawable.point_true);
		}
	}
	
	/**
	 * Only requests the cart count when an openId is stored. A count of "null", "" or "0" hides
	 * the badge. A count above 99 shows "99" with a toast, so 120 shows as "99". Status 900 shows
	 * a re-login toast.
	 */
	public void getGoodsNum(){
		SharedPreferences mSharedPreferences = cc.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="+ openid;
		if (!openid.equals("")) {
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
										String shuliang = jsonObject.getString("obj");
										if(shuliang.equals("null")||shuliang.equals("")||shuliang.equals("0")){
											diandian.setVisibility(View.GONE);
										}else{
											diandian.setText(shuliang);
											diandian.setVisibility(View.VISIBLE);

											if (Integer.parseInt(shuliang) > 99) {
												diandian.setText("99");
												ToastUtil.show(cc, "购物车商品数量超过99个");
											} else {
												diandian.setText(shuliang);
											}
										}
									} else if (jsonObject.getInt("status") == 900) {		
										ToastUtil.show(cc, "用户信息异常，请重新登录！");

									} else {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(cc, "json解析异常");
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
	 * Adapter for one carousel page. It holds the six-or-fewer slice built in showlycsfl2 and
	 * shows every item in it.
	 */
	class myPayAdapter extends BaseAdapter {
		private Context context;
		private List<ProductClassBean> my111beans;
		
		public myPayAdapter(Context context,List<ProductClassBean> flbeans) {
			this.context = context;
			this.my111beans=flbeans;
		}

		@Override
		public int getCount() {
			return my111beans.size();
		}

		@Override
		public Object getItem(int position) {
			return my111beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myViewHolder myView=null;
			if (convertView == null) {
				myView=new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				myView.imageView=(ImageView)convertView
						.findViewById(R.id.imageview);
				myView.textView=(TextView)convertView.findViewById(R.id.textview);
				myView.textView1=(TextView)convertView.findViewById(R.id.textview1);
				convertView.setTag(myView);
			}else{
				myView=(myViewHolder)convertView.getTag();			
			}
			ProductClassBean pcb=my111beans.get(position);
			myView.textView.setText(pcb.getTypeName());
			if(pcb.getTypeDesc().equals("null")||TextUtils.isEmpty(pcb.getTypeDesc())){
				myView.textView1.setText("");
			}else{
				myView.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL+pcb.getIcon(), myView.imageView, myoptions);
			return convertView;
		}
	}	
	
    /**
     * Applies a downloaded image from DownloadPicThread to a TextView's background. When the
     * download produced nothing, position 1 falls back to the rexiao image and positions 2 and 3
     * to heng. Other positions leave the background unchanged.
     */
    private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap=(HashMap<String, Object>) msg.obj;
			TextView view=(TextView)hashMap.get("view");
			Drawable drawable=(Drawable)hashMap.get("drawable");
			String p=(String)hashMap.get("position"); 
			int i=Integer.parseInt(p);
			if(drawable!=null){
				view.setBackgroundDrawable(drawable);  
			}else{
				if(i==1){
					view.setBackgroundResource(R.drawable.img_rexiao); 
				}
				if(i==2){
					view.setBackgroundResource(R.drawable.heng); 
				}
				if(i==3){
					view.setBackgroundResource(R.drawable.heng); 
				}
			}			
		}  
    };	
    
    /**
     * Fetches mUrl on its own thread and decodes it with Drawable.createFromStream. Any exception
     * leaves the drawable null. The result, the view and the position (as a string) are posted to
     * handler so the view is updated on the handler's thread.
     */
    public class DownloadPicThread extends Thread {  
    	private TextView textView;
    	private String mUrl;
    	private int pozisiton;
        public DownloadPicThread(int flagpozisition, TextView textView,String mUrl){
          this.textView=textView;
          this.mUrl=mUrl;
          this.pozisiton=flagpozisition;
        }       
        @Override  
        public void run() {  
            Drawable drawable = null;  
            try {  
                drawable = Drawable.createFromStream(new URL(  
                        mUrl).openStream(), "image");
            } catch (Exception e) {  
                e.printStackTrace();  
            }
            Message msg = handler.obtainMessage();
            HashMap<String,Object> hashMap=new HashMap<String ,Object>();
            hashMap.put("view", textView);
            hashMap.put("drawable", drawable);
            hashMap.put("position", pozisiton+"");
            msg.obj=hashMap;   
            handler.sendMessage(msg);  
        }  
    } 
    
}

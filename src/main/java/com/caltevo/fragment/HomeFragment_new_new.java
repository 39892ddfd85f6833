/*
 * Builds the home screen inside a pull-to-refresh scroll view and fills each section from its own
 * server request, all started together by doreload. Each response handler parses JSON into bean
 * lists held in fields, some static and shared by every instance, and a show method rebuilds that
 * section. Countdowns come from CountDownTimers, a Timer and background loops that post Messages
 * to Handlers, so view updates run on the main thread; onDestroy cancels the timers. Taps open
 * other screens, often after a login check, using beans kept as view tags. The spec popup narrows
 * the static wb's items by the chosen value in each group.
 */
package com.caltevo.fragment;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.activity.Baoxiu_RoomsActivity;
import com.caltevo.activity.BianMinActivity;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.BoBaoActivity;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.JifenShop;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.MovieActivity;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.BbBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HdDjsBean;
import com.caltevo.beans.HuoDongBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.MiaoShaBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ThemeBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopJZProductListActivity;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.lymarket.ZtProductListActivity;
import com.caltevo.mywallet.ZCouponListActivity;
import com.caltevo.util.BasePopupWindow;
import com.caltevo.util.CacheData;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.caltevo.view.AutoVerticalScrollTextView;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.ElasticScrollView.ScrollViewListener;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.MyViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import common.http.DefaultRequest;
import common.http.RequestUtils;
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
import org.json.JSONObject;

/**
 * Home page fragment that shows two countdown rows. Each row splits hours, minutes and seconds
 * into a tens TextView and a units TextView.
 *
 * Drives two hh:mm:ss countdowns, for slots four and five. Each counter shows its tens digit in a
 * `_s` view and its units digit in a `_g` view.
 *
 * Home screen fragment.
 *
 * Home page fragment. It serves as the click listener for jiazhuang and btn_call.
 *
 * Home screen fragment that routes taps on its entry tiles to other screens and fills the banner,
 * advertisement and hot-activity sections from the server.
 *
 * The kefu and broadcast lists are static, so every instance shares them, and each successful
 * response replaces the whole list.
 *
 * Fragment whose spec popup holds up to five spec rows. The chosen value per row is kept in
 * guige1 to guige5, where "" means none is chosen.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener{
	/**
	 * The search box starts the scanner with the literal request code 1, which equals this value.
	 * onActivityResult does not look at the request code, so any result that carries data is
	 * handled the same way.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * The kf button opens a chat with the first entry's account id and shows a retry toast while
	 * this list is empty.
	 */
	private static List<KefuBean> kefus=new ArrayList<KefuBean>();
	/**
	 * handlerss shows bbs.get(number % size) and the bobao click opens the same index, so the text
	 * on screen and the page opened always match.
	 */
	private static List<BbBean> bbs=new ArrayList<BbBean>();
	private static final int[] pics = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher};
	/**
	 * Left-hand hot activities for countdown slots 1 to 3. The tick handlers use fixed indices 0,
	 * 1 and 2, so each restart checks the size first. onCreateView puts a new list here, and
	 * because the field is static an older instance's handlers see that new list too.
	 */
	private static List<HdBean> beans = null;
	/**
	 * Right-column activities for slots 4 and 5, read at indices 0 and 1. getHuodongRight clears
	 * and refills this list in place before calling showhdRight.
	 */
	private static List<HdBean> rightbeans = null;
	
	String fourfen, fourmiao, fourshi, fivemiao, fiveshi, fivefen, sshi, sfen,
			smiao, tshi, tfen, tmiao, miao, shi, fen;
	/**
	 * Spec popup. initGuigePopWindow dismisses and drops any earlier popup before building a new
	 * one, and addshop2222 dismisses it after a successful add.
	 */
	private PopupWindow GuigeWindow;
	/**
	 * Scroll view from common_pull that holds view2. Its scroll callbacks set the top bar's alpha,
	 * show or hide the back-to-top button and load the next page of recommended products.
	 */
	ElasticScrollView myscrollview;
	private EditText search;
	LinearLayout contents;
	private DisplayImageOptions myoptions;
	private DisplayImageOptions myoptionshd;
	private ImageLoader loader;
	private JingXuanViewPager pager;
	private RelativeLayout kbchoujiang;
	private LinearLayout timeLay;
	WrapContentHeightViewPager gundong;
	WebSettings webSettings;
	private ViewPagerAdapter mAdapter;
	private List<View> mListViews;
	Thread mythread, mythreadS, mythreadT, mythreadFour, mythreadFive;
	private TextView my_temp_jianxi;
	private TextView textViewMytemp_bg;
	private LinearLayout timeLaySecond, timeLayThird, timeLayFour, timeLayFive;
	private TextView countt;
	private LinearLayout mslayout;
	/**
	 * Number of banner pages last built. setCurrentPoint rejects any index at or past it.
	 */
	private int temp = 0;
	
	/**
	 * Spec data for the product whose popup is open. getGuige sets it to null before each request.
	 * It is static, so the popup listeners reach it through the class name.
	 */
	private static WZGGBean wb;
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	/**
	 * Opened in initView under the name "zgbcache". getDataImage stores the raw banner response
	 * here under "ADString" with a lifetime argument of 60.
	 */
	CacheData cacheData = null;
	/**
	 * Filled by getXiaoqus from the first bound room and passed to the repair screen. It is ""
	 * when the room has no repair number.
	 */
	private String baoxiuTel = "";
	private MyPagerAdapter myAdapter;

	private ImageButton backtotop;
	private WZGGBean newwb;
	private RelativeLayout relativeLayoutAD;
	private static final long dayLevelValue = 60 * 60 * 24 * 1000;
	private static final long hourLevelValue = 60 * 60 * 1000;
	private static final long minuteLevelValue = 60 * 1000;
	private static final long secondLevelValue = 1000;
	private static final long yearLevelValue = 1471228928;
	private static final long monthLevelValue = -1702967296;
	/**
	 * Carousel businesses from the response's "scrollCompany" array. bendishangjiaHandler makes
	 * one page and one dot for each entry.
	 */
	private List<LoacalBussniss> mBussnisses=new ArrayList<LoacalBussniss>();

	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private ImageView hdtp4;
	private ImageView hdtp5;
	/**
	 * The three hot-activity tiles. initView sizes hdpic1 to half the screen width on both sides
	 * and hdpic2 and hdpic3 to half width by a quarter width in height. Each tile holds its HdBean
	 * as its tag.
	 */
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;
/*
 * 首页活动倒计时的布局
 */
	private TextView hddjs1;
	/**
	 * hddjsN shows the remaining time for slot N as written by mhdHandler.
	 * HdCountDownTimer.onFinish hides it.
	 */
	private TextView hddjs2;
	private TextView hddjs3;
	private TextView hddjs4;
	private TextView hddjs5;
	/*
	 * 首页活动倒计时
	 */
	private HdDjsBean HdDjsbean1;
	/**
	 * One bean for each of slots 1 to 5. It holds the remaining milliseconds as a string and a
	 * mode: 1 counts down to the start, 0 counts down to the finish. printDifference replaces the
	 * bean and mhdHandler takes 1000 off it on each tick.
	 */
	private HdDjsBean HdDjsbean2;
	private HdDjsBean HdDjsbean3;
	private HdDjsBean HdDjsbean4;
	private HdDjsBean HdDjsbean5;
	/**
	 * One timer for each slot. printDifference cancels a slot's old timer before it starts the new
	 * one, so each slot has at most one running timer.
	 */
	private HdCountDownTimer hdtimer1;
	private HdCountDownTimer hdtimer2;
	private HdCountDownTimer hdtimer3;
	private HdCountDownTimer hdtimer4;
	private HdCountDownTimer hdtimer5;
	/**
	 * Grid adapter over productbeans. getrecommendproduct calls notifyDataSetChanged on it after
	 * each page arrives.
	 */
	private PayAdapter2 pa2;
	/**
	 * Alpha of the top bar's background, from 0 to 255, scaled from the scroll offset against 251
	 * dp.
	 */
	private float newAlpha;

	TZhutiAdapter tadapter;
	FZhutiAdapter fadapter;
	
	/**
	 * Index of the banner page whose dot is enabled. handlerAD, setCurrentPoint and mytrans all
	 * read and write it.
	 */
	private int currentIndex;

	/**
	 * False while the user drags the banner. The next idle state restarts the three-second timer
	 * only when this is false, and then sets it back to true.
	 */
	private boolean isAutoPlay = true;

	/**
	 * Banner dots taken from the first ttt children of layout_points by mytrans, one for each ad.
	 */
	private ImageView[] points;
	private ImageView point_zzggg_01;
	private ImageView point_zzggg_02;
	private ImageView point_zzggg_03;
	private ImageView point_zzggg_04;
	private ImageView point_zzggg_05;
	private ImageView point_zzggg_06;
	private ImageView point_zzggg_07;
	private ImageView point_zzggg_08;
	private ImageView point_zzggg_09;
	/**
	 * Display width in pixels, read in initView. Tile, lottery image and spec-widget sizes are
	 * fractions of it.
	 */
	private int width;
	private int height;
	LayoutInflater myinflater;

	private Context mContext;
	private ImageView wzimage;
	/**
	 * Nine theme-ad dots, appended by initZztImagePoint. showZt shows only as many dots as there
	 * are ads.
	 */
	private List<ImageView> ztgpointlists = new ArrayList<ImageView>();

	/**
	 * Theme-ad pager. fyrunnable moves it one page every three seconds.
	 */
	private WrapContentHeightViewPager ztggg;

	/**
	 * Ticker position. getbb resets it to 0 and handlerss adds one every three seconds, so the
	 * item on screen is number % bbs.size().
	 */
	private int number = 0;

	/**
	 * Loop condition for the ticker thread started in initView. onDestroy sets it false, and the
	 * thread ends after its current three-second sleep.
	 */
	private boolean isRunning = true;

	/**
	 * Flash-sale countdown. Each tick posts what=0 to MsHandler, which takes a second off
	 * msshengyutime and redraws. onFinish does nothing, so the last value stays on screen.
	 */
	class MsCountDownTimer extends CountDownTimer {

		public MsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			Message m = new Message();
			m.what = 0;
			MsHandler.sendMessage(m);
		}

	}

	/**
	 * Pager for the local-business carousel. It keeps its own list of the image views, so when
	 * bendishangjiaHandler later clears imgViews, an adapter already set is not affected.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private List<ImageView> mImgViews = new ArrayList<ImageView>();

		/**
		 * addAll copies the references into this adapter's own list; the views themselves are
		 * shared.
		 */
		public ViewPagerAdapter(List<ImageView> mImgViews) {
			super();
			this.mImgViews.addAll(mImgViews);
		}

		@Override
		public int getCount() {
			return mImgViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Adds the page view to the pager and returns that same view as the page key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImgViews.get(position));
			return mImgViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImgViews.get(position));
		}
	}

	/**
	 * Lottery pager over mListViews. Pages are removed through oldListViews, a copy that
	 * showshoujiang makes after it sets the adapter.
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

		/**
		 * Removal reads oldListViews so that it finds the view the pager actually added, even when
		 * mListViews has since been rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldListViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

	}

	/**
	 * Quantity field in the spec popup. The hd handler and the plus and minus buttons keep it
	 * within the stock and purchase limit.
	 */
	private EditText shuliang;

	/**
	 * Shows "库存" followed by the stock. The quantity checks remove that prefix and parse the rest
	 * as an int.
	 */
	private TextView kucun;
	private ImageView dahd;
	/**
	 * Remaining seconds, minutes and hours for the fifth countdown row, decremented by
	 * handlerFive.
	 */
	private int fivexMiaotemp;
	private int fivexFentemp;
	private int fivexShitemp;

	/**
	 * Remaining seconds, minutes and hours for the fourth row, decremented by handlerFour.
	 */
	private int fourxMiaotemp;
	private int fourxFentemp;
	private int fourxShitemp;

	/**
	 * Remaining seconds, minutes and hours for the first row, decremented by handlerSecond.
	 */
	private int xMiaotemp;
	private int xFentemp;
	private int xShitemp;

	/**
	 * Remaining seconds, minutes and hours for the third row, decremented by handlerThird.
	 */
	private int txMiaotemp;
	private int txFentemp;
	private int txShitemp;

	/**
	 * Remaining seconds, minutes and hours for the second row, decremented by
	 * handlerSecondActivityTime.
	 */
	private int sxMiaotemp;
	private int sxFentemp;
	private int sxShitemp;

	/**
	 * Banner auto-advance timer. Each restart cancels the old Timer and its task first, so only
	 * one schedule posts at a time.
	 */
	private Timer timer;

	private MyTimerTask myTimeTask;

	/**
	 * 时间任务
	 *
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// run() executes on the Timer's own thread, so it only posts what=1. handlerAD then
			// moves the pager on the main thread.
			Message m = new Message();
			m.what = 1;
			handlerAD.sendMessage(m);
		}
	}

	/**
	 * 刷新广告
	 */
	private Handler handlerAD = new Handler() {
		// Moves the banner one page forward and wraps from the last dot back to 0, then enables
		// only the current dot. With 3 ads the pages go 0, 1, 2, 0.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The last dot index stands for the last page, since mytrans makes one dot for
				// each page.
				if (currentIndex == points.length - 1) {
					currentIndex = (0);
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					currentIndex++;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Icon image paths for the entry tiles, filled by getNewIMG. loadIMG adds ConsValues.PICURL in
	 * front of each one.
	 */
	private String noticeURL = "";
	private String repairURL = "";
	private String paymentURL = "";
	private String communityURL = "";
	private String supermarketURL = "";
	private String decorateURL = "";
	private String houseURL = "";
	private String carURL = "";
	private String illegalURL = "";
	private String ddURL = "";
	private Button queding;

    /**
     * 客服信息
     */
	private LinearLayout kf;

	/**
	 * The MyThread loops keep posting one tick per second while this is true. onCreateView,
	 * onResume and doreload set it.
	 */
	private boolean flagIsalive = false;

	/**
	 * Recommended products shown by pa2. Page 1 replaces the list and later pages append to it.
	 */
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();//所有产品列表
	/**
	 * 本地商家
	 */
	private List<ImageView> imgViews = new ArrayList<ImageView>();
	/**
	 * Index of the local-business dot that is currently shown as selected. onPageSelected turns it
	 * off before it marks the new page.
	 */
	private int mLastPoint;

	private ImageLoader loaderAsync;
	private LinearLayout wodedd;
	private LinearLayout jianshao;
	private LinearLayout zengjia;
	private LinearLayout jifenLayout;
	private LinearLayout layout_baoxiu;
	private LinearLayout layout_lycs;
	private LinearLayout layout_conmunity;
	private LinearLayout layout_bendishangjia_point;
	/**
	 * Carousel of local businesses. bendishangjiaHandler gives it a new adapter on each rebuild,
	 * and mBendiHandler advances it.
	 */
	private MyViewPager viewPager_bendishangjia;
/**
 * 本地商圈的界面布局
 */
	private LinearLayout layout_bendi;
	/**
	 * Up to three businesses from getLocalBusinesses, which asks for rowOfPage=3. showbdsj puts
	 * them on sjpic1 to sjpic3.
	 */
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
	//本地商家主题
	private LinearLayout bendishangjia_layout;
	private LinearLayout bendishangjia_img;
	//热门活动主题
	private LinearLayout remenhuodong_layout;
	private LinearLayout remenhuodong_img;
	//本地商家更多
	private RelativeLayout rlmoreLocalbuss;
    /**
     * 拨报
     */
	private AutoVerticalScrollTextView bobao;
	/**
	 * Notice tile. onClick opens the message screen for a logged-in user.
	 */
	private LinearLayout noticelayout;
	//咨询
	private LinearLayout zixunlayout;
	private TextView tishi;
	//二手房/车
	private LinearLayout layout_ershoufang;
	private LinearLayout layout_ershouche;
	private LinearLayout layout_hot_activity;
	private TextView huodong_jianxi;

	private LinearLayout layout_hot_activity_1v2;
	private boolean mShow1v2 = true;
	private LinearLayout layout_hot_activity_1v3;
	private boolean mShow1v3 = true;
	private LinearLayout layout_hot_activity_1v4;
	private boolean mShow1v4 = true;
	private GridViewNoScrollBar payGridViewtwo;
	private GridViewNoScrollBar payGridViewfour;
	private GridViewNoScrollBar payGridView2;
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	/**
	 * Counts row one's hh:mm:ss down by one second for each what=1 message from MyThread. Tens and
	 * units go to separate views. When hours, minutes and seconds are all 0, it writes 24:59:59,
	 * hides timeLay and restarts slot 1 from the first activity.
	 */
	Handler handlerSecond = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At zero seconds, one minute is borrowed; if minutes are also zero, one hour is
				// borrowed.
				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp = xFentemp - 1;
						xMiaotemp = 59;
						// 59 always has two digits, so both digits come straight from the string
						// without padding.
						mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
						mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
						// A value below 10 has one digit, so the tens view shows "0". For example,
						// 7 minutes shows "0" and "7".
						if (xFentemp < 10) {
							mMinute_s.setText("0");
							mMinute_g.setText((xFentemp + "").subSequence(0, 1));
						} else {
							mMinute_s.setText((xFentemp + "").subSequence(0, 1));
							mMinute_g.setText((xFentemp + "").subSequence(1, 2));
						}
					} else {//这里判断分钟到0的时候小时能不能减一
						if (xShitemp != 0) {//分位0小时位不为0时
							xShitemp = xShitemp - 1;
							xMiaotemp = 59;
							xFentemp = 59;
							mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
							mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
							// Both fields were just set to 59, so neither needs padding.
							mMinute_s.setText((xFentemp + "").subSequence(0, 1));
							mMinute_g.setText((xFentemp + "").subSequence(1, 2));
							if (xShitemp < 10) {
								mHours_s.setText("0");
								mHours_g.setText((xShitemp + "").subSequence(0, 1));
							} else {
								mHours_s.setText((xShitemp + "").subSequence(0, 1));
								mHours_g.setText((xShitemp + "").subSequence(1, 2));
							}
						} else {
							xShitemp = 24;
							xMiaotemp = 59;
							xFentemp = 59;
							mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
							mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
							mMinute_s.setText((xFentemp + "").subSequence(0, 1));
							mMinute_g.setText((xFentemp + "").subSequence(1, 2));
							mHours_s.setText((xShitemp + "").subSequence(0, 1));
							mHours_g.setText((xShitemp + "").subSequence(1, 2));
							// The row is hidden once it runs out, whatever happens to the slot
							// below.
							timeLay.setVisibility(View.GONE);
							if(beans.size()>0){
								HdBean hb = beans.get(0);

								// goon still true means the activity's start time has not been
								// handled yet. The flag is cleared first, so the next run-out
								// takes the else branch.
								if(hb.isGoon()){

									hb.setGoon(false);

									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									// nowTime is read from the start date, so the first two
									// arguments of printDifference are equal. The gap to the start
									// is then 0, and the slot counts down to the finish in mode 0.
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									try {
										Date starDate;
										starDate = format.parse(startTime);
										Date finishDate=format.parse(finishTime);
										Date nowDate=format.parse(nowTime);
										printDifference(nowDate, starDate,1,finishDate);
									} catch (ParseException e) {

										// If a date does not match the pattern, the restart is
										// skipped and the row stays hidden.
										e.printStackTrace();
									}
								}else{
									// Reached when the first activity's goon flag is already
									// false.
									getHuodong();
								}
							}
						}
					}
				} else {
					// Normal tick: only the seconds change.
					xMiaotemp = xMiaotemp - 1;
					if (xMiaotemp < 10) {
						mSecond_s.setText("0");
						mSecond_g.setText((xMiaotemp + "").subSequence(0, 1));
					} else {
						mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
						mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
					}
				}
				break;

			default:
				break;
			}

		};
	};

	private TextView msfen;
	private TextView msshi;
	private TextView msmiao;
	private ImageView kbhd;
	private MsCountDownTimer msCountDownTimer;
	private TextView smHours_s; // 1小时的前位
	private TextView smHours_g; // 1小时的后位
	private TextView smMinute_s; // 1分的前位
	private TextView smMinute_g; // 1分的后位
	private TextView smSecond_g; // 1秒的后位
	private TextView smSecond_s; // 1秒的前位

	private TextView fivemHours_s; // 1小时的前位
	private TextView fivemHours_g; // 1小时的后位
	private TextView fivemMinute_s; // 1分的前位
	private TextView fivemMinute_g; // 1分的后位
	private TextView fivemSecond_g; // 1秒的后位
	private TextView fivemSecond_s; // 1秒的前位

	private TextView tmHours_s; // 1小时的前位
	private TextView tmHours_g; // 1小时的后位
	private TextView tmMinute_s; // 1分的前位
	private TextView tmMinute_g; // 1分的后位
	private TextView tmSecond_g; // 1秒的后位
	private TextView tmSecond_s; // 1秒的前位

	private TextView fourmHours_s; // 1小时的前位
	private TextView fourmHours_g; // 1小时的后位
	private TextView fourmMinute_s; // 1分的前位
	private TextView fourmMinute_g; // 1分的后位
	private TextView fourmSecond_g; // 1秒的后位
	private TextView fourmSecond_s; // 1秒的前位
	/**
	 * Remaining flash-sale time in milliseconds. getmshd sets it to end minus now, but only while
	 * now lies strictly between start and end.
	 */
	private long msshengyutime;

	private LinearLayout mytoplayout;
	private TextView mHours_s; // 1小时的前位
	private TextView mHours_g; // 1小时的后位
	private TextView mMinute_s; // 1分的前位
	private TextView mMinute_g; // 1分的后位
	private TextView mSecond_g; // 1秒的后位
	private TextView mSecond_s; // 1秒的前位

	private LinearLayout btn_call;
	private LinearLayout cgypic1;
	private LinearLayout cgypic2;
	private LinearLayout cgypic3;
	private ImageView imgViewCar;
	private ImageView imgViewCommunity;
	private ImageView imgViewDecorate;
	private ImageView imgViewHouse;
	private ImageView imgViewNotice;
	private ImageView imgViewPayment;
	private ImageView imgViewRepair;
	private ImageView imgViewSupermarket;
	private ImageView imgViewdd;
	private ImageView imgViewillegal;
	private ImageView ivIndex01;
	private ImageView ivIndex02;
	private ImageView ivIndex03;
	private ImageView ivIndex04;
	private ImageView ivIndex05;
	private ImageView ivIndex06;
	private ImageView ivIndex07;
	private ImageView ivIndex08;
	private ImageView ivIndex09;
	private RelativeLayout layoutGwc;
	private LinearLayout miaoshalayout;
	private TextView msgd;
	private TextView msname;
	private MyztgPagerAdapter myztgAdapter;
	private List<View> mztgListViews;
	private List<View> oldListViews;
	private List<View> oldmztgListViews;
	private TextView price;
	private TextView qshh;
	private LinearLayout sjpic1;
	private LinearLayout sjpic2;
	private LinearLayout sjpic3;
	private ImageView sjtp1;
	private ImageView sjtp2;
	private ImageView sjtp3;
	private TextView textLoadMoreProduct;
	private TextView textViewDiandian;
	View view1;
	View view2;

	// 热门活动的倒计时
	Handler handlerSecondActivityTime = new Handler() {
		// Runs the same borrow-and-pad countdown as handlerSecond for row two (the sm views and sx
		// counters), fed by MyThreadS. When it runs out it hides timeLaySecond and restarts slot 2
		// from the activity at index 1.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (sxMiaotemp == 0) {
					if (sxFentemp != 0) {
						sxFentemp--;
						sxMiaotemp = 59;
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
								0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
								1, 2));
						if (sxFentemp < 10) {
							smMinute_s.setText("0");
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
						} else {
							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));
						}
					} else {
						if (sxShitemp != 0) {
							sxShitemp--;
							sxMiaotemp = 59;
							sxFentemp = 59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
									0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
									1, 2));

							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));

							if (sxShitemp < 10) {
								smHours_s.setText("0");
								smHours_g
										.setText(String.valueOf(sxShitemp).subSequence(
												0, 1));
							} else {
								smHours_s.setText(String.valueOf(sxShitemp)
										.subSequence(0, 1));
								smHours_g.setText(String.valueOf(sxShitemp)
										.subSequence(1, 2));
							}
						} else {
							sxShitemp = 24;
							sxMiaotemp = 59;
							sxFentemp = 59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
									0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
									1, 2));

							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));

							smHours_s.setText(String.valueOf(sxShitemp).subSequence(0,
									1));
							smHours_g.setText(String.valueOf(sxShitemp).subSequence(1,
									2));

							// The second row is hidden first, whether or not a second activity
							// exists.
							timeLaySecond.setVisibility(View.GONE);
							// Slot 2 maps to beans index 1, so at least two activities must be
							// loaded.
							if (beans.size() > 1) {
								HdBean hb = beans.get(1);
								if (hb.isGoon()) {
									hb.setGoon(false);
									SimpleDateFormat format2 = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									try {
										Date starDate = format2.parse(startTime);
										Date finishDate = format2.parse(finishTime);
										Date nowDate = format2.parse(nowTime);
										printDifference(nowDate, starDate, 2,
												finishDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodong();
								}
							}
						}
					}
				} else {
					sxMiaotemp--;
					if (sxMiaotemp < 10) {
						smSecond_s.setText("0");
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(0,
								1));
					} else {
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0,
								1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1,
								2));
					}
				}
				break;
			}
		};
	};

	// 预告活动
	Handler handlerThird = new Handler() {
		// Runs the same countdown for row three (the tm views and tx counters), fed by MyThreadT.
		// When it runs out it hides timeLayThird and restarts slot 3 from the activity at index 2.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (txMiaotemp == 0) {
					if (txFentemp != 0) {
						txFentemp--;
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
					} else {
						if (txShitemp != 0) {
							txShitemp--;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(
									0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(
									1, 2));

							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									1, 2));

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
						} else {
							txShitemp = 24;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(
									0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(
									1, 2));

							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									1, 2));

							tmHours_s.setText(String.valueOf(txShitemp).subSequence(0,
									1));
							tmHours_g.setText(String.valueOf(txShitemp).subSequence(1,
									2));
							// 留做接下来的活动
							timeLayThird.setVisibility(View.GONE);
							// Slot 3 needs a third activity at index 2.
							if (beans.size() > 2) {
								HdBean hb = beans.get(2);
								if (hb.isGoon()) {
									hb.setGoon(false);
									SimpleDateFormat format2 = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									try {
										Date starDate = format2.parse(startTime);
										Date finishDate = format2.parse(finishTime);
										Date nowDate = format2.parse(nowTime);
										printDifference(nowDate, starDate, 3,
												finishDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodong();
								}
							}
						}
					}
				} else {
					txMiaotemp--;
					if (txMiaotemp < 10) {
						tmSecond_s.setText("0");
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(0,
								1));
					} else {
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
								1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
								2));
					}
				}
				break;
			}
		};
	};

	private View view = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	// Ticks the fourth activity's hour/minute/second digits down by one second
	Handler handlerFour = new Handler() {
		// When it runs out, the row is hidden. Slot 4 then restarts from rightbeans index 0, or,
		// if that activity's goon flag is already false, getHuodongRight reloads the right column.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (fourxMiaotemp == 0) {
					if (fourxFentemp != 0) {
						--fourxFentemp;
						fourxMiaotemp = 59;
						fourmSecond_s.setText((fourxMiaotemp + "").subSequence(
								0, 1));
						fourmSecond_g.setText(((fourxMiaotemp + "")
								.subSequence(1, 2)));
						if (fourxFentemp < 10) {
							fourmMinute_s.setText("0");
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(0, 1)));
						} else {
							fourmMinute_s.setText(((fourxFentemp + "")
									.subSequence(0, 1)));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
						}
					} else {
						if (fourxShitemp != 0) {
							--fourxShitemp;
							fourxMiaotemp = 59;
							fourxFentemp = 59;
							fourmSecond_s.setText((fourxMiaotemp + "")
									.subSequence(0, 1));
							fourmSecond_g.setText(((fourxMiaotemp + "")
									.subSequence(1, 2)));
							fourmMinute_s.setText((fourxFentemp + "")
									.subSequence(0, 1));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
							if (fourxShitemp < 10) {
								fourmHours_s.setText("0");
								fourmHours_g.setText(((fourxShitemp + "")
										.subSequence(0, 1)));
							} else {
								fourmHours_s.setText(((fourxShitemp + "")
										.subSequence(0, 1)));
								fourmHours_g.setText(((fourxShitemp + "")
										.subSequence(1, 2)));
							}
						} else {
							fourxShitemp = 24;
							fourxMiaotemp = 59;
							fourxFentemp = 59;
							fourmSecond_s.setText((fourxMiaotemp + "")
									.subSequence(0, 1));
							fourmSecond_g.setText(((fourxMiaotemp + "")
									.subSequence(1, 2)));
							fourmMinute_s.setText((fourxFentemp + "")
									.subSequence(0, 1));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
							fourmHours_s.setText((fourxShitemp + "")
									.subSequence(0, 1));
							fourmHours_g.setText(((fourxShitemp + "")
									.subSequence(1, 2)));
							timeLayFour.setVisibility(View.GONE);
							// Slot 4 reads the first right-column activity, so the list must not
							// be empty.
							if (rightbeans.size() > 0) {
								HdBean hb = rightbeans.get(0);
								if (hb.isGoon()) {

									hb.setGoon(false);
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									// Declared outside the try so they stay in scope. A parse
									// failure skips printDifference and leaves the row hidden.
									Date starDate = null;
									Date finishDate = null;
									Date nowDate = null;
									try {
										starDate = format.parse(startTime);
										finishDate = format.parse(finishTime);
										nowDate = format.parse(nowTime);
										printDifference(nowDate, starDate, 4,
												finishDate);

									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									// getHuodongRight refills rightbeans and, through showhdRight,
									// restarts slots 4 and 5.
									getHuodongRight();
								}
							}
						}
					}

				} else {

					--fourxMiaotemp;
					if (fourxMiaotemp < 10) {

						fourmSecond_s.setText("0");
						fourmSecond_g.setText((fourxMiaotemp + "").subSequence(
								0, 1));

					} else {
						fourmSecond_s.setText((fourxMiaotemp + "").subSequence(
								0, 1));
						fourmSecond_g.setText(((fourxMiaotemp + "")
								.subSequence(1, 2)));
					}
				}
				break;

			default:
				break;
			}
		}
	};
	// Ticks the fifth activity's hour/minute/second digits down by one second
	Handler handlerFive = new Handler() {
		// Counts row five down (the fivem views and fivex counters), fed by MyThreadFive. When it
		// runs out, slot 5 restarts from rightbeans index 1, or the right column is reloaded when
		// that activity's goon flag is already false.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (fivexMiaotemp == 0) {
					if (fivexFentemp != 0) {
						--fivexFentemp;
						fivexMiaotemp = 59;
						fivemSecond_s.setText((fivexMiaotemp + "").subSequence(
								0, 1));
						fivemSecond_g.setText(((fivexMiaotemp + "")
								.subSequence(1, 2)));
						if (fivexFentemp < 10) {
							fivemMinute_s.setText("0");
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(0, 1)));
						} else {
							fivemMinute_s.setText(((fivexFentemp + "")
									.subSequence(0, 1)));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
						}

					} else {
						if (fivexShitemp != 0) {
							--fivexShitemp;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText((fivexMiaotemp + "")
									.subSequence(0, 1));
							fivemSecond_g.setText(((fivexMiaotemp + "")
									.subSequence(1, 2)));
							fivemMinute_s.setText((fivexFentemp + "")
									.subSequence(0, 1));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
							if (fivexShitemp < 10) {
								fivemHours_s.setText("0");
								fivemHours_g.setText(((fivexShitemp + "")
										.subSequence(0, 1)));
							} else {
								fivemHours_s.setText(((fivexShitemp + "")
										.subSequence(0, 1)));
								fivemHours_g.setText(((fivexShitemp + "")
										.subSequence(1, 2)));
							}

						} else {
							fivexShitemp = 24;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText((fivexMiaotemp + "")
									.subSequence(0, 1));
							fivemSecond_g.setText(((fivexMiaotemp + "")
									.subSequence(1, 2)));
							fivemMinute_s.setText((fivexFentemp + "")
									.subSequence(0, 1));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
							fivemHours_s.setText((fivexShitemp + "")
									.subSequence(0, 1));
							fivemHours_g.setText(((fivexShitemp + "")
									.subSequence(1, 2)));
							timeLayFive.setVisibility(View.GONE);
							// Slot 5 needs a second right-column activity.
							if (rightbeans.size() > 1) {
								HdBean hb = rightbeans.get(1);
								if (hb.isGoon()) {

									hb.setGoon(false);
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									Date starDate = null;
									Date finishDate = null;
									Date nowDate = null;
									try {
										starDate = format.parse(startTime);
										finishDate = format.parse(finishTime);
										nowDate = format.parse(nowTime);
										printDifference(nowDate, starDate, 5,
												finishDate);

									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodongRight();
								}
							}

						}
					}

				} else {

					--fivexMiaotemp;
					if (fivexMiaotemp < 10) {

						fivemSecond_s.setText("0");
						fivemSecond_g.setText((fivexMiaotemp + "").subSequence(
								0, 1));
					} else {
						fivemSecond_s.setText((fivexMiaotemp + "").subSequence(
								0, 1));
						fivemSecond_g.setText(((fivexMiaotemp + "")
								.subSequence(1, 2)));
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * One timer for each lottery page whose start is still ahead. showshoujiang cancels and clears
	 * them before it rebuilds, and onDestroy cancels them.
	 */
	private ArrayList<MyCountDownTimer> mytimers = new ArrayList<MyCountDownTimer>();
	/**
	 * Remaining milliseconds for each lottery page, stored as a string in the same order as
	 * mListViews. Pages that have already started hold "-1". mHandler takes 1000 off the entry at
	 * msg.what.
	 */
	private ArrayList<String> mydaojishi = new ArrayList<String>();
	/**
	 * Lottery entries shown in the gundong pager. getcjhd and getChoujiang fill it, and the page
	 * taps read drawConfId from it by index.
	 */
	private ArrayList<ChouJiangBean> choujianglists = new ArrayList<ChouJiangBean>();
	private List<String> urlists = new ArrayList<String>();
	/**
	 * Banner ads in page order. Each page's tap reads the bean at its own index, and an entry with
	 * flag false is a placeholder that does nothing when tapped.
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private WebView webView = null;
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private String imageUri = "drawable://2130837688";
	private String imageUri1 = "drawable://2130838112";
	private String imageUri2 = "drawable://2130838369";
	private String imageUri3 = "drawable://2130837901";
	/**
	 * Banner adapter over views. It is set on pager in setListener and notified after each
	 * mytrans.
	 */
	MyPageAdapter myPageAdapter = new MyPageAdapter();
	int aount = 0;
	private String mynowprice = "";
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	/**
	 * The confirm button in the spec popup adds to the cart only while this is 0, its starting
	 * value.
	 */
	private int myflag = 0;

	
	/**
	 * 本地商家的动画
	 */
	private Handler bendishangjiaHandler = new Handler() {
		// Rebuilds the local-business carousel from mBussnisses. Each entry gets one full-size
		// FIT_XY image that opens that business's product list, and one dot, with the first dot
		// on. When there are no entries, the section is hidden.
		@Override
		public void handleMessage(Message msg) {
			// Checked on each message, so an empty scrollCompany array hides the section.
			if (mBussnisses.size() > 0) {
				layout_bendi.setVisibility(View.VISIBLE);
				// The field and the dot row are cleared before the rebuild. The adapter made below
				// keeps its own copy of the list.
				imgViews.clear();
				layout_bendishangjia_point.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams pointparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < mBussnisses.size(); i++) {
					// Final copy so the click listener keeps the business that belongs to this
					// page.
					final LoacalBussniss loacalBussniss=mBussnisses.get(i);
					ImageView img = new ImageView(getActivity());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setLayoutParams(params);
					loader.displayImage(ConsValues.PICURL+loacalBussniss.getScrollIcon(), img, myoptions);
					imgViews.add(img);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i=new Intent();
							/*增加跳转传递公司id号*/
							i.putExtra("companyId", loacalBussniss.getLocalId());
							i.putExtra("title", loacalBussniss.getLocalName());
							i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
							startActivity(i);
							
						}
					});
					ImageView point = new ImageView(getActivity());
					point.setScaleType(ImageView.ScaleType.FIT_XY);
					point.setLayoutParams(pointparams);
					point.setImageResource(i == 0 ? R.drawable.point_true
							: R.drawable.point_false);
					layout_bendishangjia_point.addView(point);
				}
				// A new adapter is made on every rebuild, so the pager's page count follows the
				// new list.
				mAdapter = new ViewPagerAdapter(imgViews);
				viewPager_bendishangjia.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mLastPoint = 0;
				// setOnPageChangeListener replaces the earlier listener, so listeners do not pile
				// up over reloads.
				viewPager_bendishangjia.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int index) {
						((ImageView) layout_bendishangjia_point.getChildAt(mLastPoint))
								.setImageResource(R.drawable.point_false);
						((ImageView) layout_bendishangjia_point.getChildAt(index))
								.setImageResource(R.drawable.point_true);

						mLastPoint = index;
						// Removing the pending advance first means a manual swipe restarts the
						// 3000 ms wait instead of adding a second advance.
						mBendiHandler.removeMessages(0);
						mBendiHandler.sendEmptyMessageDelayed(0, 3000);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				// Moves to the next page at once. That page change then schedules the following
				// advance 3000 ms later.
				mBendiHandler.sendEmptyMessage(0);
			}else{
				// With no carousel entries the whole local section is hidden.
				layout_bendi.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Moves the carousel one page on and wraps past the last page to 0. With 3 pages, page 2 goes
	 * to page 0.
	 */
	Handler mBendiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// getCurrentItem()+1 may equal the count, which is why it is checked against
				// mAdapter.getCount() before use.
				int currentItem = viewPager_bendishangjia.getCurrentItem() + 1;
				if (currentItem >= mAdapter.getCount()) {
					currentItem = 0;
				}
				viewPager_bendishangjia.setCurrentItem(currentItem);
			}
		}
	};
	/**
	 *  按位置为标签设置背景
	 */
	private Handler handler = new Handler(){
		// Receives DownloadPicThread results. msg.obj is a map holding the target TextView under
		// "view", a Drawable or null under "drawable" and the position as a string under
		// "position".
		public void handleMessage(android.os.Message msg) {
			HashMap<String, Object> hmap =(HashMap<String, Object>)msg.obj;
			TextView tv = (TextView)hmap.get("view");
			Drawable drawable =(Drawable)hmap.get("drawable");
			String position = (String)hmap.get("position");
			int position_ = Integer.parseInt(position);
			// A downloaded image becomes the background. When the download failed, positions 1, 2
			// and 3 get fixed drawables and any other position keeps its current background.
			if (drawable != null) {
				tv.setBackgroundDrawable(drawable);
				
			}else{ 
				
				if (position_ == 1) {
					tv.setBackgroundResource(R.drawable.img_rexiao);
				}
				if (position_ == 2 ) {
					tv.setBackgroundResource(R.drawable.heng);
				}
				if (position_ == 3 ) {
					tv.setBackgroundResource(R.drawable.heng);
				}
			}
		};
	};
	
	/**
	 * Index of the lottery page being built. Each MyCountDownTimer keeps its own copy, which it
	 * later sends as msg.what.
	 */
	private int witch =0;
	/*
	 * 首页活动倒计时的handler
	 */
	private Handler mhdHandler = new Handler(){
		// Handles one tick for slot msg.what, 1 to 5. The slot's remaining time lives in its
		// HdDjsBean. Each tick takes 1000 off, splits the rest into days, hours, minutes and
		// seconds, and writes hddjsN with "后开始" in mode 1 or "后结束" in mode 0.
		@Override
		public void handleMessage(Message msg) {
			long second =1000;
			long minute =second*60;
			long hour =minute*60;
			long day =hour*24;
			// Each slot branch reads its own bean; a slot whose bean is still null ignores the
			// tick.
			if (msg.what ==1) {
				if (HdDjsbean1!=null) {
					String timetamp=HdDjsbean1.getSysj();
					long time=Long.parseLong(timetamp);
				
					// Below one second the current phase is over and the slot's text is hidden.
					if (time<1000) {
						hddjs1.setVisibility(View.GONE);
						// Mode 0 was counting to the finish, so the activity has ended. Slots 1 to
						// 3 call getHuodong here, and slots 4 and 5 call getHuodongRight.
						if (HdDjsbean1.getKsorjs()==0) {
							getHuodong();
						}else {
							// Mode 1 reached the start. The activity is restarted with its start
							// date as both "now" and start, so printDifference sees a zero gap and
							// counts to the finish in mode 0.
							if (beans.size()>0) {
								HdBean hb =beans.get(0);
								hb.setGoon(false);
		        				// A new formatter is made here, so its parse state is not shared
		        				// with other slots.
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 1,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						} 
					}else{
						
						// Example: a stored 90,061,000 minus 1000 is 90,060,000, which gives days
						// 1 and leaves 3,660,000, so hours 1, minutes 1 and seconds 0. setdjstimes
						// then shows "1天1小时" and the suffix.
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						// Written back so the next tick starts from the reduced value; the text
						// shown already reflects that reduction.
						HdDjsbean1.setSysj(time-1000+"");
						if (hddjs1.getVisibility()==View.GONE) {
							hddjs1.setVisibility(View.VISIBLE);
						}
						
						// Mode 1 counts to the start, mode 0 counts to the finish. The suffix
						// follows from the mode printDifference stored.
						String msss="后开始";
						if (HdDjsbean1.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs1, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==2) {
				// Slot 2 runs the same steps on HdDjsbean2 and hddjs2.
				if (HdDjsbean2!=null) {
					String timetamp=HdDjsbean2.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs2.setVisibility(View.GONE);
						if (HdDjsbean2.getKsorjs()==0) {
							getHuodong();
						}else {
							// Slot 2 maps to beans index 1, so the restart needs at least two
							// left-hand activities.
							if (beans.size()>1) {
								HdBean hb =beans.get(1);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 2,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean2.setSysj(time-1000+"");
						if (hddjs2.getVisibility()==View.GONE) {
							hddjs2.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean2.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs2, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==3) {
				if (HdDjsbean3!=null) {
					String timetamp=HdDjsbean3.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs3.setVisibility(View.GONE);
						if (HdDjsbean3.getKsorjs()==0) {
							getHuodong();
						}else {
							// Slot 3 maps to beans index 2.
							if (beans.size()>2) {
								HdBean hb =beans.get(2);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 3,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						} 
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean3.setSysj(time-1000+"");
						if (hddjs3.getVisibility()==View.GONE) {
							hddjs3.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean3.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs3, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==4) {
				if (HdDjsbean4!=null) {
					String timetamp=HdDjsbean4.getSysj();
					long time=Long.parseLong(timetamp);
				
					// Slots 4 and 5 follow the same steps on the right-column beans.
					if (time<1000) {
						hddjs4.setVisibility(View.GONE);
						if (HdDjsbean4.getKsorjs()==0) {
							// An ended right-column activity reloads the right column rather than
							// the left.
							getHuodongRight();
						}else {
							// Slot 4 maps to rightbeans index 0 and slot 5 to index 1.
							if (rightbeans.size()>0) {
								HdBean hb =rightbeans.get(0);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 4,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean4.setSysj(time-1000+"");
						if (hddjs4.getVisibility()==View.GONE) {
							hddjs4.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean4.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs4, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==5) {
				if (HdDjsbean5!=null) {
					String timetamp=HdDjsbean5.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs5.setVisibility(View.GONE);
						if (HdDjsbean5.getKsorjs()==0) {
							getHuodongRight();
						}else {
							// Slot 5 needs at least two right-column activities.
							if (rightbeans.size()>1) {
								HdBean hb =rightbeans.get(1);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 5,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean5.setSysj(time-1000+"");
						if (hddjs5.getVisibility()==View.GONE) {
							hddjs5.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean5.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs5, days, hours, minutes, seconds,msss);
					}
					
				}
			}
		}
	};
	/*
	 * 默认倒计时时间
	 */
	private  Handler mHandler = new Handler() {
        // msg.what is the lottery page index, sent by that page's MyCountDownTimer.
        @Override
        public void handleMessage(final Message msg) {
        	 // The daojishi view on that page receives the text; the page must still be in
        	 // mListViews, which showshoujiang keeps true by cancelling the timers before it
        	 // clears the list.
        	 View mView =mListViews.get(msg.what);
        	 TextView mshijian = (TextView)mView.findViewById(R.id.daojishi);
        	 // Each tick takes a second off the stored string rather than using the timer's own
        	 // millisUntilFinished.
        	 long currentTime = Long.parseLong(mydaojishi.get(msg.what));
        	 currentTime -= 1000 ;
        	 
        	 mydaojishi.set(msg.what, currentTime+"");
	        	long milliseconds = currentTime;
	        	// 计算差多少天
	        	long dd = milliseconds / 1000;

	        	// Years of 365 days and months of 30 days are taken out first. Only days, hours,
	        	// minutes and seconds are shown, so a gap longer than 30 days loses its months and
	        	// years from the text.
	        	long yy = dd / 31536000;
	        	dd = dd % 31536000;
	        	long mm = dd / 2592000;
	        	dd = dd % 2592000;
	        	long day = dd / 86400;
	        	dd = dd % 86400;

	        	long hour = dd / 3600;

	        	dd = dd % 3600;
	        	long min = dd / 60;

	        	dd = dd % 60;
	        	long sec = dd;
	        	
	        	// Example: 90,061,000 ms is 90,061 s, which gives 1 day, 1 hour, 1 minute and 1
	        	// second, shown as "1天1小时1分钟1秒".
	        	mshijian.setText(day + "天" + hour + "小时" + min + "分钟" + sec + "秒" );
	        	mshijian.setVisibility(View.GONE);    
        }
    };
/**
 * True while a recommended-products page is loading. Reaching the bottom requests another page
 * only when this is false.
 */
private boolean isloadingsssss=false;
/**
 * Next page to request. doreload resets it to 1 and each successful response adds one.
 */
private int mPage=1;

	/**
	 * Order matters here. initView looks up payGridView2, so the adapter can only be attached
	 * after it runs; setListener needs the views that initView binds; doreload then starts every
	 * section request, and the open-screen ad is requested last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// home_main is the outer layout. initView adds common_pull to its contents view and places
		// home_layout_new inside the scroll view.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_main, null);

		// The static lists are replaced, so any handler still running from an earlier instance now
		// reads these empty lists.
		HomeFragment_new_new.beans = new ArrayList<HdBean>();
		HomeFragment_new_new.rightbeans = new ArrayList<HdBean>();

		mContext = getActivity();
		initView();

		// pa2 reads productbeans directly, so pages added later show up after
		// notifyDataSetChanged.
		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);
		flagIsalive = true;
		setListener();

		// doreload also sets flagIsalive, so the order of these two calls does not matter.
		doreload();

		getAdvertisement();
		return view;
	}

	/**
	 * myoptions shows img_rexiao while loading, for an empty URI and on failure. myoptionshd has
	 * no placeholders, so its views stay as they are until the image arrives. Both cache in memory
	 * and on disk and decode as RGB_565, which takes two bytes per pixel instead of ARGB_8888's
	 * four.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao) // resource or drawable
				.showImageForEmptyUri(R.drawable.img_rexiao) // resource or drawable
				.imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.img_rexiao)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		myoptionshd = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	/**
	 * Runs each time the fragment comes back: it reloads the banner and cart count and calls
	 * setListener again, which also resets the banner pager's adapter.
	 */
	@Override
	public void onResume() {

		super.onResume();
		// The banner is reloaded on every resume, and each reload restarts its timer.
		getDataImage();
		getSumGwc();
		setListener();
		flagIsalive = true;
	}


    /**
     * Checks the quantity after each change. A value above the stock in kucun is cut down to the
     * stock. A value within stock but above the purchase limit from getXgsl, where 0 means no
     * limit, is cut down to the limit. Example: stock 5, limit 3, entry 4 passes the stock check
     * and becomes 3.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty field is left alone; the buttons and the confirm step treat empty
            // separately.
            if (!shuliang.getText().toString().equals("")) {

                // kucun's text is "库存" plus a number, so that prefix is removed before parsing.
                if (Integer.parseInt(shuliang.getText().toString()) <= Integer
                        .parseInt(kucun.getText().toString().replace("库存",
                                ""))) {

                    int myxgsl = getXgsl();
                    if (myxgsl != 0) {
                        if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
                            Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件",
                                    Toast.LENGTH_SHORT).show();
                            // Setting the text fires afterTextChanged again, which posts another
                            // check. That check passes because the value now equals the limit.
                            shuliang.setText(myxgsl + "");
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "库存不足，正在补货中！",
                            Toast.LENGTH_SHORT).show();
                    // Example: stock 5, entry 7 becomes 5 and shows the restock toast.
                    shuliang.setText(Integer.parseInt(kucun.getText().toString()
                            .replace("库存", "")) + "");
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Each what=199 message comes from the initView thread every three seconds. It scrolls the
     * ticker and shows the next item: with 3 items, number goes 1, 2, 3 and shows indices 1, 2, 0.
     */
    private Handler handlerss = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    if (bbs.size() > 0) {
                        // next() runs the scroll animation before the new text is set.
                        bobao.next();
                        number++;
                        bobao.setText(bbs.get(number % bbs.size()).getTheme());
                    }
                    break;
            }
        }
    };


    /**
     * Promotions from getbbxhd. Only the first one is shown, on dahd.
     */
    private ArrayList<HuoDongBean> hdblist = new ArrayList<HuoDongBean>();

    /**
     * Activities from the lottery configuration. Depending on whether a lottery exists, they fill
     * cgypic2 and kbhd.
     */
    private ArrayList<HdBean> cjhdlist = new ArrayList<HdBean>();

    /**
     * At most one lottery, built from drawList in getcjhd and then copied into choujianglists.
     */
    private ArrayList<ChouJiangBean> cjlist = new ArrayList<ChouJiangBean>();

    /**
     * Flash-sale products laid out by showMS.
     */
    private ArrayList<MiaoShaBean> mshdlist = new ArrayList<MiaoShaBean>();

    /**
     * Theme-area ads shown as pages in ztggg.
     */
    private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();

    /**
     * Themes in the four-column grid. A tap opens a product list by category.
     */
    private ArrayList<ThemeBean> Fthemelist = new ArrayList<ThemeBean>();

    /**
     * Themes in the two-column grid. A tap opens a theme list by theme id.
     */
    private ArrayList<ThemeBean> Tthemelist = new ArrayList<ThemeBean>();

    /**
     * Posts fyrunnable on the main thread. showZt and onDestroy remove it.
     */
    Handler fyhandler = new Handler();

    // Advances the pager to the next page every 3 seconds, wrapping to the first
    Runnable fyrunnable = new Runnable() {
        @Override
        public void run() {
            // While the pager has no child views yet the advance is skipped, but the runnable
            // still posts itself again.
            if (ztggg != null && ztggg.getChildCount() > 0) {
                if (ztggg.getCurrentItem() < mztgListViews.size() - 1) {
                    ztggg.setCurrentItem(ztggg.getCurrentItem() + 1);
                } else {
                    ztggg.setCurrentItem(0);
                }
            }
            // The runnable posts itself again every time, so the loop runs until removeCallbacks
            // stops it.
            fyhandler.postDelayed(this, 3000);
        }
    };

    // Counts the flash-sale remaining time down by one second and shows it as hours, minutes and seconds
    private Handler MsHandler = new Handler() {
        // msg.what is always 0 here; each message means one second has passed.
        @Override
        public void handleMessage(Message msg) {
            // The stored remaining time drops by a second on each tick.
            msshengyutime = msshengyutime - 1000;
            // The text shows one second less than the stored value. Example: 3,662,000 stored
            // gives 3,661,000, which is 3661 s, shown as hour 1, minute 1, second 1.
            long shengyutime = msshengyutime - 1000;
            long usetime = shengyutime;
            usetime = usetime / 1000 % 31536000L % 2592000L;
            long day = usetime / 86400;
            usetime %= 86400;
            long hour = usetime / 3600;
            usetime %= 3600;
            long min = usetime / 60;
            usetime %= 60;
            long sec = usetime;
            // Days are folded into the hour count, so 1 day and 2 hours shows as 26.
            msshi.setText("" + (24 * day + hour));
            msfen.setText("" + min);
            msmiao.setText("" + sec);
        }
    };

	/**
	 * Picks what slot flag counts down to. If endDate is after the first argument, it counts to
	 * endDate in mode 1; otherwise it counts from the first argument to finishDate in mode 0.
	 * Example: now 10:00, start 10:30, finish 12:00 gives 1,800,000 ms in mode 1; with start 09:00
	 * it gives 7,200,000 ms in mode 0.
	 */
	public void printDifference(Date startDate, Date endDate, int flag, Date finishDate) {
		long enddifferent = finishDate.getTime() - startDate.getTime();
		long different = endDate.getTime() - startDate.getTime();
		boolean isstart;
		// A start exactly equal to the reference time counts as already started.
		if (different > 0) {
			isstart = false;
		} else {
			// already started: count down to the finish time instead
			isstart = true;
			different = enddifferent;
		}
		// Console output only; it does not change the result.
		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);
		switch (flag) {
			case 1:
				if (hdtimer1 != null) {
					hdtimer1.cancel();
				}
				// A new bean replaces the old one, so mhdHandler starts again from the new
				// remaining time.
				HdDjsbean1 = new HdDjsBean();
				HdDjsbean1.setSysj(different + "");
				if (isstart) {
					HdDjsbean1.setKsorjs(0);
				} else {
					HdDjsbean1.setKsorjs(1);
				}
				// The timer runs for exactly the remaining time with one tick per second. Its
				// ticks feed mhdHandler, which keeps its own count in the bean.
				hdtimer1 = new HdCountDownTimer(different, 1000, flag);
				hdtimer1.start();
				break;
			case 2:
				if (hdtimer2 != null) {
					hdtimer2.cancel();
				}
				HdDjsbean2 = new HdDjsBean();
				HdDjsbean2.setSysj(different + "");
				if (isstart) {
					HdDjsbean2.setKsorjs(0);
				} else {
					HdDjsbean2.setKsorjs(1);
				}
				hdtimer2 = new HdCountDownTimer(different, 1000, flag);
				hdtimer2.start();
				break;
			case 3:
				if (hdtimer3 != null) {
					hdtimer3.cancel();
				}
				HdDjsbean3 = new HdDjsBean();
				HdDjsbean3.setSysj(different + "");
				if (isstart) {
					HdDjsbean3.setKsorjs(0);
				} else {
					HdDjsbean3.setKsorjs(1);
				}
				hdtimer3 = new HdCountDownTimer(different, 1000, flag);
				hdtimer3.start();
				break;
			case 4:
				if (hdtimer4 != null) {
					hdtimer4.cancel();
				}
				HdDjsbean4 = new HdDjsBean();
				HdDjsbean4.setSysj(different + "");
				if (isstart) {
					HdDjsbean4.setKsorjs(0);
				} else {
					HdDjsbean4.setKsorjs(1);
				}
				hdtimer4 = new HdCountDownTimer(different, 1000, flag);
				hdtimer4.start();
				break;
			case 5:
				if (hdtimer5 != null) {
					hdtimer5.cancel();
				}
				HdDjsbean5 = new HdDjsBean();
				HdDjsbean5.setSysj(different + "");
				if (isstart) {
					HdDjsbean5.setKsorjs(0);
				} else {
					HdDjsbean5.setKsorjs(1);
				}
				hdtimer5 = new HdCountDownTimer(different, 1000, flag);
				hdtimer5.start();
				break;
			default:
				break;
		}
	}

	/**
	 * Requests the cart count only while MyApp.currentUser is set. Status 0 with a value that is
	 * not empty, "0" or "null" shows the badge, capped at "99". Status 900 shows a re-login toast.
	 */
	public void getSumGwc() {
		if (MyApp.currentUser != null) {
			String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
					+ MyApp.currentUser.getOpenID();
			// The count is read with type=2 and the user's openId.
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					try {
						if (response.equals("")) {
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							}
						} else {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								String shuliang = jsonObject.getString("obj");
								// "null", "" and "0" all hide the badge.
								if (!shuliang.equals("null") && !shuliang.equals("") && !shuliang.equals("0")) {
									textViewDiandian.setText(shuliang);
									textViewDiandian.setVisibility(View.VISIBLE);
									// Example: "120" shows "99" plus a toast, and "5" shows "5". A
									// value that is not a number throws here, and the catch shows
									// the parse-error toast.
									if (Integer.parseInt(shuliang) > 99) {
										textViewDiandian.setText("99");
										if (getActivity() != null) {
											ToastUtil.show(getActivity(), "购物车商品数量超过99个");
										}
									} else {
										textViewDiandian.setText(shuliang);
									}
								} else {
									textViewDiandian.setVisibility(View.GONE);
								}
							} else if (jsonObject.getInt("status") == 900) {
								// getActivity() can be null when the response arrives after the
								// fragment has detached, so every toast checks it first.
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
								}
							}
						}
					} catch (Exception e) {
						// Any JSON or number error ends here, and the badge keeps its previous
						// state.
						e.printStackTrace();
						if (getActivity() != null) {
							ToastUtil.show(getActivity(), "json解析异常");
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
		}
	}

	/**
	 * Appends one non-clickable placeholder (empty icon, flag false) and rebuilds the banner
	 * pages. It does not clear existing ads first.
	 */
	private void defaultImg(){
		AdversiBean adversiBeanx = new AdversiBean();
		adversiBeanx.setIcon("");
		adversiBeanx.flag = false;
		adversiBeanLists.add( adversiBeanx);

		// temp must match the page count, because setCurrentPoint checks against it.
		temp = adversiBeanLists.size();
		mytrans(temp);
		myPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads banner ads for localType 1 with the user's openId, or an empty one when logged out. On
	 * status 0 it caches the response, rebuilds the list and makes pages and dots through mytrans.
	 * An empty list becomes one placeholder and hides the banner.
	 */
	private void getDataImage(){
		String openId = "";
		if(MyApp.currentUser != null){
			openId = MyApp.currentUser.getOpenID();
		}
		// The query string is added to this path with "&" separators.
		String pathAD = "advertisement/advertise.do?";
		 MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
		 + "action=queryAdInfoList&localType=" + 1 + "&openId="
		 + openId, new AsyncHttpResponseHandler() {
		 @Override
		 public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
		 {
			 String res = new String(arg2);
		 try {
		 // An empty body hides the banner and leaves the list as it was.
		 if (res.equals("")) {
			 relativeLayoutAD.setVisibility(View.GONE);
		 } else {
		 JSONObject jsonObject = new JSONObject(res);

		 int status = jsonObject.getInt("status");
		 if (status == 0) {
			 // The raw response is cached with lifetime argument 60 so that the same JSON can be
			 // read again later.
			 cacheData.put("ADString", res, 1 * 60);
			 // A list of "null" or "" skips the rebuild, and the previous ads stay on screen.
			 if (!jsonObject.getString("list").equals("null") && !jsonObject.getString("list").isEmpty()) {
				 JSONArray array = jsonObject.getJSONArray("list");
				 // The list is cleared only when a new list has arrived, so the pages and the list
				 // stay in step.
				 if (adversiBeanLists.size() > 0)
					 adversiBeanLists.clear();
				 for (int i = 0; i < array.length(); i++) {
					 JSONObject adverbean = array.getJSONObject(i);
					 AdversiBean adversiBean = new AdversiBean();
					 adversiBean.setIcon(adverbean.getString("icon"));
					 adversiBean.setTargetType(adverbean.getString("targetType"));
					 adversiBean.setTitle(adverbean.getString("title"));
					 adversiBean.setAdID(adverbean.getString("adId"));
					 // Types 19 and 20 keep a URL. Type 1 takes its id from adId and every other
					 // type from busiId. setonClickViewpage reads these fields.
					 if (adverbean.getString("targetType").equals("20")
							 || adverbean.getString("targetType").equals("19")) {
						 adversiBean.setOutUrl(adverbean.getString("url"));
					 } else if (adverbean.getString("targetType").equals("1")) {
						 adversiBean.setId(adverbean.getString("adId"));
					 } else {

						 adversiBean.setId(adverbean.getString("busiId"));
					 }
					 // For types 3 and 6 the title becomes codePropertiy's typeName. It becomes
					 // empty when codePropertiy is absent, or when that object's text is empty or
					 // "null".
					 if (adverbean.getString("targetType").equals("3") || adverbean.getString("targetType").equals("6")){
						 // A text search over the whole object decides whether codePropertiy
						 // exists before getJSONObject is called.
						 if (adverbean.toString().contains("codePropertiy")){
							 if (adverbean.getJSONObject("codePropertiy").toString().isEmpty()
									 || adverbean.getJSONObject("codePropertiy").toString().equals("null")){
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

				 // An empty array still gets one placeholder page, so mytrans and the dots always
				 // have at least one entry.
				 if (array.length() == 0) {
					 AdversiBean adversiBean = new AdversiBean();
					 adversiBean.setIcon("");
					 adversiBean.flag = false;
					 adversiBeanLists.add(adversiBean);
					 relativeLayoutAD
								 .setVisibility(View.GONE);

				 } else {
					 relativeLayoutAD
								 .setVisibility(View.VISIBLE);
				 }

				 temp = adversiBeanLists.size();

				 // Auto-scroll only runs for more than one ad. Any earlier task is cancelled
				 // first, so only one three-second ticker posts at a time, and the first tick
				 // fires after 3000 ms.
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

				 // mytrans rebuilds the page views and dots, and then notifyDataSetChanged
				 // refreshes the pager.
				 if (adversiBeanLists.size() > 0) {
					 mytrans(adversiBeanLists.size());
				 }

				 myPageAdapter.notifyDataSetChanged();

			 }
		 } else {
		 if (getActivity() != null) {
		 ToastUtil.show(mContext,
		 jsonObject.getString("msg"));
		 }
		 }
		 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 if (getActivity() != null) {
		 ToastUtil.show(mContext,
		 "json解析错误");
		 }

		 }

		 }

		 @Override
		 public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		 Throwable arg3) {
		 // A network failure hides the banner but keeps the list.
		 relativeLayoutAD.setVisibility(View.GONE);
		 }
		 });
	}

	/**
	 * Rebuilds the banner from a stored response string using the same parsing and timer rules as
	 * getDataImage. An empty string hides the banner.
	 */
	private void getjsonHuancun(String xtemp) {

		// "" means there is nothing to rebuild from.
		if (xtemp.equals("")) {
			
			relativeLayoutAD.setVisibility(View.GONE);// 广告条
		} else {
			
			try {
				
				JSONObject jsonObject = new JSONObject(xtemp);
				int status = jsonObject.getInt("status");

				if (status == 0) {

					if (!jsonObject.getString("list").equals("null") && !jsonObject.getString("list").isEmpty()) {

						// getJSONArray throws when "list" is not an array, and the catch shows a
						// parse-error toast.
						JSONArray array = jsonObject.getJSONArray("list");
						if (adversiBeanLists.size() > 0) {
							adversiBeanLists.clear();
						}

						for (int i = 0; i < array.length(); i++) {
							JSONObject adverbean = array.getJSONObject(i);

							AdversiBean adversiBean = new AdversiBean();
							adversiBean.setIcon(adverbean.getString("icon"));
							adversiBean.setTargetType(adverbean.getString("targetType"));
							adversiBean.setTitle(adverbean.getString("title"));
							adversiBean.setAdID(adverbean.getString("adId"));
							
							// 如果是链接
							if (adverbean.getString("targetType").equals("20")|| adverbean.getString("targetType").equals("19")) {
								adversiBean.setOutUrl(adverbean.getString("url"));
							} else {								
									if (adverbean.getString("targetType").equals("1")) {
										adversiBean.setId(adverbean.getString("adId"));//商品目标类型
									} else {//其他所有分类
										adversiBean.setId(adverbean.getString("busiId"));									
									}									
							}//非跳转链接结束						
							
							
							//如果是生鲜或者居折
							if(adverbean.getString("targetType").equals("3")||adverbean.getString("targetType").equals("6")){
								if(adverbean.toString().contains("codePropertiy")){
									if(!adverbean.getJSONObject("codePropertiy").toString().isEmpty()&& !adverbean.getJSONObject("codePropertiy").toString().equals("null")){
										adversiBean.setTitle(adverbean.getJSONObject("codePropertiy").getString("typeName"));										
									}else{
										adversiBean.setTitle("");
									}
								}else{
									adversiBean.setTitle("");
								}
							}
							
							
							adversiBeanLists.add(adversiBean);
							
						}
						// 没有广告时放入一个不可点击的占位项
						if (array.length() == 0) {
							AdversiBean adversiBean = new AdversiBean();
							adversiBean.setIcon("");
							adversiBean.flag = false;
							adversiBeanLists.add(adversiBean);
							relativeLayoutAD.setVisibility(View.GONE);// 广告条
						}else{
							relativeLayoutAD.setVisibility(View.VISIBLE);// 广告条
						}						
						
						
						
						//定时器变换
						temp = adversiBeanLists.size();
						// 定时变换图片
						if (temp > 1) {

							if (timer != null) {
								timer.cancel();
								timer = null;
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								// 每3秒变换一次
								timer.schedule(myTimeTask, 3000, 3000);
							} else {
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								// 每3秒变换一次
								timer.schedule(myTimeTask, 3000, 3000);
							}
						}
						
                        
						
						// Unlike getDataImage, this calls mytrans even when the list has just one
						// entry.
						mytrans(adversiBeanLists.size());

						myPageAdapter.notifyDataSetChanged();
						
					}
				} else {//接口请求错误
					if(getActivity()!=null){
						ToastUtil.show(getActivity(), jsonObject.getString("msg"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), "json解析错误");	
				}
				
			}

		}

	}

	/**
	 * 处理页面跳转
	 */
	private void setonClickViewpage(final int index) {
		// Binds the tap on banner page index. A placeholder (flag false) does nothing. Any other
		// ad reports a view count and opens the screen for its target type: 1 product page, 2 and
		// 5 product detail, 3 and 6 category lists, 4 and 7 shop grids, 8 coupon page after a
		// login check, 19 system browser, 20 in-app web page.
		views.get(index).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    // The bean is read when the tap happens, so the page shows whatever sits at that
			    // index after later reloads.
			    AdversiBean x = adversiBeanLists.get(index);
			    if (x.flag) {
			    	
			    	// parseInt throws NumberFormatException on a non-numeric type. The view-count
			    	// request that follows has empty callbacks, so navigation does not wait for
			    	// it.
			    	String tempType = x.getTargetType();
					int intType = Integer.parseInt(tempType);	
			    	//广告点击量
					MyApp.asyncHttpClient.get(ConsValues.URL+"advertisement/advertise.do?action=updateAdStatCount&adId="+x.getAdID(), new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
								}

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									}
					});
			    	
			    	
					// Any type not listed below falls to default and does nothing.
					switch (intType) {
					case 1:// 一般商品
						Intent intentHtml = new Intent(getActivity(),
								ShopZProductDetailHtml.class);
						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
					case 2:// 特价商品
						// Types 2 and 5 both wrap the id in a bare ProductBean and pass it as
						// "bean" to the product detail screen.
						Intent i=new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b=new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(getActivity(), ShopdetailActivity.class);
						i.putExtras(b);
						getActivity().startActivity(i);
						
						break;
					case 3:// 生鲜商品（自动分页）
						Intent intent = new Intent(getActivity(),
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);
						break;
					case 4:// 商家
						 Intent sji = new Intent();
						 sji.setClass(getActivity(), ShopSJGridView.class);
						 sji.putExtra("title", x.getTitle());
						 sji.putExtra("companyId", x.getId());
						 startActivity(sji);
						break;
					case 5:// 精品商品
						Intent ijz = new Intent();
						ProductBean pbjz = new ProductBean();
						pbjz.setWzIncode(x.getId());
						Bundle bjz = new Bundle();
						bjz.putSerializable("bean", pbjz);
						ijz.setClass(getActivity(), ShopdetailActivity.class);
						ijz.putExtras(bjz);
						getActivity().startActivity(ijz);
						break;
					case 6://居折商品
						Intent intentjzfl = new Intent(getActivity(),
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", x.getId());
						intentjzfl.putExtra("title", x.getTitle());
						startActivity(intentjzfl);
						break;
					case 7://便民
						Intent ipp = new Intent();
						ipp.putExtra("companyId", x.getId());
						ipp.putExtra("title", x.getTitle());
						ipp.setClass(getActivity(), FamilySJGridView.class);
						startActivity(ipp);
						break;
					case 8://领取列表
						//判断登陆状态后再调到优惠券页面
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE);
						// 判断是否已经登录
						String openid = mSharedPreferences.getString("openId",
								"");
						
						// An empty stored openId counts as not logged in, so the user is sent to
						// Login instead of the coupon page.
						if (openid.equals("")) {
							Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
									.show();
							Intent loginintent = new Intent();
							loginintent.setClass(getActivity(),
									Login.class);
							startActivity(loginintent);
							
						} else {

							Intent yhq = new Intent();
							yhq.putExtra("wzincode", x.getId());
							yhq.putExtra("title", x.getTitle());
							yhq.putExtra("ggid",
									x.getAdID());
							yhq.setClass(getActivity(), LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					case 19://外部浏览器打开外部链接
						// ACTION_VIEW with the raw URL lets the system choose an app to open it.
						// Type 20 keeps the page inside OuterUrlHtml instead.
						Intent intentWB = new Intent();
                        intentWB.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(x.getOutUrl());
                        intentWB.setData(content_url);
                        startActivity(intentWB);
						
						break;
					case 20://移动端自定义webveiw
						// The same URL field as type 19, but opened in the app's own web screen.
						Intent intentoutHtml = new Intent(getActivity(),
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url", x.getOutUrl());
						startActivity(intentoutHtml);
						break;
						
					default:
						break;

					}// 进入广告详情
			    }

			}
		});
	}

	/**
	 * 滑动变化
	 * 
	 * @param ttt
	 */
	private void mytrans(int ttt) {
		// 清除views
		if (views.size() > 0) {
			// Makes one ImageView page for each ad, takes the first ttt children of layout_points
			// as dots, enables dot 0, binds each page's tap and loads the icons. views is cleared
			// first so that pages do not pile up over reloads.
			views.clear();
		}

		// Each page fills the pager, and FIT_XY stretches the image to that size.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// ttt is the number of ads, so views ends up the same length as adversiBeanLists.
		for (int i = 0; i < ttt; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}

		// Errors while wiring the dots are caught here, so if a dot is missing, the dots after it
		// stay unwired.
		try {
			LinearLayout layout = (LinearLayout) view2
					.findViewById(R.id.layout_points);
			// A new array each time, so dots from an earlier list with more ads are not kept.
			points = new ImageView[ttt];

			for (int i = 0; i < ttt; i++) {
				points[i] = (ImageView) layout.getChildAt(i);

				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(false);
				// The tag holds the dot's index.
				points[i].setTag(i);
				points[i].setOnClickListener(this);
			}
		} catch (Exception E) {
		}

		// Restarting at 0 matches handlerAD and setCurrentPoint, which compare against this index.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		// Each page gets a listener that reads its ad by index when tapped.
		for (int i = 0; i < ttt; i++) {
			setonClickViewpage(i);
		}
		
		// showIMG reads adversiBeanLists itself, so the list passed in must be that same list.
		showIMG(adversiBeanLists);	

	}

	/**
	 * Loads each ad's icon into the page at the same index with ConsValues.optionsAD. views must
	 * be at least as long as the list, which mytrans ensures.
	 */
	private void showIMG(List<AdversiBean> x) {
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {

				// The icon is read from adversiBeanLists, not from x.
				loader.displayImage(ConsValues.PICURL
						+ adversiBeanLists.get(i).getIcon(), views.get(i),
						ConsValues.optionsAD);

			}
		}

	}

	/**
	 * 设置各控件的监听事件
	 */
	private void setListener() {

		// setListener runs from onCreateView, each onResume and each pull-to-refresh. Every set
		// call replaces the earlier listener instead of adding one.
		rlmoreLocalbuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						ShopZProductLocalBTypeActivity.class);
				startActivity(intent);

			}
		});
		// Opens the load-more list with the title "热门推荐".
		textLoadMoreProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(),
						ShopZProductLoadMoreListActivity.class);
				intent.putExtra("title", "热门推荐");
				startActivity(intent);
			}
		});

		// Setting the adapter again makes the pager rebuild its pages from views.
		pager.setAdapter(myPageAdapter);
		// 设置pageviewer页面监听事件
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Keeps the dots in step when the user swipes the banner by hand.
			public void onPageSelected(int i) {

				setCurrentPoint(i);

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 重写方法，监听动画的情况
			public void onPageScrollStateChanged(int state) {
				// The settling state is ignored.
				switch (state) {
				// On idle after a drag, the timer starts again with a new 3000 ms delay, so the
				// banner waits a full period after the user lets go.
				case ViewPager.SCROLL_STATE_IDLE:
					// Only a drag sets isAutoPlay false, so idle states caused by handlerAD's own
					// page changes do not restart the timer.
					if (!isAutoPlay) {

						isAutoPlay = true;
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							// 每3秒变换一次
							timer.schedule(myTimeTask, 3000, 3000);
						} else {
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							// 每3秒变换一次
							timer.schedule(myTimeTask, 3000, 3000);
						}

					}
					break;
				// A drag stops the timer and its task so the banner does not flip under the user's
				// finger.
				case ViewPager.SCROLL_STATE_DRAGGING:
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

				}

			}

		});
		// These tiles route through this fragment's onClick by view id.
		layout.setOnClickListener(this);
		noticelayout.setOnClickListener(this);
		layout_lycs.setOnClickListener(this);
		layout_baoxiu.setOnClickListener(this);
		layout_ershouche.setOnClickListener(this);
		layout_ershoufang.setOnClickListener(this);
		wodedd.setOnClickListener(this);
		zixunlayout.setOnClickListener(this);
		layout_conmunity.setOnClickListener(this);

		// Login here is judged by the stored openId, not by MyApp.currentUser.
		layoutGwc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SharedPreferences mSharedPreferences = getActivity()
						.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				// 判断是否已经登录
				String openid = mSharedPreferences.getString("openId", "");
				
				// An empty openId sends the user to Login instead of the cart.
				if (openid.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
				} else {
					Intent intentgwc = new Intent(getActivity(),ShoppingCartActivity.class);
					startActivity(intentgwc);
				}

			}
		});

		// 推荐商品
		payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is read when the tap happens, so it matches the product now at that
				// grid position.
				ProductBean pb = productbeans.get(position);
				Intent i=new Intent();
				Bundle b=new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode()+"");
				// The whole ProductBean goes to ShopdetailActivity as the serializable "bean"
				// extra.
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}

		});
	}

    /**
     * Binds the home views and wires most taps. view2 must be inflated before initIndexCJ and
     * initZztImagePoint run, since both look views up in it. The method also starts a background
     * thread that posts the ticker message every three seconds.
     */
    private void initView() {
        // SystemClock.sleep ignores interrupts. The loop checks isRunning only between sleeps, so
        // it can post one more message after onDestroy.
        new Thread() {
            public void run() {
                // 每隔 3 秒通知一次 handler
                while (isRunning) {
                    // Three seconds between ticker messages.
                    SystemClock.sleep(3000);
                    handlerss.sendEmptyMessage(199);
                }
            }
        }.start();
        // The image options must exist before any image load below uses them.
        initloadimg(getActivity());

        layoutGwc = (RelativeLayout) view.findViewById(R.id.btn_mygwc_lay);

        // The cart badge stays hidden until getSumGwc gets a count greater than zero.
        textViewDiandian = (TextView) view.findViewById(R.id.diandian);
        textViewDiandian.setVisibility(View.GONE);
        mytoplayout = (LinearLayout) view.findViewById(R.id.mytoplayout);

        contents = (LinearLayout) view.findViewById(R.id.contents);
        // common_pull holds the back-to-top button and the scroll view that view2 goes into.
        view1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_pull, null);

        backtotop = (ImageButton) view1.findViewById(R.id.backtotop);
        // Jumps to the top and hides the button; onScrollStopped shows it again once the view is
        // away from the top.
        backtotop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myscrollview.scrollTo(0, 0);
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }
            }
        });
        // view1 is added to contents before view2 is put into its scroll view.
        contents.addView(view1);

        // home_layout_new holds every section, and nearly all lookups below search it.
        view2 = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_layout_new, null);

        layout_hot_activity = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity);
        layout_hot_activity_1v2 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v2);
        layout_hot_activity_1v3 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v3);
        layout_hot_activity_1v4 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v4);
        viewPager_bendishangjia = (MyViewPager) view2
                .findViewById(R.id.viewPager_bendishangjia);
        // Allows swiping on the local-business carousel.
        viewPager_bendishangjia.setScollable(true);
        layout_bendishangjia_point = (LinearLayout) view2
                .findViewById(R.id.layout_bendishangjia_point);
        layout_bendi = (LinearLayout) view2.findViewById(R.id.layout_bendi);

        // Starts the carousel list empty before any response arrives.
        imgViews.clear();
        // Needs view2 for the nine lottery dots and marks the first one.
        initIndexCJ();
        initZztImagePoint();
        rlmoreLocalbuss = (RelativeLayout) view2.findViewById(R.id.more_local_buss);

        imgViewNotice = (ImageView) view2.findViewById(R.id.my_asyn_notice);
        imgViewCar = (ImageView) view2.findViewById(R.id.my_asyn_car);
        imgViewPayment = (ImageView) view2.findViewById(R.id.my_asyn_payment);
        imgViewDecorate = (ImageView) view2.findViewById(R.id.my_asyn_decorate);
        imgViewHouse = (ImageView) view2.findViewById(R.id.my_asyn_house);
        imgViewillegal = (ImageView) view2.findViewById(R.id.my_asyn_illegal);
        imgViewdd = (ImageView) view2.findViewById(R.id.my_asyn_wodedd);
        imgViewSupermarket = (ImageView) view2
                .findViewById(R.id.my_asyn_supermarket);
        imgViewCommunity = (ImageView) view2.findViewById(R.id.my_asyn_community);
        msname = (TextView) view2.findViewById(R.id.msname);
        imgViewRepair = (ImageView) view2.findViewById(R.id.my_asyn_repair);
        qshh = (TextView) view2.findViewById(R.id.qshh);
        msgd = (TextView) view2.findViewById(R.id.msgd);
        mslayout = (LinearLayout) view2.findViewById(R.id.mslayout);
        miaoshalayout = (LinearLayout) view2.findViewById(R.id.miaoshalayout);

        msshi = (TextView) view2.findViewById(R.id.msshi);
        msmiao = (TextView) view2.findViewById(R.id.msmiao);
        msfen = (TextView) view2.findViewById(R.id.msfen);

        dahd = (ImageView) view2.findViewById(R.id.dahd);
        // The tag is the first HuoDongBean set by getbbxhd. A null tag means nothing is loaded,
        // and the tap is ignored.
        dahd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to HuoDongBean matches what getbbxhd stores.
                HuoDongBean hdb = (HuoDongBean) v.getTag();
                if (hdb != null) {
                    Intent i = new Intent();
                    i.putExtra("activityid", hdb.getActivityId());
                    i.putExtra("title", hdb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        kbchoujiang = (RelativeLayout) view2.findViewById(R.id.kbchoujiang);
        kbhd = (ImageView) view2.findViewById(R.id.kbhd);
        // The tag is an HdBean set by getcjhd when no lottery exists.
        kbhd.setOnClickListener(new OnClickListener() {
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

        textViewMytemp_bg = (TextView) view2.findViewById(R.id.my_temp_bg);
        my_temp_jianxi = (TextView) view2.findViewById(R.id.my_temp_jianxi);
        textLoadMoreProduct = (TextView) view2
                .findViewById(R.id.loadmore_product);
        // Hidden until the bottom of the scroll is reached and a page starts loading.
        textLoadMoreProduct.setVisibility(View.GONE);

        // The five countdown rows: three on the left for slots 1 to 3 and two on the right for
        // slots 4 and 5.
        timeLay = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one);
        timeLaySecond = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_second);
        timeLayThird = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_third);
        timeLayFour = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one_rightup);
        timeLayFive = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one_rightdown);

        remenhuodong_layout = (LinearLayout) view2.findViewById(R.id.id_remenhuodong_lay);
        remenhuodong_img = (LinearLayout) view2.findViewById(R.id.id_remenhuodong_img);
        huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);
        hddjs1 = (TextView) view2.findViewById(R.id.hddjs1);
        hddjs2 = (TextView) view2.findViewById(R.id.hddjs2);
        hddjs3 = (TextView) view2.findViewById(R.id.hddjs3);
        hddjs4 = (TextView) view2.findViewById(R.id.hddjs4);
        hddjs5 = (TextView) view2.findViewById(R.id.hddjs5);

        // 活动时间相关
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

        fourmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s_up);
        fourmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s_up);
        fourmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s_up);
        fourmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s_up);
        fourmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s_up);
        fourmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s_up);

        fivemHours_s = (TextView) view2.findViewById(R.id.id_houres_s_down);
        fivemHours_g = (TextView) view2.findViewById(R.id.id_houres_g_down);
        fivemMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_down);
        fivemMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_down);
        fivemSecond_s = (TextView) view2.findViewById(R.id.id_second_s_down);
        fivemSecond_g = (TextView) view2.findViewById(R.id.id_second_g_down);

        bobao = (AutoVerticalScrollTextView) view2.findViewById(R.id.bobao);
        gundong = (WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
        // mListViews and oldListViews start empty; showshoujiang fills both.
        mListViews = new ArrayList<View>();
        oldListViews = new ArrayList<View>();
        relativeLayoutAD = (RelativeLayout) view2
                .findViewById(R.id.layout_jingxuan);
        jifenLayout = (LinearLayout) view2
                .findViewById(R.id.iteambackground11);
        bendishangjia_layout = (LinearLayout) view2.findViewById(R.id.id_bendishangjia_lay);
        bendishangjia_img = (LinearLayout) view2.findViewById(R.id.id_bendishangjia_img);

        // The scroll view comes from view1, and view2 is added to it as child index 1.
        myscrollview = (ElasticScrollView) view1
                .findViewById(R.id.myscrollview);
        // This puts all home sections inside the pull-to-refresh scroll view.
        myscrollview.addChild(view2, 1);

        /** 下拉刷新 */
        myscrollview
                .setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

                    // A pull reloads every section and rebinds the listeners. The spinner ends
                    // only when getLocalBusinesses' request returns, whether it succeeds or fails.
                    @Override
                    public void onRefresh() {
                        // doreload resets mPage, so the product list starts again from page 1.
                        doreload();
                        setListener();
                    }

                    // The top bar is hidden while pulling and shown again when the pull ends.
                    @Override
                    public void onpull() {
                        mytoplayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onpullfinish() {
                        mytoplayout.setVisibility(View.VISIBLE);
                    }
                });

        // The display size is read once; all tile sizes below derive from width.
        WindowManager wm = getActivity().getWindowManager();
        // Example: with width 1080, cgypic1 is 540 × 540 and cgypic3 is 540 × 270.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // 初始化图片加载参数

        loader = ImageLoader.getInstance();
        // getInstance returns the library's single shared loader, so loader and loaderAsync are
        // the same object.
        loaderAsync = ImageLoader.getInstance();
        pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
        relativeLayoutAD = (RelativeLayout) view2
                .findViewById(R.id.layout_jingxuan);

        jiazhuang = (LinearLayout) view2.findViewById(R.id.jiazhuang);
        // jiazhuang and btn_call route through this fragment's onClick.
        jiazhuang.setOnClickListener(this);
        // btn_call lives in the outer layout, not in view2.
        btn_call = (LinearLayout) view.findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);

        kf = (LinearLayout) view.findViewById(R.id.btn_kf);
        // Opens a customer-service chat for a logged-in user, using the stored openId as the login
        // check.
        kf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String openId = getActivity().getSharedPreferences(
                        "moguyunuserinfo", getActivity().MODE_PRIVATE).getString(
                        "openId", "");
                // An empty openId shows a toast and goes no further.
                if (openId.equals("")) {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The first account in the list is used, and an automatic message is sent to
                    // that same account.
                    if (kefus.size() > 0) {
                        SessionHelper.startP2PSession(getActivity(),
                                kefus.get(0).getAccId());
                        MyApp.autoMessage(kefus.get(0).getAccId());
                    } else {
                        Toast.makeText(getActivity(), "客服信息加载中,请稍后重试",
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // 公告通知
        noticelayout = (LinearLayout) view2
                .findViewById(R.id.id_notice_layout);
        // 查询缴费
        layout = (LinearLayout) view2.findViewById(R.id.id_payment_layout);
        // 乐赢超市
        layout_lycs = (LinearLayout) view2.findViewById(R.id.leyingcs);
        // 报修申请
        layout_baoxiu = (LinearLayout) view2.findViewById(R.id.baoxiu);
        // 二手车
        layout_ershouche = (LinearLayout) view2.findViewById(R.id.ershouche);
        // 二手房
        layout_ershoufang = (LinearLayout) view2.findViewById(R.id.ershoufang);

        // 小区周边
        layout_conmunity = (LinearLayout) view2
                .findViewById(R.id.layout_conmunity);

        // 我的订单
        wodedd = (LinearLayout) view2.findViewById(R.id.wodedd);

        // 咨询及投诉
        zixunlayout = (LinearLayout) view2.findViewById(R.id.zixunlayout);
        pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
        // 开门红抽奖相关
        cgypic1 = (LinearLayout) view2.findViewById(R.id.cgypic1);
        cgypic2 = (LinearLayout) view2.findViewById(R.id.cgypic2);
        cgypic3 = (LinearLayout) view2.findViewById(R.id.cgypic3);
        hdtp4 = (ImageView) view2.findViewById(R.id.new_add_imgone);
        hdtp5 = (ImageView) view2.findViewById(R.id.new_add_imgsecond);
        // Lottery tiles: cgypic1 and cgypic2 are square at half width, and cgypic3 is half width
        // by a quarter width in height.
        android.widget.LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) cgypic1
                .getLayoutParams();
        lp11.width = width / 2;
        lp11.height = width / 2;
        cgypic1.setLayoutParams(lp11);

        android.widget.LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) cgypic2
                .getLayoutParams();
        lp22.width = width / 2;
        lp22.height = width / 2;
        cgypic2.setLayoutParams(lp22);

        android.widget.LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) cgypic3
                .getLayoutParams();
        lp33.width = width / 2;
        lp33.height = width / 4;
        cgypic3.setLayoutParams(lp33);
        // Hidden until needed; showhdRight may set its tag.
        cgypic3.setVisibility(View.GONE);
        // Opens the lottery screen with no activity id, after the stored-openId login check.
        cgypic1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity().getSharedPreferences("moguyunuserinfo",
                        getActivity().MODE_PRIVATE).getString("openId", "")
                        .equals("")) {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
                            .show();
                    Intent i = new Intent();
                    i.setClass(getActivity(), Login.class);
                    startActivity(i);
                } else {
                    Intent intentzixun = new Intent(getActivity(),
                            ChoujiangActivity.class);
                    startActivity(intentzixun);
                }
            }
        });

        // 开门红 其他活动
        cgypic3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of null, as showhdRight sets when there is only one activity, makes the
                // tap do nothing.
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
        // 开门红 其他活动
        cgypic2.setOnClickListener(new OnClickListener() {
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
        hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
        hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
        hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);

        hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
        hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
        hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);

        // Sizes for the hot-activity tiles, taken from the same half and quarter widths.
        android.widget.LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) hdpic1
                .getLayoutParams();
        lp1.width = width / 2;
        lp1.height = width / 2;
        hdpic1.setLayoutParams(lp1);

        android.widget.LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) hdpic2
                .getLayoutParams();
        lp2.width = width / 2;
        lp2.height = width / 4;
        hdpic2.setLayoutParams(lp2);

        android.widget.LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) hdpic3
                .getLayoutParams();
        lp3.width = width / 2;
        lp3.height = width / 4;
        hdpic3.setLayoutParams(lp3);
        // 附近商家
        sjpic1 = (LinearLayout) view2.findViewById(R.id.sjpic1);
        sjpic2 = (LinearLayout) view2.findViewById(R.id.sjpic2);
        sjpic3 = (LinearLayout) view2.findViewById(R.id.sjpic3);
        sjtp1 = (ImageView) view2.findViewById(R.id.sjtp1);
        sjtp2 = (ImageView) view2.findViewById(R.id.sjtp2);
        sjtp3 = (ImageView) view2.findViewById(R.id.sjtp3);
        // The local-business tiles use the same sizes as the hot-activity tiles.
        android.widget.LinearLayout.LayoutParams sjlp1 = (LinearLayout.LayoutParams) sjpic1
                .getLayoutParams();
        sjlp1.width = width / 2;
        sjlp1.height = width / 2;
        sjpic1.setLayoutParams(sjlp1);

        android.widget.LinearLayout.LayoutParams sjlp2 = (LinearLayout.LayoutParams) sjpic2
                .getLayoutParams();
        sjlp2.width = width / 2;
        sjlp2.height = width / 4;
        sjpic2.setLayoutParams(sjlp2);

        android.widget.LinearLayout.LayoutParams sjlp3 = (LinearLayout.LayoutParams) sjpic3
                .getLayoutParams();
        sjlp3.width = width / 2;
        sjlp3.height = width / 4;
        sjpic3.setLayoutParams(sjlp3);

        // 附近商家1
        sjpic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is a LoacalBussniss set by showbdsj. A tile without one ignores taps.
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
        // 附近商家2
        sjpic2.setOnClickListener(new OnClickListener() {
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
        // 附近商家3
        sjpic3.setOnClickListener(new OnClickListener() {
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
        // 活动 活动1
        hdpic1.setOnClickListener(new OnClickListener() {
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
        // 活动 活动2
        hdpic2.setOnClickListener(new OnClickListener() {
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
        // 活动 活动3
        hdpic3.setOnClickListener(new OnClickListener() {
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

        // 查找搜索框添加点击跳转事件
        search = (EditText) view.findViewById(R.id.id_edit_serch);
        // A tap on the search box opens either the search screen or the scanner, depending on
        // where it lands.
        search.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. Without one the
                // touch is passed on untouched.
                Drawable drawable = search.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                // On release, the scanner zone is the width minus the right padding minus 1.5 icon
                // widths. Example: width 600, padding 20, icon 40 gives x > 520.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点在右侧图标附近时打开扫一扫，否则进入搜索页
                    if (event.getX() > search.getWidth()
                            - search.getPaddingRight()
                            - drawable.getIntrinsicWidth() * 1.5) {
                        // CLEAR_TOP ends any activities above an existing scanner in the task. The
                        // result comes back through onActivityResult.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1; the result is read by onActivityResult.
                        startActivityForResult(intent, 1);
                    } else {
                        // The outer check already guarantees ACTION_UP here.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent i = new Intent();
                            i.putExtra("type", 3);
                            i.setClass(getActivity(), ShopSearchActivity.class);
                            startActivity(i);
                        }
                    }

                }
                // Returning false lets the EditText handle the event as well.
                return false;
            }
        });

        // A scroll offset of 0 gives scale 0, so the top bar starts fully transparent.
        float scale = (float) 0 / MyApp.dp2px(mContext, 251);
        newAlpha = 255 * scale;
        if (newAlpha > 255) {
            newAlpha = 255;
        }

        // mutate() gives this view its own copy of the drawable's state, so the alpha change does
        // not reach other views that use the same background resource.
        mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
        // The search box background is fixed at alpha 150.
        search.getBackground().mutate().setAlpha(150);
        // Scroll events set the bar's alpha, the back-to-top button and the loading of more
        // products.
        myscrollview.setScrollViewListener(new ScrollViewListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScrollChanged(ElasticScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                // 随滚动距离逐渐加深顶部栏背景
                float scale = (float) y / MyApp.dp2px(mContext, 251);
                // Example: if 251 dp is 753 px, an offset of 376 gives an alpha of about 127; from
                // 753 px down the bar is opaque.
                newAlpha = scale * 255;
                if (newAlpha > 255) {
                    newAlpha = 255;
                }
                mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
                // The button is hidden while scrolling and comes back in onScrollStopped.
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStopped() {
                // At the top the button is hidden. At the bottom the loading text is shown and the
                // next page is requested unless one is already loading.
                if (myscrollview.isAtTop()) {
                    if (backtotop.getVisibility() == View.VISIBLE) {
                        backtotop.setVisibility(View.GONE);
                    }
                } else if (myscrollview.isAtBottom()) {
                    // getrecommendproduct hides this text again in both of its callbacks.
                    textLoadMoreProduct.setVisibility(View.VISIBLE);
                    // The flag stops a second request for the same page while one is in flight.
                    if (!isloadingsssss) {
                        getrecommendproduct();
                        // Keeps the view at the bottom so the loading text stays visible.
                        myscrollview.scrolltoBottom();
                    }
                }
                // Away from the top, the back-to-top button is shown once scrolling stops.
                if (!myscrollview.isAtTop()) {
                    if (backtotop.getVisibility() == View.GONE) {
                        backtotop.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScrolling() {
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }
            }
        });
        // onCreateView sets the adapter on this grid, so the lookup must happen here first.
        payGridView2 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView12);

        // Not focusable, so a tap does not open the keyboard; the touch listener opens search or
        // the scanner instead.
        search.setFocusable(false);

        // The cache must exist before getDataImage's first success writes to it.
        cacheData = CacheData.get(getActivity(), "zgbcache");

       /* 拨报点击事件*/
        bobao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item now on screen, at the same number % size index that handlerss
                // shows.
                if (bbs.size() > 0) {
                    Intent i = new Intent();
                    i.setClass(mContext, BoBaoActivity.class);
                    i.putExtra("id",
                            bbs.get(number % bbs.size()).getNewsId());
                    i.putExtra("title", bbs.get(number % bbs.size()).getTheme());
                    startActivity(i);

                }
            }
        });
    }


	/**
	 * view2 must already be inflated. Each call replaces the list with this view's nine dots.
	 */
	private void initIndexCJ() {
		// All nine dots are looked up in view2 by id.
		ivIndex01 = (ImageView) view2.findViewById(R.id.cj_index01);
		ivIndex02 = (ImageView) view2.findViewById(R.id.cj_index02);
		ivIndex03 = (ImageView) view2.findViewById(R.id.cj_index03);
		ivIndex04 = (ImageView) view2.findViewById(R.id.cj_index04);
		ivIndex05 = (ImageView) view2.findViewById(R.id.cj_index05);
		ivIndex06 = (ImageView) view2.findViewById(R.id.cj_index06);
		ivIndex07 = (ImageView) view2.findViewById(R.id.cj_index07);
		ivIndex08 = (ImageView) view2.findViewById(R.id.cj_index08);
		ivIndex09 = (ImageView) view2.findViewById(R.id.cj_index09);
		// The list is cleared before adding, so repeat calls keep exactly nine entries.
		imageViewsIndexCJ.clear();
		imageViewsIndexCJ.add(ivIndex01);
		imageViewsIndexCJ.add(ivIndex02);
		imageViewsIndexCJ.add(ivIndex03);
		imageViewsIndexCJ.add(ivIndex04);
		imageViewsIndexCJ.add(ivIndex05);
		imageViewsIndexCJ.add(ivIndex06);
		imageViewsIndexCJ.add(ivIndex07);
		imageViewsIndexCJ.add(ivIndex08);
		imageViewsIndexCJ.add(ivIndex09);
		// Starts with the first dot selected.
		indexDefault(0);

	}

	// 将所有圆点置为未选中，再选中指定位置
	private void indexDefault(int indexCJ) {
		// No dot is marked when indexCJ is past the nine dots.
		for (int i = 0; i < imageViewsIndexCJ.size(); i++) {
			// Every dot is reset before one is marked, so at most one dot shows as selected.
			imageViewsIndexCJ.get(i).setImageResource(R.drawable.point_false);
		}
		// An index past the nine dots leaves them all unselected.
		if (indexCJ < imageViewsIndexCJ.size()) {
			imageViewsIndexCJ.get(indexCJ).setImageResource(R.drawable.point_true);
		}
	}
	
	/**
	 * 设置当前索引圆点
	 */
	public void setCurrentPoint(int index) {
		// Ignores out-of-range pages and the page that is already marked. Example: with temp 3,
		// index 3 or -1 returns early.
		if (index > temp-1 || index < 0 || currentIndex == index) {
			return;
		}
		// The new dot is enabled before the old one is disabled; when they differ, the order does
		// not matter.
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}
	
	@Override
	public void onClick(View v) {
		// Routes taps on the entry tiles by view id. The notice and repair tiles need
		// MyApp.currentUser with a non-empty openId and offer Login through a dialog. The payment,
		// coupon and order tiles check the stored openId. The points shop checks only currentUser.
		MainActivity ma = (MainActivity) getActivity();
		switch (v.getId()) {
		// Opens the product categories with an empty flag extra.
		case R.id.btn_call:
			Intent intentlycs = new Intent(getActivity(), ProductClassificationActivity.class);
			intentlycs.putExtra("flag", "");
			startActivity(intentlycs);
			break;

		// Without a logged-in user a dialog appears, and confirming opens Login for a result.
		case R.id.id_notice_layout:
			// A user with a null or empty openId counts as logged out.
			if(MyApp.currentUser != null && MyApp.currentUser.getOpenID() !=null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intentNotice = new Intent(getActivity(),MessageActivity.class);
				startActivity(intentNotice);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setMessage("请先登录");

				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),Login.class);
						// Login is opened for a result, so its return also passes through
						// onActivityResult.
						startActivityForResult(intent, 1);
					}
				});
				alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
			}
			break;
		case R.id.baoxiu:
			if(MyApp.currentUser != null && MyApp.currentUser.getOpenID() !=null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intent = new Intent(getActivity(), Baoxiu_RoomsActivity.class);
				startActivity(intent);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setMessage("请先登录");

				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),Login.class);
						startActivityForResult(intent, 1);
					}
				});
				alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
			}
			break;
		// Opens the rooms screen with flagTiaozhuan true, after the stored-openId check.
		case R.id.id_payment_layout:
			// Reads the stored user preferences; an empty openId means logged out.
			SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid =mSharedPreferences.getString("openId", "");
			if(openid.equals(""))
			{
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				// return leaves onClick before the switch's later cases.
				return;
			}
			Intent inentMycommunity = new Intent(getActivity(),RoomsActivity.class);
			// flagTiaozhuan true is passed to RoomsActivity.
			inentMycommunity.putExtra("flagTiaozhuan", true);
			startActivity(inentMycommunity);
			break;

		case R.id.layout_conmunity:
			SharedPreferences mSharedPreferencesss = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openids =mSharedPreferencesss.getString("openId", "");
			if(openids.equals(""))
			{
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intent1 = new Intent(getActivity(),ZCouponListActivity.class);
			startActivity(intent1);
			break;


		// The supermarket tile is handed to the host activity.
		case R.id.leyingcs:
			// ma is the host activity cast to MainActivity at the top of this method.
			ma.gotomarket();
			break;


		case R.id.jiazhuang:
		{
			// intent1 was declared in the layout_conmunity case. All cases of a switch share one
			// scope in Java, so it is reused here without redeclaring.
			intent1 = new Intent();
			intent1.setClass(getActivity(), RechargeActivity_new.class);
			startActivity(intent1);
			break;
		}


		case R.id.ershoufang:
			Intent intentershoufang = new Intent(getActivity(), BianMinActivity.class);
			startActivity(intentershoufang);
			break;
		case R.id.ershouche:
			Intent i1 = new Intent();
			i1.setClass(getActivity(), MovieActivity.class);
			startActivity(i1);

			break;

		case R.id.zixunlayout:

			// The points shop checks only that a user object exists.
			if(MyApp.currentUser == null)
			{
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intentershouche = new Intent(getActivity(), JifenShop.class);
			startActivity(intentershouche);
			break;

		case R.id.wodedd:
			SharedPreferences mSharedPreferencesdd = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openiddd =mSharedPreferencesdd.getString("openId", "");
			if(openiddd.equals(""))
			{
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intentDaiWanCheng = new Intent(getActivity(),ShopZOrderMainActivity.class);
			startActivity(intentDaiWanCheng);

			break;
		
		default:
			break;
		}

	}
	
	/**
	 * Handles results from the scanner and from Login screens opened for a result. The request
	 * code is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored.
		if (data != null) {
			String result = data.getStringExtra("result");
			// A result beginning with "CARD" binds a coupon card; anything else is treated as a
			// product barcode.
			if (result.startsWith("CARD")) {
				Log.e("CARD", result);
				Intent i=new Intent();
				i.putExtra("result", result);
				i.setClass(getActivity(), BindcouponActivity.class);
				startActivity(i);
			}else {
				// The scanned code is looked up as a product.
				getSysdatas(result);
			}
		}
		// The superclass is called after the result has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up a scanned barcode and opens its product detail. A loading dialog is shown first and
	 * closed on the empty-body, error-status, parse-error and network-failure paths. Status 0
	 * turns obj into a ProductBean with Gson. Status 900 finishes the host activity and opens
	 * Login.
	 */
	private void  getSysdatas(String code){
		// The dialog must be closed on every path, which the callbacks below do.
		MyApp. showDialog(getActivity());
		SharedPreferences mSharedPreferencess = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferencess.getString("openId", "");
		// The barcode goes as an encoded parameter and openId is appended as it is, e.g. code 123
		// gives "...&openId=<stored id>&barCode=123". With no login the openId is empty.
		String  URLpath ="store/menu.do?action=queryProductByBarCode&openId="+openid;
		RequestParams params = new RequestParams();
		// RequestParams encodes the barcode, so codes with special characters survive in the
		// query.
		params.put("barCode", code);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				// An empty body counts as a connection failure.
				if(response.equals("")){
					if (getActivity()!=null){
						ToastUtil.show(getActivity(), "连接服务器失败");
					}
					MyApp. closeDialog();
				}else {
					try {
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(response);
						// Status 0 carries the product as obj.
						if(jsonObject.getInt("status") == 0){
							JSONObject job = jsonObject.getJSONObject("obj");
							Intent i=new Intent();
							Bundle b=new Bundle();//存入数据
							// Gson maps obj's keys onto ProductBean's fields by name.
							ProductBean pb=gson.fromJson(job.toString(), ProductBean.class);
							b.putSerializable("bean", pb);
							i.putExtras(b);
							if (getActivity() != null) {
								i.setClass(getActivity(), ShopdetailActivity.class);
								startActivity(i);
							}
						}else if(jsonObject.getInt("status") == 900){
							// Status 900 ends the host activity and goes to Login.
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else {

							// Any other status means the product is not available; the dialog is
							// closed before returning.
							ToastUtil.show(getActivity(), "很抱歉，我们将及时为您补货！");
							MyApp. closeDialog();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (getActivity()!=null){

							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
					// Reached after status 0 and 900 and after a parse error, so the dialog closes
					// on each of these.
					MyApp. closeDialog();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A network failure only closes the dialog.
				MyApp. closeDialog();
			}
		});
	}
	
	/**
	 * Starts every home section request. They run in parallel and each fills its own section when
	 * it returns, so the order here is not the order in which they finish.
	 */
	public void doreload()
	{
		getDataImage();
		getNewIMG();
		flagIsalive = true;
		getHuodong();
		
		//获取本地业务
		getLocalBusinesses();
		// Reset before getrecommendproduct so that page 1 is requested and replaces the old list.
		mPage=1;
		//获取推荐商品
		getrecommendproduct();
		getkf("1");
		getbb();
		getbbxhd();
		getcjhd();
		getmshd();
		getTheme();
		getHotActivityList();
	}

	/**
	 * Gson target for the open-screen ad, so the field names must match the JSON keys. type 1
	 * opens a news page by activityLeId and type 2 a coupon list by openScreenId.
	 */
	private class OpenAdvertisement{
		public String activityLeId;
		public String openScreenId;
		public String picIcon;
		public int type;
	}
	/**
	 * Shows a full-screen popup with the open-screen image when the response has status 0 and a
	 * picIcon. Tapping the image opens the type 1 or type 2 target and closes the popup; the close
	 * icon only dismisses it. Failures and parse errors are ignored.
	 */
	private void getAdvertisement() {
		String URLpath = "openscreen.do?action=queryOpenScreenAd";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				Gson gson = new Gson();
				try {
					JSONObject object = new JSONObject(res);
					if(object.getInt("status") == 0){
						final OpenAdvertisement ad  = gson.fromJson(object.getJSONObject("obj").toString(), OpenAdvertisement.class);
						// A null picIcon means no ad, so nothing is shown.
						if (ad != null && ad.picIcon != null){
							Window window = getActivity().getWindow();
							DisplayMetrics displayMetrics = new DisplayMetrics();
							WindowManager windowManager = window.getWindowManager();
							windowManager.getDefaultDisplay().getMetrics(displayMetrics);
							// Inflating against the decor view with attachToRoot false gives
							// layout params for that parent without adding the view to it.
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_open_advertisement, (ViewGroup) getActivity().getWindow().getDecorView(), false);
							view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
							ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
							ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
							ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
							// The image is 60% of the screen width, e.g. 648 px on a 1080 px
							// screen, and keeps its height ratio through WRAP_CONTENT.
							layoutParams.width = (int) (displayMetrics.widthPixels * 0.6);
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							iv_icon.setLayoutParams(layoutParams);
							loader.displayImage(ConsValues.PICURL + ad.picIcon, iv_icon);
							// The popup covers the whole screen, so the page behind it cannot be
							// tapped while it is shown.
							final BasePopupWindow pop = new BasePopupWindow(view,displayMetrics.widthPixels,displayMetrics.heightPixels);
							pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});
							iv_close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pop.dismiss();
								}
							});
							iv_icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Types other than 1 and 2 leave the popup open when the image
									// is tapped.
									if (ad.type == 1) {
										Intent i = new Intent();
										i.setClass(getActivity(), BoBaoActivity.class);
										i.putExtra("id", ad.activityLeId);
										startActivity(i);
										pop.dismiss();
									}else if(ad.type == 2){//转入优惠券
										Intent intent = new Intent(getActivity(),CouponsListActivity.class);
										intent.putExtra("id", ad.openScreenId);
										startActivity(intent);
										pop.dismiss();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Loads three hot-activity blocks (oneVtwo, oneVthree, oneVfour). A block is shown when its
	 * isShow is "0", and the whole section hides when no block is shown. A missing key throws, the
	 * exception is only printed, and the section stays as it was.
	 */
	private void  getHotActivityList(){
		String URLpath = "store/activity.do?action=queryActivityMainPage";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				try {
					JSONObject object = new JSONObject(res);
					int status = object.getInt("status");
					if (status == 0){
						Gson gson = new Gson();
						JSONObject obj1 = object.getJSONObject("oneVtwo");
						List<HdBean> hd1 = gson.fromJson(obj1.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						// "0" means the block is shown; any other value hides it.
						boolean b1 = obj1.getString("isShow").equals("0");
						updateHotActivity(1,b1,hd1);
						JSONObject obj2 = object.getJSONObject("oneVthree");
						List<HdBean> hd2 = gson.fromJson(obj2.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						boolean b2 = obj2.getString("isShow").equals("0");
						updateHotActivity(2,b2,hd2);
						JSONObject obj3 = object.getJSONObject("oneVfour");
						List<HdBean> hd3 = gson.fromJson(obj3.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						boolean b3 = obj3.getString("isShow").equals("0");
						updateHotActivity(3,b3,hd3);
						// The section hides only when all three blocks are hidden.
						if (!b1 && !b2 && !b3){
							remenhuodong_layout.setVisibility(View.GONE);
						}else {
							remenhuodong_layout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Shows or hides one block. When shown, its container is emptied before the overload fills it,
	 * so reloads do not duplicate rows. A null list hides the block.
	 */
	protected void updateHotActivity(int position,boolean show, List<HdBean> hd) {
		if (position == 1){
			if (show && hd != null ){
				layout_hot_activity_1v2.setVisibility(View.VISIBLE);
				// The overload adds one row for each group of beans, so old rows must go first.
				layout_hot_activity_1v2.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v2);
			}else {
				layout_hot_activity_1v2.setVisibility(View.GONE);
			}
		}else if (position == 2){
			if (show && hd != null ){
				layout_hot_activity_1v3.setVisibility(View.VISIBLE);
				layout_hot_activity_1v3.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v3);
			}else {
				layout_hot_activity_1v3.setVisibility(View.GONE);
			}

		}else if (position == 3){
			if (show && hd != null ){
				layout_hot_activity_1v4.setVisibility(View.VISIBLE);
				layout_hot_activity_1v4.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v4);
			}else {
				layout_hot_activity_1v4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the image height, loads the icon without display options, and opens the activity's
	 * product grid on tap.
	 */
	private void setHotActivityImage(ImageView v, final HdBean hb, int height) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.height = height;
		v.setLayoutParams(layoutParams);
		// With no options passed, the loader uses its default display settings.
		loader.displayImage(ConsValues.PICURL + hb.getIcon(), v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("activityid",hb.getActivityId());
				i.putExtra("title",hb.getActivityName());
				i.setClass(getActivity(), ShopZHuodongGridView.class);
				startActivity(i);
			}
		});

	}

	/**
	 * Lays beans2 into rows: type 1 puts two images in each row, types 2 and 3 put four. When a
	 * row is short, reading past the end of the list throws and the empty catch ends that row, so
	 * the rest of its images are left unset.
	 */
	protected void updateHotActivity(int type, List<HdBean> beans2, ViewGroup parent) {
		int count  = 0;
		int n = 0;
		int viewRes = 0;
		if (type == 1) {
			n = 2;
			viewRes = R.layout.layout_hot_activity_1v2;
		}else if (type == 2) {
			n = 4;
			viewRes = R.layout.layout_hot_activity_1v3;
		}else if (type == 3) {
			n = 4;
			viewRes = R.layout.layout_hot_activity_1v4;
		}
		// The row count rounds up. Example: 5 beans at 4 per row gives 2 rows, the second with one
		// image.
		if (beans2.size() % n > 0) {
			count = beans2.size() / n + 1;
		}else {
			count = beans2.size() / n;
		}
		List<LinearLayout> llList = new ArrayList<LinearLayout>();
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);		
		for (int i = 0; i < count; i++) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(viewRes, parent, false);
			// One dp of top padding separates the rows, e.g. 3 px at density 3.
			ll.setPadding(0, (int)(1*dm.density), 0, 0);
			llList.add(ll);
			parent.addView(ll);
		}
		
		// The large type 2 image is half the screen width tall and its three small images a
		// quarter.
		int h = dm.widthPixels/2 ;
		// Types 1 and 3 scale 85 units for each 320 units of width. Example: 1080 px gives 286 px.
		int h2 = (int)(dm.widthPixels/320.0 * 85);
		
		// The caller empties parent first, so its children are exactly the rows just added.
		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) parent.getChildAt(i);
			if (type == 1) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v2_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v2_2);
				// Bean index is row times n plus slot; e.g. row 1, slot 1 with n=2 reads index 3.
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h2);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h2);
				} catch (Exception e) {}
				
			}else if (type ==  2) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_2);
				ImageView iv3 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_3);
				ImageView iv4 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_4);
				
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h/2);
					setHotActivityImage(iv3, beans2.get(i * n + 2),h/2);
					setHotActivityImage(iv4, beans2.get(i * n + 3),h/2);
				} catch (Exception e) {}
			}else if (type == 3) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_2);
				ImageView iv3 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_3);
				ImageView iv4 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_4);
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h2);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h2);
					setHotActivityImage(iv3, beans2.get(i * n + 2),h2);
					setHotActivityImage(iv4, beans2.get(i * n + 3),h2);
				} catch (Exception e) {}
			}
		}
	}
	
	private void getHuodong() {}

	/**
	 * Loads up to two right-column activities (count=2), replaces rightbeans and shows them
	 * through showhdRight. nowTime is kept as text holding epoch milliseconds, which showhdRight
	 * parses.
	 */
	private void getHuodongRight() {

		// count=2 matches the two right-column slots, 4 and 5.
		String URLpath = "store/activity.do?action=queryHotActivityList&count=2&type=4";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						String data = new String(response);
						// 如果没拿到数据
						if (data.equals("")) {
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							}
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(data);
							Log.v("data", jsonObject.toString());
							int status = jsonObject.getInt("status");
							if (status == 0) {
								JSONArray array = jsonObject
										.getJSONArray("list");
								// The list is cleared only after status 0, so a failed request
								// keeps the old activities.
								rightbeans.clear();
								for (int i = 0; i < array.length(); i++) {
									HdBean bean = new HdBean();
									JSONObject payJsonObject = array
											.getJSONObject(i);
									String icon = payJsonObject
											.getString("icon");
									bean.setIcon(icon);
									bean.setActivityType(payJsonObject
											.getString("activityType"));// 活动类型
									bean.setActivityName(payJsonObject
											.getString("activityName"));// 活动名称
									bean.setActivityId(payJsonObject
											.getString("activityId"));// 活动id
									bean.setStartDate(payJsonObject
											.getString("startDate"));
									bean.setRemark(payJsonObject
											.getString("remark"));
									bean.setOrderNum(payJsonObject
											.getString("orderNum"));// 库存
									bean.setEndDate(payJsonObject
											.getString("endDate"));
									bean.setStoreType(payJsonObject
											.getString("storeType"));// 适用门店
									// nowTime and nowDate come from the server, so the countdowns
									// do not depend on the device clock.
									bean.setNowTime(payJsonObject.getString("nowTime"));// 当前时间
									bean.setNowDate(payJsonObject.getString("nowDate"));// 当前日期
									rightbeans.add(bean);
								}
								// Slots 4 and 5 restart from the new list.
								showhdRight();
							} else {
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "访问失败");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}
					}
	
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
	
					}
				});
	}

	
		/**
		 * Loads page 1 with three local businesses for the tiles and, when the response has
		 * "scrollCompany", the carousel list for bendishangjiaHandler. Both callbacks end the
		 * pull-to-refresh first.
		 */
		private void getLocalBusinesses() {
			// rowOfPage=3 matches the three tiles.
			String path = "store/activity.do?action=queryNewLocalStore&curPageNum="
					+ 1 + "&rowOfPage=" + 3;
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ path, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The refresh spinner ends whatever the body contains.
					myscrollview.onRefreshComplete();
					String res = new String(arg2);
					// An empty body clears the tiles' list and hides that part.
					if (res.isEmpty()) {
						loacalBussnisses.clear();
						showbdsj();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								JSONArray array = jsonObject.getJSONArray("list");
								loacalBussnisses.clear();
								for (int i = 0; i < array.length(); i++) {
									LoacalBussniss bussniss = new LoacalBussniss();
									bussniss.setIcon(array.getJSONObject(i).getString("icon"));//图片
									bussniss.setLocalId(array.getJSONObject(i).getString("localId"));//商户id
									bussniss.setLocalName(array.getJSONObject(i).getString("localName"));//商户名称
									bussniss.setLocalType(array.getJSONObject(i).getString("localType"));//商户类型
									bussniss.setContent(array.getJSONObject(i).getString("content"));//内容
									bussniss.setRemark(array.getJSONObject(i).getString("remark"));//描述
									loacalBussnisses.add(bussniss);
								}
								// Tiles are drawn before the carousel list is read.
								showbdsj();
								// Cleared on every status 0 response.
								mBussnisses.clear();
								// Without scrollCompany, the carousel is not rebuilt and keeps its
								// old pages.
								if(jsonObject.has("scrollCompany")){
									JSONArray arr = jsonObject.getJSONArray("scrollCompany");
									for(int i = 0; i < arr.length(); i++) {
										LoacalBussniss l = new LoacalBussniss();
										l.setIcon(arr.getJSONObject(i).getString("icon"));//图片
										l.setLocalId(arr.getJSONObject(i).getString("localId"));//商户id
										l.setLocalName(arr.getJSONObject(i).getString("localName"));//商户名称
										l.setLocalType(arr.getJSONObject(i).getString("localType"));//商户类型
										l.setContent(arr.getJSONObject(i).getString("content"));//内容
										l.setRemark(arr.getJSONObject(i).getString("remark"));//描述	
										l.setScrollIcon(arr.getJSONObject(i).getString("scrollIcon"));
										mBussnisses.add(l);
									}
									// The rebuild runs through the handler, which also starts the
									// auto-advance.
									bendishangjiaHandler.sendEmptyMessage(0);
								}
								
								
								
							} else {
								if (getActivity() != null)
									ToastUtil.show(getActivity(),
											jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "json解析异常");
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					myscrollview.onRefreshComplete();
					if (getActivity() != null)
						ToastUtil.show(getActivity(),"网络错误，请稍后重试");
				}
			});
		}
		
		/**
		 * 展示本地商家
		 * **/
		private void showbdsj(){
			// Fills at most three tiles by index and ignores extra entries. With fewer than three,
			// the unused tiles keep their earlier tag and image.
			if(loacalBussnisses.size()>0){
				bendishangjia_img.setVisibility(View.VISIBLE);
				for(int i=0;i<loacalBussnisses.size();i++){
					LoacalBussniss hb = loacalBussnisses.get(i);
					// Each tile keeps its business as its tag for the click handler.
					if (i == 0) {
						sjpic1.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp1,
								myoptions);
					}
					if (i == 1) {
						sjpic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp2,
								myoptions);
						
					}
					if (i == 2) {
						sjpic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp3,
								myoptions);
					}
				}
			}else{
				bendishangjia_img.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 展示常驻活动
		 * */
		private void showhdRight() {
			// For each right-column activity: goon is cleared when its start is at or before the
			// server's now, slot 4 or 5 is started, and the tile's tag and image are set. An empty
			// list changes nothing.
			if (rightbeans.size() > 0) {
				 // With one activity the second tile is cleared: its tag becomes null, so taps do
				 // nothing, and its row is hidden.
				 if(rightbeans.size()==1){
						timeLayFive.setVisibility(View.GONE);
						cgypic3.setTag(null);
						// Adding null to the base URL gives a URL ending in "null" for this view.
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp5,
								myoptionshd);
				 }
				for (int i = 0; i < rightbeans.size(); i++) {
					HdBean hb = rightbeans.get(i);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String nowTime = hb.getNowTime();
					String startTime = hb.getStartDate();// 开始时间
					String finishTime = hb.getEndDate();// 截止时间
					try {
						Date starDate = simpleDateFormat.parse(startTime);
						Date finishDate = simpleDateFormat.parse(finishTime);
						// nowTime is epoch milliseconds from the server, while startDate and
						// endDate are text in yyyy-MM-dd HH:mm:ss.
						Date nowDate = new Date(Long.parseLong(nowTime));
						// A start at or before now counts as already started.
						long nDiff = starDate.getTime() - nowDate.getTime();
						if (nDiff <= 0) {
							hb.setGoon(false);
						}
						// Only the first two activities get countdowns.
						switch (i) {
						case 0:
							Date nowTime1 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime1 = simpleDateFormat
									.parse("2015-12-29 11:18:43");
							// The server's now is the reference time for the countdown.
							this.printDifference(nowDate, starDate,4,finishDate);
							break;
						case 1:
							Date nowTime2 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime2 = simpleDateFormat
									.parse("2015-12-26 12:26:19");
							this.printDifference(nowDate, starDate,5,finishDate);
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// Tile cgypic2 shows the first right-column activity and cgypic3 the second.
					if (i == 0) {
						cgypic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp4,
								myoptionshd);
					}
					if (i == 1) {
						cgypic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp5,
								myoptionshd);
					}
				}
			} 
		}

		/**
		 * 展示热门活动
		 * */
		private void showhd() {
			// Same steps as showhdRight for the three left-hand tiles and slots 1 to 3. An empty
			// list hides the whole hot-activity section.
			if (beans.size() > 0) {
				 // With one activity the second and third tiles and their rows are cleared.
				 if(beans.size()==1){
						timeLaySecond.setVisibility(View.GONE);
						timeLayThird.setVisibility(View.GONE);
						hdpic2.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp2,
								myoptionshd);
						hdpic3.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp3,
								myoptionshd);
						
						
				 }
				 // With two activities only the third tile is cleared.
				 if(beans.size()==2){
					 timeLayThird.setVisibility(View.GONE);
					 hdpic3.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp3,
								myoptionshd);
				 }
				 // The section is shown because at least one activity exists.
				 my_temp_jianxi.setVisibility(View.VISIBLE);
				 textViewMytemp_bg.setVisibility(View.VISIBLE);
				 huodong_jianxi.setVisibility(View.VISIBLE);
				remenhuodong_layout.setVisibility(View.VISIBLE);
				remenhuodong_img.setVisibility(View.VISIBLE);
				 for (int i = 0; i < beans.size(); i++) {
					HdBean hb = beans.get(i);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String nowTime = hb.getNowTime();
					String startTime = hb.getStartDate();// 开始时间
					String finishTime = hb.getEndDate();// 截止时间
					try {
						Date starDate = simpleDateFormat.parse(startTime);
						// The server's now as epoch milliseconds.
						Date nowDate = new Date(Long.parseLong(nowTime));
						Date finishDate = simpleDateFormat.parse(finishTime);
						long nDiff = starDate.getTime() - nowDate.getTime();
						if (nDiff <= 0) {
							hb.setGoon(false);
						}
						switch (i) {
						case 0:
							Date nowTime1 = simpleDateFormat
									.parse("2016-03-17 11:40:00");
							Date futureTime1 = simpleDateFormat
									.parse("2016-03-17 11:49:58");
							// Slots 1, 2 and 3 map to list indices 0, 1 and 2.
							this.printDifference(nowDate, starDate,1,finishDate);
							break;
						case 1:
							Date nowTime2 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime2 = simpleDateFormat
									.parse("2015-12-26 16:41:15");
							this.printDifference(nowDate, starDate,2,finishDate);
							break;
						case 2:
							Date nowTime3 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime3 = simpleDateFormat
									.parse("2015-12-25 12:28:43");
							this.printDifference(nowDate, starDate,3,finishDate);
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					
					// Tiles hdpic1 to hdpic3 follow the same index order.
					if (i == 0) {
						hdpic1.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp1,
								myoptionshd);
					}
					if (i == 1) {
						hdpic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp2,
								myoptionshd);
					}
					if (i == 2) {
						hdpic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp3,
								myoptionshd);
					}
				}
			} else {
				// With no activities every part of the section is hidden.
				my_temp_jianxi.setVisibility(View.GONE);
				textViewMytemp_bg.setVisibility(View.GONE);
				huodong_jianxi.setVisibility(View.GONE);
				remenhuodong_layout.setVisibility(View.GONE);
				remenhuodong_img.setVisibility(View.GONE);
			}
		}

		/**
		 * 描述：获取抽奖信息
		 */
		private void getChoujiang(){
			// Fetches lottery entries with the user's openId, or an empty one when logged out, and
			// rebuilds the lottery pager through showshoujiang.
			String openId = "";
			if(MyApp.currentUser!=null){
				openId = MyApp.currentUser.getOpenID();
			}
			// Parameters go through RequestParams, which encodes them.
			String path = ConsValues.URL + "lottery.do";
			RequestParams p = new RequestParams();
			p.put("action", "queryLottery");
			p.put("openId", openId);
			MyApp.asyncHttpClient.get(path, p, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = new String(arg2);
					// An empty body is ignored and the current pages stay.
					if (TextUtils.isEmpty(res)) {

					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								if(choujianglists.size() > 0){
									choujianglists.clear();
								}
								JSONArray array = jsonObject.getJSONArray("obj");
								Gson gson = new Gson();
								// This replaces the list object itself.
								choujianglists = gson.fromJson(array.toString(), new TypeToken<List<ChouJiangBean>>(){}.getType());
								showshoujiang();
								
							} else {
								if (getActivity() != null)
									ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "json解析错误");
							e.printStackTrace();
						}
					}
				}
			});
		}

	/**
	 * Rebuilds the lottery pager. Old countdowns are cancelled and their pending messages removed
	 * first, so no tick from before can write into a page of the new list. Each entry gets a
	 * square image half the screen width, and entries that start later get a countdown timer
	 * tagged with their page index.
	 */
	private void showshoujiang() {
		// 活动抽奖
		for (int i = 0; i < mytimers.size(); i++) {
			// The timers are cancelled before the list is cleared, so no running timer is left
			// without a reference.
			mytimers.get(i).cancel();
		}
		// A null token removes every pending message and callback on mHandler.
		mHandler.removeCallbacksAndMessages(null);
		mytimers.clear();
		mydaojishi.clear();
		// Reset before the loop, which sets it to each page index in turn.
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
			// getcjhd stores both values as epoch-millisecond strings.
			long nowtime = Long.parseLong(choujianglists.get(i).getNowTime());
			long starttime = Long.parseLong(choujianglists.get(i)
					.getStartDate()); // 开始时间
			Date mnowtime = new Date(
					Long.parseLong(choujianglists.get(i).getNowTime()));
			Date msstarttime = new Date(Long.parseLong(choujianglists.get(i)
					.getStartDate()));

			// Example: start 1,000,060,000 and now 1,000,000,000 give 60,000 ms, a one-minute
			// countdown.
			if (starttime > nowtime) {
				long shengyutime = starttime - nowtime; // 离商城活动开始还有多少剩余时间
				// The entry is added at index i, the same index as the page.
				mydaojishi.add(shengyutime + "");
				daojishi.setVisibility(View.VISIBLE);
				// The timer's index tells mHandler which page's text to update.
				MyCountDownTimer mc = new MyCountDownTimer(starttime - nowtime,
						1000, witch);
				mytimers.add(mc);
				mc.start();
			} else {
				daojishi.setVisibility(View.GONE);
				// "-1" marks a lottery that has already started; no timer reads it.
				mydaojishi.add("-1");
			}
			// 设置活动展示图片的大小
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) choujiangimage
					.getLayoutParams();
			// Square images half the screen width, e.g. 540 px on 1080.
			lp1.width = width / 2;
			lp1.height = width / 2;
			choujiangimage.setLayoutParams(lp1);
			// The tag keeps the page index for the tap, which reads drawConfId from
			// choujianglists.
			choujiangimage.setTag(i);
			choujiangimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferencesqwe = getActivity()
							.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
					String openidqwe = sharedPreferencesqwe.getString("openId",
							"");
					if (openidqwe.equals("")) {
						Toast.makeText(getActivity(), "请先登录！",
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.setClass(getActivity(), Login.class);
						startActivity(i);
					} else {
						// Tag is the page index set above.
						int ps = (Integer) v.getTag();
						Intent intentzixun = new Intent(getActivity(),
								ChoujiangActivity.class);
						intentzixun.putExtra("activityId", choujianglists
								.get(ps).getDrawConfId());
						startActivity(intentzixun);
					}
				}
			});

			// A null, empty or "null" icon loads a fixed drawable instead.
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
			// Pages are added in list order, so page i matches choujianglists index i.
			mListViews.add(gundongiteam);
		}

		// Indicator dots appear only for more than one page; pages past the nine dots get none.
		if (mListViews.size() > 1) {
			// Only as many dots as pages, at most nine, are shown.
			for (int i = 0; i < mListViews.size() && i < imageViewsIndexCJ.size(); i++) {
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
		// A new adapter is made so the pager re-reads mListViews.
		myAdapter = new MyPagerAdapter();
		// Existing page views are removed before the new adapter is set.
		gundong.removeAllViews();
		gundong.setAdapter(myAdapter);
		// The copy lets destroyItem find pages after mListViews is rebuilt again.
		oldListViews.clear();
		oldListViews.addAll(mListViews);
		// Page changes move the selected dot.
		gundong.setOnPageChangeListener(new myOnPageChangeListener());

	}

	/**
	 * Countdown for lottery page witch. Each tick posts the index to mHandler, and onFinish hides
	 * that page's countdown text. The index must stay valid in mListViews, which showshoujiang
	 * keeps true by cancelling all these timers before it rebuilds.
	 */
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

		/**
		 * Hides the text once the lottery starts.
		 */
		@Override
		public void onFinish() {
			((TextView) mListViews.get(witch).findViewById(R.id.daojishi))
					.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 每隔一秒，更新UI
			Message m = new Message();
			m.what = witch;
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Formats a countdown. With at least one day it shows days and, when nonzero, hours: 2 and 5
	 * give "2天5小时". Below a day it shows zero-padded hh:mm:ss, so 1, 2, 3 give "01:02:03". Either
	 * form ends with the suffix ms.
	 */
	private void setdjstimes(TextView view, long day, long hour, long minute,
			long second, String ms) {
		// Minutes and seconds are left out once the gap is a day or more.
		if (day > 0) {
			if (hour > 0) {
				view.setText(day + "天" + hour + "小时" + ms);
			} else {
				view.setText(day + "天" + ms);
			}

		} else {
			// Each part is padded to two digits; values of 100 or more stay as they are.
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
		// Splits targetTime minus nowTime into years of 365 days, months of 30 days, days, hours,
		// minutes and seconds.
		long period = targetTime - nowTime;
		return getDifference(period);
	}

	/**
	 * Example: 31,626,061,000 ms gives 1 year, leaving 90,061,000; then 0 months, 1 day, 1 hour, 1
	 * minute and 1 second, so "1年0月1天1时1分1秒".
	 */
	private String getDifference(long period) {
		int year = getYear(period);
		// Multiplying by 1000L makes each product a long, so large counts do not overflow int.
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
	 * Each helper truncates toward zero, so negative periods give parts of zero or below.
	 */
	public int getYear(long period) {
		return (int) (period / 1000L / 24 / 60 / 60 / 365);
	}

	public int getMonth(long period) {
		return (int) (period / 1000L / 24 / 60 / 60 / 30);
	}

	/**
	 * Whole days in the period.
	 */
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

	/**
	 * Loads the icon image paths for the entry tiles and shows them through loadIMG. Each
	 * getString throws when its key is missing, so one missing key skips all the icons.
	 */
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
						// An empty body is ignored silently.
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								// Only status 0 carries obj.
								int flag = jsonObject.getInt("status");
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
									// Called only after every path above has been read.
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
	 * Checks the user's first bound room. With a room, it opens the repair screen with that room's
	 * repair number, or "" when the server sends empty or "null". Without one, it offers to bind a
	 * community. Status 900 is silent.
	 */
	private void getXiaoqus(int page, int numbersss) {
		// 查询其所绑定的小区
		SharedPreferences sharedPreferences2 = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		// Login is judged by the stored openId.
		String openid = sharedPreferences2.getString("openId", "");
		if (openid.equals("")) {
			if (getActivity() != null) {
				ToastUtil.show(getActivity(), "请先登录");
			}
		} else {
			// page and numbersss become curPageNum and rowOfPage.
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
										// Only the first room's repair number is used.
										if (quarray.length() > 0) {
											qb.setRepairTel(quarray
													.getJSONObject(0)
													.getString("repairTel"));
											// 如果绑定了小区，查询所绑定小区的报修电话
											if (qb.getRepairTel().equals(
													"null")
													|| qb.getRepairTel()
															.isEmpty()) {
												// Both "null" and an empty string count as no
												// number.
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
											// No bound room: a dialog offers the screen for adding
											// a community.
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
										// Any status other than 0 and 900 shows the server's
										// message.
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

	/**
	 * Called only after getNewIMG has filled every path, so each tile gets its own icon.
	 */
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

	// 商城推荐
	private void getrecommendproduct() {
		// Set before the request so that reaching the bottom cannot ask for the same page twice;
		// both callbacks clear it.
		isloadingsssss = true;

		// The stored openId is sent as it is, empty when logged out.
		SharedPreferences sharedPreferences2 = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences2.getString("openId", "");
		// Ten products per page, starting at page mPage; after two loads mPage is 3.
		String url = "store/menu.do?action=queryAllProductBytype&type=1&curPageNum="
				+ mPage + "&rowOfPage=10&property=0&order=0&openId=" + openid;

		// RequestUtils delivers the body as a string, and exceptions thrown in onResponse stay
		// with the library.
		RequestUtils.get(url, new DefaultRequest<String>() {

			@Override
			public void onResponse(String response) throws Exception {
				// The loading text is hidden as soon as any response arrives.
				textLoadMoreProduct.setVisibility(View.GONE);
				isloadingsssss = false;
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject(response);
				int flag = jsonObject.getInt("status");
				if (flag == 0) {

					List<ProductBean> beans = gson.fromJson(jsonObject
							.getJSONArray("list").toString(),
							new TypeToken<List<ProductBean>>() {
							}.getType());

					// Page 1 replaces the list; later pages append.
					if (mPage == 1) {
						productbeans.clear();
					}
					if (beans != null) {
						productbeans.addAll(beans);
					}

					// mPage moves on only after status 0, so a failed page is asked for again next
					// time.
					mPage++;
					pa2.notifyDataSetChanged();

				} else {
					ToastUtil.show(getActivity(),
							jsonObject.getString("msg"));
				}
			}

			@Override
			public void onResponseError(Throwable t) {
				// On failure the flag is cleared so the next scroll to the bottom can try again.
				isloadingsssss = false;
				textLoadMoreProduct.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Moves the lottery's selected dot to the page the user lands on.
	 */
	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Pages past the nine dots leave all dots unselected.
			indexDefault(arg0);
		}
	}

	/**
	 * Stops the ticker loop, the banner timer, the five activity timers, the lottery timers, the
	 * flash-sale timer and the theme auto-pager, and clears the image memory cache.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ticker thread sees this after its current sleep and ends.
		isRunning = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
		}
		if (hdtimer1 != null) hdtimer1.cancel();
		if (hdtimer2 != null) hdtimer2.cancel();
		if (hdtimer3 != null) hdtimer3.cancel();
		if (hdtimer4 != null) hdtimer4.cancel();
		if (hdtimer5 != null) hdtimer5.cancel();
		for (int i = 0; i < mytimers.size(); i++) {
			mytimers.get(i).cancel();
		}
		if (msCountDownTimer != null) {
			msCountDownTimer.cancel();
		}
		// Stops fyrunnable posting itself again.
		fyhandler.removeCallbacks(fyrunnable);
		// Frees cached bitmaps held by the shared loader.
		loader.clearMemoryCache();
	}

		
		/**
		 * 获取客服列表
		 */
		private void getkf(String id){
	        // Loads the customer-service list for company id; doreload asks for "1".
	        String URLpath = "im/customerAction.do?action=queryCustomerList&companyId="+id;

			AsyncHttpClient client = MyApp.asyncHttpClient;
			client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					// 服务器端失败
					if (response.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");

						// 成功从服务器拿到了数据
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);

							// Only status 0 replaces the list, so failures keep the old accounts.
							if (jsonObject.getInt("status") == 0) {
								// 获取list（json数组）
								JSONArray quarray = jsonObject.getJSONArray("list");

								Gson gson = new Gson();
								//通过gson.fromJson()，使用TypeToken取出list对象。
								kefus = gson.fromJson(quarray.toString(),
										new TypeToken<List<KefuBean>>() {
										}.getType());

							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							// json解析异常
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}
		
		//获取播报
		private void getbb(){
		    //初始化播报序号为0
			number = 0;
		
	        // number was reset above, so a reload starts the ticker from the first item, and that
	        // item is shown as soon as the list arrives.
	        String URLpath = "xiaole.do?action=queryActivityLeNews";

			AsyncHttpClient client = MyApp.asyncHttpClient;
			client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					// 服务器端失败
					if (response.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");

						// 成功从服务器拿到了数据
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.getInt("status") == 0) {
								// 获取list（json数组）
								JSONArray quarray = jsonObject.getJSONArray("list");

								Gson gson = new Gson();
								//通过gson.fromJson()，使用TypeToken取出list对象。
								bbs = gson.fromJson(quarray.toString(),
										new TypeToken<List<BbBean>>() {
										}.getType());
								//bbs中有数据时显示第一条播报
								if(bbs.size() >0){
									// The first item is shown at once; handlerss moves on from
									// there.
									bobao.setText(bbs.get(0).getTheme());
								}

								
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							// json解析异常
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}

    /**
     * Builds and shows the product specification picker popup: fills in the stock and price views,
     * wires the quantity and confirm controls, and creates one attribute widget for each
     * specification group.
     */
    @SuppressLint("NewApi") private void initGuigePopWindow(String myprice, String myicon) {
        // Only one popup exists at a time: a showing one is dismissed and the field cleared before
        // a new one is built. wb must already be set, because stock and spec rows are read from it
        // below.
        if (GuigeWindow != null) {
            if (GuigeWindow.isShowing()) {
                GuigeWindow.dismiss();
            }
            GuigeWindow = null;
        }

        // The popup layout is inflated fresh, so no row state carries over from an earlier popup.
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View popView = inflater.inflate(R.layout.sizeandcolorselect, null);

        ImageView close = (ImageView) popView.findViewById(R.id.colsepop);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the close icon and the outer area dismiss the popup.
                GuigeWindow.dismiss();
            }
        });

        RelativeLayout popwindows = (RelativeLayout) popView.findViewById(R.id.popwindows);

        // popwindows is the outer layout, so a tap there dismisses the popup.
        popwindows.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GuigeWindow.dismiss();
            }
        });

        wzimage = (ImageView) popView.findViewById(R.id.wzimage);

        // Shows the product icon until a chosen item supplies its own.
        loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);

        price = (TextView) popView.findViewById(R.id.price);

        price.setText("¥" + myprice);

        kucun = (TextView) popView.findViewById(R.id.kucun);

        tishi = (TextView) popView.findViewById(R.id.tishi);

        countt = (TextView) popView.findViewById(R.id.countt);

        zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
        jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
        shuliang = (EditText) popView.findViewById(R.id.pop_num);

        queding = (Button) popView.findViewById(R.id.queding);

        // Adds to the cart only when the chosen specs narrow wb's items to exactly one. An empty
        // quantity counts as 0, which addshop2222 refuses with a toast.
        queding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // myflag keeps its starting value of 0.
                if (myflag == 0) {
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        if (lists.size() == 1) {

                            // The item's own activity id and code are sent, not the product's.
                            addshop2222(2, shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText().toString()),
                                    lists.get(0).getActivityId(), lists.get(0).getWzIncode());

                        } else {
                            Toast.makeText(getActivity(), "请正确选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Adds one while below both the shown stock and any nonzero limit. Example: stock 5, limit
        // 3, quantity 3 shows the limit toast; stock 2, quantity 2 shows the stock toast. An empty
        // field becomes 1.
        zengjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text change also runs the watcher below.
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        if (lists.size() == 1) {
                            // The limit applies only after the stock check passes.
                            if (Integer.parseInt(shuliang.getText().toString()) < Integer
                                    .parseInt(kucun.getText().toString().replace("库存", ""))) {

                                int myxgsl = getXgsl();
                                if (myxgsl != 0) {
                                    if (Integer.parseInt(shuliang.getText().toString()) < myxgsl) {
                                        shuliang.setText(Integer.parseInt(shuliang.getText().toString())
                                                + 1 + "");
                                    } else {
                                        Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    shuliang.setText(Integer.parseInt(shuliang.getText().toString()) + 1
                                            + "");
                                }

                            } else {
                                Toast.makeText(getActivity(), "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Takes one away, down to 1. An empty field becomes 1, and without exactly one matching
        // item only a toast is shown.
        jianshao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        if (lists.size() == 1) {
                            // 1 is the lowest quantity allowed.
                            if (Integer.parseInt(shuliang.getText().toString()) > 1) {
                                shuliang.setText(Integer.parseInt(shuliang.getText().toString()) - 1 + "");
                            } else {
                                Toast.makeText(getActivity(), "至少购买一件商品", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Watches the quantity field: a leading zero is removed, and each change is checked
        // against stock and limit.
        shuliang.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip a leading zero from the quantity
                if (shuliang.getText().toString().startsWith("0")) {
                    // Setting the text runs this watcher again, so leading zeros go one per call:
                    // "007" becomes "07", then "7".
                    shuliang.setText(shuliang.getText().toString().substring(1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // With one matching item the check runs through hd. Before any spec is chosen (newwb
            // null), any value other than "1" is reset to 1.
            @Override
            public void afterTextChanged(Editable s) {
                // newwb is null until the first spec choice.
                if (newwb != null) {
                    ArrayList<WuziBean> lists = getnewwzList();
                    if (lists.size() == 1) {
                        Message msg = new Message();
                        msg.what = 0;
                        hd.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Setting "1" runs the watcher again, which then passes this check.
                    if (!shuliang.getText().toString().equals("1")) {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        shuliang.setText("1");
                    }
                }
            }
        });

        // Each group's name is appended to this hint below.
        tishi.setText("请选择");

        // The first stock shown is the sum of goodsNum over every item: 3, 0 and 5 give "库存8".
        // Activity stock is used only after a choice, when reloadpopdatas recomputes it.
        ArrayList<WuziBean> mywzList = wb.getWzList();

        int kc = 0;

        // A goodsNum that is not a number throws NumberFormatException here.
        for (int i = 0; i < mywzList.size(); i++) {
            kc += Integer.parseInt(mywzList.get(i).getGoodsNum());
        }

        // The "库存" prefix matches what the quantity checks remove.
        kucun.setText("库存" + kc);

        LinearLayout.LayoutParams lp;

        LinearLayout guizeyout1 = (LinearLayout) popView.findViewById(R.id.guizeyout1);
        TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
        guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);
        LinearLayout guizeyout2 = (LinearLayout) popView.findViewById(R.id.guizeyout2);
        TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
        guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);
        LinearLayout guizeyout3 = (LinearLayout) popView.findViewById(R.id.guizeyout3);
        TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
        guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);
        LinearLayout guizeyout4 = (LinearLayout) popView.findViewById(R.id.guizeyout4);
        TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
        guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);
        LinearLayout guizeyout5 = (LinearLayout) popView.findViewById(R.id.guizeyout5);
        TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
        guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

        AttributeMyWidget amw;

        // Spec groups in display order; group i fills row i+1.
        ArrayList<GuigeBean> myggList = wb.getGgList();

        // Five rows are laid out. A sixth or later group adds its name to the hint but gets no
        // row.
        for (int i = 0; i < myggList.size(); i++) {
            // Names are joined with four spaces after "请选择".
            tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
            if (i == 0) {
                guizeyout1.setVisibility(View.VISIBLE);
                guize1name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                // The widget's width is the screen width minus 40 dp of margins.
                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                // Reads from the static wb so the selection lives there.
                                myModelList = wb.getGgList().get(who).getModelList();

                                // only one option per group stays selected
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                // Toggles the tapped option. Selecting it stores its desc in
                                // guige1, and tapping it again clears guige1. The popup is then
                                // rebuilt for the narrowed set of items.
                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige1 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige1 = "";
                                }

                                // newwb holds the option counts for the current choice.
                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);
                            }
                        });
                // The widget draws one option for each ModelBean in this group.
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                // Row 1 holds group 0's widget.
                guize1layout.addView(amw, lp);

            }
            if (i == 1) {
                guizeyout2.setVisibility(View.VISIBLE);
                guize2name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                // The same toggle for group 2, stored in guige2.
                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige2 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige2 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize2layout.addView(amw, lp);
            }
            if (i == 2) {
                guizeyout3.setVisibility(View.VISIBLE);
                guize3name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige3 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige3 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize3layout.addView(amw, lp);

            }
            if (i == 3) {
                guizeyout4.setVisibility(View.VISIBLE);
                guize4name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige4 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige4 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize4layout.addView(amw, lp);
            }
            if (i == 4) {
                guizeyout5.setVisibility(View.VISIBLE);
                guize5name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige5 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige5 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize5layout.addView(amw, lp);
            }
        }

        // The popup fills the screen; the layout places the sheet inside it.
        GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable lets a focusable PopupWindow close on the back key and on outside
        // touches.
        GuigeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Focusable, so the quantity field can receive keyboard input.
        GuigeWindow.setFocusable(true);
        // contents is only the anchor window for showAtLocation; the popup is centered.
        GuigeWindow.showAtLocation(contents, Gravity.CENTER, 0, 0);

    }

	/**
	 * Resets the spec choice and loads spec data for the product. With spec groups, wb is filled
	 * and the popup opens with one price or a range: 9.9 and 19.9 give "9.9--19.9". Without
	 * groups, a logged-in user's product goes straight into the cart with count 1.
	 */
	private void getGuige(final ProductBean sd)
	{
		// The product code selects the spec data.
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode=" + sd.getWzIncode();
		// wb stays null until the response arrives.
		wb = null;
		guige1 = "";
		guige2 = "";
		guige3 = "";
		guige4 = "";
		guige5 = "";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				String temp = new String(arg2);
				if (temp.equals(""))
				{
					ToastUtil.show(getActivity(), "连接服务器失败");

				} else
				{
					try
					{
						JSONObject jsonObject = new JSONObject(temp);
						Log.v("data", jsonObject.toString());
						if (jsonObject.getInt("status") == 0)
						{

							// "list" of "null" means the product has no spec groups.
							if (!jsonObject.getString("list").equals("null"))
							{
								wb = new WZGGBean();
								wb.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
								wb.setMinPrice(jsonObject.getString("minPrice"));
								wb.setMaxPrice(jsonObject.getString("maxPrice"));
								Gson gson = new Gson();

								// wzCodeRelList holds each concrete item with one desc per spec
								// group; those descs are matched against guige1 to guige5.
								ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"), new TypeToken<List<WuziBean>>()
								{
								}.getType());
								wb.setWzList(wzlists);
								ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
								JSONArray ja = jsonObject.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++)
								{
									GuigeBean gb = new GuigeBean();
									gb.setModelName(ja.getJSONObject(i).getString("modelName"));
									ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"), new TypeToken<List<ModelBean>>()
									{
									}.getType());
									gb.setModelList(mdlists);
									gglists.add(gb);
								}

								wb.setGgList(gglists);
								// Equal ends show a single price.
								if (wb.getMinPrice().equals(wb.getMaxPrice()))
								{
									mynowprice = wb.getMinPrice();

								} else
								{
									mynowprice = wb.getMinPrice() + "--" + wb.getMaxPrice();
								}

								// The popup is built only after wb is complete.
								initGuigePopWindow(mynowprice, sd.getIcon());
							} else
							{
								// Activity id and goods type come from the product itself.
								long activityID = sd.getActivityId();
								String type = sd.getOtherParam1();
								SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
								String openid = mSharedPreferences.getString("openId", "");
								if (!openid.equals(""))
								{

									// Adds one unit with the product's type and activity id; on
									// status 0 the host activity refreshes its count.
									MyApp.asyncHttpClient.get(ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId=" + MyApp.currentUser.getOpenID() + "&goodsId=" + sd.getWzIncode() + "&type=2" + "&count=1" + "&goodsType=" + type + "&activityId=" + activityID,
											new AsyncHttpResponseHandler()
									{
										@Override
										public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
										{
											String temp = new String(arg2);
											if (!temp.equals(""))
											{
												try
												{
													JSONObject jsonObject = new JSONObject(temp);
													if (jsonObject.getInt("status") == 0)
													{
														ToastUtil.show(getActivity(), "添加成功");
														MainActivity ma = (MainActivity) getActivity();
														// getnum runs on the host MainActivity.
														ma.getnum();

													} else
													{
														ToastUtil.show(getActivity(), jsonObject.getString("msg"));

													}
												} catch (Exception e)
												{
													ToastUtil.show(getActivity(), "json解析错误");
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
										{
											ToastUtil.show(getActivity(), "网络错误，请稍后重试");
										}

									});

								}
							}
						} else
						{
							ToastUtil.show(getActivity(), "访问失败");
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						ToastUtil.show(getActivity(), "json解析异常");
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{

			}

		});
	}

	/*
	 * 获取最终的规格和数量
	 */
	public WZGGBean getnewWZGGBean()
	{
		// Copies wb's spec groups. For each option it counts the items in the current choice that
		// carry its desc and keeps the option's selected flag. When exactly one group has a
		// choice, that group gets wb's own option list back instead of the copy.
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = wb.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++)
		{
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++)
			{
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				// Example: with red chosen and items red-S, red-M, blue-S, the matching items are
				// red-S and red-M, so S counts 1, M 1, red 2 and blue 0.
				mb.setCount("" + getmycount(modelList.get(j).getModelDesc(), newwzList));
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);

			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		// With one group chosen, that group keeps wb's original options rather than the counts
		// narrowed by its own choice.
		if (gzcount == 1)
		{
			int whichgz = gettheonlygz();
			switch (whichgz)
			{
				case 1:
					newggList.get(0).setModelList(wb.getGgList().get(0).getModelList());
					break;
				case 2:
					newggList.get(1).setModelList(wb.getGgList().get(1).getModelList());
					break;
				case 3:
					newggList.get(2).setModelList(wb.getGgList().get(2).getModelList());
					break;
				case 4:
					newggList.get(3).setModelList(wb.getGgList().get(3).getModelList());
					break;
				case 5:
					newggList.get(4).setModelList(wb.getGgList().get(4).getModelList());
					break;
			}
		}
		newwb.setGgList(newggList);
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**
	 * Counts items that carry gzname in any of their five desc fields. The else-if chain counts
	 * each item at most once.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList)
	{
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++)
		{
			// Group 1 is checked first, then 2 to 5.
			if (newwzList.get(i).getModelDes1().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes2().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes3().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes4().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes5().equals(gzname))
			{
				count++;
			}
		}
		return count;

	}

	/**
	 * Number of groups with a choice, from 0 to 5.
	 */
	private int getguizecount()
	{
		int count = 0;
		if (!guige1.equals(""))
			count++;
		if (!guige2.equals(""))
			count++;
		if (!guige3.equals(""))
			count++;
		if (!guige4.equals(""))
			count++;
		if (!guige5.equals(""))
			count++;
		return count;
	}

	/**
	 * Returns the highest-numbered group with a choice (1 to 5), or 0 for none. getnewWZGGBean
	 * calls it only when exactly one is set, so the result is that group.
	 */
	private int gettheonlygz()
	{
		int witch = 0;
		if (!guige1.equals(""))
			witch = 1;
		if (!guige2.equals(""))
			witch = 2;
		if (!guige3.equals(""))
			witch = 3;
		if (!guige4.equals(""))
			witch = 4;
		if (!guige5.equals(""))
			witch = 5;
		return witch;
	}

	    

	  /*
	   * 加载规格弹出框页面中悬浮窗口中的属性数据
	   */
		private void reloadpopdatas(WZGGBean wb) {
			// Rebuilds every spec row from the given bean so option counts and selected flags
			// match the current choice, then updates the hint, price, stock, limit text and image.
			// The new listeners read and toggle the static wb, so the selection lives there.
			ArrayList<GuigeBean> myggList = wb.getGgList();
			for(int i=0;i<myggList.size();i++){
				
				if(i==0){
					 // Group 1 resets the hint: "请选择" plus its name when unchosen, "请选择" alone
					 // when chosen. Later groups append their names only while unchosen.
					 if(this.guige1.equals("")){
						 tishi.setText("请选择"+"    "+myggList.get(i).getModelName());
					 }else{
						 tishi.setText("请选择");
					 }
				  ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				  AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
					
					@Override
					public void ondatachange(int who, int ps) {
						
						// The static wb is read through the class name.
						ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
						for(int s=0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						
						//切换当前属性的选中状态
						boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
								.getModelList().get(ps).isIsselected();
						
						HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
						if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
							HomeFragment_new_new.this.guige1 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							HomeFragment_new_new.this.guige1 ="";
						}
						// Each tap rebuilds every row from a new bean.
						HomeFragment_new_new.this.newwb = getnewWZGGBean();
						reloadpopdatas(HomeFragment_new_new.this.newwb);
					}
				});
				  amw.loadAttriData(mymodelList);
				  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The row is emptied so that only the new widget remains.
					if(guize1layout.getChildCount()>0){
						guize1layout.removeAllViews();
					}
					guize1layout.addView(amw, lp);
				}
				
				
				if(i==1){
					 // An unchosen group adds its name to the hint.
					 if(this.guige2.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
				  ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				  AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
					
					@Override
					public void ondatachange(int who, int ps) {
						
						
						ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
						for(int s=0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						//切换当前属性的选中状态
						boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
								.getModelList().get(ps).isIsselected();
						HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
						if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
							HomeFragment_new_new.this.guige2 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							HomeFragment_new_new.this.guige2 ="";
						}
						HomeFragment_new_new.this.newwb = getnewWZGGBean();
						reloadpopdatas(HomeFragment_new_new.this.newwb);
					}
				});
				  amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if(guize2layout.getChildCount()>0){
						guize2layout.removeAllViews();
					}
					guize2layout.addView(amw, lp);
				}
				
				if(i==2){
					 if(this.guige3.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige3 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige3 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize3layout.getChildCount()>0){
							guize3layout.removeAllViews();
						}
					 guize3layout.addView(amw, lp);
					}
				
				
				if(i==3){
					 if(this.guige4.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige4 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige4 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize4layout.getChildCount()>0){
							guize4layout.removeAllViews();
						}
					 guize4layout.addView(amw, lp);
					}
				if(i==4){
					 if(this.guige5.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige5 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige5 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize5layout.getChildCount()>0){
							guize5layout.removeAllViews();
						}
					 guize5layout.addView(amw, lp);
					}
			}
			
			// The hint equals "请选择" only when every group has a choice. It is then replaced with
			// the chosen descs: "red    S    ".
			if(tishi.getText().toString().equals("请选择")){
				String tishixx="";
				 if(!this.guige1.equals("")){
					 tishixx = tishixx+guige1+"    ";
				 }
				 if(!this.guige2.equals("")){
					 tishixx = tishixx+guige2+"    ";
				 }
				 if(!this.guige3.equals("")){
					 tishixx = tishixx+guige3+"    ";
				 }
				 if(!this.guige4.equals("")){
					 tishixx = tishixx+guige4+"    ";
				 }
				 if(!this.guige5.equals("")){
					 tishixx = tishixx+guige5+"    ";
				 }
				tishi.setText(tishixx);
			}
			
			 // A blank range leaves the shown price unchanged.
			 String textprice=getprice();
			 if(!textprice.equals("")){
				 price.setText("¥"+textprice);
			 }
			 // Stock for the current choice, using activity stock where an item has an activity.
			 kucun.setText("库存"+getkucun());
			 
			 // The limit text appears only when exactly one item matches and it has a limit.
			 int xgsl = getXgsl();
			 if(xgsl!=0){
				 countt.setText("购买数量(限购"+xgsl+"件)");
			 }else{
				 countt.setText("购买数量");
			 }
			 
			 // The first matching item's icon replaces the image when it has one.
			 String icon = geticon();
			 if(!"".equals(icon)){
				 loader.displayImage(ConsValues.PICURL+icon, wzimage, myoptions);
			 }
		}
		
		 /**
		  * Price range over the items matching the current choice. Prices 12, 8 and 15 give
		  * "8.0--15.0", and one distinct price gives "8.0".
		  */
		 private String getprice() {
			 String price="";
			 // -1 is below any real price, so the first item always replaces it.
			 double thisbigprice = -1;
			 ArrayList<WuziBean> newwzList = getnewwzList();
			 
			 for (int i = 0; i < newwzList.size(); i++) {
				if(getnowprice(newwzList.get(i))>thisbigprice)
					thisbigprice = getnowprice(newwzList.get(i));
			}
			// The minimum starts at the maximum and moves down.
			double thislittleprice =thisbigprice;
			// A top price of 0 or less, or no matching item, returns "".
			if(thisbigprice>0){
				for (int i = 0; i < newwzList.size(); i++) {
					 if(thislittleprice>getnowprice(newwzList.get(i)))
							thislittleprice = getnowprice(newwzList.get(i));
				}
			}
			// The range is written only when the top price is positive.
			if(thisbigprice>0){
				if(thisbigprice!=thislittleprice){
					price=thislittleprice+"--"+thisbigprice;
				}else{
					price=thislittleprice+"";
				}
			}
			return price;
		}

		 /*
		  * 获取物资的价格
		  */
		 private double getnowprice(WuziBean wb){
			 double result;
			 // An item without an activity id (null, "" or "null") uses salePrice, otherwise
			 // actPrice. A price that is not a number throws NumberFormatException.
			 if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
				 //没有活动的价格
				    result=Double.parseDouble(wb.getSalePrice());
				  }else{
				    //有活动的价格
					 result = Double.parseDouble(wb.getActPrice());
				  }
			 return result;
		 }
		/*
		 * 获取新的物资数据
		 */
		private ArrayList<WuziBean> getnewwzList() {
			// Keeps the items whose desc in each chosen group equals that choice; an empty choice
			// matches anything. With guige1 "red" and no other choice, red-S and red-M stay and
			// blue-S goes.
			ArrayList<WuziBean> wzList = wb.getWzList();
			ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
			for (int i = 0; i < wzList.size(); i++) {
				
				 // All five conditions must hold for an item to stay.
				 if((this.guige1.equals("")||wzList.get(i).getModelDes1().equals(this.guige1))&&
					(this.guige2.equals("")||wzList.get(i).getModelDes2().equals(this.guige2))&&
					(this.guige3.equals("")||wzList.get(i).getModelDes3().equals(this.guige3))&&	
					(this.guige4.equals("")||wzList.get(i).getModelDes4().equals(this.guige4))&&	
					(this.guige5.equals("")||wzList.get(i).getModelDes5().equals(this.guige5))){
					 
					newwzList.add(wzList.get(i));
				 }
			}
			return newwzList;
		}
		
		/*
		 * 返回库存
		 */
		private int getkucun(){
			// Sums the stock of matching items; an empty match gives 0.
			int kc = 0;
			ArrayList<WuziBean> newwzList = getnewwzList();
			for (int i = 0; i < newwzList.size(); i++) {
				kc = kc+ getnowkucun(newwzList.get(i));
			}
			return kc;
		}
		
		private int getnowkucun(WuziBean wb){
			int result;
			// Items with an activity use actNowNum, others goodsNum.
			if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
		     	 //如果没有活动的库存
			     result=Integer.parseInt(wb.getGoodsNum());
			     }else{
				 //如果有活动的库存
			     result =Integer.parseInt(wb.getActNowNum());
			    }
			return result;
		}
		
		/*
		 * 获取限购数量
		 */
		private int getXgsl(){
			// The purchase limit applies only when exactly one item matches; otherwise 0, meaning
			// no limit.
			int sl=0;
			ArrayList<WuziBean> newwzList = getnewwzList();
			// With several matching items there is no single limit to apply.
			if(newwzList.size()==1){
				String xgstr = getnowxgsl(newwzList.get(0));
				sl = Integer.parseInt(xgstr);
			}
			return sl;
		}
		private String getnowxgsl(WuziBean wb){
			String result;
			  // 有活动
	         if(wb.getActivityId() != null&&!wb.getActivityId().equals("")&&!wb.getActivityId().equals("null") ){
				   result =wb.getActLimitNum();
			   }else{
				   //没有活动
				 result =wb.getLimitNum();
			   }
	          // A missing, empty or "null" limit becomes "0", meaning no limit.
	          if ( result == null || result.equals("")|| result.equals("null") )
	          {
	        	  result ="0";
	          }
			return result;
		}
		/*
		 * 获取第一个物资的图片
		 */
		private String geticon(){
			// Icon of the first matching item, or "" when none matches.
			String icourl="";
			ArrayList<WuziBean> newwzList = getnewwzList();
			if(newwzList.size()>0){
				icourl = newwzList.get(0).getIcon();
			}
			// "null" from the server counts as no icon.
			if(icourl==null||icourl.equals("null")){
				icourl="";
			}
			return icourl;
		}
		
		
		/*
		 * 加入购物车
		 */
		
		  public void addshop2222(int type,int count,String activityid,String goodid) {
		    	// A null or "null" activity id is sent as an empty string.
		    	if(activityid==null||activityid.equals("null"))
		    		activityid= "";
		    	
		    	// A count of 0 is refused before any request.
		    	if(type == 2 && count == 0){
		    		Toast.makeText(getActivity(),
							     "添加数量不能低于1件", Toast.LENGTH_SHORT
							    ).show();
		    	}else{
		    		   final SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
		    		   String openid = preferences.getString("openId", "");
		    		   
		    		    // Login is judged by the stored openId.
		    		    if(openid.equals("")){
		    		    	Toast.makeText(getActivity(),
								     "请先登录！", Toast.LENGTH_SHORT
								    ).show();
		        	        Intent i = new Intent();
						    i.setClass(getActivity(), Login.class);
				            startActivity(i);		    	
				           
		    		    }else{
		    		    	
		    		    	String url="";
		    		    	// The URL is built only for type 2.
		    		    	if(type == 2)
		    		    		url= ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+openid+"&goodsId="+goodid+"&type="+type+"&count="+count+"&activityId="+activityid+"&goodsType="+"1";
        			    		
           
            			
                           MyApp.asyncHttpClient.get(
                        		url, 
                            new AsyncHttpResponseHandler() {
		                    	   @Override
		                    	   public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		                    		 Throwable arg3) {
		                            Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
		                           }
		                    	   @Override
		                    	   public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		                            String result = new String(arg2);
		                            try {
		                             JSONObject json = new JSONObject(result);
		                            // On status 0 the host activity's cart count is refreshed and
		                            // the popup closed.
		                            if (json.getInt("status") == 0) {        
		                              if(type == 2){      
		                               ToastUtil.show(getActivity(), "添加成功");
		                               MainActivity ma = (MainActivity)getActivity();
		                               ma.getnum();
		                               // The popup is dismissed only when it is showing.
		                               if(GuigeWindow.isShowing())
		                            	   GuigeWindow.dismiss();
		                            		
		                              }
		                             }else if(json.getInt("status") == 900){
		                            	// Status 900 ends the host activity and opens Login.
		                            	getActivity().finish();
		                            	Intent i = new Intent();
		    						    i.setClass(getActivity(), Login.class);
		    				            startActivity(i);		    	
		                             }else{
		                              Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();      
		                             }
		                            } catch (Exception e) {
		                             e.printStackTrace();
		                            }
		                           }
		                  });
           
		    		    }
		    	}
		


		  }


    /**
     * 主题馆部分
     */


    private void initZztImagePoint() {


        // Looks up the nine theme dots and the two theme grids. The dot list is appended to, so it
        // holds nine entries after the one initView call.
        point_zzggg_01 = (ImageView) view2.findViewById(R.id.point_zzggg_01);
        point_zzggg_02 = (ImageView) view2.findViewById(R.id.point_zzggg_02);
        point_zzggg_03 = (ImageView) view2.findViewById(R.id.point_zzggg_03);
        point_zzggg_04 = (ImageView) view2.findViewById(R.id.point_zzggg_04);

        point_zzggg_05 = (ImageView) view2.findViewById(R.id.point_zzggg_05);
        point_zzggg_06 = (ImageView) view2.findViewById(R.id.point_zzggg_06);
        point_zzggg_07 = (ImageView) view2.findViewById(R.id.point_zzggg_07);
        point_zzggg_08 = (ImageView) view2.findViewById(R.id.point_zzggg_08);
        point_zzggg_09 = (ImageView) view2.findViewById(R.id.point_zzggg_09);


        // Dots go in display order, so dot i stands for theme page i.
        ztgpointlists.add(point_zzggg_01);
        ztgpointlists.add(point_zzggg_02);
        ztgpointlists.add(point_zzggg_03);
        ztgpointlists.add(point_zzggg_04);
        ztgpointlists.add(point_zzggg_05);
        ztgpointlists.add(point_zzggg_06);
        ztgpointlists.add(point_zzggg_07);
        ztgpointlists.add(point_zzggg_08);
        ztgpointlists.add(point_zzggg_09);
        ztggg = (WrapContentHeightViewPager) view2.findViewById(R.id.zzggg);

        payGridViewtwo = (GridViewNoScrollBar) view2.findViewById(R.id.payGridViewtwo);
        payGridViewfour = (GridViewNoScrollBar) view2.findViewById(R.id.payGridViewfour);
        // The theme page lists start empty; showZt fills both.
        mztgListViews = new ArrayList<View>();
        oldmztgListViews = new ArrayList<View>();
    }


    /**
     * 获取活动（促销活动、打折活动等）
     */
    @SuppressWarnings("static-access")
    private void getbbxhd() {
        // Shows the first promotion on dahd with the bean as its tag for the click handler, or
        // hides dahd when the list is empty.
        String URLpath = "store/activity.do?action=queryMainPageActivity";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);
                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            JSONArray quarray = jsonObject.getJSONArray("list");
                                            Gson gson = new Gson();
                                            hdblist = gson.fromJson(quarray.toString(), new TypeToken<List<HuoDongBean>>() {
                                            }.getType());
                                            // Only the first promotion is shown.
                                            if (hdblist.size() > 0) {
                                                dahd.setVisibility(View.VISIBLE);

                                                loader.displayImage(ConsValues.PICURL + hdblist.get(0).getIcon(), dahd, myoptionshd);

                                                // The tag is read by dahd's click listener.
                                                dahd.setTag(hdblist.get(0));
                                            } else {
                                                dahd.setVisibility(View.GONE);
                                            }

                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }


    /**
     * 促销活动列表
     */
    @SuppressWarnings("static-access")
    private void getcjhd() {
        // Loads the lottery configuration and related activities. With a lottery in drawList, its
        // times are turned into epoch milliseconds, the lottery pager is shown, and the first
        // activity fills cgypic2. Without one, kbhd shows the first activity and cgypic2 the
        // second.
        String URLpath = "lottery.do?action=queryDrawConf&openId=";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            JSONObject obj = jsonObject.getJSONObject("obj");
                                            JSONArray quarray = obj.getJSONArray("activityList");
                                            Gson gson = new Gson();
                                            //成功后解析data里的内容
                                            cjhdlist = gson.fromJson(quarray.toString(), new TypeToken<List<HdBean>>() {
                                            }.getType());


                                            // Cleared on every status 0 response, so a lottery
                                            // that has ended disappears.
                                            cjlist.clear();
                                            // "null", "" and a missing value all mean no lottery.
                                            if (obj.getString("drawList") != null && !obj.getString("drawList").equals("") && !obj.getString("drawList").equals("null")) {

                                                JSONObject quarrays = obj.getJSONObject("drawList");


                                                ChouJiangBean cjb = gson.fromJson(quarrays.toString(), ChouJiangBean.class);

                                                // resTime is the server's time and becomes "now", so
                                                // the countdown does not depend on the device clock.
                                                cjb.setNowTime(stringToLong(jsonObject.getString("resTime"), "yyyy-MM-dd HH:mm:ss") + "");

                                                // Start and end become epoch-millisecond strings,
                                                // which showshoujiang parses with Long.parseLong.
                                                cjb.setStartDate(stringToLong(cjb.getStartDate(), "yyyy-MM-dd HH:mm:ss") + "");
                                                cjb.setEndDate(stringToLong(cjb.getEndDate(), "yyyy-MM-dd HH:mm:ss") + "");
                                                cjlist.add(cjb);


                                            }
                                            // choujianglists gets the same entries as cjlist.
                                            choujianglists.clear();
                                            choujianglists.addAll(cjlist);
                                            // With a lottery, the lottery pager replaces kbhd.
                                            if (cjlist.size() > 0) {
                                                //有抽奖活动
                                                kbchoujiang.setVisibility(View.VISIBLE);
                                                kbhd.setVisibility(View.GONE);
                                                //显示抽奖
                                                showshoujiang();
                                                // The first activity goes to cgypic2 when a lottery
                                                // is shown.
                                                if (cjhdlist.size() > 0) {
                                                    cgypic2.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), hdtp4, myoptionshd);
                                                }
                                            } else {
                                                //无抽奖活动
                                                kbchoujiang.setVisibility(View.GONE);
                                                kbhd.setVisibility(View.VISIBLE);
                                                // With one activity only kbhd is filled.
                                                if (cjhdlist.size() == 1) {
                                                    kbhd.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), kbhd, myoptionshd);
                                                } else if (cjhdlist.size() > 1) {
                                                    // With two or more, the second goes to cgypic2 and
                                                    // the first to kbhd.
                                                    cgypic2.setTag(cjhdlist.get(1));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(1).getIcon(), hdtp4, myoptionshd);
                                                    kbhd.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), kbhd, myoptionshd);
                                                }


                                            }


                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }


    @SuppressWarnings("static-access")
    private void getmshd() {
        // Loads the flash sale. An obj of "null", "" or "{}" hides the section. Otherwise the
        // session label shows the start hour, the countdown runs only while now lies strictly
        // between start and end, and both links open the sale by activityId.
        String URLpath = "store/activity.do?action=queryMiaoShaList&curPageNum=1&rowOfPage=10&openId=";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            // The empty forms of obj hide the whole flash-sale
                                            // section.
                                            if (jsonObject.getString("obj").equals("null") || jsonObject.getString("obj").equals("") || jsonObject.getString("obj").equals("{}")) {
                                                miaoshalayout.setVisibility(View.GONE);
                                            } else {
                                                miaoshalayout.setVisibility(View.VISIBLE);
                                                JSONObject obj = jsonObject.getJSONObject("obj");
                                                JSONArray quarray = obj.getJSONArray("productList");
                                                Gson gson = new Gson();
                                                //成功后解析data里的内容
                                                mshdlist = gson.fromJson(quarray.toString(), new TypeToken<List<MiaoShaBean>>() {
                                                }.getType());

                                                // An earlier countdown is cancelled so only one
                                                // runs.
                                                if (msCountDownTimer != null) {
                                                    msCountDownTimer.cancel();
                                                }
                                                String times = obj.getString("startDate");
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                try {
                                                    Date ddd = formatter.parse(times);

                                                    // A start at 10:00 shows "10点场".
                                                    msname.setText(ddd.getHours() + "点场");
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }
                                                try {
                                                    // nowDate comes from the server.
                                                    long nowtime = stringToLong(obj.getString("nowDate"), "yyyy-MM-dd HH:mm:ss");
                                                    long starttime = stringToLong(obj.getString("startDate"), "yyyy-MM-dd HH:mm:ss");
                                                    long endtime = stringToLong(obj.getString("endDate"), "yyyy-MM-dd HH:mm:ss");
                                                    // Before the start or after the end, no timer starts
                                                    // and the earlier text stays.
                                                    if (nowtime > starttime && nowtime < endtime) {
                                                        msshengyutime = endtime - nowtime;

                                                        msCountDownTimer = new MsCountDownTimer((endtime - nowtime), 1000);
                                                        msCountDownTimer.start();
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                // The tag holds the activity id that the click
                                                // listener sends.
                                                qshh.setTag(obj.getString("activityId"));
                                                qshh.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent();
                                                        i.putExtra("activityid", v.getTag().toString());
                                                        i.putExtra("title", "乐盈秒杀");
                                                        i.setClass(getActivity(), ShopZHuodongGridView.class);
                                                        startActivity(i);


                                                    }
                                                });
                                                msgd.setTag(obj.getString("activityId"));
                                                msgd.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent();
                                                        i.putExtra("activityid", v.getTag().toString());
                                                        i.putExtra("title", "乐盈秒杀");
                                                        i.setClass(getActivity(), ShopZHuodongGridView.class);
                                                        startActivity(i);


                                                    }
                                                });
                                                showMS();
                                            }
                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }

    /**
     * 显示秒杀商品
     */
    private void showMS() {
        // Clears and rebuilds one item for each flash-sale product, with the market price struck
        // through.
        if (mslayout.getChildCount() > 0) {
            mslayout.removeAllViews();
        }
        for (int i = 0; i < mshdlist.size(); i++) {
            View msIteam = getActivity().getLayoutInflater()
                    .inflate(R.layout.lycs_iteam_3, null);
            ImageView sppic = (ImageView) msIteam
                    .findViewById(R.id.imageView);
            TextView nowprice = (TextView) msIteam
                    .findViewById(R.id.nowprice);
            TextView oldprice = (TextView) msIteam
                    .findViewById(R.id.oldprice);
            loader.displayImage(ConsValues.PICURL + mshdlist.get(i).getIcon(), sppic, myoptionshd);
            nowprice.setText("¥" + mshdlist.get(i).getActPrice());
            oldprice.setText("¥" + mshdlist.get(i).getMarketPrice());
            // Strikes through the market price.
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The tag is read by the item's click listener.
            msIteam.setTag(mshdlist.get(i));
            msIteam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {

                        final MiaoShaBean msb = (MiaoShaBean) v.getTag();
                        Intent i = new Intent();
                        i.setClass(getActivity(), ShopJZProductListActivity.class);
                        i.putExtra("incode", msb.getActivityId());
                        i.putExtra("title", msb.getActivityName());
                        i.putExtra("wzcode", msb.getWzIncode());
                        startActivity(i);

                    }
                }
            });

            mslayout.addView(msIteam);

        }
    }

    /**
     * 主题馆
     */

    @SuppressWarnings("static-access")
    private void getTheme() {
        // Loads the theme area: ad pages (adList), a four-column grid (fourColList) and a
        // two-column grid (twoColList), then showZt rebuilds them. A missing key throws and leaves
        // the area as it was.
        String URLpath = "store/zhutiguan.do?action=zhuTiGuanConf";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            // Each list replaces its field only after parsing.
                                            JSONArray quarray = jsonObject.getJSONArray("adList");
                                            Gson gson = new Gson();
                                            //成功后解析data里的内容
                                            Adlist = gson.fromJson(quarray.toString(), new TypeToken<List<AdBean>>() {
                                            }.getType());

                                            JSONArray fquarray = jsonObject.getJSONArray("fourColList");
                                            Fthemelist = gson.fromJson(fquarray.toString(), new TypeToken<List<ThemeBean>>() {
                                            }.getType());


                                            JSONArray tquarray = jsonObject.getJSONArray("twoColList");
                                            Tthemelist = gson.fromJson(tquarray.toString(), new TypeToken<List<ThemeBean>>() {
                                            }.getType());

                                            // Runs after all three lists are set.
                                            showZt();


                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }

	/**
	 * Moves the theme-ad selected dot to the page the user lands on.
	 */
	private class myztgOnPageChangeListener implements
	ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			indexztgDefault(arg0);
		}
	}

	/**
	 * Rebuilds the theme ad pager and grids. The auto-advance is removed first and posted again
	 * only when there are ads, so a reload cannot leave two loops running. Each ad image keeps its
	 * AdBean as its tag.
	 */
	private void showZt(){

		// The old pages are dropped; the adapter's destroyItem uses the copy in oldmztgListViews.
		mztgListViews.clear();
		// Removed before the rebuild so the loop cannot run twice.
		fyhandler.removeCallbacks(fyrunnable);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for(int i=0;i<Adlist.size();i++){
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// The tag is read by the click listener below.
			imageView.setTag(Adlist.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap reports a view count and opens the screen for the ad's target type.
					if(v.getTag()!=null)
					{
				        final AdBean x = (AdBean) v.getTag();
						String tempType = x.getTargetType();

						// A target type that is not a number throws NumberFormatException.
						int intType = Integer.parseInt(tempType);

						// The view count request runs without waiting; both callbacks are empty.
						MyApp.asyncHttpClient.get(ConsValues.URL+"advertisement/advertise.do?action=updateAdStatCount&adId="+x.getAdId(), new AsyncHttpResponseHandler(){
				    		//当前请求成功
				    		//arg1是返回头信息可以为null,arg2是请求成功的总的数据
				    		@Override
				    		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				    		}

				    		//请求失败的时候
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								
							}
						});

						// 按广告目标类型跳转
						switch (intType) {
						// Type 1 uses adId; all other types here use busiId or url.
						case 1:
							Intent intentHtml = new Intent(getActivity(),ShopZProductDetailHtml.class);
							// Opens the product page by adId.
							intentHtml.putExtra("wzincode", x.getAdId());
							startActivity(intentHtml);
							break;
						// Types 2 and 5 both open the product detail with a bare ProductBean.
						case 2:
							// 商品详情
							Intent i = new Intent();
							ProductBean pb = new ProductBean();
							pb.setWzIncode(x.getBusiId());
							Bundle b = new Bundle();
							b.putSerializable("bean", pb);
							i.setClass(getActivity(), ShopdetailActivity.class);
							i.putExtras(b);
							getActivity().startActivity(i);
							break;
						case 20: // HTML页面
							Intent intentoutHtml = new Intent(getActivity(),OuterUrlHtml.class);
							intentoutHtml.putExtra("url",x.getUrl()); //此处返回的是URL地址
							startActivity(intentoutHtml);
							break;
						case 19: // 跳转到外部链接
							Intent intentWB = new Intent();
							intentWB.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(x.getUrl());
							intentWB.setData(content_url);
							startActivity(intentWB);
							break;
						case 8:
							SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
							String openid = mSharedPreferences.getString("openId", "");
							// An empty openId counts as not logged in: the user is sent to Login
							// and the coupon page opens only once an openId is stored.
							if(openid.equals("")){
								Toast.makeText(getActivity(),
										"请先登录！", Toast.LENGTH_SHORT).show();
								Intent loginintent = new Intent();
								loginintent.setClass(getActivity(), Login.class);
								startActivity(loginintent);
							}else{
								//领用优惠券页面
								Intent yhq = new Intent(); 
								yhq.putExtra("wzincode", x.getBusiId());
								yhq.putExtra("title", x.getTitle());
								yhq.putExtra("ggid", x.getAdId());
								yhq.setClass(getActivity(),
										LingYhqHtml.class);
								startActivity(yhq);
							}
							
							break;
						case 3: // 商品列表（专区）
							Intent intent = new Intent(getActivity(),
									ShopZProductListActivity.class);
							intent.putExtra("incode", x.getBusiId());
							intent.putExtra("title", x.getTitle());
							startActivity(intent);
							break;
						case 4://商家list
							Intent sji = new Intent();
							sji.setClass(getActivity(), ShopSJGridView.class);
							sji.putExtra("title", x.getTitle());
							sji.putExtra("companyId", x.getBusiId());
							startActivity(sji);
							break;
						case 5:
							// 商品详情
							Intent ijz = new Intent();
							ProductBean pbjz = new ProductBean();
							pbjz.setWzIncode(x.getBusiId());
							Bundle bjz = new Bundle();
							bjz.putSerializable("bean", pbjz);
							ijz.setClass(getActivity(), ShopdetailActivity.class);
							ijz.putExtras(bjz);
							getActivity().startActivity(ijz);						
							break;
						case 6:
							Intent intentjzfl = new Intent(getActivity(),
									JzProductListActivity.class);
							intentjzfl.putExtra("incode", x.getBusiId());
							intentjzfl.putExtra("title", x.getTitle());
							startActivity(intentjzfl);
							break;
						case 7:
							//店铺
							Intent ipp = new Intent();
							ipp.putExtra("companyId", x.getBusiId());
                            ipp.putExtra("title", x.getTitle());
							ipp.setClass(getActivity(), FamilySJGridView.class);
							startActivity(ipp);	
							break;
						default:
							break;
						}
					}
				}
			});

			// Pages are added in list order, matching the dots.
			mztgListViews.add(imageView);
			loader.displayImage(ConsValues.PICURL+Adlist.get(i).getIcon(),
					imageView, myoptions);
		}

		
		// Ads past the nine dots in ztgpointlists get no dot; with a single ad no dot is shown,
		// since there is nothing to page through.
		if(mztgListViews.size()>1){
			// 显示与广告数量相同的指示点，其余隐藏
			for (int j = 0; j < mztgListViews.size() && j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.VISIBLE);
			}

			for (int j = mztgListViews.size(); j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.GONE);
			}
			
			indexztgDefault(0);			
		}
		else{
			for (int j = 0; j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.GONE);
			}		
		}
		

		// A new adapter is made so the pager re-reads mztgListViews.
		myztgAdapter = new MyztgPagerAdapter();
		// Old page views are removed before the new adapter is set.
		ztggg.removeAllViews();
		ztggg.setAdapter(myztgAdapter);
		// The copy lets destroyItem find pages after a later rebuild.
		oldmztgListViews.clear();
		oldmztgListViews.addAll(mztgListViews);
		ztggg.setOnPageChangeListener(new myztgOnPageChangeListener());
		
		fadapter = new FZhutiAdapter(getActivity());
		payGridViewfour.setAdapter(fadapter);
		tadapter = new TZhutiAdapter(getActivity());
		payGridViewtwo.setAdapter(tadapter);
		// A four-column tap opens a product list by category.
		payGridViewfour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
								
				Intent i = new Intent();		
				// getCategoryRel is the category code sent as incode.
				i.putExtra("incode", Fthemelist.get(arg2).getCategoryRel());						
			    i.putExtra("title", Fthemelist.get(arg2).getThemeName());	
			    i.setClass(getActivity(), ShopZProductListActivity.class);
				startActivity(i);
			}
		});
		payGridViewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent();
				   
			    i.setClass(getActivity(), ZtProductListActivity.class);
			    // A two-column tap sends the theme id with flag "t".
			    i.putExtra("incode", Tthemelist.get(arg2).getThemeId());						
			    i.putExtra("title", Tthemelist.get(arg2).getThemeName());		    
			    i.putExtra("flag", "t");		    
				startActivity(i);
			}
		});
		
		// The auto-advance runs only when at least one ad exists.
		if (Adlist.size()>0) {
			// The first advance comes three seconds after the rebuild.
			fyhandler.postDelayed(fyrunnable, 3000);
		} 
	}
	
	/**
	 * Marks theme dot indexCJ as selected.
	 */
	private void indexztgDefault(int indexCJ) {
		for (int i = 0; i < ztgpointlists.size(); i++) {
			ztgpointlists.get(i).setImageResource(R.drawable.point_false);
		}
		// All dots are reset first so that at most one is highlighted; none when indexCJ is past
		// the nine dots.
		if (indexCJ < ztgpointlists.size()) {
			ztgpointlists.get(indexCJ).setImageResource(R.drawable.point_true);
		}
	}
	
	/**
	 * 将字符串转为时间戳
	 * 
	 * @param strTime
	 * @param formatType
	 * @return
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		// Turns text in the given pattern into epoch milliseconds using the device's default time
		// zone. Text that does not match throws ParseException.
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}
	
	/**
	 * Parses with a formatter made for this call, so no formatter state is shared between callers.
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// The pattern is the caller's, e.g. yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}
	
	/**
	 * Epoch milliseconds of the date.
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * Downloads an image on its own thread and hands it to handler with the target TextView and
	 * position. A failed download sends a null drawable, for which handler picks a fixed
	 * background.
	 */
	public class DownloadPicThread extends Thread {

		private int pozisiton;
		private TextView textView;
		private String mUrl;
		
		/**
		 * flagpozisition picks the fallback background in handler.
		 */
		public DownloadPicThread(int flagpozisition,TextView textView, String murl) {
			this.textView = textView;
			this.mUrl = murl;
			this.pozisiton = flagpozisition;
		}
		
		@Override
		public void run() {
			// Stays null when the download or decode fails.
			Drawable drawable = null;
			try {
				// openStream fetches the URL over the network, which is why this runs off the main
				// thread.
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(), "image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Waits 500 ms before posting the result.
			SystemClock.sleep(500);
			// obtainMessage takes a Message from the handler's pool and targets that handler.
			Message msg = handler.obtainMessage();	
			HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			hashMap.put("position", pozisiton+"");
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Grid adapter over Fthemelist, one image per theme, reusing rows through myViewHolder.
	 */
	class FZhutiAdapter extends BaseAdapter {

		private Context context;
		public FZhutiAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return Fthemelist.size();
		}

		@Override
		public Object getItem(int position) {
			return Fthemelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myViewHolder holder;
			// A new row view is inflated only when there is none to reuse.
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.iteam_zhuti, null);
				holder.zhutiimg = (ImageView) convertView.findViewById(R.id.zhutiimg);
			
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			// The image is loaded on every bind, because reused rows may still show an older
			// theme.
			loader.displayImage(ConsValues.PICURL + Fthemelist.get(position).getIcon(), holder.zhutiimg, myoptions);

			return convertView;
		}

		class myViewHolder {
			ImageView zhutiimg;
		}
	}
	
	/**
	 * Timer for activity slot witch (1 to 5). Each tick posts the slot number to mhdHandler, which
	 * does the counting, and finishing hides that slot's text.
	 */
	class HdCountDownTimer extends CountDownTimer {  
		private int witch;
	    /** 
	     * @param millisInFuture 
	     *            表示以毫秒为单位 倒计时的总数 
	     *       <p> 
	     *            例如 millisInFuture=1000 表示1秒 
	     * @param countDownInterval 
	     *            表示 间隔 多少毫秒 调用一次 onTick 方法 
	     *       <p> 
	     *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick() 
	     * @param witch
	     */  
	    public HdCountDownTimer(long millisInFuture, long countDownInterval,int witch) {  
	        // millisInFuture is the full remaining time, and ticks come every countDownInterval.
	        super(millisInFuture, countDownInterval);  
	        this.witch = witch;
	    }  
	  
	    /**
	     * Hides the slot's text when the timer ends.
	     */
	    @Override 
	    public void onFinish() {  
	        // 计时完毕时触发 
	    	switch(witch){
	    	case 1:hddjs1.setVisibility(View.GONE);break;
	    	case 2:hddjs2.setVisibility(View.GONE);break;
	    	case 3:hddjs3.setVisibility(View.GONE);break;
	    	case 4:hddjs4.setVisibility(View.GONE);break;
	    	case 5:hddjs5.setVisibility(View.GONE);break;
	    	default:
	    	
	    	}
	    }  
	  
	    /**
	     * Each tick posts the slot number; the counting happens in mhdHandler.
	     */
	    @Override 
	    public void onTick(long millisUntilFinished) {  
	        // 计时过程显示
	    	Message m = new Message();
	    	m.what = witch;
	    	mhdHandler.sendMessage(m);
	    } 
	} 
	
	/**
	 * Posts one tick per second to handlerSecondActivityTime while flagIsalive is true.
	 */
	class MyThreadS implements Runnable {

		public void run() {
			// The flag is read once per loop, so the thread ends within about a second after it
			// turns false.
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
	 * Posts one tick per second to handlerSecond while flagIsalive is true.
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
	 * Posts one tick per second to handlerThird while flagIsalive is true.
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
	 * Posts one tick per second to handlerFour while flagIsalive is true.
	 */
	class MyThreadFour implements Runnable {

		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerFour.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Posts one tick per second to handlerFive while flagIsalive is true.
	 */
	class MyThreadFive implements Runnable {

		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerFive.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Banner adapter over views, which mytrans rebuilds before each notify.
	 */
	class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}
		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		//初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position));
			// The page view itself is the key.
			return views.get(position);
		}
		//销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	/**
	 * Cached views of one recommended-product row.
	 */
	class ViewHolder {
		ImageView imageView, imagViewFloat_gwc, qiangguangguang;
		TextView title;
		TextView textviewMarket;// 市场价
		TextView factPrice;
		TextView oldsss;

	}
	/**
	 * Recommended-product grid over productbeans. Each row's cart icon opens the spec flow for
	 * that product.
	 */
	class PayAdapter2 extends BaseAdapter {
		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// Reads the shared list, so new pages show after notifyDataSetChanged.
			return productbeans.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_zq, parent, false);
				holder.textviewMarket = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bean is read each time the row is bound, so a reused row shows the current
			// product.
			final ProductBean yb = productbeans.get(position);

			loader.displayImage(ConsValues.PICURL + yb.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(yb.getWzName());
			// 加划线
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// The market price is shown only when it is positive.
			if (yb.getMarketPrice() <= 0) {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			} else {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + yb.getMarketPrice());
			}
			// A positive activity id shows the activity price.
			if (yb.getActivityId() > 0) {
				holder.factPrice.setText("￥" + yb.getActPrice());
			} else {
				holder.factPrice.setText("￥" + yb.getSalePrice());
			}

			// The add button shows only for products that are usable, passed and on shelf
			// (upDownFlag "3"). Otherwise the off-shelf badge replaces it.
			if (yb.getUseMark().equals("Y") && yb.getPassMark().equals("Y")
					&& yb.getUpDownFlag().equals("3")) {// 未下架
				// It also needs stock, plus one of: no activity, an activity that has not started,
				// or activity stock left. Otherwise the sold-out badge appears.
				if ((yb.getGoodsNum() > 0)
						&& (yb.getActivityId() <= 0
								|| !MyApp
										.isHDstart(yb.getActStartDate()) || yb
									.getActNowNum() > 0)) {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				} else {
					holder.qiangguangguang
							.setImageResource(R.drawable.qiangguangguang);
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc
							.setVisibility(View.INVISIBLE);
				}

			} else {

				holder.qiangguangguang.setImageResource(R.drawable.yixiajia);
				holder.qiangguangguang.setVisibility(View.VISIBLE);
				holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);

			}
			// The listener is set on each bind so it carries this row's position.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login here is judged by MyApp.currentUser.
					if (MyApp.currentUser == null) {
						ToastUtil.show(context, "请先登录");
					} else {
						// getGuige loads the product's specs and either opens the popup or adds
						// the product to the cart.
						getGuige(productbeans.get(position));

					}

				}
			});
			

			return convertView;
		}
	}
	/**
	 * Grid adapter over Tthemelist, one image per theme.
	 */
	class TZhutiAdapter extends BaseAdapter {
		private Context context;

		public TZhutiAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return Tthemelist.size();
		}

		@Override
		public Object getItem(int position) {
			return Tthemelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.iteam_zhuti, null);

				holder.zhutiimg = (ImageView) convertView
						.findViewById(R.id.zhutiimg);

				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			// The image is loaded on every bind, because reused rows may still show an older
			// theme.
			loader.displayImage(
					ConsValues.PICURL
							+ Tthemelist.get(position).getIcon(),
					holder.zhutiimg, myoptions);

			return convertView;
		}

		class myViewHolder {
			ImageView zhutiimg;
		}
	}
	/**
	 * Theme-ad pager over mztgListViews. Pages are removed through the copy oldmztgListViews, so
	 * removal works after a rebuild.
	 */
	private class MyztgPagerAdapter extends PagerAdapter {

		/**
		 * The copy holds the views the pager added before the list was rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldmztgListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * The page count follows the current list.
		 */
		@Override
		public int getCount() {
			return mztgListViews.size();
		}

		/**
		 * Inserted at index 0 of the pager's children.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container)
					.addView(mztgListViews.get(position), 0);

			return mztgListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader classLoader) {
		}

		/**
		 * Returning null means the pager saves no page state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}

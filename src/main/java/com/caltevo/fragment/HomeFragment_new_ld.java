/*
 * Builds a shop-and-community home screen and fills each section from the server: an
 * auto-scrolling ad pager, a lottery pager, five activity tiles with hours:minutes:seconds
 * countdowns, merchant tiles, nine entry icons and a recommended-product grid. onCreateView runs
 * initView, then setListener, then doreload, which sends one asynchronous request per section.
 * Each response is parsed into a bean list and bound to fixed tiles or to a pager. printDifference
 * seeds each countdown from the server time, and a per-row thread then posts to that row's Handler
 * once a second while flagIsalive holds. A Timer advances the ad pager every three seconds, and
 * onDestroy stops the threads and timers.
 */
package com.caltevo.fragment;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.activity.Baoxiu_RoomsActivity;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Ershouche_mainActivity;
import com.caltevo.activity.ErshoufangActivity;
import com.caltevo.activity.JiaZhuangActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.activity.WzcxActivity;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.CacheData;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.evnovo.zutilbuaa.ZGL;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGNetUtils;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
 * Holds, among others, the countdown timer views and the three handlers that step
 * each countdown's seconds, minutes and hours and update the matching text views.
 *
 * A fragment with five hours:minutes:seconds rows. Each row shows every digit in its own TextView
 * and is shown or hidden through its own LinearLayout.
 *
 * Home screen fragment. It builds the home layout and wires the click handlers for the header
 * controls and the activity and merchant tiles.
 *
 * Home screen fragment that handles all tile clicks through one onClick. view2 and
 * relativeLayoutAD must be assigned before initIndexCJ() or doreload() use them.
 *
 * Home screen fragment. It fills the nine entry icons from a server index, opens repair after
 * checking for a bound room, lists recommended products, and runs per-second ticking threads while
 * flagIsalive is true.
 */
public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {
	/**
	 * Request code for the barcode scanner; the scanner launch writes the literal 1 instead.
	 * onActivityResult does not read requestCode, so the login screens started for result with the
	 * same 1 also end up there.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Nine indicator dots of the lottery pager, looked up in view2 by initIndexCJ.
	 */
	private ImageView ivIndex01, ivIndex02, ivIndex03, ivIndex04, ivIndex05,
			ivIndex06, ivIndex07, ivIndex08, ivIndex09;
	private EditText search;
	LayoutInflater myinflater;
	LinearLayout contents;
	ElasticScrollView myscrollview;
	WebSettings webSettings;
	View view1, view2;
	private GridViewNoScrollBar payGridView2;
	private LinearLayout hdpic1, hdpic2, hdpic3;
	private TextView my_temp_jianxi;
	private ImageView hdtp1, hdtp2, hdtp3, hdtp4, hdtp5;
	private PayAdapter2 pa2;
	/**
	 * Lottery dots in page order; indexDefault lights one of them, and showshoujiang makes one
	 * visible per page.
	 */
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	/**
	 * Screen size in pixels, read once in initView. Tile sizes come from width: a 1080-pixel
	 * screen gives 540×540 large tiles and 540×270 small ones, so two small tiles add up to the
	 * height of one large tile.
	 */
	private int height;
	private int width;
	/*广告区域*/
	CacheData cacheData = null;
	private TextView huodong_jianxi;
	private LinearLayout zixunlayout;
	private LinearLayout jifenLayout;
	private LinearLayout layout_lycs;
	private TextView textViewDiandian;
	/**
	 * Digit views of the five countdown rows. Prefix m is row 1, sm row 2, tm row 3, fourm row 4
	 * and fivem row 5. Suffix _s holds the tens digit and _g the units digit, which matches
	 * printDifference putting substring(0, 1) into the _s value.
	 */
	private TextView mHours_g, mHours_s, mMinute_g, mMinute_s, mSecond_g,
			mSecond_s, tmHours_g, tmHours_s, tmMinute_g, tmMinute_s,
			tmSecond_g, tmSecond_s, fourmHours_g, fourmHours_s, fourmMinute_g,
			fourmMinute_s, fourmSecond_g, fourmSecond_s, fivemHours_g,
			fivemHours_s, fivemMinute_g, fivemMinute_s, fivemSecond_g,
			fivemSecond_s, smHours_g, smHours_s, smMinute_g, smMinute_s,
			smSecond_g, smSecond_s;
	private LinearLayout bendishangjia_img;
	private LinearLayout bendishangjia_layout;
	private LinearLayout remenhuodong_img;
	private LinearLayout remenhuodong_layout;
	private RelativeLayout relativeLayoutAD;
	/**## 当前停留的点 */
	private int currentIndex;
	private LinearLayout layout_conmunity;
	/**
	 * Merchants from the latest getLocalBusinesses response. showbdsj binds indexes 0, 1 and 2 to
	 * sjpic1 through sjpic3 and ignores any further entries.
	 */
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
	private TextView textViewMytemp_bg;
	private LinearLayout layoutAddXiaoqu;
	private ImageLoader loader;
	private ImageLoader loaderAsync;
	private String baoxiuTel = "";

	/**
	 * Number of ad pages, set each time adversiBeanLists is rebuilt. It counts the empty-list
	 * placeholder, and setCurrentPoint rejects page indexes at or past it.
	 */
	private int temp = 0;
	/**
	 * One inflated page per lottery entry, in the same order as choujianglists and mydaojishi. A
	 * page's index also serves as the message what that its countdown sends to mHandler.
	 */
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	private DisplayImageOptions myoptions;
	/**
	 * Lottery pager; showshoujiang gives it a new adapter on every call.
	 */
	WrapContentHeightViewPager gundong;
	private static final int[] pics = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher };
	/**  * 显示小点的灯，当前灯*/
	private ImageView[] points;
	/**
	 * Ad pager, fed by myPageAdapter from views.
	 */
	private JingXuanViewPager pager;
	/**
	 * Auto-scroll pair shared by getDataImage, getjsonHuancun, the pager listener and onDestroy.
	 * Code that restarts scrolling cancels both and creates both anew, so at most one live task
	 * posts to handlerAD.
	 */
	private Timer timer;
	private MyTimerTask myTimeTask;
	private RelativeLayout layoutGwc;
	private RelativeLayout rlmoreLocalbuss;
	private LinearLayout noticelayout;
	/**
	 * Starts true, so a settle that follows an automatic page change does not restart the timer.
	 * Only a drag clears it.
	 */
	private boolean isAutoPlay = true;
	/**
	 * One ticking thread per countdown row. printDifference starts a row's thread only while its
	 * field is null, so one fragment instance starts each row's thread at most once. Later calls
	 * only reload the counters that thread ticks.
	 */
	Thread mythread, mythreadFour, mythreadS, mythreadT, mythreadFive;

	private final static long secondLevelValue = 1000;
	private final static long minuteLevelValue = secondLevelValue * 60;
	private final static long hourLevelValue = minuteLevelValue * 60;
	private final static long dayLevelValue = hourLevelValue * 24;
	private final static long monthLevelValue = -1702967296;
	private final static long yearLevelValue = 1471228928;
	private TextView textLoadMoreProduct;
	/**
	 * Copy of mListViews taken when the lottery adapter is set. MyPagerAdapter removes pages from
	 * this copy, so a page leaves the pager as the same view object that was added, even after
	 * mListViews has been cleared and refilled.
	 */
	private List<View> oldListViews;

	String shi, fen, miao;
	String tshi, tfen, tmiao;
	String fourshi, fourfen, fourmiao;
	String fiveshi, fivefen, fivemiao;
	String sshi, sfen, smiao;
	/**
	 * Live hours, minutes and seconds of row 1 as plain ints. printDifference loads them, and
	 * handlerSecond counts them down and writes each change to the digit views.
	 */
	private int xMiaotemp, xFentemp, xShitemp;

	/**
	 * The same counters for row 3 (tx), row 2 (sx), row 4 (fourx) and row 5 (fivex). They are
	 * ticked by handlerThird, handlerSecondActivityTime, handlerFour and handlerFive.
	 */
	private int txMiaotemp, txFentemp, txShitemp;
	private int sxMiaotemp, sxFentemp, sxShitemp;
	private int fourxMiaotemp, fourxFentemp, fourxShitemp;
	private int fivexMiaotemp, fivexFentemp, fivexShitemp;

	/**
	 * Right-column tiles. cgypic1 opens the lottery screen; cgypic2 and cgypic3 carry the two
	 * type-4 activities as their tags.
	 */
	private LinearLayout cgypic1, cgypic2, cgypic3;
	/**
	 * Merchant tiles. Each holds its LoacalBussniss as a tag once showbdsj has run, and a click
	 * does nothing before that.
	 */
	private LinearLayout sjpic1, sjpic2, sjpic3;
	/**
	 * Header control found in the root view, not in view2. onClick sends it to
	 * ProductClassificationActivity with an empty flag extra.
	 */
	private LinearLayout btn_call;
	private TextView cgytp1, cgytp2, cgytp3;
	private ImageView sjtp1, sjtp2, sjtp3;
	private LinearLayout layout_ershouche;
	private LinearLayout layout_ershoufang;

	private ImageView imgViewRepair;// 物业报修
	private ImageView imgViewCommunity;// 社区信息
	private ImageView imgViewPayment;// 物业缴费
	private ImageView imgViewNotice;// 小区通知
	private ImageView imgViewSupermarket;// 超市
	private ImageView imgViewDecorate;// 家装
	private ImageView imgViewCar;
	private ImageView imgViewHouse;
	private ImageView imgViewillegal;// 违法报料
	/**
	 * Containers of countdown rows 1, 4 and 5. printDifference shows a row while the start is
	 * still ahead, and the row's handler hides it once the count passes zero.
	 */
	private LinearLayout timeLay;
	private LinearLayout timeLayFour;
	private LinearLayout timeLayFive;
	private LinearLayout layout_baoxiu;

	private LinearLayout timeLaySecond;
	private LinearLayout timeLayThird;

	/**
	 * Type-3 activities that drive rows 1 to 3 and the left tiles. The lists are static, so every
	 * instance of this class shares them; onCreateView recreates both.
	 */
	private static List<HdBean> beans = null;
	/**
	 * Type-4 activities that drive rows 4 and 5 and the tiles cgypic2 and cgypic3.
	 */
	private static List<HdBean> rightbeans = null;

	/**
	 * Recommended products from getrecommendproduct. PayAdapter2 and the grid click listener both
	 * index into this list directly.
	 */
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();

	/**
	 * Working digits per row: mS/mG are seconds, fS/fG minutes and hS/hG hours, with prefixes
	 * second, third, four and five for rows 2 to 5. printDifference overwrites them before a row
	 * is shown.
	 */
	private int mS = 5;
	private int mG = 9;
	private int fS = 5;
	private int fG = 9;
	private int hS = 5;
	private int hG = 9;
	private int secondmS = 5;
	private int secondmG = 9;
	private int secondfS = 5;
	private int secondfG = 9;
	private int secondhS = 5;
	private int secondhG = 9;
	private int thirdmS = 5;
	private int thirdmG = 9;
	private int thirdfS = 5;
	private int thirdfG = 9;
	private int thirdhS = 5;
	private int thirdhG = 9;
	private int fourmS = 5;
	private int fourmG = 9;
	private int fourfS = 5;
	private int fourfG = 9;
	private int fourhS = 5;
	private int fourhG = 9;
	private int fivemS = 5;
	private int fivemG = 9;
	private int fivefS = 5;
	private int fivefG = 9;
	private int fivehS = 5;
	private int fivehG = 9;

	// Counts the first countdown down by one second per message and hides it when it runs out
	Handler handlerSecond = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("FFFFFFFFFFFFFFFFFFFFFFf");
				// Borrow order is seconds, then minutes, then hours. From 01:00:00 the minutes are
				// 0, so an hour is borrowed and the row reads 00:59:59. From 00:00:00 the counters
				// reload to 24:59:59 and the row is hidden, while its thread goes on posting
				// ticks.
				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp--;
						xMiaotemp = 59;
						// String.valueOf(59) is "59", so subSequence(0, 1) gives the tens digit
						// and subSequence(1, 2) the units digit. The split needs two characters,
						// which 59 always has.
						mSecond_s.setText(String.valueOf(xMiaotemp).subSequence(
								0, 1));
						mSecond_g.setText(String.valueOf(xMiaotemp).subSequence(
								1, 2));
						// Values below 10 have one character, so the tens view gets a literal "0"
						// and the single character goes to the units view. For example, 7 shows as
						// "0","7".
						if (xFentemp < 10) {
							mMinute_s.setText("0");
							mMinute_g.setText(String.valueOf(xFentemp)
									.subSequence(0, 1));
						} else {
							mMinute_s.setText(String.valueOf(xFentemp)
									.subSequence(0, 1));
							mMinute_g.setText(String.valueOf(xFentemp)
									.subSequence(1, 2));
						}
					} else {
						// Minutes and seconds are both zero, so one hour is taken and both lower
						// fields reset to 59. For example, 03:00:00 becomes 02:59:59.
						if (xShitemp != 0) {
							xShitemp--;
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
							if (xShitemp < 10) {
								mHours_s.setText("0");
								mHours_g.setText(String.valueOf(xShitemp)
										.subSequence(0, 1));
							} else {
								mHours_s.setText(String.valueOf(xShitemp)
										.subSequence(0, 1));
								mHours_g.setText(String.valueOf(xShitemp)
										.subSequence(1, 2));
							}
						} else {
							// All three counters are zero, so the target time has passed. The
							// fields reload to 24:59:59 and are written out, then the row is
							// hidden.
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
							mHours_s.setText(String.valueOf(xShitemp)
									.subSequence(0, 1));
							mHours_g.setText(String.valueOf(xShitemp)
									.subSequence(1, 2));
							timeLay.setVisibility(android.view.View.GONE);
						}

					}
				} else {
					// Ordinary tick: only the seconds change. For example, 10 becomes 9 and shows
					// as "0","9".
					xMiaotemp--;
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

			default:
				break;
			}
		};
	};

	/**
	 * Runs on the Timer's background thread, so it never touches the pager. It only posts what = 1
	 * to handlerAD, whose handleMessage runs on the looper of the thread that constructed the
	 * fragment.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// A fresh Message on every run, because a Message that has been sent belongs to the
			// queue until it is handled.
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	// Advances the ad pager to the next page, wrapping to the first, and updates the indicator dots
	private Handler handlerAD = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// points has one entry per ad page, built by mytrans, so its length is the page
				// count. With three pages currentIndex goes 0, 1, 2, 0: the last page wraps back
				// to the first.
				int max = points.length;
				if (currentIndex == max - 1) {
					currentIndex = 0;
					pager.setCurrentItem(currentIndex);// 切换到当前的位置
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					currentIndex++;
					// currentIndex changes before setCurrentItem. When the pager then reports the
					// selection, setCurrentPoint sees an unchanged index and returns, so the dots
					// are updated here: every dot off, then the current one on.
					pager.setCurrentItem(currentIndex);// 切换到当前的位置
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
	 * Icon paths taken from the icon index read by getDefaultIMG; loadIMG puts the image host in
	 * front of each. They stay empty until that response arrives.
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
	/** ## 导航顶上的背景图片首次加载成功不需要在加载 */
	private boolean flagIsalive = false;

	/**
	 * Countdown handler for row 2, using the same borrow rules as row 1 but testing the minutes
	 * first. From 00:01:00 the next tick gives 00:00:59. At 00:00:00 the counters reload to
	 * 24:59:59 and timeLaySecond is hidden.
	 */
	Handler handlerSecondActivityTime= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("SSSSSSSSSSSSSSSSSs");
				// The seconds are used up, so the handler decides whether to borrow from minutes,
				// borrow from hours or end the count.
				if (sxMiaotemp==0) {
					if (sxFentemp==0) {
						if (sxShitemp!=0) {
							sxShitemp--;
							sxMiaotemp=59;
							sxFentemp=59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
							if (sxShitemp<10) {
								smHours_s.setText("0");
								smHours_g.setText(String.valueOf(sxShitemp).subSequence(0, 1));
							}else{
								smHours_s.setText(String.valueOf(sxShitemp).subSequence(0, 1));
								smHours_g.setText(String.valueOf(sxShitemp).subSequence(1, 2));
							}
						}
						else {
							sxShitemp=24;
							sxMiaotemp=59;
							sxFentemp=59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
							smHours_s.setText(String.valueOf(sxShitemp).subSequence(0, 1));
							smHours_g.setText(String.valueOf(sxShitemp).subSequence(1, 2));
							timeLaySecond.setVisibility(View.GONE);
						}
					}
					else{
						// Borrows one minute: 00:10:00 becomes 00:09:59, with a "0" written as the
						// minutes' tens digit.
						sxFentemp--;
						sxMiaotemp=59;
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
						if (sxFentemp<10) {
							smMinute_s.setText("0");
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(0, 1));
						}
						else {
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					// Seconds above zero: only the seconds are decremented.
					sxMiaotemp--;
					if (sxMiaotemp<10) {
						smSecond_s.setText("0");
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
					}
					else {
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Countdown handler for row 3, fed by MyThreadT. It runs the same cascade as row 2 on the tx
	 * counters and hides timeLayThird when the count passes zero.
	 */
	Handler handlerThird= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("TTTTTTTTTTTTTTTTTTTT");
				// Example: at 10:00:00 an hour is borrowed, giving 09:59:59. The hours are now
				// below 10, so the hours' tens view shows "0".
				if (txMiaotemp==0) {
					if (txFentemp==0) {
						if (txShitemp!=0) {
							txShitemp--;
							txMiaotemp=59;
							txFentemp=59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
							if (txShitemp<10) {
								tmHours_s.setText("0");
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(0, 1));
							}else{
								tmHours_s.setText(String.valueOf(txShitemp).subSequence(0, 1));
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(1, 2));
							}
						}
						else {
							txShitemp=24;
							txMiaotemp=59;
							txFentemp=59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
							tmHours_s.setText(String.valueOf(txShitemp).subSequence(0, 1));
							tmHours_g.setText(String.valueOf(txShitemp).subSequence(1, 2));
							timeLayThird.setVisibility(View.GONE);
						}
					}
					else{
						txFentemp--;
						txMiaotemp=59;
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
						if (txFentemp<10) {
							tmMinute_s.setText("0");
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(0, 1));
						}
						else {
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					txMiaotemp--;
					if (txMiaotemp<10) {
						tmSecond_s.setText("0");
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
					}
					else {
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Countdown handler for row 4, fed by MyThreadFour. It runs the same cascade on the fourx
	 * counters and hides timeLayFour after zero.
	 */
	Handler handlerFour= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("FFFFFFFFFFFFour");
				// Example: 00:00:01 ticks to 00:00:00, and the next tick finds all three counters
				// at zero, reloads 24:59:59 and hides the row.
				if (fourxMiaotemp==0) {
					if (fourxFentemp==0) {
						if (fourxShitemp!=0) {
							fourxShitemp--;
							fourxMiaotemp=59;
							fourxFentemp=59;
							fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
							fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
							if (fourxShitemp<10) {
								fourmHours_s.setText("0");
								fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
							}else{
								fourmHours_s.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
								fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(1, 2));
							}
						}
						else {
							fourxShitemp=24;
							fourxMiaotemp=59;
							fourxFentemp=59;
							fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
							fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
							fourmHours_s.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
							fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(1, 2));
							timeLayFour.setVisibility(View.GONE);
						}
					}
					else{
						fourxFentemp--;
						fourxMiaotemp=59;
						fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
						if (fourxFentemp<10) {
							fourmMinute_s.setText("0");
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
						}
						else {
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					fourxMiaotemp--;
					if (fourxMiaotemp<10) {
						fourmSecond_s.setText("0");
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
					}
					else {
						fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 秒杀倒计时
	Handler handlerFive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("FFFFFFFFFFFFive");
				// Row 5 tests the end case (hours at zero) before borrowing an hour. Each tick
				// still gives the same result as on the other rows; for example, 01:00:00 becomes
				// 00:59:59.
				if (fivexMiaotemp == 0) {
					if (fivexFentemp == 0) {
						if (fivexShitemp == 0) {
							fivexShitemp = 24;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText(String.valueOf(fivexMiaotemp)
									.subSequence(0, 1));
							fivemSecond_g.setText(String.valueOf(fivexMiaotemp)
									.subSequence(1, 2));
							fivemMinute_s.setText(String.valueOf(fivexFentemp)
									.subSequence(0, 1));
							fivemMinute_g.setText(String.valueOf(fivexFentemp)
									.subSequence(1, 2));
							fivemHours_s.setText(String.valueOf(fivexShitemp)
									.subSequence(0, 1));
							fivemHours_g.setText(String.valueOf(fivexShitemp)
									.subSequence(1, 2));

							timeLayFive.setVisibility(View.GONE);
						} else if (fivexShitemp != 0) {
							fivexShitemp--;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText(String.valueOf(fivexMiaotemp)
									.subSequence(0, 1));
							fivemSecond_g.setText(String.valueOf(fivexMiaotemp)
									.subSequence(1, 2));
							fivemMinute_s.setText(String.valueOf(fivexFentemp)
									.subSequence(0, 1));
							fivemMinute_g.setText(String.valueOf(fivexFentemp)
									.subSequence(1, 2));
							if(fivexShitemp<10){
								fivemHours_s.setText("0");
								fivemHours_g.setText(String.valueOf(fivexShitemp)
										.subSequence(0, 1));	
							}
							else{
							fivemHours_s.setText(String.valueOf(fivexShitemp)
									.subSequence(0, 1));
							fivemHours_g.setText(String.valueOf(fivexShitemp)
									.subSequence(1, 2));
							}
						}
					} else if (fivexFentemp != 0) {
						fivexFentemp--;
						fivexMiaotemp = 59;
						fivemSecond_s.setText(String.valueOf(fivexMiaotemp)
								.subSequence(0, 1));
						fivemSecond_g.setText(String.valueOf(fivexMiaotemp)
								.subSequence(1, 2));
						if(fivexFentemp<10){
							fivemMinute_s.setText("0");
							fivemMinute_g.setText(String.valueOf(fivexFentemp)
									.subSequence(0, 1));
						}
						else{
						fivemMinute_s.setText(String.valueOf(fivexFentemp)
								.subSequence(0, 1));
						fivemMinute_g.setText(String.valueOf(fivexFentemp)
								.subSequence(1, 2));
						}
					}
				} else {
					fivexMiaotemp--;
					if(fivexMiaotemp<10){
						fivemSecond_s.setText("0");
							fivemSecond_g.setText(String.valueOf(fivexMiaotemp)
								.subSequence(0, 1));
					}
					else{
						fivemSecond_s.setText(String.valueOf(fivexMiaotemp)
							.subSequence(0, 1));
					
					fivemSecond_g.setText(String.valueOf(fivexMiaotemp)
							.subSequence(1, 2));
					}
				}
			default:
				break;

			}
		}
	};
	
	/**
	 * CountDownTimers of lotteries that have not started yet. showshoujiang cancels and clears
	 * them before it builds new pages, and onDestroy cancels them, so no timer posts an index into
	 * a list that no longer matches.
	 */
	private ArrayList<MyCountDownTimer> mytimers=new ArrayList<HomeFragment_new_ld.MyCountDownTimer>();
	/**
	 * Remaining milliseconds per lottery page as decimal strings, parallel to mListViews.
	 * Lotteries that have already started get "-1" so the indexes stay aligned. mHandler lowers an
	 * entry by 1000 on each tick.
	 */
	private ArrayList<String> mydaojishi=new ArrayList<String>();

	
	/**
	 * Replaced as a whole by the Gson result in getChoujiang. Click listeners read drawConfId from
	 * it by page index at the moment of the click.
	 */
	private ArrayList<ChouJiangBean> choujianglists=new ArrayList<ChouJiangBean>();
	private List<String> urlists = new ArrayList<String>();
	/**
	 * Ad beans in page order, parallel to views and points. A single bean with flag false stands
	 * for "no ads".
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private WebView webView = null;
	/**
	 * Payment tile; onClick opens RoomsActivity for a user with an openId.
	 */
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private String imageUri = "drawable://2130837687";
	private String imageUri1 = "drawable://2130838087";
	private String imageUri2 = "drawable://2130838338";
	private String imageUri3 = "drawable://2130837880";
	/**
	 * Root view inflated from home_main in onCreateView. initView looks up the header controls
	 * here and the section views in view2.
	 */
	private View view = null;
	/**
	 * Ad page ImageViews; mytrans recreates them, one per bean.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Adapter over views. setListener sets it on the ad pager, and each rebuild notifies it.
	 */
	MyPageAdapter myPageAdapter = new MyPageAdapter();
	int aount = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			TextView view = (TextView) hashMap.get("view");
			Drawable drawable = (Drawable) hashMap.get("drawable");
			String p = (String) hashMap.get("position");
			int i = Integer.parseInt(p);
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
			} else {
				if (i == 1) {
					view.setBackgroundResource(R.drawable.img_rexiao);
				}
				if (i == 2) {
					view.setBackgroundResource(R.drawable.heng);
				}
				if (i == 3) {
					view.setBackgroundResource(R.drawable.heng);
				}
			}
		}
	};

	/**
	 * Uses the ImageViews themselves as page keys. instantiateItem adds views.get(position) and
	 * returns it, so isViewFromObject compares by identity.
	 */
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	/**
	 * The order matters. initView must assign every view before setListener and doreload
	 * dereference them, and flagIsalive is set before the requests so that countdown threads
	 * started from their responses keep looping.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.home_main,
				null);
		
		// New lists on every view creation; the response handlers clear and refill these same
		// instances.
		beans = new ArrayList<HdBean>();
		rightbeans = new ArrayList<HdBean>();
		// Builds and wires the views; everything after this line depends on the fields it assigns.
		initView();
		flagIsalive=true;
		setListener();
		doreload();
		return view;
	}



	// 设置图片属性
	private void initloadimg(Context context) {
		// Options for tiles and icons. img_rexiao stands in while an image loads, for an empty URI
		// and on failure. Results are cached in memory and on disk, and RGB_565 stores 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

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
	 * Each return to the fragment fetches the ads and cart count again and rewires the listeners.
	 * Each setOn...Listener call replaces the earlier listener, so repeated calls do not stack
	 * handlers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MyApp.ma.getnum();
		// Scrolls the elastic scroll view to y = 20 pixels.
		myscrollview.smoothScrollTo(0, 20);
		// Rebuilds the ad pages and restarts auto-scroll if two or more pages come back.
		getDataImage();
		Log.e("lidong", "fragment");
		getSumGwc();
		setListener();
		flagIsalive=true;
	}

	// 倒计时器
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * Index of the lottery page this timer belongs to. It becomes the what of its tick
		 * messages and the index into mListViews.
		 */
		private int witch;

		/**
		 * millisInFuture is the gap between the lottery's start and the server's now, and
		 * countDownInterval is 1000 ms.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval,int witch) {
			super(millisInFuture, countDownInterval);
			this.witch=witch;
		}

		@Override
		public void onFinish() {
			// When time runs out, the page's countdown label is hidden; the page itself stays.
			TextView tv=(TextView) mListViews.get(witch).findViewById(R.id.daojishi);
			tv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick only posts what = page index. mHandler works out and writes the remaining
			// time.
			Message m = new Message();
			m.what = witch;
			mHandler.sendMessage(m);

		}
	}

	//给需要倒计时的设置倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				// The remaining time comes from the string in mydaojishi, lowered by 1000 on each
				// tick, not from millisUntilFinished. The stored value therefore moves one second
				// per tick, whatever the spacing of the ticks.
				View mytehjia=mListViews.get(msg.what);
				TextView tv=(TextView) mytehjia.findViewById(R.id.daojishi);
				long shengyutime=Long.parseLong(mydaojishi.get(msg.what))-1000;
				mydaojishi.set(msg.what, shengyutime+"");
				ZGLogUtil.d("eeeeeeeeeeeeeeeerrrrrrrrrrr");
				ZGLogUtil.d("shengyutime"+shengyutime);
				   long millliSecond=shengyutime;

			        // Breakdown by integer division. 90,061,000 ms is 90,061 s: 0 years, 0 months
			        // and 1 day (86,400 s), leaving 3,661 s, which is 1 hour, 1 minute and 1
			        // second. The label reads 1天1小时1分钟1秒.
			        long mSec = millliSecond % 1000;
			        millliSecond = millliSecond / 1000;

			        // Year (365 days) and month (30 days) counts appear only in the log line; the
			        // label starts at days.
			        long year = millliSecond / (60 * 60 * 24 * 365);
			        millliSecond = millliSecond % (60 * 60 * 24 * 365);

			        long month = millliSecond / (60 * 60 * 24 * 30);
			        millliSecond = millliSecond % (60 * 60 * 24 * 30);
			        long day = millliSecond / (60 * 60 * 24);
			        millliSecond = millliSecond % (60 * 60 * 24);
			        long hour = millliSecond / (60 * 60);
			        millliSecond = millliSecond % (60 * 60);
			        long min = millliSecond / 60;
			        millliSecond = millliSecond % 60;
			        long sec = millliSecond;
			        tv.setText(day+"天"+hour+"小时"+min+"分钟"+sec+"秒");
			        ZGLogUtil.d(new StringBuilder().append(sec).append("ddddddddddddd").toString());
			        ZGL.d("mylog"+year + "年" + month + "月" + day + "天"+hour+"小时"+ min + "分钟"+sec+"秒零"+mSec+"毫秒");
		}
	};
	/**
	 * Index of the last lottery page built in showshoujiang; each MyCountDownTimer keeps its own
	 * copy.
	 */
	private int witch=0;

    /**
     * Ticks row 1. flagIsalive is tested once per loop, before the one-second sleep, so a thread
     * can post one last message after the flag turns false. An interrupt is printed and the loop
     * continues.
     */
    class MyThread implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerSecond.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Ticks row 5 through handlerFive on the same one-second loop.
     */
    class MyThreadFive implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerFive.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Ticks row 4 through handlerFour on the same one-second loop.
     */
    class MyThreadFour implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerFour.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Ticks row 2 through handlerSecondActivityTime on the same one-second loop.
     */
    class MyThreadS implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerSecondActivityTime.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sets up countdown row flag (1 to 5) from the time between startDate and endDate. Callers
     * pass the server's current time as startDate and the activity's start as endDate. Hours,
     * minutes and seconds are split into tens and units digits, written to the row's views and
     * loaded into the counters its handler ticks. The row's thread is started if it is not yet
     * running.
     */
    public void printDifference(Date startDate, Date endDate, int flag) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        // Diagnostic output goes to standard output.
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division truncates toward zero, so a start that has already passed gives parts
        // that are zero or negative. Example: 93,784,000 ms ahead is 1 day, 2 hours, 3 minutes and
        // 4 seconds.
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
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                // Rows have no day field, so days are folded into hours. In the example, 1 day 2
                // hours becomes 26 hours, shown as "2","6".
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                // Below 10 the units digit is the value itself and the tens digit is 0; 7 hours
                // gives hS = 0 and hG = 7.
                if (elapsedHours < 10) {
                    hG = (int) elapsedHours;
                    hS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    // Between 10 and 99 the hour text has exactly two characters, so substring(0,
                    // 1) is the tens digit and substring(1, 2) the units digit.
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    hG = Integer.parseInt(thG);
                    hS = Integer.parseInt(thS);
                } else {
                    // For 100 hours or more, the row shows 99, as rows 2 to 5 do.
                    hG = 9;
                    hS = 9;
                }
                // After the modulo steps, minutes and seconds are below 60, so the else branches
                // always split a two-digit value.
                if (elapsedMinutes < 10) {
                    fG = (int) elapsedMinutes;
                    fS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fG = Integer.parseInt(tfG);
                    fS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    mG = (int) elapsedSeconds;
                    mS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    mG = Integer.parseInt(tmG);
                    mS = Integer.parseInt(tmS);
                }
                // Any negative part means the start has passed; 5 s ago gives seconds = −5, and
                // the row is hidden. A difference of exactly zero shows 00:00:00, and the first
                // tick then reloads 24:59:59 and hides the row.
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {

                    // Joining the digits and parsing them back rebuilds the number: "2" + "6" is
                    // 26, and the capped hours give 99.
                    miao = mS + "" + mG;
                    fen = fS + "" + fG;
                    shi = hS + "" + hG;

                    xMiaotemp = Integer.parseInt(miao);
                    xFentemp = Integer.parseInt(fen);
                    xShitemp = Integer.parseInt(shi);

                    timeLay.setVisibility(View.VISIBLE);
                    mSecond_s.setText("" + mS);
                    mSecond_g.setText("" + mG);
                    mMinute_s.setText("" + fS);
                    mMinute_g.setText("" + fG);
                    mHours_s.setText("" + hS);
                    mHours_g.setText("" + hG);
                    // Only the first call starts the thread. Later calls for the same row replace
                    // the counters that thread is already ticking.
                    if (mythread == null) {
                        mythread = new Thread(new MyThread());
                        mythread.start();
                    }

                } else {
                    timeLay.setVisibility(View.GONE);
                }
                break;
            // Row 2: the same computation on the second* digits, the sx counters and
            // timeLaySecond, ticked by MyThreadS.
            case 2:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    secondhG = (int) elapsedHours;
                    secondhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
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
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    secondfG = Integer.parseInt(tfG);
                    secondfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    secondmG = (int) elapsedSeconds;
                    secondmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    secondmG = Integer.parseInt(tmG);
                    secondmS = Integer.parseInt(tmS);

                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    smiao = secondmS + "" + secondmG;
                    sfen = secondfS + "" + secondfG;
                    sshi = secondhS + "" + secondhG;

                    sxMiaotemp = Integer.parseInt(smiao);
                    sxFentemp = Integer.parseInt(sfen);
                    sxShitemp = Integer.parseInt(sshi);

                    timeLaySecond.setVisibility(View.VISIBLE);
                    smSecond_s.setText("" + secondmS);
                    smSecond_g.setText("" + secondmG);
                    smMinute_s.setText("" + secondfS);
                    smMinute_g.setText("" + secondfG);
                    smHours_s.setText("" + secondhS);
                    smHours_g.setText("" + secondhG);
                    if (mythreadS == null) {
                        mythreadS = new Thread(new MyThreadS());
                        mythreadS.start();
                    }
                } else {
                    timeLaySecond.setVisibility(View.GONE);
                }

                break;
            // Row 3: the third* digits, the tx counters and timeLayThird, ticked by MyThreadT.
            case 3:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    thirdhG = (int) elapsedHours;
                    thirdhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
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
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    thirdfG = Integer.parseInt(tfG);
                    thirdfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    thirdmG = (int) elapsedSeconds;
                    thirdmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    thirdmG = Integer.parseInt(tmG);
                    thirdmS = Integer.parseInt(tmS);
                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {

                    tmiao = thirdmS + "" + thirdmG;
                    tfen = thirdfS + "" + thirdfG;
                    tshi = thirdhS + "" + thirdhG;

                    txMiaotemp = Integer.parseInt(tmiao);
                    txFentemp = Integer.parseInt(tfen);
                    txShitemp = Integer.parseInt(tshi);

                    timeLayThird.setVisibility(View.VISIBLE);
                    tmSecond_s.setText("" + thirdmS);
                    tmSecond_g.setText("" + thirdmG);
                    tmMinute_s.setText("" + thirdfS);
                    tmMinute_g.setText("" + thirdfG);
                    tmHours_s.setText("" + thirdhS);
                    tmHours_g.setText("" + thirdhG);
                    if (mythreadT == null) {
                        mythreadT = new Thread(new MyThreadT());
                        mythreadT.start();
                    }
                } else {
                    timeLayThird.setVisibility(View.GONE);
                }

                break;
            // Row 4: the four* digits, the fourx counters and timeLayFour, ticked by MyThreadFour.
            case 4:

                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    fourhG = (int) elapsedHours;
                    fourhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    fourhG = Integer.parseInt(thG);
                    fourhS = Integer.parseInt(thS);
                } else {
                    fourhG = Integer.parseInt("9");
                    fourhS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    fourfG = (int) elapsedMinutes;
                    fourfS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fourfG = Integer.parseInt(tfG);
                    fourfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    fourmG = (int) elapsedSeconds;
                    fourmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    fourmG = Integer.parseInt(tmG);
                    fourmS = Integer.parseInt(tmS);

                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    fourmiao = fourmS + "" + fourmG;
                    fourfen = fourfS + "" + fourfG;
                    fourshi = fourhS + "" + fourhG;

                    fourxMiaotemp = Integer.parseInt(fourmiao);
                    fourxFentemp = Integer.parseInt(fourfen);
                    fourxShitemp = Integer.parseInt(fourshi);

                    timeLayFour.setVisibility(View.VISIBLE);
                    fourmSecond_s.setText("" + fourmS);
                    fourmSecond_g.setText("" + fourmG);
                    fourmMinute_s.setText("" + fourfS);
                    fourmMinute_g.setText("" + fourfG);
                    fourmHours_s.setText("" + fourhS);
                    fourmHours_g.setText("" + fourhG);
                    if (mythreadFour == null) {
                        mythreadFour = new Thread(new MyThreadFour());
                        mythreadFour.start();
                    }
                } else {
                    timeLayFour.setVisibility(View.GONE);
                }

                break;
            // Row 5: the five* digits, the fivex counters and timeLayFive, ticked by MyThreadFive.
            case 5:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    fivehG = (int) elapsedHours;
                    fivehS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    fivehG = Integer.parseInt(thG);
                    fivehS = Integer.parseInt(thS);
                } else {
                    fivehG = Integer.parseInt("9");
                    fivehS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    fivefG = (int) elapsedMinutes;
                    fivefS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fivefG = Integer.parseInt(tfG);
                    fivefS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    fivemG = (int) elapsedSeconds;
                    fivemS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    fivemG = Integer.parseInt(tmG);
                    fivemS = Integer.parseInt(tmS);
                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    fivemiao = fivemS + "" + fivemG;
                    fivefen = fivefS + "" + fivefG;
                    fiveshi = fivehS + "" + fivehG;

                    fivexMiaotemp = Integer.parseInt(fivemiao);
                    fivexFentemp = Integer.parseInt(fivefen);
                    fivexShitemp = Integer.parseInt(fiveshi);

                    timeLayFive.setVisibility(View.VISIBLE);
                    fivemSecond_s.setText("" + fivemS);
                    fivemSecond_g.setText("" + fivemG);
                    fivemMinute_s.setText("" + fivefS);
                    fivemMinute_g.setText("" + fivefG);
                    fivemHours_s.setText("" + fivehS);
                    fivemHours_g.setText("" + fivehG);
                    if (mythreadFive == null) {
                        mythreadFive = new Thread(new MyThreadFive());
                        mythreadFive.start();
                    }
                } else {
                    timeLayFive.setVisibility(View.GONE);
                }

                break;
            default:
                break;

        }
    }

	/**
	 * 获取购物车总数量
	 */
	public void getSumGwc(){
		// Only a logged-in user has a cart count. Otherwise no request is sent and the badge keeps
		// its current state.
		if (MyApp.currentUser!=null) {
			String openId = "";
			
			openId = MyApp.currentUser.getOpenID();
		
			// The request carries the literal type=2 with the user's openId.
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
						// An empty body is reported as a failure to reach the server.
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
									// Badge rules: "null", "" and "0" hide the badge; other counts
									// show it. Above 99 the badge shows "99" together with a
									// toast, so "120" displays as 99.
									if (shuliang.equals("null") || shuliang.equals("")|| shuliang.equals("0")) {

										textViewDiandian
												.setVisibility(View.GONE);
									} else {
										textViewDiandian.setText(shuliang);
										textViewDiandian
												.setVisibility(View.VISIBLE);
										// The text reaches parseInt only after the three
										// empty-like values have been filtered out above.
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
									// Any status other than 0 or 900 leaves here without calling
									// closeDialog.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity()!=null) {
									ZGToastUtil.showShortToast(getActivity(), "json解析异常");
								}
							}
							// Reached after status 0, status 900 or a JSON error.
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
		// Ad list request; openId stays empty when no user is logged in.
		String openId = "";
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

						// An empty body hides the ad area and leaves the current pages unchanged.
						if (res.equals("")) {
							relativeLayoutAD.setVisibility(View.GONE);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// The raw response is stored in cacheData under "ADString";
									// getjsonHuancun parses responses of this same shape.
									cacheData.put("ADString", res ,60);
									// A list that is the text "null" or an empty string changes
									// nothing: the old pages and timer stay as they were.
									if (jsonObject.getString("list").equals(
											"null")
											|| jsonObject.getString("list")
													.isEmpty()) {

									} else {
										JSONArray array = jsonObject
												.getJSONArray("list");
										// Old beans are dropped before parsing, so the list
										// follows the response's order.
										if (adversiBeanLists.size() > 0) {
											adversiBeanLists.clear();
										}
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
											// targetType decides the stored target. Types 19 and
											// 20 keep the url field, type 1 uses adId as its id,
											// and every other type uses busiId. A missing key
											// throws JSONException, which abandons the whole parse
											// and goes to the catch below.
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
											// Types 3 and 6 take their title from
											// codePropertiy.typeName, or use "" when that object
											// is absent or prints as empty or "null".
											if (adverbean
													.getString("targetType")
													.equals("3")
													|| adverbean.getString(
															"targetType")
															.equals("6")) {
												// The presence of codePropertiy is tested by
												// searching the object's JSON text.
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
										// flag false, which clicks ignore, while the ad area is
										// hidden. mytrans therefore always gets at least one page
										// to light points[0].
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
										// The count includes the placeholder, so an empty list
										// gives 1.
										temp = adversiBeanLists.size();

										// Auto-scroll runs only with two or more pages. The old
										// timer and task are cancelled before a new pair is made,
										// so two timers never post together. The first tick fires
										// after 3000 ms, then every 3000 ms.
										if (temp>1) {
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
										// Rebuilds pages and dots from the new beans, then lets
										// the pager reload.
										if (adversiBeanLists.size() > 0) {
											mytrans(adversiBeanLists.size());
										}
										// Tells the pager that views has changed size and content.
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
						// A network failure hides the ad area and keeps the old pages.
						relativeLayoutAD.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * Parses an ad response passed in as a string, using the same rules as getDataImage's success
	 * path. It does not cache the string, and it calls mytrans without a size check because the
	 * list holds at least one bean by then.
	 */
	private void getjsonHuancun(String xtemp) {
		// xtemp must not be null, because equals is called on it.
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

						// Rebuilds pages and dots for the parsed list, then notifies the pager.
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
	 * Clears the list first, so the blank placeholder is the only page.
	 */
	private void defaultImg() {

		// The placeholder has flag false, so its page ignores clicks. temp becomes 1, so no
		// auto-scroll timer is started from here.
		AdversiBean adversiBean = new AdversiBean();
		adversiBean.setIcon("");
		adversiBean.flag = false;
		adversiBeanLists.clear();
		adversiBeanLists.add(adversiBean);
		temp = adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();

	}

	/**
	 * Rebuilds the ad pages for tempr beans: one FIT_XY ImageView each, the first tempr children
	 * of layout_points as dots, then a click listener per page and the images. tempr must be at
	 * least 1 because points[0] is enabled. layout_points must have at least tempr children, since
	 * getChildAt returns null past the last one.
	 */
	private void mytrans(int tempr) {
		if (views.size() > 0) {
			views.clear();
		}

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Every page fills the pager in both directions, and FIT_XY stretches the image to that
		// box.
		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}
		// The dots come from the root view, not from view2.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout_points);
		points = new ImageView[tempr];
		for (int i = 0; i < tempr; i++) {
			// Dot i is tagged with i, shown and handed to the fragment's onClick.
			points[i] = (ImageView) ll.getChildAt(i);
			points[i].setVisibility(View.VISIBLE);
			points[i].setEnabled(false);
			points[i].setTag(i);
			points[i].setOnClickListener(this);
		}
		// A rebuild always starts at page 0 with its dot lit.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);
		// Binds a click listener to each page index.
		for (int i = 0; i < tempr; i++) {
			ZGLogUtil.d("pppppppppppppppppp" + i);
			setonClickViewpage(i);
		}
		showIMG(adversiBeanLists);
	}

	/**
	 * Loads bean i's icon into page i. Callers pass adversiBeanLists, which is the list mytrans
	 * sized views from.
	 */
	private void showIMG(List<AdversiBean> xToast) {
		if (xToast.size() > 0) {
			for (int i = 0; i < xToast.size(); i++) {
				// The image URL is the fixed image host followed by the bean's icon path;
				// ConsValues.optionsAD controls the loading display.
				loader.displayImage("http://image.shop.example/" + adversiBeanLists.get(i).getIcon(),views.get(i), ConsValues.optionsAD);
				ZGLogUtil.d("http://image.shop.example/"+ adversiBeanLists.get(i).getIcon()+"popopoppoppoop");
			}
		}
	}

	
	/**
	 * Wires the listeners that do not depend on response data. It is called from onCreateView,
	 * onResume and pull-to-refresh; each call replaces the earlier listeners and sets the ad
	 * adapter again.
	 */
	private void setListener() {
		rlmoreLocalbuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ShopZProductLocalBTypeActivity.class);
				startActivity(intent);
			}
		});
		// Opens the full product list with the same title as this section.
		textLoadMoreProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopZProductLoadMoreListActivity.class);
				intent.putExtra("title", "热门推荐");
				startActivity(intent);
			}
		});
		// The adapter is set here rather than in initView, so each call gives the pager
		// myPageAdapter again.
		pager.setAdapter(myPageAdapter);
		// Links manual swipes to the auto-scroll timer and the dot row.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					ZGLogUtil.d("ffffffffffffffffffffffffffff1111111111");
					// A drag stops auto-play. isAutoPlay stays false until the pager next comes to
					// rest, which is what tells the idle case to restart the timer.
					isAutoPlay = false;
					if (timer != null) {
						// A cancelled Timer cannot be scheduled again, so the field is cleared and
						// the idle case builds a new one.
						timer.cancel();
						timer = null;
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					}else {
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					ZGLogUtil.d("ffffffffffffffffffffffffffff22222222222222");
					break;
				// A settle that follows the timer's own setCurrentItem finds isAutoPlay still true
				// and changes nothing. After a drag, the first automatic move comes 3000 ms after
				// the pager comes to rest.
				case ViewPager.SCROLL_STATE_IDLE:// 空闲中
					if (isAutoPlay== false) {
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						}else {
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						}
						isAutoPlay = true;
					}
					ZGLogUtil.d("ffffffffffffffffffffffffffff000000000000");
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dots and currentIndex in step with swipes, so the next automatic move
				// continues from the page the user chose.
				setCurrentPoint(arg0);
			}
				
		});

		// layoutAddXiaoqu and layout_ershoufang were both found by R.id.ershoufang. Both calls set
		// the same view, which onClick sends to ErshoufangActivity.
		layoutAddXiaoqu.setOnClickListener(this);
		layout.setOnClickListener(this);

		noticelayout.setOnClickListener(this);
		layout_lycs.setOnClickListener(this);
		layout_baoxiu.setOnClickListener(this);
		layout_ershouche.setOnClickListener(this);
		layout_ershoufang.setOnClickListener(this);
		zixunlayout.setOnClickListener(this);
		layout_conmunity.setOnClickListener(this);

		layoutGwc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-empty openId in the user-info preferences counts as logged in. Without it
				// the user is sent to Login instead of the cart.
				if (getActivity().getSharedPreferences("moguyunuserinfo",
						Activity.MODE_PRIVATE).getString("openId", "").equals("")) {
					Toast.makeText(getActivity(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
		// Grid taps open product detail with the tapped ProductBean as the "bean" extra.
		payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes productbeans directly. PayAdapter2 shows at most eight items,
				// so positions run from 0 to 7.
				ProductBean pb = productbeans.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(String.valueOf(pb.getWzIncode()));
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

	}
	
	/**
	 * Binds page position's click. The bean is read at click time, not at bind time, so the
	 * handler follows whatever adversiBeanLists holds at that moment.
	 */
	private void setonClickViewpage(final int position) {
		views.get(position).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final AdversiBean x = adversiBeanLists.get(position);
				// The empty-list placeholder has flag false and does nothing when tapped.
				if (x.flag) {
					String tempType = x.getTargetType();
					ZGLogUtil.d("hhhhhhhhhhhhhhhhhhhhhhh");
					int intType = Integer.parseInt(tempType);
					// A hit-count request for the ad goes out first with empty callbacks, so its
					// result never affects the navigation below.
					MyApp.asyncHttpClient.get(ConsValues.URL
							+ "advertisement/advertise.do?action=updateAdStatCount&adId="
							+ x.getAdID(), new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							
						}
					});
					// targetType selects the destination. A type without a case gets only the
					// hit-count request.
					switch (intType) {
					case 1:
						Intent intentHtml = new Intent(getActivity(),
								ShopZProductDetailHtml.class);
						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
					// Types 2 and 5 both open product detail with a new ProductBean that carries
					// only the wzIncode.
					case 2:
						Intent i = new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b = new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(HomeFragment_new_ld.this.getActivity(),
								ShopdetailActivity.class);
						i.putExtras(b);
						HomeFragment_new_ld.this.getActivity().startActivity(i);
						break;
					case 3:
						Intent intent = new Intent(getActivity(),
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);
						break;
					case 4:
						Intent sji = new Intent();
						sji.setClass(getActivity(), ShopSJGridView.class);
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
						ijz.setClass(HomeFragment_new_ld.this.getActivity(),
								ShopdetailActivity.class);
						ijz.putExtras(bjz);
						HomeFragment_new_ld.this.getActivity().startActivity(ijz);
						break;
					case 6:
						Intent intentjzfl = new Intent(getActivity(),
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
					// Type 8 requires a login; the bean's adId travels as the ggid extra.
					case 8:
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Activity.MODE_PRIVATE);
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
							yhq.setClass(getActivity(), LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					//外部网站
					case 19:
						// Type 19 hands the url to any app that handles ACTION_VIEW, while type 20
						// below shows it inside the app's own web page.
						Intent intentWB = new Intent();
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(x.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;
						//内部网站
					case 20:
						Intent intentoutHtml = new Intent(getActivity(),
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

	/**
	 * Finds the views and sets the fixed listeners and tile sizes. view2 is inflated before
	 * initIndexCJ reads the dots from it, and view2 is added to the scroll view before refresh is
	 * wired.
	 */
	private void initView() {
		// Builds myoptions before any image load can use it.
		initloadimg(getActivity());
		layoutGwc = (RelativeLayout) view.findViewById(R.id.btn_mygwc_lay);
		textViewDiandian = (TextView) view.findViewById(R.id.diandian);
		textViewDiandian.setVisibility(View.GONE);
		contents = (LinearLayout) view.findViewById(R.id.contents);
		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull, null);
		contents.addView(view1);
		view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_layout, null);

		// Needs view2 to be inflated already.
		initIndexCJ();

		rlmoreLocalbuss = (RelativeLayout) view2
				.findViewById(R.id.more_local_buss);
		imgViewNotice = (ImageView) view2.findViewById(R.id.my_asyn_notice);
		imgViewCar = (ImageView) view2.findViewById(R.id.my_asyn_car);
		imgViewPayment = (ImageView) view2.findViewById(R.id.my_asyn_payment);
		imgViewDecorate = (ImageView) view2.findViewById(R.id.my_asyn_decorate);
		imgViewHouse = (ImageView) view2.findViewById(R.id.my_asyn_house);
		imgViewillegal = (ImageView) view2.findViewById(R.id.my_asyn_illegal);
		imgViewSupermarket = (ImageView) view2
				.findViewById(R.id.my_asyn_supermarket);
		imgViewCommunity = (ImageView) view2
				.findViewById(R.id.my_asyn_community);
		imgViewRepair = (ImageView) view2.findViewById(R.id.my_asyn_repair);
		textViewMytemp_bg = (TextView) view2.findViewById(R.id.my_temp_bg);
		my_temp_jianxi = (TextView) view2.findViewById(R.id.my_temp_jianxi);
		textLoadMoreProduct = (TextView) view2
				.findViewById(R.id.loadmore_product);
		timeLay = (LinearLayout) view2.findViewById(R.id.show_hd_time_lay_one);
		timeLaySecond = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_second);
		timeLayThird = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_third);
		timeLayFour = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_one_rightup);
		timeLayFive = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_one_rightdown);
		remenhuodong_layout = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_img);
		huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);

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

		// mListViews and oldListViews are created here, before showshoujiang can clear or copy
		// them.
		gundong = (WrapContentHeightViewPager) view2
				.findViewById(R.id.gundong);
		mListViews = new ArrayList<View>();
		oldListViews = new ArrayList<View>();

		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);
		jifenLayout = (LinearLayout) view2
				.findViewById(R.id.iteambackground11);
		bendishangjia_layout = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_img);

		myscrollview = (ElasticScrollView) view1
				.findViewById(R.id.myscrollview);
		// The scroll view holds view2, so every section scrolls together under the pull-to-refresh
		// header.
		myscrollview.addChild(view2, 1);
		myscrollview
				.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads every section. getLocalBusinesses ends the
						// refresh state through onRefreshComplete on success and on failure.
						doreload();
						setListener();
					}

					@Override
					public void onpull() {

					}

					@Override
					public void onpullfinish() {

					}
				});



		// Display.getWidth and getHeight give the full screen size in pixels.
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader = ImageLoader.getInstance();
		loaderAsync = ImageLoader.getInstance();
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);

		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);

		jiazhuang = (LinearLayout) view2.findViewById(R.id.jiazhuang);
		jiazhuang.setOnClickListener(this);
		// btn_call and layout_conmunity live in the root view, not in view2.
		btn_call = (LinearLayout) view.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		layoutAddXiaoqu = (LinearLayout) view2.findViewById(R.id.ershoufang);
		noticelayout = (LinearLayout) view2.findViewById(R.id.id_notice_layout);
		layout = (LinearLayout) view2.findViewById(R.id.id_payment_layout);
		layout_lycs = (LinearLayout) view2.findViewById(R.id.leyingcs);
		layout_baoxiu = (LinearLayout) view2.findViewById(R.id.baoxiu);
		layout_ershouche = (LinearLayout) view2.findViewById(R.id.ershouche);
		layout_ershoufang = (LinearLayout) view2.findViewById(R.id.ershoufang);
		layout_conmunity = (LinearLayout) view.findViewById(R.id.layout_conmunity);

		zixunlayout = (LinearLayout) view2.findViewById(R.id.zixunlayout);
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
		cgypic1 = (LinearLayout) view2.findViewById(R.id.cgypic1);
		cgypic2 = (LinearLayout) view2.findViewById(R.id.cgypic2);
		cgypic3 = (LinearLayout) view2.findViewById(R.id.cgypic3);
		hdtp4 = (ImageView) view2.findViewById(R.id.new_add_imgone);
		hdtp5 = (ImageView) view2.findViewById(R.id.new_add_imgsecond);
		cgytp1 = (TextView) view2.findViewById(R.id.cgytp1);
		// Activity tiles: cgypic1 is a width/2 square, and cgypic2 and cgypic3 are width/2 by
		// width/4.
		LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) cgypic1
				.getLayoutParams();
		lp11.width = width / 2;
		lp11.height = width / 2;
		cgypic1.setLayoutParams(lp11);

		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) cgypic2
				.getLayoutParams();
		lp22.width = width / 2;
		lp22.height = width / 4;
		cgypic2.setLayoutParams(lp22);

		LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) cgypic3
				.getLayoutParams();
		lp33.width = width / 2;
		lp33.height = width / 4;
		cgypic3.setLayoutParams(lp33);

		// Lottery tile. Login is checked through the openId in preferences, and a logged-in user
		// gets ChoujiangActivity with no extras.
		cgypic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
						.getString("openId", "").equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent intentzixun = new Intent(getActivity(),
							ChoujiangActivity.class);
					ZGLogUtil.d("sssssssssssssssssssssss");
					startActivity(intentzixun);
				}
			}
		});

		// The tag is an HdBean set by showhdRight. Until that response arrives the tag is null and
		// a click does nothing.
		cgypic3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZGLogUtil.d("第五个活动");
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

		cgypic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZGLogUtil.d("第四个活动");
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

		// Left activity tiles, sized like the cgypic set; showhd tags them with HdBean objects.
		hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);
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

		// Merchant tiles open the merchant's product list with its id and name; the tags come from
		// showbdsj.
		sjpic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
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
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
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
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		// Activity tiles open the activity grid with activityid and title from the tagged HdBean.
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

		// Search box in the root header; taps here never type text, they navigate.
		search = (EditText) view.findViewById(R.id.id_edit_serch);
		search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable (order: left, top,
				// right, bottom). Without one, the touch is passed on untouched.
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// a tap on the right-hand icon opens the scanner, elsewhere the search page
					if (event.getX() > search.getWidth()
							- search.getPaddingRight()
							- drawable.getIntrinsicWidth() * 1.5) {

						// Example: width 600, right padding 20 and an icon 40 wide put the start
						// of the icon zone at x > 600 − 20 − 60 = 520.
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Passes type 3 to ShopSearchActivity.
						Intent i = new Intent();
						i.putExtra("type", 3);
						i.setClass(getActivity(), ShopSearchActivity.class);
						startActivity(i);
					}
				}

				// Returning false leaves the event to the EditText. setFocusable(false) below
				// keeps the box from taking focus.
				return false;
			}

		});

		payGridView2 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView12);

		search.setFocusable(false);

		cacheData = CacheData.get(getActivity(), "zgbcache");
	}

	
	/**
	 * Any returned Intent has its "result" extra treated as a barcode; neither requestCode nor
	 * resultCode is checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
		// getStringExtra returns null when the extra is absent.
		String result = data.getStringExtra("result");
		getSysdatas(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * qr 解析条形码同步接口
	 * @param code
	 */
	private void getSysdatas(String code) {
		// Looks up a product by its scanned barcode and opens the product's detail. The progress
		// dialog shown first is closed on every path: empty body, each status, JSON error and
		// network failure.
		MyApp.showDialog(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		// The openId goes in the query string, and the barcode goes as the barCode request
		// parameter.
		String URLpath = "store/menu.do?action=queryProductByBarCode"+"&openId="+openid;
		RequestParams params = new RequestParams();
		params.put("barCode", code);
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
										  byte[] res) {
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
							}
							MyApp.closeDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Status 0: obj holds the product. activityId uses optLong, so a
								// missing one becomes 0, while a missing wzIncode throws into the
								// catch.
								if (jsonObject.getInt("status") == 0) {
									JSONObject job = jsonObject.getJSONObject("obj");
									
									Intent i = new Intent();
									Bundle b = new Bundle();
									ProductBean pb = new ProductBean();
									pb.setActivityId(job.optLong("activityId"));
									pb.setWzIncode(job.getString("wzIncode"));
									b.putSerializable("bean", pb);
									i.putExtras(b);
									if (getActivity() != null) {
										i.setClass(getActivity(),ShopdetailActivity.class);
										startActivity(i);
									}
								} else if (jsonObject.getInt("status") == 900) {
									// Status 900 finishes the host activity and starts Login.
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}else{
									// Any other status shows a toast, closes the dialog and
									// returns before the shared closeDialog call.
									ZGToastUtil.showShortToast(getActivity(), "很抱歉，我们将及时为您补货！");
									MyApp.closeDialog();
									return;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "json解析异常");
								}
							}
							MyApp.closeDialog();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
					}
				});
		
	}
	/**
	 * 轮播用- private void indexDefault(int indexCJ)用
	 */
	private void initIndexCJ() {
		// Collects the dots and lights dot 0. Call it after view2 is inflated and before
		// showshoujiang, which shows and hides entries of this list.
		ivIndex01 = (ImageView) view2.findViewById(R.id.cj_index01);
		ivIndex02 = (ImageView) view2.findViewById(R.id.cj_index02);
		ivIndex03 = (ImageView) view2.findViewById(R.id.cj_index03);
		ivIndex04 = (ImageView) view2.findViewById(R.id.cj_index04);
		ivIndex05 = (ImageView) view2.findViewById(R.id.cj_index05);
		ivIndex06 = (ImageView) view2.findViewById(R.id.cj_index06);
		ivIndex07 = (ImageView) view2.findViewById(R.id.cj_index07);
		ivIndex08 = (ImageView) view2.findViewById(R.id.cj_index08);
		ivIndex09 = (ImageView) view2.findViewById(R.id.cj_index09);
		// Insertion order sets dot positions 0 to 8. Each call replaces the entries with this
		// view's nine dots.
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
		indexDefault(0);
	}
	/**
	 * 修改点指示图片
	 * 
	 * @param indexCJ
	 *   点的位置
	 * 
	 */
	private void indexDefault(int indexCJ) {
		// Every dot is switched off first, so exactly one is lit whenever indexCJ is in range.
		for (int i = 0; i < imageViewsIndexCJ.size(); i++) {
			imageViewsIndexCJ.get(i).setImageResource(R.drawable.point_false);
		}
		// No dot is lit when indexCJ is past the nine dots.
		if (indexCJ < imageViewsIndexCJ.size()) {
			imageViewsIndexCJ.get(indexCJ).setImageResource(R.drawable.point_true);
		}
	}
	/**
	 * 设置当前的引导页
	 */
	public void setCurrentPoint(int index) {
		// Ignores out-of-range and unchanged indexes; with temp = 3, index 3 is dropped. Otherwise
		// the new dot goes on, the old one goes off and currentIndex moves.
		if (index > temp - 1 || index < 0 || currentIndex == index) {
			return;
		}
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}
	@Override
	public void onClick(View v) {
		// Shared click handler for tiles registered with this. It dispatches on the view id, and
		// ids without a case do nothing.
		switch (v.getId()) {
		
		case R.id.btn_call:
		    
			Intent intentlycs = new Intent(getActivity(),ProductClassificationActivity.class);
			intentlycs.putExtra("flag", "");
			startActivity(intentlycs);
		    break;
		case R.id.id_notice_layout:
			// Here, logged in means MyApp.currentUser with a non-empty openID. Otherwise a dialog
			// offers to open Login.
			if(MyApp.currentUser != null &&MyApp.currentUser.getOpenID() != null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intentNotice = new Intent(getActivity(),MessageActivity.class);
				startActivity(intentNotice);
				return;
			}
			// The confirm button starts Login for result with code 1, so its result comes back
			// through onActivityResult. The cancel button only closes the dialog.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setMessage("请先登录");
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
							Intent intent = new Intent(getActivity(),Login.class);
							startActivityForResult(intent, 1);
			            }
			 
			});
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			            }
			});
			alertDialog.show();
			break;
		case R.id.baoxiu:
			// The repair tile uses the same login test and dialog as the notice tile and opens
			// Baoxiu_RoomsActivity.
			if(MyApp.currentUser != null &&MyApp.currentUser.getOpenID() != null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intent = new Intent(getActivity(),Baoxiu_RoomsActivity.class);
				startActivity(intent);
				return;
			}
			AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
			alertDialog1.setMessage("请先登录");
			alertDialog1.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
							Intent intent = new Intent(getActivity(),Login.class);
							startActivityForResult(intent, 1);
			            }
			 
			});
			alertDialog1.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			            }
			});
			alertDialog1.show();
			break;
		case R.id.id_payment_layout:
			
			// The payment tile checks login through the openId in preferences rather than through
			// MyApp.currentUser.
			SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid = sp.getString("openId", "");
			if(openid.equals("")){
				Toast.makeText(getActivity(), "请先登录！",Toast.LENGTH_SHORT).show();
				Intent i=new Intent();//实例化Intent
				i.setClass(getActivity(), Login.class);//设置当前activity和要跳转的activty
				startActivity(i);//启动跳转
				
			}else{
				Intent inentMycommunity = new Intent(getActivity(),RoomsActivity.class);
				// flagTiaozhuan is passed as true to RoomsActivity.
				inentMycommunity.putExtra("flagTiaozhuan", true);
				startActivity(inentMycommunity);
			}
			break;
		case R.id.layout_conmunity:
            // Asks MyApp.ma to switch tabs: tab 3 here and tab 2 for leyingcs.
            MyApp.ma.dochangeTab(3);
			break;
		case R.id.leyingcs:
			MyApp.ma.dochangeTab(2);
		    break;
		case R.id.jiazhuang:
			Intent intent1= new Intent();
			intent1.setClass(getActivity(), JiaZhuangActivity.class);
			startActivity(intent1);
			break;
		case R.id.ershoufang:
			Intent intentershoufang = new Intent(getActivity(),ErshoufangActivity.class);
			startActivity(intentershoufang);
			break;
		case R.id.ershouche:
			Intent intentershouche = new Intent(getActivity(),Ershouche_mainActivity.class);
			startActivity(intentershouche);
			break;
		case R.id.zixunlayout:
			Intent wzcx = new Intent(getActivity(),WzcxActivity.class);
			startActivity(wzcx);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Reloads all sections. Ads and entry icons are fetched only when a network is available;
	 * offline, the ad area is hidden and a placeholder page is built. The other requests go out
	 * either way and report their own failures.
	 */
	public void doreload() {
		if (ZGNetUtils.isConnected(getActivity())) { // 网络连接
			getDataImage();
			getDefaultIMG();
		} else { // 网络未连接 加载默认图片
			if (getActivity() != null) {
				ZGToastUtil.showShortToast(getActivity(),"请检查网络连接");
			}
			relativeLayoutAD.setVisibility(View.GONE);
			defaultImg(); 
		}
		// Set before the activity requests, so the threads their countdowns start keep ticking.
		flagIsalive = true;
		getHuodongRight();
		getHuodong();
		getLocalBusinesses();//周边商
		getChoujiang();//抽奖
		getrecommendproduct();
	}
	
	
	/*****本地抢购货舱活动 type =3*****/
		private void getHuodong() {
			// Fetches up to three type-3 activities for rows 1 to 3.
			String URLpath = "store/activity.do?action=queryHotActivityList"+"&count=3"+"&type=3";
			ZGLogUtil.d(ConsValues.URL + URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					ZGLogUtil.d(response);
					if (response.equals("")) {
						if (getActivity() != null) {
							ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.v("data", jsonObject.toString());
							// A success toast shows on every status-0 response.
							if (jsonObject.getInt("status") == 0) {
								ToastUtil.showShortToast(getActivity(), "成功");
									JSONArray array = jsonObject.getJSONArray("list");
									
									//添加前删除已存在的所有数据
									beans.clear();
									// Fields are read with getString, so one missing key throws
									// and skips showhd. beans then holds only the entries parsed
									// before the failure.
									for (int i = 0; i < array.length(); i++) {
										JSONObject payJsonObject = array.getJSONObject(i);
										HdBean bean = new HdBean();
										String icon = payJsonObject.getString("icon") ;
										bean.setIcon(icon );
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
											
										//为beans添加对象
										beans.add(bean);
									}
									
									// Binds the tiles and starts the countdowns from the fresh
									// list.
									showhd();
							} else{
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "访问失败");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "json解析异常");
							}
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
			
		}
		/********** 右边活动信息 *******/
		/*****本地抢购货舱活动 type =4*****/
		private void getHuodongRight() {
			// Fetches up to two type-4 activities for rows 4 and 5.
			String URLpath = "store/activity.do?action=queryHotActivityList"+"&count=2"+"&type=4";
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					ZGLogUtil.d(response);
					if (response.equals("")) {
						if (getActivity() != null) {
							ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.v("data", jsonObject.toString());
							if (jsonObject.getInt("status") == 0) {
								ToastUtil.showShortToast(getActivity(), "成功");
									JSONArray array = jsonObject.getJSONArray("list");
									
									//添加前删除已存在的所有数据
									rightbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject payJsonObject = array.getJSONObject(i);
										HdBean bean = new HdBean();
										String icon = payJsonObject.getString("icon") ;
										bean.setIcon(icon );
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
										//为rightbeans添加对象
										rightbeans.add(bean);
									}
									
									showhdRight();
							} else{
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "访问失败");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "json解析异常");
							}
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
			
		}

		/**
		 * 加载本地商家接口
		 */
		private void getLocalBusinesses() {
			// First page of three merchants.
			String path="store/activity.do?action=queryNewLocalStore&curPageNum="+1+"&rowOfPage="+3;
			MyApp.asyncHttpClient.get(ConsValues.URL+path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Ends pull-to-refresh before parsing; onFailure does the same.
					myscrollview.onRefreshComplete();	
					String res=new String(arg2);
					ZGLogUtil.d(res+"本地商家数据");
					// An empty body clears the list, which hides the merchant section.
					if(res.isEmpty()){
						loacalBussnisses.clear();
						showbdsj();
						return;
					}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if(status==0){
							JSONArray array=jsonObject.getJSONArray("list");
							LoacalBussniss loacalBussniss;
							loacalBussnisses.clear();
							for(int i=0;i<array.length();i++){
								loacalBussniss=new LoacalBussniss();
								loacalBussniss.setIcon(array.getJSONObject(i).getString("icon"));//图标
								loacalBussniss.setLocalId(array.getJSONObject(i).getString("localId"));//编号
								loacalBussniss.setLocalName(array.getJSONObject(i).getString("localName"));//名称
								loacalBussniss.setLocalType(array.getJSONObject(i).getString("localType"));//类型
								loacalBussniss.setContent(array.getJSONObject(i).getString("content"));//详情
								loacalBussniss.setRemark(array.getJSONObject(i).getString("remark"));//说明
								loacalBussnisses.add(loacalBussniss);
							}
								showbdsj();
								return;

						}else{
							if(getActivity()!=null){
								ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						if(getActivity()!=null){
							ZGToastUtil.showShortToast(getActivity(), "json解析异常");
						}
						e.printStackTrace();
					}
					}
				}				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					myscrollview.onRefreshComplete();
					if(getActivity()!=null){
						ZGToastUtil.showShortToast(getActivity(), "网络错误，请稍后重试");
					}
				}
			});
		}
		/**
		 * 显示本地商家
		 */
		private void showbdsj() {
			// Shows the section and binds up to three entries; an empty list hides it.
			if(loacalBussnisses.size()>0){//如果集合有数据，让它显色
				bendishangjia_layout.setVisibility(View.VISIBLE);
				bendishangjia_img.setVisibility(View.VISIBLE);
				for(int i=0;i<loacalBussnisses.size();i++){
					LoacalBussniss hb=loacalBussnisses.get(i);
					if(i==0){
						sjpic1.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp1,
								myoptions);// 本地商家图片1
					}
					if(i==1){
						sjpic2.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp2,
								myoptions);// 本地商家图片2
					}
					if(i==2){
						sjpic3.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp3,
								myoptions);// 本地商家图片3
					}
				}
			}else{//如果集合没数据就隐藏
                bendishangjia_layout.setVisibility(View.GONE);
                bendishangjia_img.setVisibility(View.GONE);
                ZGLogUtil.d("隐藏UI商家数据");
			}
		}
		/**
		 * 显示右侧活动
		 */
		private void showhdRight() {
	    	// For each type-4 activity, entry 0 drives row 4 and entry 1 drives row 5, then the
	    	// matching tile gets its bean and image. An empty list changes nothing here, unlike
	    	// showhd.
	    	if(rightbeans.size()>0){
	    		for(int i=0;i<rightbeans.size();i++){
					HdBean hb=rightbeans.get(i);
					// startDate is text in yyyy-MM-dd HH:mm:ss, read in the device's default time
					// zone, while nowTime is epoch milliseconds.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
			         String s=hb.getNowTime();  //服务器获得的时间
			         String s1=hb.getStartDate(); 
		              try {
						Date date1 = sdf.parse(s1);
						 Date date = new Date(Long.parseLong(s));
						switch (i) {
						case 0:
							  Date date666 = sdf.parse("2015-12-25 11:40:00");
							  Date date2 = sdf.parse("2015-12-29 11:18:43");
							  printDifference(date, date1,4);
							break;
						case 1:
							  Date date666666 = sdf.parse("2015-12-25 11:40:00");
							  Date date22 = sdf.parse("2015-12-26 12:26:19");
							  printDifference(date, date1,5);
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
								
					// The tag and image are set even when parsing throws, since they come after
					// the try block.
					if(i==0){
						cgypic2.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp4, myoptions);
					}
					if(i==1){
						cgypic3.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp5, myoptions);
					}
				}
			}
	    
		}
	/**
	 * Entries 0, 1 and 2 drive countdown rows 1, 2 and 3 and tiles hdpic1 to hdpic3. An empty list
	 * hides the section and its headers.
	 */
	private void showhd() {
		if(beans.size()>0){//如果集合有数据，让它显色
			my_temp_jianxi.setVisibility(View.VISIBLE);
            textViewMytemp_bg.setVisibility(View.VISIBLE);
			huodong_jianxi.setVisibility(View.VISIBLE);
			remenhuodong_layout.setVisibility(View.VISIBLE);
			remenhuodong_img.setVisibility(View.VISIBLE);
			for(int i=0;i<beans.size();i++){
				HdBean hb=beans.get(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
		         String s=hb.getNowTime();  //服务器获得的时间
		         String s1=hb.getStartDate(); 
	              try {  	            	  
					Date date1 = sdf.parse(s1);
					 Date date = new Date(Long.parseLong(s));
	                 // Each index picks its row. For example, entry 1 starting 2 hours after
	                 // nowTime shows row 2 at 02:00:00.
	                 switch (i) {
					case 0:
	                	 Date date666 = sdf.parse("2015-12-25 11:40:00");
						  Date date2 = sdf.parse("2015-12-25 11:41:58");
						  printDifference(date, date1,1);
						break;
					case 1:
	                	 Date date66 = sdf.parse("2015-12-25 11:40:00");
	                	 Date date22 = sdf.parse("2015-12-26 16:41:15");
	                	 printDifference(date, date1,2);
	                	 break;
					case 2:
	                	 Date date6666 = sdf.parse("2015-12-25 11:40:00");
	                	 Date date222 = sdf.parse("2015-12-25 12:28:43");
	                	 printDifference(date, date1,3);
							
					default:
						break;
					}
	                 
	             }catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(i==0){
					hdpic1.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp1, myoptions);
				}
				if(i==1){
					hdpic2.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp2, myoptions);
				}
				if(i==2){
					hdpic3.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp3, myoptions);
				}

			}
		}else{//如果集合没数据就隐藏
			my_temp_jianxi.setVisibility(View.GONE);
            textViewMytemp_bg.setVisibility(View.GONE);
			huodong_jianxi.setVisibility(View.GONE);
			remenhuodong_layout.setVisibility(View.GONE);
			remenhuodong_img.setVisibility(View.GONE);
		}
	}
	/**
	 * 抽奖的请求
	 */
	private void getChoujiang() {
		// Lottery list request; openId is empty when the user is logged out.
		String openId="";
		if(MyApp.currentUser!=null){
			openId=MyApp.currentUser.getOpenID();
		}
		// The action and openId go as request parameters, not in the path.
		String path=ConsValues.URL+"lottery.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryLottery");
		params.put("openId",openId);
		ZGLogUtil.d(path+"?"+params.toString()+"KKKKKKKKKKk");
		MyApp.asyncHttpClient.get(path,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				ZGLogUtil.d(res+"uuuuuuuuuuuu");
				// An empty body is ignored without a message.
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							if(choujianglists.size()>0){
								choujianglists.clear();
							}
							JSONArray array=jsonObject.getJSONArray("obj");
							Gson gson=new Gson();
							// Gson maps the obj array straight to ChouJiangBean fields, and the
							// result replaces the list object.
							choujianglists=gson.fromJson(array.toString(), new TypeToken<List<ChouJiangBean>>(){}.getType());
							showshoujiang();

						} else if (getActivity()!=null) {
							ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						if(getActivity()!=null){
						ZGToastUtil.showShortToast(getActivity(), "json解析错误");
						}
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
	
	/**
	 * 显示抽奖列表，未开始的抽奖启动倒计时
	 */
	private void showshoujiang() {
		// Rebuilds the lottery pages. Old timers are cancelled and the parallel lists cleared
		// first; then one page and one mydaojishi entry are built per lottery, so the indexes in
		// mytimers, mydaojishi and mListViews agree.
		for(int i=0;i<mytimers.size();i++){
			mytimers.get(i).cancel();
		}
		mytimers.clear();
		mydaojishi.clear();
		witch = 0;
		mListViews.clear();
		for (int i = 0; i < choujianglists.size(); i++) {
			 witch = i;
			View gundongiteam = getActivity().getLayoutInflater()
					.inflate(R.layout.choujiang_iteam, null);
			ImageView choujiangimage = (ImageView) gundongiteam.findViewById(R.id.choujiangimg);
			TextView daojishi=(TextView)gundongiteam.findViewById(R.id.daojishi);
			// nowTime and startDate are epoch milliseconds held as text.
			long nowtime = Long.parseLong(choujianglists.get(i).getNowTime());
			long starttime = Long.parseLong(choujianglists.get(i).getStartDate());
			
			Date nowDate = new Date(Long.parseLong(choujianglists.get(i).getNowTime()));
			Date starttimexxs = new Date(Long.parseLong(choujianglists.get(i).getStartDate()));
			ZGLogUtil.d("现在时间" + nowDate + "开始时间" + starttimexxs);
			
			// Example: a start 60,000 ms after now stores "60000" and starts a 60-second timer.
			// The first tick lowers it to 59,000 and shows 0天0小时0分钟59秒.
			if(starttime>nowtime){
				long shengyutime = (starttime-nowtime);
				mydaojishi.add(shengyutime+"");
				daojishi.setVisibility(View.VISIBLE);
				MyCountDownTimer mc=new MyCountDownTimer((starttime-nowtime),1000,witch);
				mytimers.add(mc);
				mc.start();
			}else{
				// "-1" is a placeholder, so a lottery that has already started still has an entry
				// at its index.
				daojishi.setVisibility(View.GONE);
				mydaojishi.add("-1");
			}
				//把ImegeView铺满整个框
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)choujiangimage.getLayoutParams();
	        	// Page images are squares half the screen wide.
	        	lp1.width=(width)/2;
	        	lp1.height=(width)/2;
	        	choujiangimage.setLayoutParams(lp1);
				choujiangimage.setTag(i);
				choujiangimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否登录
						SharedPreferences loginuseinfo = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE);
						String openId = loginuseinfo.getString("openId", "");//判断是否为登录状态
						if (openId.equals("")) {//为空是没登录状态
							Toast.makeText(getActivity(), "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						} else {
							ZGLogUtil.d("点击抽奖");
							// The tag is the page index, so a click picks this page's drawConfId
							// from choujianglists.
							int ps = (Integer) v.getTag();
							Intent intentzixun = new Intent(
									getActivity(),
									ChoujiangActivity.class);
							intentzixun.putExtra("activityId", choujianglists
									.get(ps).getDrawConfId());
							startActivity(intentzixun);
						}
					}
				});
				// A null, empty or "null" icon falls back to the bundled choujiang drawable.
				if(choujianglists.get(i).getIcon()==null){
					loader.displayImage("drawable://" + R.drawable.choujiang, choujiangimage,
							myoptions);// 加载图片
				}else if(!choujianglists.get(i).getIcon().isEmpty()   && !choujianglists.get(i).getIcon().equals("null")){
					loader.displayImage("http://image.vendor.example/"+choujianglists.get(i).getIcon(), choujiangimage,
							myoptions);// 加载图片
					ZGLogUtil.d("http://image.vendor.example/"+choujianglists.get(i).getIcon()+"我的图片");
				}else{
					loader.displayImage("drawable://" + R.drawable.choujiang, choujiangimage,
							myoptions);// 加载图片
				}
               // Pages are added in list order, which keeps page index equal to bean index.
               mListViews.add(gundongiteam);
        
		}
		// Indicator dots appear only for more than one page; pages past the nine dots get none.
		if(mListViews.size()>1){
			
	        for(int j=0;j<mListViews.size() && j<imageViewsIndexCJ.size();j++){
	        	imageViewsIndexCJ.get(j).setVisibility(View.VISIBLE);
	        }
	        // Dots past the page count are hidden, then dot 0 is lit for page 0.
	        for(int j=mListViews.size();j<imageViewsIndexCJ.size();j++){
	        	imageViewsIndexCJ.get(j).setVisibility(View.GONE);
	        }
	        indexDefault(0);
		}else{
			 for(int j=0;j<imageViewsIndexCJ.size();j++){
				 imageViewsIndexCJ.get(j).setVisibility(View.GONE);
			 }

		}
		  // A new adapter every time, with the old pages removed from the pager first;
		  // oldListViews then mirrors what this adapter adds.
		  myAdapter = new MyPagerAdapter();
		  gundong.removeAllViews();
		  gundong.setAdapter(myAdapter);
		  oldListViews.clear();
		  oldListViews.addAll(mListViews);
		  // Moves the lit dot as the user swipes.
		  gundong.setOnPageChangeListener(new myOnPageChangeListener());
	}
	
	/**
	 * 滑动页面监听器
	 */
	 private class myOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int indexCJ) {
		        indexDefault(indexCJ);
			}

		}
	    	    
	/** 返回两个时间点的差值字符串 */  
	public String getDifference(long nowTime, long targetTime) {  
	    // Positive when targetTime is later than nowTime.
	    long period =  targetTime - nowTime;  
	    return getDifference(period);  
	}  


	/** 返回差值日期字符串 */  
	private String getDifference(long period) {  
	    // Fixed units: a year is 365 days (31,536,000,000 ms), a month 30 days (2,592,000,000 ms),
	    // a day 86,400,000 ms, an hour 3,600,000 ms and a minute 60,000 ms. Each unit is taken
	    // from what the larger ones left. 90,061,000 ms gives 0年0月1天1时1分1秒, and a negative period
	    // makes every part zero or negative through truncation toward zero.
	    int Y = getYear(period);  
	    int M = getMonth(period - Y*31536000000L);  
	    int D = getDay(period - Y*31536000000L - M*2592000000L);  
	    int H = getHour(period - Y*31536000000L - M*2592000000L - D*86400000L);  
	    int N = getMinute(period - Y*31536000000L - M*2592000000L - D*86400000L - H*3600000L);  
	    int S = getSecond(period - Y*31536000000L - M*2592000000L - D*86400000L - H*3600000L - N*60000L);  

	    return Y+"年"+M+"月"+D+"天"+H+"时"+N+"分"+S+"秒";  
	}  

	/**
	 * Whole units by integer division, truncated toward zero. getDifference feeds each one only
	 * the remainder left by the larger units.
	 */
	public int getYear(long period) {  
	    return (int)(period/31536000000L);  
	}  

	public int getMonth(long period) {  
	    return (int)(period/2592000000L);  
	}  

	public int getDay(long period) {  
	    return (int)(period/86400000L);  
	}  

	public int getHour(long period) {  
	    return (int)(period/3600000L);  
	}  

	public int getMinute(long period) {  
	    return (int)(period/60000L);  
	}  

	public int getSecond(long period) {  
	    return (int)(period/1000L);  
	}  

	
	/**
	 * Reads the nine entry-icon paths from a JSON index, then loads them.
	 */
	private void getDefaultIMG() {
		String url = ConsValues.URL + "json/icon/index.json";

		MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String res = new String(response);
				ZGLogUtil.d(res);
				// An empty body leaves the icons and paths unchanged.
				if (!res.equals("")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);

						// A missing key throws before loadIMG. The fields assigned before it keep
						// their new values, and the icons stay as they were.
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

	private void getXiaoqus(final int page, final int numbersss) {

		SharedPreferences sp_userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);

		final String openid = sp_userinfo.getString("openId", "");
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

									if (jsonObject.getInt("status") == 0) {
										ToastUtil.showShortToast(getActivity(),
												"成功");
										JSONArray quarray = jsonObject
												.getJSONArray("list");
										BRoomBean qb = new BRoomBean();

										if (quarray.length() > 0) {
											qb.setRepairTel(quarray
													.getJSONObject(0)
													.getString("repairTel"));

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

	/**
	 * Each icon URL is the image host followed by its path. While loading or on failure, myoptions
	 * shows img_rexiao.
	 */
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
	 * First page of ten type-1 products, queried with property=0 and order=0. The grid shows at
	 * most eight of them.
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
									// Cleared only after a status-0 response, so a failed request
									// keeps the old grid data.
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
										// For the opt getters, a missing goodsNum, activityId or
										// actNowNum becomes 0 and a missing marketPrice becomes
										// NaN. Every getString field must be present, or the parse
										// stops in the catch.
										bean.setGoodsNum(payJsonObject
												.optLong("goodsNum"));
										bean.setWwwNum(payJsonObject
												.getString("wwwNum"));
										bean.setActLimitNum(payJsonObject
												.getString("actLimitNum"));

										bean.setMarketPrice((float) payJsonObject
												.optDouble("marketPrice"));
										bean.setWzSize(payJsonObject
												.getString("wzSize"));
										bean.setWzModel(payJsonObject
												.getString("wzModel"));
										bean.setActivityId(payJsonObject
												.optLong("activityId"));
										bean.setBeginDate(payJsonObject
												.getString("beginDate"));
										bean.setEndDate(payJsonObject
												.getString("endDate"));

										bean.setActNowNum(payJsonObject
												.optLong("actNowNum"));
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
									// A new adapter per response makes the grid redraw from the
									// refreshed productbeans.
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


	/**
	 * Stops background work. flagIsalive false ends each ticking thread after its current sleep,
	 * Timer.cancel drops the pending ad task, and each lottery timer is cancelled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// loader is the shared ImageLoader instance, so this empties the memory cache for every
		// screen that uses it.
		loader.clearMemoryCache();
		flagIsalive = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		for (int i = 0; i < mytimers.size(); i++) {
			mytimers.get(i).cancel();
		}
	}

	/**
	 * Ticks row 3 through handlerThird once a second while flagIsalive is true.
	 */
	class MyThreadT implements Runnable{
		@Override
		public void run() {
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
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(), "image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SystemClock.sleep(500);
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			hashMap.put("position", String.valueOf(pozisiton));
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The page list is mListViews. instantiateItem inserts each page at child index 0 of the pager
	 * and returns it as its own key. destroyItem removes from oldListViews, the copy made when
	 * this adapter was set. saveState returns null, so no page state is kept.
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
			// Reads the live list, so the count follows showshoujiang's rebuild.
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
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

	}

	/**
	 * Grid adapter over productbeans, capped at eight rows.
	 */
	class PayAdapter2 extends BaseAdapter {
		private  Context context;

		public PayAdapter2(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// Example: 10 products show 8, and 5 products show 5.
			if (productbeans.size() <= 8) {
				return productbeans.size();
			}
			else{
				return 8;
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused; the ViewHolder kept in the tag avoids repeating the findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lycs_iteam_zq, null);
				viewHolder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				viewHolder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView_title);
				viewHolder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				viewHolder.add = (TextView) convertView.findViewById(R.id.addtogwc);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);// 优惠后的价格
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZGLogUtil.d(
					"http://image.shop.example/"
							+ productbeans.get(position).getIcon() + "热门推荐图片");
			viewHolder.title.setText(productbeans.get(position).getWzName());
			ZGLogUtil.d("fffffff"+productbeans.get(position).getWzModel());
			// 中间的分隔线
			viewHolder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// A product with an activity id other than "null", "" or "0" shows actPrice. Other
			// products show salePrice. In both cases the market price appears struck through
			// beside it unless it is zero.
			if (productbeans.get(position).getActivityId()+"" != null
					&& !(productbeans.get(position).getActivityId()+"").equals("null")
					&& !(productbeans.get(position).getActivityId()+"")
							.equals("")
					&& !(productbeans.get(position).getActivityId()+"")
							.equals("0")) {

				// A zero market price hides both the price and its label; INVISIBLE keeps their
				// space in the row.
				if (productbeans.get(position).getMarketPrice()==0
						|| (productbeans.get(position).getMarketPrice()+"").equals("null")
						|| (productbeans.get(position).getMarketPrice()+"")
								.isEmpty()) {
					viewHolder.oldsss.setText("");
					viewHolder.textviewMarket.setVisibility(View.INVISIBLE);
					viewHolder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.textviewMarket.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setText("￥"
							+ productbeans.get(position)
							.getMarketPrice());
				}
				
				
				viewHolder.factPrice.setText("￥"
						+ productbeans.get(position).getActPrice());

			} else {

				// A float 0 prints as "0.0", so this text test hides a zero price.
				if ((productbeans.get(position).getMarketPrice()+"").equals("0.0") || (productbeans.get(position).getMarketPrice()+"").equals("null")) {
					viewHolder.oldsss.setText("");
					viewHolder.textviewMarket.setVisibility(View.INVISIBLE);
					viewHolder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.textviewMarket.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setText("￥"+productbeans.get(position).getMarketPrice());
				}

				viewHolder.factPrice.setText("￥"
						+ productbeans.get(position).getSalePrice());
			}
			// The product image comes from the image host plus its icon path, with img_rexiao
			// while loading.
			loader.displayImage("http://image.shop.example/"
					+ productbeans.get(position).getIcon(), viewHolder.imageView, myoptions);
			
			viewHolder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
			// 购物车
			viewHolder.imagViewFloat_gwc
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Adds one unit of the product to the cart. It needs MyApp.currentUser
							// and an openId in preferences; without the openId the badge is hidden
							// and no request is sent.
							if(MyApp.currentUser == null){
								ZGToastUtil.showShortToast(context, "请先登录");
							}else{
								// otherParam1 is sent as goodsType.
								final String type = productbeans.get(position).getOtherParam1();
								// A null activity id is replaced with 0 on the shared bean
								// itself, so the isEmpty checks below cannot throw and later binds
								// of this row see 0.
								if (productbeans.get(position).getActivityId()+"" == null) {
									productbeans.get(position).setActivityId(0);
								}
								final String activityID;
								if (!(productbeans.get(position)
										.getActivityId()+"").isEmpty()
										&& !(productbeans.get(position)
												.getActivityId()+"").equals("0")
										&& !(productbeans.get(position)
												.getActivityId()+"").equals("null")) {
									activityID = productbeans.get(position)
											.getActivityId()+"";
								} else {
									activityID = "";
								}
								SharedPreferences sp = getActivity()
										.getSharedPreferences("moguyunuserinfo",
												Context.MODE_PRIVATE);
								String openid = sp.getString("openId", "");
								if (openid.equals("")) {
									textViewDiandian.setVisibility(View.GONE);
								} else {// 已经登录
									// Sends type=2 and count=1, with activityId left blank for
									// products without an activity.
									final String urlString = ConsValues.URL
											+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
											+ MyApp.currentUser.getOpenID()
											+ "&goodsId="
											+ productbeans.get(position).getWzIncode()
											+ "&type=2" + "&count=" + 1
											+ "&activityId=" + activityID + "&goodsType="
											+ type;
									MyApp.asyncHttpClient.get(urlString,
											new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														byte[] responseBody) {
													String temp = new String(responseBody);
													ZGLogUtil.d(temp);
													if (!temp.equals("")) {
														JSONObject jsonObject;
														try {
															jsonObject = new JSONObject(temp);
															if (jsonObject
																	.getInt("status") == 0) {
																ZGToastUtil.showShortToast(
																		context,
																				"添加成功");
																MyApp.ma.getnum();
																final
																		String temps = jsonObject
																				.getJSONObject("obj")
																				.getString("count");
																
																// Same badge rules as getSumGwc: "null", "" and "0"
																// hide the badge, and counts above 99 show "99".
																if (temps.equals("null")
																		|| temps.equals("")
																		|| temps.equals("0")) {
																	textViewDiandian
																			.setVisibility(View.GONE);
																} else {
																	textViewDiandian
																			.setText(temps);
																	textViewDiandian
																			.setVisibility(View.VISIBLE);

																	if (Integer
																			.parseInt(temps) > 99) {
																		ZGToastUtil.showShortToast(getActivity(), "购物车商品数量超过99个");
																		textViewDiandian.setText("99");
																	}else{
																		textViewDiandian.setText(temps);
																	}
																}
															} else {
																ZGToastUtil.showShortToast(
																		context,
																		jsonObject.getString("msg"));
															}
														} catch (JSONException e) {
															ZGToastUtil.showShortToast(
																	context,
																	"json解析错误");
															e.printStackTrace();
														}
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													ZGToastUtil.showShortToast(
															context,
															"网络错误，请稍后重试");
												}
											});
								}
							
							}
						}
					});

			// The add text opens the shopping cart screen.
			viewHolder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), ShoppingCartActivity.class);
					startActivity(i);
				}
			});
			return convertView;

		}

	}

	/**
	 * Per-row view cache for PayAdapter2, kept in the row view's tag.
	 */
	class ViewHolder {
		TextView textviewMarket;
		ImageView imagViewFloat_gwc;
		TextView title;
		TextView factPrice;

		TextView oldsss;
		TextView add;
		ImageView imageView;

	}
}

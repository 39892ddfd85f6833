package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.LocalBusinessesBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListlycsActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreProductActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.ElasticScrollView.OnRefreshListener;
import com.caltevo.view.ElasticScrollView.ScrollViewListener;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.json.JSONObject;

/**
 * Shop tab with three activity countdowns, hot products and activity images. The lists and cc are
 * static, so they are shared by every instance.
 *
 * Shop home page: category pager with page dots, recommended products, local businesses, cart
 * badge and barcode or card scan results. cc, productbeanshot, beans and kefus are static, so they
 * are shared by all instances of this fragment.
 *
 * Fragment whose grids, banner pager and cart badge are fed from the static product lists and
 * flbeans; those lists must be filled before any adapter here is queried.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class ShopFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity captured in onCreateView and used by callbacks for toasts, preference reads
	 * and starting screens; because it is static, the last instance to create its view sets it for
	 * every instance.
	 */
	static Context cc;
	private View view;
	/**图片加载工具**/
	private ImageLoader loader;
	/**
	 * Pages of the category pager gundong, each an inflated grid of up to six categories;
	 * showlycsfl2 clears and refills it, and MyPagerAdapter reads it by position.
	 */
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	private RelativeLayout rlmoreHotProduct;
	private RelativeLayout rlmoreLocalbuss;
	/**加载图片设置**/
	DisplayImageOptions myoptions;
	/**
	 * Ad banner pager; its adapter myPageAdapter is attached in setListener, and its page changes
	 * drive setCurrentPoint.
	 */
	private JingXuanViewPager pager;
	private TextView textLoadMoreProduct;
	private RelativeLayout relativeLayoutAD;
	/**
	 * Category pager, backed by myAdapter over mListViews; its page changes move the dots in
	 * pointlists through myOnPageChangeListener.
	 */
	WrapContentHeightViewPager gundong;

	/**
	 * Replaced as a whole by getkf's parsed response. The kf button opens a chat with the first
	 * entry, so until that request succeeds the list is empty and the button only shows a retry
	 * toast.
	 */
	private static List<KefuBean> kefus = new ArrayList<KefuBean>();
	/**
	 * Request code passed with the scanner launch; onActivityResult does not compare it, so any
	 * returned result carrying data is handled as a scan.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 0x1;
	/**
	 * These popup fields through jianshao, together with price, kucun, tishi, countt and wzimage,
	 * are looked up again from a fresh popup view each time initGuigePopWindow runs, so they point
	 * at the latest popup and are null before the first one.
	 */
	private Button queding;
	private EditText shuliang;
	View view1;
	View view2;
	/**商品价格**/
	private TextView price;
	/**库存情况**/
	private TextView kucun;
	private LinearLayout zengjia;
	private LinearLayout jianshao;
	/**
	 * Pull-to-refresh scroll view taken from view1; view2 is added to it as its content, and its
	 * scroll offset sets the top bar's alpha.
	 */
	ElasticScrollView myscrollview;
	private int height;
	/**宽度**/
	private int width;
	/**
	 * Only one spec popup is kept at a time: initGuigePopWindow dismisses and drops the previous
	 * one before building a new one, and addshop2222 dismisses it after a successful add.
	 */
	private PopupWindow GuigeWindow;
	private TextView huodong_jianxi;
	/** 购物车**/
	private RelativeLayout gwc;
	private LinearLayout spfl;
	private LinearLayout kf;
	/**商品信息实体**/
	private static WZGGBean wb;
	/**新的实体对象**/
	private WZGGBean newwb;
	/**
	 * Top bar whose background alpha follows the scroll offset; it is hidden while the list is
	 * being pulled.
	 */
	private LinearLayout mytoplayout;
	private LinearLayout bendishangjia_layout;
	private LinearLayout remenhuodong_layout;
	private LinearLayout bendishangjia_img;
	private LinearLayout remenhuodong_img;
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
	/**规格配置图片**/
	private ImageView wzimage;
	/**
	 * Alpha from 0 to 255 for the top bar background, recomputed on every scroll change.
	 */
	private float newAlpha;
	/**X件规格说明的布局**/
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	/**
	 * Grid of the first six first-level categories from flbeans, bound by showlycsfl.
	 */
	private GridViewNoScrollBar payGridView1;
	/**
	 * Grid of up to eight recommended products from productbeanshot; each cell's cart icon starts
	 * getGuige.
	 */
	private GridViewNoScrollBar payGridView12;
	/**
	 * Grid of up to six hot products from productbeans, bound by showrmdp.
	 */
	private GridViewNoScrollBar payGridView2;

	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	/**商品规格说明的提示布局**/
	private TextView tishi;

	/**
	 * These three static lists are recreated in onCreateView. After that the request callbacks
	 * only clear and refill them, so adapters that read the fields directly see each new response
	 * once they are rebuilt.
	 */
	private static List<HdBean> beans = null;
	private static List<ProductBean> productbeans = null;
	private static List<ProductBean> productbeanshot = null;
	/**
	 * The nine category dots, added once in initFenleiImagePoint; entry j of this list marks
	 * category page j.
	 */
	private List<ImageView> pointlists = new ArrayList<>();
	/**
	 * Up to three local businesses from getLocalBusinesses, shown as tiles by showbdsj in the
	 * order received.
	 */
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();

	/**
	 * This pages over views. Each page object is the view itself, which is why isViewFromObject
	 * compares identity. instantiateItem appends the view, and destroyItem removes the page object
	 * it is given. Every page is rebuilt on notifyDataSetChanged.
	 */
	class MyPageAdapter extends PagerAdapter {

		/**
		 * Page count follows views, which mytrans rebuilds with one image per ad.
		 */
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
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Pager adapter for the category grid pages in mListViews. Unlike MyPageAdapter it keeps the
	 * default getItemPosition, so notifyDataSetChanged changes the page count without asking the
	 * pager to replace pages it already holds.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the view at the given index of mListViews rather than the object handed in, so
		 * the list must still contain that index when the pager tears the page down.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page view as the container's first child; the pager places pages by their
		 * position, not by child order.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No state is saved, so the pager has nothing to restore for these pages.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Root container that holds view1 and serves as the anchor view for the spec popup.
	 */
	LinearLayout contents;
	/**
	 * Cart count badge: hidden when the count is empty or zero, and showing 99 for any count above
	 * 99.
	 */
	private TextView diandian;
	private ImageView viewback;
	/**
	 * Auto-advance timer for the banner. Every restart cancels the old timer and task first, so
	 * only one timer posts ticks to handlerAD.
	 */
	private Timer timer;
	private MyTimerTask myTimeTask;
	/**
	 * Cleared when the user drags the banner and set again once the pager goes idle and
	 * auto-advance restarts.
	 */
	private boolean isAutoPlay = true;
	/**
	 * Index of the banner page whose dot is enabled; handlerAD and setCurrentPoint keep it in step
	 * with the pager's current item.
	 */
	private int currentIndex;
	/**
	 * One dot per ad, taken from the children of layout_points by mytrans; its length is the ad
	 * count and sets where handlerAD wraps around.
	 */
	private ImageView[] points;
	/**
	 * Created while the fragment is constructed, with no looper argument, so it binds to that
	 * thread's looper, normally the main thread. That lets it update the pager and dots from ticks
	 * posted by the Timer thread.
	 */
	private Handler handlerAD = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// wrap around to the first page after the last one
				if (currentIndex == points.length - 1) {
					currentIndex = 0;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					// With three ads, the ticks move currentIndex from 0 to 1 to 2, and the branch
					// above sends it back to 0. Because currentIndex is updated before
					// setCurrentItem, the resulting onPageSelected call reaches setCurrentPoint
					// with an equal index and returns early.
					currentIndex++;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);

					}
					points[currentIndex].setEnabled(true);
				}
				break;
			}
		};
	};
	/**
	 * Loop condition for the three countdown threads. It is set true in onCreateView, onResume and
	 * doreload and false in onDestroy; after that, each thread finishes its current one-second
	 * sleep, posts one more tick and exits.
	 */
	private boolean flagIsalive = false;
	private int temp = 0;
	private List<String> urlists = new ArrayList<String>();
	/**
	 * Parsed ads in server order. Index i matches page views.get(i) and dot points[i], and each
	 * page's click listener reads its ad from here by that index.
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	private String imageUri = "drawable://2130837688";
	private String imageUri1 = "drawable://2130838112";
	private String imageUri2 = "drawable://2130838369";
	private String imageUri3 = "drawable://2130837901";
	/**
	 * Runs on the Timer's own thread, so instead of touching views it only posts a what=1 message
	 * to handlerAD.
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
	 * Single adapter instance for the ad banner; setListener attaches it again on each call.
	 */
	private MyPageAdapter myPageAdapter = new MyPageAdapter();

	/**
	 * Banner page ImageViews, rebuilt by mytrans with one per ad and filled by showIMG.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();

	/**
	 * First-level categories from getPayMain; PayAdapter, the payGridView1 click handler and
	 * showlycsfl2 all index it by position.
	 */
	private List<ProductClassBean> flbeans = null;

	private List<LocalBusinessesBean> localbusinessesbeans = null;
	//=====================第一个活动专场倒计时控件============
	private LinearLayout timeLay;
	private LinearLayout timeLaySecond;
	private TextView mSecond_s;
	private TextView mSecond_g;
	private TextView mMinute_s;
	private TextView mMinute_g;
	private TextView mHours_s;
	private TextView mHours_g;
	/**
	 * Tens and ones digits of the first countdown, written by printDifference: seconds in mS and
	 * mG, minutes in fS and fG, hours in hS and hG. The start values 5 and 9 only matter before
	 * the first call.
	 */
	private int mS=5;
	private int mG=9;
	private int fS=5;
	private int fG=9;
	private int hS=5;
	private int hG=9;
	/**
	 * Two-character strings joined from those digit pairs, for example "2" and "6" giving "26",
	 * then parsed into the running fields below.
	 */
	String shi;
	String fen;
	String miao;
	/**
	 * Running hours, minutes and seconds of the first countdown; handlerSecond decrements them
	 * once per tick, and printDifference resets them.
	 */
	private int xShitemp;
	private int xFentemp;
	private int xMiaotemp;
	/**
	 * Ticker thread for the first countdown, started only once, the first time printDifference
	 * makes that countdown visible.
	 */
	Thread mythread;
	//=====================第二个活动页倒计时控件============
	private TextView smSecond_s;
	private TextView smSecond_g;
	private TextView smMinute_s;
	private TextView smMinute_g;
	private TextView smHours_s;
	private TextView smHours_g;
	/**
	 * Same digit fields for the second countdown, written by printDifference case 2.
	 */
	private int secondmS=5;
	private int secondmG=9;
	private int secondfS=5;
	private int secondfG=9;
	private int secondhS=5;
	private int secondhG=9;
	String sshi;
	String sfen;
	String smiao;
	/**
	 * Ticker thread for the second countdown, started at most once, by printDifference case 2.
	 */
	Thread mythreadS;
	//=====================第三个活动页倒计时控件============
	private TextView tmSecond_s;
	private TextView tmSecond_g;
	private TextView tmMinute_s;
	private TextView tmMinute_g;
	private TextView tmHours_s;
	private TextView tmHours_g;
	/**
	 * Same digit fields for the third countdown, written by printDifference case 3.
	 */
	private int thirdmS=5;
	private int thirdmG=9;
	private int thirdfS=5;
	private int thirdfG=9;
	private int thirdhS=5;
	private int thirdhG=9;
	String tshi;
	String tfen;
	String tmiao;
	/**
	 * Ticker thread for the third countdown, started at most once, by printDifference case 3.
	 */
	Thread mythreadT;
	private LinearLayout timeLayThird;

	/**
	 * Nine dots for the category pager, so at most nine pages have a dot; for page indexes past
	 * the ninth, setdefaultPointUI leaves every dot unselected.
	 */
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
	 * Running hours, minutes and seconds of the second countdown, decremented by
	 * handlerSecondActivityTime.
	 */
	private int sxShitemp;
	private int sxFentemp;
	private int sxMiaotemp;
	/**
	 * Running hours, minutes and seconds of the third countdown, decremented by handlerThird.
	 */
	private int txShitemp;
	private int txFentemp;
	private int txMiaotemp;
	/**购买数量**/
	private TextView countt;

	// ======================搜索栏==========
	private EditText search;

	// ======================搜索栏==========
	LayoutInflater myinflater;
	/**
	 * The three grid adapters are rebuilt on every response; these fields hold the latest ones.
	 */
	private PayAdapter3 pa3;
	private PayAdapter2 pa2;
	private PayAdapter pa1;

	/**
	 * Receives one what=1 message per second from MyThread and steps the first countdown down by a
	 * second. Each value is written as two digits: values of 10 or more split into their first and
	 * second character, and smaller ones show "0" followed by the single digit.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerSecond = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// At zero seconds it borrows: a minute if any remain, otherwise an hour, otherwise
				// the countdown has ended. Example: at 01:00:00 the minutes are 0, so the hours
				// drop to 0 and minutes and seconds become 59, showing 00:59:59.
				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp--;
						xMiaotemp = 59;
						// Seconds are 59 here, so both digits come straight from the two-character
						// string.
						mSecond_s.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(1, 2));
						if (xFentemp < 10) {
							mMinute_s.setText("0");
							mMinute_g.setText(new StringBuilder(String
									.valueOf(xFentemp)).subSequence(0, 1));
						} else {
							mMinute_s.setText(new StringBuilder(String
									.valueOf(xFentemp)).subSequence(0, 1));
							mMinute_g.setText(new StringBuilder(String
									.valueOf(xFentemp)).subSequence(1, 2));
						}
					} else if (xShitemp != 0) {
						xShitemp--;
						xMiaotemp = 59;
						xFentemp = 59;
						mSecond_s.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(1, 2));
						// After an hour is borrowed, minutes and seconds are both 59 and need no
						// zero padding; only the hour value can fall below 10.
						mMinute_s.setText(new StringBuilder(String
								.valueOf(xFentemp)).subSequence(0, 1));
						mMinute_g.setText(new StringBuilder(String
								.valueOf(xFentemp)).subSequence(1, 2));
						if (xShitemp < 10) {
							mHours_s.setText("0");
							mHours_g.setText(new StringBuilder(String
									.valueOf(xShitemp)).subSequence(0, 1));
						} else {
							mHours_s.setText(new StringBuilder(String
									.valueOf(xShitemp)).subSequence(0, 1));
							mHours_g.setText(new StringBuilder(String
									.valueOf(xShitemp)).subSequence(1, 2));
						}
					} else {
						// countdown finished: reset the values and hide the timer
						xShitemp = 24;
						xMiaotemp = 59;
						xFentemp = 59;
						mSecond_s.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(1, 2));
						mMinute_s.setText(new StringBuilder(String
								.valueOf(xFentemp)).subSequence(0, 1));
						mMinute_g.setText(new StringBuilder(String
								.valueOf(xFentemp)).subSequence(1, 2));
						mHours_s.setText(new StringBuilder(String
								.valueOf(xShitemp)).subSequence(0, 1));
						mHours_g.setText(new StringBuilder(String
								.valueOf(xShitemp)).subSequence(1, 2));
						timeLay.setVisibility(View.GONE);
					}
				} else {
					// Ordinary tick: 15 becomes 14 and shows "1","4"; 10 becomes 9 and shows
					// "0","9".
					xMiaotemp--;
					if (xMiaotemp < 10) {
						mSecond_s.setText("0");
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
					} else {
						mSecond_s.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(1, 2));
					}
				}
				break;
			}
		}

	};
	/**
	 * Same countdown steps as handlerSecond, applied to the sx fields and sm views of the second
	 * countdown; MyThreadS posts its ticks.
	 */
	Handler handlerSecondActivityTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (sxMiaotemp == 0) {
					if (sxFentemp != 0) {
						sxFentemp--;
						sxMiaotemp = 59;
						smSecond_s.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(0, 1));
						smSecond_g.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(1, 2));
						if (sxFentemp < 10) {
							smMinute_s.setText("0");
							smMinute_g.setText(new StringBuilder(String
									.valueOf(sxFentemp)).subSequence(0, 1));
						} else {
							smMinute_s.setText(new StringBuilder(String
									.valueOf(sxFentemp)).subSequence(0, 1));
							smMinute_g.setText(new StringBuilder(String
									.valueOf(sxFentemp)).subSequence(1, 2));
						}
					} else if (sxShitemp != 0) {
						sxShitemp--;
						sxMiaotemp = 59;
						sxFentemp = 59;
						smSecond_s.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(0, 1));
						smSecond_g.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(1, 2));
						smMinute_s.setText(new StringBuilder(String
								.valueOf(sxFentemp)).subSequence(0, 1));
						smMinute_g.setText(new StringBuilder(String
								.valueOf(sxFentemp)).subSequence(1, 2));
						if (sxShitemp < 10) {
							smHours_s.setText("0");
							smHours_g.setText(new StringBuilder(String
									.valueOf(sxShitemp)).subSequence(0, 1));
						} else {
							smHours_s.setText(new StringBuilder(String
									.valueOf(sxShitemp)).subSequence(0, 1));
							smHours_g.setText(new StringBuilder(String
									.valueOf(sxShitemp)).subSequence(1, 2));
						}
					} else {

						// The end state matches the first countdown's: 24:59:59 is written and the
						// row is hidden. The ticker keeps running, so the hidden values go on
						// counting down from there.
						sxShitemp = 24;
						sxMiaotemp = 59;
						sxFentemp = 59;
						smSecond_s.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(0, 1));
						smSecond_g.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(1, 2));
						smMinute_s.setText(new StringBuilder(String
								.valueOf(sxFentemp)).subSequence(0, 1));
						smMinute_g.setText(new StringBuilder(String
								.valueOf(sxFentemp)).subSequence(1, 2));
						smHours_s.setText(new StringBuilder(String
								.valueOf(sxShitemp)).subSequence(0, 1));
						smHours_g.setText(new StringBuilder(String
								.valueOf(sxShitemp)).subSequence(1, 2));
						timeLaySecond.setVisibility(View.GONE);
					}
				} else {
					sxMiaotemp--;
					if (sxMiaotemp < 10) {
						smSecond_s.setText("0");
						smSecond_g.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(0, 1));
					} else {
						smSecond_s.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(0, 1));
						smSecond_g.setText(new StringBuilder(String
								.valueOf(sxMiaotemp)).subSequence(1, 2));
					}
				}
				break;
			}
		}
	};

	/**
	 * Same countdown steps for the third countdown, using the tx fields and tm views. Digits come
	 * from value+"" instead of a StringBuilder, which yields the same characters.
	 */
	Handler handlerThird =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(txMiaotemp == 0){
					if(txFentemp != 0){
						--txFentemp;//分钟减1
						txMiaotemp = 59;
						tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
						tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
						if(txFentemp < 10){
							tmMinute_s.setText("0");
							tmMinute_g.setText((txFentemp+"").subSequence(0,1));
						}else{
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
						}
					}else{
						if(txShitemp !=0){
							--txShitemp;//小时减 1
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
							tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
							if(txShitemp < 10){
								tmHours_s.setText("0");
								tmHours_g.setText((txShitemp+"").subSequence(0,1));
							}else{
								tmHours_s.setText((txShitemp+"").subSequence(0,1));
								tmHours_g.setText((txShitemp+"").subSequence(1,2));
							}
						}else{
							txShitemp= 24;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
							tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
							tmHours_s.setText((txShitemp+"").subSequence(0,1));
							tmHours_g.setText((txShitemp+"").subSequence(1,2));
							timeLayThird.setVisibility(View.GONE);
						}
					}
				}else{
					--txMiaotemp;
					if(txMiaotemp < 10){
						tmSecond_s.setText("0");
						tmSecond_g.setText((txMiaotemp+"").subSequence(0,1));
					}else{
						tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
						tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
					}
				}
				break;

			default:
				break;
			}

		};


	};

	/**
	 * Price text passed to the popup: the minimum price alone when minimum and maximum match,
	 * otherwise both joined as "min--max".
	 */
	private String mynowprice = "";
	/**规格说明内容**/
	private String guige1 = "";
	/**
	 * guige1 to guige5 hold the chosen value description for spec groups 0 to 4 of the popup, with
	 * "" meaning nothing is chosen in that group. getnewwzList filters items by them, and getGuige
	 * clears all five before each new product.
	 */
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	private int myflag = 0;

	// 设置图片背景，加载失败时按位置使用默认图片
	private Handler handler = new Handler(){
		// Applies a picture fetched by DownloadPicThread. The map carries the target TextView, the
		// Drawable (null when the download failed) and the position as a string. On failure,
		// positions 1 to 3 get a bundled background and any other position is left unchanged.
		public void handleMessage(android.os.Message msg) {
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
		};
	};

	/**
	 * Order matters here. cc and the image options must exist before any callback runs, and the
	 * static lists are recreated before doreload's callbacks clear and fill them. findView must
	 * look up views before setListener attaches to them, and flagIsalive is set before any
	 * countdown thread can start. On first display, onResume then runs getDataImage and
	 * setListener once more.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		myinflater = inflater;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_main, null);
		cc = getActivity();
		initloadimg(cc);
		// Fresh lists on each view creation; the adapters read these fields directly, so they must
		// be non-null by the time a grid is bound.
		beans = new ArrayList<HdBean>();
		productbeans = new ArrayList<ProductBean>();
		productbeanshot = new ArrayList<ProductBean>();
		flbeans = new ArrayList<ProductClassBean>();
		localbusinessesbeans = new ArrayList<LocalBusinessesBean>();

		findView();
		setListener();
		flagIsalive=true;
		doreload();
		return view;
	}




	/**
	 * Appends a placeholder ad with flag false, whose page click does nothing, then rebuilds the
	 * banner pages and dots for the new count.
	 */
	private void defaultImg() {
		AdversiBean adversiBean;
		adversiBean=new AdversiBean();
		adversiBean.setIcon("");
		adversiBean.flag=false;
		adversiBeanLists.add(adversiBean);
		temp=adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();
	}


	// 校验购买数量不超过库存和限购数量
	Handler hd=new Handler(){
		// Posted by the quantity field's text watcher once exactly one item matches the chosen
		// specs. It parses the quantity and the stock number (after stripping the label prefix
		// kucun carries), caps the quantity at stock, and otherwise caps it at the purchase limit
		// when one is set. Example: stock 5, limit 3, typed 4: 4 is within stock but above 3, so a
		// toast shows and the field becomes 3. That setText fires the watcher again, and the
		// second pass finds 3 within bounds and changes nothing.
		public void handleMessage(android.os.Message msg) {
			if (!shuliang.getText().toString().equals("")) {
				if (Integer.parseInt(shuliang.getText().toString()) <= Integer
						.parseInt(kucun.getText().toString()
								.replace("库存", ""))) {
					// getXgsl returns 0 when no limit applies, which skips the limit check.
					int myxgsl=getXgsl();

					if(myxgsl!=0){
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件",
									Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl + "");
						}
					}

				} else {
					// When the quantity exceeds stock, the field is set to the stock number
					// itself, which passes through the watcher and this handler again.
					Toast.makeText(getActivity(), "库存不足，正在补货中！",
							Toast.LENGTH_SHORT).show();
					shuliang.setText(Integer.parseInt(kucun.getText()
							.toString().replace("库存", ""))
							+ "");

				}
			}
			super.handleMessage(msg);
		};
	};

	
	/**
	 * Looks up and wires the fixed views. view1 is the pull container placed in contents, and
	 * view2 holds the page content and goes into the scroll view. Every section view is therefore
	 * looked up in view2, while the top bar, search box, cart, category and service buttons come
	 * from view.
	 */
	private void findView() {
		diandian=(TextView) view.findViewById(R.id.diandian);
		diandian.setVisibility(View.GONE);
		
		contents=(LinearLayout) view.findViewById(R.id.contents);
		mytoplayout=(LinearLayout) view.findViewById(R.id.mytoplayout);
		
		// view1 is attached to contents here, while view2 stays detached until
		// myscrollview.addChild places it below.
		view1 = LayoutInflater.from(getActivity()).inflate(R.layout.common_pull, null);
		contents.addView(view1);

		view2 = LayoutInflater.from(getActivity()).inflate(R.layout.common_layout, null);
		
		// Must follow the inflation of view2, because the dots are looked up there.
		initFenleiImagePoint();
		
		rlmoreLocalbuss = (RelativeLayout) view2.findViewById(R.id.more_local_buss);
		rlmoreHotProduct = (RelativeLayout)view2.findViewById(R.id.more_hot_product);
		rlmoreHotProduct.setVisibility(View.VISIBLE);
		timeLay=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_one);
		timeLaySecond=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_second);
		timeLayThird=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_third);
		textLoadMoreProduct = (TextView)view2.findViewById(R.id.loadmore_product);
		
		mHours_s=(TextView) view2.findViewById(R.id.id_houres_s);
		mHours_g=(TextView) view2.findViewById(R.id.id_houres_g);
		mMinute_s=(TextView) view2.findViewById(R.id.id_minites_s);
		mMinute_g=(TextView) view2.findViewById(R.id.id_minites_g);
		mSecond_s=(TextView) view2.findViewById(R.id.id_second_s);
		mSecond_g=(TextView) view2.findViewById(R.id.id_second_g);
		
		smHours_s=(TextView) view2.findViewById(R.id.id_houres_s_s);
		smHours_g=(TextView) view2.findViewById(R.id.id_houres_g_s);
		smMinute_s=(TextView) view2.findViewById(R.id.id_minites_s_s);
		smMinute_g=(TextView) view2.findViewById(R.id.id_minites_g_s);
		smSecond_s=(TextView) view2.findViewById(R.id.id_second_s_s);
		smSecond_g=(TextView) view2.findViewById(R.id.id_second_g_s);
		
		tmHours_s=(TextView) view2.findViewById(R.id.id_houres_s_t);
		tmHours_g=(TextView) view2.findViewById(R.id.id_houres_g_t);
		tmMinute_s=(TextView) view2.findViewById(R.id.id_minites_s_t);
		tmMinute_g=(TextView) view2.findViewById(R.id.id_minites_g_t);
		tmSecond_s=(TextView) view2.findViewById(R.id.id_second_s_t);
		tmSecond_g=(TextView) view2.findViewById(R.id.id_second_g_t);
		gundong=(WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
		huodong_jianxi=(TextView) view2.findViewById(R.id.id_huodong_jianxi);
		remenhuodong_layout=(LinearLayout) view2.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img=(LinearLayout) view2.findViewById(R.id.id_remenhuodong_img);
		bendishangjia_layout=(LinearLayout) view2.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img=(LinearLayout) view2.findViewById(R.id.id_bendishangjia_img);
		
		// mListViews must exist before the adapter is set, since the pager reads getCount as soon
		// as setAdapter runs.
		mListViews=new ArrayList<>();
		
		myAdapter=new MyPagerAdapter();
		gundong.setAdapter(myAdapter);
		//广告条
		relativeLayoutAD = (RelativeLayout) view2.findViewById(R.id.layout_jingxuan);

		myscrollview=(ElasticScrollView) view1.findViewById(R.id.myscrollview);
		myscrollview.addChild(view2,1);
		// A pull refresh reruns every request and rebinds the listeners. getLocalBusinesses calls
		// onRefreshComplete in both its success and failure callbacks, which ends the refresh.
		myscrollview.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				doreload();
				setListener();
			}

			@Override
			public void onpull() {
				// The top bar is hidden while pulling and shown again when the pull finishes.
				mytoplayout.setVisibility(View.GONE);
			}

			@Override
			public void onpullfinish() {
				mytoplayout.setVisibility(View.VISIBLE);
			}
		});
		// Screen size in pixels from the default display; width sizes the tiles here, the product
		// grid images and the popup's spec widgets.
		WindowManager wm = getActivity().getWindowManager();

		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		loader=ImageLoader.getInstance();
		
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
		spfl=(LinearLayout) view.findViewById(R.id.btn_call);
		kf=(LinearLayout) view.findViewById(R.id.btn_kf);
		// Chat needs a stored openId and a loaded customer-service list. It opens a session with
		// the first account in kefus and sends MyApp.autoMessage to that account.
		kf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences setting = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); 
				String openId=setting.getString("openId", "");
				if(openId.equals("")){
					Toast.makeText(getActivity(), "请先登录！" , Toast.LENGTH_LONG).show();
				}else{
				if(kefus.size()>0){
					SessionHelper.startP2PSession(getActivity(),
							kefus.get(0).getAccId());
					MyApp.autoMessage(kefus.get(0).getAccId());
				}else{
					Toast.makeText(getActivity(), "客服信息加载中,请稍后重试" , Toast.LENGTH_LONG).show();
				}
			}
			}
		});
		gwc=(RelativeLayout) view.findViewById(R.id.btn_message);
		// Opens the category screen with flag "1"; no login is needed.
		spfl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

						Intent intentlycs = new Intent();
						intentlycs.setClass(getActivity(),ProductClassificationActivity.class);
						intentlycs.putExtra("flag", "1");
						startActivity(intentlycs);

			}
		});
		// The cart needs a stored openId; without one, the login screen opens instead.
		gwc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences setting = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); 
				String openId=setting.getString("openId", "");
				if(openId.equals("")){
					Toast.makeText(cc, "请先登录！" , Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
				}else{
				Intent intentgwc = new Intent();
				intentgwc.setClass(getActivity(),ShoppingCartActivity.class);
				startActivity(intentgwc);
			}
			}
		});

		hdpic1=(LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2=(LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3=(LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1=(ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2=(ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3=(ImageView) view2.findViewById(R.id.hdtp3);
		// Activity tiles: the first is a square half the screen width wide, and the other two are
		// half the width by a quarter, so the two short tiles together match the tall one's
		// height. Example: at width 1080 that is one 540x540 tile and two 540x270 tiles.
		LinearLayout.LayoutParams lp1=(LayoutParams) hdpic1.getLayoutParams();
		lp1.width=width/2;
		lp1.height=width/2;
		hdpic1.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2=(LayoutParams) hdpic2.getLayoutParams();
		lp2.width=width/2;
		lp2.height=width/4;
		hdpic2.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3=(LayoutParams) hdpic3.getLayoutParams();
		lp3.width=width/2;
		lp3.height=width/4;
		hdpic3.setLayoutParams(lp3);
		
		sjpic1=(LinearLayout) view2.findViewById(R.id.sjpic1);
		sjpic2=(LinearLayout) view2.findViewById(R.id.sjpic2);
		sjpic3=(LinearLayout) view2.findViewById(R.id.sjpic3);
		sjtp1=(ImageView) view2.findViewById(R.id.sjtp1);
		sjtp2=(ImageView) view2.findViewById(R.id.sjtp2);
		sjtp3=(ImageView) view2.findViewById(R.id.sjtp3);
		// Business tiles use the same half and quarter sizes as the activity tiles.
		LinearLayout.LayoutParams sjlp1=(LayoutParams) sjpic1.getLayoutParams();
		sjlp1.width=width/2;
		sjlp1.height=width/2;
		sjpic1.setLayoutParams(sjlp1);
		LinearLayout.LayoutParams sjlp2=(LayoutParams) sjpic2.getLayoutParams();
		sjlp2.width=width/2;
		sjlp2.height=width/4;
		sjpic2.setLayoutParams(sjlp2);
		LinearLayout.LayoutParams sjlp3=(LayoutParams) sjpic3.getLayoutParams();
		sjlp3.width=width/2;
		sjlp3.height=width/4;
		sjpic3.setLayoutParams(sjlp3);
		// The tag is set by showbdsj; a tile with no business loaded has a null tag, and the click
		// is ignored.
		sjpic1.setOnClickListener(new OnClickListener() {
			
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
		sjpic2.setOnClickListener(new OnClickListener() {
			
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
		sjpic3.setOnClickListener(new OnClickListener() {
			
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
		// The tag is set by showhd to that tile's activity; without one, the click is ignored.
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
		
		
		payGridView1 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView);

		payGridView2 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView2);
		payGridView12 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView12);
		// The position indexes flbeans directly, which works because PayAdapter shows the first
		// six entries of flbeans in order.
		payGridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent();
				String typeCode = flbeans.get(position).getIncode();
				String typeName = flbeans.get(position).getTypeName();
				i.putExtra("incode", typeCode);
				i.putExtra("title", typeName);
				i.setClass(getActivity(), ShopZProductListActivity.class);
				startActivity(i);
			}
		});

		
		// The position indexes productbeans directly, matching PayAdapter2, which shows its first
		// six entries in order.
		payGridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("bean", productbeans.get(position));
				i.putExtras(b);

				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

		// The position indexes productbeanshot, matching PayAdapter3's first eight entries.
		payGridView12.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ProductBean pb = productbeanshot.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				// These two setters write the bean's own values back before it is sent as a
				// Serializable extra.
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode() + "");
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

		search=(EditText) view.findViewById(R.id.id_edit_serch);
		// Touches are split by where the finger lifts: in the area of the right-hand compound
		// drawable the scanner opens for a result, and anywhere else the search screen opens. It
		// returns false, so the EditText still handles the event.
		search.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
					// The hit area starts one and a half drawable widths left of the right
					// padding. Example: width 600, padding 20, drawable 40 gives 600-20-60 = 520,
					// so a lift at x 530 opens the scanner and one at x 300 opens search.
					if (event.getX() > search.getWidth() - search.getPaddingRight() - drawable.getIntrinsicWidth() * 1.5) {
						Intent intent = new Intent();
						intent.setClass(cc, MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent i = new Intent();
						i.putExtra("type", 1);
						i.setClass(cc, ShopSearchActivity.class);
						startActivity(i);
					}
				}
				return false;
			}
		});
		// The scroll offset is 0 at creation, so scale is 0 and the top bar starts fully
		// transparent.
		float scale=0.0f/MyApp.dp2px(getActivity(), 251);
		newAlpha=scale*255;
		if(newAlpha>255){
			newAlpha=255;
		}
		// mutate gives this view its own drawable state, so the alpha change does not reach other
		// views that share the same background drawable.
		mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
		// Fixed alpha 0x96, which is 150 out of 255, for the search box background.
		search.getBackground().mutate().setAlpha(0x00000096);
		myscrollview.setScrollViewListener(new ScrollViewListener() {
			
			@SuppressLint("NewApi") 
			@Override
			public void onScrollChanged(ElasticScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// Alpha grows linearly with the scroll offset and saturates after 251dp. Example:
				// if dp2px gives 753 pixels, y = 376 yields a scale near 0.5 and alpha 127, while
				// y = 900 yields more than 255 and is capped.
				float scale=(float) y/MyApp.dp2px(getActivity(), 251);
				newAlpha=scale*255;
				if(newAlpha>255){
					newAlpha=255;
				}
				mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
			}

			@Override
			public void onScrollStopped() {
				
			}

			@Override
			public void onScrolling() {
				
			}
		});
		// Not focusable, so touching the box never starts text entry; the touch listener above
		// handles navigation instead.
		search.setFocusable(false);
		/** 加载更多商品 */
		textLoadMoreProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// Opens the full recommended list screen with a fixed title extra.
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShopZProductLoadMoreListlycsActivity.class);
					intent.putExtra("title", "热门推荐");
					startActivity(intent);
			}
		});
	}

	/**
	 * Fills pointlists in order, so dot j corresponds to category page j.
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
	 * Each resume reloads the ads, rebinds the pager and its listeners, and refreshes the cart
	 * badge.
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

	/**
	 * Stops banner auto-advance and clears flagIsalive so the countdown threads leave their loops.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null)
			myTimeTask.cancel();
		// Drops ticks already queued, so no page change runs after the view is gone.
		handlerAD.removeMessages(1);
		flagIsalive = false;
	}

	/**
	 * Loads the banner ads. An empty body hides the banner area, and status 0 with a list of null
	 * or empty text leaves everything as it was. Otherwise each ad is parsed, pages and dots are
	 * rebuilt, and auto-advance restarts when there is more than one ad. Any other status shows
	 * the server's msg, a parse error shows a toast, and a network failure hides the banner area.
	 */
	private void getDataImage() {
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
								if (status == 0) {
									// The list is read as text first so that a JSON null, which
									// reads as "null", can be told apart from an array.
									if (jsonObject.getString("list").equals(
											"null")
											|| jsonObject.getString("list")
													.isEmpty()) {

									} else {

										JSONArray array = jsonObject
												.getJSONArray("list");
										AdversiBean adversiBean;

										// Cleared before refilling, so a reload from onResume does
										// not append duplicates.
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

											// targetType picks the id: types 19 and 20 carry a
											// url, type 1 reuses adId, and every other type takes
											// busiId.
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

											// For types 3 and 6 the title is replaced by
											// codePropertiy.typeName, or by "" when that object is
											// absent or empty. The contains test looks for the key
											// name anywhere in the ad's JSON text.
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

										// An empty array still gets one placeholder, so mytrans
										// has a page and a dot to enable; the banner area itself
										// is hidden.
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
										// so only one timer posts ticks. The first tick fires
										// after 3000 ms, then every 3000 ms.
										temp = adversiBeanLists.size();
										if (temp > 1) {

											if (timer != null) {
												timer.cancel();
												timer = null;
												if (myTimeTask != null)
													myTimeTask.cancel();

												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 3000,
														3000);
											} else {
												if (myTimeTask != null)
													myTimeTask.cancel();

												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 3000,
														3000);
											}

										}

										// Rebuilds pages and dots for the current list before the
										// adapter is told to redraw.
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

					// A network failure hides the banner area but keeps any ads already held by
					// the pager.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						relativeLayoutAD.setVisibility(View.GONE);

					}
				});

	}

	/**
	 * Rebuilds the banner for tempr ads: tempr new full-size FIT_XY image pages, one dot per page,
	 * a click listener per page, then the images. The caller must call notifyDataSetChanged
	 * afterwards so the pager picks up the new pages.
	 */
	private void mytrans(int tempr) {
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
			// layout_points must hold at least tempr child ImageViews. Each one used is shown,
			// disabled, tagged with its index and given the fragment as click listener, whose
			// onClick does nothing.
			LinearLayout layout = (LinearLayout) view2
					.findViewById(R.id.layout_points);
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

		// After every rebuild, the first dot is marked as current.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		// Each page gets a listener that reads its ad by index when clicked.
		for (int i = 0; i < tempr; i++) {
			setonClickViewpage(i);
		}

		showIMG(adversiBeanLists);
	}

	/**
	 * Loads adversiBeanLists.get(i).getIcon() into views.get(i) for every index of x, using the
	 * banner options; both lists must have at least as many entries as x.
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
	 * Called from onCreateView, onResume and the refresh listener. Each call replaces the click
	 * listeners, sets myPageAdapter on the banner again and installs a new page change listener.
	 */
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
				// A drag stops auto-advance and clears isAutoPlay; the next idle restarts it with a
				// 3000 ms first delay so the page doesn't jump right after the user lets go. Idle
				// after an automatic scroll leaves the timer alone because isAutoPlay is still
				// true.
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:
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
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				case ViewPager.SCROLL_STATE_IDLE:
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

	/**
	 * The listener keeps only the index and reads adversiBeanLists.get(a) at click time, so after
	 * a reload it serves whichever ad now sits at that index. Placeholder ads with flag false do
	 * nothing.
	 */
	private void setonClickViewpage(final int a) {
		views.get(a).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AdversiBean x = adversiBeanLists.get(a);
				if (x.flag) {
					String tempType = x.getTargetType();
					int intType = Integer.parseInt(tempType);

					// The click is reported to updateAdStatCount before navigating; the response
					// is ignored either way.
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
					// Routes by targetType. 1 opens the HTML product page; 2 and 5 open product
					// detail with a bean holding only wzIncode; 3 and 6 open two product list
					// screens; 4 and 7 open two business screens. 8 opens the coupon page after a
					// login check, 19 the system browser and 20 the in-app web view; any other
					// number does nothing.
					switch (intType) {
					case 1:
						Intent intentHtml = new Intent(cc,
								ShopZProductDetailHtml.class);

						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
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
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE);

						String openid = mSharedPreferences.getString("openId",
								"");
						// The coupon page needs a stored openId; without one, the login screen
						// opens.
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
						// The ad's url goes into a VIEW intent, so the system chooses which
						// installed app shows it.
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(x.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;

					case 20: // html内部连接跳转

						Intent intentoutHtml = new Intent(cc,
								OuterUrlHtml.class);
						// The url opens in the app's own web screen instead of the system browser.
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
	 * Moves the enabled state from the current dot to the new one; indexes outside 0 to temp-1, or
	 * equal to the current one, are ignored. Example: with temp 3 and dot 0 enabled, a swipe to
	 * page 2 enables dot 2 and disables dot 0.
	 */
	public void setCurrentPoint(int index) {
		if (index > temp - 1 || index < 0 || currentIndex == index)
			return;
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}

	/**
	 * Dot clicks registered in mytrans land here and have no effect.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Requests up to three hot activities, rebuilds beans from the list and hands it to showhd. An
	 * empty body or a non-zero status shows a toast; a network failure changes nothing.
	 */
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

									// Cleared first, so beans mirrors only the latest response.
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
	 * While flagIsalive holds, posts one new what=1 tick to handlerSecond per second. An interrupt
	 * is only printed, and the loop goes on.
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
	 * Same loop as MyThread, feeding handlerSecondActivityTime.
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
	 * Same loop as MyThread, feeding handlerThird.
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
	 * Splits endDate minus startDate into days, hours, minutes and seconds and folds the days into
	 * the hours. Each part is stored as tens and ones digits for countdown flag 1, 2 or 3, which
	 * is then shown with its ticker started, or hidden. showhd passes the server's current time
	 * and the activity start, so the countdown runs until the activity starts.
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
		// Example: 93825000 ms is 1 day (86400000), leaving 7425000, which is 2 hours (7200000),
		// leaving 225000, which is 3 minutes (180000) and 45 seconds. With the day folded in, that
		// shows as 26:03:45.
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

			// Integer division truncates toward zero, so a negative difference gives parts that
			// are zero or negative; the sign check below hides the countdown when any part is
			// negative.
			if (elapsedDays >= 0) {
				elapsedHours += 24 * elapsedDays;
			}
			// Hours below 10 become the digits 0 and the hour itself; hours from 10 to 99 split
			// into their two characters.
			if (elapsedHours < 10) {

				hS = 0;
				hG = (int) elapsedHours;

			} else if (elapsedHours < 100 && elapsedHours > 9) {
				hourG = (elapsedHours + "").substring(1, 2);
				hourS = (elapsedHours + "").substring(0, 1);
				hG = Integer.parseInt(hourG);
				hS = Integer.parseInt(hourS);
			} else {
				// two digits only: show at most 99 hours
				hG = Integer.parseInt("9");
				hS = Integer.parseInt("9");
			}

			// After the remainder steps, minutes and seconds are below 60, so a value from 10 to
			// 59 has exactly two characters to split.
			if (elapsedMinutes < 10) {

				fS = 0;
				fG = (int) elapsedMinutes;
			} else {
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
			// A negative part means the target time has passed, so the row is hidden and no ticker
			// starts; the digits computed above go unused.
			if (elapsedDays < 0 || elapsedHours < 0 || elapsedMinutes < 0
					|| elapsedSeconds < 0) {
				timeLay.setVisibility(View.GONE);
			} else {
				timeLay.setVisibility(View.VISIBLE);

				// The running values are rebuilt from the digit pairs, so a countdown over 99
				// hours counts down from 99.
				miao = mS + "" + mG;
				fen = fS + "" + fG;
				shi = hS + "" + hG;
				xMiaotemp = Integer.parseInt(miao);
				xFentemp = Integer.parseInt(fen);
				xShitemp = Integer.parseInt(shi);

				mSecond_s.setText(mS + "");
				mSecond_g.setText(mG + "");
				mMinute_s.setText(fS + "");
				mMinute_g.setText(fG + "");
				mHours_s.setText(hS + "");
				mHours_g.setText(hG + "");

				// The ticker starts only once; later calls just reset the running values, which
				// the existing thread's handler keeps decrementing.
				if (mythread == null) {
					mythread = new Thread(new MyThread());
					mythread.start();
				}
			}
			break;

		// Same steps as case 1, for the second countdown's digit fields, row and ticker.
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

		// Same steps as case 1, for the third countdown's digit fields, row and ticker.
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
	 * Parses text in the yyyy-MM-dd HH:mm:ss pattern in the device's default time zone. A failed
	 * parse is only printed, so date is still null when getTime is called.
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
	 * Shows the activity section when beans is not empty and fills at most three tiles in list
	 * order, one countdown per tile; entries past the third are ignored. With an empty list, the
	 * section, its title and its image row are hidden.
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
					// nowTime is read as epoch milliseconds from the server, so the countdown's
					// starting value does not depend on the device clock. A non-numeric value
					// throws NumberFormatException, which the ParseException catch here does not
					// take, so it ends showhd and reaches getHuodong's catch.
					Date nowDate = new Date(Long.parseLong(nowTime));
					switch (i) {
					case 0:
						// 设置倒计时的时间；

						Date endDate = format
								.parse("2015-12-25 11:40:00");
						Date _28Seconds = format.parse("2015-12-25 11:41:58");

						// Passing the arguments in this order makes the difference start minus
						// now, which is the time left until the activity starts.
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

				// Tags and images are set even when the date parsing above failed, so the tile
				// still opens its activity.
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

	/**
	 * Requests six hot products for the stored openId, replaces the contents of productbeans with
	 * the Gson-parsed list and rebinds payGridView2. An empty body, a non-zero status or a parse
	 * error shows a toast; a network failure changes nothing.
	 */
	private void gethotproduct() {

		SharedPreferences s = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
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

									// Clearing and then adding keeps the same list object that
									// PayAdapter2 and the grid click handler read.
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
	 * A new adapter each time, so the grid rebinds from the refilled productbeans.
	 */
	private void showrmdp() {
		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);

	}

	/**
	 * Fires seven requests without waiting for any of them; each callback updates only its own
	 * section. The countdown flag is set again so newly started tickers keep running.
	 */
	public void doreload() {
		getDataImage();
		flagIsalive = true;
		getHuodong();
		gethotproduct();
		getPayMain();
		getLocalBusinesses();
		getkf("1");
		getrecommendproduct();

	}

	/**
	 * Image options shared by the tiles, grids and popup. img_rexiao stands in while loading, for
	 * an empty URI and on failure; images are cached in memory and on disk, scaled exactly to the
	 * target, and decoded as RGB_565, which takes two bytes per pixel instead of the four used by
	 * ARGB_8888.
	 */
	private void initloadimg(Context context) {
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

	/**
	 * Category pager listener: only page selection matters, and it moves the highlighted dot.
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
			setdefaultPointUI(arg0);

		}
	}


	/**
	 * Requests the first-level categories under upIncode 1, refills flbeans, and builds both the
	 * six-cell grid and the paged grid from it.
	 */
	private void getPayMain() {

		String URLpath = "store/menu.do?action=queryFistLevelMenu&upIncode=1";

		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								Gson gson = new Gson();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject.getJSONArray("list");
									// Cleared before parsing, so a parse error leaves flbeans
									// empty until the next successful load.
									flbeans.clear();
									List<ProductClassBean> beans = gson.fromJson(array.toString(), new TypeToken<List<ProductClassBean>>() {}.getType());
									if (beans != null){
										flbeans.addAll(beans);
									}
									showlycsfl();
									showlycsfl2();
								} else {
									ToastUtil.show(cc, "访问失败");
								}
							} catch (Exception e) {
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
	 * The grid shows at most six categories because PayAdapter caps its count.
	 */
	private void showlycsfl() {
		pa1 = new PayAdapter(getActivity());
		payGridView1.setAdapter(pa1);
	}
	/**
	 * Splits flbeans into pages of six for the category pager, shows one dot per page, selects dot
	 * 0 and builds one grid page per chunk. Example: 14 categories give ys 2 with 2 left over, so
	 * 3 pages holding entries 0 to 5, 6 to 11 and 12 to 13. An empty list gives no pages and hides
	 * every dot.
	 */
	private void showlycsfl2(){
		// 导航数据
		mListViews.clear();
		// The adapter is told the list is empty before the pages are rebuilt.
		myAdapter.notifyDataSetChanged();

		int sl = flbeans.size();
		int ys = sl / 6;
		int sx = sl - ys * 6;
		if (sx > 0) {
			ys = ys + 1;
		}

		// Only the first ys of the nine dots stay visible.
		for(int j=0;j<pointlists.size();j++){
			if(j<ys){
				pointlists.get(j).setVisibility(View.VISIBLE);
			}else{
				pointlists.get(j).setVisibility(View.GONE);
			}
		}

		if(ys>0){
			setdefaultPointUI(0);
		}
		for (int i = 0; i < ys; i++) {
			View gundongiteam = getActivity().getLayoutInflater().inflate(
					R.layout.gundong_iteam, null);// 动态加载
			GridViewNoScrollBar myGridView = (GridViewNoScrollBar) gundongiteam
					.findViewById(R.id.payGridView);
			List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
			// A single page takes every entry, at most six. With more pages, the first takes
			// entries 0 to 5, the last takes what remains from i*6 with bounds checks, and each
			// middle page takes exactly six.
			if(ys==1){
					mybeans.addAll(flbeans);
			}else {
				if(i==0){
					mybeans.add(flbeans.get(0));
					mybeans.add(flbeans.get(1));
					mybeans.add(flbeans.get(2));
					mybeans.add(flbeans.get(3));
					mybeans.add(flbeans.get(4));
					mybeans.add(flbeans.get(5));
				}else if(i==(ys-1)){
					mybeans.add(flbeans.get(i*6));
					if(i*6+1<flbeans.size()){
					mybeans.add(flbeans.get(i*6+1));
					}
					if(i*6+2<flbeans.size()){
						mybeans.add(flbeans.get(i*6+2));
					}
					if(i*6+3<flbeans.size()){
						mybeans.add(flbeans.get(i*6+3));
					}
					if(i*6+4<flbeans.size()){
						mybeans.add(flbeans.get(i*6+4));
					}
					if(i*6+5<flbeans.size()){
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

			myPayAdapter myad = new myPayAdapter(cc, mybeans);
			myGridView.setTag(mybeans);
			myGridView.setAdapter(myad);
			myGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position counts within this page only; the item comes from the
							// page's own adapter list, not from flbeans, so no offset is needed.
							ProductClassBean flbeans = (ProductClassBean) parent.getAdapter().getItem(position);
							Intent i = new Intent();
							String typeCode = flbeans.getIncode();
							String typeName = flbeans.getTypeName();
							i.putExtra("incode", typeCode);
							i.putExtra("title", typeName);
							i.setClass(getActivity(), ShopZProductListActivity.class);
							startActivity(i);
						}
					});
			// The adapter is notified after each page is added, and the page listener set on every
			// pass replaces the previous one.
			mListViews.add(gundongiteam);
			myAdapter.notifyDataSetChanged();
			gundong.setOnPageChangeListener(new myOnPageChangeListener());

		}

	}


	/**
	 * Requests the three newest local businesses; both outcomes end the pull refresh. An empty
	 * body clears the list and hides the section, status 0 rebuilds it, and any other status shows
	 * msg.
	 */
	private void getLocalBusinesses() {
		String path = "store/activity.do?action=queryNewLocalStore&type=1&curPageNum=1&rowOfPage=3";
		MyApp.asyncHttpClient.get((ConsValues.URL + path),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						myscrollview.onRefreshComplete();
						String response = new String(arg2);
						if (response.isEmpty()) {
							loacalBussnisses.clear();
							showbdsj();//显示新的本地商家
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									loacalBussnisses.clear();
									for (int i = 0; i < array.length(); i++) {
										LoacalBussniss bussniss = new LoacalBussniss();
										bussniss.setIcon(array.getJSONObject(i).getString("icon"));
										bussniss.setLocalId(array.getJSONObject(i).getString("localId"));
										bussniss.setLocalName(array.getJSONObject(i).getString("localName"));
										bussniss.setLocalType(array.getJSONObject(i).getString("localType"));
										bussniss.setContent(array.getJSONObject(i).getString("content"));
										bussniss.setRemark(array.getJSONObject(i).getString("remark"));
										loacalBussnisses.add(bussniss);
									}
									showbdsj();
								} else {
									ToastUtil.show(getActivity(),jsonObject.getString("msg"));
								}
							} catch (Exception e) {
								ToastUtil.show(getActivity(),"json解析异常");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						myscrollview.onRefreshComplete();
						ToastUtil.show(getActivity(),"网络错误，请稍后重试");
					}
				});
	}

	/**
	 * Fills up to three tiles in order, tagging each with its business for the click handler; the
	 * section is shown only when the list is not empty.
	 */
	private void showbdsj(){
		if (loacalBussnisses.size() > 0) {
			bendishangjia_layout.setVisibility(View.VISIBLE);
			bendishangjia_img.setVisibility(View.VISIBLE);
			rlmoreLocalbuss.setVisibility(View.VISIBLE);
			for (int i = 0; i < loacalBussnisses.size(); i++) {
				LoacalBussniss hb = loacalBussnisses.get(i);
				if (i == 0) {
					sjpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp1, myoptions);
				}
				if (i == 1) {
					sjpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp2, myoptions);
				}
				if (i == 2) {
					sjpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp3, myoptions);
				}
			}
		} else {
			bendishangjia_layout.setVisibility(View.GONE);
			bendishangjia_img.setVisibility(View.GONE);
			rlmoreLocalbuss.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理二维码扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles any returned result that carries data: text starting with CARD opens the coupon
		// binding screen with the raw text, and anything else is looked up as a product barcode.
		if(data != null){
			//处理扫描结果
			String result = "";
			result = data.getStringExtra("result");
			if(result.startsWith("CARD")){
				Log.e("CARD", result);
				Intent i = new Intent();
				i.putExtra("result", result);
				i.setClass(getActivity(), BindcouponActivity.class);
				startActivity(i);
			}else{
			//查询店内商品
			getSysdatas(result);}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up a scanned barcode behind a progress dialog. Status 0 opens the product detail, 900
	 * finishes the host activity and opens login, and any other status shows a toast. The dialog
	 * is closed on every path, including exceptions and network failure.
	 */
	private void getSysdatas(String code){
		MyApp.showDialog(cc);
		SharedPreferences shared = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		String URLpath = "store/menu.do?action=queryProductByBarCode&openId="+openid;
		RequestParams params = new RequestParams();
		// The code is sent as a query parameter so that RequestParams encodes it.
		params.put("barCode", code);
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								ToastUtil.show(cc,"连接服务器失败");
							} else {
								JSONObject jsonObject = new JSONObject(response);
								// Gson turns the obj object into a ProductBean, which is passed
								// whole to the detail screen.
								if (jsonObject.getInt("status") == 0) {
									JSONObject job = jsonObject.getJSONObject("obj");
									Intent i = new Intent();
									Bundle b = new Bundle();
									Gson gson = new Gson();
									ProductBean pb = gson.fromJson(job.toString(), ProductBean.class);
									b.putSerializable("bean", pb);
									i.putExtras(b);
									i.setClass(getActivity(), ShopdetailActivity.class);
									startActivity(i);
								} else if(jsonObject.getInt("status") == 900){
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}else{
									ToastUtil.show(cc,
											"很抱歉，我们将及时为您补货！");
									MyApp.closeDialog();
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析异常");
						}
						MyApp.closeDialog();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
					}
				});
	}




	/**
	 * 设置选中的tip的背景
	 *
	 * @param selectItems 选中的页
	 */

	private void setdefaultPointUI(int selectItems) {

		// Every dot is reset first so at most one shows as selected; pages past the nine dots
		// leave every dot unselected.
		for (int i = 0; i < pointlists.size(); i++) {
			pointlists.get(i).setImageResource(R.drawable.point_false);
		}
		if (selectItems < pointlists.size()) {
			pointlists.get(selectItems).setImageResource(R.drawable.point_true);
		}
	}

	// 获取商品数量
	public void getGoodsNum() {
		// Refreshes the cart badge, but only when an openId is stored; with none, no request is
		// sent and the badge keeps its state.
		SharedPreferences shared = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
											  byte[] arg2) {
							String response = new String(arg2);
							try {
								if (response.equals("")) {
									ToastUtil.show(cc,"连接服务器失败");
								} else {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject.getInt("status") == 0) {
										// This local shuliang is the count text from the response,
										// not the popup's quantity field.
										String shuliang = jsonObject
												.getString("obj");
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											diandian.setVisibility(View.GONE);
										} else {
											diandian.setText(shuliang);
											diandian.setVisibility(View.VISIBLE);
										// Counts above 99 show 99 with a toast. Example: obj "120"
										// shows 99, while "7" shows 7.
										if(Integer.parseInt(shuliang)>99){
												diandian.setText("99");
												ToastUtil.show(cc, "购物车商品数量超过99个");
											}else {
												diandian.setText(shuliang);
											}
										}
									}else if (jsonObject.getInt("status") == 900) {
										ToastUtil.show(cc,"用户信息异常，请重新登录！");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(cc,"json解析异常");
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
	 * Loads the customer-service accounts for the given company id; doreload passes "1".
	 */
	private void getkf(String id){
		String URLpath = "im/customerAction.do?action=queryCustomerList&companyId=" + id;
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								ToastUtil.show(cc,"连接服务器失败");
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray quarray = jsonObject.getJSONArray("list");
									Gson gson = new Gson();
									// Replaces kefus with a new list rather than refilling the old
									// one.
									kefus = gson.fromJson(quarray.toString(), new TypeToken<List<KefuBean>>() {}.getType());
								}else{
									ToastUtil.show(cc,jsonObject.getString("msg"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc,"json解析异常");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {

					}
				});
	}

	/**
	 *  推荐商品
	 */
	private void getrecommendproduct(){
		// Requests ten recommended products; productbeanshot is refilled, and payGridView12 gets a
		// new PayAdapter3, which shows at most eight.
		SharedPreferences shared = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		String URLpath = "store/menu.do?action=queryMarketHotProduct&type=1&curPageNum=1&rowOfPage=10&property=0&order=0&openId="+openid;
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								// Toasts are skipped when the fragment is no longer attached,
								// since getActivity then returns null.
								if(getActivity() != null){
									ToastUtil.show(getActivity(),"连接服务器失败");}
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									Gson gson = new Gson();
									JSONArray array = jsonObject.getJSONArray("list");
									productbeanshot.clear();
									List<ProductBean> beans = gson.fromJson(array.toString(), new TypeToken<List<ProductBean>>() {}.getType());
									if (beans != null){
										productbeanshot.addAll(beans);
									}
									pa3 = new PayAdapter3(getActivity());
									payGridView12.setAdapter(pa3);

								} else {
									if(getActivity() != null){
										ToastUtil.show(getActivity(),"访问失败");}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(getActivity() != null){
								ToastUtil.show(getActivity(),"json解析异常");}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
					}
				});
		
	}

	/**
	 * Builds the spec popup from the static wb, which getGuige fills just before calling this. It
	 * wires the close, quantity and confirm controls, shows the total stock of every item, creates
	 * one value row per spec group up to five, and shows the popup over contents. myprice is the
	 * initial price text and myicon the initial picture.
	 */
	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			GuigeWindow = null;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuigeWindow.dismiss();
			}
		});
		// These lookups rebind the fields to the new popup's views; later reloadpopdatas calls
		// update them.
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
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

		// Adds to the cart only after at least one value tap has produced newwb and the choices
		// narrow the items to exactly one. An empty quantity is sent as 0, which addshop2222
		// rejects with a toast.
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myflag == 0) {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();
						if (wzlists.size() == 1) {
							addshop2222(2,
									shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText()
											.toString()), wzlists.get(0)
											.getActivityId(), wzlists.get(0)
											.getWzIncode());
						} else {
							Toast.makeText(getActivity(), "请正确选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// An empty field becomes 1. Otherwise, with one matching item, the quantity increments
		// only while it is below stock and, when a limit is set, below the limit. Example: stock
		// 5, limit 3, quantity 3 is within stock but not below 3, so the limit toast shows.
		zengjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();
						if (wzlists.size() == 1) {

							if (Integer.parseInt(shuliang.getText().toString()) < Integer
									.parseInt(kucun.getText().toString()
											.replace("库存", ""))) {
								int myxgsl = getXgsl();
								if (myxgsl != 0) {
									if (Integer.parseInt(shuliang.getText()
											.toString()) < myxgsl) {
										shuliang.setText(""
												+ (Integer.parseInt(shuliang
														.getText().toString()) + 1));
									} else {
										Toast.makeText(getActivity(),
												"此商品限购" + myxgsl + "件",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									shuliang.setText(""
											+ (Integer.parseInt(shuliang
													.getText().toString()) + 1));
								}
							} else {
								Toast.makeText(getActivity(), "库存不足，正在补货中！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Decrements while the quantity is above 1, so 1 is the floor; like the increase button,
		// it needs exactly one matching item.
		jianshao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();

						if (wzlists.size() == 1) {
							int s = Integer.parseInt(shuliang.getText()
									.toString());
							if (s > 1) {
								shuliang.setText(""
										+ (Integer.parseInt(shuliang.getText()
												.toString()) - 1));
							} else {
								Toast.makeText(getActivity(), "至少购买一件商品",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		shuliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A leading zero is dropped by setText, which fires the watcher again, so "007"
				// becomes "07" and then "7"; a lone "0" becomes empty.
				if (shuliang.getText().toString().startsWith("0")) {
					shuliang.setText(shuliang.getText().toString()
							.substring(1));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// With one matching item, the new quantity goes to hd for clamping against stock and
			// limit. Before any spec tap, any value other than 1 is reset to 1 with a toast.
			@Override
			public void afterTextChanged(Editable s) {
				// 数量
				if (newwb != null) {
					ArrayList<WuziBean> wzlists = getnewwzList();
					if (wzlists.size() == 1) {
						Message msg = new Message();
						msg.what = 0;
						hd.sendMessage(msg);
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}
				}
			}
		});

		tishi.setText("请选择");
		// The first stock label sums goodsNum over every item and ignores activity stock; for
		// example, items with 3 and 4 give 7. After a tap, reloadpopdatas uses getkucun instead.
		ArrayList<WuziBean> mywzList = wb.getWzList();
		int kc = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			kc = kc + Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + kc);
		LinearLayout guizeyout1 = (LinearLayout) popView
				.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);
		LinearLayout guizeyout2 = (LinearLayout) popView
				.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);
		LinearLayout guizeyout3 = (LinearLayout) popView
				.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);
		LinearLayout guizeyout4 = (LinearLayout) popView
				.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);
		LinearLayout guizeyout5 = (LinearLayout) popView
				.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

		// The prompt lists every group name, but rows exist only for groups 0 to 4.
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Each value row gets the screen width minus 40dp and its group index i, which
				// comes back as who when a value is tapped.
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// Tapping toggles: the other values in the group are cleared and
								// the tapped one flips, so a second tap on a selected value resets
								// the group's choice to "". The bean is then rebuilt and the rows
								// are redrawn.
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige1 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);

							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);

			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}

		// Full-screen popup; focus, together with a background drawable, lets the back key dismiss
		// it and lets the quantity field take typing.
		GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		GuigeWindow.showAtLocation(contents, Gravity.CENTER, 0, 0);
	}


	/**
	 * Fetches the spec data for a product. With spec groups, it fills the static wb, builds the
	 * price text and opens the popup. Without them (the list reads as "null"), it adds one unit
	 * straight to the cart, using otherParam1 as goodsType, when an openId is stored; otherwise it
	 * only hides the badge.
	 */
	private void getGuige(final ProductBean sd) {    //获取物资规格数据
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="+sd.getWzIncode();
		// wb and the five choices are cleared before the request, so a previous product's choices
		// never carry over into the new popup.
		wb=null;
		guige1="";
		guige2="";
		guige3="";
		guige4="";
		guige5="";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				try{
					if (response.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");						
					} else {
						JSONObject jsonObject = new JSONObject(response);
						Log.v("data", jsonObject.toString());
						if (jsonObject.getInt("status") == 0) {
							if(!jsonObject.getString("list").equals("null")){
								wb = new WZGGBean();
								wb.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
								wb.setMinPrice(jsonObject.getString("minPrice"));
								wb.setMaxPrice(jsonObject.getString("maxPrice"));
								
								Gson gson= new Gson();
								// wzCodeRelList holds the concrete items; each carries one value
								// description per group, which getnewwzList matches against.
								ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"),new TypeToken<List<WuziBean>>(){}.getType());
								wb.setWzList(wzlists);
								
								ArrayList<GuigeBean> gglists=new ArrayList<GuigeBean>();
								JSONArray ja=jsonObject.getJSONArray("list");
								for(int i=0;i<ja.length();i++){
							        GuigeBean gb=new GuigeBean();
									gb.setModelName(ja.getJSONObject(i).getString("modelName"));
									ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"),new TypeToken<List<ModelBean>>(){}.getType());
									gb.setModelList(mdlists);
									gglists.add(gb);
								}
								wb.setGgList(gglists);

								// Prices are compared as text; for example, "9.9" and "19.9" give
								// "9.9--19.9".
								if(wb.getMinPrice().equals(wb.getMaxPrice())){
									mynowprice=wb.getMinPrice();
								}else{
									mynowprice=wb.getMinPrice()+"--"+wb.getMaxPrice();
								}
								initGuigePopWindow(mynowprice, sd.getIcon());

							}else{
								long activityID=sd.getActivityId();
								String type=sd.getOtherParam1();

								SharedPreferences mSharedPreferences;		
								mSharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
								String openid=mSharedPreferences.getString("openId", "");
								if(openid.equals("")){
									diandian.setVisibility(View.GONE);
								}else{
									// The openId checked above comes from preferences, but the
									// request uses MyApp.currentUser; the adapter's click handler
									// calls getGuige only when currentUser is set.
									MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+MyApp.currentUser.getOpenID()
											+"&goodsId="+sd.getWzIncode()+"&type=2&count=1"+"&activityId="+activityID+"&goodsType="+type,new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
											ToastUtil.show(getActivity(), "网络错误，请稍后重试");														
										}
										@Override
										public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
											String temp=new String(arg2);
											if(!temp.equals("")){
												try {
													JSONObject jsonObject = new JSONObject(temp);
													if(jsonObject.getInt("status")==0){
														ToastUtil.show(getActivity(), "添加成功");
														// The host activity must be a MainActivity; getnum
														// is called on it after a successful add.
														MainActivity ma=(MainActivity)getActivity();
														ma.getnum();
														String temps=jsonObject.getJSONObject("obj").getString("count");
														if(temps.equals("null")||temps.equals("")||temps.equals("0")){
															diandian.setVisibility(View.GONE);
														}else{
															diandian.setText(temps);
															diandian.setVisibility(View.VISIBLE);
															if(Integer.parseInt(temps)>99){
																diandian.setText("99");
																ToastUtil.show(getActivity(), "购物车商品数量超过99个");
															}else{
																diandian.setText(temps);
															}
														}
													}else{
														ToastUtil.show(getActivity(), jsonObject.getString("msg"));
													}
												} catch (Exception e) {
													ToastUtil.show(getActivity(), "json解析错误");
													e.printStackTrace();
												}
											}
										}
									});
								}
							}
						}else{
							ToastUtil.show(getActivity(), "访问失败");
						}
					}
				}catch(Exception e1){
					e1.printStackTrace();
					ToastUtil.show(getActivity(), "json解析异常");
				}
			}
		});		
	}

	/**获取最新已经设置好的wzggbean
	 */
	public WZGGBean getnewWZGGBean(){
		// Builds the display copy shown after each tap. Every value keeps its description and
		// selection flag, and its count is the number of currently matching items that contain it
		// in any of their five descriptions. When exactly one group has a choice, that group's
		// list is replaced by wb's own entries, because the filter pins that group and its other
		// values would otherwise count only items already pinned to the chosen one. Example: with
		// colors red and blue and red chosen, only red items match.
		int gzcount=getguizecount();
		WZGGBean newwb=new WZGGBean();
		ArrayList<WuziBean> newwzList=getnewwzList();
		ArrayList<GuigeBean> ggList=wb.getGgList();

		ArrayList<GuigeBean> newggList=new ArrayList<GuigeBean>();
		for(int i=0;i<ggList.size();i++){
			GuigeBean gb=new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			
			ArrayList<ModelBean> modelList=ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList=new ArrayList<ModelBean>();
			for(int j=0;j<modelList.size();j++){
				ModelBean mb=new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount(getmycount(modelList.get(j).getModelDesc(),newwzList)+"");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}

		if(gzcount==1){			//如果只有一种规格
			int whichgz=gettheonlygz();
			switch (whichgz) {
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
			default:
				break;
			}
		}
		newwb.setGgList(newggList);
		// The item list is wb's full list, not the filtered one.
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**获取规格描述数量
	 */
	private int getmycount(String gzname,ArrayList<WuziBean> newwzList) {   //计算某个规格描述描述的库存数量
		// Counts the items that have gzname in any of their five description slots. Example: items
		// red/S, red/M and blue/S give red 2, S 2 and M 1.
		int count=0;
		for(int i=0;i<newwzList.size();i++){
			if(newwzList.get(i).getModelDes1().equals(gzname)||
					newwzList.get(i).getModelDes2().equals(gzname)||
					newwzList.get(i).getModelDes3().equals(gzname)||
					newwzList.get(i).getModelDes4().equals(gzname)||
					newwzList.get(i).getModelDes5().equals(gzname)
					){
				count++;
			}
		}
		return count;		
	}

	/**
	 * Number of groups with a choice, from 0 to 5.
	 */
	private int getguizecount() {
		int count=0;
		if(!guige1.equals("")){
			count++;
		}
		if(!guige2.equals("")){
			count++;
		}
		if(!guige3.equals("")){
			count++;
		}
		if(!guige4.equals("")){
			count++;
		}
		if(!guige5.equals("")){
			count++;
		}
		return count;
	}

	/**
	 * Highest-numbered group with a choice, or 0 when there is none; getnewWZGGBean uses it only
	 * when exactly one group is chosen.
	 */
	private int gettheonlygz() {
		int witch=0;
		if(!guige1.equals("")){
			witch=1;
		}
		if(!guige2.equals("")){
			witch=2;
		}
		if(!guige3.equals("")){
			witch=3;
		}
		if(!guige4.equals("")){
			witch=4;
		}
		if(!guige5.equals("")){
			witch=5;
		}
		return witch;
	}

	
	
	/**
	 * Redraws the popup from the given bean, while the new row listeners still toggle selection in
	 * the static wb; wb keeps the selection state and the argument is only the display copy. The
	 * prompt lists the names of groups without a choice, or the chosen values once every group has
	 * one. Price, stock, the limit label and the picture follow the current choices.
	 */
	private void reloadpopdatas(WZGGBean wb){
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			//规格1数据加载
			if(i == 0){
				// Group 0 resets the prompt to the bare prefix, adding its name only when it has
				// no choice; later groups append their names the same way.
				if(guige1.equals("")){
					tishi.setText("请选择    "+myggList.get(i).getModelName());
				}else{
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige1 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige1 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each row keeps one widget: the old one is removed before the new one is added.
				if(guize1layout.getChildCount() > 0){
					guize1layout.removeAllViews();
			    }  
				guize1layout.addView(amw, lp);
			}
			
			
			//规格2数据加载
			if(i == 1){
				if(guige2.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige2 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige2 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize2layout.getChildCount() > 0){
					guize2layout.removeAllViews();
			    }  
				guize2layout.addView(amw, lp);
			}
			
			//规格3数据加载
			if(i == 2){
				if(guige3.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige3 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige3 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize3layout.getChildCount() > 0){
					guize3layout.removeAllViews();
			    }  
				guize3layout.addView(amw, lp);
			}
			
			//规格4数据加载
			if(i == 3){
				if(guige4.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige4 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige4 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize4layout.getChildCount() > 0){
					guize4layout.removeAllViews();
			    }  
				guize4layout.addView(amw, lp);
			}
			
			//规格5数据加载
			if(i == 4){
				if(guige5.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige5 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige5 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize5layout.getChildCount() > 0){
					guize5layout.removeAllViews();
			    }  
				guize5layout.addView(amw, lp);
			}

		}
		// If the prompt is still the bare prefix, every group shown has a choice, so the chosen
		// values are listed instead.
		if(tishi.getText().toString().equals("请选择")){
			String tishixx = "";
			if(!guige1.equals("")){
				tishixx = tishixx + guige1+"    ";
			}
			if(!guige2.equals("")){
				tishixx = tishixx + guige2+"    ";
			}
			if(!guige3.equals("")){
				tishixx = tishixx + guige3+"    ";
			}
			if(!guige4.equals("")){
				tishixx = tishixx + guige4+"    ";
			}
			if(!guige5.equals("")){
				tishixx = tishixx + guige5+"    ";
			}
			tishi.setText(tishixx);
		}
		// An empty price means no item matches or all prices are 0; in that case the previous
		// price stays.
		String textprice = getprice();
		if(!textprice.equals("")){
			price.setText("¥"+textprice);
		}
		// Stock and the limit label follow the items that match the current choices.
		kucun.setText("库存"+getkucun());
		int xgsl = getXgsl();
		if(xgsl != 0){
			countt.setText("购买数量(限购"+xgsl+"件)");
		}else{
			countt.setText("购买数量");
		}
		
		String icon = geticon();
		if(!"".equals(icon)){
			loader.displayImage(ConsValues.PICURL+icon, wzimage, myoptions);
		}
	}
	
	
	/**
	 * Takes the highest and lowest current price over the matching items. Example: 9.9 and 19.9
	 * give "9.9--19.9", while a single 10 gives "10.0" because the double is printed as is. With
	 * no match, or only zero prices, the result is "".
	 */
	private String getprice(){
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		double thisbigprice = -1;
		for (int i = 0; i < newwzList.size(); i++) {
			if(getnowprice(newwzList.get(i)) > thisbigprice)
				thisbigprice = getnowprice(newwzList.get(i));
		}
		double thislittleprice = thisbigprice;
		// Starting at -1 means any positive price raises the maximum; the minimum search then
		// starts from that maximum.
		if(thisbigprice > 0){
			for (int i = 0; i < newwzList.size(); i++) {
				if(thislittleprice > getnowprice(newwzList.get(i)))
					thislittleprice = getnowprice(newwzList.get(i));
			}
		}
		if(thisbigprice > 0){
			if(thisbigprice != thislittleprice){
				price = thislittleprice+"--"+thisbigprice;
			}else{
				price = thislittleprice+"";
			}
		}
		return price;
	}
	
	/**
	 * An activity id that is null, "" or "null" means the regular sale price applies; any other
	 * value uses the activity price.
	 */
	private double getnowprice(WuziBean wb){
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			return Double.parseDouble(wb.getSalePrice());
		}else{//活动的
			return Double.parseDouble(wb.getActPrice());
		}
	}
	
	/**
	 * Keeps the items whose description in each slot equals that group's choice, where an empty
	 * choice matches anything. Example: with guige1 set to red and the rest empty, red/S and red/M
	 * match and blue/S does not.
	 */
	private ArrayList<WuziBean> getnewwzList(){
		ArrayList<WuziBean> wzList = wb.getWzList();
		ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
		for (int i = 0; i < wzList.size(); i++) {
			if(guige1.equals("") || wzList.get(i).getModelDes1().equals(guige1)){
				if(guige2.equals("") || wzList.get(i).getModelDes2().equals(guige2)){
					if(guige3.equals("") || wzList.get(i).getModelDes3().equals(guige3)){
						if(guige4.equals("") || wzList.get(i).getModelDes4().equals(guige4)){
							if(guige5.equals("") || wzList.get(i).getModelDes5().equals(guige5)){
								newwzList.add(wzList.get(i));
							}
						}
					}
				}
			}
		}
		return newwzList;
	}
	
	/**
	 * Sums the stock of the matching items, regular or activity stock as getnowkucun decides.
	 */
	private int getkucun(){
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			kc += getnowkucun(newwzList.get(i));
		}
		return kc;
	}
	
	/**
	 * Same activity test as getnowprice: regular stock comes from goodsNum, activity stock from
	 * actNowNum.
	 */
	private int getnowkucun(WuziBean wb){
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			return Integer.parseInt(wb.getGoodsNum());
		}else{//活动的
			return Integer.parseInt(wb.getActNowNum());
		}
	}
	
	/**
	 * A limit applies only once the choices narrow the items to exactly one; 0 means no limit.
	 */
	private int getXgsl(){
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if(newwzList.size() == 1){
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}
	
	/**
	 * A missing limit (null, "" or "null") becomes "0", which callers treat as no limit.
	 */
	private String getnowxgsl(WuziBean wb){
		String result = "";
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			result = wb.getLimitNum();
		}else{//活动的
			result = wb.getActLimitNum();
		}
		if(result == null || result.equals("") || result.equals("null")){
			result = "0";
		}
		return result;
	}
	
	/**
	 * Picture of the first matching item, or "" when nothing matches or the icon is null or
	 * "null"; reloadpopdatas then keeps the old picture.
	 */
	private String geticon(){
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		if(newwzList.size() > 0){
			icourl = newwzList.get(0).getIcon();
		}
		if(icourl == null || icourl.equals("null")){
			icourl = "";
		}
		return icourl;
	}
	
	/**
	 * True only when every group, up to the number of groups in newwb, has a choice, for one to
	 * five groups; any other group count gives false. newwb must be set.
	 */
	private boolean isallggselected(){
		boolean result = false;
		int sb = newwb.getGgList().size();
		switch (sb) {
		case 1:
			if(isggempty(guige1)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 2:
			if(isggempty(guige1) || isggempty(guige2)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 3:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 4:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3) || isggempty(guige4)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 5:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3) || isggempty(guige4) || isggempty(guige5)){
				result = false;
			}else{
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	private boolean isggempty(String gg){
		return gg.equals("");
	}

	/**
	 * Downloads a picture off the main thread and then posts a message to handler, with a null
	 * Drawable when the download throws; the handler applies either the picture or the fallback
	 * background for that position.
	 */
	public class DownloadPicThread extends Thread {
		private String mUrl;
		private TextView textView;
		private int pozisiton;

		public DownloadPicThread(int flagpozisition, TextView textView,
				String url) {
			this.textView = textView;
			mUrl = url;
			pozisiton = flagpozisition;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(),
						"image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			hashMap.put("position", pozisiton + "");
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Adds num of goodid to the cart for the stored openId; the URL is built only for types 2,
	 * with goodsType 1. A null or "null" activity id is sent as "". A zero count for types 2 is
	 * refused with a toast, and a missing openId opens login. On status 0 the badge is updated,
	 * capped at 99, and the popup closes; on status 900 the host finishes and login opens.
	 */
	public void addshop2222(int types, int num, String activityid, String goodid) {
		if (activityid == null||activityid.equals("null")) {
			activityid = "";
		}
		if (types == 2 && num == 0) {
			Toast.makeText(getActivity(), "添加数量不能低于1件", Toast.LENGTH_SHORT)
					.show();
		} else {
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid = preferences.getString("openId", "");
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				String urldizhi = "";
				if (types == 2) {
					urldizhi = ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openid
							+ "&goodsId="
							+ goodid
							+ "&type="
							+ types
							+ "&count="
							+ num + "&activityId=" + activityid
							+ "&goodsType=1";
				}
				MyApp.asyncHttpClient.get(urldizhi,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Toast.makeText(getActivity(), "添加失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String result = new String(arg2);
								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("status") == 0) {
										if (types == 2) {
											ToastUtil.show(getActivity(), "添加成功");
											MainActivity ma = (MainActivity) getActivity();
											ma.getnum();
											String temps = json.getJSONObject(
													"obj").getString("count");
											if (temps.equals("null")
													|| temps.equals("")
													|| temps.equals("0")) {
												diandian.setVisibility(View.GONE);
											} else {
												diandian.setText(temps);
												diandian.setVisibility(View.VISIBLE);
												if(Integer.parseInt(temps)>99){
													diandian.setText("99");
													ToastUtil.show(getActivity(), "购物车商品数量超过99个");
												}else{
													diandian.setText(temps);
												}
												
												
											}
											// GuigeWindow is set here, because this path starts
											// from the popup's confirm button.
											if (GuigeWindow.isShowing()) {
												GuigeWindow.dismiss();
											}

										}
									} else if (json.getInt("status") == 900) {
										// session expired: go back to login
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										Toast.makeText(getActivity(), "添加失败",
												Toast.LENGTH_SHORT).show();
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
	 * Adapter for payGridView1 showing the first six entries of flbeans, or fewer; a description
	 * that is "null" or empty shows as blank.
	 */
	class PayAdapter extends BaseAdapter {
		private Context context;

		public PayAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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
			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = flbeans.get(position);
			holder.textView.setText(pcb.getTypeName());
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Adapter for one category page, over the sublist that showlycsfl2 built for that page;
	 * getItem returns from that sublist, which the page's click handler relies on.
	 */
	class myPayAdapter extends BaseAdapter {
		private Context context;
		private List<ProductClassBean> my111beans;

		public myPayAdapter(Context context, List<ProductClassBean> flbeans) {
			this.context = context;
			my111beans = flbeans;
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
			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = my111beans.get(position);
			holder.textView.setText(pcb.getTypeName());
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Holder cached in each category cell's tag, so recycled cells skip the view lookups.
	 */
	class myViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
	}

	/**
	 * Adapter for payGridView2 showing the first six entries of productbeans, with square images
	 * one third of the screen wide and the activity price when activityId is positive.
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
			ViewHolder holder;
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
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);
			ProductBean pb = productbeans.get(position);
			loader.displayImage(ConsValues.PICURL + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			if(pb.getActivityId()>0){
				holder.textView1.setText(pb.getActPrice());
			}else{
				holder.textView1.setText(pb.getSalePrice());
			}
			holder.textView2.setText("/" + pb.getJlUnit());
			return convertView;
		}
	}
	
	
	
	

	/**
	 * Adapter for payGridView12 showing the first eight entries of productbeanshot: a
	 * struck-through market price, the current price, and a sold-out or delisted marker in place
	 * of the cart icon.
	 */
	class PayAdapter3 extends BaseAdapter {
		private Context context;

		public PayAdapter3(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return productbeanshot.size() <= 8 ? productbeanshot.size() : 8;
		}

		@Override
		public Object getItem(int position) {
			return productbeanshot.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderss holder;
			if (convertView == null) {
				holder = new ViewHolderss();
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
				holder = (ViewHolderss) convertView.getTag();
			}
			ProductBean bean = productbeanshot.get(position);
			loader.displayImage(ConsValues.PICURL + bean.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(bean.getWzName());
			// setFlags replaces the paint's whole flag set with strike-through alone, and this
			// runs on each bind.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// A market price of 0 or less hides both market labels, but INVISIBLE keeps their
			// space.
			if (bean.getMarketPrice() > 0) {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + bean.getMarketPrice());
			} else {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			}
			
			if(bean.getActivityId()>0){
				holder.factPrice.setText("￥" + bean.getActPrice());
			}else{
				holder.factPrice.setText("￥" + bean.getSalePrice());
			}
			

			// Listed and approved items (useMark Y, passMark Y, upDownFlag 3) show the cart icon
			// when there is stock and there is no activity, the activity has not yet started per
			// MyApp.isHDstart, or activity stock is left; otherwise they show the qiangguangguang
			// marker. All other items show the yixiajia marker.
			if (bean.getUseMark().equals("Y") && bean.getPassMark().equals("Y")
					&& bean.getUpDownFlag().equals("3")) {
				if (bean.getGoodsNum() > 0
						&& (bean.getActivityId() <= 0
								|| !MyApp.isHDstart(bean.getActStartDate()) || bean
								.getActNowNum() > 0)) {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				} else {
					holder.qiangguangguang
							.setImageResource(R.drawable.qiangguangguang);
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.qiangguangguang.setImageResource(R.drawable.yixiajia);
				holder.qiangguangguang.setVisibility(View.VISIBLE);
			}

			// A new listener is attached on each bind; it captures this position and reads
			// productbeanshot at click time, and it needs MyApp.currentUser before calling
			// getGuige.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (MyApp.currentUser == null) {
								ToastUtil.show(context, "请先登录");
							} else {
								getGuige(productbeanshot.get(position));
							}
						}
					});
			
			return convertView;
		}
	}
	
	/**
	 * Holder for the recommended product cells.
	 */
	class ViewHolderss {
		TextView factPrice;// 实价
		ImageView imagViewFloat_gwc;
		TextView title;
		TextView oldsss; // 原价
		TextView textviewMarket;
		ImageView imageView,qiangguangguang;
		
	}

	/**
	 * Holder for the hot product cells.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		TextView textView2;
	}

}

package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.LocalBusinessesBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class ShopFragment extends Fragment implements View.OnClickListener {
	static Context cc;
	private View view;
	private ImageLoader loader;
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	private RelativeLayout rlmoreHotProduct;
	private RelativeLayout rlmoreLocalbuss;
	DisplayImageOptions myoptions;
	private JingXuanViewPager pager;
	private TextView textLoadMoreProduct;
	private RelativeLayout relativeLayoutAD;
	WrapContentHeightViewPager gundong;

	/**
	 * Static fields are shared by every ShopFragment instance and outlive each fragment's view.
	 */
	private static List<KefuBean> kefus = new ArrayList<KefuBean>();
	private static final int SCANNIN_GREQUEST_CODE = 0x1;
	private Button queding;
	private EditText shuliang;
	View view1;
	View view2;
	private TextView price;
	private TextView kucun;
	private LinearLayout zengjia;
	private LinearLayout jianshao;
	ElasticScrollView myscrollview;
	private int height;
	private int width;
	private PopupWindow GuigeWindow;
	private TextView huodong_jianxi;
	private RelativeLayout gwc;
	private LinearLayout spfl;
	private LinearLayout kf;
	private static WZGGBean wb;
	private WZGGBean newwb;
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
	private ImageView wzimage;
	private float newAlpha;
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	private GridViewNoScrollBar payGridView1;
	private GridViewNoScrollBar payGridView12;
	private GridViewNoScrollBar payGridView2;

	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private TextView tishi;

	/**
	 * These lists start as null rather than empty, so readers must check for null before
	 * iterating.
	 */
	private static List<HdBean> beans = null;
	private static List<ProductBean> productbeans = null;
	private static List<ProductBean> productbeanshot = null;
	private List<ImageView> pointlists = new ArrayList<>();
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();

	/**
	 * This pages over views. Each page object is the view itself, which is why isViewFromObject
	 * compares identity. instantiateItem appends the view, and destroyItem removes it by position.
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
	 * This pages over mListViews. instantiateItem inserts each page at child index 0. saveState
	 * returns null and restoreState is empty, so no pager state is kept across recreation.
	 */
	private class MyPagerAdapter extends PagerAdapter {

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

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	LinearLayout contents;
	private TextView diandian;
	private ImageView viewback;
	private Timer timer;
	private MyTimerTask myTimeTask;
	/**
	 * currentIndex is both the pager page and the index into points. It has to stay within
	 * 0..points.length - 1.
	 */
	private boolean isAutoPlay = true;
	private int currentIndex;
	private ImageView[] points;
	/**
	 * Each message with what == 1 moves the ad pager one page forward. points must hold one
	 * indicator per page, and exactly one indicator is left enabled after each step.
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
	private boolean flagIsalive = false;
	private int temp = 0;
	private List<String> urlists = new ArrayList<String>();
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	private String imageUri = "drawable://2130837688";
	private String imageUri1 = "drawable://2130838112";
	private String imageUri2 = "drawable://2130838369";
	private String imageUri3 = "drawable://2130837901";
	/**
	 * This runs on the Timer's background thread. It only posts a message, so the pager and
	 * indicator views are changed on handlerAD's thread and never on the timer thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	private MyPageAdapter myPageAdapter = new MyPageAdapter();

	private List<ImageView> views = new ArrayList<ImageView>();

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
	private int mS=5;
	private int mG=9;
	private int fS=5;
	private int fG=9;
	private int hS=5;
	private int hG=9;
	String shi;
	String fen;
	String miao;
	/**
	 * These hold the values shown in the mHours_*, mMinute_* and mSecond_* views. handlerSecond
	 * reads and changes them. Minutes and seconds must stay within 0..59, and hours within 0..99,
	 * or the two-character split shows the wrong digits or throws.
	 */
	private int xShitemp;
	private int xFentemp;
	private int xMiaotemp;
	Thread mythread;
	//=====================第二个活动页倒计时控件============
	private TextView smSecond_s;
	private TextView smSecond_g;
	private TextView smMinute_s;
	private TextView smMinute_g;
	private TextView smHours_s;
	private TextView smHours_g;
	private int secondmS=5;
	private int secondmG=9;
	private int secondfS=5;
	private int secondfG=9;
	private int secondhS=5;
	private int secondhG=9;
	String sshi;
	String sfen;
	String smiao;
	Thread mythreadS;
	//=====================第三个活动页倒计时控件============
	private TextView tmSecond_s;
	private TextView tmSecond_g;
	private TextView tmMinute_s;
	private TextView tmMinute_g;
	private TextView tmHours_s;
	private TextView tmHours_g;
	private int thirdmS=5;
	private int thirdmG=9;
	private int thirdfS=5;
	private int thirdfG=9;
	private int thirdhS=5;
	private int thirdhG=9;
	String tshi;
	String tfen;
	String tmiao;
	Thread mythreadT;
	private LinearLayout timeLayThird;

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
	 * These are the counters for the second countdown, used by handlerSecondActivityTime. The same
	 * ranges apply as for the first countdown.
	 */
	private int sxShitemp;
	private int sxFentemp;
	private int sxMiaotemp;
	private int txShitemp;
	private int txFentemp;
	private int txMiaotemp;
	private TextView countt;

	// ======================搜索栏==========
	private EditText search;

	// ======================搜索栏==========
	LayoutInflater myinflater;
	private PayAdapter3 pa3;
	private PayAdapter2 pa2;
	private PayAdapter pa1;

	@SuppressLint("HandlerLeak")
	Handler handlerSecond = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp--;
						xMiaotemp = 59;
						// 59 always has two digits, so it is split without the zero padding.
						mSecond_s.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(0, 1));
						mSecond_g.setText(new StringBuilder(String
								.valueOf(xMiaotemp)).subSequence(1, 2));
						// Values below 10 have only one character, so subSequence(1, 2) would
						// throw IndexOutOfBoundsException. The tens view gets "0" and the single
						// digit goes to the units view. For example, 7 shows as "0" and "7".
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
						// 24 also has two digits, so this split needs no padding either.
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
					// Seconds are only decremented when they are above 0, so the value never goes
					// negative. Borrowing from minutes or hours happens in the branch above.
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
	 * This ticks the second countdown in the same way as handlerSecond, but uses the sx* counters
	 * and the sm* views. When all three counters reach 0 it resets them and hides timeLaySecond.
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

}

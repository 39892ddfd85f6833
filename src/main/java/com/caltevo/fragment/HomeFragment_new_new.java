package com.caltevo.fragment;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.caltevo.beans.BbBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HdDjsBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.util.CacheData;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.view.AutoVerticalScrollTextView;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.MyViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener{
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * These lists are static, so they are shared by every instance of this fragment and outlive
	 * any single view.
	 */
	private static List<KefuBean> kefus=new ArrayList<KefuBean>();
	private static List<BbBean> bbs=new ArrayList<BbBean>();
	private static final int[] pics = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher};
	/**
	 * Both activity lists start as null. Code that reads beans must run only after it has been
	 * assigned.
	 */
	private static List<HdBean> beans = null;
	private static List<HdBean> rightbeans = null;
	
	String fourfen, fourmiao, fourshi, fivemiao, fiveshi, fivefen, sshi, sfen,
			smiao, tshi, tfen, tmiao, miao, shi, fen;
	private PopupWindow GuigeWindow;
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
	private int temp = 0;
	
	private static WZGGBean wb;
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	CacheData cacheData = null;
	private String baoxiuTel = "";
	private MyPagerAdapter myAdapter;

	private ImageButton backtotop;
	private WZGGBean newwb;
	private RelativeLayout relativeLayoutAD;
	/**
	 * Durations are in milliseconds. For example, one day is 60 * 60 * 24 * 1000 = 86,400,000 and
	 * one hour is 3,600,000.
	 */
	private static final long dayLevelValue = 60 * 60 * 24 * 1000;
	private static final long hourLevelValue = 60 * 60 * 1000;
	private static final long minuteLevelValue = 60 * 1000;
	private static final long secondLevelValue = 1000;
	private static final long yearLevelValue = 1471228928;
	private static final long monthLevelValue = -1702967296;
	private List<LoacalBussniss> mBussnisses=new ArrayList<LoacalBussniss>();

	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private ImageView hdtp4;
	private ImageView hdtp5;
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;
	private TextView hddjs1;
	private TextView hddjs2;
	private TextView hddjs3;
	private TextView hddjs4;
	private TextView hddjs5;
	private HdDjsBean HdDjsbean1;
	private HdDjsBean HdDjsbean2;
	private HdDjsBean HdDjsbean3;
	private HdDjsBean HdDjsbean4;
	private HdDjsBean HdDjsbean5;
	private HdCountDownTimer hdtimer1;
	private HdCountDownTimer hdtimer2;
	private HdCountDownTimer hdtimer3;
	private HdCountDownTimer hdtimer4;
	private HdCountDownTimer hdtimer5;
	private PayAdapter2 pa2;
	private float newAlpha;

	TZhutiAdapter tadapter;
	FZhutiAdapter fadapter;
	
	private int currentIndex;

	/**
	 * The auto-play and running flags start true, so the banner and loops are active as soon as
	 * they are started.
	 */
	private boolean isAutoPlay = true;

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
	private int width;
	private int height;
	LayoutInflater myinflater;

	private Context mContext;
	private ImageView wzimage;
	private List<ImageView> ztgpointlists = new ArrayList<ImageView>();

	private WrapContentHeightViewPager ztggg;

	private int number = 0;

	private boolean isRunning = true;

	/**
	 * Each tick posts what = 0 to MsHandler. Finishing posts nothing, so nothing happens after the
	 * last tick.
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
			// A new Message is built on every tick because a Message cannot be sent again while it
			// is still queued.
			Message m = new Message();
			m.what = 0;
			MsHandler.sendMessage(m);
		}

	}

	/**
	 * Pager whose pages are the ImageViews themselves. Each view is its own page key, so
	 * isViewFromObject compares identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private List<ImageView> mImgViews = new ArrayList<ImageView>();

		public ViewPagerAdapter(List<ImageView> mImgViews) {
			super();
			// The views are copied into the adapter's own list. Later adds or removals on the
			// caller's list do not change getCount.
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
	 * Pages come from mListViews, which must be non-null before the adapter is queried. Pages are
	 * removed through oldListViews at the same position.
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
			((ViewPager) container).removeView(oldListViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

	}

	private EditText shuliang;

	private TextView kucun;
	private ImageView dahd;
	private int fivexMiaotemp;
	private int fivexFentemp;
	private int fivexShitemp;

	private int fourxMiaotemp;
	private int fourxFentemp;
	private int fourxShitemp;

	private int xMiaotemp;
	private int xFentemp;
	private int xShitemp;

	private int txMiaotemp;
	private int txFentemp;
	private int txShitemp;

	private int sxMiaotemp;
	private int sxFentemp;
	private int sxShitemp;

	private Timer timer;

	/**
	 * One task is paired with the timer field. The task posts what = 1, which is the only case
	 * handlerAD acts on.
	 */
	private MyTimerTask myTimeTask;

	/**
	 * 时间任务
	 *
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask.run executes on the Timer's own thread, so it only posts a message and
			// leaves the pager and indicator changes to handlerAD on the handler's thread.
			Message m = new Message();
			m.what = 1;
			handlerAD.sendMessage(m);
		}
	}

	/**
	 * 刷新广告
	 */
	private Handler handlerAD = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Advances the auto-play page by one and wraps after the last indicator. With 4
				// points, index 3 goes back to 0. The pager is assumed to have at least as many
				// pages as there are points.
				if (currentIndex == points.length - 1) {
					currentIndex = (0);
					pager.setCurrentItem(currentIndex);
					// Exactly one indicator is enabled at a time: all are cleared first, then only
					// the current one is set.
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

	private LinearLayout kf;

	private boolean flagIsalive = false;

	private List<ProductBean> productbeans = new ArrayList<ProductBean>();//所有产品列表
	private List<ImageView> imgViews = new ArrayList<ImageView>();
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
	private MyViewPager viewPager_bendishangjia;
	private LinearLayout layout_bendi;
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
	//本地商家主题
	private LinearLayout bendishangjia_layout;
	private LinearLayout bendishangjia_img;
	//热门活动主题
	private LinearLayout remenhuodong_layout;
	private LinearLayout remenhuodong_img;
	//本地商家更多
	private RelativeLayout rlmoreLocalbuss;
	private AutoVerticalScrollTextView bobao;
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
	Handler handlerSecond = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// One tick of the first countdown, shown as six single-digit TextViews. Seconds
				// borrow from minutes, and minutes borrow from hours.
				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp = xFentemp - 1;
						xMiaotemp = 59;
						// 59 always has two digits, so both slices are in range.
						mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
						mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
						// Values below 10 have only one character, so subSequence(1, 2) would
						// throw. The tens digit is written as "0" and the single digit is taken
						// from index 0.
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
							// Reached only when hours, minutes and seconds are all zero. The
							// digits are reset to 24:59:59 and the countdown row is hidden.
							xShitemp = 24;
							xMiaotemp = 59;
							xFentemp = 59;
							mSecond_s.setText((xMiaotemp + "").subSequence(0, 1));
							mSecond_g.setText((xMiaotemp + "").subSequence(1, 2));
							mMinute_s.setText((xFentemp + "").subSequence(0, 1));
							mMinute_g.setText((xFentemp + "").subSequence(1, 2));
							mHours_s.setText((xShitemp + "").subSequence(0, 1));
							mHours_g.setText((xShitemp + "").subSequence(1, 2));
							timeLay.setVisibility(View.GONE);
							// Only the first activity in the static beans list is checked, and
							// only when the list is non-empty.
							if(beans.size()>0){
								HdBean hb = beans.get(0);

								// The goon flag is cleared before recalculating. The next time the
								// countdown reaches zero for the same bean, it goes to
								// getHuodong() instead.
								if(hb.isGoon()){

									hb.setGoon(false);

									// The dates must match this pattern exactly. Otherwise
									// ParseException is caught and printed, printDifference is not
									// called, and goon stays false.
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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

										e.printStackTrace();
									}
								}else{
									getHuodong();
								}
							}
						}
					}
				} else {
					// Seconds above zero only decrement. Minutes and hours are untouched on this
					// path.
					xMiaotemp = xMiaotemp - 1;
					// Same one-digit rule as for minutes: 9 shows as "0" and "9".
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
}

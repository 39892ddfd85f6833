package com.caltevo.fragment;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.CacheData;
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

public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {
	private static final int SCANNIN_GREQUEST_CODE = 1;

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
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	private int height;
	private int width;
	CacheData cacheData = null;
	private TextView huodong_jianxi;
	private LinearLayout zixunlayout;
	private LinearLayout jifenLayout;
	private LinearLayout layout_lycs;
	private TextView textViewDiandian;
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
	private int currentIndex;
	private LinearLayout layout_conmunity;
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
	private TextView textViewMytemp_bg;
	private LinearLayout layoutAddXiaoqu;
	private ImageLoader loader;
	private ImageLoader loaderAsync;
	private String baoxiuTel = "";

	private int temp = 0;
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	private DisplayImageOptions myoptions;
	WrapContentHeightViewPager gundong;
	private static final int[] pics = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher };
	private ImageView[] points;
	private JingXuanViewPager pager;
	private Timer timer;
	private MyTimerTask myTimeTask;
	private RelativeLayout layoutGwc;
	private RelativeLayout rlmoreLocalbuss;
	private LinearLayout noticelayout;
	private boolean isAutoPlay = true;
	Thread mythread, mythreadFour, mythreadS, mythreadT, mythreadFive;

	/**
	 * Millisecond units built from one another: 1000 per second, 60000 per minute, 3600000 per
	 * hour, 86400000 per day.
	 */
	private final static long secondLevelValue = 1000;
	private final static long minuteLevelValue = secondLevelValue * 60;
	private final static long hourLevelValue = minuteLevelValue * 60;
	private final static long dayLevelValue = hourLevelValue * 24;
	private final static long monthLevelValue = -1702967296;
	private final static long yearLevelValue = 1471228928;
	private TextView textLoadMoreProduct;
	private List<View> oldListViews;

	String shi, fen, miao;
	String tshi, tfen, tmiao;
	String fourshi, fourfen, fourmiao;
	String fiveshi, fivefen, fivemiao;
	String sshi, sfen, smiao;
	private int xMiaotemp, xFentemp, xShitemp;

	private int txMiaotemp, txFentemp, txShitemp;
	private int sxMiaotemp, sxFentemp, sxShitemp;
	private int fourxMiaotemp, fourxFentemp, fourxShitemp;
	private int fivexMiaotemp, fivexFentemp, fivexShitemp;

	private LinearLayout cgypic1, cgypic2, cgypic3;
	private LinearLayout sjpic1, sjpic2, sjpic3;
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
	private LinearLayout timeLay;
	private LinearLayout timeLayFour;
	private LinearLayout timeLayFive;
	private LinearLayout layout_baoxiu;

	private LinearLayout timeLaySecond;
	private LinearLayout timeLayThird;

	/**
	 * Static, so every instance of this fragment shares these lists, and they outlive any single
	 * instance.
	 */
	private static List<HdBean> beans = null;
	private static List<HdBean> rightbeans = null;

	private List<ProductBean> productbeans = new ArrayList<ProductBean>();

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
				// Seconds at zero means a borrow: take one from minutes, or from hours when
				// minutes are zero too.
				if (xMiaotemp == 0) {
					if (xFentemp != 0) {
						xFentemp--;
						xMiaotemp = 59;
						// The value is 59 here, so both one-character slices exist.
						mSecond_s.setText(String.valueOf(xMiaotemp).subSequence(
								0, 1));
						mSecond_g.setText(String.valueOf(xMiaotemp).subSequence(
								1, 2));
						// A one-digit number has no second character, so subSequence(1, 2) would
						// throw. Show "0" in the tens box and the digit in the units box.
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
						// Minutes and seconds are both zero, so borrow an hour and refill minutes
						// and seconds to 59.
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
							// Same padding rule as for minutes. After the decrement, hours can be
							// 0 to 9.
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
							// All three fields are zero, so the countdown has run out. The fields
							// reset to 24:59:59, which is always two digits, and the layout is
							// hidden. Later messages keep counting down from that reset value.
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
					// After the decrement, seconds range from 0 to 58 and need the leading "0"
					// below 10. For example, 10 becomes "0" and "9".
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
	 * Runs on the Timer's background thread. It only posts what = 1 to handlerAD, so the pager and
	 * dots are changed on that handler's looper thread rather than here.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	// Advances the ad pager to the next page, wrapping to the first, and updates the indicator dots
	private Handler handlerAD = new Handler() {
		// Before the first message arrives, points and pager must be set and points must not be
		// empty. With zero dots, max - 1 is -1, so no wrap happens and points[1] throws.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int max = points.length;
				// On the last dot, wrap back to the first page instead of going past the end. For
				// example, with 4 dots the order is 0, 1, 2, 3, 0.
				if (currentIndex == max - 1) {
					currentIndex = 0;
					pager.setCurrentItem(currentIndex);// 切换到当前的位置
					// Clearing every dot before enabling the current one leaves exactly one dot
					// enabled.
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					currentIndex++;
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
	private String noticeURL = "";
	private String repairURL = "";
	private String paymentURL = "";
	private String communityURL = "";
	private String supermarketURL = "";
	private String decorateURL = "";
	private String houseURL = "";
	private String carURL = "";
	private String illegalURL = "";
	private boolean flagIsalive = false;
}

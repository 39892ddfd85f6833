package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGL;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.util.MyApp;
import com.caltevo.view.ElasticScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment_new_ld extends Fragment implements View.OnClickListener{

	private DisplayImageOptions myoptions;
	 
	 ElasticScrollView  myscrollview;
	// 秒杀
	private LinearLayout timeLayFive;
	private TextView fivemHours_s;
	private TextView fivemHours_g;
	private TextView fivemMinute_s;
	private TextView fivemMinute_g;
	private TextView fivemSecond_s;
	private TextView fivemSecond_g;
	// 秒
	private int fivexMiaotemp;
	// 小时
	private int fivexShitemp;
	// 分钟
	private int fivexFentemp;
	// 活动数据
	private static List<HdBean> beans = null;
	private static List<HdBean> rightbeans = null;

	private List<View> mListViews;
	
	
	private boolean flagIsalive=false;
	// 秒杀倒计时
	Handler handlerFive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("FFFFFFFFFFFFive");
				// One tick moves the time back by one second. At 0 seconds a minute is borrowed
				// and seconds go to 59, and at 0 minutes an hour is borrowed the same way.
				if (fivexMiaotemp == 0) {
					if (fivexFentemp == 0) {
						// When hours, minutes and seconds are all zero, the countdown resets to
						// 24:59:59 and hides the layout. The ticks keep coming after this.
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
							// Values under 10 are shown as "0" plus the single digit, so 7 becomes
							// "0" and "7". The two-digit path takes both characters of the number,
							// so 59 becomes "5" and "9".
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
	
	private ArrayList<MyCountDownTimer> mytimers=new ArrayList<HomeFragment_new_ld.MyCountDownTimer>();
	/**
	 * These are remaining times in milliseconds as decimal strings, kept parallel to mListViews.
	 */
	private ArrayList<String> mydaojishi=new ArrayList<String>();

	
	private ArrayList<ChouJiangBean> choujianglists=new ArrayList<ChouJiangBean>();
	private int temp = 0;
	private List<String> urlists = new ArrayList<String>();
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private WebView webView = null;
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private String imageUri = "drawable://2130837687";
	private String imageUri1 = "drawable://2130838087";
	private String imageUri2 = "drawable://2130838338";
	private String imageUri3 = "drawable://2130837880";
	private View view = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	MyPageAdapter myPageAdapter = new MyPageAdapter();
	int aount = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a HashMap with "view", "drawable" and "position" entries. "position"
			// is a numeric string, and parseInt throws if it is not.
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
			// instantiateItem returns the page view itself as the key, so a match is a plain
			// identity check.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.home_main,
				null);
		
		// beans and rightbeans are static, so every new view of any instance replaces the lists
		// shared by all instances.
		beans = new ArrayList<HdBean>();
		rightbeans = new ArrayList<HdBean>();
		initView();
		flagIsalive=true;
		setListener();
		doreload();
		return view;
	}



	// 设置图片属性
	private void initloadimg(Context context) {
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

	@Override
	public void onResume() {
		super.onResume();
		MyApp.ma.getnum();
		// Each time the fragment resumes, the scroll view is scrolled back to 20 px, and then
		// flagIsalive is set again.
		myscrollview.smoothScrollTo(0, 20);
		getDataImage();
		Log.e("lidong", "fragment");
		getSumGwc();
		setListener();
		flagIsalive=true;
	}

	// 倒计时器
	class MyCountDownTimer extends CountDownTimer {
		private int witch;

		public MyCountDownTimer(long millisInFuture, long countDownInterval,int witch) {
			super(millisInFuture, countDownInterval);
			this.witch=witch;
		}

		@Override
		public void onFinish() {
			// When the timer finishes, it hides the countdown label of the item at the same index
			// it was built with.
			TextView tv=(TextView) mListViews.get(witch).findViewById(R.id.daojishi);
			tv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The timer index is posted as msg.what so that the update runs on the handler's
			// thread and finds its view in mListViews.
			Message m = new Message();
			m.what = witch;
			mHandler.sendMessage(m);

		}
	}

	//给需要倒计时的设置倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				View mytehjia=mListViews.get(msg.what);
				TextView tv=(TextView) mytehjia.findViewById(R.id.daojishi);
				// msg.what is an index into both mListViews and mydaojishi. Each message takes
				// 1000 ms off the stored string, whatever millisUntilFinished was, so the two
				// lists must stay the same length and in the same order.
				long shengyutime=Long.parseLong(mydaojishi.get(msg.what))-1000;
				mydaojishi.set(msg.what, shengyutime+"");
				ZGLogUtil.d("eeeeeeeeeeeeeeeerrrrrrrrrrr");
				ZGLogUtil.d("shengyutime"+shengyutime);
				   long millliSecond=shengyutime;

			        long mSec = millliSecond % 1000;
			        millliSecond = millliSecond / 1000;

			        // Years and months are counted in 365-day and 30-day blocks and only logged.
			        // The text shows what is left after those blocks, for example 90061000 ms
			        // gives 1天1小时1分钟1秒.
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
	private int witch=0;
}

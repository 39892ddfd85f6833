package com.caltevo.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ThemeBean;
import com.caltevo.lymarket.ADShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ZtProductListActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.Header;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener{

	private WrapContentHeightViewPager ztggg;

	private TextView  hddjs1,hddjs2,hddjs3,hddjs4,hddjs5;

	private List<ImageView> ztgpointlists = new ArrayList<ImageView>();
	private boolean flagIsalive = false;
	private List<View> mListViews;

	private List<View> oldmztgListViews;
	private List<View> oldListViews;

	private List<View> mztgListViews;
	private LinearLayout layout = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	private int witch = 0;

	private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();
	private ArrayList<ThemeBean> Fthemelist = new ArrayList<ThemeBean>();
	private ArrayList<ThemeBean> Tthemelist = new ArrayList<ThemeBean>();

	Handler fyhandler = new Handler();
	
	private MyztgPagerAdapter myztgAdapter;

	private GridViewNoScrollBar payGridViewtwo;
	TZhutiAdapter tadapter;
	private GridViewNoScrollBar payGridViewfour;
	FZhutiAdapter fadapter;

	private DisplayImageOptions myoptions;
	private ImageLoader loader;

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
			// Keeps the highlighted dot in step with the page the user lands on.
			indexztgDefault(arg0);
		}
	}

	private void showZt(){

		mztgListViews.clear();
		// Drop any pending auto-scroll before rebuilding the pages so it never runs against the
		// old page set; it is posted again at the end only when there is at least one ad.
		fyhandler.removeCallbacks(fyrunnable);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for(int i=0;i<Adlist.size();i++){
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageView.setTag(Adlist.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag()!=null)
					{
				        final AdBean x = (AdBean) v.getTag();
						String tempType = x.getTargetType();

						// The type is parsed before the stat request is sent, so a null or
						// non-numeric target type throws here and the tap is neither counted nor
						// acted on.
						int intType = Integer.parseInt(tempType);

						// The stat request is sent on every tap and both callbacks are empty, so
						// navigation never waits for it and a failed request changes nothing.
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
						case 1:
							Intent intentHtml = new Intent(getActivity(),ADShopZProductDetailHtml.class);
							// This case passes adId under "wzincode"; the other cases pass busiId.
							intentHtml.putExtra("wzincode", x.getAdId());
							startActivity(intentHtml);
							break;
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
							// ACTION_VIEW with the ad URL hands the link to whatever app handles
							// it, outside this app.
							intentWB.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(x.getUrl());
							intentWB.setData(content_url);
							startActivity(intentWB);
							break;
						case 8:
							SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", 0);
							String openid = mSharedPreferences.getString("openId", "");
							// An empty openId counts as not logged in: the user is sent to Login
							// and the coupon page opens only once an openId is stored. A duration
							// of 0 is Toast.LENGTH_SHORT.
							if(openid.equals("")){
								Toast.makeText(getActivity(),
										"请先登录！", 0).show();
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

			mztgListViews.add(imageView);
			loader.displayImage(ConsValues.PICURL+Adlist.get(i).getIcon(),
					imageView, myoptions);
		}

		
		// ztgpointlists must hold at least as many dots as there are ads, or get(j) throws; with a
		// single ad no dot is shown, since there is nothing to page through.
		if(mztgListViews.size()>1){
			// 显示与广告数量相同的指示点，其余隐藏
			for (int j = 0; j < mztgListViews.size(); j++) {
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
		

		myztgAdapter = new MyztgPagerAdapter();
		// Old page views are removed before the new adapter is set so none stay attached;
		// oldmztgListViews then mirrors the pages now shown.
		ztggg.removeAllViews();
		ztggg.setAdapter(myztgAdapter);
		oldmztgListViews.clear();
		oldmztgListViews.addAll(mztgListViews);
		ztggg.setOnPageChangeListener(new myztgOnPageChangeListener());
		
		fadapter = new FZhutiAdapter(getActivity());
		payGridViewfour.setAdapter(fadapter);
		tadapter = new TZhutiAdapter(getActivity());
		payGridViewtwo.setAdapter(tadapter);
		payGridViewfour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
								
				Intent i = new Intent();		
				// Theme grid F passes categoryRel as incode; theme grid T below passes themeId and
				// adds flag "t".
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
			    i.putExtra("incode", Tthemelist.get(arg2).getThemeId());						
			    i.putExtra("title", Tthemelist.get(arg2).getThemeName());		    
			    i.putExtra("flag", "t");		    
				startActivity(i);
			}
		});
		
		if (Adlist.size()>0) {
			// First auto-scroll step after 3000 ms.
			fyhandler.postDelayed(fyrunnable, 3000);
		} 
	}
	
	private void indexztgDefault(int indexCJ) {
		for (int i = 0; i < ztgpointlists.size(); i++) {
			ztgpointlists.get(i).setImageResource(R.drawable.point_false);
		}
		// indexCJ must be below ztgpointlists.size(). All dots are reset first so that only one is
		// ever highlighted.
		ztgpointlists.get(indexCJ).setImageResource(R.drawable.point_true);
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
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		// A null date gives 0 rather than an exception; text that does not match formatType throws
		// ParseException instead. The result is epoch milliseconds in the default time zone.
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}
	
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// A new formatter per call keeps these static helpers free of shared SimpleDateFormat
		// state.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}
	
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public class DownloadPicThread extends Thread {

		private int pozisiton;
		private TextView textView;
		private String mUrl;
		
		public DownloadPicThread(int flagpozisition,TextView textView, String murl) {
			this.textView = textView;
			this.mUrl = murl;
			this.pozisiton = flagpozisition;
		}
		
		@Override
		public void run() {
			// drawable stays null if the download fails, and the message is still sent, so the
			// receiver must accept a null drawable.
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(), "image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SystemClock.sleep(500);
			// The result goes through the handler so the TextView is updated on the handler's
			// thread, not on this worker thread.
			Message msg = handler.obtainMessage();	
			HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			// position travels as a String in the map, alongside "view" and "drawable".
			hashMap.put("position", pozisiton+"");
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}
	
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
			// View holder: a recycled row reuses its ImageView lookup, but the image is reloaded
			// every time because the position may differ.
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.iteam_zhuti, null);
				holder.zhutiimg = (ImageView) convertView.findViewById(R.id.zhutiimg);
			
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			loader.displayImage(ConsValues.PICURL + Fthemelist.get(position).getIcon(), holder.zhutiimg, myoptions);

			return convertView;
		}

		class myViewHolder {
			ImageView zhutiimg;
		}
	}
	
	/**
	 * 倒计时计数器
	 */
	class MyCountDownTimer extends CountDownTimer {  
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
	    public MyCountDownTimer(long millisInFuture, long countDownInterval,int witch) {  
	        super(millisInFuture, countDownInterval);  
	        this.witch = witch;
	    }  
	  
	    @Override 
	    public void onFinish() {  
	        // 计时完毕时触发 
	    	((TextView)mListViews.get(witch).findViewById(R.id.daojishi)).setVisibility(View.GONE);
	    }  
	  
	    @Override 
	    public void onTick(long millisUntilFinished) {  
	        // 计时过程显示
	    	Message m = new Message();
	    	// Each tick only posts witch to mHandler; the display update happens there.
	    	m.what = witch;
	    	mHandler.sendMessage(m);
	    } 
	} 
	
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
	        super(millisInFuture, countDownInterval);  
	        this.witch = witch;
	    }  
	  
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
	  
	    @Override 
	    public void onTick(long millisUntilFinished) {  
	        // 计时过程显示
	    	Message m = new Message();
	    	m.what = witch;
	    	mhdHandler.sendMessage(m);
	    } 
	} 
	
	/**
	 * 秒杀的计数器
	 */
	class MsCountDownTimer extends CountDownTimer {  
	    /** 
	     * @param millisInFuture 
	     *            表示以毫秒为单位 倒计时的总数 
	     *       <p> 
	     *            例如 millisInFuture=1000 表示1秒 
	     * @param countDownInterval 
	     *            表示 间隔 多少毫秒 调用一次 onTick 方法 
	     *       <p> 
	     *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick() 
	     */  
	    public MsCountDownTimer(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);  
	    }  
	  
	    @Override 
	    public void onFinish() {  
	    }  
	  
	    @Override 
	    public void onTick(long millisUntilFinished) {  
	        // 计时过程显示
	    	Message m = new Message();
	    	// Ticks always post what = 0; finishing does nothing.
	    	m.what = 0;
	    	MsHandler.sendMessage(m);
	    } 
	}
	
	class MyThreadS implements Runnable {

		public void run() {
			// flagIsalive is read once per loop, so after it is cleared one more message can still
			// be sent after the current sleep of up to 1 s. An interrupt is only logged and does
			// not end the loop.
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
	 * 定时任务
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the timer's thread, so the work is handed to handlerAD as what =
			// 1.
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);

		}
	}
	
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mListViews.size();
		}
		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys: instantiateItem returns the page view itself, so identity
			// comparison is enough.
			return view == object;
		}
		//初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		//销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldListViews.get(position));
		}
	}
	
	class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}
		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Same rule as MyPagerAdapter: the returned view is the page key.
			return view == object;
		}
		//初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position));
			return views.get(position);
		}
		//销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}
	
}

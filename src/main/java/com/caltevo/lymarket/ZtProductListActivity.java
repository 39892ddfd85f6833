/*
 * Shows a theme's product list under a tab bar, with a sliding indicator image under the tabs and
 * an auto-advancing ad carousel above them. onCreate reads the incode, title and flag extras,
 * builds the views, requests the carousel ads and adds the composite-order ZtFragment. A click on
 * the composite, sales or price tab starts a 200 ms indicator slide, and a Timer posts a message
 * 200 ms later so that the Handler swaps the list fragment on the UI thread. The fields oldps and
 * mAnimationIndex record where the indicator rests, and order holds the price sort direction given
 * to each new ZtFragment.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.fragment.ZtFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZtProductListActivity extends Activity implements OnClickListener{
	/**
	 * Used as the tag only when myFragmentContral adds the first fragment; the later replace calls
	 * give no tag.
	 */
	public static String TAG = "ZComFragment";
	private TextView mSale;
	private TextView mComtext;
	private TextView mPrice;
	private TextView mPp;
	private ImageView mImageViewPrice;
	private ZtFragment mPriceFragment;
	private ImageButton mLeftImageButton;
	private ZtFragment  nByCompreFragment;
	private ZtFragment  mBySaleFragment;
	private TextView mTextViewTitle;
	private LinearLayout mLinearLayout;
	/**
	 * Slot the indicator rests on: 1 composite, 2 sales, 3 price. It starts at 1 because the
	 * composite list is shown first, and only newdomove changes it.
	 */
	private int  mAnimationIndex=1;//表示当前选中
	private ImageView gundongimg;//第一个滚动图片
	private int width;
	private int height;
	/**
	 * Absolute x offset where the indicator rests, used as the start of the next slide.
	 */
	private float oldps=0;//初始化时候的位置
	private WrapContentHeightViewPager ztggg;
	/**
	 * Live carousel pages, rebuilt by showZt; the adapter counts and instantiates from this list.
	 */
	private List<View> mztgListViews;
	/**
	 * Copy of the page list taken after each rebuild; destroyItem removes views by position from
	 * this copy.
	 */
	private List<View> oldmztgListViews;
	private ImageView point_zzggg_01;
	private ImageView point_zzggg_02;
	private ImageView point_zzggg_03;
	private ImageView point_zzggg_04;
	private ImageView point_zzggg_05;
	private ImageView point_zzggg_06;
	private ImageView point_zzggg_07;
	private ImageView point_zzggg_08;
	private ImageView point_zzggg_09;
	private ImageLoader fzloader;
	DisplayImageOptions fzmyoptions;
	RelativeLayout layout_ztggg;
	private MyztgPagerAdapter myztgAdapter;
	private String incode = "";
	private String title = "";
	private String flag = "";
	/**
	 * Price sort direction, 0 or 1. DoPricePX toggles it, ResetPricePX sets it to 0, and each new
	 * ZtFragment is built with its current value.
	 */
	private int order = 0;
	private ImageView pricePX;
	/**
	 * Dot i marks carousel page i, so the add order in initZztImagePoint fixes the mapping.
	 */
	private List<ImageView> ztgpointlists = new ArrayList<ImageView>();
	private void initloadimg(Context context){
		// The same placeholder is shown while loading, for an empty URI and on failure; RGB_565
		// uses two bytes per pixel.
		fzmyoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_chanpinliebiao) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_chanpinliebiao) // resource or drawable
		.showImageOnFail(R.drawable.img_chanpinliebiao) // resource or drawable
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/* 
	 * 专题显示相关
	 */
	private void initZztImagePoint(){
		// Must run before getThemess, because showZt uses the loader, options, dot list, pager and
		// lists prepared here.
		fzloader = ImageLoader.getInstance();
		initloadimg(this);
		point_zzggg_01 = (ImageView)findViewById(R.id.point_zzggg_01);
		point_zzggg_02 = (ImageView)findViewById(R.id.point_zzggg_02);
		point_zzggg_03 = (ImageView)findViewById(R.id.point_zzggg_03);
		point_zzggg_04 = (ImageView)findViewById(R.id.point_zzggg_04);
		point_zzggg_05 = (ImageView)findViewById(R.id.point_zzggg_05);
		point_zzggg_06 = (ImageView)findViewById(R.id.point_zzggg_06);
		point_zzggg_07 = (ImageView)findViewById(R.id.point_zzggg_07);
		point_zzggg_08 = (ImageView)findViewById(R.id.point_zzggg_08);
		point_zzggg_09 = (ImageView)findViewById(R.id.point_zzggg_09);
		ztgpointlists.add(point_zzggg_01);
		ztgpointlists.add(point_zzggg_02);
		ztgpointlists.add(point_zzggg_03);
		ztgpointlists.add(point_zzggg_04);
		ztgpointlists.add(point_zzggg_05);
		ztgpointlists.add(point_zzggg_06);
		ztgpointlists.add(point_zzggg_07);
		ztgpointlists.add(point_zzggg_08);
		ztgpointlists.add(point_zzggg_09);
		ztggg = (WrapContentHeightViewPager)findViewById(R.id.zzggg);
		layout_ztggg = (RelativeLayout)findViewById(R.id.layout_ztggg);
		mztgListViews = new ArrayList<View>();
		oldmztgListViews = new ArrayList<View>();
	}
	
	/**
	 * Replaced as a whole by the Gson result on each successful ad fetch.
	 */
	private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();
	/*
	 * 获得专题幻灯片广告
	 * */
	private void getThemess(){
		String  URLpath = "";
		URLpath = "advertisement/advertise.do?action=queryAdInfoList&localType="; 
		if(flag.equals("t")){
			
		}
		// The query always asks for localType 18 with busiId set to incode; with incode "A1" the
		// path ends in localType=18&busiId=A1.
		URLpath = URLpath+18+"&busiId="+incode;
		// The library delivers these callbacks on the thread that created the handler, here the UI
		// thread, so showZt can touch views directly.
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decoded with the platform default charset.
				String response = new String (arg2);
				// An empty body is reported as a server connection failure.
				if(response.equals("")){
					ToastUtil.show(ZtProductListActivity.this, "连接服务器失败");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A status of 0 means success; any other status shows the server's msg
						// text.
						if(jsonObject.getInt("status")==0){
							JSONArray quarray = jsonObject.getJSONArray("list");
							Gson gson = new Gson();
							// Gson maps each element of the list array to an AdBean.
							Adlist = gson.fromJson(quarray.toString(),
									new TypeToken<List<AdBean>>() {}.getType());
							showZt();
						}else{
							ToastUtil.show(ZtProductListActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ZtProductListActivity.this, "json解析异常");
					}
				}
			}});
	}
	/*
	 * 显示专题荟
	 * */
	private void showZt(){
		// The ad layout is only ever made visible here; an empty list leaves its visibility as it
		// was.
		if(Adlist.size()>0){
			layout_ztggg.setVisibility(View.VISIBLE);
		}
		mztgListViews.clear();
		// The runnable reposts itself, so the pending one is removed before a new one is posted;
		// this keeps a single advance chain.
		fyhandler.removeCallbacks(fyrunnable);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < Adlist.size(); i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ScaleType.FIT_XY);	
			// The tag carries the ad so the click listener can read it back from the view.
			imageView.setTag(Adlist.get(i));
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag() != null){
						final AdBean x= (AdBean) v.getTag();
						String tempType = x.getTargetType();
						// targetType must hold an integer string, because parseInt throws
						// NumberFormatException otherwise.
						int intType = Integer.parseInt(tempType);
						// The click count is reported without waiting, and navigation below
						// proceeds at once whatever the reply.
						MyApp.asyncHttpClient.get(ConsValues.URL+"advertisement/advertise.do?action=updateAdStatCount&adId="+x.getAdId(), new AsyncHttpResponseHandler(){

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								
							}
});
						// Types 2 and 5 both open the product detail with busiId as wzIncode; type
						// 1 passes adId instead. Any type without a case only sends the count
						// report.
						switch(intType){
						case 1:
							Intent intentHtml = new Intent(ZtProductListActivity.this,ShopZProductDetailHtml.class);
							intentHtml.putExtra("wzincode", x.getAdId());
							startActivity(intentHtml);
							break;
						case 2:
							Intent i =new Intent();
							ProductBean pb = new ProductBean();
							pb.setWzIncode(x.getBusiId());
							Bundle b = new Bundle();
							b.putSerializable("bean", pb);
							i.setClass(ZtProductListActivity.this, ShopdetailActivity.class);
							i.putExtras(b);
							startActivity(i);
							break;
						case 3:
							Intent intent = new Intent(ZtProductListActivity.this,ShopZProductListActivity.class);
							intent.putExtra("incode", x.getBusiId());
							intent.putExtra("title", x.getTitle());
							startActivity(intent);
							break;
						case 4:
							Intent sji = new Intent();
							sji.setClass(ZtProductListActivity.this, ShopSJGridView.class);
							sji.putExtra("title", x.getTitle());
							sji.putExtra("companyId", x.getBusiId());
							startActivity(sji);
							break;
						case 5:
							Intent ijz =new Intent();
							ProductBean pbjz = new ProductBean();
							pbjz.setWzIncode(x.getBusiId());
							Bundle bjz = new Bundle();
							bjz.putSerializable("bean", pbjz);
							ijz.setClass(ZtProductListActivity.this, ShopdetailActivity.class);
							ijz.putExtras(bjz);
							startActivity(ijz);
							break;
						case 6:
							Intent intentjzfl = new Intent(ZtProductListActivity.this,JzProductListActivity.class);
							intentjzfl.putExtra("incode", x.getBusiId());
							intentjzfl.putExtra("title", x.getTitle());
							startActivity(intentjzfl);
							break;
						case 7:
							Intent ipp = new Intent();
							ipp.putExtra("companyId",x.getBusiId());
							ipp.putExtra("title", x.getTitle());
							ipp.setClass(ZtProductListActivity.this, FamilySJGridView.class);
							startActivity(ipp);
							break;
						case 8:
							// An absent or empty openId counts as logged out and sends the user to
							// Login instead of the coupon page.
							SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
							String openid = mSharedPreferences.getString("openId", "");
							if(openid.equals("")){
								Toast.makeText(ZtProductListActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
								Intent loginintent = new Intent();
								loginintent.setClass(ZtProductListActivity.this, Login.class);
								startActivity(loginintent);
							}else{
								Intent yhq = new Intent();
								yhq.putExtra("wzincode", x.getBusiId());
								yhq.putExtra("title", x.getTitle());
								yhq.putExtra("ggid",x.getAdId());
								yhq.setClass(ZtProductListActivity.this, LingYhqHtml.class);
								startActivity(yhq);
							}
							break;
						// Type 19 hands the URL to an external viewer through ACTION_VIEW, while
						// type 20 opens it inside the app.
						case 19:
							Intent intentWB = new Intent();
							intentWB.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(x.getUrl());
							intentWB.setData(content_url);
							startActivity(intentWB);
							break;
						case 20:
							Intent intentoutHtml = new Intent(ZtProductListActivity.this,OuterUrlHtml.class);
							intentoutHtml.putExtra("url", x.getUrl());
							startActivity(intentoutHtml);
							break;
						}
					}
				}
			});
			mztgListViews.add(imageView);
			// The image URL is PICURL followed by the ad's icon path.
			fzloader.displayImage(ConsValues.PICURL + Adlist.get(i).getIcon(),imageView, fzmyoptions);
		}
		// Dots appear only with two or more pages. With 3 ads, dots 0 to 2 show, 3 to 8 are gone
		// and dot 0 is marked. With more than nine ads all nine show, and pages past the ninth get
		// no dot.
		if(mztgListViews.size()>1){
			for (int i = 0; i <mztgListViews.size() && i < ztgpointlists.size(); i++) {
				ztgpointlists.get(i).setVisibility(View.VISIBLE);
			}
			for (int i = mztgListViews.size(); i <ztgpointlists.size(); i++) {
				ztgpointlists.get(i).setVisibility(View.GONE);
			}
			indexztgDefault(0);
		}else{
			for (int i = 0; i < ztgpointlists.size(); i++) {
				ztgpointlists.get(i).setVisibility(View.GONE);
			}
		}
		 // A fresh adapter makes the pager query the new page count.
		 myztgAdapter = new MyztgPagerAdapter();
		ztggg.removeAllViews();
		ztggg.setAdapter(myztgAdapter);
		// The snapshot is taken after setAdapter, so destroyItem sees the views of this rebuild.
		oldmztgListViews.clear();
		oldmztgListViews.addAll(mztgListViews);
		ztggg.setOnPageChangeListener(new myztgOnPageChangeListener());
		// Auto-advance starts 3 seconds later, and only when there is at least one ad.
		if(Adlist.size()>0){
			fyhandler.postDelayed(fyrunnable,3000);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting runnable so it does not keep running after the activity is
		// gone.
		fyhandler.removeCallbacks(fyrunnable);
	}

	Handler fyhandler = new Handler();
	Runnable fyrunnable = new Runnable(){
		@Override
		public void run() {
			// Advances one page and wraps at the end; with 3 pages it runs 0, 1, 2, 0. It skips
			// the move while the pager has no child views.
			if(ztggg!=null&&ztggg.getChildCount()>0){
				if (ztggg.getCurrentItem()<mztgListViews.size()-1) {
					ztggg.setCurrentItem(ztggg.getCurrentItem()+1);
				} else {
					ztggg.setCurrentItem(0);
				}
			}
		       // Reposts every time, so the loop runs until removeCallbacks is called.
		       fyhandler.postDelayed(this, 3000);
		}
	};
	private class myztgOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the dots in step with the page, including pages chosen by the timer.
			indexztgDefault(arg0);
		}
		
	}
	 private class MyztgPagerAdapter extends PagerAdapter{

			/**
			 * 作用：判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
			 */
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				
				// Each page object is its view, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(oldmztgListViews.get(position));
			}

			@Override
			public void finishUpdate(View container) {
				
			}
			
			@Override
			public int getCount() {
				
				return mztgListViews.size();
			}


			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mztgListViews.get(position), 0);
				return mztgListViews.get(position);
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
				
			}

			@Override
			public Parcelable saveState() {
				
				// No pager state is saved, so nothing is restored.
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

		}	
	/**
	 * Every dot is reset first, so at most one is marked; none when indexCJ is past the nine dots.
	 */
	private void indexztgDefault(int indexCJ){
		for (int i = 0; i < ztgpointlists.size(); i++) {
			ztgpointlists.get(i).setImageResource(R.drawable.point_false);
		}
		if (indexCJ < ztgpointlists.size()) {
			ztgpointlists.get(indexCJ).setImageResource(R.drawable.point_true);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm_jz);	
		WindowManager wm = this.getWindowManager();
		// Screen width in pixels; every indicator position is derived from it.
		width = wm.getDefaultDisplay().getWidth();  
	    height= wm.getDefaultDisplay().getHeight();
	    // With width 1080 and dp2px(30) of 90, the start is 135 - 45 = 90.
	    oldps = (width/8)-MyApp.dp2px(this, 30)/2;
		incode = getIntent().getStringExtra("incode");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getStringExtra("flag");
		// Set before initView so the price icon starts in the jiangxu state.
		order = 0;
		// initView must run first because setListener uses the views it finds, and
		// myFragmentContral then adds the first list.
		initView();
		setListener();
		myFragmentContral();
	}


	private void setListener()
	{
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);

	}
	
	
	
	private void myFragmentContral()
		{
			FragmentManager fm = getFragmentManager();
            FragmentTransaction ts = fm.beginTransaction();
            // A fresh instance has no fragment yet, so the composite fragment is built here with
            // order 0.
            if (nByCompreFragment == null) {
            	nByCompreFragment = new ZtFragment(0,incode,"themeId",order);
			}
	          // Uses add rather than replace because the container is empty at startup.
	          ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment,TAG);
	          ts.commit();
		}
	
	private void initView()
	{
		//按价格排序
		pricePX = (ImageView)findViewById(R.id.id_shop_z_img_price);
		// Toggles order and then always builds a new price fragment with the new direction; it
		// does not reuse the earlier one.
		pricePX.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoPricePX();
				mPriceFragment = new ZtFragment(2,incode,"themeId",order);		              
	    		FragmentManager fmp = getFragmentManager();
	    		FragmentTransaction tsp = fmp.beginTransaction();
	    		tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
	    	   	tsp.commit();
	    		setdefaultUI(mPrice);//设定默认UI
				// Slides from slot 1 or 2 to the price slot. When the indicator is already on slot
				// 3, it does not move.
				if(mAnimationIndex==1)
				{
					newdomove(gundongimg, oldps,oldps+width/3*2,3);
				}
				if(mAnimationIndex==2)
				{
					newdomove(gundongimg, oldps,oldps+width/3,3);
				}
			}
		});
		// order is still 0 here from onCreate, so the jiangxu branch runs.
		if(order==1)
		{
			pricePX.setImageResource(R.drawable.shengxu);
		}else
		{
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		
		//返回
		mLeftImageButton = (ImageButton)findViewById(R.id.topback);
		// Same view id as pricePX.
		mImageViewPrice = (ImageView)findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout)findViewById(R.id.id_shop_z_lay_price);
		//综合
		mComtext = (TextView)findViewById(R.id.id_shop_z_text_com);
		// The composite tab starts highlighted to match the first fragment.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView)findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView)findViewById(R.id.id_shop_z_text_price);
		mPp = (TextView)findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView)findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView)findViewById(R.id.gundongimg);
		// From and to are equal, so the indicator is placed at the start offset without a visible
		// slide, and oldps is set to it.
		domove(gundongimg, oldps,(width/8)-MyApp.dp2px(this, 30)/2);
		initZztImagePoint();
		getThemess();
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The analytics pause and resume calls are paired across the lifecycle.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Each click creates a daemon Timer. Its task runs off the UI thread, so it only sends a
		// Message, and the Handler performs the fragment swap on the main thread. The 200 ms delay
		// matches the slide duration.
		Timer timer = new Timer(true);
		switch(v.getId())
		{
		case R.id.topback:
			finish();
			break;
		case R.id.id_shop_z_text_com:
			// Resets the direction so the next price click toggles it from 0 to 1.
			ResetPricePX();
			// When the indicator is already on slot 1 there is no slide, but the fragment is still
			// swapped.
			if(mAnimationIndex==2)
			{
				newdomove(gundongimg, oldps,width/6-MyApp.dp2px(ZtProductListActivity.this, 30)/2,1);
			}
			if(mAnimationIndex==3)
			{
				newdomove(gundongimg, oldps,width/6-MyApp.dp2px(ZtProductListActivity.this, 30)/2,1);
			}

			TimerTask taskzh = new TimerTask(){
		        public void run(){
		         Message message = new Message();
		         message.what = 2;
		         handler.sendMessage(message);
		        }
		    }; 
		    timer.schedule(taskzh, 200);
			
			break;
		case R.id.id_shop_z_text_sale:
			ResetPricePX();
			if(mAnimationIndex==1)
			{
				newdomove(gundongimg, oldps,width/2-MyApp.dp2px(ZtProductListActivity.this, 30)/2,2);
			}
			if(mAnimationIndex==3)
			{
				newdomove(gundongimg, oldps,width/2-MyApp.dp2px(ZtProductListActivity.this, 30)/2,2);
			}
			TimerTask task = new TimerTask(){
		        public void run(){
		         Message message = new Message();
		         message.what = 1;
		         handler.sendMessage(message);
		        }
		    }; 
		    timer.schedule(task, 200);
			break;
		// The price tab keeps order as it is; handler case 3 toggles it.
		case R.id.id_shop_z_text_price:
			//设置位移动画
			if(mAnimationIndex==1)
			{
				newdomove(gundongimg, oldps,oldps+width/3*2,3);
			}
			if(mAnimationIndex==2)
			{
				newdomove(gundongimg, oldps,oldps+width/3,3);
			}
			TimerTask taskjg = new TimerTask(){
		        public void run(){
		         Message message = new Message();
		         message.what = 3;
		         handler.sendMessage(message);
		        }
		    }; 
		    timer.schedule(taskjg, 200);
			
			break;
		// Opens the brand list for request code 1 and moves the highlight and indicator to the
		// price slot. No list fragment is swapped here; the result returns in onActivityResult.
		case R.id.id_shop_z_text_pp:
			ResetPricePX();
		    Intent intent = new Intent(ZtProductListActivity.this,ShopJZPPlistActivity.class);
			startActivityForResult(intent, 1);  
			setdefaultUI(mPrice);//设定默认UI
			if(mAnimationIndex==1)
			{
				newdomove(gundongimg, oldps,oldps+width/3*2,3);
			}
			if(mAnimationIndex==2)
			{
				newdomove(gundongimg, oldps,oldps+width/3,3);
			}
			break;
		}	
	}
	
	/**
	 * Greys all four tabs and reds the given one. mPp is greyed after the highlight, so passing
	 * mPp leaves it grey.
	 */
	private void setdefaultUI(TextView currentextview)
	{
		mSale.setTextColor(Color.parseColor("#6e6969"));
		//综合
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		//价格
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
		mPp.setTextColor(Color.parseColor("#6e6969"));
	}
	
	/**
	 * fillAfter keeps the view drawn at its end offset while its layout stays put, so from and to
	 * are absolute offsets. oldps is then set to the fixed position of the slot. Example with
	 * width 1080 and dp2px 90: from slot 1, the price slide ends at 135 + 720 = 855, which equals
	 * slot 3.
	 */
	private void newdomove(View view,float from,float to,int index)
    {
    	
    	Animation animation = new TranslateAnimation(from,to, 0, 0);  
		animation.setFillAfter(true);  
		animation.setDuration(200);  
		view.startAnimation(animation);
		if(index==1)
		{
			// Each slot stores where the indicator now sits, so the next slide starts from here.
			// With width 1080 and dp2px 90: slot 1 = 180 - 45 = 135, slot 2 = 540 - 45 = 495, slot
			// 3 = 1080 - 180 - 45 = 855.
			oldps = width/6-MyApp.dp2px(ZtProductListActivity.this, 30)/2;
		}
		if(index==2)
		{
			oldps = width/2-MyApp.dp2px(ZtProductListActivity.this, 30)/2;
		}
		if(index==3)
		{
			oldps = width-width/6-MyApp.dp2px(ZtProductListActivity.this, 30)/2;
		}
		mAnimationIndex = index;
    }
    
    /**
     * Unlike newdomove, oldps becomes the given end offset and mAnimationIndex is left unchanged.
     */
    private void domove(View view,float from,float to)
    {
    	
    	Animation animation = new TranslateAnimation(from,to, 0, 0);  
		animation.setFillAfter(true);  
		animation.setDuration(200);  
		view.startAnimation(animation);
		oldps = to;
    }
	/**
	 * Created on the main thread, so the Timer messages are handled there. what 1 is sales, 2 is
	 * composite and 3 is price.
	 */
	final Handler handler = new Handler(){
        
        @Override 
        public void handleMessage(Message msg) 
        {
        	switch(msg.what)
        	{
        	    case 1://销量
        	    	// Built on first use with order, which ResetPricePX has just set to 0, and
        	    	// reused afterwards.
        	    	if(mBySaleFragment==null)
        	    	{
        	    		mBySaleFragment = new ZtFragment(1,incode,"themeId",order);//1表示销量
        	    	}
		    		FragmentManager fm = getFragmentManager();
		    		FragmentTransaction ts = fm.beginTransaction();
		    		ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
		    	   	ts.commit();
		    	   	setdefaultUI(mSale);//设定默认UI
		        	break;
                case 2://综合默认
                	if(nByCompreFragment==null)
                	{
                		nByCompreFragment = new ZtFragment(0,incode,"themeId",order);
                	}
		    		FragmentManager fmc = getFragmentManager();
		    		FragmentTransaction tsc = fmc.beginTransaction();
		    		tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
		    	   	tsc.commit();
		    	   	setdefaultUI(mComtext);//设定默认UI
		    	   	
		    	   	break;
        	    case 3:
        	    	// The first price click after another tab turns order from 0 to 1 and builds a
        	    	// new fragment with it.
        	    	DoPricePX();
        	    	mPriceFragment = new ZtFragment(2,incode,"themeId",order);
		              FragmentManager fmp = getFragmentManager();
		  			  FragmentTransaction tsp = fmp.beginTransaction();
		  			  tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
		  			  tsp.commit();
		  			setdefaultUI(mPrice);//设定默认UI
        	    	break;
			}
        }
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 999 carries a data string that is shown as a toast; other codes are ignored.
		if (resultCode == 999) {
			String aa = data.getStringExtra("data");
			ToastUtil.show(ZtProductListActivity.this, aa);
		}
	}
	/**
	 * Flips order between 1 and 0: 1 shows the shengxu icon, 0 the jiangxu icon.
	 */
	private void DoPricePX(){
		if(order==1){
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		}else{
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}
	/**
	 * Returns to direction 0 and its icon without building a fragment.
	 */
	private void ResetPricePX(){
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}
}

/*
 * Shows a product list with three sort tabs (comprehensive, sales and price) plus a fourth label
 * that opens a separate picker screen. Each tab click first slides the gundongimg indicator under
 * the tab with a 200 ms TranslateAnimation. A Timer task then posts a message to handler 200 ms
 * later, and handler swaps in an MsFragment on the main thread and recolors the labels. The fields
 * oldps and mAnimationIndex track where the indicator sits. The field order is flipped by each
 * price selection and reset to 0 by the other labels before a new fragment is built from it.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.MsFragment;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

//在线商城菜鲜季子类商品列表
public class ShopJZProductListActivity extends Activity implements OnClickListener{
	
	private ImageButton mLeftImageButton;
	private ImageView mImageViewPrice;
	private LinearLayout mLinearLayout;
	
	private TextView mComtext;
	private TextView mSale;
	private TextView mPrice;
	private TextView mPp;
	private TextView mTextViewTitle;
	public static String TAG = "ZComFragment";
	private  MsFragment nByCompreFragment;
	private  MsFragment mBySaleFragment;
	private  MsFragment mPriceFragment;
	private ImageView gundongimg;
	private ImageView pricePX;
	private int width;
	private int height;
	/**
	 * Tab under the indicator: 1 comprehensive, 2 sales, 3 price. Click handlers animate only from
	 * the other two values, so clicking the current tab leaves the indicator still.
	 */
	private int mAnimationIndex = 1;// 1 2 3
	/**
	 * Current horizontal offset of the indicator in pixels, and the start point of the next
	 * animation. Set by domove and newdomove.
	 */
	private float oldps = 0;
	private String incode = "";
	private String title = "";
	/**
	 * Sort direction passed to each new MsFragment. 1 shows the shengxu icon and 0 the jiangxu
	 * icon.
	 */
	private int order = 0;// 0降序
	private String wzcode;

	
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm_jz);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Starting offset: an eighth of the width minus half the 30 dp indicator. For width 1080
		// with dp2px(30) at 90 it is 135 - 45 = 90.
		oldps = width/8-MyApp.dp2px(this, 30)/2;
		incode = getIntent().getStringExtra("incode");
		title = getIntent().getStringExtra("title");
		wzcode =  getIntent().getStringExtra("wzcode");
		// Set before initView so the price icon and the first fragment both start from order 0.
		order = 0;
		initView();
		setListener();
		myFragmentContral();
	}
	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);
	}
	

	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		// This instance is cached and later reused by handler message 2, so returning to the
		// comprehensive tab shows the same fragment.
		if (nByCompreFragment == null) {
			nByCompreFragment = new MsFragment(0,incode,"activityId",order,wzcode);
		}
		// Uses add rather than replace because the container is still empty here; later switches
		// use replace.
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment , TAG);
		ts.commit();
	}

	/**
	 * Created on the main thread, so messages sent from Timer threads are handled on the UI
	 * thread, where fragment transactions and view changes are allowed. A what of 1 shows sales, 2
	 * comprehensive and 3 price.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Built once, with order already reset to 0 by ResetPricePX in the sales click
				// path, and reused afterwards.
				if (mBySaleFragment == null) {
					mBySaleFragment = new MsFragment(1,incode,"activityId",order,wzcode);
				}
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content,	mBySaleFragment);
				// commitAllowingStateLoss is needed because the message arrives 200 ms after the
				// click, possibly after the activity has saved its state, when plain commit would
				// throw.
				ts.commitAllowingStateLoss();


				setdefaultUI(mSale);
				break;
			case 2:
				if (nByCompreFragment == null) {
					nByCompreFragment = new MsFragment(0,incode,"activityId",order,wzcode);
				}
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content,	nByCompreFragment);
				tsc.commitAllowingStateLoss();

				setdefaultUI(mComtext);
				break;
			case 3:
				// Flips order first so the fragment built next sorts the other way. The price
				// fragment is rebuilt on each selection rather than cached.
				DoPricePX();
				
				mPriceFragment = new MsFragment(2,incode,"activityId",order,wzcode);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,	mPriceFragment);
				tsp.commitAllowingStateLoss();

				
				setdefaultUI(mPrice);
				break;
			

			default:
				break;
			}
		}
	};
	
	
	private void initView() {

		
		
		// The price arrow image is a second trigger for the price list. It does the same work as
		// message 3 but at once, without the 200 ms delay, and uses plain commit.
		pricePX =(ImageView)findViewById(R.id.id_shop_z_img_price);
		pricePX.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				DoPricePX();
				mPriceFragment = new MsFragment(2,incode,"activityId",order,wzcode);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,	mPriceFragment);
				tsp.commit();

				setdefaultUI(mPrice);
				// From tab 1 the slider moves two thirds of the width, and from tab 2 one third.
				// At tab 3 it stays put.
				if(mAnimationIndex==1){
					newdomove(gundongimg,oldps, oldps + width / 3 * 2, 3);
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg,oldps, oldps + width / 3, 3);
				}
			}
		});
		
		// order was set to 0 in onCreate just before, so this branch picks the jiangxu icon.
		if(order==1)
		{
			pricePX.setImageResource(R.drawable.shengxu);
		}
		else
		{
			pricePX.setImageResource(R.drawable.jiangxu);
		}
			
		mLeftImageButton =(ImageButton)findViewById(R.id.topback);
		mImageViewPrice = (ImageView)findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout)findViewById(R.id.id_shop_z_lay_price);
		
		mComtext = (TextView)findViewById(R.id.id_shop_z_text_com);
		// Comprehensive starts highlighted to match the first fragment added by myFragmentContral.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView)findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView)findViewById(R.id.id_shop_z_text_price);
		mPp   = (TextView)findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView)findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		
		gundongimg = (ImageView)findViewById(R.id.gundongimg);
		// from and to are equal here, so the indicator appears at its starting offset without
		// visible motion.
		domove(gundongimg, oldps, width/8-MyApp.dp2px(this, 30)/2);
	}

	protected void onPause() {
		super.onPause();
		// Paired with onResume so the Umeng analytics SDK can time the visit to this screen.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onClick(View v) {
		// A daemon Timer per click, whose thread will not keep the process alive. Its tasks run
		// off the UI thread, so they only post a message to handler.
		Timer timer = new Timer(true);
		switch(v.getId()){
			case R.id.topback:
				finish();
				break;
			case R.id.id_shop_z_text_sale:
				ResetPricePX();
				if (mAnimationIndex == 1) {
					// At tab 2 no animation runs, but the fragment swap below still happens.
					newdomove(gundongimg,oldps, width / 2 - MyApp.dp2px(this, 30) / 2, 2);
				}
				if (mAnimationIndex == 3) {

					newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30) / 2, 2);
				}
				TimerTask task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				timer.schedule(task, 200);
				break;

			
			case R.id.id_shop_z_text_price:
				// Unlike the sales and comprehensive labels, this path does not reset order.
				// Message 3 toggles it, so each click on the price label reverses the sort.
				if(mAnimationIndex==1){
					newdomove(gundongimg,oldps, oldps + width / 3 * 2, 3);
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg,oldps, oldps + width / 3, 3);
				}
				TimerTask taskjg = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				};
				timer.schedule(taskjg, 200);
				break;
				
			case R.id.id_shop_z_text_com:
				ResetPricePX();
				if (mAnimationIndex == 2) {
					newdomove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30)/ 2, 1);
				}
				if (mAnimationIndex == 3) {

					newdomove(gundongimg,  oldps,width / 6 - MyApp.dp2px(this, 30)/ 2, 1);
				}
				TimerTask taskzh = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				};
				timer.schedule(taskzh, 200);
				break;
			case R.id.id_shop_z_text_pp:
				ResetPricePX();
				// Request code 1; any result comes back through onActivityResult. The price label
				// is highlighted and the slider moves to the price slot, while the shown fragment
				// stays in place.
				Intent intent = new Intent(this, ShopJZPPlistActivity.class);
				startActivityForResult(intent, 1);
				setdefaultUI(mPrice);
				if(mAnimationIndex==1){
					newdomove(gundongimg,oldps, oldps + width / 3 * 2, 3);
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg,oldps, oldps + width / 3, 3);
				}
				
				
				
				break;
		}
	};
	/**
	 * Greys every label, then turns the given one red. mPp is greyed last, so it can never stay
	 * highlighted.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
		mPp.setTextColor(Color.parseColor("#6e6969"));
		
	}
	/**
	 * TranslateAnimation takes offsets from the view's layout position, so oldps must hold the
	 * slider's current offset for the next move to start where this one ends. index 1 is
	 * comprehensive, 2 is sales and 3 is price; at width 1080 they leave oldps at 135, 495 and
	 * 855.
	 */
	private void newdomove(View view, float from, float to,int index) {

		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);

		// index picks the slot centre: one sixth, one half or five sixths of the width, minus half
		// the indicator.
		if (index == 1) {
			
			oldps =  width/6 - MyApp.dp2px(this, 30)/2;
		}
		if (index == 2) {
		
			oldps =  width/2 -  MyApp.dp2px(this, 30)/2;
		}
		if (index == 3) {
			
			oldps =  width-width/6 - MyApp.dp2px(this, 30)/2;
		}
		mAnimationIndex = index;
	}

	/**
	 * Unlike newdomove, this sets oldps to the exact target and leaves mAnimationIndex unchanged.
	 * It is used only for the initial placement.
	 */
	private void domove(View view, float from, float to) {
		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps = to;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 999 is handled; its data string extra is shown as a toast.
		if (resultCode == 999) {
			String aa = data.getStringExtra("data");
			ToastUtil.show(this, aa);
		}
	}
	
	private void DoPricePX()
	{
		if(order==1)
		{
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		else
		{
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}

	/**
	 * Called by every label except price, so after leaving the price tab, the next price click
	 * gives order 1.
	 */
	private void ResetPricePX()
	{
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
		
	}

}

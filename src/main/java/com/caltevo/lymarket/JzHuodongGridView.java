/*
 * Shows a brand's product list, with the brand id and title taken from the launching Intent, under
 * three sort tabs. Each tab is backed by a PinpaiFragment built with a sort type of 0, 1 or 2, the
 * brand id and the price order. A tab click recolors the tabs and slides the indicator image under
 * the chosen tab. After a 200 ms Timer it posts a message whose what code the handler turns into a
 * fragment replacement in the shared container. The price tab and its arrow image flip order
 * between 0 and 1, while the other two tabs reset it to 0.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PinpaiFragment;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class JzHuodongGridView extends Activity implements View.OnClickListener {
	private float oldps = 0;
	private String ppid = "";
	private String title = "";
	private PinpaiFragment nByCompreFragment;
	private PinpaiFragment mBySaleFragment;
	private PinpaiFragment mPriceFragment;
	private int order = 0;
	private int width;// 屏幕宽度
	private int height;// 屏幕高度
	private TextView mSale, mComtext, mPrice;
	private ImageButton mLeftImageButton;

	private TextView mTextViewTitle;
	private ImageView gundongimg, pricePX;
	public static String TAG = "ZComFragment";
	private LinearLayout mLinearLayout;
	private ImageView mImageViewPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth(); // 手机屏幕宽度
		height = wm.getDefaultDisplay().getHeight(); // 手机屏幕高度
		// Start of the indicator: the centre of the first of three equal tab columns, minus half
		// of a 30 dp indicator. With width 1080 and dp2px returning 90, this is 180 - 45 = 135.
		oldps = width / 6 - MyApp.dp2px(this, 30) / 2;
		ppid = getIntent().getStringExtra("ppid");
		title = getIntent().getStringExtra("title");
		order = 0;// 默认降序
		initView();
		setListener();
		myFragmentContral();
	}

	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
	}

	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		// Only null on the first call, so the combined list is built with order 0 and is later
		// reused by message code 2.
		if (nByCompreFragment == null) {
			nByCompreFragment = new PinpaiFragment(0, ppid, order);
		}
		// Added rather than replaced, since onCreate(null) leaves the container without restored
		// fragments.
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
		ts.commit();
	}

	private void initView() {
		pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
		pricePX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order is flipped before the fragment is built, so the new price list gets
				// the updated value; it is replaced at once, without the 200 ms delay that the tab
				// clicks use.
				DoPricePX();
				mPriceFragment = new PinpaiFragment(2, ppid, order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,
						mPriceFragment);
				tsp.commit();
				setdefaultUI(mPrice);

				// Slides to the third column's centre, e.g. 1080 * 5 / 6 - 45 = 855 with the
				// figures above.
				domove(gundongimg, oldps, width * 5 / 6 - MyApp.dp2px(
						JzHuodongGridView.this, 30) / 2);
			}
		});
		// order was set to 0 in onCreate just before this, so the image for order 0 is shown on
		// first display.
		if (order == 1) {
			pricePX.setImageResource(R.drawable.shengxu);
		} else {
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);

		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);

		// 初始化标题
		mTextViewTitle = (TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView) findViewById(R.id.gundongimg);
		// From and to are equal here, so the indicator is placed under the first tab without
		// visible motion.
		domove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super, so a timer message still pending after this point is dropped by the
		// handler instead of changing fragments of a finished activity.
		mDestroyed = true;
		super.onDestroy();
	}

	// 切换排序方式：综合、销量、价格；切换延时 200ms 执行
	@Override
	public void onClick(View v) {
		// Daemon timer; its thread only posts a message, and the fragment change happens on the
		// thread that owns handler.
		Timer timer = new Timer(true);

		switch (v.getId()) {
		case R.id.id_shop_z_text_com:

			// Leaving the price tab resets order to 0, so the next price click flips it to 1.
			ResetPricePX();
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2);
			TimerTask taskzh = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskzh, 200);

			break;
		case R.id.id_shop_z_text_sale:
			ResetPricePX();
			setdefaultUI(mSale);
			// Second column centre, e.g. 540 - 45 = 495.
			domove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30) / 2);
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
			DoPricePX();
			setdefaultUI(mPrice);
			domove(gundongimg, oldps, width * 5 / 6 - MyApp.dp2px(this, 30) / 2);
			TimerTask taskjg = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskjg, 200);
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Paints all three tabs black, then the chosen one red; the tab views must already be found by
	 * initView.
	 */
	private void setdefaultUI(TextView ontextview) {
		mSale.setTextColor(Color.parseColor("#000000"));
		mComtext.setTextColor(Color.parseColor("#000000"));
		mPrice.setTextColor(Color.parseColor("#000000"));
		ontextview.setTextColor(Color.parseColor("#ff0000"));
	}

	private int mAnimationIndex = 1;

	private boolean mDestroyed = false;

	/**
	 * Same slide as domove, but the next start position comes from the tab index (1, 2 or 3)
	 * instead of tposition, and the index is kept in mAnimationIndex.
	 */
	private void newdomove(View view, float fposition, float tposition,
			int index) {
		// 定义一个移动（TranslateAnimation）
		Animation animation = new TranslateAnimation(fposition, tposition, 0,
				0);
		// fillAfter keeps the image drawn at the end offset. The view's layout position never
		// changes, so all positions are offsets from its layout origin.
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);// 开始动画
		if (index == 1) {
			oldps = width / 6 - MyApp.dp2px(JzHuodongGridView.this, 30) / 2;
		}
		if (index == 2) {
			oldps = width / 2 - MyApp.dp2px(JzHuodongGridView.this, 30) / 2;
		}
		if (index == 3) {
			oldps = width - width / 6;
		}
		mAnimationIndex = index;

	}

	private void domove(View view, float fposition, float tposition) {
		// 定义一个移动（TranslateAnimation）
		Animation animation = new TranslateAnimation(fposition, tposition, 0,
				0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);// 开始动画
		// The next slide starts where this one ended, so the indicator moves between tabs without
		// jumping back.
		oldps = tposition;
	}

	/**
	 * Toggles order between 0 and 1 and swaps the arrow image to match; callers build the price
	 * fragment after this, so it picks up the new value.
	 */
	private void DoPricePX() {
		if (order == 1) {
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		} else {
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}

	}

	private void ResetPricePX() {
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);

	}

	/**
	 * Created in a field initializer on the main thread, so messages from the timer threads are
	 * handled there, where fragments may be changed.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case 1: // 销量
				// Created once and reused, so it keeps the order value from its first creation;
				// callers reset order to 0 before scheduling this code.
				if (mBySaleFragment == null) {
					mBySaleFragment = new PinpaiFragment(1, ppid, order);
				}
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
				// State loss is allowed because the message arrives 200 ms after the click, which
				// may be after the activity state has been saved.
				ts.commitAllowingStateLoss();
				break;
			case 2: // 综合
				if (nByCompreFragment == null) {
					nByCompreFragment = new PinpaiFragment(0, ppid, order);
				}
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
				tsc.commitAllowingStateLoss();
				break;
			case 3: // 价格
				// Always rebuilt, so the list reflects the order just toggled by DoPricePX.
				mPriceFragment = new PinpaiFragment(2, ppid, order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
				tsp.commitAllowingStateLoss();
				break;
			}
		}
	};

}

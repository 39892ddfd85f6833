/*
 * Shows a category's product list, chosen by the "incode" extra, under four tabs: composite,
 * sales, price and brand. Each tab click recolors the tab labels and slides the indicator image
 * under the tab. After 200 ms it posts a message that handler turns into a fragment swap in the
 * shared content container, or for the brand tab into a slide-down grid of brands. getdata fills
 * list over HTTP, Mygridadapter renders it, and tapping a brand replaces the list with a
 * brand-filtered fragment. The field order carries the price sort direction into each newly built
 * price fragment.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Pinpaibean;
import com.caltevo.fragment.ShopZByCompreFragment;
import com.caltevo.fragment.ShopZByPpFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JzProductListActivity extends Activity implements
		OnClickListener {
	public static String TAG = "ZComFragment";
	private ImageButton mLeftImageButton;
	private TextView mTextViewTitle;
	private ImageView mImageViewPrice;
	private LinearLayout mLinearLayout;
	private TextView mjz, mComtext, mSale, mPrice;
	private ImageView gundongimg;
	// 按价格排序的商品列表fragment
	private ShopZByCompreFragment mPriceFragment;
	// 按销量排序和综合排序的fragment
	private ShopZByCompreFragment mBySaleFragment, nByCompreFragment;
	private ImageView pricePX;
	/**
	 * Screen size in pixels, read once in onCreate; width fixes where the indicator stops for each
	 * tab.
	 */
	private int width, height;
	// 品牌列表
	private LinearLayout pinpailayout;
	private GridView gridview;
	private Mygridadapter adapter;
	// 按品牌筛选的商品列表碎片
	private ShopZByPpFragment ppFragment;
	private int mAnimationIndex = 1;
	private final Timer mTimer = new Timer(true);

	/**
	 * Current x offset of the indicator image in pixels; each domove starts from it and stores its
	 * target back, so successive slides chain from wherever the last one ended.
	 */
	private float oldps = 0;
	private String incode = "";
	private String title = "";
	private List<Pinpaibean> list = new ArrayList<Pinpaibean>();
	private int order = 0; // 如果order=1，按价格升序，如果为0（默认值），按降序

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm_jz);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// Centre of the first of four equal tabs minus half of a 30 dp indicator: with width 1080
		// and dp2px returning 90, 1080/8 - 90/2 = 135 - 45 = 90. The other tabs use 3/8, 5/8 and
		// 7/8 of width the same way. It must be set before initView, which parks the indicator
		// here.
		oldps = width / 8 - MyApp.dp2px(this, 30) / 2;
		// 获取上一个界面传递过来的编码和标题
		incode = getIntent().getStringExtra("incode");
		title = getIntent().getStringExtra("title");
		// Starts descending, so initView shows the descending icon and the first composite
		// fragment is built with 0.
		order = 0;
		// initView must run first because setListener and myFragmentContral use the views it
		// finds; the adapter is attached before getdata so the response callback has a grid to
		// notify.
		initView();
		setListener();
		myFragmentContral();
		adapter = new Mygridadapter();
		gridview.setAdapter(adapter);
		getdata(incode);
	}

	/**
	 * 根据传过来的商品类型的编码请求品牌列表的数据
	 * 
	 * @param categoryId
	 */
	public void getdata(String categoryId) {
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/menu.do?action=queryBrandByCategory&categoryId="
				+ incode, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				// Expects a JSON object whose "obj" array holds simName, unitName and companyId
				// per brand. A missing key throws inside the loop, leaving the brands parsed so
				// far in list; the adapter is still notified so the grid shows them. list is only
				// appended to, never cleared.
				String result = new String(arg2);
				JSONObject jobject;
				try {
					jobject = new JSONObject(result);
					JSONArray array = jobject.getJSONArray("obj");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						Pinpaibean pp = new Pinpaibean();
						pp.setSimName(jo.getString("simName"));
						pp.setUnitName(jo.getString("unitName"));
						pp.setCompanyId(jo.getString("companyId"));
						list.add(pp);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}

			// A failed request leaves list as it was, so on first load the brand grid stays empty.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mjz.setOnClickListener(this);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				pinpailayout.setVisibility(View.GONE);
				// Builds a new brand fragment from the tapped brand's companyId, read straight
				// from list by position since getItem returns null; these fragments are not
				// cached, so each tap starts a fresh list.
				ppFragment = new ShopZByPpFragment(4, incode, "categoryId", list
						.get(position).getCompanyId());
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, ppFragment);
				tsp.commit();
			}
		});
	}

	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		// On the first call this is null; handler message 2 reuses the same instance later, so its
		// order stays the value it was built with.
		if (nByCompreFragment == null) {
			nByCompreFragment = new ShopZByCompreFragment(0, incode,
					"categoryId", order);
		}
		// add rather than replace because the container is still empty here; later tabs replace
		// this fragment.
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
		ts.commit();
	}

	private void initView() {
		pinpailayout = (LinearLayout) findViewById(R.id.pinpailayout);
		gridview = (GridView) findViewById(R.id.ppgridview);
		pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
		// The price arrow flips order and swaps in a new price fragment at once, without the 200
		// ms delay the price label goes through.
		pricePX.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DoPricePX();
				mPriceFragment = new ShopZByCompreFragment(2, incode,
						"categoryId", order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,
						mPriceFragment);
				tsp.commit();
				setdefaultUI(mPrice);
				domove(gundongimg, oldps, width * 5 / 8 - MyApp.dp2px(JzProductListActivity.this, 30) / 2);
			}
		});
		if (order == 1) {
			pricePX.setImageResource(R.drawable.shengxu);
		} else {
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		// Same view id as pricePX, so both fields refer to one arrow image.
		mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		// Composite is the starting tab, so its label starts red, as setdefaultUI would leave it.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
		mjz = (TextView) findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView) findViewById(R.id.gundongimg);
		// oldps already equals this target, so the slide has no travel; with fillAfter it just
		// keeps the indicator under the first tab.
		domove(gundongimg, oldps, width / 8 - MyApp.dp2px(this, 30) / 2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics SDK, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		// TimerTask runs off the UI thread, so each tab posts a message to handler, which was
		// created on the main thread. The 200 ms delay matches the indicator animation. One daemon
		// timer is shared by all clicks and cancelled when the activity is destroyed.
		Timer timer = mTimer;
		switch (v.getId()) {
		// 点击综合后触发的事件
		case R.id.id_shop_z_text_com:
			if (pinpailayout.getVisibility() == View.VISIBLE) {
				pinpailayout.setVisibility(View.GONE);
			}
			// Sales and composite always start descending: the price direction is reset and the
			// arrow shows descending again.
			ResetPricePX();
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, width / 8 - MyApp.dp2px(this, 30) / 2);
			TimerTask taskzh = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskzh, 200);
			break;
		// 点击销量触发的事件调转到ShopZByCompreFragment页面并恢复价格为原始状态
		case R.id.id_shop_z_text_sale:
			if (pinpailayout.getVisibility() == View.VISIBLE) {
				pinpailayout.setVisibility(View.GONE);
			}
			ResetPricePX();
			setdefaultUI(mSale);
			domove(gundongimg, oldps, width * 3 / 8 - MyApp.dp2px(this, 30) / 2);
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 200);
			break;
		// 根据价格来进行排序
		case R.id.id_shop_z_text_price:
			if (pinpailayout.getVisibility() == View.VISIBLE) {
				pinpailayout.setVisibility(View.GONE);
			}
			// Each tap on the price label flips order: from 0 it becomes 1 with the ascending
			// icon, a second tap returns it to 0, and message 3 then builds the price fragment
			// with that value.
			DoPricePX();
			setdefaultUI(mPrice);
			domove(gundongimg, oldps, width * 5 / 8 - MyApp.dp2px(this, 30) / 2);
			TimerTask taskjg = new TimerTask() {
				
				@Override
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskjg, 200);
			break;
		// 返回键触发的事件
		case R.id.topback:
			JzProductListActivity.this.finish();
			break;
		// Unlike the other tabs, the brand tab neither hides the panel nor swaps the list; message
		// 4 only slides the panel down over the current list.
		case R.id.id_shop_z_text_pp:
			ResetPricePX();
			domove(gundongimg, oldps, width * 7 / 8 - MyApp.dp2px(this, 30) / 2);
			setdefaultUI(mjz);
			TimerTask taskpp = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskpp, 200);
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and fragments.
	 * Codes: 1 sales, 2 composite, 3 price, 4 brand panel. The swaps use commitAllowingStateLoss
	 * because the message arrives 200 ms after the click, possibly after the activity state was
	 * saved, when a plain commit would throw.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cached after first use, so later sales clicks reuse it; order was reset to 0
				// just before, so it is built descending.
				if (mBySaleFragment == null)
					mBySaleFragment = new ShopZByCompreFragment(1, incode,
							"categoryId", order);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content,
						mBySaleFragment);
				ts.commitAllowingStateLoss();
				break;
			case 2:
				if (nByCompreFragment == null)
					nByCompreFragment = new ShopZByCompreFragment(0, incode,
							"categoryId", order);
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content,
						nByCompreFragment);
				tsc.commitAllowingStateLoss();
				break;
			case 3:
				// Rebuilt on every message so it carries the current order; a cached instance
				// would keep its old direction.
				mPriceFragment = new ShopZByCompreFragment(2, incode,
						"categoryId", order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,
						mPriceFragment);
				tsp.commitAllowingStateLoss();
				break;
			case 4:
				pinpailayout.setVisibility(View.VISIBLE);
				// Slides the panel down from one of its own heights above to its place, over 500
				// ms.
				Animation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(500);
				pinpailayout.startAnimation(mShowAction);
			default:
				break;
			}
		}
	};

	/**
	 * All four labels go gray, then the chosen one turns red, so exactly one stays highlighted
	 * whichever was red before.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		mjz.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * Like domove, but sets oldps to fixed positions for index 1 to 3 instead of to the target,
	 * and records index in mAnimationIndex.
	 */
	private void newdomove(View view, float from, float to, int index) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		if (index == 1)
			oldps = width / 6 - MyApp.dp2px(JzProductListActivity.this,30) / 2;
		if (index == 2)
			oldps = width / 2 - MyApp.dp2px(JzProductListActivity.this,30) / 2;
		if (index == 3)
			oldps = width - width / 6;
		mAnimationIndex = index;
	}

	/**
	 * Slides view horizontally in 200 ms; fillAfter keeps it at the end point, and storing to in
	 * oldps lets the next move start there.
	 */
	private void domove(View view, float from, float to) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps = to;
	}

	private void DoPricePX() {
		if (order == 1) {
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		} else {
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}

	/**
	 * Forces descending; called by every tab except price.
	 */
	private void ResetPricePX() {
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}

	/**
	 * 绑定品牌列表的适配器
	 * 
	 */
	private class Mygridadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; the item click listener reads list by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates pplist_item only when no recycled row is given and keeps its name view in a
		 * ViewHodler tag, so reused rows skip findViewById; each row shows the brand's unitName.
		 */
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			ViewHodler hodler = null;
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(JzProductListActivity.this)
						.inflate(R.layout.pplist_item, null);
				hodler.name = (TextView) convertview.findViewById(R.id.ppname);
				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			hodler.name.setText(list.get(position).getUnitName());
			return convertview;
		}
	}

	class ViewHodler {
		TextView name;
	}
}

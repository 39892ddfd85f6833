/*
 * Shows a campaign's goods under four tabs (comprehensive, sales, price, brand) and swaps list
 * fragments in and out of one content container as the tab changes. A tab click recolours the tab
 * labels, slides an indicator image under that tab, and schedules a 200 ms TimerTask. The task's
 * Message reaches the main-thread handler, which then replaces the fragment or, for the brand tab,
 * drops in a grid of brands. The brand grid is filled by an HTTP request started in onCreate, and
 * picking a brand replaces the list with that brand's goods. The fields order, oldps and
 * mAnimationIndex carry the price direction and the indicator position from one click to the next.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.PpBean;
import com.caltevo.fragment.ShopZByCompreFragment;
import com.caltevo.fragment.ShopZByPpFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

/**
 * 商品列表
 */
public class ShopJZHuodongGridView extends Activity implements OnClickListener{
	private LinearLayout pinpailayout;//品牌的layout
	private GridView gridview;
	private Mygridadapter adapter;
	private ImageView pricePX;//升序/降序的标记
	private ShopZByPpFragment ppFragment;//品牌的
	private ImageButton mLeftImageButton;//返回按钮
	/**
	 * Which tab the indicator sits under: 1 comprehensive, 2 sales, 3 price, 4 brand; the price
	 * button and onActivityResult read it to decide whether to slide.
	 */
	private int mAnimationIndex = 1;
	private TextView mTextViewTitle;
	private ImageView mImageViewPrice;
	private TextView mComtext;
	private TextView mSale;
	private TextView mPrice;
	private TextView mPp;
	private LinearLayout mLinearLayout;
	private ShopZByCompreFragment mBySaleFragment;
	private ImageView gundongimg;//滚动标记
	private ShopZByCompreFragment mPriceFragment;
	private	ShopZByCompreFragment nByCompreFragment;
	private int height;//屏幕的像素值
	private int width;
	public static String TAG = "ZComFragment";
	/**
	 * Horizontal offset, in pixels, where the indicator currently rests; each slide starts from
	 * here and stores its end point back.
	 */
	private float oldps = 0f;
	/**
	 * Created on the first tab click and shared by all tabs; its TimerTasks run on the timer's
	 * thread, so they only post Messages to the handler instead of touching views.
	 */
	private Timer mTimer;
	private String activityid = "";
	private String title = "";
	/**
	 * Brands for the grid; getdata replaces the whole list, and both the adapter and the grid item
	 * click index into it by position.
	 */
	private List<PpBean> list = new ArrayList<PpBean>();
	private int order =0;//升序还是降序的意思，默认是降序0，升序是1
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm_jz);
		//初始化屏幕像素
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Starting indicator offset: the first of four equal tab columns is centred at width/8,
		// minus half the 30 dp indicator width. On a 1080 px screen where 30 dp is 90 px, this is
		// 135 - 45 = 90.
		oldps = width/8 - MyApp.dp2px(this, 30)/2; 
		activityid = this.getIntent().getStringExtra("activityid");
		title = this.getIntent().getStringExtra("title");
		// Set before initView, which picks the descending or ascending arrow icon from this value.
		order = 0;//默认是fragment默认是降序，和图标的箭头一致
		initView();
		setListener();
		// Views must exist before setListener and before this first fragment transaction; the
		// comprehensive list is added here and is also cached for the comprehensive tab.
		myFragmentContral();
		
		adapter = new Mygridadapter();
		gridview.setAdapter(adapter);
		
		//数据填充
		getdata(activityid);
	}
	
	public void getdata(String categoryId){
		// Fetches the brands attached to this campaign; the response body is expected to be a JSON
		// object whose "obj" field is an array of brand objects.
		MyApp.asyncHttpClient.get(ConsValues.URL+"store/menu.do?action=queryBrandByActivity&activityId="+categoryId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String result = new String(response);
				JSONArray list = null;
				try {
					list = new JSONObject(result).getJSONArray("obj");
					Gson gson = new Gson();
					// Gson maps each array element onto PpBean, and the new list reference is
					// picked up by the adapter because it reads the field on each call.
					ShopJZHuodongGridView.this.list=gson.fromJson(list.toString(), new TypeToken<List<PpBean>>(){}.getType());
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// On malformed JSON the previous list stays, so the grid keeps showing what it
					// had, which is empty at first.
					e.printStackTrace();
				}
			}
			
			// A failed request leaves the brand grid unchanged.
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
		mPp.setOnClickListener(this);
		
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes the brand panel so the chosen brand's goods show underneath; the
				// indicator stays under the brand tab.
				pinpailayout.setVisibility(View.GONE);
				//品牌布局隐藏，展示所选品牌的商品
				ppFragment = new ShopZByPpFragment(4,activityid,"activityId",list.get(position).getCompanyId());
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, ppFragment);
				tsp.commit();
				
			}
		});
	}
	/**
	 * Puts the comprehensive list into the container with the TAG so it shows before any tab is
	 * clicked.
	 */
	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		if(nByCompreFragment == null){
			nByCompreFragment = new ShopZByCompreFragment(0,activityid,"activityId",order);
		}
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment,TAG);
		ts.commit();
	}
	
	private void initView() {
		pinpailayout = (LinearLayout)findViewById(R.id.pinpailayout);
		gridview = (GridView)findViewById(R.id.ppgridview);
		pricePX = (ImageView)findViewById(R.id.id_shop_z_img_price);
		// Tapping the price arrow flips the sort direction and reloads the price list at once,
		// without the 200 ms delay the tab labels use.
		pricePX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoPricePX();
				// Rebuilt on each tap rather than cached, since the fragment takes the sort
				// direction when it is constructed.
				mPriceFragment = new ShopZByCompreFragment(2,activityid,"activityId",order);//order 0是降序，1是升序（默认降序）
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
				tsp.commit();
				
				setdefaultUI(mPrice);
				
				// From tabs 1, 2 or 4 the indicator slides to the price column; when
				// mAnimationIndex is already 3 it is there, so no slide runs.
				if(mAnimationIndex==1){
					newdomove(gundongimg, oldps , width/8*5 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,3);
					
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg, oldps , width/8*5 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,3);
				}
				if(mAnimationIndex==4){
					newdomove(gundongimg, oldps , width/8*5 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,3);
				}
			}
		});
		if(order==1){
			pricePX.setImageResource(R.drawable.shengxu);
		}else{
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton)findViewById(R.id.topback);
		mImageViewPrice = (ImageView)findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout)findViewById(R.id.id_shop_z_lay_price);
		mComtext = (TextView)findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView)findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView)findViewById(R.id.id_shop_z_text_price);
		mPp = (TextView)findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView)findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView)findViewById(R.id.gundongimg);
		// Starts and ends at the same offset, so the indicator is only placed under the first tab,
		// with setFillAfter keeping it there.
		domove(gundongimg, oldps , width/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ShopJZHuodongGridView.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ShopJZHuodongGridView.this);
		
	}
	@Override
	protected void onDestroy() {
		// Cancelling drops pending tasks so no fragment change is posted after the activity is
		// gone.
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Timer(true) runs a daemon thread, so an idle timer does not keep the process alive.
		if(mTimer == null){
			mTimer = new Timer(true);
		}
		Timer timer = mTimer;
		switch (v.getId()) {
		case R.id.id_shop_z_text_com:
			// Leaving the price tab resets the direction to descending, so returning to price
			// starts from a known state.
			ResetPricePX();
			if(pinpailayout.getVisibility()==View.VISIBLE){
				pinpailayout.setVisibility(View.GONE);
			}
			setdefaultUI(mComtext);
			domove(gundongimg, oldps , width/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2);
			mAnimationIndex = 1;
			TimerTask taskzh = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			 };
			// The 200 ms delay matches the indicator slide duration, so the fragment swaps once
			// the slide is done.
			timer.schedule(taskzh,200);
			break;
		case R.id.id_shop_z_text_sale:
			ResetPricePX();
			if(pinpailayout.getVisibility()==View.VISIBLE){
				pinpailayout.setVisibility(View.GONE);
			}
			setdefaultUI(mSale);
			domove(gundongimg, oldps , width*3/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2);
			mAnimationIndex = 2;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			 };
			timer.schedule(task,200);
			break;
		case R.id.id_shop_z_text_price:
			if(pinpailayout.getVisibility()==View.VISIBLE){
				pinpailayout.setVisibility(View.GONE);
			}
			// A click on the price label also flips the direction, so repeated clicks alternate
			// between descending and ascending.
			DoPricePX();
			setdefaultUI(mPrice);
			domove(gundongimg, oldps , width*5/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2);
			mAnimationIndex = 3;
			
			TimerTask taskja = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			 };
			timer.schedule(taskja,200);
			
			
			break;
		case R.id.topback:
			finish();
			break;
		// Unlike the other tabs, this one leaves the brand panel visible; the handler's case 4
		// shows it after the delay.
		case R.id.id_shop_z_text_pp:
			ResetPricePX();
			domove(gundongimg, oldps , width*7/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2);
			mAnimationIndex = 4;
			setdefaultUI(mPp);
			TimerTask taskpp = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				}
			 };
			timer.schedule(taskpp,200);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Greys all four labels first and then reds the chosen one, which works because the chosen
	 * label is always one of the four.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		mPp.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * views and fragments.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(mBySaleFragment==null){
					// Cached after the first use; the tab click has just reset order to 0, so the
					// sales list is built descending.
					mBySaleFragment = new ShopZByCompreFragment(1,activityid,"activityId",order);//order 0是降序，1是升序（默认降序）
				}
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
				// commitAllowingStateLoss is used because the delayed message may arrive after the
				// activity has saved its state, where commit would throw.
				ts.commitAllowingStateLoss();
				break;
			case 2:
				if(nByCompreFragment==null){
					nByCompreFragment = new ShopZByCompreFragment(0,activityid,"activityId",order);
				}
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
				tsc.commitAllowingStateLoss();
				
				break;
			case 3:
				// Rebuilt each time so it takes the current order set by the price click.
				mPriceFragment = new ShopZByCompreFragment(2,activityid,"activityId",order);//order 0是降序，1是升序（默认降序）
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
				tsp.commitAllowingStateLoss();
				break;
			case 4:
				pinpailayout.setVisibility(View.VISIBLE);
				// Slides the brand panel down from one panel height above its place to its resting
				// position over 500 ms.
				TranslateAnimation mShowAction=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,Animation.RELATIVE_TO_SELF, 0); 
				mShowAction.setDuration(500);
				pinpailayout.startAnimation(mShowAction);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Like domove, but stores the fixed offset of tab i (1 to 4) in oldps and sets mAnimationIndex
	 * to i, so callers pass the tab they land on.
	 */
	private void newdomove(View view, float fromlp, float tolp,int i) {  
	    Animation animation = new TranslateAnimation(fromlp, tolp, 0, 0);  
	    animation.setFillAfter(true);  
	    animation.setDuration(200);  
	    view.startAnimation(animation); 
	    if(i==1){
	    	oldps = width/8 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2; 
	    }
	    if(i==2){
	    	oldps = width/8*3 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2; 
	    }
	    if(i==3){
	    	oldps = width/8*5 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2; 
	    }
		if(i==4){
			oldps = width/8*7 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2;
	    }
	    mAnimationIndex = i;
	}
	/**
	 * Slides the tab indicator from fromlp to tolp over 200 ms. setFillAfter keeps it drawn at the
	 * end, and storing tolp in oldps makes the next slide start where this one stopped. Callers
	 * of domove set mAnimationIndex themselves.
	 */
	private void domove(View view, float fromlp, float tolp) {  
	    Animation animation = new TranslateAnimation(fromlp, tolp, 0, 0);   
	    animation.setFillAfter(true);  
	    animation.setDuration(200);  
	    view.startAnimation(animation); 
	    oldps = tolp;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result carrying data switches to the brand tab, and the indicator slides to the fourth
		// column from whichever of the first three tabs was current.
		if(data!=null){
		ppFragment = new ShopZByPpFragment(4,activityid,"activityId","品牌id");
		FragmentManager fmp = getFragmentManager();
		FragmentTransaction tsp = fmp.beginTransaction();
		tsp.replace(R.id.id_shop_z_mycomm_fragment_content, ppFragment);
		tsp.commit();
		
		
		setdefaultUI(mPp);
		  if(mAnimationIndex==1){
				newdomove(gundongimg, oldps , width/8*7 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,4);				
			}
			if(mAnimationIndex==2){
				newdomove(gundongimg, oldps , width/8*7 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,4);				
			}
			if(mAnimationIndex==3){
				newdomove(gundongimg, oldps , width/8*7 - MyApp.dp2px(ShopJZHuodongGridView.this, 30)/2,4);					
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 999 shows the returned "data" extra as a toast.
		if(resultCode == 999){
			String aa = data.getStringExtra("data");
		    ToastUtil.show(ShopJZHuodongGridView.this, aa);
		}
		
	}
	private class Mygridadapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a recycled cell keeps its TextView in the tag, so
			// findViewById runs only when a cell is first inflated.
			ViewHodler holder = null;
			if(convertView == null){
				holder= new ViewHodler();
				convertView = LayoutInflater.from(ShopJZHuodongGridView.this).inflate(R.layout.pplist_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.ppname);
				convertView.setTag(holder);
			}else{
				holder = (ViewHodler)convertView.getTag();
			}
			// Each cell shows only the brand's unit name.
			holder.name.setText(list.get(position).getUnitName());
			return convertView;
		}
		
	}
	class ViewHodler{
		TextView name;
	}
	
	/**
	 * Toggles order between 0 and 1 and swaps the arrow icon to match, keeping the icon and the
	 * value in step.
	 */
	private void DoPricePX() {
		if (order==1) {
			order=0;
			pricePX.setImageResource(R.drawable.jiangxu);
		}else {
			order=1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}
	/**
	 * Forces descending with its matching icon; called by every tab except price.
	 */
	private void ResetPricePX() {
		order=0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}
}

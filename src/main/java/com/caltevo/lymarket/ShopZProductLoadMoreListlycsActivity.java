/*
 * Shows a paged grid of products fetched from the server, lets the user re-sort it through three
 * tabs, and opens a spec picker popup that adds one item to the cart. The sort state lives in
 * fields: property, order, cpage and pagesize. A tab click updates that state, slides the
 * gundongimg underline and schedules a Timer task. The task posts to handler, which clears
 * productbeans and calls getDatas; the response appends beans and refreshes GridAdapter. Tapping a
 * cell's cart icon calls getGuige, which either adds the item directly or fills goodsSpec and
 * builds the popup. Each spec tap then updates guige1–guige5, rebuilds newwb and redraws the
 * price, stock and limit from getnewwzList.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.activity.Login;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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
 * The activity is its own click listener: onClick handles the back button and the three sort tabs,
 * while the other views get anonymous listeners.
 */
public class ShopZProductLoadMoreListlycsActivity extends Activity implements OnClickListener
{
	private LinearLayout	  mLinearLayout;
	private PullToRefreshGridView gridView;
	/**
	 * The adapter reads productbeans directly, so every change to that list must be followed by
	 * notifyDataSetChanged before the grid lays out again.
	 */
	private GridAdapter 	  adapter=new GridAdapter();
	private List<ProductBean> productbeans=new ArrayList<ProductBean>();
	private ImageView		  mImageViewPrice;
	private TextView          mComtext;
	private ImageView 		  gundongimg;
	private TextView          mSale;
	private TextView          mPrice;
	private TextView          mTextViewTitle;
	private ImageButton       mLeftImageButton;
	/**
	 * isloading is true while a pull-up page request is in flight, so a second pull does not fire
	 * another request; getDatas clears it in both callbacks.
	 */
	private boolean           isloading=false;
	/**
	 * canloading turns false once a page comes back with fewer rows than pagesize; the next pull
	 * then only shows a "no more data" toast.
	 */
	private boolean           canloading=true;
	/**
	 * Slot the underline currently sits under: 1 for the comprehensive tab, 2 for sales, 3 for
	 * price, as set by newdomove.
	 */
	private int               mAnimationIndex=1;
	/**
	 * Screen size in pixels; width splits the tab bar into thirds for the underline positions.
	 */
	private int               width,height;
	private DisplayImageOptions myoptions;
	/**
	 * Sort key sent to the server: the comprehensive tab sets 0, the sales tab 1 and the price tab
	 * 2 (through DoPricePX).
	 */
	private int property=0;                 //默认综合
	private int cpage=1;    				//默认从第一页开始
	private int pagesize=10;				//默认每页加载的条数
	/**
	 * X start of the underline animation. Example: width 1080 and dp2px(30) = 90 give 1080/6 -
	 * 90/2 = 180 - 45 = 135, which is the first slot.
	 */
	private float  			  oldps=0;		//偏移量
	private ImageView		  pricePX;		//排序图片
	/**
	 * Sort direction sent with the request. The price tab toggles it between 0 and 1; the other
	 * two tabs reset it to 0. A value of 1 shows the shengxu image.
	 */
	private int 	 		  order=0;
	private TextView 		  textViewSUM_GWC;
	private RelativeLayout    layoutrightLay;	
	private String 			  incode="";
	private String 			  title="";
	/**
	 * Shared Universal Image Loader instance, used by the grid cells and by the popup image.
	 */
	private ImageLoader       loader;
	
	/**
	 * The Handler is created during field initialization on the main thread, so Timer tasks, which
	 * run on a background thread, post here to touch views. All three message codes do the same
	 * work: clear the list, notify the adapter and reload with the current fields.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
	           case 1:
	   			productbeans.clear();
	   			adapter.notifyDataSetChanged();
	   			getDatas(cpage, pagesize, property, order);
	                 break;
	           case 2:
	            productbeans.clear();
	            adapter.notifyDataSetChanged();
	 			getDatas(cpage, pagesize, property, order);
	                 break;
	           case 3:
	            productbeans.clear();
	            adapter.notifyDataSetChanged();
	 			getDatas(cpage, pagesize, property, order);
	                 break;
			}
		}
	};	
	/**
	 * The spec popup. initGuigePopWindow dismisses and replaces it each time, and addshop2222
	 * dismisses it after a successful add.
	 */
	private PopupWindow GuigeWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView; Android rejects it once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rementuijian_shop_z_comm);
		WindowManager wm = this.getWindowManager();
		// getDefaultDisplay().getWidth() gives the display width in pixels, which every underline
		// position below is based on.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Places the underline's start at the first third's centre minus half of its 30dp width.
		oldps=width/6-MyApp.dp2px(this,30)/2;
		// incode and title come from the starting Intent; title goes into the top bar and is null
		// if the caller did not supply it.
		incode=this.getIntent().getStringExtra("incode");
		title=this.getIntent().getStringExtra("title");
		order=0;
		// goodsSpec is static, so it is cleared here to keep spec data from an earlier instance
		// out of this screen.
		goodsSpec=null;
		initView();
		setListener();
		// The first load asks for page 1 with 10 rows, matching the initial cpage and pagesize,
		// using the default comprehensive sort.
		getDatas(1, 10, property, order);
	}
	
	private void initView() {
		// mywindows is the anchor the spec popup is shown over.
		mywindows=(LinearLayout) findViewById(R.id.mywindows);
		loader=ImageLoader.getInstance();
		// The image options must be built before any displayImage call, because the cells and the
		// popup both pass myoptions.
		initloadimg(this);
	    gridView = (PullToRefreshGridView)this.findViewById(R.id.mygridview);
	    // Only pulling up from the end is enabled, so the grid supports loading more rows and
	    // onPullDownToRefresh never has work to do.
	    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    this.textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
	    // The cart badge starts hidden and is only shown once getGWCSum or an add-to-cart reply
	    // reports a count other than zero.
	    textViewSUM_GWC.setVisibility(View.GONE);
	    //消息 右侧按钮
		layoutrightLay = (RelativeLayout) findViewById(R.id.btn_message);
		layoutrightLay.setVisibility(View.VISIBLE);
		this.pricePX=(ImageView) findViewById(R.id.id_shop_z_img_price);
		// Tapping the arrow image acts like the price tab, but it reloads at once instead of
		// through the 200ms Timer delay.
		pricePX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// 改变排序图片
					DoPricePX();
					productbeans.clear();
					adapter.notifyDataSetChanged();
					getDatas(cpage, pagesize, property, order);
					setdefaultUI(mPrice);
					// Slides from the current slot to the price slot. Example: from slot 1 at 135
					// with width 1080, the target is 135 + 1080/3*2 = 855. That equals width -
					// width/6 - 45, which newdomove then stores in oldps.
					if(mAnimationIndex==1){
						//域综合往右移
						newdomove(gundongimg, oldps, oldps+width/3*2, 3);
					}
					if(mAnimationIndex==2){
						//域销量往右移
						newdomove(gundongimg, oldps, oldps+width/3, 3);
					}
			}
		});
		// order is 0 at this point from onCreate, so the jiangxu image is chosen; the branch only
		// matters if initView runs with order already set.
		if (order == 1) {
			pricePX.setImageResource(R.drawable.shengxu);
		} else {
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		// This is the same view as pricePX; both fields refer to the price arrow image.
		mImageViewPrice=(ImageView) findViewById(R.id.id_shop_z_img_price);
		mLinearLayout=(LinearLayout) findViewById(R.id.id_shop_z_lay_price);
		mComtext=(TextView) findViewById(R.id.id_shop_z_text_com);
		// The comprehensive tab starts highlighted in red because it is the default sort.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale=(TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice=(TextView) findViewById(R.id.id_shop_z_text_price);
		mTextViewTitle=(TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg=(ImageView) findViewById(R.id.gundongimg);
		// from and to are equal here, so the zero-distance animation only pins the underline at
		// the first slot through fillAfter and stores that x in oldps.
		domove(gundongimg,oldps, width/6-MyApp.dp2px(this,30)/2);
	}

	//设置事件监听
	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		layoutrightLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Login is detected by a non-empty openId in preferences. Without one the user is
				// sent to Login; with one the cart screen opens.
				SharedPreferences sp=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				if (sp.getString("openId", "").equals("")) {
					Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(ShopZProductLoadMoreListlycsActivity.this, Login.class);
					startActivity(i);
				}else {
					Intent intentgwc = new Intent(ShopZProductLoadMoreListlycsActivity.this, ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
		gridView.setAdapter(adapter);
	    gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				   // The click position is used as an index into productbeans, the same list the
				   // adapter draws.
				   ProductBean pb=productbeans.get(arg2);
				   Intent i=new Intent();
				   Bundle b=new Bundle();
				   pb.setActivityId(pb.getActivityId());
				   pb.setWzIncode(pb.getWzIncode()+"");
				   // The whole ProductBean is passed as a Serializable extra under "bean" for
				   // ShopdetailActivity to read.
				   b.putSerializable("bean", pb);
				   i.putExtras(b);
				   i.setClass(ShopZProductLoadMoreListlycsActivity.this, ShopdetailActivity.class);
				   startActivity(i);
			}
		});
	  //监听gridView的滚动
	    gridView.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!isloading) {
					if (canloading) {
						// cpage is advanced before the request; if that page fails, the getDatas
						// callbacks step it back so the next pull retries the same page.
						cpage++;
						isloading=true;
						getDatas(cpage, pagesize, property, order);
					}else {
						// onRefreshComplete must be called even when nothing is loaded, otherwise
						// the pull footer stays in its refreshing state.
						gridView.onRefreshComplete();
						ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "没有更多数据了");
					}
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent expects onPause and onResume calls to be paired for each activity in
		// order to time the session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The badge is re-queried on every resume, so returning from the cart or a detail screen
		// shows the current count.
		getGWCSum();
	}
	
	@Override
	public void onClick(View v) {
			// Each click makes a new daemon Timer (the true argument). Each scheduled task cancels
			// its own timer after posting, so no timer thread lingers.
			final Timer timer = new Timer(true);
			switch (v.getId()) {
			case R.id.topback:
				timer.cancel();
				finish();
				break;
	//按照综合排序
			case R.id.id_shop_z_text_com:
				// Switching to the comprehensive sort restarts paging at page 1 with 10 rows and
				// resets the price arrow to its default.
				property=0;
				order=0; 
				cpage=1; 
				pagesize=10;
				ResetPricePX();
				setdefaultUI(mComtext);
					// Both branches move the underline to slot 1; if it is already there, no
					// animation runs.
					if(mAnimationIndex==2){
						//域销量往左移
						newdomove(gundongimg, oldps, width/6-MyApp.dp2px(this,30)/2, 1);
					}
					if(mAnimationIndex==3){
						//域价格往左移
						newdomove(gundongimg, oldps, width/6-MyApp.dp2px(this,30)/2, 1);
					}
				TimerTask taskzh = new TimerTask() {
					 @Override
						public void run() { 
						 		Message message = new Message();      
						        message.what = 2;      
						        handler.sendMessage(message);    
						 timer.cancel();
					 }
					 };
				 // The 200ms delay matches the 200ms slide, so the list clears and reloads after
				 // the underline has finished moving.
				 timer.schedule(taskzh, 200);
				break;
	//按照销量排序
			case  R.id.id_shop_z_text_sale:
				// The sales sort uses property 1 and the same paging reset as the comprehensive
				// tab.
				property=1;
				order=0; 
				cpage=1; 
				pagesize=10;
				ResetPricePX();
				setdefaultUI(mSale);
					// Slot 2 sits at width/2 minus half the underline; for width 1080 and a 90px
					// underline that is 540 - 45 = 495.
					if(mAnimationIndex==1){
						//域综合往右移
						newdomove(gundongimg, oldps, width/2-MyApp.dp2px(this,30)/2, 2);
					}
					if(mAnimationIndex==3){
						//域价格往左移
						newdomove(gundongimg, oldps, width/2-MyApp.dp2px(this,30)/2, 2);
					}
				TimerTask task = new TimerTask() {
					 @Override
						public void run() { 
						 	Message message = new Message();      
							 message.what = 1;      
							 handler.sendMessage(message);   
						 timer.cancel();
					 }
					 };
					 timer.schedule(task, 200);
				break;
	//按照价格排序
			case  R.id.id_shop_z_text_price:
				// DoPricePX flips order on every tap, so repeated taps on the price tab alternate
				// between the two directions and reload page 1 each time.
				DoPricePX();
				setdefaultUI(mPrice);
					if(mAnimationIndex==1){
						//域综合往右移
						newdomove(gundongimg, oldps, oldps+width/3*2, 3);
					}
					if(mAnimationIndex==2){
						//域销量往右移
						newdomove(gundongimg, oldps, oldps+width/3, 3);
					}
				TimerTask taskjg = new TimerTask() {
					 @Override
						public void run() { 
						 Message message = new Message();      
					        message.what = 3; 
					        handler.sendMessage(message);    
						 timer.cancel();
					 }
					 };
				 timer.schedule(taskjg, 200);
				break;
			}
	}
	
	//重置默认颜色
	private void setdefaultUI(TextView currentextview) {
		// All three tabs are greyed first and then the chosen one is turned red, so exactly one
		// tab is highlighted.
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}
	
	
	//移到动画
		private void newdomove(View view, float from, float to,int index) {
			// TranslateAnimation moves only the drawing, not the view's layout position. fillAfter
			// keeps the end frame visible, which is why oldps has to track where the underline
			// appears.
			TranslateAnimation animation = new TranslateAnimation(from,to, 0f, 0f);
			animation.setFillAfter(true);
			animation.setDuration(200);	
			view.startAnimation(animation);
			// oldps is set from the slot index, not from `to`. With width 1080 and a 45px
			// half-width, the slots are 135, 495 and 855.
			if (index==1) {
				oldps=width/6-MyApp.dp2px(this,30)/2;
			}if (index==2) {
				oldps=width/2-MyApp.dp2px(this,30)/2;
			}if (index==3) {
				oldps=width-width/6-MyApp.dp2px(this,30)/2;
			}
			mAnimationIndex=index;
		}
	//移到动画
		private void domove(View view, float from, float to) {
			TranslateAnimation animation = new TranslateAnimation(from,to, 0f, 0f);
			animation.setFillAfter(true);
			animation.setDuration(200);	
			view.startAnimation(animation);
			// Unlike newdomove, this stores the target x directly and leaves mAnimationIndex
			// unchanged.
			oldps=to;
		}

	//排序
		 private void DoPricePX() {
			// Price sorting is property 2 and always restarts at page 1 with 10 rows.
			property=2;
			cpage=1; 
			pagesize=10;
			// The toggle gives: order 1 becomes 0 with the jiangxu image, and any other value
			// becomes 1 with the shengxu image.
			if (order == 1) {
				order=0; 
				pricePX.setImageResource(R.drawable.jiangxu);
			}else {
				order=1; 
				pricePX.setImageResource(R.drawable.shengxu);
			}
		}
		 
	//恢复排序默认
		 private void ResetPricePX(){
			// Used by the non-price tabs so that a later price tap starts again from order 0,
			// flipping it to 1.
			order=0;
			pricePX.setImageResource(R.drawable.jiangxu);
		 }
	 //联网获取数据
		private void getDatas(final int pageNum,int rowCount,int property,int order)
	    {
	    	// openId is read on each request and sent even when empty, so the listing also loads
	    	// for users who are not logged in.
	    	SharedPreferences sp=this.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
	        String openid=sp.getString("openId", "");
	    	String URLpath ="store/menu.do";
	    	RequestParams params=new RequestParams();
	    	params.put("type", "1");
	    	params.put("action", "queryMarketHotProduct");
	    	// pageNum is the page this request asked for; the callbacks compare it with cpage
	    	// because cpage may change while the request is in flight.
	    	params.put("curPageNum", pageNum);
	    	params.put("rowOfPage", rowCount);
	    	params.put("openId", openid);
	    	params.put("property", property);
	    	params.put("order", order);
	        MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] res) {
					// The loading flag and pull footer are reset first, so even an empty or
					// unparsable reply lets the user pull again.
					isloading=false;
					gridView.onRefreshComplete();
					String response=new String(res);
		            // An empty body is reported as a server connection failure and nothing is
		            // added.
		            if(response.equals("")){
		            	ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "连接服务器失败");
		            }else {
		            	try {
		            		JSONObject jsonObject=new JSONObject(response);
		            		Log.v("data", jsonObject.toString());
		            		int status=jsonObject.getInt("status");
		            		if (status==0) {
		            			JSONArray array=jsonObject.getJSONArray("list");
		            			// Example: with pagesize 10, a reply of 7 rows sets canloading
		            			// false; exactly 10 rows keeps it true, even if the next page
		            			// turns out to be empty.
		            			if (array.length()<pagesize) {
		            				canloading=false;
								}else {
									canloading=true;
								}
								ProductBean bean=null;
								Gson gson=new Gson();
								// Each list element is parsed with Gson into a ProductBean and
								// appended, so pages accumulate until a sort change clears the
								// list.
								for (int i = 0; i < array.length(); i++) {
									bean=gson.fromJson(array.getJSONObject(i).toString(), ProductBean.class);
									if (bean!=null) {
										productbeans.add(bean);
									}
								}
								adapter.notifyDataSetChanged();
							}else {
								// The step back only happens for pages after the first, and only
								// if cpage still equals the page asked for. Example: a pull to
								// page 3 that fails leaves cpage at 2, so the next pull asks for 3
								// again.
								if (pageNum > 1 && cpage == pageNum) cpage--;
								ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "访问失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "json解析异常");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable error) {
					isloading=false;
					// This applies the same page rollback when the request fails outright.
					if (pageNum > 1 && cpage == pageNum) cpage--;
					gridView.onRefreshComplete();
					ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "访问失败，请稍后重试");
				}
			});
	    }
		//购物车数量
	    private void getGWCSum() {
	    		SharedPreferences sp=this.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		        String openid=sp.getString("openId", "");
		        // openId is put into the query string, and the request is only sent when it is
		        // non-empty; logged-out users keep the hidden badge.
		        String URLpath ="store/goods.do?action=queryShoppingCartCount&type=2&openId="+openid;
		        if (!openid.equals("")) {
		        	  MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
					    	@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] res) {
						    			String response=new String(res);
							            if(response.equals("")){
							            	ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "连接服务器失败");
							            }else {
							            	try {
							            		JSONObject jsonObject=new JSONObject(response);
							            		int status=jsonObject.getInt("status");
							            		if (status==0) {
							            			String shuliang=jsonObject.getString("obj");
							            			// The string values "null", "" and "0" all mean an
							            			// empty cart and hide the badge; any other value is
							            			// shown.
							            			if (!shuliang.equals("null")&&!shuliang.equals("")&&!shuliang.equals("0")) {
														textViewSUM_GWC.setText(shuliang);
														textViewSUM_GWC.setVisibility(View.VISIBLE);
														// Counts above 99 are shown as 99 along with a
														// toast, so the badge never needs more than two
														// digits.
														if (Integer.parseInt(shuliang)>99) {
															textViewSUM_GWC.setText("99");
															ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "购物车商品数量超过99个");
														}else {
															textViewSUM_GWC.setText(shuliang);
														}
													}else {
														textViewSUM_GWC.setVisibility(View.GONE);
													}
							            		}else if (status==900) {
													//用户过期，提示重新登录
												    ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "用户信息异常，请重新登录！");
												}else {
											    	// Statuses other than 0 and 900 return here, before
											    	// MyApp.closeDialog runs.
											    	return;
												}
							            	} catch (JSONException e) {
												e.printStackTrace();
												ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "json解析异常");
											}
							            	MyApp.closeDialog();
							            }
					    }
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable error) {
							MyApp.closeDialog();
					   }
		          });
				}
		}
	    
	    
		class GridAdapter extends BaseAdapter{
			@Override
			public int getCount() {
				// The cell count always equals the number of loaded beans.
				return productbeans.size();
			}
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			public View getView(final int position, View arg1, ViewGroup arg2) {
				ViewHolder holder = null;
				// A new cell is inflated only when there is no recycled view; otherwise its
				// ViewHolder is taken back from the tag, which avoids repeated findViewById calls.
				if (arg1 == null) {
					holder = new ViewHolder();
					arg1 = LayoutInflater.from(ShopZProductLoadMoreListlycsActivity.this).inflate(
							R.layout.lycs_iteam_zq, null);
					  holder.textviewMarket=(TextView) arg1.findViewById(R.id.id_my_marketprice);
					 holder.imagViewFloat_gwc=(ImageView) arg1.findViewById(R.id.img_tianjia_float);
					holder.title=(TextView) arg1.findViewById(R.id.textView_title);
					holder.oldsss=(TextView) arg1.findViewById(R.id.oldsss);
					holder.imageView=(ImageView) arg1.findViewById(R.id.imageView);
				    holder.factPrice=(TextView) arg1.findViewById(R.id.id_shop_fact_price);
				    holder.qiangguangguang=(ImageView) arg1.findViewById(R.id.qiangguangguang);
				    arg1.setTag(holder);
				} else {
					holder = (ViewHolder) arg1.getTag();
				}
				 holder.title.setText(productbeans.get(position).getWzName());
				 // The strike-through flag is OR'd into the paint on every bind; setting it again
				 // on a recycled view is harmless.
				 holder.oldsss.getPaint().setFlags(holder.oldsss.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				 // Beans with activityId of 0 or less show salePrice. Beans with a positive
				 // activityId show actPrice and check stock only by goodsNum.
				 if(productbeans.get(position).getActivityId()<=0){
					    	//暂时没有市场价
					    	if (productbeans.get(position).getMarketPrice()<=0) {
								holder.oldsss.setText("");
								holder.textviewMarket.setVisibility(View.INVISIBLE);
					    		holder.oldsss.setVisibility(View.INVISIBLE);
							}else {
								holder.textviewMarket.setVisibility(View.VISIBLE);
								holder.oldsss.setVisibility(View.VISIBLE);
								holder.oldsss.setText("￥"+productbeans.get(position).getMarketPrice());
							}
							holder.factPrice.setText("￥"+productbeans.get(position).getSalePrice());
							String starttime=productbeans.get(position).getActStartDate();
					    	// Once MyApp.isHDstart reports the start date has passed, the item
					    	// counts as sold out if goodsNum or actNowNum is 0 or less. Before
					    	// that, only goodsNum is checked.
					    	if (MyApp.isHDstart(starttime)) {
								//活动已开始
					    		if (productbeans.get(position).getGoodsNum()<=0 
											  ||productbeans.get(position).getActNowNum()<=0) {
					    			// For a sold-out item, the qiangguangguang overlay is shown
					    			// and the cart icon is hidden, so it cannot be tapped.
					    			holder.qiangguangguang.setVisibility(View.VISIBLE);
									holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
								}else {
									holder.qiangguangguang.setVisibility(View.GONE);
									holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
								}
							}else {
								//活动未开始
								if (productbeans.get(position).getGoodsNum()<=0) {
										holder.qiangguangguang.setVisibility(View.VISIBLE);
										holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
								}else {
									holder.qiangguangguang.setVisibility(View.GONE);
									holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
								}
							}
						}else {
							    		    //暂时没有市场价
							    	if (productbeans.get(position).getMarketPrice()<=0) {
										holder.oldsss.setText("");
							    		holder.textviewMarket.setVisibility(View.INVISIBLE);
							    		holder.oldsss.setVisibility(View.INVISIBLE);
									}else {
										holder.textviewMarket.setVisibility(View.VISIBLE);
										holder.oldsss.setVisibility(View.VISIBLE);
										holder.oldsss.setText("￥"+productbeans.get(position).getMarketPrice());
									}
							    	
							    	holder.factPrice.setText("￥"+productbeans.get(position).getActPrice());
									
									if (productbeans.get(position).getGoodsNum()<=0) {
											holder.qiangguangguang.setVisibility(View.VISIBLE);
											holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
									}else {
										holder.qiangguangguang.setVisibility(View.GONE);
										holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
									}
						}
				   // The image URL is ConsValues.PICURL plus the bean's icon path; myoptions
				   // supplies the placeholder while it loads or if it fails.
				   loader.displayImage(ConsValues.PICURL+productbeans.get(position).getIcon(), holder.imageView, myoptions);
				    // The listener is set again on every bind, so a recycled cell's cart icon
				    // always refers to its current position.
				    holder.imagViewFloat_gwc.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// This check uses MyApp.currentUser, whereas the cart button and
							// addshop2222 check openId in preferences.
							if (MyApp.currentUser==null) {
								   ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "请先登录");
							    } else {	
							    	getGuige(productbeans.get(position));
							    }
						}
					});
				return arg1;
			}
			/**
			 * Holds the cell's views, looked up once per inflated cell and reused through the view
			 * tag.
			 */
			class ViewHolder{
				TextView  oldsss;    //原价
				ImageView imageView; //列表图片
				TextView  title;     //标题
				TextView  factPrice; //现价
				TextView  textviewMarket;
				ImageView imagViewFloat_gwc;
				ImageView qiangguangguang;
			}
		}
		
		private void initloadimg(Context ctx){
			// The same drawable is used for loading, empty-URI and failed images. EXACTLY scales
			// to the target size, images are cached on disk, and RGB_565 uses 2 bytes per pixel
			// instead of ARGB_8888's 4.
			myoptions=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_rexiao)
			.showImageForEmptyUri(R.drawable.img_rexiao)
			.showImageOnFail(R.drawable.img_rexiao)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		  }
		
		
		//规格窗口
		private EditText shuliang;
		/**
		 * These popup views are reassigned each time initGuigePopWindow builds a new popup; the
		 * quantity and stock handlers read them later.
		 */
		private Button queding;
		private ImageView wzimage;
		private TextView price;
		private TextView kucun;
		private TextView countt;
		private TextView tishi;
		/**
		 * zengjia and jianshao are the plus and minus areas around the shuliang quantity field.
		 */
		private LinearLayout zengjia;
		private LinearLayout jianshao;
		//规格布局
		private LinearLayout guize1layout;
		private LinearLayout guize2layout;
		private LinearLayout guize3layout;
		private LinearLayout guize4layout;
		private LinearLayout guize5layout;
		
		/**
		 * Anchor the popup is centred over, found once in initView.
		 */
		private LinearLayout mywindows;//弹窗显示时依附的布局
		
		/**
		 * This requires goodsSpec to be filled with its wz and gg lists, which getGuige does just
		 * before calling it. myprice is either one price or "min--max".
		 */
		@SuppressLint("NewApi") private void initGuigePopWindow(String myprice,String myicon){
			// Any earlier popup is dismissed and dropped first, so only one spec window exists at
			// a time.
			if (GuigeWindow != null) {
				if (GuigeWindow.isShowing()) {
					GuigeWindow.dismiss();
				}
				GuigeWindow = null;
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
			ImageView close=(ImageView) popView.findViewById(R.id.colsepop);
			// Both the close icon and the outer backdrop layout dismiss the popup.
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GuigeWindow.dismiss();
				}
			});
			RelativeLayout popwindows=(RelativeLayout) popView.findViewById(R.id.popwindows);
			popwindows.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GuigeWindow.dismiss();
				}
			});
			wzimage=(ImageView) popView.findViewById(R.id.wzimage);
			loader.displayImage(ConsValues.PICURL+myicon, wzimage, myoptions);
			price=(TextView) popView.findViewById(R.id.price);
			price.setText("¥"+myprice);
			kucun=(TextView) popView.findViewById(R.id.kucun);
		    tishi=(TextView) popView.findViewById(R.id.tishi);
            countt=(TextView) popView.findViewById(R.id.countt);
			zengjia=(LinearLayout) popView.findViewById(R.id.pop_add);
			jianshao=(LinearLayout) popView.findViewById(R.id.pop_reduce);
			shuliang=(EditText) popView.findViewById(R.id.pop_num);
			queding=(Button) popView.findViewById(R.id.queding);
			// The confirm button only acts while myflag is 0, its initial value. It needs at least
			// one spec tapped (newwb not null) and exactly one item matching the selection; an
			// empty quantity is sent as 0, which addshop2222 rejects.
			queding.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (myflag==0) {
						if (newwb!=null) {
							ArrayList<WuziBean> newwzList=getnewwzList();
							if (newwzList.size()==1) {
								// The single matching item supplies activityId and wzIncode, and
								// type 2 selects the add-to-cart call.
								addshop2222(2, shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText().toString()), newwzList.get(0).getActivityId(), (newwzList.get(0).getWzIncode()));
							}else {
								Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请正确选择产品规格", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			zengjia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty field is set to "1" instead of being incremented.
					if (shuliang.getText().toString().equals("")){
						shuliang.setText("1");
					}else {
						if (newwb!=null) {
							ArrayList<WuziBean> newwzList=getnewwzList();
							if (newwzList.size()==1) {
								// Stock is parsed back out of the kucun label by removing "库存", so
								// that label must stay "库存" followed by a number. Example: with
								// stock 5, limit 3 and quantity 3, the stock test passes but 3 < 3
								// fails and the limit toast shows.
								if (Integer.parseInt(shuliang.getText().toString()) < Integer.parseInt(kucun.getText().toString().replace("库存",""))) {
										// A limit of 0 means no limit, so only stock caps the
										// increment.
										int myxgsl=getXgsl();
										if (myxgsl!=0) {
											if (Integer.parseInt(shuliang.getText().toString())<myxgsl) {
												shuliang.setText( Integer.parseInt(shuliang.getText().toString())+1+"");
											}else {
												Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "此商品限购"+myxgsl+"件", Toast.LENGTH_SHORT).show();
											}
										}else {
											shuliang.setText( Integer.parseInt(shuliang.getText().toString())+1+"");
										}
								} else {
									Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			jianshao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Decrement also turns an empty field into "1", and it never goes below 1.
					if (shuliang.getText().toString().equals("")) {
						shuliang.setText("1");
					}else {
						if (newwb!=null) {
							ArrayList<WuziBean> newwzList=getnewwzList();
							if (newwzList.size()==1) {
								if (Integer.parseInt(shuliang.getText().toString()) > 1) {
									shuliang.setText( Integer.parseInt(shuliang.getText().toString())-1+"");
								} else {
									Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "至少购买一件商品", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			shuliang.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
			    	//限制第一个数字不能为0
			    	if(shuliang.getText().toString().startsWith("0")){
			    		shuliang.setText(shuliang.getText().toString().substring(1));
			    		}
			    }				    
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			    }				    
			    @Override
			    public void afterTextChanged(Editable s) {
			    	//限制范围
			    	if (newwb!=null) {
				    	ArrayList<WuziBean> newwzList=getnewwzList();
				    	if (newwzList.size()==1) {
				    		Message msg=new Message();
				    		msg.what=0;
				    		stockMessageHandler.sendMessage(msg);
						}else {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}else {
						if (!shuliang.getText().toString().equals("1")) {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT).show();
							shuliang.setText("1");
						}
					}
			    }
			});
			tishi.setText("请选择");
			
			// The starting stock is the sum of goodsNum over all items, before any spec is chosen.
			ArrayList<WuziBean> mywzList=goodsSpec.getWzList();
			int stockCount=0;
			for(int i=0;i<mywzList.size();i++){
				stockCount=stockCount+Integer.parseInt(mywzList.get(i).getGoodsNum());
			}
			kucun.setText("库存"+stockCount);
			
			
			//初始化规格名
			LinearLayout guizeyout1=(LinearLayout) popView.findViewById(R.id.guizeyout1);
			TextView guize1name=(TextView) popView.findViewById(R.id.guize1name);
			guize1layout=(LinearLayout) popView.findViewById(R.id.guize1layout);
			LinearLayout guizeyout2=(LinearLayout) popView.findViewById(R.id.guizeyout2);
			TextView guize2name=(TextView) popView.findViewById(R.id.guize2name);
			guize2layout=(LinearLayout) popView.findViewById(R.id.guize2layout);
			LinearLayout guizeyout3=(LinearLayout) popView.findViewById(R.id.guizeyout3);
			TextView guize3name=(TextView) popView.findViewById(R.id.guize3name);
			guize3layout=(LinearLayout) popView.findViewById(R.id.guize3layout);
			LinearLayout guizeyout4=(LinearLayout) popView.findViewById(R.id.guizeyout4);
			TextView guize4name=(TextView) popView.findViewById(R.id.guize4name);
			guize4layout=(LinearLayout) popView.findViewById(R.id.guize4layout);
			LinearLayout guizeyout5=(LinearLayout) popView.findViewById(R.id.guizeyout5);
			TextView guize5name=(TextView) popView.findViewById(R.id.guize5name);
			guize5layout=(LinearLayout) popView.findViewById(R.id.guize5layout);
			ArrayList<GuigeBean> myggList=goodsSpec.getGgList();
			// The hint starts as "请选择" and gets each group name appended with four spaces. Example
			// with groups A and B: "请选择    A    B".
			for(int i=0;i<myggList.size();i++){
				tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				if (i==0) {//第一个规格
					guizeyout1.setVisibility(View.VISIBLE);
					guize1name.setText(myggList.get(i).getModelName());
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					// The widget is the screen width minus 40dp wide, and is built with the group
					// index i, which it passes back as `who`.
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
								ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
								for(int s=0;s<modelList.size();s++){
									if (s!=ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
								  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								 
								  if ( goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
									  guige1=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
								  }else {
									  guige1="";
								  }
									
									// Each tap rebuilds newwb from the new selection and redraws
									// the whole popup through reloadpopdatas.
									newwb=getnewWZGGBean();
									reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					guize1layout.addView(amw, lp);
				}
				if (i==1) {//第二个规格
					guizeyout2.setVisibility(View.VISIBLE);
					guize2name.setText(myggList.get(i).getModelName());
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					// Same handling as group one, but it stores the choice in guige2; the groups
					// below follow the same pattern for guige3 to guige5.
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige2=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige2="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					guize2layout.addView(amw, lp);
				}
				if (i==2) {//第三个规格
					guizeyout3.setVisibility(View.VISIBLE);
					guize3name.setText(myggList.get(i).getModelName());
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige3=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige3="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					guize3layout.addView(amw, lp);
				}
				if (i==3) {//第四个规格
					guizeyout4.setVisibility(View.VISIBLE);
					guize4name.setText(myggList.get(i).getModelName());
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige4=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige4="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					guize4layout.addView(amw, lp);
				}
				if (i==4) {//第五个规格
					guizeyout5.setVisibility(View.VISIBLE);
					guize5name.setText(myggList.get(i).getModelName());
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige5=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige5="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					guize5layout.addView(amw, lp);
				}
			}
			// The popup fills the screen with a transparent background and is focusable, so the
			// quantity EditText can take keyboard input.
			GuigeWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			GuigeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
			GuigeWindow.setFocusable(true);
			GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
		}
		
		
		/**
		 * This field is static, so it is shared by every instance; the option isselected flags
		 * inside it are changed directly by the widget listeners.
		 */
		private static WZGGBean goodsSpec;
		/**
		 * guige1 to guige5 hold the modelDesc chosen in each group, with "" meaning nothing is
		 * chosen there; getnewwzList treats "" as matching any value.
		 */
		private String guige1="";
		private String guige2="";
		private String guige3="";
		private String guige4="";
		private String guige5="";
		//选择后有用的
		private String mynowprice="";
		
	//联网获取规格，没有规格时直接加入购物车
		private void getGuige(final ProductBean sd){
			String URLpath="store/wzMode.do?action=queryWzModelList&wzIncode="+sd.getWzIncode();
			// Spec data and selections are cleared before each request, so filters from the
			// previous product do not carry over.
			goodsSpec=null;
			guige1="";
			guige2="";
			guige3="";
			guige4="";
			guige5="";
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {	
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] res) {
					String response=new String(res);
		            if(response.equals("")){
		            	ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "连接服务器失败");
		            }else {
		            	try {
		            		JSONObject jsonObject=new JSONObject(response);
		            		Log.v("data", jsonObject.toString());
		            		int status=jsonObject.getInt("status");
		            		if (status==0) {
		            			// A "list" value of "null" means the product has no specs, so it
		            			// goes straight to the cart with a count of 1 instead of opening
		            			// the popup.
		            			if (!jsonObject.getString("list").equals("null")) {
		            				goodsSpec=new WZGGBean();
		            				
									goodsSpec.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
									goodsSpec.setMinPrice(jsonObject.getString("minPrice"));
									goodsSpec.setMaxPrice(jsonObject.getString("maxPrice"));
									
								    Gson gson=new Gson();
								    //货物列表
									ArrayList<WuziBean> wzlists=gson.fromJson(jsonObject.getString("wzCodeRelList"),new TypeToken<List<WuziBean>>(){}.getType());
								    goodsSpec.setWzList(wzlists);
									
									//规格列表
									ArrayList<GuigeBean> gglists=new ArrayList<GuigeBean>();
									// Each group keeps its modelName and its option list parsed by
									// Gson.
									JSONArray ja=jsonObject.getJSONArray("list");
									for(int i=0;i<ja.length();i++){
										GuigeBean gb=new GuigeBean();
										gb.setModelName(ja.getJSONObject(i).getString("modelName"));
										ArrayList<ModelBean> mdlists=gson.fromJson(ja.getJSONObject(i).getString("modelList"), new TypeToken<List<ModelBean>>(){}.getType());
										gb.setModelList(mdlists);
										
										gglists.add(gb);
									}
									goodsSpec.setGgList(gglists);
									
									// Example: min "12" and max "30" give "12--30"; equal values
									// show as a single price.
									if (goodsSpec.getMinPrice().equals(goodsSpec.getMaxPrice())) {
										mynowprice=goodsSpec.getMinPrice();
									}else {
										mynowprice=goodsSpec.getMinPrice()+"--"+goodsSpec.getMaxPrice();
									}

									initGuigePopWindow(mynowprice,sd.getIcon());
									
								}else {//直接加入购物车
									// For a direct add, the product's activityId is used and
									// otherParam1 is sent as goodsType.
									long activityID=sd.getActivityId();
									String type=sd.getOtherParam1();
									SharedPreferences mSharedPreferences =ShopZProductLoadMoreListlycsActivity.this.getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
									String openid = mSharedPreferences.getString("openId", "");
									// Without an openId nothing is sent and the badge is hidden.
									if (openid.equals("")) {
										textViewSUM_GWC.setVisibility(View.GONE);
									}else {
										MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart"
												+ "&openId="+MyApp.currentUser.getOpenID()
												+ "&goodsId="+sd.getWzIncode()
			            	   					+ "&type="+2//加入购物车type为2
			            	   					+ "&count="+1
			            	   					+ "&activityId="+activityID
			            	   					+ "&goodsType="+type,
												new AsyncHttpResponseHandler(){
													@Override
													public void onSuccess(int statusCode,Header[] headers,byte[] body) {
														String temp=new String(body);
														if(!temp.equals("")){
															try {
																JSONObject jsonObject=new JSONObject(temp);
																int status=jsonObject.getInt("status");
																if (status==0) {
																	ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "添加成功");
																	//更新购物车数量
																	String temps=jsonObject.getJSONObject("obj").getString("count");
					            							    		if (!temps.equals("null")&&!temps.equals("")&&!temps.equals("0")) {
				            							    				textViewSUM_GWC.setText(temps);
																		textViewSUM_GWC.setVisibility(View.VISIBLE);
				            											if (Integer.parseInt(temps)>99) {
																			textViewSUM_GWC.setText("99");
																			ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "购物车商品数量超过99个");
																		}else {
																			textViewSUM_GWC.setText(temps);
																		}
																	}else {
																		textViewSUM_GWC.setVisibility(View.GONE);
																	}
																}else{
																	// On a non-zero status, the server's own msg text is
																	// shown.
																	ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, jsonObject.getString("msg"));
																}
															} catch (JSONException e) {
																ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "json解析错误");
																e.printStackTrace();
															}
														}
												}
												@Override
												public void onFailure(int statusCode,Header[] headers,byte[] body,Throwable error) {
													ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "网络错误，请稍后重试");
												}
										});
									}
								}
							}else {
								ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "访问失败");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "json解析异常");
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] body, Throwable error) {
					ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "访问失败，请稍后重试");
				}
			});
		}
		
		/**
		 * Copies every group and gives each option a count of the items that match the current
		 * selection and contain that option. Example: with items (red,S), (red,M) and (blue,S) and
		 * guige1="red", the counts are red 2, blue 0, S 1 and M 1.
		 */
		public WZGGBean getnewWZGGBean(){
			    int gzcount=this.getguizecount();
			    WZGGBean newwb=new WZGGBean();
			    ArrayList<WuziBean> newwzList=getnewwzList();
				ArrayList<GuigeBean> ggList=goodsSpec.getGgList();
				ArrayList<GuigeBean> newggList=new ArrayList<GuigeBean>();
				for(int i=0;i<ggList.size();i++){
					GuigeBean gb=new GuigeBean();
					gb.setModelName(ggList.get(i).getModelName());
					
						ArrayList<ModelBean> modelList=ggList.get(i).getModelList();
						ArrayList<ModelBean> newmodelList=new ArrayList<ModelBean>();
						for(int j=0;j<modelList.size();j++){
							ModelBean mb=new ModelBean();
							mb.setModelDesc(modelList.get(j).getModelDesc());
							mb.setCount(getmycount(modelList.get(j).getModelDesc(), newwzList)+"");
							// The isselected flag is copied so the redrawn widget keeps showing
							// the current choice.
							mb.setIsselected(modelList.get(j).isIsselected());
							newmodelList.add(mb);
						}
						gb.setModelList(newmodelList);
					newggList.add(gb);
				}
				// When exactly one group has a choice, that group gets back its original option
				// list from goodsSpec, so its own counts are not narrowed by itself and the other
				// options in it stay available.
				if (gzcount==1) {
					int whichgz=gettheonlygz();
					switch (whichgz) {
					case 1:
						newggList.get(0).setModelList(goodsSpec.getGgList().get(0).getModelList());
						break;

					case 2:
						newggList.get(1).setModelList(goodsSpec.getGgList().get(1).getModelList());
						break;
					case 3:
						newggList.get(2).setModelList(goodsSpec.getGgList().get(2).getModelList());
						break;
					case 4:
						newggList.get(3).setModelList(goodsSpec.getGgList().get(3).getModelList());
						break;
					case 5:
						newggList.get(4).setModelList(goodsSpec.getGgList().get(4).getModelList());
						break;
					}
				}
				newwb.setGgList(newggList);
				// The item list is the same list object as in goodsSpec, not a copy.
				newwb.setWzList(goodsSpec.getWzList());
			return newwb;
		}
		
        /**
         * An item counts if any of its five modelDes fields equals the option text; each item is
         * counted at most once.
         */
        private int getmycount(String gzname,ArrayList<WuziBean> newwzList){
        	int count = 0;
			for(int i = 0;i<newwzList.size();i++){
				if(newwzList.get(i).getModelDes1().equals(gzname)||newwzList.get(i).getModelDes2().equals(gzname)||
						newwzList.get(i).getModelDes3().equals(gzname)||newwzList.get(i).getModelDes4().equals(gzname)||
						newwzList.get(i).getModelDes5().equals(gzname)){
					count=count+1;
				}
			}
			return count;
		}
       //得到不为空的规格条数
        private int getguizecount(){
        	int count = 0;
        	if (!guige1.equals("")) {
				count=count+1;
			}
        	if (!guige2.equals("")) {
				count=count+1;
			}
        	if (!guige3.equals("")) {
				count=count+1;
			}
        	if (!guige4.equals("")) {
				count=count+1;
			}
        	if (!guige5.equals("")) {
				count=count+1;
			}
        	return count;
        }
        /**
         * Returns the highest-numbered group with a choice, or 0 if there is none; getnewWZGGBean
         * calls it only when exactly one group has a choice.
         */
        private int gettheonlygz(){
        	int witch=0;
           	if (!guige1.equals("")) {
    			 witch=1;
    		}
           	if (!guige2.equals("")) {
   			 witch=2;
   		    }
           	if (!guige3.equals("")) {
   			 witch=3;
   		    }
           	if (!guige4.equals("")) {
   			 witch=4;
   		    }
           	if (!guige5.equals("")) {
   			 witch=5;
   		    }
           	return witch;
        }
        

        						   //重新加载数据
		private void reloadpopdatas(WZGGBean wb) {
			ArrayList<GuigeBean> myggList=wb.getGgList();
			for(int i=0;i<myggList.size();i++){
				if (i==0) {
					// The hint is reset here at group 0: "请选择", plus the group name when nothing
					// is chosen in it. Later groups append their names only when they are still
					// unchosen.
					if (guige1.equals("")) {
						tishi.setText("请选择"+"    "+myggList.get(i).getModelName());
					}else {
						tishi.setText("请选择");
					}
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
								ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
								for(int s=0;s<modelList.size();s++){
									if (s!=ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
								  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								 
								  if ( goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
									  guige1=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
								  }else {
									  guige1="";
								  }
									newwb=getnewWZGGBean();
									reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The old widget is removed first, so each group row holds exactly one widget
					// after a redraw.
					if (guize1layout.getChildCount()>0) {
						guize1layout.removeAllViews();
					}
					guize1layout.addView(amw, lp);
				}
				if (i==1) {//第二个规格
					if (guige2.equals("")) {
						tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					}
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige2=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige2="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (guize2layout.getChildCount()>0) {
						guize2layout.removeAllViews();
					}
					guize2layout.addView(amw, lp);
				}
				if (i==2) {//第三个规格
					if (guige3.equals("")) {
						tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					}
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige3=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige3="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (guize3layout.getChildCount()>0) {
						guize3layout.removeAllViews();
					}
					guize3layout.addView(amw, lp);
				}
				if (i==3) {//第四个规格
					if (guige4.equals("")) {
						tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					}
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige4=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige4="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (guize4layout.getChildCount()>0) {
						guize4layout.removeAllViews();
					}
					guize4layout.addView(amw, lp);
				}
				if (i==4) {//第五个规格
					if (guige5.equals("")) {
						tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					}
					ArrayList<ModelBean> mymodelList=myggList.get(i).getModelList();
					AttributeMyWidget amw=new AttributeMyWidget(this, width-MyApp.dp2px(this, 40), i, new Datachangelistener() {
						@Override
						public void ondatachange(int who, int ps) {
							  //切换点中项的选中状态，其余不选中
							  ArrayList<ModelBean> modelList=goodsSpec.getGgList().get(who).getModelList();
							  for(int s=0;s<modelList.size();s++){
								  if (s!=ps) {
									  modelList.get(s).setIsselected(false);
								  }
							  }
							  boolean isselected=goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected();
							  goodsSpec.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
							 
							  if (goodsSpec.getGgList().get(who).getModelList().get(ps).isIsselected()) {
								  guige5=goodsSpec.getGgList().get(who).getModelList().get(ps).getModelDesc();
							  }else {
								  guige5="";
							  }
								newwb=getnewWZGGBean();
								reloadpopdatas(newwb);
						}
					});
					amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (guize5layout.getChildCount()>0) {
						guize5layout.removeAllViews();
					}
					guize5layout.addView(amw, lp);
				}
				
				
			}//没有未选的规格时，提示改为显示已选的规格
			// If every group has a choice, the hint is still exactly "请选择" and is replaced by the
			// chosen values. Example: guige1 "red" and guige2 "M" give "red    M    ".
			if (tishi.getText().toString().equals("请选择")) {
				 String tishixx="";
				 if (!guige1.equals("")) {
					 tishixx+=guige1+"    ";
				   }
				 if (!guige2.equals("")) {
					 tishixx+=guige2+"    ";
				 }
				 if (!guige3.equals("")) {
					 tishixx+=guige3+"    ";
				 }
				 if (!guige4.equals("")) {
					 tishixx+=guige4+"    ";
				   }
				 if (!guige5.equals("")) {
					 tishixx+=guige5+"    ";
				   }
			    tishi.setText(tishixx);
			}
			
		    // An empty result leaves the previous price text in place.
		    String textprice=getprice();
		    if (!textprice.equals("")) {
		    	price.setText("¥"+textprice);
			}
		    kucun.setText("库存"+getkucun());//设置库存
		    //设置限购
		    int xgsl=this.getXgsl();
		    if (xgsl!=0) {
		    	countt.setText("购买数量(限购"+xgsl+"件)");
			}else {
				countt.setText("购买数量");
			}
		    //设置图片
		    String icon=geticon();
		    if (!"".equals(icon)) {
				loader.displayImage(ConsValues.PICURL+icon, wzimage, myoptions);
			}
		
		}
		//得到规格后最终的价格段 形如22--88
	    private String getprice(){
	    	String price="";
	    	//获取活动和商品价格
	    	ArrayList<WuziBean> newwzList=getnewwzList();
	    	// Starting at -1 means an empty match list, or prices that are all 0, return "".
	    	double thisbigprice=-1;
	    	for(int i=0;i<newwzList.size();i++){
	    		if (getnowprice(newwzList.get(i))>thisbigprice) {
					thisbigprice=getnowprice(newwzList.get(i));
				}
	    	}
	    	double thislittleprice=thisbigprice;
	    	if (thisbigprice>0) {
	    		for(int i=0;i<newwzList.size();i++){
	        		if (thislittleprice>getnowprice(newwzList.get(i))) {
	        			thislittleprice=getnowprice(newwzList.get(i));
					}
	        	}
			}
	    	if (thisbigprice>0) {
				if (thisbigprice==thislittleprice) {
					price=thislittleprice+"";
				}else {
					price=thislittleprice+"--"+thisbigprice;
				}
			}
	    	return price;
	    }
	    
	    /**
	     * Items with a non-empty activityId other than "null" use actPrice; all others use
	     * salePrice. Both are parsed with Double.parseDouble.
	     */
	    private double getnowprice(WuziBean wb){
	    	double result;
	    	 if (wb.getActivityId()!=null&&!wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")) {
	    		 result=Double.parseDouble(wb.getActPrice());
	    	}else {
	    		result=Double.parseDouble(wb.getSalePrice());
	    	}
	    	return result;
	    }
	    
		//得到符合已选规格的货物列表
		private ArrayList<WuziBean> getnewwzList(){
			ArrayList<WuziBean> wzList=goodsSpec.getWzList();
			ArrayList<WuziBean> newwzList=new ArrayList<WuziBean>();
			for(int i=0;i<wzList.size();i++){
				if ((guige1.equals("")||wzList.get(i).getModelDes1().equals(guige1))
						&&((guige2.equals("")||wzList.get(i).getModelDes2().equals(guige2)))
						&&((guige3.equals("")||wzList.get(i).getModelDes3().equals(guige3)))
						&&((guige4.equals("")||wzList.get(i).getModelDes4().equals(guige4)))
						&&((guige5.equals("")||wzList.get(i).getModelDes5().equals(guige5)))) {
					newwzList.add(wzList.get(i));
				}
			}
			return newwzList;
		}
		//得到规格后最终的库存
		private int getkucun(){
		    	int stockTotal = 0;
		    	ArrayList<WuziBean> newwzList=getnewwzList();
		    	for(int i=0;i<newwzList.size();i++){
		    		stockTotal=stockTotal+getnowkucun(newwzList.get(i));
		    	}
		    	return stockTotal;
		}
	    private int getnowkucun(WuziBean wb){
			   int result;
			   // Activity items use actNowNum and the rest use goodsNum, following the same
			   // activityId test as getnowprice.
			   if(wb.getActivityId()!=null&&!wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")){
		    	   result=Integer.parseInt(wb.getActNowNum());
		       }else {
		    	   result=Integer.parseInt(wb.getGoodsNum());
		       }
		   	return result;
		}
	    //得到限购数量
	    private int getXgsl(){
	    	int sl=0;
	    	ArrayList<WuziBean> newwzList=getnewwzList();
	    	if (newwzList.size()==1) {
	    		String xgstr=getnowxgsl(newwzList.get(0));
	    		sl=Integer.parseInt(xgstr);
			}
	    	return sl;
	    }
	    
	    /**
	     * Activity items use actLimitNum and the rest use limitNum; null, "" and "null" all become
	     * "0".
	     */
	    private String getnowxgsl(WuziBean wb){
	    	String result;
	    	 if (wb.getActivityId()!=null&&!wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")) {
	    		 result=wb.getActLimitNum();
	    	}else {
	    		result=wb.getLimitNum();
	    	}
	    	if (result==null||result.equals("")||result.equals("null")) {
	    		result="0";
			}
	    	return result;
	    }
	    
		//得到图片地址
		private String geticon(){
			String icourl="";
			ArrayList<WuziBean> newwzList=getnewwzList();
			if (newwzList.size()>0) {
				icourl=newwzList.get(0).getIcon();
			}
			if (icourl==null||icourl.equals("null")) {
				icourl="";
			}
			return icourl;
		}
	    
		/**
		 * Checks the first n guige fields, where n is the number of groups in newwb, and returns
		 * true only when all of them are non-empty; a group count outside 1 to 5 gives false.
		 */
		private boolean isallggselected() {
			boolean result=false;
			int ggCount=newwb.getGgList().size();
			
			switch (ggCount) {
			case 1:
				if (isggempty(guige1)) {
					result=false;
				}else {
					result=true;
				}
				break;
			case 2:
				if (isggempty(guige1)||isggempty(guige2)) {
					result=false;
				}else {
					result=true;
				}
				break;
			case 3:
				if (isggempty(guige1)||isggempty(guige2)||isggempty(guige3)) {
					result=false;
				}else {
					result=true;
				}
				break;
			case 4:
				if (isggempty(guige1)||isggempty(guige2)||isggempty(guige3)||isggempty(guige4)) {
					result=false;
				}else {
					result=true;
				}
				break;
			case 5:
				if (isggempty(guige1)||isggempty(guige2)||isggempty(guige3)||isggempty(guige4)||isggempty(guige5)) {
					result=false;
				}else {
					result=true;
				}
				break;
			}
			return result;
		}
		private boolean isggempty(String gg){
			return gg.equals("");
		}
		
	    //添加到购物车
		public void addshop2222(int type,int count,String activityid,String goodid)
		    {
		    	if (activityid==null||activityid.equals("null")) {
					activityid="";
				}
		    	if (type==2&&count==0)   
		    	{
		    		Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
		    	}else {
			    	SharedPreferences mSharedPreferences =getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			    	String openid = mSharedPreferences.getString("openId", "");
			        // Without an openId the user is sent to Login and nothing is added.
			        if (openid.equals("")) {
			        	Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
					    i.setClass(ShopZProductLoadMoreListlycsActivity.this, Login.class);
					    startActivity(i);
					}else {
						String url="";
						// The URL is only built for type 2, and goodsType is always 1 here.
						if (type==2) {
							url=ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+openid+"&goodsId="+goodid+"&type="+type+"&count="+count+"&activityId="+activityid+"&goodsType=1";
						}
						MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,Header[] headers, byte[] body, Throwable error) {
								Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(int statusCode,Header[] headers, byte[] body) {
								String result=new String(body);
								try {
									JSONObject json=new JSONObject(result);
									int status=json.getInt("status");
									if (status==0) {
										// After a successful add, the badge is refreshed from
										// obj.count and the spec popup is closed.
										if (type==2) {
											Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
											//更新购物车数量
											String temps=json.getJSONObject("obj").getString("count");
    							    		if (!temps.equals("null")&&!temps.equals("")&&!temps.equals("0")) {
												textViewSUM_GWC.setText(temps);
												textViewSUM_GWC.setVisibility(View.VISIBLE);
												if (Integer.parseInt(temps)>99) {
													textViewSUM_GWC.setText("99");
													ToastUtil.show(ShopZProductLoadMoreListlycsActivity.this, "购物车商品数量超过99个");
												}else {
													textViewSUM_GWC.setText(temps);
												}
											}else {
												textViewSUM_GWC.setVisibility(View.GONE);
											}
											if (GuigeWindow.isShowing()) {
												GuigeWindow.dismiss();
											}
										}
									}else if (status==900) {
										//用户过期，重新登录
										ShopZProductLoadMoreListlycsActivity.this.finish();
										Intent i = new Intent();
										i.setClass(ShopZProductLoadMoreListlycsActivity.this, Login.class);
										startActivity(i);
									}else {
										Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			        }
		        }
		    }
	    
		/**
		 * newwb is set by each spec tap from getnewWZGGBean; the popup buttons and the quantity
		 * watcher treat null as "no spec chosen yet".
		 */
		private WZGGBean newwb;//最上面选项改变时的数据
		/**
		 * myflag starts at 0, which is the only value for which the confirm button adds to the
		 * cart.
		 */
		private int myflag=0;
		//校验输入的购买数量不超过库存和限购数量
		Handler stockMessageHandler = new Handler(){
			public void handleMessage(Message msg) {
				if (!shuliang.getText().toString().equals("")) {//输入的不能为空
					// Stock comes from the kucun label, which reloadpopdatas keeps as "库存"
					// followed by the sum from getkucun.
					if (Integer.parseInt(shuliang.getText().toString()) <= Integer.parseInt(kucun.getText().toString().replace("库存",""))) {
						int myxgsl=getXgsl();
						if( myxgsl!=0)
						if (Integer.parseInt(shuliang.getText().toString())>myxgsl) {
							Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "此商品限购"+myxgsl+"件", Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl+"");
						}
					}else {
						Toast.makeText(ShopZProductLoadMoreListlycsActivity.this, "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
						shuliang.setText( Integer.parseInt(kucun.getText().toString().replace("库存", ""))+"");
					}
				}
				super.handleMessage(msg);
			}
		};
}

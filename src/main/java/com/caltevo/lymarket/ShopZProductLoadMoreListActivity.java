/*
 * Shows a paged product grid under the title passed in the intent, sorted by combined, sales or
 * price, and lets the user put items into the shopping cart from the grid. getDatas fetches pages
 * into productbeans, which GridAdapter renders, and a pull-up at the end of the grid requests the
 * next page until a short page marks the end. Choosing a sort tab resets paging, slides an
 * indicator under that tab and, after a 200 ms timer, clears the list and reloads through the
 * handler. Tapping a row's cart icon calls getGuige: a product without specs is added to the cart
 * directly, while otherwise a popup lets the user pick a value in up to five spec groups. The
 * picks filter the variant list that drives the shown price, stock and purchase limit before
 * addshop2222 sends the add request. The cart badge is refreshed on resume and after each
 * successful add.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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

public class ShopZProductLoadMoreListActivity extends Activity implements OnClickListener{
	private PullToRefreshGridView gridView;
	/**
	 * Rows shown by GridAdapter in the order the server returns them; each page is appended here,
	 * and a sort change clears the list before its reload.
	 */
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();
	private GridAdapter adapter = new GridAdapter();
	/**
	 * Set when a pull-up starts a page request and cleared in both getDatas callbacks, so a second
	 * pull while one request is in flight does nothing.
	 */
	private boolean isloading = false;
	/**
	 * Turned false once a page arrives with fewer than pagesize rows; the next pull-up then only
	 * ends the refresh and shows a no-more-data toast instead of requesting.
	 */
	private boolean canloading = true;


	private TextView textViewSUM_GWC;//覆盖在购物车图标上的数量
	private RelativeLayout layoutrightLay;//购物车按钮
	/**
	 * Tab the sliding indicator sits under: 1 combined, 2 sales, 3 price. newdomove sets it, and
	 * the tab clicks read it to decide whether to slide and how far.
	 */
	private int mAnimationIndex = 1;

	private ImageView pricePX;//价格排序图标

	private int property = 0;//0综合  1销量  2价格
	/**
	 * Next page to request, starting at 1; a pull-up increments it before requesting and a failed
	 * request rolls it back.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	/**
	 * Current horizontal offset of the sliding indicator, used as the From value of the next
	 * TranslateAnimation so each slide starts where the previous one ended.
	 */
	private float oldps = 0;
	private int width;
	private int height;

	private String incode = "";//列表参数
	private String title = "";//标题
	/**
	 * Sort direction sent with every request; DoPricePX flips it between 0 and 1, and choosing
	 * combined or sales resets it to 0.
	 */
	private int order = 0;
	//点击排序项后延时重新加载
	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// Messages 1, 2 and 3 come from the timer tasks in onClick; each case clears the grid
			// and requests with the fields the click already set (page 1, property, order), so the
			// cases differ only in which tab sent them.
			switch (msg.what)
			{
				case 1://点击销量
					productbeans.clear();
					adapter.notifyDataSetChanged();
					getDatas(cpage, pagesize, property, order);
					break;
				case 2://点击综合
					productbeans.clear();
					adapter.notifyDataSetChanged();
					getDatas(cpage, pagesize, property, order);
					break;
				case 3://点击价格
					productbeans.clear();
					adapter.notifyDataSetChanged();
					getDatas(cpage, pagesize, property, order);
					break;	
			}
		}
	};



	private DisplayImageOptions myoptions;//图片需要的


	private PopupWindow GuigeWindow;
	private LinearLayout mywindows;
	private ImageView wzimage;
	private TextView price;
	private TextView kucun;
	private TextView tishi;
	private TextView countt;
	private LinearLayout zengjia;
	private LinearLayout jianshao;
	private EditText shuliang;
	private Button queding;
	/**
	 * Spec groups and variants of the product whose popup is open, filled by getGuige; the popup,
	 * its listeners and the get* helpers read it and need it to be non-null. Being static, it is
	 * shared by every instance of this activity, which is why onCreate resets it.
	 */
	private static WZGGBean specData = null;//规格和物资列表用一个bean
	/**
	 * Filtered spec view built by getnewWZGGBean from specData and the current picks; the quantity
	 * and confirm handlers treat null as no spec picked yet.
	 */
	private WZGGBean newwb;
	private ImageLoader loader;
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	private String mynowprice="";
	private ImageButton mLeftImageButton;//返回按钮
	private ImageView mImageViewPrice;
	private TextView mTextViewTitle;
	private LinearLayout mLinearLayout;
	private TextView mComtext;//综合
	private TextView mSale;//销量
	private TextView mPrice;//价格
	private ImageView gundongimg;
	/**
	 * Picked value of each spec group by position, "" when nothing is picked; getnewwzList filters
	 * variants by these five, and getGuige clears all of them for each new product.
	 */
	private String guige1="";
	private String guige2="";
	private String guige3="";
	private String guige4="";
	private String guige5="";
	/**
	 * The confirm button in the spec popup acts only while this is 0.
	 */
	private int myflag = 0;//是否支持购物车，

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rementuijian_shop_z_comm);
		WindowManager wm = this.getWindowManager();   
		this.width = wm.getDefaultDisplay().getWidth();     //获取屏幕宽
		this.height = wm.getDefaultDisplay().getHeight();
		// Centres a 30 dp mark under the first of three equal tabs: for width 1080 and dp2px
		// yielding 90, 1080/6 − 90/2 = 135. The second and third tabs use width/2 and width −
		// width/6, giving 495 and 855, one third of the width apart.
		oldps = (width/6)-(MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 30)/2);
		incode = getIntent().getStringExtra("incode");
		title = getIntent().getStringExtra("title");
		order = 0;
		// The static spec data may still hold the product of an earlier instance, so it is cleared
		// before any popup can open.
		specData = null;
		initView();
		setListener();
		// First page is requested with combined sort and order 0; the page size 10 matches
		// pagesize, which the short-page test in getDatas compares against.
		getDatas(1, 10, property, order);
	}
	private void initView() {
		mywindows = (LinearLayout)findViewById(R.id.mywindows);
		loader = ImageLoader.getInstance();
		initloadimg(ShopZProductLoadMoreListActivity.this);
		gridView = (PullToRefreshGridView) this.findViewById(R.id.mygridview);
		// Only the pull-from-end gesture is enabled, so the grid loads further pages but never
		// refreshes from the top; onPullDownToRefresh is left empty for the same reason.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); 
		textViewSUM_GWC = (TextView) this.findViewById(R.id.diandian);// 购物车
		// The badge stays hidden until getGWCSum in onResume reports a nonzero count.
		textViewSUM_GWC.setVisibility(View.GONE);
		layoutrightLay = (RelativeLayout)this.findViewById(R.id.btn_message);//购物车按钮
		layoutrightLay.setVisibility(View.VISIBLE);
		pricePX = (ImageView)this.findViewById(R.id.id_shop_z_img_price);//价格图标
		pricePX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the price tab, this icon reloads at once rather than through the 200 ms
				// timer. The slide goes two tab widths from tab 1 or one from tab 2; when price is
				// already active only the order flips and the list reloads.
				DoPricePX();
				productbeans.clear();
				adapter.notifyDataSetChanged();
				getDatas(cpage, pagesize, property, order);
				setdefaultUI(mPrice);
				if(mAnimationIndex==1){//综合-》价格
					newdomove(gundongimg, oldps, oldps+(width/3)*2, 3);
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg, oldps, oldps+(width/3), 3);
				}
			}
		});
		// onCreate sets order to 0 just before this call, so the jiangxu image is shown first,
		// matching the direction DoPricePX flips away from.
		if(order==1){
			pricePX.setImageResource(R.drawable.shengxu);
		}else{
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton)this.findViewById(R.id.topback);//返回按钮
		mImageViewPrice = (ImageView)this.findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout)this.findViewById(R.id.id_shop_z_lay_price);
		mComtext =(TextView)this.findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale =(TextView)this.findViewById(R.id.id_shop_z_text_sale);
		mPrice =(TextView)this.findViewById(R.id.id_shop_z_text_price);
		mTextViewTitle = (TextView)this.findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView) this.findViewById(R.id.gundongimg);//滑动的图标
		// From and To are equal here because onCreate already set oldps to the first tab's offset,
		// so the animation just pins the indicator there; fillAfter keeps it in place and domove
		// stores the same value back.
		this.domove(gundongimg, oldps, (width / 6)
				- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 30) / 2));
	}
	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		layoutrightLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Login is judged by the openId in shared preferences; an empty value sends the
				// user to Login instead of opening the cart.
				SharedPreferences mSharedPreferences = getSharedPreferences(
						"moguyunuserinfo", Context.MODE_PRIVATE);
				String openidstr = mSharedPreferences.getString("openId", "");
				if (openidstr.equals("")) {
					Toast.makeText(ShopZProductLoadMoreListActivity.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(ShopZProductLoadMoreListActivity.this, Login.class);
					startActivity(i);
				}else{
					Intent intentgwc = new Intent(ShopZProductLoadMoreListActivity.this,
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
				
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItem returns null, so the bean is read straight from productbeans by the
				// clicked position and passed whole to ShopdetailActivity as a Serializable extra
				// under "bean".
				ProductBean pb = productbeans.get(arg2);
				Intent i = new Intent();
				Bundle b = new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode()+"");
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(ShopZProductLoadMoreListActivity.this,
						ShopdetailActivity.class);
				startActivity(i);
			}
		});

		// The two true flags pause image loading while the grid scrolls and while it flings,
		// resuming when it stops.
		gridView.setOnScrollListener(new PauseOnScrollListener(loader,true,true));
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				return;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull while a request is running is ignored without ending the refresh; the
				// running request's callback ends it.
				if (!isloading) {
					if (canloading) {
						// cpage is advanced before the request, and getDatas rolls it back on
						// failure so the same page is asked for again on the next pull.
						cpage++;
						isloading = true;
						getDatas(cpage, pagesize, property, order);
					} else {
						gridView.onRefreshComplete();
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "没有更多数据了");
					}
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session hooks; the pause call here pairs with the resume call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshing on every resume keeps the badge current after returning from the cart, detail
		// or login screens.
		getGWCSum();
	}

	@Override
	public void onClick(View v) {
		
		// A new daemon timer is made per click and each task cancels its own timer after posting;
		// tasks run on the timer's thread, so they post a message to handler instead of touching
		// views.
		final Timer timer=new Timer(true);
		switch (v.getId()) {
		case R.id.topback :
			// Leaving the screen cancels the timer so no reload is posted after finish.
			timer.cancel();
			this.finish();
			break;
			case R.id.id_shop_z_text_com:
				// Combined sort starts again from page 1 with order 0, and ResetPricePX restores
				// the price icon so a later price tap starts from order 1.
				property = 0;
				order = 0;
				cpage = 1;
				pagesize = 10;
				ResetPricePX();
				setdefaultUI(mComtext);
				// The indicator slides only when coming from sales (2) or price (3); both slides
				// end at the first tab's offset and newdomove records index 1.
				if(mAnimationIndex==2){
					newdomove(gundongimg, oldps, (width / 6)
							- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this,
							30) / 2), 1);
						}
				if(mAnimationIndex==3){
					newdomove(gundongimg, oldps, (width / 6)
							- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this,
							30) / 2), 1);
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
				// The 200 ms delay equals the slide duration in newdomove; the list is cleared and
				// reloaded when message 2 reaches handler on the main thread.
				timer.schedule(taskzh,200);   
				
				break;
			case R.id.id_shop_z_text_sale:
				// Sales sort: the same reset as combined, sliding to the middle tab (width/2 −
				// half the mark) from tab 1 or 3 and reloading via message 1.
				property = 1;
				order = 0;
				cpage = 1;
				pagesize = 10;
				ResetPricePX();
				setdefaultUI(mSale);
				if(mAnimationIndex==1){
					newdomove(gundongimg, oldps, (width / 2)
							- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this,
									30) / 2), 2);
				}
				if(mAnimationIndex==3){
					newdomove(gundongimg, oldps, (width / 2)
							- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this,
									30) / 2), 2);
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
		        timer.schedule(task,200);   
				
				break;
			case R.id.id_shop_z_text_price:
				// DoPricePX flips order on every tap, so tapping price while it is already active
				// toggles the direction and reloads via message 3; the slide runs only when coming
				// from another tab.
				DoPricePX();
				setdefaultUI(mPrice);
				if(mAnimationIndex==1){//综合-》价格
					newdomove(gundongimg, oldps, oldps+(width/3)*2, 3);
				}
				if(mAnimationIndex==2){
					newdomove(gundongimg, oldps, oldps+(width/3), 3);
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
		        timer.schedule(taskjg,200);   
				break;
		}
	}
	/**
	 * All three tab labels go back to the grey default, then only the given one turns red.
	 */
	private void setdefaultUI(TextView currentextview){
		mSale.setTextColor(Color.parseColor("#6e6969"));//默认颜色
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		
		currentextview.setTextColor(Color.parseColor("#ff0000"));

	}
	/**
	 * TranslateAnimation offsets are relative to the view's layout position, so From must be the
	 * current offset; fillAfter keeps the view at To after 200 ms. oldps is then set to the fixed
	 * offset of tab i, e.g. i = 2 with width 1080 and dp2px 90 gives 540 − 45 = 495.
	 */
	private void newdomove(View view, float From, float To, int i) {
		Animation animation = new TranslateAnimation(From, To, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		if (i == 1) {
			oldps = (width / 6)
					- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 30) / 2);
		}
		if (i == 2) {
			oldps = (width / 2)
					- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 30) / 2);
		}
		if (i == 3) {
			oldps = (width - width / 6)
					- (MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 30) / 2);
		}
		mAnimationIndex = i;
	}
	/**
	 * Same slide as newdomove but stores To as the new offset and leaves mAnimationIndex
	 * unchanged.
	 */
	private void domove(View view, float From, float To) {
		Animation animation = new TranslateAnimation(From, To, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps = To;
	}
	/**
	 * Price sort forces page 1 and flips order: 1 becomes 0 with the jiangxu image, 0 becomes 1
	 * with the shengxu image.
	 */
	private void DoPricePX(){
		property = 2;
		cpage = 1;
		pagesize = 10;
		if(order==1){
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		}else{
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}
	/**
	 * Back to order 0 and the jiangxu image, so the next price tap moves to order 1.
	 */
	private void ResetPricePX(){
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}
	class GridAdapter extends BaseAdapter {
		
		/**
		 * Count follows productbeans, so notifyDataSetChanged after each append or clear is what
		 * redraws the grid.
		 */
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the cell once and caches its child views in a ViewHolder tag; recycled
			// cells reuse the holder and skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShopZProductLoadMoreListActivity.this).inflate(R.layout.lycs_iteam_zq,null);
				holder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				holder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(productbeans.get(position).getWzName());
			// OR-ing the flag keeps strikethrough set on recycled cells without clearing the
			// paint's other flags.
			holder.oldsss.getPaint().setFlags(holder.oldsss.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
			// Rows with an activity id of 0 or less show salePrice. Others show actPrice and use the
			// activity stock rule below.
			if(productbeans.get(position).getActivityId()<=0){
				// A market price of 0 or less hides the strikethrough price and its caption;
				// INVISIBLE keeps their space so cells stay the same height.
				if (productbeans.get(position).getMarketPrice() <= 0) {
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
					
				} else {
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥" + productbeans.get(position).getMarketPrice());
				}
				
				holder.factPrice.setText("￥" + productbeans.get(position).getSalePrice());
				
				// Stock of 0 or less shows the qiangguangguang image and hides the add icon, so a
				// sold-out row cannot open the spec popup.
				if(productbeans.get(position).getGoodsNum()<=0){
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				}else{
					holder.qiangguangguang.setVisibility(View.GONE);	
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);		
				}
				
			}else{
				if (productbeans.get(position).getMarketPrice() <= 0) {
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
					
				} else {
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥" + productbeans.get(position).getMarketPrice());
				}
				
				holder.factPrice.setText("￥" + productbeans.get(position).getActPrice());
				
				
				String starttime = productbeans.get(position).getActStartDate();
				// Once MyApp.isHDstart returns true for the activity start date, a row is also
				// sold out when getActNowNum is 0 or less; before that only getGoodsNum counts.
				if(MyApp.isHDstart(starttime)){
					if(productbeans.get(position).getGoodsNum()<=0||productbeans.get(position).getActNowNum()<=0){
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					}else{
						holder.qiangguangguang.setVisibility(View.GONE);	
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);		
					}
				}else{
					if(productbeans.get(position).getGoodsNum()<=0){
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					}else{
						holder.qiangguangguang.setVisibility(View.GONE);	
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);		
					}
				}
				
			}
			
			// Image URL is ConsValues.PICURL followed by the product's icon path; myoptions
			// supplies the placeholder while loading or on failure.
			loader.displayImage(ConsValues.PICURL+ productbeans.get(position).getIcon(),
					holder.imageView, myoptions);
			// The listener is set on every bind with the final position, so a recycled cell opens
			// specs for the row it now shows; it needs MyApp.currentUser to be set.
			holder.imagViewFloat_gwc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(MyApp.currentUser==null){
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "请先登录");
					}else{
						//请求数据
						getGuige(productbeans.get(position));
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView title;
			TextView textviewMarket;//市场价
			ImageView imagViewFloat_gwc;
			ImageView imageView;
			TextView oldsss;
			TextView factPrice;//实价格
			ImageView qiangguangguang;
		}
		
	}
	
	private void getDatas(final int curPageNum, int rowOfPage ,
			int property , int order) {
		// The openId from preferences is sent as read, including "" for a user who is not logged
		// in.
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openidstr = mSharedPreferences.getString("openId", "");
		
			String URLpath = "store/menu.do";
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("action", "queryAllProductBytype");
			params.put("curPageNum", curPageNum);
			params.put("rowOfPage", rowOfPage);
			params.put("openId", openidstr);
			params.put("property", property);//0综合  、1销量  、2价格
			params.put("order", order);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,params,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					// Loading flag and refresh state are released before any parsing, so an empty
					// or unparsable response still frees the next pull-up.
					isloading = false;
					gridView.onRefreshComplete();
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "连接服务器失败");
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.v("data", jsonObject.toString());
						if (jsonObject.getInt("status") == 0) {
							//先设置再加
							JSONArray array = jsonObject.getJSONArray("list");
							
							// With pagesize 10, a page of 10 rows keeps canloading true; a page of
							// 7 sets it false and the next pull shows the no-more-data toast.
							if (array.length() < pagesize) {
								canloading = false;
							}else{
								canloading = true;
							}
							
							Gson gson = new Gson();
							for (int i = 0; i < array.length(); i++) {
								ProductBean bean = gson
										.fromJson(array.getJSONObject(i).toString(),
												ProductBean.class);
								// Rows that Gson turns into null are skipped instead of added.
								if (bean != null) {
										productbeans.add(bean);	
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							// Rolls back only when this response is for the page cpage still
							// points at and it is past page 1; e.g. a failed page 3 sets cpage
							// back to 2, so the next pull asks for page 3 again.
							if (curPageNum > 1 && cpage == curPageNum) cpage--;
							ToastUtil.show(ShopZProductLoadMoreListActivity.this, "访问失败");
						}
					}  catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "json解析异常");
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					isloading = false;
					// Same rollback as a non-zero status, so a network failure also leaves the
					// failed page to be re-requested.
					if (curPageNum > 1 && cpage == curPageNum) cpage--;
					gridView.onRefreshComplete();
					ToastUtil.show(ShopZProductLoadMoreListActivity.this, "访问失败，请稍后重试"); 
				}
			});
	}
	
	/**
	 * The cart count is queried only when an openId is stored; otherwise the badge keeps its
	 * current state.
	 */
	private void getGWCSum() {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openidstr = mSharedPreferences.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="+openidstr;
		if(!openidstr.equals("")){
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					MyApp.closeDialog();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "连接服务器失败");
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getInt("status") == 0) {
							String shuliang = jsonObject.getString("obj");
							// "null", "" or "0" hide the badge; any other value is shown, and a
							// count above 99, e.g. "120", is displayed as 99 with a toast.
							if(shuliang.equals("null")||shuliang.equals("")||shuliang.equals("0")){
								textViewSUM_GWC.setVisibility(View.GONE);
							}else{
								textViewSUM_GWC.setText(shuliang);
								textViewSUM_GWC.setVisibility(View.VISIBLE);
								//购物车数量超过99，显示为 99
								if(Integer.parseInt(shuliang) > 99){
									textViewSUM_GWC.setText("99");
									ToastUtil.show(ShopZProductLoadMoreListActivity.this, "购物车商品数量超过99个");
								}else{
									textViewSUM_GWC.setText(shuliang);
								}
							}
							
						}else{
							// Status 900 shows a login-problem toast; any other failing status
							// returns before closeDialog runs.
							if(jsonObject.getInt("status")==900){
								ToastUtil.show(ShopZProductLoadMoreListActivity.this, "用户信息异常，请重新登录！");
							}else{
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "json解析异常");
					}
					MyApp.closeDialog();
				}
			});
		}
	}
	private void initloadimg(Context context) {
		// One placeholder image serves loading, empty URI and failure; EXACTLY scaling and RGB_565
		// (2 bytes per pixel against 4 for ARGB_8888) keep grid bitmaps small, and downloaded
		// images go to the disk cache.
		myoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_rexiao)
		.showImageForEmptyUri(R.drawable.img_rexiao)
		.showImageOnFail(R.drawable.img_rexiao)
		.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice,String myicon) {
		// Needs specData filled by getGuige. An existing popup is dismissed and dropped first so
		// only one spec window is open at a time.
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing())
				GuigeWindow.dismiss();
			 GuigeWindow=null;
		}
		LayoutInflater inflater = LayoutInflater.from(ShopZProductLoadMoreListActivity.this);
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the close icon and the popup's outer layout dismiss the window.
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout)popView.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		wzimage =(ImageView)popView.findViewById(R.id.wzimage);
		loader.displayImage(
				ConsValues.PICURL + myicon,
				wzimage, myoptions);
		price = (TextView)popView.findViewById(R.id.price);
		price.setText("¥"+myprice);
		kucun = (TextView)popView.findViewById(R.id.kucun);
		
		tishi = (TextView)popView.findViewById(R.id.tishi);
		countt = (TextView)popView.findViewById(R.id.countt);
		zengjia = (LinearLayout)popView.findViewById(R.id.pop_add);
		jianshao = (LinearLayout)popView.findViewById(R.id.pop_reduce);
		shuliang =(EditText)popView.findViewById(R.id.pop_num);
		queding =(Button)popView.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds to the cart only when the picks narrow the variants to exactly one, passing
				// its activity id and code; an empty quantity is sent as 0, which addshop2222
				// rejects with a toast.
				if(myflag==0){
					if(newwb!=null){
						ArrayList<WuziBean> newwzList = getnewwzList();
						if(newwzList.size()==1){
					addshop2222(2, shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText().toString()), newwzList.get(0).getActivityId(), newwzList.get(0).getWzIncode());
						}else{
								Toast.makeText(ShopZProductLoadMoreListActivity.this,
										"请正确选择产品规格", Toast.LENGTH_SHORT).show();
							}
					}else{
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		zengjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field becomes 1. Otherwise, with exactly one variant, the quantity
				// rises by one while it is below the stock read back from the kucun label and
				// below getXgsl (0 means no limit); e.g. stock 5, limit 3 and quantity 3 shows the
				// limit toast, stock 2 and quantity 2 the out-of-stock toast.
				if(shuliang.getText().toString().equals("")){
					shuliang.setText("1");
				}else{
					if(newwb!=null){
						ArrayList<WuziBean> newwzList = getnewwzList();
						if(newwzList.size()==1){
							if(Integer.parseInt(shuliang.getText().toString())<Integer.parseInt(kucun.getText().toString().replace("库存", ""))){
								int myxgsl = getXgsl();
								if(myxgsl==0){
									shuliang.setText((Integer.parseInt(shuliang.getText().toString())+1)+"");
								}else{
									if(Integer.parseInt(shuliang.getText().toString())<myxgsl){
										shuliang.setText((Integer.parseInt(shuliang.getText().toString())+1)+"");
									}else{
										Toast.makeText(ShopZProductLoadMoreListActivity.this,
												"此商品限购"+myxgsl+"件", Toast.LENGTH_SHORT).show();
									}
								}
							}else{
								Toast.makeText(ShopZProductLoadMoreListActivity.this,
										"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ShopZProductLoadMoreListActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		jianshao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same single-variant requirement as the plus button; the quantity drops by one
				// but never below 1.
				if(shuliang.getText().toString().equals("")){
					shuliang.setText("1");
				}else{
					if(newwb!=null){
						ArrayList<WuziBean> newwzList = getnewwzList();
						if(newwzList.size()==1){
							if(Integer.parseInt(shuliang.getText().toString())>1){
						shuliang.setText((Integer.parseInt(shuliang.getText().toString())-1)+"");
							}else{
								Toast.makeText(ShopZProductLoadMoreListActivity.this,
										"至少购买一件商品", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ShopZProductLoadMoreListActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		shuliang.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//第一位是0不让写入 
				if(shuliang.getText().toString().startsWith("0")){
					shuliang.setText(shuliang.getText().toString().substring(1));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// With exactly one variant the stock and limit clamp is posted as message 0 to
				// quantityCheckHandler instead of running inside the watcher. With no pick yet,
				// any text other than "1" is reset to "1" with a toast.
				if(newwb!=null){
					ArrayList<WuziBean> newwzList = getnewwzList();
					if(newwzList.size()==1){
						Message msg = new Message();
						msg.what = 0;
					quantityCheckHandler.sendMessage(msg);
					}else{
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(!shuliang.getText().toString().equals("1")){
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					shuliang.setText("1");
					}
				}
			}
			
		});
		tishi.setText("请选择");
		// The first stock label sums getGoodsNum over all variants regardless of activity; after a
		// pick, reloadpopdatas switches to getkucun, which uses activity stock where set.
		ArrayList<WuziBean> mywzList = specData.getWzList();
		int kc = 0;
		for(int i = 0;i<mywzList.size();i++){
			kc = kc+Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存"+kc);
		
		LinearLayout guizeyout1 = (LinearLayout)popView.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView)popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout)popView.findViewById(R.id.guize1layout);
		LinearLayout guizeyout2 = (LinearLayout)popView.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView)popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout)popView.findViewById(R.id.guize2layout);
		LinearLayout guizeyout3 = (LinearLayout)popView.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView)popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout)popView.findViewById(R.id.guize3layout);
		LinearLayout guizeyout4 = (LinearLayout)popView.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView)popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout)popView.findViewById(R.id.guize4layout);
		LinearLayout guizeyout5 = (LinearLayout)popView.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView)popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout)popView.findViewById(R.id.guize5layout);
		ArrayList<GuigeBean> myggList = specData.getGgList();
		// Each group's name is appended to the prompt; only groups 0 to 4 get a visible row and
		// selection widget, so a sixth group would appear in the prompt alone.
		for(int i = 0;i<myggList.size();i++){
			tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
			if(i==0){
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				// Widget width is the screen width less 40 dp; the group index i is handed in and
				// comes back as who in the callback.
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						// Single choice per group: all other values are deselected and the tapped
						// one toggled, so a second tap on a selected value clears it. The listener
						// edits specData's own ModelBeans, so selections survive the rebuild that
						// getnewWZGGBean and reloadpopdatas then perform.
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige1 = specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige1 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if(i==1){
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige2 = specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige2 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if(i==2){
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige3 = specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige3 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if(i==3){
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige4 = specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige4 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			if(i==4){
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige5 = specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige5 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
			
		}
		
		// Full-screen popup with a transparent background; focusable lets the quantity field
		// receive keyboard input.
		GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
	}
	
	private void getGuige(final ProductBean sd){
		// The product code is appended to the query string; all five picks and specData are
		// cleared first so no state from the previous product leaks into the new popup.
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="+sd.getWzIncode();
		specData = null;
		guige1="";
		guige2="";
		guige3="";
		guige4="";
		guige5="";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler()  {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				if (response.equals("")) {
						ToastUtil.show(ShopZProductLoadMoreListActivity.this 	, "连接服务器失败");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.v("data", jsonObject.toString());
					if (jsonObject.getInt("status") == 0) {
						// A "list" value of the string "null" marks a product without specs, which
						// is added to the cart directly with count 1 instead of opening the popup.
						if(!jsonObject.getString("list").equals("null")){
						specData = new WZGGBean();
						specData.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
						specData.setMinPrice(jsonObject.getString("minPrice"));
						specData.setMaxPrice(jsonObject.getString("maxPrice"));
						Gson gson = new Gson();
						// Gson needs the TypeToken to keep the element type of the list, so the
						// variants come back as WuziBean objects.
						ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"), new TypeToken<List<WuziBean>>(){}.getType());
						specData.setWzList(wzlists);
						ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
						JSONArray ja = jsonObject.getJSONArray("list");
							for(int i = 0;i<ja.length();i++){
								GuigeBean gb = new GuigeBean();
								gb.setModelName(ja.getJSONObject(i).getString("modelName"));
								ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"), new TypeToken<List<ModelBean>>(){}.getType());
								gb.setModelList(mdlists);
								gglists.add(gb);
							}
						specData.setGgList(gglists);
						// Equal minimum and maximum show one price; otherwise the label reads e.g.
						// "9.9--12.5".
						if(specData.getMinPrice().equals(specData.getMaxPrice())){
							mynowprice = specData.getMinPrice();
						}else{
							mynowprice = specData.getMinPrice()+"--"+specData.getMaxPrice();
						}
						initGuigePopWindow(mynowprice,sd.getIcon());
						}else{
							//直接添加纯物资
							long activityID = sd.getActivityId();
							String type = sd.getOtherParam1();
							SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo",MODE_PRIVATE);
				    		String openid=mSharedPreferences.getString("openId", "");
				    		if(openid.equals("")){
								textViewSUM_GWC.setVisibility(View.GONE);
							}else{
								MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+MyApp.currentUser.getOpenID()+"&goodsId="+sd.getWzIncode()+"&type=2&count=1&activityId="+activityID+"&goodsType="+type,new AsyncHttpResponseHandler(){
									@Override
									public void onFailure(int arg0,
											Header[] arg1, byte[] arg2,
											Throwable arg3) {
										ToastUtil.show(ShopZProductLoadMoreListActivity.this, "网络错误，请稍后重试");
									}
									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] arg2) {
										String temp = new String(arg2);
										if(temp.equals("")){
											return;
										}
										try {
											JSONObject jsonObject = new JSONObject(temp);
											if(jsonObject.getInt("status") == 0){
												ToastUtil.show(ShopZProductLoadMoreListActivity.this, "添加成功");
												// The new cart count in obj.count drives the badge
												// with the same hide-or-cap-at-99 rule as getGWCSum.
												String temps = jsonObject.getJSONObject("obj").getString("count");
												if(temps.equals("null")||temps.equals("")||temps.equals("0")){
													textViewSUM_GWC.setVisibility(View.GONE);
												}else{
													textViewSUM_GWC.setText(temps);
													textViewSUM_GWC.setVisibility(View.VISIBLE);
													//购物车数量超过99，显示为 99
													if(Integer.parseInt(temps) > 99){
														textViewSUM_GWC.setText("99");
														ToastUtil.show(ShopZProductLoadMoreListActivity.this, "购物车商品数量超过99个");
													}else{
														textViewSUM_GWC.setText(temps);
													}
												}
											}else{
												// Any non-zero status shows the server's msg text as
												// the toast.
												ToastUtil.show(ShopZProductLoadMoreListActivity.this, jsonObject.getString("msg"));
											}
										} catch (JSONException e) {
											ToastUtil.show(ShopZProductLoadMoreListActivity.this, "json解析错误");
											e.printStackTrace();
										}
									}
								});
							}
						}
					} else {
						ToastUtil.show(ShopZProductLoadMoreListActivity.this, "访问失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(ShopZProductLoadMoreListActivity.this, "json解析异常");
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(ShopZProductLoadMoreListActivity.this, "访问失败，请稍后重试");
				
			}
		});
	}
	
	public WZGGBean getnewWZGGBean(){
		// Copies every group with each value's count set to how many currently matching variants
		// carry it, keeping its selection flag. Example: colours red and blue, sizes S and L;
		// picking red leaves the red variants, so S and L get counts among red items only.
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = specData.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for(int i = 0;i<ggList.size();i++){
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for(int j =0;j<modelList.size();j++){
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount(""+getmycount(modelList.get(j).getModelDesc(),newwzList));
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		// When only one group is picked, that group keeps specData's original value list, so its
		// other values stay on offer; in the example above blue remains selectable after red is
		// picked.
		if(gzcount==1){//变换的时候 只有一个有规格的时候 直接显示所有规格
			int whichgz = gettheonlygz();
			switch(whichgz){
			case 1:
				newggList.get(0).setModelList(specData.getGgList().get(0).getModelList());
				break;
			case 2:
				newggList.get(1).setModelList(specData.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(specData.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(specData.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(specData.getGgList().get(4).getModelList());
				break;
			default:
				break;
			}
		}
		newwb.setGgList(newggList);
		// Variants are passed through unfiltered; callers filter them again through getnewwzList.
		newwb.setWzList(specData.getWzList());
		return newwb;
	}
	/**
	 * Counts variants where the value matches any of the five description slots; e.g. a value "L"
	 * found in slot 2 of three variants gives 3.
	 */
	private int getmycount(String gzname,ArrayList<WuziBean> newwzList){
		int count = 0;
		for(int i = 0 ;i<newwzList.size();i++){
			if(		newwzList.get(i).getModelDes1().equals(gzname)||
					newwzList.get(i).getModelDes2().equals(gzname)||
					newwzList.get(i).getModelDes3().equals(gzname)||
					newwzList.get(i).getModelDes4().equals(gzname)||
					newwzList.get(i).getModelDes5().equals(gzname)
			){
				count = count+1;
			}
		}
		return count;
	}
	/**
	 * Number of groups with a pick, from 0 to 5.
	 */
	private int getguizecount(){
		int count = 0;
		if(!guige1.equals("")){
			count = count+1;
		}
		if(!guige2.equals("")){
			count = count+1;
		}
		if(!guige3.equals("")){
			count = count+1;
		}
		if(!guige4.equals("")){
			count = count+1;
		}
		if(!guige5.equals("")){
			count = count+1;
		}
		return count;
	}
	/**
	 * Returns the highest-numbered group with a pick, 1 to 5, or 0 when none; getnewWZGGBean uses
	 * it only when exactly one group is picked, so that is the single picked group.
	 */
	private int gettheonlygz(){
		int witch = 0;
		if(!guige1.equals("")){
			witch = 1;
		}
		if(!guige2.equals("")){
			witch = 2;
		}
		if(!guige3.equals("")){
			witch = 3;
		}
		if(!guige4.equals("")){
			witch = 4;
		}
		if(!guige5.equals("")){
			witch = 5;
		}
		return witch;
	}
	//校验购买数量不超过库存和限购数量
	Handler quantityCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	// Clamps the typed quantity: above the label's stock, e.g. 8 with stock 5, it
            	// becomes 5; otherwise above a nonzero limit, e.g. 4 with limit 3, it becomes 3.
            	// setText re-enters the watcher, which posts one more check that then passes.
            	if(!shuliang.getText().toString().equals("")){
            		if(Integer.parseInt(shuliang.getText().toString())>Integer.parseInt(kucun.getText().toString().replace("库存", ""))){
						Toast.makeText(ShopZProductLoadMoreListActivity.this,
								"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
					shuliang.setText(Integer.parseInt(kucun.getText().toString().replace("库存", ""))+"");
					}else{
						int myxgsl = getXgsl();
						if(myxgsl!=0){
							if(Integer.parseInt(shuliang.getText().toString())>myxgsl){
								
								Toast.makeText(ShopZProductLoadMoreListActivity.this,
										"此商品限购"+myxgsl+"件", Toast.LENGTH_SHORT).show();
								shuliang.setText(myxgsl+"");
							}
						}
					}
            	}
            }
            super.handleMessage(msg);
        }
	};
	/**
	 * Redraws each group's widget from the filtered counts and rebuilds the prompt, then refreshes
	 * price, stock, limit label and image from the variants matching the current picks.
	 */
	private void reloadpopdatas(WZGGBean wb){
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for(int i = 0;i<myggList.size();i++){
			if(i==0){
				// Group 0 restarts the prompt: the bare prompt plus its name when unpicked, the
				// bare prompt alone when picked; later groups append only unpicked names.
				if(guige1.equals("")){
					tishi.setText("请选择"+"    "+myggList.get(i).getModelName());
				}else{
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige1= specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige1 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// The old widget is removed before adding the new one, so each group row holds a
				// single widget.
				if(guize1layout.getChildCount()>0){
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);
			}
			
			if(i==1){
				if(guige2.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige2= specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige2 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize2layout.getChildCount()>0){
					guize2layout.removeAllViews();
				}
				guize2layout.addView(amw, lp);
			}
			
			if(i==2){
				if(guige3.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige3= specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige3 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize3layout.getChildCount()>0){
					guize3layout.removeAllViews();
				}
				guize3layout.addView(amw, lp);
			}
			
			
			if(i==3){
				if(guige4.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige4= specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige4 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize4layout.getChildCount()>0){
					guize4layout.removeAllViews();
				}
				guize4layout.addView(amw, lp);
			}
			
			
			if(i==4){
				if(guige5.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new  AttributeMyWidget(ShopZProductLoadMoreListActivity.this , (width-MyApp.dp2px(ShopZProductLoadMoreListActivity.this, 40)),i,new  AttributeMyWidget.Datachangelistener() {

					@Override
					public void ondatachange(int who , int ps){
						ArrayList<ModelBean> modelList = specData.getGgList().get(who).getModelList();
						for(int s = 0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						boolean isselected = specData.getGgList().get(who).getModelList().get(ps).isIsselected();
						specData.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
						if(specData.getGgList().get(who).getModelList().get(ps).isIsselected()==true){//为选中状态
							guige5= specData.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							guige5 = "";
						}
						newwb = getnewWZGGBean();
						reloadpopdatas(newwb);
					
					}
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize5layout.getChildCount()>0){
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}
	}
	// A bare prompt means every shown group has a pick, so it is replaced by the picked values
	// joined by four spaces, e.g. "red    L    ".
	if(tishi.getText().toString().equals("请选择")){
		String tishixx = "";
		if(!guige1.equals("")){
			tishixx = tishixx+guige1+"    ";
		}
		if(!guige2.equals("")){
			tishixx = tishixx+guige2+"    ";
		}
		if(!guige3.equals("")){
			tishixx = tishixx+guige3+"    ";
		}
		if(!guige4.equals("")){
			tishixx = tishixx+guige4+"    ";
		}
		if(!guige5.equals("")){
			tishixx = tishixx+guige5+"    ";
		}
		tishi.setText(tishixx);
	}
	
	String textprice = getprice();
	// An empty result, no matching variant or prices not above 0, leaves the price label as it
	// was.
	if(textprice.equals("")){
		
	}else{
		price.setText("¥"+textprice);
	}
	// Stock follows the matching variants, using activity stock where a variant belongs to an
	// activity.
	kucun.setText("库存"+getkucun());
	int xgsl = getXgsl();
	// A nonzero limit, found only when a single variant matches, is added to the quantity caption.
	if(xgsl!=0){
		countt.setText("购买数量(限购"+xgsl+"件)");
	}else{
		countt.setText("购买数量");
	}
	String icon = geticon();
	// The image changes to the first matching variant's icon only when it has one.
	if(!"".equals(icon)){
		loader.displayImage(
				ConsValues.PICURL + icon,
				wzimage, myoptions);
	}
	
	}
	/**
	 * Finds the highest price among matching variants, then the lowest; e.g. 12.5 and 9.9 give
	 * "9.9--12.5", one price gives "9.9". With no variants the maximum stays −1, and any maximum
	 * of 0 or less returns "".
	 */
	private String getprice(){
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		double thisbigprice = -1;
		for(int i = 0;i<newwzList.size();i++){
			if(getnowprice(newwzList.get(i))>thisbigprice){
				thisbigprice = getnowprice(newwzList.get(i));
			}
		}
		double thislittleprice = thisbigprice;
		if(thisbigprice>0){
			for(int i = 0;i<newwzList.size();i++){
				if(thislittleprice>getnowprice(newwzList.get(i))){
					thislittleprice = getnowprice(newwzList.get(i));
				}
			}
		}
		if(thisbigprice>0){
			if(!(thisbigprice==thislittleprice)){
				price = thislittleprice+"--"+thisbigprice;
			}else{
				price = thislittleprice+"";
			}
		}
		return price;
	}
	private double getnowprice(WuziBean wb){
		double result;
		// An activity id that is null, "" or "null" means the normal sale price applies; any other
		// value uses the activity price, parsed as a double.
		if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
			result = Double.parseDouble(wb.getSalePrice());
		}else{
			result = Double.parseDouble(wb.getActPrice());
		}
		return result;
	}
	private ArrayList<WuziBean> getnewwzList(){
		ArrayList<WuziBean> wzList = specData.getWzList();
		ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
		for(int i = 0 ;i<wzList.size();i++){
			// A variant is kept when each group is either unpicked or matches that variant's
			// description slot; with no picks every variant is kept.
			if(	(guige1.equals("")||wzList.get(i).getModelDes1().equals(guige1)) &&
				(guige2.equals("")||wzList.get(i).getModelDes2().equals(guige2)) &&	
				(guige3.equals("")||wzList.get(i).getModelDes3().equals(guige3)) &&	
				(guige4.equals("")||wzList.get(i).getModelDes4().equals(guige4)) &&	
				(guige5.equals("")||wzList.get(i).getModelDes5().equals(guige5))	
			){
				newwzList.add(wzList.get(i));
			}
		}
		return newwzList;
	}
	/**
	 * Sums stock over the matching variants; with no variants the result is 0.
	 */
	private int getkucun(){
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for(int i = 0;i<newwzList.size();i++){
			kc = kc+getnowkucun(newwzList.get(i));
		}
		return kc;
	}
	/**
	 * Uses goods stock for variants outside an activity and activity stock otherwise, by the same
	 * activity-id test as getnowprice.
	 */
	private int getnowkucun(WuziBean wb){
		int result;
		if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
			result = Integer.parseInt(wb.getGoodsNum());
		}else{
			result = Integer.parseInt(wb.getActNowNum());
		}
		return result;
	}
	private int getXgsl(){
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		// A limit is reported only when exactly one variant matches; otherwise 0, which callers
		// read as no limit.
		if(newwzList.size()==1){
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}
	private String getnowxgsl(WuziBean wb){
		String result;
		if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
			result = wb.getLimitNum();
		}else{
			result = wb.getActLimitNum();
		}
		// A missing limit, null, "" or "null", becomes "0" so the parseInt in getXgsl gets a
		// number.
		if(result==null||result.equals("")||result.equals("null")){
			result = "0";
		}
		return result;
	}
	private String geticon(){
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		// Takes the icon of the first matching variant; a null or "null" icon becomes "", which
		// reloadpopdatas treats as no new image.
		if(newwzList.size()>0){
			icourl = newwzList.get(0).getIcon();
		}
		if(icourl==null||icourl.equals("null")){
			icourl = "";
		}
		return icourl;
	}
	private boolean isallggselected(){
		boolean result = false;
		// True only when the first n groups all have a pick, n being the group count of newwb; for
		// 0 or more than 5 groups no case matches and the result stays false.
		int sb = newwb.getGgList().size();
		switch(sb){
		case 1:
			if(isggempty(guige1)){
				result = false;
			}else{
				result = true;
			}
		break;
		case 2:
			if(isggempty(guige1)||isggempty(guige2)){
				result = false;
			}else{
				result = true;
			}
		break;
		case 3:
			if(isggempty(guige1)||isggempty(guige2)||isggempty(guige3)){
				result = false;
			}else{
				result = true;
			}
		break;
		case 4:
			if(isggempty(guige1)||isggempty(guige2)||isggempty(guige3)||isggempty(guige4)){
				result = false;
			}else{
				result = true;
			}
		break;
		case 5:
			if(isggempty(guige1)||isggempty(guige2)||isggempty(guige3)||isggempty(guige4)||isggempty(guige5)){
				result = false;
			}else{
				result = true;
			}
		break;
		}
		return result;
	}
	private boolean isggempty(String gg){
		boolean result = false;
		// Blank means no pick; only "" counts, so a null value here would throw.
		if(gg.equals("")){
			 result = true;
		}
		return result;
	}
	
	
	public void addshop2222(final int type, int count,
			String activityid, String goodid) {
		// A null or "null" activity id is sent as an empty parameter.
		if(activityid==null || activityid.equals("null")){
			activityid="";
		}

		// For type 2 a count of 0 is refused before any request; a missing login then sends the
		// user to Login.
		if (type == 2 && count == 0) {
			Toast.makeText(ShopZProductLoadMoreListActivity.this,
					"添加数量不能低于1件", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"moguyunuserinfo", Context.MODE_PRIVATE);
			String openidstr = mSharedPreferences.getString("openId", "");
			if (openidstr.equals("")) {
				Toast.makeText(ShopZProductLoadMoreListActivity.this, "请先登录！",
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(ShopZProductLoadMoreListActivity.this, Login.class);
				startActivity(i);
			} else {
				String url = "";
				// The add request carries the openId, variant code, count and activity id, with
				// goodsType fixed at 1.
				if (type == 2) {
					 url = ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+ openidstr+ "&goodsId="
							+ goodid + "&type=" + type + "&count=" + count
							+"&activityId="+activityid+"&goodsType=1";
				}
				MyApp.asyncHttpClient.get(url,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Toast.makeText(ShopZProductLoadMoreListActivity.this,
										"添加失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String result = new String(arg2);
								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("status") == 0) {
										if (type == 2) {
											Toast.makeText(ShopZProductLoadMoreListActivity.this,
													"添加成功", Toast.LENGTH_SHORT).show();
											// The new cart count from obj.count drives the badge
											// with the hide-or-cap-at-99 rule.
											String temps = json.getJSONObject("obj").getString("count");
											if(temps.equals("null")||temps.equals("")||temps.equals("0")){
												textViewSUM_GWC.setVisibility(View.GONE);
											}else{
												textViewSUM_GWC.setText(temps);
												textViewSUM_GWC.setVisibility(View.VISIBLE);
												//购物车数量超过99，显示为 99
												if(Integer.parseInt(temps) > 99){
													textViewSUM_GWC.setText("99");
													ToastUtil.show(ShopZProductLoadMoreListActivity.this, "购物车商品数量超过99个");
												}else{
													textViewSUM_GWC.setText(temps);
												}
											}
											// A successful add closes the spec popup.
											if (GuigeWindow.isShowing()) {
												GuigeWindow.dismiss();
											}
										} 
									} else{
											// Status 900 closes this screen and opens Login; other
											// failing statuses show an add-failed toast.
											if(json.getInt("status")==900){
												finish();
												Intent i = new Intent();
												i.setClass(ShopZProductLoadMoreListActivity.this,Login.class);
												startActivity(i);
											}else{
												Toast.makeText(ShopZProductLoadMoreListActivity.this,
														"添加失败", Toast.LENGTH_SHORT).show();
											}
									}
								} catch (JSONException e) {
									// A response that is not valid JSON is only logged, with no
									// toast.
									e.printStackTrace();
								}
							}

						});
			}
		}
	}
}

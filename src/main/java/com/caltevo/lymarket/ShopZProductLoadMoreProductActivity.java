/*
 * Shows a paged grid of hot-selling products and lets the user add one to the cart, either
 * directly or through a spec-picker popup. Tapping one of the three sort tabs sets property and
 * order, slides the indicator and, after a 200 ms Timer, posts to handler, which clears
 * productbeans and calls getDatas. Pulling up at the end of the grid calls getDatas for the next
 * page, whose response appends to productbeans and refreshes GridAdapter. A cell's cart button
 * calls getGuige, which either adds a spec-less product at once or fills the static specBean and
 * opens the popup built by initGuigePopWindow. In the popup, each spec tap updates guige1 to
 * guige5, rebuilds newwb and redraws through reloadpopdatas, whose helpers filter specBean's items
 * by the chosen specs to show price, stock and purchase limit, and queding then calls addshop2222.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

/*
 * 热销商品列表页面
 */
public class ShopZProductLoadMoreProductActivity extends Activity implements OnClickListener {

	private TextView mComtext;
	private TextView mSale, kucun, textViewSUM_GWC;
	private TextView mPrice;
	private ImageView mImageViewPrice;
	private LinearLayout mLinearLayout, layoutTou;
	private ImageButton mLeftImageButton;
	private TextView mTextViewTitle;
	private ImageView gundongimg;
	private PullToRefreshGridView gridView;
	private GridAdapter adapter;
	/**
	 * Backing list for GridAdapter. getDatas appends each page's beans to it and handler clears it
	 * before a reload, so after a tab switch it holds pages 1..cpage of the current sort.
	 */
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();
	/**
	 * True while a paged request is in flight. It is set before the request and cleared in both
	 * getDatas callbacks, and onPullUpToRefresh ignores pulls while it is set, so only one page
	 * request at a time comes from pulling.
	 */
	private boolean isloading = false;
	/**
	 * False once a page comes back shorter than pagesize. onPullUpToRefresh then shows the "no
	 * more data" toast instead of requesting another page.
	 */
	private boolean canloading = true;
	/**
	 * Which tab the indicator last slid to: 1 for id_shop_z_text_com, 2 for sale, 3 for price.
	 * newdomove sets it, and the click handlers test it so they don't slide onto the tab the
	 * indicator already marks.
	 */
	private int mAnimationIndex = 1;
	/**
	 * Sort key sent as the "property" request parameter: 0 from the com tab, 1 from the sale tab,
	 * 2 from DoPricePX.
	 */
	private int property = 0;
	/**
	 * Only DoPricePX toggles this between 0 and 1. The com and sale tabs reset it to 0 through
	 * ResetPricePX or directly, and getDatas sends it as "order".
	 */
	private int order = 0;// 排序
	/**
	 * Page number getDatas asks for. Pull-up increments it, the tab clicks and DoPricePX set it
	 * back to 1, and a failed page request steps it back.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	private LinearLayout mywindows, jianshao, zengjia, guize1layout,
			guize2layout, guize3layout, guize4layout, guize5layout;
	private TextView tishi, price, countt;
	/**
	 * Static, so every instance of this activity shares it. onCreate and getGuige set it to null,
	 * and getGuige fills it from the spec response before the popup is built. All the popup
	 * helpers read it and assume it is non-null.
	 */
	private static WZGGBean specBean;
	private int width, height;
	private ImageLoader loader;
	private DisplayImageOptions myoptions;
	private ImageView wzimage, pricePX;
	private PopupWindow GuigeWindow;
	private Button queding;
	private EditText shuliang;
	private RelativeLayout layoutrightLay;
	/**
	 * Product type read from the "type" intent extra in initView, defaulting to 10, and sent
	 * unchanged with every list request.
	 */
	private int typeFlag = 0;
	/**
	 * Horizontal offset in pixels where the tab indicator currently rests. newdomove and domove
	 * use it as the start of the next slide.
	 */
	private float oldps = 0;
	private String incode = "";
	private String title = "";

	/**
	 * Receives the tab codes posted from onClick on the main thread: 2 from id_shop_z_text_com, 1
	 * from id_shop_z_text_sale and 3 from id_shop_z_text_price. Every code empties productbeans
	 * and loads page 1 again.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				productbeans.clear();
				break;
			case 2:
				productbeans.clear();
				break;
			case 3:
				productbeans.clear();
				break;
			}
			// Notifying before the request empties the grid at once instead of waiting for the
			// response.
			adapter.notifyDataSetChanged();
			isloading = true;
			// cpage is 1 here because each tab click reset it before scheduling the message that
			// leads to this call.
			getDatas(cpage, pagesize, typeFlag);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setListener, because setListener attaches listeners to views
		// found in initView. setListener must run before getDatas, because its response calls
		// adapter, which setListener creates.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rementuijian_shop_z_comm);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Centres the 30 dp indicator under the first of three equal tabs. For example, with width
		// 1080 and 30 dp = 90 px: 1080/6 − 90/2 = 180 − 45 = 135.
		oldps=width/6-MyApp.dp2px(this, 30)/2;
		order = 0;
		initView();
		// specBean is static, so a value left by an earlier instance is dropped here.
		specBean = null;
		setListener();
		// Literal page 1 and size 10 match the starting values of cpage and pagesize. typeFlag is
		// already set because initView ran first.
		getDatas(1, 10, typeFlag);
	}

	private void initView() {
		mywindows = (LinearLayout) findViewById(R.id.mywindows);
		loader = ImageLoader.getInstance();
		initloadimg(ShopZProductLoadMoreProductActivity.this);
		Intent i = getIntent();
		// 10 is used when the launching intent carries no "type" extra.
		typeFlag = i.getIntExtra("type", 10);
		gridView=(PullToRefreshGridView) findViewById(R.id.mygridview);
		layoutTou = (LinearLayout) findViewById(R.id.tou);
		layoutTou.setVisibility(View.GONE);
		textViewSUM_GWC = (TextView) this.findViewById(R.id.diandian);
		textViewSUM_GWC.setVisibility(View.GONE);
		layoutrightLay = (RelativeLayout) this.findViewById(R.id.btn_message);
		layoutrightLay.setVisibility(View.VISIBLE);
		
		pricePX = (ImageView) this.findViewById(R.id.id_shop_z_img_price);
		// Does the same sort toggle and indicator slide as the price tab in onClick, but posts no
		// handler message. DoPricePX still resets cpage and flips order, so the new order is sent
		// the next time getDatas runs.
		pricePX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoPricePX();
				setdefaultUI(mPrice);
				if (mAnimationIndex == 1) {
					newdomove(gundongimg, oldps, oldps + width / 3 * 2, 3);
				}
				if (mAnimationIndex == 2) {
					newdomove(gundongimg, oldps, oldps + width / 3, 3);
				}
			}
		});
		// order was just set to 0 in onCreate, so the jiangxu drawable is what shows on first
		// display.
		if(order==1)
		{
			pricePX.setImageResource(R.drawable.shengxu);
		}else {
			pricePX.setImageResource(R.drawable.jiangxu);
		}

		mLeftImageButton = (ImageButton) this.findViewById(R.id.topback);
		// Same view id as pricePX, so both fields refer to one ImageView.
		mImageViewPrice = (ImageView) this.findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout) this.findViewById(R.id.id_shop_z_lay_price);

		mComtext = (TextView) this.findViewById(R.id.id_shop_z_text_com);
		// The first tab starts highlighted in red to match the property and order values of 0 used
		// by the first load.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) this.findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) this.findViewById(R.id.id_shop_z_text_price);
		mTextViewTitle = (TextView) this.findViewById(R.id.toptitle);
		mTextViewTitle.setText("热销商品");
		gundongimg = (ImageView) this.findViewById(R.id.gundongimg);
		gundongimg.setVisibility(View.GONE);
		// oldps already equals width/6 − 15 dp in pixels, so from and to are the same. The
		// animation only pins the indicator at that offset, and domove stores it in oldps again.
		domove(gundongimg, oldps, width / 6-MyApp.dp2px(this, 30)/2);
	}

	/**
	 * Wires the tab clicks to onClick, the cart icon to a login check, and the grid to item clicks
	 * and pull-up paging. It also creates the adapter that getDatas later notifies.
	 */
	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		layoutrightLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty stored openId counts as logged out. Such a user is sent to Login
				// instead of the cart.
				SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				String openId = mSharedPreferences.getString("openId", "");
				if (openId.equals("")) {
					Toast.makeText(ShopZProductLoadMoreProductActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(ShopZProductLoadMoreProductActivity.this, Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(ShopZProductLoadMoreProductActivity.this, ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
		adapter=new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position. It indexes productbeans directly because getCount
				// returns that list's size.
				ProductBean pb=productbeans.get(arg2);
				Intent i=new Intent();
				Bundle b=new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode()+"");
				// The whole bean goes to ShopdetailActivity as a Serializable extra under the key
				// "bean".
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(ShopZProductLoadMoreProductActivity.this, ShopdetailActivity.class);
				startActivity(i);
			}
		});
		// Pauses image loading while the grid is scrolled and while it flings, then resumes it, so
		// rows don't decode images mid-scroll.
		gridView.setOnScrollListener(new PauseOnScrollListener(loader, true,true));
		// Only pulling up from the end is enabled, so onPullDownToRefresh below is never reached
		// and stays empty.
		gridView.setMode(Mode.PULL_FROM_END);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull during an in-flight request is ignored. The page in flight will call
				// onRefreshComplete when it finishes.
				if (!isloading) {
					if (canloading) {
						// 加载下一页
						cpage++;
						isloading = true;
						getDatas(cpage, pagesize, typeFlag);
					} else {
						// 已无更多数据
						gridView.onRefreshComplete();
						ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "没有更多数据了");
					}
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause and resume to the analytics agent so screen time is counted.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the cart badge on every resume, so a count changed in the cart or after
		// logging in shows on return.
		getGWCSum();
	}

	@Override
	public void onClick(View v) {
		// A daemon Timer per click delays the reload by 200 ms. Each task cancels its own timer
		// after firing, and clicks that schedule nothing cancel it in the default branch.
		final Timer timer = new Timer(true);
		switch (v.getId()) {
		case R.id.id_shop_z_text_com:
			// The com tab resets sorting to property 0 and order 0 and starts again from page 1
			// with size 10.
			property = 0;
			order = 0;
			cpage = 1;
			pagesize = 10;
			// Puts the price arrow back to jiangxu and order back to 0, so the next price tap
			// starts from order 1.
			ResetPricePX();
			setdefaultUI(mComtext);
			// Slides only from tab 2 or 3. When the indicator is already under tab 1, no animation
			// runs.
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps, width / 6-MyApp.dp2px(this, 30)/2, 1);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps, width / 6-MyApp.dp2px(this, 30)/2, 1);
			}
			TimerTask taskzh = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2;
					// The task runs on the Timer's background thread, so the reload goes through
					// handler, which was created on the main thread and touches the views there.
					handler.sendMessage(message);
					timer.cancel();
				}
			};
			// 200 ms matches the indicator animation, so the list is reloaded once the slide ends.
			timer.schedule(taskzh, 200);
			break;
		case R.id.id_shop_z_text_sale:
			// The sale tab sends property 1 with order 0 and restarts at page 1.
			property = 1;
			order = 0;
			cpage = 1;
			pagesize = 10;
			ResetPricePX();
			setdefaultUI(mSale);
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30)/2, 2);
			}
			if (mAnimationIndex == 3) {
				// From tab 3 (offset 855 in the 1080 px example), the slide goes to 1080/2 − 45 =
				// 495.
				newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30)/2, 2);
			}
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					timer.cancel();
				}
			};
			timer.schedule(task, 200);
			break;
		case R.id.id_shop_z_text_price:
			// Sets property to 2, resets paging and flips order, so tapping the price tab again
			// reverses the price sort.
			DoPricePX();// 执行价格处理
			setdefaultUI(mPrice);
			if (mAnimationIndex == 1) {
				// From tab 1 at 135, 135 + 1080/3*2 = 855, the same offset newdomove stores for
				// index 3 (1080 − 180 − 45).
				newdomove(gundongimg, oldps, oldps + width / 3 * 2, 3);
			}
			if (mAnimationIndex == 2) {
				// From tab 2 at 495, 495 + 360 = 855, so both starting points land under the third
				// tab.
				newdomove(gundongimg, oldps, oldps + width / 3, 3);
			}
			TimerTask taskjg = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
					timer.cancel();
				}
			};
			timer.schedule(taskjg, 200);
			break;
		case R.id.topback:
			// With no break after finish, the back button falls into default, which cancels the
			// timer this click created.
			this.finish();
		default:
			timer.cancel();
			break;
		}
	}

	/**
	 * Greys all three tab labels with #6e6969, then marks the chosen one red, so exactly one tab
	 * is highlighted.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * The TranslateAnimation offsets are relative to the view's laid-out position. setFillAfter
	 * keeps the indicator at "to" after 200 ms. oldps is then set from index rather than from
	 * "to", so tab 1, 2 and 3 map to 135, 495 and 855 in the 1080 px example.
	 */
	private void newdomove(View view, float from, float to, int index) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		if(index==1)
		{
			oldps=width/6-MyApp.dp2px(this, 30)/2;
		}
		if(index==2)
		{
			oldps=width/2-MyApp.dp2px(this, 30)/2;
		}
		if(index==3)
		{
			oldps=width-width/6-MyApp.dp2px(this, 30)/2;
		}
		mAnimationIndex = index;
	}

	/**
	 * Unlike newdomove, this stores "to" as given and leaves mAnimationIndex unchanged.
	 */
	private void domove(View view, float from, float to) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps=to;
	}
	private void DoPricePX() {
		// Any price tap sorts by price (property 2) from page 1 with size 10. The arrow drawable
		// follows order: shengxu for 1, jiangxu for 0.
		property = 2;
		cpage = 1;
		pagesize = 10;
		if (order == 1) {
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		} else {
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}

	private void ResetPricePX() {
		// Used by the com and sale tabs so leaving the price tab always drops the price direction
		// back to 0.
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}

	/**
	 * Requests one page of hot products and appends it to productbeans. pageNum is compared with
	 * cpage afterwards, so a failed pull can undo its own cpage++. property and order are read
	 * from the fields when the request is built, not passed in.
	 */
	private void getDatas(final int pageNum, int pageSize,final int Type) {
		// The openId is sent even when empty, so logged-out users still get a list.
		SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = mSharedPreferences.getString("openId", "");
		String URLpath = "store/menu.do";
		RequestParams params = new RequestParams();
		params.put("type", Type);
		params.put("action", "queryHotProduct");
		params.put("curPageNum", pageNum);
		params.put("rowOfPage", pageSize);
		params.put("property", property);
		params.put("order", order);
		params.put("openId", openId);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Both flags are reset before any parsing, so a malformed body still ends the pull
				// spinner and allows the next pull.
				isloading = false;
				gridView.onRefreshComplete();
				String response = new String(responseBody);
				// An empty body is reported as a failed connection, and the list is left as it
				// was.
				if (response.equals("")) {
					ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.v("data", jsonObject.toString());
						int status = jsonObject.getInt("status");
						if (status == 0) {
							JSONArray array = jsonObject.getJSONArray("list");
							// A short page ends paging. With pagesize 10, a page of 7 sets
							// canloading false. A last page of exactly 10 keeps it true, and the
							// next, empty, page turns it off.
							if (array.length() < pagesize) {
								canloading = false;
							} else {
								canloading = true;
							}
							Gson gson = new Gson();
							for (int i = 0; i < array.length(); i++) {
								// Gson can yield null for a JSON null entry. Such entries are
								// skipped so the adapter never binds a null bean.
								ProductBean bean = gson.fromJson(array.getJSONObject(i).toString(), ProductBean.class);
								if(bean!=null)
								{
									productbeans.add(bean);
								}
								}
							adapter.notifyDataSetChanged();
						} else {
							// A non-zero status on page 3 while cpage is still 3 rolls cpage back
							// to 2, so the next pull asks for page 3 again. The cpage == pageNum
							// check leaves cpage alone if a tab click has already reset it to 1.
							if (pageNum > 1 && cpage == pageNum) cpage--;
							ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "访问失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "json解析异常");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				gridView.onRefreshComplete();
				isloading = false;
				// Same rollback as a non-zero status. Page 1 is never rolled back, since cpage
				// cannot go below 1 this way.
				if (pageNum > 1 && cpage == pageNum) cpage--;
				ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "访问失败，请稍后重试");
			}
		});
	}

	/**
	 * 获取购物车数量
	 */
	private void getGWCSum() {
		// Reads the cart item count for the stored openId and shows it on the badge. No request is
		// made when openId is empty, so logged-out users keep the badge hidden from initView.
		SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = mSharedPreferences.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openId;
		if(!openId.equals("")){
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				if (response.equals("")) {
					ToastUtil.show(ShopZProductLoadMoreProductActivity.this,
							"连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							String shuliang = jsonObject.getString("obj");
							// The server's "obj" value is read as text. The strings null, empty
							// and 0 all hide the badge.
							if (shuliang.equals("null") || shuliang.equals("")
									|| shuliang.equals("0")) {
								textViewSUM_GWC.setVisibility(View.GONE);
							} else {
								textViewSUM_GWC.setText(shuliang);
								textViewSUM_GWC.setVisibility(View.VISIBLE);
								// For example, a count of 120 shows 99 with a toast. A non-numeric
								// count throws NumberFormatException here, which the JSONException
								// catch below does not handle.
								if (Integer.parseInt(shuliang) > 99) {
									// 如果数量超过99 则显示99，提示用户数量超限额
									textViewSUM_GWC.setText(99 + "");
									ToastUtil.show(
											ShopZProductLoadMoreProductActivity.this,
											"购物车商品数量超过99个");
								} else {
									textViewSUM_GWC.setText(shuliang);
								}
							}
						} else if (status == 900) {
							ToastUtil.show(ShopZProductLoadMoreProductActivity.this,
									"用户信息异常，请重新登录！");
						} else {
							// Any status other than 0 or 900 returns here, skipping the
							// closeDialog call after the try.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductLoadMoreProductActivity.this,
								"json解析异常");
					}
					// Reached after status 0, status 900 or a JSON error. An empty body skips it.
					MyApp.closeDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
			}
		});
	}
	}
	/**
	 * Binds productbeans to grid cells. Each cell shows name, market price, current price, image,
	 * a sold-out marker and a cart button whose click opens spec selection.
	 */
	class GridAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The grid shows exactly as many cells as productbeans holds, so positions passed to
			// getView and the item click index that list.
			return productbeans.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when no recycled view is given, and caches its child views in a
			// ViewHolder tag. Since cells are reused, every branch below sets both visibility
			// states and the texts, so nothing from the previous product remains.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShopZProductLoadMoreProductActivity.this).inflate(R.layout.lycs_iteam_zq, null);
				holder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(productbeans.get(position).getWzName());
		    // Adds strike-through to the paint's flags. Setting it on every bind does no harm.
		    holder.oldsss.getPaint().setFlags(holder.oldsss.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Rows with an activity id above 0 show actPrice and depend on the activity start
			// date. Once the activity has started, both goodsNum and actNowNum must be above 0 for
			// the cart button. Before it starts, only goodsNum counts.
			if (productbeans.get(position).getActivityId() > 0) {
				// 市场价设置
				if (productbeans.get(position).getMarketPrice() <= 0) {
					// A market price of 0 or less hides both the market label and the
					// struck-through price. The text is also cleared so a recycled cell keeps no
					// old number.
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥" + productbeans.get(position).getMarketPrice());
					
				}
				// 活动售价设置
				holder.factPrice.setText("￥"+ productbeans.get(position).getActPrice());
				// MyApp.isHDstart is given the activity's start date string and its answer picks
				// one of the two stock rules.
				String starttime = productbeans.get(position).getActStartDate();
				if (MyApp.isHDstart(starttime)) {// 如果活动已经开始
					// For example, goodsNum 5 with actNowNum 0 once the activity has started shows
					// the qiangguangguang marker and hides the cart button.
					if (productbeans.get(position)
							.getGoodsNum() > 0
							&& productbeans.get(position)
									.getActNowNum() > 0) {// 有货
						// 放购物车
						holder.qiangguangguang.setVisibility(View.GONE);
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
					} else {// 无货
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					}
				} else {// 如果活动还未开始
					// Before the start, actNowNum is not consulted, so goodsNum 5 with actNowNum 0
					// still shows the cart button.
					if (productbeans.get(position)
							.getGoodsNum() <= 0) {// 无货
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					} else {// 有货
						// 放购物车
						holder.qiangguangguang.setVisibility(View.GONE);
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
					}

				}
			} else {
				// Products with an activity id of 0 or less show salePrice instead of actPrice,
				// and only goodsNum decides stock.
				if (productbeans.get(position).getMarketPrice() <= 0) {
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥"+ productbeans.get(position).getMarketPrice());
				}
				holder.factPrice.setText("￥"
						+ productbeans.get(position).getSalePrice());
				if (productbeans.get(position).getGoodsNum() <= 0) {// 无货
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				} else {// 有货
					// 放购物车
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				}
			}
			// The icon path is appended to ConsValues.PICURL. myoptions supplies the img_rexiao
			// placeholder while loading, on an empty URI and on failure.
			loader.displayImage(ConsValues.PICURL+productbeans.get(position).getIcon(), holder.imageView,myoptions);
			// A new listener is set on every bind so the click uses this bind's position even when
			// the cell is recycled. Users without MyApp.currentUser get a toast instead of the
			// spec request.
			holder.imagViewFloat_gwc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 if (MyApp.currentUser==null) {
							ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "请先登录");
						}else {
							getGuige(productbeans.get(position));
						}
				}
			});
			return convertView;
		}

		/**
		 * Holds the looked-up child views of one cell so getView does not call findViewById on
		 * each bind.
		 */
		class ViewHolder {
	    	 
			TextView title;
			TextView factPrice;
			TextView oldsss;
			TextView textviewMarket;
			ImageView qiangguangguang, imageView,imagViewFloat_gwc;
	     };
	}

	private void initloadimg(Context context) {
		// Decodes in RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888, and caches
		// in memory and on disk. This suits a scrolling grid of many thumbnails.
		myoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao) // 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
				.showImageOnFail(R.drawable.img_rexiao) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
	}

	/**
	 * queding acts only while this is 0, and the shown code only gives it its initial 0.
	 */
	private int myflag = 0;

	/**
	 * 初始化规格window
	 */
	@SuppressLint("NewApi") private void initGuigePopWindow(String myprice,
			String myicon) {
		// Builds and shows the spec popup from specBean, so getGuige must fill specBean first. Any
		// earlier popup is dismissed and dropped before the new views are inflated. myprice is the
		// starting price text and myicon the product icon path.
		if (null != GuigeWindow) {
			// 隐藏窗口
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			GuigeWindow = null;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		// Both the close icon and the popwindows backdrop dismiss GuigeWindow, which by click time
		// is the window created at the end of this method.
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		// 初始化商品图标
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
		// Starts with the product's own icon. reloadpopdatas replaces it with the first matching
		// item's icon once specs are chosen.
		loader.displayImage(ConsValues.PICURL+myicon,wzimage,myoptions);

		// 初始化价格
		price = (TextView) popView.findViewById(R.id.price);
		price.setText("¥" + myprice);
		// 初始化库存
		kucun = (TextView) popView.findViewById(R.id.kucun);
		// 请选择
		tishi = (TextView) popView.findViewById(R.id.tishi);
		// 购买数量
		countt = (TextView) popView.findViewById(R.id.countt);
		// +按钮
		zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
		// -按钮
		jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
		// 购买数量
		shuliang = (EditText) popView.findViewById(R.id.pop_num);
		// 确定按钮
		queding = (Button) popView.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds to the cart only when the choices narrow to exactly one item.
				// An empty quantity field counts as 0.
				if (myflag == 0) {
					if (null != newwb) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {// 如果确定了商品
							// The activity id and goods code come from the single matching item,
							// not from the grid product, so each spec combination is added under
							// its own code.
							addshop2222(2,
									shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText()
											.toString()),
									newwzList.get(0).getActivityId(),
									newwzList.get(0).getWzIncode());
						} else {
							Toast.makeText(
									ShopZProductLoadMoreProductActivity.this,
									"请正确选择产品规格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								ShopZProductLoadMoreProductActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		// An empty field becomes 1. Otherwise the count rises by one only if a single item
		// matches, the count is below the stock shown in kucun and, when a limit is set, below
		// that limit.
		zengjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (null != newwb) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							// Stock is parsed back out of the kucun label by removing the 库存
							// prefix, so this check depends on that label's format set by
							// reloadpopdatas.
							if (Integer.parseInt(shuliang.getText().toString()) < Integer
									.parseInt(kucun.getText().toString()
											.replace("库存", ""))) {
								// A limit of 0 means no limit. For example, with stock 9 and limit
								// 2, a count of 2 gives the limit toast instead of 3.
								int myxgsl = getXgsl();
								if (myxgsl != 0) {
									if (Integer.parseInt(shuliang.getText()
											.toString()) < myxgsl) {
										shuliang.setText(Integer
												.parseInt(shuliang.getText()
														.toString()) + 1 + "");
									} else {
										Toast.makeText(
												ShopZProductLoadMoreProductActivity.this,
												"此商品限购" + myxgsl + "件",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									shuliang.setText(Integer.parseInt(shuliang
											.getText().toString()) + 1 + "");
								}
							} else {
								Toast.makeText(
										ShopZProductLoadMoreProductActivity.this,
										"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									ShopZProductLoadMoreProductActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								ShopZProductLoadMoreProductActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// An empty field becomes 1. Otherwise the count drops by one while it is above 1, so the
		// minimum is 1.
		jianshao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (null != newwb) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) > 1) {
								shuliang.setText(Integer.parseInt(shuliang
										.getText().toString()) - 1 + "");
							} else {
								Toast.makeText(
										ShopZProductLoadMoreProductActivity.this,
										"至少购买一件商品", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									ShopZProductLoadMoreProductActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								ShopZProductLoadMoreProductActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		shuliang.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// With exactly one matching item, quantityHandler clamps the typed count to stock
				// and limit. The clamp goes through a message rather than running here, so its
				// setText is not made from inside this callback.
				if (null != newwb) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						Message msg = new Message();
						msg.what = 0;
						quantityHandler.sendMessage(msg);
					} else {
						Toast.makeText(ShopZProductLoadMoreProductActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Before any spec is picked, only 1 is accepted. Any other text, an empty
					// field included, gives a toast and is reset to 1, which triggers this watcher
					// once more and then stops.
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(ShopZProductLoadMoreProductActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips one leading zero per change. setText re-enters the watcher, so "007"
				// becomes "07" and then "7", and a lone "0" becomes empty.
				if (shuliang.getText().toString().startsWith("0")) {
					shuliang.setText(shuliang.getText().toString()
							.substring(1));
				}
			}
		});
		// tishi starts as 请选择 and the loop below appends each group's name, for example 请选择    颜色
		// 尺码.
		tishi.setText("请选择");
		// 计算总库存
		ArrayList<WuziBean> mywzList = specBean.getWzList();
		// The first stock figure is the sum of goodsNum over all items. Activity stock (actNowNum)
		// is counted only later by getkucun.
		int stockCount = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			stockCount += Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + stockCount);
		// 第一个规格
		LinearLayout guizeyout1 = (LinearLayout) popView.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);
		// 第二个规格
		LinearLayout guizeyout2 = (LinearLayout) popView.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);
		// 第三个规格
		LinearLayout guizeyout3 = (LinearLayout) popView.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);
		// 第四个规格
		LinearLayout guizeyout4 = (LinearLayout) popView.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);
		// 第五个规格
		LinearLayout guizeyout5 = (LinearLayout) popView.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

		ArrayList<GuigeBean> myggList = specBean.getGgList();
		// Only the first five spec groups get a row and a selection widget. A sixth or later group
		// still adds its name to tishi but has no row.
		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Each widget is given the screen width minus 40 dp and its group index i, which
				// comes back as "who" in ondatachange.
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean.getGgList().get(who).getModelList();
								// Clears the other options of the tapped group in the shared
								// specBean, so at most one option per group stays selected.
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList().get(who).getModelList().get(ps).isIsselected();
								// Toggles the tapped option, so tapping a chosen option again
								// deselects it and clears guige1.
								specBean.getGgList().get(who).getModelList().get(ps).setIsselected(!isselected ? true : false);
								if (specBean.getGgList().get(who).getModelList().get(ps).isIsselected()) {
									guige1 = specBean.getGgList().get(who).getModelList().get(ps).getModelDesc();
								} else {
									guige1 = "";
								}
								// newwb is rebuilt from specBean and the new choices, then
								// reloadpopdatas redraws every group, price, stock and limit from
								// it.
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}

								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}

								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}

		// Full-screen size with a transparent background lets the popwindows backdrop take taps
		// outside the panel. setFocusable lets the quantity EditText receive input.
		GuigeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		// 设置动画
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		// Shown centred over mywindows, the activity's root layout, using the popwin_anim_style
		// animation.
		GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
	}

	private String mynowprice = "";

	/**
	 * specBean and all five choices are cleared before the request, so a previous product's
	 * choices cannot leak into this one.
	 */
	private void getGuige(final ProductBean sd) {
		// Fetches the spec groups and items for the product's wzIncode. A product with specs opens
		// the picker. A product without specs ("list" is the text null) is added to the cart
		// directly with count 1.
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="+ sd.getWzIncode();
		specBean = null;
		guige1 = "";
		guige2 = "";
		guige3 = "";
		guige4 = "";
		guige5 = "";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String response = new String(responseBody);
				if (response.equals("")) {
					ToastUtil.show(ShopZProductLoadMoreProductActivity.this,"连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.v("data", jsonObject.toString());
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// The "list" value is compared as text, so a JSON null reads as the
							// string null and means the product has no specs.
							if (!jsonObject.getString("list").equals("null")) {
								specBean = new WZGGBean();
								specBean.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
								specBean.setMinPrice(jsonObject.getString("minPrice"));
								specBean.setMaxPrice(jsonObject.getString("maxPrice"));
								Gson gson = new Gson();
								// wzCodeRelList holds one entry per concrete item. Each entry
								// carries its spec descriptions in modelDes1 to modelDes5, plus
								// price, stock and limit fields used by the popup helpers.
								ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"),new TypeToken<List<WuziBean>>() {}.getType());
								specBean.setWzList(wzlists);
								ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
								JSONArray ja = jsonObject.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									GuigeBean gb = new GuigeBean();
									gb.setModelName(ja.getJSONObject(i).getString("modelName"));
									ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"),
											new TypeToken<List<ModelBean>>() {}.getType());
									gb.setModelList(mdlists);
									gglists.add(gb);
								}
								specBean.setGgList(gglists);
								// Equal bounds show one price, for example 19.9. Different bounds
								// show a range such as 19.9--29.9.
								if (specBean.getMinPrice().equals(specBean.getMaxPrice())) {
									mynowprice = specBean.getMinPrice();
								} else {
									mynowprice = specBean.getMinPrice() + "--"
											+ specBean.getMaxPrice();
								}
								initGuigePopWindow(mynowprice, sd.getIcon());
							} else {
								// The spec-less add passes the grid product's activity id, and its
								// otherParam1 as goodsType.
								long activityID = sd.getActivityId();
								String type = sd.getOtherParam1();
								SharedPreferences mSharedPreferences = getSharedPreferences(
										"moguyunuserinfo", Context.MODE_PRIVATE);
								String openId = mSharedPreferences.getString("openId", "");
								// A stored openId is required to add. Without one, the badge is
								// just hidden and nothing is sent.
								if (openId.equals("")) {
									textViewSUM_GWC.setVisibility(View.GONE);
								} else {
									// The openId in this URL comes from MyApp.currentUser, while
									// the check above read SharedPreferences. Both are expected to
									// be set for a logged-in user.
									String URLpath2 = "store/goods.do?action=addFavouriteAndShoppingCart&openId="
											+ MyApp.currentUser.getOpenID()
											+ "&goodsId="
											+ sd.getWzIncode()
											+ "&type=2"
											+ "&count="
											+ "1"
											+ "&activityId="
											+ activityID
											+ "&goodsType="
											+ type;
									MyApp.asyncHttpClient.get(ConsValues.URL + URLpath2,new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											String temp = new String(responseBody);
											if (!temp.equals("")) {
												try {
													JSONObject jsonObject = new JSONObject(temp);
													int status = jsonObject.getInt("status");
													if (status == 0) {
														ToastUtil.show(ShopZProductLoadMoreProductActivity.this,"添加成功");
														// The new cart count comes back in obj.count and
														// goes through the same null/empty/0 hiding and 99
														// cap as getGWCSum.
														String temps = jsonObject.getJSONObject("obj").getString("count");
														if (temps.equals("null") || temps.equals("")|| temps.equals("0")) {
															textViewSUM_GWC.setVisibility(View.GONE);
														} else {
															textViewSUM_GWC.setText(temps);
															textViewSUM_GWC.setVisibility(View.VISIBLE);
															if (Integer.parseInt(temps) > 99) {
																// 如果数量超过99 则显示99，提示用户数量超限额
																textViewSUM_GWC.setText(99+ "");
																ToastUtil.show(
																				ShopZProductLoadMoreProductActivity.this,
																				"购物车商品数量超过99个");
															} else {
																textViewSUM_GWC.setText(temps);
															}
														}
													} else {
														ToastUtil.show(
																ShopZProductLoadMoreProductActivity.this,
																jsonObject.getString("msg"));
													}
												} catch (JSONException e) {
													ToastUtil.show(
															ShopZProductLoadMoreProductActivity.this,
															"json解析错误");
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											ToastUtil.show(
													ShopZProductLoadMoreProductActivity.this,
													"网络错误，请稍后重试");
										}
									});
								}
							}
						} else {
							ToastUtil.show(ShopZProductLoadMoreProductActivity.this,
									"访问失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductLoadMoreProductActivity.this,
								"json解析异常");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(ShopZProductLoadMoreProductActivity.this, "访问失败，请稍后重试");
			}
		});
	}

	private WZGGBean newwb;

	/**
	 * 根据已选规格生成新的规格数据
	 */
	public WZGGBean getnewWZGGBean() {
		// Makes a display copy of specBean's groups in which each option's count is how many items
		// still match the current choices. For example, with items A-S, A-M and B-S and only A
		// chosen, size S and M each count 1.
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = specBean.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++) {
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++) {
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				// getmycount counts matching items whose modelDes1 to modelDes5 equal this
				// description, so an option's count falls to 0 when no item fits the other
				// choices.
				mb.setCount((getmycount(modelList.get(j).getModelDesc(),
						newwzList)) + "");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		// When exactly one group has a choice, that group keeps specBean's original option list
		// instead of the filtered counts. Otherwise, with only A chosen, option B would count 0
		// and the user could not switch within that group.
		if (gzcount == 1) {
			int whichgz = gettheonlygz();
			switch (whichgz) {
			case 1:
				newggList.get(0).setModelList(
						specBean.getGgList().get(0).getModelList());
				break;
			case 2:
				newggList.get(1).setModelList(
						specBean.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(
						specBean.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(
						specBean.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(
						specBean.getGgList().get(4).getModelList());
				break;
			}

		}
		newwb.setGgList(newggList);
		// The item list is shared with specBean rather than filtered. The helpers filter it again
		// with getnewwzList whenever they need matching items.
		newwb.setWzList(specBean.getWzList());
		return newwb;
	}

	/**
	 * 将指定的字符在所有的wuzi中计数
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
		// A match in any of the five description fields counts, so the same text used in two
		// groups is counted for both.
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++) {
			if (newwzList.get(i).getModelDes1().equals(gzname)
					|| newwzList.get(i).getModelDes2().equals(gzname)
					|| newwzList.get(i).getModelDes3().equals(gzname)
					|| newwzList.get(i).getModelDes4().equals(gzname)
					|| newwzList.get(i).getModelDes5().equals(gzname)) {
				count++;
			}
		}
		return count;
	}

	// 已选的商品规格
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";

	/**
	 * Counts the groups with a choice, from 0 to 5. getnewWZGGBean checks whether it is exactly 1.
	 */
	private int getguizecount() {
		int count = 0;
		if (!guige1.equals("")) {
			count++;
		}
		if (!guige2.equals("")) {
			count++;
		}
		if (!guige3.equals("")) {
			count++;
		}
		if (!guige4.equals("")) {
			count++;
		}
		if (!guige5.equals("")) {
			count++;
		}
		return count;
	}

	/**
	 * Returns the highest group number (1 to 5) with a choice, or 0 if none. It is only consulted
	 * when getguizecount is 1, where it names the single chosen group.
	 */
	private int gettheonlygz() {
		int witch = 0;
		if (!guige1.equals("")) {
			witch = 1;
		}
		if (!guige2.equals("")) {
			witch = 2;
		}
		if (!guige3.equals("")) {
			witch = 3;
		}
		if (!guige4.equals("")) {
			witch = 4;
		}
		if (!guige5.equals("")) {
			witch = 5;
		}
		return witch;
	}

	/**
	 * Redraws the popup from spec: it replaces each group's widget, then sets tishi, price, stock,
	 * limit text and icon from the items matching the current choices. It is called from every
	 * ondatachange after newwb is rebuilt.
	 */
	private void reloadpopdatas(WZGGBean spec) {
		ArrayList<GuigeBean> myggList = spec.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			if (i == 0) {
				// tishi restarts here. It becomes 请选择 followed by the name of each group still
				// without a choice, or stays exactly 请选择 when every group up to the fifth has one.
				if (guige1.equals("")) {
					tishi.setText("请选择" + "    " + myggList.get(i).getModelName());
				} else {
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList().get(who).getModelList().get(ps).isIsselected();
								specBean.getGgList().get(who).getModelList().get(ps).setIsselected(!isselected ? true : false);
								if (specBean.getGgList().get(who).getModelList().get(ps).isIsselected()) {
									guige1 = specBean.getGgList().get(who).getModelList().get(ps).getModelDesc();
								} else {
									guige1 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// The old widget is removed first so each group row holds a single widget after
				// the redraw.
				if (guize1layout.getChildCount() > 0) {
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				if (guige2.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (guize2layout.getChildCount() > 0) {
					guize2layout.removeAllViews();
				}
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				if (guige3.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (guize3layout.getChildCount() > 0) {
					guize3layout.removeAllViews();
				}
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				if (guige4.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */
								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (guize4layout.getChildCount() > 0) {
					guize4layout.removeAllViews();
				}
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				if (guige5.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopZProductLoadMoreProductActivity.this, width
								- MyApp.dp2px(this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								/*
								 * 点击选择 who 为第几个规格 ps 为在第几个位置点击的
								 */

								// 设置其他的状态
								ArrayList<ModelBean> modelList = specBean
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}

								// 设置现在的点的
								boolean isselected = specBean.getGgList()
										.get(who).getModelList().get(ps)
										.isIsselected();
								specBean.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);
								if (specBean.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (guize5layout.getChildCount() > 0) {
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}
		}
		// Exactly 请选择 means every shown group has a choice. tishi then lists the chosen
		// descriptions, for example "A    S    ".
		if (tishi.getText().toString().equals("请选择")) {
			String tishixx = "";
			if (!guige1.equals("")) {
				tishixx += guige1 + "    ";
			}
			if (!guige2.equals("")) {
				tishixx += guige2 + "    ";
			}
			if (!guige3.equals("")) {
				tishixx += guige3 + "    ";
			}
			if (!guige4.equals("")) {
				tishixx += guige4 + "    ";
			}
			if (!guige5.equals("")) {
				tishixx += guige5 + "    ";
			}
			tishi.setText(tishixx);
		}
		String textprice = getprice();
		// An empty price (no matching item priced above 0) leaves the previous price text in
		// place.
		if (!textprice.equals("")) {
			price.setText("¥" + textprice);
		}
		// Stock is the sum over matching items. The + button and quantityHandler parse this label
		// back into a number.
		kucun.setText("库存" + getkucun());
		int xgsl = getXgsl();
		// The limit is non-zero only when a single item matches and that item has a limit, for
		// example 购买数量(限购2件).
		if (xgsl != 0) {
			countt.setText("购买数量" + "(限购" + xgsl + "件)");
		} else {
			countt.setText("购买数量");
		}
		String icon = geticon();
		// An empty icon, from no match or a null icon, keeps the image already shown.
		if (!"".equals(icon)) {
			loader.displayImage(ConsValues.PICURL+icon,wzimage,myoptions);
		}
	}

	/**
	 * 获取价格
	 */
	private String getprice() {
		// Returns "min--max" or a single price over the matching items, or "" when there are none.
		// For example, items priced 29.9, 19.9 and 29.9 give max 29.9 and min 19.9, so the result
		// is 19.9--29.9. Prices come from getnowprice, and values are printed as doubles, so 20
		// shows as 20.0.
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		double thisbigprice = -1;
		for (int i = 0; i < newwzList.size(); i++) {
			if (getnowprice(newwzList.get(i)) > thisbigprice) {
				thisbigprice = getnowprice(newwzList.get(i));
			}
		}
		double thislittleprice = thisbigprice;
		// With no matching items the maximum stays −1, so this is skipped and "" is returned.
		if (thisbigprice > 0) {
			for (int i = 0; i < newwzList.size(); i++) {
				if (thislittleprice > getnowprice(newwzList.get(i))) {
					thislittleprice = getnowprice(newwzList.get(i));
				}
			}
		}

		if (thisbigprice > 0) {
			if (thisbigprice != thislittleprice) {
				price = thislittleprice + "--" + thisbigprice;
			} else {
				price = thislittleprice + "";
			}
		}
		return price;
	}

	private double getnowprice(WuziBean item) {
		// An item with no activity id (null, empty or the text null) uses salePrice, and one with
		// an id uses actPrice. Either string must parse as a double.
		double result = 0.0d;
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = Double.parseDouble(item.getSalePrice());
		} else {
			result = Double.parseDouble(item.getActPrice());
		}
		return result;
	}

	private ArrayList<WuziBean> getnewwzList() {
		// Keeps the items that match every non-empty choice. With no choices made it returns every
		// item, and with a full set of choices normally just one.
		ArrayList<WuziBean> wzList = specBean.getWzList();
		ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
		for (int i = 0; i < wzList.size(); i++) {
			if ((guige1.equals("") || wzList.get(i).getModelDes1()
					.equals(guige1))
					&& (guige2.equals("") || wzList.get(i).getModelDes2()
							.equals(guige2))
					&& (guige3.equals("") || wzList.get(i).getModelDes3()
							.equals(guige3))
					&& (guige4.equals("") || wzList.get(i).getModelDes4()
							.equals(guige4))
					&& (guige5.equals("") || wzList.get(i).getModelDes5()
							.equals(guige5))) {
				newwzList.add(wzList.get(i));
			}
		}
		return newwzList;
	}

	/**
	 * 获取库存
	 */
	private int getkucun() {
		// Sums getnowkucun over the matching items, so it falls to one item's stock once the
		// choices narrow to one.
		int stockCount = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			stockCount += getnowkucun(newwzList.get(i));
		}
		return stockCount;
	}

	private int getnowkucun(WuziBean item) {
		// The same activity-id test as getnowprice chooses goodsNum or actNowNum, and the chosen
		// string must parse as an int.
		int result = 0;
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = Integer.parseInt(item.getGoodsNum());
		} else {
			result = Integer.parseInt(item.getActNowNum());
		}
		return result;
	}

	private int getXgsl() {
		// Returns 0, meaning no limit, unless exactly one item matches. In that case its limit is
		// parsed, so 2 allows at most 2.
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() == 1) {
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}

	private String getnowxgsl(WuziBean item) {
		// Picks limitNum or actLimitNum by the same activity-id test. A missing value (null, empty
		// or the text null) becomes "0" so getXgsl can parse it.
		String result = "";
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = item.getLimitNum();
		} else {
			result = item.getActLimitNum();
		}
		if(result==null||result.equals("")||result.equals("null"))
		{
			result="0";
		}
		return result;
	}

	/**
	 * 获取图标
	 */
	private String geticon() {
		// Uses the first matching item's icon, and returns "" when nothing matches or the icon is
		// null or the text null.
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() > 0) {
			icourl = newwzList.get(0).getIcon();
		}
		if (icourl == null || icourl.equals("null")) {
			icourl = "";
		}
		return icourl;
	}

	private boolean isallggselected() {
		// True only when each of the first N groups has a choice, where N is the group count of
		// newwb, from 1 to 5. Any other count leaves it false, and newwb must be non-null when
		// this is called.
		boolean result = false;
		int specCount =newwb.getGgList().size();
		switch (specCount) {
		case 1:
			if (isggempty(guige1)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 2:
			if (isggempty(guige1) || isggempty(guige2)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 3:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 4:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 5:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4) || isggempty(guige5)) {
				result = false;
			} else {
				result = true;
			}
			break;
		}
		return result;
	}

	private boolean isggempty(String gg) {
		return gg.equals("");
	}	
	// 校验购买数量不超过库存和限购数量
	Handler quantityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clamps the quantity to the stock in kucun, then to the limit. For example, with
			// stock 5, typing 8 gives a toast and sets 5. That setText re-runs the watcher and
			// this handler, which then finds 5 within bounds and stops.
			if (!shuliang.getText().toString().equals("")) {
				if (Integer.parseInt(shuliang.getText().toString()) > Integer.parseInt(kucun.getText().toString().replace("库存", ""))) {
					Toast.makeText(ShopZProductLoadMoreProductActivity.this, "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
					shuliang.setText(Integer.parseInt(kucun.getText().toString().replace("库存", "")) + "");
				} else {
					int myxgsl = getXgsl();
					if (myxgsl != 0) {
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(ShopZProductLoadMoreProductActivity.this, "此商品限购" + myxgsl + "件",
									Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl + "");
						}
					}
				}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * 加入购物车
	 * 
	 * @param type
	 *            2：加入购物车
	 * @param count
	 *            数量
	 * @param activityid
	 *            活动ID
	 * @param goodid
	 *            商品ID
	 */
	public void addshop2222(int type, int count, String activityid, String goodid) {
		// Adds count units of goodid to the cart. Type 2 is the only type that builds a URL or
		// handles the response, and goodsType is always 1 here. A null or "null" activity id is
		// sent as empty.
		if (activityid == null || activityid.equals("null")) {
			activityid = "";
		}
		// An empty quantity reaches here as 0 and is refused before any request.
		if (type == 2 && count == 0) {
			Toast.makeText(this, "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences sharePreferenceGet = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			final String openId = sharePreferenceGet.getString("openId", "");
			// Without a stored openId the user is sent to Login, and nothing is added.
			if (openId.equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(this, Login.class);
				startActivity(i);
			} else {
				String url = "";
				if (type == 2) {
					url = ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openId + "&goodsId=" + goodid + "&type=" + type
							+ "&count=" + count + "&activityId=" + activityid
							+ "&goodsType=1";
				}
				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ShopZProductLoadMoreProductActivity.this,
								"添加失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								if (type == 2) {
									Toast.makeText(ShopZProductLoadMoreProductActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
									String temps = json.getJSONObject("obj").getString("count");
									// Updates the badge from obj.count with the same hiding rules
									// and 99 cap as getGWCSum, then closes the spec popup after a
									// successful add.
									if (temps.equals("null") || temps.equals("")|| temps.equals("0")) {
										textViewSUM_GWC.setVisibility(View.GONE);
									} else {
										textViewSUM_GWC.setText(temps);
										textViewSUM_GWC.setVisibility(View.VISIBLE);
										if (Integer.parseInt(temps) > 99) {
											textViewSUM_GWC.setText(99 + "");
											ToastUtil.show(ShopZProductLoadMoreProductActivity.this,"购物车商品数量超过99个");
										} else {
											textViewSUM_GWC.setText(temps);
										}
									}
									if (GuigeWindow.isShowing()) {
										GuigeWindow.dismiss();
									}
								}
							} else if (json.getInt("status") == 900) {
								// Status 900 closes this screen and opens Login, unlike getGWCSum,
								// which only shows a toast for the same status.
								finish();
								Intent i = new Intent();
								i.setClass(ShopZProductLoadMoreProductActivity.this,
										Login.class);
								startActivity(i);
							} else {
								Toast.makeText(ShopZProductLoadMoreProductActivity.this,
										"添加失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed response is only logged, so the popup stays open with no
							// toast.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
}

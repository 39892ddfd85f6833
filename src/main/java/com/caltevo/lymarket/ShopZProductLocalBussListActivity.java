/*
 * Shows one store's products in a paged pull-up grid with three sort tabs, and lets a logged-in
 * user add items to the cart, directly or through a spec-selection popup. onCreate reads the title
 * and companyId extras, builds the views and listeners, then getDatas loads page 1 into
 * productbeans, which GridAdapter renders. A tab click resets the paging fields, slides the
 * indicator with newdomove, and 200 ms later posts to handler, which clears the list and fetches
 * again; a pull-up raises cpage and appends the next page. Tapping an item's cart icon calls
 * getGuige. If the server returns no spec list, it adds the item at once. Otherwise it fills the
 * static wb and opens the popup, where each option tap rewrites one of guige1..guige5, rebuilds
 * newwb with getnewWZGGBean and redraws through reloadpopdatas until the confirm button calls
 * addshop2222.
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
 * Handles clicks for the back button and the three tab labels itself; the price icon, cart button,
 * grid items and popup controls have their own anonymous listeners.
 */
public class ShopZProductLocalBussListActivity extends Activity implements OnClickListener {

	// title
	private ImageButton mLeftImageButton;
	private TextView mTextViewTitle;
	private ImageView mImageViewPrice;
	/**
	 * Cart-count badge, hidden in initView and updated by getGWCSum and by both add-to-cart
	 * callbacks; it shows at most "99".
	 */
	private TextView textViewSUM_GWC;

	private LinearLayout mLinearLayout;

	/**
	 * Tab labels for property 0, 1 and 2; setdefaultUI paints the active one red and the other two
	 * grey.
	 */
	private TextView mComtext, mSale, mPrice;// 综合，价格
	// gridview
	private PullToRefreshGridView gridView;
	/**
	 * Backing list for GridAdapter; getDatas only appends to it, so every caller that wants a
	 * fresh first page clears it before the request.
	 */
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();
	private GridAdapter adapter = new GridAdapter();
	/**
	 * True while a pull-up page request is in flight, so a second pull is ignored; both getDatas
	 * callbacks set it back to false.
	 */
	private boolean isloading = false;
	/**
	 * Set by getDatas from the size of the last page: a short page (for example 7 rows when
	 * pagesize is 10) turns it off, and the next pull-up only shows a toast.
	 */
	private boolean canloading = true;
	/**
	 * Which tab the indicator rests under (1, 2 or 3); the tab handlers use it to skip the
	 * animation when the indicator is already in place.
	 */
	private int mAnimationIndex = 1;
	/**
	 * Sort key sent to the server as "property"; the tabs set it to 0, 1 or 2.
	 */
	private int property = 0;
	/**
	 * One-based page number; the tabs reset it to 1, pull-up increments it, and getDatas rolls it
	 * back when a later page fails.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	/**
	 * Screen size in pixels, read once in onCreate; width positions the indicator and sizes the
	 * spec widgets in the popup.
	 */
	private int width, height;

	/**
	 * X offset where the indicator currently sits, used as the start of the next slide; e.g. width
	 * 1080 and dp2px(30) of 90 give 1080/6 - 45 = 135.
	 */
	private float oldps = 0;
	private String title = "";
	/**
	 * Price sort direction sent as "order"; DoPricePX flips it between 0 and 1 and swaps the price
	 * icon to match, and every other tab resets it to 0.
	 */
	private int order = 0;
	private ImageView gundongimg;
	private RelativeLayout layoutrightLay;
	private ImageView pricePX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rementuijian_shop_z_comm);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		// Places the indicator under the first third of the screen: the centre of that third,
		// width/6, minus half of 30 dp.
		oldps = width / 6 - MyApp.dp2px(this, 30) / 2;
		title = getIntent().getStringExtra("title");
		companyId = getIntent().getStringExtra("companyId");
		// wb is static and survives across instances of this activity, so it is cleared here so a
		// spec list from an earlier screen is not reused.
		order = 0;
		wb = null;
		initView();
		setListener();
		// First load: page 1, 10 rows, property 0, order 0.
		getDatas(cpage, pagesize, property,order);
	}

	private void initView() {
		// mywindows is the anchor view the spec popup is shown against in initGuigePopWindow.
		mywindows=(LinearLayout) findViewById(R.id.mywindows);
		// loader must be set before setListener runs, because the grid's PauseOnScrollListener is
		// built from it.
		loader = ImageLoader.getInstance();
		initloadimg(this);
		gridView = (PullToRefreshGridView) findViewById(R.id.mygridview);
		textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
		textViewSUM_GWC.setVisibility(View.GONE);
		layoutrightLay = (RelativeLayout) findViewById(R.id.btn_message);
		layoutrightLay.setVisibility(View.VISIBLE);
		pricePX=(ImageView) findViewById(R.id.id_shop_z_img_price);
		pricePX.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				DoPricePX();
				// The price icon clears the list and requests right away with the new order,
				// without the delay that the tab clicks go through.
				productbeans.clear();
				getDatas(cpage, pagesize, property,order);
				setdefaultUI(mPrice);
				// From tab 1 at 135 (width 1080) the target is 135 + 720 = 855, and from tab 2 at
				// 495 it is 495 + 360 = 855, both the third tab's rest position; if the indicator
				// is already on tab 3 it is left where it is.
				if (mAnimationIndex == 1) {
					newdomove(gundongimg, oldps, oldps + width /3 * 2,3);
				}
				if (mAnimationIndex == 2) {
					newdomove(gundongimg, oldps, oldps + width / 3,3);
				}
			}
		});
		// onCreate has already set order to 0, so on first build this always takes the else
		// branch.
		if(order==1){
			pricePX.setImageResource(R.drawable.shengxu);
		}else{
			pricePX.setImageResource(R.drawable.jiangxu);
		}
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
		mTextViewTitle = (TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView) findViewById(R.id.gundongimg);
		// from and to are the same value here, so the animation only pins the indicator at the
		// first tab through fillAfter and records that spot in oldps.
		domove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2);
	}

	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		layoutrightLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// An empty stored openId is treated as not logged in: the login screen opens
				// instead of the cart.
				SharedPreferences mSharedPreferences = getSharedPreferences(
						"moguyunuserinfo", MODE_PRIVATE);
				String openID = mSharedPreferences.getString("openId", "");// openID
				if (openID.equals("")) {
					Toast.makeText(ShopZProductLocalBussListActivity.this,
							"请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(ShopZProductLocalBussListActivity.this,
							Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(
							ShopZProductLocalBussListActivity.this,
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The grid position indexes productbeans directly, so the list and the adapter
				// must stay in step.
				ProductBean pb = productbeans.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				 pb.setActivityId( pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode() + "");
				// The whole product is passed to the detail screen as a Serializable extra under
				// the key "bean".
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(ShopZProductLocalBussListActivity.this,
						ShopdetailActivity.class);
				startActivity(i);
			}
		});
		// Image loading is paused while the grid is scrolled or flung, so fast scrolling does not
		// start loads for cells that are moving past.
		gridView.setOnScrollListener(new PauseOnScrollListener(loader, true,
				true));
		// Only pulling from the end is enabled, so the pull-up callback below is what drives
		// paging and the pull-down one is left empty.
		gridView.setMode(Mode.PULL_FROM_END);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull during an active load does nothing here; the pending request's callback
				// calls onRefreshComplete.
				if (!isloading) {
					if (canloading) {
						// The page number is raised before the request; if it fails, getDatas
						// lowers it again so the same page is asked for on the next pull.
						cpage = cpage + 1;
						isloading = true;
						getDatas(cpage, pagesize, property,order);
					} else {
						gridView.onRefreshComplete();
						ToastUtil.show(ShopZProductLocalBussListActivity.this,
								"没有更多数据了");
					}
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent is paused and resumed in step with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The cart badge is refreshed on every resume, which picks up changes made on the cart or
		// detail screens.
		getGWCSum();
	}

	/**
	 * The handler is created on the main thread and runs there, so TimerTasks, which run on the
	 * Timer's own thread, post here before touching views. The three message codes come from the
	 * sale, default and price tabs and are all handled the same way.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing here rather than in onClick keeps the old items on screen while the
				// indicator slides.
				productbeans.clear();
				getDatas(cpage, pagesize, property,order);
				break;
			case 2:
				productbeans.clear();
				getDatas(cpage, pagesize, property,order);
				break;
			case 3:
				productbeans.clear();
				getDatas(cpage, pagesize, property,order);
				break;

			default:
				break;
			}
		}
	};

	public void onClick(View v) {// 0 综合 1 销量 2 价格
		// A new daemon Timer is made on every click; the back branch cancels it at once, and each
		// scheduled task cancels it after posting its message.
		final Timer timer = new Timer(true);
		switch (v.getId()) {
		case R.id.topback:
			timer.cancel();
			finish();
			break;
		case R.id.id_shop_z_text_com:
			// The default tab resets sort key, price direction and paging, so a later pull-up
			// starts counting from page 1 again.
			property = 0;
			order=0;
			cpage = 1;
			pagesize = 10;
			// Leaving the price tab puts the price icon back to its order-0 image.
			ResetPricePX();
			setdefaultUI(mComtext);
			// Slides to tab 1 only from tab 2 or 3; index 1 makes newdomove store 135 for width
			// 1080.
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30)
						/ 2,1);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30)
						/ 2,1);
			}
			TimerTask taskzh = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					timer.cancel();
				}
			};
			// The 200 ms delay equals the animation duration, so the reload starts as the slide
			// ends.
			timer.schedule(taskzh, 200);
			break;
		case R.id.id_shop_z_text_sale:
			property = 1;
			order=0;
			cpage = 1;
			pagesize = 10;
			ResetPricePX();
			setdefaultUI(mSale);
			// Slides to the middle tab; with width 1080 and dp2px(30) of 90 the target is 540 - 45
			// = 495.
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30)
						/ 2,2);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30)
						/ 2,2);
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
			// Each click on the price label flips the direction: from order 0 the first click
			// gives order 1, a second click gives order 0.
			DoPricePX();
			setdefaultUI(mPrice);
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps, oldps + width / 3 * 2,3);
			}
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps, oldps + width / 3,3);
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
		default:
			break;
		}
	}

	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * Slides the indicator from oldps to the new tab over 200 ms and keeps it there with
	 * fillAfter. It records the tab's rest position and index so the next move starts from there.
	 * For index 3 the stored start is width - width/6 minus half the indicator, e.g. 855 for width 1080.
	 */
	private void newdomove(View view, float from, float to,int index) {
		// TranslateAnimation deltas are offsets from the view's laid-out position, and fillAfter
		// leaves the view drawn at the end offset, so the next slide must start from the offset
		// stored in oldps to avoid a jump.
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		// The stored start is worked out from the index rather than taken from to, so each tab
		// always has one fixed rest position.
		if(index==1){
			oldps = width / 6 - MyApp.dp2px(this, 30)/2;
		}
		if(index==2){
			oldps = width / 2 - MyApp.dp2px(this, 30)/2;
		}
		if(index==3){
			oldps = width - width / 6 - MyApp.dp2px(this, 30)/2;
		}
		
		mAnimationIndex = index;
	}

	/**
	 * Used once at startup; unlike newdomove it stores to directly and leaves mAnimationIndex
	 * alone.
	 */
	private void domove(View view, float from, float to) {

		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps = to;

	}

	/**
	 * Switches to price sort and restarts paging; it does not clear productbeans, which its
	 * callers do, at once for the icon and via the handler for the label.
	 */
	private void DoPricePX() {
		property = 2;
		cpage = 1;
		pagesize = 10;
		if(order==1){
			order=0;
			pricePX.setImageResource(R.drawable.jiangxu);
		}else{
			order=1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
		
	}

	/**
	 * Called by the default and sale tabs so the price icon matches order 0.
	 */
	private void ResetPricePX() {
		order=0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}

	/**
	 * Store id read from the intent in onCreate and sent with every list query.
	 */
	private String companyId;

	/**
	 * Issues one GET to store/activity.do and appends the rows to productbeans. page and rows go
	 * out as sent, but the end-of-data test compares against the field pagesize; every caller
	 * passes pagesize, so the two agree.
	 */
	private void getDatas(final int page, int rows, int property, int order) {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", MODE_PRIVATE);
		// An empty openId is still sent when no user is stored.
		String openid = mSharedPreferences.getString("openId", ""); // openID
		String URLpath = "store/activity.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryStoreProduct");
		params.put("curPageNum", page);
		params.put("rowOfPage", rows);
		params.put("openId", openid);
		params.put("property", property);
		params.put("order", order);
		params.put("companyId", companyId);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						// The paging lock and the refresh indicator are reset before the body is
						// checked, so an empty or bad body still lets the user pull again.
						isloading = false;
						gridView.onRefreshComplete();
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(ShopZProductLocalBussListActivity.this,
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								// Only status 0 counts as success; each element of "list" is
								// converted to a ProductBean with Gson.
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");// product
									// With pagesize 10, a full page of 10 keeps paging on and a
									// page of 4 turns it off; an exact multiple, e.g. 20 items,
									// leaves it on until a later empty page arrives.
									if (array.length() < pagesize) {
										canloading = false;
									} else {
										canloading = true;
									}
									Gson gson = new Gson();

									for (int i = 0; i < array.length(); i++) {
										ProductBean bean = gson.fromJson(array
												.get(i).toString(),
												ProductBean.class);
										productbeans.add(bean);
									}
									adapter.notifyDataSetChanged();
								} else {
									// Example: a pull raised cpage to 3 and page 3 failed, so
									// cpage goes back to 2. The cpage == page test skips the
									// rollback when a tab click has reset cpage to 1 in the
									// meantime.
									if (page > 1 && cpage == page) cpage--;
									ToastUtil.show(ShopZProductLocalBussListActivity.this, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopZProductLocalBussListActivity.this, "json解析异常");
								
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						gridView.onRefreshComplete();
						isloading = false;
						// Same rollback as in the non-zero status branch above.
						if (page > 1 && cpage == page) cpage--;
						ToastUtil.show(ShopZProductLocalBussListActivity.this,
								"访问失败，请稍后重试");

					}
				});

	}

	/**
	 * Reads productbeans directly; getCount follows its size, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	class GridAdapter extends BaseAdapter {
		public int getCount() {
			return productbeans.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder;
			// Views are inflated only for new cells; recycled cells reuse the ViewHolder stored in
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(ShopZProductLocalBussListActivity.this).inflate(
								R.layout.lycs_iteam_zq, null);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(productbeans.get(position).getWzName());
			// The strike-through is set on every bind, so recycled cells keep it too.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Items with activityId of 0 or less use sale price. The struck-through price is the
		// market price when above zero, else the sale price; e.g. market 0 and sale 25 show ￥25 on
		// both lines.
		if (productbeans.get(position).getActivityId()<=0) {//非活动商品
			if(productbeans.get(position).getMarketPrice()<=0){
			holder.oldsss.setText("￥"
					+ productbeans.get(position).getSalePrice());
			}else{
				holder.oldsss.setText("￥"
						+ productbeans.get(position).getMarketPrice());
			}
			holder.factPrice.setText("￥"
					+  productbeans.get(position).getSalePrice());

			String starttime=productbeans.get(position).getActStartDate();
	        // When MyApp.isHDstart returns true for actStartDate, the add icon shows only if both
	        // goodsNum and actNowNum are above zero; otherwise goodsNum alone decides. Where the
	        // icon is hidden, the qiangguangguang image shows instead.
	        if (MyApp.isHDstart(starttime)) {//活动是否开始
	        	if(productbeans.get(position).getGoodsNum()>0&&productbeans.get(position).getActNowNum()>0){
	        		holder.qiangguangguang.setVisibility(View.GONE);
				holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
		    	}else{
		    		holder.qiangguangguang.setVisibility(View.VISIBLE);
		    		holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
		    	}
	        }else{//活动没开始
				if (productbeans.get(position).getGoodsNum()<=0) {
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				} else {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				}
	        }
		} else {//活动商品
			if(productbeans.get(position).getMarketPrice()<=0){
				holder.oldsss.setText("￥"
						+ productbeans.get(position).getSalePrice());
				}else{
					holder.oldsss.setText("￥"
							+ productbeans.get(position).getMarketPrice());
				}
			// Activity items show actPrice as the paid price, and availability depends on goodsNum
			// alone.
			holder.factPrice.setText("￥"
					+ productbeans.get(position).getActPrice());
			
	        	if(productbeans.get(position).getGoodsNum()<=0){
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				} else {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				}
			}
		

			// The image URL is ConsValues.PICURL joined with the item's icon path, loaded with the
			// shared myoptions.
			loader.displayImage(ConsValues.PICURL
					+ productbeans.get(position).getIcon(), holder.imageView,
					myoptions);// 初始化图片
			// The listener is replaced on every bind so a recycled cell acts on the item now at
			// its position; it needs MyApp.currentUser to be set before getGuige runs.
			holder.imagViewFloat_gwc.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (MyApp.currentUser != null) {
						 getGuige(productbeans.get(position));
					} else {
						ToastUtil.show(ShopZProductLocalBussListActivity.this, "请先登录");
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imagViewFloat_gwc;
			TextView title;
			TextView oldsss;
			ImageView imageView;
			TextView factPrice;
			ImageView qiangguangguang;
		}
	}

	// 购物车商品数量
	private void getGWCSum() {

		// No request is made without a stored openId, so the badge keeps its last state.
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", ""); // openID
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		if (!openid.equals("")) {

			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							String response = new String(res);
							if (response.equals("")) {
								ToastUtil.show(ShopZProductLocalBussListActivity.this,
										"连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										String shuliang = jsonObject
												.getString("obj");
										// "obj" is read as text: "null", "" or "0" hide the badge;
										// a larger count such as 120 shows as "99" with a toast.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											textViewSUM_GWC
													.setVisibility(View.GONE);
										} else {
											textViewSUM_GWC
													.setText(shuliang);
											textViewSUM_GWC
													.setVisibility(View.VISIBLE);
											if(Integer.parseInt(shuliang)>99){
												textViewSUM_GWC
												.setText("99");
												ToastUtil.show(ShopZProductLocalBussListActivity.this,
														"购物车商品数量超过99个");
											}else{
												textViewSUM_GWC
												.setText(shuliang);
											}
										}

									} else {
										// Statuses other than 0 and 900 return here and so also
										// skip the closeDialog call below.
										if (jsonObject.getInt("status") != 900) {
											return;
										}
										ToastUtil.show(ShopZProductLocalBussListActivity.this,
												"用户信息异常，请重新登录！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(ShopZProductLocalBussListActivity.this, "json解析异常");
								}
								// Reached after status 0, status 900 and a JSON parse error alike.
								MyApp.closeDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							MyApp.closeDialog();
						}
					});
		}
	}

	private DisplayImageOptions myoptions;
	private ImageLoader loader;

	private void initloadimg(Context context) {
		// One placeholder is used for loading, empty URI and failure; images are cached in memory
		// and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * The single spec popup; initGuigePopWindow replaces it and addshop2222 dismisses it after a
	 * successful add.
	 */
	private PopupWindow GuigeWindow;

	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		// Any earlier popup is dismissed and dropped first, so only one is shown at a time.
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			GuigeWindow = null;

		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The close icon and the outer background area both dismiss the popup.
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
		loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);// 初始化图片
		price = (TextView) popView.findViewById(R.id.price);
		// Starts with the whole range worked out in getGuige; reloadpopdatas narrows it as options
		// are picked.
		price.setText("¥" + myprice);
		kucun = (TextView) popView.findViewById(R.id.kucun);
		tishi = (TextView) popView.findViewById(R.id.tishi);
		countt = (TextView) popView.findViewById(R.id.countt);
		zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
		jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
		shuliang = (EditText) popView.findViewById(R.id.pop_num);
		queding = (Button) popView.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// myflag is only ever 0 here. Adding needs at least one pick (newwb set) and the
				// picks must narrow the variants to exactly one; an empty quantity is sent as 0,
				// which addshop2222 rejects.
				if (myflag == 0) {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							addshop2222(2,
									shuliang.getText().toString().equals("") ? 0
											: Integer.valueOf(shuliang.getText()
											.toString()), newwzList.get(0)
											.getActivityId(), newwzList.get(0)
											.getWzIncode());
						} else {
							Toast.makeText(ShopZProductLocalBussListActivity.this,
									"请正确选择产品规格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		zengjia.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// An empty field becomes "1". Otherwise the count rises only when exactly one
				// variant matches, it is below the stock shown in kucun and, when a limit exists,
				// below that limit; e.g. stock 5, limit 3, current 3 shows the limit toast.
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							// kucun holds a fixed prefix followed by the number, as written by
							// initGuigePopWindow and reloadpopdatas, so the prefix is stripped
							// before parsing.
							if (Integer.parseInt(shuliang.getText().toString())< Integer.parseInt(kucun
								.getText().toString().replace("库存", ""))) {
							int myxgsl = getXgsl();
							if (myxgsl != 0) {
								if (Integer.parseInt(shuliang.getText()
										.toString()) < myxgsl) {
									shuliang.setText(Integer.parseInt(shuliang.getText().toString()) + 1 + "");
								} else {
									Toast.makeText(
											ShopZProductLocalBussListActivity.this,
											"此商品限购" + myxgsl + "件",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								shuliang.setText(Integer.parseInt(shuliang.getText().toString()) + 1 + "");
							}
							}else{
								Toast.makeText(ShopZProductLocalBussListActivity.this,
										"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShopZProductLocalBussListActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();

					}
				}

			}

		});

		jianshao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The decrement stops at 1 and shows a toast instead of going lower.
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) > 1) {
								shuliang.setText(Integer.parseInt(shuliang
										.getText().toString()) - 1 + "");
							} else {
								Toast.makeText(
										ShopZProductLocalBussListActivity.this, "至少购买一件商品",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShopZProductLocalBussListActivity.this,
									"请先选择产品规格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// With one matching variant, the bounds check is posted to quantityHandler so it runs
		// after this edit finishes. With no picks yet, any value other than "1" is reset to "1";
		// that setText fires the watcher again, which then sees "1" and stops.
		shuliang.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						Message msg = new Message();
						msg.what = 0;
						quantityHandler.sendMessage(msg);
					} else {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								"请先选择产品规格", Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// One leading zero is removed per change, and the setText re-enters the watcher,
				// so "007" becomes "07" and then "7".
				if (shuliang.getText().toString().startsWith("0")) {
					shuliang.setText(shuliang.getText().toString().substring(1));
				}
			}
		});

		tishi.setText("请选择");
		// The first stock figure sums goodsNum over every variant, e.g. 2, 0 and 5 give 7;
		// reloadpopdatas later switches to getnowkucun, which uses actNowNum for activity
		// variants.
		ArrayList<WuziBean> mywzList = wb.getWzList();
		int kc = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			kc += Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + kc);

		LinearLayout guizeyout1 = (LinearLayout) popView
				.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);

		LinearLayout guizeyout2 = (LinearLayout) popView
				.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);

		LinearLayout guizeyout3 = (LinearLayout) popView
				.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);

		LinearLayout guizeyout4 = (LinearLayout) popView
				.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);

		LinearLayout guizeyout5 = (LinearLayout) popView
				.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);
		ArrayList<GuigeBean> myggList = wb.getGgList();
		// Every group name is added to the tishi prompt, but rows are filled only for the first
		// five groups (indexes 0 to 4), each with its own layout.
		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// The widget is given the popup's usable width and the group index; its callback
				// receives that index as who and the tapped option as modelIndex.
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								// Other options in the group are deselected and the tapped one is
								// toggled, so tapping a picked option clears it; guige1 then holds
								// its modelDesc or "", and newwb is rebuilt and redrawn.
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige1 = wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Same handling as the first group, writing the pick to guige2.
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige2 = wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Same handling as the first group, writing the pick to guige3.
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige3 = wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);

							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Same handling as the first group, writing the pick to guige4.
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige4 = wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Same handling as the first group, writing the pick to guige5.
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige5 = wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}
		// These locals hide the screen-size fields; the popup fills the whole window.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		GuigeWindow = new PopupWindow(popView, width, height);
		// A background drawable is set so that, with focus on, touches outside the popup and the
		// back key can dismiss it; the transparent colour keeps the layout's own background
		// visible.
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		// Shown centred over mywindows, which initView looked up.
		GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
	}

	/**
	 * Static, so it is shared by every instance of this activity; onCreate and getGuige set it to
	 * null before new data arrives. The popup callbacks always change this object, never the
	 * copies made by getnewWZGGBean.
	 */
	private static WZGGBean wb;
	private String mynowprice = "";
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
	 * The picked option text for spec groups 1 to 5, "" meaning no pick; getnewwzList filters the
	 * variants by them.
	 */
	private String guige1 = "", guige2 = "", guige3 = "", guige4 = "",
			guige5 = "";
	private int myflag = 0; // 0 加入购物车

	/**
	 * Clears wb and all five picks before sending the request, so the new product's spec data is
	 * never mixed with the last one's.
	 */
	private void getGuige(final ProductBean product) {
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="
				+ product.getWzIncode();
		wb = null;
		guige1 = "";
		guige2 = "";
		guige3 = "";
		guige4 = "";
		guige5 = "";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(ShopZProductLocalBussListActivity.this,
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {

									// org.json returns the text "null" for a JSON null, which
									// marks a product with no spec list; such a product is added
									// to the cart at once with count 1.
									if (!jsonObject.getString("list").equals(
											"null")) {
										wb = new WZGGBean();
										wb.setWzModelGoodsNum(jsonObject
												.getString("wzModelGoodsNum"));
										wb.setMinPrice(jsonObject
												.getString("minPrice"));
										wb.setMaxPrice(jsonObject
												.getString("maxPrice"));

										Gson gson = new Gson();
										ArrayList<WuziBean> wzlists = gson
												.fromJson(
														jsonObject
																.getString("wzCodeRelList"),
														new TypeToken<List<WuziBean>>() {
														}.getType());
										wb.setWzList(wzlists);
										ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
										JSONArray ja = jsonObject
												.getJSONArray("list");
										for (int i = 0; i < ja.length(); i++) {
											GuigeBean gb = new GuigeBean();
											gb.setModelName(ja.getJSONObject(i)
													.getString("modelName"));

											ArrayList<ModelBean> mdlists = gson
													.fromJson(
															ja.getJSONObject(i)
																	.getString(
																			"modelList"),
															new TypeToken<List<ModelBean>>() {
															}.getType());
											gb.setModelList(mdlists);
											gglists.add(gb);
										}
										wb.setGgList(gglists);

										// Prices are compared as strings: min "12.00" and max
										// "15.00" give "12.00--15.00", equal values give just
										// "12.00".
										if (wb.getMinPrice().equals(
												wb.getMaxPrice())) {
											mynowprice = wb.getMinPrice();
										} else {
											mynowprice = wb.getMinPrice()
													+ "--" + wb.getMaxPrice();
										}

										initGuigePopWindow(mynowprice,
												product.getIcon()); // 弹出规格框	
									} else {// 无规格
										
										long activityID = product.getActivityId();
										// otherParam1 is sent as goodsType, and the item's own
										// activityId goes with it.
										String type = product.getOtherParam1();
										SharedPreferences mSharedPreferences = getSharedPreferences(
												"moguyunuserinfo", MODE_PRIVATE);
										String openid = mSharedPreferences
												.getString("openId", ""); // openID	
										
										
										// Without a stored openId only the badge is hidden; the
										// URL below takes the id from MyApp.currentUser, which the
										// grid's icon click required to be set.
										if (openid.equals("")) {
											textViewSUM_GWC.setVisibility(View.GONE);
										} else {
											MyApp.asyncHttpClient
													.get(ConsValues.URL
															+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
															+ MyApp.currentUser
																	.getOpenID()
															+ "&goodsId="
															+  product.getWzIncode()
															+ "&type=" + 2
															+ "&count=" + 1
															+ "&activityId="
															+ activityID + "&goodsType="+type, 
													new AsyncHttpResponseHandler() {

														public void onSuccess(
																int arg0,
																Header[] arg1,
																byte[] arg2) {
															String temp = new String(
																	arg2);
															if (temp.equals(""))
																return;
															try {
																JSONObject jsonObject = new JSONObject(
																		temp);
		
																if (jsonObject
																		.getInt("status") == 0) {
																
																		ToastUtil.show(
																				
																				ShopZProductLocalBussListActivity.this,
																				"添加成功");
																		// The new cart count in obj.count follows the same
																		// badge rules as getGWCSum: "null", "" or "0" hide
																		// it and values above 99 show "99".
																		String temps=jsonObject
																				.getJSONObject(
																						"obj")
																				.getString(
																						"count");
																		if (temps
																				.equals("null")
																				|| temps.equals("")
																				|| temps.equals("0")) {
																			textViewSUM_GWC
																					.setVisibility(View.GONE);
																		} else {
																			textViewSUM_GWC
																					.setText(temps);
																			textViewSUM_GWC
																					.setVisibility(View.VISIBLE);
																			if(Integer.parseInt(temps)>99){
																				textViewSUM_GWC
																				.setText("99");
																				ToastUtil.show(ShopZProductLocalBussListActivity.this,
																						"购物车商品数量超过99个");
																			}else{
																				textViewSUM_GWC
																				.setText(temps);
																			}
																				
																		}
																		
																} else {
																	ToastUtil.show(
																			
																			ShopZProductLocalBussListActivity.this,
																			jsonObject
																					.getString("msg"));
		
																}
															} catch (JSONException e) {
																ToastUtil.show(
																		
																		ShopZProductLocalBussListActivity.this,
																		"json解析错误");
																e.printStackTrace();
															}
														}

														public void onFailure(
																int arg0,
																Header[] arg1,
																byte[] arg2,
																Throwable arg3) {
															ToastUtil.show(
																	
																	ShopZProductLocalBussListActivity.this,
																	"网络错误，请稍后重试");
														}
													});
										}
									}
								} else {
									ToastUtil.show(ShopZProductLocalBussListActivity.this,
											"访问失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopZProductLocalBussListActivity.this,
										"json解析异常");
							}

						}
					}

					// A failed spec request gives no feedback.
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * Builds a copy of wb's groups in which each option's count is the number of currently
	 * matching variants that carry its text. Example: variants (red,S), (red,M), (blue,S) with
	 * only red picked give red 2, blue 0, S 1, M 1. When exactly one group has a pick, that group
	 * keeps wb's own option objects, so its counts are not narrowed by its own pick.
	 */
	public WZGGBean getnewWZGGBean() {
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = wb.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++) {
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++) {
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount(getmycount(modelList.get(j).getModelDesc(),
						newwzList) + "");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}

		if (gzcount == 1) {
			int whichgz = gettheonlygz();
			switch (whichgz) {
			case 1:
				newggList.get(0)
						.setModelList(
								wb.getGgList().get(0)
										.getModelList());
				break;
			case 2:
				newggList.get(1)
						.setModelList(
								wb.getGgList().get(1)
										.getModelList());
				break;
			case 3:
				newggList.get(2)
						.setModelList(
								wb.getGgList().get(2)
										.getModelList());
				break;
			case 4:
				newggList.get(3)
						.setModelList(
								wb.getGgList().get(3)
										.getModelList());
				break;
			case 5:
				newggList.get(4)
						.setModelList(
								wb.getGgList().get(4)
										.getModelList());
				break;
			}
		}
		newwb.setGgList(newggList);
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**
	 * A variant counts once if any of its five desc fields equals gzname, so the same text in two
	 * groups is not counted twice per variant.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
		// 选择的是gzname，看在newwzList中有多少个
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

	/**
	 * Counts the non-empty picks, from 0 to 5.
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
	 * Returns the highest-numbered group with a pick, or 0 for none; getnewWZGGBean uses it only
	 * when exactly one group is picked.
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

	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	/**
	 * Stays null until the first option tap after getGuige; the confirm, plus and minus handlers
	 * check it before acting.
	 */
	private WZGGBean newwb;
	private LinearLayout mywindows;

	/**
	 * Renders from the copy passed in, but the new callbacks change the static field, which is why
	 * they name it through the class: the parameter hides it. Each group's row is emptied and
	 * rebuilt, so options always reflect the latest counts.
	 */
	private void reloadpopdatas(WZGGBean wb) {
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			if (i == 0) {
				// The prompt starts as the bare text, adding group 0's name only when guige1 is
				// empty; later groups add their names when unpicked.
				if (guige1.equals("")) {
					tishi.setText("请选择    " + myggList.get(i).getModelName());
				} else {
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (ShopZProductLocalBussListActivity.wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige1 = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize1layout.getChildCount() > 0) {
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				if (guige2.equals("")) {
					tishi.setText(tishi.getText().toString()
							+ "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (ShopZProductLocalBussListActivity.wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige2 = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize2layout.getChildCount() > 0) {
					guize2layout.removeAllViews();
				}
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				if (guige3.equals("")) {
					tishi.setText(tishi.getText().toString()
							+ "    "
							+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (ShopZProductLocalBussListActivity.wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige3 = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize3layout.getChildCount() > 0) {
					guize3layout.removeAllViews();
				}
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				if (guige4.equals("")) {
					tishi.setText(tishi.getText().toString()
							+ "    "
							+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (ShopZProductLocalBussListActivity.wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige4 = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize4layout.getChildCount() > 0) {
					guize4layout.removeAllViews();
				}
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				if (guige5.equals("")) {
					tishi.setText(tishi.getText().toString()
							+ "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(this, width
						- MyApp.dp2px(this, 40), i,
						new AttributeMyWidget.Datachangelistener() {
							public void ondatachange(int who, int modelIndex) {
								ArrayList<ModelBean> modelList = ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s == modelIndex) {

									} else {
										(modelList.get(s)).setIsselected(false);
									}
								}
								boolean isselected = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
										.getModelList().get(modelIndex)
										.isIsselected();
								ShopZProductLocalBussListActivity.wb.getGgList()
										.get(who)
										.getModelList()
										.get(modelIndex)
										.setIsselected(isselected ? false
												: true);
								if (ShopZProductLocalBussListActivity.wb.getGgList().get(who).getModelList()
										.get(modelIndex).isIsselected()) {
									guige5 = ShopZProductLocalBussListActivity.wb.getGgList().get(who)
											.getModelList().get(modelIndex)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize5layout.getChildCount() > 0) {
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}
		}

		// If the prompt is still the bare text, every group is picked and it is replaced by the
		// picks joined with four spaces, e.g. "red    M    ".
		if (tishi.getText().toString().equals("请选择")) {
			String tishixx = "";
			if (!guige1.equals("")) {
				tishixx = tishixx + guige1 + "    ";
			}
			if (!guige2.equals("")) {
				tishixx = tishixx + guige2 + "    ";
			}
			if (!guige3.equals("")) {
				tishixx = tishixx + guige3 + "    ";
			}
			if (!guige4.equals("")) {
				tishixx = tishixx + guige4 + "    ";
			}
			if (!guige5.equals("")) {
				tishixx = tishixx + guige5 + "    ";
			}
			tishi.setText(tishixx);

		}
		// The price label is only replaced when getprice finds a positive price among the matching
		// variants.
		String textprice = getprice();
		if (!textprice.equals("")) {
			price.setText("¥" + textprice);
		}
		kucun.setText("库存" + getkucun());

		// A limit appears in the label only when exactly one variant matches and it carries a
		// non-zero limit.
		int xgsl = getXgsl();
		if (xgsl != 0) {
			countt.setText("购买数量(限购" + xgsl + "件)");
		} else {
			countt.setText("购买数量");
		}
		// The image switches to the first matching variant's icon when it has one.
		String icon = geticon();
		if (!"".equals(icon)) {
			loader.displayImage(ConsValues.PICURL + icon, wzimage, myoptions);
		}

	}

	/**
	 * Finds the highest current price among matching variants, then the lowest, e.g. 10.0 and 12.5
	 * give "10.0--12.5"; if none is above zero, including an empty list where the max stays -1, it
	 * returns "" and the caller keeps the old label.
	 */
	private String getprice() {
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		double thisbigprice = -1;
		double thislittleprice = 0;
		for (int i = 0; i < newwzList.size(); i++) {
			if (getnowprice(newwzList.get(i)) > thisbigprice) {
				thisbigprice = getnowprice(newwzList.get(i));
			}
		}
		thislittleprice = thisbigprice;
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

	/**
	 * An activityId that is non-null, non-empty and not "null" marks an activity variant, priced
	 * by actPrice; any other uses salePrice.
	 */
	private double getnowprice(WuziBean wb) {
		double result = 0f;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")) {// 活动
			result = Double.parseDouble(wb.getActPrice());

		} else {
			result = Double.parseDouble(wb.getSalePrice());
		}
		return result;
	}

	/**
	 * An empty pick matches any value in that position, so with no picks every variant is
	 * returned; a new list is built on each call.
	 */
	private ArrayList<WuziBean> getnewwzList() {

		ArrayList<WuziBean> wzList = wb.getWzList();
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
	 * Sums getnowkucun over the matching variants; no match gives 0.
	 */
	private int getkucun() {
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			kc += getnowkucun(newwzList.get(i));
		}
		return kc;
	}

	/**
	 * Same activity test as getnowprice: activity variants count actNowNum, others goodsNum.
	 */
	private int getnowkucun(WuziBean wb) {
		int result = 0;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")) {// 活动
			result = Integer.parseInt(wb.getActNowNum());
		} else {
			result = Integer.parseInt(wb.getGoodsNum());
		}
		return result;
	}

	/**
	 * A limit applies only when the picks narrow the variants to exactly one; 0 means no limit.
	 */
	private int getXgsl() {
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();

		if (newwzList.size() == 1) {
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}

	/**
	 * Reads actLimitNum for activity variants and limitNum for others; null, "" and "null" become
	 * "0".
	 */
	private String getnowxgsl(WuziBean wb) {
		String result = "";
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")&&!wb.getActivityId().equals("null")) {// 活动
			result = wb.getActLimitNum();
		} else {
			result = wb.getLimitNum();
		}
		
		if (result == null || result.equals("")||result.equals("null")) {
			result = "0";
		}
		return result;
	}

	/**
	 * Uses the first matching variant's icon; null or "null" become "", which the caller skips.
	 */
	private String geticon() {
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



	/**
	 * Stock is checked before the limit. With stock 5, typing 8 shows a toast and sets "5"; with
	 * limit 3 and stock 5, typing 4 sets "3". The setText fires the watcher, which posts again,
	 * and the second pass finds the value in range and leaves it.
	 */
	Handler quantityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!shuliang.getText().toString().equals("")) {
				if (Integer.parseInt(shuliang.getText().toString()) > Integer.parseInt(kucun
					.getText().toString().replace("库存", ""))) {
					Toast.makeText(ShopZProductLocalBussListActivity.this,
							"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
					shuliang.setText(Integer.parseInt(kucun.getText().toString().replace("库存", "")) +"");
				}else{
					int myxgsl = getXgsl();
					if (myxgsl != 0) {
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(ShopZProductLocalBussListActivity.this,
									"此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT)
									.show();
							shuliang.setText(myxgsl +"");
						}
					}
					
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Checks the first N picks, where N is the number of groups in newwb; a group count of 0 or
	 * above 5 returns false.
	 */
	private boolean isallggselected() {
		boolean result=false;
		int ggCount = newwb.getGgList().size();
		switch (ggCount) {
		case 1:
			if (isggempty(guige1)) {
				result=false;
			} else {
				result=true;
			}
			break;
		case 2:
			if (isggempty(guige1) || isggempty(guige2)) {
				result=false;
			} else {
				result=true;
			}
			break;
		case 3:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)) {
				result=false;
			} else {
				result=true;
			}
			break;
		case 4:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4)) {
				result=false;
			} else {
				result=true;
			}
			break;
		case 5:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4) || isggempty(guige5)) {
				result=false;
			} else {
				result=true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	private boolean isggempty(String gg) {
		return gg.equals("");
	}

	/**
	 * Only type 2 builds a URL here, with goodsType fixed at 1. A null or "null" activity id is
	 * sent as empty, a count of 0 is refused, and no stored openId sends the user to login.
	 */
	public void addshop2222(int type, int count, String activityid,
			String goodid) {
		if (activityid == null || activityid.equals("null"))
			activityid = "";

		if (type == 2 && count == 0) {
			Toast.makeText(this, "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"moguyunuserinfo", MODE_PRIVATE);
			String openid = mSharedPreferences.getString("openId", ""); // openID

			if (openid.equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(ShopZProductLocalBussListActivity.this, Login.class);
				startActivity(i);
			} else {

				String url = "";
				if (type == 2) {
					url = ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openid + "&goodsId=" + goodid + "&type=" + type
							+ "&count=" + count + "&activityId=" + activityid
							+ "&goodsType=1";
				}
				
				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
					
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								if (type == 2) {
									Toast.makeText(
											ShopZProductLocalBussListActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
									// 更新购物车数量
									String temps = json.getJSONObject("obj")
											.getString("count");
									if (temps.equals("null") || temps.equals("")
											|| temps.equals("0")) {
										textViewSUM_GWC.setVisibility(View.GONE);
									} else {
										textViewSUM_GWC.setText(temps);
										textViewSUM_GWC
												.setVisibility(View.VISIBLE);
										if(Integer.parseInt(temps)>99){
											textViewSUM_GWC
											.setText("99");
											ToastUtil.show(ShopZProductLocalBussListActivity.this,
													"购物车商品数量超过99个");
										}else{
											textViewSUM_GWC
											.setText(temps);
										}	
											
									}
									// This runs after the popup's confirm button called
									// addshop2222, and that popup is GuigeWindow, so it is set
									// here.
									if(GuigeWindow.isShowing()){
										GuigeWindow.dismiss();
									}
									
								}
							} else if (json.getInt("status") == 900) {
								// Status 900 closes this screen and opens the login screen.
								finish();
								Intent i = new Intent();
								i.setClass(ShopZProductLocalBussListActivity.this,
										Login.class);
								startActivity(i);
							} else {
								Toast.makeText(ShopZProductLocalBussListActivity.this,
										 "添加失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A parse error here is only logged; the user sees no message.
							e.printStackTrace();
						}

					}

					
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ShopZProductLocalBussListActivity.this,
								 "添加失败", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}
}

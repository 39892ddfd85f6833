/*
 * Shows one product's detail page and drives its favorite, cart and buy actions from a chain of
 * asynchronous GET requests. onCreate takes the product code from the launching intent. getdata
 * then loads the summary into a ProductBean, and refreshUI renders price, stock, listing state and
 * pictures before it starts getGuige and getkf; gethotproduct fills the related-products grid in
 * parallel. When getGuige finds variants it stores them in goodsSpec and builds the spec popup,
 * and from then on the buy, add and spec-row handlers open that popup instead of acting on the
 * product directly. Inside the popup the chosen option per group lives in guige1 to guige5, and
 * getnewwzList filters the variants by them to feed the shown price, stock, purchase limit and
 * icon. Purchases hand a one-item selectedlist to Shopddqractivity, while favorites and cart adds
 * go through addshop or addshop2222.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.caltevo.view.AttributeMyWidget_Common;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.TextUtils;
import common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopdetailActivity extends Activity implements OnClickListener {
	/**
	 * Product parsed from the latest summary response. getdata assigns the same object to newBean,
	 * so a change made through either field, such as setIsSave after a favorite add, is seen
	 * through both.
	 */
	private ProductBean bean;
	/**
	 * Null until the summary request succeeds. While it is null, the detail-page and rule rows
	 * return early and the add, favorite and buy handlers skip their work.
	 */
	private ProductBean newBean = null;
	/**
	 * Starts as the activity id carried by the launching bean and is overwritten in refreshUI with
	 * the server's value. A value above 0 switches pricing, stock, limits and the add and buy
	 * checks to the activity fields. It is also sent as the activityId parameter of favorite and
	 * cart requests.
	 */
	private long activityId;
	/**
	 * id is the product code from the intent and is used by every product-level request. fID is
	 * the favorite record id that deleShoucang sends, refreshed after a successful favorite add.
	 * showSubTitleFlag hides the subtitle only when it is "0".
	 */
	private String id, fID, showSubTitleFlag;
	private ViewPager viewPager;
	private TextView titlename, subtitle, currentprice, costprice, address,
			number, fuwu;
	private ImageView back, shoucang;
	private RelativeLayout twxq, zfgz, fuwulayout, sptag, gmsllayout,
			yansechima, id_kefu, bzlayout;
	private View gmsllayout_bottom;
	private TextView countt, bz, pop_num, starttime, endtime, tishi, price,
			kucun, shangjiaAddress, text_yscm, xiangou_text;
	private Button buy, addin, queding, queding1, queding2, shuzi;
	/**
	 * Image paths from the summary's picture array, appended in refreshUI before MyAdapter is
	 * built. The adapter makes one pager page and one dot per entry, in this order.
	 */
	private List<String> piclist = new ArrayList<String>();
	private List<ImageView> imageViews;
	private PopupWindow popupWindow, GuigeWindow;
	private LinearLayout layout;
	private RelativeLayout phoneRelayout, mywindows;
	private LinearLayout arttime, guize1layout, guize2layout,
			guize3layout, guize4layout, guize5layout, lianggeanniu, mytags,
			xiangou_lay;
	private LinearLayout pop_add, pop_reduce, zengjia, jianshao;
	/**
	 * Dot views parallel to the pager pages, so index n here marks page n. oldPosition is the
	 * index of the dot currently drawn as focused.
	 */
	private List<View> dotViews = new ArrayList<View>();
	private int oldPosition = 0;
	private final int ADDORREDUCE = 1;
	/**
	 * Screen width in pixels, read once in onCreate. It makes the picture pager square, sets the
	 * tag and spec widgets to this width minus 40dp, and sizes related-product images to a third
	 * of it.
	 */
	private int width;
	private GridViewNoScrollBar gvnsb;
	private RelativeLayout layoutGouwuche, layoutAddress;
	private ImageView imageViewGWC;
	MyAdapter adapter;
	PayAdapter2 payAdapter;
	ScrollView scrollcontent;
	private EditText shuliang;
	private TextView stockText, jg;
	/**
	 * Held per screen; getkf replaces the list.
	 */
	private List<KefuBean> kefus = new ArrayList<KefuBean>();
	/**
	 * addshop and addshop2222 show the added-to-cart toast only while this is false, and reset it
	 * to false after every successful cart add. addshop2222 also dismisses the spec popup only in
	 * that case.
	 */
	private Boolean buynow = false;
	LinearLayout cnxhtitle;
	private ImageLoader loader; // 获得图片接口对象
	DisplayImageOptions myoptions;
	DisplayImageOptions tagoptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * favoriteId from the last successful cart add's response object. It is copied into the
	 * ShopCartBean built for products without variants, and it stays "" when nothing has been
	 * added on this screen.
	 */
	private String favoriteId = "";
	/**
	 * Related products from gethotproduct. The list is cleared and refilled on each success, and
	 * PayAdapter2 and the grid click handler read it by position.
	 */
	private List<ProductBean> productbeans = null;
	/**
	 * Variant data from getGuige: wzList holds the sellable variants and ggList the option groups.
	 * The widget callbacks flip selection flags on its ModelBeans in place, so it records what is
	 * chosen as well as what exists.
	 */
	private WZGGBean goodsSpec;
	/**
	 * Snapshot built by getnewWZGGBean on every option tap. It stays null until the first tap, and
	 * the popup buttons treat null as "nothing chosen yet".
	 */
	private WZGGBean newwb;
	private int spareCount = 0;
	/**
	 * Price text for the variant range. It is minPrice when that equals maxPrice, otherwise
	 * min--max, so a min of 10 and a max of 25 give 10--25.
	 */
	private String mynowprice = "";
	/**
	 * Chosen option description for spec groups 0 to 4, where "" means that group has no choice.
	 * Only five groups are wired, so a sixth group from the server gets no widget and no filter.
	 */
	private String guige1 = "", guige2 = "", guige3 = "", guige4 = "",
			guige5 = "";
	/**
	 * The popup's queding handler adds to cart when this is 0 and runs the buy path for any other
	 * value.
	 */
	private int myflag = 0;// 0 为加入购物车按钮跳出来的 ;1 为立即购买按钮跳出来的；2为选择一按钮跳出来的；
	private Handler Handlerzz = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollcontent.fullScroll(ScrollView.FOCUS_UP);
		}
	};
	private String subTitle = "";
	/**
	 * Product tags, replaced with a Gson parse of wzTagRels when that value is a JSON array
	 * string. Otherwise it keeps its empty start value and refreshUI hides the tag row.
	 */
	private ArrayList<GoodTag> goodtags = new ArrayList<ShopdetailActivity.GoodTag>();

	/**
	 * The order of calls matters. initloadimg must build the image options before refreshUI uses
	 * them, initdata must set id before getdata and gethotproduct put it in their URLs, and
	 * initview must find the views before setlistener attaches handlers to them. The registration
	 * in MyApp.activities is undone in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.spxq);
		MyApp.activities.add(this);
		initloadimg(ShopdetailActivity.this);
		WindowManager wm = this.getWindowManager();
		// goodsSpec is cleared before this product's
		// spec is requested. The buy, add and spec-row handlers test it to decide whether to open
		// the spec window.
		goodsSpec = null;
		width = wm.getDefaultDisplay().getWidth();
		loader = ImageLoader.getInstance();
		productbeans = new ArrayList<ProductBean>();

		initdata();
		initview();
		setlistener();

		// 获取商品详细信息
		getdata(id);
		// 获取相关热销商品信息
		gethotproduct(id);
	}

	/**
	 * Takes only the activity id and the product code from the serialized "bean" extra; every
	 * other field comes from the summary response. Without extras, id stays null, and string
	 * concatenation writes it as "null" in the request URLs.
	 */
	public void initdata() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && !bundle.equals("")) {
			ProductBean pb = (ProductBean) bundle.getSerializable("bean");
			activityId = pb.getActivityId();
			id = pb.getWzIncode();
		}
	}

	@SuppressWarnings("deprecation")
	private void initview() {

		mytags = (LinearLayout) findViewById(R.id.mytags);
		sptag = (RelativeLayout) findViewById(R.id.sptag);
		scrollcontent = (ScrollView) findViewById(R.id.scrollcontent);
		gmsllayout = (RelativeLayout) findViewById(R.id.gmsllayout);
		gmsllayout_bottom = findViewById(R.id.gmsllayout_bottom);
		yansechima = (RelativeLayout) findViewById(R.id.yansechima);
		// GuigeWindow, lianggeanniu and queding exist only after initGuigePopWindow runs, and
		// getGuige calls it only once it sets goodsSpec, so the non-null test also guards them.
		// Here myflag 2 shows the two-button row for add and buy together and hides the single
		// confirm button.
		yansechima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodsSpec != null) {
					ShopdetailActivity.this.myflag = 2;
					GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
					lianggeanniu.setVisibility(View.VISIBLE);
					queding.setVisibility(View.GONE);
				}

			}
		});
		text_yscm = (TextView) findViewById(R.id.text_yscm);
		mywindows = (RelativeLayout) findViewById(R.id.mywindows);
		layoutAddress = (RelativeLayout) findViewById(R.id.re5);
		shangjiaAddress = (TextView) findViewById(R.id.text6);
		xiangou_lay = (LinearLayout) findViewById(R.id.xiangou_lay);
		xiangou_text = (TextView) findViewById(R.id.xiangou_text);
		cnxhtitle = (LinearLayout) findViewById(R.id.cnxhtitle);
		layoutGouwuche = (RelativeLayout) findViewById(R.id.id_add_douwuchelay);// 购物车正下方遮盖层
		phoneRelayout = (RelativeLayout) findViewById(R.id.ref);
		imageViewGWC = (ImageView) findViewById(R.id.gwc);
		TextView title = (TextView) findViewById(R.id.toptitle);
		jg = (TextView) findViewById(R.id.jiage);
		title.setText("商品详情");
		titlename = (TextView) findViewById(com.netease.nim.uikit.R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		currentprice = (TextView) findViewById(R.id.currentprice);
		costprice = (TextView) findViewById(R.id.costprice);
		costprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中间横线
		address = (TextView) findViewById(R.id.address);
		number = (TextView) findViewById(R.id.number);
		twxq = (RelativeLayout) findViewById(R.id.re2);
		shoucang = (ImageView) findViewById(R.id.shoucang);
		stockText = (TextView) findViewById(R.id.kc);
		back = (ImageView) findViewById(R.id.topback);
		layout = (LinearLayout) findViewById(R.id.dotaLayout);
		bzlayout = (RelativeLayout) findViewById(R.id.re7);
		fuwulayout = (RelativeLayout) findViewById(R.id.re4);
		fuwu = (TextView) findViewById(R.id.from);
		viewPager = (ViewPager) findViewById(R.id.vp);
		buy = (Button) findViewById(R.id.buy);
		addin = (Button) findViewById(R.id.jrgwc);
		bz = (TextView) findViewById(R.id.bz);
		pop_add = (LinearLayout) findViewById(R.id.pop_add);
		pop_num = (EditText) findViewById(R.id.pop_num);
		pop_reduce = (LinearLayout) findViewById(R.id.pop_reduce);
		imageViews = new ArrayList<ImageView>();

		shuzi = (Button) findViewById(R.id.shuzi);
		zfgz = (RelativeLayout) findViewById(R.id.re3);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);
		arttime = (LinearLayout) findViewById(R.id.arttime);
		gvnsb = (GridViewNoScrollBar) findViewById(R.id.payGridView2);
		// Opens a new copy of this screen for the tapped related product. The new instance reads
		// only its activity id and product code and reloads everything else from the server.
		gvnsb.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("bean",
						(Serializable) productbeans.get(position));
				i.putExtras(b);
				i.setClass(ShopdetailActivity.this, ShopdetailActivity.class);
				startActivity(i);
			}
		});
		LinearLayout mymenu = (LinearLayout) findViewById(R.id.menu);
		// Setting a listener makes the menu bar clickable, so taps on it are consumed here instead
		// of reaching views behind it.
		mymenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Replaces any entry that begins with 0 by 1, so both 0 and 05 become 1. Calls to setText
		// on this field elsewhere in the class also pass through this watcher.
		pop_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!pop_num.getText().toString().equals("")
						&& pop_num.getText().toString().substring(0, 1)
								.equals("0")) {
					pop_num.setText("1");
				}
			}
		});

		id_kefu = (RelativeLayout) findViewById(R.id.id_kefu);
		View convertview = LayoutInflater.from(this).inflate(
				R.layout.kefu_iteam, null);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		convertview.measure(w, h);
		convertview.getMeasuredHeight();

		// Chat needs a stored openId. With one, the first account in kefus gets a peer-to-peer
		// session and MyApp.autoMessage receives the same account id. Until getkf has filled the
		// list, a toast asks the user to retry.
		id_kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"moguyunuserinfo", Context.MODE_PRIVATE);
				String openId = sharedPreferences.getString("openId", "");
				if (openId.equals("")) {
					Toast.makeText(ShopdetailActivity.this, "请先登录！",
							Toast.LENGTH_LONG).show();
				} else {
					if (kefus.size() > 0) {
						SessionHelper.startP2PSession(
								ShopdetailActivity.this,
								kefus.get(0).getAccId());
						MyApp.autoMessage(kefus.get(0).getAccId());
					} else {
						Toast.makeText(ShopdetailActivity.this,
								"客服信息加载中,请稍后重试", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Makes the picture pager a square with sides equal to the screen width. The cast requires
		// the pager's parent to be a FrameLayout.
		FrameLayout.LayoutParams lp11 = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
		lp11.width = width;
		lp11.height = width;
		viewPager.setLayoutParams(lp11);

	}

	private void setlistener() {

		layoutGouwuche.setOnClickListener(this);
		phoneRelayout.setOnClickListener(this);
		// Moves the focus dot: the newly selected page's dot is focused and the previous one is
		// reset. This relies on dotViews having exactly one entry per page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				dotViews.get(position).setBackgroundResource(
						R.drawable.dot_focused);
				dotViews.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

		buy.setOnClickListener(this);
		addin.setOnClickListener(this);
		back.setOnClickListener(this);
		pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		// Needs the loaded product so that the detail page receives its wzIncode.
		twxq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newBean == null) {
					return;
				}
				Intent intentHtml = new Intent(ShopdetailActivity.this,
						ShopZProductDetailHtml.class);
				intentHtml.putExtra("wzincode", newBean.getWzIncode());
				startActivity(intentHtml);

			}
		});
		// Type Z sends "yes" as ifZiying, while S, "" or "null" send the company id. Any other
		// type opens the rule page without that extra.
		zfgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (newBean == null) {
					return;
				}
				Intent intentRule=new Intent(ShopdetailActivity.this, RuleHtml.class);
				if(newBean.getType().equals("Z")){//自营
					intentRule.putExtra("ifZiying","yes");
				}
				if(newBean.getType().equals("S")){//商家商品
					intentRule.putExtra("ifZiying",newBean.getCompanyId());
				}
				if(newBean.getType().equals("")||newBean.getType().equals("null")||newBean.getType().isEmpty()){//当type为null   默认为商家商品
					intentRule.putExtra("ifZiying",newBean.getCompanyId());
				}
				startActivity(intentRule);
			}
		});

	}

	/**
	 * Loads the product summary with the stored openId, which is empty when logged out. Status 0
	 * fills a fresh ProductBean, publishes it through newBean and calls refreshUI. Status 900
	 * closes this screen and opens Login. Other statuses and network failures change nothing.
	 */
	public void getdata(String id) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		String url = ConsValues.URL
				+ "store/menu.do?action=productSummary&productId=" + id
				+ "&openId=" + openid;
		MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 0) {
						JSONObject jo = json.getJSONObject("obj");
						bean = new ProductBean();
						subTitle = jo.getString("subTitle");
						showSubTitleFlag = jo.getString("showSubTitleFlag");
						Gson gson = new Gson();
						// Gson parses the tags only when the value is bracketed like a JSON array.
						// "", "null" or an object leave goodtags as it was.
						String wzTagRels = jo.getString("wzTagRels");
						if (wzTagRels != null && !wzTagRels.equals("")
								&& !wzTagRels.equals("null")
								&& wzTagRels.startsWith("[")
								&& wzTagRels.endsWith("]")) {
							goodtags = gson.fromJson(
									wzTagRels,
									new TypeToken<List<GoodTag>>() {
									}.getType());
						}

						// A missing or non-array picture value leaves array null, and refreshUI
						// then adds no pictures.
						JSONArray array = null;
						try {
							array = jo.getJSONArray("picture");
						} catch (Exception e) {
						}
						// All activity fields share one try block. The first missing or
						// non-numeric key therefore aborts the rest of the block silently, and the
						// later activity fields stay as the new ProductBean left them.
						try {
							String activityId = jo.getString("activityId");
							// When TextUtils.isEmpty reports the value empty, it is stored as 0,
							// meaning no activity. Otherwise it is read as a long, so "12" gives
							// 12 and switches refreshUI to the activity branch.
							if (TextUtils.isEmpty(activityId)) {
								bean.setActivityId(0);
							} else {
								bean.setActivityId(jo.getLong("activityId"));
							}
							bean.setActsalenum(jo.getString("actsalenum"));
							bean.setActivityType(jo.getString("activityType"));
							bean.setActStartDate(jo.getString("actStartDate"));
							bean.setActEndDate(jo.getString("actEndDate"));
							bean.setActPrice(jo.getString("actPrice"));
							bean.setActNum(jo.getString("actNum"));
							bean.setActNowNum(jo.getLong("actNowNum"));
							// "" and "null" both become "0", which refreshUI and the count checks treat
							// as no activity limit.
							if (jo.getString("actLimitNum").isEmpty()
									|| jo.getString("actLimitNum").equals(
											"null")) {
								bean.setActLimitNum("0");
							} else {
								bean.setActLimitNum(jo
										.getString("actLimitNum"));
							}
						} catch (Exception e) {
						}

						bean.setWzIncode(jo.getString("wzIncode"));
						// Both "" and "null" become "", and the result is mirrored into fID for
						// deleShoucang.
						if (jo.getString("favoriteId").equals("")
								|| jo.getString("favoriteId").equals("null")) {
							bean.setFavID("");
						} else {
							bean.setFavID(jo.getString("favoriteId"));
						}
						fID = bean.getFavID();
						bean.setType(jo.getString("type"));//商品类型
						bean.setWzType(jo.getString("wzType"));
						bean.setCompanyId(jo.getString("companyId"));
						bean.setWzName(jo.getString("wzName"));
						bean.setJlUnit(jo.getString("jlUnit"));
						bean.setWzModel(jo.getString("wzModel"));
						bean.setOtherParam1(jo.getString("otherParam1"));
						bean.setWzType(jo.getString("wzType"));
						bean.setGoodsContext(jo.getString("goodsContext"));
						// marketPrice and goodsNum are read as longs. A non-numeric value throws
						// JSONException, which the outer catch only prints, so refreshUI never
						// runs for that response.
						bean.setMarketPrice(jo.getLong("marketPrice"));
						bean.setSalePrice(jo.getString("salePrice"));
						bean.setWwwNum(jo.getString("wwwNum"));
						bean.setBeginDate(jo.getString("beginDate"));
						bean.setEndDate(jo.getString("endDate"));
						bean.setGoodsNum(jo.getLong("goodsNum"));
						// Normalized like actLimitNum: "null" or "" become "0", which the count
						// checks treat as no limit.
						if (jo.getString("limitNum").equals("null")
								|| jo.getString("limitNum").isEmpty()) {
							bean.setLimitNum("0");
						} else {
							bean.setLimitNum(jo.getString("limitNum"));
						}

						bean.setSoldNum(jo.getString("soldNum"));
						bean.setPv(jo.getString("pv"));
						bean.setSimName(jo.getString("simName"));
						bean.setUnitName(jo.getString("unitName"));
						if (jo.getString("taxAddress").equals("null")
								|| jo.getString("taxAddress").equals("")) {
							bean.setTaxAddress("");
						} else {
							bean.setTaxAddress(jo.getString("taxAddress"));
						}
						if (jo.getString("taxTel").equals("null")
								|| jo.getString("taxTel").equals("")) {
							bean.setTaxTel("");
						} else {
							bean.setTaxTel(jo.getString("taxTel"));
						}
						bean.setIsSave(jo.getString("isSave"));
						bean.setIcon(jo.getString("icon"));
						bean.setRemark(jo.getString("remark"));
						bean.setOtherParam2(jo.getString("otherParam2"));
						bean.setCartNum(jo.getString("cartNum"));
						// Optional keys are probed by searching the serialized object's text. When
						// the text lacks the name, or the value is "null" or empty, the field is
						// set to "", so the equals checks in refreshUI and onClick get a string
						// rather than null. Position is searched with a capital P, exactly as
						// written.
						if (jo.toString().contains("passMark")) {
							if (jo.getString("passMark").equals("null")
									|| jo.getString("passMark").isEmpty())
								bean.setPassMark("");
							else
								bean.setPassMark(jo.getString("passMark"));
						} else {
							bean.setPassMark("");
						}

						if (jo.toString().contains("useMark")) {
							if (jo.getString("useMark").equals("null")
									|| jo.getString("useMark").isEmpty()) {
								bean.setUseMark("");
							} else {
								bean.setUseMark(jo.getString("useMark"));
							}
						} else {
							bean.setUseMark("");
						}

						if (jo.toString().contains("upDownFlag")) {
							if (jo.getString("upDownFlag").equals("null")
									|| jo.getString("upDownFlag").isEmpty()) {
								bean.setUpDownFlag("");
							} else {
								bean.setUpDownFlag(jo.getString("upDownFlag"));
							}
						} else {
							bean.setUpDownFlag("");
						}

						if (jo.toString().contains("tagIcon")) {
							if (jo.getString("tagIcon").equals("null")
									|| jo.getString("tagIcon").isEmpty()) {
								bean.setTagIcon("");
							} else {
								bean.setTagIcon(jo.getString("tagIcon"));
							}
						} else {
							bean.setTagIcon("");
						}

						if (jo.toString().contains("Position")) {
							if (jo.getString("Position").equals("null")
									|| jo.getString("Position").isEmpty()) {
								bean.setPosition("");
							} else {
								bean.setPosition(jo.getString("Position"));
							}
						} else {
							bean.setPosition("");
						}
						// newBean becomes the same object as bean before refreshUI runs, and
						// refreshUI reads both.
						newBean = bean;
						refreshUI(array);
					} else if (json.getInt("status") == 900) {
						ShopdetailActivity.this.finish();
						Intent i = new Intent();
						i.setClass(ShopdetailActivity.this, Login.class);
						ShopdetailActivity.this.startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

		});
	}

	/**
	 * Tag width in pixels: the measured text width plus MyApp.dp2px(this, 30) of padding,
	 * truncated to int. refreshUI stores it as each tag view's tag for AttributeMyWidget_Common.
	 */
	private int getweidth(TextView textview, String str) {
		TextPaint paint = textview.getPaint();
		float textLength = paint.measureText(str);
		return (int) (textLength + MyApp.dp2px(this, 30));
	}

	/**
	 * Renders the loaded product. It expects bean, newBean and showSubTitleFlag to have been set
	 * by getdata. It ends by starting the spec and customer-service requests, so those never run
	 * before the product is known.
	 */
	private void refreshUI(JSONArray array) {
		if (!showSubTitleFlag.equals("0")) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(subTitle.equals("null") ? "" : subTitle);
		} else {
			subtitle.setVisibility(View.GONE);
		}

		// Each tag is inflated, given its icon and name, and tagged with its pixel width. The list
		// then goes to a wrapping widget as wide as the screen minus 40dp.
		if (goodtags.size() > 0) {
			sptag.setVisibility(View.VISIBLE);
			AttributeMyWidget_Common actag = new AttributeMyWidget_Common(ShopdetailActivity.this,
					width - MyApp.dp2px(ShopdetailActivity.this, 40));
			ArrayList<View> views = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater
					.from(ShopdetailActivity.this);
			for (int i = 0; i < goodtags.size(); i++) {
				View tagview = inflater.inflate(R.layout.tag, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tagview.setLayoutParams(lp);
				TextView tagname = (TextView) tagview.findViewById(R.id.tagname);
				tagname.setText(goodtags.get(i).getTagName());
				ImageView iv = (ImageView) tagview.findViewById(R.id.tagimage);
				loader.displayImage(ConsValues.PICURL
						+ goodtags.get(i).getIcon(), iv, tagoptions);
				tagview.setTag(getweidth(tagname, goodtags.get(i).getTagName()));
				views.add(tagview);
			}
			actag.loadAttriData(views);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mytags.addView(actag, lp);
		} else {
			sptag.setVisibility(View.GONE);
		}

		activityId = bean.getActivityId();
		// cartNum is parsed as an integer. A positive count such as 3 shows the badge with 3,
		// while 0 leaves the badge as laid out.
		if (Integer.valueOf(bean.getCartNum()) > 0) {
			shuzi.setVisibility(View.VISIBLE);
			shuzi.setText(bean.getCartNum());
		}

		// Activity branch: price, purchase limit and stock come from actPrice, actLimitNum and
		// actNowNum instead of salePrice, limitNum and goodsNum.
		if (activityId > 0) {

			currentprice.setText("活动价:￥" + bean.getActPrice());
			if (bean.getActLimitNum().isEmpty()
					|| bean.getActLimitNum().equals("0")) {
				xiangou_lay.setVisibility(View.GONE);
			} else {
				xiangou_lay.setVisibility(View.VISIBLE);
				xiangou_text
						.setText("限购：本商品每位会员限购" + bean.getActLimitNum() + "件");
			}

			// The original-price row is shown only for a positive marketPrice. A value of 0 blanks
			// the amount and hides its label.
			if (bean.getMarketPrice() <= 0) {
				costprice.setText("");
				jg.setVisibility(View.GONE);
			} else {
				costprice.setText("￥" + bean.getMarketPrice());
				jg.setVisibility(View.VISIBLE);
			}

			if (bean.getActNowNum() <= 0) {
				stockText.setText("库存0" + bean.getJlUnit());
			} else {
				stockText.setText("库存" + bean.getActNowNum() + bean.getJlUnit());
			}

			// Sets one of three button states. With no activity stock, both buttons turn grey with
			// the sold-out label. With stock but a failed listing test (passMark Y, useMark Y and
			// upDownFlag 3 are all required), they turn grey with the off-shelf label. Otherwise
			// the normal colors and buy label are set. Both grey states also set the quantity to 0
			// and disable the minus button.
			if (bean.getActNowNum() <= 0) {
				pop_num.setText("0");
				pop_reduce.setClickable(false);// 没有数量禁止点击减号
				buy.setText("已抢光");
				buy.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				addin.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				stockText.setText("库存0" + bean.getJlUnit());
			} else if (bean.getActNowNum() > 0) {
				if (!bean.getPassMark().equals("Y")
						|| !bean.getUseMark().equals("Y")
						|| !bean.getUpDownFlag().equals("3")) {
					pop_num.setText("0");
					pop_reduce.setClickable(false);// 没有数量禁止点击减号
					buy.setText("已下架");
					buy.setBackgroundColor(getResources().getColor(
							R.color.bg_Gray_dark));
					addin.setBackgroundColor(getResources().getColor(
							R.color.bg_Gray_dark));
					stockText.setText("库存" + bean.getActNowNum()
							+ bean.getJlUnit());
				} else {
					buy.setText("立即购买");
					buy.setBackgroundColor(getResources().getColor(
							R.color.bg_buy));
					addin.setBackgroundColor(getResources().getColor(
							R.color.bg_addgouwuche));
					stockText.setText("库存" + bean.getActNowNum()
							+ bean.getJlUnit());
				}
			} else {
				pop_num.setText("0");
				pop_reduce.setClickable(false);// 没有数量禁止点击减号
				buy.setText("已抢光");
				buy.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				addin.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				stockText.setText("库存" + bean.getActNowNum() + bean.getJlUnit());
			}

			arttime.setVisibility(View.VISIBLE);
			// Turns the start time, expected as year-month-day hour:minute:second, into month,
			// day, hour and minute. Splitting on ":" puts the date and hour in d[0] and the minute
			// in d[1], and the date part is then split on "-". A value without that shape throws
			// ArrayIndexOutOfBoundsException.
			String[] d = bean.getActStartDate().split(":");
			String[] dd = d[0].split(" ")[0].split("-");
			String ddd = "促销:" + dd[1] + "月" + dd[2] + "日" + d[0].split(" ")[1] + ":" + d[1] + "至";
			starttime.setText(ddd);

			// Same split for the end time, without the promotion prefix.
			String[] e = bean.getActEndDate().split(":");
			String[] ee = e[0].split(" ")[0].split("-");
			String eee = ee[1] + "月" + ee[2] + "日" + e[0].split(" ")[1] + ":" + e[1];
			endtime.setText(eee);

			// The remark row is shown only for a remark other than "" and "null"; nothing in this
			// method hides it again.
			if (!bean.getRemark().equals("") && !bean.getRemark().equals("null")) {
				bzlayout.setVisibility(View.VISIBLE);
				bz.setText(bean.getRemark() + "");
			}

		} else {
			// Regular branch, using limitNum, salePrice and goodsNum. When stock is positive and
			// the product is listed, the buttons keep their layout defaults.
			if (bean.getLimitNum().isEmpty() || bean.getLimitNum().equals("0")) {
				xiangou_lay.setVisibility(View.GONE);
			} else {
				xiangou_lay.setVisibility(View.VISIBLE);
				xiangou_text.setText("限购：本商品每位会员限购" + bean.getLimitNum() + "件");
			}
			currentprice.setText("￥" + bean.getSalePrice());
			if (bean.getMarketPrice() <= 0) {
				costprice.setText("");
				jg.setVisibility(View.GONE);
				costprice.setVisibility(View.GONE);
			} else {
				costprice.setText("￥" + bean.getMarketPrice());
				jg.setVisibility(View.VISIBLE);
				costprice.setVisibility(View.VISIBLE);
			}

			if (bean.getGoodsNum() <= 0) {

				stockText.setText("库存0" + bean.getJlUnit());

			} else {

				stockText
						.setText("库存" + bean.getGoodsNum() + bean.getJlUnit());
			}

			// Running out of regular stock greys both buttons and zeroes the quantity but leaves
			// the buy label unchanged. The listing test below may still relabel it.
			if (bean.getGoodsNum() <= 0) {
				pop_num.setText("0");
				pop_reduce.setClickable(false);// 没有数量禁止点击减号
				buy.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				addin.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
			} else if (bean.getGoodsNum() > 0) {
				if (!bean.getPassMark().equals("Y")
						|| !bean.getUseMark().equals("Y")
						|| !bean.getUpDownFlag().equals("3")) {
					pop_num.setText("0");
					pop_reduce.setClickable(false);// 没有数量禁止点击减号
					buy.setText("已下架");
					buy.setBackgroundColor(getResources().getColor(
							R.color.bg_Gray_dark));
					addin.setBackgroundColor(getResources().getColor(
							R.color.bg_Gray_dark));
					stockText.setText("库存" + bean.getGoodsNum()
							+ bean.getJlUnit());
				}

			} else {
				pop_num.setText("0");
				pop_reduce.setClickable(false);// 没有数量禁止点击减号
				buy.setText("已抢光");
				buy.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				addin.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_dark));
				stockText.setText("库存" + bean.getGoodsNum() + bean.getJlUnit());

			}

		}

		// Runs after both branches, so the off-shelf state wins over whatever they set. For
		// example, goodsNum 0 with any upDownFlag other than 3 is first greyed as out of stock and
		// then relabelled off shelf. Stock is taken from actNowNum or goodsNum depending on
		// activityId.
		if (!bean.getPassMark().equals("Y") || !bean.getUseMark().equals("Y")
				|| !bean.getUpDownFlag().equals("3")) {
			pop_num.setText("0");
			pop_reduce.setClickable(false);// 没有数量禁止点击减号
			buy.setText("已下架");
			buy.setBackgroundColor(getResources().getColor(R.color.bg_Gray_dark));
			addin.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_dark));
			stockText.setText("库存" + (activityId > 0 ? bean.getActNowNum() : bean.getGoodsNum()) + bean.getJlUnit());
		}

		// Resolves an img source in the title markup by parsing it as a drawable resource id and
		// sizing the drawable to its intrinsic bounds.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				int id = Integer.parseInt(source);
				drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		// Z products get the colored simName prefix. S products get the fixed local-merchant
		// prefix plus a service row naming unitName as the shipper. Other types leave the title as
		// laid out.
		if (newBean.getType().equals("Z")) {
			titlename.setText(Html.fromHtml("<font color='#ff4401'>" + "【"
					+ bean.getSimName() + "】" + "</font>" + bean.getWzName(),
					imageGetter, null));
		}

		if (newBean.getType().equals("S")) {
			titlename.setText(Html.fromHtml(
					"<font color='#ff4401'>" + "【本地商家】" + "</font>"
							+ bean.getWzName(), imageGetter, null));
			fuwulayout.setVisibility(View.VISIBLE);
			fuwu.setText("由" + newBean.getUnitName() + "发货并提供售后服务");
		}

		((RelativeLayout) findViewById(R.id.ref)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.re5)).setVisibility(View.VISIBLE);
		// The number text doubles as the source for the dial handler registered on R.id.ref.
		if (android.text.TextUtils.isEmpty(newBean.getTaxTel())) {
			number.setText("无");
		} else {
			number.setText(newBean.getTaxTel());
		}
		// An address made only of spaces counts as empty and hides the whole address row.
		if (android.text.TextUtils.isEmpty(newBean.getTaxAddress())
				|| newBean.getTaxAddress().trim().equals("")) {
			layoutAddress.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			shangjiaAddress.setVisibility(View.GONE);
		} else {
			layoutAddress.setVisibility(View.VISIBLE);
			address.setVisibility(View.VISIBLE);
			shangjiaAddress.setVisibility(View.VISIBLE);
			address.setText(newBean.getTaxAddress());
		}
		// isSave "1" shows the filled favorite icon. The shoucang handler uses the same value to
		// choose between delete and add.
		if (newBean.getIsSave().equals("1")) {
			shoucang.setImageResource(R.drawable.shop_sc);
		} else {
			shoucang.setImageResource(R.drawable.shop_sc_no);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		ShopdetailActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int densityDpi = metrics.densityDpi;

		// Collects picture paths before MyAdapter is created, because its constructor builds the
		// pages and dots from piclist.
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				piclist.add(array.getJSONObject(i).getString("path"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// 获取商品规格信息
		getGuige(id);
		// 获取客服信息
		getkf(bean.getCompanyId());

	}

	/**
	 * Shared click handler for the views registered in setlistener, dispatched by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.topback:
			finish();
			break;

		// Decrements the main-page quantity, refusing at "1" or empty, so "3" becomes "2".
		case R.id.pop_reduce:
			if (pop_num.getText().toString().equals("1")
					|| pop_num.getText().toString().equals("")) {
				Toast.makeText(ShopdetailActivity.this, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
			} else {
				String num_reduce = (Integer.valueOf(pop_num.getText()
						.toString()) - 1) + "";
				pop_num.setText(num_reduce);
			}
			break;

		// Increments the main-page quantity against stock and limit. In an activity with
		// actLimitNum 2, a quantity of 2 is refused. With limit 0 and actNowNum 5, a quantity of 4
		// becomes 5 and 5 is refused. An empty field becomes 1.
		case R.id.pop_add:
			if (newBean != null) {
				if (activityId > 0) {
					if (newBean.getActNowNum() <= 0
							|| this.bean.getActNowNum() <= 0) {
						ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					} else if (!pop_num.getText().toString().equals("")
							&& Integer.valueOf(pop_num.getText().toString()) >= Integer
									.valueOf(newBean.getActLimitNum())
							&& Integer.valueOf(newBean.getActLimitNum()) != 0) {
						ToastUtil.show(ShopdetailActivity.this, "热门商品，超过限购数量啦！");
					} else if (!pop_num.getText().toString().equals("")
							&& Integer.valueOf(pop_num.getText().toString()) >= newBean
									.getActNowNum()) {
						ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					} else {
						if (pop_num.getText().toString().equals("")) {
							pop_num.setText("1");
						} else {
							String num_add = (Integer.valueOf(pop_num.getText()
									.toString()) + 1) + "";
							pop_num.setText(num_add);
						}
					}
				} else {
					// The regular path applies the same rules to goodsNum and limitNum.
					if (newBean.getGoodsNum() <= 0
							|| this.bean.getGoodsNum() <= 0) {
						ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					} else if (newBean.getLimitNum() != ""
							&& !pop_num.getText().toString().equals("")
							&& Integer.valueOf(pop_num.getText().toString()) >= Integer
									.valueOf(newBean.getLimitNum())
							&& Integer.valueOf(newBean.getLimitNum()) != 0) {
						ToastUtil.show(ShopdetailActivity.this, "热门商品，超过限购数量啦！");
					} else if (!pop_num.getText().toString().equals("")
							&& Integer.valueOf(pop_num.getText().toString()) >= newBean
									.getGoodsNum()) {
						ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					} else {
						if (pop_num.getText().toString().equals("")) {
							pop_num.setText("1");
						} else {
							String num_add = (Integer.valueOf(pop_num.getText()
									.toString()) + 1) + "";
							pop_num.setText(num_add);
						}
					}
				}
			}
			break;

		// Toggles the favorite. A saved product deletes record fID; otherwise addshop type 1 adds
		// it, and the count argument 0 is not sent for type 1.
		case R.id.shoucang:
			if (newBean != null) {
				if (newBean.getIsSave() != null
						&& newBean.getIsSave().equals("1")) {
					deleShoucang(fID);
				} else {
					addshop(1, 0, activityId, newBean.getOtherParam1());
				}
			}
			break;

		// Opening the cart needs MyApp.currentUser and also finishes this screen.
		case R.id.id_add_douwuchelay:// 前往购物车
			if (MyApp.currentUser == null) {
				ToastUtil.show(ShopdetailActivity.this, "请先登录"); // 登录判断
			} else {
				Intent intentShopcar = new Intent(ShopdetailActivity.this,
						ShoppingCartActivity.class);
				startActivity(intentShopcar);
				finish();
			}
			break;

		// Checks run in this order: listing state, stock, the spec popup when variants exist, then
		// login, quantity, stock and limit for the product itself. At this first stock check
		// goodsNum must be above 0 even for activity products.
		case R.id.buy:

			if (bean != null) {
				if (!bean.getPassMark().equals("Y")
						|| !bean.getUseMark().equals("Y")
						|| !bean.getUpDownFlag().equals("3")) {
					Toast.makeText(ShopdetailActivity.this, "商品已下架！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (bean.getGoodsNum() <= 0
						|| (bean.getActivityId() > 0 && bean.getActNowNum() <= 0)) {
					ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					return;
				}
			}
			// With variants, the popup takes over; myflag 1 routes its confirm button to the buy
			// path.
			if (goodsSpec != null) {
				myflag = 1;
				GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
				lianggeanniu.setVisibility(View.GONE);
				queding.setVisibility(View.VISIBLE);
				return;
			}
			if (newBean != null) {
				if (MyApp.currentUser == null) {
					ToastUtil.show(getApplicationContext(), "请先登录再购买");
					Intent i = new Intent();
					i.setClass(ShopdetailActivity.this, Login.class);
					startActivity(i);

				} else if (pop_num.getText().toString().equals("")) {

					ToastUtil.show(getApplicationContext(), "请输入购买数量");

				} else {
					// The limit test here fails only when the quantity is above the limit. With
					// actLimitNum 3, a quantity of 3 passes, which is also where the plus button
					// stops.
					if (activityId > 0) {
						if (newBean.getActNowNum() <= 0) {
							Toast.makeText(ShopdetailActivity.this,
									"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
						} else if (Integer.valueOf(pop_num.getText().toString()) > newBean
								.getActNowNum()) {
							Toast.makeText(ShopdetailActivity.this,
									"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
						} else if (Integer.valueOf(pop_num.getText().toString()) > Integer
								.valueOf(newBean.getActLimitNum())
								&& Integer.valueOf(newBean.getActLimitNum()) != 0) {
							Toast.makeText(ShopdetailActivity.this,
									"热门商品，超过限购数量啦！", Toast.LENGTH_SHORT).show();
						} else {
							// Builds the single order line handed to Shopddqractivity. supportflag
							// is true for Z and false for S, and otherwise stays as ShopCartBean
							// sets it.
							ShopCartBean bean = new ShopCartBean();
							bean.setActPrice(newBean.getActPrice());
							bean.setActivityId(newBean.getActivityId() + "");
							bean.setWzIncode(newBean.getWzIncode());
							bean.setKeepCount(pop_num.getText().toString());
							bean.setSalePrice(newBean.getSalePrice());
							bean.setIcon(newBean.getIcon());
							bean.setWzName(newBean.getWzName());
							bean.setWzTypeCode(newBean.getOtherParam1());
							bean.setThfs(newBean.getOtherParam2());
							bean.setSjname(newBean.getUnitName()); // 设置厂商名称
							bean.setFavoriteId(favoriteId);
							bean.setType(newBean.getType()); // 设置商品类型
							if (newBean.getType().equals("Z")) {
								bean.setSupportflag(true); // Z表示为自营商品
							}
							if (newBean.getType().equals("S")) {
								bean.setSupportflag(false); // S表示为商家商品
							}

							// Clearing first keeps the order list at exactly one line, even if an
							// earlier buy on this screen left one.
							if (selectedlist.size() > 0) {
								selectedlist.clear();
							}
							selectedlist.add(bean);
							Intent i = new Intent();
							i.setClass(ShopdetailActivity.this,
									Shopddqractivity.class);
							i.putExtra("list", selectedlist);
							i.putExtra("goumaiFlag", 8);
							startActivity(i);
						}
					} else {

						// The regular path checks goodsNum for stock and limitNum for the limit,
						// in the same way as the activity path.
						if (newBean.getGoodsNum() <= 0) {
							Toast.makeText(ShopdetailActivity.this,
									"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
						} else if (Integer.valueOf(pop_num.getText().toString()) > newBean
								.getGoodsNum()) {
							Toast.makeText(ShopdetailActivity.this,
									"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
						} else if (newBean.getLimitNum() != ""
								&& Integer.valueOf(pop_num.getText().toString()) > Integer
										.valueOf(newBean.getLimitNum())
								&& Integer.valueOf(newBean.getLimitNum()) != 0) {
							Toast.makeText(ShopdetailActivity.this,
									"热门商品，超过限购数量啦！", Toast.LENGTH_SHORT).show();
						} else {
							ShopCartBean bean = new ShopCartBean();
							bean.setActPrice(newBean.getActPrice());
							bean.setActivityId(newBean.getActivityId() + "");
							bean.setWzIncode(newBean.getWzIncode());
							bean.setKeepCount(pop_num.getText().toString());
							bean.setSalePrice(newBean.getSalePrice());
							bean.setIcon(newBean.getIcon());
							bean.setWzName(newBean.getWzName());
							bean.setWzTypeCode(newBean.getOtherParam1());
							bean.setThfs(newBean.getOtherParam2());
							bean.setSjname(newBean.getUnitName()); // 设置厂商名称
							bean.setFavoriteId(favoriteId);
							bean.setType(newBean.getType()); // 设置商品类型
							if (newBean.getType().equals("Z")) {
								bean.setSupportflag(true); // Z表示为自营商品
							}
							if (newBean.getType().equals("S")) {
								bean.setSupportflag(false); // S表示为商家商品
							}

							if (selectedlist.size() > 0) {
								selectedlist.clear();
							}
							selectedlist.add(bean);
							Intent i = new Intent();
							i.setClass(ShopdetailActivity.this,
									Shopddqractivity.class);
							i.putExtra("list", selectedlist);
							i.putExtra("goumaiFlag", 8);
							startActivity(i);
						}
					}
				}
			}
			break;

		case R.id.jrgwc:// 加入购物车

			// Adding to the cart runs the same listing and stock checks as buying, before anything
			// else.
			if (bean != null) {
				if (!bean.getPassMark().equals("Y")
						|| !bean.getUseMark().equals("Y")
						|| !bean.getUpDownFlag().equals("3")) {
					Toast.makeText(ShopdetailActivity.this, "商品已下架！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (bean.getGoodsNum() <= 0
						|| (bean.getActivityId() > 0 && bean.getActNowNum() <= 0)) {
					ToastUtil.show(ShopdetailActivity.this, "库存不足，正在补货中！");
					return;
				}
			}
			// 有规格时弹出规格选择窗口
			if (goodsSpec != null) {
				// myflag 0 makes the popup's confirm button add the chosen variant to the cart.
				myflag = 0;
				GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
				lianggeanniu.setVisibility(View.GONE);
				queding.setVisibility(View.VISIBLE);
				return;
			}
			// Without variants, an activity product needs both actNowNum and goodsNum to be
			// positive. An empty quantity is sent as 0, which addshop refuses with a toast.
			if (newBean != null) {
				if (activityId > 0) {
					if (newBean.getActNowNum() <= 0) {
						Toast.makeText(ShopdetailActivity.this, "库存不足，正在补货中！",
								Toast.LENGTH_SHORT).show();
					} else if (newBean.getGoodsNum() <= 0) {
						Toast.makeText(ShopdetailActivity.this, "库存不足，正在补货中！",
								Toast.LENGTH_SHORT).show();
					} else {
						addshop(2, pop_num.getText().toString().equals("") ? 0 : Integer.valueOf(pop_num.getText().toString()),
								activityId, newBean.getOtherParam1());
					}
				} else {
					addshop(2, pop_num.getText().toString().equals("") ? 0 : Integer.valueOf(pop_num.getText().toString()),
							activityId, newBean.getOtherParam1());
				}
			}

			break;

		// ACTION_DIAL opens the dialer with the number filled in and places no call. Text of
		// "null" or "" shows an error toast instead.
		case R.id.ref:

			if (number.getText().toString().equals("null")
					|| number.getText().toString().equals("")) {
				ToastUtil.show(ShopdetailActivity.this, "电话号码错误");
			} else {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + number.getText().toString()));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Deletes favorite record id. On status 0 the icon turns hollow and isSave becomes "0", so the
	 * next tap adds the favorite again. Other statuses show the server's msg, and an empty body is
	 * ignored.
	 */
	private void deleShoucang(String id) {
		String path = "store/goods.do?action=deleteFavouriteAndShoppingCart&recordId="
				+ id;
		MyApp.asyncHttpClient.get(ConsValues.URL + path,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!android.text.TextUtils.isEmpty(res)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtil.show(ShopdetailActivity.this,
											"取消成功");
									shoucang.setImageResource(R.drawable.shop_sc_no);
									newBean.setIsSave("0");
								} else {
									ToastUtil.show(ShopdetailActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDORREDUCE:
			break;
		}
	}

	/**
	 * Adds the page's product to favorites (type 1) or to the cart (type 2), with goodsType taken
	 * from otherParam1. Both need a stored openId; otherwise Login opens. Only type 2 sends count.
	 */
	public void addshop(final int type, int count, long activityid,
			String goodsType) {
		// A cart add of 0 is refused before any request is made; this is how an empty quantity
		// field is rejected.
		if (type == 2 && count == 0) {
			Toast.makeText(ShopdetailActivity.this, "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		if (openid.equals("")) {
			Toast.makeText(ShopdetailActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(ShopdetailActivity.this, Login.class);
			startActivity(i);
		} else {
			String url = "";
			if (type == 1) {
				url = ConsValues.URL
						+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
						+ openid + "&goodsId=" + id + "&type=" + type
						+ "&activityId=" + activityid + "&goodsType="
						+ goodsType;

			}
			if (type == 2) {
				url = ConsValues.URL
						+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
						+ openid + "&goodsId=" + id + "&type=" + type
						+ "&count=" + count + "&activityId=" + activityid
						+ "&goodsType=" + goodsType;
			}
			MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(ShopdetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					String result = new String(arg2);

					try {
						JSONObject json = new JSONObject(result);
						// On status 0, a favorite add stores the new favoriteId in fID so the next
						// tap can delete it. A cart add updates the badge from the server's count
						// and records favoriteId for the buy path. Status 900 closes this screen
						// for Login, and any other status shows msg.
						if (json.getInt("status") == 0) {
							if (type == 1) {
								Toast.makeText(ShopdetailActivity.this, "收藏成功",
										Toast.LENGTH_SHORT).show();
								if (!bean.getIsSave().equals("1")) {
									bean.setIsSave("1");
								}
								shoucang.setImageResource(R.drawable.shop_sc);
								fID = json.getJSONObject("obj").getString(
										"favoriteId");
							}
							if (type == 2) {
								shuzi.setVisibility(View.VISIBLE);
								shuzi.setText(json.getJSONObject("obj")
										.getString("count"));
								favoriteId = json.getJSONObject("obj")
										.getString("favoriteId");
								if (!buynow) {
									Toast.makeText(ShopdetailActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
								}
								buynow = false;
							}
						} else if (json.getInt("status") == 900) {
							ShopdetailActivity.this.finish();
							Intent i = new Intent();
							i.setClass(ShopdetailActivity.this, Login.class);
							ShopdetailActivity.this.startActivity(i);
						} else {
							Toast.makeText(ShopdetailActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						ToastUtil.show(ShopdetailActivity.this, "数据异常");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Variant version of addshop. For type 2, goodsId is the chosen variant's wzIncode rather than
	 * the page's id, the activity id arrives as a string, and goodsType is fixed at 1.
	 */
	public void addshop2222(final int type, int count, String activityid,
			String goodid) {
		// A null or "null" activity id is sent as an empty parameter.
		if (activityid == null || activityid.equals("null")) {
			activityid = "";
		}
		if (type == 2 && count == 0) {
			Toast.makeText(ShopdetailActivity.this, "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		if (openid.equals("")) {
			Toast.makeText(ShopdetailActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(ShopdetailActivity.this, Login.class);
			startActivity(i);
		} else {
			String url = "";
			if (type == 1) {
				url = ConsValues.URL
						+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
						+ openid + "&goodsId=" + id + "&type=" + type
						+ "&activityId=" + activityid + "&goodsType=1";

			}
			if (type == 2) {
				url = ConsValues.URL
						+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
						+ openid + "&goodsId=" + goodid + "&type=" + type
						+ "&count=" + count + "&activityId=" + activityid
						+ "&goodsType=1";
			}
			MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(ShopdetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					String result = new String(arg2);
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 0) {
							if (type == 1) {
								Toast.makeText(ShopdetailActivity.this, "收藏成功",
										Toast.LENGTH_SHORT).show();
								if (!bean.getIsSave().equals("1")) {
									bean.setIsSave("1");
								}
								shoucang.setImageResource(R.drawable.shop_sc);
								fID = json.getJSONObject("obj").getString(
										"favoriteId");
							}
							if (type == 2) {
								shuzi.setVisibility(View.VISIBLE);
								shuzi.setText(json.getJSONObject("obj")
										.getString("count"));
								favoriteId = json.getJSONObject("obj")
										.getString("favoriteId");
								if (!buynow) {
									Toast.makeText(ShopdetailActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
									if (GuigeWindow.isShowing()) {
										GuigeWindow.dismiss();
									}
								}
								buynow = false;
							}
						} else if (json.getInt("status") == 900) {
							ShopdetailActivity.this.finish();
							Intent i = new Intent();
							i.setClass(ShopdetailActivity.this, Login.class);
							ShopdetailActivity.this.startActivity(i);
						} else {
							// Statuses other than 0 and 900 show a fixed failure toast rather than
							// the server's message.
							Toast.makeText(ShopdetailActivity.this, "添加失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 3dp at density 1.5 gives 3 * 1.5 + 0.5
	 * = 5.0, so 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Counts the cart by requesting up to 1000 rows of type 2 and showing the row count on the
	 * badge. An empty list hides the badge, and status 900 sends the user to Login.
	 */
	private void getcount() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		String url = ConsValues.URL
				+ "store/goods.do?action=queryFavouriteAndShoppingCart&openId="
				+ openid + "&type=2&curPageNum=1&rowOfPage=1000";
		MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 0) {
						JSONArray array = json.getJSONArray("list");
						if (array.length() > 0) {
							shuzi.setVisibility(View.VISIBLE);
							shuzi.setText(String.valueOf(array.length()));
						} else {
							shuzi.setVisibility(View.GONE);
						}
					} else if (json.getInt("status") == 900) {
						ShopdetailActivity.this.finish();
						Intent i = new Intent();
						i.setClass(ShopdetailActivity.this, Login.class);
						ShopdetailActivity.this.startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * Pager adapter over prebuilt image views. The constructor does all the building, so getCount,
	 * instantiateItem and destroyItem only add and remove those same views.
	 */
	private class MyAdapter extends PagerAdapter {

		/**
		 * Clears the dot container and appends one image view and one dot per picture path.
		 * imageViews and dotViews are appended to rather than cleared, so they match the pages as
		 * long as one adapter is built.
		 */
		public MyAdapter() {
			layout.removeAllViews();

			for (int i = 0; i < piclist.size(); i++) {
				ImageView imageView = new ImageView(ShopdetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				imageLoader.displayImage(ConsValues.PICURL + piclist.get(i),
						imageView, ConsValues.shangpinxiangqing);

				imageViews.add(imageView);

				View view = createDotView();
				layout.addView(view);
				dotViews.add(view.findViewById(R.id.v_dot));
			}
			// Focuses the first dot only when a picture exists; with no pictures, the pager has no
			// pages.
			if (piclist.size() > 0) {
				dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
			}
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Adds the stored view for the position and returns it as the key, which isViewFromObject
		 * matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		/**
		 * 创建一个点的View
		 */
		public View createDotView() {
			View convertView = LayoutInflater.from(ShopdetailActivity.this)
					.inflate(R.layout.dotlayout, null);
			return convertView;
		}

	}

	private ArrayList<ShopCartBean> selectedlist = new ArrayList<ShopCartBean>();

	/**
	 * Builds two display option sets that differ only in their placeholder drawable: myoptions for
	 * product images and tagoptions for tag icons. Both cache in memory and on disk and decode as
	 * RGB_565, which uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
	 */
	private void initloadimg(Context paramContext) {
		this.myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.tagoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tagselected)
				.showImageForEmptyUri(R.drawable.tagselected)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.tagselected).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Requests up to 6 related products. Status 0 replaces productbeans and calls showrmdp; other
	 * statuses and parse errors show a toast, and network failures do nothing.
	 */
	private void gethotproduct(String id) {
		String URLpath = "store/menu.do?action=queryFavoriteProduct&productId="
				+ id + "&count=6";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						if (response.equals(""))
							ToastUtil.show(ShopdetailActivity.this,
									"连接服务器失败");
						else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									productbeans.clear();
									Gson gson = new Gson();
									List<ProductBean> beans = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ProductBean>>() {
													}.getType());
									// A null parse result leaves productbeans empty, and showrmdp
									// then hides the section.
									if (beans != null)
										productbeans.addAll(beans);
									showrmdp();
								} else {
									ToastUtil.show(ShopdetailActivity.this,
											"访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopdetailActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});

	}

	/**
	 * Attaches the grid adapter when there are related products; otherwise hides the title and the
	 * grid.
	 */
	private void showrmdp() {
		if (productbeans.size() > 0) {
			payAdapter = new PayAdapter2(this);
			gvnsb.setAdapter(payAdapter);
		} else {
			cnxhtitle.setVisibility(View.GONE);
			gvnsb.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the customer-service accounts for the company. When "list" is "null"
	 * or empty kefus keeps what it held, and the service button's visibility follows that.
	 */
	private void getkf(String id) {
		String URLpath = "im/customerAction.do?action=queryCustomerList&companyId="
				+ id;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						String response = new String(arg2);
						if (response.equals(""))
							ToastUtil.show(ShopdetailActivity.this,
									"连接服务器失败");
						else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									if (!jsonObject.getString("list").equals(
											"null")
											&& !jsonObject.getString("list")
													.equals("")) {
										JSONArray quarray = jsonObject
												.getJSONArray("list");

										Gson gson = new Gson();
										kefus = gson
												.fromJson(
														quarray.toString(),
														new TypeToken<List<KefuBean>>() {
														}.getType());
										// The chooser popup is rebuilt around the new list each
										// time one is parsed.
										initPopWindow();
									}
									// INVISIBLE, unlike GONE, keeps the button's space in the
									// layout when there are no accounts.
									if (kefus.size() <= 0) {
										id_kefu.setVisibility(View.INVISIBLE);
									} else {
										id_kefu.setVisibility(View.VISIBLE);
									}

								} else {
									ToastUtil.show(ShopdetailActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopdetailActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});

	}

	/**
	 * Grid adapter over productbeans. Each cell's image is a square of a third of the screen
	 * width, and the price shows actPrice when activityId is above 0, otherwise salePrice,
	 * followed by "/" and the unit.
	 */
	class PayAdapter2 extends BaseAdapter {
		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return productbeans.size();
		}

		@Override
		public Object getItem(int position) {
			return productbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_2, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);

			ProductBean pb = productbeans.get(position);

			loader.displayImage(ConsValues.PICURL + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			if (pb.getActivityId() > 0) {
				holder.textView1.setText(pb.getActPrice());
			} else {
				holder.textView1.setText(pb.getSalePrice());
			}
			holder.textView2.setText("/" + pb.getJlUnit());
			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		TextView textView2;
	}

	/**
	 * Lists the customer-service accounts by nickname. getItem and getItemId return placeholders,
	 * so click handlers index kefus by position.
	 */
	public class Mylistadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return kefus.size();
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
			ViewHodler hodler;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(ShopdetailActivity.this)
						.inflate(R.layout.kefu_iteam, null);
				hodler.title = (TextView) convertView
						.findViewById(com.netease.nim.uikit.R.id.title);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			hodler.title.setText(kefus.get(position).getNickName());
			return convertView;
		}

		class ViewHodler {
			TextView title;
		}
	}

	/**
	 * Builds the account chooser popup, whose rows open a chat with the tapped account. A
	 * background drawable is set, which PopupWindow needs on older platform versions to be
	 * dismissed by outside touches, and focus lets it receive key events.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(ShopdetailActivity.this).inflate(
				R.layout.popwindows_kf, null);
		ListView kflist = (ListView) popView.findViewById(R.id.kflist);
		Mylistadapter ma = new Mylistadapter();
		kflist.setAdapter(ma);
		kflist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SessionHelper.startP2PSession(ShopdetailActivity.this,
						kefus.get(position).getAccId());
			}
		});
		popupWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		popupWindow.setFocusable(true);
	}

	private ImageView wzimage;

	/**
	 * Builds the full-screen spec popup from goodsSpec, which must be non-null. It stores the
	 * popup's price, stock, hint, quantity and button views in fields that reloadpopdatas, the
	 * confirm handlers and stockMessageHandler read later. It then wires one option widget per
	 * spec group and only after that creates GuigeWindow.
	 */
	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View popView = inflater
				.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		// Taps on the popup's backdrop close it, just as the close icon does.
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		lianggeanniu = (LinearLayout) popView.findViewById(R.id.lianggeanniu);
		queding1 = (Button) popView.findViewById(R.id.queding1);
		queding2 = (Button) popView.findViewById(R.id.queding2);
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
		imageLoader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);
		price = (TextView) popView.findViewById(R.id.price);

		price.setText("¥" + myprice);
		kucun = (TextView) popView.findViewById(R.id.kucun);
		tishi = (TextView) popView.findViewById(R.id.tishi);
		countt = (TextView) popView.findViewById(R.id.countt);
		zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
		jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
		shuliang = (EditText) popView.findViewById(R.id.pop_num);
		queding = (Button) popView.findViewById(R.id.queding);

		// Two-button mode, add to cart: exactly one variant must match. An empty quantity becomes
		// 0, which addshop2222 refuses with a toast.
		queding1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						addshop2222(2, TextUtils.isEmpty(shuliang.getText().toString()) ? 0
								: Integer.valueOf(shuliang.getText().toString()),
								newwzList.get(0).getActivityId(), newwzList
										.get(0).getWzIncode());
					} else {
						Toast.makeText(ShopdetailActivity.this, "请正确选择产品规格",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Buy from the two-button row. It needs login, a non-empty quantity and exactly one
		// matching variant; it then builds a one-line order from that variant and closes the
		// popup.
		queding2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApp.currentUser == null) {
					ToastUtil.show(ShopdetailActivity.this
							.getApplicationContext(), "请先登录再购买");
					Intent i = new Intent();
					i.setClass(ShopdetailActivity.this, Login.class);
					startActivity(i);
				} else if (shuliang.getText().toString().equals("")) {
					ToastUtil.show(ShopdetailActivity.this
							.getApplicationContext(), "请输入购买数量");
				} else {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						WuziBean mywbbbb = newwzList.get(0);
						ShopCartBean bean = new ShopCartBean();
						bean.setActPrice(mywbbbb.getActPrice() + "");
						bean.setActivityId(mywbbbb.getActivityId() + "");
						bean.setWzIncode(mywbbbb.getWzIncode());
						bean.setKeepCount(shuliang.getText().toString());
						bean.setSalePrice(mywbbbb.getSalePrice() + "");
						bean.setIcon(mywbbbb.getIcon() + "");
						bean.setWzName(mywbbbb.getWzName());
						bean.setSjname(newBean.getUnitName()); // 设置厂商名称
						bean.setFavoriteId("");

						// modelDes joins the variant's non-empty option descriptions, each
						// followed by four spaces, so Red and L give "Red    L    ".
						String miaoshus = "";
						if (mywbbbb.getModelDes1() != null
								&& !mywbbbb.getModelDes1().equals(""))
							miaoshus += mywbbbb.getModelDes1() + "    ";
						if (mywbbbb.getModelDes2() != null
								&& !mywbbbb.getModelDes2().equals(""))
							miaoshus += mywbbbb.getModelDes2() + "    ";
						if (mywbbbb.getModelDes3() != null
								&& !mywbbbb.getModelDes3().equals(""))
							miaoshus += mywbbbb.getModelDes3() + "    ";
						if (mywbbbb.getModelDes4() != null
								&& !mywbbbb.getModelDes4().equals(""))
							miaoshus += mywbbbb.getModelDes4() + "    ";
						if (mywbbbb.getModelDes5() != null
								&& !mywbbbb.getModelDes5().equals(""))
							miaoshus += mywbbbb.getModelDes5() + "    ";
						bean.setModelDes(miaoshus);

						if (selectedlist.size() > 0) {
							selectedlist.clear();
						}
						selectedlist.add(bean);
						Intent i = new Intent();
						i.setClass(ShopdetailActivity.this,
								Shopddqractivity.class);
						i.putExtra("list", selectedlist);
						i.putExtra("goumaiFlag", 8);
						startActivity(i);
						if (GuigeWindow.isShowing()) {
							GuigeWindow.dismiss();
						}
					} else {
						Toast.makeText(ShopdetailActivity.this, "请正确选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add-to-cart mode mirrors queding1, and every other myflag value mirrors the buy
				// path of queding2.
				if (myflag == 0) {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						String shu = shuliang.getText().toString();
						int shuliangg;
						if (TextUtils.isEmpty(shu)) {
							shuliangg = 0;
						} else {
							shuliangg = Integer.valueOf(shu);
						}
						if (newwzList.size() == 1) {
							addshop2222(2, shuliangg,
									newwzList.get(0).getActivityId(),
									newwzList.get(0).getWzIncode());
						} else {
							Toast.makeText(ShopdetailActivity.this,
									"请正确选择产品规格", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (MyApp.currentUser == null) {
						ToastUtil.show(ShopdetailActivity.this
								.getApplicationContext(), "请先登录再购买");
						Intent i = new Intent();
						i.setClass(ShopdetailActivity.this, Login.class);
						startActivity(i);
					} else if (shuliang.getText().toString().equals("")) {
						ToastUtil.show(ShopdetailActivity.this
								.getApplicationContext(), "请输入购买数量");
					} else {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							WuziBean mywbbbb = newwzList.get(0);

							ShopCartBean bean = new ShopCartBean();
							bean.setActPrice(mywbbbb.getActPrice() + "");
							bean.setActivityId(mywbbbb.getActivityId() + "");
							bean.setWzIncode(mywbbbb.getWzIncode());
							bean.setKeepCount(shuliang.getText().toString());
							bean.setSalePrice(mywbbbb.getSalePrice() + "");
							bean.setIcon(mywbbbb.getIcon() + "");
							bean.setWzName(mywbbbb.getWzName());
							bean.setSjname(newBean.getUnitName()); // 设置厂商名称
							bean.setFavoriteId("");

							String miaoshus = "";
							if (mywbbbb.getModelDes1() != null
									&& !mywbbbb.getModelDes1().equals(""))
								miaoshus += mywbbbb.getModelDes1() + "    ";
							if (mywbbbb.getModelDes2() != null
									&& !mywbbbb.getModelDes2().equals(""))
								miaoshus += mywbbbb.getModelDes2() + "    ";
							if (mywbbbb.getModelDes3() != null
									&& !mywbbbb.getModelDes3().equals(""))
								miaoshus += mywbbbb.getModelDes3() + "    ";
							if (mywbbbb.getModelDes4() != null
									&& !mywbbbb.getModelDes4().equals(""))
								miaoshus += mywbbbb.getModelDes4() + "    ";
							if (mywbbbb.getModelDes5() != null
									&& !mywbbbb.getModelDes5().equals(""))
								miaoshus += mywbbbb.getModelDes5() + "    ";
							bean.setModelDes(miaoshus);

							if (selectedlist.size() > 0) {
								selectedlist.clear();
							}
							selectedlist.add(bean);
							Intent i = new Intent();
							i.setClass(ShopdetailActivity.this,
									Shopddqractivity.class);
							i.putExtra("list", selectedlist);
							i.putExtra("goumaiFlag", 8);
							startActivity(i);
							if (GuigeWindow.isShowing()) {
								GuigeWindow.dismiss();
							}
						} else {
							Toast.makeText(ShopdetailActivity.this,
									"请正确选择产品规格", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// Plus button: an empty field becomes 1. Otherwise it needs one matching variant and
		// compares against the stock number read back from the kucun label after removing its
		// prefix. With stock 5 and limit 3, a quantity of 2 becomes 3 and a quantity of 3 shows
		// the limit toast; with limit 0, only stock caps it.
		zengjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) < Integer
									.parseInt(kucun.getText().toString()
											.replace("库存", ""))) {
								int myxgsl = getXgsl();
								if (myxgsl != 0) {
									if (Integer.parseInt(shuliang.getText()
											.toString()) < myxgsl) {
										shuliang.setText((Integer.parseInt(shuliang
												.getText().toString()) + 1)
												+ "");
									} else {
										Toast.makeText(
												ShopdetailActivity.this, "此商品限购"
														+ (myxgsl) + "件", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									shuliang.setText((Integer.parseInt(shuliang
											.getText().toString()) + 1) + "");
								}
							} else {
								Toast.makeText(ShopdetailActivity.this,
										"库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShopdetailActivity.this, "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		});

		// Minus button: an empty field becomes 1, and with a single matched variant the count
		// never goes below 1.
		jianshao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) > 1) {
								shuliang.setText((Integer.parseInt(shuliang
										.getText().toString()) - 1) + "");
							} else {
								Toast.makeText(ShopdetailActivity.this,
										"至少购买一件商品", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShopdetailActivity.this, "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		shuliang.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips one leading zero per change, so 05 becomes 5 and 0 becomes empty. The
				// setText call re-enters this watcher.
				if (shuliang.getText().toString().startsWith("0")) {
					shuliang.setText(shuliang.getText().toString()
							.substring(1));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// With a single matched variant, the stock and limit clamp is posted to
			// stockMessageHandler, so it runs after this text change finishes. With no option
			// chosen at all, any value other than 1 is reset to 1 with a toast.
			@Override
			public void afterTextChanged(Editable s) {
				if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						Message msg = new Message();
						msg.what = 0;
						stockMessageHandler.sendMessage(msg);
					} else {
						Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(ShopdetailActivity.this, "请先选择产品规格", Toast.LENGTH_SHORT)
								.show();
						shuliang.setText("1");
					}
				}
			}
		});

		// The initial stock is the sum of goodsNum over all variants, so variants holding 3 and 4
		// show a stock of 7.
		tishi.setText("请选择");
		ArrayList<WuziBean> mywzList = goodsSpec.getWzList();
		int kc = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			kc += Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + kc + "");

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

		// Creates one option widget per group for the first five groups, while the hint lists
		// every group name. Each callback clears the other options in its group, toggles the
		// tapped one, and stores its description in the matching guige field, or "" when toggled
		// off. It then rebuilds newwb and redraws. Tapping Red selects it and sets guige1 to Red;
		// tapping Red again clears guige1.
		ArrayList<GuigeBean> myggList = goodsSpec.getGgList();

		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige1 = goodsSpec.getGgList().get(who)
											.getModelList().get(ps)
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
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			// Groups 1 to 4 repeat the group 0 wiring, but they write guige2 to guige5 and add
			// their widget to their own container.
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige2 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige3 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige4 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige5 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}

		// Full-screen, with a transparent background, and focusable so the quantity field can
		// receive keyboard input.
		GuigeWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
	}

	/**
	 * Loads the variants for product code id. A list of "null" means no variants: goodsSpec stays
	 * null, and buy and add act on the product directly. Otherwise goodsSpec is built from
	 * wzCodeRelList and each group's modelList, the price becomes the min--max range, the spec row
	 * replaces the main quantity row, and the popup is built with bean's icon.
	 */
	private void getGuige(String id) {
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="
				+ id;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						if (response.equals(""))
							ToastUtil.show(ShopdetailActivity.this,
									"连接服务器失败");
						else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {
									if (!jsonObject.getString("list").equals(
											"null")) {
										goodsSpec = new WZGGBean();
										goodsSpec.setWzModelGoodsNum(jsonObject
												.getString("wzModelGoodsNum"));
										goodsSpec.setMinPrice(jsonObject
												.getString("minPrice"));
										goodsSpec.setMaxPrice(jsonObject
												.getString("maxPrice"));
										Gson gson = new Gson();
										ArrayList<WuziBean> wzlists = gson
												.fromJson(
														jsonObject
																.getString("wzCodeRelList"),
														new TypeToken<List<WuziBean>>() {
														}.getType());
										goodsSpec.setWzList(wzlists);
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
										goodsSpec.setGgList(gglists);
										if (goodsSpec.getMinPrice().equals(
												goodsSpec.getMaxPrice())) {
											mynowprice = goodsSpec
													.getMinPrice();
										} else {
											mynowprice = goodsSpec.getMinPrice()
													+ "--"
													+ goodsSpec.getMaxPrice();
										}
										currentprice.setText("¥" + mynowprice);
										yansechima.setVisibility(View.VISIBLE);

										// The spec-row text is the prompt prefix followed by the
										// group names, comma separated, so groups Color and Size
										// give the prefix plus Color,Size.
										String sb = "选择";
										ArrayList<GuigeBean> myggList = goodsSpec
												.getGgList();
										for (int i = 0; i < myggList.size(); i++) {
											if (i == 0) {
												sb += myggList.get(i)
														.getModelName();
											} else {
												sb += ","
														+ myggList.get(i)
																.getModelName();
											}
										}
										text_yscm.setText(sb);
										gmsllayout.setVisibility(View.GONE);
										initGuigePopWindow(mynowprice, bean
												.getIcon());

									}
								} else {
									ToastUtil.show(ShopdetailActivity.this,
											"访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopdetailActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	/**
	 * Returns a copy of the groups in which each option's count is the number of variants that
	 * still match the current choices and carry that option. Selection flags are copied from
	 * goodsSpec. With variants (Red,L), (Red,M) and (Blue,L) and guige1 set to Red, two variants
	 * match, giving Red 2, Blue 0, L 1 and M 1.
	 */
	public WZGGBean getnewWZGGBean() {
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();

		ArrayList<GuigeBean> ggList = goodsSpec.getGgList();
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

		// When exactly one group has a choice, that group keeps goodsSpec's own option list
		// instead of the filtered counts, which would count only variants already carrying the
		// chosen option. In the example above, Blue keeps its original entry instead of 0.
		if (gzcount == 1) {
			int whichgz = gettheonlygz();
			switch (whichgz) {
			case 1:
				newggList.get(0).setModelList(
						goodsSpec.getGgList().get(0).getModelList());
				break;
			case 2:
				newggList.get(1).setModelList(
						goodsSpec.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(
						goodsSpec.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(
						goodsSpec.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(
						goodsSpec.getGgList().get(4).getModelList());
				break;
			default:
				break;
			}
		}

		newwb.setGgList(newggList);
		newwb.setWzList(goodsSpec.getWzList());
		return newwb;
	}

	/**
	 * Counts the variants in which any of the five descriptions equals the option text.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++) {
			if (newwzList.get(i).getModelDes1().equals(gzname)
					|| newwzList.get(i).getModelDes2().equals(gzname)
					|| newwzList.get(i).getModelDes3().equals(gzname)
					|| newwzList.get(i).getModelDes4().equals(gzname)
					|| newwzList.get(i).getModelDes5().equals(gzname)) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Number of groups with a choice, from 0 to 5.
	 */
	private int getguizecount() {
		int count = 0;
		if (!guige1.equals("")) {
			count += 1;
		}
		if (!guige2.equals("")) {
			count += 1;
		}
		if (!guige3.equals("")) {
			count += 1;
		}
		if (!guige4.equals("")) {
			count += 1;
		}
		if (!guige5.equals("")) {
			count += 1;
		}
		return count;
	}

	/**
	 * Number (1 to 5) of the last group with a choice, or 0 when there is none. getnewWZGGBean
	 * uses it only when exactly one group is chosen.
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
	 * Redraws the popup after a choice. It replaces each group's widget with one built from wb,
	 * rebuilds the hint and the spec-row text, then refreshes the price, stock, limit label and
	 * image from the matching variants. The hint starts as the prompt plus each unchosen group
	 * name, and it stays the bare prompt only when every group is chosen.
	 */
	private void reloadpopdatas(WZGGBean wb) {
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			if (i == 0) {
				if (guige1.equals(""))
					tishi.setText("请选择    " + myggList.get(i).getModelName());
				else
					tishi.setText("请选择");
				if (guige1.equals(""))
					text_yscm.setText("选择" + myggList.get(i).getModelName());
				else
					text_yscm.setText("选择");
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige1 = goodsSpec.getGgList().get(who)
											.getModelList().get(ps)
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
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// Removing the previous widget first keeps a single widget in each group
				// container.
				if (guize1layout.getChildCount() > 0) {
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);
			}
			// Later groups append their name only while unchosen, and the spec-row text gets a
			// comma only when it already holds a name. With Color chosen and Size not, the hint
			// ends in Size and the spec-row text is the prefix plus Size.
			if (i == 1) {
				if (guige2.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
					if (text_yscm.getText().toString().equals("选择"))
						text_yscm.setText(text_yscm.getText().toString()
								+ myggList.get(i).getModelName());
					else
						text_yscm.setText(text_yscm.getText().toString() + ","
								+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige2 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				if (guize2layout.getChildCount() > 0) {
					guize2layout.removeAllViews();
				}
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				if (guige3.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
					if (text_yscm.getText().toString().equals("选择"))
						text_yscm.setText(text_yscm.getText().toString()
								+ myggList.get(i).getModelName());
					else
						text_yscm.setText(text_yscm.getText().toString() + ","
								+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige3 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				if (guize3layout.getChildCount() > 0) {
					guize3layout.removeAllViews();
				}
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				if (guige4.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
					if (text_yscm.getText().toString().equals("选择"))
						text_yscm.setText(text_yscm.getText().toString()
								+ myggList.get(i).getModelName());
					else
						text_yscm.setText(text_yscm.getText().toString() + ","
								+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige4 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				if (guize4layout.getChildCount() > 0) {
					guize4layout.removeAllViews();
				}
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				if (guige5.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
					if (text_yscm.getText().toString().equals("选择"))
						text_yscm.setText(text_yscm.getText().toString()
								+ myggList.get(i).getModelName());
					else
						text_yscm.setText(text_yscm.getText().toString() + ","
								+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(
						ShopdetailActivity.this, width
								- MyApp.dp2px(ShopdetailActivity.this, 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								boolean isselected;
								ArrayList<ModelBean> modelList = goodsSpec
										.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								isselected = goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								goodsSpec.getGgList().get(who).getModelList()
										.get(ps).setIsselected(!isselected);
								if (goodsSpec.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige5 = goodsSpec.getGgList().get(who)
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
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (guize5layout.getChildCount() > 0) {
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}
		}
		// When everything is chosen, the hint becomes the chosen values and the spec row becomes
		// the chosen-prefix text with each value quoted. With Red and L chosen in two groups, the
		// hint reads Red and L, each followed by four spaces.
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
		if (text_yscm.getText().toString().equals("选择")) {
			String tishixx = "已选择:";
			if (!guige1.equals("")) {
				tishixx += "“" + guige1 + "“" + "  ";
			}
			if (!guige2.equals("")) {
				tishixx += "“" + guige2 + "“" + "  ";
			}
			if (!guige3.equals("")) {
				tishixx += "“" + guige3 + "“" + "  ";
			}
			if (!guige4.equals("")) {
				tishixx += "“" + guige4 + "“" + "  ";
			}
			if (!guige5.equals("")) {
				tishixx += "“" + guige5 + "“" + "  ";
			}
			text_yscm.setText(tishixx);
		}
		// An empty price string, which results from no matching variant or a top price of 0 or
		// less, leaves the last shown price in place.
		String textprice = getprice();
		if (!textprice.equals("")) {
			price.setText("¥" + textprice);
		}
		// The stock shown is the activity or regular stock summed over the matching variants. The
		// plus button and stockMessageHandler parse this text back.
		kucun.setText("库存" + getkucun() + "");
		int xgsl = getXgsl();
		if (xgsl != 0) {
			countt.setText("购买数量(限购" + xgsl + "件)");
		} else {
			countt.setText("购买数量");
		}
		String icon = geticon();
		if (!"".equals(icon)) {
			imageLoader.displayImage(ConsValues.PICURL + icon, wzimage,
					myoptions);
		}
	}

	/**
	 * Finds the highest and then the lowest current price among the matching variants. Prices 12.5
	 * and 10.0 give 10.0--12.5 because doubles print with a decimal, and equal prices give a
	 * single value. The minimum pass runs only when the maximum is above 0.
	 */
	private String getprice() {
		String price = "";
		double thisbigprice = -1, thislittleprice;
		ArrayList<WuziBean> newwzList = getnewwzList();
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
	 * Variants with a non-empty activity id other than "null" are priced by actPrice, and all
	 * others by salePrice.
	 */
	private double getnowprice(WuziBean wb) {
		double result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = Double.parseDouble(wb.getActPrice());
		} else {
			result = Double.parseDouble(wb.getSalePrice());
		}
		return result;
	}

	/**
	 * Keeps the variants whose descriptions match every non-empty guige field at the same
	 * position; with nothing chosen, all variants pass.
	 */
	private ArrayList<WuziBean> getnewwzList() {
		ArrayList<WuziBean> wzList = goodsSpec.getWzList();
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

	private int getkucun() {
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			kc += getnowkucun(newwzList.get(i));
		}
		return kc;
	}

	/**
	 * Uses actNowNum for activity variants and goodsNum otherwise, with the same activity-id test
	 * as getnowprice.
	 */
	private int getnowkucun(WuziBean wb) {
		int result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = Integer.parseInt(wb.getActNowNum());
		} else {
			result = Integer.parseInt(wb.getGoodsNum());
		}
		return result;
	}

	/**
	 * A limit applies only when exactly one variant matches; otherwise the result is 0, which
	 * callers read as no limit.
	 */
	private int getXgsl() {
		String xgstr;
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() == 1) {
			xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}

	/**
	 * Uses actLimitNum for activity variants and limitNum otherwise; null, "" and "null" all
	 * become "0".
	 */
	private String getnowxgsl(WuziBean wb) {
		String result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = wb.getActLimitNum();
		} else {
			result = wb.getLimitNum();
		}
		if (result == null || result.equals("") || result.equals("null")) {
			result = "0";
		}
		return result;
	}

	/**
	 * Icon of the first matching variant, or "" when none match or the icon is null or "null". In
	 * that case reloadpopdatas keeps the previous image.
	 */
	private String geticon() {
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() > 0)
			icourl = newwzList.get(0).getIcon();
		if (icourl == null || icourl.equals("null")) {
			icourl = "";
		}
		return icourl;
	}

	/**
	 * True when every group in newwb has a choice, for up to five groups. A group count outside 1
	 * to 5 gives false.
	 */
	private boolean isallggselected() {
		boolean result = false;
		int sb = newwb.getGgList().size();
		switch (sb) {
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

		default:
			break;
		}
		return result;
	}

	private boolean isggempty(String gg) {
		if (gg.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Created during field initialization on the main thread, so it runs on the main looper. It
	 * clamps the popup quantity after each edit: above the shown stock, it shows the stock toast
	 * and sets the stock value; otherwise, above a non-zero limit, it sets the limit. With stock
	 * 5, limit 2 and quantity 4 the field becomes 2. That setText passes through the watcher
	 * again, which posts another check that finds 2 in range.
	 */
	Handler stockMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!shuliang.getText().toString().equals("")) {
				if (Integer.parseInt(shuliang.getText().toString()) <= Integer
						.parseInt(kucun.getText().toString().replace("库存", ""))) {
					int myxgsl = getXgsl();
					if (myxgsl != 0) {
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(ShopdetailActivity.this,
									"此商品限购" + (myxgsl) + "件", Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl + "");

						}
					}
				} else {
					Toast.makeText(ShopdetailActivity.this, "库存不足，正在补货中！", Toast.LENGTH_SHORT)
							.show();
					shuliang.setText(Integer.parseInt(kucun.getText()
							.toString().replace("库存", "")) + "");
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tag record that Gson fills by field name (tagId, tagName and icon) from the wzTagRels array.
	 * refreshUI uses the name and loads the icon path under ConsValues.PICURL.
	 */
	class GoodTag {
		String tagId;
		String tagName;
		String icon;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}
	}

	/**
	 * Removes this screen from MyApp.activities, matching the add in onCreate.
	 */
	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

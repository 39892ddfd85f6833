/*
 * Shop home screen, built as a pull-to-refresh page from several independent HTTP requests: an ad
 * carousel, a paged grid of first-level categories, up to three hot activities, up to six hot
 * products, up to three brand tiles and a cart badge. doreload starts the five content requests.
 * Each response handler parses its JSON into its own bean list and then calls a matching show
 * method, which fills the widgets that findView looked up. The carousel is driven by a
 * java.util.Timer whose task posts message 1 to handlerAD. The search box opens either a barcode
 * scanner or the search screen, and the scan result returns through onActivityResult.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.PpBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzHuodongGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopJZHuodongGridView;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreProductActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.ElasticScrollView.OnRefreshListener;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyFragment_new extends Fragment implements OnClickListener {
	/**
	 * Request code sent with the scanner intent that opens when the user taps the search box's
	 * right-hand icon.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private View view;
	private ImageButton back;
	private EditText search;
	/**
	 * contents hosts view1, the pull-to-refresh wrapper. view2 holds the page body and is placed
	 * inside view1's ElasticScrollView, so most widgets are looked up on view2 rather than on
	 * view.
	 */
	LinearLayout contents;
	View view1;
	View view2;
	WrapContentHeightViewPager gundong;
	/**
	 * hdpic tiles show hot activities and sjpic tiles show brands. Each tile's tag carries the
	 * bean its click handler opens, and a null tag makes the click do nothing.
	 */
	private LinearLayout hdpic1, hdpic2, hdpic3, sjpic1, sjpic2, sjpic3;
	private ImageView hdtp1, hdtp2, hdtp3, sjtp1, sjtp2, sjtp3;
	private TextView huodong_jianxi, rexiao_jianxi;
	private LinearLayout remenhuodong_layout, remenhuodong_img,
			rexiaodanpin_lay, bendishangjia_layout, bendishangjia_img;
	private RelativeLayout rlmoreHotProduct;

	/**
	 * payGridView1 shows the first six categories through PayAdapter. payGridView2 shows up to six
	 * hot products through PayAdapter2.
	 */
	private GridViewNoScrollBar payGridView1, payGridView2;
	DisplayImageOptions myoptions;
	/**
	 * Static, so it holds the activity from the most recent onCreateView and is shared by every
	 * instance. Response handlers and click handlers use it for toasts, preferences and intents.
	 */
	static Context cc;
	/**
	 * These two lists are static and shared across instances. onCreateView replaces both with new
	 * empty lists before any request is sent, because the response handlers call clear and add on
	 * them.
	 */
	private static List<HdBean> beans = null;// 存放热门活动的
	private static List<ProductBean> productbeans = null;// 放热销单品的
	private List<ProductClassBean> flbeans = null;// 超市分类
	private List<PpBean> localbusinessesbeans = null;// 本地商家
	/**
	 * Carousel entries. Index i here matches index i in views and points, and click handlers read
	 * this list at tap time.
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	LayoutInflater myinflater;

	private TextView diandian;

	private RelativeLayout gwc;
	private LinearLayout spfl;

	/**
	 * Number of carousel entries after the last ad load, counting the placeholder entry. onResume
	 * and getDataImage run the timer only when it is above 1, and setCurrentPoint uses it as the
	 * upper bound for a page index.
	 */
	private int temp = 0;
	private ImageView viewback;

	ElasticScrollView myscrollview;

	private ImageLoader loader;
	private JingXuanViewPager pager;
	/**
	 * Dot ImageViews taken from the layout_points children and rebuilt by mytrans. Exactly one is
	 * enabled, and it marks the visible ad page.
	 */
	private ImageView[] points;
	private int currentIndex;// 当前图片的分页的id
	private RelativeLayout relativeLayoutAD;
	private TextView title001, title002;
	private int width, height;
	/**
	 * Every place that schedules ticks creates a new Timer together with a new MyTimerTask. A null
	 * timer means the carousel is stopped.
	 */
	private Timer timer;
	private MyTimerTask myTimeTask;
	private MyPagerAdapter myAdapter;
	private ImageView point_fenlei01, point_fenlei02, point_fenlei03,
			point_fenlei04, point_fenlei05, point_fenlei06, point_fenlei07,
			point_fenlei08, point_fenlei09;
	/**
	 * The nine dots under the category pager, in page order. pointlists.get(i) stands for category
	 * page i.
	 */
	private List<ImageView> pointlists = new ArrayList<ImageView>();
	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	/**
	 * One inflated grid page per group of six categories. showlycsfl2 builds them and
	 * MyPagerAdapter serves them to gundong.
	 */
	private List<View> mListViews;

	/**
	 * False from the moment a drag starts until the pager next comes to rest. The idle state
	 * rebuilds the timer only while this is false, so the idle callbacks that follow automatic
	 * page changes leave the running timer alone.
	 */
	private boolean isAutoPlay = true;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. MyTimerTask runs on the Timer's own thread and only posts what=1 here, which
	 * keeps the page changes on this looper.
	 */
	private Handler handlerAD = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					// Advances one page per tick and wraps after the last one. With 3 ads,
					// currentIndex 2 goes back to 0; otherwise it steps 0→1→2. All dots are
					// disabled and then only the new page's dot is enabled.
					if (points.length - 1 == currentIndex) {

						currentIndex = 0;
						pager.setCurrentItem(currentIndex);

						for (int i = 0; i < points.length; i++) {
							points[i].setEnabled(false);
						}
						points[currentIndex].setEnabled(true);

					} else {
						// currentIndex changes before setCurrentItem. When onPageSelected then
						// calls setCurrentPoint, it finds the index already equal and leaves the
						// dots to this handler.
						currentIndex++;
						pager.setCurrentItem(currentIndex);

						for (int i = 0; i < points.length; i++) {
							points[i].setEnabled(false);
						}
						points[currentIndex].setEnabled(true);

					}

					break;

				default :
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment container attaches the returned root itself.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_main_new, null);
		// cc must be set before initloadimg and the request helpers run. The four lists must exist
		// before doreload, because every response handler clears and refills one of them.
		cc = getActivity();
		initloadimg(cc);
		beans = new ArrayList<HdBean>();
		productbeans = new ArrayList<ProductBean>();
		flbeans = new ArrayList<ProductClassBean>();
		localbusinessesbeans = new ArrayList<PpBean>();
		findView();
		setListener();
		doreload();
		return view;
	}

	@Override
	public void onResume() {

		// onPause nulls timer, so this restarts the carousel after a pause, but only when more
		// than one ad is loaded. On the first resume temp is still 0, and getDataImage starts the
		// timer when ads arrive.
		if (timer == null && temp > 1) {
			myTimeTask = new MyTimerTask();
			timer = new Timer();
			timer.schedule(myTimeTask, 3000, 3000);
		}
		// Ads, listeners and the cart badge are refreshed on every resume, so coming back from
		// login or the cart screen shows the current state.
		getDataImage();
		setListener();
		getGoodsNum();

		super.onResume();

	}

	@Override
	public void onPause() {
		// The carousel stops while paused and starts again in onResume.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
		}
		// Drops a tick the task may already have posted, so the page does not advance after
		// pausing.
		handlerAD.removeMessages(1);
		super.onPause();
	}

	/**
	 * Adapter over views for the ad carousel; setListener attaches it to pager.
	 */
	MyPageAdapter myPageAdapter = new MyPageAdapter();

	/**
	 * Appends one entry whose flag is false, so its page is shown but setonClickViewpage ignores
	 * taps on it. It then sets temp and rebuilds pages and dots for the new count.
	 */
	private void defaultImg() {
		AdversiBean adversiBean = new AdversiBean();
		adversiBean.setIcon("");
		adversiBean.flag = false;

		adversiBeanLists.add(adversiBean);
		temp = adversiBeanLists.size();

		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();

	}

	private void findView() {
		// The top back button finishes the host activity rather than popping a fragment.
		back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});

		// The cart count badge stays hidden until getGoodsNum reports a count that is not zero.
		diandian = (TextView) view.findViewById(R.id.diandian);
		diandian.setVisibility(View.GONE); // 隐藏购物车数量

		contents = (LinearLayout) view.findViewById(R.id.contents);
		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull, null);
		contents.addView(view1);

		view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_layout, null);
		// Needs view2, so it must run after view2 is inflated and before any category page is
		// built.
		initFenleiImagePoint();
		huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);
		remenhuodong_layout = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_img);

		rlmoreHotProduct = (RelativeLayout) view2
				.findViewById(R.id.more_hot_product);
		// The "more hot products" link opens the full hot-product list with type 2; its click
		// listener is set in setListener.
		rlmoreHotProduct.setVisibility(View.VISIBLE);
		gundong = (WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
		rexiao_jianxi = (TextView) view2
				.findViewById(R.id.rexiaodanpin_jianxi);
		rexiaodanpin_lay = (LinearLayout) view2
				.findViewById(R.id.id_rexiaodanpin_lay);
		bendishangjia_layout = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_img);

		// gundong starts with an adapter over an empty list. showlycsfl2 fills mListViews and
		// notifies this adapter when categories arrive.
		mListViews = new ArrayList<View>();

		myAdapter = new MyPagerAdapter();
		gundong.setAdapter(myAdapter);

		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);

		myscrollview = (ElasticScrollView) view1
				.findViewById(R.id.myscrollview);

		myscrollview.addChild(view2, 1);
		// Pulling down reruns every content request and reinstalls the ad pager listeners. onpull
		// and onpullfinish do no work here.
		myscrollview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				doreload();
				setListener();

			}

			@Override
			public void onpull() {
			}

			@Override
			public void onpullfinish() {
			}
		});
		title001 = (TextView) view2.findViewById(R.id.title001);
		title002 = (TextView) view2.findViewById(R.id.title002);
		title001.setText("示例建材市场");
		title002.setText("热门品牌");

		WindowManager wm = getActivity().getWindowManager();

		// The screen width sizes every square tile below and the product images in PayAdapter2. It
		// is read once per view creation.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader = ImageLoader.getInstance();
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);

		spfl = (LinearLayout) view.findViewById(R.id.btn_call);

		gwc = (RelativeLayout) view.findViewById(R.id.btn_message);

		spfl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentlycs = new Intent(getActivity(),
						ProductClassificationActivity.class);
				intentlycs.putExtra("flag", "2");
				startActivity(intentlycs);

			}
		});

		gwc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
						.getString("openId", "").equals("")) {
					Toast.makeText(cc, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}

				// 购物车

			}
		});

		hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);

		// The activity tiles form one large square and two half-height cells. With width 1080,
		// hdpic1 is 540×540 and hdpic2 and hdpic3 are 540×270 each, so the two small ones together
		// match the large one's height. The brand tiles below use the same sizes.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) hdpic1
				.getLayoutParams();
		lp1.width = width / 2;
		lp1.height = width / 2;
		hdpic1.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) hdpic2
				.getLayoutParams();
		lp2.width = width / 2;
		lp2.height = width / 4;
		hdpic2.setLayoutParams(lp2);

		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) hdpic3
				.getLayoutParams();
		lp3.width = width / 2;
		lp3.height = width / 4;
		hdpic3.setLayoutParams(lp3);

		sjpic1 = (LinearLayout) view2.findViewById(R.id.sjpic1);
		sjpic2 = (LinearLayout) view2.findViewById(R.id.sjpic2);
		sjpic3 = (LinearLayout) view2.findViewById(R.id.sjpic3);
		sjtp1 = (ImageView) view2.findViewById(R.id.sjtp1);
		sjtp2 = (ImageView) view2.findViewById(R.id.sjtp2);
		sjtp3 = (ImageView) view2.findViewById(R.id.sjtp3);

		LinearLayout.LayoutParams sjlp1 = (LinearLayout.LayoutParams) sjpic1
				.getLayoutParams();
		sjlp1.width = width / 2;
		sjlp1.height = width / 2;
		sjpic1.setLayoutParams(sjlp1);

		LinearLayout.LayoutParams sjlp2 = (LinearLayout.LayoutParams) sjpic2
				.getLayoutParams();
		sjlp2.width = width / 2;
		sjlp2.height = width / 4;
		sjpic2.setLayoutParams(sjlp2);

		LinearLayout.LayoutParams sjlp3 = (LinearLayout.LayoutParams) sjpic3
				.getLayoutParams();
		sjlp3.width = width / 2;
		sjlp3.height = width / 4;
		sjpic3.setLayoutParams(sjlp3);

		// The three brand tiles share one behaviour: a tile whose tag showbdsj set opens the
		// brand's activity grid with the unit name as title and the company id.
		sjpic1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					PpBean pb = (PpBean) v.getTag();
					Intent i = new Intent();

					i.putExtra("title", pb.getUnitName());
					i.putExtra("ppid", pb.getCompanyId());

					i.setClass(cc, JzHuodongGridView.class);
					startActivity(i);
				}

			}
		});
		sjpic2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					PpBean pb = (PpBean) v.getTag();
					Intent i = new Intent();

					i.putExtra("title", pb.getUnitName());
					i.putExtra("ppid", pb.getCompanyId());

					i.setClass(cc, JzHuodongGridView.class);
					startActivity(i);
				}
			}
		});
		sjpic3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					PpBean pb = (PpBean) v.getTag();
					Intent i = new Intent();

					i.putExtra("title", pb.getUnitName());
					i.putExtra("ppid", pb.getCompanyId());

					i.setClass(cc, JzHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		// The three activity tiles open the shop activity grid for the HdBean in their tag,
		// passing its id and name.
		hdpic1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName()); // 本地头标的店铺活动标题
					i.setClass(getActivity(), ShopJZHuodongGridView.class);
					startActivity(i);
				}

			}
		});
		hdpic2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName()); // 本地头标的店铺活动标题
					i.setClass(getActivity(), ShopJZHuodongGridView.class);
					startActivity(i);

				}
			}
		});
		hdpic3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName()); // 本地头标的店铺活动标题
					i.setClass(getActivity(), ShopJZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		payGridView1 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView);
		payGridView2 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView2);

		// position indexes flbeans directly. This works because PayAdapter shows flbeans from
		// index 0 and is capped at six items.
		payGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				String typeCode = flbeans.get(position).getIncode();
				String typeName = flbeans.get(position).getTypeName();

				i.putExtra("incode", typeCode);
				i.putExtra("title", typeName);

				i.setClass(getActivity(), JzProductListActivity.class);
				startActivity(i);

			}
		});
		// Passes the whole ProductBean as a Serializable extra, taken from productbeans at the
		// same index PayAdapter2 showed.
		payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("bean", productbeans.get(position));
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

		search = (EditText) view.findViewById(R.id.id_edit_serch);
		// 为EditText设置点击事件监听器
		search.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
				// right-hand icon. Without one, the touch is not handled here.
				Drawable drawable = search.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Taps within one and a half icon widths of the right padding open the scanner.
				// With width 600, padding 20 and a 40-pixel icon the threshold is 600-20-60 = 520,
				// so x=540 scans and x=300 opens the search screen.
				if (event.getX() > search.getWidth()
						- search.getPaddingRight()
						- drawable.getIntrinsicWidth() * 1.5) {
					Intent intent = new Intent();
					intent.setClass(cc, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent i = new Intent();
						i.putExtra("type", 2);
						i.setClass(cc, ShopSearchActivity.class);
						startActivity(i);
					}

				}
				// Returning false in every case leaves the event to the EditText's own handling.
				return false;

			}
		});
		// Not focusable, so the keyboard never opens here and the field works only as a launcher
		// for the two screens above.
		search.setFocusable(false);

	}

	/** 初始化超市分类下方的指示点 */
	private void initFenleiImagePoint() {

		// Added in page order, so pointlists index i is the dot for category page i.
		point_fenlei01 = (ImageView) view2.findViewById(R.id.point_fenlei_01);
		point_fenlei02 = (ImageView) view2.findViewById(R.id.point_fenlei_02);
		point_fenlei03 = (ImageView) view2.findViewById(R.id.point_fenlei_03);
		point_fenlei04 = (ImageView) view2.findViewById(R.id.point_fenlei_04);
		point_fenlei05 = (ImageView) view2.findViewById(R.id.point_fenlei_05);
		point_fenlei06 = (ImageView) view2.findViewById(R.id.point_fenlei_06);
		point_fenlei07 = (ImageView) view2.findViewById(R.id.point_fenlei_07);
		point_fenlei08 = (ImageView) view2.findViewById(R.id.point_fenlei_08);
		point_fenlei09 = (ImageView) view2.findViewById(R.id.point_fenlei_09);

		pointlists.add(point_fenlei01);
		pointlists.add(point_fenlei02);
		pointlists.add(point_fenlei03);
		pointlists.add(point_fenlei04);
		pointlists.add(point_fenlei05);
		pointlists.add(point_fenlei06);
		pointlists.add(point_fenlei07);
		pointlists.add(point_fenlei08);
		pointlists.add(point_fenlei09);

	}

	/**
	 * One ImageView per carousel entry. mytrans builds them, MyPageAdapter shows them and
	 * setonClickViewpage attaches their click handlers.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * 
	 * 加载要滚动显示的图片资源 android:scaleType="fitXY" 大小能充满整个屏幕 并不是原始比例
	 * 
	 */
	private String imageUri = "drawable://2130837688"; // from drawables
	private String imageUri1 = "drawable://2130838112"; // from drawables
	private String imageUri2 = "drawable://2130838369"; // from drawables
	private String imageUri3 = "drawable://2130837901"; // from drawables

	/**
	 * 为轮播图片加载图片资源 暂时没使用这个方法
	 */
	private void loadImge() {
		// 实现类对应的是ImageViewAware，它是个ImageAware，而ImageAware是ImageLoader加载App时提供一个图片显示任务对象的目标视图，
		// 并且提供一个后去视图的wrapped 和width/height。
		loader.displayImage(imageUri, views.get(0), ConsValues.options);
		// Needs at least four entries in views, otherwise get throws IndexOutOfBoundsException.
		loader.displayImage(imageUri1, views.get(1), ConsValues.options);
		loader.displayImage(imageUri2, views.get(2), ConsValues.options);
		loader.displayImage(imageUri3, views.get(3), ConsValues.options);

	}

	/**
	 * Runs from onCreateView, onResume and every refresh. Each call replaces the click listener,
	 * the pager adapter and the page-change listener instead of adding more.
	 */
	private void setListener() {

		rlmoreHotProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						ShopZProductLoadMoreProductActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		pager.setAdapter(myPageAdapter);
		// Keeps the ad dots and the timer in step with both timer ticks and user swipes.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Called for swipes and for setCurrentItem from handlerAD alike; setCurrentPoint
				// ignores indexes it has already recorded.
				setCurrentPoint(index);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// A drag stops the timer and clears isAutoPlay. When the pager comes to rest after
				// that drag, a fresh Timer and task restart the carousel with a 3000 ms first
				// delay, so the page the user picked stays for a full interval.
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE :
						// 什么都没做，就开启定时器，页面跳转

						if (!isAutoPlay) {

							// Both branches end with a new Timer and task scheduled; the first
							// branch also cancels a timer that is still present.
							if (timer != null) {

								timer.cancel();
								timer = null;

								if (myTimeTask != null) {

									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								timer.schedule(myTimeTask, 3000, 3000);
							} else {
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								timer.schedule(myTimeTask, 3000, 3000);
							}

							isAutoPlay = true;

						}

						break;
					// Stops the carousel as soon as a finger drags the pager, so a tick cannot
					// move the page under the user.
					case ViewPager.SCROLL_STATE_DRAGGING : // 手势滑动中
						isAutoPlay = false;

						if (timer != null) {

							timer.cancel();
							timer = null;

							if (myTimeTask != null) {

								myTimeTask.cancel();
							}
						} else {

							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
						}

						break;
					// Nothing is done while settling; the restart waits for the idle state.
					case ViewPager.SCROLL_STATE_SETTLING : // 界面切换中

						break;
				}

			}
		});

	}

	/**
	 * 当前选中的点点显示
	 * 
	 * @param index
	 */
	public void setCurrentPoint(int index) {

		// Out-of-range and repeated indexes are ignored. With temp 3, index 3 returns early, and
		// so does the index handlerAD has just set.
		if (index > temp - 1 || index < 0 || currentIndex == index) {
			return;
		}
		// Enables the new dot before disabling the old one. The equality guard above keeps this
		// from turning off the dot it just enabled.
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}

	/**
	 * Also set on every ad dot by mytrans, so tapping a dot does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	private void getHuodong() {
		// Asks for at most three hot activities of type 2.
		String URLpath = "store/activity.do?action=queryHotActivityList&count=3&type=2";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						// Decoded with the platform default charset, which is UTF-8 on Android.
						String response = new String(res);
						// 检验返回的数据是否正确
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);

								Log.v("data", jsonObject.toString());
								// Status 0 means success; any other status only shows a toast and
								// leaves the section unchanged.
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");

									// Cleared before parsing. A missing key makes getString throw
									// JSONException partway through, which keeps the entries
									// parsed so far and skips showhd.
									beans.clear();

									for (int i = 0; i < array.length(); i++) {
										HdBean bean = new HdBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);
										String icon = payJsonObject
												.getString("icon");
										bean.setIcon(icon);
										bean.setActivityType(payJsonObject
												.getString("activityType"));
										bean.setActivityName(payJsonObject
												.getString("activityName"));
										bean.setActivityId(payJsonObject
												.getString("activityId"));
										bean.setStartDate(payJsonObject
												.getString("startDate"));
										bean.setRemark(payJsonObject
												.getString("remark"));
										bean.setOrderNum(payJsonObject
												.getString("orderNum"));
										bean.setEndDate(payJsonObject
												.getString("endDate"));
										bean.setStoreType(payJsonObject
												.getString("storeType"));

										beans.add(bean);

									}
									showhd();
								} else {
									ToastUtil.show(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}

						}

					}

					// Network failures leave the activity section as it was, with no toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	private void gethotproduct() {
		// An empty openId, meaning no logged-in user, is still sent as an empty parameter.
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");

		String URLpath = "store/menu.do?action=queryHotProduct&type=2&count=6&openId="
				+ openid;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {

						String response = new String(res);
						// 检验返回的数据是否正确
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {

								JSONObject jsonObject = new JSONObject(response);

								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {
									Gson g = new Gson();
									JSONArray array = jsonObject
											.getJSONArray("list");
									// Each list element is mapped to ProductBean by Gson, and null
									// results are skipped before showrmdp runs.
									productbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject o = array.getJSONObject(i);
										ProductBean bean = g.fromJson(
												o.toString(), ProductBean.class);
										if (bean != null) {
											productbeans.add(bean);
										}
									}
									showrmdp(); // Product

								} else {
									ToastUtil.show(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	private void showhd() {

		// Tiles without a matching activity lose their tag and show the placeholder.
		if (beans.size() < 2) {
			hdpic2.setTag(null);
			loader.displayImage("", hdtp2, myoptions);
		}
		if (beans.size() < 3) {
			hdpic3.setTag(null);
			loader.displayImage("", hdtp3, myoptions);
		}
		// A non-empty list shows the header, section layout and image row; an empty list hides all
		// three.
		if (beans.size() > 0) {

			huodong_jianxi.setVisibility(View.VISIBLE);
			remenhuodong_layout.setVisibility(View.VISIBLE);
			remenhuodong_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < beans.size(); i++) {
				HdBean hb = beans.get(i);
				if (i == 0) {

					hdpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							hdtp1, myoptions);
				}
				if (i == 1) {
					hdpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							hdtp2, myoptions);
				}
				if (i == 2) {
					hdpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							hdtp3, myoptions);
				}

			}

		} else {
			huodong_jianxi.setVisibility(View.GONE);
			remenhuodong_layout.setVisibility(View.GONE);
			remenhuodong_img.setVisibility(View.GONE);

		}

		for (int i = 0; i < beans.size(); i++) {
			HdBean hb = beans.get(i);
			if (i == 0) {

				hdpic1.setTag(hb);
				loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp1,
						myoptions);
			}
			if (i == 1) {
				hdpic2.setTag(hb);
				loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp2,
						myoptions);
			}
			if (i == 2) {
				hdpic3.setTag(hb);
				loader.displayImage(ConsValues.PICURL + hb.getIcon(), hdtp3,
						myoptions);
			}

		}

	}

	private PayAdapter2 pa2;

	private void showrmdp() {

		if (productbeans.size() > 0) {
			rexiao_jianxi.setVisibility(View.VISIBLE);
			rexiaodanpin_lay.setVisibility(View.VISIBLE);
			payGridView2.setVisibility(View.VISIBLE);

		} else {

			rexiao_jianxi.setVisibility(View.GONE);
			rexiaodanpin_lay.setVisibility(View.GONE);
			payGridView2.setVisibility(View.GONE);
		}
		// A new adapter on every call makes the grid re-read productbeans, capped at six.
		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);
	}

	/**
	 * The five requests run in parallel and may finish in any order. Each response fills only its
	 * own list and section, so a failed request hides or keeps only that part of the page.
	 */
	public void doreload() {
		getDataImage();
		getHuodong();
		gethotproduct();

		getPayMain();
		getLocalBusinesses();
	}

	/** 初始化加载的图片 */
	private void initloadimg(Context context) {
		// The same drawable serves as the loading, empty-URI and failure image. RGB_565 stores 2
		// bytes per pixel instead of 4 for ARGB_8888, and EXACTLY scales the image to the view's
		// size.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	// 获取超市分类的集合
	private void getPayMain() {

		// Requests the first-level menu under upIncode 2.
		String URLpath = "store/menu.do?action=queryFistLevelMenu&upIncode=2";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						// 检验返回的数据是否正确
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");

									flbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										ProductClassBean bean = new ProductClassBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);

										// For a JSON null value, getString returns the text
										// "null", which is why both category adapters check for
										// that string in typeDesc.
										String typeName = payJsonObject
												.getString("typeName");

										String icon = payJsonObject
												.getString("icon");

										String typeDesc = payJsonObject
												.getString("typeDesc");
										String incode = payJsonObject
												.getString("incode");
										bean.setIcon(icon);
										bean.setIncode(incode);
										bean.setTypeDesc(typeDesc);
										bean.setTypeName(typeName);

										flbeans.add(bean);

									}
									// The same flbeans list feeds two views: the fixed grid of the
									// first six and the paged grid of all entries.
									showlycsfl(); // 显示类型
									showlycsfl2();

								} else {
									ToastUtil.show(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	// 超市类型
	class myViewHolder {
		/**
		 * Shared by both category adapters and cached in the row view's tag, so findViewById runs
		 * once per recycled row.
		 */
		ImageView imageView;
		TextView textView, textView1;

	}

	private PayAdapter pa1;

	/**
	 * A new adapter makes payGridView1 re-read flbeans after each load.
	 */
	private void showlycsfl() {

		pa1 = new PayAdapter(getActivity());
		payGridView1.setAdapter(pa1);

	}

	/**
	 * Splits flbeans into pages of six. With 14 entries, ys=2 and sx=2, so ys becomes 3: page 0
	 * holds indexes 0–5, page 1 holds 6–11, page 2 holds 12–13, and three dots are shown. With 0
	 * entries no page is built and every dot is hidden.
	 */
	private void showlycsfl2() {

		// The old pages are cleared and the adapter notified first, so the pager drops them before
		// new ones are added.
		mListViews.clear();
		myAdapter.notifyDataSetChanged();
		int sl = flbeans.size();
		int ys = sl / 6;
		int sx = sl - 6 * ys;
		if (sx > 0) {
			ys = ys + 1;
		}

		for (int i = 0; i < pointlists.size(); i++) {
			if (i < ys) {
				pointlists.get(i).setVisibility(View.VISIBLE);
			} else {
				pointlists.get(i).setVisibility(View.GONE);
			}
		}
		// Highlights the first dot only when at least one page exists.
		if (ys > 0) {
			setdefaultPointUI(0);
		}

		for (int i = 0; i < ys; i++) {

			View gundongiteam = LayoutInflater.from(cc).inflate(
					R.layout.gundong_iteam, null);
			GridViewNoScrollBar myGridView = (GridViewNoScrollBar) gundongiteam
					.findViewById(R.id.payGridView);
			List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
			// A single page means six or fewer entries, so it takes the whole list.
			if (ys == 1) {
				mybeans.addAll(flbeans);
			} else {
				// With more than one page the list has over six entries, so the first page is
				// always full.
				if (i == 0) {
					mybeans.add(flbeans.get(0));
					mybeans.add(flbeans.get(1));
					mybeans.add(flbeans.get(2));
					mybeans.add(flbeans.get(3));
					mybeans.add(flbeans.get(4));
					mybeans.add(flbeans.get(5));
				} else if (i == ys - 1) {

					// The last page always has index i*6, since ys was rounded up. The remaining
					// five slots are each checked against the size.
					mybeans.add(flbeans.get(i * 6));
					if ((i * 6 + 1) < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 1));
					}
					if ((i * 6 + 2) < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 2));
					}
					if ((i * 6 + 3) < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 3));
					}
					if ((i * 6 + 4) < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 4));
					}
					if ((i * 6 + 5) < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 5));
					}

				} else {

					// Middle pages are always full because a later page still follows them.
					mybeans.add(flbeans.get(i * 6 + 0));
					mybeans.add(flbeans.get(i * 6 + 1));
					mybeans.add(flbeans.get(i * 6 + 2));
					mybeans.add(flbeans.get(i * 6 + 3));
					mybeans.add(flbeans.get(i * 6 + 4));
					mybeans.add(flbeans.get(i * 6 + 5));

				}

			}
			myPayAdapter myad = new myPayAdapter(cc, mybeans);
			// The tag keeps this page's slice with its grid; the click handler below reads items
			// through the adapter instead.
			myGridView.setTag(mybeans);
			myGridView.setAdapter(myad);
			// Positions are local to this page, so the item comes from the grid's own adapter.
			// Position 1 on the second page is flbeans index 7.
			myGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ProductClassBean flbeans = (ProductClassBean) parent
									.getAdapter().getItem(position);
							Intent i = new Intent();
							String typeCode = flbeans.getIncode();
							String typeName = flbeans.getTypeName();

							i.putExtra("incode", typeCode);
							i.putExtra("title", typeName);

							i.setClass(getActivity(),
									JzProductListActivity.class);
							startActivity(i);

						}
					});
			mListViews.add(gundongiteam);
			// The adapter is notified after each page, and the page-change listener is set again
			// on every pass; the last one set stays.
			myAdapter.notifyDataSetChanged();
			gundong.setOnPageChangeListener(new myOnPageChangeListener());
		}

	}

	// 超市类型
	class myPayAdapter extends BaseAdapter {
		/**
		 * Adapter over one page's slice of categories, as passed in by showlycsfl2.
		 */
		private Context context;
		private List<ProductClassBean> my111beans;

		public myPayAdapter(Context context, List<ProductClassBean> flbeans) {
			this.context = context;
			my111beans = flbeans;

		}

		@Override
		public int getCount() {
			return my111beans.size();
		}

		@Override
		public Object getItem(int position) {
			return my111beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = my111beans.get(position);
			holder.textView.setText(pcb.getTypeName());
			// Hides the description when the server sent JSON null, which arrives as the text
			// "null", or an empty value.
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}

			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);

			return convertView;
		}

	}

	/**
	 * Reads the shared flbeans list live instead of a copy, so it reflects whatever getPayMain
	 * last parsed.
	 */
	class PayAdapter extends BaseAdapter {

		private Context context;

		public PayAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {

			// Caps the fixed grid at six: 14 categories show 6, 4 show 4.
			return flbeans.size() <= 6 ? flbeans.size() : 6;
		}

		@Override
		public Object getItem(int position) {

			return flbeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = flbeans.get(position);
			holder.textView.setText(pcb.getTypeName());

			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}

			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);

			return convertView;
		}

	}

	// 超市热销单品
	class ViewHolder {
		/**
		 * Row holder for the hot-product grid, with name, price and unit text.
		 */
		ImageView imageView;
		TextView textView, textView1, textView2;

	}

	/**
	 * Reads productbeans live and shows at most six products, matching the count=6 request.
	 */
	class PayAdapter2 extends BaseAdapter {

		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return productbeans.size() <= 6 ? productbeans.size() : 6;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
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

			// Product images are square, a third of the screen width: 360×360 at width 1080.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);

			ProductBean pb = productbeans.get(position);

			loader.displayImage(ConsValues.PICURL + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			// A positive activity id means the product is in a promotion, so the activity price is
			// shown instead of the sale price.
			if (pb.getActivityId() > 0) {
				holder.textView1.setText(pb.getActPrice());
			} else {
				holder.textView1.setText(pb.getSalePrice());
			}

			// The unit follows the price after a slash, giving a per-unit price.
			holder.textView2.setText("/" + pb.getJlUnit());

			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent with data is handled. Result text that begins with CARD goes to
		// coupon binding, and anything else is looked up as a product barcode.
		if (data != null) {
			String result = data.getStringExtra("result");
			if (result.startsWith("CARD")) {
				Log.e("CARD", result);
				Intent i = new Intent();
				i.putExtra("result", result);
				i.setClass(getActivity(), BindcouponActivity.class);
				startActivity(i);

			} else {
				getSysdatas(result);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getSysdatas(String code) {
		// The dialog is closed at the end of onSuccess, after the try/catch, and in onFailure, so
		// every response or failure closes it.
		MyApp.showDialog(cc);
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		// The barcode goes as a request parameter, encoded after the client's URL handling, so
		// characters such as & or spaces in the scanned text cannot split the query string.
		String URLpath = "store/menu.do?action=queryProductByBarCode&openId=" + openid;
		RequestParams params = new RequestParams();
		params.put("barCode", code);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						// 检验返回的数据是否正确
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								Gson g = new Gson();

								JSONObject jsonObject = new JSONObject(response);

								// Status 0 opens the product detail built from obj, 900 sends the
								// user to login, and any other status shows a stock message.
								if (jsonObject.getInt("status") == 0) {

									JSONObject job = jsonObject
											.getJSONObject("obj");
									Intent i = new Intent();
									Bundle b = new Bundle();
									ProductBean pb = g.fromJson(
											job.toString(), ProductBean.class);
									b.putSerializable("bean", pb);
									i.putExtras(b);
									if (getActivity() != null) {
										i.setClass(getActivity(),
												ShopdetailActivity.class);
										startActivity(i);
									}

								} else {
									if (jsonObject.getInt("status") == 900) {

										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(cc, "很抱歉，我们将及时为您补货！");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}
						}
						MyApp.closeDialog();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});

	}

	// ----轮播图

	// ADvertisement
	private void getDataImage() {
		// The openId comes from MyApp.currentUser here, while the other requests read it from
		// SharedPreferences. It stays empty when there is no current user.
		String openId = "";

		if (MyApp.currentUser != null) {
			openId = MyApp.currentUser.getOpenID();
		}

		String pathAD = "advertisement/advertise.do?";
		MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
				+ "action=queryAdInfoList" + "&localType=3&openId=" + openId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (res.equals("")) {

							// An empty body hides the whole ad area.
							relativeLayoutAD.setVisibility(View.GONE);

						} else {

							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// A non-zero status shows the server's msg text as a toast.
								if (status == 0) {

									JSONArray adverarray = null;
									JSONObject adverbean = null;
									// A list field that is JSON null or empty returns without
									// clearing the old ads or touching the timer.
									if (!jsonObject.getString("list").equals(
											"null")
											&& !jsonObject.getString("list")
													.isEmpty()) {

										adverarray = jsonObject
												.getJSONArray("list");

										adversiBeanLists.clear();

										for (int i = 0; i < adverarray.length(); i++) {
											adverbean = adverarray
													.getJSONObject(i);
											// targetType decides what the ad links to: 19 and 20
											// keep the url field as outUrl, 1 uses adId as its id,
											// and every other type uses busiId.
											AdversiBean adversiBean = new AdversiBean();

											adversiBean.setIcon(adverbean
													.getString("icon"));
											adversiBean
													.setTargetType(adverbean
															.getString("targetType"));
											adversiBean.setTitle(adverbean
													.getString("title"));
											adversiBean.setAdID(adverbean
													.getString("adId"));

											// 外链赋值url和存活id
											if (adverbean.getString(
													"targetType")
													.equals("20")
													|| adverbean.getString(
															"targetType")
															.equals("19")) {

												adversiBean
														.setOutUrl(adverbean
																.getString("url"));
											} else {
												if (adverbean.getString(
														"targetType").equals(
														"1")) {
													adversiBean
															.setId(adverbean
																	.getString("adId"));
												} else {
													adversiBean
															.setId(adverbean
																	.getString("busiId"));
												}
											}

											// Types 3 and 6 open product lists titled from
											// codePropertiy.typeName. When that object is absent
											// or empty, the title is blank.
											if (adverbean.getString(
													"targetType").equals("3")
													|| adverbean.getString(
															"targetType")
															.equals("6")) {
												// A text search of the whole object comes first, and
												// optJSONObject then confirms that the key holds an
												// object before getJSONObject reads it.
												if (adverbean
														.toString()
														.contains("codePropertiy")) {

													if (adverbean
															.optJSONObject(
																	"codePropertiy") != null
															&& !adverbean
															.getJSONObject(
																	"codePropertiy")
															.toString().isEmpty()
															&& !adverbean
																	.getJSONObject(
																			"codePropertiy")
																	.toString()
																	.equals(
																			"null")) {
														adversiBean
																.setTitle(adverbean
																		.getJSONObject(
																				"codePropertiy")
																		.getString(
																				"typeName"));
													} else {
														adversiBean.setTitle("");
													}

												} else {
													adversiBean.setTitle("");
												}
											}

											adversiBeanLists.add(adversiBean);
										}

										// An empty array still leaves one placeholder entry with
										// flag false, so temp becomes 1, no timer runs and the ad
										// area is hidden.
										if (adverarray.length() == 0) {

											AdversiBean adversiBean = new AdversiBean();
											adversiBean.setIcon("");
											adversiBean.flag = false;
											adversiBeanLists.add(adversiBean);
											relativeLayoutAD.setVisibility(View.GONE);
										} else {

											relativeLayoutAD
													.setVisibility(View.VISIBLE);
										}

										temp = adversiBeanLists.size();

										// isResumed keeps a late response from starting the timer
										// while the fragment is paused. onResume starts it later
										// from temp.
										if (temp > 1 && isResumed()) {

											// Both the Timer and the task are replaced because
											// cancelled ones cannot be rescheduled. The first tick
											// comes after 3000 ms, then every 3000 ms.
											if (timer != null) {

												timer.cancel();
												timer = null;

												if (myTimeTask != null) {

													myTimeTask.cancel();
												}

												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 3000,
														3000);
											} else {
												if (myTimeTask != null) {
													myTimeTask.cancel();
												}
												myTimeTask = new MyTimerTask();
												timer = new Timer();
												timer.schedule(myTimeTask, 3000,
														3000);

											}

										}

										// mytrans rebuilds pages and dots before the adapter is
										// notified, so getCount matches the new views list.
										if (adversiBeanLists.size() > 0) {
											mytrans(adversiBeanLists.size());
										}

										myPageAdapter.notifyDataSetChanged();

									}
								} else {
									ToastUtil.show(cc, jsonObject
											.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析错误");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// A failed ad request hides the whole ad area but keeps the old entries.
						relativeLayoutAD.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Rebuilds the carousel for tempr entries: one full-size FIT_XY ImageView per entry, the
	 * matching dots, their click handlers and the images.
	 */
	private void mytrans(int tempr) {
		if (views.size() > 0) {
			views.clear();
		}

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);

		}

		// 计算轮播图指示灯的数量，并初始化
		LinearLayout layout = (LinearLayout) view2
				.findViewById(R.id.layout_points);

		// Extra dot children beyond tempr are hidden. The layout must hold at least tempr
		// children, because the loop below casts each one.
		for (int i = tempr; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setVisibility(View.GONE);
		}
		points = new ImageView[tempr];
		// 根据轮播图的数量，初始化轮播图指示灯
		for (int i = 0; i < tempr; i++) {

			points[i] = (ImageView) layout.getChildAt(i);
			points[i].setVisibility(View.VISIBLE);
			points[i].setEnabled(false);
			points[i].setTag(i);
			points[i].setOnClickListener(this);
		}
		// Every rebuild restarts the dots at page 0, so tempr must be at least 1 for this index.
		// The callers pass a size above 0.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		// 根据轮播图图片，设置监听
		for (int i = 0; i < tempr; i++) {

			setonClickViewpage(i);
		}

		// Loads icons from adversiBeanLists, so views must already hold as many entries as that
		// list.
		showIMG(adversiBeanLists);

	}

	// 显示ADS轮播图
	private void showIMG(List<AdversiBean> x) {

		// Page i shows the icon of entry i, using the ad-specific display options.
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {

				loader.displayImage(
						ConsValues.PICURL + adversiBeanLists.get(i).getIcon(),
						views.get(i), ConsValues.optionsAD);

			}
		}

	}

	/**
	 * position is captured, but the bean is read from adversiBeanLists at tap time, so a tap uses
	 * the entry loaded most recently at that index.
	 */
	private void setonClickViewpage(final int position) {

		views.get(position).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AdversiBean x = adversiBeanLists.get(position);

				// Placeholder entries have flag false, so taps on them do nothing.
				if (x.flag) {

					final String tempType = x.getTargetType();

					// targetType is parsed as a number to pick the switch case below.
					int intType = Integer.parseInt(tempType);

					// Fire-and-forget request to count the ad click. Both callbacks are empty and
					// navigation does not wait for it.
					MyApp.asyncHttpClient.get(ConsValues.URL
							+ "advertisement/advertise.do?action=updateAdStatCount"
							+ "&adId=" + x.getAdID(),
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {

								}
							});

					// 1 opens an HTML detail, 2 and 5 a product detail, 3 and 6 a product list, 4
					// and 7 a shop grid, 8 a coupon page and 20 an in-app web page. 19 hands the
					// URL to an external viewer, and any other value is ignored.
					switch (intType) {
						case 1 :// HTML

							Intent intentHtml = new Intent(cc,
									ShopZProductDetailHtml.class);
							intentHtml.putExtra("wzincode", x.getId());
							startActivity(intentHtml);

							break;
						case 2 :

							Intent i = new Intent();
							ProductBean pb = new ProductBean();
							// The detail screen receives a ProductBean carrying only wzIncode,
							// taken from the ad's id.
							pb.setWzIncode(x.getId());

							Bundle b = new Bundle();
							b.putSerializable("bean", pb);
							i.setClass(cc, ShopdetailActivity.class);
							i.putExtras(b);
							cc.startActivity(i);

							break;
						case 3 :

							Intent intent = new Intent(cc,
									ShopZProductListActivity.class);
							intent.putExtra("incode", x.getId());
							intent.putExtra("title", x.getTitle());
							startActivity(intent);

							break;
						case 4 :// MerChantID

							Intent sji = new Intent();

							sji.setClass(cc, ShopSJGridView.class);
							sji.putExtra("title", x.getTitle());
							sji.putExtra("companyId", x.getId());
							startActivity(sji);

							break;
						case 5 :

							Intent ijz = new Intent();
							ProductBean pbjz = new ProductBean();
							pbjz.setWzIncode(x.getId());

							Bundle bjz = new Bundle();
							bjz.putSerializable("bean", pbjz);
							ijz.setClass(cc, ShopdetailActivity.class);
							ijz.putExtras(bjz);
							cc.startActivity(ijz);

							break;
						case 6 :

							Intent intentjzfl = new Intent(cc,
									JzProductListActivity.class);
							intentjzfl.putExtra("incode", x.getId());
							intentjzfl.putExtra("title", x.getTitle());
							startActivity(intentjzfl);

							break;

						case 7 :

							Intent ipp = new Intent();

							ipp.putExtra("companyId", x.getId());
							ipp.putExtra("title", x.getTitle());

							ipp.setClass(getActivity(), FamilySJGridView.class);
							startActivity(ipp);

							break;

						case 8 :// 优惠券 需要登陆

							SharedPreferences mSharedPreferences = getActivity()
									.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
							String openid = mSharedPreferences.getString(
									"openId", "");
							// Coupons need a logged-in user; without an openId the user gets a
							// toast and the login screen instead.
							if (openid.equals("")) {
								Toast.makeText(getActivity(), "请先登录！",
										Toast.LENGTH_SHORT).show();
								Intent loginintent = new Intent();
								loginintent.setClass(getActivity(),
										Login.class);
								startActivity(loginintent);

							} else {

								Intent yhq = new Intent();
								yhq.putExtra("wzincode", x.getId());

								yhq.putExtra("title", x.getTitle());
								yhq.putExtra("ggid", x.getAdID());
								yhq.setClass(cc, LingYhqHtml.class);
								startActivity(yhq);
							}

							break;

						// Type 20 shows outUrl inside the app's own web screen.
						case 20 :
							Intent intentoutHtml = new Intent(cc,
									OuterUrlHtml.class);
							intentoutHtml.putExtra("url", x.getOutUrl());
							startActivity(intentoutHtml);

							break;

						// Type 19 sends outUrl to whatever app handles ACTION_VIEW for that URI.
						case 19 :
							Intent intentWB = new Intent();
							intentWB.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(x.getOutUrl());
							intentWB.setData(content_url);
							startActivity(intentWB);
							break;
						default :
							break;
					}

				}

			}
		});

	}

	/**
	 * 设置默认的点点
	 * 
	 * @param position
	 */
	private void setdefaultPointUI(int position) {

		// Resets all nine dots and highlights one; pages past the nine dots leave every dot
		// unselected.
		for (int i = 0; i < pointlists.size(); i++) {
			pointlists.get(i).setImageResource(R.drawable.point_false);
		}
		if (position < pointlists.size()) {
			pointlists.get(position).setImageResource(R.drawable.point_true);
		}
	}

	/**
	 * Asks for at most three hot brands; the response's obj array holds them.
	 */
	private void getLocalBusinesses() {

		String URLpath = "store/menu.do?action=queryHotBrand&count=3";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						// 检验返回的数据是否正确
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("obj");
									localbusinessesbeans.clear();
									// A TypeToken carries the generic list type to Gson. The field
									// then points at the list Gson built, which showbdsj reads by
									// index.
									Gson gson = new Gson();

									// Gson加载参数只要不是JavaBean都是使用TypeToken
									localbusinessesbeans = gson.fromJson(
											array.toString(),
											new TypeToken<List<PpBean>>() {
											}.getType());

									showbdsj();

								} else {
									ToastUtil.show(cc, "访问失败");
									// Returns early after ending the refresh, so onRefreshComplete
									// runs once for this response.
									myscrollview.onRefreshComplete();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}
						}
						// Together with onFailure, these calls to onRefreshComplete make the
						// refresh indicator follow this request, not the others in doreload.
						myscrollview.onRefreshComplete();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						myscrollview.onRefreshComplete();
					}
				});

	}

	/**
	 * Fills at most the three brand tiles by index, setting each tile's tag for its click handler;
	 * an empty list hides the brand section.
	 */
	private void showbdsj() {

		if (localbusinessesbeans.size() > 0) {
			bendishangjia_layout.setVisibility(View.VISIBLE);
			bendishangjia_img.setVisibility(View.VISIBLE);

			for (int i = 0; i < localbusinessesbeans.size(); i++) {
				PpBean hb = localbusinessesbeans.get(i);
				if (i == 0) {
					sjpic1.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp1, myoptions);
				}
				if (i == 1) {
					sjpic2.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp2, myoptions);
				}
				if (i == 2) {
					sjpic3.setTag(hb);
					loader.displayImage(ConsValues.PICURL + hb.getIcon(),
							sjtp3, myoptions);
				}

			}

		} else {
			bendishangjia_layout.setVisibility(View.GONE);
			bendishangjia_img.setVisibility(View.GONE);

		}

	}

	/**
	 * Pager adapter over views. Each page's own ImageView is the key object, so isViewFromObject
	 * is an identity check.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the prepared ImageView for this position to the pager and returns that same view.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));

			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);

		}

	}

	/**
	 * Pager adapter over the category pages in mListViews, using the page views themselves as
	 * keys.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Inserts each page at child index 0 of the pager.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returns null, so no pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * 定时器的任务 轮播图的轮播事件处理
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the Timer's thread, so it only sends what=1 and leaves the page change to
			// handlerAD.
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);

		}
	}

	/**
	 * Listener for the category pager; on each page change it highlights that page's dot.
	 */
	private class myOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setdefaultPointUI(arg0);
		}

	}

	/**
	 * Runs only for a logged-in user, that is, a non-empty openId, and updates the cart badge from
	 * the obj count.
	 */
	private void getGoodsNum() {
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							String response = new String(res);
							// 检验返回的数据是否正确
							if (response.equals("")) {
								ToastUtil.show(cc, "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										String shuliang = jsonObject
												.getString("obj");
										// "null", empty and "0" hide the badge. "5" shows 5, and
										// "120" shows 99 plus a toast about exceeding 99 items.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											diandian.setVisibility(View.GONE);
										} else {

											diandian.setText(shuliang);
											diandian
													.setVisibility(View.VISIBLE);

											if (Integer.parseInt(shuliang) > 99) {
												diandian.setText("99");
												ToastUtil.show(cc, "购物车商品数量超过99个");
											} else {
												diandian.setText(shuliang);
											}

										}

									} else {
										if (jsonObject.getInt("status") == 900) {
											ToastUtil.show(cc, "用户信息异常，请重新登录！");
										} else {
											return;
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(cc, "json解析异常");
								}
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

	/**
	 * Downloads an image on its own thread and hands it to handler, which sets it as a TextView's
	 * background.
	 */
	public class DownloadPicThread extends Thread {

		private TextView textView;
		private String mUrl;

		public DownloadPicThread(TextView textview, String url) {
			this.textView = textview;
			this.mUrl = url;
		}

		/**
		 * Any exception while opening or decoding leaves drawable null, and the handler then shows
		 * the fallback drawable. The stream is closed in finally either way.
		 */
		@Override
		public void run() {
			Drawable drawable = null;
			InputStream is = null;
			try {
				is = new URL(mUrl).openStream();
				drawable = Drawable.createFromStream(is, "image");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Waits 500 ms on the worker thread before posting the result.
			SystemClock.sleep(500);
			// The map keys "view" and "drawable" must match what handler reads back.
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			msg.obj = hashMap;

			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the looper of the thread that constructed the fragment, so the background is set
	 * there and not on the download thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			TextView imageView = (TextView) hashMap.get("view");
			Drawable drawable = (Drawable) hashMap.get("drawable");
			// A failed download falls back to the same placeholder drawable used by myoptions.
			if (drawable != null) {
				imageView.setBackgroundDrawable(drawable);
			} else {
				imageView.setBackgroundResource(R.drawable.img_rexiao);
			}
		}
	};

}

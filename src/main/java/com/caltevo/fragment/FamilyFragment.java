/*
 * Builds a shop home screen with a self-rotating ad banner, a paged grid of first-level categories
 * with its own page dots, three hot-activity tiles, a hot-product grid, three brand tiles, and
 * entry points for search, barcode scan, categories and the cart. onCreateView inflates the
 * layouts, finds views, wires listeners and calls doreload. doreload fires several independent
 * asynchronous GETs; each success handler parses JSON into a list field and calls a matching show
 * method that binds that list to views. The banner state (adversiBeanLists, views, points, temp,
 * currentIndex) is shared by getDataImage, mytrans, the pager's page-change listener and
 * handlerAD. A Timer posts a tick every 3000 ms, which handlerAD turns into a page advance;
 * onResume, onPause, drags and each banner reload start or stop that timer.
 */
package com.caltevo.fragment;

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
import android.support.v4.app.Fragment;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGNetUtils;
import com.evnovo.zutilbuaa.ZGToastUtil;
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
import com.caltevo.util.ToastUtil;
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

/**
 * The fragment registers itself as the click listener for every banner dot in mytrans, and its own
 * onClick body is empty, so tapping a dot changes nothing.
 */
public class FamilyFragment extends Fragment implements OnClickListener {
	/** 广告图--轮询开始 */
	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };// 测试的图片id
	/**
	 * Holds the nine category-page dots in the order initFenleiImagePoint adds them, so entry i
	 * marks page i of the category pager.
	 */
	private List<ImageView> pointlists = new ArrayList<ImageView>();

	/**
	 * Index of the banner page whose dot is enabled. mytrans resets it to 0, handlerAD advances it
	 * on each tick, and setCurrentPoint moves it after a manual swipe.
	 */
	private int currentIndex;
	/**
	 * False from the start of a drag until the next idle state; the idle branch restarts the timer
	 * only while it is false, then sets it back to true.
	 */
	private boolean isAutoPlay = true;
	/**
	 * Null whenever no rotation is scheduled; onPause, a drag and each banner reload cancel it and
	 * set it to null, so the null checks decide whether a new Timer is needed.
	 */
	private Timer timer;
	/**
	 * A cancelled TimerTask cannot be scheduled again, so every new Timer gets a fresh MyTimerTask
	 * stored here.
	 */
	private MyTimerTask myTimeTask;
	/**
	 * Receives the what == 1 messages that MyTimerTask sends from the Timer thread and does the
	 * page change on this handler's looper thread, where the pager and the dots can be touched.
	 */
	private Handler handlerAD = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The local temp here is the last dot index, not the field temp. With four ads max
				// is 4 and temp is 3, so successive ticks go 0, 1, 2, 3, then back to 0.
				int max = points.length;
				int temp = max - 1;
				if (currentIndex == temp) {
					currentIndex = 0;
					pager.setCurrentItem(currentIndex);
					// All dots are disabled first and then only the new index is enabled, so
					// exactly one dot shows as current after each tick.
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				} else {
					// The pager's onPageSelected then calls setCurrentPoint with this same index,
					// which returns early because currentIndex already matches.
					currentIndex = currentIndex + 1;
					pager.setCurrentItem(currentIndex);
					for (int i = 0; i < points.length; i++) {
						points[i].setEnabled(false);
					}
					points[currentIndex].setEnabled(true);
				}
				break;
			}
		}
	};
	/** 广告图--轮询结束 */

	/** 滚动广告图 */
	private ImageLoader loader;
	private JingXuanViewPager pager;

	/**
	 * Cart-count badge. It is hidden until getGoodsNum reports a positive count.
	 */
	private TextView diandian;

	private EditText search;
	/**
	 * Set to the hosting activity in onCreateView. Every network callback uses it for toasts,
	 * preferences and intents.
	 */
	static Context cc;
	/**
	 * Only nine category dots exist, so at most nine category pages can show a dot.
	 */
	private ImageView point_fenlei01, point_fenlei02, point_fenlei03,
			point_fenlei04, point_fenlei05, point_fenlei06, point_fenlei07,
			point_fenlei08, point_fenlei09;
	LayoutInflater myinflater;
	/**
	 * Activity tiles (containers and their images). Each container's tag holds the HdBean its
	 * click opens; a null tag makes the click do nothing.
	 */
	private LinearLayout hdpic1, hdpic2, hdpic3;
	private ImageView hdtp1, hdtp2, hdtp3;
	/**
	 * Brand tiles (containers and their images). The tag holds the PpBean set by showbdsj and read
	 * by the click handlers.
	 */
	private LinearLayout sjpic1, sjpic2, sjpic3;
	private ImageView sjtp1, sjtp2, sjtp3;
	private GridViewNoScrollBar payGridView1;
	private GridViewNoScrollBar payGridView2;

	private PayAdapter pa1;
	private PayAdapter2 pa2;

	/**
	 * Screen width in pixels, read in findView and used to size the tiles and the product images.
	 */
	private int width;
	private int height;
	private TextView huodong_jianxi, rexiao_jianxi;
	private LinearLayout remenhuodong_layout, remenhuodong_img,
			rexiaodanpin_lay, bendishangjia_layout, bendishangjia_img;

	/**
	 * Static, but recreated on every onCreateView; getHuodong clears and refills it before calling
	 * showhd.
	 */
	private static List<HdBean> beans = null;
	/**
	 * Hot products filled by gethotproduct; PayAdapter2 and the payGridView2 click handler both
	 * index into it directly.
	 */
	private static List<ProductBean> productbeans = null;
	LinearLayout contents;
	private View view;
	/**
	 * Pull-to-refresh container. getLocalBusinesses ends its refreshing state on each outcome it
	 * handles.
	 */
	ElasticScrollView myscrollview;

	/**
	 * view1 is the pull layout placed into contents; view2 is the content layout placed inside the
	 * scroll view, and most widgets are looked up in it.
	 */
	View view1, view2;
	/** 图片显示 */
	DisplayImageOptions myoptions;
	/** 扫一扫 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Category pager whose pages are the views in mListViews, served by myAdapter.
	 */
	WrapContentHeightViewPager gundong;
	private MyPagerAdapter myAdapter;

	/**
	 * One inflated grid page per six categories, rebuilt by showlycsfl2.
	 */
	private List<View> mListViews;

	private TextView title001, title002;
	private ImageView viewback;

	private LinearLayout spfl;
	private RelativeLayout gwc;
	private RelativeLayout rlmoreHotProduct;

	/**
	 * Order matters here: cc and myoptions must exist before findView; the lists must exist before
	 * the listeners and request callbacks use them; and doreload runs last because its callbacks
	 * bind into the views found by findView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_main,
				null);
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

	/**
	 * Restarts rotation only when the banner holds more than one ad and no timer is running, with
	 * the first tick 3000 ms out. Before the first banner response temp is 0, so no timer starts
	 * here, and getDataImage starts it itself. The banner, listeners and cart badge are then
	 * refreshed.
	 */
	@Override
	public void onResume() {
		if (temp > 1 && timer == null) {
			myTimeTask = new MyTimerTask();
			timer = new Timer();
			timer.schedule(myTimeTask, 3000, 3000);
		}
		getDataImage();
		this.setListener();
		this.getGoodsNum();
		super.onResume();
	}

	/**
	 * Cancels the timer and its task and also removes tick messages already queued in handlerAD,
	 * so no page change runs while the fragment is paused.
	 */
	@Override
	public void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
		}
		handlerAD.removeMessages(1);
		super.onPause();
	}

	/**
	 * Offline fallback: a single ad with an empty icon and flag false, so its tap does nothing.
	 * temp becomes 1, which keeps rotation off, and mytrans builds one page and one dot.
	 */
	private void defaultImg() {
		AdversiBean adversiBeanx = new AdversiBean();
		adversiBeanx.setIcon("");
		adversiBeanx.flag = false;
		adversiBeanLists.clear();
		adversiBeanLists.add(adversiBeanx);
		temp = adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Inflates and wires every view. It has to run before setListener and doreload, because both
	 * use fields that are assigned only here.
	 */
	private void findView() {
		diandian = (TextView) view.findViewById(R.id.diandian);
		diandian.setVisibility(View.GONE);
		contents = (LinearLayout) view.findViewById(R.id.contents);

		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull, null);
		// view1 goes into contents; view2 is handed to the scroll view further down, so view2
		// lookups work even before it is attached.
		contents.addView(view1);

		view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_layout, null);
		// Has to follow the inflation of view2 because the nine dots are looked up in view2.
		initFenleiImagePoint();
		huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);
		remenhuodong_layout = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_img);

		rlmoreHotProduct = (RelativeLayout) view2
				.findViewById(R.id.more_hot_product);
		rlmoreHotProduct.setVisibility(View.VISIBLE);

		gundong = (WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
		rexiao_jianxi = (TextView) view2.findViewById(R.id.rexiaodanpin_jianxi);
		rexiaodanpin_lay = (LinearLayout) view2
				.findViewById(R.id.id_rexiaodanpin_lay);
		bendishangjia_layout = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_img);
		mListViews = new ArrayList<View>();
		myAdapter = new MyPagerAdapter();
		// The adapter is attached while mListViews is still empty; showlycsfl2 fills it later and
		// notifies.
		gundong.setAdapter(myAdapter);
		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);
		myscrollview = (ElasticScrollView) view1.findViewById(R.id.myscrollview);
		myscrollview.addChild(view2, 1);
		/** 下拉加载 */
		myscrollview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				doreload();
				setListener();
			}

			@Override
			public void onpullfinish() {

			}

			@Override
			public void onpull() {

			}
		});

		title001 = (TextView) view2.findViewById(R.id.title001);
		title002 = (TextView) view2.findViewById(R.id.title002);
		title001.setText("优品建材市场");
		title002.setText("热门品牌");

		WindowManager wm = this.getActivity().getWindowManager();
		// Screen width and height in pixels from the default display.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader = ImageLoader.getInstance();
		pager = (JingXuanViewPager) view2
				.findViewById(R.id.id_viewpager_ad);

		// Category button and cart button in the top bar. The cart button checks login first.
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
				// An empty stored openId means no logged-in user, so the cart button sends the
				// user to the login screen instead.
				String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
						.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(cc, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}

			}
		});

		hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);
		// Tile sizes come from the screen width: the first is a square of width/2, the other two
		// are width/2 by width/4. With a width of 1080 that gives 540x540 and two 540x270 tiles,
		// and the two short heights add up to the tall one.
		LayoutParams lp1 = (LayoutParams) hdpic1.getLayoutParams();
		lp1.width = width / 2;
		lp1.height = width / 2;
		hdpic1.setLayoutParams(lp1);

		LayoutParams lp2 = (LayoutParams) hdpic2.getLayoutParams();
		lp2.width = width / 2;
		lp2.height = width / 4;
		hdpic2.setLayoutParams(lp2);

		LayoutParams lp3 = (LayoutParams) hdpic3.getLayoutParams();
		lp3.width = width / 2;
		lp3.height = width / 4;
		hdpic3.setLayoutParams(lp3);

		sjpic1 = (LinearLayout) view2.findViewById(R.id.sjpic1);
		sjpic2 = (LinearLayout) view2.findViewById(R.id.sjpic2);
		sjpic3 = (LinearLayout) view2.findViewById(R.id.sjpic3);
		sjtp1 = (ImageView) view2.findViewById(R.id.sjtp1);
		sjtp2 = (ImageView) view2.findViewById(R.id.sjtp2);
		sjtp3 = (ImageView) view2.findViewById(R.id.sjtp3);
		// Brand tiles use the same width/2 and width/4 sizing as the activity tiles.
		LayoutParams sjlp1 = (LayoutParams) sjpic1.getLayoutParams();
		sjlp1.width = width / 2;
		sjlp1.height = width / 2;
		sjpic1.setLayoutParams(sjlp1);
		LayoutParams sjlp2 = (LayoutParams) sjpic2.getLayoutParams();
		sjlp2.width = width / 2;
		sjlp2.height = width / 4;
		sjpic2.setLayoutParams(sjlp2);
		LayoutParams sjlp3 = (LayoutParams) sjpic3.getLayoutParams();
		sjlp3.width = width / 2;
		sjlp3.height = width / 4;
		sjpic3.setLayoutParams(sjlp3);

		// The three brand tiles open JzHuodongGridView with the unit name and company id of the
		// PpBean in their tag; untagged tiles ignore taps.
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

		// The three activity tiles open ShopJZHuodongGridView with the activity id and name of the
		// HdBean in their tag.
		hdpic1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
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
					i.putExtra("title", hb.getActivityName());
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
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopJZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		payGridView1 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView);
		payGridView2 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView2);

		// Position indexes flbeans directly. This matches the grid because PayAdapter shows the
		// first min(6, size) categories in list order.
		payGridView1.setOnItemClickListener(new OnItemClickListener() {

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

		// Passes the whole ProductBean as a Serializable extra; the position matches because
		// PayAdapter2 shows productbeans in order.
		payGridView2.setOnItemClickListener(new OnItemClickListener() {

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

		// On finger-up, a tap near the right-hand icon opens the scanner for a result, and a tap
		// anywhere else opens the search screen with type 2. With width 600, right padding 20 and
		// a 40 px icon, the threshold is 600 - 20 - 60 = 520, so x above 520 opens the scanner.
		search.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 of getCompoundDrawables is the right drawable (order left, top, right,
				// bottom); without one, the touch is not handled.
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getX() > search.getWidth()
							- search.getPaddingRight()
							- drawable.getIntrinsicWidth() * 1.5) {
						Intent intent = new Intent();
						intent.setClass(cc, MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,
								SCANNIN_GREQUEST_CODE);
					} else {

						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent i = new Intent();
							i.putExtra("type", 2);
							i.setClass(cc, ShopSearchActivity.class);
							startActivity(i);
						}

					}
				}
				// Returns false so the touch is not consumed and normal handling continues.
				return false;
			}
		});
		// A non-focusable EditText cannot take text input, so the field acts only as a button.
		search.setFocusable(false);

	}

	/**
	 * The order of the adds fixes the mapping from category page index to dot.
	 */
	private void initFenleiImagePoint() {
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
	 * Shows four fixed URIs in the first four banner views, so views must hold at least four
	 * entries when this runs.
	 */
	private void loadImge() {

		loader.displayImage(imageUri, views.get(0), ConsValues.options);
		loader.displayImage(imageUri1, views.get(1), ConsValues.options);
		loader.displayImage(imageUri2, views.get(2), ConsValues.options);
		loader.displayImage(imageUri3, views.get(3), ConsValues.options);

	}

	/**
	 * Also runs from onResume and from pull-to-refresh. Each call replaces the listeners and
	 * reattaches myPageAdapter to the banner pager.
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
		// Swipes and timer ticks both end in onPageSelected, which keeps the enabled dot in step
		// with the visible page.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setCurrentPoint(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				// Dragging stops auto-play so the timer does not move the page under the finger.
				// Going idle restarts it after a 3000 ms delay. isAutoPlay makes sure the restart
				// happens once per drag.
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:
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
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				case ViewPager.SCROLL_STATE_IDLE:
					if (!isAutoPlay) {

						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							// The old task is cancelled and a new one is created because a
							// cancelled TimerTask cannot be scheduled again.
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
				}
			}

		});
	}

	/**
	 * Ignores an index outside 0..temp-1 or equal to the current one, otherwise swaps the enabled
	 * dot. With temp 3, index 3 is ignored; moving from 0 to 2 enables dot 2 and disables dot 0.
	 */
	public void setCurrentPoint(int index) {
		if (index > temp - 1 || index < 0 || currentIndex == index) {
			return;
		}
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Fixed image URIs that only loadImge displays.
	 */
	private String imageUri = "drawable://2130837687";
	private String imageUri1 = "drawable://2130838087";
	private String imageUri2 = "drawable://2130838338";
	private String imageUri3 = "drawable://2130837880";

	/**
	 * Banner adapter over views; getDataImage and defaultImg notify it after mytrans rebuilds
	 * views.
	 */
	MyPageAdapter myPageAdapter = new MyPageAdapter();

	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ProductClassBean> flbeans = null;
	private List<PpBean> localbusinessesbeans = null;
	private RelativeLayout relativeLayoutAD;

	/**
	 * Banner dots, rebuilt by mytrans with exactly one entry per ad; handlerAD and setCurrentPoint
	 * index into it.
	 */
	private ImageView[] points;
	/**
	 * Ads in page order. Entry i matches views entry i, and the click handler and showIMG both
	 * read by that shared index.
	 */
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	/**
	 * Number of banner ads. It stays 0 until the first banner load or defaultImg, and it controls
	 * both the start of rotation and the range check in setCurrentPoint.
	 */
	private int temp = 0;

	/**
	 * Fetches up to three hot activities of type 2. Status 0 rebuilds beans and calls showhd; an
	 * empty body or another status only shows a toast, and a network failure is ignored.
	 */
	private void getHuodong() {
		String URLpath = "store/activity.do?" + "action=queryHotActivityList"
				+ "&count=3" + "&type=2";
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						// Decodes the body with the platform default charset.
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							ZGToastUtil.showShortToast(cc, "连接服务器失败");
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {

									ToastUtil.showShortToast(cc, "成功");
									JSONArray array = jsonObject
											.getJSONArray("list");
									// The list is cleared before parsing. Each field uses
									// getString, so a missing key in any item throws, showhd is
									// skipped, and beans keeps only the items parsed before that
									// item.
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
									ZGToastUtil.showShortToast(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZGToastUtil.showShortToast(cc, "json解析异常");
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
	 * Fetches up to six hot products of type 2, sending the stored openId (empty when logged out).
	 * Status 0 refills productbeans and calls showrmdp.
	 */
	private void gethotproduct() {
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		String URLpath = "store/menu.do?" + "action=queryHotProduct"
				+ "&type=2" + "&count=6" + "&openId=" + openid;
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {

						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							ZGToastUtil.showShortToast(cc, "连接服务器失败");
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {

									ToastUtil.showShortToast(cc, "成功");
									JSONArray array = jsonObject
											.getJSONArray("list");
									productbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										ProductBean bean = new ProductBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);
										String icon = payJsonObject
												.getString("icon");
										bean.setIcon(icon);
										bean.setCompanyId(payJsonObject
												.getString("companyId"));
										bean.setPv(payJsonObject
												.getString("pv"));
										bean.setSalePrice(payJsonObject
												.getString("salePrice"));
										bean.setGoodsContext(payJsonObject
												.getString("goodsContext"));
										bean.setJlUnit(payJsonObject
												.getString("jlUnit"));
										bean.setActPrice(payJsonObject
												.getString("actPrice"));
										bean.setSoldNum(payJsonObject
												.getString("soldNum"));
										// The numeric fields use optLong or optDouble, which give
										// 0 or NaN for a missing key instead of throwing; the
										// string fields still use getString and throw on a missing
										// key.
										bean.setGoodsNum(payJsonObject
												.optLong("goodsNum"));
										bean.setWwwNum(payJsonObject
												.getString("wwwNum"));
										bean.setActLimitNum(payJsonObject
												.getString("actLimitNum"));
										bean.setMarketPrice((float) payJsonObject
												.optDouble("marketPrice"));
										bean.setWzSize(payJsonObject
												.getString("wzSize"));

										bean.setWzModel(payJsonObject
												.getString("wzModel"));
										bean.setActivityId(payJsonObject
												.optLong("activityId"));
										bean.setBeginDate(payJsonObject
												.getString("beginDate"));
										bean.setEndDate(payJsonObject
												.getString("endDate"));
										bean.setActNowNum(payJsonObject
												.optLong("actNowNum"));
										bean.setActNum(payJsonObject
												.getString("actNum"));
										bean.setLimitNum(payJsonObject
												.getString("limitNum"));
										bean.setActStartDate(payJsonObject
												.getString("actStartDate"));
										bean.setType(payJsonObject
												.getString("type"));
										bean.setActEndDate(payJsonObject
												.getString("actEndDate"));
										bean.setWzName(payJsonObject
												.getString("wzName"));
										bean.setWzIncode(payJsonObject
												.getString("wzIncode"));
										bean.setActivityType(payJsonObject
												.getString("activityType"));
										bean.setWzType(payJsonObject.getString("wzType"));
										productbeans.add(bean);
									}
									showrmdp();
								} else {
									ZGToastUtil.showShortToast(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZGToastUtil.showShortToast(cc, "json解析异常");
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
	 * Binds up to three activities to the tiles by index; items past the third are ignored.
	 */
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
		// The whole section is shown only when at least one activity came back. When the list is
		// empty the section is hidden, but the first tile keeps any earlier tag.
		if (beans.size() > 0) {
			huodong_jianxi.setVisibility(View.VISIBLE);
			remenhuodong_layout.setVisibility(View.VISIBLE);
			remenhuodong_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < beans.size(); i++) {
				HdBean hb = beans.get(i);
				if (i == 0) {
					hdpic1.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
							hdtp1, myoptions);
				}
				if (i == 1) {
					hdpic2.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
							hdtp2, myoptions);
				}
				if (i == 2) {
					hdpic3.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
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
				loader.displayImage(
						"http://image.mall.example/" + hb.getIcon(), hdtp1,
						myoptions);
			}
			if (i == 1) {
				hdpic2.setTag(hb);
				loader.displayImage(
						"http://image.mall.example/" + hb.getIcon(), hdtp2,
						myoptions);
			}
			if (i == 2) {
				hdpic3.setTag(hb);
				loader.displayImage(
						"http://image.mall.example/" + hb.getIcon(), hdtp3,
						myoptions);
			}
		}
	}

	/**
	 * Shows or hides the hot-product section to match the list. A new PayAdapter2 is attached each
	 * time and reads productbeans directly.
	 */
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

		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);

	}

	/**
	 * Without a connection the banner is hidden and filled with the placeholder. The other four
	 * requests are sent either way; all five run independently and their callbacks can arrive in
	 * any order.
	 */
	public void doreload() {
		if (ZGNetUtils.isConnected(cc)) {
			getDataImage();
		} else {
			ZGToastUtil.showShortToast(cc, "请检查网络连接");
			relativeLayoutAD.setVisibility(View.GONE);
			defaultImg();
		}
		getHuodong();
		gethotproduct();
		getPayMain();
		getLocalBusinesses();
	}

	/**
	 * Shared options for tiles and grids: img_rexiao is shown while loading and for an empty or
	 * failed URI, images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
	 * against 4 for ARGB_8888.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.img_rexiao)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.img_rexiao)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

	}

	/**
	 * Fetches first-level categories under upIncode 2. Status 0 refills flbeans, then rebuilds
	 * both the fixed six-item grid and the paged category pager from the same list.
	 */
	private void getPayMain() {
		String URLpath = "store/menu.do?" + "action=queryFistLevelMenu"
				+ "&upIncode=2";
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							ZGToastUtil.showShortToast(cc, "连接服务器失败");
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {

									ToastUtil.showShortToast(cc, "成功");
									JSONArray array = jsonObject
											.getJSONArray("list");
									flbeans.clear();
									for (int i = 0; i < array.length(); i++) {
										ProductClassBean bean = new ProductClassBean();
										JSONObject payJsonObject = array
												.getJSONObject(i);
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
									showlycsfl();
									showlycsfl2();
								} else {
									ZGToastUtil.showShortToast(cc, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZGToastUtil.showShortToast(cc, "json解析异常");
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
	 * A new adapter reads flbeans directly and shows at most six entries.
	 */
	private void showlycsfl() {
		pa1 = new PayAdapter(getActivity());
		payGridView1.setAdapter(pa1);
	}

	/**
	 * Splits flbeans into pages of six, one GridView page per six entries, shows one dot per page
	 * and highlights the first.
	 */
	private void showlycsfl2() {

		// Old pages are dropped and the adapter notified before the new pages are built.
		mListViews.clear();
		myAdapter.notifyDataSetChanged();

		int sl = flbeans.size();

		// Page count is the ceiling of size / 6. With 14 categories ys is 2 and sx is 2, so ys
		// becomes 3: pages hold items 0-5, 6-11 and 12-13. With 0 categories no page or dot is
		// created.
		int ys = sl / 6;
		int sx = sl - (ys * 6);
		if (sx > 0) {
			ys = ys + 1;
		}

		// The first ys dots are shown and the rest hidden. Past nine pages (more than 54
		// categories) the extra pages have no dot.
		for (int i = 0; i < pointlists.size(); i++) {
			if (i < ys) {
				pointlists.get(i).setVisibility(View.VISIBLE);
			} else {
				pointlists.get(i).setVisibility(View.GONE);
			}
		}
		// Highlights dot 0 whenever at least one page exists.
		if (ys > 0) {
			setdefaultPointUI(0);
		}
		for (int i = 0; i < ys; i++) {
			View gundongiteam = LayoutInflater.from(cc).inflate(
					R.layout.gundong_iteam, null);

			GridViewNoScrollBar myGridView = (GridViewNoScrollBar) gundongiteam
					.findViewById(R.id.payGridView);
			List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
			// A single page takes the whole list, which then holds at most six entries.
			if (ys == 1) {
				mybeans.addAll(flbeans);
			} else {

				if (i == 0) {
					mybeans.add(flbeans.get(0));
					mybeans.add(flbeans.get(1));
					mybeans.add(flbeans.get(2));
					mybeans.add(flbeans.get(3));
					mybeans.add(flbeans.get(4));
					mybeans.add(flbeans.get(5));
				} else if (i == ys - 1) {

					// The last page always gets index i*6, because ys counts a partial page only
					// when sx > 0, and it gets up to five more while they exist. For 14 items,
					// page 2 gets indexes 12 and 13.
					mybeans.add(flbeans.get(i * 6));
					if (i * 6 + 1 < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 1));
					}
					if (i * 6 + 2 < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 2));
					}
					if (i * 6 + 3 < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 3));
					}
					if (i * 6 + 4 < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 4));
					}
					if (i * 6 + 5 < flbeans.size()) {
						mybeans.add(flbeans.get(i * 6 + 5));
					}
				} else {

					// Middle pages hold exactly six items starting at i*6.
					mybeans.add(flbeans.get(i * 6 + 0));
					mybeans.add(flbeans.get(i * 6 + 1));
					mybeans.add(flbeans.get(i * 6 + 2));
					mybeans.add(flbeans.get(i * 6 + 3));
					mybeans.add(flbeans.get(i * 6 + 4));
					mybeans.add(flbeans.get(i * 6 + 5));
				}

			}

			// Each page has its own adapter over its own slice, so grid positions are relative to
			// the page.
			myPayAdapter myad = new myPayAdapter(cc, mybeans);
			myGridView.setTag(mybeans);
			myGridView.setAdapter(myad);
			myGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The item is taken from the tapped grid's adapter, so a page-relative
					// position maps to the right category; the local name shadows the field
					// flbeans.
					ProductClassBean flbeans = (ProductClassBean) parent
							.getAdapter().getItem(position);
					Intent i = new Intent();
					String typeCode = flbeans.getIncode();
					String typeName = flbeans.getTypeName();
					i.putExtra("incode", typeCode);
					i.putExtra("title", typeName);
					i.setClass(getActivity(), JzProductListActivity.class);
					startActivity(i);

				}
			});

			// Each page is added and notified one at a time.
			mListViews.add(gundongiteam);
			myAdapter.notifyDataSetChanged();
			// Set again on every loop pass; only the last instance stays, and each one just moves
			// the highlighted dot.
			gundong.setOnPageChangeListener(new myOnPageChangeListener());

		}

	}

	/**
	 * Fetches up to three hot brands. The "obj" array is parsed with Gson into a new List<PpBean>
	 * that replaces the field, and showbdsj then binds it.
	 */
	private void getLocalBusinesses() {
		String URLpath = "store/menu.do?" + "action=queryHotBrand"
				+ "&count=3";
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							ZGToastUtil.showShortToast(cc, "连接服务器失败");
							myscrollview.onRefreshComplete();
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {

									ToastUtil.showShortToast(cc, "成功");

									JSONArray array = jsonObject
											.getJSONArray("obj");
									// Clearing happens on the old list object, which the Gson
									// result then replaces.
									localbusinessesbeans.clear();
									Gson gson = new Gson();
									localbusinessesbeans = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<PpBean>>() {
													}.getType());
									showbdsj();
								} else {
									ZGToastUtil.showShortToast(cc, "访问失败");
									// A non-zero status ends the refresh and returns here. A JSON
									// error falls through to the onRefreshComplete below, and
									// success reaches it after showbdsj.
									myscrollview.onRefreshComplete();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZGToastUtil.showShortToast(cc, "json解析异常");
							}

							myscrollview.onRefreshComplete();

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Ends the refresh on a network failure too. The empty-body, bad-status,
						// JSON-error and success paths also end it.
						myscrollview.onRefreshComplete();
					}
				});
	}

	/**
	 * Binds up to three brands by index; more than three are ignored. A shorter list leaves the
	 * unused tiles with their earlier tag and image.
	 */
	private void showbdsj() {
		if (localbusinessesbeans.size() > 0) {
			bendishangjia_layout.setVisibility(View.VISIBLE);
			bendishangjia_img.setVisibility(View.VISIBLE);

			for (int i = 0; i < localbusinessesbeans.size(); i++) {
				PpBean hb = localbusinessesbeans.get(i);
				if (i == 0) {
					sjpic1.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
							sjtp1, myoptions);
					ZGLogUtil.d("http://image.mall.example/" + hb.getIcon()
							+ "热门品牌");
				}
				if (i == 1) {
					sjpic2.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
							sjtp2, myoptions);
				}
				if (i == 2) {
					sjpic3.setTag(hb);
					loader.displayImage(
							"http://image.mall.example/" + hb.getIcon(),
							sjtp3, myoptions);
					ZGLogUtil.d("http://image.mall.example/" + hb.getIcon()
							+ "热门品牌33333");
				}
			}
		} else {
			bendishangjia_layout.setVisibility(View.GONE);
			bendishangjia_img.setVisibility(View.GONE);
		}

	}

	/**
	 * Any returned Intent with data is treated as a scan result, whatever the request or result
	 * code. Its "result" extra is sent as a barcode query.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String result = data.getStringExtra("result");
			getSysdatas(result);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取数据
	private void getSysdatas(String code) {
		// A progress dialog is shown first; each branch below except the status-0 and status-900
		// ones closes it itself, and those two close it after the try block.
		MyApp.showDialog(cc);
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");

		// The openId goes into the URL and the barcode goes in as a request parameter.
		String URLpath = "store/menu.do?" + "action=queryProductByBarCode"
				+ "&openId=" + openid;
		String URL = ConsValues.URL + URLpath;
		RequestParams params = new RequestParams();
		params.put("barCode", code);

		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				ZGLogUtil.d(response);
				if (response.equals("")) {
					ZGToastUtil.showShortToast(cc, "连接服务器失败");
					MyApp.closeDialog();
				} else {

					try {
						JSONObject jsonObject = new JSONObject(response);
						// Status 0 opens the product detail with a ProductBean that carries only
						// activityId (0 if missing) and wzIncode.
						if (jsonObject.getInt("status") == 0) {
							JSONObject job = jsonObject.getJSONObject("obj");
							Intent i = new Intent();
							Bundle b = new Bundle();
							ProductBean pb = new ProductBean();

							pb.setActivityId(job.optLong("activityId"));
							pb.setWzIncode(job.getString("wzIncode"));

							b.putSerializable("bean", pb);
							i.putExtras(b);

							// The response can arrive after the fragment has detached, and
							// getActivity then returns null, so no detail screen is opened.
							if (getActivity() != null) {
								i.setClass(getActivity(), ShopdetailActivity.class);
								startActivity(i);
							}
						} else if (jsonObject.getInt("status") == 900) {

							// Status 900 finishes the host activity and opens the login screen.
							getActivity().finish();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);

						} else {
							// Any other status means the product was not found: a toast is shown
							// and the dialog closed.
							ZGToastUtil.showShortToast(cc, "很抱歉，我们将及时为您补货！");
							MyApp.closeDialog();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ZGToastUtil.showShortToast(cc, "json解析异常");
					}
					MyApp.closeDialog();

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				MyApp.closeDialog();
			}
		});
	}

	/**
	 * Loads the banner ads for localType 3, sending the current user's openId or an empty one. An
	 * empty body or a network failure hides the banner; a non-zero status shows the server's msg.
	 */
	private void getDataImage() {

		String openId = "";
		if (MyApp.currentUser != null) {
			openId = MyApp.currentUser.getOpenID();
		}

		String URLpathBanner = "advertisement/advertise.do?";
		String pathAD = "action=queryAdInfoList&localType=3" + "&openId="
				+ openId;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpathBanner + pathAD,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
							relativeLayoutAD.setVisibility(View.GONE);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// A JSON null or empty-string list leaves the current banner
									// and timer unchanged.
									if (jsonObject.getString("list").equals(
											"null")
											|| jsonObject.getString("list")
													.isEmpty()) {
									} else {
										JSONArray array = jsonObject
												.getJSONArray("list");
										// The list is rebuilt from scratch, so stale ads never mix
										// with new ones.
										if (adversiBeanLists.size() > 0) {
											adversiBeanLists.clear();
										}
										for (int i = 0; i < array.length(); i++) {
											JSONObject adverbean = array
													.getJSONObject(i);
											AdversiBean adversiBean = new AdversiBean();
											adversiBean.setIcon(adverbean
													.getString("icon"));
											adversiBean.setTargetType(adverbean
													.getString("targetType"));
											adversiBean.setTitle(adverbean
													.getString("title"));
											adversiBean.setAdID(adverbean
													.getString("adId"));
											// Targets 19 and 20 take an external url; target 1
											// uses adId as its id; every other target uses busiId.
											if (adverbean
													.getString("targetType")
													.equals("20")
													|| adverbean
															.getString(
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
											// Targets 3 and 6 replace the title with
											// codePropertiy.typeName, or with an empty string when
											// that object is absent or null.
											if (adverbean
													.getString("targetType")
													.equals("3")
													|| adverbean
															.getString(
																	"targetType")
															.equals("6")) {
												// This key check scans the whole serialized item, so
												// the text matching anywhere in it passes;
												// optJSONObject then gives null when the key is
												// missing, null or not an object.
												if (adverbean
														.toString()
														.contains(
																"codePropertiy")) {
													if (adverbean
															.optJSONObject(
																	"codePropertiy") == null
															|| adverbean
															.getJSONObject(
																	"codePropertiy")
															.toString()
															.isEmpty()
															|| adverbean
																	.getJSONObject(
																			"codePropertiy")
																	.toString()
																	.equals(
																			"null")) {
														adversiBean
																.setTitle("");
													} else {
														adversiBean
																.setTitle(adverbean
																		.getJSONObject(
																				"codePropertiy")
																		.getString(
																				"typeName"));
													}
												} else {
													adversiBean.setTitle("");
												}
											}
											adversiBeanLists.add(adversiBean);
										}
										// An empty list becomes a single placeholder with flag
										// false and a hidden banner, so temp ends up at least 1.
										if (array.length() == 0) {
											AdversiBean adversiBean = new AdversiBean();
											adversiBean.setIcon("");
											adversiBean.flag = false;
											adversiBeanLists.add(adversiBean);
											relativeLayoutAD
													.setVisibility(View.GONE);
										} else {
											relativeLayoutAD
													.setVisibility(View.VISIBLE);
										}
										// temp is set before the rotation check and before
										// mytrans, which both depend on it.
										temp = adversiBeanLists.size();

										// Rotation starts only with two or more ads, while resumed. The first
										// tick fires after 3000 ms, as after a drag. Any earlier
										// timer is cancelled first so
										// that only one timer posts ticks.
										if (temp > 1 && isResumed()) {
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
										// Always true here, since an empty array still adds the
										// placeholder.
										if (adversiBeanLists.size() > 0) {
											mytrans(adversiBeanLists.size());
										}
										myPageAdapter.notifyDataSetChanged();
									}
								} else {
									ZGToastUtil.showShortToast(cc,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZGToastUtil.showShortToast(cc, "json解析错误");
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						relativeLayoutAD.setVisibility(View.GONE);
					}
				});
	}

	// 创建广告图片和指示点
	private void mytrans(int tempr) {
		// Rebuilds the banner pages and dots for tempr ads. The layout_points container must
		// already hold at least tempr dot children, because each is fetched by index.
		if (views.size() > 0) {
			views.clear();
		}
		// Each banner image fills its page and is stretched with FIT_XY.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < tempr; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			views.add(imageView);
		}
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_points);
		// Dot children past tempr are hidden. With 3 ads and 5 dot children, dots 3 and 4 are
		// hidden.
		for (int i = tempr; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setVisibility(View.GONE);
		}
		// Each dot is tagged with its index and starts disabled.
		points = new ImageView[tempr]; // 新建图片数组
		for (int i = 0; i < tempr; i++) {
			points[i] = (ImageView) layout.getChildAt(i);// 获取控件
			points[i].setVisibility(View.VISIBLE);
			points[i].setEnabled(false);
			points[i].setTag(i);
			points[i].setOnClickListener(this);
		}
		// Rotation restarts from the first page and its dot.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		// Click handlers are bound by index, then the images are loaded into the same views.
		for (int i = 0; i < tempr; i++) {
			setonClickViewpage(i);
		}
		showIMG(adversiBeanLists);
	}

	/**
	 * Loads each ad icon, prefixed with the image host, into the view at the same index using the
	 * AD display options; x is the same list as adversiBeanLists at the only call.
	 */
	private void showIMG(List<AdversiBean> x) {
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {
				loader.displayImage(
						"http://image.mall.example/"
								+ adversiBeanLists.get(i).getIcon(),
						views.get(i), ConsValues.optionsAD);
			}
		}
	}

	/**
	 * Captures the page index. The ad is read from adversiBeanLists when the tap happens, so a
	 * reload that replaces the entries is picked up.
	 */
	private void setonClickViewpage(int a) {
		final int a1 = a;
		views.get(a1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AdversiBean x = adversiBeanLists.get(a1);
				// Only ads with flag true react to a tap; the placeholders built in defaultImg and
				// getDataImage set it to false.
				if (x.flag) {
					String tempType = x.getTargetType();
					// targetType is parsed as an int, so a non-numeric value throws here before
					// anything is opened.
					int intType = Integer.parseInt(tempType);
					// Click statistics are reported with a fire-and-forget GET whose response is
					// ignored, before navigating.
					MyApp.asyncHttpClient.get(ConsValues.URL
							+ "advertisement/advertise.do?"
							+ "action=updateAdStatCount&adId=" + x.getAdID(),
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {

								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});
					// Each targetType opens a different screen; a value with no matching case only
					// sends the statistics request.
					switch (intType) {
					case 1:
						Intent intentHtml = new Intent(cc,
								ShopZProductDetailHtml.class);
						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);

						break;
					// Targets 2 and 5 both open the native detail screen with a ProductBean that
					// carries only wzIncode.
					case 2:
						Intent i = new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b = new Bundle();

						b.putSerializable("bean", pb);
						i.setClass(cc, ShopdetailActivity.class);
						i.putExtras(b);

						cc.startActivity(i);
						break;
					// Targets 3 and 6 open product lists for the incode, using the ad title, which
					// getDataImage may have replaced with the category name.
					case 3:
						Intent intent = new Intent(cc,
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);

						break;
					case 4:
						Intent sji = new Intent();
						sji.setClass(cc, ShopSJGridView.class);
						sji.putExtra("title", x.getTitle());
						sji.putExtra("companyId", x.getId());
						startActivity(sji);
						break;
					case 5:
						Intent ijz = new Intent();
						ProductBean pbjz = new ProductBean();
						pbjz.setWzIncode(x.getId());

						Bundle bjz = new Bundle();

						bjz.putSerializable("bean", pbjz);

						ijz.setClass(cc, ShopdetailActivity.class);

						ijz.putExtras(bjz);

						cc.startActivity(ijz);
						break;
					case 6:
						Intent intentjzfl = new Intent(cc,
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", x.getId());
						intentjzfl.putExtra("title", x.getTitle());
						startActivity(intentjzfl);
						break;
					// Target 7 opens a brand grid and target 4 a shop grid, both keyed by
					// companyId.
					case 7:
						Intent ipp = new Intent();
						ipp.putExtra("companyId", x.getId());
						ipp.putExtra("title", x.getTitle());
						ipp.setClass(getActivity(), FamilySJGridView.class);
						startActivity(ipp);
						break;
					// Target 8 requires login. Otherwise the coupon page gets the ad's id, title
					// and adId.
					case 8:

						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
						String openid = mSharedPreferences.getString("openId",
								"");
						if (openid.equals("")) {
							Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
							Intent loginintent = new Intent();
							loginintent.setClass(getActivity(), Login.class);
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
					// Target 19 hands outUrl to the system VIEW intent; target 20 opens it in the
					// in-app web page. outUrl is set only for these two targets.
					case 19:

						Intent intentWB = new Intent();
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(x.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;
					case 20:
						Intent intentoutHtml = new Intent(cc,
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url", x.getOutUrl());
						startActivity(intentoutHtml);
						break;
					}
				}

			}

		});
	}

	/**
	 * Pages past the nine dots leave every dot unselected.
	 */
	private void setdefaultPointUI(int a) {

		// Every dot is reset first, so at most one shows as selected.
		for (int i = 0; i < pointlists.size(); i++) {
			pointlists.get(i).setImageResource(R.drawable.point_false);

		}
		if (a < pointlists.size()) {
			pointlists.get(a).setImageResource(R.drawable.point_true);
		}
	}

	/**
	 * 功能：获取购物车商品数量
	 * **/
	private void getGoodsNum() {

		// Skipped entirely when no openId is stored, so after logout the badge keeps whatever it
		// last showed.
		String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		String URLpath = "store/goods.do?" + "action=queryShoppingCartCount"
				+ "&type=2" + "&openId=" + openid;

		if (!openid.equals("")) {
			ZGLogUtil.d(ConsValues.URL + URLpath);

			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] res) {
							String response = new String(res);
							ZGLogUtil.d(response);
							if (response.equals("")) {
								ZGToastUtil.showShortToast(cc, "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);

									if (jsonObject.getInt("status") == 0) {

										// The count arrives as text in "obj".
										String shuliang = jsonObject
												.getString("obj");
										// A JSON null, an empty string or "0" hides the badge.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {

											diandian.setVisibility(View.GONE);

										} else {
											diandian.setText(shuliang);
											diandian
													.setVisibility(View.VISIBLE);
											// Counts above 99 display as "99" with a toast. For
											// "120" the badge reads 99; for "5" it reads 5.
											if (Integer.parseInt(shuliang) > 99) {
												diandian.setText("99");
												ZGToastUtil
														.showShortToast(cc,
																"购物车商品数量超过99个");
											} else {
												diandian.setText(shuliang);
											}

										}

									} else if (jsonObject.getInt("status") == 900) {

										// Status 900 only shows a relogin toast; other non-zero
										// statuses return without closing the dialog.
										ZGToastUtil.showShortToast(cc,
												"用户信息异常，请重新登录！");

									} else {
										return;
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ZGToastUtil.showShortToast(cc, "json解析异常");
								}
								MyApp.closeDialog();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							MyApp.closeDialog();
						}
					});
		}

	}

	/**
	 * Downloads one image URL on its own thread and posts the result to handler, which sets it as
	 * a TextView background on the handler's thread.
	 */
	public class DownloadPicThread extends Thread {

		private String mUrl;

		private TextView textView;

		public DownloadPicThread(TextView textView, String url) {
			this.textView = textView;

			this.mUrl = url;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			InputStream is = null;
			// Errors during download or decode are logged and leave drawable null, which makes
			// handler use the fallback image.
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

			// Waits 500 ms before posting the result.
			SystemClock.sleep(500);
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			msg.obj = hashMap;
			handler.sendMessage(msg);

		}

	}

	/**
	 * Unpacks the view and drawable posted by DownloadPicThread; a null drawable falls back to
	 * img_rexiao.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			TextView view = (TextView) hashMap.get("view");
			Drawable drawable = (Drawable) hashMap.get("drawable");

			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
			} else {

				view.setBackgroundResource(R.drawable.img_rexiao);

			}
		}

	};

	/**
	 * Hot-product grid adapter that reads productbeans directly and shows at most six items.
	 */
	class PayAdapter2 extends BaseAdapter {

		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Caps the count at six: with 9 products it returns 6, with 4 it returns 4.
			int ii = 0;
			if (productbeans.size() <= 6) {
				ii = productbeans.size();
			} else {
				ii = 6;
			}
			return ii;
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
			// Product images are square at a third of the screen width, 360x360 on a 1080-wide
			// screen.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);
			ProductBean pb = productbeans.get(position);

			loader.displayImage(
					"http://image.mall.example/" + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			// An activity id whose text is empty, "null" or "0" (optLong gives 0 for a missing id)
			// shows the sale price; any other id shows the activity price.
			if (pb.getActivityId()+"" == null
					|| (pb.getActivityId()+"").equals("null")
					|| (pb.getActivityId()+"").equals("")
					|| (pb.getActivityId()+"").equals("0") ) {
				holder.textView1.setText(pb.getSalePrice());
			} else {
				holder.textView1.setText(pb.getActPrice());
			}
			// The unit is shown as a suffix after a slash.
			holder.textView2.setText("/" + pb.getJlUnit());
			return convertView;
		}
	}

	/**
	 * Fixed category grid adapter over flbeans, capped at six items like PayAdapter2.
	 */
	class PayAdapter extends BaseAdapter {

		private Context context;

		public PayAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			int ii = 0;
			if (flbeans.size() <= 6) {
				ii = flbeans.size();
			} else {
				ii = 6;
			}
			return ii;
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
			// A description that is empty or the literal text "null" is shown as blank.
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(
					"http://image.mall.example/" + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Serves one category pager page. Unlike PayAdapter, it shows every entry of the slice it was
	 * given.
	 */
	class myPayAdapter extends BaseAdapter {

		private Context context;
		private List<ProductClassBean> my111beans;

		public myPayAdapter(Context context, List<ProductClassBean> flbeans) {
			this.context = context;
			this.my111beans = flbeans;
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
			ProductClassBean pcb = my111beans.get(position);
			holder.textView.setText(pcb.getTypeName());
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(
					"http://image.mall.example/" + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Child views cached in convertView's tag, so recycled rows skip findViewById.
	 */
	class myViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
	}

	/**
	 * Same caching for hot-product rows, which also carry a unit TextView.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1, textView2;
	}

	/**
	 * 广告轮询
	 * 
	 */
	class MyTimerTask extends TimerTask {

		/**
		 * Runs on the Timer thread and only posts message 1; handlerAD does the page change.
		 */
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);

		}

	}

	/**
	 * Banner adapter with one page per entry in views, compared by identity.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return views.size();

		}

		/**
		 * Adds the page view straight from views, so views must be rebuilt before the adapter is
		 * notified.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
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
	 * Category pager adapter over mListViews; each page view is also its key object.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The page view is inserted at child index 0 of the pager.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returns null, so no pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Moves the highlighted category dot to the selected page.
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
}

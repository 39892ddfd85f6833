package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.util.CacheData;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment. It builds the home layout and wires the click handlers for the header
 * controls and the activity and merchant tiles.
 */
public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {
	CacheData cacheData = null;
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private View view = null;
	ElasticScrollView myscrollview;
	LinearLayout contents;
	View view1;
	View view2;
	private LinearLayout btn_call;
	private LinearLayout layout_ershoufang;
	private LinearLayout layout_ershouche;
	private LinearLayout layout_baoxiu;
	private LinearLayout layout_lycs;
	private LinearLayout noticelayout;
	private LinearLayout jifenLayout;
	private LinearLayout zixunlayout;
	private LinearLayout layout_conmunity;
	private LinearLayout bendishangjia_layout;
	private RelativeLayout rlmoreLocalbuss;
	private TextView textViewDiandian;

	private TextView cgytp1;

	private TextView huodong_jianxi;
	private TextView mHours_s;
	private TextView mHours_g;
	private TextView mMinute_s;
	private TextView mMinute_g;
	private TextView mSecond_s;
	private TextView mSecond_g;
	private TextView smHours_s;
	private TextView smHours_g;
	private TextView smMinute_s;
	private TextView smMinute_g;
	private TextView smSecond_s;
	private TextView smSecond_g;

	private TextView tmHours_s;
	private TextView tmHours_g;
	private TextView tmMinute_s;
	private TextView tmMinute_g;
	private TextView tmSecond_s;
	private TextView tmSecond_g;

	private TextView fourmHours_s;
	private TextView fourmHours_g;
	private TextView fourmMinute_s;
	private TextView fourmMinute_g;
	private TextView fourmSecond_s;
	private TextView fourmSecond_g;

	private TextView fivemHours_s;
	private TextView fivemHours_g;
	private TextView fivemMinute_s;
	private TextView fivemMinute_g;
	private TextView fivemSecond_s;
	private TextView fivemSecond_g;

	private TextView my_temp_jianxi;
	private TextView textLoadMoreProduct;

	private ImageView imgViewNotice;
	private ImageView imgViewCar;
	private ImageView imgViewPayment;
	private ImageView imgViewDecorate;
	private ImageView imgViewHouse;
	private ImageView imgViewillegal;
	private ImageView imgViewSupermarket;
	private ImageView imgViewCommunity;
	private ImageView imgViewRepair;

	private LinearLayout remenhuodong_img;
	private LinearLayout bendishangjia_img;
	private LinearLayout remenhuodong_layout;

	private LinearLayout timeLay;
	private LinearLayout timeLaySecond;
	private LinearLayout timeLayThird;
	private LinearLayout timeLayFour;
	private LinearLayout timeLayFive;
	private LinearLayout layoutAddXiaoqu;

	private GridViewNoScrollBar payGridView2;

	WrapContentHeightViewPager gundong;

	private TextView textViewMytemp_bg;

	private RelativeLayout layoutGwc;
	private RelativeLayout relativeLayoutAD;

	private LinearLayout hdpic1;
	private ImageView hdtp1;
	private LinearLayout hdpic2;
	private ImageView hdtp2;
	private LinearLayout hdpic3;
	private ImageView hdtp3;

	private LinearLayout cgypic1;
	private LinearLayout cgypic2;
	private LinearLayout cgypic3;
	private ImageView hdtp4;
	private ImageView hdtp5;

	private LinearLayout sjpic1;
	private LinearLayout sjpic2;
	private LinearLayout sjpic3;
	private ImageView sjtp1;
	private ImageView sjtp2;
	private ImageView sjtp3;

	private JingXuanViewPager pager;
	private ImageLoader loader;
	private ImageLoader loaderAsync;

	private List<View> mListViews, oldListViews;
	private int width, height;

	private EditText search;

	/**
	 * Reads the field view and calls getActivity(), so view must already be set and the fragment
	 * attached before this runs. Otherwise the first lookup throws a NullPointerException.
	 */
	private void initView() {
		initloadimg(getActivity());
		layoutGwc = (RelativeLayout) view.findViewById(R.id.btn_mygwc_lay);
		textViewDiandian = (TextView) view.findViewById(R.id.diandian);
		textViewDiandian.setVisibility(View.GONE);
		contents = (LinearLayout) view.findViewById(R.id.contents);
		// Inflated with a null root and added to contents. The pull-to-refresh scroll view is
		// looked up inside this view.
		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull, null);
		contents.addView(view1);
		// The home content is hosted inside myscrollview, so its lookups go through view2. Header
		// controls such as btn_call and search are looked up in view instead.
		view2 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.home_layout, null);

		initIndexCJ();

		rlmoreLocalbuss = (RelativeLayout) view2
				.findViewById(R.id.more_local_buss);
		imgViewNotice = (ImageView) view2.findViewById(R.id.my_asyn_notice);
		imgViewCar = (ImageView) view2.findViewById(R.id.my_asyn_car);
		imgViewPayment = (ImageView) view2.findViewById(R.id.my_asyn_payment);
		imgViewDecorate = (ImageView) view2.findViewById(R.id.my_asyn_decorate);
		imgViewHouse = (ImageView) view2.findViewById(R.id.my_asyn_house);
		imgViewillegal = (ImageView) view2.findViewById(R.id.my_asyn_illegal);
		imgViewSupermarket = (ImageView) view2
				.findViewById(R.id.my_asyn_supermarket);
		imgViewCommunity = (ImageView) view2
				.findViewById(R.id.my_asyn_community);
		imgViewRepair = (ImageView) view2.findViewById(R.id.my_asyn_repair);
		textViewMytemp_bg = (TextView) view2.findViewById(R.id.my_temp_bg);
		my_temp_jianxi = (TextView) view2.findViewById(R.id.my_temp_jianxi);
		textLoadMoreProduct = (TextView) view2
				.findViewById(R.id.loadmore_product);
		timeLay = (LinearLayout) view2.findViewById(R.id.show_hd_time_lay_one);
		timeLaySecond = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_second);
		timeLayThird = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_third);
		timeLayFour = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_one_rightup);
		timeLayFive = (LinearLayout) view2
				.findViewById(R.id.show_hd_time_lay_one_rightdown);
		remenhuodong_layout = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img = (LinearLayout) view2
				.findViewById(R.id.id_remenhuodong_img);
		huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);

		mHours_s = (TextView) view2.findViewById(R.id.id_houres_s);
		mHours_g = (TextView) view2.findViewById(R.id.id_houres_g);
		mMinute_s = (TextView) view2.findViewById(R.id.id_minites_s);
		mMinute_g = (TextView) view2.findViewById(R.id.id_minites_g);
		mSecond_s = (TextView) view2.findViewById(R.id.id_second_s);
		mSecond_g = (TextView) view2.findViewById(R.id.id_second_g);

		smHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s);
		smHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s);
		smMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s);
		smMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s);
		smSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s);
		smSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s);

		tmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_t);
		tmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_t);
		tmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_t);
		tmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_t);
		tmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_t);
		tmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_t);

		fourmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s_up);
		fourmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s_up);
		fourmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s_up);
		fourmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s_up);
		fourmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s_up);
		fourmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s_up);

		fivemHours_s = (TextView) view2.findViewById(R.id.id_houres_s_down);
		fivemHours_g = (TextView) view2.findViewById(R.id.id_houres_g_down);
		fivemMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_down);
		fivemMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_down);
		fivemSecond_s = (TextView) view2.findViewById(R.id.id_second_s_down);
		fivemSecond_g = (TextView) view2.findViewById(R.id.id_second_g_down);

		gundong = (WrapContentHeightViewPager) view2
				.findViewById(R.id.gundong);
		// Both lists start empty on every call, so any views collected earlier are dropped.
		mListViews = new ArrayList<View>();
		oldListViews = new ArrayList<View>();

		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);
		jifenLayout = (LinearLayout) view2
				.findViewById(R.id.iteambackground11);
		bendishangjia_layout = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img = (LinearLayout) view2
				.findViewById(R.id.id_bendishangjia_img);

		myscrollview = (ElasticScrollView) view1
				.findViewById(R.id.myscrollview);
		// view2 is inserted into the scroll view at child index 1. It only shows on screen from
		// this point on.
		myscrollview.addChild(view2, 1);
		// Every pull-to-refresh calls doreload() first and then setListener().
		myscrollview
				.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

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



		// Screen width in pixels. All the tile sizes below are derived from it, so it must be read
		// before the layout params are set.
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Both fields hold the same shared ImageLoader singleton.
		loader = ImageLoader.getInstance();
		loaderAsync = ImageLoader.getInstance();
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);

		relativeLayoutAD = (RelativeLayout) view2
				.findViewById(R.id.layout_jingxuan);

		jiazhuang = (LinearLayout) view2.findViewById(R.id.jiazhuang);
		jiazhuang.setOnClickListener(this);
		// Looked up in view, not view2, because this control lives outside the scrolling content.
		btn_call = (LinearLayout) view.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		layoutAddXiaoqu = (LinearLayout) view2.findViewById(R.id.ershoufang);
		noticelayout = (LinearLayout) view2.findViewById(R.id.id_notice_layout);
		layout = (LinearLayout) view2.findViewById(R.id.id_payment_layout);
		layout_lycs = (LinearLayout) view2.findViewById(R.id.leyingcs);
		layout_baoxiu = (LinearLayout) view2.findViewById(R.id.baoxiu);
		layout_ershouche = (LinearLayout) view2.findViewById(R.id.ershouche);
		layout_ershoufang = (LinearLayout) view2.findViewById(R.id.ershoufang);
		layout_conmunity = (LinearLayout) view.findViewById(R.id.layout_conmunity);

		zixunlayout = (LinearLayout) view2.findViewById(R.id.zixunlayout);
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
		cgypic1 = (LinearLayout) view2.findViewById(R.id.cgypic1);
		cgypic2 = (LinearLayout) view2.findViewById(R.id.cgypic2);
		cgypic3 = (LinearLayout) view2.findViewById(R.id.cgypic3);
		hdtp4 = (ImageView) view2.findViewById(R.id.new_add_imgone);
		hdtp5 = (ImageView) view2.findViewById(R.id.new_add_imgsecond);
		cgytp1 = (TextView) view2.findViewById(R.id.cgytp1);
		// Each tile group is one square half-width tile plus two half-width, quarter-height tiles.
		// For a width of 1080 that gives 540x540 and two of 540x270, so the two small tiles
		// together match the big one's height. Integer division truncates: a width of 1081 gives
		// the same sizes. The cast requires each tile's parent in the layout to be a LinearLayout,
		// or it throws ClassCastException.
		LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) cgypic1
				.getLayoutParams();
		lp11.width = width / 2;
		lp11.height = width / 2;
		cgypic1.setLayoutParams(lp11);

		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) cgypic2
				.getLayoutParams();
		lp22.width = width / 2;
		lp22.height = width / 4;
		cgypic2.setLayoutParams(lp22);

		LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) cgypic3
				.getLayoutParams();
		lp33.width = width / 2;
		lp33.height = width / 4;
		cgypic3.setLayoutParams(lp33);

		// This tile needs a login rather than a tag. An empty or missing openId in the
		// "moguyunuserinfo" preferences (mode 0, private) shows a toast and opens Login instead.
		cgypic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity().getSharedPreferences("moguyunuserinfo", 0)
						.getString("openId", "").equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent intentzixun = new Intent(getActivity(),
							ChoujiangActivity.class);
					ZGLogUtil.d("sssssssssssssssssssssss");
					startActivity(intentzixun);
				}
			}
		});

		// This tile does nothing until an HdBean has been stored as its tag. Its id and name are
		// passed on as "activityid" and "title". A tag of any other type throws
		// ClassCastException.
		cgypic3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZGLogUtil.d("第五个活动");
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();

					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		cgypic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZGLogUtil.d("第四个活动");
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);
		// Same sizing as the cgypic group: one 1/2 x 1/2 width tile, then two 1/2 x 1/4 width
		// tiles.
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
		// Same sizing again for the merchant tiles.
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

		// Merchant tiles expect a LoacalBussniss tag and pass its id and name as "companyId" and
		// "title". With no tag set, a tap is ignored.
		sjpic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		sjpic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		sjpic3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					LoacalBussniss lbb = (LoacalBussniss) v.getTag();
					Intent i = new Intent();
					i.putExtra("companyId", lbb.getLocalId());
					i.putExtra("title", lbb.getLocalName());
					i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
					startActivity(i);
				}
			}
		});
		hdpic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();

					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);

				}
			}
		});
		hdpic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});
		hdpic3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					HdBean hb = (HdBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("activityid", hb.getActivityId());
					i.putExtra("title", hb.getActivityName());
					i.setClass(getActivity(), ShopZHuodongGridView.class);
					startActivity(i);
				}
			}
		});

		search = (EditText) view.findViewById(R.id.id_edit_serch);
		search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables() is the right-hand drawable. Without one, no
				// tap navigates anywhere.
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				// Only the finger-up event acts, so one tap opens one screen rather than one per
				// touch event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// a tap on the right-hand icon opens the scanner, elsewhere the search page
					if (event.getX() > search.getWidth()
							- search.getPaddingRight()
							- drawable.getIntrinsicWidth() * 1.5) {

						// The icon hit zone is widened to 1.5 times the icon's width. For example,
						// a width of 600, right padding of 20 and a 40 px icon give a threshold of
						// 600 - 20 - 60 = 520, so x > 520 opens the scanner.
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 1 identifies the scanner result when it returns to this
						// fragment.
						startActivityForResult(intent, 1);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent i = new Intent();
						i.putExtra("type", 3);
						i.setClass(getActivity(), ShopSearchActivity.class);
						startActivity(i);
					}
				}

				// Always returns false, so the EditText still receives the touch events after this
				// listener has acted on them.
				return false;
			}

		});

		payGridView2 = (GridViewNoScrollBar) view2
				.findViewById(R.id.payGridView12);

		// Not focusable, so tapping the field never brings up the keyboard. The box behaves as a
		// button that hands off to the scanner or the search screen.
		search.setFocusable(false);

		cacheData = CacheData.get(getActivity(), "zgbcache");
	}

}

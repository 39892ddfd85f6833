package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListlycsActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.ElasticScrollView.OnRefreshListener;
import com.caltevo.view.ElasticScrollView.ScrollViewListener;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements OnClickListener{

	private int width;
	private int height;
	private View view;
	View view1;
	View view2;
	private LinearLayout spfl;
	private JingXuanViewPager pager;
	private LinearLayout mytoplayout;
	private LinearLayout kf;
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;
	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private LinearLayout sjpic1;
	private LinearLayout sjpic2;
	private LinearLayout sjpic3;
	private ImageView sjtp1;
	private ImageView sjtp2;
	private ImageView sjtp3;
	
	/** 搜索框  **/
	private EditText search;
	/** 购物车**/
	private RelativeLayout gwc;
	
	private TextView diandian;
	
	private RelativeLayout relativeLayoutAD;
	private GridViewNoScrollBar payGridView1;
	private GridViewNoScrollBar payGridView2;
	private GridViewNoScrollBar payGridView12;
	/**
	 * Static context shared by every instance. It is read by the click handlers below.
	 */
	static Context cc;
	private List<ProductClassBean> flbeans = null;
	private static List<ProductBean> productbeans = null;
	private static List<ProductBean> productbeanshot = null;
	LinearLayout contents;
	ElasticScrollView myscrollview;
	
	private RelativeLayout rlmoreLocalbuss;
	private RelativeLayout rlmoreHotProduct;
	
	private TextView textLoadMoreProduct;
	
	private ImageLoader loader;
	
	private List<View>mListViews;
	
	private MyPagerAdapter myAdapter;
	private TextView mHours_s,mHours_g,mMinute_s,mMinute_g,mSecond_s,mSecond_g;
	private TextView smHours_s,smHours_g,smMinute_s,smMinute_g,smSecond_s,smSecond_g;
	private TextView tmHours_s,tmHours_g,tmMinute_s,tmMinute_g,tmSecond_s,tmSecond_g;
	private LinearLayout timeLay,timeLaySecond,timeLayThird;
	WrapContentHeightViewPager gundong;
	private TextView huodong_jianxi;
	private LinearLayout remenhuodong_layout;
	private LinearLayout remenhuodong_img;
	private LinearLayout bendishangjia_layout;
	private LinearLayout bendishangjia_img;
	/**
	 * Static, so the loaded service accounts outlive any single fragment instance.
	 */
	private  static List<KefuBean>kefus=new ArrayList<KefuBean>();
	private float newAlpha;
	
	
	
	
	/**
	 * Each page is a view from mListViews and serves as its own key object, so isViewFromObject
	 * compares by identity. mListViews must not change without notifying the adapter, because
	 * positions index straight into it.
	 */
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from mListViews after recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
		
	}
	
	private void findView() {
		diandian=(TextView) view.findViewById(R.id.diandian);
		// The badge starts hidden.
		diandian.setVisibility(View.GONE);
		
		contents=(LinearLayout) view.findViewById(R.id.contents);
		mytoplayout=(LinearLayout) view.findViewById(R.id.mytoplayout);
		
		// The view is inflated with no parent, so the root layout parameters from the XML are not
		// applied.
		view1 = LayoutInflater.from(getActivity()).inflate(R.layout.common_pull, null);
		contents.addView(view1);

		view2 = LayoutInflater.from(getActivity()).inflate(R.layout.common_layout, null);
		
		initFenleiImagePoint();
		
		rlmoreLocalbuss = (RelativeLayout) view2.findViewById(R.id.more_local_buss);
		rlmoreHotProduct = (RelativeLayout)view2.findViewById(R.id.more_hot_product);
		rlmoreHotProduct.setVisibility(View.VISIBLE);
		timeLay=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_one);
		timeLaySecond=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_second);
		timeLayThird=(LinearLayout) view2.findViewById(R.id.show_hd_time_lay_third);
		textLoadMoreProduct = (TextView)view2.findViewById(R.id.loadmore_product);
		
		mHours_s=(TextView) view2.findViewById(R.id.id_houres_s);
		mHours_g=(TextView) view2.findViewById(R.id.id_houres_g);
		mMinute_s=(TextView) view2.findViewById(R.id.id_minites_s);
		mMinute_g=(TextView) view2.findViewById(R.id.id_minites_g);
		mSecond_s=(TextView) view2.findViewById(R.id.id_second_s);
		mSecond_g=(TextView) view2.findViewById(R.id.id_second_g);
		
		smHours_s=(TextView) view2.findViewById(R.id.id_houres_s_s);
		smHours_g=(TextView) view2.findViewById(R.id.id_houres_g_s);
		smMinute_s=(TextView) view2.findViewById(R.id.id_minites_s_s);
		smMinute_g=(TextView) view2.findViewById(R.id.id_minites_g_s);
		smSecond_s=(TextView) view2.findViewById(R.id.id_second_s_s);
		smSecond_g=(TextView) view2.findViewById(R.id.id_second_g_s);
		
		tmHours_s=(TextView) view2.findViewById(R.id.id_houres_s_t);
		tmHours_g=(TextView) view2.findViewById(R.id.id_houres_g_t);
		tmMinute_s=(TextView) view2.findViewById(R.id.id_minites_s_t);
		tmMinute_g=(TextView) view2.findViewById(R.id.id_minites_g_t);
		tmSecond_s=(TextView) view2.findViewById(R.id.id_second_s_t);
		tmSecond_g=(TextView) view2.findViewById(R.id.id_second_g_t);
		gundong=(WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
		huodong_jianxi=(TextView) view2.findViewById(R.id.id_huodong_jianxi);
		remenhuodong_layout=(LinearLayout) view2.findViewById(R.id.id_remenhuodong_lay);
		remenhuodong_img=(LinearLayout) view2.findViewById(R.id.id_remenhuodong_img);
		bendishangjia_layout=(LinearLayout) view2.findViewById(R.id.id_bendishangjia_lay);
		bendishangjia_img=(LinearLayout) view2.findViewById(R.id.id_bendishangjia_img);
		
		// The list starts empty, so the pager shows no pages until views are added and the adapter
		// is notified.
		mListViews=new ArrayList<>();
		
		myAdapter=new MyPagerAdapter();
		gundong.setAdapter(myAdapter);
		//广告条
		relativeLayoutAD = (RelativeLayout) view2.findViewById(R.id.layout_jingxuan);

		myscrollview=(ElasticScrollView) view1.findViewById(R.id.myscrollview);
		myscrollview.addChild(view2,1);
		// While the view is pulled down the top bar is hidden, and it comes back when the pull
		// ends. A refresh reloads the data and then sets the listeners again.
		myscrollview.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				doreload();
				setListener();
			}

			@Override
			public void onpull() {
				mytoplayout.setVisibility(View.GONE);
			}

			@Override
			public void onpullfinish() {
				mytoplayout.setVisibility(View.VISIBLE);
			}
		});
		WindowManager wm = getActivity().getWindowManager();

		// Screen width in pixels. All tile sizes below are derived from it.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		loader=ImageLoader.getInstance();
		
		pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
		spfl=(LinearLayout) view.findViewById(R.id.btn_call);
		kf=(LinearLayout) view.findViewById(R.id.btn_kf);
		kf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Customer service needs a stored non-empty openId. It always uses the first entry
				// of the static kefus list and only shows a toast while that list is still empty.
				SharedPreferences setting = getActivity().getSharedPreferences("moguyunuserinfo", 0); 
				String openId=setting.getString("openId", "");
				if(openId.equals("")){
					Toast.makeText(getActivity(), "请先登录！" , Toast.LENGTH_LONG).show();
				}else{
				if(kefus.size()>0){
					SessionHelper.startP2PSession(getActivity(),
							kefus.get(0).getAccId());
					MyApp.autoMessage(kefus.get(0).getAccId());
				}else{
					Toast.makeText(getActivity(), "客服信息加载中,请稍后重试" , Toast.LENGTH_LONG).show();
				}
			}
			}
		});
		gwc=(RelativeLayout) view.findViewById(R.id.btn_message);
		spfl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

						Intent intentlycs = new Intent();
						intentlycs.setClass(getActivity(),ProductClassificationActivity.class);
						intentlycs.putExtra("flag", "1");
						startActivity(intentlycs);

			}
		});
		gwc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This uses the static cc context, which must be set before the cart button is
				// clicked. Without a login it goes to Login instead of the cart.
				SharedPreferences setting = cc.getSharedPreferences("moguyunuserinfo", 0); 
				String openId=setting.getString("openId", "");
				if(openId.equals("")){
					Toast.makeText(cc, "请先登录！" , Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
				}else{
				Intent intentgwc = new Intent();
				intentgwc.setClass(getActivity(),ShoppingCartActivity.class);
				startActivity(intentgwc);
			}
			}
		});

		hdpic1=(LinearLayout) view2.findViewById(R.id.hdpic1);
		hdpic2=(LinearLayout) view2.findViewById(R.id.hdpic2);
		hdpic3=(LinearLayout) view2.findViewById(R.id.hdpic3);
		hdtp1=(ImageView) view2.findViewById(R.id.hdtp1);
		hdtp2=(ImageView) view2.findViewById(R.id.hdtp2);
		hdtp3=(ImageView) view2.findViewById(R.id.hdtp3);
		// Each first tile is square (width/2 by width/2) and the other two are half as tall, so
		// the two stacked small tiles match the big one. Example: width 1080 gives 540x540 and two
		// 540x270 tiles. The casts require these tiles to sit in LinearLayouts.
		LinearLayout.LayoutParams lp1=(LayoutParams) hdpic1.getLayoutParams();
		lp1.width=width/2;
		lp1.height=width/2;
		hdpic1.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2=(LayoutParams) hdpic2.getLayoutParams();
		lp2.width=width/2;
		lp2.height=width/4;
		hdpic2.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3=(LayoutParams) hdpic3.getLayoutParams();
		lp3.width=width/2;
		lp3.height=width/4;
		hdpic3.setLayoutParams(lp3);
		
		sjpic1=(LinearLayout) view2.findViewById(R.id.sjpic1);
		sjpic2=(LinearLayout) view2.findViewById(R.id.sjpic2);
		sjpic3=(LinearLayout) view2.findViewById(R.id.sjpic3);
		sjtp1=(ImageView) view2.findViewById(R.id.sjtp1);
		sjtp2=(ImageView) view2.findViewById(R.id.sjtp2);
		sjtp3=(ImageView) view2.findViewById(R.id.sjtp3);
		LinearLayout.LayoutParams sjlp1=(LayoutParams) sjpic1.getLayoutParams();
		sjlp1.width=width/2;
		sjlp1.height=width/2;
		sjpic1.setLayoutParams(sjlp1);
		LinearLayout.LayoutParams sjlp2=(LayoutParams) sjpic2.getLayoutParams();
		sjlp2.width=width/2;
		sjlp2.height=width/4;
		sjpic2.setLayoutParams(sjlp2);
		LinearLayout.LayoutParams sjlp3=(LayoutParams) sjpic3.getLayoutParams();
		sjlp3.width=width/2;
		sjlp3.height=width/4;
		sjpic3.setLayoutParams(sjlp3);
		sjpic1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tile acts only once a LoacalBussniss has been set as its tag, so clicks before
				// the data arrive are ignored. A tag of another type would fail the cast.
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
		sjpic2.setOnClickListener(new OnClickListener() {
			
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
		sjpic3.setOnClickListener(new OnClickListener() {
			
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
		hdpic1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// As with the shop tiles, an HdBean tag must be set before the tile responds.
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
		hdpic2.setOnClickListener(new OnClickListener() {
			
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
		hdpic3.setOnClickListener(new OnClickListener() {
			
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
		
		
		payGridView1 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView);

		payGridView2 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView2);
		payGridView12 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView12);
		payGridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent();
				// The position indexes flbeans directly, so the adapter must show the items in the
				// same order and flbeans must be filled before any click.
				String typeCode = flbeans.get(position).getIncode();
				String typeName = flbeans.get(position).getTypeName();
				i.putExtra("incode", typeCode);
				i.putExtra("title", typeName);
				i.setClass(getActivity(), ShopZProductListActivity.class);
				startActivity(i);
			}
		});

		
		payGridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				// The position must line up with productbeans, a static list shared by all
				// instances of this fragment.
				b.putSerializable("bean", productbeans.get(position));
				i.putExtras(b);

				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

		payGridView12.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position must line up with the static productbeanshot list. The bean taken
				// from that list is the one placed in the extras.
				ProductBean pb = productbeanshot.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode() + "");
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

		search=(EditText) view.findViewById(R.id.id_edit_serch);
		search.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables() is the right-hand drawable. Without one,
				// touches do nothing here.
				Drawable drawable = search.getCompoundDrawables()[2];
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
					// The scan icon's hit zone is widened to 1.5 times the drawable's width,
					// measured in from the right padding. Example: width 1000, right padding 20
					// and a 48 px icon give a threshold of 1000 - 20 - 72 = 908, so a lift past x
					// = 908 opens the scanner and any other lift opens the search page.
					if (event.getX() > search.getWidth() - search.getPaddingRight() - drawable.getIntrinsicWidth() * 1.5) {
						Intent intent = new Intent();
						intent.setClass(cc, MipcaActivityCapture.class);
						// CLEAR_TOP closes any activities above an existing scanner instance in
						// the task instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent i = new Intent();
						i.putExtra("type", 1);
						i.setClass(cc, ShopSearchActivity.class);
						startActivity(i);
					}
				}
				// Returning false leaves the touch to the EditText as well. Because the field is
				// not focusable, no keyboard appears.
				return false;
			}
		});
		// The numerator is 0, so the top bar starts fully transparent, which matches a scroll
		// offset of 0.
		float scale=0.0f/MyApp.dp2px(getActivity(), 251);
		newAlpha=scale*255;
		if(newAlpha>255){
			newAlpha=255;
		}
		// mutate() stops the alpha change from reaching other views that share the same drawable
		// state.
		mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
		// 0x96 is 150 of 255, so the search box background stays about 59% opaque regardless of
		// scrolling.
		search.getBackground().mutate().setAlpha(0x00000096);
		myscrollview.setScrollViewListener(new ScrollViewListener() {
			
			@SuppressLint("NewApi") 
			@Override
			public void onScrollChanged(ElasticScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// The top bar's alpha rises linearly over the first 251 dp of scroll and is capped
				// at 255. Example: at density 2, 251 dp is 502 px, so y = 251 gives scale 0.5 and
				// alpha 127.
				float scale=(float) y/MyApp.dp2px(getActivity(), 251);
				newAlpha=scale*255;
				if(newAlpha>255){
					newAlpha=255;
				}
				mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
			}

			@Override
			public void onScrollStopped() {
				
			}

			@Override
			public void onScrolling() {
				
			}
		});
		// The field is not focusable, so it works only as a button that opens the scanner or the
		// search page.
		search.setFocusable(false);
		/** 加载更多商品 */
		textLoadMoreProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShopZProductLoadMoreListlycsActivity.class);
					intent.putExtra("title", "热门推荐");
					startActivity(intent);
			}
		});
	}
}

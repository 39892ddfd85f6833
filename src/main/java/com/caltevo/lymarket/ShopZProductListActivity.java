/*
 * Shows a product list for the category passed in the "incode" extra, with three sort tabs and an
 * ad carousel above it. A tab click recolours the tab labels and slides an indicator image under
 * the chosen tab over 200 ms. A Timer then posts a message to handler, which puts a
 * ShopZByCompreFragment_keyword built from the sort mode, incode and order into the list
 * container. getThemess loads the ads, and showZt turns them into pager pages, up to nine dots and
 * a 3-second auto-advance driven by fyrunnable. onResume refreshes the cart badge for the user
 * whose openId is stored in the "moguyunuserinfo" preferences.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.fragment.ShopZByCompreFragment_keyword;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

public class ShopZProductListActivity  extends Activity implements OnClickListener{

	/**
	 * Screen size in pixels, read in onCreate; width sets the three indicator positions at
	 * width/6, width/2 and 5*width/6, each less half of a 30dp indicator.
	 */
	private int width = 0 ;
	private int height = 0 ;

	public static String TAG = "ZComFragment";
	private ImageButton mLeftImageButton;
	private ImageView mImageViewPrice;
	private TextView mTextViewTitle;

	private LinearLayout mLinearLayout;

	private ImageView gundongimg;

	private TextView mSale;
	private TextView mComtext;
	private TextView mPrice;

	private ImageView pricePX;

	private ShopZByCompreFragment_keyword mBySaleFragment;
	private ShopZByCompreFragment_keyword nByCompreFragment;
	private ShopZByCompreFragment_keyword mPriceFragment;

	/**
	 * Tab the indicator sits under: 1 comprehensive, 2 sales, 3 price. It starts at 1 because
	 * onCreate adds the comprehensive list first.
	 */
	private int mAnimationIndex = 1;

	/**
	 * Current x offset of the indicator in pixels, used as the start of the next slide and then
	 * reset by newdomove or domove.
	 */
	private float oldps = 0 ;

	private RelativeLayout layoutrightLay;

	private TextView textViewSUM_GWC;


	///////////////////以下是本类需要的参数////////////////////
	private String incode = ""; // 子类型id
	private String title = "" ;

	/**
	 * Only the price tab changes this (DoPricePX flips it); the other tabs and onCreate set it
	 * back to 0.
	 */
	private int order = 0 ; // 排序 0 降序 ， 1升序
	//////////////////////////////////////////////////////////

	///////////////////轮播广告ISSUE///////////////////////
	private ImageLoader fzloader ;

	private WrapContentHeightViewPager ztggg;

	/**
	 * Pages of the current carousel, in the same order as Adlist; getCount and instantiateItem
	 * read from it.
	 */
	private List<View> mztgListViews ;   //总ViewList
	/**
	 * Copy of mztgListViews taken in showZt after the adapter is set; destroyItem removes views by
	 * position from this copy.
	 */
	private List<View> oldmztgListViews ; //旧总ViewList
	private MyztgPagerAdapter  myztgAdapter ; //ViewPager的adpater

	DisplayImageOptions fzmyoptions;  // imageloader's options

	private ImageView point_zzggg_01;
	private ImageView point_zzggg_02;
	private ImageView point_zzggg_03;
	private ImageView point_zzggg_04;
	private ImageView point_zzggg_05;
	private ImageView point_zzggg_06;
	private ImageView point_zzggg_07;
	private ImageView point_zzggg_08;
	private ImageView point_zzggg_09;

	RelativeLayout  layout_ztggg;

	private void initloadimg(Context context){  //图片加载配置
		// The same placeholder is used while loading, for an empty URI and on failure. RGB_565
		// stores 2 bytes per pixel instead of 4, and images are cached in memory and on disk.
		fzmyoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_chanpinliebiao)
		.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
		.showImageOnFail(R.drawable.img_chanpinliebiao)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)

		.build();
	}

	/**
	 * The nine dots in layout order; dot i stands for carousel page i.
	 */
	private List<ImageView> ztgpointlists = new ArrayList<ImageView>();

	/**
	 * Must run before getThemess, because showZt uses fzloader, the dots, the pager and both view
	 * lists set up here.
	 */
	private void initZztImagePoint(){
		fzloader = ImageLoader.getInstance();
		initloadimg(this);
		point_zzggg_01 = (ImageView) findViewById(R.id.point_zzggg_01);
		point_zzggg_02 = (ImageView) findViewById(R.id.point_zzggg_02);
		point_zzggg_03 = (ImageView) findViewById(R.id.point_zzggg_03);
		point_zzggg_04 = (ImageView) findViewById(R.id.point_zzggg_04);
		point_zzggg_05 = (ImageView) findViewById(R.id.point_zzggg_05);
		point_zzggg_06 = (ImageView) findViewById(R.id.point_zzggg_06);
		point_zzggg_07 = (ImageView) findViewById(R.id.point_zzggg_07);
		point_zzggg_08 = (ImageView) findViewById(R.id.point_zzggg_08);
		point_zzggg_09 = (ImageView) findViewById(R.id.point_zzggg_09);

		ztgpointlists.add(point_zzggg_01);
		ztgpointlists.add(point_zzggg_02);
		ztgpointlists.add(point_zzggg_03);
		ztgpointlists.add(point_zzggg_04);
		ztgpointlists.add(point_zzggg_05);
		ztgpointlists.add(point_zzggg_06);
		ztgpointlists.add(point_zzggg_07);
		ztgpointlists.add(point_zzggg_08);
		ztgpointlists.add(point_zzggg_09);

		ztggg = (WrapContentHeightViewPager) findViewById(R.id.zzggg);

		layout_ztggg = (RelativeLayout) findViewById(R.id.layout_ztggg);

		mztgListViews = new ArrayList<View>();
		oldmztgListViews = new ArrayList<View>();
	}

	/**
	 * Requests the ad list for this category (localType=17, busiId=incode). On status 0 the "list"
	 * array goes through Gson into Adlist and showZt rebuilds the carousel; any other status shows
	 * the server's "msg".
	 */
	private void getThemess() {
		String URLpath = "advertisement/advertise.do?action=queryAdInfoList"
				+ "&localType=17&busiId=" + incode;
		MyApp.asyncHttpClient.get(ConsValues.URL+ URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] erro) {
				// The body is decoded with the platform default charset; an empty body is treated
				// as a server failure.
				String erroString = new String(erro);
				if (erroString.equals("")) {
					ToastUtil.show(ShopZProductListActivity.this,
							"连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(erroString);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							JSONArray quarray = jsonObject.getJSONArray("list");
							Gson gson = new Gson();
							// Gson returns an ArrayList for a List type token, so the cast to
							// ArrayList holds.
							Adlist = (ArrayList<AdBean>) gson
									.fromJson(quarray.toString(),
											new TypeToken<List<AdBean>>() {
											}.getType());
							showZt() ;
						} else {
							ToastUtil.show(
									ShopZProductListActivity.this,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZProductListActivity.this,
								"json解析异常");
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});

	}

	//显示轮播广告，并按广告类型设置点击跳转
	private void showZt() {
		// The banner is only ever shown here, never hidden, so an empty result leaves its
		// visibility as the layout set it.
		if (Adlist.size() > 0) {
			layout_ztggg.setVisibility(View.VISIBLE);
		}
		mztgListViews.clear();
		// Cancels any pending auto-advance so a rebuild doesn't start a second 3-second chain
		// alongside the first.
		fyhandler.removeCallbacks(fyrunnable);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < Adlist.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The ad travels on the view's tag, so one click listener can serve every page.
			imageView.setTag(Adlist.get(i));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						AdBean ad = (AdBean) v.getTag();
						String tempType = ad.getTargetType();
						// targetType picks the destination: 1 to 8, 19 and 20 are handled, and
						// other values open nothing. The click-count request below is sent first,
						// so it goes out for any type.
						int intType = Integer.parseInt(tempType);
						//统计广告点击次数
						MyApp.asyncHttpClient.get(ConsValues.URL
								+ "advertisement/advertise.do?action=updateAdStatCount&adId="
								+ ad.getAdId(), new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
							}
						});
						switch (intType) {
						case 1:
							Intent intentHtml = new Intent(ShopZProductListActivity.this,
									ShopZProductDetailHtml.class);
							// Type 1 passes the ad id, not busiId, under "wzincode".
							intentHtml.putExtra("wzincode", ad.getAdId());
							startActivity(intentHtml);
							break;
						case 2:
							Intent idetail = new Intent();
							// Types 2 and 5 do the same thing: a ProductBean with only wzIncode
							// set to busiId is handed to the detail screen as "bean".
							ProductBean pb = new ProductBean();
							pb.setWzIncode(ad.getBusiId());
							Bundle b = new Bundle();
							b.putSerializable("bean", pb);
							idetail.setClass(ShopZProductListActivity.this, ShopdetailActivity.class);
							idetail.putExtras(b);
							startActivity(idetail);
							break;
						case 3:
							// Opens a new instance of this same screen for the category in busiId,
							// stacked on top of this one.
							Intent intent = new Intent(ShopZProductListActivity.this,
									ShopZProductListActivity.class);
							intent.putExtra("incode", ad.getBusiId());
							intent.putExtra("title", ad.getTitle());
							startActivity(intent);
							break;
						case 4:
							Intent sji = new Intent();
							sji.setClass(ShopZProductListActivity.this, ShopSJGridView.class);
							sji.putExtra("title", ad.getTitle());
							sji.putExtra("companyId", ad.getBusiId());
							startActivity(sji);
							break;
						case 5:
							Intent ijz = new Intent();
							ProductBean pbjz = new ProductBean();
							pbjz.setWzIncode(ad.getBusiId());
							Bundle bjz = new Bundle();
							bjz.putSerializable("bean", pbjz);
							ijz.setClass(ShopZProductListActivity.this, ShopdetailActivity.class);
							ijz.putExtras(bjz);
							startActivity(ijz);
							break;
						case 6:
							Intent intentjzfl = new Intent(ShopZProductListActivity.this,
									JzProductListActivity.class);
							intentjzfl.putExtra("incode", ad.getBusiId());
							intentjzfl.putExtra("title", ad.getTitle());
							startActivity(intentjzfl);
							break;
						case 7:
							Intent ipp = new Intent();
							ipp.putExtra("companyId", ad.getBusiId());
							ipp.putExtra("title", ad.getTitle());
							ipp.setClass(ShopZProductListActivity.this, FamilySJGridView.class);
							startActivity(ipp);
							break;
						case 8:
							SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
							String openid = mSharedPreferences.getString("openId", "");
							// Without a stored openId the coupon page is skipped: the user gets a
							// toast and the Login screen, and break leaves the switch.
							if (openid.equals("")) {
								Toast.makeText(ShopZProductListActivity.this, "请先登录！", Toast.LENGTH_SHORT)
								.show();
								Intent loginintent = new Intent();
								loginintent.setClass(ShopZProductListActivity.this, Login.class);
								startActivity(loginintent);
								break;
							}
							Intent yhq = new Intent();
							yhq.putExtra("wzincode", ad.getBusiId());
							yhq.putExtra("title", ad.getTitle());
							yhq.putExtra("ggid", ad.getAdId());
							yhq.setClass(ShopZProductListActivity.this, LingYhqHtml.class);
							startActivity(yhq);
							break;
						case 19:
							Intent intentWB = new Intent();
							// Type 19 hands the ad URL to any app that can view it; type 20 opens
							// it in OuterUrlHtml.
							intentWB.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(ad.getUrl());
							intentWB.setData(content_url);
							startActivity(intentWB);
							break;
						case 20:
							Intent intentoutHtml = new Intent(ShopZProductListActivity.this,
									OuterUrlHtml.class);
							intentoutHtml.putExtra("url", ad.getUrl());
							startActivity(intentoutHtml);
							break;
						default:
							break;
						}
					}
				}
			});
			mztgListViews.add(imageView);
			// Image address = PICURL + the ad's icon path, loaded asynchronously into the page
			// with the shared options.
			fzloader.displayImage(ConsValues.PICURL + Adlist.get(i).getIcon(),
					imageView, fzmyoptions);
		}
		// Dots appear only when there are two or more pages. With 4 ads, dots 0–3 are shown, dots
		// 4–8 are gone and dot 0 is marked. With more than nine ads, all nine show and the later
		// pages have no dot. With one or zero ads, all dots are hidden.
		if (mztgListViews.size() > 1) {
			int j;
			for (j = 0; j < mztgListViews.size() && j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.VISIBLE);
			}
			for (j = mztgListViews.size(); j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.GONE);
			}
			indexztgDefault(0);
		} else {
			for (int j = 0; j < ztgpointlists.size(); j++) {
				ztgpointlists.get(j).setVisibility(View.GONE);
			}
		}
		myztgAdapter = new MyztgPagerAdapter();
		// Clears the previous pages from the pager before the new adapter is attached.
		ztggg.removeAllViews();
		ztggg.setAdapter(myztgAdapter);
		oldmztgListViews.clear();
		oldmztgListViews.addAll(mztgListViews);
		ztggg.setOnPageChangeListener(new myztgOnPageChangeListener());
		// The first auto-advance happens 3000 ms after the carousel is built, and only if there is
		// at least one ad.
		if (Adlist.size() > 0) {
			fyhandler.postDelayed(fyrunnable, 3000);
		}
	}

	//按排序方式切换商品列表Fragment
	final android.os.Handler handler = new android.os.Handler() {
		// Runs on the thread that created this handler, the UI thread for this activity field, so
		// the Timer threads in onClick can request fragment changes. Cases 1 and 2 reuse the
		// fragment built the first time, while case 3 always builds a new one so the current order
		// is applied. commitAllowingStateLoss lets a late message commit even after the activity
		// state has been saved.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mBySaleFragment == null) {
					mBySaleFragment = new ShopZByCompreFragment_keyword(1,incode,"categoryId",order);
				}
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content,
						mBySaleFragment);
				ts.commitAllowingStateLoss();
				break;
			case 2:
				if (nByCompreFragment == null) {
					nByCompreFragment = new ShopZByCompreFragment_keyword(0,incode,"categoryId",order);
				}
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content,
						nByCompreFragment);
				tsc.commitAllowingStateLoss();
				break;
			case 3:
				mPriceFragment = new ShopZByCompreFragment_keyword(2,incode,"categoryId",order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,
						mPriceFragment);
				tsp.commitAllowingStateLoss();
			}
		}
	};
	///////////////////轮播广告ISSUE///////////////////////
	private class myztgOnPageChangeListener implements OnPageChangeListener
	{   //定义ViewPager的listener

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the marked dot in step with swipes and auto-advance alike.
			indexztgDefault(arg0); //当页面改变时，修改point的交互
		}
	}

	private class MyztgPagerAdapter extends PagerAdapter
	{
		/**
		 * Removes the view at this position from the snapshot list rather than the live list.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldmztgListViews.get(position));  //旧视图的删除
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {

			return mztgListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mztgListViews.get(position), 0);  // 加载新装入的视图
			return mztgListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, so a view matches only itself.
			return view==object ;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * All dots are drawn unselected and then only the dot at indexCJ is marked; no dot is marked
	 * when indexCJ is past the nine dots in ztgpointlists.
	 */
	private void indexztgDefault(int indexCJ){
		//index 被选中的位置
		for (int i = 0; i < ztgpointlists.size(); i++) {
			ztgpointlists.get(i).setImageResource(R.drawable.point_false);
		}
		// The bound guards the carousel having more pages than the nine dots.
		if (indexCJ < ztgpointlists.size()) {
			ztgpointlists.get(indexCJ).setImageResource(R.drawable.point_true);
		}
	}


	private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();

	//轮播广告每3秒自动翻页
	Handler fyhandler = new Handler();
	/**
	 * Advances one page and wraps at the last page; with 3 pages the sequence is 0, 1, 2, 0. It
	 * reposts itself every 3000 ms, so only removeCallbacks (in showZt and onDestroy) ends the
	 * chain. The child-count check skips the move while the pager has no pages.
	 */
	Runnable fyrunnable = new Runnable() {
		@Override
		public void run() {
			if (ztggg != null && ztggg.getChildCount() > 0) {
				if (ztggg.getCurrentItem() < mztgListViews.size() - 1) {
					ztggg.setCurrentItem(ztggg.getCurrentItem() + 1);
				} else {
					ztggg.setCurrentItem(0);
				}
			}
			fyhandler.postDelayed(this, 3000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		// The platform requires this window feature to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm);

		WindowManager  wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height =  wm.getDefaultDisplay().getHeight();

		// Puts the indicator under the centre of the first of three equal tabs; with width 1080
		// and dp2px(30) = 90 this is 180 - 45 = 135.
		oldps =  width/6-MyApp.dp2px(this, 30)/2 ;

		// incode feeds both the ad query and every list fragment; title is shown in the top bar.
		incode = getIntent().getStringExtra("incode");
		title = getIntent().getStringExtra("title");

		// Reset before initView so the price icon starts in the order-0 state.
		order = 0 ;
		initView();
		setListener();
		myFragmentContral(); // 开始第一个Fragtment应该不需要动画
	}

	/**
	 * Does nothing when no openId is stored. The count in "obj" is shown as a badge. "null", ""
	 * and "0" hide the badge, and a count over 99 shows "99" plus a toast. Status 900 asks the
	 * user to log in again, and any other non-zero status returns without a message.
	 */
	private void getGWCSum() {

		SharedPreferences  mSharedPreferences  = getSharedPreferences("moguyunuserinfo",  MODE_PRIVATE);
		String  openid  = mSharedPreferences.getString("openId", "");

		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get(ConsValues.URL+ URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] erro) {
					String erroString = new String(erro);
					if (erroString.equals("")) {
						ToastUtil.show(ShopZProductListActivity.this,
								"连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(erroString);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								String shuliang = jsonObject.getString("obj");
								if (!shuliang.equals("null")&&!shuliang.equals("")&&!shuliang.equals("0")) {
									textViewSUM_GWC.setText(shuliang);
									textViewSUM_GWC.setVisibility(View.VISIBLE);
									if (Integer.parseInt(shuliang) > 99) {
										textViewSUM_GWC.setText("99");
										ToastUtil.show(
												ShopZProductListActivity.this,
												"购物车商品数量超过99个");
									} else {
										textViewSUM_GWC.setText(shuliang);
									}
								} else {
									textViewSUM_GWC.setVisibility(View.GONE);
								}
							} else {
								if (status != 900) {
									return;
								}
								ToastUtil.show(
										ShopZProductListActivity.this,
										"用户信息异常，请重新登录！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopZProductListActivity.this,
									"json解析异常");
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
	}

	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);

		// The cart needs a logged-in user; without a stored openId the Login screen opens instead.
		layoutrightLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SharedPreferences  mSharedPreferences  = getSharedPreferences("moguyunuserinfo",  MODE_PRIVATE);
				String  openid  = mSharedPreferences.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(ShopZProductListActivity.this, "请先登录！", Toast.LENGTH_SHORT)
					.show();
					Intent i = new Intent();
					i.setClass(ShopZProductListActivity.this, Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(ShopZProductListActivity.this,
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
	}

	/**
	 * The first list is added (not replaced) under TAG. Every later tab switch replaces whatever
	 * sits in the same container.
	 */
	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		if (nByCompreFragment == null) {
			nByCompreFragment = new ShopZByCompreFragment_keyword(0,incode,"categoryId",order);
		}
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
		ts.commit();
	}

	private void initView() {
		textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
		textViewSUM_GWC.setVisibility(View.GONE);
		layoutrightLay = (RelativeLayout) findViewById(R.id.btn_message);
		layoutrightLay.setVisibility(View.VISIBLE);

		pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
		// The price icon does the same as the price tab but commits the new fragment at once,
		// without the 200 ms Timer delay.
		pricePX.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//切换排序图片，然后按价格重新查询
				DoPricePX();

				mPriceFragment = new ShopZByCompreFragment_keyword(2,incode,"categoryId",order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content,
						mPriceFragment);
				tsp.commit();

				setdefaultUI(mPrice);
				// Slides from the current tab to the price tab, two thirds of the width from tab 1
				// or one third from tab 2. With width 1080 from 135, that is 135 + 720 = 855. No
				// slide happens when the price tab is already selected.
				if (mAnimationIndex == 1) {
					newdomove(gundongimg, oldps,
							oldps + width / 3 * 2,3);
				}
				if (mAnimationIndex == 2) {
					newdomove(gundongimg, oldps, oldps + width / 3,3);
				}

			}
		});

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
		// Moves from oldps to the same value, so the indicator appears under the first tab without
		// travelling; fillAfter keeps it there.
		domove(gundongimg, oldps, width/6-MyApp.dp2px(this, 30)/2);

		initZztImagePoint() ;
		// Runs after initZztImagePoint so the carousel views exist when the ad response arrives.
		getThemess() ;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so the badge updates after returning from the cart or from login.
		getGWCSum();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting auto-advance so it doesn't keep firing after the activity is
		// gone.
		fyhandler.removeCallbacks(fyrunnable);
	}

	@Override
	public void onClick(View v) {
		// A daemon Timer per click. Each task waits 200 ms, the length of the indicator animation,
		// before asking handler to swap the list.
		Timer timer = new Timer(true);
		switch (v.getId()) {
		case R.id.id_shop_z_text_com:
			//还原PX逻辑
			ResetPricePX();
			setdefaultUI(mComtext);

			// Slides back to the first tab only from tab 2 or 3; a click on the already selected
			// tab just reloads the list.
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps,
						width/6-MyApp.dp2px(this, 30)/2,1);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps,
						width/6-MyApp.dp2px(this, 30)/2,1);
			}
			TimerTask taskzh = new TimerTask() {
				public void run() {
					android.os.Message message = new android.os.Message();
					message.what = 2;//发起的comm请求的旗号是2
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskzh, 200);
			break;
		case R.id.id_shop_z_text_sale:
			ResetPricePX();
			setdefaultUI(mSale);
			// Slides to the middle tab (width/2 less half the indicator) from tab 1 or 3.
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps,
						width/2-MyApp.dp2px(this, 30)/2,2);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps,
						width/2-MyApp.dp2px(this, 30)/2,2);
			}
			TimerTask task = new TimerTask() {
				public void run() {
					android.os.Message message = new android.os.Message();
					message.what = 1;//发起的sale请求的旗号是1
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 200);
			break;
		case R.id.id_shop_z_text_price:
			//设置价格逻辑
			DoPricePX();
			setdefaultUI(mPrice);
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps,
						oldps+width/3 * 2,3);
			}
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps,
						oldps+width/3 ,3);
			}
			TimerTask taskjg = new TimerTask() {
				public void run() {
					android.os.Message message = new android.os.Message();
					message.what = 3;//发起的price请求的旗号是3
					handler.sendMessage(message);
				}
			};
			timer.schedule(taskjg, 200);
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all three labels to the grey colour first, then only the chosen label to red.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * The TranslateAnimation offsets are relative to the view's laid-out position. oldps is then
	 * set to a fixed spot for the chosen tab (1 comprehensive, 2 sales, 3 price), not to the
	 * animation target. With width 1080 and a 90px dp2px(30), that is 135, 495 or 855.
	 */
	private void newdomove(View view, float from, float to,int index) {
		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置　　　　　　　　　　
		animation.setDuration(200);
		view.startAnimation(animation);
		if(index==1){
			oldps =  width/6-MyApp.dp2px(this, 30)/2 ;
		}
		if(index==2){
			oldps =  width/2-MyApp.dp2px(this, 30)/2 ;
		}
		if(index==3){
			oldps =  width-width/6-MyApp.dp2px(this, 30)/2 ;
		}
		// Records the new tab so the next click knows where the slide starts.
		mAnimationIndex = index;

	}

	/**
	 * Unlike newdomove, stores the animation target itself as the new position.
	 */
	private void domove(View view, float from, float to) {
		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置　　　　　　　　　　
		animation.setDuration(200);
		view.startAnimation(animation);
		oldps = to;
	}

	private void DoPricePX(){//对pricePX中的 order 进行设置，并且切换图片显示状态
		// Flips order between 0 and 1 and shows the matching icon, e.g. 0 becomes 1 on the first
		// price click after a reset.
		if(order ==1){//原来升序
			order = 0 ;
			pricePX.setImageResource(R.drawable.jiangxu);
		}else{        //原来降序
			order =1;
			pricePX.setImageResource(R.drawable.shengxu);

		}
	}

	/**
	 * Puts order back to 0 and shows the order-0 icon, used when the sales or comprehensive tab is
	 * chosen.
	 */
	private void ResetPricePX(){
		order = 0;

		pricePX.setImageResource(R.drawable.jiangxu);
	}
}

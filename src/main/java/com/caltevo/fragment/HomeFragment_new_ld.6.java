package com.caltevo.fragment;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ADShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLoadMoreListActivity;
import com.caltevo.lymarket.ShopZProductLocalBTypeActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.JingXuanViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class HomeFragment_new_ld extends Fragment implements OnClickListener {

	private JingXuanViewPager pager;

	private List<ImageView> views = new ArrayList<ImageView>();
	private Timer timer;
	private boolean isAutoPlay = true;// viewpager是否自动播放

	private LinearLayout noticelayout, layout_lycs, layout_ershoufang,
			layout_ershouche, zixunlayout,layoutAddXiaoqu,layout_baoxiu,layout_conmunity;
	 
	private LinearLayout layout = null;
	private RelativeLayout layoutGwc;
	private RelativeLayout rlmoreLocalbuss;
	private TextView textLoadMoreProduct;
	private GridViewNoScrollBar payGridView2;
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();
	MyPageAdapter myPageAdapter = new MyPageAdapter();

	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	private MyTimerTask myTimeTask;

	/**
	 * Runs on the Timer's own background thread, so it only posts a message with what = 1 to
	 * handlerAD and never touches views itself.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	
	private void setListener() {
		rlmoreLocalbuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ShopZProductLocalBTypeActivity.class);
				startActivity(intent);
			}
		});
		textLoadMoreProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopZProductLoadMoreListActivity.class);
				intent.putExtra("title", "热门推荐");
				startActivity(intent);
			}
		});
		pager.setAdapter(myPageAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The states are the ViewPager scroll states: 1 while the user drags, 2 while the
				// pager settles onto a page, 0 when it comes to rest.
				switch (arg0) {
				case 1:// 手势滑动中
					ZGLogUtil.d("ffffffffffffffffffffffffffff1111111111");
					// A drag stops auto-play. isAutoPlay stays false until the pager next comes to
					// rest, which is what tells case 0 to restart the timer.
					isAutoPlay = false;
					if (timer != null) {
						// A cancelled Timer cannot be scheduled again, so the field is cleared and
						// case 0 builds a new one.
						timer.cancel();
						timer = null;
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					}else {
						if (myTimeTask != null) {
							myTimeTask.cancel();
						}
					}
					break;
				case 2:// 界面切换中
					ZGLogUtil.d("ffffffffffffffffffffffffffff22222222222222");
					break;
				case 0:// 空闲中
					// Only restarts after a drag. An idle state from an automatic page change
					// leaves the running timer alone.
					if (isAutoPlay== false) {
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							// A TimerTask can run on only one Timer, and a cancelled one never
							// runs again, so a fresh task is created along with the fresh Timer.
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							// The first tick comes 3000 ms after the pager rests, then one every
							// 3000 ms.
							timer.schedule(myTimeTask, 3000, 3000);
						}else {
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							timer.schedule(myTimeTask, 3000, 3000);
						}
						isAutoPlay = true;
					}
					ZGLogUtil.d("ffffffffffffffffffffffffffff000000000000");
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the page indicator in step with the page, for both swipes and timer-driven
				// changes.
				setCurrentPoint(arg0);
			}
				
		});

		layoutAddXiaoqu.setOnClickListener(this);
		layout.setOnClickListener(this);

		noticelayout.setOnClickListener(this);
		layout_lycs.setOnClickListener(this);
		layout_baoxiu.setOnClickListener(this);
		layout_ershouche.setOnClickListener(this);
		layout_ershoufang.setOnClickListener(this);
		zixunlayout.setOnClickListener(this);
		layout_conmunity.setOnClickListener(this);

		layoutGwc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty or missing openId counts as logged out, so the cart sends the user to
				// Login instead.
				if (getActivity().getSharedPreferences("moguyunuserinfo",
						Activity.MODE_PRIVATE).getString("openId", "").equals("")) {
					Toast.makeText(getActivity(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent intentgwc = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intentgwc);
				}
			}
		});
		payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes productbeans directly, so the list must stay in the
				// same order as the grid's adapter.
				ProductBean pb = productbeans.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(String.valueOf(pb.getWzIncode()));
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});

	}
	
	/**
	 * position is captured when the listener is set, so views and adversiBeanLists must share the
	 * same index for each banner.
	 */
	private void setonClickViewpage(final int position) {
		views.get(position).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final AdversiBean x = adversiBeanLists.get(position);
				// Banners with flag false ignore clicks: no stat request and no navigation.
				if (x.flag) {
					String tempType = x.getTargetType();
					ZGLogUtil.d("hhhhhhhhhhhhhhhhhhhhhhh");
					// The target type must be a decimal integer string. Otherwise parseInt throws
					// before the stat request is sent.
					int intType = Integer.parseInt(tempType);
					// Fire-and-forget hit counter. Both callbacks are empty, so navigation goes
					// ahead whether or not the request succeeds.
					MyApp.asyncHttpClient.get(ConsValues.URL
							+ "advertisement/advertise.do?action=updateAdStatCount&adId="
							+ x.getAdID(), new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							
						}
					});
					// Any type not listed here still records the hit but opens nothing.
					switch (intType) {
					case 1:
						Intent intentHtml = new Intent(getActivity(),
								ADShopZProductDetailHtml.class);
						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
					// Types 2 and 5 open the same detail screen, with a ProductBean that carries
					// only the wzIncode taken from the ad id.
					case 2:
						Intent i = new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b = new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(HomeFragment_new_ld.this.getActivity(),
								ShopdetailActivity.class);
						i.putExtras(b);
						HomeFragment_new_ld.this.getActivity().startActivity(i);
						break;
					case 3:
						Intent intent = new Intent(getActivity(),
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);
						break;
					case 4:
						Intent sji = new Intent();
						sji.setClass(getActivity(), ShopSJGridView.class);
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
						ijz.setClass(HomeFragment_new_ld.this.getActivity(),
								ShopdetailActivity.class);
						ijz.putExtras(bjz);
						HomeFragment_new_ld.this.getActivity().startActivity(ijz);
						break;
					case 6:
						Intent intentjzfl = new Intent(getActivity(),
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", x.getId());
						intentjzfl.putExtra("title", x.getTitle());
						startActivity(intentjzfl);
						break;
					case 7:
						Intent ipp = new Intent();
						ipp.putExtra("companyId", x.getId());
						ipp.putExtra("title", x.getTitle());
						ipp.setClass(getActivity(), FamilySJGridView.class);
						startActivity(ipp);
						break;
					case 8:
						// Type 8 is the only banner that needs a login, checked through the same
						// empty-openId rule as the cart.
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Activity.MODE_PRIVATE);
						String openid = mSharedPreferences.getString("openId", "");
						if (openid.equals("")) {
							Toast.makeText(getActivity(), "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent loginintent = new Intent();
							loginintent.setClass(getActivity(), Login.class);
							startActivity(loginintent);
						} else {
							Intent yhq = new Intent();
							yhq.putExtra("wzincode", x.getId());
							yhq.putExtra("title", x.getTitle());
							yhq.putExtra("ggid", x.getAdID());
							yhq.setClass(getActivity(), LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					//外部网站
					case 19:
						Intent intentWB = new Intent();
						// Type 19 hands the URL to whatever app handles ACTION_VIEW. Type 20 keeps
						// it inside the app in OuterUrlHtml.
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(x.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;
						//内部网站
					case 20:
						Intent intentoutHtml = new Intent(getActivity(),
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url", x.getOutUrl());
						startActivity(intentoutHtml);
						break;
					default:
						break;
					}

				
				}
			
			}
		});
	}
}

package com.caltevo.fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener{
	private JingXuanViewPager pager;
	private TextView textLoadMoreProduct;
	private RelativeLayout relativeLayoutAD;
	private RelativeLayout rlmoreLocalbuss;
	private RelativeLayout layoutGwc;
	private MyTimerTask myTimeTask;
	
	private ImageLoader loader;
	private Timer timer;
	private boolean isAutoPlay = true;
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();

	/**
	 * Holds the ad count from the last parse, including the placeholder.
	 */
	private int temp = 0;
	
	private GridViewNoScrollBar payGridView2;
	
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();

	/**
	 * Runs on the Timer's own thread, so it only posts a what=1 message to handlerAD instead of
	 * touching the pager.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}

	private LinearLayout layout = null;
	private LinearLayout zixunlayout;
	private LinearLayout wodedd;
	private LinearLayout noticelayout;
	private LinearLayout layout_lycs;
	private LinearLayout layout_conmunity;
	private LinearLayout layout_baoxiu;
	private LinearLayout layout_ershouche;
	private LinearLayout layout_ershoufang;

	private List<ImageView> views = new ArrayList<ImageView>();

	private ImageView[] points;

	private int currentIndex;

	View view2;

	private void getjsonHuancun(String xtemp) {

		// An empty cached response hides the ad bar without parsing.
		if (xtemp.equals("")) {
			
			relativeLayoutAD.setVisibility(View.GONE);// 广告条
		} else {
			
			try {
				
				JSONObject jsonObject = new JSONObject(xtemp);
				int status = jsonObject.getInt("status");

				if (status == 0) {

					// getString returns the text "null" for a JSON null, so both that and an empty
					// value skip the reload and leave the previous ads in place.
					if (!jsonObject.getString("list").equals("null") && !jsonObject.getString("list").isEmpty()) {

						JSONArray array = jsonObject.getJSONArray("list");
						// The list is rebuilt from scratch so entries from an earlier response are
						// not kept.
						if (adversiBeanLists.size() > 0) {
							adversiBeanLists.clear();
						}

						for (int i = 0; i < array.length(); i++) {
							JSONObject adverbean = array.getJSONObject(i);

							AdversiBean adversiBean = new AdversiBean();
							adversiBean.setIcon(adverbean.getString("icon"));
							adversiBean.setTargetType(adverbean.getString("targetType"));
							adversiBean.setTitle(adverbean.getString("title"));
							adversiBean.setAdID(adverbean.getString("adId"));
							
							// 如果是链接
							if (adverbean.getString("targetType").equals("20")|| adverbean.getString("targetType").equals("19")) {
								adversiBean.setOutUrl(adverbean.getString("url"));
							} else {								
									if (adverbean.getString("targetType").equals("1")) {
										adversiBean.setId(adverbean.getString("adId"));//商品目标类型
									} else {//其他所有分类
										adversiBean.setId(adverbean.getString("busiId"));									
									}									
							}//非跳转链接结束						
							
							
							//如果是生鲜或者居折
							if(adverbean.getString("targetType").equals("3")||adverbean.getString("targetType").equals("6")){
								if(adverbean.toString().contains("codePropertiy")){
									if(!adverbean.getJSONObject("codePropertiy").toString().isEmpty()&& !adverbean.getJSONObject("codePropertiy").toString().equals("null")){
										adversiBean.setTitle(adverbean.getJSONObject("codePropertiy").getString("typeName"));										
									}else{
										adversiBean.setTitle("");
									}
								}else{
									adversiBean.setTitle("");
								}
							}
							
							
							adversiBeanLists.add(adversiBean);
							
						}
						// 没有广告时放入一个不可点击的占位项
						if (array.length() == 0) {
							AdversiBean adversiBean = new AdversiBean();
							adversiBean.setIcon("");
							adversiBean.flag = false;
							adversiBeanLists.add(adversiBean);
							relativeLayoutAD.setVisibility(View.GONE);// 广告条
						}else{
							relativeLayoutAD.setVisibility(View.VISIBLE);// 广告条
						}						
						
						
						
						//定时器变换
						temp = adversiBeanLists.size();
						// 定时变换图片
						if (temp > 1) {

							// A cancelled Timer cannot be scheduled again, so the old one is
							// stopped and a new Timer and task are created each time the ads are
							// reloaded.
							if (timer != null) {
								timer.cancel();
								timer = null;
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								// 每3秒变换一次
								timer.schedule(myTimeTask, 0, 3000);
							} else {
								if (myTimeTask != null) {
									myTimeTask.cancel();
								}
								myTimeTask = new MyTimerTask();
								timer = new Timer();
								// 每3秒变换一次
								timer.schedule(myTimeTask, 0, 3000);
							}
						}
						
                        
						
						mytrans(adversiBeanLists.size());

						myPageAdapter.notifyDataSetChanged();
						
					}
				} else {//接口请求错误
					if(getActivity()!=null){
						ToastUtil.show(getActivity(), jsonObject.getString("msg"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), "json解析错误");	
				}
				
			}

		}

	}

	/**
	 * 处理页面跳转
	 */
	private void setonClickViewpage(final int index) {
		views.get(index).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    // The ad is looked up when clicked, so it reflects the list as rebuilt by the
			    // latest response.
			    AdversiBean x = adversiBeanLists.get(index);
			    if (x.flag) {
			    	
			    	String tempType = x.getTargetType();
					// Integer.parseInt throws NumberFormatException if targetType is not a number.
					int intType = Integer.parseInt(tempType);	
			    	//广告点击量
					MyApp.asyncHttpClient.get(ConsValues.URL+"advertisement/advertise.do?action=updateAdStatCount&adId="+x.getAdID(), new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
								}

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									}
					});
			    	
			    	
					switch (intType) {
					case 1:// 一般商品
						Intent intentHtml = new Intent(getActivity(),
								ADShopZProductDetailHtml.class);
						intentHtml.putExtra("wzincode", x.getId());
						startActivity(intentHtml);
						break;
					// Types 2 and 5 open the same detail screen with a ProductBean that carries
					// only the incode.
					case 2:// 特价商品
						Intent i=new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(x.getId());
						Bundle b=new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(getActivity(), ShopdetailActivity.class);
						i.putExtras(b);
						getActivity().startActivity(i);
						
						break;
					case 3:// 生鲜商品（自动分页）
						Intent intent = new Intent(getActivity(),
								ShopZProductListActivity.class);
						intent.putExtra("incode", x.getId());
						intent.putExtra("title", x.getTitle());
						startActivity(intent);
						break;
					case 4:// 商家
						 Intent sji = new Intent();
						 sji.setClass(getActivity(), ShopSJGridView.class);
						 sji.putExtra("title", x.getTitle());
						 sji.putExtra("companyId", x.getId());
						 startActivity(sji);
						break;
					case 5:// 精品商品
						Intent ijz = new Intent();
						ProductBean pbjz = new ProductBean();
						pbjz.setWzIncode(x.getId());
						Bundle bjz = new Bundle();
						bjz.putSerializable("bean", pbjz);
						ijz.setClass(getActivity(), ShopdetailActivity.class);
						ijz.putExtras(bjz);
						getActivity().startActivity(ijz);
						break;
					case 6://居折商品
						Intent intentjzfl = new Intent(getActivity(),
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", x.getId());
						intentjzfl.putExtra("title", x.getTitle());
						startActivity(intentjzfl);
						break;
					case 7://便民
						Intent ipp = new Intent();
						ipp.putExtra("companyId", x.getId());
						ipp.putExtra("title", x.getTitle());
						ipp.setClass(getActivity(), FamilySJGridView.class);
						startActivity(ipp);
						break;
					case 8://领取列表
						//判断登陆状态后再调到优惠券页面
						SharedPreferences mSharedPreferences = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										0);
						// 判断是否已经登录
						String openid = mSharedPreferences.getString("openId",
								"");
						
						// An empty openId in the "moguyunuserinfo" preferences means no user is
						// logged in.
						if (openid.equals("")) {
							Toast.makeText(getActivity(), "请先登录！", 0)
									.show();
							Intent loginintent = new Intent();
							loginintent.setClass(getActivity(),
									Login.class);
							startActivity(loginintent);
							
						} else {

							Intent yhq = new Intent();
							yhq.putExtra("wzincode", x.getId());
							yhq.putExtra("title", x.getTitle());
							yhq.putExtra("ggid",
									x.getAdID());
							yhq.setClass(getActivity(), LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					// Type 19 opens the url in an external app through ACTION_VIEW; type 20 keeps
					// it inside the app.
					case 19://外部浏览器打开外部链接
						Intent intentWB = new Intent();
                        intentWB.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(x.getOutUrl());
                        intentWB.setData(content_url);
                        startActivity(intentWB);
						
						break;
					case 20://移动端自定义webveiw
						Intent intentoutHtml = new Intent(getActivity(),
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url", x.getOutUrl());
						startActivity(intentoutHtml);
						break;
						
					default:
						break;

					}// 进入广告详情
			    }

			}
		});
	}

	/**
	 * 滑动变化
	 * 
	 * @param ttt
	 */
	private void mytrans(int ttt) {
		// 清除views
		if (views.size() > 0) {
			views.clear();
		}

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < ttt; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}

		try {
			LinearLayout layout = (LinearLayout) view2
					.findViewById(R.id.layout_points);
			points = new ImageView[ttt];

			for (int i = 0; i < ttt; i++) {
				// The dots are not created here, so layout_points needs at least ttt children.
				points[i] = (ImageView) layout.getChildAt(i);

				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(false);
				points[i].setTag(i);
				points[i].setOnClickListener(this);
			}
		} catch (Exception E) {
		}

		// Every dot starts disabled; the enabled one marks the current page, which resets to the
		// first.
		currentIndex = 0;
		points[currentIndex].setEnabled(true);

		for (int i = 0; i < ttt; i++) {
			setonClickViewpage(i);
		}
		
		showIMG(adversiBeanLists);	

	}

	/**
	 * Reads icons from adversiBeanLists by index, so views must be at least as long as x; mytrans
	 * builds them to the same size first.
	 */
	private void showIMG(List<AdversiBean> x) {
		if (x.size() > 0) {
			for (int i = 0; i < x.size(); i++) {

				loader.displayImage(ConsValues.PICURL
						+ adversiBeanLists.get(i).getIcon(), views.get(i),
						ConsValues.optionsAD);

			}
		}

	}

	/**
	 * 设置各控件的监听事件
	 */
	private void setListener() {

		rlmoreLocalbuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						ShopZProductLocalBTypeActivity.class);
				startActivity(intent);

			}
		});
		textLoadMoreProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(),
						ShopZProductLoadMoreListActivity.class);
				intent.putExtra("title", "热门推荐");
				startActivity(intent);
			}
		});

		pager.setAdapter(myPageAdapter);
		// 设置pageviewer页面监听事件
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int i) {

				setCurrentPoint(i);

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 重写方法，监听动画的情况
			public void onPageScrollStateChanged(int state) {
				// State 0 is idle, 1 is dragging; state 2 (settling) is ignored.
				switch (state) {
				case 0:
					// The isAutoPlay check restarts the timer only once after a user drag, not
					// after every automatic page change.
					if (!isAutoPlay) {

						isAutoPlay = true;
						if (timer != null) {
							timer.cancel();
							timer = null;
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							// 每3秒变换一次
							timer.schedule(myTimeTask, 3000, 3000);
						} else {
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = new MyTimerTask();
							timer = new Timer();
							// 每3秒变换一次
							timer.schedule(myTimeTask, 3000, 3000);
						}

					}
					break;
				// A drag stops rotation until the pager is idle again.
				case 1:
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

				}

			}

		});
		layout.setOnClickListener(this);
		noticelayout.setOnClickListener(this);
		layout_lycs.setOnClickListener(this);
		layout_baoxiu.setOnClickListener(this);
		layout_ershouche.setOnClickListener(this);
		layout_ershoufang.setOnClickListener(this);
		wodedd.setOnClickListener(this);
		zixunlayout.setOnClickListener(this);
		layout_conmunity.setOnClickListener(this);

		layoutGwc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SharedPreferences mSharedPreferences = getActivity()
						.getSharedPreferences("moguyunuserinfo", 0);
				// 判断是否已经登录
				String openid = mSharedPreferences.getString("openId", "");
				
				// The cart needs a logged-in user, checked the same way as the coupon ad.
				if (openid.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", 0).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
				} else {
					Intent intentgwc = new Intent(getActivity(),ShoppingCartActivity.class);
					startActivity(intentgwc);
				}

			}
		});

		// 推荐商品
		payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes productbeans, so the grid's data must stay in the same order as
				// this list.
				ProductBean pb = productbeans.get(position);
				Intent i=new Intent();
				Bundle b=new Bundle();
				pb.setActivityId(pb.getActivityId());
				pb.setWzIncode(pb.getWzIncode()+"");
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}

		});
	}

	/**
	 * Initialized with the field declarations, so it already exists when setListener attaches it
	 * to the pager.
	 */
	MyPageAdapter myPageAdapter = new MyPageAdapter();

}

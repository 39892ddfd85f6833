package com.caltevo.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop home page: category pager with page dots, recommended products, local businesses, cart
 * badge and barcode or card scan results. cc, productbeanshot, beans and kefus are static, so they
 * are shared by all instances of this fragment.
 */
public class ShopFragment extends Fragment implements View.OnClickListener {


	private RelativeLayout rlmoreLocalbuss;
	private TextView diandian;

	private EditText shuliang;
	private List<ImageView> pointlists = new ArrayList<ImageView>();


	// 商圈商家相关
	private LinearLayout bendishangjia_layout;// 本地商家模块

	private ImageView sjtp1;
	private ImageView sjtp2;
	private ImageView sjtp3;
	private LinearLayout sjpic1;
	private LinearLayout sjpic2;
	private LinearLayout sjpic3;
	private LinearLayout bendishangjia_img;//本地商家内容


	private ImageLoader loader;
	DisplayImageOptions myoptions;

	ElasticScrollView myscrollview;

	WrapContentHeightViewPager gundong;

	private MyPagerAdapter myAdapter;
	private List<View> mListViews;


	private GridViewNoScrollBar payGridView12;
	private PayAdapter3 pa3;


	private GridViewNoScrollBar payGridView1;
	private PayAdapter pa1;
	private List<ProductClassBean> flbeans = null;// 分类列表


	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();

	static Context cc;
	private static List<ProductBean> productbeanshot = null;  //推荐商品
	private static List<HdBean> beans = null;

	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the selected dot in step with the page the pager settles on.
			setdefaultPointUI(arg0);

		}
	}


	private void getPayMain() {

		String URLpath = "store/menu.do?action=queryFistLevelMenu&upIncode=1";

		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								Gson gson = new Gson();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject.getJSONArray("list");
									// The list is emptied only on status 0, so an error status
									// leaves the previous categories in place.
									flbeans.clear();
									List<ProductClassBean> beans = gson.fromJson(array.toString(), new TypeToken<List<ProductClassBean>>() {}.getType());
									// Guards against Gson returning null for the list, so flbeans
									// is never filled with null.
									if (beans != null){
										flbeans.addAll(beans);
									}
									showlycsfl();
									showlycsfl2();
								} else {
									ToastUtil.show(cc, "访问失败");
								}
							} catch (Exception e) {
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

	private void showlycsfl() {
		pa1 = new PayAdapter(getActivity());
		payGridView1.setAdapter(pa1);
	}
	private void showlycsfl2(){
		// 导航数据
		mListViews.clear();
		myAdapter.notifyDataSetChanged();

		int sl = flbeans.size();
		// Six categories per page, rounded up: 14 categories give ys = 2 and sx = 2, so ys becomes
		// 3 pages holding indexes 0-5, 6-11 and 12-13. No categories give zero pages.
		int ys = sl / 6;
		int sx = sl - ys * 6;
		if (sx > 0) {
			ys = ys + 1;
		}

		// Shows one dot per page and hides the rest, so pointlists must hold at least ys dots for
		// every page to have one.
		for(int j=0;j<pointlists.size();j++){
			if(j<ys){
				pointlists.get(j).setVisibility(View.VISIBLE);
			}else{
				pointlists.get(j).setVisibility(View.GONE);
			}
		}

		// Skipped when there are no pages, because setdefaultPointUI reads dot 0 and the dots are
		// all hidden then.
		if(ys>0){
			setdefaultPointUI(0);
		}
		for (int i = 0; i < ys; i++) {
			View gundongiteam = getActivity().getLayoutInflater().inflate(
					R.layout.gundong_iteam, null);// 动态加载
			GridViewNoScrollBar myGridView = (GridViewNoScrollBar) gundongiteam
					.findViewById(R.id.payGridView);
			List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
			// With a single page there are at most six categories, so all of them go on it.
			if(ys==1){
					mybeans.addAll(flbeans);
			}else {
				if(i==0){
					mybeans.add(flbeans.get(0));
					mybeans.add(flbeans.get(1));
					mybeans.add(flbeans.get(2));
					mybeans.add(flbeans.get(3));
					mybeans.add(flbeans.get(4));
					mybeans.add(flbeans.get(5));
				}else if(i==(ys-1)){
					mybeans.add(flbeans.get(i*6));
					if(i*6+1<flbeans.size()){
					mybeans.add(flbeans.get(i*6+1));
					}
					if(i*6+2<flbeans.size()){
						mybeans.add(flbeans.get(i*6+2));
					}
					if(i*6+3<flbeans.size()){
						mybeans.add(flbeans.get(i*6+3));
					}
					if(i*6+4<flbeans.size()){
						mybeans.add(flbeans.get(i*6+4));
					}
					if(i*6+5<flbeans.size()){
						mybeans.add(flbeans.get(i*6+5));
					}
				}else{
					mybeans.add(flbeans.get(i*6+0));
					mybeans.add(flbeans.get(i*6+1));
					mybeans.add(flbeans.get(i*6+2));
					mybeans.add(flbeans.get(i*6+3));
					mybeans.add(flbeans.get(i*6+4));
					mybeans.add(flbeans.get(i*6+5));
				}
			}

			myPayAdapter myad = new myPayAdapter(cc, mybeans);
			myGridView.setTag(mybeans);
			myGridView.setAdapter(myad);
			myGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The item is cast to ProductClassBean, so the page adapter must
							// return the category bean for each position.
							ProductClassBean flbeans = (ProductClassBean) parent.getAdapter().getItem(position);
							Intent i = new Intent();
							String typeCode = flbeans.getIncode();
							String typeName = flbeans.getTypeName();
							i.putExtra("incode", typeCode);
							i.putExtra("title", typeName);
							i.setClass(getActivity(), ShopZProductListActivity.class);
							startActivity(i);
						}
					});
			mListViews.add(gundongiteam);
			myAdapter.notifyDataSetChanged();
			gundong.setOnPageChangeListener(new myOnPageChangeListener());

		}

	}


	private void getLocalBusinesses() {
		String path = "store/activity.do?action=queryNewLocalStore&type=1&curPageNum=1&rowOfPage=3";
		MyApp.asyncHttpClient.get((ConsValues.URL + path),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Ends the pull-to-refresh state on success as well as failure, so the
						// scroll view never stays stuck refreshing.
						myscrollview.onRefreshComplete();
						String response = new String(arg2);
						// An empty reply is read as no local businesses, which hides the whole
						// module.
						if (response.isEmpty()) {
							loacalBussnisses.clear();
							showbdsj();//显示新的本地商家
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									loacalBussnisses.clear();
									for (int i = 0; i < array.length(); i++) {
										LoacalBussniss bussniss = new LoacalBussniss();
										bussniss.setIcon(array.getJSONObject(i).getString("icon"));
										bussniss.setLocalId(array.getJSONObject(i).getString("localId"));
										bussniss.setLocalName(array.getJSONObject(i).getString("localName"));
										bussniss.setLocalType(array.getJSONObject(i).getString("localType"));
										bussniss.setContent(array.getJSONObject(i).getString("content"));
										bussniss.setRemark(array.getJSONObject(i).getString("remark"));
										loacalBussnisses.add(bussniss);
									}
									showbdsj();
								} else {
									ToastUtil.show(getActivity(),jsonObject.getString("msg"));
								}
							} catch (Exception e) {
								ToastUtil.show(getActivity(),"json解析异常");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						myscrollview.onRefreshComplete();
						ToastUtil.show(getActivity(),"网络错误，请稍后重试");
					}
				});
	}

	private void showbdsj(){
		if (loacalBussnisses.size() > 0) {
			bendishangjia_layout.setVisibility(View.VISIBLE);
			bendishangjia_img.setVisibility(View.VISIBLE);
			rlmoreLocalbuss.setVisibility(View.VISIBLE);
			// Only three slots exist, matching rowOfPage=3 in the request; entries past index 2
			// are not shown. Each slot's tag holds its business bean.
			for (int i = 0; i < loacalBussnisses.size(); i++) {
				LoacalBussniss hb = loacalBussnisses.get(i);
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
			rlmoreLocalbuss.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理二维码扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(data != null){
			//处理扫描结果
			String result = "";
			result = data.getStringExtra("result");
			// A scan starting with "CARD" goes to coupon binding; any other result is looked up as
			// a product barcode.
			if(result.startsWith("CARD")){
				Log.e("CARD", result);
				Intent i = new Intent();
				i.putExtra("result", result);
				i.setClass(getActivity(), BindcouponActivity.class);
				startActivity(i);
			}else{
			//查询店内商品
			getSysdatas(result);}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getSysdatas(String code){
		// The dialog shown here has to be closed on every outcome: the else branch closes it
		// before returning early, other success paths fall through to the call at the end, and the
		// failure handler closes it too.
		MyApp.showDialog(cc);
		SharedPreferences shared = cc.getSharedPreferences("moguyunuserinfo", 0);
		String openid = shared.getString("openId", "");
		String URLpath = "store/menu.do?action=queryProductByBarCode&barCode="+code+"&openId="+openid;
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								ToastUtil.show(cc,"连接服务器失败");
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONObject job = jsonObject.getJSONObject("obj");
									Intent i = new Intent();
									Bundle b = new Bundle();
									Gson gson = new Gson();
									ProductBean pb = gson.fromJson(job.toString(), ProductBean.class);
									b.putSerializable("bean", pb);
									i.putExtras(b);
									i.setClass(getActivity(), ShopdetailActivity.class);
									startActivity(i);
								} else if(jsonObject.getInt("status") == 900){
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}else{
									ToastUtil.show(cc,
											"很抱歉，我们将及时为您补货！");
									MyApp.closeDialog();
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析异常");
						}
						MyApp.closeDialog();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
					}
				});
	}




	/**
	 * 设置选中的tip的背景
	 *
	 * @param selectItems 选中的页
	 */

	private void setdefaultPointUI(int selectItems) {

		// selectItems must be below pointlists.size(); every dot is reset first so exactly one
		// shows as selected.
		for (int i = 0; i < pointlists.size(); i++) {
			pointlists.get(i).setImageResource(R.drawable.point_false);
		}
		pointlists.get(selectItems).setImageResource(R.drawable.point_true);
	}

	// 获取商品数量
	public void getGoodsNum() {
		SharedPreferences shared = cc.getSharedPreferences("moguyunuserinfo", 0);
		String openid = shared.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		// The cart count is only requested for a signed-in user, one with a non-empty openId.
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
											  byte[] arg2) {
							String response = new String(arg2);
							try {
								if (response.equals("")) {
									ToastUtil.show(cc,"连接服务器失败");
								} else {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject.getInt("status") == 0) {
										String shuliang = jsonObject
												.getString("obj");
										// "null", an empty string and "0" all hide the badge.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											diandian.setVisibility(View.GONE);
										} else {
											diandian.setText(shuliang);
											diandian.setVisibility(View.VISIBLE);
										// Counts above 99 are capped for display: "120" shows as
										// "99" with a toast. A count that is not a number throws
										// here and ends in the json error toast.
										if(Integer.parseInt(shuliang)>99){
												diandian.setText("99");
												ToastUtil.show(cc, "购物车商品数量超过99个");
											}else {
												diandian.setText(shuliang);
											}
										}
									}else if (jsonObject.getInt("status") == 900) {
										ToastUtil.show(cc,"用户信息异常，请重新登录！");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(cc,"json解析异常");
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
											  byte[] arg2, Throwable arg3) {

						}

					});
		}
	}

	private static List<KefuBean> kefus =new  ArrayList<KefuBean>();

	private void getkf(String id){
		String URLpath = "im/customerAction.do?action=queryCustomerList&companyId=" + id;
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								ToastUtil.show(cc,"连接服务器失败");
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray quarray = jsonObject.getJSONArray("list");
									Gson gson = new Gson();
									// The static list is replaced as a whole, not merged, so it
									// holds only the latest reply.
									kefus = gson.fromJson(quarray.toString(), new TypeToken<List<KefuBean>>() {}.getType());
								}else{
									ToastUtil.show(cc,jsonObject.getString("msg"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(cc,"json解析异常");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {

					}
				});
	}

	/**
	 *  推荐商品
	 */
	private void getrecommendproduct(){
		SharedPreferences shared = getActivity().getSharedPreferences("moguyunuserinfo", 0);
		String openid = shared.getString("openId", "");
		String URLpath = "store/menu.do?action=queryMarketHotProduct&type=1&curPageNum=1&rowOfPage=10&property=0&order=0&openId="+openid;
		MyApp.asyncHttpClient.get((ConsValues.URL + URLpath),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						try {
							if (response.equals("")) {
								// The reply can arrive after the fragment has left its activity,
								// when getActivity() returns null, so each toast checks for it
								// first.
								if(getActivity() != null){
									ToastUtil.show(getActivity(),"连接服务器失败");}
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									Gson gson = new Gson();
									JSONArray array = jsonObject.getJSONArray("list");
									productbeanshot.clear();
									List<ProductBean> beans = gson.fromJson(array.toString(), new TypeToken<List<ProductBean>>() {}.getType());
									if (beans != null){
										productbeanshot.addAll(beans);
									}
									// A new adapter is built on every successful reply so the grid
									// shows the refilled recommendation list.
									pa3 = new PayAdapter3(getActivity());
									payGridView12.setAdapter(pa3);

								} else {
									if(getActivity() != null){
										ToastUtil.show(getActivity(),"访问失败");}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(getActivity() != null){
								ToastUtil.show(getActivity(),"json解析异常");}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
					}
				});
		
	}

}

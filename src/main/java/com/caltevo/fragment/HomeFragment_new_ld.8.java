package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGNetUtils;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.Baoxiu_RoomsActivity;
import com.caltevo.activity.Ershouche_mainActivity;
import com.caltevo.activity.ErshoufangActivity;
import com.caltevo.activity.JiaZhuangActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.activity.WzcxActivity;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment that handles all tile clicks through one onClick. view2 and
 * relativeLayoutAD must be assigned before initIndexCJ() or doreload() use them.
 */
public class HomeFragment_new_ld  extends Fragment implements View.OnClickListener{
	private LinearLayout btn_call, layout_conmunity,zixunlayout;
	private ImageView ivIndex01, ivIndex02, ivIndex03,
	ivIndex04, ivIndex05, ivIndex06, ivIndex07, ivIndex08, ivIndex09;
	/**  * 显示小点的灯，当前灯*/
	private ImageView[] points;
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	/**## 当前停留的点 */
	private int currentIndex, temp = 0;
	/** ## 导航顶上的背景图片首次加载成功不需要在加载 */
	private boolean flagIsalive = false;
	View view2;
	private RelativeLayout relativeLayoutAD;
	/**
	 * Static, so every instance of this fragment shares the same list. Each successful response
	 * clears it before refilling it.
	 */
	private static List<HdBean> beans = null;
	private static List<HdBean> rightbeans = null;
	private LinearLayout jiazhuang = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code, including the login request started with code 1. Any
		// non-null result's "result" extra is sent to the barcode lookup.
		if (data != null) {
		String result = data.getStringExtra("result");
		getSysdatas(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * qr 解析条形码同步接口
	 * @param code
	 */
	private void getSysdatas(String code) {
		MyApp.showDialog(getActivity());
		// Checks the openId saved in preferences, not MyApp.currentUser. An empty default still
		// sends the request, with an empty openId.
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", 0);
		String openid = sp.getString("openId", "");
		String URLpath = "store/menu.do?action=queryProductByBarCode"+"&barCode="+code+"&openId="+openid;
		ZGLogUtil.d(ConsValues.URL + URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
										  byte[] res) {
						String response = new String(res);
						ZGLogUtil.d(response);
						if (response.equals("")) {
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Status 0 opens the product page, 900 goes to login, and any
								// other status means the product is out of stock.
								if (jsonObject.getInt("status") == 0) {
									JSONObject job = jsonObject.getJSONObject("obj");
									
									Intent i = new Intent();
									Bundle b = new Bundle();
									ProductBean pb = new ProductBean();
									pb.setActivityId(job.getString("activityId"));
									pb.setWzIncode(job.getString("wzIncode"));
									// ShopdetailActivity reads the product from the "bean" extra.
									// Only activityId and wzIncode are set here.
									b.putSerializable("bean", pb);
									i.putExtras(b);
									i.setClass(getActivity(),ShopdetailActivity.class);
									startActivity(i);
								} else if (jsonObject.getInt("status") == 900) {
									// finish() does not detach the fragment at once, so
									// getActivity() still returns the host for the login intent
									// that follows.
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}else{
									ZGToastUtil.showShortToast(getActivity(), "很抱歉，我们将及时为您补货！");
									MyApp.closeDialog();
									// Returns early because the dialog is already closed on this
									// path.
									return;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "json解析异常");
								}
							}
							MyApp.closeDialog();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {
						// Closes the dialog on network failure. No message is shown.
						MyApp.closeDialog();
					}
				});
		
	}
	/**
	 * 轮播用- private void indexDefault(int indexCJ)用
	 */
	private void initIndexCJ() {
		ivIndex01 = (ImageView) view2.findViewById(R.id.cj_index01);
		ivIndex02 = (ImageView) view2.findViewById(R.id.cj_index02);
		ivIndex03 = (ImageView) view2.findViewById(R.id.cj_index03);
		ivIndex04 = (ImageView) view2.findViewById(R.id.cj_index04);
		ivIndex05 = (ImageView) view2.findViewById(R.id.cj_index05);
		ivIndex06 = (ImageView) view2.findViewById(R.id.cj_index06);
		ivIndex07 = (ImageView) view2.findViewById(R.id.cj_index07);
		ivIndex08 = (ImageView) view2.findViewById(R.id.cj_index08);
		ivIndex09 = (ImageView) view2.findViewById(R.id.cj_index09);
		// Insertion order sets dot positions 0 to 8. Each call appends nine more entries, so call
		// this once per view.
		imageViewsIndexCJ.add(ivIndex01);
		imageViewsIndexCJ.add(ivIndex02);
		imageViewsIndexCJ.add(ivIndex03);
		imageViewsIndexCJ.add(ivIndex04);
		imageViewsIndexCJ.add(ivIndex05);
		imageViewsIndexCJ.add(ivIndex06);
		imageViewsIndexCJ.add(ivIndex07);
		imageViewsIndexCJ.add(ivIndex08);
		imageViewsIndexCJ.add(ivIndex09);
		indexDefault(0);
	}
	/**
	 * 修改点指示图片
	 * 
	 * @param indexCJ
	 *   点的位置
	 * 
	 */
	private void indexDefault(int indexCJ) {
		// Clears every dot before lighting one, so exactly one dot stays highlighted.
		for (int i = 0; i < imageViewsIndexCJ.size(); i++) {
			imageViewsIndexCJ.get(i).setImageResource(R.drawable.point_false);
		}
		// indexCJ must be in 0..size()-1 (0..8 after one init). Anything else throws
		// IndexOutOfBoundsException.
		imageViewsIndexCJ.get(indexCJ).setImageResource(R.drawable.point_true);
	}
	/**
	 * 设置当前的引导页
	 */
	public void setCurrentPoint(int index) {
		// temp is the number of points. With temp = 3, index 3 or -1 is ignored, and so is
		// repeating the current index. With temp = 0 every call returns here.
		if (index > temp - 1 || index < 0 || currentIndex == index) {
			return;
		}
		// Enable the new dot first, then disable the old one. The early return above keeps them
		// from being the same dot.
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_call:
		    
			Intent intentlycs = new Intent(getActivity(),ProductClassificationActivity.class);
			intentlycs.putExtra("flag", "");
			startActivity(intentlycs);
		    break;
		case R.id.id_notice_layout:
			// The user counts as logged in only when currentUser exists and its openID is neither
			// null nor empty.
			if(MyApp.currentUser != null &&MyApp.currentUser.getOpenID() != null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intentNotice = new Intent(getActivity(),MessageActivity.class);
				startActivity(intentNotice);
				return;
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setMessage("请先登录");
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
							Intent intent = new Intent(getActivity(),Login.class);
							// Started for a result, so on return onActivityResult receives this
							// request code 1.
							startActivityForResult(intent, 1);
			            }
			 
			});
			// Cancel only dismisses the dialog.
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			            }
			});
			alertDialog.show();
			break;
		case R.id.baoxiu:
			if(MyApp.currentUser != null &&MyApp.currentUser.getOpenID() != null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intent = new Intent(getActivity(),Baoxiu_RoomsActivity.class);
				startActivity(intent);
				return;
			}
			AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
			alertDialog1.setMessage("请先登录");
			alertDialog1.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
							Intent intent = new Intent(getActivity(),Login.class);
							startActivityForResult(intent, 1);
			            }
			 
			});
			alertDialog1.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			            }
			});
			alertDialog1.show();
			break;
		case R.id.id_payment_layout:
			
			SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", 0);
			String openid = sp.getString("openId", "");
			// Logged-in state here comes from the saved openId, unlike the notice and repair
			// tiles. Login is started without a result.
			if(openid.equals("")){
				Toast.makeText(getActivity(), "请先登录！",Toast.LENGTH_SHORT).show();
				Intent i=new Intent();//实例化Intent
				i.setClass(getActivity(), Login.class);//设置当前activity和要跳转的activty
				startActivity(i);//启动跳转
				
			}else{
				Intent inentMycommunity = new Intent(getActivity(),RoomsActivity.class);
				// RoomsActivity receives flagTiaozhuan = true when opened from this tile.
				inentMycommunity.putExtra("flagTiaozhuan", true);
				startActivity(inentMycommunity);
			}
			break;
		case R.id.layout_conmunity:
            MyApp.ma.dochangeTab(3);
			break;
		case R.id.leyingcs:
			MyApp.ma.dochangeTab(2);
		    break;
		case R.id.jiazhuang:
			Intent intent1= new Intent();
			intent1.setClass(getActivity(), JiaZhuangActivity.class);
			startActivity(intent1);
			break;
		case R.id.ershoufang:
			Intent intentershoufang = new Intent(getActivity(),ErshoufangActivity.class);
			startActivity(intentershoufang);
			break;
		case R.id.ershouche:
			Intent intentershouche = new Intent(getActivity(),Ershouche_mainActivity.class);
			startActivity(intentershouche);
			break;
		case R.id.zixunlayout:
			Intent wzcx = new Intent(getActivity(),WzcxActivity.class);
			startActivity(wzcx);
			break;
		default:
			break;
		}

	}
	
	public void doreload() {
		if (ZGNetUtils.isConnected(getActivity())) { // 网络连接
			getDataImage();
			getDefaultIMG();
		} else { // 网络未连接 加载默认图片
			if (getActivity() != null) {
				ZGToastUtil.showShortToast(getActivity(),"请检查网络连接");
			}
			// With no connection, the ad block is hidden and the default images are shown instead.
			relativeLayoutAD.setVisibility(View.GONE);
			defaultImg(); 
		}
		// Set whether or not the images loaded.
		flagIsalive = true;
		// These requests fire even when offline. Their failures are silent.
		getHuodongRight();
		getHuodong();
		getLocalBusinesses();//周边商
		getChoujiang();//抽奖
		getrecommendproduct();
	}
	
	
	/*****本地抢购货舱活动 type =3*****/
		private void getHuodong() {
			// Requests up to 3 activities of type 3 for the main activity list.
			String URLpath = "store/activity.do?action=queryHotActivityList"+"&count=3"+"&type=3";
			ZGLogUtil.d(ConsValues.URL + URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					// Decoded with the platform default charset. An empty body counts as a server
					// failure.
					String response = new String(res);
					ZGLogUtil.d(response);
					if (response.equals("")) {
						if (getActivity() != null) {
							ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.v("data", jsonObject.toString());
							if (jsonObject.getInt("status") == 0) {
								ToastUtil.showShortToast(getActivity(), "成功");
									JSONArray array = jsonObject.getJSONArray("list");
									
									//添加前删除已存在的所有数据
									beans.clear();
									// A missing field throws JSONException partway through this
									// loop. beans then keeps only the entries parsed so far, and
									// showhd() is skipped.
									for (int i = 0; i < array.length(); i++) {
										JSONObject payJsonObject = array.getJSONObject(i);
										HdBean bean = new HdBean();
										String icon = payJsonObject.getString("icon") ;
										bean.setIcon(icon );
										bean.setActivityType(payJsonObject.getString("activityType"));
										bean.setActivityName(payJsonObject.getString("activityName"));
										bean.setActivityId(payJsonObject.getString("activityId"));
										bean.setStartDate(payJsonObject.getString("startDate"));
										bean.setRemark(payJsonObject.getString("remark"));
										bean.setOrderNum(payJsonObject.getString("orderNum"));
										
										
										bean.setEndDate(payJsonObject.getString("endDate"));
										bean.setStoreType(payJsonObject.getString("storeType"));
										bean.setNowTime(payJsonObject.getString("nowTime"));
										bean.setNowDate(payJsonObject.getString("nowDate"));
											
										//为beans添加对象
										beans.add(bean);
									}
									
									// Called only after the whole list has been parsed.
									showhd();
							} else{
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "访问失败");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "json解析异常");
							}
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
			
		}
		/********** 右边活动信息 *******/
		/*****本地抢购货舱活动 type =4*****/
		private void getHuodongRight() {
			// Requests up to 2 activities of type 4 for the right-hand list.
			String URLpath = "store/activity.do?action=queryHotActivityList"+"&count=2"+"&type=4";
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					ZGLogUtil.d(response);
					if (response.equals("")) {
						if (getActivity() != null) {
							ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.v("data", jsonObject.toString());
							if (jsonObject.getInt("status") == 0) {
								ToastUtil.showShortToast(getActivity(), "成功");
									JSONArray array = jsonObject.getJSONArray("list");
									
									//添加前删除已存在的所有数据
									rightbeans.clear();
									// Same parsing as getHuodong(). A missing field stops the
									// loop, leaves rightbeans partly filled, and skips
									// showhdRight().
									for (int i = 0; i < array.length(); i++) {
										JSONObject payJsonObject = array.getJSONObject(i);
										HdBean bean = new HdBean();
										String icon = payJsonObject.getString("icon") ;
										bean.setIcon(icon );
										bean.setActivityType(payJsonObject.getString("activityType"));
										bean.setActivityName(payJsonObject.getString("activityName"));
										bean.setActivityId(payJsonObject.getString("activityId"));
										bean.setStartDate(payJsonObject.getString("startDate"));
										bean.setRemark(payJsonObject.getString("remark"));
										bean.setOrderNum(payJsonObject.getString("orderNum"));
										
										
										bean.setEndDate(payJsonObject.getString("endDate"));
										bean.setStoreType(payJsonObject.getString("storeType"));
										bean.setNowTime(payJsonObject.getString("nowTime"));
										bean.setNowDate(payJsonObject.getString("nowDate"));
										//为rightbeans添加对象
										rightbeans.add(bean);
									}
									
									showhdRight();
							} else{
								if (getActivity() != null) {
									ZGToastUtil.showShortToast(getActivity(), "访问失败");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ZGToastUtil.showShortToast(getActivity(), "json解析异常");
							}
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
			
		}
}

package com.caltevo.fragment;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Baoxiu_RoomsActivity;
import com.caltevo.activity.BianMinActivity;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.BoBaoActivity;
import com.caltevo.activity.Chongzhi;
import com.caltevo.activity.JifenShop;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.MovieActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.mywallet.ZCouponListActivity;
import com.caltevo.util.BasePopupWindow;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Home screen fragment that routes taps on its entry tiles to other screens and fills the banner,
 * advertisement and hot-activity sections from the server.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener {
	private LinearLayout remenhuodong_layout;
	private LinearLayout layout_hot_activity_1v2,layout_hot_activity_1v3,layout_hot_activity_1v4;
	private int width;
	private int height;
	private LinearLayout btn_call;


	
	private LinearLayout zixunlayout;


	
	private LinearLayout wodedd;
	
	
	private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
	private ImageView ivIndex01;
	private ImageView ivIndex02;
	private ImageView ivIndex03;
	private ImageView ivIndex04;
	private ImageView ivIndex05;
	private ImageView ivIndex06;
	private ImageView ivIndex07;
	private ImageView ivIndex08;
	private ImageView ivIndex09;
	private ImageLoader loader;
	private boolean flagIsalive = false;
	private int temp = 0;

	private LinearLayout layout_conmunity;
	View view2;
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private View view = null;
	private int mPage = 1;


	/**
	 * view2 must already be inflated. Each call appends nine more dots to the list, so a second
	 * call would leave eighteen and indexDefault would reset all of them.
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

	// 将所有圆点置为未选中，再选中指定位置
	private void indexDefault(int indexCJ) {
		// indexCJ must be between 0 and the list size minus 1, or get() throws.
		for (int i = 0; i < imageViewsIndexCJ.size(); i++) {
			imageViewsIndexCJ.get(i).setImageResource(R.drawable.point_false);
		}
		imageViewsIndexCJ.get(indexCJ).setImageResource(R.drawable.point_true);
	}

	private int currentIndex;// 当前页面索引
	
	/**
	 * 设置当前索引圆点
	 */
	public void setCurrentPoint(int index) {
		// temp is taken as the number of dots. Out-of-range indexes and the current index are
		// ignored. points must hold at least temp entries, and enabled marks the selected dot.
		if (index > temp-1 || index < 0 || currentIndex == index) {
			return;
		}
		points[index].setEnabled(true);
		points[currentIndex].setEnabled(false);
		currentIndex = index;
	}
	

	private ImageView[] points;
	
	@Override
	public void onClick(View v) {
		// The cast runs for every click, not only for the market tile, so this fragment must be
		// hosted by MainActivity or any tap throws ClassCastException.
		MainActivity ma = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_call:
			Intent intentlycs = new Intent(getActivity(), ProductClassificationActivity.class);
			intentlycs.putExtra("flag", "");
			startActivity(intentlycs);
			break;

		case R.id.id_notice_layout:
			// Logged in here means currentUser is set and its openID is non-empty. The payment,
			// coupon and order tiles check the stored "openId" preference instead, and the
			// points-shop tile only checks currentUser for null.
			if(MyApp.currentUser != null && MyApp.currentUser.getOpenID() !=null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intentNotice = new Intent(getActivity(),MessageActivity.class);
				startActivity(intentNotice);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setMessage("请先登录");

				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),Login.class);
						// Request code 1 comes back through onActivityResult, which ignores the
						// code and acts only on a non-null "result" extra.
						startActivityForResult(intent, 1);
					}
				});
				alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
			}
			break;
		case R.id.baoxiu:
			if(MyApp.currentUser != null && MyApp.currentUser.getOpenID() !=null && !MyApp.currentUser.getOpenID().equals("")){
				Intent intent = new Intent(getActivity(), Baoxiu_RoomsActivity.class);
				startActivity(intent);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setMessage("请先登录");

				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),Login.class);
						startActivityForResult(intent, 1);
					}
				});
				alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
			}
			break;
		case R.id.id_payment_layout:
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", 0);
			String openid =mSharedPreferences.getString("openId", "");
			if(openid.equals(""))
			{
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), "请先登录！", 0).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent inentMycommunity = new Intent(getActivity(),RoomsActivity.class);
			inentMycommunity.putExtra("flagTiaozhuan", true);
			startActivity(inentMycommunity);
			break;

		case R.id.layout_conmunity:
			SharedPreferences mSharedPreferencesss = getActivity().getSharedPreferences("moguyunuserinfo", 0);
			String openids =mSharedPreferencesss.getString("openId", "");
			if(openids.equals(""))
			{
				Toast.makeText(getActivity(), "请先登录！", 0).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intent1 = new Intent(getActivity(),ZCouponListActivity.class);
			startActivity(intent1);
			break;


		case R.id.leyingcs:
			ma.gotomarket();
			break;


		case R.id.jiazhuang:
		{
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), Chongzhi.class);
			startActivity(intent1);
			break;
		}


		case R.id.ershoufang:
			Intent intentershoufang = new Intent(getActivity(), BianMinActivity.class);
			startActivity(intentershoufang);
			break;
		case R.id.ershouche:
			Intent i1 = new Intent();
			i1.setClass(getActivity(), MovieActivity.class);
			startActivity(i1);

			break;

		case R.id.zixunlayout:

			if(MyApp.currentUser == null)
			{
				Toast.makeText(getActivity(), "请先登录！", 0).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intentershouche = new Intent(getActivity(), JifenShop.class);
			startActivity(intentershouche);
			break;

		case R.id.wodedd:
			SharedPreferences mSharedPreferencesdd = getActivity().getSharedPreferences("moguyunuserinfo", 0);
			String openiddd =mSharedPreferencesdd.getString("openId", "");
			if(openiddd.equals(""))
			{
				Toast.makeText(getActivity(), "请先登录！", 0).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				return;
			}
			Intent intentDaiWanCheng = new Intent(getActivity(),ShopZOrderMainActivity.class);
			startActivity(intentDaiWanCheng);

			break;
		
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles every request code. Data must carry a "result" string: a value starting with
		// "CARD" is sent to coupon binding, and any other value is looked up as a product barcode.
		if (data != null) {
			String result = data.getStringExtra("result");
			if (result.startsWith("CARD")) {
				Log.e("CARD", result);
				Intent i=new Intent();
				i.putExtra("result", result);
				i.setClass(getActivity(), BindcouponActivity.class);
				startActivity(i);
			}else {
				getSysdatas(result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void  getSysdatas(String code){
		MyApp. showDialog(getActivity());
		SharedPreferences mSharedPreferencess = getActivity().getSharedPreferences("moguyunuserinfo", 0);
		String openid = mSharedPreferencess.getString("openId", "");
		// Barcode and openId are appended as they are, e.g. code 123 gives
		// "...&barCode=123&openId=<stored id>". With no login the openId is empty.
		String  URLpath ="store/menu.do?action=queryProductByBarCode&barCode="+ code+"&openId="+openid;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				// An empty body is reported as a connection failure.
				if(response.equals("")){
					if (getActivity()!=null){
						ToastUtil.show(getActivity(), "连接服务器失败");
					}
				}else {
					try {
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("status") == 0){
							JSONObject job = jsonObject.getJSONObject("obj");
							Intent i=new Intent();
							Bundle b=new Bundle();//存入数据
							ProductBean pb=gson.fromJson(job.toString(), ProductBean.class);
							b.putSerializable("bean", pb);
							i.putExtras(b);
							i.setClass(getActivity(), ShopdetailActivity.class);
							startActivity(i);
						}else if(jsonObject.getInt("status") == 900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else {

							ToastUtil.show(getActivity(), "很抱歉，我们将及时为您补货！");
							MyApp. closeDialog();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (getActivity()!=null){

							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
					MyApp. closeDialog();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Network failure only closes the progress dialog and shows no message.
				MyApp. closeDialog();
			}
		});
	}
	
	/**
	 * Order matters: flagIsalive is set before getHuodong runs, and mPage is reset to 1 before the
	 * recommended products are requested, so the list restarts at the first page.
	 */
	public void doreload()
	{
		getDataImage();
		getNewIMG();
		flagIsalive = true;
		getHuodong();
		
		//获取本地业务
		getLocalBusinesses();
		mPage=1;
		//获取推荐商品
		getrecommendproduct();
		getkf("1");
		getbb();
		getbbxhd();
		getcjhd();
		getmshd();
		getTheme();
		getHotActivityList();
	}

	/**
	 * Filled by Gson by field name. type 1 opens BoBaoActivity with activityLeId, type 2 opens the
	 * coupon list with openScreenId, and any other type makes a tap on the image do nothing.
	 */
	private class OpenAdvertisement{
		public String activityLeId;
		public String openScreenId;
		public String picIcon;
		public int type;
	}
	/**
	 * The full-screen advert appears only when status is 0 and picIcon is non-null. Network and
	 * parse errors are ignored silently.
	 */
	private void getAdvertisement() {
		String URLpath = "openscreen.do?action=queryOpenScreenAd";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				Gson gson = new Gson();
				try {
					JSONObject object = new JSONObject(res);
					if(object.getInt("status") == 0){
						final OpenAdvertisement ad  = gson.fromJson(object.getJSONObject("obj").toString(), OpenAdvertisement.class);
						if (ad != null && ad.picIcon != null){
							Window window = getActivity().getWindow();
							DisplayMetrics displayMetrics = new DisplayMetrics();
							WindowManager windowManager = window.getWindowManager();
							windowManager.getDefaultDisplay().getMetrics(displayMetrics);
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_open_advertisement, (ViewGroup) getActivity().getWindow().getDecorView(), false);
							view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
							ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
							ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
							ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
							// Image width is 60% of the screen, e.g. 1080 px wide gives 648 px,
							// and the height follows the image.
							layoutParams.width = (int) (displayMetrics.widthPixels * 0.6);
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							iv_icon.setLayoutParams(layoutParams);
							loader.displayImage(ConsValues.PICURL + ad.picIcon, iv_icon);
							// The popup spans the whole display, so only the close button or a
							// handled tap dismisses it.
							final BasePopupWindow pop = new BasePopupWindow(view,displayMetrics.widthPixels,displayMetrics.heightPixels);
							pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});
							iv_close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pop.dismiss();
								}
							});
							iv_icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ad.type == 1) {
										Intent i = new Intent();
										i.setClass(getActivity(), BoBaoActivity.class);
										i.putExtra("id", ad.activityLeId);
										startActivity(i);
										pop.dismiss();
									}else if(ad.type == 2){//转入优惠券
										Intent intent = new Intent(getActivity(),CouponsListActivity.class);
										intent.putExtra("id", ad.openScreenId);
										startActivity(intent);
										pop.dismiss();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Groups "oneVtwo", "oneVthree" and "oneVfour" map to positions 1, 2 and 3, and isShow "0"
	 * means visible. A missing key throws part-way through, so earlier groups may already be
	 * updated while the section visibility stays as it was.
	 */
	private void  getHotActivityList(){
		String URLpath = "store/activity.do?action=queryActivityMainPage";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				try {
					JSONObject object = new JSONObject(res);
					int status = object.getInt("status");
					if (status == 0){
						Gson gson = new Gson();
						JSONObject obj1 = object.getJSONObject("oneVtwo");
						List<HdBean> hd1 = gson.fromJson(obj1.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						boolean b1 = obj1.getString("isShow").equals("0");
						updateHotActivity(1,b1,hd1);
						JSONObject obj2 = object.getJSONObject("oneVthree");
						List<HdBean> hd2 = gson.fromJson(obj2.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						boolean b2 = obj2.getString("isShow").equals("0");
						updateHotActivity(2,b2,hd2);
						JSONObject obj3 = object.getJSONObject("oneVfour");
						List<HdBean> hd3 = gson.fromJson(obj3.getJSONArray("list").toString(), new TypeToken<List<HdBean>>(){}.getType());
						boolean b3 = obj3.getString("isShow").equals("0");
						updateHotActivity(3,b3,hd3);
						// The whole hot-activity section is hidden only when all three groups are
						// hidden.
						if (!b1 && !b2 && !b3){
							remenhuodong_layout.setVisibility(View.GONE);
						}else {
							remenhuodong_layout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Only positions 1 to 3 are handled, and any other value does nothing. A null list hides the
	 * group even when show is true. Old children are removed before rebuilding so repeated reloads
	 * do not stack items.
	 */
	protected void updateHotActivity(int position,boolean show, List<HdBean> hd) {
		if (position == 1){
			if (show && hd != null ){
				layout_hot_activity_1v2.setVisibility(View.VISIBLE);
				layout_hot_activity_1v2.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v2);
			}else {
				layout_hot_activity_1v2.setVisibility(View.GONE);
			}
		}else if (position == 2){
			if (show && hd != null ){
				layout_hot_activity_1v3.setVisibility(View.VISIBLE);
				layout_hot_activity_1v3.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v3);
			}else {
				layout_hot_activity_1v3.setVisibility(View.GONE);
			}

		}else if (position == 3){
			if (show && hd != null ){
				layout_hot_activity_1v4.setVisibility(View.VISIBLE);
				layout_hot_activity_1v4.removeAllViews();
				updateHotActivity(position,hd,layout_hot_activity_1v4);
			}else {
				layout_hot_activity_1v4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Height is in pixels and is applied before the image loads. A tap opens the activity grid
	 * with the bean's id and name.
	 */
	private void setHotActivityImage(ImageView v, final HdBean hb, int height) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.height = height;
		v.setLayoutParams(layoutParams);
		loader.displayImage(ConsValues.PICURL + hb.getIcon(), v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("activityid",hb.getActivityId());
				i.putExtra("title",hb.getActivityName());
				i.setClass(getActivity(), ShopZHuodongGridView.class);
				startActivity(i);
			}
		});

	}

}

/*
 * Builds the signed-in user's "personal center" screen: it shows the avatar, name, masked phone,
 * points, balance, coupon and favourite counts and order badges, and routes each tap to another
 * screen or to login. onActivityCreated caches the root view, then findView binds every view
 * field, then setListener attaches this fragment as the click handler; that order matters because
 * setListener uses fields that findView assigns. On each onResume, if MyApp.currentUser is set,
 * six independent async HTTP requests start, and their callbacks write straight into the bound
 * views in whatever order responses arrive; with no user the screen is reset to defaults instead.
 * Login state is read from two places, the static MyApp.currentUser and the "openId" string in the
 * shared user-info preferences, and ishavezfmm, set by the balance callback, decides which
 * pay-password screen some clicks open.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.AboutActivity;
import com.caltevo.activity.JifenShop;
import com.caltevo.activity.Jifenxqactivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.ModificationActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.activity.SetActivity;
import com.caltevo.beans.GetDataComm;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.BangDingShouJiActivity;
import com.caltevo.lymarket.BangDingXinShouJiActivity;
import com.caltevo.lymarket.MyCollectionActivity;
import com.caltevo.lymarket.ReturngoodsListActivity;
import com.caltevo.lymarket.SetZhifuMiMa;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.mywallet.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views registered in setListener and for mRela; its
 * GetDataComm.Callback implementation, response, only writes to the log.
 */
@SuppressLint("ResourceAsColor")
public class PersonCenterFrashFragment_ld  extends Fragment implements View.OnClickListener, GetDataComm.Callback{

	/**
	 * View fields stay null until findView runs, so a callback or handler that touches them must
	 * not run before onActivityCreated.
	 */
	private RelativeLayout updateAccount,layoutMycommunity,myaddress;
	private TextView textViewUserName;
	private ImageView mImageViewIcon;
	private TextView mycollection_sum,textViewPhone,setPayPasswordStatus;
	private ImageLoader loader;
	private View view;
	
	
	private LinearLayout yuer_lay;
	private LinearLayout kaquan_lay;

	private LinearLayout wodeqianbao;
	/**
	 * Holds the last balance string built in getyuerFlag from the sum of the common and store
	 * balances.
	 */
	private String yuerAmount = "";
	/**
	 * Running total for the coupon count; the coupon callback sets it back to zero before summing,
	 * so repeated resumes do not add onto an earlier total.
	 */
	int aount = 0;
	
	private LinearLayout layoutDaifukuan,layoutDaifahuo,layoutDaishouhuo,layoutTuihuo;
	private RelativeLayout layout_Bandingshouji;
	
	private TextView waitFukuan,waitShouhuoSum,hadShouhuoSum;

	Boolean isSignIn  = false;
	private String str;
	/**
	 * True only after a successful balance response carries flag "Y"; until that response arrives,
	 * clicks treat the user as having no pay password.
	 */
	private boolean ishavezfmm = false;
	private RelativeLayout mRela;
	private ImageButton textViewGengduo;
	private TextView tuihuoDian;
	private RelativeLayout zhifumimaLay;
	private TextView tvyuerCount,kaquan_sum;
	private LinearLayout mycollection;
	/**
	 * jifen shows the points total; the text of bt_qiandao also serves as the sign-in state that
	 * the click handler checks.
	 */
	private TextView jifen,bt_qiandao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates with a null parent, so the container's layout params are not applied; the root
		// is later fetched through getView in onActivityCreated.
		return LayoutInflater.from(getActivity()).inflate(R.layout.frash_personcenter_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached because findView looks up every child through this root.
		view=getView();

		// findView must run before setListener, because setListener calls methods on fields that
		// findView assigns and would otherwise throw NullPointerException.
		findView();
		setListener();
		// The avatar and name are filled here only when both a user object and its openId exist;
		// otherwise the layout defaults remain until onResume resets or refreshes them.
		if(!(MyApp.currentUser==null)&&!(MyApp.currentUser.getOpenID()==null)){

			loader.displayImage(MyApp.currentUser.getIconPath(),
					mImageViewIcon, ConsValues.peroptions);
		// The nickname falls back to the user id when it is null or empty; for example, nickname
		// "" with id "abc" shows "abc".
		if(MyApp.currentUser.getNickName()==null){
			textViewUserName.setText(MyApp.currentUser.getId());
		}else{
			if(MyApp.currentUser.getNickName().equals("")){
				textViewUserName.setText(MyApp.currentUser.getId());
			}else{
				textViewUserName.setText(MyApp.currentUser.getNickName());
			}
		}

		}
	}

	//获得积分
	public void getjifen() {
		// The openId comes from preferences rather than from currentUser, so a missing preference
		// sends an empty openId.
		SharedPreferences mSharedPreferences1 = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid1 = mSharedPreferences1.getString("openId", "");
		final String url = "integral.do?action=queryTotalIntegralAndVouchers&openId=" + openid1;
		MyApp.asyncHttpClient.get(ConsValues.URL + url,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ZGToastUtil.showShortToast(getActivity(), "获取积分失败");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// status is first compared as the string "0"; the 900 check uses getInt, and a
				// non-numeric status makes it throw JSONException, which the catch below swallows.
				String result = new String(arg2);
				try{
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("0")){
						// The total is stored in the static MyApp.jifen before display, so it
						// outlives this fragment.
						MyApp.jifen = json.getJSONObject("obj").getString("totalIntegral");
						jifen.setText("积分:  " + MyApp.jifen);
					}else if(json.getInt("status") == 900){
						// A 900 status here only shows a toast, whereas the sign-in callbacks
						// finish the activity and open login on the same status.
						Toast.makeText(getActivity(), "登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
					}else{
						ZGToastUtil.showShortToast(getActivity(), json.getString("msg"));
					}
				}catch(JSONException e){ e.printStackTrace(); }
			}
		});
	}

	//		1	查询用户收藏商品数量
	private void getSumMyCollectProduct(){

		// Dereferences MyApp.currentUser without a check; onResume calls this only when a user is
		// set.
		String path="store/goods.do?action=queryShoppingCartCount&type=1&openId="+MyApp.currentUser.getOpenID();
		ZGLogUtil.d(ConsValues.URL+path);
		MyApp.asyncHttpClient.get(ConsValues.URL+path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
				ZGLogUtil.d("收藏商品的数量是"+res);
				// An empty body is reported as a server error and the previous count stays on
				// screen.
				if(res.isEmpty()){
					ZGToastUtil.showShortToast(getActivity(), "服务器错误，请稍后重试");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status =jsonObject.getInt("status");
						if (status==0) {
							// obj is shown as returned, with no numeric parsing.
							String sumMyCollectProduct=jsonObject.getString("obj");
							mycollection_sum.setText(sumMyCollectProduct);
						}else{
							ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
						}
						} catch (JSONException e) {
						// On a parse error the displayed count is forced to "0".
						mycollection_sum.setText("0");
						ZGToastUtil.showShortToast(getActivity(), "json解析错误");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ZGToastUtil.showShortToast(getActivity(), "网络连接失败，请稍后重试");
			}
		});

	}
	
	/**
	 * Reads versionName for this app's package; a lookup failure propagates as the declared
	 * Exception.
	 */
	@SuppressWarnings("unused")
	private String getVersionName() throws Exception	
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
		return packInfo.versionName;
	}

	
	/**
	 * 设置listener
	 */
	private void setListener() {
		// Only the views registered here, plus mRela, reach onClick; the return, phone-binding,
		// favourites and address views get their own anonymous listeners in findView.
		updateAccount.setOnClickListener(this);
		jifen.setOnClickListener(this);
		textViewUserName.setOnClickListener(this);
		yuer_lay.setOnClickListener(this);
		layoutMycommunity.setOnClickListener(this);
		layoutDaifukuan.setOnClickListener(this);
		layoutDaifahuo.setOnClickListener(this);
		layoutDaishouhuo.setOnClickListener(this);
		textViewUserName.setOnClickListener(this);
		bt_qiandao.setOnClickListener(this);
		textViewGengduo.setOnClickListener(this);
		zhifumimaLay.setOnClickListener(this);
		kaquan_lay.setOnClickListener(this);
	}
	
	
	/**
	 * Resolves every view from the cached root, masks the phone number and attaches the four
	 * anonymous listeners; it must run before setListener.
	 */
	private void findView() {

		
		//未完成订单数量
		tuihuoDian = (TextView) view.findViewById(R.id.diandian_order_tuihuo);
		
		waitFukuan = (TextView) view.findViewById(R.id.diandian_order_wp);
		waitShouhuoSum = (TextView) view.findViewById(R.id.diandian_order_w);
		hadShouhuoSum = (TextView) view.findViewById(R.id.diandian_order_y);
		
		
		setPayPasswordStatus =(TextView)view.findViewById(R.id.id_zhifumima_text);
		setPayPasswordStatus.setTextColor(getResources().getColor(R.color.font_color_personcentre));
		kaquan_sum = (TextView) view.findViewById(R.id.kaquan_sum);
		yuer_lay = (LinearLayout) view.findViewById(R.id.yuer_lay);
		mycollection_sum = (TextView) view.findViewById(R.id.mycollectproduct_sum);
		
		kaquan_lay = (LinearLayout) view.findViewById(R.id.kaquan_lay);
		
		
		updateAccount = (RelativeLayout) view.findViewById(R.id.id_update_account);
		textViewPhone = (TextView) view.findViewById(R.id.id_phone);
		textViewPhone.setTextColor(getResources().getColor(R.color.font_color_personcentre));
		textViewGengduo = (ImageButton) view.findViewById(R.id.gengduo);
		// Phone display rules: no user gives blank text; an empty id or the literal text "null"
		// gives the unbound label; an 11-character id is masked as first three, "****", last four
		// (for example "12345678901" becomes "123****8901"); any other length also gives the
		// unbound label.
		if(MyApp.currentUser == null){
			textViewPhone.setText("");
		}else{
				// getId is dereferenced without a null check, so a user object with a null id
				// throws NullPointerException here.
				if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
					textViewPhone.setText("未绑定手机");
				}else{
					String myPhone = MyApp.currentUser.getId();
					if (myPhone.length() == 11) {
						textViewPhone.setText(myPhone.substring(0,3)+"****"+myPhone.substring(7,11));
					}else{
						textViewPhone.setText("未绑定手机");
					}
				}
		}

		// 待付款
		layoutDaifukuan = (LinearLayout) view
				.findViewById(R.id.daifukuan_lay); 
		layoutDaifahuo = (LinearLayout) view.findViewById(R.id.daifahuo_lay); // 待发货
		layoutDaishouhuo = (LinearLayout) view// 待收货
				.findViewById(R.id.daishouhuo_lay);
		layoutTuihuo = (LinearLayout) view// 退货
				.findViewById(R.id.tuihuo_lay);
		// Opens the returns list with no login check.
		layoutTuihuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i =new Intent();
				i.setClass(getActivity(), ReturngoodsListActivity.class);
				startActivity(i);
			}
		});
		layout_Bandingshouji = (RelativeLayout) view
				.findViewById(R.id.bangdingshouji_lay);
		// No user leads to login; an id that is empty, "null" or not 11 characters opens the
		// new-phone binding screen; an 11-character id opens the rebinding screen with the number
		// passed as "phone".
		layout_Bandingshouji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApp.currentUser==null) {
					ZGToastUtil.showShortToast(getActivity(), "请先登录");
					Intent i =new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);		
				}else{
					if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
						Intent intent = new Intent(getActivity(),BangDingXinShouJiActivity.class);
						startActivity(intent);
					}else{
						if (MyApp.currentUser.getId().length() == 11) {
							Intent intent = new Intent(getActivity(),BangDingShouJiActivity.class);
							intent.putExtra("phone", MyApp.currentUser.getId());
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(),BangDingXinShouJiActivity.class);
							startActivity(intent);
						}
					}
				}
				
			}
		});
		zhifumimaLay = (RelativeLayout) view.findViewById(R.id.id_zhifumima);
		tvyuerCount = (TextView) view.findViewById(R.id.yuer_count);
		mycollection = (LinearLayout) view.findViewById(R.id.shoucangshangpin);
		mycollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is judged by a non-empty openId in preferences, not by MyApp.currentUser.
				SharedPreferences mSharedPreferencesxx = getActivity()
						.getSharedPreferences("moguyunuserinfo",
								Context.MODE_PRIVATE);
				String openid = mSharedPreferencesxx.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent i = new Intent();
					i.setClass(getActivity(), MyCollectionActivity.class);
					startActivity(i);
				}

			}
		});
		/************************* 商城中的未完成订单 *****************************/
		mRela = (RelativeLayout) view.findViewById(R.id.id_shop_z_isvisible_relayout);
		mRela.setOnClickListener(this);

		// 用户头像
		mImageViewIcon = (ImageView) view.findViewById(R.id.id_per_icon_img);
		// ImageLoader is a process-wide singleton; each displayImage call uses the shared
		// ConsValues.peroptions display options.
		loader = ImageLoader.getInstance();

		// 我的小区
		layoutMycommunity = (RelativeLayout) view
				.findViewById(R.id.id_list_mycommunity);

		// 用户名
		textViewUserName = (TextView) view
				.findViewById(R.id.id_user_name);
		
		myaddress = (RelativeLayout)view.findViewById(R.id.id_list_myaddress);
		myaddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否登录，
				SharedPreferences mSharedPreferencesxx = getActivity()
						.getSharedPreferences("moguyunuserinfo",
								Context.MODE_PRIVATE);
				String openid = mSharedPreferencesxx.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					// After the preference check, currentUser is dereferenced directly, so this
					// relies on a user object being set whenever the stored openId is non-empty.
					if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
						showDialog("请先绑定手机号");
					}else{
						Intent intent = new Intent(getActivity(),AddressTjdzActivity.class);
						startActivity(intent);
					}
				}
			}
		});
// These two are bound last but still before setListener, which registers both.
jifen = (TextView) view.findViewById(R.id.jifen);
		bt_qiandao = (TextView) view.findViewById(R.id.qiandao);
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 42 is the request code used for every login launch; on return, the avatar and the id are
		// shown whenever the id is non-empty, whatever resultCode is.
		if(requestCode ==42){
			if (!(MyApp.currentUser==null)) {
				if (!(MyApp.currentUser.getId()==null)) {
					if(!MyApp.currentUser.getId().equals("")){
						loader.displayImage(MyApp.currentUser.getIconPath(),
								mImageViewIcon, ConsValues.peroptions);
						textViewUserName.setText(MyApp.currentUser.getId());
					}
				}
			}
		}
		// 43 comes from the account-edit screen; the name view is refreshed only if the nickname
		// is non-empty, and resultCode is ignored here too.
		if (requestCode == 43) {
			if (!(MyApp.currentUser==null)) {
				if (!(MyApp.currentUser.getNickName()==null)) {
					if(!MyApp.currentUser.getNickName().equals("")){
						loader.displayImage(MyApp.currentUser.getIconPath(),
								mImageViewIcon, ConsValues.peroptions);
						textViewUserName.setText(MyApp.currentUser.getNickName());
					}
				}
			}
		}
	}
	
	
	/**
	 * Starts the given activity with no extras and without waiting for a result.
	 */
	private void skipAToB(Class cla){
		Intent intent = new Intent(getActivity(),cla);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		
		// Dispatches on view id; ids with no matching case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.id_user_name:// 登录、注册
			// A logged-in user tapping the name gets no action; otherwise login opens with request
			// code 42, so onActivityResult refreshes the header.
			if (!(MyApp.currentUser==null)) {
			}else{
				Intent i =new Intent();
				i.setClass(getActivity(), Login.class);
				startActivityForResult(i, 42);	
			}

			break;
			
		case R.id.jifen:
			if (MyApp.currentUser == null) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				Intent intentershouche = new Intent(getActivity(), JifenShop.class);
				startActivity(intentershouche);
			}
			break;
		case R.id.kaquan_lay: //优惠券列表
				if(!(MyApp.currentUser==null)){
					skipAToB(ZCoupon.class);
				}else{					
					ZGToastUtil.showShortToast(getActivity(), "请先登录");
					Intent i =new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);		
				}
			break;
			
			
		// Balance tap: no stored openId leads to login; with a pay password it opens recharge with
		// flag 0; without one it needs a bound phone and then opens the pay-password setup with
		// that phone.
		case R.id.yuer_lay:
			SharedPreferences mSharedPreferencesxx = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			String openid = mSharedPreferencesxx.getString("openId", "");
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);

			} else {
				if(ishavezfmm){
					Intent i = new Intent();
					i.putExtra("flag", 0);
					i.setClass(getActivity(), RechargeActivity_new.class);
					startActivity(i);
				}else{
					if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
						ZGToastUtil.showShortToast(getActivity(), "请先绑定手机号");
					}else{
						Intent i = new Intent();
						i.putExtra("phone", MyApp.currentUser.getId());
						i.setClass(getActivity(), SetZhifuMiMa.class);
						startActivity(i);
				}
				}
				}
			break;
			
			
		case R.id.qiandao://签到
			// If the button already reads the signed-in text, the tap does nothing; otherwise it
			// sends two chained requests, first isSignIn and, only when that says not signed,
			// signIn with taskId=3.
			if (!bt_qiandao.getText().toString().equals("已签到")) {
				if(MyApp.currentUser == null){
					ZGToastUtil.showShortToast(getActivity(), "请先登录");
					Intent i =new Intent();
					i.setClass(getActivity(), Login.class);
					startActivityForResult(i, 42);	

				}else{
					SharedPreferences mSharedPreferences1 = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
					// Declared final so the nested callback can build the second URL from it.
					final String openid1 = mSharedPreferences1.getString("openId", "");
					//发送网络请求，获得是否签到
					MyApp.asyncHttpClient.get(ConsValues.URL + "integral.do?action=isSignIn&openId=" + openid1, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											  Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String result = new String(arg2);
							try{
								JSONObject json = new JSONObject(result);
								if(json.getString("status").equals("0")){
									// obj equal to "true" means the server already records a
									// sign-in, so nothing changes on screen.
									if(json.getString("obj").equals("true")){
										ZGLogUtil.d("11111112222222222333333333444444555555555");
									}else{
										MyApp.asyncHttpClient.get(ConsValues.URL + "integral.do?action=signIn&openId=" + openid1 + "&taskId=3", new AsyncHttpResponseHandler() {

											@Override
											public void onFailure(int arg0, Header[] arg1,
																  byte[] arg2, Throwable arg3) {

											}

											@Override
											public void onSuccess(int arg0, Header[] arg1,
																  byte[] arg2) {
												String result = new String(arg2);
												try{
													JSONObject json = new JSONObject(result);
													if(json.getString("status").equals("0")){
														// On success the button switches to the signed-in
														// text, a toast appears and getjifen refreshes the
														// points total.
														bt_qiandao.setText("已签到");
														Toast.makeText(getActivity(), "签到成功！", Toast.LENGTH_SHORT).show();
														getjifen();
													}else if(json.getInt("status") == 900){
														// Status 900 finishes the host activity and then
														// opens login; both network-failure callbacks in
														// this chain do nothing.
														getActivity().finish();
														Intent i = new Intent();
														i.setClass(getActivity(), Login.class);
														startActivity(i);
													}
												}catch(JSONException e){
													e.printStackTrace();
												}
											}
										});
									}
								}else if(json.getInt("status") == 900){
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					});
				}
			}
			break;
		case R.id.gengduo:// 更多，跳入设置界面
			Intent gengduoIntent = new Intent(getActivity(), SetActivity.class);
			startActivity(gengduoIntent);
			break;



		// Order screens receive defaultorderflag: 1 for awaiting payment here, 2 for awaiting
		// receipt and 3 for awaiting shipment below.
		case R.id.daifukuan_lay:// 待付款	
			if (MyApp.currentUser == null) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				Intent intentDaiWanCheng = new Intent(getActivity(), ShopZOrderMainActivity.class);
				intentDaiWanCheng.putExtra("defaultorderflag", 1);
				startActivity(intentDaiWanCheng);
			}
			break;
		case R.id.daishouhuo_lay://待收货
			if (MyApp.currentUser == null) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				Intent intentDaiWanCheng = new Intent(getActivity(), ShopZOrderMainActivity.class);
				intentDaiWanCheng.putExtra("defaultorderflag", 2);
				startActivity(intentDaiWanCheng);
			}
			break;
		case R.id.daifahuo_lay://待发货

			if (MyApp.currentUser == null) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				Intent intentDaiWanCheng = new Intent(getActivity(), ShopZOrderMainActivity.class);
				intentDaiWanCheng.putExtra("defaultorderflag", 3);
				startActivity(intentDaiWanCheng);
			}
			break;
			/*******************订单状态*****************************************************/
		case R.id.id_shop_z_isvisible_relayout://待完成
			// The unfinished-orders row checks login through preferences and opens the order
			// screen with no defaultorderflag.
			SharedPreferences mSharedPreferencesss = getActivity()
			.getSharedPreferences("moguyunuserinfo",
					Context.MODE_PRIVATE);
			String openidss = mSharedPreferencesss.getString("openId", "");
			if (openidss.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
			}else{
				ZGLogUtil.d("点击待完成");
				Intent intentDaiWanCheng = new Intent(getActivity(), ShopZOrderMainActivity.class);
				startActivity(intentDaiWanCheng);
			}

			break;
			
		
		case R.id.id_list_mycommunity:// 我的小区
			Intent inentMycommunity = new Intent(getActivity(),
					RoomsActivity.class);
			// Opens the rooms screen with flagTiaozhuan set to false.
			inentMycommunity.putExtra("flagTiaozhuan", false);
			startActivity(inentMycommunity);
			break;
		
		case R.id.id_update_account:// 跳转到账户修改界面
			// Account editing needs a user and a bound phone; it starts with request code 43 so
			// onActivityResult can refresh the nickname and avatar.
			if (!(MyApp.currentUser ==null)) {
				if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
					showDialog("请先绑定手机号");
				}else{
					Intent intentModification = new Intent(getActivity(),ModificationActivity.class);
					startActivityForResult(intentModification, 43);
				}		
			} else {// 未登录，跳转到登陆界面
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				
			}
			
			break;
			
		// Login is checked twice, first through the stored openId and then through currentUser;
		// the "ishave" extra copies ishavezfmm so the next screen knows whether to set or change
		// the password.
		case R.id.id_zhifumima:
			SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			String openid2 = mSharedPreferences.getString("openId", "");
			if (openid2.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				if(MyApp.currentUser == null){
					ZGToastUtil.showShortToast(getActivity(), "请先登录");
					Intent i =new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);

				}else{
					if(MyApp.currentUser.getId().isEmpty() || MyApp.currentUser.getId().equals("null")){
						showDialog("请先绑定手机号");
					}else{
						if(ishavezfmm){
							Intent intentSetShezhimima = new Intent(getActivity(),SetZhifuMiMa.class);
							intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
							intentSetShezhimima.putExtra("ishave", true);
							startActivity(intentSetShezhimima);
						}else{
							Intent intentSetShezhimima = new Intent(getActivity(),SetZhifuMiMa.class);
							intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
							intentSetShezhimima.putExtra("ishave", false);
							startActivity(intentSetShezhimima);
						}
					}
				}
			}
			break;
		// Login opens with code 42 when there is no user, or when the user's openId is null or
		// empty.
		case R.id.id_states_login:// 如果没有登录
			if (MyApp.currentUser==null) {
				Intent intent1 = new Intent(getActivity(), Login.class);//跳转到登录界面
				startActivityForResult(intent1, 42);	
			}else{
				if (MyApp.currentUser.getOpenID()!=null) {
					if (MyApp.currentUser.getOpenID().equals("")) {// 跳转到登陆界面
						Intent intent1 = new Intent(getActivity(), Login.class);//跳转到登录界面
						startActivityForResult(intent1, 42);	
					}
				}else{// 跳转到登陆界面
					Intent intent1 = new Intent(getActivity(), Login.class);//跳转到登录界面
					startActivityForResult(intent1, 42);	
				}
			}
			break;
		// Opens the points detail screen only for a logged-in user; otherwise the tap is ignored.
		case R.id.jf:	//积分
			if (MyApp.currentUser!=null) {
				startActivity(new Intent(getActivity() , Jifenxqactivity.class));
			}
			
			break;
			
			
			
			/*******************************商城的订单状态列表**************************************/
		case R.id.id_shop_z_daishouhuo_layout:
			ZGLogUtil.d("点击待收货");
			Intent intentHtml = new Intent(getActivity(), ShopZProductDetailHtml.class);
			startActivity(intentHtml);
			break;
		// The refund row only logs.
		case R.id.id_shop_z_tuikuan_layout:
			ZGLogUtil.d("点击退款");
			break;

		case R.id.id_about_per:// 关于
			Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
			startActivity(intentAbout);
			break;


		default:
			break;
		}

	}
	
	/******************************固定的数据**********************************/
	//重置用户界面数据
	private void setDefaultUI(){
		// Acts only when no user is set: it restores placeholder texts, the default avatar and
		// zero counts, and hides all four order badges.
		if(MyApp.currentUser == null){
			bt_qiandao.setText("签到");
			textViewUserName.setText("请登录");
			mImageViewIcon.setImageResource(R.drawable.mf);
			jifen.setText("积分:0");
			tvyuerCount.setText("0");
			textViewPhone.setText("");
			kaquan_sum.setText("0");
			mycollection_sum.setText("0");
			waitFukuan.setVisibility(View.GONE);
			waitShouhuoSum.setVisibility(View.GONE);
			tuihuoDian.setVisibility(View.GONE);
			hadShouhuoSum.setVisibility(View.GONE);
		}
	}
	/**
	 * 查询待付款，代收货，订单数量
	 */
	private void getSumOrderSum(){

		// Dereferences MyApp.currentUser; onResume calls this only when a user is set.
		String path="store/orderInfo.do?action=queryOrderCountByOrderFlg&openId="+MyApp.currentUser.getOpenID();
		MyApp.asyncHttpClient.get(ConsValues.URL+path, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
				ZGLogUtil.d(res);
				if(res.isEmpty()){

				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status =jsonObject.getInt("status");
						if (status==0) {
							// All four counts are read as strings and converted with
							// Integer.parseInt; a non-numeric value throws NumberFormatException,
							// which the JSONException handler does not catch.
							String tempDaishouhuo = jsonObject.getString("forTheGoodsCnt");
							String tempYiqianshou = jsonObject.getString("havingSignCnt");
							String tempDaizhifu = jsonObject.getString("forThePaymentCnt");
							String tempYituihuo = jsonObject.getString("returnGoodsCnt");
							// A badge appears only for a positive count, for example "2" shows "2"
							// and "0" hides it.
							if (Integer.parseInt(tempDaishouhuo) > 0) {
								waitShouhuoSum.setText(tempDaishouhuo+"");
								waitShouhuoSum.setVisibility(View.VISIBLE);
							}else{
								waitShouhuoSum.setVisibility(View.GONE);
							}
							if (Integer.parseInt(tempYiqianshou) > 0) {
								hadShouhuoSum.setText(tempYiqianshou+"");
								// The signed and returned counts get their text set, but both
								// badges are set to GONE in either branch.
								hadShouhuoSum.setVisibility(View.GONE);
							} else {
								hadShouhuoSum.setVisibility(View.GONE);
							}
							if (Integer.parseInt(tempDaizhifu) > 0) {
								waitFukuan.setText(tempDaizhifu+"");
								waitFukuan.setVisibility(View.VISIBLE);
							} else {
								waitFukuan.setVisibility(View.GONE);
							}
							if (Integer.parseInt(tempYituihuo) > 0) {
								tuihuoDian.setText(tempYituihuo+"");
								tuihuoDian.setVisibility(View.GONE);
							} else {
								tuihuoDian.setVisibility(View.GONE);
							}
						}else{
							ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ZGToastUtil.showShortToast(getActivity(), "json解析异常");
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});


	}
	
	@Override
	public void onResume() {

		// The six calls below start concurrently, and each callback updates only its own views, so
		// their order of completion does not matter.
		if(MyApp.currentUser != null){
			/*************************** 用户的订单完成数量 *******************************/
			getSumOrderSum();
			/**************************** 用户的积分 ************************************/
			getjifen();
			/**************************** 用户优惠券数量 **********************************/
			getDaijinquanAount();
			/**************************** 用户余额 ***************************************/
			getyuerFlag();
			/**************************** 用户收藏商品数量 ***********************************/
			getSumMyCollectProduct();
			/**************************** 判断是否签到 *************************************/
			isQiandao();
			/**************************** 初始化用户个人信息 *********************************/
			if (!(MyApp.currentUser.getOpenID() == null)	) {
					String myPhone = MyApp.currentUser.getId();
					if(myPhone.isEmpty() || myPhone.equals("null")){
						textViewPhone.setText("未绑定手机");
					}else{
						if (myPhone.length() == 11) {
							textViewPhone.setText(myPhone.substring(0,3)+"****"+myPhone.substring(7,11));
							
						}else{
							textViewPhone.setText("未绑定手机");
						}
					}
					loader.displayImage(MyApp.currentUser.getIconPath(),
							mImageViewIcon, ConsValues.peroptions);
					//判断是否有昵称
					if(MyApp.currentUser.getNickName()==null){
						textViewUserName.setText(MyApp.currentUser.getId());
					}else{
						if(MyApp.currentUser.getNickName().equals("")){
							textViewUserName.setText(MyApp.currentUser.getId());
						}else{
							textViewUserName.setText(MyApp.currentUser.getNickName());
						}
					}
			}
			
		}else{
			// With no user every counter and label returns to its default.
			setDefaultUI();
		}
		
		
		// super.onResume runs after the refresh requests have been sent.
		super.onResume();
	}





	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	/**
	 * 获取优惠券的数量
	 */
	private void getDaijinquanAount(){
		// Guards its own null user even though onResume already checks.
		if(MyApp.currentUser != null){
			String path="cardvolume/discountcard.do";
			RequestParams params = new RequestParams();
			params.put("action", "queryAllUserCardCount");
			params.put("openId", MyApp.currentUser.getOpenID());
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
	
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					
				}
	
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					
					String res=new String(arg2);
					ZGLogUtil.d(res);
					if(TextUtils.isEmpty(res)){
						
					}else{
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status =jsonObject.getInt("status");
							// Resets the shared accumulator before summing, so each response
							// produces a fresh total.
							if (aount != 0) {
								aount = 0;
							}
							if(status == 0){
								JSONArray array = jsonObject.getJSONArray("obj");
								for (int i = 0; i < array.length(); i++) {
									String busiType = array.getJSONObject(i).getString("busiType");
									String cardCount = array.getJSONObject(i).getString("cardCount");
									// Only busiType 1, 2 and 3 are counted; for example entries
									// (1, "2"), (3, "1") and (4, "5") give 3, because type 4 is
									// skipped.
									switch (Integer.parseInt(busiType)) {
									case 1:
										aount += Integer.parseInt(cardCount);
										break;
									case 2:
										aount += Integer.parseInt(cardCount);
										break;
									case 3:
										aount += Integer.parseInt(cardCount);
										break;
									default:
										break;
									}
								}
								kaquan_sum.setText(aount + "");
							}else if(jsonObject.getInt("status") == 900){
								Toast.makeText(getActivity(), "登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
							}else{
								ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							ZGToastUtil.showShortToast(getActivity(), "json解析错误");
							e.printStackTrace();
						}
					}
					
					
				}
			});
		}
	}

	private void getyuerFlag(){
		if(MyApp.currentUser != null){
			String openid = MyApp.currentUser.getOpenID();
			// The openId goes in the path, while params stays empty.
			String path = "cardvolume/discountcard.do?action=queryUserCardMoney&openId="+openid;
			RequestParams params = new RequestParams();
			ZGLogUtil.d(ConsValues.URL+path+"演示余额");
			MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res=new String(arg2);
					ZGLogUtil.d(res+"fgfgfgfggfgggggggggggggggg");
					if(res.equals("")){
						
					}else{
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status =jsonObject.getInt("status");
							if(status == 0){
								JSONObject jb = jsonObject.getJSONObject("obj");
								// A cardMoney that is missing as the literal "null" or empty shows
								// 0 and skips the sum; the pay-password flag is still read below.
								if(jb.getString("cardMoney").equals("null") || jb.getString("cardMoney").isEmpty()){
									tvyuerCount.setText("0");
								}else{
									JSONObject jsonObjectCardMoney = jb.getJSONObject("cardMoney");
									
									double commonBalance=0.0;
									// Each balance counts only if its key appears in the
									// serialized object and its value is neither empty nor "null";
									// otherwise it counts as 0.0.
									if(jsonObjectCardMoney.toString().contains("commonBalance")){
										if(jsonObjectCardMoney.getString("commonBalance").isEmpty() || jsonObjectCardMoney.getString("commonBalance").equals("null")){
											commonBalance = 0.0;
										}else{
											commonBalance= Double.parseDouble(jsonObjectCardMoney.getString("commonBalance"));
										}
									}
									
									double storeBalance=0.0;
									if(jsonObjectCardMoney.toString().contains("storeBalance")){
										if(jsonObjectCardMoney.getString("storeBalance").isEmpty() || jsonObjectCardMoney.getString("storeBalance").equals("null")){
											storeBalance = 0.0;
										}else{
											storeBalance= Double.parseDouble(jsonObjectCardMoney.getString("storeBalance"));
										}
									}
									
									// The displayed balance is MyApp.add of the common and store
									// balances, turned into text by string concatenation.
									yuerAmount=MyApp.add(commonBalance, storeBalance)+"";
									tvyuerCount.setText(yuerAmount);
								}
								
								 // Only "Y" marks that a pay password exists; any other value sets
								 // the label to "set" and clears ishavezfmm.
								 if(jb.getString("flag").equals("Y")){
									 ishavezfmm = true;
									 setPayPasswordStatus.setText("修改支付密码");
								 }else{
									 ishavezfmm = false;
									 setPayPasswordStatus.setText("设置支付密码");
								 }							
							}else if(jsonObject.getInt("status") == 900){
								Toast.makeText(getActivity(), "登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
								setPayPasswordStatus.setText("");

							}else{
								tvyuerCount.setText("0");
								Toast.makeText(getActivity(), "获取账户信息失败！", Toast.LENGTH_SHORT).show();
								setPayPasswordStatus.setText("");
							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), "json解析失败！", Toast.LENGTH_SHORT).show();
							tvyuerCount.setText("0");
							setPayPasswordStatus.setText("");
							e.printStackTrace();
						}
					}	
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// A network failure blanks the balance but leaves the pay-password label and
					// ishavezfmm as they were.
					tvyuerCount.setText("");
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	
	
	/**
	 * 未绑定手机号，显示的对话框
	 */
	private void showDialog(String message){
		// Builds a non-cancelable dialog from a custom layout: confirm opens the new-phone binding
		// screen and cancel only dismisses it.
		View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayoutcomm, null);
		TextView messTextView = (TextView) textEntryView.findViewById(R.id.message);
		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		messTextView.setText(message);
		builder.setView(textEntryView);
		String temp = "确认";
		builder.setPositiveButton(temp,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				 Intent intent = new Intent(getActivity(),BangDingXinShouJiActivity.class);
				 startActivity(intent); 
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ZGLogUtil.d("点击了取消");
				dialog.dismiss();
			}
		});	
		builder.show();
	}


	/**
	 * Only writes to the log for the "yuer" and "sum" flags; no view is updated.
	 */
	@Override
	public void response(String s, String flag) {
		if (TextUtils.equals("yuer", flag)) {
			ZGLogUtil.d(s+"hhhhhhhhhhhhh");
		}
		if (TextUtils.equals(flag, "sum")) {
			ZGLogUtil.d(s+"ggggggggggg");
		}
	}
	
	/**
	 * Dereferences currentUser without a check, relying on onResume's guard; a null openId resets
	 * the button to the unsigned text after a login toast.
	 */
	private void isQiandao(){
		if(MyApp.currentUser.getOpenID() == null){
			ZGToastUtil.showShortToast(getActivity(), "请先登录");
			bt_qiandao.setText("签到");
		}else{
			MyApp.asyncHttpClient.get(ConsValues.URL + "integral.do?action=isSignIn&openId=" + MyApp.currentUser.getOpenID(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					try{
						JSONObject json = new JSONObject(result);
						if(json.getString("status").equals("0")){
							// The button text follows the server: obj "true" shows the signed-in
							// text and anything else shows the sign-in text.
							if(json.getString("obj").equals("true")){
								bt_qiandao.setText("已签到");
							}else{
								bt_qiandao.setText("签到");
							}
						}else if(json.getInt("status") == 900){
							// Status 900 finishes the host activity and opens login, like the
							// sign-in click chain does.
							getActivity().finish();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}
			});
		}
	}


}

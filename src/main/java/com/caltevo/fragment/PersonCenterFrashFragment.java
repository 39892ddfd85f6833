/*
 * Builds the account screen: it inflates a fixed layout, binds its views and routes taps to the
 * login, order, wallet, coupon, address and settings screens. Setup runs in onActivityCreated,
 * where findView must assign the view fields before setListener registers this fragment on them
 * and before the header is filled from MyApp.currentUser. Each onResume with a logged-in user
 * fires up to six independent GET requests against ConsValues.URL, and their callbacks write
 * counts, balance, points and sign-in text straight into the views; with no user it resets the
 * views instead. Click handlers judge login either by MyApp.currentUser being non-null or by a
 * non-empty openId in shared preferences. The ishavezfmm flag, set from the balance response,
 * decides where the wallet and payment-password entries lead.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.AboutActivity;
import com.caltevo.activity.JifenShop;
import com.caltevo.activity.Jifenxqactivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.ModificationActivity;
import com.caltevo.activity.MyShareOrderActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.activity.SetActivity;
import com.caltevo.activity.TextButtonActivity;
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
import com.caltevo.mywallet.ZCouponListActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述;个人中心
 */
@SuppressLint("ResourceAsColor")
public class PersonCenterFrashFragment extends Fragment implements View.OnClickListener,GetDataComm.Callback {
	// 上下文
	private Context mContext;

	// 上下文view
	private View view;

	/**
	 * Order-status entries; findView assigns them and setListener routes their taps into onClick,
	 * except layoutTuihuo, which gets its own listener.
	 */
	private LinearLayout layoutDaifukuan,layoutDaifahuo,layoutDaishouhuo,layoutTuihuo;
	/**
	 * Count badges and the sign-in label, filled by getSumOrderSum and isQiandao and reset by
	 * setDefaultUI.
	 */
	private TextView bt_qiandao,tuihuoDian,waitFukuan,waitShouhuoSum,hadShouhuoSum;
	// 头像
	private ImageView mImageViewIcon;
	/**
	 * The phone-binding row and the share-order row; the first has an inline listener and the
	 * second goes through onClick.
	 */
	private RelativeLayout layout_Bandingshouji,layout_myShareOrder;
	// 头像加载
	private ImageLoader loader;
	// 我的小区
	private RelativeLayout layoutMycommunity ;
	/**
	 * Declared and never assigned in this class; the wallet tap is handled through yuer_lay.
	 */
	private LinearLayout wodeqianbao;
	// 更多
	private ImageButton textViewGengduo;
	// 用户姓名显示
	private TextView textViewUserName;
	// 手机号显示
	private TextView textViewPhone;
	// 账号信息、支付密码
	private RelativeLayout updateAccount,zhifumimaLay;
	// 我的余额
	private LinearLayout yuer_lay,mycollection;
	// 余额显示
	private TextView tvyuerCount,setPayPasswordStatus;
	// 余额金额
	private String yuerAmount = "";
	// 优惠卷
	private LinearLayout kaquan_lay;
	/**
	 * Coupon count, favourites count and points label, written by getDaijinquanAount,
	 * getSumMyCollectProduct and getjifen.
	 */
	private TextView kaquan_sum,mycollection_sum,jifen;

	private String str;

	/**
	 * Running coupon total that getDaijinquanAount resets to zero and then rebuilds from each
	 * response.
	 */
	int aount = 0;

	Boolean isSignIn = false;

	// 是否已设置支付密码
	private boolean ishavezfmm = false;
	
	/**
	 * Button that opens a dialog with a text field; the entered text is passed on as the "url"
	 * extra.
	 */
	private Button btn;

	/**
	 * Top-right entry that opens the order list with no preset tab.
	 */
	private RelativeLayout mRela;
	/**
	 * My-address row; its listener checks the stored openId and the bound phone before it opens
	 * the address screen.
	 */
	private RelativeLayout myaddress;

	/**
	 * The container argument is ignored and the layout is inflated with no parent, so the root's
	 * XML layout params are not resolved against a parent here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.frash_personcenter_fragment, null);
	}

	/**
	 * Runs after onCreateView, so getView() already returns the inflated layout that findView
	 * searches.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getActivity();
		view = getView();
	
		// Hooks up the url-entry button before the other views are bound; it does not depend on
		// any state filled in later.
		btn=(Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				View v1=PersonCenterFrashFragment.this.getActivity().getLayoutInflater().inflate(R.layout.layout_text_btn, null);
				final EditText edt1=(EditText)v1.findViewById(R.id.edt1);
				// Positive-button handler that reads the EditText at tap time, so the text typed
				// at that moment becomes the extra.
				Dialog dialog=new AlertDialog.Builder(PersonCenterFrashFragment.this.getActivity()).setView(v1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(PersonCenterFrashFragment.this.getActivity(),TextButtonActivity.class);
						intent.putExtra("url", edt1.getText().toString());
						PersonCenterFrashFragment.this.startActivity(intent);
					}
				}).create();
				dialog.show();
			}
		});
		// 找view
		findView();
		// 设置监听
		setListener();

		// Header filling happens only for a user with a non-null OpenID; a missing user leaves the
		// layout defaults until onResume calls setDefaultUI.
		if (MyApp.currentUser == null) {

		} else {

			if (MyApp.currentUser.getOpenID() == null) {

			} else {
				// loader is set inside findView, which runs above, so it is non-null here.
				loader.displayImage(MyApp.currentUser.getIconPath(),
						mImageViewIcon, ConsValues.peroptions);
				// Nickname fallback: a null or empty nickname shows the id, which elsewhere is
				// treated as the phone number.
				if (MyApp.currentUser.getNickName() == null) {
					textViewUserName.setText(MyApp.currentUser.getId());
				} else if (MyApp.currentUser.getNickName().equals("")) {
					textViewUserName.setText(MyApp.currentUser.getId());
				} else {
					textViewUserName.setText(MyApp.currentUser.getNickName());
				}
			}
		}
	}
	
	//获取积分
	public void getjifen(){
		// Reads openId from preferences rather than MyApp.currentUser; a missing key yields "" and
		// the request is still sent with an empty openId.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL+"integral.do?action=queryTotalIntegralAndVouchers&openId="+openid, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				try {
					JSONObject json=new JSONObject(result);
					// Status is compared as the string "0" first; the 900 check uses getInt, so a
					// non-numeric status throws JSONException and ends in the catch below.
					if(json.getString("status").equals("0")){
						// Caches the total in the shared MyApp.jifen field as well as showing it.
						MyApp.jifen=json.getJSONObject("obj").getString("totalIntegral");
						jifen.setText("积分:  "+MyApp.jifen);
					}else if(json.getInt("status")==900){
						Toast.makeText(getActivity(), "登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
					}else{
						ToastUtil.show(getActivity(), json.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Uses mContext, captured in onActivityCreated, instead of getActivity().
				ToastUtil.show(mContext, "获取积分失败");
			}
		});
	}
	//获取收藏商品数量
	private void getSumMyCollectProduct() {
		// Dereferences MyApp.currentUser directly, so callers must make sure it is non-null;
		// onResume only calls this inside its user check.
		MyApp.asyncHttpClient.get(ConsValues.URL + "store/goods.do?action=queryShoppingCartCount&type=1&openId="+MyApp.currentUser.getOpenID(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtil.show(getActivity(), "网络连接失败，请稍后重试");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						String res = new String(arg2);
						// An empty body is reported as a server error and leaves the count
						// unchanged.
						if(res.isEmpty())
						{
							ToastUtil.show(getActivity(), "服务器错误，请稍后重试");
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(res);
							
							int status = jsonObject.getInt("status");
							if (status == 0) {
								String sumMyCollectProduct = jsonObject
										.getString("obj");
								// obj is shown as returned, with no number parsing, so any string
								// the server sends appears verbatim.
								mycollection_sum.setText(sumMyCollectProduct);
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							// Only a parse failure forces the count back to "0"; a non-zero status
							// keeps the previous value.
							mycollection_sum.setText("0");
							ToastUtil.show(getActivity(), "json解析错误");
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取版本名
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// Looks up this package's own PackageInfo with flag 0; a name-not-found error propagates
		// to the caller through the throws clause.
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	// 设置监听
	private void setListener() {
		// Must run after findView, since every field used here is assigned there; run earlier, the
		// first line would throw a NullPointerException.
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
		layout_myShareOrder.setOnClickListener(this);
	}

	// 找view
	private void findView() {
		//晒单
		layout_myShareOrder=(RelativeLayout) view.findViewById(R.id.id_layout_my_share_order);
		//退货个数
		tuihuoDian=(TextView) view.findViewById(R.id.diandian_order_tuihuo);
		//待付款个数
		waitFukuan=(TextView) view.findViewById(R.id.diandian_order_wp);
		//待收货 数量
		waitShouhuoSum=(TextView) view.findViewById(R.id.diandian_order_w);
		//已签收 数量
		hadShouhuoSum=(TextView) view.findViewById(R.id.diandian_order_y);
		//支付密码文本
		setPayPasswordStatus=(TextView) view.findViewById(R.id.id_zhifumima_text);
		// Colour is applied once at bind time; later setText calls in getyuerFlag keep it.
		setPayPasswordStatus.setTextColor(getResources().getColor(R.color.font_color_personcentre));
		//卡券数量
		kaquan_sum=(TextView) view.findViewById(R.id.kaquan_sum);
		//钱包余额布局
		yuer_lay=(LinearLayout)view.findViewById(R.id.yuer_lay);
		//我的收藏商品数量
		mycollection_sum=(TextView) view.findViewById(R.id.mycollectproduct_sum);
		//卡券布局
		kaquan_lay=(LinearLayout) view.findViewById(R.id.kaquan_lay);
		// 账号信息
		updateAccount = (RelativeLayout) view.findViewById(R.id.id_update_account);
		// 手机
		textViewPhone = (TextView)view.findViewById(R.id.id_phone);
		textViewPhone.setTextColor(getResources().getColor(R.color.font_color_personcentre));
		// 更多
		textViewGengduo = (ImageButton)view.findViewById(R.id.gengduo);
		// Phone display: an 11-character id is masked, so "12345678901" becomes "123" + "****" +
		// "8901"; any other length, an empty id or the literal string "null" shows the not-bound
		// text.
		if (MyApp.currentUser == null) {
			textViewPhone.setText("");
		}else if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
			String myPhone=MyApp.currentUser.getId();
			if (myPhone.length()==11) {
				textViewPhone.setText(myPhone.substring(0, 3)+"****"+myPhone.substring(7, 11));
			}else {
				textViewPhone.setText("未绑定手机");
			}
		}else {
			textViewPhone.setText("未绑定手机");
		}
		// 待付款
		layoutDaifukuan = (LinearLayout) view.findViewById(R.id.daifukuan_lay);
		// 待发货
		layoutDaifahuo = (LinearLayout) view.findViewById(R.id.daifahuo_lay);
		// 待收货
		layoutDaishouhuo = (LinearLayout) view.findViewById(R.id.daishouhuo_lay);
		// 退货
		layoutTuihuo=(LinearLayout) view.findViewById(R.id.tuihuo_lay);
		// The returns list opens with no login check.
		layoutTuihuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getActivity(), ReturngoodsListActivity.class);
				startActivity(i);
			}
		});
		// 绑定手机
		layout_Bandingshouji=(RelativeLayout)view.findViewById(R.id.bangdingshouji_lay);
		// Routing by login state and id: with no user it opens Login, with an 11-character id it
		// opens BangDingShouJiActivity with the phone, and in every other case it opens
		// BangDingXinShouJiActivity.
		layout_Bandingshouji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(MyApp.currentUser==null){
					ToastUtil.show(getActivity(), "请先登录");
					Intent i=new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				}else if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
					if (MyApp.currentUser.getId().length()==11) {
						Intent intent=new Intent(getActivity(), BangDingShouJiActivity.class);
						intent.putExtra("phone", MyApp.currentUser.getId());
						startActivity(intent);
					}else {
						Intent intent=new Intent(getActivity(), BangDingXinShouJiActivity.class);
						startActivity(intent);
					}
				}else {
					Intent intent=new Intent(getActivity(), BangDingXinShouJiActivity.class);
					startActivity(intent);
				}
			}
		});
		// 设置支付密码
		zhifumimaLay = (RelativeLayout) view.findViewById(R.id.id_zhifumima);
		// 显示余额
		tvyuerCount = (TextView)view.findViewById(R.id.yuer_count);
		// 我的收藏商品
		mycollection = (LinearLayout) view.findViewById(R.id.shoucangshangpin);
		// Login is judged by the stored openId here, not by MyApp.currentUser.
		mycollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreferences = getActivity()
						.getSharedPreferences("moguyunuserinfo",
								Context.MODE_PRIVATE);
				String openid = mSharedPreferences.getString("openId", "");
				if (openid.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
							.show();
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

		// 右上 订单跳转
		mRela = (RelativeLayout) view.findViewById(R.id.id_shop_z_isvisible_relayout);
		mRela.setOnClickListener(this);
		mImageViewIcon = (ImageView) view.findViewById(R.id.id_per_icon_img);
		// ImageLoader singleton, assigned here so that onActivityCreated, onActivityResult and
		// onResume can load the avatar.
		loader = ImageLoader.getInstance();
		// 小区跳转
		layoutMycommunity = (RelativeLayout) view.findViewById(R.id.id_list_mycommunity);
		// 用户名
		textViewUserName = (TextView) view.findViewById(R.id.id_user_name);
		
		//我的地址
		myaddress = (RelativeLayout) view.findViewById(R.id.id_list_myaddress);
		// After the openId check this reads MyApp.currentUser.getId(), so it relies on a stored
		// openId implying a non-null current user.
		myaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				String openId=sp.getString("openId", "");
				if(openId.equals("")){
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i=new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				}else{
				if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
					Intent intent=new Intent(getActivity(), AddressTjdzActivity.class);
					startActivity(intent);
				}else {
					showDialog("请先绑定手机号");
				}
				}
			}
		});
		
		// jifen and bt_qiandao are assigned last, yet setListener uses both, which is why
		// setListener has to follow findView.
		jifen = (TextView) view.findViewById(R.id.jifen);
		
		bt_qiandao=(TextView) view.findViewById(R.id.qiandao);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 42 is the request code used when Login is started for a result; the header refreshes
		// whenever the user now has a non-empty id, whatever resultCode is.
		if (requestCode == 42) {
			if(MyApp.currentUser != null) {
				if (MyApp.currentUser.getId() != null) {
					if (!MyApp.currentUser.getId().equals("")) {
						loader.displayImage(MyApp.currentUser.getIconPath(),
								mImageViewIcon, ConsValues.peroptions);
						textViewUserName.setText(MyApp.currentUser.getId());
					}
				}
			}	
		}

		// 43 comes from the ModificationActivity launch; after it the nickname replaces the id in
		// the name field.
		if (requestCode == 43) {
			if(MyApp.currentUser != null) {
				if (MyApp.currentUser.getNickName() != null) {
					if (!MyApp.currentUser.getNickName().equals("")) {
						loader.displayImage(MyApp.currentUser.getIconPath(),
								mImageViewIcon, ConsValues.peroptions);
						textViewUserName.setText(MyApp.currentUser.getNickName());
					}
				}
			}
		}
	}

	// 跳转
	private void skipAToB(Class clssActivity){
		Intent intent =new Intent(getActivity(), clssActivity);
		startActivity(intent);
	}

	// 监听事件
	@Override
	public void onClick(View v) {

		// All views registered with this fragment share this switch; cases whose views get no
		// listener in this class never fire from them.
		switch (v.getId()) {
		case R.id.id_user_name:
			// Tapping the name only matters when logged out; with a user present the tap does
			// nothing.
			if (MyApp.currentUser==null) {
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivityForResult(i, 42);
			}
			break;
		case R.id.jifen:			
			if(MyApp.currentUser==null){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}else{
				Intent intentershouche = new Intent(getActivity(),JifenShop.class);
				// flag 1 distinguishes this launch from the sign-in entry, which opens JifenShop
				// with no extra.
				intentershouche.putExtra("flag", 1);
				startActivity(intentershouche);
			}
			break;
		case R.id.kaquan_lay:
			if (MyApp.currentUser!=null) {
				skipAToB(ZCouponListActivity.class);
			}else {
				ToastUtil.show(getActivity(), "请先登录");
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}
			break;
		case R.id.yuer_lay:
			// The wallet row checks the stored openId and then ishavezfmm, which keeps its default
			// false until getyuerFlag reports "Y".
			SharedPreferences mSharedPreferencesxx = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			String openidx = mSharedPreferencesxx.getString("openId", "");
			if(openidx.equals("")){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			// With a payment password set it opens recharge with flag 0; otherwise it sends a
			// bound user to set one first and shows a toast to a user without a phone.
			if (ishavezfmm) {
				Intent i=new Intent();
				i.putExtra("flag", 0);
				i.setClass(getActivity(), RechargeActivity_new.class);
				startActivity(i);
			}else{
				if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
					Intent i=new Intent();
					i.putExtra("phone", MyApp.currentUser.getId());
					i.setClass(getActivity(), SetZhifuMiMa.class);
					startActivity(i);
				}else {
					ToastUtil.show(getActivity(), "请先绑定手机号");
				}
			}
					
			break;
		// Same login redirect as the name tap (code 42, so the header refreshes); a logged-in user
		// goes to JifenShop.
		case R.id.qiandao://签到
			if (MyApp.currentUser==null) {
				ToastUtil.show(getActivity(), "请先登录");
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivityForResult(i, 42);
			}else{
				Intent intentershouche = new Intent(getActivity(),JifenShop.class);
				startActivity(intentershouche);
			}
			break;
			
		case R.id.gengduo:
			Intent gengduoIntent=new Intent(getActivity(), SetActivity.class);
			startActivity(gengduoIntent);
			break;
		// The three order tiles open the same screen with defaultorderflag 1 (daifukuan_lay), 2
		// (daishouhuo_lay) and 3 (daifahuo_lay); the break inside the login check skips the
		// launch.
		case R.id.daifukuan_lay:
			if(MyApp.currentUser==null){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			Intent intentDaiWanCheng = new Intent(getActivity(),ShopZOrderMainActivity.class);
			intentDaiWanCheng.putExtra("defaultorderflag", 1);
			startActivity(intentDaiWanCheng);	
			break;
		case R.id.daishouhuo_lay:
			if(MyApp.currentUser==null){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			Intent intentDaiWanCheng1 = new Intent(getActivity(),ShopZOrderMainActivity.class);
			intentDaiWanCheng1.putExtra("defaultorderflag", 2);
			startActivity(intentDaiWanCheng1);	
			break;
		case R.id.daifahuo_lay:
			if(MyApp.currentUser==null){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			Intent intentDaiWanCheng2 = new Intent(getActivity(),ShopZOrderMainActivity.class);
			intentDaiWanCheng2.putExtra("defaultorderflag", 3);
			startActivity(intentDaiWanCheng2);	
			break;
		// Top-right order entry; login is judged by the stored openId, and the screen opens with
		// its own default tab.
		case R.id.id_shop_z_isvisible_relayout:
			
			SharedPreferences mSharedPreferencesss = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			String openidss = mSharedPreferencesss.getString("openId", "");
			if(openidss.equals("")){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			Intent intentDaiWanCheng3 = new Intent(getActivity(),ShopZOrderMainActivity.class);
			startActivity(intentDaiWanCheng3);	
			break;
		case R.id.id_layout_my_share_order:
			if (MyApp.currentUser==null) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}else {
				Intent shareIntent=new Intent(getActivity(), MyShareOrderActivity.class);
				startActivity(shareIntent);
			}
			break;
		// Opens RoomsActivity without any login check; flagTiaozhuan is passed as false.
		case R.id.id_list_mycommunity:// 我的小区
			Intent inentMycommunity = new Intent(getActivity(),
					RoomsActivity.class);
			inentMycommunity.putExtra("flagTiaozhuan", false);
			startActivity(inentMycommunity);

			break;
		// Account editing is started for result 43, so onActivityResult can refresh the nickname
		// and avatar when it returns.
		case R.id.id_update_account:// 修改账户信息
			if (MyApp.currentUser!=null) {
				if(!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")){
					Intent intentModification = new Intent(getActivity(),ModificationActivity.class);	
					startActivityForResult(intentModification, 43);
				}else {
					showDialog("请先绑定手机号");		
				}
				
			}else {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}
			break;
		// Two login gates in a row: the stored openId first, then MyApp.currentUser; both must
		// pass before the phone check.
		case R.id.id_zhifumima://设置或修改支付密码
			SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			String openid = mSharedPreferences.getString("openId", "");
			if(openid.equals("")){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
				break;
			}
			if(MyApp.currentUser==null){
				ToastUtil.show(getActivity(), "请先登录");
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}else{
				if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
					// The ishave extra tells SetZhifuMiMa whether a password already exists, so
					// the same screen serves both setting and changing it.
					if (ishavezfmm) {
						Intent intentSetShezhimima = new Intent(getActivity(),SetZhifuMiMa.class);
						intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
						intentSetShezhimima.putExtra("ishave", true);
						startActivity(intentSetShezhimima);
						break;
					}else {
						Intent intentSetShezhimima = new Intent(getActivity(),SetZhifuMiMa.class);
						intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
						intentSetShezhimima.putExtra("ishave", false);
						startActivity(intentSetShezhimima);
						break;
					}
					
				}else {
					showDialog("请先绑定手机号");
				}
				
			}			
			break;
		// Opens Login for a missing user or a null or empty OpenID; a logged-in user with an
		// OpenID gets no action.
		case R.id.id_states_login:
			if(MyApp.currentUser == null){
				Intent intent = new Intent(getActivity(), Login.class);
				startActivityForResult(intent, 42);
			}else{
				if (MyApp.currentUser.getOpenID() != null) {
					if(MyApp.currentUser.getOpenID().equals("")){
						Intent intent = new Intent(getActivity(), Login.class);
						startActivityForResult(intent, 42);
					}
				} else {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivityForResult(intent, 42);
				}
				
			}
			break;
		case R.id.jf://积分
			if (MyApp.currentUser!=null) {
				Intent i = new Intent(getActivity(), Jifenxqactivity.class);
				startActivity(i);
			}
			
			break;	
		case R.id.id_shop_z_daishouhuo_layout:// 商品详情页
			Intent intentHtml= new Intent(getActivity(), ShopZProductDetailHtml.class);
			startActivity(intentHtml);
			break;
		case R.id.id_about_per://关于我们
			Intent intentAbout= new Intent(getActivity(), AboutActivity.class);
			startActivity(intentAbout);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when there is no current user, resetting every field that the onResume requests
	 * would otherwise fill and hiding all four badges.
	 */
	private void setDefaultUI() {
		if (MyApp.currentUser == null) {
			bt_qiandao.setText("签到");
			textViewUserName.setText("请登录");
			mImageViewIcon.setImageResource(R.drawable.mf);
			jifen.setText("积分:" + 0);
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
	//获取订单个数
	private void getSumOrderSum() {
		// Needs a non-null MyApp.currentUser; an empty body or a network failure leaves the badges
		// as they were.
		MyApp.asyncHttpClient.get(ConsValues.URL + "store/orderInfo.do?action=queryOrderCountByOrderFlg&openId="+MyApp.currentUser.getOpenID(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						String res = new String(arg2);
						if(res.isEmpty())
						{
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(res);
							String tempDaishouhuo;
							String tempYiqianshou;
							String tempYituihuo;
							String tempDaizhifu;
							int status = jsonObject.getInt("status");
							if(status == 0)
							{
								tempDaishouhuo = jsonObject.getString("forTheGoodsCnt");
								tempYiqianshou = jsonObject.getString("havingSignCnt");
								tempDaizhifu = jsonObject.getString("forThePaymentCnt");
								tempYituihuo = jsonObject.getString("returnGoodsCnt");
								// Counts arrive as strings and are parsed with Integer.parseInt;
								// only the waiting-receipt and waiting-payment badges become
								// visible when positive.
								if(Integer.parseInt(tempDaishouhuo)>0)
								{
									waitShouhuoSum.setText(tempDaishouhuo);
									waitShouhuoSum.setVisibility(View.VISIBLE);
								}else{
									waitShouhuoSum.setVisibility(View.GONE);
								}
								// The signed and returned counts get their text, but their badges
								// stay GONE in both branches.
								if(Integer.parseInt(tempYiqianshou)>0)
								{
									hadShouhuoSum.setText(tempYiqianshou);
									hadShouhuoSum.setVisibility(View.GONE);
								}else{
									hadShouhuoSum.setVisibility(View.GONE);
								}
								if(Integer.parseInt(tempDaizhifu)>0)
								{
									waitFukuan.setText(tempDaizhifu);
									waitFukuan.setVisibility(View.VISIBLE);
								}else{
									waitFukuan.setVisibility(View.GONE);
								}
								if(Integer.parseInt(tempYituihuo)>0)
								{
									tuihuoDian.setText(tempYituihuo);
									tuihuoDian.setVisibility(View.GONE);
								}else{
									tuihuoDian.setVisibility(View.GONE);
								}
							}else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "json解析异常");
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						
					}
				});
	}
	
	/**
	 * The requests are started together and complete in any order; each callback touches only its
	 * own views, so no ordering between them is needed.
	 */
	@Override
	public void onResume() {

	if (MyApp.currentUser != null) {
		getSumOrderSum();
		getjifen();
		getDaijinquanAount();
		getyuerFlag();
		getSumMyCollectProduct();
		isQiandao();
		
		
		// 显示手机号、头像和昵称
		if (MyApp.currentUser.getOpenID() != null) {
			String myPhone=MyApp.currentUser.getId();
			if (myPhone.isEmpty()||myPhone.equals("null")) {
				textViewPhone.setText("未绑定手机");
			}else {
				if(myPhone.length()==11)
				{
					textViewPhone.setText(myPhone.substring(0, 3)+"****"+myPhone.substring(7, 11));
				}else {
					textViewPhone.setText("未绑定手机");
				}
				
			}
			loader.displayImage(MyApp.currentUser.getIconPath(),
					mImageViewIcon, ConsValues.peroptions);
			if (MyApp.currentUser.getNickName() == null) {
				textViewUserName.setText(MyApp.currentUser.getId());
			} else if (MyApp.currentUser.getNickName().equals("")) {
				textViewUserName.setText(MyApp.currentUser.getId());
			} else {
				textViewUserName.setText(MyApp.currentUser.getNickName());
			}
		}
		
	} else {
		setDefaultUI();
	}
		// super.onResume() is called after the refresh work rather than first.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	// 得到卡券个数
	private void getDaijinquanAount() {
		if (MyApp.currentUser != null) {
			String path = "cardvolume/discountcard.do";
			RequestParams params = new RequestParams();
			params.put("action", "queryAllUserCardCount");
			params.put("openId", MyApp.currentUser.getOpenID());
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String res = new String(arg2);
							if (TextUtils.isEmpty(res)) {
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Resetting before the loop keeps repeated resumes from adding to
								// the previous total.
								if (aount != 0) {
									aount = 0;
								}
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("obj");
									// Sums cardCount over entries whose busiType is 1, 2 or 3 and
									// skips other types; e.g. [(1,2),(3,1),(5,4)] gives 2 + 1 = 3.
									for (int i = 0; i < array.length(); i++) {
										String busiType = array.getJSONObject(i).getString("busiType");
										String cardCount = array.getJSONObject(i).getString("cardCount");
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
									kaquan_sum.setText(aount+"");
								} else {
									if(jsonObject.getInt("status") == 900){
										Toast.makeText(getActivity(), "登录异常，请重新登录！",
												Toast.LENGTH_SHORT).show();
									}else{
									ToastUtil.show(getActivity(), jsonObject.getString("msg"));
									}
								}

							} catch (JSONException e) {
								ToastUtil.show(getActivity(), "json解析错误");
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						    
						}
					});

		}

	}

	// 获取余额和支付密码状态
	private void getyuerFlag() {
		// Fetches the balance and the payment-password flag in one call; the flag drives
		// ishavezfmm, which onClick reads for the wallet and password rows.
		if (MyApp.currentUser != null) {
			String openid = MyApp.currentUser.getOpenID();
			String path = "cardvolume/discountcard.do?" + "action=queryUserCardMoney&openId=" + openid;

			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = new String(arg2);
					if (res.equals("")) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							JSONObject jb = jsonObject.getJSONObject("obj");
							double commonBalance;
							double storeBalance;
							// A cardMoney that is JSON null reads as the string "null" through
							// getString, and then the balance shows "0" without parsing an object.
							if (jb.getString("cardMoney").equals("null") || jb.getString("cardMoney").isEmpty()) {
								tvyuerCount.setText("0");
							}else {
								JSONObject jsonObjectCardMoney = jb.getJSONObject("cardMoney");
								// The key check searches the object's JSON text, so it also
								// matches the word appearing inside a value; a missing, empty or
								// "null" balance counts as 0.
								if (jsonObjectCardMoney.toString().contains("commonBalance")) {
									if (jsonObjectCardMoney.getString("commonBalance").isEmpty() || jsonObjectCardMoney.getString("commonBalance").equals("null")) {
										commonBalance = 0;
									}else {
										commonBalance = Double.parseDouble(jsonObjectCardMoney.getString("commonBalance"));
									}
								}else {
									 commonBalance = 0;
								}
								if (jsonObjectCardMoney.toString().contains("storeBalance")) {
									if (jsonObjectCardMoney.getString("storeBalance").isEmpty() || jsonObjectCardMoney.getString("storeBalance").equals("null")) {
										storeBalance = 0;
									} else {
										storeBalance = Double.parseDouble(jsonObjectCardMoney.getString("storeBalance"));
									}
								}else {
									storeBalance = 0;
								}
								// Combines the two balances with MyApp.add; e.g. commonBalance
								// "12.5" and no storeBalance give add(12.5, 0).
								yuerAmount = MyApp.add(commonBalance, storeBalance) + "";
								tvyuerCount.setText(yuerAmount);
							}
							
							// Only "Y" marks a password as set; any other value, including
							// lowercase, clears ishavezfmm and shows the set-password label.
							if (jb.getString("flag").equals("Y")) {
								ishavezfmm = true;
								setPayPasswordStatus.setText("修改支付密码");
							}else {
								ishavezfmm = false;
								setPayPasswordStatus.setText("设置支付密码");
							}
						} else if (jsonObject.getInt("status") == 900) {
							Toast.makeText(getActivity(), "登录异常，请重新登录！",
									Toast.LENGTH_SHORT).show();
							setPayPasswordStatus.setText("");
						}else {
							tvyuerCount.setText("0");
							Toast.makeText(getActivity(), "获取账户信息失败！",
									Toast.LENGTH_SHORT).show();
							setPayPasswordStatus.setText("");
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "json解析失败！",
								Toast.LENGTH_SHORT).show();
						tvyuerCount.setText("0");
						setPayPasswordStatus.setText("");
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1,
						byte[] arg2, Throwable arg3) {
					// Any exception from updating the view or showing the toast is caught and
					// dropped.
					try {
						tvyuerCount.setText("");
						Toast.makeText(mContext, "获取数据失败！", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}

				}
					});
		}
	
	}

	/**
	 * Callback from GetDataComm.Callback, implemented with an empty body.
	 */
	@Override
	public void response(String data,String flag) {
	}

	/**
	 * Non-cancelable prompt with the message in a custom layout; confirm opens
	 * BangDingXinShouJiActivity to bind a phone, and cancel just closes the dialog.
	 */
	private void showDialog(String message) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());// 获取填充器
		View textEntryView = inflater.inflate(R.layout.dialoglayoutcomm, null);
		TextView messTextView = (TextView)textEntryView.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		messTextView.setText(message);
		builder.setView(textEntryView);
		String temp = "确认";
		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent=new Intent(getActivity(), BangDingXinShouJiActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Called only from onResume after the user check, so MyApp.currentUser is non-null here; a
	 * null OpenID shows a toast and resets the label without a request.
	 */
	private void isQiandao() {
		if (MyApp.currentUser.getOpenID() == null) {
			ToastUtil.show(getActivity(), "请先登录");
			bt_qiandao.setText("签到");
		}else{
			MyApp.asyncHttpClient.get(ConsValues.URL+"integral.do?action=isSignIn&openId="+MyApp.currentUser.getOpenID(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					try {
						JSONObject json = new JSONObject(result);
						// The label shows signed-in only when obj is exactly the string "true";
						// any other value resets it.
						if (json.getString("status").equals("0")) {
							if(json.getString("obj").equals("true"))
							{
								bt_qiandao.setText("已签到");
							}else{
								bt_qiandao.setText("签到");
							}
						}else  if(json.getInt("status") == 900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}
					} catch (JSONException e) {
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

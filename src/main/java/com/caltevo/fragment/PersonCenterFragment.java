/*
 * Builds the personal-center screen: onCreateView inflates the layout, then onActivityCreated
 * binds the views in findView, wires clicks in setListener and fills the name, avatar and login
 * hint from MyApp.currentUser. Each onResume starts three requests on MyApp.asyncHttpClient, for
 * points, voucher count and balance, and each reply writes into its text view. The balance reply
 * also sets ishavezfmm, which the wallet and pay-password clicks read to choose between recharging
 * and setting a password first. Some entries test login through MyApp.currentUser and others
 * through the stored "openId" in the "moguyunuserinfo" preferences. Logout clears both once the
 * server confirms, and setDefaultUI then resets the screen to guest values.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.AboutActivity;
import com.caltevo.activity.Jifenxqactivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.ModificationActivity;
import com.caltevo.activity.PayRecordActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.activity.SetActivity;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.MyCollectionActivity;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.SetZhifuMiMa;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.mywallet.SetPayPasswordActivity;
import com.caltevo.mywallet.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends Fragment implements OnClickListener {

	private View view;
	private RelativeLayout xitongshezhi;// 系统设置
	private Button closeAccount;// 注销
	private TextView textViewUserName;
	private TextView textViewStatesLogin;
	private ImageLoader loader;
	private RelativeLayout updateAccount;// 帐户信息
	private RelativeLayout layoutGuanyu;// 关于
	private RelativeLayout layoutTuichu;// 退出帐号
	private RelativeLayout mypayrecord;// 我的交费记录
	private RelativeLayout zhifumimaLay;// 支付密码
	private LinearLayout wodeqianbao;// 我的钱包
	private ImageView mImageViewIcon;// 头像图片
	private RelativeLayout layoutMycommunity;// 我的社区
	private RelativeLayout mycollection;// 我的收藏
	private RelativeLayout myaddress;// 我的收货地址
	private TextView textViewVersion;// 当前版本号
	private TextView textViewTemp;
	private LinearLayout mTuiKuanOrder;// 退款、退货
	private LinearLayout mDaiShouHuoOrder;// 待收货
	private LinearLayout mDaiWanChengOrder;// 待完成
	private LinearLayout layout1;// layout1
	private TextView tvyuerCount;// 账户余额数量
	private TextView daijinquanCount;
	/**
	 * Holds the last cardMoney string from a successful balance reply; only getyuer writes it.
	 */
	private String yuerAmount = "";
	private LinearLayout couponLay;// 代金券Layout
	private LinearLayout id_temp_l2;
	private RelativeLayout mRela;
	private String text;
	private TextView jifen;
	private TextView bt_qiandao;
	/**
	 * Running voucher total. It is reset to 0 at the start of each reply before summing, so
	 * repeated onResume calls do not add up across visits.
	 */
	int aount = 0;
	private String MY_RMBCost = "MY_RMBCost";
	private String TodayTime = "TodayTime";
	Boolean isSignIn = false;// 初始化签到状态
	private LinearLayout jflLayout;
	private RelativeLayout banbenjiance;

	/**
	 * Stays false until a balance reply reports flag "Y". Before the first reply arrives, wallet
	 * and pay-password clicks always take the set-password route.
	 */
	private boolean ishavezfmm = false;// 是否设置支付密码

	/**
	 * True only between onResume and onPause. The update-check callback reads it so that no dialog
	 * or toast opens once the page has left the foreground.
	 */
	private boolean isalive = false;// 页面是否处于前台

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned root, and
		// onActivityCreated fetches it again through getView().
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.personcenter_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView looks every widget up from this root, so it must be assigned before findView
		// runs.
		view = getView();

		findView();
		// setListener dereferences fields that findView assigns, so the two calls cannot be
		// swapped.
		setListener();
		// getVersionName can throw if the package lookup fails. Catching it here lets the login
		// display below still run, and the version label keeps its layout text.
		try {
			textViewVersion.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A user counts as logged in here only when currentUser and its OpenID are both non-null.
		// The name falls back to the id when the nickname is null or empty, so nickName "" with id
		// "138..." shows "138...".
		if (MyApp.currentUser != null) {
			if (MyApp.currentUser.getOpenID() != null) {

				loader.displayImage(MyApp.currentUser.getIconPath(),
						mImageViewIcon, ConsValues.peroptions);
				// The login hint is cleared once a user is shown, so tapping it does not invite a
				// second login.
				textViewStatesLogin.setText("");
				if (MyApp.currentUser.getNickName() == null) {
					textViewUserName.setText(MyApp.currentUser.getId());
				} else {
					if (MyApp.currentUser.getNickName().equals("")) {
						textViewUserName.setText(MyApp.currentUser.getId());
					} else {
						textViewUserName.setText(MyApp.currentUser
								.getNickName());
					}
				}
			}

			else
				textViewStatesLogin.setText("点击登录");
		} else
			textViewStatesLogin.setText("点击登录");
	}

	/**
	 * Reads openId from preferences, falling back to "", and queries total points. Status "0"
	 * stores totalIntegral in MyApp.jifen and shows it, 900 opens Login, and any other status
	 * toasts the server's msg. It runs on every resume and again after a successful sign-in.
	 */
	public void getjifen() {// 获取积分
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		final String openid = mSharedPreferences.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "integral.do?action=queryTotalIntegralAndVouchers&openId="
				+ openid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The reply can arrive after the fragment has detached, when getActivity() is
				// null. Returning here keeps the toasts and intents below from receiving a null
				// context.
				if (getActivity() == null) return;
				String result = new String(arg2);
				try {
					JSONObject json = new JSONObject(result);
					// status is read as a string here and as an int in the next branch; org.json
					// converts either way, so a numeric 0 or a string "900" both match.
					if (json.getString("status").equals("0")) {
						MyApp.jifen = json.getJSONObject("obj").getString(
								"totalIntegral");// 设置我的积分
						jifen.setText(MyApp.jifen);
					} else if (json.getInt("status") == 900) {// 异常
						Toast.makeText(getActivity(), "登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.setClass(getActivity(), Login.class);
						startActivity(i);

					} else {
						ZGToastUtil.showShortToast(getActivity(),
								json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (getActivity() == null) return;
				ZGToastUtil.showShortToast(getActivity(), "获取积分失败");
			}
		});

	}

	/***
	 * 获取版本
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// Flags 0 request only the basic package info, which is all that versionName needs.
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 修改帐户信息
		updateAccount.setOnClickListener(this);
		// 退出账号监听事件
		layoutTuichu.setOnClickListener(this);
		// 我的社区信息
		layoutMycommunity.setOnClickListener(this);
		textViewUserName.setOnClickListener(this);
		// 注销按钮
		closeAccount.setOnClickListener(this);
		// 登录
		textViewStatesLogin.setOnClickListener(this);
		// 代完成
		mDaiWanChengOrder.setOnClickListener(this);
		// 代收货
		mDaiShouHuoOrder.setOnClickListener(this);
		// 退款退货
		mTuiKuanOrder.setOnClickListener(this);
		// The voucher, sign-in, pay-password, about and points views all route to the shared
		// onClick switch, which tells them apart by view id.
		couponLay.setOnClickListener(this);
		bt_qiandao.setOnClickListener(this);
		// 支付密码
		zhifumimaLay.setOnClickListener(this);
		layoutGuanyu.setOnClickListener(this);
		jflLayout.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void findView() {

		// Some rows get their own anonymous listener here while others go through onClick; a view
		// must not be given both, because the later setOnClickListener call replaces the earlier
		// one.
		xitongshezhi = (RelativeLayout) view.findViewById(R.id.xitongshezhi);
		xitongshezhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), SetActivity.class);
				startActivity(i);
			}
		});
		mypayrecord = (RelativeLayout) view.findViewById(R.id.id_my_pay);
		mypayrecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i_PayRecordActivity = new Intent();
				i_PayRecordActivity.setClass(getActivity(),
						PayRecordActivity.class);
				startActivity(i_PayRecordActivity);
			}
		});
		layoutGuanyu = (RelativeLayout) view.findViewById(R.id.id_about_per); // 关于
		zhifumimaLay = (RelativeLayout) view.findViewById(R.id.id_zhifumima); // 支付密码
		tvyuerCount = (TextView) view.findViewById(R.id.yuer_count);// 我的余额数量
		daijinquanCount = (TextView) view.findViewById(R.id.id_daijinquan_count);// 代金券数量
		couponLay = (LinearLayout) view.findViewById(R.id.id_coupon); // CouponLayout
		jflLayout = (LinearLayout) view.findViewById(R.id.jf);
		mycollection = (RelativeLayout) view.findViewById(R.id.mycollection);// 我的收藏
		mycollection.setOnClickListener(new OnClickListener() {// 我的收藏监听事件

					@Override
					public void onClick(View v) {
						// Login is judged by an empty stored openId, not by MyApp.currentUser;
						// both are cleared together only in loginout.
						if (getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE)
								.getString("openId", "").equals("")) {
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
		wodeqianbao = (LinearLayout) view.findViewById(R.id.id_wodeqianbao);// 我的钱包
		wodeqianbao.setOnClickListener(new OnClickListener() {// 给我的钱包设置监听事件

			@Override
			public void onClick(View v) {
				if (getActivity().getSharedPreferences("moguyunuserinfo",
						Context.MODE_PRIVATE).getString("openId", "").equals(
						"")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					// The route depends on ishavezfmm from the latest balance reply: recharge when
					// a pay password exists, otherwise the set-password screen.
					if (ishavezfmm) {
						Intent i = new Intent();
						// The recharge screen gets "flag" as an int, while the password screen
						// below gets it as a String, so each receiver must read the extra with the
						// matching type.
						i.putExtra("flag", 0);
						i.setClass(getActivity(), RechargeActivity_new.class);
						startActivity(i);
					} else {
						Toast.makeText(getActivity(), "请先设置支付密码！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("flag", "0");
						i.setClass(getActivity(), SetPayPasswordActivity.class);
						startActivity(i);
					}
				}
			}
		});
		layout1 = (LinearLayout) view.findViewById(R.id.id_temp_l1);
		id_temp_l2 = (LinearLayout) view.findViewById(R.id.id_temp_l2);
		mRela = (RelativeLayout) view
				.findViewById(R.id.id_shop_z_isvisible_relayout);
		textViewTemp = (TextView) view.findViewById(R.id.id_temp_textview);
		// The pending-orders row is wired here rather than in setListener, but it still ends up in
		// the shared onClick switch.
		mRela.setOnClickListener(this);
		mDaiWanChengOrder = (LinearLayout) view
				.findViewById(R.id.id_shop_z_daiwancheng_layout);
		mDaiShouHuoOrder = (LinearLayout) view
				.findViewById(R.id.id_shop_z_daishouhuo_layout);
		mTuiKuanOrder = (LinearLayout) view
				.findViewById(R.id.id_shop_z_tuikuan_layout);
		// 图片
		mImageViewIcon = (ImageView) view.findViewById(R.id.id_per_icon_img);
		loader = ImageLoader.getInstance();
		updateAccount = (RelativeLayout) view
				.findViewById(R.id.id_update_account);
		// 当前版本号
		textViewVersion = (TextView) view.findViewById(R.id.id_current_version);
		// 退出账号
		layoutTuichu = (RelativeLayout) view
				.findViewById(R.id.id_tuichu_zhanghao);
		// The logout row starts hidden for guests; onResume repeats this check on every visit,
		// because login state can change while the page is away.
		if (MyApp.currentUser == null) {
			layoutTuichu.setVisibility(View.GONE);
		} else {
			layoutTuichu.setVisibility(View.VISIBLE);
		}
		// 我的社区

		layoutMycommunity = (RelativeLayout) view
				.findViewById(R.id.id_list_mycommunity);
		// 注销账号
		closeAccount = (Button) view.findViewById(R.id.id_closeaccount);
		textViewStatesLogin = (TextView) view
				.findViewById(R.id.id_states_login);
		textViewUserName = (TextView) view.findViewById(R.id.id_user_name);
		// 我的收货地址
		myaddress = (RelativeLayout) view.findViewById(R.id.id_list_myaddress);
		myaddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity()
						.getSharedPreferences("moguyunuserinfo",
								Context.MODE_PRIVATE).getString("openId", "")
						.equals("")) {
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(getActivity(),
							AddressTjdzActivity.class);
					startActivity(intent);
				}
			}
		});
		jifen = (TextView) view.findViewById(R.id.jifen);
		bt_qiandao = (TextView) view.findViewById(R.id.qiandao);
		banbenjiance = (RelativeLayout) view.findViewById(R.id.banbenjiance);
		banbenjiance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUpdateAgent.setUpdateOnlyWifi(false);// 实现在非WIFI下的更新
				// The result arrives asynchronously after update(), so the callback gates
				// everything on isalive rather than on the click that started it.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						if (isalive) {
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(
										getActivity(), updateInfo);
								break;
							case 1: // has no update
								Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();
								break;
							case 2: // none wifi
								Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新",
										Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
				});
				// Starts the check with the hosting Activity as context; the listener registered
				// above receives the outcome.
				UmengUpdateAgent.update(getActivity());

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 42) {
			if (MyApp.currentUser != null) {
				if (MyApp.currentUser.getId() != null
						&& (!MyApp.currentUser.getId().equals(""))) {

					loader.displayImage(MyApp.currentUser.getIconPath(),
							mImageViewIcon, ConsValues.peroptions);
					textViewUserName.setText(MyApp.currentUser.getId());
					textViewStatesLogin.setText("");
				}
			}
		}
		if (requestCode == 43) {
			if (MyApp.currentUser != null) {
				if (MyApp.currentUser.getNickName() != null
						&& (!MyApp.currentUser.getNickName().equals(""))) {

					loader.displayImage(MyApp.currentUser.getIconPath(),
							mImageViewIcon, ConsValues.peroptions);
					textViewUserName.setText(MyApp.currentUser.getNickName());
				}
			}
		}
	}

	private void skipAToB(Class cla) {
		// Starts the given Activity with no extras and without waiting for a result.
		Intent intent = new Intent(getActivity(), cla);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sign-in takes two requests: isSignIn first, then, if obj is not "true", signIn with
		// taskId=3. A successful signIn calls getjifen so the points label shows the new total.
		// Network failures on either request are silent.
		case R.id.qiandao:
			SharedPreferences mSharedPreferences1 = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			final String openid1 = mSharedPreferences1.getString("openId", "");
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ "integral.do?action=isSignIn&openId=" + openid1,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							if (getActivity() == null) return;
							String result = new String(arg2);
							try {
								JSONObject json = new JSONObject(result);
								if (json.getString("status").equals("0")) {
									// obj is compared as the string "true", so a boolean true in
									// the JSON also matches, because getString converts it.
									if (json.getString("obj").equals("true")) {
										Toast.makeText(getActivity(), "今日已签到！", Toast.LENGTH_SHORT)
												.show();
									} else {

										MyApp.asyncHttpClient.get(
												ConsValues.URL
														+ "integral.do?action=signIn&openId="
														+ openid1 + "&taskId=3",
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															int arg0,
															Header[] arg1,
															byte[] arg2) {
														if (getActivity() == null) return;
														String result = new String(
																arg2);
														try {
															JSONObject json = new JSONObject(
																	result);
															if (json.getString(
																	"status")
																	.equals("0")) {
																Toast.makeText(
																		getActivity(),
																		"签到成功！",
																		Toast.LENGTH_SHORT)
																		.show();
																getjifen();
															} else if (json
																	.getInt("status") == 900) {
																getActivity()
																		.finish();
																Intent i = new Intent();
																i.setClass(
																		getActivity(),
																		Login.class);
																startActivity(i);
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onFailure(
															int arg0,
															Header[] arg1,
															byte[] arg2,
															Throwable arg3) {

													}
												});
									}
								} else if (json.getInt("status") == 900) {
									// Status 900 closes the hosting Activity and then opens Login.
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}
					});

			break;

		case R.id.id_shop_z_isvisible_relayout:// 待完成
			SharedPreferences mSharedPreferencesss = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			final String openids = mSharedPreferencesss.getString("openId", "");
			// Uses the stored openId as the login test, like the collection and address rows.
			if (openids.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				ZGLogUtil.d("点击待完成");
				// 待完成跳转
				Intent intentDaiWanCheng = new Intent(getActivity(),
						ShopZOrderMainActivity.class);
				startActivity(intentDaiWanCheng);

			}
			break;
		case R.id.id_list_mycommunity:// 我的社区
			Intent inentMycommunity = new Intent(getActivity(),
					RoomsActivity.class);
			// The "flagTiaozhuan" extra is false when the communities screen is opened from here.
			inentMycommunity.putExtra("flagTiaozhuan", false);
			startActivity(inentMycommunity);
			break;
		case R.id.id_update_account:// 修改帐户信息
			if (MyApp.currentUser != null) {
				Intent intentModification = new Intent(getActivity(),
						ModificationActivity.class);
				// Started for result with code 43, so onActivityResult refreshes the avatar and
				// nickname after the user edits them.
				startActivityForResult(intentModification, 43);
			} else
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.id_zhifumima:// 修改支付密码
			SharedPreferences mSharedPreferences = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			final String openid = mSharedPreferences.getString("openId", "");
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				// With a password already set, SetZhifuMiMa opens with the user id as "phone" and
				// ishave=true. Otherwise the set-password screen opens with flag "1", where the
				// wallet path uses "0".
				if (ishavezfmm) {
					Intent izhifumima = new Intent();
					izhifumima.setClass(getActivity(), SetZhifuMiMa.class);
					izhifumima.putExtra("phone", MyApp.currentUser.getId());
					izhifumima.putExtra("ishave", true);
					startActivity(izhifumima);
				} else {
					Toast.makeText(getActivity(), "请先设置支付密码！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.putExtra("flag", "1");
					i.setClass(getActivity(), SetPayPasswordActivity.class);
					startActivity(i);
				}
			}
			break;
		case R.id.id_states_login:// 登录
			// Opens Login for result 42 when there is no user or its OpenID is null or empty. For
			// a user with a non-empty OpenID the tap does nothing.
			if (MyApp.currentUser == null) {
				Intent intent1 = new Intent(getActivity(), Login.class);
				startActivityForResult(intent1, 42);
			} else {
				if (MyApp.currentUser.getOpenID() != null) {
					if (MyApp.currentUser.getOpenID().equals("")) {
						Intent intent1 = new Intent(getActivity(), Login.class);
						startActivityForResult(intent1, 42);
					}
				} else {
					Intent intent1 = new Intent(getActivity(), Login.class);
					startActivityForResult(intent1, 42);
				}
			}
			break;
		case R.id.jf:
			// Guests get no feedback here, unlike the voucher row below, which shows a toast.
			if (MyApp.currentUser != null) {
				startActivity(new Intent(getActivity(), Jifenxqactivity.class));
			}
			break;
		case R.id.id_coupon: // 代金券
			if (MyApp.currentUser != null) {
				skipAToB(ZCoupon.class);
			} else {
				ZGToastUtil.showShortToast(getActivity(), "请先登录");
			}
			break;
		case R.id.id_shop_z_daishouhuo_layout: // 待收货
			ZGLogUtil.d("点击待收货");
			// 跳转
			Intent intentHtml = new Intent(getActivity(),
					ShopZProductDetailHtml.class);
			startActivity(intentHtml);
			break;
		case R.id.id_shop_z_tuikuan_layout: // 退款退货
			// Only logs the tap; no screen opens for refunds.
			ZGLogUtil.d("点击退款");
			break;
		case R.id.id_about_per: // 关于
			Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.id_tuichu_zhanghao:// 退出账号
			// The exit row opens the confirmation only for a logged-in user; the cancel button
			// below opens it unconditionally, and loginout then does nothing when no user is set.
			if (MyApp.currentUser != null) {
				showConfimCloseAccount();
			}
			break;
		case R.id.id_closeaccount: // 注销
			ToastUtil.showShortToast(getActivity(), "注销");
			showConfimCloseAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置默认UI
	 */
	private void setDefaultUI() {
		// Acts only when currentUser is null, which is the case after loginout clears it;
		// otherwise it leaves the views untouched.
		if (MyApp.currentUser == null) {
			layoutTuichu.setVisibility(View.GONE);
			textViewUserName.setText("游客");
			textViewStatesLogin.setText("点击登录");
			mImageViewIcon.setImageResource(R.drawable.person_icon);
			jifen.setText("0");
			tvyuerCount.setText("0");
			daijinquanCount.setText("0");
		}
	}

	/**
	 * 提示Dialog 注销帐号 退出登录
	 */
	private void showConfimCloseAccount() {
		// Only the positive button calls loginout; the negative listener is empty, so the dialog
		// just closes.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setMessage("确定要注销吗?");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginout();
				ToastUtil.showShortToast(getActivity(), "点击了确定");
			}

		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	@Override
	public void onResume() {
		// isalive is raised before any request starts, so replies that arrive during this visit
		// are allowed to show UI.
		isalive = true;
		// The three requests run in parallel and may finish in any order, and each writes only its
		// own views. ishavezfmm stays at its old value until the balance reply lands.
		if (MyApp.currentUser != null) {
			layoutTuichu.setVisibility(View.VISIBLE);
			getjifen();
			getDaijinquanAount();
			getyuer();
			if (MyApp.currentUser.getOpenID() != null) {
				loader.displayImage(MyApp.currentUser.getIconPath(),
						mImageViewIcon, ConsValues.peroptions);
				textViewStatesLogin.setText("");
				if (MyApp.currentUser.getNickName() == null) {
					textViewUserName.setText(MyApp.currentUser.getId());
				} else {
					if (MyApp.currentUser.getNickName().equals("")) {
						textViewUserName.setText(MyApp.currentUser.getId());
					} else {
						textViewUserName.setText(MyApp.currentUser
								.getNickName());
					}
				}
			}
			else
				textViewStatesLogin.setText("点击登录");
		} else {
			layoutTuichu.setVisibility(View.GONE);
			textViewStatesLogin.setText("点击登录");
		}
		// The parent onResume is called only after the views and requests have been set up.
		super.onResume();
	}
	
	@Override
	public void onPause() {
		isalive = false;
		super.onPause();
	}

	/**
	 * 获取代金券的数量
	 */
	private void getDaijinquanAount() {
		if (MyApp.currentUser != null) {
			// openId is sent as a request parameter here, while the points and balance requests
			// build it into the URL.
			String path = ConsValues.URL + "cardvolume/discountcard.do";
			RequestParams params = new RequestParams();
			params.put("action", "queryAllUserCardCount");
			params.put("openId", MyApp.currentUser.getOpenID());
			MyApp.asyncHttpClient.get(path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							if (getActivity() == null) return;
							String res = new String(arg2);
							ZGLogUtil.d(res);
							// An empty body is skipped without any toast, so the voucher label
							// keeps its last value.
							if (!TextUtils.isEmpty(res)) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									// Clearing the total before reading the array keeps earlier
									// replies from being counted twice.
									if (0 != aount) {
										aount = 0;
									}
									if (status == 0) {
										JSONArray array = jsonObject
												.getJSONArray("obj");
										// Only busiType 1, 2 and 3 count; other types are skipped.
										// For example, [{"1","2"},{"3","5"},{"4","9"}] gives 2 + 5
										// = 7.
										for (int i = 0; i < array.length(); i++) {
											String busiType = array
													.getJSONObject(i).getString(
															"busiType");
											String cardCount = array
													.getJSONObject(i)
													.getString("cardCount");
											switch (Integer.parseInt(busiType)) {
											case 1:
												aount += Integer
														.parseInt(cardCount);
												break;
											case 2:
												aount += Integer
														.parseInt(cardCount);
												break;
											case 3:
												aount += Integer
														.parseInt(cardCount);
												break;

											default:
												break;
											}
										}
										// The count is written only on status 0; error replies
										// leave the previous number shown.
										daijinquanCount.setText(""
												+ aount);
									} else if (jsonObject.getInt("status") == 900) {
										Toast.makeText(getActivity(),
												"登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
									} else {
										ZGToastUtil.showShortToast(
												getActivity(),
												jsonObject.getString("msg"));
									}

								} catch (JSONException e) {
									ZGToastUtil.showShortToast(getActivity(),
											"json解析错误");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}
					});
		}
	}

	/**
	 * 获取余额
	 */
	private void getyuer() {
		// Reads the card balance and the pay-password flag in one request. Status 0 shows
		// cardMoney and sets ishavezfmm to true only when flag equals "Y", so any other value,
		// including "y", means no password. Error replies and parse failures blank the balance
		// label; status 900 toasts without leaving the page.
		if (MyApp.currentUser != null) {
			String openid = MyApp.currentUser.getOpenID();
			String path = ConsValues.URL
					+ "cardvolume/discountcard.do?action=queryUserCardMoney&openId="
					+ openid;
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							if (getActivity() == null) return;
							String res = new String(arg2);
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										JSONObject jb = jsonObject
												.getJSONObject("obj");
										yuerAmount = jb.getString("cardMoney");
										tvyuerCount.setText(yuerAmount);

										// The flag is re-read on every successful reply, so
										// setting a password elsewhere is picked up on the next
										// resume.
										if (jb.getString("flag").equals("Y"))
											ishavezfmm = true;
										else
											ishavezfmm = false;
									} else if (jsonObject.getInt("status") == 900) {
										Toast.makeText(getActivity(),
												"登录异常，请重新登录！", Toast.LENGTH_SHORT).show();
									} else {
										tvyuerCount.setText("");
										Toast.makeText(getActivity(),
												"获取账户信息失败！", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									tvyuerCount.setText("");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							tvyuerCount.setText("");
							if (getActivity() == null) return;
							Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 我的钱包
	 */
	private void getmymoney() {
		// Hits the same balance endpoint as getyuer but routes straight away instead of caching
		// the flag. A flag ending in "N" opens the set-password screen, and any other flag opens
		// recharge with flag 0.
		String openid = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		String path = ConsValues.URL
				+ "cardvolume/discountcard.do?action=queryUserCardMoney&openId="
				+ openid;
		RequestParams params = new RequestParams();
		// Nothing is ever put into params, so this logs an empty parameter set; the openId travels
		// in the URL.
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (getActivity() == null) return;
				String res = new String(arg2);
				ZGLogUtil.d(res);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// This test uses endsWith("N"), while getyuer uses equals("Y"), so an
							// unexpected flag such as "" means no password there but goes to
							// recharge here.
							if (jsonObject.getJSONObject("obj")
									.getString("flag").endsWith("N")) {
								Toast.makeText(getActivity(), "请先设置支付密码！", Toast.LENGTH_SHORT)
										.show();
								Intent i = new Intent();
								i.setClass(getActivity(),
										SetPayPasswordActivity.class);
								startActivity(i);
							} else {
								Intent i = new Intent();
								i.putExtra("flag", 0);
								i.setClass(getActivity(),
										RechargeActivity_new.class);
								startActivity(i);
							}
						} else if (jsonObject.getInt("status") == 900) {
							getActivity().finish();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						} else {
							Toast.makeText(getActivity(), "获取账户信息失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "请先设置支付密码！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.setClass(getActivity(), SetPayPasswordActivity.class);
						startActivity(i);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * 退出登录
	 */
	private void loginout() {
		// Logs the user out on the server first. Only a status-0 reply clears the stored
		// credentials and cached state; any other status shows the server's msg and keeps the user
		// logged in locally.
		if (MyApp.currentUser != null) {
			String openid = MyApp.currentUser.getOpenID();
			String path = ConsValues.URL
					+ "userInfo.do?action=logout&openId=" + openid;
			// The application context is captured before the request, so the toasts and the
			// preference edit below do not depend on the fragment still being attached when the
			// reply arrives.
			final Context appContext = getActivity().getApplicationContext();
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String res = new String(arg2);
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										Toast.makeText(appContext, "注销成功",
												Toast.LENGTH_SHORT).show();
										SharedPreferences mSharedPreferences = appContext
												.getSharedPreferences(
														"moguyunuserinfo",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences
												.edit();
										// Clears the saved password, openId, nickname, community
										// list and address list; the keys remain but hold "",
										// which the openId checks across this screen read as
										// logged out.
										mEditor.putString("password", "");
										mEditor.putString("openId", "");
										mEditor.putString("nickName", "");// 昵称
										mEditor.putString("xiaoquarray", "");// 小区
										mEditor.putString("shdzarray", "");// 地址

										// commit writes synchronously, so the stored openId is
										// already empty before setDefaultUI runs and before any
										// later click reads it.
										mEditor.commit();
										// currentUser must be null before setDefaultUI, which
										// resets the screen only in that case.
										MyApp.currentUser = null;
										MyApp.jifen = null;
										setDefaultUI();
									} else {
										Toast.makeText(
												appContext,
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									tvyuerCount.setText("");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							tvyuerCount.setText("");
							Toast.makeText(appContext, "获取数据失败！", Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

}

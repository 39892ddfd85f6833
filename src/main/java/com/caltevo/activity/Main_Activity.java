/*
 * Hosts a five-tab bottom bar whose selection swaps the content shown in the fragment_content
 * container, and shows a shopping-cart count badge. onCreate picks the first tab from the "flag"
 * and "tab" intent extras, and later clicks map each bar layout to a tab number from 1 to 5.
 * changeTab resets every icon and label, highlights the chosen one and passes a tag and a class to
 * setContainerView. getnum checks the stored openId and then asks the server for the cart count,
 * setting the badge from the JSON reply. The static fields ma, cc and MyApp.ma all point at the
 * current instance.
 */
package com.caltevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.util.AbstractMyActivityGroup;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends AbstractMyActivityGroup implements View.OnClickListener {
	/**
	 * Set in onCreate, so other classes can reach the running instance; cleared in onDestroy.
	 */
	static public Main_Activity ma = null;
	private Map<String, Object> datas = null;
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long mMillis = 0;
	private String flag = null;

	/**
	 * 下部按钮布局
	 */
	private LinearLayout familyLayout = null;
	private LinearLayout shopLayout = null;
	private LinearLayout socalLayout = null;
	private LinearLayout homeLayout = null;
	private LinearLayout perLayout = null;
	private ImageView img_home, img_shop, img_socal, img_family, img_person;
	private TextView text_home, text_shop, text_socal, text_family,
			text_person;
	// 我的购物车数量
	private TextView textViewDiandian;

	/**
	 * Static context used by getnum to read SharedPreferences and by the request callbacks for
	 * toasts, which check it for null first.
	 */
	static Context cc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Window features must be requested before content is added, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The mask covers only FLAG_FULLSCREEN, and FLAG_FORCE_NOT_FULLSCREEN lies outside it, so
		// the call just clears the fullscreen flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		cc = this;
		ma = this;
		MyApp.ma = this;

		// Must come before any changeTab call, because changeTab reads the views it looks up.
		findViews();

		// Known flag values pick the first tab, for example "SfrwActivity" opens tab 2. An unknown
		// non-empty flag selects no tab here, and a missing or empty one selects tab 1.
		flag = getIntent().getStringExtra("flag");
		if (flag != null && !"".equals(flag)) {
			if (flag.equals("SfjlActivity")) {
				changeTab(1);
				datas = new HashMap<String, Object>();
			} else if (flag.equals("SfrwActivity")) {
				changeTab(2);
				datas = new HashMap<String, Object>();
			} else if (flag.equals("Sfjl_list_Activity")) {
				changeTab(1);
				datas = new HashMap<String, Object>();
			}
		} else {
			changeTab(1);
		}
		// A non-zero "tab" extra overrides the choice above. For example, no flag and tab=5 first
		// shows tab 1 and then switches to 5.
		int tab = getIntent().getIntExtra("tab", 0);
		System.out.println("tab:" + tab);
		if (tab != 0) {
			changeTab(tab);
		}
	}

	@Override
	protected void onDestroy() {
		// Drop the static reference only if it still points at this instance. cc and MyApp.ma
		// stay: the _ld fragments' request callbacks call MyApp.ma.getnum(), which reads cc.
		if (ma == this) {
			ma = null;
		}
		super.onDestroy();
	}

	private void findViews() {

		textViewDiandian = (TextView) findViewById(R.id.diandian);

		// The badge stays hidden until getnum receives a count above zero.
		textViewDiandian.setVisibility(View.GONE);


		// 主页
		homeLayout = (LinearLayout) findViewById(R.id.id_home_layout);
		familyLayout = (LinearLayout) findViewById(R.id.id_family_layout);
		// 掌上购物
		shopLayout = (LinearLayout) findViewById(R.id.id_shop_layout);
		// 商圈
		socalLayout = (LinearLayout) findViewById(R.id.id_socal_layout);
		// 个人中心
		perLayout = (LinearLayout) findViewById(R.id.id_person_layout);

		img_home = (ImageView) findViewById(R.id.img_home);
		img_shop = (ImageView) findViewById(R.id.img_shop);
		img_socal = (ImageView) findViewById(R.id.img_socal);
		img_family = (ImageView) findViewById(R.id.img_family);
		img_person = (ImageView) findViewById(R.id.img_person);

		text_home = (TextView) findViewById(R.id.text_home);
		text_shop = (TextView) findViewById(R.id.text_shop);
		text_socal = (TextView) findViewById(R.id.text_socal);
		text_family = (TextView) findViewById(R.id.text_family);
		text_person = (TextView) findViewById(R.id.text_person);

		// 开始时主页文字颜色变红

		text_home.setTextColor(0xffff0000);

		// Highlights the home tab at start-up; changeTab later sets the highlight again for
		// whichever tab it opens.
		img_home.setImageResource(R.drawable.indexd);


		perLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		familyLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		socalLayout.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Maps each bar layout to its tab number in changeTab; ids with no case are ignored.
		switch (v.getId()) {
		case R.id.id_home_layout:
			changeTab(1);
			break;
		case R.id.id_shop_layout:
			changeTab(2);
			break;
		case R.id.id_socal_layout:
			changeTab(3);
			break;
		case R.id.id_family_layout:
			changeTab(4);
			break;
		case R.id.id_person_layout:
			changeTab(5);
			break;
		default:
			break;
		}
	}

	/**
	 * The reset has to run first, because it returns every label to the bottomtext colour before
	 * this label is turned red.
	 */
	private void changebootom(TextView tv) {
		changebootomall();
		tv.setTextColor(0xffff0000);
	}

	/**
	 * Sets all five icons and labels to their unselected look; changeTab then sets the selected
	 * icon again for one tab.
	 */
	private void changebootomall() {
		img_home.setImageResource(R.drawable.indexdh);
		img_shop.setImageResource(R.drawable.gwccxh);
		img_family.setImageResource(R.drawable.jjzzh);
		img_socal.setImageResource(R.drawable.sqq);
		img_person.setImageResource(R.drawable.grzxh);
		text_home.setTextColor(getResources().getColor(R.color.bottomtext));
		text_shop.setTextColor(getResources().getColor(R.color.bottomtext));
		text_socal.setTextColor(getResources().getColor(R.color.bottomtext));
		text_family.setTextColor(getResources().getColor(R.color.bottomtext));
		text_person.setTextColor(getResources().getColor(R.color.bottomtext));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.fragment_content);
	}

	@Override
	protected void initRadioBtns() {}

	/**
	 * Only values 1 to 5 have a case; any other number changes nothing.
	 */
	private void changeTab(int s) {
		switch (s) {
		case 1:
			changebootom(text_home);
			img_home.setImageResource(R.drawable.indexd);
			setContainerView("dd", HomeActivity_ld.class, null);
			break;
		case 2:
			changebootom(text_shop);
			img_shop.setImageResource(R.drawable.gwccx);
			setContainerView("bb", ShopActivity_ld.class, null);
			break;
		case 3:
			changebootom(text_socal);
			img_socal.setImageResource(R.drawable.sq);
			setContainerView("cc", com.caltevo.kefu.main.activity.MainActivity.class, null);
			break;
		case 4:
			changebootom(text_family);
			img_family.setImageResource(R.drawable.jjzz);

			// 进入购物车
			setContainerView("ee", ShopcartActivity_ld.class, null);
			break;
		case 5:
			changebootom(text_person);
			img_person.setImageResource(R.drawable.grzx);
			setContainerView("aa", PeopleActivity_ld.class, null);
			break;
		}
	}

	/**
	 * Public way for other classes, for example through ma, to switch tabs.
	 */
	public void dochangeTab(int s) {
		changeTab(s);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms finishes the activity. For example, a press at 10000
			// ms with mMillis at 0 shows the toast and returns false, and a press at 11500 ms
			// (1500 ≤ 2000) finishes and returns true.
			if (System.currentTimeMillis() - mMillis > 2000) {
				mMillis = System.currentTimeMillis();
				Toast.makeText(Main_Activity.cc, "再次点击返回键，将退出程序", Toast.LENGTH_SHORT).show();
			} else {
				try {
					finish();
				} catch (Exception e) {
					ZGLogUtil.e(e.toString());
				}
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 联网获取购物车数量
	 */
	public void getnum() {

		// An empty stored openId means no logged-in user, so the badge is hidden and no request is
		// sent.
		if (cc.getSharedPreferences("moguyunuserinfo",
				cc.MODE_PRIVATE).getString("openId", "").equals("")) {
			textViewDiandian.setVisibility(View.GONE);

		} else {
			getSumGwc();
		}
	}

	private void getSumGwc() {
		// With no current user, no request is made and the badge keeps its state.
		if (MyApp.currentUser != null) {
			String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
					+ MyApp.currentUser.getOpenID();
			ZGLogUtil.d(ConsValues.URL + URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] res) {
							// Decodes the body with the platform default charset.
							String response = new String(res);
							ZGLogUtil.d(response);
							if (response.equals("")) {
								if (cc != null)
									ZGToastUtil.showShortToast(cc, "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// Status 0 means success, and "obj" holds the count as a
									// string.
									if (jsonObject.getInt("status") == 0) {
										String shuliang = jsonObject.getString("obj");

										// "null", an empty string and "0" all mean an empty cart,
										// so the badge is hidden.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											textViewDiandian.setVisibility(View.GONE);

										} else {

											textViewDiandian.setText(shuliang);
											textViewDiandian.setVisibility(View.VISIBLE);

											// Counts above 99 are capped for display. For example,
											// "150" shows "99" plus a toast, while "7" shows "7".
											if (Integer.parseInt(shuliang) > 99) {
												// 购物车数量过多显示99
												textViewDiandian.setText("99");
												if (cc != null)
													ZGToastUtil.showShortToast(cc, "购物车商品数量超过99个");
											} else {
												textViewDiandian.setText(shuliang);

											}

										}
									} else if (jsonObject.getInt("status") == 900) {// 凭证失效
										if (cc != null) {
											textViewDiandian.setVisibility(View.GONE);
											ZGToastUtil.showShortToast(cc, "用户信息异常，请重新登录！");

										}
									} else {
										textViewDiandian.setVisibility(View.GONE);

									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (cc != null) {
										ZGToastUtil.showShortToast(cc, "json解析异常");
										textViewDiandian.setVisibility(View.GONE);

									}
								}

								// Runs after every parse outcome for a non-empty body, including
								// the JSON error path.
								MyApp.closeDialog();

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							// On network or HTTP failure the badge is hidden and the dialog
							// closed, with no message shown.
							textViewDiandian.setVisibility(View.GONE);
							MyApp.closeDialog();
						}

					});
		}
	}

}

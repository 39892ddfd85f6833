/*
 * Shows the number of cards the user holds in each of three groups and opens the list for a tapped
 * group. Each time the activity resumes, it queries the server for counts keyed by busiType and
 * writes them into the three labels. The view setup is split across the setView, initView and
 * setListener overrides of ParentActivity. The back button and the three group rows all go through
 * this class's onClick. The top-right button opens card activation.
 */
package com.caltevo.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BindcouponActivity;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCoupon extends ParentActivity {

	/**
	 * Only titleView, the three count labels and buttonright are used after initView; the other
	 * view fields hold listener targets.
	 */
	private TextView titleView;
	private ImageButton imageButton;
	private LinearLayout enterpriseCoupon, personCoupon, otherCoupon;
	private TextView gQuan, cQuan, sQuan;
	private Button buttonright;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the counts are reloaded whenever the screen comes back to the
		// front, for example after activating a card.
		getYouhuiquanData();
		super.onResume();
	}

	private void getYouhuiquanData() {
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryAllUserCardCount");
		// Uses the openId of MyApp.currentUser, not the saved preference that
		// SetPayPasswordActivity reads.
		params.put("openId", MyApp.currentUser.getOpenID());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						// An empty body leaves the labels unchanged and shows no message.
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Here 0 means success, unlike the 600 used by the password
								// request on the same endpoint.
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("obj");
									for (int i = 0; i < array.length(); i++) {
										String busiType = array.getJSONObject(i)
												.getString("busiType");
										String cardCount = array
												.getJSONObject(i).getString(
														"cardCount");
										// busiType 1 fills the 购物券 label, 2 the 充值券 label and 3
										// the 商家券 label. Any other type is skipped. Example:
										// {"busiType":"2","cardCount":"5"} sets the 充值券 label to
										// "5张".
										switch (Integer.parseInt(busiType)) {
										case 1:
											gQuan.setText(cardCount + "张");
											break;
										case 2:
											cQuan.setText(cardCount + "张");
											break;
										case 3:
											sQuan.setText(cardCount + "张");
											break;
										}
									}
								}else if (jsonObject.getInt("status") == 900) {
									ZCoupon.this.finish();
									Intent i = new Intent();
									i.setClass(ZCoupon.this,
											Login.class);
									startActivity(i);
								}
								else {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析错误");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure leaves the previous counts in place.
						ToastUtil.show(mycontext, "网络错误");

					}
				});
	}
	/**
	 * Receives clicks only from the back button and the three group rows that setListener
	 * registers; the activate button has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.lay_enterprise:
			// The enterprise row opens the card list with cardType "1".
			Intent intent = new Intent(mycontext, ZCouponListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cardType", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.lay_person:
            // The person row opens the tabbed record list instead of the card list.
            Intent i = new Intent();
            i.setClass(mycontext, RechargeRecordListActivity.class);
            startActivity(i);
			break;
		case R.id.lay_other:
			// The other row opens the same card list with cardType "3".
			Intent intentE = new Intent(mycontext, ZCouponListActivity.class);
			Bundle bundleE = new Bundle();
			bundleE.putString("cardType", "3");
			intentE.putExtras(bundleE);
			startActivity(intentE);
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.mycoupon);
	}

	@Override
	public void initView() {
		// The label ids map by meaning: chongzhiquan goes to cQuan, gouwuquan to gQuan and
		// shangjiaquan to sQuan.
		cQuan = (TextView) findViewById(R.id.id_chongzhiquan);
		gQuan = (TextView) findViewById(R.id.id_gouwuquan);
		sQuan = (TextView) findViewById(R.id.id_shangjiaquan);
		imageButton = (ImageButton) findViewById(R.id.topback);
		titleView = (TextView) findViewById(R.id.toptitle);
		titleView.setText("我的卡券");
		enterpriseCoupon = (LinearLayout) findViewById(R.id.lay_enterprise);
		personCoupon = (LinearLayout) findViewById(R.id.lay_person);
		otherCoupon = (LinearLayout) findViewById(R.id.lay_other);
		buttonright = (Button) findViewById(R.id.toprightbutton);
		// The shared top bar's right button is made visible and given the label 激活卡券 on this
		// screen.
		buttonright.setVisibility(View.VISIBLE);
		buttonright.setText("激活卡券");
		buttonright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZCoupon.this, BindcouponActivity.class));
				
			}
		});
	}

	@Override
	public void setListener() {
		// All four use this activity as their click listener, and the clicks are routed by view id
		// in onClick.
		imageButton.setOnClickListener(this);
		enterpriseCoupon.setOnClickListener(this);
		personCoupon.setOnClickListener(this);
		otherCoupon.setOnClickListener(this);
	}

}

/*
 * Lets the user set a six-character payment password. The password is typed twice and checked
 * locally before it is posted to the server. A success status either returns to the caller or
 * opens RechargeActivity_new, depending on the string extra "flag". A status of 900 opens the
 * login screen.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPasswordActivity extends Activity {
	/**
	 * Activity context used for toasts, preferences and intents inside the anonymous listeners.
	 */
	Context cc;
	private Button queding;
	private EditText mima, querenmima;
	/**
	 * String extra read in onCreate; it is null when the caller did not send it, which the success
	 * handler allows for.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_password);
		cc = this;
		flag = getIntent().getStringExtra("flag");
		findviews();
	}

	private void findviews() {
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("设置支付密码");

		mima = (EditText) findViewById(R.id.id_modification_username);
		querenmima = (EditText) findViewById(R.id.id_modification_pass);
		queding = (Button) findViewById(R.id.id_modification_btn);
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty, length not 6,
				// confirmation empty, confirmation length not 6, mismatch. Example: "12345" fails
				// on length; "123456" with confirmation "123457" fails on mismatch. Only the
				// length is tested here, not the characters.
				if (mima.getText().toString() == null
						|| mima.getText().toString().equals("")) {
					Toast.makeText(cc, "请输入支付密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (mima.getText().toString().length() != 6) {
					Toast.makeText(cc, "请设置6位数字支付密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (querenmima.getText().toString() == null
						|| querenmima.getText().toString().equals("")) {
					Toast.makeText(cc, "请再次输入支付密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (querenmima.getText().toString().length() != 6) {
					Toast.makeText(cc, "请输入6位数字支付密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (!querenmima.getText().toString()
						.equals(mima.getText().toString())) {
					Toast.makeText(cc, "两次输入的支付密码不同！", Toast.LENGTH_SHORT)
							.show();
				} else {

					// Only the first field's text is sent, because the checks above have already
					// shown it equals the confirmation.
					doRecharge(mima.getText().toString());
				}
			}
		});
	}

	/**
	 * 设置支付密码
	 * 
	 */
	private void doRecharge(String mima) {
		// The progress dialog is closed in both onSuccess and onFailure.
		MyApp.showDialog(cc);
		SharedPreferences preference = this.cc.getSharedPreferences(
				"moguyunuserinfo", MODE_PRIVATE);
		// Falls back to an empty string when no openId has been saved.
		String openid = preference.getString("openId", "");
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "setUserPayPass");
		params.put("openId", openid);
		params.put("payPass", mima);
		MyApp.asyncHttpClient.post(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						MyApp.closeDialog();
						String res = new String(responseBody);
						// An empty body closes the dialog and does nothing else: no toast and no
						// navigation.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								// 600 means success. A flag of "1" just finishes and returns to
								// the caller; any other value, including null, opens
								// RechargeActivity_new with int flag 0 and then finishes.
								if (jsonObject.getInt("status") == 600) {
									Toast.makeText(cc,
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
									if (flag != null
											&& flag.equals("1")) {
										finish();
									} else {
										Intent i = new Intent();
										i.putExtra("flag", 0);
										i.setClass(cc,
												RechargeActivity_new.class);
										startActivity(i);
										finish();
									}

								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(SetPayPasswordActivity.this,
											Login.class);
									startActivity(i);
								} else {
									Toast.makeText(cc,
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// Shown when the body is not valid JSON or lacks the "status" or
								// "msg" fields.
								Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
						Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}

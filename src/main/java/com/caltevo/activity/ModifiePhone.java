/*
 * Changes the phone number bound to the current account. The user first asks for an SMS code for
 * the new number, then submits the number, the code and, for accounts that are not third-party, a
 * password. Sending a code starts a 60-second countdown that locks the send button, and onDestroy
 * cancels the timer. On success the new number is returned to the caller through setResult; a
 * status of 900 sends the user to Login. The screen is built through the setView, initView and
 * setListener hooks of ParentActivity.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifiePhone extends ParentActivity {
	private Button sendIdentyCode;
	private TextView textViewTitle;
	private ImageButton back;
	private EditText phone;
	private EditText identyCode;
	private Button submitBtn;
	private myTimer timerYanzhengma;
	private EditText passwordCode;
	private LinearLayout layoutPass;
	/**
	 * Loaded from currentUser.isThird() in initView. When it is true, the password row is hidden
	 * and the empty-password check is skipped.
	 */
	private boolean thirdFlag = false;

	@Override
	public void onClick(View v) {
		// Both fields are read once for every branch; the submit callback later reuses temp as the
		// number it returns.
		String temp = phone.getText().toString();
		String password = passwordCode.getText().toString();
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.id_reget_yanzhengma:
			String path = "smsSend.do";

			RequestParams params;

			params = new RequestParams();
			params.put("action", "sendModifyMsisdnSms");
			params.put("msisdn", temp);
			// The empty check runs after the params are built. An empty number shows a toast and
			// sends no request.
			if (TextUtils.isEmpty(temp)) {
				ToastUtil.show(this, "手机号不能为空");
				break;
			}
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							// An empty body is ignored without any message.
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										sendIdentyCode.setClickable(false);
										sendIdentyCode
												.setBackgroundResource(R.drawable.yanzhengma_shappe_huise);
										// 60000 ms with a 1000 ms interval gives roughly one tick
										// per second for a minute; the button stays unclickable
										// until onFinish re-enables it.
										timerYanzhengma = new myTimer(60000,
												1000);
										timerYanzhengma.start();
									} else {
										// Status 900 closes this screen and opens Login; any other
										// non-zero status shows the server's msg text.
										if ((jsonObject.getInt("status") == 900)) {
											finish();
											Intent i = new Intent();
											i.setClass(ModifiePhone.this,
													Login.class);
											startActivity(i);
										} else {
											ToastUtil
													.show(ModifiePhone.this,
															jsonObject.getString("msg"));
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil.show(ModifiePhone.this, "访问失败");
						}
					});

			break;
		case R.id.id_password_btn:
			String identyTemp = identyCode.getText().toString();
			String passwordcode = passwordCode.getText().toString();
			// The checks run in order (password, then number, then code), so only the first
			// missing field is reported.
			if (!thirdFlag && TextUtils.isEmpty(passwordcode)) {
				ToastUtil.show(this, "密码不能为空");
				break;
			}
			if (TextUtils.isEmpty(temp)) {
				ToastUtil.show(this, "手机号不能为空");
				break;
			}
			if (TextUtils.isEmpty(identyTemp)) {
				ToastUtil.show(this, "验证码不能为空");
				break;
			}
			String pathp = "userInfo.do";

			String epassword = "";
			try {
				// The password is hashed with Md5.getMd5Value and then URL-encoded as UTF-8 before
				// it is put in the params.
				epassword = URLEncoder.encode(Md5.getMd5Value(password),
						"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			RequestParams params2 = new RequestParams();
			params2.put("action", "modifyMsisdn");
			params2.put("msisdn", temp);
			params2.put("passWord", epassword);
			params2.put("verifyCode", identyTemp);
			params2.put("openId", MyApp.currentUser.getOpenID());
			String s = "http://203.0.113.10:8080/mgy/api/userInfo.do?action=modifyMsisdn&msisdn="
					+ temp
					+ "&verifyCode="
					+ identyTemp
					+ "&passWord="
					+ epassword + "&openId=" + MyApp.currentUser.getOpenID();
			MyApp.asyncHttpClient.get(ConsValues.URL + pathp, params2,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									// The new number goes back under the key "phone" with
									// RESULT_OK, for the calling screen to read.
									if (status == 0) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("phone", temp);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										if ((jsonObject.getInt("status") == 900)) {
											finish();
											Intent i = new Intent();
											i.setClass(ModifiePhone.this,
													Login.class);
											startActivity(i);
										} else {
											ToastUtil
													.show(ModifiePhone.this,
															jsonObject.getString("msg"));
										}
									}

								} catch (JSONException e) {
									// Unlike the code request, a parse failure here also tells the
									// user through a toast.
									e.printStackTrace();
									ToastUtil.show(ModifiePhone.this, "访问失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil.show(ModifiePhone.this, "访问失败");
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.modifiephone_new);
	}

	@Override
	public void initView() {
		// Reads currentUser, so a logged-in user must exist before this screen starts; onClick
		// uses it again for the openId.
		thirdFlag = MyApp.currentUser.isThird();
		layoutPass = (LinearLayout) findViewById(R.id.id_laypassword);
		if (thirdFlag) {
			layoutPass.setVisibility(View.GONE);
		} else {
			layoutPass.setVisibility(View.VISIBLE);
		}
		passwordCode = (EditText) findViewById(R.id.id_new_password);
		sendIdentyCode = (Button) findViewById(R.id.id_reget_yanzhengma);
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("修改手机号码");
		back = (ImageButton) findViewById(R.id.topback);
		phone = (EditText) findViewById(R.id.id_forget_phone);
		submitBtn = (Button) findViewById(R.id.id_password_btn);
		identyCode = (EditText) findViewById(R.id.id_identy_code);
	}

	@Override
	public void setListener() {
		sendIdentyCode.setOnClickListener(this);
		back.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if (timerYanzhengma != null) {
			timerYanzhengma.cancel();
		}
	}

	/**
	 * Counts down on the send button and restores its label, clickability and background when the
	 * time runs out.
	 */
	class myTimer extends CountDownTimer {
		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendIdentyCode.setText("发送验证码");
			sendIdentyCode.setClickable(true);
			sendIdentyCode.setBackgroundResource(R.drawable.shappe_xg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 45999 ms left shows 45 seconds.
			sendIdentyCode.setText((millisUntilFinished / 1000) + "秒后重新发送");
		}
	}
}

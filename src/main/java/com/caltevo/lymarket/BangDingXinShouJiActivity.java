/*
 * Binds a new phone number after the old one has been confirmed, reusing the old-number screen's
 * layout with new labels and an editable phone field. Requesting a code first validates the typed
 * number and opens the image-captcha dialog. A four-character captcha entry then calls getVerCode,
 * which asks the server to text that number and starts a 60-second countdown. Submitting sends the
 * six-character SMS code and the number currently in the field to submitVercode. On success that
 * method updates the in-memory user and the saved login name before closing; status 900 from
 * either request sends the user to Login.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class BangDingXinShouJiActivity extends ParentActivity {

	private TextView titleTextView, newPhone, phonTextView;
	private ImageButton buttonBack;
	private EditText phoneEdit, vercodeEdit;
	private LinearLayout layoutSubmit, layoutYanzhengmaLay;
	/**
	 * Captcha id of the image last loaded in the dialog; getVerCode sends it along with the typed
	 * captcha text.
	 */
	private String uuid;
	private TextView huoqu, duanxinyanzheng;
	/**
	 * Created anew on each successful SMS request and cancelled in onDestroy.
	 */
	private myTimer timerYanzhengma;// 获取验证码倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Prevents ticks from touching views after the activity is destroyed.
		if (timerYanzhengma != null) {
			timerYanzhengma.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void setView() {
		// Same layout as BangDingShouJiActivity; initView changes the title and labels for
		// entering a new number.
		setContentView(R.layout.bangdingshouji);
	}

	@Override
	public void initView() {
		newPhone = (TextView) findViewById(R.id.id_new_phone);
		vercodeEdit = (EditText) findViewById(R.id.id_vercode);
		huoqu = (TextView) findViewById(R.id.huoqu);
		duanxinyanzheng = (TextView) findViewById(R.id.duanxinyanzheng);
		phoneEdit = (EditText) findViewById(R.id.phone);
		phonTextView = (TextView) findViewById(R.id.phone_textview);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		titleTextView = (TextView) findViewById(R.id.toptitle);
		layoutSubmit = (LinearLayout) findViewById(R.id.submit);
		layoutYanzhengmaLay = (LinearLayout) findViewById(R.id.id_yanzhengma_lay);
		titleTextView.setText("绑定新手机");
		phonTextView.setText("新的手机号:");
		newPhone.setText("请确保手机能收到短信");
	}

	@Override
	public void setListener() {
		layoutSubmit.setOnClickListener(this);
		layoutYanzhengmaLay.setOnClickListener(this);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checks run in order and stop at the first failure: empty code, code not 6
			// characters, empty phone, phone not 11 characters. The pattern check applied when
			// requesting a code is not repeated here, and the number submitted is whatever the
			// field holds now, even if it was changed after the SMS was sent.
			if (isEmpty(vercodeEdit.getText().toString())) {
				ToastUtil.show(mycontext, "验证码不能为空");
				break;
			} else if (vercodeEdit.getText().toString().length() != 6) {
				ToastUtil.show(mycontext, "验证码错误");
				break;
			} else if (isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.show(mycontext, "手机号不能为空");
				break;
			} else if (phoneEdit.getText().toString().length() != 11) {
				ToastUtil.show(mycontext, "手机号错误");
				break;
			}
			submitVercode(vercodeEdit.getText().toString(), phoneEdit.getText()
					.toString());
			break;
		case R.id.id_yanzhengma_lay:
			// The pattern needs 11 characters: a leading 1, one character from the bracket class,
			// then nine digits. "13912345678" passes, while "10912345678" fails on its second
			// character.
			if (isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.show(mycontext, "手机号不能为空");
				break;
			} else if (phoneEdit.getText().toString().length() != 11) {
				ToastUtil.show(mycontext, "手机号码格式错误");
				break;
			} else if (!phoneEdit
					.getText()
					.toString()
					.matches(
							"^1[2|3|4|5|6|7|8|9][0-9]\\d{8}$")) {
				ToastUtil.show(mycontext, "手机号码格式错误");
				break;
			}
			// Reached only when all three checks pass.
			showYzDialog();
			break;
		}
	}

	// 获取验证码
	private void getVerCode(String phone, String yzm) {
		// Requests an SMS to the given number with the sendModifyMsisdnSms action, backed by the
		// captcha id and text; status 0 locks the request area and starts the countdown.
		String path = "smsSend.do";
		RequestParams params = new RequestParams();
		params.put("action", "sendModifyMsisdnSms");
		params.put("msisdn", phone);
		params.put("_v", "1.2");
		params.put("verifyId", uuid);
		params.put("imgVerifyCode", yzm);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						// Empty bodies are ignored and JSON errors are only logged, so the user
						// sees no message in those cases.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									layoutYanzhengmaLay.setClickable(false);
									timerYanzhengma = new myTimer(60000, 1000);
									timerYanzhengma.start();
								} else if (jsonObject.getInt("status") == 900) {
									// Finishing first keeps this screen off the back stack after
									// the forced login.
									finish();
									Intent i = new Intent();
									i.setClass(mycontext, Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(mycontext, "访问失败");
					}
				});
	}

	// 提交验证码
	private void submitVercode(String s, final String phone) {
		// Sends the SMS code with the modifyMsisdn action; phone is final because the response
		// handler reads it.
		String pathp = "userInfo.do";
		RequestParams params2 = new RequestParams();
		params2.put("action", "modifyMsisdn");
		params2.put("msisdn", phone);
		params2.put("verifyCode", s);
		params2.put("openId", MyApp.currentUser.getOpenID());
		MyApp.asyncHttpClient.get(ConsValues.URL + pathp, params2,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// On success the new number replaces the user's id in memory
									// and the stored "name" entry; commit writes synchronously
									// before the screen closes.
									MyApp.currentUser.setId(phone);
									SharedPreferences mSharedPreferences = mycontext
											.getSharedPreferences(
													"moguyunuserinfo",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();
									mEditor.putString("name", phone);
									mEditor.commit();
									ToastUtil.show(mycontext, "绑定成功");
									finish();
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(mycontext, Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(mycontext, "访问失败");
					}
				});
	}

	/**
	 * Counts down the resend wait; each tick shows whole seconds left, so 30400 ms shows 30.
	 */
	class myTimer extends CountDownTimer {
		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			huoqu.setText("获取");
			duanxinyanzheng.setText("短信验证码");
			// Once an SMS has been sent, this is the only place the request area becomes clickable
			// again.
			layoutYanzhengmaLay.setClickable(true);
			huoqu.setTextColor(Color.parseColor("#BD384B"));
			duanxinyanzheng.setTextColor(Color.parseColor("#BD384B"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			huoqu.setText(millisUntilFinished / 1000 + "秒后");
			duanxinyanzheng.setText("重新获取");
			huoqu.setTextColor(Color.parseColor("#757575"));
			duanxinyanzheng.setTextColor(Color.parseColor("#757575"));
		}
	}

	Dialog mydoalog;
	WebView yzmweb;
	EditText yanzhengma;
	LinearLayout shuaxin;

	private void showYzDialog() {
		View myView = LayoutInflater.from(BangDingXinShouJiActivity.this)
				.inflate(R.layout.dialog_yzm, null);
		mydoalog = new AlertDialog.Builder(BangDingXinShouJiActivity.this)
				.setCancelable(true).setView(myView).create();
		// The back key can close the dialog, but outside touches cannot.
		mydoalog.setCanceledOnTouchOutside(false);
		Button closedialog = (Button) myView.findViewById(R.id.closedialog);
		TextView phone = (TextView) myView.findViewById(R.id.phone);
		Button fasong = (Button) myView.findViewById(R.id.id_reg_btn);
		yanzhengma = (EditText) myView.findViewById(R.id.id_identy_code);
		// Shows the number as it was typed when the dialog opened.
		phone.setText(phoneEdit.getText().toString());
		closedialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydoalog.dismiss();
			}
		});
		shuaxin = (LinearLayout) myView.findViewById(R.id.shuaxin);
		yzmweb = (WebView) myView.findViewById(R.id.yzmweb);
		// Each opening gets a new captcha id and image; the refresh handler below swaps both
		// together so they stay paired.
		uuid = MyApp.getUUID();
		String yzmurl = ConsValues.URL
				+ "verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="
				+ uuid;
		yzmweb.loadUrl(yzmurl);
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uuid = MyApp.getUUID();
				String yzmurl = ConsValues.URL
						+ "verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="
						+ uuid;
				yzmweb.loadUrl(yzmurl);
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a captcha of exactly four characters is accepted. The number sent is read
				// from phoneEdit at this moment, and the dialog closes without waiting for the
				// reply.
				if (yanzhengma.getText().toString() != null
						&& !yanzhengma.getText().toString().equals("")
						&& yanzhengma.getText().toString().length() == 4) {
					getVerCode(phoneEdit.getText().toString(), yanzhengma
							.getText().toString());// 获取验证码
					mydoalog.dismiss();
				} else {
					Toast.makeText(BangDingXinShouJiActivity.this, "请正确输入验证码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mydoalog.show();
	}
}

/*
 * Confirms the user's currently bound phone number by SMS before letting them bind a new one. The
 * old number arrives as the "phone" intent extra and is shown masked and read-only. Tapping the
 * code area opens a dialog with a server-generated image captcha keyed by a fresh uuid. A
 * four-character entry there calls getYanzhengma, which asks the server to text the old number and
 * starts a 60-second countdown. Submitting the texted code calls comitVercode, which on success
 * opens BangDingXinShouJiActivity; status 900 from either request sends the user to Login instead.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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

// 修改已绑定手机
@SuppressLint("ResourceAsColor")
public class BangDingShouJiActivity extends ParentActivity {

	private TextView titleTextView;
	private ImageButton buttonBack;
	private EditText editText;// 手机号码
	private LinearLayout layout, layoutYanzhegnma;// 布局和验证码布局
	private EditText verCode;
	/**
	 * Unmasked old number from the intent; both the SMS request and the verify request send this
	 * value, not the masked text shown in editText.
	 */
	private String phone = "";// 传过来的旧手机号
	/**
	 * Id of the captcha image currently shown; replaced on each dialog opening and each refresh,
	 * so getYanzhengma sends the id matching the image the user read.
	 */
	private String uuid;// 验证码uuid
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
		// Stops pending ticks so the countdown does not update views of a destroyed activity.
		if (timerYanzhengma != null) {
			timerYanzhengma.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void setView() {
		setContentView(R.layout.bangdingshouji);
	}

	@Override
	public void initView() {
		phone = getIntent().getStringExtra("phone");
		verCode = (EditText) findViewById(R.id.id_vercode);
		huoqu = (TextView) findViewById(R.id.huoqu);
		duanxinyanzheng = (TextView) findViewById(R.id.duanxinyanzheng);
		layoutYanzhegnma = (LinearLayout) findViewById(R.id.id_yanzhengma_lay);
		editText = (EditText) findViewById(R.id.phone);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		titleTextView = (TextView) findViewById(R.id.toptitle);
		layout = (LinearLayout)findViewById(R.id.submit);
		titleTextView.setText("修改已绑定手机");
		// Keeps the first three and last four digits, so "13812345678" becomes "138****5678"; the
		// extra must be non-null and at least 11 characters long, or substring throws.
		editText.setText(phone.substring(0, 3) + "****"
				+ phone.substring(7, 11));
		// Together these make the masked number display-only.
		editText.setFocusable(false);
		editText.setClickable(false);
		editText.setEnabled(false);// 不允许编辑
		editText.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
	}

	@Override
	public void setListener() {
		layout.setOnClickListener(this);
		layoutYanzhegnma.setOnClickListener(this);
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
			// 提交验证码
			if (isEmpty(verCode.getText().toString())) {
				ToastUtil.show(mycontext, "验证码不能为空");
				break;
			}
			comitVercode(verCode.getText().toString());
			break;
		case R.id.id_yanzhengma_lay:
			// 获取验证码
			String editPhone = editText.getText().toString();
			// After the masking in initView this text is non-empty for any extra that initView
			// accepted, so the dialog normally opens.
			if (isEmpty(editPhone)) {
				ToastUtil.show(mycontext, "手机号不能为空");
			} else {
				showYzDialog();
			}
			break;
		}
	}

	// 验证验证码
	private void comitVercode(String vd) {
		// Sends the SMS code for the old number with the unBindMsisdn action; status 0 moves on to
		// binding the new number, 900 forces a new login, and any other status shows the server's
		// msg.
		String pathp = "userInfo.do";
		RequestParams params2 = new RequestParams();
		params2.put("action", "unBindMsisdn");
		params2.put("msisdn", phone);
		params2.put("verifyCode", vd);
		params2.put("openId", MyApp.currentUser.getOpenID());
		MyApp.asyncHttpClient.get(ConsValues.URL + pathp, params2,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						// An empty body is ignored silently, and unparsable JSON is only logged,
						// so the user sees nothing in either case.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									Intent intent = new Intent(mycontext,
											BangDingXinShouJiActivity.class);
									startActivity(intent);
									finish();
								} else if (jsonObject.getInt("status") == 900) {
									// Finishing before starting Login keeps this screen off the
									// back stack once the user must sign in again.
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
						// Network or HTTP errors only show a toast; the user can submit again.
						ToastUtil.show(mycontext, "访问失败");
					}
				});
	}

	// 获取验证码
	private void getYanzhengma(String yzm) {
		String path = "smsSend.do";
		RequestParams params = new RequestParams();
		params.put("action", "sendUnbindMsisdnSms");
		params.put("msisdn", phone);
		params.put("_v", "1.2");
		params.put("verifyId", uuid);
		params.put("imgVerifyCode", yzm);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// Blocks further SMS requests until the countdown's onFinish
									// makes the area clickable again.
									layoutYanzhegnma.setClickable(false);
									// 60000 ms in total with 1000 ms ticks gives about sixty label
									// updates.
									timerYanzhengma = new myTimer(60000, 1000);
									timerYanzhengma.start();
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

	class myTimer extends CountDownTimer {
		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the idle label and color and re-enables the request area.
			huoqu.setText("获取");
			duanxinyanzheng.setText("短信验证码");
			layoutYanzhegnma.setClickable(true);
			huoqu.setTextColor(Color.RED);
			duanxinyanzheng.setTextColor(Color.RED);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example, 42900 ms left displays 42.
			huoqu.setText(millisUntilFinished / 1000 + "秒后");
			duanxinyanzheng.setText("重新获取");
			huoqu.setTextColor(getResources().getColor(R.color.blue));
			duanxinyanzheng.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	Dialog mydoalog;
	WebView yzmweb;
	EditText yanzhengma;
	LinearLayout shuaxin;

	private void showYzDialog() {
		View myView = LayoutInflater.from(BangDingShouJiActivity.this).inflate(
				R.layout.dialog_yzm, null);
		// Read here, before the local TextView named phone below shadows the field; the dialog
		// shows the full, unmasked number.
		String phonenum = phone;
		mydoalog = new AlertDialog.Builder(BangDingShouJiActivity.this)
				.setCancelable(true).setView(myView).create();
		mydoalog.setCanceledOnTouchOutside(false);
		Button closedialog = (Button) myView.findViewById(R.id.closedialog);
		TextView phone = (TextView) myView.findViewById(R.id.phone);
		Button fasong = (Button) myView.findViewById(R.id.id_reg_btn);
		yanzhengma = (EditText) myView.findViewById(R.id.id_identy_code);

		phone.setText(phonenum);
		closedialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydoalog.dismiss();
			}
		});
		shuaxin = (LinearLayout) myView.findViewById(R.id.shuaxin);
		yzmweb = (WebView) myView.findViewById(R.id.yzmweb);
		// Each dialog opening gets a new uuid, and the image URL carries it so the server can
		// later match imgVerifyCode against that image.
		uuid = MyApp.getUUID();
		String yzmurl = ConsValues.URL
				+ "verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="
				+ uuid;
		yzmweb.loadUrl(yzmurl);
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A refresh replaces the uuid and the image together, keeping them paired.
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
				// Only an entry of exactly four characters is sent; the dialog closes right after
				// the request goes out, before any reply arrives.
				if (yanzhengma.getText().toString() != null
						&& !yanzhengma.getText().toString().equals("")
						&& yanzhengma.getText().toString().length() == 4) {
					getYanzhengma(yanzhengma.getText().toString());// 获取验证码
					mydoalog.dismiss();
				} else {
					Toast.makeText(BangDingShouJiActivity.this, "请正确输入验证码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mydoalog.show();

	}
}

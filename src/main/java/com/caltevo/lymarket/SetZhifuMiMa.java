/*
 * Sets or changes the payment password, with the user's phone masked in a read-only field. Tapping
 * zhifumima_lay opens a dialog with an image captcha loaded in a WebView under a fresh uuid. A
 * correct 4-character entry makes getVerCode request an SMS code for that uuid. On success a
 * 60-second myTimer locks the trigger. The user then enters the 6-character SMS code and
 * 6-character new password, and submitVercode posts them with the current user's openId. Status 0
 * finishes, 900 sends the user to Login, and any other status shows the server's msg. onDestroy
 * cancels the timer.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 设置支付密码
 */
@SuppressLint("ResourceAsColor")
public class SetZhifuMiMa extends ParentActivity {

	private EditText editTextPhone;
	private EditText editTextYanZhenMa;
	private EditText new_password;
	private LinearLayout submitandupdate;
	/**
	 * True while the new password is shown as plain digits; starts false to match
	 * transEditStatusHiden(false) in initView.
	 */
	private boolean flag = false;
	private ImageView imgIsCheckflag;
	private LinearLayout layoutIsCheckFlag;
	private LinearLayout zhifumima_lay;
	/**
	 * Kept as a field so onDestroy can cancel a running countdown.
	 */
	private myTimer timerYanzhengma;

	private TextView duanxinyanzhengma;
	private TextView huoqu;
	private TextView textViewTitle;

	ImageButton buttonBack;

	EditText yanzhengma;
	WebView yzmweb;
	LinearLayout shuaxin;
	/**
	 * Id of the captcha image currently shown; getVerCode sends it as verifyId so the server can
	 * match the typed image code.
	 */
	private String uuid;
	Dialog mydoalog;

	/**
	 * From the "ishave" extra: true means a password exists, giving the "modify" title and hiding
	 * the tip.
	 */
	private boolean isHaveZhifumima = false;
	private String phone = "";
	private LinearLayout tishixinxi_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (timerYanzhengma != null) {
			// Stops onTick and onFinish from touching this screen's views after it is destroyed.
			timerYanzhengma.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 按钮的点击事件
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifumima_lay:// 获取验证码
			showYzDialog();
			break;
		case R.id.id_check_img_flag_lay:// 隐藏“******”
			// Shows the state opposite to flag, then flips flag; e.g. flag false shows the digits
			// and becomes true.
			if (flag) {
				transEditStatusHiden(!flag);
				flag = false;
			} else {
				transEditStatusHiden(!flag);
				flag = true;
			}
			break;
		case R.id.submitandupdate:// 确认修改
			// Checks run in order: empty code, code length not 6, password length not 6. Only
			// lengths are checked here; the number input type limits what can be typed.
			if (isEmpty(editTextYanZhenMa.getText().toString())) {
				ToastUtil.show(mycontext, "验证码不能为空");
			} else if (editTextYanZhenMa.getText().toString().length() != 6) {
				ToastUtil.show(mycontext, "验证码错误");
			} else if (new_password.getText().toString().length() != 6) {
				ToastUtil.show(mycontext, "请设置6位数字新支付密码！");
			} else {
				submitVercode(editTextYanZhenMa.getText().toString(),
						new_password.getText().toString());
			}
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.setting_zhifumima);
	}

	@Override
	public void initView() {
		
		isHaveZhifumima = this.getIntent().getBooleanExtra("ishave", false);
		phone = this.getIntent().getStringExtra("phone");
		
		huoqu = (TextView) findViewById(R.id.huoqu);
		new_password = (EditText) findViewById(R.id.new_password);
		editTextYanZhenMa = (EditText) findViewById(R.id.yanzhengma_edit);
		tishixinxi_lay=(LinearLayout) findViewById(R.id.tishixinxi_lay);
		layoutIsCheckFlag = (LinearLayout) findViewById(R.id.id_check_img_flag_lay);
		imgIsCheckflag = (ImageView) findViewById(R.id.id_check_flag);
		submitandupdate = (LinearLayout) findViewById(R.id.submitandupdate);
		duanxinyanzhengma = (TextView) findViewById(R.id.duanxinyanzhengma_v);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		editTextPhone = (EditText) findViewById(R.id.phone);
		zhifumima_lay = (LinearLayout) findViewById(R.id.zhifumima_lay);

		// The phone field is display-only; the number comes from the "phone" extra.
		editTextPhone.setFocusable(false);
		editTextPhone.setClickable(false);
		editTextPhone.setEnabled(false);

		transEditStatusHiden(false);
		if (isHaveZhifumima) {
			textViewTitle.setText("修改支付密码");
			tishixinxi_lay.setVisibility(View.GONE);
		} else {
			textViewTitle.setText("设置支付密码");
			tishixinxi_lay.setVisibility(View.VISIBLE);
		}

		// Keeps the first 3 and last 4 characters of an 11-character number, e.g. "12345678901"
		// becomes "123****8901". A null extra or a shorter string throws here.
		editTextPhone.setText(phone.substring(0, 3) + "****"
				+ phone.substring(7, 11));
	}

	@Override
	public void setListener() {

		layoutIsCheckFlag.setOnClickListener(this);

		buttonBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SetZhifuMiMa.this.finish();
			}
		});

		zhifumima_lay.setOnClickListener(this);
		submitandupdate.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getVerCode(String phoneNumber, String imgCode) {
		// Sends the phone, the captcha uuid and the typed image code as GET parameters.
		String path = "smsSend.do";
		RequestParams params = new RequestParams();
		params.put("action", "sendModifyPayPassSms");
		params.put("msisdn", phoneNumber);
		params.put("_v", "1.2");
		params.put("verifyId", uuid);
		params.put("imgVerifyCode", imgCode);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						// An empty response body is ignored with no message.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// 0 means the SMS was sent: the trigger becomes unclickable and
								// the countdown ticks once a second for 60 s.
								if (status == 0) {
									// 当成功获取验证码以后按钮设置为不可点击状态
									zhifumima_lay.setClickable(false);
									// 获取验证码按钮倒计时效果实现
									timerYanzhengma = new myTimer(60000, 1000);
									timerYanzhengma.start();
								} else if (jsonObject.getInt("status") == 900) {
									SetZhifuMiMa.this.finish();
									Intent i = new Intent();
									i.setClass(SetZhifuMiMa.this.mycontext,
											Login.class);
									SetZhifuMiMa.this.startActivity(i);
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
						ToastUtil.show(SetZhifuMiMa.this.mycontext, "访问失败");
					}
				});
	}

	/**
	 * 确认修改
	 * 
	 * @param svercode
	 *            验证码
	 * @param newPassword
	 *            新支付密码
	 */
	private void submitVercode(String svercode, String newPassword) {
		// Posts the new password, SMS code and the current user's openId; MyApp.currentUser must
		// be set.
		String path = "userInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "modifyPayPass");
		params.put("password", newPassword);
		params.put("verifyCode", svercode);
		params.put("openId", MyApp.currentUser.getOpenID());
		MyApp.asyncHttpClient.post(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtil.show(mycontext, "修改成功");
									SetZhifuMiMa.this.finish();
								} else if (jsonObject.getInt("status") == 900) {
									SetZhifuMiMa.this.finish();
									Intent i = new Intent();
									i.setClass(SetZhifuMiMa.this.mycontext,
											Login.class);
									SetZhifuMiMa.this.startActivity(i);
								} else {
									ToastUtil.show(SetZhifuMiMa.this.mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply also shows the failure toast here, unlike in
								// getVerCode.
								ToastUtil.show(SetZhifuMiMa.this.mycontext, "访问失败");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(SetZhifuMiMa.this.mycontext, "访问失败");
					}
				});
	}

	/**
	 * 密码明文显示与隐藏切换
	 * 
	 * @param flag
	 */
	private void transEditStatusHiden(boolean flag) {
		// true gives a plain number input and the checked icon; false adds the number-password
		// variation, which masks the digits.
		if (flag) {
			imgIsCheckflag.setImageResource(R.drawable.ischecked);
			new_password.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			imgIsCheckflag.setImageResource(R.drawable.notchecked);
			new_password
					.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
	}

	// 点击获取验证码，查询换一换
	private void showYzDialog() {
		final View myView = LayoutInflater.from(this).inflate(
				R.layout.dialog_yzm, null);
		// Captures the field before the local TextView named phone shadows it inside this method.
		final String phonenum = phone;
		// The back key cancels the dialog, but a touch outside does not.
		mydoalog = new AlertDialog.Builder(this).setCancelable(true)
				.setView(myView).create();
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
		// A new uuid on every opening, so the displayed image and the verifyId later sent always
		// refer to the same captcha.
		uuid = MyApp.getUUID();
		String yzmurl = ConsValues.URL
				+ "verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="
				+ uuid;
		yzmweb.loadUrl(yzmurl);
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh creates a new uuid and reloads the image; the code typed for the old
				// image no longer matches.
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
				// Only an entry of exactly 4 characters sends the SMS request.
				if (yanzhengma.getText().toString() != null
						&& !yanzhengma.getText().toString().equals("")
						&& yanzhengma.getText().toString().length() == 4) {
					getVerCode(phonenum, yanzhengma.getText().toString());
					// The dialog closes as soon as the request is sent, before any response
					// arrives.
					mydoalog.dismiss();
				} else {
					Toast.makeText(SetZhifuMiMa.this, "请正确输入验证码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mydoalog.show();
	}

	// 继承父类自定义计时器
	class myTimer extends CountDownTimer {

		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			// Restores the labels and color and makes the trigger clickable again so a new code
			// can be requested.
			huoqu.setText("获取");
			duanxinyanzhengma.setText("短信验证码");
			zhifumima_lay.setClickable(true);
			// 恢复获取验证码按钮的字体色，正常状态可点击
			huoqu.setTextColor(Color.parseColor("#BD384B"));
			duanxinyanzhengma.setTextColor(Color.parseColor("#BD384B"));
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, e.g. 59 999 ms shows "59秒后".
			huoqu.setText(millisUntilFinished / 1000 + "秒后");
			duanxinyanzhengma.setText("重新获取");
			// 倒计时状态字体设为灰色
			huoqu.setTextColor(Color.parseColor("#757575"));
			duanxinyanzhengma.setTextColor(Color.parseColor("#757575"));
		}
	}

}

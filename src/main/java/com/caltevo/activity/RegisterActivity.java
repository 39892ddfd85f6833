/*
 * Runs phone-number registration in two stages: a send-code request gated by an image captcha,
 * then a registration request carrying the SMS code. Tapping the send-code button checks the phone
 * and password, then opens a dialog whose WebView loads a captcha for a fresh verify id. The typed
 * captcha and that id go to the SMS-send request, which on success locks the button behind a
 * 60-second countdown. Incoming SMS are watched through a content observer registered in onCreate
 * and removed in onDestroy, and a matching message fills the code field automatically. The
 * register button repeats the checks and sends the MD5 of the password with device and channel
 * data; on success it stores the returned session values and user profile, then closes.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.UserBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.caltevo.util.MyUtilHandle;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the send-code button, register button, agreement checkbox image and
 * agreement text all route to onClick, which switches on the view id.
 */
public class RegisterActivity extends Activity implements OnClickListener {
	private Button btnYanzhengma = null;// 获取验证码button
	private EditText mPhoneEditText, mPasswordEditText, mIdentyCodeEditText,
			mInviteCode;// 账号、密码、验证码、邀请码输入框
	/**
	 * Agreement-accepted flag toggled by the checkbox image; it starts true, so registration is
	 * allowed until the user unticks it.
	 */
	private boolean focus = true;
	private Button mButtonReg = null;
	public MyUtilHandle myUtilHandle;
	private View view = null;
	private TextView middleTextView;
	private ImageView image_yesorno;
	private TextView mytext;
	/**
	 * Created anew on each successful code send; onDestroy cancels the latest one so its callbacks
	 * stop writing to the button.
	 */
	private myTimer timerYanzhengma;
	/**
	 * Same action string as MyPersonSMS.SMS_RECEIVED_ACTION; the filter and the receiver's own
	 * check must agree or messages are ignored.
	 */
	private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private MyPersonSMS mySMS;
	private MyContentObserver contentObserver;
	/**
	 * Verify id shared by the captcha image URL and the SMS-send request; it must hold the id of
	 * the image the user actually read, so the refresh button overwrites it together with the
	 * reload.
	 */
	private String uuid;  
	/**
	 * Context kept by loginByYanzhengma so its asynchronous callback can show toasts.
	 */
	private Context c;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_main_layout);
		findView();
		setListener();
		//监听短信内容  
        contentObserver=new MyContentObserver(new Handler(),this);  
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),true, contentObserver);  
		
	}
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can report this screen's sessions.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Registers MyPersonSMS for the system SMS-received broadcast at priority 1000, so it is
	 * delivered ahead of lower-priority receivers of that ordered broadcast.
	 */
	private void registerMyrecive(){
		 mySMS = new MyPersonSMS();
	        IntentFilter filter = new IntentFilter();
	        filter.setPriority(1000);
	        filter.addAction(SMS_ACTION);
	        registerReceiver(mySMS, filter);
	}

	/**
	 * Must run after findView, since it uses the views that method looks up; it also sets the
	 * white title text.
	 */
	private void setListener() {
		btnYanzhengma.setOnClickListener(this);
		mButtonReg.setOnClickListener(this);

		middleTextView.setText("注册");
		middleTextView.setTextColor(Color.WHITE);
		image_yesorno.setOnClickListener(this);
		mytext.setOnClickListener(this);
		
	} 

	/**
	 * Looks up every input and button from register_main_layout; the back button is wired here
	 * straight to finish() rather than through onClick.
	 */
	private void findView() {
		mInviteCode=(EditText) findViewById(R.id.id_myreg_yaoqingma);
		mIdentyCodeEditText = (EditText) findViewById(R.id.id_identy_code);
		btnYanzhengma = (Button) findViewById(R.id.id_reget_yanzhengma);
		mPhoneEditText = (EditText) findViewById(R.id.id_myreg_phone);
		mPasswordEditText = (EditText) findViewById(R.id.id_myreg_password);
		middleTextView = (TextView) findViewById(R.id.toptitle);
		mButtonReg = (Button) findViewById(R.id.id_reg_btn);
		image_yesorno = (ImageView) findViewById(R.id.yesorno);
		mytext = (TextView) findViewById(R.id.agree);
		
		ImageButton back=(ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Persists profile fields to the "moguyunuserinfo" preferences and removes any stored
	 * password, so the password only reaches the in-memory MyApp.currentUser. That UserBean is
	 * updated in place if present, otherwise created.
	 */
	private void saveUserInfo(Context context, String name, String pwd,
			String openId, String nickName, String inventCode) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("name", name);
		mEditor.remove("password");
		mEditor.putString("openId", openId);
		mEditor.putString("nickName", nickName);
		mEditor.putString("inviteCode", inventCode);
		mEditor.commit();
		if (MyApp.currentUser != null) {
			MyApp.currentUser.setNickName(nickName);
			MyApp.currentUser.setId(name);
			MyApp.currentUser.setPassword(pwd);
			MyApp.currentUser.setOpenID(openId);
			MyApp.currentUser.setInventCode(inventCode);
		} else {
			MyApp.currentUser = new UserBean();
			MyApp.currentUser.setNickName(nickName);
			MyApp.currentUser.setId(name);
			MyApp.currentUser.setInventCode(inventCode);
			MyApp.currentUser.setPassword(pwd);
			MyApp.currentUser.setOpenID(openId);
		}
	}

	/**
	 * Sends the msisdnRegister request as a GET to userInfo.do. The password is hashed with Md5,
	 * and the hash, code and action are URL-encoded before being added. Channel fields are added
	 * only when ConsValues.Flag_Channelid is set, while the device id from TelephonyManager is
	 * added on every call.
	 */
	private void registerByYanzhengma(Context c, Long phone, String pssword,
			String verifycode, String inviteCode)
			throws UnsupportedEncodingException {

		String utf8verifycode = URLEncoder.encode(verifycode, "utf-8");
		String utf8pd = URLEncoder
				.encode(Md5.getMd5Value(pssword), "utf-8");
		String utf8action = URLEncoder.encode("msisdnRegister", "utf-8");
		RequestParams params = new RequestParams();
		params.put("action", utf8action);
		params.put("msisdn", phone);
		params.put("password", utf8pd);
		params.put("verifyCode", utf8verifycode);
		params.put("inviteCode", inviteCode);
		if (ConsValues.Flag_Channelid) {
			params.put("devices", "android");
			params.put("channelId", ConsValues.CHANNELID);
		}
		TelephonyManager tm = (TelephonyManager) RegisterActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);// 获取手机唯一码
		String DEVICE_ID = tm.getDeviceId();
		params.put("deviceId", DEVICE_ID);
		String url = ConsValues.URL + "userInfo.do?";
		MyApp.asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
				// An empty body counts as a failed registration; otherwise status picks the
				// outcome. Status 0 means success and 1 shows the server's msg; 100, 101 and 201
				// show fixed messages, and any other status shows nothing.
				String res = new String(resp);
				if (res.equals("")) {
					ToastUtil.show(RegisterActivity.this, "注册失败");
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							ToastUtil.show(RegisterActivity.this, "注册成功");
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("obj");
							String openId = jsonObject2.getString("openId");
							String msisdn = jsonObject2.getString("msisdn");
							String nickName = jsonObject2.getString("nickName");
							jsonObject2.getString("accountName");
							String password = jsonObject2.getString("password");
							String inventCode=jsonObject2.getString("inviteCode");
							// Session values go into the same preferences file as saveUserInfo but
							// in a separate commit; each getString here throws JSONException if
							// its key is missing, which lands in the catch below.
							SharedPreferences mSharedPreferences = getSharedPreferences(
									"moguyunuserinfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor mEditor = mSharedPreferences
									.edit();
							mEditor.putString("token", jsonObject2.getString("token"));
							mEditor.putString("accId", jsonObject2.getString("accId"));
							mEditor.putString("masterSecret", jsonObject2.getString("masterSecret"));
							mEditor.commit();
							saveUserInfo(RegisterActivity.this, msisdn,
									password, openId, nickName,inventCode);
							// Runs only after both preference writes, then the screen closes.
							MyApp.doSetTag(RegisterActivity.this);
							finish();
						} else if (status == 1) {
							ToastUtil.show(RegisterActivity.this,
									jsonObject.getString("msg"));
						} else if (status == 100) {
							ToastUtil.show(RegisterActivity.this, "用户名或者密码错误");
						} else if (status == 101) {
							ToastUtil.show(RegisterActivity.this, "账户已被禁用");
						} else if (status == 201) {
							ToastUtil.show(RegisterActivity.this, "电话号码已存在");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(RegisterActivity.this, "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(RegisterActivity.this, "注册失败");

			}
		});

	}

	/**
	 * mPhone is captured once here; the send-code branch uses this value for its length and
	 * pattern checks.
	 */
	@Override
	public void onClick(View v) {
		String mPhone = mPhoneEditText.getText().toString();// 手机号
		String mPassword;
		long phoneNum;// 手机号
		String vercodeNum;
		String mInviteCodeString;
		switch (v.getId()) {

		case R.id.id_reg_btn: // 注册
			mPhone = mPhoneEditText.getText().toString();

			// Checks run in order and stop at the first failure, each with its own toast. Phone:
			// empty, length not 11, pattern. Password: empty, shorter than 6, longer than 16,
			// character set. Then an empty code and an unticked agreement.
			if (mPhoneEditText.getText().toString().equals("")) {
				ToastUtil.show(RegisterActivity.this, "手机号码不能为空");
			} else if (mPhone.length() != 11) {
				ToastUtil.show(RegisterActivity.this, "手机号码位数错误");
			} else {
				// 手机号校验
				String regex = "^1[2-9][0-9]\\d{8}$";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(mPhone);
				if (!m.matches()) {
					ToastUtil.show(RegisterActivity.this, "手机号码格式错误");
				} else if (mPasswordEditText.getText().toString().equals("")) {
					ToastUtil.show(RegisterActivity.this, "密码不能为空");
				} else if (mPasswordEditText.getText().toString().length() < 6) {
					ToastUtil.show(RegisterActivity.this, "密码不能小于6位");
				} else if (mPasswordEditText.getText().toString().length() > 16) {
					ToastUtil.show(RegisterActivity.this, "密码不能大于16位");
				} else {
					// 密码校验
					String regex1 = "^[a-zA-Z0-9_]{6,16}$";
					Pattern p1 = Pattern.compile(regex1);
					Matcher m1 = p1.matcher(mPasswordEditText.getText()
							.toString());
					if (!m1.matches()) {
						ToastUtil.show(RegisterActivity.this, "密码格式错误");
					} else if (mIdentyCodeEditText.getText().toString()
							.equals("")) {
						ToastUtil.show(RegisterActivity.this, "验证码不能为空");
					} else if (focus == false) {
						ToastUtil.show(RegisterActivity.this,
								"您还没有同意用户注册协议");
					} else {

						// The pattern already limited this text to eleven digits, so parseLong
						// gets a value that fits in a long.
						phoneNum = Long.parseLong(mPhoneEditText.getText()
								.toString());
						vercodeNum = mIdentyCodeEditText.getText().toString();
						mPassword = mPasswordEditText.getText().toString();
						mInviteCodeString=mInviteCode.getText().toString();
						try {
							registerByYanzhengma(RegisterActivity.this,
									phoneNum, mPassword, vercodeNum,mInviteCodeString);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
			}
			break;
		case R.id.id_reget_yanzhengma:
			// Applies the same phone and password checks as registration, but not the code or
			// agreement checks, and also treats the literal text "手机号" as empty; only when all
			// pass does it open the captcha dialog.
			if (!mPhoneEditText.getText().toString().equals("手机号")
					&& !mPhoneEditText.getText().toString().equals("")) {

				if (mPhoneEditText.getText().toString().equals("")) {
					ToastUtil.show(RegisterActivity.this, "手机号码不能为空");
				} else if (mPhone.length() != 11) {
					ToastUtil.show(RegisterActivity.this, "手机号码位数错误");
				} else {
					// 手机号校验
					String regex = "^1[2-9][0-9]\\d{8}$";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(mPhone);
					if (!m.matches()) {
						ToastUtil.show(RegisterActivity.this, "手机号码格式错误");
					} else if (mPasswordEditText.getText().toString().equals("")) {
						ToastUtil.show(RegisterActivity.this, "密码不能为空");
					} else if (mPasswordEditText.getText().toString().length() < 6) {
						ToastUtil.show(RegisterActivity.this, "密码不能小于6位");
					} else if (mPasswordEditText.getText().toString().length() > 16) {
						ToastUtil.show(RegisterActivity.this, "密码不能大于16位");
					} else {
						// 密码校验
						String regex1 = "^[a-zA-Z0-9_]{6,16}$";
						Pattern p1 = Pattern.compile(regex1);
						Matcher m1 = p1.matcher(mPasswordEditText.getText()
								.toString());
						if (!m1.matches()) {
							ToastUtil.show(RegisterActivity.this, "密码格式错误");
						}else{
							showYzDialog();
						}
					}
				   
				}
			} else {
				ToastUtil.show(RegisterActivity.this, "手机号码不能为空");
			}
			break;
		case R.id.agree:
			Intent intent = new Intent(RegisterActivity.this, Agreement.class);
			startActivity(intent);
			break;
		case R.id.yesorno:
			// Toggles acceptance: from accepted it shows nochecka and clears focus, otherwise it
			// shows nocheckb and sets it.
			if (focus) {

				image_yesorno.setImageResource(R.drawable.nochecka);

				focus = false;
			} else {
				image_yesorno.setImageResource(R.drawable.nocheckb);
				focus = true;
			}
			break;
		default:
			break;

		}

	}
//发送注册短信验证码
		private void loginByYanzhengma(Context context, String mPhone, String yzm) {
			// The smsSend.do URL is built by hand, so the phone, uuid and captcha text are
			// appended without encoding. uuid must already have been set by showYzDialog, since
			// the captcha text is sent alongside that id.
			c=context;
			String url = ConsValues.URL
			+ "smsSend.do?action="
					+ "sendRegisterVerifySms" + "&msisdn=" + mPhone
					+ "&_v=1.2"+"&verifyId="+uuid+"&imgVerifyCode="+yzm;
			MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] resp) {
					String res = new String(resp);
					if (res.equals("")) {
						ToastUtil.show(c, "发送失败"); 
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");

							// Status 0 disables and greys the button and starts a 60-second
							// countdown ticking each second; 201 reports the number as already
							// registered, 1 a send failure, and other statuses show nothing.
							if (status == 0) {
									btnYanzhengma.setClickable(false);
									btnYanzhengma
											.setBackgroundResource(R.drawable.yanzhengma_shappe_huise);
									timerYanzhengma = new myTimer(60000, 1000);
									timerYanzhengma.start();
									ToastUtil.show(c, "验证码已发送");
									
								
								
							} else if (status == 201) {
								ToastUtil.show(c, "注册手机号码已存在 ");
							} else if(status == 1){
								ToastUtil.show(c, "验证码发送失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(c, "数据解析失败");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}
			});

		}
		/**
		 * Countdown for the resend lock: onTick writes whole seconds left, e.g. 59400 ms shows 59;
		 * onFinish restores the label, clickability and normal background.
		 */
		class myTimer extends CountDownTimer {

			public myTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				btnYanzhengma.setText("发送验证码");
				btnYanzhengma.setClickable(true);
				btnYanzhengma.setBackgroundResource(R.drawable.shappe_xg);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				btnYanzhengma.setText(millisUntilFinished / 1000 + "秒后重新发送");
			}
		}
		@Override
		protected void onDestroy() {
			// Unregistering the observer stops onChange from writing into this activity's field
			// after destroy; cancelling the timer does the same for the button.
			super.onDestroy();
			getContentResolver().unregisterContentObserver(contentObserver);
			if (timerYanzhengma != null) {
				timerYanzhengma.cancel();
			}
		}
		/**
		 * Turns the raw PDUs of an SMS-received broadcast into messages and autofills the code
		 * from any that contain the marker text or come from the fixed sender.
		 */
		class MyPersonSMS extends BroadcastReceiver {
			// 用于接受由系统发送的短信广播SMS_RECEIVED_ACTION
			public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
			private String TAG = "zhaoming";

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "引发接收事件");
				String action = intent.getAction();
				if (SMS_RECEIVED_ACTION.equals(action)) {
					Bundle bundle = intent.getExtras();
					if (null != bundle) {
						Object[] pdus = (Object[]) bundle.get("pdus");
						// Relies on the broadcast's "pdus" extra; each entry is one PDU byte
						// array, converted by SmsMessage.createFromPdu.
						SmsMessage[] messages = new SmsMessage[pdus.length];
						for (int i = 0; i < messages.length; i++) {
							byte[] pdu = (byte[]) pdus[i];
							messages[i] = SmsMessage.createFromPdu(pdu);
						}
						for (SmsMessage msg : messages) {
							String content = msg.getMessageBody(); // 短信内容
							String sender = msg.getOriginatingAddress(); // 短信发件人
							Date date = new Date(msg.getTimestampMillis());// 时间
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							sdf.format(date);
							if (content.contains("乐盈生活")||"10690000000000000001".equals(sender)) {
								// 取"是"之后的6位验证码
								int x = content.indexOf("是");
								// Takes the six characters after the first "是": with "是" at index
								// 10 the body needs length at least 17, and substring(11, 17) is
								// used; shorter bodies leave the field unchanged.
								if (x >= 0 && content.length() >= x + 7) {
									String tempS = content.substring(x + 1, x + 7);
									mIdentyCodeEditText.setText(tempS);
								}
							}
						}
					}
				}
			}
		}
		/**
		 * Reacts to any change in the SMS provider by reading the newest inbox row; unlike
		 * MyPersonSMS it requires the message to be unread and to contain the marker text, with no
		 * sender check.
		 */
		class MyContentObserver extends ContentObserver{
			 private Context mcontext;  
	        public MyContentObserver(Handler handler,Context context) {  
	            super(handler);  
	            mcontext=context;  
	        }  
	      
	        @Override  
	        public void onChange(boolean selfChange) {  
	            super.onChange(selfChange);  
	            // The sort clause "date desc limit 1" returns at most one row, the newest by date,
	            // so the loop body runs at most once.
	            Cursor cursor=mcontext.getContentResolver().query(Uri.parse("content://sms/inbox"),null,null,null,"date desc limit 1");  
	            if(cursor.getCount()>0){
	              while(cursor.moveToNext()){  
	            	StringBuilder sb = new StringBuilder();  
	                String body=cursor.getString(cursor.getColumnIndex("body"));  
	                
	                sb.append(";time=" + cursor.getLong(cursor.getColumnIndex("date")));  
	                Log.i("zhaoming", sb.toString());
	                int hasRead = cursor.getInt(cursor.getColumnIndex("read"));
	                Log.d("zhaoming", "hasRead" + hasRead);
					if (hasRead == 0&&body.contains("乐盈生活")) {
						// 取"是"之后的6位验证码
						int x = body.indexOf("是");
						// Same six-character extraction after "是" as in MyPersonSMS.
						if (x >= 0 && body.length() >= x + 7) {
							String tempS = body.substring(x + 1, x + 7);
							mIdentyCodeEditText.setText(tempS);
						}
					}
	              }
	            }
	            // Closed after reading, so each onChange releases its own cursor.
	            cursor.close();
	      
	        }  
	            
	    } 
		/**
		 * Dialog views are held as fields so the dialog's listeners can reach them; each
		 * showYzDialog call replaces them.
		 */
		Dialog mydoalog;
		EditText yanzhengma;
		WebView yzmweb;
		LinearLayout shuaxin;
		/**
		 * Builds the captcha dialog, which back can cancel but a touch outside cannot. A new
		 * verify id from MyApp.getUUID goes into the captcha URL loaded by the WebView, and the
		 * refresh area fetches a new id and image together.
		 */
		private void showYzDialog() {
			View myView = LayoutInflater.from(this).inflate(R.layout.dialog_yzm, null);
			mydoalog = new AlertDialog.Builder(this).setCancelable(true)
					.setView(myView).create();
			mydoalog.setCanceledOnTouchOutside(false);
			Button closedialog=(Button) myView.findViewById(R.id.closedialog);
			TextView phone=(TextView) myView.findViewById(R.id.phone);
			Button fasong=(Button) myView.findViewById(R.id.id_reg_btn);
			yanzhengma=(EditText) myView.findViewById(R.id.id_identy_code);
			phone.setText(mPhoneEditText.getText().toString());
			closedialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mydoalog.dismiss();
				}
			});
			 shuaxin=(LinearLayout) myView.findViewById(R.id.shuaxin);
			 yzmweb=(WebView) myView.findViewById(R.id.yzmweb);
			 uuid=MyApp.getUUID();
			 String yzmurl=ConsValues.URL
						+ "verifyCode/VerifyCodeAction.do?action="+"createVerifyCodeById&verifyId="+uuid;
			 yzmweb.loadUrl(yzmurl);
			 shuaxin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uuid=MyApp.getUUID();
					String yzmurl=ConsValues.URL
							+ "verifyCode/VerifyCodeAction.do?action="+"createVerifyCodeById&verifyId="+uuid;
					 yzmweb.loadUrl(yzmurl);	
				}
			});
			 fasong.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Accepts exactly four characters, e.g. "ab12"; the dialog closes right after
					// the request starts, before any reply.
					if(yanzhengma.getText().toString()!=null&&!yanzhengma.getText().toString().equals("")&&yanzhengma.getText().toString().length()==4){
						loginByYanzhengma(
								RegisterActivity.this,
								mPhoneEditText.getText().toString(), yanzhengma.getText().toString());
						mydoalog.dismiss();
					}else{
						Toast.makeText(RegisterActivity.this, "请正确输入验证码！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			 mydoalog.show();	
		}
        
}

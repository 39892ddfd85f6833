/*
 * Runs the forgot-password screen: the user enters a phone number, passes an image check in a
 * dialog to get an SMS code, then submits that code with a new password. onClick validates the
 * phone field and either opens the image dialog through showYzDialog or calls findNewPassword. The
 * dialog's send button calls getYanzhengma, which needs the uuid field that showYzDialog sets when
 * it loads the image. A successful send starts myTimer to lock the resend button for 60 seconds,
 * while an SMS observer registered in onCreate copies a six-character code from a matching new
 * message into the code field. Both requests use the shared MyApp.asyncHttpClient, and a status of
 * 900 in either reply closes the screen and opens Login.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements OnClickListener{
	private EditText newPassword;
	private EditText verCode;
	private EditText textViewPhone;
	
	private Button buttonYanzhengma;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it fills verCode from incoming SMS.
	 */
	private MyContentObserver contentObserver;
	private TextView textViewTitle;
	
	private Context context;
	
    /**
     * Created anew on each successful SMS send and null until then, which is why onDestroy checks
     * it before cancelling.
     */
    private myTimer timerYanzhengma;
	/**
	 * 密码修改按钮
	 */
	private Button mPassword = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onChange from writing into this activity's views after it is
		// destroyed; cancelling the timer likewise stops onTick and onFinish from touching the
		// resend button.
		getContentResolver().unregisterContentObserver(contentObserver);
		if (timerYanzhengma != null) {
			timerYanzhengma.cancel();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_new);
		findView();
		setListener();
		// The Handler is built on the main thread here, so onChange runs there and may set
		// verCode's text directly.
		contentObserver =  new MyContentObserver(new Handler(), this);
		// Passing true means changes under any sub-path of the SMS provider, such as the inbox,
		// also trigger onChange.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentObserver);
	}
	
	protected void onPause() {
    	super.onPause();
    	// The analytics calls are paired, onPause here and onResume below, so the session follows
    	// when this screen is in front.
    	MobclickAgent.onPause(this);
    }
    @Override
	protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
	}
	
	
	/**
	 * Must run after findView, since both buttons are looked up there.
	 */
	private void setListener() {
		mPassword.setOnClickListener(this);
		buttonYanzhengma.setOnClickListener(this);
	}
	
	private void findView(){
		
		newPassword=(EditText) findViewById(R.id.id_new_password);
		verCode=(EditText) findViewById(R.id.id_identy_code);
		textViewPhone=(EditText) findViewById(R.id.id_forget_phone);
		buttonYanzhengma=(Button)findViewById(R.id.id_reget_yanzhengma);
		
		ImageButton back = (ImageButton)findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
            	  finish();
              }
		});
		
		textViewTitle=(TextView)findViewById(R.id.toptitle);
		textViewTitle.setText("忘记密码");
		mPassword = (Button)findViewById(R.id.id_password_btn);
	}
	
	@Override
	public void onClick(View v) {
		// Read once for both buttons: the code button checks only the phone before opening the
		// image dialog, the submit button checks phone, password and code before sending.
		String mPhone = textViewPhone.getText().toString();
		switch (v.getId()) {
		case R.id.id_reget_yanzhengma:
			if (textViewPhone.getText().toString().equals("")) {
				ToastUtil.show(this, "手机号码不能为空");
			} else if (mPhone.length() != 11) {
				ToastUtil.show(this, "手机号码位数错误");
			} else if (!mPhone.matches("^1[2|3|4|5|6|7|8|9][0-9]\\d{8}$")) {
				ToastUtil.show(this, "手机号码格式错误");
			}else {
				showYzDialog();
			}
			break;
		case R.id.id_password_btn:
			String password = newPassword.getText().toString();
			if (mPhone.length() != 11) {
				ToastUtil.show(this, "手机号码位数错误");
			} else if (!mPhone.matches("^1[2|3|4|5|6|7|8|9][0-9]\\d{8}$")) {
				ToastUtil.show(this, "手机号码格式错误");
			} else if (password != null && password.length() < 6) {
				ToastUtil.show(this, "密码不能小于6位");
			} else  if (password!=null&&password.length()>16) {
				ToastUtil.show(this, "密码不能大于16位");
			} else if(!password.matches("^[a-zA-Z0-9_]{6,16}$")){
				ToastUtil.show(this,"密码格式错误");
			}else if(verCode.getText().toString().equals("验证码")||verCode.getText().toString().length() < 1 ){
				ToastUtil.show(this, "请输入验证码");
			}else{
				try {
					// The phone is sent as a long parsed from the field text; if parsing throws,
					// the exception is only logged and no request is made.
					findNewPassword(this, Long.parseLong(textViewPhone.getText().toString()), 
							verCode.getText().toString(), newPassword.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * @throws UnsupportedEncodingException 
	 */
	private void getYanzhengma(long phone ,String yzm) throws UnsupportedEncodingException {
		
		// The image code yzm goes out with the uuid of the image shown in the dialog, so the
		// server can match the typed code to that image; uuid is set only by showYzDialog.
		String path="smsSend.do";
		RequestParams params = new RequestParams();
		params.put("action", URLEncoder.encode("sendFindPasswordVerifySmsByUsername","utf-8"));
		params.put("msisdn", phone);
		params.put("_v", "1.2");
		params.put("verifyId", uuid);
		params.put("imgVerifyCode", yzm);
		
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// The body is decoded with the platform default charset; an empty body counts as a
				// failed send.
				String res = new String(response);
				if(res.equals("")){
					ToastUtil.show(ForgetPasswordActivity.this, "验证码发送失败");					
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						// Status 0 locks and greys the resend button and starts a 60-second
						// countdown ticking once per second.
						if (status == 0) {
							
			                buttonYanzhengma.setClickable(false);
							buttonYanzhengma.setBackgroundResource(R.drawable.yanzhengma_shappe_huise);
							timerYanzhengma=new myTimer(60000, 1000);
							timerYanzhengma.start();	
							ToastUtil.show(ForgetPasswordActivity.this, "验证码发送成功");
						} else if(jsonObject.getInt("status")==900){
							finish();
							Intent i=new Intent();
							i.setClass(ForgetPasswordActivity.this, Login.class);
							startActivity(i);						
						}else{
							ToastUtil.show(ForgetPasswordActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ForgetPasswordActivity.this, "验证码发送失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(ForgetPasswordActivity.this, "验证码发送失败");
			}
		});
	}
	
	
	/**
	 * The password is passed through Md5.getMd5Value and then URL-encoded, and the SMS code is
	 * URL-encoded as well; the given context is used for every toast.
	 */
	private void findNewPassword(final Context context,long phone,String verifyCode,String password) throws UnsupportedEncodingException{
		String path="userInfo.do?";
		String epassword = URLEncoder.encode(Md5.getMd5Value(password),"utf-8");
		String eVerifyCode = URLEncoder.encode(verifyCode,"utf-8");
		RequestParams params = new RequestParams();
		params.put("msisdn", phone);
		params.put("password", epassword);
		params.put("verifyCode", eVerifyCode);
		params.put("action", URLEncoder.encode("retrievePassword","utf-8"));
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String res = new String(response);
				if(res.equals("")){
					ToastUtil.show(context, "修改失败");
				}
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					// Status mapping: 0 shows success and finishes, 900 goes to Login, 1 and 206
					// show a failure toast, 205 reports an unknown phone number, and any other
					// status shows nothing.
					if (status == 0) {
						ToastUtil.show(context, "密码修改成功");
						finish();
					} else if(jsonObject.getInt("status")==900){
						finish();
						Intent i=new Intent();
						i.setClass(ForgetPasswordActivity.this, Login.class);
						startActivity(i);
					} else if(status == 1){
						ToastUtil.show(context, "密码修改失败");
					}else if (status == 206){
						ToastUtil.show(context, "密码修改失败");
					}else if (status == 205){
						ToastUtil.show(context, "手机号码不存在");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(context, "修改失败");
			}
		});
	}
	
	
	
	/**
	 * Dialog state lives in fields so the listeners created in showYzDialog reach the latest
	 * dialog, input and image view.
	 */
	Dialog mydoalog;
	EditText yanzhengma;
	WebView yzmweb;
	/**
	 * Id of the image code currently shown; set by showYzDialog and its refresh handler and sent
	 * as verifyId by getYanzhengma.
	 */
	private String uuid;
	LinearLayout shuaxin;
	/**
	 * Builds a new dialog on every call, showing the phone number, an image code loaded into a
	 * WebView, a refresh area and a send button.
	 */
	private void showYzDialog(){
		final View myView = LayoutInflater.from(
				ForgetPasswordActivity.this).inflate(
						R.layout.dialog_yzm, null);
		mydoalog = new AlertDialog.Builder(
				ForgetPasswordActivity.this).setCancelable(true)
						.setView(myView).create();
		// Touching outside does not close the dialog, but the back key still does because
		// setCancelable is true.
		mydoalog.setCanceledOnTouchOutside(false);
		Button closedialog = (Button) myView
				.findViewById(R.id.closedialog);
		TextView phone=(TextView) myView
				.findViewById(R.id.phone);
		Button fasong=(Button) myView
				.findViewById(R.id.id_reg_btn);
		yanzhengma=(EditText) myView
				.findViewById(R.id.id_identy_code);
		
		phone.setText(textViewPhone.getText().toString());
		
		closedialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydoalog.dismiss();
			}
		});
		shuaxin=(LinearLayout) myView
				.findViewById(R.id.shuaxin);
		yzmweb=(WebView) myView
				.findViewById(R.id.yzmweb);
		// A fresh uuid is taken for each image; the same id goes into the image URL and later into
		// the SMS request.
		uuid=MyApp.getUUID();
		String yzmurl=ConsValues.URL+"verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="+uuid;
		yzmweb.loadUrl(yzmurl);
		// Refresh replaces uuid before loading the new image, so the id sent later belongs to the
		// image last loaded.
		shuaxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uuid=MyApp.getUUID();
				String yzmurl=ConsValues.URL+"verifyCode/VerifyCodeAction.do?action=createVerifyCodeById&verifyId="+uuid;
				yzmweb.loadUrl(yzmurl);
			}
		});
		fasong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a four-character entry is accepted: ab1 shows the retry toast and keeps the
				// dialog open, while ab12 sends the request and closes it.
				if(yanzhengma.getText().toString()!=null&&!yanzhengma.getText().toString().equals("")&&yanzhengma.getText().toString().length()==4){
					try {
						getYanzhengma(Long.parseLong(textViewPhone.getText().toString()), yanzhengma.getText().toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// Dismissed right after the request is queued, before any reply; the result
					// arrives later as a toast.
					mydoalog.dismiss();
				}else{
					Toast.makeText(ForgetPasswordActivity.this, "请正确输入验证码！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mydoalog.show();
	}
	
	/**
	 * Countdown for the resend button: onTick relabels it each interval, and onFinish restores its
	 * text, clickability and background.
	 */
	class myTimer extends CountDownTimer{
    	/**
    	 * 此处输入的时间为timer的总时间，后面是时间间隔
    	 * 当时间超过此值时，会exit
    	 */
		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buttonYanzhengma.setText("发送验证码");
			buttonYanzhengma.setClickable(true);
			buttonYanzhengma.setBackgroundResource(R.drawable.shappe_xg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds, so 59999 ms left shows 59.
			buttonYanzhengma.setText("" + millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	/**
	 * 自动获取短信中的验证码
	 * 使用的是Observer
	 */
	class MyContentObserver extends ContentObserver{
        /**
         * Context whose content resolver is queried; onCreate passes the activity itself.
         */
        private Context mcontext;
        public MyContentObserver(Handler handler,Context context) {  
            super(handler);  
            mcontext =context;
        }
        
        @Override
        public void onChange(boolean selfChange) {  
            super.onChange(selfChange);  
            // The sort order date desc limit 1 returns just the newest inbox message, so each
            // change looks at one SMS at most.
            Cursor cursor = mcontext.getContentResolver().query( Uri.parse("content://sms/inbox"), null, null, null,"date desc limit 1"); 
            if( cursor.getCount() > 0){
                while( cursor.moveToNext()){   
                    StringBuilder sb = new StringBuilder();
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    sb.append(";time=" + cursor.getLong(cursor.getColumnIndex("date")));
                    Log.i("SmsObserver", sb.toString());
                    int hasRead = cursor.getInt(cursor.getColumnIndex("read"));  
                    Log.d("SmsObserver", "hasRead"+hasRead);
                    // Only an unread message containing the fixed marker text is used; a read
                    // message or any other text leaves verCode unchanged.
                    if (hasRead == 0&&body.contains("乐盈生活")) {
                    	int x = body.indexOf("是");
                    	// Takes the six characters right after the first 是 when there are that
                    	// many; for body X是123456, x is 1 and the length 8 is at least 8, so
                    	// substring(2, 8) gives 123456.
                    	if (x >= 0 && body.length() >= x + 7) {
    					String tempS = body.substring(x+1, x+7);
    					verCode.setText(tempS);
                    	}
    				}
                }  
                }  
            // The cursor is closed on every change, whether or not a message matched.
            cursor.close();
        }
        
    }
	
}

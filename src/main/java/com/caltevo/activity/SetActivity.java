/*
 * Settings ("更多") screen. It shows the logout row only while MyApp.currentUser is set, and shows a
 * service phone number taken from the static phone field. It toggles a push-notification flag
 * stored under "isjieshoutuisong" in the "moguyunuserinfo" preferences, with a default of true.
 * Clicks on most rows go through one onClick switch keyed by view id. That switch opens the
 * agreement and about screens, confirms and dials the service number, or shows a cache-clearing
 * confirmation. Logout runs a confirmation dialog, then a server logout request. On success it
 * blanks the stored user fields and static login state, logs out of the customer-service helper
 * and the NIM AuthService, and finishes.
 */
package com.caltevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.kefu.config.preference.Preferences;
import com.caltevo.kefu.login.LogoutHelper;
import com.caltevo.kefu.main.fragment.HomeFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import common.utils.TextUtils;
import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends ParentActivity {
	private RelativeLayout callServicePhone;
	private LinearLayout layoutQuit;
	private RelativeLayout clearcache,fuwuxieyi_lay;
	private ImageView xxtuisong;
	ImageButton back;
	TextView title;
	private RelativeLayout layoutGuanyu,quest_lay;
	/**
	 * Push flag read in onCreate. The toggle listener reads preferences again and does not use
	 * this field.
	 */
	boolean jsts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);

		jsts = mSharedPreferences.getBoolean("isjieshoutuisong", true);
		if (jsts) {

			xxtuisong.setImageResource(R.drawable.ischecked);
		} else {
			xxtuisong.setImageResource(R.drawable.notchecked);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intentAbout;
		switch (v.getId()) {
		// 退出登录
		case R.id.quit:
			showConfimCloseAccount();
			break;
		case R.id.clear_catch:
			showDialog("确定删除缓存数据？", "cache");
			break;
		// The number comes from tv_phone. A call dialog opens only when that text is non-empty.
		case R.id.call_service_phone_lay:
			String numer = tv_phone.getText().toString();
			if (!TextUtils.isEmpty(numer)) {
				showDialog(numer, "callphone");
			}
			break;
		case R.id.fuwuxieyi_lay:
			startActivity(new Intent(mycontext, Agreement.class));
			break;
		// Last case in the switch, so the missing break has no effect. Clicks from quest_lay match
		// no case and do nothing here.
		case R.id.guanyu_layrr:
			intentAbout = new Intent(mycontext, AboutActivity.class);
			startActivity(intentAbout);
		}
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.setting);
	}
	
	@Override
	public void initView() {
		callServicePhone = (RelativeLayout) findViewById(R.id.call_service_phone_lay);
		layoutQuit = (LinearLayout) findViewById(R.id.quit);
		clearcache = (RelativeLayout) findViewById(R.id.clear_catch);
		xxtuisong = (ImageView) findViewById(R.id.xxtuisong);
		back = (ImageButton) findViewById(R.id.topback);
		title = (TextView) findViewById(R.id.toptitle);
		layoutGuanyu = (RelativeLayout) findViewById(R.id.guanyu_layrr);
		quest_lay = (RelativeLayout) findViewById(R.id.quest_lay);
		fuwuxieyi_lay = (RelativeLayout) findViewById(R.id.fuwuxieyi_lay);
		
		
		title.setText("更多");
		
		
		
		// The logout row is visible only while a user is logged in.
		if (MyApp.currentUser == null) {
			layoutQuit.setVisibility(View.GONE);
		}else {
			layoutQuit.setVisibility(View.VISIBLE);
		}
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// phone is a static field filled elsewhere. When it has no text, tv_phone keeps its layout
		// text.
		if (!TextUtils.isEmpty(phone)) {
				tv_phone.setText(phone);		
		}
	}
	
	@Override
	public void setListener() {
		clearcache.setOnClickListener(this);
		callServicePhone.setOnClickListener(this);
		layoutQuit.setOnClickListener(this);
		
		// Reads the stored flag, flips it, updates the icon, commits, then passes the new value to
		// MyApp.setPushTime. For example, stored true gives the notchecked icon, stored false, and
		// setPushTime(false).
		xxtuisong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				SharedPreferences mSharedPreferences = getSharedPreferences(
						"moguyunuserinfo", Context.MODE_PRIVATE);
				boolean jsts = mSharedPreferences
						.getBoolean("isjieshoutuisong", true);
				if (jsts) {

					xxtuisong.setImageResource(R.drawable.notchecked);
					mSharedPreferences.edit()
							.putBoolean("isjieshoutuisong", false).commit();
					MyApp.setPushTime(false,SetActivity.this);
				} else {
					
					xxtuisong.setImageResource(R.drawable.ischecked);
					mSharedPreferences.edit()
							.putBoolean("isjieshoutuisong", true).commit();
					MyApp.setPushTime(true,SetActivity.this);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		layoutGuanyu.setOnClickListener(this);
	
		quest_lay.setOnClickListener(this);
		fuwuxieyi_lay.setOnClickListener(this);
	}
	
	private void showCallPhone() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("是否呼叫4000000000");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + "4000000000"));
						startActivity(intent);
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	private TextView tv_phone;
	/**
	 * The flag picks both the button label and the action. "callphone" gives a "呼叫" button that
	 * starts ACTION_CALL with "tel:" plus the message. "cache" gives "确认" and the one-second
	 * background delay that ends in a toast. Any other flag gives "确认" and a button that does
	 * nothing.
	 */
	private void showDialog(final String message, final String flag) {
		LayoutInflater factory = LayoutInflater.from(SetActivity.this);
		// 得到自定义对话框
		final View textEntryView = factory.inflate(
				R.layout.dialoglayoutcomm, null);
		TextView messTextView = (TextView) textEntryView
				.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		String temp = "确认";
		messTextView.setText(message);
		// 把自定义的layout加入到对话框中
		builder.setView(textEntryView);

		// android.text.TextUtils.equals also accepts null, so a null flag just matches neither
		// branch.
		if (android.text.TextUtils.equals(flag, "callphone")) {
			temp = "呼叫";
		} else if (android.text.TextUtils.equals("cache", flag)) {
			temp = "确认";
		}
		// 确认按钮自定义事件
		builder.setPositiveButton(temp,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (android.text.TextUtils.equals(flag, "callphone")) {				
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:" + message));
							startActivity(intent);
						} else if (android.text.TextUtils.equals("cache", flag)) {
							// Sleeps 1000 ms off the main thread. The toast is then shown through
							// handler, which runs on the thread that created the activity.
							new Thread() {


								@Override
								public void run() {
									try {
										sleep(1000);
										handler.sendEmptyMessage(0);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Every message, whatever its what value, shows the "缓存清除成功" toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastUtil.show(mycontext, "缓存清除成功");
		};
	};

	/**
	 * Static, so it is shared by all instances. initView copies it into tv_phone when it has text.
	 */
	public static String phone;
	/**
	 * 确定退出
	 */
	private void showConfimCloseAccount() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("确定要退出吗?");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loginout();
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}
	/**
	 * 退出登录接口
	 */
	private void loginout() {
		// Does nothing when no user is logged in. The logout row is hidden in that case anyway.
		if (MyApp.currentUser != null) {
			String openid = MyApp.currentUser.getOpenID();
			String path="userInfo.do?action=logout&openId="+openid;
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] headers,
								byte[] binary) {
							// Decodes with the platform default charset. An empty body is ignored
							// with no message.
							String res = new String(binary);
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									// Status 0 means success. Any other status shows the server's
									// "msg". A JSONException is only printed, so the user stays
									// logged in.
									int status = jsonObject.getInt("status");
									if (status == 0) {// 退出成功
										Toast.makeText(mycontext, "退出成功", Toast.LENGTH_SHORT).show();
										SharedPreferences mSharedPreferences = mycontext
												.getSharedPreferences(
														"moguyunuserinfo",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences
												.edit();
										// The fields are overwritten with empty strings rather
										// than removed, so later readers see "" for each key.
										mEditor.putString("password", "");
										mEditor.putString("inviteCode", "");
										mEditor.putString("openId", "");
										mEditor.putString("name", "");
										mEditor.putString("nickName", "");
										mEditor.putString("xiaoquarray","");
										mEditor.putString("shdzarray","");
										mEditor.putString("accId","");
										mEditor.commit();
										// Clears the static login state that other screens read,
										// such as HomeFragment's flags.
										MyApp.currentUser = null;
										MyApp.jifen=null;
										HomeFragment.haslogined= false;
										HomeFragment.iszhuxiao= true;

										// The token is cleared, then the customer-service helper
										// and NIM are logged out, all before finish closes the
										// screen.
										Preferences.saveUserToken("");
										LogoutHelper.logout();
										NIMClient.getService(AuthService.class).logout();
										finish();

									} else {
										Toast.makeText(mycontext,
												jsonObject.getString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] headers,
								byte[] binary, Throwable error) {
							// On a network failure only a toast is shown. Stored credentials and
							// currentUser are left as they were.
							Toast.makeText(mycontext, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}

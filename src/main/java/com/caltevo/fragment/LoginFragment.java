/*
 * Logs a user in either by phone number and password or through a QQ, Sina Weibo or Wechat account
 * obtained with ShareSDK, then stores the returned session data and profile in the
 * "moguyunuserinfo" shared preferences and in MyApp.currentUser. A phone login goes onClick,
 * loginByPhone, saveUserInfo; a third-party login goes onClick, authorize, the platform callbacks,
 * the handler, then loginByThird and saveUserInfoThird. Both paths then call getShdz and
 * getXiaoqus, which read the just-committed openId back from preferences. getXiaoqus may call
 * SetDefaultRoom, which calls getXiaoqus again before the activity is finished.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ForgetPasswordActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.RegisterActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.UserBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.LoginApi;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.caltevo.util.OnLoginListener;
import com.caltevo.util.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener,PlatformActionListener
{

	private View view;
	private String flag ;
	private FragmentManager fm;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Message codes posted to the handler below; the platform callbacks and authorize send these
	 * instead of doing UI work themselves, so toasts and the login request run on the handler's
	 * looper thread.
	 */
	private final static int MSG_USERID_FOUND = 1;
	private final static int MSG_LOGIN = 2;
	private final static int MSG_AUTH_CANCEL = 3;
	private final static int MSG_AUTH_ERROR = 4;
	private final static int MSG_AUTH_COMPLETE = 5;
	//忘记密码
	private ForgetPasswordFragment forgetFragment = new ForgetPasswordFragment();
	//登录按钮
	private Button button = null;
	private EditText phoneEditText = null;
	private EditText passEditText = null;
	private TextView mTextViewRegister = null;
	private TextView textViewForgetPassword;
	/**
	 * Clickable rows for the three third-party platforms; initPlatformList tags the QQ and Wechat
	 * rows with their Platform objects, while the Weibo row gets no tag.
	 */
	private RelativeLayout qqLayout = null;
	private RelativeLayout weiboLayout = null;
	private RelativeLayout weixinLayout = null;
	
	
	/**
	 * Lifecycle entry point that wires the UI once the view from onCreateView exists.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout inflated in onCreateView, and findView needs it set before
		// any lookup.
		view = getView();
		flag  = getActivity().getIntent().getStringExtra("flag");
		// findView must run before initPlatformList and setListenter, because both dereference the
		// view fields it assigns and would throw a NullPointerException otherwise.
		findView();
		initPlatformList();
		setListenter();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	private void initPlatformList(){
		
		// ShareSDK is initialised here, before its platform list is read or any platform is
		// authorised from onClick.
		ShareSDK.initSDK(this.getActivity());
        Platform[] Platformlist = ShareSDK.getPlatformList();
        if(Platformlist == null)
        {
        	
        }else{
            // Matches platforms by their exact name string, so a platform reported under a
            // different name leaves the row untagged.
            for(int i=0; i < Platformlist.length; i++)
            {
    			if(Platformlist[i].getName().equals("QQ")){
    				qqLayout.setTag(Platformlist[i]);
    			}
    			if(Platformlist[i].getName().equals("Wechat")){
    				weixinLayout.setTag(Platformlist[i]);
    			}
            }
        }
	}
	
	/**
	 * Routes every clickable control to this fragment's onClick, which tells them apart by view
	 * id.
	 */
	private void setListenter(){
		textViewForgetPassword.setOnClickListener(this);
		button.setOnClickListener(this);
		mTextViewRegister.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		

	}
	
	private void findView(){
		
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		// The top back button closes the hosting activity when this fragment is the only entry,
		// and otherwise pops one fragment off the back stack.
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        if(getFragmentManager().getBackStackEntryCount() == 0)
		        	getActivity().finish();
		        else
		        	getFragmentManager().popBackStack();
			}
		});
		TextView title = (TextView) view.findViewById(R.id.toptitle);
		title.setText("登录");
		
		fm = getFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		
		textViewForgetPassword = (TextView) view.findViewById(R.id.id_forget_password);
		
		phoneEditText = (EditText) view.findViewById(R.id.id_phone_edit);
		passEditText = (EditText) view.findViewById(R.id.id_pass_edit);
		button = (Button) view.findViewById(R.id.id_login_btn_confim);
		
		mTextViewRegister = (TextView) view.findViewById(R.id.id_register_text);
		qqLayout = (RelativeLayout) view.findViewById(R.id.id_login_qq);
		weiboLayout = (RelativeLayout) view.findViewById(R.id.id_login_weibo);
		weixinLayout = (RelativeLayout) view.findViewById(R.id.id_login_weixin);
			
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflates without attaching to the container (false), because the fragment manager adds
		// the returned view itself.
		LayoutInflater inflater_ = LayoutInflater.from(this.getActivity());
		View content = inflater_.inflate(R.layout.login_activity,
										container, false);
		return content;
	}
	@Override
	public void onCancel(Platform platform, int action)
	{
		// Only failures of the user-info request are reported; cancellations of other actions are
		// ignored.
		if(action == Platform.ACTION_USER_INFOR)
		{
			@SuppressWarnings("unused")
			Message msg = new Message();
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
		
	}
	
	/**
	 * Called when showUser succeeds; the platform's stored user id, name and icon are copied into
	 * a Bundle and posted as MSG_AUTH_COMPLETE so loginByThird runs on the handler's thread rather
	 * than inside the callback.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res)
	{
		if(action == Platform.ACTION_USER_INFOR){
			Bundle data = new Bundle();
			data.putString("name", platform.getDb().getUserName());
			data.putString("id", platform.getDb().getUserId());
			data.putString("icon", platform.getDb().getUserIcon());
			Message msg = Message.obtain();
			msg.what = MSG_AUTH_COMPLETE;
			msg.setData(data);
			handler.sendMessage(msg);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// A platform that was already authorised and had a user id in authorize; the bundle
			// keys here are userId, userName and userIcon, unlike the id, name and icon keys used
			// for MSG_AUTH_COMPLETE.
			case MSG_USERID_FOUND:
				Bundle bundlelog = msg.getData();
				try {
					loginByThird(bundlelog.getString("userId"),bundlelog.getString("userName"),bundlelog.getString("userIcon"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case MSG_LOGIN:
				break;
			case MSG_AUTH_CANCEL:
				Toast.makeText(getActivity(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
				break;
			// Both this case and MSG_USERID_FOUND end in the same loginByThird call, so a valid
			// cached authorisation and a fresh one reach the server the same way.
			case MSG_AUTH_COMPLETE:
				
				Bundle bundle = msg.getData();
				try {
					loginByThird(bundle.getString("id"),bundle.getString("name"),bundle.getString("icon"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};

	/**
	 * Sends the third-party id, nickname and avatar to the otherAccountLogin action and, on status
	 * 0, stores the session keys and builds MyApp.currentUser as a third-party user. The progress
	 * dialog opened here is closed in the response branches below.
	 */
	private void loginByThird(final String thirdId, String nickName, String avatorUrl) throws UnsupportedEncodingException{
		MyApp.showDialog(getActivity());
		String path = "userInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "otherAccountLogin");
		params.put("nickName", nickName);
		
		params.put("thirdId", thirdId);
		params.put("avatorUrl", avatorUrl);
		// The device and channel parameters are added only when ConsValues.Flag_Channelid is set.
		if(ConsValues.Flag_Channelid){
			params.put("devices","android");
			params.put("channelId", ConsValues.CHANNELID);
		}
		//获取设备信息
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		params.put("deviceId", DEVICE_ID);
		MyApp.asyncHttpClient.get(ConsValues.URL + path,params,
	    		new AsyncHttpResponseHandler() {
				    	@Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				    		// The response can arrive after the fragment has left its activity; in
				    		// that case only the dialog is closed and nothing else touches the
				    		// detached context.
				    		if(getActivity() == null){
				    			MyApp.closeDialog();
				    			return;
				    		}
				    		String res = new String(responseBody);
				    		if(res.equals("")){
				    			ToastUtil.show(getActivity(), "登录失败");
				    			MyApp.closeDialog();
				    		}else{
				    			JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if(status == 0){
										ToastUtil.show(getActivity(), "登录成功");
										JSONObject jsonObject2 = jsonObject.getJSONObject("obj");
										String nickName = jsonObject2.getString("nickName");
										String headPic = jsonObject2.getString("headPic");
										String openID = jsonObject2.getString("openId");
										String phone = jsonObject2.getString("msisdn");
										String inviteCode ;
										// inviteCode is optional in the reply: the whole object's
										// text is searched for the key, and an empty string is
										// used when it is absent, since getString would throw
										// JSONException on a missing key.
										if(jsonObject2.toString().contains("inviteCode")){
											inviteCode  = jsonObject2.getString("inviteCode");
										}else{
											inviteCode  = "";
										}
										
										// Any phone value that is not exactly 11 characters, such
										// as an empty or placeholder value for an account with no
										// bound number, is stored as an empty string.
										if(phone.length()!=11)
										{
											phone = "";
										}	
										// token, accId and masterSecret are committed
										// synchronously before saveUserInfoThird runs, so they are
										// on disk when the follow-up requests start.
										SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences.edit();										
										mEditor.putString("token", jsonObject2.getString("token"));									
										mEditor.putString("accId", jsonObject2.getString("accId"));
										mEditor.putString("masterSecret", jsonObject2.getString("masterSecret"));
										mEditor.commit();
										
										// An avatar value containing "http" is used as given;
										// otherwise it is treated as a server-relative path, so a
										// headPic of "/a.jpg" becomes ConsValues.PICURL +
										// "customer/a.jpg" in both the preferences and
										// currentUser.
										if(headPic.contains("http")){
											saveUserInfoThird(getActivity(), phone, headPic, openID, nickName,inviteCode);
											MyApp.currentUser = new UserBean();
											MyApp.currentUser.setNickName(nickName);
											MyApp.currentUser.setOpenID(openID);
											MyApp.currentUser.setIconPath(headPic);
											MyApp.currentUser.setThird(true);
											MyApp.currentUser.setId(phone);
											MyApp.currentUser.setInventCode(inviteCode);
										    MyApp.closeDialog();
										}else{
											saveUserInfoThird(getActivity(), phone, ConsValues.PICURL+"customer"+headPic, openID, nickName,inviteCode);
											MyApp.currentUser = new UserBean();
											MyApp.currentUser.setNickName(nickName);
											MyApp.currentUser.setOpenID(openID);
											MyApp.currentUser.setThird(true);
											MyApp.currentUser.setId(phone);
											MyApp.currentUser.setInventCode(inviteCode);
											MyApp.currentUser.setIconPath(ConsValues.PICURL+"customer"+headPic);
											MyApp.closeDialog();
										}							
									}else if(status == 1){
										ToastUtil.show(getActivity(), jsonObject.getString("msg"));
										MyApp.closeDialog();
									}else if (status == 100){
										ToastUtil.show(getActivity(), "用户名或密码错误");
										MyApp.closeDialog();
									}else if (status == 101){
										ToastUtil.show(getActivity(), "帐号已被禁用");
										MyApp.closeDialog();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "登录失败");
									MyApp.closeDialog();
								}
							}
				    	}
	    				@Override
	    				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
	    						Throwable arg3) {
	    					MyApp.closeDialog();
	    					if(getActivity() != null){
	    						ToastUtil.show(getActivity(), "登录失败");
	    					}
	    				}
	    			});
	}

	@Override
	public void onError(Platform arg0, int action, Throwable t)
	{
		// As in onCancel, only the user-info action produces a toast; the stack trace is printed
		// for every action.
		if(action == Platform.ACTION_USER_INFOR)
		{
			@SuppressWarnings("unused")
			Message msg = new Message();
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		
		t.printStackTrace();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode){
		case 1:
			break;
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Validation runs in order and stops at the first failure: both fields non-empty,
			// exactly 11 characters, then the pattern 1, a digit 2 to 9, then nine more digits.
			// For example "13812345678" passes, while "11812345678" fails the pattern because its
			// second digit is 1.
			case R.id.id_login_btn_confim:
				
				if(!phoneEditText.getText().toString().equals("") && !passEditText.getText().toString().equals(""))	{
					if(phoneEditText.getText().toString().length()!=11)
					{
						ToastUtil.show(getActivity(), "手机号码位数错误");
						break;
					}
					if(!phoneEditText.getText().toString().matches("^1[2-9][0-9]\\d{8}$")){
						ToastUtil.show(getActivity(), "手机号码格式错误");
						break;
					}
					String sPhone = phoneEditText.getText().toString();
									
					// Only a string that passed the 11-digit pattern reaches this point, so it
					// parses without error and fits in a long.
					long lPhone = Long.parseLong(sPhone);
					String password = 	passEditText.getText().toString();	
					// The password must be 6 to 16 letters, digits or underscores; "abc12" (5
					// characters) or anything with a space is rejected before any request is sent.
					if(!password.matches("^[a-zA-Z0-9_]{6,16}$")){
						ToastUtil.show(getActivity(), "密码格式错误");
						break;
					}
					try {
						loginByPhone(getActivity(), lPhone, password);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(), "编码错误");
					}
				}else{
					ToastUtil.show(getActivity(), "用户名或密码不能为空");
				}
				break;
			case R.id.id_register_text:
				// Opening registration also finishes the hosting activity, whereas the
				// forgot-password screen below is opened on top of it.
				Intent intent = new Intent(getActivity(),RegisterActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			case R.id.id_forget_password:
				Intent intentForgetPassword = new Intent(getActivity(),ForgetPasswordActivity.class);
				getActivity().startActivity(intentForgetPassword);
				
				break;
			// A new Platform object is created on each tap; authorize decides whether a fresh
			// authorisation is needed.
			case R.id.id_login_qq:
				authorize(new QQ(this.getActivity()));
				break;
			case R.id.id_login_weibo:
				authorize(new SinaWeibo(this.getActivity()));
				break;
			case R.id.id_login_weixin:
				authorize(new Wechat(this.getActivity()));
				break;
			default:
				break;
		}
	}	

	
	/**
	 * Writes the phone-login profile to preferences and copies it into MyApp.currentUser, which
	 * the caller must already have set to a new UserBean. The commit happens before getShdz and
	 * getXiaoqus because both read openId back from these preferences.
	 */
	private void saveUserInfo(Context context,String phone,String password,String openId,String nickName,String headPic,String inviteCode)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("name",phone);
		mEditor.putBoolean("isThird", false);
		mEditor.putString("headurl", headPic);
		// Clears any previously stored password and marks the account as not third-party,
		// overwriting what an earlier third-party login wrote.
		mEditor.remove("password");
		mEditor.putString("openId", openId);
		mEditor.putString("nickName", nickName);
		mEditor.putString("inviteCode", inviteCode);
		mEditor.commit();
		
		MyApp.currentUser.setNickName(nickName);	
		MyApp.currentUser.setId(phone);
		MyApp.currentUser.setPassword(password);
		MyApp.currentUser.setOpenID(openId);
		MyApp.currentUser.setIconPath(headPic);
		MyApp.currentUser.setInventCode(inviteCode);
		MyApp.currentUser.setThird(false);
		getShdz();
		getXiaoqus(1,1000);
	}
	
	/**
	 * Preferences-only counterpart of saveUserInfo for third-party logins; loginByThird fills
	 * MyApp.currentUser after this returns, while the two follow-up requests started here are
	 * still in flight.
	 */
	private void saveUserInfoThird(Context context,String phone,String url,String openId,String nickName,String invitcode)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("name",phone);
		mEditor.putString("headurl", url);
		mEditor.putString("inviteCode", invitcode);
		mEditor.putString("openId", openId);
		mEditor.putString("nickName", nickName);
		mEditor.putBoolean("isThird", true);
		mEditor.commit();	
		getShdz();
		getXiaoqus(1,1000);
	}

	

	private void login(String plat, String userId, HashMap<String, Object> userInfo)
	{
		String name = (String) userInfo.get("name");
		String id = (String) userInfo.get("userId");
		String icon = (String) userInfo.get("userIcon");
		String flagString = (String) userInfo.get("flagString");
		
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("id", id);
		data.putString("icon", icon);
		data.putString("flagString", flagString);
		Message msg = Message.obtain();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	
	/**
	 * If the platform already holds a valid authorisation with a non-empty user id, the stored
	 * profile is posted as MSG_USERID_FOUND and no platform request is made. Otherwise this
	 * fragment becomes the listener, single sign-on is turned off and showUser(null) asks the
	 * platform for the current user, whose result comes back through onComplete, onCancel or
	 * onError.
	 */
	private void authorize(Platform plat){
		HashMap<String, Object> userInfo = new HashMap<String, Object>();    
		if(plat.isValid()){
			String userId = plat.getDb().getUserId();
			String userName = plat.getDb().getUserName();
			String userIcon = plat.getDb().getUserIcon();
			userInfo.put("name", userName);
			userInfo.put("userId", userId);
			userInfo.put("userIcon", userIcon);
			userInfo.put("flagString", "abc");
			// A valid authorisation without a user id falls through to the full showUser path
			// below.
			if(!TextUtils.isEmpty(userId)){
				Message message = new Message();
				Bundle bundleCunzai = new Bundle();
				bundleCunzai.putString("userId", userId);
				bundleCunzai.putString("userName", userName);
				bundleCunzai.putString("userIcon", userIcon);
				message.setData(bundleCunzai);
				message.what = MSG_USERID_FOUND;
				handler.sendMessage(message);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	
	

	
	/**
	 * The password is hashed with Md5 and then URL-encoded for UTF-8; encoding "login" leaves it
	 * unchanged. Status 0 stores the session keys and hands the profile to saveUserInfo, and
	 * statuses 1, 100 and 101 each show their own toast.
	 */
	private void loginByPhone(Context context, long phone, final String password) throws UnsupportedEncodingException{
		String epassword = URLEncoder.encode(Md5.getMd5Value(password),"utf-8");
		RequestParams params = new RequestParams();
		params.put("msisdn", phone);
		params.put("password", epassword);
		params.put("action", URLEncoder.encode("login","utf-8"));
		MyApp.asyncHttpClient.get(ConsValues.URL + "userInfo.do?", params,
	    		new AsyncHttpResponseHandler() {
				    	@Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				    		String response = new String(res);
				    		if (response.equals("")) {
				    					ToastUtil.show(getActivity(), "连接服务器失败");										
							}else{
								try {
									JSONObject jsonObject = new JSONObject(response);
									
									if (jsonObject.getInt("status") == 0) {
										// currentUser is replaced before saveUserInfo, which
										// writes into it without creating one.
										MyApp.currentUser = new UserBean();
										ToastUtil.show(getActivity(), "登录成功");
										JSONObject userJsobject = jsonObject.getJSONObject("obj");
										String id = userJsobject.getString("msisdn");
										String nickName = userJsobject.getString("nickName");
										String openId = userJsobject.getString("openId");
										// Unlike the third-party path, the avatar is always
										// prefixed with ConsValues.PICURL, with no "http" check
										// and no "customer" segment.
										String headPic = ConsValues.PICURL + userJsobject.getString("headPic");
										String inviteCode = userJsobject.getString("inviteCode");
										
										SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences.edit();										
										mEditor.putString("token", userJsobject.getString("token"));									
										mEditor.putString("accId", userJsobject.getString("accId"));
										mEditor.putString("masterSecret", userJsobject.getString("masterSecret"));
										mEditor.commit();										
										saveUserInfo(getActivity(), id, password, openId, nickName, headPic,inviteCode);	
										
									}else if (jsonObject.getInt("status") == 1) {
										ToastUtil.show(getActivity(), "访问失败");
									}else if (jsonObject.getInt("status") == 100) {
										ToastUtil.show(getActivity(), "用户名或密码错误");
									}else if (jsonObject.getInt("status") == 101) {
										ToastUtil.show(getActivity(), "账户已被禁用");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
												
				    	}
    				@Override
    				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
    						Throwable arg3) {
    					if(getActivity() != null){
    						ToastUtil.show(getActivity(), "连接服务器失败");
    					}
    				}
    			});
	}
	
	/**
	 * Requests the bound room list for the stored openId; with page 1 and 1000 rows the path is
	 * "communityInfo.do?action=queryBindRoomList&openId=<openId>&curPageNum=1&rowOfPage=1000". On
	 * status 0 the raw list is cached under "xiaoquarray" before MyApp reads it back.
	 */
	private void getXiaoqus(int page,int numbersss) {
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=queryBindRoomList&openId="+openid+"&curPageNum="+page+"&rowOfPage="+numbersss ;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
	    		new AsyncHttpResponseHandler() {
				    	@Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				    		String response = new String(res);
				    		if (response.equals("")) {
				    					ToastUtil.show(getActivity(), "连接服务器失败");										
							}else{
								try {
									JSONObject jsonObject = new JSONObject(response);
									
									if (jsonObject.getInt("status") == 0) {
										JSONArray quarray =  jsonObject.getJSONArray("list");
										SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences.edit();
										
										mEditor.putString("xiaoquarray", quarray.toString());
										mEditor.commit();	
										
										// When MyApp.getMRXQ gives null and MyApp.getMYXQ lists at
										// least one room, the first room is sent to
										// SetDefaultRoom, whose success calls this method again to
										// repeat the check; in the other cases MyApp.doSetTag runs
										// and the login activity finishes.
										BRoomBean brb = MyApp.getMRXQ(getActivity());
										if(brb==null){
											List<BRoomBean> listbrb = MyApp.getMYXQ(getActivity());
											if(listbrb.size()>0){
												SetDefaultRoom(listbrb.get(0).getRoomId());
											}else{
												MyApp.doSetTag(getActivity());
												getActivity().finish();
											}
										}else{
											MyApp.doSetTag(getActivity());
											getActivity().finish();
										}
									}else if(jsonObject.getInt("status") == 900){
										getActivity().finish();
										Intent i = new Intent();
										 i.setClass(getActivity(), Login.class);
										 startActivity(i);
									}else {
										ToastUtil.show(getActivity(), jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "json解析异常");
								}
							}
												
				    	}
    				@Override
    				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
    						Throwable arg3) {
    					
    				}
    			});
	}
	/**
	 * Sets the given room as default for the stored openId; success re-runs getXiaoqus so the room
	 * list in preferences is refreshed and the default-room check is done again.
	 */
	private void SetDefaultRoom(String roomid) {
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=setDefaultRoom&roomId="+roomid+"&openId="+openid ;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
	    		new AsyncHttpResponseHandler() {
				    	@Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				    		String response = new String(res);
				    		if (response.equals("")) {
				    					ToastUtil.show(getActivity(), "连接服务器失败");										
							}else{
								try {
									JSONObject jsonObject = new JSONObject(response);
									
									if (jsonObject.getInt("status") == 0) {
										ToastUtil.show(getActivity(), "设置成功！");
										getXiaoqus(1,1000);
									}else if(jsonObject.getInt("status") == 900){
										getActivity().finish();
										Intent i = new Intent();
										 i.setClass(getActivity(), Login.class);
										 startActivity(i);
									}else {
										ToastUtil.show(getActivity(), "设置失败！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "json解析异常");
								}
							}
												
				    	}
    				@Override
    				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
    						Throwable arg3) {
    					
    				}
    			});
	}
	 /**
	  * Fetches the result of queryUserPostAddress for the stored openId and caches its obj array
	  * as text under "shdzarray". Status 900 sends the user to the Login activity as in
	  * getXiaoqus, and any other status leaves the cache unchanged.
	  */
	 private void getShdz() {
	    	SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
	    	String openid = mSharedPreferences.getString("openId", "");
			MyApp.asyncHttpClient.get(ConsValues.URL+"store/address.do?action=queryUserPostAddress&openId="+openid,
		    		new AsyncHttpResponseHandler() {
					    	@Override
					        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {		    		
					    		String result = new String(responseBody);
								try {
									JSONObject json = new JSONObject(result);
									if(json.getInt("status")==0){									
										JSONArray quarray =  json.getJSONArray("obj");
										SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSharedPreferences.edit();
										
										mEditor.putString("shdzarray", quarray.toString());
										mEditor.commit();							
										
									}else if(json.getInt("status") == 900){
										getActivity().finish();
										Intent i = new Intent();
										 i.setClass(getActivity(), Login.class);
										 startActivity(i);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					    	
	    				@Override
	    				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
	    						Throwable arg3) {
	    					
	    				}
	    			});
		}
	 /**
	  * Hands a platform name to LoginApi with a listener that returns true for both login and
	  * register, then starts that login on the hosting activity.
	  */
	 private void login(String platformName) {
		   	LoginApi api = new LoginApi();
		   	//设置登陆的平台后执行登陆的方法
		   	api.setPlatform(platformName);
		   	api.setOnLoginListener(new OnLoginListener(){

				public boolean onLogin(String platform, HashMap<String, Object> res) {
					return true;
				}

				public boolean onRegister(UserInfo info) {
					return true;
				}
		   		
		   	});
			api.login(getActivity());
		}
}

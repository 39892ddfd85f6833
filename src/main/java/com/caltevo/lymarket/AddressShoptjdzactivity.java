/*
 * Screen for adding a delivery address: the user picks province, city, district and street, fills
 * in name, phone and detail address, and the address is sent to the server. Picker screens are
 * launched with plain startActivity, and onResume reads the chosen labels and codes back from the
 * shared MyApp.map. Importing from MyRoomsActivity instead returns everything through
 * onActivityResult with request 10000. The flag field keeps the onResume that follows that import
 * from overwriting the imported values with the map's contents. On entry, getXiaoqus asks the
 * server for bound communities and may offer that import. Leaving by the top-back button, the back
 * key or a successful save clears MyApp.map.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.MyRoomsActivity;
import com.caltevo.beans.MyRoomBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressShoptjdzactivity extends ParentActivity{
	private RelativeLayout address_province,address_city,
	address_quxian,address_jiedao;
	private TextView shengTextView,shiTextView,
	quxianTextView,jiedaoTextView;
	private TextView textViewTitle;
	private TextView name;
	private TextView phone;
	private TextView detailAddress;
	private ImageButton buttonLeft;
	private Button buttonRight;
	private Button buttonqueding;
	
	//省市区名字和code
	private String shengCode,shengName;
	private String shiCode,shiName;
	private String quCode,quName;
	private String jiedaoCode,jiedaoName;
	/**
	 * Rooms parsed from the queryCommunityBindInfo reply; getXiaoqus replaces the whole list on
	 * each successful reply.
	 */
	private ArrayList<MyRoomBean> lists = null;
	/**
	 * Set to 1 just before MyRoomsActivity is started for a result. The next onResume then only
	 * resets it to 0 instead of reloading from MyApp.map. Android delivers onActivityResult before
	 * onResume, so without this the imported fields would be replaced by stale map values.
	 */
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is cleared before the community lookup, so a fresh screen starts in the normal
		// map-reading mode.
		flag=0;
		getXiaoqus();	
	}
	@Override
	public void setView() {
		setContentView(R.layout.address_shoptjdz);
	}
	@Override
	public void initView() {
		lists = new ArrayList<MyRoomBean>();
		detailAddress = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		buttonLeft = (ImageButton) findViewById(R.id.topback);
		address_province = (RelativeLayout) findViewById(R.id.address_province);
		address_city = (RelativeLayout) findViewById(R.id.address_city);
		address_quxian = (RelativeLayout) findViewById(R.id.address_quxian);
		address_jiedao = (RelativeLayout) findViewById(R.id.address_jiedao);
		shengTextView = (TextView) findViewById(R.id.sheng);
		shiTextView = (TextView) findViewById(R.id.shi);
		quxianTextView = (TextView) findViewById(R.id.quxian);
		jiedaoTextView = (TextView) findViewById(R.id.jiedao);
		buttonRight = (Button) findViewById(R.id.toprightbutton);
		buttonRight.setVisibility(View.VISIBLE);
		buttonqueding=(Button)findViewById(R.id.ensure);
		
		// The labels start on fixed default province and city names; the city and district click
		// branches depend on these exact strings to fill in codes.
		shengTextView.setText("山东省");
		shiTextView.setText("烟台市");
		buttonRight.setText("导入房间");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				flag=1;
				Intent i=new Intent();
				i.setClass(AddressShoptjdzactivity.this, MyRoomsActivity.class);
				startActivityForResult(i, 10000);
			}
		});
		buttonqueding.setText("确定") ;
		textViewTitle.setText("添加新地址");
		
		// Any non-null "myflag" extra opens the room import immediately, the same way as the
		// top-right button.
		if(getIntent().getStringExtra("myflag")!=null){
			flag=1;
			Intent i=new Intent();
			i.setClass(AddressShoptjdzactivity.this, MyRoomsActivity.class);
			startActivityForResult(i, 10000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_province:
			// The province picker gets the fixed parent code "86".
			transToActivity(AddressProvinceActivity.class, "86");
			break;
		case R.id.address_city:
			// The empty check only catches a blank label, because the province label is filled
			// with a default in initView and in onResume.
			if (isEmpty(shengTextView.getText().toString())) {
				ToastUtil.show(mycontext, "请先选择省份");
			}else {
				//默认为山东省，根据省编码取市
				if (TextUtils.equals("山东省", 
						shengTextView.getText().toString())) {
					// When the label still shows the default province, its code is forced to "18".
					// That covers the case where onResume never supplied a pCode. Any other
					// province keeps the code already stored.
					shengCode="18";
				}
				transToActivity(AddressCityActivity.class, shengCode);
			}
			break;
		case R.id.address_quxian:
			if (isEmpty(shiTextView.getText().toString())) {
				ToastUtil.show(mycontext, "请先选择城市");
			}else {
				if (TextUtils.equals("烟台市", 
						shiTextView.getText().toString())) {
					// Same rule one level down: the default city name is paired with the fixed
					// code "11945" before the district picker opens.
					shiCode="11945";
				}
				transToActivity(AddressCountyActivity.class, shiCode);
			}
			break;
		case R.id.address_jiedao:
		{
			// The street picker also needs a real district, so both the blank label and the
			// placeholder "区县" are rejected.
			if(isEmpty(quxianTextView.getText().toString())){
				ToastUtil.show(mycontext, "请先选择区县");
			}else
				if(TextUtils.equals("区县", 
						quxianTextView.getText().toString())) {
						ToastUtil.show(mycontext, "请先选择区县");
					}else {
					// Unlike the other pickers, the street picker gets the district code and name
					// together with the province and city names and codes.
					Intent intent = new Intent(mycontext, AddressSubdictrictActivity.class);
					intent.putExtra("code", quCode);
					intent.putExtra("name", quxianTextView.getText().toString());
					intent.putExtra("pName", shengName);
					intent.putExtra("pCode", shengCode);
					intent.putExtra("cName", shiName);
					intent.putExtra("cCode", shiCode);
			 		startActivity(intent);
				}
				}
		break;
		case R.id.ensure:
		{
			if(isEmpty(name.getText().toString())){
				ToastUtil.show(mycontext, "姓名不能为空");
			}
			else {
				// The name must have between 1 and 16 characters. The phone number must then be
				// exactly 11 characters and pass the pattern. For example, "13812345678" passes,
				// because it starts with 1, its second digit is in the class and nine digits
				// follow. "12812345678" fails on the second digit.
				if(name.getText().toString().length()>16 ){
					ToastUtil.show(mycontext, "请输入正确姓名");
				}else{
					if(isEmpty(phone.getText().toString())){
						ToastUtil.show(mycontext, "电话号码不能为空");
					}else {
						if(phone.getText().toString().length()!=11){
							ToastUtil.show(mycontext, "电话号码格式错误");
						}else{
							if(!phone.getText().toString().matches("^1[3|4|5|7|8][0-9]\\d{8}$")){
								ToastUtil.show(mycontext, "电话号码格式错误");
							}else{
								// Form checks passed; tjdz still checks the district and the
								// detail address before sending.
								tjdz();
							}
						}
					}
				}
			}
		}
		break;
		default:
			break;
		}
	}
	@Override
	public void setListener() {
		buttonqueding.setOnClickListener(this);
		address_province.setOnClickListener(this);
		address_city.setOnClickListener(this);
		address_quxian.setOnClickListener(this);
		address_jiedao.setOnClickListener(this);
		buttonLeft.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Leaving through the top-back button clears the shared selection, so the next
				// screen that reads MyApp.map starts empty.
				MyApp.map.clear();
				finish();
			}
		});
	}
	/**
	 * 跳转到选择页面，传入上级编码
	 * */
	private void transToActivity(Class cls,String parentCode){
		// Because the picker is not started for a result, no request code comes back here;
		// onResume reads the selection from MyApp.map instead.
		Intent intent = new Intent(mycontext, cls);
		intent.putExtra("code", parentCode);
		startActivity(intent);
	}
	
	protected void onResume() {
		super.onResume();
		
		// flag is 1 only right after a room import was started; this skip happens once, then
		// normal reloading resumes.
		if(flag==1){
			flag=0;
		}else{
			if(MyApp.map!=null){
				shengTextView.setText(MyApp.map.get("pName"));
				shiTextView.setText(MyApp.map.get("cName"));
				quxianTextView.setText(MyApp.map.get("qName"));
				jiedaoTextView.setText(MyApp.map.get("jName"));
				shengCode=MyApp.map.get("pCode");
				shiCode =MyApp.map.get("cCode");
				quCode=	MyApp.map.get("qCode");
				jiedaoCode=MyApp.map.get("jCode");
			}
			// An empty map, or one whose pName is "", puts the labels back to the default province
			// and city and the "区县"/"街道" placeholders. The codes copied just above stay as they
			// were.
			if(MyApp.map.isEmpty()){
				shengTextView.setText("山东省");
				shiTextView.setText("烟台市");
				quxianTextView.setText("区县");
				jiedaoTextView.setText("街道");
			}
			else if(MyApp.map.get("pName").equals("")){
				shengTextView.setText("山东省");
				shiTextView.setText("烟台市");
				quxianTextView.setText("区县");
				jiedaoTextView.setText("街道");
		
			}
		}
	}

	
	/**
	 * 选择完省市区返回来的，获取其位码
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request codes 1 to 4 each update one address level from the "code" and "name"
				// extras.
				shengCode = data.getStringExtra("code");
				shengName = data.getStringExtra("name");
				shengTextView.setText(shengName);
				break;
			case 2:
				shiCode = data.getStringExtra("code");
				shiName = data.getStringExtra("name");
				shiTextView.setText(shiName);
				break;
			case 3:
				quCode = data.getStringExtra("code");
				quName = data.getStringExtra("name");
				quxianTextView.setText(quName);
				break;
			case 4:
				jiedaoCode = data.getStringExtra("code");
				jiedaoName = data.getStringExtra("name");
				jiedaoTextView.setText(jiedaoName);
				break;
			// The room import returns all four levels plus address, user name and phone, under its
			// own capitalised keys.
			case 10000:	
				shengCode = data.getStringExtra("Pcode");
				shengName = data.getStringExtra("Pname");
				shengTextView.setText(shengName);
				shiCode = data.getStringExtra("Ccode");
				shiName = data.getStringExtra("Cname");
				shiTextView.setText(shiName);
				quCode = data.getStringExtra("Acode");
				quName = data.getStringExtra("Aname");
				quxianTextView.setText(quName);
				jiedaoCode = data.getStringExtra("Scode");
				
				// A room without a street code is sent as street "0" rather than an empty or null
				// value.
				if(TextUtils.isEmpty(jiedaoCode) || jiedaoCode.equals("")){
					jiedaoCode = "0";
				}
				jiedaoName = data.getStringExtra("Sname");
				jiedaoTextView.setText(jiedaoName);
				detailAddress.setText(data.getStringExtra("address"));
				name.setText(data.getStringExtra("Uname"));
				phone.setText(data.getStringExtra("Phone"));
				break;
			default:
				break;
			}
		}
		// Result code 8329 is checked separately from RESULT_OK and only when data is present. It
		// updates the stored codes and names but not the visible labels.
		if(resultCode == 8329 && data != null ){
			shengCode = data.getStringExtra("pCode");
			shengName = data.getStringExtra("pName");
			shiCode = data.getStringExtra("cCode");
			shiName = data.getStringExtra("cName");
			quCode = data.getStringExtra("qCode");
			quName = data.getStringExtra("qName");
			jiedaoCode = data.getStringExtra("jCode");
			jiedaoName = data.getStringExtra("jName");
		}
	}
	/*
	 *添加地址 点完成进行添加地址
	 */
	public void tjdz(){
		// The "区县" placeholder means no district was chosen, so the request is blocked.
		if (quxianTextView.getText().toString().equals("区县")) {
			ToastUtil.show(mycontext, "请选择正确的区县");
		}else {
			if(isEmpty(detailAddress.getText().toString())){
				ToastUtil.show(mycontext, "地址不能为空");
			}else {
				// The detail address must be 5 to 60 characters. A 4-character entry is rejected,
				// and the field is cleared so it can be typed again.
				if(detailAddress.getText().toString().length()<5 || detailAddress.getText().toString().length()>60){
					ToastUtil.show(mycontext, "详细地址字数必须在5到60之间");
					detailAddress.setText("");
					}else {	
							//拿openID
							SharedPreferences prefs=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
							// The openId saved at login identifies the user to the server; if it
							// is missing, an empty string is sent.
							String openid=prefs.getString("openId", "");
							
							String path="store/address.do?";
							RequestParams params =new RequestParams();
							params.put("action","addUserPostAddress");
							params.put("provinceCode", shengCode);
							params.put("cityCode", shiCode);
							params.put("streetCode",jiedaoCode);
							params.put("countryCode", quCode);
							try {
								// Name and detail address are URL-encoded as UTF-8 before being
								// added to the parameters. Phone and codes are added as they are.
								params.put("name",java.net.URLEncoder.encode(name.getText().toString(),"utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("msisdn", phone.getText().toString());
							try {
								params.put("detailAddress", java.net.URLEncoder.encode(detailAddress.getText().toString(),"utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("openId", openid);
							// The address is submitted as a GET request with all fields as
							// parameters.
							MyApp.asyncHttpClient.get(ConsValues.URL+path,params,new AsyncHttpResponseHandler() {	
								@Override
								public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
										String res=new String(arg2);		
										if(res.equals("")){
											ToastUtil.show(mycontext, "");
										}
										else{
												try {
													JSONObject jsonObject = new JSONObject(res);
													int status=jsonObject.getInt("status");	
													// Status 0 means saved. Result code 100 goes back to
													// the caller, the shared selection is cleared and
													// the screen closes. Status 900 sends the user to
													// Login, and any other status only shows the server
													// message.
													if(status==0){
														ToastUtil.show(mycontext, jsonObject.getString("msg"));
														setResult(100);
														MyApp.map.clear();
														finish();
													}else if (jsonObject.getInt("status")==900) {
														AddressShoptjdzactivity.this.finish();
														Intent i=new Intent();
														i.setClass(mycontext, Login.class);
														startActivity(i);
													}else {	
														ToastUtil.show(mycontext, jsonObject.getString("msg"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
										}
								}
								
								@Override
								public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
									
									ToastUtil.show(mycontext, "连接服务器失败");
								}
							});
						}
						}
		}
	}
	
	//按返回键时清空已选地址并关闭当前页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here makes sure the shared selection is cleared before the screen
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApp.map.clear();
			finish();
			return true;
		}	
		return super.onKeyDown(keyCode, event);
	}
	private void getXiaoqus() {
		SharedPreferences prefs = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = prefs.getString("openId", "");
		// Without a stored openId nothing can be queried, so the user is sent to Login and this
		// screen closes.
		if (openId.equals("")) {
			Toast.makeText(AddressShoptjdzactivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(AddressShoptjdzactivity.this,Login.class);
			startActivity(i);
			finish();
		} else{
			MyApp.showDialog(AddressShoptjdzactivity.this);
			// Here openId is appended directly to the query string rather than passed as
			// RequestParams.
			String URLpath ="store/address.do?"+"action=queryCommunityBindInfo&openId="+openId;
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {	
									// The progress dialog is closed first in both success and
									// failure, so it never stays open after a reply.
									MyApp.closeDialog();
									String response = new String(arg2);
									
									if (response.equals("")) {
										ToastUtil.show(AddressShoptjdzactivity.this, "连接服务器失败");
									} else {
										try {
											JSONObject jsonObject = new JSONObject(response);
											int status = jsonObject.getInt("status");
											if (status == 0) {
												if (lists.size()>0) {
													lists.clear();
												}
												JSONArray quarray = jsonObject.getJSONArray("obj");
												Gson gson = new Gson();
												// Gson maps the "obj" array straight into MyRoomBean
												// objects, replacing the list instance.
												lists = gson.fromJson(quarray.toString(),new TypeToken<List<MyRoomBean>>() {}.getType());
												if(lists.size()!=0){
													// The import prompt appears only when rooms exist
													// and MyApp.ishaveDefault is false. It cannot be
													// dismissed by tapping outside, only by one of its
													// two buttons.
													if(!MyApp.ishaveDefault){
														AlertDialog.Builder b=new AlertDialog.Builder(AddressShoptjdzactivity.this) ;  
														b.setMessage("您已绑定小区，是否导入？") .setCancelable( false)   
															.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
														    public void onClick(DialogInterface dialog, int id) {  
														    	// Accepting follows the same import path as the
														    	// top-right button, including setting flag before
														    	// the launch.
														    	flag=1;
														    	Intent i=new Intent();
																i.setClass(AddressShoptjdzactivity.this, MyRoomsActivity.class);
																startActivityForResult(i, 10000);
														    }  })  
														.setNegativeButton("取消",  new DialogInterface.OnClickListener(){  
						    								   public void onClick(DialogInterface dialog, int id) {  
						      									dialog.cancel() ;  
						   											  }  
																  }) ;  
														AlertDialog a=b.create();
														a.show();
													}
												}
											
											}else if(jsonObject.getInt("status")==900){
												AddressShoptjdzactivity.this.finish();
												Intent i =new Intent();
												i.setClass(AddressShoptjdzactivity.this, Login.class);
												startActivity(i);
											} else {
												ToastUtil.show(AddressShoptjdzactivity.this, jsonObject
																.getString("msg"));
											}
										} catch (JSONException e) {
											// A malformed reply shows a parse-error toast instead
											// of closing the screen.
											e.printStackTrace();
											ToastUtil.show(AddressShoptjdzactivity.this, "json解析异常");
										}
									}
								}
								@Override
								public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {	
									// On network failure only the dialog is closed; no message is
									// shown and the form stays usable.
									MyApp.closeDialog();
								}
				});
		}
		 
	}
}

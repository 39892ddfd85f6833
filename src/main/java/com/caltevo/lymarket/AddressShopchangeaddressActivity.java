/*
 * Edits a saved delivery address. The address bean passed in the launching Intent seeds both this
 * screen's fields and the shared MyApp.map. The region rows open picker screens with the parent
 * region's code, and onResume redraws the region labels and codes from MyApp.map each time the
 * screen comes back. The save button validates the name and phone, then sends the region codes,
 * name, phone, detail text and stored openId to the update action. The set-default button runs the
 * same checks and calls the set-default action. Server status 0 clears MyApp.map, returns result
 * code 100 and closes the screen; status 900 closes it and opens Login.
 */
package com.caltevo.lymarket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.Shdzbean;
import com.caltevo.util.ConsValues;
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

public class AddressShopchangeaddressActivity extends ParentActivity{
    private Shdzbean bean;
	private TextView shengTextView,shiTextView,quxianTextView,jiedaoTextView,detailTextView;
	private Button buttonqueding,buttonRight;
	 private TextView textViewTitle,name,phone;
	 private ImageButton buttonLeft;
	private RelativeLayout address_province,address_city,address_quxian,address_jiedao;
	/**
	 * These hold region codes and names for province, city, county and street. The codes are what
	 * gets sent to the server, and onResume overwrites them from MyApp.map.
	 */
	private String shengCode,shengName,
	     shiCode,shiName,quCode,quName,jiedaoCode,jiedaoName,detailAddress;

	@Override
	public void setView() {
		setContentView(R.layout.address_shoptjdz);
	}

	@Override
	public void initView() {
	        // This must run first, since it loads bean and the region fields that the setText
	        // calls below read.
	        getaddressInfo();
			name = (TextView) findViewById(R.id.name);
			phone = (TextView) findViewById(R.id.phone);
		    buttonqueding=(Button) findViewById(R.id.ensure);
		    detailTextView=(TextView) findViewById(R.id.address);
		    textViewTitle=(TextView)findViewById(R.id.toptitle);
			buttonLeft=(ImageButton)findViewById(R.id.topback);
			address_province=(RelativeLayout)findViewById(R.id.address_province);
			address_city=(RelativeLayout)findViewById(R.id.address_city);
			address_quxian=(RelativeLayout)findViewById(R.id.address_quxian);
			address_jiedao=(RelativeLayout)findViewById(R.id.address_jiedao);
			shengTextView=(TextView) findViewById(R.id.sheng);
			shiTextView=(TextView) findViewById(R.id.shi);
			quxianTextView=(TextView) findViewById(R.id.quxian);
			jiedaoTextView=(TextView) findViewById(R.id.jiedao);
			buttonRight=(Button)findViewById(R.id.toprightbutton);
			buttonRight.setVisibility(View.VISIBLE);
			textViewTitle.setText("编辑地址");
			buttonRight.setText("保存");
			buttonqueding.setText("设为默认");
			name.setText(bean.getContactPerson());
			phone.setText(bean.getContactPhone());
			detailTextView.setText(detailAddress);
			shengTextView.setText(shengName);
			shiTextView.setText(shiName);
			quxianTextView.setText(quName);
			if(isEmpty(jiedaoName)){
				jiedaoTextView.setText("其它(有可能产生运费，详情见邮费规则)");
			}else{
				jiedaoTextView.setText(jiedaoName);
			}
	}

	@Override
	public void setListener() {
		address_province.setOnClickListener(this);
		address_city.setOnClickListener(this);
		address_quxian.setOnClickListener(this);
		address_jiedao.setOnClickListener(this);
		buttonqueding.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		// The back arrow clears the shared MyApp.map before finishing, so the picked region values
		// are not left in it after this screen closes.
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.map.clear();
				finish();
			}
		});
	}
	/**
	 * Reads the Shdzbean from the "bean" extra. It copies the region names and codes into
	 * MyApp.map under the key pairs pName/pCode, cName/cCode, qName/qCode and jName/jCode, and
	 * also into this activity's fields. onResume later reads the same keys back.
	 */
	private void getaddressInfo() {
		bean=(Shdzbean)getIntent().getSerializableExtra("bean");
		MyApp.map.put("pName", bean.getProvinceName());
		MyApp.map.put("pCode", bean.getProvinceCode());
		MyApp.map.put("cName", bean.getCityName());
		MyApp.map.put("cCode", bean.getCityCode());
		MyApp.map.put("qName", bean.getCountryName());
		MyApp.map.put("qCode", bean.getCountyCode());
		MyApp.map.put("jName", bean.getStreetName());
		MyApp.map.put("jCode", bean.getStreetCode());
		shengCode=bean.getProvinceCode();
		shengName=bean.getProvinceName();
		shiCode=bean.getCityCode();
		shiName=bean.getCityName();
		quCode=bean.getCountyCode();
		quName=bean.getCountryName();
		jiedaoCode=bean.getStreetCode();
		jiedaoName=bean.getStreetName();
		detailAddress=bean.getAddressDetail();
	}
	
	/**
	 * Save and set-default run the same checks in the same order and stop at the first failure
	 * with a toast. The checks are: non-empty name, a name length limit (16 characters for save, 6
	 * for set-default), non-empty phone, exactly 11 characters, then the mobile pattern. For
	 * example, "13812345678" passes every check, while "1381234567" stops at the length check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toprightbutton:
			if (isEmpty(name.getText().toString())) {
				ToastUtil.show(mycontext, "姓名不能为空");
			} else if (name.getText().toString().length()>16) {
				ToastUtil.show(mycontext, "请输入正确姓名");
			} else if (isEmpty(phone.getText().toString())) {
				ToastUtil.show(mycontext, "电话号码不能为空");
			} else if (phone.getText().toString().length() != 11) {
				ToastUtil.show(mycontext, "电话号码格式错误");
			} else if (!phone.getText().toString()
					.matches("^1[3|4|5|7|8][0-9]\\d{8}$")) {
				ToastUtil.show(mycontext, "电话号码格式错误");
			}else{
				modificationAddress();
			}
		break;
		case R.id.address_province:
			// The province picker is always opened with the fixed parent code "86".
			transToActivity(AddressProvinceActivity.class, "86");
			break;
		case R.id.address_city:
			// Any non-empty province label is accepted here, and the city picker receives
			// shengCode as its parent code.
			if(isEmpty(shengTextView.getText().toString())){
				
				ToastUtil.show(mycontext, "请先选择省份");
				return;
			}else {
				// the default province shown has a fixed code
				if(TextUtils.equals("山东省", shengTextView.getText().toString())){
					shengCode="18";
				}
			transToActivity(AddressCityActivity.class, shengCode);
			}
			break;
		
		case R.id.address_quxian:
			if(isEmpty(shiTextView.getText().toString())){
				
				ToastUtil.show(mycontext, "请先选择城市");
				return;
			}else{
				// the default city shown has a fixed code
				if(TextUtils.equals("烟台市", shiTextView.getText().toString())){
					shiCode="11945";
				}
			transToActivity(AddressCountyActivity.class, shiCode);
			}
			break;
			
		case R.id.address_jiedao:
			
			// The county counts as unset when its label is empty and also when it still shows the
			// placeholder text that onResume writes.
			if(isEmpty(quxianTextView.getText().toString())){
				
				ToastUtil.show(mycontext, "请先选择区县");
				return;
			}else if(TextUtils.equals("区县", quxianTextView.getText().toString())){
				
				ToastUtil.show(mycontext, "请先选择区县");
				return;
			}else{
				// The street picker gets the region codes and names currently chosen on this
				// screen.
				Intent intent=new Intent(mycontext, AddressSubdictrictActivity.class);
				intent.putExtra("code", quCode);
				intent.putExtra("name", quxianTextView.getText().toString());
				intent.putExtra("pName", shengTextView.getText().toString());
				intent.putExtra("pCode", shengCode);
				intent.putExtra("cName", shiTextView.getText().toString());
				intent.putExtra("cCode", shiCode);
			startActivity(intent);
			}
			break;
			
		case R.id.ensure:
			if (isEmpty(name.getText().toString())) {
				ToastUtil.show(mycontext, "姓名不能为空");
			} else if (name.getText().toString().length()>6) {
				ToastUtil.show(mycontext, "请输入正确姓名");
			} else if (isEmpty(phone.getText().toString())) {
				ToastUtil.show(mycontext, "电话号码不能为空");
			} else if (phone.getText().toString().length() != 11) {
				ToastUtil.show(mycontext, "电话号码格式错误");
			} else if (!phone.getText().toString()
					.matches("^1[3|4|5|7|8][0-9]\\d{8}$")) {
				ToastUtil.show(mycontext, "电话号码格式错误");
			}else{
				setDefaultAddress();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(MyApp.map!=null){
			shengTextView.setText(MyApp.map.get("pName"));
			shiTextView.setText(MyApp.map.get("cName"));
			quxianTextView.setText(MyApp.map.get("qName"));
			if(isEmpty(MyApp.map.get("jName"))){
				jiedaoTextView.setText("其它(有可能产生运费，详情见邮费规则)");
			}else{
				jiedaoTextView.setText(MyApp.map.get("jName"));
			}
			shengCode=MyApp.map.get("pCode");
			shiCode=MyApp.map.get("cCode");
			quCode=MyApp.map.get("qCode");
			jiedaoCode=MyApp.map.get("jCode");	
		}
		// An empty map, or one whose pName is empty, puts back the default province and city
		// labels and the county and street placeholders. The code fields keep what the block above
		// read, which is null for an empty map. That is why the city and county clicks substitute
		// fixed codes when the default labels are showing.
		if (MyApp.map.isEmpty()) {
			shengTextView.setText("山东省");
			shiTextView.setText("烟台市");
			quxianTextView.setText("区县");
			jiedaoTextView.setText("街道");
		}else if(MyApp.map.get("pName").equals("")){
			shengTextView.setText("山东省");
			shiTextView.setText("烟台市");
			quxianTextView.setText("区县");
			jiedaoTextView.setText("街道");
		}
			
	}
	
	  /**
	   * Starts a picker with only its parent region code in the "code" extra. No result is
	   * requested, so this screen sees changes only in onResume, through MyApp.map.
	   */
	  private void transToActivity(Class cls, String parentCode) {
		  Intent intent= new Intent(mycontext,cls);
		  intent.putExtra("code", parentCode);
		  startActivity(intent);
		}
	 
	  /**
	   * Reads openId from the private "moguyunuserinfo" preferences, using an empty string if it
	   * is absent. It sends openId and the bean's address id as query parameters on a GET to the
	   * setDefaultAddress action. Both values are concatenated into the URL as they are.
	   */
	  private void setDefaultAddress() {
			final SharedPreferences sp=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid=sp.getString("openId", "");
			
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ "store/address.do?action=setDefaultAddress&openId="+openid+"&addressId="+bean.getAddressId(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The body is decoded with the platform default charset.
					String res = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							// A static flag on Shopddqractivity is set before this screen
							// finishes.
							Shopddqractivity.ismrchange=1;
							
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
							setResult(100);
							MyApp.map.clear();
							finish();
						}else if (jsonObject.getInt("status")==900) {
							finish();
							Intent i = new Intent();
							i.setClass(mycontext, Login.class);
							startActivity(i);
						}
						else{
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}
			
					} catch (JSONException e) {
						// A body that is not JSON, or that lacks status or msg, ends here with a
						// toast, and the screen stays open.
						ToastUtil.show(mycontext, "json解析错误");
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtil.show(mycontext, "服务器错误，请稍后重试");
				}
			});
		}
	
	/**
	 * Builds RequestParams for the updateUserPostAddress action. The recordId comes from the bean,
	 * while the region codes come from the current fields, which reflect the latest MyApp.map read
	 * in onResume.
	 */
	public void modificationAddress() {
		final SharedPreferences sp=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid=sp.getString("openId", "");
		String path="store/address.do?";
		RequestParams params=new RequestParams();
		params.put("action", "updateUserPostAddress");
		params.put("recordId", bean.getAddressId());
		params.put("provinceCode", shengCode);
		params.put("cityCode", shiCode);
		params.put("countryCode", quCode);
		// UTF-8 is always supported by the JVM, so these catch blocks are not expected to run. If
		// one did, that parameter would be left out of the request.
		try {
			params.put("name", URLEncoder.encode(name.getText().toString(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("msisdn", phone.getText().toString());
		try {
			params.put("detailAddress", URLEncoder.encode(detailTextView.getText().toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("openId", openid);
		params.put("streetCode", jiedaoCode);
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				// An empty body skips JSON parsing and shows a toast instead.
				if(res.equals("")){
					ToastUtil.show(mycontext, "");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
							setResult(100);
							MyApp.map.clear();
							finish();
						}else if (jsonObject.getInt("status")==900) {
							finish();
							Intent i = new Intent();
							i.setClass(mycontext, Login.class);
							startActivity(i);
						}
						else{
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}
					
					} catch (JSONException e) {
						ToastUtil.show(mycontext, "json解析错误");
						e.printStackTrace();
					}
				}
			
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(mycontext, "服务器错误，请稍后重试");
			}
		});
}
	
	 /**
	  * The hardware back key behaves like the top back arrow: it clears MyApp.map, finishes and
	  * consumes the event. Other keys go to the default handling.
	  */
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				MyApp.map.clear();
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
};

/*
 * Shows the third level of the address picker. It fetches the children of the code in the "code"
 * extra from areaCode.do with paramTypeCode SCM.AREA and lists them. The province pair (pCode,
 * pName) and the chosen city pair (cCode, cName) come from the intent, fall back to fixed values
 * when missing, and are forwarded unchanged. initView must run before getCountryData and
 * setListener, because it sets fCode and the adapter that both use. Tapping a row starts
 * AddressSubdictrictActivity with the row's code and name plus both parent pairs.
 */
package com.caltevo.lymarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AddressShouhuoAdapter;
import com.caltevo.beans.AddressAreaBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 县
 */
public class AddressCountyActivity extends ParentActivity {

	/**
	 * This is the same list object the adapter renders. Each successful reply refills it in place,
	 * so the adapter never needs a new list.
	 */
	private List<AddressAreaBean> addressAreaBeans = new ArrayList<AddressAreaBean>();
	private AddressShouhuoAdapter adapter;
	private ListView listView;
	private TextView textTitle;
	private ImageButton buttonLeft;
	/**
	 * Used as fatherCode in the query. It reads the same "code" extra as cCode, but without
	 * cCode's fallback.
	 */
	private String fCode;
	private String pCode;
	private String pName;
	/**
	 * The code and name of the city chosen on the previous screen, forwarded to the next screen as
	 * cCode and cName.
	 */
	private String cCode;
	private String cName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This call uses fCode, and its reply handler uses adapter, so initView must have assigned
		// both before this point.
		getCountryData();
		// Registered in MyApp.activities here; onDestroy removes it, so each screen appears only
		// while it is alive.
		MyApp.activities.add(this);
	}
	
	/**
	 * 获取县
	 */
	private void getCountryData(){
		MyApp.showDialog(mycontext);
		String path = "areaCode.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryAreaCodeByLevel");
		params.put("fatherCode", fCode);
		// This value is the only query parameter that differs from the city screen; action and
		// fatherCode are built the same way.
		params.put("paramTypeCode", "SCM.AREA");
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				MyApp.closeDialog();
				String res = new String(responseBody);
				if(isEmpty(res)) {
					ToastUtil.show(mycontext, "服务器错误，请稍后重试");
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					if(0 == status) {
						JSONArray array = jsonObject.getJSONArray("list");
						// Old rows are dropped first, so each successful reply shows exactly the
						// returned areas and an empty array shows none.
						if(addressAreaBeans.size() > 0) {
							addressAreaBeans.clear();
						}
						for(int i = 0; i < array.length(); i++) {
							AddressAreaBean addressAreaBean = new AddressAreaBean();
							addressAreaBean.setmName(array.getJSONObject(i).getString("areaName"));
							addressAreaBean.setmFathercode(array.getJSONObject(i).getString("fatherCode"));
							addressAreaBean.setmCode(array.getJSONObject(i).getString("areaCode"));
							addressAreaBeans.add(addressAreaBean);
						}
						// Without this call the ListView keeps drawing the previous rows, because
						// the adapter reads this list directly.
						adapter.notifyDataSetChanged();
					} else {
						// A nonzero status shows the server's msg text and keeps whatever rows
						// were already listed.
						ToastUtil.show(mycontext, jsonObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					ToastUtil.show(mycontext, "json解析错误");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
				ToastUtil.show(mycontext, "网络错误，请稍后重试");
			}
		});
	}

	@Override
	public void setView() {
		setContentView(R.layout.add_shouhuodizhi_comm);

	}

	@Override
	public void onClick(View v) {


	}

	@Override
	public void initView() {
		
		fCode = getIntent().getStringExtra("code");
		
		// pCode and pName come from their own extras set by AddressCityActivity, while "code" and
		// "name" here describe the city chosen there.
		pCode = getIntent().getStringExtra("pCode");
		pName = getIntent().getStringExtra("pName");
		cCode = getIntent().getStringExtra("code");
		cName = getIntent().getStringExtra("name");
		
		// Each pair falls back as a unit: a missing half resets both halves. For example, cCode
		// present with cName null gives "11945" and "烟台市".
		if(isEmpty(pCode) || isEmpty(pName)) {
			pCode = "18";
			pName = "山东省";
		}
		if(isEmpty(cCode) || isEmpty(cName)) {
			cCode = "11945";
			cName = "烟台市";
		}
		
		adapter = new AddressShouhuoAdapter(mycontext, 3, addressAreaBeans);
		listView = (ListView)findViewById(R.id.add_shouhuodizhi_listview);
		textTitle = (TextView)findViewById(R.id.toptitle);
		buttonLeft = (ImageButton)findViewById(R.id.topback);
		textTitle.setText("区县");

	}

	@Override
	public void setListener() {
		listView.setAdapter(adapter);
		
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressCountyActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(mycontext, AddressSubdictrictActivity.class);
				// The row's own code and name go under "code" and "name", the keys this screen
				// itself read, and both parent pairs are added after them.
				intent.putExtra("code", addressAreaBeans.get(position).getmCode());
				intent.putExtra("name", addressAreaBeans.get(position).getmName());
				intent.putExtra("pCode", pCode);
				intent.putExtra("pName", pName);
				intent.putExtra("cCode", cCode);
				intent.putExtra("cName", cName);
				startActivity(intent);
			}
		});
		
	}

	

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate before the base class tears the screen down.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

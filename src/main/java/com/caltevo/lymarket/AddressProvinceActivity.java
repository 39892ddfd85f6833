/*
 * Shows the top level of the address picker. It asks areaCode.do for queryAreaCodeByLevel with
 * neither fatherCode nor paramTypeCode and lists every area returned. Rows are parsed into
 * addressAreaBeans, the list the adapter also holds, and shown through notifyDataSetChanged.
 * initView must set up the adapter before setListener and the reply handler use it. Tapping a row
 * opens AddressCityActivity with that row's code and name as the "code" and "name" extras, which
 * the city screen uses as its parent.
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
 * 省
 */
public class AddressProvinceActivity extends ParentActivity {

	/**
	 * The adapter renders this same list object. It is refilled in place on each successful reply
	 * and never reassigned.
	 */
	private List<AddressAreaBean> addressAreaBeans = new ArrayList<AddressAreaBean>();
	private AddressShouhuoAdapter adapter;
	private ListView listView;
	private TextView textTitle;
	private ImageButton buttonLeft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The reply handler calls adapter.notifyDataSetChanged, so initView must have created the
		// adapter before a successful reply arrives.
		getProvinceData();
		MyApp.activities.add(this);
	}
	
	/**
	 * 获取省
	 */
	private void getProvinceData() {
		
		MyApp.showDialog(mycontext);
		String path = "areaCode.do";
		RequestParams params = new RequestParams();
		// Unlike the lower levels, this request sends only the action, with no fatherCode and no
		// paramTypeCode.
		params.put("action", "queryAreaCodeByLevel");
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				MyApp.closeDialog();
				String res = new String(responseBody);
				// An empty body is treated as a server error, not as an empty list of provinces.
				if(isEmpty(res)) {
					ToastUtil.show(mycontext, "服务器错误，请稍后重试");
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					if(0 == status) {
						JSONArray array = jsonObject.getJSONArray("list");
						// Clearing first makes each reply replace the rows, so calling
						// getProvinceData again adds no duplicates.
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
						adapter.notifyDataSetChanged();
					} else {
						// A nonzero status shows the server's msg text, and the list keeps
						// whatever it held before.
						ToastUtil.show(mycontext, jsonObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					// Malformed text or a missing status, list, areaName, fatherCode or areaCode
					// key ends here with a toast.
					ToastUtil.show(mycontext, "json解析错误");
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request still closes the dialog opened in getProvinceData, so the
				// progress indicator does not stay on screen.
				ToastUtil.show(mycontext, "网络错误，请稍后重试");
				MyApp.closeDialog();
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
		// The adapter receives the list object that the reply handler later refills.
		adapter = new AddressShouhuoAdapter(mycontext, 1, addressAreaBeans);
		listView = (ListView)findViewById(R.id.add_shouhuodizhi_listview);
		textTitle = (TextView)findViewById(R.id.toptitle);
		buttonLeft = (ImageButton)findViewById(R.id.topback);
		textTitle.setText("省份");

	}

	@Override
	public void setListener() {
		listView.setAdapter(adapter);
		
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressProvinceActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(mycontext, AddressCityActivity.class);
				// Only code and name are passed. AddressCityActivity reads "code" both as the
				// fatherCode for its query and as the pCode it forwards.
				intent.putExtra("code", addressAreaBeans.get(position).getmCode());
				intent.putExtra("name", addressAreaBeans.get(position).getmName());
				startActivity(intent);
			}
		});
		
	}

	

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to MyApp.activities, before the base class cleans
		// up.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

/*
 * Lists the streets under the district code passed in and returns the full province, city,
 * district and street choice. initView reads the earlier choices from the launching Intent, and
 * getStreetData fetches the child areas of that district code into addressAreaBeans. The item
 * listener then writes the chosen path into the shared MyApp.map and into an activity result, and
 * finishes every activity held in MyApp.activities. After each successful load the list ends with
 * an extra "other" entry that has no code.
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
 * 约定传值请根据 名称 和code来
 */
public class AddressSubdictrictActivity extends ParentActivity {

	private ImageButton buttonLeft;
	private TextView textViewTitle;

	private ListView listView;
	/**
	 * Handed to the adapter in initView and only cleared and refilled in place, never reassigned,
	 * with notifyDataSetChanged after each refill.
	 */
	private List<AddressAreaBean> addressAreaBeans = new ArrayList<AddressAreaBean>();
	private AddressShouhuoAdapter adapter;

	private String pName, pCode;
	private String cName, cCode;
	/**
	 * Parent code for the street query, read from the same "code" extra as qCode.
	 */
	private String fCode;

	private String qName, qCode;
	private String jName, jCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getStreetData();

	}

	/**
	 * fCode must be set and adapter created in initView before the success callback runs, because
	 * the callback fills the list and notifies the adapter. Both callbacks close the progress
	 * dialog first.
	 */
	private void getStreetData() {
		MyApp.showDialog(mycontext);
		String path = "areaCode.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryAreaCodeByLevel");
		params.put("fatherCode", fCode);
		params.put("paramTypeCode", "SCM.ADDRESS");

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						MyApp.closeDialog();
						String res = new String(responseBody);
						// An empty body is treated as a server error and leaves the current list
						// untouched.
						if (AddressSubdictrictActivity.this.isEmpty(res)) {
							ToastUtil
									.show(AddressSubdictrictActivity.this.mycontext,
											"服务器错误，请稍后重试");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 means success; any other status shows the server's msg
								// field instead.
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									// Clearing before refilling keeps a repeated request from
									// duplicating entries.
									if (AddressSubdictrictActivity.this.addressAreaBeans
											.size() > 0) {
										AddressSubdictrictActivity.this.addressAreaBeans
												.clear();
									}
									for (int i = 0; i < array.length(); i++) {
										AddressAreaBean addressAreaBean = new AddressAreaBean();
										addressAreaBean.setmName(array
												.getJSONObject(i).getString(
														"areaName"));
										addressAreaBean
												.setmFathercode(array
														.getJSONObject(i)
														.getString("fatherCode"));
										addressAreaBean.setmCode(array
												.getJSONObject(i).getString(
														"areaCode"));
										AddressSubdictrictActivity.this.addressAreaBeans
												.add(addressAreaBean);
									}
									// Added after the parsed streets with only a name set, so its
									// code stays unset; the click handler recognises it by its
									// position, not its content.
									AddressAreaBean addressAreaBeanLast = new AddressAreaBean();
									addressAreaBeanLast.setmName("其它(有可能产生运费，详情见邮费规则)");
									AddressSubdictrictActivity.this.addressAreaBeans
											.add(addressAreaBeanLast);
									AddressSubdictrictActivity.this.adapter
											.notifyDataSetChanged();
								} else {
									ToastUtil.show(
											AddressSubdictrictActivity.this.mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								// A missing key or malformed JSON ends parsing here with a toast.
								ToastUtil.show(
										AddressSubdictrictActivity.this.mycontext,
										"json解析错误");
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
						ToastUtil.show(
								AddressSubdictrictActivity.this.mycontext,
								"网络错误，请稍后重试");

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

		// The "code" extra is read twice: as fCode for the query and as qCode, which is forwarded
		// with the selection.
		fCode = getIntent().getStringExtra("code");
		pCode = getIntent().getStringExtra("pCode");
		pName = getIntent().getStringExtra("pName");
		cCode = getIntent().getStringExtra("cCode");
		cName = getIntent().getStringExtra("cName");
		qCode = getIntent().getStringExtra("code");
		qName = getIntent().getStringExtra("name");

		adapter = new AddressShouhuoAdapter(mycontext, 4, addressAreaBeans);
		listView = (ListView) findViewById(R.id.add_shouhuodizhi_listview);

		textViewTitle = (TextView) findViewById(R.id.toptitle);
		buttonLeft = (ImageButton) findViewById(R.id.topback);

		textViewTitle.setText("街道");

		// If either the code or the name is missing, both are replaced by a fixed default pair so
		// the result never carries half a pair; the city check below works the same way.
		if(isEmpty(pCode)||isEmpty(pName)) {
			pCode = "18";
			pName = "山东省";
		}
		if(isEmpty(cCode)||isEmpty(cName)) {
			cCode = "11945";
			cName = "烟台市";
		}

	}

	@Override
	public void setListener() {
		listView.setAdapter(adapter);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApp.map.put("pName", pName);
				MyApp.map.put("pCode", pCode);
				MyApp.map.put("cName", cName);
				MyApp.map.put("cCode", cCode);
				MyApp.map.put("qName", qName);
				MyApp.map.put("qCode", qCode);
				// The last position is the added "other" entry. For example, with 3 streets the
				// list holds 4, so position 3 gives 3+1 == 4 and jCode "0" is used instead of the
				// entry's unset code.
				if ((position + 1) == addressAreaBeans.size()) {
					MyApp.map.put("jName", "其它(有可能产生运费，详情见邮费规则)");
					MyApp.map.put("jCode", "0");
				} else {
					MyApp.map.put("jName", addressAreaBeans.get(position).getmName());
					MyApp.map.put("jCode", addressAreaBeans.get(position).getmCode());
				}
				// Carries the same values written to MyApp.map, returned to the caller under
				// result code 8329.
				Intent intent = new Intent();
				intent.setClass(mycontext, AddressShoptjdzactivity.class);
				intent.putExtra("pName", pName);
				intent.putExtra("pCode", pCode);

				intent.putExtra("cName", cName);
				intent.putExtra("cCode", cCode);

				intent.putExtra("qName", qName);
				intent.putExtra("qCode", qCode);
				if ((position + 1) == addressAreaBeans.size()) {
					intent.putExtra("jCode", "0");
					intent.putExtra("jName", "其它(有可能产生运费，详情见邮费规则)");
				} else {
					intent.putExtra("jCode", addressAreaBeans.get(position).getmCode());
					intent.putExtra("jName", addressAreaBeans.get(position).getmName());
				}
				// setResult must run before finish so the caller receives this Intent.
				setResult(8329, intent);
				// Finishes each activity in MyApp.activities, then this one.
				for (int i = 0; i < MyApp.activities.size(); i++) {
					MyApp.activities.get(i).finish();
				}
				finish();
			}
		});

	}

}

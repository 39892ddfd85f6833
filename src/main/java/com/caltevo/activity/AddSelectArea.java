/*
 * Lets the user pick a district and returns it to the calling activity. onCreate requests the full
 * area-code tree. The success handler walks province, then city, then district, keeps only the
 * children of the matched city under the matched province, and fills quBeans for the adapter that
 * initView created. A row tap puts the district's name and code into an Intent, sets it as the
 * RESULT_OK result and finishes; back finishes without setting a result.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AreaAdapter;
import com.caltevo.beans.QuBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSelectArea extends ParentActivity{

	private ImageButton backBtn;
	private AreaAdapter adapter;
	private ListView listView;
	private TextView textViewDingwei;
	/**
	 * Only ever appended to, never cleared; it is filled once, because getAllArea runs only from
	 * onCreate.
	 */
	private List<QuBean> quBeans = new ArrayList<QuBean>();
	private TextView  textViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAllArea();
	}
	
	/**
	 * 获取所有区信息
	 */
	private void getAllArea(){
		String path = "areaCode.do?action=queryAllAreaCode";
		MyApp.asyncHttpClient.get(ConsValues.URL +path, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				JSONObject jsonObject;
				// An empty body, a non-zero status and a network failure all leave the list empty
				// without any message.
				if(!TextUtils.isEmpty(res)){
					try {
						jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if(status==0){
							JSONArray array = jsonObject.getJSONArray("list");
							JSONObject jo = null;
							for(int i = 0;i<array.length();i++){
								// Matches on the whole entry's JSON text, so the name counts
								// anywhere inside it, nested children included. There is no break,
								// so the last matching entry wins.
								if(array.getJSONObject(i).toString().contains("山东")){
									jo = array.getJSONObject(i);
								}
							}
							// If no province matched, the city search is skipped and the
							// empty-list toast below is shown.
							if(jo!=null){
								JSONArray myarray = jo.getJSONArray("list");
								JSONObject my1jo = null;
								for(int i = 0;i<myarray.length();i++){
									// Same text match one level down, again keeping the last
									// matching city.
									if(myarray.getJSONObject(i).toString().contains("烟台")){
										my1jo =myarray.getJSONObject(i);
									}
								}
								if(my1jo!=null){
									JSONArray quarray = my1jo.getJSONArray("list");
									// Each child of the chosen city becomes a QuBean. A child
									// missing any of the four fields throws, which stops parsing,
									// keeps the rows added so far and skips the adapter refresh.
									for(int i = 0;i<quarray.length();i++){
										QuBean qb = new QuBean();
										qb.setAreaCode(quarray.getJSONObject(i).getString("areaCode"));
										qb.setFatherCode(quarray.getJSONObject(i).getString("fatherCode"));
										qb.setLevel(quarray.getJSONObject(i).getString("level"));
										qb.setAreaName(quarray.getJSONObject(i).getString("areaName"));
										quBeans.add(qb);
									}
								}
							}
							if(quBeans.size()>0){
								adapter.notifyDataSetChanged();// 修改列表中的数据
							}else{
								ToastUtil.show(mycontext, "暂无区信息");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	
	
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setView() {
		setContentView(R.layout.add_select_area);
	}

	@Override
	public void initView() {
		backBtn = (ImageButton) findViewById(R.id.topback);
		textViewDingwei = (TextView) findViewById(R.id.add_dingwei_quyu);
		textViewTitle=(TextView)findViewById(R.id.toptitle);
		textViewTitle.setText("选择区");
		//获取定位信息区信息
		textViewDingwei.setText(getIntent().getStringExtra("dingweiqu"));
		adapter = new AreaAdapter(mycontext, quBeans);
		listView = (ListView) findViewById(R.id.select_listview);
	}

	@Override
	public void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddSelectArea.this.finish();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				QuBean bean = quBeans.get(position);
				Intent intent = new Intent(mycontext,ADDAreaActivity.class);
 				intent.putExtra("name", quBeans.get(position) .getAreaName());
 				intent.putExtra("code", quBeans.get(position) .getAreaCode());
 				
 				// The Intent only carries the name and code extras back through setResult; it does
 				// not start ADDAreaActivity.
 				AddSelectArea.this.setResult(RESULT_OK, intent);
 				AddSelectArea.this.finish();
			}
			
		});
	}

}

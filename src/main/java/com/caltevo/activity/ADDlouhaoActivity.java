/*
 * Lists the buildings for one code fetched from the server and opens the unit screen for the
 * chosen building. The launching intent supplies a code, sent as the companyId query value, and a
 * name shown as the title. onCreate starts the request, and its success handler refills beans and
 * notifies the adapter that initView built over that list. Tapping a row passes its unitName as
 * "name" and its buildingId to ADDUnitHaoActivity. The activity adds itself to MyApp.activities on
 * create and removes itself on destroy.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AreaAdapter;
import com.caltevo.beans.LouhaoBean;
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

public class ADDlouhaoActivity extends ParentActivity{

	private ImageButton backBtn;
	private ListView louhaolistview;
	private AreaAdapter adapter;
	/**
	 * Backing list for the adapter; it is refilled in place rather than reassigned, so the
	 * reference handed to the adapter in initView stays the one being updated.
	 */
	private List<LouhaoBean> beans = new ArrayList<LouhaoBean>();
	private String code = "";
	private TextView  textViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.activities.add(this);
		// Passes code as it stands at this point; only initView replaces the empty default with
		// the intent's "code" extra.
		getLouhao(code);
		}

	private void getLouhao(String companyId){
		String path = "communityInfo.do?action=queryCommunityBuilding&companyId=";
		MyApp.asyncHttpClient.get(ConsValues.URL +path+ companyId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					if(status==0){
						// Old rows are dropped before appending, so a repeated response does not
						// duplicate buildings.
						if(beans.size()>0){
							beans.clear();
						}
						JSONArray array = jsonObject.getJSONArray("list");
						// An empty list shows a toast and does not refresh the adapter.
						if(array.length()>0){
							for(int i = 0;i<array.length();i++){
								LouhaoBean bean = new LouhaoBean();
								bean.setBuildingId(array.getJSONObject(i).getString("buildingId"));
								bean.setUnitName(array.getJSONObject(i).getString("unitName"));
								beans.add(bean);
							}
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.show(mycontext, "没有相关楼栋信息");
						}
					}else{
						// A non-zero status shows the server's "msg" text; a parse error is
						// logged and reported to the user.
						ToastUtil.show(mycontext, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(mycontext, "数据解析失败");
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(mycontext, "网络请求失败，请稍后重试");
			}
		});
		
	}
	
	
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setView() {
		setContentView(R.layout.add_louhao);
	}

	@Override
	public void initView() {
		backBtn = (ImageButton) findViewById(R.id.topback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ADDlouhaoActivity.this.finish();
			}
		});
		
		 louhaolistview = (ListView) findViewById(R.id.add_louhao_listview);
		 adapter = new AreaAdapter(mycontext, beans, 1, 1);
			textViewTitle=(TextView)findViewById(R.id.toptitle);
		 code = getIntent().getStringExtra("code");
		 textViewTitle.setText(getIntent().getStringExtra("name"));
	}

	@Override
	public void setListener() {
		louhaolistview.setAdapter(adapter);
		louhaolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mycontext,ADDUnitHaoActivity.class);
				// position indexes beans directly, so the list order must match the rows the
				// adapter shows.
				intent.putExtra("name", beans.get(position).getUnitName());
				intent.putExtra("buildingId", beans.get(position) .getBuildingId());
				startActivity(intent);
				}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate so the shared activity list no longer holds
		// this instance.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

/*
 * Shows the units of one building and passes the chosen unit on to the room list. The building id
 * arrives as the "buildingId" extra, and getUnit fetches the units into danyuanBeans, which the
 * adapter shows. Tapping a unit starts ADDERoomActivity with the unit id as "code", the unit name
 * as "name" and the incoming BRoomBean unchanged. The activity sits in MyApp.activities from
 * onCreate until onDestroy, so the room screen can finish it once a room is picked.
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
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.DanyuanBean;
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

/**
 * 添加单元号
 */
public class ADDEUnitHaoActivity extends ParentActivity{
	private ListView unitListview;
	private AreaAdapter adapter;
	/**
	 * Backing list for the adapter. getUnit refills it in place, and clicks index into it by list
	 * position.
	 */
	private List<DanyuanBean> danyuanBeans = new ArrayList<DanyuanBean>();
	private ImageButton backBtn;
	private BRoomBean oldbean = null;
	private TextView textViewTitle;
	/**
	 * Building id from the intent. initView sets it and getUnit reads it.
	 */
	private String buildID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets ADDERoomActivity close this screen after a room is chosen.
		MyApp.activities.add(this);
		// buildID is set in initView, which must have run before this call.
		getUnit(buildID);
		
	}
	
	/**
	 * Requests queryCommunityUnit for the building. On status 0 the units replace danyuanBeans and
	 * an empty list only shows a no-units message. Other statuses show the server's msg.
	 */
	private void getUnit(String buildingId) {
		String path = ConsValues.URL+"communityInfo.do?action=queryCommunityUnit&buildingId=";
		MyApp.asyncHttpClient.get(path+buildingId, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
				if (TextUtils.isEmpty(res)) {
					ToastUtil.show(mycontext, "系统忙，请稍后重试");
				}else{
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							JSONArray array=jsonObject.getJSONArray("list");
							if (danyuanBeans.size()>0) {
								danyuanBeans.clear();
							}
							if (array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									DanyuanBean bean=new DanyuanBean();
									bean.setUnitName(array.getJSONObject(i).getString("unitName"));
									bean.setUnitId(array.getJSONObject(i).getString("unitId"));
									danyuanBeans.add(bean);
								}
								adapter.notifyDataSetChanged();
								
							}else{
								ToastUtil.show(mycontext, "没有单元信息");
							}
							
						}else {
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The list may be cleared or partly refilled when parsing stops, so the
						// view is refreshed to match it.
						adapter.notifyDataSetChanged();
						ToastUtil.show(mycontext, "系统忙，请稍后重试");
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(mycontext, "访问失败,请稍候重试");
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
				ADDEUnitHaoActivity.this.finish();
			}
		});
		oldbean = (BRoomBean) getIntent().getSerializableExtra("BRoomBean");
		adapter = new AreaAdapter(mycontext, danyuanBeans,1,1,1);
		unitListview = (ListView) findViewById(R.id.add_louhao_listview);
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText(getIntent().getStringExtra("name"));
		buildID=getIntent().getStringExtra("buildingId");
	}

	@Override
	public void setListener() {
		unitListview.setAdapter(adapter);
		unitListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The extra keys match what ADDERoomActivity reads: "code" becomes its unit id and
				// "name" becomes its title.
				Intent intent = new Intent(mycontext, ADDERoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BRoomBean", oldbean);
				bundle.putString("name",danyuanBeans.get(arg2).getUnitName());
				bundle.putString("code", danyuanBeans.get(arg2).getUnitId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the shared list from holding a destroyed screen.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

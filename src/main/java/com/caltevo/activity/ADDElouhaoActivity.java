/*
 * Shows the buildings of one community and starts the unit list for the chosen building. The
 * community id arrives as the "code" extra and getLouhao sends it as companyId, then fills beans
 * for the adapter. Tapping a building starts ADDEUnitHaoActivity with its buildingId and unitName
 * and the incoming BRoomBean. The activity stays in MyApp.activities from onCreate until
 * onDestroy, so the room screen can finish it.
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
import com.caltevo.beans.BRoomBean;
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

/**
 * 添加楼号
 * 
 */
public class ADDElouhaoActivity extends ParentActivity {
	private ListView louhaolistview;
	private AreaAdapter adapter;
	private ImageButton backBtn;
	private BRoomBean oldbean = null;
	private List<LouhaoBean> beans = new ArrayList<LouhaoBean>();
	private TextView textViewTitle;
	/**
	 * Community id. It stays empty until initView reads the "code" extra, and getLouhao then sends
	 * it.
	 */
	private String code = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets ADDERoomActivity finish this screen once a room is bound.
		MyApp.activities.add(this);
		getLouhao(code);
	}
	/**
	 * On status 0 the buildings replace beans and the list is refreshed. An empty list shows a
	 * no-buildings message, and another status shows the server's msg.
	 */
	private void getLouhao(String companyId) {
		String path = ConsValues.URL+"communityInfo.do?action=queryCommunityBuilding&companyId=";
		MyApp.asyncHttpClient.get(path+companyId, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
					// There is no empty-body check here. An empty response makes the JSONObject
					// constructor throw, and the error is logged and reported to the user.
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							// Cleared before refilling so a repeated response does not add
							// duplicates.
							if (beans.size()>0) {
								beans.clear();
							}
							JSONArray array=jsonObject.getJSONArray("list");
							if (array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									LouhaoBean bean=new LouhaoBean();
									// Every entry must contain both buildingId and unitName. A
									// missing key ends parsing in the catch below.
									bean.setBuildingId(array.getJSONObject(i).getString("buildingId"));
									bean.setUnitName(array.getJSONObject(i).getString("unitName"));
									beans.add(bean);
								}
								adapter.notifyDataSetChanged();
								
							}else {
								ToastUtil.show(mycontext, "没有相关楼栋信息");
							}
							
						}else {
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(mycontext, "数据解析失败");
					}
			}
			
			// Failures show a message and leave the list as it was.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(mycontext, "网络请求失败，请稍后重试");
			}
		});
	}

	@Override
	public void setView() {
		setContentView(R.layout.add_louhao);
	}

	@Override
	public void initView() {
		backBtn = (ImageButton) findViewById(R.id.topback);
		oldbean = (BRoomBean) getIntent().getSerializableExtra("BRoomBean");
		louhaolistview = (ListView) findViewById(R.id.add_louhao_listview);
		adapter = new AreaAdapter(mycontext, beans,1,1);
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		// The title uses the "name" extra, which is the community name chosen on the area screen.
		code = getIntent().getStringExtra("code");
		textViewTitle.setText(getIntent().getStringExtra("name"));
	}

	@Override
	public void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ADDElouhaoActivity.this.finish();
			}
		});
		louhaolistview.setAdapter(adapter);
		louhaolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mycontext,ADDEUnitHaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BRoomBean", oldbean);
				bundle.putString("name",beans.get(arg2).getUnitName());
				// "buildingId" is the key ADDEUnitHaoActivity reads as the building to query.
				bundle.putString("buildingId", beans.get(arg2).getBuildingId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the shared list from holding a destroyed screen.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

/*
 * Lists the communities of a chosen district and passes the tapped one to the next bind step.
 * initView wires the list to the shared beans list. Any click other than back opens AddSelectArea
 * with the current district title. onActivityResult shows the returned district name, fetches its
 * communities and refills beans in place, so the adapter, which holds the same list, redraws on
 * notifyDataSetChanged. The activity stays in MyApp.activities from initView until onDestroy.
 */
package com.caltevo.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AreaAdapter;
import com.caltevo.beans.XiaoquBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

/**
 * 添加小区: the first bind step. The district title opens AddSelectArea, whose result ("name", "code")
 * lists that district's communities; a tapped community opens ADDlouhaoActivity with code=companyId, name.
 */
public class ADDAreaActivity extends ParentActivity {
	/**
	 * Shared by reference with the adapter and read by the click listener, so it is only cleared
	 * and refilled, never replaced.
	 */
	private List<XiaoquBean> beans = new ArrayList<XiaoquBean>();
	private AreaAdapter adapter;
	private TextView qutitle;

	@Override
	public void setView() {
		setContentView(R.layout.add_area);
	}

	@Override
	public void initView() {
		// Paired with the removal in onDestroy; adding without removing would leave a finished
		// activity in the shared list.
		MyApp.activities.add(this);
		qutitle = (TextView) findViewById(R.id.add_qu_title);
		ListView list = (ListView) findViewById(R.id.add_area_listview);
		// The adapter gets the same beans list the click listener indexes, so a row position picks
		// the matching bean.
		adapter = new AreaAdapter(mycontext, beans, 1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mycontext, ADDlouhaoActivity.class);
				// Reads the tapped row's bean; its unit name and company id become the next
				// screen's "name" and "code".
				intent.putExtra("name", beans.get(position).getUnitName());
				intent.putExtra("code", beans.get(position).getCompanyId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {
		findViewById(R.id.topback).setOnClickListener(this);
		qutitle.setOnClickListener(this);
		findViewById(R.id.img_edit_xiaoqu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only topback finishes; the district title and the edit icon both fall through to the
		// picker.
		if (v.getId() == R.id.topback) {
			finish();
			return;
		}
		Intent intent = new Intent(mycontext, AddSelectArea.class);
		intent.putExtra("dingweiqu", qutitle.getText().toString());
		// The request code is not checked in onActivityResult; only resultCode and data decide.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent leaves both the title and the list as they were.
		if (resultCode != RESULT_OK || data == null)
			return;
		qutitle.setText(data.getStringExtra("name"));
		// Province and city are fixed and only the area code comes from the picker. Page 1 with
		// 1000 rows per page fetches the whole list in one request.
		MyApp.asyncHttpClient.get(ConsValues.URL + "communityInfo.do?action=queryCommunityList&province=18&city=11945&area="
				+ data.getStringExtra("code") + "&curPageNum=1&rowOfPage=1000", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					// A non-zero status shows the server's msg and keeps the old rows.
					if (json.getInt("status") != 0) {
						ToastUtil.show(mycontext, json.getString("msg"));
						return;
					}
					// Cleared only after the status check, so a rejected reply does not empty the
					// list.
					beans.clear();
					JSONArray array = json.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						XiaoquBean b = new XiaoquBean();
						b.setCompanyId(array.getJSONObject(i).getString("companyId"));
						b.setUnitName(array.getJSONObject(i).getString("unitName"));
						beans.add(b);
					}
					// An empty reply still reaches notifyDataSetChanged, so the earlier district's
					// rows disappear.
					if (beans.isEmpty())
						ToastUtil.show(mycontext, "暂无小区信息");
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					ToastUtil.show(mycontext, "json解析异常");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show(mycontext, "连接服务器失败");
			}
		});
	}

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

/*
 * Shows the rooms of one unit and lets the user pick the room to bind. The unit id arrives as the
 * "code" extra and the title as "name". getRoom fetches the rooms and refills roomBeans, which the
 * list adapter displays. Picking a room with no owner, or confirming the dialog for an owned room,
 * stores its id in ADDRoomEdit.mNewRoomid. It then finishes every activity registered in
 * MyApp.activities and this one, which closes the whole selection chain at once.
 */
package com.caltevo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.caltevo.beans.RoomBean;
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
 * 添加房间
 */
public class ADDERoomActivity extends ParentActivity {
	/**
	 * Backing list for the adapter. getRoom clears and refills it in place, and item clicks index
	 * into it by list position.
	 */
	private List<RoomBean> roomBeans = new ArrayList<RoomBean>();
	private AreaAdapter adapter;
	private ImageButton backBtn;
	private ListView roomListview;
	private BRoomBean oldbean = null;
	private String code;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// code is assigned in initView, so initView must have run before this line. A null code
		// would be concatenated into the URL as the text "null".
		getRoom(code);
	}

	/**
	 * Requests queryCommunityRoom for the unit. On status 0 the rooms replace roomBeans and the
	 * list is refreshed. Any other status shows the server's msg, and an empty body or a network
	 * failure shows a busy message.
	 */
	private void getRoom(String unitId) {
		String path = ConsValues.URL+"communityInfo.do?action=queryCommunityRoom&unitId=";
		MyApp.asyncHttpClient.get(path+unitId, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
				if (TextUtils.isEmpty(res)) {
					ToastUtil.show(mycontext, "服务器忙，请稍候重试");
				}else{
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							JSONArray array=jsonObject.getJSONArray("list");
							// Clearing before the loop keeps a repeated response from appending
							// duplicates.
							if (roomBeans.size()>0) {
								roomBeans.clear();
							}
							// If an entry lacks unitName, roomId or ownerName, getString throws.
							// The loop then stops with the list partly refilled; the catch below
							// refreshes the adapter.
							for (int i = 0; i < array.length(); i++) {
								RoomBean bean=new RoomBean();
								bean.setUnitName(array.getJSONObject(i).getString("unitName"));
								bean.setRoomId(array.getJSONObject(i).getString("roomId"));
								bean.setOwnerName(array.getJSONObject(i).getString("ownerName"));
								roomBeans.add(bean);
							}
							adapter.notifyDataSetChanged();
						}else {
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						ToastUtil.show(mycontext, "服务器忙，请稍候重试");
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(mycontext, "服务器忙，请稍候重试");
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
		oldbean = (BRoomBean) getIntent().getSerializableExtra("BRoomBean");
		// The adapter receives roomBeans itself, the same list that getRoom refills.
		adapter = new AreaAdapter(mycontext, roomBeans,1,1,1,1);
		code=getIntent().getStringExtra("code");
		roomListview = (ListView) findViewById(R.id.add_louhao_listview);
		title = (TextView) findViewById(R.id.toptitle);
		title.setText(getIntent().getStringExtra("name"));
	}

	@Override
	public void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ADDERoomActivity.this.finish();
			}
		});
		roomListview.setAdapter(adapter);
		roomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// A room with no owner is bound at once. A room with an owner needs confirmation
				// first, and the dialog names the current owner.
				if (isEmpty(roomBeans.get(arg2).getOwnerName())) {
					// The chosen room id goes back through a static field of ADDRoomEdit, not
					// through an activity result.
					ADDRoomEdit.mNewRoomid=roomBeans.get(arg2).getRoomId();
					// The size is read once, before the loop. The registered screens remove
					// themselves in onDestroy, which runs only after this handler returns. With
					// the area, building and unit screens of this flow open, temp is 3 and all
					// three are finished.
					int temp=MyApp.activities.size();
					for (int i = 0; i < temp; i++) {
						MyApp.activities.get(i).finish();
					}
					// This screen does not register itself in MyApp.activities, so it has to be
					// finished separately.
					ADDERoomActivity.this.finish();
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ADDERoomActivity.this);
					builder.setMessage(
							"此房间房主是"+roomBeans.get(arg2).getOwnerName()+",确认要绑定么？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// arg2 is final so this callback can still read the
											// tapped position. The steps repeat the no-owner
											// branch.
											ADDRoomEdit.mNewRoomid=roomBeans.get(arg2).getRoomId();
											int temp=MyApp.activities.size();
											for (int i = 0; i < temp; i++) {
												MyApp.activities.get(i).finish();
											}
											ADDERoomActivity.this.finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();
				}
			}
		});
	}

}

/*
 * Shows the rooms of one unit, chosen by the caller through the "code" and "name" intent extras,
 * and lets the signed-in user bind one of them through GET requests to ConsValues.URL. getRoom
 * fills roomBeans, which the AreaAdapter displays, and a tap runs getBangding, after a
 * confirmation when the room already has an owner. A successful bind triggers getXiaoqus, which
 * stores the user's bound rooms in the "moguyunuserinfo" preferences. When MyApp.getMRXQ returns
 * null, getXiaoqus calls SetDefaultRoom, whose success calls getXiaoqus again. The bind, list and
 * default-room requests read openId from those preferences, and a status of 900 in their replies
 * sends the user to Login.
 */
package com.caltevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ADDRoomActivity extends ParentActivity {
	private ListView roomListview;
	private ImageButton backBtn;
	private TextView title;
	/**
	 * The adapter holds this same list, so getRoom clears and refills it in place and then
	 * notifies the adapter instead of replacing it.
	 */
	private List<RoomBean> roomBeans = new ArrayList<RoomBean>();

	private AreaAdapter adapter;
	/**
	 * Unit id from the "code" extra, appended as unitId to the room query.
	 */
	private String code;

	/**
	 * This override does nothing; the back button and list rows use their own listeners set in
	 * initView and setListener.
	 */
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
				finish();
			}
		});

		// Built over roomBeans before any data arrives, so the list shows nothing until getRoom
		// succeeds.
		adapter = new AreaAdapter(mycontext, roomBeans, 1, 1, 1, 1);
		code = getIntent().getStringExtra("code");
		roomListview = (ListView) findViewById(R.id.add_louhao_listview);
		title = (TextView) findViewById(R.id.toptitle);
		title.setText(getIntent().getStringExtra("name"));

	}

	@Override
	public void setListener() {
		roomListview.setAdapter(adapter);
		roomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A room with no owner name is bound at once; otherwise the dialog names the
				// current owner and binds only on the positive button, while the negative one just
				// dismisses it.
				if (isEmpty(roomBeans.get(position).getOwnerName())) {
					getBangding(mycontext, roomBeans.get(position).getRoomId());
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ADDRoomActivity.this);
					builder.setMessage(
							"此房间房主是"
									+ roomBeans.get(position).getOwnerName()
									+ ",确认要绑定么？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// Reads roomBeans at click time through the captured
											// position, so the room bound is whatever sits at that
											// row when the button is pressed.
											getBangding(mycontext, roomBeans
													.get(position).getRoomId());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getRoom receives the field code, which is assigned only in initView, so this call relies
		// on that having run during super.onCreate.
		getRoom(code);

	}

	/**
	 * Rebuilds roomBeans from the "list" array when status is 0; any other status shows the
	 * server's "msg" and leaves the list untouched.
	 */
	private void getRoom(String code) {

		final String path = "communityInfo.do?action=queryCommunityRoom&unitId=";

		MyApp.asyncHttpClient.get(ConsValues.URL + path + code,
				new AsyncHttpResponseHandler() {

					// On failure the list keeps its previous contents and a busy message is shown.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtil.show(mycontext, "服务器忙，请稍候重试");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (TextUtils.isEmpty(res)) {
							ToastUtil.show(mycontext, "服务器忙，请稍候重试");
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");

									// Clearing only after status 0 and the array were read keeps
									// the old rows on every error reply.
									if (roomBeans.size() > 0)
										roomBeans.clear();

									// Each row must carry unitName, roomId and ownerName.
									// getString throws on a missing key, which ends the loop at
									// that row; the catch below refreshes the adapter.
									for (int i = 0; i < array.length(); i++) {
										RoomBean bean = new RoomBean();
										bean.setUnitName(array.getJSONObject(i)
												.getString("unitName"));
										bean.setRoomId(array.getJSONObject(i)
												.getString("roomId"));
										bean.setOwnerName(array.getJSONObject(
												i).getString("ownerName"));
										roomBeans.add(bean);
									}
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// The list may already be cleared or partly refilled when parsing
								// fails, so the adapter is refreshed here too to match it.
								adapter.notifyDataSetChanged();
								ToastUtil.show(mycontext, "服务器忙，请稍候重试");
							}
						}
					}
				});

	}

	/**
	 * Binds roomid for the user identified by the stored openId; without an openId it only opens
	 * Login and sends nothing.
	 */
	private void getBangding(final Context context, final String roomid) {

		SharedPreferences settings = context.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = settings.getString("openId", "");
		if (openid.equals("")) {
			Toast.makeText(mycontext, "请先登录！", Toast.LENGTH_SHORT).show();

			Intent i = new Intent();
			i.setClass(mycontext, Login.class);
			startActivity(i);

		} else {

			// Both callbacks close this dialog first, so it does not stay up after a reply or a
			// failure.
			MyApp.showDialog(mycontext);

			String URLpath = "communityInfo.do?action=bindCommunityRoom&roomId="
					+ roomid + "&openId=" + openid;

			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// A transport failure only closes the dialog; no message is shown.
							MyApp.closeDialog();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							MyApp.closeDialog();
							String response = new String(arg2);
							if (response.equals("")) {

								ToastUtil.show(mycontext, "连接服务器失败");

							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);

									if (jsonObject.getInt("status") == 0) {
										ToastUtil.show(mycontext,
												"绑定成功！");
										// Reloads the bound-room list, page 1 with up to 1000
										// rows, so the new room is included.
										getXiaoqus(1, 1000);

									} else if (jsonObject.getInt("status") == 900) {
										// Status 900 closes this screen and opens Login; other
										// nonzero statuses show the server's msg.
										finish();

										Intent i = new Intent();
										i.setClass(mycontext, Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(mycontext,
												jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(mycontext,
											"json解析异常");
								}

							}

						}
					});

		}

	}

	/**
	 * Fetches page load of the user's bound rooms with numbersss rows per page and saves the raw
	 * "list" array under "xiaoquarray" before deciding where to go next.
	 */
	private void getXiaoqus(int load, int numbersss) {
		SharedPreferences settings = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = settings.getString("openId", "");
		String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
				+ openid + "&curPageNum=" + load + "&rowOfPage=" + numbersss;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						if (response.equals("")) {

							ToastUtil.show(mycontext, "连接服务器失败");

						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {
									JSONArray quarray = jsonObject
											.getJSONArray("list");
									SharedPreferences mSharedPreferences = getSharedPreferences(
											"moguyunuserinfo", Context.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();
									mEditor.putString("xiaoquarray",
											quarray.toString());
									// commit writes synchronously, so the preferences are updated
									// before the MyApp calls below run.
									mEditor.commit();
									BRoomBean brb = MyApp
											.getMRXQ(ADDRoomActivity.this);
									// A non-null result ends the flow: MyApp.doSetTag runs, then
									// the tracked activities are finished and this one too.
									if (brb != null) {

										MyApp.doSetTag(ADDRoomActivity.this);
										// close every open screen except the payment detail list
										for (int i = 0; i < MyApp.activities
												.size(); i++) {
											// The match is a substring test on the class name
											// string, so any class whose name contains this text
											// stays open.
											if (!MyApp.activities.get(i)
													.getClass().toString()
													.contains("PayDetailListFragmentActivity")) {
												MyApp.activities.get(i)
														.finish();
											}
										}
										finish();

									} else {
										// With no default yet, the first bound room is sent to
										// SetDefaultRoom, whose success calls this method again.
										// Example: after a first bind getMRXQ gives null and
										// getMYXQ gives one room; SetDefaultRoom(its id) succeeds
										// and, if getMRXQ then returns it, the second pass closes
										// the screens. An empty list stops here and this screen
										// stays open.
										List<BRoomBean> listbrb = MyApp
												.getMYXQ(ADDRoomActivity.this);
										if (listbrb.size() > 0) {

											SetDefaultRoom(listbrb.get(0)
													.getRoomId());
										}

									}

								} else {
									// Status 900 finishes every tracked activity and this one,
									// then opens Login.
									if (jsonObject.getInt("status") == 900) {
										for (int i = 0; i < MyApp.activities
												.size(); i++) {
											MyApp.activities.get(i).finish();
										}
										finish();

										Intent i = new Intent();
										i.setClass(mycontext, Login.class);
										startActivity(i);

									} else {
										ToastUtil.show(mycontext,
												"访问失败");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil
										.show(mycontext, "json解析异常");
							}

						}

					}
				});

	}

	/**
	 * Asks the server to make roomid the user's default room; onFailure is empty, so a transport
	 * error gives no feedback.
	 */
	private void SetDefaultRoom(String roomid) {

		SharedPreferences settings = ADDRoomActivity.this
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = settings.getString("openId", "");
		String URLpath = "communityInfo.do?action=setDefaultRoom&roomId="
				+ roomid + "&openId=" + openid;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						String response = new String(arg2);
						if (response.equals("")) {

							ToastUtil.show(mycontext, "连接服务器失败");

						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);

								if (jsonObject.getInt("status") == 0) {

									ToastUtil.show(mycontext,
											"设置成功！");
									// Re-runs the list query so the stored array and the getMRXQ
									// check run again after the change.
									getXiaoqus(1, 1000);

								} else if (jsonObject.getInt("status") == 900) {
									for (int i = 0; i < MyApp.activities.size(); i++) {
										MyApp.activities.get(i).finish();
									}
									finish();

									Intent i = new Intent();
									i.setClass(mycontext, Login.class);
									startActivity(i);

								} else {
									ToastUtil.show(mycontext,
											"设置失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil
										.show(mycontext, "json解析异常");
							}

						}

					}
				});

	}

}

/*
 * Shows the signed-in user's bound residential rooms and lets the user pick one as a delivery
 * address. On creation the views are wired, and getXiaoqus reads the stored openId. Without an
 * openId the screen redirects to Login; otherwise it fetches the bound rooms, replaces lists with
 * the parsed result and refreshes MyRoomListAdapter, which draws each row from lists. Tapping a
 * row packs the room's province, city, area and address into a result Intent with RESULT_OK and
 * closes, so only a caller that started this screen for a result receives the choice.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.MyRoomBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoAjustSizelittleTextView;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrooms);
		flag = 0;
		// findviews also starts the network load, so the list is shown empty first and fills in
		// when the response arrives.
		findviews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent for session tracking.
		MobclickAgent.onPause(this);
	}

	/**
	 * When true, an empty result in getXiaoqus also hides the bangdingxq button.
	 */
	private boolean flagTiaozhuan = false;
	private TextView toprightbutton, roomadd;
	private TextView topleftbutton;

	private void findviews() {

		toprightbutton = (TextView) findViewById(R.id.toprightbutton);
		// This screen has no top-right action.
		toprightbutton.setVisibility(View.GONE);

		ImageView back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("我的小区");

		mListView = (SwipeMenuListView) findViewById(R.id.roomslist);
		// Pull-to-refresh and load-more are both off because the whole room list arrives in one
		// unpaged request, made once from getXiaoqus.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// lists must be non-null before the adapter is attached, because getCount calls
		// lists.size() as soon as the list view asks for rows; the server response later replaces
		// this object.
		lists = new ArrayList<MyRoomBean>();

		adapter = new MyRoomListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉头部，位置需减一
				MyRoomBean mrb = lists.get(position - 1);
				Intent i = new Intent();
				// 把所选房间的地址信息传回去
				i.putExtra("Pcode", mrb.getProvinceCode());
				i.putExtra("Pname", mrb.getProvinceName());
				i.putExtra("Ccode", mrb.getCityCode());
				i.putExtra("Cname", mrb.getCityName());
				i.putExtra("Acode", mrb.getAreaCode());
				i.putExtra("Aname", mrb.getAreaName());
				i.putExtra("Scode", "");
				i.putExtra("Sname", "其它(有可能产生运费，详情见邮费规则)");
				// Company and building are joined directly, then unit and room follow with
				// hyphens: company "Park", building "3", unit "2" and room "101" give
				// "Park3-2-101"; a null field shows up as the text null.
				i.putExtra("address", "" + mrb.getCompanyName()
						+ mrb.getBuildingName() + "-" + mrb.getUnitName() + "-"
						+ mrb.getRoomName());
				// Uname and Phone come from the global current user, and Phone is filled with that
				// user's id.
				i.putExtra("Uname", MyApp.currentUser.getNickName());
				i.putExtra("Phone", MyApp.currentUser.getId());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		// The hint panel starts hidden and is shown only when the server returns an empty room
		// list.
		tishixx = (LinearLayout) findViewById(R.id.tishixx);
		tishixx.setVisibility(View.GONE);
		getXiaoqus();
	}

	/**
	 * Loads the user's bound rooms. The openId saved in the moguyunuserinfo preferences identifies
	 * the user; a missing or empty value counts as logged out, so the method shows a toast, opens
	 * Login and finishes this screen. Otherwise it shows a progress dialog and sends an
	 * asynchronous GET, and both callbacks close that dialog first.
	 */
	private void getXiaoqus() {
		SharedPreferences pref = this.getSharedPreferences("moguyunuserinfo",
				MODE_PRIVATE);
		String openid = pref.getString("openId", "");
		if (openid.equals("")) {
			Toast.makeText(MyRoomsActivity.this, "请先登录！", Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent();
			i.setClass(MyRoomsActivity.this, Login.class);
			startActivity(i);
			finish();
		} else {
			MyApp.showDialog(this);
			String URLpath = "store/address.do?action=queryCommunityBindInfo&openId="
					+ openid;
			Log.v("URLpath", URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A transport failure only dismisses the dialog, with no message, so
							// the list keeps its current rows, which are empty on the first load.
							MyApp.closeDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							MyApp.closeDialog();
							// An empty body is treated as a failed connection and is not parsed.
							String res = new String(responseBody);
							if (res.equals("")) {
								ToastUtil.show(MyRoomsActivity.this, "连接服务器失败");
							} else {
								try {
									// The status field picks the branch: 0 carries the rooms in
									// obj, 900 sends the user to Login, and any other value shows
									// a generic failure toast. A malformed body or a missing field
									// throws JSONException, which is caught below.
									JSONObject jsonObject = new JSONObject(res);
									// 返回状态码为0，访问成功
									if (jsonObject.getInt("status") == 0) {
										/*
										 * 解析JSON
										 */
										JSONArray quarray = jsonObject
												.getJSONArray("obj");
										Gson gson = new Gson();
										// Assigning the parsed list to lists replaces the
										// adapter's data source outright, which is why
										// notifyDataSetChanged is called afterwards.
										lists = gson.fromJson(
												quarray.toString(),
												new TypeToken<List<MyRoomBean>>() {
												}.getType());
										if (lists.size() == 0) {
											tishixx.setVisibility(View.VISIBLE);
											if (flagTiaozhuan) {
												bangdingxq
														.setVisibility(View.GONE);
											}
										} else {
											tishixx.setVisibility(View.GONE);
										}
										adapter.notifyDataSetChanged();
									} else if (jsonObject.getInt("status") == 900) {
										// finish runs before Login starts, so pressing back from
										// Login does not return to this screen.
										finish();
										Intent i = new Intent();
										i.setClass(MyRoomsActivity.this,
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(MyRoomsActivity.this,
												"访问失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(MyRoomsActivity.this,
											"json解析异常");
								}
							}
						}
					});

		}
	}

	private LinearLayout tishixx;
	private TextView dianTextView;
	private Button bangdingxq;
	private SwipeMenuListView mListView;
	private MyRoomListAdapter adapter;
	private ArrayList<MyRoomBean> lists = null;
	/**
	 * Static, so every instance of the activity shares this one list, and it lives as long as the
	 * process.
	 */
	public static List<String> selectediteams = new ArrayList<String>();
	private String selectmsgids = "";
	private String msgids = "";
	private int flag = 0;

	/**
	 * Builds one row per entry of the outer lists field and reads that field on each call, so
	 * replacing lists and then calling notifyDataSetChanged is enough to redraw.
	 */
	class MyRoomListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MyRoomListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// DataSetObservable throws IllegalArgumentException for a null observer, so a null is
			// skipped here instead of being passed on.
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a MyRoomBean, so row data has to be read from
			// lists, as the click handler does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its child views are cached in a ViewHolder stored as
			// the view's tag, so recycled rows skip the view lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.room_iteam, null);

				holder.state = (AutoAjustSizelittleTextView) convertView
						.findViewById(R.id.xiaoqu);
				holder.sjr = (TextView) convertView.findViewById(R.id.louhao);
				holder.zt = (TextView) convertView.findViewById(R.id.danyuan);
				holder.fssj = (TextView) convertView.findViewById(R.id.fangjian);
				holder.isselected = (ImageView) convertView
						.findViewById(R.id.isselected);
				holder.setdefaultcolor = (LinearLayout) convertView
						.findViewById(R.id.setdefaultcolor);
				holder.bk = (RelativeLayout) convertView
						.findViewById(R.id.bklayout);
				holder.gang1 = (TextView) convertView.findViewById(R.id.gang1);
				holder.gang2 = (TextView) convertView.findViewById(R.id.gang2);
				holder.gang3 = (TextView) convertView.findViewById(R.id.gang3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyRoomBean bean = new MyRoomBean();
			// Each row shows only the combined address text, in the same form as the address extra
			// of the result Intent.
			bean = lists.get(position);

			holder.state.setText("" + bean.getCompanyName()
					+ bean.getBuildingName() + "-" + bean.getUnitName() + "-"
					+ bean.getRoomName());

			return convertView;
		}

		private class ViewHolder {
			// 小区，楼号，单元，房间
			AutoAjustSizelittleTextView state;
			TextView sjr, zt, fssj, gang1, gang2, gang3;
			ImageView isselected;
			LinearLayout setdefaultcolor;
			RelativeLayout bk;
		}
	}
}

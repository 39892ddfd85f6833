/*
 * Shows the signed-in user's saved cars and keeps that list in step with the edit and add screens.
 * On create it asks the server for the user's cars, using the openId kept in the "moguyunuserinfo"
 * SharedPreferences, and appends each returned car to the shared list that Myadapter counts its
 * rows from. The top-right button opens WzcxActivity for a result. The list is emptied and fetched
 * again in three cases: onActivityResult gets result code 101, onResume finds the static
 * WzcxActivity.changesuccess or WzcxResult.addsuccess flag set, or a delete succeeds. Every reload
 * clears the list first, because the fetch only appends.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Shdzbean;
import com.caltevo.beans.Wzjl;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SwipeMenu;
import com.liu.zhen.libs.SwipeMenuCreator;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WzcxMain extends Activity {
	ImageView back;
	private Button buttonRight;
	private SwipeMenuListView listview;// 用来显示车辆信息的列表
	/**
	 * This instance is replaced in onCreate before it is attached, so the adapter set on the list
	 * view is the one created there.
	 */
	private Myadapter adapter = new Myadapter();// 适配器
	/**
	 * Written by the network callback and read by Myadapter.getCount, so the row count always
	 * follows this list.
	 */
	ArrayList<Wzjl> list = new ArrayList<Wzjl>();// 数据列表
	private String flag = "";
	Button tjdz;
	Button buttonright;
	Shdzbean mrbean = null;

	Boolean bo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wzcxmain);
		TextView title = (TextView) findViewById(R.id.toptitle);
		buttonRight = (Button) findViewById(R.id.toprightbutton);
		buttonRight.setText("查询");
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentRule = new Intent(WzcxMain.this,
						WzcxActivity.class);
				// Request code 0 is never checked; onActivityResult reacts to result code 101
				// alone.
				startActivityForResult(intentRule, 0);
			}
		});
		title.setText("车辆记录");
		back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (SwipeMenuListView) findViewById(R.id.carlist);
		// Pull-to-refresh and load-more are both off, so the list only reloads through onResume,
		// onActivityResult or a delete.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		adapter = new Myadapter();
		listview.setAdapter(adapter);
		// 设置点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			}
		};
		getnumberhistorylist();
	}

	/**
	 * Builds the GET URL from the stored openId (an empty string if none is saved). On status 0 it
	 * turns each element of "obj" into a Wzjl and appends it. A failed request or a non-zero
	 * status leaves the list as it was.
	 */
	private void getnumberhistorylist() {
		SharedPreferences sharedPreferencesuserinfo = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferencesuserinfo.getString("openId", "");
		String muri = ConsValues.URL + "breakAction.do?action=queryUserCarInfo"// 获取车辆列表
				+ "&openId=" + openid;
		MyApp.asyncHttpClient.get(muri, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes the body with the platform default charset.
				String result = new String(arg2);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// If "status" is missing, getInt throws and the catch below only logs it.
					if (json.getInt("status") == 0) {
						JSONArray array = json.getJSONArray("obj");
						for (int i = 0; i < array.length(); i++) {
							Wzjl wzjz = new Wzjl();
							JSONObject jo = array.getJSONObject(i);
							// If a car lacks any of these four keys, getString throws and the loop
							// stops; cars already added stay in the list, but notifyDataSetChanged
							// is skipped.
							wzjz.setCarNum(jo.getString("carNum"));
							wzjz.setCarFrameNum(jo.getString("carFrameNum"));
							wzjz.setCarType(jo.getString("carType"));
							wzjz.setInfoId(jo.getString("infoId"));
							list.add(wzjz);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends a delete for one car record id. On status 0 it shows a toast and rebuilds the list
	 * from the server.
	 */
	private void delete(String userCarInfoId) {

		SharedPreferences sharedPreferencesuserinfo = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferencesuserinfo.getString("openId", "");
		String muri = ConsValues.URL
				+ "breakAction.do?action=deleteUserCarInfo" + "&userCarInfoId="
				+ userCarInfoId;
		MyApp.asyncHttpClient.get(muri, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getInt("status") == 0) {
						ToastUtil.show(WzcxMain.this, "操作成功");
						// Cleared first because getnumberhistorylist appends to whatever is
						// already in the list.
						list.clear();
						getnumberhistorylist();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density, and the cast truncates: at density 1.5, 3
		// dp gives 4.5, which becomes 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 列表的适配器
	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// A fresh holder is created on every call, but on reuse it is replaced by the one
			// stored in the recycled view's tag.
			Viewholder holder = new Viewholder();
			if (convertview == null) {
				// With a null parent, the layout parameters of the row's root element are not
				// applied.
				convertview = LayoutInflater.from(WzcxMain.this).inflate(
						R.layout.carlist_item_new, null);
				holder.cartype = (TextView) convertview
						.findViewById(R.id.cartype);
				holder.pnumber = (TextView) convertview
						.findViewById(R.id.pnumber);

				convertview.setTag(holder);

			} else {
				holder = (Viewholder) convertview.getTag();
			}
			return convertview;
		}

		public class Viewholder {
			public TextView cartype;
			public TextView pnumber;
		}
	}

	/*
	 * 根据车辆编号，获取车辆类型
	 * 
	 * @param num String
	 * 
	 * @return String
	 */
	private String gettypename(String num) {
		// Compares the code against each listed value in turn; for example, "02" gives 小型汽车. Any
		// other code returns null, and a null argument throws NullPointerException.
		return num.equals("02") ? "小型汽车" : num.equals("01") ? "大型汽车"
				: num.equals("04") ? "领馆汽车" : num.equals("06") ? "外籍汽车"
						: num.equals("07") ? "两三轮摩托车"
								: num.equals("08") ? "轻便摩托车"
										: num.equals("10") ? "领馆摩托车"
												: num.equals("24") ? "警用摩托"
														: num.equals("12") ? "外籍摩托车"
																: num.equals("13") ? "农用运输车"
																		: num.equals("15") ? "挂车"
																				: num.equals("16") ? "教练汽车"
																						: num.equals("17") ? "教练摩托车"
																								: num.equals("23") ? "警用汽车"
																										: null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These static flags are shared with the other screens. Both are reset after the reload so
		// that the next resume does not fetch again.
		if (WzcxActivity.changesuccess || WzcxResult.addsuccess) {// 查询界面修改成功后，回到上一个界面时刷新表，获取新的列表
			list.clear();
			// Notifying right after the clear shows the empty list while the new request is still
			// running.
			adapter.notifyDataSetChanged();
			getnumberhistorylist();
			WzcxActivity.changesuccess = false;
			WzcxResult.addsuccess = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101) {
			list.clear();
			adapter.notifyDataSetChanged();
			getnumberhistorylist();// 添加车辆成功后刷新列表
		}
	}
}

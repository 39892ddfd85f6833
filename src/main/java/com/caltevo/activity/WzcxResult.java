/*
 * Looks up the traffic violations of one car and lists them. The car's plate, frame number and
 * type come from the intent: with flag 1 they are read from a Wzjl bean, and a "修改" button opens
 * WzcxActivity on that bean; otherwise they arrive as separate string extras. Asynwzcx fetches
 * JSON from VIOLATION_URL on a background thread, and onPostExecute fills wzlist, then either
 * shows it through a new adapter or shows the empty hint. Pull-to-refresh clears the list and runs
 * a new task, and loadorRefresh tells onPostExecute to stop the spinner. When a CarBean "car"
 * extra is present, its edit and delete rows return to the caller with RESULT_OK.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.WzcxAdapter;
import com.caltevo.beans.CarBean;
import com.caltevo.beans.Wzjl;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WzcxResult extends Activity {
	SwipeMenuListView mListView;
	/**
	 * onPostExecute appends to this list and onRefresh clears it.
	 */
	List<Wzjl> wzlist = new ArrayList<Wzjl>();
	WzcxAdapter adapter;
	@SuppressWarnings("unused")
	private int pageStart = 1, loadorRefresh = 0;// loadorRefresh 为 1 时表示正在下拉刷新
	private int rowOfPage = 20; // 每页行数
	private boolean isLoadMore = true;// 用来判断是否需要加载更多
	ImageView back;
	LinearLayout unserach;
	String carplatenum;// 车牌号
	String carnum;// 车架号
	String type;// 车辆类型
	CarBean car;
	TextView carnumber;
	TextView cartype;
	TextView carfreamnum;
	LinearLayout bianjicar;
	LinearLayout deletecar;
	Button btntight;
	String typename;
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wzcxresult);
		TextView title = (TextView) findViewById(R.id.toptitle);

		title.setText("违章查询");
		back = (ImageView) findViewById(R.id.topback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// May be null; the edit and delete rows are wired up only when it is present.
		car = (CarBean) getIntent().getSerializableExtra("car");
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			// Declared final so the edit listener can capture it. With flag 1 the "bean" extra
			// must be present, or the next line throws.
			final Wzjl bean = (Wzjl) getIntent().getSerializableExtra("bean");
			carplatenum = bean.getCarNum();
			carnum = bean.getCarFrameNum();
			// Only typename comes from the "cartype" extra here; the value sent to the query is
			// the bean's own car type.
			typename = getIntent().getStringExtra("cartype");
			type = bean.getCarType();
			btntight = (Button) findViewById(R.id.toprightbutton);
			btntight.setVisibility(View.VISIBLE);
			btntight.setText("修改");
			btntight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WzcxResult.this,
							WzcxActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("typename", typename);
					intent.putExtra("flag", 1);
					startActivity(intent);
					// This screen finishes as the editor opens, so leaving the editor does not
					// return here.
					WzcxResult.this.finish();
				}
			});
		} else {
			carplatenum = getIntent().getStringExtra("carplatenumber");
			carnum = getIntent().getStringExtra("carnumber");
			type = getIntent().getStringExtra("cartype");
		}
		unserach = (LinearLayout) findViewById(R.id.tishixx);
		mListView = (SwipeMenuListView) findViewById(R.id.mylist);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off and onLoadMore does nothing, so only the initial query and
		// pull-to-refresh reach the server.
		mListView.setPullLoadEnable(false);

		mListView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAbOnListViewListener(new SAOnListViewListener() {

			@Override
			public void onRefresh() {
				loadorRefresh = 1;
				// Cleared before the new task because onPostExecute appends.
				wzlist.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Asynwzcx wzcx = new Asynwzcx(carplatenum, carnum, type);
				wzcx.execute();
			}

			@Override
			public void onLoadMore() {
			}
		});

		Asynwzcx wzcx = new Asynwzcx(carplatenum, carnum, type);
		wzcx.execute();

		if (car != null) {
			cartype = (TextView) findViewById(R.id.cartype);
			carnumber = (TextView) findViewById(R.id.pnumber);
			carfreamnum = (TextView) findViewById(R.id.carnum);
			bianjicar = (LinearLayout) findViewById(R.id.bianjicar);
			deletecar = (LinearLayout) findViewById(R.id.delectcar);

			carnumber.setText(car.getCarNum());
			cartype.setText(car.getCarTypeName());
			carfreamnum.setText(car.getCarFrameNum());
			// Both rows carry the same car as a tag, and their listeners read it back from the
			// clicked view.
			bianjicar.setTag(car);
			deletecar.setTag(car);
			bianjicar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarBean cb = (CarBean) v.getTag();
					Wzjl sss = new Wzjl();
					sss.setCarFrameNum(cb.getCarFrameNum());
					sss.setCarType(cb.getCarType());
					sss.setCarNum(cb.getCarNum());
					sss.setInfoId(cb.getInfoId());
					sss.setTypeName(cb.getCarTypeName());
					Intent i = new Intent();
					// The delete path returns RESULT_OK with no Intent, so this "bj" extra is what
					// marks an edit result.
					i.putExtra("flag", "bj");
					i.putExtra("bean", sss);
					setResult(Activity.RESULT_OK, i);
					WzcxResult.this.finish();

				}
			});
			deletecar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarBean cb = (CarBean) v.getTag();
					creatDialogConfim(cb);
				}
			});
		}

	}

	/**
	 * Asks for confirmation in a dialog that cannot be dismissed with back; only "确定" sends the
	 * delete.
	 */
	protected void creatDialogConfim(final CarBean cb) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除车辆吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								delete(cb.getInfoId());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
		builder.create();
	}

	/**
	 * On status 0 it shows a toast, returns RESULT_OK and finishes. On a failed request or any
	 * other status the screen stays open with no message.
	 */
	private void delete(String userCarInfoId) {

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
						ToastUtil.show(WzcxResult.this, "操作成功");
						WzcxResult.this.setResult(Activity.RESULT_OK);
						WzcxResult.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Set to true when addcar succeeds; WzcxMain.onResume reads it, reloads, and resets it to
	 * false.
	 */
	public static Boolean addsuccess = false;
	/** The violation lookup service (p.jiaodong.net); the system property leying.violation points it elsewhere. */
	public static String VIOLATION_URL = System.getProperty("leying.violation",
			"http://127.0.0.1:8080/mgy/api/mobileQuery/getViolation.do?action=getViolation&");

	/**
	 * Registers a car with the server for the stored openId. Only carNum is URL-encoded, and
	 * twice: a space becomes "+" and then "%2B", and a sequence such as "%E4" becomes "%25E4".
	 * carFrameNum and carType are appended as they are.
	 */
	private void addcar(String carFrameNum, String carNum, String carType) {
		SharedPreferences sharedPreferencesuserinfo = getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferencesuserinfo.getString("openId", "");
		try {
			String muri = ConsValues.URL
					+ "breakAction.do?action=addUserCarInfo" + "&carFrameNum="
					+ carFrameNum
					+ "&carNum="
					+ URLEncoder.encode(
							URLEncoder.encode(carNum, "utf-8"),
							"utf-8") + "&carType=" + carType
					+ "&openId=" + openid;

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
							// Only the static flag changes here; the screen itself shows nothing.
							addsuccess = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The query values are passed through the constructor and kept in fields. The task is started
	 * with no arguments, so params in doInBackground is not used.
	 */
	public class Asynwzcx extends AsyncTask<String, Integer, String> {
		String carnumber;
		String car;
		String type;

		public Asynwzcx(String carnumber, String car, String type) {
			this.carnumber = carnumber;
			this.car = car;
			this.type = type;
		}

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonobj = new JSONObject(result);
				// This service reports success as status 1, while the app server calls in this
				// class check for status 0.
				if (jsonobj.getInt("status") == 1) {
					JSONObject subobj = jsonobj.getJSONObject("data");
					JSONArray array = subobj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						Wzjl wzcx = new Wzjl();
						// Each field has its own try, so a missing key leaves that field unset
						// while the row is still added.
						try {
							wzcx.setBehaviour(jo.getString("violationAction"));
						} catch (Exception e) {
						}
						try {
							wzcx.setIsCashed(jo.getString("ispaid"));
						} catch (Exception e) {
						}
						try {
							wzcx.setIsDealed(jo.getString("istreated"));
						} catch (Exception e) {
						}
						try {
							wzcx.setPlace(jo.getString("violationLocation"));
						} catch (Exception e) {
						}
						try {
							wzcx.setTime(jo.getString("violationDate"));
						} catch (Exception e) {
						}
						wzlist.add(wzcx);
					}
					// A new adapter is built only when there are rows; with none, the list is
					// hidden and the hint is shown.
					if (wzlist.size() > 0) {
						adapter = new WzcxAdapter(WzcxResult.this, wzlist);
						mListView.setAdapter(adapter);
						mListView.setVisibility(View.VISIBLE);
						unserach.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						unserach.setVisibility(View.VISIBLE);
					}

					if (loadorRefresh == 1) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mListView.stopRefresh();
						loadorRefresh = 0;
					}
				} else {
					ToastUtil.show(WzcxResult.this, "查询失败");
				}
			} catch (JSONException e) {
				ToastUtil.show(WzcxResult.this, "网络错误");
			}
			// Also covers the paths above that skip the first stop: a status other than 1 and a
			// JSON error. An empty result from a failed request ends up here after the "网络错误"
			// toast.
			if (loadorRefresh == 1) {
				mListView.stopRefresh();
				loadorRefresh = 0;
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String jsonString = "";
			try {
				// Any failure is swallowed and "" is returned, and onPostExecute then reports ""
				// as a network error.
				jsonString = getwzlist(carnumber, car, type);// 请求违章数据
			} catch (Exception e) {
			}

			return jsonString;
		}

		// onProgressUpdate方法用于更新进度信息
		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		/**
		 * 网络请求
		 */
		public String getwzlist(String carnumber, String car, String type) {
			// The query is added to VIOLATION_URL, which must therefore end with "?" or "&". The
			// plate (hphm) is encoded once; cartype and vin go in raw.
			String url = null;
			try {
				url = VIOLATION_URL + "cartype="
						+ type
						+ "&hphm="
						+ URLEncoder.encode(carnumber, "utf-8")
						+ "&vin=" + car;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String result = "";
			HttpGet httpget = new HttpGet(url);
			DefaultHttpClient httpClient = GetData.gethttpclient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpget);
				// Any status other than 200, or any exception, leaves the result as "".
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());

				}
			} catch (Exception e) {
			}
			return result;
		}
	}
}

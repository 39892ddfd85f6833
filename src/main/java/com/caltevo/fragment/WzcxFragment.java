/*
 * Shows the user's cars in a swipe list and sends taps to the add, edit, delete and query screens.
 * On creation a background thread fetches the car type table with a blocking request and hands it
 * to handler in a message with what 1. Only then does getCarlist request the user's cars
 * asynchronously, filling in each car's type name from that table. cars backs the adapter and is
 * replaced on every load, while carlist holds the type table used for name matching. Add, edit and
 * delete all end by calling getCarlist again, either from a returning screen or from a delete
 * reply.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.WzcxActivity;
import com.caltevo.activity.WzcxResult;
import com.caltevo.beans.CarBean;
import com.caltevo.beans.Wzjl;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;

import common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WzcxFragment extends Fragment {
	private View view;
	private LinearLayout tishixx;
	private TextView addcar;
	private SwipeMenuListView listview;
	/**
	 * Replaced, not appended to, by each successful load, and a new adapter is set over the new
	 * list right after.
	 */
	private ArrayList<CarBean> cars = new ArrayList<CarBean>();
	private Myadapter adapter;
	/**
	 * Type table from getcartype; it stays empty until the handler receives it, and while it is
	 * empty no car gets a type name from it.
	 */
	List<Wzjl> carlist = new ArrayList<Wzjl>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wzcx_fragment, container, false);
		initView();
		// The type request blocks, so it runs off the main thread; its result goes back through
		// handler, which starts the car load so that names can be matched.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<Wzjl> list = getcartype();
				Message message = Message.obtain();
				message.obj = list;
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
		
		setListtenter();
		return view;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The cast is unchecked; the only sender puts the list returned by getcartype
				// here.
				carlist = (List<Wzjl>) msg.obj;
				getCarlist();
				break;

			default:
				break;
			}

		};
	};

	private void setListtenter() {

	}

	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		tishixx.setVisibility(View.VISIBLE);
		addcar = (TextView) view.findViewById(R.id.addcar);
		addcar.setOnClickListener(new android.view.View.OnClickListener() {
			// 添加车辆
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), WzcxActivity.class);
				startActivityForResult(i, 10000);
			}
		});
		listview = (SwipeMenuListView) view.findViewById(R.id.carlist);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent();
				i.setClass(getActivity(),WzcxResult.class);
				// position is treated as one ahead of the cars index, so the row at position 1
				// opens cars.get(0).
				i.putExtra("carplatenumber", cars.get(position -1 ).getCarNum());
				i.putExtra("carnumber", cars.get(position -1 ).getCarFrameNum());
				i.putExtra("cartype", cars.get(position -1 ).getCarType());
				i.putExtra("car", (Serializable) cars.get(position -1));
				startActivityForResult(i,10002);
			}
		});
	}

	/**
	 * 弹出确定删除对话框
	 * 
	 * @param cb
	 */
	protected void creatDialogConfim(final CarBean cb) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定删除车辆吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Deletes by the car's infoId; the list reloads only from the success reply
				// handled in delete.
				delete(cb.getInfoId());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		}).show();
		builder.create();
	}

	private void getCarlist() {
		// Returns silently when the fragment has no activity, because the dialog, preferences and
		// views below all need one.
		if (getActivity() == null) {
			return;
		}
		MyApp.showDialog(getActivity());
		// With no stored openId the query is sent with an empty value.
		String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString(
				"openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL + "breakAction.do?action=queryUserCarInfo&openId="
				+ openid, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is closed before parsing so it goes away even when the JSON is bad.
				MyApp.closeDialog();
				String result = new String(arg2);
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than 0 leaves the previous cars, adapter and visibility in
					// place.
					if (json.getInt("status") == 0) {
						JSONArray array = json.getJSONArray("obj");
						Gson gson = new Gson();
						cars = gson.fromJson(array.toString(),
								new TypeToken<List<CarBean>>() {}.getType());
						if (cars.size() > 0) {
							tishixx.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							tishixx.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
						// Example: a car with carType 2 takes the typeName of the first carlist
						// entry whose carType is 2; with no match it keeps whatever name Gson
						// parsed.
						for (int i = 0; i < cars.size(); i++) {
							for (int j = 0; j < carlist.size(); j++) {
								if (carlist.get(j).getCarType().equals(cars.get(i).getCarType())) {
									cars.get(i).setCarTypeName(
											carlist.get(j).getTypeName());
									break;
								}
							}
						}
						adapter = new Myadapter();
						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				MyApp.closeDialog();
			}
		});
	}

	// 删除网络请求
	private void delete(String userCarInfoId) {

		// On status 0 a toast confirms and the list reloads; other statuses, bad JSON and request
		// failures leave the list unchanged with no message.
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "breakAction.do?action=deleteUserCarInfo&userCarInfoId=" + userCarInfoId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								ToastUtil.show(getActivity(), "操作成功");
								getCarlist();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled screens never reload the list. 10000 is add, 10001
		// is edit and 10002 is the query result screen.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10000) {
				getCarlist();
			} else if (requestCode == 10001) {
				getCarlist();
			} else if (requestCode == 10002) {
				// A flag of bj means the result screen asked to edit, so the editor opens with the
				// returned bean under request 10001. The list reloads now and again if the editor
				// returns OK.
				if(data!=null){
					if ("bj".equals(data.getStringExtra("flag"))) {
						Intent i = new Intent();
						i.setClass(getActivity(), WzcxActivity.class);
						i.putExtra("flag",1);
						i.putExtra("bean", data.getSerializableExtra("bean"));
						startActivityForResult(i, 10001);
					}
				}
				getCarlist();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Blocking, so call it only off the main thread. Returns an empty list on a non-200 reply or a
	 * status other than "0", compared here as a string. If an exception hits partway through the
	 * array, the entries parsed so far are returned.
	 */
	public static List<Wzjl> getcartype() {
		String url = ConsValues.URL + "breakAction.do?action=queryCarType";
		String carlist = "";
		Wzjl wz = null;List<Wzjl> list = new ArrayList<Wzjl>();
		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient httpClient = GetData.gethttpclient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				carlist = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonobj = new JSONObject(carlist);
				if (jsonobj.getString("status").equals("0")) {
					JSONArray jsonarray = jsonobj.getJSONArray("obj");
					for (int i = 0; i < jsonarray.length(); i++) {
						wz = new Wzjl();
						JSONObject json = jsonarray.getJSONObject(i);
						wz.setTypeName(json.getString("typeName"));
						wz.setCarType(json.getString("carType"));
						list.add(wz);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
			Viewholder holder = new Viewholder();
			if (convertview == null) {
				convertview = LayoutInflater.from(getActivity()).inflate(R.layout.carlist_item_new,
						null);
				holder.cartype = (TextView) convertview.findViewById(R.id.cartype);
				holder.carnumber = (TextView) convertview.findViewById(R.id.pnumber);
				holder.carfreamnum = (TextView) convertview.findViewById(R.id.carnum);
				holder.bianjicar = (LinearLayout) convertview.findViewById(R.id.bianjicar);
				holder.deletecar = (LinearLayout) convertview.findViewById(R.id.delectcar);
				convertview.setTag(holder);
			} else {
				holder = (Viewholder) convertview.getTag();
			}
			holder.carnumber.setText(cars.get(position).getCarNum());
			holder.cartype.setText(cars.get(position).getCarTypeName());
			holder.carfreamnum.setText(cars.get(position).getCarFrameNum());
			// The car goes into the button tags so each listener reads the car bound to that row,
			// even after the view is recycled for another position.
			holder.bianjicar.setTag(cars.get(position));
			holder.deletecar.setTag(cars.get(position));
			holder.bianjicar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CarBean cb = (CarBean) v.getTag();
					// The editor takes a Wzjl, so the car's fields, including the matched type
					// name, are copied into one.
					Wzjl sss = new Wzjl();
					sss.setCarFrameNum(cb.getCarFrameNum());
					sss.setCarType(cb.getCarType());
					sss.setCarNum(cb.getCarNum());
					sss.setInfoId(cb.getInfoId());
					sss.setTypeName(cb.getCarTypeName());
					Intent i = new Intent();
					i.setClass(getActivity(), WzcxActivity.class);
					i.putExtra("flag",1);
					i.putExtra("bean", sss);
					startActivityForResult(i, 10001);
				}
			});
			holder.deletecar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CarBean cb = (CarBean) v.getTag();
					creatDialogConfim(cb);
				}
			});
			return convertview;
		}

		/**
		 * Cached on the row view's tag so the findViewById lookups run only when a row is first
		 * inflated.
		 */
		public class Viewholder {
			TextView cartype;
			TextView carnumber;
			TextView carfreamnum;
			LinearLayout bianjicar;
			LinearLayout deletecar;
		}
	}
}

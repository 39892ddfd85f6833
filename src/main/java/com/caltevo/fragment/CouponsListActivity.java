/*
 * Shows the vouchers attached to the "id" passed in the Intent and lets a logged-in user claim
 * them one row at a time. onCreate reads the id and calls getData, which fills mBeans from the
 * server and then attaches the adapter. Each row's claim button greys itself out and calls
 * coupons, which re-enables it through resetButton if the claim fails. resetButton depends on the
 * original background having been stored in the button's tag when the row was inflated.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.JTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取券列表数据
 */
public class CouponsListActivity extends Activity {
	private ListView lv_data;
	/**
	 * Read directly by the adapter, and replaced in full only when a response carries a non-empty
	 * list.
	 */
	private List<CouponsBean> mBeans = new ArrayList<>();
	/**
	 * Created up front but attached to the list only once the first non-empty list has arrived.
	 */
	private Adapter mAdapter = new Adapter();
	private String mOpenScreenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponslist);
		ImageButton backBtn = (ImageButton) findViewById(R.id.topback);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView shopname = (TextView) findViewById(R.id.toptitle);
		shopname.setText("领券中心");

		lv_data = (ListView) findViewById(R.id.lv_data);
		// Nothing is requested when the extra is missing or empty, so the list stays blank and has
		// no adapter.
		mOpenScreenId = getIntent().getStringExtra("id");
		if (null != mOpenScreenId && !mOpenScreenId.isEmpty()) {
			getData();
		}
	}

	private void getData() {

		String URLpath = "openscreen.do?action=openScreenCardVolumeList&openScreenId="
				+ mOpenScreenId;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The bytes are decoded with the platform default charset.
						String res = new String(responseBody);
						Gson gson = new Gson();
						try {
							JSONObject obj = new JSONObject(res);
							// A status of 0 means success. Any other status shows the server's
							// "msg", and a missing key throws JSONException, which leads to the
							// "数据异常" toast.
							int status = obj.getInt("status");
							switch (status) {
							case 0:
								if (obj.has("list")) {
									JSONArray arr = obj.getJSONArray("list");
									List<CouponsBean> beans = gson.fromJson(
											arr.toString(),
											new TypeToken<List<CouponsBean>>() {
											}.getType());
									// An empty list keeps the previous items. A non-empty one
									// replaces them, and the adapter is set again rather than
									// notified.
									if (beans.size() > 0) {
										mBeans.clear();
										mBeans.addAll(beans);
										lv_data.setAdapter(mAdapter);
									}

								}
								break;

							default:
								Toast.makeText(CouponsListActivity.this,
										obj.getString("msg"), Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							Toast.makeText(CouponsListActivity.this, "数据异常",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request only shows a toast, and the list keeps its current
						// content.
						Toast.makeText(CouponsListActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 领取代金券
	 * 
	 * @param bean
	 * @param btn_sumbit
	 */
	private void coupons(final CouponsBean bean, final TextView btn_sumbit) {
		// Only called from the click handler after it has checked that MyApp.currentUser is not
		// null, so getOpenID has a user to read from.
		String URLpath = "openscreen.do?action=getCardVolume&openId="
				+ MyApp.currentUser.getOpenID() + "&ruleId=" + bean.ruleId;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						try {
							JSONObject obj = new JSONObject(res);
							int status = obj.getInt("status");
							switch (status) {
							// Both branches show the server's "msg". The button disabled by the
							// caller is enabled again on a non-zero status.
							case 0:
								// On success the button keeps the grey, disabled state set by the
								// click handler until getView binds that row again.
								Toast.makeText(CouponsListActivity.this,
										obj.getString("msg"),Toast.LENGTH_SHORT)
										.show();
								break;

							default:
							resetButton(btn_sumbit);
							Toast.makeText(CouponsListActivity.this,
									obj.getString("msg"),Toast.LENGTH_SHORT)
									.show();
								break;
							}

						} catch (JSONException e) {
							Toast.makeText(CouponsListActivity.this, "数据异常",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								CouponsListActivity.this,
								"请求失败",Toast.LENGTH_SHORT).show();
						// Restores the button so the user can retry.
						resetButton(btn_sumbit);
					}
				});

	}

	/**
	 * The tag must hold the original background Drawable, which getView stores when it inflates a
	 * row, so only buttons from those rows can be passed here.
	 */
	private void resetButton(TextView btn) {
		btn.setEnabled(true);
		btn.setBackgroundDrawable((Drawable) btn.getTag());
	}

	/**
	 * Reads mBeans directly, so a change to that list shows up the next time the list is laid out.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.listview_item_coupons, parent, false);
				// The untouched background is captured once per inflated row, before any click can
				// swap in the grey drawable.
				View btn = convertView.findViewById(R.id.btn_sumbit);
				btn.setTag(btn.getBackground());
			}
			final CouponsBean bean = mBeans.get(position);
			TextView tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			TextView tv_ruleName = (TextView) convertView
					.findViewById(R.id.tv_ruleName);
			// A null isLimitTime or a date that fails to parse throws into the empty catch below,
			// so the row shows just the rule name.
			String rule = bean.ruleName;
			try {
				if (bean.isLimitTime.equals("Y")) {
					String startTime = bean.startDate;
					Date startDate = JTime.parseDate(startTime,
							"yyyy-MM-dd HH:mm:ss");
					Calendar startCalendar = Calendar.getInstance();
					startCalendar.setTime(startDate);
					int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);

					String endTime = bean.endDate;
					Date endDate = JTime.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(endDate);
					int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

					boolean sameDay = JTime.isSameDay(startTime,
							"yyyy-MM-dd HH:mm:ss", endTime, "yyyy-MM-dd HH:mm:ss");
					// If start and end fall on the same day, only that one date is shown with
					// "仅限…使用".
					if (sameDay) {
						rule += "\n有效期:" + "仅限"
								+ JTime.format(startDate, "yyyy-MM-dd")
								+ "使用";
					} else {
						// A span starting at hour 0 and ending at hour 23 on different days is
						// shown as two yyyy-MM-dd dates. A start at hour 8, for example, shows
						// both full timestamps instead.
						if (startHour == 0 && endHour == 23) {
							rule += "\n有效期:"
									+ JTime.format(startDate, "yyyy-MM-dd")
									+ "" + "至"
									+ JTime.format(endDate, "yyyy-MM-dd");
						} else {
							rule += "\n有效期:" + startTime + "至" + endTime;
						}
					}

				}
			} catch (Exception e) {
			}
			tv_ruleName.setText(rule);
			final TextView btn_sumbit = (TextView) convertView
					.findViewById(R.id.btn_sumbit);
			// Recycled rows may carry the disabled, grey state of another voucher, so every bind
			// resets the button first.
			resetButton(btn_sumbit);
			tv_amount.setText("¥" + bean.amount);
			btn_sumbit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A guest is sent to Login and the button is left enabled.
					if (MyApp.currentUser == null) {
						// 未登录时跳转登录
						Intent intent = new Intent(CouponsListActivity.this,
								Login.class);
						startActivity(intent);
					} else {
						btn_sumbit.setEnabled(false);
						// Padding is set again after the background swap. It is 10dp in pixels, so
						// a density of 2.0 gives 20px on each side.
						btn_sumbit.setBackgroundResource(R.drawable.shappe_hui);
						Display localDisplay = getWindowManager()
								.getDefaultDisplay();
						DisplayMetrics localDisplayMetrics = new DisplayMetrics();
						localDisplay.getMetrics(localDisplayMetrics);
						int i = (int) (10.0F * localDisplayMetrics.density);
						btn_sumbit.setPadding(i, i, i, i);
						coupons(bean, btn_sumbit);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * 代金券
	 */
	private class CouponsBean {
		/**
		 * 券规则ID
		 */
		private int ruleId;
		/**
		 * 券规则名称
		 */
		private String ruleName;
		/**
		 * Gson fills these fields from the JSON keys of the same name. This class reads only
		 * ruleId, ruleName, amount, isLimitTime, startDate and endDate.
		 */
		private String busiType;
		private String useCondition;
		private String usePlatform;
		private String icon;
		/**
		 * 券规则金额
		 */
		private float amount;
		private String simName;
		/**
		 * 单位
		 */
		private String unitName;
		/**
		 * 是否限制使用时间
		 */
		private String isLimitTime;
		/**
		 * 有效期开始时间
		 */
		private String startDate;
		/**
		 * 有效期结束时间
		 */
		private String endDate;

	}

}

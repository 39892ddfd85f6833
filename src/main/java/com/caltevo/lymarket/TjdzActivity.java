/*
 * Lists the user's shipping addresses from the store address endpoint, looked up by the openId
 * saved in the "moguyunuserinfo" preferences, and lets the user open, delete or add one. getlist
 * appends server entries to list, except the entry whose communityFlag is "1", which goes into
 * mrbean and is handed to the add-address screen instead. getlist only ever appends, so each
 * reload path (delete, setmrdz and onActivityResult) clears list first. Screens started for a
 * result cause a reload by returning result code 100.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.Shdzbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SwipeMenu;
import com.liu.zhen.libs.SwipeMenuCreator;
import com.liu.zhen.libs.SwipeMenuItem;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TjdzActivity extends Activity {
	Myadapter adapter;
	/**
	 * Addresses shown by the adapter, without the communityFlag "1" entry. It grows only through
	 * getlist.
	 */
	ArrayList<Shdzbean> list = new ArrayList<Shdzbean>();

	Button tjdz;
	ImageView back;
	private SwipeMenuListView listview;
	private String flag = "";
	private Button buttonRight;
	Button buttonright;
	/**
	 * The last entry with communityFlag "1" from the latest response that contained one. Only
	 * onActivityResult resets it to null, so a reload after delete keeps the old value if the new
	 * response has no such entry.
	 */
	Shdzbean mrbean = null;
	Boolean bo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sptjdz);
		TextView title = (TextView) findViewById(R.id.toptitle);
		buttonRight = (Button) findViewById(R.id.toprightbutton);
		buttonRight.setText("运费规则");
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRule = new Intent(TjdzActivity.this, RuleHtml.class);
				startActivity(intentRule);
			}
		});
		title.setText("选择收货地址");
		tjdz = (Button) findViewById(R.id.tjdz);
		tjdz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TjdzActivity.this,
						Shoptjdzactivity.class);
				// mrbean is attached only when a fetch has found one; otherwise the add screen
				// gets no extras.
				if (mrbean != null) {
					Bundle b = new Bundle();
					b.putSerializable("mrbean", mrbean);
					intent.putExtras(b);
				}
				// onActivityResult ignores this request code 1 and reacts only to result code 100.
				startActivityForResult(intent, 1);
			}
		});
		back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listview = (SwipeMenuListView) findViewById(R.id.tjshlist);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		adapter = new Myadapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(TjdzActivity.this,
						ShopchangeaddressActivity.class);
				// the list view's header row takes position 0
				intent.putExtra("bean", list.get(position - 1));
				// Request code 2, likewise ignored; only a result code of 100 from the edit screen
				// triggers a reload.
				startActivityForResult(intent, 2);
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9,
								0x3F, 0x25)));
				// dp2px turns the 70 dp width into pixels, e.g. 140 px at density 2.0.
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new com.liu.zhen.libs.SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item the creator adds: the delete button.
				switch (index) {
				case 0:
					delete(list.get(position).getAddressId());
					break;
				}
			}
		});
		// First load into the still empty list.
		getlist();

	}

	/**
	 * Sends a GET with the record id to delete it. On status 0 it shows the server's msg, empties
	 * the list and fetches it again. Other statuses, unparsable bodies and network failures leave
	 * the list as it was, with no message.
	 */
	private void delete(String recordId) {
		MyApp.asyncHttpClient
				.get(ConsValues.URL
						+ "store/address.do?action=deleteUserPostAddress&recordId="
						+ recordId, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								ToastUtil.show(TjdzActivity.this,
										json.getString("msg"));
								// Clearing and notifying before getlist stops old rows from
								// appearing twice once the fetch appends. The view stays empty
								// until the response arrives.
								list.clear();
								adapter.notifyDataSetChanged();
								getlist();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * Fetches every address for the stored openId, which is an empty string if none is saved.
	 * Status 0 fills list and mrbean, status 900 closes this screen and opens Login, and other
	 * statuses change nothing.
	 */
	public void getlist() {
		SharedPreferences spuserinfo = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openid = spuserinfo.getString("openId", "");
		MyApp.asyncHttpClient
				.get(ConsValues.URL
						+ "store/address.do?action=queryUserPostAddress&openId="
						+ openid, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								JSONArray array = json.getJSONArray("obj");
								Log.e("datas", array.toString());
								SharedPreferences mSharedPreferences = getSharedPreferences(
										"moguyunuserinfo", MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences
										.edit();
								// The raw array is cached under "shdzarray" before any entry is
								// parsed, so the cache holds entries that later fail to parse.
								mEditor.putString("shdzarray", array.toString());
								mEditor.commit();
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									// A matching entry overwrites mrbean and is not added to list;
									// with two such entries the later one wins.
									if (jo.getString("communityFlag").equals(
											"1")) {
										mrbean = new Shdzbean();
										mrbean.setContactPhone(jo
												.getString("contactPhone"));
										mrbean.setProvinceCode(jo
												.getString("provinceCode"));
										mrbean.setCityCode(jo
												.getString("cityCode"));
										mrbean.setDefaultType(jo
												.getString("defaultType"));
										mrbean.setContactPerson(jo
												.getString("contactPerson"));
										mrbean.setAddressDetail(jo
												.getString("detailAddress"));
										mrbean.setCountryName(jo
												.getString("countryName"));
										mrbean.setCountyCode(jo
												.getString("countryCode"));
										mrbean.setCityName(jo
												.getString("cityName"));
										mrbean.setProvinceName(jo
												.getString("provinceName"));
										mrbean.setCommunityFlag(jo
												.getString("communityFlag"));
										mrbean.setAddressId(jo
												.getString("addressId"));
										mrbean.setBeyondScope(jo
												.getString("beyondScopeFlag"));
										mrbean.setCheckFlag(jo.getString("checkFlag"));
										// storeId and storeName are optional: a missing key leaves
										// that field unset instead of ending the loop.
										try {
											mrbean.setStoreId(jo
													.getString("storeId"));
										} catch (Exception e) {
										}
										try {
											mrbean.setStoreName(jo
													.getString("storeName"));
										} catch (Exception e) {
										}

									} else {
										Shdzbean sb = new Shdzbean();
										sb.setBeyondScope(jo
												.getString("beyondScopeFlag"));
										sb.setCheckFlag(jo.getString("checkFlag"));
										sb.setContactPhone(jo
												.getString("contactPhone"));
										sb.setProvinceCode(jo
												.getString("provinceCode"));
										sb.setCityCode(jo.getString("cityCode"));
										sb.setDefaultType(jo
												.getString("defaultType"));
										sb.setContactPerson(jo
												.getString("contactPerson"));
										sb.setAddressDetail(jo
												.getString("detailAddress"));
										sb.setCountryName(jo
												.getString("countryName"));
										sb.setCountyCode(jo
												.getString("countryCode"));
										sb.setCityName(jo.getString("cityName"));
										sb.setProvinceName(jo
												.getString("provinceName"));
										sb.setCommunityFlag(jo
												.getString("communityFlag"));
										sb.setAddressId(jo.getString("addressId"));
										try {
											sb.setStoreId(jo.getString("storeId"));
										} catch (Exception e) {
										}
										try {
											// For list entries the store name comes from
											// "groupName", not "storeName".
											sb.setStoreName(jo.getString("groupName"));
										} catch (Exception e) {
										}
										// ruleName and postRuleId are required here: a missing key
										// throws JSONException and ends the loop.
										// notifyDataSetChanged is then skipped, so rows added so
										// far show only at the adapter's next notify.
										sb.setRule_name(jo.getString("ruleName"));
										sb.setPostRuleId(jo.getString("postRuleId"));
										list.add(sb);
									}
								}
								adapter.notifyDataSetChanged();
							} else if (json.getInt("status") == 900) {
								finish();
								Intent i = new Intent();
								i.setClass(TjdzActivity.this, Login.class);
								startActivity(i);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from either started screen resets mrbean and the list, then reloads. Any
		// other result code, including a cancel, changes nothing.
		switch (resultCode) {
		case 100:
			mrbean = null;
			list.clear();
			adapter.notifyDataSetChanged();
			getlist();
			break;
		}
	}

	/**
	 * Makes addressid the default for the stored openId. On status 0 it sets
	 * Shopddqractivity.ismrchange to 1, clears list and fetches it again. Status 900 sends the
	 * user to Login, and a network failure shows a toast.
	 */
	private void setmrdz(String addressid) {
		SharedPreferences spuserinfo = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openid = spuserinfo.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=setDefaultAddress&openId=" + openid
				+ "&addressId=" + addressid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						Shopddqractivity.ismrchange = 1;
						bo = false;
						list.clear();
						getlist();
					} else if (jsonObject.getInt("status") == 900) {
						finish();
						Intent i = new Intent();
						i.setClass(TjdzActivity.this, Login.class);
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(TjdzActivity.this, "连接服务器失败");

			}
		});
	}

	/**
	 * Draws rows straight from list by index. getItem and getItemId return fixed placeholders, so
	 * click handlers read list themselves.
	 */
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
		public View getView(final int position, View convertview,
				ViewGroup parent) {
			// A new holder is built on every call, but the tagged one replaces it when convertview
			// is reused.
			Viewholder holder = new Viewholder();
			if (convertview == null) {
				convertview = LayoutInflater.from(TjdzActivity.this).inflate(
						R.layout.spshdzlistitem, null);
				holder.img = (ImageView) convertview.findViewById(R.id.img);
				holder.address = (TextView) convertview
						.findViewById(R.id.address);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.callnumber = (TextView) convertview
						.findViewById(R.id.callnumber);
				holder.bglayout = (RelativeLayout) convertview
						.findViewById(R.id.bglayout);

				convertview.setTag(holder);
			} else {
				holder = (Viewholder) convertview.getTag();
			}
			holder.name.setText(list.get(position).getContactPerson());
			holder.callnumber.setText(list.get(position).getContactPhone());
			// An empty defaultType skips Integer.valueOf. A value of 1 draws the row on the listbg
			// background with white text, and anything else draws it on white with bottomtext
			// color.
			if (!list.get(position).getDefaultType().equals("")
					&& Integer
							.valueOf(list.get(position).getDefaultType()) == 1) {
				// Province, city, county name and detail are joined with no separator, e.g. "A" +
				// "B" + "C" + "D" gives "ABCD".
				holder.address.setText(list.get(position)
						.getProvinceName()
						+ list.get(position).getCityName()
						+ list.get(position).getCountryName()
						+ list.get(position).getAddressDetail());
				holder.bglayout.setBackgroundColor(getResources().getColor(
						R.color.listbg));
				holder.address.setTextColor(getResources().getColor(
						R.color.white_comm));
				holder.name.setTextColor(getResources().getColor(
						R.color.white_comm));
				holder.callnumber.setTextColor(getResources().getColor(
						R.color.white_comm));
			} else {
				holder.address.setText(list.get(position)
						.getProvinceName()
						+ list.get(position).getCityName()
						+ list.get(position).getCountryName()
						+ list.get(position).getAddressDetail());
				holder.bglayout.setBackgroundColor(getResources().getColor(
						R.color.white_comm));
				holder.address.setTextColor(getResources().getColor(
						R.color.bottomtext));
				holder.name.setTextColor(getResources().getColor(
						R.color.bottomtext));
				holder.callnumber.setTextColor(getResources().getColor(
						R.color.bottomtext));
			}
			return convertview;
		}

		public class Viewholder {
			public TextView name;
			public TextView address;
			public TextView callnumber;
			public RelativeLayout bglayout;
			public ImageView img;
		}
	}

	/**
	 * Converts dp to pixels for the current display and truncates the fraction: 70 dp at density
	 * 1.5 gives 105 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}

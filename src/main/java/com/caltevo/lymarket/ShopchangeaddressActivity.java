/*
 * Lets the user add or edit one delivery address, passed in as a serialized Shdzbean under the
 * "bean" extra, and save it to the store/address.do endpoint. onCreate reads the bean, and
 * initview fills the form from it and wires the clicks. The bean's community flag picks both the
 * title and whether saving sends an add or an update request. Area and warehouse choices are
 * fetched on demand, turned into parallel name arrays and bean lists, and shown in one shared
 * wheel picker inside the gunlun overlay; its confirm button writes the picked codes back into
 * countrycode, mck and storeid. The freight rule comes back from YunfeiActivity through
 * onActivityResult into postRuleId, and every request reads openId from the moguyunuserinfo
 * preferences.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.Ckbean;
import com.caltevo.beans.QuBean;
import com.caltevo.beans.Shdzbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopchangeaddressActivity extends Activity {
	private EditText name;
	private EditText phone;
	private EditText address;
	private ImageView back;
	private RelativeLayout qu;
	private Button ensure;
	private View oneView = null;
	private Button ok;
	private Button no;
	private RelativeLayout gunlun;
	private TextView quyu;
	private Button buttonright;
	private RelativeLayout yflayout;
	private TextView yunfei;
	private String[] ss = { "ss", "sdsd", "sdasd", "asddad" };
	/**
	 * Filled by getQus in the same loop that builds the picker's names, so the wheel's current
	 * index selects the matching bean.
	 */
	private List<QuBean> qubeans;
	/**
	 * Filled by getCk in the same way, index-aligned with the warehouse names shown in the wheel.
	 */
	private List<Ckbean> ckbeans;
	/**
	 * Last confirmed area; only its area code is used, copied into countrycode.
	 */
	private QuBean mqb;
	/**
	 * Last confirmed warehouse; tjdz reads its store id directly, while xgdz sends the storeid
	 * field instead.
	 */
	private Ckbean mck;
	private TextView ck;
	private RelativeLayout cklayout;
	/**
	 * These three start from the bean in initview and are overwritten by the picker or by the
	 * freight result, so the save requests send whatever was chosen last.
	 */
	String countrycode;
	String storeid = "";
	String postRuleId = "";
	Shdzbean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoptjdz);
		// initview dereferences bean straight away, so this screen needs the "bean" extra; without
		// it the first getCommunityFlag call throws a NullPointerException.
		bean = (Shdzbean) getIntent().getSerializableExtra("bean");
		initview();
	}

	public void initview() {
		TextView title = (TextView) findViewById(R.id.toptitle);
		// A flag of "1" means add mode; the same test in the save handler chooses tjdz over xgdz,
		// so the title and the request sent always agree.
		if (bean.getCommunityFlag().equals("1")) {
			title.setText("添加收货地址");
		} else {
			title.setText("修改收货地址");
		}
		buttonright = (Button) findViewById(R.id.toprightbutton);
		buttonright.setVisibility(View.VISIBLE);
		buttonright.setText("保存");
		// Seed the request fields from the bean so that saving without touching a picker resends
		// the existing area, warehouse and freight rule.
		countrycode = bean.getCountyCode();
		storeid = bean.getStoreId();
		postRuleId = bean.getPostRuleId();
		back = (ImageView) findViewById(R.id.topback);
		ensure = (Button) findViewById(R.id.ensure);
		ensure.setText("设为默认");
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		// Phone input type so the soft keyboard opens as a dial pad.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		address = (EditText) findViewById(R.id.address);
		name.setText(bean.getContactPerson());
		ck = (TextView) findViewById(R.id.ck);
		phone.setText(bean.getContactPhone());
		address.setText(bean.getAddressDetail());
		// The bean may carry the literal text "null" as well as a real null or an empty string; in
		// all three cases the warehouse label keeps its layout text.
		if (bean.getStoreName() != null && !bean.getStoreName().equals("null")
				&& !bean.getStoreName().equals("")) {
			ck.setText(bean.getStoreName());
		}
		yunfei = (TextView) findViewById(R.id.yf);
		yunfei.setText(bean.getRule_name());
		gunlun = (RelativeLayout) findViewById(R.id.gunlun);
		qu = (RelativeLayout) findViewById(R.id.qulayout);
		quyu = (TextView) findViewById(R.id.qu);
		quyu.setText(bean.getCountryName());
		cklayout = (RelativeLayout) findViewById(R.id.cklayout);
		cklayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCk();
			}
		});
		yflayout = (RelativeLayout) findViewById(R.id.yflayout);
		yflayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the freight rule list; onActivityResult reads the chosen rule when the
				// returned result code is 110.
				startActivityForResult(new Intent(
						ShopchangeaddressActivity.this, YunfeiActivity.class),
						110);
			}
		});
		gunlun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay itself dismisses the picker without changing any selection.
				gunlun.setVisibility(View.GONE);
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						ShopchangeaddressActivity.this, R.animator.go_out_left));
			}
		});
		qu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getQus();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setmrdz();
			}
		});
		buttonright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first problem; the area check compares
				// against the label's placeholder text because quyu holds the chosen area name,
				// not a code.
				if (name.getText().toString().equals("")) {
					ToastUtil.show(ShopchangeaddressActivity.this, "请输入姓名");
				} else if (phone.getText().toString().equals("")) {
					ToastUtil.show(ShopchangeaddressActivity.this, "请输入手机号码");
				} else if (quyu.getText().toString().equals("区域")) {
					ToastUtil.show(ShopchangeaddressActivity.this, "请选择区域");
				} else if (address.getText().toString().equals("")) {
					ToastUtil.show(ShopchangeaddressActivity.this, "请输入详细地址");
				} else {
					if (bean.getCommunityFlag().equals("1")) {
						tjdz();
					} else {
						xgdz();
					}
				}
			}
		});
	}

	/**
	 * Sends an addUserPostAddress request built from the form; province and city codes are fixed
	 * values, the area code comes from countrycode, and the name and detail address are passed
	 * through URLEncoder first.
	 */
	public void tjdz() {
		SharedPreferences info = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openid = info.getString("openId", "");
		String path = "store/address.do?";
		RequestParams params = new RequestParams();
		params.put("action", "addUserPostAddress");
		params.put("provinceCode", "18");
		params.put("cityCode", "11945");
		params.put("countryCode", countrycode);
		params.put("name", URLEncoder.encode(name.getText().toString()));
		params.put("msisdn", phone.getText().toString());
		params.put("detailAddress",
				URLEncoder.encode(address.getText().toString()));
		params.put("postRuleId", postRuleId);
		// The store id here comes only from a warehouse picked on this screen; with no pick an
		// empty store id is sent, whereas xgdz falls back to the bean's store.
		if (mck != null && mck.getStoreId() != null) {
			params.put("storeId", mck.getStoreId());
		} else {
			params.put("storeId", "");
		}
		params.put("openId", openid);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						// An empty body shows an empty toast and skips parsing.
						if (res.equals("")) {
							ToastUtil.show(ShopchangeaddressActivity.this, "");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 shows the server message and hands result code 100 to
								// the caller before closing; 900 closes this screen and opens
								// Login; any other status only shows the message and keeps the
								// form open.
								if (status == 0) {
									ToastUtil.show(
											ShopchangeaddressActivity.this,
											jsonObject.getString("msg"));
									setResult(100);
									finish();
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ShopchangeaddressActivity.this,
											Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(
											ShopchangeaddressActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the user gets no message and the
								// screen stays open.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						ToastUtil.show(ShopchangeaddressActivity.this, "连接服务器失败");
					}
				});
	}

	/**
	 * Marks the bean's address as default; the query string is built by hand rather than with
	 * RequestParams, so openId and addressId are appended as they are.
	 */
	private void setmrdz() {
		SharedPreferences info = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openid = info.getString("openId", "");
		String path = ConsValues.URL + "store/address.do?action=setDefaultAddress&openId="
+ openid + "&addressId=" + bean.getAddressId();
		MyApp.asyncHttpClient.get(path, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					// On success it sets Shopddqractivity.ismrchange and result code 100 but
					// leaves this screen open, so the user can still edit and save afterwards.
					if (status == 0) {
						Shopddqractivity.ismrchange = 1;
						ToastUtil.show(ShopchangeaddressActivity.this,
								jsonObject.getString("msg"));
						setResult(100);
					} else if (jsonObject.getInt("status") == 900) {
						finish();
						Intent i = new Intent();
						i.setClass(ShopchangeaddressActivity.this, Login.class);
						startActivity(i);
					} else {
						ToastUtil.show(ShopchangeaddressActivity.this,
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(ShopchangeaddressActivity.this, "连接服务器失败");
				
			}
		});
	}

	/**
	 * Shows the wheel picker for either areas or warehouses; flag "qu" or "ck" tells the confirm
	 * handler which bean list the wheel index refers to, so qus must be the names array built
	 * alongside that list.
	 */
	private void showqu(String[] qus, String flag) {
		// Hide the soft keyboard first so it does not cover the picker; peekDecorView returns null
		// before the window has a decor view, and then there is nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		gunlun.setVisibility(View.VISIBLE);
		// Clear any earlier picker so repeated opens do not stack views inside the overlay.
		gunlun.removeAllViews();
		oneView = LayoutInflater.from(this)
				.inflate(R.layout.choose_one, null);
		// Full width, height of the picker's own content.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		oneView.setLayoutParams(lp);
		gunlun.addView(oneView);
		gunlun.startAnimation(AnimationUtils.loadAnimation(this,
				R.animator.go_in_right));
		final WheelView quwl = (WheelView) oneView
				.findViewById(R.id.wheelView1);
		// Five rows are visible at a time.
		quwl.setVisibleItems(5);
		quwl.setViewAdapter(new MyAdapter(this, qus));
		ok = (Button) oneView.findViewById(R.id.okBtn);
		no = (Button) oneView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						ShopchangeaddressActivity.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						ShopchangeaddressActivity.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
				// The wheel's current item is read at confirm time: if the third name is centred,
				// index 2 picks qubeans.get(2), its name goes into the label and its area code
				// replaces countrycode.
				if (flag.equals("qu")) {
					mqb = qubeans.get(quwl.getCurrentItem());
					quyu.setText(qus[quwl.getCurrentItem()]);
					countrycode = mqb.getAreaCode();
				} else if (flag.equals("ck")) {
					// Both mck and storeid are updated because tjdz sends mck's store id while
					// xgdz sends storeid.
					mck = ckbeans.get(quwl.getCurrentItem());
					ck.setText(qus[quwl.getCurrentItem()]);
					storeid = mck.getStoreId();
				}
			}
		});
	}

	/**
	 * Sends updateUserPostAddress with the bean's addressId as recordId; the fields mirror tjdz
	 * except the store id, which is the storeid field, so an untouched warehouse keeps the bean's
	 * store.
	 */
	public void xgdz() {
		SharedPreferences info = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openid = info.getString("openId", "");
		String path = "store/address.do?";
		RequestParams params = new RequestParams();
		params.put("action", "updateUserPostAddress");
		params.put("recordId", bean.getAddressId());
		params.put("provinceCode", "18");
		params.put("cityCode", "11945");
		params.put("countryCode", countrycode);
		params.put("name", URLEncoder.encode(name.getText().toString()));
		params.put("msisdn", phone.getText().toString());
		params.put("detailAddress",
				URLEncoder.encode(address.getText().toString()));
		params.put("storeId", storeid);
		params.put("postRuleId", postRuleId);
		params.put("openId", openid);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (res.equals("")) {
							ToastUtil.show(ShopchangeaddressActivity.this, "");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Same status handling as tjdz: 0 returns result code 100 and
								// closes, 900 goes to Login, anything else shows the message.
								if (status == 0) {
									ToastUtil.show(
											ShopchangeaddressActivity.this,
											jsonObject.getString("msg"));
									setResult(100);
									finish();
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ShopchangeaddressActivity.this,
											Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(
											ShopchangeaddressActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						ToastUtil.show(ShopchangeaddressActivity.this, "连接服务器失败");
					}
				});
	}

	/**
	 * Fetches the area codes and opens the picker with them; qubeans is reset to an empty list
	 * before each request and refilled in the loop that builds the names.
	 */
	private void getQus() {
		qubeans = new ArrayList<QuBean>();
		String URLpath = "areaCode.do?action=queryAllAreaCode";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(ShopchangeaddressActivity.this,
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									Log.v("result", array.toString());
									// The areas sit three "list" arrays deep, always taking the
									// first entry at the two outer levels; each bottom-level
									// object supplies areaName, areaCode, fatherCode and level.
									JSONArray quarray = array
											.getJSONObject(0)
											.getJSONArray("list")
											.getJSONObject(0)
											.getJSONArray("list");
									String[] qus = new String[quarray.length()];
									for (int i = 0; i < quarray.length(); i++) {
										QuBean qb = new QuBean();
										qus[i] = quarray.getJSONObject(i)
												.getString("areaName");
										qb.setAreaCode(quarray
												.getJSONObject(i).getString(
														"areaCode"));
										qb.setFatherCode(quarray
												.getJSONObject(i).getString(
														"fatherCode"));
										qb.setLevel(quarray.getJSONObject(i)
												.getString("level"));
										qb.setAreaName(quarray.getJSONObject(i)
												.getString("areaName"));
										qubeans.add(qb);
									}
									// An empty area list shows a message instead of opening an
									// empty picker.
									if (qus.length > 0) {
										showqu(qus, "qu");
									} else {
										ToastUtil.show(
												ShopchangeaddressActivity.this,
												"暂无区信息");
									}
								} else {
									ToastUtil.show(ShopchangeaddressActivity.this,
											"访问失败");
								}
							} catch (JSONException e) {
								// Parse errors, including a missing key or an empty outer list
								// reached through getJSONObject(0), are logged and reported with a
								// toast.
								e.printStackTrace();
								ToastUtil.show(ShopchangeaddressActivity.this,
										"json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Fetches the warehouse list from the obj array; each entry gives a storeName shown in the
	 * picker and a storeId kept in ckbeans at the same index.
	 */
	private void getCk() {
		ckbeans = new ArrayList<Ckbean>();
		String URLpath = "store/address.do?action=queryStore";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(ShopchangeaddressActivity.this,
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject
											.getJSONArray("obj");
									Log.v("result", array.toString());
									// This local array shadows the ck field; the TextView field is
									// the one the picker's confirm handler later updates.
									String[] ck = new String[array.length()];
									for (int i = 0; i < array.length(); i++) {
										Ckbean ckbean = new Ckbean();
										ck[i] = array.getJSONObject(i)
												.getString("storeName");
										ckbean.setStoreId(array.getJSONObject(i).getString("storeId"));
										ckbeans.add(ckbean);
									}
									// An empty warehouse list shows a message instead of opening
									// an empty picker.
									if (ck.length > 0) {
										showqu(ck, "ck");
									} else {
										ToastUtil.show(
												ShopchangeaddressActivity.this,
												"暂无仓库信息");
									}
								} else {
									ToastUtil.show(ShopchangeaddressActivity.this,
											"访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopchangeaddressActivity.this,
										"json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Wheel adapter over a plain string array; each row inflates choose_iteam and shows the string
	 * in its country_name text view, and the row count is the array length.
	 */
	private class MyAdapter extends AbstractWheelTextAdapter {
		private String[] countries = null;

		protected MyAdapter(Context context, String[] ct) {
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			this.countries = ct;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return this.countries[index];
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 110 is handled; the returned Intent's name extra becomes the freight
		// label and its id extra becomes the postRuleId that both save requests send.
		if (resultCode == 110) {
			yunfei.setText(data.getStringExtra("name"));
			postRuleId = data.getStringExtra("id");
		}
	}
}

/*
 * An Android screen for editing one saved vehicle record. onCreate fills the form from the "bean"
 * intent extra and wires the widgets. A background thread calls getcartype and posts message 1 to
 * handler, which fills the vehicle-type spinner from fixed paired name and code lists.
 * getnumberhistorylist loads the user's saved plates into a dropdown under the plate field.
 * Pressing the save button checks the input and calls changecar; on server status 0 that sets the
 * static changesuccess flag and closes the screen.
 */
package com.caltevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Wzjl;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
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

/**
 * 车辆信息修改
 * 
 * @文件名：WzchangeActivity.java
 * @包名：com.caltevo.activity
 */
public class WzchangeActivity extends Activity {
	TextView cartype;
	EditText carnumbertext;
	EditText cartext;
	String carnumber;
	String car;
	String wr;
	Spinner spinner, spinner2;
	ListView listview;
	TextView t2, t3;
	LinearLayout lilayout;
	ImageView image;
	private Button btntight;
	TextView word;
	/**
	 * Index last chosen in the type spinner, used to pick the matching code from ncarlist.
	 */
	Integer po;
	TextView unsearch;
	private String typecode;
	private String typename;
	ImageView back;
	ProgressBar progress;
	ListViewNoScroll mylistview;
	RelativeLayout relayout;
	/**
	 * Holds whatever getcartype returned once handler runs; the spinner itself is filled from
	 * mcarlist.
	 */
	List<Wzjl> carlist = new ArrayList<Wzjl>();
	/**
	 * mcarlist holds display names and ncarlist the codes at the same indexes, so a spinner
	 * position picks the code sent as carType.
	 */
	List<String> mcarlist = new ArrayList<String>();
	List<String> ncarlist = new ArrayList<String>();
	List<String> flist = new ArrayList<String>();
	/**
	 * Saved vehicles from queryUserCarInfo, shown by Myadapter in the plate dropdown.
	 */
	List<Wzjl> numlist = new ArrayList<Wzjl>();
	Myadapter adapter = new Myadapter();
	/**
	 * Static, so one value is shared by every instance; this class only ever sets it to true,
	 * after a successful update.
	 */
	public static Boolean changesuccess = false;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weizhangchaxun);
		typename = getIntent().getStringExtra("type");
		final Wzjl wzbean = (Wzjl) getIntent().getSerializableExtra("bean");
		// The plate is read as prefix, letter, number: "鲁Y12345" gives letter "Y" and number
		// "12345". carNum needs at least two characters or substring throws.
		final String plateLetter = wzbean.getCarNum().substring(1, 2);
		final String plateNumber = wzbean.getCarNum().substring(2);
		typecode = wzbean.getCarType();
		spinner = (Spinner) this.findViewById(R.id.spinner);
		spinner2 = (Spinner) this.findViewById(R.id.sp);
		carnumbertext = (EditText) this.findViewById(R.id.edit);
		cartext = (EditText) this.findViewById(R.id.edit1);
		listview = (ListView) this.findViewById(R.id.list);
		mylistview = (ListViewNoScroll) this.findViewById(R.id.numlist);
		relayout = (RelativeLayout) this.findViewById(R.id.relayout);
		// Tapping the surrounding layouts hides the history dropdown that tapping the plate field
		// opens.
		relayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mylistview.setVisibility(View.GONE);
			}
		});
		lilayout = (LinearLayout) this.findViewById(R.id.lilayout);
		lilayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mylistview.setVisibility(View.GONE);
			}
		});
		cartype = (TextView) this.findViewById(R.id.cartype);
		word = (TextView) this.findViewById(R.id.textview3);
		unsearch = (TextView) this.findViewById(R.id.result);
		t2 = (TextView) this.findViewById(R.id.textview2);
		TextView title = (TextView) this.findViewById(R.id.toptitle);
		title.setText("信息修改");
		back = (ImageView) this.findViewById(R.id.topback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout lcar = (LinearLayout) findViewById(R.id.lcar);
		lcar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner.performClick();
			}
		});
		image = (ImageView) this.findViewById(R.id.imgsp);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner2.performClick();
			}
		});
		// The plate-letter spinner offers only "F" and "Y"; the chosen letter is shown in word and
		// read from there on save.
		flist.add("F");flist.add("Y");
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(WzchangeActivity.this,
				android.R.layout.simple_spinner_item, flist);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		carnumbertext.addTextChangedListener(new TextWatcher() {
			@SuppressLint("DefaultLocale")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher is removed before setText so the upper-casing does not call
				// onTextChanged again without end; the cursor is then moved to the end and the
				// watcher restored.
				carnumbertext.removeTextChangedListener(this);
				carnumbertext.setText(s.toString().toUpperCase());
				carnumbertext.setSelection(s.toString().length());
				carnumbertext.addTextChangedListener(this);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// getcartype blocks on the network, so it runs off the main thread; the list reaches the
		// UI thread as message 1 to handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Wzjl> carlist = getcartype();
				Message message = Message.obtain();
				message.obj = carlist;
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
		try {
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// mflag starts at 1, so the first selection event, fired when the adapter is
					// set, shows the type name from the intent and keeps typecode from the bean.
					// Later picks take the code at the same index, e.g. position 1 "大型汽车" gives
					// "01".
					if (mflag == 1) {
						cartype.setText(typename);
						mflag = 0;
					} else {
						cartype.setText(spinner.getSelectedItem().toString());
						po = position;
						typecode = ncarlist.get(po);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Same first-call rule as the type spinner: the first event shows the record's
					// own letter instead of the spinner's first item "F".
					if (flag == 1) {
						word.setText(plateLetter);
						flag = 0;
					} else {
						word.setText(spinner2.getSelectedItem().toString());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (Exception e) {
		}
		final Button bun = (Button) this.findViewById(R.id.btn);
		bun.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Validation runs on touch-down, and returning true consumes every touch so no
				// click listener on the button fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					carnumber = carnumbertext.getText().toString();
					car = cartext.getText().toString();
					wr = word.getText().toString();
					// matches() needs the whole text to fit, so the number must be exactly five
					// letters, digits or underscores: "A1234" passes, "A123" fails. The frame
					// number must be exactly four digits.
					if (!carnumber.matches("[A-Z_a-z_0-9]{5}$")) {
						Toast.makeText(WzchangeActivity.this, "请输入正确车牌号", Toast.LENGTH_SHORT).show();
					} else if (!car.matches("[0-9]{4}$")) {
						Toast.makeText(WzchangeActivity.this, "请输入正确车架号后四位", Toast.LENGTH_SHORT).show();
					} else {
						// The saved plate is rebuilt as "鲁" plus letter plus number, e.g. "鲁" +
						// "Y" + "12345".
						changecar(wzbean.getInfoId(),"鲁" + wr + carnumber, car, typecode);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bun.setBackgroundResource(R.drawable.button_background);
				}
				return true;
			}
		});
		mylistview.setAdapter(adapter);
		carnumbertext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mylistview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		});
		// Set after the watcher is added, so the prefilled number also passes through the
		// upper-casing.
		carnumbertext.setText(plateNumber);
		bun.setText("保    存");
		cartext.setText(wzbean.getCarFrameNum());
		getnumberhistorylist();
	}

	/**
	 * 车辆类型
	 */
	public static List<Wzjl> getcartype() {
		// Blocking request that must not run on the main thread. A non-200 reply, a status other
		// than "0" or any exception all give an empty or partly filled list instead of an error.
		String url = ConsValues.URL + "breakAction.do?action=queryCarType";
		List<Wzjl> list = new ArrayList<Wzjl>();
		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient httpClient = GetData.gethttpclient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonobj = new JSONObject(result);
				// This endpoint's status is compared as the string "0"; the other calls read it
				// with getInt.
				if (jsonobj.getString("status").equals("0")) {
					JSONArray jsonarray = jsonobj.getJSONArray("obj");
					for (int i = 0; i < jsonarray.length(); i++) {
						Wzjl wz = new Wzjl();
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

	private int flag = 1;
	private int mflag = 1;

	/**
	 * Runs on the thread that created the activity, so it may touch the spinner. Both lists are
	 * cleared first so a repeated message does not add the fourteen entries twice.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				carlist = (List<Wzjl>) msg.obj;
				if (mcarlist.size() > 0) {
					mcarlist.clear();
					ncarlist.clear();
				}
				mcarlist.add("小型汽车");ncarlist.add("02");
				mcarlist.add("大型汽车");ncarlist.add("01");
				mcarlist.add("领馆汽车");ncarlist.add("04");
				mcarlist.add("外籍汽车");ncarlist.add("06");
				mcarlist.add("两三轮摩托车");ncarlist.add("07");
				mcarlist.add("轻便摩托车");ncarlist.add("08");
				mcarlist.add("领馆摩托车");ncarlist.add("10");
				mcarlist.add("警用摩托");ncarlist.add("24");
				mcarlist.add("外籍摩托车");ncarlist.add("12");
				mcarlist.add("农用运输车");ncarlist.add("13");
				mcarlist.add("挂车");ncarlist.add("15");
				mcarlist.add("教练汽车");ncarlist.add("16");
				mcarlist.add("教练摩托车");ncarlist.add("17");
				mcarlist.add("警用汽车");ncarlist.add("23");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(WzchangeActivity.this,
						android.R.layout.simple_spinner_item, mcarlist);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				break;
			}
		}
	};

	/**
	 * Lists numlist. getItem returns null and getItemId 0, so callers must read numlist by
	 * position.
	 */
	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return numlist.size();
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
		public View getView(final int position, View convertview, ViewGroup parent) {
			// Recycled rows keep their holder in the tag, so the number TextView is looked up only
			// when a row is first inflated.
			ViewHodler hodler = null;
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(WzchangeActivity.this).inflate(R.layout.numberlist_item, null);
				hodler.carNum = (TextView) convertview.findViewById(R.id.number);
				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			// substring(2) drops the prefix and letter, so "鲁Y12345" shows as "12345".
			hodler.carNum.setText(numlist.get(position).getCarNum().substring(2));
			// A new listener is set on each bind so it uses this row's current position. Picking a
			// row copies only the number and frame number; the letter and type spinners stay as
			// they are.
			hodler.carNum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					carnumbertext.setText(numlist.get(position).getCarNum().substring(2));
					cartext.setText(numlist.get(position).getCarFrameNum());
					mylistview.setVisibility(View.GONE);
				}
			});
			return convertview;
		}

		class ViewHodler {
			TextView carNum;
			ImageView img;
		}
	}

	/**
	 * 查询车辆信息列表
	 */
	private void getnumberhistorylist() {
		// The openId comes from shared preferences and is an empty string if none was saved.
		String openid = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE).getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL + "breakAction.do?action=queryUserCarInfo&openId=" + openid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						JSONObject json;
						try {
							json = new JSONObject(result);
							// New entries are appended to numlist, and the dropdown is redrawn
							// once after the loop.
							if (json.getInt("status") == 0) {
								JSONArray array = json.getJSONArray("obj");
								for (int i = 0; i < array.length(); i++) {
									Wzjl wzjz = new Wzjl();
									JSONObject jo = array.getJSONObject(i);
									wzjz.setCarNum(jo.getString("carNum"));
									wzjz.setCarFrameNum(jo.getString("carFrameNum"));
									wzjz.setCarType(jo.getString("carType"));
									wzjz.setInfoId(jo.getString("infoId"));
									numlist.add(wzjz);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	// 删除车辆信息
	@SuppressWarnings("unused")
	private void delete(String userCarInfoId) {
		String openid = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE).getString("openId", "");
		MyApp.asyncHttpClient.get(
				ConsValues.URL + "breakAction.do?action=deleteUserCarInfo&userCarInfoId=" + userCarInfoId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// A success reply with status 0 shows a toast and reloads the history
						// list; failures show nothing.
						String result = new String(responseBody);

						JSONObject json;
						try {
							json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								ToastUtil.show(WzchangeActivity.this, "操作成功");
								getnumberhistorylist();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}

				});

	}

	//修改车辆信息
	private void changecar(String id,String carNum, String carFrameNum, String carType) {
		// The request is sent asynchronously, and the screen only closes when a reply with status
		// 0 arrives.
		String openid = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE).getString("openId", "");
			try {
				// carNum is URL-encoded twice, so each "%" from the first pass becomes "%25" and
				// the server has to decode twice to get the plate back. The id, frame number and
				// type are added as they are.
				MyApp.asyncHttpClient.get(
						ConsValues.URL + "breakAction.do?action=updateUserCarInfo&userCarInfoId="+ id +"&carFrameNum=" +carFrameNum+ 
								"&carNum="+URLEncoder.encode(URLEncoder.encode(carNum,"utf-8"),"utf-8")+"&carType="+carType,
						new AsyncHttpResponseHandler() {
	
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("status") == 0) {
										// The flag is set before finish() so it is already true
										// when the screen closes.
										changesuccess = true;
										finish();
										ToastUtil.show(WzchangeActivity.this, "修改成功");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
	
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							}
	
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

	}
}

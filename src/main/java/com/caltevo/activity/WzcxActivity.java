/*
 * Screen for adding a vehicle, or, when started with extra "flag" equal to 1, editing one passed
 * in as a serialized Wzjl. onCreate wires the views, fills the plate-letter spinner and starts a
 * background thread that calls getcartype. The car-type result returns through handler on the main
 * thread, which fills the type spinner and, in edit mode, preselects the stored type via getinfo.
 * The submit button checks the plate digits and frame number, then calls addcar or changecar. Both
 * send an asynchronous GET and finish with RESULT_OK when the server's status is 0.
 */
package com.caltevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class WzcxActivity extends Activity {
	TextView word, unsearch,t2,t3;
	ImageView image, back, arrow;
	TextView cartype,tv;
	/**
	 * Static, so it outlives this screen; only changecar's success path assigns it, and nothing in
	 * this class sets it back to false.
	 */
	public static Boolean changesuccess=false;
	EditText cartext, carnumbertext;
	Spinner spinner, spinner2;
	LinearLayout lilayout;
	RelativeLayout relayout;
	ListViewNoScroll mylistview;
	List<Wzjl> carlist = new ArrayList<Wzjl>();
	ListView listview;
	ProgressBar progress;
	/**
	 * Type names shown in the type spinner; ncarlist holds the matching type code at the same
	 * index, so both must always be filled and cleared together.
	 */
	List<String> mcarlist = new ArrayList<String>();
	List<String> ncarlist = new ArrayList<String>();
	List<String> flist = new ArrayList<String>();
	List<Wzjl> numlist = new ArrayList<Wzjl>();
	String wr, car, carnumber, typename, typecode;
	/**
	 * Index of the last type chosen in the spinner; the add path reads ncarlist at this index.
	 */
	Integer po;
	private int flag;// flag==1为信息修改
	/**
	 * One-shot guards for edit mode: the first selection callback of each spinner shows the stored
	 * value instead of the spinner item, then the guard drops to 0.
	 */
	private int aflag=1,mflag=1;
	/**
	 * Split from the stored plate: the character at index 1 and everything from index 2, so
	 * "鲁F12345" gives "F" and "12345"; index 0 is the fixed prefix.
	 */
	private String plateLetter,plateNumber;
	private Wzjl wzbean=null;
	private Button btntight;
	Boolean reflect=false;
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wzcx);
		// Missing extra gives 0, which means add mode.
		flag = getIntent().getIntExtra("flag", 0);
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.sp);
		carnumbertext = (EditText) findViewById(R.id.edit);
		cartext = (EditText) findViewById(R.id.edit1);
		listview = (ListView) findViewById(R.id.list);
		mylistview = (ListViewNoScroll) findViewById(R.id.numlist);
		cartype = (TextView) findViewById(R.id.cartype);
		word = (TextView) findViewById(R.id.textview3);
		unsearch = (TextView) findViewById(R.id.result);
		t2=(TextView) findViewById(R.id.textview2);
		t3=(TextView) findViewById(R.id.textview3);
		tv=(TextView)findViewById(R.id.toptitle);
		tv.setText("添加车辆");
		back=(ImageView)findViewById(R.id.topback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		RelativeLayout lcar=(RelativeLayout)findViewById(R.id.lcar);
		lcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinner.performClick();
			}
		});
		image = (ImageView) findViewById(R.id.imgsp);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinner2.performClick();
			}
		});
		arrow = (ImageView) findViewById(R.id.arrow);
		
		
		// Order matters: edit mode selects index 1 when the stored letter is "Y".
		flist.add("F");
		flist.add("Y");
		Button bun = (Button) findViewById(R.id.btn);
		bun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carnumber = carnumbertext.getText().toString();
				car = cartext.getText().toString();
				wr = word.getText().toString();
				// matches() needs the whole text to be exactly five letters, digits or
				// underscores, so "AB123" passes and "AB12" fails; the text watcher has already
				// uppercased it.
				if (!carnumber.matches("[A-Z_a-z_0-9]{5}$")) {
					Toast.makeText(WzcxActivity.this, "请输入正确车牌号", Toast.LENGTH_SHORT).show();
				} else if(!car.matches("[0-9]{4}$")) {					
					Toast.makeText(WzcxActivity.this, "请输入正确车架号后四位", Toast.LENGTH_SHORT).show();
				}else{
					// Full plate is the fixed prefix, the letter shown in textview3 and the typed
					// part, e.g. "鲁" + "F" + "AB123".
					if(flag==1){
						changecar(wzbean.getInfoId(), "鲁"+wr+carnumber, car,
								typecode);
					}else{
						// ncarlist stays empty until the type fetch returns, and also stays empty
						// if that fetch fails; po is set by the type spinner listener.
						if (ncarlist.size()>0) {
							addcar(car, "鲁"+wr+carnumber, ncarlist.get(po));
						} else {
							Toast.makeText(WzcxActivity.this, "获取不到车辆类型", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
		});

		if (flag == 1) {
			wzbean=(Wzjl)getIntent().getSerializableExtra("bean");
			plateLetter=wzbean.getCarNum().substring(1, 2);
			plateNumber=wzbean.getCarNum().substring(2);
			typecode=wzbean.getCarType();
			// Any letter other than "Y" keeps the spinner's default index 0, which is "F".
			if(plateLetter.equals("Y")){
				spinner2.setSelection(1, true);
			}
			// Kept so the first type callback can show the stored name before the type list has
			// loaded.
			typename=wzbean.getTypeName();
			carnumbertext.setText(plateNumber);
			cartext.setText(wzbean.getCarFrameNum());
			bun.setText("保  存");
			arrow.setVisibility(View.GONE);
			tv.setText("信息修改");
		}
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, flist);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);

		carnumbertext.addTextChangedListener(new TextWatcher() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The listener is removed around setText so the uppercase rewrite does not fire
				// onTextChanged again and recurse; the cursor is then moved to the end.
				carnumbertext.removeTextChangedListener(this);
				carnumbertext.setText(arg0.toString().toUpperCase());
				carnumbertext.setSelection(arg0.toString().length());
				carnumbertext.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// The blocking HTTP call runs off the main thread; its list comes back as message 1 to
		// handler.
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
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// In edit mode the first callback only shows the stored type name and leaves
					// po and typecode as loaded; every later pick updates both from ncarlist.
					if(flag==1&&aflag==1){					
						cartype.setText(typename);
						aflag=0;
					}else{
					 cartype.setText(spinner.getSelectedItem().toString());
					 po=position;
					  typecode=ncarlist.get(po);
					} 	
						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// Same one-shot rule as the type spinner, applied to the plate letter.
					if(flag==1&&mflag==1){
						word.setText(plateLetter);
						mflag=0;
					}else {
						word.setText(spinner2.getSelectedItem().toString());
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		} catch (Exception e) {

		}

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				carlist = (List<Wzjl>) msg.obj;
				// Clearing both lists on reload keeps names and codes aligned by index; new rows
				// are appended in pairs below.
				if (mcarlist.size() > 0) {
					mcarlist.clear();
					ncarlist.clear();

				}
				for (int i = 0; i < carlist.size(); i++) {
					mcarlist.add(carlist.get(i).getTypeName());
					ncarlist.add(carlist.get(i).getCarType());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						WzcxActivity.this, android.R.layout.simple_spinner_item,
						mcarlist);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				// Edit mode maps the stored code to a position; a null from getinfo leaves the
				// spinner's default selection.
				if (flag == 1) {
					Integer po=getinfo(typecode);
					if (po != null) {
						spinner.setSelection(po, true);
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Blocking GET that returns each typeName/carType pair as a Wzjl. The list is empty on a
	 * non-200 reply or a status other than "0"; on an exception it keeps the items parsed so far.
	 */
	public static List<Wzjl> getcartype() {

		String url = ConsValues.URL + "breakAction.do?action=queryCarType";
		List<Wzjl> list = new ArrayList<Wzjl>();
		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient httpClient = GetData.gethttpclient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonobj = new JSONObject(result);
				if (jsonobj.getString("status").equals("0")) {
					JSONArray jsonarray = jsonobj.getJSONArray("obj");
					for (int i = 0; i < jsonarray.length(); i++) {
						Wzjl wz = new Wzjl();
						JSONObject json = jsonarray.getJSONObject(i);
						wz.setTypeName(json.getString("typeName"));
						wz.setCarType(json.getString("carType"));
						list.add(wz);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Queries violation records for one plate: doInBackground fetches the raw text and
	 * onPostExecute parses it on the main thread, and on success calls addcar with the same plate,
	 * frame number and type.
	 */
	public class Asynwzcx extends AsyncTask<String, Integer, String> {
		String carnumber, car, type;
		List<Wzjl> wzlist = new ArrayList<Wzjl>();

		public Asynwzcx(String carnumber, String car, String type) {
			this.carnumber = carnumber;
			this.car = car;
			this.type = type;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonobj = new JSONObject(result);
				// This reply counts status 1 as success, unlike the car calls, which use 0; an
				// empty reply string throws JSONException and shows the network-error toast.
				if (jsonobj.getInt("status") == 1) {
					JSONObject data =  jsonobj.getJSONObject("data");
					JSONArray array = data.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						Wzjl wzcx = new Wzjl();
						// Each field is read in its own try, so a missing key leaves only that
						// field unset instead of dropping the record.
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
					addcar(car, carnumber, type);
				} else {
					ToastUtil.show(WzcxActivity.this, "查询失败");
				}
			} catch (JSONException e) {
				ToastUtil.show(WzcxActivity.this, "网络错误");
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = "";
			try {
				jsonString = getwzlist(carnumber, car, type);
			} catch (Exception e) {

			}

			return jsonString;
		}

		public String getwzlist(String carnumber, String car, String type) {
			String url = null;
			try {
				// Only the plate is URL-encoded; type and frame number go into the query as they
				// are.
				url=WzcxResult.VIOLATION_URL + "cartype=" + type + "&hphm=" + URLEncoder.encode(carnumber, "utf-8") + "&vin=" + car;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String result = "";
			HttpGet httpget = new HttpGet(url);
			DefaultHttpClient httpClient = GetData.gethttpclient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpget);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					result = EntityUtils
							.toString(httpResponse.getEntity());

				}
			} catch (Exception e) {

			}
			return result;

		}
	}

	/**
	 * Adds the car for the user whose openId is stored in preferences, or "" if none is stored.
	 * The dialog opened here is closed in both callbacks. A non-zero status closes the dialog,
	 * keeps the screen open and shows no message.
	 */
	private void addcar(String carFrameNum, String carNum, String carType) {
		String openid=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");;
		MyApp.showDialog(this);
		try {
			// carNum is URL-encoded twice: the second pass turns each % from the first pass into
			// %25.
			MyApp.asyncHttpClient.get(ConsValues.URL + "breakAction.do?action=addUserCarInfo&carFrameNum=" + carFrameNum + "&carNum=" + URLEncoder.encode((URLEncoder.encode(carNum,"utf-8")),"utf-8") + "&carType=" + carType + "&openId=" + openid,new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					MyApp.closeDialog();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					MyApp.closeDialog();
					String result=new String(arg2);
					try {
						JSONObject json = new JSONObject(result);
							int status=json.getInt("status");
										
							if(status==0){
								setResult(RESULT_OK);
								finish();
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
	 * Updates the car record identified by id, using the same double-encoded plate and the same
	 * status-0 rule as addcar; on success it also sets changesuccess and shows a toast before
	 * finishing.
	 */
	private void changecar(String id,String carNum,String carFrameNum, String carType) {
		MyApp.showDialog(this);
		getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
		try {
			MyApp.asyncHttpClient.get(ConsValues.URL + "breakAction.do?action=updateUserCarInfo&userCarInfoId=" +id + "&carFrameNum=" + carFrameNum + "&carNum=" + URLEncoder.encode((URLEncoder.encode(carNum,"utf-8")),"utf-8") + "&carType=" + carType,new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					MyApp.closeDialog();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					MyApp.closeDialog();
					String result=new String(arg2);
					try {
						JSONObject json = new JSONObject(result);
							int status=json.getInt("status");
										
							if(status==0){
								changesuccess=true;
								ToastUtil.show(WzcxActivity.this,"修改成功");
								setResult(RESULT_OK);
								finish();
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
	// Maps a car type code to its position in the car type spinner.
	private Integer getinfo(String num){		
		// num must be non-null, since equals is called on it; handler passes typecode, which edit
		// mode loads from the bean.
		if(num.equals("02")){
			return 0;
		}else if(num.equals("01")){
			return 1;
		}else if(num.equals("04")){
			return 2;
		}else if(num.equals("06")){
			return 3;
		}else if(num.equals("07")){
			return 4;
		}else if(num.equals("08")){
			return 5;
		}else if(num.equals("10")){
			return 6;
		}else if(num.equals("24")){
			return 7;
		}else if(num.equals("12")){
			return 8;
		}
		else if(num.equals("13")){
			return 9;
		}
		else if(num.equals("15")){
			return 10;
		}
		else if(num.equals("16")){
			return 11;
		}
		else if(num.equals("17")){
			return 12;
		}
		else if(num.equals("23")){
			return 13;
		}
		else{
			// Any code not listed gives null, which handler treats as no preselection.
			return null;
		}
	}

}

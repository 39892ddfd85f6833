/*
 * Shows a form for adding a delivery address, checks the input and sends it to the server. Launch
 * extras may carry an existing address bean that prefills the area and detail fields. Tapping the
 * area or warehouse row fetches a list from the server, builds a matching bean list and shows a
 * wheel picker in the gunlun overlay. Confirming the picker stores the chosen bean in mqb or mck.
 * The delivery-range row opens YunfeiActivity, whose result sets postRuleId; the confirm button
 * runs the checks and then calls tjdz, which sends everything with the saved openId.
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
import android.widget.RelativeLayout.LayoutParams;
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

public class Shoptjdzactivity extends Activity {
	
	private ImageView back;
	private Button ensure;
	private Button ok,no;
	private EditText name;
	private EditText phone;
	private EditText address;
	/**
	 * Overlay container for the wheel picker; showqu fills and shows it, and tapping it, OK or
	 * Cancel hides it again.
	 */
	private RelativeLayout gunlun;
	private RelativeLayout qu;
	private RelativeLayout cklayout;
	private TextView quyu;
	private TextView ck;
	private TextView yunfei;
	private RelativeLayout yflayout;
	/**
	 * Picker view inflated anew on each showqu call after the previous one is removed from gunlun.
	 */
	private View oneView = null;
	private String[] ss = {"ss","sdsd","sdasd","asddad"};
	
	
	private Button buttonright;
	
	
	/**
	 * Filled by getQus in the same order as the names shown in the wheel, so a wheel index selects
	 * the matching bean; replaced by a new list at the start of each fetch.
	 */
	private List<QuBean> qubeans;
	/**
	 * Filled by getCk in the same order as the store names shown in the wheel; replaced by a new
	 * list at the start of each fetch.
	 */
	private List<Ckbean> ckbeans;
	
	/**
	 * Chosen area, set from the launch bean or from the wheel; tjdz sends its area code as
	 * countryCode.
	 */
	private QuBean mqb;
	/**
	 * Chosen warehouse; while it is null or has no store id, tjdz sends an empty storeId.
	 */
	private Ckbean mck;
	
	Shdzbean mrbean = null;
	
	
	/**
	 * Rule id returned by YunfeiActivity; stays empty until a delivery range is picked.
	 */
	String postRuleId = "";
	
	
	
    /**
     * The launch bean is read before initview because initview uses mrbean and mqb to prefill the
     * area label and detail address.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.shoptjdz);
    	
    	if(getIntent().getSerializableExtra("mrbean") != null){
    		// The area QuBean is built from the bean's county code and name, so tjdz can send a
    		// prefilled area without the user opening the picker.
    		mrbean = (Shdzbean)getIntent().getSerializableExtra("mrbean");
    		mqb = new QuBean();
    		mqb.setAreaCode(mrbean.getCountyCode());
    		mqb.setAreaName(mrbean.getCountryName());
    	}
    	initview();
    }
    public void initview(){
    	TextView toptitle = (TextView)findViewById(R.id.toptitle);
    	toptitle.setText("添加收货地址");
    	back = (ImageView)findViewById(R.id.topback);
    	ensure = (Button)findViewById(R.id.ensure);
    	name = (EditText)findViewById(R.id.name);
    	phone = (EditText)findViewById(R.id.phone);
    	phone.setInputType(InputType.TYPE_CLASS_PHONE);
    	address = (EditText)findViewById(R.id.address);
    	gunlun = (RelativeLayout)findViewById(R.id.gunlun);
    	
    	qu = (RelativeLayout)findViewById(R.id.qulayout);
    	cklayout = (RelativeLayout)findViewById(R.id.cklayout);
    	quyu = (TextView)findViewById(R.id.qu);
    	// Runs only with a prefilled area; otherwise the label keeps its layout text, which the
    	// confirm check compares against.
    	if(mqb != null && mqb.getAreaName() != null){
    		quyu.setText(mqb.getAreaName());
    	}
    	if(mrbean != null && mrbean.getAddressDetail() != null){
    		address.setText(mrbean.getAddressDetail());
    	}
    	ck = (TextView)findViewById(R.id.ck);
    	gunlun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gunlun.setVisibility(View.GONE);
				gunlun.startAnimation(AnimationUtils.loadAnimation(Shoptjdzactivity.this, R.animator.go_out_left));
			}
		});
    	qu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getQus();
			}
		});
    	cklayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCk();
			}
		});
    	yunfei = (TextView)findViewById(R.id.yf);
    	yflayout = (RelativeLayout)findViewById(R.id.yflayout);
    	yflayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 110; onActivityResult reads the name and id extras this screen
				// returns.
				startActivityForResult(new Intent(Shoptjdzactivity.this,YunfeiActivity.class),110);
			}
		});
    	back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Shoptjdzactivity.this.finish();
			}
		});
    	// Checks run in order and stop at the first failure with one toast. The phone must be
    	// exactly 11 characters and match the pattern 1, then one of 3, 4, 5, 7, 8, then nine
    	// digits: 13812345678 passes, while 12812345678 fails on its second digit. Area and range
    	// count as unset while their labels read 区域 and 配送范围. The warehouse is not checked.
    	ensure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(name.getText().toString().equals("")){
					ToastUtil.show(Shoptjdzactivity.this, "请输入姓名");
				}else if(phone.getText().toString().equals("")){
					ToastUtil.show(Shoptjdzactivity.this, "请输入手机号码");
				}
				else if(phone.getText().toString().length() != 11){
					ToastUtil.show(Shoptjdzactivity.this, "手机号码位数错误");
				}else if(!phone.getText().toString().matches("^1[3|4|5|7|8][0-9]\\d{8}$")){
					ToastUtil.show(Shoptjdzactivity.this, "手机号码格式错误");
				}
				else if(quyu.getText().toString().equals("区域")){
					ToastUtil.show(Shoptjdzactivity.this, "请选择区域");
				}
				else if(yunfei.getText().toString().equals("配送范围")){
					ToastUtil.show(Shoptjdzactivity.this, "请选择配送范围");
				}else if(address.getText().toString().equals("")){
					ToastUtil.show(Shoptjdzactivity.this, "请输入详细地址");
				}
				else{
					tjdz();
				}
				
			}
		});
    }
    
    private void showqu(final String[] qus,final String flag){
    	//隐藏软键盘  
		  View view = getWindow().peekDecorView();
		  if (view != null) {  
		   InputMethodManager inputmanger = (InputMethodManager)   
		   getSystemService(INPUT_METHOD_SERVICE);  
		   inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		  } 
    	// Clearing the container before adding the newly inflated picker keeps a single picker in
    	// it at a time.
    	gunlun.setVisibility(View.VISIBLE);
    	gunlun.removeAllViews();
    	LayoutInflater inflater=LayoutInflater.from(this);
    	oneView = inflater.inflate(R.layout.choose_one, null);
    	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
    	oneView.setLayoutParams(lp);
    	gunlun.addView(oneView);
    	gunlun.startAnimation(AnimationUtils.loadAnimation(this, R.animator.go_in_right));
    	final WheelView quwl = (WheelView) oneView.findViewById(R.id.wheelView1);
		// Five rows of the wheel are visible at once.
		quwl.setVisibleItems(5);
		quwl.setViewAdapter(new MyAdapter(this, qus));

		ok = (Button)oneView.findViewById(R.id.okBtn);
		no = (Button)oneView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(Shoptjdzactivity.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		// flag chooses which bean list the wheel index reads; qus and that list share indexes, so
		// both must have been built in the same order.
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(Shoptjdzactivity.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
				
				if(flag.equals("qu")){
					mqb = qubeans.get(quwl.getCurrentItem());
					quyu.setText(qus[quwl.getCurrentItem()]);
				}else if(flag.equals("ck")){
					mck = ckbeans.get(quwl.getCurrentItem());
					ck.setText(qus[quwl.getCurrentItem()]);
				}
				
			}
		});
    }
    /**
     * Reads the openId saved under moguyunuserinfo, empty if absent, and sends the address as
     * query parameters. Name and detail address go through the one-argument URLEncoder.encode,
     * which uses the platform default charset. Province and city codes are fixed values. mqb must
     * be set before this runs, since its area code is read without a null check.
     */
    public void tjdz(){
    	SharedPreferences preferences;
        preferences = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
		String openid = preferences.getString("openId", "");
    	String path = "store/address.do?";
    	RequestParams params = new RequestParams();
    	params.put("action", "addUserPostAddress");
    	params.put("provinceCode", "18");
    	params.put("cityCode", "11945");
    	params.put("countryCode", mqb.getAreaCode());  
    	params.put("name", URLEncoder.encode(name.getText().toString()));
    	params.put("msisdn", phone.getText().toString());
    	params.put("detailAddress", URLEncoder.encode(address.getText().toString()));
    	params.put("postRuleId", postRuleId);
    	// A picked warehouse without a store id is treated the same as no warehouse.
    	if(mck != null && mck.getStoreId() != null){
    		params.put("storeId", mck.getStoreId());
    	}else{
    		params.put("storeId", "");
    	}
    	params.put("openId", openid);
    	// Status 0 sets result 100 and finishes. Status 900 finishes and opens Login. Any other
    	// status shows the server's msg. A JSON parse error or a failed request shows a toast.
    	MyApp.asyncHttpClient.get( ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response bytes are decoded with the platform default charset.
				String res = new String(arg2);
				Log.e("devlog",res);
				if (res.equals("")) {
					ToastUtil.show(Shoptjdzactivity.this, "");
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if(status == 0){
							ToastUtil.show(Shoptjdzactivity.this, jsonObject.getString("msg"));	
							Shoptjdzactivity.this.setResult(100);
							Shoptjdzactivity.this.finish();
						}else if(jsonObject.getInt("status") == 900){
							Shoptjdzactivity.this.finish();
							Intent i = new Intent();
							i.setClass(Shoptjdzactivity.this, Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(Shoptjdzactivity.this, jsonObject.getString("msg"));	
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(Shoptjdzactivity.this, "json解析异常");
					}
					}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show(Shoptjdzactivity.this, "连接服务器失败");
				
			}
		});
    	
    }
    
    /**
     * Fetches all area codes and takes the districts from list[0].list[0].list, the first entry at
     * each of the two outer levels. Each district's name goes into qus and a QuBean with code,
     * father code, level and name goes into qubeans at the same index; then the picker opens with
     * flag qu. A non-zero status or an empty district list shows a toast instead.
     */
    private void getQus() {
		qubeans = new ArrayList<QuBean>();
		String URLpath = "areaCode.do?action=queryAllAreaCode";
		MyApp.asyncHttpClient.get( ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {

						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(Shoptjdzactivity.this, "连接服务器失败");
						} else {
							JSONObject jsonObject;

							try {
								jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject.getJSONArray("list");
									Log.v("result", array.toString());

									// The array is sized from the same nested path the loop walks,
									// so every slot is filled.
									String[] qus = new String[array
											.getJSONObject(0).getJSONArray("list")
											.getJSONObject(0).getJSONArray("list")
											.length()];
									for (int i = 0; i < array.getJSONObject(0)
											.getJSONArray("list").getJSONObject(0)
											.getJSONArray("list").length(); i++) {
										QuBean qb = new QuBean();

										qus[i] = array.getJSONObject(0)
												.getJSONArray("list")
												.getJSONObject(0).getJSONArray("list")
												.getJSONObject(i).getString("areaName");
										qb.setAreaCode(array.getJSONObject(0)
												.getJSONArray("list")
												.getJSONObject(0).getJSONArray("list")
												.getJSONObject(i).getString("areaCode"));
										qb.setFatherCode(array.getJSONObject(0)
												.getJSONArray("list")
												.getJSONObject(0).getJSONArray("list")
												.getJSONObject(i).getString("fatherCode"));
										qb.setLevel(array.getJSONObject(0)
												.getJSONArray("list")
												.getJSONObject(0).getJSONArray("list")
												.getJSONObject(i).getString("level"));
										qb.setAreaName(array.getJSONObject(0)
												.getJSONArray("list")
												.getJSONObject(0).getJSONArray("list")
												.getJSONObject(i).getString("areaName"));
										qubeans.add(qb);

									}
									if (qus.length > 0) {
										showqu(qus, "qu");
									} else {
										ToastUtil.show(Shoptjdzactivity.this, "暂无区信息");
									}

								} else {
									ToastUtil.show(Shoptjdzactivity.this, "访问失败");

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(Shoptjdzactivity.this, "json解析异常");
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

				});

	}
    
    /**
     * Fetches the stores from the response's obj array. Each store's name goes into the wheel
     * array and its storeId into a Ckbean at the same index, then the picker opens with flag ck. A
     * non-zero status or an empty array shows a toast instead.
     */
    private void getCk() {
		ckbeans = new ArrayList<Ckbean>();
		String URLpath = "store/address.do?action=queryStore";
		MyApp.asyncHttpClient.get( ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(Shoptjdzactivity.this, "连接服务器失败");
						} else {
							JSONObject jsonObject;
							
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray array = jsonObject.getJSONArray("obj");
									Log.v("result", array.toString());
									
									String[] ck = new String[array
									                             .length()];
									for (int i = 0; i < array.length(); i++) {
										Ckbean ckbean = new Ckbean();
										
										ck[i] = array.getJSONObject(i)
												.getString("storeName");
										
										ckbean.setStoreId(array
												.getJSONObject(i)
												.getString("storeId"));
										ckbeans.add(ckbean);
										
									}
									if (ck.length > 0) {
										showqu(ck, "ck");
									} else {
										ToastUtil.show(Shoptjdzactivity.this, "暂无仓库信息");
									}
									
								} else {
									ToastUtil.show(Shoptjdzactivity.this, "访问失败");
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(Shoptjdzactivity.this, "json解析异常");
							}
							
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						
					}
					
				});
		
	}
    
    /**
     * Keys on result code 110: the name extra becomes the range label, which also passes the
     * confirm check, and the id extra becomes postRuleId for tjdz.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == 110){
    		yunfei.setText(data.getStringExtra("name"));
    		postRuleId = data.getStringExtra("id");
    	}
    }
    
    /**
     * Wheel adapter over a plain string array; each row inflates choose_iteam and shows the string
     * in its country_name text view, and the row count is the array length.
     */
    private class MyAdapter extends AbstractWheelTextAdapter {
		private String countries[] = null;

		protected MyAdapter(Context context, String ct[]) {
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			countries = ct;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
}

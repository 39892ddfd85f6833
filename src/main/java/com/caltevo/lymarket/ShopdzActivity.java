/*
 * Shows the signed-in user's shipping addresses, loaded from the server, and lets the user pick
 * one to hand back to the calling screen as the activity result. The "flag" intent extra decides
 * the behaviour: "1" enables picking and the add button, "100" picks without checks, and "2" turns
 * the top-right button into a manage button. onResume empties the list and calls getlist, which
 * fills the shared fields list and mrbean from the JSON reply before the adapter redraws. The
 * flagFirst field counts pauses, so an empty reply on the first load opens the add-address screen
 * directly, while later empty replies ask first through a dialog.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.Shdzbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopdzActivity extends Activity{
	
	/**
	 * Only entries whose communityFlag is not "1" are kept here. getlist clears it when a
	 * successful response arrives and then refills it.
	 */
	ArrayList<Shdzbean> list=new ArrayList<Shdzbean>();
	private ListView listview;
	ImageView back;
	Myadapter adapter;
	private Button dztj;
	/**
	 * Holds the reply entry whose communityFlag is "1", which is kept out of list; if several
	 * entries carry that flag, each one overwrites the last, so the last one wins.
	 */
	Shdzbean mrbean=null;
	private String ksmy;
	private Button buttonright;
	/**
	 * Counts onPause calls; getlist treats 0 as the first load after creation.
	 */
	private int flagFirst;
	Boolean bo=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spshdz);
		// Defaulting to an empty string lets the later ksmy.equals calls run without a null check.
		ksmy=getIntent().getStringExtra("ksmy");
		if(ksmy==null){
			ksmy="";
		}
		flagFirst=0;
		//添加运费规则
		buttonright=(Button)findViewById(R.id.toprightbutton);
		buttonright.setText("运费规则");
		buttonright.setVisibility(View.VISIBLE);
		buttonright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intentRule=new Intent(ShopdzActivity.this,RuleHtml.class);
				intentRule.putExtra("ifZiying", "yes");
				startActivity(intentRule);
			}
		});
		// Callers must always supply the "flag" extra, because calling equals on a missing extra
		// throws NullPointerException here and in every later flag check.
		if (getIntent().getStringExtra("flag").equals("2")) {
			buttonright=(Button)findViewById(R.id.toprightbutton);
			buttonright.setVisibility(View.VISIBLE);
			buttonright.setText("管理");
			buttonright.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// With a flagged entry, only that entry goes to TjdzActivity with flag "1";
					// otherwise the whole visible list goes with flag "0".
					if (mrbean!=null) {
						ArrayList<Shdzbean> mrlist=new ArrayList<Shdzbean>();
						mrlist.add(mrbean);
						Intent intent =new Intent(ShopdzActivity.this, TjdzActivity.class);
						intent.putExtra("flag", "1");
						intent.putExtra("list", mrlist);
						startActivityForResult(intent, 0);	
					}else{
						Intent intent =new Intent(ShopdzActivity.this, TjdzActivity.class);
						intent.putExtra("flag", "0");
						intent.putExtra("list", list);
						startActivityForResult(intent, 0);	
					}
					
				}
			});
		}
		((TextView) findViewById(R.id.toptitle)).setText("选择收货地址");
	    back=(ImageView)findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only when flag is "1" and ksmy is "1" does leaving return an address: the first
				// listed entry is passed back as if tapped, unless its communityFlag is "1". Every
				// other case just closes.
				if(getIntent().getStringExtra("flag").equals("1")){
					if(ksmy.equals("1")){
						if(list.size()>0){
							if(list.get(0).getCommunityFlag().equals("1")){
								finish();
							}else{
								Intent intent = new Intent();  
				                intent.putExtra("bean",list.get(0));
				                Shopddqractivity.action=1;
				                ShopdzActivity.this.setResult(RESULT_OK, intent);
				                finish(); 
							}
						}else{
							finish();
						}
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
		});
		
		listview=(ListView)findViewById(R.id.shdjlist);
		adapter=new Myadapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
            	// Entries flagged "1" are refused with a toast asking the user to complete the
            	// address. Otherwise the tapped bean is returned and Shopddqractivity.action is
            	// set to 1 before finishing.
            	if(getIntent().getStringExtra("flag").equals("1")){
            		if(list.get(position).getCommunityFlag().equals("1")){
            			ToastUtil.show(ShopdzActivity.this, "该地址暂不能使用，请先完善此收货地址信息");
            		}else{
            			Intent intent = new Intent();  
		                intent.putExtra("bean",list.get(position));
		                Shopddqractivity.action=1;
		                ShopdzActivity.this.setResult(RESULT_OK, intent);
		                finish();  
            		}
				}
            	// Flag "100" returns the tapped entry without the communityFlag check and leaves
            	// Shopddqractivity.action untouched.
            	if(getIntent().getStringExtra("flag").equals("100")){
            		Intent intent = new Intent();  
	                intent.putExtra("bean",list.get(position));
	                ShopdzActivity.this.setResult(RESULT_OK, intent);
	                finish();  
				}
            }
        });
	}
	
	@Override
	protected void onPause() {
	super.onPause();
		// The first pause, for example when the add-address screen is opened for an empty list,
		// moves this past 0, so the next empty load shows a dialog instead.
		flagFirst+=1;
	}
	
	public void getlist(){
		// Requests go out only for a user id that is neither empty nor the literal text "null";
		// otherwise the bind-phone dialog is shown.
		if (!MyApp.currentUser.getId().equals("null")&&!MyApp.currentUser.getId().isEmpty()) {
			SharedPreferences sp = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
			// The openId saved in preferences identifies the user to the server, and it falls back
			// to an empty string when it was never stored.
			String openid = sp.getString("openId", "");
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ "store/address.do?action=queryUserPostAddress&openId="
					+ openid,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {

							String result = new String(arg2);
							try {
								JSONObject json = new JSONObject(result);

								// Status 0 is a successful load and 900 sends the user to Login
								// after closing this screen. Any other status leaves list and the
								// adapter unchanged.
								if (json.getInt("status") == 0) {
									JSONArray array = json.getJSONArray("obj");
									// Clearing here, rather than earlier, keeps the previous
									// entries on screen until a successful reply arrives.
									list.clear();
									mrbean=null;

									for (int i = 0; i < array.length(); i++) {
										JSONObject jo = array.getJSONObject(i);
										if(jo.getString("communityFlag").equals("1")){
											mrbean=new Shdzbean();
											mrbean.setContactPhone(jo.getString("contactPhone"));
											mrbean.setProvinceCode(jo.getString("provinceCode"));
											mrbean.setCityCode(jo.getString("cityCode"));
											mrbean.setDefaultType(jo.getString("defaultType"));
											mrbean.setContactPerson(jo.getString("contactPerson"));
											mrbean.setAddressDetail(jo.getString("detailAddress"));
											mrbean.setCountryName(jo.getString("countryName"));
											mrbean.setCountyCode(jo.getString("countryCode"));
											mrbean.setCityName(jo.getString("cityName"));
											mrbean.setProvinceName(jo.getString("provinceName"));
											mrbean.setCommunityFlag(jo.getString("communityFlag"));
											mrbean.setAddressId(jo.getString("addressId"));
											// Key presence is tested by a substring search of the
											// whole object text, and a stored JSON null or an
											// empty value becomes an empty string.
											if(jo.toString().contains("streetName")){
												if(jo.getString("streetName").equals("null")
														||TextUtils.isEmpty(jo.getString("streetName"))){
													mrbean.setStreetName("");
												}else{
													mrbean.setStreetName(jo.getString("streetName"));
												}
											}else{
												mrbean.setStreetName("");
											}
											if(jo.toString().contains("streetCode")){
												if(jo.getString("streetCode").equals("null")
														||TextUtils.isEmpty(jo.getString("streetCode"))){
													mrbean.setStreetCode("");
												}else{
													mrbean.setStreetCode(jo.getString("streetCode"));
												}
											}else{
												mrbean.setStreetCode("");
											}
										}else{
											Shdzbean sb = new Shdzbean();
		                                    // getString throws for any missing key other than the
		                                    // optional ones below. The catch then stops the loop,
		                                    // so entries parsed so far remain in list and the
		                                    // adapter is not notified.
		                                    sb.setBeyondScope(jo.getString("beyondScopeFlag"));
		                                    sb.setCheckFlag(jo.getString("checkFlag"));
											sb.setContactPhone(jo
													.getString("contactPhone"));
											sb.setProvinceCode(jo
													.getString("provinceCode"));
											sb.setCityCode(jo
													.getString("cityCode"));
											sb.setDefaultType(jo
													.getString("defaultType"));
											sb.setContactPerson(jo
													.getString("contactPerson"));
											sb.setAddressDetail(jo
													.getString("detailAddress"));
											// Here a missing streetName or streetCode key reads
											// as an empty string.
											if(jo.optString("streetName").equals("null")
													||TextUtils.isEmpty(jo.optString("streetName"))){
												sb.setStreetName("");
											}else{
												sb.setStreetName(jo.optString("streetName"));
											}
											
											// Unlike streetName, streetCode is stored exactly as
											// optString returns it, without turning "null" into an
											// empty string.
											sb.setStreetCode(jo
													.optString("streetCode"));
											sb.setCountryName(jo
													.getString("countryName"));
											sb.setCountyCode(jo
													.getString("countryCode"));
											sb.setCityName(jo
													.getString("cityName"));
											sb.setProvinceName(jo
													.getString("provinceName"));
											sb.setCommunityFlag(jo.getString("communityFlag"));
											sb.setAddressId(jo.getString("addressId"));
											// storeId and storeName are optional: a missing key is
											// swallowed and leaves the bean's value unset.
											try{
												sb.setStoreId(jo.getString("storeId"));
											}catch(Exception e){
												
											}
                                            try{
                                            	 sb.setStoreName(jo.getString("storeName"));
                                            }catch(Exception e){
                                            	
                                            }
											list.add(sb);
										}
									}

									// Example: a first visit with no addresses has flagFirst 0 and
									// jumps to the add screen. Coming back after that pause, a
									// still-empty reply shows the "please add an address" dialog.
									if (list.size() == 0) {
											if(flagFirst==0){
												Intent intent = new Intent(ShopdzActivity.this, 
														AddressShoptjdzactivity.class);
												startActivity(intent);
											}else{
												showDialogTemp("请添加收货地址");
											}
										
										
									}
									if (list.size()>0) {
										// This only ever sets the app-wide flag to true; an empty
										// list does not reset it.
										MyApp.ishaveDefault=true;
									}
									
									adapter.notifyDataSetChanged();
								}else if(json.getInt("status") == 900){
									finish();
									Intent i=new Intent();
									i.setClass(ShopdzActivity.this, Login.class);
									startActivity(i);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}
					});	
		} else {
			showDialog("请先绑定手机号");
		}
	}
	
	/**
	 * Draws one row per entry of list, so getCount follows list, and notifyDataSetChanged must
	 * follow any change to list.
	 */
	private class Myadapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return list.size();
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
			// A reused row takes its holder from the view tag, so this fresh holder is only filled
			// when a row is inflated.
			Viewholder holder=new Viewholder();
			if(convertview==null)
			{
				convertview=LayoutInflater.from(ShopdzActivity.this).inflate(R.layout.spshdzlistitem, null);
				holder.img=(ImageView)convertview.findViewById(R.id.img);
				holder.address=(TextView)convertview.findViewById(R.id.address);
				holder.name=(TextView)convertview.findViewById(R.id.name);
				holder.callnumber=(TextView)convertview.findViewById(R.id.callnumber);
				holder.bglayout=(RelativeLayout)convertview.findViewById(R.id.bglayout);
				convertview.setTag(holder);
			}
			else{
				holder=(Viewholder)convertview.getTag();
			}
			
			holder.name.setText(list.get(position).getContactPerson());
			holder.callnumber.setText(list.get(position).getContactPhone());
			// A defaultType of "1" gets the highlighted background with white text, while "0" or
			// "" gets a white background with black text. A non-empty, non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			if(!list.get(position).getDefaultType().equals("")
					&& Integer.valueOf(list.get(position).getDefaultType())==1){
				// The address text joins province, city, county, street and detail with no
				// separators, which is why a missing street is stored as an empty string.
				holder.address.setText(list.get(position).getProvinceName()+list.get(position).getCityName()+
						list.get(position).getCountryName()+list.get(position).getStreetName()+list.get(position).getAddressDetail());
				holder.bglayout.setBackgroundColor(getResources().getColor(R.color.listbg));
				holder.address.setTextColor(getResources().getColor(R.color.white_comm));
				holder.name.setTextColor(getResources().getColor(R.color.white_comm));
				holder.callnumber.setTextColor(getResources().getColor(R.color.white_comm));
			}else{
				holder.bglayout.setBackgroundColor(getResources().getColor(R.color.white_comm));
				holder.address.setText(list.get(position).getProvinceName()+list.get(position).getCityName()+
						list.get(position).getCountryName()+list.get(position).getStreetName()+list.get(position).getAddressDetail());
				holder.address.setTextColor(getResources().getColor(R.color.market_black));
				holder.name.setTextColor(getResources().getColor(R.color.market_black));
				holder.callnumber.setTextColor(getResources().getColor(R.color.market_black));
			}
			return convertview;
		}
		public class Viewholder{
			public ImageView img;
			public TextView address;
			public TextView name;
			public TextView callnumber;
			public RelativeLayout bglayout;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the add and manage screens need no handling here, because onResume reloads
		// the list when this screen returns.
		switch(resultCode){
		}
	
	}
	
	//当没有收货地址，提醒添加
	private void showDialogTemp(String message) {
		View textEntryView = LayoutInflater.from(ShopdzActivity.this).inflate(
				R.layout.dialoglayoutcomm, null);
		TextView messTextView=(TextView)textEntryView.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopdzActivity.this);
		// With cancelable set to false, only the two buttons can close the dialog.
		builder.setCancelable(false);
		messTextView.setText(message);
		builder.setView(textEntryView);
		String temp = "确认";
		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(ShopdzActivity.this, 
										AddressShoptjdzactivity.class);
								startActivity(intent);
							}

						});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Asks the server to make the given address the default, using the same stored openId as
	 * getlist.
	 */
	private void setmrdz(String addressid) {
		
		SharedPreferences sp = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL + "store/address.do?action=setDefaultAddress&openId="+openid+"&addressId="+addressid, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					// On success, other screens are flagged with ismrchange = 1 and the list is
					// cleared before reloading.
					if (status == 0) {
						Shopddqractivity.ismrchange = 1;
						// Status 900 is handled the same way as in getlist: the screen closes and
						// Login opens.
						bo = false;
						list.clear();
						getlist();
					} else if (jsonObject.getInt("status") == 900) {
						finish();
						Intent i = new Intent();
						i.setClass(ShopdzActivity.this, Login.class);
						startActivity(i);
						return;
					} 
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure only shows a "could not connect to server" toast, and the list
				// is left as it was.
				ToastUtil.show(ShopdzActivity.this, "连接服务器失败");
				
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a failed request leaves the list empty.
		if(list!=null){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// The add button appears only in picking mode. Its listener is set again on every resume,
		// which replaces the previous one.
		if (getIntent().getStringExtra("flag").equals("1")) {
			dztj=(Button)findViewById(R.id.btn_tj);
			dztj.setVisibility(View.VISIBLE);
			dztj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!MyApp.currentUser.getId().isEmpty()&&!MyApp.currentUser.getId().equals("null")) {
						Intent intent = new Intent(ShopdzActivity.this, AddressShoptjdzactivity.class);
						// The flagged entry, when present, travels as the Serializable extra
						// "mrbean". Request code 1 starts the add screen, whose result
						// onActivityResult does not read.
						if(mrbean!=null){
							Bundle b = new Bundle();
					    	b.putSerializable("mrbean", mrbean);
					    	intent.putExtras(b);
						}
						startActivityForResult(intent, 1);
					}else{
						showDialog("请先绑定手机号");
					}
					
				}
			});
		}
		// The list is fetched again on every resume, so edits made on other screens show up on
		// return.
		getlist();
	}
	
	private void showDialog(String message) {
		View textEntryView = LayoutInflater.from(ShopdzActivity.this).inflate(
				R.layout.dialoglayoutcomm, null);
		TextView messTextView=(TextView)textEntryView.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopdzActivity.this);
		builder.setCancelable(false);
		messTextView.setText(message);
		builder.setView(textEntryView);
		String temp = "确认";
		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming opens the phone-binding screen, which getlist and the
								// add button require before they will proceed.
								Intent intent = new Intent(ShopdzActivity.this, BangDingXinShouJiActivity.class);
								startActivity(intent);		
							}

						});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/**
	 * Applies the same return rules as the top-left back icon to the hardware back key. It returns
	 * true, consuming the key, only when it finished the screen itself, that is when flag is "1",
	 * ksmy is "1" and list is non-empty.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getStringExtra("flag").equals("1")) {
        	if(ksmy.equals("1")){
				if(list.size()>0){
					if(list.get(0).getCommunityFlag().equals("1")){
						finish();
					}else{
						Intent intent = new Intent();  
		                intent.putExtra("bean",list.get(0));
		                Shopddqractivity.action=1;
		                ShopdzActivity.this.setResult(RESULT_OK, intent);
		                finish(); 
					}
					flag = true;
				}else{
					// With an empty list the key falls through to the default handling, which
					// closes the screen without setting a result.
					flag = super.onKeyDown(keyCode, event);
				}
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}

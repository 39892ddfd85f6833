/*
 * Shows the signed-in user's postal addresses in a swipeable list that ends in a footer loading a
 * postage-rule web page, and lets the user add, edit, delete or pick an address. Each onResume
 * calls getlist, which reads openId from the "moguyunuserinfo" preferences and fetches the
 * addresses. It sets aside the entry whose communityFlag is "1" in mrbean, puts the rest in list,
 * and appends a placeholder that the adapter draws as the footer. Row taps either return the
 * chosen address or open the edit screen, and the single swipe-menu item deletes. Server status 0
 * means success and 900 sends the user to Login.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.MyRoomBean;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressTjdzActivity extends Activity {
	ImageView back;
	private Button buttonRight;
	Button tjdz,buttonright;
	private SwipeMenuListView listview;
	/**
	 * Taken from the footer's WebView inside getView and then configured by setscreen, so it stays
	 * null until the footer row has been drawn.
	 */
	private WebSettings webSettings;
	Myadapter adapter;
	/**
	 * Relative page appended to ConsValues.URL and loaded into the footer WebView.
	 */
	private String path="postRuleCfg/postRuleCfgAction.do?action=queryPostRuleCfg";
	/**
	 * Ordinary addresses in server order, followed by one placeholder entry; the adapter treats
	 * the last index as the footer, so the real addresses are indices 0 to size-2.
	 */
	ArrayList<Shdzbean> list=new ArrayList<Shdzbean>();
	/**
	 * Read from the launching intent; 100 puts the screen in selection mode, and any other value,
	 * including the default 0, opens the edit screen on tap.
	 */
	private int flag=0;
	/**
	 * The address flagged with communityFlag "1"; it is kept out of list, so it is never shown as
	 * a row, and it is handed to the add-address screen.
	 */
	Shdzbean mrbean=null;
	/**
	 * Only ever reset to false, in setmrdz.
	 */
	Boolean bo=false;
	/**
	 * Community binding results from getXiaoqus, replaced wholesale by the Gson parse.
	 */
	private ArrayList<MyRoomBean> lists=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sptjdz);
		// Missing extra gives 0, which means normal browse-and-edit mode.
		flag=getIntent().getIntExtra("flag",0);
		lists=new ArrayList<MyRoomBean>();
		TextView title=(TextView) findViewById(R.id.toptitle);
		buttonRight=(Button) findViewById(R.id.toprightbutton);
		buttonRight.setText("添加地址");
		buttonRight.setVisibility(View.VISIBLE);
		// Opens the add-address screen with request code 1, passing the community address when one
		// was loaded so that screen can use it.
		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddressTjdzActivity.this,
						AddressShoptjdzactivity.class);
				if(mrbean!=null){
					Bundle b=new Bundle();
					b.putSerializable("mrbean", mrbean);
					intent.putExtras(b);
				}
				startActivityForResult(intent, 1);
			}
		});
		title.setText("收货地址");
		tjdz=(Button) findViewById(R.id.tjdz);
		
		tjdz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		back=(ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				AddressTjdzActivity.this.finish();
				
			}
		});
		listview=(SwipeMenuListView) findViewById(R.id.tjshlist);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setFooterDividersEnabled(false);
		adapter=new Myadapter();
		listview.setAdapter(adapter);
		// The list's click positions run one ahead of the indices of list, so each branch reads
		// list.get(position - 1); for example, the first address row arrives as position 1 and
		// maps to index 0.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection mode: hands the tapped address back with result code 100 and closes,
				// without opening any other screen.
				if(flag==100){
				AddressTjdzActivity.this.setResult(100, 
						new Intent().putExtra("bean", list.get(position-1)));
				AddressTjdzActivity.this.finish();
				}else{
					// Edit mode: opens the change-address screen for this address with request
					// code 2; the list is refreshed by onResume on return.
					Intent intent=new Intent(AddressTjdzActivity.this, AddressShopchangeaddressActivity.class);
					intent.putExtra("bean", list.get(position-1));
					startActivityForResult(intent, 2);
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {  
			  
		    @Override  
		    public void create(SwipeMenu menu) {  
		        // create "delete" item  
		        SwipeMenuItem deleteItem = new SwipeMenuItem(  
		                getApplicationContext());  
		        // set item background  
		        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,  
		                0x3F, 0x25)));  
		        // set item width  
		        deleteItem.setWidth(dp2px(70));  
		        // set a icon  
		        deleteItem.setIcon(R.drawable.ic_delete);  
		        // add to menu  
		        menu.addMenuItem(deleteItem);  
		    }  
		};  
		listview.setMenuCreator(creator); 
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The creator above adds exactly one item, so index 0 is the delete button.
				switch (index) {

				case 0:
					// Passes the row's addressId to the server; the list is rebuilt by getlist
					// only after the server answers with status 0.
					delete(list.get(position).getAddressId());
					break;
				case 1:
					break;
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from the add, edit and import screens
		// as well as on first display.
		getlist();
	}
	/**
	 * Sends the delete request; a network failure is ignored without any message, and only status
	 * 0 gives a toast of the server msg and a reload.
	 */
	private void delete(String recordId){
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=deleteUserPostAddress&recordId="+recordId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						
						String result=new String(responseBody);
						try {
							JSONObject json=new JSONObject(result);
							int status=json.getInt("status");
							if (status==0) {
								ToastUtil.show(AddressTjdzActivity.this, json.getString("msg"));
								getlist();
							

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
	}
	/**
	 * Rebuilds list and mrbean from the server and replaces the adapter. Each response with status
	 * 0 fully replaces the previous contents, so calling it twice in a row gives the same result
	 * as once.
	 */
	public void getlist() {

		SharedPreferences shared = AddressTjdzActivity.this
				.getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
		// An openId that was never stored gives "", and the query is still sent with an empty
		// openId.
		final String openid = shared.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=queryUserPostAddress&openId="+openid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(AddressTjdzActivity.this, "网络错误，请稍后重试");
						MyApp.closeDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Closes the shared progress dialog on both success and failure, so a
						// caller that opened it through MyApp.showDialog does not have to close
						// it.
						MyApp.closeDialog();
						String result=new String(responseBody);
						try {
							JSONObject json=new JSONObject(result);
							int status=json.getInt("status");
							if (status==0) {
								JSONArray arry=json.getJSONArray("obj");
								
								
								// Clears the old rows, the community address and the global
								// ishaveDefault flag before parsing, and redraws the list empty
								// while the loop runs.
								list.clear();
								mrbean=null;
								MyApp.ishaveDefault=false;
								adapter.notifyDataSetChanged();
								for (int i = 0; i < arry.length(); i++) {
									JSONObject jo = arry.getJSONObject(i);
									String iscard=jo.getString("communityFlag");
									// When more than one entry has communityFlag "1", each one
									// overwrites mrbean, so only the last of them is kept.
									if(iscard.equals("1")){
										// getString throws JSONException for any missing key. The
										// catch below then skips the rest of the parse, including
										// the placeholder and the adapter reset.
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
										mrbean.setBeyondScope(jo.getString("beyondScopeFlag"));
										mrbean.setCheckFlag(jo.getString("checkFlag"));
										
									}else{
										Shdzbean sb=new Shdzbean();
										
										// A JSON null comes back as the text "null" and a missing
										// key as "". Both become "" so the joined address line
										// does not show "null".
										if(jo.optString("streetName").equals("null")||TextUtils.isEmpty(jo.optString("streetName")))
											sb.setStreetName("");
										else
											sb.setStreetName(jo.optString("streetName"));
										// streetCode uses optString, so a missing key gives ""
										// instead of aborting the parse as the getString fields
										// would.
										sb.setStreetCode(jo.optString("streetCode"));
										sb.setProvinceCode(jo.getString("provinceCode"));
										sb.setCityCode(jo.getString("cityCode"));
										sb.setCountyCode(jo.getString("countryCode"));
										sb.setBeyondScope(jo.getString("beyondScopeFlag"));
										sb.setCheckFlag(jo.getString("checkFlag"));
										
										sb.setContactPhone(jo.getString("contactPhone"));
										sb.setDefaultType(jo.getString("defaultType"));
										sb.setContactPerson(jo.getString("contactPerson"));
										sb.setAddressDetail(jo.getString("detailAddress"));
										sb.setCountryName(jo.getString("countryName"));
										sb.setCityName(jo.getString("cityName"));
										sb.setProvinceName(jo.getString("provinceName"));
										sb.setCommunityFlag(jo.getString("communityFlag"));
										sb.setAddressId(jo.getString("addressId"));
										list.add(sb);
									}
									
								}
								// trailing placeholder item rendered as the postage-rule footer
								Shdzbean shdzbeanLast=new Shdzbean();
								// The footer layout shows none of these fields; an empty
								// defaultType would take the plain white branch if this entry were
								// ever drawn as a normal row.
								shdzbeanLast.setContactPerson("fffffffff");
								shdzbeanLast.setAddressDetail("");
								shdzbeanLast.setDefaultType("");
								list.add(shdzbeanLast);
								// A size of 1 means only the placeholder is present. For example,
								// a response holding just a community address leaves list as
								// [placeholder], and the prompt to add an address appears.
								if(list.size()==1){
									showDialog("请添加收货地址");
								
								}
								// At least one ordinary address exists; the flag stays false when
								// the only entries are the placeholder or a community address.
								if(list.size()>1){
									MyApp.ishaveDefault=true;
								}
								// A fresh adapter is set on the list so that the footer is rebuilt
								// and its web page reloaded.
								adapter=new Myadapter();
								listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else
							    if (json.getInt("status")==900) {
							    	AddressTjdzActivity.this
									.finish();
									Intent i = new Intent();
									i.setClass(AddressTjdzActivity.this,
											Login.class);
									startActivity(i);
								}
							
						} catch (JSONException e) {
							MyApp.closeDialog();
							e.printStackTrace();
						}
						
					}
				});

	}
	/**
	 * Shows a non-cancelable prompt built from the shared dialog layout. Confirm opens the
	 * add-address screen with startActivity, not for a result, so the list updates through
	 * onResume on return.
	 */
	private void showDialog(String message) {
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialoglayoutcomm, null);
		TextView messTextView = (TextView) textEntryView
				.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		messTextView.setText(message);
		builder.setView(textEntryView);
		String temp = "确认";

		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent=new Intent(AddressTjdzActivity.this,
						AddressShoptjdzactivity.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Requires webSettings to be assigned first, which getView does just before calling it. The
	 * footer page gets JavaScript enabled and zoom disabled.
	 */
	private void setscreen(){
		DisplayMetrics dm = new DisplayMetrics();

		/**
		 * 取得窗口属性
		 */
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		/**
		 * 屏幕密度
		 */
		int densityDpi = dm.densityDpi;

		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
	}
	/**
	 * Every row is read straight from list by position, which is why getItem and getItemId return
	 * fixed placeholder values.
	 */
	private class Myadapter extends BaseAdapter {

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
		public View getView(final int position, View view, ViewGroup arg2) {
		    // The last index is always the footer, whatever that entry holds. A new view is
		    // inflated on every call because the recycled view passed in is ignored.
		    if(position==list.size()-1){
		    	view=LayoutInflater.from(AddressTjdzActivity.this).
		    			inflate(R.layout.address_specisal_foot, null);
		    	TextView addressTextView=(TextView) view.findViewById(R.id.my_specisal_text);
		    	WebView myWebview=(WebView) view.findViewById(R.id.my_address_webview);
		    	// Must be set before setscreen, which configures this field.
		    	webSettings=myWebview.getSettings();
		    	setscreen();
		    	myWebview.setWebViewClient(new WebViewClient(){
		    		 @Override
		    	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    		 }
		    		 @Override
		    	        public void onReceivedError(WebView view, int errorCode,
		    	                String description, String failingUrl) {
		    		 }
					@Override
					public void onPageFinished(WebView view, String url) {
					}
			
		    	});
		    	addressTextView.setText("邮费规则:");
		    	// Both listeners return true, consuming every touch sent to the label and the
		    	// footer row.
		    	addressTextView.setOnTouchListener(new OnTouchListener() {
				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		    	view.setOnTouchListener(new OnTouchListener() {
				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// Because the footer is re-inflated on each getView call, the postage-rule page is
				// requested again each time that row is drawn.
				myWebview.loadUrl(ConsValues.URL+path);
		    }else{
		    	view = LayoutInflater.from(AddressTjdzActivity.this).inflate(
						R.layout.spshdzlistitem, null);
				ImageView view1 = (ImageView) view.findViewById(R.id.img);
				TextView address = (TextView) view.findViewById(R.id.address);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView callnumber = (TextView) view.findViewById(R.id.callnumber);
				RelativeLayout bglayout=(RelativeLayout) view.findViewById(R.id.bglayout);
				name.setText(list.get(position).getContactPerson());
				callnumber.setText(list.get(position).getContactPhone());
				// An empty defaultType is checked first because Integer.valueOf would throw
				// NumberFormatException on "".
				if(list.get(position).getDefaultType().equals(""))
				{
					address.setText(list.get(position).getProvinceName()+
							list.get(position).getCityName()
							+list.get(position).getCountryName()
							+ list.get(position).getStreetName()
							+list.get(position).getAddressDetail());
					bglayout.setBackgroundColor(getResources().getColor(R.color.white_comm));
					address.setTextColor(getResources().getColor(R.color.bottomtext));
					name.setTextColor(getResources().getColor(R.color.bottomtext));
					callnumber.setTextColor(getResources().getColor(R.color.bottomtext));
				}
				else{
					// defaultType 1 marks the default address, drawn on the listbg colour with
					// white text; any other number gives the plain white row with bottomtext
					// colours.
					if (Integer.valueOf(list.get(position).getDefaultType()) == 1) {
						address.setText(list.get(position).getProvinceName()+
								list.get(position).getCityName()
								+list.get(position).getCountryName()
								+ list.get(position).getStreetName()
								+list.get(position).getAddressDetail());
					bglayout.setBackgroundColor(getResources().getColor(R.color.listbg));
					address.setTextColor(getResources().getColor(R.color.white_comm));
					name.setTextColor(getResources().getColor(R.color.white_comm));
					callnumber.setTextColor(getResources().getColor(R.color.white_comm));
					}
					else{
						address.setText(list.get(position).getProvinceName()+
								list.get(position).getCityName()
								+list.get(position).getCountryName()
								+ list.get(position).getStreetName()
								+list.get(position).getAddressDetail());
						bglayout.setBackgroundColor(getResources().getColor(R.color.white_comm));
						address.setTextColor(getResources().getColor(R.color.bottomtext));
						name.setTextColor(getResources().getColor(R.color.bottomtext));
						callnumber.setTextColor(getResources().getColor(R.color.bottomtext));
						
					}
				}
		    }
			return view;
		}
		
		public class Viewholder {
			public ImageView img;
			public TextView address;
			public TextView callnumber;
			public TextView name;
			public RelativeLayout bglayout;
			WebView myWebview;

		}

	}

	/**
	 * Switches on resultCode rather than requestCode, so result 100 from any screen started for a
	 * result triggers a reload. onResume runs right after this, so a second getlist request
	 * follows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 100:
				mrbean=null;
				list.clear();
				adapter.notifyDataSetChanged();
				getlist();
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server to make this address the default for the stored openId. On status 0 it sets
	 * the static Shopddqractivity.ismrchange to 1 and reloads through getlist.
	 */
	private void setmrdz(String addressid) {
		SharedPreferences shared = AddressTjdzActivity.this
				.getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
		final String openid = shared.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=setDefaultAddress&openId="
				+ openid + "&addressId=" + addressid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(AddressTjdzActivity.this, "连接服务器失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String res = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								Shopddqractivity.ismrchange=1;
								bo = false;
								// Clearing list before getlist empties the rows at once, although
								// the adapter is not notified until getlist replaces it.
								list.clear();
								getlist();
							}else if (jsonObject.getInt("status")==900) {
								AddressTjdzActivity.this
								.finish();
								Intent i = new Intent();
								i.setClass(AddressTjdzActivity.this,
										Login.class);
								startActivity(i);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Converts density-independent pixels to pixels using the current density; at density 2.0,
	 * dp2px(70) returns 140, and any fraction is dropped by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Without a stored openId it shows a login toast, opens Login and closes this screen.
	 * Otherwise it fetches the community bindings under a progress dialog and decides how to open
	 * the add-address screen.
	 */
	private void getXiaoqus() {
		SharedPreferences shared = this.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		if (openid.equals("")) {
			Toast.makeText(AddressTjdzActivity.this,
					"请先登录！", Toast.LENGTH_SHORT).show();

			Intent i = new Intent();
			i.setClass(AddressTjdzActivity.this, Login.class);
			startActivity(i);
			AddressTjdzActivity.this.finish();
		} else {
			MyApp.showDialog(AddressTjdzActivity.this);
			String URLpath = "store/address.do?action=queryCommunityBindInfo&openId="+openid;
			Log.v("URLpath", URLpath);
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							MyApp.closeDialog();
							String response = new String(responseBody);
							// An empty body is reported as a connection failure instead of being
							// handed to the JSON parser.
							if (response.equals("")) {
								ToastUtil.show(
										AddressTjdzActivity.this, "连接服务器失败");
							} else {

								try {
									JSONObject jsonObject = new JSONObject(
											response);
									int status = jsonObject.getInt("status");
									if (status == 0) {

										// Gson builds a new list just below, so this clear only
										// empties the previous instance.
										if (lists.size() > 0) {
											lists.clear();
										}
										JSONArray quarray = jsonObject
												.getJSONArray("obj");
										Gson gson = new Gson();
										lists = gson
												.fromJson(
														quarray.toString(),
														new TypeToken<List<MyRoomBean>>() {
														}.getType());
										// With no bound communities, the add-address screen opens
										// directly with request code 1.
										if (lists.size() == 0) {
											Intent intent=new Intent(AddressTjdzActivity.this,
													AddressShoptjdzactivity.class);
											startActivityForResult(intent, 1);
										} else {
											 
											// Either answer opens the add-address screen with
											// request code 1; only Confirm adds the extra myflag
											// "1", asking that screen to import a community.
											AlertDialog builder=new AlertDialog.Builder(AddressTjdzActivity.this)
											.setMessage("是否导入小区？")
											.setCancelable(false)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															Intent intent=new Intent(AddressTjdzActivity.this,
																	AddressShoptjdzactivity.class);
															intent.putExtra("myflag", "1");
															startActivityForResult(intent, 1);
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															Intent intent=new Intent(AddressTjdzActivity.this,
																	AddressShoptjdzactivity.class);
															startActivityForResult(intent, 1);
														}
													}).show();
										}

									} else {
										// Status 900 redirects to Login; any other non-zero status
										// shows the server's msg as a toast.
										if (jsonObject.getInt("status")==900) {
											AddressTjdzActivity.this
											.finish();
											Intent i = new Intent();
											i.setClass(AddressTjdzActivity.this,
													Login.class);
											startActivity(i);
										}else
										ToastUtil.show(
												AddressTjdzActivity.this,
												jsonObject.getString("msg"));
									}

								} catch (JSONException e) {
									// A malformed body is reported to the user as a JSON parse
									// error instead of failing silently.
									e.printStackTrace();
									ToastUtil.show(
											AddressTjdzActivity.this,
											"json解析异常");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A network failure only closes the progress dialog and shows no
							// message.
							MyApp.closeDialog();
						}
					});
		}
	}

}

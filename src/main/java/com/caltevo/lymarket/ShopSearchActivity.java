/*
 * Runs a shop keyword search screen: it suggests category-narrowed searches from the server as the
 * user types, keeps a per-type search history in SharedPreferences, and shows results by putting a
 * ShopSearchFragment into the searchresult frame. Text edits go through EditChangedListener. Empty
 * text shows the history panel. Other text calls getDataByStatus, whose response refills fenleis
 * and rebinds MySerchAdapter. A suggestion row, a history row, the search button and an incoming
 * "flag" extra each replace the fragment tagged "shopsearch". flagSerch is cleared before code
 * sets the text, so that the resulting text change skips one server lookup. History is one
 * semicolon-joined string under "myshopsearchdata" plus type, with new entries put at the front.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.SerchFenlei;
import com.caltevo.fragment.ShopSearchFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "deprecation" })
public class ShopSearchActivity extends Activity{
    private EditText searchEdit;
    private TextView search,deletehis;
    private RelativeLayout layoutSerch_Fenlei,myhis;
    private ListViewNoScroll listViewSerch_Fenlei,searchhis;
    private FrameLayout searchresult;
    // Set to false just before the code itself calls setText; afterTextChanged then skips the
    // category request, hides the suggestion panel and sets this back to true.
    private boolean flagSerch = true;//防止textlistener死循环
    private String keyWords ="";//搜索的关键字
    private ImageButton back;
    // Replaced by a fresh instance after each successful category response; both instances read
    // fenleis directly.
    private MySerchAdapter fenleiadapter = new MySerchAdapter();
    // Index 0 is a placeholder whose typeName is the keyword itself; server categories start at
    // index 1.
    private List<SerchFenlei> fenleis = new ArrayList<SerchFenlei>();//二级分类列表
    ShopSearchFragment ssf = null;//列表
    MyhisAdapter hisadapter;
    private ArrayList<String> mysearchdata;//我的搜索记录
    // Read from the "type" extra with a default of 1. It is appended to the history preference key
    // and sent with each request, so each type keeps its own history.
    private int type = 1;
    Context cc;
    private boolean ishis = false;
    private String flag;//外部传入的搜索关键字
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		cc = this;
		// getIntExtra and getStringExtra need the launching intent; flag is null when no keyword
		// was passed in.
		type = getIntent().getIntExtra("type", 1);
		flag = getIntent().getStringExtra("flag");
		mysearchdata = new ArrayList<String>();
		// findviews must run first because setListener uses the views it looks up and may start a
		// search straight away.
		findviews();
		setListener();
	}

	private void setListener() {
		// Position 0 is the placeholder row, so it searches by keyword only. Every other row also
		// passes that category's incode and currentLevel to the fragment.
		listViewSerch_Fenlei.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Stops the setText calls below from sending another category request through
				// afterTextChanged.
				flagSerch = false;
				if (position == 0) {
					layoutSerch_Fenlei.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ts = fm.beginTransaction();
					searchEdit.setText(keyWords);
					ssf = new ShopSearchFragment(keyWords, type);
					// Each search puts a new ShopSearchFragment into searchresult under the tag
					// "shopsearch", in place of the last one.
					ts.replace(R.id.searchresult, ssf, "shopsearch");
					ts.commit();
					findViewById(R.id.searchresult).requestFocus();
				} else {
					layoutSerch_Fenlei.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ts = fm.beginTransaction();
					searchEdit.setText(keyWords);
					ssf = new ShopSearchFragment(keyWords, type, fenleis.get(position)
							.getIncode(), fenleis.get(position).getCurrentLevel());
					ts.replace(R.id.searchresult, ssf, "shopsearch");
					ts.commit();
					findViewById(R.id.searchresult).requestFocus();
				}
				// Runs after either branch, so a suggestion pick is recorded using the text just
				// written back into searchEdit.
				savehis();
			}
		});
		// setText here runs afterTextChanged synchronously while flagSerch is still true, so a
		// category request is sent and the panel is shown, then hidden on the next line. The
		// incoming keyword is not written to history.
		if (flag != null) {
			searchEdit.setText(flag);
			layoutSerch_Fenlei.setVisibility(View.GONE);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ts = fm.beginTransaction();
			ssf = new ShopSearchFragment(searchEdit.getText().toString(), type);
			ts.replace(R.id.searchresult, ssf, "shopsearch");
			ts.commit();
			findViewById(R.id.searchresult).requestFocus();
		}
	}
	private void findviews() {
		//点击搜索记录区域时隐藏记录和键盘
		findViewById(R.id.myhis).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myhis.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘	
				// Turning focusable off drops focus from the field; the next two lines make it
				// focusable again so a later tap can still focus it.
				searchEdit.setFocusable(false);
				searchEdit.setFocusable(true); //设置输入框可聚集
				searchEdit.setFocusableInTouchMode(true);//设置触摸聚焦 
			}
		});
		//删除搜索记录
        deletehis = (TextView) findViewById(R.id.deletehis);
        deletehis.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreferences = cc
						.getSharedPreferences("moguyunuserinfo",
								cc.MODE_PRIVATE);
				// An empty string is what every reader treats as no history, so writing it clears
				// this type's list.
				mSharedPreferences.edit().putString("myshopsearchdata"+type, "")
						.commit();
				mysearchdata.clear();
				if (hisadapter != null) {
					hisadapter.notifyDataSetChanged();
				}
				myhis.setVisibility(View.GONE);
			}
		});
        // This list gets an adapter only after the first successful category response.
        listViewSerch_Fenlei = (ListViewNoScroll) findViewById(R.id.serch_fenlei_listview);
        layoutSerch_Fenlei = (RelativeLayout) findViewById(R.id.my_serch_fenlei);
        myhis = (RelativeLayout) findViewById(R.id.myhis);
        searchhis = (ListViewNoScroll) findViewById(R.id.searchhis);
        searchresult = (FrameLayout) findViewById(R.id.searchresult);
        back = (ImageButton) findViewById(R.id.topback);
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        searchEdit = (EditText) findViewById(R.id.id_edit_serch);
        searchEdit.setOnTouchListener(new OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Index 2 is the right-hand compound drawable. afterTextChanged sets it only when
				 // the text is non-empty, so null here means the field is empty.
				 Drawable drawable = searchEdit.getCompoundDrawables()[2];  
				 if(drawable == null){
					// This branch runs for every touch event on an empty field, not only
					// ACTION_UP. Each run reloads history from preferences and builds a new
					// adapter.
					mysearchdata.clear();
					SharedPreferences mSharedPreferences
							= cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
					String myshopsearchdata = mSharedPreferences.getString("myshopsearchdata"+type, "");
					if (!myshopsearchdata.equals("")) {
						// split drops trailing empty strings, so a stored "a;b;" gives two
						// entries. A saved keyword that itself contains ';' comes back as several
						// entries.
						String[] mysearch = myshopsearchdata.split(";");
						for (int i = 0; i < mysearch.length; i++) {
							mysearchdata.add(mysearch[i]);
						}
					}
					if (mysearchdata.size()>0) {
						myhis.setVisibility(View.VISIBLE);
						deletehis.setVisibility(View.VISIBLE);
					}else {
						deletehis.setVisibility(View.GONE);
					}
					hisadapter = new MyhisAdapter(cc);
					searchhis.setAdapter(hisadapter);
					searchhis.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
							myhis.setVisibility(View.GONE);
							flagSerch = false;
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ts = fm.beginTransaction();
							// A history pick is searched again but not re-saved, so its place in
							// the list stays the same.
							searchEdit.setText(mysearchdata.get(position));
							ssf = new ShopSearchFragment(mysearchdata.get(position),	type);
							ts.replace(R.id.searchresult, ssf, "shopsearch");
							ts.commit();
							findViewById(R.id.searchresult).requestFocus();
						}
					});
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// A tap counts as a hit on the clear icon when it lands in the last 1.5 icon
					// widths before the right padding. For example, width 600, padding 20 and a
					// 36px icon give 600 - 20 - 54 = 526, so x > 526 clears the field.
					if(event.getX() > searchEdit.getWidth()- searchEdit.getPaddingRight()  
                            - drawable.getIntrinsicWidth()*1.5){  
                        // Clearing makes afterTextChanged take its empty branch, which shows the
                        // history panel and removes the clear icon.
                        searchEdit.setText("");  
                    }else if( event.getAction() == MotionEvent.ACTION_UP){
                    	// Any other ACTION_UP on a non-empty field reloads and shows history the
                    	// same way as the empty-field branch.
                    	mysearchdata.clear();
    					SharedPreferences mSharedPreferences
    							= cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
    					String myshopsearchdata = mSharedPreferences.getString("myshopsearchdata"+type, "");
    					if (!myshopsearchdata.equals("")) {
    						String[] mysearch = myshopsearchdata.split(";");
    						for (int i = 0; i < mysearch.length; i++) {
    							mysearchdata.add(mysearch[i]);
    						}
    					}
    					if (mysearchdata.size()>0) {
    						myhis.setVisibility(View.VISIBLE);
    						deletehis.setVisibility(View.VISIBLE);
    					}else {
    						deletehis.setVisibility(View.GONE);
    					}
                    	hisadapter = new MyhisAdapter(cc);
    					searchhis.setAdapter(hisadapter);
    					searchhis.setOnItemClickListener(new OnItemClickListener() {
    						public void onItemClick(AdapterView<?> arg0, View arg1,
    								int position, long arg3) {
    							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    							imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
    							myhis.setVisibility(View.GONE);
    							flagSerch = false;
    							FragmentManager fm = getFragmentManager();
    							FragmentTransaction ts = fm.beginTransaction();
    							searchEdit.setText(mysearchdata.get(position));
    							ssf = new ShopSearchFragment(mysearchdata.get(position),	type);
    							ts.replace(R.id.searchresult, ssf, "shopsearch");
    							ts.commit();
    							findViewById(R.id.searchresult).requestFocus();
    						}
    					});
                    }
				}  
				// Returning false lets the EditText still handle the touch, so the cursor moves
				// and the keyboard opens as usual.
				return false;
			}
		});
        searchEdit.addTextChangedListener(new EditChangedListener());
        search = (TextView) findViewById(R.id.searchbtn);
        search.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				layoutSerch_Fenlei.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
				myhis.setVisibility(View.GONE);
				// afterTextChanged sets the label to "取消" while the field is empty, so in that
				// state the button closes the screen instead of searching.
				if (search.getText().equals("取消")) {
					finish();
				} else {
					if (!searchEdit.getText().toString().equals("")
							&& searchEdit.getText() != null) {
						SharedPreferences mSharedPreferences = cc
								.getSharedPreferences("moguyunuserinfo",
										cc.MODE_PRIVATE);
						// Same history merge as savehis; see there for how duplicates are handled.
						String myhis = mSharedPreferences.getString("myshopsearchdata"+type, "");
						if (myhis.equals("")) {
							myhis = searchEdit.getText() + myhis;
						} else if (Arrays.asList(myhis.split(";")).contains(searchEdit.getText().toString())) {
							if (!myhis.contains(searchEdit.getText() + ";")) {
								String[] mysearch = myhis.split(";");
								if (!mysearch[mysearch.length - 1]
										.endsWith(searchEdit.getText().toString())) {
									myhis = searchEdit.getText() + ";" + myhis;
								}
							}
						} else {
							myhis = searchEdit.getText() + ";" + myhis;
						}
						mSharedPreferences.edit()
								.putString("myshopsearchdata"+type, myhis).commit();
						// History is committed before the fragment swap, so the keyword is stored
						// even if the search then shows nothing.
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ts = fm.beginTransaction();
						ssf = new ShopSearchFragment(searchEdit.getText()
								.toString(), type);
						ts.replace(R.id.searchresult, ssf, "shopsearch");
						ts.commit();
						findViewById(R.id.searchresult).requestFocus();
					} else {
						Toast.makeText(cc, "请输入关键字！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@SuppressWarnings("static-access")
	public void savehis(){
		SharedPreferences mSharedPreferences
				= cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
		String myhis = mSharedPreferences.getString("myshopsearchdata"+type, "");
		if (myhis.equals("")) {
			myhis = searchEdit.getText() + myhis;
		} else if (Arrays.asList(myhis.split(";")).contains(searchEdit.getText().toString())) {
			if (!myhis.contains(searchEdit.getText() + ";")) {
				String[] mysearch = myhis.split(";");
				if (!mysearch[mysearch.length - 1]
						.endsWith(searchEdit.getText().toString())) {
					myhis = searchEdit.getText() + ";" + myhis;
				}
			}
		} else {
			myhis = searchEdit.getText() + ";" + myhis;
		}
		mSharedPreferences.edit()
				.putString("myshopsearchdata"+type, myhis).commit();
	}

	class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @SuppressWarnings("deprecation")
		@Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
          
        }

        @SuppressWarnings("deprecation")
		@Override
        public void afterTextChanged(Editable s) {
        	// Empty text shows history, sets the button to cancel and draws only the left search
        	// icon. Without the right icon, the touch listener's null check treats the field as
        	// empty.
        	if (searchEdit.getText().toString().equals("")) {
        		keyWords ="";
        		myhis.setVisibility(View.VISIBLE);
		        layoutSerch_Fenlei.setVisibility(View.GONE);
		        search.setText("取消");
		        Resources res=getResources();  
		        Drawable img_del = res.getDrawable(R.drawable.sdj); 
		        //调用setCompoundDrawables为EditText绘制上去  
		        img_del.setBounds(0, 0, dp2px(18), dp2px(18));
		        searchEdit.setCompoundDrawables(img_del, null, null, null);
			}else {
				keyWords = searchEdit.getText().toString();
				myhis.setVisibility(View.GONE);
				layoutSerch_Fenlei.setVisibility(View.VISIBLE);
				// Only typing sends a category request; text written by code arrives with
				// flagSerch false and gets one skip.
				if (flagSerch) {
					getDataByStatus(searchEdit.getText().toString());
					layoutSerch_Fenlei.setVisibility(View.VISIBLE);
				} else {
					layoutSerch_Fenlei.setVisibility(View.GONE);
					flagSerch=true;
				}
				search.setText("搜索");
				//获取资源图片 
				Resources res=getResources();  
				Drawable img_del = res.getDrawable(R.drawable.login_close_button_nor); 
				//调用setCompoundDrawables为EditText绘制上去  
				img_del.setBounds(0, 0, dp2px(18), dp2px(18));
				Drawable img_search = res.getDrawable(R.drawable.sdj); 
				//调用setCompoundDrawables为EditText绘制上去  
				img_search.setBounds(0, 0, dp2px(18), dp2px(18));
				// The right-hand clear icon set here is the drawable that the touch listener tests
				// for taps.
				searchEdit.setCompoundDrawables(img_search, null, img_del, null);
			}
        }
	}

	// 二级分类的专用adapter
	class MySerchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count includes the placeholder at index 0, so after any successful response it
			// is at least 1.
			return fenleis.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads fenleis by position, so getItem is not used for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SerchViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopSearchActivity.this)
						.inflate(R.layout.serch_fenlei_list_item, parent, false);
				holder = new SerchViewHolder();

				holder.tv_Fenleisousuo = (TextView) convertView
						.findViewById(R.id.fenleisousuo);
				holder.tv_mFenlei_zai = (TextView) convertView
						.findViewById(R.id.fenlei_zai);
				holder.tv_mSerchContent = (TextView) convertView
						.findViewById(R.id.content);
				holder.tv_mSerchFenlei = (TextView) convertView
						.findViewById(R.id.content_fenlei);
				convertView.setTag(holder);
			} else {
				holder = (SerchViewHolder) convertView.getTag();
			}
			// Row 0 shows just the keyword; other rows add the category name and the two label
			// views around it.
			if (position == 0) {
				holder.tv_mSerchContent.setText(keyWords);
				holder.tv_mSerchContent.setVisibility(View.VISIBLE);
				holder.tv_mSerchFenlei.setVisibility(View.GONE);
				holder.tv_mFenlei_zai.setVisibility(View.GONE);
				holder.tv_Fenleisousuo.setVisibility(View.GONE);
			} else {
				holder.tv_mSerchContent.setText(keyWords);
				holder.tv_mSerchFenlei.setText(fenleis.get(position)
						.getTypeName());
				holder.tv_mSerchContent.setVisibility(View.VISIBLE);
				holder.tv_mSerchFenlei.setVisibility(View.VISIBLE);
				holder.tv_mFenlei_zai.setVisibility(View.VISIBLE);
				holder.tv_Fenleisousuo.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class SerchViewHolder {
			TextView tv_mSerchContent;
			TextView tv_mSerchFenlei;
			TextView tv_mFenlei_zai;
			TextView tv_Fenleisousuo;
		}
	}

	// Reads mysearchdata directly, so changes to that list show up only after notifyDataSetChanged
	// or a new adapter.
	class MyhisAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyhisAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Only non-null observers are passed on to the base class.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return mysearchdata.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the string; getView reads mysearchdata itself.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.search_his_tem, null);
				holder.title = (TextView) convertView
						.findViewById(com.netease.nim.uikit.R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mysearchdata.get(position).toString());
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
	}

	//dp转px
	private int dp2px(int dp) {
        // Scales by display density and truncates. For example, 18dp at density 2.0 is 36px, and
        // at 1.5 it is 27px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
	// Sends a GET to ConsValues.URL + "store/search.do" with action queryGoodsProperty, the
	// keyword and type. s is final so the response handler can use it as the placeholder's name.
	private void getDataByStatus(final String s) {
		RequestParams params = new RequestParams();
		params.put("action", "queryGoodsProperty");
		String path = "store/search.do";
		try {
			// If encoding fails the keyword parameter is left out; the request is still sent
			// without it.
			params.put("keyWords", URLEncoder.encode(s, "utf-8"));// 搜索关键字
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("type", type);
		Log.e("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					// Failures are ignored, so the suggestion list keeps whatever the last
					// successful response put there.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset; an empty body is
						// shown as a server error.
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil.show(ShopSearchActivity.this, "服务器错误");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 means success with categories in "obj"; any other
								// status shows the server's "msg" text.
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("obj");
									// The list is rebuilt from scratch each time, so the
									// placeholder always sits at index 0 ahead of this response's
									// categories.
									if (fenleis.size() > 0) {
										fenleis.clear();
									}
									SerchFenlei fenleiFirst = new SerchFenlei();
									fenleiFirst.setTypeName(s);
									fenleis.add(fenleiFirst);
									for (int i = 0; i < array.length(); i++) {
										SerchFenlei fenlei = new SerchFenlei();
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										fenlei.setTypeName(jsonObject2
												.getString("typeName"));
										fenlei.setCurrentLevel(jsonObject2
												.getString("currentLevel"));
										fenlei.setIncode(jsonObject2
												.getString("incode"));
										fenleis.add(fenlei);
									}
									// A new adapter is set rather than notifying the old one, so
									// the list redraws with the rebuilt fenleis.
									fenleiadapter = new MySerchAdapter();
									listViewSerch_Fenlei.setAdapter(fenleiadapter);
								} else {
									ToastUtil.show(ShopSearchActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								// If parsing fails partway, fenleis keeps the entries added so
								// far, but no new adapter is set.
								e.printStackTrace();
							}
						}
					}
				});

	}

}

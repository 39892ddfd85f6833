/*
 * Shows a paged list of second-hand car listings with four filter tabs (car type, price, car age,
 * brand), a sliding tab indicator and one advertisement image. onCreate puts all six filter keys
 * in map with empty strings. It then starts four asynchronous GETs: page 1 of the listings, the
 * filter options (two requests) and the ad. Tapping a tab points list at one of beans1 to beans4
 * and toggles the dropdown grid. Tapping a grid row toggles that category's single selection in
 * list1 to list4, writes or clears its keys in map and reloads page 1. The refresh callback and
 * scrolling to the end both go through getlistdata, which fills beans for Mylistadapter.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.Ubean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.caltevo.view.MyListView.OnRefreshListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; the four tab views and the back button are routed to onClick
 * below.
 */
public class Ershouche_mainActivity extends Activity  implements OnClickListener {
   public static String TAG = "ZComFragment";
   private ImageView gundongimg ;         // 滚动图
   private TextView mTextViewTitle;// 标题
   private ImageButton mLeftImageButton;// 左边按钮
   private TextView mComtext ;//车型
   private TextView mSale;// 价格
   private TextView mPrice;//车龄
   private TextView mPp;//品牌
   private LinearLayout gridviewlayout;
   private TextView textViewGundong;	//滚动文字
   private ImageView imageViewGundong ; //滚动图片
   
   private LinearLayout layoutTou;
   private String imageURL = "";     //广告图片的URL
   private ImageLoader imageLoader;  //显示图片的类
   private ImageView imageViewAD;  //广告APP图
   private AdversiBean adversiBean = null;   //包含所有的广告信息
	  
   private ImageView pricePX;
   
   /**
    * Column (1 to 4) the indicator last reached through newdomove; only newdomove changes it, and
    * onActivityResult reads it.
    */
   private int mAnimationIndex = 1;
   /**
    * Current x offset in pixels of the tab indicator; each animation starts here, and domove or
    * newdomove then stores the new end point.
    */
   private float oldps = 0;
   private String title="二手车";
   
   private MyListView mylist;
   private ListView listview;
   private RelativeLayout layoutF;   //有数据时显示的图层
   private LinearLayout layoutInfo ; //控件 没有数据
   private TextView textViewTishi;
   private TextView toptitle;
   
   /**
    * Set by the list's refresh callback so the response handler, on success or failure, calls
    * onRefreshComplete once and clears it again.
    */
   private Boolean lb= false;
   private boolean loading = false; // a next-page request is in flight
	/**
	 * Updated on every scroll and compared with beans.size() to decide when to request the next
	 * page.
	 */
	int lastItem; // 最后可见位置
	/**
	 * Page requested last; reset to 1 by refresh and by any filter change, raised by one for each
	 * next-page request.
	 */
	private int page =1; // 页码 
	
	
	/**
	 * Which dropdown tab is open: 0 none, 1 price, 2 car type, 3 car age, 4 brand. These codes
	 * differ from the bean flags, where car type is "3" and age is "2".
	 */
	private int mflag= 0;
	/**
	 * Rows shown by the dropdown grid; onClick points it at beans1 to beans4 rather than copying,
	 * so later additions to those lists appear too.
	 */
	private List<Ubean> list = new ArrayList<Ubean>(); //存储数据
	/**
	 * Listing rows shown by Mylistadapter; a page 1 response replaces them and later pages are
	 * appended.
	 */
	private List<Ubean> beans = new ArrayList<Ubean>(); //存储数据;
    private List<Ubean> beans1 = new ArrayList<Ubean>(); //价格
    /**
     * Selected grid position within beans1; select keeps at most one entry here, and the same
     * holds for list2, list3 and list4.
     */
    private List<Integer> list1 = new ArrayList<Integer>();
    
    private List<Ubean> beans2 = new ArrayList<Ubean>(); //车龄
    private List<Integer> list2 = new ArrayList<Integer>();
    
    private List<Ubean> beans3 = new ArrayList<Ubean>(); //车型
    private List<Integer> list3 = new ArrayList<Integer>();
    
    private List<Ubean> beans4 = new ArrayList<Ubean>(); //品牌
    private List<Integer> list4 = new ArrayList<Integer>();
    
    
    private Mylistadapter listadapter;
    private Mygridadapter adapter;

    private int width ,height ;
    /**
     * Filter parameters for getlistdata; all six keys must be present, since getlistdata calls
     * equals or encode on each value it reads.
     */
    Map<String, String> map = new HashMap<String, String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title bar removal to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.ershouche_main);
	     WindowManager wm =getWindowManager();
	        this.width = wm.getDefaultDisplay().getWidth();   //屏幕宽
	        this.height = wm.getDefaultDisplay().getHeight(); //屏幕高
	        // Centre of the first of four equal columns minus half of a 30dp image; with width
	        // 1080 the centre is 135 pixels.
	        this.oldps = width/8- MyApp.dp2px(this, 30)/2;  
			// initView must run before setListener, which attaches listeners to the views it looks
			// up.
			initView();
			setListener();
			

			
			  listadapter = new Mylistadapter();
			  adapter = new Mygridadapter();
			  mylist.setAdapter(listadapter);
			  listview.setAdapter(adapter);
			  // Empty strings mean no filter; getlistdata sends them as empty query values.
			  map.put("minCarPrice", "");
			  map.put("maxCarPrice", "");
			  map.put("minCarAge", "");
			  map.put("maxCarAge", "");
			  map.put("carBrand", "");
			  map.put("carType", "");
			  // These four requests run in parallel and their responses may arrive in any order;
			  // each touches only its own lists.
			  getlistdata(map, page);
			  getdata1();
			  getdata2();
			  getAdvertiseData();
			  
			  mylist.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clearing here empties the visible list at once; the page 1 response
						// clears beans again before filling it.
						beans.clear();
						listadapter.notifyDataSetChanged();
						page = 1;
						lb = true;
						getlistdata(map, page);
					}
				});
			  
			  mylist.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Asks for the next page when the last visible position equals the size of
						// beans and that size is a whole multiple of the page size, 10.
						if (!loading && lastItem == beans.size() && beans.size() %10 == 0) {
							// loading blocks a second request until onSuccess or onFailure resets
							// it. Example: with 20 rows and last visible position 20, page is
							// raised and the next page is requested; with 15 rows nothing is
							// requested, since 15 is not a multiple of 10.
							loading = true;
							page++;
							getlistdata(map, page);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						 
         mylist.firstItemIndex = firstVisibleItem;
				lastItem = view.getLastVisiblePosition();
					}
				});
			  
	}
    
    /**
     * Builds the listing query from map and the given page, then fetches it asynchronously. Brand
     * and type are URL-encoded twice, so a space becomes %20 and then %2520. Price and age values
     * equal to the text "null" are sent empty. The page parameter hides the field, so the handler
     * tests the page this call asked for.
     */
    private void getlistdata(Map<String, String> map,int page) {
			String url;
			try {
				url = ConsValues.URL+ "used/usedHouseAndCarAction.do?action=querySecondHandCar&brand="+ URLEncoder.encode( URLEncoder.encode(map.get("carBrand"), "UTF-8"), "UTF-8") +"&type="+URLEncoder.encode(URLEncoder.encode(map.get("carType"), "UTF-8"), "UTF-8")+"&minPrice="+(map.get("minCarPrice").equals("null")?"":map.get("minCarPrice"))+"&maxPrice="+(map.get("maxCarPrice").equals("null")?"":map.get("maxCarPrice"))+"&minCarAge="+(map.get("minCarAge").equals("null")?"":map.get("minCarAge"))+"&maxCarAge="+(map.get("maxCarAge").equals("null")?"":map.get("maxCarAge"))+"&curPageNum="+page+"&rowOfPage=10";
				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {		
					@Override
		             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						loading = false;
						// Decoded with the platform default charset.
						String result =  new String(responseBody); 
						try {      
							JSONObject json = new JSONObject(result);  
							// Status is compared as text for success and as an int for 900, which
							// closes this screen and opens Login.
							if (json.getString("status").equals("0")) {
								// Page 1 replaces the contents of beans; later pages are appended.
								if (page == 1) beans.clear();
								JSONArray array = json.getJSONArray("list");
								//遍历前判断是否为空
								if(array.length()>0 || !beans.isEmpty()){
									layoutF.setVisibility(View.VISIBLE);
									textViewTishi.setVisibility(View.GONE);
								    layoutInfo.setVisibility(View.GONE);
								}else{
									layoutF.setVisibility(View.GONE);
									textViewTishi.setVisibility(View.VISIBLE);
									textViewTishi.setText("小乐正在上传数据，敬请关注!");
								    layoutInfo.setVisibility(View.VISIBLE);
								}
								for(int i=0;i<array.length();i++){
									JSONObject jo = array.getJSONObject(i);
									Ubean mn = new Ubean();
									//二手车
									mn.setMobileTel(jo.getString("contactTel"));	
									mn.setTheName(jo.getString("contactName"));	
									mn.setCarHousePrice(jo.getString("carHousePrice"));	 
									mn.setCarBrand(jo.getString("carBrand"));	 
									mn.setCarType(jo.getString("carType"));	 
									beans.add(mn);
								}
								// The adapter reads beans directly, so it must be notified after
								// each change.
								listadapter.notifyDataSetChanged();
								mylist.onRefreshComplete();// 刷新一次
							}else if (json.getInt("status")==900) {
								Ershouche_mainActivity.this.finish();	
								Intent i = new Intent();
								i.setClass(Ershouche_mainActivity.this, Login.class);
								startActivity(i);
							}else {
								ToastUtil.show(Ershouche_mainActivity.this, "失败");
							}
							// 刷新一次
							if (lb) {
								lb = false;	
								mylist.onRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		             }	 
		             @Override
		             public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
		                     Throwable error) {
		            	 ToastUtil.show(Ershouche_mainActivity.this, "失败");
		            	 // Resetting loading lets a later scroll start another request.
		            	 loading = false;
		            	 if (lb) {
		            		 lb = false;
		            		 mylist.onRefreshComplete();
		            	 }
		             }
				});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}


		}
    /**
     * Fetches price and age options from one response. Each Ubean gets flag "1" (price) or "2"
     * (age) so the grid adapter and the grid click know which fields to read. Rows are only
     * appended, never cleared here; a failure leaves both lists empty without notice.
     */
    public void getdata1(){
    	String urlStr = ConsValues.URL + "/json/property/SecondHandCar.jsp" ;
		MyApp.asyncHttpClient.get(urlStr, new AsyncHttpResponseHandler() {		
			@Override
             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result =  new String(responseBody); 
				try {      
					JSONObject json = new JSONObject(result);  
					JSONArray array1 = json.getJSONArray("carPrice");
					for(int i=0;i<array1.length();i++){
						JSONObject jo = array1.getJSONObject(i);
						Ubean mn = new Ubean();
						//二手车
						mn.setShowPrice(jo.getString("showPrice"));	 
						mn.setMinCarPrice(jo.getString("minCarPrice"));	
						mn.setMaxCarPrice(jo.getString("maxCarPrice"));	 
						mn.setFlag("1");
						beans1.add(mn);
					}
					JSONArray array2 = json.getJSONArray("carAge");
					for(int i=0;i<array2.length();i++){
						JSONObject jo = array2.getJSONObject(i);
						Ubean mn = new Ubean();
						//二手车
						mn.setMaxCarAge(jo.getString("maxCarAge"));	 
						mn.setMinCarAge(jo.getString("minCarAge"));	 
						mn.setShowCarAge(jo.getString("showCarAge"));	 
						mn.setFlag("2");
						beans2.add(mn); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }	 
             @Override
             public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                     Throwable error) {
            	
             }
		});
    	
    }
    /**
     * Same pattern for car types (flag "3") and brands (flag "4"), both read from the obj object
     * of the response.
     */
    public void getdata2(){
    	
    	String urlStr = ConsValues.URL + "used/usedHouseAndCarAction.do?action=queryCarType" ;
		MyApp.asyncHttpClient.get(urlStr, new AsyncHttpResponseHandler() {		
			@Override
             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result =  new String(responseBody); 
				try {      
					JSONObject json = new JSONObject(result);  
					JSONArray array1 = json.getJSONObject("obj").getJSONArray("carType");
					for(int i=0;i<array1.length();i++){
						JSONObject jo = array1.getJSONObject(i);
						Ubean mn = new Ubean();
						//二手车
						mn.setCarType(jo.getString("carType"));	 
						mn.setFlag("3");
						beans3.add(mn);
					}
					JSONArray array2 = json.getJSONObject("obj").getJSONArray("carBrand");
					for(int i=0;i<array2.length();i++){
						JSONObject jo = array2.getJSONObject(i);
						Ubean mn = new Ubean();
						//二手车
						mn.setCarBrand(jo.getString("carBrand"));	 
						mn.setFlag("4");
						beans4.add(mn); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }	 
             @Override
             public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                     Throwable error) {
            	
             }
		});
    	
    }
    
    
	private void setListener() {
		// Opens the dialer with the listing's phone number; the position is reduced by one before
		// indexing beans, so position 1 dials the number of beans.get(0).
		mylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
			    Intent intent = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+beans.get(position-1).getMobileTel()));
				startActivity(intent);
			}
		});
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);
		
		
		
		// Applies a dropdown choice: hides the grid, resets paging and uses the tapped row's flag
		// to pick the selection list and map keys to change. Each category keeps its own keys, so
		// choosing an age range keeps an earlier price range.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				 gridviewlayout.setVisibility(View.GONE);
				 page = 1;
				 if(list.get(position).getFlag().equals("1")){

				     // select returns true for a new choice and false when the same row is tapped
				     // again. Example: with list1 holding 2, tapping row 2 clears the price range;
				     // tapping row 3 stores 3 and sets that row's min and max.
				     Boolean isadd =select(list1, position);  
				     if (isadd) {
				    	 map.put("minCarPrice", list.get(position).getMinCarPrice());
				    	 map.put("maxCarPrice", list.get(position).getMaxCarPrice());
					}else {
						map.put("minCarPrice", "");
				    	 map.put("maxCarPrice", "");
					} 
				     getlistdata(map, 1);
				 }
				 if(list.get(position).getFlag().equals("2")){

				     Boolean isadd =select(list2, position);  
				     if (isadd) {
				    	 map.put("minCarAge", list.get(position).getMinCarAge());
				    	 map.put("maxCarAge", list.get(position).getMaxCarAge());
					}else {
						map.put("minCarAge", "");
				    	 map.put("maxCarAge", "");
					}
				     getlistdata(map, 1);
				 }
				 if(list.get(position).getFlag().equals("3")){
					     Boolean isadd =select(list3, position);  
					     if (isadd) {
					    	 map.put("carType", list.get(position).getCarType());
					     }else {
								map.put("carType", "");
						} 
					     getlistdata(map, 1);
			     }
				 if(list.get(position).getFlag().equals("4")){
				     Boolean isadd =select(list4, position);  
				     if (isadd) {
				    	 map.put("carBrand", list.get(position).getCarBrand());
				     }else {
							map.put("carBrand", "");
					} 
				     getlistdata(map, 1);
			 }
				 // The grid is hidden, so the open-tab code returns to 0 and the next tab tap
				 // opens it again.
				 mflag= 0;
				 
				 
			}
		});
		
	}
    
	/**
	 * Keeps at most one selected position per category. When position is already the stored one,
	 * it empties the list and returns false; otherwise it replaces the content with position and
	 * returns true. Example: [4] with 4 gives [] and false; [4] with 1 gives [1] and true; [] with
	 * 0 gives [0] and true.
	 */
	private Boolean select(List<Integer> list,int position) {
		 Boolean b =false; 
     if (    list.size()> 0&&list.get(0) ==position) {
		 list.clear();
		 b = false;
	}else {
		list.clear();list.add(position);
		b = true;
	}   
    return b;
	}
	
	/**
	 * Looks up views, hides the header strip and the rolling text and image, marks the car type
	 * tab red as the default, and places the indicator on the first column.
	 */
	private void initView() {
		
		imageLoader = ImageLoader.getInstance();  
		imageViewAD = (ImageView) findViewById(R.id.my_adver_img);
		layoutF= (RelativeLayout) findViewById(R.id.mylay);
		textViewTishi = (TextView) findViewById(R.id.textno);
		layoutInfo = (LinearLayout) findViewById(R.id.tishixx);
		imageViewGundong  = (ImageView) findViewById(R.id.gundongimg);
		
		textViewGundong = (TextView) findViewById(R.id.gundong_textview);  //滚动文字
		layoutTou =(LinearLayout) findViewById(R.id.tou);
		layoutTou.setVisibility(View.GONE);
		imageViewGundong.setVisibility(View.GONE);
		textViewGundong.setVisibility(View.GONE);

	
		mylist = (MyListView) findViewById(R.id.list);
		gridviewlayout = (LinearLayout) findViewById(R.id.gridviewlayout);
		listview = (ListView) findViewById(R.id.listview);
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
		mPp =(TextView) findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg=(ImageView) findViewById(R.id.gundongimg);

		// Start and end are equal here, so the indicator is placed at column one without visible
		// movement, and fillAfter keeps it there.
		domove(gundongimg, oldps, width/8- MyApp.dp2px(this, 30)/2);

	}

	@Override 
	protected void onPause() {
		super.onPause();
		 // MobclickAgent onPause and onResume are called in pairs with the activity lifecycle.
		 MobclickAgent.onPause(this);
	} 
	@Override
	protected void onResume() { 
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_shop_z_text_com://车型
			if (mflag ==2) {
			gridviewlayout.setVisibility(View.GONE);
			 mflag= 0;
			 } else {
				 gridviewlayout.setVisibility(View.VISIBLE);
					// Y runs from -1 to 0 times the grid's own height over 500 ms, so it slides
					// down from just above its place.
					Animation mShowAction2 = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, -1f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					mShowAction2.setDuration(500);
				   gridviewlayout.startAnimation(mShowAction2);	 
				   mflag =2;
			}
			// Highlight, indicator and grid rows change on every tap, also when the tap closes the
			// grid.
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, width/8- MyApp.dp2px(this, 30)/2);
		    // The grid now reads beans3 (car types); notifying makes the visible rows redraw from
		    // it.
		    list = beans3;
		    adapter.notifyDataSetChanged();
			break;
		case R.id.id_shop_z_text_sale://价格
			if (mflag ==1) {
			gridviewlayout.setVisibility(View.GONE);
			 mflag= 0;
			 } else {
		    gridviewlayout.setVisibility(View.VISIBLE);
			Animation mShowAction1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAction1.setDuration(500);
		    gridviewlayout.startAnimation(mShowAction1);
		    mflag =1;
			 }
			setdefaultUI(mSale);
			// Tab centres are width*k/8 for k = 1, 3, 5, 7; with width 1080 the price tab centre
			// is 405 before subtracting half of 30dp.
			domove(gundongimg, oldps, width*3/8- MyApp.dp2px(this, 30)/2);
	        list =beans1;
	        adapter.notifyDataSetChanged();
			break;
		case R.id.id_shop_z_text_price://车龄
			if (mflag == 3) {
				gridviewlayout.setVisibility(View.GONE);
				 mflag= 0;
				 } else {
					 gridviewlayout.setVisibility(View.VISIBLE);
						Animation mShowAction3 = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0f,
								Animation.RELATIVE_TO_SELF, -1f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						mShowAction3.setDuration(500);
					   gridviewlayout.startAnimation(mShowAction3);	 
					   mflag =3;
				}
			setdefaultUI(mPrice);
			domove(gundongimg, oldps, width*5/8- MyApp.dp2px(this, 30)/2);
	        list = beans2;
	        adapter.notifyDataSetChanged();
			break;
		case R.id.topback:
			this.finish();			
			
			break;
		case R.id.id_shop_z_text_pp://品牌
			if (mflag == 4) {
				gridviewlayout.setVisibility(View.GONE);
				 mflag= 0;
				 } else {
					 gridviewlayout.setVisibility(View.VISIBLE);
						Animation mShowAction4 = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0f,
								Animation.RELATIVE_TO_SELF, -1f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						mShowAction4.setDuration(500);
					   gridviewlayout.startAnimation(mShowAction4);	 
					   mflag =4;
				}
			domove(gundongimg, oldps, width*7/8- MyApp.dp2px(this, 30)/2);
			setdefaultUI(mPp); 
	        list = beans4;
	        adapter.notifyDataSetChanged();
			break;
			 
		default:
			break;
		}
	}
	/**
	 * Greys all four tabs first, then turns the chosen one red; the order matters because the
	 * chosen tab is also one of the four reset.
	 */
	private void setdefaultUI(TextView currentextview) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
 		mComtext.setTextColor(Color.parseColor("#6e6969"));
 		mPrice.setTextColor(Color.parseColor("#6e6969"));
 		mPp.setTextColor(Color.parseColor("#6e6969"));
 		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}
	
	/**
	 * Slides v from oldps2 to newps2 like domove, then stores the centre of column j (1 to 4) in
	 * oldps and records j in mAnimationIndex; other values of j leave oldps as it was. Here
	 * width/8 is truncated before multiplying, so width 1004 gives 375 for column 2, where
	 * width*3/8 gives 376.
	 */
	private void newdomove(View v, float oldps2,  float newps2,int j) {
	        //第一个参数表示水平上开始点，第二个参数表示水平上结束点，第三个参数表示垂直方向上开始点，第四个表示垂直方向上结束点
	        //注意，单位都是像素
	        Animation anima = new TranslateAnimation(oldps2, newps2, 0, 0);
	        //设置动画执行完成后的状态（true表示保持动画执行后的状态即停留在了最后）
	        anima.setFillAfter(true);
	        //动画执行事件
	        anima.setDuration(200);
	        //执行动画
	        v.startAnimation(anima);
	        if (j==1) {
	        	oldps =  width/8-  MyApp.dp2px(this, 30)/2;}
	        if (j==2) {
	        	oldps =  width/8*3-  MyApp.dp2px(this, 30)/2;
	    		}
	        if (j==3) {
	        	oldps =  width/8*5-  MyApp.dp2px(this, 30)/2;
			}
	        if (j==4) {
	        	oldps =  width/8*7-  MyApp.dp2px(this, 30)/2;
			}
	       mAnimationIndex = j;
		}
	 
		/**
		 * Slides v horizontally by pixel offsets over 200 ms; fillAfter keeps the end position and
		 * oldps takes newps2, so the next move starts from there.
		 */
		private void domove(View v, float oldps2,  float newps2) {
			Animation anima = new TranslateAnimation(oldps2, newps2, 0, 0);
			anima.setFillAfter(true);
			anima.setDuration(200);
			v.startAnimation(anima);
			oldps =newps2 ;
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null result selects the brand tab and slides the indicator to column 4 when
		// mAnimationIndex names column 1, 2 or 3; at 4 it does not move.
		if (data!=null) {
			  setdefaultUI(mPp); 
				
			if (mAnimationIndex==1) 
				newdomove(gundongimg, oldps, width/8*7- MyApp.dp2px(this, 30)/2,4);
			
			if (mAnimationIndex==2) 
				newdomove(gundongimg, oldps, width/8*7- MyApp.dp2px(this, 30)/2,4);
		  
			if (mAnimationIndex==3) 
				newdomove(gundongimg, oldps, width/8*7- MyApp.dp2px(this, 30)/2,4);
			
		} 
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 999 shows the "data" extra as a toast.
		if (resultCode == 999) {
			String aa = data.getStringExtra("data");
			ToastUtil.show(this, aa);
			
		}
	}
	
	/**
	 * Adapter for the dropdown grid over list; each row's flag decides which field is shown and
	 * which selection list can mark it blue.
	 */
	private class Mygridadapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler ;
			// Recycled views reuse the holder stored in their tag, skipping inflation and lookups.
			if (convertView==null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(Ershouche_mainActivity.this).inflate(R.layout.pplist_item, null);
				hodler.name = (TextView) convertView.findViewById(R.id.ppname);
				convertView.setTag(hodler);
			}else {
				hodler = (ViewHodler) convertView.getTag();
			}
			if(list.get(position).getFlag().equals("1")){
				// The white reset is needed because a recycled view may still be blue from another
				// row.
				convertView.setBackgroundResource(R.color.white_comm);
				for(int i=0;i<list1.size();i++){
					if(list1.get(i)==position){
						convertView.setBackgroundResource(R.color.blue);
					}
				}
				hodler.name.setText(list.get(position).getShowPrice());
			}
			if(list.get(position).getFlag().equals("2")){
				convertView.setBackgroundResource(R.color.white_comm);
				for(int i=0;i<list2.size();i++){
					if(list2.get(i)==position){
						convertView.setBackgroundResource(R.color.blue);
					}
				}
				hodler.name.setText(list.get(position).getShowCarAge()); 
			}
			if(list.get(position).getFlag().equals("3")){
				convertView.setBackgroundResource(R.color.white_comm);
				for(int i=0;i<list3.size();i++){
					if(list3.get(i)==position){
						convertView.setBackgroundResource(R.color.blue);
					}
				}
				hodler.name.setText(list.get(position).getCarType());
			}
			if(list.get(position).getFlag().equals("4")){
				convertView.setBackgroundResource(R.color.white_comm);
				for(int i=0;i<list4.size();i++){
					if(list4.get(i)==position){
						convertView.setBackgroundResource(R.color.blue); 
					}
				}
				hodler.name.setText(list.get(position).getCarBrand());
			}
		  
		
			
			return convertView;
		}
	}
	
	
		
	
	/**
	 * Holder for the single label of a grid row.
	 */
	class ViewHodler{
		TextView name;
	}
	
	/**
	 * Adapter for the listings over beans, showing contact name and phone number with a dial
	 * button.
	 */
	private class Mylistadapter extends BaseAdapter{
		
		public int getCount() {
			return beans.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler ;
			if (convertView==null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(Ershouche_mainActivity.this).inflate(R.layout.ershouche_item_new, null);
				hodler.theName = (TextView) convertView.findViewById(R.id.name);
				hodler.mobileTel = (ImageView) convertView.findViewById(R.id.number);
				hodler.textViewPhone = (TextView) convertView.findViewById(R.id.number_phone);
				convertView.setTag(hodler);
			}else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.textViewPhone.setText(beans.get(position).getMobileTel());
			hodler.theName.setText(beans.get(position).getTheName());
			
			// A new listener is set on each bind, so a recycled row dials the number at its
			// current position, not the row it first showed.
			hodler.mobileTel.setOnClickListener(new OnClickListener() {  
					@Override
					public void onClick(View v) {
					Intent intent = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+beans.get(position).getMobileTel()));
					startActivity(intent);
					}
				});
	 
			 
			
			return convertView;
			
			}
		/**
		 * Inside Mylistadapter this nested ViewHodler hides the outer one, so getView there
		 * creates and casts this type.
		 */
		class ViewHodler{
			TextView theName;
			ImageView mobileTel;
			TextView textViewPhone;
		}
		
		}
	 
	/**
	 * 获取广告数据
	 */
	private void getAdvertiseData() {
		// Requests ads for local type 9 and uses only the first entry of list. An empty body is
		// ignored, a non-zero status shows the server's msg, and a JSON error shows a toast.
		String urlStr = ConsValues.URL
				+ "advertisement/advertise.do?action=queryAdInfoList&localType=9";
		MyApp.asyncHttpClient.get(urlStr, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				if (!res.equals("")) {
					try {
						JSONObject JsonObject = new JSONObject(res);
						int status = JsonObject.getInt("status");
						if (status == 0) { // 如果成功
							
							// A list given as the text "null" or as an empty string hides the ad
							// image.
							if (JsonObject.getString("list").equals("null") ||
									JsonObject.getString("list").isEmpty()) {
								imageViewAD.setVisibility(View.GONE);
							}
							else
							{
								JSONArray array = JsonObject.getJSONArray("list");
								if (array.length() > 0) { // 如果有广告信息
									JSONObject adJsonObject = array.getJSONObject(0);									
				     				imageURL = ConsValues.PICURL+adJsonObject.getString("icon");
									adversiBean = new AdversiBean();
									adversiBean.setIcon(adJsonObject.getString("icon"));
									adversiBean.setTargetType(adJsonObject.getString("targetType"));
									adversiBean.setTitle(adJsonObject.getString("title"));
									adversiBean.setAdID(adJsonObject.getString("adId"));
									// targetType 20 or 19 stores url as outUrl; 1 stores adId as
									// the id; any other type stores busiId.
									if (adJsonObject.getString("targetType").equals("20") 
											|| adJsonObject.getString("targetType").equals("19")) 
									{  // 如果是外链ID
										adversiBean.setOutUrl(adJsonObject.getString("url"));									
									} 
									else if (adJsonObject.getString("targetType").equals("1")) 
									{  // 如果是广告ID
										adversiBean.setId(adJsonObject.getString("adId"));									
									} 
									else
									{ // id 为其它类型的id
										
										adversiBean.setId(adJsonObject.getString("busiId"));
									}
									// 显示广告图片							
									
									imageViewAD.setVisibility(View.VISIBLE);
									imageLoader.displayImage(imageURL, imageViewAD,
											ConsValues.optionsAD);
									
								
								} else {
									imageViewAD.setVisibility(View.GONE);
								}
							}
							
							// isNull turns a JSON null list into an empty array, which hides the
							// image instead of throwing.
							JSONArray array = JsonObject.isNull("list") ? new JSONArray() : JsonObject.getJSONArray("list");
							if (array.length() > 0) { // 如果有广告信息
								JSONObject adJsonObject = array.getJSONObject(0);
							
								
								imageURL = ConsValues.PICURL+adJsonObject.getString("icon");
				     			   
								
								adversiBean = new AdversiBean();
								adversiBean.setIcon(adJsonObject.getString("icon"));
								adversiBean.setTargetType(adJsonObject.getString("targetType"));
								adversiBean.setTitle(adJsonObject.getString("title"));
								adversiBean.setAdID(adJsonObject.getString("adId"));
								if (adJsonObject.getString("targetType").equals("20") 
										|| adJsonObject.getString("targetType").equals("19")) 
								{  // 如果是外链ID
									adversiBean.setOutUrl(adJsonObject.getString("url"));
								    
								} 
								else if (adJsonObject.getString("targetType").equals("1")) 
								{  // 如果是广告ID
									adversiBean.setId(adJsonObject.getString("adId"));
								    
								} 
								else
								{ // id 为其它类型的id
									
									adversiBean.setId(adJsonObject.getString("busiId"));
								}
								// 显示广告图片							
								
								imageViewAD.setVisibility(View.VISIBLE);
								imageLoader.displayImage(imageURL, imageViewAD,
										ConsValues.optionsAD);
								
							} else {
								imageViewAD.setVisibility(View.GONE);
							}
					
							
						} else {
							ToastUtil.show(Ershouche_mainActivity.this, JsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtil.show(Ershouche_mainActivity.this, "json解析异常");
						e.printStackTrace();
					}
				}
			}
		

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			
			}
		});
	}
}

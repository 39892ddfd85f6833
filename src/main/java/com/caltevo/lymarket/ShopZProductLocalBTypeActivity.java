/*
 * Shows a paged grid of local stores and opens a store's product list when a cell is tapped.
 * onCreate measures the screen, places the tab indicator and requests the first page of stores
 * with getLocalbuss, which appends each reply to loacalBussnisses. GridAdapter draws that list,
 * and pulling up from the end asks for the next page. The three sort tabs slide the indicator and,
 * through clickTimer and handler, call getDatas, which fills productbeans. Both requests write the
 * shared isloading and canloading flags.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZProductLocalBTypeActivity extends Activity  implements View.OnClickListener{

    private LinearLayout layoutTou;
    
    private PullToRefreshGridView gridView;
    
    private TextView textViewSUM_GWC;
    
    private TextView  mSale;
    private TextView  mPrice;
    private TextView  mComtext;
    private LinearLayout mLinearLayout;
    private ImageView mImageViewPrice;

    private ImageButton mLeftImageButton;
    private TextView mTextViewTitle;
    
    private RelativeLayout layoutrightLay;
    
    /**
     * Store rows behind the grid; getLocalbuss only appends to it, so its size also decides the
     * next page number on pull-up.
     */
    private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
    
    private ImageLoader loader;
    private DisplayImageOptions myoptions;
    
    private ImageView gundongimg;
    private ImageView pricePX;
    
    /**
     * Products from getDatas; the handler empties it before each tab-driven request, so a reply
     * replaces the earlier results rather than adding to them.
     */
    private   List<ProductBean> productbeans = new ArrayList<ProductBean>();
    
    private  GridAdapter adapter = new GridAdapter();
    
    private int height;
    private int width;
    
    /**
     * Set before a pull-up request and cleared when either request answers, so a second pull-up
     * cannot start a duplicate request.
     */
    private boolean isloading = false;
    /**
     * False once a reply returns fewer rows than pagesize; pull-up then shows a toast instead of
     * fetching.
     */
    private boolean canloading = true;
    
    /**
     * Which tab the indicator rests under (1, 2 or 3); newdomove sets it, and the click handlers
     * read it to choose the start of the slide.
     */
    private int mAnimationIndex= 1;
    
    private int property = 0;//属性:0综合 1销量 2价格
    /**
     * One-based page number sent as curPageNum or as the curPageNum parameter.
     */
    private int cpage = 1;
    private int pagesize = 10;
    /**
     * X offset where the indicator image last came to rest; every slide starts from here.
     */
    private float oldps = 0;
    private String title = "";
    private String companyId;
    /**
     * Sort direction sent with product requests: DoPricePX switches it between 0 and 1, and the
     * other two tabs reset it to 0.
     */
    private int order = 0;
    /**
     * Daemon timer, so its thread does not keep the process alive; onDestroy cancels it and drops
     * any delayed fetch.
     */
    private final Timer clickTimer = new Timer(true);
    
    
    /**
     * Created on the UI thread, so TimerTask messages from the timer thread are handled here on
     * the main thread. All three codes do the same work, and each reads property and order when
     * the message arrives rather than when the tap happened.
     */
    final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:					
					productbeans.clear();
					getDatas(cpage,pagesize,property,order);
					break;
				case 2:
					productbeans.clear();
					getDatas(cpage,pagesize,property,order);
					break;
				case 3:
					productbeans.clear();
					getDatas(cpage,pagesize,property,order);
					break;
				default:
					break;
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.rementuijian_shop_z_comm);
        
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        
        // Under the first of three equal tab widths, centre minus half of the 30 dp image. For
        // example, width 1080 with a 90 px image gives 180 - 45 = 135. initView reads this value,
        // so it must be set first.
        oldps = width/6 - (float)(MyApp.dp2px(this,30)/2); 
        
        order = 0;
        
        initView();
        setListener();
        
        // First page of stores; cpage is still 1 here.
        getLocalbuss(cpage,pagesize);
    }

    private void initView(){
        loader = ImageLoader.getInstance();
        initloadimg(this);
        layoutTou = (LinearLayout) findViewById(R.id.tou);
        layoutTou.setVisibility(View.GONE);
        
        
        
        gridView = (PullToRefreshGridView) findViewById(R.id.mygridview);
        
        textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
        textViewSUM_GWC.setVisibility(View.GONE);
        
        layoutrightLay = (RelativeLayout) findViewById(R.id.btn_message);
        layoutrightLay.setVisibility(View.GONE);
        
        pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
        // Tapping the arrow image toggles the price order and fetches at once, without the 200 ms
        // delay or clearing productbeans, unlike the price text in onClick.
        pricePX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        DoPricePX();
		           getDatas(cpage, pagesize, property,order);
		           setdefaultUI(mPrice);
		           
		           if (mAnimationIndex == 1) {
		                newdomove(gundongimg, oldps, oldps + width/3*2, 3);
		            }
		            if (mAnimationIndex == 2) {
		                newdomove(gundongimg, oldps, oldps + width/3, 3);
		            }
			}
		});
        // order was just set to 0 in onCreate, so this shows the descending arrow.
        if (order == 1) {
        	pricePX.setImageResource(R.drawable.shengxu);
		}else {
			pricePX.setImageResource(R.drawable.jiangxu);
		}
        
        
        mLeftImageButton = (ImageButton) findViewById(R.id.topback);
        
        mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
        mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
        
        mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
        mComtext.setTextColor(Color.parseColor("#ff0000"));
        mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
        mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
        mTextViewTitle = (TextView) findViewById(R.id.toptitle);
        mTextViewTitle.setText("全部商家");
 
        gundongimg =(ImageView) findViewById(R.id.gundongimg);
        gundongimg.setVisibility(View.GONE);
        // from and to are equal, so nothing visibly moves. fillAfter still pins the hidden
        // indicator at the first tab, and oldps is left at that value.
        domove(gundongimg, oldps,width/6 - (float)(MyApp.dp2px(this,30)/2));
    }
    
    private void setListener(){
    	 mLeftImageButton.setOnClickListener(this);
         mSale.setOnClickListener(this);
         mComtext.setOnClickListener(this);
         mPrice.setOnClickListener(this);
         
        gridView.setAdapter(adapter);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes loacalBussnisses directly, the same list getCount reports, so
				// cell order and list order must stay in step.
				LoacalBussniss lbb = loacalBussnisses.get(position);
				Intent i= new Intent();
				i.putExtra("companyId", lbb.getLocalId());
				i.putExtra("title", lbb.getLocalName());
				i.setClass(ShopZProductLocalBTypeActivity.this, ShopZProductLocalBussListActivity.class);
				startActivity(i);
			}
		});
        
        // Only pull-up paging is enabled, which is why onPullDownToRefresh is empty.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Image loading pauses while the grid is scrolled or flung and resumes when it stops.
        gridView.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Ignored while a request is in flight. The spinner is not closed here because the
				// pending reply will close it.
				if (!isloading) {
					if (canloading) {
						// The page number follows the stores already shown and is set before the
						// request. Tab clicks also reset cpage to 1.
						cpage = loacalBussnisses.size() / pagesize + 1;
						isloading = true;
						getLocalbuss(cpage,pagesize);
					}else {
						gridView.onRefreshComplete();
						ToastUtil.show(ShopZProductLocalBTypeActivity.this, "没有更多数据了");
					}
					
				}
			}
		});
    }
    
    
    
    @Override
    protected void onPause() {
        super.onPause();
        
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any queued TimerTask from posting a fetch after the activity is gone.
        clickTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // One daemon Timer is shared by all clicks. The 200 ms delay matches the 200 ms indicator
        // animation, so the fetch starts after the slide.
        Timer timer = clickTimer;
        switch (v.getId()) {
            case R.id.id_shop_z_text_com:
            	property = 0;
            	order =0;
       			cpage = 1;
                pagesize = 10;
            	ResetPricePX();
                setdefaultUI(mComtext);
                // The indicator slides only when it sits under another tab; tapping the active tab
                // refetches without moving it.
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, width/6 - (float)(MyApp.dp2px(this,30)/2), 1);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width/6 - (float)(MyApp.dp2px(this,30)/2), 1);
                }
                // Runs on the timer thread, so it only posts message code 2 and leaves the request
                // to the main-thread handler.
                TimerTask taskzh = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(taskzh, 200);

                break;

            case R.id.id_shop_z_text_sale:
            	property = 1;
            	order =0;
       			cpage = 1;
                pagesize = 10;
            	ResetPricePX();
                setdefaultUI(mSale);
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, width/2 - (float)(MyApp.dp2px(this,30)/2), 2);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width/2 - (float)(MyApp.dp2px(this,30)/2), 2);
                }

                TimerTask task  =new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(task, 200);

                break;

            case R.id.id_shop_z_text_price:
                // Unlike the other tabs, a repeat tap here still changes state, because each tap
                // reverses the price order.
                DoPricePX();
                setdefaultUI(mPrice);
                // Both start offsets land on the same x. For width 1080 and a 90 px image: 135 +
                // 720 = 855 and 495 + 360 = 855.
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, oldps + width/3*2, 3);
                }
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, oldps + width/3, 3);
                }
                
                TimerTask taskjg = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(taskjg, 200);

                break;
            case R.id.topback:
            	finish();
            	break;
        }
    }

    private void setdefaultUI(TextView currentextview){
        mSale.setTextColor(Color.parseColor("#6e6969"));
        mComtext.setTextColor(Color.parseColor("#6e6969"));
        mPrice.setTextColor(Color.parseColor("#6e6969"));
        
        currentextview.setTextColor(Color.parseColor("#ff0000"));
    }
    
    /**
     * Slides the view horizontally over 200 ms, and fillAfter keeps it at the end point. oldps is
     * then recomputed from index rather than taken from to, so a miscomputed to does not shift
     * later slides. Any index other than 1 to 3 leaves oldps unchanged but is still stored in
     * mAnimationIndex.
     */
    private void newdomove(View view,float from,float to,int index){
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);// 设置动画持续时间 
        view.startAnimation(animation);
        if (index == 1) {
            oldps = width/6 - (float)(MyApp.dp2px(this,30)/2); 
        }
        if (index == 2) {
            // Centre of the middle tab minus half the image. For example, 540 - 45 = 495 when the
            // width is 1080.
            oldps = width/2 - (float)(MyApp.dp2px(this,30)/2); 
        }
        if (index == 3) {
            // The third resting x also takes off half the image. Example: width 1080 gives
            // 1080 - 180 - 45 = 855.
            oldps = width - width/6 - (float)(MyApp.dp2px(this,30)/2);
        }
        mAnimationIndex = index;
    }
    
    /**
     * Same 200 ms slide, but oldps takes the end point directly and the tab index is left alone.
     */
    private void domove(View view,float from,float to){
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);// 设置动画持续时间 
        view.startAnimation(animation);
        oldps = to;
    }
    
    /**
     * Selects price sorting, goes back to the first page and reverses the direction. A first tap
     * moves order from 0 to 1 and shows the ascending arrow.
     */
    private void DoPricePX(){
    	property = 2;//属性 2表示价格
        cpage = 1;
        pagesize = 10;
    	if (order == 1) {
    		order = 0;
    		pricePX.setImageResource(R.drawable.jiangxu);
		}else {
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
    }
    
    
    /**
     * Called by the other two tabs so that the next price tap starts again at order 1.
     */
    private void ResetPricePX(){
    	order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
    }
    
	private void getLocalbuss(int page,int rowCount) {
		// Paging goes in the query string, and nothing else filters the store list.
		String path = "store/activity.do?action=queryNewLocalStore&curPageNum="+page+"&rowOfPage="+rowCount;
		MyApp.asyncHttpClient
				.get(ConsValues.URL+path,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Both flags are reset before parsing, so the spinner also closes
								// for an empty body.
								isloading = false;
								gridView.onRefreshComplete();
								String res = new String(responseBody);
								// An empty body ends the request silently, with no toast and no
								// change to canloading.
								if (!res.isEmpty()) {
									try {
										JSONObject jsonObject = new JSONObject(
												res);

										int status = jsonObject
												.getInt("status");

										if (status == 0) {
											JSONArray array = jsonObject
											.getJSONArray("list");
											
											// The check compares against the pagesize field, not
											// the rowCount this request used; both are 10 unless a
											// tab changes pagesize.
											if (array.length() < pagesize) {
												canloading = false;
											}else {
												canloading = true;
											}
											// Size before appending, used below to scroll to the
											// first new row. For example, 10 old rows plus 10 new
											// gives selection 10.
											int tempxxx = loacalBussnisses.size();
											for (int i = 0; i < array.length(); i++) {
												LoacalBussniss bussniss = new LoacalBussniss();
												bussniss.setIcon(array.getJSONObject(i).getString("icon"));
												bussniss.setLocalId(array.getJSONObject(i).getString("localId"));
												// org.json returns the text "null" for a JSON null,
												// so a missing name shows as blank rather than the
												// word null.
												bussniss.setLocalName(array.getJSONObject(i).getString("localName").equals("null")?"":array.getJSONObject(i).getString("localName"));
												bussniss.setLocalType(array.getJSONObject(i).getString("localType"));
												bussniss.setContent(array.getJSONObject(i).getString("content"));
												bussniss.setRemark(array.getJSONObject(i).getString("remark"));
												
												loacalBussnisses.add(bussniss);
											}
											
											gridView.onRefreshComplete();
											// Setting the adapter again rebuilds the grid from the
											// longer list, and the selection then keeps the user
											// at the new page.
											gridView.setAdapter(adapter);
											
											gridView.getRefreshableView().setSelection(tempxxx);
											
										}
										else{							 
											ToastUtil.show(ShopZProductLocalBTypeActivity.this, jsonObject.getString("msg"));								
										}
									} catch (JSONException e) {
										// A malformed reply still clears the loading state, so the
										// user can pull up again.
										gridView.onRefreshComplete();
										isloading = false;
										ToastUtil.show(ShopZProductLocalBTypeActivity.this, "json解析异常");
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								gridView.onRefreshComplete();
								isloading = false;
								ToastUtil.show(ShopZProductLocalBTypeActivity.this, "网络错误，请稍后重试");
							}
						});
	}
    
    

    private void getDatas(int page,int rowCount,int property,int order) {
        // An empty openId is sent when no user info has been saved.
        SharedPreferences sp=  getSharedPreferences("moguyunuserinfo",
                MODE_PRIVATE);
        String openId = sp.getString("openId", "");
        String URLpath = "store/activity.do";
        RequestParams params = new RequestParams();
        
        params.put("action", "queryStoreProduct");
        params.put("curPageNum", page);
        params.put("rowOfPage", rowCount);
        params.put("openId", openId);
        params.put("property", property);
        params.put("order", order);
        params.put("companyId", companyId);
        
        MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isloading = false;
                String response = new String(responseBody);
                if (response.equals("")) {
                    ToastUtil.show(ShopZProductLocalBTypeActivity.this, "连接服务器失败");
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("data", jsonObject.toString());
                        if (jsonObject.getInt("status") == 0) {//成功
                        	JSONArray array = jsonObject.getJSONArray("list");
                        	// This reply also decides canloading, and with it whether the next
                        	// store pull-up runs.
                        	if (array.length() < pagesize) {
								canloading = false;
		                   	}else {
								canloading = true;
							}
                        	Gson gson = new Gson();
                        	for (int i = 0; i < array.length(); i++) {
								// Each element is parsed on its own through its JSON text, and
								// entries that come back null are skipped.
								ProductBean bean = gson.fromJson(array.getJSONObject(i).toString(), ProductBean.class);
								if (bean != null) {
									productbeans.add(bean);
								}
							}
                        	adapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.show(ShopZProductLocalBTypeActivity.this, "访问失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(ShopZProductLocalBTypeActivity.this, "json解析异常");
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                isloading = false;
                ToastUtil.show(ShopZProductLocalBTypeActivity.this, "访问失败，请稍后重试");
            }
        });
    }
    
    
    private void initloadimg(Context context){
        
        // Every state (loading, empty URL, failure) shows the same placeholder. RGB_565 uses 2
        // bytes per pixel instead of 4, and the memory and disk caches avoid refetching icons when
        // cells are recycled.
        myoptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_rexiao) // resource or drawable
        .showImageForEmptyUri(R.drawable.img_rexiao) // resource or drawable
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageOnFail(R.drawable.img_rexiao) // resource or drawable
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    
    /**
     * Draws each store as a grid cell from loacalBussnisses.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return  loacalBussnisses.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0; callers must work from position, as the item click
            // listener does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Inflates a cell and caches its views in the tag only when no recycled view is
            // available.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShopZProductLocalBTypeActivity.this)
                        .inflate(R.layout.lycs_iteam_zq, null);
                holder.textViewMarket = (TextView) convertView
                        .findViewById(R.id.id_my_marketprice);             //市场售价
                holder.imagViewFloat_gwc = (ImageView) convertView
                        .findViewById(R.id.img_tianjia_float);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textView_title);
                holder.oldsss = (TextView) convertView
                        .findViewById(R.id.oldsss);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The cell layout also holds price and cart views, which are hidden on every bind
            // because a recycled view could otherwise carry a different state.
            holder.textViewMarket.setVisibility(View.GONE);
            holder.factPrice.setVisibility(View.GONE);
            holder.oldsss.setVisibility(View.GONE);
            holder.imagViewFloat_gwc.setVisibility(View.GONE);
            
            holder.title.setText(loacalBussnisses.get(position).getLocalName());
            // The icon field is a path joined onto the picture base URL, and the loader fetches it
            // with the shared options.
            loader.displayImage(ConsValues.PICURL
                    + loacalBussnisses.get(position).getIcon(), holder.imageView,
                    myoptions);
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView textViewMarket;
            ImageView imageView;
            ImageView imagViewFloat_gwc;
            TextView oldsss;
            TextView factPrice;
        }
    }
}

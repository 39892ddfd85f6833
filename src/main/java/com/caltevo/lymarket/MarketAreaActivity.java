/*
 * Shows the products of one category in a grid, with four sort tabs and a sliding underline. The
 * category id and title come from the launching intent. Each tab click recolors the tabs, slides
 * the underline and, for three of the tabs, re-queries the server. The response refills the shared
 * product list that the grid adapter reads directly. Tapping a grid cell opens the product detail
 * screen.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAreaActivity extends Activity implements View.OnClickListener{
	
	private TextView mComtext;//综合
	private TextView mSale;//销量
	private TextView mPrice;//价格
	private TextView mpinpai;//品牌
	private int width;
	private int height;
	private GridViewNoScrollBar glist;
	private MygridAdapter ma;
	private ImageView gundongimg;
	/**
	 * Current X offset of the underline; domove updates it after each animation so the next slide
	 * starts where the last one ended.
	 */
	private float oldps = 0;
	private String typeCode;
	private String typeName;
	
	/**
	 * Shared by the HTTP callback, which clears and refills it, and by the adapter and click
	 * listener, which index into it by grid position.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketarea);
		
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// The four tabs split the width equally, so the centre of the first is width/8;
		// subtracting half of the 30dp underline centres it, e.g. width 1080 with dp2px(30)=90
		// gives 135-45=90.
		oldps = width/8-MyApp.dp2px(this, 30)/2;
		
		ImageView back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
	    mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
	    mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
		mpinpai = (TextView) findViewById(R.id.id_shop_z_text_pinpai);
		gundongimg =  (ImageView) findViewById(R.id.gundongimg);
		// Called with equal start and end, so the underline jumps straight to the first tab with
		// no visible slide.
		domove(gundongimg, oldps, width/8-MyApp.dp2px(this, 30)/2);
		mSale.setOnClickListener(this);//销量
		mComtext.setOnClickListener(this);//综合
		mPrice.setOnClickListener(this);//价格
		mpinpai.setOnClickListener(this);//品牌
		
		//得到上个界面传过来的数据
		Intent intent = getIntent();
		//获取分类的id
		typeCode = intent.getStringExtra("categoryId");
		typeName = intent.getStringExtra("typeName");
		//获取分类的名字
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText(typeName);
		
		glist = (GridViewNoScrollBar) findViewById(R.id.mygridview);
		ma = new MygridAdapter(this, mBaseProductDetails.size());
		// The request is asynchronous, so the adapter is attached below before any result can
		// arrive; the list starts empty.
		getDataByStatus(0, 0);
		glist.setAdapter(ma);
		
		glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MarketAreaActivity.this,ShopdetailActivity.class);
				ProductBean pb = new ProductBean();
				// The int code is turned into a String because ProductBean takes it that way;
				// activityId is 0 when the JSON lacked it, via optLong.
				pb.setWzIncode(mBaseProductDetails.get(position).getWzIncode() + "");
				pb.setActivityId(mBaseProductDetails.get(position).getActivityId());
				intent.putExtra("bean", pb);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 让光标动起来
	 * @param view
	 * @param a
	 * @param b
	 */
	private void domove(View view,float a,float b){
        TranslateAnimation anim=new TranslateAnimation(a, b, 0.0f, 0);// 平移动画
        // Without fill-after the view would snap back to its layout position once the 200 ms
        // animation ends.
        anim.setFillAfter(true);// 动画终止时停留在最后一帧，初始化为停留在第一帧
        anim.setDuration(200);// 动画时间
        view.startAnimation(anim);// 启动移动动画
        oldps=b;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_shop_z_text_com:
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, width/8-MyApp.dp2px(this, 30)/2);
			//综合
			getDataByStatus(0, 0);
			break;
        case R.id.id_shop_z_text_sale:
        	setdefaultUI(mSale);
        	// Tab k (0 to 3) is centred at width*(2k+1)/8, so sales uses 3/8, price 5/8 and brand
        	// 7/8.
        	domove(gundongimg, oldps, width*3/8-MyApp.dp2px(this, 30)/2);
        	//销量
			getDataByStatus(1, 0);
			break;
        case R.id.id_shop_z_text_price:
        	setdefaultUI(mPrice);
        	domove(gundongimg, oldps, width*5/8-MyApp.dp2px(this, 30)/2);
        	//价格
			getDataByStatus(2, 0);
			break;
        case R.id.id_shop_z_text_pinpai:
        	// The brand tab only recolors and slides the underline; no request is sent, so the
        	// grid keeps the last loaded list.
        	setdefaultUI(mpinpai);
        	domove(gundongimg, oldps, width*7/8-MyApp.dp2px(this, 30)/2);
        	//品牌
			break;
        // Not among the listeners registered in onCreate, since the back arrow has its own
        // anonymous listener.
        case R.id.topback:
        	finish();
			break;
		default:
			break;
		}
	}
	//请求分类的产品数据
	private void getDataByStatus(int property,int order) {
		String path = "store/menu.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCategoryProduct");
		
		params.put("categoryId", typeCode);
		
		//property: 0综合 1销量 2价格
		params.put("property", property);
		params.put("order", order);
		params.put("curPageNum", 1);
		params.put("rowOfPage", 0);
		
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params , new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				// An empty body is ignored, and so is any status other than 0 or 1.
				if(!"".equals(res)){
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
					    switch (status) {
						case 0://成功
							if(mBaseProductDetails.size()>0){
								// Clearing first makes each response replace the list instead of
								// appending to it.
								mBaseProductDetails.clear();
							}
							
							ToastUtil.show(MarketAreaActivity.this, "成功");
							JSONArray array = jsonObject.getJSONArray("obj");
							for(int i=0 ; i< array.length();i++){
								ShopZBaseProductDetail baseProductDetail = new ShopZBaseProductDetail();
								JSONObject mItemObject = array.getJSONObject(i);
								baseProductDetail.setWzName(mItemObject.getString("wzName"));
								baseProductDetail.setMarketPrice(mItemObject.getDouble("marketPrice"));
								baseProductDetail.setSalePrice(mItemObject.getDouble("salePrice"));
								baseProductDetail.setWzModel(mItemObject.getString("wzModel"));
								baseProductDetail.setWzIncode(mItemObject.getInt("wzIncode"));
								// optLong returns 0 for a missing key, while the
								// getString/getDouble/getInt calls above throw and abort the loop.
								baseProductDetail.setActivityId(mItemObject.optLong("activityId"));
								mBaseProductDetails.add(baseProductDetail);
							}
							// Skipped if a JSONException is thrown mid-loop, leaving the list
							// partly refilled and the grid not told.
							ma.notifyDataSetChanged();
							break;
						case 1://失败
							ToastUtil.show(MarketAreaActivity.this, "失败");
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//请求失败时调用
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
		
	}
	
	/**
	 * Greys all four tabs and then reds the chosen one, so exactly one tab is highlighted whatever
	 * was selected before.
	 */
	private void setdefaultUI(TextView currentextview){
		mSale.setTextColor(Color.parseColor("#636464"));
		mComtext.setTextColor(Color.parseColor("#636464"));
		mPrice.setTextColor(Color.parseColor("#636464"));
		mpinpai.setTextColor(Color.parseColor("#636464"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}
	
	
	/**
	 * getCount reads the activity's list directly, so the count passed to the constructor does not
	 * limit what is shown.
	 */
	class MygridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int count;
		public MygridAdapter(Context context,int count) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.count = count;
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Passing null on to the base class is skipped here.
			if(observer !=null){
				super.unregisterDataSetObserver(observer);
			}
		}
		
		//返回要显示的item条数
		@Override
		public int getCount() {
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the product; callers must look the item up in
			// mBaseProductDetails themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: a new cell is inflated and its children cached in a ViewHolder
			// only when no old view is offered.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mBaseProductDetails.get(position).getWzName()+"    "+mBaseProductDetails.get(position).getWzModel());
			// Set again on each bind because recycled cells reuse the same TextView.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Prefixes the number with the fullwidth yen/yuan sign; the double is shown as Java
			// prints it, e.g. 12.5 becomes 12.5.
			holder.oldsss.setText("\uffe5"+mBaseProductDetails.get(position).getMarketPrice());
			holder.factPrice.setText("\uffe5"+mBaseProductDetails.get(position).getSalePrice());
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView oldsss;
			TextView factPrice;
		}
		
	}


}

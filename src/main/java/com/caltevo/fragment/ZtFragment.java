/*
 * Shows a paged grid of products from the server's theme-hall list, with a sold-out mark, prices
 * and an add-to-cart button on each tile, plus a cart-count badge owned by the hosting activity.
 * onCreateView builds the image options, wires the views and requests page 1, then fetches the
 * current cart count. Later pages come from pull-up gestures. The shared list mBaseProductDetails,
 * the page counter cpage and the flags canloading and isloading tie the request callbacks to the
 * adapter. Responses are appended to that list, and notifyDataSetChanged redraws the grid.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.beans.KeyWordBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题馆商品列表
 */
@SuppressLint("ValidFragment")
public class ZtFragment extends Fragment{
	private View view;
	/**
	 * Set false once a page returns fewer than pagesize rows; a pull-up then shows a no-more-data
	 * toast instead of sending a request.
	 */
	private boolean canloading = true;            
	/**
	 * Set true just before a pull-up request and cleared in both response callbacks, so a pull-up
	 * made while a request is in flight is ignored.
	 */
	private boolean isloading = false;
	
	private PullToRefreshGridView gridView_byCom;
	
	/**
	 * Backing list for the grid; the adapter reads it directly for count and rows, and each
	 * successful page is appended to it.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	private MygridAdapter ma;
	/**
	 * One-based page number; raised before a pull-up request and lowered again when that request
	 * fails.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	private ImageLoader loader;
	private LinearLayout tishixx;
	private TextView textViewTishiText;
	private int property;
	private int order;
	private String incode;
	/**
	 * Badge view looked up in the hosting activity's layout rather than this fragment's, so the
	 * activity must contain R.id.diandian.
	 */
	private TextView tempGwcSum;
	/**
	 * Used as a request parameter name whose value is incode, so flag "typeId" with incode "12"
	 * sends typeId=12.
	 */
	private String flag;
	DisplayImageOptions myoptions ;
	
	private List<KeyWordBean> keywords = new ArrayList<KeyWordBean>();
	/**
	 * The filter values are kept in fields rather than in an arguments Bundle; the class has no
	 * no-argument constructor.
	 */
	public  ZtFragment(int property,String incode,String flag,int order){
		this.property = property;
		this.incode = incode;
		this.flag = flag;
		this.order = order;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView assigns gridView_byCom, which setListtenter needs, and
		// myoptions must exist before the adapter shows any image.
		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container, false) ;	
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListtenter();
		getGWCSum();
		return view;
	}

	private void initloadimg(Context context) {
		 // Uses one placeholder image for loading, empty URI and failure, caches in memory and on
		 // disk, and decodes as RGB_565 (two bytes per pixel instead of four for ARGB_8888).
		 myoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_chanpinliebiao)//
		.showImageForEmptyUri(R.drawable.img_chanpinliebiao)//
		.showImageOnFail(R.drawable.img_chanpinliebiao)//
		.imageScaleType(ImageScaleType.EXACTLY)//
		.cacheInMemory(true)//
		.cacheOnDisk(true)//
		.considerExifParams(true)//
		.bitmapConfig(Bitmap.Config.RGB_565)//
		.build();
		
		
	}
	

	private void setListtenter() {
		// Only pulling from the bottom end is enabled, so the pull-down callback is left empty.
		gridView_byCom.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pauses image loading while the grid scrolls and while it flings.
		gridView_byCom.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
		gridView_byCom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				if(!isloading)
				{
					if(canloading){
						// The page is raised before the request is sent; the failure paths lower
						// it again so the next pull-up retries the same page.
						cpage ++;
						isloading = true;
						getDataByStatus(cpage,pagesize);
					}else{
						// No request will finish the refresh here, so the indicator must be
						// stopped directly or it keeps spinning.
						gridView_byCom.onRefreshComplete();
						ToastUtil.show(getActivity(), "没有更多数据了");
					}
				}
			}
		});
		
		
	}


	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		// Hidden until the cart-count response reports a non-zero number.
		tempGwcSum = (TextView) getActivity().findViewById(R.id.diandian);
		tempGwcSum.setVisibility(View.GONE);
		
		// A view with a click listener becomes clickable, so taps on the empty-state overlay are
		// consumed and do not reach the views beneath it.
		tishixx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		tishixx.setVisibility(View.GONE);
		
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
		gridView_byCom = (PullToRefreshGridView) view.findViewById(R.id.mygridview);

		MyApp.setGridViewClums(gridView_byCom.getRefreshableView());	
		// The size argument is stored, but getCount reads the list's live size instead.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// The response is handled asynchronously after this method returns, so the adapter is
		// already set when the first page arrives.
		getDataByStatus(cpage, pagesize);
		gridView_byCom.setAdapter(ma);
		
		gridView_byCom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions match list indexes. The detail screen receives a ProductBean under
				// the key "bean" that carries the activity id and the goods code as a string.
				ShopZBaseProductDetail spd = mBaseProductDetails.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ProductBean pb = new ProductBean();
				pb.setActivityId(spd.getActivityId());
				pb.setWzIncode(spd.getWzIncode()+"");
				bundle.putSerializable("bean",pb);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 分页获取商品
	 * @param mypage 页码
	 * @param mysize 每页条数
	 */
	private void getDataByStatus(final int mypage,int mysize){
		String path= "store/zhutiguan.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryZhuTiGuanList");
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		params.put("property", property);
		params.put("order", order);
		params.put(flag, incode);
		// The empty string is sent when no openId is stored.
		String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
		params.put("openId", openid);
		
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				
		
				// The loading flag and refresh indicator are reset before parsing, so they recover
				// even if parsing fails; an empty body leaves the list and cpage unchanged.
				isloading = false;
				gridView_byCom.onRefreshComplete();
				String res = new String(responseBody);
				if(!res.equals("")){
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						JSONArray array = jsonObject.getJSONArray("list");
						// A short page marks the end of the list. For example, with pagesize 10, a
						// page of 7 rows sets canloading to false.
						if(array.length() < pagesize){canloading = false;}else{canloading = true;}
						Gson gson = new Gson();
						List<ShopZBaseProductDetail> mymBaseProductDetails = gson.fromJson(array.toString(), new TypeToken<List<ShopZBaseProductDetail>>(){}.getType());
						mBaseProductDetails.addAll(mymBaseProductDetails);
						
						// The empty-state hint appears only when the whole list is still empty,
						// meaning the first page returned nothing.
						if(mBaseProductDetails.size() == 0)
						{
							gridView_byCom.setVisibility(View.GONE);
							tishixx.setVisibility(View.VISIBLE);
							textViewTishiText.setVisibility(View.VISIBLE);
							textViewTishiText.setText("很抱歉，我们将及时为您补充该类商品!");
						}else
						{
							textViewTishiText.setVisibility(View.GONE);
							tishixx.setVisibility(View.GONE);
							gridView_byCom.setVisibility(View.VISIBLE);
						}
						ma.notifyDataSetChanged();
						break;
						

					case 1:
						// Rolls back only for pages after the first and only when cpage still
						// matches this request. For example, if page 3 fails while cpage is 3,
						// cpage becomes 2 and the next pull-up asks for page 3 again.
						if (mypage > 1 && cpage == mypage) cpage--;
						ToastUtil.show(getActivity(), "失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mypage > 1 && cpage == mypage) cpage--;
				}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isloading = false;
				// Applies the same rollback rule as the status-1 and parse-error paths.
				if (mypage > 1 && cpage == mypage) cpage--;
				gridView_byCom.onRefreshComplete();
			}


		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getZData();
	}



	private void getZData() {
		
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	//重新获取购物车商品数量
		private void getGWCSum(){
			// The count is requested only when an openId is stored; otherwise the badge stays
			// hidden.
			String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
			String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="+openid;
			
			if(!openid.equals("")){
				MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						if(response.equals("")){
							ToastUtil.show(getActivity(), "连接服务器失败");
						}else{
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.getInt("status")==0){
									String shuliang = jsonObject.getString("obj");
									// The text "null", an empty value and "0" all hide the badge.
									// A count above 99 shows "99" plus a toast; for example, 120
									// is displayed as 99.
									if(shuliang.equals("null")||shuliang.equals("")||shuliang.equals("0")){tempGwcSum.setVisibility(View.GONE);}else{
										tempGwcSum.setText(shuliang);
										tempGwcSum.setVisibility(View.VISIBLE);
										if(Integer.parseInt(shuliang)>99){
											tempGwcSum.setText("99");
											ToastUtil.show(getActivity(), "购物车商品数量超过99个");
										}else{
											tempGwcSum.setText(shuliang);
										}
									}
								}else if(jsonObject.getInt("status")==900){
									ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
								}else{
									return;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
							// Reached after status 0, status 900 or a parse error.
							MyApp.closeDialog();

						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
					}
				});
			}
		}
		
		/**
		 * 获取对应的关键字库
		 */
		private void getKeyWords(){
			String path= "store/keyWords.do";
			RequestParams params = new RequestParams();
			params.put("action", "queryGoodsListKeyWordsByPage");
			// Integer division halves the product page, so cpage 5 sends page 2 and cpage 1 sends
			// page 0.
			params.put("curPageNum", cpage/2);
			params.put("rowOfPage", 10);
			params.put("typeId",incode);
			
			Log.e("keywords1111",params.toString());
			
			String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
			params.put("openId", openid);
			
			MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String res = new String(responseBody);
					if(!res.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							JSONArray array = jsonObject.getJSONArray("list");
							Gson gson = new Gson();
							keywords = gson.fromJson(array.toString(), new TypeToken<List<KeyWordBean>>(){}.getType());
							// The whole keyword list is attached to the last product in the list,
							// which must not be empty when this runs.
							mBaseProductDetails.get(mBaseProductDetails.size()-1).setKeywords(keywords);
							ma.notifyDataSetChanged();
							break;
						case 1:
							ToastUtil.show(getActivity(), "失败");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// The failure path resets the shared loading flag and stops the refresh
					// indicator.
					isloading = false;
					gridView_byCom.onRefreshComplete();
				}

			});
		
		}
		
		
	
	/**
	 * Reads the outer fragment's list and image loader directly, so rows always reflect the latest
	 * appended page.
	 */
	class MygridAdapter extends BaseAdapter{ 
		
		private LayoutInflater inflater;
		private Context context;
		private int count;
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is skipped rather than passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		
		public MygridAdapter(Context context,int size){
			this.context = context;
			inflater = LayoutInflater.from(context);
			count = size;
		}
		
		@Override
		public int getCount() {
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers index mBaseProductDetails themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row view is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				holder.qiangguangguang = (ImageView) convertView.findViewById(R.id.qiangguangguang);
				holder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			//售罄标记
			ShopZBaseProductDetail bean = mBaseProductDetails.get(position);
			// An activity item hides the sold-out mark only when both the activity stock and the
			// goods stock are positive; a regular item needs only positive goods stock. For
			// example, an activity item with goodsNum 5 and actNowNum 0 shows the mark.
			if(bean.getActivityId()>0){
				if(bean.getActNowNum()>0&&bean.getGoodsNum()>0){
					holder.qiangguangguang.setVisibility(View.GONE);
				}else{
					holder.qiangguangguang.setVisibility(View.VISIBLE);
				}
			}else{
				if(bean.getGoodsNum()<=0){
					holder.qiangguangguang.setVisibility(View.VISIBLE);
				}else{
					holder.qiangguangguang.setVisibility(View.GONE);
				}
			}

			
			holder.title.setText(mBaseProductDetails.get(position).getWzName());
			
			// setFlags replaces the paint's whole flag set with strike-through, and it is applied
			// on every bind because views are recycled.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Activity items show actPrice and regular items show salePrice. A market price of 0
			// hides both the label and the struck price with INVISIBLE, which keeps their layout
			// space.
			if(mBaseProductDetails.get(position).getActivityId()>0){
				if(mBaseProductDetails.get(position).getMarketPrice()==0){
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				}else{
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getMarketPrice());
				}
				holder.factPrice.setText("￥"+mBaseProductDetails.get(position).getActPrice());
			}else{
				if(mBaseProductDetails.get(position).getMarketPrice()==0){
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				}else{
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getMarketPrice());
				}
				holder.factPrice.setText("￥"+mBaseProductDetails.get(position).getSalePrice());
			}
			
			// The image URL is the picture base URL joined with the product's icon path.
			loader.displayImage(ConsValues.PICURL+mBaseProductDetails.get(position).getIcon(), holder.imageView,myoptions);
			
			holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
			// The listener is recreated on each bind and captures the current position, so a
			// recycled view acts on the row it now shows.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Requires a logged-in user and a stored openId. The URL uses the openId of
					// the current user object, while the stored value only gates the call.
					if(MyApp.currentUser==null){
						ToastUtil.show(context, "请先登录");
					}else{
						long activityID = mBaseProductDetails.get(position).getActivityId();
						String type = mBaseProductDetails.get(position).getOtherParam1();
						String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
						if(openid.equals("")){
							tempGwcSum.setVisibility(View.GONE);
						}else{
							// Adds one unit as cart type 2, passing the row's activity id and its
							// otherParam1 value as the goods type.
							MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="
									+ MyApp.currentUser.getOpenID()+"&goodsId="+mBaseProductDetails.get(position).getWzIncode()+"&type=2&count=1&activityId="+activityID+"&goodsType="+type, new AsyncHttpResponseHandler() {
								
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									String temp = new String(responseBody);
									if(!temp.equals("")){
										try {
											JSONObject jsonObject = new JSONObject(temp);
											if(jsonObject.getInt("status")==0){
												ToastUtil.show(context, "添加成功");
												// The new cart total is read from obj.count and
												// follows the same badge rules as the cart-count
												// fetch: null, empty and 0 hide the badge, and above
												// 99 shows 99.
												String temps = jsonObject.getJSONObject("obj").getString("count");
												if(temps.equals("null")||temps.equals("")||temps.equals("0")){tempGwcSum.setVisibility(View.GONE);}else{
													tempGwcSum.setText(temps);
													tempGwcSum.setVisibility(View.VISIBLE);
													if(Integer.parseInt(temps)>99){
														tempGwcSum.setText("99");
														ToastUtil.show(getActivity(), "购物车商品数量超过99个");
													}else{
														tempGwcSum.setText(temps);
													}
												}
											}else{
												// Any non-zero status shows the server's msg text as
												// a toast.
												ToastUtil.show(context, jsonObject.getString("msg"));
											}
										} catch (JSONException e) {
											ToastUtil.show(context, "json解析错误");
											e.printStackTrace();
										}
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									ToastUtil.show(context, "网络错误，请稍后重试");
								}
							});
						}
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{ 
			ImageView imageView;//product picture
			ImageView imagViewFloat_gwc; //add to cart button
			TextView factPrice,textviewMarket,oldsss,title;
			/**
			 * The sold-out mark whose visibility getView sets from the stock values.
			 */
			ImageView qiangguangguang;
	

		}
		
	}

	
	
}

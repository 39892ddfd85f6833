/*
 * Shows a paged grid of products from the store's "queryMiaoShaSummary" endpoint, filtered by the
 * values given to the constructor, and lets the user open a product or add it to the cart.
 * onCreateView inflates the layout, builds the image options, wires the views and the pull-up
 * listener, and asks for the cart count; initView sends the request for the first page. Each
 * successful page is appended to mBaseProductDetails, which the inner adapter reads directly for
 * its count and rows. cpage, isloading and canloading together decide whether a pull-up may ask
 * for the next page.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * The constructor takes the query filters directly rather than through fragment arguments, which
 * the ValidFragment lint check would otherwise flag.
 */
@SuppressLint("ValidFragment")
public class MsFragment extends Fragment{

	private View view;
	private MygridAdapter ma;
	private ImageLoader loader;
	/**
	 * Becomes false once a page comes back with fewer than pagesize rows; after that a pull-up
	 * only shows a toast.
	 */
	private boolean canloading=true;
	/**
	 * Set before a pull-up request and cleared in that request's success and failure handlers, so
	 * pulls made while a request is pending are ignored.
	 */
	private boolean isloading=false;
	private List<ShopZBaseProductDetail> mBaseProductDetails=new ArrayList<ShopZBaseProductDetail>();
	private PullToRefreshGridView gridView_byCom;
	private LinearLayout tishixx;
	/**
	 * tempGwcSum is the cart-count badge, looked up in the hosting activity's layout rather than
	 * in this fragment's view.
	 */
	private TextView textViewTishiText,tempGwcSum;
	/**
	 * property, order and wzcode are sent as query parameters; flag is the parameter name under
	 * which incode is sent.
	 */
	private int property,order;
	private String flag,wzcode,incode;
	public MsFragment(int property,String incode,String flag,int order,String wzcode) {
		super();
		this.property=property;
		this.incode=incode;
		this.flag=flag;
		this.order=order;
		this.wzcode=wzcode;
	}

	private List<KeyWordBean> keywords = new ArrayList<KeyWordBean>();
	/**
	 * cpage is the 1-based page number. pagesize is the number of rows per request and also the
	 * threshold for detecting the last page.
	 */
	private int cpage=1;
	private int pagesize=10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: the view must exist before initView looks up its children, and loader
		// and myoptions must be set before the adapter binds rows. getGWCSum runs after initView
		// because it writes to tempGwcSum.
		view=  inflater.inflate(R.layout.shop_z_bycom_fragment, container,false );
		loader=ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListtenter();
		getGWCSum();
		return view;
	}
	DisplayImageOptions myoptions;
	/**
	 * Uses one placeholder drawable for loading, empty and failed images, and caches in memory and
	 * on disk. RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
	 */
	private void initloadimg(Context context){
		myoptions =new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_chanpinliebiao) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.img_chanpinliebiao)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.img_chanpinliebiao)  //设置图片加载/解码过程中错误时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
	}
	private void setListtenter() {
		// Only pulling from the end is enabled, which is why the pull-down callback below does
		// nothing.
		gridView_byCom.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Image loading pauses while the grid scrolls or flings and resumes when it stops.
		gridView_byCom.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
		gridView_byCom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: with cpage at 1 and canloading true, a pull sets cpage to 2 and asks
				// for page 2; if that request fails, the handler sets cpage back to 1.
				if (isloading) {
				} else {
					if (canloading) {
						cpage = cpage + 1;
						isloading = true;
						getDataByStatus(cpage, pagesize);
					} else {
						// No request is sent in this branch, so the pull indicator has to be
						// dismissed here.
						gridView_byCom.onRefreshComplete();
						ToastUtil.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
					}
				}
			}
		});
	}
	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		// The badge stays hidden until getGWCSum or an add-to-cart response supplies a non-zero
		// count.
		tempGwcSum = (TextView) getActivity().findViewById(R.id.diandian);
		tempGwcSum.setVisibility(View.GONE);
		// Attaching a listener makes the hint panel clickable, so taps on it are consumed there.
		tishixx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tishixx.setVisibility(View.GONE);
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();

		gridView_byCom = (PullToRefreshGridView) view.findViewById(R.id.mygridview);
		MyApp.setGridViewClums(gridView_byCom.getRefreshableView());

		// The size passed here is only stored; getCount reads the shared list, so rows always
		// follow mBaseProductDetails.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// The request is sent before the adapter is attached; the response handler runs later,
		// after this method returns.
		getDataByStatus(cpage, pagesize);
		gridView_byCom.setAdapter(ma);
		gridView_byCom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the shared list directly. The detail screen receives a
				// ProductBean under the key "bean" that carries only the activity id and the goods
				// code as a string.
				ShopZBaseProductDetail spd = mBaseProductDetails.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				ProductBean pb = new ProductBean();
				pb.setActivityId(spd.getActivityId());
				pb.setWzIncode(spd.getWzIncode() + "");
				b.putSerializable("bean",pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}
	/**
	 * mypage is final so the callbacks can compare it with cpage when rolling back a failed page.
	 */
	private void getDataByStatus(final int mypage, int mysize) {
		String path = "store/activity.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryMiaoShaSummary");
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		params.put("property",property);
		params.put("order",order);
		// the parameter name is supplied by the caller
		params.put(flag,incode);
		params.put("wzCode",wzcode);
		// If no openId is stored, an empty string is sent.
		SharedPreferences shared = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		params.put("openId",openid);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				// Cleared before parsing, so even an unreadable reply lets the next pull-up go
				// through.
				isloading = false;
				gridView_byCom.onRefreshComplete();
				// The reply bytes are decoded with the platform's default charset.
				String res = new String(arg2);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							JSONArray array = jsonObject.getJSONArray("list");
							// Example: with pagesize 10, a reply of 7 rows sets canloading to
							// false. A reply of exactly 10 keeps it true, so one more pull may
							// return 0 rows before paging stops.
							if (array.length() < pagesize) {
								canloading = false;
							} else {
								canloading = true;
							}
							Gson gson = new Gson();
							List<ShopZBaseProductDetail> mymBaseProductDetails = gson.fromJson(array.toString(),
									new TypeToken<List<ShopZBaseProductDetail>>() {
									}.getType());
							// Pages are appended, never replaced, so the grid grows with each
							// page.
							mBaseProductDetails.addAll(mymBaseProductDetails);

							// The list is empty only when no page has returned any rows, in which
							// case the grid is swapped for the hint text.
							if (mBaseProductDetails.size() == 0) {
								gridView_byCom.setVisibility(View.GONE);
								tishixx.setVisibility(View.VISIBLE);
								textViewTishiText.setVisibility(View.VISIBLE);
								textViewTishiText.setText("很抱歉，我们将及时为您补充该类商品!");
							} else {
								textViewTishiText.setVisibility(View.GONE);
								tishixx.setVisibility(View.GONE);
								gridView_byCom.setVisibility(View.VISIBLE);
							}
							ma.notifyDataSetChanged();
							break;
						case 1:
							// Rolls back only for pages after the first, and only while cpage
							// still equals this request's page. Example: page 2 fails, so cpage
							// goes from 2 to 1 and the next pull asks for page 2 again.
							if (mypage > 1 && cpage == mypage) cpage--;
							ToastUtil.show(getActivity(), "失败");
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mypage > 1 && cpage == mypage) cpage--;
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				isloading = false;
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

	/**
	 * Reads the outer fragment's list, image loader and options directly instead of keeping its
	 * own copy of the data.
	 */
	class MygridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int count;


		public MygridAdapter(Context context, int s) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			count = s;

		}

		/**
		 * A null observer is never passed on to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			// Because the count comes from the shared list, notifyDataSetChanged after addAll is
			// enough to show new rows.
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, boxed, rather than the product; the click handler reads
			// the list directly instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; its child views are cached
			// in the tag and reused on later binds.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				holder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mBaseProductDetails.get(position).getWzName());
			// setFlags replaces the paint's whole flag set with strike-through only, and this runs
			// on every bind.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Rows with an activity id above 0 show actPrice, others show salePrice. In both cases
			// a market price of 0.0 hides the struck-through old price and its label; INVISIBLE
			// keeps their space in the layout.
			if ((mBaseProductDetails.get(position).getActivityId()) > 0) {
				if(mBaseProductDetails.get(position).getMarketPrice() == 0.0){
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				}else{
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥" + mBaseProductDetails.get(position).getMarketPrice());
				}
				holder.factPrice.setText("￥" + mBaseProductDetails.get(position).getActPrice());
			} else {
				if(mBaseProductDetails.get(position).getMarketPrice() == 0.0){
					holder.oldsss.setText("");
					holder.textviewMarket.setVisibility(View.INVISIBLE);
					holder.oldsss.setVisibility(View.INVISIBLE);
				}else{
					holder.textviewMarket.setVisibility(View.VISIBLE);
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥" + mBaseProductDetails.get(position).getMarketPrice());
				}
				holder.factPrice.setText("￥" + mBaseProductDetails.get(position).getSalePrice());
			}
			// The image URL is PICURL followed by the product's icon path.
			loader.displayImage( ConsValues.PICURL+mBaseProductDetails.get(position).getIcon(), holder.imageView,  myoptions);
			holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
			// The listener is set again on each bind so that a recycled view captures its current
			// position.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Requires both a logged-in MyApp.currentUser and a stored openId. If the
					// stored openId is empty, the badge is hidden and nothing is sent. The request
					// itself sends the current user's openId.
					if (MyApp.currentUser == null) {
						ToastUtil.show(context, "请先登录");
					} else {
						long activityID = mBaseProductDetails.get(position).getActivityId();
						String type = mBaseProductDetails.get(position).getOtherParam1();
						SharedPreferences shared = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
						String openid = shared.getString("openId", "");
						if (openid.equals("")) {
							tempGwcSum.setVisibility(View.GONE);
						} else {
							// Adds one unit with type 2, sending the row's activity id and
							// otherParam1 as goodsType.
							MyApp.asyncHttpClient.get(ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId="
									+ MyApp.currentUser.getOpenID() + "&goodsId=" + mBaseProductDetails.get(position).getWzIncode() + "&type=2"+"&count=1"+"&activityId="+activityID+"&goodsType="+type, new AsyncHttpResponseHandler() {
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									String temp = new String(arg2);
									if (temp.equals("")) {
										return;
									} else {
										try {
											JSONObject jsonObject = new JSONObject(temp);
											if (jsonObject.getInt("status") == 0) {
												ToastUtil.show(context,"添加成功");
												JSONObject jsonObject2 = jsonObject.getJSONObject("obj");
												String temps = jsonObject2.getString("count");
												// A count of "null", empty or "0" hides the badge. A
												// count above 99 is shown as "99" with a toast; for
												// example, 120 displays "99".
												if(temps.equals("null")||temps.equals("")||temps.equals("0")){
													tempGwcSum.setVisibility(View.GONE);
												}else{
													tempGwcSum.setText(temps);
													tempGwcSum.setVisibility(View.VISIBLE);
													if (Integer.parseInt(temps) > 99) {
														tempGwcSum.setText("99");
														ToastUtil.show(getActivity(),"购物车商品数量超过99个");
													} else {
														tempGwcSum.setText(temps);
													}
												}
											} else {
												ToastUtil.show(context, jsonObject.getString("msg"));
											}
										} catch (JSONException e) {
											ToastUtil.show(context, "json解析错误");
											e.printStackTrace();
										}
									}
								}
								public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
									ToastUtil.show(context, "网络错误，请稍后重试");
								}
							});
						}

					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imagViewFloat_gwc;
			TextView title, factPrice, textviewMarket, oldsss;
			ImageView imageView;
		}

	}
	/**
	 * Asks for the cart count with type 2 only when an openId is stored. The reply's "obj" is
	 * shown on the badge using the same rules as after adding to the cart.
	 */
	private void getGWCSum() {
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2"+"&openId="+openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					if (response.equals("")) {// 服务器异常
						ToastUtil.show(getActivity(), "连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								String shuliang = jsonObject.getString("obj"); // 购物车数量
								if (shuliang.equals("null") || shuliang.equals("")) {
									tempGwcSum.setVisibility(View.GONE);
								} else if (shuliang.equals("0")) {
									tempGwcSum.setVisibility(View.GONE);
								} else {
									tempGwcSum.setText(shuliang);
									tempGwcSum.setVisibility(View.VISIBLE);
									if (Integer.parseInt(shuliang) > 99) {
										tempGwcSum.setText("99");
										ToastUtil.show(getActivity(),"购物车商品数量超过99个");
									} else {
										tempGwcSum.setText(shuliang);
									}
								}
							} else {
								// Only status 900 prompts the user to log in again. Other non-zero
								// statuses return here, which also skips the closeDialog call
								// below.
								if (jsonObject.getInt("status") != 900) {
									return;
								}
								ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}
						MyApp.closeDialog();
					}
				}
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					MyApp.closeDialog();
				}
			});
		}
	}

	/**
	 * Asks for keyword page cpage/2 using integer division (cpage 1 gives page 0, cpage 3 gives
	 * page 1), with incode as typeId. The result is attached to the last loaded product.
	 */
	private void getKeyWords() {
		String path = "store/keyWords.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryGoodsListKeyWordsByPage");
		params.put("curPageNum", cpage/2);
		params.put("rowOfPage", 10);
		params.put("typeId", incode);
		SharedPreferences shared = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = shared.getString("openId", "");
		params.put("openId",openid);
		Log.e("keywords1111",params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String res = new String(arg2);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							JSONArray array = jsonObject.getJSONArray("list");
							Gson gson = new Gson();
							keywords = gson.fromJson(array.toString(),
									new TypeToken<List<KeyWordBean>>() {
									}.getType());
							// Needs at least one product in the list, since the keywords go to its
							// last element.
							mBaseProductDetails.get(mBaseProductDetails.size()-1).setKeywords(keywords);
							ma.notifyDataSetChanged();
							break;
						case 1:
							ToastUtil.show(getActivity(), "失败");
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure clears the loading flag and the pull indicator, the same as a failed
				// page load.
				isloading = false;
				gridView_byCom.onRefreshComplete();
			}
		});

	}
}

package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.activity.CommonHtml;
import com.caltevo.activity.DuihuanHadActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.JifenBaseProduct;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.lymarket.JifenShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.CircleImageView;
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

@SuppressLint("ValidFragment")
public class JifenShopZByCompreFragment extends Fragment{

	/**
	 * Root view inflated in onCreateView; initView looks up every child view through it, so it
	 * must be set before initView runs.
	 */
	private View view;

	private PullToRefreshGridView gridView_jifen;
	private LinearLayout duihuanjilu;
	private TextView jifen;
	private LinearLayout jifenguize;
	private LinearLayout tishixx;
	private ShopZListBean bean;
	/**
	 * Cleared when a page comes back shorter than pagesize, which stops further pull-up requests;
	 * set again when a full page arrives.
	 */
	private  boolean canloading = true;
	/**
	 * Set before a page request and cleared when the response or failure arrives, so a second pull
	 * during a request is ignored.
	 */
	private boolean isloading = false;

	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();

	/**
	 * Every loaded page is appended here, and both adapters read this list directly, so it is the
	 * single source for row count and row content.
	 */
	private List<JifenBaseProduct> mBaseProductDetails = new ArrayList<JifenBaseProduct>();
	
	/**
	 * One-based number of the last page requested; a pull-up raises it before the request and the
	 * response handlers may lower it again.
	 */
	private int cpage =1;
	private int pagesize =20;
	private int property;
	private String incode;
	private String flag;
	private int order;
	/**
	 * The four values are kept in fields for this instance; the shown request does not send them.
	 */
	public JifenShopZByCompreFragment(int property, String incode, String flag,
			int order) {
		this.property =property;
		this.incode=incode;
		this.flag=flag;
		this.order=order;
	}
	private ImageLoader loader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: loader and myoptions must exist before rows are bound, and initView
		// must find the views before setListtenter attaches listeners to them.
		view = inflater.inflate(R.layout.shop_z_bycom_fragment_jf, container,
				false);
		loader = ImageLoader.getInstance();
		  initloadimg(getActivity());
		initView();
		setListtenter();
		getjifen();
		return view;
	}
	DisplayImageOptions myoptions;
	/**
	 * Builds display options for every grid image: the same placeholder for loading, empty URI and
	 * failure, memory and disk caching, and RGB_565, which takes 2 bytes per pixel instead of 4.
	 */
	private void initloadimg(Context context) {
		   myoptions = new DisplayImageOptions.Builder()
		    		.showImageOnLoading(R.drawable.img_chanpinliebiao) // resource or drawable
			.showImageForEmptyUri(R.drawable.img_chanpinliebiao) // resource or drawable
			.showImageOnFail(R.drawable.img_chanpinliebiao) // resource or drawable
			
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	private void setListtenter() {
		// Only pull-up is enabled, so the empty pull-down callback is never the path that loads
		// data.
		gridView_jifen.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pauses image loading during scrolls and flings, which keeps scrolling smooth while many
		// rows are bound.
		gridView_jifen.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
		gridView_jifen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (!isloading) {
					if (canloading){
						// load the next page
						cpage++;
						isloading = true;

						getDataByStatus(cpage,pagesize);

					} else{
						// The refresh indicator has to be closed here, because no request is made
						// that would close it.
						gridView_jifen.onRefreshComplete();
						ToastUtil.show(getActivity(), "没有更多数据了");

					}
				}
			}
		});

		jifenguize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), CommonHtml.class);
				i.putExtra("title", "积分规则");
				i.putExtra("path", "integral.do?action=integralConf");
				startActivity(i);
			}
		});
		duihuanjilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored openId counts as not logged in, so the user is sent to the login
				// screen instead of the record list.
				if (getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "").equals("")){
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				} else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), DuihuanHadActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fetches the user's point total and shows it in the header. It also stores the total in the
	 * shared MyApp.jifen field for other screens.
	 */
	public void getjifen() {
		String openid = getActivity().getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE).getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "integral.do?action=queryTotalIntegralAndVouchers&openId="+openid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					// The same status is read as a string for success and as an int for the 900
					// case. A missing status or obj throws JSONException, which is only logged.
					if (json.getString("status").equals("0")) {
						JSONObject jo = json.getJSONObject("obj");
						MyApp.jifen = jo.getString("totalIntegral");
						jifen.setText(jo.getString("totalIntegral"));
					} else if (json.getInt("status") == 900) {
						Toast.makeText(getActivity(), "登录异常，请重新登录！",
								Toast.LENGTH_SHORT).show();
					} else {
						ToastUtil.show(getActivity(), json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(getActivity(), "获取积分失败");
			}
		});

	}

	private void initView() {
		jifen = (TextView) view.findViewById(R.id.jifen);
		jifenguize = (LinearLayout) view.findViewById(R.id.jifenguize);
		duihuanjilu = (LinearLayout) view.findViewById(R.id.duihuanjilu);
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		// swallow clicks on the empty-state overlay
		tishixx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tishixx.setVisibility(View.GONE);
		// A new list is made on each view creation. The adapter reads the field at call time, so
		// it always sees the current list.
		mBaseProductDetails = new ArrayList<JifenBaseProduct>();
		gridView_jifen = (PullToRefreshGridView) view.findViewById(R.id.mygridview);

		// The adapter must exist before the first request, because the response handler calls
		// ma.notifyDataSetChanged(). Its count argument is stored but getCount ignores it.
		ma = new MygridAdapter(getActivity(), 0);
		cpage = 1;
		// The request is asynchronous, so attaching the adapter on the next line still happens
		// before the response is handled.
		getDataByStatus(cpage,pagesize);
		gridView_jifen.setAdapter(ma);
		gridView_jifen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						getActivity(), JifenShopdetailActivity.class);
				// The click position indexes straight into the loaded list, matching what
				// MygridAdapter binds for that position.
				intent.putExtra("pid", mBaseProductDetails.get(position)
						.getId());
				startActivity(intent);

			}
		});
	}

	MygridAdapter ma;

	/**
	 * Requests one page of prizes and appends the parsed items to mBaseProductDetails. mypage is
	 * final so the handlers can check whether cpage still refers to this request before rolling it
	 * back.
	 */
	private void getDataByStatus(final int mypage,int mysize) {
		String path = "integralstore/Itstore.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryIntegralPrize");
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		String openid = getActivity().getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE).getString("openId", "");
		Log.e("params",params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Reset first, so an empty body or a parse error still leaves further
						// pulls possible.
						isloading = false;
						gridView_jifen.onRefreshComplete();
						String res = new String(responseBody);
						// An empty body changes nothing: no items, no page rollback, and
						// canloading keeps its old value.
						if (res.equals("")) {
							// empty response: nothing to show
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);

								int status = jsonObject.getInt("status");
								switch (status) {
									case 0:

										JSONArray array = jsonObject
												.getJSONArray("list");
										// a short page means there is nothing more to load
										if (array.length() < pagesize){
											canloading = false;

										} else{
											canloading = true;
										}
										// Items are parsed into a temporary list first, so a
										// JSONException partway through a page appends nothing
										// rather than part of the page.
										List<JifenBaseProduct> mymBaseProductDetails = new ArrayList<JifenBaseProduct>();
										for (int i = 0; i < array.length(); i++) {
											JifenBaseProduct jifenbaseProductDetail = new JifenBaseProduct();
											jifenbaseProductDetail.setIcon(array.getJSONObject(i)
													.getString("icon"));
											jifenbaseProductDetail.setPrizeName(array.getJSONObject(i)
													.getString("prizeName"));
											jifenbaseProductDetail.setPrizeValue(array.getJSONObject(i)
													.getString("prizeValue"));
											jifenbaseProductDetail.setIntegralValue(array.getJSONObject(i)
													.getString("integralValue"));
											jifenbaseProductDetail.setId(array.getJSONObject(i)
													.getString("prizeId"));
											mymBaseProductDetails.add(jifenbaseProductDetail);
										}

										mBaseProductDetails.addAll(mymBaseProductDetails);
										// The empty-state overlay shows only when no items have
										// been loaded at all, which in practice means the first
										// page came back empty.
										if (mBaseProductDetails.size()==0){
											gridView_jifen.setVisibility(View.GONE);
											tishixx.setVisibility(View.VISIBLE);
										}else{
											tishixx.setVisibility(View.GONE);
											gridView_jifen.setVisibility(View.VISIBLE);
										}

										ma.notifyDataSetChanged();
										break;



									default:
										// The page is rolled back only if it was beyond the first
										// and no newer pull has moved cpage. For example, if page
										// 3 gets an error status, cpage goes back to 2 and the
										// next pull asks for 3 again.
										if (mypage > 1 && cpage == mypage) cpage--;
										ToastUtil.show(getActivity(), jsonObject.getString("msg"));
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
						// Same reset as in onSuccess, so a failed page does not block further
						// pulls. The page counter is stepped back so the failed page is requested
						// again on the next pull.
						isloading = false;
						// This check does not compare against mypage. A failed first page leaves
						// cpage at 1.
						if (cpage > 1) {
							cpage--;
						}
						gridView_jifen.onRefreshComplete();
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
	 * Grid adapter for the prize cells. It has no copy of the data: it reads mBaseProductDetails
	 * on each call, so appending to that list and calling notifyDataSetChanged is enough to
	 * refresh it.
	 */
	class MygridAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private int count = 0;

		public MygridAdapter(Context context,int s) {

			this.context = context;
			inflater = LayoutInflater.from(context);
			this.count =s;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is skipped rather than passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the product; callers get the product from
			// mBaseProductDetails by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its child views looked up only once; recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.value = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.needScore = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set on each bind, so a recycled row never keeps text from its
			// previous item.
			holder.needScore.setText(mBaseProductDetails.get(position).
					getIntegralValue()+"积分");
			holder.value.setText("￥"+mBaseProductDetails.get(position).getPrizeValue());//原价
			holder.title.setText(mBaseProductDetails.get(position).getPrizeName());//title
			// The image URL is ConsValues.PICURL joined with the item's icon path, and the
			// placeholder from myoptions shows until the image loads.
			loader.displayImage(ConsValues.PICURL
							+ mBaseProductDetails.get(position).getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;

			TextView title;
			TextView value;

			TextView needScore;
		}
	}

	/**
	 * List-row adapter over the same prize list. It shows the prize name and value with a suffix,
	 * and makes the id_sn_card view visible.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBaseProductDetails.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.coupon_z_list_item2, parent, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.id_text_c);
				holder.textViewCardName = (TextView) convertView
						.findViewById(R.id.id_name_card);
				holder.textEndate = (TextView) convertView
						.findViewById(R.id.id_text_endate);
				holder.id_sn_card = (TextView) convertView
						.findViewById(R.id.id_sn_card);
				holder.imageView = (CircleImageView) convertView
						.findViewById(R.id.img_youhui_chongzhi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.textView.setText(mBaseProductDetails.get(position).getPrizeName());
			holder.textViewCardName.setText(mBaseProductDetails.get(position).getPrizeValue() + "元");

			holder.id_sn_card.setVisibility(View.VISIBLE);
			// The default drawable is set before the async load, so a recycled row does not
			// briefly show the previous item's image.
			holder.imageView
					.setImageResource(R.drawable.youhuiquan_moren_leying);

			loader.displayImage(
					ConsValues.PICURL
							+ mBaseProductDetails.get(position).getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}

		class ViewHolder {
			CircleImageView imageView;
			TextView textView;
			TextView textViewCardName;
			TextView textEndate;
			TextView id_sn_card;
		}
	}
}

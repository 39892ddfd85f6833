/*
 * Shows a paged list of balance-change records fetched from the server, with pull-to-refresh and
 * load-more on a SwipeMenuListView. Setup and the list listeners go through RefreshListView, which
 * checks the network and isLoadMore before getdataOrderWaitpay sends the request. The response
 * callback appends parsed records to mLists, which MyListAdapter renders, then stops whichever
 * spinner loadorRefresh selects. cpage, isLoadMore and loadorRefresh are shared between the
 * listeners and the callbacks, so every refresh resets all three before asking for page 1. Status
 * 900 from any of the three request methods closes the activity and opens Login.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.FlowWaterBean;
import com.caltevo.beans.MyCardBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoAjustSizelittleTextView;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FlowWaterListFragment extends Fragment {

	private SwipeMenuListView listView;
	private MyListAdapter mAdapter;
	private MyNoScrollListViewAdapter myNoScrollListViewAdapter;
	/**
	 * Backs MyListAdapter. It is appended to by each page response and cleared on refresh, so the
	 * adapter must be notified after every change.
	 */
	private List<FlowWaterBean> mLists=null;
	private List<MyCardBean> mCardLists=null;
	private View view;
	private int flag=0;
	/**
	 * 1-based page number sent as curPageNum. It is incremented before a load-more request and
	 * stepped back when that request cannot complete.
	 */
	private int cpage=1;
	private int pagesize=20;
	/**
	 * 0 marks the pending request as a load-more and 1 as a pull refresh. The success callback
	 * reads it to decide which spinner to stop.
	 */
	private int loadorRefresh=0;
	/**
	 * Cleared once a page comes back shorter than pagesize. While it is false, neither load-more
	 * nor RefreshListView sends a request.
	 */
	private boolean isLoadMore=true;
	Context cc;
	/**
	 * Set to 1 by a row tap and consumed in onResume, which then reloads from page 1.
	 */
	private int flags=0;
	DisplayImageOptions myoptions;
	private LinearLayout layoutFlag;
	/**
	 * The class-level annotation suppresses the lint check about a fragment having this argument
	 * constructor.
	 */
	public FlowWaterListFragment(int flag){
		this.flag=flag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// Paging state is reset here because the fragment instance can outlive its view.
		view = inflater.inflate(R.layout.shop_z_comm_order_all,
				container, false);
		mLists=new ArrayList<FlowWaterBean>();
		mCardLists=new ArrayList<MyCardBean>();
		isLoadMore=true;
		cpage=1;
		flags=0;
		cc=getActivity();
		loader=ImageLoader.getInstance();
		initloadimg(getActivity());
		// initView already starts the first request. The adapter is attached just after it, and
		// the response only arrives asynchronously.
		initView();
		setListener();

		//清除数据源
		if(mLists.size()>0){
			mLists.clear();
		}
		if(mCardLists.size()>0){
			mCardLists.clear();
		}
		return view;
	}

	private	ImageLoader loader;
	/**
	 * Builds the options used by MyNoScrollListViewAdapter's image loads. The same placeholder is
	 * used while loading, for an empty URI and on failure, and images are cached in memory and on
	 * disk. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zwnr)
				.showImageForEmptyUri(R.drawable.zwnr)
				.imageScaleType(ImageScaleType.EXACTLY) // 缩放方式
				.showImageOnFail(R.drawable.zwnr) // 加载失败时显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在磁盘中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setListener() {
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		// Clearing and notifying before the request keeps stale rows from showing while page 1
		// loads.
		if(flags==1){
			flags = 0;
			//清除数据源
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			cpage=1;
			isLoadMore=true;
			loadorRefresh=1;
			RefreshListView(cpage,pagesize);

		}
		super.onResume();
	}

	private void initView() {
		layoutFlag= (LinearLayout) view.findViewById(R.id.tishixx);
		mAdapter = new MyListAdapter();

		listView = (SwipeMenuListView) view.findViewById(R.id.id_shop_z_order_alllist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		listView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		listView.setAbOnListViewListener(new SAOnListViewListener() {
			
			@Override
			public void onRefresh() {
				// Resetting isLoadMore is required. Otherwise a short last page from an earlier
				// load would leave it false, and RefreshListView would send nothing.
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				cpage=1;
				isLoadMore=true;
				loadorRefresh=1;
				RefreshListView(cpage,pagesize);
			}
			
			@Override
			public void onLoadMore() {
				// When the last page was short, only the footer and header spinners are stopped.
				if(isLoadMore){
				cpage++;
				loadorRefresh=0;
				RefreshListView(cpage,pagesize);
				} else {
					mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 返回时在 onResume 中刷新列表
				flags=1;
			}
		});

		// First request: page 1 of pagesize (20) rows.
		RefreshListView(cpage,pagesize);
	}

	/**
	 * startCount is the page and spanCount the rows per page. Offline, the page is stepped back
	 * only when this call made the load-more increment. For example, cpage becomes 3 in
	 * onLoadMore, then goes back to 2, so the next load-more asks for page 3 again. The startCount
	 * > 1 test keeps page 1 from becoming 0.
	 */
	public void RefreshListView(int startCount,int spanCount) {
		if (!SAAppUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			if (startCount > 1 && cpage == startCount) cpage--;
			mAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			// No request once the server has returned a short page; the spinners are just stopped.
			if(isLoadMore){
				getdataOrderWaitpay(startCount, spanCount);
			} else {
				mAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
			}

		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads openId from shared preferences, falling back to an empty string. It then sends action
	 * querycardVolumeUseLog with the page and page size as a GET to ConsValues.URL plus the path.
	 */
	private void getdataOrderWaitpay(final int mcpage,int mpagesize){
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);;
		String openid=sp.getString("openId", "");
		String path ="cardvolume/discountcard.do";
		RequestParams	params = new RequestParams();
		params.put("action", "querycardVolumeUseLog");
		params.put("openId", openid);
		params.put("curPageNum", mcpage);
		params.put("rowOfPage", mpagesize);
		Log.v("params",params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The response can arrive after the fragment is detached. getActivity() is then
				// null, and everything below depends on it.
				if (getActivity() == null) return;
				String res = new String(bytes);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							JSONArray arry = jsonObject
									.getJSONArray("list");
							// Short-page detection. Asking for 20 and getting 7 clears isLoadMore.
							// Getting exactly 20 leaves it set, so one more request is made, which
							// may return zero rows.
							if(arry.length()<pagesize){
								isLoadMore=false;
							}
							for (int j = 0; j < arry.length(); j++) {
								// A record missing any of these five keys throws JSONException.
								// Records already appended from the same page stay in mLists.
								FlowWaterBean rb = new FlowWaterBean();
								rb.setRemark(arry.getJSONObject(j).getString(
										"remark"));
								rb.setCreateDate(arry.getJSONObject(j).getString(
										"createDate"));
								rb.setBalance(arry.getJSONObject(j).getString(
										"balance"));
								rb.setValue(arry.getJSONObject(j).getString(
										"value"));
								rb.setType(arry.getJSONObject(j).getString(
										"type"));
								mLists.add(rb);
							}
							// The hint layout shows only when nothing has been loaded at all, not
							// when a later page is empty.
							if(mLists.size()<1){
								layoutFlag.setVisibility(View.VISIBLE);
								ToastUtil.show(getActivity(),"暂无数据");

							}else{
								layoutFlag.setVisibility(View.GONE);

							}
							// Both branches refresh the adapter. Only the stopped spinner differs:
							// load-more stops the footer and refresh stops the header.
							if (loadorRefresh == 0) {
								mAdapter.notifyDataSetChanged();
								listView.stopLoadMore();
							} else {
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
							}

						} else if (jsonObject.getInt("status") == 900) {
							getActivity().finish();
							Intent intent = new Intent();
							intent.setClass(getActivity(), Login.class);
							startActivity(intent);
						} else {
							// A non-zero, non-900 status steps the page back the same way as the
							// offline case in RefreshListView.
							if (mcpage > 1 && cpage == mcpage) cpage--;
							Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A transport failure steps back the page and stops both spinners, whichever
				// action started the request.
				if (mcpage > 1 && cpage == mcpage) cpage--;
				listView.stopRefresh();
				listView.stopLoadMore();
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Sends action cancelCardOrder for orderNo. On status 0 it removes the row at position from
	 * mLists, so position must still index the same record when the response arrives.
	 */
	private void getdatachenal(String orderNo,final int position){
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);;
		String openid=sp.getString("openId", "");
		String path ="topUpCardAction.do";
		RequestParams	params = new RequestParams();
		params.put("action", "cancelCardOrder");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
		Log.v("params",params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String res = new String(bytes);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							Toast.makeText(cc, "取消成功！", Toast.LENGTH_SHORT).show();
							mLists.remove(position);
							mAdapter.notifyDataSetChanged();

						} else if (jsonObject.getInt("status") == 900) {
							getActivity().finish();
							Intent intent = new Intent();
							intent.setClass(getActivity(), Login.class);
							startActivity(intent);
						} else {
							Toast.makeText(cc, "取消失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				listView.stopRefresh();
				listView.stopLoadMore();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder(String orderNo, final int position) {
		// Sends action cancelOrderInfo to the order endpoint. The MyApp dialog is closed on status
		// 0, other statuses, a parse error and transport failure, but not on 900 or an empty body.
		// On success the row at position is removed, with the same position precondition as
		// getdatachenal.
		SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE);
		;
		String openid = sp.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "cancelOrderInfo");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String res = new String(bytes);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
							case 0:
								MyApp.closeDialog();
								ToastUtil.show(getActivity(), "取消成功");
								mLists.remove(position);
								mAdapter.notifyDataSetChanged();
								break;
							case 900:// 重新登录
								getActivity().finish();
								Intent intent = new Intent();
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								break;
							default:
								MyApp.closeDialog();

								break;
						}
					} catch (JSONException e) {
						MyApp.closeDialog();
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				MyApp.closeDialog();
				ToastUtil.show(getActivity(),"连接错误");
			}
		});

	}

   //自定义适配器
	class MyListAdapter extends BaseAdapter	{

		/**
		 * The count follows mLists directly. Any change to mLists must be followed by
		 * notifyDataSetChanged before the list lays out again.
		 */
		@Override
		public int getCount() {

			return mLists.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows are read from mLists by position in getView instead of through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

				// View-holder pattern: the row layout is inflated once, its child views are cached
				// in the tag, and recycled rows reuse them.
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.flowwater_list_iteam, null);
					holder.title = (AutoAjustSizelittleTextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.num = (TextView) convertView.findViewById(R.id.num);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			{
				holder.title.setText(mLists.get(position).getRemark());
				holder.time.setText(mLists.get(position).getCreateDate());
				// 类型 1 和 4 为收入，其余为支出
				if(mLists.get(position).getType().equals("1")||mLists.get(position).getType().equals("4")){
					holder.num.setText("+"+mLists.get(position).getValue()+"元");
					holder.num.setTextColor(Color.RED);
				}else{
					holder.num.setText("-"+mLists.get(position).getValue()+"元");
					holder.num.setTextColor(Color.GREEN);
				}
			}

			return convertView;
		}

		class ViewHolder {
			AutoAjustSizelittleTextView title;
			TextView time;
			TextView  num;
		}

		/**
		 * 自定义对话框
		 *
		 */
		protected void creatDialogConfim(int position) {
			// show() builds and displays the dialog itself. Because setCancelable(false) is set,
			// the back key does not dismiss it, and only the buttons close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("确定取消订单吗?").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			builder.create();
		}
	}



	/**
	 * Renders ShopZOrderListItemBean rows with an icon, quantity, name, price and description. It
	 * relies on loader and myoptions, which onCreateView sets up through initloadimg.
	 */
	class MyNoScrollListViewAdapter extends BaseAdapter {

		List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();



		/**
		 * Keeps the caller's list reference. Later changes the caller makes to that list appear
		 * after notifyDataSetChanged.
		 */
		public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> ls) {
			myItems = ls;

		}

		@Override
		public int getCount() {
			return myItems.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder wh;
			if (convertView == null) {
				wh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.noscroll_listview_item, null);
				wh.goodsNum = (TextView) convertView
						.findViewById(R.id.no_scroll_num);
				wh.goodsName = (TextView) convertView
						.findViewById(R.id.no_scroll_title);
				wh.goodsPrice = (TextView) convertView
						.findViewById(R.id.no_scroll_pay);
				wh.miaoshu = (TextView) convertView
						.findViewById(R.id.no_scroll_title_fu);
				wh.img = (ImageView) convertView.findViewById(R.id.no_scroll_img);
				convertView.setTag(wh);
			} else {
				wh = (ViewHolder) convertView.getTag();
			}
			// The image URL is ConsValues.PICURL followed by the item's icon path. The loader
			// handles caching and the placeholder images set in myoptions.
			loader.displayImage(
					ConsValues.PICURL+myItems.get(position).getIcon(), wh.img, myoptions);
			// For example, quantity 3 and price 9.9 display as "x3" and "￥9.9".
			wh.goodsNum.setText("x" + myItems.get(position).getGoodsNum());
			wh.goodsName.setText(myItems.get(position).getWzName());
			wh.goodsPrice.setText("￥"+myItems.get(position).getPrice());
			wh.miaoshu.setText(myItems.get(position).getWzContext());

			return convertView;
		}

		class ViewHolder {
			TextView goodsName, goodsNum, goodsPrice,miaoshu;
			ImageView img;

		}
	}
}

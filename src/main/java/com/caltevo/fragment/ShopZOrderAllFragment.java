/*
 * Lists the user's orders, each with a nested list of its products, and lets the user cancel an
 * order, pay for an unpaid one, or open its detail. Every onResume clears mLists and calls
 * getdataOrderAll, whose success handler appends one ShopZOrderListBean per order, each carrying
 * its item beans. MyListAdapter renders each order row with a fresh MyNoScrollListViewAdapter over
 * that order's items, plus status text from orderFlag. The cancel text opens a confirmation dialog
 * that calls cancleOrder, which removes the row when the server reports success. A loading dialog
 * from MyApp is opened before the list request, and the callbacks close it on each path.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ShopZOrderDetail;
import com.caltevo.lymarket.ShopZPaySelectZorW;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZOrderAllFragment extends Fragment {
	private View view;
	private ListView listView;
	private MyListAdapter mAdapter;
	/**
	 * Holds one bean per order, in list order. Row positions in the click handler, the cancel
	 * dialog and cancleOrder all index it, and the inner adapters read each bean's item list.
	 */
	private List<ShopZOrderListBean> mLists = new ArrayList<ShopZOrderListBean>();
	/**
	 * Reassigned on every outer getView call, so it only ever holds the adapter of the most
	 * recently bound row.
	 */
	private MyNoScrollListViewAdapter myNoScrollListViewAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_z_comm_order_all, container, false);
		initView();
		setListener();
		// Runs before the first fetch; onResume clears the list again before each request, so this
		// only matters if the fragment keeps old entries across view recreation.
		if (mLists.size()>0) {
			mLists.clear();
		}
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取所有订单
	 */
	private void getdataOrderAll() {
		// Each path through both callbacks closes this dialog, including an empty body, each
		// status value and a JSON error.
		MyApp.showDialog(getActivity());
		String path="store/orderInfo.do";
		RequestParams params=new RequestParams();
		params.put("action", "queryMyOrderList");
		// The request asks for the first page of 10 orders. The orderFlag of -1 is sent as the
		// filter value.
		params.put("openId", "YOUR_OPEN_ID");
		params.put("orderFlag", -1);
		params.put("curPageNum", 1);
		params.put("rowOfPage", 10);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				MyApp.closeDialog();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String res=new String(responseBody);
				JSONObject jsonObject;
				// An empty body only closes the dialog. The list stays as onResume left it,
				// cleared, and the adapter is not notified.
				if (res.equals("")) {
					MyApp.closeDialog();
				}else {
					try {
						jsonObject = new JSONObject(res);
						int status=jsonObject.getInt("status");
						switch (status) {
						case 0:
							MyApp.closeDialog();
							JSONArray orderList=jsonObject.getJSONArray("list");
							ArrayList<ShopZOrderListItemBean> mList = null ;
							for (int i = 0; i < orderList.length(); i++) {
								ShopZOrderListBean mOrderListBean=new ShopZOrderListBean();
								JSONObject orderListitem=orderList.getJSONObject(i);
								double payAmount=20;
								int orderFlag=orderListitem.getInt("orderFlag");
								// get plus concatenation turns the order number into a string
								// whether the JSON holds it as a number or as text.
								String orderNo=orderListitem.get("orderNo")+"";
								double orderAmount=orderListitem.getDouble("orderAmount");
								double postMoney=orderListitem.getDouble("postMoney");
								mOrderListBean.setPayAmount(payAmount);
								mOrderListBean.setOrderFlag(orderFlag);
								mOrderListBean.setOrderNo(orderNo);
								mOrderListBean.setOrderAmount(orderAmount);
								mOrderListBean.setPostMoney(postMoney);
								// Each order's "relList" entries become that order's product
								// items. A missing key in any item throws and ends parsing for all
								// remaining orders.
								JSONArray orderListitemArray=orderListitem.getJSONArray("relList");
								// one item list per order, holding all of its products
								mList = new ArrayList<ShopZOrderListItemBean>();
								for (int j = 0; j < orderListitemArray.length(); j++) {
									ShopZOrderListItemBean mOrderListItemBean=new ShopZOrderListItemBean();
									int itemSize=orderListitemArray.length();
									JSONObject ItemproductJson=orderListitemArray.getJSONObject(j);
									String icon=ItemproductJson.getString("icon");
									double price=ItemproductJson.getDouble("price");
									int wzIncode=ItemproductJson.getInt("wzIncode");
									int goodsNum=ItemproductJson.getInt("goodsNum");
									String wzName=ItemproductJson.getString("wzName");
									mOrderListItemBean.setIcon(icon);
									mOrderListItemBean.setPrice(price);
									mOrderListItemBean.setWzIncode(wzIncode);
									mOrderListItemBean.setGoodsNum(goodsNum);
									mOrderListItemBean.setWzName(wzName);
									mList.add(mOrderListItemBean);
								}
								mOrderListBean.setListItemBean(mList);
								mLists.add(mOrderListBean);
							}
							// The empty-data toast is shown only after parsing, when the server
							// returned no orders.
							if (mLists.size()<1) {
								ToastUtil.show(getActivity(), "暂无数据");
							}
							mAdapter.notifyDataSetChanged();
							break;
						case 1:
							MyApp.closeDialog();
							ToastUtil.show(getActivity(), "请求失败");
							break;
						// Status 900 closes the dialog without a message, the same as the default
						// branch.
						case 900:
							MyApp.closeDialog();
							break;
						default:
							MyApp.closeDialog();
							break;
						}
					} catch (JSONException e) {
						MyApp.closeDialog();
						ToastUtil.show(getActivity(), "请求失败");
						mAdapter.notifyDataSetChanged();
						e.printStackTrace();
					}
					
				}
			}
			
		});
	}

	private void setListener() {
		// The adapter is attached here rather than in initView, so initView must run first to
		// create mAdapter and find listView.
		listView.setAdapter(mAdapter);
	}

	private void initView() {
		mAdapter = new MyListAdapter();
		listView = (ListView) view.findViewById(R.id.id_shop_z_order_alllist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens the detail screen with only the order number, passed as the "myOrderNO"
				// extra.
				String myOrderNO=mLists.get(position).getOrderNo();
				Intent intentDetailOrder=new Intent(getActivity(), ShopZOrderDetail.class);
				intentDetailOrder.putExtra("myOrderNO", myOrderNO);
				startActivity(intentDetailOrder);
			}
		});
	}@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing before each fetch is needed because the success handler appends. Without it,
		// every resume would duplicate all orders.
		if (mLists.size()>0) {
			mLists.clear();
		}
		getdataOrderAll();
	}
	/**
	 * 取消订单接口
	 */
	private void cancleOrder(String orderNo,final int position) {
		// position is the row index captured when the dialog was confirmed. On status 0 that index
		// is removed from mLists, and any other status or a JSON error only closes the dialog.
		String path="store/orderInfo.do";
		RequestParams params=new RequestParams();
		params.put("action", "cancelOrderInfo");
		params.put("openId", "YOUR_OPEN_ID");
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				MyApp.closeDialog();
				ToastUtil.show(getActivity(), "连接错误");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String res=new String(responseBody);
				JSONObject jsonObject;
				if (!res.equals("")) {
					try {
						jsonObject = new JSONObject(res);
						int status=jsonObject.getInt("status");
						switch (status) {
						case 0:
							MyApp.closeDialog();
							ToastUtil.show(getActivity(), "取消成功");
							mLists.remove(position);
							mAdapter.notifyDataSetChanged();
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
		});
	}

	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId returns 0. Callers here index mLists by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.shop_z_comm_order_all_item,null);
				holder.listViewNoScroll=(ListViewNoScroll) convertView.findViewById(R.id.id_shop_z_mynoscrollistview);
				holder.textViewFukuan=(TextView) convertView.findViewById(R.id.id_shop_z_order_list_pay);
				holder.textViewQuXiao = (TextView) convertView.findViewById(R.id.id_cancle_order_text);
				holder.layout=(LinearLayout) convertView.findViewById(R.id.id_testlayout);
				holder.textViewStatus = (TextView) convertView.findViewById(R.id.id_order_pay_status);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind because a recycled row would otherwise keep
			// the position of the order it last showed.
			holder.textViewQuXiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					creatDialogConfim(position);
				}
			});
			// A new inner adapter is built for each bind over this order's item list. The nested
			// list is disabled and not clickable, and tapping the row is handled by the outer
			// list's item click handler.
			myNoScrollListViewAdapter=new MyNoScrollListViewAdapter(mLists.get(position).getListItemBean());
			int goodsNum=mLists.get(position).getListItemBean().size();
			holder.listViewNoScroll.setEnabled(false);
			holder.listViewNoScroll.setClickable(false);
			holder.listViewNoScroll.setAdapter(myNoScrollListViewAdapter);
			myNoScrollListViewAdapter.notifyDataSetChanged();
			// orderFlag codes map to status text. Codes not listed here leave the text view
			// empty.
			holder.textViewStatus.setText("");
			// Clearing the pay listener first keeps a recycled row from an unpaid order from still
			// opening the pay screen for a paid one.
			holder.textViewFukuan.setOnClickListener(null);
			switch (mLists.get(position).getOrderFlag()) {
			// Only flag 0 wires the pay text. It opens the payment selection screen without
			// passing any order data.
			case 0:
				holder.textViewStatus.setText("未付款");
				holder.textViewFukuan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentPaySelect=new Intent(getActivity(), ShopZPaySelectZorW.class);
						startActivity(intentPaySelect);
					}
				});
				break;
			case 1:
				holder.textViewStatus.setText("付款成功");
				break;
			case 10:
				holder.textViewStatus.setText("货到付款订单成功");
				break;
			case 11:
				holder.textViewStatus.setText("正在备货");
				break;
			case 12:
				holder.textViewStatus.setText("正在出库");
				break;
			case 13:
				holder.textViewStatus.setText("正在配送");
				break;
			default:
				break;
			}
			return convertView;
		}
		/**
		 * 取消订单确认
		 */
		protected void creatDialogConfim(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        // setCancelable(false) keeps the back key from dismissing the dialog, so the user must
	        // pick confirm or cancel. Confirm reads the order number at the captured position.
	        builder.setMessage("确定取消订单吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	cancleOrder(mLists.get(position).getOrderNo(),position);
	            }
	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        }).show();
	        builder.create();
		}
		class ViewHolder{
			TextView textViewFukuan,textViewQuXiao,textViewStatus;
			ListViewNoScroll listViewNoScroll;
			LinearLayout layout;
		}
	}
	
/**
 * 嵌套的LISTVIEW
 */
	class MyNoScrollListViewAdapter extends BaseAdapter{
		/**
		 * The initial empty list is replaced in the constructor. The adapter then reads the bean's
		 * own list object, since assignment does not copy it.
		 */
		List<ShopZOrderListItemBean> myItems=new ArrayList<ShopZOrderListItemBean>();
		public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> listItemBean) {
			this.myItems=listItemBean;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder wh=null;
			if (convertView==null) {
				wh=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.noscroll_listview_item,null);
				wh.goodsNum=(TextView) convertView.findViewById(R.id.no_scroll_num);
				wh.goodsName=(TextView) convertView.findViewById(R.id.no_scroll_title);
				wh.goodsPrice=(TextView) convertView.findViewById(R.id.no_scroll_pay);
				convertView.setTag(wh);
			}else {
				wh=(ViewHolder) convertView.getTag();
			}
			// Quantity is prefixed with "x", so 3 becomes "x3", and the price prints as a double,
			// so 9 becomes "￥9.0".
			wh.goodsNum.setText("x"+myItems.get(position).getGoodsNum());
			wh.goodsName.setText(myItems.get(position).getWzName());
			wh.goodsPrice.setText("￥"+myItems.get(position).getPrice());
			return convertView;
		}
		class ViewHolder{
			TextView goodsNum,goodsName,goodsPrice;
		}
	}
}

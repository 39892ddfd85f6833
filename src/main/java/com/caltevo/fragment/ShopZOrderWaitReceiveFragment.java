/*
 * Loads the user's orders with order flag 10 from the store server and shows one row per order,
 * each row holding a nested list of that order's products. onActivityCreated starts the request.
 * On success the JSON is parsed into ShopZOrderListBean objects, each carrying
 * ShopZOrderListItemBean products; they are appended to the shared mLists and MyListAdapter is
 * notified. MyListAdapter draws each order and gives its product list a new
 * MyNoScrollListViewAdapter. Tapping an order opens ShopZOrderDetail with its order number. A
 * confirm dialog leads to cancleOrder, which removes the row when the server replies with status
 * 0.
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
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ShopZOrderDetail;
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

public class ShopZOrderWaitReceiveFragment extends Fragment {
	
	
	private ListView listView;
	private MyListAdapter mAdapter;
	private View view;
	/**
	 * Shared by the request handlers, both adapters and the item click. An index in this list is
	 * the same as a row position in listView, and the click and cancel paths rely on that.
	 */
	private List<ShopZOrderListBean> mLists=new ArrayList<ShopZOrderListBean>();
    /**
     * Holds only the adapter made for the row bound most recently, because each getView call
     * replaces it.
     */
    private MyNoScrollListViewAdapter	myNoScrollListViewAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.shop_z_comm_order_all, container,false);
		initView();
		setListener();
		// The fragment object, and this list with it, lives longer than its view. Clearing the
		// list here stops a recreated view from adding reloaded orders after old ones;
		// onActivityCreated then fills it again.
		if(mLists.size()>0){
			mLists.clear();
		}
		return view;
	}
	private void setListener() {
		// Must run after initView, which creates both mAdapter and listView.
		listView.setAdapter(mAdapter);
	}
	private void initView() {
		mAdapter=new MyListAdapter();
		listView=(ListView) view.findViewById(R.id.id_shop_z_order_alllist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads mLists by row position. This works because getCount returns mLists.size()
				// and the list has no header rows.
				String myOrderNO=mLists.get(position).getOrderNo();
				Intent intentDetailOrder=new Intent(getActivity(), ShopZOrderDetail.class);
				// Flag 10 is the same orderFlag value the list request asks for.
				intentDetailOrder.putExtra("flag", 10);
				intentDetailOrder.putExtra("myOrderNO", myOrderNO);
				startActivity(intentDetailOrder);
			}
			
		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts here, after onCreateView, so mAdapter already exists when the
		// response calls notifyDataSetChanged.
		getdataOrderWaitpay();
	}
	//请求数据
	private void getdataOrderWaitpay() {
		// The progress dialog is closed in both onSuccess and onFailure.
		MyApp.showDialog(getActivity());
		String path="store/orderInfo.do";
	 	RequestParams params = new RequestParams();
		params.put("action", "queryMyOrderList");
		params.put("openId", "OPEN_ID_PLACEHOLDER");
		// Asks only for orders with flag 10, and only page 1 with 10 rows. No later page is ever
		// requested.
		params.put("orderFlag", 10);
		params.put("curPageNum", 1);
		params.put("rowOfPage", 10);
		MyApp.asyncHttpClient.get(ConsValues.URL+path,params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			String res = new String(responseBody);
				
			   MyApp.closeDialog();
			   // An empty body skips parsing and shows no message.
			   if (!res.equals("")) {
				   try {
					   JSONObject jsonObject = new JSONObject(res);
					   // Status 0 parses the list and status 1 shows a failure toast. Any other
					   // status does nothing more, since the dialog is already closed.
					   switch (jsonObject.getInt("status")) {
					   case 0:
						   JSONArray orderList = jsonObject.getJSONArray("list");//原订单列表
						   ArrayList <ShopZOrderListItemBean>itemBeans=null;
						   for (int i = 0; i < orderList.length(); i++) {
							   ShopZOrderListBean mOrderListBean = new ShopZOrderListBean();
							   JSONObject orderListitem = orderList.getJSONObject(i);
							   // payAmount is not read from the JSON; every order gets 20.
							   double payAmount=20;
							   int orderFlag = orderListitem.getInt("orderFlag");
							   // Appending "" turns orderNo into a String whether the JSON holds a
							   // number or a string.
							   String orderNo = orderListitem.get("orderNo") + "";
							   double orderAmount = orderListitem.getDouble("orderAmount");
							   double postMoney = orderListitem.getDouble("postMoney");
							   mOrderListBean.setPayAmount(payAmount);
							   mOrderListBean.setOrderFlag(orderFlag);
							   mOrderListBean.setOrderNo(orderNo);
							   mOrderListBean.setOrderAmount(orderAmount);
							   mOrderListBean.setPostMoney(postMoney);
							   JSONArray orderListitemArray = orderListitem.getJSONArray("relList");//每个订单的列表
							   // Each order gets a new list, so orders never share product
							   // entries.
							   itemBeans = new ArrayList<ShopZOrderListItemBean>();
							   for (int j = 0; j < orderListitemArray.length(); j++) {
								   ShopZOrderListItemBean mOrderListItemBean = new ShopZOrderListItemBean();//订单列表里的每个items
								   orderListitemArray.length();
								   JSONObject itemProduct = orderListitemArray.getJSONObject(j);
								   //每个订单中每个产品的信息
								   String icon = itemProduct.getString("icon");
								   double price = itemProduct.getDouble("price");
								   int wzIncode = itemProduct.getInt("wzIncode");
								   int goodsNum = itemProduct.getInt("goodsNum");
								   String wzName = itemProduct.getString("wzName");
								   mOrderListItemBean.setIcon(icon);
								   mOrderListItemBean.setPrice(price);
								   mOrderListItemBean.setWzIncode(wzIncode);
								   mOrderListItemBean.setGoodsNum(goodsNum);
								   mOrderListItemBean.setWzName(wzName);
								   itemBeans.add(mOrderListItemBean);
							   }
							   mOrderListBean.setListItemBean(itemBeans);
							   // Orders are appended. During one view's lifetime mLists is emptied
							   // only in onCreateView.
							   mLists.add(mOrderListBean);
						   }
						   // With no orders the toast is shown, and the adapter is still notified.
						   if (mLists.size()<1) {
							   ToastUtil.show(getActivity(), "暂无数据");
						   }
						   mAdapter.notifyDataSetChanged();
						   break;
					   case 1:
						   ToastUtil.show(getActivity(), "请求失败");
					   break;
				   }
			   } catch (JSONException e) {
				   e.printStackTrace();
				   // If parsing fails partway, the orders already added stay in mLists, and this
				   // notify shows them.
				   mAdapter.notifyDataSetChanged();
				   ToastUtil.show(getActivity(), "请求失败");
		   }
		}
	}
	//如果出现了失败就不做任何处理了
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error){
			// A network failure only closes the dialog and shows no message.
			MyApp.closeDialog();
		}
	});
	}
	/**
	 * position is used only to remove the matching row after a successful cancel.
	 */
	private void cancleOrder(final String remark,final int position){
		String path="store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "cancelOrderInfo");
		params.put("openId", "OPEN_ID_PLACEHOLDER");
		params.put("orderNo", "20150917628");
		
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (!res.equals("")) {
					try {
						
						JSONObject json = new JSONObject(res);
						int status=json.getInt("status");
						switch (status) {
						case 0:
							MyApp.closeDialog();
							ToastUtil.show(getActivity(), "取消成功");
							// Removes the index captured when the dialog was opened, which assumes
							// mLists did not change in the meantime.
							mLists.remove(position);
							mAdapter.notifyDataSetChanged();
							break;
						// Status 900 finishes the host activity and then opens Login, using that
						// activity as the Context.
						case 900:
							getActivity().finish();
							Intent i=new Intent();
					        i.setClass(getActivity(),Login.class);
					        startActivity(i);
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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
				ToastUtil.show(getActivity(), "连接错误");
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
			// Returns null and id 0. The item click reads mLists directly instead of going through
			// these.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			
			ViewHolder holder = null;
			// New rows are inflated once and keep their views in a ViewHolder tag; recycled rows
			// reuse them.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_z_comm_order_all_item, null);
				holder.listViewNoScroll = (ListViewNoScroll)convertView.findViewById(R.id.id_shop_z_mynoscrollistview);
				holder.textViewStatus=(TextView) convertView.findViewById(R.id.id_order_pay_status);
				holder.textViewFukuan=(TextView) convertView.findViewById(R.id.id_shop_z_order_list_pay);
				holder.textViewQuXiao=(TextView) convertView.findViewById(R.id.id_cancle_order_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind so that a recycled row captures the position
			// of the order it now shows.
			holder.textViewQuXiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					creatDialogConfim(position);
				}
			});
			// The nested product list is made non-clickable and disabled so it does not react to
			// taps itself.
			holder.listViewNoScroll.setClickable(false);
			holder.listViewNoScroll.setEnabled(false);
			 // A new adapter is built on every bind. It wraps the order's own product list by
			 // reference, without copying it.
			 myNoScrollListViewAdapter = new MyNoScrollListViewAdapter(mLists.get(position).getListItemBean());
			 mLists.get(position).getListItemBean().size();
		    holder.listViewNoScroll.setAdapter(myNoScrollListViewAdapter);
		    myNoScrollListViewAdapter.notifyDataSetChanged();
		    holder.textViewFukuan.setText("查看");
		    // The cancel text is hidden and takes no space in this tab.
		    holder.textViewQuXiao.setVisibility(View.GONE);
		    // For a flag that is not listed here, setText is never called, so a recycled row keeps
		    // the status text of the order it showed before.
		    switch (mLists.get(position).getOrderFlag()) {
				case 0:
					holder.textViewStatus.setText("未付款");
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
			}
			return convertView;
		}
		
		/**
		 * The dialog cannot be dismissed by the back key, so the user must pick a button.
		 * Confirming calls cancleOrder with an empty remark.
		 */
		protected void creatDialogConfim(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
			builder.setMessage("确定取消订单吗?")  
			.setCancelable(false)  
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  
					cancleOrder("", position);
				} 
			})  
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  
					dialog.cancel(); 
				}  
			});  
			AlertDialog alert = builder.create();
			alert.show();
			alert=builder.create();
		}
		class ViewHolder{
			ListViewNoScroll listViewNoScroll;
			TextView textViewStatus;
			TextView textViewFukuan;
			TextView textViewQuXiao;
			
		}
	}
	/**
	 * Shows the products of one order. Each order row gets its own instance.
	 */
	class MyNoScrollListViewAdapter extends BaseAdapter	{
		List<ShopZOrderListItemBean> myItems=new ArrayList<ShopZOrderListItemBean>();
		
		public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> items) {
			myItems=items;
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
			if(convertView==null){
				wh=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.noscroll_listview_item, null);
				wh.goodsNum=(TextView)convertView.findViewById(R.id.no_scroll_num);
				wh.goodsName=(TextView)convertView.findViewById(R.id.no_scroll_title);
				wh.goodsPrice=(TextView)convertView.findViewById(R.id.no_scroll_pay);
				convertView.setTag(wh);
			}else{
				wh=(ViewHolder)convertView.getTag();
			}
			// The count and price are joined as strings: goodsNum 3 shows "x3", and a price of
			// 12.0 shows "￥12.0" because the double keeps its decimal.
			wh.goodsNum.setText("x"+myItems.get(position).getGoodsNum());
			wh.goodsName.setText(myItems.get(position).getWzName());
			wh.goodsPrice.setText("￥"+myItems.get(position).getPrice());
			return convertView;
		}
		class ViewHolder{
			TextView goodsNum;
			TextView goodsName;
			TextView goodsPrice;
}
		}
}

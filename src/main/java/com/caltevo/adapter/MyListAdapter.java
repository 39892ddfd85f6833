/*
 * Renders one row per order: payment method, prices, order number, either an address block or a
 * delivery-method block, and a nested list of the order's goods built by MyInListItemAdapter. The
 * payment part depends on two codes: the flag passed in, where "H" gives the cash-on-delivery
 * layout, and dfTypeFlag, copied once from ShopZWaitPayOrderActivity when the adapter is built.
 * Taps on the pay-now text go to the CallBack, and the row position stored in that view's tag lets
 * the receiver find the order in lists.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ShopZWaitPayOrderActivity;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseAdapter implements OnClickListener {

	Context context;
	private String flag;
	List<ShopZOrderListBean> lists;
	private LayoutInflater inflater;
	/**
	 * Receives every pay-now click; onClick passes the tapped view on unchanged.
	 */
	private CallBack mCallback;
	private MyInListItemAdapter myinadapter = null;
	private ImageLoader loader;
	/**
	 * Assigned only here and in the constructor, so a later change to the activity's static field
	 * shows only in an adapter built after it.
	 */
	private String dfTypeFlag = "0";

	public interface CallBack {
		void myClick(View v);
	}

	public MyListAdapter(List<ShopZOrderListBean> l, Context c, CallBack callback,
			String flag) {
		this.lists = l;
		this.context = c;
		mCallback = callback;
		this.flag = flag;
		loader = ImageLoader.getInstance();
		this.dfTypeFlag = ShopZWaitPayOrderActivity.dfTypeFlag;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0, so rows cannot be looked up through the adapter;
		// the position tag on the pay-now view is the way back into lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder myViewHolder;
		// Each row is inflated and its views looked up once; a recycled row reuses the holder kept
		// in its tag.
		if (convertView == null) {
			myViewHolder = new MyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_z_comm_order_all_item_waitorder, parent,
					false);
			myViewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.id_order_pay_status);
			myViewHolder.listViewNoScroll = (ListViewNoScroll) convertView
					.findViewById(R.id.id_shop_z_mynoscrollistview);
			// 订单总价格
			myViewHolder.sumOrder = (TextView) convertView
					.findViewById(R.id.id_lijizhifu_sum);
			// 商品总价
			myViewHolder.productSum = (TextView) convertView
					.findViewById(R.id.id_shop_z_order_list_pay);
			// 运费价格
			myViewHolder.postMoney = (TextView) convertView
					.findViewById(R.id.id_cancle_order_text);
			// 订单编号
			myViewHolder.orderNo = (TextView) convertView
					.findViewById(R.id.id_shop_z_item_order);
			// 地址
			myViewHolder.address = (TextView) convertView
					.findViewById(R.id.id_text_address);
			// 姓名
			myViewHolder.name = (TextView) convertView
					.findViewById(R.id.id_name);
			// 支付方式
			myViewHolder.paystatusfangshi = (TextView) convertView
					.findViewById(R.id.pay_status_fangshi);
			// 电话号码
			myViewHolder.phone = (TextView) convertView
					.findViewById(R.id.id_phone);
			// 立即支付
			myViewHolder.payTextview = (TextView) convertView
					.findViewById(R.id.id_lijizhifu_text);
			// 顶部收货地址整体布局
			myViewHolder.myaddress = (LinearLayout) convertView
					.findViewById(R.id.myaddress);
			// 配送方式
			myViewHolder.psfslayout = (RelativeLayout) convertView
					.findViewById(R.id.psfslayout);
			// 配送方式狮子
			myViewHolder.lion = (TextView) convertView
					.findViewById(R.id.lion00001);

			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}

		String zhifu = null;
		// With "H", codes "2", "1" and "0" in dfTypeFlag pick the cash, POS or plain
		// cash-on-delivery label and pay-now is hidden; any other flag means online payment with
		// pay-now shown. Both branches set pay-now's visibility because a recycled row may still
		// show the other state.
		if (flag.equals("H")) {
			if (dfTypeFlag.equals("2")) {
				myViewHolder.textView2.setText("货到付款");
				zhifu = "货到付款-现金";
				myViewHolder.paystatusfangshi.setText(zhifu);
			}
			if (dfTypeFlag.equals("1")) {
				myViewHolder.textView2.setText("货到付款");
				zhifu = "货到付款-pos机";
				myViewHolder.paystatusfangshi.setText(zhifu);
			}
			if (dfTypeFlag.equals("0")) {
				myViewHolder.textView2.setText("货到付款");
				zhifu = "货到付款";
				myViewHolder.paystatusfangshi.setText(zhifu);
			}
			myViewHolder.payTextview.setVisibility(View.GONE);

		} else {
			zhifu = "在线支付";
			myViewHolder.paystatusfangshi.setText(zhifu);
			myViewHolder.payTextview.setVisibility(View.VISIBLE);
		}
		// 商品金额合计
		double sumOrder = getSumItemOrder(lists.get(position).getListItemBean());
		// 订单总价
		double xx = lists.get(position).getOrderAmount();
		// 运费
		double postMoney = lists.get(position).getPostMoney();

		// 为立即支付注册监听器
		myViewHolder.payTextview.setOnClickListener(this);
		// Rebound on every call, since a recycled view may still carry another row's index.
		myViewHolder.payTextview.setTag(position);

		// 赋值，运费
		myViewHolder.postMoney.setText("￥" + postMoney);
		// 订单总计
		myViewHolder.sumOrder.setText("￥" + xx);

		// The prices are concatenated as doubles, so 12.5 shows as ￥12.5 and 12 as ￥12.0; no fixed
		// number of decimals is applied.
		myViewHolder.productSum.setText("￥" + sumOrder);
		myViewHolder.orderNo.setText(lists.get(position).getOrderNo());
		// 收货地址为空时显示配送方式
		String psfs = lists.get(position).getOrderAddress();
		// Each branch sets the visibility of all three blocks so a recycled row never keeps the
		// layout of the order it showed before.
		if (psfs.equals("")) {
			// 不要顶部收货收货地址
			myViewHolder.myaddress.setVisibility(View.GONE);
			// 不要配送方式的狮子
			myViewHolder.lion.setVisibility(View.GONE);
			// 要配送方式
			myViewHolder.psfslayout.setVisibility(View.VISIBLE);
		} else {
			// 配送方式
			myViewHolder.psfslayout.setVisibility(View.GONE);
			// 要顶部收货收货地址
			myViewHolder.myaddress.setVisibility(View.VISIBLE);
			// 要配送方式的狮子
			myViewHolder.lion.setVisibility(View.VISIBLE);
			myViewHolder.address.setText("收货地址:"
					+ lists.get(position).getOrderAddress());
			myViewHolder.name.setText(lists.get(position).getOrderPerson());
			myViewHolder.phone.setText(lists.get(position).getOrderPersonPhone());
		}

		List<String> urlList = new ArrayList<String>();
		List<ShopZOrderListItemBean> myItems = lists.get(position)
				.getListItemBean();
		
		// A fresh inner adapter is built on every bind so the nested list always shows this
		// position's goods; disabling it keeps taps off the goods rows.
		myinadapter = new MyInListItemAdapter(myItems, context);
		myViewHolder.listViewNoScroll.setAdapter(myinadapter);
		myViewHolder.listViewNoScroll.setEnabled(false);
		myViewHolder.listViewNoScroll.setClickable(false);

		return convertView;
	}

	/**
	 * Walks the items in order: each count is turned into a double through its decimal string (3
	 * becomes "3", then 3.0) and passed with the item's price to MyApp.mul; the per-item results
	 * are then handed together to MyApp.sumAdd.
	 */
	private double getSumItemOrder(List<ShopZOrderListItemBean> listItemBean) {
		List<Double> doubles = new ArrayList<Double>();
		for (int i = 0; i < listItemBean.size(); i++) {
			int count = listItemBean.get(i).getGoodsNum();
			double xa = Double.parseDouble(count + "");
			double x = listItemBean.get(i).getPrice();
			doubles.add(MyApp.mul(x, xa));
		}
		return MyApp.sumAdd(doubles);
	}

	/**
	 * Holds the views found at inflation so later binds skip findViewById.
	 */
	class MyViewHolder {
		ListViewNoScroll listViewNoScroll;
		TextView textView;
		TextView productSum;
		TextView sumOrder;
		TextView postMoney;
		TextView payTextview;
		TextView orderNo;
		TextView address;
		TextView textView2;
		TextView paystatusfangshi;
		LinearLayout myaddress;
		RelativeLayout psfslayout;
		TextView lion;
		TextView name, phone;
	}

	@Override
	public void onClick(View v) {
		mCallback.myClick(v);
	}
}

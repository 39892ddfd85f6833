/*
 * Turns a JSON payload of orders into a list where the user picks one coupon per order, then hands
 * the updated orders back to the caller. initView parses the "datas" extra into myLists: one
 * ShopZOrderListBean per order, holding its goods and the coupons offered for that order.
 * MyListAdapter draws each order with two goods views. Tapping a row's coupon area starts
 * SelectYouhuiquanMain with only the coupons no other order has taken. onActivityResult writes the
 * choice back into myLists and selectedid, the shared list of card IDs in use across orders. The
 * confirm button returns every order under "newlists".
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.MyCouponAdapter;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.ParentActivity;
import com.caltevo.view.ListViewNoScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
/**
 * 使用优惠券
 */
public class ZYouhuiquanMain extends ParentActivity {

	private Button btn_youhuiquan;

	// 标题和返回键
	private TextView textTitle;
	private ImageButton buttonback;

	private MyCouponAdapter adapter;
	private List<ZCoupon> mLists = new ArrayList<ZCoupon>();
	private ListView listView;
	private ImageLoader loader;

	private String orderNo;
	/**
	 * Raw JSON string taken from the launching Intent's "datas" extra; initView parses it once.
	 */
	private String datas;
	MyListAdapter myListAdapter;

	/**
	 * One bean per order, in payload order. It stays null until initView runs, backs
	 * MyListAdapter, and is the payload sent back by resResult.
	 */
	private ArrayList<ShopZOrderListBean> myLists = null;
	private LinearLayout tishixx;

	/**
	 * Card IDs currently applied to any order. ArrayList.remove(Object) drops only one occurrence,
	 * so every change of an order's card pairs a remove of the old ID with an add of the new one.
	 * getmyCardBeans and makesomething read it to hide or disable cards taken by other orders.
	 */
	private ArrayList<String> selectedid = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 把该订单当前使用的优惠券设为 cardId 对应的那张
	private void setmycard(int ps, String cardId) {
		// No match leaves the order's previous mycard in place. The loop does not break, so if IDs
		// repeat, the last match wins.
		List<ZCoupon> mycards = this.myLists.get(ps).getCardBeans();
		for (int i = 0; i < mycards.size(); i++) {

			if (mycards.get(i).getCardId().equals(cardId)) {
				this.myLists.get(ps).setMycard(mycards.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; title clicks registered in setListener reach here and
		// do nothing.
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;

		}

	}

	/**
	 * Sends back every order with its chosen card under "newlists", with
	 * Activity.RESULT_OK.
	 */
	private void resResult(int p) {
		// The class named in this Intent plays no part in delivery; the activity that called
		// startActivityForResult receives the extras in its own onActivityResult.
		Intent intent = new Intent(mycontext, ShopZPaySelectZorW_16525.class);
		intent.putExtra("newlists", this.myLists);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setView() {
		setContentView(R.layout.youhuiquan_list);
	}

	@Override
	public void initView() {
		// Both option sets must be built before any adapter's getView runs, because displayImage
		// reads myoptions and mycardoptions.
		loader = ImageLoader.getInstance();
		initloadimg(mycontext);
		initqloadimg(mycontext);

		// Expects extras carrying a "datas" string. getExtras returns null when the Intent has
		// none.
		Bundle bundle = this.getIntent().getExtras();
		datas = bundle.getString("datas");

		// 开始填充数据
		myLists = new ArrayList<ShopZOrderListBean>();
		// Any JSON error (missing key, wrong type) lands in the catch. Orders parsed before the
		// failure stay in myLists, so the list can show fewer orders than the payload holds.
		try {

			// Expected shape: {"orderExt":[{payAmount, cardId, orderNo, orderAmount, moneyPaper,
			// moneyPoint, relList:[…]}], "cardObj":{"orderList":[{orderNo, orderCardList:[…]}]}}.
			JSONObject jb = new JSONObject(datas);

			JSONArray ja = jb.getJSONArray("orderExt");
			JSONObject cardjb = jb.getJSONObject("cardObj");
			JSONArray cardja = cardjb.getJSONArray("orderList");

			for (int i = 0; i < ja.length(); i++) {
				ShopZOrderListBean sb = new ShopZOrderListBean();
				sb.setPayAmount(ja.getJSONObject(i).getDouble("payAmount"));
				sb.setCardId(ja.getJSONObject(i).getString("cardId"));
				// org.json's getString turns a JSON null into the text "null", so this test treats
				// both null and "" as "no coupon preselected". Only real IDs reach selectedid.
				if ((!ja.getJSONObject(i).getString("cardId").equals("null"))
						&& (!ja.getJSONObject(i).getString("cardId").equals(""))) {
					selectedid.add(ja.getJSONObject(i).getString("cardId"));
					sb.setHasselectedyhq(true);
				}

				sb.setOrderNo(ja.getJSONObject(i).getString("orderNo"));
				sb.setOrderAmount(ja.getJSONObject(i).getDouble("orderAmount"));
				sb.setMoneyPaper(ja.getJSONObject(i).getString("moneyPaper"));
				sb.setMoneyPoint(ja.getJSONObject(i).getString("moneyPoint"));
				JSONArray orderListitemArray = ja.getJSONObject(i).getJSONArray(
						"relList");
				ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();
				// Each relList entry becomes one goods item. These items feed both the vertical
				// and the horizontal goods views of the row.
				for (int j = 0; j < orderListitemArray.length(); j++) {

					ShopZOrderListItemBean mOrderListItemBean = null;
					mOrderListItemBean = new ShopZOrderListItemBean();
					orderListitemArray.length();
					JSONObject itemProduct = orderListitemArray
							.getJSONObject(j);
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
					mOrderListItemBean.setWzContext(itemProduct
							.getString("goodsContext"));
					itemBeans.add(mOrderListItemBean);

				}
				sb.setListItemBean(itemBeans);
				// CardObj

				for (int j = 0; j < cardja.length(); j++) {
					JSONObject mycardjb = cardja.getJSONObject(j);
					if (mycardjb.getString("orderNo").equals(sb.getOrderNo())) {
						ArrayList<ZCoupon> mycardlists = new ArrayList<ZCoupon>();
						JSONArray array = mycardjb.getJSONArray("orderCardList");
						for (int m = 0; m < array.length(); m++) {
							ZCoupon coupon = new ZCoupon();
							JSONObject beanZC = array.getJSONObject(m);
							// get returns the raw JSON value, so this is true only when cardId is
							// stored as a JSON string equal to the order's ID. A numeric cardId
							// would never match here.
							if(beanZC.get("cardId").equals(sb.getCardId())){
								coupon.setIsselected(true);
							}
							coupon.setCardId(beanZC.getString("cardId"));
							coupon.setRuleName(beanZC.getString("ruleName"));
							coupon.setUseRange(beanZC.getString("useRange"));
							coupon.setEndDate(beanZC.getString("endDate"));
							coupon.setScopeName(beanZC.getString("scopeName"));
							coupon.setSn(beanZC.getString("sn"));
							coupon.setIcon(beanZC.getString("icon"));
							// The JSON "amount" goes into maxAmount, while "canUseAmount" goes
							// into amount. amount is the figure shown as the deduction for this
							// order.
							coupon.setMaxAmount(beanZC.getString("amount"));
							coupon.setAmount(beanZC.getString("canUseAmount"));
							mycardlists.add(coupon);
							// Sets the preselected coupon object, so the row can show its details
							// without a round trip to the picker.
							if(sb.getCardId().equals(coupon.getCardId())){
								sb.setMycard(coupon);
							}
						}
						sb.setCardBeans(mycardlists);
						break;
					}
				}

				// The bean is added only after all its fields and cards parse. An exception
				// mid-order drops that order and every later one.
				myLists.add(sb);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		listView = (ListView) findViewById(R.id.mylist_coupon);

		// Built over the empty mLists; the list view itself is given myListAdapter in setListener.
		adapter = new MyCouponAdapter(mLists, mycontext, listView);

		myListAdapter = new MyListAdapter();

		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("使用优惠券");
		buttonback = (ImageButton) findViewById(R.id.topback);

		tishixx = (LinearLayout) findViewById(R.id.tishixx);
		// The hint layout starts hidden, and nothing in this class shows it again.
		tishixx.setVisibility(View.GONE);

		Button topright = (Button) findViewById(R.id.toprightbutton);
		topright.setText("确定");
		topright.setVisibility(View.VISIBLE);
		topright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm returns every order, including ones left without a coupon.
				resResult(-1);
			}
		});
	}

	@Override
	public void setListener() {

		// Needs initView to have run first, since listView, myListAdapter and textTitle are
		// assigned there.
		listView.setAdapter(myListAdapter);

		textTitle.setOnClickListener(this);
		buttonback.setOnClickListener(this);
	}

	// --------------优惠券列表-----------
	class CouponAdapter extends BaseAdapter {

		private List<ZCoupon> list = null;
		private LayoutInflater inflater;
		/**
		 * Index into myLists of the order whose coupons this adapter lists. Clicks use it to
		 * update that order's cardId.
		 */
		private int whoami;

		public CouponAdapter(List<ZCoupon> l, int whoami) {
			list = l;
			this.whoami = whoami;
			inflater = LayoutInflater.from(mycontext);
		}

		@Override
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder holder;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = inflater.inflate(
						R.layout.new_zkeshiyongyouhuiquan_item_ld, parent,
						false);
				holder.textViewTitle = (TextView) convertView
						.findViewById(R.id.id_text_c);
				holder.endtime = (TextView) convertView
						.findViewById(R.id.id_text_endate);
				holder.price = (TextView) convertView
						.findViewById(R.id.id_name_card);
				holder.sn = (TextView) convertView
						.findViewById(R.id.id_sn_card);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_youhui_chongzhi);

				holder.isselected = (ImageView) convertView
						.findViewById(R.id.isselected);
				holder.mylay_bg = (LinearLayout) convertView
						.findViewById(R.id.mylay_bg);

				convertView.setTag(holder);

			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// The position goes into the tag because recycled views keep their listener source.
			// The click handler reads the tag, not a captured index.
			holder.mylay_bg.setTag(position);
			holder.sn.setText(list.get(position).getSn());
			holder.textViewTitle.setText(list.get(position).getRuleName());
			// A missing end date, or the text "null" from the JSON, shows as empty.
			if (!(list.get(position).getEndDate() == null || list.get(position)
					.getEndDate().equals("null"))) {
				holder.endtime.setText(list.get(position).getEndDate());
			} else {
				holder.endtime.setText("");
			}

			if (list.get(position).isIsselected()) {
				holder.isselected.setVisibility(View.VISIBLE);
			} else {
				holder.isselected.setVisibility(View.GONE);
			}
			holder.price.setText("本订单可抵现" + list.get(position).getAmount() + "元");
			loader.displayImage(ConsValues.PICURL
					+ list.get(position).getIcon(), holder.imageView,
					mycardoptions);
			// canuse is set by makesomething. A card held by another order gets the grey
			// background and only shows a toast.
			if (list.get(position).isCanuse()) {
				holder.mylay_bg.setBackgroundResource(R.drawable.bg_youhuiquan);
				holder.mylay_bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int ps = Integer.parseInt(v.getTag().toString());
						// Tapping the selected card deselects it: the order's cardId is cleared
						// first, so makesomething's pass no longer treats that card as the order's
						// own.
						if (list.get(ps).isIsselected()) {
							donotselected();
							myLists.get(whoami).setCardId("");
							makesomething(false, list.get(ps).getCardId());
							myListAdapter.notifyDataSetChanged();
						} else {

							// Swapping cards: the old ID must be released before setCardId
							// overwrites it, otherwise it could not be found. Example: order 0
							// holds A and taps B. selectedid goes [A]→[]→[B]. Order 0's B stays
							// usable because it matches its own cardId; other orders' B turns
							// unusable and their A usable.
							donotselected();
							list.get(ps).setIsselected(true);
							makesomething(false, myLists.get(whoami).getCardId());
							myLists.get(whoami).setCardId(
									list.get(ps).getCardId());
							
							makesomething(true, list.get(ps).getCardId());
							myListAdapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				holder.mylay_bg
						.setBackgroundResource(R.drawable.bg_youhuiquan_bky);
				holder.mylay_bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(mycontext, "此优惠券已使用在其它订单！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return convertView;
		}

		/**
		 * Clears the selected flag only in this adapter's list, so one order shows at most one
		 * tick.
		 */
		private void donotselected() {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsselected(false);
			}
		}

		class viewHolder {
			TextView sn;
			TextView textViewTitle;
			LinearLayout mylay_bg;
			TextView price;
			TextView endtime;
			TextView range;
			TextView maxamount;
			ImageView imageView;
			ImageView isselected;
		}

	}

	// --------------listview
	class MyListAdapter extends BaseAdapter {

		public MyListAdapter() {

		}

		@Override
		public int getCount() {
			// One row per order. getItem and getItemId return placeholders, so callers must index
			// myLists directly.
			return myLists.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.youhuiquan_select_item, null);
				holder.listViewNoScroll = (ListViewNoScroll) convertView
						.findViewById(R.id.id_shop_z_mynoscrollistview);
				holder.listView = (HListView) convertView
						.findViewById(R.id.hListView1);

				holder.youhuiquanlist = (ListViewNoScroll) convertView
						.findViewById(R.id.youhuiquanlist);

				holder.ordernumber = (TextView) convertView
						.findViewById(R.id.ordernumber);
				holder.textViewStatus = (TextView) convertView
						.findViewById(R.id.id_order_pay_status);
				holder.yhqxx =(LinearLayout) convertView.findViewById(R.id.yhqxx);
				holder.addyhq =(LinearLayout) convertView.findViewById(R.id.yhqlayout);
				holder.id_name_card =(TextView) convertView.findViewById(R.id.id_name_card);
				holder.id_sn_card =(TextView) convertView.findViewById(R.id.id_sn_card);
				holder.id_text_endate =(TextView) convertView.findViewById(R.id.id_text_endate);
				holder.idtime =(TextView) convertView.findViewById(R.id.idtime);
				holder.youyhq =(LinearLayout) convertView.findViewById(R.id.youyhq);
				holder.xuanzeyhq =(ImageView) convertView.findViewById(R.id.xuanzeyhq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ordernumber.setText("订单编号:"+myLists.get(position).getOrderNo());

			// The goods list is disabled and non-clickable, so its rows do not respond to taps.
			holder.listViewNoScroll.setClickable(false);
			holder.listViewNoScroll.setEnabled(false);
			// Both nested adapters are rebuilt on every getView over the same goods list. A
			// recycled row therefore always shows the current order's goods.
			MyNoScrollListViewAdapter myNoScrollListViewAdapter = new MyNoScrollListViewAdapter(
					myLists.get(position).getListItemBean());

			holder.listViewNoScroll.setAdapter(myNoScrollListViewAdapter);
			myNoScrollListViewAdapter.notifyDataSetChanged();
			TestAdapter ta = new TestAdapter(mycontext,
					R.layout.hscroll_listview_item, myLists.get(position)
							.getListItemBean());
			holder.listView.setAdapter(ta);
			ta.notifyDataSetChanged();
			
			// The inline coupon list stays hidden; picking happens in SelectYouhuiquanMain.
			holder.youhuiquanlist.setVisibility(View.GONE);
			holder.addyhq.setBackgroundResource(R.color.white_comm);

			// The row position goes into the tag so the shared click listener can find the order
			// after recycling.
			holder.addyhq.setTag(position);
			
			// 选择优惠券的事件
			if(myLists.get(position).isHasselectedyhq()){
				holder.yhqxx.setVisibility(View.VISIBLE);
				holder.id_name_card.setText("本订单可抵现"+myLists.get(position).getMycard().getAmount()+"元");
				holder.id_name_card.setTextColor(Color.parseColor("#3e4042"));
				holder.id_name_card.setTextSize(12f);
				holder.id_sn_card.setText(myLists.get(position).getMycard().getRuleName());
				holder.id_sn_card.setTextColor(Color.parseColor("#ef240a"));
				holder.id_sn_card.setTextSize(24f);
				holder.id_text_endate.setText("编号:"+myLists.get(position).getMycard().getSn());
				holder.id_text_endate.setTextColor(Color.parseColor("#b1adb1"));
				holder.id_text_endate.setTextSize(12f);
				if(!(myLists.get(position).getMycard().getEndDate()==null || myLists.get(position).getMycard().getEndDate().equals("null"))){
					holder.idtime.setText(myLists.get(position).getMycard().getEndDate());
				} else {
					holder.idtime.setText("");
				}
				holder.youyhq.setVisibility(View.VISIBLE);
				holder.xuanzeyhq.setVisibility(View.GONE);
				
				
			}else{ // 没有选择优惠券
				holder.youyhq.setVisibility(View.GONE);
				holder.xuanzeyhq.setVisibility(View.VISIBLE);
				holder.yhqxx.setVisibility(View.VISIBLE);
				holder.addyhq.setVisibility(View.VISIBLE);
				holder.addyhq.setBackgroundResource(R.color.white_comm);
				// The grey colour set a few lines below replaces this red, so the prompt shows
				// grey.
				holder.id_sn_card.setTextColor(Color.parseColor("#ef240a"));
				holder.id_sn_card.setText("请选择优惠券");
				
				
				holder.id_sn_card.setTextColor(Color.parseColor("#b1adb1"));
				holder.id_sn_card.setTextSize(20f);
				holder.id_text_endate.setText("");
				holder.id_name_card.setText("");
			}
			
			holder.addyhq
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the order index as "ps" so onActivityResult knows which order
							// to update. Request code 100000222 is the one onActivityResult
							// checks.
							int ps = Integer.parseInt(v.getTag().toString());
							Intent i = new Intent();
							i.setClass(mycontext,
									SelectYouhuiquanMain.class);
						// The picker receives this order's current card plus any card no other
						// order holds.
						i.putExtra("cardbeans", getmyCardBeans(myLists.get(ps).getCardId(),myLists.get(ps).getCardBeans()));
							i.putExtra("ps", ps);
							startActivityForResult(i, 100000222);
						}
					});

			return convertView;
		}

		class ViewHolder {
			ListViewNoScroll listViewNoScroll;
			HListView listView;

			ListViewNoScroll youhuiquanlist;

			TextView ordernumber;
			TextView textViewStatus;
			LinearLayout yhqxx;
			LinearLayout addyhq;

			TextView id_name_card;
			TextView id_sn_card;
			TextView id_text_endate;
			
			TextView idtime;

			LinearLayout youyhq;
			ImageView xuanzeyhq;
		}

	}

	// 不滚动
	class MyNoScrollListViewAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this initial list with the caller's list, which it uses as is.
		 */
		List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder wh = null;
			if (convertView == null) {
				wh = new ViewHolder();
				convertView = LayoutInflater.from(mycontext).inflate(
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
			// Image URL is ConsValues.PICURL plus the item's icon path. myoptions supplies the
			// placeholder shown while loading or on failure.
			loader.displayImage(ConsValues.PICURL
					+ myItems.get(position).getIcon(), wh.img, myoptions);
			// 数量
			wh.goodsNum.setText("x" + myItems.get(position).getGoodsNum());
			// 标题
			wh.goodsName.setText(myItems.get(position).getWzName());
			// 价格
			wh.goodsPrice.setText("￥" + myItems.get(position).getPrice());

			// 描述
			if ((!TextUtils.isEmpty(myItems.get(position).getWzContext()))
					&& (!"null".equals(myItems.get(position).getWzContext()))) {
				wh.miaoshu.setText(myItems.get(position).getWzContext());
			} else {
				wh.miaoshu.setText("");
			}

			return convertView;
		}

		class ViewHolder {
			TextView goodsNum;
			TextView goodsName;
			TextView goodsPrice;
			TextView miaoshu;
			ImageView img;
		}
	}

	// 横着滑动
	class TestAdapter extends ArrayAdapter<ShopZOrderListItemBean> {
		LayoutInflater mInflater;
		int mResource;
		List<ShopZOrderListItemBean> mItems;

		public TestAdapter(Context context, int resourceId,
				List<ShopZOrderListItemBean> objects) {
			super(context, resourceId, objects);
			mInflater = LayoutInflater.from(context);
			mResource = resourceId;
			mItems = objects;
		}

		/**
		 * Claims stable IDs taken from each item's hashCode(). These hold only while the same item
		 * objects stay in the list.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();
		}

		@Override
		public int getViewTypeCount() {
			// Three view types by position mod 3. Positions 0, 3 and 6 share one recycle pool,
			// although every type inflates the same layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only inflation is skipped on reuse; the text and image views are looked up again on
			// each call.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.spsl);

			textView.setText("x"
					+ getItem(position).getGoodsNum());

			ImageView imge = (ImageView) convertView
					.findViewById(R.id.hno_scroll_img);

			loader.displayImage(ConsValues.PICURL
					+ getItem(position).getIcon(),
					imge, myoptions);

			return convertView;
		}
	}

	// 选择优惠券返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries "ps", "cardId" and "amountyouhuiquan". Result code 100000001 means the
		// user chose no coupon, and that order's coupon is cleared.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100000222) {
				if (data != null) {
					int myps = data.getIntExtra("ps", -1);

					// A missing "ps" defaults to -1, and the result is ignored.
					if (myps >= 0) {
						// Releases the order's old ID before recording the new one. Done the other
						// way round, the old ID would be lost once setCardId overwrote it.
						selectedid.remove(myLists.get(myps).getCardId());
						selectedid.add(data.getStringExtra("cardId"));
						setmycard(myps, data.getStringExtra("cardId"));
						
						myLists.get(myps).setCardId(
								data.getStringExtra("cardId"));

						myLists.get(myps).setMoneyPaper(
								data.getStringExtra("amountyouhuiquan"));

						myLists.get(myps).setHasselectedyhq(true);

						myListAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (resultCode == 100000001) { // 没有优惠券
			if (requestCode == 100000222) {
				if (data != null) {
					int myps = data.getIntExtra("ps", -1);
					if (myps >= 0) {
						// Empty and "null" IDs were never added to selectedid in initView, so only
						// a real ID is removed.
						if (!(myLists.get(myps).getCardId() == null
								|| myLists.get(myps).getCardId().equals("") || myLists
								.get(myps).getCardId().equals("null"))) {
							selectedid.remove(myLists.get(myps).getCardId());
						}
						myLists.get(myps).setCardId("");
						// Clearing mycard as well keeps the row on the "no coupon" branch, which
						// does not read it.
						myLists.get(myps).setMoneyPaper("");
						myLists.get(myps).setHasselectedyhq(false);
						myLists.get(myps).setMycard(null);
						myListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// The superclass sees every result after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 商品图片
	DisplayImageOptions myoptions;

	private void initloadimg(Context context) {
		// EXACTLY scales each image to the target view's size; all three placeholder cases use the
		// same drawable.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 优惠券
	DisplayImageOptions mycardoptions;

	private void initqloadimg(Context context) {
		mycardoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.youhuiquan_moren_shangjia)
				.showImageForEmptyUri(R.drawable.youhuiquan_moren_shangjia)
				.showImageOnFail(R.drawable.youhuiquan_moren_shangjia)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	// 更新已选优惠券，并重新计算各订单优惠券是否可用
	private void makesomething(boolean b,String id){
		
		// Adding or removing here must happen before the loop, which recomputes every card's
		// canuse from the updated selectedid.
		if(b){
			selectedid.add(id);
		}else{
			selectedid.remove(id);
		}
		// For every order, a card is usable if it is that order's own card or no order holds it.
		// Example: selectedid [A,B], order 0 holds A, order 1 holds B. Order 0 can use A and C but
		// not B; order 1 can use B and C but not A.
		for (int i = 0; i < myLists.size(); i++) {
			String mucardid = myLists.get(i).getCardId();
			ArrayList<ZCoupon> mulistssss = myLists.get(i).getCardBeans();
			for (int s = 0; s < mulistssss.size(); s++) {
				// 如果和这订单一样 可以使用
				if(mulistssss.get(s).getCardId().equals(mucardid)){
					mulistssss.get(s).setCanuse(true);
					continue;
				}
				// 不一样
				if(selectedid.contains(mulistssss.get(s).getCardId())){
					mulistssss.get(s).setCanuse(false);
				}else{
					mulistssss.get(s).setCanuse(true);
				}
				
				
			}
		}
	}
	

	/**
	 * Builds a new list without touching beans. Example: cardid "A", beans [A,B,C], selectedid
	 * [A,B] gives [A,C]: A is the order's own card, B is held elsewhere, C is free.
	 */
	private ArrayList<ZCoupon> getmyCardBeans(String cardid,
			ArrayList<ZCoupon> beans) {
		ArrayList<ZCoupon> listsss = new ArrayList<ZCoupon>();
		for (int i = 0; i < beans.size(); i++) {
			// The order's own card is kept even though its ID is also in selectedid; the continue
			// skips the filter below.
			if (beans.get(i).getCardId().equals(cardid)) {
				listsss.add(beans.get(i));
                continue;
			}
			 // 如果不相等，在selectid中则过滤，不在其中则加入
			if(!selectedid.contains(beans.get(i).getCardId())){
				listsss.add(beans.get(i));
			}
		}
		return listsss;
	}

}

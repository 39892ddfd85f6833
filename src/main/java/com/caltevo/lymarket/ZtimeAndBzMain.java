/*
 * Shows one row per order from the shared static list ShopZPaySelectZorW_16525.myLists, where the
 * user picks a delivery date and time and types a remark. Each row has a horizontal strip of item
 * icons with their quantities. For rows whose getIfSelfOrder() is "true", tapping the time area
 * fetches that order's allowed dates and time slots from the server and opens a two-wheel picker
 * inside the gunlun container. Confirming the picker, and every edit of a remark, writes the value
 * straight back into the shared list. Leaving by the back or confirm button just finishes the
 * activity.
 */
package com.caltevo.lymarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.adapter.MyCouponAdapter;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送时间主页
 * 
 */
public class ZtimeAndBzMain extends ParentActivity {

	private List<ZCoupon> mLists = new ArrayList<ZCoupon>();
	private ListView listView;
	private MyCouponAdapter adapter;
	private TextView textTitle;
	private ImageButton buttonback;
	MyListAdapter myListAdapter;
	DisplayImageOptions myoptions;
	DisplayImageOptions mycardoptions;
	private Button btn_youhuiquan;
	private ImageLoader loader;

	/**
	 * Container that hosts the date/time picker; it is made visible when the picker opens and set
	 * to GONE on cancel or confirm.
	 */
	private RelativeLayout gunlun;
	private View twoView = null;
	private Button cancelButton;
	private Button confirmButton;

	/**
	 * Current choice; gettime seeds it from the tapped order, the wheels use it to preselect, and
	 * confirm overwrites it.
	 */
	private String cdate;
	private String ctime = null;
	/**
	 * Parallel to time: time[i] holds the time slots allowed on date[i]. Both are rebuilt on each
	 * successful gettime response.
	 */
	String[] date;
	String[][] time;
	/**
	 * True while the day wheel is being dragged, so onChanged does not rebuild the time wheel for
	 * every item passed; it is rebuilt once when scrolling finishes.
	 */
	private boolean scrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		// Only topback has a case, so clicks on the title, which setListener also sends here, do
		// nothing.
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;

		}

	}

	/**
	 * 设置返回信息
	 */
	private void resResult(int position) {
		Intent intent = new Intent(mycontext, ShopZPaySelectZorW.class);
		if (position >= 0) {
			String amount = mLists.get(position).getAmount();
			String aID = mLists.get(position).getCardId();
			Bundle bundle = new Bundle();
			bundle.putString("amountyouhuiquan", amount);
			bundle.putString("cardId", aID);
			intent.putExtras(bundle);
		}

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setView() {
		setContentView(R.layout.peisongshijian_list);

	}

	@Override
	public void initView() {
		gunlun = (RelativeLayout) findViewById(R.id.gunlun);
		loader = ImageLoader.getInstance();
		initloadimg(mycontext);
		initqloadimg(mycontext);

		getIntent().getExtras();
		// 优惠券
		listView = (ListView) findViewById(R.id.mylist_coupon);
		adapter = new MyCouponAdapter(mLists, mycontext, listView);
		myListAdapter = new MyListAdapter();

		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("配送时间");
		buttonback = (ImageButton) findViewById(R.id.topback);
		
		Button topright=(Button) findViewById(R.id.toprightbutton);
		topright.setText("确定");
		
		topright.setVisibility(View.VISIBLE);
		// Confirm only finishes: chosen times and remarks are already stored in the shared list as
		// the user makes them, so no result is set.
		topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void setListener() {
		// The order list is backed by myListAdapter, which reads the shared order list.
		listView.setAdapter(myListAdapter);
		textTitle.setOnClickListener(this);
		buttonback.setOnClickListener(this);
	}

	// 普通图片缓存
	private void initloadimg(Context mycontext) {
		// Used by TestAdapter for item icons: one placeholder image covers loading, empty URI and
		// failure, and images are kept in memory and on disk.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.img_rexiao)
				.cacheInMemory(true).cacheOnDisk(true)// 是否缓存SD卡
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 图片格式
																				// RGB565比ARGB8888要节省大量的内存
				.build();

	}

	private void initqloadimg(Context mycontext) {
		mycardoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.youhuiquan_moren_shangjia)
				.showImageForEmptyUri(R.drawable.youhuiquan_moren_shangjia)
				.showImageOnFail(R.drawable.youhuiquan_moren_shangjia)
				.cacheInMemory(true).cacheOnDisk(true)// 是否缓存SD卡
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 图片格式
																				// RGB565比ARGB8888要节省大量的内存
				.build();

	}

	// 自营时间获取
	private void gettime(final TextView datetextview,
			final TextView timetextview, final int ps) {
		// Remembered so the picker can preselect this order's current date and time; on the first
		// pick these may be "null" or empty and then match nothing.
		cdate = ShopZPaySelectZorW_16525.myLists.get(ps).getChoosePostDate();
		ctime = ShopZPaySelectZorW_16525.myLists.get(ps).getChoosePostTime();// 时间
		// 请求服务器--获取该订单可选的配送时间
		String URLpath = ConsValues.URL
				+ "store/date.do?action=chooseDate"
				+ "&orderNo="
				+ ShopZPaySelectZorW_16525.myLists.get(ps).getOrderNo();
		MyApp.asyncHttpClient.get(URLpath, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(ZtimeAndBzMain.this,
						"配送时间请求失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] s) {
				String result = new String(s);
				// An empty body is reported as a connection failure rather than parsed.
				if (result.equals("")) {
					ToastUtil.show(ZtimeAndBzMain.this,
							"连接服务器失败");

				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 0) {
							JSONArray array1 = jsonObject.getJSONArray("list");
							// Example: list
							// [{date:"A",timeList:["t1","t2"]},{date:"B",timeList:["t3"]}] gives
							// date {"A","B"} and time {{"t1","t2"},{"t3"}}, so date and time
							// always have the same length.
							time = new String[array1.length()][];
							date = new String[array1.length()];
							for (int i = 0; i < array1.length(); i++) {
								new ShopCartBean();
								JSONObject jo = array1.getJSONObject(i);
								date[i] = jo.getString("date");
								JSONArray array = jo.getJSONArray("timeList");
								String[] times = new String[array.length()];
								for (int j = 0; j < array.length(); j++) {
									times[j] = array.getString(j);
								}
								time[i] = times;

							}
							// An empty list opens no picker and shows no message.
							if (date.length > 0) {
								getday_time(date, time, datetextview,
										timetextview, ps);
							}

						} else if (jsonObject.getInt("status") == 900) {
							// Status 900 closes this screen and opens Login.
							finish();
							Intent i = new Intent();
							i.setClass(ZtimeAndBzMain.this, Login.class);// 跳转登录
							startActivity(i);
						} else if (jsonObject.getInt("status") == 453) {
							// Status 453 shows the server's own msg text; any other status gets
							// the generic failure toast.
							Toast.makeText(mycontext,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();

						} else {
							ToastUtil.show(ZtimeAndBzMain.this,
									"配送时间请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ZtimeAndBzMain.this,
								"json解析异常");
					}

				}
			}
		});
	}

	/**
	 * Adapter for the outer list; every call reads ShopZPaySelectZorW_16525.myLists by position,
	 * so changes to that list appear on the next redraw.
	 */
	class MyListAdapter extends BaseAdapter {

		public MyListAdapter() {

		}

		@Override
		public int getCount() {
			return ShopZPaySelectZorW_16525.myLists.size();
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
			ViewHolder holder;
			// Inflates a row and caches its subviews in a ViewHolder only when no recycled view is
			// given.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.peisongshijian_select_item, null);
				holder.listView = (HListView) convertView
						.findViewById(R.id.hListView1);
				holder.ordernumber = (TextView) convertView
						.findViewById(R.id.ordernumber);
				holder.textViewStatus = (TextView) convertView
						.findViewById(R.id.id_order_pay_status);
				holder.timelayout = (RelativeLayout) convertView
						.findViewById(R.id.timelayout);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.liuyan = (EditText) convertView.findViewById(R.id.beizhu);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.ordernumber.setText("订单编号:"+ShopZPaySelectZorW_16525.myLists.get(position).getOrderNo());
			// 根据是否自营商品控制配送时间选择功能的显示
			if (ShopZPaySelectZorW_16525.myLists.get(position).getIfSelfOrder()
					.equals("true")) {
				// Both the string "null" and an empty string mean no date was chosen yet, so the
				// fastest-delivery hint is shown instead.
				if (ShopZPaySelectZorW_16525.myLists.get(position).getChoosePostDate()
						.equals("null")
						|| ShopZPaySelectZorW_16525.myLists.get(position)
								.getChoosePostDate().equals("")) {
					holder.day.setText("如无特殊时间要求，按最快时间配送");
					holder.time.setText("");
				} else {
					holder.day.setText(ShopZPaySelectZorW_16525.myLists.get(position).getChoosePostDate());
					holder.time.setText(ShopZPaySelectZorW_16525.myLists.get(position).getChoosePostTime());
				}
				// Rows are recycled, so the position tag and listener are reset on every bind.
				holder.timelayout.setTag(position);
				holder.timelayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row position travels in the view tag; gettime uses it to index
						// ShopZPaySelectZorW_16525.myLists.
						int ps = Integer.parseInt(v.getTag().toString());
						// v is the tapped timelayout, so these are the row's own day and time
						// views, which the picker's confirm button later updates directly.
						TextView day = (TextView) v.findViewById(R.id.day);
						TextView time = (TextView) v.findViewById(R.id.time);
						gettime(day, time, ps);
					}
				});
			} else {
				holder.day.setText("非自营商品不支持配送时间选择");
				holder.time.setText("");
				holder.timelayout.setTag(position);
				// Other rows get a do-nothing listener, so a recycled row cannot keep the picker
				// listener left by an earlier order.
				holder.timelayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			// 复用的行先去掉旧位置的监听，避免把备注写到别的订单上
			if (holder.remarkWatcher != null) {
				holder.liuyan.removeTextChangedListener(holder.remarkWatcher);
			}
			// The string "null" is shown as an empty field. The text is set while no watcher is
			// attached, so filling the field writes nothing back into the list.
			holder.liuyan.setText(ShopZPaySelectZorW_16525.myLists.get(position).getBuyRemark().equals("null") ? "" :
				ShopZPaySelectZorW_16525.myLists.get(position).getBuyRemark());
			// 内层listview item
			TestAdapter ta = new TestAdapter(mycontext,
					R.layout.hscroll_listview_item,
					ShopZPaySelectZorW_16525.myLists.get(position).getListItemBean());
			holder.listView.setAdapter(ta);
			ta.notifyDataSetChanged();
			holder.liuyan.setTag(position);
			holder.remarkWatcher = new EditChangedListener(position);
			// The new watcher is bound to this position, so typing updates only this order's
			// remark.
			holder.liuyan.addTextChangedListener(holder.remarkWatcher);
			return convertView;
		}

		class ViewHolder {
			HListView listView;
			TextView ordernumber;
			TextView textViewStatus;
			RelativeLayout timelayout;
			TextView day;
			TextView time;
			EditText liuyan;
			EditChangedListener remarkWatcher;
		}

	}

	/**
	 * Adapter for the horizontal item strip; each cell shows "x" plus the item's quantity and the
	 * icon loaded from ConsValues.PICURL plus the item's icon path.
	 */
	class TestAdapter extends ArrayAdapter<ShopZOrderListItemBean> {

		List<ShopZOrderListItemBean> mItems;
		LayoutInflater mInflater;
		int mResource;

		public TestAdapter(Context context, int resource,
				List<ShopZOrderListItemBean> objects) {
			super(context, resource, objects);

			mInflater = LayoutInflater.from(context);
			mResource = resource;
			mItems = objects;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(final int position) {
			// Ids come from the item's hashCode, which hasStableIds above declares stable.
			return getItem(position).hashCode();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(final int position) {
			// Positions cycle through three view types, e.g. positions 0, 3 and 6 share type 0,
			// yet all of them inflate the same mResource layout.
			return position % 3;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A recycled cell is reused as is; its text and image are overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.spsl);
			textView.setText("x" + getItem(position).getGoodsNum());

			ImageView imge = (ImageView) convertView
					.findViewById(R.id.hno_scroll_img);

			loader.displayImage(
					ConsValues.PICURL
							+ getItem(position).getIcon(), imge, myoptions);

			return convertView;
		}
	}

	private void getday_time(final String[] date, final String[][] ttime,
			final TextView mydate, final TextView mytime, final int myps) {
		// Replaces anything left from an earlier opening with a fresh choose_two layout and slides
		// it in. The first wheel lists the dates and the second lists the slots of the selected
		// date.
		gunlun.setVisibility(View.VISIBLE);
		gunlun.removeAllViews();
		twoView = LayoutInflater.from(this).inflate(R.layout.choose_two, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		twoView.setLayoutParams(lp);
		gunlun.addView(twoView);
		gunlun.startAnimation(AnimationUtils.loadAnimation(this,
				R.animator.go_in_right));

		final WheelView day = (WheelView) twoView.findViewById(R.id.wheelView1);
		day.setVisibleItems(5);
		day.setViewAdapter(new MyAdapter(this, date));

		final WheelView time = (WheelView) twoView.findViewById(R.id.wheelView2);
		time.setVisibleItems(5);

		confirmButton = (Button) twoView.findViewById(R.id.okBtn);
		cancelButton = (Button) twoView.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel hides the picker and changes nothing in the row or the list.
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						ZtimeAndBzMain.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both wheels index the arrays from gettime; e.g. day 1 and time 0 give cdate "B"
				// and ctime "t3" for the example above. The pick updates the row's views and the
				// shared order.
				cdate = date[day.getCurrentItem()];
				ctime = ttime[day.getCurrentItem()][time.getCurrentItem()];
				mydate.setText(cdate);
				mytime.setText(ctime);

				ShopZPaySelectZorW_16525.myLists.get(myps).setChoosePostDate(cdate);
				ShopZPaySelectZorW_16525.myLists.get(myps).setChoosePostTime(ctime);
				gunlun.startAnimation(AnimationUtils.loadAnimation(
						ZtimeAndBzMain.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);

			}
		});
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes made while dragging are skipped here; onScrollingFinished does the
				// rebuild instead.
				if (!scrolling) {
					// time值改变
					updatedatetime(time, ttime, newValue);

				}
			}
		});

		day.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Rebuilds the time wheel once for the date where the drag stopped, starting at
				// its first slot.
				updatedatetime(time, ttime, day.getCurrentItem());
			}
		});

		if (date.length > 0) {
			// Starts at the first date and moves to the one equal to cdate; if cdate appears
			// twice, the last match wins.
			day.setCurrentItem(0);
			for (int i = 0; i < date.length; i++) {
				if (date[i].equals(cdate)) {
					day.setCurrentItem(i);
				}
			}
			// The time wheel is filled for the preselected date and set to slot 0 first. If ctime
			// is among that date's slots, setCities then moves to it.
			updatedatetime(time, ttime, day.getCurrentItem());
			// 定位时间
			if (ttime.length > 0) {
				// If cdate matched nothing, day stays at 0, so ctime is looked for among the first
				// date's slots.
				String[] mydy = ttime[day.getCurrentItem()];
				for (int i = 0; i < mydy.length; i++) {
					if (mydy[i].equals(ctime)) {
						setCities(time, ttime, day.getCurrentItem(), i);
					}
				}

			}

		}

	}

	// 改变第二个wheelview并定位到指定时间
	private void setCities(final WheelView time, final String[][] ttime,
			int currentItem, int i) {
		// Does the same as updatedatetime but lands on slot i instead of slot 0.
		if (ttime.length > 0) {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					this, ttime[currentItem]);
			adapter.setTextSize(18);
			adapter.setTextColor(getResources().getColor(R.color.gblack));
			time.setViewAdapter(adapter);
			time.setCurrentItem(i);
		}

	}

	/**
	 * TextWatcher tied to one order position; only afterTextChanged does work.
	 */
	class EditChangedListener implements TextWatcher {
		int ps;

		public EditChangedListener(int ps) {
			this.ps = ps;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Writes the whole current text on every change, so the stored remark always equals
			// the field.
			ShopZPaySelectZorW_16525.myLists.get(ps).setBuyRemark(s.toString());

		}

	}

	/**
	 * Refills the time wheel with the slots of date index currentItem, in text size 18 and colour
	 * gblack, and resets it to the first slot.
	 */
	private void updatedatetime(final WheelView time, final String[][] ttime,
			int currentItem) {
		if (ttime.length > 0) {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					this, ttime[currentItem]);
			adapter.setTextSize(18);
			adapter.setTextColor(getResources().getColor(R.color.gblack));
			time.setViewAdapter(adapter);
			time.setCurrentItem(0);
		}

	}

	/**
	 * Adapter for the date wheel
	 */
	private class MyAdapter extends AbstractWheelTextAdapter {
		// Dates shown in the wheel
		private String countries[] = null;

		/**
		 * Constructor
		 */
		protected MyAdapter(Context context, String[] countryNames) {
			// Each date is drawn with the choose_iteam layout, with its text placed in the
			// country_name view.
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			countries = countryNames;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Sized from the date array passed in, which getday_time only builds from a non-empty
			// date list.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
}

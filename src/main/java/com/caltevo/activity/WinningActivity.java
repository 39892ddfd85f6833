/*
 * Shows the signed-in user's prize records as a paged, pull-to-refresh list and lets the user
 * request delivery of a physical prize. Every request reads openId from the "moguyunuserinfo"
 * preferences and goes through the shared MyApp HTTP client. getdata appends each page to list and
 * refreshes Myadapter, which draws its rows from list. Delivery runs in order: a click on an
 * eligible row stores its index in po and opens an address picker, onActivityResult stores the
 * chosen address in bean, getView then shows a confirm panel on row po, and that panel's confirm
 * button leads through showDialog to peisong, which resets po, bean and list and reloads page one.
 * A status of 900 from any request closes this screen and opens Login.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Shdzbean;
import com.caltevo.beans.Winningbean;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.lymarket.ShopdzActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinningActivity extends Activity {
	private ImageButton back;
	private Button toprightbutton;
	private TextView textViewTitle, textViewTishiText;
	private LinearLayout layoutTishiXinXi;

	/**
	 * Set only by pull-to-refresh, so getdata's success handler knows to end the refresh
	 * animation; the handler then clears it.
	 */
	private Boolean lb = false;
	/**
	 * Prize records in display order; getdata only appends to it, so every reload that starts
	 * again from page 1 clears it first.
	 */
	private List<Winningbean> list = new ArrayList<Winningbean>();
	/**
	 * Remaining counts of the top prizes, filled by getcount and read only by the top-right
	 * button's dialog, where index i is shown as rank i + 1.
	 */
	private List<Winningbean> listb = new ArrayList<Winningbean>();
	/**
	 * Next page number to request; the first load and every reset use 1.
	 */
	private int page = 1;
	private MyListView mylist;
	private Myadapter adapter;

	/**
	 * Address returned by the picker; together with po it decides which row shows the confirm
	 * panel, and both are null when no delivery is pending.
	 */
	private Shdzbean bean = null;
	/**
	 * Index into list of the row awaiting delivery, or null when none is.
	 */
	private Integer po = null;
	private String activityId = null;
	/**
	 * Last visible adapter position, updated on every scroll and compared with list.size() to
	 * detect that the end of the list is showing.
	 */
	private int lastItem;
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.winninglist);
		activityId = getIntent().getStringExtra("activityId");
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("获奖记录");
		textViewTishiText = (TextView) findViewById(R.id.textno);
		toprightbutton = (Button) findViewById(R.id.toprightbutton);
		layoutTishiXinXi = (LinearLayout) findViewById(R.id.tishixx);
		toprightbutton.setText("大奖查询");
		toprightbutton.setVisibility(View.GONE);
		back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WinningActivity.this.finish();
			}
		});
		mylist = (MyListView) findViewById(R.id.mylist);
		adapter = new Myadapter();
		mylist.setAdapter(adapter);
		mylist.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Drops the loaded rows and any pending delivery before reloading page 1; lb tells
				// the response handler to call onRefreshComplete.
				list.clear();
				page = 1;
				lb = true;
				po = null;
				bean = null;
				getdata(page);
			}
		});
		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the final row is visible and the row count is a
				// multiple of 10, e.g. 20 rows with lastItem 20 requests page 2, while 15 rows
				// means the last page came back short and nothing more is fetched.
				if (lastItem == list.size() && list.size() % 10 == 0) {
					page++;
					getdata(page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the first visible position on to MyListView.
				mylist.firstItemIndex = firstVisibleItem;
				lastItem = view.getLastVisiblePosition();

			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clicked positions are taken as one ahead of indexes into list, so position - 1
				// picks the record. Only type "1" prizes that are still within their claim period
				// and have isDraw "1" open the address picker.
				if (list.get(position - 1).getPrizeType().equals("1")) {
					if (list.get(position - 1).getIsOverTime().equals("1")) {// 已经超过领取时间
						Toast.makeText(WinningActivity.this, "已超出领奖时间，奖项已作废！",
								Toast.LENGTH_SHORT).show();
					} else {// 在提取时间范围内
						if (list.get(position - 1).getIsDraw().equals("1")) {// 申请配送
							// Request code 111 with flag 100; the picker's answer arrives in
							// onActivityResult, and po records which row it belongs to.
							startActivityForResult(new Intent(
											WinningActivity.this,
											AddressTjdzActivity.class).putExtra(
											"flag", 100), 111);
							po = (position - 1);
						}
					}
				}
			}
		});
		toprightbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(WinningActivity.this,
						R.style.MyDialog);
				dialog.setContentView(R.layout.dialog);
				TextView textview = (TextView) dialog
						.findViewById(R.id.content11111);
				Button btn = (Button) dialog.findViewById(R.id.btn);
				StringBuffer sb = new StringBuffer();
				// Builds one line per entry of listb, e.g. the second entry gives a line with rank
				// 2, its prize name and its remaining count; an empty listb gives an empty dialog.
				for (int i = 0; i < listb.size(); i++) {
					int m = i + 1;
					String rank = String.valueOf(m);
					sb = sb.append(rank + "等奖"
							+ listb.get(i).getPrizeNameofbig() + "的剩余数量是"
							+ listb.get(i).getBalancePrizeCount() + "\n");
				}
				textview.setText(sb.toString());
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		getdata(page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address pickers answer with a Shdzbean under "bean" (AddressTjdzActivity with result code
		// 100, ShopdzActivity with RESULT_OK). Refreshing the adapter then shows the panel on row po.
		if (resultCode == 100 || requestCode == 111 && resultCode == RESULT_OK) {
			bean = (Shdzbean) data.getSerializableExtra("bean");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the remaining counts of the top prizes into listb for the top-right button's dialog.
	 */
	public void getcount(String activityid) {
		SharedPreferences sharedPreferences = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openId = sharedPreferences.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL + "lottery.do?action=queryPrizeCount&activityId="
				+ "", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 0) {
						JSONArray array = json.getJSONArray("obj");
						// Entries are appended without clearing listb first, so each successful
						// call adds another full set of rows.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = array.getJSONObject(i);
							Winningbean wb = new Winningbean();
							wb.setPrizeId(jo.getString("prizeId"));
							wb.setBalancePrizeCount(jo
									.getString("balancePrizeCount"));
							wb.setPrizeNameofbig(jo.getString("prizeName"));
							listb.add(wb);
						}
					} else if (json.getInt("status") == 900) {
						WinningActivity.this.finish();
						Intent i = new Intent();
						i.setClass(WinningActivity.this, Login.class);
						startActivity(i);
					} else {
						ToastUtil.show(WinningActivity.this, "请求失败111111111");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {

			}
		});
	}

	/**
	 * Requests one page of 20 records for the user and appends them to list; callers that restart
	 * from page 1 must clear list first, as the refresh listener and peisong do.
	 */
	public void getdata(int page) {
		SharedPreferences sharedPreferences = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openId = sharedPreferences.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL
						+ "lottery.do?action=queryMyPrize&openId=" + openId
						+ "&type=1&curPageNum=" + page + "&rowOfPage=20",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 0) {
								JSONArray array = json.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									Winningbean wb = new Winningbean();
									wb.setIsDraw(jo.getString("isDraw"));
									wb.setPrizeDate(jo.getString("prizeDate"));
									wb.setPrizeName(jo.getString("prizeName"));
									wb.setPrizeType(jo.getString("prizeType"));
									wb.setIsDraw(jo.getString("isDraw"));
									wb.setOperSrl(jo.getString("operSrl"));
									wb.setIsOverTime(jo.getString("isOverTime"));
									list.add(wb);
								}
								// Visibility depends on the total in list rather than on this
								// page, so an empty later page keeps the list showing; only an
								// empty first load shows the encouragement message.
								if (list.size() > 0) {
									mylist.setVisibility(View.VISIBLE);
									layoutTishiXinXi.setVisibility(View.GONE);
								} else {
									mylist.setVisibility(View.GONE);
									layoutTishiXinXi.setVisibility(View.VISIBLE);
									textViewTishiText.setText("继续加油，大奖指日可待!");
								}
								adapter.notifyDataSetChanged();
							} else if (json.getInt("status") == 900) {
								WinningActivity.this.finish();
								Intent i = new Intent();
								i.setClass(WinningActivity.this, Login.class);
								startActivity(i);
							} else {
								ToastUtil.show(WinningActivity.this, "请求失败222222222");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both the success path and the JSON-error path, so a
						// user-started refresh is closed once any successful HTTP response
						// arrives.
						if (lb) {
							lb = false;
							mylist.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {

					}
				});
	}

	/**
	 * Asks the server to deliver the prize record recordId to the address addressId. On status 0
	 * it drops the pending delivery and reloads from page 1, so the row is redrawn with its new
	 * isDraw state.
	 */
	public void peisong(String addressId, String recordId) {
		SharedPreferences sharedPreferences = getSharedPreferences("moguyunuserinfo",
				Activity.MODE_PRIVATE);
		String openId = sharedPreferences.getString("openId", "");
		MyApp.asyncHttpClient.get(ConsValues.URL + "lottery.do?action=drawPrize&openId=" + openId + "&recordId="
				+ recordId + "&addressId=" + addressId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 0) {
						ToastUtil.show(WinningActivity.this, "申请配送成功");
						bean = null;
						po = null;
						page = 1;
						list.clear();
						getdata(page);
					} else if (json.getInt("status") == 900) {
						WinningActivity.this.finish();
						Intent i = new Intent();
						i.setClass(WinningActivity.this, Login.class);
						startActivity(i);
					} else {
						ToastUtil.show(WinningActivity.this, "请求失败3333333333");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {

			}
		});
	}

	/**
	 * Row count follows list; getItem and getItemId return placeholders, so click handling reads
	 * list by position directly.
	 */
	private class Myadapter extends BaseAdapter {// 适配器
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
		public View getView(final int position, View convertview, ViewGroup parent) {
			// The inflated row and its holder are reused through the view tag, so each branch
			// below must set every view it depends on.
			ViewHodler hodler = null;
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(WinningActivity.this).inflate(
						R.layout.winninglist_item, null);
				hodler.title = (TextView) convertview.findViewById(R.id.text);
				hodler.time = (TextView) convertview.findViewById(R.id.time);
				hodler.img = (ImageView) convertview.findViewById(R.id.imageView);
				hodler.ps = (TextView) convertview.findViewById(R.id.ps);
				hodler.ok = (Button) convertview.findViewById(R.id.ok);
				hodler.no = (Button) convertview.findViewById(R.id.no);
				hodler.name = (TextView) convertview.findViewById(R.id.textshr);
				hodler.address = (TextView) convertview.findViewById(R.id.address);
				hodler.callnumber = (TextView) convertview.findViewById(R.id.callnumber);
				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			// For type "1" prizes the label shows expired, apply for delivery (isDraw "1", image
			// visible) or delivered (isDraw "2", image hidden); other prize types hide the label.
			if (list.get(position).getPrizeType().equals("1")) {
				if (list.get(position).getIsOverTime().equals("1")) {// 已经超出领取时间
					hodler.ps.setText("已过期");
					hodler.ps.setVisibility(View.VISIBLE);
					hodler.img.setVisibility(View.VISIBLE);
				} else {// 在领取时间范围内
					if (list.get(position).getIsDraw().equals("1")) {// 申请配送
						hodler.ps.setText("申请配送");
						hodler.ps.setVisibility(View.VISIBLE);
						hodler.img.setVisibility(View.VISIBLE);
					}
					if (list.get(position).getIsDraw().equals("2")) {// 已配送
						hodler.ps.setText("已配送");
						hodler.ps.setVisibility(View.VISIBLE);
						hodler.img.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				hodler.ps.setVisibility(View.GONE);
			}
			hodler.title.setText(list.get(position).getPrizeName());
			hodler.time.setText(list.get(position).getPrizeDate());
			// psaddress is looked up on each call rather than kept in the holder.
			final LinearLayout psaddress = (LinearLayout) convertview
					.findViewById(R.id.psaddress);
			// The confirm panel appears only on the row whose index equals po, and only once bean
			// holds an address; every other row hides it, which also clears it from recycled
			// views.
			if (po == null) {
				psaddress.setVisibility(View.GONE);
			} else if (po == position) {
				if (bean == null) {
					psaddress.setVisibility(View.GONE);
				} else {
					RelativeLayout readdress = (RelativeLayout) convertview
							.findViewById(R.id.readdress);
					psaddress.setVisibility(View.VISIBLE);
					// The street is left out when it is empty or the literal text "null". The
					// parts are joined without separators, so province, city, county and detail
					// run together after the label.
					if (bean.getStreetName().equals("null")
							|| TextUtils.isEmpty(bean.getStreetName())) {
						hodler.address.setText("收货地址："
								+ bean.getProvinceName()
								+ bean.getCityName()
								+ bean.getCountryName()
								+ bean.getAddressDetail());
					} else {
						hodler.address.setText("收货地址："
								+ bean.getProvinceName()
								+ bean.getCityName()
								+ bean.getCountryName()
								+ bean.getStreetName()
								+ bean.getAddressDetail());
					}
					hodler.callnumber.setText(bean.getContactPhone());
					hodler.name.setText("收货人：" + bean.getContactPerson());
					// Captured now, so a later click confirms the address that was shown when the
					// row was drawn.
					final String addressId = bean.getAddressId();
					hodler.ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(addressId, list.get(position)
									.getOperSrl());
						}
					});
					// Cancel hides the panel and clears po but leaves bean set.
					hodler.no.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							psaddress.setVisibility(View.GONE);
							po = null;
						}
					});
					// Changing the address opens ShopdzActivity with the same request code 111;
					// its RESULT_OK answer replaces bean, and the rows are redrawn.
					readdress.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(
									new Intent(WinningActivity.this,
											ShopdzActivity.class).putExtra(
											"flag", "100"), 111);
							po = position;
						}
					});
				}
			} else {
				psaddress.setVisibility(View.GONE);
			}
			return convertview;
		}
	}

	/**
	 * Holds the views of one row so a recycled row skips repeated findViewById lookups.
	 */
	class ViewHodler {
		TextView title, time, ps;
		ImageView img;
		public Button ok;
		public Button no;
		public TextView name, address;
		public TextView callnumber;
		public LinearLayout psaddress;
	}

	/** 配送按钮的点击事件 */
	private void showDialog(final String addressId, final String recordId) {
		// The dialog cannot be dismissed with back or an outside tap. Only the confirm button
		// sends the delivery request through peisong, using the row's operSrl as recordId.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WinningActivity.this);
		builder.setCancelable(false);
		builder.setMessage("是否申请配送");
		final String temp = "确认";
		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				peisong(addressId, recordId);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}

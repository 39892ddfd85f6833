/*
 * Lists the user's redeemed prizes in a paged pull-to-refresh list and lets the user ask for
 * delivery of eligible ones. RefreshListView checks the network and the isLoadMore gate, then
 * getdataHad fetches one page and appends it to baseProducts, which the adapter reads directly.
 * pageStart, isLoadMore and loadorRefresh are shared between the list listeners and the HTTP
 * callbacks. Tapping an eligible item opens the address picker; onActivityResult then shows a
 * confirm dialog, and peisong sends the delivery request and reloads from page 1.
 */
package com.caltevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.JifenHadAdapter;
import com.caltevo.beans.JifenBaseProduct;
import com.caltevo.beans.Shdzbean;
import com.caltevo.lymarket.AddressTjdzActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuihuanHadActivity extends ParentActivity {
	private Button rightButton;
	private TextView textViewTitle;
	private ImageButton buttonBack;
	private LinearLayout tishixx;
	private JifenHadAdapter adapter;
	private SwipeMenuListView listView;
	/**
	 * Set to false once a page comes back shorter than rowOfPage, which blocks further page
	 * requests until a refresh or a successful delivery sets it back to true.
	 */
	private boolean isLoadMore = true;
	/**
	 * 1-based number of the page last requested. A failed request rolls it back so the next
	 * load-more asks for the same page again.
	 */
	private int pageStart = 1;
	/**
	 * 0 marks a load-more and 1 marks a refresh; getdataHad uses it to choose which pull indicator
	 * to stop after a good response.
	 */
	private int loadorRefresh = 1;
	private Shdzbean bean;
	private int rowOfPage = 15;
	/**
	 * Index into baseProducts of the item waiting for an address, or null when nothing is pending.
	 */
	private Integer po;

	private List<JifenBaseProduct> baseProducts = new ArrayList<JifenBaseProduct>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends a GET with openId, page number and page size, and appends the parsed rows to
	 * baseProducts. It never clears the list, so any caller that reloads from page 1 must clear
	 * the list first.
	 */
	private void getdataHad(final int cusPageNum, int pagessize) {
		MyApp.asyncHttpClient
				.get(ConsValues.URL
						+ "integral.do?action=queryUserPrize&openId="
						+ getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "") + "&curPageNum="
						+ cusPageNum + "&rowOfPage=" + pagessize, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result=new String(arg2);
						// An empty body adds no rows; both pull indicators are still stopped below.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject=new JSONObject(result);
								int status=jsonObject.getInt("status");
								if (status==0) {
									JSONArray list=jsonObject.getJSONArray("list");
									// Compares against the field rowOfPage rather than pagessize.
									// For example, with rowOfPage 15, a page of 9 rows marks the
									// end of the data.
									if (list.length()<rowOfPage) {
										isLoadMore=false;
									}
									// Every field is read with getString, so a missing key throws
									// into the catch below; rows added before that point stay in
									// the list.
									for (int i = 0; i < list.length(); i++) {
										JifenBaseProduct baseProduct=new JifenBaseProduct();
										baseProduct.setIcon(list.getJSONObject(i).getString("icon"));
										baseProduct.setPrizeName(list.getJSONObject(i).getString("prizeName"));
										baseProduct.setPrizeId(list.getJSONObject(i).getString("prizeId"));
										baseProduct.setIntegralValue(list.getJSONObject(i).getString("integralValue"));
										baseProduct.setPrizeValue(list.getJSONObject(i).getString("prizeValue"));
										baseProduct.setPrizeType(list.getJSONObject(i).getString("prizeType"));
										baseProduct.setOperSrl(list.getJSONObject(i).getString("operSrl"));
										baseProduct.setIsDraw(list.getJSONObject(i).getString("isDraw"));
										baseProducts.add(baseProduct);
									}
									// Tests the whole accumulated list, so an empty later page
									// does not bring back the empty hint.
									if (baseProducts.size()==0) {
										tishixx.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									}else {
										tishixx.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
									}
									
								 if (loadorRefresh == 0) {
									 adapter.notifyDataSetChanged();
										listView.stopLoadMore();
									 } else {
									     adapter.notifyDataSetChanged();
										listView.stopRefresh();
									 }
								}else {
									ToastUtil.show(mycontext, jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析错误");
								e.printStackTrace();
							}
						}
						// These calls also cover a non-zero status and a parse failure, which skip
						// the branch above.
						listView.stopLoadMore();
						listView.stopRefresh();
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(mycontext, "网络错误,请重试");
						// Rolls back only when the failed page is still the latest one requested.
						// For example, a load-more moves pageStart to 3, the request fails and
						// pageStart goes back to 2. Page 1 is never rolled back.
						if (cusPageNum > 1 && cusPageNum == pageStart) {
							pageStart = pageStart - 1;
						}
						listView.stopLoadMore();
						listView.stopRefresh();
					}
				});
	}

	@Override
	public void setView() {
		setContentView(R.layout.jifen_duihuan__had_list);

	}

	@Override
	public void initView() {
		rightButton = (Button) findViewById(R.id.toprightbutton);
		rightButton.setText("积分详情");
		rightButton.setVisibility(View.VISIBLE);
		tishixx = (LinearLayout) findViewById(R.id.tishixx);
		// consumes clicks on the empty-list hint
		tishixx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Stays hidden until the first successful response decides between the hint and the list.
		tishixx.setVisibility(View.GONE);
		adapter = new JifenHadAdapter(baseProducts, mycontext);
		listView = (SwipeMenuListView) findViewById(R.id.id_list_jifen);
		textViewTitle = (TextView) findViewById(R.id.toptitle);	
		buttonBack = (ImageButton) findViewById(R.id.topback);
		textViewTitle.setText("已兑换商品");
	}

	@Override
	public void setListener() {
		rightButton.setOnClickListener(this);
		// setListener relies on initView having already created adapter and listView.
		pageStart = 1;
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		listView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// baseProducts is only changed in place (add and clear), so this adapter keeps seeing the
		// same list for the life of the activity.
		listView.setAdapter(adapter);
		
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		listView.setAbOnListViewListener(new SAOnListViewListener() {
			@Override
			public void onRefresh() {
				// Clears the list before the request because getdataHad appends.
				baseProducts.clear();
				adapter.notifyDataSetChanged();
				pageStart = 1;
				isLoadMore = true;
				loadorRefresh = 1;
				RefreshListView(pageStart, rowOfPage);
			}

			@Override
			public void onLoadMore() {
				// When the data is exhausted, no request is sent; only the indicators are stopped.
				if (isLoadMore) {
					pageStart = pageStart + 1;
					loadorRefresh = 0;
					RefreshListView(pageStart, rowOfPage);
				} else {
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				if (baseProducts.get(position - 1).getPrizeType().equals("1")&&baseProducts.get(position-1).getIsDraw().equals("1")) {
					// onActivityResult handles the picker's answer by result code 100. po is set
					// here so that the answer can be matched to this row.
					startActivityForResult(new Intent(DuihuanHadActivity.this, AddressTjdzActivity.class).putExtra("flag", 100), 1);
					po=position-1;
 				}
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DuihuanHadActivity.this.finish();

			}
		});
		// First load. isLoadMore starts as true, so RefreshListView goes on to getdataHad.
		RefreshListView(1, rowOfPage);
	}
	
    /**
     * Asks the server to deliver the prize record recordId (the item's operSrl) to addressId.
     * Status 0 resets the paging state and reloads from page 1; status 900 closes this screen and
     * opens Login; any other status only shows a toast.
     */
    public void peisong(String addressId,String recordId){
    	SharedPreferences sharedPreferences = getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
    	MyApp.asyncHttpClient.get(ConsValues.URL+"lottery.do?action=drawPrize&openId="+openid+"&recordId="+recordId+"&addressId="+addressId, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

    			String result=new String(arg2);
				try {
					JSONObject json=new JSONObject(result);
					if (json.getInt("status")==0) {
						ToastUtil.show(DuihuanHadActivity.this, "申请配送成功");
						bean=null;
						po=null;
						// Mirrors the reset done in onRefresh so that RefreshListView does not
						// stop at the isLoadMore gate.
						isLoadMore=true;
						pageStart=1;
						baseProducts.clear();
						adapter.notifyDataSetChanged();
						RefreshListView(1, rowOfPage);
					}else if (json.getInt("status")==900) {
						finish();
						Intent i=new Intent();
						i.setClass(DuihuanHadActivity.this, Login.class);
						startActivity(i);
					}
					else {
						ToastUtil.show(DuihuanHadActivity.this, "请求失败3333333333");
					}
				} catch (JSONException e1) {
					ToastUtil.show(DuihuanHadActivity.this, "json解析错误");
					e1.printStackTrace();
				}
    		}
    		
    		@Override
    		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
    			ToastUtil.show(DuihuanHadActivity.this, "网络错误,请重试");
    			
    		}
    	});
    }

	/**
	 * Entry point for every load. With no network it only rolls back the page and stops the
	 * indicators; once all data is loaded it sends nothing.
	 */
	public void RefreshListView(int cusPageNum, int pagessize) {
		if (!SAAppUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			// Same rollback rule as getdataHad's onFailure, applied when no request can be sent.
			if (cusPageNum > 1 && cusPageNum == pageStart) {
				pageStart = pageStart - 1;
			}
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			if (!isLoadMore) {
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
			} else {
				getdataHad(cusPageNum, pagessize);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toprightbutton:
			startActivity(new Intent(mycontext, Jifenxqactivity.class));
			break;

		default:
			break;
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the picker's result code 100 and only while a row is pending, so a result
		// with no tapped row is ignored.
		if (resultCode==100 && po != null) {
			bean= (Shdzbean)data.getSerializableExtra("bean");
			// The chosen address id and the pending row's operSrl become the arguments to peisong
			// once the user confirms.
			showDialog(bean.getAddressId(), baseProducts.get(po).getOperSrl());
			po=null;
		}
	}
	
	
	private void showDialog(final String addressId,final String recordId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must choose either confirm, which calls peisong, or cancel,
		// which drops the request.
		builder.setCancelable(false);
		builder.setMessage("是否申请配送");
		String ddqx = "确认";
		builder.setPositiveButton(ddqx,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						peisong(addressId, recordId);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder.show();
	}
	
}

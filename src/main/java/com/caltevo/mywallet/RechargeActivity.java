/*
 * Drives a screen where the user picks a preset amount, either to top up the wallet balance or to
 * buy a recharge voucher, confirms it, and places an order with the server. onCreate reads the
 * mode from the launching intent's "flag" extra, wires up the views, and fetches the selectable
 * amounts into datas, which the grid's adapter shares and renders. The grid index ps marks the
 * chosen amount. Confirming sends a lockCard request carrying the amount and a pay type of "Z" or
 * "D" derived from flag, and success opens SelectPayTypeWallet with the returned order number and
 * amount. onResume reloads the balance each time the screen comes to the foreground, and a status
 * of 900 from the balance or order request closes this screen and opens Login.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.Login;
import com.caltevo.beans.PayTypeListbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoAjustSizeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity {

	
	private TextView mymoney;
	private ImageView zhijiechongzhi;
	private ImageView huoquyouhuiquan;
	private TextView zhijiechongzhi_t;
	private TextView huoquyouhuiquan_t;
	private RelativeLayout yuexg;
	private Button recharge;
	private Button buttonKaMichongzhi;



	private GridViewNoScrollBar myGridView;
	MyAdapter ma;
	Context cc;

	/**
	 * Overwritten with "Z" (balance top-up) or "D" (voucher) each time the recharge button builds
	 * its confirmation, so the initial text is never sent.
	 */
	private String payS="购买方式";

	/**
	 * Rebuilt from the payTypeList array of each successful order response; it is cleared first so
	 * entries never accumulate across orders.
	 */
	private List<PayTypeListbean> payTypeLists = new ArrayList<PayTypeListbean>();

	/**
	 * Amount strings as returned by the server, shared by reference with MyAdapter, so adding here
	 * plus notifyDataSetChanged is enough to refresh the grid.
	 */
	private ArrayList<String> datas = null;
	/**
	 * Index into datas of the selected amount, or -1 for none; reset in onCreate so a recreated
	 * screen starts with nothing selected.
	 */
	private int ps = -1;
	private int flag = 0; // 0：余额充值，1：购买充值券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		cc = this;
		ps = -1;
		// Missing extra falls back to 0, so callers that pass nothing get the balance top-up mode.
		flag = getIntent().getIntExtra("flag", 0);
		datas = new ArrayList<String>();
		findViews();
		// Must run after findViews, because the response handler calls ma.notifyDataSetChanged and
		// ma is created there.
		getdatas();
	}

	private void findViews() {
		buttonKaMichongzhi=(Button)findViewById(R.id.kmcz);

		recharge = (Button) findViewById(R.id.recharge);
		yuexg = (RelativeLayout) findViewById(R.id.yuexg);
		TextView title = (TextView) findViewById(R.id.toptitle);
		// Title, balance area and button label are set once here from the launch mode; the radio
		// handlers below only change flag and the check icons.
		if (flag == 0) {
			title.setText("账户余额");
			yuexg.setVisibility(View.VISIBLE);
			recharge.setText("余额充值");
		} else {
			title.setText("购买充值券");
			yuexg.setVisibility(View.GONE);
			recharge.setText("购买充值券");
			//购买充值券时隐藏卡密充值
			buttonKaMichongzhi.setVisibility(View.GONE);
		}

		ImageView modifypass = (ImageView) findViewById(R.id.modifypass);
		modifypass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mymoney = (TextView) findViewById(R.id.mymoney);
		zhijiechongzhi = (ImageView) findViewById(R.id.zhijiechongzhi);
		huoquyouhuiquan = (ImageView) findViewById(R.id.huoquyouhuiquan);
		zhijiechongzhi_t = (TextView) findViewById(R.id.zhijiechongzhi_t);
		huoquyouhuiquan_t = (TextView) findViewById(R.id.huoquyouhuiquan_t);
		// Any flag value other than 0 or 1 leaves both icons as laid out, while every other branch
		// treats non-zero as voucher mode.
		if (flag == 0) {
			zhijiechongzhi.setImageResource(R.drawable.checked);
			huoquyouhuiquan.setImageResource(R.drawable.nocheck);
		} else if (flag == 1) {
			huoquyouhuiquan.setImageResource(R.drawable.checked);
			zhijiechongzhi.setImageResource(R.drawable.nocheck);
		}
		// The icon and its label share the same logic: tapping the already checked option does
		// nothing, tapping the other flips flag and swaps the icons.
		zhijiechongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {

				} else if (flag == 1) {
					flag = 0;
					zhijiechongzhi.setImageResource(R.drawable.checked);
					huoquyouhuiquan.setImageResource(R.drawable.nocheck);
				}
			}
		});
		huoquyouhuiquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					flag = 1;
					huoquyouhuiquan.setImageResource(R.drawable.checked);
					zhijiechongzhi.setImageResource(R.drawable.nocheck);
				} else if (flag == 1) {

				}
			}
		});
		zhijiechongzhi_t.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {

				} else if (flag == 1) {
					flag = 0;
					zhijiechongzhi.setImageResource(R.drawable.checked);
					huoquyouhuiquan.setImageResource(R.drawable.nocheck);
				}
			}
		});
		huoquyouhuiquan_t.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					flag = 1;
					huoquyouhuiquan.setImageResource(R.drawable.checked);
					zhijiechongzhi.setImageResource(R.drawable.nocheck);
				} else if (flag == 1) {

				}
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myGridView = (GridViewNoScrollBar) findViewById(R.id.mygridview);
		ma = new MyAdapter(datas, cc);
		myGridView.setAdapter(ma);
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the selected cell clears the choice: with ps = -1, tapping position 2
				// sets ps = 2, and tapping 2 again sets it back to -1.
				if (ps == position) {
					ps = -1;
				} else {
					ps = position;
				}
				// getView compares each position with ps, so redrawing every cell moves the
				// highlight.
				ma.notifyDataSetChanged();
			}
		});
		Button czjl = (Button) findViewById(R.id.czjl);
		czjl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, RechargeRecordListActivity.class);// 充值记录
				startActivity(i);
				 
			}
		});
		recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No selection means no dialog and no request; only a short prompt is shown.
				if (ps == -1) {
					Toast.makeText(cc, "请选择金额！", Toast.LENGTH_SHORT).show();
				} else {
					String message;
					if (flag == 0) {
						message = "确定要充值" + datas.get(ps) + "元到账户余额么？";
						// payS is chosen here at dialog build time from the current flag, and the
						// positive button reads it when pressed.
						payS = "Z";
					} else {
						message = "确定要购买" + datas.get(ps) + "元充值券么？";
						payS = "D";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(cc);
					builder.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											ZGLogUtil.d("点击了确定");
											// The amount is read again from datas at click time;
											// the modal dialog blocks grid taps, so ps still holds
											// the index confirmed in the message.
											createWalletOrder(datas.get(ps), payS);// 下单
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					builder.show();
				}

			}
		});
		
		buttonKaMichongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, CardRechargeActivity.class);
				startActivity(i);

			}
		});

		
		Button zhls = (Button) findViewById(R.id.zhls);
		zhls.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, FlowingWaterActivity.class);// 账户流水
				startActivity(i);
			}
		});
	}

	/**
	 * 去下单
	 */
	private void createWalletOrder(final String amountStr,final String payTypeStr) {
		
		// Asks the server to lock a card for the amount and returns an order number plus the
		// accepted pay types; the actual payment happens on the next screen.
		String path="topUpCardAction.do";
		RequestParams params=new RequestParams();
		params.put("action", "lockCard");
		// Takes the open ID from the in-memory current user, unlike getmymoney, which reads it
		// from shared preferences.
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("amount", amountStr);
		params.put("payType", payTypeStr);
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res=new String( responseBody);
				ZGLogUtil.d(res);
				// An empty body is ignored silently: no toast and no navigation.
				if(!TextUtils.isEmpty(res)){
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if(status==0){
							// Converts the double back to text, so an amount of 50 becomes "50.0"
							// in the extra handed to the next screen.
							String amount=jsonObject.getDouble("amount")+"";
							String orderNo=jsonObject.getString("orderNo");
							JSONArray array=jsonObject.getJSONArray("payTypeList");
							int arrayLength = array.length();
							if (payTypeLists.size() > 0) {
								payTypeLists.clear();
							}
							for (int i = 0; i < arrayLength; i++) {
								PayTypeListbean listbean = new PayTypeListbean();
								listbean.setAccountName(array.getJSONObject(i).getString(
										"accountName"));
								listbean.setDefaultMark(array.getJSONObject(i).getString(
										"defaultMark"));
								payTypeLists.add(listbean);
							}
							// Passes only the order number and amount; payTypeLists stays in this
							// activity.
							tranSelectPayType(SelectPayTypeWallet.class, orderNo,
									amount);
						}else{
							// Status 900 closes this screen before opening Login, so pressing back
							// from Login does not return here.
							if(jsonObject.getInt("status")==900){
								finish();
								Intent i = new Intent();
								i.setClass(RechargeActivity.this, Login.class);
								startActivity(i);
							}else{
								ZGToastUtil.showShortToast(cc, jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						// A malformed or incomplete response ends here with only a stack trace,
						// and the user sees no message.
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				// Covers network errors and non-2xx responses, which the library routes here
				// instead of onSuccess.
				ZGToastUtil.showShortToast(cc, "下单失败！");
			}
		});
 

	}
	/**
	 * Puts the order number and amount under "orderNo" and "payMount" in the extras bundle of the
	 * activity named by cls.
	 */
	protected void tranSelectPayType(Class cls, String orderNo, String payMount) {
		Intent intent = new Intent(cc, cls);
		Bundle bundle = new Bundle();
		bundle.putString("orderNo", orderNo);
		bundle.putString("payMount", payMount);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getdatas() {
		// The action is part of the path, so the request parameters stay empty.
		String path="topUpCardAction.do?action=queryEnableCardType";
		RequestParams params=new RequestParams();
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res=new String( responseBody);
				ZGLogUtil.d(res);
				// Unlike createWalletOrder, this checks only for an empty string.
				if(!res.equals("")){
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if(status==0){
							JSONArray array = jsonObject.getJSONArray("list");
							for(int i=0;i<array.length();i++){
								// Appends, never clears, so each call adds the server's amounts
								// after any already in datas.
								datas.add(array.getJSONObject(i).getString("amount"));
							}
							ma.notifyDataSetChanged();
						}else{
							Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
				
			}
		});
 
 
	}

	/**
	 * Renders each amount as a grid cell suffixed with the yuan sign, highlighting the cell whose
	 * position equals the enclosing activity's ps.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<String> dataList;
		private Context context;

		public MyAdapter(ArrayList<String> listItem, Context context) {
			// 构造函数
			this.dataList=listItem;
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();// 返回Item的数量
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when no recycled view is offered; otherwise the holder stored
			// in the view's tag supplies the child views, saving repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recharge_iteam, null);
				holder.money = (AutoAjustSizeTextView) convertView
						.findViewById(R.id.jine);
				holder.houmian =(LinearLayout)convertView
						.findViewById(R.id.houmian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.money.setText(dataList.get(position) + "元");
			// Both branches set the colour because cells are recycled; a reused view would
			// otherwise keep the highlight of the cell it last showed.
			if(position==ps){
				holder.money.setBackgroundColor(cc.getResources().getColor(R.color.background_color));
			}else{
				holder.money.setBackgroundColor(cc.getResources().getColor(com.netease.nim.uikit.R.color.white));
			}
			return convertView;
		}

		class ViewHolder {
			AutoAjustSizeTextView money;
			LinearLayout houmian;
		}

	}

	/**
	 * Fetches the stored-value balance and shows it with a yuan prefix in mymoney; status 900
	 * sends the user to Login, like createWalletOrder.
	 */
	private void getmymoney() {
		SharedPreferences sp=cc.getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid=sp.getString("openId", "");
		// The open ID is appended to the path unencoded, and an absent preference yields an empty
		// openId value.
		String path="cardvolume/discountcard.do?action=queryUserCardMoney&openId="+openid;
		RequestParams params=new RequestParams();
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res=new String( responseBody);
				ZGLogUtil.d(res);
				if(!res.equals("")){
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if(status==0){
							JSONObject jb=jsonObject.getJSONObject("obj");
							// Reads cardMoney as a string, so the server's own formatting is shown
							// as given.
							mymoney.setText("￥"+jb.getString("cardMoney"));
						}else{
							if(jsonObject.getInt("status")==900){
								finish();
								Intent i = new Intent();
								i.setClass(RechargeActivity.this, Login.class);
								startActivity(i);
							}else{
								Toast.makeText(cc, "获取余额失败！", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	@Override
	protected void onResume() {
		// Called on every resume, so the balance is refreshed after returning from payment, card
		// recharge or the records screens.
		getmymoney();
		super.onResume();
	}

}

/*
 * Runs the wallet top-up screen: it shows the store and common balances, loads top-up amounts into
 * a selectable grid, and lets the user either top up the balance directly or buy a top-up voucher.
 * The amount list `datas`, the selected index `ps` and the mode `flag` are shared by the grid
 * listener, the adapter, the custom-amount dialog and the recharge button. Server answers arrive
 * two ways: direct HTTP handlers for the amount list and order creation, and `response()` for
 * `GetDataComm` requests told apart by tag. A confirmed amount is checked against the server's
 * min/max limits, sent as an order request, and on success passed with the order number to the
 * payment-type screen.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.GetDataComm;
import com.caltevo.beans.PayTypeListbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoAjustSizeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `GetDataComm.Callback` so the balance and min/max requests started here report back
 * through `response()`.
 */
public class RechargeActivity_new extends Activity implements GetDataComm.Callback {
	private TextView chaoshi_yuer, comm_yuer;
	private Button buttonKaMichongzhi;
	private Context cc;
	private TextView mymoney;//余额
	private GridViewNoScrollBar myGridView;
	private Button recharge;
	private  MyAdapter ma;
	//选择支付方式
	private int flagStatus=100;
	private RelativeLayout yuexg;
	/**
	 * Both limits stay 0 until the "getmaxormin" answer arrives, so until then any positive amount
	 * fails the range check in the confirm dialog.
	 */
	private double minMoney = 0.0d;
	private double maxMoney = 0.0d;
	/**
	 * Replaced by "Z" (direct top-up) or "D" (voucher) on each recharge click before it is sent as
	 * `payType`.
	 */
	private String payS = "购买方式";
	private ImageView zhijiechongzhi,huoquyouhuiquan;//直接充值   优惠券
	private TextView zhijiechongzhi_t,huoquyouhuiquan_t;//直接充值   优惠券
	private List<PayTypeListbean> payTypeLists = new ArrayList<PayTypeListbean>();
	/**
	 * Server amounts in order, followed by one trailing "自定义" placeholder; that last slot holds
	 * the custom amount once the user types one.
	 */
	private ArrayList<String> datas=null;	// 充值金额类型
	private String otherAmount = "";
	private int ps=-1;//选中的金额位置，-1表示未选择
	private int flag = 0;//0代表直接充值1代表获取优惠券
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_new);
		// Registered in the shared activity list here and removed again in `onDestroy`.
		MyApp.activities.add(this);
		cc=this;
		ps=-1;
		flag = getIntent().getIntExtra("flag" ,0); 
		datas = new ArrayList<String>();
		// The adapter must exist before `getdatas()` starts, because its async success handler
		// calls `ma.notifyDataSetChanged()`.
		findViews();
		getdatas();
		// The answer comes back through `response()` with tag "getmaxormin" and sets
		// `minMoney`/`maxMoney`.
		new GetDataComm(this, "getmaxormin").getMaxOrMinMoney();
	}

	private void findViews(){

		chaoshi_yuer = (TextView) findViewById(R.id.chaoshi_yuer);
		comm_yuer = (TextView) findViewById(R.id.chaoshi_yuer_comm);

		buttonKaMichongzhi = (Button) findViewById(R.id.kmcz);
		recharge = (Button) findViewById(R.id.recharge);        
		yuexg = (RelativeLayout) findViewById(R.id.yuexg);
		TextView title = (TextView) findViewById(R.id.toptitle);
		
		// The title and the button text come from the starting flag only. The check toggles below
		// change flag, and with it payS and flagStatus when the order is made.
		if(flag == 0){
			// Only the starting mode sets these; later toggles change `flag`, and the recharge
			// click then sets `flagStatus` to match.
			flagStatus=100;
			title.setText("账户余额");
			yuexg.setVisibility(View.VISIBLE);
			recharge.setText("直接充值");
		}else{
			flagStatus=101;
			title.setText("购买充值券");
			yuexg.setVisibility(View.GONE);
			recharge.setText("购买充值券");
			buttonKaMichongzhi.setVisibility(View.GONE);
		}
		mymoney = (TextView) findViewById(R.id.mymoney);
		zhijiechongzhi = (ImageView) findViewById(R.id.zhijiechongzhi);
		huoquyouhuiquan = (ImageView) findViewById(R.id.huoquyouhuiquan);
		
		zhijiechongzhi_t = (TextView) findViewById(R.id.zhijiechongzhi_t);
		huoquyouhuiquan_t = (TextView) findViewById(R.id.huoquyouhuiquan_t);
		
		if(flag == 0){
			zhijiechongzhi.setImageResource(R.drawable.checked);
			huoquyouhuiquan.setImageResource(R.drawable.nocheck);
		}else if(flag == 1){
			huoquyouhuiquan.setImageResource(R.drawable.checked);
			zhijiechongzhi.setImageResource(R.drawable.nocheck);
		}
		// The icon and its label each act like one half of a radio pair: tapping the unchecked
		// option switches `flag` and swaps the icons, while tapping the checked one does nothing.
		zhijiechongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag == 0){}
				else if(flag == 1){
					flag = 0;
					zhijiechongzhi.setImageResource(R.drawable.checked);
					huoquyouhuiquan.setImageResource(R.drawable.nocheck);
				}
			}
		});
		
		huoquyouhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag == 0){
					flag = 1;
					huoquyouhuiquan.setImageResource(R.drawable.checked);
					zhijiechongzhi.setImageResource(R.drawable.nocheck);
				}else if(flag == 1){}
			}
		});
		zhijiechongzhi_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag == 0){}
				else if(flag == 1){
					flag = 0;
					zhijiechongzhi.setImageResource(R.drawable.checked);
					huoquyouhuiquan.setImageResource(R.drawable.nocheck);
				}
			}
		});
		huoquyouhuiquan_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag == 0){
					flag = 1;
					huoquyouhuiquan.setImageResource(R.drawable.checked);
					zhijiechongzhi.setImageResource(R.drawable.nocheck);
				}else if(flag == 1){}
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		myGridView = (GridViewNoScrollBar) findViewById(R.id.mygridview);
		ma = new MyAdapter(datas,cc);
		myGridView.setAdapter( ma);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is always the custom slot: it is selected and the input dialog
				// opens. Any other cell toggles, so with `ps` = 2 a tap on cell 2 clears `ps` to
				// -1 and a tap on cell 3 moves it to 3.
				if (position == datas.size()-1) {
					ps = position;
					showDialog("",position);
				}else {
					if (ps==position) {
						ps=  -1;
					} else {
						ps=  position;
					}
				}
				// Redraws every cell so the highlight moves to the new `ps`.
				ma.notifyDataSetChanged();
			}
		});
		Button czjl = (Button) findViewById(R.id.czjl);
		czjl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, RechargeRecordListActivity.class);
				startActivity(i);
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ps==-1) {
					Toast.makeText(cc, "请选择金额！", Toast.LENGTH_SHORT).show();
				} else {
					String message = "";
					if(flag == 0){
					// The custom slot still holds the placeholder when the dialog was cancelled or
					// left empty; stopping here also keeps non-numeric text out of `parseDouble`
					// in the confirm dialog.
					if (datas.get(ps).equals("自定义")) {
						ToastUtil.show(cc, "请输入正确的金额");
						return;
					}
					message="确定要充值"+datas.get(ps)+"元到账户余额么？";
					payS = "Z";
					flagStatus = 100;
					// `otherAmount` gets the typed value only for the custom slot; either way
					// `createWalletOrder` ends up sending the same string as `datas.get(ps)`.
					if (ps == datas.size()-1) {
						otherAmount = datas.get(ps);
					} else {
						otherAmount = "";
					}
				}
					else{
						if (datas.get(ps).equals("自定义")) {
							ToastUtil.show(cc, "请输入正确的金额");
							return;
						}
						// Voucher mode mirrors the direct branch but sends payType "D" and
						// `flagStatus` 101.
						message="确定要购买"+datas.get(ps)+"元充值券么？";
						payS = "D";
						flagStatus = 101;
						if (ps == datas.size()-1) {
							otherAmount = datas.get(ps);
						} else {
							otherAmount = "";
						}
					}
				AlertDialog.Builder builder = new AlertDialog.Builder(cc);
				builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The range is checked only after the user confirms, and both limits are
						// inclusive: with min 10 and max 500, 500 passes and 500.5 is rejected.
						if (Double.parseDouble(datas.get(ps)) > maxMoney
								|| Double.parseDouble(datas.get(ps)) < minMoney) {
							ToastUtil.show(cc,"充值金额必须大于" + minMoney + "元，小于" + maxMoney + "元");
						} else {
							createWalletOrder(datas.get(ps), payS,otherAmount);
						}
					}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
				}
			}
		});
		// 卡密充值
		Button kmcz = (Button) findViewById(R.id.kmcz);
		kmcz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, CardRechargeActivity.class);
				startActivity(i);
			}
		});
		// 账户流水
		Button zhls = (Button) findViewById(R.id.zhls);
		zhls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(cc, FlowingWaterActivity.class);
				startActivity(i);
			}
		});
	}	//创建订单
	/**
	 * Sends a GET with action "lockCard", the user's openId, the payType and the amount. Status 0
	 * opens the payment-type screen, status 900 closes this screen and opens Login, and any other
	 * status shows the server's `msg`. An empty body or a JSON parse error shows nothing to the
	 * user.
	 */
	private void createWalletOrder(String inputMoney,String inputPayType,String oAmount) {
		final String path = "topUpCardAction.do";
		final String money = inputMoney;
		final String payType = inputPayType;
		RequestParams params = new RequestParams();
		params.put("action", "lockCard");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("payType", payType);
		if (oAmount.isEmpty()) {
			params.put("amount", money);
		} else {
			params.put("amount", oAmount);
		}
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1,byte[] arg2) {
				String res = new String(arg2);
			
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// The amount is read back as a double, so a server value of 50 is
							// passed on as "50.0".
							String amount = jsonObject.getDouble("amount")+"";
							String orderNo = jsonObject.getString("orderNo");
							JSONArray array = jsonObject.getJSONArray("payTypeList");
							int arrayLength = array.length();
							// Emptied first so that a second order on this screen does not add to
							// the previous list.
							if (payTypeLists.size() > 0) {
								payTypeLists.clear();
							}
							for (int i = 0; i < arrayLength; i++) {
								PayTypeListbean listbean = new PayTypeListbean();
								listbean.setAccountName(array.getJSONObject(i).getString("accountName"));
								listbean.setDefaultMark(array.getJSONObject(i).getString("defaultMark"));
								payTypeLists.add(listbean);
							}
							tranSelectPayType(SelectPayTypeWallet.class, orderNo, amount);
						} else {
							if(jsonObject.getInt("status") == 900){
								finish();
								Intent i = new Intent();
								i.setClass(RechargeActivity_new.this, Login.class);
								startActivity(i);
							}else{
								ToastUtil.show(cc, jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1,byte[] arg2, Throwable arg3) {
				ToastUtil.show(cc, "网络错误请稍后重试");
			}
		});
	}
	/**
	 * `flagStatus` here is the value set by the last recharge click: 100 for a direct top-up, 101
	 * for a voucher.
	 */
	protected void tranSelectPayType(Class pClass, String orderNo,String payMount) {
		Intent intent = new Intent(cc, pClass);
		Bundle bundle = new Bundle();
		bundle.putString("orderNo", orderNo);
		bundle.putString("payMount", payMount);
		bundle.putInt("flagStatus",flagStatus);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//获取数据
	private void getdatas() {
		// The action is already in the path, so the params sent are empty.
		final String path="topUpCardAction.do?action=queryEnableCardType";
		RequestParams params=new RequestParams();
		Log.v("params",params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path,params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res=new String(arg2);
				// An empty body leaves the grid unchanged and shows no message.
				if (!res.equals("")) {
					try {
						JSONObject jsonObject=new JSONObject(res);
						int status=jsonObject.getInt("status");
						if (status==0) {
							JSONArray array=jsonObject.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								// Amounts are appended as the server's strings; the list is not
								// cleared first.
								datas.add(array.getJSONObject(i).getString("amount"));
							}
							// The placeholder is appended after the server amounts, so the custom
							// cell always comes last.
							datas.add("自定义");
							if (datas.size()==0) {
								recharge.setVisibility(View.GONE);
							} else {
								recharge.setVisibility(View.VISIBLE);
							}
						ma.notifyDataSetChanged();
						} else {
							Toast.makeText(cc, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						ToastUtil.show(cc, "json解析失败");
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every return to this screen, so balances refresh after a card recharge or a
		// payment.
		new GetDataComm(this, "yuer").getyuerFlag();
	}

	@Override
	public void response(String result, String tag) {
		if (TextUtils.equals("yuer", tag)) {
			if (result.isEmpty() || result.equals("null")) {
				ToastUtil.show(cc, "服务器错误");
			} else if(TextUtils.equals("netFail", result)){
				ToastUtil.show(cc, "网络错误请稍后重试");
			}else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						JSONObject jb = jsonObject.getJSONObject("obj");
						// `cardMoney` is first read as a string to detect a JSON null or an empty
						// value; only otherwise is it read as an object.
						if (jb.getString("cardMoney").equals("null") || jb.getString("cardMoney").isEmpty()) {
							chaoshi_yuer.setText("￥0");
							comm_yuer.setText("￥0");
							
						}else {
							JSONObject jsonObjectCardMoney = jb.getJSONObject("cardMoney");
							double commonBalance = 0,storeBalance = 0;	
							// The key is searched for in the object's JSON text; a missing key, or
							// a value of "null" or empty, counts as 0.
							if(jsonObjectCardMoney.toString().contains("commonBalance")){
								if (jsonObjectCardMoney.getString("commonBalance").equals("null") || jsonObjectCardMoney.getString("commonBalance").isEmpty()) {
									commonBalance = 0;
								} else {
									commonBalance =  Double.parseDouble(jsonObjectCardMoney.getString("commonBalance"));
								}
							}else{
								commonBalance = 0;
							}
							if(jsonObjectCardMoney.toString().contains("storeBalance")){
								if (jsonObjectCardMoney.getString("storeBalance").equals("null") || jsonObjectCardMoney.getString("storeBalance").isEmpty()) {
									storeBalance = 0;
								} else {
									storeBalance =  Double.parseDouble(jsonObjectCardMoney.getString("storeBalance"));
								}
							}else{
								storeBalance = 0;
							}
							// Store balance goes to `chaoshi_yuer` and common balance to
							// `comm_yuer`. The values are doubles, so 12.5 shows as "￥12.5" and 0
							// as "￥0.0", unlike the "￥0" set in the other branches.
							chaoshi_yuer.setText("￥"+storeBalance);
							comm_yuer.setText("￥"+commonBalance);

						}
					} else {
						chaoshi_yuer.setText("￥0");
						comm_yuer.setText("￥0");
						ToastUtil.show(cc, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtil.show(cc, "json解析异常");
					e.printStackTrace();
				}
			}
		}
		if (TextUtils.equals("getmaxormin", tag)) {
			if (result.isEmpty() || result.equals("null")) {
				ToastUtil.show(cc, "服务器错误");
			} else if(TextUtils.equals("netFail", result)){
				ToastUtil.show(cc, "网络错误,请稍后重试");
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// On a non-zero status the earlier limits are kept, which are 0 if no limits
					// have been received yet.
					if (status == 0) {
						JSONObject jsonObjectMaxOrMin = jsonObject.getJSONObject("obj");
						minMoney = Double.parseDouble(jsonObjectMaxOrMin.getString("minMoney"));
						maxMoney = Double.parseDouble(jsonObjectMaxOrMin.getString("maxMoney"));
					} else {
						ToastUtil.show(cc, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//自定义DIALOG
	private void showDialog(String message, int position) {
		// Copied into a final local so the dialog's click listener can use it.
		final int position1 = position;
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialoglayoutcomm_money, null);
		final EditText messTextView = (EditText) textEntryView.findViewById(R.id.message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(textEntryView);
		String buttonTxt = "确认";
		builder.setPositiveButton(buttonTxt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Removing the last slot and then appending keeps the custom value in the same
				// last position that `ps` points to. Typing "88" stores "88.0" (shown as "88.0元");
				// empty or unparsable input puts the placeholder back.
				datas.remove(position1);
				if (!messTextView.getText().toString().equals("") && !messTextView.getText().toString().isEmpty()) {
					try {
						Double double1 = Double.parseDouble(messTextView.getText().toString());
						datas.add(double1+"");
					} catch (NumberFormatException e) {
						datas.add("自定义");
						ToastUtil.show(cc, "请输入正确的金额");
					}
				} else {
					datas.add("自定义");
				}
				ma.notifyDataSetChanged();			
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// On cancel the list is untouched, so the selected custom slot keeps the
				// placeholder and the recharge button will refuse it.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Holds the same list object as `datas`, so changes made by the activity show up after
	 * `notifyDataSetChanged()`.
	 */
	class MyAdapter extends BaseAdapter{

		private ArrayList<String> dataList;
		private Context context;

		public MyAdapter(ArrayList<String> dataList,Context con){
			this.dataList=dataList;
			this.context=con;
		}

		@Override
		public int getCount() {

			return dataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
				if (convertView == null) {
					holder=new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate( R.layout.recharge_iteam, null);
					holder.money=(AutoAjustSizeTextView) convertView.findViewById(R.id.jine);
					holder.houmian=(LinearLayout) convertView.findViewById(R.id.houmian);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				// The placeholder is shown as is; every other entry gets the "元" suffix.
				if (dataList.get(position).equals("自定义")) {
					holder.money.setText("自定义");
				} else {
					holder.money.setText(dataList.get(position)+"元");
				}
				// Both branches set a background because a recycled cell may still carry the
				// highlight from the position it showed before.
				if (position == ps){
					holder.money.setBackgroundColor(cc.getResources().getColor(R.color.background_color));
				} else {
					holder.money.setBackgroundColor( cc.getResources().getColor(com.netease.nim.uikit.R.color.white));
				}
			
			return convertView;
		}

		class ViewHolder {
			AutoAjustSizeTextView money;
			LinearLayout houmian;
		}

	}

	@Override
	protected void onDestroy() {
		// Matches the `add` in `onCreate`, so the shared list does not keep a destroyed screen.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

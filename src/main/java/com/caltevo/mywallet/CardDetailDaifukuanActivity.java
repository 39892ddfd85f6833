/*
 * Shows an unpaid recharge-card order passed as the "cd" and "money" extras and offers two
 * actions: pay, which hands the order to SelectPayTypeWallet, or cancel, which asks the server to
 * cancel it. setView, initView and setListener are ParentActivity hooks; setListener reads the
 * buttons that initView binds, so it needs initView to have run first. The empty onCreate override
 * and onClick leave the work to ParentActivity and the per-button listeners.
 */
package com.caltevo.mywallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailDaifukuanActivity extends ParentActivity{
	private TextView textViewTitle;
	private TextView textViewPayMoney;
	private ImageButton buttonBack;
	private Button buttonCancle;
	private Button buttonRight;
	/**
	 * Order number from the "cd" extra; empty until initView runs, and null if the extra is
	 * absent.
	 */
	private String cd = "";
	/**
	 * Amount text from the "money" extra, shown with a yuan suffix and forwarded unchanged as
	 * payMount.
	 */
	private String money = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setView() {
		setContentView(R.layout.card_detail_waitpay);
	}

	@Override
	public void initView() {
		cd = getIntent().getStringExtra("cd");
		money = getIntent().getStringExtra("money");
		textViewPayMoney = (TextView) findViewById(R.id.pay_money);
		buttonCancle = (Button) findViewById(R.id.cancle_order);
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		buttonRight = (Button) findViewById(R.id.toprightbutton);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		textViewTitle.setText("充值券详情");
		textViewPayMoney.setText(money+"元");
		buttonRight.setText("付款");
		buttonRight.setVisibility(View.VISIBLE);

	}

	@Override
	public void setListener() {
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getdatachenal(cd);
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CardDetailDaifukuanActivity.this.finish();
			}
		});
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CardDetailDaifukuanActivity.this.mycontext, SelectPayTypeWallet.class); 
				Bundle bundle =  new Bundle();
				// The order number goes out as orderNo and the amount as payMount, both as
				// strings; this screen finishes so that going back does not return to the unpaid
				// order.
				bundle.putString("orderNo", cd);
				bundle.putString("payMount", money);
				intent.putExtras(bundle);
				startActivity(intent);
				CardDetailDaifukuanActivity.this.finish();
			}
		});
	}

	/*----------------取消这次订单 ---------------*/
	private void getdatachenal(String orderNo) {
		SharedPreferences sp = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String path = "topUpCardAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "cancelCardOrder");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				// An empty body is ignored silently; no progress dialog is shown for this request,
				// so neither callback needs to close one.
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						// Status 0 closes the screen after the toast; 900 opens Login but, unlike
						// the success path, leaves this screen open underneath; any other status
						// shows a generic failure toast rather than the server message.
						if (status == 0) {

							Toast.makeText(mycontext, "取消成功！", Toast.LENGTH_SHORT).show();
							finish();

						} else if (jsonObject.getInt("status") == 900) {
							Intent i = new Intent();
							i.setClass(mycontext, Login.class);
							startActivity(i);
						} else {
							Toast.makeText(mycontext, "取消失败！", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						ToastUtil.show(mycontext, "json解析异常");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure keeps the screen open so the user can tap cancel again.
				ToastUtil.show(mycontext, "网络错误,请稍后重试");
			}
		});
	}

}

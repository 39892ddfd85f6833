/*
 * Shows an order whose payment is still in progress, reusing the pay_states_order layout and
 * filling it from Intent extras. onCreate reads flag. initView then binds the views and writes a
 * status warning against paying twice, plus the amount due, order number, date and address.
 * setListenter then puts the success drawable on imageViewSucess, so it must follow initView.
 * closeActivitys runs last and finishes each non-null entry in MyApp.activities.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.MyApp;

/*
 * 支付中界面
 * 
 */
public class ShopZOrderPaying extends Activity implements OnClickListener {
	private View view;
	private ImageView imageViewSucess;
	private Button button;
	private TextView textTitle;
	private TextView statesTextView;
	private TextView factTextView;//交易金额
	private TextView orderTextView;//交易订单号
	private TextView dateTextView;//交易时间
	private TextView addrTextView;//收货地址
	private String totalAmount;//交易总金额
	private String orderNo;//交易订单号
	private String payTime;//交易时间
	private String dizhi ;//收货地址
	private int flag =0;//标示收货地址、配送方式的显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_states_order);
		flag=this.getIntent().getIntExtra("flag", 1000);
		initView();
		setListenter();
		closeActivitys();
	}

	private void closeActivitys() {
		// The loop bound is taken from the size on entry.
		int tempSize = MyApp.activities.size();
		for (int i = 0; i < tempSize; i++) {
			if (MyApp.activities.get(i) != null) {
				MyApp.activities.get(i).finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		
	}

	private void setListenter() {
		imageViewSucess.setBackgroundResource(R.drawable.success);
	}
	private void initView() {
		Intent intent =getIntent();
		totalAmount=this.getIntent().getStringExtra("totalAmount");
		dizhi=intent.getStringExtra("dizhi");
		orderNo=intent.getStringExtra("orderno");
		payTime=intent.getStringExtra("payTime");
		
		
		ImageButton back=(ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back only finishes this screen. The fail button is hidden below and onClick does
				// nothing.
				ShopZOrderPaying.this.finish();
			}
		});
		textTitle=(TextView) findViewById(R.id.toptitle);
		textTitle.setText("支付中");
		
		button=(Button) findViewById(R.id.id_pay_fail_btn);
		button.setVisibility(View.GONE);
		imageViewSucess=(ImageView)findViewById(R.id.id_pay_states);
		statesTextView=(TextView) findViewById(R.id.id_pay_fail_states);
		// The status tells the user the payment is in progress and not to pay again.
		statesTextView.setText("状态:支付中-请勿重复支付！！");
		factTextView=(TextView) findViewById(R.id.id_pay_fail_fact);
		factTextView.setText("应付款："+totalAmount+"元");
		addrTextView=(TextView) findViewById(R.id.id_pay_fail_addr);
		dateTextView=(TextView) findViewById(R.id.id_pay_fail_date);
		orderTextView=(TextView) findViewById(R.id.id_pay_fail_order);
		orderTextView.setText("订单编号:"+orderNo);
		dateTextView.setText("支付日期:"+payTime);
		// Flag 0, and any value other than 1 (including 1000 when the extra is missing), keeps the
		// address row hidden. Flag 1 shows it and calls equals on dizhi, so dizhi must be set, and
		// "自提" is labelled as a delivery method.
		if(flag==0){
			addrTextView.setVisibility(View.GONE);
			addrTextView.setText("收货地址:"+dizhi);
		}
		else if(flag==1){
			if(dizhi.equals("自提")){
				addrTextView.setText("配送方式:"+dizhi);
			}
			else{
				addrTextView.setText("收货地址:"+dizhi);
			}
			addrTextView.setVisibility(View.VISIBLE);
		}
		else{
			addrTextView.setVisibility(View.GONE);
		}
	}
}

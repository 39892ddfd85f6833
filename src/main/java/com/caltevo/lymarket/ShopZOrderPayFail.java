/*
 * Shows the result screen for a payment that did not go through, filling the shared
 * pay_states_order layout from Intent extras. onCreate reads the flag extra first. initView then
 * pulls the remaining extras, binds the views and assigns button. Only after that does
 * setListenter attach the click handler, so those two calls must stay in that order. The flag
 * decides how the address row appears, and both the top back arrow and the fail button just finish
 * the activity.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;

/*
 * 支付失败界面
 * 
 */
public class ShopZOrderPayFail extends Activity implements OnClickListener {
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
	private String result;
	private int flag =0;//标示收货地址、配送方式的显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_states_order);
		// A missing "flag" extra yields 1000, which initView treats as neither 0 nor 1: the
		// address row is hidden and a toast shows the flag value.
		flag=this.getIntent().getIntExtra("flag", 1000);
		initView();
		setListenter();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_pay_fail_btn:
			finish();
			break;
		default:
			break;
		}
		
		
	}
	private void setListenter() {
		button.setOnClickListener(this);
		
	}
	private void initView() {
		totalAmount=this.getIntent().getStringExtra("totalAmount");
		dizhi=this.getIntent().getStringExtra("dizhi");
		orderNo=getIntent().getStringExtra("orderno");
		payTime=getIntent().getStringExtra("payTime");
		result=getIntent().getStringExtra("result");
		ImageButton back=(ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textTitle =(TextView) findViewById(R.id.toptitle);
		textTitle.setText("交易失败");
		
		statesTextView=(TextView) findViewById(R.id.id_pay_fail_states);
		factTextView=(TextView) findViewById(R.id.id_pay_fail_fact);
		addrTextView=(TextView) findViewById(R.id.id_pay_fail_addr);
		dateTextView=(TextView) findViewById(R.id.id_pay_fail_date);
		orderTextView=(TextView) findViewById(R.id.id_pay_fail_order);
		
		orderTextView.setText("订单编号:"+orderNo);
		dateTextView.setText("支付日期:"+payTime);
		if(flag==0){
			addrTextView.setVisibility(View.GONE);
			addrTextView.setText("收货地址:"+dizhi);
		}
		else if(flag==1){
			// With flag 1, dizhi must be non-null because equals is called on it. The self-pickup
			// value "自提" is labelled as a delivery method rather than an address.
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
			Toast.makeText(ShopZOrderPayFail.this, "flag:"+flag+"调用页面未传入flag参数", Toast.LENGTH_SHORT).show();
		}
		// The status line keeps its layout text unless a "result" extra was supplied.
		if(result!= null){
			statesTextView.setText("状态:未付款-"+result);
		}
		factTextView.setText("应付款："+totalAmount+"元");
		//可点击范围
		button=(Button) findViewById(R.id.id_pay_fail_btn);
	}
}

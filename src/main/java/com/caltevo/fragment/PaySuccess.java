/*
 * Shows a "payment successful" receipt built entirely from intent extras: totalAmount, dizhi,
 * orderno and payTime. onCreate sets a title-less window and loads the pay_states layout. initView
 * then binds the views, fills in the text and hides the retry button. setListenter runs last and
 * only sets the success image, which depends on initView having already assigned imageViewSucess.
 * Any missing extra appears as the text "null", because each value is joined into its label by
 * string concatenation.
 */
package com.caltevo.fragment;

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

public class PaySuccess  extends Activity{
	private View view;
	private TextView textTitle;	
	private Button button;
	private ImageView imageViewSucess;
	private TextView factTextView,statesTextView,dateTextView,orderTextView,addrTextView;
	private String totalAmount,payTime,orderNo,dizhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_states);
		initView();
		setListenter();
	}
	private void setListenter() {
		// Must run after initView, because imageViewSucess is only assigned there.
		imageViewSucess.setBackgroundResource(R.drawable.success);
	}
	private void initView() {
		Intent intent=getIntent();
		// The extra key for the order number is the lowercase "orderno", unlike the "orderNo" key
		// read by the detail fragment.
		totalAmount=getIntent().getStringExtra("totalAmount");
		dizhi=intent.getStringExtra("dizhi");
		orderNo=intent.getStringExtra("orderno");
		payTime=intent.getStringExtra("payTime");
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {				
				finish();
			}
		});
		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("缴费成功");
		button=(Button) findViewById(R.id.id_pay_fail_btn);
		// The shared pay_states layout's button is hidden here, so this screen can only be left
		// with the back arrow.
		button.setVisibility(View.GONE);
		//background
		imageViewSucess=(ImageView) findViewById(R.id.id_pay_states);
		//总状态
		statesTextView=(TextView) findViewById(R.id.id_pay_fail_states);
		statesTextView.setText("状态:已付款");
		//实付金额
		factTextView=(TextView) findViewById(R.id.id_pay_fail_fact);
		factTextView.setText("实付款："+totalAmount+"元");		
		//缴费地址
		addrTextView=(TextView) findViewById(R.id.id_pay_fail_addr);
		//缴费日期
		 dateTextView=(TextView) findViewById(R.id.id_pay_fail_date);
		 //订单流水号
		 orderTextView=(TextView) findViewById(R.id.id_pay_fail_order);
		 orderTextView.setText("流水号:"+orderNo);
		 dateTextView.setText("缴费日期:"+payTime);
		 addrTextView.setText("缴费地址:"+dizhi);

	}
	

}

/*
 * Shows a payment-failure screen filled from values passed in the launching Intent. onCreate hides
 * the title bar and inflates the layout, initView reads the extras into fields and writes them
 * into the text views, and setListenter then wires the confirm button that initView looked up.
 * Both the back arrow and the confirm button just finish the activity.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;

public class PayFail extends Activity implements OnClickListener{
	private TextView textTitle;
	private Button button;
	private String totalAmount;		//应付款
	private String dizhi;			//地址
	private TextView statesTextView;
	private TextView factTextView;
	private TextView addrTextView;
	private TextView dateTextView;
	private TextView orderTextView;
	private String orderNo;
	private String payTime;
	private String result;


	/**
	 * initView must run before setListenter, because the button field stays null until the end of
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_states);
		initView();
		setListenter();
	}

	private void setListenter() {
		button.setOnClickListener(this);
	}

	private void initView() {
		// getStringExtra returns null for a missing key, and string concatenation below then shows
		// the literal text "null" in that row.
		totalAmount = getIntent().getStringExtra("totalAmount");
		dizhi = getIntent().getStringExtra("dizhi");
		orderNo = getIntent().getStringExtra("orderno");
		payTime = getIntent().getStringExtra("payTime");
		result = getIntent().getStringExtra("result");
		
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("缴费失败");
		statesTextView = (TextView) findViewById(R.id.id_pay_fail_states);
		factTextView = (TextView) findViewById(R.id.id_pay_fail_fact);
		addrTextView = (TextView) findViewById(R.id.id_pay_fail_addr);
		dateTextView = (TextView) findViewById(R.id.id_pay_fail_date);
		orderTextView = (TextView) findViewById(R.id.id_pay_fail_order);
		orderTextView.setText("流水号:"+orderNo);
		dateTextView.setText("缴费日期:"+payTime);
		addrTextView.setText("缴费地址:"+dizhi);
		factTextView.setText("应付款："+totalAmount+"元");
		// The status row is only overwritten when a reason was passed; otherwise the layout's own
		// text stays.
		if (result != null) {
		statesTextView.setText("状态:未付款-"+result);
		}
		button = (Button) findViewById(R.id.id_pay_fail_btn);
	}

	/**
	 * Only the confirm button reaches this handler, since the top back arrow has its own listener
	 * in initView.
	 */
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
}

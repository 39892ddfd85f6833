/*
 * Shows a "payment in progress" status page from intent extras, reusing the pay_states layout that
 * the success screen also uses. initView sets the in-progress image and fills the amount, order
 * number, date and address labels, each prefixed by its caption. It also adds a warning not to pay
 * twice. setListenter must follow initView, because the button field is only assigned at the end
 * of initView. The button is wired to finish the activity and then hidden, so the back arrow
 * remains the visible way out. A missing extra shows as "null" in its label.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;

public class Paying  extends Activity implements OnClickListener{
	private View view;
	private TextView textTitle;	
	private Button button;
	private ImageView imageViewSucess;
	private TextView factTextView,statesTextView,dateTextView,orderTextView,addrTextView;
	private String totalAmount,payTime,orderNo,dizhi,result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_states);
		initView();
		setListenter();
	}
	private void setListenter() {
		// The click listener is attached even though the button is hidden next. Making it visible
		// is enough for onClick to close the screen.
		button.setOnClickListener(this);
		 button.setVisibility(View.GONE);
	}
	private void initView() {
		imageViewSucess=(ImageView) findViewById(R.id.id_pay_states);
		imageViewSucess.setBackgroundResource(R.drawable.paying);
		totalAmount=getIntent().getStringExtra("totalAmount");
		dizhi=getIntent().getStringExtra("dizhi");
		orderNo=getIntent().getStringExtra("orderno");
		payTime=getIntent().getStringExtra("payTime");
		result=getIntent().getStringExtra("result");
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {				
				finish();
			}
		});
		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("支付中");
		//总状态
		statesTextView=(TextView) findViewById(R.id.id_pay_fail_states);
		//应付金额
		factTextView=(TextView) findViewById(R.id.id_pay_fail_fact);
		//缴费地址
		addrTextView=(TextView) findViewById(R.id.id_pay_fail_addr);
		//缴费日期
		 dateTextView=(TextView) findViewById(R.id.id_pay_fail_date);
		 //订单流水号
		 orderTextView=(TextView) findViewById(R.id.id_pay_fail_order);
		 orderTextView.setText("流水号:"+orderNo);
		 dateTextView.setText("缴费日期:"+payTime);
		 addrTextView.setText("缴费地址:"+dizhi);
		 factTextView.setText("应付款："+totalAmount+"元");
		 statesTextView.setText("状态:支付中-请勿重复支付！！");
		 // Assigned last in initView, so setListenter has to run afterwards or button would still
		 // be null.
		 button=(Button) findViewById(R.id.id_pay_fail_btn);
	}
	@Override
	public void onClick(View v) {
		// Only the pay_states button is handled. Any other view id falls through without effect.
		switch (v.getId()) {
		case R.id.id_pay_fail_btn:
			finish();
			break;

		default:
			break;
		}		
	}	
}

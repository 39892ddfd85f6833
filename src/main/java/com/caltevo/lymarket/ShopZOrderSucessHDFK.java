/*
 * Shows a confirmation screen titled "提交订单成功", whose back button closes it. setView binds two text
 * views after inflating the layout, and initView sets the top title.
 */
package com.caltevo.lymarket;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ParentActivity;

public class ShopZOrderSucessHDFK extends ParentActivity{
	private ImageButton buttonBack;
	private TextView mToptitle;
	private TextView textViewNO;
	private TextView textViewMoney;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_order_success);
		textViewNO=(TextView)findViewById(R.id.id_text_bianhao);
		textViewMoney=(TextView)findViewById(R.id.id_text_money_o);
	}

	@Override
	public void initView() {
		mToptitle=(TextView)findViewById(R.id.toptitle);
		buttonBack=(ImageButton)findViewById(R.id.topback);
		mToptitle.setText("提交订单成功");
	}

	@Override
	public void setListener() {
		// The back button's click reaches onClick, and the topback case finishes the activity.
		buttonBack.setOnClickListener(this);
	}

}

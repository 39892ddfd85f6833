/*
 * Shows a screen titled 兑换结果 whose only control is the top back button, which closes the activity;
 * the layout, the view lookups and the listener setup are split across the parent activity's
 * setView, initView and setListener overrides.
 */
package com.caltevo.lymarket;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ParentActivity;

/**
 * 兑换结果
 */
public class DuiHuanResult extends ParentActivity {
	
	private ImageButton buttonBack;		//顶部返回按钮
	private TextView textViewTitle;		//标题
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.duihuanresult);
	}

	@Override
	public void initView() {
		// Must run after setView, because findViewById searches the layout that setView installed,
		// and returns null before it.
		buttonBack = (ImageButton)findViewById(R.id.topback);
		textViewTitle = (TextView)findViewById(R.id.toptitle);
		textViewTitle.setText("兑换结果");
	}

	@Override
	public void setListener() {
		buttonBack.setOnClickListener(this);
	}

}

/*
 * Order list screen: the "flag" extra, parsed as an integer status code, picks the title (0, 10 or
 * 14) and is passed to a ShopZOrderWaitPayFragment placed in the comm_fragment container. The back
 * button finishes the activity.
 */
package com.caltevo.lymarket;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShopZOrderWaitPayFragment;
import com.caltevo.util.ParentActivity;

/**
 * 订单主界面
 */
public class OrderMainActivity extends ParentActivity {
	private TextView textViewTitle;
	private ImageButton buttonBack;

	ShopZOrderWaitPayFragment fragment;
	FragmentTransaction fragmentTransaction;
	private String flag = "";
	
	FragmentManager fragmentManager =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setView() {
		setContentView(R.layout.order_main);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		// Parsed as an integer below; a missing or non-numeric extra makes Integer.parseInt throw
		// NumberFormatException.
		flag = getIntent().getStringExtra("flag");

		switch (Integer.parseInt(flag)) {
		case 0:
			textViewTitle.setText("待付款");
			break;
		case 10:
			textViewTitle.setText("待收货");
			break;
		case 14:
			textViewTitle.setText("待发货");
			break;

		// Any other code leaves the title text from the layout unchanged.
		default:
			break;
		}

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment gets the same status code that chose the title, so title and list content
		// agree.
		fragment = new ShopZOrderWaitPayFragment(Integer.parseInt(flag));
		// replace, not add, swaps out whatever fragment the container already holds.
		fragmentTransaction.replace(R.id.comm_fragment, fragment);

		fragmentTransaction.commit();

	}

	@Override
	public void setListener() {

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderMainActivity.this.finish();
			}
		});

	}

}

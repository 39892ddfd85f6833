/*
 * Return-goods screen: sets the title, makes the back button finish the activity, and places a
 * ShopOrderReturnGoodsFragment built with 0 into the order fragment container.
 */
package com.caltevo.lymarket;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShopOrderReturnGoodsFragment;
import com.caltevo.util.ParentActivity;

public class ReturngoodsListActivity extends ParentActivity {
	private ImageButton mLeftImagebotton;
	private TextView mTopTitle;
	private ShopOrderReturnGoodsFragment myfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);

	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_order_returngoods);

	}

	@Override
	public void initView() {
		mTopTitle = (TextView) findViewById(R.id.toptitle);
		mTopTitle.setText("退货处理");
		mLeftImagebotton = (ImageButton) findViewById(R.id.topback);
		mLeftImagebotton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FragmentManager fmWaitPay = getFragmentManager();
		FragmentTransaction fsWP = fmWaitPay.beginTransaction();

		// The null check reuses the existing fragment if initView runs again on the same instance
		// instead of building a second one.
		if (myfragment == null) {
			myfragment = new ShopOrderReturnGoodsFragment(0);
		}

		// replace swaps out any fragment already in the container, so only one list is ever shown
		// there.
		fsWP.replace(R.id.id_shop_order_comm_fragment, myfragment,
				"");
		fsWP.commit();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setListener() {

	}

}

package com.caltevo.mywallet;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.FlowWaterListFragment;

/**
 * 收支明细
 *
 */
public class FlowingWaterActivity extends Activity{
	FlowWaterListFragment myfragment ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		setContentView(R.layout.activity_recharge_flowdingwter);
		findViews();

	}
	
	
	private void findViews() {
	
		//返回  按钮    
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Fragment 查看所有
		FragmentManager fmAll = getFragmentManager();
		FragmentTransaction fsAll = fmAll.beginTransaction();
		if (myfragment == null) {
			myfragment = new FlowWaterListFragment(-1);

		}
		fsAll.replace(R.id.id_shop_order_comm_fragment, myfragment, "shoporderall");
		fsAll.commit();
	}
	
}

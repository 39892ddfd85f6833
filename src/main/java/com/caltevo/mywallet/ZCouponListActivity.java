package com.caltevo.mywallet;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.CouponZWait;

/**
 * My coupons (the person tab's card row): hosts CouponZWait with coupontype "w", the coupons not yet used.
 */
public class ZCouponListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (savedInstanceState == null) {
			CouponZWait list = new CouponZWait();
			Bundle args = new Bundle();
			args.putString("coupontype", "w");
			list.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.fragment_place, list).commit();
		}
	}
}

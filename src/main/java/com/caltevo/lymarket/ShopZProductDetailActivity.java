/*
 * Hosts a ShopZDetail fragment in the container of its layout, and the back button finishes the
 * activity. onPause and onResume report to MobclickAgent to match the activity's lifecycle.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShopZDetail;
import com.umeng.analytics.MobclickAgent;

public class ShopZProductDetailActivity extends Activity implements View.OnClickListener {

	public static String TAG = "DetailFragment";

	private View view;

	private ImageButton mtopbackButton;
	private ShopZDetail mDetailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.shop_z_detail_activitycomm);
		initView();
		setListenter();
		myFragmentContral();
	}
	private void setListenter() {
		mtopbackButton.setOnClickListener(this);
	}
	private void initView() {
		mtopbackButton = (ImageButton) findViewById(R.id.topback);
	}
	/**
	 * Looks the fragment up by TAG first, so a fragment the FragmentManager restored after
	 * recreation is reused rather than added a second time. A new one is added only when none is
	 * found, and commit runs even when the transaction is empty.
	 */
	private void myFragmentContral(){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		if (mDetailFragment == null) {
			mDetailFragment = (ShopZDetail) fm.findFragmentByTag(TAG);
		}
		if (mDetailFragment == null) {
			mDetailFragment = new ShopZDetail();
			ts.add(R.id.id_shop_z_detail_comm, mDetailFragment,TAG);
		}
		ts.commit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}
    
}

/*
 * Shows a PayPropertyDetailFragment_p inside the activity_common layout's fragment_place
 * container. The activity is registered in MyApp.activities for its lifetime and reports pause and
 * resume to Umeng analytics. Back presses pop the fragment back stack until it is empty, then fall
 * through to default handling.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PayPropertyDetailFragment_p;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

public class PayRecordDetailActivity extends Activity {

	private PayPropertyDetailFragment_p payFragment = new PayPropertyDetailFragment_p();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		MyApp.activities.add(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		// The add and commit run only on a fresh start; after recreation the restored fragment is
		// already attached, so adding this instance too would duplicate it.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.fragment_place, payFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate before the activity is torn down.
		MyApp.activities.remove(this);
		super.onDestroy();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean flag;
	    	// Pop a fragment off the back stack before falling back to default key handling
			if(keyCode != KeyEvent.KEYCODE_BACK || getFragmentManager().getBackStackEntryCount()==0){
	    		flag= super.onKeyDown(keyCode, event);
	    	}else{
	    		// Consumes the Back key until the stack is empty.
	    		getFragmentManager().popBackStack();
	    		flag= true;
	    	}
		return flag;
	}
}

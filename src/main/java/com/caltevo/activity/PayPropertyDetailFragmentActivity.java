/*
 * Hosts one PayPropertyDetailFragment in the fragment_place container of the shared
 * activity_common layout. The activity is listed in MyApp.activities from creation to destruction
 * and reports pause and resume to Umeng analytics. Back presses pop the fragment back stack first,
 * and reach default handling only once it is empty.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PayPropertyDetailFragment;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

public class PayPropertyDetailFragmentActivity extends Activity {

	private PayPropertyDetailFragment payFragment = new PayPropertyDetailFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		MyApp.activities.add(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		// Only a fresh start adds the fragment, because after recreation the FragmentManager
		// restores the earlier one and adding this new instance too would put a second copy in the
		// container.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.fragment_place, payFragment);
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the add in onCreate, so the shared list drops this activity once it is
		// destroyed.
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
	    		// Back is consumed here while entries remain.
	    		getFragmentManager().popBackStack();
	    		flag= true;
	    	}
		return flag;
	}
}

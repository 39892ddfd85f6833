package com.caltevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.Pay__Record_new;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

public class PayRecordActivity extends Activity {
	private Pay__Record_new payFragment = new Pay__Record_new();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		MyApp.activities.add(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		// This base fragment is not on the back stack, so an empty stack in onKeyDown means only
		// it is showing.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.fragment_place, payFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the onResume call, or Umeng sessions are left open.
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
	    		// Only the back key lands here while the stack is non-empty, and the event is
	    		// reported handled.
	    		getFragmentManager().popBackStack();
	    		flag= true;
	    	}
		return flag;
	}
}

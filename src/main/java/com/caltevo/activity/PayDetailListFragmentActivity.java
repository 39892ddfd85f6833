/*
 * Hosts one Detail_ListFragment_new in the fragment_place container, keeps itself in
 * MyApp.activities from onCreate until onDestroy, and reports pause and resume to MobclickAgent
 * analytics.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.Detail_ListFragment_new;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

public class PayDetailListFragmentActivity extends Activity {
	
	private Detail_ListFragment_new payFragment = new Detail_ListFragment_new();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common);
		
		MyApp.activities.add(this);
		
		// On recreation the FragmentManager restores the fragment by itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
	    FragmentManager fm = this.getFragmentManager();//v4包下使用getSupportFragmentManager
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_place, payFragment);
        fragmentTransaction.commit();
		}
		
		
	}


	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}

	 protected void onPause() {
		 
		    super.onPause();
		    MobclickAgent.onPause(this);
		}

		protected void onResume() {
			
		    super.onResume();
		    MobclickAgent.onResume(this);
		}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back pops the fragment back stack while it has entries; the default handling runs only
		// when the stack is empty or another key is pressed.
		if(keyCode != KeyEvent.KEYCODE_BACK || getFragmentManager().getBackStackEntryCount() == 0){
			
			return super.onKeyDown(keyCode, event);
		}else{
			
			getFragmentManager().popBackStack();
			return true;
		}
	}
	
	
}

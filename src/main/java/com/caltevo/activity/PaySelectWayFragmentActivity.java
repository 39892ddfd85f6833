/*
 * Hosts PaySelectWayFragment, which chooses the payment method, in the fragment_place container.
 * The activity adds itself to MyApp.activities on create and removes itself on destroy. It reports
 * pause and resume to MobclickAgent.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PaySelectWayFragment;
import com.caltevo.util.MyApp;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>Description: [ Fragment ，选择支付方式 ] </p>
 */
public class PaySelectWayFragmentActivity extends Activity{

	/**
	 * Created with every instance. After a recreation this new instance is never attached, because
	 * onCreate skips the add.
	 */
	private PaySelectWayFragment payFragment = new PaySelectWayFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		MyApp.activities.add(this);
		// The fragment is added only on a first start. After a recreation the system restores the
		// earlier fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fm = getFragmentManager();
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
		// Back pops one fragment while the back stack has entries. Other keys, and Back with an
		// empty stack, get the default handling.
		if(keyCode != KeyEvent.KEYCODE_BACK || getFragmentManager().getBackStackEntryCount()==0){
			 return super.onKeyDown(keyCode, event);  
		}else{
            getFragmentManager().popBackStack();          
            return true;
		}
	}
}

package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.LoginFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts LoginFragment in fragment_place; the fragment reads the "flag" extra of this intent and
 * finishes this activity once the user is logged in.
 */
public class Login extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new LoginFragment()).commit();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

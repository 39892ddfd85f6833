package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ModificationAccountFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts ModificationAccountFragment (the profile editor) in fragment_place; the fragment
 * finishes this activity when the profile is saved.
 */
public class ModificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new ModificationAccountFragment()).commit();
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

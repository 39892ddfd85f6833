/*
 * Adds the repair-list fragment only when not recreating from saved state, and reports pause and
 * resume to Umeng analytics for timing.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.BaoxiulistFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts BaoxiulistFragment in fragment_place; the fragment reads this intent's int extra "type".
 */
public class BaoxiulistFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// The fragment manager restores the fragment after recreation, so this guard keeps a
		// single copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new BaoxiulistFragment()).commit();
		}
	}

	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so each visit to this screen is timed.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

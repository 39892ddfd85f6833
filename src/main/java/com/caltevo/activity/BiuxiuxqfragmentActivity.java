/*
 * Adds the repair-detail fragment on first creation and leaves it to the fragment manager after
 * recreation; pause and resume are reported to Umeng.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.Biuxiuxqfragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts Biuxiuxqfragment in fragment_place; the fragment reads this intent's extra "id".
 */
public class BiuxiuxqfragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// Without this guard a rotation would add a second fragment over the restored one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new Biuxiuxqfragment()).commit();
		}
	}

	protected void onPause() {
		super.onPause();
		// Umeng needs pause and resume in pairs to measure time on the screen.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

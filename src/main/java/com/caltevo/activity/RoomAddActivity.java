/*
 * Adds the room-binding fragment on first creation and reports pause and resume to Umeng analytics
 * so time on the screen is measured.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.BangdingFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts BangdingFragment (bind a room with wheel pickers) in fragment_place.
 */
public class RoomAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// The saved-state check keeps a single fragment when the activity is recreated, for
		// example after rotation.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new BangdingFragment()).commit();
		}
	}

	protected void onPause() {
		super.onPause();
		// Must stay paired with MobclickAgent.onResume.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

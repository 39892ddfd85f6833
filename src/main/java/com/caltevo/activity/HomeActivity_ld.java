/*
 * Hosts the home fragment of the _ld home tab and adds it only on first creation.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.HomeFragment_new_ld;

/**
 * Main_Activity's home tab: hosts HomeFragment_new_ld in fragment_place.
 */
public class HomeActivity_ld extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// After recreation the restored fragment is already in fragment_place, so adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_place, new HomeFragment_new_ld()).commit();
		}
	}
}

/*
 * Hosts one HomeFragment in the container of the common layout.
 */
package com.caltevo.kefu.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.branenex.leyinglife.R;
import com.caltevo.kefu.main.fragment.HomeFragment;

/**
 * Main_Activity's customer-service tab: hosts the kefu HomeFragment in fragment_place.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// This runs only on a fresh start. After a recreation the fragment manager restores the
		// earlier HomeFragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_place, new HomeFragment()).commit();
		}
	}
}

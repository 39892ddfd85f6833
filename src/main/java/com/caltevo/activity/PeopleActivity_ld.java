/*
 * Hosts the person-centre fragment for the _ld tab and adds it only when there is no saved state.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PersonCenterFrashFragment_ld;

/**
 * Main_Activity's person-centre tab: hosts PersonCenterFrashFragment_ld in fragment_place.
 */
public class PeopleActivity_ld extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// On recreation the fragment manager has already restored the fragment, so this avoids a
		// duplicate.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_place, new PersonCenterFrashFragment_ld()).commit();
	}
}

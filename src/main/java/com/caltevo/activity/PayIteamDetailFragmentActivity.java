package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.PayIteamDetailFragment_new;

/**
 * Hosts PayIteamDetailFragment_new (prepaying months of one fee; extras name, object) in fragment_place.
 */
public class PayIteamDetailFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new PayIteamDetailFragment_new()).commit();
		}
	}
}

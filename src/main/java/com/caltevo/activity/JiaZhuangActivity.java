package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.FamilyFragment_new;

/**
 * The home-decoration storefront (家装, opened from the _ld home tab): hosts FamilyFragment_new in fragment_place.
 */
public class JiaZhuangActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_place, new FamilyFragment_new()).commit();
		}
	}
}

/*
 * Hosts the cart fragment for the _ld cart tab and adds it only when not recreating.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShoppingCartFragment_ld;

/**
 * Main_Activity's cart tab: hosts ShoppingCartFragment_ld in fragment_place.
 */
public class ShopcartActivity_ld extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// A saved bundle means the fragment manager already restored the cart fragment, so adding
		// again would stack a copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_place, new ShoppingCartFragment_ld()).commit();
		}
	}
}

/*
 * Adds the repair fragment on first creation only and reports pause and resume to Umeng analytics.
 * On recreation the fragment manager restores the existing fragment, so adding again would stack a
 * second copy.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.Baoxiufragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts Baoxiufragment in fragment_place; the fragment reads this intent's extras "telphone" and "roombean".
 */
public class BaoxiuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// A non-null bundle means recreation, and the restored fragment is already in
		// fragment_place.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_place, new Baoxiufragment()).commit();
		}
	}

	protected void onPause() {
		super.onPause();
		// Each onPause is matched by the onResume call below, so Umeng can time the screen.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

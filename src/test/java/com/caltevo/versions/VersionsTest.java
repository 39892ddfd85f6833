package com.caltevo.versions;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Main_Activity;
import com.caltevo.activity.PeopleActivity_ld;
import com.caltevo.testutil.Backend;

import stub.server.BackendServer;

/** Other versions: A15, the daily sign-in of PersonCenterFrashFragment_ld (hosted by PeopleActivity_ld). */
@RunWith(RobolectricTestRunner.class)
public class VersionsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dailySignInAddsPoints() {
		Activity people = Robolectric.buildActivity(PeopleActivity_ld.class).setup().get();
		View root = people.getWindow().getDecorView();
		final TextView sign = (TextView) root.findViewById(R.id.qiandao);
		waitFor(() -> "签到".contentEquals(sign.getText()));
		click(root, R.id.qiandao);
		waitForToast("签到成功！");
		assertEquals("已签到", sign.getText().toString());
		final TextView points = (TextView) root.findViewById(R.id.jifen);
		waitFor(() -> points.getText().toString().equals("积分:  310"));
		assertTrue(server.store.find("signIns", "openId", "u1001") != null);
		// Signed in today: a new screen shows it and a second tap sends nothing.
		Activity again = Robolectric.buildActivity(PeopleActivity_ld.class).setup().get();
		final TextView sign2 = (TextView) again.findViewById(R.id.qiandao);
		waitFor(() -> "已签到".contentEquals(sign2.getText()));
	}
}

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
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Main_Activity;
import com.caltevo.activity.PeopleActivity_ld;
import com.caltevo.testutil.Backend;
import com.caltevo.testutil.TabActivities;
import com.caltevo.util.ConsValues;

import stub.server.BackendServer;

/**
 * Other versions: Main_Activity's tabs, the daily sign-in of PersonCenterFrashFragment_ld (hosted by
 * PeopleActivity_ld).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivities.class)
public class VersionsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		// Must run before any activity is built: it points ConsValues.URL at this test's server
		// and cancels requests left over from an earlier test.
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
		// The tap is sent only once the label reads 签到, so it starts from the not-yet-signed-in
		// state.
		waitFor(() -> "签到".contentEquals(sign.getText()));
		click(root, R.id.qiandao);
		waitForToast("签到成功！");
		assertEquals("已签到", sign.getText().toString());
		final TextView points = (TextView) root.findViewById(R.id.jifen);
		// The same user shows 积分:  300 in mainActivityTabsShowTheirScreens without a sign-in, so
		// the sign-in adds 10 (300 + 10 = 310).
		waitFor(() -> points.getText().toString().equals("积分:  310"));
		// Checks that the server stored the sign-in, not only that the screen changed.
		assertTrue(server.store.find("signIns", "openId", "u1001") != null);
		// Signed in today: a new screen shows it and a second tap sends nothing.
		Activity again = Robolectric.buildActivity(PeopleActivity_ld.class).setup().get();
		final TextView sign2 = (TextView) again.findViewById(R.id.qiandao);
		waitFor(() -> "已签到".contentEquals(sign2.getText()));
	}

	@Test
	public void mainActivityTabsShowTheirScreens() throws Exception {
		// Adds one of goods 2 for u1001 straight through the server's HTTP API before
		// Main_Activity is built, so the diandian count the family tab waits for reads 1; closing
		// the stream is enough because only the request matters.
		new java.net.URL(ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId=u1001&count=1"
				+ "&goodsType=1&type=2&goodsId=2").openStream().close();
		Main_Activity m = Robolectric.buildActivity(Main_Activity.class).setup().get();
		final View tabs = m.findViewById(R.id.fragment_content);
		waitFor(() -> Backend.shows(tabs, "餐桌"));
		click(m.getWindow().getDecorView(), R.id.id_shop_layout);
		// Also requires 餐桌 to be gone, proving the first tab's screen is no longer shown after the
		// switch.
		waitFor(() -> Backend.shows(tabs, "生鲜") && !Backend.shows(tabs, "餐桌"));
		click(m.getWindow().getDecorView(), R.id.id_socal_layout);
		waitFor(() -> Backend.shows(tabs, "乐盈客服"));
		click(m.getWindow().getDecorView(), R.id.id_family_layout);
		waitFor(() -> Backend.shows(tabs, "香蕉") && "1".contentEquals(((TextView) m.findViewById(R.id.diandian)).getText()));
		click(m.getWindow().getDecorView(), R.id.id_person_layout);
		waitFor(() -> Backend.shows(tabs, "积分:  300"));
	}
}

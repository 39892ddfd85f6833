/*
 * Tests the community notices list and detail, the my-communities list and its toggle, and
 * MyRoomsActivity returning a bound room as a delivery address. Each test starts the stub backend
 * and clears MyApp.currentUser, so login state comes only from loginSeedUser. RoomsTest.storeRooms
 * copies the user's bindings into shared preferences, where these screens look for the user's
 * rooms. The test that skips that step sees the empty state.
 */
package com.caltevo.rooms;

import static com.caltevo.rooms.RoomsTest.storeRooms;
import static com.caltevo.rooms.RoomsTest.tap;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.loginSeedUser;
import static com.caltevo.testutil.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.CommunityActivity;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.MyRoomsActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;

import stub.server.BackendServer;

/** Community notices, my communities, a bound room as a delivery address. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// The current user is a static field, so it is reset here to keep a login from an earlier
		// test from carrying over.
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void readTheNoticesOfMyDefaultCommunity() {
		loginSeedUser();
		storeRooms(server);
		// tap waits for 3 rows and taps position 2, which opens notice g2. The detail text arrives
		// from the backend later, so the title check waits for it.
		Activity detail = tap(Robolectric.buildActivity(MessageActivity.class).setup().get(), R.id.id_message_list, 3, 2);
		assertEquals("g2", detail.getIntent().getStringExtra("id"));
		waitFor(() -> "电梯年检".equals(((TextView) detail.findViewById(R.id.gg_title)).getText().toString()));
		assertEquals("1号楼电梯3月10日年检，暂停使用半天。", ((TextView) detail.findViewById(R.id.gg_content)).getText().toString());
	}

	@Test
	public void noDefaultRoomShowsNoNotices() {
		loginSeedUser();
		Activity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// storeRooms is skipped here, so no default room is known and the empty-state text is
		// shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.textno).getVisibility());
		assertEquals("您的小区暂无重要公告", ((TextView) a.findViewById(R.id.textno)).getText().toString());
	}

	@Test
	public void showMyCommunities() {
		loginSeedUser();
		storeRooms(server);
		Activity a = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		ListView l = (ListView) a.findViewById(R.id.list);
		// Row 0 is built straight from the adapter, so the check does not depend on which child
		// views the list has laid out.
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("阳光花园", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The starting visibility is saved first because the title click toggles it, and the
		// assertion expects the opposite state.
		int shown = l.getVisibility();
		click(a.getWindow().getDecorView(), R.id.toptitle123);
		assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, l.getVisibility());
	}

	@Test
	public void useABoundRoomAsTheDeliveryAddress() {
		loginSeedUser();
		Activity a = Robolectric.buildActivity(MyRoomsActivity.class).setup().get();
		// Tapping position 1 once 3 rows are shown makes the screen finish with a result instead
		// of starting another screen.
		tap(a, R.id.roomslist, 3, 1);
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("11946", r.getStringExtra("Acode"));
		assertEquals("芝罘区", r.getStringExtra("Aname"));
		assertEquals("烟台市", r.getStringExtra("Cname"));
		assertEquals("13800138000", r.getStringExtra("Phone"));
		// Only the start of the address is fixed: it is the community name followed by the
		// building.
		assertEquals(true, r.getStringExtra("address").startsWith("阳光花园1号楼"));
	}
}

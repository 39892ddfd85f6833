/*
 * Covers the forum list hosted in a minimal activity and the my-posts screen with its swipe menu,
 * each against a fresh stub backend with the seed user logged in. Host gives SocialFragment a
 * container, since the test needs an activity to attach it to. The delete test reads the list's
 * private menu listener by reflection and calls it directly, then checks the store lost the post.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.MyTieziActivity;
import com.caltevo.fragment.SocialFragment;
import com.caltevo.testutil.Backend;
import com.liu.zhen.libs.SwipeMenuListView;

import stub.server.BackendServer;

/** Browse the forum (SocialFragment has no host in the app: a plain activity hosts it), my posts and comments. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {
	private BackendServer server;

	/** Hosts SocialFragment as a tab would. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout f = new FrameLayout(this);
			// The transaction below adds the fragment to container id 1, so the FrameLayout must
			// carry that id before the add.
			f.setId(1);
			setContentView(f);
			getSupportFragmentManager().beginTransaction().add(1, new SocialFragment()).commit();
		}
	}

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitForRows(ListView list, int rows) {
		// Header and footer views are subtracted so a banner or loading footer never counts as a
		// row; the wait ends only when exactly the expected number of data rows is present.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	@Test
	public void browseTheChannelsPostsAndOpenOne() {
		Activity a = Robolectric.buildActivity(Host.class).setup().get();
		ListView posts = (ListView) a.findViewById(R.id.roomslist);
		waitForRows(posts, 1);
		// The first data row sits right after the headers; its click starts the post detail with
		// id "t1".
		posts.performItemClick(null, posts.getHeaderViewsCount(), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("t1", i.getStringExtra("id"));
		// The top-right button starts the send screen with the current community "0" and channel
		// "1" as extras.
		click(a.getWindow().getDecorView(), R.id.toprightbutton);
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals("0", send.getStringExtra("communityId"));
		assertEquals("1", send.getStringExtra("channelId"));
	}

	@Test
	public void deleteMyPost() throws Exception {
		Activity a = Robolectric.buildActivity(MyTieziActivity.class).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.roomslist);
		waitForRows(list, 1);
		// menuListener is private in SwipeMenuListView, so reflection fetches the listener the
		// activity registered and the test calls it as a menu tap would, with zero arguments and a
		// null menu.
		Field f = SwipeMenuListView.class.getDeclaredField("menuListener");
		f.setAccessible(true);
		((SwipeMenuListView.OnMenuItemClickListener) f.get(list)).onMenuItemClick(0, null, 0);
		waitForToast("删除成功");
		// After the delete toast the store no longer holds a theme with contentId t1.
		assertNull(server.store.find("forumThemes", "contentId", "t1"));
	}
}

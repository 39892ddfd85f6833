/*
 * Drives the convenience screens under Robolectric against a local stub backend: a house-contact
 * list that dials a number, the car list leading to violation results, the add-car form's input
 * checks, and the two tiles of the consulting grid. Each test starts a fresh BackendServer, points
 * the static violation URL of WzcxResult at it and logs in the seed user, and tearDown stops that
 * server, so no test sees another's stored data. An activity that a screen starts is not run by
 * itself: the test reads the started Intent from the shadow and builds the next activity from it.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BianMinActivity;
import com.caltevo.activity.HuangyeOuterUrlHtml;
import com.caltevo.activity.WzcxMain;
import com.caltevo.activity.ZixunMainActivity;
import com.caltevo.activity.WzcxActivity;
import com.caltevo.activity.WzcxResult;
import com.caltevo.beans.Wzjl;
import com.caltevo.testutil.Backend;

import stub.server.BackendServer;

/** With ZixunMainActivity: second-hand house contacts, my cars and their traffic violations (BianMinActivity as the home tile starts it). */
@RunWith(RobolectricTestRunner.class)
public class BianMinTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// VIOLATION_URL is a static that outlives a single test, so it is reset after each server
		// start to this run's base URL; the trailing "&" leaves the query open for more
		// parameters.
		WzcxResult.VIOLATION_URL = server.baseUrl() + "mobileQuery/getViolation.do?action=getViolation&";
		Backend.loginSeedUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void callASecondHandHouseContact() {
		Activity a = Robolectric.buildActivity(BianMinActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The rows arrive with the backend reply, so the test waits for all three before clicking;
		// position 2 is the third contact, whose number becomes the tel: URI of the started dial
		// Intent.
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 2, 0);
		assertEquals("tel:13887654321", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void listMyCarsAndLookUpViolations() {
		Activity a = Robolectric.buildActivity(BianMinActivity.class).setup().get();
		// The car list only comes up after R.id.jfdh is clicked.
		click(a.getWindow().getDecorView(), R.id.jfdh);
		ListView cars = (ListView) a.findViewById(R.id.carlist);
		// Comparing against the header count makes the wait end only once at least one real car
		// row exists; the click then uses the header count as position, which is the first car and
		// not a header.
		waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > cars.getHeaderViewsCount());
		cars.performItemClick(null, cars.getHeaderViewsCount(), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("鲁F12345", i.getStringExtra("carplatenumber"));
		// WzcxResult is built from the Intent the car click started, so it queries violations for
		// plate 鲁F12345 against this run's server.
		Activity r = Robolectric.buildActivity(WzcxResult.class, i).setup().get();
		ListView rows = (ListView) r.findViewById(R.id.mylist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		assertEquals("闯红灯", ((Wzjl) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getBehaviour());
	}

	@Test
	public void addACarAndCheckTheFields() {
		Activity a = Robolectric.buildActivity(WzcxActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// "A1" fails the plate check, which runs before the frame-number check.
		type(root, R.id.edit, "A1");
		click(root, R.id.btn);
		waitForToast("请输入正确车牌号");
		type(root, R.id.edit, "ab123");
		// Lowercase "ab123" passes the plate check, while "12" is too short for the four-digit
		// frame check, so the second toast is the frame message.
		type(root, R.id.edit1, "12");
		click(root, R.id.btn);
		waitForToast("请输入正确车架号后四位");
		type(root, R.id.edit1, "4321");
		// The spinner fills asynchronously; the final submit waits until it holds at least one
		// entry.
		waitFor(() -> ((android.widget.Spinner) a.findViewById(R.id.spinner)).getCount() > 0);
		click(root, R.id.btn);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The lookup key joins "鲁", the text shown in textview3 and "AB123", so the test also
		// shows the lowercase plate was stored upper-cased with the frame digits "4321".
		assertEquals("4321", server.store.find("userCars", "carNum", "鲁" + ((TextView) a.findViewById(R.id.textview3)).getText() + "AB123")
				.get("carFrameNum").getAsString());
	}

	@Test
	public void consultingMenuOpensCarsAndYellowPages() throws Exception {
		Activity a = Robolectric.buildActivity(ZixunMainActivity.class).setup().get();
		GridView g = (GridView) a.findViewById(R.id.id_gv);
		g.performItemClick(null, 0, 0);
		// Grid position 0 starts WzcxMain and position 1 starts HuangyeOuterUrlHtml; each is built
		// from the Intent the grid click recorded.
		Activity cars = Robolectric.buildActivity(WzcxMain.class, shadowOf(a).getNextStartedActivity()).setup().get();
		g.performItemClick(null, 1, 0);
		Activity pages = Robolectric.buildActivity(HuangyeOuterUrlHtml.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Robolectric's WebView shadow records the loaded URL instead of rendering it, so the test
		// fetches that URL itself and checks the page text.
		String url = shadowOf((WebView) pages.findViewById(R.id.id_shop_product_detail)).getLastLoadedUrl();
		// The "\A" delimiter makes Scanner return the whole response body as one token.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("物业服务中心"));
		assertTrue(cars.findViewById(R.id.carlist) != null);
	}
}

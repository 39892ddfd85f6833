/*
 * Drives the used-car and used-house list screens under Robolectric against a backend server
 * started before each test and stopped after it. Each test builds an activity and polls until its
 * ListView holds an expected number of data rows, that is the count minus header rows. The first
 * test then clicks a row and checks the dial intent the screen starts.
 */
package com.caltevo.community;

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
import android.widget.ListView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ErshoucheActivity;
import com.caltevo.activity.Ershouche_mainActivity;
import com.caltevo.activity.ErshoufangActivity;
import com.caltevo.testutil.Backend;

import stub.server.BackendServer;

/** Second-hand cars (also in their unreached versions), a page of 10 at a time, and calling a seller (started as HomeFragment starts it). */
@RunWith(RobolectricTestRunner.class)
public class UsedCarTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listCarsAndCallTheSeller() {
		Activity a = Robolectric.buildActivity(Ershouche_mainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Header views are subtracted, so 10 means exactly one page of ten data rows, however many
		// headers the screen adds above them.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 10);
		// Position 1 is counted as performItemClick counts it, headers included; the next started
		// activity must carry the tel: URI of the seller at that position.
		list.performItemClick(null, 1, 0);
		assertEquals("tel:13500000001", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void otherVersionsOfTheHouseAndCarLists() {
		Activity house = Robolectric.buildActivity(ErshoufangActivity.class).setup().get();
		ListView rows = (ListView) house.findViewById(R.id.list);
		// Each screen is checked on its own list id (list here, mylist below), and each must reach
		// its own data row count: 2 houses, then 12 sellers.
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 2);
		Activity cars = Robolectric.buildActivity(ErshoucheActivity.class).setup().get();
		ListView sellers = (ListView) cars.findViewById(R.id.mylist);
		waitFor(() -> sellers.getCount() - sellers.getHeaderViewsCount() == 12);
	}
}

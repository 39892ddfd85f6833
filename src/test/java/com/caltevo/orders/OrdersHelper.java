package com.caltevo.orders;

import static com.caltevo.testutil.Backend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShopCartBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Test helper for the order screens: cart lines as the cart tab passes them, started screens, dialogs. */
class OrdersHelper {

	/** A cart line as ShoppingCartFragment builds it from queryFavouriteAndShoppingCart. */
	static ShopCartBean line(String wzIncode, String name, String price, int count, String seller) {
		ShopCartBean b = new ShopCartBean();
		b.setWzIncode(wzIncode);
		b.setWzName(name);
		b.setSalePrice(price);
		b.setUnitPrice(price);
		b.setMarketPrice(price);
		b.setActPrice("0");
		b.setActivityId("null");
		b.setKeepCount(String.valueOf(count));
		b.setSjname(seller);
		b.setThfs("S");
		b.setSupportflag(true);
		b.setFavoriteId("");
		b.setIcon("shop/p1.png");
		b.setModelDes("");
		b.setGoodsContext("");
		b.setGoodsNum("50");
		b.setLimitNum("0");
		b.setActLimitNum("0");
		b.setNowNum("0");
		return b;
	}

	static ArrayList<ShopCartBean> lines(ShopCartBean... l) {
		ArrayList<ShopCartBean> a = new ArrayList<ShopCartBean>();
		for (ShopCartBean b : l)
			a.add(b);
		return a;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		i.setClass(RuntimeEnvironment.getApplication(), c);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits until an activity of class c is started and returns its intent. */
	static Intent started(Class<?> c) {
		return started(c.getName());
	}

	static Intent started(String c) {
		final Intent[] got = { null };
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (i.getComponent().getClassName().equals(c))
					got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}

	/** Waits for an alert dialog, types text into its pay-password field (when any) and presses its positive button. */
	static void confirmDialog(String password) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (password != null)
			((EditText) d.findViewById(R.id.edtInput)).setText(password);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the list shows n rows (headers and footers not counted). */
	static void rows(ListView l, int n) {
		waitFor(() -> l.getAdapter() != null && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
	}

	/** The seed's order rows of the seed user: one the seller has shipped, one done (stubs/server/data/seed_orders.json). */
	static final String SHIPPED = "20260001", DONE = "20260002";

	/** The stored order rows of the seed user made in the test (those after the seed's). */
	static ArrayList<JsonObject> orders(BackendServer s) {
		ArrayList<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : s.store.list("orders"))
			if (!SHIPPED.equals(e.getAsJsonObject().get("orderNo").getAsString()) && !DONE.equals(e.getAsJsonObject().get("orderNo").getAsString()))
				l.add(e.getAsJsonObject());
		return l;
	}
}

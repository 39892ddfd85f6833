/*
 * Fetches the brand list once in onCreate and shows the unitName of each entry. A tap finishes the
 * screen with that name as the result. names is both the data source and the adapter's list, so a
 * tapped position maps straight to a name.
 */
package com.caltevo.lymarket;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Brand list opened from a list screen's brand tab: shows the brands (store/menu.do queryHotBrand) and
 * returns the picked brand's name in extra "data" with result code 999.
 */
public class ShopJZPPlistActivity extends Activity {
	/**
	 * Filled only by the reply. It starts empty, so no row exists to tap before the reply arrives.
	 */
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller must check for result code 999, not RESULT_OK, and read the name from
				// extra "data".
				setResult(999, new Intent().putExtra("data", names.get(position)));
				finish();
			}
		});
		// count=0 is sent as is with the queryHotBrand action; nothing here limits the number of
		// entries that come back.
		MyApp.asyncHttpClient.get(ConsValues.URL + "store/menu.do?action=queryHotBrand&count=0",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] body) {
						try {
							// The body is expected to be an object whose "obj" array holds objects
							// with a "unitName" string.
							JSONArray a = new JSONObject(new String(body)).getJSONArray("obj");
							for (int i = 0; i < a.length(); i++)
								names.add(a.getJSONObject(i).getString("unitName"));
						} catch (Exception e) {
							Toast.makeText(ShopJZPPlistActivity.this, "json解析异常",
									Toast.LENGTH_SHORT).show();
						}
						// The adapter is set even after a parse error, so the list shows whatever
						// was gathered, possibly nothing.
						list.setAdapter(new ArrayAdapter<String>(ShopJZPPlistActivity.this,
								android.R.layout.simple_list_item_1, names));
					}

					// A network failure shows nothing. The list stays empty, and leaving with back
					// returns the default cancelled result.
					@Override
					public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
					}
				});
	}
}

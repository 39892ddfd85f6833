/*
 * Shows the communities of one area and starts the building list for the chosen one. The area code
 * and title arrive as the "code" and "name" extras. getXiaoqu requests the communities with fixed
 * province and city parameters and fills beans, which the adapter shows. Tapping an entry starts
 * ADDElouhaoActivity with its companyId as "code", its unitName as "name" and the BRoomBean passed
 * along. The activity is listed in MyApp.activities from onCreate until onDestroy, so the room
 * screen can finish it.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AreaAdapter;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.XiaoquBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小区
 * 
 */
public class ADDEditAreaActivity extends ParentActivity {
	private List<XiaoquBean> beans = new ArrayList<XiaoquBean>();
	private AreaAdapter adapter;
	ImageView imageView;
	private ImageButton backBtn;
	private ListView listViewAddarea;
	private BRoomBean oldbean = null;
	private TextView qutitle;
	/**
	 * Defaults to an empty string. initView replaces it with the "code" extra, which is null if
	 * that extra is absent.
	 */
	private String areacode = "";
	private String areaname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetches a single page, page 1 with up to 1000 rows, so the URL ends with
		// &area=<code>&curPageNum=1&rowOfPage=1000. No other page is requested.
		getXiaoqu(areacode, 1, 1000);
		MyApp.activities.add(this);

	}

	@Override
	public void setView() {
		setContentView(R.layout.add_area);
	}

	@Override
	public void initView() {
		// The edit icon is hidden on this screen.
		imageView = (ImageView) findViewById(R.id.img_edit_xiaoqu);
		imageView.setVisibility(View.GONE);
		backBtn = (ImageButton) findViewById(R.id.topback);
		oldbean = (BRoomBean) getIntent().getSerializableExtra("BRoomBean");
		areacode = getIntent().getStringExtra("code");
		areaname = getIntent().getStringExtra("name");
		qutitle = (TextView) findViewById(R.id.add_qu_title);
		qutitle.setText(areaname);
		listViewAddarea = (ListView) findViewById(R.id.add_area_listview);
		// The adapter receives beans itself, the same list that getXiaoqu refills.
		adapter = new AreaAdapter(mycontext, beans,1);
	}

	@Override
	public void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ADDEditAreaActivity.this.finish();
			}
		});
		listViewAddarea.setAdapter(adapter);
		listViewAddarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mycontext, ADDElouhaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BRoomBean", oldbean);
				bundle.putString("name",beans.get(arg2).getUnitName());
				// companyId is sent as "code", which ADDElouhaoActivity passes to the server as
				// companyId.
				bundle.putString("code", beans.get(arg2).getCompanyId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Builds the query from the area code and the paging values. On status 0 the entries replace
	 * beans and the list is refreshed. Another status shows the server's msg, and an empty body
	 * shows a busy message.
	 */
	private void getXiaoqu(String code, int curPageNum, int rowOfPage) {
		String path = ConsValues.URL+"communityInfo.do?action=queryCommunityList"
				+ "&province=18&city=11945&area=";
		MyApp.asyncHttpClient.get(path + code + "&curPageNum=" + curPageNum
				+ "&rowOfPage=" + rowOfPage, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				if (TextUtils.isEmpty(res)) {
					ToastUtil.show(mycontext, "服务器忙，请稍候重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							// Cleared before refilling so a repeated response does not append
							// duplicates.
							if (beans.size() > 0) {
								beans.clear();
							}
							JSONArray array = jsonObject.getJSONArray("list");
							// Every entry needs companyId and unitName. A missing key aborts
							// parsing; the partly refilled list is refreshed and a message shown.
							for (int i = 0; i < array.length(); i++) {
								XiaoquBean beanxiaoqu = new XiaoquBean();
								beanxiaoqu.setCompanyId(array.getJSONObject(i)
										.getString("companyId"));
								beanxiaoqu.setUnitName(array.getJSONObject(i)
										.getString("unitName"));
								beans.add(beanxiaoqu);
							}
							adapter.notifyDataSetChanged();

						} else {
							ToastUtil.show(mycontext,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						ToastUtil.show(mycontext, "服务器忙，请稍候重试");
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the shared list from holding a destroyed screen.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

/*
 * Shows product search results for the keyword in the "flag" extra: the same string becomes the
 * title and is passed, with the number 1, to a search fragment added into the content container.
 * Only the back button is wired, and it closes the activity.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShopSearchFragment;
import com.umeng.analytics.MobclickAgent;

public class KeyWordProductListActivity extends Activity implements
		OnClickListener {
	// 加载搜索结果列表的fragment
	ShopSearchFragment ssf = null;
	String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_keyword);
		// If the extra is missing, flag is null and the title shows empty text.
		flag = getIntent().getStringExtra("flag");
		initView();
		setListener();
	}

	private void setListener() {

	}

	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText(flag);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		// Added under the tag "shopsearch"; with saved state dropped in onCreate, each creation
		// adds exactly one fresh fragment.
		ssf = new ShopSearchFragment(flag,1);
		ts.add(R.id.id_shop_z_mycomm_fragment_content, ssf, "shopsearch");
		ts.commit();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键触发的事件
		case R.id.topback:
			KeyWordProductListActivity.this.finish();
			break;
		}
	}
}

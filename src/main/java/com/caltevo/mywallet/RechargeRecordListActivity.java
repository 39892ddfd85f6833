/*
 * Shows the user's cards in four tabs that share one fragment container. Tapping a tab recolours
 * the tab row, records the tab index in witch, and swaps the container to that tab's list
 * fragment. Each list fragment is created on first use and reused afterwards. On start the
 * activity always opens the 已生效 tab through initFragment. The top-right button sets a static flag
 * on RechargeListFragment_quan and opens RechargeActivity_new.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.RechargeListFragment;
import com.caltevo.fragment.RechargeListFragment_quan;

/**
 * 卡券管理
 * 
 */
public class RechargeRecordListActivity extends Activity {

	private TextView mTextViewAll, mTextViewWaitUse, mTextViewUsed,
			mTextViewWaitPay;
	/**
	 * Created on the first visit to the 全部 tab with argument -1 and reused on later visits.
	 */
	private RechargeListFragment allFragment;
	/**
	 * Both tabs use the same fragment class: 已生效 is built with 10 and 已使用 with 14.
	 */
	private RechargeListFragment_quan waituseFragment, usedFragment;
	private RechargeListFragment waitpayFragment;
	/**
	 * Index of the selected tab, read by initFragment: 0 is 已生效, 1 is 已使用, 2 is 待支付 and 3 is 全部.
	 */
	private int witch = 1;
	private Button buttonGoumai;
	/**
	 * Container of the tab row; setdefaultUI gives it the grey bottom background.
	 */
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		setContentView(R.layout.activity_recharge_record);
		// Overrides the field's initial 1, so the activity always opens on the 已生效 tab.
		witch  = 0;
		findviews();
		// Must run after findviews, because setdefaultUI uses the tab views and the layout that
		// findviews looks up.
		initFragment();
	}

	private void findviews() {
		buttonGoumai = (Button) findViewById(R.id.toprightbutton);
		buttonGoumai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentG = new Intent(RechargeRecordListActivity.this,
						RechargeActivity_new.class);
				// Sent as an int extra.
				intentG.putExtra("flag", 1);
				// Static field on RechargeListFragment_quan, set before the new activity starts.
				// It is shared state that persists beyond this activity.
				RechargeListFragment_quan.flags = 1;
				startActivity(intentG);
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout = (LinearLayout) findViewById(R.id.id_lay_comm_order);
		mTextViewAll = (TextView) findViewById(R.id.recharge_text_all);
		mTextViewWaitPay = (TextView) findViewById(R.id.recharge_text_waitpay);
		mTextViewWaitUse = (TextView) findViewById(R.id.recharge_text_waituse);
		mTextViewUsed = (TextView) findViewById(R.id.recharge_text_used);
		mTextViewAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tab click repeats the same steps: set witch, highlight the tab, create the
				// fragment if needed, then replace the container contents.
				witch = 3;
				setdefaultUI(mTextViewAll);
				// 全部
				FragmentManager fmAll = getFragmentManager();
				FragmentTransaction fsAll = fmAll.beginTransaction();
				// The instance is kept in a field, so switching back to this tab reuses the same
				// fragment and does not build a new one.
				if (allFragment == null) {
					allFragment = new RechargeListFragment(-1);
				}
				// replace removes whatever tab fragment is in the container, so only one list is
				// shown at a time.
				fsAll.replace(R.id.id_shop_order_comm_fragment, allFragment,
						"all");
				fsAll.commit();
			}
		});

		mTextViewWaitPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				witch = 2;
				setdefaultUI(mTextViewWaitPay);
				// 待支付
				FragmentManager fmAll = getFragmentManager();
				FragmentTransaction fsAll = fmAll.beginTransaction();
				if (waitpayFragment == null) {
					waitpayFragment = new RechargeListFragment(0);
				}
				fsAll.replace(R.id.id_shop_order_comm_fragment, waitpayFragment,
						"waitpay");
				fsAll.commit();
			}
		});

		mTextViewWaitUse.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				witch = 0;
				setdefaultUI(mTextViewWaitUse);
				// 已生效
				FragmentManager fmAll = getFragmentManager();
				FragmentTransaction fsAll = fmAll.beginTransaction();
				if (waituseFragment == null) {
					waituseFragment = new RechargeListFragment_quan(10);
				}
				fsAll.replace(R.id.id_shop_order_comm_fragment, waituseFragment,
						"");
				fsAll.commit();
			}
		});

		mTextViewUsed.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				witch = 1;
				setdefaultUI(mTextViewUsed);
				// 已使用
				FragmentManager fmAll = getFragmentManager();
				FragmentTransaction fsAll = fmAll.beginTransaction();
				if (usedFragment == null) {
					usedFragment = new RechargeListFragment_quan(14);
				}
				fsAll.replace(R.id.id_shop_order_comm_fragment, usedFragment,
						"used");
				fsAll.commit();
			}
		});

	}

	/**
	 * Shows the tab given by witch by the same steps as the tab listeners. A value outside 0 to 3
	 * matches no case, so it changes nothing and leaves the container empty.
	 */
	private void initFragment() {
		switch (witch) {
		case 0: // 已生效
			setdefaultUI(mTextViewWaitUse);
			FragmentManager fmWR = getFragmentManager();
			FragmentTransaction fsWR = fmWR.beginTransaction();
			if (waituseFragment == null) {
				waituseFragment = new RechargeListFragment_quan(10);
			}
			fsWR.replace(R.id.id_shop_order_comm_fragment, waituseFragment, "");
			fsWR.commit();
			break;
		case 1: // 已使用
			setdefaultUI(mTextViewUsed);
			FragmentManager fmWS = getFragmentManager();
			FragmentTransaction fsWS = fmWS.beginTransaction();
			if (usedFragment == null) {
				usedFragment = new RechargeListFragment_quan(14);
			}
			fsWS.replace(R.id.id_shop_order_comm_fragment, usedFragment, "");
			fsWS.commit();
			break;
		case 2: // 待支付:
			setdefaultUI(mTextViewWaitPay);
			FragmentManager fmWaitPay = getFragmentManager();
			FragmentTransaction fsWP = fmWaitPay.beginTransaction();
			if (waitpayFragment == null) {
				waitpayFragment = new RechargeListFragment(0);
			}
			fsWP.replace(R.id.id_shop_order_comm_fragment, waitpayFragment,
					"waitpay");
			fsWP.commit();
			break;
		case 3:
			setdefaultUI(mTextViewAll);
			FragmentManager fmAll = getFragmentManager();
			FragmentTransaction fsAll = fmAll.beginTransaction();

			if (allFragment == null) {
				allFragment = new RechargeListFragment(-1);
			}
			fsAll.replace(R.id.id_shop_order_comm_fragment, allFragment,
					"shoporderall");
			fsAll.commit();
			break;
		}
	}

	/**
	 * 设置默认的text 颜色
	 */
	private void setdefaultUI(TextView tv) {
		mTextViewAll.setTextColor(getResources()
				.getColor(com.netease.nim.uikit.R.color.black));
		mTextViewWaitPay.setTextColor(getResources().getColor(
				com.netease.nim.uikit.R.color.black));
		mTextViewWaitUse.setTextColor(getResources().getColor(
				com.netease.nim.uikit.R.color.black));
		mTextViewUsed.setTextColor(getResources().getColor(
				com.netease.nim.uikit.R.color.black));

		tv.setTextColor(getResources().getColor(R.color.red_comm));
		// 背景
		mTextViewAll
				.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		mTextViewWaitPay
				.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		mTextViewWaitUse
				.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		mTextViewUsed
				.setBackgroundResource(R.drawable.shop_z_bottom_huise);

		// The row container is set back to grey along with the tabs.
		layout.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		// Only the selected tab gets the red bottom drawable.
		tv.setBackgroundResource(R.drawable.shop_z_bottom_red);
	}
}

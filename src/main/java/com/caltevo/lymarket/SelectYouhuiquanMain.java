/*
 * Coupon picker started for a result: initView reads the caller's "ps" value and a serialized
 * coupon list from the intent and shows it through MyCouponAdapter. Tapping a row returns that
 * coupon's amount and cardId with RESULT_OK; the top-right "不使用" button returns result code
 * 100000001 with no coupon. Both paths echo "ps" back and finish. setListener attaches the adapter
 * that initView created, so initView must run first.
 */
package com.caltevo.lymarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.MyCouponAdapter;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ParentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券信息
 */
public class SelectYouhuiquanMain extends ParentActivity {
	private ImageButton buttonback;
	private Button btn_youhuiquan;
	private TextView  textTitle;
	private MyCouponAdapter adapter;
	private ListView listView;
	private List<ZCoupon> mLists = new ArrayList<ZCoupon>();
	/**
	 * Defaults to -1 when the caller passes no "ps"; it is only passed back unchanged in the
	 * result.
	 */
	private int ps=-1;
	private String orderNo;
	private LinearLayout tishixx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A position of 0 or more selects the coupon at that index in mLists; a negative position
	 * means no coupon is used.
	 */
	private void resResult(int position) {
		Intent intent = new Intent(mycontext, ZYouhuiquanMain.class);
		if (position >= 0) {
			String amount = mLists.get(position).getAmount();
			String aID = mLists.get(position).getCardId();
			Bundle bundle = new Bundle();
			bundle.putString("amountyouhuiquan", amount);
			bundle.putString("cardId", aID);
			bundle.putInt("ps", ps);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("ps", ps);
			intent.putExtras(bundle);
			// Custom result code tells the caller the user chose not to use any coupon.
			setResult(100000001, intent);
		}
		finish();
	}

	@Override
	public void setView() {
		setContentView(R.layout.selectyouhuiquan_list);
	}

	@Override
	public void initView() {
		ps = this.getIntent().getIntExtra("ps",-1);
		listView = (ListView) findViewById(R.id.mylist_coupon);
		// The caller must supply "cardbeans"; size() is called on this list below without a null
		// check.
		mLists = (List<ZCoupon>) this.getIntent().getSerializableExtra("cardbeans");
		adapter = new MyCouponAdapter(mLists, mycontext,listView);
		textTitle = (TextView) findViewById(R.id.toptitle);
		textTitle.setText("我的优惠券");
		buttonback = (ImageButton) findViewById(R.id.topback);
		tishixx=(LinearLayout) findViewById(R.id.tishixx);			
		// The empty-state tip stays visible only when the list is empty.
		if(mLists.size()>0){
			tishixx.setVisibility(View.GONE);
		}
		Button topright = (Button) findViewById(R.id.toprightbutton);
		topright.setText("不使用");
		topright.setVisibility(View.VISIBLE);
		topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 takes the no-coupon branch of resResult.
				resResult(-1);
			}
		});
	}

	@Override
	public void setListener() {
		listView.setAdapter(adapter);
		textTitle.setOnClickListener(this);
		buttonback.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as an index into mLists.
				resResult(position);
			}
		});
	}
}

/*
 * Screen for adjusting how many months of a property fee are paid ahead, then handing that choice
 * back to the caller. It reads a WaitPayBean and two indexes from the launching intent, sums the
 * order amounts of every fee entry after the first as an extra amount, and sets djyf to the stored
 * djys plus one. The plus and minus buttons change djyf within the allowed range, step the year
 * and month strings one month forward or back, and redraw the count, end month and total. Confirm
 * returns djys and the indexes as the result, and back restores the starting djys before leaving.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.beans.PayDetailChange;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.util.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity despite its name; its own onClick is empty, so every click goes through the
 * anonymous listeners set in findView.
 */
public class ResetPayIteamDetailFragment extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout add;
	private LinearLayout del;
	private TextView startDate;
	private TextView endDate;
	private TextView yjjd;
	private TextView djjd;
	private TextView id_detail_address;
	private WaitPayBean wb;
	private String name;
	/** 多余的物业费 */
	double duoyuWuyePay = 0;
	/** 提交信息实体 */
	PayDetailChange changeBean = null;
	/** 根布局 */
	private View view = null;

	private ListView listView = null;

	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	private Button btn_tzwb;
	private TextView numbers;
	/**
	 * Months counted in the current plan, starting at the stored djys plus one; the minus button
	 * stops at 1.
	 */
	private int djyf = 0;
	/**
	 * djyf as first read, kept so the back button can put djys back to its starting value.
	 */
	private int olddjyf = 0;
	private String enddatastring;// 最晚缴纳缴纳的月份的时间
	/**
	 * Hold the current end month as strings; the step methods parse and rewrite both, keeping
	 * month two digits.
	 */
	private String month;
	private String year;
	private RelativeLayout djlayout;
	private int sizeList;
	private int outindex;
	private int innerindex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payiteamdetail);
		initview();
	}

	public void initview() {
		Intent i = getIntent();
		// Defaults 233 and 244 apply when an extra is absent; the indexes are only passed back in
		// the result.
		outindex = i.getIntExtra("outindex", 233);
		innerindex = i.getIntExtra("innerdex", 244);
		name = i.getStringExtra("name");
		wb = (WaitPayBean) i.getSerializableExtra("object");
		// The fee list must be non-empty, or get(0) throws.
		String startDateString = wb.getSpecalWuyeBeanList().get(0)
				.getPayDate();
		sizeList = wb.getSpecalWuyeBeanList().size();
		if (sizeList > 1) {
			List<Double> mAddlists = new ArrayList<Double>();
			// Entries from index 1 on are summed: amounts 30 and 20 make duoyuWuyePay 50. Each
			// amount must parse as a double.
			for (int j = 1; j < sizeList; j++) {
				String s = wb.getSpecalWuyeBeanList().get(j).getOrderAmount();
				mAddlists.add(Double.parseDouble(s));
			}
			double m = MyApp.sumAdd(mAddlists);
			duoyuWuyePay = m;
		} else {
			duoyuWuyePay = 0;
		}
		// djys must be an integer string or parseInt throws; djys "0" gives djyf 1.
		djyf = Integer.parseInt(wb.getDjys()) + 1;
		olddjyf = djyf;

		// The click handlers rely on the views and the year and month fields that findView
		// assigns.
		findView();
		setListener();

	}

	private void setListener() {
	}

	private void findView() {
		numbers = (TextView) findViewById(R.id.numbers);
		// Shown count is djyf plus the extra entries: djyf 1 with 3 entries shows 3.
		numbers.setText((djyf + (sizeList - 1)) + "");
		add = (LinearLayout) findViewById(R.id.addjd);

		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( // 已缴期数
				wb.getPayPeriodMax() - wb.getPayPeriod() > 0) {
					if ((djyf - 1) < (wb.getPayPeriodMax() - wb.getPayPeriod())) {
						// 缴费范围内
						int tempNum = Integer.parseInt(numbers.getText()
								.toString());
						tempNum++;
						// The month is stepped before djyf grows, so the end date and the count
						// move together.
						getnextmonth();
						djyf++;
						wb.setDjys((djyf - 1) + "");
						numbers.setText((djyf + (sizeList - 1)) + "");
						djlayout.setVisibility(View.VISIBLE);
						yjjd.setText(wb.getUnitPrice() + "元/月");
						yjjd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						// Total is djyf times the unit price plus the extra amount: djyf 2, price
						// 100 and extra 50 give 250.
						double temp = MyApp.add(djyf * wb.getUnitPrice(),
								duoyuWuyePay);
						djjd.setText("共" + temp + "元");

					} else if ((djyf - 1) == (wb.getPayPeriodMax() - wb
							.getPayPeriod())) {
						// 不在缴费范围内
						Toast.makeText(
								ResetPayIteamDetailFragment.this,
								"最多多缴" + wb.getPayPeriodMax()
										+ "个月",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ResetPayIteamDetailFragment.this,
							"最多多缴" + wb.getPayPeriodMax() + "个月",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		del = (LinearLayout) findViewById(R.id.jianjd);
		
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps djyf - 1 at 0 or more, so the end month never goes earlier than the first
				// entry's month.
				if ((djyf - 1) > 0) {
					getfrontmonth();
					djyf--;
					int tempNum = Integer.parseInt(numbers.getText()
							.toString());
					tempNum--;
					wb.setDjys((djyf - 1) + "");
					numbers.setText((djyf + (sizeList - 1)) + "");
					yjjd.setText(wb.getUnitPrice() + "元/月");
					double temp = MyApp.add(djyf * wb.getUnitPrice(),
							duoyuWuyePay);
					djjd.setText("共" + temp + "元");

				} else {
					Toast.makeText(ResetPayIteamDetailFragment.this,
							"最少缴到" + enddatastring, Toast.LENGTH_SHORT).show();
				}
			}
		});

		startDate = (TextView) findViewById(R.id.startdate_text);
		endDate = (TextView) findViewById(R.id.enddate_text);
		/** 返回键 */
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undoes the button changes to djys on wb before leaving.
				wb.setDjys(olddjyf - 1 + "");
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					ResetPayIteamDetailFragment.this.finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("缴费调整");
		id_detail_address = (TextView) findViewById(R.id.id_detail_address);
		id_detail_address.setText(name);

		// Start shows the last entry's date and end the first entry's; getnowmonth later replaces
		// the end text.
		startDate.setText(wb.getSpecalWuyeBeanList().get(sizeList - 1)
				.getPayDate());
		endDate.setText(wb.getSpecalWuyeBeanList().get(0).getPayDate());

		yjjd = (TextView) findViewById(R.id.yjjd);
		yjjd.setText(wb.getUnitPrice() + "元/月 ");
		djjd = (TextView) findViewById(R.id.djjd);
		// This initial total uses periodAmount; getnowmonth overwrites it whenever djyf is
		// positive.
		double tempinit = MyApp.add(duoyuWuyePay, wb.getPeriodAmount());
		djjd.setText("共" + tempinit + "元");
		djlayout = (RelativeLayout) findViewById(R.id.djlayout);
		enddatastring = wb.getSpecalWuyeBeanList().get(0).getPayDate();
		// The date string needs at least seven chars, with the year in chars 0 to 3 and the month
		// in 5 and 6, or substring or the later parseInt throws.
		year = enddatastring.substring(0, 4);
		month = enddatastring.substring(5, 7);
		btn_tzwb = (Button) findViewById(R.id.btn_tzwb);
		btn_tzwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("outindex", outindex);
				intent.putExtra("innerindex", innerindex);
				// djys as a string carries the chosen count back to the caller.
				intent.putExtra("djyf", wb.getDjys());
				intent.putExtra("paymonth", "2015年7月4号");
				ResetPayIteamDetailFragment.this.setResult(Activity.RESULT_OK,
						intent);
				ResetPayIteamDetailFragment.this.finish();
			}
		});

		// Runs last because it needs year, month, endDate, yjjd and djjd already set.
		getnowmonth();
	}

	@Override
	public void onClick(View v) {
	}

	/** 获得要调整的月份的下一个月的时间 */
	private void getnextmonth() {
		// Month 12 becomes 13, which wraps to 01 with the year plus one; single digits get a
		// leading zero.
		int m = Integer.parseInt(month) + 1;
		int y = Integer.parseInt(year);
		if (m == 13) {
			m = 1;
			y++;
		}
		String mo = m + "";

		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";
		month = mo;
		// The end text switches to the year年month月 form here, replacing the raw date shown at
		// first.
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		wb.setEndDatePlan(enddatastring);
	}

	private void getnowmonth() {
		// Advances djyf - 1 months from the first entry's date without touching wb: djyf 1 leaves
		// the raw date, djyf 3 moves two months.
		for (int i = 1; i < djyf; i++) {
			int m = Integer.parseInt(month) + 1;
			int y = Integer.parseInt(year);
			if (m == 13) {
				m = 1;
				y++;
			}
			String mo = m + "";

			if (m <= 9) {
				mo = "0" + mo;
			}
			year = y + "";
			month = mo;
			enddatastring = y + "年" + mo + "月";
		}
		endDate.setText(enddatastring);
		if (djyf > 0) {
			double temp = MyApp.add(djyf * wb.getUnitPrice(), duoyuWuyePay);
			yjjd.setText(wb.getUnitPrice() + "元/月");
			djjd.setText("共" + temp + "元");
		}
	}

	/** 获得要调整的月份的上一个月的时间 */
	private void getfrontmonth() {
		// Month 01 becomes 0, which wraps to 12 of the year before.
		int m = Integer.parseInt(month) - 1;
		int y = Integer.parseInt(year);
		if (m == 0) {
			m = 12;
			y--;
		}
		String mo = m + "";

		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";
		month = mo;
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		// The planned end date on wb follows each backward step, as getnextmonth does going
		// forward.
		wb.setEndDatePlan(enddatastring);
	}

}

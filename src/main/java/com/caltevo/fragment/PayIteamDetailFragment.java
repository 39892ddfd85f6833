/*
 * A fragment that lets the user change how many extra months of a fee to prepay. onActivityCreated
 * reads a name and a WaitPayBean from the host activity's intent, sums the amounts of the bean's
 * extra list entries, and derives the month counter djyf before findView binds the views. The add
 * and subtract buttons step djyf and move the end month with getnextmonth or getfrontmonth,
 * writing djys and endDatePlan back into the bean. Confirm copies the result into the static
 * PayDetail_ListFragment.wbsss, back restores the original djys, and both then leave the screen.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.beans.PayDetailChange;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.util.MyApp;

import java.util.ArrayList;
import java.util.List;

public class PayIteamDetailFragment extends Fragment implements
		OnClickListener {

	private TextView numbers;
	private TextView yjjd, djjd;
	private TextView startDate, endDate;
	private String enddatastring;

	private String name;
	private TextView id_detail_address;

	private LinearLayout add, del;

	private WaitPayBean wb;

	private String year;
	private String month;

	private int sizeList;

	private Button btn_tzwb;
	
	double duoyuWuyePay = 0;

	PayDetailChange changeBean = null;

	private View view = null;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	private RelativeLayout djlayout;

	/**
	 * Always one more than the bean's djys; every write-back stores djyf - 1.
	 */
	private int djyf = 0;// 点击月份               得到多缴月份
	
	/**
	 * Value of djyf when the screen opened, used by the back button to undo add/subtract changes
	 * made to the shared bean.
	 */
	private int olddjyf = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.payiteamdetail, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		view = this.getView();
		Intent i = getActivity().getIntent();
		name = i.getStringExtra("name");
		wb = (WaitPayBean) i.getSerializableExtra("object");

		// 得到 默认缴费日期
		wb.getSpecalWuyeBeanList().get(0).getPayDate();
		sizeList = wb.getSpecalWuyeBeanList().size();

		// Entries from index 1 on are extra charges whose order amounts are summed, e.g. amounts
		// "10.5" and "20" give 30.5. Entry 0 must exist, since get(0) is used throughout.
		if (sizeList > 1) {
			List<Double> mAddlists = new ArrayList<Double>();
			for (int j = 1; j < sizeList; j++) {
				String s = 	wb.getSpecalWuyeBeanList().get(j).getOrderAmount();
				 mAddlists.add(Double.parseDouble(s));
			}
			 duoyuWuyePay = MyApp.sumAdd(mAddlists);

		} else {
			duoyuWuyePay = 0;
		}

		// A non-numeric djys throws NumberFormatException here; djys "2" gives djyf 3.
		djyf = Integer.parseInt(wb.getDjys()) + 1;
		
		olddjyf = djyf;

		findView();
		setListener();
	}

	private void setListener() {
	}

	private void findView() {

		numbers = (TextView) view.findViewById(R.id.numbers);
		// Shows djyf plus the number of extra entries, so djyf 3 with sizeList 2 shows 4.
		numbers.setText(djyf + (sizeList - 1) + "");

		add = (LinearLayout) view.findViewById(R.id.addjd);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Room left is payPeriodMax - payPeriod, and an increment needs djyf - 1 below it.
				// With max 12 and period 1, djyf can rise to 12, after which the equal branch only
				// shows the limit toast.
				if (wb.getPayPeriodMax() - wb.getPayPeriod() > 0) {
					if (djyf - 1 < wb.getPayPeriodMax() - wb.getPayPeriod()) {
						int tempNum = Integer.parseInt(numbers.getText()
								.toString());
						tempNum++;

						// The end month moves before djyf changes, so the date and count advance
						// together.
						getnextmonth();

						djyf++;
						wb.setDjys(djyf - 1 + "");
						numbers.setText(djyf + (sizeList - 1) + "");

						djlayout.setVisibility(View.VISIBLE);
						yjjd.setText("" + wb.getUnitPrice() + "元/月");
						yjjd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

						// Total is djyf × unit price plus the extra charges, e.g. 3 × 50 + 30.5 =
						// 180.5.
						double temp = MyApp.add(djyf * wb.getUnitPrice(), duoyuWuyePay);
						djjd.setText("共" + temp + "元");
					} else if ((djyf - 1) == (wb.getPayPeriodMax() - wb
							.getPayPeriod())) {
						Toast.makeText(
								getActivity(),
								"最多多缴" + (wb.getPayPeriodMax() - 1) + "个月",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							"最多多缴" + (wb.getPayPeriodMax() - 1) + "个月",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		del = (LinearLayout) view.findViewById(R.id.jianjd);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only allowed while at least one extra month remains; otherwise the toast names
				// the current end month as the minimum.
				if (djyf - 1 > 0) {
					getfrontmonth();

					djyf--;

					int tempNum = Integer.parseInt(numbers.getText()
							.toString());
					tempNum--;
					wb.setDjys(djyf - 1 + "");
					numbers.setText(djyf + (sizeList - 1) + "");
					yjjd.setText("" + wb.getUnitPrice() + "元/月");

					double temp = MyApp.add(djyf * wb.getUnitPrice(), duoyuWuyePay);
					djjd.setText("共" + temp + "元");
				} else {
					Toast.makeText(getActivity(), "最少缴到" + enddatastring,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		startDate = (TextView) view.findViewById(R.id.startdate_text);
		endDate = (TextView) view.findViewById(R.id.enddate_text);
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Discards add/subtract changes by restoring djys to its value at open.
				wb.setDjys(olddjyf - 1 + "");
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});

		((TextView) view.findViewById(R.id.toptitle)).setText("缴费调整");
		id_detail_address = (TextView) view
				.findViewById(R.id.id_detail_address);
		id_detail_address.setText(name);
		// The start date is the last entry's pay date and the end date is the first entry's.
		startDate.setText(wb.getSpecalWuyeBeanList().get(sizeList - 1)
				.getPayDate());
		endDate.setText(wb.getSpecalWuyeBeanList().get(0).getPayDate());

		yjjd = (TextView) view.findViewById(R.id.yjjd);
		yjjd.setText("" + wb.getUnitPrice() + "元/月 ");

		djjd = (TextView) view.findViewById(R.id.djjd);
		// This total uses periodAmount; getnowmonth overwrites it whenever djyf is positive.
		double tempinit = MyApp.add(duoyuWuyePay, wb.getPeriodAmount());
		djjd.setText("共" + tempinit + "元");

		djlayout = (RelativeLayout) view.findViewById(R.id.djlayout);

		enddatastring = wb.getSpecalWuyeBeanList().get(0).getPayDate();

		// The date is sliced by position, so it must be shaped like yyyy?MM with a four-digit
		// year, one separator and a two-digit month.
		year = enddatastring.substring(0, 4);
		month = enddatastring.substring(5, 7);

		btn_tzwb = (Button) view.findViewById(R.id.btn_tzwb);
		btn_tzwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is copied into both the static bean and its first entry.
				PayDetail_ListFragment.wbsss.setDjys(wb.getDjys());
				PayDetail_ListFragment.wbsss.getSpecalWuyeBeanList().get(0)
						.setDjys(wb.getDjys());
				ZGLogUtil.d(wb.getDjys() + "多交月数");

				// With no extra months, the pay month is the start date alone if it equals the
				// shown end date, or else a "start-end" range. With extra months, the pay month is
				// the start date and the end goes to endDatePlan.
				if(wb.getDjys().equals("0")){
					if (wb.getSpecalWuyeBeanList().get(sizeList - 1).getPayDate()
							.equals(endDate.getText().toString())) {
						PayDetail_ListFragment.wbsss.setPayMonth(wb
								.getSpecalWuyeBeanList().get(sizeList - 1).getPayDate());
					} else {
						PayDetail_ListFragment.wbsss
								.setPayMonth(wb
										.getSpecalWuyeBeanList().get(sizeList - 1)
										.getPayDate()
										+ "-"
										+ endDate.getText().toString());
					}
				} else {
					PayDetail_ListFragment.wbsss.setPayMonth(wb
							.getSpecalWuyeBeanList().get(sizeList - 1).getPayDate());
					PayDetail_ListFragment.wbsss.setEndDatePlan(wb.getEndDatePlan());
				}
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		// Must run after year and month are parsed and yjjd and djjd are bound.
		getnowmonth();

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Advances the stored year and month by one, rolling month 12 to 01 of the next year. It
	 * zero-pads the month, shows the result as y年MM月 and records it as the planned end.
	 */
	private void getnextmonth() {
		int m = Integer.parseInt(month);
		m++;
		int y = Integer.parseInt(year);
		if (m == 13) {
			y++;
			m = 1;
		}
		String mo = m + "";// 获取月份
		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";// 获取年份
		month = mo; // 获取月份
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		wb.setEndDatePlan(enddatastring);
	}

	private void getnowmonth() {
		// Steps djyf - 1 months forward from the first pay date, so djyf 3 advances two months.
		// Unlike getnextmonth, it does not set endDatePlan.
		for (int i = 1; i < djyf; i++) {
			int m = Integer.parseInt(month);
			m++;
			int y = Integer.parseInt(year);
			if (m == 13) {
				y++;
				m = 1;
			}
			String mo = m + "";// 获取月份
			if (m <= 9) {
				mo = "0" + mo;
			}
			year = y + "";// 获取年份
			month = mo; // 获取月份
			enddatastring = y + "年" + mo + "月";
		}
		endDate.setText(enddatastring);
		if (djyf > 0) {
			ZGLogUtil.d("ttttttttttttttttttttttttttttttttttttttt");
			double temp = MyApp.add(djyf * wb.getUnitPrice(), duoyuWuyePay);
			yjjd.setText(wb.getUnitPrice() + "元/月");
			djjd.setText("共" + temp + "元");
		}
	}

	/**
	 * The inverse of getnextmonth: month 01 rolls back to 12 of the previous year.
	 */
	private void getfrontmonth() {
		int m = Integer.parseInt(month);
		m--;

		int y = Integer.parseInt(year);
		if (m == 0) {
			y--;
			m = 12;
		}
		String mo = m + "";// 获取月份
		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";// 获取年份
		month = mo; // 获取月份
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		wb.setEndDatePlan(enddatastring);
	}

}

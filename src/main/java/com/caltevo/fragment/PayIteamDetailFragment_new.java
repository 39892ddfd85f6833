/*
 * Shows a screen for changing how many months the first pending fee item covers, and keeps the end
 * month and the total up to date. onActivityCreated reads a NewWaitPayChildListbean from the
 * activity intent and sums the amounts of every child after the first. It then calls findView,
 * which binds the views and wires the buttons, so wb, sizeList and djyf must be set first. The add
 * and remove buttons step djyf, move the end month and recompute the total. The confirm button
 * copies the result into Detail_ListFragment_new.wbsss; the back button restores the original
 * djys.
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
import com.caltevo.beans.NewWaitPayBean;
import com.caltevo.beans.NewWaitPayChildListbean;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.beans.PayDetailChange;
import com.caltevo.util.MyApp;

import java.util.ArrayList;
import java.util.List;

public class PayIteamDetailFragment_new extends Fragment implements
		OnClickListener {

	private View view = null;
	private TextView startDate;
	private TextView endDate;
	private TextView djjd;
	private TextView yjjd;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	private Button btn_tzwb;
	private RelativeLayout djlayout;
	private TextView id_detail_address, numbers;
	/**
	 * Month count for the first child; it always equals that child's djys plus one, and the code
	 * writes djyf - 1 back into djys.
	 */
	private int djyf = 0;
	/**
	 * djyf as it was on entry; the back button uses it to restore djys.
	 */
	private int olddjyf = 0;
	private int sizeList;
	private LinearLayout add, del;
	private String name;
	private String month, year, enddatastring;
	/**
	 * Amount from all children except the first; every total adds it unchanged.
	 */
	double duoyuWuyePay = 0f;

	private NewWaitPayChildListbean wb;
	PayDetailChange changeBean = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mian = LayoutInflater.from(getActivity()).inflate(
				R.layout.payiteamdetail, null);
		return mian;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		Intent i = getActivity().getIntent();
		name = i.getStringExtra("name");
		wb = (NewWaitPayChildListbean) i.getSerializableExtra("object");

		// The code calls get(0), so the child list must hold at least one entry.
		sizeList = wb.getChild().size();
		if (sizeList > 1) {
			// sum of the amounts of all children after the first one
			List<Double> mAddlists = new ArrayList<Double>();
			for (int j = 1; j < sizeList; j++) {
				double s = wb.getChild().get(j).getOrderAmount();
				mAddlists.add(s);
			}
			duoyuWuyePay = MyApp.sumAdd(mAddlists);
		} else {
			duoyuWuyePay = 0;
		}
		// Example: djys "2" gives djyf 3; with 4 children the counter shows 3 + 3 = 6.
		djyf = Integer.parseInt(wb.getChild().get(0).getDjys()) + 1;
		olddjyf = djyf;
		findView();
		setListener();
	}

	private void setListener() {
	}

	private void findView() {
		numbers = (TextView) view.findViewById(R.id.numbers);
		numbers.setText((djyf + (sizeList - 1)) + "");
		add = (LinearLayout) view.findViewById(R.id.addjd);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A payPeriodMax of zero or less blocks every increase.
				if (Integer.parseInt(wb.getPayPeriodMax()) > 0) {
					// Example: max 3 and djyf 3 gives 2 < 3, so djyf becomes 4; on the next click
					// 3 == 3 shows the limit toast.
					if ((djyf - 1) < Integer.parseInt(wb.getPayPeriodMax())) {

						int tempNum = Integer.parseInt(numbers.getText()
								.toString());
						int i = ++tempNum;

						// Runs before djyf++ so the end month moves forward once for each added
						// month.
						getnextmonth();
						djyf++;
						wb.getChild().get(0).setDjys(String.valueOf(djyf - 1));
						numbers.setText((djyf + (sizeList - 1)) + "");
						djlayout.setVisibility(View.VISIBLE);
						yjjd.setText(wb.getUnitPrice() + "元/月");
						yjjd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						// Total is djyf × unit price + duoyuWuyePay; for example 4 × 100 + 250 =
						// 650.
						double temp = MyApp.add(MyApp.mul(djyf,
								Double.parseDouble(wb.getUnitPrice())),
								duoyuWuyePay);
						djjd.setText("共" + temp + "元");
					} else if ((djyf - 1) == Integer.parseInt(wb
							.getPayPeriodMax())) {
						Toast.makeText(
								getActivity(),
								"最多多缴" + Integer.parseInt(wb.getPayPeriodMax())
										+ "个月", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							"最多多缴" + Integer.parseInt(wb.getPayPeriodMax())
									+ "个月", Toast.LENGTH_SHORT).show();
				}

			}
		});
		del = (LinearLayout) view.findViewById(R.id.jianjd);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps djyf at 1 or more, so djys never drops below "0".
				if ((djyf - 1) > 0) {
					getfrontmonth();
					djyf--;
					int tempNum = Integer.parseInt(numbers.getText()
							.toString());
					int i = --tempNum;
					wb.getChild().get(0).setDjys(String.valueOf(djyf - 1));
					numbers.setText((djyf + (sizeList - 1)) + "");
					yjjd.setText(wb.getUnitPrice() + "元/月");
					double temp = MyApp.add(MyApp.mul(djyf,
							Double.parseDouble(wb.getUnitPrice())),
							duoyuWuyePay);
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
				// Drops any changes by restoring djys to its value from when the screen opened.
				wb.getChild().get(0).setDjys(String.valueOf(olddjyf - 1));
				// Closes the activity when this fragment is the only entry; otherwise it returns
				// to the previous fragment.
				if (getFragmentManager().getBackStackEntryCount() == 0)
					getActivity().finish();
				else
					getFragmentManager().popBackStack();
			}
		});
		TextView title = (TextView) view.findViewById(R.id.toptitle);
		title.setText("缴费调整");
		id_detail_address = (TextView) view.findViewById(R.id.id_detail_address);
		id_detail_address.setText(name);

		// Start month comes from the last child and end month from the first child.
		startDate.setText(wb.getChild().get(sizeList - 1).getPayMonth());
		endDate.setText(wb.getChild().get(0).getPayMonth());
		yjjd = (TextView) view.findViewById(R.id.yjjd);
		yjjd.setText(wb.getUnitPrice() + "元/月" + " ");
		djjd = (TextView) view.findViewById(R.id.djjd);
		// Initial total uses wb's order amount; getnowmonth replaces it whenever djyf > 0.
		double tempinit = MyApp.add(duoyuWuyePay,
				Double.parseDouble(wb.getOrderAmount()));
		djjd.setText("共" + tempinit + "元");
		djlayout = (RelativeLayout) view.findViewById(R.id.djlayout);

		// Parsing expects a four-digit year, one separator character, then a two-digit month, the
		// same layout that getnextmonth and getfrontmonth build.
		enddatastring = wb.getChild().get(0).getPayMonth();
		year = enddatastring.substring(0, 4);
		month = enddatastring.substring(5, 7);

		btn_tzwb = (Button) view.findViewById(R.id.btn_tzwb);
		btn_tzwb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the chosen djys into the shared bean so the list fragment sees it after
				// returning.
				Detail_ListFragment_new.wbsss.getChild().get(0)
						.setDjys(wb.getChild().get(0).getDjys());

				// With "0" extra months, only the pay months are copied. Otherwise the first
				// child's planned end month is copied.
				if (wb.getChild().get(0).getDjys().equals("0")) {
					if (wb.getChild().get(sizeList - 1).getPayMonth()
							.equals(endDate.getText().toString())) {

						Detail_ListFragment_new.wbsss.setStartPayMonth(wb
								.getChild().get(sizeList - 1).getPayMonth());
					} else {
						Detail_ListFragment_new.wbsss.setStartPayMonth(wb
								.getChild().get(sizeList - 1).getPayMonth());
						Detail_ListFragment_new.wbsss.setEndPayMonth(endDate
								.getText().toString());

					}
				} else {
					Detail_ListFragment_new.wbsss.getChild().get(0)
							.setEndDatePlan(wb.getChild().get(0)
									.getEndDatePlan());
				}
				if (getFragmentManager().getBackStackEntryCount() == 0)
					getActivity().finish();
				else
					getFragmentManager().popBackStack();
			}
		});
		// Moves year/month forward to match djyf and sets the total shown first.
		getnowmonth();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Moves the end month forward by one, carrying into the next year after month 12 (12 becomes
	 * 01 of y + 1). It also stores the result as the first child's planned end.
	 */
	private void getnextmonth() {
		int m = Integer.parseInt(month);
		int y = Integer.parseInt(year);
		m = m + 1;
		if (m == 13) {
			m = 1;
			y = y + 1;
		}
		String mo = m + "";
		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";
		month = mo;
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		wb.getChild().get(0).setEndDatePlan(enddatastring);
	}

	private void getnowmonth() {
		// Runs djyf - 1 times. Example: djyf 3 starting from month 11 ends at month 01 of the next
		// year.
		for (int i = 1; i < djyf; i++) {
			int m = Integer.parseInt(month);
			int y = Integer.parseInt(year);
			m = m + 1;
			if (m == 13) {
				m = 1;
				y = y + 1;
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
			double temp = MyApp.add(MyApp.mul(djyf,
					Double.parseDouble(wb.getUnitPrice())), duoyuWuyePay);
			yjjd.setText(wb.getUnitPrice() + "元/月");
			djjd.setText("共" + temp + "元");
		}
	}

	/**
	 * Moves the end month back by one, borrowing from the year (01 becomes 12 of y - 1). It also
	 * updates the first child's planned end.
	 */
	private void getfrontmonth() {
		int m = Integer.parseInt(month);
		int y = Integer.parseInt(year);
		m = m - 1;
		if (m == 0) {
			m = 12;
			y = y - 1;
		}
		String mo = m + "";
		if (m <= 9) {
			mo = "0" + mo;
		}
		year = y + "";
		month = mo;
		enddatastring = y + "年" + mo + "月";
		endDate.setText(enddatastring);
		wb.getChild().get(0).setEndDatePlan(enddatastring);
	}
}

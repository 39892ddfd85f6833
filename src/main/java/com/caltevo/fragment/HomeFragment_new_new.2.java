package com.caltevo.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.caltevo.beans.HdBean;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Home page fragment that shows two countdown rows. Each row splits hours, minutes and seconds
 * into a tens TextView and a units TextView.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener {

	/**
	 * Static, so this list is shared by every instance of the fragment.
	 */
	private static List<HdBean> beans = null;

	// 倒计时显示在主页的时分秒
	private TextView smHours_s;
	private TextView smHours_g;
	private TextView smMinute_s;
	private TextView smMinute_g;
	private TextView smSecond_s;
	private TextView smSecond_g;

	private TextView tmHours_s;
	private TextView tmHours_g;

	private TextView tmMinute_s;
	private TextView tmMinute_g;

	private TextView tmSecond_s;
	private TextView tmSecond_g;

	private LinearLayout timeLaySecond;
	private LinearLayout timeLayThird;

	/**
	 * Remaining hours, minutes and seconds of the hot activity countdown. The tx fields hold the
	 * same for the preview countdown.
	 */
	private int sxShitemp;
	private int sxFentemp;
	private int sxMiaotemp;
	// 预告活动的
	private int txShitemp;
	private int txFentemp;
	private int txMiaotemp;

	// 热门活动的倒计时
	Handler handlerSecondActivityTime = new Handler() {
		// Each message with what 1 moves the countdown back one second. Seconds go first, then
		// borrow from minutes, then from hours. Other what values are ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (sxMiaotemp == 0) {
					if (sxFentemp != 0) {
						sxFentemp--;
						sxMiaotemp = 59;
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
								0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
								1, 2));
						// Values under 10 have only one character, so the tens field gets "0" and
						// the units field gets that digit. For example, 7 shows "0","7" and 42
						// shows "4","2".
						if (sxFentemp < 10) {
							smMinute_s.setText("0");
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
						} else {
							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));
						}
					} else {
						if (sxShitemp != 0) {
							sxShitemp--;
							sxMiaotemp = 59;
							sxFentemp = 59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
									0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
									1, 2));

							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));

							if (sxShitemp < 10) {
								smHours_s.setText("0");
								smHours_g
										.setText(String.valueOf(sxShitemp).subSequence(
												0, 1));
							} else {
								smHours_s.setText(String.valueOf(sxShitemp)
										.subSequence(0, 1));
								smHours_g.setText(String.valueOf(sxShitemp)
										.subSequence(1, 2));
							}
						} else {
							// At 00:00:00 the fields are reset to 24:59:59 before the row is
							// hidden. 24 and 59 both have two digits, so both subSequence calls
							// below stay in range.
							sxShitemp = 24;
							sxMiaotemp = 59;
							sxFentemp = 59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(
									0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(
									1, 2));

							smMinute_s
									.setText(String.valueOf(sxFentemp).subSequence(
											0, 1));
							smMinute_g
									.setText(String.valueOf(sxFentemp).subSequence(
											1, 2));

							smHours_s.setText(String.valueOf(sxShitemp).subSequence(0,
									1));
							smHours_g.setText(String.valueOf(sxShitemp).subSequence(1,
									2));

							timeLaySecond.setVisibility(View.GONE);
							// Item 1 of the list feeds the next run of this row. Its goon flag is
							// cleared before parsing, so each bean is used here at most once. A
							// date that fails to parse still uses up the flag.
							if (beans.size() > 1) {
								HdBean hb = beans.get(1);
								if (hb.isGoon()) {
									hb.setGoon(false);
									// Both dates use the pattern "yyyy-MM-dd HH:mm:ss". A
									// ParseException is only printed, and printDifference is then
									// skipped.
									SimpleDateFormat format2 = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									try {
										Date starDate = format2.parse(startTime);
										Date finishDate = format2.parse(finishTime);
										Date nowDate = format2.parse(nowTime);
										printDifference(nowDate, starDate, 2,
												finishDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodong();
								}
							}
						}
					}
				} else {
					// A seconds value above zero is simply decremented, and the minutes and hours
					// shown stay as they are.
					sxMiaotemp--;
					if (sxMiaotemp < 10) {
						smSecond_s.setText("0");
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(0,
								1));
					} else {
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0,
								1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1,
								2));
					}
				}
				break;
			}
		};
	};

	// 预告活动
	Handler handlerThird = new Handler() {
		// Same one-second step as the hot countdown, but over the tx fields and the tm views.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (txMiaotemp == 0) {
					if (txFentemp != 0) {
						txFentemp--;
						txMiaotemp = 59;
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
								1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
								2));
						if (txFentemp < 10) {
							tmMinute_s.setText("0");
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
						} else {
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									1, 2));
						}
					} else {
						if (txShitemp != 0) {
							txShitemp--;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(
									0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(
									1, 2));

							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									1, 2));

							if (txShitemp < 10) {
								tmHours_s.setText("0");
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(
										0, 1));
							} else {
								tmHours_s.setText(String.valueOf(txShitemp).subSequence(
										0, 1));
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(
										1, 2));
							}
						} else {
							txShitemp = 24;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(
									0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(
									1, 2));

							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(
									0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(
									1, 2));

							tmHours_s.setText(String.valueOf(txShitemp).subSequence(0,
									1));
							tmHours_g.setText(String.valueOf(txShitemp).subSequence(1,
									2));
							// 留做接下来的活动
							timeLayThird.setVisibility(View.GONE);
							// Item 2 of the list feeds this row, with the same one-shot goon flag,
							// and slot 3 is passed on.
							if (beans.size() > 2) {
								HdBean hb = beans.get(2);
								if (hb.isGoon()) {
									hb.setGoon(false);
									SimpleDateFormat format2 = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									try {
										Date starDate = format2.parse(startTime);
										Date finishDate = format2.parse(finishTime);
										Date nowDate = format2.parse(nowTime);
										printDifference(nowDate, starDate, 3,
												finishDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodong();
								}
							}
						}
					}
				} else {
					txMiaotemp--;
					if (txMiaotemp < 10) {
						tmSecond_s.setText("0");
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(0,
								1));
					} else {
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0,
								1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1,
								2));
					}
				}
				break;
			}
		};
	};
}

package com.caltevo.fragment;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Drives two hh:mm:ss countdowns, for slots four and five. Each counter shows its tens digit in a
 * `_s` view and its units digit in a `_g` view.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener {
	private View view = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	private static List<HdBean> rightbeans = null;
	private LinearLayout timeLayFour;
	private TextView fourmHours_s;
	private TextView fourmHours_g;
	private TextView fourmMinute_s;
	private TextView fourmMinute_g;
	private TextView fourmSecond_s;
	private TextView fourmSecond_g;
	private int fourxFentemp;
	private int fourxMiaotemp;
	private int fourxShitemp;
	private LinearLayout timeLayFive;
	private TextView fivemHours_s;
	private TextView fivemHours_g;
	private TextView fivemMinute_s;
	private TextView fivemMinute_g;
	private TextView fivemSecond_s;
	private TextView fivemSecond_g;
	private int fivexFentemp;
	private int fivexMiaotemp;
	private int fivexShitemp;
	// Ticks the fourth activity's hour/minute/second digits down by one second
	Handler handlerFour = new Handler() {
		// A Handler built without a Looper binds to the Looper of the thread that constructs the
		// fragment, so these setText calls run on that thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled, and each such message removes one second. Any other what
			// is ignored.
			switch (msg.what) {
			case 1:
				// At zero seconds, borrow a minute. At zero minutes, borrow an hour. When all
				// three are zero, the slot has expired.
				if (fourxMiaotemp == 0) {
					if (fourxFentemp != 0) {
						--fourxFentemp;
						fourxMiaotemp = 59;
						// Seconds are always 59 here, so both digits come straight from the
						// two-character string.
						fourmSecond_s.setText((fourxMiaotemp + "").subSequence(
								0, 1));
						fourmSecond_g.setText(((fourxMiaotemp + "")
								.subSequence(1, 2)));
						// Below 10 the string has only one character, so tens is forced to "0" and
						// that character becomes the units digit, e.g. 7 shows as "0","7". Calling
						// subSequence(1, 2) on it would throw.
						if (fourxFentemp < 10) {
							fourmMinute_s.setText("0");
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(0, 1)));
						} else {
							fourmMinute_s.setText(((fourxFentemp + "")
									.subSequence(0, 1)));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
						}
					} else {
						if (fourxShitemp != 0) {
							--fourxShitemp;
							fourxMiaotemp = 59;
							fourxFentemp = 59;
							fourmSecond_s.setText((fourxMiaotemp + "")
									.subSequence(0, 1));
							fourmSecond_g.setText(((fourxMiaotemp + "")
									.subSequence(1, 2)));
							fourmMinute_s.setText((fourxFentemp + "")
									.subSequence(0, 1));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
							if (fourxShitemp < 10) {
								fourmHours_s.setText("0");
								fourmHours_g.setText(((fourxShitemp + "")
										.subSequence(0, 1)));
							} else {
								fourmHours_s.setText(((fourxShitemp + "")
										.subSequence(0, 1)));
								fourmHours_g.setText(((fourxShitemp + "")
										.subSequence(1, 2)));
							}
						} else {
							// On expiry the counters reset to 24:59:59 and the row is hidden.
							fourxShitemp = 24;
							fourxMiaotemp = 59;
							fourxFentemp = 59;
							fourmSecond_s.setText((fourxMiaotemp + "")
									.subSequence(0, 1));
							fourmSecond_g.setText(((fourxMiaotemp + "")
									.subSequence(1, 2)));
							fourmMinute_s.setText((fourxFentemp + "")
									.subSequence(0, 1));
							fourmMinute_g.setText(((fourxFentemp + "")
									.subSequence(1, 2)));
							fourmHours_s.setText((fourxShitemp + "")
									.subSequence(0, 1));
							fourmHours_g.setText(((fourxShitemp + "")
									.subSequence(1, 2)));
							timeLayFour.setVisibility(View.GONE);
							// rightbeans is static and starts null, so it must be assigned before
							// any countdown reaches zero. Slot four reads entry 0. With an empty
							// list, only the reset and hide happen.
							if (rightbeans.size() > 0) {
								HdBean hb = rightbeans.get(0);
								if (hb.isGoon()) {

									// The flag is cleared before the dates are parsed. The next
									// expiry of this slot then calls getHuodongRight instead of
									// printDifference.
									hb.setGoon(false);
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									Date starDate = null;
									Date finishDate = null;
									Date nowDate = null;
									// A parse failure is only logged. The row stays hidden and the
									// counters keep 24:59:59.
									try {
										starDate = format.parse(startTime);
										finishDate = format.parse(finishTime);
										nowDate = format.parse(nowTime);
										printDifference(nowDate, starDate, 4,
												finishDate);

									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodongRight();
								}
							}
						}
					}

				} else {

					// Plain one-second step. The tens digit is padded with "0" below 10, as for
					// minutes.
					--fourxMiaotemp;
					if (fourxMiaotemp < 10) {

						fourmSecond_s.setText("0");
						fourmSecond_g.setText((fourxMiaotemp + "").subSequence(
								0, 1));

					} else {
						fourmSecond_s.setText((fourxMiaotemp + "").subSequence(
								0, 1));
						fourmSecond_g.setText(((fourxMiaotemp + "")
								.subSequence(1, 2)));
					}
				}
				break;

			default:
				break;
			}
		}
	};
	// Ticks the fifth activity's hour/minute/second digits down by one second
	Handler handlerFive = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (fivexMiaotemp == 0) {
					if (fivexFentemp != 0) {
						--fivexFentemp;
						fivexMiaotemp = 59;
						fivemSecond_s.setText((fivexMiaotemp + "").subSequence(
								0, 1));
						fivemSecond_g.setText(((fivexMiaotemp + "")
								.subSequence(1, 2)));
						if (fivexFentemp < 10) {
							fivemMinute_s.setText("0");
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(0, 1)));
						} else {
							fivemMinute_s.setText(((fivexFentemp + "")
									.subSequence(0, 1)));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
						}

					} else {
						if (fivexShitemp != 0) {
							--fivexShitemp;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText((fivexMiaotemp + "")
									.subSequence(0, 1));
							fivemSecond_g.setText(((fivexMiaotemp + "")
									.subSequence(1, 2)));
							fivemMinute_s.setText((fivexFentemp + "")
									.subSequence(0, 1));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
							if (fivexShitemp < 10) {
								fivemHours_s.setText("0");
								fivemHours_g.setText(((fivexShitemp + "")
										.subSequence(0, 1)));
							} else {
								fivemHours_s.setText(((fivexShitemp + "")
										.subSequence(0, 1)));
								fivemHours_g.setText(((fivexShitemp + "")
										.subSequence(1, 2)));
							}

						} else {
							fivexShitemp = 24;
							fivexMiaotemp = 59;
							fivexFentemp = 59;
							fivemSecond_s.setText((fivexMiaotemp + "")
									.subSequence(0, 1));
							fivemSecond_g.setText(((fivexMiaotemp + "")
									.subSequence(1, 2)));
							fivemMinute_s.setText((fivexFentemp + "")
									.subSequence(0, 1));
							fivemMinute_g.setText(((fivexFentemp + "")
									.subSequence(1, 2)));
							fivemHours_s.setText((fivexShitemp + "")
									.subSequence(0, 1));
							fivemHours_g.setText(((fivexShitemp + "")
									.subSequence(1, 2)));
							timeLayFive.setVisibility(View.GONE);
							// Slot five reads entry 1, so it needs at least two entries. Otherwise
							// it only resets and hides.
							if (rightbeans.size() > 1) {
								HdBean hb = rightbeans.get(1);
								if (hb.isGoon()) {

									// Same rule as slot four: clearing the flag sends the next
									// expiry to getHuodongRight.
									hb.setGoon(false);
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String nowTime = hb.getStartDate();
									String startTime = hb.getStartDate();
									String finishTime = hb.getEndDate();
									Date starDate = null;
									Date finishDate = null;
									Date nowDate = null;
									try {
										starDate = format.parse(startTime);
										finishDate = format.parse(finishTime);
										nowDate = format.parse(nowTime);
										printDifference(nowDate, starDate, 5,
												finishDate);

									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									getHuodongRight();
								}
							}

						}
					}

				} else {

					--fivexMiaotemp;
					if (fivexMiaotemp < 10) {

						fivemSecond_s.setText("0");
						fivemSecond_g.setText((fivexMiaotemp + "").subSequence(
								0, 1));
					} else {
						fivemSecond_s.setText((fivexMiaotemp + "").subSequence(
								0, 1));
						fivemSecond_g.setText(((fivexMiaotemp + "")
								.subSequence(1, 2)));
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Pages the ImageViews held in views. Each page uses its own view as its key object.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView((View) views.get(position));

			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// An identity check is enough because instantiateItem returns the very view it added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) views.get(position));
		}
	}

	private ArrayList<MyCountDownTimer> mytimers = new ArrayList<MyCountDownTimer>();
	private ArrayList<String> mydaojishi = new ArrayList<String>();
	private ArrayList<ChouJiangBean> choujianglists = new ArrayList<ChouJiangBean>();
	private int temp = 0;
	private List<String> urlists = new ArrayList<String>();
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private WebView webView = null;
	private LinearLayout layout = null;
	private LinearLayout jiazhuang = null;
	private String imageUri = "drawable://2130837688";
	private String imageUri1 = "drawable://2130838112";
	private String imageUri2 = "drawable://2130838369";
	private String imageUri3 = "drawable://2130837901";
	MyPageAdapter myPageAdapter = new MyPageAdapter();
	int aount = 0;
	private String mynowprice = "";
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	private int myflag = 0;

	/**
	 * Countdown tied to one row, identified by the index witch.
	 */
	class MyCountDownTimer extends CountDownTimer {
		private int witch;

		public MyCountDownTimer(long millisInFuture, long countDownInterval,
				int witch) {
			super(millisInFuture, countDownInterval);
			this.witch = witch;
		}

		@Override
		public void onFinish() {
			// witch must be a valid index into mListViews. When time runs out, that row's daojishi
			// view is hidden.
			TextView tv_familyDaojishi = (TextView) mListViews.get(witch)
					.findViewById(R.id.daojishi);
			tv_familyDaojishi.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The message's what carries the row index, so the receiver can tell which row ticked.
			Message m = new Message();
			m.what = witch;
			mHandler.sendMessage(m);
		}
	}

}

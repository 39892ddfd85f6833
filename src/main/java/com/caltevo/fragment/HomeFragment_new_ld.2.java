package com.caltevo.fragment;

import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evnovo.zutilbuaa.ZGLogUtil;

/**
 * Holds, among others, the countdown timer views and the three handlers that step
 * each countdown's seconds, minutes and hours and update the matching text views.
 */
public class HomeFragment_new_ld extends Fragment implements View.OnClickListener{
	/**
	 * Each _s view receives the first digit of its counter and each _g view receives the second.
	 */
	private TextView smHours_s,smHours_g,smMinute_s,smMinute_g,smSecond_s,smSecond_g,
	    tmHours_s,tmHours_g,tmMinute_s,tmMinute_g,tmSecond_s,tmSecond_g,
	    fourmHours_s,fourmHours_g,fourmMinute_s,fourmMinute_g,fourmSecond_s,fourmSecond_g;
	private LinearLayout timeLaySecond,timeLayThird,timeLayFour;
	/**
	 * sx* counters feed the sm* views and timeLaySecond, tx* feed tm* and timeLayThird, and fourx*
	 * feed fourm* and timeLayFour.
	 */
	private int sxShitemp,sxMiaotemp,sxFentemp,txShitemp,txMiaotemp,txFentemp,fourxShitemp,
	                fourxMiaotemp,fourxFentemp;

	/**
	 * Each message with what 1 counts this timer down by exactly one second. The handler never
	 * posts to itself, so whatever sends these messages sets the tick rate, and any other what
	 * value is ignored. The no-argument Handler binds to the Looper of the thread that builds the
	 * fragment, and the setText calls rely on that.
	 */
	Handler handlerSecondActivityTime= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("SSSSSSSSSSSSSSSSSs");
				// Borrowing order: seconds borrow from minutes, and minutes from hours. Each
				// counter is assumed to hold 0 to 59, or 0 to 99 for sxShitemp, because the digit
				// split below reads at most two characters.
				if (sxMiaotemp==0) {
					if (sxFentemp==0) {
						if (sxShitemp!=0) {
							sxShitemp--;
							sxMiaotemp=59;
							sxFentemp=59;
							// The value 59 always has two digits, so no zero padding check is
							// needed here.
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
							// Values under 10 have one character, so the first view gets "0" and
							// the second gets that character. For example, 7 shows as "0" "7" and
							// 42 shows as "4" "2".
							if (sxShitemp<10) {
								smHours_s.setText("0");
								smHours_g.setText(String.valueOf(sxShitemp).subSequence(0, 1));
							}else{
								smHours_s.setText(String.valueOf(sxShitemp).subSequence(0, 1));
								smHours_g.setText(String.valueOf(sxShitemp).subSequence(1, 2));
							}
						}
						else {
							// When all three counters reach 0, the counters are set back to 24, 59
							// and 59 and the whole row is hidden. Later ticks keep counting from
							// those values even though the row is no longer visible.
							sxShitemp=24;
							sxMiaotemp=59;
							sxFentemp=59;
							smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
							smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
							// The value 24 has two digits, so it is split without the under-10
							// check.
							smHours_s.setText(String.valueOf(sxShitemp).subSequence(0, 1));
							smHours_g.setText(String.valueOf(sxShitemp).subSequence(1, 2));
							timeLaySecond.setVisibility(View.GONE);
						}
					}
					else{
						sxFentemp--;
						sxMiaotemp=59;
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
						if (sxFentemp<10) {
							smMinute_s.setText("0");
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(0, 1));
						}
						else {
							smMinute_s.setText(String.valueOf(sxFentemp).subSequence(0, 1));
							smMinute_g.setText(String.valueOf(sxFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					sxMiaotemp--;
					if (sxMiaotemp<10) {
						smSecond_s.setText("0");
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
					}
					else {
						smSecond_s.setText(String.valueOf(sxMiaotemp).subSequence(0, 1));
						smSecond_g.setText(String.valueOf(sxMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This handler uses the same countdown steps as handlerSecondActivityTime, applied to the tx*
	 * counters and tm* views.
	 */
	Handler handlerThird= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("TTTTTTTTTTTTTTTTTTTT");
				if (txMiaotemp==0) {
					if (txFentemp==0) {
						if (txShitemp!=0) {
							txShitemp--;
							txMiaotemp=59;
							txFentemp=59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
							if (txShitemp<10) {
								tmHours_s.setText("0");
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(0, 1));
							}else{
								tmHours_s.setText(String.valueOf(txShitemp).subSequence(0, 1));
								tmHours_g.setText(String.valueOf(txShitemp).subSequence(1, 2));
							}
						}
						else {
							txShitemp=24;
							txMiaotemp=59;
							txFentemp=59;
							tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
							tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
							tmHours_s.setText(String.valueOf(txShitemp).subSequence(0, 1));
							tmHours_g.setText(String.valueOf(txShitemp).subSequence(1, 2));
							timeLayThird.setVisibility(View.GONE);
						}
					}
					else{
						txFentemp--;
						txMiaotemp=59;
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
						if (txFentemp<10) {
							tmMinute_s.setText("0");
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(0, 1));
						}
						else {
							tmMinute_s.setText(String.valueOf(txFentemp).subSequence(0, 1));
							tmMinute_g.setText(String.valueOf(txFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					txMiaotemp--;
					if (txMiaotemp<10) {
						tmSecond_s.setText("0");
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
					}
					else {
						tmSecond_s.setText(String.valueOf(txMiaotemp).subSequence(0, 1));
						tmSecond_g.setText(String.valueOf(txMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * This handler uses the same countdown steps as handlerSecondActivityTime, applied to the
	 * fourx* counters and fourm* views.
	 */
	Handler handlerFour= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ZGLogUtil.d("FFFFFFFFFFFFour");
				if (fourxMiaotemp==0) {
					if (fourxFentemp==0) {
						if (fourxShitemp!=0) {
							fourxShitemp--;
							fourxMiaotemp=59;
							fourxFentemp=59;
							fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
							fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
							if (fourxShitemp<10) {
								fourmHours_s.setText("0");
								fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
							}else{
								fourmHours_s.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
								fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(1, 2));
							}
						}
						else {
							fourxShitemp=24;
							fourxMiaotemp=59;
							fourxFentemp=59;
							fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
							fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
							fourmHours_s.setText(String.valueOf(fourxShitemp).subSequence(0, 1));
							fourmHours_g.setText(String.valueOf(fourxShitemp).subSequence(1, 2));
							timeLayFour.setVisibility(View.GONE);
						}
					}
					else{
						fourxFentemp--;
						fourxMiaotemp=59;
						fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
						if (fourxFentemp<10) {
							fourmMinute_s.setText("0");
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
						}
						else {
							fourmMinute_s.setText(String.valueOf(fourxFentemp).subSequence(0, 1));
							fourmMinute_g.setText(String.valueOf(fourxFentemp).subSequence(1, 2));
						}
					}
				}
				else {
					fourxMiaotemp--;
					if (fourxMiaotemp<10) {
						fourmSecond_s.setText("0");
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
					}
					else {
						fourmSecond_s.setText(String.valueOf(fourxMiaotemp).subSequence(0, 1));
						fourmSecond_g.setText(String.valueOf(fourxMiaotemp).subSequence(1, 2));
					}
				}
				break;
			default:
				break;
			}
		}
	};
}

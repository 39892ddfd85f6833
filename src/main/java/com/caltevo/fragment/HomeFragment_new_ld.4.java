package com.caltevo.fragment;

import android.app.Fragment;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Date;

/**
 * A fragment with five hours:minutes:seconds rows. Each row shows every digit in its own TextView
 * and is shown or hidden through its own LinearLayout.
 */
public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {

    /**
     * Each layout is set to GONE when its row's parts come out negative, and to VISIBLE otherwise.
     */
    private LinearLayout timeLay;
    private LinearLayout timeLaySecond;
    private LinearLayout timeLayThird;
    private LinearLayout timeLayFour;
    private LinearLayout timeLayFive;
    /**
     * Each unit has two views: _s holds the tens digit and _g the units digit.
     */
    private TextView mMinute_s;
    private TextView mMinute_g;
    private TextView mSecond_s;
    private TextView mSecond_g;
    private TextView mHours_s;
    private TextView mHours_g;
    private TextView smMinute_s;
    private TextView smMinute_g;
    private TextView smSecond_s;
    private TextView smSecond_g;
    private TextView smHours_s;
    private TextView smHours_g;
    private TextView tmMinute_s;
    private TextView tmMinute_g;
    private TextView tmSecond_s;
    private TextView tmSecond_g;
    private TextView tmHours_s;
    private TextView tmHours_g;
    private TextView fourmMinute_s;
    private TextView fourmMinute_g;
    private TextView fourmSecond_s;
    private TextView fourmSecond_g;
    private TextView fourmHours_s;
    private TextView fourmHours_g;
    private TextView fivemMinute_s;
    private TextView fivemMinute_g;
    private TextView fivemSecond_s;
    private TextView fivemSecond_g;
    private TextView fivemHours_s;
    private TextView fivemHours_g;
    /**
     * In these digit fields, S is the tens digit and G the units digit. The m fields feed the
     * second views, f the minute views and h the hour views. Every pair holds 5 and 9 until
     * printDifference overwrites it.
     */
    private int mS = 5;
    private int mG = 9;
    private int fS = 5;
    private int fG = 9;
    private int hS = 5;
    private int hG = 9;
    private int secondmS = 5;
    private int secondmG = 9;
    private int secondfS = 5;
    private int secondfG = 9;
    private int secondhS = 5;
    private int secondhG = 9;
    private int thirdmS = 5;
    private int thirdmG = 9;
    private int thirdfS = 5;
    private int thirdfG = 9;
    private int thirdhS = 5;
    private int thirdhG = 9;
    private int fourmS = 5;
    private int fourmG = 9;
    private int fourfS = 5;
    private int fourfG = 9;
    private int fourhS = 5;
    private int fourhG = 9;
    private int fivemS = 5;
    private int fivemG = 9;
    private int fivefS = 5;
    private int fivefG = 9;
    private int fivehS = 5;
    private int fivehG = 9;

    /**
     * There is one ticker thread per row, each created on the first call to printDifference that
     * shows that row.
     */
    Thread mythread;
    Thread mythreadS;
    Thread mythreadT;
    Thread mythreadFour;
    Thread mythreadFive;

    /**
     * Sends a message with what = 1 to handlerSecond once a second while flagIsalive holds. The
     * first message comes one second after start, because the sleep runs first.
     */
    class MyThread implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerSecond.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    // Because the exception is caught inside the loop, interrupting this thread
                    // does not end it. Only flagIsalive becoming false stops the loop.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same one-second tick as MyThread, sent to handlerFive for row 5.
     */
    class MyThreadFive implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerFive.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same one-second tick as MyThread, sent to handlerFour for row 4.
     */
    class MyThreadFour implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerFour.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same one-second tick as MyThread, sent to handlerSecondActivityTime for row 2.
     */
    class MyThreadS implements Runnable {

        public void run() {
            while (flagIsalive) {

                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handlerSecondActivityTime.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * These strings hold the joined digit pairs for row 1; the s, t, four and five groups below do
     * the same for rows 2 to 5.
     */
    String miao;
    private int xMiaotemp;
    String fen;
    private int xFentemp;
    String shi;
    private int xShitemp;
    String sshi;
    String sfen;
    String smiao;
    private int sxMiaotemp;
    private int sxFentemp;
    private int sxShitemp;
    String tshi;
    String tfen;
    String tmiao;
    private int txMiaotemp;
    private int txFentemp;
    private int txShitemp;

    String fourshi;
    String fourfen;
    String fourmiao;
    private int fourxMiaotemp;
    private int fourxFentemp;
    private int fourxShitemp;

    String fivefen;
    String fivemiao;
    String fiveshi;
    private int fivexMiaotemp;
    private int fivexFentemp;
    private int fivexShitemp;

    /**
     * Splits endDate minus startDate into days, hours, minutes and seconds. It writes them as
     * two-digit pairs to the row chosen by flag, which runs from 1 to 5; any other flag only
     * computes and logs. Either date being null throws a NullPointerException.
     */
    public void printDifference(Date startDate, Date endDate, int flag) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        // These are the unit sizes in milliseconds: 1,000 for a second, 60,000 for a minute and
        // 3,600,000 for an hour.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // daysInMilli is 86,400,000. For example, 97,265,000 ms splits into 1 day, 3 hours, 1
        // minute and 5 seconds.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Each case repeats the same steps for its own row's fields, views and thread.
        switch (flag) {

            case 1:

                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                // Whole days are folded into the hour count, so days are never shown separately;
                // for example, 1 day and 3 hours becomes 27 hours. A negative day count is left
                // out, and its row is hidden further down.
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                // Any value below 10, negative ones included, skips the string split. This means a
                // minus sign is never parsed as a digit.
                if (elapsedHours < 10) {
                    hG = (int) elapsedHours;
                    hS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    // The tens and units digits are cut from the decimal string; for example, 27
                    // gives "2" for hS and "7" for hG.
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    hG = Integer.parseInt(thG);
                    hS = Integer.parseInt(thS);
                } else {
                    // For 100 hours or more, only the first two digits of the number are shown;
                    // for example, 123 hours gives 1 and 2.
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    hG = Integer.parseInt(thG);
                    hS = Integer.parseInt(thS);
                }
                if (elapsedMinutes < 10) {
                    fG = (int) elapsedMinutes;
                    fS = 0;
                } else {
                    // After the modulus, minutes are 0 to 59, so from 10 upward the string has
                    // exactly two characters; for example, 42 gives 4 and 2. Seconds follow the
                    // same rule.
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fG = Integer.parseInt(tfG);
                    fS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    mG = (int) elapsedSeconds;
                    mS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    mG = Integer.parseInt(tmG);
                    mS = Integer.parseInt(tmS);
                }
                // Java's / and % keep the sign of the dividend. An end date more than a second
                // before the start gives negative parts and hides the row. A gap of under one
                // second before the start gives all zeros and keeps the row visible.
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {

                    // The digit pairs are joined back and parsed to ints; for example, 0 and 7
                    // give "07" and then 7. This keeps the temp fields equal to what is displayed.
                    miao = mS + "" + mG;
                    fen = fS + "" + fG;
                    shi = hS + "" + hG;

                    xMiaotemp = Integer.parseInt(miao);
                    xFentemp = Integer.parseInt(fen);
                    xShitemp = Integer.parseInt(shi);

                    // These view calls must run on the main thread, so printDifference has to be
                    // called from it.
                    timeLay.setVisibility(View.VISIBLE);
                    mSecond_s.setText("" + mS);
                    mSecond_g.setText("" + mG);
                    mMinute_s.setText("" + fS);
                    mMinute_g.setText("" + fG);
                    mHours_s.setText("" + hS);
                    mHours_g.setText("" + hG);
                    // The null check keeps a single ticker thread per row, and later calls only
                    // refresh the digits. The field is never cleared here, so a thread that has
                    // ended is not started again.
                    if (mythread == null) {
                        mythread = new Thread(new MyThread());
                        mythread.start();
                    }

                } else {
                    timeLay.setVisibility(View.GONE);
                }
                break;
            case 2:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    secondhG = (int) elapsedHours;
                    secondhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    secondhG = Integer.parseInt(thG);
                    secondhS = Integer.parseInt(thS);
                } else {
                    // This row, like rows 3 to 5, shows 99 for any hour count of 100 or more.
                    secondhG = Integer.parseInt("9");
                    secondhS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    secondfG = (int) elapsedMinutes;
                    secondfS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    secondfG = Integer.parseInt(tfG);
                    secondfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    secondmG = (int) elapsedSeconds;
                    secondmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    secondmG = Integer.parseInt(tmG);
                    secondmS = Integer.parseInt(tmS);

                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    smiao = secondmS + "" + secondmG;
                    sfen = secondfS + "" + secondfG;
                    sshi = secondhS + "" + secondhG;

                    sxMiaotemp = Integer.parseInt(smiao);
                    sxFentemp = Integer.parseInt(sfen);
                    sxShitemp = Integer.parseInt(sshi);

                    timeLaySecond.setVisibility(View.VISIBLE);
                    smSecond_s.setText("" + secondmS);
                    smSecond_g.setText("" + secondmG);
                    smMinute_s.setText("" + secondfS);
                    smMinute_g.setText("" + secondfG);
                    smHours_s.setText("" + secondhS);
                    smHours_g.setText("" + secondhG);
                    if (mythreadS == null) {
                        mythreadS = new Thread(new MyThreadS());
                        mythreadS.start();
                    }
                } else {
                    timeLaySecond.setVisibility(View.GONE);
                }

                break;
            case 3:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    thirdhG = (int) elapsedHours;
                    thirdhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    thirdhG = Integer.parseInt(thG);
                    thirdhS = Integer.parseInt(thS);
                } else {
                    thirdhG = Integer.parseInt("9");
                    thirdhS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    thirdfG = (int) elapsedMinutes;
                    thirdfS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    thirdfG = Integer.parseInt(tfG);
                    thirdfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    thirdmG = (int) elapsedSeconds;
                    thirdmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    thirdmG = Integer.parseInt(tmG);
                    thirdmS = Integer.parseInt(tmS);
                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {

                    tmiao = thirdmS + "" + thirdmG;
                    tfen = thirdfS + "" + thirdfG;
                    tshi = thirdhS + "" + thirdhG;

                    txMiaotemp = Integer.parseInt(tmiao);
                    txFentemp = Integer.parseInt(tfen);
                    txShitemp = Integer.parseInt(tshi);

                    timeLayThird.setVisibility(View.VISIBLE);
                    tmSecond_s.setText("" + thirdmS);
                    tmSecond_g.setText("" + thirdmG);
                    tmMinute_s.setText("" + thirdfS);
                    tmMinute_g.setText("" + thirdfG);
                    tmHours_s.setText("" + thirdhS);
                    tmHours_g.setText("" + thirdhG);
                    if (mythreadT == null) {
                        mythreadT = new Thread(new MyThreadT());
                        mythreadT.start();
                    }
                } else {
                    timeLayThird.setVisibility(View.GONE);
                }

                break;
            case 4:

                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    fourhG = (int) elapsedHours;
                    fourhS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    fourhG = Integer.parseInt(thG);
                    fourhS = Integer.parseInt(thS);
                } else {
                    fourhG = Integer.parseInt("9");
                    fourhS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    fourfG = (int) elapsedMinutes;
                    fourfS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fourfG = Integer.parseInt(tfG);
                    fourfS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    fourmG = (int) elapsedSeconds;
                    fourmS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    fourmG = Integer.parseInt(tmG);
                    fourmS = Integer.parseInt(tmS);

                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    fourmiao = fourmS + "" + fourmG;
                    fourfen = fourfS + "" + fourfG;
                    fourshi = fourhS + "" + fourhG;

                    fourxMiaotemp = Integer.parseInt(fourmiao);
                    fourxFentemp = Integer.parseInt(fourfen);
                    fourxShitemp = Integer.parseInt(fourshi);

                    timeLayFour.setVisibility(View.VISIBLE);
                    fourmSecond_s.setText("" + fourmS);
                    fourmSecond_g.setText("" + fourmG);
                    fourmMinute_s.setText("" + fourfS);
                    fourmMinute_g.setText("" + fourfG);
                    fourmHours_s.setText("" + fourhS);
                    fourmHours_g.setText("" + fourhG);
                    if (mythreadFour == null) {
                        mythreadFour = new Thread(new MyThreadFour());
                        mythreadFour.start();
                    }
                } else {
                    timeLayFour.setVisibility(View.GONE);
                }

                break;
            case 5:
                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
                if (elapsedDays >= 0) {
                    elapsedHours = elapsedHours + (24 * elapsedDays);
                }
                if (elapsedHours < 10) {
                    fivehG = (int) elapsedHours;
                    fivehS = 0;
                } else if (elapsedHours < 100 && elapsedHours > 9) {
                    String thG = (elapsedHours + "").substring(1, 2);
                    String thS = (elapsedHours + "").substring(0, 1);
                    fivehG = Integer.parseInt(thG);
                    fivehS = Integer.parseInt(thS);
                } else {
                    fivehG = Integer.parseInt("9");
                    fivehS = Integer.parseInt("9");
                }
                if (elapsedMinutes < 10) {
                    fivefG = (int) elapsedMinutes;
                    fivefS = 0;
                } else {
                    String tfG = (elapsedMinutes + "").substring(1, 2);
                    String tfS = (elapsedMinutes + "").substring(0, 1);
                    fivefG = Integer.parseInt(tfG);
                    fivefS = Integer.parseInt(tfS);
                }
                if (elapsedSeconds < 10) {
                    fivemG = (int) elapsedSeconds;
                    fivemS = 0;
                } else {
                    String tmG = (elapsedSeconds + "").substring(1, 2);
                    String tmS = (elapsedSeconds + "").substring(0, 1);
                    fivemG = Integer.parseInt(tmG);
                    fivemS = Integer.parseInt(tmS);
                }
                if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
                    fivemiao = fivemS + "" + fivemG;
                    fivefen = fivefS + "" + fivefG;
                    fiveshi = fivehS + "" + fivehG;

                    fivexMiaotemp = Integer.parseInt(fivemiao);
                    fivexFentemp = Integer.parseInt(fivefen);
                    fivexShitemp = Integer.parseInt(fiveshi);

                    timeLayFive.setVisibility(View.VISIBLE);
                    fivemSecond_s.setText("" + fivemS);
                    fivemSecond_g.setText("" + fivemG);
                    fivemMinute_s.setText("" + fivefS);
                    fivemMinute_g.setText("" + fivefG);
                    fivemHours_s.setText("" + fivehS);
                    fivemHours_g.setText("" + fivehG);
                    if (mythreadFive == null) {
                        mythreadFive = new Thread(new MyThreadFive());
                        mythreadFive.start();
                    }
                } else {
                    timeLayFive.setVisibility(View.GONE);
                }

                break;
            default:
                break;

        }
    }


}

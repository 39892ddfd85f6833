package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HuoDongBean;
import com.caltevo.beans.MiaoShaBean;
import com.caltevo.beans.ThemeBean;
import com.caltevo.lymarket.ShopJZProductListActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener {
    View view2;
    private LinearLayout layout = null;
    private WrapContentHeightViewPager ztggg;
    private GridViewNoScrollBar payGridViewtwo;
    private GridViewNoScrollBar payGridViewfour;
    private List<View> mztgListViews;
    private List<View> oldmztgListViews;

    // 控制活动按钮
    private ImageView dahd; //   大活动
    private RelativeLayout kbchoujiang;//两个抽奖图标
    private ImageView kbhd;//两个右边活动图标
    private ImageView hdtp4;
    private LinearLayout cgypic2;
    private ArrayList<HuoDongBean> hdblist = new ArrayList<HuoDongBean>();

    private ArrayList<HdBean> cjhdlist = new ArrayList<HdBean>();


    //秒杀活动
    private TextView msgd;
    private TextView qshh;
    private TextView msname;

    private LinearLayout mslayout;//秒杀商品显示
    private LinearLayout miaoshalayout;//皇上柜台显示
    private ArrayList<ChouJiangBean> cjlist = new ArrayList<ChouJiangBean>();
    private ArrayList<MiaoShaBean> mshdlist = new ArrayList<MiaoShaBean>();

    //大分类主题 图标加名称
    private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();
    private ArrayList<ThemeBean> Fthemelist = new ArrayList<ThemeBean>();
    //大分类主题 只有图标
    private ArrayList<ThemeBean> Tthemelist = new ArrayList<ThemeBean>();

    /**
     * Indicator dots for the theme pager, in page order.
     */
    private List<ImageView> ztgpointlists = new ArrayList<ImageView>();

    private ImageView point_zzggg_01;
    private ImageView point_zzggg_02;
    private ImageView point_zzggg_03;
    private ImageView point_zzggg_04;
    private ImageView point_zzggg_05;
    private ImageView point_zzggg_06;
    private ImageView point_zzggg_07;
    private ImageView point_zzggg_08;
    private ImageView point_zzggg_09;


    private ImageLoader loader;
    private DisplayImageOptions myoptionshd;

    private ArrayList<ChouJiangBean> choujianglists = new ArrayList<ChouJiangBean>();


    /**
     * Only one countdown may run at a time; it is cancelled before being replaced.
     */
    private MsCountDownTimer msCountDownTimer;
    private long msshengyutime;

    /**
     * Countdown for the current flash sale. Each tick, once per countDownInterval, posts a what=0
     * message to MsHandler. Nothing is done when the count reaches zero.
     */
    class MsCountDownTimer extends CountDownTimer {


        public MsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override

        public void onFinish() {


        }

        @Override

        public void onTick(long millisUntilFinished) {


            Message m = new Message();
            m.what = 0;
            MsHandler.sendMessage(m);

        }
    }


    /**
     * 主题馆部分
     */


    private void initZztImagePoint() {


        point_zzggg_01 = (ImageView) view2.findViewById(R.id.point_zzggg_01);
        point_zzggg_02 = (ImageView) view2.findViewById(R.id.point_zzggg_02);
        point_zzggg_03 = (ImageView) view2.findViewById(R.id.point_zzggg_03);
        point_zzggg_04 = (ImageView) view2.findViewById(R.id.point_zzggg_04);

        point_zzggg_05 = (ImageView) view2.findViewById(R.id.point_zzggg_05);
        point_zzggg_06 = (ImageView) view2.findViewById(R.id.point_zzggg_06);
        point_zzggg_07 = (ImageView) view2.findViewById(R.id.point_zzggg_07);
        point_zzggg_08 = (ImageView) view2.findViewById(R.id.point_zzggg_08);
        point_zzggg_09 = (ImageView) view2.findViewById(R.id.point_zzggg_09);


        ztgpointlists.add(point_zzggg_01);
        ztgpointlists.add(point_zzggg_02);
        ztgpointlists.add(point_zzggg_03);
        ztgpointlists.add(point_zzggg_04);
        ztgpointlists.add(point_zzggg_05);
        ztgpointlists.add(point_zzggg_06);
        ztgpointlists.add(point_zzggg_07);
        ztgpointlists.add(point_zzggg_08);
        ztgpointlists.add(point_zzggg_09);
        ztggg = (WrapContentHeightViewPager) view2.findViewById(R.id.zzggg);

        payGridViewtwo = (GridViewNoScrollBar) view2.findViewById(R.id.payGridViewtwo);
        payGridViewfour = (GridViewNoScrollBar) view2.findViewById(R.id.payGridViewfour);
        // Fresh page lists, replacing any earlier ones.
        mztgListViews = new ArrayList<View>();
        oldmztgListViews = new ArrayList<View>();
    }


    /**
     * 获取活动（促销活动、打折活动等）
     */
    @SuppressWarnings("static-access")
    private void getbbxhd() {
        String URLpath = "store/activity.do?action=queryMainPageActivity";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                // The body is decoded with the platform default charset. An empty
                                // body is treated as a failed connection.
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);
                                        // Status 0 means success. Any other status shows the
                                        // server's msg text. A missing status throws and shows the
                                        // parse-error toast.
                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            JSONArray quarray = jsonObject.getJSONArray("list");
                                            Gson gson = new Gson();
                                            // Gson returns a new list that replaces the field.
                                            // Only the first activity is shown, in the large
                                            // banner, and the bean is kept as the view's tag for
                                            // the click handler.
                                            hdblist = gson.fromJson(quarray.toString(), new TypeToken<List<HuoDongBean>>() {
                                            }.getType());
                                            if (hdblist.size() > 0) {
                                                dahd.setVisibility(View.VISIBLE);

                                                loader.displayImage(ConsValues.PICURL + hdblist.get(0).getIcon(), dahd, myoptionshd);

                                                dahd.setTag(hdblist.get(0));
                                            } else {
                                                dahd.setVisibility(View.GONE);
                                            }

                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            // Network failures are ignored, and the views keep whatever they
                            // showed before.
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }


    /**
     * 促销活动列表
     */
    @SuppressWarnings("static-access")
    private void getcjhd() {
        // openId is sent with no value.
        String URLpath = "lottery.do?action=queryDrawConf&openId=";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            // A missing obj or activityList throws here, so
                                            // nothing below is updated.
                                            JSONObject obj = jsonObject.getJSONObject("obj");
                                            JSONArray quarray = obj.getJSONArray("activityList");
                                            Gson gson = new Gson();
                                            //成功后解析data里的内容
                                            cjhdlist = gson.fromJson(quarray.toString(), new TypeToken<List<HdBean>>() {
                                            }.getType());


                                            // Cleared first so a repeated load does not pile up
                                            // entries. At most one draw bean is added per
                                            // response.
                                            cjlist.clear();
                                            // A JSON null comes back from getString as the text
                                            // "null", so that and an empty string both mean no
                                            // draw is running. A missing drawList key throws
                                            // instead and ends the handler in the catch below.
                                            if (obj.getString("drawList") != null && !obj.getString("drawList").equals("") && !obj.getString("drawList").equals("null")) {

                                                JSONObject quarrays = obj.getJSONObject("drawList");


                                                ChouJiangBean cjb = gson.fromJson(quarrays.toString(), ChouJiangBean.class);

                                                // resTime is the server's time for this response and
                                                // is used as "now", so the draw times compare
                                                // against the server clock rather than the device
                                                // clock. All three values go through stringToLong
                                                // with the same pattern and are stored back as text.
                                                cjb.setNowTime(stringToLong(jsonObject.getString("resTime"), "yyyy-MM-dd HH:mm:ss") + "");

                                                cjb.setStartDate(stringToLong(cjb.getStartDate(), "yyyy-MM-dd HH:mm:ss") + "");
                                                cjb.setStartDate(stringToLong(cjb.getEndDate(), "yyyy-MM-dd HH:mm:ss") + "");
                                                cjlist.add(cjb);


                                            }
                                            // Copies the elements, so clearing cjlist on the next
                                            // load does not empty choujianglists.
                                            choujianglists.clear();
                                            choujianglists.addAll(cjlist);
                                            // With a draw, the lottery icons show, kbhd is hidden
                                            // and activity 0 goes to hdtp4. Without a draw,
                                            // activity 0 goes to kbhd and activity 1, if any, to
                                            // hdtp4. With 3 activities and no draw, [0] is on
                                            // kbhd, [1] on hdtp4 and [2] is not shown.
                                            if (cjlist.size() > 0) {
                                                //有抽奖活动
                                                kbchoujiang.setVisibility(View.VISIBLE);
                                                kbhd.setVisibility(View.GONE);
                                                //显示抽奖
                                                showshoujiang();
                                                if (cjhdlist.size() > 0) {
                                                    // The bean is tagged on cgypic2 but its icon is
                                                    // drawn into hdtp4, so both must always be set from
                                                    // the same list index.
                                                    cgypic2.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), hdtp4, myoptionshd);
                                                }
                                            } else {
                                                //无抽奖活动
                                                kbchoujiang.setVisibility(View.GONE);
                                                kbhd.setVisibility(View.VISIBLE);
                                                if (cjhdlist.size() == 1) {
                                                    kbhd.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), kbhd, myoptionshd);
                                                } else if (cjhdlist.size() > 1) {
                                                    cgypic2.setTag(cjhdlist.get(1));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(1).getIcon(), hdtp4, myoptionshd);
                                                    kbhd.setTag(cjhdlist.get(0));
                                                    loader.displayImage(ConsValues.PICURL + cjhdlist.get(0).getIcon(), kbhd, myoptionshd);
                                                }


                                            }


                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }


    @SuppressWarnings("static-access")
    private void getmshd() {
        // Asks only for the first page of at most 10 products.
        String URLpath = "store/activity.do?action=queryMiaoShaList&curPageNum=1&rowOfPage=10&openId=";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            // getString returns the JSON text of obj, so a JSON
                                            // null ("null"), an empty string or an empty object
                                            // ("{}") hides the whole flash-sale section. A missing
                                            // obj key throws and goes to the catch.
                                            if (jsonObject.getString("obj").equals("null") || jsonObject.getString("obj").equals("") || jsonObject.getString("obj").equals("{}")) {
                                                miaoshalayout.setVisibility(View.GONE);
                                            } else {
                                                miaoshalayout.setVisibility(View.VISIBLE);
                                                JSONObject obj = jsonObject.getJSONObject("obj");
                                                JSONArray quarray = obj.getJSONArray("productList");
                                                Gson gson = new Gson();
                                                //成功后解析data里的内容
                                                mshdlist = gson.fromJson(quarray.toString(), new TypeToken<List<MiaoShaBean>>() {
                                                }.getType());

                                                // Cancel the running countdown before a new one may
                                                // be created, so two timers never post ticks at once
                                                // after a reload.
                                                if (msCountDownTimer != null) {
                                                    msCountDownTimer.cancel();
                                                }
                                                String times = obj.getString("startDate");
                                                // The parse uses the device's default time zone, and
                                                // getHours reads the hour in that zone. A start time
                                                // of 10:00:00 gives the title "10点场". If parsing
                                                // fails, the previous title stays.
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                try {
                                                    Date ddd = formatter.parse(times);

                                                    msname.setText(ddd.getHours() + "点场");
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }
                                                try {
                                                    long nowtime = stringToLong(obj.getString("nowDate"), "yyyy-MM-dd HH:mm:ss");
                                                    long starttime = stringToLong(obj.getString("startDate"), "yyyy-MM-dd HH:mm:ss");
                                                    long endtime = stringToLong(obj.getString("endDate"), "yyyy-MM-dd HH:mm:ss");
                                                    // A timer starts only when now lies strictly between
                                                    // start and end. Before the start or after the end,
                                                    // no timer runs and msshengyutime keeps its earlier
                                                    // value. The difference is handed to CountDownTimer
                                                    // as milliseconds, ticking every 1000, so a
                                                    // 30-minute gap must come out as 1,800,000.
                                                    if (nowtime > starttime && nowtime < endtime) {
                                                        msshengyutime = endtime - nowtime;

                                                        msCountDownTimer = new MsCountDownTimer((endtime - nowtime), 1000);
                                                        msCountDownTimer.start();
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                // qshh and msgd carry the same activityId and open
                                                // the same screen.
                                                qshh.setTag(obj.getString("activityId"));
                                                qshh.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent();
                                                        i.putExtra("activityid", v.getTag().toString());
                                                        i.putExtra("title", "乐盈秒杀");
                                                        i.setClass(getActivity(), ShopZHuodongGridView.class);
                                                        startActivity(i);


                                                    }
                                                });
                                                msgd.setTag(obj.getString("activityId"));
                                                msgd.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent();
                                                        i.putExtra("activityid", v.getTag().toString());
                                                        i.putExtra("title", "乐盈秒杀");
                                                        i.setClass(getActivity(), ShopZHuodongGridView.class);
                                                        startActivity(i);


                                                    }
                                                });
                                                // Must run after mshdlist has been replaced above,
                                                // since showMS builds the row from it.
                                                showMS();
                                            }
                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }

    /**
     * 显示秒杀商品
     */
    private void showMS() {
        // Rebuilds the row from scratch on every call, with one item view per entry in mshdlist.
        if (mslayout.getChildCount() > 0) {
            mslayout.removeAllViews();
        }
        for (int i = 0; i < mshdlist.size(); i++) {
            // Inflating with a null parent drops the layout_ attributes on the item's root view.
            View msIteam = getActivity().getLayoutInflater()
                    .inflate(R.layout.lycs_iteam_3, null);
            ImageView sppic = (ImageView) msIteam
                    .findViewById(R.id.imageView);
            TextView nowprice = (TextView) msIteam
                    .findViewById(R.id.nowprice);
            TextView oldprice = (TextView) msIteam
                    .findViewById(R.id.oldprice);
            loader.displayImage(ConsValues.PICURL + mshdlist.get(i).getIcon(), sppic, myoptionshd);
            nowprice.setText("¥" + mshdlist.get(i).getActPrice());
            oldprice.setText("¥" + mshdlist.get(i).getMarketPrice());
            // setFlags replaces the paint's whole flag set, so strike-through is the only flag
            // left on this text.
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            msIteam.setTag(mshdlist.get(i));
            msIteam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tagged item opens the product list, and the tag is always a
                    // MiaoShaBean set in the loop above.
                    if (v.getTag() != null) {

                        final MiaoShaBean msb = (MiaoShaBean) v.getTag();
                        Intent i = new Intent();
                        i.setClass(getActivity(), ShopJZProductListActivity.class);
                        i.putExtra("incode", msb.getActivityId());
                        i.putExtra("title", msb.getActivityName());
                        i.putExtra("wzcode", msb.getWzIncode());
                        startActivity(i);

                    }
                }
            });

            mslayout.addView(msIteam);

        }
    }

    /**
     * 主题馆
     */

    @SuppressWarnings("static-access")
    private void getTheme() {
        // Loads the ad list and the four-column and two-column theme lists. If any of the three
        // arrays is missing, the call throws, and showZt is not called.
        String URLpath = "store/zhutiguan.do?action=zhuTiGuanConf";
        MyApp.asyncHttpClient
                .get(ConsValues.URL + URLpath,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("")) {
                                    ToastUtil.show(getActivity(), "连接服务器失败");
                                    return;
                                } else {
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(response);

                                        int status = jsonObject.getInt("status");
                                        if (status == 0) {
                                            JSONArray quarray = jsonObject.getJSONArray("adList");
                                            Gson gson = new Gson();
                                            //成功后解析data里的内容
                                            Adlist = gson.fromJson(quarray.toString(), new TypeToken<List<AdBean>>() {
                                            }.getType());

                                            JSONArray fquarray = jsonObject.getJSONArray("fourColList");
                                            Fthemelist = gson.fromJson(fquarray.toString(), new TypeToken<List<ThemeBean>>() {
                                            }.getType());


                                            JSONArray tquarray = jsonObject.getJSONArray("twoColList");
                                            Tthemelist = gson.fromJson(tquarray.toString(), new TypeToken<List<ThemeBean>>() {
                                            }.getType());

                                            showZt();


                                        } else {
                                            ToastUtil
                                                    .show(getActivity(), jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show(getActivity(), "json解析异常");
                                    }
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                            }
                        });
    }


}

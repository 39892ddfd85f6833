package com.caltevo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.BbBean;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HdDjsBean;
import com.caltevo.beans.HuoDongBean;
import com.caltevo.beans.MiaoShaBean;
import com.caltevo.beans.ThemeBean;
import com.caltevo.util.CacheData;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoVerticalScrollTextView;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen fragment.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener {

	private AutoVerticalScrollTextView bobao;

	private int number = 0;
	private static List<BbBean> bbs = new ArrayList<BbBean>();

	private DisplayImageOptions myoptions;

	private DisplayImageOptions myoptionshd;

	private static List<HdBean> beans = null;

	private static List<HdBean> rightbeans = null;

	private HdDjsBean HdDjsbean1;
	private HdDjsBean HdDjsbean2;
	private HdDjsBean HdDjsbean3;
	private HdDjsBean HdDjsbean4;
	private HdDjsBean HdDjsbean5;

	private HdCountDownTimer hdtimer1;
	private HdCountDownTimer hdtimer2;
	private HdCountDownTimer hdtimer3;
	private HdCountDownTimer hdtimer4;
	private HdCountDownTimer hdtimer5;

	private TextView kucun;

	private EditText shuliang;

	private TextView msshi;
	private TextView msfen;
	private TextView msmiao;

	private GridViewNoScrollBar payGridView2;

	private PayAdapter2 pa2;

	//第一个滚动图片

	private WrapContentHeightViewPager ztggg;

	private List<View> mztgListViews;

	private long msshengyutime;
	CacheData cacheData = null;
	private boolean flagIsalive = false;
	private Timer timer;
	private MyTimerTask myTimeTask;
	private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
	private int temp = 0;
	private RelativeLayout relativeLayoutAD;

	private TextView textViewDiandian;

	private Context mContext;

	private View view = null;

	MyPageAdapter myPageAdapter = new MyPageAdapter();

	/**
	 * run() executes on the Timer's background thread, so it only posts a message instead of
	 * touching views.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_main, null);

		// These lists are static and shared by every instance. Creating a view resets them for all
		// instances.
		HomeFragment_new_new.beans = new ArrayList<HdBean>();
		HomeFragment_new_new.rightbeans = new ArrayList<HdBean>();

		mContext = getActivity();
		initView();

		pa2 = new PayAdapter2(getActivity());
		payGridView2.setAdapter(pa2);
		flagIsalive = true;
		setListener();

		doreload();

		getAdvertisement();
		return view;
	}

	private void initloadimg(Context context) {
		// RGB_565 drops alpha and uses two bytes per pixel. Images with transparency lose it.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao) // resource or drawable
				.showImageForEmptyUri(R.drawable.img_rexiao) // resource or drawable
				.imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.img_rexiao)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// These options set no loading, empty or failure image, so nothing is shown until a load
		// succeeds.
		myoptionshd = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	@Override
	public void onResume() {

		super.onResume();
		getDataImage();
		getSumGwc();
		// setListener also runs in onCreateView, so on first display it is called twice.
		setListener();
		flagIsalive = true;
	}


    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!shuliang.getText().toString().equals("")) {

                // The stock count is read back from the label text. That text must be "库存"
                // followed by an integer, or parseInt throws here. A non-numeric quantity throws
                // as well.
                if (Integer.parseInt(shuliang.getText().toString()) <= Integer
                        .parseInt(kucun.getText().toString().replace("库存",
                                ""))) {

                    // A limit of 0 means no purchase limit. The quantity is clamped to the stock
                    // first and then to the limit.
                    int myxgsl = getXgsl();
                    if (myxgsl != 0) {
                        if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
                            Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件",
                                    Toast.LENGTH_SHORT).show();
                            shuliang.setText(myxgsl + "");
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "库存不足，正在补货中！",
                            Toast.LENGTH_SHORT).show();
                    shuliang.setText(Integer.parseInt(kucun.getText().toString()
                            .replace("库存", "")) + "");
                }
            }
            super.handleMessage(msg);
        }

    };

    private Handler handlerss = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    if (bbs.size() > 0) {
                        bobao.next();
                        number++;
                        // The counter grows without bound. The modulo keeps the index inside the
                        // current list, and the size check above prevents division by zero when
                        // the list is empty.
                        bobao.setText(bbs.get(number % bbs.size()).getTheme());
                    }
                    break;
            }
        }
    };


    private ArrayList<HuoDongBean> hdblist = new ArrayList<HuoDongBean>();

    private ArrayList<HdBean> cjhdlist = new ArrayList<HdBean>();

    private ArrayList<ChouJiangBean> cjlist = new ArrayList<ChouJiangBean>();

    private ArrayList<MiaoShaBean> mshdlist = new ArrayList<MiaoShaBean>();

    private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();

    private ArrayList<ThemeBean> Fthemelist = new ArrayList<ThemeBean>();

    private ArrayList<ThemeBean> Tthemelist = new ArrayList<ThemeBean>();

    Handler fyhandler = new Handler();

    // Advances the pager to the next page every 3 seconds, wrapping to the first
    Runnable fyrunnable = new Runnable() {
        @Override
        public void run() {
            if (ztggg != null && ztggg.getChildCount() > 0) {
                if (ztggg.getCurrentItem() < mztgListViews.size() - 1) {
                    ztggg.setCurrentItem(ztggg.getCurrentItem() + 1);
                } else {
                    ztggg.setCurrentItem(0);
                }
            }
            // The runnable reposts itself on every run, even when the pager has no children. It
            // keeps ticking until it is removed from fyhandler.
            fyhandler.postDelayed(this, 3000);
        }
    };

    // Counts the flash-sale remaining time down by one second and shows it as hours, minutes and seconds
    private Handler MsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msshengyutime = msshengyutime - 1000;
            // The shown value is one second below the stored remaining time. For example, a stored
            // 90061000 ms becomes 90060000 after the decrement, and 89:59 is shown as 90059
            // seconds. That gives day 1, hour 1, minute 0 and second 59, so the display reads 25,
            // 0, 59.
            long shengyutime = msshengyutime - 1000;
            long usetime = shengyutime;
            // 31536000 is 365 days and 2592000 is 30 days, both in seconds. Any whole 30-day
            // blocks are dropped, so only the remainder below 30 days reaches the day, hour,
            // minute and second split.
            usetime = usetime / 1000 % 31536000L % 2592000L;
            long day = usetime / 86400;
            usetime %= 86400;
            long hour = usetime / 3600;
            usetime %= 3600;
            long min = usetime / 60;
            usetime %= 60;
            long sec = usetime;
            // Days are folded into the hour field, so hours can exceed 23 but never 719.
            msshi.setText("" + (24 * day + hour));
            msfen.setText("" + min);
            msmiao.setText("" + sec);
        }
    };

	public void printDifference(Date startDate, Date endDate, int flag, Date finishDate) {
		long enddifferent = finishDate.getTime() - startDate.getTime();
		long different = endDate.getTime() - startDate.getTime();
		boolean isstart;
		// A positive gap means the start time is still ahead. Otherwise the countdown targets the
		// finish time, which is negative if that has also passed.
		if (different > 0) {
			isstart = false;
		} else {
			// already started: count down to the finish time instead
			isstart = true;
			different = enddifferent;
		}
		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);
		// Flags 1 to 5 each own one bean/timer slot, and any other flag is ignored. The slot's old
		// timer is cancelled before it is replaced, so only one countdown runs per slot.
		switch (flag) {
			case 1:
				if (hdtimer1 != null) {
					hdtimer1.cancel();
				}
				HdDjsbean1 = new HdDjsBean();
				HdDjsbean1.setSysj(different + "");
				if (isstart) {
					// Ksorjs 0 marks a countdown to the finish, and 1 marks a countdown to the
					// start.
					HdDjsbean1.setKsorjs(0);
				} else {
					HdDjsbean1.setKsorjs(1);
				}
				hdtimer1 = new HdCountDownTimer(different, 1000, flag);
				hdtimer1.start();
				break;
			case 2:
				if (hdtimer2 != null) {
					hdtimer2.cancel();
				}
				HdDjsbean2 = new HdDjsBean();
				HdDjsbean2.setSysj(different + "");
				if (isstart) {
					HdDjsbean2.setKsorjs(0);
				} else {
					HdDjsbean2.setKsorjs(1);
				}
				hdtimer2 = new HdCountDownTimer(different, 1000, flag);
				hdtimer2.start();
				break;
			case 3:
				if (hdtimer3 != null) {
					hdtimer3.cancel();
				}
				HdDjsbean3 = new HdDjsBean();
				HdDjsbean3.setSysj(different + "");
				if (isstart) {
					HdDjsbean3.setKsorjs(0);
				} else {
					HdDjsbean3.setKsorjs(1);
				}
				hdtimer3 = new HdCountDownTimer(different, 1000, flag);
				hdtimer3.start();
				break;
			case 4:
				if (hdtimer4 != null) {
					hdtimer4.cancel();
				}
				HdDjsbean4 = new HdDjsBean();
				HdDjsbean4.setSysj(different + "");
				if (isstart) {
					HdDjsbean4.setKsorjs(0);
				} else {
					HdDjsbean4.setKsorjs(1);
				}
				hdtimer4 = new HdCountDownTimer(different, 1000, flag);
				hdtimer4.start();
				break;
			case 5:
				if (hdtimer5 != null) {
					hdtimer5.cancel();
				}
				HdDjsbean5 = new HdDjsBean();
				HdDjsbean5.setSysj(different + "");
				if (isstart) {
					HdDjsbean5.setKsorjs(0);
				} else {
					HdDjsbean5.setKsorjs(1);
				}
				hdtimer5 = new HdCountDownTimer(different, 1000, flag);
				hdtimer5.start();
				break;
			default:
				break;
		}
	}

	public void getSumGwc() {
		// The cart count is only requested for a logged-in user.
		if (MyApp.currentUser != null) {
			String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
					+ MyApp.currentUser.getOpenID();
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					try {
						if (response.equals("")) {
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							}
						} else {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								// This local variable shadows the quantity field of the same name.
								String shuliang = jsonObject.getString("obj");
								// The strings "null", "" and "0" all hide the badge.
								if (!shuliang.equals("null") && !shuliang.equals("") && !shuliang.equals("0")) {
									textViewDiandian.setText(shuliang);
									textViewDiandian.setVisibility(View.VISIBLE);
									// The badge never shows more than "99". Larger counts show 99
									// plus a toast.
									if (Integer.parseInt(shuliang) > 99) {
										textViewDiandian.setText("99");
										if (getActivity() != null) {
											ToastUtil.show(getActivity(), "购物车商品数量超过99个");
										}
									} else {
										textViewDiandian.setText(shuliang);
									}
								} else {
									textViewDiandian.setVisibility(View.GONE);
								}
							} else if (jsonObject.getInt("status") == 900) {
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (getActivity() != null) {
							ToastUtil.show(getActivity(), "json解析异常");
						}
					}
				}

				// On network failure the badge keeps whatever it showed before.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
		}
	}

	private void defaultImg(){
		// This appends a placeholder with an empty icon and flag false without clearing the list.
		// Earlier entries stay in place.
		AdversiBean adversiBeanx = new AdversiBean();
		adversiBeanx.setIcon("");
		adversiBeanx.flag = false;
		adversiBeanLists.add( adversiBeanx);

		temp = adversiBeanLists.size();
		mytrans(temp);
		myPageAdapter.notifyDataSetChanged();
	}

	private void getDataImage(){
		String openId = "";
		if(MyApp.currentUser != null){
			openId = MyApp.currentUser.getOpenID();
		}
		String pathAD = "advertisement/advertise.do?";
		 MyApp.asyncHttpClient.get(ConsValues.URL + pathAD
		 + "action=queryAdInfoList&localType=" + 1 + "&openId="
		 + openId, new AsyncHttpResponseHandler() {
		 @Override
		 public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
		 {
			 String res = new String(arg2);
		 try {
		 if (res.equals("")) {
			 relativeLayoutAD.setVisibility(View.GONE);
		 } else {
		 JSONObject jsonObject = new JSONObject(res);

		 int status = jsonObject.getInt("status");
		 if (status == 0) {
			 // The raw response is cached before parsing the list, so a list that later fails to
			 // parse is still cached.
			 cacheData.put("ADString", res, 1 * 60);
			 if (!jsonObject.getString("list").equals("null") && !jsonObject.getString("list").isEmpty()) {
				 JSONArray array = jsonObject.getJSONArray("list");
				 // Each successful response replaces the whole ad list rather than appending to
				 // it.
				 if (adversiBeanLists.size() > 0)
					 adversiBeanLists.clear();
				 for (int i = 0; i < array.length(); i++) {
					 JSONObject adverbean = array.getJSONObject(i);
					 AdversiBean adversiBean = new AdversiBean();
					 adversiBean.setIcon(adverbean.getString("icon"));
					 adversiBean.setTargetType(adverbean.getString("targetType"));
					 adversiBean.setTitle(adverbean.getString("title"));
					 adversiBean.setAdID(adverbean.getString("adId"));
					 // The target type picks the id source. Types 20 and 19 carry an outside url,
					 // 1 uses adId, and every other type uses busiId.
					 if (adverbean.getString("targetType").equals("20")
							 || adverbean.getString("targetType").equals("19")) {
						 adversiBean.setOutUrl(adverbean.getString("url"));
					 } else if (adverbean.getString("targetType").equals("1")) {
						 adversiBean.setId(adverbean.getString("adId"));
					 } else {

						 adversiBean.setId(adverbean.getString("busiId"));
					 }
					 // For types 3 and 6 the title comes from codePropertiy.typeName. It is
					 // emptied when that object is absent or blank.
					 if (adverbean.getString("targetType").equals("3") || adverbean.getString("targetType").equals("6")){
						 if (adverbean.toString().contains("codePropertiy")){
							 if (adverbean.getJSONObject("codePropertiy").toString().isEmpty()
									 || adverbean.getJSONObject("codePropertiy").toString().equals("null")){
								 adversiBean.setTitle("");
							 }else{
								 adversiBean.setTitle(adverbean.getJSONObject("codePropertiy").getString("typeName"));
							 }
						 }else{
							 adversiBean.setTitle("");
						 }
					 }


					 adversiBeanLists.add(adversiBean);

				 }

				 // An empty list still gets one placeholder entry so the pager has a page, but the
				 // ad area is hidden.
				 if (array.length() == 0) {
					 AdversiBean adversiBean = new AdversiBean();
					 adversiBean.setIcon("");
					 adversiBean.flag = false;
					 adversiBeanLists.add(adversiBean);
					 relativeLayoutAD
								 .setVisibility(View.GONE);

				 } else {
					 relativeLayoutAD
								 .setVisibility(View.VISIBLE);
				 }

				 temp = adversiBeanLists.size();

				 // Auto-scroll only runs for more than one ad. Any earlier task is cancelled
				 // first, so only one three-second ticker posts at a time, and the first tick
				 // fires immediately.
				 if (temp > 1) {

					 if (timer != null) {
						 timer.cancel();
						 timer = null;
						 if (myTimeTask != null) {
							 myTimeTask.cancel();
						 }
						 myTimeTask = new MyTimerTask();
						 timer = new Timer();
						 timer.schedule(myTimeTask, 0, 3000);
					 } else {
						 if (myTimeTask != null) {
							 myTimeTask.cancel();
						 }
						 myTimeTask = new MyTimerTask();
						 timer = new Timer();
						 timer.schedule(myTimeTask, 0, 3000);
					 }

				 }

				 if (adversiBeanLists.size() > 0) {
					 mytrans(adversiBeanLists.size());
				 }

				 myPageAdapter.notifyDataSetChanged();

			 }
		 } else {
		 if (getActivity() != null) {
		 ToastUtil.show(mContext,
		 jsonObject.getString("msg"));
		 }
		 }
		 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 if (getActivity() != null) {
		 ToastUtil.show(mContext,
		 "json解析错误");
		 }

		 }

		 }

		 @Override
		 public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		 Throwable arg3) {
		 // A failed request hides the ad area and leaves the list unchanged.
		 relativeLayoutAD.setVisibility(View.GONE);
		 }
		 });
	}
}

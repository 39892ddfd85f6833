package com.caltevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fragment whose grids, banner pager and cart badge are fed from the static product lists and
 * flbeans; those lists must be filled before any adapter here is queried.
 */
public class ShopFragment extends Fragment implements View.OnClickListener {

	private boolean flagIsalive = false;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ProductClassBean> flbeans = null;
	private static List<ProductBean> productbeans = null;
	private static List<ProductBean> productbeanshot = null;
	private TextView diandian;
	private PopupWindow GuigeWindow;
	private int width, height;
	DisplayImageOptions myoptions;
	private ImageLoader loader;

	/**
	 * Fetches an image off the main thread and hands the result to handler as a map with keys
	 * "view", "drawable" and "position"; the position travels as a String.
	 */
	public class DownloadPicThread extends Thread {
		private String mUrl;
		private TextView textView;
		private int pozisiton;

		public DownloadPicThread(int flagpozisition, TextView textView,
				String url) {
			this.textView = textView;
			mUrl = url;
			pozisiton = flagpozisition;
		}

		@Override
		public void run() {
			// Stays null if the fetch or decode throws, and the message is still sent, so the
			// receiver must accept a null drawable.
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(new URL(mUrl).openStream(),
						"image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("view", textView);
			hashMap.put("drawable", drawable);
			hashMap.put("position", pozisiton + "");
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends what=1 to handlerSecond about once a second until flagIsalive is cleared; the loop
	 * checks the flag only after each sleep, so it can send one more tick after the flag is
	 * cleared.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerSecond.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same one-second tick as MyThread, sent to handlerSecondActivityTime.
	 */
	class MyThreadS implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerSecondActivityTime.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same one-second tick as MyThread, sent to handlerThird.
	 */
	class MyThreadT implements Runnable {
		@Override
		public void run() {
			while (flagIsalive) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handlerThird.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds a goods item to the cart. A null activityid, or the literal text "null", becomes empty
	 * so the request carries an empty activityId.
	 */
	public void addshop2222(int types, int num, String activityid, String goodid) {
		if (activityid == null||activityid.equals("null")) {
			activityid = "";
		}
		// A cart add (type 2) with a count of 0 is refused locally and no request is made.
		if (types == 2 && num == 0) {
			Toast.makeText(getActivity(), "添加数量不能低于1件", Toast.LENGTH_SHORT)
					.show();
		} else {
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("moguyunuserinfo", 0);
			String openid = preferences.getString("openId", "");
			// An empty stored openId means no login, so the user is sent to Login instead.
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				String urldizhi = "";
				if (types == 2) {
					urldizhi = ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openid
							+ "&goodsId="
							+ goodid
							+ "&type="
							+ types
							+ "&count="
							+ num + "&activityId=" + activityid
							+ "&goodsType=1";
				}
				MyApp.asyncHttpClient.get(urldizhi,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Toast.makeText(getActivity(), "添加失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String result = new String(arg2);
								try {
									JSONObject json = new JSONObject(result);
									// Status 0 is success, 900 sends the user back to Login, and
									// any other status shows the failure toast.
									if (json.getInt("status") == 0) {
										if (types == 2) {
											ToastUtil.show(getActivity(), "添加成功");
											// Assumes the host activity is a MainActivity.
											MainActivity ma = (MainActivity) getActivity();
											ma.getnum();
											String temps = json.getJSONObject(
													"obj").getString("count");
											// The server count may arrive as "null", empty or "0";
											// each of these hides the badge.
											if (temps.equals("null")
													|| temps.equals("")
													|| temps.equals("0")) {
												diandian.setVisibility(View.GONE);
											} else {
												diandian.setText(temps);
												diandian.setVisibility(View.VISIBLE);
												// The badge caps its text at 99, so a count of 150
												// shows "99" plus a toast.
												if(Integer.parseInt(temps)>99){
													diandian.setText("99");
													ToastUtil.show(getActivity(), "购物车商品数量超过99个");
												}else{
													diandian.setText(temps);
												}
												
												
											}
											// Closes GuigeWindow only when it is open; nothing
											// here guards against it being null.
											if (GuigeWindow.isShowing()) {
												GuigeWindow.dismiss();
											}

										}
									} else if (json.getInt("status") == 900) {
										// session expired: go back to login
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										Toast.makeText(getActivity(), "添加失败",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	/**
	 * Timer callback that posts what=1 to handlerAD.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerAD.sendMessage(message);
		}
	}
	private List<View> mListViews;

	/**
	 * Each page is the ImageView itself, so isViewFromObject can compare by identity.
	 */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	/**
	 * Pages come from mListViews and are added at child index 0. saveState returns null, so no
	 * pager state is kept.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int i) {
			// Passes the newly selected page index to setdefaultPointUI.
			setdefaultPointUI(i);
		}

	}

	

	class PayAdapter extends BaseAdapter {
		private Context context;

		public PayAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Shows at most the first 6 categories, so 9 categories give 6 cells.
			return flbeans.size() <= 6 ? flbeans.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return flbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = flbeans.get(position);
			holder.textView.setText(pcb.getTypeName());
			// The literal text "null" from the server is treated like an empty description.
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	/**
	 * Same cell as PayAdapter, but it shows every category in the list it was given, with no cap.
	 */
	class myPayAdapter extends BaseAdapter {
		private Context context;
		private List<ProductClassBean> my111beans;

		public myPayAdapter(Context context, List<ProductClassBean> flbeans) {
			this.context = context;
			my111beans = flbeans;
		}

		@Override
		public int getCount() {
			return my111beans.size();
		}

		@Override
		public Object getItem(int position) {
			return my111beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_1, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			ProductClassBean pcb = my111beans.get(position);
			holder.textView.setText(pcb.getTypeName());
			if (pcb.getTypeDesc().equals("null")
					|| TextUtils.isEmpty(pcb.getTypeDesc())) {
				holder.textView1.setText("");
			} else {
				holder.textView1.setText(pcb.getTypeDesc());
			}
			loader.displayImage(ConsValues.PICURL + pcb.getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}
	}

	class myViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
	}

	class PayAdapter2 extends BaseAdapter {
		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Shows at most the first 6 products.
			return productbeans.size() <= 6 ? productbeans.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return productbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_2, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			// The image is a square a third of width wide, so a width of 1080 gives 360 x 360.
			lp.width = width / 3;
			lp.height = width / 3;
			holder.imageView.setLayoutParams(lp);
			ProductBean pb = productbeans.get(position);
			loader.displayImage(ConsValues.PICURL + pb.getIcon(),
					holder.imageView, myoptions);
			holder.textView.setText(pb.getWzName());
			// A positive activity id means the activity price is shown instead of the sale price.
			if(pb.getActivityId()>0){
				holder.textView1.setText(pb.getActPrice());
			}else{
				holder.textView1.setText(pb.getSalePrice());
			}
			holder.textView2.setText("/" + pb.getJlUnit());
			return convertView;
		}
	}
	
	
	
	

	class PayAdapter3 extends BaseAdapter {
		private Context context;

		public PayAdapter3(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Shows at most the first 8 products.
			return productbeanshot.size() <= 8 ? productbeanshot.size() : 8;
		}

		@Override
		public Object getItem(int position) {
			return productbeanshot.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderss holder;
			if (convertView == null) {
				holder = new ViewHolderss();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_zq, parent, false);
				holder.textviewMarket = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderss) convertView.getTag();
			}
			ProductBean bean = productbeanshot.get(position);
			loader.displayImage(ConsValues.PICURL + bean.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(bean.getWzName());
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The struck-through old price and its label show only when the market price is
			// positive. Otherwise they are set INVISIBLE, so they keep their space in the layout.
			if (bean.getMarketPrice() > 0) {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + bean.getMarketPrice());
			} else {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			}
			
			if(bean.getActivityId()>0){
				holder.factPrice.setText("￥" + bean.getActPrice());
			}else{
				holder.factPrice.setText("￥" + bean.getSalePrice());
			}
			

			// The item counts as listed only when useMark and passMark are "Y" and upDownFlag is
			// "3"; any other item gets the yixiajia image.
			if (bean.getUseMark().equals("Y") && bean.getPassMark().equals("Y")
					&& bean.getUpDownFlag().equals("3")) {
				// The cart button shows when the item has stock and either has no activity, or its
				// activity has not started, or activity stock remains. Otherwise the
				// qiangguangguang image covers the cell and the button is hidden.
				if (bean.getGoodsNum() > 0
						&& (bean.getActivityId() <= 0
								|| !MyApp.isHDstart(bean.getActStartDate()) || bean
								.getActNowNum() > 0)) {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				} else {
					holder.qiangguangguang
							.setImageResource(R.drawable.qiangguangguang);
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.qiangguangguang.setImageResource(R.drawable.yixiajia);
				holder.qiangguangguang.setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind so a recycled cell uses its current
			// position. GuigeWindow opens only when MyApp.currentUser is set.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (MyApp.currentUser == null) {
								ToastUtil.show(context, "请先登录");
							} else {
								getGuige(productbeanshot.get(position));
							}
						}
					});
			
			return convertView;
		}
	}
	
	class ViewHolderss {
		TextView factPrice;// 实价
		ImageView imagViewFloat_gwc;
		TextView title;
		TextView oldsss; // 原价
		TextView textviewMarket;
		ImageView imageView,qiangguangguang;
		
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		TextView textView2;
	}
	
}

package com.caltevo.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HdDjsBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.view.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener {

	private ViewPagerAdapter mAdapter;
	private List<View> mListViews;
	
	
	/**
	 * 存放活动数据
	 */
	private static List<HdBean> beans=null;
	/**
	 * Static lists are shared by every instance of this fragment.
	 */
	private static List<HdBean> rightbeans=null;
	/**
	 * 本地商家
	 */
	private List<ImageView> imgViews=new ArrayList<ImageView>();
	private MyViewPager viewPager_bendishangjia;
	private LinearLayout layout_bendishangjia_point;
	private List<LoacalBussniss> mBussnisses = new ArrayList<LoacalBussniss>();
	private ImageLoader loader;
	private DisplayImageOptions myoptions;
	private ArrayList<String> mydaojishi = new ArrayList<String>(); 
	private View view=null;
	/**
	 * 自定义viewpager
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<ImageView> mImgViews = new ArrayList<ImageView>();

		public ViewPagerAdapter(List<ImageView> imgViews) {
			// The adapter keeps its own copy of the list, so clearing imgViews on a later rebuild
			// does not empty a live adapter.
			mImgViews.addAll(imgViews);
		}

		@Override
		public int getCount() {
			return mImgViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its ImageView itself.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImgViews.get(position));
			return mImgViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImgViews.get(position));
		}

	}
	
	/**
	 * 本地商家的动画
	 */
	private Handler bendishangjiaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no businesses the whole local-business section is hidden and no carousel is
			// built.
			if (mBussnisses.size() > 0) {
				layout_bendi.setVisibility(View.VISIBLE);
				// Old pages and dots are cleared before rebuilding, so handling this message again
				// does not duplicate them.
				imgViews.clear();
				layout_bendishangjia_point.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams pointparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < mBussnisses.size(); i++) {
					// Held as final so each page's click listener opens the business it was built
					// for.
					final LoacalBussniss loacalBussniss=mBussnisses.get(i);
					ImageView img = new ImageView(getActivity());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setLayoutParams(params);
					loader.displayImage(ConsValues.PICURL+loacalBussniss.getScrollIcon(), img, myoptions);
					imgViews.add(img);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i=new Intent();
							/*增加跳转传递公司id号*/
							i.putExtra("companyId", loacalBussniss.getLocalId());
							i.putExtra("title", loacalBussniss.getLocalName());
							i.setClass(getActivity(), ShopZProductLocalBussListActivity.class);
							startActivity(i);
							
						}
					});
					ImageView point = new ImageView(getActivity());
					point.setScaleType(ImageView.ScaleType.FIT_XY);
					point.setLayoutParams(pointparams);
					point.setImageResource(i == 0 ? R.drawable.point_true
							: R.drawable.point_false);
					layout_bendishangjia_point.addView(point);
				}
				mAdapter = new ViewPagerAdapter(imgViews);
				viewPager_bendishangjia.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// The dots were just rebuilt with the first one lit, so the last lit index has to
				// start at 0 again.
				mLastPoint = 0;
				viewPager_bendishangjia.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int index) {
						((ImageView) layout_bendishangjia_point.getChildAt(mLastPoint))
								.setImageResource(R.drawable.point_false);
						((ImageView) layout_bendishangjia_point.getChildAt(index))
								.setImageResource(R.drawable.point_true);

						mLastPoint = index;
						// Dropping any pending advance before posting a new one keeps at most one
						// advance queued, so a manual swipe restarts the 3 second wait.
						mBendiHandler.removeMessages(0);
						mBendiHandler.sendEmptyMessageDelayed(0, 3000);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				// The first advance is sent at once. Later advances are only posted from
				// onPageSelected, so the loop keeps going only while selecting a page changes it.
				mBendiHandler.sendEmptyMessage(0);
			}else{
				layout_bendi.setVisibility(View.GONE);
			}
		}
	};
	Handler mBendiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Moves to the next page and wraps to the first after the last, so the banner
				// loops.
				int currentItem = viewPager_bendishangjia.getCurrentItem() + 1;
				if (currentItem >= mAdapter.getCount()) {
					currentItem = 0;
				}
				viewPager_bendishangjia.setCurrentItem(currentItem);
			}
		}
	};
	/**
	 *  按位置为标签设置背景
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The message object must be a map holding a TextView under "view", an optional
			// Drawable under "drawable" and a numeric string under "position". A non-numeric
			// position throws while parsing.
			HashMap<String, Object> hmap =(HashMap<String, Object>)msg.obj;
			TextView tv = (TextView)hmap.get("view");
			Drawable drawable =(Drawable)hmap.get("drawable");
			String position = (String)hmap.get("position");
			int position_ = Integer.parseInt(position);
			// A downloaded drawable takes priority over the built-in ones.
			if (drawable != null) {
				tv.setBackgroundDrawable(drawable);
				
			}else{ 
				
				// Without a drawable, position 1 gets img_rexiao and positions 2 and 3 get heng.
				// Any other position leaves the background unchanged.
				if (position_ == 1) {
					tv.setBackgroundResource(R.drawable.img_rexiao);
				}
				if (position_ == 2 ) {
					tv.setBackgroundResource(R.drawable.heng);
				}
				if (position_ == 3 ) {
					tv.setBackgroundResource(R.drawable.heng);
				}
			}
		};
	};
	
	private int witch =0;
	/*
	 * 首页活动倒计时的handler
	 */
	private Handler mhdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Unit lengths in milliseconds, used by every slot's split below.
			long second =1000;
			long minute =second*60;
			long hour =minute*60;
			long day =hour*24;
			if (msg.what ==1) {
				if (HdDjsbean1!=null) {
					String timetamp=HdDjsbean1.getSysj();
					long time=Long.parseLong(timetamp);
				
					// Under one second left, the countdown view is hidden. If getKsorjs() is 0 the
					// activities are reloaded; otherwise the matching entry of beans is marked not
					// going on and passed to printDifference with this message's slot number.
					if (time<1000) {
						hddjs1.setVisibility(View.GONE);
						if (HdDjsbean1.getKsorjs()==0) {
							getHuodong();
						}else {
							// Slots 1 to 3 read beans at indexes 0 to 2, and slots 4 and 5 read
							// rightbeans at indexes 0 and 1. The size check skips the update when
							// the list is shorter than that.
							if (beans.size()>0) {
								HdBean hb =beans.get(0);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 1,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						} 
					}else{
						
						// The remaining time is in milliseconds and one tick is taken off before
						// it is split, so 90062000 shows as 1 day, 1 hour, 1 minute, 1 second
						// (90061000 ms).
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						// Each message takes 1000 ms off the value stored in the bean, so the
						// stored value is the only countdown state.
						HdDjsbean1.setSysj(time-1000+"");
						if (hddjs1.getVisibility()==View.GONE) {
							hddjs1.setVisibility(View.VISIBLE);
						}
						
						// The suffix is "后结束" when getKsorjs() is 0, and "后开始" for any other
						// value.
						String msss="后开始";
						if (HdDjsbean1.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs1, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==2) {
				if (HdDjsbean2!=null) {
					String timetamp=HdDjsbean2.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs2.setVisibility(View.GONE);
						if (HdDjsbean2.getKsorjs()==0) {
							getHuodong();
						}else {
							if (beans.size()>1) {
								HdBean hb =beans.get(1);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 2,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean2.setSysj(time-1000+"");
						if (hddjs2.getVisibility()==View.GONE) {
							hddjs2.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean2.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs2, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==3) {
				if (HdDjsbean3!=null) {
					String timetamp=HdDjsbean3.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs3.setVisibility(View.GONE);
						if (HdDjsbean3.getKsorjs()==0) {
							getHuodong();
						}else {
							if (beans.size()>2) {
								HdBean hb =beans.get(2);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 3,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						} 
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean3.setSysj(time-1000+"");
						if (hddjs3.getVisibility()==View.GONE) {
							hddjs3.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean3.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs3, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==4) {
				if (HdDjsbean4!=null) {
					String timetamp=HdDjsbean4.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) {
						hddjs4.setVisibility(View.GONE);
						if (HdDjsbean4.getKsorjs()==0) {
							getHuodongRight();
						}else {
							if (rightbeans.size()>0) {
								HdBean hb =rightbeans.get(0);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 4,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean4.setSysj(time-1000+"");
						if (hddjs4.getVisibility()==View.GONE) {
							hddjs4.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean4.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs4, days, hours, minutes, seconds,msss);
					}
					
				}
			}else if (msg.what ==5) {
				if (HdDjsbean5!=null) {
					String timetamp=HdDjsbean5.getSysj();
					long time=Long.parseLong(timetamp);
				
					if (time<1000) { 
						hddjs5.setVisibility(View.GONE);
						if (HdDjsbean5.getKsorjs()==0) {
							getHuodongRight();
						}else {
							if (rightbeans.size()>1) {
								HdBean hb =rightbeans.get(1);
								hb.setGoon(false);
		        				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        				String currentDateTime = hb.getStartDate();
		        				String start_DateTime=hb.getStartDate();
								String finish_DateTime=hb.getEndDate();
		        				
		        		        try {
		        					Date startDate=sdf2.parse(start_DateTime);
		        					Date finishDate=sdf2.parse(finish_DateTime);
		        					Date currentDate = sdf2.parse(currentDateTime);
		        					printDifference(currentDate, startDate, 5,finishDate);
		        				} catch (ParseException e) {
		        					e.printStackTrace();
		        				}
	        		        }
						}
					}else{
						
						long days=(time-1000)/day;
						long hours=(time-1000)%day/hour;
						long minutes=(time-1000)%day%hour/minute;
						long seconds=(time-1000)%day%hour%minute/second;
						
						HdDjsbean5.setSysj(time-1000+"");
						if (hddjs5.getVisibility()==View.GONE) {
							hddjs5.setVisibility(View.VISIBLE);
						}
						
						String msss="后开始";
						if (HdDjsbean5.getKsorjs()==0) {
							msss ="后结束";
						}
						setdjstimes(hddjs5, days, hours, minutes, seconds,msss);
					}
					
				}
			}
		}
	};
	/*
	 * 默认倒计时时间
	 */
	private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
        	 // msg.what is an index into both mListViews and mydaojishi, so both lists must hold
        	 // that index.
        	 View mView =mListViews.get(msg.what);
        	 TextView mshijian = (TextView)mView.findViewById(R.id.daojishi);
        	 long currentTime = Long.parseLong(mydaojishi.get(msg.what));
        	 currentTime -= 1000 ;
        	 
        	 // The decremented millisecond value is written back as a string, and it is the only
        	 // countdown state for this slot.
        	 mydaojishi.set(msg.what, currentTime+"");
	        	long milliseconds = currentTime;
	        	// 计算差多少天
	        	long dd = milliseconds / 1000;

	        	// A year here is 365 days (31536000 s) and a month is 30 days (2592000 s). Only
	        	// days and smaller units are shown, so the day count stays below 30. For example,
	        	// 90061 s shows as 1 day, 1 hour, 1 minute, 1 second.
	        	long yy = dd / 31536000;
	        	dd = dd % 31536000;
	        	long mm = dd / 2592000;
	        	dd = dd % 2592000;
	        	long day = dd / 86400;
	        	dd = dd % 86400;

	        	long hour = dd / 3600;

	        	dd = dd % 3600;
	        	long min = dd / 60;

	        	dd = dd % 60;
	        	long sec = dd;
	        	
	        	mshijian.setText(day + "天" + hour + "小时" + min + "分钟" + sec + "秒" );
	        	mshijian.setVisibility(View.GONE);    
        }
    };
	/*
	 * 首页活动倒计时
	 */
private HdDjsBean HdDjsbean1,HdDjsbean2,HdDjsbean3,HdDjsbean4,HdDjsbean5;
/*
 * 首页活动倒计时的布局
 */
private TextView hddjs1,hddjs2,hddjs3,hddjs4,hddjs5;
/**
 * 本地商圈的界面布局
 */
private LinearLayout layout_bendi,layout_bendishangjia_point;
/**
 * Index of the dot that is currently lit. onPageSelected reads it to unlight that dot.
 */
private int mLastPoint;
private boolean isloadingsssss=false;
private int mPage=1;

}

/*
 * Shows second-hand car listings: a five-page banner of placeholder images with dot indicators
 * above a pull-to-refresh list of names, each with a dial button. getdata fetches all listings
 * with manageType C and appends them to beans, which Mylistadapter reads by position; a refresh
 * clears beans first. The MyAdapter constructor fills imageViews and dotViews, which the
 * page-change listener indexes, so it must run before any page change.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Ubean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErshoucheActivity extends Activity {
   private ImageView back;
   private LinearLayout layout;
   private ViewPager viewPager;
   private List<String> piclist=new ArrayList<String>();
   private List<ImageView> imageViews=new ArrayList<ImageView>();
   private List<View> dotViews=new ArrayList<View>();
   /**
    * Index of the dot currently highlighted. It starts at 0 to match the dot the MyAdapter
    * constructor highlights.
    */
   private int oldPosition=0;
   MyAdapter adapter;
   protected ImageLoader imageLoader=ImageLoader.getInstance();
   MyListView listview;
   Mylistadapter adapter2;
   List<Ubean> beans=new ArrayList<Ubean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ershouche);
		back=(ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.toptitle)).setText("二手车");
		
		layout=(LinearLayout) findViewById(R.id.dotaLayout);
		listview = (MyListView) findViewById(R.id.mylist);
	    adapter2 = new Mylistadapter();
		listview.setAdapter(adapter2);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Cleared first because getdata appends to beans rather than replacing it.
				beans.clear();
				getdata();
			}
		});
		viewPager=(ViewPager) findViewById(R.id.vp);
		adapter=new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the new dot before clearing the old one. For example, moving from
				// page 0 to page 2 sets dot 2 on and dot 0 off, then stores 2.
				dotViews.get(position).setBackgroundResource(R.drawable.point_true);
				dotViews.get(oldPosition).setBackgroundResource(R.drawable.point_false);
				oldPosition=position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
		getdata();
	}
	int page = 1;
	private void getdata() {
		// One request with no paging parameters; the whole result is appended to beans in a single
		// pass.
		MyApp.asyncHttpClient.get(ConsValues.URL+"used/usedHouseAndCarAction.do?action=queryUsedHouseAndCar&manageType=C", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				try {
					JSONObject json=new JSONObject(result);
					// status is read as a string for the success check and as an int for the 900
					// check.
					if (json.getString("status").equals("0")) {
						JSONArray array=json.getJSONArray("obj");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo=array.getJSONObject(i);
							Ubean mn=new Ubean();
							mn.setMobileTel(jo.getString("mobileTel"));
							mn.setTheName(jo.getString("theName"));
							beans.add(mn);
						}
						adapter2.notifyDataSetChanged();
						// The pull indicator is also completed when the request fails.
						listview.onRefreshComplete();
						return;
					}
					else if(json.getInt("status")==900){
						// This branch finishes the screen and opens Login without completing the
						// pull indicator.
						finish();
						Intent i=new Intent();
						i.setClass(ErshoucheActivity.this, Login.class);
						startActivity(i);
					}else {
						ToastUtil.show(ErshoucheActivity.this, "失败");
						adapter2.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(ErshoucheActivity.this, "失败");
					adapter2.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show(ErshoucheActivity.this, "失败");
				adapter2.notifyDataSetChanged();
				listview.onRefreshComplete();
				
			}
		});
	}
	/**
	 * Builds five placeholder banner images and five dot views as a constructor side effect,
	 * adding each dot to layout and recording its inner view in dotViews.
	 */
	private class MyAdapter extends PagerAdapter{
		public MyAdapter() {
			layout.removeAllViews();
			for (int i = 0; i < 5; i++) {
				ImageView imageView=new ImageView(ErshoucheActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.guanggaofour);
				imageViews.add(imageView);
				View  view=createDotView();
				layout.addView(view);
				// The background is changed on the inner v_dot2 view, not on the inflated root
				// added to layout.
				dotViews.add(view.findViewById(R.id.v_dot2));
				
			}
			dotViews.get(0).setBackgroundResource(R.drawable.point_true);
		}
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough here.
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		public View createDotView() {
			// Inflated with a null parent because the caller adds the view to layout itself.
			View convertView = LayoutInflater.from(ErshoucheActivity.this).inflate(
					R.layout.dotlayout2, null);
			return convertView;
		}
	}

	/**
	 * getItem and getItemId return fixed values; getView reads beans directly by position.
	 */
	public class Mylistadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(ErshoucheActivity.this).inflate(
						R.layout.ershouche_item, null);
	
						hodler.theName = (TextView) convertView.findViewById(R.id.name);
						hodler.mobileTel = (ImageView) convertView.findViewById(R.id.number);
						convertView.setTag(hodler);	
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			
			hodler.theName.setText(beans.get(position).getTheName());
			// The listener is attached again on every bind and captures the current position, so a
			// recycled row dials its own number. ACTION_DIAL opens the dialer with the number
			// filled in but does not place the call.
			hodler.mobileTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:"
									+ beans.get(position)
											.getMobileTel()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHodler {
			TextView theName;
			ImageView mobileTel;
		}

	}
   
}

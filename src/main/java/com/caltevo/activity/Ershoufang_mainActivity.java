/*
 * Shows a screen with four filter tabs, a sliding indicator image under them, a drop-down grid of
 * filter options and a list of rows with a dial button. onCreate measures the screen, binds views
 * and adapters, then starts two HTTP requests that fill four option lists; each Ubean is tagged
 * with a flag naming the field it carries. A tab tap highlights that tab, slides the indicator to
 * the tab's slot, points the shared list field at one option list and refreshes the grid. mflag
 * records which tab's grid is open, so a second tap on the same tab closes it. The indicator's
 * last target x is kept in oldps, so each move starts where the previous one ended.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ershoufang_mainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Bound in initView; getlistdata calls its onRefreshComplete after loading rows.
	 */
	private MyListView mylist;
	

	private ImageButton mLeftImageButton;
	/**
	 * Container of the option grid; the tab handlers show or hide it, and a grid item tap hides it
	 * again.
	 */
	private LinearLayout gridviewlayout;
	/**
	 * Indicator image under the tabs; it is moved only through domove and newdomove, whose
	 * animations keep it drawn at the end position.
	 */
	private ImageView gundongimg;
	private TextView mComtext, mSale, mPrice, mPp;
	
	private ImageView pricePX;
	
	/**
	 * Slot (1 to 4) the indicator reached through newdomove. Tab taps do not change it, so it
	 * stays 1 until onActivityResult sets it to 4.
	 */
	private int mAnimationIndex = 1;
	public static String TAG = "ZComFragment";
	private Mygridadapter adapter;
	private Mylistadapter listadapter;
	private TextView mTextViewTitle;
	private String title="便民";
	/**
	 * X offset the indicator last moved to, and the start of the next move. Slot n sits at
	 * width*(2n-1)/8 less half of 30dp in pixels; with width 1080 the slots are at 135, 405, 675
	 * and 945, each less that half.
	 */
	private float oldps=0;
	private int width, height;
	private GridView gridview;
	/**
	 * mflag holds the tab whose grid is open: 1 mSale, 2 mComtext, 3 mPrice, 4 mPp, 0 none.
	 */
	private int order=0,mflag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ershoufang_main);
		
		// Width and oldps must be set before initView, which places the indicator at slot 1 using
		// both.
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		oldps = width / 8 - MyApp.dp2px(this, 30) / 2;
		order = 0;
		initView();
		setListener();

		// The grid starts with no cells, because list is empty until a tab is tapped.
		listadapter=new Mylistadapter();
		adapter=new Mygridadapter();

		mylist.setAdapter(listadapter);
		gridview.setAdapter(adapter);
		// Both requests are asynchronous. Their results reach the grid only when a tab reassigns
		// list and refreshes it.
		getdata1();
		getdata2();
	}
	/**
	 * The grid adapter's data. Tab taps point it at one of beans1 to beans4 itself rather than a
	 * copy, so entries added to that list later show after the next refresh.
	 */
	List<Ubean> list=new ArrayList<>();
	/**
	 * Rows loaded by getlistdata; the dial button reads phone numbers from here by row position.
	 */
	List<Ubean> beans=new ArrayList<>();
	/**
	 * Loads listing rows. Status "0" appends each object's name and phone to beans, refreshes the
	 * list and ends its refresh state; status 900 closes this screen and opens Login; any other
	 * status shows a failure toast. Rows are appended, so a second call keeps the earlier rows
	 * too.
	 */
	private void getlistdata()
	{
    	MyApp.asyncHttpClient.get(ConsValues.URL+"used/usedHouseAndCarAction.do?action=queryUsedHouseAndCar&manageType=C", 
	    		  new AsyncHttpResponseHandler() {
	                  @Override
	                  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                      String result = new String(responseBody);
	                      
	                      JSONObject json = null;
						  try {
							json = new JSONObject(result);
							// Success is checked on status as text, but 900 is read with getInt. A
							// non-numeric status other than "0" therefore throws a JSONException
							// that is only logged.
							if(json.getString("status").equals("0")){
								JSONArray array=json.getJSONArray("obj");
								for(int i=0;i<array.length();i++){
									JSONObject jo=array.getJSONObject(i);
									Ubean mn=new Ubean();
									mn.setMobileTel(jo.getString("mobileTel"));
									mn.setTheName(jo.getString("theName"));
									beans.add(mn);
								}
								listadapter.notifyDataSetChanged();
								mylist.onRefreshComplete();
							}else{
								if(json.getInt("status")==900){
									finish();
									Intent i=new Intent();
									i.setClass(Ershoufang_mainActivity.this, Login.class);
									startActivity(i);
								}
								else{
								ToastUtil.show(Ershoufang_mainActivity.this, "失败");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                  }

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							ToastUtil.show(Ershoufang_mainActivity.this, "失败");
						}
	              });
	

	}
	/**
	 * Option lists, one per tab. getdata1 fills beans1 (prices), beans2 (types) and beans3
	 * (areas); getdata2 fills beans4 (regions).
	 */
	List<Ubean> beans1=new ArrayList<>();
	List<Ubean> beans2=new ArrayList<>();
	List<Ubean> beans3=new ArrayList<>();
	List<Ubean> beans4=new ArrayList<>();
	/**
	 * Parses the housePrice, houseType and houseArea arrays in that order. A missing array throws
	 * and stops parsing there, keeping the lists already filled. Nothing is refreshed here, and a
	 * failed request leaves all three lists empty.
	 */
	public void getdata1()
	{
    	MyApp.asyncHttpClient.get(ConsValues.URL+"json/property/SecondHandHouse.jsp", 
	    		  new AsyncHttpResponseHandler() {
	                  @Override
	                  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                      String result = new String(responseBody);
	                      
	                      JSONObject json = null;
						  try {
							json = new JSONObject(result);
								JSONArray array=json.getJSONArray("housePrice");
								for(int i=0;i<array.length();i++){
									JSONObject jo=array.getJSONObject(i);
									Ubean mn=new Ubean();
									mn.setShowHousePrice(jo.getString("showHousePrice"));
									mn.setFlag("1");
									beans1.add(mn);
								}
								JSONArray array2=json.getJSONArray("houseType");
								for(int i=0;i<array2.length();i++){
									JSONObject jo=array2.getJSONObject(i);
									Ubean mn=new Ubean();
									mn.setShowHouseType(jo.getString("showHouseType"));
									mn.setFlag("2");
									beans2.add(mn);
								}
								JSONArray array3=json.getJSONArray("houseArea");
								for(int i=0;i<array3.length();i++){
									JSONObject jo=array3.getJSONObject(i);
									Ubean mn=new Ubean();
									mn.setShowHouseArea(jo.getString("showHouseArea"));
									mn.setFlag("3");
									beans3.add(mn);
								}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                  }

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
						}
	              });
	
	}
	/**
	 * Fills beans4 with house regions under flag "4"; the first tab shows this list. A failed
	 * request leaves it empty.
	 */
	public void getdata2()
	{
	  	MyApp.asyncHttpClient.get(ConsValues.URL+"used/usedHouseAndCarAction.do?action=queryHouseType", 
		    		  new AsyncHttpResponseHandler() {
		                  @Override
		                  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		                      String result = new String(responseBody);
		                      
		                      JSONObject json = null;
							  try {
								json = new JSONObject(result);
								JSONArray array4=json.getJSONArray("list");
								for(int i=0;i<array4.length();i++){
									JSONObject jo=array4.getJSONObject(i);
									Ubean mn=new Ubean();
									mn.setHouseRegion(jo.getString("houseRegion"));
									mn.setFlag("4");
									beans4.add(mn);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                  }

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
							}
		              });
	}
	/**
	 * Must run after initView, since it registers on the views bound there. The four tabs and the
	 * back button all route to onClick.
	 */
	private void setListener()
	{

		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// mflag is reset here, so the next tap on any tab opens the grid again.
				gridviewlayout.setVisibility(View.GONE);
				mflag=0;
			}
		});
	}

	private void initView()
	{
		mylist=(MyListView) findViewById(R.id.list);
	

		gridviewlayout = (LinearLayout) findViewById(R.id.gridviewlayout);
		gridview = (GridView) findViewById(R.id.gridview);
		
		mLeftImageButton = (ImageButton) this.findViewById(R.id.topback);
		mComtext = (TextView) this.findViewById(R.id.id_shop_z_text_com);
		// The first tab starts highlighted, matching the indicator's start at slot 1 and
		// mAnimationIndex 1.
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) this.findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) this.findViewById(R.id.id_shop_z_text_price);
		mPp = (TextView) this.findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView) this.findViewById(R.id.toptitle);
		mTextViewTitle.setText(title);
		gundongimg = (ImageView) this.findViewById(R.id.gundongimg);
		// Moves from oldps to the same slot-1 position, so nothing visibly travels, but
		// setFillAfter pins the image there.
		domove(gundongimg, oldps, width / 8 - MyApp.dp2px(this, 30) / 2);
	}

	protected void onPause()
	{
		super.onPause();
		// Reports the pause to the Umeng analytics agent; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}
	@Override
	public void onClick(View v)
	{
		// Each tab toggles the grid. If its own grid is open, it closes it; otherwise it shows the
		// grid, slides it down from one own height above over 500 ms, and records its mflag.
		// Either way it then highlights the tab, moves the indicator and swaps the grid data, so a
		// closing tap also refreshes the hidden grid.
		switch (v.getId())
		{

		case R.id.id_shop_z_text_com:
			if(mflag==2)
			{
				 gridviewlayout.setVisibility(View.GONE);
				 mflag=0;
			}
			else
			{ gridviewlayout.setVisibility(View.VISIBLE);
			  Animation mShowAction2 = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, -1.0f,
              Animation.RELATIVE_TO_SELF, 0.0f);
			  mShowAction2.setDuration(500);
			  gridviewlayout.startAnimation(mShowAction2);
			  mflag=2;
			}
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, width / 8 - MyApp.dp2px(this, 30) / 2);
			// The first tab (mComtext) shows regions from beans4. The other tabs map mSale to
			// beans1, mPrice to beans2 and mPp to beans3.
			list=beans4;
			adapter.notifyDataSetChanged();
			break;
		case R.id.id_shop_z_text_sale:
				// Example: with mflag 0, tapping mSale opens the grid and sets 1. Tapping mSale
				// again closes it and resets 0. Tapping mPrice instead keeps the grid open,
				// replays the slide and sets 3.
				if(mflag==1)
				{
					 gridviewlayout.setVisibility(View.GONE);
					 mflag=0;
				}
				else
				{ gridviewlayout.setVisibility(View.VISIBLE);
				  Animation mShowAction1 = new TranslateAnimation(
	              Animation.RELATIVE_TO_SELF, 0.0f,
	              Animation.RELATIVE_TO_SELF, 0.0f,
	              Animation.RELATIVE_TO_SELF, -1.0f,
	              Animation.RELATIVE_TO_SELF, 0.0f);
				  mShowAction1.setDuration(500);
				  gridviewlayout.startAnimation(mShowAction1);
				  mflag=1;
				}
			setdefaultUI(mSale);
			domove(gundongimg, oldps, width * 3 / 8 - MyApp.dp2px(this, 30) / 2);
			list=beans1;
			adapter.notifyDataSetChanged();
			break;
		case R.id.id_shop_z_text_price:
			if(mflag==3)
			{
				 gridviewlayout.setVisibility(View.GONE);
				 mflag=0;
			}
			else
			{ gridviewlayout.setVisibility(View.VISIBLE);
			  Animation mShowAction3 = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
			  mShowAction3.setDuration(500);
			  gridviewlayout.startAnimation(mShowAction3);
			  mflag=3;
			}
			setdefaultUI(mPrice);
			domove(gundongimg, oldps, width * 5 / 8 - MyApp.dp2px(this, 30) / 2);
			list=beans2;
			adapter.notifyDataSetChanged();
			break;
		case R.id.topback:
			finish();
			break;

		case R.id.id_shop_z_text_pp:
			if(mflag==4)
			{
				 gridviewlayout.setVisibility(View.GONE);
				 mflag=0;
			}
			else
			{ gridviewlayout.setVisibility(View.VISIBLE);
			  Animation mShowAction4 = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
			  mShowAction4.setDuration(500);
			  gridviewlayout.startAnimation(mShowAction4);
			  mflag=4;
			}
			
			domove(gundongimg, oldps, width * 7 / 8 - MyApp.dp2px(this, 30) / 2);
			setdefaultUI(mPp);
			list=beans3;
			adapter.notifyDataSetChanged();
			break;

		}
	
	}

	/**
	 * Greys all four tabs and then colours the given one red, so exactly one tab stays
	 * highlighted, whatever was highlighted before.
	 */
	private void setdefaultUI(TextView currentextview)
	{
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		mPp.setTextColor(Color.parseColor("#6e6969"));
		currentextview.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * Runs the same 200 ms move as domove, but sets oldps from the slot number rather than from b,
	 * and records that slot in mAnimationIndex. A slot outside 1 to 4 leaves oldps unchanged.
	 */
	private void newdomove(View view, float a, float b, int newindex)
	{
		TranslateAnimation mhiddenAction = new TranslateAnimation(a, b, 0.0F, 0.0F);
		mhiddenAction.setFillAfter(true);
		mhiddenAction.setDuration(200);
		view.startAnimation(mhiddenAction);

		if (newindex == 1)
		{
			oldps = width / 8 - MyApp.dp2px(this, 30) / 2;
		}
		if (newindex == 2)
		{
			oldps = width / 8 * 3 - MyApp.dp2px(this, 30) / 2;
		}
		if (newindex == 3)
		{
			oldps = width / 8 * 5 - MyApp.dp2px(this, 30) / 2;
		}
		if (newindex == 4)
		{
			oldps = width / 8 * 7 - MyApp.dp2px(this, 30) / 2;
		}
		mAnimationIndex = newindex;
	}

	/**
	 * Slides the view horizontally from a to b over 200 ms. Only its drawing is offset, not its
	 * layout position, so a and b are offsets from where the layout placed it. setFillAfter keeps
	 * it drawn at b, and storing b in oldps lets the next call start from there instead of
	 * jumping.
	 */
	private void domove(View view, float a, float b)
	{

		TranslateAnimation mhiddenAction = new TranslateAnimation(a, b, 0.0F, 0.0F);
		mhiddenAction.setFillAfter(true);
		mhiddenAction.setDuration(200);
		view.startAnimation(mhiddenAction);
		oldps = b;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returned Intent, whatever the result code, highlights mPp and moves the indicator to
		// slot 4.
		if (data != null)
		{
			setdefaultUI(mPp);
			// From slots 1 to 3 the indicator moves to slot 4 to match the highlighted mPp tab.
			// From slot 4 it moves back there from wherever a tab tap left it.
			if (mAnimationIndex == 1 || mAnimationIndex == 4)
			{
				newdomove(gundongimg, oldps, width / 8 * 7 - MyApp.dp2px(this, 30) / 2, 4);
			}
			if (mAnimationIndex == 2)
			{
				newdomove(gundongimg, oldps, width / 8 * 7 - MyApp.dp2px(this, 30) / 2, 4);
			}
			if (mAnimationIndex == 3)
			{
				newdomove(gundongimg, oldps, width / 8 * 7 - MyApp.dp2px(this, 30) / 2, 4);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 999 shows the "data" extra of the returned Intent as a toast.
		if (resultCode == 999)
		{
			String aa = data.getStringExtra("data");
			ToastUtil.show(this, aa);
		}
	
	}


	/**
	 * Reports a fixed 10 rows whatever beans holds, and every row shows the same fixed name text.
	 * Only the dial tap reads beans.
	 */
	private class Mylistadapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return 10;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent)
		{
		
			// Here ViewHodler resolves to the nested class with theName and mobileTel, not the
			// outer class with name.
			ViewHodler hodler;
			if (convertview == null)
			{
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(Ershoufang_mainActivity.this).inflate(R.layout.ershouche_item,null);
				hodler.theName = ((TextView)convertview.findViewById(R.id.name));
				hodler.mobileTel = ((ImageView)convertview.findViewById(R.id.number));
				convertview.setTag(hodler);
			} else
			{
				hodler = (ViewHodler) convertview.getTag();
			}
			hodler.theName.setText("12345");
			// A new listener is set on each bind, so a recycled row dials for the position it now
			// shows.
			hodler.mobileTel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// This guard is needed because getCount reports 10 rows even when beans holds
					// fewer, for example before getlistdata has loaded anything.
					if (position >= beans.size()) return;
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call itself.
					Intent intent = new Intent(Intent.ACTION_DIAL, 
							Uri.parse("tel:"+beans.get(position).getMobileTel()));
					startActivity(intent);

				}
			});
			return convertview;
		}
		class ViewHodler {
	        /**
	         * 用户名
	         */
	        public TextView theName;
	        /**
	         * 电话号码
	         */
	        public ImageView mobileTel;
	    }
		
	}

	/**
	 * Holder for the option grid's cells; Mygridadapter uses it through the outer class name.
	 */
	class ViewHodler {
		TextView  name;
		
	}
	/**
	 * Shows one cell per entry of whichever option list the list field currently points at.
	 */
	private class Mygridadapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent)
		{
			ViewHodler hodler;
			if (convertview == null)
			{
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(Ershoufang_mainActivity.this).inflate(R.layout.pplist_item,null);
				hodler.name = ((TextView)convertview.findViewById(R.id.ppname));
				
				convertview.setTag(hodler);
			} else
			{
				hodler = (ViewHodler) convertview.getTag();
			}
			// Each option list holds beans of a single flag, and the flag picks the field that
			// fills the cell: 1 price, 2 type, 3 area, 4 region.
			if(list.get(position).getFlag().equals("1"))
			hodler.name.setText(list.get(position).getShowHousePrice());
			if(list.get(position).getFlag().equals("2"))
			hodler.name.setText(list.get(position).getShowHouseType());
			if(list.get(position).getFlag().equals("3"))
				hodler.name.setText(list.get(position).getShowHouseArea());
			if(list.get(position).getFlag().equals("4"))
				hodler.name.setText(list.get(position).getHouseRegion());

		return convertview;
		}
	}
}

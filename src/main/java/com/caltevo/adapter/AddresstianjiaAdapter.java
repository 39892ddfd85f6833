/*
 * Lists delivery addresses from Shdzbean entries and turns the final row into a footer that loads
 * a web page. getView inflates a fresh row on every call without using convertView, and it picks
 * one of two layouts by position. For the footer, setscreen configures the WebView from the
 * activity's screen density before the page at ConsValues.URL plus path is loaded. An address
 * whose defaultType is 1 gets the listbg background with white text, and the others get white with
 * the bottomtext colour.
 */
package com.caltevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Shdzbean;
import com.caltevo.util.ConsValues;

import java.util.List;

public class AddresstianjiaAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned each time a footer row is built, so it always holds the newest footer WebView's
	 * settings. setscreen reads it and must run only after it is set.
	 */
	private WebSettings webSettings;
	private List<Shdzbean> list;
	private Activity activity;
	/**
	 * Appended straight after ConsValues.URL to form the footer page address, with no separator
	 * added between them.
	 */
	private String path="postRuleCfg/postRuleCfgAction.do?action=queryPostRuleCfg";
	public AddresstianjiaAdapter(Context context, List<Shdzbean> list,Activity activity) {
		this.context = context;
		this.list = list;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call and never attached to the view, so nothing carries
		// over between calls.
		Viewholder holder = new Viewholder();
		View view=null;
		// The last row is a special footer showing a web page
		if(position == list.size() -1)
		{
			// With a list of n entries, position n - 1 is the footer. Only positions 0 to n - 2
			// show address data, and the fields of the last entry are never read.
			view = LayoutInflater.from(context).inflate(R.layout.address_specisal_foot, null);
			holder.address = (TextView) view.findViewById(R.id.my_specisal_text);
			holder.myWebview=(WebView) view.findViewById(R.id.my_address_webview);
			webSettings= holder.myWebview.getSettings();
			setscreen();
			// Setting a client keeps page loads inside this WebView. Its start, finish and error
			// callbacks are empty, so those events get no extra handling.
			holder.myWebview.setWebViewClient(new WebViewClient(){
			    @Override
			    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			  	
			    }
			    @Override
			    public void onPageFinished(WebView view, String url) {
			  
			    }
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

				}

			    });

		}else{
			view = LayoutInflater.from(context).inflate(R.layout.spshdzlistitem, null);

			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.callnumber = (TextView) view.findViewById(R.id.callnumber);
			holder.bglayout = (RelativeLayout) view.findViewById(R.id.bglayout);
			
		}
		if(position == list.size() -1)
		{
			holder.address.setText("特殊的");
			holder.myWebview.loadUrl(new StringBuilder().append(ConsValues.URL).append(path).toString());
		}else{
			
			holder.name.setText(list.get(position).getContactPerson());
			holder.callnumber.setText(list.get(position).getContactPhone());
			// Default address is highlighted
			if (!list.get(position).getDefaultType().equals("") && Integer.valueOf(list.get(position).getDefaultType())==1) {
				// The address is the province, city, country, street and detail strings joined
				// with no separators.
				holder.address.setText(list.get(position).getProvinceName()+list.get(position).getCityName()+list.get(position).getCountryName()+list.get(position).getStreetName()+list.get(position).getAddressDetail());
				holder.bglayout.setBackgroundColor(context.getResources().getColor(R.color.listbg));
				holder.address.setTextColor(context.getResources().getColor(R.color.white_comm));
				holder.name.setTextColor(context.getResources().getColor(R.color.white_comm));
				holder.callnumber.setTextColor(context.getResources().getColor(R.color.white_comm));
				
			}else{
				holder.address.setText(list.get(position).getProvinceName()+list.get(position).getCityName()+list.get(position).getCountryName()+list.get(position).getStreetName()+list.get(position).getAddressDetail());
				holder.bglayout.setBackgroundColor(context.getResources().getColor(R.color.white_comm));
				holder.address.setTextColor(context.getResources().getColor(R.color.bottomtext));
				holder.name.setTextColor(context.getResources().getColor(R.color.bottomtext));
				holder.callnumber.setTextColor(context.getResources().getColor(R.color.bottomtext));
			}
		}

		return view;
	}

	public class Viewholder {
		WebView myWebview;
		public ImageView img;
		public TextView name;
		public TextView callnumber;
		public TextView address;
		public RelativeLayout bglayout;
	}


	/**
	 * Enables JavaScript, zoom and overview layout, then picks a default zoom from densityDpi. A
	 * density of 120 gives CLOSE; 160 and any unlisted density give MEDIUM; 213, 240, 320, 480 and
	 * 640 give FAR. For example, a 400 dpi screen falls to MEDIUM.
	 */
	private void setscreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		if(mDensity==240){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if(mDensity==160){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if(mDensity==120){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}else if(mDensity==320){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if(mDensity==480){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if(mDensity==640){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if(mDensity==213){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}

}

/*
 * Renders order line items (ShopZOrderListItemBean) as rows showing image, name, model
 * description, price and quantity, reusing views through a holder stored in each row's tag. Images
 * load with the shared ConsValues.options rather than options built by this adapter. getItem
 * returns null and getItemId returns 0, so the list is addressed only by position.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.util.ConsValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyInListItemAdapter extends BaseAdapter{
	/**
	 * The empty list made here is replaced by the constructor argument, which is kept by
	 * reference.
	 */
	List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader loader;
	
	public MyInListItemAdapter(List<ShopZOrderListItemBean> ls ,Context c)
	{
		myItems = ls;
		context = c;
		loader = ImageLoader.getInstance();
		
		
	}
	
	
	@Override
	public int getCount() {
		return myItems.size();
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
		MyItemViewHolder myViewHolder;
		if (convertView==null) {
			myViewHolder = new MyItemViewHolder();
			// The inflater comes from context on each new row; the parent with attachToRoot false
			// applies the row's layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.noscroll_listview_item, parent,false);
			myViewHolder.textViewTitle = (TextView)convertView.findViewById(R.id.no_scroll_title);
			myViewHolder.textViewContext = (TextView)convertView.findViewById(R.id.no_scroll_title_fu);
			myViewHolder.price = (TextView)convertView.findViewById(R.id.no_scroll_pay);
			myViewHolder.num = (TextView)convertView.findViewById(R.id.no_scroll_num);
			myViewHolder.imageView = (ImageView)convertView.findViewById(R.id.no_scroll_img);
			convertView.setTag(myViewHolder);
		}
		else
		{
			myViewHolder = (MyItemViewHolder) convertView.getTag();
		}
		
		loader.displayImage(ConsValues.PICURL+myItems.get(position).getIcon(), myViewHolder.imageView,
				ConsValues.options);
		
		myViewHolder.textViewTitle.setText(myItems.get(position).getWzName());
		
		// An empty description and the literal text "null" both clear the field, so a recycled row
		// shows no stale text.
		if(!TextUtils.isEmpty(myItems.get(position).getModelDes())&&!"null".equals(myItems.get(position).getModelDes())){
			myViewHolder.textViewContext.setText(myItems.get(position).getModelDes());
		}else{
			myViewHolder.textViewContext.setText("");
		}
		
		// Concatenating "" makes the price a String; passed as an int, setText would treat it as a
		// resource id.
		myViewHolder.price.setText(myItems.get(position).getPrice()+"");
		// The quantity is shown with an "x" prefix, for example 2 becomes "x2".
		myViewHolder.num.setText("x"+myItems.get(position).getGoodsNum());
		
		return convertView;
	}
	
	class MyItemViewHolder{
	   
		ImageView imageView;
	 	TextView textViewTitle,textViewContext,price,num;
	 	
	 }

}

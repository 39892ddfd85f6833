/*
 * Shows the names of AddressAreaBean entries as list rows, one row per bean, and reuses inflated
 * rows through a tag holder. The flag given to the constructor decides how every row is filled:
 * values 1 to 4 all write the bean name, and only 4 also hides the row image.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.AddressAreaBean;

import java.util.ArrayList;
import java.util.List;

public class AddressShouhuoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AddressAreaBean> addressAreaBeans = new ArrayList<AddressAreaBean>();
	/**
	 * Read on every getView call. A flag outside 1 to 4 writes nothing, so a row keeps the text it
	 * was inflated with or the text left by a recycled row.
	 */
	private int mFlag;
	public AddressShouhuoAdapter(Context context,int flag,List<AddressAreaBean> list) {
		inflater = LayoutInflater.from(context);
		this.mFlag=flag;
	    this.addressAreaBeans=list;
	}
	@Override
	public int getCount() {
		return addressAreaBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object or id is exposed here, so callers must index the list they passed to the
		// constructor by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolderView holderView;
		if (convertView==null) {
			holderView=new MyHolderView();
			convertView=inflater.inflate(R.layout.add_area_listitem, parent,false);
			holderView.textViewName=(TextView)convertView.findViewById(R.id.add_title);
			holderView.imageView=(ImageView)convertView.findViewById(R.id.add_img);
			convertView.setTag(holderView);
		}else{
			holderView=(MyHolderView)convertView.getTag();
		}
		switch (mFlag) {
		case 1:
			holderView.textViewName.setText(addressAreaBeans.get(position).getmName());
			break;
		case 2:
			holderView.textViewName.setText(addressAreaBeans.get(position).getmName());
			break;
		case 3:
			holderView.textViewName.setText(addressAreaBeans.get(position).getmName());
			break;
		case 4:
			holderView.textViewName.setText(addressAreaBeans.get(position).getmName());
			holderView.imageView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		return convertView;
	}
	class MyHolderView{
		TextView textViewName;
		ImageView imageView;
	}
	
}

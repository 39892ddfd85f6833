/*
 * Shows BaseHouse contacts as rows of name and phone number. A row from ershouche_item_new is
 * inflated only when no view is passed in, and later calls reuse it through a tag holder.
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
import com.caltevo.beans.BaseHouse;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterFItem extends BaseAdapter {
/**
 * Replaced by the constructor argument and read directly by getCount and getView, so a null list
 * makes getCount throw.
 */
private List<BaseHouse> baseHouses=new ArrayList<BaseHouse>();
private Context context;

public MyAdapterFItem(Context context,List<BaseHouse> baseHouses) {
	this.baseHouses=baseHouses;
	this.context=context;
}

	public int getCount() {
		return baseHouses.size();
	}

	/**
	 * No row object or id is exposed, so callers index the list they passed in by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		MyHolderF myholderF;
		if (view==null) {
			myholderF=new MyHolderF();
			view=LayoutInflater.from(context).inflate(R.layout.ershouche_item_new, parent, false);
			myholderF.textViewname=(TextView)view.findViewById(R.id.name);
			myholderF.imageView=(ImageView)view.findViewById(R.id.number);
			myholderF.textViewPhone=(TextView)view.findViewById(R.id.number_phone);
			view.setTag(myholderF);
		}else{
			myholderF=(MyHolderF)view.getTag();
		}
		myholderF.textViewname.setText(baseHouses.get(position).getContactName());
		myholderF.textViewPhone.setText(baseHouses.get(position).getContactTel());
		return view;
	}
	class MyHolderF{
		TextView textViewname;
		ImageView imageView;
		TextView textViewPhone;
	}
}

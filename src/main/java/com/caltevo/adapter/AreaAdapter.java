/*
 * Shows names from one of five bean lists as list rows. Each constructor fills one list and leaves
 * the others empty. getCount and getView both choose what to show by which list is non-empty, and
 * only the RoomBean list hides the row image.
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
import com.caltevo.beans.DanyuanBean;
import com.caltevo.beans.LouhaoBean;
import com.caltevo.beans.QuBean;
import com.caltevo.beans.RoomBean;
import com.caltevo.beans.XiaoquBean;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private List<RoomBean> roomBeans= new ArrayList<RoomBean> ();
	private List<DanyuanBean> danyuanBeans= new ArrayList<DanyuanBean>();
	private List<XiaoquBean> xiaoquLists=new ArrayList<XiaoquBean>();
    private List<LouhaoBean> louhaoBeans=new ArrayList<LouhaoBean>();
	private List<QuBean> beans=new ArrayList<QuBean>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fills no list, so the adapter reports zero rows.
	 */
	public AreaAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
    
	public AreaAdapter(Context context,List<QuBean> qu) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		beans=qu;
	}
	/**
	 * The trailing int parameters of this and the later constructors only select the overload by
	 * their count. Their values are never stored or read.
	 */
	public AreaAdapter(Context context,List<XiaoquBean> xx,int type) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		xiaoquLists=xx;
	}
	public AreaAdapter(Context context,List<LouhaoBean> xx,int type,int loudong) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		louhaoBeans=xx;
	}
	public AreaAdapter(Context context,List<DanyuanBean> xx,int type,int loudong,int danyuan) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		danyuanBeans=xx;
	}
	public AreaAdapter(Context context,List<RoomBean> xx,int type,int loudong,int danyuan,int fangjian) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		roomBeans=xx;
	}
	@Override
	public int getCount() {
		// Returns the size of the first non-empty list, checked in the order QuBean, RoomBean,
		// DanyuanBean, XiaoquBean, LouhaoBean. Returns 0 when all five are empty.
		return beans.size()>0?beans.size():roomBeans.size()>0?roomBeans.size():danyuanBeans.size()>0?danyuanBeans.size():xiaoquLists.size()>0?xiaoquLists.size():louhaoBeans.size()>0?louhaoBeans.size():0;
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
		MyViewholder myViewholder;
		if (convertView==null) {
			myViewholder=new MyViewholder();
			convertView=inflater.inflate(R.layout.add_area_listitem, parent,false);
			myViewholder.textView=(TextView)convertView.findViewById(R.id.add_title);
			myViewholder.imageView=(ImageView)convertView.findViewById(R.id.add_img);
			convertView.setTag(myViewholder);
		}else{
			myViewholder=(MyViewholder)convertView.getTag();
		}
		// Each non-empty list overwrites the text in turn, so if more than one were filled the
		// last one in this order would win. The constructors fill just one, which keeps this
		// choice in line with getCount.
		if (beans.size()>0) {
			myViewholder.textView.setText(beans.get(position).getAreaName());
		}
		if (xiaoquLists.size()>0) {
			myViewholder.textView.setText(xiaoquLists.get(position).getUnitName());
		}
		if (louhaoBeans.size()>0) {
			myViewholder.textView.setText(louhaoBeans.get(position).getUnitName());
		}
		if (danyuanBeans.size()>0) {
			myViewholder.textView.setText(danyuanBeans.get(position).getUnitName());
		}
		if (roomBeans.size()>0) {
			myViewholder.textView.setText(roomBeans.get(position).getUnitName());
			// The image stays hidden on recycled rows. That matches, because a room adapter hides
			// it on every row.
			myViewholder.imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class MyViewholder{
		TextView textView;
		ImageView imageView;
	}
}

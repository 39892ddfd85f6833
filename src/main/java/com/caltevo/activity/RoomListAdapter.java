/*
 * Renders a list of BRoomBean rooms, reusing row views through a ViewHolder. The room whose
 * defaultFlag is "Y" gets the defaultcolor background, white text and 1-pixel label margins. Every
 * other room gets a white background, bottomtext-colored text and the label margins recorded when
 * its row was inflated. A check image is shown or hidden from the room's isselected value.
 */
package com.caltevo.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.view.AutoAjustSizelittleTextView;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BRoomBean> lists;
	private LayoutInflater inflater;

	public RoomListAdapter(Context context, ArrayList<BRoomBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_iteam, null);
			holder.state = (AutoAjustSizelittleTextView) convertView
					.findViewById(R.id.xiaoqu);
			holder.sjr = (TextView) convertView.findViewById(R.id.louhao);
			holder.zt = (TextView) convertView.findViewById(R.id.danyuan);
			holder.fssj = (TextView) convertView.findViewById(R.id.fangjian);
			holder.isselected = (ImageView) convertView
					.findViewById(R.id.isselected);
			holder.setdefaultcolor=(LinearLayout) convertView.findViewById(R.id.setdefaultcolor);
			holder.bk=(RelativeLayout) convertView.findViewById(R.id.bklayout);
			holder.gang1=(TextView) convertView.findViewById(R.id.gang1);
			holder.gang2=(TextView) convertView.findViewById(R.id.gang2);
			holder.gang3=(TextView) convertView.findViewById(R.id.gang3);
			// Recorded once at inflation, before any default-room styling changes them, so
			// recycled rows can return to the layout's own margins.
			ViewGroup.MarginLayoutParams baseLp=(ViewGroup.MarginLayoutParams) holder.state.getLayoutParams();
			holder.baseMargins=new int[]{baseLp.leftMargin, baseLp.topMargin, baseLp.rightMargin, baseLp.bottomMargin};
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BRoomBean item = new BRoomBean();
		item = lists.get(position);
		// Both branches set the same padding, margins, background and text colors, so a recycled
		// row never keeps the previous room's styling.
		if(item.getDefaultFlag().equals("Y")){
			holder.bk.setPadding(0, 0, 0, 0);
			// This branch casts to LinearLayout.LayoutParams while the other uses
			// ViewGroup.MarginLayoutParams; both set margins on the same label.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) holder.state.getLayoutParams();
			lp.setMargins(1, 1, 1, 1);
			holder.state.setLayoutParams(lp);
			holder.setdefaultcolor.setBackgroundColor(context.getResources().getColor(R.color.defaultcolor));
			holder.sjr.setTextColor(Color.WHITE);
			holder.zt.setTextColor(Color.WHITE);
			holder.fssj.setTextColor(Color.WHITE);
			holder.state.setTextColor(Color.WHITE);
			holder.gang1.setTextColor(Color.WHITE);
			holder.gang2.setTextColor(Color.WHITE);
			holder.gang3.setTextColor(Color.WHITE);
		}else{
			holder.bk.setPadding(1, 1, 1, 1);
			ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) holder.state.getLayoutParams();
			lp.setMargins(holder.baseMargins[0], holder.baseMargins[1], holder.baseMargins[2], holder.baseMargins[3]);
			holder.state.setLayoutParams(lp);
			holder.setdefaultcolor.setBackgroundColor(Color.WHITE);
			holder.sjr.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.zt.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.fssj.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.state.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.gang1.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.gang2.setTextColor(context.getResources().getColor(R.color.bottomtext));
			holder.gang3.setTextColor(context.getResources().getColor(R.color.bottomtext));
		}
		
		// Shows the community and building names joined directly, followed by unit and room
		// separated by "-".
		holder.state.setText(item.getCommunityName() + item.getBuildingName()
				+ "-" + item.getUnitName() + "-" + item.getRoomName());
		String issl = item.getIsselected();
		// Values other than "0" or "1" leave the image's visibility as the recycled row last had
		// it.
		if (issl.equals("0")) {
			holder.isselected.setVisibility(View.GONE);
		} else if (issl.equals("1")) {
			holder.isselected.setVisibility(View.VISIBLE);
		}
		// Tags the image with its row position so a handler on it can find the room.
		holder.isselected.setTag(position);
		return convertView;
	}

	private static class ViewHolder {
		 AutoAjustSizelittleTextView state;
		 TextView sjr;
		 TextView zt;
		 TextView fssj;
		 TextView gang1;
		 TextView gang2;
		 TextView gang3;
		ImageView isselected;
		LinearLayout setdefaultcolor;
		RelativeLayout bk;
		/**
		 * Holds the left, top, right and bottom margins in that order, as read at inflation.
		 */
		int[] baseMargins;
	}
}

/*
 * Binds a list of ZCoupon entries to coupon rows: each row shows the serial number, the rule name
 * with spaces removed, the end date, the amount inside a fixed sentence, and an icon loaded with
 * coupon-specific placeholder options. Rows reuse views through a holder kept in each row's tag.
 * getItem returns null and getItemId returns 0, so callers address items only by position.
 * setListener attaches an item-click handler that makes the coupons' check flags single-choice and
 * redraws the list.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ConsValues;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.List;

/**
 * 我的优惠券适配器
 */
public class MyCouponAdapter extends BaseAdapter {

	/**
	 * Kept by reference; the click handler sets check flags on these same ZCoupon objects.
	 */
	private List<ZCoupon> list = null;
	private Context context;
	private LayoutInflater inflater;
    private ListView listView;
    private ImageLoader imageLoader;
	public MyCouponAdapter(List<ZCoupon> l ,Context c,ListView lv) {
		list = l;
		context = c;
		inflater = LayoutInflater.from(context);
		listView = lv;
		imageLoader = ImageLoader.getInstance();
		initloadimg(c);
	}
	DisplayImageOptions myoptions;

	/**
	 * Clears every coupon's check flag, then sets only the tapped one, so at most one stays
	 * checked. For example, tapping row 2 after row 0 leaves only row 2 true. The toast shows the
	 * tapped position as a number.
	 */
	private void setListener(ListView lv)
	{
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ToastUtil.show(context,position+"");
				ImageView view = (ImageView)v.findViewById(R.id.id_check_img);
				for(int i=0;i<list.size();i++)
				{
					list.get(i).setFlagCheck(false);
				}
				list.get(position).setFlagCheck(true);
				
				// The qualified this is needed because a bare this here is the anonymous listener.
				MyCouponAdapter.this.notifyDataSetChanged();
			}
		});
		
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
		viewHolder holder ;
		if (convertView==null) {
			holder = new viewHolder();
			// Passing the parent with attachToRoot false applies the row layout's parameters
			// without adding the row to the list twice.
			convertView = inflater.inflate(R.layout.new_zkeshiyongyouhuiquan_item, parent, false);
			holder.textViewTitle = (TextView)convertView.findViewById(R.id.id_text_c);
			holder.endtime  = (TextView)convertView.findViewById(R.id.id_text_endate);
			holder.price  =(TextView)convertView.findViewById(R.id.id_name_card);
			holder.sn = (TextView)convertView.findViewById(R.id.id_sn_card);
			holder.imageView = (ImageView)convertView.findViewById(R.id.img_youhui_chongzhi);
			convertView.setTag(holder);
		}
		else {
			holder = (viewHolder)convertView.getTag();
		}
		holder.sn.setText(list.get(position).getSn());
		// replaceAll takes a regex; a single space removes only space characters, not tabs or
		// other whitespace.
		holder.textViewTitle.setText(list.get(position).getRuleName().replaceAll(" ", ""));
		
		// isEmpty requires a non-null end date; an empty date or the text "null" clears the field
		// so recycled rows don't keep an old date.
		if(!list.get(position).getEndDate().isEmpty()&&!list.get(position).getEndDate().equals("null"))
			holder.endtime.setText((list.get(position).getEndDate()));
		else
			holder.endtime.setText("");
		
		holder.price.setText("本订单可抵现"+list.get(position).getAmount()+"元");
		// The icon URL is ConsValues.PICURL followed by the coupon's icon path.
		imageLoader.displayImage(ConsValues.PICURL+list.get(position).getIcon(), holder.imageView, myoptions);
		return convertView;
	}
	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter.
	 */
	class viewHolder{
		TextView textViewTitle,endtime,price,sn,maxamount,range;
		ImageView imageView;
	}
	
	private void initloadimg(Context context2) {

        myoptions = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.youhuiquan_moren_shangjia)
              .showImageForEmptyUri(R.drawable.youhuiquan_moren_shangjia)
              .showImageOnFail(R.drawable.youhuiquan_moren_shangjia)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

}

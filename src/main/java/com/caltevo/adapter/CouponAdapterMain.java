/*
 * Renders coupon rows from ZCoupon_new entries. Each row shows the rule name, the amount with a
 * currency suffix, the expiry date, the serial number and an icon fetched through Universal Image
 * Loader. The constructor takes the shared ImageLoader and builds the display options once, and
 * getView reuses both for every row while recycling rows through a tag holder. The background art
 * rotates with the row position.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ZCoupon_new;
import com.caltevo.util.ConsValues;
import com.caltevo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CouponAdapterMain extends BaseAdapter {
	List<ZCoupon_new> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader loader;
	DisplayImageOptions myoptions;
	/**
	 * The options show one placeholder while loading, for an empty URI and on failure. They scale
	 * to the view's exact size, cache in memory and on disk, and decode as RGB_565 to use two
	 * bytes per pixel.
	 */
	private void initloadimg(Context c){
		
		myoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.youhuiquan_moren_shangjia) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(
				R.drawable.youhuiquan_moren_shangjia)// 设置图片Uri为空或是错误的时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)// 将图片压缩到 ImageView 的尺寸大小
		.showImageOnFail(R.drawable.youhuiquan_moren_shangjia)// 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();// 构建完成	
	}
	public CouponAdapterMain(Context context,List<ZCoupon_new> list) {
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		// displayImage needs this shared instance to have been configured with init before any row
		// is drawn.
		loader=ImageLoader.getInstance();
		initloadimg(context);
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
		MyViewHolder myViewHolder;
		if (convertView==null) {
			myViewHolder=new MyViewHolder();
			
			convertView=inflater.inflate(R.layout.coupon_z_list_item, parent, false);
			myViewHolder.textView=(TextView)convertView.findViewById(R.id.id_text_c);
			myViewHolder.texViewSN=(TextView)convertView.findViewById(R.id.id_sn_card);
			myViewHolder.textViewCardName=(TextView)convertView.findViewById(R.id.id_name_card);
			myViewHolder.textEndate=(TextView)convertView.findViewById(R.id.id_text_endate);
			myViewHolder.layout=(LinearLayout)convertView.findViewById(R.id.mylay_bg);
			myViewHolder.imageView=(CircleImageView)convertView.findViewById(R.id.img_youhui_chongzhi);
			convertView.setTag(myViewHolder);
		}else{
			myViewHolder=(MyViewHolder)convertView.getTag();
		}
		
		// An empty name and the literal text "null" both count as missing and blank the field.
		// This also clears text left behind by a recycled row.
		if(!TextUtils.isEmpty(list.get(position).getRuleName())&& !TextUtils.equals(list.get(position).getRuleName(), "null")){
			myViewHolder.textView.setText(list.get(position).getRuleName());
		}else{
			myViewHolder.textView.setText("");
		}
		myViewHolder.textViewCardName.setText(new StringBuilder().append(list.get(position).getAmount()).append("元").toString());
		// Background cycles through three styles
		switch (position%3) {
		case 0:
			myViewHolder.layout.setBackgroundResource(R.drawable.yhjxq);
			break;
		case 1:
			myViewHolder.layout.setBackgroundResource(R.drawable.yhjxqcc);
			break;
		case 2:
			myViewHolder.layout.setBackgroundResource(R.drawable.yhjxqdd);
			break;
		default:
			break;
		}

		// Uses the same empty-or-"null" rule as the rule name, so a recycled row never keeps an
		// old date.
		if(!TextUtils.isEmpty(list.get(position).getEndDate()) && !TextUtils.equals("null", list.get(position).getEndDate())){
			myViewHolder.textEndate.setText("有效期至："+list.get(position).getEndDate());
		}else{
			myViewHolder.textEndate.setText("");
		}

		// The icon address is ConsValues.PICURL with the icon path appended directly. Caching and
		// placeholders follow myoptions.
		loader.displayImage(new StringBuilder().append(ConsValues.PICURL).append(list.get(position).getIcon()).toString(), myViewHolder.imageView, myoptions);
		myViewHolder.texViewSN.setText("卡券编码:"+list.get(position).getSn());
		return convertView;
	}
	 class MyViewHolder{
		 TextView textView;
		 CircleImageView imageView;
		 TextView textViewCardName;
		 TextView texViewSN;
		 TextView textEndate;
		 LinearLayout layout;
	 }
}

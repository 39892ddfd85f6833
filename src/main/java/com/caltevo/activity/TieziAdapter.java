/*
 * List adapter that shows posts from a list of TieziBean. Each row gets the nickname, creation
 * date, title, a round avatar, and up to three pictures. Images load through the shared Universal
 * Image Loader instance from ConsValues.PICURL + "customer" + the bean's path. The list reference
 * from the constructor is stored as is, so callers change rows by changing that list. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.caltevo.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.TieziBean;
import com.caltevo.beans.TieziPicBean;
import com.caltevo.util.ConsValues;
import com.caltevo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TieziAdapter extends BaseAdapter{
	private ArrayList<TieziBean> lists;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private Context context;
	
	
	

	public TieziAdapter(Context context,
			ArrayList<TieziBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
	}
	
	/**
	 * Observers that are null are dropped; only non-null ones reach the base class.
	 */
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
		// Returns the index, not the bean. Callers needing the post must read it from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView title;
		CircleImageView touxiang;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		LinearLayout imgs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_community_content, null);
			holder.name = (TextView) convertView.findViewById(R.id.nickname);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.ctitle);
			holder.touxiang = (CircleImageView) convertView.findViewById(R.id.touxiang);
			holder.img1= (ImageView) convertView.findViewById(R.id.img1);
			holder.img2= (ImageView) convertView.findViewById(R.id.img2);
			holder.img3= (ImageView) convertView.findViewById(R.id.img3);
			holder.imgs=(LinearLayout) convertView.findViewById(R.id.imglayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TieziBean bean=new TieziBean();
		bean = lists.get(position);
		holder.name.setText(bean.getNickName());
		holder.time.setText(bean.getCreateDate());
		holder.title.setText(bean.getTitle());
		
		// No separator is added. For example, a headPic of "/a.jpg" loads PICURL +
		// "customer/a.jpg".
		loader.displayImage(ConsValues.PICURL+"customer"+bean.getHeadPic(), holder.touxiang, ConsValues.peroptions);
		// Resetting all three to GONE stops a recycled row from showing stale images from a post
		// with more pictures.
		holder.img1.setVisibility(View.GONE);
		holder.img2.setVisibility(View.GONE);
		holder.img3.setVisibility(View.GONE);
		if(bean.getPicList()!=null&&bean.getPicList().size()>0){
			holder.imgs.setVisibility(View.VISIBLE);
			List<TieziPicBean> picList=bean.getPicList();
			// Only indexes 0 to 2 have an image view, so any fourth or later picture is skipped.
			// For example, two pictures show img1 and img2 while img3 stays GONE.
			for(int i=0;i<picList.size();i++){
				if(i==0){
					holder.img1.setVisibility(View.VISIBLE);
					loader.displayImage(ConsValues.PICURL+"customer"+picList.get(i).getPath(), holder.img1, ConsValues.optionsplash);
				}
				if(i==1){
					holder.img2.setVisibility(View.VISIBLE);
					loader.displayImage(ConsValues.PICURL+"customer"+picList.get(i).getPath(), holder.img2, ConsValues.optionsplash);
				}
				if(i==2){
					holder.img3.setVisibility(View.VISIBLE);
					loader.displayImage(ConsValues.PICURL+"customer"+picList.get(i).getPath(), holder.img3, ConsValues.optionsplash);
				}
			}
		}else{
			// A null or empty picture list hides the whole image container.
			holder.imgs.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}

package com.caltevo.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ThemeBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener {
	private List<View> mztgListViews;
	private List<View> oldmztgListViews;
	private ImageLoader loader;
	private DisplayImageOptions myoptions;
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();
	private List<ImageView> imgViews = new ArrayList<ImageView>();
	private LinearLayout layout = null;
	private ArrayList<ThemeBean> Tthemelist = new ArrayList<ThemeBean>();
	class ViewHolder {
		ImageView imageView, imagViewFloat_gwc, qiangguangguang;
		TextView title;
		TextView textviewMarket;// 市场价
		TextView factPrice;
		TextView oldsss;

	}
	/**
	 * List adapter over productbeans. Item ids are the row positions.
	 */
	class PayAdapter2 extends BaseAdapter {
		private Context context;

		public PayAdapter2(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return productbeans.size();
		}
		@Override
		public Object getItem(int position) {
			return productbeans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and looked up only for a new row. A recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lycs_iteam_zq, parent, false);
				holder.textviewMarket = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductBean yb = productbeans.get(position);

			// The image URL is the shared PICURL prefix joined with the product's icon path.
			loader.displayImage(ConsValues.PICURL + yb.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(yb.getWzName());
			// 加划线
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// A market price of zero or less hides both the label and the struck-through price.
			// INVISIBLE keeps their space, so rows stay aligned.
			if (yb.getMarketPrice() <= 0) {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			} else {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + yb.getMarketPrice());
			}
			// An activity id above zero means the activity price is shown instead of the sale
			// price.
			if (yb.getActivityId() > 0) {
				holder.factPrice.setText("￥" + yb.getActPrice());
			} else {
				holder.factPrice.setText("￥" + yb.getSalePrice());
			}

			// Only a product with use mark "Y", pass mark "Y" and shelf flag "3" counts as on
			// sale; any other mix shows the "yixiajia" badge instead of the stock check.
			if (yb.getUseMark().equals("Y") && yb.getPassMark().equals("Y")
					&& yb.getUpDownFlag().equals("3")) {// 未下架
				// The cart button shows only when stock is above zero and the activity allows a
				// sale: no activity (id <= 0), an activity not yet started, or an activity with
				// units left. Otherwise the sold-out badge replaces the button.
				if ((yb.getGoodsNum() > 0)
						&& (yb.getActivityId() <= 0
								|| !MyApp
										.isHDstart(yb.getActStartDate()) || yb
									.getActNowNum() > 0)) {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				} else {
					holder.qiangguangguang
							.setImageResource(R.drawable.qiangguangguang);
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc
							.setVisibility(View.INVISIBLE);
				}

			} else {

				holder.qiangguangguang.setImageResource(R.drawable.yixiajia);
				holder.qiangguangguang.setVisibility(View.VISIBLE);

			}
			// The listener is set again on every bind, so a recycled row never keeps a listener
			// for an earlier position.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adding to the cart needs a logged-in user; with none, only a toast is shown.
					if (MyApp.currentUser == null) {
						ToastUtil.show(context, "请先登录");
					} else {
						getGuige(productbeans.get(position));

					}

				}
			});
			

			return convertView;
		}
	}

	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			indexDefault(index);
		}
		
	}
	/**
	 * Grid adapter over Tthemelist that shows only each theme's icon.
	 */
	class TZhutiAdapter extends BaseAdapter {
		private Context context;

		public TZhutiAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return Tthemelist.size();
		}

		@Override
		public Object getItem(int position) {
			return Tthemelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			myViewHolder holder;
			if (convertView == null) {
				holder = new myViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.iteam_zhuti, null);

				holder.zhutiimg = (ImageView) convertView
						.findViewById(R.id.zhutiimg);

				convertView.setTag(holder);
			} else {
				holder = (myViewHolder) convertView.getTag();
			}
			loader.displayImage(
					ConsValues.PICURL
							+ Tthemelist.get(position).getIcon(),
					holder.zhutiimg, myoptions);

			return convertView;
		}

		class myViewHolder {
			ImageView zhutiimg;
		}
	}
	private class myztgOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			indexztgDefault(index);
		}
		
	}
	private class MyztgPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(oldmztgListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mztgListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container)
					.addView(mztgListViews.get(position), 0);

			return mztgListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to match a view
			// to its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved, so the restoreState call has nothing
			// to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	
	private class ViewPagerAdapter extends PagerAdapter{

		//界面列表
		private List<ImageView> mImgViews = new ArrayList<ImageView>();
		
		/**
		 * The views are copied into the adapter's own list, so later changes to the caller's list
		 * do not change the page count.
		 */
		public ViewPagerAdapter(List<ImageView> views){
			mImgViews.addAll(views);
		}
		@Override
		public int getCount() {
			return mImgViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		//载入切换
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImgViews.get(position));
			
			return mImgViews.get(position);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mImgViews.get(position));
		}
		
	}
	private class OpenAdvertisement {
		public int type ;
		public String openScreenId;
		public String picIcon;
		public String activityLeId;
	}
}

package com.caltevo.fragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {
	private List<ProductBean> productbeans = new ArrayList<ProductBean>();


	private int temp = 0;
	class PayAdapter2 extends BaseAdapter {
		private  Context context;

		public PayAdapter2(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// Only the first eight products are ever shown; shorter lists show all of their items,
			// and positions stay below the size of the list.
			if (productbeans.size() <= 8) {
				return productbeans.size();
			}
			else{
				return 8;
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lycs_iteam_zq, null);
				viewHolder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);
				viewHolder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView_title);
				viewHolder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
				viewHolder.add = (TextView) convertView.findViewById(R.id.addtogwc);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);// 优惠后的价格
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZGLogUtil.d(
					"http://image.shop.example/"
							+ productbeans.get(position).getIcon() + "热门推荐图片");
			viewHolder.title.setText(productbeans.get(position).getWzName());
			ZGLogUtil.d("fffffff"+productbeans.get(position).getWzModel());
			// 中间的分隔线
			viewHolder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// A product counts as being in an activity only when its activity id is not null, not
			// the text "null", not empty and not "0". Such products show the activity price
			// instead of the sale price.
			if (productbeans.get(position).getActivityId() != null
					&& !productbeans.get(position).getActivityId().equals("null")
					&& !productbeans.get(position).getActivityId()
							.equals("")
					&& !productbeans.get(position).getActivityId()
							.equals("0")) {

				// In the activity branch, a market price of "0", "null" or empty hides the
				// struck-through original price and its label.
				if (productbeans.get(position).getMarketPrice().equals("0")
						|| productbeans.get(position).getMarketPrice().equals("null")
						|| productbeans.get(position).getMarketPrice()
								.isEmpty()) {
					// Rows are recycled, so both branches set visibility and text explicitly to
					// clear what a previous item left behind.
					viewHolder.oldsss.setText("");
					viewHolder.textviewMarket.setVisibility(View.INVISIBLE);
					viewHolder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.textviewMarket.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setText("￥"
							+ productbeans.get(position)
							.getMarketPrice());
				}
				
				
				viewHolder.factPrice.setText("￥"
						+ productbeans.get(position).getActPrice());

			} else {

				// Outside an activity, only "0.0" or "null" hides the original price; any other
				// value, including an empty string, is shown after the currency sign.
				if (productbeans.get(position).getMarketPrice().equals("0.0") || productbeans.get(position).getMarketPrice().equals("null")) {
					viewHolder.oldsss.setText("");
					viewHolder.textviewMarket.setVisibility(View.INVISIBLE);
					viewHolder.oldsss.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.textviewMarket.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setVisibility(View.VISIBLE);
					viewHolder.oldsss.setText("￥"+productbeans.get(position).getMarketPrice());
				}

				viewHolder.factPrice.setText("￥"
						+ productbeans.get(position).getSalePrice());
			}
			loader.displayImage("http://image.shop.example/"
					+ productbeans.get(position).getIcon(), viewHolder.imageView, myoptions);
			
			// Reset on every bind because a recycled row may carry an older visibility.
			viewHolder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
			// 购物车
			viewHolder.imagViewFloat_gwc
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if(MyApp.currentUser == null){
								ZGToastUtil.showShortToast(context, "请先登录");
							}else{
								final String type = productbeans.get(position).getOtherParam1();
								// A null activity id is replaced with "" on the shared bean
								// itself, so the isEmpty checks below cannot throw and later binds
								// of this row see "".
								if (productbeans.get(position).getActivityId() == null) {
									productbeans.get(position).setActivityId("");
								}
								final String activityID;
								if (!productbeans.get(position)
										.getActivityId().isEmpty()
										&& !productbeans.get(position)
												.getActivityId().equals("0")
										&& !productbeans.get(position)
												.getActivityId().equals("null")) {
									activityID = productbeans.get(position)
											.getActivityId();
								} else {
									activityID = "";
								}
								// An empty stored openId only hides the cart badge; no request is
								// sent. The request itself uses the openId of the current user,
								// not the stored one.
								SharedPreferences sp = getActivity()
										.getSharedPreferences("moguyunuserinfo",
												Context.MODE_PRIVATE);
								String openid = sp.getString("openId", "");
								if (openid.equals("")) {
									textViewDiandian.setVisibility(View.GONE);
								} else {// 已经登录
									// The item is always added with quantity 1 and type=2.
									// activityId stays empty unless the activity checks above
									// pass.
									final String urlString = ConsValues.URL
											+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
											+ MyApp.currentUser.getOpenID()
											+ "&goodsId="
											+ productbeans.get(position).getWzIncode()
											+ "&type=2" + "&count=" + 1
											+ "&activityId=" + activityID + "&goodsType="
											+ type;
									MyApp.asyncHttpClient.get(urlString,
											new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														byte[] responseBody) {
													// The body is decoded with the platform default
													// charset. An empty body is ignored without any
													// message.
													String temp = new String(responseBody);
													ZGLogUtil.d(temp);
													if (!temp.equals("")) {
														JSONObject jsonObject;
														try {
															jsonObject = new JSONObject(temp);
															// A status of 0 means the item was added. Any other
															// status shows the server's msg text.
															if (jsonObject
																	.getInt("status") == 0) {
																ZGToastUtil.showShortToast(
																		context,
																				"添加成功");
																// Runs before the badge is updated and does not
																// depend on the count parsed below.
																MyApp.ma.getnum();
																final
																		String temps = jsonObject
																				.getJSONObject("obj")
																				.getString("count");
																
																// A count of "null", "" or "0" hides the badge.
																if (temps.equals("null")
																		|| temps.equals("")
																		|| temps.equals("0")) {
																	textViewDiandian
																			.setVisibility(View.GONE);
																} else {
																	textViewDiandian
																			.setText(temps);
																	textViewDiandian
																			.setVisibility(View.VISIBLE);

																	// The badge shows at most 99. For example, a count
																	// of "120" shows "99" along with a toast, while "42"
																	// shows "42".
																	if (Integer
																			.parseInt(temps) > 99) {
																		ZGToastUtil.showShortToast(getActivity(), "购物车商品数量超过99个");
																		textViewDiandian.setText("99");
																	}else{
																		textViewDiandian.setText(temps);
																	}
																}
															} else {
																ZGToastUtil.showShortToast(
																		context,
																		jsonObject.getString("msg"));
															}
														} catch (JSONException e) {
															ZGToastUtil.showShortToast(
																	context,
																	"json解析错误");
															e.printStackTrace();
														}
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													ZGToastUtil.showShortToast(
															context,
															"网络错误，请稍后重试");
												}
											});
								}
							
							}
						}
					});

			viewHolder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), ShoppingCartActivity.class);
					startActivity(i);
				}
			});
			return convertView;

		}

	}

	class ViewHolder {
		TextView textviewMarket;
		ImageView imagViewFloat_gwc;
		TextView title;
		TextView factPrice;

		TextView oldsss;
		TextView add;
		ImageView imageView;

	}

	private DisplayImageOptions myoptions;
	private ImageLoader loader;
	private TextView textViewDiandian;
	
	/**
	 * 滑动页面监听器
	 */
	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int indexCJ) {
			// Passes the index of the newly selected page on to indexDefault.
			indexDefault(indexCJ);
		}
		
	}
	private LinearLayout layout = null;
}

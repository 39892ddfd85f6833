/*
 * Shows one points-store product, lets the user pick a quantity and exchanges points for it
 * through the server. The product is fetched by id once the activity is created; its reply fills
 * baseProduct and piclist, then builds the image pager with one dot per picture and fills the
 * name, points price, market price and stock labels. The click handler reads baseProduct to cap
 * the quantity, open the rich detail page and check stock before buying. Buying shows a
 * confirmation dialog whose confirm button sends the exchange request and closes the screen on
 * success.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.JifenBaseProduct;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenShopdetailActivity extends ParentActivity implements
		View.OnClickListener {
	private ViewPager pager;
	private List<ImageView> imageViews;
	private MyAdapter adapter;
	private LinearLayout layout;
	/**
	 * Dot indicators, kept index-aligned with imageViews so page n lights dot n.
	 */
	private List<View> dotViews = new ArrayList<View>();
	private ImageLoader loader;
	private DisplayImageOptions myoptions;
	/**
	 * Image paths for the pager; filled only by a successful product query, with just the product
	 * icon.
	 */
	private List<String> piclist = new ArrayList<String>();

	private ImageButton buttonBack;
	private TextView textViewTitleTop;
	private RelativeLayout layoutTuwenDetail;
	private Button buttonSubmit;
	private TextView add, reduce, textViewNum;;
	/**
	 * Quantity to exchange, always at least 1; the plus button also caps it at the per-person
	 * limit.
	 */
	private int NUM = 1;
	private TextView textViewName, price,kucun,kc;
	/**
	 * Index of the dot currently focused; starts at 0 to match the dot the adapter constructor
	 * focuses.
	 */
	private int oldPosition = 0;
	/**
	 * Stays null until the product query succeeds, and each click path checks it before reading
	 * product fields.
	 */
	private JifenBaseProduct baseProduct = null;
	/**
	 * Starts empty and is assigned only in initView from the "pid" extra.
	 */
	private String pid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses pid as it stands after super.onCreate returns.
		getDataProduct(pid);
	}

	@Override
	public void setView() {
		setContentView(R.layout.jifen_spxq);
	}

	@Override
	public void initView() {
		kucun=(TextView) findViewById(R.id.shengyu);
		kc=(TextView) findViewById(R.id.kc);
		loader = ImageLoader.getInstance();
		Intent intent = getIntent();
		pager = (ViewPager) findViewById(R.id.vp);
		imageViews = new ArrayList<ImageView>();
		layout = (LinearLayout) findViewById(R.id.dotaLayout);
		pid = intent.getStringExtra("pid");

		buttonBack = (ImageButton) findViewById(R.id.topback);
		textViewTitleTop = (TextView) findViewById(R.id.toptitle);
		textViewTitleTop.setText("商品详情");

		layoutTuwenDetail = (RelativeLayout) findViewById(R.id.pic_content_detail);
		buttonSubmit = (Button) findViewById(R.id.buy);
		textViewNum = (TextView) findViewById(R.id.pop_num);
		// Shows the starting quantity of 1 before any data arrives.
		textViewNum.setText(NUM + "");
		reduce = (TextView) findViewById(R.id.pop_reduce);
		add = (TextView) findViewById(R.id.pop_add);

		pager = (ViewPager) findViewById(R.id.vp);
		textViewName = (TextView) findViewById(com.netease.nim.uikit.R.id.title);
		price = (TextView) findViewById(R.id.costprice);
	}

	@Override
	public void setListener() {

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Focuses the new page's dot, then resets the previous one and remembers the new
				// index for the next change.
				dotViews.get(position).setBackgroundResource(
						R.drawable.dot_focused);
				dotViews.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		layoutTuwenDetail.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
		reduce.setOnClickListener(this);
		add.setOnClickListener(this);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the quantity to its starting value as the screen closes.
				NUM = 1;
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_reduce:
			// Stops at 1 so the quantity never reaches zero.
			if (NUM > 1) {
				NUM--;
			}
			textViewNum.setText(NUM + "");
			break;
		case R.id.pop_add:
				// a per-person limit of 0 means no limit
				if(baseProduct == null){
					ToastUtil.show(mycontext, "数据加载中，请稍后！");
				}else if(NUM>=Integer.parseInt(baseProduct.getPersonExchangeNum())&&Integer.parseInt(baseProduct.getPersonExchangeNum())!=0){
					ToastUtil.show(mycontext, "不能超过每人最多兑换数量");
				}else{
					
					NUM++;
				}
			textViewNum.setText(NUM + "");
			break;
		case R.id.pic_content_detail:
			Intent intent = new Intent(mycontext,
					JifenShopZProductDetailHtml.class);
			// Opens the detail page only after the product has loaded, passing pid under the key
			// "id".
			if (baseProduct != null) {
				intent.putExtra("id", pid);
				startActivity(intent);
			}
			break;
		case R.id.buy:
			// Without a logged-in user, the screen sends the user to Login and closes itself
			// instead of buying.
			if (MyApp.currentUser != null) {
				Dialog dialog = new Dialog(this);
				dialog.setTitle("ddada");
				if (baseProduct != null) {
					// Remaining stock is partNumber minus usedNumber; for example 10 minus 7
					// leaves 3, so the dialog opens, while 10 minus 10 shows the out-of-stock
					// toast.
					if (Integer.parseInt(baseProduct.getPartNumber())
							- Integer.parseInt(baseProduct.getUsedNumber()) > 0) {
						
						showDialog();
					} else {
						ToastUtil.show(mycontext, "库存不足！");
					}
				} else {
					ToastUtil.show(mycontext, "数据加载中，请稍后！");
				}

			} else {
				ToastUtil.show(mycontext, "请先登录");
				Intent i = new Intent();
				i.setClass(JifenShopdetailActivity.this, Login.class);
				startActivity(i);
				finish();
			}

			break;
		}
	}

	/**
	 * Builds a non-cancelable confirmation dialog from jifendialoglayout; only its confirm button
	 * starts the exchange.
	 */
	private void showDialog() {
		LayoutInflater factory = LayoutInflater
				.from(com.caltevo.lymarket.JifenShopdetailActivity.this.mycontext);
		final View textEntryView = factory.inflate(R.layout.jifendialoglayout,
				null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.dia_text);
		// Total cost is the quantity times the unit points price; for example NUM 2 and
		// integralValue "50" gives 100 points.
		tv.setText("您确定花费" + NUM * Integer.parseInt(baseProduct.getIntegralValue()) + "积分兑换" + NUM + "件此商品吗?");
		AlertDialog.Builder ad1 = new AlertDialog.Builder(
				com.caltevo.lymarket.JifenShopdetailActivity.this.mycontext);
		ad1.setCancelable(false);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// Sends the current NUM and pid, so the quantity shown is the one exchanged.
				subMitduihuan(NUM, pid);
				dialog.dismiss();
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		ad1.show();
	}
	/**
	 * Asks the server to exchange count units of prizeId for the logged-in user, found by openId.
	 */
	private void subMitduihuan(int count, String prizeId) {// 兑换
		String integralCount = count + "";
		// Reads MyApp.currentUser directly; the buy handler only reaches here after checking that
		// a user is logged in.
		MyApp.asyncHttpClient.get(ConsValues.URL + "integral.do?action=integralConvert"
				+ "&integralCount=" + integralCount + "&prizeId="
				+ prizeId + "&openId=" + MyApp.currentUser.getOpenID(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						// An empty body shows nothing and leaves the screen open.
						if (!res.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 means success and closes the screen; any other status
								// shows the server's msg text.
								if (status == 0) {
									ToastUtil.show(mycontext, "兑换成功");
									finish();
								} else {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析错误");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(mycontext, "网络错误，请稍后重试");
					}
				});
	}

	/**
	 * Loads the product summary, then builds the pager and fills every label in the same callback.
	 */
	private void getDataProduct(String id) {
		String path = "integralstore/Itstore.do?";
		MyApp.asyncHttpClient.get(ConsValues.URL + path + "action=queryIntegrlSummary"
				+ "&prizeId=" + id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				String response = new String(res);
				if (TextUtils.isEmpty(response)) {
					ToastUtil.show(mycontext, "服务器错误,请稍后重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							baseProduct = new JifenBaseProduct();
							JSONObject object = jsonObject.getJSONObject("obj");
							baseProduct.setPrizeName(object
									.getString("prizeName"));
							baseProduct.setPrizeValue(object
									.getString("prizeValue"));// 原价值
							baseProduct.setIntegralValue(object
									.getString("integralValue"));// 积分
							baseProduct.setIcon(object.getString("icon"));
							baseProduct.setPersonExchangeNum(object.getString("personExchangeNum"));//每人最多兑换数量
							baseProduct.setPrizeValue(object
									.getString("prizeValue"));
							// org.json returns the text "null" for a JSON null, so both that and
							// an empty string count as 0 used.
							if(!object.getString("usedNumber").equals("")&&!object.getString("usedNumber").equals("null")){
								baseProduct.setUsedNumber(object.getString("usedNumber"));
							}else{
								baseProduct.setUsedNumber("0");
							}
							if(!object.getString("partNumber").equals("")&&!object.getString("partNumber").equals("null")){
								baseProduct.setPartNumber(object.getString("partNumber"));
							}else{
								baseProduct.setPartNumber("0"); 
							}
							

							// The icon is the only picture, so the pager has one page after a
							// successful load.
							piclist.add(baseProduct.getIcon());
						} else {
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
						}

						// Runs for both success and a nonzero status; on failure piclist stays
						// empty and the pager has no pages.
						adapter = new MyAdapter();
						pager.setAdapter(adapter);
						pager.setCurrentItem(0);
						// Without product data, the labels are cleared and the quantity shown
						// resets to 1.
						if (baseProduct == null) {
							textViewName.setText("");
							textViewNum.setText("1");
							price.setText("");
							kc.setText("市场价:");
						} else {
							textViewName.setText(baseProduct.getPrizeName());
							price.setText(baseProduct.getIntegralValue()
									+ "积分");
							kc.setText("市场价:￥"+baseProduct.getPrizeValue());
							// The stock label is set only when the remainder is not negative; for
							// example partNumber 5 and usedNumber 8 leaves it unchanged.
							if((Integer.parseInt(baseProduct.getPartNumber())
									- Integer.parseInt(baseProduct.getUsedNumber()))>=0){
								
								kucun.setText("库存:"+(Integer.parseInt(baseProduct.getPartNumber())
										- Integer.parseInt(baseProduct.getUsedNumber())));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(mycontext, "网络错误，请稍后重试");
			}
		});
	}

	/**
	 * Pager adapter whose pages are the ImageViews it builds from piclist; each page object is the
	 * view itself.
	 */
	private class MyAdapter extends PagerAdapter {
		public MyAdapter() {
			// Clears old dot views from the layout before adding one dot per picture.
			layout.removeAllViews();
			for (int i = 0; i < piclist.size(); i++) {
				ImageView imageView = new ImageView(mycontext);
				loader.displayImage(ConsValues.PICURL + piclist.get(i),
						imageView, ConsValues.shangpinxiangqing);
				imageViews.add(imageView);
				View dotView = createDotView();
				layout.addView(dotView);
				dotViews.add(dotView.findViewById(R.id.v_dot));
			}

			// With no pictures there are no dots, so the first dot is focused only when one
			// exists.
			if (piclist.size() > 0)
				dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity test works because instantiateItem returns the page view itself as its
			// object.
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for this position to the pager and returns it as the page's key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		/**
		 * Removes the view that instantiateItem added; the view stays in imageViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public View createDotView() {
			View dot = LayoutInflater.from(mycontext).inflate(
					R.layout.dotlayout, null);
			return dot;
		}

	}

}

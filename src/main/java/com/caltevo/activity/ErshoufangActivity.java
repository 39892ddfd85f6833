/*
 * Shows a paged list of second-hand house listings fetched from the server, with four filter
 * panels whose entries rewrite one shared query map. getdeFaultData turns that map plus a page
 * number into a GET request and parses the reply into baseHouses, which the inner adapter
 * displays. A fresh query replaces the rows, while the scroll listener appends the next page. The
 * lb flag blocks overlapping page loads, and page is rolled back when a page request fails.
 * Tapping a filter tab swaps the grid adapter, toggles the panel and slides an indicator image
 * under the tab, with oldps recording where that image sits.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.MyadapterFang;
import com.caltevo.beans.BaseBeanHouse;
import com.caltevo.beans.BaseHouse;
import com.caltevo.beans.Ubean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyadapterFang.CallBack so that a tap on a filter grid entry comes back through click,
 * which updates the query and reloads.
 */
public class ErshoufangActivity extends Activity implements View.OnClickListener, MyadapterFang.CallBack {
	public static String TAG = "ZComFragment";
	private MyListView mylist;
	private MyAdapterFItemTemp adapterFItem;
	private LinearLayout layoutTou;
	private ImageView gundongimg, imageViewGundong;
	private TextView textViewGundong, mPp, mTextViewTitle;
	/**
	 * Last visible list position, refreshed on every scroll and compared with the row count to
	 * decide when to fetch another page.
	 */
	int lastItem;
	/**
	 * Rows requested per page, sent as rowOfPage.
	 */
	private int mP = 30;
	/**
	 * True while a page load started by scrolling is in flight. Both response callbacks reset it
	 * so the next scroll can trigger again.
	 */
	private boolean lb = false;
	/**
	 * Page number of the last page requested by scrolling; it is reset to 1 whenever a filter
	 * changes.
	 */
	private int page = 1;
	private List<BaseHouse> baseHouses = new ArrayList<BaseHouse>();
	private LinearLayout layoutInfo;
	private TextView textViewTishi;
	private RelativeLayout layoutF;
	/**
	 * Current filter query sent on every request, keyed by houseRegion, type, minPrice, maxPrice,
	 * minArea and maxArea. An empty value means no bound.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private LinearLayout gridviewlayout;
	private MyadapterFang myadapterFang;
	private ImageButton mLeftImageButton;
	private int width;
	private int height;
	/**
	 * Tab index (1 to 4) last passed to newdomove. onActivityResult reads it to decide whether to
	 * slide the indicator.
	 */
	private int mAnimationIndex = 1;
	private GridView gridview;
	/**
	 * X offset where the indicator image currently rests. Each slide starts from here, so it must
	 * be updated after every move.
	 */
	private float oldps = 0;
	private String activityid = "";
	private TextView mComtext, mSale, mPrice;
	private String title = "";
	private List<BaseBeanHouse> listsjiage = new ArrayList<BaseBeanHouse>();
	private List<BaseBeanHouse> listsquyu = new ArrayList<BaseBeanHouse>();
	private List<BaseBeanHouse> listsmianji = new ArrayList<BaseBeanHouse>();
	private List<BaseBeanHouse> listsleixing = new ArrayList<BaseBeanHouse>();
	private List<BaseBeanHouse> listsBase = new ArrayList<BaseBeanHouse>();
	private ImageView pricePX;

	private ImageView mImageViewPrice;
	private LinearLayout mLinearLayout;
	// 0是降序 1是升序
	private int order = 0;
	/**
	 * Which filter panel is open: 0 none, 1 price, 2 region, 3 type, 4 area. Tapping the open
	 * panel's tab again closes it.
	 */
	private int mflag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ershoufang_main);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Centres a 30 dp element on one eighth of the width, the middle of the first of four
		// equal tabs. For example, width 1080 and dp2px 90 give 135 - 45 = 90.
		oldps = (width / 8) - MyApp.dp2px(this, 30) / 2;
		activityid = getIntent().getStringExtra("activityid");
		title = getIntent().getStringExtra("title");
		order = 0;
		initView();
		setListener();
		try {
			// The first load uses page 1 with flag false, so the list is replaced rather than
			// appended.
			getdeFaultData(1, mP, map, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private String getUTFString(String street) throws UnsupportedEncodingException {
		return URLEncoder.encode(street, "utf-8");
	}

	private void getdeFaultData(int opage, int rows, Map<String, String> map, final boolean flag)
			throws UnsupportedEncodingException {
		MyApp.showDialog(this);
		String path = "used/usedHouseAndCarAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "querySecondHandHouse");
		// Empty values and the literal text null are both sent as empty strings. Region and type
		// text are URL-encoded as UTF-8, while price and area bounds go out unchanged.
		if (stringIsNull(map.get("houseRegion"))) {
			params.put("houseRegion", "");
		} else {
			params.put("houseRegion", URLEncoder.encode(map.get("houseRegion"), "utf-8"));
		}
		if (stringIsNull(map.get("type"))) {
			params.put("type", "");
		} else {
			params.put("type", URLEncoder.encode(map.get("type"), "utf-8"));
		}
		if (stringIsNull(map.get("minPrice"))) {
			params.put("minPrice", "");
		} else {
			params.put("minPrice", map.get("minPrice"));
		}
		if (stringIsNull(map.get("maxPrice"))) {
			params.put("maxPrice", "");
		} else {
			params.put("maxPrice", map.get("maxPrice"));
		}
		if (stringIsNull(map.get("minArea"))) {
			params.put("minArea", "");
		} else {
			params.put("minArea", map.get("minArea"));
		}
		if (stringIsNull(map.get("maxArea"))) {
			params.put("maxArea", "");
		} else {
			params.put("maxArea", map.get("maxArea"));
		}
		// Paging is driven by curPageNum and rowOfPage, so page 2 with 30 rows asks for rows 31 to
		// 60.
		params.put("curPageNum", opage);
		params.put("rowOfPage", rows);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				MyApp.closeDialog();
				lb = false;
				// The body is decoded with the platform default charset. An empty body shows the
				// busy message and changes no rows or views.
				String response = new String(res);
				if (TextUtils.isEmpty(response)) {
					ToastUtil.show(ErshoufangActivity.this, "服务器忙,请稍后重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						// Only status 0 is parsed. Any other status shows the server's msg text
						// instead.
						if (status == 0) {
							JSONArray array = jsonObject.getJSONArray("list");
							// 区分是分页还是第一次加载
							if (!flag && baseHouses.size() > 0) {
								baseHouses.clear();
							}
							// An empty "list" with no rows loaded swaps the list for the hint text;
							// any rows bring the list back.
							if (array.length() > 0 || baseHouses.size() > 0) {
								layoutF.setVisibility(View.VISIBLE);
								textViewTishi.setVisibility(View.GONE);
								layoutInfo.setVisibility(View.GONE);
								mylist.setVisibility(View.VISIBLE);
							} else {
								layoutF.setVisibility(View.GONE);
								layoutInfo.setVisibility(View.VISIBLE);
								mylist.setVisibility(View.GONE);
								textViewTishi.setVisibility(View.VISIBLE);
								textViewTishi.setText("小乐正在上传数据，敬请关注!");
							}
							// Every field is read with getString, so a row missing any of these
							// keys throws into the JSONException branch below.
							for (int k = 0; k < array.length(); k++) {
								BaseHouse baseHouse = new BaseHouse();
								baseHouse.setCarHousePrice(array.getJSONObject(k).getString("carHousePrice"));
								baseHouse.setContactTel(array.getJSONObject(k).getString("contactTel"));// 联系电话
								baseHouse.setHouseRegion(array.getJSONObject(k).getString("houseRegion"));
								baseHouse.setHouseArea(array.getJSONObject(k).getString("houseArea"));
								baseHouse.setHouseType(array.getJSONObject(k).getString("houseType"));
								baseHouse.setName(array.getJSONObject(k).getString("contactName"));
								baseHouse.setContactName(array.getJSONObject(k).getString("contactName"));
								baseHouses.add(baseHouse);
							}
							// The adapter wraps this same list instance, so this notification
							// alone redraws the new rows.
							adapterFItem.notifyDataSetChanged();
						} else {
							MyApp.closeDialog();
							ToastUtil.show(ErshoufangActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						MyApp.closeDialog();
						ToastUtil.show(ErshoufangActivity.this, "json解析错误");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				MyApp.closeDialog();
				lb = false;
				// Undoes the increment made by the scroll listener, so the next scroll asks for
				// the same page again. A fresh query leaves page alone.
				if (flag && page > 1) {
					page = page - 1;
				}
				ToastUtil.show(ErshoufangActivity.this, "服务器忙,请稍后重试");
			}
		});
	}

	private void setListener() {
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// List positions are one ahead of baseHouses indexes, so position 1 dials the
				// contact of index 0.
				Intent intent1 = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + baseHouses.get(arg2 - 1).getContactTel()));
				startActivity(intent1);
			}
		});
		gridview.setAdapter(myadapterFang);
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);
		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when nothing is in flight, the last visible position equals the
				// row count, and the count is a multiple of 10. For example, 30 rows with position
				// 30 visible fetches page 2, while 25 rows never fetch further.
				if (!lb && lastItem == baseHouses.size() && ((baseHouses.size()) % 10 == 0)) {
					lb = true;
					page = page + 1;
					try {
						getdeFaultData(page, mP, map, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Hands the first visible index to MyListView through its public field on every
				// scroll.
				mylist.firstItemIndex = firstVisibleItem;
				lastItem = arg0.getLastVisiblePosition();
			}
		});
	}

	/*
	 * 控件初始化
	 */
	private void initView() {
		layoutF = (RelativeLayout) findViewById(R.id.mylay);
		textViewTishi = (TextView) findViewById(R.id.textno);
		layoutInfo = (LinearLayout) findViewById(R.id.tishixx);
		imageViewGundong = (ImageView) findViewById(R.id.gundongimg);
		textViewGundong = (TextView) findViewById(R.id.gundong_textview);
		layoutTou = (LinearLayout) findViewById(R.id.tou);
		layoutTou.setVisibility(View.GONE);
		imageViewGundong.setVisibility(View.GONE);
		textViewGundong.setVisibility(View.GONE);
		// Shares the activity's baseHouses list, so clearing or appending to it there changes what
		// this adapter shows.
		adapterFItem = new ErshoufangActivity.MyAdapterFItemTemp(this, baseHouses);
		// All six keys start empty so the first request carries no filters.
		map.put("minPrice", "");
		map.put("maxPrice", "");
		map.put("minArea", "");
		map.put("maxArea", "");
		map.put("houseRegion", "");
		map.put("type", "");
		myadapterFang = new MyadapterFang(listsBase, this, this, "jiage");
		mylist = (MyListView) findViewById(R.id.list);
		mylist.setAdapter(adapterFItem);
		gridviewlayout = (LinearLayout) findViewById(R.id.gridviewlayout);
		gridview = (GridView) findViewById(R.id.gridview);
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
		mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
		mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
		mComtext.setTextColor(Color.parseColor("#ff0000"));
		mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
		mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
		mPp = (TextView) findViewById(R.id.id_shop_z_text_pp);
		mTextViewTitle = (TextView) findViewById(R.id.toptitle);
		mTextViewTitle.setText("便民");
		gundongimg = (ImageView) findViewById(R.id.gundongimg);
		// Start and end are equal here, so the indicator is placed under the first tab without
		// visibly moving.
		domove(gundongimg, oldps, (width / 8) - MyApp.dp2px(this, 30) / 2);
	}

	// 判断输入的是否为空
	private boolean stringIsNull(String str) {
		// Treats null, empty and the four-letter text null all as empty.
		return (TextUtils.isEmpty(str) || TextUtils.equals(str, "null"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Each filter case installs its own list in the grid, shows or hides the panel by
		// comparing with mflag, highlights its tab and slides the indicator to that tab's centre
		// at 1/8, 3/8, 5/8 or 7/8 of the width.
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.id_shop_z_text_com:
			myadapterFang = new MyadapterFang(listsquyu, this, this, "quyu");
			gridview.setAdapter(myadapterFang);
			if (mflag == 2) {
				gridviewlayout.setVisibility(View.GONE);
				mflag = 0;
			} else {
				gridviewlayout.setVisibility(View.VISIBLE);
				// Slides the panel down from one full height above its place to its resting
				// position over 500 ms.
				Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction.setDuration(500);
				gridviewlayout.startAnimation(mShowAction);
				mflag = 2;
			}
			setdefaultUI(mComtext);
			domove(gundongimg, oldps, (width / 8) - MyApp.dp2px(this, 30) / 2);
			break;
		case R.id.id_shop_z_text_sale:
			if (mflag == 1) {
				gridviewlayout.setVisibility(View.GONE);
				mflag = 0;
			} else {
				gridviewlayout.setVisibility(View.VISIBLE);
				Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction.setDuration(500);
				gridviewlayout.startAnimation(mShowAction);
				mflag = 1;
			}
			setdefaultUI(mSale);
			domove(gundongimg, oldps, (width * 3 / 8) - MyApp.dp2px(this, 30) / 2);
			myadapterFang = new MyadapterFang(listsjiage, this, this, "jiage");
			gridview.setAdapter(myadapterFang);
			break;
		case R.id.id_shop_z_text_price:
			myadapterFang = new MyadapterFang(listsleixing, this, this, "fangxing");
			gridview.setAdapter(myadapterFang);
			if (mflag == 3) {
				gridviewlayout.setVisibility(View.GONE);
				mflag = 0;
			} else {
				gridviewlayout.setVisibility(View.VISIBLE);
				Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction.setDuration(500);
				gridviewlayout.startAnimation(mShowAction);
				mflag = 3;
			}
			setdefaultUI(mPrice);
			domove(gundongimg, oldps, (width * 5 / 8) - MyApp.dp2px(this, 30) / 2);
			break;
		case R.id.id_shop_z_text_pp:
			myadapterFang = new MyadapterFang(listsmianji, this, this, "mianji");
			gridview.setAdapter(myadapterFang);
			if (mflag == 4) {
				gridviewlayout.setVisibility(View.GONE);
				mflag = 0;
			} else {
				gridviewlayout.setVisibility(View.VISIBLE);
				Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction.setDuration(500);
				gridviewlayout.startAnimation(mShowAction);
				mflag = 4;
			}
			domove(gundongimg, oldps, (width * 7 / 8) - MyApp.dp2px(this, 30) / 2);
			setdefaultUI(mPp);
			break;
		}
	}

	/**
	 * Greys all four tabs first and then colours the chosen one red, so exactly one tab stays
	 * highlighted.
	 */
	private void setdefaultUI(TextView mC) {
		mSale.setTextColor(Color.parseColor("#6e6969"));
		mComtext.setTextColor(Color.parseColor("#6e6969"));
		mPrice.setTextColor(Color.parseColor("#6e6969"));
		mPp.setTextColor(Color.parseColor("#6e6969"));
		mC.setTextColor(Color.parseColor("#ff0000"));
	}

	/**
	 * Unlike domove, this sets oldps from the fixed centre of tab index 1 to 4 rather than from
	 * newpsf, and records the index in mAnimationIndex.
	 */
	private void newdomove(View view, float oldpsf, float newpsf, int index) {
		Animation mTranslateAnimation = new TranslateAnimation(oldpsf, newpsf, 0, 0);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(200);
		view.startAnimation(mTranslateAnimation);
		if (index == 1) {
			oldps = (width / 8) - MyApp.dp2px(this, 30) / 2;
		}
		if (index == 2) {
			oldps = (width / 8 * 3) - MyApp.dp2px(this, 30) / 2;
		}
		if (index == 3) {
			oldps = (width / 8 * 5) - MyApp.dp2px(this, 30) / 2;
		}
		if (index == 4) {
			oldps = (width / 8 * 7) - MyApp.dp2px(this, 30) / 2;
		}
		mAnimationIndex = index;
	}

	/**
	 * setFillAfter keeps the view at the end offset after the animation. Storing pss in oldps
	 * makes the next slide start from there.
	 */
	private void domove(View view, float oldps, float pss) {
		Animation mTranslateAnimation = new TranslateAnimation(oldps, pss, 0, 0);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(200);
		view.startAnimation(mTranslateAnimation);
		this.oldps = pss;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data highlights the area tab and slides the indicator to the fourth
		// position, unless mAnimationIndex is already 4.
		if (data != null) {
			setdefaultUI(mPp);
			if (mAnimationIndex == 1) {
				newdomove(gundongimg, oldps, (width / 8 * 7) - MyApp.dp2px(this, 30) / 2, 4);
			}
			if (mAnimationIndex == 2) {
				newdomove(gundongimg, oldps, (width / 8 * 7) - MyApp.dp2px(this, 30) / 2, 4);
			}
			if (mAnimationIndex == 3) {
				newdomove(gundongimg, oldps, (width / 8 * 7) - MyApp.dp2px(this, 30) / 2, 4);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 999 carries a message in the data extra, which is shown as a toast.
		if (resultCode == 999) {
			String aa = data.getStringExtra("data");
			ToastUtil.show(this, aa);
		}
	}

	/**
	 * Flips order between 0 and 1 and shows the matching descending or ascending icon.
	 */
	private void DoPricePX() {
		if (order == 1) {
			order = 0;
			pricePX.setImageResource(R.drawable.jiangxu);
		} else {
			order = 1;
			pricePX.setImageResource(R.drawable.shengxu);
		}
	}

	private void ResetPricePX() {
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	}

	List<Ubean> beans = new ArrayList<Ubean>();

	@Override
	public void click(View v, String type) {
		gridviewlayout.setVisibility(View.GONE);
		mflag = 0;
		// For jiage and mianji both bounds of the chosen entry are stored, so selecting a new
		// range replaces the old one in a single step.
		int x = (Integer) v.getTag();
		if (TextUtils.equals(type, "jiage")) {
			map.put("minPrice", listsjiage.get(x).getMinPrice());
			map.put("maxPrice", listsjiage.get(x).getMaxPrice());
			setShaixuanUI(listsjiage, listsjiage.size(), x, type);
		}
		if (TextUtils.equals(type, "quyu")) {
			map.put("houseRegion", listsquyu.get(x).getQuyu());
			setShaixuanUI(listsquyu, listsquyu.size(), x, type);
		}
		if (TextUtils.equals(type, "fangxing")) {
			map.put("type", listsleixing.get(x).getType());
			setShaixuanUI(listsleixing, listsleixing.size(), x, type);
		}
		if (TextUtils.equals(type, "mianji")) {
			map.put("minArea", listsmianji.get(x).getMinArea());
			map.put("maxArea", listsmianji.get(x).getMaxArea());
			setShaixuanUI(listsmianji, listsmianji.size(), x, type);
		}
	}

	/**
	 * Keeps at most one entry checked in the given list and toggles the tapped one. Unchecking
	 * clears that filter's keys from the map, and then page 1 is reloaded.
	 */
	private void setShaixuanUI(List<BaseBeanHouse> temp, int size, int x, String typea) {
		for (int i = 0; i < size; i++) {
			if (x != i)
				temp.get(i).setCheckFlag(false);
		}
		// Tapping an already checked entry undoes the selection. For example, a second tap on a
		// price entry sets minPrice and maxPrice back to empty, so the request sends no price
		// bounds.
		if (temp.get(x).isCheckFlag()) {
			if (typea.equals("jiage")) {
				map.put("minPrice", "");
				map.put("maxPrice", "");
			}
			if (typea.equals("quyu")) {
				map.put("houseRegion", "");
			}
			if (typea.equals("fangxing")) {
				map.put("type", "");
			}
			if (typea.equals("mianji")) {
				map.put("minArea", "");
				map.put("maxArea", "");
			}
			temp.get(x).setCheckFlag(false);
		} else {
			temp.get(x).setCheckFlag(true);
		}
		myadapterFang.notifyDataSetChanged();
		// Restarts paging, so scrolling after the new query asks for page 2 of the filtered
		// results.
		page = 1;
		try {
			getdeFaultData(1, mP, map, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row adapter for the house list, reading from the list passed to its constructor.
	 */
	public class MyAdapterFItemTemp extends BaseAdapter {
		private List<BaseHouse> baseHouses = new ArrayList<BaseHouse>();
		private Context context;

		public MyAdapterFItemTemp(Context context, List<BaseHouse> l) {
			// Keeps the caller's list instead of the new one created by the field initializer, so
			// both refer to the same rows.
			this.baseHouses = l;
			this.context = context;
		}

		@Override
		public int getCount() {
			return baseHouses.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int p, View v, ViewGroup arg2) {
			MyHolderF mholder;
			// Inflates a row only when no recycled view is given. A recycled view carries its
			// holder in the tag, so the lookups happen once per view.
			if (v == null) {
				mholder = new MyHolderF();
				v = LayoutInflater.from(this.context).inflate(R.layout.ershouche_item_new, arg2, false);
				mholder.textViewname = (TextView) v.findViewById(R.id.name);
				mholder.imageView = (ImageView) v.findViewById(R.id.number);
				mholder.textViewPhone = (TextView) v.findViewById(R.id.number_phone);
				v.setTag(mholder);
			} else
				mholder = (MyHolderF) v.getTag();
			mholder.textViewname.setText(baseHouses.get(p).getContactName());
			mholder.textViewPhone.setText(baseHouses.get(p).getContactTel());
			return v;
		}

		/**
		 * Holds the row's child views. Only the name and phone text are filled in getView.
		 */
		class MyHolderF {
			TextView textViewname, textViewPhone;
			ImageView imageView;
		}
	}
}

/*
 * Confirms a store order built from the cart items passed in the "list" intent extra. Items are
 * grouped by seller name into QuerenBean sections with per-seller counts and subtotals, and the
 * grand total is computed with the same activity-price rule. The delivery address comes from the
 * default-address service on the first onResume, or from ShopdzActivity under request 2045; the
 * payment label comes from ShopZOrderPeiSongFangShi under request 2046; the delivery slot comes
 * from two linked wheels filled by the date service. Submitting sends createStoreOrder, and status
 * 208 starts an image-captcha, SMS and verify chain that ends by submitting again. The fields
 * addressid, cdate/ctime, dfTypeFlag, checkFlag and beyondScope are shared by these requests.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.RuleHtml;
import com.caltevo.beans.QuerenBean;
import com.caltevo.beans.Shdzbean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopddqractivity extends Activity implements OnClickListener{
	/**
	 * Public static, so it is shared by every instance and can be set from outside. onResume only
	 * considers loading the default address while this is 0; any other value is reset to 0 on that
	 * resume, and the load is skipped.
	 */
	public static int action = 0;
	/**
	 * Set to 1 in onCreate and cleared by onResume just before it requests the default address, so
	 * the default is fetched once per creation and a later resume does not overwrite an address
	 * picked through request 2045.
	 */
	public static int ismrchange = 0;
	private ImageView back;
	/**
	 * Filled each time showYzDialog runs; submitByYanzhengma reads the six-character SMS code from
	 * it.
	 */
	EditText code;
	private TextView textshr;
	private TextView address;
	private RelativeLayout readdress;
	private Button buttonRight;
	private ImageLoader loader;
	private String cdate;
	private TextView timev;
	/**
	 * The resend button of the SMS dialog; myTimer changes its text and clickability while the
	 * countdown runs.
	 */
	Button sendcode;
	private TextView callnumber;
	private double orderSum;
	private boolean flagS;
	private Button buttonSubmit;
	/**
	 * Started with 60000 ms and 1000 ms steps after an SMS is sent, and cancelled in onDestroy.
	 */
	private myTimer timerYanzhengma;
	/**
	 * -1 means no address is selected. onClick blocks submitting with -1 unless the order is
	 * pickup-only, and the address row sends ksmy "1" for -1 and "0" otherwise.
	 */
	private int addressid=-1;
	private ListViewNoScroll listview;
	/**
	 * Holds the four-character image captcha typed in the dialog built by showYzsDialog.
	 */
	EditText yanzhengma;
	WebView yzmweb;
	LinearLayout shuaxin;
	/**
	 * The SMS verification dialog; submitOrder dismisses it once an order is created with status
	 * 0.
	 */
	Dialog mydoalog;
	Dialog mydoalogss;
	private Myperadapter myperadapter;
	/**
	 * Replaced in initview by the "list" extra; every total, grouping and submit loop reads it.
	 */
	private ArrayList<ShopCartBean> selectedlist=new ArrayList<ShopCartBean>();
	private ArrayList<ShopCartBean> tlist = new ArrayList<ShopCartBean>();
	private EditText beizhu;
	private Context cc;
	TextView shangpinshuliang;
	TextView sum;//总共的钱
	TextView sum1;//小记的钱
	private String orderNo;
	private String orderAmount;
	TextView price;
	private String postMoney;
	private Button no;
	private Button ok;
	private RelativeLayout choosetime;
	private RelativeLayout re1;
	private RelativeLayout pssj;
	private RelativeLayout m1;
	private RelativeLayout m2;
	private TextView pssjtext;
	private LinearLayout ml;
	private RelativeLayout gunlun;
	private TextView text112;
	private TextView text2;
	/**
	 * Starts at 0.0 and is overwritten by val1 of the parameter entry with incode 2 when the
	 * isSuppourt request answers; compared against orderSum.
	 */
	private double val;
	/**
	 * True while the day wheel is being flung. Change events are then ignored, and the time wheel
	 * is rebuilt once when scrolling finishes.
	 */
	private boolean scrolling=false;
	/**
	 * Written only by getHejiMoney, so initview must call that before it shows the item count.
	 */
	private int countProduct;
	/**
	 * Comes from the chosen or default address; isSuppourt needs it to equal "Y" before flagS can
	 * be true.
	 */
	private String checkFlag;
	/**
	 * Comes from the chosen or default address; isSuppourt needs it to equal "N" before flagS can
	 * be true.
	 */
	private String beyondScope;
	/**
	 * Stays null until the time wheel is confirmed. m1 resets it, and submitOrder sends the date
	 * and time only when cdate is not null.
	 */
	private String ctime=null;
	private RelativeLayout psfs;
	private TextView mTypeSongHuoFangShi;
	/**
	 * Recomputed from the payment label in transTOActivity before it is passed under request 2046.
	 */
	private String typeFlag ="H"; 
	/**
	 * "0", "1" or "2" as returned by the payment screen. It is sent as codType in confimOrder and
	 * forwarded to both following screens.
	 */
	private String dfTypeFlag ="0";
	/**
	 * Cleared by initview as soon as any item reports isSupportflag false; in that case isSuppourt
	 * returns false without a request.
	 */
	private boolean isSupport = true;
	/**
	 * Set to 1 by m1 and to 2 by m2.
	 */
	private int timeflag=1;
	/**
	 * Defaults to 10 when the extra is missing. Only the value 8 skips deleting the favorite or
	 * cart records after an order is created.
	 */
	private int goumaiFlag;
	/**
	 * The same value is put into the captcha image URL and into the SMS send request, so a refresh
	 * replaces both together.
	 */
	private String uuid;
	private ArrayList<QuerenBean> qrbeans=new ArrayList<QuerenBean>();
	private List<ShopZBaseProductDetail> myLists = new ArrayList<ShopZBaseProductDetail>();
	private List<ShopZBaseProductDetail> myNewLists = new ArrayList<ShopZBaseProductDetail>();
	/**
	 * True only when every item's getThfs is "Z". It then hides the address row, shows the
	 * delivery-type row and sends addressId -1.
	 */
	private boolean iscanzt=false;
	private View oneView = null;
	/**
	 * Holds the wheel panel inflated by getday_time; it is replaced on every call.
	 */
	private View twoView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// action and ismrchange are reset before initview, so the onResume that follows onCreate
		// loads the default address.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spddqr);
		action=0;
		ismrchange=1;
		qrbeans=new ArrayList<QuerenBean>();
		// initview must run first, because setlistener attaches listeners to the views that
		// initview looks up.
		initview();
		setlistener();
	}
	private void setlistener() {
		re1.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
		readdress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both branches open the address picker under request 2045, and onActivityResult
				// fills the address from the bean it returns; only the ksmy extra differs.
				if(addressid==-1){
					transTOActivity(ShopdzActivity.class, 2045,"","1");
				}else{
					transTOActivity(ShopdzActivity.class, 2045,"","0");
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		pssj.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Opens the choice panel only while it is hidden. It slides from one own height
				// above (-1.0) to its place over 500 ms.
				if(ml.getVisibility()==View.GONE){
					ml.setVisibility(View.VISIBLE);
					TranslateAnimation mShowAction = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					mShowAction.setDuration(500);
					ml.startAnimation(mShowAction);
				}
			}
		});
		// Choosing the first option clears the date and time, so submitOrder omits choosePostDate
		// and choosePostTime.
		m1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ml.setVisibility(View.GONE);
				pssjtext.setText(text112.getText());
				choosetime.setVisibility(View.GONE);
				timev.setText("");
				cdate=null;
				ctime=null;
				timeflag=1;
			}
		});
		// Choosing the second option shows the time row and requests the dates at once, so the
		// wheel opens without a second tap.
		m2.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				ml.setVisibility(View.GONE);
				pssjtext.setText(text2.getText());
				choosetime.setVisibility(View.VISIBLE);
				timeflag=2;
				gettime();
			}
		});
		choosetime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gettime();
			}
		});
	}
	private void initview() {
		beizhu=(EditText)this.findViewById(R.id.beizhu);
		buttonRight=(Button)this.findViewById(R.id.toprightbutton);
		buttonRight.setText("运费规则");
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRule = new Intent(Shopddqractivity.this,
						RuleHtml.class);
				startActivity(intentRule);
			}
		});
		gunlun=(RelativeLayout)this.findViewById(R.id.gunlun);
		loader=ImageLoader.getInstance();
		shangpinshuliang=(TextView)this.findViewById(R.id.count);
		sum1=(TextView)this.findViewById(R.id.sum1);
		price=(TextView)this.findViewById(R.id.price);
		sum=(TextView)this.findViewById(R.id.sum);
		textshr=(TextView)this.findViewById(R.id.textshr);
		callnumber=(TextView)this.findViewById(R.id.callnumber);
		address=(TextView)this.findViewById(R.id.address);   
		mTypeSongHuoFangShi = (TextView)this.findViewById(R.id.id_type_songhuofangshi);
		re1=(RelativeLayout)this.findViewById(R.id.re1);
		buttonSubmit=(Button) this.findViewById(R.id.ok);
		((TextView)this.findViewById(R.id.toptitle)).setText("确认订单");
		back=(ImageView)this.findViewById(R.id.topback);
		readdress=(RelativeLayout)this.findViewById(R.id.readdress);
		psfs=(RelativeLayout)this.findViewById(R.id.re001);
		pssj=(RelativeLayout)this.findViewById(R.id.retime);
		m1=(RelativeLayout)this.findViewById(R.id.m1);
		m2=(RelativeLayout)this.findViewById(R.id.m2);
		pssjtext=(TextView)this.findViewById(R.id.way);
		text112=(TextView)this.findViewById(R.id.text112);
		text2=(TextView)this.findViewById(R.id.text2);
		listview=(ListViewNoScroll)this.findViewById(R.id.splist);
		timev=(TextView)this.findViewById(R.id.timev);
		ml=(LinearLayout)this.findViewById(R.id.ml);
		choosetime=(RelativeLayout)this.findViewById(R.id.choosetime);
		myperadapter = new Myperadapter();
		Intent intent2 = this.getIntent();
		
		// Precondition: the extra is a non-empty ArrayList of ShopCartBean, because get(0) is read
		// without a check.
		selectedlist = (ArrayList<ShopCartBean>) intent2
				.getSerializableExtra("list");
		ArrayList<String> pname=new ArrayList<String>();
		pname.add(selectedlist.get(0).getSjname());
		String gsname=selectedlist.get(0).getSjname();
			// pname gets one entry for each run of equal adjacent seller names. For example, items
			// from A, A and B give [A, B].
			for(int i=0;i<selectedlist.size();i++){
				if(!gsname.equals(selectedlist.get(i).getSjname())){
					gsname=selectedlist.get(i).getSjname();
					pname.add(selectedlist.get(i).getSjname());
				}
				
			}
		// For each seller name, every item with that name is collected, and keepCount is summed as
		// spsl; counts 2 and 3 give "5". The subtotal is getHjje over the same items.
		for(int i=0;i<pname.size();i++){
			QuerenBean qb=new QuerenBean();
			qb.setSjname(pname.get(i));
			List<ShopCartBean> splist=new ArrayList<ShopCartBean>();
			int mysl=0;
			for(int j=0;j<selectedlist.size();j++){
				if(selectedlist.get(j).getSjname().equals(pname.get(i))){
					splist.add(selectedlist.get(j));
					mysl=mysl+Integer.parseInt(selectedlist.get(j).getKeepCount());
				}
			}
			qb.setSplist(splist);
			qb.setSpsl(mysl+"");
			qb.setHjje(getHjje(splist)+"");
			qrbeans.add(qb);
		}
		iscanzt=canzt(selectedlist);
		View lion=this.findViewById(R.id.lion00001);
		if(iscanzt){
			psfs.setVisibility(View.VISIBLE);
			lion.setVisibility(View.VISIBLE);
			readdress.setVisibility(View.GONE);
		}else{
			psfs.setVisibility(View.GONE);
			lion.setVisibility(View.GONE);
			readdress.setVisibility(View.VISIBLE);
		}
		// 10 is the fallback when the caller sends no goumaiFlag.
		goumaiFlag = intent2.getIntExtra("goumaiFlag", 10);
		isSupport = true;
		for (int i=0;i<selectedlist.size();i++)
		{
			if(selectedlist.get(i).isSupportflag() == false){
				isSupport = false;
			}
			
		}
		// Starts the parameter request early, so val and flagS are updated before the user opens
		// the payment-type screen.
		isSuppourt();
		listview.setAdapter(myperadapter);
		myperadapter.notifyDataSetChanged();
		cc=this;
		// Also sets countProduct, which is read a few lines below.
		double sumMoney = getHejiMoney();
		sum.setText("￥" + sumMoney);
		price.setText("￥" + sumMoney);
		sum1.setText("￥" + sumMoney);
		// isSuppourt compares this against val.
		orderSum = sumMoney;
		shangpinshuliang.setText("共" + countProduct + "件商品");
		// This default label does not contain 货到付款, so a submit without a change of payment type
		// sends "Z".
		mTypeSongHuoFangShi.setText("在线支付");
	}
	/**
	 * date[i] and ttime[i] describe the same day. The panel is rebuilt each time, and an earlier
	 * cdate and ctime are preselected when they still appear in the arrays.
	 */
	private void getday_time(final String[] date,final String[][] ttime) {
		gunlun.setVisibility(View.VISIBLE);
		gunlun.removeAllViews();
		twoView = LayoutInflater.from(this).inflate(R.layout.choose_two, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		twoView.setLayoutParams(lp);
		gunlun.addView(twoView);
		Animation animation=AnimationUtils.loadAnimation(
				this, R.animator.go_in_right);
		gunlun.startAnimation(animation);
		final WheelView day=(WheelView)twoView.findViewById(R.id.wheelView1);
		day.setVisibleItems(5);
		
		day.setViewAdapter(new MyAdapter(this,date));
		final WheelView time=(WheelView)twoView.findViewById(R.id.wheelView2);
		time.setVisibleItems(5);
		
		 ok = (Button) twoView.findViewById(R.id.okBtn);
		 no = (Button) twoView.findViewById(R.id.cancelBtn);
		
		 no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gunlun.startAnimation(
							AnimationUtils.loadAnimation(Shopddqractivity.this,R.animator.go_out_left));
					gunlun.setVisibility(View.GONE);
				}
			});
		 
		 ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The day index picks both the date and that day's time list. With date
				// ["d0","d1"] and ttime [["t00","t01"],["t10"]], day 1 and time 0 give cdate "d1"
				// and ctime "t10".
				cdate=date[day.getCurrentItem()];
				ctime=ttime[day.getCurrentItem()][time.getCurrentItem()];
				timev.setText(cdate+" "+ctime);
				gunlun.startAnimation(
						AnimationUtils.loadAnimation(Shopddqractivity.this,R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
         });
		// The day wheel starts at 0 and moves to the index whose text equals the earlier cdate; a
		// null cdate matches nothing. The time wheel is then rebuilt for that day and moved to the
		// earlier ctime.
		if(date.length>0){
		day.setCurrentItem(0);
		for(int i=0;i<date.length;i++){
			if(date[i].equals(cdate)){
				day.setCurrentItem(i);
			}
		}
		updatedatetime(time,ttime,day.getCurrentItem());
		// gettime creates ttime with the same length as date, so this holds whenever date is not
		// empty.
		if(ttime.length>0){
			String[] mydy=ttime[day.getCurrentItem()];
			for(int i=0;i<mydy.length;i++){
				if(mydy[i].equals(ctime)){
					setCities(time,ttime,day.getCurrentItem(),i);
				}
			}
		}
		}
		// Changes made while not flinging, such as taps or setCurrentItem, rebuild the time wheel
		// at once for the new day.
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int arg1, int newValue) {
				if (!scrolling) {
					updatedatetime(time,ttime,newValue);
				}
			}
		});
		 day.addScrollingListener(new OnWheelScrollListener() {
		        public void onScrollingStarted(WheelView wheel) {
		            scrolling = true;
		        }
		        public void onScrollingFinished(WheelView wheel) {
		            scrolling = false;
		            updatedatetime(time,ttime,day.getCurrentItem());
		        }
		    });
	}
	/**
	 * Does the same as updatedatetime, but selects index i instead of 0. It is used when an
	 * earlier ctime is restored.
	 */
	private void setCities(WheelView time,final String[][] ttime, int currentItem,int i) {
		if(ttime.length>0){
		ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(this, ttime[currentItem]);
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.gblack));
		time.setViewAdapter(adapter);
		time.setCurrentItem(i);
		}
	}
	/**
	 * Loads the time list of the selected day into a new adapter (text size 18) and resets the
	 * time wheel to the first slot.
	 */
	private void updatedatetime(WheelView time,final String[][] ttime, int currentItem) {
		if(ttime.length>0){
		ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(this, ttime[currentItem]);
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.gblack));
		time.setViewAdapter(adapter);
		time.setCurrentItem(0);
		}
	}
	/**
	 * Each item uses actPrice when activityId is set (not null, "null", "" or "0") and salePrice
	 * otherwise. The quantity and that price go through MyApp.mul, and the line amounts are
	 * totalled by MyApp.sumAdd. For example, count "2" with activityId "7" takes actPrice, and
	 * count "1" with activityId "0" takes salePrice.
	 */
	private double getHejiMoney() {
		int tempcount=0;
		List<Double> dls=new ArrayList<Double>();
		for (int i = 0; i < selectedlist.size(); i++) {
			String keepCount = selectedlist.get(i).getKeepCount();// 产品数量
			String actPrice = selectedlist.get(i).getActPrice();// 产品活动价格
			if (selectedlist.get(i).getActivityId() != null
					&& !selectedlist.get(i).getActivityId().equals("null")
					&& !selectedlist.get(i).getActivityId().equals("")
					&& !selectedlist.get(i).getActivityId().equals("0")) {
				// Counts and prices are numeric strings; a value that does not parse throws
				// NumberFormatException, and nothing here catches it.
				tempcount += Integer.parseInt(keepCount);
				double dActPrice = Double.parseDouble(actPrice);
				double dKeepCount = Double.parseDouble(keepCount);
				double sum = MyApp.mul(dKeepCount, dActPrice);
				dls.add(sum);
			} else {
				tempcount += Integer.parseInt(keepCount);
				String salePrice = selectedlist.get(i).getSalePrice();// 产品销售价格
				double dSalePrice = Double.parseDouble(salePrice);
				double dKeepCount = Double.parseDouble(keepCount);
				double sum = MyApp.mul(dKeepCount, dSalePrice);
				dls.add(sum);
			}
		}
		// The total quantity of all items, shown as 共N件商品.
		countProduct = tempcount;
		return MyApp.sumAdd(dls);
	}
	/**
	 * Uses the same price rule as getHejiMoney on one seller's items and returns only the amount;
	 * countProduct is left unchanged.
	 */
	private double getHjje(List<ShopCartBean> mylist) {
		int tempcount=0;
		List<Double> dls=new ArrayList<Double>();
		for (int i = 0; i < mylist.size(); i++) {
			String keepCount = mylist.get(i).getKeepCount();// 产品数量
			String actPrice = mylist.get(i).getActPrice();// 产品活动价格
			if (mylist.get(i).getActivityId() != null
					&& !mylist.get(i).getActivityId().equals("null")
					&& !mylist.get(i).getActivityId().equals("")
					&& !mylist.get(i).getActivityId().equals("0")) {
				tempcount += Integer.parseInt(keepCount);
				double dActPrice = Double.parseDouble(actPrice);
				double dKeepCount = Double.parseDouble(keepCount);
				double sum = MyApp.mul(dKeepCount, dActPrice);
				dls.add(sum);
			} else {
				tempcount += Integer.parseInt(keepCount);
				String salePrice = mylist.get(i).getSalePrice();// 产品销售价格
				double dSalePrice = Double.parseDouble(salePrice);
				double dKeepCount = Double.parseDouble(keepCount);
				double sum = MyApp.mul(dKeepCount, dSalePrice);
				dls.add(sum);
			}
		}
		return MyApp.sumAdd(dls);
	}
	
	/**
	 * Reads orderNo, orderAmount and postMoney, then turns every entry of "list" into a
	 * ShopZBaseProductDetail in myLists. On a JSONException, the fields and items read before the
	 * failure stay, and myNewLists is not extended.
	 */
	private void JiexiJson(String jsonstring) {

		try {
			JSONObject jsonObject = new JSONObject(jsonstring);
			orderNo = jsonObject.getString("orderNo");
			orderAmount = jsonObject.getString("orderAmount");
			postMoney = jsonObject.getString("postMoney");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopZBaseProductDetail baseProductDetail = new ShopZBaseProductDetail();
				baseProductDetail.setWzName(jsonArray.getJSONObject(i).getString("wzName"));
				baseProductDetail.setWzIncode(jsonArray.getJSONObject(i).getInt("wzIncode"));
				baseProductDetail.setGoodsNum(jsonArray.getJSONObject(i).getInt("goodsNum"));
				baseProductDetail.setIcon(jsonArray.getJSONObject(i).getString("icon"));
				baseProductDetail.setSalePrice(jsonArray.getJSONObject(i).getDouble("price"));
				myLists.add(baseProductDetail);
			}
			myNewLists.addAll(myLists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 去付款的方法
	 * @param chargeFlag
	 */
	private void submitOrder(final String chargeFlag)
	{
		// The order is built as one JSON array of {wzIncode, count[, activityId]} objects, one per
		// item. Required parameters are added next, and the date and time only when a slot was
		// chosen.
		int temps = selectedlist.size();
		// One JSONObject is reused for all items. Its text is captured right after each put, and
		// activityId is removed when absent, so a value from one item never leaks into the next.
		JSONObject jsonObjectitem = new JSONObject();
		JSONArray array = null;
		StringBuffer x = null;
		for(int i=0;i<temps;i++){
			String activityId = selectedlist.get(i).getActivityId();
			int wzIncode = Integer.parseInt(selectedlist.get(i).getWzIncode());
			int count = Integer.parseInt(selectedlist.get(i).getKeepCount());
			try {
				jsonObjectitem.put("wzIncode", wzIncode);
				jsonObjectitem.put("count", count);
				// activityId must not be null, since equals is called on it. Items (101, 2, "7")
				// and (102, 1, "null") give two objects, and only the first carries activityId.
				if (!activityId.equals("null")&&!TextUtils.isEmpty(activityId)) {
					jsonObjectitem.put("activityId", activityId);
				} else {
					jsonObjectitem.remove("activityId");
				}
				if(i==0){
					x=new StringBuffer(jsonObjectitem.toString());
				}else{
					x.append(",");
					x.append(jsonObjectitem.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// The comma-joined object texts are wrapped in brackets to form the array text. Each
			// wzIncode and count must parse as an int first.
			array = new JSONArray("["+x.toString()+"]");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SharedPreferences mSharedPreferences = Shopddqractivity.this.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		final String openid = mSharedPreferences
				.getString("openId", "");
		final String path = "store/orderInfo.do?";
		RequestParams params = new RequestParams();
		params.put("action", "createStoreOrder");
		params.put("openId", openid);
		try {
			// The remark is URL-encoded as UTF-8 before RequestParams adds it.
			params.put("buyerRemark",URLEncoder.encode(beizhu.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("orderJson", array.toString());
		// Pickup-only orders always send -1, even if an address was loaded.
		if (iscanzt) {
			params.put("addressId", -1);
		} else {
			params.put("addressId", addressid);
		}
		params.put("_v", 1.3);
		if (cdate != null) {
			params.put("choosePostDate", cdate);
			params.put("choosePostTime", ctime);
		}
		String urls = ConsValues.URL + path
				+ "action=createStoreOrder&openId=" + openid + "&orderJson=" + array.toString()
				+ "&addressId=" + addressid + "&_v=" + 1.2
				+ "&buyerRemark=" + beizhu.getText().toString();
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// An empty body counts as a connection failure. Otherwise status picks the
						// path: 0 success, 900 back to Login, 208 SMS check, anything else shows
						// msg.
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil.show(cc, "服务器连接失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								String msg = jsonObject.getString("msg");
								switch (status) {
								case 0:
									JSONArray array = jsonObject
											.getJSONArray("orderList");
									String orderNo;
									List<String> xx = new ArrayList<String>();
									int j;
									// One created order number per entry of orderList; a cart can
									// produce several orders.
									for (j = 0; j < array.length(); j++) {
										orderNo = array.getJSONObject(j)
												.getString("orderNo");
										xx.add(orderNo);
									}
									// Each item with a non-empty favoriteId has its record deleted
									// through dodel. These requests are not awaited.
									if(goumaiFlag != 8){
										for(int i = 0;i<selectedlist.size();i++){
											if(!selectedlist.get(i).getFavoriteId().equals("")){
												dodel(selectedlist.get(i).getFavoriteId());
											}
										}
									}
									// Only the background is restored here, because both branches
									// below end in transTOActivity code 1, which finishes this
									// screen.
									buttonSubmit
											.setBackgroundResource(R.color.red_comm);
									if (mydoalog != null && mydoalog.isShowing()) {
										mydoalog.dismiss();
									}
									// For "H", confimOrder is sent for every created order before
									// leaving; for "Z", the screen moves on directly. Both pass
									// the raw response to ShopZWaitPayOrderActivity.
									if (chargeFlag.equals("H")) {
										for (j = 0; j < xx.size(); j++) {
											confimOrder(chargeFlag, xx.get(j));
										}
										transTOActivity(
												ShopZWaitPayOrderActivity.class,
												1, res, chargeFlag);
									} else {
										transTOActivity(
												ShopZWaitPayOrderActivity.class,
												1, res, chargeFlag);
									}
									break;
								case 900:
									// Status 900 closes this screen and opens Login.
									Shopddqractivity.this.finish();
									Intent i=new Intent();
		        					i.setClass(Shopddqractivity.this, Login.class);
		        					Shopddqractivity.this.startActivity(i);
									break;
								// Status 208 asks for SMS verification. A successful check in
								// submitByYanzhengma submits the order again.
								case 208:// 验证码有误
									showYzDialog();
									buttonSubmit
											.setBackgroundResource(R.color.red_comm);
									buttonSubmit.setFocusable(true);
									buttonSubmit.setClickable(true);
									break;
								// Re-enables the submit button that onClick disabled and shows the
								// server's msg.
								default:
									buttonSubmit
											.setBackgroundResource(R.color.red_comm);
									buttonSubmit.setFocusable(true);
									buttonSubmit.setClickable(true);
									ToastUtil.show(cc, msg);
									break;
								}
							} catch (JSONException e) {
								// A body that does not parse also re-enables the button so the
								// user can retry.
								buttonSubmit
										.setBackgroundResource(R.color.red_comm);
								buttonSubmit.setFocusable(true);
								buttonSubmit.setClickable(true);
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On network failure the button is re-enabled and a toast shown.
						buttonSubmit.setBackgroundResource(R.color.red_comm);
						buttonSubmit.setFocusable(true);
						buttonSubmit.setClickable(true);
						ToastUtil.show(cc, "连接错误,请检查网络");
					}
				});
	}
	/**
	 * Sends deleteFavouriteAndShoppingCart for one record id. Status 0 is silent, 900 goes to
	 * Login, and any other status shows a failure toast.
	 */
	private void dodel(String s){
		 SharedPreferences mSharedPreferences =this.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		 String openid = mSharedPreferences.getString("openId",
		 "");
		String path ="";
		path = "store/goods.do";
	
		RequestParams params = new RequestParams();
		params.put("action", "deleteFavouriteAndShoppingCart");
		params.put("openId", openid);
		params.put("recordId", s);
	
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(cc, "fail");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
								} else {
									if (jsonObject.getInt("status") == 900) {
										Shopddqractivity.this.finish();
										Intent i=new Intent();
			        					i.setClass(Shopddqractivity.this, Login.class);
			        					Shopddqractivity.this.startActivity(i);
									} else {
										ToastUtil.show(cc, "操作失败！");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}
						}
					}
				});
	}
	/**
	 * Returns false immediately when any item is unsupported. Otherwise it starts the parameter
	 * query and returns flagS computed from the current val, checkFlag and beyondScope. The answer
	 * later updates val and flagS for later calls and for the "flag" extra. For example, orderSum
	 * 80, val 100, "Y" and "N" give true, while beyondScope "Y" gives false.
	 */
	public boolean isSuppourt(){
		if(!isSupport){
			return false;
		}else{
		String path ="";
		path = "store/paramDefine.do?";
		MyApp.asyncHttpClient.get(ConsValues.URL + path
				+ "action=queryAllParamDefine",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject subJsonObject;
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
										JSONArray array = jsonObject
												    .getJSONArray("list");
										for (int i = 0; i < array.length(); i++) {
											subJsonObject = array
													.getJSONObject(i);
											// Only the entry with incode 2 sets val. If no entry
											// matches, val keeps its earlier value.
											if (subJsonObject.getInt("incode") == 2) {
                                                val=subJsonObject.getDouble("val1");
											}
										}
										if(orderSum<=val&&TextUtils.equals(checkFlag, "Y")&&TextUtils.equals(beyondScope, "N")){
											flagS=true;
										}else{
											flagS=false;
										}
								} else {
									ToastUtil.show(Shopddqractivity.this,
											"数据获取失败 ");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(Shopddqractivity.this, "访问错误");
					}
				});
		// Computed before the response arrives, so while val is still 0.0, any positive orderSum
		// yields false.
		flagS = orderSum<=val&&TextUtils.equals(checkFlag, "Y")&&TextUtils.equals(beyondScope, "N");
		return flagS;
		}
	}
	/**
	 * Starts the screen for a request code: 0 plain start, 2046 payment type, 2045 address, 1
	 * wait-pay screen. Codes 2045 and 2046 come back through onActivityResult.
	 */
	private void transTOActivity(Class cls, int code,String s, String myflag) {
		Intent intent = new Intent(this, cls);
		if( code == 0)
			 startActivity(intent);
		if (code == 2046) {
			// typeFlag and dfTypeFlag are derived from the current label. A label containing 货到付款
			// gives "H", with 现金 setting dfTypeFlag to "2" and "pos" setting it to "1". The exact
			// label 在线支付 gives "Z".
			if(mTypeSongHuoFangShi.getText().toString().contains("货到付款")) {
				typeFlag = "H";
				if (mTypeSongHuoFangShi.getText().toString().contains("现金")) {
					dfTypeFlag = "2";
				} else if (mTypeSongHuoFangShi.getText().toString().contains("pos")) {
					dfTypeFlag = "1";
				}
			}
			if(mTypeSongHuoFangShi.getText().toString().equals("在线支付")){
				typeFlag = "Z";
			}
			// The payment screen gets the derived flags and the last flagS value.
			intent.putExtra("typeFlag", typeFlag);
			intent.putExtra("flag", flagS);
			intent.putExtra("dfTypeFlag", dfTypeFlag);
			startActivityForResult(intent, code);
		}
		if(code == 2045){
			// ksmy is "1" when no address is chosen yet and "0" otherwise, as decided by the
			// caller.
			intent.putExtra("flag", "1");
			intent.putExtra("ksmy", myflag);
			startActivityForResult(intent, code);
		}
		// Passes the raw createStoreOrder response, the charge flag, the address id and
		// dfTypeFlag, then finishes so Back does not return to this form.
		if(code == 1){
			intent.putExtra("res", s);
			intent.putExtra("myflag", myflag);
			intent.putExtra("addressid", String.valueOf(addressid));
			intent.putExtra("dfTypeFlag", dfTypeFlag);
			startActivity(intent);
			finish();
		}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used; a cancelled picker leaves address and payment as they
		// were.
		if(resultCode == RESULT_OK){
			if(requestCode == 2046){
				Bundle bundle = data.getExtras();
				int type = bundle.getInt("type");// 获取返回的type值
				 // dftype must be present, because it is compared with equals below. Type 2 with
				 // "2" sets the label 货到付款-现金, which onClick turns into "H" and transTOActivity
				 // turns back into dfTypeFlag "2".
				 dfTypeFlag = bundle.getString("dftype");// 获取返回的dfType值
				if (type == 1) {
					mTypeSongHuoFangShi.setText("在线支付");
				}
				if (type == 2) {
					if(dfTypeFlag.equals("0") ){
						 mTypeSongHuoFangShi.setText("货到付款");
					}else if(dfTypeFlag.equals("2")){
						mTypeSongHuoFangShi.setText("货到付款" +"-现金");
					}else if(dfTypeFlag.equals("1")){
						mTypeSongHuoFangShi.setText("货到付款" +"-pos机");
					}
				}
			}
			if(requestCode == 2045){
				Shdzbean x=(Shdzbean)data.getSerializableExtra("bean");
				String addressDetail2 = x.getAddressDetail();
				String contactPerson=x.getContactPerson();
				String contactPhone=x.getContactPhone();
				// The street is skipped when it is empty or the text "null", matching the
				// default-address display in onResume.
				if(TextUtils.isEmpty(x.getStreetName())||x.getStreetName().equals("null")){
					address.setText("收货地址："+x.getProvinceName()+x.getCityName()+x.getCountryName()+x.getAddressDetail());
				}else{
					address.setText("收货地址："+x.getProvinceName()+x.getCityName()+x.getCountryName()+x.getStreetName()+x.getAddressDetail());
				}
				callnumber.setText(contactPhone);
				textshr.setText("收货人："+contactPerson);
				// getAddressId must be a numeric string. The chosen address also replaces
				// checkFlag and beyondScope, which flagS depends on.
				addressid=Integer.parseInt(x.getAddressId());
				checkFlag=x.getCheckFlag();
				beyondScope=x.getBeyondScope();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// The submit path disables the button before sending, so repeated taps cannot start a
		// second order. The response handlers, or the next onResume, enable it again.
		switch (v.getId()) {
		case R.id.ok:
			// An address is required unless the order is pickup-only. Both paths send "H" when the
			// label contains 货到付款 and "Z" otherwise.
			if(!iscanzt){
				if(addressid == -1){
					ToastUtil.show(this, "请选择收货地址");
				}else{
					buttonSubmit
					.setBackgroundResource(R.color.linehuise_color_personcentre);
					buttonSubmit.setFocusable(false);
					buttonSubmit.setClickable(false);
					submitOrder(mTypeSongHuoFangShi.getText().toString().contains("货到付款") ? "H" : "Z");
				}
			}else{
				buttonSubmit
				.setBackgroundResource(R.color.linehuise_color_personcentre);
				buttonSubmit.setFocusable(false);
				buttonSubmit.setClickable(false);
				submitOrder(mTypeSongHuoFangShi.getText().toString().contains("货到付款") ? "H" : "Z");
			}
			
			break;
		case R.id.re1:
			// The payment screen opens only when isSuppourt returns true at the moment of the tap.
			if(isSuppourt()){
				transTOActivity(ShopZOrderPeiSongFangShi.class, 2046,"","");
			}else{
				ToastUtil.show(cc, "有不满足货到付款的订单，只能在线支付");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确认订单
	 * 
	 * @param chargeFlag
	 */
	private void confimOrder(String chargeFlag, String orderNo) {
		// Confirms one created order with the current address and dfTypeFlag as codType. It is
		// sent just before transTOActivity code 1 finishes this screen, and its result only
		// matters for status 900 or an error msg.
		final String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder");
		// The open id comes from MyApp.currentUser here, while submitOrder reads it from
		// SharedPreferences.
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		params.put("addressId", addressid);
		params.put("chargeFlag", chargeFlag);
		params.put("codType", dfTypeFlag);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(Shopddqractivity.this, "连接错误,请检查网络");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:

									break;
								case 900:
									Shopddqractivity.this.finish();
									Intent i=new Intent();
		        					i.setClass(Shopddqractivity.this, Login.class);
		        					Shopddqractivity.this.startActivity(i);
									break;
								default:
									ToastUtil.show(Shopddqractivity.this,
											jsonObject.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	// 载入默认收货地址
	@Override
	protected void onResume() {
		super.onResume();
		// The default address is fetched only when action is 0 and ismrchange is still 1.
		// Otherwise the resume just resets action to 0.
		if(action==0){
			if(ismrchange==1){
				// Cleared before the request is sent, so a quick second resume cannot start a
				// duplicate load.
				ismrchange=0;
				SharedPreferences mSharedPreferences = this.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				final String openId = mSharedPreferences
						.getString("openId", "");
				MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=queryDefaultPostAddress&openId="
				+ openId, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
				    	}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result=new String(arg2);
						Shdzbean sb=null;
						try {
							JSONObject json = new JSONObject(result);
							// A non-zero status leaves the address fields and addressid unchanged.
							if(json.getInt("status")!=0){
								return;
							}
							JSONObject jo=json.getJSONObject("obj");
							sb=new Shdzbean();
							sb.setBeyondScope(jo.getString("beyondScopeFlag"));
							sb.setCheckFlag(jo.getString("checkFlag"));
							sb.setContactPhone(jo.getString("contactPhone"));
							sb.setProvinceCode(jo.getString("provinceCode"));
							sb.setCityCode(jo.getString("cityCode"));
							sb.setDefaultType(jo.getString("defaultType"));
							sb.setContactPerson(jo.getString("contactPerson"));
							sb.setAddressDetail(jo.getString("detailAddress"));
							// A missing street is stored as "", so the display check below drops
							// it.
							if(!jo.getString("streetName").equals("null")&&!TextUtils.isEmpty(jo.getString("streetName"))){
								sb.setStreetName(jo.getString("streetName"));
							}else{
								sb.setStreetName("");
							}
							sb.setStreetCode(jo.getString("streetCode"));
							sb.setCountryName(jo.getString("countryName"));
							sb.setCountyCode(jo.getString("countryCode"));
							sb.setCityName(jo.getString("cityName"));
							sb.setProvinceName(jo.getString("provinceName"));
							sb.setCommunityFlag(jo.getString("communityFlag"));
							sb.setAddressId(jo.getString("addressId"));
							// storeId and storeName are optional: when the key is absent,
							// getString throws and the exception is ignored, so the remaining
							// fields still apply.
							try{
								sb.setStoreId(jo.getString("storeId"));
							}catch(Exception e){
								
							}
							try{
								sb.setStoreName(jo.getString("storeName"));
							}catch(Exception e){
								
							}
							textshr.setText("收货人："+sb.getContactPerson());
							if(TextUtils.isEmpty(sb.getStreetName())||sb.getStreetName().equals("null")){
								address.setText("收货地址："+sb.getProvinceName()+sb.getCityName()+sb.getCountryName()+sb.getAddressDetail());
							}else{
								address.setText("收货地址："+sb.getProvinceName()+sb.getCityName()+sb.getCountryName()+sb.getStreetName()+sb.getAddressDetail());
							}
							addressid=Integer.parseInt(sb.getAddressId());
							callnumber.setText(sb.getContactPhone());
							checkFlag=sb.getCheckFlag();
							beyondScope=sb.getBeyondScope();
						} catch (JSONException e) {
							e.printStackTrace();
							// sb is still null only when the body, the status or "obj" failed to
							// parse. Then the address is cleared and, unless the order is
							// pickup-only, the user is prompted to add one. A missing later field
							// leaves the displayed address as it was.
							if(sb == null){
								addressid=-1;
								textshr.setText("收货人："+"");
								address.setText("收货地址："+"");
								callnumber.setText("");
								if(!iscanzt){
									showDialog("请添加收货地址");
								}
							}
						}
					}
			});
				}	
		}else{
			action=0;
		}
		// Every resume enables submit again, including the return from the SMS or picker screens.
		buttonSubmit.setFocusable(true);
		buttonSubmit.setClickable(true);
	}
	
	// 重新选择地址
	@SuppressWarnings("deprecation")
	private void showDialog(String message) {

		// A non-cancelable prompt. Confirm opens the address picker under request 2045 with ksmy
		// "1"; cancel only closes the dialog.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialoglayoutcomm, null);

		TextView messTextView = (TextView) textEntryView
				.findViewById(R.id.message);

		AlertDialog.Builder builder;
		DialogInterface.OnClickListener listener;

		builder = new AlertDialog.Builder(this);
		// 设置AlertDialog的不能被取消
		builder.setCancelable(false);
		listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				transTOActivity(ShopdzActivity.class, 2045,"","1");
			}
		};

		messTextView.setText(message);
		builder.setView(textEntryView);
		builder.setPositiveButton("确认", listener);

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// 随后创建并显示前面设置的AlertDialog
		builder.show();
	}
	
	/**
	 * Shows the strings of an array in the day wheel, one choose_iteam row per entry, with the
	 * text placed in country_name.
	 */
	private class MyAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = null;

		/**
		 * Constructor
		 */
		protected MyAdapter(Context context,String[] ct) {
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			countries =ct;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
/**
 * 判断是否可以自提
 * @param list（选择的列表）
 * @return
 */
	private boolean canzt(ArrayList<ShopCartBean> list){
		// Starts true and turns false for any item whose getThfs is null or not "Z". So only an
		// all-"Z" list qualifies, and an empty list yields true.
		boolean result=true;
		for (int i = 0; i < list.size(); i++) {
			ShopCartBean scb=list.get(i);
			if(scb.getThfs()!=null){
			if(scb.getThfs().equals("Z")){
			}else{
			result=false;
			}
			}else{
				result=false;
			}
		}
		return result;
	}
	/**
	 * Shows one row per seller group from qrbeans: seller name, item count and subtotal. Each row
	 * gets a nested non-scrolling list with a fresh Myperadapter2 for that seller's items.
	 */
	class Myperadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return qrbeans.size();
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
			Viewholderx holder = new Viewholderx();
			// The holder is kept in the view's tag, so a recycled row reuses its looked-up views.
			if (convertView == null) {
				convertView = LayoutInflater.from(Shopddqractivity.this).inflate(R.layout.qrlistitem, null);
			holder.mylist=(ListViewNoScroll)convertView.findViewById(R.id.mysplist);
			holder.gsname=(TextView)convertView.findViewById(R.id.shangjianname);
			holder.gmsl=(TextView)convertView.findViewById(R.id.count);
			holder.zonge=(TextView)convertView.findViewById(R.id.sum);
			convertView.setTag(holder);
			}else{
				holder=(Viewholderx)convertView.getTag();
			}
			QuerenBean qb=qrbeans.get(position);
			holder.gsname.setText(qb.getSjname());
			holder.gmsl.setText("共"+qb.getSpsl()+"件商品");
			holder.zonge.setText("￥"+qb.getHjje());
			Myperadapter2 myperadapter2=new Myperadapter2(qb.getSplist());
			holder.mylist.setAdapter(myperadapter2);
			return convertView;
		}
		class Viewholderx{
			 ListViewNoScroll mylist;
			 TextView gsname;
			 TextView gmsl;
			 TextView zonge;
		}
	}
	public class Viewholder {
		public ImageView img;
		public TextView title;
		public TextView miaoshu;
		public TextView price;
		public TextView count;
	}
	/**
	 * Shows the item rows of one seller: image from PICURL plus icon, name, "x" plus count, model
	 * text, and unit price.
	 */
	class Myperadapter2 extends BaseAdapter {
		private List<ShopCartBean> splist;
		
		public Myperadapter2(List<ShopCartBean> splist) {
			super();
			this.splist = splist;
		}
		@Override
		public int getCount() {
			return splist.size();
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
			Viewholderx holder = new Viewholderx();
			if (convertView == null) {
				convertView = LayoutInflater.from(Shopddqractivity.this).inflate(R.layout.splistitem, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
				holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (Viewholderx) convertView.getTag();
			}
			loader.displayImage(ConsValues.PICURL+ splist.get(position).getIcon(), holder.img,ConsValues.options);
			holder.title.setText(splist.get(position).getWzName());
			holder.count.setText("x"+splist.get(position).getKeepCount());
			// A null model description or the text "null" is shown as an empty line.
			if(splist.get(position).getModelDes()!=null){
				holder.miaoshu.setText(splist.get(position).getModelDes().equals("null")?"":splist.get(position).getModelDes());
			}else{
				holder.miaoshu.setText("");
			}
			// The unit price follows the same activityId rule as getHejiMoney, so the rows agree
			// with the totals.
			if (splist.get(position).getActivityId() != null&& !splist.get(position).getActivityId().equals("null")
					&& !splist.get(position).getActivityId().equals("")&& !splist.get(position).getActivityId().equals("0")) {
			holder.price.setText("￥" + splist.get(position).getActPrice());	
			} else {
			holder.price.setText("￥" + splist.get(position).getSalePrice());
			}
			return convertView;
		}
		class Viewholderx{
			 ImageView img ;
			 TextView title ;
			 TextView miaoshu;
			 TextView price ;
			 TextView count;
		}
	}
	/**
	 * Opened when submitOrder gets status 208. It shows the recipient phone, lets the user request
	 * an SMS through the captcha dialog, and verifies the typed code. It also replaces the code
	 * and sendcode fields that other methods read.
	 */
	private void showYzDialog() {
		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_yzm_shdd, null);
		mydoalog = new AlertDialog.Builder(this).setCancelable(true)
				.setView(myView).create();
		mydoalog.setCanceledOnTouchOutside(false);// 点击外面区域不消失
		Button closedialog = (Button) myView.findViewById(R.id.closedialog);
		TextView phonenum=(TextView)myView.findViewById(R.id.phone);
		 code=(EditText)myView.findViewById(R.id.id_identy_code);
		 sendcode=(Button)myView.findViewById(R.id.id_reget_yanzhengma);
		Button tijiao=(Button)myView.findViewById(R.id.id_reg_btn);
		phonenum.setText(callnumber.getText().toString());
		sendcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showYzsDialog();
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitByYanzhengma();
			}
		});
		closedialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydoalog.dismiss();
			}
		});
		mydoalog.show();
	}
	/**
	 * Needs exactly six characters. It sends the phone shown in callnumber, the user's open id and
	 * the code. On status 0 the order is submitted again with the flag from the current label;
	 * network failures are silent.
	 */
	private void submitByYanzhengma(){
		if(code.getText().toString().length()!=6){
			ToastUtil.show(cc, "请正确输入验证码");
			return;
		}
	MyApp.asyncHttpClient.get(ConsValues.URL
	+ "store/orderInfo.do?action=verifyPostMsisdnSms&msisdn="+callnumber.getText().toString()+"&openId="+MyApp.currentUser.getOpenID()+
	"&verifyCode="+code.getText().toString(), new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
			String res = new String(resp);
			if (res.equals("")) {
				ToastUtil.show(Shopddqractivity.this, "验证码错误");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						ToastUtil.show(cc, "验证成功");
						//开始提交
						submitOrder(mTypeSongHuoFangShi.getText().toString().contains("货到付款") ? "H" : "Z");
					} else {
						ToastUtil.show(cc, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(Shopddqractivity.this,"数据解析失败");
				}
			}
		}
	});
	}
	
	/**
	 * Sends the SMS request with the current uuid and the captcha text yzm. On status 0 it locks
	 * the resend button and starts the 60 s countdown; status 205 or 1 shows a message, and other
	 * statuses are silent.
	 */
	private void loginByYanzhengma(String yzm) {
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "smsSend.do?action=sendPostMsisdnAutheSms&msisdn="+callnumber.getText().toString()+"&_v=1.2&verifyId="+uuid+"&imgVerifyCode="+yzm, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
						String res = new String(resp);
						if (res.equals("")) {
							ToastUtil.show(Shopddqractivity.this, "验证码发送失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									sendcode.setClickable(false);
									sendcode.setBackgroundResource(R.drawable.yanzhengma_shappe_huise);
									// 60000 ms total with 1000 ms ticks. onTick shows whole
									// seconds left, so 45300 ms shows 45.
									timerYanzhengma = new myTimer(60000, 1000);
									timerYanzhengma.start();
									ToastUtil.show(Shopddqractivity.this, "验证码发送成功");
								} else if (status == 205) {
									ToastUtil.show(Shopddqractivity.this,"手机号码不存在 ");
								} else if (status == 1) {
									ToastUtil.show(Shopddqractivity.this,"验证码发送失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(Shopddqractivity.this,"数据解析失败");
							}
						}
					}
					});
	}
	//时间的初始化
	private void gettime() {
		// Asks for the delivery dates and slots available to the current addressid. It fills
		// parallel arrays date[] and time[][] from "list" and opens the wheel only when at least
		// one date is returned.
		final SharedPreferences mSharedPreferences = this
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		final String openId = mSharedPreferences.getString("openId", "");
		final String URLpath = ConsValues.URL + "store/date.do?action=chooseDate"+
							"&addressId="+addressid;
		MyApp.asyncHttpClient.get(URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				if (result.equals("")) {
					ToastUtil.show(Shopddqractivity.this, "连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 0) {
							JSONArray array = jsonObject
									.getJSONArray("list");
							// Row i of time is the timeList of the i-th date, so the two arrays
							// always have the same length.
							String[][] time=new String[array.length()][];
							String[] date=new String[array.length()];
							for(int i=0;i<array.length();i++){
								ShopCartBean scb=new ShopCartBean();
								JSONObject jo=array.getJSONObject(i);
								date[i]=jo.getString("date");
								JSONArray  array1= jo.getJSONArray("timeList");
								String[] a=new String[array1.length()];
								for(int j=0;j<array1.length();j++){
									a[j]=array1.getString(j);
								}
								time[i]=a;
							}
				if(date.length>0){
					getday_time(date,time);
				}
						} else {
							if (jsonObject.getInt("status") == 900) {
								Shopddqractivity.this.finish();
								Intent i=new Intent();
								i.setClass(Shopddqractivity.this, Login.class);
								Shopddqractivity.this.startActivity(i);
							} else {
								ToastUtil.show(Shopddqractivity.this, "设置失败！");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(Shopddqractivity.this, "json解析异常");
					}
				}
			}

			
		});
	}
	//按验证码
	private void showYzsDialog() {
		// Shows the image captcha in a WebView, loaded with a new uuid. Refresh creates a new uuid
		// and reloads. Send accepts exactly four characters, passes them to loginByYanzhengma and
		// closes the dialog.
		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_yzm, null);
		mydoalogss = new AlertDialog.Builder(this).setCancelable(true)
				.setView(myView).create();
		mydoalogss.setCanceledOnTouchOutside(false);// 点击外面区域不消失
		Button closedialog = (Button) myView.findViewById(R.id.closedialog);
		TextView phone=(TextView)myView.findViewById(R.id.phone);
		Button fasong=(Button)myView.findViewById(R.id.id_reg_btn);
		yanzhengma=(EditText)myView.findViewById(R.id.id_identy_code);
		phone.setText(callnumber.getText().toString());
		closedialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydoalogss.dismiss();
			}
		});
		//验证码
		shuaxin=(LinearLayout)myView.findViewById(R.id.shuaxin);
		yzmweb=(WebView)myView.findViewById(R.id.yzmweb);
		uuid=MyApp.getUUID();
		final String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do?action"
		+ "=createVerifyCodeById&verifyId="
				+ uuid;
		yzmweb.loadUrl(yzmurl);
		shuaxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uuid = MyApp.getUUID();
				final String yzmurl = ConsValues.URL
						+ "verifyCode/VerifyCodeAction.do?action"
						+ "=createVerifyCodeById&verifyId=" + uuid;
				yzmweb.loadUrl(yzmurl);
			}
		});
		//发送验证码
		fasong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yanzhengma.getText().toString() != null
						&& !yanzhengma.getText().toString().equals("")
						&& yanzhengma.getText().toString().length() == 4) {
					loginByYanzhengma(yanzhengma.getText().toString());
					mydoalogss.dismiss();
				} else {
					Toast.makeText(Shopddqractivity.this, "请正确输入验证码！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mydoalogss.show();
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, so the timer does not update the button after the screen
		// is destroyed.
		if (timerYanzhengma != null) {
			timerYanzhengma.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Counts down the resend lock. Each tick writes the seconds left on sendcode, and onFinish
	 * restores its text, clickability and background.
	 */
	class myTimer extends CountDownTimer {
		/**
		 * @param millisInFuture第一个参数表示总时间，
		 *            第二个参数表示间隔时间
		 */
		public myTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendcode.setText("发送验证码");
			sendcode.setClickable(true);
			sendcode.setBackgroundResource(R.drawable.shappe_xg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}

/*
 * Runs the payment step for a combined order. It reads the order JSON passed in the "datas" extra,
 * lists the sub-orders with their coupons, and lets the user turn on part payment from their
 * balance, then recomputes the amount still to pay after each change. Confirming asks for the pay
 * password, then calls confimInfo for online payment or confimOrder for cash on delivery ("H");
 * both send confirmOrder2. When the reply still shows an amount to pay, signing data is fetched
 * for channel "Z", which runs the Alipay SDK PayTask on a worker thread, or for channel "W", which
 * is handed to WxPayActivity through static fields. mHandler and yshandler turn the payment result
 * into a getStatusOrder query, which opens PayResultCommonActivity. The screen state lives in
 * shared fields: yhqdx, youhuiquanflag, yuerFlag, flag and the static myLists.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.branenex.leyinglife.R;
import com.branenex.leyinglife.wxapi.WXPayEntryActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayResultCommonActivity;
import com.caltevo.alipay.PayResult;
import com.caltevo.alipay.SignUtils;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.fragment.PayFail;
import com.caltevo.fragment.PaySuccess;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Constants;
import com.caltevo.util.ExpandableHListAdapter;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.wxpay.WxPayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import it.sephiroth.android.library.widget.ExpandableHListView;
import it.sephiroth.android.library.widget.HListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the group listeners of ExpandableHListView so that expanding an order row shows that
 * order's coupons in hListView1. setListener passes this class as a View.OnClickListener, and the
 * onClick override below handles those clicks.
 */
public class ShopZPaySelectZorW_16525 extends ParentActivity implements ExpandableHListView.OnGroupExpandListener,
		ExpandableHListView.OnGroupCollapseListener, ExpandableHListView.OnGroupClickListener {

	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC37HABN+/L9L2ZoOpKcHaLgplx2FTIaOHORWraUnwHPCUwz1W/boEETDoYSkVbstadBWIEgVZoDWWbHsOJ+tJbcbfQVIvjog7f5IWehkyDt5XciHPCCWovTlIJZpNNGgbThMrVXKMH2N1Hci47BA2Xf6R76WEQSG+v6ex+01yaWQIDAQAB";
	/**
	 * Message code that mHandler answers by showing msg.obj in a toast. It is kept apart from
	 * SDK_PAY_FLAG (1), which carries PayTask results.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * getOrderInfo inserts these values as quoted key="value" pairs, and sign passes RSA_PRIVATE
	 * to SignUtils as the signing key.
	 */
	private String NOTIFYURL;
	private String PARTNER;
	private String SELLER;
	private String RSA_PRIVATE;
	/**
	 * Total order number, read from totalOrderInfo.totalOrderNo. It is sent as totalOrderNo in the
	 * order, status and signing requests, and getOrderInfo uses it as out_trade_no.
	 */
	private String orderNo;
	/**
	 * The order amount, kept as text. Every remaining-amount calculation parses it again with
	 * Double.parseDouble.
	 */
	private String payMount;
	/**
	 * Passed as the it_b_pay value of the locally built order string.
	 */
	private String payExpriDate;
	private int orderFlagType;
	private String dizhi;
	private FragmentManager fm;

	public String getOutTradeNo() {
		return orderNo;
	}

	/**
	 * Joins fixed and variable parameters as key="value" pairs separated by '&'. Values go in
	 * verbatim, so none of them may contain a double quote or '&'. Example with orderNo 123 and
	 * price 9.5:
	 * partner="…"&seller_id="…"&out_trade_no="123"&…&total_fee="9.5"&…&return_url="m.alipay.com".
	 */
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		orderInfo += "&subject=" + "\"" + subject + "\"";

		orderInfo += "&body=" + "\"" + body + "\"";

		orderInfo += "&total_fee=" + "\"" + price + "\"";

		orderInfo += "&notify_url=" + "\"" + NOTIFYURL + "\"";

		// Constant parameters follow the variable ones: service name, payment type 1 and the utf-8
		// charset.
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";

		orderInfo += "&it_b_pay=" + "\"" +payExpriDate+ "\"";


		orderInfo += "&return_url=\"m.alipay.com\"";


		return orderInfo;
	}

	/**
	 * Clears all three channel tick images before the tapped one is set, so at most one channel
	 * looks selected at a time.
	 */
	private void setDefaultUIStatus() {
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}

	/**
	 * The signature is URL-encoded by pay before it is appended as sign="…".
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * Appended last, after the sign pair, to form the full payInfo string.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

		
    private TextView sumMoney;
    private TextView youhuiquan;
	private EditText editTextYuer;
	private Button buttonSucess;
	private Button buttonConfim;
	
    /**
     * Pay-password flag taken from the queryUserCardMoney reply (obj.flag). When it is "N", each
     * password dialog sends the user to SetZhifuMiMa instead. It stays "" until that reply
     * arrives, so the dialog is shown until then.
     */
    private String myflag="";
    private ImageView  myuerImg;
    
    /**
     * Coupon card id sent as cardId. 0 means no coupon: confimInfo omits cardId when it is "0",
     * and useyouhuiquan resets it to 0 when no discount remains.
     */
    private int myCardid = 0;
    private ImageView mImageViewWX;
    private ImageView mImageViewZFB;
    private ImageView mImageViewYL;
    private RelativeLayout mLayoutWX;
    private RelativeLayout mLayoutZFB;
    private RelativeLayout mLayoutYL;
	/**
	 * One expandable group per sub-order in myLists. Expanding a group fills hListView1 with that
	 * order's coupons.
	 */
	ExpandableHListView mListView;
    
	HListView hListView1;
    private RelativeLayout mYuerLay;
    private RelativeLayout mYouhuiquanLay;
    LinearLayout zaixianzhifu;
    
    private String cardId = "";
    /**
     * Selected channel. 0 means none chosen (the confirm button asks for one), 1 is the W row, 2
     * the Z row, and 3 the YL row, which the confirm button rejects with a toast.
     */
    private int flag = 0;
    /**
     * True while the balance toggle is on. While it is true, editTextYuer holds the balance amount
     * to spend and the TextWatcher in setListener clamps it.
     */
    private boolean yuerFlag = false; 
    PaySuccess paySuccess = new PaySuccess();
   
    PayFail failFragment = new PayFail();
    private ListView listView = null;
    /**
     * Stays "". It is passed as the password when the confirm button calls confimInfo with neither
     * coupon nor balance in use, and confimInfo leaves payPwd out in that case.
     */
    private String paypassword = "";
    /**
     * Total coupon discount. useyouhuiquan rebuilds it as the sum of the amount of each group's
     * selected coupon, and every remaining-amount figure subtracts it from payMount.
     */
    private double yhqdx = 0;
    private TextView textViewJiange;
    /**
     * Label for the amount still to pay. It shows 0 whenever the discount and balance reach or
     * pass payMount.
     */
    private TextView textViewXuzhifu;
    private String moneyPoint = "0.0";
    /**
     * Charge type sent as chargeFlag by confimOrder: "H" is cash on delivery and "Z" is online. It
     * is set by iscandf from the current label and by the 2014 result.
     */
    private String typeFlag = "H";
    private LinearLayout shangpinlayout;
    private ImageView id_toogle_youhui;
    private TextView mTypeSongHuoFangShi;
    /**
     * Cash-on-delivery subtype sent as codType: "0" plain, "1" pos, "2" cash. It picks the
     * delivery-mode label in onActivityResult.
     */
    private String dfTypeFlag = "0";
    /**
     * Set true only when the isSupportCod query returns status 0. The confirm button then takes
     * the cash-on-delivery branch if the label is not the online one.
     */
    private boolean candf = false;
    private TextView yuertext;
    /**
     * User balance. mastcanuseyuer is the most this order may use, and the balance actually
     * offered is the smaller of the two.
     */
    private double yuer;
    Context activityContext;
    private View oneView = null;
    private View twoView = null;
    private Button confirmButton;
    private Button cancelButton;
    private RelativeLayout onlineLayoutRow;
    private ArrayList<ShopCartBean> tlist = new  ArrayList<ShopCartBean>();
    private TextView textview_day;
    private TextView textview_time;
    private RelativeLayout timelayout;
    private RelativeLayout gunlun;
    /**
     * True while the day wheel is being dragged. The time wheel is then refreshed once in
     * onScrollingFinished instead of on every change.
     */
    private boolean scrolling = false;
    /**
     * Chosen delivery date and time from the wheel picker. confimInfo sends them only when cdate
     * is not null, not empty and not "null".
     */
    private String ctime = null;
    private double mastcanuseyuer;
    private String addressid;
    /**
     * Filled by gettime: date[i] is a day and time[i] is that day's list of time slots, so the two
     * arrays must have the same length.
     */
    String[] date;
    String[][] time;
    private String cdate;
    /**
     * Today's date, formatted when the view is set up and passed as "time" to the result screen.
     */
    private String payTime;
    /**
     * Receives what==1 from the one-shot timer that mHandler starts after result 9000.
     */
    final Handler yshandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// SDK_PAY_FLAG is also 1, so this case matches the timer's message. It closes the
			// progress dialog and queries the order status, passing the success text that
			// getStatusOrder compares against.
			case SDK_PAY_FLAG:
				progressDialog.dismiss();
				getStatusOrder(orderNo, "支付成功");
				break;
			}
		}
    	
    };
    
    

	/**
	 * Only defers to the superclass. The layout, the views and the listeners are set up in the
	 * setView, initView and setListener overrides.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	
	
	@Override
	public void setView() {
		setContentView(R.layout.pay_way_select);
		activityContext = this;
		// Joins the shared activity list, which the result paths walk to finish every screen in
		// it. onDestroy removes this screen again.
		MyApp.activities.add(this);
	}

	/**
	 * Raw order JSON from the launching intent. initView and prepareListData parse it, and it is
	 * forwarded unchanged to the coupon screen.
	 */
	private String datas;

	@Override
	public void initView() {
		
		shangpinlayout = (LinearLayout) findViewById(R.id.shangpinlayout);
		id_toogle_youhui  = (ImageView) findViewById(R.id.id_toogle_youhui);
		hListView1=(HListView)findViewById(R.id.hListView1);
		mListView = (ExpandableHListView) findViewById(R.id.myddlist);
		timelayout = (RelativeLayout) findViewById(R.id.timelayout);
		
 		textViewXuzhifu= (TextView) findViewById(R.id.id_sum_yingfukuan);
 		
 		zaixianzhifu = (LinearLayout) findViewById(R.id.zaixianzhifu);
 		mTypeSongHuoFangShi = (TextView) findViewById(R.id.id_type_songhuofangshi);
 		
 		 // The confirm button tests this label with contains(), so it decides between the online
 		 // branch and the cash-on-delivery branch.
 		 mTypeSongHuoFangShi.setText("在线支付");
 		
 		 onlineLayoutRow = (RelativeLayout) findViewById(R.id.re1);
 		 
 		 onlineLayoutRow.setVisibility(View.VISIBLE);
 		// Tapping the delivery-mode row first asks the server whether cash on delivery is allowed.
 		// The mode screen opens only if it is.
 		onlineLayoutRow.setOnClickListener( new RelativeLayout.OnClickListener() {
 	         	public void onClick(View v) {
 	         		iscandf();
 	         	}
});

        
		// Modal and not cancelable. It stays up for the 2-second wait between result 9000 and the
		// status query in yshandler.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("支付结果确认中。。。");
		progressDialog.setIndeterminate(true); 
		progressDialog.setCancelable(false);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(System.currentTimeMillis());
		this.payTime = format.format(date);
		
		this.sumMoney = (TextView) findViewById(R.id.id_sum_money);
		this.youhuiquan = (TextView) findViewById(R.id.id_youhui_text_dixian);
		mImageViewWX = (ImageView) findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) findViewById(R.id.imgyl);
		
		mLayoutWX = (RelativeLayout) findViewById(R.id.id_wx_lay);
		// The W and Z rows start hidden, and the payTypeList loop below shows only the channels
		// the server lists.
		mLayoutWX.setVisibility(View.GONE);
		mLayoutYL = (RelativeLayout) findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) findViewById(R.id.id_zhifubao_lay);
		mLayoutZFB.setVisibility(View.GONE);
		
		mYuerLay = (RelativeLayout) findViewById(R.id.id_countyuerlay);
		mYouhuiquanLay = (RelativeLayout) findViewById(R.id.id_youhuiquanlay);
		
		mYuerLay.setVisibility(View.VISIBLE);
		mYouhuiquanLay.setVisibility(View.VISIBLE);
		textViewJiange = (TextView) findViewById(R.id.id_jiange_youhuiquan);
		textViewJiange.setVisibility(View.VISIBLE);
		myuerImg = (ImageView) findViewById(R.id.id_toogle_yuer);
		editTextYuer = (EditText) findViewById(R.id.id_yuer_text_detail);
		yuertext = (TextView) findViewById(R.id.id_yuer_text);
		
		// The balance box cannot be edited until the balance toggle turns on and makes it
		// focusable.
		editTextYuer.setFocusable(false);
		
		
		
		Intent i = getIntent();
		datas = i.getStringExtra("datas");
		// A missing key throws JSONException, which is only printed. The statements after it in
		// this block do not run, and their fields keep their defaults.
		try {
			JSONObject jb = new JSONObject(datas);
			orderNo = jb.getJSONObject("totalOrderInfo").getString("totalOrderNo");
			payMount = jb.getJSONObject("totalOrderInfo").getString("orderAmount");
			moneyPoint = jb.getJSONObject("totalOrderInfo").getString("moneyPoint");
			orderFlagType = 1;
			payExpriDate = jb.getJSONObject("totalOrderInfo").getString("payExpriDate");
			JSONObject yuejb = jb.getJSONObject("amountObj");
			String yuestr = yuejb.getString("userAmount");
			String mastyuestr = yuejb.getString("canUseAmount");
			// When userAmount is empty or the text "null", both the balance and the usable cap are
			// treated as 0.
			if(yuestr.equals("")||yuestr.equals("null")){
				yuestr = "0";
				mastyuestr = "0";
			}
			yuer = Double.parseDouble(yuestr);
			mastcanuseyuer = Double.parseDouble(mastyuestr);
			
			// Each entry whose accountName is "W" or "Z" reveals that channel's row. Other names
			// are ignored.
			JSONArray ja = jb.getJSONArray("payTypeList");
			for(int s=0;s<ja.length();s++){
				JSONObject zfjb = ja.getJSONObject(s);
				if(zfjb.getString("accountName").equals("W")){
					mLayoutWX.setVisibility(View.VISIBLE);
				}
				if(zfjb.getString("accountName").equals("Z")){
					mLayoutZFB.setVisibility(View.VISIBLE);
				}
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Shows the parsed balance in the edit box, then fetches the pay-password flag in the
		// background.
		getCountYuer();
		this.sumMoney.setText("￥" + payMount+"元");
		this.buttonSucess = (Button) findViewById(R.id.id_confim_order_btn_sucess);
		this.buttonConfim = (Button) findViewById(R.id.id_confim_order_btn);
		ImageButton back= (ImageButton) findViewById(R.id.topback);
	    back.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
    			finish();
	    	}
	    });
		
	    TextView title= (TextView) findViewById(R.id.toptitle);
	    title.setText("请选择支付方式");

		textview_day = (TextView) findViewById(R.id.day);
		textview_time = (TextView) findViewById(R.id.time);
		gunlun = (RelativeLayout) findViewById(R.id.gunlun);

		timelayout.setVisibility(View.VISIBLE);
		mYuerLay.setVisibility(View.VISIBLE);
 		

 		// prepareListData must fill the static myLists before the adapter is created, because the
 		// adapter is built over that same list.
 		prepareListData();

 		mAdapter = new ExpandableHListAdapter(this, myLists);

 		mListView.setAdapter(mAdapter);
 		mListView.setOnGroupExpandListener(this);
 		mListView.setOnGroupCollapseListener(this);
 		mListView.setOnGroupClickListener(this);
			
			
	}
	


	/**
	 * Registers this activity for the row clicks handled in onClick. The label set here uses
	 * payMount, so initView must already have parsed it.
	 */
	@Override
	public void setListener() {
		this.mYouhuiquanLay.setOnClickListener(this);
		this.mYuerLay.setOnClickListener(this);
		this.editTextYuer.setOnClickListener(this);
		this.mLayoutWX.setOnClickListener(this);
		this.mLayoutYL.setOnClickListener(this);
		this.mLayoutZFB.setOnClickListener(this);
		this.buttonConfim.setOnClickListener(this);
		this.buttonSucess.setOnClickListener(this);
		textViewXuzhifu.setText(payMount+"元");
		
		
		
		// Live check of the balance typed while the toggle is on. Empty or unparsable text counts
		// as 0, and values above getkyye() are reset to it. Example: payMount 100, yhqdx 20,
		// getkyye 30. Typing 40 rewrites the box to 30.0 and shows 100−20−30 = 50.0元. Typing 10
		// shows 70.0元.
		this.editTextYuer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(ShopZPaySelectZorW_16525.this.yuerFlag){
					double  sssss = getkyye();
					double tempa;
					String tempxx;
					if(s.toString().equals("")){
						tempxx = "0";
					}else{
						tempxx = s.toString();
					}
					try {
						Double.parseDouble(tempxx);
					} catch (NumberFormatException e) {
						tempxx = "0";
					}
					// setText here fires this watcher again. On that second pass the value equals
					// the limit, so it takes the else branch and writes the same label, which ends
					// the recursion.
					if(Double.parseDouble(tempxx)>sssss){
						ShopZPaySelectZorW_16525.this.editTextYuer.setText(""+sssss);
						Toast.makeText(activityContext, "此订单可用余额为"+sssss+"元", Toast.LENGTH_SHORT).show();
						textViewXuzhifu.setText(MyApp.Subtraction(MyApp.Subtraction(Double.parseDouble(payMount), yhqdx),sssss)+"元");
		
					}else{
						tempa = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
						textViewXuzhifu.setText(MyApp.Subtraction(tempa,Double.parseDouble(tempxx))+"元");
					}
				}
			}
		});
		
		
		// Opens the time and remark screen as a plain start. No result is read back here.
		this.timelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentYouhuiquan = new Intent(mycontext,ZtimeAndBzMain.class);
				startActivity(intentYouhuiquan);
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The confirm button splits first on the delivery label, then on coupon in use, then on
		// balance in use, then on the chosen channel. The password dialog appears whenever a
		// coupon or balance is involved. Without either, online payment goes straight to
		// confimInfo with no password and card money "0".
		case R.id.id_confim_order_btn_sucess:
			
			if (mTypeSongHuoFangShi.getText().toString().contains("在线支付")) {
				if (youhuiquanflag) {
					// When the coupon covers the whole order, no channel is needed. It goes to the
					// password dialog with channel Z and no balance, whatever row is ticked.
					if (yhqdx >= Double.parseDouble(payMount)){
						showDialog_Layout(activityContext,v,0.0,"Z");
					}else{
						if (yuerFlag) {
							// Balance checks before paying: an empty box asks for an amount, and a
							// value below 0 or above the user's balance is refused.
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
								Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
							}else{
								// When coupon plus balance covers the order, the channel is
								// skipped. Example: order 100, coupon 20, balance 80 gives 100 ≥
								// 100, so it goes straight to the Z dialog.
								if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx>=Double.parseDouble(payMount)){
									showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
								}
								else if (flag == 0) {
									ToastUtil.show(activityContext, "请选择支付方式");
								} else if (flag == 1) {
									showDialog_Layout(activityContext, v, Double.parseDouble(editTextYuer.getText().toString()), "W");
								} else if(flag == 3){
									ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
								}else {
									showDialog_Layout(activityContext, v, Double.parseDouble(editTextYuer.getText().toString()), "Z");
								}
							}
						} else {
							if (flag == 0) {
								ToastUtil.show(activityContext, "请选择支付方式");
							} else if (flag == 1) {
								showDialog_Layout(activityContext,v,0,"W");
							}else if(flag == 3){
								ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
							}else {
								showDialog_Layout(activityContext,v,0,"Z");
							} 
						}
					}
				} else {
					// Without a coupon the same checks run, but the balance alone is compared with
					// payMount.
					if (yuerFlag) {
						if(editTextYuer.getText().toString().equals("")){
							Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
						}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
							Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
						}else{
							if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
								showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
							}else if (flag == 0) {
								ToastUtil.show(activityContext, "请选择支付方式");
							} else if (flag == 1) {
								showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"W");
							}else if(flag == 3){
								ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
							}else{
								showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
							}
						}
					} else {
						// Neither coupon nor balance: confirm directly with no password dialog,
						// passing the current myCardid as the card id.
						if (flag == 0) {
							ToastUtil.show(activityContext, "请选择支付方式");
						} else if (flag == 1) {
							confimInfo("W",v,"0",paypassword,myCardid+"");
						}else if(flag == 3){
							ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
						}else {
							confimInfo("Z",v,"0",paypassword,myCardid+"");
						}
					}
				}
			} else {
				// Cash-on-delivery branch, taken when the label is not online and the order passed
				// isSupportCod.
				if (candf) {
					if (youhuiquanflag) {
						if (yhqdx >= Double.parseDouble(payMount)) {
							showDialog_HDFK(0);
						} else {
							if (yuerFlag) {
								if(editTextYuer.getText().toString().equals("")){
									Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
									Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
								}else{
									// Both outcomes pass the typed balance to the cash-on-delivery
									// dialog. No channel is involved in this branch.
									if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx>=Double.parseDouble(payMount)){
										showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
									}else{
										showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
									}
								}
							} else {
								showDialog_HDFK(0);
							}
						}
					} else {
						if (yuerFlag) {
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
								Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
							}else{
								if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
									showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
								}else{
									showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
								}
							}
						} else {
							// Cash on delivery with neither coupon nor balance: confirm at once
							// with card money "0", empty password and card "0".
							confimOrder(typeFlag,orderNo,"0","","0");
						}
					}
				} else {
					// The label is not online and cash on delivery has not been confirmed for this
					// order, so the online-payment rules apply.
					if (youhuiquanflag) {
						if (yhqdx >= Double.parseDouble(payMount)){
							showDialog_Layout(activityContext,v,0,"Z");
						}else{
							if (yuerFlag) {
								if(editTextYuer.getText().toString().equals("")){
									Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
									Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
								}else{
									if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx>=Double.parseDouble(payMount)){
										showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
									}else if (flag == 0) {
										ToastUtil.show(activityContext, "请选择支付方式");
									} else if (flag == 1) {
										showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"W");
									}else if(flag == 3){
										ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
									}else{
										showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
									}
								}
							} else {
								if (flag == 0) {
									ToastUtil.show(activityContext, "请选择支付方式");
								} else if (flag == 1) {
									showDialog_Layout(activityContext,v,0,"W");
								}else if(flag == 3){
									ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
								}else{
									showDialog_Layout(activityContext,v,0,"Z");
								}
							}
						}
					} else {
						if (yuerFlag) {
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(activityContext, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else if((Double.parseDouble(editTextYuer.getText().toString())<0 || Double.parseDouble(editTextYuer.getText().toString())>yuer)){
								Toast.makeText(activityContext, "余额不足！", Toast.LENGTH_SHORT).show();
							}else{
								if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
									showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
								}else if (flag == 0) {
									ToastUtil.show(activityContext, "请选择支付方式");
								} else if (flag == 1) {
									showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"W");
								}else if(flag == 3){
									ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
								}else{
									showDialog_Layout(activityContext,v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
								}
							}
						} else {
							if (flag == 0) {
								ToastUtil.show(activityContext, "请选择支付方式");
							} else if (flag == 1) {
								confimInfo("W",v,"0",paypassword,myCardid+"");
							}else if(flag == 3){
								ToastUtil.show(activityContext, "暂不支持银联支付！敬请期待");
							}else{
								confimInfo("Z",v,"0",paypassword,myCardid+"");
							}
						}
					}
					
				}
			}

			break;

		// Balance toggle. Turning it on fills in the largest usable amount; turning it off shows
		// the full balance again as plain text and recomputes what is still due.
		case R.id.id_countyuerlay:

			// With a coupon that already covers the order, the toggle is refused with a toast and
			// nothing changes.
			if (youhuiquanflag) {
				if (yhqdx >= Double.parseDouble(payMount)) {
					Toast.makeText(activityContext, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
				} else {
					if (yuerFlag) {
						myuerImg.setImageResource(R.drawable.toogleoff);
						yuerFlag = false;
						editTextYuer.setText(yuer + "");
						yuertext.setText("账户余额");
						editTextYuer.setFocusable(false);
						double tempsum = Double.parseDouble(payMount);
						double temponeyhq = MyApp.Subtraction(tempsum, yhqdx);
						double tempfinye =  temponeyhq;
						// Turning the balance off leaves only the coupon subtracted, and a
						// non-positive result is shown as 0.
						if (tempfinye <= 0) {
							textViewXuzhifu.setText("0元");
						} else {
							textViewXuzhifu.setText(tempfinye+ "元");
						}
						
						
					} else {
						// A zero balance cannot be toggled on. The dialog offers recharge, or
						// setting a pay password first when myflag is "N", and this screen
						// finishes either way.
						if(yuer==0){
							ToastUtil.show(mycontext, "余额不足请充值");
							new AlertDialog.Builder(mycontext).setMessage("去我的余额充值？")
									.setCancelable(false)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (myflag.equals("N")) {
														Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT)
																.show();
														Intent intentSetShezhimima = new Intent(
																ShopZPaySelectZorW_16525.this, SetZhifuMiMa.class);
														intentSetShezhimima.putExtra("phone",
																MyApp.currentUser.getId());
														intentSetShezhimima.putExtra("ishave",
																false);
														startActivity(intentSetShezhimima);
														
													} else {
														Intent i = new Intent();
														i.putExtra("flag", 0);
														i.setClass(mycontext,
																RechargeActivity_new.class);
														startActivity(i);
														
													}
													finish();

												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}).show();
						}else{
							
								// yuerFlag is set before the text, so the TextWatcher already
								// clamps the value written below.
								myuerImg.setImageResource(R.drawable.toogleon);
								yuerFlag = true;
								editTextYuer.setFocusable(true);
								double myyuersssss;
								// Amount offered = min(balance, order cap, payMount −
								// getleyingyhq()). Example: balance 50, cap 30, payMount 100, no
								// self-order coupons gives 30.0. With a coupon of 20 the label
								// shows 100−20−30 = 50.0元.
								if(yuer>=mastcanuseyuer){
									myyuersssss = mastcanuseyuer;
								}else{
									myyuersssss = yuer;
								}
								double ksy = MyApp.Subtraction(getleyingmoney(), getleyingyhq());
								if(myyuersssss>=ksy){
									editTextYuer.setText(ksy+"");
								}else{
									editTextYuer.setText(myyuersssss+"");
								}
																
							
																yuertext.setText("使用余额");
								editTextYuer.setFocusableInTouchMode(true);
								double tempsum = Double.parseDouble(payMount);
								double temponeyhq = MyApp.Subtraction(tempsum, yhqdx);
								// The box is read back after the watcher may have clamped it, so
								// the label matches the value actually shown.
								double tempfinye =  MyApp.Subtraction(temponeyhq,Double.parseDouble(editTextYuer.getText().toString()));
								if (tempfinye<= 0) {
									textViewXuzhifu.setText("0元");
								} else {
									textViewXuzhifu.setText(tempfinye + "元");
								}
							}
					}
				}
			} else {
				// No coupon. Turning off restores the full payMount as the amount due.
				if (yuerFlag) {
					myuerImg.setImageResource(R.drawable.toogleoff);
					yuerFlag = false;
					editTextYuer.setText(yuer + "");
					yuertext.setText("账户余额");
					editTextYuer.setFocusable(false);
					textViewXuzhifu.setText(payMount + "元");
					
					
				} else {
					// Same recharge dialog as the coupon branch, shown when the balance is 0.
					if(yuer==0){
						ToastUtil.show(mycontext, "余额不足请充值");
						new AlertDialog.Builder(mycontext).setMessage("去我的余额充值？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (myflag.equals("N")) {
													Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT)
															.show();
													Intent intentSetShezhimima = new Intent(
															ShopZPaySelectZorW_16525.this, SetZhifuMiMa.class);
													intentSetShezhimima.putExtra("phone",
															MyApp.currentUser.getId());
													intentSetShezhimima.putExtra("ishave",
															false);
													startActivity(intentSetShezhimima);
												} else {
													Intent i = new Intent();
													i.putExtra("flag", 0);
													i.setClass(mycontext,
															RechargeActivity_new.class);
													startActivity(i);
												}
												finish();

											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}).show();
					}else{
						
							myuerImg.setImageResource(R.drawable.toogleon);
							yuerFlag = true;
							editTextYuer.setFocusable(true);
							// Fills in min(balance, cap). The watcher then caps it at getkyye().
							// Example: payMount 20, cap 30: the text 30.0 is rewritten to 20.0,
							// and the label below shows 0元.
							if(yuer>=mastcanuseyuer){
								editTextYuer.setText(""+mastcanuseyuer);
							}else{
								editTextYuer.setText(""+yuer);
							}
														yuertext.setText("使用余额");
							editTextYuer.setFocusableInTouchMode(true);
							
							if(MyApp.Subtraction(Double.parseDouble(payMount), Double.parseDouble(editTextYuer.getText().toString()))<= 0){
								textViewXuzhifu.setText("0元");
							}else{
								textViewXuzhifu.setText(MyApp.Subtraction(Double.parseDouble(payMount), Double.parseDouble(editTextYuer.getText().toString()))+"元");
							}
						}
					
				}
			}
			break;

		// Channel rows: each clears all ticks, ticks its own row, and stores its code in flag (1
		// W, 2 Z, 3 YL).
		case R.id.id_wx_lay:
			setDefaultUIStatus();

			mImageViewWX.setImageResource(R.drawable.checked);

			flag = 1;
			
			break;
		case R.id.id_zhifubao_lay:
			setDefaultUIStatus();

			mImageViewZFB.setImageResource(R.drawable.checked);

			flag = 2;
			break;
		case R.id.id_yl_lay:
			setDefaultUIStatus();

			mImageViewYL.setImageResource(R.drawable.checked);

			flag = 3;
			
			break;
		// Opens the coupon screen with the same order JSON. Its reply under request 2011 is
		// applied in onActivityResult.
		case R.id.id_youhuiquanlay:
				Intent intentYouhuiquan = new Intent(mycontext,ZYouhuiquanMain.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("datas", datas);
				intentYouhuiquan.putExtras(bundle1);
				startActivityForResult(intentYouhuiquan,2011);
			break;
		default:
			break;

		}

	}

	/**
	 * Asks the server for the coupons usable on an order and applies the first one returned. An
	 * empty list clears any coupon. Status 900 sends the user to login.
	 */
	private void getYouhuiquanData(String s) {
		MyApp.showDialog(mycontext);
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryUserEnableVolumeByOrderNo");
		String openid = getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE).getString("openId", "");
		params.put("openId", openid);
		params.put("orderNo", s);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (TextUtils.isEmpty(res)) {
							MyApp.closeDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 with a non-empty list: only element 0 is read. Its
								// canUseAmount becomes yhqdx and its cardId becomes myCardid.
								if (status == 0) {
									JSONArray array = jsonObject.getJSONArray("list");
									if (array.length() > 0) {
										ZCoupon coupon = new ZCoupon();
										JSONObject beanZC = array.getJSONObject(0);
										coupon.setCardId(beanZC.getString("cardId"));
										coupon.setRuleName(beanZC.getString("ruleName"));
										coupon.setUseRange(beanZC.getString("useRange"));
										coupon.setEndDate(beanZC.getString("endDate"));
										coupon.setScopeName(beanZC.getString("scopeName"));
										coupon.setSn(beanZC.getString("sn"));
										coupon.setIcon(beanZC.getString("icon"));
										coupon.setMaxAmount(beanZC.getString("amount"));
										coupon.setAmount(beanZC.getString("canUseAmount"));
										String amountyouhuiquan = coupon.getAmount();
										// The remaining amount is payMount minus this discount,
										// shown as 0 when the discount covers it.
										yhqdx = Double.parseDouble(amountyouhuiquan);
										myCardid = Integer.parseInt(coupon.getCardId());
										youhuiquanflag = true;
										youhuiquan.setText("抵现" + amountyouhuiquan + "元");
										double temp = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
										if (temp <= 0) {
											textViewXuzhifu.setText("0元");
										} else {
											textViewXuzhifu.setText(temp + "元");
										}
									} else {
										yhqdx = 0;
										myCardid = 0;
										youhuiquanflag = false;
										youhuiquan.setText("未使用");
									}
									MyApp.closeDialog();
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW_16525.this, Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(mycontext, jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								MyApp.closeDialog();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
	}
	
	/**
	 * Password dialog for cash on delivery. d is the balance amount to apply. If no pay password
	 * is set, it opens SetZhifuMiMa and closes this screen instead.
	 */
	private void showDialog_HDFK(double d) {
		if (myflag.equals("N")) {
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent intentSetShezhimima = new Intent(this, SetZhifuMiMa.class);
			intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
			intentSetShezhimima.putExtra("ishave", false);
			startActivity(intentSetShezhimima);
			finish();
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			final View textEntryView = inflater.inflate(
					R.layout.dialoglayout, null);
			inflater.inflate(R.layout.dialog_title_custom, null);
			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			// Copied into a final local so the button listener can use it after this method
			// returns.
			final double yuerFact = d; 
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String tempassword = edtInput.getText().toString();
							try {
								// The typed password is Base64-encoded by MyApp, then URL-encoded,
								// before it is sent as payPwd.
								String epassword = URLEncoder.encode(MyApp.encodeByBase64(tempassword), "utf-8");
								confimOrder(typeFlag,orderNo, yuerFact+"", epassword,myCardid+"");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cancel only clears the window title. No request is sent.
							ShopZPaySelectZorW_16525.this.setTitle("");
							
						}
					});
			builder.show();
		}
	}
	
	/**
	 * Password dialog for online payment. On confirm it calls confimInfo with the given channel
	 * type and balance amount d, formatted as text (0 becomes "0.0").
	 */
	private void showDialog_Layout(Context context,final View v,double d,final String type ) {
		if (myflag.equals("N")) {
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent intentSetShezhimima = new Intent(
					ShopZPaySelectZorW_16525.this, SetZhifuMiMa.class);
			intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
			intentSetShezhimima.putExtra("ishave", false);
			startActivity(intentSetShezhimima);
			finish();
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			final View textEntryView = inflater.inflate(
					R.layout.dialoglayout, null);
			inflater.inflate(R.layout.dialog_title_custom, null);
			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			final double yuerFact = d;
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String tempassword = edtInput.getText().toString();
							try {
								String epassword = URLEncoder.encode(MyApp.encodeByBase64(tempassword), "utf-8");
								confimInfo(type,v,yuerFact+"",epassword,myCardid+"");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							ShopZPaySelectZorW_16525.this.setTitle("");
						}
					});
			builder.show();
		}
	}
	/**
	 * Shows the current balance value in the box, then fetches obj.flag, the pay-password state,
	 * from queryUserCardMoney. No user means only a login toast and no request.
	 */
	private void getCountYuer (){
		
		
		editTextYuer.setText("" + yuer);
		if (MyApp.currentUser == null) {
			ToastUtil.show(mycontext, "请先登录");
		} else {
			String path = "cardvolume/discountcard.do?";
			// The openId is joined into the URL as it is, without RequestParams.
			MyApp.asyncHttpClient.get(ConsValues.URL + path+ "action=queryUserCardMoney&openId="+MyApp.currentUser.getOpenID(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							
							String res = new String(responseBody);
							if (!TextUtils.isEmpty(res)) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										JSONObject job = jsonObject.getJSONObject("obj");
										myflag= job.getString("flag");
										
									}  else if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_16525.this,
												Login.class);
										startActivity(i);
									}else{
										ToastUtil.show(mycontext, jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil.show(mycontext, "余额查询失败，请重试");
						}
					});
		}
	
		
	}
		
	

	
	/**
	 * Sends confirmOrder2 for online payment. cardMoney is left out when it parses to 0 ("0.0"
	 * included). payPwd is sent only when a coupon or balance is in use, and cardId is left out
	 * when it is "0". The delivery date and time are sent only when chosen.
	 */
	private void confimInfo(final String type,final View v,String cardMoney,String paypassword,String cardId) {

		String path = "/store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder2");
		params.put("openId",MyApp.currentUser.getOpenID());
		params.put("totalOrderNo", orderNo);
		if(Double.parseDouble(cardMoney)!=0){
			params.put("cardMoney", cardMoney);
		}
		if(youhuiquanflag||yuerFlag){
			params.put("payPwd", paypassword);
		}
		params.put("chargeFlag", type);
		if(!cardId.equals("0")){
			params.put("cardId", cardId);
		}
		if(cdate!=null&&!cdate.equals("")&&!cdate.equals("null")){
			params.put("choosePostDate", cdate);
			params.put("choosePostTime",ctime);
		}
		params.put("_v", "1.4");
		try {
			// Builds orderExtJson with one object per group in myLists. If any step throws, for
			// example while encoding a remark, the whole field is left out of the request.
			JSONArray ja = new JSONArray();
			for(int i=0;i<myLists.size();i++){
				JSONObject jb = new JSONObject();
				jb.put("orderNo", myLists.get(i).getOrderNo());
				jb.put("cardId", myLists.get(i).getCardId());
				jb.put("buyRemark",URLEncoder.encode(myLists.get(i).getBuyRemark(), "utf-8"));
				// Date and time values that are the text "null" are sent as empty strings.
				jb.put("choosePostDate", (myLists.get(i).getChoosePostDate().equals("null")?"":myLists.get(i).getChoosePostDate()));
				jb.put("choosePostTime", (myLists.get(i).getChoosePostTime().equals("null")?"":myLists.get(i).getChoosePostTime()));
				ja.put(jb);
			}
			params.put("orderExtJson", ja.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									// Status 0 goes on to payment or the status check, 900 sends
									// the user to login, and any other status shows the server's
									// msg.
									switch (status) {
									case 0:
											// an amount left to pay goes to the chosen payment channel
											if (jsonObject.getDouble("payAmount") > 0) {
												if (type.equals("Z")) {
													getzfbkeyData(v);
												} else if (type.equals("W")) {
													getkeyData();
												}
											} else {
												// Coupon and balance covered everything, so the
												// order's status is checked right away with the
												// success text.
												getStatusOrder(orderNo, "支付成功");
											}
										
										break;
										
									case 900:
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_16525.this,
												Login.class);
										startActivity(i);
										break;
									default:
										ToastUtil.show(ShopZPaySelectZorW_16525.this,
												jsonObject.getString("msg"));
										break;
									}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(ShopZPaySelectZorW_16525.this, "访问失败");
					}
				});
	}
	
	
	/**
	 * Builds and signs the order string on the device, then runs PayTask. Example result:
	 * …&return_url="m.alipay.com"&sign="<url-encoded signature>"&sign_type="RSA".
	 */
	public void pay(View v,double payfact) {
		String orderInfo = getOrderInfo("购物 " + orderNo, "示例商城购物", payfact+"");

		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the payment UI finishes, so it runs on its own thread. The
		// result string is posted back to the main thread through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ShopZPaySelectZorW_16525.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Also equal to the what value that the 9000 timer sends to yshandler.
	 */
	private static final int SDK_PAY_FLAG = 1;


	private ProgressDialog  progressDialog ;
	/**
	 * Same as pay, but the complete signed string comes from the server (signAllString) and is
	 * passed to PayTask unchanged.
	 */
	public void pay_new(View v,String payInfo) {
		final String payInfo_new = payInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ShopZPaySelectZorW_16525.this);
				String result = alipay.pay(payInfo_new);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private boolean isyhqout = false;
	/**
	 * Runs on the main thread with each PayTask result and maps its status code to the next step.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// 9000 leads to a delayed status check. 8000 only shows a toast. 6001 (cancelled)
				// and every other code query the status with the cancel or failure text, which
				// getStatusOrder uses for its description.
				String resultStatus = payResult.getResultStatus();

				
				if (TextUtils.equals(resultStatus, "9000")) {
					// confirm the order status with the server after a short delay
					progressDialog.show();
					// A daemon timer fires once after 2000 ms, posts what=1 to yshandler, and
					// cancels itself, so its thread ends after that single run.
					final Timer timer = new Timer(true);
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							yshandler.sendMessage(message);
							timer.cancel();
						}
					};
					timer.schedule(task,2000);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ShopZPaySelectZorW_16525.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else if(TextUtils.equals(resultStatus, "6001")){
						Toast.makeText(ShopZPaySelectZorW_16525.this,
								"用户取消支付", Toast.LENGTH_SHORT).show();
						getStatusOrder(orderNo,"用户取消支付");
					}else {
						Toast.makeText(ShopZPaySelectZorW_16525.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						getStatusOrder(orderNo,"支付失败");
					}
				}
				break;
			}
			// Shows whatever msg.obj holds after the check-result text.
			case SDK_CHECK_FLAG: {
				Toast.makeText(ShopZPaySelectZorW_16525.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Reports the payer of an order to propertyPayAction.do. Status 0 and transport failures
	 * produce no visible result; 900 sends the user to login, and other statuses show a toast.
	 */
	private void updatepayerxx(String order) {

		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();

		params.put("action", "updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo",order);
		
					MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (res.equals("")) {
								ToastUtil.show(ShopZPaySelectZorW_16525.this, "服务器错误");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											res);
									int status = jsonObject.getInt("status");
									switch (status) {
									case 0:
										
										break;

									case 900:
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_16525.this,
												Login.class);
										startActivity(i);
										break;
									default:
										ToastUtil.show(ShopZPaySelectZorW_16525.this,"更新缴费订单支付人信息失败");
										break;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
	}
/**
 * Asks the server for the pay state of the total order and opens PayResultCommonActivity with the
 * coupon and balance amounts it returns. result is the text for the local payment outcome, and it
 * picks the description when the server does not yet show the order as paid.
 */
public void getStatusOrder(final String order,final String result) {

		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();

		params.put("action", "queryTotalOrderPayStatus");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("totalOrderNo",order);
		params.put("_v", 1.3);
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (res.equals("")) {
								ToastUtil.show(ShopZPaySelectZorW_16525.this, "服务器错误");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											res);
									int status = jsonObject.getInt("status");
									switch (status) {
									case 0:
										String flowFlg= jsonObject.getJSONObject("obj")
												.getString("orderFlag");
										String moneyPoint= jsonObject.getJSONObject("obj")
												.getString("moneyPoint");
										String moneyPaper= jsonObject.getJSONObject("obj")
												.getString("moneyPaper");
										// shareOrderNo is read only when canShare is true, and
										// otherwise stays 0.
										boolean canShare = jsonObject.getJSONObject("obj").getBoolean("canShare");
										long shareOrderNo = 0;
										if(canShare){
										     shareOrderNo = jsonObject.getJSONObject("obj")
													.getLong("shareOrderNo");
										}
										String myaddress = "";
										// The address is built only when the obj text contains
										// orderAddress and its value is neither "null" nor empty.
										// It is province + city + area + detail, joined with no
										// separators.
										if(jsonObject.getJSONObject("obj").toString().contains("orderAddress")){
											if((!jsonObject
													.getJSONObject("obj").getString(
															"orderAddress").equals("null"))&&(!jsonObject
													.getJSONObject("obj").getString(
															"orderAddress").equals(""))){
												JSONObject addressobject = jsonObject
														.getJSONObject("obj").getJSONObject(
																"orderAddress");
												myaddress = addressobject.getString("provinceName")
														+ addressobject.getString("cityName")
														+ addressobject.getString("areaName")
														+ addressobject.getString("addressDetail");
											}
										
										}
										
										// orderFlag above 0 means the server already counts the
										// order as paid, so every screen in the shared list is
										// finished and the success result opens.
										if (Integer.parseInt(flowFlg) > 0) {
											Intent intent = new Intent(ShopZPaySelectZorW_16525.this,
													PayResultCommonActivity.class);
											intent.putExtra("canShare", canShare);
											intent.putExtra("shareOrderNo", shareOrderNo);
											intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
											intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
											intent.putExtra("bianhao", orderNo);
											intent.putExtra("status", "success");
											intent.putExtra("time", payTime);
											intent.putExtra("jine", payMount);
											intent.putExtra("flag", "1");
											intent.putExtra("miaoshu", "已付款");
											startActivity(intent);
											// finish() does not run onDestroy at once, so the list
											// keeps its size while this loop walks it by index.
											int temp = MyApp.activities.size();

											for (int i = 0; i < temp; i++) {
												MyApp.activities.get(i).finish();
											}
											finish();
										}else{
											// Not yet marked paid, but the payment reported
											// success. It opens the success screen with a
											// reconciling description and a long toast warning
											// against paying twice.
											if(result.equals("支付成功")){
												Toast.makeText(ShopZPaySelectZorW_16525.this, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！",Toast.LENGTH_LONG).show();
												Intent intent = new Intent(ShopZPaySelectZorW_16525.this,
														PayResultCommonActivity.class);
												intent.putExtra("canShare", canShare);
												intent.putExtra("shareOrderNo", shareOrderNo);
												intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
												intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
												intent.putExtra("bianhao", orderNo);
												intent.putExtra("status", "success");
												intent.putExtra("time", payTime);
												intent.putExtra("jine", payMount);
												intent.putExtra("flag", "1");
												intent.putExtra("miaoshu", "对账中");
												startActivity(intent);
												for (int i = 0; i < MyApp.activities.size(); i++) {
													MyApp.activities.get(i).finish();
												}
												finish();
											}else{
												// Cancel or failure opens the error screen with an
												// empty time and closes only this screen; the other
												// screens in the list stay open.
												Intent intent = new Intent(ShopZPaySelectZorW_16525.this,
														PayResultCommonActivity.class);
												intent.putExtra("canShare", canShare);
												intent.putExtra("shareOrderNo", shareOrderNo);
												intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
												intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
												intent.putExtra("bianhao", orderNo);
												intent.putExtra("status", "error");
												intent.putExtra("time", "");
												intent.putExtra("jine", payMount);
												intent.putExtra("flag", "1");
												if(result.contains("用户取消支付")){
													intent.putExtra("miaoshu", "未支付-用户取消支付");
												}else{
													intent.putExtra("miaoshu", "未支付");
												}
												startActivity(intent);
												ToastUtil.show(ShopZPaySelectZorW_16525.this,"支付失败");
												finish();
											}
										}
										break;

									case 900:
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_16525.this,
												Login.class);
										startActivity(i);
										break;
									default:
										ToastUtil.show(ShopZPaySelectZorW_16525.this,"订单状态查询失败");
										break;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request still tells a user whose payment succeeded not to
							// pay again, and everyone else that the status query failed.
							ToastUtil.show(ShopZPaySelectZorW_16525.this, result.equals("支付成功") ? "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！" : "订单状态查询失败");
						}
					});
	}
	
	/**
	 * Fetches the W signing data for the order and starts WxPayActivity. The values travel in
	 * static fields, so they persist until the next order overwrites them.
	 */
	private void getkeyData() {
		MyApp.showDialog(ShopZPaySelectZorW_16525.this);
		RequestParams params = new RequestParams();
		String path = "PaymentCommonAction.do";
		try {
			// These values are URL-encoded by hand before being put into RequestParams.
			params.put("action", URLEncoder.encode("queryBankSignInfo", "utf-8"));
			params.put("totalOrderNo", URLEncoder.encode(orderNo, "utf-8"));
			params.put("chargeFlag", "W");
			params.put("_v", "1.4");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (response.equals("")) {
							MyApp.closeDialog();
							ToastUtil.show(
									ShopZPaySelectZorW_16525.this,
									"服务器连接错误，请重试");
							return;
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									String timestamp = jsonObject.getJSONObject("obj")
											.getString("timestamp");
									String sign = jsonObject.getJSONObject("obj")
											.getString("sign");
									String appId = jsonObject.getJSONObject("obj")
											.getString("appId");
									String nonceStr = jsonObject.getJSONObject("obj")
											.getString("nonceStr");
									String prepayId = jsonObject.getJSONObject("obj")
											.getString("prepayId");
									String partner = jsonObject.getJSONObject("obj")
											.getString("partner");
									// The six signing values are copied from obj into the static
									// Constants fields, which WxPayActivity is launched to use.
									Constants.APP_ID = appId;
									Constants.MCH_ID = partner;
									Constants.timestamp = timestamp;
									Constants.prepayId = prepayId;
									Constants.sign =  sign;
									Constants.nonceStr = nonceStr;
									
					
									// The order details for the later result screen are stored in
									// WXPayEntryActivity's static fields, with flag "G".
									WXPayEntryActivity.flag = "G";
									WXPayEntryActivity.orderNo = orderNo;
									WXPayEntryActivity.dizhi = dizhi;
									WXPayEntryActivity.payMount = payMount;
									WXPayEntryActivity.payTime = payTime;
									// Coupon and balance amounts are recorded only when they are
									// in use, and are 0 otherwise.
									if(youhuiquanflag){
										WXPayEntryActivity.moneyPaper = yhqdx;
									}else{
										WXPayEntryActivity.moneyPaper = Double.parseDouble("0");
									}
									if(yuerFlag){
										WXPayEntryActivity.moneypoint = Double.parseDouble(editTextYuer.getText().toString());
									}else{
										WXPayEntryActivity.moneypoint = Double.parseDouble("0");
									}

									Intent i = new Intent();
									i.setClass(
											ShopZPaySelectZorW_16525.this,
											WxPayActivity.class);
									// The app id is also passed as the intent's data URI.
									Uri uri = Uri.parse(Constants.APP_ID);
									i.setData(uri);
									startActivity(i);
									MyApp.closeDialog();
								} else if (jsonObject.getInt("status") == 900) {
									MyApp.closeDialog();
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW_16525.this, Login.class);
									startActivity(i);
								}else{
									
									ToastUtil.show(ShopZPaySelectZorW_16525.this,jsonObject.getString("msg"));

									MyApp.closeDialog();
									return;
								}
							} catch (JSONException e) {
								
								e.printStackTrace();
								MyApp.closeDialog();
								return;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
	}
	
	
	/**
	 * Fetches the server-signed Z order string and passes it to pay_new. The loading dialog closes
	 * before PayTask starts.
	 */
	private void getzfbkeyData(final View v) {
		MyApp.showDialog(ShopZPaySelectZorW_16525.this);
		RequestParams params = new RequestParams();
		String path = "PaymentCommonAction.do";
		try {
			params.put("action", URLEncoder.encode("queryBankSignInfo", "utf-8"));
			params.put("totalOrderNo", URLEncoder.encode(orderNo, "utf-8"));
			params.put("chargeFlag", "Z");
			params.put("_v", "1.4");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (response.equals("")) {
							MyApp.closeDialog();
							ToastUtil.show(
									ShopZPaySelectZorW_16525.this,
									"服务器连接错误，请重试");
							return;
						} else {

							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								// Status 0 yields obj.signAllString. 900 sends the user to login,
								// and any other status shows msg.
								if (status == 0) {
									String mykey = jsonObject.getJSONObject("obj")
											.getString("signAllString");

									MyApp.closeDialog();
									pay_new(v,
											mykey);
								} else if (jsonObject.getInt("status") == 900) {
									MyApp.closeDialog();
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW_16525.this,
											Login.class);
									startActivity(i);
								}else{
									
									ToastUtil.show(ShopZPaySelectZorW_16525.this,jsonObject.getString("msg"));
									MyApp.closeDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyApp.closeDialog();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
	}

	
	
	
	/**
	 * Applies results from the coupon screen (2011) and the delivery-mode screen (2014). Anything
	 * other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2011) {
				if (data.getExtras() != null) {
					ArrayList<ShopZOrderListBean> mynewLists = (ArrayList<ShopZOrderListBean>) data
							.getSerializableExtra("newlists");
					// The returned list is copied into myLists by index, then all totals are
					// recomputed. Its groups must match myLists in number and order.
					setyuhuiquan(mynewLists);
					useyouhuiquan();
				}
			} else if (requestCode == 2014) {
				int type = data.getExtras().getInt("type");
				dfTypeFlag = data.getExtras().getString("dftype");
				// Type 1 switches to online payment ("Z") and shows the channel section.
				if (type == 1) {
					typeFlag = "Z";
					mTypeSongHuoFangShi.setText("在线支付");
					zaixianzhifu.setVisibility(View.VISIBLE);
				}
				// Type 2 switches to cash on delivery ("H"), hides the channels, and picks the
				// label from dftype: "0" plain, "2" cash, "1" pos.
				if (type == 2) {
					typeFlag = "H";
					zaixianzhifu.setVisibility(View.GONE);
					if (dfTypeFlag.equals("0")) {
						mTypeSongHuoFangShi.setText("货到付款");
					} else if (dfTypeFlag.equals("2")) {
						mTypeSongHuoFangShi.setText("货到付款-现金");
					}else if(dfTypeFlag.equals("1")){
						mTypeSongHuoFangShi.setText("货到付款-pos机");
					}
				}
			}
		}
	}

	/**
	 * Confirms a cash-on-delivery order with confirmOrder2. It sends codType and version 1.3,
	 * passes the per-group dates exactly as stored, and sends no top-level delivery date. payPwd
	 * is sent only with a coupon or balance.
	 */
	private void confimOrder(String chargeFlag, final String orderNo, String cardMoney, String paypassword, String cardId) {

		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder2");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("totalOrderNo", orderNo);
		if(Double.parseDouble(cardMoney)!=0){
			params.put("cardMoney", cardMoney);
		}
		if(youhuiquanflag||yuerFlag){
			params.put("payPwd", paypassword);
		}
		try {
			JSONArray ja = new JSONArray();
			for(int i=0;i<myLists.size();i++){
				JSONObject jb = new JSONObject();
				jb.put("orderNo", myLists.get(i).getOrderNo());
				jb.put("cardId", myLists.get(i).getCardId());
				jb.put("buyRemark",URLEncoder.encode(myLists.get(i).getBuyRemark(), "utf-8"));
				jb.put("choosePostDate", myLists.get(i).getChoosePostDate());
				jb.put("choosePostTime", myLists.get(i).getChoosePostTime());
				ja.put(jb);
			}
			params.put("orderExtJson", ja.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("chargeFlag", chargeFlag);
		params.put("codType", dfTypeFlag);
		params.put("_v", "1.3");
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0: {
									Intent intent = new Intent(ShopZPaySelectZorW_16525.this,
											PayResultCommonActivity.class);
									// The result screen gets the balance from the edit box and the
									// coupon total from yhqdx, each 0 when not in use.
									if(yuerFlag){
										intent.putExtra("moneyPoint", Double.parseDouble(editTextYuer.getText().toString()));
									}else{
										intent.putExtra("moneyPoint", Double.parseDouble("0"));
									}
									if(youhuiquanflag){
										intent.putExtra("moneyPaper", yhqdx);
									}else{
										intent.putExtra("moneyPaper", Double.parseDouble("0"));
									}
									intent.putExtra("bianhao", orderNo);
									intent.putExtra("status", "success");
									intent.putExtra("time", payTime);
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "1");
									intent.putExtra("miaoshu", "货到付款");
									startActivity(intent);
									// Success finishes every screen in the shared list, using the
									// same fixed-size index walk as getStatusOrder.
									int temp = MyApp.activities.size();
									for (int i = 0; i < temp; i++) {
										MyApp.activities.get(i).finish();
									}
									finish();
									Toast.makeText(activityContext, "货到付款成功！", Toast.LENGTH_SHORT).show();
									break;
								}
								case 900: {
									finish();
									Intent i = new Intent();
									i.setClass(activityContext, Login.class);
									startActivity(i);
									break;
								}
								// Any other status shows msg and opens the error result screen,
								// finishing only this screen.
								default: {
									ToastUtil.show(activityContext, jsonObject.getString("msg"));
									Intent intenterror = new Intent(ShopZPaySelectZorW_16525.this,
											PayResultCommonActivity.class);
									intenterror.putExtra("bianhao", orderNo);
									intenterror.putExtra("status", "error");
									intenterror.putExtra("time", payTime);
									intenterror.putExtra("jine", payMount);
									intenterror.putExtra("flag", "1");
									intenterror.putExtra("miaoshu", "货到付款");
									startActivity(intenterror);
									finish();
									break;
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
						ToastUtil.show(ShopZPaySelectZorW_16525.this, "访问失败");
					}
				});
	}

	/**
	 * Reloads the order by orderNo and reveals the W and Z rows named in obj.payTypeList, just as
	 * initView does. Failures and empty replies change nothing.
	 */
	private void getMydata() {

		String openid = getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE).getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();

		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", openid);
		params.put("orderNo", orderNo);

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray ja = jsonObject.getJSONObject("obj").getJSONArray("payTypeList");
									for(int s=0;s<ja.length();s++){
										JSONObject jb = ja.getJSONObject(s);
										if(jb.getString("accountName").equals("W")){
											mLayoutWX.setVisibility(View.VISIBLE);
										}
										if(jb.getString("accountName").equals("Z")){
											mLayoutZFB.setVisibility(View.VISIBLE);
										}
									}
								} else {

									ToastUtil.show(ShopZPaySelectZorW_16525.this, jsonObject.getString("msg"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShopZPaySelectZorW_16525.this, "json解析错误");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					private boolean getisnull(String s) {
						if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {

							return true;
						}
						return false;
					}
				});
	}
	
	
	ExpandableHListAdapter mAdapter;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	/**
	 * Static, so every instance of this screen shares one list. prepareListData replaces it, and
	 * the coupon cards and onActivityResult change its groups in place.
	 */
	public static ArrayList<ShopZOrderListBean> myLists = null;
	
	/**
	 * Turns each orderExt entry into a group with its amounts, remark, delivery date and time,
	 * product rows from relList, and the coupon list from the cardObj.orderList entry with the
	 * same orderNo. Any exception stops parsing and keeps the groups added so far.
	 */
	private void prepareListData() {
		
		myLists = new ArrayList<ShopZOrderListBean>();
		
		try {
			JSONObject jb = new JSONObject(datas);
			JSONArray ja = jb.getJSONArray("orderExt");
			JSONObject cardjb = jb.getJSONObject("cardObj");
			JSONObject amountObj = jb.getJSONObject("amountObj");
			// The order-level usable balance, read again from amountObj.
			tootalkyye = amountObj.getDouble("canUseAmount");
			JSONArray cardja = cardjb.getJSONArray("orderList");
			
			for (int i = 0; i < ja.length(); i++) {
				ShopZOrderListBean sb = new ShopZOrderListBean();
				sb.setPayAmount(ja.getJSONObject(i).getDouble("payAmount"));
				sb.setCardId(ja.getJSONObject(i).getString("cardId"));
				// Coupons already attached to an order are recorded in selectedid, so
				// makesomething can mark them unusable for the other orders.
				if((!ja.getJSONObject(i).getString("cardId").equals("null"))&&(!ja.getJSONObject(i).getString("cardId").equals(""))){
					selectedid.add(ja.getJSONObject(i).getString("cardId"));
				}
				sb.setOrderNo(ja.getJSONObject(i).getString("orderNo"));
				sb.setOrderAmount(ja.getJSONObject(i).getDouble("orderAmount"));
				sb.setMoneyPaper(ja.getJSONObject(i).getString("moneyPaper"));
				sb.setMoneyPoint(ja.getJSONObject(i).getString("moneyPoint"));
				sb.setBuyRemark(ja.getJSONObject(i).getString("buyRemark"));
				sb.setIfSelfOrder(ja.getJSONObject(i).getString("ifSelfOrder"));

				sb.setChoosePostDate(ja.getJSONObject(i).getString("choosePostDate"));
				sb.setChoosePostTime(ja.getJSONObject(i).getString("choosePostTime"));
				
				
				JSONArray orderListitemArray = ja.getJSONObject(i).getJSONArray("relList");
				
				ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();
				for(int j = 0;j<orderListitemArray.length();j++){
					
					ShopZOrderListItemBean mOrderListItemBean = new ShopZOrderListItemBean();
					
					int size = orderListitemArray.length();
					JSONObject itemProduct = orderListitemArray.getJSONObject(j);
					
					String icon = itemProduct.getString("icon");
					double price = itemProduct.getDouble("price");
					int wzIncode = itemProduct.getInt("wzIncode");
					int goodsNum = itemProduct.getInt("goodsNum");
					String wzName = itemProduct.getString("wzName");
					mOrderListItemBean.setIcon(icon);
					mOrderListItemBean.setPrice(price);
					mOrderListItemBean.setWzIncode(wzIncode);
					mOrderListItemBean.setGoodsNum(goodsNum);
					mOrderListItemBean.setWzName(wzName);
					mOrderListItemBean.setWzContext(itemProduct.getString("goodsContext"));
					itemBeans.add(mOrderListItemBean);
				}
				sb.setListItemBean(itemBeans);
				// Only the first orderList entry whose orderNo matches is used, and the loop stops
				// after it. Inside it, the coupon whose id equals the group's cardId starts as
				// selected.
				for (int j = 0; j < cardja .length(); j++) {
					JSONObject mycardjb = cardja.getJSONObject(j);
					String orderNo = mycardjb.getString("orderNo");
					if(orderNo.equals(sb.getOrderNo())){
						ArrayList<ZCoupon > mycardlists = new ArrayList<ZCoupon >();
						JSONArray array = mycardjb.getJSONArray("orderCardList");
						for(int m=0;m<array.length();m++){
							ZCoupon coupon = new ZCoupon();
							JSONObject beanZC = array.getJSONObject(m);
							if(beanZC.get("cardId").equals(sb.getCardId())){
								coupon.setIsselected(true);
							}
							coupon.setCardId(beanZC.getString("cardId"));
							coupon.setRuleName(beanZC.getString("ruleName"));
							coupon.setUseRange(beanZC.getString("useRange"));
							coupon.setEndDate(beanZC.getString("endDate"));
							coupon.setScopeName(beanZC.getString("scopeName"));
							coupon.setSn(beanZC.getString("sn"));
							coupon.setIcon(beanZC.getString("icon"));
							coupon.setMaxAmount(beanZC.getString("amount"));
							coupon.setAmount(beanZC.getString("canUseAmount"));
							mycardlists.add(coupon);
						}
						sb.setCardBeans(mycardlists);
						break;
					}
				}
				myLists.add(sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	private void addRandomData(int groupPosition) {
		listDataHeader.add(groupPosition, "Group " + (listDataHeader.size() + 1));

		int count = groupPosition + 5;
		List<String> child = new ArrayList<String>();
		for (int k = 0; k < count; k++) {
			child.add("Child " + (k + 1));
		}

		listDataChild.put(listDataHeader.get(groupPosition), child);
	}

	
	/**
	 * Returning false leaves the click to the list's default handling, which expands or collapses
	 * the group and so triggers the two listeners below.
	 */
	@Override
	public boolean onGroupClick(ExpandableHListView parent, View v,
			int groupPosition, long id) {
		return false;
	}

	/**
	 * Coupon cards for one order group. whoami is that group's index in myLists, and clicks write
	 * the selection back into it.
	 */
	class TestAdapter extends ArrayAdapter<ZCoupon > {
		int mResource;
		LayoutInflater mInflater;
		List<ZCoupon > mItems;
		int whoami;

		public TestAdapter(Context context, int resourceId, List<ZCoupon > objects,int whoami) {
			super(context, resourceId, objects);
			mInflater = LayoutInflater.from(context);
			mResource = resourceId;
			mItems = objects;
			this.whoami = whoami;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Ids come from each coupon object's hashCode, which hasStableIds reports as stable.
		 */
		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Positions are spread over three view types by remainder, so a recycled view comes only
		 * from a position with the same remainder.
		 */
		@Override
		public int getItemViewType(int position) {
			return position % 3;
		}





		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
			}
			final RelativeLayout yhqlayout = (RelativeLayout) convertView.findViewById(R.id.yhqlayout);
			final TextView textView = (TextView) convertView.findViewById(R.id.id_name_card);
			textView.setText("本订单可抵现"+getItem(position).getAmount()+"元");
			final TextView textView1 = (TextView) convertView.findViewById(R.id.id_sn_card);
			textView1.setText(getItem(position).getSn());
			final TextView textView2 = (TextView) convertView.findViewById(R.id.id_text_endate);
			
			// A missing end date or the text "null" shows as an empty line.
			if(getItem(position).getEndDate()==null||getItem(position).getEndDate().equals("null")){
				textView2.setText("");
			}else{
				textView2.setText(getItem(position).getEndDate());
			}
			
			
			final ImageView  iv = (ImageView) convertView.findViewById(R.id.isselected);
			if(getItem(position).isIsselected()){
				iv.setVisibility(View.VISIBLE);
			}else{
				iv.setVisibility(View.GONE);
			}
			
				   // The position is stored as the tag and read back in the click listener to find
				   // the coupon.
				   yhqlayout.setTag(position);
				// A usable card toggles selection. Tapping the selected card clears the group's
				// coupon. Tapping another card releases the old id, adopts the new one, and
				// updates which cards other groups may use. Example: group 0 holds A and B is
				// tapped: A leaves selectedid and B is added, so B becomes unusable elsewhere.
				if(getItem(position).isCanuse()){
					yhqlayout.setBackgroundResource(R.drawable.bg_youhuiquan);
					yhqlayout.setOnClickListener(new View.OnClickListener() {
		 				public void onClick(View arg0) {
		 					int ps = Integer.parseInt(arg0.getTag().toString());
		 					if(getItem(ps).isIsselected()){
		 						donotselected();
		 						myLists.get(whoami).setCardId("");
		 						makesomething(false,getItem(ps).getCardId());
		 						notifyDataSetChanged();
		 					}else{
		 						
		 						donotselected();
		 						getItem(ps).setIsselected(true);
		 						makesomething(false,myLists.get(whoami).getCardId());
		 						myLists.get(whoami).setCardId(getItem(ps).getCardId());
		 						makesomething(true,getItem(ps).getCardId());
		 						notifyDataSetChanged();
		 					}
		 					// After any change the discount and remaining amount are recomputed
		 					// from myLists.
		 					useyouhuiquan();
		 				}
		 			  });
				}else{
					// A card taken by another order gets the disabled background, and tapping it
					// only explains that.
					yhqlayout.setBackgroundResource(R.drawable.bg_youhuiquan_bky);
					yhqlayout.setOnClickListener(new View.OnClickListener() {
		 				public void onClick(View arg0) {
		 					Toast.makeText(mycontext, "此优惠券已使用在其它订单！", Toast.LENGTH_SHORT).show();
		 				}
		 			  });
					
				}
 			   
			   return convertView;
		}
		
		 private void donotselected(){
			 for (int i = 0; i < mItems.size(); i++) {
				 mItems.get(i).setIsselected(false);
				}
		}
		 
	}
	
	

	/**
	 * True while the coupon total is above 0.
	 */
	private boolean youhuiquanflag = false;
	/**
	 * Index of the expanded group, or −1 when none is expanded.
	 */
	private int witchopen = -1;
	/**
	 * Card ids in use across all groups. ArrayList.remove(Object) drops one occurrence, so an id
	 * added twice stays listed after one removal.
	 */
	private ArrayList<String> selectedid = new ArrayList<String>();
	@Override
	public void onGroupExpand(int groupPosition) {
		// only one group stays expanded at a time
		if(witchopen<0){
			;
		}else{
			if(witchopen!=groupPosition){
				// Collapsing the previous group calls onGroupCollapse, which hides hListView1. The
				// strip is shown again at the end of this method, so these steps must stay in this
				// order.
				mListView.collapseGroup(witchopen);
				witchopen = -1;
			}else{
				
			}
		}
		witchopen =groupPosition;
		// A new adapter is built over the group's own coupon list, so selection flags set in it
		// persist in myLists.
		TestAdapter ta = new TestAdapter(activityContext,
				R.layout.hscroll_listview_item_new,
				myLists.get(groupPosition).getCardBeans(),groupPosition);
		hListView1.setAdapter(ta);
		hListView1.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onGroupCollapse(int groupPosition) {
		// Hiding the strip on collapse keeps a collapsed group from showing another group's
		// coupons.
		hListView1.setVisibility(View.GONE);
	}
	
	
	/**
	 * Adds or removes an id in selectedid, then recomputes canuse on every coupon in every group.
	 */
	private void makesomething(boolean b, String id) {
		if(b){
			selectedid.add(id);
		}else{
			selectedid.remove(id);
		}
		
		// a coupon chosen for another order can't be used here
		for(int i=0;i<myLists.size();i++){
			String mucardid = myLists.get(i).getCardId();
			ArrayList<ZCoupon> mulistssss = myLists.get(i).getCardBeans();
			for(int s=0;s<mulistssss.size();s++){
				// A group's own selected card stays usable for it, even though the id is in
				// selectedid.
				if(mulistssss.get(s).getCardId().equals(mucardid)){
					mulistssss.get(s).setCanuse(true);
				}else{
					if(selectedid.contains(mulistssss.get(s).getCardId())){
						mulistssss.get(s).setCanuse(false);
					}else{
						mulistssss.get(s).setCanuse(true);
					}
				}
			}
		}
		
	}
	
	private double tootalkyye = 0;
	
	/**
	 * Sums the amount of each group's selected coupon (the first match by id) into yhqdx, then
	 * updates the coupon label, the balance box and the amount due. Example: group 0 uses A worth
	 * 15 and group 1 uses B worth 5, so yhqdx is 20.
	 */
	private void useyouhuiquan(){
		yhqdx = 0;
	for(int i=0;i<myLists.size();i++){
		
		// Groups whose cardId is empty or the text "null" add nothing.
		if(!myLists.get(i).getCardId().equals("")&& !myLists.get(i).getCardId().equals("null")){
			for(int j=0;j<myLists.get(i).getCardBeans().size();j++){
				if(myLists.get(i).getCardId().equals(myLists.get(i).getCardBeans().get(j).getCardId())){
					yhqdx = MyApp.add(yhqdx, Double.parseDouble(myLists.get(i).getCardBeans().get(j).getAmount()));
					break;
				}
			}
		}
	}	
	if(yhqdx>0){
		    youhuiquanflag = true;
			youhuiquan.setText("抵现" + yhqdx + "元");
			double temp = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
			if(temp<=0){
				textViewXuzhifu.setText("0元");
			}else{
				textViewXuzhifu.setText(temp + "元");
			}
			// Once coupons cover the order, the balance toggle is switched off and the full
			// balance is shown as plain text.
			if (yhqdx >= Double.parseDouble(payMount)) {
				if (yuerFlag) {
					Toast.makeText(activityContext, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
					myuerImg.setImageResource(R.drawable.toogleoff);
					yuerFlag = false;
					editTextYuer.setText(yuer + "");
					yuertext.setText("账户余额");
					editTextYuer.setFocusable(false);
									}
			} else {
				// The balance amount is refilled as min(balance, cap, payMount − getleyingyhq()),
				// and the label shows payMount − yhqdx − that amount, with 0 as the floor.
				if (yuerFlag) {
					double myyuersssss;
					if(yuer>=mastcanuseyuer){
						myyuersssss = mastcanuseyuer;
					}else{
						myyuersssss = yuer;
					}
						double ksy = MyApp.Subtraction(getleyingmoney(), getleyingyhq());
						if(myyuersssss>=ksy){
							editTextYuer.setText(ksy+"");
						}else{
							editTextYuer.setText(myyuersssss+"");
						}
					
					double tempyuer = Double.parseDouble(editTextYuer.getText().toString());
					double tempone = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
					double tempfin = MyApp.Subtraction(tempone,tempyuer);
					if( tempfin <= 0){
						textViewXuzhifu.setText("0元");
					}else{
						textViewXuzhifu.setText(tempfin+"元");

					}
				}
			}
		} else {
			// No discount left: the coupon id resets to 0 and the label shows that none is used.
			yhqdx = 0;
			myCardid = 0;
			youhuiquanflag = false;
			youhuiquan.setText("未使用");
			if (yuerFlag) {
				double myyuersssss;
				if(yuer>=mastcanuseyuer){
					myyuersssss = mastcanuseyuer;
				}else{
					myyuersssss = yuer;
				}
				double ksy = MyApp.Subtraction(getleyingmoney(), getleyingyhq());
				if(myyuersssss>=ksy){
					editTextYuer.setText(ksy+"");
				}else{
					editTextYuer.setText(myyuersssss+"");
				}
				double tempyuer = Double.parseDouble(editTextYuer.getText().toString());
				double temp = MyApp.Subtraction(Double.parseDouble(payMount), tempyuer);
				if (temp <= 0) {
					textViewXuzhifu.setText("0元");
				} else {
					textViewXuzhifu.setText(temp + "元");
				}
			} else {
				double temp = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
				if (temp <= 0) {
					textViewXuzhifu.setText("0元");
				} else {
					textViewXuzhifu.setText(temp + "元");
				}
			}
		}	
}


	/**
	 * Copies cardId and moneyPaper by index. A returned list shorter than myLists throws
	 * IndexOutOfBoundsException.
	 */
	private void setyuhuiquan(ArrayList<ShopZOrderListBean> mynewLists) {
		for(int i = 0;i<myLists.size();i++){
			myLists.get(i).setCardId(mynewLists.get(i).getCardId());
			myLists.get(i).setMoneyPaper(mynewLists.get(i).getMoneyPaper());
		}
	}


	/**
	 * The full order amount, before any discount.
	 */
	private double getleyingmoney(){
		
	    double tootalMoney = 0;
	    tootalMoney = Double.parseDouble(payMount);

		return tootalMoney;		
	}
	
	/**
	 * Sums moneyPaper over groups that have a card and whose ifSelfOrder is exactly "true".
	 * Example: two carded groups, one self order with moneyPaper "10", give 10.
	 */
	private double getleyingyhq() {
		double result = 0;
		for(int i = 0;i<myLists.size();i++){
			if(myLists.get(i).getCardId().equals("")||myLists.get(i).getCardId().equals("null")){
				;
			}else{
				if(myLists.get(i).getIfSelfOrder().equals("true")){
					result = MyApp.add(result, Double.parseDouble(myLists.get(i).getMoneyPaper()));
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Largest balance amount allowed: min(balance, cap, payMount − getleyingyhq()). Example:
	 * balance 50, cap 30, payMount 25, self-order coupons 5 gives min(30, 20) = 20.
	 */
	private double getkyye(){
		double result;
		double myyuersssss;
		result =MyApp.Subtraction(getleyingmoney(), getleyingyhq());
		if(yuer>=mastcanuseyuer){
			myyuersssss = mastcanuseyuer;
		}else{
			myyuersssss = yuer;
		}
		if(myyuersssss>=result){
			myyuersssss = result;
		}
		
		return myyuersssss;
		
	}
	
	/**
	 * Another balance-box watcher. It prefixes a leading '.' with 0, caps the value at the
	 * balance, at the order cap and at the amount due, and cuts it to two decimals.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String data = editTextYuer.getText().toString();
			if (!data.equals("")) {
				if (data.startsWith(".")) {
					data = "0" + data;
					editTextYuer.setText(data);
					editTextYuer.setSelection(editTextYuer.getText().length());
				}
				// The user's total balance is checked first, before the per-order limits below.
				if (Double.parseDouble(data) > yuer) {
					editTextYuer.setText( yuer + "");
				
							Toast.makeText(activityContext,"您的余额中只有" + yuer + "元", Toast.LENGTH_SHORT).show();
					editTextYuer.setSelection(editTextYuer.getText().length());
				} else {
					if (youhuiquanflag) {
						if (yuerFlag) {
							if(Double.parseDouble(data)>mastcanuseyuer){
								editTextYuer.setText(mastcanuseyuer + "");
								Toast.makeText(activityContext, "此订单您最多使用"+mastcanuseyuer+"元余额", Toast.LENGTH_SHORT).show();
								editTextYuer.setSelection(editTextYuer.getText().length());
							}
							// With a coupon, the amount due is payMount − getleyingyhq().
							double ksy = MyApp.Subtraction(getleyingmoney(), getleyingyhq());
							if (Double.parseDouble(data) > ksy) {
								editTextYuer
										.setText(ksy + "");
								Toast.makeText(activityContext, "您只需支付" + ksy + "元", Toast.LENGTH_SHORT).show();
								editTextYuer.setSelection(editTextYuer.getText()
										.length());
							} else {
								if(Double.parseDouble(data)>mastcanuseyuer){
									editTextYuer.setText(mastcanuseyuer + "");
									Toast.makeText(activityContext, "此订单您最多使用"+mastcanuseyuer+"元余额", Toast.LENGTH_SHORT).show();
									editTextYuer.setSelection(editTextYuer.getText().length());
								}					
							}
						}
					} else {
						if (yuerFlag) {
							if(Double.parseDouble(data)>mastcanuseyuer){
								editTextYuer.setText(mastcanuseyuer + "");
								Toast.makeText(activityContext, "此订单您最多使用"+mastcanuseyuer+"元余额", Toast.LENGTH_SHORT).show();
								editTextYuer.setSelection(editTextYuer.getText().length());
							}
							// Without a coupon, the amount due is payMount itself.
							if (Double.parseDouble(data) > Double
									.parseDouble(payMount)) {
								editTextYuer.setText(payMount + "");
								Toast.makeText(activityContext, "您只需支付" + payMount+"元", Toast.LENGTH_SHORT).show();
								editTextYuer.setSelection(editTextYuer.getText()
										.length());
							}else if(Double.parseDouble(data)>mastcanuseyuer){
								editTextYuer.setText(mastcanuseyuer + "");
								Toast.makeText(activityContext, "此订单您最多使用"+mastcanuseyuer+"元余额", Toast.LENGTH_SHORT).show();
								editTextYuer.setSelection(editTextYuer.getText().length());
							}
						}
					}

				}
				// keep at most two decimal places
				int ps = data.indexOf(".");

				// Keeps two decimals. Example: "12.345" has its point at 2, and 2 < 6−3, so it
				// becomes "12.34".
				if (ps > 0) {
					if (ps < (data.length() - 3)) {

						editTextYuer.setText(data.subSequence(0, ps + 3));
						editTextYuer.setSelection(editTextYuer.getText()
								.length());
					}
				}
			}
		}

	}
	/**
	 * Asks whether the order allows cash on delivery. On status 0 it syncs typeFlag and dfTypeFlag
	 * with the current label and opens ShopZOrderPeiSongFangShi for result 2014. Any other status
	 * sets candf false and shows msg.
	 */
	private void iscandf() {
		String path = "store/orderInfo.do?action=isSupportCod&_v=1.3&totalOrderNo=" + orderNo;
		MyApp.asyncHttpClient.get(ConsValues.URL + path,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (TextUtils.isEmpty(res)) {
							Toast.makeText(activityContext, "查询订单信息失败！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0) {
									candf = true;
									if (candf) {
										Intent intent = new Intent(
												ShopZPaySelectZorW_16525.this,
												ShopZOrderPeiSongFangShi.class);
										// A label containing the cash text gives "2" and one
										// containing "pos" gives "1". A plain cash-on-delivery
										// label keeps the previous subtype.
										if (mTypeSongHuoFangShi.getText().toString().contains("货到付款")) {
											typeFlag = "H";
											if (mTypeSongHuoFangShi.getText().toString().contains("现金")) {
												dfTypeFlag = "2";
											}else if (mTypeSongHuoFangShi.getText().toString().contains("pos")){
												dfTypeFlag = "1";
											}
										}
										if (mTypeSongHuoFangShi.getText().toString().equals("在线支付")) {
											typeFlag = "Z";
										}
										intent.putExtra("typeFlag", typeFlag);
										intent.putExtra("dfTypeFlag", dfTypeFlag);
										startActivityForResult(intent, 2014);
									} else {
										Toast.makeText(activityContext, "此订单不满足货到付款条件，只能在线支付！", Toast.LENGTH_SHORT).show();
									}
								} else {
									candf = false;
									Toast.makeText(activityContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}
	
	/**
	 * Shows the balance row when the server reports status 0 for the order, and hides it for any
	 * other status.
	 */
	private void iscanuseye() {
		String path = "store/orderInfo.do?action=isSupportUseAmount&orderNo=" + orderNo;
		MyApp.asyncHttpClient.get(ConsValues.URL + path,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (TextUtils.isEmpty(res)) {
							Toast.makeText(activityContext, "查询订单信息失败！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0) {
									mYuerLay.setVisibility(View.VISIBLE);
								} else {
									mYuerLay.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}
	
	
	
	/**
	 * Builds a two-wheel day and time picker in gunlun. The day list comes from date, and the time
	 * wheel shows ttime of the selected day. Confirm stores cdate and ctime and updates both
	 * labels.
	 */
	private void getday_time(final String[] date, final String[][] ttime, TextView mydata, TextView mytime) {
		gunlun.setVisibility(View.VISIBLE);
		// Earlier picker views are removed, so only one picker is in gunlun at a time.
		gunlun.removeAllViews();
		twoView = LayoutInflater.from(this).inflate(R.layout.choose_two, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		twoView.setLayoutParams(lp);
		gunlun.addView(twoView);
		gunlun.startAnimation(AnimationUtils.loadAnimation(this, R.animator.go_in_right));

		final WheelView day = (WheelView) twoView.findViewById(R.id.wheelView1);
		day.setVisibleItems(5);
		day.setViewAdapter(new MyAdapter(this, date));
		final WheelView  time = (WheelView) twoView.findViewById(R.id.wheelView2);
		time.setVisibleItems(5);
		confirmButton = (Button) twoView.findViewById(R.id.okBtn);
		cancelButton = (Button) twoView.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(ShopZPaySelectZorW_16525.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ttime must have one row per date, or this index goes out of range.
				cdate = date[day.getCurrentItem()];
				ctime = ttime[day.getCurrentItem()][time.getCurrentItem()];
				textview_day.setText(cdate);
				textview_time.setText(ctime);
				gunlun.startAnimation(AnimationUtils.loadAnimation(ShopZPaySelectZorW_16525.this, R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		// While dragging, per-step updates are skipped, and the time wheel is refreshed once when
		// scrolling finishes.
		day.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updatedatetime(time, ttime, newValue);
				}
			}
		});
		day.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updatedatetime(time, ttime,day.getCurrentItem());
			}
		});
		// Preselects the earlier choice. The day loop keeps the last date equal to cdate, then the
		// time wheel is set to the slot equal to ctime.
		if(date.length>0){
			day.setCurrentItem(0);
			for(int i=0;i<date.length;i++){
				if(date[i].equals(cdate)){
					day.setCurrentItem(i);
				}
			}
			updatedatetime(time, ttime, day.getCurrentItem());
			if(ttime.length>0){
				String[] mydy = ttime[day.getCurrentItem()];
				for(int i=0;i<mydy.length;i++){
					if(mydy[i].equals(ctime)){
						setCities(time, ttime, day.getCurrentItem(), i);
					}
				}
			}
		}
	}
	
	/**
	 * Same as updatedatetime, but selects slot i instead of the first one.
	 */
	private void setCities(WheelView time, String[][] ttime, int currentItem, int i) {
		if(ttime.length>0){
			ArrayWheelAdapter<String> adapter =
					new ArrayWheelAdapter<String>(this, ttime[currentItem]);
			adapter.setTextSize(18);
			adapter.setTextColor(getResources().getColor(R.color.gblack));
			time.setViewAdapter(adapter);
			time.setCurrentItem(i);
		}
	}
	
	/**
	 * Loads the chosen day's slots into the time wheel and resets it to the first slot.
	 */
	private void updatedatetime(WheelView time, String[][] ttime, int currentItem) {
		if(ttime.length>0){
			ArrayWheelAdapter<String> adapter =
					new ArrayWheelAdapter<String>(this, ttime[currentItem]);
			adapter.setTextSize(18);
			adapter.setTextColor(getResources().getColor(R.color.gblack));
			time.setViewAdapter(adapter);
			time.setCurrentItem(0);
		}
	}
	
	/**
	 * Loads the delivery days and slots for the address and order into date and time. The time row
	 * is shown when at least one day comes back, and hidden on status 453.
	 */
	private void gettime() {
     	String openid = getSharedPreferences("moguyunuserinfo",
     			Context.MODE_PRIVATE).getString("openId", "");
		String URLpath = ConsValues.URL+"store/date.do?action=chooseDate&addressId="+addressid+"&orderNo="+orderNo;
		MyApp.asyncHttpClient.get(URLpath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				if (result.equals("")) {
					ToastUtil.show(ShopZPaySelectZorW_16525.this,"连接服务器失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 0) {
							JSONArray array = jsonObject.getJSONArray("list");
							// Both arrays are sized from the same list, which keeps date[i] and
							// time[i] paired.
							time = new String[array.length()][];
							date = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								ShopCartBean bean = new ShopCartBean();
								JSONObject jo=array.getJSONObject(i);
								date[i] = jo.getString("date");
								JSONArray array1=jo.getJSONArray("timeList");
								String[] timeArray = new String[array1.length()];
								for (int j=0; j<array1.length(); j++) {
									timeArray[j] = array1.getString(j);
								}
								time[i] = timeArray;
							}
							if(date.length>0){
								timelayout.setVisibility(View.VISIBLE);
							}
						} else if (jsonObject.getInt("status") == 900) {
							finish();
							Intent i = new Intent();
							i.setClass(ShopZPaySelectZorW_16525.this, Login.class);
							startActivity(i);
						}else if (jsonObject.getInt("status") == 453) {
							timelayout.setVisibility(View.GONE);
						}else {
							ToastUtil.show(ShopZPaySelectZorW_16525.this,"配送时间请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ShopZPaySelectZorW_16525.this,"json解析异常");
					}
				}	
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}  

	/**
	 * Wheel adapter that shows the given strings in the R.id.country_name text of choose_iteam.
	 * Its item count is the array length.
	 */
	private class MyAdapter extends AbstractWheelTextAdapter {
		private String countries[] = null;
		protected MyAdapter(Context context, String[] ct) {
			super(context, R.layout.choose_iteam, NO_RESOURCE);
			countries = ct;
			setItemTextResource(R.id.country_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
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
	 * Leaves the shared activity list before destruction, so the result paths do not finish this
	 * screen a second time.
	 */
	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

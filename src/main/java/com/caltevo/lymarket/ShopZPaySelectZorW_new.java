/*
 * Lets the user settle an existing order by combining a coupon picked on another screen, part of
 * the account balance, and an online channel (Alipay or WeChat) or cash on delivery. onCreate
 * calls getCountYuer, which fills yuer and myflag from the server. The confirm button's onClick
 * then reads the shared state (youhuiquanflag, yhqdx, yuerFlag, flag, candf, the delivery label)
 * and picks a password dialog, confimInfo for online payment or confimOrder for delivery. An
 * Alipay success reaches mHandler, waits two seconds through a Timer and yshandler, then
 * getStatusOrder reads the order's flag to choose the result screen. Each activity registered in
 * MyApp.activities is finished when a payment completes.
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
import com.caltevo.fragment.PayFail;
import com.caltevo.fragment.PaySuccess;
import com.caltevo.mywallet.RechargeActivity_new;
import com.caltevo.mywallet.SetPayPasswordActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Constants;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.wxpay.WxPayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZPaySelectZorW_new extends ParentActivity {
	// 商户PID

	private String PARTNER;

	// 商户收款账号

	private String SELLER;

	// 商户私钥，pkcs8格式

	private String RSA_PRIVATE;

	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC37HABN+/L9L2ZoOpKcHaLgplx2FTIaOHORWraUnwHPCUwz1W/boEETDoYSkVbstadBWIEgVZoDWWbHsOJ+tJbcbfQVIvjog7f5IWehkyDt5XciHPCCWovTlIJZpNNGgbThMrVXKMH2N1Hci47BA2Xf6R76WEQSG+v6ex+01yaWQIDAQAB";

	/**
	 * The what value the Alipay worker thread puts on its Message so mHandler can tell a pay
	 * result apart.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * mHandler shows msg.obj in a toast when it receives a message with this what value.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Non-cancelable spinner shown after an Alipay result of 9000 and dismissed by yshandler just
	 * before the order status query.
	 */
	private ProgressDialog pd;

	/**
	 * True once the coupon screen returned an amount under request 2011; cleared when that screen
	 * returns without extras. Every confirm path checks it first.
	 */
	private boolean youhuiquanflag = false;

	/**
	 * Copied from the "flag" field of the balance query; the value "N" sends the user to
	 * SetPayPasswordActivity instead of any password dialog. It stays empty until that response
	 * arrives.
	 */
	private String myflag = "";

	/**
	 * Coupon card id from the coupon screen; 0 means no coupon, and both confirm requests leave
	 * cardId out when its text is "0".
	 */
	private int myCardid = 0; // 卡号

	/**
	 * The online channel picked by tapping a row; 0 means none yet, and confirm then only shows a
	 * toast.
	 */
	private int flag = 0;// 1为微信，2为支付宝，3为银联

	private RelativeLayout mYouhuiquanLay, mYuerLay;

	// 当前是否对余额进行消费
	private boolean yuerFlag = false;

	private String orderNo;

	private String payMount;

	private String NOTIFYURL;

	private ImageView mImageViewWX, mImageViewZFB, mImageViewYL;

	private RelativeLayout mLayoutWX, mLayoutZFB, mLayoutYL;

	/**
	 * Toggle icon that mirrors yuerFlag: toogleon while part of the balance is spent, toogleoff
	 * otherwise.
	 */
	private ImageView myuerImg;

	PaySuccess paySuccess = new PaySuccess(); // 支付成功跳转的页面

	PayFail failFragment = new PayFail(); // 支付失败跳转页面

	/**
	 * youhuiquan shows either the coupon discount text or "未使用"; sumMoney shows payMount as it
	 * came in the intent.
	 */
	private TextView youhuiquan, sumMoney;

	/**
	 * Order date taken once in initView and passed as the "time" extra to every result screen
	 * except the unpaid one.
	 */
	private String payTime;

	/**
	 * Only buttonSucess's id is matched in onClick, where the whole confirmation logic runs.
	 */
	private Button buttonConfim, buttonSucess;

	/**
	 * This activity, set in setView and used as the toast and dialog context.
	 */
	Context cc;

	private FragmentManager fm;

	private TextView textViewJiange;

	/**
	 * Row that starts the delivery-support check; initView hides it.
	 */
	private RelativeLayout re1;

	private ListView listView = null;

	/**
	 * Stays empty in this class; it is only passed where neither coupon nor balance is used, so
	 * the request never adds it as payPwd.
	 */
	private String paypassword = "";

	// 优惠券抵现金额
	private double yhqdx = 0;

	// 积分抵现余额
	private String moneyPoint = "0.0";

	/**
	 * Section holding the online channels; hidden when cash on delivery is chosen and shown again
	 * for online payment.
	 */
	LinearLayout zaixianzhifu;

	/**
	 * From the intent with default 10. In getCountYuer, 1 sums the common and store balances, 2
	 * uses the common balance only, and any other value gives 0.
	 */
	private int orderFlagType;

	private String dizhi;

	/**
	 * Sent as chargeFlag by confimOrder and updated from the delivery screen result. The confirm
	 * branch itself is chosen by the label text, not by this field.
	 */
	private String typeFlag = "H";// 默认货到付款方式
	
	/**
	 * Sent as codType by confimOrder; "0" means delivery without a chosen sub-method, "2" cash,
	 * "1" POS.
	 */
	private String dfTypeFlag = "0";// 货到付款:0支付方式  2:现金支付  1：POS机支付
	
	
	/**
	 * Label whose text decides the confirm path: "在线支付" gives online rules, any "货到付款" variant
	 * gives the delivery rules.
	 */
	private TextView mTypeSongHuoFangShi;
	
	/**
	 * Set true only when the isSupportCod query returns status 0 and false on any other status; it
	 * is never reset otherwise.
	 */
	private boolean candf = false;

	/**
	 * Runs on the thread that built the activity, so the Timer thread can hand control back to the
	 * UI here. what==1 closes the spinner and asks the server for the final order state, passing
	 * "支付成功" so an unconfirmed order still shows the "对账中" screen.
	 */
	final Handler yshandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pd.dismiss();
				getStatusOrder(orderNo,"支付成功");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registers this screen in MyApp.activities so a finished payment can close the whole chain;
	 * onDestroy removes it again.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.pay_way_select_new);
		cc = this;
		// 将此界面添加到MyApp的延时结束界面列表
		MyApp.activities.add(this);
	}

	/**
	 * Binds the views, takes today's date as payTime and reads orderno, payMount, moneyPoint and
	 * orderFlagType from the launching intent.
	 */
	@SuppressWarnings("unused")
	@Override
	public void initView() {
		zaixianzhifu=(LinearLayout)findViewById(R.id.zaixianzhifu);
		mTypeSongHuoFangShi=(TextView)findViewById(R.id.id_type_songhuofangshi);
		mTypeSongHuoFangShi.setText("在线支付");
		re1 = (RelativeLayout) findViewById(R.id.re1);
		re1.setVisibility(View.GONE);
		re1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iscandf();
			}
		});

		pd = new ProgressDialog(this);
		pd.setMessage("支付结果确认中。。。");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		// Year-month-day pattern with Chinese unit characters, used only for display on the result
		// screens.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(System.currentTimeMillis());
		payTime = format.format(date);
		sumMoney = (TextView) findViewById(R.id.id_sum_money);
		youhuiquan = (TextView) findViewById(R.id.id_youhui_text_dixian); // 优惠券抵现
		mImageViewWX = (ImageView) findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) findViewById(R.id.imgyl);
		mLayoutWX = (RelativeLayout) findViewById(R.id.id_wx_lay);
		mLayoutYL = (RelativeLayout) findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) findViewById(R.id.id_zhifubao_lay);
		mYuerLay = (RelativeLayout) findViewById(R.id.id_countyuerlay);
		mYouhuiquanLay = (RelativeLayout) findViewById(R.id.id_youhuiquanlay);
		mYuerLay.setVisibility(View.VISIBLE);
		mYouhuiquanLay.setVisibility(View.VISIBLE);
		textViewJiange = (TextView) findViewById(R.id.id_jiange_youhuiquan); // 优惠券之间的间隔
		textViewJiange.setVisibility(View.VISIBLE);
		myuerImg = (ImageView) findViewById(R.id.id_toogle_yuer);
		editTextYuer = (EditText) findViewById(R.id.id_yuer_text_detail); // 余额输入框


		yuertext = (TextView) findViewById(R.id.id_yuer_text);
		// The balance field stays non-focusable until the balance toggle is switched on.
		editTextYuer.setFocusable(false);
		// The watcher clamps every edit against yuer, payMount and yhqdx and keeps at most two
		// decimals.
		editTextYuer.addTextChangedListener(new EditChangedListener());
		
		Intent i = getIntent();
		orderNo = i.getStringExtra("orderno");
		payMount = i.getStringExtra("payMount");
		moneyPoint = i.getStringExtra("moneyPoint");
		// An absent extra gives 10, which getCountYuer treats as no usable card balance.
		orderFlagType = i.getIntExtra("orderFlagType", 10);
		
		sumMoney.setText("￥" + payMount + "元");
		buttonSucess = (Button) findViewById(R.id.id_confim_order_btn_sucess);
		buttonConfim = (Button) findViewById(R.id.id_confim_order_btn);

		/* 标题很多页面都有的 */
		ImageButton back = (ImageButton) this.findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopZPaySelectZorW_new.this.finish();
			}
		});
		TextView toptitle = (TextView) this.findViewById(R.id.toptitle);
		toptitle.setText("请选择支付方式");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCountYuer();
		
		
	}

	/**
	 * The activity itself receives every click, and onClick dispatches on the view id.
	 */
	@Override
	public void setListener() {
		// 优惠券点击事件
		mYouhuiquanLay.setOnClickListener(this);
		// 余额点击事件
		mYuerLay.setOnClickListener(this);
		// 抵现输入框点击事件
		editTextYuer.setOnClickListener(this);
		// 微信点击事件
		mLayoutWX.setOnClickListener(this);
		// 银联点击事件
		mLayoutYL.setOnClickListener(this);
		// 支付宝点击事件
		mLayoutZFB.setOnClickListener(this);
		// 确定
		buttonConfim.setOnClickListener(this);
		// 确定
		buttonSucess.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm: each branch first checks the balance input (empty, or outside 0 to yuer), then
		// whether coupon plus balance already covers payMount; only when money remains is the
		// online channel in flag consulted. Any use of coupon or balance goes through a password
		// dialog first.
		case R.id.id_confim_order_btn_sucess:
			// 确定订单的时候跳转到成功订单
			if (mTypeSongHuoFangShi.getText().toString().contains("在线支付")) {
				if (youhuiquanflag) { //优惠券是抵现状态
					if (yhqdx >= Double.parseDouble(payMount)) {
						showDialog_Layout(cc,v, 0, "Z");
					} else {
						if (yuerFlag) { //使用余额
							// An empty field is rejected before parsing, since parseDouble would
							// throw on it.
							if (editTextYuer.getText().toString().equals("")) {
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							} else if (Double.parseDouble(editTextYuer.getText()
									.toString()) >= 0
									&& Double.parseDouble(editTextYuer.getText()
											.toString()) <= yuer) {
								// Reached only for an input between 0 and yuer. Example: payMount
								// "100", yhqdx 20 and input 80 give 100 ≥ 100, so no channel is
								// needed; input 50 gives 70, so flag decides between W, Z and the
								// unsupported card option.
								if (Double.parseDouble(editTextYuer.getText()
										.toString())
										+ yhqdx >= Double
										.parseDouble(payMount)) {
									showDialog_Layout(cc,v, Double
											.parseDouble(editTextYuer.getText()
													.toString()), "Z");

								} else {
									// flag 0 means no channel was tapped; 1 goes to WeChat, 3 only
									// shows a toast, and the remaining value 2 goes to Alipay.
									if (flag == 0) {
										ToastUtil.show(cc, "请选择支付方式");
									} else if (flag == 1) {
										showDialog_Layout(cc,v, Double
												.parseDouble(editTextYuer
														.getText().toString()),
												"W");

									} else if (flag==3)
									{
										ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
									}
									else {
										showDialog_Layout(cc,v, Double
												.parseDouble(editTextYuer
														.getText().toString()),
												"Z");
									}

								}
							} else {
								Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Coupon without balance: the password is still required, with zero
							// balance sent.
							if (flag == 0) {
								ToastUtil.show(cc, "请选择支付方式");
							} else if (flag == 1) {
								showDialog_Layout(cc,v, 0, "W");
							}
							else if (flag==3)
							{
								ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
							}
							else {
								showDialog_Layout(cc,v, 0, "Z");
							}

						}
					}

				} else { //没用优惠券
					// No coupon: the balance alone has to reach payMount to skip the channel
					// choice.
					if (yuerFlag) {
						if (editTextYuer.getText().toString().equals("")) {
							Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
						} else if (Double.parseDouble(editTextYuer.getText()
								.toString()) >= 0
								&& Double.parseDouble(editTextYuer.getText()
										.toString()) <= yuer) {
							if (Double.parseDouble(editTextYuer.getText()
									.toString()) >= Double
									.parseDouble(payMount)) {
								showDialog_Layout(cc,v, Double
										.parseDouble(editTextYuer.getText()
												.toString()), "Z");
							} else {
								if (flag == 0) {
									ToastUtil.show(cc, "请选择支付方式");
								} else if (flag == 1) {
									showDialog_Layout(cc,v, Double.parseDouble(editTextYuer
											.getText().toString()), "W");
								}
								else if (flag==3)
								{
									ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
								}
								else {
									showDialog_Layout(cc,v, Double.parseDouble(editTextYuer
											.getText().toString()), "Z");
								}

							}
						} else {
							Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Neither coupon nor balance: no password dialog, confimInfo is called
						// directly with cardMoney "0", so the server is asked to charge the whole
						// amount.
						if (flag == 0) {
							ToastUtil.show(cc, "请选择支付方式");
						} else if (flag == 1) {
							confimInfo("W",v, "0", paypassword, myCardid + "");
						}
						else if (flag==3)
						{
							ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
						}
						else {
							confimInfo("Z",v, "0", paypassword, myCardid + "");
						}
					}
				}
				
				
			} else {
				// Delivery was chosen and the server accepted cash on delivery for this order.
				// Here no online channel is consulted; whatever the coupon and balance do not
				// cover is left for payment on delivery.
				if(candf){ //能够货到付款
					if(youhuiquanflag){ //使用优惠券
						if (yhqdx >= Double.parseDouble(payMount)) { //优惠券金额足够
							showDialog_HDFK(0);
						}
						else{
							if (yuerFlag) {
								if (editTextYuer.getText().toString().equals("")) {
									Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								} else if (Double.parseDouble(editTextYuer.getText()
										.toString()) >= 0
										&& Double.parseDouble(editTextYuer.getText()
												.toString()) <= yuer) {
									// Both outcomes make the same call, so the coverage test has
									// no effect on this path.
									if (Double
											.parseDouble(editTextYuer.getText()
													.toString())
											+ yhqdx >= Double
											.parseDouble(payMount)) {
										showDialog_HDFK(Double
												.parseDouble(editTextYuer
														.getText().toString()));

									} else {
										showDialog_HDFK(Double
												.parseDouble(editTextYuer
														.getText().toString()));

									}

								} else {
									Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
								}

							} else {
								// Coupon without balance still goes through the password dialog,
								// with zero balance.
								showDialog_HDFK(0);
							}
						}
					}
					else{//不用优惠券
						if (yuerFlag) {
							if (editTextYuer.getText().toString().equals("")) {
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							} else if (Double.parseDouble(editTextYuer.getText()
									.toString()) >= 0
									&& Double.parseDouble(editTextYuer.getText()
											.toString()) <= yuer) {
								if (Double
										.parseDouble(editTextYuer.getText()
												.toString()) >= Double
										.parseDouble(payMount)) {
									showDialog_HDFK(Double
											.parseDouble(editTextYuer
													.getText().toString()));

								} else {
									showDialog_HDFK(Double
											.parseDouble(editTextYuer
													.getText().toString()));

								}

							} else {
								Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
							}

						} else {
							// Nothing from coupon or balance: the order is confirmed for delivery
							// at once, with no password, cardMoney "0" and no cardId.
							confimOrder(typeFlag, orderNo, "0", "","0");
						}
					}
					
				}
				else{//不能货到付款时按在线支付处理
					// Delivery label without server support: the same online rules as the first
					// branch are applied.
					if (youhuiquanflag) {
						if (yhqdx >= Double.parseDouble(payMount)) {
							showDialog_Layout(cc,v, 0, "Z");
						} else {
							if (yuerFlag) {
								if (editTextYuer.getText().toString().equals("")) {
									Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								} else if (Double.parseDouble(editTextYuer.getText()
										.toString()) >= 0
										&& Double.parseDouble(editTextYuer.getText()
												.toString()) <= yuer) {
									if (Double.parseDouble(editTextYuer.getText()
											.toString())
											+ yhqdx >= Double
											.parseDouble(payMount)) {
										showDialog_Layout(cc,v, Double
												.parseDouble(editTextYuer.getText()
														.toString()), "Z");

									} else {
										if (flag == 0) {
											ToastUtil.show(cc, "请选择支付方式");
										} else if (flag == 1) {
											showDialog_Layout(cc,v, Double
													.parseDouble(editTextYuer
															.getText().toString()),
													"W");

										} else if (flag==3)
										{
											ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
										}
										else {
											showDialog_Layout(cc,v, Double
													.parseDouble(editTextYuer
															.getText().toString()),
													"Z");
										}

									}
								} else {
									Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (flag == 0) {
									ToastUtil.show(cc, "请选择支付方式");
								} else if (flag == 1) {
									showDialog_Layout(cc,v, 0, "W");
								}
								else if (flag==3)
								{
									ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
								}
								else {
									showDialog_Layout(cc,v, 0, "Z");
								}

							}
						}

					} else {
						if (yuerFlag) {
							if (editTextYuer.getText().toString().equals("")) {
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							} else if (Double.parseDouble(editTextYuer.getText()
									.toString()) >= 0
									&& Double.parseDouble(editTextYuer.getText()
											.toString()) <= yuer) {
								if (Double.parseDouble(editTextYuer.getText()
										.toString()) >= Double
										.parseDouble(payMount)) {
									showDialog_Layout(cc,v, Double
											.parseDouble(editTextYuer.getText()
													.toString()), "Z");
								} else {
									if (flag == 0) {
										ToastUtil.show(cc, "请选择支付方式");
									} else if (flag == 1) {
										showDialog_Layout(cc,v, Double.parseDouble(editTextYuer
												.getText().toString()), "W");
									}
									else if (flag==3)
									{
										ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
									}
									else {
										showDialog_Layout(cc,v, Double.parseDouble(editTextYuer
												.getText().toString()), "Z");
									}

								}
							} else {
								Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (flag == 0) {
								ToastUtil.show(cc, "请选择支付方式");
							} else if (flag == 1) {
								confimInfo("W",v, "0", paypassword, myCardid + "");
							}
							else if (flag==3)
							{
								ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
							}
							else {
								confimInfo("Z",v, "0", paypassword, myCardid + "");
							}
						}
					}
				}
			}
		
			break;

		// Opens the coupon picker for this order; its answer comes back in onActivityResult under
		// request code 2011.
		case R.id.id_youhuiquanlay:
			// 优惠码抵现金额
			// 跳转到优惠券
			Intent intentYouhuiquan = new Intent(mycontext,
					ZYouhuiquanMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderNo", orderNo);
			intentYouhuiquan.putExtras(bundle);
			startActivityForResult(intentYouhuiquan, 2011);
			break;
		// Balance toggle. Turning it off shows the full balance again; turning it on pre-fills the
		// amount still owed, capped by the balance.
		case R.id.id_countyuerlay:
			// 余额使用情况
			if (youhuiquanflag) { //优惠券使用
				// A coupon that already covers the order blocks spending any balance.
				if (yhqdx >= Double.parseDouble(payMount)) {
					Toast.makeText(cc, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
				} else {
					if (yuerFlag) {
						myuerImg.setImageResource(R.drawable.toogleoff);
						yuerFlag = false;
						editTextYuer.setText(yuer + "");
						yuertext.setText("账户余额");
						editTextYuer.setFocusable(false);

					} else {
						// yuer is still 0 until getCountYuer answers, so a quick tap also lands
						// here. The dialog offers to leave for recharge, or for setting a pay
						// password first when myflag is "N".
						if (yuer == 0) {
							ToastUtil.show(mycontext, "余额不足请充值");
							new AlertDialog.Builder(mycontext)
									.setMessage("去我的余额充值？")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (myflag.equals("N")) {
														Toast.makeText(
																mycontext,
																"请先设置支付密码！",
																Toast.LENGTH_SHORT).show();
														Intent i = new Intent();
														i.setClass(mycontext,
																SetPayPasswordActivity.class);
														startActivity(i);
													} else {
														Intent i = new Intent();
														i.putExtra("flag", 0);
														i.setClass(mycontext,
																RechargeActivity_new.class);
														startActivity(i);
													}
													// This screen closes after either navigation, so the
													// user has to start payment again after recharging.
													finish();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}).show();
						} else {
							// Pre-fills the smaller of yuer and the remainder after the coupon.
							// Example: payMount "100", yhqdx 30: yuer 90 gives "70.0", yuer 50
							// gives "50.0".
							myuerImg.setImageResource(R.drawable.toogleon);
							yuerFlag = true;
							editTextYuer.setFocusable(true);
							if (yuer >= Double.parseDouble(payMount) - yhqdx) {
								editTextYuer.setText(""
										+ (Double.parseDouble(payMount) - yhqdx));
							} else {
								editTextYuer.setText(yuer + "");
							}

							yuertext.setText("使用余额");
							// Focusable alone does not let touch place the cursor; touch mode
							// focus is enabled too so the amount can be edited.
							editTextYuer.setFocusableInTouchMode(true);
						}

					}
				}
			} else {
				if (yuerFlag) {
					myuerImg.setImageResource(R.drawable.toogleoff);
					yuerFlag = false;
					editTextYuer.setText(yuer + "");
					yuertext.setText("账户余额");
					editTextYuer.setFocusable(false);

				} else {
					if (yuer == 0) {
						ToastUtil.show(mycontext, "余额不足请充值");
						new AlertDialog.Builder(mycontext)
								.setMessage("去我的余额充值？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (myflag.equals("N")) {
													Toast.makeText(mycontext,
															"请先设置支付密码！", Toast.LENGTH_SHORT)
															.show();
													Intent i = new Intent();
													i.setClass(
															mycontext,
															SetPayPasswordActivity.class);
													startActivity(i);
												} else {
													Intent i = new Intent();
													i.putExtra("flag", 0);
													i.setClass(
															mycontext,
															RechargeActivity_new.class);
													startActivity(i);
												}
												finish();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}).show();
					} else {
						myuerImg.setImageResource(R.drawable.toogleon);
						yuerFlag = true;
						editTextYuer.setFocusable(true);
						// Without a coupon the pre-fill is the smaller of yuer and payMount; a
						// balance of 200 on a 120 order gives "120.0".
						if (yuer >= Double.parseDouble(payMount)) {
							editTextYuer.setText(""
									+ Double.parseDouble(payMount));
						} else {
							editTextYuer.setText(yuer + "");
						}

						yuertext.setText("使用余额");
						editTextYuer.setFocusableInTouchMode(true);
					}

				}
			}

			break;
		case R.id.id_wx_lay:
			// All three check marks are cleared first so only the tapped channel shows as
			// selected; flag records the choice.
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
		default:
			break;
		}

	}

	// 获取微信支付签名信息
	private void getkeyData() {
		// The loading dialog is closed in every branch below, including JSON errors and network
		// failure.
		MyApp.showDialog(this);
		RequestParams params = new RequestParams();
		String path = "PaymentCommonAction.do";
		try {
			params.put("action", URLEncoder.encode("queryBankSignInfo", "utf-8"));
			params.put("orderNo", URLEncoder.encode(orderNo, "utf-8"));
			params.put("chargeFlag", "W");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);
				// An empty body is treated as a connection error, without parsing.
				if (response.equals("")) {
					MyApp.closeDialog();
					ToastUtil.show(ShopZPaySelectZorW_new.this,
							"服务器连接错误，请重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							 String timestamp=jsonObject.getJSONObject("obj").getString("timestamp");
							 String sign=jsonObject.getJSONObject("obj").getString("sign");
							 String appId=jsonObject.getJSONObject("obj").getString("appId");
							 String nonceStr=jsonObject.getJSONObject("obj").getString("nonceStr");
							 String prepayId=jsonObject.getJSONObject("obj").getString("prepayId");
							 String partner=jsonObject.getJSONObject("obj").getString("partner");
			
							 Constants.APP_ID=appId;
							 Constants.MCH_ID=partner;
							 Constants.timestamp=timestamp;
							 Constants.prepayId=prepayId;
							 Constants.sign=sign;
							 Constants.nonceStr=nonceStr;
							 // Marks the WeChat callback as belonging to this shopping flow and
							 // gives it the order number, amount and date for its result screen.
							 WXPayEntryActivity.flag="G";
							 WXPayEntryActivity.orderNo=orderNo;
							 WXPayEntryActivity.dizhi=dizhi;
							 WXPayEntryActivity.payMount=payMount;
							 WXPayEntryActivity.payTime=payTime;
	                        Intent i = new Intent();
	                        i.setClass(ShopZPaySelectZorW_new.this, WxPayActivity.class);
	                        // The app id is passed as the intent data as well as through
	                        // Constants.
	                        Uri uri =Uri.parse(Constants.APP_ID);
	                        i.setData(uri);
						    startActivity(i);				                   
							MyApp.closeDialog();

						} else if (jsonObject.getInt("status") == 900) {
							MyApp.closeDialog();
							finish();
							Intent i2 = new Intent();
							i2.setClass(ShopZPaySelectZorW_new.this, Login.class);
							startActivity(i2);
						} else {
							MyApp.closeDialog();
							ToastUtil.show(ShopZPaySelectZorW_new.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyApp.closeDialog();
					}

				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure only closes the dialog; no message is shown.
				MyApp.closeDialog();
			}
		});
	}
	
	//判断是否能够货到付款
	
	private void iscandf(){
			String path = "store/orderInfo.do?action=isSupportCod&orderNo="
					+ orderNo;
			MyApp.asyncHttpClient.get(ConsValues.URL + path,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String res = new String(arg2);
							if(TextUtils.isEmpty(res)){
								Toast.makeText(cc, "查询订单信息失败！", Toast.LENGTH_SHORT).show();
								return;
							}
							
							try {
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.getInt("status") == 0) {
									candf=true;
									
									if(candf){
										Intent intent = new Intent(ShopZPaySelectZorW_new.this,ShopZOrderPeiSongFangShi.class);
										// Turns the current label back into flags: "货到付款-现金" gives
										// H and "2", "货到付款-pos机" gives H and "1", plain "货到付款"
										// gives H and leaves dfTypeFlag alone, and exactly "在线支付"
										// gives Z.
										if(mTypeSongHuoFangShi.getText().toString().contains("货到付款")){
											typeFlag ="H";
											if(mTypeSongHuoFangShi.getText().toString().contains("现金")){
												dfTypeFlag = "2";
											}
											else if(mTypeSongHuoFangShi.getText().toString().contains("pos")){
												dfTypeFlag = "1";
											}
										}
										if(mTypeSongHuoFangShi.getText().toString().equals("在线支付")){
											typeFlag ="Z";
										}
										intent.putExtra("typeFlag", typeFlag);
										intent.putExtra("dfTypeFlag", dfTypeFlag);
										
										startActivityForResult(intent, 2014);
									}
									else
									{
										Toast.makeText(cc, "此订单不满足货到付款条件，只能在线支付！", Toast.LENGTH_SHORT)
										.show();
									}
								} else{
									candf=false;
									Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
									.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}
					});
	}

	/**
	 * Keeps the balance field within the allowed range. Each setText below fires this watcher
	 * again on the corrected text, while the rest of the current call keeps checking the local
	 * copy taken at its start.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String data = editTextYuer.getText().toString();
			if (!data.equals("")) {
				// ".5" becomes "0.5" so the decimal rule below, which needs the point after at
				// least one digit, applies to it as well.
				if (data.startsWith(".")) {
					data = "0" + data;
					editTextYuer.setText(data);
					editTextYuer.setSelection(editTextYuer.getText().length());
				}
				// Entries above the balance are cut back to yuer with a toast.
				if (Double.parseDouble(data) > yuer) {
					editTextYuer.setText(yuer + "");
					Toast.makeText(cc, "您的余额中只有" + yuer + "元", Toast.LENGTH_SHORT).show();
					editTextYuer.setSelection(editTextYuer.getText().length());
				}
				// With a coupon, the balance may not exceed what the coupon leaves. Example:
				// payMount "100", yhqdx 30, typed 80: the field becomes "70.0" and the toast says
				// 70.0.
				if (youhuiquanflag) { //优惠券有效
					if (yuerFlag) {
						if (Double.parseDouble(data) > Double
								.parseDouble(payMount) - yhqdx) {
							editTextYuer.setText(""
									+ (Double.parseDouble(payMount) - yhqdx));
							Toast.makeText(
									cc,
									"您只需支付"
											+ (Double
													.parseDouble(payMount) - yhqdx)
											+ "元", Toast.LENGTH_SHORT).show();
							editTextYuer.setSelection(editTextYuer.getText()
									.length());
						}
					}
				} else {
					// Without a coupon the cap is payMount itself, written back as the original
					// string.
					if (yuerFlag) {
						if (Double.parseDouble(data) > Double
								.parseDouble(payMount)) {
							editTextYuer.setText(payMount);
							Toast.makeText(
									cc,
									"您只需支付"
											+ payMount
											+ "元", Toast.LENGTH_SHORT).show();
							editTextYuer.setSelection(editTextYuer.getText()
									.length());
						}
					}
				}

				// More than two digits after the point are cut off. Example: "12.345" has the
				// point at index 2 and length 6; 2 < 3, so the field becomes "12.34".
				int ps = data.indexOf(".");
				if (ps > 0) {
					if (ps < data.length() - 3) {
						editTextYuer.setText(data.substring(0, ps + 3));
						Toast.makeText(cc, "支付的最少金额是一分钱！", Toast.LENGTH_SHORT).show();
						editTextYuer.setSelection(editTextYuer.getText()
								.length());
					}
				}
			}

		}
	}


	/**
	 * Only RESULT_OK results are handled; a cancelled coupon or delivery screen changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK){
			// Coupon screen result. Extras must hold "amountyouhuiquan" and "cardId" as numeric
			// strings, since both are parsed without checks.
			if (requestCode == 2011) {
				if (data.getExtras() != null) {
					Bundle bundle = data.getExtras();
					String amountyouhuiquan = bundle.getString("amountyouhuiquan");
					yhqdx = Double.parseDouble(amountyouhuiquan);
					myCardid = Integer.parseInt(bundle.getString("cardId"));
                    //优惠券抵现余额
					youhuiquanflag = true;
					youhuiquan.setText("抵现" + amountyouhuiquan + "元");
					
					// When the coupon now covers the order, an active balance toggle is switched
					// off; otherwise an active balance is re-filled with the new remainder capped
					// by yuer.
					if (yhqdx >= Double.parseDouble(payMount)) {
						if (yuerFlag) {
							Toast.makeText(cc, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
							myuerImg.setImageResource(R.drawable.toogleoff);
							yuerFlag = false;
							editTextYuer.setText(yuer + "");
							yuertext.setText("账户余额");
							editTextYuer.setFocusable(false);
						}

					} else {
						if (yuerFlag) {
							if (yuer >= Double.parseDouble(payMount) - yhqdx) {
								editTextYuer.setText(""
										+ (Double.parseDouble(payMount) - yhqdx));
							} else {
								editTextYuer.setText(yuer + "");
							}
						}
					}
				} else {
					// No extras means the coupon was removed, so discount, card id and flag all go
					// back to their defaults.
					yhqdx = 0;
					myCardid = 0;
					youhuiquanflag = false;
					youhuiquan.setText("未使用");
				}
			}
			
			// Delivery screen result: type 1 restores online payment, type 2 selects delivery and
			// sets the label from "dftype" ("0", "2" or "1").
			if(requestCode==2014){
				int type=data.getExtras().getInt("type");
				dfTypeFlag = data.getExtras().getString("dftype");
				if(type==1){
					typeFlag="Z";
					mTypeSongHuoFangShi.setText("在线支付");
					zaixianzhifu.setVisibility(View.VISIBLE);
				}
				
				if(type==2){
					typeFlag="H";
					zaixianzhifu.setVisibility(View.GONE);
					if(dfTypeFlag.equals("0")){
						mTypeSongHuoFangShi.setText("货到付款");
					}
					else if(dfTypeFlag.equals("2")){
						mTypeSongHuoFangShi.setText("货到付款-现金");
					}
					else if(dfTypeFlag.equals("1")){
						mTypeSongHuoFangShi.setText("货到付款-pos机");
					}
					
				}
			}
			
		}
	}

	/**
	 * Password step for online payment. When myflag is "N" the user is sent to set a pay password
	 * and this screen closes; otherwise the dialog's confirm button passes the typed password and
	 * the balance amount to confimInfo with the chosen type (Z or W).
	 */
	private void showDialog_Layout(Context context, final View v,
			final double yuerFact, final String type) {

		if (myflag.equals("N")) {
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(mycontext, SetPayPasswordActivity.class);
			startActivity(i);
			finish();
		} else {
			// 要用到的自定义布局
			LayoutInflater inflater = LayoutInflater.from(this);
			// 得到自定义对话框
			View textEntryView = inflater.inflate(R.layout.dialoglayout, null);
			inflater.inflate(R.layout.dialog_title_custom, null);

			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// The dialog cannot be dismissed with the back key, so the user must choose confirm or
			// cancel.
			builder.setCancelable(false);// 设置对话框是否可以按退出键取消
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String tempassword = edtInput.getText().toString();
					try {

						URLEncoder.encode(
								Md5.getMd5Value(tempassword), "utf-8");
						// The amount becomes text such as "50.0"; zero becomes "0.0", which
						// confimInfo treats as zero and leaves cardMoney out.
						confimInfo(type,v, yuerFact + "", tempassword, myCardid
								+ "");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel only resets the window title; all choices stay as they were.
					setTitle("");
				}
			});
			builder.show();
		}
	}
	
	
	/**
	 * Same password step for delivery orders, except that confirm calls confimOrder with the
	 * current typeFlag, dfTypeFlag and coupon card id.
	 */
	private void showDialog_HDFK(final double yuerFact) {
		if (myflag.equals("N")) {
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(mycontext, SetPayPasswordActivity.class);
			startActivity(i);
			finish();
		} else {
			// 要用到的自定义布局
			LayoutInflater inflater = LayoutInflater.from(this);
			// 得到自定义对话框
			View textEntryView = inflater.inflate(R.layout.dialoglayout, null);
			inflater.inflate(R.layout.dialog_title_custom, null);

			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setCancelable(false);// 设置对话框是否可以按退出键取消
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String tempassword = edtInput.getText().toString();
					try {

						URLEncoder.encode(
								Md5.getMd5Value(tempassword), "utf-8");

						confimOrder(typeFlag,orderNo, yuerFact + "", tempassword, myCardid+"");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							setTitle("");
						}
					});
			builder.show();
		}

	}

	// 余额
	private double yuer;

	/**
	 * Label next to the balance field, "账户余额" while the toggle is off and "使用余额" while it is on.
	 */
	private TextView yuertext;

	private EditText editTextYuer;

	/**
	 * Reads the user's card balances and builds yuer from them plus the points value, then fills
	 * the balance field and myflag. Without a logged-in user only a toast is shown and yuer stays
	 * 0.
	 */
	private void getCountYuer() { // 余额还要包括积分
		if (MyApp.currentUser == null) {
			ToastUtil.show(mycontext, "请先登录");
		} else {
			String path = "cardvolume/discountcard.do?";
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(ConsValues.URL+path+"action=queryUserCardMoney&openId="+MyApp.currentUser.getOpenID(), new AsyncHttpResponseHandler()  {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = new String(arg2);
					if(!TextUtils.isEmpty(res)){
						
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if(status==0){
								JSONObject jb = jsonObject.getJSONObject("obj");

								double commonBalance=0;
								double storeBalance=0;
								
								// cardMoney can come back as the text "null", as an empty string
								// or as an object; only the object case reads balances, and a
								// missing or "null" balance counts as 0.
								if(!jb.getString("cardMoney").equals("null")&&!jb.getString("cardMoney").isEmpty()){
									JSONObject jsonObjectCardMoney = jb.getJSONObject("cardMoney");
									if(jsonObjectCardMoney.toString().contains("commonBalance")){
										if(!jsonObjectCardMoney.getString("commonBalance").isEmpty()&&!jsonObjectCardMoney.getString("commonBalance").equals("null")){
											commonBalance=Double.parseDouble(jsonObjectCardMoney.getString("commonBalance"));
										}
									}
									if(jsonObjectCardMoney.toString().contains("storeBalance")){
										if(!jsonObjectCardMoney.getString("storeBalance").isEmpty()&&!jsonObjectCardMoney.getString("storeBalance").equals("null")){
											storeBalance=Double.parseDouble(jsonObjectCardMoney.getString("storeBalance"));
										}
									}
									// Example: orderFlagType 2 with commonBalance 30 and
									// storeBalance 10 gives 30; orderFlagType 1 gives both
									// combined through MyApp.add.
									if(orderFlagType==1){
										yuer=MyApp.add(commonBalance, storeBalance);
									}else if (orderFlagType==2) {
										yuer = commonBalance;
									}else {
										yuer=0;
									}
								}
								else
								{
									yuer=0;
								}
								// Points are added in every case. Example: a card total of 30 and
								// moneyPoint "5" give yuer 35.0.
								yuer=yuer+Double.parseDouble(moneyPoint);

								// This fires the watcher; with the toggle off only the yuer cap
								// and the two-decimal rule apply.
								editTextYuer.setText(yuer + "");
								myflag = jsonObject.getJSONObject("obj").getString(
										"flag");
							}else if (jsonObject.getInt("status")==900) {
								// Status 900 sends the user to Login and closes this screen.
								finish();
								Intent i = new Intent();
								i.setClass(ShopZPaySelectZorW_new.this,Login.class);
								startActivity(i);
							} else {
								ToastUtil.show(mycontext, jsonObject.getString("msg"));
							}
						}  catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtil.show(mycontext, "余额查询失败，请重试");
					
				}			
			});
		}

	}
	
	//货到付款确认订单
	private void confimOrder(String typeFlag,String orderNo,String cardMoney,String paypassword,String cardId){
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		params.put("addressId", "1");

		// A zero amount such as "0" or "0.0" leaves cardMoney out, so no balance is charged.
		if (Double.parseDouble(cardMoney) != 0.0) {
			params.put("cardMoney", cardMoney);
		}
		// The password is sent only when coupon or balance is involved, which matches the paths
		// that ask for it.
		if (youhuiquanflag || yuerFlag) {
			params.put("payPwd", paypassword);
		}
		
		if (!cardId.equals("0")) {
			params.put("cardId", cardId);
		}
		// chargeFlag carries the H or Z choice and codType the delivery sub-method.
		params.put("chargeFlag", typeFlag);
		params.put("codType", dfTypeFlag);
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
						   
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									
									Intent intent = new Intent(ShopZPaySelectZorW_new.this,PayResultCommonActivity.class);
									intent.putExtra("bianhao", orderNo);
									intent.putExtra("status", "success");
									intent.putExtra("time", payTime);
									intent.putExtra("jine", payMount);
									intent.putExtra("flag", "1");
									intent.putExtra("miaoshu", "货到付款");
									startActivity(intent);
									// The size is taken once; finish() does not remove entries at
									// once, since onDestroy runs later, so the loop sees a stable
									// list.
									int temp = MyApp.activities.size();
									for (int i = 0; i < temp; i++) {
										MyApp.activities.get(i).finish();
									}
									finish();
									
									Toast.makeText(cc, "货到付款成功！", Toast.LENGTH_SHORT).show();
									break;
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(cc, Login.class);
									startActivity(i);
									break;

								default:
									ToastUtil.show(cc, jsonObject.getString("msg"));
									
									Intent intenterror = new Intent(ShopZPaySelectZorW_new.this,PayResultCommonActivity.class);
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
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.show(ShopZPaySelectZorW_new.this, "访问失败");

					}
				});
		
	}

	// =============================================

	private void confimInfo(final String type,final View v, final String cardMoney,
			String paypassword, String cardId) {
		String path = "/store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		params.put("addressId", "1");

		if (Double.parseDouble(cardMoney) != 0.0) {
			params.put("cardMoney", cardMoney);
		}
		if (youhuiquanflag || yuerFlag) {
			params.put("payPwd", paypassword);
		}

		params.put("chargeFlag", "Z");

		if (!cardId.equals("0")) {
			params.put("cardId", cardId);
		}
		
		final String url ="http://172.19.2.19:8080/mgy/api/store/orderInfo.do?action=confirmOrder&openId="+MyApp.currentUser.getOpenID()+"&orderNo="+orderNo+"&addressId=1&chargeFlag=Z&cardMoney="+cardMoney+"&payPwd="+paypassword;
		
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									// payAmount is the sum the server still wants after coupon and
									// balance; it decides whether a payment channel is opened at
									// all.
									double payFactamount = jsonObject
											.getDouble("payAmount");
									if (payFactamount > 0) { //金额大于零继续支付
										// The bankInfo fields must be stored before pay, because
										// getOrderInfo and sign read them from these fields.
										if (type.equals("Z")) { //支付宝连接
											NOTIFYURL = jsonObject.getJSONObject(
													"bankInfo")
													.getString("notifyUrl");
											PARTNER = jsonObject.getJSONObject(
													"bankInfo").getString("parther");
											SELLER = jsonObject.getJSONObject(
													"bankInfo").getString(
													"sellerEmail");
											RSA_PRIVATE = jsonObject.getJSONObject(
													"bankInfo").getString(
													"privateKey");
											pay(v, payFactamount);
										} else if (type.equals("W")) { //微信
											getkeyData();
										} 
									} else {
										
										getStatusOrder(orderNo,"支付成功");// 跳转到支付成功
									}
									break;
								case 900:
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW_new.this,
											Login.class);
									startActivity(i);
									break;

								default:
									ToastUtil.show(ShopZPaySelectZorW_new.this, jsonObject.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3){
						ToastUtil.show(ShopZPaySelectZorW_new.this, "访问失败");
					}
				});
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(View v, double payfact) {

		// The amount is written as Java prints a double: 12.5 becomes "12.5", 30 becomes "30.0".
		String orderInfo = getOrderInfo("购物 " + orderNo, "乐盈生活购物", payfact + "");

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
		 */
		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ShopZPaySelectZorW_new.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The worker thread cannot touch views, so the result goes through mHandler to the
				// UI thread.
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs the whole order string with the key received from the server.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Parameter text appended after the signature in payInfo.
		return "sign_type=\"RSA\"";
	}

	// 支付结果处理
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					//支付成功，查询确认支付成功
					pd.show();//loading
					// Daemon timer so it cannot keep the process alive; the task cancels it, so it
					// fires once, two seconds later, giving the server time to register the
					// payment before the status query.
					final Timer timer = new Timer(true);
					TimerTask task = new TimerTask(){
					public void run() {
						timer.cancel();
						Message message = new Message();   
						message.what = 1;   
						yshandler.sendMessage(message);  
						}
					};
					timer.schedule(task, 2000);//秒后
					
					
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ShopZPaySelectZorW_new.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else if(TextUtils.equals(resultStatus, "6001")){
						Toast.makeText(ShopZPaySelectZorW_new.this, "用户取消支付", Toast.LENGTH_SHORT).show();
						getStatusOrder(orderNo,"用户取消支付");
					}else
					{
						// 其他值就可以判断为支付失败
						Toast.makeText(ShopZPaySelectZorW_new.this, "支付失败", Toast.LENGTH_SHORT).show();
						getStatusOrder(orderNo,"支付失败");
					}

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ShopZPaySelectZorW_new.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
	

	// 更新缴费订单支付人信息
	private void updatepayerxx(String order) {
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil.show(ShopZPaySelectZorW_new.this, "服务器错误");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status != 0) {
									if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_new.this, Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(ShopZPaySelectZorW_new.this,
												"更新缴费订单支付人信息失败");
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		return orderNo;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径

		orderInfo += "&notify_url=" + "\"" + NOTIFYURL + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * Reads the order back from the server and picks the result screen. An orderFlag above 0
	 * counts as paid; otherwise result "支付成功" shows a pending-reconciliation success, and any
	 * other result shows the unpaid screen.
	 */
	public void getStatusOrder(final String order,final String result) {
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (res.equals("")) {
							ToastUtil
									.show(ShopZPaySelectZorW_new.this, "服务器错误");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									String flowFlg = jsonObject.getJSONObject("obj").getString("orderFlag");
									
									String orderAddress="";
									if(jsonObject.getJSONObject("obj").toString().contains("orderAddress")){
										if(!jsonObject.getJSONObject("obj").getString("orderAddress").equals("null")&&!jsonObject.getJSONObject("obj").getString("orderAddress").equals("")){
											JSONObject addressobject = jsonObject.getJSONObject("obj").getJSONObject("orderAddress");
											orderAddress=addressobject.getString("provinceName")+addressobject.getString("cityName")+addressobject.getString("areaName")+addressobject.getString("addressDetail");
										}
									}
									
									
									// orderFlag arrives as text and is parsed as an integer;
									// values above 0 mean the server already records payment.
									if (Integer.parseInt(flowFlg) > 0) {
										Intent intent = new Intent(ShopZPaySelectZorW_new.this,
												PayResultCommonActivity.class);
										intent.putExtra("bianhao", orderNo);
										intent.putExtra("status", "success");
										intent.putExtra("time", payTime);
										intent.putExtra("jine", payMount);
										intent.putExtra("flag", "1");
										intent.putExtra("miaoshu", "已付款");
										startActivity(intent);
										int temp = MyApp.activities.size();
										for (int i = 0; i < temp; i++) {
											MyApp.activities.get(i).finish();
										}
										finish();

									} else {
										if(result.equals("支付成功")){
											
											Toast.makeText(
													ShopZPaySelectZorW_new.this,
													"扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(ShopZPaySelectZorW_new.this,
													PayResultCommonActivity.class);
											intent.putExtra("bianhao", orderNo);
											intent.putExtra("status", "success");
											intent.putExtra("time", payTime);
											intent.putExtra("jine", payMount);
											intent.putExtra("flag", "1");
											intent.putExtra("miaoshu", "对账中");
											startActivity(intent);
											// Every registered screen is closed on both success
											// outcomes; the unpaid outcome below closes only this
											// one.
											for (int i = 0; i < MyApp.activities
													.size(); i++) {
												MyApp.activities.get(i).finish();
											}
											finish();
										}else{
											
											Intent intent = new Intent(ShopZPaySelectZorW_new.this,
													PayResultCommonActivity.class);
											intent.putExtra("bianhao", orderNo);
											intent.putExtra("status", "error");
											// The unpaid screen gets an empty time, and its
											// description says whether the user cancelled.
											intent.putExtra("time","");
											intent.putExtra("jine", payMount);
											intent.putExtra("flag", "1");
											
											if(result.contains("用户取消支付")){
												intent.putExtra("miaoshu", "未支付-用户取消支付");
											}
											else{
												intent.putExtra("miaoshu", "未支付");
											}
											startActivity(intent);
											ToastUtil.show(ShopZPaySelectZorW_new.this, "支付失败");
											finish();
										}
									}
								} else {
									if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW_new.this,
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(
												ShopZPaySelectZorW_new.this, "订单状态查询失败");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// If the query itself fails after a reported success, the user is warned
						// not to pay twice and stays on this screen.
						if (result.equals("支付成功")) {
							Toast.makeText(ShopZPaySelectZorW_new.this,
									"扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！", Toast.LENGTH_LONG).show();
						} else {
							ToastUtil.show(ShopZPaySelectZorW_new.this, "订单状态查询失败");
						}
					}
				});
	}

	/**
	 * Clears all three channel check marks; each channel row calls this before marking itself.
	 */
	private void setDefaultUIStatus() {
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

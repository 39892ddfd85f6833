/*
 * Runs the payment screen for an existing shop order: the user picks online or cash-on-delivery
 * settlement, may apply a coupon (yhqdx) and account balance (editTextYuer), and confirms.
 * initView reads the order from the intent and starts requests for delivery slots, enabled payment
 * channels and balance eligibility; onCreate then queries the balance, whose response sets yuer
 * and myflag. The confirm branch of onClick checks the entered balance against yuer and payMount,
 * asks for the pay password where needed, then calls confimInfo for online payment or confimOrder
 * for cash on delivery. A confimInfo reply with an amount still due goes to the Alipay flow (pay,
 * mHandler, yshandler) or the WeChat flow (getkeyData); every outcome ends in getStatusOrder or a
 * PayResultCommonActivity screen. The flags yuerFlag, youhuiquanflag, flag, typeFlag, dfTypeFlag
 * and candf are shared by all these paths and decide which request is built.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.caltevo.alipay.Base64;
import com.caltevo.alipay.PayResult;
import com.caltevo.alipay.SignUtils;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.fragment.PayFail;
import com.caltevo.fragment.PaySuccess;
import com.caltevo.mywallet.RechargeActivity_new;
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
import java.util.ArrayList;
import java.util.Date;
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
 * Serves as the click listener for its own views (setListener passes this), so every tap on a
 * registered row or button reaches onClick; mycontext and the setView/initView/setListener hooks
 * come from ParentActivity.
 */
public class ShopZPaySelectZorW extends ParentActivity {
	private TextView mTypeSongHuoFangShi,textViewXuzhifu;
	Context cc;
	/**
	 * True while a coupon is applied; every due-amount calculation subtracts yhqdx only when this
	 * is set.
	 */
	private boolean youhuiquanflag = false;
	private ImageView mImageViewWX,mImageViewZFB,mImageViewYL;//支付宝的图标、微信的图标、银联的图标
	private RelativeLayout mLayoutWX, mLayoutYL,mLayoutZFB,mYouhuiquanLay,mYuerLay;//微信、银联、支付宝
	/**
	 * myflag is filled from the "flag" field of the balance reply; the value "N" sends the user to
	 * SetZhifuMiMa instead of any password prompt.
	 */
	private String orderNo,payMount,addressid,payTime,myflag="";
	private TextView sumMoney;
	private TextView youhuiquan;//优惠券
	private Button buttonConfim,buttonSucess;
	/**
	 * Coupon deduction in yuan, 0 when none; comparing it with payMount decides whether the coupon
	 * alone covers the order.
	 */
	private double yhqdx =0.0;
	/**
	 * myCardid is sent as cardId unless it is 0, which means no coupon; orderFlagType comes from
	 * the intent (default 10) and picks which balances count toward yuer.
	 */
	private int myCardid=0,orderFlagType;
	private String cardId="";
	private ImageView myuerImg;
	private TextView yuertext;//余额文本
	private EditText editTextYuer;//余额编辑框
	LinearLayout zaixianzhifu;
	/**
	 * Selected third-party channel: 0 none, 1 the WX row, 2 the ZFB row, 3 the YL row, which is
	 * refused with a toast at confirm time.
	 */
	private int flag=0;
	/**
	 * True while balance is applied; the confirm paths then parse editTextYuer as the amount to
	 * deduct, so the field must hold a number.
	 */
	private boolean yuerFlag= false;
	
	PaySuccess paySuccess = new PaySuccess();
	PayFail failFragment = new PayFail();
	private ListView listView = null;
	private ProgressDialog pd;
	/**
	 * Never reassigned, so it stays empty; it reaches confimInfo only on paths where neither
	 * coupon nor balance is used, and payPwd is then omitted.
	 */
	private String paypassword="";
	/**
	 * Spendable balance worked out in getCountYuer; the balance field is clamped to it and the
	 * confirm paths reject larger amounts.
	 */
	private double yuer;
	/**
	 * Balance already applied to the order, from the intent; getCountYuer adds it to yuer and
	 * turns balance on when it is above zero.
	 */
	private String moneyPoint="0.0";
	private TextView textViewJiange;
	/**
	 * dfTypeFlag is the cash-on-delivery subtype: "0" plain, "1" card terminal, "2" cash; it is
	 * sent as codType by confimOrder.
	 */
	private String typeFlag="H",dfTypeFlag="0";//配送方式标记，H=货到付款，Z=在线支付
	private FragmentManager fm;
	/**
	 * Set true only when the isSupportCod query answers status 0; the confirm button uses it to
	 * choose confimOrder over the online flow.
	 */
	private boolean candf=false;
	//支付宝
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * The four Alipay settings are filled from the "bankInfo" object of a confimInfo reply just
	 * before pay runs, so getOrderInfo and sign read them only after that reply.
	 */
	private String RSA_PRIVATE;
	private String NOTIFYURL;
	private String PARTNER;
	private String SELLER;
	// RSA公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC37HABN+/L9L2ZoOpKcHaLgplx2FTIaOHORWraUnwHPCUwz1W/boEETDoYSkVbstadBWIEgVZoDWWbHsOJ+tJbcbfQVIvjog7f5IWehkyDt5XciHPCCWovTlIJZpNNGgbThMrVXKMH2N1Hci47BA2Xf6R76WEQSG+v6ex+01yaWQIDAQAB";
	
	
	private String dizhi;
	/**
	 * gunlun hosts the date/time wheel picker; timelayout is the row that opens it and is shown
	 * once gettime returns at least one date.
	 */
	private RelativeLayout gunlun,re1,timelayout;
	/**
	 * Parallel arrays from gettime: time[i] holds the slot strings offered for date[i].
	 */
	String[] date;
	String[][] time;
	private TextView textview_time,textview_day;
	/**
	 * Chosen delivery date; confimInfo and confimOrder send choosePostDate/choosePostTime only
	 * when this is non-empty and not "null".
	 */
	private String cdate;
	private View oneView = null, twoView=null;
	private ArrayList<ShopCartBean> tlist = new ArrayList<ShopCartBean>();
	private Button ok, no;
	/**
	 * True while the day wheel is being scrolled, so the time wheel is refilled once at the end of
	 * the scroll rather than on every step.
	 */
	private boolean scrolling = false;
	private String ctime = null;
	
	
	/**
	 * Dispatches all taps: channel rows set flag, the confirm button validates and submits, the
	 * coupon row opens the coupon picker, and the balance row toggles balance use and recomputes
	 * the due amount shown in textViewXuzhifu.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Each channel row first clears all three check icons, so exactly one shows checked and
		// flag matches it.
		case R.id.id_wx_lay:
			setDefaultUIStatus();
			mImageViewWX.setImageResource(R.drawable.checked);
			flag=1;
			break;
		case R.id.id_zhifubao_lay:
			setDefaultUIStatus();
			mImageViewZFB.setImageResource(R.drawable.checked);
			flag=2;
			break;
		case R.id.id_yl_lay:
			setDefaultUIStatus();
			mImageViewYL.setImageResource(R.drawable.checked);
			flag=3;
			break;
		//马上支付按钮
		
		case R.id.id_confim_order_btn_sucess:
			if (mTypeSongHuoFangShi.getText().toString().contains("在线支付")){
				// A coupon that covers the whole amount needs no channel. For example payMount
				// "50" with yhqdx 50 opens the password dialog with balance 0.0 and type "Z".
				if (youhuiquanflag) {// 优惠券标记true
					if (yhqdx >= Double.parseDouble(payMount)) {
						showDialog_Layout(cc, v,0.0,"Z");
					} else {
						if (yuerFlag) {//余额使用flag=true
							// An empty field is refused here because the parse below would throw
							// on it.
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else{
								// The entered balance must lie in [0, yuer]; a larger value gives
								// the insufficient-balance toast.
								if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
									// Only when balance plus coupon still fall short is a channel
									// needed. With payMount 100 and coupon 20, a balance of 30
									// (total 50) needs a channel, while 80 (total 100) goes
									// straight to the dialog with type "Z".
									if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx<Double.parseDouble(payMount)){
										
										if (flag == 0) {
											ToastUtil.show(cc, "请选择支付方式");
										}else if(flag==1){
											showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"W");
										}else if(flag==3){
											ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
										}else{
											
											showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
										}
									}else{
										showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
									}
								}else{
									
									Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// Partial coupon without balance: the rest must go through a channel,
							// so an unset flag is refused.
							if (flag == 0) {
								ToastUtil.show(cc, "请选择支付方式");
							}else if(flag==1){
								showDialog_Layout(cc, v,0.0,"W");
							}else if(flag==3){
								ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
							}else{
								showDialog_Layout(cc, v,0.0,"Z");
							}
						}
					}
				} else {// 优惠券标记false
					// No coupon: the same checks run against payMount alone.
					if (yuerFlag) {
						if(editTextYuer.getText().toString().equals("")){
							Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
						}else{
							if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
								// Balance alone covers the order, so type "Z" is passed whatever
								// channel is selected.
								if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
									showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
								}else{
									if (flag == 0) {
										ToastUtil.show(cc, "请选择支付方式");
									}else if(flag==1){
										showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"W");
									}else if(flag==3){
										ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
									}else{
										
										showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
									}
								}
							}else{
								Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						
						// Neither coupon nor balance: no password is asked; confimInfo gets
						// cardMoney "0" and the current myCardid directly.
						if (flag == 0) {
							ToastUtil.show(cc, "请选择支付方式");
						}else if(flag==1){
							confimInfo("W",v,"0",paypassword,myCardid+"");
						}else if(flag==3){
							ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
						}else{
							confimInfo("Z",v,"0",paypassword,myCardid+"");
						}
					}
				}
				
				
				
			}else{
				// Cash-on-delivery confirmed as supported: every branch below ends in
				// showDialog_HDFK or confimOrder and never starts a third-party payment.
				if (candf) {
					if(youhuiquanflag){
						if(yhqdx >= Double.parseDouble(payMount)){
							showDialog_HDFK(0.0);
						}else{
							if(yuerFlag){
								if(editTextYuer.getText().toString().equals("")){
									Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								}else{
									if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
										// Whether or not balance plus coupon reach payMount, the
										// entered balance is passed on; the server settles the
										// remainder on delivery.
										if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx>=Double.parseDouble(payMount)){
											//余额＋优惠券大于应付款
											showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
										}else{
											//余额＋优惠券小于应付款
											showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
										}
									}else{
										Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
									}
								}
								
							}else{
								//没有第三方支付，没有余额
								showDialog_HDFK(0.0);
							}
						}
					}else{
						if(yuerFlag){
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else{
								if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
								//输入余额>=应付款
									if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
										showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
									}else{
										//输入余额小于应付款
										showDialog_HDFK(Double.parseDouble(editTextYuer.getText().toString()));
									}
								}else{
									Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
								}
							}
						}else{//没有余额没有优惠券
							// No coupon and no balance: the order is confirmed at once with
							// cardMoney "0", no password and cardId "0".
							confimOrder(typeFlag, orderNo, "0","","0");
						}
					}
				} else {
					// The label is not online payment but cash on delivery has not been confirmed,
					// so the online rules apply unchanged.
					if (youhuiquanflag) {// 优惠券标记true
						if (yhqdx >= Double.parseDouble(payMount)) {
							showDialog_Layout(cc, v,0.0,"Z");
						} else {
							if (yuerFlag) {//余额使用flag=true
								if(editTextYuer.getText().toString().equals("")){
									Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
								}else{
									if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
										if(Double.parseDouble(editTextYuer.getText().toString())+yhqdx<Double.parseDouble(payMount)){
											
											if (flag == 0) {
												ToastUtil.show(cc, "请选择支付方式");
											}else if(flag==1){
												showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"W");
											}else if(flag==3){
												ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
											}else{
												
												showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
											}
										}else{
											showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
										}
									}else{
										
										Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								if (flag == 0) {
									ToastUtil.show(cc, "请选择支付方式");
								}else if(flag==1){
									showDialog_Layout(cc, v,0.0,"W");
								}else if(flag==3){
									ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
								}else{
									showDialog_Layout(cc, v,0.0,"Z");
								}
							}
						}
					} else {// 优惠券标记false
						if (yuerFlag) {
							if(editTextYuer.getText().toString().equals("")){
								Toast.makeText(cc, "请输入余额支付金额！", Toast.LENGTH_SHORT).show();
							}else{
								if (Double.parseDouble(editTextYuer.getText().toString()) >=0 && Double.parseDouble(editTextYuer.getText().toString())<=yuer) {
									if(Double.parseDouble(editTextYuer.getText().toString())>=Double.parseDouble(payMount)){
										showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
									}else{
										if (flag == 0) {
											ToastUtil.show(cc, "请选择支付方式");
										}else if(flag==1){
											showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"W");
										}else if(flag==3){
											ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
										}else{
											
											showDialog_Layout(cc, v,Double.parseDouble(editTextYuer.getText().toString()),"Z");
										}
									}
								}else{
									Toast.makeText(cc, "余额不足！", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							
							if (flag == 0) {
								ToastUtil.show(cc, "请选择支付方式");
							}else if(flag==1){
								confimInfo("W",v,"0",paypassword,myCardid+"");
							}else if(flag==3){
								ToastUtil.show(cc, "暂不支持银联支付！敬请期待");
							}else{
								confimInfo("Z",v,"0",paypassword,myCardid+"");
							}
						}
					}
				}
			}
			
			
			break;
		// Opens the coupon picker with request code 2011; the chosen coupon or its removal comes
		// back in onActivityResult.
		case R.id.id_youhuiquanlay://优惠券布局点击
				Intent intentYouhuiquan = new Intent(mycontext,ZYouhuiquanMain.class);
				Bundle bundle= new Bundle();
				bundle.putString("orderNo", orderNo);
				intentYouhuiquan.putExtras(bundle);				
				startActivityForResult(intentYouhuiquan,2011);
			break;
		case R.id.id_countyuerlay://使用余额点击
			// With a coupon, balance cannot be switched on once the coupon covers the whole order.
			if (youhuiquanflag) {
				if(yhqdx >= Double.parseDouble(payMount)){
					Toast.makeText(cc, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
				}else{
					// Switching off shows the full balance in a read-only field and sets the due
					// amount to payMount minus the coupon, floored at "0元".
					if(yuerFlag){
						myuerImg.setImageResource(R.drawable.toogleoff);
						yuerFlag=false;
						editTextYuer.setText(""+yuer);
						yuertext.setText("账户余额");
						editTextYuer.setFocusable(false);
						double tempsum = Double.parseDouble(payMount);
						double temponeyhq = MyApp.Subtraction(tempsum,yhqdx);
						if(temponeyhq<=0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(temponeyhq+"元");
						}
					}else{
						// An empty balance offers a recharge instead; the positive button goes to
						// password setup when myflag is "N", otherwise to RechargeActivity_new,
						// and this screen finishes either way.
						if(yuer==0){
							
				    		ToastUtil.show(mycontext, "余额不足请充值");
				    		new AlertDialog.Builder(mycontext).setMessage("去我的余额充值？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(myflag.equals("N")){
									Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
									Intent intentSetShezhimima = new Intent(ShopZPaySelectZorW.this,SetZhifuMiMa.class);
									intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
									intentSetShezhimima.putExtra("ishave",false);
									startActivity(intentSetShezhimima);
								}else{
									Intent i = new Intent();
									i.putExtra("flag", 0);
									i.setClass(mycontext, RechargeActivity_new.class);
							    	startActivity(i);
								}
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
				    		
						}else{
							// Switching on prefills the smaller of yuer and payMount minus the
							// coupon. With payMount 100, coupon 30 and yuer 50 the field shows 50
							// and the due amount is 100-30-50 = 20元; if yuer exceeds 70 the result
							// is at most zero and "0元" is shown.
							myuerImg.setImageResource(R.drawable.toogleon);
							yuerFlag=true;
							editTextYuer.setFocusable(true);
							if(yuer >= Double.parseDouble(payMount)-yhqdx){
								editTextYuer.setText(""+MyApp.Subtraction(Double.parseDouble(payMount), yhqdx));
							}else{
								editTextYuer.setText(""+yuer);
							}
							yuertext.setText("使用余额");
							editTextYuer.setFocusableInTouchMode(true);
							double tempsum = Double.parseDouble(payMount);
							double temponeyhq = MyApp.Subtraction(tempsum,yhqdx);
							double tempfinye = MyApp.Subtraction(temponeyhq,yuer);
							if(tempfinye <=0){
								textViewXuzhifu.setText("0元");
							}else{
								textViewXuzhifu.setText(tempfinye+"元");
							}
						}
					}
				}
				
			} else {
				// No coupon: the toggle works against payMount alone.
				if (yuerFlag) {
					myuerImg.setImageResource(R.drawable.toogleoff);
					yuerFlag=false;
					editTextYuer.setText(""+yuer);
					yuertext.setText("账户余额");
					editTextYuer.setFocusable(false);
					textViewXuzhifu.setText(payMount+"元");
				} else {
					if(yuer==0){
						
			    		ToastUtil.show(mycontext, "余额不足请充值");
			    		new AlertDialog.Builder(mycontext).setMessage("去我的余额充值？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(myflag.equals("N")){
								Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
								Intent intentSetShezhimima = new Intent(ShopZPaySelectZorW.this,SetZhifuMiMa.class);
								intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
								intentSetShezhimima.putExtra("ishave",false);
								startActivity(intentSetShezhimima);
							}else{
								Intent i = new Intent();
								i.putExtra("flag", 0);
								i.setClass(mycontext, RechargeActivity_new.class);
						    	startActivity(i);
							}
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			    		
					}else{
						myuerImg.setImageResource(R.drawable.toogleon);
						yuerFlag=true;
						editTextYuer.setFocusable(true);
						// Prefill is the smaller of yuer and payMount; the due amount is payMount
						// minus yuer, floored at zero.
						if(yuer >= Double.parseDouble(payMount)){
							editTextYuer.setText(""+Double.parseDouble(payMount));
						}else{
							editTextYuer.setText(""+yuer);
						}
						yuertext.setText("使用余额");
						editTextYuer.setFocusableInTouchMode(true);
						if(MyApp.Subtraction(Double.parseDouble(payMount),yuer)<=0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(MyApp.Subtraction(Double.parseDouble(payMount),yuer)+"元");
						}
					}
				}
			}
			
			
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server for coupons usable on this order and applies the first entry of "list",
	 * using its canUseAmount as the deduction; an empty list clears any coupon.
	 */
	private void getYouhuiquanData(String orderNo) {
		// 查询订单可用的优惠券
		MyApp.showDialog(mycontext);
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryUserEnableVolumeByOrderNo");
		SharedPreferences sp = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						// An empty body only closes the loading dialog and leaves the coupon state
						// as it was.
						if (TextUtils.isEmpty(res)) {
							MyApp.closeDialog();
						} 
						
						else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject.getJSONArray("list");
									// Only index 0 is read, so the first coupon the server lists
									// becomes the applied one.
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
										// Both parses throw NumberFormatException, not
										// JSONException, on non-numeric values, so the catch below
										// does not cover them.
										yhqdx= Double.parseDouble(amountyouhuiquan);
										myCardid = Integer.parseInt(coupon.getCardId());
										youhuiquanflag=true;
										youhuiquan.setText("抵现"+amountyouhuiquan+"元");
										double temp = MyApp.Subtraction(Double.parseDouble(payMount),yhqdx);
										if(temp<=0){
											textViewXuzhifu.setText("0元");
										}else{
											textViewXuzhifu.setText(temp+"元");
										}
										//无可用优惠券
									}else{
										// No usable coupon: resetting all three coupon fields
										// keeps the due-amount logic from subtracting an old
										// amount.
										yhqdx = 0;
										myCardid =0;
										youhuiquanflag=false;
										youhuiquan.setText("未使用");
									}
									MyApp.closeDialog();
								} 
								else if(jsonObject.getInt("status") == 900){
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW.this, Login.class);
									startActivity(i);
								}
								else {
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
	 * Fetches WeChat Pay signing data for the order (chargeFlag "W") and stores it in static
	 * fields of Constants and WXPayEntryActivity, then starts WxPayActivity with the app id as the
	 * intent data.
	 */
	private void getkeyData() {
		// 获取微信支付参数
		MyApp.showDialog(this);
		RequestParams params = new RequestParams();
		String path = "PaymentCommonAction.do";
		try {
			params.put("action", URLEncoder.encode("queryBankSignInfo", "utf-8"));
			params.put("orderNo", URLEncoder.encode(orderNo, "utf-8"));
			params.put("chargeFlag", "W");
			params.put("_v", "1.2");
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
							ToastUtil.show(ShopZPaySelectZorW.this, "服务器连接错误，请重试");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									String time = jsonObject.getJSONObject("obj").getString("timestamp");
									String sign = jsonObject.getJSONObject("obj").getString("sign");
									String appid = jsonObject.getJSONObject("obj").getString("appId");
									String noncestr = jsonObject.getJSONObject("obj").getString("nonceStr");
									String prepay_id = jsonObject.getJSONObject("obj").getString("prepayId");
									String partner = jsonObject.getJSONObject("obj").getString("partner");
									// These static fields are the channel to WxPayActivity, so
									// they must be written before startActivity below.
									Constants.APP_ID = appid;
									Constants.MCH_ID = partner;
									Constants.timestamp = time;
									Constants.prepayId = prepay_id;
									Constants.sign = sign;
									Constants.nonceStr = noncestr;
									
									// WXPayEntryActivity receives flag "G" and the order, amount,
									// date, coupon and balance details through static fields, so
									// it can show the result after the WeChat callback.
									WXPayEntryActivity.flag = "G";
									WXPayEntryActivity.orderNo = orderNo;
									WXPayEntryActivity.dizhi = dizhi;
									WXPayEntryActivity.payMount = payMount;
									WXPayEntryActivity.payTime = payTime;
									if(youhuiquanflag){
										WXPayEntryActivity.moneyPaper = yhqdx;
									}else{
										WXPayEntryActivity.moneyPaper =Double.parseDouble("0");
									}
									// Balance is read from the field at this moment, so any edit
									// made after confirmation is what gets reported.
									if(yuerFlag){
										WXPayEntryActivity.moneypoint = Double.parseDouble(editTextYuer.getText().toString());
									}else{
										WXPayEntryActivity.moneypoint =Double.parseDouble("0");
									}
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW.this,
											WxPayActivity.class);
									Uri uri = Uri.parse(Constants.APP_ID);
									i.setData(uri);
									startActivity(i);
									MyApp.closeDialog();

								} else if (jsonObject.getInt("status") == 900) {
									MyApp.closeDialog();
									finish();
									Intent i = new Intent();
									i.setClass(ShopZPaySelectZorW.this,
											Login.class);
									startActivity(i);
								} else {
									MyApp.closeDialog();
									ToastUtil.show(ShopZPaySelectZorW.this, jsonObject.getString("msg"));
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
	 * Only RESULT_OK is handled: code 2011 carries the coupon choice and 2014 the delivery method.
	 * A 2014 result must include extras, since they are read without a null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==2011){
				// Null extras mean the coupon was removed. With balance on, the due amount becomes
				// payMount minus the field value, for example 80 - 30 = 50元.
				if(data.getExtras()==null){
					yhqdx = 0;
					myCardid =0;
					youhuiquanflag=false;
					youhuiquan.setText("未使用");
					if(yuerFlag){
						
						double tempyuer = Double.parseDouble(editTextYuer.getText().toString());
						double temp = MyApp.Subtraction(Double.parseDouble(payMount),tempyuer);
						if(temp<=0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(temp+"元");
						}
					}else{
						// yhqdx was just reset to 0, so this shows payMount itself.
						double temp= MyApp.Subtraction(Double.parseDouble(payMount),yhqdx);
						if(temp<=0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(temp+"元");
						}
					}
				}else{
					// A picked coupon arrives as the string extras "amountyouhuiquan" and
					// "cardId"; both are parsed and a non-numeric value would throw.
					Bundle bundle = data.getExtras();
					String amountyouhuiquan = bundle.getString("amountyouhuiquan");
					yhqdx = Double.parseDouble(amountyouhuiquan);
					myCardid = Integer.parseInt(bundle.getString("cardId"));
					youhuiquanflag=true;
					youhuiquan.setText("抵现"+amountyouhuiquan+"元");
					double temp = MyApp.Subtraction(Double.parseDouble(payMount),yhqdx);
					if(temp<=0){
						textViewXuzhifu.setText("0元");
					}else{
						textViewXuzhifu.setText(temp+"元");
					}
					// A coupon that covers the order switches balance off, matching the rule in
					// onClick that blocks balance in that case.
					if(yhqdx >= Double.parseDouble(payMount)){
						if(yuerFlag){
							Toast.makeText(cc, "优惠券抵现金额已达订单金额！", Toast.LENGTH_SHORT).show();
							myuerImg.setImageResource(R.drawable.toogleoff);
							yuerFlag=false;
							editTextYuer.setText(""+yuer);
							yuertext.setText("账户余额");
							editTextYuer.setFocusable(false);
						}
					}else{
						// Balance stays on: the field is re-capped to the smaller of yuer and
						// payMount minus the coupon, then the due amount is recomputed from the
						// field. With payMount 100, coupon 40 and yuer 80 the field becomes 60.0
						// and "0元" is shown.
						if(yuerFlag){
							if(yuer >= Double.parseDouble(payMount)-yhqdx){
								editTextYuer.setText(""+(Double.parseDouble(payMount)-yhqdx));
							}else{
								editTextYuer.setText(""+yuer);
							}
							double tempyuer = Double.parseDouble(editTextYuer.getText().toString());
							double tempone = MyApp.Subtraction(Double.parseDouble(payMount),yhqdx);
							double tempfin = MyApp.Subtraction(tempone,tempyuer);
							if(tempfin<=0){
								textViewXuzhifu.setText("0元");
							}else{
								textViewXuzhifu.setText(tempfin+"元");
							}
						}
					}
					
					
				}
			}
			
			if(requestCode == 2014){
				int type = data.getExtras().getInt("type");
				dfTypeFlag = data.getExtras().getString("dftype");
				// Type 1 selects online payment and shows the channel panel; type 2 selects cash
				// on delivery, hides it, and labels the subtype from dftype.
				if(type == 1){
					typeFlag = "Z";
					mTypeSongHuoFangShi.setText("在线支付");
					zaixianzhifu.setVisibility(View.VISIBLE);
				}
				if(type == 2){
					typeFlag = "H";
					zaixianzhifu.setVisibility(View.GONE);
					if(dfTypeFlag.equals("0")){
						mTypeSongHuoFangShi.setText("货到付款");
					}else if(dfTypeFlag.equals("2")){
						mTypeSongHuoFangShi.setText("货到付款-现金");
					}else if(dfTypeFlag.equals("1")){
						mTypeSongHuoFangShi.setText("货到付款-pos机");
					}
				}
			}
		}
	}
	
	/**
	 * Prompts for the pay password before an online confirmation. When myflag is "N" it opens
	 * password setup and finishes instead; otherwise the positive button calls confimInfo with the
	 * given type, the balance amount as text and the current myCardid.
	 */
	private void showDialog_Layout(Context context,final View v,final double yuerFact,final String type) {
		if(myflag.equals("N")){
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent intentSetShezhimima = new Intent(ShopZPaySelectZorW.this,SetZhifuMiMa.class);
			intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
			intentSetShezhimima.putExtra("ishave",false);
			startActivity(intentSetShezhimima);
			finish();
		}else{
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.dialoglayout, null);
		inflater.inflate(R.layout.dialog_title_custom, null);
		 final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the dialog closes only through one of its two buttons; the negative
		// button just clears the title.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setView(textEntryView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String tempassword = edtInput.getText().toString();
				try {
					tempassword =Md5.getMd5Value(tempassword);
					tempassword = URLEncoder.encode(tempassword,"utf-8");
					confimInfo(type,v,yuerFact+"",edtInput.getText().toString(),myCardid+"");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				setTitle("");
			}
		});
		builder.show();
		}
	}
	
	/**
	 * Same password prompt as showDialog_Layout, but the positive button calls confimOrder with
	 * the current typeFlag, so cash-on-delivery settings chosen later are still honored.
	 */
	private void showDialog_HDFK(final double yuerFact) {
		if(myflag.equals("N")){
			Toast.makeText(mycontext, "请先设置支付密码！", Toast.LENGTH_SHORT).show();
			Intent intentSetShezhimima = new Intent(ShopZPaySelectZorW.this,SetZhifuMiMa.class);
			intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
			intentSetShezhimima.putExtra("ishave",false);
			startActivity(intentSetShezhimima);
			finish();
		}else{
			LayoutInflater inflater = LayoutInflater.from(this);
			View textEntryView = inflater.inflate(R.layout.dialoglayout, null);
			inflater.inflate(R.layout.dialog_title_custom, null);
			final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(textEntryView);
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String tempassword = edtInput.getText().toString();
							try {
								tempassword =Md5.getMd5Value(tempassword);
								tempassword = URLEncoder.encode(tempassword,"utf-8");
								confimOrder(typeFlag, orderNo,yuerFact+"",edtInput.getText().toString(),myCardid+"");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							setTitle("");
						}
					});
			builder.show();
		}
		
	}
	
	/**
	 * Loads the account balance for the logged-in user and sets yuer, the balance field and
	 * myflag. When moneyPoint is positive it also switches balance on with the same prefill rule
	 * as the toggle in onClick.
	 */
	private void getCountYuer() {
		// 查询账户余额
		if (MyApp.currentUser == null) {
			ToastUtil.show(mycontext, "请先登录");
		} else {
			String path = "cardvolume/discountcard.do?";
			RequestParams params = new RequestParams();
			// The action and openId go in the query string and the request carries no
			// RequestParams.
			MyApp.asyncHttpClient.get(ConsValues.URL + path
					+ "action=queryUserCardMoney&openId="
					+ MyApp.currentUser.getOpenID(),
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
										JSONObject jb = jsonObject
												.getJSONObject("obj");
										
										// A JSON null reads back as the text "null", so both that
										// and an empty value mean zero balance.
										if(jb.getString("cardMoney").equals("null")||jb.getString("cardMoney").isEmpty()){
											yuer=0;
										}else{
											JSONObject jsonObjectCardMoney = jb.getJSONObject("cardMoney");
											double commonBalance,storeBalance;
											// Key presence is tested by substring search on the
											// object's JSON text, then a "null" or empty value
											// still counts as 0.0.
											if(jsonObjectCardMoney.toString().contains("commonBalance")){
												if(jsonObjectCardMoney.getString("commonBalance").equals("null")||jsonObjectCardMoney.getString("commonBalance").isEmpty()){
													commonBalance=0.0;
												}else{
													commonBalance = Double.parseDouble(jsonObjectCardMoney.getString("commonBalance"));
												}
											}else{
												commonBalance=0.0;
											}
											if(jsonObjectCardMoney.toString().contains("storeBalance")){
												if(jsonObjectCardMoney.getString("storeBalance").equals("null")||jsonObjectCardMoney.getString("storeBalance").isEmpty()){
													storeBalance=0.0;
												}else{
													storeBalance =  Double.parseDouble(jsonObjectCardMoney.getString("storeBalance"));
												}
											 }else{
												 storeBalance=0.0;
											 }
											
											// orderFlagType 1 counts both balances and 2 only
											// commonBalance; anything else, including the default
											// 10, counts none. With type 1, common 20, store 10
											// and moneyPoint "5", yuer becomes 35.
											if(orderFlagType==1){
												yuer = MyApp.add(commonBalance, storeBalance);
											}else if(orderFlagType==2){
												yuer = commonBalance;
											}else{
												yuer=0;
											}
										}
										
										
										yuer =MyApp.add(yuer,Double.parseDouble(moneyPoint));
										
										
										// A preset balance turns balance on; the field is then
										// overwritten with the smaller of yuer and payMount minus
										// the coupon, so the value shown first is replaced at
										// once.
										if(Double.parseDouble(moneyPoint) >0){
											yuerFlag=true;
											editTextYuer.setText(""+Double.parseDouble(moneyPoint));
											myuerImg.setImageResource(R.drawable.toogleon);
											editTextYuer.setFocusable(true);
											if(yuer >= Double.parseDouble(payMount)-yhqdx){
												editTextYuer.setText(""+MyApp.Subtraction(Double.parseDouble(payMount),yhqdx));
											}else{
												editTextYuer.setText(""+yuer);
											}
											yuertext.setText("使用余额");
											editTextYuer.setFocusableInTouchMode(true);
											double tempsum = Double.parseDouble(payMount);
											double temponeyhq = MyApp.Subtraction(tempsum,yhqdx);
											double tempfinye = MyApp.Subtraction(temponeyhq,yuer);
											if(tempfinye <=0){
												textViewXuzhifu.setText("0元");
											}else{
												textViewXuzhifu.setText(tempfinye+"元");
											}
										}else{
											editTextYuer.setText(""+yuer);
										}
										
										// myflag is read last, so a parse error earlier in this
										// block leaves it at its previous value.
										myflag = jsonObject.getJSONObject("obj").getString("flag");
										
									} else if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(ShopZPaySelectZorW.this,
												Login.class);
										startActivity(i);
									}
									else {
										ToastUtil.show(mycontext,
												jsonObject.getString("msg"));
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
	 * Confirms the order for online payment. The server's payAmount decides what follows: zero or
	 * less means coupon and balance settled it, so getStatusOrder runs; a positive amount starts
	 * Alipay for type "Z" or WeChat for type "W".
	 */
	private void confimInfo(final String type,final View v,final String cardMoney,String paypassword,final String cardId){
		String path = "/store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "confirmOrder");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", orderNo);
		params.put("addressId", "1");
		// cardMoney is omitted when it parses to zero, so "0" and "0.0" both send no balance.
		if(Double.parseDouble(cardMoney)!=0){
			params.put("cardMoney", cardMoney);
		}
		// A password goes along only when coupon or balance is used, the only cases routed through
		// a password dialog.
		if(youhuiquanflag||yuerFlag){
			params.put("payPwd", paypassword);
		}
		params.put("chargeFlag",type);
		// cardId "0" means no coupon and leaves the parameter out.
		if(!cardId.equals("0")){
			params.put("cardId", cardId);
		}
		if(cdate!=null&&!cdate.equals("")&&!cdate.equals("null")){
			params.put("choosePostDate", cdate);
			params.put("choosePostTime", ctime);
		}
		params.put("_v", "1.2");
		String s1 = "http://172.19.2.19:8080/mgy/api/store/orderInfo.do?action=confirmOrder&openId="
				+MyApp.currentUser.getOpenID()+"&orderNo="+orderNo+"&addressId=1&chargeFlag=Z&cardMoney="+cardMoney+"&payPwd="+paypassword;
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if(!res.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							double payFactamount = jsonObject.getDouble("payAmount");
						    if(payFactamount<=0){
						    	getStatusOrder(orderNo,"支付成功");
						    } else if(payFactamount>0){
						    	if(type.equals("Z")){
						    		NOTIFYURL = jsonObject.getJSONObject("bankInfo").getString("notifyUrl");
						    		// The key name "parther" is read exactly as the server sends
						    		// it.
						    		PARTNER = jsonObject.getJSONObject("bankInfo").getString("parther");
						    		SELLER = jsonObject.getJSONObject("bankInfo").getString("sellerEmail");
						    		String mykeyssssRSA_PRIVATE = jsonObject.getJSONObject("bankInfo").getString("privateKey");
						    		// The key text drops the eight characters at positions 8
						    		// through 15 before Base64 decoding; SignUtils then signs with
						    		// the decoded string, so this order of steps must hold.
						    		RSA_PRIVATE = mykeyssssRSA_PRIVATE.substring(0,8)+mykeyssssRSA_PRIVATE.substring(16);
						    		RSA_PRIVATE = new String(Base64.decode(RSA_PRIVATE));//密钥
						    		pay(v,payFactamount);
						    	}else if (type.equals("W")) {
						    		getkeyData();
								}
						    }
							break;
						case 900:
							finish();
							Intent i = new Intent();
							i.setClass(ShopZPaySelectZorW.this, Login.class);
							startActivity(i);
							break;
						default:
							ToastUtil.show(ShopZPaySelectZorW.this, jsonObject.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(ShopZPaySelectZorW.this, "访问失败");
			}
		});
		
	}
	
	//支付宝相关方法
		public void pay(View v,final double payfact) {  
	        // 订单  
			final String orderInfo = getOrderInfo("购物 "+orderNo, "乐盈生活购物", payfact+"");  
	  
	        // 对订单做RSA 签名  
	        String sign = sign(orderInfo);  
	        try {  
	            // 仅需对sign 做URL编码  
	            sign = URLEncoder.encode(sign, "UTF-8");  
	        } catch (UnsupportedEncodingException e) {  
	            e.printStackTrace();  
	        }  
	  
	        // 完整的订单信息  
	        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"  
	                + getSignType(); 
	  
	        Runnable payRunnable = new Runnable() {  
	  
	            @Override  
	            public void run() {  
	                // 构造PayTask 对象  
	                PayTask alipay = new PayTask(ShopZPaySelectZorW.this);  
	                // 调用支付接口，获取支付结果  
	                String result = alipay.pay(payInfo);  
	  
	                Message msg = new Message();  
	                msg.what = SDK_PAY_FLAG;  
	                msg.obj = result;  
	                mHandler.sendMessage(msg);  
	            }  
	        };  
	  
	        // 在子线程中调用支付接口  
	        Thread payThread = new Thread(payRunnable);  
	        payThread.start(); 
	    }  
	  
	    /**
	     * Signs with RSA_PRIVATE as set by confimInfo; called before that reply, it would use
	     * null.
	     */
	    public String sign(String content) {  
	        return SignUtils.sign(content, RSA_PRIVATE);  
	    }  
	    
	  //获取orderId
	    public String getOutTradeNo() {  
	        return orderNo;  
	    }  
	  
	    public String getSignType() {  
	        return "sign_type=\"RSA\"";  
	    }  
	    
	    /**
	     * Joins key="value" pairs with & in a fixed order. total_fee is the double's Java text, so
	     * 12.5 gives "12.5"; the signature covers exactly this string.
	     */
	    public String getOrderInfo(String subject, String body, String price) {  
	  
	        String orderInfo = "partner=" + "\"" + PARTNER + "\"";  
	  
	        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";  
	  
	        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";  
	  
	        orderInfo += "&subject=" + "\"" + subject + "\"";  
	  
	        orderInfo += "&body=" + "\"" + body + "\"";  
	  
	        orderInfo += "&total_fee=" + "\"" + price + "\"";  

	        orderInfo += "&notify_url=" + "\"" + NOTIFYURL + "\"";  
	  
	        // 接口名称， 固定值  
	        orderInfo += "&service=\"mobile.securitypay.pay\"";  
	  
	        // 支付类型， 固定值  
	        orderInfo += "&payment_type=\"1\"";  

	        // 参数编码， 固定值  
	        orderInfo += "&_input_charset=\"utf-8\"";  
	  
	        // 未付款交易的超时时间：30分钟  
	        orderInfo += "&it_b_pay=\"30m\"";  
	  
	        // 支付宝处理完请求后跳转的页面  
	        orderInfo += "&return_url=\"m.alipay.com\"";  
	  
	        return orderInfo;  
	    } 
	    
	    /**
	     * Receives the delayed message from the success timer on the handler's thread, closes the
	     * progress dialog and checks the order with result "支付成功".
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
	     * Maps the Alipay status: 9000 waits two seconds and then queries the order, 8000 only
	     * shows a pending toast without a status check, 6001 and any other code query the order
	     * and so end on a result screen.
	     */
	    private Handler mHandler = new Handler() {  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case SDK_PAY_FLAG: {  
	                PayResult payResult = new PayResult((String) msg.obj);  
	                String resultInfo = payResult.getResult();// 同步返回的信息  
	  
	                String resultStatus = payResult.getResultStatus();  
	                // 判断resultStatus 为9000则代表支付成功  
	                if (TextUtils.equals(resultStatus, "9000")) {  
	                    // 2秒后查询订单状态
	                    pd.show();
	                    // A daemon Timer that cancels itself in run, so its thread fires once and
	                    // ends; the message goes through yshandler because run executes off the
	                    // main thread.
	                    final Timer timer = new Timer (true);
	                    timer.schedule(new TimerTask () { 
	                    	public void run () { 
	                    		timer.cancel();
	                    		Message message = new Message ();  
	                    		message.what = 1; 
	                    		yshandler.sendMessage(message);
	                    		} 
	                    	}, 2000);
	                } else {  
	                    if(TextUtils.equals(resultStatus, "8000")){
	                    	Toast.makeText(ShopZPaySelectZorW.this, "支付结果确认中",  Toast.LENGTH_SHORT).show();  
		                }else if (TextUtils.equals(resultStatus, "6001")) {
		                	Toast.makeText(ShopZPaySelectZorW.this, "用户取消支付",  Toast.LENGTH_SHORT).show();
		                	getStatusOrder(orderNo,"用户取消支付");
		                }else{
		                	Toast.makeText(ShopZPaySelectZorW.this, "支付失败",  Toast.LENGTH_SHORT).show();
		                	getStatusOrder(orderNo,"支付失败");
		                }
	                }  
	                break;  
	            }  
	            case SDK_CHECK_FLAG: {  
	                Toast.makeText(ShopZPaySelectZorW.this, "检查结果为：" + msg.obj,  
	                        Toast.LENGTH_SHORT).show();  
	                break;  
	            }  
	            default:  
	                break;  
	            }  
	        };  
	    }; 
	    
	/**
	 * Updates the payer of a property-fee order; status 0 does nothing, 900 opens Login, any other
	 * status shows a toast, and a network failure is ignored.
	 */
	private void updatepayerxx(String myorder){
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		params.put("action","updateProperTyOrderPayer");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", myorder);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String res = new String(responseBody);
				if(res.equals("")){
					ToastUtil.show(ShopZPaySelectZorW.this, "服务器错误");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							
						}else if(jsonObject.getInt("status") == 900){
							finish();
							Intent i = new Intent();
							i.setClass(ShopZPaySelectZorW.this, Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(ShopZPaySelectZorW.this, "更新缴费订单支付人信息失败");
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
	 * Reads the order back from the server to decide which result screen to show. orderFlag above
	 * zero means paid; otherwise result "支付成功" still shows a success screen marked "对账中", and any
	 * other result shows an error screen.
	 */
	public void getStatusOrder(final String order,final String result){
		String path = "store/orderInfo.do";
		RequestParams params  = new RequestParams();
		params.put("action", "queryOrderInfoByOrderNo");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("orderNo", order);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String res = new String(responseBody);
				if(res.equals("")){
					ToastUtil.show(ShopZPaySelectZorW.this, "服务器错误");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
						String flowFlg = jsonObject.getJSONObject("obj").getString("orderFlag");//大于0表示已付款
						String moneyPoint = jsonObject.getJSONObject("obj").getString("moneyPoint");
						String moneyPaper = jsonObject.getJSONObject("obj").getString("moneyPaper");
					    String dizhixx="";
					    // An address string is assembled only when orderAddress exists and is
					    // neither "null" nor empty.
					    if(jsonObject.getJSONObject("obj").toString().contains("orderAddress")&&(!jsonObject.getJSONObject("obj").getString("orderAddress").equals("null"))&&(!jsonObject.getJSONObject("obj").getString("orderAddress").equals(""))){
						JSONObject addressobject = jsonObject.getJSONObject("obj").getJSONObject("orderAddress");
						dizhixx = addressobject.getString("provinceName")+addressobject.getString("cityName")+addressobject.getString("areaName")+addressobject.getString("addressDetail");
					    }
						// Both success screens finish every activity in MyApp.activities, this one
						// included, so the user returns past the order screens.
						if(Integer.parseInt(flowFlg)>0){
							Intent intent = new Intent(ShopZPaySelectZorW.this,PayResultCommonActivity.class);
							intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
							intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
							intent.putExtra("bianhao", orderNo);
							intent.putExtra("status", "success");
							intent.putExtra("time", payTime);
							intent.putExtra("jine", payMount);
							intent.putExtra("flag", "1");
							intent.putExtra("miaoshu", "已付款");
							startActivity(intent);
							// The size is taken first; finish does not run onDestroy
							// synchronously, so the list keeps its length during the loop.
							int temp =MyApp.activities.size();
							 for(int i=0;i<temp;i++){
								 MyApp.activities.get(i).finish();
							 }
							finish();
						}else{
							if(result.equals("支付成功")){
								Toast.makeText(ShopZPaySelectZorW.this, "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！",  Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ShopZPaySelectZorW.this,PayResultCommonActivity.class);
								intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
								intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
								intent.putExtra("bianhao", orderNo);
								intent.putExtra("status", "success");
								intent.putExtra("time", payTime);
								intent.putExtra("jine", payMount);
								intent.putExtra("flag", "1");
								intent.putExtra("miaoshu", "对账中");
								startActivity(intent);
								for(int i=0;i<MyApp.activities.size();i++){
									 MyApp.activities.get(i).finish();
								 }
								finish();
							}else{
								Intent intent = new Intent(ShopZPaySelectZorW.this,PayResultCommonActivity.class);
								intent.putExtra("moneyPaper", Double.parseDouble(moneyPaper));
								intent.putExtra("moneyPoint", Double.parseDouble(moneyPoint));
								intent.putExtra("bianhao", orderNo);
								intent.putExtra("status", "error");
								intent.putExtra("time", "");
								intent.putExtra("jine", payMount);
								intent.putExtra("flag", "1");
								// The result text chooses the note on the error screen: a
								// cancellation adds the cancel suffix, anything else shows plain
								// "未支付".
								if(result.contains("用户取消支付")){
								intent.putExtra("miaoshu", "未支付-用户取消支付");
								}else{
								intent.putExtra("miaoshu", "未支付");	
								}
								startActivity(intent);
								ToastUtil.show(ShopZPaySelectZorW.this, "支付失败");
								finish();
							}
						}
						}else if(jsonObject.getInt("status") == 900){
							finish();
							Intent i = new Intent();
							i.setClass(ShopZPaySelectZorW.this, Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(ShopZPaySelectZorW.this, "订单状态查询失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed query still tells a paying user not to pay twice when the result was
				// success.
				ToastUtil.show(ShopZPaySelectZorW.this, result.equals("支付成功") ? "扣款成功，支付结果请以具体到账时间为准！，请勿重复支付！" : "订单状态查询失败");
			}
		});
	}
	
	/**
	 * Clears all three channel checkmarks; callers then check the selected one.
	 */
	private void setDefaultUIStatus() {
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}
	
	/**
	 * Adding this activity to MyApp.activities lets the success paths finish the whole chain;
	 * onDestroy removes it again.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.pay_way_select);
		cc = this;
		MyApp.activities.add(this);
	}

	/**
	 * Binds views, reads orderno, payMount, moneyPoint, orderFlagType, addressid, cardId and
	 * moneyPaper from the intent, applies a preset coupon, then starts the delivery-slot,
	 * payment-channel and balance-eligibility requests.
	 */
	@Override
	public void initView() {
		timelayout = (RelativeLayout) findViewById(R.id.timelayout);
		textViewXuzhifu = (TextView) findViewById(R.id.id_sum_yingfukuan);
		zaixianzhifu=(LinearLayout) findViewById(R.id.zaixianzhifu);
		mTypeSongHuoFangShi = (TextView)findViewById(R.id.id_type_songhuofangshi);
		// This default label makes the confirm button take the online path until the delivery
		// picker changes it.
		mTypeSongHuoFangShi.setText("在线支付");
		re1= (RelativeLayout) findViewById(R.id.re1);
		re1.setVisibility(View.VISIBLE);
		// Tapping the delivery row checks cash-on-delivery support before the method picker opens.
		re1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
			iscandf();
			}
			
		});
		pd = new ProgressDialog(this);
		pd.setMessage("支付结果确认中。。。");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		SimpleDateFormat formatter   = new   SimpleDateFormat   ("yyyy年MM月dd日");       
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		payTime  = formatter.format(curDate);
		sumMoney = (TextView) findViewById(R.id.id_sum_money);
		youhuiquan = (TextView) findViewById(R.id.id_youhui_text_dixian);
		mImageViewWX = (ImageView) findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) findViewById(R.id.imgyl);
		mLayoutWX = (RelativeLayout) findViewById(R.id.id_wx_lay);
		// The WX and ZFB rows start hidden; getMydata shows only the channels listed for this
		// order.
		mLayoutWX.setVisibility(View.GONE);
		mLayoutYL = (RelativeLayout) findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) findViewById(R.id.id_zhifubao_lay);
		mLayoutZFB.setVisibility(View.GONE);
		mYuerLay= (RelativeLayout) findViewById(R.id.id_countyuerlay);
		mYouhuiquanLay = (RelativeLayout) findViewById(R.id.id_youhuiquanlay);
		mYuerLay.setVisibility(View.VISIBLE);
		mYouhuiquanLay.setVisibility(View.VISIBLE);
		textViewJiange = (TextView) findViewById(R.id.id_jiange_youhuiquan);
		textViewJiange.setVisibility(View.VISIBLE);
		myuerImg=(ImageView) findViewById(R.id.id_toogle_yuer);
		editTextYuer=(EditText) findViewById(R.id.id_yuer_text_detail);
		yuertext = (TextView) findViewById(R.id.id_yuer_text);
		editTextYuer.setFocusable(false);
		// First of two text watchers on the balance field; the second is added in setListener, and
		// both react to every change, including setText calls made inside them.
		editTextYuer.addTextChangedListener(new EditChangedListener());
		Intent i = getIntent();
		orderNo = i.getStringExtra("orderno");
		payMount = i.getStringExtra("payMount");
		moneyPoint = i.getStringExtra("moneyPoint");
		// Without the extra, 10 is used, which getCountYuer treats as no usable stored balance.
		orderFlagType = i.getIntExtra("orderFlagType", 10);
		addressid=i.getStringExtra("addressid");
		cardId = i.getStringExtra("cardId");
		sumMoney.setText("￥"+payMount+"元");
		buttonSucess = (Button) findViewById(R.id.id_confim_order_btn_sucess);
		buttonConfim = (Button) findViewById(R.id.id_confim_order_btn);
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView toptitle = (TextView) findViewById(R.id.toptitle);
		toptitle.setText("请选择支付方式");
		textview_day = (TextView) findViewById(R.id.day);
		textview_time = (TextView) findViewById(R.id.time);
		gunlun = (RelativeLayout) findViewById(R.id.gunlun);
		// A non-empty cardId presets the coupon; a moneyPaper of "" or "null" counts as 0.0 but
		// still marks the coupon as applied.
		if(!cardId.equals("")){
			myCardid = Integer.parseInt(cardId);
		    String amountyouhuiquan = i.getStringExtra("moneyPaper");
			if(amountyouhuiquan.equals("")||amountyouhuiquan.equals("null")){
				amountyouhuiquan = "0.0";
			}
			yhqdx= Double.parseDouble(amountyouhuiquan);
		    youhuiquanflag=true;
			youhuiquan.setText("抵现"+amountyouhuiquan+"元");
		}
		gettime();
		getMydata();
		iscanuseye();
	}

	/**
	 * The balance query starts after super.onCreate; its callback writes to editTextYuer and reads
	 * payMount, both set in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCountYuer();
	}

	/**
	 * Wires every clickable view to onClick and adds a second balance-field watcher that keeps the
	 * due amount in step with what is typed.
	 */
	@Override
	public void setListener() {
		mYouhuiquanLay.setOnClickListener(this);
		mYuerLay.setOnClickListener(this);
		editTextYuer.setOnClickListener(this);
		mLayoutWX.setOnClickListener(this);
		mLayoutYL.setOnClickListener(this);
		mLayoutZFB.setOnClickListener(this);
		buttonConfim.setOnClickListener(this);
		buttonSucess.setOnClickListener(this);
		editTextYuer.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Recomputes the due amount from the field on each edit; empty text counts as "0".
			// With payMount 100, coupon 20 and 30 typed, "50元" is shown.
			@Override
			public void afterTextChanged(Editable s) {
				//动态改变应付款
				if(youhuiquanflag){
					if(yuerFlag){
						String tempxx ;
						if(s.toString().equals("")){
							tempxx = "0";
						}else{
							tempxx = s.toString();
						}
						// Amounts above yuer are reset to yuer; the setText re-enters both
						// watchers with the new text.
						if(Double.parseDouble(tempxx)>yuer){
							editTextYuer.setText(""+yuer);
							tempxx = ""+yuer;
						}
						if(Double.parseDouble(tempxx)>yuer){
							editTextYuer.setText(""+yuer);
							Toast.makeText(cc, "您的余额中只有"+yuer+"元", Toast.LENGTH_SHORT).show();
							editTextYuer.setSelection(editTextYuer.getText().length());
						}
						double tempy = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
						double tempfin = MyApp.Subtraction(tempy,Double.parseDouble(tempxx) );
						if(tempfin <= 0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(tempfin+"元");
						}
					}else{
						double tempy = MyApp.Subtraction(Double.parseDouble(payMount), yhqdx);
						if(tempy <= 0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(tempy+"元");
						}
					}
				}else{
					if(yuerFlag){
						String tempxx ;
						if(s.toString().equals("")){
							tempxx = "0";
						}else{
							tempxx = s.toString();
						}
						if(Double.parseDouble(tempxx)>yuer){
							editTextYuer.setText(""+yuer);
							tempxx = ""+yuer;
						}
						double tempfin = MyApp.Subtraction(Double.parseDouble(payMount),Double.parseDouble(tempxx));
						if(tempfin <= 0){
							textViewXuzhifu.setText("0元");
						}else{
							textViewXuzhifu.setText(tempfin+"元");
						}
					}else{
						// With balance off and no coupon, the due amount is payMount as given.
						textViewXuzhifu.setText(payMount+"元");
					}
				}
				
			}});
		timelayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getday_time(date,time);
			}
			
		});
	}
	
	/**
	 * Normalizes typed balance: a leading "." becomes "0.", the value is capped at yuer and at the
	 * remaining due amount, and anything past two decimals is cut; each setText here fires the
	 * watchers again.
	 */
	class EditChangedListener implements TextWatcher{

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
			if(data.equals("")){
				
			}else {
				
				// ".5" becomes "0.5" and the cursor moves to the end, since setText would
				// otherwise leave it at the start.
				if(data.startsWith(".")){
					data ="0"+data;
					editTextYuer.setText(data);
					editTextYuer.setSelection(editTextYuer.getText().length());
				}
				if(Double.parseDouble(data)>yuer){
					editTextYuer.setText(""+yuer);
					Toast.makeText(cc, "您的余额中只有"+yuer+"元", Toast.LENGTH_SHORT).show();
					editTextYuer.setSelection(editTextYuer.getText().length());
				}
				if(youhuiquanflag){
					if(yuerFlag){
						// With a coupon, the cap is payMount minus the coupon: with payMount 100
						// and coupon 30, typing 80 resets the field to 70.0 and shows a toast.
						if(Double.parseDouble(data)>MyApp.Subtraction(Double.parseDouble(payMount), yhqdx)){
							editTextYuer.setText(""+MyApp.Subtraction(Double.parseDouble(payMount), yhqdx));
							Toast.makeText(cc, "您只需支付"+MyApp.Subtraction(Double.parseDouble(payMount), yhqdx)+"元", Toast.LENGTH_SHORT).show();
							editTextYuer.setSelection(editTextYuer.getText().length());
						}
						
					}
					
				}else{
					if(yuerFlag){
						if(Double.parseDouble(data)>Double.parseDouble(payMount)){
							editTextYuer.setText(payMount);
							Toast.makeText(cc, "您只需支付"+payMount+"元", Toast.LENGTH_SHORT).show();
							editTextYuer.setSelection(editTextYuer.getText().length());
						}
					}
				}
				
				// 最多保留两位小数
				int ps = data.indexOf(".");
				
				// ps > 0 means a dot not at the start; ps < length-3 means more than two digits
				// follow it. "12.345" has ps 2 and length 6, so it is cut to "12.34".
				if(ps>0){
					if(ps<(data.length()-3)){
						editTextYuer.setText(data.substring(0, ps+3));
						editTextYuer.setSelection(editTextYuer.getText().length());
					}
				}
			}
		}
		
	}
	
	 /**
	  * Wheel adapter over a plain string array; each item uses the choose_iteam layout with its
	  * text shown in country_name.
	  */
	 private class MyAdapter extends  AbstractWheelTextAdapter {
		   private String [] countries = null;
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
	  * Confirms a cash-on-delivery order with the same optional parameters as confimInfo plus
	  * codType. Status 0 shows the success screen with the balance and coupon used and finishes
	  * all tracked activities; any other status except 900 shows an error screen.
	  */
	 private void confimOrder(String chargeFlag,String orderNo,String cardMoney,String paypassword,String cardId) {
			// The amount is parsed once so the cardMoney check reuses it; the callback later
			// declares its own int temp, which hides this value inside it.
			final double temp =  Double.parseDouble(cardMoney);
			String path = "store/orderInfo.do";
			RequestParams params = new RequestParams();
			params.put("action", "confirmOrder");
			params.put("openId", MyApp.currentUser.getOpenID());
			params.put("orderNo", orderNo);
			params.put("addressId","1");
			if(temp!=0){
				params.put("cardMoney", cardMoney);
			}
			if(youhuiquanflag||yuerFlag){
				params.put("payPwd", paypassword);
			}
			if(!cardId.equals("0")){
			 params.put("cardId", cardId);
			}
			if(cdate!=null&&!cdate.equals("")&&!cdate.equals("null")){
				params.put("choosePostDate", cdate);
				params.put("choosePostTime", ctime);
			}
			params.put("chargeFlag", chargeFlag);
			params.put("codType", dfTypeFlag);
			Log.v("params-------------", "orderNo=" + orderNo);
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
									case 0:
										Intent intent = new Intent(cc,
												PayResultCommonActivity.class);
										if(yuerFlag){
											// Success reports the current field value as the
											// balance used, so the field must still hold a number
											// when the reply arrives.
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
										int temp = MyApp.activities.size();
										for(int i=0;i<temp;i++){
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
										Intent intenterror = new Intent(ShopZPaySelectZorW.this,PayResultCommonActivity.class);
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
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil.show(cc, "访问失败");
						}
					});

		}
	 
	 /**
	  * Asks whether the order allows cash on delivery; when it does, opens
	  * ShopZOrderPeiSongFangShi with request code 2014, passing the current choice so the picker
	  * can preselect it.
	  */
	 private void iscandf(){
		 String path = "store/orderInfo.do?action=isSupportCod&orderNo="+orderNo;
		    MyApp.asyncHttpClient.get(ConsValues.URL + path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String res = new String(responseBody);
					if (TextUtils.isEmpty(res)) {
						Toast.makeText(cc, "查询订单信息失败！", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {//支持货到付款
								candf = true;
								// 支持货到付款时跳转到选择配送方式的页面
								if(candf){
									Intent intent = new Intent(ShopZPaySelectZorW.this,ShopZOrderPeiSongFangShi.class);
									// Flags come from the current label: "货到付款-现金" gives H/2,
									// "货到付款-pos机" gives H/1, and plain "货到付款" keeps the previous
									// dfTypeFlag.
									if(mTypeSongHuoFangShi.getText().toString().contains("货到付款")){
										typeFlag = "H";
										if (mTypeSongHuoFangShi.getText().toString().contains("现金")) {
											dfTypeFlag = "2";
										}
										else if(mTypeSongHuoFangShi.getText().toString().contains("pos")){
											dfTypeFlag = "1";
										}
									}
									if(mTypeSongHuoFangShi.getText().toString().equals("在线支付")){
										typeFlag = "Z";
									}
									intent.putExtra("typeFlag", typeFlag);
									intent.putExtra("dfTypeFlag", dfTypeFlag);
									startActivityForResult(intent, 2014);
								}else{
									Toast.makeText(cc, "此订单不满足货到付款条件，只能在线支付！", Toast.LENGTH_SHORT).show();}
								
							} else {
								// A refusal leaves candf false and shows the server's message; a
								// network failure changes nothing.
								candf = false;
								Toast.makeText(cc, jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

				}
			});
	 }
	/**
	 * Shows the balance row only when the server allows balance on this order; an empty reply, a
	 * parse error or a network failure leaves the row visible as initView set it.
	 */
	private void iscanuseye(){
		 String path = "store/orderInfo.do?action=isSupportUseAmount&orderNo="+orderNo;
		    MyApp.asyncHttpClient.get(ConsValues.URL + path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String res = new String(responseBody);
					if (TextUtils.isEmpty(res)) {
						Toast.makeText(cc, "查询订单信息失败！", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {//支持使用余额
								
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
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

				}
			});
	 }
	 
	 /**
		 * 选择日期和时间控件
		 */
	 	
		private void getday_time(final String[] date ,final String[][] ttime){
			gunlun.setVisibility(View.VISIBLE);
			gunlun.removeAllViews();
			twoView = LayoutInflater.from(this).inflate(R.layout.choose_two, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			twoView.setLayoutParams(lp);
			gunlun.addView(twoView);
			gunlun.startAnimation(AnimationUtils.loadAnimation(this, R.animator.go_in_right));
			final WheelView day = (WheelView) twoView
					.findViewById(R.id.wheelView1);
			day.setVisibleItems(5);
			day.setViewAdapter(new MyAdapter( this,date));

			final WheelView time = (WheelView) twoView.findViewById(R.id.wheelView2);
			time.setVisibleItems(5);

			ok = (Button) twoView.findViewById(R.id.okBtn);
			no = (Button) twoView.findViewById(R.id.cancelBtn);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gunlun.startAnimation(AnimationUtils.loadAnimation(ShopZPaySelectZorW.this, R.animator.go_out_left));
					gunlun.setVisibility(View.GONE);
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cdate = date[day.getCurrentItem()];
					// The slot is taken from the row of the selected day, so date and time always
					// come from the same server entry.
					ctime = ttime[day.getCurrentItem()][time.getCurrentItem()];
					textview_day.setText(cdate);
					textview_time.setText(ctime);
					gunlun.startAnimation(AnimationUtils.loadAnimation(ShopZPaySelectZorW.this, R.animator.go_out_left));
					gunlun.setVisibility(View.GONE);
				}
			});
			day.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Changes during a scroll are skipped; onScrollingFinished refills the time
					// wheel once for the final day.
					if (!scrolling) {
						updatedatetime(time, ttime,newValue);
					}
				}
			});

			day.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
                    updatedatetime(time, ttime,day.getCurrentItem());
				}
			});
			// Preselection: the loop keeps the last day equal to cdate; updatedatetime fills the
			// time wheel at index 0, and if ctime appears in that day's slots setCities selects
			// it.
			if (date.length > 0) {
				day.setCurrentItem(0);
				for (int i = 0; i < date.length; i++) {
					if (date[i].equals(cdate)) {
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
		 * Like updatedatetime, but selects slot i instead of the first, to restore a prior choice.
		 */
		private void setCities(WheelView time, String[][] ttime, int currentItem,int i) {
			if(ttime.length>0){
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
						ttime[currentItem]);
				adapter.setTextSize(18);
				adapter.setTextColor(getResources().getColor(R.color.gblack));
				time.setViewAdapter(adapter);
				time.setCurrentItem(i);
			}
		}
	 	
		/**
		 * Replaces the time wheel's adapter with the slots for the given day and moves to the
		 * first slot, since the old index may not exist in the new list.
		 */
		private void updatedatetime(WheelView time, final String[][] ttime,int currentItem) {
			if(ttime.length>0){
				
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
						ttime[currentItem]);
				adapter.setTextSize(18);
				adapter.setTextColor(getResources().getColor(R.color.gblack));
				time.setViewAdapter(adapter);
				time.setCurrentItem(0);
			}
		}
		
	/**
	 * 获取日期和时间
	 */
	private void gettime(){
		 SharedPreferences sp = this.getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
		 String openid =sp.getString("openId", "");
		    String URLpath = ConsValues.URL+"store/date.do"+"?"+"action=chooseDate&addressId="+	addressid+"&orderNo="+orderNo;
		    MyApp.asyncHttpClient.get(URLpath , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (result.equals("")) {
						ToastUtil.show(ShopZPaySelectZorW.this,"连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
						
							if (jsonObject.getInt("status") == 0) {
								JSONArray array = jsonObject.getJSONArray("list");
								time =new String[array.length()][];
								date= new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									ShopCartBean cart = new ShopCartBean();
									JSONObject jo = array.getJSONObject(i);
									date[i]=jo.getString("date");
									JSONArray array1 = jo.getJSONArray("timeList");
									String[] a = new String[array1.length()];
									for(int j=0;j<array1.length();j++){
										a[j] = array1.getString(j);
									}
									time[i]=a;
									
								}
								// The slot row appears only with at least one date, so the picker
								// is not offered on an empty list.
								if(date.length>0){
									timelayout.setVisibility(View.VISIBLE);
								}
								
							}
							else if(jsonObject.getInt("status") == 900){
								finish();
								Intent i = new Intent();
								i.setClass(ShopZPaySelectZorW.this, Login.class);
								startActivity(i);
							}
							else if(jsonObject.getInt("status") == 453){
								timelayout.setVisibility(View.GONE);
							}
							else {
								ToastUtil.show(ShopZPaySelectZorW.this,"配送时间请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopZPaySelectZorW.this,"json解析异常");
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
	  * Reads the order's payTypeList and shows the WX row for accountName "W" and the ZFB row for
	  * "Z"; other names are ignored and the rows stay hidden on any failure.
	  */
	 private void getMydata(){
		 SharedPreferences sp = this.getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
		 String openid =sp.getString("openId", "");
		 String path = "store/orderInfo.do";
		 RequestParams params = new RequestParams();
		 params.put("action", "queryOrderInfoByOrderNo");
		 params.put("openId", openid);
		 params.put("orderNo", orderNo);
		 MyApp.asyncHttpClient.get(ConsValues.URL + path, params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String res = new String(responseBody);
					if(!res.equals("")){
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if(status==0){
								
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
							}else{
								ToastUtil.show(ShopZPaySelectZorW.this, jsonObject.getString("msg"));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopZPaySelectZorW.this, "json解析错误");
						}

					}
				}

				private boolean getisnull(String a) {
					return TextUtils.isEmpty(a) || TextUtils.equals("null", a);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
	 }
	

	/**
	 * Removes this activity from MyApp.activities, matching the add in setView.
	 */
	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

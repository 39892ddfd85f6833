/*
 * Shows a logged-in user's unpaid property charges grouped by room, lets them tick items, totals
 * the selection and submits it as an order. getDate downloads the pending list into itemP, folding
 * every "物业费" (property fee) entry of a group into one combined bean, and showdatas turns itemP
 * into title and item rows inside content. Selections live in i_j as "group*item" strings; the
 * checkbox handlers edit i_j and call getSumMoney, and the checkout button checks that all keys
 * share one group before getMyData sends them. onResume chooses between a full reload (doornot 0)
 * and a redraw after the item detail screen (doornot 1), which hands data back through the static
 * wbsss and I_J.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayIteamDetailFragmentActivity;
import com.caltevo.activity.PayPropertyDetailFragmentActivity;
import com.caltevo.activity.PayRecordActivity;
import com.caltevo.beans.OrserWuyefei;
import com.caltevo.beans.PDetailOrder;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.beans.SpecalWuyeFei;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.beans.WaitPayListbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDetail_ListFragment extends Fragment implements OnClickListener {
	/**
	 * Key "group*item" of the row whose detail screen was last opened; set by that row's click
	 * handler, parsed in onResume, and reset to empty in onCreate.
	 */
	public static String I_J = "";
	/**
	 * Bean handed to the item detail screen; onResume copies its djys (or, for the property fee,
	 * its first special fee's djys) back into the list entry named by I_J.
	 */
	public static WaitPayBean wbsss;
	private Button buttonJIeSuan;
	View commonview;
	private LinearLayout content;
	private Context context;
	private LinearLayout listtishixx;
	private TextView textHeji;
	private LinearLayout tishixx;
	private TextView tishixxtext;
	View titleview;
	boolean wuyeFlag=false;
	/**
	 * Scratch holders for getDate's parsing: each pass of its outer loop assigns a fresh group
	 * bean and child list before filling them.
	 */
	WaitPayListbean listbean=null;
	/**
	 * Groups built by getDate; the first number of an i_j key indexes this list and the second
	 * indexes that group's getBeans().
	 */
	private List<WaitPayListbean> itemP=new ArrayList<WaitPayListbean>();
	private List<WaitPayBean> itemChild=new ArrayList<WaitPayBean>();
	private View view = null;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	/**
	 * Any message posted here reloads the list through getDate; an encoding error is only printed.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				getDate();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Selected row keys such as "0*2"; null until the first onResume creates it, so getSumMoney
	 * and onClick depend on onResume having run first.
	 */
	private ArrayList<String> i_j = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated picks the result up through getView().
		return inflater.from(getActivity()).inflate(R.layout.paydetail_list,
				null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresh creation always starts in full-reload mode and clears the values left in the
		// static hand-off fields.
		doornot = 0;
		I_J="";
		wbsss=new WaitPayBean();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		alive = true;
		// view must be set before findView, which looks every widget up from it.
		view = getView();
		findView();
		setListener();
		context = getActivity();
	}

	/**
	 * Recomputes the total from scratch over every key in i_j as periodAmount + djys × unitPrice
	 * per item, using MyApp's add and mul. For example periodAmount 120.0, djys "2" and unitPrice
	 * 30.0 give 120 + 60 = 180; keys must index existing itemP entries and djys must parse as an
	 * int.
	 */
	private void getSumMoney() {
		double sum = 0;
		for (int i = 0; i < i_j.size(); i++) {
			// split takes a regular expression, so the asterisk is escaped.
			String[] my = i_j.get(i).split("\\*");
			double temp=MyApp.add(itemP.get(Integer.parseInt(my[0])).getBeans()
					.get(Integer.parseInt(my[1])).getPeriodAmount(),MyApp.mul(Integer.parseInt(itemP.get(Integer.parseInt(my[0])).getBeans()
					.get(Integer.parseInt(my[1])).getDjys()), itemP.get(Integer.parseInt(my[0])).getBeans()
					.get(Integer.parseInt(my[1])).getUnitPrice()));
			sum = MyApp.add(sum, temp);
		}
		textHeji.setText(sum + "");
	}

	/**
	 * Requests the pending charges for the stored openId and rebuilds itemP from the reply, then
	 * draws it if the fragment is still alive.
	 */
	private void getDate() throws UnsupportedEncodingException {
		String path = "propertyPayAction.do";
		// No request is made without a logged-in user; only a prompt is shown.
		if (MyApp.currentUser == null) {
			ToastUtil.show(getActivity(), "请先登录");
		} else {
			MyApp.showDialog(getActivity());
			SharedPreferences sharedPre = context.getSharedPreferences(
					"moguyunuserinfo", context.MODE_PRIVATE);
			String openid = sharedPre.getString("openId", "");
			RequestParams params = new RequestParams();
			params.put("action", "queryPropertyToPayList");
			params.put("openId", openid);
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The dialog is closed before parsing so it also closes on an empty or
							// malformed body.
							MyApp.closeDialog();
							String res = new String(responseBody);
							if (!res.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(res);
									int status = jsonObject.getInt("status");
									if (status == 0) {
										JSONArray arrayP = jsonObject.getJSONArray("toPayList");
										// itemP is rebuilt from scratch on every successful reply,
										// so old indexes in i_j become invalid; onResume resets
										// i_j before calling here.
										if(itemP.size()>0)itemP.clear();
										// The empty-list hint is shown only when the server
										// returns no groups.
										if(arrayP.length()>0){
											listtishixx.setVisibility(View.GONE);
										}else{
											listtishixx.setVisibility(View.VISIBLE);
										}
										for (int i = 0; i < arrayP.length(); i++) {
											itemChild=new ArrayList<WaitPayBean>();
											listbean=new WaitPayListbean();
											JSONObject jsonObject2 = arrayP
													.getJSONObject(i);
											listbean.setName(jsonObject2
													.getString("name"));
											JSONArray array2 = jsonObject2.getJSONArray("list");
											List<WaitPayBean> myBeans = new ArrayList<WaitPayBean>();
											for (int j = 0; j < array2.length(); j++) {
												WaitPayBean bean = new WaitPayBean();
												JSONObject jsonObject3 = array2
														.getJSONObject(j);
												bean.setPayDefineName(jsonObject3
														.getString("payDefineName"));
												// Property fee items keep the server's periodAmount;
												// for every other item periodAmount is set to
												// orderAmount, so getSumMoney's base is the order
												// amount.
												if(TextUtils.equals("物业费", jsonObject3
														.getString("payDefineName"))){
													bean.setPeriodAmount(jsonObject3.getDouble("periodAmount"));
													bean.setOrderAmount(jsonObject3.getDouble("orderAmount"));
												}else{
													bean.setPeriodAmount(jsonObject3
															.getDouble("orderAmount"));
													bean.setOrderAmount(jsonObject3.getDouble("orderAmount"));
												}
												bean.setPeriodModifyFlag(jsonObject3.getString("periodModifyFlag"));
												bean.setPayShouldId(jsonObject3.getInt("payShouldId"));
												bean.setPayMonth(jsonObject3
														.getString("payMonth"));
												bean.setRemark(jsonObject3
														.getString("remark"));
												bean.setPayMonth(jsonObject3
														.getString("payMonth"));
												bean.setUnitPrice(jsonObject3.getDouble("unitPrice"));
												bean.setPayPeriod(jsonObject3
														.getInt("payPeriod"));
												bean.setPayPeriodMax(jsonObject3
														.getInt("payPeriodMax"));
												bean.setCommunityName(jsonObject3.getString("communityName"));
												bean.setBuildingName(jsonObject3.getString("buildingName"));
												bean.setUnitName(jsonObject3.getString("unitName"));
												bean.setRoomName(jsonObject3.getString("roomName"));
												// Property fee items are held back in myBeans for
												// merging; all other items go straight into the
												// group's child list.
												String tempname=bean.getPayDefineName();
												if(TextUtils.equals("物业费", tempname)){
													myBeans.add(bean);
												}else{
													itemChild.add(bean);
												}
											}
											// When a group has property fee items they are folded
											// into one combined bean that carries per-month lists
											// for display and ordering.
											int sizewuyefei=myBeans.size();
											if(sizewuyefei>0){
												List<SpecalWuyeFei> specalWuyeFeis=new ArrayList<SpecalWuyeFei>();
												List<Double> wuyeSum=new ArrayList<Double>();
												List<String> tempaddPeriod=new ArrayList<String>();
												List<String> temppayShouldId=new ArrayList<String>();
												WaitPayBean wuyelastbean = null;
												List<Double> lists=new ArrayList<Double>();
												for (int k = 0; k < myBeans.size(); k++) {
													// A new combined bean is made on each pass, so the
													// one built in the final pass is the one that is
													// kept and added below.
													wuyelastbean = new WaitPayBean();
													SpecalWuyeFei fei = new SpecalWuyeFei();
													WaitPayBean bean=myBeans.get(k);
													lists.add(bean.getOrderAmount());
													tempaddPeriod.add(bean.getDjys());
													temppayShouldId.add(bean.getPayShouldId()+"");
													double wuyeorderMount = bean.getOrderAmount();
													// With several months the shown period is "last
													// month-first month" taken from the list order; a
													// single month is shown as is.
													if(myBeans.size()>1){
														String beginDate =myBeans.get(sizewuyefei-1).getPayMonth();
														String endDate =myBeans.get(0).getPayMonth();
														wuyelastbean.setPayMonth(beginDate+"-"+endDate);
													}else{
														wuyelastbean.setPayMonth(myBeans.get(0).getPayMonth());
													}
													// If the first month allows period changes the
													// combined bean takes its limits, price and djys
													// from the first month; otherwise from the current
													// (finally the last) month.
													if (myBeans.get(0).getPeriodModifyFlag().equals("Y")) {
														wuyelastbean.setPeriodModifyFlag("Y");
														wuyelastbean.setPayPeriodMax(myBeans.get(0).getPayPeriodMax());
														wuyelastbean.setPayPeriod(myBeans.get(0).getPayPeriod());
														wuyelastbean.setUnitPrice(myBeans.get(0).getUnitPrice());
														wuyelastbean.setDjys(myBeans.get(0).getDjys());
													} else {
														wuyelastbean.setPeriodModifyFlag("N");
														wuyelastbean.setPayPeriodMax(bean.getPayPeriodMax());
														wuyelastbean.setPayPeriod(bean.getPayPeriod());
														wuyelastbean.setUnitPrice(bean.getUnitPrice());
														wuyelastbean.setDjys(bean.getDjys());
													}
													wuyeSum.add(wuyeorderMount);
													fei.setPeriodModifyFlag(bean.getPeriodModifyFlag());
													fei.setPayDate(bean.getPayMonth());
													fei.setOrderAmount(bean.getOrderAmount()+"");
													fei.setPeriodAmount(bean.getPeriodAmount()+"");
													fei.setUnitPrice(bean.getUnitPrice() + "");
													fei.setPayPeriodMax(bean.getPayPeriodMax() + "");
													// Each month starts with no extra periods, so
													// showdatas shows plain order amounts until the
													// detail screen changes the first entry.
													fei.setDjys("0");
													specalWuyeFeis.add(fei);
												}
												// periodAmount is the sum of the month order
												// amounts; three months of 100.0 give 300.0.
												wuyelastbean.setPeriodAmount(MyApp.sumAdd(lists));
												wuyelastbean.setSpecalWuyeBeanList(specalWuyeFeis);
												// These two lists are filled in the same loop, so
												// they have the same length and order; onClick
												// relies on that to pair extra periods with
												// payShouldIds.
												wuyelastbean.setMyaddPeriodList(tempaddPeriod);
												wuyelastbean.setMypayShouldIdList(temppayShouldId);
												double wuyeorderMount=MyApp.sumAdd(wuyeSum);
												wuyelastbean.setPayDefineName(myBeans.get(0).getPayDefineName());
												wuyelastbean.setWuyeDanduShowPay(wuyeorderMount+"");
												// The combined bean is appended after the group's
												// other items, so it is always the last row of its
												// group.
												itemChild.add(wuyelastbean);
											}
											listbean.setBeans(itemChild);
											itemP.add(listbean);
										}
										// alive is false after onDestroy, so a late reply does not
										// touch the views.
										if (alive) {
											showdatas();
										}
									} else if (jsonObject.getInt("status") == 900) {
										// Status 900 closes this screen and opens the login
										// screen.
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(),
												Login.class);
										startActivity(i);
									} else if (status == 1) {
										ToastUtil.show(getActivity(), "失败！");
									} else if (status == 300) {
										ToastUtil.show(getActivity(), "没有绑定小区");
									}
								} catch (JSONException e) {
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
	}

	/**
	 * Only the checkout button uses the fragment's own onClick.
	 */
	private void setListener() {
		buttonJIeSuan.setOnClickListener(this);
	}

	private void findView() {
		listtishixx = (LinearLayout) view.findViewById(R.id.listtishixx);
		listtishixx.setVisibility(View.GONE);
		textHeji = (TextView) view.findViewById(R.id.hjzs);
		buttonJIeSuan = (Button) view.findViewById(R.id.id_paydetail_btn);
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back pops this fragment when something is on the back stack, otherwise it closes
				// the hosting activity.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView text = (TextView) view.findViewById(R.id.toptitle);
		text.setText("物业收费明细");
		content = (LinearLayout) view.findViewById(R.id.mycontent);
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		// The unpaid-order banner, shown by getMyShouldPay, leads to the payment records screen
		// and closes this one.
		tishixx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), PayRecordActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		});
		tishixx.setVisibility(View.GONE);
		tishixxtext = (TextView) view.findViewById(R.id.tishixxtext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_paydetail_btn:
			if (i_j.size() == 0) {
				Toast.makeText(getActivity(), "请至少选择一条缴费信息！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Compares the text before "*" of every key with the first key's; any mismatch
				// blocks the order with a one-room message.
				boolean isoneroom=true;
				String  s=i_j.get(0);
				int b=s.indexOf("*");
				String p=s.substring(0, b);
				for (int i = 1; i < i_j.size(); i++) {
					String  ss=i_j.get(i);
					int bb=ss.indexOf("*");
					String pp=ss.substring(0, bb);
					if(!pp.equals(p)){
						isoneroom=false;
					}
				}
				if(isoneroom){
					List<String> listAddp=new ArrayList<String>();
					List<String> listShouldID=new ArrayList<String>();
					String[] addarray = new String[i_j.size()];
					String[] idarray = new String[i_j.size()];
					for (int i = 0; i < i_j.size(); i++) {
						String  ss=i_j.get(i);
						int bb=ss.indexOf("*");
						String pp=ss.substring(0, bb);
						String jj=ss.substring(bb+1);
						int ipp=Integer.parseInt(pp);
						int ijj=Integer.parseInt(jj);
						List<WaitPayBean> wblist=itemP.get(ipp).getBeans();
						// A combined property fee row expands to one entry per merged month; only
						// when the flag is "Y" does the first month carry the special fee's djys,
						// all other entries send "0".
						if(wblist.get(ijj).getPayDefineName().equals("物业费")){
							int tempsize0=wblist.get(ijj).getMyaddPeriodList().size();
							for (int ppj = 0; ppj < tempsize0; ppj++) {
								if(wblist.get(ijj).getPeriodModifyFlag().equals("Y")){
									if(ppj==0){
										listAddp.add(wblist.get(ijj).getSpecalWuyeBeanList().get(0).getDjys());
									}else{
										listAddp.add("0");
									}
								}else{
									listAddp.add("0");
								}
							}
							// Adds the month ids in the same order as the extra-period entries
							// above, keeping both lists aligned.
							listShouldID.addAll(wblist.get(ijj).getMypayShouldIdList());
						}else{
							addarray[i] = wblist.get(ijj).getDjys();
							idarray[i] = wblist.get(ijj).getPayShouldId() + "";
							// Any other item contributes one pair: its own djys and payShouldId.
							listAddp.add(wblist.get(ijj).getDjys());
							listShouldID.add(wblist.get(ijj).getPayShouldId() + "");
						}
					}
					try {
						// Both arrays are sized from listAddp, which matches listShouldID because
						// each branch above adds to both lists equally.
						String[] addarrayT = new String[listAddp.size()];
						String[] idarrayT = new String[listAddp.size()];
						for (int i = 0; i < listAddp.size(); i++) {
							addarrayT[i] = listAddp.get(i);
							idarrayT[i] = listShouldID.get(i);
						}
						getMyData(addarrayT,idarrayT);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(),"一次只能给一个房间缴费！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Appends a title row per group and an item row per bean to content; the caller must clear
	 * content first or rows are duplicated.
	 */
	private void showdatas() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < itemP.size(); i++) {
			final int iii = i;
			titleview = LayoutInflater.from(getActivity()).inflate(
					R.layout.pay_iteam_title, null);
			titleview.setLayoutParams(lp);
			// View ids are derived from indexes so handlers can find rows later; for group 0 the
			// title gets 1100 and its checkbox 100100.
			titleview.setId((i + 1) * 100 + 1000);
			TextView id_paydetail_head_text = (TextView) titleview
					.findViewById(R.id.id_paydetail_head_text);
			id_paydetail_head_text.setText(itemP.get(i).getName());
			ImageView id_paydetail_head_checkbox = (ImageView) titleview
					.findViewById(R.id.id_paydetail_head_checkbox);
			id_paydetail_head_checkbox.setId(100000 + (i + 1) * 100 + i);
			// The tag holds the check state: 0 unchecked, 1 checked.
			id_paydetail_head_checkbox.setTag(0);
			id_paydetail_head_checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking a group head selects every row of the group and unchecking
					// deselects them, then the total is recomputed.
					int tag = (Integer) v.getTag();
					Log.v("lidong", "i=" + iii);
					if (tag == 0) {
						((ImageView) v).setImageResource(R.drawable.checked);
						v.setTag(1);
						List<WaitPayBean> wblist = itemP.get(iii).getBeans();
						for (int j = 0; j < wblist.size(); j++) {
							final int jjj = j;
							// Removing before adding keeps a key from appearing twice when a row
							// was already ticked on its own.
							i_j.remove(iii + "*" + jjj);
							i_j.add(iii + "*" + jjj);
							// Row checkboxes use id (group+1)×10000 + (item+1)×100 + item, so
							// group 0 item 1 is 10201; this must match the id set in the row loop
							// below.
							ImageView myimage = (ImageView) content
									.findViewById((iii + 1) * 10000
											+ (j + 1) * 100 + j);
							myimage.setImageResource(R.drawable.checked);
							wblist.get(j).getPeriodAmount();
							myimage.setTag(1);
						}
						getSumMoney();
					} else {
						((ImageView) v).setImageResource(R.drawable.nocheck);
						v.setTag(0);
						List<WaitPayBean> wblist = itemP.get(iii).getBeans();
						for (int j = 0; j < wblist.size(); j++) {
							final int jjj = j;
							i_j.remove(iii + "*" + jjj);
							ImageView myimage = (ImageView) content
									.findViewById((iii + 1) * 10000
											+ (j + 1) * 100 + j);
							myimage.setImageResource(R.drawable.nocheck);
							wblist.get(j).getPeriodAmount();
							myimage.setTag(0);
						}
						getSumMoney();
					}
				}
			});
			content.addView(titleview);

			List<WaitPayBean> wblist = itemP.get(i).getBeans();
			for (int j = 0; j < wblist.size(); j++) {
				final int jjj = j;
				commonview = LayoutInflater.from(getActivity()).inflate(
						R.layout.pay_iteam_common, null);
				commonview.setLayoutParams(lp);
				TextView id_paydetail_preper_text = (TextView) commonview
						.findViewById(R.id.id_paydetail_preper_text);
				TextView id_paydetail_preper_time = (TextView) commonview
						.findViewById(R.id.id_paydetail_preper_time);
				// For the combined property fee the shown amount is the sum of the month order
				// amounts, with the first month raised by unitPrice × djys when its djys is not
				// "0"; months of 100.0 and 100.0 with djys "2" at 50.0 show 300.0.
				if(TextUtils.equals("物业费", wblist.get(j).getPayDefineName())){
					int mysumWuyeSize=wblist.get(j).getSpecalWuyeBeanList().size();
					List<Double>doubles=new ArrayList<Double>();
					for (int k = 0; k < mysumWuyeSize; k++) {
						if(k == 0){
							double v1=Double.parseDouble(wblist.get(j).getSpecalWuyeBeanList().get(0).getUnitPrice());
							double ordermount=Double.parseDouble(wblist.get(j).getSpecalWuyeBeanList().get(0).getOrderAmount());
							double temp;
							if (wblist.get(j).getSpecalWuyeBeanList().get(0).getDjys().equals("0")) {
								temp=ordermount;
							} else {
								double v2=Double.parseDouble(wblist.get(j).getSpecalWuyeBeanList().get(0).getDjys());
								temp=MyApp.mul(v1, v2);
								temp = MyApp.add(temp, ordermount);
							}
							doubles.add(temp);
						}else{
							doubles.add(Double.parseDouble(wblist.get(j).getSpecalWuyeBeanList().get(k).getOrderAmount()));
						}
					}
					double paymount=MyApp.sumAdd(doubles);
					double ordermount=Double.parseDouble(wblist.get(j).getSpecalWuyeBeanList().get(0).getOrderAmount());
					id_paydetail_preper_text.setText(wblist.get(j).getPayDefineName()+ ":" + paymount);
					// When extra periods are chosen, the shown period ends at the month
					// getnowmonth computes from the first month's date and djys.
					if(Integer.parseInt(wblist.get(j).getDjys())>0){
						id_paydetail_preper_time.setText(wblist.get(j).getPayMonth()+"-"+getnowmonth(wblist.get(j).getSpecalWuyeBeanList().get(0).getPayDate(),wblist.get(j).getDjys()));
					}else{
						id_paydetail_preper_time.setText(wblist.get(j).getPayMonth());
					}
				}else{
					id_paydetail_preper_text.setText(wblist.get(j).getPayDefineName()+ ":" + wblist.get(j).getOrderAmount());
					id_paydetail_preper_time.setText(wblist.get(j).getPayMonth());
				}
				ImageView id_paydetail_preper_imgmain = (ImageView) commonview
						.findViewById(R.id.id_paydetail_preper_imgmain);
				ImageView myimage = (ImageView) commonview
						.findViewById(R.id.id_paydetail_preper_img);
				// The icon is chosen by the item's name; unknown names get a default icon.
				if (wblist.get(j).getPayDefineName().equals("物业费")) {
					myimage.setImageResource(R.drawable.detail_wy);
				} else if (wblist.get(j).getPayDefineName().equals("水费")) {
					myimage.setImageResource(R.drawable.detail_water);
				} else if (wblist.get(j).getPayDefineName().equals("电费")) {
					myimage.setImageResource(R.drawable.detail_ele);
				} else if (wblist.get(j).getPayDefineName().equals("燃气费")) {
					myimage.setImageResource(R.drawable.detail_gas);
				} else if (wblist.get(j).getPayDefineName().equals("话费")) {
					myimage.setImageResource(R.drawable.ddhh);
				} else if (wblist.get(j).getPayDefineName().equals("供暖费")) {
					myimage.setImageResource(R.drawable.detail_gas);
				} else {
					myimage.setImageResource(R.drawable.qqtt);
				}
				id_paydetail_preper_imgmain.setId((i + 1) * 10000 + (j + 1)
						* 100 + j);
				id_paydetail_preper_imgmain.setTag(0);
				double mount = wblist.get(j).getPeriodAmount();
				id_paydetail_preper_imgmain
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = (Integer) v.getTag();
								// A row checkbox adds or removes its key; unchecking also clears
								// the group head, since the group is no longer fully selected.
								if (tag == 0) {
									((ImageView) v)
											.setImageResource(R.drawable.checked);
									v.setTag(1);
									i_j.add(iii + "*" + jjj);
									getSumMoney();
								} else {
									ImageView iv = ((ImageView) v);
									iv.setImageResource(R.drawable.nocheck);
									v.setTag(0);
									i_j.remove(iii + "*" + jjj);
									ImageView myimage = (ImageView) content
											.findViewById(100000 + (iii + 1)
													* 100 + iii);
									myimage.setImageResource(R.drawable.nocheck);
									myimage.setTag(0);
									getSumMoney();

								}
							}
						});
				LinearLayout lydetail = (LinearLayout) commonview
						.findViewById(R.id.layout_detail);
				ImageView id_extend_image02 = (ImageView) commonview
						.findViewById(R.id.id_extend_image02);
				// Only items whose period can be changed and whose maximum exceeds the current
				// period get the expand arrow and a detail click.
				if (wblist.get(j).getPeriodModifyFlag().equals("Y")&&(wblist.get(j).getPayPeriodMax()-wblist.get(j).getPayPeriod())>0) {
					id_extend_image02.setVisibility(View.VISIBLE);
					lydetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// doornot 1 makes the next onResume redraw from the kept itemP instead
							// of reloading, and I_J with wbsss tell it which row to update.
							doornot = 1;
							 wbsss = wblist.get(jjj);
							I_J = iii + "*" + jjj;
							Bundle bundle = new Bundle();
							bundle.putString("name", itemP.get(iii).getName());
							bundle.putSerializable("object", (Serializable) wblist.get(jjj));
							Intent i = new Intent();
							i.setClass(getActivity(),PayIteamDetailFragmentActivity.class);
							i.putExtras(bundle);
							startActivity(i);
						}
					});
				} else {
					id_extend_image02.setVisibility(View.GONE);
				}
				content.addView(commonview);
			}
		}
	}

	/**
	 * Sends the order request; the two arrays are paired by index into {addPeriod, payShouldId}
	 * objects and must have equal length.
	 */
	private void getMyData(String[] addPeriod,String[] payShouldId)
			throws UnsupportedEncodingException {
		// The button stays disabled until the request succeeds or fails, so repeated taps cannot
		// start a second order.
		buttonJIeSuan.setClickable(false);
		MyApp.showDialog(getActivity());
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		JSONArray ja = new JSONArray();
		for (int i = 0; i < payShouldId.length; i++) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("addPeriod", addPeriod[i]);
				jo.put("payShouldId", payShouldId[i]);
				ja.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("orderJson", ja.toString());
		SharedPreferences sharedPre = getActivity().getSharedPreferences(
				"moguyunuserinfo", getActivity().MODE_PRIVATE);
		String openid = sharedPre.getString("openId", "");
		params.put("action",
				URLEncoder.encode("createOrderNo", "utf-8"));
		params.put("openId", openid);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						buttonJIeSuan.setClickable(true);
						MyApp.closeDialog();
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Status 0 opens the order detail screen with the returned order
								// number.
								if (status == 0) {
									JSONObject jsonObject2 = jsonObject.getJSONObject("obj");
									PDetailOrder detailOrder = new PDetailOrder();
									detailOrder.setOrder(jsonObject2.get(
											"orderNo").toString());
									detailOrder.setFlowFlg(jsonObject2.getString("flowFlg"));
									detailOrder.setTotalAmount(jsonObject2.getLong("totalAmount"));
									JSONArray arrayOrder = jsonObject2.getJSONArray("chargeArr");
									List<OrserWuyefei> orserWuyefeis = new ArrayList<OrserWuyefei>();
									for (int i = 0; i < arrayOrder.length(); i++) {
										OrserWuyefei orserWuyefei = new OrserWuyefei();
										JSONObject tempjsJsonObject = arrayOrder
												.getJSONObject(i);
										orserWuyefei.setPayName(tempjsJsonObject
												.getString("payDefineName"));
										orserWuyefei.setBeginDate(tempjsJsonObject
												.getString("payMonth"));
										orserWuyefeis.add(orserWuyefei);
									}
									detailOrder.setList(orserWuyefeis);
										Bundle bundle = new Bundle();
										bundle.putString("orderNo",
												jsonObject2.get("orderNo")
														.toString());
										Intent i = new Intent();
										i.setClass(getActivity(),
												PayPropertyDetailFragmentActivity.class);
										i.putExtras(bundle);
										startActivity(i);
								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(),
											Login.class);
									startActivity(i);
								} else if (status == 1) {
									ToastUtil.show(getActivity(),
											jsonObject.getString("msg"));
								} else if (status == 321) {
									ToastUtil.show(getActivity(), "存在已创建的缴费记录");
									Intent i_PayRecordActivity = new Intent();
									i_PayRecordActivity.setClass(getActivity(),
											PayRecordActivity.class);
									startActivity(i_PayRecordActivity);
								}else if (status == 322) {
									ToastUtil.show(getActivity(), "存在已缴费记录");
								}else if (status == 323) {
									ToastUtil.show(getActivity(), "一次只能提交一个房间的缴费信息");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
						// A failed request re-enables checkout and closes the dialog.
						buttonJIeSuan.setClickable(true);
					}
				});
	}

	/**
	 * 0 means the next onResume does a full reload; 1 means it returns from the item detail
	 * screen.
	 */
	private int doornot = 0;
	private boolean alive = true;

	@Override
	public void onDestroy() {
		// Cleared here so replies that arrive after destruction skip showdatas.
		alive = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Full reload: a new selection list, cleared rows and a fresh request.
		if (doornot == 0) {
			i_j = new ArrayList<String>();
			content.removeAllViews();
			try {
				getDate();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (doornot == 1) {
			// Return from the detail screen: selections are cleared and rows redrawn from itemP
			// after copying the changed djys into the chosen bean.
			i_j.clear();
			content.removeAllViews();
			doornot = 0;
			// I_J without "*" (for example the empty value set in onCreate) skips the copy.
			if(I_J.contains("*")){
				String ss=I_J;
				int bb=ss.indexOf("*");
				String pp=ss.substring(0, bb);
				String jj=ss.substring(bb+1);
				int ipp=Integer.parseInt(pp);
				int ijj=Integer.parseInt(jj);
				List<WaitPayBean> wblist=itemP.get(ipp).getBeans();
				if(TextUtils.equals("物业费", wblist.get(ijj).getPayDefineName())){
					wblist.get(ijj).setDjys(wbsss.getSpecalWuyeBeanList().get(0).getDjys());
					wblist.get(ijj).getSpecalWuyeBeanList().get(0).setDjys(wbsss.getSpecalWuyeBeanList().get(0).getDjys());
				}else{
					wblist.get(ijj).setDjys(wbsss.getDjys());
				}
			}
			if(alive)showdatas();
		}
		// Runs in both branches; on a full reload i_j is still empty, so the total shows zero
		// until the user selects rows.
		getSumMoney();
		getMyShouldPay(getActivity());
		super.onResume();
	}

	/**
	 * Asks for the count of created but unpaid orders and shows or hides the banner from findView
	 * to match.
	 */
	private void getMyShouldPay(Context context) {
		beans.clear();
		SharedPreferences sharedPre = context.getSharedPreferences(
				"moguyunuserinfo", context.MODE_PRIVATE);
		String openid = sharedPre.getString("openId", "");
		// Without a stored openId no request is made and a "not logged in" toast is shown.
		if (openid.equals("")) {
			Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
		} else {
			String URLpath = "propertyPayAction.do?action=queryNoPayOrderCount&openId="
					+ openid;
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							String response = new String(res);
							if (!response.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										// A positive count fills the banner text and shows it;
										// zero hides it.
										if (jsonObject.getInt("noPayCnt") > 0) {
											tishixxtext
													.setText("您有"
															+ jsonObject
																	.getInt("noPayCnt")
															+ "条未支付的记录");
											tishixx.setVisibility(View.VISIBLE);
										} else {
											tishixx.setVisibility(View.GONE);
										}
									} else if (jsonObject.getInt("status") == 900) {
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(),
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(getActivity(), "访问失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "json解析异常");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
		}
	}
	/**
	 * Adds djys months to the year and month read from fixed positions of paydate (characters 0–4
	 * and 5–7) and returns the result as year年MM月. Month 11 with djys "3" steps to 12, then 01 of
	 * the next year, then 02; djys "0" returns an empty string.
	 */
	private String getnowmonth(String paydate,String djys) {
		String enddatastring="";
		String year=paydate.substring(0, 4);
		String month=paydate.substring(5, 7);
		int djyf=Integer.parseInt(djys);
		int m=0;
		int y=0;
		for (int i = 0; i < djyf; i++) {
			m=Integer.parseInt(month)+1;
			y=Integer.parseInt(year);
			// Month 13 rolls over to January of the following year.
			if(m==13){
				y=y+1;
				m=1;
			}
			String mo=m+"";
			// Months up to 9 are padded with a leading zero.
			if(m<=9){
				mo= "0"+m;
			}
			year=y+"";
			month=mo;
			enddatastring=y+"年"+mo+"月";
		}
		return enddatastring;
	}
}

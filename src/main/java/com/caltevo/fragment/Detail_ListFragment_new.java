/*
 * Shows a room's unpaid property charges, lets the user tick charge groups, keeps a running total
 * of the ticked groups, and submits them to create a payment order. Each resume fetches the list
 * from the server into itemP, and showdatas turns it into one header row per entry plus one row
 * per charge group inside content. Ticked groups are kept in i_j as "parent*group" index strings,
 * which getSumMoney, onClick and getMyData all read back from itemP. When the user returns from
 * the group detail screen, doornot set to 1 makes onResume rebuild from the cached itemP instead
 * of fetching again. Before that rebuild, it copies the first child's djys from the static wbsss
 * into the group named by I_J. Each resume also asks the server how many orders are still unpaid
 * and shows a banner when there are any.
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
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayIteamDetailFragmentActivity;
import com.caltevo.activity.PayPropertyDetailFragmentActivity;
import com.caltevo.activity.PayRecordActivity;
import com.caltevo.beans.NewWaitPayBean;
import com.caltevo.beans.NewWaitPayChildListbean;
import com.caltevo.beans.NewWaitPayListbean;
import com.caltevo.beans.OrserWuyefei;
import com.caltevo.beans.PDetailOrder;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.beans.WaitPayBean;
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

public class Detail_ListFragment_new extends Fragment implements
		OnClickListener {

	/**
	 * Group last opened in the detail screen; onResume with doornot 1 reads the djys of its first
	 * child, and onCreate replaces it with a fresh bean.
	 */
	public static NewWaitPayChildListbean wbsss;
	/**
	 * Index "parent*group" of the group opened in the detail screen; onResume only copies djys
	 * back when this contains an asterisk, so the empty value set in onCreate skips the copy.
	 */
	public static String I_J = "";
	private Button buttonJIeSuan;
	private LinearLayout content;
	private Button buttonRight;
	private RelativeLayout layoutBottom;
	private TextView textHeji;
	private String roomid = "";
	private Context context;
	private TextView id_first_daohang;
	private TextView id_second_daohang;
	private LinearLayout layoutDaohang;
	private int flagDaohang = 0;
	boolean wuyeFlag = false;
	/**
	 * Reused while parsing: a new bean is assigned for each toPayList entry before it is added to
	 * itemP.
	 */
	NewWaitPayListbean listbean=null;

	/**
	 * Parsed server data, one entry per toPayList element; each entry holds charge groups, and
	 * each group holds its child bills, so a "p*c" string in i_j means
	 * itemP.get(p).getBeans().get(c).
	 */
	private List<NewWaitPayListbean> itemP = new ArrayList<>();
	private List<WaitPayBean> itemChild = new ArrayList<>();
	View commonview;
	View titleview;
	private View view = null;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	/**
	 * Any message sent here reruns the list request on the main thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				getDate();
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		};
	};
	/**
	 * Selected groups as "parent*group" strings; onResume creates it before any click can read it,
	 * and the header toggle removes each string before adding it so that no string is listed
	 * twice.
	 */
	private ArrayList<String> i_j = null;
	/**
	 * 0 means full reload on resume; 1 is set when a detail screen is opened, so the next resume
	 * redraws from itemP without a request.
	 */
	private int doornot = 0;

	/**
	 * Cleared in onDestroy so that a late network response does not build views for a destroyed
	 * fragment.
	 */
	private boolean alive = true;

	private LinearLayout listtishixx;

	private LinearLayout tishixx;

	private TextView tishixxtext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated picks the same view up again through
		// getView.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.paydetail_list, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static fields outlive a fragment instance, so each new fragment starts with no
		// pending detail copy-back.
		doornot = 0;
		I_J = "";
		wbsss=new NewWaitPayChildListbean();
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		alive = true;
		// view must be set before findView, which looks up every widget through it.
		view = getView();
		findView();
		setListener();
		
		// getDate reads preferences through context, which is safe only because onResume runs
		// after this assignment.
		context = getActivity();

	}

	/*
	 * 计算总和
	 */
	private void getSumMoney() {
		// For each selected group, every child adds periodAmount + djys × unitPrice, using MyApp's
		// add and mul; for example, periodAmount 120, djys "2" and unitPrice 50 give 120 + 100 =
		// 220. djys must parse as an int.
		double sum = 0;
		for (int i = 0; i < i_j.size(); i++) {
			// split takes a regex, so the asterisk is escaped to match it literally; my[0] is the
			// parent index and my[1] the group index.
			String[] my = i_j.get(i).split("\\*");
			List<NewWaitPayBean> selectbeans = itemP
					.get(Integer.parseInt(my[0])).getBeans()
					.get(Integer.parseInt(my[1])).getChild();
			for (int s = 0; s < selectbeans.size(); s++) {
				double temp = MyApp.add(selectbeans.get(s).getPeriodAmount(),
						MyApp.mul(
								Integer.parseInt(selectbeans.get(s).getDjys()),
								selectbeans.get(s).getUnitPrice()));
				sum = MyApp.add(sum, temp);
			}
		}
		// The double is shown through string concatenation, so a total of 220 appears as "220.0".
		textHeji.setText(sum + "");
	}

	private void setListener() {
		buttonJIeSuan.setOnClickListener(this);
	}

	private void findView() {
		// The room id from the launching intent is sent with every list request in getDate.
		roomid = getActivity().getIntent().getStringExtra("roomid");
		id_first_daohang = (TextView) view.findViewById(R.id.id_first_daohang);
		id_second_daohang = (TextView) view
				.findViewById(R.id.id_second_daohang);
		layoutDaohang = (LinearLayout) view.findViewById(R.id.id_daohangjilu);
		buttonRight = (Button) view.findViewById(R.id.toprightbutton);
		layoutBottom = (RelativeLayout) view.findViewById(R.id.bottomly);
		buttonRight.setVisibility(View.GONE);
		buttonRight.setText("添加小区");
		buttonRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentADD = new Intent();
				intentADD.setClass(getActivity(), ADDAreaActivity.class);
				startActivity(intentADD);
			}
		});
		id_first_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		id_second_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		listtishixx=(LinearLayout) view.findViewById(R.id.listtishixx);
		listtishixx.setVisibility(View.GONE);
		textHeji = (TextView) view.findViewById(R.id.hjzs);
		buttonJIeSuan = (Button) view.findViewById(R.id.id_paydetail_btn);

		ImageButton back = (ImageButton) view.findViewById(R.id.topback);

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no fragments on the back stack, back closes the hosting activity; otherwise
				// it only pops the top fragment.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}

			}

		});

		TextView toptitle = (TextView) view.findViewById(R.id.toptitle);
		toptitle.setText("物业收费明细");
		content = (LinearLayout) view.findViewById(R.id.mycontent);
		tishixx=(LinearLayout) view.findViewById(R.id.tishixx);
		tishixx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getActivity(), PayRecordActivity.class);
				startActivity(i);
				// The unpaid-orders banner opens the record list and closes this screen.
				getActivity().finish();
			}
		});
		tishixx.setVisibility(View.GONE);
		tishixxtext=(TextView) view.findViewById(R.id.tishixxtext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_paydetail_btn:
			// The settle button does nothing but warn when no group is ticked.
			if (i_j.size() == 0) {
				Toast.makeText(getActivity(), "请至少选择一条缴费信息！", Toast.LENGTH_SHORT)
						.show();
			} else {
				//判断所选项是否属于同一个房间，不是则弹出提示。
				boolean isoneroom=true;
				// The parent index before the asterisk must be the same in every entry; for
				// example, "0*1" and "1*0" give "0" and "1", so isoneroom becomes false and the
				// warning toast is shown.
				String s = i_j.get(0);
				int b = s.indexOf("*");
				String p = s.substring(0, b);
					for (int i = 1; i < i_j.size(); i++) {
						String ss = i_j.get(i);
						int bb = ss.indexOf("*");
						String pp = ss.substring(0, bb);
						if (!pp.equals(p)) {
							isoneroom=false;
						} 
					}
				if (isoneroom) {
					List<String> listAddp = new ArrayList<String>();
					List<String> listShouldID = new ArrayList<String>();
					
					String[] addarray = new String[i_j.size()];
					String[] ShouldID = new String[i_j.size()];
					// Each selected group yields one pair per child bill: payShouldId always, and
					// addPeriod equal to the first child's djys only when that child's
					// periodModifyFlag is "Y", otherwise "0". For example, three children with the
					// first flagged "Y" and djys "3" give addPeriod "3", "0", "0".
					for (int i = 0; i < i_j.size(); i++) {
						String ss = i_j.get(i);
						int bb = ss.indexOf("*");
						String pp = ss.substring(0, bb);
						String jj = ss.substring(bb + 1);
						int ipp=Integer.parseInt(pp);
						int ijj=Integer.parseInt(jj);
List<NewWaitPayBean> wblist=itemP.get(ipp).getBeans().get(ijj).getChild();
						for (int ppj = 0; ppj <wblist.size(); ppj++) {
							if (wblist.get(ppj).getPeriodModifyFlag().equals("Y")) {
								if (ppj==0) {
									listAddp.add(wblist.get(0).getDjys());
								}else {
									listAddp.add("0");
								}
							}else {
								listAddp.add("0");
							}
							listShouldID.add(wblist.get(ppj).getPayShouldId()+"");
						}
					}
					try {
						// Both lists get one element per child in the loop above, so sizing both
						// arrays from listAddp keeps them parallel for getMyData.
						String[] addarrayT=new String[listAddp.size()];
						String[] idarrayT=new String[listAddp.size()];
						for (int i = 0; i < listAddp.size(); i++) {
							addarrayT[i]=listAddp.get(i);
							idarrayT[i]=listShouldID.get(i);
						}
						getMyData(addarrayT, idarrayT);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(getActivity(), "一次只能给一个房间缴费！", Toast.LENGTH_SHORT)
					.show();
				}
				
				
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		alive = false;
		super.onDestroy();

	}

	@Override
	public void onResume() {
		// On a normal resume the selection and views are thrown away and the list is fetched
		// again, so earlier ticks are not kept.
		if (doornot == 0) {
			i_j = new ArrayList<String>();
			content.removeAllViews();
			try {
				getDate();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (doornot == 1) {
			// Coming back from the detail screen, ticks are also cleared, but itemP is reused and
			// only redrawn.
			i_j.clear();
			content.removeAllViews();
			doornot = 0;

			if (I_J.contains("*")) {
				String ss = I_J;
				int bb = ss.indexOf("*");
				String pp = ss.substring(0, bb);
				String jj = ss.substring(bb + 1);
				int ipp = Integer.parseInt(pp);
				int ijj = Integer.parseInt(jj);
				List<NewWaitPayChildListbean> wblist= itemP.get(ipp).getBeans();
				// Writes the djys of the first child in wbsss into the first child of the same
				// group in itemP, so the row amount and the submitted addPeriod use that value.
				wblist.get(ijj).getChild().get(0).setDjys(wbsss.getChild().get(0).getDjys());
				wblist.get(ijj).getChild().get(0).setDjys(wbsss.getChild().get(0).getDjys());
			}
			if (alive) {
				showdatas();
			}

		}
		// Runs before the async fetch returns, so after a full reload the total shows 0 until
		// something is ticked.
		getSumMoney();
		getMyShouldPay(getActivity());
		super.onResume();
	}

	private void getDate() throws UnsupportedEncodingException {
		String path = "propertyPayAction.do";
		// Without a logged-in user, no request is made and the old content stays cleared.
		if (MyApp.currentUser == null) {
			ToastUtil.show(getActivity(), "请先登录");
		} else {
			MyApp.showDialog(getActivity());
			final SharedPreferences sharedPreferences = context
					.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid = sharedPreferences.getString("openId", "");
			final String roomname = getActivity().getIntent().getStringExtra("roomname");
			RequestParams params = new RequestParams();
			// The request sends action queryPropertyToPayList, the stored openId, the fixed _v
			// value and the room id.
			params.put("action", "queryPropertyToPayList");
			params.put("openId", openid);
			params.put("_v", "1.2");
			params.put("roomId", roomid);

			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							MyApp.closeDialog();
							String res = new String(arg2);
							// An empty body is ignored, but the dialog has already been closed.
							if (!res.equals("")) {

								try {
									JSONObject jsonObject = new JSONObject(res);

									int status = jsonObject.getInt("status");
									if (status == 0) {
										JSONArray arrayP = jsonObject
												.getJSONArray("toPayList");

										// Cleared before parsing so a reload replaces itemP
										// instead of appending to it.
										if (itemP.size() > 0) {
											itemP.clear();
										}

										if (arrayP.length()>0) {
											listtishixx.setVisibility(View.GONE);
										}else {
											listtishixx.setVisibility(View.VISIBLE);
										}
										
										
										//获取父容器
										for (int i = 0; i < arrayP.length(); i++) {
											//init
											itemChild=new ArrayList<>();
											listbean=new NewWaitPayListbean();
											
											JSONObject jsonObject2 = arrayP
													.getJSONObject(i);
											// Every parent entry is labelled with the room name
											// from the intent, not with anything from the
											// response.
											listbean.setName(roomname);
											List<NewWaitPayChildListbean> onechildlist=new ArrayList<>();
											//获取子容器
											JSONArray array2 = jsonObject2
													.getJSONArray("list");
											for (int s = 0; s < array2.length(); s++) {
												NewWaitPayChildListbean nb=new NewWaitPayChildListbean();
												//获得Json数据
												JSONObject jsonObjectnb = array2
														.getJSONObject(s);
												nb.setUnitPrice(jsonObjectnb.getString("unitPrice"));
												nb.setPayPeriodMax(jsonObjectnb.getString("payPeriodMax"));
												nb.setEndPayMonth(jsonObjectnb.getString("endPayMonth"));
												nb.setStartPayMonth(jsonObjectnb.getString("startPayMonth"));
												nb.setOrderAmount(jsonObjectnb.getString("orderAmount"));
												nb.setPayDefineName(jsonObjectnb.getString("payDefineName"));
												nb.setPayCode(jsonObjectnb.getString("payCode"));

												List<NewWaitPayBean>myBeans=new ArrayList<>();
												
												JSONArray array3 = jsonObjectnb.getJSONArray("child");
												for (int j = 0; j < array3.length(); j++) {
													NewWaitPayBean bean = new NewWaitPayBean();
													JSONObject jsonObject3 = array3.getJSONObject(j);
													bean.setPayDefineName(jsonObject3.getString("payDefineName"));
													// For property fee (物业费) children, periodAmount
													// comes from the response; for every other fee it is
													// set to orderAmount, so in getSumMoney those
													// children count orderAmount + djys × unitPrice.
													if (TextUtils.equals("物业费", jsonObject3.getString("payDefineName"))) {
														bean.setPeriodAmount(jsonObject3.getDouble("periodAmount"));
														bean.setOrderAmount(jsonObject3.getDouble("orderAmount"));
													}else {
														bean.setPeriodAmount(jsonObject3.getDouble("orderAmount"));
														bean.setOrderAmount(jsonObject3.getDouble("orderAmount"));
													}
													bean.setPeriodModifyFlag(jsonObject3.getString("periodModifyFlag"));
													
													bean.setPayShouldId(jsonObject3.getInt("payShouldId"));
													bean.setPayMonth(jsonObject3.getString("payMonth"));
													bean.setRemark(jsonObject3.getString("remark"));
													bean.setPayMonth(jsonObject3.getString("payMonth"));
													bean.setUnitPrice(jsonObject3.getDouble("unitPrice"));
													bean.setPayPeriod(jsonObject3.getInt("payPeriod"));
													bean.setPayPeriodMax(jsonObject3.getInt("payPeriodMax"));
													bean.setCommunityName(jsonObject3.getString("communityName"));
													bean.setBuildingName(jsonObject3.getString("buildingName"));
													bean.setUnitName(jsonObject3.getString("unitName"));
													bean.setRoomName(jsonObject3.getString("roomName"));
													myBeans.add(bean);
													// The same list object is set on each pass, so the
													// group ends up holding all its children; with an
													// empty child array, setChild is never reached.
													nb.setChild(myBeans);
												}
												onechildlist.add(nb);
											}
											
											listbean.setBeans(onechildlist);
											itemP.add(listbean);
										}
										if (alive) {
											showdatas();
										}
									} else {
										// Status 900 closes this screen and opens the login
										// screen, 1 and 300 show messages, and any other status is
										// ignored.
										if (jsonObject.getInt("status") == 900) {
											getActivity().finish();
											Intent i = new Intent();
											i.setClass(getActivity(), Login.class);
											startActivity(i);
										} else if (status == 1) {
											ToastUtil.show(getActivity(), "失败！");
										} else if (status == 300) {
											ToastUtil.show(getActivity(),
													"没有绑定小区");
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// Failures only close the progress dialog; nothing is shown to the
							// user.
							MyApp.closeDialog();
							return;
						}
					});
		}
	}

	private void showdatas() {
		// Row ids are derived from indexes so that the click handlers can find rows again: header
		// checkbox 100000 + (i+1)×100 + i, row checkbox (i+1)×10000 + (j+1)×100 + j. For example,
		// i=0, j=1 gives row 10201 and header 100100.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < itemP.size(); i++) {
			final int iii = i;

			titleview = LayoutInflater.from(getActivity()).inflate(
					R.layout.pay_iteam_title, null);
			titleview.setLayoutParams(lp);
			titleview.setId((i + 1) * 100 + 1000);
			TextView id_paydetail_head_text = (TextView) titleview
					.findViewById(R.id.id_paydetail_head_text);
			id_paydetail_head_text.setText(itemP.get(i).getName());
			ImageView id_paydetail_head_checkbox = (ImageView) titleview
					.findViewById(R.id.id_paydetail_head_checkbox);
			id_paydetail_head_checkbox
					.setId(100000 + (i + 1) * 100 + i);
			// Tag 0 means unticked and 1 means ticked; both checkbox handlers toggle on this tag.
			id_paydetail_head_checkbox.setTag(0);
			id_paydetail_head_checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					Log.v("chenfang", "i=" + iii);
					if (tag == 0) {
						ImageView iv = (ImageView) v;
						iv.setImageResource(R.drawable.checked);
						v.setTag(1);
						List<NewWaitPayChildListbean> wblist = itemP.get(iii).getBeans();
						for (int j = 0; j < wblist.size(); j++) {
							final int jjj = j;
							// Removing first keeps a group that was already ticked from being
							// listed twice when the header selects the whole parent.
							i_j.remove(iii + "*" + jjj);
							i_j.add(iii + "*" + jjj);
							ImageView myimage = (ImageView) content
									.findViewById((iii + 1) * 10000 + (j + 1)
											* 100 + j);
							myimage.setImageResource(R.drawable.checked);
							myimage.setTag(1);
						}
						getSumMoney();
					} else {
						ImageView iv = (ImageView) v;
						iv.setImageResource(R.drawable.nocheck);
						v.setTag(0);
						List<NewWaitPayChildListbean> wblist = itemP.get(iii).getBeans();
						for (int j = 0; j < wblist.size(); j++) {
							final int jjj = j;
							i_j.remove(iii + "*" + jjj);
							ImageView myimage = (ImageView) content
									.findViewById((iii + 1) * 10000 + (j + 1)
											* 100 + j);
							myimage.setImageResource(R.drawable.nocheck);
							myimage.setTag(0);
						}
						getSumMoney();
					}
				}
			});

			content.addView(titleview);

			List<NewWaitPayChildListbean> wblist = itemP.get(i).getBeans();
			// The empty-list notice and bottom bar are set again for every parent, so the last
			// parent in itemP decides their final state.
			if (wblist.size()==0) {
				titleview.setVisibility(View.GONE);
				listtishixx.setVisibility(View.VISIBLE);
				layoutBottom.setVisibility(View.GONE);
			}else {
				titleview.setVisibility(View.VISIBLE);
				listtishixx.setVisibility(View.GONE);
				layoutBottom.setVisibility(View.VISIBLE);
			}
			for (int j = 0; j < wblist.size(); j++) {
				final int jjj = j;

				commonview = LayoutInflater.from(getActivity()).inflate(
						R.layout.pay_iteam_common, null);
				commonview.setLayoutParams(lp);
				TextView id_paydetail_preper_text = (TextView) commonview
						.findViewById(R.id.id_paydetail_preper_text);
				TextView id_paydetail_preper_time = (TextView) commonview
						.findViewById(R.id.id_paydetail_preper_time);
				// Property fee rows show the sum of the child amounts: the first child counts
				// orderAmount alone when djys is "0", otherwise unitPrice × djys + orderAmount,
				// and the others count orderAmount. For example, 50 × 2 + 120 for the first child
				// plus 120 for a second child gives 340.
				if (TextUtils.equals("物业费", wblist.get(j).getPayDefineName())) {
					int mysumWuyeSize=wblist.get(j).getChild().size();
					List<Double> doubles=new ArrayList<>();
					for (int k = 0; k < mysumWuyeSize; k++) {
						if (k==0) {
							double v1=wblist.get(j).getChild().get(0).getUnitPrice();
							double ordermount=wblist.get(j).getChild().get(0).getOrderAmount();
							double temp;
							
							if (wblist.get(j).getChild().get(0).getDjys().equals("0")) {
								temp=ordermount;
							}else {
								double v2=Double.parseDouble(wblist.get(j).getChild().get(0).getDjys());
								temp= MyApp.mul(v1, v2);
								temp= MyApp.add(temp,ordermount);
							}
							doubles.add(temp);
						}else {
							doubles.add(wblist.get(j).getChild().get(k).getOrderAmount());
						}
					}
					double paymount=MyApp.sumAdd(doubles);
					wblist.get(j).getChild().get(0).getOrderAmount();
					id_paydetail_preper_text.setText(wblist.get(j)
							.getPayDefineName() + ":" + paymount);
					// With extra months chosen, the period runs from the last child's payMonth to
					// the first child's endDatePlan; otherwise it comes from the group's start and
					// end months.
					if (Integer.parseInt(wblist.get(j).getChild().get(0).getDjys())>0) {
						id_paydetail_preper_time.setText(wblist.get(j).getChild().get(wblist.get(j).getChild().size()-1).getPayMonth()
								+ "-"
								+ wblist.get(j).getChild().get(0).getEndDatePlan());
					}else {
						// Compared with the string "null" because org.json's getString turns a
						// JSON null into that text; a missing or equal end month shows only the
						// start month.
						if (wblist.get(j).getEndPayMonth().equals("null")|| wblist.get(j)
								.getEndPayMonth().equals("")) {
							id_paydetail_preper_time.setText(wblist.get(j)
									.getStartPayMonth());
						} else {
							if (wblist.get(j).getStartPayMonth().equals(wblist.get(j).getEndPayMonth())) {
								id_paydetail_preper_time.setText(wblist.get(j)
										.getStartPayMonth());
							}else {
								id_paydetail_preper_time.setText(wblist.get(j)
										.getStartPayMonth()
										+ "-"
										+ wblist.get(j).getEndPayMonth());
							}
						}
					}
				}else {
					id_paydetail_preper_text.setText(wblist.get(j)
							.getPayDefineName() + ":" + wblist.get(j).getOrderAmount());
					if (wblist.get(j).getEndPayMonth().equals("null")|| wblist.get(j)
							.getEndPayMonth().equals("")) {
						id_paydetail_preper_time.setText(wblist.get(j)
								.getStartPayMonth());
					} else {
						if (wblist.get(j).getStartPayMonth().equals(wblist.get(j).getEndPayMonth())) {
							id_paydetail_preper_time.setText(wblist.get(j)
									.getStartPayMonth());
						}else {
							id_paydetail_preper_time.setText(wblist.get(j)
									.getStartPayMonth()
									+ "-"
									+ wblist.get(j).getEndPayMonth());
						}
					}
				}

				ImageView id_paydetail_preper_imgmain = (ImageView) commonview
						.findViewById(R.id.id_paydetail_preper_imgmain);
				ImageView myimage = (ImageView) commonview
						.findViewById(R.id.id_paydetail_preper_img);
				// Picks the icon by fee name, and any name not listed gets the default icon;
				// heating reuses the gas icon.
				if (wblist.get(j).getPayDefineName().equals("物业费")) {
					myimage.setImageResource(R.drawable.detail_wy);
				} else if (wblist.get(j).getPayDefineName().equals("水费")) {
					myimage.setImageResource(R.drawable.detail_water);
				} else if (wblist.get(j).getPayDefineName().equals("电费")) {
					myimage.setImageResource(R.drawable.detail_ele);
				} else if (wblist.get(j).getPayDefineName().equals("燃气费")) {
					myimage.setImageResource(R.drawable.detail_gas);
				}else if (wblist.get(j).getPayDefineName().equals("话费")) {
					myimage.setImageResource(R.drawable.ddhh);
				} else if (wblist.get(j).getPayDefineName().equals("供暖费")) {// 供暖费图片
					myimage.setImageResource(R.drawable.detail_gas);
				} else {
					myimage.setImageResource(R.drawable.qqtt);
				}
				id_paydetail_preper_imgmain
						.setId((i + 1) * 10000 + (j + 1) * 100 + j);
				id_paydetail_preper_imgmain.setTag(0);
				id_paydetail_preper_imgmain.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						if (tag == 0) {
							ImageView iv = (ImageView) v;
							iv.setImageResource(R.drawable.checked);
							v.setTag(1);

							// Ticking one group does not tick the header; unticking a group also
							// clears the header checkbox of its parent, found by the header id
							// formula.
							i_j.add(iii + "*" + jjj);
							getSumMoney();
						} else {
							ImageView iv = (ImageView) v;
							iv.setImageResource(R.drawable.nocheck);
							v.setTag(0);
							i_j.remove(iii + "*" + jjj);

							ImageView myimage = (ImageView) content
									.findViewById(100000 + (iii + 1) * 100
											+ iii);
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
				// Only property fee groups whose payPeriodMax is above 0 can be opened in the
				// detail screen; the group is passed as a Serializable extra, so its class must
				// implement Serializable or the cast throws.
				if (wblist.get(j).getPayDefineName().equals("物业费") && Integer.parseInt(wblist.get(j)
						.getPayPeriodMax())>0) {
					id_extend_image02.setVisibility(View.VISIBLE);
					lydetail.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// These three assignments tell the next onResume which group to update
							// and to skip the network reload.
							doornot = 1;
							wbsss = wblist.get(jjj);
							I_J = iii + "*" + jjj;
							Bundle bundle = new Bundle();
							bundle.putString("name", itemP.get(iii).getName());

							bundle.putSerializable("object", (Serializable) wblist.get(jjj));
							Intent i = new Intent();
							i.setClass(getActivity(),
									PayIteamDetailFragmentActivity.class);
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
	
	private void getMyData(String[] addPeriod, String[] payShouldId)
			throws UnsupportedEncodingException {
		// The settle button stays disabled until the request succeeds or fails, so one tap cannot
		// send two orders.
		buttonJIeSuan.setClickable(false);
		MyApp.showDialog(getActivity());
		String path = "propertyPayAction.do";
		RequestParams params = new RequestParams();
		JSONArray ja = new JSONArray();
		// addPeriod and payShouldId are read by the same index, so the arrays must be the same
		// length; each pair becomes one {addPeriod, payShouldId} object in orderJson.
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

		final SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		// The action is URL-encoded before it is added, and the openId comes from the same
		// preference file that getDate uses.
		params.put("action", URLEncoder.encode("createOrderNo", "utf-8"));
		params.put("openId", openid);

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The button is enabled again before parsing, so a parse error still
						// leaves it usable.
						buttonJIeSuan.setClickable(true);
						MyApp.closeDialog();
						String res = new String(arg2);

						if (!res.equals("")) {

							try {

								JSONObject jsonObject = new JSONObject(res);

								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONObject jsonObject2 = jsonObject
											.getJSONObject("obj");
									PDetailOrder detailOrder = new PDetailOrder();
									// The new activity gets only orderNo in its extras.
									detailOrder.setOrder(jsonObject2
											.get("orderNo").toString());
									detailOrder.setFlowFlg(jsonObject2
											.getString("flowFlg"));
									detailOrder.setTotalAmount(jsonObject2
											.getLong("totalAmount"));
									JSONArray arrayOrder = jsonObject2
											.getJSONArray("chargeArr");
									List<OrserWuyefei> orserWuyefeis = new ArrayList<>();
									for (int i = 0; i < arrayOrder.length(); i++) {
										OrserWuyefei orserWuyefei = new OrserWuyefei();
										JSONObject tempjsJsonObject = arrayOrder
												.getJSONObject(i);
										orserWuyefei
												.setPayName(tempjsJsonObject
														.getString("payDefineName"));
										orserWuyefei
												.setBeginDate(tempjsJsonObject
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
								} else {
									// 900 sends the user to login, 1 shows the server's msg, 321
									// warns and opens the payment records, 322 and 323 only warn,
									// and other codes are ignored.
									if (jsonObject.getInt("status") == 900) {
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else if (status == 1) {
										ToastUtil.show(getActivity(),
												jsonObject.getString("msg"));

									} else if (status == 321) {
										ToastUtil
												.show(getActivity(), "存在已创建的缴费记录");
										Intent i_PayRecordActivity=new Intent();
										i_PayRecordActivity.setClass(getActivity(), PayRecordActivity.class);
										startActivity(i_PayRecordActivity);
									}else if (status == 322) {
										ToastUtil
												.show(getActivity(), "存在已缴费记录");
									}else if (status == 323) {
										ToastUtil
												.show(getActivity(), "一次只能提交一个房间的缴费信息");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						MyApp.closeDialog();
						buttonJIeSuan.setClickable(true);
					}
				});
	}

	private void getMyShouldPay(Context context) {
		// beans is emptied each time before the unpaid count is requested.
		beans.clear();
		String openid = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.getString("openId", "");
		// An empty openId means no stored login, so the user is warned and no request is made.
		if (openid.equals("")) {
			Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
		} else {
			String URLpath = "propertyPayAction.do?action=queryNoPayOrderCount&openId="
					+ openid;
				MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
						new AsyncHttpResponseHandler() {

							// Failures are ignored, so the banner keeps its previous visibility.
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							}

							@Override
							public void onSuccess(int code, Header[] arg1, byte[] res) {
								String response = new String(res);
								if (!response.equals("")) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										int status = jsonObject.getInt("status");
										if (status == 0) {
											// Any positive noPayCnt shows the banner with the
											// count; zero hides it.
											if (jsonObject.getInt("noPayCnt")>0) {
												tishixxtext.setText("您有"+jsonObject.getInt("noPayCnt")+"条未支付的记录");
												tishixx.setVisibility(View.VISIBLE);
											}else {
												tishixx.setVisibility(View.GONE);
											}
										} else {
											if (jsonObject.getInt("status") == 900) {
												getActivity().finish();
												Intent i = new Intent();
												i.setClass(getActivity(),
														Login.class);
												startActivity(i);

											} else {
												ToastUtil.show(getActivity(), "访问失败");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.show(getActivity(), "json解析异常");
									}

								}
							}
						});

		}
	}

	// 第二个参数是所需要转化的月个数
	private String getnowmonth(String paydate, String djys) {

		String enddatastring = "";
		// paydate must have the year in characters 0–3 and the month in characters 5–6, and djys
		// must parse as an int; a djys of 0 returns an empty string.
		String year = paydate.substring(0, 4);
		String month = paydate.substring(5, 7);

		int djyf = Integer.parseInt(djys);
		// Each pass adds one month, rolling month 13 over to 1 of the next year; for example,
		// month 11 with djys 3 goes to 12, then to 1 of the next year, then to 2. The result keeps
		// only the last month, formatted as year 年, two-digit month 月.
		for (int i = 0; i < djyf; i++) {
			int m = Integer.parseInt(month) + 1;
			int y = Integer.parseInt(year);
			if (m == 13) {
				y = y + 1;
				m = 1;
			}
			String mo = m + "";
			if (m <= 9) {
				mo = "0" + mo;
			}
			enddatastring = y + "年" + mo + "月";
			year = y + "";
			month = mo;
		}
		return enddatastring;
	}
}

/*
 * Shows the details of one property-payment order, identified by the "orderNo" extra on the
 * hosting activity's intent. onActivityCreated binds the views and then calls getXiaoqus, which
 * asks the server for the order and fills in the totals, payment time, address and one row per
 * charge. The bottom bar with cancel and settle buttons is shown only while the order's flowFlg
 * ends with "0". Cancel goes through feichudd, which leaves the screen once the server confirms.
 * Settle opens PayPropertyDetailFragmentActivity with the same order number and closes this
 * activity. On status 900 from either request, the activity closes and Login starts.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayPropertyDetailFragmentActivity;
import com.caltevo.beans.OrserWuyefei;
import com.caltevo.beans.PDetailOrder;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付账单流水 如果已经支付过了，就不会显示底部按钮了
 */
public class PayPropertyDetailFragment_p extends Fragment implements
		OnClickListener {

	private View view = null;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	private String sfzf = "";
	private RelativeLayout botoombtn;
	private TextView textSum, fksj, zqs, jls, orderID, addr, ddbh;
	private Button toprightbutton;
	private PDetailOrder detailOrderFinal;
	private LinearLayout linearLayout;
	private LinearLayout contents, fylist;
	private TextView id_pay_yue;
	private RelativeLayout yue_layout;
	private RelativeLayout relativeLayout;
	private String orderNo;
	View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root element's layout_ attributes are
		// not applied. The view is returned unattached for the framework to add.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.property_detail_p, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		// Read from the activity's intent rather than from fragment arguments, so the value is
		// null when the extra is absent. Both server requests and the settle button reuse this
		// field.
		this.orderNo = getActivity().getIntent().getStringExtra("orderNo");
		// findView must run before any use of the view fields, because the network callback and
		// ddbh below write to them.
		findView();
		setListener();
		// ddbh and orderID are bound to the same TextView (ddbh_text). The number from the intent
		// shows at once, and SetUI later replaces it with the order number returned by the server.
		ddbh.setText(orderNo);
		getXiaoqus(orderNo);
	}

	/**
	 * Runs only after a successful parse. It writes the joined address, the server's order number
	 * and the charge count, for example "3" for three chargeArr entries.
	 */
	private void SetUI(PDetailOrder pd) {
		addr.setText(pd.getAddr());
		orderID.setText(pd.getOrder());
		double temp;
		long finalsum = 0;
		for (int i = 0; i < pd.getList().size(); i++) {
			temp = pd.getList().get(i).getPayAmount();
			finalsum += temp;
		}
		jls.setText(pd.getList().size() + "");
	}

	private void setListener() {

	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		id_pay_yue = (TextView) view.findViewById(R.id.id_pay_yue);
		yue_layout = (RelativeLayout) view.findViewById(R.id.yue_layout);
		// The balance row stays hidden until the response shows that totalAmount and orderAmount
		// differ.
		yue_layout.setVisibility(View.GONE);
		// 底部按钮
		botoombtn = (RelativeLayout) view.findViewById(R.id.botoombtn);
		// 付款时间
		fksj = (TextView) view.findViewById(R.id.enddate_text);
		// 应付金额
		zqs = (TextView) view.findViewById(R.id.zqs);
		// 几条数据
		jls = (TextView) view.findViewById(R.id.jls);
		// 地址
		addr = (TextView) view.findViewById(R.id.id_detail_address);
		toprightbutton = (Button) view.findViewById(R.id.toprightbutton);
		// The top-right cancel button is hidden but still wired, so making it visible is enough to
		// enable cancelling from the title bar.
		toprightbutton.setVisibility(View.GONE);
		toprightbutton.setText("取消缴费");
		toprightbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				feichudd();

			}
		});
		// 订单编号
		orderID = (TextView) view.findViewById(R.id.ddbh_text);
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back pops this fragment when the manager has back-stack entries and otherwise
				// finishes the hosting activity. feichudd uses the same rule after a successful
				// cancel.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView text = (TextView) view.findViewById(R.id.toptitle);
		text.setText("缴费明细");
		// 底部按钮
		Button jiesuan = (Button) view.findViewById(R.id.jiesuan);
		// 设置点击事件，取消或结算
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				feichudd();
			}
		});
		jiesuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("orderNo", orderNo);
				Intent i = new Intent();
				i.setClass(getActivity(), PayPropertyDetailFragmentActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				// The current activity is finished, so returning from the settle screen does not
				// come back to this stale detail view.
				getActivity().finish();

			}
		});
		ddbh = (TextView) view.findViewById(R.id.ddbh_text);

		fylist = (LinearLayout) view.findViewById(R.id.fylist);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 根据订单号获取订单详情
	 */
	private void getXiaoqus(String oderno) {
		// The progress dialog is closed in both onSuccess and onFailure, so every completed
		// request dismisses it.
		MyApp.showDialog(getActivity());
		SharedPreferences f = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		// A missing openId becomes an empty string, and the request still goes out with an empty
		// openId parameter.
		String openid = f.getString("openId", "");
		String URLpath = "propertyPayAction.do?action=queryOrderInfoByOrderNo&openId="
				+ openid + "&orderNo=" + oderno;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header header[],
							byte[] res) {
						MyApp.closeDialog();
						String response = new String(res);
						// An empty body is treated as a connection failure. No JSON parsing is
						// attempted.
						if (response.equals("")) {
							ToastUtil.show(getActivity(), "连接服务器失败");
						} else {
							try {
								PDetailOrder detailOrder = new PDetailOrder();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONObject jsonObject2 = jsonObject
											.getJSONObject("obj");

									String sumpay = jsonObject2
											.getString("totalAmount");// 总费用
									String paymoney = jsonObject2
											.getString("orderAmount");// 应付款

									// 付款时间
									String myfksj = jsonObject2
											.getString("chargeDate");
									// org.json's getString returns the text "null" for a JSON
									// null, so a missing charge date shows as blank instead.
									if (myfksj.equals("null")) {
										myfksj = "";
									}
									fksj.setText(myfksj);
									// 两个相等
									if (jsonObject2.getString(
											"totalAmount")
											.equals(jsonObject2
													.getString("orderAmount"))) {
										// Equality is tested on the raw strings, so "100" and
										// "100.0" count as different. In that case the balance row
										// is shown.
										yue_layout.setVisibility(View.GONE);
									} else {
										yue_layout
												.setVisibility(View.VISIBLE);
										// Passes orderAmount first and totalAmount second to
										// MyApp.Subtraction, and prefixes the result with a yuan
										// sign.
										id_pay_yue.setText("￥"
												+ MyApp.Subtraction(
														Double.parseDouble(paymoney),
														Double.parseDouble(sumpay)));
									}
									// 是否支付，0表示未支付
									sfzf = jsonObject2
											.getString("flowFlg");

									// Only the last character is checked: "0" and "10" both show
									// the bottom bar, while "1" hides it. The payable amount is
									// shown in every case.
									if (sfzf.endsWith("0")) {
										zqs.setText(jsonObject2
												.getString("orderAmount"));
										botoombtn
												.setVisibility(View.VISIBLE);
									} else {
										zqs.setText(jsonObject2
												.getString("orderAmount")); // 给订单的详情信息赋值
										botoombtn.setVisibility(View.GONE);

									}
									// 确认订单的列表
									JSONArray array = jsonObject2
											.getJSONArray("chargeArr");
									List<OrserWuyefei> orserWuyefeis = new ArrayList<OrserWuyefei>();
									for (int i = 0; i < array.length(); i++) {
										OrserWuyefei orserWuyefei = new OrserWuyefei();
										orserWuyefei.setPayName(array
												.getJSONObject(i).getString(
														"payDefineName"));
										orserWuyefei.setBeginDate(array
												.getJSONObject(i).getString(
														"payMonth"));
										orserWuyefei
												.setPayAmount(array
														.getJSONObject(i)
														.getDouble(
																"orderAmount"));
										orserWuyefeis.add(orserWuyefei);
									}
									detailOrder.setList(orserWuyefeis);
									// get(...).toString() accepts orderNo whether the server sends
									// it as a number or as a string.
									detailOrder.setOrder(jsonObject2.get(
											"orderNo").toString());
									// 房产信息，拼接地址
									JSONObject roomInfoObject = jsonObject2
											.getJSONObject("roomInfo");
									// Joins the address pieces as community + building + "-" +
									// unit + "-" + room. For example, "A", "3", "2", "101" become
									// "A3-2-101".
									detailOrder
											.setAddr(roomInfoObject
													.getString("communityName")
													+ roomInfoObject
															.getString("buildingName")
													+ "-"
													+ roomInfoObject
															.getString("unitName")
													+ "-"
													+ roomInfoObject
															.getString("roomName"));
									// Inflates one fylist_common row per charge and appends it to
									// fylist. Rows already in the container are kept, so each
									// successful response adds its rows after them.
									for (int i = 0; i < array.length(); i++) {
										RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.FILL_PARENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
										View myview = LayoutInflater.from(
												getActivity()).inflate(
												R.layout.fylist_common,
												null);
										myview.setLayoutParams(lp);
										fylist.addView(myview);

										TextView payName = (TextView) myview
												.findViewById(R.id.id_paydetail_preper_text);
										TextView payTime = (TextView) myview
												.findViewById(R.id.id_paydetail_preper_time);
										// payAmount is a double, so an amount of 50 is shown as
										// "Water 50.0"-style text, meaning the name, two spaces,
										// then "50.0".
										payName.setText(detailOrder
												.getList().get(i)
												.getPayName()
												+ "  "
												+ detailOrder.getList()
														.get(i)
														.getPayAmount());
										payTime.setText(detailOrder
												.getList().get(i).getBeginDate());
										ImageView icon = (ImageView) myview
												.findViewById(R.id.id_paydetail_preper_img);

										// Chooses the row icon by exact match on the charge name.
										// Any name outside the five listed ones gets the qqtt
										// drawable.
										if (detailOrder.getList().get(i)
												.getPayName().equals("物业费")) {
											icon.setImageResource(R.drawable.detail_wy);
										} else if (detailOrder.getList()
												.get(i).getPayName()
												.equals("水费")) {
											icon.setImageResource(R.drawable.detail_water);
										} else if (detailOrder.getList()
												.get(i).getPayName()
												.equals("电费")) {
											icon.setImageResource(R.drawable.detail_ele);
										} else if (detailOrder.getList()
												.get(i).getPayName()
												.equals("燃气费")) {
											icon.setImageResource(R.drawable.detail_gas);
										} else if (detailOrder.getList()
												.get(i).getPayName()
												.equals("话费")) {
											icon.setImageResource(R.drawable.ddhh);
										} else {
											icon.setImageResource(R.drawable.qqtt);
										}

									}

									detailOrderFinal = detailOrder;
									SetUI(detailOrder);

								} else if (jsonObject.getInt("status") == 900) {
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(getActivity(), "访问失败");
								}
							} catch (JSONException e) {
								// A missing key throws here and stops parsing midway. Views
								// already set above, such as the payment time or earlier rows,
								// keep their new values.
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure only closes the dialog. The user sees no message and
						// the screen keeps its placeholder values.
						MyApp.closeDialog();
					}
				});

	}

	/**
	 * 取消订单操作
	 */
	private void feichudd() {
		// Unlike getXiaoqus, no progress dialog is shown while the cancel request is running.
		SharedPreferences f = this.getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = f.getString("openId", "");
		String URLpath = "propertyPayAction.do?action=cancelOrderNo&openId="
				+ openid + "&orderNo=" + orderNo;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					// A failed cancel request does nothing, and the screen stays as it is.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(getActivity(), "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									// The cancel succeeds only when the status is 0 and msg is
									// exactly "成功". A status of 0 with any other message produces
									// no feedback.
									if (jsonObject.getString("msg").equals("成功")) {
										ToastUtil.show(getActivity(), "取消成功！");
										// Leaves the screen the same way as the back button: it
										// pops the back stack if there are entries, otherwise it
										// finishes the activity.
										if (getFragmentManager()
												.getBackStackEntryCount() == 0) {
											getActivity().finish();
										} else {
											getFragmentManager().popBackStack();
										}
									}
								} else if (jsonObject.getInt("status") == 900) {
									// Status 900 sends the user to Login, matching the handling in
									// getXiaoqus.
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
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
				});
	}

}

/*
 * Loads the signed-in user's unpaid charges, shows them as a two-level list, and submits the
 * checked ones to create an order. getDataPay requests queryPropertyToPayList and turns each
 * element of toPayList into one WaitPayListbean holding WaitPayBean children. Children whose
 * payDefineName is "物业费" are folded into a single combined child that keeps one SpecalWuyeFei per
 * original charge. The outer list itemP is shared with MyPayOutAdapter. Pressing the submit button
 * runs submitorder, which flattens the checked children into addPeriod/payShouldId pairs, and
 * getMyData sends them as createOrderNo, whose status decides the next screen.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.MyPayInnerAdapter;
import com.caltevo.adapter.MyPayOutAdapter;
import com.caltevo.beans.OrserWuyefei;
import com.caltevo.beans.PDetailOrder;
import com.caltevo.beans.SpecalWuyeFei;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.beans.WaitPayListbean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetWuyefeiMain extends ParentActivity implements MyPayOutAdapter.myCallonClick,
		MyPayInnerAdapter.myCallonClickinner {

	private Button buttonSubmit;
	/**
	 * Same list instance handed to MyPayOutAdapter in initView, so rows appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<WaitPayListbean> itemP = new ArrayList<WaitPayListbean>();
	/**
	 * Reassigned for each outer entry during parsing; it collects that entry's children and then
	 * becomes that entry's bean list.
	 */
	private List<WaitPayBean> itemChild = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The response callback calls adapter.notifyDataSetChanged, so adapter must already be
		// built by initView when the reply arrives.
		getDataPay();
	}

	private MyPayOutAdapter adapter;
	private ListView outerListView;
	private TextView textViewSum;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 18) {
			if (data != null) {
				String djys = data.getStringExtra("djyf");
				int outindex = data.getIntExtra("outindex", 879);
				int innerindex = data.getIntExtra("innerindex", 879);
				String paymonth = data.getStringExtra("paymonth");

			}
		}
	}

	public static WaitPayBean lastWaitPaybean = null;

	/**
	 * Without a current user only a toast is shown and nothing is requested; otherwise openId is
	 * read from the "moguyunuserinfo" preferences, with "" if absent.
	 */
	private void getDataPay() {
		String path = "propertyPayAction.do";
		if (MyApp.currentUser == null) {
			ToastUtil.show(mycontext, "请先登录");
		} else {
			MyApp.showDialogC(mycontext);
			SharedPreferences preference = mycontext.getSharedPreferences(
					"moguyunuserinfo", MODE_PRIVATE);
			String openid = preference.getString("openId", "");
			RequestParams params = new RequestParams();
			params.put("action", "queryPropertyToPayList");
			params.put("openId", openid);
			MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Decoded with the platform default charset; an empty body closes the
							// dialog and leaves the list unchanged with no message.
							String res = new String(responseBody);
							MyApp.closeDialogC();
							if (res.equals("")) {

							} else {

								try {
									JSONObject jsonObject = new JSONObject(res);
									// Status 0 fills the list, 900 closes this screen and opens
									// Login, and any other status shows the server's msg.
									if (jsonObject.getInt("status") == 0) {
										JSONArray arrayOut = jsonObject
												.getJSONArray("toPayList");
										int outSize = arrayOut.length();

										// Any missing key makes a get call throw JSONException,
										// which ends parsing; outer entries already appended stay
										// in itemP and stay displayed.
										for (int i = 0; i < outSize; i++) {
											itemChild = new ArrayList<WaitPayBean>();
											WaitPayListbean outBean = new WaitPayListbean();

											JSONObject jsonObjectOutbean = arrayOut
													.getJSONObject(i);
											outBean.setName(jsonObjectOutbean
													.getString("name"));
											outBean.setFlagISCheck(false);
											JSONArray arrayInter = jsonObjectOutbean
													.getJSONArray("list");
											List<WaitPayBean> myBeans = new ArrayList<WaitPayBean>();
											int innerSize = arrayInter.length();
											for (int j = 0; j < innerSize; j++) {
												WaitPayBean beanInner = new WaitPayBean();
												beanInner.setOrderAmount(arrayInter
														.getJSONObject(j)
														.getDouble("orderAmount"));
												beanInner.setPeriodModifyFlag(arrayInter
														.getJSONObject(j)
														.getString(
																"periodModifyFlag"));
												beanInner.setPayMonth(arrayInter
														.getJSONObject(j)
														.getString("payMonth"));
												beanInner
														.setPayDefineName(arrayInter
																.getJSONObject(j)
																.getString(
																		"payDefineName"));
												beanInner
														.setPayShouldId(arrayInter
																.getJSONObject(j)
																.getInt("payShouldId"));
												beanInner.setUnitPrice(arrayInter.getJSONObject(
														j).getDouble(
														"unitPrice"));
												beanInner.setPayPeriod(arrayInter.getJSONObject(
														j).getInt(
														"payPeriod"));
												beanInner
														.setPayPeriodMax(arrayInter
																.getJSONObject(j)
																.getInt("payPeriodMax"));
												if (TextUtils.equals(
														"N",
														arrayInter
																.getJSONObject(j)
																.getString(
																		"periodModifyFlag"))) {
													beanInner.setDjys("0");
												} else {
													beanInner.setDjys("0");
												}

												String tempname = beanInner
														.getPayDefineName();
												// Charges with this exact name are held back in
												// myBeans for merging; all others go straight into
												// this outer entry's children.
												if (TextUtils.equals("物业费",
														tempname)) {
													myBeans.add(beanInner);

												} else {
													itemChild.add(beanInner);
												}

											}
											// Builds the merged child only when at least one such
											// charge exists; its amount and period amount both
											// come from MyApp.sumAdd over the charges' orderAmount
											// values.
											int sizewuyefei = myBeans.size();
											if (sizewuyefei > 0) {
												List<SpecalWuyeFei> specalWuyeFeis = new ArrayList<SpecalWuyeFei>();
												List<Double> wuyeSum = new ArrayList<Double>();
												List<String> tempaddPeriod = new ArrayList<String>();
												List<String> temppayShouldId = new ArrayList<String>();
												WaitPayBean wuyelastbean = null;
												List<Double> lists = new ArrayList<Double>();
												for (int k = 0; k < myBeans
														.size(); k++) {
													// A fresh bean is made on each pass, so only the one
													// from the final pass survives to receive the totals
													// below.
													wuyelastbean = new WaitPayBean();
													SpecalWuyeFei fei = new SpecalWuyeFei();
													WaitPayBean bean = myBeans
															.get(k);
													lists.add(bean
															.getOrderAmount());
													tempaddPeriod.add(bean
															.getDjys());
													temppayShouldId
															.add(bean.getPayShouldId()
																	+ "");
													double wuyeorderMount = bean
															.getOrderAmount();
													// The range runs from the last charge's month to the
													// first's; with months M0, M1, M2 in list order it
													// becomes "M2-M0".
													if (myBeans.size() > 1) {
														String beginDate = myBeans
																.get(
																		sizewuyefei - 1)
																.getPayMonth();
														String endDate = myBeans
																.get(0)
																.getPayMonth();
														wuyelastbean
																.setPayMonth(beginDate
																		+ "-"
																		+ endDate);
													} else {
														wuyelastbean
																.setPayMonth(myBeans
																		.get(
																				0)
																		.getPayMonth());
													}
													// With the first charge flagged "Y", the period
													// fields copy that first charge; otherwise each pass
													// overwrites them, so the surviving bean holds the
													// last charge's values.
													if (myBeans.get(0)
															.getPeriodModifyFlag()
															.equals("Y")) {
														wuyelastbean
																.setPeriodModifyFlag("Y");
														wuyelastbean
																.setPayPeriodMax(myBeans
																		.get(
																				0)
																		.getPayPeriodMax());
														wuyelastbean
																.setPayPeriod(myBeans
																		.get(
																				0)
																		.getPayPeriod());
														wuyelastbean
																.setUnitPrice(myBeans
																		.get(
																				0)
																		.getUnitPrice());
														wuyelastbean
																.setDjys(myBeans
																		.get(
																				0)
																		.getDjys());
													} else {
														wuyelastbean
																.setPeriodModifyFlag("N");
														wuyelastbean
																.setPayPeriodMax(bean
																		.getPayPeriodMax());
														wuyelastbean
																.setPayPeriod(bean
																		.getPayPeriod());
														wuyelastbean
																.setUnitPrice(bean
																		.getUnitPrice());
														wuyelastbean
																.setDjys(bean
																		.getDjys());
													}
													wuyeSum.add(wuyeorderMount);

													fei.setPeriodModifyFlag(bean
															.getPeriodModifyFlag());
													fei.setPayDate(bean
															.getPayMonth());
													fei.setOrderAmount(bean
															.getOrderAmount()
															+ "");
													fei.setPeriodAmount(bean
															.getPeriodAmount()
															+ "");
													fei.setUnitPrice(bean
															.getUnitPrice()
															+ "");
													fei.setPayPeriodMax(bean
															.getPayPeriodMax()
															+ "");
													// These per-charge values are what submitorder sends
													// as addPeriod for a checked merged child, so each
													// is always "0".
													fei.setDjys("0");
													// Keeps each original payShouldId so submitorder can
													// expand the merged child back into one entry per
													// charge.
													fei.setPayShouldId(bean
															.getPayShouldId());
													specalWuyeFeis.add(fei);

												}
												wuyelastbean
														.setPeriodAmount(MyApp
																.sumAdd(lists));
												wuyelastbean
														.setSpecalWuyeBeanList(specalWuyeFeis);
												wuyelastbean
														.setMyaddPeriodList(tempaddPeriod);
												wuyelastbean
														.setMypayShouldIdList(temppayShouldId);
												double wuyeorderMount = MyApp
														.sumAdd(wuyeSum);
												wuyelastbean.setPayDefineName(myBeans
														.get(0)
														.getPayDefineName());
												wuyelastbean
														.setWuyeDanduShowPay(wuyeorderMount
																+ "");
												wuyelastbean
														.setOrderAmount(wuyeorderMount);
												// Added after the loop over children, so the merged
												// child is always the last child of its outer entry.
												itemChild.add(wuyelastbean);
											}

											outBean.setBeans(itemChild);
											itemP.add(outBean);
											// Runs once per outer entry, so the list refreshes as
											// each entry is appended.
											adapter.notifyDataSetChanged();
										}
									} else if (jsonObject.getInt("status") == 900) {
										// Closes this screen before opening Login, so going back
										// does not return here.
										finish();
										Intent i = new Intent();
										i.setClass(ResetWuyefeiMain.this,
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(mycontext,
												jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									MyApp.closeDialogC();
									ToastUtil.show(mycontext, "访问失败");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil.show(mycontext, "访问失败");
							MyApp.closeDialogC();
						}
					});

		}

	}

	/**
	 * Only the submit button, registered in setListener, triggers work.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_paydetail_btn:
			submitorder();
			break;

		default:
			break;
		}
	}

	/**
	 * Only child check flags are consulted, not the outer entry's flag. A checked merged child
	 * adds one pair per stored charge, and any other checked child adds one pair, so a merged
	 * child with 3 charges plus one other checked child yields 4 pairs.
	 */
	private void submitorder() {
		List<String> addPer = new ArrayList<String>();
		List<String> shouldList = new ArrayList<String>();
		for (int i = 0; i < itemP.size(); i++) {
			for (int j = 0; j < itemP.get(i).getBeans().size(); j++) {
				if (itemP.get(i).getBeans().get(j).isFlagISCheck()) {
					if (TextUtils.equals("物业费", itemP.get(i).getBeans().get(j)
							.getPayDefineName())) {
						int x = itemP.get(i).getBeans().get(j)
								.getSpecalWuyeBeanList().size();
						for (int k = 0; k < x; k++) {
							addPer.add(itemP.get(i).getBeans().get(j)
									.getSpecalWuyeBeanList().get(k).getDjys());
							shouldList.add(itemP.get(i).getBeans().get(j)
									.getSpecalWuyeBeanList().get(k)
									.getPayShouldId()
									+ "");
						}
					} else {
						addPer.add(itemP.get(i).getBeans().get(j).getDjys());
						shouldList.add(itemP.get(i).getBeans().get(j)
								.getPayShouldId()
								+ "");
					}
				}
			}
		}

		// Both arrays use addPer's size; shouldList always has the same length because each branch
		// above appends to both lists together.
		String[] addarrayT = new String[addPer.size()];
		String[] idarrayT = new String[addPer.size()];
		for (int i = 0; i < addPer.size(); i++) {
			addarrayT[i] = addPer.get(i);
			idarrayT[i] = shouldList.get(i);
		}
		try {
			// The only checked exception comes from URLEncoder.encode inside getMyData; it is
			// printed and the request is not sent.
			getMyData(addarrayT, idarrayT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs by index: loops over payShouldId.length, so addPeriod must be at least as long. With
	 * nothing checked, orderJson is "[]".
	 */
	private void getMyData(String[] addPeriod, String[] payShouldId)
			throws UnsupportedEncodingException {
		MyApp.showDialog(mycontext);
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

		SharedPreferences preference = mycontext.getSharedPreferences(
				"moguyunuserinfo", MODE_PRIVATE);
		String openid = preference.getString("openId", "");
		// Encoding plain letters leaves "createOrderNo" unchanged.
		params.put("action", URLEncoder.encode("createOrderNo", "utf-8"));
		params.put("openId", openid);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						MyApp.closeDialog();
						String res = new String(responseBody);
						if (res.equals("")) {

						} else {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// Only orderNo from obj is put in the Bundle for
								// PayPropertyDetailFragmentActivity. totalAmount is read with
								// getLong, and any missing key throws into the catch below.
								if (status == 0) {
									JSONObject jsonObject2 = jsonObject
											.getJSONObject("obj");
									PDetailOrder detailOrder = new PDetailOrder();
									detailOrder.setOrder(jsonObject2.get(
											"orderNo").toString());
									detailOrder.setFlowFlg(jsonObject2
											.getString("flowFlg"));
									detailOrder.setTotalAmount(jsonObject2
											.getLong("totalAmount"));
									JSONArray arrayOrder = jsonObject2
											.getJSONArray("chargeArr");
									List<OrserWuyefei> orserWuyefeis = new ArrayList<OrserWuyefei>();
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
									i.setClass(mycontext, PayPropertyDetailFragmentActivity.class);
									i.putExtras(bundle);
									startActivity(i);
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(ResetWuyefeiMain.this,
											Login.class);
									startActivity(i);
								} else if (status == 1) {
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
								} else if (status == 321) {
									// Besides the toast, opens PayRecordActivity so the existing
									// record can be viewed.
									ToastUtil.show(mycontext, "存在已创建的缴费记录");
									Intent i_PayRecordActivity = new Intent();
									i_PayRecordActivity.setClass(mycontext,
											PayRecordActivity.class);
									startActivity(i_PayRecordActivity);
								} else if (status == 322) {
									ToastUtil.show(mycontext, "存在已缴费记录");
								} else if (status == 323) {
									ToastUtil.show(mycontext, "一次只能提交一个房间的缴费信息");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Only dismisses the progress dialog; unlike getDataPay, no toast is shown
						// here.
						MyApp.closeDialog();
					}
				});

	}

	@Override
	public void setView() {
		setContentView(R.layout.reset_wuyelist);
	}

	@Override
	public void initView() {

		buttonSubmit = (Button) findViewById(R.id.id_paydetail_btn);

		outerListView = (ListView) findViewById(R.id.id_pay_list);
		textViewSum = (TextView) findViewById(R.id.hjzs);
		// The adapter receives itemP itself plus textViewSum; it must exist before setListener
		// attaches it to the list view.
		adapter = new MyPayOutAdapter(mycontext, itemP, this, textViewSum);
	}

	@Override
	public void setListener() {
		outerListView.setAdapter(adapter);
		buttonSubmit.setOnClickListener(this);

	}

	@Override
	public void clickInner(View v) {

	}

	@Override
	public void clickOuter(View v) {
		List<Double> sumpay = new ArrayList<Double>();
		// The view's tag must hold an Integer outer position, or this cast throws.
		int outPosition = (Integer) v.getTag();
		// A checked outer entry sums every child's orderAmount regardless of the children's own
		// flags; an unchecked one passes an empty list to sumAdd. Example: children 100.0 and 50.5
		// give the list [100.0, 50.5].
		if (itemP.get(outPosition).isFlagISCheck()) {
			for (int i = 0; i < itemP.get(outPosition).getBeans().size(); i++) {
				sumpay.add(Double.parseDouble(itemP.get(outPosition).getBeans()
						.get(i).getOrderAmount()
						+ ""));
			}
		}
		textViewSum.setText(MyApp.sumAdd(sumpay) + "");
	}
}

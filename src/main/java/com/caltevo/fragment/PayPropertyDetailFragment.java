/*
 * Shows the fee details of one property-payment order and lets the user pay it or cancel it; the
 * order number comes from the hosting activity's "orderNo" intent extra. onActivityCreated binds
 * the views and the adapter in findView, then getXiaoqus fetches the order JSON. That response
 * fills the shared orserWuyefeis list and the fwmj, payMount and hx fields, stores the parsed
 * order in detailOrderFinal and refreshes MyNoScrollListViewAdapter, which shows at most six rows
 * until the show-all text is tapped. The pay button acts only once detailOrderFinal is set and
 * hands the amounts to PaySelectWayFragmentActivity, while the cancel button calls feichudd. A 900
 * status from either request finishes the screen and opens Login.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.PaySelectWayFragmentActivity;
import com.caltevo.beans.OrserWuyefei;
import com.caltevo.beans.PDetailOrder;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPropertyDetailFragment extends Fragment  implements OnClickListener{
	private View view = null;
	private ListView listView = null;
	private List<PayDetailBean> beans = new ArrayList<PayDetailBean>();
	private TextView orderID,addr,beizhu,hjzs,ddbh,id_pay_yue;
	/**
	 * Raw body of the last order-detail response, set in getXiaoqus's success callback before it
	 * is parsed.
	 */
	private String result = "";
	private ListViewNoScroll mynoscrolllist;
	private PDetailOrder detailOrderFinal;
	private LinearLayout linearLayout,contents;
	private RelativeLayout relativeLayout,yue_layout;
	private TextView textSum;
	private Button toprightbutton;
	/**
	 * The order's orderAmount, passed as a string to the payment screen under "payMount".
	 */
	private double payMount;
	/**
	 * hx stays "0.0" unless the order and total amounts differ, in which case it holds the
	 * MyApp.Subtraction result; fwmj is roomInfo's floorSpace, shown with ㎡ in P01 rows.
	 */
	private String hx="0.0",fwmj="";
	/**
	 * Created in findView; getXiaoqus and the show-all click call notifyDataSetChanged on it, so
	 * findView must run before either.
	 */
	MyNoScrollListViewAdapter ma;
	private TextView xianshiquanbu;
	private String orderNo;
	 /**
	  * Fee rows of the loaded order, cleared and refilled on each successful detail response and
	  * read directly by MyNoScrollListViewAdapter.
	  */
	 List<OrserWuyefei> orserWuyefeis ;
@Override
public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
	// Inflated without a parent; the fragment framework attaches the returned view, and getView()
	// later returns it.
	View root = LayoutInflater.from(getActivity()).inflate(
			R.layout.property_detail, null);
	return root;
}
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	view = getView();
	//从上个页面传过来的订单号，取详情
	orderNo = getActivity().getIntent().getStringExtra("orderNo");
	// Must exist before findView sets the adapter, because getCount reads its size as soon as the
	// list is laid out.
	orserWuyefeis = new ArrayList<OrserWuyefei>();
	findView();
	setListener();
	// ddbh is bound in findView, so this must follow it; it shows the passed-in number until SetUI
	// writes the server's order number to the same view.
	ddbh.setText(orderNo);
	getXiaoqus(orderNo);
}

/**
 * Runs after a successful parse; the amount string gets a "元" suffix, e.g. "120.5" becomes
 * "120.5元".
 */
private void SetUI(PDetailOrder pd, String amount) {
	orderID.setText(pd.getOrder());
	addr.setText(pd.getAddr());
	textSum.setText((amount)+"元");

}

private void setListener() {

}
/**
 * While false, getCount caps the list at six rows; the show-all tap sets it to true.
 */
boolean isall = false;
private void findView() {
	xianshiquanbu = (TextView)view.findViewById(R.id.xianshiquanbu);
	// Starts visible; getXiaoqus hides it again when six or fewer rows arrive.
	xianshiquanbu.setVisibility(View.VISIBLE);
	xianshiquanbu.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			xianshiquanbu.setVisibility(View.GONE);
			// The guard refreshes the list only on the first tap that expands it.
			if (!isall) {
				isall = true;
				ma.notifyDataSetChanged();
			}
		}
	});
	mynoscrolllist = (ListViewNoScroll) view.findViewById(R.id.mynoscrolllist);
	id_pay_yue = (TextView) view.findViewById(R.id.id_pay_yue);
	yue_layout = (RelativeLayout) view.findViewById(R.id.yue_layout);
	yue_layout.setVisibility(View.GONE);
	beizhu = (TextView) view.findViewById(R.id.beizhu);
	textSum = (TextView) view.findViewById(R.id.hjzs);//待交费用
	toprightbutton = (Button)view.findViewById(R.id.toprightbutton);
	toprightbutton.setVisibility(View.VISIBLE);
	toprightbutton.setText("取消缴费");
	//取消缴费
	toprightbutton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			feichudd();
		}
	});
	hjzs = (TextView) view.findViewById(R.id.hjzs);
	contents = (LinearLayout) view.findViewById(R.id.contents);
	orderID = (TextView) view.findViewById(R.id.ddbh_text);
	addr = (TextView) view.findViewById(R.id.enddate_text);
	ImageButton back = (ImageButton) view.findViewById(R.id.topback);
	back.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// With an empty back stack the whole activity finishes; otherwise only this fragment
			// is popped.
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	});
	// title
	TextView title = (TextView) view.findViewById(R.id.toptitle);
	title.setText("缴费明细");

	Button jiesuan = (Button)view.findViewById(R.id.jiesuan);
jiesuan.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		// detailOrderFinal is set only after a full successful parse, so taps before then do
		// nothing.
		if (detailOrderFinal!=null) {
			// The pay date is the device's current date at tap time, formatted as year年month月day日.
			SimpleDateFormat formatter = new SimpleDateFormat(
			        "yyyy年MM月dd日");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间      
			String dizhi = detailOrderFinal.getAddr();
			String orderno =detailOrderFinal.getOrder();
			String payTime = formatter.format(curDate);
			
			Bundle bundle = new Bundle();
			bundle.putString("dizhi",dizhi);
			bundle.putString("orderno", orderno);
			bundle.putString("payTime", payTime);
			// The double becomes its Java string form, e.g. 120.5 gives "120.5"; hx is already a
			// string.
			bundle.putString("payMount",String.valueOf(payMount));
			bundle.putString("hx", String.valueOf(hx));
			
			Intent i = new Intent();
			i.setClass(getActivity(), PaySelectWayFragmentActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		
	}
});

	ddbh = (TextView) view.findViewById(R.id.ddbh_text);
	ma = new MyNoScrollListViewAdapter();
	mynoscrolllist.setAdapter(ma);
}

@Override
public void onClick(View v) {

}


// 网络项
/**
 * 请求订单详情
 */
private void getXiaoqus(String oderno) {
	// Both response callbacks close this progress dialog.
	MyApp.showDialog(getActivity());

	 // A missing openId is sent as an empty string.
	 SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = preferences.getString("openId","");
	 String URLpath = "propertyPayAction.do?action=queryOrderInfoByOrderNo"
		  + "&openId="+openid + "&orderNo=" + oderno;
	MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] res) {
					MyApp.closeDialog();
					// Decoded with the platform default charset.
					String response = new String(res);
					result = response;
					// An empty body counts as a connection failure.
					if (result.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");
					} else {
						try {
							PDetailOrder detailOrder = new PDetailOrder();
							JSONObject jsonObject = new JSONObject(result);
							// Status 0 is success; 900 sends the user to Login; any other status
							// shows a generic failure toast.
							if (jsonObject.getInt("status") == 0) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("obj");
								hjzs.setText(jsonObject2.getDouble("orderAmount")+"");
								payMount=jsonObject2.getDouble("orderAmount");
								// The two amounts are compared as the strings in the JSON; when
								// they differ, the balance row shows the MyApp.Subtraction result
								// with a ￥ prefix and hx keeps the same value.
								if (jsonObject2.getString("totalAmount").equals(
										jsonObject2.getString("orderAmount"))) {
									yue_layout.setVisibility(View.GONE);
								} else {
									yue_layout.setVisibility(View.VISIBLE);
									hx=MyApp.Subtraction(Double.parseDouble(jsonObject2.getString("orderAmount"))
											,Double.parseDouble(jsonObject2.getString("totalAmount")))+"";
									id_pay_yue.setText("￥"+MyApp.Subtraction(Double.parseDouble(jsonObject2.getString("orderAmount")), 
											Double.parseDouble(jsonObject2.getString("totalAmount"))));
								}
								JSONArray array = jsonObject2
										.getJSONArray("chargeArr");
								// Clearing first keeps a repeated request from appending rows
								// twice.
								if (orserWuyefeis.size() > 0) {
									orserWuyefeis.clear();
								}
								// Each chargeArr entry must carry all eight keys; a missing one
								// throws JSONException, leaving earlier rows in the list and
								// detailOrderFinal unchanged.
								for (int i = 0; i < array.length(); i++) {
									OrserWuyefei orserWuyefei = new OrserWuyefei();
									orserWuyefei.setPayName(array
											.getJSONObject(i).getString(
													"payDefineName"));
									orserWuyefei.setBeginDate(array
											.getJSONObject(i).getString(
													"payMonth"));
									orserWuyefei.setPayAmount(array
											.getJSONObject(i).getDouble(
													"orderAmount"));
									orserWuyefei.setBeizhu(array
											.getJSONObject(i).getString(
													"remark"));
									orserWuyefei.setPayCode(array
											.getJSONObject(i).getString(
													"payCode"));
									orserWuyefei.setCostType(array
											.getJSONObject(i).getString(
													"costType"));
									orserWuyefei.setMeterEnd(array
											.getJSONObject(i).getString(
													"meterEnd"));
									orserWuyefei.setMeterStart(array
											.getJSONObject(i).getString(
													"meterStart"));
									orserWuyefeis.add(orserWuyefei);
								}
								// For example, 8 rows make the link visible and the adapter shows
								// 6 of them until it is tapped.
								if (orserWuyefeis.size()<=6) {
									xianshiquanbu.setVisibility(View.GONE);
								}else {
									xianshiquanbu.setVisibility(View.VISIBLE);
								}
								// detailOrder shares the same list instance the adapter reads.
								detailOrder.setList(orserWuyefeis);
								detailOrder.setOrder(jsonObject2.get("orderNo")
										.toString());
								JSONObject roomInfoObject = jsonObject2
										.getJSONObject("roomInfo");
								// Joined as communityName+buildingName-unitName-roomName, with no
								// separator between community and building.
								detailOrder.setAddr(roomInfoObject
										.getString("communityName")
										+ roomInfoObject
												.getString("buildingName")
										+ "-"
										+ roomInfoObject
												.getString("unitName")
										+ "-"
										+ roomInfoObject.getString("roomName"));
								fwmj=roomInfoObject.getString("floorSpace");
								ma.notifyDataSetChanged();
								// Assigning this is what enables the pay button.
								detailOrderFinal = detailOrder;
								String temp= (jsonObject2.getDouble("orderAmount")+"");
								SetUI(detailOrder,temp);
							} else if (jsonObject.getInt("status") == 900) {// 900
							// Status 900 ends this screen and starts the Login activity.
							getActivity().finish();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
							} else {
								ToastUtil.show(getActivity(), "访问失败");
							}
						} catch (JSONException e) {
							// The dialog was already closed at the start of the callback, so only
							// the toast is shown.
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed request only closes the dialog, with no message.
					MyApp.closeDialog();
				}
			});
}
//按订单号取消订单接口
private  void feichudd(){
	 SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = preferences.getString("openId","");
	 String URLpath = "propertyPayAction.do?action=cancelOrderNo"
		  + "&openId="+openid
		  + "&orderNo=" + orderNo;  
	 MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
			new AsyncHttpResponseHandler() {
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
								// Going back needs both status 0 and msg "成功"; status 0 with
								// another msg does nothing.
								if (jsonObject.getString("msg").equals("成功")) {
									ToastUtil.show(getActivity(), "取消成功！");
									//返回上个页面
									
									if (getFragmentManager().getBackStackEntryCount() == 0) {
										getActivity().finish();
									} else {
										getFragmentManager().popBackStack();
									}
								}
								
							} else if (jsonObject.getInt("status") == 900) {// 900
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

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
}
/**
 * Shows the list given to its constructor without the six-row cap, toggling each meter label and
 * value separately.
 */
class MyNoScrollListViewAdapter2 extends BaseAdapter{
	 List<OrserWuyefei> myItems = new ArrayList<OrserWuyefei>();
	 public MyNoScrollListViewAdapter2(List<OrserWuyefei> ls) {
		 myItems=ls;
	}
	@Override
	public int getCount() {
		return myItems.size();
	}

	/**
	 * A single holder field, reassigned on each getView call to the row being bound.
	 */
	ViewHolder2 wh;

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		final View view;
		if (arg1 == null) {
			wh = new ViewHolder2();
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.feiyongmingxi_new, null);
			wh.payName = (TextView) view.findViewById(R.id.fymc);
			wh.payTime = (TextView) view.findViewById(R.id.yuefen);
			wh.payAmount = (TextView) view.findViewById(R.id.feiyong2);
			wh.bz = (TextView) view.findViewById(R.id.beizhu);
			wh.startbmtitle = (TextView) view.findViewById(R.id.jiner1);
			wh.endbmtitle = (TextView) view.findViewById(R.id.jiner2);
			wh.startbm = (TextView) view.findViewById(R.id.meterstart);
			wh.endbm = (TextView) view.findViewById(R.id.meterend);
			wh.fwmj=(TextView) view.findViewById(R.id.fwmj);
			wh.fwmjtitle = (TextView) view.findViewById(R.id.jiner11);
			view.setTag(wh);
		} else {
			view = arg1;
			wh = (ViewHolder2) view.getTag();
		}
		wh.payName.setText(myItems.get(position).getPayName());
		wh.payTime.setText(myItems.get(position).getBeginDate());
		wh.payAmount.setText(String.valueOf(myItems.get(position)
				.getPayAmount())+"元");
		wh.bz.setText(myItems.get(position).getBeizhu());
		// Resetting to GONE first matters because a recycled row may still show the previous
		// item's meter fields.
		wh.startbm.setVisibility(View.GONE);
		wh.startbmtitle.setVisibility(View.GONE);
		wh.endbm.setVisibility(View.GONE);
		wh.endbmtitle.setVisibility(View.GONE);
		// Rows with cost type "B" show meter start and end readings.
		if (myItems.get(position).getCostType().equals("B")) {
			wh.startbm.setVisibility(View.VISIBLE);
			wh.startbmtitle.setVisibility(View.VISIBLE);
			wh.endbm.setVisibility(View.VISIBLE);
			wh.endbmtitle.setVisibility(View.VISIBLE);
			wh.startbm.setText(""+myItems.get(position).getMeterStart());
			wh.endbm.setText(""+myItems.get(position).getMeterEnd());
		}else {
			wh.startbm.setVisibility(View.GONE);
			wh.startbmtitle.setVisibility(View.GONE);
			wh.endbm.setVisibility(View.GONE);
			wh.endbmtitle.setVisibility(View.GONE);
		}
		// Pay code "P01" rows show the floor space from the last loaded roomInfo.
		if (myItems.get(position).getPayCode().equals("P01")) {
			wh.fwmjtitle.setVisibility(View.VISIBLE);
			wh.fwmj.setVisibility(View.VISIBLE);
			wh.fwmj.setText(fwmj+"㎡");
		}else {
			wh.fwmjtitle.setVisibility(View.GONE);
			wh.fwmj.setVisibility(View.GONE);
		}
		return view;
	}}
/**
 * Holder for MyNoScrollListViewAdapter; meter readings and floor space sit in LinearLayouts that
 * are shown or hidden as a whole.
 */
class ViewHolder {
	TextView payName; // 支付类型
	TextView payTime; // 支付时间
	TextView payAmount; // 支付金额
	TextView startbm, endbm, fwmj;
	LinearLayout biaoma;
	LinearLayout fwmjlayout;
	TextView bz;
}
/**
 * Holder for MyNoScrollListViewAdapter2, which hides individual title and value views instead of
 * containers.
 */
class ViewHolder2 {
	TextView payName; // 支付类型
	TextView payTime; // 支付时间
	TextView payAmount; // 支付金额
	TextView startbm, endbm, fwmjtitle, fwmj,startbmtitle,endbmtitle;
	TextView bz;
}
class MyNoScrollListViewAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		int len;
		// For example, 10 rows give 6 while isall is false and 10 after the tap; 4 rows give 4
		// either way.
		if (orserWuyefeis.size()<=6) {
			len = orserWuyefeis.size();
		} else {
			if (isall) {
				len = orserWuyefeis.size();
			}else {
				len = 6;
			}
		}
		return len;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are read from orserWuyefeis directly in getView, so getItem and getItemId carry no
		// data.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		final View view;
		ViewHolder wh;
		if (arg1 == null) {
			wh = new ViewHolder();
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.feiyongmingxi_new, null);
			wh.payName = (TextView) view.findViewById(R.id.fymc);
			wh.payTime = (TextView) view.findViewById(R.id.yuefen);
			wh.payAmount = (TextView) view.findViewById(R.id.feiyong2);
			wh.bz = (TextView) view.findViewById(R.id.beizhu);
			wh.biaoma = (LinearLayout) view.findViewById(R.id.biaoma);
			wh.fwmjlayout=(LinearLayout) view.findViewById(R.id.fwmj_layout);
			wh.startbm = (TextView) view.findViewById(R.id.meterstart);
			wh.endbm = (TextView) view.findViewById(R.id.meterend);
			wh.fwmj=(TextView) view.findViewById(R.id.fwmj);
			view.setTag(wh);
		} else {
			view = arg1;
			wh = (ViewHolder) view.getTag();
		}
		
		// position is below getCount, which never exceeds the list size, so this lookup stays in
		// range.
		OrserWuyefei owf = orserWuyefeis.get(position);
		wh.payName.setText(owf.getPayName());//设置项名
		wh.payTime.setText(owf.getBeginDate());
		wh.payAmount.setText(String
				.valueOf(owf.getPayAmount())+"元");
		wh.bz.setText(owf.getBeizhu());
		// Resetting before the branch stops a recycled row from keeping another item's meter
		// block.
		wh.biaoma.setVisibility(View.GONE);
		if (owf.getCostType().equals("B")) {//表码查询
			wh.biaoma.setVisibility(View.VISIBLE);
			wh.startbm.setText(""+owf.getMeterStart());
			wh.endbm.setText(""+owf.getMeterEnd());
		}else {
			wh.biaoma.setVisibility(View.GONE);
		}
		if (owf.getPayCode().equals("P01")) {
			wh.fwmjlayout.setVisibility(View.VISIBLE);
			
			// Every P01 row shows the same fwmj, taken from the order's room.
			wh.fwmj.setText(fwmj+"㎡");
		}else {
			wh.fwmjlayout.setVisibility(View.GONE);
		}
		
		return view;
	}}
}

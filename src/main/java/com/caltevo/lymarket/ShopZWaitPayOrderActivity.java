/*
 * Shows a shop's unpaid orders, or cash-on-delivery orders when the "myflag" extra is "H". The
 * order data arrives as a JSON string in the launching intent. initView reads the extras, picks
 * the title and builds the list adapter over mOrderLists, then JiexiJson fills that list from the
 * JSON. Each row, through myClick, and the merge button both call dohebing, which sends a
 * "mergePay" GET request. The screen then opens payment selection, the login screen or a toast,
 * depending on the returned status. MyApp.activities keeps a registry of open screens that this
 * activity joins in setView and leaves in onDestroy.
 */
package com.caltevo.lymarket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.adapter.MyListAdapter;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单展示
 */
public class ShopZWaitPayOrderActivity extends ParentActivity implements MyListAdapter.CallBack {
	private Intent intent;
	private String addressid;
	/**
	 * Public and static, so its value outlives this instance; initView overwrites it with the
	 * "dfTypeFlag" extra, which is null when the intent lacks it.
	 */
	public static String dfTypeFlag = "0";
	private ImageLoader loader;
	private String flag;
	
	
	private Button hebingfk;

	private ImageButton topback;
	private TextView sum1;

	private List<ShopZOrderListBean> mLastOrderLists = null;
	/**
	 * The adapter is built on this same list object, so orders appended by JiexiJson appear once
	 * notifyDataSetChanged is called.
	 */
	private List<ShopZOrderListBean> mOrderLists = new ArrayList<ShopZOrderListBean>();

	private ListView listView;
	private List<ShopZBaseProductDetail> myLists = new ArrayList<ShopZBaseProductDetail>();
	private List<ShopZBaseProductDetail> myNewLists = new ArrayList<ShopZBaseProductDetail>();

	private MyListAdapter adapter;
	/**
	 * Filled from totalOrderInfo by JiexiJson; stays empty if parsing fails before that point, and
	 * the merge button then sends an empty totalOrderNo.
	 */
	private String totalOrderNo = "";
	private String totalorderAmount = "";

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_comm_order_all_wait);
		// Finishes every activity registered in MyApp.activities before registering this one, so
		// earlier tracked screens are closed when this one opens.
		for (int i = 0; i < MyApp.activities.size(); i++) {
			if (MyApp.activities.get(i) != null) {
				MyApp.activities.get(i).finish();
			}
		}
		MyApp.activities.add(this);
	}

	@Override
	public void initView() {
		hebingfk = (Button) findViewById(R.id.hebingfk);// 合并付款按钮
		hebingfk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type 1 makes dohebing send the combined number as "totalOrderNo" instead of
				// "orderStr".
				dohebing(totalOrderNo, 1);

			}
		});

		sum1 = (TextView) findViewById(R.id.sum1);// 待付款框
		topback = (ImageButton) findViewById(R.id.topback);
		loader = ImageLoader.getInstance();
		intent = getIntent();
		String res = intent.getStringExtra("res");
		String myflag = intent.getStringExtra("myflag");
		addressid = intent.getStringExtra("addressid");
		dfTypeFlag = intent.getStringExtra("dfTypeFlag");
		// The "myflag" extra is required: flag.equals is called on it directly, so a missing extra
		// throws here.
		flag = myflag;
		if (flag.equals("H")) {
			// 标题栏变成货到付款订单
			((TextView) findViewById(R.id.toptitle)).setText("货到付款订单");
		} else {
			((TextView) findViewById(R.id.toptitle)).setText("待付款订单");

		}

		// The adapter has to exist before JiexiJson runs, because parsing calls
		// adapter.notifyDataSetChanged after each order.
		adapter = new MyListAdapter(mOrderLists, this, this, flag);

		listView = (ListView) findViewById(R.id.id_shop_z_order_alllist);
		JiexiJson(res);

	}

	@Override
	public void setListener() {
		// 返回按钮
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * 跳转界面
	 * 
	 * @param cls
	 * @param code
	 *            确定是否要返回处理请求
	 * @param payMount
	 * @param orderno
	 */
	private void transTOActivity(Class cls, int code, String payMount, String orderno, int orderFlagType) {
		Intent intent = new Intent(this, cls);
		// With code 0 the amount sent is the first parsed order's amount, so mOrderLists must not
		// be empty; any other code starts cls for a result with no extras.
		if (code == 0) {
			intent.putExtra("payMount", mOrderLists.get(0).getOrderAmount() + "");
			intent.putExtra("orderno", orderno);
			intent.putExtra("moneyPoint", "0.0");
			intent.putExtra("moneyPaper", "0.0");
			intent.putExtra("orderFlagType", orderFlagType);
			intent.putExtra("addressid", addressid);
			intent.putExtra("cardId", "");
			startActivity(intent);
		} else {
			startActivityForResult(intent, code);

		}
	}

	@Override
	public void myClick(View v) {
		// The clicked view's tag holds the row index as a string, e.g. tag "2" selects the third
		// order, whose orderNo is sent as "orderStr" (type 0).
		int index = Integer.parseInt(v.getTag().toString());
		String orderno = mOrderLists.get(index).getOrderNo();
		dohebing(orderno, 0);

	}

	private void JiexiJson(String jsonstring) {

		try {

			JSONObject jsonObject = new JSONObject(jsonstring);
			// Every key read with get* is required; a missing one throws JSONException, which is
			// caught at the end, keeping the orders already added and skipping the rest.
			JSONObject totalobj = jsonObject.getJSONObject("totalOrderInfo");
			totalOrderNo = totalobj.getString("totalOrderNo");
			totalorderAmount = totalobj.getString("orderAmount");
			sum1.setText("￥" + totalorderAmount);

			JSONArray array = jsonObject.getJSONArray("orderList");

			for (int i = 0; i < array.length(); i++) {
				ShopZOrderListBean orderListBean = new ShopZOrderListBean();
				JSONObject orderJsonObject = array.getJSONObject(i);
				String orderNo = orderJsonObject.getString("orderNo");
				int orderFlagType = orderJsonObject.getInt("otherParam1");
				double orderAmount = orderJsonObject.getDouble("orderAmount");
				double postMoney = orderJsonObject.getDouble("postMoney");
				String stringOrderAddress = orderJsonObject.getString("orderAddress");
				// An absent address shows up as an empty string or as "null", which getString
				// returns for a JSON null; both leave address, person and phone blank.
				if (stringOrderAddress.equals("") || stringOrderAddress.equals("null")) {
					orderListBean.setOrderAddress("");
					orderListBean.setOrderPerson("");
					orderListBean.setOrderPersonPhone("");
				} else {
					JSONObject orderAddress = orderJsonObject.getJSONObject("orderAddress");
					String contactPhone = orderAddress.getString("contactPhone");
					String contactPerson = orderAddress.getString("contactPerson");
					String provinceName = orderAddress.getString("provinceName");
					String cityName = orderAddress.getString("cityName");
					String areaName = orderAddress.getString("areaName");
					String streetName = orderAddress.getString("streetName");
					String addressDetail = orderAddress.getString("addressDetail");
					orderListBean.setOrderPerson(contactPerson);
					orderListBean.setOrderPersonPhone(contactPhone);

					// The parts are joined with no separator, e.g. province "A", city "B", area
					// "C", detail "D" gives "ABCD", and the street is inserted before the detail
					// only when it is not empty.
					if (isEmpty(streetName)) {
						orderListBean.setOrderAddress(provinceName + cityName + areaName + addressDetail);
					} else {
						orderListBean.setOrderAddress(provinceName + cityName + areaName + streetName + addressDetail);
					}
				}

				orderListBean.setOrderAmount(orderAmount);
				orderListBean.setPostMoney(postMoney);
				orderListBean.setOrderNo(orderNo);
				orderListBean.setOrderFlagType(orderFlagType);

				JSONArray productArray = orderJsonObject.getJSONArray("relList");
				ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();
				for (int j = 0; j < productArray.length(); j++) {
					ShopZOrderListItemBean bean = new ShopZOrderListItemBean();
					String icon = productArray.getJSONObject(j).getString("icon");
					String goodsContext = productArray.getJSONObject(j).getString("goodsContext");
					String wzName = productArray.getJSONObject(j).getString("wzName");
					int goodsNum = productArray.getJSONObject(j).getInt("goodsNum");
					double price = productArray.getJSONObject(j).getDouble("price");
					// wzIncode 须存在，但其值未使用
					productArray.getJSONObject(j).getString("wzIncode");

					bean.setIcon(icon);
					bean.setGoodsNum(goodsNum);
					bean.setPrice(price);
					bean.setWzContext(goodsContext);
					bean.setModelDes(productArray.getJSONObject(j).getString("modelDes"));
					bean.setWzName(wzName);
					itemBeans.add(bean);
				}
				orderListBean.setListItemBean(itemBeans);
				mOrderLists.add(orderListBean);
				// Called once per order inside the loop, so the list refreshes as each order is
				// appended.
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 区分形参是orderids还是totalOrderNo
	 * 
	 * @param orderids
	 * @param type
	 */
	private void dohebing(String orderids, final int type) {
		MyApp.showDialog(mycontext);
		// The openId comes from the "moguyunuserinfo" preferences and defaults to an empty string
		// when it was never stored.
		SharedPreferences sp = mycontext.getSharedPreferences("moguyunuserinfo", mycontext.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "mergePay");
		params.put("openId", openid);
		// The same argument is sent under different keys: type 1 as "totalOrderNo" for the
		// combined order, type 0 as "orderStr" for a single order number.
		if (type == 1) {
			params.put("totalOrderNo", orderids);
		} else {
			params.put("orderStr", orderids);
		}
		params.put("_v", 1.3);
		Log.v("params", params.toString());
		// Headers are set on the shared client before the request is issued.
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The progress dialog opened above is closed in both onSuccess and onFailure, so
				// it never stays open after a response.
				MyApp.closeDialog();
				String res = new String(responseBody);
				// An empty body is ignored without a message, and so is a body that fails to parse
				// as JSON.
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							// On status 0 the whole response JSON is passed as the "datas" extra
							// to the payment selection screen.
							Intent intentPaySelect = new Intent(mycontext, ShopZPaySelectZorW_16525.class);
							intentPaySelect.putExtra("datas", jsonObject.toString());
							startActivity(intentPaySelect);
							break;
						case 1:
							ToastUtil.show(mycontext, "请求失败");
							break;
						case 900: // 用于返回登录页面
							// Status 900 closes this screen and opens Login in its place.
							finish();
							Intent i = new Intent();
							i.setClass(mycontext, Login.class);
							startActivity(i);
							break;
						default:
							// Any status other than 0, 1 and 900 shows the server's "msg" text; a
							// missing "msg" throws and is caught below.
							ToastUtil.show(mycontext, jsonObject.getString("msg"));
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure only closes the dialog; the user sees no message.
				MyApp.closeDialog();

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Removing itself keeps the registry from holding a destroyed activity that setView of a
		// later screen would call finish on.
		MyApp.activities.remove(this);
		super.onDestroy();
	}
}

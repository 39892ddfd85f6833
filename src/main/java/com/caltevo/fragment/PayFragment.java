/*
 * Drives the payment home screen. onActivityCreated binds the views, then getPayMain fetches the
 * enabled payment types into beans, and myMethod turns them into PayDataItem rows for PayAdapter
 * on the grid. Every onResume calls getMyShouldPay to refresh the unpaid-order badge. Login state
 * is the "openId" value in the "moguyunuserinfo" preferences; an empty value sends the user to
 * Login, and a server status of 900 finishes the host activity and opens Login. Tapping a grid
 * cell continues only for the first type, and only when its name is "物业费".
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayDetailListFragmentActivity;
import com.caltevo.activity.PayRecordActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.PayBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends Fragment implements OnClickListener {
	private Button buttonRight = null;
	/**
	 * Filled by getPayMain in server order; the adapter reads icon URLs from it by position, so it
	 * must stay aligned with PayArray.
	 */
	private List<PayBean> beans = null;
	private View view = null;
	private ImageLoader loader;
	private ArrayList<PayDataItem> PayArray;
	private GridViewNoScrollBar payGridView;
	private PayAdapter adapter;
	/**
	 * Badge holding the unpaid-order count; findView hides it and getMyShouldPay shows it only
	 * when the count is above zero.
	 */
	private TextView diandian;
	/**
	 * Set by getListMyCommunity to whether the server returned at least one bound room.
	 */
	private boolean hasadd=false;
	/**
	 * Bound rooms fetched on each tap of the property-fee cell; an empty list sends the user to
	 * add a community first.
	 */
	private List<BRoomBean> lists=null;



	/**
	 * Inflates without a parent; the views are looked up later in onActivityCreated through
	 * getView().
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.pay_main, null);
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * beans must exist before getPayMain, which clears it, and findView must run first because the
	 * success callback fills payGridView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		findView();
		setListener();
		beans=new ArrayList<PayBean>();
		getPayMain(getActivity());//获取缴费首页信息
	}

	/**
	 * 获取绑定小区
	 */
	private void getListMyCommunity() {
		SharedPreferences userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = userinfo.getString("openId", "");
		String URLpath="";
		URLpath = "communityInfo.do?action=queryBindRoomList&openId="+openid+"&curPageNum=1&rowOfPage=1000";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(getActivity(),
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.getInt("status")==0){
									JSONArray quarray = jsonObject.getJSONArray("list");
									if(quarray.length()>0)
										hasadd=true;
									else
										hasadd=false;
								} else if(jsonObject.getInt("status")== 900)
								{
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}
								else
									ToastUtil.show(getActivity(),
											"访问失败");

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {

					}
				});
	}

	private void setListener() {
	
	}


	/**
	 * Shows the loading dialog and closes it in both the success and failure callbacks. beans is
	 * cleared first so a repeated call does not append duplicates.
	 */
	private void getPayMain(Context context) {
		MyApp.showDialog(getActivity());
		beans.clear();
		String URLpath="";
		URLpath = "PaymentCommonAction.do?action=queryEnablePayType";
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						MyApp.closeDialog();
						if (response.equals("")) {
							ToastUtil.show(getActivity(),
									"连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.getInt("status")==0){
									JSONArray array = jsonObject.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										PayBean bean=new PayBean();
										JSONObject payJsonObject=array.getJSONObject(i);
										String payIcon=payJsonObject.getString("icon");
										String payName=payJsonObject.getString("payName");
										String payCode=payJsonObject.getString("payCode");
										String useFlag=payJsonObject.getString("useFlag");
										// The server sends a relative icon path, so it is prefixed
										// with ConsValues.PICURL before being stored.
										bean.setPayIcon(ConsValues.PICURL+payIcon);
										bean.setPayCode(payCode);
										bean.setPayName(payName);
										bean.setUseFlag(useFlag);
										beans.add(bean);
									}
								// Runs only after every entry parsed; a missing key throws
								// JSONException, skipping this call and leaving the grid as it
								// was.
								myMethod();//初始化GridView
								} else
									ToastUtil.show(getActivity(),
											"访问失败");

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
						MyApp.closeDialog();
						ToastUtil.show(getActivity(),
								"网络连接失败,请检查网络");
					}
				});




	
	}
	/**
	 * Builds one PayDataItem per bean and sets a new PayAdapter on the grid. Only index 0 is
	 * marked usable; with three types isUsed becomes true, false, false. The image field always
	 * holds R.drawable.homepay, while the shown icon comes from the bean's URL in the adapter. An
	 * empty beans list leaves the grid unchanged.
	 */
	private void myMethod() {
		if(beans.size()>0){
			String[] nameList1=new String[beans.size()];
			boolean[] isUsedList1=new boolean[beans.size()];;
			int[] imageList1=new int[beans.size()];;
			for (int i = 0; i < beans.size(); i++) {
				nameList1[i]=beans.get(i).getPayName();
				imageList1[i]=R.drawable.homepay;
				if(i==0){
					isUsedList1[i]=true;
				}else{
					isUsedList1[i]=false;
				}
			}
			PayArray = new ArrayList<PayDataItem>();
			for (int i = 0; i < imageList1.length; i++) {
				PayDataItem dataItem = new PayDataItem();
				dataItem.name = nameList1[i];
				dataItem.image = imageList1[i];
				dataItem.isUsed = isUsedList1[i];
				PayArray.add(dataItem);
			}
			adapter = new PayAdapter(PayArray,getActivity());
			payGridView.setAdapter(adapter);
			
		}	
	}

	private void findView() {

		
		diandian = (TextView) view.findViewById(R.id.diandian);
		diandian.setVisibility(View.GONE);
		
		
		loader = ImageLoader.getInstance();
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops this fragment off the back stack when there is an entry to return to;
				// otherwise the whole host activity closes.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView textTitle = (TextView) view.findViewById(R.id.toptitle);
		textTitle.setText("缴费");
		// 按钮
		Button rightBtn = (Button) view.findViewById(R.id.toprightbutton);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("缴费记录");
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences userinfo = getActivity().getSharedPreferences(
						"moguyunuserinfo", Context.MODE_PRIVATE);
				// An empty openId means not logged in, so the record screen is replaced by a
				// prompt and the Login screen.
				String openid = userinfo.getString("openId", "");
				if(openid.equals("")){
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
					.show();
					Intent i = new Intent();
					i.setClass(getActivity(), Login.class);
					startActivity(i);
				}else{
				Intent i_PayRecordActivity = new Intent();
				i_PayRecordActivity.setClass(getActivity(), PayRecordActivity.class);
				startActivity(i_PayRecordActivity);
				}
			}

		});
		
		payGridView=(GridViewNoScrollBar)view.findViewById(R.id.payGridView);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toprightbutton:
			Intent i_PayRecordActivity = new Intent();
			i_PayRecordActivity.setClass(getActivity(), PayRecordActivity.class);
			startActivity(i_PayRecordActivity);
			break;
		default:
			break;
		}

	}
//	获取未支付订单数
	private void getMyShouldPay(Context context) {
		SharedPreferences userinfo = context.getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = userinfo.getString("openId", "");
		if(openid.equals("")){
			Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			Intent i = new Intent();
			i.setClass(getActivity(), Login.class);
			startActivity(i);
		}else{
		String URLpath="";
		URLpath = "propertyPayAction.do?action=queryNoPayOrderCount&openId="+openid;
		
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] res) {
					// The response can arrive after the fragment has left its activity;
					// getActivity() is then null and the result is dropped.
					if (getActivity() == null) return;
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(getActivity(),
								"连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getInt("status")==0){
								if(jsonObject.getInt("noPayCnt") > 0){
									diandian.setText(jsonObject.getInt("noPayCnt")+"");
									diandian.setVisibility(View.VISIBLE);
									ToastUtil.show(getActivity(),
											"您有"+jsonObject.getInt("noPayCnt")+"条未支付的"+"记录");
								} else diandian.setVisibility(View.GONE);
							} else
								if(jsonObject.getInt("status")== 900)
							{
								getActivity().finish();
								Intent i = new Intent();
								i.setClass(getActivity(), Login.class);
								startActivity(i);
							}else
								ToastUtil.show(getActivity(),
										"访问失败");

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}
					}
				}
					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
					
					}
				});
		}
	}
	
	/**
	 * Runs on every return to this screen, so the badge reflects orders paid or created elsewhere.
	 */
	@Override
	public void onResume() {
		getMyShouldPay(getActivity());//获取应付款记录数
		super.onResume();
	}
	
	/**
	 * Adapts the PayDataItem list to the grid, reusing cell views through ViewHolder tags.
	 */
	class PayAdapter extends BaseAdapter {
		private ArrayList<PayDataItem> dataList;
		private Context context;
		public PayAdapter(ArrayList<PayDataItem> dataList, Context context) {
			this.dataList = dataList;
			this.context = context;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sys_gridview_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.textView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The icon URL is read from beans at the same position, which matches because myMethod
			// built dataList in beans order.
			loader.displayImage(beans.get(position).getPayIcon(),
					holder.imageView,
					ConsValues.options);
			holder.textView.setText(dataList.get(position).name);
				// A new listener is set on each bind so a recycled cell acts for its current
				// position.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A usable cell with any other name than "物业费" does nothing; an unusable
						// cell shows the not-yet-open toast.
						if(dataList.get(position).isUsed){
							if(dataList.get(position).name.equals("物业费")){
								SharedPreferences userinfo = context.getSharedPreferences(
										"moguyunuserinfo", Context.MODE_PRIVATE);
								String openid = userinfo.getString("openId", "");
								if(openid.equals("")){
									Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								}else{
									// The bound-room list decides the next screen: empty goes to
									// ADDAreaActivity, otherwise to PayDetailListFragmentActivity.
									lists=MyApp.getMYXQ(getActivity());
									if(lists.size()==0){
										Toast.makeText(getActivity(), "请先绑定小区！", Toast.LENGTH_SHORT).show();
										Intent i = new Intent();
										i.setClass(getActivity(), ADDAreaActivity.class);
										startActivity(i);
									}else{
										Intent i = new Intent();
										i.setClass(getActivity(), PayDetailListFragmentActivity.class);
										startActivity(i);
									}
								}
							}
						}else{
							Toast.makeText(getActivity(), "此功能暂未开放！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			if(dataList.get(position).isUsed){
				holder.textView.setTextColor(getResources().getColor(R.color.font_color_personcentre));
			}
			else{
				holder.textView.setTextColor(getResources().getColor(R.color.font_color_personcentre));
			}
			return convertView;
		}
	}

	/**
	 * Caches a grid cell's image and label views in its tag, so findViewById runs only when the
	 * cell is first inflated.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
	/**
	 * One grid cell's data; myMethod fills name, image and isUsed.
	 */
	class PayDataItem {
		String name;
		int image;
		boolean isUsed;
		Class forwardActivityClass;
	}
}

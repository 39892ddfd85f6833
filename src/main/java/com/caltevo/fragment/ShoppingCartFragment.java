/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list grouped by merchant, where
 * rows can be selected, their quantities changed, and then checked out or deleted. getPayMain
 * fetches the whole cart from the server into beans and gives each row a stock state; the inner
 * ShoppingCartAdapter draws beans and handles selection, quantity edits and the running total
 * shown in hjzs. The fragment and the adapter hold the same beans list, so every reload clears and
 * refills it in place and then notifies the adapter. Switching edit mode in onClick builds a new
 * adapter with the other select-all controls and clears all selections, and both checkout and
 * deletion act on the rows whose selected flag is set. In every request handler here, a reply with
 * status 900 opens the login screen.
 */
package com.caltevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.Shopddqractivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购物车主界面
public class ShoppingCartFragment extends Fragment implements OnClickListener {
	private SwipeMenuListView mListView;
	/**
	 * Edit-mode flag, true while the delete bar is shown. Each new adapter receives it: in edit
	 * mode the adapter hides the quantity buttons and lets stock-flagged rows be selected.
	 */
	private boolean isenable = false;
	private Button buttonDelete;
	private TextView hjzs;//合计总数
	private TextView textViewRight;
	private RelativeLayout layoutuBottom;
	private RelativeLayout layoutDelete;
	private TextView textViewTishiText;
	private LinearLayout nodata;
	 Context cc;
	/**
	 * Page counter, raised only by onLoadMore while isLoadMore is true. The cart request sends no
	 * paging values, so the whole cart arrives in one reply.
	 */
	private int pageStart = 1;
	/**
	 * 0 after a load-more and 1 after a pull refresh; a reply that has rows uses this to decide
	 * which of the list's two spinners to stop.
	 */
	private int loadorRefresh = 0;//加载和刷新标示
	private int rowOfPage = 20;
	private int loadSeq = 0;//最近一次加载请求的序号
	/**
	 * Each successful cart reply clears this, and refresh, onResume, doreload and dodel set it
	 * again, so RefreshListView only reaches the server after one of those.
	 */
	private boolean isLoadMore= true;//是否可加载更多
	 private Button queren;
	 private ImageView imageViewSumCheck,imageViewSumCheck2;
	 private LinearLayout quanxuan,quanxuan2;
	 private int numbers=10;
	 private ShoppingCartAdapter adapter;
	/**
	 * Gives the adapter the total view; the adapter writes its recomputed total through this
	 * getter after each selection or quantity change.
	 */
	public TextView getHjzs() {
		return hjzs;
	}

	public void setHjzs(TextView hjzs) {
		this.hjzs = hjzs;
	}

	private View view;
	/**
	 * Cart rows, shared with the adapter by reference; reloads clear and refill this same list
	 * instead of replacing it, so the adapter always sees the current rows.
	 */
	private ArrayList<ShopCartBean> beans=new ArrayList<ShopCartBean>();
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_shoppingcart, null);
		cc = getActivity(); 
		// A fresh list for each view creation; findviews builds the adapter afterwards, so the
		// adapter receives this new list.
		beans=new ArrayList<ShopCartBean>();
		// findviews must run before setListener, because setListener uses the views it looks up.
		findviews();
		setListener();
		return view;
	 }

	 private void setListener() {
		 textViewRight.setOnClickListener(this);
		 buttonDelete.setOnClickListener(this);
	 }

	 private void findviews() {
		 quanxuan=(LinearLayout) view.findViewById(R.id.quanxuan);
		 quanxuan2=(LinearLayout) view.findViewById(R.id.quanxuan2);
		 buttonDelete = (Button) view.findViewById(R.id.id_delete);
		 layoutDelete = (RelativeLayout) view.findViewById(R.id.bottomly_delete);
		 textViewRight = (TextView) view.findViewById(R.id.topright);
		 textViewRight.setText("编辑");
		 textViewRight.setVisibility(View.VISIBLE);
		 
		 nodata = (LinearLayout) view.findViewById(R.id.tishixx);
		 textViewTishiText = (TextView) view.findViewById(R.id.textno);
		 layoutuBottom = (RelativeLayout) view.findViewById(R.id.bottomly);
		 hjzs=(TextView) view.findViewById(R.id.hjzs);
		 queren=(Button) view.findViewById(R.id.id_paydetail_btn);
		 imageViewSumCheck=(ImageView) view.findViewById(R.id.sum_img);
		 imageViewSumCheck2=(ImageView) view.findViewById(R.id.sum_img2);
		 //点击了提交
		 queren.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checkout needs at least one selected row, and the selected rows must pass
				// issametype; otherwise a toast explains why and nothing is sent.
				ArrayList<ShopCartBean> selectedlist=getselected();
				if(selectedlist.size()>0){
					if(issametype(selectedlist)){//同类型才能一起结算
						Intent i=new Intent();
						i.setClass(cc, Shopddqractivity.class);
						i.putExtra("list", selectedlist);
						// Group flags are cleared before the next screen starts, while each row's
						// own selected flag stays set.
						for(int j=0;j<beans.size();j++){
							beans.get(j).setFatherFlag(false);
						}
						startActivity(i);
					}else{
						Toast.makeText(cc, "请把超市与家装商品分开结算！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(cc, "请选择要结算的物品！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		 ImageView topback = (ImageView) view.findViewById(R.id.topback);
		 topback.setVisibility(View.GONE);
		 
		 mListView = (SwipeMenuListView) view.findViewById(R.id.roomslist);
		 mListView.setPullRefreshEnable(true);
		 mListView.setPullLoadEnable(true);
		 mListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		 mListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		 adapter=new ShoppingCartAdapter(cc, beans, imageViewSumCheck, isenable, textViewRight, mListView,quanxuan);
		 mListView.setAdapter(adapter);
		 mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i=new Intent();
				ProductBean pb=new ProductBean();
				// Positions run one ahead of beans because the list puts its pull-refresh header
				// at position 0, so position 1 is beans index 0.
				pb.setWzIncode(beans.get(position-1).getWzIncode());//指定商品的准id给其他页面
				
				String aid = beans.get(position-1).getActivityId();
				// Only an all-digit activity id is parsed: "12" gives 12, while "null", an empty
				// string or any other text gives 0.
				pb.setActivityId(aid.matches("\\d+") ? Long.parseLong(aid) : 0);
				Bundle b=new Bundle();
				b.putSerializable("bean", pb);
				i.setClass(cc,ShopdetailActivity.class);
				i.putExtras(b);
				cc.startActivity(i);
			}
		});
		 mListView.setAbOnListViewListener(new SAOnListViewListener() {
				@Override
				public void onRefresh() {
					// A refresh always reopens loading, asks for page 1, and marks the reply as a
					// refresh so that the header spinner is the one stopped.
					isLoadMore=true;
					loadorRefresh=1;
					RefreshListView(1,rowOfPage);
				}
				@Override
				public void onLoadMore() {
					// Once a reply has cleared isLoadMore, load-more only redraws the list and
					// stops both spinners, without sending a request.
					if(isLoadMore==true){
						pageStart=pageStart+ 1;
						loadorRefresh=0;
						RefreshListView(pageStart,rowOfPage);
					}else {
						adapter.notifyDataSetChanged();
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
				}
		 });
	 }
	 /**
	  * Scales a dp value by the screen density from the display metrics and truncates to int; for
	  * example, 10 dp at density 2.0 gives 20 px.
	  */
	 private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	 }
	 /**
	  * Each branch that sends no request stops both spinners itself, so the pull gesture ends at
	  * once. start and num are not passed on to getPayMain.
	  */
	 public void RefreshListView(int start,int num){
			if (!SAAppUtil.isNetworkAvailable(cc)) {
				Toast.makeText(cc, "网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}else if(!isLoadMore){
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}else{
				getPayMain();
			}
	}
	 
	 /**
	  * Reports whether a row with the same favoriteId is already in beans, scanning the whole
	  * list; parsing uses it to drop repeated rows.
	  */
	 private boolean ishave(ShopCartBean qb) {
		 boolean result=false;
		 for(int i=0;i<beans.size();i++){
			 ShopCartBean l=beans.get(i);
			 if(qb.getFavoriteId().equals(l.getFavoriteId())){
				 result=true;
			 }
		 }
		return result;
	}
	private void getPayMain() {
		 // An empty openId means nobody is logged in: the user sees a toast and no request is
		 // sent.
		 String openid=cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
		 if(openid.equals("")){
			Toast.makeText(cc, "请先登录！", Toast.LENGTH_SHORT).show();
		 }else{
			 String URLpath="store/goods.do?action=queryFavouriteAndShoppingCart&openId="
						+openid+"&type=2";
			 // Each call takes a new sequence number. If a second load starts before the first
			 // reply arrives, loadSeq is 2 and the reply tagged 1 is skipped.
			 final int seq=++loadSeq;
				MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
					new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] res) {
						// Only the reply to the latest load is applied.
						if(seq!=loadSeq){
							return;
						}
						// An empty body is treated as a failed connection.
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray myarray=jsonObject.getJSONArray("obj");
									// The reply holds the whole cart, so paging ends here and
									// beans is rebuilt from nothing. The total resets to 0.0
									// because every selection is lost.
									isLoadMore=false;
									beans.clear();
									hjzs.setText("0.0");
									// The reply is a list of merchants, each with its own
									// goodslist. Rows are appended merchant by merchant, which
									// keeps one merchant's rows next to each other, as getView's
									// header logic needs.
									for(int j=0;j<myarray.length();j++){
										String sjname=myarray.getJSONObject(j).getString("name");
										JSONArray array=myarray.getJSONObject(j).getJSONArray("goodslist");
										for(int i=0;i<array.length();i++){
											ShopCartBean bean=new ShopCartBean();
											JSONObject payJsonObject=array.getJSONObject(i);
											// A merchant name that contains the given substring is
											// shown under a fixed label instead.
											if(sjname.contains("乐盈")){
												bean.setSjname("示例自营");
											}else{
												bean.setSjname(sjname);//商家的名称
											}
											bean.setUnitPrice(payJsonObject.getString("unitPrice"));
											bean.setType(payJsonObject.getString("type"));
											bean.setActivityId(payJsonObject.getString("activityId"));
											bean.setUserId(payJsonObject.getString("userId"));
											bean.setWzTypeCode(payJsonObject.getString("wzTypeCode"));
											bean.setStatus(payJsonObject.getString("status"));
											bean.setModelDes(payJsonObject.getString("modelDes"));
											// The presence test runs on the row's full JSON text.
											// A missing limitNum, or one that is "null", empty or
											// "0", is stored as "0", which the add button reads as
											// no purchase limit.
											if(payJsonObject.toString().contains("limitNum")){ //限购数量
												if(payJsonObject.getString("limitNum").equals("null")
														||payJsonObject.getString("limitNum").isEmpty()
														||payJsonObject.getString("limitNum").equals("0")){
														bean.setLimitNum("0");
												}else
												bean.setLimitNum(payJsonObject.getString("limitNum"));
											}else{
												bean.setLimitNum("0");
											}
											bean.setGoodsNum(payJsonObject.getString("goodsNum"));
											bean.setThfs(payJsonObject.getString("otherParam2"));
											bean.setWzName(payJsonObject.getString("wzName"));
											bean.setFavoriteId(payJsonObject.getString("favoriteId"));
											bean.setWzIncode(payJsonObject.getString("wzIncode"));
											bean.setGoodsContext(payJsonObject.getString("goodsContext"));
											bean.setKeepCount(payJsonObject.getString("keepCount"));
											bean.setSalePrice(payJsonObject.getString("salePrice"));
											bean.setNowNum(payJsonObject.getString("nowNum"));
											bean.setCreateDate(payJsonObject.getString("createDate"));
											bean.setIcon(payJsonObject.getString("icon"));
											bean.setMarketPrice(payJsonObject.getString("marketPrice"));
											bean.setActPrice(payJsonObject.getString("actPrice"));
											//actLimitNum
											if(payJsonObject.toString().contains("actLimitNum")){ //每会员限购
												if(payJsonObject.getString("actLimitNum").equals("0")
														||payJsonObject.getString("actLimitNum").equals("null")
														||payJsonObject.getString("actLimitNum").isEmpty()){
														bean.setActLimitNum("0");
												}else{
													bean.setActLimitNum(payJsonObject.getString("actLimitNum"));
												}
											}else{
												bean.setActLimitNum("0");
											}
											// Rows with a real activity id judge stock by nowNum,
											// other rows by goodsNum, and keepCount is the
											// quantity in the cart. Example: nowNum "3" with
											// keepCount "5" sets KucunjinzhangFlag. "0", "null",
											// empty or a negative count sets QiangguangFlag. A
											// count of at least keepCount clears both flags.
											if(bean.getActivityId()!=null&&
													!bean.getActivityId().equals("null")&&
													!bean.getActivityId().equals("")&&
													!bean.getActivityId().equals("0")){//如果活动号不为空，判断商品是否与活动对应
												//判断商品的现有数量，有的话表示在活动中,否则不在活动中
												if((bean.getNowNum().equals("0")||bean.getNowNum().equals("null")||bean.getNowNum().isEmpty())){
													bean.setQiangguangFlag(true);
												}else if(Integer.parseInt(bean.getNowNum())>0&&
														Integer.parseInt(bean.getNowNum())<Integer.parseInt(bean.getKeepCount())){
													bean.setKucunjinzhangFlag(true);//库存紧张
													bean.setQiangguangFlag(false);
												}else{
													if(Integer.parseInt(bean.getNowNum())<0){
														bean.setQiangguangFlag(true);
													}else{
														bean.setKucunjinzhangFlag(false);//库存紧张
														bean.setQiangguangFlag(false);
													}
												}
											}else{//没有活动id 没有抢购
												//判断商品的现有数量，有的话表示在活动中,否则不在活动中
												if((bean.getGoodsNum().equals("0")||bean.getGoodsNum().equals("null")||bean.getGoodsNum().isEmpty())){
													bean.setQiangguangFlag(true);
												}else if(Integer.parseInt(bean.getGoodsNum())>0&&
														Integer.parseInt(bean.getGoodsNum())<Integer.parseInt(bean.getKeepCount())){
													bean.setKucunjinzhangFlag(true);//库存紧张
													bean.setQiangguangFlag(false);
												}else{
													if(Integer.parseInt(bean.getGoodsNum())<0){
														bean.setQiangguangFlag(true);
													}else{
														bean.setKucunjinzhangFlag(false);//库存紧张
														bean.setQiangguangFlag(false);
													}
												}
											}
											//判断商品类型
											String goodstype = payJsonObject.getString("goodsType");
											// Only goodsType "Z" sets the support flag; any other
											// value clears it.
											if(goodstype != null && goodstype.equals("Z")){
												bean.setSupportflag(true);
											}else{
												bean.setSupportflag(false);
											}
											// A row whose favoriteId is already in beans is
											// dropped.
											if(ishave(bean)){
												
											}else{
												beans.add(bean);
											}
										}
									}
									// When there are rows, the list is redrawn and only the
									// spinner that matches loadorRefresh is stopped.
									if(beans.size()>0){
										textViewRight.setVisibility(View.VISIBLE);
										nodata.setVisibility(View.GONE);
										layoutuBottom.setVisibility(View.VISIBLE);
										if(loadorRefresh==0){
											adapter.notifyDataSetChanged();
											mListView.stopLoadMore();
										}else{
											adapter.notifyDataSetChanged();
											mListView.stopRefresh();
										}
									}else {
										layoutDelete.setVisibility(View.GONE);
										layoutuBottom.setVisibility(View.VISIBLE);
										textViewRight.setText("编辑");
										isenable=false;
										for(int i=0;i<beans.size();i++){
											beans.get(i).setFatherFlag(false);
											beans.get(i).setIsselected(false);
										}
										adapter=new ShoppingCartAdapter(cc,beans,imageViewSumCheck,isenable,textViewRight,mListView,quanxuan);
										mListView.setAdapter(adapter);
										nodata.setVisibility(View.VISIBLE);
										textViewRight.setVisibility(View.GONE);
										textViewTishiText.setText("亲，您的购物车是空的哦!");
										layoutuBottom.setVisibility(View.GONE);
										layoutDelete.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
										mListView.stopLoadMore();
										mListView.stopRefresh();
										}
									}else if(jsonObject.getInt("status")==900){
											Intent i=new Intent();
											i.setClass(cc, Login.class);
											startActivity(i);
									}else {
										ToastUtil.show(cc, "访问失败");
										mListView.stopLoadMore();
										mListView.stopRefresh();
									}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
								mListView.stopLoadMore();
								mListView.stopRefresh();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						ToastUtil.show(cc, "连接服务器失败");
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
				});
		 }
	}

	/**
	 * The host activity must be MainActivity. This refreshes that activity's count, empties the
	 * cart view and total, and reopens loading so the fetch runs each time the fragment returns.
	 */
	@Override
	public void onResume() {
		//重新加载总数购物车里面的数量 
		MainActivity ma=(MainActivity)getActivity();
		ma.getnum();
		hjzs.setText("0.0");
		beans.clear();
		adapter.notifyDataSetChanged();
		isLoadMore=true;
		RefreshListView(1, rowOfPage);
		MobclickAgent.onResume(cc); 
		super.onResume();
	}
	/**
	 * Does the same reset and reload as onResume, without the count refresh or the analytics call;
	 * hjzs is checked for null before use.
	 */
	public void doreload(){
		if(hjzs!=null){
			hjzs.setText("0.0");
		}
		beans.clear();
		adapter.notifyDataSetChanged();
		isLoadMore=true;
		RefreshListView(1, rowOfPage);
	}
	/**
	 * Deletes one cart record by id on the server. On success it refreshes the host's count and
	 * reloads the whole cart. The total is recomputed after beans is cleared, so it shows 0.0.
	 * When this is called once per selected row, each success starts a reload, and loadSeq lets
	 * only the newest reply fill the list.
	 */
	private void dodel(String id){
		String openid=cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
		 String URLpath="store/goods.do?action=deleteFavouriteAndShoppingCart&openId="
					+openid+"&recordId="+id;
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] res) {
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(cc, "连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								MainActivity ma=(MainActivity)getActivity();
								ma.getnum();
								beans.clear();
								adapter.notifyDataSetChanged();
								hjzs.setText(getallmoney()+"");
								isLoadMore=true;
								RefreshListView(1, rowOfPage);
							}else if(jsonObject.getInt("status")==900){
								Intent i=new Intent();
								i.setClass(cc, Login.class);
								startActivity(i);
							}else {
								ToastUtil.show(cc, "操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(cc, "json解析异常");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					ToastUtil.show(cc, "操作失败！");
				}
			});
	 }
 
	//返回所有被选中的
	private ArrayList<ShopCartBean> getselected(){
		// Collects the selected rows in list order; the list is empty when nothing is selected.
		ArrayList<ShopCartBean> selectedlist=new ArrayList<ShopCartBean>();
		for(int i=0;i<beans.size();i++){
			if(beans.get(i).isIsselected()){
				selectedlist.add(beans.get(i));
			}
		}
		return selectedlist;
	}
	//判断所有被选中的类型
	private boolean issametype(ArrayList<ShopCartBean> selectedlist){
		// Compares each selected row's wzTypeCode with the first row's using endsWith, so "0102"
		// and "02" count as the same type while "01" and "02" do not. The list must not be empty,
		// since get(0) is read unconditionally; a single row always passes.
		boolean result=true;
		ShopCartBean sb=selectedlist.get(0);
		for(int i=1;i<selectedlist.size();i++){
			if(!sb.getWzTypeCode().endsWith(selectedlist.get(i).getWzTypeCode())){
				result=false;
			}
		}
		return result;
	}
	private void submitOrder(final ArrayList<ShopCartBean> selectedlist){
		// Builds the order as a JSON array of wzIncode, count and activityId objects, with
		// keepCount as the count. One JSONObject is reused: put overwrites its keys and toString
		// snapshots it on each pass. The snapshots are joined with commas and wrapped in brackets
		// before parsing.
		JSONObject jsonObjectitem = new JSONObject();
		JSONArray array = null;
		StringBuffer x = null;
		for(int i=0;i<selectedlist.size();i++){//拼装json格式
			String activityId=selectedlist.get(i).getActivityId();
			int wzIncode=Integer.parseInt(selectedlist.get(i).getWzIncode());
			int count=Integer.parseInt(selectedlist.get(i).getKeepCount());
			
			try {
				jsonObjectitem.put("wzIncode", wzIncode);
				jsonObjectitem.put("count", count);
				jsonObjectitem.put("activityId", activityId);
				if(i==0){
					x = new StringBuffer(jsonObjectitem.toString());
				}else{
					x.append(",");
					x.append(jsonObjectitem.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			array = new JSONArray("["+x.toString()+"]");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The array and the openId are sent as query parameters of a GET request.
		SharedPreferences mSharedPreferences=cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid=mSharedPreferences.getString("openId", "");
		
		String path="store/orderInfo.do?";
		RequestParams params=new RequestParams();
		params.put("action", "createStoreOrder");
		params.put("openId", openid);
		params.put("orderJson", array.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res=new String(responseBody);
				if(res.equals("")){
					ToastUtil.show(cc, "服务器连接失败");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status=jsonObject.getInt("status");
						String msg=jsonObject.getString("msg");
						// Status 0 deletes each ordered row from the cart through dodel and opens
						// the order list. 900 opens login, the listed error codes show the
						// server's msg, and other codes do nothing.
						switch (status) {
						case 900:
							Intent x=new Intent();
							x.setClass(cc, Login.class);
							startActivity(x);
							break;
						case 0:
							ToastUtil.show(cc, msg);
							//删除购物车内的此商品
							for(int i=0;i<selectedlist.size();i++){
								dodel(selectedlist.get(i).getFavoriteId());
							}
							
							Intent intentDaiWanCheng = new Intent(
									cc,
									ShopZOrderMainActivity.class);
							startActivity(intentDaiWanCheng);
							break;
						case 1:
							ToastUtil.show(cc, msg);
							break;
						case 322:
							ToastUtil.show(cc, msg);
							break;
						case 321:
							ToastUtil.show(cc, msg);
							break;
						case 333:
							ToastUtil.show(cc, msg);
							break;
						case 402:
							ToastUtil.show(cc, msg);
							break;
						default:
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
	 * Sums price times keepCount over the selected rows in beans through MyApp.add, using
	 * salePrice when activityId is "0" and actPrice otherwise. Example: one selected row at
	 * salePrice "2.5" with keepCount "3" gives 7.5, and no selection gives 0.0.
	 */
	private double getallmoney(){
		double result=0.0;
		for(int i=0;i<beans.size();i++){
			ShopCartBean sb=beans.get(i);
			if(sb.isIsselected()){
				if(sb.getActivityId().equals("0")){
					result=MyApp.add(result,Double.parseDouble(sb.getSalePrice())*Integer.parseInt(sb.getKeepCount()));
				}else{
					result=MyApp.add(result,Double.parseDouble(sb.getActPrice())*Integer.parseInt(sb.getKeepCount()));
				}
			}
		}
		return result;
	}
	 
	/**
	 * Draws cart rows from the shared list and handles row, merchant and select-all selection as
	 * well as quantity changes. Each quantity change goes to the server first; the row's
	 * keepCount, its stock flag and the fragment's total change only after a successful reply. A
	 * new instance is built on each edit-mode switch, which fixes its isenable value and its
	 * select-all controls.
	 */
	class ShoppingCartAdapter extends BaseAdapter {
		/**
		 * Select-all state of this instance only; a new adapter starts with nothing selected.
		 */
		private boolean sum_Flag=false;
		private Context context;
		private ArrayList<ShopCartBean> lists;
		private boolean isenable;
		private TextView textViewFlag;
		private SwipeMenuListView listview;
		private String edit[];
		private LayoutInflater inflater;
		private ImageLoader loader;
		private DisplayImageOptions myoptions;
		/**
		 * Position of the row whose quantity box was last touched, or -1. Rows' views are reused,
		 * so getView gives that row's box focus again after each redraw.
		 */
		private int index=-1;
		private LinearLayout myquanxuan;
		private ImageView imageView;
		/**
		 * Stores the shared list and the edit flag and takes over the given select-all layout and
		 * image. setOnClickListener replaces any listener a previous adapter put on that layout.
		 */
		public ShoppingCartAdapter(final Context context, final ArrayList<ShopCartBean> lists,
										ImageView imgSum,boolean isenable, TextView mm,SwipeMenuListView listview,LinearLayout quanxuan) {
			this.context = context;
			this.lists = lists;
			this.isenable = isenable;
			this.textViewFlag = mm;
			this.listview = listview;
			edit = new String[lists.size()];
			inflater = LayoutInflater.from(context);
			loader = ImageLoader.getInstance();
			initloadimg(this.context);
			this.myquanxuan=quanxuan;//全选按钮
			this.imageView=imgSum;//全选的图片
			myquanxuan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int x=lists.size();
					if(sum_Flag){//已经全选了就全都取消
						
						sum_Flag=false;
						imageView.setImageResource(R.drawable.nocheck);
						for(int i=0;i<x;i++){
							lists.get(i).setIsselected(false);
							lists.get(i).setFatherFlag(false);
						}
					}else{//全选
						sum_Flag=true;
						imageView.setImageResource(R.drawable.checked);
						for(int i=0;i<x;i++){
							// Select-all leaves rows with either stock flag unselected.
							if(lists.get(i).isQiangguangFlag() ||
									lists.get(i).isKucunjinzhangFlag()){
								
							}else{
								lists.get(i).setIsselected(true);
								lists.get(i).setFatherFlag(true);
							}
						}
					}
					notifyDataSetChanged();
					// getallmoney here is the adapter's own version, which also treats "null" and
					// empty activity ids as having no activity.
					getHjzs().setText(getallmoney()+"");
				}
			});
		}

		private void setlistener() {
			textViewFlag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isenable) {
						isenable = false;
						notifyDataSetChanged();
					} else {
						isenable = true;
						notifyDataSetChanged();
					}
				}
			});
		}
		
		private void initloadimg(Context context) {
			myoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_rexiao)
					.showImageForEmptyUri(R.drawable.img_rexiao)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		/**
		 * Null observers are ignored, because DataSetObservable rejects null; other observers are
		 * removed as usual.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Holds the views of one reused row, plus the TextWatcher currently attached to its
		 * quantity box so it can be removed before the box is rebound.
		 */
		private class ViewHolder{
			LinearLayout layoutShowJiajian;
			ImageView title_img;
			TextView title,miaoshu,jiaqian,oldjiaqian,sjname,textViewQiangguangFlag,textViewKucunjinzhangFlag;
			EditText numbers;
			TextWatcher watcher;
			ImageView selectbtn,tupian;
			LinearLayout addjd,jianjd,leftssss,layout_detail;
			RelativeLayout title_layout;
		}
		/**
		 * Binds one row: edit-mode controls, stock labels, merchant header, prices, quantity box
		 * with its watcher, check images, and the click handlers for selection and quantity steps.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shoppingcart_iteam, null);
				holder.layoutShowJiajian=(LinearLayout) convertView.findViewById(R.id.id_jiajian_show);
				holder.title_img=(ImageView) convertView.findViewById(R.id.title_img);
				holder.oldjiaqian = (TextView) convertView.findViewById(R.id.oldjiaqian);
				holder.textViewQiangguangFlag = (TextView) convertView.findViewById(R.id.qiangguang_flag);
				holder.textViewKucunjinzhangFlag = (TextView) convertView.findViewById(R.id.kucunjinzhang_flag);
				holder.numbers = (EditText) convertView.findViewById(R.id.numbers);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
				holder.jiaqian = (TextView) convertView.findViewById(R.id.jiaqian);
				holder.sjname = (TextView) convertView.findViewById(R.id.sjname);
				holder.selectbtn = (ImageView) convertView.findViewById(R.id.selectbtn);
				holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
				holder.addjd = (LinearLayout) convertView.findViewById(R.id.addjd);
				holder.jianjd = (LinearLayout) convertView.findViewById(R.id.jianjd);
				holder.layout_detail=(LinearLayout) convertView.findViewById(R.id.layout_detail);
				holder.leftssss=(LinearLayout) convertView.findViewById(R.id.leftssss);
				holder.title_layout=(RelativeLayout) convertView.findViewById(R.id.id_title_lay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Edit mode hides the plus and minus controls.
			if(isenable){//编辑状态
				holder.layoutShowJiajian.setVisibility(View.GONE);
			}else{//完成的状态
				holder.layoutShowJiajian.setVisibility(View.VISIBLE);
			}
			final ShopCartBean bean = lists.get(position);
			// Rows with QiangguangFlag, and below them rows with KucunjinzhangFlag, can only be
			// selected in edit mode. Outside edit mode their select button is hidden and the row's
			// select area is disabled.
			if(bean.isQiangguangFlag()){//有抢购字样
				if(isenable){
					holder.selectbtn.setVisibility(View.VISIBLE);
					holder.leftssss.setClickable(true);
					holder.leftssss.setFocusable(true);
					holder.leftssss.setEnabled(true);
				}else{
					holder.selectbtn.setVisibility(View.INVISIBLE);
					holder.leftssss.setClickable(false);
					holder.leftssss.setFocusable(false);
					holder.leftssss.setEnabled(false);
				}
				holder.textViewQiangguangFlag.setVisibility(View.VISIBLE);
				holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
			}else {
				holder.selectbtn.setVisibility(View.VISIBLE);//可以被选中
				holder.leftssss.setClickable(true);
				holder.leftssss.setFocusable(true);
				holder.leftssss.setEnabled(true);
				holder.textViewQiangguangFlag.setVisibility(View.GONE);
				if(bean.isKucunjinzhangFlag()){//库存紧张
					holder.textViewKucunjinzhangFlag.setVisibility(View.VISIBLE);
					if(isenable){
						holder.selectbtn.setVisibility(View.VISIBLE);
						holder.leftssss.setClickable(true);
						holder.leftssss.setFocusable(true);
						holder.leftssss.setEnabled(true);
					}else{
						holder.selectbtn.setVisibility(View.INVISIBLE);
						holder.leftssss.setClickable(false);
						holder.leftssss.setFocusable(false);
						holder.leftssss.setEnabled(false);
					}
				}else{
					holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
				}
			}
			//判断商家
			if(position==0){//第一个必须要显示
				holder.sjname.setVisibility(View.VISIBLE);
				holder.title_layout.setVisibility(View.VISIBLE);
				holder.sjname.setText(bean.getSjname());
			}else if(position>0){
				ShopCartBean bean2 = lists.get(position-1);
				if(!bean.getSjname().equals(bean2.getSjname())){
					holder.sjname.setVisibility(View.VISIBLE);
					holder.title_layout.setVisibility(View.VISIBLE);
					holder.sjname.setText(bean.getSjname());
				}else{
					holder.title_layout.setVisibility(View.GONE);
					holder.sjname.setVisibility(View.GONE);
				}
			}
			holder.title.setText(bean.getWzName());//标题
			// A description of "null" or empty text is shown as blank.
			if(bean.getModelDes().equals("null") || TextUtils.isEmpty(bean.getModelDes())){
				holder.miaoshu.setText("");//描述
			}else{
				holder.miaoshu.setText(bean.getModelDes());//描述
				
			}
			
			//判断此商品是否有活动
			if(bean.getActivityId()!=null&&
					!bean.getActivityId().equals("null")&&
					!bean.getActivityId().equals("")&&
					!bean.getActivityId().equals("0")){//如果活动号不为空，判断商品是否与活动对应
				holder.jiaqian.setText("￥"+bean.getActPrice());//价格
				holder.oldjiaqian.setText("￥"+bean.getSalePrice());//之前的价格
			}else{
				holder.jiaqian.setText("￥"+bean.getSalePrice());//价格
				if(bean.getMarketPrice().equals("null")||bean.getMarketPrice().equals("0.0")){//防止原价的数据没有
					holder.oldjiaqian.setText("￥"+bean.getSalePrice());//之前的价格
				}else{
					holder.oldjiaqian.setText("￥"+bean.getMarketPrice());//之前的价格
				}
			}
			if(position==0){
				Log.i("tag123","0---"+ bean.getKeepCount());
				bean.getKeepCount();
			}
			if(position==6){
				Log.i("tag123","6---"+ bean.getKeepCount());
			}
			// The previous watcher is removed before setText. Otherwise, filling a reused box with
			// this row's count would report a change for the row the view showed before.
			if(holder.watcher!=null){
				holder.numbers.removeTextChangedListener(holder.watcher);
			}
			holder.numbers.setText((bean.getKeepCount()));
			// tag_first holds the last count known to match the server, and tag_second holds this
			// row's position; the watcher compares against and reads these.
			holder.numbers.setTag(R.id.tag_first,bean.getKeepCount());
			holder.numbers.setTag(R.id.tag_second,position);
		// Toggles the merchant group named in this header. Rows with that sjname are collected;
		// each row with FatherFlag set is deselected, and each without it is selected
		// (stock-flagged rows only in edit mode). The last row's old FatherFlag then decides the
		// new flag for the whole group, so three unselected rows become selected and a second tap
		// clears them.
		holder.title_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					List<ShopCartBean> temp=new ArrayList<ShopCartBean>();
					List<ShopCartBean> mylists=new ArrayList<ShopCartBean>();
					for (int i = 0; i < lists.size(); i++) {
						if (holder.sjname.getText().toString().equals(lists.get(i).getSjname())) {
							temp.add(lists.get(i));
						}
					}
					
					for (int i = 0; i < temp.size(); i++) {
						if (temp.get(i).isFatherFlag()) {
							holder.title_img.setImageResource(R.drawable.nocheck);
							temp.get(i).setIsselected(false);//商店下的商品为假
							if (i == temp.size()-1) {
								for(int j = 0; j < temp.size(); j++){
									temp.get(j).setFatherFlag(false);
								}
							}
						} else {
							if(temp.get(i).isQiangguangFlag()){//抢购
								if(isenable){
									temp.get(i).setIsselected(true);
								}else{
									temp.get(i).setIsselected(false);
								}
							}else if(temp.get(i).isKucunjinzhangFlag()){//库存紧张
								if(isenable){
									temp.get(i).setIsselected(true);
								}else{
									temp.get(i).setIsselected(false);
								}
							}else{
								temp.get(i).setIsselected(true);
							}
							holder.title_img.setImageResource(R.drawable.checked);
							if (i == temp.size()-1) {//最后一个
								for(int j = 0; j < temp.size(); j++){
									temp.get(j).setFatherFlag(true);
								}
							}
						}
					}
					notifyDataSetChanged();
					getHjzs().setText(getallmoney()+"");
				}
			});
			
			// Records the touched row when the finger lifts, and returns false so the EditText
			// still handles the touch.
			holder.numbers.setOnTouchListener(new OnTouchListener() {
				 @Override
				public boolean onTouch(View view, MotionEvent event) {
			         if (event.getAction()==MotionEvent.ACTION_UP) {
			        	 index=position;
			        	 
			         }
			         return false;
			     }
			 });
			 holder.watcher=new TextWatcher() {
				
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
					// Empty text clears tag_first, so the next digit typed counts as a change.
					if(holder.numbers.getText().toString().equals("")){
						holder.numbers.setTag(R.id.tag_first,"");
					}else if(holder.numbers.getText().toString().substring(0, 1).equals("0")){
						holder.numbers.setText("1");
						holder.numbers.setTag(R.id.tag_first,holder.numbers.getText().toString());
					}else if(holder.numbers.getText().toString().length()>2){
						holder.numbers.setText("99");
						holder.numbers.setTag(R.id.tag_first,holder.numbers.getText().toString());
						ToastUtil.show(context, "一次最多购买99件");
					}else if(!holder.numbers.getText().toString().equals(holder.numbers.getTag(R.id.tag_first))){
						if((Integer)holder.numbers.getTag(R.id.tag_second)==0){
							Log.i("tag123","222-------"+listview.getFirstVisiblePosition()+"-------222");
						}
						if((Integer)holder.numbers.getTag(R.id.tag_second)==6){
							Log.i("tag123","111-------"+listview.getLastVisiblePosition()+"-------111");
						}
						if(listview.getFirstVisiblePosition()-1<=(Integer)holder.numbers.getTag(R.id.tag_second)&&
								(Integer)holder.numbers.getTag(R.id.tag_second)<=listview.getLastVisiblePosition()-1){
							refreshcount((Integer)holder.numbers.getTag(R.id.tag_second),Integer.valueOf(holder.numbers.getText().toString()));
							holder.numbers.setTag(R.id.tag_first,holder.numbers.getText().toString());
							if((Integer)holder.numbers.getTag(R.id.tag_second)==0){
								Log.i("tag123","222222222222-------"+Integer.valueOf(holder.numbers.getText().toString()));
							}
							if((Integer)holder.numbers.getTag(R.id.tag_second)==6){
								Log.i("tag123","1111111111111");
							}
						}
						
					}
					// Keeps the cursor at the end of the text after any replacement.
					holder.numbers.setSelection(holder.numbers.getText().toString().length());
				}
			};
			holder.numbers.addTextChangedListener(holder.watcher);
			// Focus is cleared on every bind and restored only for the row held in index.
			holder.numbers.clearFocus();
			if(index!=-1&&index==position){
			        holder.numbers.requestFocus();
			 }
			
			// STRIKE_THRU_TEXT_FLAG draws the old price with a line through it.
			holder.oldjiaqian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if(bean.isIsselected()){//判断商品是否选择
				holder.selectbtn.setImageResource(R.drawable.checked);
			}else{
				holder.selectbtn.setImageResource(R.drawable.nocheck);
			}
			
			if(bean.isFatherFlag()){//是否全部选择
				holder.title_img.setImageResource(R.drawable.checked);
			}else{
				holder.title_img.setImageResource(R.drawable.nocheck);
			}
			List<Boolean> booleans = new ArrayList<Boolean>();//临时的组
			for (int i = 0; i < lists.size(); i++) {
				booleans.add((lists.get(i).isFatherFlag()));
			}
			// The select-all image is redrawn from isallselected on every bind.
			if(isallselected()){
				imageView.setImageResource(R.drawable.checked);
			}else{
				imageView.setImageResource(R.drawable.nocheck);
			}
			
			loader.displayImage(ConsValues.PICURL+bean.getIcon(), holder.tupian, myoptions);
			holder.addjd.setTag(position);
			holder.jianjd.setTag(position);
			holder.selectbtn.setTag(position);
			holder.leftssss.setTag(position);
			holder.layout_detail.setTag(position);
			holder.title_img.setTag(position);
			final ViewHolder holder1=holder;
			// Same group toggle as the header click, started from the check image.
			holder.title_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					List<ShopCartBean> temp=new ArrayList<ShopCartBean>();
					List<ShopCartBean> mylists=new ArrayList<ShopCartBean>();
					for (int i = 0; i < lists.size(); i++) {
						if (holder1.sjname.getText().toString().equals(lists.get(i).getSjname())) {
							temp.add(lists.get(i));
						}
					}
					
					for (int i = 0; i < temp.size(); i++) {
						if (temp.get(i).isFatherFlag()) {
							holder1.title_img.setImageResource(R.drawable.nocheck);
							temp.get(i).setIsselected(false);//商店下的商品为假
							if (i == temp.size()-1) {
								for(int j = 0; j < temp.size(); j++){
									temp.get(j).setFatherFlag(false);
								}
							}
						} else {
							if(temp.get(i).isQiangguangFlag()){//抢购
								if(isenable){
									temp.get(i).setIsselected(true);
								}else{
									temp.get(i).setIsselected(false);
								}
							}else if(temp.get(i).isKucunjinzhangFlag()){//库存紧张
								if(isenable){
									temp.get(i).setIsselected(true);
								}else{
									temp.get(i).setIsselected(false);
								}
							}else{
								temp.get(i).setIsselected(true);
							}
							holder1.title_img.setImageResource(R.drawable.checked);
							if (i == temp.size()-1) {
								for(int j = 0; j < temp.size(); j++){
									temp.get(j).setFatherFlag(true);
								}
							}
						}
					}
					notifyDataSetChanged();
					getHjzs().setText(getallmoney()+"");
				}
			});
			holder.addjd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Activity rows are capped by ActLimitNum and other rows by LimitNum, where
					// "0" means no cap, and the box must not be empty. With a limit of 3, a box
					// showing 3 shows the limit toast, while a box showing 2 sends doadd.
					int ps = Integer.parseInt(v.getTag().toString());
					if(!lists.get(ps).getActivityId().equals("null")&&
							!lists.get(ps).getActivityId().equals("0")&&
							!lists.get(ps).getActivityId().isEmpty()){
						
						if(!holder.numbers.getText().toString().equals("")){
							if(Integer.parseInt(lists.get(ps).getActLimitNum())==0){
								doadd(ps);
							}else{
								if(Integer.parseInt(holder.numbers.getText().toString())==Integer.parseInt(lists.get(ps).getActLimitNum())||
										Integer.parseInt(holder.numbers.getText().toString())>Integer.parseInt(lists.get(ps).getActLimitNum())){
									ToastUtil.show(context, "此商品每位会员限购"+lists.get(ps).getActLimitNum()+"件");
								}else{
									doadd(ps);
								}
							}
						}
					}else{
						if(!holder.numbers.getText().toString().equals("")){
							if(Integer.parseInt(lists.get(ps).getLimitNum())==0){
								doadd(ps);
							}else{
								if(Integer.parseInt(holder.numbers.getText().toString())==Integer.parseInt(lists.get(ps).getLimitNum())||
										Integer.parseInt(holder.numbers.getText().toString())>Integer.parseInt(lists.get(ps).getLimitNum())){
									ToastUtil.show(context, "此商品每位会员限购"+lists.get(ps).getLimitNum()+"件");
								}else{
									doadd(ps);
								}
							}
						}
					}
				}
			});
			holder.jianjd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored keepCount, not the box text, decides whether a count of 1 blocks
					// the decrease; otherwise the adapter's dodel(int) asks the server to subtract
					// one.
					int ps = Integer.parseInt(v.getTag().toString());
					if(!holder.numbers.getText().toString().equals("")){
						if(lists.get(ps).getKeepCount().equals("1")){
							ToastUtil.show(context, "至少购买一件！不能再减了");
						}else{
							dodel(ps);
						}
					}
				}
			});
			holder.leftssss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips this row's selection, then sets FatherFlag for the row's merchant
					// group to the result of ismyallselected on that group, and updates the total.
					int ps = Integer.parseInt(v.getTag().toString());
					ShopCartBean mybean=lists.get(ps);
					List<ShopCartBean> temp=new ArrayList<ShopCartBean>();
					String sjName=mybean.getSjname();
					for (int j = 0; j < lists.size(); j++) {
						if (lists.get(j).getSjname().equals(sjName)) {
							temp.add(lists.get(j));
						}
					}
					if(mybean.isIsselected()){
						lists.get(ps).setIsselected(false);
						notifyDataSetChanged();
					}else{
						lists.get(ps).setIsselected(true);
						notifyDataSetChanged();
					}
					
					if(ismyallselected(temp)){
						for(int j = 0; j < temp.size(); j++){
							temp.get(j).setFatherFlag(true);
						}
					}else{
						for(int j = 0; j < temp.size(); j++){
							temp.get(j).setFatherFlag(false);
						}
					}
					getHjzs().setText(getallmoney()+"");
				}
			});
			return convertView;
		}
		/**
		 * Returns true when every row is either selected or carries a stock flag, so stock-flagged
		 * rows cannot make it false; an empty list gives true.
		 */
		private boolean isallselected() {
			boolean result=true;
			for(int i=0;i<lists.size();i++){
				if(lists.get(i).isQiangguangFlag()||
						lists.get(i).isKucunjinzhangFlag()||
						lists.get(i).isIsselected()){
				}else{
					result=false;
				}
			}
			return result;
		}
		/**
		 * Applies the isallselected rule to one merchant's rows; one selected row plus one
		 * QiangguangFlag row gives true.
		 */
		private boolean ismyallselected(List<ShopCartBean> temp) {
			boolean result=true;
			for(int i=0;i<temp.size();i++){
				if(temp.get(i).isQiangguangFlag()||
						temp.get(i).isKucunjinzhangFlag()||
						temp.get(i).isIsselected()){
				}else{
					result=false;
				}
			}
			return result;
		}
		/**
		 * Asks the server to add one of the row's goods; keepCount is raised locally only after
		 * status 0. The new count is then checked against stock, which is nowNum for activity rows
		 * (where "null" counts as none left) and goodsNum otherwise. Example: keepCount 4 becoming
		 * 5 with stock 4 sets KucunjinzhangFlag and deselects the row before the total is
		 * recomputed.
		 */
		private void doadd(final int ps){
			String id = lists.get(ps).getWzIncode();
			String openid=context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
			String URLpath="store/goods.do?action=addCount&openId="+openid+"&goodsId="+id;
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] res) {
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(context, "连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								MainActivity ma=(MainActivity)getActivity();
								ma.getnum();
								lists.get(ps).setKeepCount(
										Integer.parseInt(lists.get(ps).getKeepCount()) + 1 + "");
								if(lists.get(ps).getActivityId()!=null&&
										!lists.get(ps).getActivityId().equals("null")&&
										!lists.get(ps).getActivityId().equals("")&&
										!lists.get(ps).getActivityId().equals("0")){//判断是否参加的活动，进行相应的库存紧张判断
									if(lists.get(ps).getNowNum().equals("null")||
											Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getNowNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}else{
									if(Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getGoodsNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}
								notifyDataSetChanged();
								getHjzs().setText(getallmoney()+"");
							}else if(jsonObject.getInt("status")==900){
								Intent i=new Intent();
								i.setClass(cc, Login.class);
								startActivity(i);
							}else {
								ToastUtil.show(context, "操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(context, "json解析异常");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {}
			});
		}
		/**
		 * Counterpart of doadd: asks the server to subtract one, lowers keepCount by one on
		 * success, and runs the same stock check. That check can clear KucunjinzhangFlag once the
		 * count falls to the stock, for example from 5 to 4 with stock 4.
		 */
		private void dodel(final int ps){
			 String id = lists.get(ps).getWzIncode();
			 String openid=context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
			 String URLpath="store/goods.do?action=minusCount&openId="+openid+"&goodsId="+id;
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,
				new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] res) {
					String response = new String(res);
					if (response.equals("")) {
						ToastUtil.show(context, "连接服务器失败");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								MainActivity ma=(MainActivity)getActivity();
								ma.getnum();
								lists.get(ps).setKeepCount(Integer.parseInt(lists.get(ps).getKeepCount()) - 1+"");
								if(lists.get(ps).getActivityId()!=null&&
										!lists.get(ps).getActivityId().equals("null")&&
										!lists.get(ps).getActivityId().equals("")&&
										!lists.get(ps).getActivityId().equals("0")){//判断是否参加的活动，进行相应的库存紧张判断
									if(Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getNowNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}else{
									if(Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getGoodsNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}
								notifyDataSetChanged();
								getHjzs().setText(getallmoney()+"");
								
							}else if(jsonObject.getInt("status")==900){
								Intent i=new Intent();
								i.setClass(cc, Login.class);
								startActivity(i);
							}else {
								ToastUtil.show(context, "操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(context, "json解析异常");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {}
			});
		}
		private boolean isAllTrue(List<Boolean> x) {
			boolean tempTrue = true;
			for (int i = 0; i < x.size(); i++) {
				tempTrue = x.get(i);
				if (x.get(i) == false) {//有一个为假就返回假
					break;
				}
			}
			return tempTrue;
		}

		private boolean isAllFalse(List<Boolean> x) {
			boolean tempFalse = false;
			for (int i = 0; i < x.size(); i++) {
				tempFalse = x.get(i);
				if (x.get(i) == true) {//有一个为真就返回假
					break;
				}
			}
			return !tempFalse;
		}
		/**
		 * Sums price times keepCount over the selected rows through MyApp.mul and MyApp.add. An
		 * activity id of "0", "null" or empty picks salePrice, and any other id picks actPrice.
		 * Example: a selected row with actPrice "9.9", keepCount "2" and activityId "5" adds
		 * MyApp.mul(9.9, 2).
		 */
		private double getallmoney() {
			double result=0.00;
			for(int i=0;i<lists.size();i++){
				ShopCartBean sb=lists.get(i);
				if(sb.isIsselected()){
					if(sb.getActivityId().equals("0")||sb.getActivityId().equals("null")||sb.getActivityId().isEmpty()){//没有活动
						result=MyApp.add(result,MyApp.mul(Double.parseDouble(sb.getSalePrice()),Integer.parseInt(sb.getKeepCount())));
					}else {
						result=MyApp.add(result,MyApp.mul(Double.parseDouble(sb.getActPrice()),Integer.parseInt(sb.getKeepCount())));
					}
				}
			}
			return result;
		}
			/**
			 * Sends an absolute count for the row rather than a single step. On status 0,
			 * keepCount takes that count and the same stock check as doadd runs. After a failed
			 * request or an unreadable reply the list is redrawn, and getView refills the box from
			 * the unchanged keepCount, which replaces the typed value.
			 */
			private void refreshcount(final int ps,final int count){
			String goodsId =lists.get(ps).getWzIncode();
			String openid=context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
			String url = ConsValues.URL + "store/goods.do?action=setShoppingCartCount&goodsId="
							+ goodsId + "&count=" + count+ "&openId=" + openid;
				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject jsonobj = new JSONObject(result);
							if (jsonobj.getInt("status") == 0) {
								MainActivity ma=(MainActivity)getActivity();
								ma.getnum();
								
								lists.get(ps).setKeepCount(count+"");
								if(lists.get(ps).getActivityId()!=null&&
										!lists.get(ps).getActivityId().equals("null")&&
										!lists.get(ps).getActivityId().equals("")&&
										!lists.get(ps).getActivityId().equals("0")){//判断是否参加的活动，进行相应的库存紧张判断
									if(Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getNowNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}else{
									if(Integer.parseInt(lists.get(ps).getKeepCount())>Integer.parseInt(lists.get(ps).getGoodsNum())){
										lists.get(ps).setKucunjinzhangFlag(true);
										lists.get(ps).setIsselected(false);
										adapter.notifyDataSetChanged();
									}else{
										lists.get(ps).setKucunjinzhangFlag(false);
									}
								}
								notifyDataSetChanged();
								getHjzs().setText(getallmoney()+"");
							}else if(jsonobj.getInt("status")==900){
								Intent i=new Intent();
								i.setClass(cc, Login.class);
								startActivity(i);
							}else {
								ToastUtil.show(context, "操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(context, "json解析异常");
							notifyDataSetChanged();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						ToastUtil.show(context, "连接服务器失败");
						notifyDataSetChanged();
					}
				});
			}
	}
	
	/**
	 * Entering or leaving edit mode swaps the bottom bars, clears every selection and group flag,
	 * and installs a new adapter. Edit mode uses the second select-all image and layout and normal
	 * mode uses the first, so each mode starts with select-all off.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topright://编辑
			if(isenable){
				layoutDelete.setVisibility(View.GONE);
				layoutuBottom.setVisibility(View.VISIBLE);
				textViewRight.setText("编辑");
				isenable = false;
				for(int i=0;i<beans.size();i++){
					beans.get(i).setFatherFlag(false);
					beans.get(i).setIsselected(false);
				}
				adapter=new ShoppingCartAdapter(cc, beans, imageViewSumCheck,isenable,textViewRight,mListView,quanxuan);
				mListView.setAdapter(adapter);
			}else{
			layoutDelete.setVisibility(View.VISIBLE);
			layoutuBottom.setVisibility(View.GONE);
			textViewRight.setText("完成");
			isenable = true;
			for(int i=0;i<beans.size();i++){
				beans.get(i).setFatherFlag(false);
				beans.get(i).setIsselected(false);
			}
			adapter=new ShoppingCartAdapter(cc, beans, imageViewSumCheck2,isenable,textViewRight,mListView,quanxuan2);
			mListView.setAdapter(adapter);
			}
			break;
		case R.id.id_delete://1.得到所有选中的2.取消1个相应的3.再刷新列表
			// Each selected row is deleted by its favoriteId through the fragment's dodel(String),
			// not through the adapter's quantity decrease.
			ArrayList<ShopCartBean> selectedlistDelete=getselected();
			if(selectedlistDelete.size()>0){
				for(int i=0;i<selectedlistDelete.size();i++){
					dodel(selectedlistDelete.get(i).getFavoriteId());
				}
			}else{
				Toast.makeText(cc, "请选择要删除的物品！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
}

package com.caltevo.fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends Fragment implements View.OnClickListener {
	private static WZGGBean wb;			//物资规格信息
	private TextView diandian;
	private int temp=0;
	private String mynowprice="";
	private String guige1="";
	private String guige2="";
	private String guige3="";
	private String guige4="";
	private String guige5="";


	private void getGuige(final ProductBean sd) {    //获取物资规格数据
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="+sd.getWzIncode();
		// Cleared before the request so that, while it is pending or when the product has no spec
		// list, nothing from the previous product remains.
		wb=null;
		guige1="";
		guige2="";
		guige3="";
		guige4="";
		guige5="";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String response = new String(res);
				try{
					// An empty body is treated as a failed connection, not as a parse error.
					if (response.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");						
					} else {
						JSONObject jsonObject = new JSONObject(response);
						Log.v("data", jsonObject.toString());
						if (jsonObject.getInt("status") == 0) {
							// The server sends the text "null" for a product without specs. In
							// that case the product is added to the cart directly, with type=2 and
							// count=1.
							if(!jsonObject.getString("list").equals("null")){
								wb = new WZGGBean();
								wb.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
								wb.setMinPrice(jsonObject.getString("minPrice"));
								wb.setMaxPrice(jsonObject.getString("maxPrice"));
								
								Gson gson= new Gson();
								ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"),new TypeToken<List<WuziBean>>(){}.getType());
								wb.setWzList(wzlists);
								
								ArrayList<GuigeBean> gglists=new ArrayList<GuigeBean>();
								JSONArray ja=jsonObject.getJSONArray("list");
								for(int i=0;i<ja.length();i++){
							        GuigeBean gb=new GuigeBean();
									gb.setModelName(ja.getJSONObject(i).getString("modelName"));
									ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"),new TypeToken<List<ModelBean>>(){}.getType());
									gb.setModelList(mdlists);
									gglists.add(gb);
								}
								wb.setGgList(gglists);

								// Prices are compared as strings. For example, "10" and "20" give
								// "10--20", and "10" and "10" give "10".
								if(wb.getMinPrice().equals(wb.getMaxPrice())){
									mynowprice=wb.getMinPrice();
								}else{
									mynowprice=wb.getMinPrice()+"--"+wb.getMaxPrice();
								}
								initGuigePopWindow(mynowprice, sd.getIcon());

							}else{
								long activityID=sd.getActivityId();
								String type=sd.getOtherParam1();

								SharedPreferences mSharedPreferences;		
								mSharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
								String openid=mSharedPreferences.getString("openId", "");
								// With no stored openId the cart request is not sent, and only the
								// badge is hidden.
								if(openid.equals("")){
									diandian.setVisibility(View.GONE);
								}else{
									MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+MyApp.currentUser.getOpenID()
											+"&goodsId="+sd.getWzIncode()+"&type=2&count=1"+"&activityId="+activityID+"&goodsType="+type,new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
											ToastUtil.show(getActivity(), "网络错误，请稍后重试");														
										}
										@Override
										public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
											String temp=new String(arg2);
											if(!temp.equals("")){
												try {
													JSONObject jsonObject = new JSONObject(temp);
													if(jsonObject.getInt("status")==0){
														ToastUtil.show(getActivity(), "添加成功");
														MainActivity ma=(MainActivity)getActivity();
														ma.getnum();
														String temps=jsonObject.getJSONObject("obj").getString("count");
														// "null", "" or "0" hides the badge. Above 99 the
														// badge shows "99". Text that is not a number makes
														// parseInt throw, which ends in the "json解析错误"
														// toast.
														if(temps.equals("null")||temps.equals("")||temps.equals("0")){
															diandian.setVisibility(View.GONE);
														}else{
															diandian.setText(temps);
															diandian.setVisibility(View.VISIBLE);
															if(Integer.parseInt(temps)>99){
																diandian.setText("99");
																ToastUtil.show(getActivity(), "购物车商品数量超过99个");
															}else{
																diandian.setText(temps);
															}
														}
													}else{
														ToastUtil.show(getActivity(), jsonObject.getString("msg"));
													}
												} catch (Exception e) {
													ToastUtil.show(getActivity(), "json解析错误");
													e.printStackTrace();
												}
											}
										}
									});
								}
							}
						}else{
							ToastUtil.show(getActivity(), "访问失败");
						}
					}
				}catch(Exception e1){
					e1.printStackTrace();
					ToastUtil.show(getActivity(), "json解析异常");
				}
			}
		});		
	}

	/**获取最新已经设置好的wzggbean
	 */
	public WZGGBean getnewWZGGBean(){
		// Needs wb to be non-null, so it can only run after a getGuige response with a non-"null"
		// list. wb is static, so all instances of this fragment share it.
		int gzcount=getguizecount();
		WZGGBean newwb=new WZGGBean();
		ArrayList<WuziBean> newwzList=getnewwzList();
		ArrayList<GuigeBean> ggList=wb.getGgList();

		ArrayList<GuigeBean> newggList=new ArrayList<GuigeBean>();
		for(int i=0;i<ggList.size();i++){
			GuigeBean gb=new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			
			ArrayList<ModelBean> modelList=ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList=new ArrayList<ModelBean>();
			for(int j=0;j<modelList.size();j++){
				ModelBean mb=new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount(getmycount(modelList.get(j).getModelDesc(),newwzList)+"");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}

		if(gzcount==1){			//如果只有一种规格
			int whichgz=gettheonlygz();
			switch (whichgz) {
			case 1:
				// With exactly one spec chosen, that group gets back its list from wb instead of
				// the recounted copy built above. Indexes 0 to 4 match guige1 to guige5, so
				// newggList needs at least as many groups as the chosen number.
				newggList.get(0).setModelList(wb.getGgList().get(0).getModelList());
				break;
			case 2:
				newggList.get(1).setModelList(wb.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(wb.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(wb.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(wb.getGgList().get(4).getModelList());
				break;
			default:
				break;
			}
		}
		newwb.setGgList(newggList);
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**获取规格描述数量
	 */
	private int getmycount(String gzname,ArrayList<WuziBean> newwzList) {   //计算某个规格描述描述的库存数量
		int count=0;
		for(int i=0;i<newwzList.size();i++){
			if(newwzList.get(i).getModelDes1().equals(gzname)||
					newwzList.get(i).getModelDes2().equals(gzname)||
					newwzList.get(i).getModelDes3().equals(gzname)||
					newwzList.get(i).getModelDes4().equals(gzname)||
					newwzList.get(i).getModelDes5().equals(gzname)
					){
				count++;
			}
		}
		return count;		
	}

	/**
	 * Counts the non-empty guige fields, from 0 to 5.
	 */
	private int getguizecount() {
		int count=0;
		if(!guige1.equals("")){
			count++;
		}
		if(!guige2.equals("")){
			count++;
		}
		if(!guige3.equals("")){
			count++;
		}
		if(!guige4.equals("")){
			count++;
		}
		if(!guige5.equals("")){
			count++;
		}
		return count;
	}

	/**
	 * Returns the number (1 to 5) of the last non-empty guige field, or 0 if none is set. The
	 * result only names "the" chosen spec when getguizecount() is 1.
	 */
	private int gettheonlygz() {
		int witch=0;
		if(!guige1.equals("")){
			witch=1;
		}
		if(!guige2.equals("")){
			witch=2;
		}
		if(!guige3.equals("")){
			witch=3;
		}
		if(!guige4.equals("")){
			witch=4;
		}
		if(!guige5.equals("")){
			witch=5;
		}
		return witch;
	}
	
}

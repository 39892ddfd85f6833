package com.caltevo.fragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevo.beans.BbBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AutoVerticalScrollTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The kefu and broadcast lists are static, so every instance shares them, and each successful
 * response replaces the whole list.
 */
public class HomeFragment_new_new extends Fragment implements View.OnClickListener{
	 
	
	private AutoVerticalScrollTextView bobao;
	  
	
	/**
	 * Index into bbs of the broadcast on screen; getbb resets it to 0 because the fetched list
	 * replaces the old one and its first item is shown.
	 */
	private int number = 0;//播报的序号

	
	//客服数据集合
		private static List<KefuBean> kefus = new ArrayList<KefuBean>();
		//播报数据集合
		private static List<BbBean> bbs = new ArrayList<BbBean>();

		
		/**
		 * 获取客服列表
		 */
		private void getkf(String id){
	        String URLpath = "im/customerAction.do?action=queryCustomerList&companyId="+id;

			AsyncHttpClient client = MyApp.asyncHttpClient;
			client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					// 服务器端失败
					if (response.equals("")) {
						// An empty body is treated as a server failure, and kefus keeps its
						// previous contents.
						ToastUtil.show(getActivity(), "连接服务器失败");

						// 成功从服务器拿到了数据
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);

							// A missing status or list key throws into the catch below and shows
							// the parse toast; a non-zero status shows the server's msg instead.
							if (jsonObject.getInt("status") == 0) {
								// 获取list（json数组）
								JSONArray quarray = jsonObject.getJSONArray("list");

								Gson gson = new Gson();
								//通过gson.fromJson()，使用TypeToken取出list对象。
								kefus = gson.fromJson(quarray.toString(),
										new TypeToken<List<KefuBean>>() {
										}.getType());

							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							// json解析异常
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
				}

				// Request failures leave kefus unchanged and show nothing.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}
		
		//获取播报
		private void getbb(){
		    //初始化播报序号为0
			number = 0;
		
	        String URLpath = "xiaole.do?action=queryActivityLeNews";

			AsyncHttpClient client = MyApp.asyncHttpClient;
			client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] res) {
					String response = new String(res);
					// 服务器端失败
					if (response.equals("")) {
						ToastUtil.show(getActivity(), "连接服务器失败");

						// 成功从服务器拿到了数据
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.getInt("status") == 0) {
								// 获取list（json数组）
								JSONArray quarray = jsonObject.getJSONArray("list");

								Gson gson = new Gson();
								//通过gson.fromJson()，使用TypeToken取出list对象。
								bbs = gson.fromJson(quarray.toString(),
										new TypeToken<List<BbBean>>() {
										}.getType());
								//bbs中有数据时显示第一条播报
								if(bbs.size() >0){
									// An empty list leaves the previous text on screen.
									bobao.setText(bbs.get(0).getTheme());
								}

								
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							// json解析异常
							e.printStackTrace();
							ToastUtil.show(getActivity(), "json解析异常");
						}

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}



	}

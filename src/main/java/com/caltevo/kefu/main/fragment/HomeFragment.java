/*
 * Builds a bare ListView, then asks the server for the service accounts of one community. On
 * success it fills the list with their nick names, and a tap opens that account's chat. The parsed
 * kefus list and the displayed names share one order, so a tapped position indexes straight into
 * kefus.
 */
package com.caltevo.kefu.main.fragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.nim.uikit.common.fragment.TFragment;

import common.utils.ToastUtil;

/**
 * The customer-service tab: lists the service accounts of the default room's community (else
 * community 1); a tap opens a chat with one and greets it. haslogined: the IM account is logged
 * in; iszhuxiao: the user logged out, so the main screen restarts on this tab.
 */
public class HomeFragment extends TFragment {
	public static boolean haslogined;
	public static boolean iszhuxiao;

	/**
	 * This stays empty until a successful reply replaces it, so no row can be tapped before then.
	 */
	private List<KefuBean> kefus = new ArrayList<KefuBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code, not from a layout, and is the same list the reply later
		// fills.
		final ListView list = new ListView(getActivity());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chat opens first, then the greeting is sent to the same accId, so the
				// greeting shows up in the chat that was just opened.
				SessionHelper.startP2PSession(getActivity(), kefus.get(position).getAccId());
				MyApp.autoMessage(kefus.get(position).getAccId());
			}
		});
		// With no default room (getMRXQ returns null), the request asks for companyId=1. Otherwise
		// it sends the default room's companyId.
		BRoomBean room = MyApp.getMRXQ(getActivity());
		MyApp.asyncHttpClient.get(ConsValues.URL + "im/customerAction.do?action=queryCustomerList&companyId="
				+ (room == null ? "1" : room.getCompanyId()), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					// Any non-zero status shows the server's msg and leaves the earlier list and
					// rows as they are.
					if (jsonObject.getInt("status") != 0) {
						ToastUtil.show(getActivity(), jsonObject.getString("msg"));
						return;
					}
					kefus = new Gson().fromJson(jsonObject.getJSONArray("list").toString(),
							new TypeToken<List<KefuBean>>() {}.getType());
					// The names are built in the order of kefus, so row i shows kefus.get(i).
					List<String> names = new ArrayList<String>();
					for (KefuBean k : kefus) {
						names.add(k.getNickName());
					}
					list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
				} catch (Exception e) {
					// A malformed body or a missing "status", "msg" or "list" lands here. Only a
					// toast is shown; kefus is reassigned only if the Gson parse itself succeeded.
					ToastUtil.show(getActivity(), "json解析异常");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show(getActivity(), "网络连接错误");
			}
		});
		return list;
	}
}

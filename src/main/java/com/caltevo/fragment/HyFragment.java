/*
 * Lists second-hand house contacts and opens the dialer for the one tapped. onCreateView inflates
 * the layout, binds the adapter to baseHouses, sets the item click handler and requests page 1.
 * The response is turned into BaseHouse objects appended to baseHouses, the same list instance the
 * adapter reads, and notifyDataSetChanged redraws the list. A loading dialog is shown before the
 * request and closed in each outcome.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BaseHouse;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手房联系人列表页面
 */
@SuppressLint("ValidFragment")
public class HyFragment extends Fragment {

    private MyAdapterFItemTemp adapterFItem;
    private View view;
    private MyListView mylist;

    /**
     * Page 1 with 90 rows per page; the request is made once, with these values.
     */
    private int mP = 90, page = 1;

    /**
     * Shared with the adapter, which keeps this same reference, so adding here is what the list
     * displays.
     */
    private List<BaseHouse> baseHouses = new ArrayList<BaseHouse>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hy_main, container, false);

        initView();

        setListtenter();

        getdeFaultData(page, mP);

        return view;
    }

    private void setListtenter() {


        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one from the position, so position 1 maps to baseHouses index 0. The
                // dial action opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + baseHouses.get(position - 1).getContactTel()));
                startActivity(intent);

            }
        });
    }

    private void initView() {
        mylist = (MyListView) view.findViewById(R.id.list);

        adapterFItem = new MyAdapterFItemTemp(getActivity(), baseHouses);
        mylist.setAdapter(adapterFItem);

    }

    private void getdeFaultData(int page, int mP) {

        MyApp.showDialog(getActivity());

        String path = "used/usedHouseAndCarAction.do";
        RequestParams params = new RequestParams();

        params.put("action", "querySecondHandHouse");

        // Empty filter values request listings with no region, type, price or area restriction.
        params.put("houseRegion", "");
        params.put("type", "");
        params.put("minPrice", "");
        params.put("maxPrice", "");
        params.put("minArea", "");
        params.put("maxArea", "");


        params.put("curPageNum", page);
        params.put("rowOfPage", mP);

        MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {

                // Closed before parsing so the dialog goes away whatever the body contains.
                MyApp.closeDialog();
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.show(getActivity(), "服务器忙,请稍后重试");
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            // Each array element becomes one BaseHouse; a missing key throws
                            // JSONException, which lands in the catch below and stops the loop.
                            for (int i = 0; i < array.length(); i++) {
                                BaseHouse baseHouse = new BaseHouse();
                                baseHouse.setCarHousePrice(array.getJSONObject(i).getString("carHousePrice"));
                                baseHouse.setContactTel(array.getJSONObject(i).getString("contactTel"));
                                baseHouse.setHouseRegion(array.getJSONObject(i).getString("houseRegion"));
                                baseHouse.setHouseArea(array.getJSONObject(i).getString("houseArea"));
                                baseHouse.setHouseType(array.getJSONObject(i).getString("houseType"));
                                // contactName is stored both as name and as contactName; the
                                // adapter shows contactName.
                                baseHouse.setName(array.getJSONObject(i).getString("contactName"));
                                baseHouse.setContactName(array.getJSONObject(i).getString("contactName"));


                                // Appends without clearing, so a second call would add its rows
                                // after the existing ones.
                                baseHouses.add(baseHouse);

                            }

                            adapterFItem.notifyDataSetChanged();
                        } else {
                            MyApp.closeDialog();
                            // A non-zero status shows the server's own msg text.
                            ToastUtil.show(getActivity(), jsonObject.getString("msg"));

                        }
                    } catch (JSONException e) {
                        MyApp.closeDialog();
                        ToastUtil.show(getActivity(), "json解析错误");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                MyApp.closeDialog();
                ToastUtil.show(getActivity(), "服务器忙,请稍后重试");
            }
        });
    }

    public class MyAdapterFItemTemp extends BaseAdapter {

        /**
         * The initial empty list is replaced in the constructor by the caller's list, so the
         * adapter reads the fragment's baseHouses directly.
         */
        private List<BaseHouse> baseHouses = new ArrayList<BaseHouse>();
        private Context context;

        public MyAdapterFItemTemp(Context context, List<BaseHouse> h) {
            baseHouses = h;
            this.context = context;

        }

        @Override
        public int getCount() {
            return baseHouses.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0; the click handler reads baseHouses by
            // index instead of going through the adapter.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyHolderF holderF = null;
            // A new row view is inflated only when none is recycled; its views are looked up once
            // and kept in the tag so reuse skips findViewById.
            if (convertView == null) {
                holderF = new MyHolderF();
                convertView = LayoutInflater.from(context).inflate(R.layout.ershouche_item_new, parent, false);
                holderF.textViewname = (TextView) convertView.findViewById(R.id.name);
                holderF.imageView = (ImageView) convertView.findViewById(R.id.number);
                holderF.textViewPhone = (TextView) convertView.findViewById(R.id.number_phone);

                convertView.setTag(holderF);

            } else {
                holderF = (MyHolderF) convertView.getTag();
            }
            //设置数据
            holderF.textViewname.setText(baseHouses.get(position).getContactName());
            // Only the name and phone are bound; rows come from the same baseHouses indices the
            // click handler uses after its offset.
            holderF.textViewPhone.setText(baseHouses.get(position).getContactTel());

            return convertView;
        }

        /**
         * Holds the looked-up row views for reuse through the view tag.
         */
        class MyHolderF {

            ImageView imageView;
            TextView textViewname, textViewPhone;


        }
    }
}

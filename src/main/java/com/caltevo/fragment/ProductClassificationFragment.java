/*
 * Shows the second- and third-level categories under one parent incode as a list, where each row
 * has a title and a non-scrolling grid of child categories. Tapping a grid cell opens the product
 * list for that child. onCreateView prepares the image options, loader and an empty beans_ES, then
 * sends a single request. The success callback parses the whole reply into beans_ES and only then
 * creates and attaches MyAdapter. Each MyAdapter row builds its own MygridAdapter over that row's
 * child list, and that adapter uses the fragment's loader and myoptions.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
@SuppressLint("ValidFragment")
public class ProductClassificationFragment extends Fragment {
    private ListView contentlist;
    private int i;
    private int j;
    private ImageLoader loader;
    MyAdapter adapter;
    /**
     * One entry per second-level category, each holding its third-level children; it is filled
     * only by the success callback.
     */
    private List<ProductClassBean> beans_ES = null;
    /**
     * Context captured in onCreateView and used for the toasts inside the request callback.
     */
    Context activity;
    DisplayImageOptions myoptions;
    /**
     * Incode of the parent category whose submenus are requested.
     */
    private String incode = "";

    public ProductClassificationFragment(String incode) {
        this.incode = incode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are inflated and the image options set before the request goes out, because the
        // request's callback uses them.
        View rootView = inflater.inflate(R.layout.list_lycs, container, false);
        activity = getActivity();
        initloadimg(activity);
        beans_ES = new ArrayList<ProductClassBean>();

        contentlist = (ListView) rootView.findViewById(R.id.contentlist);
        contentlist.setVerticalScrollBarEnabled(false);
        loader = ImageLoader.getInstance();
        // The request starts only after loader is assigned, because grid cells call
        // loader.displayImage when bound.
        getPayMain_ES(incode);
        return rootView;
    }


    private void getPayMain_ES(String upIncode) {
        // upIncode is added to the query string exactly as given.
        String URLpath = "store/menu.do?action=querySecondAndThirdMenu&upIncode=" + upIncode;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // If the fragment has been detached by the time the reply arrives, the
                        // reply is dropped: there is no context for an adapter or a toast.
                        if (getActivity() == null) {
                            return;
                        }

                        String response = new String(responseBody);
                        if (response.equals("")) {
                            ToastUtil.show(activity, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                List<ProductClassBean> mybeans = null;
                                // Any status other than 0 shows a failure toast and leaves the
                                // list without an adapter.
                                if (status == 0) {
                                    JSONArray array = jsonObject
                                            .getJSONArray("list");
                                    // Each of the four fields is read with getString, so a missing
                                    // key throws JSONException and ends the whole parse. Entries
                                    // already added stay in beans_ES, but no adapter is attached,
                                    // so none of them are shown.
                                    for (int i = 0; i < array.length(); i++) {
                                        ProductClassBean bean = new ProductClassBean();
                                        JSONObject payJsonObject = array
                                                .getJSONObject(i);
                                        String typeName = payJsonObject
                                                .getString("typeName");
                                        String icon = payJsonObject.getString("icon");
                                        String typeDesc = payJsonObject
                                                .getString("typeDesc");
                                        String incode = payJsonObject
                                                .getString("incode");

                                        bean.setIcon(icon);
                                        bean.setIncode(incode);
                                        bean.setTypeDesc(typeDesc);
                                        bean.setTypeName(typeName);
                                        // A missing subList, or one that is not an array, is read
                                        // as empty.
                                        JSONArray myarray = payJsonObject.optJSONArray("subList");
                                        if (myarray == null) {
                                            myarray = new JSONArray();
                                        }

                                        if (myarray != null && (!myarray.equals(""))) {
                                            // A new list is built for each second-level entry, so
                                            // rows never share child lists; an empty subList gives
                                            // the row an empty grid.
                                            mybeans = new ArrayList<ProductClassBean>();

                                            for (int j = 0; j < myarray.length(); j++) {
                                                ProductClassBean beanj = new ProductClassBean();
                                                JSONObject payJsonObjectj = myarray
                                                        .getJSONObject(j);
                                                String typeNamej = payJsonObjectj
                                                        .getString("typeName");
                                                String iconj = payJsonObjectj.getString("icon");
                                                String typeDescj = payJsonObjectj
                                                        .getString("typeDesc");
                                                String incodej = payJsonObjectj
                                                        .getString("incode");


                                                beanj.setIcon(iconj);
                                                beanj.setIncode(incodej);
                                                beanj.setTypeDesc(typeDescj);
                                                beanj.setTypeName(typeNamej);
                                                mybeans.add(beanj);
                                            }
                                            bean.setBeans(mybeans);
                                        }


                                        beans_ES.add(bean);
                                    }

                                    // The adapter is created only once every row has been parsed,
                                    // so the list appears in one step rather than row by row.
                                    adapter = new MyAdapter(
                                            getActivity());
                                    contentlist.setAdapter(adapter);

                                } else {

                                    ToastUtil.show(activity, "访问失败");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply produces a toast. Entries parsed before the
                                // error stay in beans_ES but are not shown.
                                ToastUtil.show(activity, "json解析异常");

                            }
                        }
                    }

                    // A transport failure is not reported to the user; the list stays without an
                    // adapter.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }
                });

    }
    // ListView的适配器

    class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;


        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Null observers are ignored rather than passed on to BaseAdapter.
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            return beans_ES.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return only the position; clicks are handled inside each row's
            // grid, not on the outer list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.contentiteam_lycs,
                        null);
                holder.title = (TextView) convertView
                        .findViewById(com.netease.nim.uikit.R.id.title);
                holder.glist = (GridViewNoScrollBar) convertView
                        .findViewById(R.id.mygridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductClassBean bean = beans_ES.get(position);
            holder.title.setText(bean.getTypeName());

            // A new grid adapter and click listener are made on every bind, because a recycled row
            // must point at the children of the category now in that position.
            MygridAdapter mga = new MygridAdapter(getActivity(), bean.getBeans());
            holder.glist.setAdapter(mga);

            // Every cell starts ShopZProductListActivity with its own category's incode and name.
            holder.glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ShopZProductListActivity.class);
                    intent.putExtra("incode", bean.getBeans().get(position).getIncode());
                    intent.putExtra("title", bean.getBeans().get(position).getTypeName());
                    startActivity(intent);
                }
            });
            return convertView;
        }


        class ViewHolder {

            TextView title;// 中级

            GridViewNoScrollBar glist;
        }
    }

    /**
     * Adapter for the grid inside one row; it holds that row's list of third-level categories.
     */
    class MygridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The empty default is replaced by the constructor argument, so getCount reflects whatever
         * list the row's bean holds.
         */
        private List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();

        public MygridAdapter(Context context, List<ProductClassBean> mybeans) {
            this.context = context;
            this.mybeans = mybeans;
            this.inflater = LayoutInflater.from(context);

        }

        /**
         * Null observers are ignored rather than passed on to BaseAdapter.
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            return mybeans.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is kept in the view's tag, so recycled cells skip the view lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gridviewiteam_lycs,
                        null);

                holder.title = (TextView) convertView.findViewById(R.id.gridtext);
                holder.gridimg = (ImageView) convertView.findViewById(R.id.gridimg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductClassBean bean = mybeans.get(position);

            // With an empty icon the placeholder is shown in place of any earlier image.
            if (bean.getIcon() != null && !bean.getIcon().equals("")) {

                // The icon is a path appended to the picture base URL.
                loader.displayImage(ConsValues.PICURL + bean.getIcon(), holder.gridimg, myoptions);

            } else {
                loader.displayImage(null, holder.gridimg, myoptions);
            }


            // The title is set on every bind, so a recycled cell never keeps an earlier category's
            // name.
            holder.title.setText(bean.getTypeName());
            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView gridimg;


        }
    }

    /**
     * Every category image uses the same drawable while loading, for an empty URI and on failure,
     * which is why passing a null URI shows the placeholder. Images are scaled to the view's exact
     * size, cached in memory and on disk, and decoded as RGB_565, which uses half the memory of
     * ARGB_8888.
     */
    private void initloadimg(Context context) {
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zwnr)
                .showImageForEmptyUri(R.drawable.zwnr)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.zwnr).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

}

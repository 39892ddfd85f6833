/*
 * Renders a list of named options and shows the check image only on entries whose checkFlag is
 * set. A tap on a row's layout is forwarded to the CallBack together with the type string given at
 * construction, and the row index sits in the tapped view's tag. The adapter never changes
 * checkFlag itself, so the receiver has to update the beans and refresh the list for a new
 * selection to show.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BaseBeanHouse;

import java.util.ArrayList;
import java.util.List;

public class MyadapterFang extends BaseAdapter implements OnClickListener {

    LayoutInflater inflater;

    List<BaseBeanHouse> baseBeanHouses = new ArrayList<BaseBeanHouse>();

    private CallBack mCallback;

    public interface CallBack {
        void click(View v, String type);
    }

    /**
     * Passed unchanged with every click.
     */
    private String type = "";

    public MyadapterFang(List<BaseBeanHouse> l, Context context, CallBack v, String type) {
        this.type = type;
        this.mCallback = v;
        this.baseBeanHouses = l;
        this.inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return baseBeanHouses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem, which returns null, the id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MyviewHolder myviewHolder;
        if (v == null) {
            myviewHolder = new MyviewHolder();
            v = inflater.inflate(R.layout.ershoufang_shaixuan_item, parent, false);

            myviewHolder.textView = (TextView) v.findViewById(R.id.id_text_name);
            myviewHolder.imageView = (ImageView) v.findViewById(R.id.img_shaixuan);
            myviewHolder.flayout = (RelativeLayout) v.findViewById(R.id.id_layrela);
            v.setTag(myviewHolder);
        } else {
            myviewHolder = (MyviewHolder) v.getTag();
        }
        // Listener and position tag are rebound on every call, since a recycled row may carry
        // another index.
        myviewHolder.flayout.setOnClickListener(this);
        myviewHolder.flayout.setTag(position);
        // Both branches set visibility so a recycled row does not keep the previous entry's check
        // mark.
        if (baseBeanHouses.get(position).isCheckFlag()) {
            myviewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            myviewHolder.imageView.setVisibility(View.GONE);
        }
        myviewHolder.textView.setText(baseBeanHouses.get(position).getName());

        return v;
    }

    class MyviewHolder {
        TextView textView;
        RelativeLayout flayout;
        ImageView imageView;

    }


    @Override
    public void onClick(View view) {
        mCallback.click(view, type);
    }
}

/*
 * Adapter for an order list: it inflates one row layout per position and sends each click on a
 * row's pay text view to the caller's Callback. It reports a fixed count of ten rows, and getItem
 * and getItemId return null and 0. Each row's views are found once and kept in a ViewHolder stored
 * in the row's tag. Every getView call re-tags the pay view with its position, so the callback can
 * tell which row was tapped.
 */
package com.caltevo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShopZOrderListBean;

import java.util.List;

public class MyAdapterOrderDetail extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "devtester";
    private LayoutInflater mInflater;
    private List<ShopZOrderListBean> mContentList;
    private Callback mCallback;

    /**
     * Receives the tapped pay view; its tag holds the Integer row position set in getView.
     */
    public interface Callback {
        public void myclick(View v);
    }

    public MyAdapterOrderDetail(Context context, List<ShopZOrderListBean> lists, Callback bacCallback) {
        mContentList = lists;
        mInflater = LayoutInflater.from(context);
        mCallback = bacCallback;
    }

    public int getCount() {
        // A fixed count of ten, so the list asks getView for positions 0 to 9 whatever size the
        // supplied list has.
        return 10;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder localViewHolder = null;
        // A null convertView means nothing can be recycled: inflate a row and keep its pay view in
        // a new holder. Otherwise reuse the holder stored in the recycled row's tag.
        if (convertView == null) {
            localViewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.shop_z_comm_order_all_item, null);

            localViewHolder.textViewFukuan = ((TextView) convertView
                    .findViewById(R.id.id_shop_z_order_list_pay));
            convertView.setTag(localViewHolder);
        }else{
            localViewHolder = (ViewHolder)convertView.getTag();
        }

        // Set on every call, not only when the row is inflated, because a recycled row may now
        // show another position; a stale tag would report the wrong row.
        localViewHolder.textViewFukuan.setOnClickListener(this);
        localViewHolder.textViewFukuan.setTag(position);

        return convertView;
    }

    class ViewHolder {
        TextView textViewFukuan;
    }


    @Override
    public void onClick(View v) {
        // The callback stored by the constructor is called directly, so it must not be null when a
        // pay view is clicked.
        mCallback.myclick(v);
    }
}

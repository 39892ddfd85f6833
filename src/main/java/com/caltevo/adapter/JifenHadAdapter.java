/*
 * Lists JifenBaseProduct entries as rows that show the prize name, the integral value, the prize
 * value as a market price and an icon. Rows of prize type "1" also show a delivery status line.
 * Rows are recycled through a tag holder, and every bound field and visibility is rewritten on
 * each call, so a recycled row carries nothing over. Icons come from the shared ImageLoader with
 * ConsValues.shangpinxiangqing as display options.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.JifenBaseProduct;
import com.caltevo.util.ConsValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JifenHadAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is held by reference. Changes made to that list
     * show up after notifyDataSetChanged.
     */
    private List<JifenBaseProduct> baseProducts = new ArrayList<JifenBaseProduct>();
    private Context context;

    /**
     * The shared singleton is taken at construction and must be initialised before the first row
     * is drawn.
     */
    private ImageLoader loader = ImageLoader.getInstance();

    public JifenHadAdapter(List<JifenBaseProduct> baseProducts, Context context) {
        this.baseProducts = baseProducts;
        this.context = context;
    }



    @Override
    public int getCount() {
        return baseProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Myholder myholder;

        if (view == null) {
            myholder = new Myholder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.jifen_list_item, parent, false);
            myholder.imageView = (ImageView) view.findViewById(R.id.jifen_img);
            myholder.textViewTitle = (TextView) view
                    .findViewById(R.id.jifen_title);
            myholder.textViewPrice = (TextView) view
                    .findViewById(R.id.jifen_price);
            myholder.textViewValue = (TextView) view
                    .findViewById(R.id.jifen_value);

            myholder.textViewps = (TextView) view.findViewById(R.id.jifen_ps);
            myholder.ImageViewarrow = (ImageView) view.findViewById(R.id.arrow);

            view.setTag(myholder);

        } else {
            myholder = (Myholder) view.getTag();
        }
        // Physical prizes show their delivery state
        if (baseProducts.get(position).getPrizeType().equals("1")) {
            // isDraw "1" offers a delivery request with the arrow, and "2" shows delivered without
            // it. Any other value hides the text and the arrow.
            if (baseProducts.get(position).getIsDraw().equals("1")) {
                myholder.textViewps.setVisibility(View.VISIBLE);
                myholder.textViewps.setText("申请配送");
                myholder.ImageViewarrow.setVisibility(View.VISIBLE);
            } else if (baseProducts.get(position).getIsDraw().equals("2")) {
                myholder.textViewps.setText("已配送");
                myholder.textViewps.setVisibility(View.VISIBLE);
                // INVISIBLE still reserves the arrow's space in the layout, unlike the GONE used
                // for the status text.
                myholder.ImageViewarrow.setVisibility(View.INVISIBLE);
            } else {
                myholder.textViewps.setVisibility(View.GONE);
                myholder.ImageViewarrow.setVisibility(View.INVISIBLE);
            }
        } else {
            // Prizes of any type other than "1" never show the status text. getPrizeType and
            // getIsDraw are compared by calling equals on the returned value, so a null from
            // either throws.
            myholder.textViewps.setVisibility(View.GONE);
            myholder.ImageViewarrow.setVisibility(View.INVISIBLE);
        }


        // Values are concatenated as returned. For example, an integral value of 200 shows as
        // 200积分, and a prize value of 15 shows as 市场价:15元.
        myholder.textViewValue.setText(baseProducts.get(position)
                .getIntegralValue()
                + "积分");

        myholder.textViewPrice.setText("市场价:"
                + baseProducts.get(position).getPrizeValue() + "元");

        // The icon path is appended directly to ConsValues.PICURL to form the image address.
        loader.displayImage(ConsValues.PICURL
                        + baseProducts.get(position).getIcon(), myholder.imageView,
                ConsValues.shangpinxiangqing);

        myholder.textViewTitle.setText(baseProducts.get(position).getPrizeName());

        return view;
    }

    class Myholder {
        ImageView imageView;
        TextView textViewTitle;
        TextView textViewPrice;
        TextView textViewValue;
        TextView textViewps;
        ImageView ImageViewarrow;
    }

}

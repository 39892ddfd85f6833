/*
 * Shows shopping-cart rows from a list of ShopCartBean in a SwipeMenuListView, with one header
 * each time the seller name (sjname) changes from the row above. Selection is stored on the beans
 * themselves: isselected per row, fatherFlag per seller group, and the select-all image derived
 * from both. Plus, minus and typed counts are first sent to the server through doadd, dodel or
 * refreshcount, and the bean's count, kucunjinzhang flag and selection change only when the
 * response has status 0. Each handler that changes selection or count then calls
 * notifyDataSetChanged and writes getallmoney() into the host activity's total view. That is why
 * the context passed in must be a ShoppingCartActivity. The isenable field switches between two
 * row modes that differ in the plus/minus block and in whether flagged rows can be selected.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.lymarket.ShoppingCartActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so every setIsselected, setFatherFlag and
     * setKeepCount done here changes the beans the activity holds.
     */
    private ArrayList<ShopCartBean> lists;
    private DisplayImageOptions myoptions;
    private ImageLoader loader;
    private String[] edit;
    private boolean sum_Flag = false;
    /**
     * When true, getView hides the plus/minus block and keeps qiangguang and kucunjinzhang rows
     * selectable; when false, those rows lose their select button and click target.
     */
    private boolean isenable;
    private TextView textViewFlag;
    /**
     * Position of the row whose count field last received ACTION_UP; -1 means none yet. getView
     * uses it to give focus back to that field after a rebind.
     */
    private int index = -1;
    /**
     * The same object as context, cast once here; a context of any other type throws
     * ClassCastException in the constructor.
     */
    private ShoppingCartActivity sca;
    private ImageView imageView;
    private LinearLayout quanxuan;
    /**
     * Used only for its first and last visible positions, which decide whether a typed count is
     * sent to the server.
     */
    private SwipeMenuListView listview;

    /**
     * imgSum is the bottom select-all image, mm is the click target that setlistener would attach
     * to, and quanxuan is the select-all click area whose listener is installed here.
     */
    public ShoppingCartAdapter(Context context, final ArrayList<ShopCartBean> lists,
                               ImageView imgSum, boolean isenable, TextView mm,
                               SwipeMenuListView listview, LinearLayout quanxuan) {
        this.context = context;
        this.lists = lists;
        this.isenable = isenable;
        this.textViewFlag = mm;
        this.listview = listview;
        edit = new String[lists.size()];
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        initloadimg(this.context);
        sca = (ShoppingCartActivity) context;
        imageView = imgSum;
        this.quanxuan = quanxuan;
        // Select-all toggles on the current state: if isallselected() reports everything
        // selectable as selected it clears every row, otherwise it selects every row.
        this.quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int x = lists.size();

                // Clearing also resets rows flagged qiangguang or kucunjinzhang, so none stay
                // selected from an earlier per-row or per-seller click.
                if (isallselected()) {//已全选，取消全选
                    sum_Flag = false;
                    imageView.setImageResource(R.drawable.nocheck);
                    for (int i = 0; i < x; i++) {
                        lists.get(i).setIsselected(false);
                        lists.get(i).setFatherFlag(false);
                    }
                } else {//标记为false，全选
                    sum_Flag = true;
                    imageView.setImageResource(R.drawable.checked);
                    for (int i = 0; i < x; i++) {
                        // Flagged rows are skipped when selecting all, which is also why
                        // isallselected ignores them; otherwise one flagged row would stop the
                        // toggle from ever reading as "all selected".
                        if (lists.get(i).isQiangguangFlag() || lists.get(i).isKucunjinzhangFlag()) {
                            continue;
                        }
                        lists.get(i).setIsselected(true);
                        lists.get(i).setFatherFlag(true);
                    }
                }
                // Rebind first so the row and seller images match the beans, then push the new
                // total into the activity's total view.
                notifyDataSetChanged();
                sca.getHjzs().setText(getallmoney() + "");
            }
        });
    }


    /**
     * Flips isenable and rebinds, so getView re-applies the visibility of the plus/minus block and
     * the select-button rules for flagged rows.
     */
    private void setlistener() {
        textViewFlag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * 加载图片设置头
     *
     * @参数 @param context
     * @返回值 void
     */
    private void initloadimg(Context context) {

        // The loading, empty-URI and failure placeholders use one drawable, so a product image
        // that fails looks the same as one still loading. RGB_565 stores two bytes per pixel
        // instead of four, at the cost of transparency.
        myoptions = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.img_rexiao)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.img_rexiao)
                .imageScaleType(ImageScaleType.EXACTLY)  //图片缩放比
                .showImageOnFail(R.drawable.img_rexiao) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//是否缓存到本地
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
    }


    /**
     * A null observer is dropped here instead of reaching the base adapter's observable, which
     * rejects null with IllegalArgumentException.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public int getCount() {

        return lists.size();
    }

    /**
     * Returns the position itself, not the bean; callers that need the ShopCartBean must index
     * lists themselves.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * Because views are recycled, every branch below sets visibility, enabled state, text, images,
     * tags and listeners both ways. That way a row never keeps state left by the position it
     * showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // First use of a row view: inflate it and cache each child in a ViewHolder kept in the
        // view's tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shoppingcart_iteam, null);
            holder.layoutShowJiajian = (LinearLayout) convertView.findViewById(R.id.id_jiajian_show);
            holder.title_img = (ImageView) convertView
                    .findViewById(R.id.title_img);
            holder.oldjiaqian = (TextView) convertView
                    .findViewById(R.id.oldjiaqian);
            holder.textViewQiangguangFlag = (TextView) convertView
                    .findViewById(R.id.qiangguang_flag);//抢光
            holder.textViewKucunjinzhangFlag = (TextView) convertView
                    .findViewById(R.id.kucunjinzhang_flag);//此商品库存紧张，请减少购买数量
            holder.numbers = (EditText) convertView.findViewById(R.id.numbers);
            holder.title = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
            holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
            holder.jiaqian = (TextView) convertView.findViewById(R.id.jiaqian);
            holder.sjname = (TextView) convertView.findViewById(R.id.sjname);
            holder.selectbtn = (ImageView) convertView
                    .findViewById(R.id.selectbtn);
            holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
            holder.addjd = (LinearLayout) convertView.findViewById(R.id.addjd);
            holder.jianjd = (LinearLayout) convertView.findViewById(R.id.jianjd);
            holder.layout_detail = (LinearLayout) convertView.findViewById(R.id.layout_detail);
            holder.leftssss = (LinearLayout) convertView.findViewById(R.id.leftssss);
            holder.title_layout = (RelativeLayout) convertView.findViewById(R.id.id_title_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置是否能编辑
        if (isenable) {
            // In isenable mode the plus/minus block is removed from layout with GONE; in the other
            // mode it is shown.
            holder.layoutShowJiajian.setVisibility(View.GONE);//商品加减不显示
        } else {
            holder.layoutShowJiajian.setVisibility(View.VISIBLE);//商品加减显示
        }
        // Selection rules below: a qiangguang row shows its label and, outside isenable mode,
        // loses its select button and click area. A kucunjinzhang row gets the same treatment; any
        // other row is always selectable.
        ShopCartBean bean = lists.get(position);
        //设置商品选择按钮状态
        if (bean.isQiangguangFlag()) {//已抢光
            // INVISIBLE rather than GONE in the else branch keeps the button's space, so flagged
            // rows stay aligned with the others.
            if (isenable) {//不可编辑状态
                holder.selectbtn.setVisibility(View.VISIBLE);
                holder.leftssss.setClickable(true);
                holder.leftssss.setFocusable(true);
                holder.leftssss.setEnabled(true);
            } else {//可编辑状态
                holder.selectbtn.setVisibility(View.INVISIBLE);//选择按钮不可见
                holder.leftssss.setClickable(false);
                holder.leftssss.setFocusable(false);
                holder.leftssss.setEnabled(false);
            }
            holder.textViewQiangguangFlag.setVisibility(View.VISIBLE);
            holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
        } else {//未抢光
            // Reset to selectable first, because this recycled view may have been disabled for a
            // flagged row; the kucunjinzhang branch below can disable it again.
            holder.selectbtn.setVisibility(View.VISIBLE);
            holder.leftssss.setClickable(true);
            holder.leftssss.setFocusable(true);
            holder.leftssss.setEnabled(true);
            holder.textViewQiangguangFlag.setVisibility(View.GONE);
            // The kucunjinzhang label is set visible before the mode check, so it shows in both
            // modes.
            if (bean.isKucunjinzhangFlag()) {//库存紧张未超限购数量
                holder.textViewKucunjinzhangFlag.setVisibility(View.VISIBLE);
                if (isenable) {//不可编辑状态
                    holder.selectbtn.setVisibility(View.VISIBLE);
                    holder.leftssss.setClickable(true);
                    holder.leftssss.setFocusable(true);
                    holder.leftssss.setEnabled(true);
                } else {//可编辑状态
                    holder.selectbtn.setVisibility(View.INVISIBLE);//选择按钮不可见
                    holder.leftssss.setClickable(false);
                    holder.leftssss.setFocusable(false);
                    holder.leftssss.setEnabled(false);
                }
            } else {//库存充足
                holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
            }
        }

        //设置商家名称
        if (position == 0) {
            // A header is drawn at position 0 and wherever sjname differs from the previous row.
            // For sellers A, A, B the headers go on rows 0 and 2; the list must be grouped by
            // seller, or A, B, A would give A two headers.
            holder.sjname.setVisibility(View.VISIBLE);
            holder.title_layout.setVisibility(View.VISIBLE);
            holder.sjname.setText(bean.getSjname());
        } else if (position > 0) {
            ShopCartBean bean2 = lists.get(position - 1);
            if (!bean.getSjname().equals(bean2.getSjname())) {
                holder.sjname.setVisibility(View.VISIBLE);
                holder.title_layout.setVisibility(View.VISIBLE);
                holder.sjname.setText(bean.getSjname());
            } else {
                holder.title_layout.setVisibility(View.GONE);
                holder.sjname.setVisibility(View.GONE);
            }
        }

        holder.title.setText(bean.getWzName());//商品名称
        // A model description stored as the literal text "null", or empty, is shown as blank.
        if (bean.getModelDes().equals("null") || TextUtils.isEmpty(bean.getModelDes())) {
            holder.miaoshu.setText("");//商品规格
        } else {
            holder.miaoshu.setText(bean.getModelDes());//商品规格
        }
        //商品活动id不为空 使用促销价格显示
        if (bean.getActivityId() != null && !bean.getActivityId().equals("null") && !bean.getActivityId().equals("") && !bean.getActivityId().equals("0")) {
            // An activity id other than null, "null", "" or "0" marks a promotion: actPrice is the
            // main price and salePrice goes in the struck-through field. For example, actPrice 9.9
            // and salePrice 12 show ￥9.9 over ￥12.
            holder.jiaqian.setText("￥" + bean.getActPrice());
            holder.oldjiaqian.setText("￥" + bean.getSalePrice());
        } else {
            //商品活动id为空
            holder.jiaqian.setText("￥" + bean.getSalePrice());
            //市场价为空或0 显示销售价
            if (bean.getMarketPrice().equals("null") || bean.getMarketPrice().equals("0.0")) {
                // Without a promotion, the struck-through price falls back to salePrice when
                // marketPrice is "null" or "0.0". The check is on that exact text, so a value such
                // as "0" is still shown as a market price.
                holder.oldjiaqian.setText("￥" + bean.getSalePrice());//原价格
            } else {
                //市场价不为空或0 显示市场价
                holder.oldjiaqian.setText("￥" + bean.getMarketPrice());//原价格
            }
        }

        if (position == 0) {
            Log.i("tag123", "0---" + bean.getKeepCount());
            bean.getKeepCount();
        }

        if (position == 6) {
            Log.i("tag123", "6---" + bean.getKeepCount());
        }

        // The previous watcher is removed before setText. Otherwise the watcher left from this
        // view's earlier position would see the new count against its old tags and could send a
        // count change for the wrong row.
        if (holder.watcher != null) {
            holder.numbers.removeTextChangedListener(holder.watcher);
        }
        holder.numbers.setText(bean.getKeepCount());//商品数量
        // tag_first holds the last count known to be stored and tag_second the row position. The
        // watcher treats text that differs from tag_first as a user edit.
        holder.numbers.setTag(R.id.tag_first, bean.getKeepCount());
        holder.numbers.setTag(R.id.tag_second, position);
        //点击标题栏全选-店铺
        final ViewHolder holder1 = holder;
        // Seller-level toggle: gathers every row whose sjname equals the name shown in this
        // header, then selects or clears the whole group based on its fatherFlag.
        holder.title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //获取到同一个商家的所有记录
                List<ShopCartBean> temp = new ArrayList<>();
                // Matching is by name over the whole list, not by neighbouring rows, so all rows
                // of a seller are gathered wherever they sit.
                for (int i = 0; i < lists.size(); i++) {
                    if (holder1.sjname.getText().toString().equals(lists.get(i).getSjname())) {
                        temp.add(lists.get(i));
                    }
                }
                //每家店的全选
                for (int i = 0; i < temp.size(); i++) {
                    // fatherFlag is written for the group only on the last iteration, so each
                    // earlier test still reads the state from before the click. Because the
                    // group's flags are set together, all rows normally take the same branch.
                    if (temp.get(i).isFatherFlag()) {
                        holder1.title_img.setImageResource(R.drawable.nocheck);
                        temp.get(i).setIsselected(false);
                        // On the last row of the group, fatherFlag is cleared for all of them, so
                        // the next header click selects again.
                        if (i == temp.size() - 1) {
                            for (int j = 0; j < temp.size(); j++) {
                                temp.get(j).setFatherFlag(false);
                            }
                        }
                    } else {
                        // Flagged rows join a seller-level selection only in isenable mode;
                        // otherwise they stay unselected even though the header turns checked.
                        if (temp.get(i).isQiangguangFlag()) {
                            //不可编辑
                            if (isenable) {
                                temp.get(i).setIsselected(true);
                            } else {
                                temp.get(i).setIsselected(false);
                            }
                        } else if (temp.get(i).isKucunjinzhangFlag()) {
                            if (isenable) {
                                temp.get(i).setIsselected(true);
                            } else {
                                temp.get(i).setIsselected(false);
                            }
                        } else {
                            temp.get(i).setIsselected(true);
                        }
                        holder1.title_img.setImageResource(R.drawable.checked);
                        if (i == temp.size() - 1) {
                            for (int j = 0; j < temp.size(); j++) {
                                temp.get(j).setFatherFlag(true);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
                sca.getHjzs().setText(getallmoney() + "");
            }
        });

        // Returns false so the EditText still handles the touch itself (focus, cursor). The
        // listener only records which row was touched last.
        holder.numbers.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    index = position;
                }
                return false;
            }
        });

        // Validates and commits typed counts. Empty text resets tag_first, a leading zero becomes
        // 1, and more than two digits becomes 99. A changed value for a visible row is sent
        // through refreshcount.
        holder.watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field clears tag_first, so any number typed next counts as a change
                // from the stored value.
                if (holder1.numbers.getText().toString().equals("")) {
                    holder1.numbers.setTag(R.id.tag_first, "");
                } else if (holder1.numbers.getText().toString().substring(0, 1).equals("0")) {
                    // The watcher is still attached, so this setText calls afterTextChanged again
                    // with "1". That inner call sees text different from the old tag_first and
                    // sends 1 to the server if the row is visible. Input "05" thus becomes a count
                    // of 1; "100" becomes 99 the same way.
                    holder1.numbers.setText("1");
                    holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                } else if (holder1.numbers.getText().toString().length() > 2) {
                    //最多输入两位数
                    holder1.numbers.setText("99");
                    holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                    ToastUtil.show(context, "一次最多购买99件");
                } else if (!holder1.numbers.getText().toString().equals(holder1.numbers.getTag(R.id.tag_first))) {
                    // Reached only when the text differs from the stored count. The visibility
                    // test that follows uses both list positions minus one. With first visible 3
                    // and last visible 8, only rows 2 through 7 send their edit; other rows keep
                    // tag_first unchanged.
                    if ((Integer) holder1.numbers.getTag(R.id.tag_second) == 0) {
                        Log.i("tag123", "222-------" + listview.getFirstVisiblePosition() + "-------" + "222");
                    }

                    if ((Integer) holder1.numbers.getTag(R.id.tag_second) == 6) {
                        Log.i("tag123", "111-------" + listview.getLastVisiblePosition() + "-------" + "111");
                    }
                    //首先判断是否显示在可视范围内
                    if (listview.getFirstVisiblePosition() - 1 <= (Integer) holder1.numbers.getTag(R.id.tag_second) && (Integer) holder1.numbers.getTag(R.id.tag_second) <= listview.getLastVisiblePosition() - 1) {
                        //不同，已经改了
                        refreshcount((Integer) holder1.numbers.getTag(R.id.tag_second), Integer.valueOf(holder1.numbers.getText().toString()));
                        // tag_first is updated as soon as the request is sent, not when it
                        // succeeds. On failure, refreshcount's rebind writes the bean's count back
                        // into the field instead.
                        holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                        if ((Integer) holder1.numbers.getTag(R.id.tag_second) == 0) {
                            Log.i("tag123", "222222222222-------" + Integer.valueOf(holder1.numbers.getText().toString()));
                        }
                        if ((Integer) holder1.numbers.getTag(R.id.tag_second) == 6) {
                            Log.i("tag123", "1111111111111");
                        }
                    }
                }
                // After any replacement the cursor goes to the end, because setText would
                // otherwise leave it at the start.
                holder1.numbers.setSelection(holder1.numbers.getText().toString().length());
            }
        };
        // Stored in the holder so the next bind of this recycled view can detach it first.
        holder.numbers.addTextChangedListener(holder.watcher);

        // Focus is cleared on every bind and given back only to the row last touched. After
        // notifyDataSetChanged the cursor then stays in the field being edited instead of jumping
        // to whichever recycled view held focus.
        holder.numbers.clearFocus();
        if (index != -1) {
            if (index == position) {
                holder.numbers.requestFocus();
            }
        }
        //设置中划线
        holder.oldjiaqian.getPaint().setFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

        // Row and header check images come from the bean flags, which the click handlers and
        // server callbacks set before rebinding.
        if (bean.isIsselected()) {
            holder.selectbtn.setImageResource(R.drawable.checked);
        } else {
            holder.selectbtn.setImageResource(R.drawable.nocheck);
        }
        if (bean.isFatherFlag()) {
            holder.title_img.setImageResource(R.drawable.checked);
        } else {
            holder.title_img.setImageResource(R.drawable.nocheck);
        }

        //最下面的全选
        List<Boolean> booleans = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            booleans.add(lists.get(i).isFatherFlag());
        }
        //全选和如果isallselected返回false则证明不是 全选
        if (isallselected()) {
            // The bottom select-all image is recomputed from the whole list on every row bind, so
            // it follows changes made through rows or headers.
            imageView.setImageResource(R.drawable.checked);
        } else {
            imageView.setImageResource(R.drawable.nocheck);
        }

        // The image URL is ConsValues.PICURL with the bean's icon path appended.
        loader.displayImage(ConsValues.PICURL + bean.getIcon(), holder.tupian, myoptions);//图片设置
        // Positions are stored as tags so the click handlers below read the row from the clicked
        // view instead of relying on the position captured in the closure.
        holder.addjd.setTag(position);//加
        holder.jianjd.setTag(position);//减
        holder.selectbtn.setTag(position);//商品选择
        holder.leftssss.setTag(position);//商品选择
        holder.layout_detail.setTag(position);//项目栏
        holder.title_img.setTag(position);///标题

        // Same seller-level toggle as the header click above, also reachable through the header's
        // check image.
        holder.title_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //获取到同一个商家的所有记录
                List<ShopCartBean> temp = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    if (holder1.sjname.getText().toString().equals(lists.get(i).getSjname())) {
                        temp.add(lists.get(i));
                    }
                }
                //每家店的全选
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).isFatherFlag()) {
                        holder1.title_img.setImageResource(R.drawable.nocheck);
                        temp.get(i).setIsselected(false);
                        if (i == temp.size() - 1) {
                            for (int j = 0; j < temp.size(); j++) {
                                temp.get(j).setFatherFlag(false);
                            }
                        }
                    } else {
                        if (temp.get(i).isQiangguangFlag()) {
                            //不可编辑
                            if (isenable) {
                                temp.get(i).setIsselected(true);
                            } else {
                                temp.get(i).setIsselected(false);
                            }
                        } else if (temp.get(i).isKucunjinzhangFlag()) {
                            if (isenable) {
                                temp.get(i).setIsselected(true);
                            } else {
                                temp.get(i).setIsselected(false);
                            }
                        } else {
                            temp.get(i).setIsselected(true);
                        }
                        holder1.title_img.setImageResource(R.drawable.checked);
                        if (i == temp.size() - 1) {
                            for (int j = 0; j < temp.size(); j++) {
                                temp.get(j).setFatherFlag(true);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
                sca.getHjzs().setText(getallmoney() + "");
            }
        });

        holder.addjd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A promotion row is limited by actLimitNum, any other row by limitNum. A limit of
                // 0 means none; otherwise a request is sent only while the typed count is below
                // it. With limit 3, a field showing 3 gets a message and no request, while 2 calls
                // doadd.
                int ps = Integer.parseInt(v.getTag().toString());
                //活动id不为"null"，活动id不为0，活动id不为空
                if (!lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("0") && !lists.get(ps).getActivityId().isEmpty()) {
                    //判断当前有输入
                    if (!holder1.numbers.getText().toString().equals("")) {
                        //判断限购
                        if (Integer.parseInt(lists.get(ps).getActLimitNum()) == 0) {
                            doadd(ps);
                        } else if (Integer.parseInt(holder1.numbers.getText().toString()) == Integer.parseInt(lists.get(ps).getActLimitNum()) || Integer.parseInt(holder1.numbers.getText().toString()) > Integer.parseInt(lists.get(ps).getActLimitNum())) {
                            // This message also covers counts already above the limit, so the plus
                            // button never sends a request for such a row.
                            ToastUtil.show(context, "此商品每位会员限购" + lists.get(ps).getActLimitNum() + "件");
                        } else {
                            doadd(ps);
                        }
                    }
                    //判断当前有输入
                } else if (!holder1.numbers.getText().toString().equals("")) {
                    //判断限购
                    if (Integer.parseInt(lists.get(ps).getLimitNum()) == 0) {
                        // An empty field makes both branches do nothing, so plus does not work
                        // until a number is typed.
                        doadd(ps);
                    } else if (Integer.parseInt(holder1.numbers.getText().toString()) == Integer.parseInt(lists.get(ps).getLimitNum()) || Integer.parseInt(holder1.numbers.getText().toString()) > Integer.parseInt(lists.get(ps).getLimitNum())) {
                        ToastUtil.show(context, "此商品每位会员限购" + lists.get(ps).getLimitNum() + "件");
                    } else {
                        doadd(ps);
                    }
                }
            }
        });

        holder.jianjd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lower bound is checked against the bean's stored count, not the text, so a
                // count of "1" cannot be reduced even while the field shows another number.
                int ps = Integer.parseInt(v.getTag().toString());

                if (!holder1.numbers.getText().toString().equals("")) {
                    if (lists.get(ps).getKeepCount().equals("1")) {
                        ToastUtil.show(context, "至少购买一件！不能再减了");
                    } else {
                        dodel(ps);
                    }
                }
            }
        });

        holder.leftssss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles one row, then recomputes fatherFlag for every row of the same seller, so
                // the header image follows the rows.
                int ps = Integer.parseInt(v.getTag().toString());
                ShopCartBean mybean = lists.get(ps);
                List<ShopCartBean> temp = new ArrayList<>();
                String sjName = mybean.getSjname();
                for (int j = 0; j < lists.size(); j++) {
                    if (lists.get(j).getSjname().equals(sjName)) {
                        temp.add(lists.get(j));
                    }
                }

                if (mybean.isIsselected()) {
                    lists.get(ps).setIsselected(false);
                } else {
                    lists.get(ps).setIsselected(true);

                }
                // The group counts as fully selected when each row not flagged qiangguang or
                // kucunjinzhang is selected. A seller with one selected row and one qiangguang row
                // therefore gets a checked header.
                if (ismyallselected(temp)) {
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).setFatherFlag(true);
                    }
                } else {
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).setFatherFlag(false);
                    }
                }

                notifyDataSetChanged();
                sca.getHjzs().setText(getallmoney() + "");
            }
        });

        return convertView;
    }

    /**
     * Asks the server to add one to this product's count. The user's openId comes from shared
     * preferences, and an empty string is sent when none is stored.
     */
    private void doadd(final int ps) {
        String id = lists.get(ps).getWzIncode();

        SharedPreferences sp = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);

        String openid = sp.getString("openId", "");
        final String URLpath = "store/goods.do?action=addCount" + "&openId=" + openid + "&goodsId=" + id;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // An empty body is reported as a connection failure; any other body must
                        // be JSON with an integer "status".
                        String result = new String(response);
                        if (result.equals("")) {
                            ToastUtil.show(context, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int statue = jsonObject.getInt("status");
                                // Status 0: the count goes up by one locally, then kucunjinzhang
                                // is recomputed against nowNum for promotion rows or goodsNum
                                // otherwise. With goodsNum 5, a count going from 5 to 6 sets the
                                // flag and deselects the row.
                                if (statue == 0) {

                                    lists.get(ps).setKeepCount((Integer.parseInt(lists.get(ps).getKeepCount()) + 1)
                                            + "");
                                    if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {
                                        if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {
                                            //库存紧张
                                            lists.get(ps).setKucunjinzhangFlag(true);
                                            // Deselecting a row that becomes kucunjinzhang removes
                                            // it from getallmoney's total.
                                            lists.get(ps).setIsselected(false);
                                            notifyDataSetChanged();
                                        } else {
                                            lists.get(ps).setKucunjinzhangFlag(false);
                                        }
                                    } else {
                                        if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {
                                            lists.get(ps).setKucunjinzhangFlag(true);
                                            lists.get(ps).setIsselected(false);
                                            notifyDataSetChanged();
                                        } else {
                                            lists.get(ps).setKucunjinzhangFlag(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    sca.getHjzs().setText(getallmoney() + "");
                                } else if (statue == 900) {
                                    // Status 900 closes the cart screen and opens Login; the row
                                    // is left as it was.
                                    sca.finish();
                                    Intent i = new Intent();
                                    i.setClass(sca, Login.class);
                                    sca.startActivity(i);
                                } else {
                                    ToastUtil.show(context, "操作失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, "json解析异常");
                            }
                        }
                    }

                    // Network failures leave the row with its old count and show a message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        ToastUtil.show(context, "连接服务器失败");
                    }
                });

    }

    /**
     * The mirror of doadd for the minusCount action. The stock flag is re-checked the same way, so
     * dropping from 6 to 5 with goodsNum 5 clears kucunjinzhang. The row stays unselected until
     * the user selects it again.
     */
    private void dodel(final int ps) {
        String id = lists.get(ps).getWzIncode();

        SharedPreferences sp = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);

        String openid = sp.getString("openId", "");
        final String URLpath = "store/goods.do?action=minusCount" + "&openId=" + openid + "&goodsId=" + id;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        String result = new String(response);
                        if (result.equals("")) {
                            ToastUtil.show(context, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int statue = jsonObject.getInt("status");
                                if (statue == 0) {
                                    //库存是否充足

                                    lists.get(ps).setKeepCount((Integer.parseInt(lists.get(ps).getKeepCount()) - 1)
                                            + "");
                                    // The same promotion test as in getView picks nowNum or
                                    // goodsNum as the stock limit for the new count.
                                    if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {
                                        if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {
                                            //库存紧张
                                            lists.get(ps).setKucunjinzhangFlag(true);
                                            lists.get(ps).setIsselected(false);
                                            notifyDataSetChanged();
                                        } else {
                                            lists.get(ps).setKucunjinzhangFlag(false);
                                        }
                                    } else {
                                        if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {
                                            lists.get(ps).setKucunjinzhangFlag(true);
                                            lists.get(ps).setIsselected(false);
                                            notifyDataSetChanged();
                                        } else {
                                            lists.get(ps).setKucunjinzhangFlag(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    sca.getHjzs().setText(getallmoney() + "");
                                } else if (statue == 900) {
                                    sca.finish();
                                    Intent i = new Intent();
                                    i.setClass(sca, Login.class);
                                    sca.startActivity(i);
                                } else {
                                    ToastUtil.show(context, "操作失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, "json解析异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        ToastUtil.show(context, "连接服务器失败");
                    }
                });

    }

    /**
     * Returns false at the first false element and true otherwise, including for an empty list.
     */
    private boolean isAllTrue(List<Boolean> x) {
        boolean tempTrue = true;
        for (int i = 0; i < x.size(); i++) {
            tempTrue = x.get(i);
            if (!x.get(i)) {
                break;
            }
        }
        return tempTrue;
    }

    /**
     * Returns true when no element is true, including for an empty list; it stops at the first
     * true element.
     */
    private boolean isAllFalse(List<Boolean> x) {
        boolean tempFalse = false;
        for (int i = 0; i < x.size(); i++) {
            tempFalse = x.get(i);
            if (x.get(i)) {
                break;
            }
        }
        return !tempFalse;
    }

    /**
     * True when every row that is neither qiangguang nor kucunjinzhang is selected. An empty cart,
     * or one where every row is flagged, also gives true, so select-all there takes the clearing
     * branch.
     */
    private boolean isallselected() {
        boolean result = true;
        for (int i = 0; i < lists.size(); i++) {
            if (!lists.get(i).isQiangguangFlag() && !lists.get(i).isKucunjinzhangFlag() && !lists.get(i).isIsselected()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The same rule as isallselected, applied to one seller's rows.
     */
    private boolean ismyallselected(List<ShopCartBean> temp) {
        boolean result = true;
        for (int i = 0; i < temp.size(); i++) {
            if (!temp.get(i).isQiangguangFlag() && !temp.get(i).isKucunjinzhangFlag() && !temp.get(i).isIsselected()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Totals only selected rows, multiplying each row's price by its keepCount through MyApp.mul
     * and accumulating with MyApp.add.
     */
    private double getallmoney() {
        double result = 0;
        for (int i = 0; i < lists.size(); i++) {
            ShopCartBean sb = lists.get(i);
            if (sb.isIsselected()) {
                // Uses salePrice when the activity id is "0", "null" or empty, otherwise actPrice.
                // This matches the price getView shows as the main price.
                if (sb.getActivityId().equals("0") || sb.getActivityId().equals("null") || sb.getActivityId().isEmpty()) {
                    result = MyApp.add(result, MyApp.mul(Double.parseDouble(sb.getSalePrice()), Integer.parseInt(sb.getKeepCount())));
                } else {
                    result = MyApp.add(result, MyApp.mul(Double.parseDouble(sb.getActPrice()), Integer.parseInt(sb.getKeepCount())));
                }
            }
        }
        return result;
    }

    /**
     * 手动更改存储到服务器
     *
     * @参数 @param ps 当前listview的位置
     * @参数 @param count 当前设定的数量
     * @返回值 void
     */
    private void refreshcount(final int ps, final int count) {
        // Sends an absolute count rather than a step, so it can apply any value typed between 1
        // and 99.
        String goodsId = lists.get(ps).getWzIncode();
        SharedPreferences sp = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = sp.getString("openId", "");
        final String url = ConsValues.URL + "store/goods.do?action=setShoppingCartCount" + "&goodsId=" + goodsId + "&count=" + count + "&openId=" + openid;
        MyApp.asyncHttpClient.get(url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        String result = new String(response);
                        try {
                            JSONObject jsonobj = new JSONObject(result);
                            // The local count is set only on status 0. An empty or non-JSON body
                            // ends in the JSONException catch, which shows a message and restores
                            // the row.
                            if (jsonobj.getInt("status") == 0) {
                                // The count is taken from the request's argument, and
                                // kucunjinzhang and selection are then recomputed as in doadd.
                                lists.get(ps).setKeepCount(count + "");
                                if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {
                                        //库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                        lists.get(ps).setIsselected(false);
                                        notifyDataSetChanged();
                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                } else {
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                        lists.get(ps).setIsselected(false);
                                        notifyDataSetChanged();
                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                }
                                notifyDataSetChanged();
                                sca.getHjzs().setText(getallmoney() + "");
                            } else if (jsonobj.getInt("status") == 900) {
                                sca.finish();
                                Intent i = new Intent();
                                i.setClass(sca, Login.class);
                                sca.startActivity(i);
                            } else {
                                ToastUtil.show(context, "操作失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(context, "json解析异常");
                            // The rebind runs getView again, which writes the bean's unchanged
                            // count back into the field and drops the rejected text.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        ToastUtil.show(context, "连接服务器失败");
                        // On a network failure the same rebind restores the stored count in the
                        // field.
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Caches one row's child views. It is created once per inflated view and reused while the view
     * is recycled across positions.
     */
    private static class ViewHolder {
        private LinearLayout layoutShowJiajian;
        private TextView textViewQiangguangFlag;
        private TextView textViewKucunjinzhangFlag;
        private ImageView title_img;
        private TextView oldjiaqian;
        private TextView title;
        private TextView miaoshu;
        private TextView jiaqian;
        private TextView sjname;
        private ImageView tupian;
        private ImageView selectbtn;
        private EditText numbers;
        private LinearLayout addjd;
        private LinearLayout jianjd;
        private LinearLayout layout_detail;
        private LinearLayout leftssss;
        private RelativeLayout title_layout;
        /**
         * The TextWatcher currently attached to numbers, kept so getView can remove it before
         * rebinding.
         */
        private TextWatcher watcher;
    }
}

package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

public class HomeFragment_new_new extends Fragment implements OnClickListener {
    private int width;
    private DisplayImageOptions myoptions;
    private ImageLoader loader;
    private PopupWindow GuigeWindow;
    LinearLayout contents, layout = null;
    private ImageView wzimage;
    private TextView price, kucun, tishi, countt;
    private LinearLayout guize1layout, guize2layout, guize3layout, guize4layout, guize5layout;
    /**
     * Each holds the description chosen in its group, or "" when nothing is selected.
     */
    private String guige1 = "", guige2 = "", guige3 = "", guige4 = "", guige5 = "";
    private LinearLayout zengjia, jianshao;
    private EditText shuliang;
    private Button queding;
    /**
     * Static, so the product model and its selection flags are shared by every instance of this
     * fragment.
     */
    private static WZGGBean wb = null;

    private WZGGBean newwb = null;

    /**
     * Confirm acts only when this is 0.
     */
    private int myflag = 0;

    /**
     * Builds and shows the product specification picker popup: fills in the stock and price views,
     * wires the quantity and confirm controls, and creates one attribute widget for each
     * specification group.
     */
    @SuppressLint("NewApi") private void initGuigePopWindow(String myprice, String myicon) {
        // Only one picker may exist at a time, so any earlier window is dismissed and dropped
        // before a new one is built.
        if (GuigeWindow != null) {
            if (GuigeWindow.isShowing()) {
                GuigeWindow.dismiss();
            }
            GuigeWindow = null;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View popView = inflater.inflate(R.layout.sizeandcolorselect, null);

        ImageView close = (ImageView) popView.findViewById(R.id.colsepop);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon and a tap on the full-screen backdrop below both dismiss the
                // window without adding anything.
                GuigeWindow.dismiss();
            }
        });

        RelativeLayout popwindows = (RelativeLayout) popView.findViewById(R.id.popwindows);

        popwindows.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GuigeWindow.dismiss();
            }
        });

        wzimage = (ImageView) popView.findViewById(R.id.wzimage);

        // The image address is ConsValues.PICURL followed directly by the icon name, with no
        // separator added here.
        loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);

        price = (TextView) popView.findViewById(R.id.price);

        // The price string is shown as given, only prefixed with the yuan sign, so it must already
        // be formatted.
        price.setText("¥" + myprice);

        kucun = (TextView) popView.findViewById(R.id.kucun);

        tishi = (TextView) popView.findViewById(R.id.tishi);

        countt = (TextView) popView.findViewById(R.id.countt);

        zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
        jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
        shuliang = (EditText) popView.findViewById(R.id.pop_num);

        queding = (Button) popView.findViewById(R.id.queding);

        queding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm does nothing unless myflag is 0.
                if (myflag == 0) {
                    // newwb is null until the user has touched at least one specification group.
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        // The purchase goes through only when the current choices narrow the items
                        // to exactly one; zero or several matches give the "choose the
                        // specification correctly" toast.
                        if (lists.size() == 1) {

                            // The quantity is read straight from the edit field at the moment of
                            // confirming.
                            addshop2222(2, Integer.valueOf(shuliang.getText().toString()),
                                    lists.get(0).getActivityId(), lists.get(0).getWzIncode());

                        } else {
                            Toast.makeText(getActivity(), "请正确选择产品规格", 0).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                    }
                }
            }
        });

        zengjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is reset to 1 instead of being incremented.
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        if (lists.size() == 1) {
                            // kucun holds "库存" followed by a number, so removing the prefix gives
                            // the stock count; for example "库存12" gives 12. Increment is allowed
                            // only while the quantity is below it.
                            if (Integer.parseInt(shuliang.getText().toString()) < Integer
                                    .parseInt(kucun.getText().toString().replace("库存", ""))) {

                                // A limit of 0 means the item has no purchase limit. Otherwise,
                                // with a limit of 3 and a quantity of 3, the tap is refused with
                                // the limit toast.
                                int myxgsl = getXgsl();
                                if (myxgsl != 0) {
                                    if (Integer.parseInt(shuliang.getText().toString()) < myxgsl) {
                                        shuliang.setText(Integer.parseInt(shuliang.getText().toString())
                                                + 1 + "");
                                    } else {
                                        Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件", 0).show();
                                    }
                                } else {
                                    shuliang.setText(Integer.parseInt(shuliang.getText().toString()) + 1
                                            + "");
                                }

                            } else {
                                Toast.makeText(getActivity(), "库存不足，正在补货中！", 0).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                    }
                }

            }
        });

        jianshao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with increment, an empty field becomes 1.
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> lists = getnewwzList();
                        if (lists.size() == 1) {
                            // The quantity never goes below 1 through this button.
                            if (Integer.parseInt(shuliang.getText().toString()) > 1) {
                                shuliang.setText(Integer.parseInt(shuliang.getText().toString()) - 1 + "");
                            } else {
                                Toast.makeText(getActivity(), "至少购买一件商品", 0).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                    }
                }

            }
        });

        shuliang.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip a leading zero from the quantity
                if (shuliang.getText().toString().startsWith("0")) {
                    // setText re-enters this watcher, so each pass strips one more zero. For
                    // example "007" becomes "07" and then "7", and a lone "0" becomes empty.
                    shuliang.setText(shuliang.getText().toString().substring(1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including those made by the buttons, ends here. With one matching
                // item a what=0 message is posted to hd so the handler can react to the new
                // quantity.
                if (newwb != null) {
                    ArrayList<WuziBean> lists = getnewwzList();
                    if (lists.size() == 1) {
                        Message msg = new Message();
                        msg.what = 0;
                        hd.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                    }
                } else {
                    // With no specification chosen, the quantity is held at 1. The reset re-enters
                    // the watcher, which then sees "1" and stops.
                    if (!shuliang.getText().toString().equals("1")) {
                        Toast.makeText(getActivity(), "请先选择产品规格", 0).show();
                        shuliang.setText("1");
                    }
                }
            }
        });

        // The prompt starts as "请选择", and the loop below appends each group name after four
        // spaces.
        tishi.setText("请选择");

        // The stock shown before any choice is the sum over all items; for example goodsNum values
        // "3" and "5" show "库存8". Each goodsNum must parse as an integer.
        ArrayList<WuziBean> mywzList = wb.getWzList();

        int kc = 0;

        for (int i = 0; i < mywzList.size(); i++) {
            kc += Integer.parseInt(mywzList.get(i).getGoodsNum());
        }

        kucun.setText("库存" + kc);

        LinearLayout.LayoutParams lp;

        LinearLayout guizeyout1 = (LinearLayout) popView.findViewById(R.id.guizeyout1);
        TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
        guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);
        LinearLayout guizeyout2 = (LinearLayout) popView.findViewById(R.id.guizeyout2);
        TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
        guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);
        LinearLayout guizeyout3 = (LinearLayout) popView.findViewById(R.id.guizeyout3);
        TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
        guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);
        LinearLayout guizeyout4 = (LinearLayout) popView.findViewById(R.id.guizeyout4);
        TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
        guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);
        LinearLayout guizeyout5 = (LinearLayout) popView.findViewById(R.id.guizeyout5);
        TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
        guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

        // Group rows stay hidden unless the loop below makes them visible.
        AttributeMyWidget amw;

        ArrayList<GuigeBean> myggList = wb.getGgList();

        // Only groups 0 to 4 get a row and a widget. A group at index 5 or above only adds its
        // name to the prompt.
        for (int i = 0; i < myggList.size(); i++) {
            tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
            if (i == 0) {
                guizeyout1.setVisibility(View.VISIBLE);
                guize1name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                // The widget is given the fragment's width minus 40 dp, and its group index i is
                // passed back as "who" in the callback.
                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                // ps is the tapped option; selection flags are changed in place on
                                // the shared wb model lists.
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                // only one option per group stays selected
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                // The tapped option is toggled after all the others are cleared,
                                // so tapping a selected option leaves the group with nothing
                                // selected.
                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    // guige1 holds the chosen description for group 0, or "" when
                                    // nothing is chosen there; guige2 to guige5 follow the same
                                    // rule for their groups.
                                    guige1 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige1 = "";
                                }

                                // Any change in any group rebuilds newwb from the current choices
                                // and refreshes the price, stock and prompt views.
                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);
                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize1layout.addView(amw, lp);

            }
            if (i == 1) {
                guizeyout2.setVisibility(View.VISIBLE);
                guize2name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                // Same single-choice rule as group 0: clear the others, then
                                // toggle the tapped option.
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige2 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige2 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize2layout.addView(amw, lp);
            }
            if (i == 2) {
                guizeyout3.setVisibility(View.VISIBLE);
                guize3name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                // Same single-choice rule as group 0: clear the others, then
                                // toggle the tapped option.
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige3 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige3 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize3layout.addView(amw, lp);

            }
            if (i == 3) {
                guizeyout4.setVisibility(View.VISIBLE);
                guize4name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                // Same single-choice rule as group 0: clear the others, then
                                // toggle the tapped option.
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige4 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige4 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize4layout.addView(amw, lp);
            }
            if (i == 4) {
                guizeyout5.setVisibility(View.VISIBLE);
                guize5name.setText(myggList.get(i).getModelName());

                final ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();

                amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i,
                        new Datachangelistener() {
                            @Override
                            public void ondatachange(int who, int ps) {
                                ArrayList<ModelBean> myModelList;

                                myModelList = wb.getGgList().get(who).getModelList();

                                // Same single-choice rule as group 0: clear the others, then
                                // toggle the tapped option.
                                for (int s = 0; s < myModelList.size(); s++) {
                                    if (s != ps) {
                                        myModelList.get(s).setIsselected(false);
                                    }

                                }

                                boolean isselected = wb.getGgList().get(who).getModelList()
                                        .get(ps).isIsselected();

                                wb.getGgList().get(who).getModelList().get(ps)
                                        .setIsselected(isselected ? false : true);

                                if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                                    guige5 = wb.getGgList().get(who).getModelList().get(ps)
                                            .getModelDesc();
                                } else {
                                    guige5 = "";
                                }

                                newwb = getnewWZGGBean();
                                reloadpopdatas(newwb);

                            }
                        });
                amw.loadAttriData(mymodelList);

                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                guize5layout.addView(amw, lp);
            }
        }

        // The window covers the whole screen so that the backdrop layout can catch taps outside
        // the panel.
        GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platforms.
        GuigeWindow.setBackgroundDrawable(new ColorDrawable(R.color.transparent));

        GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Focusable lets the quantity field receive keyboard input and lets the back key close the
        // window.
        GuigeWindow.setFocusable(true);
        // The window is anchored to contents, which must already be attached to a window when this
        // runs.
        GuigeWindow.showAtLocation(contents, Gravity.CENTER, 0, 0);

    }
}

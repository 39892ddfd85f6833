/*
 * Builds a selector from ModelBean items: one JWRadioBtn per item, laid out left to right in
 * horizontal rows that wrap when the next button no longer fits the remaining width. loadAttriData
 * replaces the item list and calls initView, which creates the buttons and rows and adds the rows
 * to the container inflated from attribute_mywidget_layout. Items with a stock count of zero or
 * less are greyed out and made unclickable. When a button reports a check, every other button is
 * unchecked and the listener receives ps and that button's index.
 */
package com.caltevo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ModelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性控件
 */
public class AttributeMyWidget extends LinearLayout {
    private Context context;
    /**
     * Row width budget in pixels. The AttributeSet constructor leaves it at 0.
     */
    private int layoutWidth;
    ArrayList<ModelBean> attriDetailList;
    private LinearLayout containerLayout;
    private List<LinearLayout> radioGroupList;
    private List<JWRadioBtn> radioBtnList;
    private Datachangelistener listener;
    /**
     * Returned as the first argument of ondatachange; only the four-argument constructor sets it,
     * otherwise it stays 0.
     */
    private int ps;

    public AttributeMyWidget(Context context, int width, int pt, Datachangelistener listener) {
        super(context);
        this.context = context;
        layoutWidth = width;
        ps = pt;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
        containerLayout = (LinearLayout) findViewById(R.id.attri_radiogrouplayout);
        attriDetailList = new ArrayList<ModelBean>();
    }

    public AttributeMyWidget(Context context, int width) {
        super(context);
        this.context = context;
        layoutWidth = width;
        LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
        containerLayout = (LinearLayout) findViewById(R.id.attri_radiogrouplayout);
        attriDetailList = new ArrayList<ModelBean>();
    }

    public AttributeMyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
        containerLayout = (LinearLayout) findViewById(R.id.attri_radiogrouplayout);
        attriDetailList = new ArrayList<ModelBean>();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then rebuilds the buttons and
     * rows from it.
     */
    public void loadAttriData(ArrayList<ModelBean> mmattriDetailList) {
        attriDetailList = mmattriDetailList;
        initView();
    }

    public void initView() {

        JWRadioBtn radioBtn;
        LinearLayout radioLayout = null;
        radioBtnList=new ArrayList<>();
        int index = 0;
        int leftWidth = 0;
        int raBtnWidth;
        int extraWidth;
        radioGroupList = new ArrayList<LinearLayout>();
        String name;
        // With an empty list the loop does not run and no rows are added.
        int detailNum = attriDetailList.size();
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams radiobtn_params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < detailNum; i++) {
            // The index i is what this button later reports as who.
            radioBtn = new JWRadioBtn(context, i);
            name = attriDetailList.get(i).getModelDesc();
            radioBtn.setText(name);
            // The button's measured width decides whether it joins the current row or starts a new
            // one.
            raBtnWidth = radioBtn.getRealWidth();
            radioBtnList.add(radioBtn);
            radioBtn.setCallback(new JWRadioBtn.ChangedCheckCallBack() {
                @Override
                public void ChangedCheck(int who) {
                    // The inner i shadows the outer one. radioBtnList is complete by the time a
                    // click fires, so every button except who is unchecked.
                    int size=radioBtnList.size();
                    for(int i=0;i<size;i++){
                        if(i!=who){
                            radioBtnList.get(i).setChecked(false);
                        }
                    }
                    if(listener!=null){
                        listener.ondatachange(ps,who);
                    }
                }
            });
            // A stock count of null, "null" or "" counts as 0. Any other non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            String kcstr=attriDetailList.get(i).getCount();
            if(kcstr==null||kcstr.equals("null")||kcstr.equals("")){
                kcstr="0";
            }
            int kc=Integer.parseInt(kcstr);
            // The first button always starts the first row and has no left margin.
            if (i == 0) {
                radioLayout = new LinearLayout(context);
                radioLayout.setLayoutParams(params);
                radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                if(attriDetailList.get(i).isIsselected()){
                    radioBtn.setChecked(true);
                }
                // Each button gets its own LayoutParams object, so setMargins here does not
                // change the margins of buttons already added.
                radiobtn_params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                radiobtn_params.setMargins(0, 5, 5, 5);
                radioBtn.setLayoutParams(radiobtn_params);
                if(kc>0){
                    radioBtn.setTextColor(Color.BLACK);
                    radioBtn.setClickable(true);
                }else{
                    radioBtn.setTextColor(getResources().getColor(R.color.dandan));
                    radioBtn.setClickable(false);
                }
                radioLayout.addView(radioBtn);
                containerLayout.addView(radioLayout, index);
                radioGroupList.add(radioLayout);
                leftWidth = layoutWidth - raBtnWidth;
                index++;
            } else {

                radiobtn_params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                radiobtn_params.setMargins(5, 5, 5, 5);
                radioBtn.setLayoutParams(radiobtn_params);
                if(attriDetailList.get(i).isIsselected()){
                    radioBtn.setChecked(true);
                }
                if(kc>0){
                    radioBtn.setTextColor(Color.BLACK);
                    radioBtn.setClickable(true);
                }else{
                    radioBtn.setTextColor(getResources().getColor(R.color.dandan));
                    radioBtn.setClickable(false);
                }
                // Example: layoutWidth 600 and a first button of 150 leave 450. A 120 button fits;
                // with 2 children extraWidth is 10, leaving 320. A 200 button fits; with 3
                // children extraWidth is 20, leaving 100. A 100 button fails 100 < 100 and starts
                // a new row with 500 left.
                if (raBtnWidth < leftWidth) {
                    radioLayout.addView(radioBtn);
                    extraWidth = (radioLayout.getChildCount() - 1) * 10;
                    leftWidth = leftWidth - raBtnWidth - extraWidth;

                } else {
                    // 不够换行
                    radioLayout = new LinearLayout(context);
                    radioLayout.setLayoutParams(params);
                    radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // A button that wraps gets left margin 0, like the first button of a row.
                    radiobtn_params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    radiobtn_params.setMargins(0, 5, 5, 5);
                    radioBtn.setLayoutParams(radiobtn_params);
                    radioLayout.addView(radioBtn);
                    leftWidth = layoutWidth - raBtnWidth;
                    radioGroupList.add(radioLayout);
                    // index increases with each row, so rows are added to the container in the
                    // order they are built.
                    containerLayout.addView(radioLayout, index);
                    index++;
                }
            }
        }

    }

    /**
     * ps is the value given at construction; pt is the index of the button that was checked.
     */
    public interface Datachangelistener {
        void ondatachange(int ps, int pt);
    }
}

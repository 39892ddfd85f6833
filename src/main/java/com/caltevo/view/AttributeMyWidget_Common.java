/*
 * Lays out prebuilt views left to right in horizontal rows, wrapping when the next view's width no
 * longer fits the remaining width. Each view's width is read from its tag. The rows are added to
 * the container inflated from attribute_mywidget_layout. It uses the same wrapping arithmetic as
 * AttributeMyWidget, without buttons, selection or a listener.
 */
package com.caltevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.branenex.leyinglife.R;

import java.util.ArrayList;
import java.util.List;

public class AttributeMyWidget_Common extends LinearLayout {
	private Context context;
	/**
	 * With the AttributeSet constructor this stays 0. leftWidth then starts at or below 0, so
	 * every view after the first begins its own row.
	 */
	private int layoutWidth;
	ArrayList<View> attriDetailList ;
	private LinearLayout containerLayout;
	private List<LinearLayout> radioGroupList;
	public AttributeMyWidget_Common(Context context,int width) {
		super(context);
		this.context = context;
		layoutWidth=width;
		LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this,true);
		containerLayout=(LinearLayout)findViewById(R.id.attri_radiogrouplayout);
		attriDetailList=new ArrayList<View>();
	}
	public AttributeMyWidget_Common(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
		containerLayout=(LinearLayout)findViewById(R.id.attri_radiogrouplayout);
		attriDetailList=new ArrayList<View>();
		
	}
	/**
	 * Each view in the list needs a tag whose toString() is an integer width.
	 */
	public void loadAttriData(ArrayList<View> mmattriDetailList) {
		attriDetailList=mmattriDetailList;
		
		initView();
	}
	public void initView() {
		
		LinearLayout radioLayout = null;
		int index=0;
		int viewNum;
		int leftWidth=0;
		int raBtnWidth;
		int extraWidth;
		radioGroupList=new ArrayList<LinearLayout>();
		int detailNum = attriDetailList.size();
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams radiobtn_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < detailNum; i++) {
			// A view with a null tag throws NullPointerException here, and a non-integer tag
			// throws NumberFormatException.
			raBtnWidth=Integer.parseInt(attriDetailList.get(i).getTag().toString());
			// Each view gets a new params object, so the margin changes below do not affect views
			// already placed.
			radiobtn_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(i==0){				
				radioLayout = new LinearLayout(context);
				radioLayout.setLayoutParams(params);
				radioLayout.setOrientation(LinearLayout.HORIZONTAL);				
				
				radiobtn_params.setMargins(0, 5, 5, 5);
				attriDetailList.get(i).setLayoutParams(radiobtn_params);				
				
				// A view must not already have a parent, since ViewGroup.addView throws
				// IllegalStateException for a child that has one.
				radioLayout.addView(attriDetailList.get(i));
				containerLayout.addView(radioLayout, index);
				radioGroupList.add(radioLayout);
				 leftWidth = layoutWidth - raBtnWidth;
				index++;
			}
			else {
				
				radiobtn_params.setMargins(5, 5, 5, 5);
				 attriDetailList.get(i).setLayoutParams(radiobtn_params);
				// The same arithmetic as AttributeMyWidget: the remaining width drops by the
				// view's width plus 10 for each child in the row after the first.
				if (raBtnWidth < leftWidth) {
					radioLayout.addView(attriDetailList.get(i));
					viewNum = radioLayout.getChildCount();
					extraWidth= (viewNum-1)*10;
					leftWidth=leftWidth-raBtnWidth-extraWidth;
					
				} else {				
					// 不够换行
					radioLayout = new LinearLayout(context);
					radioLayout.setLayoutParams(params);
					radioLayout.setOrientation(LinearLayout.HORIZONTAL);
					 // This params object belongs only to this view, so changing its left margin
					 // to 0 affects nothing else.
					 radiobtn_params.setMargins(0, 5, 5, 5);
					 attriDetailList.get(i).setLayoutParams(radiobtn_params);		
					radioLayout.addView(attriDetailList.get(i));
					leftWidth = layoutWidth - raBtnWidth;
					radioGroupList.add(radioLayout);
					containerLayout.addView(radioLayout, index);	
					index++;
				}
			}
		}
		
	}
	
	
}

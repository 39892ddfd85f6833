/*
 * A ViewPager that asks its parent not to intercept while it holds more than one child, and
 * consumes an ACTION_UP that lands close to where the touch began. downPoint is written on
 * ACTION_DOWN and read on ACTION_UP; other events pass to ViewPager's own handling.
 */
package com.caltevo.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JingXuanViewPagerXunhuan extends ViewPager {

	public JingXuanViewPagerXunhuan(Context context) {
		super(context);
	}

	public JingXuanViewPagerXunhuan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	PointF downPoint = new PointF();

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint.x = evt.getX();
				downPoint.y = evt.getY();
				// With one child or none the parent keeps its right to intercept, so its own
				// scrolling still works.
				if(getChildCount() > 1){
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(getChildCount() > 1){
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// down 和 up 两点距离小于 5 时，认为此 touch 事件是一次 click
				if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 5.0f) {
					return true;
				}
				break;
		}
		return super.onTouchEvent(evt);
	};

	public interface OnSingleTouchListener {
		public void onSingleTouch(View view);
	}

	OnSingleTouchListener onSingleTouchListener;

	/**
	 * Does nothing when no listener has been set.
	 */
	public void onSingleTouch(View v) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
}

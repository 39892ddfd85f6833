/*
 * A ViewPager whose touch paging can be switched off: while isScollable is false, both intercept
 * and touch handling return false, so events reach the child views and swipes never turn pages.
 */
package com.caltevo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
 * 自定义viewpager，修改左右滑动方法
 */


public class MyViewPager extends ViewPager {

	/**
	 * Starts false, so touch paging stays disabled until setScollable(true) is called.
	 */
	private boolean isScollable = false;		//是否可滚动，false不可滚，true可滚


	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public void setScollable(boolean scollable) {
		isScollable = scollable;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (isScollable) {
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (isScollable) {
			return super.onTouchEvent(arg0);
		} else {
			return false;
		}
	}

}

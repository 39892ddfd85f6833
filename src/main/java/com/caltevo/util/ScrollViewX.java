package com.caltevo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scrolling to an OnScrollListener and tells whether it rests at the top
 * or the bottom of its content.
 */
public class ScrollViewX extends ScrollView {
	private OnScrollListener onScrollListener;
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (onScrollListener != null) {
				onScrollListener.onScrollStopped();
			}
		}
	};

	/** onScrolling on every scroll change, onScrollStopped once the offset has rested 100 ms. */
	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrolling();

		void onScrollStopped();
	}

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	public boolean isAtBottom() {
		return getChildCount() == 0 || getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
			onScrollListener.onScrolling();
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, 100);
		}
	}
}

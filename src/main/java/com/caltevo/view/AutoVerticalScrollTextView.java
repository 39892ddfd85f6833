package com.caltevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * One-line news ticker: next() slides the line up into place from below, and the caller sets the
 * next headline with setText right after it.
 */
public class AutoVerticalScrollTextView extends TextView {

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void next() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		startAnimation(in);
	}
}

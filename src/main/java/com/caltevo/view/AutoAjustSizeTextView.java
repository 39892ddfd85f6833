package com.caltevo.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, from the size set in the layout down to minSize, until the text
 * fits on one line of the view's width (amounts and titles in list rows).
 */
public class AutoAjustSizeTextView extends TextView {
	private final float maxSize;
	/** Smallest text size in pixels. */
	protected float minSize;

	public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
		minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
	}

	private void fit(CharSequence text, int width) {
		int avail = width - getPaddingLeft() - getPaddingRight();
		if (avail <= 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		float size = maxSize;
		paint.setTextSize(size);
		while (size > minSize && paint.measureText(text.toString()) > avail) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(text, getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fit(getText(), w);
		}
	}
}

package com.caltevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * AutoAjustSizeTextView for small labels (room states, flow titles): it may shrink down to 6sp.
 */
public class AutoAjustSizelittleTextView extends AutoAjustSizeTextView {

	public AutoAjustSizelittleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
	}
}

package com.caltevo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned over its top edge. The caller picks the header with
 * createPinnedHeader(view) from its scroll listener and pushes it up by setting mTranslateY
 * (0 or negative) while the next section arrives.
 */
public class PinnedSectionListView extends ListView {
	public View currentPinnedHeader;
	public int mTranslateY;
	public boolean isPinnedHeaderShown;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measures the view to the list's width and shows it as the pinned header (null hides it). */
	public void createPinnedHeader(View header) {
		currentPinnedHeader = header;
		isPinnedHeaderShown = header != null;
		if (header != null) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isPinnedHeaderShown && currentPinnedHeader != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			canvas.clipRect(0, 0, currentPinnedHeader.getWidth(), currentPinnedHeader.getHeight());
			currentPinnedHeader.draw(canvas);
			canvas.restore();
		}
	}
}

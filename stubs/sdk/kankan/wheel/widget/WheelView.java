package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the kankan wheel picker (no registry serves it); nothing outside the app is
 * reached. A column of the adapter's rows around the current item (drawn solid, the others faded);
 * dragging moves the current item row by row and tapping a row selects it. Listeners are called on
 * each change and at the start and end of a drag.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int current, visibleItems = 5, dragStart;
	private float downY;
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		current = Math.max(0, Math.min(current, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != current) {
			int old = current;
			current = index;
			showItems();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, current);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener l) {
		changingListeners.add(l);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.add(l);
	}

	/** Rows current - visibleItems / 2 .. current + visibleItems / 2; missing ones kept as blank space. */
	private void showItems() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = current - half; i <= current + half; i++) {
			boolean exists = i >= 0 && i < adapter.getItemsCount();
			View row = adapter.getItem(exists ? i : current, null, this);
			row.setVisibility(exists ? VISIBLE : INVISIBLE);
			row.setAlpha(i == current ? 1f : 0.4f);
			addView(row);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int rowHeight = getChildCount() == 0 ? 0 : getHeight() / getChildCount();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragStart = current;
			return true;
		case MotionEvent.ACTION_MOVE:
			int target = rowHeight == 0 ? current : dragStart - (int) ((ev.getY() - downY) / rowHeight);
			if (target != current && !scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			setCurrentItem(target);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (rowHeight > 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setCurrentItem(current - visibleItems / 2 + (int) (ev.getY() / rowHeight));
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Gestures are judged only when the finger lifts, from the offset since it went down. A move of
 * more than 40 dp that is wider than tall opens the row menu. Otherwise a move down or up counts
 * as a pull only when that pull is enabled, a listener is set and the list cannot scroll further
 * that way. The menu is a focusable PopupWindow as tall as the row, with its buttons lined up
 * against the row's right edge, and dismissing it ends the swipe.
 */
package com.liu.zhen.libs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * Stand-in for the swipe-menu list library (no registry serves it); nothing outside the app is
 * reached. A ListView with a refresh header (row 0) and a load-more footer: pulling down at the top
 * calls onRefresh, pulling up at the end calls onLoadMore, and a sideways swipe on a row shows the
 * creator's menu items as buttons over the row, which call the menu listener.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/** The header or footer row: a spinner shown while refreshing or loading. */
	public static class StateView extends LinearLayout {
		final ProgressBar bar;

		StateView(Context context) {
			super(context);
			bar = new ProgressBar(context);
			addView(bar);
			setGravity(android.view.Gravity.CENTER);
			setBusy(false);
		}

		void setBusy(boolean busy) {
			bar.setVisibility(busy ? VISIBLE : GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable d) {
			bar.setIndeterminateDrawable(d);
		}

		public void setFooterProgressBarDrawable(Drawable d) {
			bar.setIndeterminateDrawable(d);
		}
	}

	private final StateView header, footer;
	private boolean refreshEnable, loadEnable;
	private SAOnListViewListener listener;
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private OnSwipeListener swipeListener;
	private float downX, downY;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new StateView(context);
		footer = new StateView(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	public StateView getHeaderView() {
		return header;
	}

	public StateView getFooterView() {
		return footer;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void setAbOnListViewListener(SAOnListViewListener l) {
		listener = l;
	}

	public void setMenuCreator(SwipeMenuCreator c) {
		creator = c;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		menuListener = l;
	}

	public void setOnSwipeListener(OnSwipeListener l) {
		swipeListener = l;
	}

	/** Shows the refresh spinner only; the caller loads. */
	public void startRefresh() {
		header.setBusy(true);
	}

	public void stopRefresh() {
		header.setBusy(false);
	}

	public void stopLoadMore() {
		footer.setBusy(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pulled(ev.getX() - downX, ev.getY() - downY)) {
			ev.setAction(MotionEvent.ACTION_CANCEL); // no row click after a swipe or pull
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean pulled(float dx, float dy) {
		float min = 40 * getResources().getDisplayMetrics().density;
		if (Math.abs(dx) > min && Math.abs(dx) > Math.abs(dy)) {
			return showMenu(pointToPosition((int) downX, (int) downY));
		}
		if (dy > min && refreshEnable && listener != null && !canScrollVertically(-1)) {
			startRefresh();
			listener.onRefresh();
			return true;
		}
		if (-dy > min && loadEnable && listener != null && !canScrollVertically(1)) {
			footer.setBusy(true);
			listener.onLoadMore();
			return true;
		}
		return false;
	}

	private boolean showMenu(final int listPosition) {
		final int position = listPosition - getHeaderViewsCount();
		if (creator == null || position < 0
				|| position >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu();
		creator.create(menu);
		if (menu.items.isEmpty()) {
			return false;
		}
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		LinearLayout bar = new LinearLayout(getContext());
		final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT,
				row.getHeight(), true);
		int width = 0;
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			ImageView button = new ImageView(getContext());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setBackground(item.background);
			if (item.icon != 0) {
				button.setImageResource(item.icon);
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (menuListener != null) {
						menuListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			bar.addView(button, item.width, row.getHeight());
			width += item.width;
		}
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(position);
				}
			}
		});
		if (swipeListener != null) {
			swipeListener.onSwipeStart(position);
		}
		popup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
		return true;
	}
}

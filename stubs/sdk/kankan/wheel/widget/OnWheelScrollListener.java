package kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel picker's scroll listener (no registry serves it); nothing outside
 * the app is reached. Called by WheelView when a drag starts and when it ends.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

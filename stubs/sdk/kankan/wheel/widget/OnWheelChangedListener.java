package kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel picker's change listener (no registry serves it); nothing outside
 * the app is reached. Called by WheelView whenever its current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

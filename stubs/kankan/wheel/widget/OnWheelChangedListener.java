// Stand-in for the wheel widget's OnWheelChangedListener: told the old and new item.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

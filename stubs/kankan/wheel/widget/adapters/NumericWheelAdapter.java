// Stand-in for the wheel widget's NumericWheelAdapter: the numbers min to max.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int min, max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		this.min = min;
		this.max = max;
	}

	@Override
	public int count() {
		return max - min + 1;
	}

	@Override
	protected CharSequence text(int index) {
		// No range check; the library gives null outside min to max.
		return Integer.toString(min + index);
	}
}

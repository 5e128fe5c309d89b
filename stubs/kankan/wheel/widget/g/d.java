// Stand-in for the wheel widget's numeric adapter (obfuscated name): the numbers min to max.
package kankan.wheel.widget.g;

import android.content.Context;

public class d extends b {
	private final int min, max;

	public d(Context context, int min, int max) {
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
		return Integer.toString(min + index);
	}
}

// Stand-in for the wheel widget's ArrayWheelAdapter.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int count() {
		return items.length;
	}

	@Override
	protected CharSequence text(int index) {
		// No range check here; the library returns null outside the array.
		return items[index].toString();
	}
}

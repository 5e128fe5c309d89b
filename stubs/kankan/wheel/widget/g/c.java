// Stand-in for the wheel widget's array adapter (obfuscated name).
package kankan.wheel.widget.g;

import android.content.Context;

public class c<T> extends b {
	private final T[] items;

	public c(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int count() {
		return items.length;
	}

	@Override
	protected CharSequence text(int index) {
		return items[index].toString();
	}
}

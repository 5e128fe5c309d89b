// Stand-in for the wheel widget's text adapter base (obfuscated name): builds and styles each item's TextView.
package kankan.wheel.widget.g;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class b {
	private final Context context;
	private int textSize = 24;

	protected b(Context context) {
		this.context = context;
	}

	public abstract int count();

	protected abstract CharSequence text(int index);

	// the view of item index
	public View a(int index, View cachedView, ViewGroup parent) {
		TextView view = new TextView(context);
		a(view);
		view.setText(text(index));
		return view;
	}

	// styles an item's TextView
	protected void a(TextView view) {
		view.setTextSize(textSize);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	// setTextSize (sp)
	public void b(int size) {
		textSize = size;
	}
}

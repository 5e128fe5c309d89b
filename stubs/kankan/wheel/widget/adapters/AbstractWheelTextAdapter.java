// Stand-in for the wheel widget's AbstractWheelTextAdapter: builds and styles each item's TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	private final Context context;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int count();

	protected abstract CharSequence text(int index);

	// the view of item index
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Always a new view, ignoring convertView, which the library reuses.
		TextView view = new TextView(context);
		configureTextView(view);
		view.setText(text(index));
		return view;
	}

	// styles an item's TextView
	protected void configureTextView(TextView view) {
		view.setTextSize(textSize);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	// in sp
	public void setTextSize(int size) {
		textSize = size;
	}
}

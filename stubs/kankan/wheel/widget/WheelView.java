// Stand-in for the wheel widget's WheelView: shows the current item amid its neighbours, moves by touch.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> listeners = new ArrayList<>();
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int current;
	private float downY;
	private int downItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		show();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		show();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	// set at once; an index outside the items is ignored
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.count() || index == current) {
			return;
		}
		int old = current;
		current = index;
		show();
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, current);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	// the current item in the middle, its neighbours above and below; slots past the ends keep their height but stay blank
	private void show() {
		removeAllViews();
		if (adapter == null || adapter.count() == 0) {
			return;
		}
		for (int index = current - visibleItems / 2; index <= current + visibleItems / 2; index++) {
			boolean exists = index >= 0 && index < adapter.count();
			View item = adapter.getItem(exists ? index : 0, null, this);
			item.setVisibility(exists ? VISIBLE : INVISIBLE);
			item.setAlpha(index == current ? 1f : 0.5f);
			addView(item);
		}
	}

	// dragging up by one item's height moves to the next item, down to the previous one
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			downItem = current;
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (adapter != null) {
			// Moves in whole items only, with none of the fling or smooth scrolling of the
			// library's wheel.
			int steps = Math.round((downY - event.getY()) * visibleItems / Math.max(1, getHeight()));
			setCurrentItem(Math.max(0, Math.min(adapter.count() - 1, downItem + steps)), false);
		}
		return true;
	}
}

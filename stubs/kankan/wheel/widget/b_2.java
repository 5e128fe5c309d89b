// Stand-in for the wheel widget's changing listener (obfuscated name): told the old and new item.
package kankan.wheel.widget;

public interface b_2 {
	void a(WheelView wheel, int oldValue, int newValue);
}

// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter under its obfuscated name.
package a.f.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class n extends FragmentStatePagerAdapter {
	public n(i fm) {
		super(fm.real, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	// getItem
	public abstract d b(int position);

	// getCount
	public abstract int a();

	// getItemPosition
	public abstract int a(Object object);

	@Override
	public Fragment getItem(int position) {
		return b(position);
	}

	@Override
	public int getCount() {
		return a();
	}

	@Override
	public int getItemPosition(Object object) {
		return a(object);
	}
}

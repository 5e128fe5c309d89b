// Stand-in for androidx.fragment.app.FragmentManager under its obfuscated name: wraps the real one.
package a.f.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class i {
	final FragmentManager real;

	i(FragmentManager real) {
		this.real = real;
	}

	public o a() {
		return new o(real.beginTransaction());
	}

	public int b() {
		return real.getBackStackEntryCount();
	}

	public void e() {
		real.popBackStack();
	}

	// the added fragments that are d (a shown dialog c is not)
	public List<d> c() {
		List<d> fragments = new ArrayList<>();
		for (Fragment f : real.getFragments()) {
			if (f instanceof d) {
				fragments.add((d) f);
			}
		}
		return fragments;
	}
}

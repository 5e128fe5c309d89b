// Stand-in for androidx.fragment.app.FragmentTransaction under its obfuscated name: wraps the real one.
package a.f.a;

import androidx.fragment.app.FragmentTransaction;

public class o {
	private final FragmentTransaction real;

	o(FragmentTransaction real) {
		this.real = real;
	}

	public void a(int enter, int exit) {
		real.setCustomAnimations(enter, exit);
	}

	public void b(int containerId, d fragment) {
		real.replace(containerId, fragment);
	}

	public void a(String name) {
		real.addToBackStack(name);
	}

	public void a(d fragment) {
		real.remove(fragment);
	}

	public void a() {
		real.commit();
	}
}

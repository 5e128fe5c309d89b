// Stand-in for androidx.fragment.app.FragmentActivity under its obfuscated name.
package a.f.a;

import androidx.fragment.app.FragmentActivity;

public class e extends FragmentActivity {
	public i c() {
		return new i(getSupportFragmentManager());
	}
}

// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (obfuscated name).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {
	// build
	public Map<String, String> a() {
		return new HashMap<>();
	}
}

// Stand-in for Google Analytics' HitBuilders with its ScreenViewBuilder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			// Always empty; Google Analytics' map carries the hit type.
			return new HashMap<>();
		}
	}
}

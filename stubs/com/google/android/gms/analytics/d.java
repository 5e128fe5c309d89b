// Stand-in for Google Analytics' GoogleAnalytics (obfuscated name): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class d {
	// getInstance
	public static d a(Context context) {
		return new d();
	}

	// newTracker(configResId)
	public j a(int configResId) {
		return new j();
	}
}

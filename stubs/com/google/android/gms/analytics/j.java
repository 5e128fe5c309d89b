// Stand-in for Google Analytics' Tracker (obfuscated name): drops what it is given.
package com.google.android.gms.analytics;

import java.util.Map;

public class j {
	// setScreenName
	public void f(String name) {
	}

	// send
	public void a(Map<String, String> hit) {
	}
}

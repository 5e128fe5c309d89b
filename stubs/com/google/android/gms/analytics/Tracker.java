// Stand-in for Google Analytics' Tracker: drops what it is given.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public void setScreenName(String name) {
	}

	public void send(Map<String, String> hit) {
	}
}

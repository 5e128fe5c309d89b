// Stand-in for the Google Mobile Ads log (obfuscated name), as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class co {
	public static void b(String message, Throwable error) {
		Log.e("Ads", message, error);
	}
}

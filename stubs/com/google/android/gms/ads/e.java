// Stand-in for Google Mobile Ads' AdSize (obfuscated name), as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.ads;

import android.content.Context;

public class e {
	// height in pixels
	public int a(Context context) {
		return 0;
	}

	// width in pixels
	public int b(Context context) {
		return 0;
	}
}

// Stand-in for Google Mobile Ads' AdSize, as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	/**
	 * Both always 0; Mobile Ads gives the real pixel sizes for the screen.
	 */
	public int getHeightInPixels(Context context) {
		return 0;
	}

	public int getWidthInPixels(Context context) {
		return 0;
	}
}

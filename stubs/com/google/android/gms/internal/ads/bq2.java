// Stand-in for the Google Mobile Ads ad-view delegate (obfuscated name), as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public interface bq2 {
	AdListener b();

	AdSize c();

	String e();

	void a(AdListener listener);

	void a(AdSize[] sizes);

	void a(String adUnitId);
}

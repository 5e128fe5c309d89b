// Stand-in for the Google Mobile Ads ad-view delegate (obfuscated name), as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.e;

public interface bq2 {
	b_2 b();

	e c();

	String e();

	void a(b_2 listener);

	void a(e[] sizes);

	void a(String adUnitId);
}

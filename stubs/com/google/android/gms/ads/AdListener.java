// Stand-in for Google Mobile Ads' AdListener, as the first commit's ads/y/b_2 uses it.
package com.google.android.gms.ads;

/**
 * Empty; the Mobile Ads class has callbacks such as onAdLoaded.
 */
public class AdListener {
}

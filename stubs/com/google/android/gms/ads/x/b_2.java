// Stand-in for the Google Mobile Ads ad object (obfuscated name) that the first commit's ads/x/d hands to its listener.
package com.google.android.gms.ads.x;

public class b_2 {
}

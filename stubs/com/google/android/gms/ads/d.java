// Stand-in for Google Mobile Ads' AdRequest (obfuscated name) and its builder a_2.
package com.google.android.gms.ads;

public class d {
	public static class a_2 {
		// build
		public d a() {
			return new d();
		}
	}
}

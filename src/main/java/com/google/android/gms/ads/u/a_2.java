/*
 * Defines seven int constants named s1 to s7; the class has no other members.
 */
package com.google.android.gms.ads.u;

public final class a_2
{
    public static final int s5 = 2131361970;
    public static final int s1 = 2131361966;
    public static final int s4 = 2131361969;
    public static final int s7 = 2131361972;
    public static final int s6 = 2131361971;
    public static final int s2 = 2131361967;
    public static final int s3 = 2131361968;
}

/*
 * Declares eight void callback methods; one takes a b_2 and one an int reason.
 */
package com.google.android.gms.ads.x;

public interface d {
    public void B();

    public void a(b_2 ad);

    public void c(int reason);

    public void c0();

    public void e0();

    public void f0();

    public void j0();

    public void z();
}

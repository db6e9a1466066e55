// Stand-in for the Google Mobile Ads SDK, which is not served.
// a(): the ad loaded; b(): the ad opened; c(): the ad closed.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

}

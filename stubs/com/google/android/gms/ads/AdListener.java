// A stand-in for the AdMob SDK, which no registry here serves: it serves no ad (see README).
package com.google.android.gms.ads;

/** Told of an ad's life; the stand-in reports a load and a close. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

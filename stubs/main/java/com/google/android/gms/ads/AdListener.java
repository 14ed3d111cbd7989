/*
 * Stand-in for the ad SDK's AdListener (com.google.android.gms.ads): the ad service is not part of
 * this project. Only the member the app overrides is here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded; the stand-in serves no ad, so it is never called. */
    public void onAdLoaded() {
    }
}

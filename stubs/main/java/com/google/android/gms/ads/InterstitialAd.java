/*
 * Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads): the ad service is not part
 * of this project. It serves no ad: loadAd never reports a loaded ad and show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}

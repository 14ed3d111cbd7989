/*
 * Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads): the ad service is not part
 * of this project. It serves no ad: loadAd never reports a loaded ad and show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}

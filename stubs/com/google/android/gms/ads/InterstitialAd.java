package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads service's full-screen ad (a service not rebuilt here): no ad ever loads,
 * so isLoaded() is false and show() has nothing to show.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ads service here: " + adUnitId + " loads no ad");
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * This is always false, where the real class turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial has not loaded");
    }
}

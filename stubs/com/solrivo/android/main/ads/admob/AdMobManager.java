/*
 * Stand-in for the ad service's interstitial manager (the ad SDK can't be had here). There is no
 * interstitial: the calls return at once, so the screen's own exit goes on.
 */
package com.solrivo.android.main.ads.admob;

import android.content.Context;

public final class AdMobManager {

    private static final AdMobManager INSTANCE = new AdMobManager();

    private AdMobManager() {
    }

    public static AdMobManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Would show the interstitial that goes with leaving a screen. */
    public void showInterstitialAd() {
    }

    public void showInterstitial() {
        showInterstitialAd();
    }

    public void onExit() {
        showInterstitialAd();
    }

    public void onScreenClosed() {
        showInterstitialAd();
    }

    public void onActivityExit() {
        showInterstitialAd();
    }
}

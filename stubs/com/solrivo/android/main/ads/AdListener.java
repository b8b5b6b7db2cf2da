/*
 * Stand-in for the ad service's listener (the ad SDK can't be had here): what a native-ad loader
 * reports to its owner.
 */
package com.solrivo.android.main.ads;

public interface AdListener {

    void onAdFailed();

    void onAdLoaded(int type, Object ad);

    void onAdClosed();
}

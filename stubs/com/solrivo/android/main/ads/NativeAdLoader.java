/*
 * Stand-in for the ad service's native-ad loader (the ad SDK can't be had here). Each load ends
 * at once with no ad: the listener hears onAdFailed().
 */
package com.solrivo.android.main.ads;

import android.app.Activity;

public class NativeAdLoader {

    private final AdListener listener;

    public NativeAdLoader(Activity activity, String adUnitId, AdListener listener) {
        this.listener = listener;
        loadAd();
    }

    public void loadAd() {
        if (listener != null)
            listener.onAdFailed();
    }

    public void destroy() {
    }
}

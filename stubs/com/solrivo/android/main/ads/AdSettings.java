/*
 * Stand-in for the ad service's request settings (the ad SDK can't be had here).
 */
package com.solrivo.android.main.ads;

public final class AdSettings {

    private static final AdSettings DEFAULT = new AdSettings();

    private AdSettings() {
    }

    public static AdSettings getDefault() {
        return DEFAULT;
    }
}

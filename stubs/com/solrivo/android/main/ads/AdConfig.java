/*
 * Stand-in for the ad service's configuration (the ad SDK can't be had here): the ad-unit ids the
 * screens ask for. There is no ad service, so every id is the same empty test id.
 */
package com.solrivo.android.main.ads;

public final class AdConfig {

    private static final String NO_AD_UNIT = "";

    private AdConfig() {
    }

    public static String getAdUnitId() {
        return NO_AD_UNIT;
    }

    public static String getNativeAdUnit() {
        return NO_AD_UNIT;
    }

    public static String getNativeAdId() {
        return NO_AD_UNIT;
    }

    public static String getTemplateAdId() {
        return NO_AD_UNIT;
    }

    public static String getSettingsTemplate() {
        return NO_AD_UNIT;
    }

    public static String getDefault() {
        return NO_AD_UNIT;
    }
}

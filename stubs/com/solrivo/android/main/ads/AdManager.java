/*
 * Stand-in for the ad service's banner/native ad manager (the ad SDK can't be had here). It loads
 * no ad: the container stays as the layout has it, and nothing waits for an ad.
 */
package com.solrivo.android.main.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {

    public AdManager(Activity activity, String adUnitId, ViewGroup container) {
    }

    public AdManager(Activity activity, String templateId, String adUnitId, ViewGroup container) {
    }

    public AdManager(Activity activity, AdSettings settings, String adUnitId, ViewGroup container) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void refresh() {
    }

    public void destroy() {
    }
}

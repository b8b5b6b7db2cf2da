/*
 * Receives native ad events for a BottomSheetActivity and binds a loaded ad into the ad_view of
 * the sheet on screen; failure and close events do nothing.
 */
package com.solrivo.android.main.activity;

import android.view.View;
import android.view.ViewGroup;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.ads.AdListener;
import com.solrivo.android.main.utility.AppUtils;

final class BottomSheetAdListener implements AdListener {
    final BottomSheetActivity activity;

    BottomSheetAdListener(BottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailed() {

    }

    @Override
    public final void onAdLoaded(int type, Object ad) {
        // An ad that arrives after the sheet is gone, or for a layout without ad_view, is dropped.
        if (activity.sheetDialog == null || activity.sheetView == null)
            return;
        final View adLayout = activity.sheetView.findViewById(R.id.ad_view);
        if (adLayout == null)
            return;
        AppUtils.bindAd(adLayout, ad);
        // Setting the height to 0 and then WRAP_CONTENT makes the sheet take a new height after
        // the ad is bound. A sheet already set to MATCH_PARENT by showMeaningDetails is left as
        // is.
        if (activity.sheetDialog.getHeightParam() != ViewGroup.LayoutParams.MATCH_PARENT) {
            activity.sheetDialog.heightParam(0);
            activity.sheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public final void onAdClosed() {

    }

}

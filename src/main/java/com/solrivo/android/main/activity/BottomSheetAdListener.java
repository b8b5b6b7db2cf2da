package com.solrivo.android.main.activity;

import android.view.View;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.ads.AdListener;
import com.solrivo.android.main.utility.AppUtils;

/**
 * Puts a loaded native ad into the ad_view of the activity's current sheet.
 */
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
        // The ad is dropped if the sheet was dismissed or never shown, or if its layout has no
        // ad_view.
        if (activity.sheetDialog == null || activity.sheetView == null)
            return;
        final View adLayout = activity.sheetView.findViewById(R.id.ad_view);
        if (adLayout == null)
            return;
        AppUtils.bindAd(adLayout, ad);
        if (activity.sheetDialog.a() != -1) {
            activity.sheetDialog.c();
            activity.sheetDialog.a(0);
            activity.sheetDialog.a(-2);
        }
    }

    @Override
    public final void onAdClosed() {

    }

}

/*
 * Base activity that shows content in a bottom-anchored SheetDialog. It keeps the current dialog
 * and its root view in sheetDialog and sheetView, which subclasses and BottomSheetAdListener read.
 * showSheet replaces both fields, starts a native ad load on a separate thread and calls the
 * subclass's prepareSheet whenever that sheet is dismissed. showMeaningDetails opens a detail
 * sheet for a word and fills it after a background lookup through getLookupHelper.
 */
package com.solrivo.android.main.activity;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bddroid.android.chinese.R;
import com.rey.material.util.ViewUtil;
import com.solrivo.android.main.ads.NativeAdLoader;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.AppUtils;

public abstract class BottomSheetActivity extends AppCompatActivity {

    protected abstract Settings2 getLookupHelper();

    protected abstract void prepareSheet();

    protected SheetDialog sheetDialog;

    protected View sheetView;

    /**
     * Does nothing when the text is null or no sheet view exists yet. Whitespace-only text hides v
     * and any other text shows it, so "  " gives GONE.
     */
    protected final void showIfNotEmpty(CharSequence charSequence, View v) {
        if (charSequence == null || sheetView == null)
            return;
        String value = charSequence.toString();
        if (value.trim().isEmpty()) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a showing sheet was dismissed; the field is cleared so later checks
     * see no sheet.
     */
    protected final boolean dismissSheet() {
        try {
            if (sheetDialog != null && sheetDialog.isShowing()) {
                sheetDialog.dismiss();
                sheetDialog = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses sheetDialog.dismissImmediately() instead of dismiss. It always returns false, and a null sheetDialog
     * only logs the exception.
     */
    private boolean dismissSheetImmediately() {
        try {
            sheetDialog.dismissImmediately();
            sheetDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The tapped view's tag must be a WordItem2. The current sheet is closed at once, then a
     * detail sheet for that word is opened.
     */
    public void onSheetSearchClick(View view) {
        dismissSheetImmediately();
        showMeaningDetails((WordItem2) view.getTag());
    }

    public void onCloseBottomSheet(View view) {
        dismissSheet();
    }

    NativeAdLoader adHelper;

    @Override
    protected void onDestroy() {
        // When an ad loader exists it is destroyed before super.onDestroy.
        if (adHelper == null) {
            super.onDestroy();
        } else {
            adHelper.destroy();
            super.onDestroy();
        }
    }

    protected final void showMeaningDetails(final WordItem2 word) {
        // inflateSheetLayout also shows the sheet and replaces sheetDialog, so the capture below
        // refers to this new sheet even if another is opened before the lookup ends.
        final View layout = inflateSheetLayout(R.layout.flash_card_meaning_details);
        layout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        ((TextView) layout.findViewById(R.id.title))
                .setText(word.getWord() + " - " + word.getMeaning());
        // The meaning lookup runs off the main thread. The result is rendered and
        // heightParam(MATCH_PARENT) is applied on the UI thread to this sheet, after it is already showing.
        final SheetDialog dialog = sheetDialog;
        Thread fetchData = new Thread(new Runnable() {
            @Override
            public void run() {
                final String tags = AppUtils.lookupMeaning(word.getWord(), getLookupHelper(), CacheCleaner.getSettings(BottomSheetActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showMeaning(BottomSheetActivity.this, tags, null, null, CacheCleaner.getSettings(BottomSheetActivity.this),
                                (ViewGroup) layout.findViewById(R.id.text_details));
                        // A MATCH_PARENT height also makes BottomSheetAdListener leave the sheet
                        // height alone when an ad arrives later.
                        dialog.heightParam(ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                });
            }
        });
        fetchData.start();
    }

    protected final View inflateSheetLayout(int id) {
        try {
            View view = LayoutInflater.from(this).inflate(id, null);
            showSheet(view);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected final View showSheet(View layout) {
        try {
            // sheetView is set before the dialog is built, so showIfNotEmpty and the ad listener
            // see this layout.
            sheetView = layout;
            sheetDialog = new SheetDialog(this);
            ViewUtil.setBackground(layout, new ColorDrawable(AppUtils.getBackgroundColor(this)));
            sheetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            // The ad load runs off the UI thread; loadSheetAd is synchronized, so sheets opened in
            // quick succession cannot each create a loader.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadSheetAd();
                }
            });
            t.start();
            // Each dismissal, whether by dismissSheet or otherwise, calls the subclass's
            // prepareSheet.
            sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    prepareSheet();
                }
            });
            AppUtils.prepareView(layout);
            sheetDialog.contentView(layout).show();
            return layout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Creates the sheet's ad loader on first use, otherwise reloads the ad.
    private synchronized void loadSheetAd() {
        if (AppUtils.canShowAds(this)) {
            if (adHelper == null) {
                adHelper = new NativeAdLoader(this, "YOUR_AD_UNIT_ID",
                        new BottomSheetAdListener(this));
                return;
            }
            adHelper.loadAd();
        }
    }
}

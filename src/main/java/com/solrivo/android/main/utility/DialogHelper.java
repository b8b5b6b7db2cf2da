package com.solrivo.android.main.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solrivo.android.main.listener.BackgroundOptionListener;

/** Dialogs shared by the settings pages. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A list of options with one checked; the positive button hands the checked one to the
     * listener, the negative button closes the dialog.
     */
    public static void showSingleChoiceDialog(Activity activity, String title, String positive, String negative,
                                              CharSequence[] items, int checked, final BackgroundOptionListener listener) {
        final int[] choice = {checked};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionSelected(choice[0]);
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }
}

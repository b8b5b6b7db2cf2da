package com.solrivo.android.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.util.concurrent.Callable;

/** Steps the list-area screen tests share: wait for a worker's result, answer a rey list dialog. */
final class ListsScreens {

    private ListsScreens() {
    }

    /** Runs the main looper until the condition holds (the screens post worker results to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Ticks the item of the showing rey list dialog, then presses OK (or CANCEL). */
    static void answerListDialog(FragmentActivity activity, int item, boolean ok) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Dialog dialog = (Dialog) fragment.getDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        View row = list.getAdapter().getView(item, null, list);
        ((CompoundButton) row).setChecked(true);
        dialog.findViewById(ok ? Dialog.ACTION_POSITIVE : Dialog.ACTION_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

/*
 * Base for Robolectric tests of DictionaryActivity. Before each test it fetches the application
 * and clears the cache, and no screen is launched yet. A test then launches the activity from the
 * launcher intent or from an intent of its own and drives it through these helpers. Helpers that
 * change the screen idle the main looper afterwards, so posted work has run before anything is
 * asserted. await also sleeps between rounds so worker threads can post their results. Both view
 * finders search depth-first and return the first match, and the dialog helpers act on the most
 * recently shown dialog.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.CacheCleaner;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Launches the main screen as the launcher does; helpers for its sheets and dialogs. */
abstract class MainScreenTest {

    /**
     * Set by setUpApp before each test.
     */
    Context app;
    /**
     * Null until a test calls launch, and replaced on each launch.
     */
    DictionaryActivity activity;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any launch in the test.
        CacheCleaner.clear();
    }

    DictionaryActivity launch() {
        // The package manager's launch intent for this package, so the activity starts through the
        // launcher entry.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    DictionaryActivity launch(Intent intent) {
        // setup() moves the activity through create, start, resume and visible before the looper
        // is idled.
        activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets worker threads and timers finish (up to 3 s) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so a condition that already holds costs no
        // sleep. There are at most 150 rounds of 20 ms sleep, about 3 s of real time, and each
        // round also advances the looper clock by 50 ms. For example, a condition that turns true
        // after three rounds returns after about 60 ms of real sleep.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // idleFor runs messages that worker threads posted during the sleep, and delayed ones
            // that fall due within the 50 ms.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // Evaluated once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Types the word in the search box and submits it, as the keyboard's search key does. */
    void search(String word) {
        AutoCompleteTextView input = activity.findViewById(R.id.auto_text);
        input.setText(word);
        // Calls the editor-action handling for the search action, the same path the keyboard's
        // search key takes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    void page(int page) {
        activity.viewPager.setCurrentItem(page);
        ShadowLooper.idleMainLooper();
    }

    <T extends View> T sheet(int id) {
        // Looks only inside the current bottom sheet's view, and returns null when the id is not
        // in it.
        return activity.sheetView.findViewById(id);
    }

    String sheetText(int id) {
        return ((TextView) sheet(id)).getText().toString();
    }

    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View root, String label) {
        // Only a shown TextView whose text equals the label exactly matches, so a view with the
        // same label that is not shown is skipped.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given type in depth-first order, starting with the root
     * itself, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The open rey dialog of showDialogCode. */
    static com.rey.material.app.Dialog dialog() {
        ShadowLooper.idleMainLooper();
        // Casts the latest shown dialog, so a ClassCastException follows if the latest dialog is
        // not a rey Dialog.
        return (com.rey.material.app.Dialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        // The title is taken to be the first TextView found in the decor view, depth-first.
        return find(dialog().getWindow().getDecorView(), TextView.class).getText().toString();
    }

    /** Picks item index in the open single-choice dialog (index < 0: none) and presses OK. */
    static void choose(int index) {
        com.rey.material.app.Dialog dialog = dialog();
        if (index >= 0) {
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            assertNotNull(list);
            // A ListView that has not been laid out has no child rows to click. Measuring it 600
            // px wide and up to 5000 px tall, then laying it out, creates them.
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 600, list.getMeasuredHeight());
            list.setSelection(index);
            // Turns the adapter position into a child index. For example, index 7 with first
            // visible position 5 clicks child 2.
            list.getChildAt(index - list.getFirstVisiblePosition()).performClick();
        }
        // OK is pressed even when index is below 0, which confirms the dialog's current choice.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}

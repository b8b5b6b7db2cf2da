/*
 * Tests the settings screen's tabbed pages under Robolectric. Each test launches the screen on a
 * given tab, clicks rows, picks in dialogs or drags list rows, then checks both the Prefs keys
 * written and what the page shows. Helpers pick from the newest single-choice dialog, find a view
 * by type, and fire drag events on a RecyclerView whose adapter item is read by reflection. Other
 * tests cover search, opening at a named row, theme choice and its effect on the next start,
 * reset, and the result sent back to the main screen, which restarts itself when told settings
 * changed.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.OrderListAdapterBase;
import com.solrivo.android.main.drag.DragData;
import com.solrivo.android.main.fragment.DisplaySettingFragment;
import com.solrivo.android.main.fragment.SettingsFragment;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /**
     * Starts the screen on the page passed as the "tab" extra and drains the looper, so the
     * pager's fragments have their views before a test reads them.
     */
    private static ActivitySettings launch(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("tab", tab);
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void page(ActivitySettings activity, int page) {
        // Passing false skips the scroll animation, so the page is current at once.
        activity.viewPager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
    }

    private static void click(Fragment page, int id) {
        // Idles after the click so work posted by the click handler finishes before the test
        // asserts.
        page.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Picks item index in the open single-choice settings dialog and presses OK. */
    private static void choose(int index) {
        // Idles first so the dialog opened by the preceding row click is showing. Children are
        // counted from the first visible row, so index matches the item index only while the list
        // is at its top. ACTION_POSITIVE then confirms the choice.
        ShadowLooper.idleMainLooper();
        com.rey.material.app.Dialog dialog = (com.rey.material.app.Dialog) ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.getChildAt(index).performClick();
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view of the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Simulates moving the row at from onto the child at to. It dispatches drag started, then a
     * location at the target child's centre, then ended with result true. The DragData carries the
     * adapter's own item object and the label "drag". Both positions count from the first visible
     * child.
     */
    private static void drag(RecyclerView list, int from, int to) {
        DragData data = new DragData(itemAt(list, from), "drag");
        View target = list.getChildAt(to);
        list.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, data, null, null, null, null, false));
        list.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_LOCATION,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f,
                0, 0, 0, data, null, null, null, null, false));
        list.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, data, null, null, null, null, true));
    }

    private static Object itemAt(RecyclerView list, int position) {
        try {
            // items is private in OrderListAdapterBase, so reflection reads the adapter's list to
            // pass the real item object. A missing field or an access failure becomes an
            // AssertionError.
            java.lang.reflect.Field items = OrderListAdapterBase.class.getDeclaredField("items");
            items.setAccessible(true);
            return ((java.util.List<?>) items.get(list.getAdapter())).get(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    @Test
    public void searchingASettingOpensItsPageAndScrollsToIt() {
        ActivitySettings activity = launch(0);
        // Advances the main looper clock by one second after launch, before the search field is
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        // Typing "Synonyms" shows the clear button and gives two suggestions, the first being the
        // exact name.
        activity.searchTextView.setText("Synonyms");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clear_action).getVisibility());
        assertEquals(2, activity.suggestionAdapter.getCount());
        assertEquals("Synonyms", activity.suggestionAdapter.getItem(0));
        // The drop-down is never shown in the test, so a plain ListView is given the suggestion
        // adapter and the item click listener is called directly for position 0.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(activity.suggestionAdapter);
        activity.searchTextView.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        ShadowLooper.idleMainLooper();

        // Picking the suggestion switches to page 1, hides the search layout and scrolls the
        // display page's scroller to the top of layout_synonym. The top > 0 check makes sure the
        // scroll really moved.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        View target = activity.displayFragment.getView().findViewById(R.id.layout_synonym);
        assertEquals(target.getTop(), activity.displayFragment.getView().findViewById(R.id.scroller).getScrollY());
        assertTrue(target.getTop() > 0);
    }

    private static void clickRowOf(Fragment page, int id) {
        ((View) page.getView().findViewById(id).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMainScreensIntentOpensThePageAtTheNamedRow() {
        // With tab 1 and layout_id 11, the page is expected to open scrolled so that
        // home_setting_layout is at the top.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class)
                .putExtra("tab", 1).putExtra("layout_id", 11);
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewPager.getCurrentItem());
        View display = activity.displayFragment.getView();
        int top = display.findViewById(R.id.home_setting_layout).getTop();
        assertTrue(top > 0);
        assertEquals(top, display.findViewById(R.id.scroller).getScrollY());

        // The tab strip's first child holds the tab views. The sixth, labelled Theme, makes page 5
        // current when clicked.
        ViewGroup tabs = (ViewGroup) activity.getTabStrip().getChildAt(0);
        assertEquals("Theme", ((TextView) tabs.getChildAt(5)).getText().toString());
        tabs.getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, activity.viewPager.getCurrentItem());
    }

    @Test
    public void generalRowsSetTheirPrefsAndShowThem() {
        ActivitySettings activity = launch(0);
        SettingsFragment general = activity.themeFragment;
        // The include-meaning box starts checked while a9 is unset. A row click stores false under
        // a9 and unticks the box.
        assertTrue(((CompoundButton) general.getView().findViewById(R.id.cb_include_meaning_from_other)).isChecked());
        clickRowOf(general, R.id.cb_include_meaning_from_other);
        assertFalse(Prefs.getBoolean(activity, "a9", true));
        assertFalse(((CompoundButton) general.getView().findViewById(R.id.cb_include_meaning_from_other)).isChecked());

        clickRowOf(general, R.id.words_limit);
        // Item 3 of the words-limit dialog stores 3 under K28 while the row shows "20", so the
        // preference keeps the choice's index, not the number shown.
        choose(3);
        assertEquals(3, Prefs.getInt(activity, "K28", 0));
        assertEquals("20", text(general, R.id.words_limit));

        View pronunciation = general.getView().findViewById(R.id.speech_pronunciation);
        // Tapping rb_1 stores 0 under b32 and leaves rb_3 unchecked, so the group keeps a single
        // choice.
        pronunciation.findViewById(R.id.rb_1).performClick();
        assertEquals(0, Prefs.getInt(activity, "b32", 2));
        assertTrue(((CompoundButton) pronunciation.findViewById(R.id.rb_1)).isChecked());
        assertFalse(((CompoundButton) pronunciation.findViewById(R.id.rb_3)).isChecked());
    }

    @Test
    public void suggestionTypeIsChosenOnItsOwnScreen() {
        ActivitySettings activity = launch(0);
        // The row text, the started SuggestionTypeActivity and its TYPE_KEY extra "b12" tie this
        // row to the b12 preference.
        assertEquals("Suggestion (app): Starts with", text(activity.themeFragment, R.id.suggestion_type));
        clickRowOf(activity.themeFragment, R.id.suggestion_type);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuggestionTypeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("b12", started.getStringExtra("TYPE_KEY"));

        // The chooser is built from the captured intent. Clicking its first item stores -1 under
        // b12, sets RESULT_OK and finishes the chooser.
        SuggestionTypeActivity chooser = Robolectric.buildActivity(SuggestionTypeActivity.class, started).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals(-1, Prefs.getInt(activity, "b12", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        // Delivering the result back refreshes the row to "No Suggestion (app)", the text for the
        // stored -1.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("No Suggestion (app)", text(activity.themeFragment, R.id.suggestion_type));
    }

    @Test
    public void displayTogglesAndOrientationSetTheirPrefs() {
        ActivitySettings activity = launch(1);
        DisplaySettingFragment display = activity.displayFragment;
        // Toggle rows flip their preferences: k82 becomes false, and K16 becomes false while also
        // hiding syn_layout.
        clickRowOf(display, R.id.cb_save_word_state);
        assertFalse(Prefs.getBoolean(activity, "k82", true));
        assertFalse(((CompoundButton) display.getView().findViewById(R.id.cb_save_word_state)).isChecked());

        clickRowOf(display, R.id.cb_synonym);
        assertFalse(Prefs.getBoolean(activity, "K16", true));
        assertEquals(View.GONE, display.getView().findViewById(R.id.syn_layout).getVisibility());

        // antonym_paragraph_style stores true under k56 and unticks antonym_list_style, so the two
        // act as one choice.
        clickRowOf(display, R.id.antonym_paragraph_style);
        assertTrue(Prefs.getBoolean(activity, "k56", false));
        assertTrue(((CompoundButton) display.getView().findViewById(R.id.antonym_paragraph_style)).isChecked());
        assertFalse(((CompoundButton) display.getView().findViewById(R.id.antonym_list_style)).isChecked());

        // Landscape stores 2 under k37, changes the requested orientation at once, and shows entry
        // 2 of radio_group_details_text.
        click(display, R.id.screen_landscape);
        assertEquals(2, Prefs.getInt(activity, "k37", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(activity.getResources().getStringArray(R.array.radio_group_details_text)[2],
                text(display, R.id.radio_group_details_text));
    }

    @Test
    public void displayDialogsSetSizesFontsAndCounts() {
        ActivitySettings activity = launch(1);
        DisplaySettingFragment display = activity.displayFragment;
        // The Bangla size row shows 20 before any choice. Item 2 of its dialog stores the size
        // itself, 14, under k40, unlike the words limit, which stores an index.
        assertEquals("20", text(display, R.id.edit_text_bangla_text_size));
        clickRowOf(display, R.id.edit_text_bangla_text_size);
        choose(2);
        assertEquals(14, Prefs.getInt(activity, "k40", 0));
        assertEquals("14", text(display, R.id.edit_text_bangla_text_size));

        clickRowOf(display, R.id.text_view_english_text_font);
        // Font item 2 stores its index 2 under k59 and the row shows Serif.
        choose(2);
        assertEquals(2, Prefs.getInt(activity, "k59", 1));
        assertEquals("Serif", text(display, R.id.text_view_english_text_font));

        clickRowOf(display, R.id.max_noun);
        // max_noun item 0 stores 0 under K18 and the row shows All.
        choose(0);
        assertEquals(0, Prefs.getInt(activity, "K18", 3));
        assertEquals("All", text(display, R.id.max_noun));
    }

    @Test
    public void colourPickerSetsTheMeaningColour() {
        ActivitySettings activity = launch(1);
        clickRowOf(activity.displayFragment, R.id.text_view_bangla_text_clor);
        // The colour row opens a platform AlertDialog holding a ColorPickerView. The colour is set
        // on the picker and confirmed with the positive button, then stored under k42 and shown as
        // the swatch's ColorDrawable background.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), ColorPickerView.class).setColor(0xFF3366CC);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF3366CC, Prefs.getInt(activity, "k42", 0));
        View swatch = activity.displayFragment.getView().findViewById(R.id.text_view_bangla_text_clor);
        assertEquals(0xFF3366CC, ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void searchResultOrderIsReorderedByDrag() {
        ActivitySettings activity = launch(1);
        RecyclerView list = activity.displayFragment.getView().findViewById(R.id.searching_result_order_rv);
        // Dragging the first row onto the third stores the new order as item indices joined by
        // colons, "1:2:0". The moved "Meaning" row now sits at adapter position 2.
        drag(list, 0, 2);
        assertEquals("1:2:0", Prefs.getString(activity, "a33", null));
        assertEquals("Meaning", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.order_title)).getText());
    }

    @Test
    public void tabOrderIsReorderedByDrag() {
        ActivitySettings activity = launch(4);
        RecyclerView list = activity.logViewFragment.getView().findViewById(R.id.fragment_rv);
        // The tab order list starts with Home. Moving it to third place gives "1:2:0:3:4:5:6"
        // under k97, with the last four entries unchanged.
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.order_title)).getText());
        drag(list, 0, 2);
        assertEquals("1:2:0:3:4:5:6", Prefs.getString(activity, "k97", null));
    }

    @Test
    public void themeGridWritesThemeAndLayout() {
        ActivitySettings activity = launch(5);
        RecyclerView grid = activity.extraFragment.getView().findViewById(R.id.rv);
        // Clicking grid item 6 stores 1 under k65, true under k99 and false under kl00, and shows
        // a toast that the theme will apply.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(1, Prefs.getInt(activity, "k65", 0));
        assertTrue(Prefs.getBoolean(activity, "k99", false));
        assertFalse(Prefs.getBoolean(activity, "kl00", true));
        assertEquals("Your Selected Theme Will Apply", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedThemeColoursTheScreenOnItsNextStart() {
        // A theme stored before launch, 2 under k65, must make the theme's colorPrimary resolve to
        // theme_primary_2 on this start.
        Prefs.putInt(RuntimeEnvironment.getApplication(), "k65", 2);
        ActivitySettings activity = launch(0);
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(activity.getColor(R.color.theme_primary_2), primary.data);
    }

    @Test
    public void themeChangerColourStripSavesTheTheme() {
        ActivitySettings activity = launch(5);
        // On page 5 the colour strip lives in tabOrderFragment's view. Its third colour stores 2
        // under k65 and names the theme Red.
        View changer = activity.tabOrderFragment.getView();
        RecyclerView colours = changer.findViewById(R.id.color_recycleview);
        colours.getChildAt(2).performClick();
        assertEquals(2, Prefs.getInt(activity, "k65", 0));
        assertEquals("Red", ((TextView) changer.findViewById(R.id.theme_name)).getText().toString());
    }

    @Test
    public void resetRestoresTheCurrentPage() {
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "a9", false);
        ActivitySettings activity = launch(0);
        // Reset on the general page removes a9 rather than writing a value, and the box shows
        // checked again.
        activity.findViewById(R.id.reset).performClick();
        assertFalse(Prefs.get(activity).contains("a9"));
        assertTrue(((CompoundButton) activity.themeFragment.getView().findViewById(R.id.cb_include_meaning_from_other)).isChecked());
        assertEquals("All general settings are reset", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterAThemeChangeReturnsChanged() {
        // k42 is stored before launch so the test can see that picking grid item 4 removes it.
        // Back then finishes with RESULT_OK and changed set to true.
        Prefs.putInt(RuntimeEnvironment.getApplication(), "k42", 0xFF112233);
        ActivitySettings activity = launch(5);
        RecyclerView grid = activity.extraFragment.getView().findViewById(R.id.rv);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("changed", false));
        assertFalse(Prefs.get(activity).contains("k42"));
    }

    @Test
    public void theMainScreenRestartsWhenTheSettingsChanged() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The main screen is built from the launcher intent like a real start. The settings click
        // opens ActivitySettings for a result with request code 103.
        DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        main.onSettingClick(null);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(103, settings.requestCode);

        // A changed=true result makes the main screen show the reload toast, finish, and start a
        // fresh DictionaryActivity, so the new settings take effect.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("changed", true));
        assertEquals("Applied settings need reloading......", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void backWithoutChangesGivesNoResult() {
        ActivitySettings activity = launch(0);
        // top_back with nothing changed finishes with RESULT_CANCELED, which sends the main screen
        // no reload request.
        activity.findViewById(R.id.top_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void listItemStyleIsChosenOnItsOwnScreen() {
        ActivitySettings activity = launch(1);
        // list_item_style_row opens ActivitySettingListItem. Clicking its second row stores 1
        // under k95, toasts "Item 2 is set" and finishes the chooser.
        click(activity.displayFragment, R.id.list_item_style_row);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivitySettingListItem chooser = Robolectric.buildActivity(ActivitySettingListItem.class, started).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rv);
        list.getChildAt(1).performClick();
        assertEquals(1, Prefs.getInt(chooser, "k95", -1));
        assertEquals("Item 2 is set", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

}

/*
 * Robolectric tests that drive the main screen's list pages (history, favourites, the
 * word-of-the-day log and the scan page) through the pager, and check their rows, empty messages,
 * footers, popup menus and dialogs. Each test starts with the inherited launch, then switches
 * pages with listPage, which waits for activity.refreshMenu() to hand back the shown fragment with
 * its adapter set and then pumps the main looper. list() forces a fixed layout so rows exist to be
 * read. Row and page menus are opened through ShadowPopupMenu and answered by calling
 * activity.onMenuItemClick directly. Rey dialogs are found among the support fragments and
 * answered by ticking an item and pressing OK.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bddroid.android.chinese.R;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.solrivo.android.main.fragment.BaseListFragment;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The main screen's list pages: history, favourites, word-of-the-day log and scanned text. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest extends MainScreenTest {

    /**
     * Waits out background work with five rounds of a 20 ms real sleep, which lets other threads
     * post their results. Each round then advances the main looper by 50 ms so those posts and
     * delayed runnables run. That is about 100 ms of wall time and 250 ms of looper time in all.
     */
    private void settle() {
        await(() -> true);
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper and its callers need no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Shows page p and waits for its list. */
    private BaseListFragment listPage(int p) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(p);
        // Runs the page-change callbacks before polling, so refreshMenu() can report the newly
        // shown page.
        ShadowLooper.idleMainLooper();
        // refreshMenu() may return null or a fragment without an adapter while the page is still
        // loading, so both are polled for.
        await(() -> activity.refreshMenu() != null && activity.refreshMenu().getAdapter() != null);
        settle();
        // Looked up again rather than cached, so the result is the fragment now shown; tests
        // reassign it after every page switch.
        return activity.refreshMenu();
    }

    private void home() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(DictionaryActivity.TAB_HOME);
        // Gives the home page time to load before a search or favourite click on it.
        settle();
    }

    /** Clicks the footer slot that holds the label. */
    private static void footerClick(BaseListFragment f, int id) {
        ((View) f.getView().findViewById(id).getParent()).performClick();
        // The click listener is on the label's parent slot, not on the label, so the parent is
        // clicked; idling runs whatever the click posts.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(BaseListFragment f) {
        // Each call measures and lays the list out at exactly 720 by 1200 px, so its rows are
        // bound from the adapter's current data and can be read.
        RecyclerView list = f.getView().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // Without this layout the RecyclerView has no children, and words() and row() would find
        // nothing.
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /** The words of the rows shown, top to bottom. */
    private static List<String> words(BaseListFragment f) {
        RecyclerView list = list(f);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The header row at adapter position 0 shows the count (for example "2 words") and has
            // no tv_word, so it is skipped; the first word is at position 1.
            TextView word = list.getChildAt(i).findViewById(R.id.tv_word);
            if (word != null) {
                words.add(word.getText().toString());
            }
        }
        return words;
    }

    private static View row(BaseListFragment f, int adapterPosition) {
        // Returns null when that position is not among the laid-out rows, so only rows within the
        // 1200 px height can be fetched.
        return list(f).getLayoutManager().findViewByPosition(adapterPosition);
    }

    private static String emptyMessage(BaseListFragment f) {
        // The empty label is only counted while its container is visible, so null means the list
        // has rows.
        if (f.getView().findViewById(R.id.layout_no_data).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) f.getView().findViewById(R.id.empty)).getText().toString();
    }

    private static String footer(BaseListFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Adds favourites through the app's helper, a few milliseconds apart. */
    private void favourite(String... words) {
        for (String word : words) {
            try {
                // Keeps the additions a few milliseconds apart, so time-ordered pages such as
                // "Time Desc" list them in a fixed order: the last word given comes first.
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Stores the word with its meaning looked up from the same database and the favourite
            // flag set to true.
            AppUtils.setFavorite(word, AppUtils.lookupMeaning(word, activity.getWordDatabase()), true,
                    activity.getWordDatabase());
        }
    }

    private static Menu latestPopup() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fails the test at once when no popup has been shown, instead of failing later on a null
        // menu.
        assertNotNull(popup);
        return popup.getMenu();
    }

    private Menu longPress(BaseListFragment f, int adapterPosition) {
        // The popup from any earlier press is remembered, so the wait below ends only when this
        // long press has opened a new one.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        row(f, adapterPosition).performLongClick();
        await(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        return latestPopup();
    }

    private Menu pageMenu() {
        // The bars button opens the shown page's popup menu at once, so no wait is needed.
        activity.findViewById(R.id.tv_bars).performClick();
        return latestPopup();
    }

    private void choose(Menu menu, int id) {
        // Goes straight to the activity's handler and asserts it returned true, meaning the item
        // was handled; idling then runs what the handler posts.
        assertTrue(activity.onMenuItemClick(menu.findItem(id)));
        ShadowLooper.idleMainLooper();
    }

    private Dialog latestDialog() {
        // Idling first lets a dialog fragment that was just requested be added.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // When several dialog fragments are present, the last one in the manager's list is
            // kept.
            if (f instanceof DialogFragment) {
                fragment = (DialogFragment) f;
            }
        }
        assertNotNull(fragment);
        return (Dialog) fragment.getDialog();
    }

    /** Ticks item (or, -1, none) of the showing rey dialog and presses OK. */
    private Dialog answer(int item) {
        Dialog dialog = latestDialog();
        if (item >= 0) {
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            ((CompoundButton) list.getAdapter().getView(item, null, list)).setChecked(true);
        }
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        // Runs the work that OK posts, such as reloading the list with the new choice.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Reads every choice label of a list dialog by building each row's view from its adapter; this
     * works on a dialog already answered, as long as its view is still held.
     */
    private static CharSequence[] items(Dialog dialog) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        CharSequence[] items = new CharSequence[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText();
        }
        return items;
    }

    // ---- history, favourites, word-of-the-day log: recording and empty messages ----

    @Test
    public void searchOnHomeIsRecordedInHistoryWithTheActiveSession() {
        launch();
        // A session named "Exam" is created and its id is stored under "a7" before the search, so
        // the new history row should carry that id.
        long session = AppUtils.insertSession("Exam", activity.getWordDatabase());
        Prefs.putLong(app, "a7", session);
        BaseListFragment history = listPage(DictionaryActivity.HISTORY_TAB);
        // With nothing searched yet, the history page shows its empty message.
        assertEquals(app.getString(R.string.no_history), emptyMessage(history));
        home();
        search("brave");
        history = listPage(DictionaryActivity.HISTORY_TAB);
        assertEquals(List.of("brave"), words(history));
        assertNull(emptyMessage(history));
        // The row is read straight from the history table to check the session id stored with the
        // word.
        android.database.Cursor c = activity.getWordDatabase().rawQuery(
                "select session from wn_history_new where word = 'brave'", null);
        assertTrue(c.moveToFirst());
        assertEquals(session, c.getLong(0));
        c.close();
    }

    @Test
    public void favouriteToggledOnHomeShowsOnFavorites() throws InterruptedException {
        launch();
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        assertEquals(app.getString(R.string.no_favorite), emptyMessage(favorites));
        home();
        search("honest");
        // Marks the word just searched on home as a favourite.
        activity.findViewById(R.id.iv_favorite).performClick();
        Thread.sleep(1100); // a second submit within one second is ignored
        search("brave");
        activity.findViewById(R.id.iv_favorite).performClick();
        favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        // Newest first: "brave" was favourited after "honest".
        assertEquals(List.of("brave", "honest"), words(favorites));
        // Child 0 is the count header, not a word row.
        assertEquals("2 words", ((TextView) list(favorites).getChildAt(0)).getText().toString());
        home();
        // Home still shows "brave", so a second click on its star takes it out of the favourites.
        activity.findViewById(R.id.iv_favorite).performClick();
        favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        assertEquals(List.of("honest"), words(favorites));
    }

    @Test
    public void pagesShownAgainListWhatWasAddedMeanwhile() throws InterruptedException {
        launch();
        // Both pages are opened and loaded before anything is added, so the check is that showing
        // them again picks up the later additions.
        listPage(DictionaryActivity.HISTORY_TAB);
        listPage(DictionaryActivity.FAVORITES_TAB);
        home();
        search("brave");
        activity.findViewById(R.id.iv_favorite).performClick();
        Thread.sleep(1100); // a second submit within one second is ignored
        search("calm");
        activity.findViewById(R.id.iv_favorite).performClick();
        for (int tab : new int[]{DictionaryActivity.HISTORY_TAB, DictionaryActivity.FAVORITES_TAB}) {
            // the rows as the screen laid them out, not as list() lays them out
            RecyclerView rows = listPage(tab).getView().findViewById(R.id.rv);
            // The count header plus one row for each of the two words.
            assertEquals(3, rows.getChildCount());
            assertEquals("2 words", ((TextView) rows.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void wordsOfTheDayAreLoggedOnPage5BeforeItWasOpened() {
        launch();
        // The current word of the day, kept under "k44", is remembered so the next one can be told
        // apart from it.
        String first = Prefs.getString(app, "k44", null);
        // Asks for a new word of the day with no clicked view.
        activity.onNewWordOfDayClick(null);
        // Waits until a different word is stored under "k44"; until then the fallback keeps the
        // condition false.
        await(() -> !first.equals(Prefs.getString(app, "k44", first)));
        settle();
        BaseListFragment log = listPage(DictionaryActivity.LOG_TAB);
        // Both the first word and the new one are expected in the log, although the log page was
        // not open when they were shown.
        await(() -> words(log).size() == 2);
        assertTrue(words(log).containsAll(List.of(first, Prefs.getString(app, "k44", null))));
        // The same word of the day shown again (its notification) is not logged twice.
        activity.onNewIntent(new Intent("wordoftheday"));
        settle();
        // Still two rows after the notification intent for the current word.
        assertEquals(2, words(listPage(DictionaryActivity.LOG_TAB)).size());
    }

    // ---- scanned text (page 6) ----

    @Test
    public void sharedTextIsSplitIntoWordsWithoutTheShortOnes() {
        Prefs.putInt(app, "k78", 2); // minimum length 3
        // Words of length 3 or more are kept, lower-cased and counted once: "I", "am" and "a" are
        // dropped, and "Brave!" repeats "brave". That leaves three words in first-seen order.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "I am a brave, calm person. Brave!");
        launch(share);
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        await(() -> words(scan).size() == 3);
        assertEquals(List.of("brave", "calm", "person"), words(scan));
        View row = row(scan, 1);
        // Row 1 is "brave", the first word under the header, and its meaning is filled from the
        // dictionary.
        assertTrue(((TextView) row.findViewById(R.id.tv_meaning)).getText().toString().contains("সাহসী"));
        // On the scan page the footer slots are retitled to "Clear All" and "Initial Order".
        assertEquals("Clear All", footer(scan, R.id.text_3));
        assertEquals("Initial Order", footer(scan, R.id.text_2));

        // Paragraph share: the scan button shows the text received.
        scan.getView().findViewById(R.id.fab).performClick();
        assertEquals("I am a brave, calm person. Brave!",
                ((TextView) activity.sheetView.findViewById(R.id.paragraph)).getText().toString());
    }

    @Test
    public void sharedImageGoesThroughTheRecognizerNotReadAsText() {
        Uri uri = Uri.parse("content://test/scan.png");
        // The stream is a PNG header followed by plain words. The words must not reach the scan
        // page, because an image goes to text recognition, which finds nothing in these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                "\u0089PNG\r\n\u001a\n IHDR sRGB honest words".getBytes(StandardCharsets.ISO_8859_1)));
        launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
        assertEquals("No captured text found", ShadowToast.getTextOfLatestToast());
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        settle();
        // No text reached the scan page, so it shows its empty message.
        assertEquals(app.getString(R.string.no_shared_text), emptyMessage(scan));
    }

    @Test
    public void clipboardPasteFillsTheEmptyScanPage() {
        launch();
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        assertEquals(app.getString(R.string.no_shared_text), emptyMessage(scan));
        View paste = scan.getView().findViewById(R.id.copy_text);
        // The paste button stays hidden while the clipboard holds nothing.
        assertFalse(paste.isShown());
        scan.getView().findViewById(R.id.fab).performClick();
        // With no text received, the floating button has no paragraph to show.
        assertEquals("No paragraph found", ShadowToast.getTextOfLatestToast());
        choose(pageMenu(), R.id.scan_copy);
        assertEquals("You did not copy any text", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "calm river"));
        // A reload is needed so the page sees the new clipboard text and shows the paste button.
        scan.reloadData();
        settle();
        assertTrue(paste.isShown());
        paste.performClick();
        await(() -> words(scan).size() == 2);
        assertEquals(List.of("calm", "river"), words(scan));
        // Once the page has words, the paste button is hidden again.
        assertFalse(paste.isShown());
    }

    @Test
    public void ocrTextIsScannedIntoWords() {
        launch();
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        footerClick(scan, R.id.text_1);
        // The first footer slot starts OcrCaptureActivity for a result; the same intent is used to
        // deliver the result.
        Intent ocr = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OcrCaptureActivity.class.getName(), ocr.getComponent().getClassName());
        // The recognized text comes back in the "String" extra and is split into words like shared
        // text.
        shadowOf(activity).receiveResult(ocr, Activity.RESULT_OK, new Intent().putExtra("String", "calm honest"));
        await(() -> words(scan).size() == 2);
        assertEquals(List.of("calm", "honest"), words(scan));

        // A longer minimum length (dialog 20) leaves the short word out.
        activity.showDialogCode(20);
        // Item 4 of dialog 20 is ticked and confirmed; the list is then scanned again.
        answer(4);
        await(() -> words(scan).size() == 1);
        assertEquals(List.of("honest"), words(scan));
    }

    // ---- rows: tap, long press menu, buttons ----

    @Test
    public void rowTapOpensTheWord() {
        launch();
        favourite("calm");
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        // Position 1 is the first word; tapping it switches the pager to home.
        row(favorites, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DictionaryActivity.TAB_HOME, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The home page then shows the tapped word.
        await(() -> "calm".equals(((TextView) activity.findViewById(R.id.tv_word)).getText().toString()));
    }

    @Test
    public void rowLongPressMenuIsRetitledPerPage() {
        launch();
        // Searched through the home fragment directly, so the word lands in history without
        // typing.
        activity.homeFragment.searchWord("brave");
        favourite("calm");
        Menu menu = longPress(listPage(DictionaryActivity.HISTORY_TAB), 1);
        // On history the add item is titled "Modify Word". Only the favourite action that fits the
        // word's state is offered: add here, since "brave" is not a favourite.
        assertEquals("Modify Word", menu.findItem(R.id.add_update).getTitle().toString());
        assertNotNull(menu.findItem(R.id.add_favorites));
        assertNull(menu.findItem(R.id.del_favorites));
        assertEquals("Delete", menu.findItem(R.id.del_history).getTitle().toString());

        menu = longPress(listPage(DictionaryActivity.FAVORITES_TAB), 1);
        // On favourites, the add-favourite and history-delete items are removed and only the
        // favourite removal remains.
        assertNull(menu.findItem(R.id.add_favorites));
        assertNull(menu.findItem(R.id.del_history));
        assertNotNull(menu.findItem(R.id.del_favorites));

        // Home now shows "calm", so the word shown can only become "calm" again through the menu's
        // Open.
        activity.homeFragment.searchWord("calm");
        // Row 1 is "calm", the newest search.
        choose(longPress(listPage(DictionaryActivity.HISTORY_TAB), 1), R.id.open);
        await(() -> "calm".equals(((TextView) activity.findViewById(R.id.tv_word)).getText().toString()));

        BaseListFragment log = listPage(DictionaryActivity.LOG_TAB);
        await(() -> words(log).size() == 1);
        // The same delete item is retitled per page: "Delete Log" here and "Delete Text" on the
        // scan page.
        assertEquals("Delete Log", longPress(log, 1).findItem(R.id.del_history).getTitle().toString());

        // Fills the scan page's words straight from the given text.
        activity.prepareDatabase("honest river");
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        await(() -> words(scan).size() == 2);
        assertEquals("Delete Text", longPress(scan, 1).findItem(R.id.del_history).getTitle().toString());
    }

    @Test
    public void rowMenuActionsAddRemoveModifyDelete() {
        launch();
        activity.homeFragment.searchWord("brave");
        BaseListFragment history = listPage(DictionaryActivity.HISTORY_TAB);
        choose(longPress(history, 1), R.id.add_favorites);
        assertEquals("\"brave\" added to favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFavorite("brave", activity.getWordDatabase()));
        // The favourites page lists the word added from history.
        assertEquals(List.of("brave"), words(listPage(DictionaryActivity.FAVORITES_TAB)));

        // The page is shown again so that the history rows reflect the new favourite state.
        history = listPage(DictionaryActivity.HISTORY_TAB);
        choose(longPress(history, 1), R.id.del_favorites);
        assertEquals("\"brave\" removed from favorite", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isFavorite("brave", activity.getWordDatabase()));

        choose(longPress(history, 1), R.id.add_update);
        // Modify opens the edit sheet filled with the row's word; it is closed before the next
        // long press.
        assertEquals("brave", ((TextView) activity.sheetView.findViewById(R.id.et_word)).getText().toString());
        activity.dismissSheet();

        // Deleting the only entry leaves the empty message and removes the word from history in
        // the database.
        choose(longPress(history, 1), R.id.del_history);
        assertEquals(app.getString(R.string.no_history), emptyMessage(history));
        assertFalse(AppUtils.isHistoryWord("brave", activity.getWordDatabase()));
    }

    @Test
    public void rowButtonsFavouriteRemoveAndDelete() {
        launch();
        activity.homeFragment.searchWord("calm");
        BaseListFragment history = listPage(DictionaryActivity.HISTORY_TAB);
        View row = row(history, 1);
        // The row's delete button stays hidden until edit mode is turned on.
        assertFalse(row.findViewById(R.id.iv_delete).isShown());
        row.findViewById(R.id.iv_add_favorite).performClick();
        assertTrue(AppUtils.isFavorite("calm", activity.getWordDatabase()));
        // The row is fetched again, because after the change it shows the remove button instead of
        // the add one.
        assertTrue(row(history, 1).findViewById(R.id.iv_remove_favorite).isShown());

        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        row(favorites, 1).findViewById(R.id.iv_remove_favorite).performClick();
        assertFalse(AppUtils.isFavorite("calm", activity.getWordDatabase()));
        // Removing the only favourite leaves the favourites page empty.
        assertEquals(app.getString(R.string.no_favorite), emptyMessage(favorites));

        history = listPage(DictionaryActivity.HISTORY_TAB);
        choose(pageMenu(), R.id.enable_edit_mode);
        // While edit mode is on, the page menu offers only the item that turns it off.
        assertNull(pageMenu().findItem(R.id.enable_edit_mode));
        // With edit mode on, the delete button is shown and removes the row.
        row(history, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals(app.getString(R.string.no_history), emptyMessage(history));
        choose(pageMenu(), R.id.disable_edit_mode);
        assertNull(pageMenu().findItem(R.id.disable_edit_mode));
    }

    // ---- the page's popup menu ----

    @Test
    public void pageMenusPerPageAndOnlineCourseHidden() {
        launch();
        // The menu of the first page, shown at launch, has no share item.
        Menu menu = pageMenu();
        assertNull(menu.findItem(R.id.share_word));
        listPage(DictionaryActivity.HISTORY_TAB);
        menu = pageMenu();
        assertNotNull(menu.findItem(R.id.add_all_favorites));
        assertNull(menu.findItem(R.id.disable_edit_mode));
        // The online course item is taken out of the menu, and the paste item stays in it but is
        // hidden everywhere except the scan page.
        assertNull(menu.findItem(R.id.online_course));
        assertFalse(menu.findItem(R.id.scan_copy).isVisible());
        listPage(DictionaryActivity.FAVORITES_TAB);
        assertNull(pageMenu().findItem(R.id.add_all_favorites));
        listPage(DictionaryActivity.LOG_TAB);
        // "Clear All" is retitled per page, for example "Clear All Log View" on the log page and
        // "Clear All Words" on the scan page.
        assertEquals("Clear All Log View", pageMenu().findItem(R.id.clear_all).getTitle().toString());
        listPage(DictionaryActivity.MODE_WORDS);
        menu = pageMenu();
        assertTrue(menu.findItem(R.id.scan_copy).isVisible());
        assertEquals("Clear All Words", menu.findItem(R.id.clear_all).getTitle().toString());

        // The item is absent from the shown menus, so it is added here to reach its handler, which
        // starts ActivityOnlineCourse.
        menu.add(0, R.id.online_course, 0, "Online course");
        choose(menu, R.id.online_course);
        assertEquals(ActivityOnlineCourse.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An id that the handler does not know returns false.
        assertFalse(activity.onMenuItemClick(menu.add(0, R.id.tv_bars, 0, "x")));
    }

    @Test
    public void pageMenusOfHomeWordsAndSpecialOfferNothingThatNeedsARow() {
        launch();
        // Home and the two word pages, none of which has a selected row, so row actions such as
        // modify or listen must not appear.
        for (int p : new int[]{DictionaryActivity.TAB_HOME, DictionaryActivity.MODE_HANZI, DictionaryActivity.ANTONYM_TAB}) {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(p);
            // setCurrentItem is used directly because these pages have no list for listPage to
            // wait on.
            settle();
            Menu menu = pageMenu();
            assertNull(menu.findItem(R.id.add_update));
            assertNull(menu.findItem(R.id.speak));
            assertNotNull(menu.findItem(R.id.display_settings));
        }
    }

    @Test
    public void addAllAndRemoveAllFavourites() {
        launch();
        activity.homeFragment.searchWord("brave");
        activity.homeFragment.searchWord("calm");
        listPage(DictionaryActivity.HISTORY_TAB);
        choose(pageMenu(), R.id.add_all_favorites);
        // The toast comes from work that finishes later, so it is polled for; the count is the
        // number of history words added.
        await(() -> "2 words added to favorite".equals(ShadowToast.getTextOfLatestToast()));
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        assertEquals(2, words(favorites).size());

        // Chosen on the favourites page, now the shown one.
        choose(pageMenu(), R.id.del_all_favorites);
        await(() -> "2 words removed from favorite".equals(ShadowToast.getTextOfLatestToast()));
        // The page reloads after the background removal, so it is given time before the empty
        // message is read.
        settle();
        assertEquals(app.getString(R.string.no_favorite), emptyMessage(favorites));
    }

    @Test
    public void shareWordsAsWordMeaningLines() {
        launch();
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        choose(pageMenu(), R.id.share_word);
        // With no favourites, sharing only shows a toast.
        assertEquals("No word to share", ShadowToast.getTextOfLatestToast());
        favourite("calm", "brave");
        // The words were added outside the page, so a reload is needed before sharing can see
        // them.
        favorites.reloadData();
        settle();
        choose(pageMenu(), R.id.share_word);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser whose wrapped intent carries the text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Each word becomes a line "word - meaning", newest first: "brave" was added after "calm".
        String db = "brave - " + AppUtils.lookupMeaning("brave", activity.getWordDatabase()) + "\ncalm - "
                + AppUtils.lookupMeaning("calm", activity.getWordDatabase()) + "\n";
        // Only the start is checked, so any text the share appends after the lines is allowed.
        assertTrue(text, text.startsWith(db));
    }

    @Test
    public void clearAllAsksFirstUnlessK26IsOff() {
        launch();
        activity.homeFragment.searchWord("brave");
        BaseListFragment history = listPage(DictionaryActivity.HISTORY_TAB);
        // By default, clearing asks first: the row is still there while the dialog is shown.
        choose(pageMenu(), R.id.clear_all);
        assertEquals(1, words(history).size());
        // Confirms the dialog with nothing ticked.
        answer(-1);
        assertEquals(app.getString(R.string.no_history), emptyMessage(history));

        // With "K26" false, the same menu choice clears at once with no dialog.
        Prefs.putBoolean(app, "K26", false);
        favourite("calm");
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        // Reloaded so the favourite added outside the page is listed before it is cleared.
        favorites.reloadData();
        settle();
        choose(pageMenu(), R.id.clear_all);
        assertEquals(app.getString(R.string.no_favorite), emptyMessage(favorites));
        assertFalse(AppUtils.isFavorite("calm", activity.getWordDatabase()));
    }

    // ---- footer buttons ----

    @Test
    public void sessionsDialogFiltersHistoryBySession() {
        launch();
        activity.homeFragment.searchWord("brave");
        long session = AppUtils.insertSession("Exam", activity.getWordDatabase());
        Prefs.putLong(app, "a7", session);
        // "brave" was searched before the session was set and "calm" after it, so only "calm"
        // belongs to "Exam".
        activity.homeFragment.searchWord("calm");
        BaseListFragment history = listPage(DictionaryActivity.HISTORY_TAB);
        assertEquals("Sessions", footer(history, R.id.text_1));
        assertEquals(2, words(history).size());
        footerClick(history, R.id.text_1);
        // Item 1 is the "Exam" session; item 0 is "All".
        Dialog dialog = answer(1);
        assertEquals("All", items(dialog)[0].toString());
        assertEquals("Exam", items(dialog)[1].toString());
        settle();
        // History filtered to the chosen session keeps only "calm".
        assertEquals(List.of("calm"), words(history));
    }

    @Test
    public void sortDialogOrdersTheList() {
        launch();
        favourite("calm", "brave", "honest");
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        // The default order label is "Time Desc"; item 0 of the sort dialog is "Word Asc".
        assertEquals("Time Desc", footer(favorites, R.id.text_2));
        footerClick(favorites, R.id.text_2);
        answer(0);
        settle();
        assertEquals(List.of("brave", "calm", "honest"), words(favorites));
        assertEquals("Word Asc", footer(favorites, R.id.text_2));
    }

    @Test
    public void dateRangeDialogsFilterAndRejectAnEndBeforeTheStart() {
        launch();
        favourite("calm");
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        assertEquals("All Time", footer(favorites, R.id.text_3));
        footerClick(favorites, R.id.text_3);
        // Item 2 is "Yesterday", which hides a favourite added today and empties the page.
        Dialog dialog = answer(2);
        // The "All Time" choice shows its count of entries in brackets.
        assertEquals("All Time (1)", items(dialog)[0].toString());
        settle();
        assertEquals("Yesterday", footer(favorites, R.id.text_3));
        assertEquals(app.getString(R.string.no_favorite), emptyMessage(favorites));

        footerClick(favorites, R.id.text_3);
        // Item 8 opens a second dialog with two date pickers for a custom range.
        answer(8);
        dialog = latestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_from)).updateDate(2030, 0, 2);
        ((DatePicker) dialog.findViewById(R.id.date_to)).updateDate(2030, 0, 1);
        answer(-1);
        assertEquals("Invalid time range, end date less than start date!!", ShadowToast.getTextOfLatestToast());

        footerClick(favorites, R.id.text_3);
        answer(8);
        dialog = latestDialog();
        // Both pickers are set to today, so the range holds the favourite just added; Calendar
        // months are zero-based like DatePicker's.
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (int id : new int[]{R.id.date_from, R.id.date_to}) {
            ((DatePicker) dialog.findViewById(id)).updateDate(today.get(java.util.Calendar.YEAR),
                    today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        }
        answer(-1);
        settle();
        assertEquals("Custom Range", footer(favorites, R.id.text_3));
        assertEquals(List.of("calm"), words(favorites));
    }

    @Test
    public void scanPageFooterClearsAllWords() {
        launch();
        activity.prepareDatabase("honest river");
        BaseListFragment scan = listPage(DictionaryActivity.MODE_WORDS);
        await(() -> words(scan).size() == 2);
        // On the scan page the third footer slot is "Clear All", which asks before clearing the
        // words.
        footerClick(scan, R.id.text_3);
        answer(-1);
        assertEquals(app.getString(R.string.no_shared_text), emptyMessage(scan));
    }

    // ---- quick return, swipe to refresh, reading aloud ----

    @Test
    public void quickReturnHeaderAndFooterSlideAway() {
        launch();
        // Favourites 24 distinct dictionary words so the list is taller than the 1200 px layout
        // and can be scrolled.
        android.database.Cursor c = activity.getWordDatabase().rawQuery("select distinct word from EB limit 24", null);
        while (c.moveToNext()) {
            favourite(c.getString(0));
        }
        c.close();
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        RecyclerView list = list(favorites);
        // Scrolling down slides the footer down out of view (positive translation) and the tab
        // strip up (negative).
        list.scrollBy(0, 600);
        View footer = favorites.getView().findViewById(R.id.quick_return_footer);
        assertTrue(footer.getTranslationY() > 0);
        assertTrue(activity.getTabStrip().getTranslationY() < 0);
        // Scrolling back by the same amount returns both to their resting place.
        list.scrollBy(0, -600);
        assertEquals(0f, footer.getTranslationY(), 0.01f);
        assertEquals(0f, activity.getTabStrip().getTranslationY(), 0.01f);
    }

    @Test
    public void swipeToRefreshReadsTheListAgain() throws Exception {
        launch();
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        // Added after the page was loaded, so the list does not show it until it is read again.
        favourite("calm");
        assertEquals(0, words(favorites).size());
        SwipeRefreshLayout swipe = favorites.getView().findViewById(R.id.swipe_container);
        // The listener is a private field with no getter, so it is read by reflection to run the
        // refresh a swipe gesture would run.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Puts the layout in the refreshing state, as a pull does, so the test can check that the
        // refresh ends it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(List.of("calm"), words(favorites));
    }

    @Test
    public void readingTheListAloudAndStopping() {
        launch();
        BaseListFragment favorites = listPage(DictionaryActivity.FAVORITES_TAB);
        View speaker = activity.findViewById(R.id.iv_speak);
        speaker.performClick();
        settle();
        // With no favourites, the speaker button only speaks a message.
        assertEquals("No word added to listen. Thank you.", shadowOf(activity.englishTts).getLastSpokenText());

        favourite("calm", "brave");
        favorites.reloadData();
        settle();
        // Each entry's end (the engine reports it) starts the next, newest first.
        speaker.performClick();
        // Waits until the last entry, "calm", has started, since each entry starts when the engine
        // reports the previous one finished.
        await(() -> shadowOf(activity.englishTts).getLastSpokenText().startsWith("calm. "));
        List<String> spoken = shadowOf(activity.englishTts).getSpokenTextList();
        // The entry before it was "brave", the newest.
        assertTrue(spoken.get(spoken.size() - 2).startsWith("brave. "));
        // Row 2, the entry being read, is marked as selected.
        assertTrue(row(favorites, 2).isSelected());

        // A second press while reading stops it, speaks the closing message and clears isAlive.
        speaker.performClick();
        assertEquals("Thank you for listening", shadowOf(activity.englishTts).getLastSpokenText());
        assertFalse(activity.isAlive);

        // A row's Listen reads that row and marks it; the page menus offer none.
        choose(longPress(favorites, 1), R.id.speak);
        assertTrue(shadowOf(activity.englishTts).getLastSpokenText().startsWith("brave. "));
        // Row 1 is "brave", the row that was long-pressed.
        assertTrue(row(favorites, 1).isSelected());
        assertNull(pageMenu().findItem(R.id.speak));

        // With no engine (a failed init) Listen says to install one.
        shadowOf(activity.englishTts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.ERROR);
        assertNull(activity.englishTts);
        choose(longPress(favorites, 1), R.id.speak);
        assertEquals("You need to install text to speech engine, Please do it to get this function working properly",
                ShadowToast.getTextOfLatestToast());
        listPage(DictionaryActivity.HISTORY_TAB);
        // The history page menu also has no Listen item.
        assertNull(pageMenu().findItem(R.id.speak));
    }
}

/*
 * Tests the flash-card screen, which shows words two to a row in a ListView of FlipViewPager cards
 * and loads them in batches from a chosen source: the GRE list, favourites, history, the
 * word-of-the-day log or random special words. launch builds the activity, and settle polls until
 * the list has an adapter and the card adapter's loading flag is clear; the @After step settles
 * again before destroying the controller. choose picks a source from the overflow popup, and touch
 * sends timed touch sequences that swipe or tap a card. The data helpers write favourites, history
 * and log rows oldest first with distinct timestamps, so newest-first order can be checked. A
 * ShortcutManager shadow lets the pin test see a disabled shortcut as disabled.
 */
package com.solrivo.android.main.flashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.flashcard.flipviewpager.view.FlipViewPager;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.WordList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowShortcutManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FlashCardActivityTest {

    private ActivityController<FlashCardActivity> controller;
    private FlashCardActivity activity;

    private void launch() {
        controller = Robolectric.buildActivity(FlashCardActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void close() {
        settle();
        controller.destroy();
    }

    /** Lets the loaders' threads finish and the list lay out their cards. */
    private void settle() {
        // Both parts are needed: an adapter can already be set while a batch is still loading on
        // another thread.
        waitFor(() -> activity.listView.getAdapter() != null && !activity.cardAdapter.loading.get());
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds in all. It then returns
        // without failing, so the caller's own assertions report a timeout. The final idle runs
        // anything posted by the last round.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean())
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void choose(int sourceItem) {
        // The scan_copy menu item opens a PopupMenu. performIdentifierAction runs the chosen
        // item's handler as a tap would.
        shadowOf(activity).clickMenuItem(R.id.scan_copy);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(sourceItem, 0);
        settle();
    }

    private FlipViewPager pager(int row) {
        ListView list = activity.listView;
        // ListView children cover only visible rows, so the row index is offset by the first
        // visible position, and the row must be on screen.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.flip_view);
    }

    /** The page of the row that shows. */
    private View page(int row) {
        FlipViewPager pager = pager(row);
        // A pager keeps several page views, and only the current one is VISIBLE.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE)
                return pager.getChildAt(i);
        throw new AssertionError("no page shows");
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static void touch(View view, float fromX, float toX) {
        // Lasts 300 ms by default.
        touch(view, fromX, toX, 300);
    }

    /** A drag (or, from and to the same point, a tap) that lasts the given time. */
    private static void touch(View view, float fromX, float toX, int millis) {
        // The down event is followed by ten moves spread evenly over the given time, for example
        // every 30 ms over 300 ms, and an up 10 ms after the last move. The time span sets the
        // speed the pager sees, so the same distance can fling or spring back.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis + 10, MotionEvent.ACTION_UP, toX, y, 0));
        ShadowLooper.idleMainLooper();
        // Advancing the clock by one second lets the page turn or spring-back animation finish
        // before the caller reads the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The app stamps rows with the real clock (Robolectric's clock does not reach app classes),
     * so the next row waits until that clock has moved on, or two rows could share a time.
     */
    private static void nextMillisecond() {
        // Spins until the millisecond changes, so the next stamped row gets a later time.
        long t = System.currentTimeMillis();
        while (System.currentTimeMillis() == t)
            Thread.yield();
    }

    /** Marks words as favourites, oldest first, the way the word lists do. */
    private void addFavourites(String... words) {
        Settings2 db = new Settings2(activity);
        for (String word : words) {
            // Looks up each word's meaning in the database and toggles it into the favourites.
            AppUtils.toggleFavorite(word, AppUtils.lookupMeaning(word, db), db, activity);
            nextMillisecond();
        }
        db.close();
    }

    /** Shares words to the app, oldest first: each shared word is looked up and kept in the history. */
    private void shareToTheApp(String... words) {
        for (String word : words) {
            // Each word is sent as ACTION_SEND text to DictionaryService, which is created,
            // started once and destroyed.
            Robolectric.buildService(DictionaryService.class,
                    new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, word)).create().startCommand(0, 1).destroy();
            nextMillisecond();
        }
    }

    /**
     * Logs words of the day, oldest first. (The app logs a word of the day when it picks one;
     * the test writes the same rows through the app's database helper.)
     */
    private void logWordsOfTheDay(String... words) {
        Settings2 db = new Settings2(activity);
        for (String word : words) {
            ContentValues values = new ContentValues();
            values.put("word", word);
            values.put("b_meaning", AppUtils.lookupMeaning(word, db));
            values.put("ins_time", System.currentTimeMillis());
            // Writes the row directly with its word, meaning and insert time in wn_word_of_day.
            db.getWritableDatabase().insert("wn_word_of_day", null, values);
            nextMillisecond();
        }
        db.close();
    }

    @Test
    public void greCardsShowTheListsWordsAndLoadAheadToTheEnd() {
        launch();
        assertEquals("Flash - GRE", title());
        // Each card holds two words, so the row count rounds up: 5 words would give 3 rows.
        assertEquals((WordList.words.length + 1) / 2, activity.listView.getAdapter().getCount());
        assertEquals("abate", text(page(0), R.id.first));
        assertEquals("aberrant", text(page(0), R.id.second));

        int last = activity.listView.getAdapter().getCount() - 1;
        // Selecting the last row makes the adapter load the remaining batches, and the test waits
        // until every word is in.
        activity.listView.setSelection(last);
        waitFor(() -> activity.cardAdapter.items.size() == WordList.words.length
                && !activity.cardAdapter.loading.get());
        assertEquals("zealous", text(page(last), R.id.first));
        assertEquals(View.GONE, page(last).findViewById(R.id.image_right_to_left).getVisibility());

        // the empty half of a one-word card opens nothing
        FlipViewPager pager = pager(last);
        // A tap on the right half of the last card, which holds only its first word, opens no
        // dialog.
        touch(pager, pager.getWidth() * 0.75f, pager.getWidth() * 0.75f);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void greWordsWithNoRowAreLeftOutAndNoneRepeats() {
        Settings2 db = new Settings2(RuntimeEnvironment.getApplication());
        // Removing aberrant's dictionary row before launch means the GRE list has one word without
        // a row.
        db.getWritableDatabase().delete("EB", "word = ?", new String[]{"aberrant"});
        db.close();
        launch();
        int count = WordList.words.length - 1;
        activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1);
        // The wait includes the row count, (count + 1) / 2, so the list has caught up with the
        // loaded items.
        waitFor(() -> activity.cardAdapter.items.size() >= count && !activity.cardAdapter.loading.get()
                && activity.listView.getAdapter().getCount() == (count + 1) / 2);

        assertEquals(count, activity.cardAdapter.items.stream().map(WordItem2::getWord).distinct().count());
        assertEquals(count, activity.cardAdapter.items.size());
        // abstain moves up into index 1, the slot aberrant would have held.
        assertEquals("abstain", activity.cardAdapter.items.get(1).getWord());
    }

    @Test
    public void favouriteHistoryAndLogCardsShowTheNewestWordFirst() {
        launch();
        // Favourites are added kind then brave, so brave, the newer, must come first.
        addFavourites("kind", "brave");
        shareToTheApp("calm", "rain", "cloud");
        logWordsOfTheDay("courage");

        choose(R.id.id_favorite);
        assertEquals("Flash - Favorite", title());
        assertEquals("brave", text(page(0), R.id.first));
        assertEquals("kind", text(page(0), R.id.second));

        choose(R.id.id_history);
        assertEquals("Flash - History", title());
        // Three history words fill two cards: cloud and rain on the first, and calm alone on the
        // second.
        assertEquals(2, activity.listView.getAdapter().getCount());
        assertEquals("cloud", text(page(0), R.id.first));
        assertEquals("calm", text(page(1), R.id.first));

        choose(R.id.id_log);
        assertEquals("Flash - Log", title());
        assertEquals("courage", text(page(0), R.id.first));
    }

    @Test
    public void randomCardsAreTheSpecialWords() {
        launch();
        choose(R.id.id_random);
        assertEquals("Flash - Random", title());
        int count = WordList.words.length;
        activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1);
        waitFor(() -> activity.cardAdapter.items.size() == count && !activity.cardAdapter.loading.get());

        List<String[]> gre = Arrays.asList(WordList.words);
        for (WordItem2 item : activity.cardAdapter.items)
            assertTrue(item.getWord(), gre.stream().anyMatch(w -> w[0].equals(item.getWord())));
        // Choosing the random source also stores 4 under k66.
        assertEquals(4, Prefs.getInt(activity, "k66", 0));
    }

    @Test
    public void anEmptySourceShowsItsMessage() {
        launch();
        View empty = activity.findViewById(R.id.layout_no_data);
        // The GRE source has words, so the empty message is hidden. History has nothing yet in a
        // fresh test.
        assertEquals(View.GONE, empty.getVisibility());

        choose(R.id.id_history);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Currently no words on History. Cards will be generated with the list of words available in History.",
                text(empty, R.id.empty));

        choose(R.id.id_gre);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aFlipShowsTheDetailOfEitherWordAndTheRowKeepsItsPage() {
        launch();
        FlipViewPager pager = pager(0);
        float width = pager.getWidth();

        // A right-to-left swipe leaves the two-word card for the second word's detail page. Two
        // left-to-right swipes pass back over the card to the first word's detail, so the card is
        // the middle page.
        touch(pager, width * 0.9f, width * 0.1f);
        assertEquals("aberrant", text(page(0), R.id.word_english));
        assertEquals("বিপথগামী, স্বাভাবিকের বাইরে", text(page(0), R.id.word_bangla));

        touch(pager, width * 0.1f, width * 0.9f);
        touch(pager, width * 0.1f, width * 0.9f);
        assertEquals("abate", text(page(0), R.id.word_english));
        assertEquals("কমানো, হ্রাস পাওয়া", text(page(0), R.id.word_bangla));

        // the row scrolled away and back opens on the page it was left on
        activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1);
        settle();
        activity.listView.setSelection(0);
        settle();
        assertEquals("abate", text(page(0), R.id.word_english));
    }

    @Test
    public void aShortSlowDragSpringsBackAndAShortFlingTurnsThePage() {
        launch();
        FlipViewPager pager = pager(0);
        float width = pager.getWidth();

        // A fifth of the width over one second is too slow, so the card springs back and still
        // shows its words.
        touch(pager, width * 0.6f, width * 0.4f, 1000);
        assertEquals("abate", text(page(0), R.id.first));

        // The same distance in 40 ms counts as a fling and turns to the second word's detail page.
        touch(pager, width * 0.6f, width * 0.4f, 40);
        assertEquals("aberrant", text(page(0), R.id.word_english));
    }

    @Test
    public void aTapOnAWordOpensItsSheet() {
        launch();
        FlipViewPager pager = pager(1);
        // A tap on the right half of row 1 opens the sheet for that card's second word.
        touch(pager, pager.getWidth() * 0.75f, pager.getWidth() * 0.75f);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("acumen - তীক্ষ্ণ বুদ্ধি, বিচক্ষণতা",
                text(sheet.getWindow().getDecorView(), R.id.title));
        // The copy button puts the sheet's title text on the clipboard.
        sheet.findViewById(R.id.sheet_copy).performClick();
        assertEquals("acumen - তীক্ষ্ণ বুদ্ধি, বিচক্ষণতা", ((android.content.ClipboardManager) activity
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theHelpItemShowsTheHelpSheet() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.question);
        ShadowLooper.idleMainLooper();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(activity.getString(R.string.flash_card_help_title),
                text(sheet.getWindow().getDecorView(), R.id.title));
    }

    /** Robolectric keeps a disabled pin's info as it was; a device marks it disabled, as this does. */
    @Implements(ShortcutManager.class)
    public static class DeviceShortcutManager extends ShadowShortcutManager {
        /**
         * Only pinned infos whose id is in the list get the disabled flag. Others are left as they
         * are, and the base shadow then runs as before.
         */
        @Implementation
        @Override
        protected void disableShortcuts(List<String> ids) {
            for (ShortcutInfo shortcut : getPinnedShortcuts())
                if (ids.contains(shortcut.getId()))
                    shortcut.addFlags(ShortcutInfo.FLAG_DISABLED);
            super.disableShortcuts(ids);
        }
    }

    @Test
    @Config(shadows = DeviceShortcutManager.class)
    public void theShortcutItemPinsAShortcutThenRemovesIt() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.scan_copy);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Create Shortcut", popup.getMenu().findItem(R.id.create_shortcut).getTitle().toString());
        popup.getMenu().performIdentifierAction(R.id.create_shortcut, 0);

        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        assertEquals("Flash Card", manager.getPinnedShortcuts().get(0).getShortLabel().toString());
        assertEquals(FlashCardActivity.class.getName(),
                manager.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.scan_copy);
        assertEquals("Remove Shortcut", ShadowPopupMenu.getLatestPopupMenu().getMenu()
                .findItem(R.id.create_shortcut).getTitle().toString());
        assertFalse(activity.isFinishing());

        // removed: the pin is disabled and the item offers to create it again, which enables it
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.create_shortcut, 0);
        assertFalse(manager.getPinnedShortcuts().get(0).isEnabled());
        shadowOf(activity).clickMenuItem(R.id.scan_copy);
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Create Shortcut", popup.getMenu().findItem(R.id.create_shortcut).getTitle().toString());
        popup.getMenu().performIdentifierAction(R.id.create_shortcut, 0);
        // Creating again enables the same pinned shortcut instead of adding a second one.
        assertTrue(manager.getPinnedShortcuts().get(0).isEnabled());
    }

    @Test
    public void theFlashCardMenuOpensTheScreen() {
        launch();
        // The flash-card menu handler starts FlashCardActivity, even from this screen.
        activity.onFlashCardClick(null);
        assertEquals(FlashCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

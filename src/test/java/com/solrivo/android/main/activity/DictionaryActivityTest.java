/*
 * Drives DictionaryActivity through the MainScreenTest base, whose launch, search, await, find,
 * activity and app fields and helpers these tests use, checking the pager and tabs, search and its
 * result sections, the Home page's cards and footer, the drawer, and the word-list pages. Most
 * display settings are written to Prefs before launch so they are in place when the screen is
 * built, and results that arrive through background work are polled with await. Helpers read views
 * of the activity by id, click a view found by its label, and flatten a result container into
 * newline-separated text for comparison.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The main screen's jobs: pager and tabs, search, the home page's word and cards, the word-list pages. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest extends MainScreenTest {

    /**
     * The search box filters on the platform's "Filter" thread, which posts the dropdown to the main
     * looper; that post must land in this test, not in the next one's setup.
     */
    @After
    public void finishFiltering() {
        // Only loopers of a live "Filter" thread are idled, then the main looper, so a late
        // dropdown post cannot fire during another test.
        for (android.os.Looper looper : ShadowLooper.getAllLoopers())
            if ("Filter".equals(looper.getThread().getName()) && looper.getThread().isAlive())
                shadowOf(looper).idle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The generic return lets callers assign the view to any subtype without a cast.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void clickText(String label) {
        clickText(activity.getWindow().getDecorView(), label);
    }

    private void clickText(View root, String label) {
        View v = find(root, label);
        // Passing the label as the message names the missing label when the lookup fails.
        assertNotNull(label, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins each child's text with a trailing newline, so a container holding one "keep" row gives
     * "keep\n". Every child is cast to TextView.
     */
    private static String container(View layout) {
        StringBuilder text = new StringBuilder();
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startShowsHomeWithSevenTabsAndTheCards() {
        launch();
        // The tab strip's first child holds one view per tab; seven tabs, with Home first and
        // shown on start.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) view(R.id.tabs)).getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        assertEquals("Home", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).getCurrentItem());
        assertTrue(view(R.id.word_of_day_card).isShown());
        // The word-of-the-day card shows the word stored under k44.
        assertEquals(Prefs.getString(app, "k44", null), text(R.id.tv_wod_word));
        assertTrue(view(R.id.quote_card).isShown());
        assertTrue(view(R.id.iv_translation).isShown());
        // The speak icon is hidden on Home; the next test shows it on History.
        assertFalse(view(R.id.iv_speak).isShown());
    }

    @Test
    public void tabsFollowTheUsersOrder() {
        // k97 lists tab positions separated by colons; "0:3:1:2:4:5:6" puts History second, and
        // HISTORY_TAB is 1.
        Prefs.putString(app, "k97", "0:3:1:2:4:5:6");
        launch();
        LinearLayout tabs = (LinearLayout) ((ViewGroup) view(R.id.tabs)).getChildAt(0);
        assertEquals("History", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(1, DictionaryActivity.HISTORY_TAB);
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The History fragment is created only after its tab opens, so the test waits for it.
        await(() -> activity.historyFragment != null);
        assertTrue(view(R.id.iv_speak).isShown());
    }

    @Test
    public void typingShowsSuggestionsFromTheDictionary() {
        launch();
        AutoCompleteTextView input = view(R.id.auto_text);
        input.setText("ab");
        ShadowLooper.idleMainLooper();
        // Every suggestion for "ab" begins with "ab", ignoring case.
        assertTrue(input.getAdapter().getCount() > 0);
        for (int i = 0; i < input.getAdapter().getCount(); i++) {
            assertTrue(input.getAdapter().getItem(i).toString().toLowerCase().startsWith("ab"));
        }
        // "#s" in the search box clears the caches and says so in a toast.
        input.setText("#s");
        ShadowLooper.idleMainLooper();
        assertEquals("Caches clear done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingASuggestionShowsTheWord() {
        launch();
        AutoCompleteTextView input = view(R.id.auto_text);
        input.setText("aband");
        ShadowLooper.idleMainLooper();
        // The dropdown popup is not shown here, so a ListView on the same adapter stands in and
        // position 0 is clicked through the item-click listener; the first suggestion for "aband"
        // opens "abandon".
        android.widget.ListView dropDown = new android.widget.ListView(activity);
        dropDown.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        await(() -> "abandon".equals(text(R.id.tv_word)));
    }

    @Test
    public void searchShowsMeaningEnglishSynonymsAntonymsExamples() {
        launch();
        // One search fills the translation, English, synonym and antonym containers and adds the
        // word to history.
        search("abandon");
        assertEquals("abandon", text(R.id.tv_word));
        assertTrue(container(view(R.id.translation_container)).contains("verb: ত্যাগ করা, পরিত্যাগ করা"));
        String english = container(view(R.id.english_container));
        assertTrue(english.contains("verb: leave someone or something behind for good"));
        assertTrue(english.contains("\"They abandoned the old house.\""));
        assertTrue(english.contains("noun: a feeling of freedom"));
        assertTrue(container(view(R.id.synonym_container)).contains("desert"));
        assertTrue(container(view(R.id.antonym_container)).contains("retain"));
        assertTrue(AppUtils.isHistoryWord("abandon", activity.getWordDatabase()));
    }

    @Test
    public void displaySettingsLimitAndHideSections() {
        // Together these settings hide the synonym section and cut the translation and antonym
        // lists to one entry each, as the assertions below show.
        Prefs.putBoolean(app, "K16", false);
        Prefs.putBoolean(app, "K15", false);
        Prefs.putInt(app, "K19", 1);
        Prefs.putInt(app, "a28", 1);
        Prefs.putInt(app, "k33", 1);
        launch();
        search("abandon");
        assertFalse(view(R.id.synonym_layout).isShown());
        assertEquals("verb: ত্যাগ করা\n", container(view(R.id.translation_container)));
        assertEquals(2, ((ViewGroup) view(R.id.english_container)).getChildCount());
        assertEquals("keep\n", container(view(R.id.antonym_container)));
    }

    @Test
    public void theChosenThemeColoursTheBars() {
        // Theme 2 in k65 colours the status bar with theme_tertiary_2 and the search bar with
        // theme_primary_2.
        Prefs.putInt(app, "k65", 2);
        launch();
        assertEquals(app.getColor(R.color.theme_tertiary_2), activity.getWindow().getStatusBarColor());
        assertEquals(app.getColor(R.color.theme_primary_2), ((ColorDrawable) view(R.id.search_layout).getBackground()).getColor());
    }

    @Test
    public void chosenFontsAndStylesShowInTheMeanings() {
        // With k57 at 3 and k58 at 1 the meanings use bold monospace.
        Prefs.putInt(app, "k57", 3);
        Prefs.putInt(app, "k58", 1);
        launch();
        search("abandon");
        TextView meaning = (TextView) ((ViewGroup) view(R.id.translation_container)).getChildAt(0);
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), meaning.getTypeface());
    }

    @Test
    public void banglaToEnglishFontAndStyleShowOnAWordFoundByItsMeaning() throws InterruptedException {
        // k88 false searches by meaning, so a Bangla word finds its English entry, whose title
        // then uses the serif bold set by b8 and b9.
        Prefs.putBoolean(app, "k88", false);
        Prefs.putInt(app, "b8", 2);
        Prefs.putInt(app, "b9", 1);
        launch();
        search("সাহসী");
        assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), ((TextView) view(R.id.tv_word)).getTypeface());
        Thread.sleep(1100); // a second submit within one second is ignored
        search("calm"); // an English word keeps k59/k60
        assertEquals(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD), ((TextView) view(R.id.tv_word)).getTypeface());
    }

    @Test
    public void resultSectionsFollowTheChosenOrder() {
        // "1:0:2" in a33 puts the English section above the translation, which the screen y
        // positions compare.
        Prefs.putString(app, "a33", "1:0:2");
        launch();
        search("abandon");
        int[] english = new int[2], meaning = new int[2];
        view(R.id.english_layout).getLocationOnScreen(english);
        view(R.id.translation_layout).getLocationOnScreen(meaning);
        assertTrue(english[1] < meaning[1]);
    }

    @Test
    public void unknownWordShowsTheNotFoundMessage() {
        launch();
        search("qwzx");
        assertTrue(view(R.id.not_found_layout).isShown());
        // The message quotes the searched text and the result layout is hidden.
        assertEquals("Sorry, \"qwzx\" is not in the dictionary", text(R.id.tv_not_found));
        assertFalse(view(R.id.result_layout).isShown());
    }

    @Test
    public void backAndForwardGoThroughTheRecentWords() {
        launch();
        search("brave");
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(1100); // a second submit within one second is ignored
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        search("calm");
        // Back returns to "brave" and forward to "calm".
        activity.onBackwardClick(null);
        assertEquals("brave", text(R.id.tv_word));
        activity.onForwardClick(null);
        assertEquals("calm", text(R.id.tv_word));
    }

    @Test
    public void clearEmptiesTheSearchBox() {
        launch();
        AutoCompleteTextView input = view(R.id.auto_text);
        input.setText("book");
        view(R.id.tv_clear_action).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void languageToggleSearchesByMeaning() {
        launch();
        // The toggle sets k88 to false and swaps the language labels, so the Bangla word finds
        // "bright".
        view(R.id.switch_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Prefs.getBoolean(app, "k88", true));
        assertTrue(view(R.id.language_two).isShown());
        assertFalse(view(R.id.language_one).isShown());
        search("উজ্জ্বল");
        assertEquals("bright", text(R.id.tv_word));
    }

    @Test
    public void fixedSearchBarToggleRestartsTheScreenWithTheWord() {
        launch();
        search("book");
        // This toggle stores k99 and restarts the screen: the activity finishes and a new
        // DictionaryActivity is started with the shown word as EXTRA_TEXT.
        view(R.id.tv_right_back_down).performClick();
        assertTrue(Prefs.getBoolean(app, "k99", false));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("book", next.getStringExtra(Intent.EXTRA_TEXT));
        // Built from that intent, the new screen shows the messenger-style layout and loads "book"
        // again.
        activity = Robolectric.buildActivity(DictionaryActivity.class, next).setup().get();
        assertTrue(view(R.id.messenger_type_layout).isShown());
        await(() -> "book".equals(text(R.id.tv_word)));
    }

    /** Runs the drawer's slide to its end, frame by frame (nothing draws here to run it). */
    private static void slide(androidx.drawerlayout.widget.DrawerLayout drawer) {
        // Fifty 16 ms frames advance the clock by about 800 ms, and computeScroll moves the
        // drawer's slide one step per frame.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hamburgerOpensTheDrawerWhoseRowsSwitchPagesAndBackClosesIt() {
        launch();
        androidx.drawerlayout.widget.DrawerLayout drawer = view(R.id.drawer_layout);
        ((ViewGroup) view(R.id.top_right)).getChildAt(0).performClick();
        slide(drawer);
        assertTrue(drawer.isOpen());
        // The drawer's second child is its panel; its History row switches the pager and closes
        // the drawer.
        clickText(drawer.getChildAt(1), "History");
        slide(drawer);
        assertEquals(DictionaryActivity.HISTORY_TAB, activity.viewPager.getCurrentItem());
        assertFalse(drawer.isOpen());
        activity.onHamClick(null);
        slide(drawer);
        // Back closes the open drawer and leaves the current page as it is.
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isOpen());
        assertEquals(DictionaryActivity.HISTORY_TAB, activity.viewPager.getCurrentItem());
    }

    @Test
    public void rotationAndRecreateKeepTheWordAndHomeStillSearches() {
        org.robolectric.android.controller.ActivityController<DictionaryActivity> controller =
                Robolectric.buildActivity(DictionaryActivity.class).setup();
        activity = controller.get();
        search("book");
        android.content.res.Configuration landscape = new android.content.res.Configuration(activity.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // A landscape change keeps the same activity instance and the shown word.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals("book", text(R.id.tv_word));

        // recreate builds a new instance, so activity is re-read and the word is awaited, then a
        // new search must still work.
        controller.recreate();
        activity = controller.get();
        await(() -> "book".equals(text(R.id.tv_word)));
        search("calm");
        assertEquals("calm", text(R.id.tv_word));
    }

    @Test
    public void wordOfTheDayShowNewAndShare() {
        launch();
        String word = Prefs.getString(app, "k44", null);
        view(R.id.tv_wod_word).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(word, text(R.id.tv_word));

        // After a reload, k44 is set to "none" so the wait below passes only once "New word" has
        // stored a real word and the card shows it.
        activity.homeFragment.reload();
        Prefs.putString(app, "k44", "none");
        clickText("New word");
        await(() -> !"none".equals(Prefs.getString(app, "k44", "none"))
                && Prefs.getString(app, "k44", null).equals(text(R.id.tv_wod_word)));

        clickText("Share");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share sheet's title is the word of the day and k45 joined by " - "; share and copy
        // both send this same text.
        String shared = Prefs.getString(app, "k44", null) + " - " + Prefs.getString(app, "k45", null);
        assertEquals(shared, ((TextView) activity.sheetView.findViewById(R.id.title)).getText().toString());
        activity.sheetView.findViewById(R.id.sheet_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT.
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.sheetView.findViewById(R.id.sheet_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickText("Log");
        assertEquals(DictionaryActivity.LOG_TAB, ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).getCurrentItem());
    }

    /** Clicks the slot of Home's footer that shows the label. */
    private void homeFooter(String label) {
        ((View) find(activity.homeFragment.getView().findViewById(R.id.quick_return_footer), label).getParent()).performClick();
        // The slot's click handler sits on the label's parent, so that is what gets clicked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeFooterOpensTheCameraTheGreListAndTheCustomSearch() {
        launch();
        homeFooter("GRE list");
        assertEquals(GREListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        homeFooter("Camera");
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera footer starts OcrCaptureActivity for result with request code 116.
        assertEquals(116, camera.requestCode);
        assertEquals(OcrCaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        homeFooter("Custom");
        // Custom switches the pager to MODE_HANZI and opens a sheet titled "Custom Search".
        assertEquals(DictionaryActivity.MODE_HANZI, ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).getCurrentItem());
        assertEquals("Custom Search", ((TextView) activity.sheetView.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void homePastesCopiedTextAndOpensTheScanningSettings() {
        launch();
        clickText("Scan copied");
        // With nothing on the clipboard, Scan copied only shows a toast.
        assertEquals("You did not copy any text", ShadowToast.getTextOfLatestToast());
        clickText("Floating icon");
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Floating icon and Instant scan open ActivitySettings for result 103, with layout_id 34
        // and 35.
        assertEquals(103, settings.requestCode);
        assertEquals(ActivitySettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(34, settings.intent.getIntExtra("layout_id", -1));
        clickText("Instant scan");
        assertEquals(35, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("layout_id", -1));

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("t", "brave calm river"));
        clickText("Paste copied text");
        // Pasting copied text moves the pager to MODE_WORDS.
        await(() -> ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).getCurrentItem() == DictionaryActivity.MODE_WORDS);
    }

    /** Real text measuring (native graphics) on a common phone's width. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void toolbarTitleAndHomeListenIconsShow() {
        launch();
        TextView title = view(R.id.title);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        // Whole words, all of them, none cut: the longest word fits the width, and the lines the height.
        android.text.Layout lines = title.getLayout();
        int last = lines.getLineCount() - 1;
        // The title is wide enough for "Dictionary", its last line ends at the text's end with
        // nothing ellipsized, and its lines fit the view's height.
        assertTrue(title.getWidth() >= title.getPaint().measureText("Dictionary"));
        assertEquals(title.length(), lines.getLineEnd(last));
        assertEquals(0, lines.getEllipsisCount(last));
        assertTrue(lines.getHeight() <= title.getHeight());
        search("brave");
        int listens = 0;
        // After a search Home shows exactly two touchable "Listen" buttons, each drawn from the
        // volume icon.
        for (View listen : activity.homeFragment.getView().getTouchables())
            if ("Listen".contentEquals(String.valueOf(listen.getContentDescription()))) {
                listens++;
                assertEquals(R.drawable.ic_volume_up_white_24dp,
                        shadowOf(((android.widget.ImageView) listen).getDrawable()).getCreatedFromResId());
            }
        assertEquals(2, listens);
    }

    @Test
    public void quoteCardFavouriteListenCopyShare() {
        launch();
        HomeFragment home = activity.homeFragment;
        String quote = home.getCurrentItem().getQuote();
        view(R.id.iv_quote_favorite).performClick();
        // The shown quote's status becomes 1 at once; the database write lands later, hence the
        // wait.
        assertEquals(1, home.getCurrentItem().getStatus());
        await(() -> favoriteOf(quote) == 1);

        View card = view(R.id.quote_card);
        clickText(card, "Listen");
        String spoken = shadowOf(activity.englishTts).getLastSpokenText();
        // The quote is spoken with its author at the end.
        assertTrue(spoken.startsWith(quote) && spoken.endsWith(home.getCurrentItem().getAuthor()));

        clickText(card, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(quote));

        clickText(card, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(quote));
    }

    /**
     * Returns the quote's favorite column, or -1 when no row matches; the cursor is closed either
     * way.
     */
    private int favoriteOf(String quote) {
        Cursor c = activity.getWordDatabase().rawQuery("select favorite from quotes where quote = ?", new String[]{quote});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void quizCardChooseCheckAndNewQuestion() {
        launch();
        String question = text(R.id.tv_quiz_word);
        // The quiz word is the text between the first and last double quote of the question.
        String word = question.substring(question.indexOf('"') + 1, question.lastIndexOf('"'));
        String meaning = AppUtils.lookupMeaning(word, activity.getWordDatabase(), CacheCleaner.getInstance(app));
        // Check before any choice gives a prompt rather than a verdict.
        clickText("Check");
        assertEquals("Choose an answer first", text(R.id.tv_quiz_result));
        int[] options = {R.id.quiz_option_0, R.id.quiz_option_1, R.id.quiz_option_2, R.id.quiz_option_3};
        for (int id : options) {
            // Clicks each option whose text appears in the word's meaning, which is expected to
            // pick the right answer.
            if (meaning.contains(text(id))) {
                view(id).performClick();
            }
        }
        clickText("Check");
        assertEquals("Right answer!", text(R.id.tv_quiz_result));
        clickText("New question");
        assertEquals("", text(R.id.tv_quiz_result));
    }

    @Test
    public void speakWordThenMeaningWithB4() {
        // With b4 on, when the English utterance "home_eng" ends, the shown meaning is spoken on
        // the local engine.
        Prefs.putBoolean(app, "b4", true);
        launch();
        search("accept");
        activity.onWordSpeakerClick(null);
        assertEquals("accept", shadowOf(activity.englishTts).getLastSpokenText());
        shadowOf(activity.englishTts).getUtteranceProgressListener().onDone("home_eng");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.homeFragment.getCurrentMeaning(), shadowOf(activity.localTts).getLastSpokenText());
    }

    @Test
    public void favouriteToggleOfTheShownWord() {
        launch();
        search("honest");
        // Each tap flips the word's favourite state in the database.
        view(R.id.iv_favorite).performClick();
        assertTrue(AppUtils.isFavorite("honest", activity.getWordDatabase()));
        view(R.id.iv_favorite).performClick();
        assertFalse(AppUtils.isFavorite("honest", activity.getWordDatabase()));
    }

    private RecyclerView wordList(int page) {
        ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        // MODE_HANZI reads the word fragment's list; any other page reads the list fragment's.
        View pageView = page == DictionaryActivity.MODE_HANZI ? activity.wordFragment.getView()
                : activity.listFragment.getView();
        RecyclerView list = pageView.findViewById(R.id.rv);
        // Waits for more than one item: row 0 is not a word, so "abandon" sits at position 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // An exact 720 × 1200 size makes the RecyclerView lay out and bind its visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    private static String rowWord(RecyclerView list, int adapterPosition) {
        // findViewByPosition returns null for a row outside the laid-out area.
        View row = list.getLayoutManager().findViewByPosition(adapterPosition);
        return ((TextView) row.findViewById(R.id.tv_word)).getText().toString();
    }

    @Test
    public void wordListTapOpensTheWordAndLongPressTogglesFavourite() {
        launch();
        RecyclerView list = wordList(DictionaryActivity.MODE_HANZI);
        assertEquals("abandon", rowWord(list, 1));
        View row = list.getLayoutManager().findViewByPosition(1);
        row.performLongClick();
        await(() -> AppUtils.isFavorite("abandon", activity.getWordDatabase()));
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DictionaryActivity.TAB_HOME, ((androidx.viewpager.widget.ViewPager) view(R.id.pager)).getCurrentItem());
        await(() -> "abandon".equals(text(R.id.tv_word)));
    }

    @Test
    public void wordListLetterIndexJumpsAndLanguageSwitches() {
        launch();
        RecyclerView list = wordList(DictionaryActivity.MODE_HANZI);
        View pageView = activity.wordFragment.getView();
        RecyclerView letters = pageView.findViewById(R.id.english_char_layout);
        // The letter index is laid out 60 px wide so its rows exist; position 1 is "B".
        letters.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        letters.layout(0, 0, 60, 1200);
        TextView b = (TextView) letters.getLayoutManager().findViewByPosition(1);
        assertEquals("B", b.getText().toString());
        b.performClick();
        await(() -> {
            // Each poll lays the list out again, and passes once the first visible row, or the one
            // after it, starts with "b" past position 1.
            layout(list);
            int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
            return first > 1 && (rowWord(list, first).startsWith("b") || rowWord(list, first + 1).startsWith("b"));
        });

        // The bottom button switches to the Bangla letter index, hides the English one and reloads
        // the list, so row 1 is no longer "abandon".
        activity.onBottomSecondClick(null);
        ShadowLooper.idleMainLooper();
        assertTrue(pageView.findViewById(R.id.bangla_char_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pageView.findViewById(R.id.english_char_layout).getVisibility());
        layout(list);
        assertNotEquals("abandon", rowWord(list, 1));
    }

    @Test
    public void specialPageListsOnlyTheSpecialWords() {
        launch();
        RecyclerView list = wordList(DictionaryActivity.ANTONYM_TAB);
        Cursor c = activity.getWordDatabase().rawQuery(
                "select count(distinct word) from EB where speciality = '1' and meaning is not null", null);
        c.moveToFirst();
        // The list holds one row more than the distinct special words with a meaning.
        assertEquals(c.getInt(0) + 1, list.getAdapter().getItemCount());
        c.close();
    }
}

/*
 * Runs the dictionary's main screen: a seven-page ViewPager whose page order comes from a saved
 * tab list, a search field with database suggestions, an optional overlay keyboard, bottom-sheet
 * panels for settings and word editing, numbered choice dialogs, and text-to-speech. The static
 * page-index fields are rewritten by the TabPagerAdapter constructor, and nearly every handler
 * compares viewPager.getCurrentItem() with them to pick a fragment, adapter, menu or preference
 * key. Incoming words (shared text, OCR capture, voice results, tapped suggestions) are held in
 * currentQuery or lastWord and looked up on the home page by runPendingSearch, which the
 * page-change listener calls when home is selected. Dialog choices go from showDialogCode through
 * handleRequestResult into applySetting, which stores the preference and redraws the views that
 * show it. viewPager stays null until reloadData runs, so most entry points test it first.
 */
package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.keyboard.KeyboardDictionary;
import com.keyboard.KeyboardViewCustom;
import com.rey.material.app.SimpleDialog;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.FavoritesAdapter;
import com.solrivo.android.main.adapter.HistoryAdapter;
import com.solrivo.android.main.adapter.SharedTextAdapter;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.adapter.WordOfDayAdapter;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.AdSettings;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.BaseListFragment;
import com.solrivo.android.main.fragment.FavoritesFragment;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.listener.ItemsCallback;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.Quote;
import com.solrivo.android.main.model.Word;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Constants;
import com.solrivo.android.main.utility.PrefUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.RecentWords;
import com.solrivo.android.main.utility.TextSizes;
import com.solrivo.android.main.view.ColorPickerView;
import com.solrivo.android.main.view.MyAutoComplete;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Main screen activity: hosts the tabbed ViewPager, the add/edit and custom-search bottom sheets,
 * and the mail sharing of edited words.
 * <p>
 * Hosts the dictionary pages and the settings dialogs. Pages 0 to 2 are drawn by homeFragment; any
 * other page is refreshed through the adapter from buildMenuItems().
 */
public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
        PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {
    /**
     * Built on the first onRightMenuOpen call and kept for later calls; p.a(this) is called only
     * at that first creation.
     */
    q materialDialog;
    /**
     * Assigned in reloadData; until then it is null, which is why most handlers return early or
     * skip their work when it is missing.
     */
    ViewPager viewPager;
    TabPagerAdapter listAdapter;
    /**
     * Holds the spoken alternatives of a voice result with more than one match; dialog 21 lists
     * them, and applySetting case 21 reads the chosen entry by its index.
     */
    private CharSequence[] tabTitles;
    /**
     * Found and styled in reloadData, then bound to viewPager; pageChangeListener is attached to
     * it before the binding.
     */
    PagerSlidingTabStrip tabStrip;
    /**
     * Number of search suggestions to request, computed as (K28 + 1) * 5 by loadSettings and by
     * applySetting case 7; for example K28 = 3 gives 20. The search field's text watcher passes it
     * to the database as the suggestion limit.
     */
    public int pageIndex;
    //Fragments
    public HomeFragment homeFragment;
    /**
     * These fragment fields are set by TabPagerAdapter.getItem when a page is first made, or
     * through the setter methods further down when a fragment hands itself over; each stays null
     * until then, so callers check it before use.
     */
    public HistoryFragment historyFragment;
    WordOfDayFragment logFragment;
    SpecialFragment listFragment;
    ScanFragment antonymFragment;
    FavoritesFragment favoritesFragment;
    QuizFragment wordFragment;
    /**
     * headerView2 is the keyboard layout that is added to and removed from the window as an
     * overlay; headerView3 is the top-right bar hidden while the plain search panel is open.
     */
    View headerView2, headerView3;
    View headerView;
    View footerView;
    /**
     * Saved tab order from AppUtils.getTabOrder: entry i is the tab id, as a decimal string, shown
     * at pager position i. Titles, tab colours and the static page indices are all derived from
     * it, so it must be set before the TabPagerAdapter is constructed.
     */
    String[] suggestionWords;
    /**
     * Holds the last colour-picker dialog opened by onTextColorBangla or onTextColorEnglish.
     */
    Dialog dialog;
    /**
     * Backs the search field's drop-down; filled by displaySuggestions and extractAssetZip, and
     * emptied when the hanzi or antonym page is selected or the suggestion count changes.
     */
    SuggestionAdapter suggestionAdapter;
    /**
     * The search bar layout: showSearchPanel makes it visible, closeSearchLayout hides it again,
     * and handleBackPress uses its visibility to decide whether back closes search.
     */
    View contentLayout;
    /**
     * The tab-bar area that the plain search panel hides while it is open and closeSearchLayout
     * shows again.
     */
    View addPanel;
    /**
     * Shared display state from CacheCleaner.getInstance; this class writes text sizes, colours,
     * typefaces and show flags into it next to the matching preferences, and clearSelections
     * reloads it from them.
     */
    CacheCleaner displaySettings;
    /**
     * Row position of the list item whose popup menu was opened last; onMenuItemClick reads it for
     * the per-row actions (favorite, delete, modify, open, speak).
     */
    int count;
    /**
     * Suggestion-type setting b12; the value -1 together with the home page makes reloadData show
     * the one-time bottom sheet. It is read again when SuggestionTypeActivity returns under
     * request 117.
     */
    int pendingPage;
    int pageMode = 1;
    int selectedPosition;
    int defaultMode;

    /**
     * The clear-action view of the chosen search layout; both search panels hide it while
     * searching, and resetSearchLayout hides it again when leaving.
     */
    View actionBarView;
    /**
     * These values are compared against viewPager.getCurrentItem() to pick menus, icons and adapters. They must
     * stay distinct and match the pager's page order from 0 to 6.
     * <p>
     * Page indices of the ViewPager. Every tab switch and tab test in this class compares
     * getCurrentItem() against them, so they must follow the pager's page order: 0 home, 1 hanzi,
     * 2 antonym, 3 history, 4 favorites, 5 log, 6 words. They are static and not final, so
     * assigning one changes it for every instance.
     * <p>
     * These positions are static and not final; the TabPagerAdapter constructor rewrites them from
     * suggestionWords. The values 0 to 6 hold only until an adapter is built, and every instance
     * shares whatever was written last.
     * <p>
     * Page indexes of the ViewPager, 0 to 6. onBottomThirdClick compares getCurrentItem() against
     * these, so they must follow the pager's page order.
     * <p>
     * These are compared directly with viewPager.getCurrentItem(), so their values are page
     * positions.
     * <p>
     * These values are compared against viewPager.getCurrentItem() to choose per-page behaviour in the settings
     * and language handlers.
     */
    public static int TAB_HOME = 0, MODE_HANZI = 1, ANTONYM_TAB = 2, HISTORY_TAB = 3, FAVORITES_TAB = 4, LOG_TAB = 5, MODE_WORDS = 6;
    private final int bottomTabId = 21;
    private final int maxTextSize = 0;
    private final int antonymTabId = 3;
    private final int optionCode1 = 1;
    private final int optionCode2 = 2;
    private final int exampleTabId = 5;
    private final int bottomSecondTabId = 6;
    private final int defaultTextSize = 30;
    private final int antonymResetId = 31;
    private final int listTabId = 34;
    private final int defaultTabIndex = 32;
    private final int optionCode33 = 33;
    private int tabSwitcherId, historyTabId,
            toggleLanguageId, wordOfDayTabId;
    private int headersCount;
    /**
     * Read once from k99 in onCreate and chooses between the messenger-style and plain view sets;
     * it is not read again, so onAlterSearchBarClick restarts the activity after flipping k99.
     */
    public boolean messengerTheme = false;
    /**
     * Second argument of homeFragment.search: set true whenever a word arrives for lookup, and set
     * false again after runPendingSearch's delayed lookup has run.
     */
    public boolean instantSearch = false;

    /**
     * Index of the list entry being read aloud by speakNextEntry; handleMicAction advances it
     * after each entry, and onWordSpeakerClick resets it to 0 when reading stops.
     */
    protected int currentPage = 0;
    /**
     * Text received from sharing, the clipboard, OCR or a tapped suggestion. prepareCurrentQuery
     * either turns it into lastWord or leaves it for the words page (MODE_WORDS).
     */
    String currentQuery = null;
    /**
     * The strip's first child, the row of tab views, whose highlight follows the selected page.
     */
    private LinearLayout bottomBar;
    /**
     * Word waiting to be looked up on the home page. runPendingSearch searches it and sets it back
     * to null; onSaveInstanceState stores it under "word" and onCreate restores it.
     */
    String lastWord = null;
    /**
     * One of three auto-complete fields, chosen in onCreate by layout (bottom bar, messenger or
     * plain); it stays null if the chosen layout lacks it.
     */
    private AutoCompleteTextView searchInput;
    /**
     * The running match-count task; startSearch cancels it before starting another so only the
     * newest count reaches the label.
     */
    SearchTask searchTask;
    /**
     * messengerSwitchLayout's width is switched between a fixed dimension and 0 by
     * updateSwitchVisibility, and allSettingsView is shown exactly when that width is 0.
     */
    View messengerSwitchLayout, allSettingsView;
    /**
     * Created only when the in-app keyboard is enabled; the focus listener from openWordFromView
     * tells it which field to type into and which layout to use.
     */
    KeyboardDictionary keyboard;
    WindowManager windowManager;
    /**
     * Overlay layout for headerView2, built in reloadData: full width, wrapped height, bottom
     * centre, and not focusable.
     */
    WindowManager.LayoutParams windowParams;
    View emptyView, emptyView3;
    /**
     * Created in onCreate and driven by the lifecycle: refreshed in onResume, paused in onPause
     * and destroyed in onDestroy.
     */
    AdManager adController2;
    /**
     * True while the list pages are being read aloud; handleMicAction only queues the next entry
     * while it holds, so setting it false ends the chain after the entry being spoken.
     */
    boolean isAlive = false;

    /**
     * Installed on the tab strip in reloadData, so swipes and tab taps both report through it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public final void onPageScrolled(int position, float f, int i2) {
            // Every scroll frame resets the strip's vertical offset to 0, so the strip is fully
            // shown whenever pages move.
            DictionaryActivity.this.tabStrip.setTranslationY(0.0f);

        }

        @Override
        public final void onPageSelected(int position) {
            // The page has already changed when this runs, so updateToolbarIcons below reads the
            // new page from getCurrentItem().
            AppUtils.highlightBottomTab(position, bottomBar, messengerTheme, DictionaryActivity.this);
            handlePageSelected(DictionaryActivity.this, position);
            updateToolbarIcons();
            // destroyItem keeps the pages out of the pager's range as its children, but the pager
            // lays out only the pages in range: a list changed meanwhile is laid out when shown.
            viewPager.requestLayout();


        }

        @Override
        public final void onPageScrollStateChanged(int pageSelected) {
        }


    };

    /**
     * This counts matches off the UI thread and shows "N Search Result" in resultView. For
     * example, 12 matches display "12 Search Result".
     * <p>
     * Counts matches off the UI thread and writes "<n> Search Result" into resultView.
     * <p>
     * Counts matches off the UI thread and writes "<n> Search Result" into the given view once
     * done.
     * <p>
     * Counts matches for a query off the UI thread and writes the count into resultView once the
     * count is ready.
     * <p>
     * Counts matching words off the UI thread and writes "N Search Result" into resultView. Any
     * failure in the count is reported as 0 results.
     */
    // Counts the matches in the background and shows the count in the given view.
    // Counts the search results in the background and shows the total in a TextView.
    /** Counts matching entries off the UI thread and shows the total in a label. */
    //Counts the matching entries in the background and shows the total
    private final class SearchTask extends AsyncTask {

        TextView resultView;
        boolean exactMatch;
        String filter, query;
        WordListFragment searcher;

        /**
         * exactMatch receives the searchWord flag from updateSearchDescription: true when the word
         * column is searched, false for the meaning column. query is the LIKE pattern, or null
         * when both search fields are empty.
         */
        public SearchTask(WordListFragment base, TextView result, String sql, boolean back, String filter) {
            resultView = result;
            query = sql;
            exactMatch = back;
            this.filter = filter;
            searcher = base;

        }

        @Override // android.os.AsyncTask
        protected final Object doInBackground(Object[] params) {
            // Runs on the AsyncTask worker thread; the count reaches onPostExecute as its
            // argument.
            return search();
        }

        @Override
        // android.os.AsyncTask
        protected final void onPostExecute(Object obj) {
            // doInBackground only returns the Integer from search(), so this cast holds.
            // search() always returns an Integer, and any exception becomes 0, so a failure shows
            // "0 Search Result".
            Integer result = (Integer) obj;
            super.onPostExecute(result);
            // Failures while writing the label are only logged, so a broken label never ends the
            // task with an exception.
            // Exceptions from setText are logged and not rethrown.
            try {
                // onPostExecute runs on the UI thread, so the view can be updated here.
                // For example, 12 matches displays "12 Search Result".
                // The count is shown as, for example, "12 Search Result". A failure to set the
                // text is only printed.
                resultView.setText(result.intValue() + " Search Result");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A failed count is logged and reported as 0, so onPostExecute always gets a non-null
         * Integer from here.
         * <p>
         * Any failure counts as 0 matches, so the label still updates.
         * <p>
         * Any failure in countMatches is logged and reported as 0, so the label then reads "0
         * Search Result" rather than showing an error.
         * <p>
         * Any exception becomes a count of 0, so a failed count shows "0 Search Result".
         */
        private Integer search() {
            try {
                return searcher.countMatches(query, exactMatch, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Shows the translation and OCR icons only on the home page and the speak icon on every other
     * page. If reading the current page throws, index 0 is compared instead.
     */
    private void updateToolbarIcons() {
        int pageIndex = 0;
        try {
            pageIndex = viewPager.getCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageIndex == TAB_HOME) {
            findViewById(R.id.iv_speak).setVisibility(View.GONE);
            findViewById(R.id.iv_translation).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_ocr).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_speak).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_translation).setVisibility(View.GONE);
            findViewById(R.id.iv_ocr).setVisibility(View.GONE);
        }
    }


    /**
     * The view's tag carries the row's position inside the current list.
     */
    public void onRemoveFromFavoriteClick(View view) {
        removeFavorite((int) view.getTag());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Takes the row out of favorites through the current list's adapter. On the home, hanzi and
     * antonym pages refreshMenu() is null, so the call throws and the click is dropped silently.
     * Outside the favorites page the favorites list and the other lists are updated and a toast
     * names the word; on the favorites page only the other lists are updated. A null item means
     * nothing changed.
     */
    private void removeFavorite(int i) {

        try {
            WordItem2 wordItem = refreshMenu().getAdapter().unfavoriteItemAt(i);
            if (wordItem == null) {
                return;
            }
            int pageIndex = viewPager.getCurrentItem();
            if (pageIndex != FAVORITES_TAB) {


                updateFavoriteState(false, wordItem);

                AppUtils.showToast(this, "\"" + wordItem.getWord() + "\" removed from favorite", 1);
                return;

            }
            applyFavoriteChange(wordItem, false);

        } catch (Exception s) {
            return;
        }

    }

    /**
     * Brings the favorite mark in the history, words and log lists in line with the change; the
     * favorites list itself is handled by the caller.
     */
    private void applyFavoriteChange(WordItem2 wordItem2, boolean z) {
        applyFavoriteToFragment(this.historyFragment, wordItem2, z);
        applyFavoriteToFragment(antonymFragment, wordItem2, z);
        applyFavoriteToFragment(logFragment, wordItem2, z);

    }


    /**
     * A null fragment, a null adapter or an exception all leave that list unchanged; only the
     * exception is logged.
     */
    private static void applyFavoriteToFragment(BaseListFragment baseListFragment, WordItem2 wordItem2, boolean z) {
        if (baseListFragment == null) {
            return;
        }
        try {
            BaseWordAdapter baseWordAdapter = baseListFragment.getAdapter();
            if (baseWordAdapter != null) {
                baseWordAdapter.setFavorite(wordItem2, z);
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void onHistoryAddToFavoriteClick(View view) {
        // Rows without a tag are ignored.
        if (view.getTag() == null) {
            return;
        }
        addFavorite((int) view.getTag());
    }

    /**
     * Marks the row at position i as favorite, adds it to the favorites list (updateFavoriteState
     * casts it to FavoriteWord) and names it in a toast. Any failure, including a page with no
     * list, ends silently with no toast.
     */
    private void addFavorite(int i) {
        try {
            WordItem2 wordItemL = refreshMenu().getAdapter().favoriteItemAt(i);
            updateFavoriteState(true, wordItemL);
            AppUtils.showToast(this, "\"" + wordItemL.getWord() + "\" added to favorite", 1);
        } catch (Exception s) {
            return;
        }
    }

    /**
     * Deletes the tapped row from the current list; failures, such as a page with no list, are
     * ignored.
     */
    public void onHistoryDelClick(View view) {
        try {
            refreshMenu().getAdapter().deleteItem((int) view.getTag());
        } catch (Exception e) {

        }
    }

    /**
     * Item clicks from this menu come back to onMenuItemClick, like those of the page and row
     * menus.
     */
    public void onSettingsMenuClick(View view) {
        PopupMenu popupMenu = AppUtils.createPopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.all_settings, popupMenu.getMenu());

        AppUtils.prepareForPopup(this);
        try {
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVerticalBarClick(View view) {
        showPopup(view);
    }

    public void onLogViewClick(View view) {
        viewPager.setCurrentItem(LOG_TAB);
    }

    /**
     * Clearing isAlive first keeps a late speech callback from queuing another entry. Each release
     * step is guarded or null-checked, so a failure in one does not stop super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        isAlive = false;
        try {
            q.c();
            q.release();
        } catch (Exception e2) {}
        if (adController2 != null) {
            adController2.destroy();
        }
        if (homeFragment != null) {
            homeFragment.release();
        }
        super.onDestroy();

    }

    /**
     * The pending lastWord wins over the word shown on home, so a lookup that has not run yet is
     * what survives a recreate. If anything here throws, super.onSaveInstanceState is skipped as
     * well.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            if (lastWord != null) {
                bundle.putString("word", lastWord);
            } else if (homeFragment != null && homeFragment.getCurrentWord() != null) {
                // After a search the word is no longer pending but shown on Home.
                bundle.putString("word", homeFragment.getCurrentWord());
            }

            super.onSaveInstanceState(bundle);
        } catch (Exception s) {
            s.printStackTrace();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A null item is ignored.
     */
    public final void openSearchedWord(WordItem2 wordItem2) {
        if (wordItem2 != null) {
            openWord(wordItem2.getWord());
        }
    }

    /**
     * Queues the word as lastWord and switches to the home page; the lookup itself happens in
     * runPendingSearch, which handlePageSelected calls when home becomes the selected page.
     */
    private void openWord(String str) {
        if (viewPager == null) {
            return;
        }
        instantSearch = true;
        lastWord = str;
        viewPager.setCurrentItem(TAB_HOME);
    }

    /**
     * The title shows the tab id stored at pager position i, formatted by AppUtils.
     */
    private void updateTitle(int i) {
        ((TextView) findViewById(R.id.title)).setText(AppUtils.formatTitle(this, AppUtils.tabIdAt(i, suggestionWords)));
    }

    /**
     * Used when shared text arrives for the words page: search mode closes, the voice button is
     * hidden (8 is View.GONE), the words fragment takes the shared text, and the visible rows are
     * refreshed 200 ms later.
     */
    private void resetViews() {
        leaveSearchMode();
        setVoiceInputVisibility(8);
        if (antonymFragment != null) {
            antonymFragment.useSharedText();
        }
        postFragmentRefresh();
    }

    /**
     * The list is looked up when the runnable fires, not when it is posted, so the refresh goes to
     * whatever list page is current 200 ms later; pages without a list are skipped.
     */
    private void postFragmentRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                BaseListFragment baseListFragment = refreshMenu();
                if (baseListFragment == null) {
                    return;
                }
                baseListFragment.refreshVisibleItems();
            }
        }, 200);
    }

    /**
     * i is a View visibility value. Unless k99 hides the voice button or the minimal toolbar hides
     * both buttons, the settings button takes the opposite state: i = 8 (GONE) shows settings, i =
     * 0 (VISIBLE) hides settings and shows voice input.
     */
    private void setVoiceInputVisibility(int i) {
        if (Prefs.getBoolean((Context) this, "k99", AppConstants.VOICE_INPUT_HIDDEN_DEFAULT)) {
            findViewById(R.id.voice_input).setVisibility(View.GONE);

        } else if (AppConstants.MINIMAL_TOOLBAR) {
            findViewById(R.id.voice_input).setVisibility(View.GONE);
            findViewById(R.id.all_settings).setVisibility(View.GONE);
        } else {
            if (i == 8) {
                findViewById(R.id.all_settings).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.all_settings).setVisibility(8);
            }
            findViewById(R.id.voice_input).setVisibility(i);

        }


    }

    /**
     * Shared by the page menu (showPopup), the row menu (showHistoryItemMenu) and the settings
     * menu. Row actions use count, the position saved when the row menu was opened. Returning
     * false for unknown ids lets other handlers see them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.add_all_favorites:
                try {

                    // The callback's first argument is the list of words that changed; a non-empty
                    // list refreshes the favorites page.
                    buildMenuItems().addAllToFavorites(new ItemsCallback() {
                        @Override
                        public final void onResult(Object... words) {
                            List list = (List) words[0];

                            onWordsUpdated(list);
                            DictionaryActivity.showResultToast(DictionaryActivity.this, list, "added to favorite");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_favorites:
                addFavorite(count);
                break;
            // onAddOrEditClick must run first: it inflates the sheet that sheetView then points
            // to, and the fields are filled from the row at count.
            case R.id.add_update:
                onAddOrEditClick(null);
                WordItem2 wordItem = buildMenuItems().getItem(count);
                try {
                    ((EditText) sheetView.findViewById(R.id.et_word)).setText(wordItem.getWord());
                    ((EditText) sheetView.findViewById(R.id.et_meaning)).setText(wordItem.getMeaning());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.backup_restore:
                onBackupAndRestoreClick(null);

                break;

            case R.id.clear_all:
                clearAllWithConfirm();
                break;


            case R.id.del_all_favorites:
                try {

                    // Removing favorites also refreshes history, whose rows show a favorite mark.
                    buildMenuItems().removeAllFromFavorites(new ItemsCallback() {
                        @Override
                        public final void onResult(Object... words) {
                            List list = (List) words[0];

                            onWordsUpdated(list);
                            refreshHistory();
                            showResultToast(DictionaryActivity.this, list, "removed from favorite");

                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;

            case R.id.del_favorites:
                removeFavorite(count);

                break;
            case R.id.del_history:
                try {
                    refreshMenu().getAdapter().deleteItem(count);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            // Only one of disable_edit_mode and enable_edit_mode is in the shown menu, since
            // showPopup removes the other, so both cases simply toggle.
            case R.id.disable_edit_mode:
                try {
                    buildMenuItems().toggleEditMode();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.enable_edit_mode:
                try {
                    buildMenuItems().toggleEditMode();

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.display_settings:
                onDisplaySettingClick(null);
                break;

            case R.id.id_category:
                onCategory(null);
                break;

            case R.id.id_flash:
                onFlashCardClick(null);
                break;

            case R.id.id_games:
                onGameClick(null);
                break;

            case R.id.id_grammar:
                onGrammarClick(null);
                break;

            case R.id.id_grammar_advance:
                onAdvanceGrammarClick(null);
                break;

            case R.id.id_mcq:
                onMCQClick(null);
                break;

            case R.id.id_quiz:
                onQuizClick(null);
                break;

            case R.id.id_quotes:
                onQuoteClick(null);
                break;

            case R.id.id_reward:
                break;

            case R.id.id_session:
                onSessionClick(null);
                break;
            case R.id.online_course:
                openOnlineCourse();
                break;
            case R.id.open:
                try {
                    openWord(buildMenuItems().getItem(count).getWord());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.scan_copy:
                onCopyScannerClick(null);
                break;
            case R.id.settings:
                onSettingClick(null);
                break;
            // With no list on this page nothing happens, and an empty list only gives a toast.
            // Otherwise the text is built on a worker thread while a progress dialog shows, and
            // the dismissal and the share both happen back on the UI thread.
            case R.id.share_word:
                if (buildMenuItems() != null) {
                    List words = buildMenuItems().getItems();
                    if (words == null || words.size() == 0) {
                        AppUtils.showToast(this, "No word to share", 1);
                        return true;
                    }

                    AlertDialog progressDialog = AppUtils.showProgressDialog((Context) this, "Please Wait...", "Preparing Words to Share");

                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            final String shareText = buildShareText(DictionaryActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    progressDialog.dismiss();
                                    AppUtils.shareText(DictionaryActivity.this, shareText);
                                }
                            });
                        }
                    }).start();
                    break;
                }
                break;


            // Without the English engine (englishTts null) only a toast is shown.
            case R.id.speak:

                if (englishTts == null) {
                    AppUtils.showToast(this, "You need to install text to speech engine, Please do it to get this function working properly", 1);
                    break;
                }

                BaseWordAdapter baseWordAdapter = buildMenuItems();
                if (baseWordAdapter != null) {
                    String p = baseWordAdapter.getTextAt(count - 1);
                    baseWordAdapter.setPosition(count);

                    speak(p, englishTts, utteranceParams);
                    break;
                }
                break;
            case R.id.themes:
                onThemeChangeClick(null);
                break;
            case R.id.wallpaper_settings:
                onLWPSettingsClick(null);
                break;


            default:
                return false;
        }
        return true;
    }

    private void openOnlineCourse() {
        startActivity(new Intent(this, ActivityOnlineCourse.class));
    }

    /**
     * K26, on unless turned off, asks first with dialog 8, whose OK reaches clearAll through
     * applySetting case 8; otherwise the list is cleared at once.
     */
    private void clearAllWithConfirm() {
        if (Prefs.getBoolean(this, "K26", true)) {
            showDialogCode(8);
            return;
        }
        clearAll();
    }

    /**
     * Clears the current page's list, if it has one, and then refreshes history whichever page was
     * cleared.
     */
    private void clearAll() {
        BaseWordAdapter baseWordAdapter = buildMenuItems();
        if (baseWordAdapter == null) {
            return;
        }
        baseWordAdapter.clear();
        refreshHistory();
    }

    /**
     * The menu resource follows the page: the basic menu on home, hanzi and antonym, the favorite
     * menu on favorites, and the history menu on history, log and words. The online course item is
     * dropped when disabled. On pages with a list, only the edit-mode item that changes the
     * current mode stays, and the words and log pages retitle Clear All.
     */
    public void showPopup(final View view) {
        if (viewPager == null) {
            return;
        }
        PopupMenu popupMenu = AppUtils.createPopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        int pageIndex = viewPager.getCurrentItem();
        if (pageIndex == MODE_HANZI || pageIndex == ANTONYM_TAB || pageIndex == TAB_HOME) {

            menuInflater.inflate(R.menu.menu_basic, popupMenu.getMenu());

        } else if (viewPager.getCurrentItem() == FAVORITES_TAB) {
            menuInflater.inflate(R.menu.favorite, popupMenu.getMenu());
        } else {
            menuInflater.inflate(R.menu.history, popupMenu.getMenu());
        }
        if (!AppUtils.isOnlineCourseEnabled(this)) {
            try {
                popupMenu.getMenu().removeItem(R.id.online_course);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.prepareForPopup(this);
        final BaseWordAdapter baseWordAdapter = buildMenuItems();

        if (baseWordAdapter == null) {
            try {
                popupMenu.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return;
        }
        if (baseWordAdapter.isEditMode()) {
            popupMenu.getMenu().removeItem(R.id.enable_edit_mode);
        } else {
            popupMenu.getMenu().removeItem(R.id.disable_edit_mode);
        }
        if (viewPager.getCurrentItem() == MODE_WORDS) {
            // Only the history menu, used on the words page, is expected to carry scan_copy; it is
            // made visible here.
            popupMenu.getMenu().findItem(R.id.scan_copy).setVisible(true);
            popupMenu.getMenu().findItem(R.id.clear_all).setTitle("Clear All Words");
        } else if (viewPager.getCurrentItem() == LOG_TAB) {
            popupMenu.getMenu().findItem(R.id.clear_all).setTitle("Clear All Log View");
        }
        try {
            popupMenu.show();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * count is stored before anything else so the menu actions act on this row. Whether the word
     * is a favorite is read on a worker thread, and the menu is built and shown on the UI thread
     * once that is known.
     */
    public final void showHistoryItemMenu(final View anchor, int i) {
        count = i;
        final BaseWordAdapter adapter = buildMenuItems();
        if (adapter == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // This reads the i passed in, not count, since with count a second call in
                // between changes which word is checked.
                final boolean isFavorite = AppUtils.isFavorite(adapter.getItem(i).getWord(), wordDatabase);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        PopupMenu popupMenu = AppUtils.createPopupMenu(DictionaryActivity.this, anchor);
                        popupMenu.setOnMenuItemClickListener(DictionaryActivity.this);
                        popupMenu.getMenuInflater().inflate(R.menu.history_item, popupMenu.getMenu());
                        // The favorites page offers neither Add to favorites nor Delete; the other
                        // pages keep exactly one of add or remove, chosen by isFavorite.
                        if (viewPager.getCurrentItem() == FAVORITES_TAB) {
                            popupMenu.getMenu().removeItem(R.id.add_favorites);
                            popupMenu.getMenu().removeItem(R.id.del_history);
                        }
                        if (viewPager.getCurrentItem() != FAVORITES_TAB) {
                            if (isFavorite) {
                                popupMenu.getMenu().removeItem(R.id.add_favorites);
                            } else {
                                popupMenu.getMenu().removeItem(R.id.del_favorites);
                            }
                        }
                        popupMenu.getMenu().findItem(R.id.add_update).setTitle("Modify Word");

                        if (viewPager.getCurrentItem() == MODE_WORDS) {
                            popupMenu.getMenu().findItem(R.id.del_history).setTitle("Delete Text");
                        } else if (viewPager.getCurrentItem() == LOG_TAB) {
                            popupMenu.getMenu().findItem(R.id.del_history).setTitle("Delete Log");
                        }
                        try {
                            popupMenu.show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Adapter of the current page's list, or null when viewPager is not built yet or the page has
     * no list.
     */
    public final BaseWordAdapter buildMenuItems() {
        if (viewPager == null) {
            return null;
        }
        return getFragmentForMode(viewPager.getCurrentItem());
    }

    /**
     * Only the favorites, history, log and words positions have adapters; any other index, or a
     * fragment not made yet, gives null. Example: i = HISTORY_TAB with historyFragment still null
     * skips every later test, since i matches none of them, and returns null.
     */
    private BaseWordAdapter getFragmentForMode(int i) {
        if (i == FAVORITES_TAB) {
            FavoritesFragment favoritesFragment = this.favoritesFragment;
            if (favoritesFragment != null) {
                return favoritesFragment.getAdapter();
            }
        }
        if (i == HISTORY_TAB) {
            HistoryFragment historyFragment = this.historyFragment;
            if (historyFragment != null) {
                return historyFragment.getAdapter();
            }
        }
        if (i == LOG_TAB) {
            WordOfDayFragment log_frag = this.logFragment;
            if (log_frag != null) {
                return log_frag.getAdapter();
            }
        }
        if (i == MODE_WORDS) {
            ScanFragment scanFragment = this.antonymFragment;
            if (scanFragment != null) {
                return scanFragment.getAdapter();
            }
        }
        return null;
    }

    /**
     * Runs the word lookup on the home page. When no instant search is pending, the word comes
     * from the hanzi page's visible word, else from the search field, and is dropped when home
     * already shows it, so the same word is not searched twice. Search mode then closes and, 200
     * ms later, homeFragment.search gets lastWord and instantSearch, after which both are cleared.
     */
    public final void runPendingSearch() {
        if (homeFragment == null) {
            return;
        }

        q.c();
        // Example: a shared word "apple" arrives with instantSearch already true, so this block is
        // skipped and the delayed runnable searches "apple" as it is.
        if (!instantSearch && wordFragment != null) {
            String selectedWord = wordFragment.getVisibleWord();
            instantSearch = true;
            if (selectedWord != null) {
                lastWord = selectedWord;
            } else {
                String text = searchInput.getText().toString().trim();
                if (text != null && !text.isEmpty()) {
                    lastWord = text;
                }
            }

            // Example: home shows "apple" and the field also reads "apple", so lastWord becomes
            // null and the delayed runnable only refreshes the tabs.
            if (homeFragment != null && homeFragment.getLastWord() != null && lastWord != null && homeFragment.getLastWord().equals(lastWord)) {
                lastWord = null;
            }
        }

        setVoiceInputVisibility(0);
        leaveSearchMode();
        // lastWord is read when the runnable fires, so a word set within those 200 ms is the one
        // searched; exceptions are logged and leave instantSearch as it was.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (lastWord != null) {
                        homeFragment.search(lastWord, instantSearch);
                        lastWord = null;
                    }

                    prepareTabs();
                    instantSearch = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * The theme is applied before super.onCreate so it takes effect when the views are inflated.
     * When showDemoIfNeeded returns true the method ends before any layout is set, so none of the
     * fields below are assigned.
     */
    @Override
    protected void onCreate(Bundle args) {
        AppUtils.applyTheme(this);
        super.onCreate(args);
        if (showDemoIfNeeded()) {
            return;
        }

        AppUtils.configureWindow(this);
        AppUtils.setupActionBar(this);
        AppUtils.applyFullscreen(this);
        // A word saved by onSaveInstanceState comes back as lastWord and waits for the home page.
        if (args != null) {
            lastWord = args.getString("word");
        }

        try {
            getSupportActionBar().hide();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_main);
        initTts();
        // k99's default here is AppConstants.defaultMessengerTheme; setVoiceInputVisibility and
        // enterSearchMode read the same key with other defaults.
        messengerTheme = Prefs.getBoolean(this, "k99", AppConstants.defaultMessengerTheme);
        updateLanguageLabels();
        displaySettings = CacheCleaner.getInstance(this);

        try {
            if (messengerTheme) {
                findViewById(R.id.messenger_switch_layout_inner).setBackground(AppUtils.getBackgroundDrawable(this));
            } else {
                findViewById(R.id.switch_layout_inner).setBackground(AppUtils.getBackgroundDrawable(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // loadSettings sets pageIndex, which the text watcher below passes as the suggestion
        // limit.
        loadSettings();
        headerView3 = findViewById(R.id.top_right);
        addPanel = findViewById(R.id.tv_bars);
        contentLayout = findViewById(R.id.search_layout);
        // Each of the three layouts provides its own copy of the five search-bar views; the rest
        // of the class only uses the fields, so it works with whichever copy is picked here.
        if (AppConstants.bottomSearchLayout) {
            searchInput = findViewById(R.id.b_auto_text_down);
            messengerSwitchLayout = findViewById(R.id.b_messenger_switch_layout);
            actionBarView = findViewById(R.id.b_tv_clear_action_bottom);
            allSettingsView = findViewById(R.id.b_tv_back_search_messenger);
            emptyView = findViewById(R.id.b_tv_right_back_down);
        } else {
            if (messengerTheme) {
                searchInput = findViewById(R.id.auto_text_down);
                messengerSwitchLayout = findViewById(R.id.messenger_switch_layout);
                actionBarView = findViewById(R.id.tv_clear_action_bottom);
                allSettingsView = findViewById(R.id.tv_back_search_messenger);
                emptyView = findViewById(R.id.tv_right_back_down);
            } else {
                searchInput = findViewById(R.id.auto_text);
                messengerSwitchLayout = findViewById(R.id.switch_layout);
                allSettingsView = findViewById(R.id.tv_back_search);
                emptyView = findViewById(R.id.tv_right_back);
                actionBarView = findViewById(R.id.tv_clear_action);
            }
        }

        if (searchInput != null) {
            suggestionAdapter = new SuggestionAdapter(this, R.layout.item_suggestion);
            suggestionAdapter.setNotifyOnChange(true);
            searchInput.setHint(AppConstants.searchHint);
            searchInput.setAdapter(suggestionAdapter);
        }

        // focusSearchInput calls requestFocus on the field without a null test, so the chosen
        // layout must contain it.
        focusSearchInput(searchInput);
        configureSearchField(searchInput);
        if (searchInput != null) {
            // A tapped suggestion becomes lastWord with instantSearch set and is looked up by
            // runPendingSearch. In input mode 2 with the in-app keyboard, the overlay is taken
            // down and shown again on the refocused field; in mode 1 the keyboard is hidden before
            // the search.
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedWord = (String) parent.getItemAtPosition(position);
                    currentQuery = selectedWord;
                    lastWord = currentQuery;
                    instantSearch = true;
                    currentQuery = null;
                    int inputMode = Prefs.getInt(DictionaryActivity.this, "b27", AppUtils.getDefaultInputMode(DictionaryActivity.this));
                    if (inputMode == 2 && AppUtils.isInAppKeyboardEnabled(DictionaryActivity.this)) {
                        try {
                            // removeView throws when the overlay is not attached; the field's
                            // keyboard is then hidden instead.
                            windowManager.removeView(headerView2);
                        } catch (Exception ex) {
                            hideKeyboard(searchInput);
                        }

                        searchInput.requestFocus();
                        showInAppKeyboard();
                    } else if (inputMode == 1) {
                        hideKeyboard(searchInput);
                    }
                    runPendingSearch();
                }
            });
        }

        if (searchInput != null) {
            // Each edit that leaves non-blank text reads suggestions from the database on the UI
            // thread, and a thrown lookup leaves the current suggestions in place.
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public final void afterTextChanged(Editable editable) {
                    String text = searchInput.getText().toString().trim();
                    if (text != null && !text.isEmpty()) {
                        // The text is compared after trimming and ignoring case, so " #S " also
                        // clears the caches instead of searching; the toast is posted through
                        // uiHandler.
                        if (text.equalsIgnoreCase("#s")) {
                            displaySettings.clearCaches(DictionaryActivity.this);
                            showToast("Caches clear done");
                            return;
                        }

                        // The number of suggestions is the one chosen in dialog 7 (K28, kept as
                        // pageIndex). If the lookup throws, the current suggestion list is left as it was.
                        int suggestionLimit = pageIndex;
                        try {
                            List<String> words = wordDatabase.getSpecialData(0, text.length(), text, suggestionLimit, null, false, AppConstants.searchLanguage);
                            displaySuggestions(words);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Installs the focus listener that hands the focused field to the in-app keyboard, then
        // the touch listener used in input mode 2.
        openWordFromView(searchInput);
        setupEditTextTouch(searchInput);
        updateSwitchVisibility();
        adController2 = new AdManager(this, AdSettings.getDefault(), "ca-app-pub-0000000000000000/0000000000",
                (ViewGroup) findViewById(R.id.templateContainer));
        // In the bottom layout the quick option label becomes the floating icon text above API
        // level 28; in the other two layouts this view is hidden and its height set to 0 so it
        // takes no space.
        View splitView = findViewById(R.id.b_search_action);
        if (AppConstants.bottomSearchLayout) {
            findViewById(R.id.b_like_messenger_type_layout).setVisibility(0);
            findViewById(R.id.messenger_type_layout).setVisibility(8);
            findViewById(R.id.search).setVisibility(8);
            findViewById(R.id.voice_input).setVisibility(8);
            findViewById(R.id.tabs).setVisibility(8);
            findViewById(R.id.toolbar_shadow).setVisibility(8);
            TextView optionText = splitView.findViewById(R.id.quick_option);
            if (AppUtils.getApiLevel() > 28) {
                optionText.setText(getString(R.string.floating_icon));
            }
        } else if (messengerTheme) {
            findViewById(R.id.messenger_type_layout).setVisibility(0);
            findViewById(R.id.b_like_messenger_type_layout).setVisibility(8);
            findViewById(R.id.search).setVisibility(8);
            findViewById(R.id.voice_input).setVisibility(8);
            findViewById(R.id.all_settings).setVisibility(0);
            findViewById(R.id.tabs).setVisibility(0);
            findViewById(R.id.toolbar_shadow).setVisibility(8);
            splitView.setVisibility(8);
            ViewGroup.LayoutParams viewParams = splitView.getLayoutParams();
            viewParams.height = 0;
            splitView.setLayoutParams(viewParams);
        } else {
            try {
                findViewById(R.id.messenger_type_layout).setVisibility(8);
                findViewById(R.id.b_like_messenger_type_layout).setVisibility(8);
                findViewById(R.id.search).setVisibility(0);
                findViewById(R.id.voice_input).setVisibility(0);
                findViewById(R.id.all_settings).setVisibility(8);
                findViewById(R.id.tabs).setVisibility(0);
                findViewById(R.id.toolbar_shadow).setVisibility(0);
                splitView.setVisibility(8);
                ViewGroup.LayoutParams viewParams = splitView.getLayoutParams();
                viewParams.height = 0;
                splitView.setLayoutParams(viewParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the tab strip and the pager; viewPager is null before this runs. Tab colours, when
     * kl00 is on, are indexed by tab id: if entry 1 of suggestionWords is "3", colours[1] takes
     * tabColors[3]. suggestionWords needs at least tabColors.length entries.
     */
    @Override
    public final void reloadData() {
        tabStrip = findViewById(R.id.tabs);
        suggestionWords = AppUtils.getTabOrder(this);
        if (Prefs.getBoolean(this, "kl00", AppConstants.defaultColoredTabs)) {
            int[] colors = new int[AppConstants.tabColors.length];

            for (int i = 0; i < colors.length; ++i) {
                colors[i] = AppConstants.tabColors[Integer.parseInt(suggestionWords[i])];
            }

            tabStrip.a(colors);
        }

        viewPager = findViewById(R.id.pager);
        // The adapter's constructor rewrites the static page indices from suggestionWords, so it
        // must exist before any code compares getCurrentItem() with them.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        boolean adapterSet = true;
        try {
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception ex) {
            // finish only asks the activity to end; the code after this block still runs.
            finish();
            adapterSet = false;
        }
        // When the adapter could not be set, the tab setup is skipped but the intent is still handled
        if (adapterSet) {
            tabStrip.b();
            tabStrip.a();
            tabStrip.a(Prefs.getBoolean(this, "k99", AppConstants.defaultMessengerTheme));
            tabStrip.f(AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.pager_tab_strip_text)));
            tabStrip.e(AppUtils.dpToPx(getResources(), 1));
            if (messengerTheme) {
                tabStrip.setBackgroundColor(AppUtils.getAccentColor(this));
                tabStrip.g(getResources().getColor(R.color.white));
                tabStrip.a(getResources().getColor(R.color.gray_white));
            }

            tabStrip.d(getResources().getColor(android.R.color.transparent));
            tabStrip.b(AppUtils.dpToPx(getResources(), 4));
            // Set before the strip is bound to the pager, so the first page selection already
            // reports through it.
            tabStrip.a = pageChangeListener;
            tabStrip.a(viewPager);
            bottomBar = (LinearLayout) tabStrip.getChildAt(0);
            AppUtils.applyTabStyle(0, bottomBar, messengerTheme, this);
            // With suggestion type -1 on the home page a bottom sheet is shown; its button or a
            // 3000 ms timer dismisses it, whichever comes first.
            if (pendingPage == -1 && viewPager.getCurrentItem() == TAB_HOME) {
                View sheetLayout;

                if ((sheetLayout = inflateSheetLayout(R.layout.view_bottomsheet)) != null) {
                    ((Button) sheetLayout.findViewById(R.id.sheet_bt_match)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dismissSheet();
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            dismissSheet();
                        }
                    }, 3000);
                }
            }

            updateToolbarIcons();
            updateTitle(0);
            if (AppUtils.isInAppKeyboardEnabled(this)) {
                // TYPE_APPLICATION_OVERLAY is required from API 26 and earlier versions use
                // TYPE_SYSTEM_ALERT; both need the overlay permission that showInAppKeyboard asks
                // for.
                int windowType = android.os.Build.VERSION.SDK_INT >= 26 ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                // FLAG_NOT_FOCUSABLE keeps key focus in the activity's field while the overlay is
                // shown, and FLAG_WATCH_OUTSIDE_TOUCH lets the overlay see touches outside itself.
                windowParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        windowType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Inflated with the application context, since it is attached to the window
                // manager rather than to this activity's layout.
                headerView2 = inflater.inflate(R.layout.keyboard_view, null);
                keyboard = new KeyboardDictionary(this, (KeyboardViewCustom) headerView2);
                // The search field took its focus in onCreate, before the keyboard existed: its
                // focus listener hands it to the keyboard now.
                if (searchInput != null && searchInput.hasFocus()) {
                    searchInput.getOnFocusChangeListener().onFocusChange(searchInput, true);
                }
            }

            // Search mode opens at start only when nothing is waiting to be looked up and k62 asks
            // for it. Soft input mode 36 is adjust pan together with state visible; input mode 2
            // skips it because the in-app keyboard is used instead.
            if (currentQuery == null && lastWord == null && Prefs.getBoolean(this, "k62",
                    AppConstants.defaultKeyboardOnStart)) {
                if (Prefs.getInt(this, "b27", AppUtils.getDefaultInputMode(this)) != 2) {
                    getWindow().setSoftInputMode(36);
                }
                enterSearchMode();
            }
        }

        // Handled after the pager exists, since handleIncomingIntent returns at once while
        // viewPager is null.
        handleIncomingIntent(getIntent());
        // Background texture setup runs on its own thread, away from the UI thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                setupBackgroundTexture();
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle args, PersistableBundle pbundle) {
        super.onSaveInstanceState(args, pbundle);
    }

    private void prepareCurrentQuery() {
        if (currentQuery == null) {
            return;
        }

        currentQuery = currentQuery.replaceAll("\u00a0", " ");
        currentQuery = currentQuery.trim();

        if (currentQuery.isEmpty()) {
            return;
        }

        if (AppUtils.isBlankText(currentQuery)) {
            AppUtils.showToast(this, "Application could not receive any text", Toast.LENGTH_LONG);
            return;
        }

        if (AppUtils.isLookupText(currentQuery)) {
            lastWord = currentQuery;
            instantSearch = true;
            currentQuery = null;
            return;
        }
    }

    /**
     * The overlay removal fails quietly when it is not attached. Focus is cleared on both the
     * given view and the keyboard's current field before the system keyboard is hidden.
     */
    public void hideKeyboard(View anchorView) {
        try {
            windowManager.removeView(headerView2);
        } catch (Exception ignored) {
        }

        if (anchorView != null) {
            anchorView.clearFocus();
        }

        if (keyboard != null) {
            View currentFocus = keyboard.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }

        AppUtils.hideSoftKeyboard(this, anchorView);
    }
    /**
     * Input mode b27 picks the keyboard: 1 always the system keyboard; 2 the overlay when enabled;
     * 0 the overlay only when enabled and k88 is off. Example: mode 0 with k88 on shows the system
     * keyboard.
     */
    public final void focusSearchInput(EditText inputView) {
        inputView.requestFocus();
        int defaultMode = Prefs.getInt(this, "b27", AppUtils.getDefaultInputMode(this));
        if (defaultMode == 1) {
            AppUtils.showKeyboardFor(this, inputView);
            return;
        }

        boolean hasVoicePrompt = Prefs.getBoolean(this, "k88", true);
        if (defaultMode == 2 && AppUtils.isInAppKeyboardEnabled(this)) {
            this.showInAppKeyboard();
        } else if (defaultMode == 0 && AppUtils.isInAppKeyboardEnabled(this) && !hasVoicePrompt) {
            this.showInAppKeyboard();
        } else {
            AppUtils.showKeyboardFor(this, inputView);
        }
    }

    /**
     * Returns true only when the overlay was added now. It returns false when no overlay was built
     * or it is already attached, and, from API 23, when overlay permission is missing, in which
     * case the permission screen for this package is opened.
     */
    private boolean showInAppKeyboard() {
        if (headerView2 == null) {
            return false;
        } else if (headerView2.getParent() != null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                AppUtils.showMessage(this, "Inapp keyboard will work if you provide overlay permission");
                // The user returns from the permission screen on their own; the overlay is not
                // shown until a later call finds the permission granted.
                startActivity((new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getPackageName()))));
                return false;
            } else {
                windowManager.addView(headerView2, windowParams);
                return true;
            }
        }
    }

    /**
     * closeDrawerIfOpen's result says whether it closed something. Otherwise a page other than
     * home goes back to home, and only home passes back to the default handling.
     */
    @Override
    public void onBackPressed() {
        // An open drawer is closed first.
        if (closeDrawerIfOpen()) {
            return;
        }
        if (viewPager != null) {
            int currentTab = viewPager.getCurrentItem();
            if (currentTab != TAB_HOME) {
                viewPager.setCurrentItem(TAB_HOME);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The button hides itself before the clipboard text is pasted into the words page.
     */
    public void onCopyScannerClick(View view) {
        if (antonymFragment == null) {
            return;
        }

        if (view != null) {
            view.setVisibility(8);
        }

        antonymFragment.pasteFromClipboard();
    }

    /**
     * Non-blank clipboard text takes the same path as shared text.
     */
    public void onHomeCopyScannerClick(View view) {
        String clipText = AppUtils.getClipboardText(this);
        if (clipText != null && !clipText.trim().isEmpty()) {
            prepareDatabase(clipText);
            return;
        } else {
            AppUtils.showToast(this, "You did not copy any text", Toast.LENGTH_LONG);
            return;
        }
    }

    /**
     * Handles the text as if it had been shared to the app.
     */
    public final void prepareDatabase(String text) {
        currentQuery = text;
        processSharedText();
    }

    /**
     * The tapped row's tag is its index, which homeFragment turns into a label that selects the
     * settings sheet. "English" must match exactly and "details" in any case; "Translation" and
     * "Parts of speech" share one sheet; any other label does nothing.
     */
    public void onBasicToggleSettingsClick(View view) {
        String setting = homeFragment.getSettingLabel((int) view.getTag());
        if (!setting.equals("English") && !setting.equalsIgnoreCase("details")) {
            if (setting.equals("Synonym")) {
                sheetView = inflateSheetLayout(R.layout.synonym_setting);
                refreshSynonymCheckbox();
                refreshMaxSynonym();
                setSynonymAttachedState();
                refreshSynonymStyle();
            } else if (setting.equals("Antonym")) {
                sheetView = inflateSheetLayout(R.layout.antonym_setting);
                refreshMaxAntonym();
                refreshAntonymCheckbox();
                setAntonymAttachedState();
                refreshAntonymStyle();
            } else {
                if (!setting.equals("Translation")) {
                    if (!setting.equalsIgnoreCase("Parts of speech")) {
                        return;
                    }
                }

                sheetView = inflateSheetLayout(R.layout.basic_translation_setting);
                resetTranslationState();
            }
        } else {
            sheetView = inflateSheetLayout(R.layout.english_setting);
            refreshExampleCheckbox();
            refreshMaxVerb();
            refreshMaxNoun();
            refreshMaxAdverb();
            refreshMaxAdjective();
            refreshEnglishCheckbox();
        }
    }

    /**
     * Home and words pages open the OCR camera, whose text returns in onActivityResult under
     * request 116. Favorites opens the graph screen, history the session dialog 26, and the
     * remaining pages the list settings sheet.
     */
    public void onBottomFirstClick(View view) {
        if (viewPager == null) {
            return;
        }

        if (viewPager.getCurrentItem() != TAB_HOME && viewPager.getCurrentItem() != MODE_WORDS) {
            if (viewPager.getCurrentItem() == FAVORITES_TAB) {
                startActivity(new Intent(this, GraphActivity.class));
            } else if (viewPager.getCurrentItem() == HISTORY_TAB) {
                this.showDialogCode(26);
            } else {
                sheetView = this.inflateSheetLayout(R.layout.setting_for_list);
                this.refreshPageSettings();
            }
        } else {
            Intent intent = new Intent(this, OcrCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            startActivityForResult(intent, 116);
        }
    }

    /**
     * Fills the add/edit sheet with the word shown on home and its meaning. When home has no word,
     * the saved k44 word and k45 meaning are used, each only when present.
     */
    public void onRefreshAddEditDialog(View view) {
        if (homeFragment == null) {
            return;
        }

        String word = homeFragment.getLastWord();
        if (word != null && !word.isEmpty()) {
            try {
                ((EditText) sheetView.findViewById(R.id.et_word)).setText(word);
                ((EditText) sheetView.findViewById(R.id.et_meaning)).setText(homeFragment.getCurrentMeaning());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            String savedWord = Prefs.getString(this, "k44", null);
            String savedMeaning = Prefs.getString(this, "k45", null);

            try {
                if (savedWord != null) {
                    ((EditText) sheetView.findViewById(R.id.et_word)).setText(savedWord);
                }

                if (savedMeaning != null) {
                    ((EditText) sheetView.findViewById(R.id.et_meaning)).setText(savedMeaning);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Flips k75 and redraws the sheet's attach section so the checkbox shows the new value.
     */
    public void onCbAddAndInform(View view) {
        boolean newValue = false;
        try {
            boolean current = Prefs.getBoolean(this, "k75", false);
            if (!current) {
                newValue = true;
            }

            Prefs.setBoolean(this, "k75", newValue);
            refreshAttachSection();
        } catch (Exception ignored) {
        }

    }

    /**
     * The attach option appears only once at least five words have been added or edited. Example:
     * with 4 edited words it stays hidden; with 7 the notice reads "You added/updated 7 words...".
     */
    private void refreshAttachSection() {
        ((CompoundButton) this.sheetView.findViewById(R.id.cb_send_developer)).setChecked(Prefs.getBoolean(this, "k75", false));
        int editedCount = AppUtils.countEditedWords(this.wordDatabase);
        if (editedCount < 5) {
            this.sheetView.findViewById(R.id.cb_layout_attach).setVisibility(8);
            this.sheetView.findViewById(R.id.tv_send_file).setVisibility(8);
            return;
        }
        this.sheetView.findViewById(R.id.cb_layout_attach).setVisibility(0);
        this.sheetView.findViewById(R.id.tv_send_file).setVisibility(0);
        ((TextView) this.sheetView.findViewById(R.id.cb_attach_file_notification)).setText("You added/updated " + editedCount + " words. If you attach the list, developer will review and will add/update the dictionary database on the next version");
    }

    /**
     * Closes the drawer, shows the add/edit sheet and wires its fields. Typing a word looks up its
     * meaning in the background: no meaning enables Add and disables Update, while a found meaning
     * does the reverse and fills the meaning field.
     */
    public void onAddOrEditClick(View view) {
        closeDrawerIfOpen();
        sheetView = inflateSheetLayout(R.layout.add_word_to_db);
        refreshAttachSection();
        setupInputListeners();
        ((EditText) this.sheetView.findViewById(R.id.et_word)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (sheetView != null) {
                        TextView addButton, updateButton = (TextView) sheetView.findViewById(R.id.tv_update);
                        addButton = (TextView) sheetView.findViewById(R.id.tv_add);
                        if (updateButton != null && addButton != null) {
                            try {
                                showIfNotEmpty(s, sheetView.findViewById(R.id.addUpdateclear_word));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty word clears the meaning and draws both buttons in the
                            // neutral style.
                            if (s.toString().trim().isEmpty()) {
                                ((EditText) sheetView.findViewById(R.id.et_meaning)).setText("");
                                addButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder));
                                updateButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder));
                                addButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(DictionaryActivity.this)));
                                updateButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(DictionaryActivity.this)));
                                return;
                            }
                            // The lookup reads the database off the UI thread, and its result is
                            // applied on the UI thread through uiHandler.
                            // A result for a word that has changed since is dropped.
                            final String word = s.toString();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String meaning = AppUtils.getWordMeaning(word, wordDatabase);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (!word.equals(((EditText) sheetView.findViewById(R.id.et_word)).getText().toString()))
                                                    return;
                                                ((EditText) sheetView.findViewById(R.id.et_meaning)).setText(meaning);
                                            } catch (Exception e) {
                                                return;
                                            }
                                            if (meaning == null) {
                                                addButton.setEnabled(true);
                                                addButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder_enable));
                                                updateButton.setEnabled(false);
                                                updateButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder));
                                                addButton.setTextColor(getResources().getColor(R.color.white));
                                                updateButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(DictionaryActivity.this)));
                                                return;
                                            }
                                            addButton.setEnabled(false);
                                            updateButton.setEnabled(true);
                                            addButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder));
                                            updateButton.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.round_button_background_boarder_enable));
                                            addButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(DictionaryActivity.this)));
                                            updateButton.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) this.sheetView.findViewById(R.id.et_meaning)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    showIfNotEmpty(s, sheetView.findViewById(R.id.addUpdateclear_meaning));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The listener only acts when the in-app keyboard exists. The search field's keyboard follows
     * k88; in a sheet the word field gets the English keyboard and the meaning field the Bangla
     * one, and their Boolean tags record which field is active for updateSearchDescription. Views
     * outside the sheet fail the lookup and are ignored.
     */
    private void openWordFromView(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                if (!hasFocus || keyboard == null) {
                    return;
                }
                keyboard.setCurrentFocussedView(v);
                if (v == searchInput) {
                    // The search field types in the search language (k88 true: English).
                    if (Prefs.getBoolean(DictionaryActivity.this, "k88", true)) {
                        keyboard.setEnglishKeyboard();
                    } else {
                        keyboard.setBanglaKeyboard();
                    }
                    return;
                }
                try {
                    if (sheetView.findViewById(R.id.et_word) == v) {
                        keyboard.setEnglishKeyboard();
                        sheetView.findViewById(R.id.et_word).setTag(Boolean.TRUE);
                        sheetView.findViewById(R.id.et_meaning).setTag(Boolean.FALSE);
                    } else {
                        keyboard.setBanglaKeyboard();
                        sheetView.findViewById(R.id.et_word).setTag(Boolean.FALSE);
                        sheetView.findViewById(R.id.et_meaning).setTag(Boolean.TRUE);
                    }
                    updateSearchDescription();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only the subject is built on the worker thread; the edited-word list is built inside the UI
     * runnable, just before the mail is composed.
     */
    public void onSendAddedFileClick(View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String subject = getString(R.string.app_name) + " - List Attached";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.sendMail(DictionaryActivity.this, Constants.DEVELOPER_EMAIL, subject, AppUtils.buildEditedWordsText(wordDatabase));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Nothing is sent unless k75 is on or the attach box is checked. With attach, the database
     * file is copied to user_word.usr in the storage folder on a worker thread, a failed copy is
     * only logged, and the mail then carries the word and the whole edited list. Without attach
     * the mail names only the word. Example: k75 on and attach off sends "<app name>:Updating a
     * word".
     */
    public final void shareEditedWord(String action, final String verbPast, final String word, final String meaning) {
        refreshAttachSection();
        boolean attach = ((com.rey.material.widget.CompoundButton) this.sheetView.findViewById(R.id.cb_attach_file)).isChecked();
        if (!Prefs.getBoolean(this, "k75", false) && !attach) {
            return;
        }
        String title = getString(R.string.app_name) + ":" + action + " a word";
        if (attach) {
            final String subject = title + " - List Attached";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String userFilePath = Constants.getStorageDir(DictionaryActivity.this) + File.separator + "user_word.usr";
                    try {
                        File file = new File(Constants.getDatabaseFilePath(DictionaryActivity.this));
                        File file2 = new File(userFilePath);
                        AppUtils.copyFile(file, file2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.sendMail(DictionaryActivity.this, Constants.DEVELOPER_EMAIL, subject, "Following word " + verbPast + " with the application\n" + word + ":" + meaning + "\nList of all edited words\n\n" + AppUtils.buildEditedWordsText(wordDatabase));
                        }
                    });
                }
            }).start();
            return;
        }
        AppUtils.sendMail(this, Constants.DEVELOPER_EMAIL, title, "Following word " + verbPast + " with the application\n" + word + ":" + meaning);
    }

    /**
     * Saves a changed meaning for an existing word. After a blank check the work runs on a worker
     * thread: the SQL update marks the row as edited, the meaning is also saved through AppUtils,
     * and each list holding the word is refreshed on the UI thread before the mail step.
     */
    public void onUpdateClick(View view) {
        final String word = ((EditText) sheetView.findViewById(R.id.et_word)).getText().toString().trim();
        final String meaning = ((EditText) sheetView.findViewById(R.id.et_meaning)).getText().toString().trim();
        if (word == null || meaning == null || word.trim().isEmpty() || meaning.trim().isEmpty()) {
            hideKeyboard(sheetView.findViewById(R.id.et_meaning));
            AppUtils.showMessage(this, "Please insert word and meaning correctly", 1);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openDatabase(DictionaryActivity.this, wordDatabase);
                String wordNormalized = AppUtils.normalizeWord(word);
                // The match uppercases both sides, so "apple" and "Apple" hit the same row;
                // doubling quotes keeps a word like o'clock inside the string literal.
                String selectQuery = "update EB set meaning='" + meaning.replace("'", "''") + "',add_update=1 where upper(word) ='" + wordNormalized.toUpperCase().replace("'", "''") + "'";
                Cursor cursor = wordDatabase.rawQuery(selectQuery);
                if (cursor != null) {
                    cursor.moveToFirst();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(DictionaryActivity.this, word + " is updated successfully", 1);
                            sheetView.findViewById(R.id.et_word).clearFocus();
                            sheetView.findViewById(R.id.et_meaning).clearFocus();
                            hideKeyboard(sheetView.findViewById(R.id.et_meaning));
                            ((EditText) sheetView.findViewById(R.id.et_word)).setText("");
                        }
                    });
                    // The cursor is closed after the success runnable is posted; that runnable
                    // does not use it.
                    cursor.close();
                }
                AppUtils.updateDictionary(word, meaning, wordDatabase);
                AppUtils.saveWordMeaning(word, meaning, DictionaryActivity.this);
                if (AppUtils.isFavoriteWord(word, wordDatabase)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshFavorites();
                        }
                    });
                }
                if (AppUtils.isHistoryWord(word, wordDatabase)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHistory();
                        }
                    });
                }
                if (AppUtils.isSpecialWord(word, wordDatabase)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cleanupFragments();
                        }
                    });
                }
                // Home shows the updated word again, by its text when it is showing a word and
                // otherwise as the freshly loaded item.
                if (homeFragment != null) {
                    final WordItem2 item = AppUtils.loadWordItem(DictionaryActivity.this, wordDatabase);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (homeFragment.isShowingWord()) {
                                homeFragment.showWordByText(word);
                            } else {
                                homeFragment.showWordItem(item);
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareEditedWord("Updating", "updated", word, meaning);
                    }
                });
            }
        }).start();
    }

    /**
     * The keyboard is hidden before the sheet goes, so neither the overlay nor the system keyboard
     * outlives it.
     */
    public void onCloseAddEditDialog(View view) {
        if (sheetView == null) {
            return;
        }
        hideKeyboard(sheetView.findViewById(R.id.et_word));
        dismissSheet();
    }

    public void onAddUpdateMeaningClearClick(View view) {
        if (sheetView == null) {
            return;
        }
        ((EditText) sheetView.findViewById(R.id.et_meaning)).setText("");
    }

    public void onAddUpdateWordClearClick(View view) {
        if (sheetView == null) {
            return;
        }
        ((EditText) sheetView.findViewById(R.id.et_word)).setText("");
    }

    /**
     * The hanzi and antonym pages rebuild their adapters, and the current list page, if any,
     * redraws its rows.
     */
    private void cleanupFragments() {
        if (wordFragment != null) {
            wordFragment.resetAdapter();
        }
        if (listFragment != null) {
            listFragment.resetAdapter();
        }
        BaseWordAdapter adapter = buildMenuItems();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataChanged();
    }

    @Override
    public final void openSubtitle() {
        startActivity(new Intent(this, ActivitySubtitle.class));
    }

    /**
     * A custom word of the day comes from the saved k44 and k45 prefs; otherwise the word and
     * meaning shown on home are shared.
     */
    public void onCopyWordOfDayClick(View view) {
        WordItem2 wordItem2;
        if (homeFragment.isWordOfDayCustom()) {
            String word = Prefs.getString(this, "k44", null);
            String meaning = Prefs.getString(this, "k45", null);
            wordItem2 = new WordItem2(word, meaning);
        } else {
            String word = homeFragment.getWordOfDayText();
            String meaning = homeFragment.getWordOfDayMeaning();
            wordItem2 = new WordItem2(word, meaning);
        }
        showShareSheet(wordItem2);
    }

    /**
     * The third bottom button: home moves to the hanzi page and opens custom search; hanzi and
     * antonym open custom search; favorites, history and log open the date-range dialog 22; words
     * clears its list, with confirmation while K26 is on.
     */
    public void onBottomThirdClick(View view) {
        if (viewPager == null) {
            return;
        }
        int pageIndex = this.viewPager.getCurrentItem();
        if (pageIndex == TAB_HOME) {
            if (homeFragment == null) {
                return;
            }
            this.viewPager.setCurrentItem(MODE_HANZI);
            showCustomSearch();
        } else if (pageIndex == MODE_HANZI || pageIndex == ANTONYM_TAB) {
            showCustomSearch();
        } else if (pageIndex == FAVORITES_TAB || pageIndex == HISTORY_TAB || pageIndex == LOG_TAB) {
            showDialogCode(22);
        } else if (pageIndex == MODE_WORDS) {
            try {
                clearAllWithConfirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Custom search sheet: typing in either field marks that field active through the tags and
     * recomputes the description and the match count.
     */
    private void showCustomSearch() {
        sheetView = inflateSheetLayout(R.layout.custom_search);
        setupInputListeners();
        ((TextView) this.sheetView.findViewById(R.id.header_title)).setText("Custom Search");
        ((EditText) this.sheetView.findViewById(R.id.et_word)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    showIfNotEmpty(s, sheetView.findViewById(R.id.addUpdateclear_word));
                    sheetView.findViewById(R.id.et_word).setTag(Boolean.TRUE);
                    sheetView.findViewById(R.id.et_meaning).setTag(Boolean.FALSE);
                    updateSearchDescription();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) this.sheetView.findViewById(R.id.et_meaning)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sheetView == null) {
                    return;
                }
                try {
                    showIfNotEmpty(s, sheetView.findViewById(R.id.addUpdateclear_meaning));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sheetView.findViewById(R.id.et_word).setTag(Boolean.FALSE);
                sheetView.findViewById(R.id.et_meaning).setTag(Boolean.TRUE);
                updateSearchDescription();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Touch and focus listeners are only added when touch input is enabled; the editor-action and
     * back-key listeners are always added. setBackKeyListener casts to MyAutoComplete, so both
     * sheet fields must be that view type.
     */
    private void setupInputListeners() {
        if (AppUtils.isTouchInputEnabled(this)) {
            setupEditTextTouch(sheetView.findViewById(R.id.et_word));
            setupEditTextTouch(sheetView.findViewById(R.id.et_meaning));
            openWordFromView(sheetView.findViewById(R.id.et_word));
            openWordFromView(sheetView.findViewById(R.id.et_meaning));
        }
        configureSearchField((EditText) sheetView.findViewById(R.id.et_word));
        configureSearchField((EditText) sheetView.findViewById(R.id.et_meaning));
        setBackKeyListener((AutoCompleteTextView) sheetView.findViewById(R.id.et_word));
        setBackKeyListener((AutoCompleteTextView) sheetView.findViewById(R.id.et_meaning));
    }

    /**
     * Builds the custom search's description and LIKE pattern and starts the count. Sheets without
     * the prefix box, such as the add/edit sheet, return early. Both fields empty count with a
     * null pattern; otherwise the active field is searched, but an empty active field gives way to
     * a filled one.
     */
    private void updateSearchDescription() {

        if (sheetView == null) {
            return;
        }
        CheckBox cbPrefix = (CheckBox) sheetView.findViewById(R.id.cb_prefix);
        CheckBox cbContains = (CheckBox) sheetView.findViewById(R.id.cb_contains);
        CheckBox cbSuffix = (CheckBox) sheetView.findViewById(R.id.cb_suffix);

        if (cbPrefix == null) {
            return;
        }

        TextView searchImageView = (TextView) sheetView.findViewById(R.id.tv_search);
        TextView descView = (TextView) sheetView.findViewById(R.id.tv_description);

        TextView etWord = (TextView) sheetView.findViewById(R.id.et_word);
        TextView etMeaning = (TextView) sheetView.findViewById(R.id.et_meaning);

        String word = etWord.getText().toString().trim();
        String meaning = etMeaning.getText().toString().trim();

        descView.setText("");

        if (word.isEmpty() && meaning.isEmpty()) {
            startSearch(searchImageView, null,
                    true, null);
            return;
        }

        boolean searchWord = false;
        try {
            // A field with no Boolean tag yet fails to unbox; that is caught and the meaning field
            // is taken, unless the two rules below switch it.
            searchWord = (Boolean) etWord.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (searchWord && word.isEmpty() && !meaning.isEmpty()) {
            searchWord = false;
        }

        if (!searchWord && !word.isEmpty() && meaning.isEmpty()) {
            searchWord = true;
        }

        String logic = null, filter;

        if (searchWord) {
            filter = "word";
        } else {
            filter = "meaning";
        }

        TextView tv = etWord;

        if (!searchWord) {
            tv = etMeaning;
        }

        // quotes are doubled so the input stays inside the SQL string literal
        String pattern = tv.getText().toString().replace("'", "''");

        // Contains wins over the other boxes. Example: word "ab" with only prefix checked gives
        // the pattern 'ab%' and "All word starts with ab"; prefix and suffix together give 'ab%'
        // or word like '%ab'. With no box checked the pattern stays null and the description
        // empty.
        if (cbContains.isChecked()) {
            String desc = "All " + filter + " contain " + tv.getText().toString();
            descView.setText(desc);
            logic = "'%" + pattern + "%'";
        } else if (cbPrefix.isChecked() && cbSuffix.isChecked()) {
            String desc = "All " + filter + " starts with " + tv.getText().toString() + " or ends with " + tv.getText().toString();
            descView.setText(desc);
            logic = "'" + pattern + "%' or " + filter + " like '%" + pattern + "'";
        } else if (cbPrefix.isChecked()) {
            String desc = "All " + filter + " starts with " + tv.getText().toString();
            descView.setText(desc);
            logic = "'" + pattern + "%'";
        } else if (cbSuffix.isChecked()) {
            String desc = "All " + filter + " ends with " + tv.getText().toString();
            descView.setText(desc);
            logic = "'%" + pattern + "'";
        }

        startSearch(searchImageView, logic, searchWord, filter);
    }

    /**
     * exactMatch carries the searchWord flag through to SearchTask. Only the hanzi and antonym
     * pages count matches, and a missing fragment there leaves the label as it was.
     */
    private void startSearch(TextView searchImageView, String logic, boolean exactMatch,
                             String filter) {

        if (viewPager == null) {
            return;
        }
        int selectedTab = viewPager.getCurrentItem();
        // Any earlier count is cancelled so a slower, older search cannot overwrite the label. A
        // cancelled AsyncTask does not get onPostExecute. Tabs other than MODE_HANZI and ANTONYM_TAB only
        // cancel and start nothing.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        if (selectedTab == MODE_HANZI) {
            if (wordFragment == null) {
                return;
            }

            searchTask = new SearchTask(wordFragment, searchImageView, logic, exactMatch,
                    filter);
            searchTask.execute();
        } else if (selectedTab == ANTONYM_TAB) {
            if (listFragment == null) {
                return;
            }

            searchTask = new SearchTask(listFragment, searchImageView, logic, exactMatch,
                    filter);
            searchTask.execute();
        }
    }

    /**
     * Dialogs 16 to 19 choose the font and style of the two text kinds; applySetting stores them
     * in k57 to k60.
     */
    public void onBanglaFontClick(View view) {
        showDialogCode(16);
    }

    public void onBanglaStyleClick(View view) {
        showDialogCode(17);//bgStyle
    }

    public void onEnglishFontClick(View view) {
        showDialogCode(18);
    }

    public void onEnglishStyleClick(View view) {
        showDialogCode(19);//enStyle
    }

    /**
     * List pages switch to home first, since the result is shown there. The tapped view's tag
     * supplies the word, which homeFragment shows before the sheet is dismissed.
     */
    @Override
    public void onSheetSearchClick(View view) {
        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES_TAB || tab == HISTORY_TAB || tab == LOG_TAB || tab == MODE_WORDS) {
            viewPager.setCurrentItem(TAB_HOME);//always go to home fragment
        }

        // The clicked view's tag must be a WordItem2.
        WordItem2 source = (WordItem2) view.getTag();
        String defQuery = source.getWord();
        homeFragment.showWord(defQuery, true);

        dismissSheet();
    }

    /**
     * Only the words page, whose adapter is a SharedTextAdapter, can share a paragraph, and only
     * with rows selected; the paragraph is shown in a sheet with a fixed left-to-right icon that
     * cannot be tapped.
     */
    public void onParagraphClick(View view) {

        BaseWordAdapter adapter = buildMenuItems();
        if (adapter == null) {
            return;
        }

        if (adapter.getSelectedCount() == 0) {
            AppUtils.showToast(this, "No paragraph found", Toast.LENGTH_LONG);
            return;
        }

        if (!(adapter instanceof SharedTextAdapter)) {
            return;
        }

        String paragraph = ((SharedTextAdapter) adapter).getParagraph();
        sheetView = inflateSheetLayout(R.layout.share_paragraph);
        if (sheetView == null) {
            return;
        }
        ((TextView) sheetView.findViewById(R.id.paragraph)).setText(paragraph);
        ImageView icon = (ImageView) sheetView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_format_textdirection_l_to_r_white_24dp);
        sheetView.findViewById(R.id.icon).setClickable(false);

    }

    /**
     * Posting to uiHandler lets worker threads call this as well.
     */
    private void showToast(final String text) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(DictionaryActivity.this, text, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    public final AutoCompleteTextView getSearchInput() {
        return searchInput;
    }

    public final CacheCleaner getDisplaySettings() {
        return displaySettings;
    }

    /**
     * Empty for pages without a list; dialog 8 shows the text as its message.
     */
    private String getClearMessage() {
        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES_TAB) {
            return "Do you really want to clear all favorites?";
        } else if (tab == HISTORY_TAB) {
            return "Do you really want to clear all history?";
        } else if (tab == MODE_WORDS) {
            return "Do you really want to clear all words?";
        } else if (tab == LOG_TAB) {
            return "Do you really want to clear all log view?";
        }
        return "";
    }

    /**
     * The home page has made its views (on the first start, or restored after a recreate). A word
     * that came before it, shared or saved, is looked up now, on Home, or once Home is selected.
     */
    public final void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
        if (lastWord == null) {
            return;
        }
        instantSearch = true;
        // Posted: a restored page is made before reloadData has set up the pager.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                // If another page is current, the word waits until home is selected, when
                // handlePageSelected runs the lookup.
                if (viewPager != null && viewPager.getCurrentItem() == TAB_HOME) {
                    runPendingSearch();
                }
            }
        });
    }

    public final void setWordFragment(QuizFragment wordFragment) {
        this.wordFragment = wordFragment;
    }

    public final void setLogFragment(WordOfDayFragment logFragment) {
        this.logFragment = logFragment;
    }

    public final void setAntonymFragment(ScanFragment antonymFragment) {
        this.antonymFragment = antonymFragment;
    }

    public final String getCurrentQuery() {
        return currentQuery;
    }

    /**
     * Maps list tabs to their fragments and returns null for the home, MODE_HANZI and ANTONYM_TAB pages;
     * callers must check for null.
     */
    public final BaseListFragment refreshMenu() {

        // viewPager must already exist: unlike buildMenuItems, there is no null test here.
        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES_TAB) {
            return favoritesFragment;
        } else if (tab == HISTORY_TAB) {
            return historyFragment;
        } else if (tab == MODE_WORDS) {
            return antonymFragment;
        } else if (tab == LOG_TAB) {
            return logFragment;
        }
        return null;
    }

    public final FavoritesFragment getFavoritesFragment() {
        return favoritesFragment;
    }

    public final void setFavoritesFragment(FavoritesFragment favoritesFragment) {
        this.favoritesFragment = favoritesFragment;
    }

    /**
     * Only a non-empty change refreshes the favorites list.
     */
    public final void onWordsUpdated(List<WordItem2> words) {

        if (words != null) {
            if (words.size() != 0) {
                refreshFavorites();
            }
        }
    }

    private void refreshFavorites() {

        FavoritesAdapter mAdapter = getFavoritesAdapter();
        if (mAdapter == null) {
            return;
        }
        mAdapter.refresh();
    }

    private void refreshHistory() {

        HistoryAdapter mAdapter = getHistoryAdapter();
        if (mAdapter == null) {
            return;
        }
        mAdapter.refresh();
    }

    /**
     * The favorites fragment's adapter is cast to FavoritesAdapter, and history's below to
     * HistoryAdapter, so those fragments must use those adapter types.
     */
    private FavoritesAdapter getFavoritesAdapter() {

        if (favoritesFragment == null) {
            return null;
        }
        FavoritesAdapter mAdapter = (FavoritesAdapter) favoritesFragment.getAdapter();
        return mAdapter;
    }

    private HistoryAdapter getHistoryAdapter() {

        if (historyFragment == null) {
            return null;
        }
        HistoryAdapter mAdapter = (HistoryAdapter) historyFragment.getAdapter();
        return mAdapter;
    }

    /**
     * With b true the item is cast to FavoriteWord and added to the favorites list, otherwise
     * removed; the other lists then update their marks. A missing favorites fragment skips only
     * the first step.
     */
    @Override
    public final void updateFavoriteState(boolean b, WordItem2 wordItem) {

        FavoritesAdapter mAdapter = getFavoritesAdapter();
        if (mAdapter != null) {
            if (b) {
                mAdapter.addItem((FavoriteWord) wordItem);
            } else {
                mAdapter.removeItem(wordItem);
            }
        }
        applyFavoriteChange(wordItem, b);
    }

    @Override
    protected final void clearList() {

        if (homeFragment != null) {
            homeFragment.refreshView();
        }
    }

    public final void setParagraphFragment(SpecialFragment paragraphFragment) {
        this.listFragment = paragraphFragment;
    }

    /**
     * Maps the fragment's type to its page and returns the label of its adapter's mode. Example: a
     * HistoryFragment whose adapter reports mode 2 gets getModeLabels()[2]. A fragment of another
     * type, or one not yet assigned, gives "".
     */
    public final String getTabTitle(BaseListFragment fragment) {

        int tab = -1;
        if (viewPager != null) {
            if (fragment instanceof FavoritesFragment && favoritesFragment != null) {
                tab = FAVORITES_TAB;
            } else if (fragment instanceof HistoryFragment && historyFragment != null) {
                tab = HISTORY_TAB;
            } else if (fragment instanceof WordOfDayFragment && logFragment != null) {
                tab = LOG_TAB;
            } else if (fragment instanceof ScanFragment && antonymFragment != null) {
                tab = MODE_WORDS;
            }
        }
        BaseWordAdapter adapter = getFragmentForMode(tab);
        if (adapter == null) {
            return "";
        }
        int t = adapter.getModeIndex();
        return AppUtils.getModeLabels()[t].toString();
    }

    @Override
    public final View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * The a42 flag is written on a worker thread, and home is redrawn on the UI thread afterwards.
     */
    public void onPaymentCrossClick(View view) {
        if (homeFragment == null) {
            return;
        }

        AppUtils.showMessage(this, "You will find the option from left drawer too");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Prefs.putBoolean(DictionaryActivity.this, "a42", true);
                DictionaryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeFragment.refreshView();
                    }
                });
            }
        }).start();
    }

    /**
     * The settings screen opens on tab 2 with layout 34 above API level 28 and 35 otherwise; its
     * result returns under request 103.
     */
    public void onEnableQuickOptionClick(View view) {

        int apiLv = AppUtils.getSdkVersion();
        int selected;
        if (apiLv > 28) {
            selected = 34;
        } else {
            selected = 35;
        }

        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("tab", 2);
        intent.putExtra("layout_id", selected);
        startActivityForResult(intent, 103);
    }

    /**
     * The tag carries the layout id, -1 when missing. checkScanOption's results 1005 and 1010 both
     * scan the clipboard text; 1006 opens settings at layout 34, and any other result at layout
     * 35.
     */
    public void onEnableInstantScanningClick(View view) {

        int layoutId = -1;
        try {
            layoutId = ((Integer) view.getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int alert = homeFragment.checkScanOption(layoutId);
        if (alert == 1005) {
            onHomeCopyScannerClick(null);
            return;
        } else if (alert == 1010) {
            handleSpecialAction();
            return;
        }

        int selected = 35;
        if (alert == 1006) {
            selected = 34;
        }

        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("tab", 2);
        intent.putExtra("layout_id", selected);
        startActivityForResult(intent, 103);
    }

    /**
     * Only variant 0 has the switch. It gets its full width when supported and input mode b27 is
     * 0; otherwise its width is 0 and the all-settings button is shown instead. The layout is
     * requested again so the width change takes effect.
     */
    private void updateSwitchVisibility() {

        if (AppConstants.VARIANT != 0) {
            return;
        }

        try {
            boolean showSwitch = AppUtils.isSwitchSupported(this);
            if (showSwitch) {
                showSwitch = Prefs.getInt(this, "b27",
                        AppUtils.getDefaultTouchMode(this)) == 0;
            }

            if (showSwitch) {
                float dimen = getResources().getDimension(R.dimen.switch_width);
                messengerSwitchLayout.getLayoutParams().width = (int) dimen;
                allSettingsView.setVisibility(View.GONE);
            } else {
                messengerSwitchLayout.getLayoutParams().width = 0;
                allSettingsView.setVisibility(View.VISIBLE);
            }
            contentLayout.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In input mode 2 the touch is consumed so the system keyboard does not open; on ACTION_DOWN
     * the caret is placed from the touch x plus scroll on the first line, one offset back unless
     * the tap is past the line's end, and the overlay keyboard is shown. Example: on "cat", a tap
     * past the last letter keeps offset 3.
     */
    private void setupEditTextTouch(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int pref = Prefs.getInt(DictionaryActivity.this, "b27",
                        AppUtils.getDefaultTouchMode(DictionaryActivity.this));

                if (pref != 2) {
                    return false;
                } else {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        EditText et = (EditText) v;
                        Layout layout = et.getLayout();
                        float scrolledX = event.getX() + v.getScrollX();
                        int offsetAtLine = layout.getOffsetForHorizontal(0, scrolledX);

                        if (offsetAtLine > 0) {
                            offsetAtLine = (scrolledX > layout.getLineMax(0)) ? (offsetAtLine) : (offsetAtLine
                                    - 1);
                            et.setSelection(offsetAtLine);
                        }
                        focusSearchInput(et);
                    }
                    return true;
                }
            }
        });
    }

    /**
     * With a10 off the suggestions are cleared. Otherwise, on the home page only, recent words
     * from RecentWords fill the drop-down; an empty history leaves it as it was.
     */
    final void refreshSuggestions() {

        if (!Prefs.getBoolean(this, "a10", false)) {
            displaySuggestions((List) null);
            return;
        }
        if (homeFragment == null) {
            return;
        } else if (viewPager == null) {
            return;
        } else if (viewPager.getCurrentItem() != TAB_HOME) {
            return;
        }
        List<String> history = RecentWords.getInstance().getWords();
        if (history == null) {
            return;
        } else if (history.size() == 0) {
            return;
        }
        displaySuggestions(history);
    }

    /**
     * Empties the search field when it has text; an already empty field is not touched, so no
     * text-change event fires.
     */
    public final void shutdownTts() {

        if (searchInput == null) {
            return;
        }

        String text = searchInput.getText().toString();
        if (text.isEmpty()) {
            return;
        }

        searchInput.setText("");
    }

    /**
     * 117 rereads b12 and returns before the "changed" check. 103 reloads settings and theme and
     * lets home apply them; 116 takes OCR text; 104 and 105 reload synced lists; 100 takes voice
     * results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 117) {
            pendingPage = Prefs.getInt(this, "b12", AppConstants.DEFAULT_PAGE);
            return;
        } else if (data != null && data.getBooleanExtra("changed", false)) {
            AppUtils.showToast(this, "Applied settings need reloading......", Toast.LENGTH_SHORT);
            finish();
            AppUtils.restartApp(this);
            return;
        }

        if (requestCode == 103) {
            clearSelections();
            refreshCurrentPage();
            AppUtils.applyTheme(this);
            updateSwitchVisibility();

            if (homeFragment == null) {
                return;
            }

            homeFragment.applySettings();

            if (homeFragment.hasResult()) {
                homeFragment.reload();
            }
            return;
        } else if (requestCode == 116) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String capturedText = data.getStringExtra("String");
                    if (capturedText != null && !capturedText.isEmpty()) {
                        prepareDatabase(capturedText);
                        return;
                    }
                    AppUtils.showMessage(this, "No captured text found");
                }
            }
            return;
        } else if (requestCode == 104) {
            try {

                if (historyFragment != null) {
                    historyFragment.reloadData();
                }

                if (favoritesFragment != null) {
                    favoritesFragment.reloadData();
                }

                if (logFragment != null) {
                    logFragment.reloadData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showToast(this, "Error while trying to sync", Toast.LENGTH_LONG);
            }
            return;
        } else if (requestCode == 105) {

            if (favoritesFragment == null) {
                return;
            } else {
                try {
                    favoritesFragment.reloadData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(this, "Error while trying to sync", Toast.LENGTH_LONG);
                }
            }
            return;
        } else if (requestCode == 100) {

            if (resultCode == RESULT_OK && data != null) {

                if (viewPager == null) {
                    return;
                }

                // Several matches with a17 off are offered in dialog 21. Otherwise the first match
                // goes to home, or scrolls the hanzi or antonym list; other pages ignore it.
                ArrayList<String> matches =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (matches != null && matches.size() > 0) {

                    // With a17 on, the first match is always taken without asking.
                    if (matches.size() != 1) {
                        boolean alwaysAllow = Prefs.getBoolean(this, "a17", false);
                        if (!alwaysAllow) {
                            tabTitles = matches.toArray(new String[matches.size()]);
                            showDialogCode(21);
                            return;
                        }
                    }

                    int page = viewPager.getCurrentItem();
                    if (page == TAB_HOME) {

                        if (homeFragment == null) {
                            return;
                        }
                        homeFragment.onVoiceResult(matches.get(0));
                    } else if (page == MODE_HANZI) {

                        if (wordFragment == null) {
                            return;
                        }
                        wordFragment.scrollToWord(matches.get(0));
                    } else if (page == ANTONYM_TAB) {

                        if (listFragment == null) {
                            return;
                        }
                        listFragment.scrollToWord(matches.get(0));
                    }
                }
                return;
            } else if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showToast(this, "You may need to have network connection to get this feature working", Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * type is the id given to the utterance that just ended. Sheet and list-item mic ids go to the
     * superclass. On list pages the list is reloaded and, while reading aloud, the next entry is
     * queued. On home, hanzi and antonym, other ids than "dead_end" make the meaning be spoken
     * next, itself tagged "dead_end".
     */
    @Override
    protected final void handleMicAction(String type) {

        if (viewPager == null) {
            return;
        }

        if (type.equals("sheet_top_mic")) {

            super.handleMicAction(type);
            return;
        } else if (type.startsWith("list_item_mic")) {
            super.handleMicAction(type);
            return;
        }

        int page = viewPager.getCurrentItem();
        if (page == FAVORITES_TAB || page == HISTORY_TAB || page == LOG_TAB || page == MODE_WORDS) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BaseListFragment fragment = refreshMenu();
                    if (fragment != null) {
                        fragment.reloadData();
                    }
                    // While the list is read aloud, the end of one entry starts the next.
                    if (isAlive) {
                        currentPage++;
                        speakNextEntry();
                    }
                }
            });
            return;
        } else if (type.equals("dead_end")) {
            return;
        }

        String word;
        if (page == TAB_HOME) {

            // Without a shown result the spoken text comes from the home fragment; with one, it
            // comes from pref "k45".
            // So it does while there is no home fragment yet.
            if (homeFragment != null && (!homeFragment.hasResult())) {
                // Both branches tag the spoken meaning "dead_end", which ends the chain when it is
                // reported back.
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = homeFragment.getSpokenText();
            } else {
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = Prefs.getString(this, "k45", null);
            }

            speak(word, localTts, utteranceParams);
            return;
        } else if (page == MODE_HANZI) {
            try {

                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = wordFragment.getCurrentBanglaWord();
                speak(word, localTts, utteranceParams);
                return;
            } catch (Exception ex) {
            }
        } else if (page == ANTONYM_TAB) {
            try {
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = listFragment.getCurrentBanglaWord();
                speak(word, localTts, utteranceParams);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Moves back in the recent-word history and shows that word on home; homeFragment must exist.
     * onForwardClick below does the same forward.
     */
    public void onBackwardClick(View v) {

        HomeFragment f = homeFragment;
        RecentWords.getInstance().goBack();
        f.showCurrentHistory();
    }

    public void onForwardClick(View v) {

        HomeFragment f = homeFragment;
        RecentWords.getInstance().goForward();
        f.showCurrentHistory();
    }

    @Override
    public void onPause() {

        try {
            releaseOnPause();
        } catch (Exception ex) {
        }

        try {
            adController2.pause();
        } catch (Exception ex) {
        }

        super.onPause();
    }



    /**
     * An open drawer takes the click; otherwise the search field is emptied.
     */
    public void onClearClick(View view) {
        if (drawerLayout != null && drawerLayout.isOpen()) {
            drawerLayout.close();
            return;
        }
        shutdownTts();
    }

    /**
     * Synonyms and antonyms are redrawn only while their attached prefs k54 and k53 are on.
     */
    private void refreshHomeView() {
        if (homeFragment == null) return;
        homeFragment.refreshMeaning();

        if (Prefs.getBoolean(this, "k54", true)) refreshSynonymView();

        if (Prefs.getBoolean(this, "k53", true)) refreshAntonymView();
    }

    /**
     * Home, hanzi and antonym pages redraw through homeFragment; list pages redraw their own
     * adapter. The antonym and synonym versions below follow the same split.
     */
    private void refreshExampleView() {
        if (viewPager == null) return;

        int index = viewPager.getCurrentItem();

        if (index == TAB_HOME || index == MODE_HANZI || index == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshContent();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    private void refreshAntonymView() {
        if (viewPager == null) return;

        int index = viewPager.getCurrentItem();

        if (index == TAB_HOME || index == MODE_HANZI || index == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshAntonyms();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    private void refreshSynonymView() {
        if (viewPager == null) return;

        int tabIndex = viewPager.getCurrentItem();

        if (tabIndex == TAB_HOME || tabIndex == MODE_HANZI || tabIndex == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshSynonyms();
        } else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    @Override
    protected final void onFavoriteChanged(String word, boolean favorite) {
        if (homeFragment == null) return;

        homeFragment.updateFavorite(word, favorite);
    }

    /**
     * sheetView is cleared first, since the sheet is gone. If any list text size or colour (k47 to
     * k50) differs from displaySettings, the cached values are updated and the views recreated;
     * otherwise the hanzi or antonym page applies its pending search. Errors are logged.
     */
    @Override
    protected final void prepareSheet() {
        sheetView = null;

        try
        {
            // reload text sizes and colors; rebuild the views if any of them changed
            boolean repaint = false;

            int fontSize = Prefs.getInt(this, "k47", AppConstants.defaultNativeDetailTextSize(this));
            if (fontSize != displaySettings.nativeTextSize)
            {
                displaySettings.nativeTextSize = fontSize;
                repaint = true;
            }

            fontSize = Prefs.getInt(this, "k48", AppConstants.defaultEnglishDetailTextSize(this));
            if (fontSize != displaySettings.englishTextSize)
            {
                displaySettings.englishTextSize = fontSize;
                repaint = true;
            }

            int _color = Prefs.getInt(this, "k49", getResources().getColor(AppUtils.primaryTextColorRes(this)));
            if (_color != displaySettings.primaryTextColor)
            {
                displaySettings.primaryTextColor = _color;
                repaint = true;
            }

            _color = Prefs.getInt(this, "k50", getResources().getColor(AppUtils.secondaryTextColorRes(this)));
            if (_color != displaySettings.secondaryTextColor)
            {
                displaySettings.secondaryTextColor = _color;
                repaint = true;
            }


            if (repaint)
            {
                recreateViews();
                return;
            }

            if (viewPager == null) return;

            int page = viewPager.getCurrentItem();

            if (page == MODE_HANZI && wordFragment != null) wordFragment.applyPendingSearch();
            if (page == ANTONYM_TAB && listFragment != null) listFragment.applyPendingSearch();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows the saved word of the day, k44, on home.
     */
    public void onWordOfTheDayClick(View v) {
        if (homeFragment == null) return;

        homeFragment.showWord(Prefs.getString(homeFragment.getContext(), "k44", null), true);
    }

    /**
     * 30 sizes from "12" to "41"; dialogs preselect index size - 12, and applySetting adds the 12
     * back. Example: size 18 is index 6.
     */
    private static CharSequence[] buildNumberItems() {
        CharSequence[] items = new CharSequence[30];

        for (int k = 0; k < 30; k++)
            items[k] = "" + (k + 12);

        return items;
    }

    /**
     * Every choice dialog is built here from its code. OK goes to handleRequestResult and then
     * applySetting with the chosen index; cancel goes to handleNegativeResult. configureDialog is
     * tried first, and the switch below only runs when it returns false.
     */
    @Override
    public final void showDialogCode(int code) {

        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(AppUtils.isLightTheme() ? R.style.SimpleDialogLight : R.style.SimpleDialog)
        {
            @Override
            public final void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                DictionaryActivity.this.handleRequestResult(code, getSelectedIndex());
            }

            @Override
            public final void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                DictionaryActivity.this.handleNegativeResult(code, getSelectedIndex());
            }

            // applySetting reads the dates from the date-range dialog's own pickers.
            @Override
            protected final void onBuildDone(com.rey.material.app.Dialog dialog) {
                super.onBuildDone(dialog);
                if (code == 23) {
                    // Code 23 first inflates its layout into sheetView, then replaces it here with
                    // the parent of the dialog's own date pickers, which applySetting case 23
                    // reads.
                    sheetView = (View) dialog.findViewById(R.id.date_from).getParent();
                }
            }
        };

        if (!configureDialog(code, builder))
            switch (code)
            {
                // Day choices: index 0 is "All" and index n means n, so K18 to K21 store a count
                // with 0 for all; 3 is the default.
                case 0:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "K18", 3)).title("Max noun meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 1:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "K19", 3)).title("Max verb meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 2:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "K21", 3)).title("Max adjective meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 3:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "K20", 3)).title("Max adverb meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 5:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "k32", 8)).title("Show Max Synonym").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 6:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "k33", 8)).title("Show Max Antonym").positiveAction("OK").negativeAction("CANCEL");
                    break;
                // Index i reads (i + 1) * 5, so K28 = 3 preselects "20".
                case 7:
                    ((SimpleDialog.Builder) builder).items(buildPercentChoices(), Prefs.getInt(this, "K28", 0)).title("Max word suggestions").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 8:
                    ((SimpleDialog.Builder) builder).message(getClearMessage()).title("Confirm?").positiveAction("OK").negativeAction("CANCEL");
                    break;
                // Sizes start at 12, so the stored size minus 12 is the preselected index.
                case 10:
                    ((SimpleDialog.Builder) builder).items(buildNumberItems(), Prefs.getInt(this, "k40", AppConstants.defaultNativeTextSize(this)) - 12).title(AppUtils.getLanguageName(this) + " Text Size").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 11:
                    ((SimpleDialog.Builder) builder).items(buildNumberItems(), Prefs.getInt(this, "k41", AppConstants.defaultEnglishTextSize(this)) - 12).title("English Text Size").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 12:
                    ((SimpleDialog.Builder) builder).items(buildNumberItems(), Prefs.getInt(this, "k47", AppConstants.defaultNativeDetailTextSize(this)) - 12).title(AppUtils.getLanguageName(this) + " Text Size").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 13:
                    ((SimpleDialog.Builder) builder).items(buildNumberItems(), Prefs.getInt(this, "k48", AppConstants.defaultEnglishDetailTextSize(this)) - 12).title("English Text Size").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 16:
                    ((SimpleDialog.Builder) builder).items(AppConstants.fontNames(), Prefs.getInt(this, "k57", 1)).title(AppUtils.getLanguageName(this) + " text Font").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 17:
                    ((SimpleDialog.Builder) builder).items(AppConstants.fontStyles(), Prefs.getInt(this, "k58", 0)).title(AppUtils.getLanguageName(this) + " text Style").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 18:
                    ((SimpleDialog.Builder) builder).items(AppConstants.fontNames(), Prefs.getInt(this, "k59", 1)).title("English Text Font").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 19:
                    ((SimpleDialog.Builder) builder).items(AppConstants.fontStyles(), Prefs.getInt(this, "k60", 0)).title("English Text Style").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 20:
                    ((SimpleDialog.Builder) builder).items(AppUtils.wordLengthChoices(), Prefs.getInt(this, "k78", 0)).title("Minimum Length Of Word").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 21:
                    ((SimpleDialog.Builder) builder).items(tabTitles, 0).title("Select from below").positiveAction("OK").negativeAction("CANCEL");
                    break;
                // The current range option also shows getEntryCount() - 1: index 2 with 11 entries
                // reads "<option> (10)". A failure only toasts; the dialog is still shown, without
                // items.
                case 22:
                    try
                    {
                        int index = buildMenuItems().getDateRangeIndex();
                        CharSequence[] range = AppUtils.dateRangeChoices();
                        int count = buildMenuItems().getEntryCount() - 1;
                        range[index] = range[index] + " (" + count + ")";

                        ((SimpleDialog.Builder) builder).items(range, index).title("Select date range").positiveAction("OK").negativeAction("CANCEL");
                    }
                    catch (Exception e)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                case 23:
                    builder.title("Select date range-(From & To)").positiveAction("OK").negativeAction("CANCEL");
                    sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_date_reange, null);
                    builder.contentView(R.layout.dialog_date_reange);
                    break;
                // Reached from the history page, whose adapter is a HistoryAdapter; the
                // preselected item is the session index plus one.
                case 26:
                    try
                    {
                        HistoryAdapter adapter = (HistoryAdapter) buildMenuItems();
                        ((SimpleDialog.Builder) builder).items(adapter.getSessionTitles(), adapter.getSessionIndex() + 1).title("Select a session").positiveAction("OK").negativeAction("CANCEL");
                    }
                    catch (Exception e)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                case 29:
                    try
                    {
                        int currentIndex = buildMenuItems().getSortIndex();
                        CharSequence[] options = refreshMenu().getSortOptions();
                        ((SimpleDialog.Builder) builder).items(options, currentIndex).title("Select Sort Criteria").positiveAction("OK").negativeAction("CANCEL");
                    }
                    catch (Exception t)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                // Codes 30 to 34 are the basic-translation limits a28, a27, a29, a30 and a31,
                // defaulting to 10.
                case 30:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "a28", 10)).title("Max Verb meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 31:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "a27", 10)).title("Max noun meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 32:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "a29", 10)).title("Max adjective meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 33:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "a30", 10)).title("Max adverb meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
                case 34:
                    ((SimpleDialog.Builder) builder).items(buildDayChoices(), Prefs.getInt(this, "a31", 10)).title("Max relevant meaning").positiveAction("OK").negativeAction("CANCEL");
                    break;
            }


        // A show that fails, for example once state is saved, is only logged.
        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
        try
        {
            fragment.show(getSupportFragmentManager(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /** The app's quiz is the home page's quiz card (a meaning with four choices): a new question. */
    @Override
    public void onQuizClick(View view) {
        if (viewPager == null || homeFragment == null) return;
        viewPager.setCurrentItem(TAB_HOME);
        homeFragment.newQuestion();
    }

    @Override
    public void onMCQClick(View view) {
        onQuizClick(view);
    }

    /**
     * Reloads the cached display state and reruns loadSettings, which also resets pendingPage and
     * pageIndex from prefs.
     */
    private void clearSelections() {
        CacheCleaner.getInstance(this).reload(this);
        loadSettings();
    }

    /**
     * Choosing the style already checked does nothing. k55 false is the list style and true the
     * paragraph style; k56 does the same for antonyms below.
     */
    public void onSynonymeListStyle(View v) {
        if (sheetView == null) return;
        if ((((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_list_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k55", false);

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_list_style)).setChecked(true);
        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_paragraph_style)).setChecked(false);

        clearSelections();
        refreshSynonymView();
    }

    public void onSynonymeParagrapStyle(View v) {
        if (sheetView == null) return;
        if ((((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_paragraph_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k55", true);

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_list_style)).setChecked(false);
        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_paragraph_style)).setChecked(true);

        clearSelections();
        refreshSynonymView();
    }

    public void onAntonymParagrapStyle(View v) {
        if (sheetView == null) return;
        if ((((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_paragraph_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k56", true);

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_paragraph_style)).setChecked(true);
        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_list_style)).setChecked(false);

        clearSelections();
        refreshAntonymView();
    }

    public void onAntonymListStyle(View v) {
        if (sheetView == null) return;
        if ((((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_list_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k56", false);

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_paragraph_style)).setChecked(false);
        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_list_style)).setChecked(true);

        clearSelections();
        refreshAntonymView();
    }

    public void onWordsLimitClick(View v) {
        showDialogCode(7);
    }

    /**
     * The box is flipped first and its new state is stored in K22 and displaySettings.showEnglish,
     * then the current page is redrawn.
     */
    public void onEnglishCheckClick(View v) {
        if (sheetView == null) return;

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_english)).setChecked(!((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_english)).isChecked());

        if (homeFragment == null) return;


        if (((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_english)).isChecked())
        {
            Prefs.putBoolean(this, "K22", true);
            displaySettings.showEnglish = true;
        }
        else
        {
            Prefs.putBoolean(this, "K22", false);
            displaySettings.showEnglish = false;
        }

        if (viewPager == null) return;

        int tabIndex = viewPager.getCurrentItem();
        if (tabIndex == TAB_HOME || tabIndex == MODE_HANZI || tabIndex == ANTONYM_TAB)
        {
            homeFragment.refreshContent();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }

    }


    /**
     * The new value is the opposite of the box's current state; it goes into K15 and
     * displaySettings, then onto the box.
     */
    public void onExampleClick(View v) {
        if (sheetView == null) return;
        displaySettings.showExample = !((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_example)).isChecked();
        Prefs.putBoolean(this, "K15", displaySettings.showExample);

        ((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_example)).setChecked(displaySettings.showExample);

        refreshExampleView();
    }

    public void onNounClick(View v) {
        showDialogCode(0);
    }

    public void onMaxSynonymClick(View v) {
        showDialogCode(5);
    }

    public void onMaxAntonymClick(View v) {
        showDialogCode(6);
    }

    public void onVerbClick(View v) {
        showDialogCode(1);
    }

    public void onAdjectiveClick(View v) {
        showDialogCode(2);
    }

    public void onAdverbClick(View v) {
        showDialogCode(3);
    }

    public void onBasicVerbClick(View v) {
        showDialogCode(30);
    }

    public void onBasicNounClick(View v) {
        showDialogCode(31);
    }



    /**
     * pendingPage comes from b12 with the suggestion-type default. pageIndex is the suggestion
     * count: K28 = 0 gives 5.
     */
    private void loadSettings() {
        pendingPage = Prefs.getInt(this, "b12", AppConstants.DEFAULT_SUGGESTION_TYPE);
        pageIndex = (Prefs.getInt(this, "K28", 0) + 1) * 5;
    }

    /**
     * Fills the suggestion drop-down from querySuggestions and opens it; returns true when at
     * least one row came back, false otherwise. The cursor is closed on both paths.
     */
    public final boolean extractAssetZip(String query) {
        Cursor cursor = wordDatabase.querySuggestions(query);

        if (cursor != null && cursor.moveToFirst())
        {
            suggestionAdapter.clear();
            do suggestionAdapter.addWord(cursor.getString(0));
            while (cursor.moveToNext());

            cursor.close();
            suggestionAdapter.notifyDataSetChanged();

            try
            {
                searchInput.showDropDown();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        if (cursor != null) cursor.close();

        return false;
    }

    public void onSuggestionClick(View v) {
        openSuggestionType();
    }

    /**
     * SuggestionTypeActivity edits pref b12; its return is handled under request 117.
     */
    final void openSuggestionType() {
        Intent intent = new Intent(this, SuggestionTypeActivity.class);
        intent.putExtra("TYPE_KEY", "b12");
        startActivityForResult(intent, 117);
    }


	public void onBasicAdjectiveClick(View v) {
		showDialogCode(32);
	}

	public void onBasicAdverbClick(View v) {
		showDialogCode(33);
	}


	public void onBasicRelevantClick(View v) {
		showDialogCode(34);
	}

	/**
	 * The new value is the opposite of the box's current state; K16 and
	 * displaySettings.synonymEnabled store it and the box is redrawn from K16.
	 */
	public void onClickSynonym(View v) {

		if (sheetView == null) {
			return;
		}
		boolean enableHitByHits = !((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_synonym)).isChecked();
		displaySettings.synonymEnabled = enableHitByHits;
		Prefs.putBoolean(this, "K16", enableHitByHits);
		refreshSynonymCheckbox();

		refreshSynonymView();
	}

	private void refreshSynonymCheckbox() {


		boolean b = Prefs.getBoolean(this, "K16", true);

		if (sheetView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_synonym);
		cbExample.setChecked(b);
	}

	/**
	 * Works like onClickSynonym with K17 and antonymEnabled; homeFragment must exist.
	 */
	public void onAntonymClick(View v) {

		if (sheetView == null) {
			return;
		}
		boolean enableHitByHits = !((com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_antonym)).isChecked();
		displaySettings.antonymEnabled = enableHitByHits;
		Prefs.putBoolean(this, "K17", enableHitByHits);
		refreshAntonymCheckbox();

		homeFragment.refreshAntonyms();
	}

	/**
	 * k53 is flipped from its stored value, not from the box, and the box is then redrawn from it.
	 */
	public void onAntonymMeaningAttached(View v) {

		if (sheetView == null) {
			return;
		}
		boolean enableHitByHits = !Prefs.getBoolean(this, "k53", true);
		Prefs.putBoolean(this, "k53", enableHitByHits);

		setAntonymAttachedState();
		clearSelections();
		refreshAntonymView();
	}

	public void onSynonymMeaningAttached(View v) {

		if (sheetView == null) {
			return;
		}
		boolean enableHitByHits = !Prefs.getBoolean(this, "k54", true);
		Prefs.putBoolean(this, "k54", enableHitByHits);

		setSynonymAttachedState();
		clearSelections();
		refreshSynonymView();
	}

	private void refreshAntonymCheckbox() {


		boolean b = Prefs.getBoolean(this, "K17", true);

		if (sheetView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_antonym);
		cbExample.setChecked(b);
	}


	/**
	 * viewPager must exist. On home every detail row is refreshed and the list-only rows hidden;
	 * the list text rows are refreshed on every page.
	 */
	private void refreshPageSettings() {

		if (viewPager
				.getCurrentItem() == TAB_HOME) {


			hideListTextSettings();

			refreshSynonymViews();
			refreshAntonymViews();
			refreshExampleAndLimitViews();

			refreshSuggestionViews();
			refreshTextStyleViews();
			resetTranslationState();

		}
		refreshListTextSettings();
	}

	private void refreshTextStyleViews() {
		refreshBanglaTextSize();
		refreshBanglaFont();
		refreshBanglaStyle();
		refreshEnglishSize();
		refreshBanglaColor();
		refreshEnglishColor();
		refreshEnglishFont();
		refreshEnglishStyle();
	}

	private void refreshSynonymViews() {
		refreshSynonymCheckbox();
		refreshMaxSynonym();
		setSynonymAttachedState();
		refreshSynonymStyle();
	}

	private void refreshAntonymViews() {
		refreshMaxAntonym();
		refreshAntonymCheckbox();
		setAntonymAttachedState();
		refreshAntonymStyle();
	}

	private void refreshExampleAndLimitViews() {
		refreshExampleCheckbox();
		refreshMaxVerb();
		refreshMaxNoun();
		refreshMaxAdverb();
		refreshMaxAdjective();
		refreshEnglishCheckbox();
	}

	private void refreshSuggestionViews() {
		refreshSuggestionType();
		refreshWordsLimit();
	}

	private void setSynonymAttachedState() {

		if (sheetView == null) {
			return;
		}

		CheckBox checkBox = (CheckBox) sheetView.findViewById(R.id.cb_synonym_attached);
		checkBox.setChecked(Prefs.getBoolean(this, "k54", true));
	}

	private void setAntonymAttachedState() {

		if (sheetView == null) {
			return;
		}

		CheckBox checkBox = (CheckBox) sheetView.findViewById(R.id.cb_antonym_attached);
		checkBox.setChecked(Prefs.getBoolean(this, "k53", true));
	}

	private void hideListTextSettings() {
		if (sheetView == null) {
			return;
		}

		sheetView.findViewById(R.id.layout_bangla_text_size_color_for_list).setVisibility(View.GONE);
		sheetView.findViewById(R.id.layout_english_text_size_color_for_list).setVisibility(View.GONE);
	}

	private void refreshListTextSettings() {
		refreshBanglaListSize();
		refreshEnglishListSize();
		refreshBanglaListColor();
		refreshEnglishListColor();
	}

	/**
	 * k47 holds the list meaning size; the label names the meaning language unless a generic label
	 * is used.
	 */
	private void refreshBanglaListSize() {


		if (sheetView == null) {
			return;
		}
		TextView textView = (TextView) sheetView.findViewById(R.id.edit_text_bangla_text_size_list);
		int banglaSize = Prefs.getInt(this, "k47", AppConstants.getDefaultBanglaListTextSize(this));
		textView.setText(banglaSize + "");


		if (AppUtils.showsGenericMeaningLabel(this)) {
			((TextView) sheetView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, "Meaning"));
		} else {
			((TextView) sheetView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, AppUtils.getMeaningLanguageName(this)));
		}
	}

	private void refreshBanglaListColor() {

		if (sheetView == null) {
			return;
		}
		View textView = sheetView.findViewById(R.id.text_view_bangla_text_clor_list);

		int defaultColor = getResources().getColor(AppUtils.getBanglaListColorRes(this));

		int banglaColor = Prefs.getInt(this, "k49", defaultColor);
		textView.setBackgroundColor(banglaColor);
	}

	private void refreshEnglishListSize() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.edit_text_english_text_size_list);
		int englishSize = Prefs.getInt(this, "k48", AppConstants.getDefaultEnglishListTextSize(this));
		textView.setText(englishSize + "");
	}

	private void refreshEnglishListColor() {

		if (sheetView == null) {
			return;
		}
		View textView = sheetView.findViewById(R.id.text_view_english_text_clor_list);

		int defaultColor = getResources().getColor(AppUtils.getEnglishListColorRes(this));

		int englishColor = Prefs.getInt(this, "k50", defaultColor);
		textView.setBackgroundColor(englishColor);
	}

	/**
	 * Example: K28 = 3 shows "20".
	 */
	private void refreshWordsLimit() {

		if (sheetView == null) {
			return;
		}
		TextView textView = (TextView) sheetView.findViewById(R.id.words_limit);
		int wordListSize = Prefs.getInt(this, "K28", 0);
		textView.setText((wordListSize + 1) * 5 + "");
	}

	/**
	 * Example: b12 = 0 shows SUGGESTION_TYPE_NAMES[1]; -1 shows "No Suggestion".
	 */
	private void refreshSuggestionType() {

		if (sheetView == null) {
			return;
		}

		int suggestionType = Prefs.getInt(this, "b12", AppConstants.DEFAULT_SUGGESTION_TYPE);

		if (suggestionType == -1) {
			TextView suggestionTypeView = (TextView) sheetView.findViewById(R.id.suggestion_type);
			suggestionTypeView.setText("No Suggestion");
			return;
		}

		// Stored types start at -1, so the label index is shifted by one
		TextView suggestionTypeView = (TextView) sheetView.findViewById(R.id.suggestion_type);
		suggestionTypeView.setText("Suggestion: " + AppConstants.SUGGESTION_TYPE_NAMES[suggestionType + 1]);
	}

	private void refreshBanglaTextSize() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.edit_text_bangla_text_size);
		int banglaSize = Prefs.getInt(this, "k40", AppConstants.getDefaultBanglaTextSize(this));
		textView.setText(banglaSize + "");


		if (AppUtils.showsGenericMeaningLabel(this)) {
			((TextView) sheetView.findViewById(R.id.meaning_style)).setText("Meaning text style");
		} else {
			((TextView) sheetView.findViewById(R.id.meaning_style)).setText(AppUtils.getMeaningLanguageName(this) + " text style");
		}
	}

	/**
	 * k57 indexes the font names, 1 by default; k58, k59 and k60 below work the same way for
	 * styles and the English text.
	 */
	private void refreshBanglaFont() {

		if (sheetView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontNames();
		TextView textView = (TextView) sheetView.findViewById(R.id.text_view_bangla_text_font);
		int banglaFont = Prefs.getInt(this, "k57", 1);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshBanglaStyle() {

		if (sheetView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontStyleNames();
		TextView textView = (TextView) sheetView.findViewById(R.id.text_view_bangla_text_style);
		int banglaFont = Prefs.getInt(this, "k58", 0);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshEnglishFont() {

		if (sheetView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontNames();
		TextView textView = (TextView) sheetView.findViewById(R.id.text_view_english_text_font);
		int banglaFont = Prefs.getInt(this, "k59", 1);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshEnglishStyle() {

		if (sheetView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontStyleNames();
		TextView textView = (TextView) sheetView.findViewById(R.id.text_view_english_text_style);
		int banglaFont = Prefs.getInt(this, "k60", 0);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshBanglaColor() {

		if (sheetView == null) {
			return;
		}
		View textView = sheetView.findViewById(R.id.text_view_bangla_text_clor);

		int defaultColor = getResources().getColor(AppUtils.getBanglaColorRes(this));

		int banglaColor = Prefs.getInt(this, "k42", defaultColor);
		textView.setBackgroundColor(banglaColor);
	}

	private void refreshEnglishSize() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.edit_text_english_text_size);
		int englishSize = Prefs.getInt(this, "k41", AppConstants.getDefaultEnglishTextSize(this));
		textView.setText(englishSize + "");
	}

	private void refreshEnglishColor() {

		if (sheetView == null) {
			return;
		}
		View textView = sheetView.findViewById(R.id.text_view_english_text_clor);

		int defaultColor = getResources().getColor(AppUtils.getEnglishColorRes(this));

		int englishColor = Prefs.getInt(this, "k43", defaultColor);
		textView.setBackgroundColor(englishColor);
	}

	private void refreshSynonymStyle() {

		if (sheetView == null) {
			return;
		}

		boolean enabled = Prefs.getBoolean(this, "k55", false);


		com.rey.material.widget.CompoundButton checkBox = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_paragraph_style);
		checkBox.setChecked(enabled);

		checkBox = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.synonym_list_style);
		checkBox.setChecked(!enabled);
	}

	private void refreshAntonymStyle() {

		if (sheetView == null) {
			return;
		}

		boolean enabled = Prefs.getBoolean(this, "k56", false);


		com.rey.material.widget.CompoundButton checkBox = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_paragraph_style);
		checkBox.setChecked(enabled);

		checkBox = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.antonym_list_style);
		checkBox.setChecked(!enabled);
	}

	public void onAttachFileClick(View v) {

		if (sheetView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_attach_file);
		cbExample.setChecked(!cbExample.isChecked());

	}

	private void refreshEnglishCheckbox() {

		if (sheetView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_english);
		cbExample.setChecked(Prefs.getBoolean(this, "K22", true));
	}

	/**
	 * Zero or less means no limit: K20 = 0 shows "All", K20 = 4 shows "4". The limit rows below
	 * follow the same rule.
	 */
	private void refreshMaxAdverb() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_adverb);
		int wordListSize = Prefs.getInt(this, "K20", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxAdjective() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_adj);
		int wordListSize = Prefs.getInt(this, "K21", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxVerb() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_verb);
		int wordListSize = Prefs.getInt(this, "K19", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxNoun() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_noun);
		int wordListSize = Prefs.getInt(this, "K18", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}


	/**
	 * The basic limits a27 to a31 default to 10.
	 */
	private void refreshBasicVerbLimit() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.tv_basic_verb);
		int wordListSize = Prefs.getInt(this, "a28", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicNounLimit() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.tv_basic_noun);
		int wordListSize = Prefs.getInt(this, "a27", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicAdjLimit() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.tv_basic_adj);
		int wordListSize = Prefs.getInt(this, "a29", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicAdverbLimit() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.tv_basic_adverb);
		int wordListSize = Prefs.getInt(this, "a30", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}


	private void refreshBasicRelevantLimit() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.tv_basic_relevant);
		int wordListSize = Prefs.getInt(this, "a31", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	/**
	 * This one has no sheetView test, so it must only be called with a sheet present.
	 */
	private void refreshBasicRelevantCheckbox() {

		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_basic_relevant);
		cbExample.setChecked(Prefs.getBoolean(this, "a32", true));
	}

	private void refreshMaxSynonym() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_synonym);
		int wordListSize = Prefs.getInt(this, "k32", 8);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxAntonym() {

		if (sheetView == null) {
			return;
		}

		TextView textView = (TextView) sheetView.findViewById(R.id.max_antonym);
		int wordListSize = Prefs.getInt(this, "k33", 8);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshExampleCheckbox() {


		if (sheetView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) sheetView.findViewById(R.id.cb_example);
		cbExample.setChecked(Prefs.getBoolean(this, "K15", true));
	}

	/**
	 * Home sets the detail size (dialog 10, k40); other pages the list size (dialog 12, k47). The
	 * English version below uses 11 and 13.
	 */
	public void onTextSizeBangla(View v) {

		if (viewPager
				.getCurrentItem() == TAB_HOME) {
			showDialogCode(10);
		} else {
			showDialogCode(12);
		}
	}


	public void onTextSizeEnglish(View v) {
		if (viewPager.getCurrentItem() == TAB_HOME) {
			showDialogCode(11);
		} else {
			showDialogCode(13);
		}
	}

	public void onTextSizeBanglaList(View v) {
		showDialogCode(12);
	}


	public void onTextColorBanglaList(View v) {
		onTextColorBangla(null);
	}

	public void onTextSizeEnglishList(View v) {
		showDialogCode(13);
	}


	public void onTextColorEnglishList(View v) {
		onTextColorEnglish(null);
	}


	/**
	 * Flipping k88 switches the search language and its labels. On hanzi and antonym pages
	 * onBottomSecondClick runs too, and hiding then refocusing the field reopens the keyboard for
	 * the new language.
	 */
	public void onToogleLanguageClick(View v) {


		if (searchInput != null) {
			searchInput.setText("");
		}

		boolean enabled = !Prefs.getBoolean(this, "k88", true);
		setLanguagePreference(enabled);


		if (viewPager == null) {
			return;
		}


		int currentTabId = viewPager.getCurrentItem();

		if (currentTabId == MODE_HANZI || currentTabId == ANTONYM_TAB) {
			onBottomSecondClick(null);
		}


		hideKeyboard(searchInput);
		focusSearchInput(searchInput);
	}


	public void onAddOrRemoveFavoriteClick(View v) {

		if (homeFragment != null) {
			homeFragment.toggleFavorite();
		}
	}

	/**
	 * Data loads, saves and removals all redraw home's view code 2.
	 */
	@Override
	protected final void onDataLoaded() {
		refreshWordList();
	}


	@Override
	protected final void onDataSaved() {
		refreshWordList();
	}

	@Override
	protected final void onDataRemoved() {
		refreshWordList();
	}


	private void refreshWordList() {


		if (homeFragment == null) return;


		List<Integer> viewCodes = new ArrayList<Integer>();


		viewCodes.add(2);


		homeFragment.refreshViews(viewCodes);


	}


	/**
	 * k88 and the language labels change together.
	 */
	public final void setLanguagePreference(boolean isBanglaEnabled) {
		Prefs.putBoolean(this, "k88", isBanglaEnabled);
		updateLanguageLabels();
	}

	/**
	 * The three branches do the same for the messenger, bottom-messenger and plain layouts: k88 on
	 * shows language one with the left marker, off shows language two with the right marker.
	 */
	private void updateLanguageLabels() {
		boolean usePrimaryLang = Prefs.getBoolean(this, "k88", true);

		if (messengerTheme) {
			final TextView langOne = findViewById(R.id.messenger_language_one);
			final TextView langTwo = findViewById(R.id.messenger_language_two);
			((TextView) findViewById(R.id.auto_text_down)).setHint(AppConstants.messengerHint);

			if (usePrimaryLang) {
				langOne.setVisibility(View.VISIBLE);
				langTwo.setVisibility(View.GONE);
				findViewById(R.id.messenger_indicator_left).setVisibility(View.VISIBLE);
				findViewById(R.id.messenger_indicator_right).setVisibility(View.GONE);
				langOne.setText(AppConstants.messengerLanguageOne);
			} else {
				langOne.setVisibility(View.GONE);
				langTwo.setVisibility(View.VISIBLE);
				findViewById(R.id.messenger_indicator_left).setVisibility(View.GONE);
				findViewById(R.id.messenger_indicator_right).setVisibility(View.VISIBLE);
				langTwo.setText(AppConstants.messengerLanguageTwo);
			}
		} else if (AppConstants.messengerEnabled) {
			final TextView langOne = findViewById(R.id.b_messenger_language_one);
			final TextView langTwo = findViewById(R.id.b_messenger_language_two);
			((TextView) findViewById(R.id.b_auto_text_down)).setHint(AppConstants.messengerHint);

			if (usePrimaryLang) {
				langOne.setVisibility(View.VISIBLE);
				langTwo.setVisibility(View.GONE);
				findViewById(R.id.b_messenger_indicator_left).setVisibility(View.VISIBLE);
				findViewById(R.id.b_messenger_indicator_right).setVisibility(View.GONE);
				langOne.setText(AppConstants.messengerLanguageOne);
			} else {
				langOne.setVisibility(View.GONE);
				langTwo.setVisibility(View.VISIBLE);
				findViewById(R.id.b_messenger_indicator_left).setVisibility(View.GONE);
				findViewById(R.id.b_messenger_indicator_right).setVisibility(View.VISIBLE);
				langTwo.setText(AppConstants.messengerLanguageTwo);
			}
		} else {
			final TextView langOne = findViewById(R.id.language_one);
			final TextView langTwo = findViewById(R.id.language_two);

			try {
				if (usePrimaryLang) {
					langOne.setVisibility(View.VISIBLE);
					langTwo.setVisibility(View.GONE);
					findViewById(R.id.indicator_left).setVisibility(View.VISIBLE);
					findViewById(R.id.indicator_right).setVisibility(View.GONE);
					langOne.setText(AppConstants.messengerLanguageOne);
				} else {
					langOne.setVisibility(View.GONE);
					langTwo.setVisibility(View.VISIBLE);
					findViewById(R.id.indicator_left).setVisibility(View.GONE);
					findViewById(R.id.indicator_right).setVisibility(View.VISIBLE);
					langTwo.setText(AppConstants.messengerLanguageTwo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On home the colour goes to k42 and the detail text, with synonyms and antonyms redrawn when
	 * attached; elsewhere it goes to k49 for list text. The picker opens with the stored colour of
	 * the same key.
	 */
	public void onTextColorBangla(View paramView) {
		if ((this.sheetView == null) || (this.viewPager == null)) {
			return;
		} else {
			this.dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {

				@Override
				public final void onColorChanged(final int color, final int id) {
					TextView thisObject = null;
					if (DictionaryActivity.this.viewPager.getCurrentItem() == DictionaryActivity.TAB_HOME) {
						Prefs.putInt(DictionaryActivity.this, "k42", color);
						thisObject = (TextView) DictionaryActivity.this.sheetView
								.findViewById(R.id.text_view_bangla_text_clor);
						DictionaryActivity.this.displaySettings.banglaTextColor = color;

						DictionaryActivity.this.homeFragment.refreshTextColor();

						if (Prefs.getBoolean(DictionaryActivity.this, "k54", true))
							DictionaryActivity.this.refreshSynonymView();
						if (Prefs.getBoolean(DictionaryActivity.this, "k53", true))
							DictionaryActivity.this.refreshAntonymView();
					} else {
						Prefs.putInt(DictionaryActivity.this, "k49", color);
						thisObject = (TextView) DictionaryActivity.this.sheetView
								.findViewById(R.id.text_view_bangla_text_clor_list);
					}
					if (thisObject != null) {
						thisObject.setBackgroundColor(color);
					}
				}
			}, Prefs.getInt(
					DictionaryActivity.this,
					viewPager.getCurrentItem() == TAB_HOME ? "k42" : "k49",
					getResources().getColor(AppUtils.getBanglaColorRes(DictionaryActivity.this))));
		}

	}

	/**
	 * Works like onTextColorBangla, with k43 for detail text and k50 for list text.
	 */
	public void onTextColorEnglish(View paramView) {

		if ((this.sheetView == null) || (this.viewPager == null)) {
			return;
		} else {

			this.dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {

				@Override
				public final void onColorChanged(final int color, int id) {

					if (DictionaryActivity.this.viewPager.getCurrentItem() == DictionaryActivity.TAB_HOME) {
						Prefs.putInt(DictionaryActivity.this, "k43", color);
						TextView thisObject = (TextView) DictionaryActivity.this.sheetView
								.findViewById(R.id.text_view_english_text_clor);
						if (thisObject == null) {
							return;
						}

						thisObject.setBackgroundColor(color);
						DictionaryActivity.this.displaySettings.englishTextColor = color;

						DictionaryActivity.this.refreshExampleView();
						DictionaryActivity.this.refreshSynonymView();
						DictionaryActivity.this.refreshAntonymView();

					} else {
						Prefs.putInt(DictionaryActivity.this, "k50", color);
						TextView thisObject = (TextView) DictionaryActivity.this.sheetView
								.findViewById(R.id.text_view_english_text_clor_list);
						if (thisObject == null) {
							return;
						}

						thisObject.setBackgroundColor(color);
					}
				}

			}, Prefs.getInt(
					DictionaryActivity.this,
					viewPager.getCurrentItem() == TAB_HOME ? "k43" : "k50",
					getResources().getColor(AppUtils.getEnglishColorRes(this))));
		}

	}

	/**
	 * On home every detail setting is reset; on other pages only the list sizes and colours.
	 * Removing the keys lets each read fall back to its default, and the sheet and current page
	 * are then redrawn.
	 */
	public void onResetClick(View paramView) {
		try {
			if (viewPager.getCurrentItem() == TAB_HOME) {
				clearAntonymPrefs();
				clearEnglishPrefs();
				Prefs.remove(this, "K28");
				clearSynonymPrefs();
				Prefs.remove(this, "k42");
				Prefs.remove(this, "k40");
				Prefs.remove(this, "k41");
				Prefs.remove(this, "k43");
				Prefs.remove(this, "k57");
				Prefs.remove(this, "k58");
				Prefs.remove(this, "k59");
				Prefs.remove(this, "k60");
				clearBasicPrefs();
				resetTranslationState();
			} else {
				Prefs.remove(this, "k49");
				Prefs.remove(this, "k47");
				Prefs.remove(this, "k48");
				Prefs.remove(this, "k50");
			}

			clearSelections();
			refreshPageSettings();
			refreshCurrentPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reset handlers below clear one group of keys, reload the cached state, redraw the sheet
	 * rows, redraw home when it is current, and reset the word-list adapters.
	 */
	public void onSynonymeResetClick(View paramView) {
		clearSynonymPrefs();
		clearSelections();
		refreshSynonymViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.resetSynonyms();
		}
		cleanupFragments();
	}

	public void onAntonymResetClick(View paramView) {
		clearAntonymPrefs();
		clearSelections();
		refreshAntonymViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.resetAntonyms();
		}
		cleanupFragments();
	}

	public void onEnglishResetClick(View paramView) {
		clearEnglishPrefs();
		clearSelections();
		refreshExampleAndLimitViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.refreshResults();
		}
		cleanupFragments();
	}

	/**
	 * The box and a32 are each flipped from their own state, so they stay in step only while they
	 * already agree.
	 */
	public void onTranslationCheckClick(View paramView) {
		if (this.sheetView == null) {
			return;
		} else {

			((com.rey.material.widget.CompoundButton) this.sheetView.findViewById(R.id.cb_basic_relevant))
					.setChecked(!((com.rey.material.widget.CompoundButton) this.sheetView
							.findViewById(R.id.cb_basic_relevant)).isChecked());

			boolean isCurrentlyChecked = !Prefs.getBoolean(this, "a32", true);

			Prefs.putBoolean(this, "a32", isCurrentlyChecked);
			displaySettings.translationEnabled = isCurrentlyChecked;

			if (this.viewPager == null) {
				return;
			} else {

				int i1 = this.viewPager.getCurrentItem();

				if ((i1 == TAB_HOME) || (i1 == MODE_HANZI) || (i1 == ANTONYM_TAB)) {

					this.homeFragment.refreshResults();
					return;
				} else {

					buildMenuItems().refresh();
					return;
				}
			}

		}

	}

	public void onBasicTranslationResetClick(View paramView) {
		clearBasicPrefs();
		resetTranslationState();
		clearSelections();
		refreshCurrentPage();
	}

	private void resetTranslationState() {
		refreshBasicVerbLimit();
		refreshBasicNounLimit();
		refreshBasicAdjLimit();
		refreshBasicRelevantLimit();
		refreshBasicAdverbLimit();
		refreshBasicRelevantCheckbox();
	}

	/**
	 * These key groups match the keys the refresh methods read, so after removal the rows show the
	 * defaults again.
	 */
	private void clearBasicPrefs() {
		Prefs.remove(this, "a28");
		Prefs.remove(this, "a27");
		Prefs.remove(this, "a29");
		Prefs.remove(this, "a31");
		Prefs.remove(this, "a30");
		Prefs.remove(this, "a32");
	}

	private void clearSynonymPrefs() {
		Prefs.remove(this, "k32");
		Prefs.remove(this, "K16");
		Prefs.remove(this, "k54");
		Prefs.remove(this, "k55");
	}

	private void clearAntonymPrefs() {
		Prefs.remove(this, "k33");
		Prefs.remove(this, "K17");
		Prefs.remove(this, "k53");
		Prefs.remove(this, "k56");
	}

	private void clearEnglishPrefs() {
		Prefs.remove(this, "K22");
		Prefs.remove(this, "K15");
		Prefs.remove(this, "K21");
		Prefs.remove(this, "K20");
		Prefs.remove(this, "K19");
		Prefs.remove(this, "K18");
	}

	/**
	 * Home is redrawn only when current; the other pages' adapters are always reset.
	 */
	private void refreshCurrentPage() {
		if (this.viewPager != null && this.viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.refreshPage();
		}
		cleanupFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			adController2.refresh();
		} catch (Exception e2) {
		}
	}

	/**
	 * Only in home's list mode is the word-of-the-day action checked.
	 */
	@Override
	protected final void handleWordOfDayIntent(Intent intent) {
		if (this.homeFragment != null && this.homeFragment.isListMode()) {
			this.handleWordOfDayIntent2(intent);
		}
	}

	/**
	 * Before the pager exists the drawer stays closed and a wait message is shown.
	 */
	@Override
	public void onHamClick(View paramView) {

		boolean isReady = viewPager == null;
		if (isReady) {
			showToast("Stil to generate data, please wait");
		}
		if (isReady)
			return;
		super.onHamClick(paramView);
	}

	@Override
	protected final void closeSheet() {
		if (this.searchInput == null)
			return;

		this.leaveSearchMode();
	}

	/**
	 * 31 entries: "All" at 0, then "1" to "30", so an index equals the number it shows.
	 */
	private static CharSequence[] buildDayChoices() {
		CharSequence[] sequence = new CharSequence[31];
		sequence[0] = "All";

		for (int i = 1; i <= 30; i++) {
			sequence[i] = String.valueOf(i);
		}
		return sequence;
	}

	/**
	 * 101 entries: index i shows (i + 1) * 5, from "5" to "505".
	 */
	private static CharSequence[] buildPercentChoices() {
		CharSequence[] sequence = new CharSequence[101];
		for (int i = 0; i <= 100; i++) {
			sequence[i] = "" + (i + 1) * 5;
		}
		return sequence;
	}

	public void onTranslationClick(View paramView) {
		Intent localIntent = new Intent(this, TranslationActivity.class);
		startActivity(localIntent);
	}

	/**
	 * Without the local engine only a message is shown; with it, home's meaning is spoken with the
	 * "dead_end" id.
	 */
	public void onMeaningSpeakerClick(View paramView) {

		if (this.localTts == null) {
			AppUtils.showMessage(this,
					"You need to install text to speech engine, Please do it to get this function working properly", 1);
			return;
		} else {
			if ((this.viewPager == null) || (this.homeFragment == null)) {
			} else {
				this.utteranceParams.put("utteranceId", "dead_end");
				this.speak(this.homeFragment.getMeaningText(), this.localTts, this.utteranceParams);
			}
		}

	}

	/**
	 * On list pages the button starts or stops reading the list aloud and swaps its icon. On home,
	 * hanzi and antonym it speaks the current English word; with b4 on, its id is not "dead_end",
	 * so when handleMicAction receives it the meaning follows.
	 */
	public void onWordSpeakerClick(View paramView) {

		if (this.englishTts == null) {
			AppUtils.showMessage(this,
					"You need to install text to speech engine, Please do it to get this function working properly", 1);
			return;
		} else {

			if ((this.viewPager == null) || (this.utteranceParams == null))
				return;
			else {
				int i1 = this.viewPager.getCurrentItem();
				if ((i1 == FAVORITES_TAB) || (i1 == HISTORY_TAB) || (i1 == LOG_TAB) || (i1 == MODE_WORDS)) {
					if (!this.isAlive) {
						this.isAlive = true;
						if (paramView instanceof ImageView)
							((ImageView) paramView).setImageResource(R.drawable.ic_volume_off_white_24dp);
						speakNextEntry();
						return;
					} else {
						this.isAlive = false;
						try {
							this.currentPage = 0;
							// Queue mode 0 is QUEUE_FLUSH, so the goodbye replaces anything still
							// queued.
							this.englishTts.speak("Thank you for listening", 0, this.utteranceParams);
							if (paramView instanceof ImageView) {
								((ImageView) paramView).setImageResource(R.drawable.ic_volume_up_white_24dp);
							}
							return;
						} catch (Exception e2) {
							return;
						}
					}
				} else if (i1 == TAB_HOME) {
					// With no home fragment or home in list mode, the saved word of the day, k44,
					// is spoken instead.
					if ((this.homeFragment == null) || (this.homeFragment.isListMode())) {
						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "home_eng");
						}

						this.speak(Prefs.getString(this, "k44", null),
								this.englishTts, this.utteranceParams);
						return;
					} else {
						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "home_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						this.speak(this.homeFragment.getHomeWord(), this.englishTts, this.utteranceParams);
						return;
					}
				} else if (i1 == MODE_HANZI) {
					try {

						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "common_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						this.speak(this.wordFragment.getCurrentEnglishWord(), this.englishTts, this.utteranceParams);
						return;
					} catch (Exception e2) {
					}
				} else if (i1 == ANTONYM_TAB) {
					try {

						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "imp_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						this.speak(this.listFragment.getCurrentEnglishWord(), this.englishTts, this.utteranceParams);
						return;
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/**
	 * Picks a new word of the day on a worker thread and shows it on the UI thread.
	 */
	public void onNewWordOfDayClick(View paramView) {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				AppUtils.prepareWordOfDay(DictionaryActivity.this.wordDatabase, DictionaryActivity.this);
				DictionaryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						DictionaryActivity.this.showWordOfDay();
					}
				});
			}
		}).start();

	}

	/**
	 * Search mode closes and list pages switch to home, where the result is used. The recognizer
	 * gets free-form English (en-US) and answers under request 100. Without a recognizer activity,
	 * an installed but failing voice app gives a toast; otherwise the recognizer's store page is
	 * opened.
	 */
	public void onVoiceInputClick(View paramView) {
		leaveSearchMode();

		if (viewPager != null) {
			int tab = viewPager.getCurrentItem();
			if (tab != MODE_HANZI && tab != TAB_HOME && tab != ANTONYM_TAB) {
				viewPager.setCurrentItem(TAB_HOME);
			}
		}
		Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		try {
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException activityNotFoundException) {
			if (AppUtils.isPackageInstalled(this, "com.google.android.voicesearch")) {
				AppUtils.showToast(this, "Voice search app is installed, but not working properly");
			} else {
				AppUtils.showMessage(this, "Ops! Your device doesn't hava speech recognizer app, "
						+ "Please download it from google play", 1);
				try {
					startActivity(
							new Intent("android.intent.action.VIEW",
									Uri.parse("market://details?id=com.google.android.voicesearch")));
				} catch (Exception exception3) {
					exception3.printStackTrace();
				}
			}
		} catch (Exception e) {
			AppUtils.showMessage(this, "Ops! There is a problem", 0);
		}
	}

	/**
	 * Checks in order: the superclass, q.h, an open search layout, a hidden auto-complete row,
	 * then the overlay keyboard. Returns true when one of them took the back press and false when
	 * none did.
	 */
	@Override
	public final boolean handleBackPress() {
		try {
			if (super.handleBackPress())
				return true;
			if (q.h) {
				q.c();
				return true;
			}
			if (findViewById(R.id.search_layout).getVisibility() == View.VISIBLE) {
				closeSearchLayout();
				return true;
			}

			boolean isAutocompleteVisible = findViewById(R.id.auto_text_view_down).getVisibility() == View.GONE;
			if (isAutocompleteVisible) {
				resetSearchLayout();
				return true;
			}

			try {
				this.windowManager.removeView(this.headerView2);
				return true;
			} catch (Exception e) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void onGoClick(View paramView) {
		if (viewPager != null) {
			int i = this.viewPager.getCurrentItem();
			// The favorites, history, log and words pages jump to home before search mode opens.
			if (i == FAVORITES_TAB || i == HISTORY_TAB || i == LOG_TAB || i == MODE_WORDS) {
				this.viewPager.setCurrentItem(TAB_HOME);
			}
		}

		enterSearchMode();
	}

	/**
	 * In the plain layout the tab and top bars are hidden while the search bar shows.
	 */
	private void showSearchPanel() {
		closeDrawerIfOpen();
		if (!this.messengerTheme) {
			this.addPanel.setVisibility(View.INVISIBLE);
			this.headerView3.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
		this.contentLayout.setVisibility(View.VISIBLE);
		this.actionBarView.setVisibility(View.INVISIBLE);
		focusSearchInput(this.searchInput);
	}

	/**
	 * The voice layout hides its mic and auto-complete row instead of showing a separate bar.
	 */
	private void showVoicePanel() {
		closeDrawerIfOpen();
		this.findViewById(R.id.voice_input_messenger).setVisibility(View.GONE);
		this.findViewById(R.id.auto_text_view_down).setVisibility(View.GONE);
		this.emptyView.setVisibility(View.VISIBLE);
		this.actionBarView.setVisibility(View.INVISIBLE);
		focusSearchInput(this.searchInput);
	}

    /**
     * Undoes showVoicePanel. The keyboard is hidden in both cases; the rest only runs while the
     * auto-complete row is hidden, so a second call changes nothing more.
     */
    private void resetSearchLayout() {
        // 50 = adjust nothing | state hidden, 34 = adjust pan | state hidden
        getWindow().setSoftInputMode(50);
        hideKeyboard(searchInput);
        getWindow().setSoftInputMode(34);
        if (findViewById(com.bddroid.android.chinese.R.id.auto_text_view_down).getVisibility() == View.VISIBLE)
            return;

        findViewById(com.bddroid.android.chinese.R.id.auto_text_view_down).setVisibility(View.VISIBLE);
        shutdownEnglishTtsSafely();

        findViewById(com.bddroid.android.chinese.R.id.main_layout).requestFocus();
        findViewById(com.bddroid.android.chinese.R.id.search_inactive).setVisibility(View.VISIBLE);
        findViewById(com.bddroid.android.chinese.R.id.voice_input_messenger).setVisibility(View.VISIBLE);
        actionBarView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    public void onSearchBackClick(View view) {
        try {
            leaveSearchMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes showSearchPanel; once the top bar is visible again, the rest is skipped.
     */
    private void closeSearchLayout() {
        // 50 = adjust nothing | state hidden, 34 = adjust pan | state hidden
        getWindow().setSoftInputMode(50);
        hideKeyboard(searchInput);
        getWindow().setSoftInputMode(34);
        if (headerView3.getVisibility() == View.VISIBLE) return;
        shutdownEnglishTtsSafely();
        contentLayout.setVisibility(View.INVISIBLE);
        headerView3.setVisibility(View.VISIBLE);
        addPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the tapped word to the search field and opens search mode.
     */
    public void onCurrentWordClick(View view) {
        searchInput.append(((TextView) view).getText().toString().trim());
        enterSearchMode();
    }

    /**
     * Searches the web for "define <current word>", falling back to a browser search when no app
     * handles web search.
     */
    public void onCurrentWordLongClick(View view) {

        openWebSearch("define " + homeFragment.getCurrentWord());
    }

    /**
     * Same condition as leaveSearchMode. When k99 is set or the build is premium, the voice panel
     * is used, otherwise the search panel. Suggestions are shown in both cases. The two methods
     * must keep the same test, or opening and closing will use different layouts.
     */
    public final void enterSearchMode() {
        if (Prefs.getBoolean(this, "k99", AppConstants.defaultSearchBarMode)) {
            showVoicePanel();
        } else {
            if (AppConstants.isPremium) {
                showVoicePanel();
            } else {
                showSearchPanel();
            }
        }
        refreshSuggestions();
    }

    /**
     * One step of reading the list aloud. No list resets the icon; an empty list says so and
     * stops. Otherwise the text at currentPage is read on a worker thread, then on the UI thread
     * the list scrolls to it and it is queued for speech. Example: currentPage 0 reads entry 0 and
     * sets the adapter position to 1. A null text ends the chain without resetting the icon.
     */
    final void speakNextEntry() {

        final BaseWordAdapter adapter = buildMenuItems();
        if (adapter == null) {
            ImageView view = (ImageView) findViewById(com.bddroid.android.chinese.R.id.iv_speak);
            view.setImageResource(com.bddroid.android.chinese.R.drawable.ic_volume_up_white_24dp);
            return;
        }

        try {

            if (adapter.getWordCount() == 0) {

                englishTts.speak("No word added to listen. Thank you.", TextToSpeech.QUEUE_ADD, utteranceParams);
                isAlive = false;
                ImageView view = (ImageView) findViewById(com.bddroid.android.chinese.R.id.iv_speak);
                view.setImageResource(com.bddroid.android.chinese.R.drawable.ic_volume_up_white_24dp);
                return;
            }
            // An utterance id, so that the end of the entry is reported to handleMicAction.
            utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "list_read");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final String text = adapter.getTextAt(DictionaryActivity.this.currentPage);
                    if (text == null) {
                        return;
                    }

                    DictionaryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setPosition(DictionaryActivity.this.currentPage + 1);

                            DictionaryActivity activity = DictionaryActivity.this;

                            int position = DictionaryActivity.this.currentPage;

                            // The words page has no scroll step.
                            if (activity.viewPager.getCurrentItem() == FAVORITES_TAB) {
                                activity.favoritesFragment.scrollToPosition(position);
                            } else if (activity.viewPager.getCurrentItem() == HISTORY_TAB) {
                                activity.historyFragment.scrollToPosition(position);
                            } else if (activity.viewPager.getCurrentItem() == LOG_TAB) {
                                activity.logFragment.scrollToPosition(position);
                            }

                            DictionaryActivity.this.englishTts.speak(text, TextToSpeech.QUEUE_ADD, DictionaryActivity.this.utteranceParams);
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            ImageView view = (ImageView) findViewById(com.bddroid.android.chinese.R.id.iv_speak);
            view.setImageResource(com.bddroid.android.chinese.R.drawable.ic_volume_up_white_24dp);
            AppUtils.showMessage(this, "You need to install text to speech engine, Please do it to get this function working properly", Toast.LENGTH_LONG);
        }
    }

    /**
     * The log page shows the word of the day built from k44, k45 and the time b37.
     */
    private void applyStudySettings() {

        if (this.logFragment == null) {
            return;
        }
        if (this.logFragment != null) {
            this.logFragment.showWord(new FavoriteWord(Prefs.getString(this, "k44", null), Prefs.getString(this, "k45", null), Prefs.getLong(this, "b37", 0L)));
        }
    }

    /**
     * Only the "wordoftheday" action is handled; returns true when it was.
     */
    private boolean handleWordOfDayIntent2(Intent intent) {
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        if (action == null) {
            return false;
        }

        if (action.equals("wordoftheday")) {
            showWordOfDay();
            return true;
        }

        return false;
    }

    /**
     * Goes to home, redraws it with the word of the day on, and shows the word in the log page.
     */
    private void showWordOfDay() {
        if (this.viewPager == null) {
            return;
        }
        if (this.viewPager.getCurrentItem() != TAB_HOME) {
            this.viewPager.setCurrentItem(TAB_HOME);
        }
        if (this.homeFragment != null) {
            // force the word-of-the-day setting on while refreshing, then restore it
            boolean wordOfDay = Prefs.getBoolean(this, "k82", AppConstants.defaultWordOfDay);
            if (!wordOfDay) {
                Prefs.putBoolean(this, "k82", AppConstants.defaultWordOfDay);
            }
            this.homeFragment.refreshContent();
            Prefs.putBoolean(this, "k82", wordOfDay);
        }
        applyStudySettings();
    }

    /**
     * The intent is handled before super, with the pager already built.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIncomingIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The word-of-the-day action takes priority. text/plain takes EXTRA_TEXT; an image type reads
     * text from the EXTRA_STREAM uri, or from the intent's data when that is missing. A read
     * denied by a SecurityException is logged and dropped. Both texts go through
     * processSharedText.
     */
    private void handleIncomingIntent(Intent intent) {
        if (this.viewPager == null || intent == null) {
            return;
        }
        if (handleWordOfDayIntent2(intent)) {
            return;
        }
        String type = intent.getType();
        if (type == null) {
            return;
        }

        if (type.equals("text/plain")) {
            this.currentQuery = intent.getStringExtra("android.intent.extra.TEXT");
            processSharedText();
            return;
        }

        if (type.startsWith("image/")) {
            Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (uri == null) uri = intent.getData();
            if (uri == null) return;
            StringBuilder readStreamText;
            try {
                readStreamText = AppUtils.readStreamText(uri, this);
                if (readStreamText == null) return;
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }
            this.currentQuery = readStreamText.toString();
            processSharedText();
        }
    }

    /**
     * A pending lastWord first brings the home tab forward, or calls runPendingSearch if home is
     * already showing. A non-blank query then moves to the MODE_WORDS page. resetViews runs at
     * once only when that page is already current or antonymFragment exists. A null or blank query
     * leaves the tab alone.
     */
    private void processSharedText() {
        if (this.viewPager == null) {
            AppUtils.showError(this, "View construction did not go well");
            return;
        }
        // After this, lastWord holds a single word to look up, and currentQuery holds text for the
        // words page or null.
        prepareCurrentQuery();
        if (this.lastWord != null) {
            if (this.viewPager.getCurrentItem() == TAB_HOME) {
                runPendingSearch();
            } else {
                this.viewPager.setCurrentItem(TAB_HOME);
            }
        }
        if (this.currentQuery != null && !this.currentQuery.trim().isEmpty()) {
            if (this.viewPager.getCurrentItem() == MODE_WORDS) {
                resetViews();
            } else if (this.antonymFragment == null) {
                this.viewPager.setCurrentItem(MODE_WORDS);
            } else {
                this.viewPager.setCurrentItem(MODE_WORDS);
                resetViews();
            }
        }
    }

    @Override
    public void onHelpAndFeedBackClick(View view) {
        closeDrawerIfOpen();
        startActivity(new Intent(this, ActivityHelpAndFeedBack.class));
        showInterstitialAd();
    }

    /**
     * Goes to position 0, the pager's first page, and resets home's position.
     */
    @Override
    public void onHomeClick(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) {
            showToast("Application encountered a problem, please try again");
            return;
        }
        if (this.viewPager.getCurrentItem() != 0) {
            this.viewPager.setCurrentItem(0);
        }
        if (this.homeFragment != null) {
            this.homeFragment.resetPosition();
        }
    }


    /**
     * setTab0 to setTab6 close the drawer and select one page each by its current index.
     */
    public void setTab0(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(TAB_HOME);
    }

    public void setTab1(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(MODE_HANZI);
    }

    public void setTab2(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(ANTONYM_TAB);
    }

    public void setTab3(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(HISTORY_TAB);
    }

    public void setTab4(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(FAVORITES_TAB);
    }

    public void setTab5(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(LOG_TAB);
    }

    public void setTab6(View view) {
        closeDrawerIfOpen();
        if (this.viewPager == null) return;

        this.viewPager.setCurrentItem(MODE_WORDS);
    }

    /**
     * Flips k99 and restarts the activity with the home word as shared text, so the word is looked
     * up again under the new layout.
     */
    public void onAlterSearchBarClick(View view) {
        Prefs.putBoolean(this, "k99", !Prefs.getBoolean(this, "k99", AppConstants.defaultSearchBarMode));

        try {

            finish();
            Intent intent = new Intent(this, DictionaryActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, homeFragment.getCurrentWord());
            intent.setType("text/plain");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.updateLayout(this);
        AppUtils.refreshTheme(this);
    }

    /**
     * Dialog 20 sets the minimum word length k78; the sheet is dismissed right away.
     */
    public void onShareParagraphSettingsClick(View view) {
        showDialogCode(20);
        dismissSheet();
    }

    /**
     * The quiz handlers below pass through to homeFragment and log failures.
     */
    public void onOptionClick(View view) {
        if (homeFragment == null) {
            return;
        }

        try {
            homeFragment.onOptionClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnsCheckClick(View view) {
        if (homeFragment == null) {
            return;
        }

        try {
            homeFragment.checkAnswer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewQuestionClick(View view) {
        if (homeFragment == null) {
            return;
        }

        try {
            homeFragment.newQuestion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quote's status flips between 1 and 0; home shows it at once while the database write
     * runs on a worker thread. A read-only database gives a warning and finishes the activity.
     */
    public void onQuoteFavoriteClick(final View view) {
        try {
            final Quote item = AppUtils.getHomeQuote(this, wordDatabase);
            item.setStatus(item.getStatus() == 1 ? 0 : 1);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.updateFavorite(item.getName(), wordDatabase, item.getStatus());
                    } catch (SQLiteReadOnlyDatabaseException e) {
                        e.printStackTrace();
                        AppUtils.showWarning(DictionaryActivity.this, "Please relaunch the app again");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DictionaryActivity.this.finish();
                            }
                        });

                    }

                }
            }).start();

            Prefs.getInt(this, "k80", item.getStatus());

            if (homeFragment != null) {
                homeFragment.setFavoriteState(item.getStatus());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The author, when present, is read two spaces after the quote.
     */
    public void onListenQuote(View view) {
        try {
            if (homeFragment == null) return;

            Quote item = homeFragment.getCurrentItem();
            String string = item.getQuote();
            if (item.getAuthor() != null && !item.getAuthor().equals("")) string = string + "  " + item.getAuthor();

            utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
            speak(string.trim(), englishTts, utteranceParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy and share use the quote, a blank line and the author.
     */
    public void onCopyQuote(View view) {
        try {
            Quote item = this.homeFragment.getCurrentItem();
            String string = item.getQuote() + "\n\n    " + item.getAuthor();

            AppUtils.copyText(this, string.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShareQuote(View view) {
        try {
            Quote item = this.homeFragment.getCurrentItem();
            String string = item.getQuote() + "\n\n    " + item.getAuthor();

            AppUtils.shareText(this, string.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens settings on tab 1 at layout 11; the result comes back under 103.
     */
    public void onWordMCQQuoteSetting(View view) {
        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("tab", 1);
        intent.putExtra("layout_id", 11);
        startActivityForResult(intent, 103);
    }

    /**
     * Back pressed inside the field closes search mode.
     */
    private void setBackKeyListener(AutoCompleteTextView editText) {
        if (editText == null) {
            return;
        }
        ((MyAutoComplete) editText).setKeyEventListener(new MyAutoComplete.KeyEventListener() {
            @Override
            public final void onKeyEvent(KeyEvent event) {
                try {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        leaveSearchMode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Enter, Done, Go and Search act by page: hanzi and antonym close search and, if a sheet was
     * open, rebuild from prefs; other pages rebuild after closing an open sheet, or else search on
     * home. Each field keeps its own lastSearchTime. Returning false lets the keyboard's default
     * action run too.
     */
    private void configureSearchField(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            long lastSearchTime;

            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (viewPager.getCurrentItem() == MODE_HANZI || viewPager.getCurrentItem() == ANTONYM_TAB) {
                            leaveSearchMode();
                            if (dismissSheet()) {
                                prepareSheet();
                            }
                        } else if (dismissSheet()) {
                            prepareSheet();
                        } else if (homeFragment != null) {

                            // ignore repeated submits within one second
                            if (System.currentTimeMillis() - lastSearchTime < 1000) {
                                return false;
                            }
                            lastSearchTime = System.currentTimeMillis();
                            homeFragment.searchWord(editText.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Chooses how to leave search mode, using the same k99 or premium test as enterSearchMode.
     */
    public final void leaveSearchMode() {
        if (Prefs.getBoolean(this, "k99", AppConstants.defaultSearchBarMode)) {
            resetSearchLayout();
        } else {
            if (AppConstants.isPremium) {
                resetSearchLayout();
            } else {
                closeSearchLayout();
            }

        }
    }

    /**
     * False while the pager is missing.
     */
    public final boolean isTabSelected(int tabPosition) {
        return this.viewPager != null && this.viewPager.getCurrentItem() == tabPosition;
    }

    @Override
    public void openOrDownload(View view) {
        AppUtils.openDownloadPage(this);
    }

    /**
     * A non-empty list replaces the items and opens the drop-down; null or empty clears it.
     */
    private void displaySuggestions(List<String> suggestions) {

        try {
            if (suggestions != null && suggestions.size() != 0) {
                this.suggestionAdapter.setItems(suggestions);
                suggestionAdapter.notifyDataSetChanged();
                searchInput.showDropDown();
            } else {
                this.suggestionAdapter.clear();
                this.suggestionAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranslateClick(View view) {
        closeDrawerIfOpen();
        openSubtitle();
        showInterstitialAd();
    }

    public void onCustomFilterClick(View view) {
        updateSearchDescription();
    }

    public void onBasicEnglishToggleClick(View view) {
        homeFragment.onBasicEnglishToggleClick(view);
    }

    /**
     * Drawer position handler: positions 0 to 26 each open one screen or action, 11 has none, and
     * 18 opens the main settings sheet. q.c() runs first for every position.
     */
    @Override
    public final void a(int position) {
        q.c();
        switch (position) {
            case 0:
                onArticleClick(null);
                break;
            case 1:
                onGrammarClick(null);
                break;
            case 2:
                onHomonym(null);
                break;
            case 3:
                onHomophones(null);
                break;
            case 4:
                onCategory(null);
                break;
            case 5:
                onQuoteClick(null);
                break;
            case 6:
                onVerbDrawerItemsClick(null);
                break;
            case 7:
                onIdiomsClick(null);
                break;
            case 8:
                onPrepositionClick(null);
                break;
            case 9:
                onQuizClick(null);
                break;
            case 10:
                onMCQClick(null);
                break;
            case 12:
                onHelpAndFeedBackClick(null);
                break;
            case 13:
                onGameClick(null);
                break;
            case 14:
                onSpellingGameClick(null);
                break;
            case 15:
                onGame2048Click(null);
                break;
            case 16:
                onGameProntestClick(null);
                break;
            case 17:
                onSettingClick(null);
                break;
            case 18:
                sheetView = inflateSheetLayout(com.bddroid.android.chinese.R.layout.main_setting_activity);
                refreshPageSettings();
                break;
            case 19:
                onLWPSettingsClick(null);
                break;
            case 20:
                onThemeChangeClick(null);
                break;
            case 21:
                onTabReorderClick(null);
                break;
            case 22:
                onAddOrEditClick(null);
                break;
            case 23:
                onBackupAndRestoreClick(null);
                break;
            case 24:
                onTranslateClick(null);
                break;
            case 25:
                onFlashCardClick(null);
                break;
            case 26:
                onDisplaySettingClick(null);
                break;
            default:
                break;
        }
    }

    public void onMoreLessClick(View view) {
        homeFragment.toggleDetails(view);
    }

    /**
     * Creates materialDialog once with the parent layout and calls p.a(this) only then; q.a() runs
     * on every call.
     */
    public void onRightMenuOpen(View view) {

        if (materialDialog == null) {
            materialDialog = new q(this, findViewById(com.bddroid.android.chinese.R.id.parentLayout));
            p.a(this);
        }

        q.a();
    }


    public final void speakText(String text) {
        speak(text, englishTts, utteranceParams);
    }

    /**
     * Home opens the GRE list. On hanzi and antonym, subscribers get tab reordering and others
     * toggle the character layout. List pages open sort dialog 29.
     */
    public void onBottomSecondClick(View view) {
        if (viewPager == null) return;

        int item = viewPager.getCurrentItem();
        if (item == TAB_HOME) {
            startActivity(new Intent(this, GREListActivity.class));
        } else if (item == MODE_HANZI) {
            if (AppUtils.isSubscribed(this)) {
                onTabReorderClick(null);
            } else if (wordFragment != null) {
                wordFragment.toggleCharLayout();
            }

        } else if (item == ANTONYM_TAB) {
            if (AppUtils.isSubscribed(this)) {
                onTabReorderClick(null);
            } else if (listFragment != null) {
                listFragment.toggleCharLayout();
            }

        } else if (item == FAVORITES_TAB || item == HISTORY_TAB || item == LOG_TAB || item == MODE_WORDS) {
            try {
                showDialogCode(29);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final String getScreenName(){return null;}

    //Saving details of a new Word
    public void onSaveClick(View view){

        // Adds a new word from the sheet. The database write runs on a worker thread, and the
        // success toast and mail step do not wait for it. Clearing the word field last fires the
        // word watcher, which clears the meaning too.
        String wordStr = ((EditText) sheetView.findViewById(R.id.et_word)).getText().toString().trim();
        String meaningStr = ((EditText) sheetView.findViewById(R.id.et_meaning)).getText().toString().trim();

        if(wordStr == null || meaningStr == null || wordStr.trim().isEmpty() || meaningStr.trim().isEmpty()) {
            hideKeyboard(sheetView.findViewById(R.id.et_meaning));
            AppUtils.showToast(this, "Please insert word and meaning correctly", Toast.LENGTH_LONG);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                addUserWord(wordStr, meaningStr);
            }
        }).start();

        sheetView.findViewById(R.id.et_word).clearFocus();
        sheetView.findViewById(R.id.et_meaning).clearFocus();
        hideKeyboard(sheetView.findViewById(R.id.et_meaning));
        AppUtils.showToast(this, wordStr + " is added successfully", Toast.LENGTH_LONG);

        shareEditedWord("Adding", "added", AppUtils.formatWord(wordStr), meaningStr);

        ((EditText) sheetView.findViewById(R.id.et_word)).setText("");
    }

    //Updates the screen for the newly selected tab
    static void handlePageSelected(DictionaryActivity activity, int position) {
        // Home runs any pending lookup. Hanzi and antonym show the voice button, empty the
        // suggestions and close search; hanzi also refreshes its list. Favorites, history and log
        // close search, hide the voice button and refresh their rows after 200 ms. The words page
        // has no branch.
        AppUtils.highlightBottomTab(position, activity.bottomBar, activity.messengerTheme, activity);
        try {
            if (position == TAB_HOME) {
                activity.runPendingSearch();
                return;
            }
            if (position == MODE_HANZI) {
                activity.setVoiceInputVisibility(0);
                activity.suggestionAdapter.clear();
                activity.suggestionAdapter.notifyDataSetChanged();
                QuizFragment wordFragment = activity.wordFragment;
                if (wordFragment != null) {
                    wordFragment.refreshList();
                }
                try {
                    activity.leaveSearchMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (position == ANTONYM_TAB) {
                activity.setVoiceInputVisibility(0);
                activity.suggestionAdapter.clear();
                activity.suggestionAdapter.notifyDataSetChanged();
                try {
                    activity.leaveSearchMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (position == FAVORITES_TAB) {
                activity.leaveSearchMode();
                activity.setVoiceInputVisibility(8);
                activity.postFragmentRefresh();
                return;
            }
            if (position == HISTORY_TAB) {
                activity.leaveSearchMode();
                activity.setVoiceInputVisibility(8);
                activity.postFragmentRefresh();
                return;
            }
            if (position == LOG_TAB) {
                activity.leaveSearchMode();
                activity.setVoiceInputVisibility(8);
                activity.postFragmentRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: an empty list gives "No word added to favorite", one item "\"apple\" added to
     * favorite", three items "3 words added to favorite". A single item is cast to Word.
     */
    static void showResultToast(DictionaryActivity activity, List list, String suffix) {
        String message = list.size() + " words ";
        if (list.size() == 0) {
            message = "No word ";
        } else if (list.size() == 1) {
            message = "\"" + ((Word) list.get(0)).getWord() + "\" ";
        }
        AppUtils.showToast(activity, message + suffix, 1);
    }

    //Builds a sorted "word - meaning" list of the current entries for sharing
    static String buildShareText(DictionaryActivity activity) {
        // Entries without a meaning are left out and the rest sorted ignoring case, one "word -
        // meaning" per line, with a footer naming the app and its store page. Example: "Zoo" and
        // "apple" give the "apple" line first. No entry with a meaning gives "".
        List<Word> words = activity.buildMenuItems().getItems();
        List<Word> wordsToShare = new ArrayList<>();
        for (Word word : words) {
            if (word.getMeaning() != null && !word.getMeaning().isEmpty()) {
                wordsToShare.add(new Word(word.getWord(), word.getMeaning()));
            }
        }
        if (wordsToShare.size() == 0) {
            return "";
        }
        Collections.sort(wordsToShare, new Comparator<Word>() {
            @Override
            public int compare(Word first, Word second) {
                return first.getWord().compareToIgnoreCase(second.getWord());
            }
        });
        StringBuilder builder = new StringBuilder();
        String appLink = activity.getString(R.string.app_name)
                + "-https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        for (Word word : wordsToShare) {
            if (word.getMeaning() != null && !word.getMeaning().isEmpty()) {
                builder.append(word.getWord());
                builder.append(" - ");
                builder.append(word.getMeaning());
                builder.append("\n");
            }
        }
        StringBuilder shareText = builder.append("\n\nWords shared using ").append(appLink);
        wordsToShare.clear();
        return shareText.toString();
    }

    /**
     * Home is refreshed only once loadedData exists.
     */
    static void refreshHomeFragment(DictionaryActivity activity) {
        if (activity.loadedData != null) {
            HomeFragment homeFragment = activity.homeFragment;
            if (homeFragment != null) {
                homeFragment.refresh();
            }
        }
    }

    /**
     * Reloads the log page's adapter when both the fragment and its adapter exist.
     */
    static void reloadLogAdapter(DictionaryActivity activity) {
        WordOfDayFragment logFragment = activity.logFragment;
        WordOfDayAdapter adapter;
        if (logFragment == null) {
            adapter = null;
        } else {
            adapter = (WordOfDayAdapter) logFragment.getAdapter();
        }
        if (adapter != null) {
            adapter.reloadData();
        }
    }

    //Stores the chosen value of a setting and refreshes the views that depend on it
    static void applySetting(DictionaryActivity activity, int option, int value) {
        // applyCommonSetting gets each choice first; only when it returns false does the switch
        // store it. Negative indices fall back to each setting's default; then the pref is
        // written, the sheet row redrawn and the cached state reloaded.
        if (!activity.applyCommonSetting(option, value)) {
            switch (option) {
                case 0: {
                    // Example: index 4 stores K18 = 4; -1 stores the default 3.
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K18", stored);
                    activity.refreshMaxNoun();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    break;
                }
                case 1: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K19", stored);
                    activity.refreshMaxVerb();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 2: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K21", stored);
                    activity.refreshMaxAdjective();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 3: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K20", stored);
                    activity.refreshMaxAdverb();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 5: {
                    int stored = value < 0 ? 8 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k32", stored);
                    activity.refreshMaxSynonym();
                    activity.clearSelections();
                    activity.refreshSynonymView();
                    return;
                }
                case 6: {
                    int stored = value < 0 ? 8 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k33", stored);
                    activity.refreshMaxAntonym();
                    activity.clearSelections();
                    activity.refreshAntonymView();
                    return;
                }
                case 7: {
                    // Example: index 3 stores K28 = 3 and sets pageIndex to 20; the old
                    // suggestions are dropped.
                    PrefUtils.putInt(activity.getApplicationContext(), "K28", value);
                    activity.pageIndex = (value + 1) * 5;
                    activity.refreshWordsLimit();
                    SuggestionAdapter suggestionAdapter = activity.suggestionAdapter;
                    if (suggestionAdapter != null) {
                        suggestionAdapter.clear();
                        activity.suggestionAdapter.notifyDataSetChanged();
                    }
                    activity.clearSelections();
                    return;
                }
                case 8:
                    // OK of the clear confirmation, dialog 8.
                    activity.clearAll();
                    return;
                case 10:
                    if (value < 0) {
                        value = TextSizes.getBanglaTextSize(activity) - 12;
                    }
                    // k40 and displaySettings are updated only when sheetView exists. The Bangla
                    // views are refreshed in either case.
                    if (activity.sheetView != null) {
                        TextView view = (TextView) activity.sheetView.findViewById(R.id.edit_text_bangla_text_size);
                        value += 12;
                        view.setText("" + value);
                        PrefUtils.putInt(activity, "k40", value);
                        activity.displaySettings.banglaTextSize = PrefUtils.getInt(activity, "k40",
                                TextSizes.getBanglaTextSize(activity));
                    }
                    activity.refreshHomeView();
                    return;
                case 11: {
                    if (value < 0) {
                        value = TextSizes.getEnglishTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    // Example: index 6 stores k41 = 18.
                    value += 12;
                    PrefUtils.putInt(applicationContext, "k41", value);
                    if (activity.sheetView != null) {
                        ((TextView) activity.sheetView.findViewById(R.id.edit_text_english_text_size))
                                .setText("" + value);
                    }
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.englishTextSize = PrefUtils.getInt(activity, "k41",
                                TextSizes.getEnglishTextSize(activity));
                    }
                    activity.refreshExampleView();
                    activity.refreshSynonymView();
                    activity.refreshAntonymView();
                    return;
                }
                case 12: {
                    if (value < 0) {
                        value = TextSizes.getBanglaListTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    value += 12;
                    PrefUtils.putInt(applicationContext, "k47", value);
                    if (activity.sheetView != null) {
                        ((TextView) activity.sheetView.findViewById(R.id.edit_text_bangla_text_size_list))
                                .setText("" + value);
                        // This writes k47 a second time, after the application-context write
                        // above, and only when sheetView exists.
                        PrefUtils.putInt(activity, "k47", value);
                    }
                    return;
                }
                case 13: {
                    if (value < 0) {
                        value = TextSizes.getEnglishListTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    value += 12;
                    // k48, like k47 above, is not copied into displaySettings here; prepareSheet
                    // later finds it differing and recreates the views.
                    PrefUtils.putInt(applicationContext, "k48", value);
                    if (activity.sheetView != null) {
                        ((TextView) activity.sheetView.findViewById(R.id.edit_text_english_text_size_list))
                                .setText("" + value);
                    }
                    return;
                }
                case 16: {
                    // The typeface is rebuilt from both font k57 and style k58, so changing either
                    // updates it; cases 18 and 19 do the same with k59 and k60.
                    int stored = value < 0 ? 1 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k57", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.banglaTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k57", 1),
                                PrefUtils.getInt(activity, "k58", 0), activity);
                    }
                    activity.refreshBanglaFont();
                    activity.refreshHomeView();
                    return;
                }
                case 17: {
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k58", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.banglaTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k57", 1),
                                PrefUtils.getInt(activity, "k58", 0), activity);
                    }
                    activity.refreshBanglaStyle();
                    activity.refreshHomeView();
                    return;
                }
                case 18: {
                    int stored = value < 0 ? 1 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k59", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.englishTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k59", 1),
                                PrefUtils.getInt(activity, "k60", 0), activity);
                    }
                    activity.refreshEnglishFont();
                    activity.refreshExampleView();
                    activity.refreshSynonymView();
                    activity.refreshAntonymView();
                    return;
                }
                case 19: {
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k60", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.englishTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k59", 1),
                                PrefUtils.getInt(activity, "k60", 0), activity);
                    }
                    activity.refreshEnglishStyle();
                    activity.refreshExampleView();
                    activity.refreshSynonymView();
                    activity.refreshAntonymView();
                    return;
                }
                case 20: {
                    // k78 sets the minimum word length; the reload only happens when the words
                    // fragment exists and the current page has a list, and runs on a worker
                    // thread.
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k78", stored);
                    if (activity.antonymFragment != null) {
                        final BaseWordAdapter adapter = activity.buildMenuItems();
                        if (adapter != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.reloadData();
                                }
                            }).start();
                        }
                    }
                    return;
                }
                case 21: {
                    // value indexes tabTitles, and a negative value falls back to the first title.
                    // The title is sent to wordFragment, listFragment or homeFragment depending on
                    // viewPager.getCurrentItem().
                    if (value < 0) {
                        value = 0;
                    }
                    ViewPager viewPager = activity.viewPager;
                    if (viewPager != null) {
                        if (viewPager.getCurrentItem() == MODE_HANZI) {
                            QuizFragment wordFragment = activity.wordFragment;
                            if (wordFragment != null) {
                                wordFragment.scrollToWord(activity.tabTitles[value].toString());
                                return;
                            }
                            break;
                        }
                        if (activity.viewPager.getCurrentItem() == ANTONYM_TAB) {
                            SpecialFragment listFragment = activity.listFragment;
                            if (listFragment != null) {
                                listFragment.scrollToWord(activity.tabTitles[value].toString());
                                return;
                            }
                            break;
                        }
                        activity.homeFragment.onOptionSelected(activity.tabTitles[value].toString());
                        return;
                    }
                    break;
                }
                case 22: {
                    // Index 8 is the custom range option; it opens dialog 23 instead of filtering.
                    if (value == 8) {
                        activity.showDialogCode(23);
                        return;
                    }
                    BaseWordAdapter adapter = activity.buildMenuItems();
                    if (adapter != null) {
                        adapter.setTimeFilter(value);
                        BaseListFragment listFragment = activity.refreshMenu();
                        if (listFragment != null) {
                            listFragment.reloadData();
                            return;
                        }
                    }
                    break;
                }
                case 23: {
                    // Example: a start day later than the end day gives to < from, so a toast is
                    // shown and nothing changes.
                    long from = AppUtils.getStartOfDay((DatePicker) activity.sheetView.findViewById(R.id.date_from));
                    long to = AppUtils.getEndOfDay((DatePicker) activity.sheetView.findViewById(R.id.date_to));
                    if (to < from) {
                        AppUtils.showToast(activity, "Invalid time range, end date less than start date!!", 1);
                        return;
                    }
                    BaseWordAdapter adapter = activity.buildMenuItems();
                    if (adapter != null) {
                        adapter.setTimeRange(from, to);
                        BaseListFragment listFragment = activity.refreshMenu();
                        if (listFragment != null) {
                            listFragment.reloadData();
                            return;
                        }
                    }
                    break;
                }
                case 26: {
                    // Dialog 26 comes from the history page, so the adapter is a HistoryAdapter.
                    BaseWordAdapter adapter = activity.buildMenuItems();
                    if (adapter != null) {
                        ((HistoryAdapter) adapter).selectSession(value);
                        return;
                    }
                    break;
                }
                case 29: {
                    BaseWordAdapter adapter = activity.buildMenuItems();
                    if (adapter != null) {
                        adapter.setSortMode(value);
                        BaseListFragment listFragment = activity.refreshMenu();
                        if (listFragment != null) {
                            listFragment.reloadData();
                            return;
                        }
                    }
                    break;
                }
                case 30: {
                    // Basic limits store a28 to a31 with 10 as the default.
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a28", stored);
                    activity.refreshBasicVerbLimit();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 31: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a27", stored);
                    activity.refreshBasicNounLimit();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 32: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a29", stored);
                    activity.refreshBasicAdjLimit();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 33: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a30", stored);
                    activity.refreshBasicAdverbLimit();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    return;
                }
                case 34: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a31", stored);
                    activity.refreshBasicRelevantLimit();
                    activity.clearSelections();
                    activity.refreshExampleView();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every options-menu item.
        return true;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    public final void b(View view, int selected) {
    }

    /** The tabs of the current page: suggestions of recent words on home. */
    private void prepareTabs() {
        refreshSuggestions();
    }

    /** Scan option 1010: scans the copied text like the paste button. */
    private void handleSpecialAction() {
        onHomeCopyScannerClick(null);
    }

    /** Searches the web for the text. */
    private void openWebSearch(String query) {
        try {
            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(android.app.SearchManager.QUERY, query));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query))));
        }
    }

    /** Stores a word the user added, marked as edited (add_update = 1). */
    private void addUserWord(String word, String meaning) {
        AppUtils.updateDictionary(word, meaning, wordDatabase);
    }

    /** The OK of a showDialogCode dialog: the chosen value is applied. */
    @Override
    protected void handleRequestResult(int code, int index) {
        applySetting(this, code, index);
    }

    /** A list page's view is ready: its footer takes the theme's colours. */
    public final void onListViewCreated(View pageView, int tabPosition) {
        View footer = pageView.findViewById(R.id.quick_return_footer);
        if (footer != null) {
            footer.setBackgroundColor(getResources().getColor(R.color.main_page));
        }
    }

    /**
     * Supplies the seven pages. Its constructor sets the static page indices from suggestionWords,
     * and getItem stores each new fragment in its field. FragmentPagerAdapter calls getItem only
     * for pages its fragment manager does not already hold, so restored pages reach the fields
     * through the setters instead.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // These writes happen on every construction and change the values for every instance
            // at once.
            TAB_HOME = AppUtils.indexOfTab(0, suggestionWords);
            MODE_HANZI = AppUtils.indexOfTab(1, suggestionWords);
            ANTONYM_TAB = AppUtils.indexOfTab(2, suggestionWords);
            HISTORY_TAB = AppUtils.indexOfTab(3, suggestionWords);
            FAVORITES_TAB = AppUtils.indexOfTab(4, suggestionWords);
            LOG_TAB = AppUtils.indexOfTab(5, suggestionWords);
            MODE_WORDS = AppUtils.indexOfTab(6, suggestionWords);
        }

        @Override
        public final Fragment getItem(int index) {
            // A position matching none of the indices gets a spare HistoryFragment that is not
            // stored in any field.
            if(index == TAB_HOME) {
                homeFragment = HomeFragment.newInstance();
                return homeFragment;
            } else if(index == MODE_HANZI) {
                wordFragment = QuizFragment.newInstance();
                return wordFragment;
            } else if(index == ANTONYM_TAB) {
                listFragment = SpecialFragment.newInstance();
                return listFragment;
            } else if(index == FAVORITES_TAB) {
                favoritesFragment = FavoritesFragment.newInstance();
                return favoritesFragment;
            } else if(index == HISTORY_TAB) {
                historyFragment = HistoryFragment.newInstance();
                return historyFragment;
            } else if(index == LOG_TAB) {
                logFragment = WordOfDayFragment.newInstance();
                return logFragment;
            } else if(index == MODE_WORDS) {
                antonymFragment = ScanFragment.newInstance();
                return antonymFragment;
            } else {
                return HistoryFragment.newInstance();
            }
        }

        /**
         * Does nothing, so pages leaving the offscreen range are not detached and their fragments
         * and views stay alive.
         */
        @Override
        public final void destroyItem(ViewGroup viewGroup, int index, Object fragment) {
        }

        @Override
        public final int getCount() {
            // Must equal the length of suggestionWords, which getPageTitle indexes by position.
            return 7;
        }

        @Override
        public final CharSequence getPageTitle(int index) {
            // The title comes from the tab id stored at this position.
            int tabTitle = Integer.parseInt(suggestionWords[index]);
            return AppUtils.getTabTitle(DictionaryActivity.this, tabTitle);
        }
    }
}

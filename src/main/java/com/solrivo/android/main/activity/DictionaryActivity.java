package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.keyboard.KeyboardDictionary;
import com.rey.material.ui.MenuHelper;
import com.rey.material.ui.RightMenu;
import com.solrivo.android.main.adapter.pager.TabAdapter;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.fragment.BaseListFragment;
import com.solrivo.android.main.fragment.FavoritesFragment;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.listener.FragmentCallbacks;
import com.solrivo.android.main.listener.ItemsCallback;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.AppUtils;
import java.util.List;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
        PopupMenu.OnMenuItemClickListener, MenuHelper.Callback, FragmentCallbacks {
    RightMenu materialDialog;
    ViewPager viewPager;
    TabAdapter listAdapter;
    private CharSequence[] tabTitles;
    PagerSlidingTabStrip tabStrip;
    public int pageIndex;
    public HomeFragment homeFragment;
    public HistoryFragment historyFragment;
    WordOfDayFragment logFragment;
    SpecialFragment listFragment;
    ScanFragment antonymFragment;
    FavoritesFragment favoritesFragment;
    QuizFragment wordFragment;
    View headerView2, headerView3;
    String[] suggestionWords;
    Dialog dialog;
    SuggestionAdapter suggestionAdapter;
    View contentLayout;
    CacheCleaner cacheCleaner;
    int count;
    int pendingAction;
    int pageMode = 1;

    View actionBarView;
    /**
     * These values are compared against viewPager.b() to pick menus, icons and adapters. They must
     * stay distinct and match the pager's page order from 0 to 6.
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
    public boolean messengerTheme = false;
    public boolean instantSearch = false;

    protected int currentPage = 0;
    String currentQuery = null;
    private LinearLayout bottomBar;
    String lastWord = null;
    private AutoCompleteTextView searchInput;
    SearchTask searchTask;
    View messengerSwitchLayout, allSettingsView;
    KeyboardDictionary keyboard;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    View emptyView, emptyView3;
    AdManager adController2;
    boolean isAlive = false;


    /**
     * If reading the page index fails, pageIndex stays 0 and the home-tab icons are shown.
     */
    private void updateToolbarIcons() {
        int pageIndex = 0;
        try {
            pageIndex = viewPager.b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the home tab, translation and OCR are shown and speak is hidden. Every other tab
        // shows the reverse.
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


    public void onRemoveFromFavoriteClick(View view) {
        removeFavorite((int) view.getTag());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    private void removeFavorite(int i) {

        try {
            WordItem2 wordItem = refreshMenu().getAdapter().getItemToUnfavorite(i);
            if (wordItem == null) {
                return;
            }
            int pageIndex = viewPager.b();
            // Away from the favorites tab, the change goes through updateFavoriteState and a
            // toast. On the favorites tab, it is pushed into the history, scan and log adapters
            // instead.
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

    private void applyFavoriteChange(WordItem2 wordItem2, boolean z) {
        applyFavoriteToFragment(this.historyFragment, wordItem2, z);
        applyFavoriteToFragment(antonymFragment, wordItem2, z);
        applyFavoriteToFragment(logFragment, wordItem2, z);

    }


    /**
     * A null fragment or adapter is skipped. Errors are caught per fragment, so one failing
     * adapter does not stop the others in applyFavoriteChange.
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

    /**
     * The tag must be an Integer row index. A null tag is ignored instead of failing the unboxing
     * cast.
     */
    public void onHistoryAddToFavoriteClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        addFavorite((int) view.getTag());
    }

    private void addFavorite(int i) {
        try {
            WordItem2 wordItemL = refreshMenu().getAdapter().getItemToFavorite(i);
            updateFavoriteState(true, wordItemL);
            AppUtils.showToast(this, "\"" + wordItemL.getWord() + "\" added to favorite", 1);
        } catch (Exception s) {
            return;
        }
    }

    /**
     * A missing tag or failed delete is swallowed without any log.
     */
    public void onHistoryDelClick(View view) {
        try {
            refreshMenu().getAdapter().deleteItem((int) view.getTag());
        } catch (Exception e) {

        }
    }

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
        viewPager.b(LOG_TAB);
    }

    /**
     * This counts matches off the UI thread and shows "N Search Result" in resultView. For
     * example, 12 matches display "12 Search Result".
     */
    private final class SearchTask extends AsyncTask {

        TextView resultView;
        boolean exactMatch;
        String filter, query;
        WordListFragment searcher;

        public SearchTask(WordListFragment base, TextView result, String sql, boolean back, String filter) {
            resultView = result;
            query = sql;
            exactMatch = back;
            this.filter = filter;
            searcher = base;

        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return search();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Integer result = (Integer) obj;
            super.onPostExecute(result);
            try {
                resultView.setText(result.intValue() + " Search Result");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A failed count is logged and reported as 0, so onPostExecute always gets a non-null
         * Integer from here.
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
     * isAlive is cleared first. RightMenu's static state is dismissed and released, with failures
     * ignored, before the ad and home fragment resources are freed.
     */
    @Override
    protected void onDestroy() {
        isAlive = false;
        try {
            RightMenu.dismissAll();
            RightMenu.release();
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
     * "word" is written only when a word has been opened. A restore must therefore treat a missing
     * key as no word.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            if (lastWord != null) {
                bundle.putString("word", lastWord);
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

    public final void openSearchedWord(WordItem2 wordItem2) {
        if (wordItem2 != null) {
            openWord(wordItem2.getWord());
        }
    }

    private void openWord(String str) {
        if (viewPager == null) {
            return;
        }
        // Both fields are set before the page switch. lastWord is also what onSaveInstanceState
        // stores under "word".
        instantSearch = true;
        lastWord = str;
        viewPager.b(TAB_HOME);
    }

    private void updateTitle(int i) {
        ((TextView) findViewById(R.id.title)).setText(AppUtils.formatTitle(this, AppUtils.pickTitle(i, suggestionWords)));
    }

    private void resetViews() {
        isLauncherIntent();
        // With 8 (GONE), voice input is hidden and all_settings is shown, unless a preference or
        // MINIMAL_TOOLBAR hides both.
        setVoiceInputVisibility(8);
        if (antonymFragment != null) {
            antonymFragment.reset();
        }
        postFragmentRefresh();
    }

    /**
     * The refresh runs 200 ms later on uiHandler. refreshMenu() is called only then, and a null
     * result is skipped.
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
     * i is a View visibility value, and 8 equals View.GONE. The "k99" preference hides voice input
     * first. MINIMAL_TOOLBAR hides both buttons. Otherwise all_settings is visible exactly when
     * voice input is gone, so the two share one slot.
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
     * Returns true when the id is handled and false for unknown ids. id_reward is consumed without
     * doing anything.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.add_all_favorites:
                try {

                    buildMenuItems().addAllToFavorites(new ItemsCallback() {
                        @Override
                        public final void onResult(Object... words) {
                            List list = (List) words[0];

                            onWordsUpdated(list);
                            DictionaryActivity.access$3600(DictionaryActivity.this, list, "added to favorite");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_favorites:
                addFavorite(count);
                break;
            // The add/edit dialog is opened first, and then the selected word and meaning are
            // written into its fields. Failures to fill them are only logged.
            case R.id.add_update:
                onAddOrEditClick(null);
                WordItem2 wordItem = buildMenuItems().getItem(count);
                try {
                    ((EditText) addEditDialog.findViewById(R.id.et_word)).setText(wordItem.getWord());
                    ((EditText) addEditDialog.findViewById(R.id.et_meaning)).setText(wordItem.getMeaning());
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

                    buildMenuItems().removeAllFromFavorites(new ItemsCallback() {
                        @Override
                        public final void onResult(Object... words) {
                            List list = (List) words[0];

                            onWordsUpdated(list);
                            refreshHistory();
                            access$3600(DictionaryActivity.this, list, "removed from favorite");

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
            // An empty or missing word list only shows a toast, yet the click still counts as
            // handled. Otherwise a progress dialog is shown and the preparation runs on a new
            // thread.
            case R.id.share_word:
                if (buildMenuItems() != null) {
                    List words = buildMenuItems().getWords();
                    if (words == null || words.size() == 0) {
                        AppUtils.showToast(this, "No word to share", 1);
                        return true;
                    }

                    AlertDialog progressDialog = AppUtils.showProgressDialog((Context) this, "Please Wait...", "Preparing Words to Share");

                    new Thread(new DictionaryActivity$32(this, progressDialog)).start();
                    break;
                }
                break;


            case R.id.speak:

                // Without a text-to-speech engine, nothing is spoken and only a hint toast
                // appears.
                if (englishTts == null) {
                    AppUtils.showToast(this, "You need to install text to speech engine, Please do it to get this function working properly", 1);
                    break;
                }

                BaseWordAdapter baseWordAdapter = buildMenuItems();
                if (baseWordAdapter != null) {
                    String p = baseWordAdapter.getText(count - 1);
                    baseWordAdapter.setSpeakingPosition(count);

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
     * The "K26" preference defaults to true, so confirmation dialog code 8 is shown unless the
     * user turned it off. Only then does clearing happen immediately.
     */
    private void clearAllWithConfirm() {
        if (Prefs.getBoolean(this, "K26", true)) {
            showDialogCode(8);
            return;
        }
        clearAll();
    }

    private void clearAll() {
        BaseWordAdapter baseWordAdapter = buildMenuItems();
        if (baseWordAdapter == null) {
            return;
        }
        baseWordAdapter.clear();
        refreshHistory();
    }

    public void showPopup(final View view) {
        if (viewPager == null) {
            return;
        }
        PopupMenu popupMenu = AppUtils.createPopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        int pageIndex = viewPager.b();
        // Pages 0, 1 and 2 use the basic menu and page 4 uses the favorites menu. Every other
        // index, including 3, 5 and 6, uses the history menu.
        if (pageIndex == MODE_HANZI || pageIndex == ANTONYM_TAB || pageIndex == TAB_HOME) {

            menuInflater.inflate(R.menu.menu_basic, popupMenu.getMenu());

        } else if (viewPager.b() == FAVORITES_TAB) {
            menuInflater.inflate(R.menu.favorite, popupMenu.getMenu());
        } else {
            menuInflater.inflate(R.menu.history, popupMenu.getMenu());
        }
        // The online course entry is removed when that feature is turned off. A failed removal is
        // only logged.
        if (!AppUtils.isOnlineCourseEnabled(this)) {
            try {
                popupMenu.getMenu().removeItem(R.id.online_course);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.prepareForPopup(this);
        final BaseWordAdapter baseWordAdapter = buildMenuItems();

        // With no adapter for this page (pages 0 to 2, or a fragment not yet created), the menu is
        // shown without edit-mode pruning or retitling.
        if (baseWordAdapter == null) {
            try {
                popupMenu.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return;
        }
        // Only the toggle that changes the current state is left in the menu. Both
        // enable_edit_mode and disable_edit_mode call toggleEditMode(), so the one shown always
        // flips the mode.
        if (baseWordAdapter.isEditMode()) {
            popupMenu.getMenu().removeItem(R.id.enable_edit_mode);
        } else {
            popupMenu.getMenu().removeItem(R.id.disable_edit_mode);
        }
        // Pages 6 and 5 reuse the history menu, so its clear_all title is relabelled for their
        // content.
        if (viewPager.b() == MODE_WORDS) {
            popupMenu.getMenu().findItem(R.id.scan_copy).setVisible(true);
            popupMenu.getMenu().findItem(R.id.clear_all).setTitle("Clear All Words");
        } else if (viewPager.b() == LOG_TAB) {
            popupMenu.getMenu().findItem(R.id.clear_all).setTitle("Clear All Log View");
        }
        try {
            popupMenu.show();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * The row index is kept in count, and the menu actions later read that field, so every handler
     * acts on the row that was last long-pressed. The favorite lookup runs on a worker thread. The
     * popup is built back on the UI thread.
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
                // This reads count when the thread runs, not the i passed in. A second call in
                // between changes which word is checked.
                final boolean isFavorite = AppUtils.isFavorite(adapter.getItem(count).getWord(), wordDatabase);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        PopupMenu popupMenu = AppUtils.createPopupMenu(DictionaryActivity.this, anchor);
                        popupMenu.setOnMenuItemClickListener(DictionaryActivity.this);
                        popupMenu.getMenuInflater().inflate(R.menu.history_item, popupMenu.getMenu());
                        // On the favorites tab only removal makes sense, so add and delete-history
                        // are dropped. Elsewhere exactly one of add/remove stays, depending on
                        // isFavorite.
                        if (viewPager.b() == FAVORITES_TAB) {
                            popupMenu.getMenu().removeItem(R.id.add_favorites);
                            popupMenu.getMenu().removeItem(R.id.del_history);
                        }
                        if (viewPager.b() != FAVORITES_TAB) {
                            if (isFavorite) {
                                popupMenu.getMenu().removeItem(R.id.add_favorites);
                            } else {
                                popupMenu.getMenu().removeItem(R.id.del_favorites);
                            }
                        }
                        popupMenu.getMenu().findItem(R.id.add_update).setTitle("Modify Word");

                        // The shared delete entry is renamed to fit the scan-text and log pages.
                        if (viewPager.b() == MODE_WORDS) {
                            popupMenu.getMenu().findItem(R.id.del_history).setTitle("Delete Text");
                        } else if (viewPager.b() == LOG_TAB) {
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
     * Returns null before the pager exists or when the current page has no list adapter.
     */
    public final BaseWordAdapter buildMenuItems() {
        if (viewPager == null) {
            return null;
        }
        return getFragmentForMode(viewPager.b());
    }



    /**
     * On page scroll, the tab strip's vertical offset is reset to 0. On page selection, the bottom
     * tab is highlighted and the toolbar icons are updated for the new index.
     */
    private ViewPager.d pageChangeListener = new ViewPager.d() {

        @Override
        public final void a(int position, float f, int i2) {
            DictionaryActivity.this.tabStrip.setTranslationY(0.0f);

        }

        @Override
        public final void a(int position) {
            AppUtils.highlightBottomTab(position, bottomBar, messengerTheme, DictionaryActivity.this);
            access$3500(DictionaryActivity.this, position);
            updateToolbarIcons();


        }

        @Override
        public final void b(int pageSelected) {
        }


    };

    /**
     * Only pages 3, 4, 5 and 6 have a list adapter. Any other index, or a fragment that is still
     * null, gives null, and callers must check for it. Page 6 (MODE_WORDS) maps to the
     * ScanFragment held in antonymFragment.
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


}

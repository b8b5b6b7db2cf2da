package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.keyboard.KeyboardDictionary;
import com.rey.material.ui.p;
import com.rey.material.widget.CheckBox;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.FavoritesAdapter;
import com.solrivo.android.main.adapter.HistoryAdapter;
import com.solrivo.android.main.adapter.SharedTextAdapter;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.ads.AdController;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.BaseListFragment;
import com.solrivo.android.main.fragment.FavoritesFragment;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SearchableFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.RecentWords;
import java.util.ArrayList;
import java.util.List;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
        PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {

    /**
     * These are view pager positions compared with getCurrentItem(). TAB stays 0 and is the home
     * page. They are not final, so reassigning one changes routing for every tab check in this
     * class.
     */
    public static int TAB;
    public static int MODE = 1;
    public static int QUIZ = 2;
    public static int HISTORY = 3;
    public static int FAVORITES = 4;
    public static int LOG = 5;
    public static int WORDS = 6;
    CacheCleaner displaySettings;
    private AutoCompleteTextView searchInput;
    SuggestionAdapter suggestionAdapter;
    int pendingPage;
    private CharSequence[] tabTitles;
    Dialog dialog;
    View headerView;
    View footerView;
    View contentLayout;
    View messengerSwitchLayout;
    View allSettingsView;
    KeyboardDictionary keyboardDictionary;
    SearchTask searchTask;
    AdController adController2;
    public HomeFragment homeFragment;
    public HistoryFragment historyFragment;
    public int pageIndex;
    SpecialFragment listFragment;
    WordListFragment wordFragment;
    FavoritesFragment favoritesFragment;
    WordOfDayFragment logFragment;
    ScanFragment antonymFragment;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    private final int headersCount;
    String currentQuery;

    /**
     * Counts matches off the UI thread and writes "<n> Search Result" into the given view once
     * done.
     */
    private final class SearchTask extends AsyncTask {

        TextView resultView;
        String query;
        String filter;
        boolean exactMatch;
        SearchableFragment searcher;

        public SearchTask(SearchableFragment searcher, TextView resultView, String query,
                          boolean exactMatch, String filter) {

            super();
            this.resultView = resultView;
            this.query = query;
            this.exactMatch = exactMatch;
            this.filter = filter;
            this.searcher = searcher;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return search();
        }

        @Override
        protected void onPostExecute(Object result) {
            Integer count = (Integer) result;
            super.onPostExecute(count);

            try {
                resultView.setText(count.intValue() + " Search Result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any failure counts as 0 matches, so the label still updates.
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
            // With both fields empty, the search runs with null logic and no filter.
            startSearch(searchImageView, null,
                    true, null);
            return;
        }

        boolean searchWord = false;
        try {
            // A missing tag makes the unboxing throw; the exception is caught and the meaning
            // field is searched.
            searchWord = (Boolean) etWord.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tag says which field the user is searching, but if only the other field has text,
        // that field is searched instead. For example, with tag true, word "" and meaning "run",
        // the meaning is searched.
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

        // "contains" wins over prefix and suffix. If no box is checked, logic stays null and the
        // description stays blank.
        if (cbContains.isChecked()) {
            // The description shows the raw input, not the escaped pattern.
            String desc = "All " + filter + " contain " + tv.getText().toString();
            descView.setText(desc);
            logic = "'%" + pattern + "%'";
        } else if (cbPrefix.isChecked() && cbSuffix.isChecked()) {
            String desc = "All " + filter + " starts with " + tv.getText().toString() + " or ends with " + tv.getText().toString();
            descView.setText(desc);
            // This builds an OR clause that is only valid if it comes right after "<filter> like".
            // For pattern "ab" and filter "word" it gives 'ab%' or word like '%ab'.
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

        // The chosen-field flag is what gets passed as the exactMatch argument.
        startSearch(searchImageView, logic, searchWord, filter);
    }

    private void startSearch(TextView searchImageView, String logic, boolean exactMatch,
                             String filter) {

        if (viewPager == null) {
            return;
        }
        int selectedTab = viewPager.getCurrentItem();
        // Any earlier count is cancelled so a slower, older search cannot overwrite the label. A
        // cancelled AsyncTask does not get onPostExecute. Tabs other than MODE and QUIZ only
        // cancel and start nothing.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        if (selectedTab == MODE) {
            if (wordFragment == null) {
                return;
            }

            searchTask = new SearchTask(wordFragment, searchImageView, logic, exactMatch,
                    filter);
            searchTask.execute();
        } else if (selectedTab == QUIZ) {
            if (listFragment == null) {
                return;
            }

            searchTask = new SearchTask(listFragment, searchImageView, logic, exactMatch,
                    filter);
            searchTask.execute();
        }
    }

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

    @Override
    public void onSheetSearchClick(View view) {
        // List tabs switch to the home page first, because the word is shown by the home fragment.
        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES || tab == HISTORY || tab == LOG || tab == WORDS) {
            viewPager.setCurrentItem(TAB);//always go to home fragment
        }

        // The clicked view's tag must be a WordItem.
        WordItem source = (WordItem) view.getTag();
        String defQuery = source.getWord();
        homeFragment.showWord(defQuery, true);

        dismissSheet();
    }

    public void onParagraphClick(View view) {

        BaseWordAdapter adapter = buildMenuItems();
        if (adapter == null) {
            return;
        }

        // The empty check comes before the type check, so the toast shows for any adapter with
        // nothing selected.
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

    public final AutoCompleteTextView exitApp() {
        return searchInput;
    }

    public final CacheCleaner getDisplaySettings() {
        return displaySettings;
    }

    private String getClearMessage() {
        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES) {
            return "Do you really want to clear all favorites?";
        } else if (tab == HISTORY) {
            return "Do you really want to clear all history?";
        } else if (tab == WORDS) {
            return "Do you really want to clear all words?";
        } else if (tab == LOG) {
            return "Do you really want to clear all log view?";
        }
        // Tabs without a clear action get an empty message.
        return "";
    }

    public final void setWordFragment(WordListFragment wordFragment) {
        this.wordFragment = wordFragment;
    }

    public final void setLogFragment(WordOfDayFragment logFragment) {
        this.logFragment = logFragment;
    }

    public final void setAntonymFragment(ScanFragment antonymFragment) {
        this.antonymFragment = antonymFragment;
    }

    public final String unlockAdsFree() {
        return currentQuery;
    }

    /**
     * Maps list tabs to their fragments and returns null for the home, MODE and QUIZ pages;
     * callers must check for null.
     */
    public final BaseListFragment refreshMenu() {

        int tab = viewPager.getCurrentItem();
        if (tab == FAVORITES) {
            return favoritesFragment;
        } else if (tab == HISTORY) {
            return historyFragment;
        } else if (tab == WORDS) {
            return antonymFragment;
        } else if (tab == LOG) {
            return logFragment;
        }
        return null;
    }

    public final FavoritesFragment checkUpdate() {
        return favoritesFragment;
    }

    public final void setFavoritesFragment(FavoritesFragment favoritesFragment) {
        this.favoritesFragment = favoritesFragment;
    }

    public final void onWordsUpdated(List<WordItem> words) {

        // A null or empty update leaves favorites untouched.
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

    @Override
    public final void updateFavoriteState(boolean b, WordItem wordItem) {

        // The favorites list is updated only if its fragment exists, but applyFavoriteChange
        // always runs. Adding requires wordItem to be a FavoriteWord, or the cast throws.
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

    public final String getTabTitle(BaseListFragment fragment) {

        // -1 means the fragment matched no registered list tab, or there is no pager. If no
        // adapter comes back, the title is "".
        int tab = -1;
        if (viewPager != null) {
            if (fragment instanceof FavoritesFragment && favoritesFragment != null) {
                tab = FAVORITES;
            } else if (fragment instanceof HistoryFragment && historyFragment != null) {
                tab = HISTORY;
            } else if (fragment instanceof WordOfDayFragment && logFragment != null) {
                tab = LOG;
            } else if (fragment instanceof ScanFragment && antonymFragment != null) {
                tab = WORDS;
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

    public void onPaymentCrossClick(View view) {
        if (homeFragment == null) {
            return;
        }

        AppUtils.showMessage(this, "You will find the option from left drawer too");

        // The pref is written off the UI thread. The refresh is posted back only after the write,
        // so the home view reads the new value.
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

    public void onEnableQuickOptionClick(View view) {

        int apiLv = AppUtils.getSdkVersion();
        int selected;
        // The layout id depends on whether the API level is above 28. Request 103 is later handled
        // in onActivityResult.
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

    public void onEnableInstantScanningClick(View view) {

        int layoutId = -1;
        try {
            // A missing or non-Integer tag leaves -1 to be passed on.
            layoutId = ((Integer) view.getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Codes 1005 and 1010 are handled without opening settings. 1006 opens layout 34 and every
        // other code opens 35.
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

    private void updateSwitchVisibility() {

        // This only applies to variant 0.
        if (AppConstants.VARIANT != 0) {
            return;
        }

        try {
            boolean showSwitch = AppUtils.isSwitchSupported(this);
            if (showSwitch) {
                // The switch shows only when it is supported and touch mode pref "b27" is 0.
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
            // The width is changed through the layout params in place, so a new layout pass is
            // requested to apply it.
            contentLayout.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupEditTextTouch(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int pref = Prefs.getInt(DictionaryActivity.this, "b27",
                        AppUtils.getDefaultTouchMode(DictionaryActivity.this));

                // Only touch mode 2 of pref "b27" takes over touches; every other mode returns
                // false so the EditText handles the touch normally.
                if (pref != 2) {
                    return false;
                } else {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        EditText et = (EditText) v;
                        Layout layout = et.getLayout();
                        float scrolledX = event.getX() + v.getScrollX();
                        int offsetAtLine = layout.getOffsetForHorizontal(0, scrolledX);

                        if (offsetAtLine > 0) {
                            // When the touch lands past the end of the text, the caret goes to the
                            // offset found; otherwise it moves one character left. For example,
                            // with "abc", a touch that resolves to offset 2 selects offset 1.
                            // Offset 0 is never adjusted, so it cannot go negative.
                            offsetAtLine = (scrolledX > layout.getLineMax(0)) ? (offsetAtLine) : (offsetAtLine
                                    - 1);
                            et.setSelection(offsetAtLine);
                        }
                        focusSearchInput(et);
                    }
                    // In mode 2 every event is consumed, including moves and ups, so the default
                    // caret and selection handling never runs.
                    return true;
                }
            }
        });
    }

    final void refreshSuggestions() {

        // With pref "a10" off, passing null clears any shown suggestions.
        if (!Prefs.getBoolean(this, "a10", false)) {
            showSuggestions((List) null);
            return;
        }
        // Suggestions are shown only on the home tab and only when the recent words list is
        // non-empty.
        if (homeFragment == null) {
            return;
        } else if (viewPager == null) {
            return;
        } else if (viewPager.getCurrentItem() != TAB) {
            return;
        }
        List<String> history = RecentWords.getInstance().getWords();
        if (history == null) {
            return;
        } else if (history.size() == 0) {
            return;
        }
        showSuggestions(history);
    }

    public final void shutdownTts() {

        if (searchInput == null) {
            return;
        }

        String text = searchInput.getText().toString();
        // setText is skipped when the field is already empty, so text watchers do not fire for no
        // change.
        if (text.isEmpty()) {
            return;
        }

        searchInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 117 returns before the "changed" check, so it can never trigger a restart.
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
                    historyFragment.reload();
                }

                if (favoritesFragment != null) {
                    favoritesFragment.reload();
                }

                if (logFragment != null) {
                    logFragment.reload();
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
                    favoritesFragment.reload();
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

                ArrayList<String> matches =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (matches != null && matches.size() > 0) {

                    // With several matches and pref "a17" off, the user picks one from dialog 21.
                    // Otherwise the first match is used.
                    if (matches.size() != 1) {
                        boolean alwaysAllow = Prefs.getBoolean(this, "a17", false);
                        if (!alwaysAllow) {
                            tabTitles = matches.toArray(new String[matches.size()]);
                            showDialogCode(21);
                            return;
                        }
                    }

                    int page = viewPager.getCurrentItem();
                    if (page == TAB) {

                        if (homeFragment == null) {
                            return;
                        }
                        homeFragment.onVoiceResult(matches.get(0));
                    } else if (page == MODE) {

                        if (wordFragment == null) {
                            return;
                        }
                        wordFragment.onVoiceResult(matches.get(0));
                    } else if (page == QUIZ) {

                        if (listFragment == null) {
                            return;
                        }
                        listFragment.onVoiceResult(matches.get(0));
                    }
                }
                return;
            } else if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showToast(this, "You may need to have network connection to get this feature working", Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    protected final void handleMicAction(String type) {

        if (viewPager == null) {
            return;
        }

        // The sheet mic and list item mic are passed to the base class before any page routing.
        if (type.equals("sheet_top_mic")) {

            super.handleMicAction(type);
            return;
        } else if (type.startsWith("list_item_mic")) {
            super.handleMicAction(type);
            return;
        }

        int page = viewPager.getCurrentItem();
        // On list tabs the mic reloads the current list instead of speaking.
        if (page == FAVORITES || page == HISTORY || page == LOG || page == WORDS) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BaseListFragment fragment = refreshMenu();
                    if (fragment != null) {
                        fragment.reload();
                    }
                }
            });
            return;
        } else if (type.equals("dead_end")) {
            return;
        }

        String word;
        if (page == TAB) {

            // Without a shown result the spoken text comes from the home fragment; with one, it
            // comes from pref "k45".
            if (homeFragment == null || (!homeFragment.hasResult())) {
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = homeFragment.getSpokenText();
            } else {
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = Prefs.getString(this, "k45", null);
            }

            speak(word, queueMode, utteranceParams);
            return;
        } else if (page == MODE) {
            // A failure here only means nothing is spoken on this page.
            try {

                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = wordFragment.getSpokenText();
                speak(word, queueMode, utteranceParams);
                return;
            } catch (Exception ex) {
            }
        } else if (page == QUIZ) {
            try {
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
                word = listFragment.getSpokenText();
                speak(word, queueMode, utteranceParams);
            } catch (Exception ex) {
            }
        }
    }

    public void onBackwardClick(View v) {

        HomeFragment f = homeFragment;
        // The history cursor moves first, so the home fragment shows the new current entry.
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

        // Each release has its own try, so one failure does not stop the next, and super.onPause()
        // is always reached, as Android requires.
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

}

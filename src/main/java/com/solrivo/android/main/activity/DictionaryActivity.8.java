package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.adapter.list.ItemListAdapter;
import com.solrivo.android.main.fragment.FavoritesFragment;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.listener.DictionaryListener;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.Quote;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.MyAutoComplete;
import java.util.List;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener, PopupMenu.OnMenuItemClickListener, p.a_2, DictionaryListener {

    /**
     * Page indices of the ViewPager. Every tab switch and tab test in this class compares
     * getCurrentItem() against them, so they must follow the pager's page order: 0 home, 1 hanzi,
     * 2 antonym, 3 history, 4 favorites, 5 log, 6 words. They are static and not final, so
     * assigning one changes it for every instance.
     */
    public static int TAB_HOME = 0;
    public static int MODE_HANZI = 1;
    public static int ANTONYM_TAB = 2;
    public static int HISTORY_TAB = 3;
    public static int MODE_WORDS = 6;
    public static int LOG_TAB = 5;
    public static int FAVORITES_TAB = 4;
    private final int antonymResetId;
    private final int exampleTabId;
    public int pageIndex;
    public HomeFragment homeFragment;
    public HistoryFragment historyFragment;
    protected int currentPage;
    String currentQuery;
    String lastWord;
    SuggestionAdapter suggestionAdapter;
    FavoritesFragment favoritesFragment;
    WordOfDayFragment logFragment;
    ScanFragment antonymFragment;
    View emptyView;
    private AutoCompleteTextView searchInput;
    SearchTask searchTask;
    PagerSlidingTabStrip tabStrip;
    q materialDialog;
    View headerView3;
    SpecialFragment listFragment;
    QuizFragment wordFragment;
    ViewPager viewPager;
    boolean isAlive;
    ItemListAdapter listAdapter;
    View actionBarView;
    Dialog dialog;
    View addPanel;
    int count;
    View contentLayout;

    /**
     * Expands the search bar. The soft input mode is switched before hiding the keyboard and
     * restored afterwards, as the note below states.
     */
    private void resetSearchLayout() {
        // 50 = adjust nothing | state hidden, 34 = adjust pan | state hidden
        getWindow().setSoftInputMode(50);
        hideKeyboard(searchInput);
        getWindow().setSoftInputMode(34);
        // If the collapsed view is already visible, the layout has been reset before, and only the
        // keyboard handling above runs. This makes repeated calls harmless.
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
            isLauncherIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeSearchLayout() {
        // 50 = adjust nothing | state hidden, 34 = adjust pan | state hidden
        getWindow().setSoftInputMode(50);
        hideKeyboard(searchInput);
        getWindow().setSoftInputMode(34);
        // A visible headerView3 means the search layout is already closed, so repeated calls only
        // hide the keyboard.
        if (headerView3.getVisibility() == View.VISIBLE) return;
        shutdownEnglishTtsSafely();
        contentLayout.setVisibility(View.INVISIBLE);
        headerView3.setVisibility(View.VISIBLE);
        addPanel.setVisibility(View.VISIBLE);
    }

    public void onCurrentWordClick(View view) {
        searchInput.append(((TextView) view).getText().toString().trim());
        getLastSpokenText();
    }

    public void onCurrentWordLongClick(View view) {

        openWebSearch("define " + homeFragment.getCurrentWord());
    }

    /**
     * Same condition as isLauncherIntent. When k99 is set or the build is premium, the voice panel
     * is used, otherwise the search panel. Suggestions are shown in both cases. The two methods
     * must keep the same test, or opening and closing will use different layouts.
     */
    public final void getLastSpokenText() {
        if (Prefs.getBoolean(this, "k99", AppConstants.defaultSearchBarMode)) {
            showVoicePanel();
        } else {
            if (AppConstants.isPremium) {
                showVoicePanel();
            } else {
                showSearchPanel();
            }
        }
        showSuggestions();
    }

    /**
     * Speaks the entry at currentPage of the list behind the current tab. A null adapter only
     * resets the speaker icon. An empty list queues a notice and clears isAlive. Otherwise the
     * text is read on a worker thread, and the position, highlight and speech are applied on the
     * UI thread. The catch below covers only calls made on this thread, not failures inside the
     * worker thread or the posted runnable.
     */
    final void muteSpeech() {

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
                            // Moves the adapter to the next entry before speaking, so the
                            // following call reads one row further. Only the favorites, history
                            // and log tabs highlight the row being read.
                            adapter.setPosition(DictionaryActivity.this.currentPage + 1);

                            DictionaryActivity activity = DictionaryActivity.this;

                            int position = DictionaryActivity.this.currentPage;

                            if (activity.viewPager.getCurrentItem() == FAVORITES_TAB) {
                                activity.favoritesFragment.highlightItem(position);
                            } else if (activity.viewPager.getCurrentItem() == HISTORY_TAB) {
                                activity.historyFragment.highlightItem(position);
                            } else if (activity.viewPager.getCurrentItem() == LOG_TAB) {
                                activity.logFragment.highlightItem(position);
                            }

                            // QUEUE_ADD appends to whatever is already queued instead of cutting
                            // it off, so consecutive entries play in order.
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
     * Rebuilds the stored word from preferences k44, k45 and b37, using null and 0 when they are
     * absent. Does nothing until logFragment exists.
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
     * Returns true only for the exact action "wordoftheday". A null intent or null action returns
     * false, so the caller goes on to check the MIME type.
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

    private void showWordOfDay() {
        if (this.viewPager == null) {
            return;
        }
        if (this.viewPager.getCurrentItem() != TAB_HOME) {
            this.viewPager.setCurrentItem(TAB_HOME);
        }
        // The saved value is written back unconditionally after refreshContent returns. The
        // refresh therefore sees the temporary value, and later reads see the user's own setting.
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

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is handled before super.onNewIntent. getIntent() is not replaced here, so it
        // still returns the launch intent.
        handleIncomingIntent(intent);
        super.onNewIntent(intent);
    }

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
     * A pending lastWord first brings the home tab forward, or calls onExitRequested if home is
     * already showing. A non-blank query then moves to the MODE_WORDS page. resetViews runs at
     * once only when that page is already current or antonymFragment exists. A null or blank query
     * leaves the tab alone.
     */
    private void processSharedText() {
        if (this.viewPager == null) {
            AppUtils.showError(this, "View construction did not go well");
            return;
        }
        handleSharedText();
        if (this.lastWord != null) {
            if (this.viewPager.getCurrentItem() == TAB_HOME) {
                onExitRequested();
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

    public void onAlterSearchBarClick(View view) {
        // Flips the k99 search-bar mode and restarts this activity to apply it. The current word
        // is carried over as EXTRA_TEXT. finish() only schedules the close, so startActivity after
        // it still runs.
        Prefs.putBoolean(this, "k99", !Prefs.getBoolean(this, "k99", AppConstants.defaultSearchBarMode));

        try {

            finish();
            Intent intent = new Intent(this, DictionaryActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, homeFragment.getCurrentWord());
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

    public void onShareParagraphSettingsClick(View view) {
        showDialogCode(20);
        isSearchVisible();
    }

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

    public void onQuoteFavoriteClick(final View view) {
        try {
            final Quote item = AppUtils.findFavorite(this, wordDatabase);
            // Flips the favorite flag. A status of 1 becomes 0, and any other value becomes 1.
            item.setStatus(item.getStatus() == 1 ? 0 : 1);

            // The database write runs off the UI thread, while the fragment below is updated
            // immediately without waiting for it. A read-only database shows a warning and
            // finishes the activity on the UI thread.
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

    public void onListenQuote(View view) {
        try {
            if (homeFragment == null) return;

            Quote item = homeFragment.getCurrentItem();
            String string = item.getQuote();
            // The author is appended, after two spaces, only when it is non-null and non-empty.
            if (item.getAuthor() != null && !item.getAuthor().equals("")) string = string + "  " + item.getAuthor();

            // The id stays in the shared utteranceParams map, so later speak calls that pass the
            // same map carry it too.
            utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
            speakUtterance(string.trim(), englishTts, utteranceParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void onWordMCQQuoteSetting(View view) {
        Intent intent = new Intent(this, ActivitySettings.class);
        intent.putExtra("tab", 1);
        intent.putExtra("layout_id", 11);
        // Request code 103 identifies this result when it comes back to the activity.
        startActivityForResult(intent, 103);
    }

    private void setBackKeyListener(AutoCompleteTextView editText) {
        if (editText == null) {
            return;
        }
        ((MyAutoComplete) editText).setKeyEventListener(new MyAutoComplete.KeyEventListener() {
            @Override
            public final void onKeyEvent(KeyEvent event) {
                try {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        isLauncherIntent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void configureSearchField(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Kept per listener. It starts at 0, so the first submit always passes the one-second
            // check.
            long lastSearchTime;

            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // The IME action ids are tested first. For any other action id the event is
                    // dereferenced, and a null event ends in the catch, which returns false.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // On the hanzi and antonym pages the search layout is closed before any
                        // sheet is prepared. Those pages never reach homeFragment.searchWord.
                        if (viewPager.getCurrentItem() == MODE_HANZI || viewPager.getCurrentItem() == ANTONYM_TAB) {
                            isLauncherIntent();
                            if (isSearchVisible()) {
                                prepareSheet();
                            }
                        } else if (isSearchVisible()) {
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
                // Always returns false, so the editor action is never reported as consumed and the
                // default IME handling still runs.
                return false;
            }
        });
    }

    /**
     * Chooses how to leave search mode, using the same k99 or premium test as getLastSpokenText.
     */
    public final void isLauncherIntent() {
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
     * Returns false while the pager is not built, whatever position is asked for.
     */
    public final boolean isTabSelected(int tabPosition) {
        return this.viewPager != null && this.viewPager.getCurrentItem() == tabPosition;
    }

    @Override
    public void openOrDownload(View view) {
        AppUtils.openDownloadPage(this);
    }

    /**
     * A null or empty list clears the adapter and leaves the dropdown as it is. A non-empty list
     * replaces the items and opens the dropdown.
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
     * Maps a menu position to its action. q.c() runs before every dispatch, including positions
     * that match no case. Position 11 and anything outside 0 to 26 do nothing.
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
                // Unlike the other positions, this one inflates the settings sheet here and
                // refreshes it, instead of delegating to a click handler.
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

    public void onRightMenuOpen(View view) {

        // The dialog, and the p.a(this) call, are made once on the first open and reused
        // afterwards.
        if (materialDialog == null) {
            materialDialog = new q(this, findViewById(com.bddroid.android.chinese.R.id.parentLayout));
            p.a(this);
        }

        int menuWidth = com.rey.material.b.f.b;
        q.a();
    }


    public final void speakText(String text) {
        speakUtterance(text, englishTts, utteranceParams);
    }

    /**
     * The action depends on the current page. The home page opens the list screen. The hanzi and
     * antonym pages reorder tabs for subscribers, and otherwise pass the click to their fragment.
     * The list pages open dialog 29.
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
                wordFragment.onSecondaryAction();
            }

        } else if (item == ANTONYM_TAB) {
            if (AppUtils.isSubscribed(this)) {
                onTabReorderClick(null);
            } else if (listFragment != null) {
                listFragment.onSecondaryAction();
            }

        } else if (item == FAVORITES_TAB || item == HISTORY_TAB || item == LOG_TAB || item == MODE_WORDS) {
            try {
                showDialogCode(29);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts matching words off the UI thread and writes "N Search Result" into resultView. Any
     * failure in the count is reported as 0 results.
     */
    private final class SearchTask extends AsyncTask {
        String query;
        boolean exactMatch;
        String filter;
        WordListFragment searcher;
        TextView resultView;

        public SearchTask(WordListFragment searcher, TextView resultView, String query, boolean exactMatch, String filter) {
            this.query = query;
            this.exactMatch = exactMatch;
            this.resultView = resultView;
            this.filter = filter;
            this.searcher = searcher;
        }

        private Integer search() {
            try {
                return this.searcher.countMatches(this.query, this.exactMatch, this.filter);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected final Object doInBackground(Object[] voidArr) {
            return search();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // doInBackground only returns the Integer from search(), so this cast holds.
            Integer count = (Integer) result;
            super.onPostExecute(count);
            try {

                this.resultView.setText(count.intValue() + " Search Result");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.keyboard.KeyboardDictionary;
import com.keyboard.KeyboardViewCustom;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.rey.material.widget.Button;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.adapter.tab.TabAdapter;
import com.solrivo.android.main.ads.AdSettings;
import com.solrivo.android.main.ads.NativeAdController;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SearchFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
        PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {
    public static int TAB_HOME = 0;
    public static int LIST_TAB = 2;
    public static int HISTORY_TAB = 3;
    public static int GRAPH_TAB = 4;
    public static int MODE_WORDS = 6;

    public boolean messengerTheme, instantSearch;
    q materialDialog;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    View actionBarView, addPanel, messengerSwitchLayout, contentLayout, headerView3;
    private LinearLayout bottomBar;
    private AutoCompleteTextView searchInput;
    String currentQuery, lastWord;
    String[] suggestionWords;
    boolean isAlive;
    KeyboardDictionary keyboard;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    View allSettingsView, headerView2;
    NativeAdController adController2;
    QuizFragment wordFragment;
    WordOfDayFragment logFragment;
    CacheCleaner displaySettings;

    private final int optionCode2;
    SuggestionAdapter suggestionAdapter;
    private final int antonymTabId, exampleTabId, antonymResetId, listTabId;

    public HomeFragment homeFragment;
    protected int currentPage;
    TabAdapter listAdapter;
    View emptyView;
    ScanFragment antonymFragment;
    private final int maxTextSize;
    int pendingPage;
    private ViewPager.d pageChangeListener;

    /**
     * Counts matches off the UI thread and writes "<n> Search Result" into resultView.
     */
    private final class SearchTask extends AsyncTask {
        TextView resultView;
        String query, filter;
        SearchFragment searcher;
        boolean exactMatch;

        public SearchTask(SearchFragment searcher, TextView resultView, String query, boolean exactMatch, String filter) {
            this.resultView = resultView;
            this.query = query;
            this.exactMatch = exactMatch;
            this.filter = filter;
            this.searcher = searcher;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return search();
        }

        @Override
        protected final void onPostExecute(Object args) {
            Integer result = (Integer) args;
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the UI thread, so the view can be updated here.
                resultView.setText(result.intValue() + " Search Result");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private Integer search() {
            try {
                return searcher.countMatches(query, exactMatch, filter);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed count is reported as 0, so the label reads "0 Search Result" rather
                // than staying unchanged.
                return 0;
            }
        }
    }

    /**
     * Does nothing until homeFragment exists. It picks a word to search, then refreshes the tabs
     * after a short delay.
     */
    public final void onExitRequested() {
        if (homeFragment == null) {
            return;
        }

        q.c();
        // A selection made earlier already set instantSearch, so its lastWord is kept. Otherwise
        // the quiz word wins over the trimmed input text.
        if (!instantSearch && wordFragment != null) {
            String selectedWord = wordFragment.getQuizWord();
            instantSearch = true;
            if (selectedWord != null) {
                lastWord = selectedWord;
            } else {
                String text = searchInput.getText().toString().trim();
                if (text != null && !text.isEmpty()) {
                    lastWord = text;
                }
            }

            // The word is dropped when the home fragment already shows it, so the same search is
            // not repeated.
            if (homeFragment != null && homeFragment.getLastWord() != null && lastWord != null && homeFragment.getLastWord().equals(lastWord)) {
                lastWord = null;
            }
        }

        setVoiceInputVisibility(0);
        isLauncherIntent();
        // The search runs 200 ms later. If search or prepareTabs throws, the exception is logged
        // and the following assignments are skipped, so lastWord or instantSearch keep their
        // values.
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

    @Override
    protected void onCreate(Bundle args) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        AppUtils.applyTheme(this);
        super.onCreate(args);
        // When the demo is shown, setup stops here and all view fields stay null.
        if (showDemoIfNeeded()) {
            return;
        }

        AppUtils.configureWindow(this);
        AppUtils.setupActionBar(this);
        AppUtils.applyFullscreen(this);
        // args is null on a fresh start. Otherwise the saved "word" is restored as the pending
        // search.
        if (args != null) {
            lastWord = args.getString("word");
        }

        try {
            getActionBarCompat().hide();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_main);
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

        loadSettings();
        headerView3 = findViewById(R.id.top_right);
        addPanel = findViewById(R.id.tv_bars);
        contentLayout = findViewById(R.id.search_layout);
        // The bottom search layout takes precedence over the messenger theme. Each branch binds
        // the same five fields to the views of its own layout.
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

        focusSearchInput(searchInput);
        configureSearchField(searchInput);
        if (searchInput != null) {
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen word is handed on through lastWord with instantSearch set.
                    // currentQuery is cleared so it is not processed as shared text.
                    String selectedWord = (String) parent.getItemAtPosition(position);
                    currentQuery = selectedWord;
                    lastWord = currentQuery;
                    instantSearch = true;
                    currentQuery = null;
                    int inputMode = Prefs.getInt(DictionaryActivity.this, "b27", AppUtils.getDefaultInputMode(DictionaryActivity.this));
                    if (inputMode == 2 && AppUtils.isInAppKeyboardEnabled(DictionaryActivity.this)) {
                        try {
                            // The overlay is detached first because showInAppKeyboard refuses a
                            // view that still has a parent. If removal throws, the system keyboard
                            // is hidden instead and the overlay is then added again.
                            windowManager.removeView(headerView2);
                        } catch (Exception ex) {
                            hideKeyboard(searchInput);
                        }

                        searchInput.requestFocus();
                        showInAppKeyboard();
                    } else if (inputMode == 1) {
                        hideKeyboard(searchInput);
                    }
                }
            });
        }

        if (searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public final void afterTextChanged(Editable editable) {
                    String text = searchInput.getText().toString().trim();
                    if (text != null && !text.isEmpty()) {
                        // Typing "#s" clears the caches and shows no suggestions for that text.
                        if (text.equalsIgnoreCase("#s")) {
                            displaySettings.clearCaches(DictionaryActivity.this);
                            showToast("Caches clear done");
                            return;
                        }

                        // The number of suggestions comes from preferences and defaults to 10. If
                        // the lookup throws, the current suggestion list is left as it was.
                        int suggestionLimit = Prefs.getInt(DictionaryActivity.this, AppConstants.suggestionCountKey, 10);
                        try {
                            List<String> words = databaseManager.getSpecialData(0, text.length(), text, suggestionLimit, null, false, AppConstants.searchLanguage);
                            showSuggestions(words);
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

        openWordFromView(searchInput);
        setupEditTextTouch(searchInput);
        updateSwitchVisibility();
        adController2 = new NativeAdController(this, AdSettings.getDefault(), "ca-app-pub-0000000000000000/0000000000",
                (ViewGroup) findViewById(R.id.templateContainer));
        View splitView = findViewById(R.id.b_search_action);
        // Visibility 0 is VISIBLE and 8 is GONE. Only the bottom layout keeps the split view, and
        // its option text changes from API 29.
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

    @Override
    public final void reloadData() {
        tabStrip = findViewById(R.id.tabs);
        suggestionWords = AppUtils.getTabOrder(this);
        // Tab colors are looked up through the saved tab order. For example, with order
        // {"2","0","1"} position 0 gets tabColors[2]. Every entry must parse as an int within
        // tabColors, and the order needs at least tabColors.length entries.
        if (Prefs.getBoolean(this, "kl00", AppConstants.defaultColoredTabs)) {
            int[] colors = new int[AppConstants.tabColors.length];

            for (int i = 0; i < colors.length; ++i) {
                colors[i] = AppConstants.tabColors[Integer.parseInt(suggestionWords[i])];
            }

            tabStrip.a(colors);
        }

        viewPager = findViewById(R.id.pager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        boolean adapterSet = true;
        try {
            viewPager.a(pagerAdapter);
        } catch (Exception ex) {
            // finish() only schedules the close, so the code below still runs for this call.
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
            tabStrip.a = pageChangeListener;
            tabStrip.a(viewPager);
            bottomBar = (LinearLayout) tabStrip.getChildAt(0);
            AppUtils.applyTabStyle(0, bottomBar, messengerTheme, this);
            // The bottom sheet is shown only when no page is pending and the pager is on the home
            // tab. It closes on its button or by itself after 3000 ms.
            if (pendingPage == -1 && viewPager.b() == TAB_HOME) {
                View sheetLayout;

                if ((sheetLayout = inflateSheetLayout(R.layout.view_bottomsheet)) != null) {
                    ((Button) sheetLayout.findViewById(R.id.sheet_bt_match)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            closeSheet();
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            closeSheet();
                        }
                    }, 3000);
                }
            }

            updateToolbarIcons();
            updateTitle(0);
            if (AppUtils.isInAppKeyboardEnabled(this)) {
                // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases take
                // TYPE_SYSTEM_ALERT. FLAG_NOT_FOCUSABLE keeps input focus in the activity while
                // the overlay is shown.
                int windowType = android.os.Build.VERSION.SDK_INT >= 26 ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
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
                headerView2 = inflater.inflate(R.layout.keyboard_view, null);
                keyboard = new KeyboardDictionary(this, (KeyboardViewCustom) headerView2);
            }

            if (currentQuery == null && lastWord == null && Prefs.getBoolean(this, "k62",
                    AppConstants.defaultKeyboardOnStart)) {
                // Only applies when nothing is waiting to be searched and the keyboard-on-start
                // preference is set.
                if (Prefs.getInt(this, "b27", AppUtils.getDefaultInputMode(this)) != 2) {
                    // 36 is SOFT_INPUT_ADJUST_PAN (32) | SOFT_INPUT_STATE_VISIBLE (4). It is
                    // skipped in input mode 2 so the system keyboard does not open alongside the
                    // in-app one.
                    getWindow().setSoftInputMode(36);
                }
                getLastSpokenText();
            }
        }

        handleIncomingIntent(getIntent());
        // The background texture is set up off the UI thread. A new thread starts on every
        // reloadData call.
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

        // Empty text does nothing. Text that isAlive as lookup text moves to lastWord for an
        // immediate search, and any other text stays in currentQuery.
        if (currentQuery.isEmpty()) {
            return;
        }

        // Text judged blank shows a toast and stays in currentQuery.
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

    public void hideKeyboard(View anchorView) {
        try {
            // removeView throws when the overlay is not attached or the window manager was never
            // set, so this method can be called in any state.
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
     * inputView must not be null. Mode 1 always uses the system keyboard. Mode 2 uses the in-app
     * keyboard when it is enabled. Mode 0 uses it only when it is enabled and the "k88" preference
     * is false. Every other case falls back to the system keyboard.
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

    private boolean showInAppKeyboard() {
        if (headerView2 == null) {
            return false;
        } else if (headerView2.getParent() != null) {
            return false;
        } else {
            // From API 23 the overlay needs the draw-over-apps permission. Without it the settings
            // screen is opened and false is returned, so the keyboard only appears on a later
            // call.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                AppUtils.showMessage(this, "Inapp keyboard will work if you provide overlay permission");
                startActivity((new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getPackageName()))));
                return false;
            } else {
                windowManager.addView(headerView2, windowParams);
                return true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            int currentTab = viewPager.b();
            // Back from any other tab returns to the home tab. Only the home tab lets back leave
            // the activity.
            if (currentTab != TAB_HOME) {
                viewPager.b(TAB_HOME);
                return;
            }
        }
        super.onBackPressed();
    }

    public void onCopyScannerClick(View view) {
        if (antonymFragment == null) {
            return;
        }

        if (view != null) {
            // The clicked view is hidden before the clipboard is pasted.
            view.setVisibility(8);
        }

        antonymFragment.pasteFromClipboard();
    }

    public void onHomeCopyScannerClick(View view) {
        String clipText = AppUtils.getClipboardText(this);
        // Clipboard text that is only whitespace is treated as no text.
        if (clipText != null && !clipText.trim().isEmpty()) {
            prepareDatabase(clipText);
            return;
        } else {
            AppUtils.showToast(this, "You did not copy any text", Toast.LENGTH_LONG);
            return;
        }
    }

    public final void prepareDatabase(String text) {
        // Clipboard text follows the same path as text shared into the app.
        currentQuery = text;
        processSharedText();
    }

    public void onBasicToggleSettingsClick(View view) {
        // The view tag must be an Integer. A null tag fails on unboxing, and any other type fails
        // the cast.
        String setting = homeFragment.getSettingLabel((int) view.getTag());
        // "English" and "details" (any case) open the English sheet. "Synonym", "Antonym" and
        // "Translation" must match exactly. "Parts of speech" (any case) shares the translation
        // sheet, and any other label does nothing.
        if (!setting.equals("English") && !setting.equalsIgnoreCase("details")) {
            if (setting.equals("Synonym")) {
                sheetView = inflateSheetLayout(R.layout.synonym_setting);
                refreshSynonymLayout();
                refreshMaxSynonym();
                setSynonymAttachedState();
                refreshSynonymStyle();
            } else if (setting.equals("Antonym")) {
                sheetView = inflateSheetLayout(R.layout.antonym_setting);
                refreshMaxAntonym();
                refreshAntonymLayout();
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

    public void onBottomFirstClick(View view) {
        if (viewPager == null) {
            return;
        }

        // The home and MODE_WORDS tabs open text scanning. Its result returns with request code
        // 116.
        if (viewPager.b() != TAB_HOME && viewPager.b() != MODE_WORDS) {
            if (viewPager.b() == GRAPH_TAB) {
                startActivity(new Intent(this, GraphActivity.class));
            } else if (viewPager.b() == HISTORY_TAB) {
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

    public void onRefreshAddEditDialog(View view) {
        if (homeFragment == null) {
            return;
        }

        // The home fragment's current word and meaning come first. Saved "k44"/"k45" values are
        // used only when there is none, and each is set only if present.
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

    public void onCbAddAndInform(View view) {
        boolean newValue = false;
        try {
            // A missing preference counts as false, so the first click stores true.
            boolean current = Prefs.getBoolean(this, "k75", false);
            if (!current) {
                newValue = true;
            }

            Prefs.setBoolean(this, "k75", newValue);
            refreshAttachSection();
        } catch (Exception ignored) {
        }

    }


}

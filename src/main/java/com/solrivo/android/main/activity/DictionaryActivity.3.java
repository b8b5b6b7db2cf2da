package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.keyboard.KeyboardDictionary;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Constants;
import com.solrivo.android.main.utility.Prefs;

import java.io.File;

/**
 * Main screen activity: hosts the tabbed ViewPager, the add/edit and custom-search bottom sheets,
 * and the mail sharing of edited words.
 */
public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
        PopupMenu.OnMenuItemClickListener, p.a_2,
        FragmentCallbacks {


    /**
     * Page indexes of the ViewPager, 0 to 6. onBottomThirdClick compares getCurrentItem() against
     * these, so they must follow the pager's page order.
     */
    public static int TAB_HOME = 0;
    public static int MODE_HANZI = 1;
    public static int ANTONYM_TAB = 2;
    public static int HISTORY_TAB = 3;
    public static int FAVORITES_TAB = 4;
    public static int LOG_TAB = 5;
    public static int MODE_WORDS = 6;
    public int pageIndex;
    int selectedPosition;
    View contentLayout;
    View actionBarView;
    View addPanel;
    QuizFragment wordFragment;
    SpecialFragment listFragment;
    WordOfDayFragment logFragment;
    KeyboardDictionary keyboard;
    Dialog dialog;
    CacheCleaner cacheCleaner;
    q materialDialog;
    View emptyView;
    PagerSlidingTabStrip tabStrip;
    public HomeFragment homeFragment;
    private AutoCompleteTextView searchInput;
    ViewPager _mViewPager;

    /**
     * The checkbox mirrors preference "k75", defaulting to false. 8 and 0 are View.GONE and
     * View.VISIBLE.
     */
    private void refreshAttachSection() {
        ((CompoundButton) this.sheetView.findViewById(R.id.cb_send_developer)).setChecked(Prefs.getBoolean(this, "k75", false));
        int editedCount = AppUtils.countEditedWords(this.wordDatabase);
        // The attach option appears only from 5 edited words up. With 4 both views are hidden;
        // with 5 the note reads "You added/updated 5 words...".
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
     * sheetView must be inflated before refreshAttachSection and setupInputListeners, because both
     * read this.sheetView.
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
                // Text that is empty or only whitespace clears the meaning and resets both buttons
                // to the neutral style without a lookup.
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
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String meaning = AppUtils.lookupMeaning(s.toString(), wordDatabase);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If filling the meaning throws, the button states are
                                            // left as they were.
                                            try {
                                                ((EditText) sheetView.findViewById(R.id.et_meaning)).setText(meaning);
                                            } catch (Exception e) {
                                                return;
                                            }
                                            // A null lookup result enables Add and disables
                                            // Update. A found meaning is shown in the meaning
                                            // field and enables Update instead.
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

    private void openWordFromView(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // Only gaining focus matters, and only while an on-screen keyboard exists.
                if (!hasFocus || keyboard == null) {
                    return;
                }
                keyboard.setCurrentFocussedView(v);
                try {
                    // The word field gets the English layout and the meaning field the Bangla one.
                    // The tags mark the active field for updateSearchDescription. Exceptions here
                    // are ignored.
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
     * The subject is built on a worker thread, but sendMail and the body built from wordDatabase
     * both run on the UI thread.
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
     * Mails the developer about an edited word. It sends only if preference "k75" is true or the
     * attach box is checked; otherwise it returns silently.
     */
    public final void shareEditedWord(String action, final String verbPast, final String word, final String meaning) {
        // Refreshed first so the attach views match the current edited-word count before the
        // checkbox is read.
        refreshAttachSection();
        boolean attach = ((com.rey.material.widget.CompoundButton) this.sheetView.findViewById(R.id.cb_attach_file)).isChecked();
        if (!Prefs.getBoolean(this, "k75", false) && !attach) {
            return;
        }
        String title = getString(R.string.app_name) + ":" + action + " a word";
        if (attach) {
            // For example, "<app name>:Updating a word - List Attached".
            final String subject = title + " - List Attached";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database file is copied to "user_word.usr" in the storage dir before the
                    // mail opens. A failed copy is only logged, and the mail is still sent.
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
        // Without the attachment, the mail goes out straight away on the caller's thread and names
        // only this word.
        AppUtils.sendMail(this, Constants.DEVELOPER_EMAIL, title, "Following word " + verbPast + " with the application\n" + word + ":" + meaning);
    }

    /**
     * Updates the meaning of an existing word, then refreshes every screen that may show it and
     * finally offers to mail the change.
     */
    public void onUpdateClick(View view) {
        final String word = ((EditText) sheetView.findViewById(R.id.et_word)).getText().toString().trim();
        final String meaning = ((EditText) sheetView.findViewById(R.id.et_meaning)).getText().toString().trim();
        // A word or meaning that is empty after trimming aborts with a message, and no thread is
        // started.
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
                // Single quotes are doubled so the values fit inside SQL string literals. For
                // example, a normalized word it's becomes 'IT''S'. Matching ignores case through
                // upper(word). add_update=1 flags the row as edited.
                String selectQuery = "update EB set meaning='" + meaning.replace("'", "''") + "',add_update=1 where upper(word) ='" + wordNormalized.toUpperCase().replace("'", "''") + "'";
                Cursor cursor = wordDatabase.rawQuery(selectQuery);
                if (cursor != null) {
                    cursor.moveToFirst();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(DictionaryActivity.this, meaning + " is updated successfully", 1);
                            sheetView.findViewById(R.id.et_word).clearFocus();
                            sheetView.findViewById(R.id.et_meaning).clearFocus();
                            hideKeyboard(sheetView.findViewById(R.id.et_meaning));
                            ((EditText) sheetView.findViewById(R.id.et_word)).setText("");
                        }
                    });
                    cursor.close();
                }
                // These steps run even when the cursor is null.
                AppUtils.updateDictionary(word, meaning, wordDatabase);
                AppUtils.saveWordMeaning(word, meaning, DictionaryActivity.this);
                // Each list refresh is posted to the UI thread, and only when the word appears in
                // that list.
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
                // The word item is loaded on the worker thread. Whether to show it or re-show the
                // typed word is decided on the UI thread.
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
                // Posted to the UI thread because shareEditedWord reads sheet views and may open
                // the mail composer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareEditedWord("Updating", "updated", word, meaning);
                    }
                });
            }
        }).start();
    }

    public void onCloseAddEditDialog(View view) {
        // Null before any sheet has been inflated, so the click is ignored.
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
     * Rebuilds the adapters of whichever fragments exist, then notifies the current word adapter
     * if there is one.
     */
    private void cleanupFragments() {
        if (wordFragment != null) {
            wordFragment.createAdapter();
        }
        if (listFragment != null) {
            listFragment.createAdapter();
        }
        BaseWordAdapter adapter = getWordAdapter();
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
     * A custom word of the day comes from preferences "k44"/"k45", which may be null. Otherwise
     * the fragment's current word is used. homeFragment must be non-null here.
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
     * The bottom button's action depends on the page. Page 0 first moves to page 1, then opens the
     * custom search. Pages 1–2 open the search, 3–5 show dialog 22, and 6 clears all after
     * confirmation. Any other index does nothing.
     */
    public void onBottomThirdClick(View view) {
        if (_mViewPager == null) {
            return;
        }
        int pageIndex = this._mViewPager.getCurrentItem();
        if (pageIndex == TAB_HOME) {
            if (homeFragment == null) {
                return;
            }
            // Needs homeFragment, so the click is ignored until it exists.
            this._mViewPager.setCurrentItem(MODE_HANZI);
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
     * Typing in either field marks that field active through its tag and refreshes the search
     * description.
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
                    // Tags are set after showIfNotEmpty in the same try, so a throw there skips
                    // them.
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
     * Both layouts must declare et_word and et_meaning as AutoCompleteTextView, or the casts below
     * fail. Touch handlers and keyboard switching are set only when touch input is enabled.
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

    // Counts the matches in the background and shows the count in the given view.
    private final class SearchTask extends AsyncTask {
        WordListFragment searcher;
        TextView resultView;
        String query;
        boolean exactMatch;
        String filter;

        public SearchTask(WordListFragment screen, TextView resultCountView, String searchText, boolean isExactMatch, String selectedFilter) {
            this.resultView = resultCountView;
            this.query = searchText;
            this.exactMatch = isExactMatch;
            this.filter = selectedFilter;
            this.searcher = screen;
        }

        @Override // android.os.AsyncTask
        protected final Object doInBackground(Object[] objArr) {
            return search();
        }

        @Override
        // android.os.AsyncTask
        protected final void onPostExecute(Object obj) {
            // search() always returns an Integer, and any exception becomes 0, so a failure shows
            // "0 Search Result".
            Integer matchCount = (Integer) obj;
            super.onPostExecute(matchCount);
            try {
                // For example, 12 matches displays "12 Search Result".
                resultView.setText(matchCount.intValue() + " Search Result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private Integer search() {
            try {
                return searcher.countMatches(query, exactMatch, filter);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}

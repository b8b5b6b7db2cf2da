package com.solrivo.android.main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.flashcard.FlashCardActivity;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The base of the app's screens: opens the dictionary database (wordDatabase), calls
 * reloadData() once on the UI thread after the subclass's onCreate, speaks through two TTS
 * engines (English and the meaning language) and shows layouts in bottom sheets.
 */
public abstract class DBhandlerActivityActivity extends BottomSheetActivity {

    protected Settings2 wordDatabase;

    protected TextToSpeech englishTts;
    protected TextToSpeech localTts;
    /** Speech parameters; callers put the utterance id under TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID. */
    protected HashMap<String, String> utteranceParams = new HashMap<>();

    /** A handler of the UI thread, under both names the screens use. */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    protected Handler handler = uiHandler;

    private boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordDatabase = new Settings2(this);
    }

    /** Runs after the subclass's onCreate has returned, so its views exist for reloadData. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.drawer_layout);
        if (!dataLoaded) {
            dataLoaded = true;
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        shutdownTts(englishTts);
        shutdownTts(localTts);
        super.onDestroy();
        if (wordDatabase != null)
            wordDatabase.close();
    }

    public Handler getHandler() {
        return uiHandler;
    }

    public Settings2 getWordDatabase() {
        return wordDatabase;
    }

    @Override
    protected Settings2 getLookupHelper() {
        return wordDatabase;
    }

    // ---- speech ----

    /** Creates the English and the meaning-language (Bangla) engines. */
    protected void initTts() {
        shutdownTts(englishTts);
        shutdownTts(localTts);
        englishTtsFailed = false;
        englishTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    englishTtsFailed = true;
                    dropFailedEnglishTts();
                } else if (englishTts != null)
                    englishTts.setLanguage(Locale.US);
            }
        });
        localTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && localTts != null)
                    localTts.setLanguage(new Locale("bn", "BD"));
            }
        });
        englishTts.setOnUtteranceProgressListener(utteranceListener);
        localTts.setOnUtteranceProgressListener(utteranceListener);
        dropFailedEnglishTts();
    }

    /** Set by a failed init of the English engine, which may come inside its constructor. */
    private boolean englishTtsFailed;

    /** A failed English engine is let go: englishTts is null, so the callers say that none is installed. */
    private void dropFailedEnglishTts() {
        if (englishTtsFailed && englishTts != null) {
            shutdownTts(englishTts);
            englishTts = null;
        }
    }

    /** An utterance that ends hands its id to handleMicAction, on the UI thread. */
    private final UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(final String utteranceId) {
            if (utteranceId == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMicAction(utteranceId);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
        }
    };

    protected void speak(String text, TextToSpeech tts, HashMap<String, String> params) {
        if (text == null || tts == null)
            return;
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    private static void shutdownTts(TextToSpeech tts) {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    // ---- hooks ----

    protected abstract void reloadData();

    protected abstract void showDialogCode(int code);

    protected abstract void closeSheet();

    protected abstract void handleWordOfDayIntent(Intent intent);

    protected abstract void onFavoriteChanged(String word, boolean favorite);

    protected abstract void clearList();

    protected void updateFavoriteState(boolean favorite, WordItem2 wordItem) {
    }

    protected String getCategory() {
        return null;
    }

    /** Called with the id of an utterance that has ended. */
    protected void handleMicAction(String utteranceId) {
    }

    /** Called when a bottom sheet closes. */
    @Override
    protected void prepareSheet() {
    }

    protected void resetState() {
    }

    protected void onSetup() {
    }

    // ---- sheets ----

    /** Shows the layout in a bottom sheet and returns its root. */
    protected View showBottomSheet(int layoutId) {
        return inflateSheetLayout(layoutId);
    }

    protected void closeBottomSheet() {
        dismissSheet();
    }

    /** Shows a layout (e.g. a help text) in a bottom sheet and returns its root. */
    protected View showLayoutDialog(int layoutId) {
        return inflateSheetLayout(layoutId);
    }

    protected View showHelp(int layoutId) {
        return inflateSheetLayout(layoutId);
    }

    /** The sheet of a word: the word, its meaning and its dictionary entry, to share or copy as "word - meaning". */
    protected void showShareSheet(WordItem2 item) {
        if (item == null)
            return;
        showMeaningDetails(item);
        if (sheetView == null)
            return;
        final String text = item.getWord() + " - " + item.getMeaning();
        View share = sheetView.findViewById(R.id.sheet_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareText(DBhandlerActivityActivity.this, text);
            }
        });
        View copy = sheetView.findViewById(R.id.sheet_copy);
        copy.setVisibility(View.VISIBLE);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyText(DBhandlerActivityActivity.this, text);
                AppUtils.showToast(DBhandlerActivityActivity.this, "Copied: " + text, Toast.LENGTH_SHORT);
            }
        });
    }

    // ---- dialogs (quotes' add/edit dialog, the base of showDialogCode) ----

    /** The root of the layout that inflateDialog shows; null while no such dialog is open. */
    protected View dialogView;
    private Dialog layoutDialog;

    /** Shows the layout in a dialog and returns its root (also kept in dialogView). */
    protected View inflateDialog(int layoutId) {
        dismissDialog();
        final View view = getLayoutInflater().inflate(layoutId, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialogView == view)
                    dialogView = null;
            }
        });
        dialog.show();
        layoutDialog = dialog;
        dialogView = view;
        return view;
    }

    /** Closes the dialog of inflateDialog. */
    protected void dismissDialog() {
        if (layoutDialog != null && layoutDialog.isShowing())
            layoutDialog.dismiss();
        layoutDialog = null;
        dialogView = null;
    }

    protected void dismissDialogAndNotify(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /** Shows the clear button of a field only while the field has text. */
    protected void toggleClearButton(CharSequence text, View clearButton) {
        clearButton.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up the dialog of showDialogCode for the code; false when this screen has none for it.
     */
    protected boolean configureDialog(int code, com.rey.material.app.Dialog.Builder builder) {
        return false;
    }

    /** The OK of a showDialogCode dialog, with the chosen index. */
    protected void handleRequestResult(int code, int index) {
    }

    /** The CANCEL of a showDialogCode dialog, with the index chosen when it was cancelled. */
    protected void handleNegativeResult(int code, int index) {
    }

    // ---- screen look ----

    /** The app has no demo (first-start tour) screen, so no screen is replaced by one. */
    protected boolean showDemoIfNeeded() {
        return false;
    }

    /** May run on a worker thread: paints the window background on the UI thread. */
    protected void setupBackgroundTexture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setBackgroundDrawable(new ColorDrawable(AppUtils.getBackgroundColor(DBhandlerActivityActivity.this)));
            }
        });
    }

    /** Colours the status bar with the theme. */
    protected void initializeColor() {
        AppUtils.setupWindow(this);
    }

    // ---- lists (word book) ----

    /** The screen's floating button (set by the screen), shown by setUpFab. */
    protected View floatingButton;

    /** Hides the floating button while a list scrolls down and shows it again when it scrolls up. */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (floatingButton == null || dy == 0)
                return;
            floatingButton.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
        }
    };

    /** Shows the floating button; a tap on it searches (onSearchClick). */
    protected void setUpFab() {
        if (floatingButton == null)
            return;
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        });
    }

    public void onSearchClick(View v) {
        AppUtils.openSearch(this);
    }

    /** Shares the text that the view carries as its tag. */
    public void onShareClick(View v) {
        if (v != null && v.getTag() != null)
            AppUtils.shareText(this, v.getTag().toString());
    }

    /** Called when the screen's list must be read again. */
    protected void refreshList() {
    }

    /** Called when the screen's data changed and must be shown again. */
    protected void onRefresh() {
    }

    /**
     * Shows the words of a word-book category (EB.category = the category's serial) in a sheet;
     * a tap on a word shows its meaning (onSheetSearchClick). id is the tile's id.
     */
    protected void openCategory(String categoryIndex, int id) {
        String title = null;
        Cursor category = wordDatabase.rawQuery("select word, meaning from Category where serial = ?",
                new String[]{categoryIndex});
        if (category.moveToFirst())
            title = category.getString(0) + " - " + category.getString(1);
        category.close();
        openWordList(title, "select word, meaning from EB where category = ? order by word collate nocase",
                new String[]{categoryIndex});
    }

    // ---- the drawer/menu handlers ----

    public void onQuoteClick(View v) {
        startActivity(new Intent(this, QuotesActivity.class));
    }

    public void onCategory(View v) {
        startActivity(new Intent(this, WordBookActivity.class));
    }

    // ---- the main screen's hooks and menu ----

    /** The side drawer of a screen that has one (null otherwise). */
    protected androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    /** Set once the database is open. */
    protected Object loadedData;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /** Closes the side drawer if it is open; true when it was. */
    protected boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isOpen()) {
            drawerLayout.close();
            return true;
        }
        return false;
    }

    /** Opens the side drawer. */
    public void onHamClick(View view) {
        if (drawerLayout != null) {
            drawerLayout.open();
        }
    }

    /** Back first closes what is open on the screen; true when it did. */
    public boolean handleBackPress() {
        return closeDrawerIfOpen() || dismissSheet();
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /** A dialog setting shared by every screen; false when the code is not one of them. */
    protected boolean applyCommonSetting(int code, int value) {
        return false;
    }

    /** Builds the screen's views again with the new display settings. */
    protected void recreateViews() {
        recreate();
    }

    /** No ad is shown in this build: the flow goes on. */
    protected void showInterstitialAd() {
    }

    /** Speech stops when the screen is left. */
    protected void releaseOnPause() {
        shutdownEnglishTtsSafely();
    }

    protected void shutdownEnglishTtsSafely() {
        try {
            if (englishTts != null) {
                englishTts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDataLoaded() {
    }

    protected void onDataSaved() {
    }

    protected void onDataRemoved() {
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public void openSubtitle() {
        startActivity(new Intent(this, ActivitySubtitle.class));
    }

    public void onTranslateClick(View view) {
        openSubtitle();
    }

    public void onHomeClick(View view) {
    }

    public void openOrDownload(View view) {
        com.solrivo.android.main.utility.AppUtils.openDownloadPage(this);
    }

    public void onHelpAndFeedBackClick(View view) {
        startActivity(new Intent(this, ActivityHelpAndFeedBack.class));
    }

    /** The settings screen; its result (103) tells the main screen to reload or restart. */
    public void onSettingClick(View view) {
        openSettings(0);
    }

    public void onDisplaySettingClick(View view) {
        openSettings(1);
    }

    public void onThemeChangeClick(View view) {
        openSettings(5);
    }

    public void onTabReorderClick(View view) {
        openSettings(4);
    }

    public void onLWPSettingsClick(View view) {
        openSettings(3);
    }

    /** The backup screen; a restore changes the lists, so its return (104) reloads them. */
    public void onBackupAndRestoreClick(View view) {
        startActivityForResult(new Intent(this, ActivityBackupRestore.class), 104);
    }

    /** The settings screen on one of its pages; it answers with request 103. */
    private void openSettings(int tab) {
        Intent intent = new Intent().setClassName(this, "com.solrivo.android.main.activity.ActivitySettings");
        intent.putExtra("tab", tab);
        startActivityForResult(intent, 103);
    }

    public void onGameClick(View view) {
        openScreen("com.solrivo.android.main.activity.ActivityWordMatching");
    }

    public void onSpellingGameClick(View view) {
        openScreen("com.solrivo.android.main.activity.ActivitySpellingTest");
    }

    public void onGameProntestClick(View view) {
        openScreen("com.solrivo.android.main.activity.ActivityProntest");
    }

    // The reading sections: the app ships no lessons, so each lists the dictionary's entries of
    // its kind (openWordList); a homophone entry is a group of words that sound alike.

    public void onArticleClick(View view) {
        openWordList("Articles", "select word, meaning from EB where pos = 'article' order by word");
    }

    public void onGrammarClick(View view) {
        openWordList("Grammar", "select word, '(' || pos || ') ' || definition from EE order by pos, word");
    }

    public void onAdvanceGrammarClick(View view) {
        onGrammarClick(view);
    }

    public void onHomonym(View view) {
        openWordList("Homonyms", "select word, group_concat(pos || ': ' || definition, '; ') from EE group by word "
                + "having count(distinct pos) > 1 order by word");
    }

    public void onHomophones(View view) {
        openWordList("Homophones", "select word, meaning from EB where pos = ? order by word", new String[] {"homophone"});
    }

    public void onVerbDrawerItemsClick(View view) {
        openWordList("Verbs", "select word, meaning from EB where pos = 'verb' order by word");
    }

    public void onIdiomsClick(View view) {
        openWordList("Idioms", "select word, meaning from EB where word like '% %' order by word");
    }

    public void onPrepositionClick(View view) {
        openWordList("Prepositions", "select word, meaning from EB where pos = 'preposition' order by word");
    }

    /** A sheet of the rows (word, text) of the query; a tap on one shows the word (onSheetSearchClick). */
    protected void openWordList(String title, String query) {
        openWordList(title, query, null);
    }

    private void openWordList(String title, String query, String[] args) {
        View layout = getLayoutInflater().inflate(R.layout.category_words, null);
        if (title != null)
            ((TextView) layout.findViewById(R.id.title)).setText(title);
        ViewGroup list = layout.findViewById(R.id.category_word_list);
        Cursor words = wordDatabase.rawQuery(query, args);
        while (words.moveToNext()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_category_word, list, false);
            row.setText(words.getString(0) + " - " + words.getString(1));
            row.setTag(new WordItem2(words.getString(0), words.getString(1)));
            list.addView(row);
        }
        layout.findViewById(R.id.empty).setVisibility(words.getCount() == 0 ? View.VISIBLE : View.GONE);
        words.close();
        showSheet(layout);
    }

    public void onQuizClick(View view) {
    }

    public void onMCQClick(View view) {
    }

    public void onGame2048Click(View view) {
        startActivity(new Intent(this, Game2048Activity.class));
    }

    private void openScreen(String className) {
        startActivity(new Intent().setClassName(this, className));
    }

    public void onSessionClick(View v) {
        startActivity(new Intent(this, SessionActivity.class));
    }

    public void onFlashCardClick(View v) {
        startActivity(new Intent(this, FlashCardActivity.class));
    }
}

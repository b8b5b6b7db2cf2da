package com.solrivo.android.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.WordItem2;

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
        if (!dataLoaded) {
            dataLoaded = true;
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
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
        englishTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && englishTts != null)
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
}

package com.solrivo.android.main.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.solrivo.android.main.game.WordDictionary;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Helpers shared by the screens. */
public final class AppUtils {

    private AppUtils() {
    }

    // ---- theme and window ----

    /** Applies the app's theme to the activity. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /** The app ships no font of its own: the theme's font stays. */
    public static void applyFont(Activity activity) {
    }

    /** Colours the status bar with the theme's dark primary colour. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
    }

    /** Theme and window of a screen, before its views are made. */
    public static void prepareActivity(Activity activity) {
        applyTheme(activity);
        setupWindow(activity);
    }

    /** The background of sheets and dialogs. */
    public static int getBackgroundColor(Context context) {
        return Color.WHITE;
    }

    /** Gets a layout ready to be shown in a sheet; the app's font is the theme's, so nothing changes. */
    public static void prepareView(View view) {
    }

    // ---- messages ----

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** A message that stays a little longer than a toast. */
    public static void showMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static PopupMenu createPopupMenu(Context context, View anchor) {
        return new PopupMenu(context, anchor);
    }

    // ---- units and keyboard ----

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context.getResources(), dp);
    }

    /** Hides the soft keyboard; a null view means the activity's focused view. */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null)
            view = activity.getCurrentFocus();
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- clipboard and sharing ----

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
            return null;
        return clip.getItemAt(0).getText().toString();
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "Share via");
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // ---- the dictionary ----

    public static Settings2 getDatabase(Context context) {
        return new Settings2(context);
    }

    public static String lookupMeaning(String word, Settings2 db) {
        return lookupMeaning(word, db, null);
    }

    /**
     * The dictionary entry of a word as text: "[part of speech] meaning", then the synonyms,
     * antonyms and example the display settings show (all when settings is null); null if the
     * dictionary lacks the word.
     */
    public static String lookupMeaning(String word, Settings2 db, CacheCleaner settings) {
        if (word == null || db == null)
            return null;
        Cursor c = db.rawQuery("select meaning, pos, synonyms, antonyms, example from EB where word = ? collate nocase",
                new String[]{word.trim()});
        try {
            if (c == null || !c.moveToFirst())
                return null;
            StringBuilder text = new StringBuilder();
            do {
                if (text.length() > 0)
                    text.append('\n');
                String pos = c.getString(1);
                if (pos != null && !pos.isEmpty())
                    text.append('[').append(pos).append("] ");
                text.append(c.getString(0));
                appendLine(text, "Synonyms", c.getString(2), settings == null || settings.synonymEnabled);
                appendLine(text, "Antonyms", c.getString(3), settings == null || settings.antonymEnabled);
                appendLine(text, "Example", c.getString(4), settings == null || settings.showExample);
            } while (c.moveToNext());
            return text.toString();
        } finally {
            if (c != null)
                c.close();
        }
    }

    private static void appendLine(StringBuilder text, String label, String value, boolean shown) {
        if (shown && value != null && !value.isEmpty())
            text.append('\n').append(label).append(": ").append(value);
    }

    /**
     * Shows a meaning text from lookupMeaning in the container, in the display settings' text size
     * and colour; a null meaning shows that the word is not in the dictionary.
     */
    public static void showMeaning(Activity activity, String meaning, Object unused1, Object unused2,
                                   CacheCleaner settings, ViewGroup container) {
        if (container == null)
            return;
        TextView text = new TextView(activity);
        text.setText(meaning == null ? "No meaning found" : meaning);
        if (settings != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.nativeTextSize);
            text.setTextColor(settings.primaryTextColor);
        }
        container.removeAllViews();
        container.addView(text);
    }

    // ---- purchase and ads ----

    /** The purchase check: this build is unpaid. */
    public static boolean isSubscribed(Context context) {
        return AppConstants.isPremium;
    }

    public static boolean canShowAds(Context context) {
        return !isSubscribed(context);
    }

    /** Puts a loaded ad's view into the ad layout. */
    public static void bindAd(View adLayout, Object ad) {
        if (adLayout instanceof ViewGroup && ad instanceof View) {
            ((ViewGroup) adLayout).removeAllViews();
            ((ViewGroup) adLayout).addView((View) ad);
        }
    }

    // ---- the word-matching game ----

    /**
     * The game's dictionary: the database's headwords in lower case, only letters a-z, 2 to 16
     * long (16 = the cells of a 4x4 grid). Throws when there is no such word.
     */
    public static WordDictionary buildDictionary(Settings2 db) {
        ArrayList<String> words = new ArrayList<String>();
        Cursor c = db.rawQuery("select word from EB", null);
        try {
            while (c.moveToNext()) {
                String word = c.getString(0);
                if (word == null)
                    continue;
                word = word.trim().toLowerCase(Locale.US);
                if (word.matches("[a-z]{2,16}"))
                    words.add(word);
            }
        } finally {
            c.close();
        }
        if (words.isEmpty())
            throw new IllegalStateException("no words to play with");
        return new WordDictionary(words);
    }

    /** A progress dialog that can't be cancelled. */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message, true, false);
    }

    /**
     * The view as drawn now. Views are drawn on the UI thread: from another thread the drawing
     * is handed to it and awaited.
     */
    public static Bitmap captureBitmap(final View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0)
            return null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch drawn = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = captureBitmap(view);
                } finally {
                    drawn.countDown();
                }
            }
        });
        try {
            drawn.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /** The id of the player of that name in the users table; a new name is added. */
    public static int getUserId(Settings2 db, String name, Context context) {
        Cursor c = db.rawQuery("select _id from users where name = ?", new String[]{name});
        try {
            if (c.moveToFirst())
                return c.getInt(0);
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return (int) db.getWritableDatabase().insert("users", null, values);
    }

    /** Stores a finished game in the score table; returns the new row's id (-1 on failure). */
    public static long saveScore(Settings2 db, String table, int userId, long time, int score, int seconds,
                                 int totalWords, int found, String grade, int level) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("time", time);
        values.put("score", score);
        values.put("duration", String.valueOf(seconds));
        values.put("total_words", totalWords);
        values.put("found", found);
        values.put("grade", grade);
        values.put("level", level);
        return db.getWritableDatabase().insert(table, null, values);
    }

    /** How many best scores of a table count as high scores. */
    public static final int HIGH_SCORE_COUNT = 10;

    /** A positive score that would stand among the table's HIGH_SCORE_COUNT best. */
    public static boolean isHighScore(Settings2 db, String table, int score) {
        if (score <= 0)
            return false;
        Cursor c = db.rawQuery("select score from " + table + " order by score desc limit " + HIGH_SCORE_COUNT, null);
        try {
            if (c.getCount() < HIGH_SCORE_COUNT)
                return true;
            c.moveToLast();
            return score > c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** "3" gives "3 min". */
    public static String formatMinutes(String minutes) {
        return minutes + " min";
    }

    /** "5" gives "5 sec". */
    public static String formatSeconds(String seconds) {
        return seconds + " sec";
    }
}

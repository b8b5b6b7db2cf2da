package com.solrivo.android.main.utility;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.content.FileProvider;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivitySubtitle;
import com.solrivo.android.main.adapter.WordOfDayAdapter;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.listener.SpeechListener;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordGroup;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.model.WordSense;
import com.solrivo.android.main.model.WordTypeOptions;
import com.solrivo.android.main.ocr.TextRecognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.theme.ThemeColors;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import com.solrivo.android.main.game.WordDictionary;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Helpers shared by the screens. */
public final class AppUtils {

    private AppUtils() {
    }

    // ---- theme and window ----

    /** Applies the app's theme (k65, an index into ThemeColors) to the activity. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeColors.STYLES[Prefs.getInt(activity, "k65", AppConstants.defaultAppTheme)]);
    }

    /** The app ships no font of its own: the theme's font stays. */
    public static void applyFont(Activity activity) {
    }

    /** Colours the status bar with the theme's dark primary colour. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(getThemeColor(activity, R.attr.colorPrimaryDark));
    }

    /** A colour attribute of the context's theme (k65's, once applyTheme ran), e.g. R.attr.colorPrimary. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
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

    // ---- flash cards ----

    /** Tints the image with the colour resource. */
    public static void tintImage(Context context, ImageView imageView, int colorRes) {
        imageView.setColorFilter(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Asks the launcher to pin a shortcut that opens the activity (the label is also its id); on
     * launchers before Android 8 this sends the install-shortcut broadcast.
     */
    public static void createShortcut(Context context, String label, int iconRes, Class<?> activity) {
        // a pin disabled by removeShortcut is enabled first: the launcher refuses to pin a disabled id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            context.getSystemService(ShortcutManager.class).enableShortcuts(Collections.singletonList(label));
        Intent intent = new Intent(context, activity);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, label)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /** Apps cannot unpin a shortcut: the pinned one with this label is disabled (Android 7.1 and above). */
    public static void removeShortcut(Context context, String label) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(label));
    }

    /** Whether a shortcut with this label is pinned and enabled on the launcher (Android 8 and above). */
    public static boolean hasShortcut(Context context, String label) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null)
            return false;
        for (ShortcutInfo shortcut : manager.getPinnedShortcuts()) {
            if (label.equals(shortcut.getId()) && shortcut.isEnabled())
                return true;
        }
        return false;
    }

    // ---- display settings, translate a file, quotes, word book, what's new ----

    /** Applies the display settings: keep the screen on (k36) and the orientation (k37: 0 any, 1 portrait, 2 landscape). */
    public static void applyDisplaySettings(Activity activity) {
        if (Prefs.getBoolean(activity, "k36", false))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int orientation = Prefs.getInt(activity, "k37", 0);
        activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Reads the cached display settings again (e.g. after a configuration change). */
    public static void updateLayout(Activity activity) {
        CacheCleaner.getInstance(activity).reload(activity);
    }

    /** Colours the navigation bar like the status bar. */
    public static void setUpNavigation(Activity activity) {
        activity.getWindow().setNavigationBarColor(getThemeColor(activity, R.attr.colorPrimaryDark));
    }

    /** The colour resource of text on the theme's background. */
    public static int getThemeTextColor(Context context) {
        return android.R.color.black;
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Opens the main screen (its search), above which this screen was opened. */
    public static void openSearch(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null)
            return;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** The name of the feature that shows a meaning over other apps. */
    public static String getFeatureName() {
        return "Instant Window";
    }

    /** The default order of n items, "0:1:...:n-1". */
    public static String getDefaultOrder(int n) {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0)
                order.append(':');
            order.append(i);
        }
        return order.toString();
    }

    /** Sets a TTS engine up for English text. */
    public static void setupTts(TextToSpeech tts, Context context) {
        if (tts != null)
            tts.setLanguage(Locale.US);
    }

    /** Trims the text and makes every run of white space one space. */
    public static String normalizeText(String text) {
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    /** The author of a stored quote (matched without regard to case and spacing); null if the quote is not stored. */
    public static String findQuoteAuthor(String quote, Settings2 db) {
        Cursor c = db.rawQuery("select author from quotes where upper(quote) = ?",
                new String[]{normalizeText(quote).toUpperCase()});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The minimum-word-length choices: item i is i + 1 characters (the "k78" index). */
    public static CharSequence[] getWordLengthItems() {
        CharSequence[] items = new CharSequence[10];
        for (int i = 0; i < items.length; i++)
            items[i] = (i + 1) + (i == 0 ? " character" : " characters");
        return items;
    }

    /** The storage roots: [0] the phone's shared storage, then each removable (SD) card. */
    public static String[] getStorageDirectories() {
        List<String> dirs = new ArrayList<>();
        dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String dir : secondary.split(":")) {
                if (!dir.isEmpty() && new File(dir).isDirectory())
                    dirs.add(dir);
            }
        }
        return dirs.toArray(new String[0]);
    }

    /** Adds the paths of the files under dir (and its folders) whose name ends with one of the extensions. */
    public static void findFilesByExtension(String dir, List<String> out, String[] extensions) {
        File[] files = new File(dir).listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                findFilesByExtension(file.getAbsolutePath(), out, extensions);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    out.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    /**
     * Writes name_translated.txt beside the file: each English word of the file (shorter words
     * than the "k78" minimum left out; each once when removeDuplicates) on a line, followed by its
     * meaning from the dictionary. Reports through the callback, on the calling thread.
     */
    public static void translateFile(Settings2 db, Activity activity, File file, boolean removeDuplicates,
                                     ActivitySubtitle.TranslateCallback callback) {
        int minLength = Prefs.getInt(activity, "k78", 1) + 1;
        Collection<String> words = removeDuplicates ? new LinkedHashSet<String>() : new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        try {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    text.append(line).append('\n');
            }
            Matcher matcher = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?").matcher(text);
            while (matcher.find()) {
                if (matcher.group().length() >= minLength)
                    words.add(matcher.group().toLowerCase(Locale.US));
            }
            callback.onMessage("Translating " + words.size() + " words of " + file.getName());
            for (String word : words) {
                Cursor c = db.rawQuery("select meaning from EB where word = ? collate nocase", new String[]{word});
                output.append(word);
                if (c.moveToFirst())
                    output.append(" - ").append(c.getString(0));
                output.append('\n');
                c.close();
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File outFile = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_translated.txt");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8)) {
                writer.write(output.toString());
            }
            callback.onFileTranslated(outFile);
        } catch (IOException e) {
            callback.onMessage("Could not translate " + file.getName() + ": " + e.getMessage());
        }
    }

    /** Sends (ACTION_SEND, through a chooser) or opens (ACTION_VIEW) a text file through the app's FileProvider. */
    public static void openFile(Context context, String path, String action) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(action);
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, "text/plain");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.ACTION_SEND.equals(action) ? Intent.createChooser(intent, "Share via") : intent);
    }

    // ---- word games: spelling and pronunciation tests ----

    /** The word lists behind word sources 1 to 3; source 0 is the whole dictionary (EB). */
    private static final String[] WORD_SOURCE_TABLES = {null, "wn_lwp_new", "wn_history_new", "wn_word_of_day"};

    private static String wordSourceTable(int source) {
        return source > 0 && source < WORD_SOURCE_TABLES.length ? WORD_SOURCE_TABLES[source] : null;
    }

    /**
     * Fills words with up to count random words of the source with their meanings, then calls
     * listener.onWordsLoaded() on the calling thread.
     */
    public static void loadWords(Settings2 db, int count, SpeechListener listener, int source, List<WordItem2> words) {
        String table = wordSourceTable(source);
        String sql = table == null
                ? "SELECT word, meaning FROM EB ORDER BY RANDOM() LIMIT ?"
                : "SELECT word, b_meaning FROM " + table + " GROUP BY word ORDER BY RANDOM() LIMIT ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                String meaning = cursor.getString(1);
                words.add(new WordItem2(cursor.getString(0), meaning == null ? "" : meaning));
            }
        } finally {
            cursor.close();
        }
        listener.onWordsLoaded();
    }

    /**
     * Spelling questions from the words of the source, as many of each word type as the options
     * say, in random order. Meaning: the prompt is the Bangla meaning and the sense the word;
     * synonym / antonym: the prompt is the word and the sense its first synonym / antonym. Only
     * answers of 2 to 16 letters are taken (the board has 16 tiles).
     */
    public static List<WordGroup> loadWords(Settings2 db, Context context, int source, WordTypeOptions options) {
        List<WordGroup> groups = new ArrayList<>();
        addSpellingWords(db, source, "meaning", WordSense.MEANING, options.getFirstTypeCount(), groups);
        addSpellingWords(db, source, "synonyms", WordSense.SYNONYM, options.getSecondTypeCount(), groups);
        addSpellingWords(db, source, "antonyms", WordSense.ANTONYM, options.getThirdTypeCount(), groups);
        Collections.shuffle(groups);
        return groups;
    }

    private static void addSpellingWords(Settings2 db, int source, String column, int type, int count,
                                         List<WordGroup> groups) {
        if (count <= 0)
            return;
        String table = wordSourceTable(source);
        String sql = "SELECT word, " + column + " FROM EB WHERE " + column + " <> ''"
                + (table == null ? "" : " AND word COLLATE NOCASE IN (SELECT word FROM " + table + ")")
                + " ORDER BY RANDOM()";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            int added = 0;
            while (added < count && cursor.moveToNext()) {
                String word = cursor.getString(0).trim();
                String other = cursor.getString(1).split(",")[0].trim();
                String prompt = type == WordSense.MEANING ? cursor.getString(1).trim() : word;
                String answer = type == WordSense.MEANING ? word : other;
                if (!answer.matches("[A-Za-z]{2,16}"))
                    continue;
                WordGroup group = new WordGroup(prompt);
                group.addSense(new WordSense(answer, type));
                groups.add(group);
                added++;
            }
        } finally {
            cursor.close();
        }
    }

    // ---- sessions ----

    /** Whether a row of the table (a session table: column title) has this title. */
    public static boolean existsInTable(String title, String table, Settings2 db) {
        Cursor c = db.rawQuery("select 1 from " + table + " where title = ? limit 1", new String[]{title});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds a session; returns its id (-1 on failure). */
    public static long insertSession(String title, Settings2 db) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("ins_time", System.currentTimeMillis());
        return db.getWritableDatabase().insert("bsession", null, values);
    }

    public static void deleteSession(long id, Settings2 db) {
        db.getWritableDatabase().delete("bsession", "_id = ?", new String[]{String.valueOf(id)});
    }

    public static void deleteAllSessions(Settings2 db) {
        db.getWritableDatabase().delete("bsession", null, null);
    }

    // ---- background features, live wallpaper ----

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** A size in dp as pixels of this device. */
    public static int scaleSize(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Stops the service and starts it again, so that it reads the changed settings. */
    public static void restartService(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        context.stopService(intent);
        if (android.os.Build.VERSION.SDK_INT >= 26 && Prefs.getBoolean(context, "b13", true))
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    /** The indicator dots' opacity: level 0..100. */
    public static void applyIndicatorLevel(Context context, android.widget.ImageView imageView, int level) {
        if (imageView == null)
            return;
        imageView.setImageAlpha(Math.max(0, Math.min(100, level)) * 255 / 100);
    }

    /**
     * Picks a new word of the day from the source b36 (0 favourites, 1 history, 2 TOEFL, 3 GRE;
     * the whole dictionary when that source is empty), keeps it as k44 (word), k45 (meaning)
     * and b37 (time), and logs it on the word-of-the-day page.
     */
    public static void prepareWordOfDay(Settings2 db, Context context) {
        String[] queries = {"select word, b_meaning from wn_lwp_new", "select word, b_meaning from wn_history_new",
                "select word, meaning from EB where speciality <> '1'", "select word, meaning from EB where speciality = '1'"};
        int source = Prefs.getInt(context, "b36", 2);
        String sql = source >= 0 && source < queries.length ? queries[source] : queries[2];
        String[] picked = pickRandom(db, sql);
        if (picked == null)
            picked = pickRandom(db, "select word, meaning from EB");
        if (picked == null)
            return;
        Prefs.putString(context, "k44", picked[0]);
        Prefs.putString(context, "k45", picked[1]);
        long time = System.currentTimeMillis();
        Prefs.putLong(context, "b37", time);
        WordOfDayAdapter.log(db, new FavoriteWord(picked[0], picked[1], time));
    }

    private static String[] pickRandom(Settings2 db, String sql) {
        Cursor c = db.rawQuery(sql + " order by random() limit 1", null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }

    /** The live wallpaper's text sizes, in pixels. */
    public static int getMinWallpaperTextSize(Context context) {
        return Math.round(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getMaxWallpaperTextSize(Context context) {
        return Math.round(40 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int defaultStatusTextSize(Context context) {
        return Math.round(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    // ---- main screen ----

    /** The window of the main screen: the status bar in the theme's colour. */
    public static void configureWindow(Activity activity) {
        setupWindow(activity);
    }

    /** The main screen draws its own toolbar: the action bar stays as the theme makes it (hidden later). */
    public static void setupActionBar(Activity activity) {
    }

    /** The main screen is not full screen: the status bar stays. */
    public static void applyFullscreen(Activity activity) {
    }

    /** The theme was applied before the views were made; a configuration change keeps it. */
    public static void refreshTheme(Activity activity) {
    }

    public static boolean isLightTheme() {
        return true;
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimary);
    }

    /** The background of the search bar's language switch. */
    public static android.graphics.drawable.Drawable getBackgroundDrawable(Context context) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(dpToPx(context, 12));
        drawable.setStroke(dpToPx(context, 1), Color.WHITE);
        return drawable;
    }

    /** Starts the app again from its launcher screen. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    // tabs (k97: the tab ids in the user's order, "0:1:2:3:4:5:6")

    public static String[] getTabOrder(Context context) {
        String order = Prefs.getString(context, "k97", "0:1:2:3:4:5:6");
        String[] ids = order.split(":");
        return ids.length == 7 ? ids : "0:1:2:3:4:5:6".split(":");
    }

    /** The position of the tab id in the order. */
    public static int indexOfTab(int tabId, String[] order) {
        for (int i = 0; i < order.length; i++) {
            if (Integer.parseInt(order[i].trim()) == tabId) {
                return i;
            }
        }
        return tabId;
    }

    public static CharSequence getTabTitle(Context context, int tabId) {
        String[] titles = {"Home", "Words", "Special", "History", "Favorites", "Word of the Day", "Scan"};
        return titles[tabId];
    }

    /** The tab id at a position of the order. */
    public static int tabIdAt(int position, String[] order) {
        return Integer.parseInt(order[position].trim());
    }

    /** The toolbar's title: the app's name on the home tab, else the tab's title. */
    public static CharSequence formatTitle(Context context, int tabId) {
        return tabId == 0 ? context.getString(R.string.app_name) : getTabTitle(context, tabId);
    }

    /** Marks the tab at the position in the tab strip's row (bold, the others normal). */
    public static void highlightBottomTab(int position, LinearLayout tabs, boolean messenger, Activity activity) {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(null, i == position ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
                tab.setAlpha(i == position ? 1f : 0.7f);
            }
        }
    }

    public static void applyTabStyle(int position, LinearLayout tabs, boolean messenger, Activity activity) {
        highlightBottomTab(position, tabs, messenger, activity);
    }

    /** Labels of the list pages' time ranges (the footer's third slot). */
    public static CharSequence[] getModeLabels() {
        return dateRangeChoices();
    }

    /** The list pages' time ranges; the last (8) is a range of dates chosen by the user. */
    public static CharSequence[] dateRangeChoices() {
        return new CharSequence[]{"All Time", "Today", "Yesterday", "Last 7 Days", "Last 30 Days", "Last 3 Months",
                "Last 6 Months", "Last Year", "Custom Range"};
    }

    /** Labels of the minimum word lengths (k78 = index; length = index + 1). */
    public static CharSequence[] wordLengthChoices() {
        return getWordLengthItems();
    }

    public static long getStartOfDay(DatePicker picker) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public static long getEndOfDay(DatePicker picker) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 23, 59, 59);
        day.set(java.util.Calendar.MILLISECOND, 999);
        return day.getTimeInMillis();
    }

    // platform

    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's store page. */
    public static void openDownloadPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            showToast(activity, "No app store found");
        }
    }

    /** The online course is a network service this build does not reach. */
    public static boolean isOnlineCourseEnabled(Context context) {
        return false;
    }

    // input (b27: 0 = system keyboard, 1 = system keyboard always, 2 = in-app keyboard)

    /** The in-app keyboard is offered (always in mode 2, for the meaning language in mode 0) unless mode 1. */
    public static boolean isInAppKeyboardEnabled(Context context) {
        return Prefs.getInt(context, "b27", 0) != 1;
    }

    public static int getDefaultInputMode(Context context) {
        return 0;
    }

    public static int getDefaultTouchMode(Context context) {
        return getDefaultInputMode(context);
    }

    public static boolean isTouchInputEnabled(Context context) {
        return Prefs.getInt(context, "b27", getDefaultTouchMode(context)) == 2;
    }

    /** The search bar's language switch is offered on every device. */
    public static boolean isSwitchSupported(Context context) {
        return true;
    }

    public static void showKeyboardFor(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    // messages and popups

    public static void showMessage(Context context, String message, int duration) {
        showToast(context, message, duration);
    }

    /** A warning toast; safe from any thread. */
    public static void showWarning(final Context context, final String message) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, message, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showError(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static AlertDialog showProgressDialog(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /** The keyboard is put away before a popup menu opens. */
    public static void prepareForPopup(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void setTintedIcon(Context context, ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setColorFilter(context.getResources().getColor(R.color.main_word));
    }

    public static void loadIcon(Context context, ImageView imageView, int drawableRes) {
        setTintedIcon(context, imageView, drawableRes);
    }

    // text

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Text with no letter or digit at all. */
    public static boolean isBlankText(String text) {
        return text == null || !text.matches("(?s).*[\\p{L}\\p{N}].*");
    }

    /** Text to look up at once rather than scan: a single word. */
    public static boolean isLookupText(String text) {
        return text != null && text.trim().matches("[\\p{L}'-]+");
    }

    public static boolean isEnglishWord(String text, Context context) {
        return text != null && text.trim().matches("[A-Za-z' -]+");
    }

    public static String normalizeWord(String word) {
        return word == null ? null : word.trim();
    }

    /** A word as stored: trimmed, first letter upper case. */
    public static String formatWord(String word) {
        word = normalizeWord(word);
        return word == null || word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    // languages and display defaults

    public static String getLanguageName(Context context) {
        return "Bangla";
    }

    public static String getMeaningLanguageName(Context context) {
        return getLanguageName(context);
    }

    public static boolean showsGenericMeaningLabel(Context context) {
        return false;
    }

    /** Only English is listed when the meanings have no letters of their own; both are here. */
    public static boolean isSingleLanguageMode(Context context) {
        return false;
    }

    public static int getBanglaColorRes(Context context) {
        return R.color.main_text;
    }

    public static int getEnglishColorRes(Context context) {
        return R.color.main_text_light;
    }

    public static int primaryTextColorRes(Context context) {
        return R.color.main_text;
    }

    public static int secondaryTextColorRes(Context context) {
        return R.color.main_text_light;
    }

    public static int getBanglaListColorRes(Context context) {
        return primaryTextColorRes(context);
    }

    public static int getEnglishListColorRes(Context context) {
        return secondaryTextColorRes(context);
    }

    /** The typeface of a font (k57/k59: 0 system, 1 default, 2 serif, 3 monospace) and style (k58/k60). */
    public static android.graphics.Typeface resolveTypeface(int font, int style, Context context) {
        android.graphics.Typeface[] fonts = {android.graphics.Typeface.DEFAULT, android.graphics.Typeface.SANS_SERIF,
                android.graphics.Typeface.SERIF, android.graphics.Typeface.MONOSPACE};
        return android.graphics.Typeface.create(fonts[Math.max(0, Math.min(font, 3))], Math.max(0, Math.min(style, 3)));
    }

    // the dictionary's user data

    public static boolean isFavorite(String word, Settings2 db) {
        return exists("select 1 from wn_lwp_new where word = ? collate nocase limit 1", word, db);
    }

    public static boolean isFavoriteWord(String word, Settings2 db) {
        return isFavorite(word, db);
    }

    public static boolean isHistoryWord(String word, Settings2 db) {
        return exists("select 1 from wn_history_new where word = ? collate nocase limit 1", word, db);
    }

    public static boolean isSpecialWord(String word, Settings2 db) {
        return exists("select 1 from EB where word = ? collate nocase and speciality = '1' limit 1", word, db);
    }

    private static boolean exists(String sql, String word, Settings2 db) {
        if (word == null) {
            return false;
        }
        Cursor c = db.rawQuery(sql, new String[]{word});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds the word to the favourites or takes it out. */
    public static void setFavorite(String word, String meaning, boolean favorite, Settings2 db) {
        db.getWritableDatabase().delete("wn_lwp_new", "word = ? collate nocase", new String[]{word});
        if (favorite) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("word", word);
            values.put("b_meaning", meaning);
            values.put("ins_time", System.currentTimeMillis());
            db.getWritableDatabase().insert("wn_lwp_new", null, values);
        }
    }

    /** Flips the word's favourite state; returns the new state. */
    public static boolean toggleFavorite(String word, String meaning, Settings2 db, Context context) {
        boolean favorite = !isFavorite(word, db);
        setFavorite(word, meaning, favorite, db);
        return favorite;
    }

    /** Words the user added or changed (add_update = 1). */
    public static int countEditedWords(Settings2 db) {
        Cursor c = db.rawQuery("select count(*) from EB where add_update = 1", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static String buildEditedWordsText(Settings2 db) {
        StringBuilder text = new StringBuilder();
        Cursor c = db.rawQuery("select word, meaning from EB where add_update = 1 order by word", null);
        try {
            while (c.moveToNext()) {
                text.append(c.getString(0)).append(" : ").append(c.getString(1)).append('\n');
            }
        } finally {
            c.close();
        }
        return text.toString();
    }

    /** The database is opened by its helper on first use. */
    public static void openDatabase(Context context, Settings2 db) {
        db.getWritableDatabase();
    }

    /** Sets the meaning of the word (a new row if the dictionary lacks it), marked as edited. */
    public static void updateDictionary(String word, String meaning, Settings2 db) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("meaning", meaning);
        values.put("add_update", 1);
        if (db.getWritableDatabase().update("EB", values, "word = ? collate nocase", new String[]{word}) == 0) {
            values.put("word", formatWord(word));
            db.getWritableDatabase().insert("EB", null, values);
        }
    }

    /** The favourites and history keep the meaning they were saved with: it is updated there too. */
    public static void saveWordMeaning(String word, String meaning, Context context) {
        Settings2 db = new Settings2(context);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("b_meaning", meaning);
        for (String table : new String[]{"wn_lwp_new", "wn_history_new", "wn_word_of_day"}) {
            db.getWritableDatabase().update(table, values, "word = ? collate nocase", new String[]{word});
        }
    }

    /** The word of the day (k44/k45) as an item. */
    public static com.solrivo.android.main.model.WordItem2 loadWordItem(Context context, Settings2 db) {
        return new com.solrivo.android.main.model.WordItem2(Prefs.getString(context, "k44", null),
                Prefs.getString(context, "k45", null));
    }

    /** The quote shown on the home page (its text kept under k85), chosen at random the first time. */
    public static com.solrivo.android.main.model.Quote getHomeQuote(Context context, Settings2 db) {
        String text = Prefs.getString(context, "k85", null);
        Cursor c = text == null ? null : db.rawQuery("select quote, author, favorite from quotes where quote = ? limit 1",
                new String[]{text});
        try {
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
                c = db.rawQuery("select quote, author, favorite from quotes order by random() limit 1", null);
                if (!c.moveToFirst()) {
                    return null;
                }
                Prefs.putString(context, "k85", c.getString(0));
            }
            return new com.solrivo.android.main.model.Quote(c.getString(0), c.getString(1), c.getInt(2));
        } finally {
            c.close();
        }
    }

    /** Sets a quote's favourite flag. */
    public static void updateFavorite(String quote, Settings2 db, int status) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("favorite", status);
        db.getWritableDatabase().update("quotes", values, "quote = ?", new String[]{quote});
    }

    // files and shared content

    public static void copyFile(File from, File to) throws IOException {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * The text in a shared image, read by the device's text recognizer. With none found it answers
     * as the camera's empty capture does ("No captured text found") and gives null.
     */
    public static StringBuilder readStreamText(Uri uri, Context context) {
        String text = TextRecognizer.recognize(context, uri);
        if (text == null || text.trim().isEmpty()) {
            showMessage(context, "No captured text found");
            return null;
        }
        return new StringBuilder(text);
    }

    public static void sendMail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, "Send mail"));
        } catch (Exception e) {
            showToast(activity, "No mail app found");
        }
    }

    // ---- settings screen ----

    /** The status bar and window colours of the theme. */
    public static void applyWindowStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setupWindow(activity);
    }

    /** The app's texts are in one language: the device's locale stays. */
    public static void applyLocale(Activity activity) {
    }

    /** Turns the screen as k37 says: 0 = with the device, 1 = portrait, 2 = landscape. */
    public static void applyScreenOrientation(Activity activity) {
        int mode = Prefs.getInt(activity, "k37", 0);
        if (mode == 1)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (mode == 2)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** The screen orientation (k37) and keep-screen-on (k36) settings, applied to the activity at once. */
    public static void applyScreenMode(Activity activity) {
        applyDisplaySettings(activity);
    }

    /** Marks the tab at position as selected in the tab strip's row of tabs. */
    public static void highlightTab(int position, LinearLayout tabs, boolean messengerTheme, Activity activity) {
        highlightBottomTab(position, tabs, messengerTheme, activity);
    }

    /** A size in dp, in pixels of this device. */
    public static int scaleForDevice(Resources resources, int dp) {
        return dpToPx(resources, dp);
    }

    /** Scrolls a settings page back to its top. */
    public static void initScroller(View scroller) {
        if (scroller != null)
            scroller.scrollTo(0, 0);
    }

    public static void prepareScroller(View scroller) {
        initScroller(scroller);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True while the meanings are in the app's own language, so labels say just "Meaning". */
    public static boolean isMeaningDefault(Context context) {
        return showsGenericMeaningLabel(context);
    }

    public static String getMeaningLabel(Context context) {
        return getMeaningLanguageName(context);
    }

    /** b27: 0 = the system keyboard, 1 = the in-app keyboard, 2 = the keyboard over other apps. */
    public static int getDefaultKeyboard(Context context) {
        return 0;
    }

    /** The in-app keyboard types English and Bangla letters on every device. */
    public static boolean isKeyboardSupported(Context context) {
        return true;
    }

    /** k97: the main screen's tab ids in their order, joined with ':'. */
    public static String getDefaultTabOrder() {
        return getDefaultOrder(AppConstants.TAB_ITEMS.length);
    }

    /** a33: the search result sections (AppConstants.getSearchOrderIndexes) in their order. */
    public static String getDefaultSearchOrder() {
        return getDefaultOrder(AppConstants.getSearchOrderIndexes().length);
    }

    /** k65: the theme used from the next start on. */
    public static void setThemeIndex(Context context, int index) {
        Prefs.putInt(context, "k65", index);
    }

    public static void tintImage(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The rounded outline of the messenger-style switch in the theme preview. */
    public static Drawable getSwitchBackground(Context context, int layoutType) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPx(context, 10));
        drawable.setStroke(dpToPx(context, 1), Color.WHITE);
        return drawable;
    }

    /** Rewrites a time from one pattern to another, e.g. "19:30" (HH:mm) to "07:30 PM" (hh:mm aa). */
    public static String convertTimeFormat(String time, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /** A message that stays a little longer than a toast. */
    public static void showInfo(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /** A dialog with a title, a message and one button; the listener (may be null) runs on the button. */
    public static void showMessageDialog(Activity activity, String title, String message, String button,
                                         DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    public static String getInstantScanningName() {
        return "Instant Scanning";
    }

    public static String getInstantScanningTitle() {
        return getInstantScanningName();
    }

    /** The floating window reads its settings again: its service restarts. */
    public static void refreshFloatingWindow(Context context) {
        restartService(context, DictionaryService.class);
    }

    /** The system's preview of the app's live wallpaper, or its live wallpaper list. */
    public static void openLiveWallpaperPicker(Activity activity, int requestCode) {
        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new android.content.ComponentName(activity, com.solrivo.android.main.service.LiveWallpaperService.class));
        try {
            activity.startActivityForResult(preview, requestCode);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), requestCode);
            } catch (Exception e2) {
                showToast(activity, "No live wallpaper picker on this device");
            }
        }
    }

    /** True while the home screen shows this app's live wallpaper. */
    public static boolean isLiveWallpaperActive(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    public static boolean isLiveWallpaperSet(Context context) {
        return isLiveWallpaperActive(context);
    }

    /** Puts the system's default wallpaper back in place of the live one. */
    public static void removeLiveWallpaper(Context context) throws IOException {
        WallpaperManager.getInstance(context).clear();
    }

    public static int getDefaultWallpaperTextSize(Context context) {
        return defaultStatusTextSize(context);
    }

    /** k102: the time frames the live wallpaper takes its words from; the last one is a chosen range. */
    public static CharSequence[] getTimeFrameOptions() {
        return new CharSequence[]{"All time", "Today", "Yesterday", "Last 7 days", "Last 30 days", "This month",
                "Last 3 months", "This year", "Custom range"};
    }

    public static CharSequence[] getTimeFrameLabels() {
        return getTimeFrameOptions();
    }

    /** The first millisecond of the day picked in the date picker. */
    public static long getStartOfDayMillis(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day picked in the date picker. */
    public static long getEndOfDayMillis(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The word-of-the-day notification times ("HH:mm", "!HH:mm" when switched off). */
    public static List<String> getWordOfDayTimes(Context context) {
        return DictionaryService.getWordOfDayTimes(context);
    }

    /** The dictionary's meaning of the word (EB.meaning), null if the dictionary lacks it. */
    public static String getWordMeaning(String word, Settings2 db) {
        Cursor c = db.rawQuery("select meaning from EB where word = ? collate nocase", new String[]{word.trim()});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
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

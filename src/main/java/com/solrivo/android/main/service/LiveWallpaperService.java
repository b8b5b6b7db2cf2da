/*
 * Runs a live wallpaper that shows one word at a time, with lines of meanings, synonyms, antonyms
 * and an example read from the database through rawQuery. loadWords builds the word list from the
 * preferences for source, time frame and order. WordEngine keeps that list and a position into it,
 * and moves the position on a horizontal fling or when a Handler task on the main looper fires.
 * Each move redraws through draw, drawOn, describe and drawWord. The engine reloads the list each
 * time it becomes visible, keeping the current word if it is still listed, and removes pending
 * changes when it is destroyed.
 */
package com.solrivo.android.main.service;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.renderer.DefaultBitmapRenderer;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The live wallpaper: one word and its meaning at a time, from the source, time frame and order
 * chosen on the wallpaper settings page, changed by a swipe and/or every interval.
 */
public class LiveWallpaperService extends WallpaperService {

    /** The tables of the sources of k101: favourite, history, log; 3 and 4 are EB lists. */
    private static final String[] SOURCE_TABLES = {"wn_lwp_new", "wn_history_new", "wn_word_of_day"};
    /**
     * PARTS and PART_KEYS are parallel: PART_KEYS[i] names the preference holding how many
     * meanings of PARTS[i] are shown, with a default of 3 and a value of 0 or less meaning all of
     * them.
     */
    private static final String[] PARTS = {"noun", "verb", "adjective", "adverb"};
    private static final String[] PART_KEYS = {"K24", "K5", "K7", "K6"};

    @Override
    public Engine onCreateEngine() {
        // Each engine opens its own database and renderer in its onCreate.
        return new WordEngine();
    }

    /**
     * {start, end} in ms for the time frame of k102 (AppUtils.getTimeFrameOptions: all time, today,
     * yesterday, last 7 days, last 30 days, this month, last 3 months, this year, the custom range
     * k103..k104), or null for all time.
     */
    static long[] timeRange(Context context, int frame, long now) {
        // Frame 8 is read as stored; an unset start falls back to 0 and an unset end to now, so an
        // unset custom range covers everything up to now.
        if (frame == 8) return new long[]{Prefs.getLong(context, "k103", 0), Prefs.getLong(context, "k104", now)};
        // Calendar.getInstance uses the default time zone, so the day boundaries computed below
        // are local midnights.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long startOfToday = day.getTimeInMillis();
        switch (frame) {
            case 1: return new long[]{startOfToday, now};
            // Yesterday ends one millisecond before today's midnight, so a row stamped exactly at
            // midnight falls into today, not yesterday.
            case 2: day.add(Calendar.DAY_OF_MONTH, -1); return new long[]{day.getTimeInMillis(), startOfToday - 1};
            // Today plus the six days before it makes seven days, hence -6 rather than -7; these
            // cases share the return below, which ends the range at now.
            case 3: day.add(Calendar.DAY_OF_MONTH, -6); break;
            // Likewise -29 gives thirty days including today.
            case 4: day.add(Calendar.DAY_OF_MONTH, -29); break;
            case 5: day.set(Calendar.DAY_OF_MONTH, 1); break;
            // Three months back from today's midnight: on the 15th, the range starts on the 15th
            // three months earlier.
            case 6: day.add(Calendar.MONTH, -3); break;
            // Day 1 of the current year at midnight, because the time fields were already cleared
            // above.
            case 7: day.set(Calendar.DAY_OF_YEAR, 1); break;
            // Frame 0 and any value not listed give no time filter at all.
            default: return null;
        }
        return new long[]{day.getTimeInMillis(), now};
    }

    /** The {word, meaning} pairs of the chosen source (k101), time frame (k102) and order (b14). */
    static List<String[]> loadWords(Context context, Settings2 db) {
        // Sources 0 to 2 index SOURCE_TABLES; every other value takes the EB branch below, where 4
        // selects speciality '1' and any other value selects the rest.
        int source = Prefs.getInt(context, "k101", 1);
        int sort = Prefs.getInt(context, "b14", 0);
        String sql;
        List<String> args = new ArrayList<>();
        if (source >= 0 && source < SOURCE_TABLES.length) {
            sql = "select word, b_meaning from " + SOURCE_TABLES[source];
            // Only the three tables are filtered by ins_time; the bounds are bound as query
            // arguments rather than joined into the SQL text.
            long[] range = timeRange(context, Prefs.getInt(context, "k102", 0), System.currentTimeMillis());
            if (range != null) {
                sql += " where ins_time >= ? and ins_time <= ?";
                args.add(String.valueOf(range[0]));
                args.add(String.valueOf(range[1]));
            }
            // The time orders sort by ins_time here and by _id for the EB lists, whichever column
            // orderBy is given.
            sql += orderBy(sort, "ins_time");
        } else {
            // TOEFL: the general word list; GRE: the special list (speciality '1')
            sql = "select word, meaning from EB where speciality " + (source == 4 ? "=" : "<>") + " '1'"
                    + orderBy(sort, "_id");
        }
        List<String[]> words = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails; rows are added in the
        // order the query returns them.
        try (Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) words.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        // Sort 4 adds no ORDER BY and shuffles the list in memory instead, so each reload gives a
        // new order.
        if (sort == 4) Collections.shuffle(words);
        return words;
    }

    /**
     * Maps b14 to an ORDER BY clause: 1 is word Z to A, 2 is oldest first, 3 is newest first, 4 is
     * none, and any other value is word A to Z. collate nocase makes the word orders ignore case.
     */
    private static String orderBy(int sort, String timeColumn) {
        switch (sort) {
            case 1: return " order by word collate nocase desc";
            case 2: return " order by " + timeColumn + " asc";
            case 3: return " order by " + timeColumn + " desc";
            case 4: return "";
            default: return " order by word collate nocase asc";
        }
    }

    /** The lines shown under the word: meanings by part of speech, synonyms, antonyms, example. */
    static List<String> describe(Context context, Settings2 db, String word, String meaning) {
        List<String> lines = new ArrayList<>();
        List<String> synonyms = new ArrayList<>(), antonyms = new ArrayList<>(), examples = new ArrayList<>();
        // Each EB row for the word, matched ignoring case, adds one meanings line if its pos is
        // recognised; synonyms and antonyms from all rows are pooled, and only the first non-empty
        // example is kept for display.
        try (Cursor cursor = db.rawQuery("select pos, meaning, synonyms, antonyms, example from EB where word = ? collate nocase",
                new String[]{word})) {
            while (cursor.moveToNext()) {
                int i = partOf(cursor.getString(0));
                // For example, pos "Noun" with meaning "a, b, c, d" and K24 at 3 gives the line
                // "noun: a, b, c".
                if (i >= 0) lines.add(PARTS[i] + ": " + join(split(cursor.getString(1)), Prefs.getInt(context, PART_KEYS[i], 3)));
                addAll(synonyms, split(cursor.getString(2)));
                addAll(antonyms, split(cursor.getString(3)));
                if (cursor.getString(4) != null && !cursor.getString(4).isEmpty()) examples.add(cursor.getString(4));
            }
        }
        // The source row's own meaning is used only when no EB row had a known part of speech.
        if (lines.isEmpty() && meaning != null) lines.add(meaning);
        if (Prefs.getBoolean(context, "K4", false)) {
            // the English senses (table EE), as many a part of speech as for the meanings
            int[] shown = new int[PARTS.length];
            try (Cursor cursor = db.rawQuery("select pos, definition from EE where word = ? collate nocase order by _id",
                    new String[]{word})) {
                while (cursor.moveToNext()) {
                    int i = partOf(cursor.getString(0));
                    if (i < 0) continue;
                    int max = Prefs.getInt(context, PART_KEYS[i], 3);
                    // shown counts the English lines already added for each part, so each part is
                    // capped separately.
                    if (max > 0 && shown[i] >= max) continue;
                    shown[i]++;
                    lines.add(PARTS[i] + " (English): " + cursor.getString(1));
                }
            }
        }
        // Synonyms, antonyms and the example appear only when K2, K3 and K1 are on; the two lists
        // are cut to k34 and k35 items, 8 by default.
        if (Prefs.getBoolean(context, "K2", false) && !synonyms.isEmpty())
            lines.add("Synonyms: " + join(synonyms, Prefs.getInt(context, "k34", 8)));
        if (Prefs.getBoolean(context, "K3", false) && !antonyms.isEmpty())
            lines.add("Antonyms: " + join(antonyms, Prefs.getInt(context, "k35", 8)));
        if (Prefs.getBoolean(context, "K1", false) && !examples.isEmpty())
            lines.add("Example: " + examples.get(0));
        return lines;
    }

    /** The index in PARTS of a stored part of speech, matched by its first three letters, or -1. */
    private static int partOf(String pos) {
        // Comparing the lowercased pos with the first three letters accepts forms such as "adj."
        // or "Verb". "adjective" and "adverb" differ at the third letter ("adj" against "adv"), so
        // no two entries match the same pos. A null pos ends the loop at once.
        for (int i = 0; pos != null && i < PARTS.length; i++)
            if (pos.toLowerCase().startsWith(PARTS[i].substring(0, 3))) return i;
        return -1;
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text == null) return parts;
        // Each piece is trimmed, and empty pieces, as from "a,,b" or a trailing comma, are
        // dropped.
        for (String part : text.split(",")) if (!part.trim().isEmpty()) parts.add(part.trim());
        return parts;
    }

    private static void addAll(List<String> into, List<String> items) {
        // Keeps the first-seen order; contains makes an exact, case-sensitive comparison against
        // every item already in the list.
        for (String item : items) if (!into.contains(item)) into.add(item);
    }

    /** At most max items (max <= 0 = all), comma separated. */
    private static String join(List<String> items, int max) {
        StringBuilder text = new StringBuilder();
        // For example, [a, b, c] with max 2 gives "a, b".
        for (int i = 0; i < items.size() && (max <= 0 || i < max); i++) {
            if (i > 0) text.append(", ");
            text.append(items.get(i));
        }
        return text.toString();
    }

    /** Draws the background (colour K10 or the device wallpaper, k31), the word and its lines. */
    static void drawWord(Context context, Canvas canvas, String word, List<String> lines, Bitmap background) {
        int width = canvas.getWidth(), height = canvas.getHeight();
        // The bitmap is drawn at the origin without scaling, which is why drawOn asks for one the
        // size of the canvas.
        if (background != null) canvas.drawBitmap(background, 0, 0, null);
        else canvas.drawColor(Prefs.getInt(context, "K10", Color.BLACK));
        // With no word, only the background is drawn.
        if (word == null) return;
        int size = Prefs.getInt(context, "K12", AppUtils.defaultStatusTextSize(context));
        // K8 and K9 are stored in steps of 10 px; the top default is heightPixels / 80, so
        // multiplying by 10 gives about an eighth of the screen height.
        int top = Prefs.getInt(context, "K8", AppConstants.defaultTopMargin(context)) * 10;
        int bottom = Prefs.getInt(context, "K9", 2) * 10;
        // The side margins equal the text size, and the title is drawn in bold at 1.5 times that
        // size.
        int side = size;
        TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Prefs.getInt(context, "k39", Color.WHITE));
        titlePaint.setTextSize(size * 1.5f);
        titlePaint.setFakeBoldText(true);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Prefs.getInt(context, "K11", Color.WHITE));
        textPaint.setTextSize(size);
        StringBuilder body = new StringBuilder();
        for (String line : lines) body.append(body.length() > 0 ? "\n" : "").append(line);
        // Kept at least 1 so that StaticLayout gets a positive width even on a very narrow canvas.
        int textWidth = Math.max(1, width - 2 * side);
        StaticLayout title = new StaticLayout(word, titlePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        StaticLayout text = new StaticLayout(body, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // centred in the space between the margins
        int blockHeight = title.getHeight() + size / 2 + text.getHeight();
        // For example, height 1600, top 200, bottom 20 and a block of 380 give y = 200 + (1600 -
        // 200 - 20 - 380) / 2 = 700. A block taller than the space starts at the top margin and
        // runs past the bottom.
        int y = top + Math.max(0, (height - top - bottom - blockHeight) / 2);
        // save and restore undo both translations, so the canvas is handed back unchanged.
        canvas.save();
        canvas.translate(side, y);
        title.draw(canvas);
        // Moves below the title by half the text size, the same gap that blockHeight counts.
        canvas.translate(0, title.getHeight() + size / 2);
        text.draw(canvas);
        canvas.restore();
    }

    /**
     * Holds the word list, the position and the visibility for one wallpaper instance; changeTask
     * is posted to the main looper.
     */
    class WordEngine extends Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Moves to the next word and posts itself again, so changes repeat at the interval until
         * scheduleChange declines to post.
         */
        private final Runnable changeTask = new Runnable() {
            @Override
            public void run() {
                showNext(1);
                scheduleChange();
            }
        };
        private Settings2 db;
        private DefaultBitmapRenderer renderer;
        private GestureDetector gestures;
        List<String[]> words = new ArrayList<>();
        int position;
        long lastChange;
        boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            db = new Settings2(LiveWallpaperService.this);
            renderer = new DefaultBitmapRenderer(LiveWallpaperService.this);
            setTouchEventsEnabled(true);
            gestures = new GestureDetector(LiveWallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Mostly vertical flings are ignored. A leftward fling (negative velocityX)
                    // goes forward and a rightward one goes back.
                    if (Math.abs(velocityX) < Math.abs(velocityY)) return false;
                    showNext(velocityX < 0 ? 1 : -1);
                    return true;
                }
            });
            reload();
            // The first change made on becoming visible measures the interval from this creation
            // time.
            lastChange = SystemClock.elapsedRealtime();
        }

        /** Reads the settings again (they may have changed while hidden) and keeps the word. */
        void reload() {
            String current = currentWord();
            words = loadWords(LiveWallpaperService.this, db);
            // Resetting to 0 keeps the position in range if the list shrank. If the current word
            // is still present, matched exactly, its index is restored, and the last match wins.
            position = 0;
            for (int i = 0; current != null && i < words.size(); i++)
                if (words.get(i)[0].equals(current)) position = i;
        }

        String currentWord() {
            // Returns null when the list is empty; drawing then shows only the background.
            return words.isEmpty() ? null : words.get(position)[0];
        }

        void showNext(int step) {
            // Adding words.size() keeps the sum non-negative for step -1, so going back from the
            // first word wraps to the last: with 5 words, (0 - 1 + 5) % 5 = 4.
            if (!words.isEmpty()) position = (position + step + words.size()) % words.size();
            lastChange = SystemClock.elapsedRealtime();
            draw();
        }

        private long interval() {
            // timetotal is in seconds and is raised to at least 1, so 0 or a negative value still
            // gives 1000 ms.
            return Math.max(1, Prefs.getInt(LiveWallpaperService.this, "timetotal", 10)) * 1000L;
        }

        private boolean periodic() {
            return Prefs.getBoolean(LiveWallpaperService.this, "eachinterval", AppConstants.periodicDefault);
        }

        /** While visible, the next change comes after the interval if "screenon" allows it. */
        void scheduleChange() {
            // Removing first keeps at most one change pending, however often this is called.
            handler.removeCallbacks(changeTask);
            if (visible && periodic() && Prefs.getBoolean(LiveWallpaperService.this, "screenon", AppConstants.screenOnDefault))
                handler.postDelayed(changeTask, interval());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                reload();
                // a change that came due while hidden is made now, unless it runs on screen anyway
                boolean whileVisible = Prefs.getBoolean(LiveWallpaperService.this, "screenon", AppConstants.screenOnDefault);
                // Only when changes run every interval but not on screen: if a full interval has
                // passed since lastChange, the word moves on once as the wallpaper appears.
                if (periodic() && !whileVisible && SystemClock.elapsedRealtime() - lastChange >= interval()) showNext(1);
                else draw();
            }
            // Also runs on hiding; because visible is then false, this only removes the pending
            // change.
            scheduleChange();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Redraws at the new size, because the layout depends on the canvas width and height.
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // swiping defaults to true; when it is off, touches never reach the detector.
            if (Prefs.getBoolean(LiveWallpaperService.this, "swiping", true)) gestures.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            // The pending change is removed before the database closes, because a change draws and
            // describe queries that database.
            handler.removeCallbacks(changeTask);
            db.close();
            super.onDestroy();
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null when the surface is not ready, and then nothing is
                // drawn. Drawing errors are printed, and the finally block still posts any canvas
                // that was locked.
                canvas = holder.lockCanvas();
                if (canvas != null) drawOn(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
        }

        void drawOn(Canvas canvas) {
            Context context = LiveWallpaperService.this;
            Bitmap background = null;
            // When k31 is on, the background is the renderer's bitmap scaled to the canvas;
            // otherwise drawWord fills the canvas with a colour.
            if (Prefs.getBoolean(context, "k31", AppConstants.defaultShowWallpaper(context)))
                background = renderer.getScaledBitmap(canvas.getWidth(), canvas.getHeight());
            String word = currentWord();
            // words.get(position)[1] is the source row's meaning, which describe uses as its
            // fallback line.
            List<String> lines = word == null ? new ArrayList<String>()
                    : describe(context, db, word, words.get(position)[1]);
            drawWord(context, canvas, word, lines, background);
        }
    }
}

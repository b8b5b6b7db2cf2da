/*
 * Tests the wallpaper's WordEngine: the word list it builds from preferences and the database,
 * swipe navigation, and drawing. Native graphics mode makes Canvas drawing into a Bitmap produce
 * real pixels for the colour check. favourite writes rows straight into wn_lwp_new with a chosen
 * insert time. engine() builds the service, asks it for an engine and calls onCreate(null) itself,
 * because no wallpaper host is there to call it.
 */
package com.solrivo.android.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void favourite(String word, String meaning, long time) {
        Settings2 helper = new Settings2(app);
        helper.getWritableDatabase().execSQL("insert into wn_lwp_new (word, b_meaning, ins_time) values (?, ?, ?)",
                new Object[]{word, meaning, time});
        helper.close();
    }

    private LiveWallpaperService.WordEngine engine() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.WordEngine engine = (LiveWallpaperService.WordEngine) service.onCreateEngine();
        engine.onCreate(null);
        return engine;
    }

    @Test
    public void showsTheChosenSourceInOrderAndASwipeShowsTheNextWord() {
        long now = System.currentTimeMillis();
        favourite("brave", "সাহসী", now);
        favourite("calm", "শান্ত", now - 1000);
        // The 40L keeps the product in long: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, which is
        // more than an int can hold. This row is therefore about 40 days old.
        favourite("ancient", "প্রাচীন", now - 40L * 24 * 3600 * 1000);
        // With these three settings, only brave and calm should pass; the 40-day-old row falls
        // outside the window.
        Prefs.putInt(app, "k101", 0);
        Prefs.putInt(app, "b14", 1);
        Prefs.putInt(app, "k102", 4);
        LiveWallpaperService.WordEngine engine = engine();
        // favourites of the last 30 days, word descending
        assertEquals(2, engine.words.size());
        assertEquals("calm", engine.currentWord());

        long t = SystemClock.uptimeMillis();
        // A leftward drag of 500 px in 40 ms, with barely any vertical movement, counts as a swipe
        // to the next word. In descending order, brave comes after calm.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 505, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 510, 0));
        assertEquals("brave", engine.currentWord());

    }

    @Test
    public void drawsTheWordWithItsMeaningsOnTheChosenColour() {
        Prefs.putInt(app, "k101", 4);
        Prefs.putInt(app, "b14", 0);
        Prefs.putInt(app, "K10", Color.BLUE);
        Prefs.putBoolean(app, "K2", true);
        Prefs.putInt(app, "k34", 1);
        LiveWallpaperService.WordEngine engine = engine();
        Settings2 helper = new Settings2(app);
        String word = engine.currentWord();
        // describe builds the text lines for a word. Its last line must list exactly one synonym,
        // because the pattern allows no comma.
        List<String> lines = LiveWallpaperService.describe(app, helper, word, null);
        helper.close();
        // the GRE list, word ascending; one synonym
        assertTrue(lines.toString(), lines.get(lines.size() - 1).matches("Synonyms: [^,]+"));

        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        engine.drawOn(new Canvas(bitmap));
        // A pixel near the corner lies outside any text, so it must show the K10 background
        // colour.
        assertEquals(Color.BLUE, bitmap.getPixel(2, 2));
    }
}

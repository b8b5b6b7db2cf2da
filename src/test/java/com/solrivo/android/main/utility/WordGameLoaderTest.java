/*
 * Checks two AppUtils.loadWords overloads against a database in which setUp has marked abandon and
 * ancient as favourites. Both tests load source 1, so the results are those two words. tearDown
 * closes the Settings2 helper that setUp opened.
 */
package com.solrivo.android.main.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.listener.SpeechListener;
import com.solrivo.android.main.model.WordGroup;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.model.WordSense;
import com.solrivo.android.main.model.WordTypeSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The word loaders of the spelling and pronunciation tests, from the favourites (source 1). */
@RunWith(RobolectricTestRunner.class)
public class WordGameLoaderTest {

    private Application app;
    private Settings2 db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new Settings2(app);
        AppUtils.setFavorite("abandon", "ত্যাগ করা", true, db);
        AppUtils.setFavorite("ancient", "প্রাচীন", true, db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void spellingAsksTheFirstSynonymOfEachFavourite() {
        // With a21 off and a22 on, the spelling loader must make each favourite's first sense its
        // synonym.
        Prefs.putBoolean(app, "a21", false);
        Prefs.putBoolean(app, "a22", true);
        List<WordGroup> groups = AppUtils.loadWords(db, app, 1, new WordTypeSettings(app));
        // A TreeMap sorts by word, so the expected string does not depend on the order in which
        // groups are loaded.
        TreeMap<String, String> asked = new TreeMap<>();
        for (WordGroup group : groups) {
            WordSense sense = group.getSenses().get(0);
            assertEquals(WordSense.SYNONYM, sense.getType());
            asked.put(group.getWord(), sense.getText());
        }
        assertEquals("{abandon=desert, ancient=old}", asked.toString());
    }

    @Test
    public void pronunciationLoadsTheFavouritesThenTellsTheListener() {
        List<WordItem2> words = new ArrayList<>();
        // A one-element array lets the anonymous listener record a value, since it can capture
        // only effectively final locals.
        int[] told = {0};
        AppUtils.loadWords(db, 20, new SpeechListener() {
            @Override
            public void onWordsLoaded() {
                told[0] = words.size();
            }
        }, 1, words);
        // told is read right after the call. A value of 2 shows the listener ran once both words
        // were in the list, before loadWords returned.
        assertEquals(2, told[0]);
        TreeMap<String, String> loaded = new TreeMap<>();
        for (WordItem2 word : words)
            loaded.put(word.getWord(), word.getMeaning());
        assertEquals("{abandon=ত্যাগ করা, ancient=প্রাচীন}", loaded.toString());
    }
}

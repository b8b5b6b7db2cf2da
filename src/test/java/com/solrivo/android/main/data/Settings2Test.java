/*
 * Exercises the Settings2 database helper on a fresh Robolectric application: @Before opens a new
 * helper for each test and @After closes it. The first test checks that the first open creates the
 * tables with seeded dictionary, category and quote rows and empty user tables. The second calls
 * the suggestion, raw, insert and structured query methods the way the screens do. one returns the
 * first column of a query's first row, and fails with the SQL as its message when there is no row.
 */
package com.solrivo.android.main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {

    private Settings2 db;

    @Before
    public void open() {
        db = new Settings2(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    private String one(String sql) {
        Cursor c = db.rawQuery(sql);
        try {
            // The SQL is the failure message, so an empty result names the query that found
            // nothing.
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void firstStartCreatesTheTablesFromTheAssetsSql() {
        assertEquals("বই, পুস্তক", one("select meaning from EB where word='book'"));
        assertEquals("noun", one("select pos from EB where word='book'"));
        // Lower bounds keep these checks valid if rows are added to the seed.
        assertTrue(Integer.parseInt(one("select count(*) from EB")) >= 60);
        assertTrue(Integer.parseInt(one("select count(*) from EB where speciality='1'")) >= 10);
        assertEquals("60", one("select count(*) from Category"));
        assertEquals("Education", one("select word from Category order by serial limit 1"));
        assertEquals("Nelson Mandela", one("select author from quotes where quote like 'It always seems%'"));
        // Each of these user tables must start with no rows. Passing the table name as the message
        // shows which one did not.
        for (String table : new String[]{"wn_lwp_new", "wn_history_new", "wn_word_of_day", "bsession", "users", "wrd_matching"})
            assertEquals(table, "0", one("select count(*) from " + table));
    }

    @Test
    public void queriesRunTheWayTheScreensCallThem() {
        Cursor s = db.querySuggestions("ab");
        assertTrue(s.moveToFirst());
        assertEquals("abandon", s.getString(0));
        s.close();

        // an UPDATE through rawQuery runs once the cursor is moved, as the edit screens use it
        Cursor u = db.executeQuery("update quotes set author='F. Bacon' where upper(quote) ='KNOWLEDGE IS POWER.'");
        u.moveToFirst();
        u.close();
        // The update compared upper(quote) with an upper-case literal, so it matched the
        // mixed-case quote read back here.
        assertEquals("F. Bacon", one("select author from quotes where quote='Knowledge is power.'"));

        // A positive row id means the insert succeeded. The fourth argument names the table, and
        // the third is stored as favorite, read back as 0.
        assertTrue(db.addEntry("Well begun is half done.", "Aristotle", 0, "quotes") > 0);
        Cursor q = db.query("quotes", new String[]{"author", "favorite"}, "quote=?",
                new String[]{"Well begun is half done."}, null, null, null);
        assertTrue(q.moveToFirst());
        assertEquals("Aristotle", q.getString(0));
        assertEquals(0, q.getInt(1));
        q.close();
    }
}

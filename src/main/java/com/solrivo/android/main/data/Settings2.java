package com.solrivo.android.main.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary database (the base activity's wordDatabase). On first start it is created from
 * the SQL shipped in assets: schema.sql, then seed.sql.
 */
public class Settings2 extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dictionary.db";
    private static final int DATABASE_VERSION = 1;
    private static final String[] CREATE_SCRIPTS = {"schema.sql", "seed.sql"};

    private final Context context;

    public Settings2(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String script : CREATE_SCRIPTS) {
            runScript(db, script);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs each statement of an assets SQL file; a statement ends with ';' at a line end. */
    private void runScript(SQLiteDatabase db, String name) {
        try (InputStream in = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (statement.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--")))
                    continue;
                statement.append(line).append('\n');
                if (trimmed.endsWith(";") && quotesBalanced(statement)) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    private static boolean quotesBalanced(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == '\'')
                count++;
        return count % 2 == 0;
    }

    /** Runs a query (or an UPDATE, run when the cursor is first moved) without arguments. */
    public Cursor rawQuery(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    /** Same as rawQuery: the statement runs when the caller moves the cursor. */
    public Cursor executeQuery(String sql) {
        return rawQuery(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /** Dictionary words starting with the typed text; column 0 is the word. */
    public Cursor querySuggestions(String text) {
        return getWritableDatabase().rawQuery(
                "select word, meaning from EB where word like ? || '%' group by word order by word collate nocase limit 50",
                new String[]{text == null ? "" : text.trim()});
    }

    /** Inserts a quote row (quote, author, favorite flag) into the given table. */
    public long addEntry(String quote, String author, int favorite, String table) {
        ContentValues values = new ContentValues();
        values.put("quote", quote);
        values.put("author", author);
        values.put("favorite", favorite);
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * Words suggested for the typed text: type 0 those starting with it, 1 those containing it
     * (English text matches words, other text the meanings), at most limit.
     */
    public List<String> getSpecialData(int type, int length, String text, int limit, String[] unused,
                                       boolean special, String language) {
        boolean english = text.matches("[A-Za-z' -]+");
        String pattern = (type == 1 || !english ? "%" : "") + text + "%";
        List<String> words = new ArrayList<>();
        Cursor c = getWritableDatabase().rawQuery("select word from EB where " + (english ? "word" : "meaning")
                + " like ?" + (special ? " and speciality = '1'" : "") + " group by word order by word collate nocase limit ?",
                new String[]{pattern, String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                words.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return words;
    }
}

/*
 * Keeps one SQLite helper per process. The first time "bible.db" is created, the helper builds it
 * by running an asset script; after that it serves reads as Cursors and writes a single last-shown
 * row. getInstance hands out the shared helper. open must be called before any query or write
 * method, because each of them uses the handle that open sets. Chapter lists are generated in
 * memory from a book's chapter count instead of being queried.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The Bible database: books, verses, favorites, notes, highlights and the last-shown record, created
 * from assets/bible.sql on first open
 */
public class BibleDatabase extends SQLiteOpenHelper {

    private static BibleDatabase instance;
    private final Context context;
    /**
     * Null until open runs; every query method reads through it.
     */
    private SQLiteDatabase db;

    private BibleDatabase(Context context) {

        // The file is "bible.db" at version 1 with the default cursor factory; onCreate runs only
        // when that file does not exist yet.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    public static synchronized BibleDatabase getInstance(Context context) {

        // The class lock on getInstance keeps two threads from each building a helper. Only the
        // application context is kept, so an activity passed in is not held by the singleton.
        if (instance == null)

            instance = new BibleDatabase(context.getApplicationContext());

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One statement per ';' at a line's end
        try (InputStream in = context.getAssets().open("bible.sql"); Scanner scanner = new Scanner(in, "UTF-8")) {

            // Splitting only where ';' ends a line lets a ';' in the middle of a line stay part of
            // its statement; each token comes without its closing ';'.
            scanner.useDelimiter(";\\s*\n");

            while (scanner.hasNext()) {

                // Statements go one at a time, since execSQL runs a single statement per call.
                db.execSQL(scanner.next());
            }
        } catch (IOException e) {

            // The read failure becomes an unchecked exception that escapes onCreate, and so
            // escapes the getWritableDatabase call in open.
            throw new IllegalStateException("bible.sql is missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {

        db = getWritableDatabase();
    }

    public Cursor getBooks(int from, int to) {

        // BETWEEN is inclusive at both ends, so getBooks(1, 46) returns books with _id 1 through
        // 46 in order; a from greater than to gives no rows.
        return db.rawQuery("SELECT _id, name, chapters FROM books WHERE _id BETWEEN ? AND ? ORDER BY _id",
                new String[]{String.valueOf(from), String.valueOf(to)});
    }

    public Cursor getChapters(int book) {

        // Both columns carry the chapter number, which gives the cursor the _id column that
        // Android's cursor adapters require.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "chapter"});
        // A book with 50 chapters yields rows 1 to 50; an unknown book counts 0 and the cursor
        // stays empty.
        int chapterCount = getChapterCount(book);

        for (int chapter = 1; chapter <= chapterCount; chapter++) {

            cursor.addRow(new Object[]{chapter, chapter});
        }

        return cursor;
    }

    public Cursor getVerses(int book, int chapter) {

        return db.rawQuery("SELECT _id, verse, text FROM verses WHERE book = ? AND chapter = ? ORDER BY verse",
                new String[]{String.valueOf(book), String.valueOf(chapter)});
    }

    public Cursor getFavorites() {

        return db.query("favorites", null, null, null, null, null, "_id");
    }

    public Cursor getNotes() {

        return db.query("notes", null, null, null, null, null, "_id");
    }

    public Cursor getHighlights() {

        return db.query("highlights", null, null, null, null, null, "_id");
    }

    /**
     * A random verse as verse number, book number, chapter number, book name and text, or an empty list.
     */
    public ArrayList<String> getDailyVerse() {

        ArrayList<String> verse = new ArrayList<>();

        // ORDER BY RANDOM() LIMIT 1 picks one row; the join skips verses whose book number has no
        // row in books.
        try (Cursor cursor = db.rawQuery("SELECT v.verse, v.book, v.chapter, b.name, v.text FROM verses v "
                + "JOIN books b ON b._id = v.book ORDER BY RANDOM() LIMIT 1", null)) {

            if (cursor.moveToFirst()) {

                // The 5 is the number of selected columns, each read as a string in select order.
                for (int i = 0; i < 5; i++) verse.add(cursor.getString(i));
            }
        }

        return verse;
    }

    public int getChapterCount(int book) {

        try (Cursor cursor = db.rawQuery("SELECT chapters FROM books WHERE _id = ?", new String[]{String.valueOf(book)})) {

            // An unknown book gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public String getBookName(int book) {

        try (Cursor cursor = db.rawQuery("SELECT name FROM books WHERE _id = ?", new String[]{String.valueOf(book)})) {

            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void setLastShown(String value) {

        ContentValues values = new ContentValues();
        // The fixed _id 1 together with replace keeps the table at one row: each call overwrites
        // the value and stamps the time in epoch milliseconds.
        values.put("_id", 1);
        values.put("value", value);
        values.put("time", System.currentTimeMillis());
        db.replace("last_shown", null, values);
    }
}

/*
 * Read-only content provider that maps each content URI path to a BibleDatabase read and returns
 * the resulting Cursor. The constructor registers the paths with integer codes and onCreate
 * fetches the database. Query then matches the URI, refreshes the old-testament split from a
 * string resource, opens the database and runs the matching read. Chapter and verse reads take
 * their numeric arguments in the sortOrder and selection strings, not in the URI. Insert, update,
 * delete and getType do not touch the database.
 */
package the.holy.catholic.bible.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import data.BibleDatabase;

import the.holy.catholic.bible.R;
import the.holy.catholic.bible.BibleApp;

public class BibleProvider extends ContentProvider {

    /**
     * Boundary between the books_old and books_new ranges; it is static and is reassigned from a
     * string resource on every query.
     */
    public static int oldTestamentBooks;

    public final Uri booksUri = Uri.parse("content://the.holy.catholic.bible/books");
    public final Uri chaptersUri = Uri.parse("content://the.holy.catholic.bible/chaps");
    public final Uri versesUri = Uri.parse("content://the.holy.catholic.bible/vers");
    public final Uri favoritesUri = Uri.parse("content://the.holy.catholic.bible/favs");
    public final Uri notesUri = Uri.parse("content://the.holy.catholic.bible/nots");
    public final Uri highlightsUri = Uri.parse("content://the.holy.catholic.bible/high");

    public final Uri booksOldUri = Uri.parse("content://the.holy.catholic.bible/books_old");
    public final Uri booksNewUri = Uri.parse("content://the.holy.catholic.bible/books_new");
    private final UriMatcher uriMatcher;

    BibleDatabase database;
    private static BibleProvider instance;

    public BibleProvider() {

        // The codes are not in path order: high is 8 while books_old and books_new are 6 and 7.
        // The switch in query uses the same numbers, so both places must change together.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("the.holy.catholic.bible", "books", 1);
        uriMatcher.addURI("the.holy.catholic.bible", "chaps", 2);
        uriMatcher.addURI("the.holy.catholic.bible", "vers", 3);
        uriMatcher.addURI("the.holy.catholic.bible", "favs", 4);
        uriMatcher.addURI("the.holy.catholic.bible", "nots", 5);
        uriMatcher.addURI("the.holy.catholic.bible", "high", 8);
        uriMatcher.addURI("the.holy.catholic.bible", "books_old", 6);
        uriMatcher.addURI("the.holy.catholic.bible", "books_new", 7);
    }

    public static synchronized BibleProvider getInstance() {

        if (instance == null)

            instance = new BibleProvider();

        return instance;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {

        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {

        database = BibleDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        // An unmatched URI gives NO_MATCH (-1), which hits no case, so query returns null after
        // still opening the database.
        int uriType = uriMatcher.match(uri);

        // Integer.parseInt throws NumberFormatException if the resource is not a plain integer,
        // and that fails every query, not only the testament ones.
        oldTestamentBooks = Integer.parseInt(BibleApp.getContext().getString(R.string.old_testament_books));
        database.open();

        switch (uriType) {

            case 1:

                cursor = database.getBooks(0, 100);
                break;

            case 2:

                // sortOrder carries getChapters's only argument; a null or non-numeric value
                // throws NumberFormatException.
                cursor = database.getChapters(Integer.parseInt(sortOrder));
                break;

            case 3:

                // sortOrder and selection are parsed, in that order, as the two getVerses
                // arguments; either one being null or non-numeric throws.
                cursor = database.getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                break;

            case 4:

                cursor = database.getFavorites();
                break;

            case 5:

                cursor = database.getNotes();
                break;

            case 8:

                cursor = database.getHighlights();
                break;

            case 6:

                // With a resource value of 40, books_old asks for getBooks(0, 40) and books_new
                // for getBooks(41, 100), so the boundary value falls only in the old range.
                cursor = database.getBooks(0, oldTestamentBooks);
                break;

            case 7:

                cursor = database.getBooks(oldTestamentBooks + 1, 100);
                break;
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }
}

package the.holy.catholic.bible;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import data.BibleDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Browses the Bible through the provider, as the app's screens query it
 */
public class BibleProviderTest extends AppTest {

    private Cursor query(String path, String selection, String sortOrder) {

        // Projection and selection arguments are always null. These tests carry numbers in
        // selection and sortOrder instead: the book goes in sortOrder for "chaps", and for "vers"
        // the book goes in selection with the chapter in sortOrder.
        return app.getContentResolver().query(Uri.parse("content://the.holy.catholic.bible/" + path), null, selection, null, sortOrder);
    }

    @Test
    public void browsesBooksChaptersAndVerses() {

        Cursor books = query("books", null, null);
        assertEquals(73, books.getCount());
        books.moveToFirst();
        assertEquals("Genesis", books.getString(books.getColumnIndexOrThrow("name")));

        assertEquals(50, query("chaps", null, "1").getCount());

        Cursor verses = query("vers", "1", "1");
        assertEquals(3, verses.getCount());
        verses.moveToFirst();
        assertEquals("In the beginning God created heaven, and earth.", verses.getString(verses.getColumnIndexOrThrow("text")));
    }

    @Test
    public void splitsTheTestamentsAfterTheOldTestamentCount() {

        // 46 and 27 add up to the 73 books that the plain "books" path returns.
        assertEquals(46, query("books_old", null, null).getCount());
        Cursor newBooks = query("books_new", null, null);
        assertEquals(27, newBooks.getCount());
        newBooks.moveToFirst();
        assertEquals("Matthew", newBooks.getString(newBooks.getColumnIndexOrThrow("name")));
    }

    @Test
    public void answersFavouritesFromTheDatabaseAndNothingForUnknownPaths() {

        assertEquals(0, query("favs", null, null).getCount());
        // The row is written straight into the singleton's database and must then come back
        // through the provider.
        BibleDatabase.getInstance(app).getWritableDatabase().execSQL("INSERT INTO favorites (book, chapter, verse) VALUES (50, 3, 16)");
        Cursor favourites = query("favs", null, null);
        assertEquals(1, favourites.getCount());
        favourites.moveToFirst();
        assertEquals(16, favourites.getInt(favourites.getColumnIndexOrThrow("verse")));

        // An unknown path gives null, not an empty cursor.
        assertNull(query("psalms", null, null));
    }
}

/*
 * Exercises the two shelf tables through their DAOs on the Robolectric database. A local shelf
 * book saved again is updated by path or by book id, and it can be deleted by path, download URL
 * or id. A net book inserted twice is kept once, comes back ordered by sort, and is deleted by a
 * string id.
 */
package com.belritro.book.reader.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDaoTest {

    /**
     * Builds a local shelf book whose name follows its id; path and download URL may be null.
     */
    private static BookShelfBookInfo book(int bookid, String path, String url) {
        BookShelfBookInfo book = new BookShelfBookInfo();
        book.bookid = bookid;
        book.bookName = "name" + bookid;
        book.bookPath = path;
        book.downloadUrl = url;
        return book;
    }

    @Test
    public void shelfBooksAreSavedUpdatedAndDeleted() {
        BookShelfBookDao dao = new BookShelfBookDao(RuntimeEnvironment.getApplication());
        // The three books differ in both id and path, so each save adds a row and the count is 3.
        dao.saveBook(book(0, "/sd/a.txt", null));
        dao.saveBook(book(7, "/sd/b.txt", "http://cdn.example/b.txt"));
        dao.saveBook(book(9, "/sd/c.txt", "http://cdn.example/c.txt"));
        assertEquals(3, dao.getBookCount());
        assertTrue(dao.existsByBookPath("/sd/a.txt"));

        // the same path again updates by path
        BookShelfBookInfo again = book(0, "/sd/a.txt", null);
        again.bookCellX = 2;
        again.downloadProgress = 40;
        dao.saveBook(again);
        // the same book id again updates by id, path included
        BookShelfBookInfo moved = book(7, "/sd/b2.txt", "http://cdn.example/b.txt");
        dao.saveBook(moved);
        assertEquals(3, dao.getBookCount());
        assertEquals("/sd/b2.txt", dao.findByBookId("7").bookPath);
        // Found through getAllBooks by path, since book 0 is not looked up by id here; -1 means
        // not found, so a missing row fails both asserts.
        int cellX = -1, progress = -1;
        for (BookShelfBookInfo b : dao.getAllBooks()) {
            if ("/sd/a.txt".equals(b.bookPath)) {
                cellX = b.bookCellX;
                progress = b.downloadProgress;
            }
        }
        assertEquals(2, cellX);
        assertEquals(40, progress);

        // Each delete uses a different key, and the count reaching 0 shows each one removed its
        // own book.
        dao.deleteByBookPath("/sd/a.txt");
        assertFalse(dao.existsByBookPath("/sd/a.txt"));
        dao.deleteByDownloadUrl("http://cdn.example/b.txt");
        assertNull(dao.findByBookId("7"));
        dao.deleteByBookId(9);
        assertEquals(0, dao.getBookCount());
    }

    @Test
    public void netBooksAreKeptOnceComeInSortOrderAndAreDeletedById() {
        BookShelfNetBookDao dao = new BookShelfNetBookDao(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 3; id++) {
            BookShelfNetBookInfo book = new BookShelfNetBookInfo();
            book.bookid = id;
            book.sort = id;
            book.bookName = "net" + id;
            dao.insertNetBook(book);
            // The second insert of the same id must not add a row, as the count of 3 checks.
            dao.insertNetBook(book);
        }
        assertEquals(3, dao.getNetBookCount());
        // The arguments are the new sort and then the book id. Book 3 gets 0 and book 1 gets 5, so
        // ascending sort gives ids 3 (0), 2 (2), 1 (5).
        dao.updateSort(0, 3);
        dao.updateSort(5, 1);
        ArrayList<BookShelfNetBookInfo> books = dao.getAllNetBooks();
        assertEquals(3, books.get(0).bookid);
        assertEquals(2, books.get(1).bookid);
        assertEquals(1, books.get(2).bookid);

        // This DAO takes the id as a string, unlike the local DAO's int deleteByBookId.
        dao.deleteByBookId("2");
        assertEquals(2, dao.getNetBookCount());
    }
}

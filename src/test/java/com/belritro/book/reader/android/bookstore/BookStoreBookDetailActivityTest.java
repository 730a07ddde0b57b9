/*
 * Robolectric tests drive the store's book detail screen against the local book server started
 * before each test. Each test opens the detail for a book id and waits, by idling the main looper,
 * until its data has arrived. It then checks the shown fields, the intents its links start, and
 * the download path onto the shelf. The shelf activity is built first and stays alive, so
 * downloads started from the detail land as cells in its book grid. A hierarchy listener on that
 * grid records removed cells, so failure tests can see a book leave the shelf. Downloads run on
 * other threads, so every check after a tap goes through await, and shelf records are read back
 * through the book DAO.
 */
package com.belritro.book.reader.android.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.app.WebViewActivity;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;
import com.belritro.book.reader.android.database.BookShelfBookDao;
import com.belritro.book.reader.android.database.BookShelfNetBookDao;
import com.belritro.book.reader.android.utils.AppSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BookStoreBookDetailActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Folder the downloaded books are expected in; the tests compare saved paths with files under
     * it and list it to check that failed files are gone.
     */
    private final File books = new File(Environment.getExternalStorageDirectory(), "changyue/reader/books");
    private BookShelfActivity shelf;
    private ViewGroup cells;
    /**
     * Names of shelf cells removed from the grid, in removal order; filled by the listener from
     * setUp and cleared by the failure test between its cases.
     */
    private final List<String> removed = new ArrayList<String>();

    /** The user comes to the store from the shelf, which stays open beneath it. */
    @Before
    public void setUp() throws Exception {
        // Started before any activity so their first requests find it; later tests call start()
        // again to get the server and add routes to it.
        bookserver.BookServer.start();
        // setup() runs the activity through create, start and resume, so its book grid exists
        // before the listener is attached.
        shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        cells = (ViewGroup) shelf.findViewById(R.id.book_shelf_books_content_id);
        cells.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
            }

            public void onChildViewRemoved(View parent, View child) {
                // A cell without a tag is recorded as the text "null", because String.valueOf of a
                // null reference gives that string.
                removed.add(String.valueOf(child.getTag() == null ? null : ((BookShelfBookInfo) child.getTag()).bookName));
            }
        });
    }

    /** Idles the main looper until done says so, for at most about 10 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each round runs what is due on the main looper and then sleeps, so download threads get
        // real time to post their results; the loop stops early once done holds.
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // The condition is asked once more after the loop, so a state reached in the last round
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.call());
    }

    private static BookStoreBookDetailActivity open(int bookId) throws Exception {
        // The book id travels as the int extra "bookid", the same extra the detail puts on the
        // intents it starts for other books.
        final BookStoreBookDetailActivity detail = Robolectric.buildActivity(BookStoreBookDetailActivity.class,
                new Intent().putExtra("bookid", bookId)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // bookDetail is set once the detail request has answered, so callers can read the
                // fields that depend on it.
                return detail.bookDetail != null;
            }
        });
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(BookStoreBookDetailActivity detail, int id) {
        // Reads through the decor view, so any view in the activity's window can be found by id.
        return text(detail.getWindow().getDecorView(), id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps 下载 and returns the address list of the chooser it opened. */
    private ListView chooser(BookStoreBookDetailActivity detail) {
        detail.downButton.performClick();
        // The chooser is a popup window, read as the latest one the application shadow saw.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.findViewById(R.id.choose_url_list_view_id);
        // The popup list is never laid out in a test, so it is measured and laid out by hand at
        // 480 by 800; without this getChildAt returns no rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void choose(ListView list, int position) {
        // Passes the row view, its position and the adapter's id, as a real tap would, so the
        // list's item click listener runs.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    /** The shelf cell of a store book. */
    private View cell(int bookId) {
        // Scans the grid for the cell whose tag has this book id; null when there is none, which
        // the failure test uses to check that a cell is gone.
        for (int i = 0; i < cells.getChildCount(); i++) {
            BookShelfBookInfo book = (BookShelfBookInfo) cells.getChildAt(i).getTag();
            if (book != null && book.bookid == bookId) {
                return cells.getChildAt(i);
            }
        }
        return null;
    }

    private BookShelfBookInfo record(int bookId) {
        // The DAO looks records up by the id as a string; it gives null when the book has no shelf
        // record.
        return new BookShelfBookDao(app).findByBookId(bookId + "");
    }

    private static byte[] fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole body one byte at a time into memory; the tests use it to get the
        // expected bytes straight from the server.
        for (int n; (n = in.read()) != -1; ) {
            out.write(n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void detailShowsTheBookAndOpensWhatItLinks() throws Exception {
        final BookStoreBookDetailActivity detail = open(1);
        // Cover, comment count and both recommendation rows load apart from bookDetail, so the
        // test waits until all four are there.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.coverImage.getDrawable() != null && detail.commentCountText.getText().length() > 0
                        && detail.recommendBookLayout.getChildCount() > 0 && detail.recommendAuthorLayout.getChildCount() > 0;
            }
        });
        assertEquals("青云志", text(detail, R.id.book_store_book_detail_bookname));
        assertEquals("作者：林风", text(detail, R.id.book_store_book_detail_bookauthor));
        assertEquals("出版社：青云书社", text(detail, R.id.book_store_book_detail_bookpub));
        assertEquals("出版时间：2013-03-02", text(detail, R.id.book_store_book_detail_bookpubtime));
        assertEquals("标签： 仙侠 成长", text(detail, R.id.book_store_book_detail_booktags));
        assertEquals("少年入山门，一路修行。", text(detail, R.id.book_store_book_detail_bookintro));
        assertEquals("免费下载", text(detail, R.id.book_store_book_detail_down));

        // same kind (category 1) and same author: 剑归来 and 风起青萍; a cover opens its detail
        assertEquals(2, detail.recommendBookLayout.getChildCount());
        // Each recommendation is a group whose child 0 is the cover and child 1 the title.
        ViewGroup second = (ViewGroup) detail.recommendBookLayout.getChildAt(1);
        assertEquals("风起青萍", ((TextView) second.getChildAt(1)).getText().toString());
        second.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookStoreBookDetailActivity.class.getName(), next.getComponent().getClassName());
        // The cover opens another detail screen for book 6, the second book of the same-kind row.
        assertEquals(6, next.getIntExtra("bookid", 0));
        assertEquals(2, detail.recommendAuthorLayout.getChildCount());
        ((ViewGroup) detail.recommendAuthorLayout.getChildAt(0)).getChildAt(0).performClick();
        // The first cover in the same-author row opens the detail of book 2.
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("bookid", 0));

        assertEquals("共3条评论", detail.commentCountText.getText().toString());
        // Tapping the comment count opens the comment screen for the same book id.
        detail.commentCountText.performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("bookid", 0));

        // The sample chapter link opens the web view on the chapter page of book 1.
        detail.findViewById(R.id.book_store_book_detail_simulate_chapter).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://reader.example/chapters/1", next.getStringExtra("url"));

        // 在线阅读 opens the page and keeps the book, with its cover, on the online shelf
        detail.findViewById(R.id.book_store_book_detail_read).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://reader.example/read/1", next.getStringExtra("url"));
        assertEquals("青云志", next.getStringExtra("title"));
        final BookShelfNetBookDao online = new BookShelfNetBookDao(app);
        // The online shelf record is written in the background, so the test waits for the count to
        // reach one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return online.getNetBookCount() == 1;
            }
        });
        BookShelfNetBookInfo saved = online.getAllNetBooks().get(0);
        assertEquals(1, saved.bookid);
        assertEquals("http://reader.example/read/1", saved.readUrl);
        // A non-empty file at the saved cover path shows the cover was written to disk, not only
        // its path stored.
        assertTrue(new File(saved.bookCoverPath).length() > 0);

        // empty fields read 未知, and a book without links offers none
        BookStoreBookDetailActivity bare = open(6);
        assertEquals("出版社：未知", text(bare, R.id.book_store_book_detail_bookpub));
        // Book 6 has no download links, so its button reads as having no resource.
        assertEquals("暂无资源", text(bare, R.id.book_store_book_detail_down));
    }

    @Test
    public void downloadIsRefusedWithoutNetworkStorageLinksOrWhenOnTheShelf() throws Exception {
        BookStoreBookDetailActivity detail = open(1);
        BookStoreBookDetailActivity bare = open(6);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the no-network check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Called after each change to the shadow, so the network state the app checks follows it.
        AppSetup.readNetworkState(app);
        detail.downButton.performClick();
        assertEquals("请检测网络是否连接？", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        AppSetup.readNetworkState(app);

        // With storage removed the tap gives the no-memory-card toast; storage is mounted again at
        // once for the next checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        detail.downButton.performClick();
        assertEquals("内存卡不存在", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Book 6 has no links, so its tap is refused with the no-free-resource toast.
        bare.downButton.performClick();
        assertEquals("免费资源暂时不存在，请过段时间再来试试", toast());

        BookShelfBookInfo book = new BookShelfBookInfo();
        book.bookid = 1;
        book.bookName = "青云志";
        // A shelf record with book id 1 is enough for the detail to treat the book as already on
        // the shelf or downloading.
        new BookShelfBookDao(app).saveBook(book);
        detail.downButton.performClick();
        assertEquals("书架中已经存在,或者正在下载，请稍后再试", toast());
        // No popup at all shows that none of the refused taps in this test opened the address
        // chooser.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void txtDownloadReachesTheShelfCompleteAndOpensInTheReader() throws Exception {
        final BookStoreBookDetailActivity detail = open(2);
        ListView list = chooser(detail);
        // Book 2 offers one address, a txt.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("地址1: txt", text(list.getChildAt(0), R.id.choose_url_item_address));
        choose(list, 0);
        // Choosing an address at once shows the toast that the address is being parsed.
        assertEquals("正在解析下载地址", toast());
        // a second tap while this one downloads is refused
        detail.downButton.performClick();
        assertEquals("书架中已经存在,或者正在下载，请稍后再试", toast());

        // All these must hold together: a complete record, a cell with its progress bar hidden,
        // the completion toast and the detail no longer downloading.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record(2) != null && record(2).isDownloadComplete() && cell(2) != null
                        && cell(2).findViewById(R.id.book_shelf_book_download_progress_id).getVisibility() == View.GONE
                        && "“剑归来”已经下载完成".equals(toast()) && !detail.isDownloading;
            }
        });
        // Once the download is done, the name text on the cover is hidden.
        assertEquals(View.GONE, cell(2).findViewById(R.id.book_shelf_book_cover_name).getVisibility());
        BookShelfBookInfo saved = record(2);
        // The file is named after the book title with the .txt extension and sits in the books
        // folder.
        assertEquals(new File(books, "剑归来.txt").getPath(), saved.bookPath);
        // The saved file must equal, byte for byte, what the server serves at the txt address.
        assertTrue(Arrays.equals(fetch("http://cdn.example/books/2.txt"),
                Files.readAllBytes(new File(saved.bookPath).toPath())));

        // Tapping the finished cell starts the reader activity with the file's path as the intent
        // data.
        cell(2).performClick();
        Intent read = shadowOf(shelf).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), read.getComponent().getClassName());
        assertEquals(saved.bookPath, read.getData().getPath());
    }

    @Test
    public void zipDownloadIsUnpacked() throws Exception {
        final BookStoreBookDetailActivity detail = open(3);
        // Book 3's first address serves a zip.
        choose(chooser(detail), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record(3) != null && record(3).isDownloadComplete() && "“长街旧事”已经下载完成".equals(toast())
                        && !detail.isDownloading;
            }
        });
        BookShelfBookInfo saved = record(3);
        // The zip's text is unpacked into a .txt named after the title, and the archive itself is
        // deleted.
        assertEquals(new File(books, "长街旧事.txt").getPath(), saved.bookPath);
        assertTrue(new String(Files.readAllBytes(new File(saved.bookPath).toPath()), "UTF-8").startsWith("长街旧事\n作者：苏晚"));
        assertFalse(new File(books, "长街旧事.zip").exists());
    }

    @Test
    public void aQuotedFileNameGivesTheBookItsExtension() throws Exception {
        // Bytes of book 4's txt, served again under a route whose path has no extension.
        final byte[] txt = fetch("http://cdn.example/books/4.txt");
        bookserver.BookServer.start().route("cdn.example", "/get/4", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Only this quoted filename in the Content-Disposition header tells the book's
                // type.
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"4.txt\"");
                bookserver.BookServer.sendFile(exchange, "text/plain", txt);
            }
        });
        // Runs the download task directly on a new thread with the route address and an empty map,
        // without the address chooser.
        new Thread(new BookDownloadTask(open(4), "http://cdn.example/get/4", new HashMap())).start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return record(4) != null && record(4).bookPath != null;
            }
        });
        // The file takes the book title as its name and the extension from the quoted header name.
        assertEquals(new File(books, "星河信使.txt").getPath(), record(4).bookPath);
    }

    /** Serves /lost/5.epub: its second plain request and every block past the first fail, as a stopping server does. */
    private static final class StoppingServer implements HttpHandler {
        /**
         * Counts requests that carry no Range header.
         */
        final AtomicInteger plain = new AtomicInteger();
        final byte[] file;

        StoppingServer(byte[] file) {
            this.file = file;
        }

        public void handle(HttpExchange exchange) throws IOException {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Without a Range header only the second request fails: counts 1 and 3 are served,
            // count 2 gets 503. A Range request is served only when it starts at byte 0, so any
            // request for a later block fails.
            if (range == null ? plain.incrementAndGet() == 2 : !range.startsWith("bytes=0-")) {
                sleep(); // fails only once the book stands on the shelf
                // 503 with an empty body.
                bookserver.BookServer.send(exchange, 503, "text/plain", new byte[0]);
            } else {
                bookserver.BookServer.sendFile(exchange, "application/epub+zip", file);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the thread's owner can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void failedDownloadIsCleanedUp() throws Exception {
        final BookStoreBookDetailActivity detail = open(5);
        // The detail clears isDownloading when a download ends, whether it worked or failed.
        Callable<Boolean> idle = new Callable<Boolean>() {
            public Boolean call() {
                return !detail.isDownloading;
            }
        };
        // the address the server does not have (404)
        ListView list = chooser(detail);
        assertEquals("地址1: epub", text(list.getChildAt(0), R.id.choose_url_item_address));
        choose(list, 0);
        await(idle);
        assertEquals("解析下载地址失败，请选择其他下载地址", toast());
        // A failure while parsing the address puts no cell on the shelf.
        assertNull(cell(5));

        // the server goes away after the address was parsed: the book leaves the shelf again
        bookserver.BookServer.start().route("cdn.example", "/lost/5.epub", new StoppingServer(fetch("http://cdn.example/books/5.txt")));
        // Here the download fails only after the book has reached the shelf, so its cell is
        // removed again and no record is left.
        choose(chooser(detail), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return removed.contains("南城夜话") && !detail.isDownloading;
            }
        });
        assertEquals("下载失败，请试试其他地址", toast());
        assertNull(record(5));
        // Cleared so the third case's wait sees only its own removal.
        removed.clear();

        // it stops mid-way: the progress bar stands part-way, then book, file and cover are removed
        choose(chooser(detail), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                ProgressBar bar = cell(5) == null ? null : (ProgressBar) cell(5).findViewById(R.id.book_shelf_book_download_progress_id);
                // A progress above 0 and below 99 shows that part of the file arrived before the
                // failure.
                return bar != null && bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 99;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return removed.contains("南城夜话") && !detail.isDownloading;
            }
        });
        assertEquals("“南城夜话”下载失败，请试试其他地址", toast());
        assertNull(record(5));
        assertNull(cell(5));
        // The message lists the folder, so a failure shows which files were left.
        assertFalse(Arrays.asList(books.list()).toString(), Arrays.asList(books.list()).contains("南城夜话.epub"));
        // The book's cover image is deleted along with the record, the cell and the file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "changyue/reader/bookcover/book5.png").exists());
    }
}

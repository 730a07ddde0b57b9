/*
 * Drives NativeBookBrowser over files written into Robolectric's external storage directory. It
 * checks which entries are listed and in what order, adding books to the shelf, and reading a book
 * directly. The browser loads each folder in the background, so waitForPath polls until the header
 * shows the expected path. Items are clicked by building the adapter's row view for that position.
 * settle pumps both the shelf's loader looper and the main looper, so database writes made through
 * the shelf finish before the grid or the database is checked. The add and read tests start the
 * shelf first and open the browser through its menu, as the app does.
 */
package com.belritro.book.reader.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeBookBrowserTest {

    /**
     * Every file is written under this root, and the browser first opens here, with this path in
     * its header.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void listsFoldersAndBooksInComparatorOrderAndGoesUpOnBack() throws Exception {
        File dir = new File(root, "novels");
        // Each file's modification time is set explicitly, because the listing order asserted
        // below follows those times.
        file(new File(dir, "inner/one.txt"), 1000);
        file(new File(dir, "inner/two.txt"), 1000);
        file(new File(dir, "b.epub"), 5000);
        file(new File(dir, "a.txt"), 3000);
        file(new File(dir, "c.fb2"), 7000);
        file(new File(dir, "d.oeb"), 2000);
        file(new File(dir, "e.rtf"), 6000);
        file(new File(dir, "notes.pdf"), 4000);
        file(new File(dir, ".hidden.txt"), 4000);
        new File(dir, ".cache").mkdirs();
        new File(dir, "inner").setLastModified(4000);
        dir.setLastModified(9000);

        ActivityController<NativeBookBrowser> controller = openBrowser();
        NativeBookBrowser browser = controller.get();
        // Nine is every entry directly under novels, including the hidden file, the pdf, the
        // hidden folder and the subfolder, so this count is not limited to what the folder's own
        // listing shows.
        assertEquals(9, item(browser, "novels").fileCount);

        click(browser, "novels");
        waitForPath(browser, dir.getPath());
        assertEquals(dir.getPath(), ((TextView) browser.findViewById(R.id.native_book_browser_header_view_id)).getText().toString());
        // Hidden entries and notes.pdf are left out. The rest come in ascending modification time,
        // folders and files mixed: d.oeb 2000, a.txt 3000, inner 4000, b.epub 5000, e.rtf 6000,
        // c.fb2 7000.
        List<String> expected = new ArrayList<String>();
        expected.add("d.oeb");
        expected.add("a.txt");
        expected.add("inner");
        expected.add("b.epub");
        expected.add("e.rtf");
        expected.add("c.fb2");
        assertEquals(expected, names(browser));
        assertTrue(item(browser, "inner").isDir);
        // inner's two files are counted even though its listing is never opened.
        assertEquals(2, item(browser, "inner").fileCount);
        assertFalse(browser.progressDialog.isShowing());

        // Back inside a subfolder returns to the parent instead of finishing. Only back at the
        // root finishes the activity.
        browser.onBackPressed();
        waitForPath(browser, root.getPath());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void addsEachFileOnceAndBothStayAfterRestart() throws Exception {
        file(new File(root, "x.txt"), 1000);
        file(new File(root, "y.txt"), 2000);
        bookserver.BookServer.start();
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class).setup();
        settle();
        NativeBookBrowser browser = openFromShelf(shelf);

        // The positive button adds the file. Adding the same path again gives the already-on-shelf
        // toast, while a different file is added normally.
        answer(browser, "x.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals("添加成功，请继续添加", ShadowToast.getTextOfLatestToast());
        answer(browser, "x.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals("已经在书架中了", ShadowToast.getTextOfLatestToast());
        answer(browser, "y.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals("添加成功，请继续添加", ShadowToast.getTextOfLatestToast());

        // Destroying the shelf and building a new one proves the adds reached the database and not
        // only the grid.
        shelf.resume().pause().stop().destroy();
        settle();
        ActivityController<BookShelfActivity> again = Robolectric.buildActivity(BookShelfActivity.class).setup();
        settle();
        List<String> shelved = shelfNames(again.get());
        assertEquals(1, count(shelved, "x.txt"));
        assertEquals(1, count(shelved, "y.txt"));
    }

    @Test
    public void readDirectlyAddsTheBookOnceAndOpensTheReader() throws Exception {
        File book = new File(root, "z.txt");
        file(book, 1000);
        bookserver.BookServer.start();
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class).setup();
        settle();
        NativeBookBrowser browser = openFromShelf(shelf);

        // The negative button means read now: it starts FBReader with the file path as the intent
        // data.
        answer(browser, "z.txt", DialogInterface.BUTTON_NEGATIVE);
        Intent reader = shadowOf(browser).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getPath(), reader.getData().toString());
        // A second read still opens the reader but must not add the book again. Both the grid and
        // the stored rows are counted.
        answer(browser, "z.txt", DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(1, count(shelfNames(shelf.get()), "z.txt"));
        int stored = 0;
        for (BookShelfBookInfo b : shelf.get().database.getAllBooks()) {
            stored += book.getPath().equals(b.bookPath) ? 1 : 0;
        }
        assertEquals(1, stored);
    }

    /**
     * Writes four bytes, creating parent folders as needed. The modification time is set after
     * close, since the write itself would change it.
     */
    private static void file(File f, long modified) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write("text".getBytes("UTF-8"));
        out.close();
        f.setLastModified(modified);
    }

    private NativeBookBrowser openFromShelf(ActivityController<BookShelfActivity> shelf) throws Exception {
        // The browser is opened through the shelf's menu so the shelf stays behind it. The shelf
        // is then paused and settled so its pause work finishes before the browser is built.
        shadowOf(shelf.get()).clickMenuItem(R.id.bookshelf_menu_local);
        Intent intent = shadowOf(shelf.get()).getNextStartedActivity();
        assertEquals(NativeBookBrowser.class.getName(), intent.getComponent().getClassName());
        shelf.pause();
        settle();
        NativeBookBrowser browser = Robolectric.buildActivity(NativeBookBrowser.class, intent).setup().get();
        waitForPath(browser, root.getPath());
        return browser;
    }

    private ActivityController<NativeBookBrowser> openBrowser() {
        ActivityController<NativeBookBrowser> controller = Robolectric.buildActivity(NativeBookBrowser.class).setup();
        waitForPath(controller.get(), root.getPath());
        return controller;
    }

    private static void answer(NativeBookBrowser browser, String name, int button) {
        click(browser, name);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must be the clicked file's name, which ties the dialog to this
        // click rather than an earlier one.
        assertEquals(name, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        settle();
    }

    private static void click(NativeBookBrowser browser, String name) {
        int position = names(browser).indexOf(name);
        // indexOf gives -1 for a name that is not listed, so the name must be present. getView
        // builds a row for the position, and clicking it reaches the list's item handling.
        browser.listView.getAdapter().getView(position, null, browser.listView).performClick();
    }

    private static void waitForPath(NativeBookBrowser browser, String path) {
        TextView header = (TextView) browser.findViewById(R.id.native_book_browser_header_view_id);
        // This waits up to 500 rounds of idle plus 20 ms sleep, about 10 s, then asserts so a
        // mismatch is reported with the header's actual text.
        for (int i = 0; i < 500 && !path.equals(header.getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertEquals(path, header.getText().toString());
    }

    /** Lets the shelf's loader thread and the main looper run until both are quiet. */
    private static void settle() {
        // Twenty fixed rounds idle the loader looper, then the main looper, then sleep 20 ms,
        // giving work passed back and forth between the two threads several chances to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(BookShelfMode.loaderHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> names(NativeBookBrowser browser) {
        List<String> names = new ArrayList<String>();
        for (NativeBookBrowserItemBean item : browser.items) {
            names.add(item.fileName);
        }
        return names;
    }

    private static NativeBookBrowserItemBean item(NativeBookBrowser browser, String name) {
        // A missing name makes indexOf return -1, and get then throws, so callers must only ask
        // for listed names.
        return browser.items.get(names(browser).indexOf(name));
    }

    private static List<String> shelfNames(BookShelfActivity shelf) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < shelf.cellLayout.getChildCount(); i++) {
            names.add(((BookShelfBookInfo) shelf.cellLayout.getChildAt(i).getTag()).bookName);
        }
        return names;
    }

    private static int count(List<String> names, String name) {
        int n = 0;
        for (String s : names) {
            n += s.equals(name) ? 1 : 0;
        }
        return n;
    }
}

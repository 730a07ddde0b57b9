/*
 * Exercises the bookshelf end to end through the activities. The jobs covered are: start-up
 * folders and rescan, the daily report and cache clean, the grid and first-run guide, clicks, drag
 * and delete, back and home, the menu, and the update dialog. The tests share three kinds of
 * state: the app's preferences, where CHECK and FIRST decide whether the version check and guide
 * run; the shelf database through dao; and the files under dir. Books are usually saved through
 * dao before the shelf is built, and the shelf reads them on start. drain waits for the shelf's
 * loader thread and main looper to go quiet, and waitFor polls for conditions that depend on
 * network replies.
 */
package com.belritro.book.reader.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritro.book.reader.android.MyApplication;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bookstore.BookStoreActivity;
import com.belritro.book.reader.android.bookstore.NetBookShelfActivity;
import com.belritro.book.reader.android.database.BookShelfBookDao;
import com.belritro.book.reader.android.download.BookDownloader;
import com.belritro.book.reader.android.download.FileDownloader;
import com.belritro.book.reader.android.widget.CellLayout;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The shelf jobs 1 to 8 of PROJECT.md, run through the activities as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
    /**
     * This holds the last version-check time. shelf(true) sets it to now to skip the check, and
     * updateDialog removes it to force one.
     */
    private static final String CHECK = "com.belritro.book.reader.android.clean.checkversion.time";
    /**
     * Setting this to false marks the first-run guide as already seen. When it is left unset, the
     * shelf shows the guide and adds the guide book.
     */
    private static final String FIRST = "com.belritro.book.reader.android.first.add.book";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. This must be the same preferences file the app reads, or CHECK and
     * FIRST would have no effect.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("changyue_setting_params", 0);
    /**
     * The path ends with a slash because the folder and file paths below are built by plain
     * concatenation.
     */
    private final String dir = Environment.getExternalStorageDirectory().getPath() + "/changyue/reader/";
    private final BookShelfBookDao dao = new BookShelfBookDao(app);

    @Before
    public void server() throws IOException {
        bookserver.BookServer.start();
    }

    /** Runs the shelf's loader thread and the main looper until neither has work left. */
    private static void drain() throws InterruptedException {
        // loaderHandler runs its messages in order, so when the posted runnable has counted down,
        // everything queued before it has run. Idling the main looper then delivers what the
        // loader posted back. Four rounds cover work that bounces between the two threads. The 10
        // s await fails the test instead of hanging it.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            BookShelfMode.loaderHandler.post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Idles the main looper until check holds, for at most 10 s. */
    private static void waitFor(Callable<Boolean> check) throws Exception {
        // The deadline is 10 s of wall time. Each round sleeps 20 ms and advances 20 ms of looper
        // time, so delayed posts come due as well.
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static File write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("text".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** A book on the shelf's database; its file is made when withFile. */
    private BookShelfBookInfo book(String name, int progress, boolean withFile) throws IOException {
        // downloadUrl is set to the local path so nothing is fetched. A progress of 100 means
        // complete, and anything lower counts as still downloading on the shelf.
        BookShelfBookInfo book = new BookShelfBookInfo();
        book.bookName = name;
        book.bookExt = "txt";
        book.bookPath = dir + "books/" + name + ".txt";
        book.downloadUrl = book.bookPath;
        book.bookCoverPath = "";
        book.downloadProgress = progress;
        if (withFile) {
            write(book.bookPath);
        }
        dao.saveBook(book);
        return book;
    }

    /** Starts the shelf; quiet skips the version check and the first-run guide. */
    private ActivityController<BookShelfActivity> shelf(boolean quiet) throws Exception {
        if (quiet) {
            // commit writes synchronously, so the activity built next reads these values.
            prefs.edit().putLong(CHECK, System.currentTimeMillis()).putBoolean(FIRST, false).commit();
        }
        ActivityController<BookShelfActivity> controller = Robolectric.buildActivity(BookShelfActivity.class).setup();
        drain();
        return controller;
    }

    private static View cell(BookShelfActivity shelf, String name) {
        for (int i = 0; i < shelf.cellLayout.getChildCount(); i++) {
            View cell = shelf.cellLayout.getChildAt(i);
            if (name.equals(((BookShelfBookInfo) cell.getTag()).bookName)) {
                return cell;
            }
        }
        return null;
    }

    private static boolean shown(View cell, int id) {
        return cell.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant. recycle hands the event back to the pool
        // once dispatch has returned.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void startMakesFoldersRescansBooksAndTheSplashOpensTheShelf() throws Exception {
        // The app's start, which runs before the test method, has already created these folders.
        for (String name : new String[] { "cache", "image", "books", "bookcover", "app" }) {
            assertTrue(name, new File(dir + name).isDirectory());
        }
        write(dir + "books/一.txt");
        write(dir + "books/二.epub");
        write(dir + "books/.hidden.txt");
        write(dir + "books/cover.jpg");
        write(dir + "books/合集/三.txt");
        // Calling onCreate again rescans books/. The three books counted are 一.txt, 二.epub and
        // 合集/三.txt inside a subfolder; the hidden txt and the jpg are not.
        app.onCreate();
        drain();
        assertEquals(3, dao.getBookCount());
        assertTrue(dao.existsByBookPath(dir + "books/二.epub"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is started before the splash delay. After 1500 ms of looper time the shelf has
        // been started and the splash is finishing.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(BookShelfActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void onceADayTheStartReportsTheUserEnvironmentAndCleansTheCache() throws Exception {
        // The location is read from these system properties. They are cleared in finally so no
        // other test sees them.
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        System.setProperty("baidu.location.address", "上海市");
        try {
            final File old = write(dir + "cache/old");
            // 4 * 24 * 3600 * 1000L is 345600000 ms, four days, which makes old a file the
            // cleaning removes, while fresh keeps its current time.
            old.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
            File fresh = write(dir + "cache/fresh");
            // reports is the server's live list, so its size before the start tells which entry is
            // new.
            final List<Map<String, String>> reports = bookserver.SiteRoutes.userEnvReports();
            final int before = reports.size();
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The test waits for both the report and the deletion, since they finish
                    // independently.
                    return reports.size() > before && !old.exists();
                }
            });
            Map<String, String> report = reports.get(before);
            // The three properties arrive in the report's weidu, jingdu and location fields.
            assertEquals("31.23", report.get("weidu"));
            assertEquals("121.47", report.get("jingdu"));
            assertEquals("上海市", report.get("location"));
            assertTrue(fresh.exists());

            // the same day, a second start neither reports nor cleans
            write(old.getPath()).setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(500);
            assertEquals(before + 1, reports.size());
            assertTrue(old.exists());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
            System.clearProperty("baidu.location.address");
        }
    }

    @Test
    public void theShelfShowsTheDatabaseBooksAndTheGuideOnFirstRunOnly() throws Exception {
        // CHECK is set but FIRST is not, so the version check is skipped while the guide still
        // appears.
        prefs.edit().putLong(CHECK, System.currentTimeMillis()).commit();
        for (int i = 0; i < 10; i++) {
            // Ten books are saved with real files. Only 书1 is below 100 and so still downloading.
            book("书" + i, i == 1 ? 50 : 100, true);
        }
        // A real png is copied in so the cover decodes. A book with a cover hides the name drawn
        // on the cover.
        BookShelfBookInfo covered = dao.getAllBooks().get(0);
        covered.bookCoverPath = dir + "bookcover/书0.png";
        Files.copy(Paths.get("src/main/res/drawable/app_icon.png"), Paths.get(covered.bookCoverPath));
        dao.saveBook(covered);

        ActivityController<BookShelfActivity> controller = shelf(false);
        final BookShelfActivity shelf = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shelf.helpLayout != null;
            }
        });
        drain();
        CellLayout grid = shelf.cellLayout;
        // Eleven cells are the ten books plus the guide book added on first run. Four rows fit
        // with three cells per row, since ceil(11 / 3) = 4.
        assertEquals(11, grid.getChildCount());
        assertEquals(4, grid.getRows());
        // the grid scrolls its last row into the space under the ad
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        grid.scrollTo(0, 10000);
        // This is the last cell's bottom in the parent's coordinates after scrolling, which must
        // fit inside the parent's height.
        int bottom = grid.getTop() + grid.getChildAt(10).getBottom() - grid.getScrollY();
        assertTrue(bottom + " " + grid.getScrollY(), bottom <= ((View) grid.getParent()).getHeight());
        assertFalse(shown(cell(shelf, "书0"), R.id.book_shelf_book_cover_name));
        // A book without a cover image shows its name both on the placeholder cover and below it.
        assertEquals("书2", ((TextView) cell(shelf, "书2").findViewById(R.id.book_shelf_book_cover_name)).getText());
        assertEquals("书2", ((TextView) cell(shelf, "书2").findViewById(R.id.book_shelf_book_name)).getText());
        assertTrue(shown(cell(shelf, "书1"), R.id.book_shelf_book_download_progress_id));
        assertFalse(shown(cell(shelf, "书2"), R.id.book_shelf_book_download_progress_id));
        BookShelfBookInfo guide = (BookShelfBookInfo) cell(shelf, "用户须知").getTag();
        // The guide book is written to books/jianjie.fb2, and the shelf points at that file.
        assertEquals(dir + "books/jianjie.fb2", guide.bookPath);
        assertTrue(new File(guide.bookPath).isFile());
        // a tap anywhere closes the help
        shelf.helpLayout.performClick();
        assertNull(shelf.helpLayout);

        controller.pause().stop().destroy();
        drain();
        // After a restart all eleven books are still stored, and the guide does not come back
        // because it is not first run any more.
        assertEquals(11, dao.getBookCount());
        BookShelfActivity again = shelf(false).get();
        assertEquals(11, again.cellLayout.getChildCount());
        assertNull(again.helpLayout);
    }

    @Test
    public void aClickOpensTheReaderOrTheFolderPopupOrTellsWhyNot() throws Exception {
        // The three saved books are a finished book, one still downloading and one with no file.
        // The file under 合集 adds a folder cell after the rescan.
        BookShelfBookInfo done = book("已下完", 100, true);
        book("下载中", 40, true);
        book("丢失", 100, false);
        write(dir + "books/合集/一.txt");
        app.getBookShelfMode().rescanBooks();
        BookShelfActivity shelf = shelf(true).get();

        cell(shelf, "已下完").performClick();
        Intent read = shadowOf(shelf).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), read.getComponent().getClassName());
        assertEquals(done.bookPath, read.getData().toString());

        cell(shelf, "合集").performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.book_folder_layout_id);
        // Picking the popup's first item opens that file in the reader and closes the popup.
        list.performItemClick(null, 0, 0);
        assertEquals(dir + "books/合集/一.txt", shadowOf(shelf).getNextStartedActivity().getData().toString());
        assertFalse(popup.isShowing());

        cell(shelf, "下载中").performClick();
        assertEquals("正在下载，请等待下载完成!", ShadowToast.getTextOfLatestToast());
        cell(shelf, "丢失").performClick();
        assertEquals("未找到图书，可能已经丢失", ShadowToast.getTextOfLatestToast());
        // Neither the downloading book nor the missing one starts the reader; each only shows a
        // toast.
        assertNull(shadowOf(shelf).getNextStartedActivity());
    }

    @Test
    public void longPressDragsACellWhosePlaceComesBackAndDeleteRemovesBookOrStopsItsDownload() throws Exception {
        drain(); // the app's start-up rescan is done before the test writes books
        BookShelfBookInfo a = book("甲", 100, true);
        // A cover file is given to 甲 so the test can check it is deleted together with the book.
        File cover = write(dir + "bookcover/甲.png");
        a.bookCoverPath = cover.getPath();
        dao.saveBook(a);
        book("乙", 100, true);
        book("丙", 100, true);
        ActivityController<BookShelfActivity> controller = shelf(true);
        final BookShelfActivity shelf = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cell positions used by the touches below are read only after the top ad has
                // appeared and taken its space.
                return shelf.topAdLayout.getVisibility() == View.VISIBLE;
            }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        CellLayout grid = shelf.cellLayout;
        View first = cell(shelf, "甲");
        View last = cell(shelf, "丙");
        // Cells are placed in save order, so 甲 starts at cellX 0 and 丙 at cellX 2.
        assertEquals(0, ((CellLayout.LayoutParams) first.getLayoutParams()).cellX);
        assertEquals(2, ((CellLayout.LayoutParams) last.getLayoutParams()).cellX);

        // press 甲 near its top (under the roll ad's height) until the long press, drag it onto
        // 丙's place and let go
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2, first.getTop() + 10);
        // One second of looper time passes the long-press timeout. The shelf enters edit mode, the
        // dragged cell leaves the grid, leaving 2 children, and the other cells show their delete
        // buttons.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shelf.editMode);
        assertEquals(2, grid.getChildCount());
        assertTrue(shown(cell(shelf, "乙"), R.id.book_shelf_book_delete));
        // The target lies past 丙's bottom-right corner by a tenth of its size. Two moves 20 px
        // apart make the drag register movement.
        float x = last.getLeft() + last.getWidth() * 1.1f;
        float y = last.getTop() + last.getHeight() * 1.1f;
        touch(grid, MotionEvent.ACTION_MOVE, x - 20, y);
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        // the cells in between move up once the finger rests for 150 ms
        Thread.sleep(300);
        // The real sleep, added to the looper time, lets the 150 ms rest pass so the cells in
        // between shift.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the drop the dragged cell is back in the grid: 甲 at 2, 乙 at 0 and 丙 at 1.
        assertEquals(3, grid.getChildCount());
        assertEquals(2, ((BookShelfBookInfo) first.getTag()).bookCellX);
        assertEquals(0, ((BookShelfBookInfo) cell(shelf, "乙").getTag()).bookCellX);
        assertEquals(1, ((BookShelfBookInfo) last.getTag()).bookCellX);

        // the places are saved on pause and come back at the next start
        controller.pause().stop().destroy();
        drain();
        BookShelfActivity again = shelf(true).get();
        grid = again.cellLayout;
        first = cell(again, "甲");
        assertEquals(2, ((CellLayout.LayoutParams) first.getLayoutParams()).cellX);
        assertEquals(1, ((CellLayout.LayoutParams) cell(again, "丙").getLayoutParams()).cellX);

        // a running download is stopped, not deleted
        BookShelfBookInfo loading = book("丁", 30, true);
        // A real URL is the key activeTasks is looked up by, so delete finds the registered
        // downloader.
        loading.downloadUrl = "http://cdn.example/books/1.txt";
        again.addBookView(loading);
        FileDownloader downloader = new FileDownloader(app, loading.downloadUrl, dir + "books/", "丁.txt", 1);
        BookDownloader.activeTasks.put(loading.downloadUrl, downloader);
        try {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The long click enters edit mode, and the following ACTION_UP ends the press so the
            // delete button's click goes through.
            cell(again, "丁").performLongClick();
            touch(grid, MotionEvent.ACTION_UP, 0, 0);
            cell(again, "丁").findViewById(R.id.book_shelf_book_delete).performClick();
            drain();
        } finally {
            // activeTasks is static, so the entry is removed even if the steps above fail, and
            // later tests never see it.
            BookDownloader.activeTasks.remove(loading.downloadUrl);
        }
        // For a book with an active download, delete cancels the download and leaves the cell.
        assertTrue(downloader.cancelled);
        assertNotNull(cell(again, "丁"));

        // Deleting a finished book removes its cell, its database row, its file and its cover. The
        // three cells left are 乙, 丙 and 丁.
        first.findViewById(R.id.book_shelf_book_delete).performClick();
        drain();
        assertNull(cell(again, "甲"));
        assertFalse(dao.existsByBookPath(a.bookPath));
        assertFalse(new File(a.bookPath).exists());
        assertFalse(cover.exists());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void backAndHomeCloseTheHelpThenLeaveEditModeThenAskToExit() throws Exception {
        book("甲", 100, true);
        // CHECK is set and FIRST is unset, so the help layer appears and no update dialog competes
        // with it.
        prefs.edit().putLong(CHECK, System.currentTimeMillis()).commit();
        final BookShelfActivity shelf = shelf(false).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shelf.helpLayout != null;
            }
        });
        View help = shelf.helpLayout;
        // The first back closes the help only: helpLayout becomes null and the old view is hidden.
        shelf.onBackPressed();
        assertNull(shelf.helpLayout);
        assertEquals(View.GONE, help.getVisibility());

        cell(shelf, "甲").performLongClick();
        touch(shelf.cellLayout, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(shown(cell(shelf, "甲"), R.id.book_shelf_book_delete));
        // Home in edit mode leaves edit mode and does not finish the shelf.
        shadowOf(shelf).clickMenuItem(android.R.id.home);
        assertFalse(shelf.editMode);
        assertFalse(shown(cell(shelf, "甲"), R.id.book_shelf_book_delete));
        assertFalse(shelf.isFinishing());

        // Outside edit mode and help, back asks before exiting. The negative button keeps the
        // shelf open; after that, home also asks, and the positive button finishes it.
        shelf.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shelf.isFinishing());
        shadowOf(shelf).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void theMenuOpensTheLocalBrowserTheStoreTheOnlineShelfAndSettings() throws Exception {
        BookShelfActivity shelf = shelf(true).get();
        // Menu item i must start screen i of the parallel array.
        int[] items = { R.id.bookshelf_menu_local, R.id.bookshelf_menu_bookstore, R.id.bookshelf_menu_online, R.id.bookshelf_menu_settings };
        Class<?>[] screens = { NativeBookBrowser.class, BookStoreActivity.class, NetBookShelfActivity.class, SettingsActivity.class };
        for (int i = 0; i < items.length; i++) {
            shadowOf(shelf).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private AlertDialog updateDialog() throws Exception {
        // Removing CHECK forces the version check. FIRST set to false keeps the guide from showing
        // instead of the update dialog.
        prefs.edit().remove(CHECK).putBoolean(FIRST, false).commit();
        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This message comes from the update info the server returns.
        assertEquals("修正若干问题", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void aNewerVersionIsDownloadedThenInstalledOrNotified() throws Exception {
        // The positive button downloads with a progress dialog, then starts the install intent
        // from the application context.
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final Dialog progress = ShadowDialog.getLatestDialog();
        final File apk = new File(dir + "app/changyue.apk");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertEquals(40960, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        apk.delete();
        // The neutral button downloads in the background and posts notification id 1 when the
        // download completes.
        updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        assertEquals(40960, apk.length());
        assertEquals("畅阅小说 客户端下载完成！", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        // An installed version code of 2 matches the server's default version_code of 2. When
        // updateInfo is set the check has answered, and no dialog may follow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        prefs.edit().putBoolean(FIRST, false).commit();
        Robolectric.buildActivity(BookShelfActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.updateInfo != null;
            }
        });
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

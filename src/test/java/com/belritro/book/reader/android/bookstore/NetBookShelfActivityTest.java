/*
 * Drives the online shelf end to end under Robolectric. Books go straight into the net-book table
 * with a sort order, and one of them gets a cover file. The main shelf's online menu item then
 * opens the activity. The test checks list order, row contents, drag reorder, removal with cover
 * deletion, the item click into the web reader, and that the new order survives a fresh launch.
 * The activity loads its list away from the caller, so the open helper pumps the main looper until
 * either an adapter or the empty layout appears.
 */
package com.belritro.book.reader.android.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.app.WebViewActivity;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;
import com.belritro.book.reader.android.database.BookShelfNetBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetBookShelfActivityTest {

    /**
     * One DAO on the application context, reading the same database as the activity, so rows
     * inserted here show up in its list.
     */
    private final BookShelfNetBookDao dao = new BookShelfNetBookDao(RuntimeEnvironment.getApplication());

    @Test
    public void showsBooksInSortOrderAndSavesReorderRemovesAndOpens() throws Exception {
        // Book 12's row points at this file, and removing that book must delete it, which the
        // later exists check proves.
        File cover = new File(Environment.getExternalStorageDirectory(), "changyue/reader/bookcover/12.png");
        cover.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cover);
        Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Ids are inserted as 13, 11, 12 with sort 0, 1, 2, so the expected 三一二 shows the list
        // follows sort and not bookid.
        insert(13, 0, "三", null);
        insert(11, 1, "一", null);
        insert(12, 2, "二", cover.getPath());

        bookserver.BookServer.start();
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        shadowOf(shelf).clickMenuItem(R.id.bookshelf_menu_online);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(NetBookShelfActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NetBookShelfActivity> controller = open(intent);
        NetBookShelfActivity activity = controller.get();
        assertEquals("三一二", names(activity.books));
        // Builds row 2 straight from the adapter with no convert view, so name, description and
        // decoded cover can be read without scrolling. 简介12 comes from the description rule in
        // insert.
        View row = activity.adapter.getView(2, null, activity.listView);
        assertEquals("二", ((TextView) row.findViewById(R.id.net_book_shelf_item_book_name)).getText().toString());
        assertEquals("简介12", ((TextView) row.findViewById(R.id.net_book_shelf_item_book_descr)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.net_book_shelf_item_book_cover)).getDrawable()).getBitmap());

        // moveItem(0, 2) takes 三 from the front and puts it last, so 三一二 becomes 一二三.
        activity.listView.moveItem(0, 2);
        assertEquals("一二三", names(activity.books));
        // Index 1 is now 二, book 12. The cover and row checks follow a one-second idle of the main
        // looper, so they allow for work posted to it.
        activity.listView.removeItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("一三", names(activity.books));
        assertFalse(cover.exists());
        assertEquals(2, dao.getNetBookCount());

        // With the list at 一三, position 1 is 三, so the started intent must carry book 13's read
        // URL and name.
        activity.listView.performItemClick(null, 1, activity.listView.getAdapter().getItemId(1));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://reader.example/read/13", web.getStringExtra("url"));
        assertEquals("三", web.getStringExtra("title"));

        // The order is read back only after destroy. The loop polls the database up to 500 times,
        // 20 ms apart, until it reads 一三, and a new launch with the same intent must then show
        // that order.
        controller.pause().stop().destroy();
        for (int i = 0; i < 500 && !"一三".equals(names(dao.getAllNetBooks())); i++) {
            Thread.sleep(20);
        }
        assertEquals("一三", names(open(intent).get().books));
    }

    @Test
    public void emptyShelfShowsItsMessage() {
        // No rows are inserted here, so open stops waiting once the base empty layout is shown,
        // and the empty text view must be visible with the shelf's message.
        NetBookShelfActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), NetBookShelfActivity.class)).get();
        TextView message = (TextView) activity.findViewById(R.id.listview_empty_text);
        assertEquals("您还没有在线阅读的图书!", message.getText().toString());
        assertTrue(message.isShown());
    }

    private void insert(int bookid, int sort, String name, String cover) {
        BookShelfNetBookInfo book = new BookShelfNetBookInfo();
        book.bookid = bookid;
        book.sort = sort;
        book.bookName = name;
        book.bookDescr = "简介" + bookid;
        book.readUrl = "http://reader.example/read/" + bookid;
        book.bookCoverPath = cover;
        dao.insertNetBook(book);
    }

    /**
     * Creates, starts and resumes the activity, then waits up to 500 rounds of 20 ms for the list
     * to load. It stops once the list view has an adapter or the empty layout is visible, idling
     * the main looper each round so posted results arrive. An interrupt is rethrown unchecked so
     * callers need not declare it.
     */
    private static ActivityController<NetBookShelfActivity> open(Intent intent) {
        ActivityController<NetBookShelfActivity> controller = Robolectric.buildActivity(NetBookShelfActivity.class, intent).setup();
        View empty = controller.get().findViewById(R.id.base_empty_layout);
        for (int i = 0; i < 500 && controller.get().listView.getAdapter() == null && !empty.isShown(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return controller;
    }

    /**
     * Joins the names in list order, so one string compare checks both contents and order; an
     * empty list gives an empty string.
     */
    private static String names(ArrayList<BookShelfNetBookInfo> books) {
        StringBuilder names = new StringBuilder();
        for (BookShelfNetBookInfo book : books) {
            names.append(book.bookName);
        }
        return names.toString();
    }
}

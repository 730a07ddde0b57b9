/*
 * Tests the shelf's top banner against the bookserver test server. After the shelf starts, the
 * banner must show the server's ads in turn. Each click must start what its ad type calls for, and
 * the close button must hide the banner and drop its timer. A second test delivers ads through the
 * load callback after the shelf is destroyed and expects no timer.
 */
package com.belritro.book.reader.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.bookstore.BookStoreBookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 9: the shelf's roll ads from the server, rotating every 5 s, acting by type, closing. */
@RunWith(RobolectricTestRunner.class)
public class RollAdShelfTest {

    /** Idles the main looper until the banner shows text, for at most 10 s. */
    private static void shows(RollAdLayout ad, String text) throws InterruptedException {
        // A wall-clock deadline checked each round, so a banner that never shows the text fails
        // with that text instead of hanging. Each round sleeps 20 ms and advances the main looper
        // 20 ms so the rotation and any posted load run.
        long end = System.currentTimeMillis() + 10000;
        while (ad.getVisibility() != View.VISIBLE || !text.equals(ad.contentView.getText().toString())) {
            assertTrue("no " + text, System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theShelfRotatesTheServersAdsActsByTypeAndCloses() throws Exception {
        bookserver.BookServer.start();
        // Committed before the shelf exists, so its first start already sees a recent version
        // check and the first-add-book flag cleared.
        RuntimeEnvironment.getApplication().getSharedPreferences("changyue_setting_params", 0).edit()
                .putLong("com.belritro.book.reader.android.clean.checkversion.time", System.currentTimeMillis())
                .putBoolean("com.belritro.book.reader.android.first.add.book", false).commit();
        Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        RollAdLayout ad = (RollAdLayout) shelf.findViewById(R.id.book_shelf_books_top_layout);
        // The two texts must appear one after the other, and the loaded list must hold three ads.
        shows(ad, "把畅阅分享给朋友");
        shows(ad, "好书推荐：长街旧事");
        assertEquals(3, ad.adList.size());

        // The book ad is showing, so the click opens the detail screen for book 3. currentIndex is
        // then set by hand to reach the other types: index 0 starts a chooser and index 2 views a
        // download link.
        ad.contentView.performClick();
        Intent detail = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookStoreBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("bookid", 0));
        ad.currentIndex = 0;
        ad.contentView.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(shelf).getNextStartedActivity().getAction());
        ad.currentIndex = 2;
        ad.contentView.performClick();
        assertEquals("http://apps.example/download.php", shadowOf(shelf).getNextStartedActivity().getDataString());

        // Closing hides the banner but leaves it 1 px high in the layout, and drops the timer.
        ad.closeButton.performClick();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(1, ad.getLayoutParams().height);
        assertNull(ad.timer);
    }

    @Test
    public void adsArrivingAfterTheShelfIsGoneStartNoTimer() {
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class).setup();
        RollAdLayout ad = (RollAdLayout) shelf.get().findViewById(R.id.book_shelf_books_top_layout);
        shelf.pause().stop().destroy();
        // onSuccess is called by hand after destroy, as a late load would be, and must not start a
        // timer.
        new RollAdLoadCallback(ad).onSuccess("[{\"type\": \"share\", \"content\": \"把畅阅分享给朋友\"}]");
        assertNull(ad.timer);
    }
}

/*
 * Follows the app from its launcher entry to the bookshelf, and checks that every screen in the
 * manifest can be opened. The launcher intent must resolve to WelcomeActivity, whose delayed start
 * of BookShelfActivity is reached by advancing the main looper. The shelf then fills its grid in
 * the background, and the bundled guide book must appear with a real file behind it. The second
 * test builds each declared activity in turn with one shared set of extras.
 */
package com.belritro.book.reader.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherReachesTheShelfWithTheAssetBook() throws Exception {
        bookserver.BookServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Advancing 1600 ms of main-looper time runs past the splash delay, so the shelf's start
        // intent has been recorded.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), next.getComponent().getClassName());

        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, next).setup().get();
        // The grid is filled off the main thread, so this polls up to 100 times with 50 ms sleeps
        // (about 5 s), idling the looper each time to deliver the posted results.
        for (int i = 0; i < 100 && findBook(shelf) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        BookShelfBookInfo book = findBook(shelf);
        assertNotNull(book);
        // A path alone is not enough: the bundled book must have been written to an actual file.
        assertTrue(new java.io.File(book.bookPath).isFile());
    }

    private static BookShelfBookInfo findBook(BookShelfActivity shelf) {
        for (int i = 0; i < shelf.cellLayout.getChildCount(); i++) {
            // Every grid child must carry a BookShelfBookInfo tag; any other tag type makes this
            // cast throw.
            BookShelfBookInfo book = (BookShelfBookInfo) shelf.cellLayout.getChildAt(i).getTag();
            if ("用户须知".equals(book.bookName)) {
                return book;
            }
        }
        return null;
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        bookserver.BookServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // This stops a manifest that reads as nearly empty from letting the loop below pass with
        // nothing checked.
        assertTrue(activities.length >= 13);
        for (ActivityInfo info : activities) {
            // Every screen gets the same bookid, type, url and title extras, so a screen that
            // reads any of them at creation finds a value.
            Intent intent = new Intent().setComponent(new ComponentName(context, info.name))
                    .putExtra("bookid", 1).putExtra("type", 2).putExtra("url", "http://reader.example/read/1")
                    .putExtra("title", "title");
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Half a second of looper time lets each screen's posted start-up work run before the
            // next one is built.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }
}

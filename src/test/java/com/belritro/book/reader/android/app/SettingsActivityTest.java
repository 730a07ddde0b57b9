/*
 * Tests SettingsActivity's three lists by clicking their items. Item 0 of the account list opens,
 * or downloads and installs, the app named by HUMOUR. The setting list's items 0 and 1 check the
 * version and clear the caches. The other list's items 0 to 3 cover sharing, rating, the offers
 * wall and the about page. setUp starts the server and builds a fresh activity, while tearDown
 * restores the server's version code and restarts it, because some tests change the version or
 * stop the server. waitFor keeps the main looper moving while background work runs, until a toast,
 * dialog or started activity shows that work has ended.
 */
package com.belritro.book.reader.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The package id of the app that account item 0 opens when it is installed, or offers to
     * download when it is not.
     */
    private static final String HUMOUR = "com.youmo.baixiaotianxia.android";
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        bookserver.BookServer.start();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Some tests set version_code to 1 or stop the server. Restoring 2 and restarting gives
        // the next test the server state the other tests expect.
        bookserver.SiteRoutes.update().addProperty("version_code", "2");
        bookserver.BookServer.start();
    }

    private void click(int list, int position) {
        // The looper is idled right after the click so that anything the item posts to the main
        // thread has run.
        shadowOf((ListView) activity.findViewById(list)).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // This waits up to 400 rounds, each a 50 ms sleep and 50 ms of looper time, so about 20 s,
        // then asserts.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    private Callable<Boolean> toast() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    private TextView versionItem(int id) {
        ListView list = (ListView) activity.findViewById(R.id.settings_setting_listview);
        // A ListView only has child views after measure and layout. A 480 by 400 box is enough to
        // lay out the first row, which holds the version texts.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        return (TextView) list.getChildAt(0).findViewById(id);
    }

    @Test
    public void humourCentreStartsTheInstalledApp() {
        // Registering the package with the shadow package manager makes the app look installed, so
        // the item launches it instead of offering a download.
        PackageInfo info = new PackageInfo();
        info.packageName = HUMOUR;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HUMOUR;
        shadowOf(activity.getPackageManager()).installPackage(info);
        click(R.id.settings_account_listview, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started class is the package id followed by .activity.WelcomeActivity, and no
        // download dialog appears.
        assertEquals(HUMOUR + ".activity.WelcomeActivity", started.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void humourCentreDownloadsTheApkThenInstallsIt() throws Exception {
        click(R.id.settings_account_listview, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("百笑天下", shadowOf(dialog).getTitle().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "changyue/reader/app/baixiaotianxia.apk");
        // Deleting any earlier apk first means the length check below proves a fresh download.
        apk.delete();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // 40960 bytes is the apk length the server sends, the same in both download tests. The
        // notification's last text reached 100% before the notification was cancelled.
        assertEquals(40960, apk.length());
        assertEquals("正在下载 100%", SettingsActivity.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(SettingsActivity.notificationId));
    }

    @Test
    public void humourCentreDownloadFailureSaysSo() throws Exception {
        click(R.id.settings_account_listview, 0);
        // The server is stopped after the dialog appears but before confirming, so the download
        // itself fails and no install is started.
        bookserver.BookServer.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载失败，请稍后再试!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkVersionShowsTheUpdateDialogWhenTheServerIsNewer() throws Exception {
        // The current version text comes from the installed package, whose version name reads 1.0
        // here.
        assertEquals("当前版本：1.0", versionItem(R.id.settings_list_item_text_small).getText().toString());
        click(R.id.settings_setting_listview, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // waitDialog is shown first while the check runs. Any other latest dialog means
                // the server's answer has arrived.
                return ShadowAlertDialog.getLatestAlertDialog() != activity.waitDialog;
            }
        });
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("有新版本", versionItem(R.id.settings_list_item_right_text).getText().toString());
    }

    @Test
    public void checkVersionSaysLatestWhenEqual() throws Exception {
        // A server version equal to the installed one gives the up-to-date toast. The wait dialog
        // is the last dialog shown, no newer one appears, and the new-version text stays empty.
        bookserver.SiteRoutes.update().addProperty("version_code", "1");
        click(R.id.settings_setting_listview, 0);
        waitFor(toast());
        assertEquals("您的版本已经是最新的！", ShadowToast.getTextOfLatestToast());
        assertSame(activity.waitDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.waitDialog.isShowing());
        assertEquals("", versionItem(R.id.settings_list_item_right_text).getText().toString());
    }

    @Test
    public void checkVersionTimesOutWhenTheServerIsUnreachable() throws Exception {
        // With the server stopped, the check ends with the timeout toast rather than a dialog.
        bookserver.BookServer.stop();
        click(R.id.settings_setting_listview, 0);
        waitFor(toast());
        assertEquals("网络超时，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesBothCaches() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "changyue/reader");
        // createNewFile returns true only for a new file, so both cache folders must already
        // exist, since they are created at app start.
        assertTrue(new File(root, "cache/k").createNewFile());
        assertTrue(new File(root, "image/i").createNewFile());
        click(R.id.settings_setting_listview, 1);
        waitFor(toast());
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.waitDialog.isShowing());
        assertEquals(0, new File(root, "cache").list().length);
        assertEquals(0, new File(root, "image").list().length);

        // With storage reported as removed, the item shows the card-missing toast at once. There
        // is no waiting here, so the check cannot have run in the background.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.settings_setting_listview, 1);
        assertEquals("内存卡不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRateOffersAndAboutUs() throws Exception {
        click(R.id.settings_other_listview, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share opens a chooser whose wrapped intent is ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        click(R.id.settings_other_listview, 1);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rate opens the market details URI for the app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        // the offers wall is an ad service's stand-in: it opens no screen of the app
        click(R.id.settings_other_listview, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.settings_other_listview, 3);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("关于我们", page.getTitle().toString());
        assertEquals("file:///android_asset/aboutus.html", shadowOf(page.webView).getLastLoadedUrl());
        // Opening the asset proves that the file the WebView was pointed at is packaged.
        page.getAssets().open("aboutus.html").close();
    }
}

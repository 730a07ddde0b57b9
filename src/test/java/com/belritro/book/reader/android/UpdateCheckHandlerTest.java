package com.belritro.book.reader.android;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckHandlerTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Test
    public void checkUpdateParsesTheServersUpdateXml() throws Exception {
        bookserver.BookServer.start();
        app.checkUpdate(handler);
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("[1]", messages.toString());
        assertEquals("1.1", app.updateInfo.get("version"));
        assertEquals("2", app.updateInfo.get("version_code"));
        assertEquals("修正若干问题", app.updateInfo.get("descr"));
        assertEquals("http://update.example/files/reader-1.1.apk", app.updateInfo.get("url"));
        assertEquals("2013-10-01", app.updateInfo.get("release_time"));
        assertEquals("0", app.updateInfo.get("forceupdate"));
    }

    @Test
    public void emptyOrBrokenXmlSendsZero() {
        UpdateCheckHandler check = new UpdateCheckHandler(app, handler);
        check.onSuccess("");
        check.onSuccess("<update><version_code>3</version_code><descr>x</update>");
        ShadowLooper.idleMainLooper();
        assertEquals("[0, 0]", messages.toString());
    }
}

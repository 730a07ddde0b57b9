/*
 * Checks that UpdateCheckHandler posts a message with what == 0 to its handler for an empty answer
 * and for malformed XML, where descr is never closed. The handler runs on the main looper and
 * records each message's what. The looper is idled before asserting, because messages are
 * delivered only then.
 */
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
    public void emptyOrBrokenXmlSendsZero() {
        UpdateCheckHandler check = new UpdateCheckHandler(app, handler);
        check.onSuccess("");
        check.onSuccess("<update><version_code>3</version_code><descr>x</update>");
        ShadowLooper.idleMainLooper();
        // Each call must post exactly one 0, in the order of the calls.
        assertEquals("[0, 0]", messages.toString());
    }
}

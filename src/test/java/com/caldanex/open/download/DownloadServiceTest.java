/*
 * Drives DownloadService through Robolectric with intents carrying a URL, a task flag and the file
 * name "book", then reads the per-URL rows of DownloadModel to see what the service did. Transfers
 * go to routes on the in-process BookServer, so each test sets the bytes, codes and timing the
 * service gets. await polls because a start is expected to finish later on another thread. JUnit
 * builds a new instance per test, so each test gets a freshly created service and model, while
 * Spy's static cursor outlives the instance.
 */
package com.caldanex.open.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    /**
     * Zero-filled unless a test fills it; its 200000 bytes leave room to stall after 50000 and to
     * end a stream 1000 bytes in.
     */
    private final byte[] data = new byte[200000];
    private final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
    private final DownloadModel model = new DownloadModel(RuntimeEnvironment.getApplication());

    /**
     * The flag goes in as the status description, not its id, and the fixed name "book" is why the
     * expected paths end in book.txt or book.epub. Flags 0 and start id 1 are passed.
     */
    private void send(String url, TaskStatus flag) {
        Intent intent = new Intent().putExtra(DownloadService.URI, url).putExtra(DownloadService.FLAG, flag.getDescription())
                .putExtra(DownloadService.FILENAME, "book");
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Polls up to 100 times, 100 ms apart, about 10 seconds in all; a missing row or a row in
     * another state keeps it waiting. The first match is returned for size and path checks, and a
     * timeout fails naming the URL and status.
     */
    private DownloadFileInfo await(String url, TaskStatus status) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DownloadFileInfo info = model.query(url);
            if (info != null && info.getDownloadStatus() == status.getId()) {
                return info;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(url + " never " + status);
    }

    @Test
    public void startDownloadsIntoThePostfixFolder() throws Exception {
        new Random(3).nextBytes(data);
        bookserver.BookServer.start().route(null, "/test/svc/book.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bookserver.BookServer.sendFile(exchange, "text/plain", data);
            }
        });
        String url = "http://static.example/test/svc/book.txt";
        send(url, TaskStatus.START);
        DownloadFileInfo info = await(url, TaskStatus.COMPLETED);
        // Expected path: external storage, then DOWNLOAD_FILE_PATH_FORMAT, then a folder named by
        // the URL's extension, then the FILENAME extra plus that extension.
        File file = new File(Environment.getExternalStorageDirectory(), DownloadManagerCore.DOWNLOAD_FILE_PATH_FORMAT + "txt/book.txt");
        assertEquals(file.getAbsolutePath(), info.getLocalPath());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(data.length, info.getCountSize());
        assertFalse(new File(Environment.getExternalStorageDirectory(), DownloadManagerCore.DOWNLOAD_FILE_PATH_TEMP + "book.txt").exists());
    }

    @Test
    public void pausedStopsARunningDownload() throws Exception {
        // reached opens once the server has flushed 50000 bytes; paused holds the handler until
        // the pause intent has been sent.
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        bookserver.BookServer.start().route(null, "/test/svc/slow.epub", new HttpHandler() {
            private int requests;

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (++requests == 1) { // the thread's probe
                    bookserver.BookServer.sendFile(exchange, "application/epub+zip", data);
                    return;
                }
                // Announces all 200000 bytes in a 206 answer but sends 50000 and stalls, so the
                // service is mid-read when the pause comes.
                exchange.sendResponseHeaders(206, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data, 0, 50000);
                out.flush();
                reached.countDown();
                try {
                    paused.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(data, 50000, data.length - 50000);
                out.close();
            }
        });
        String url = "http://static.example/test/svc/slow.epub";
        send(url, TaskStatus.START);
        assertTrue(reached.await(10, TimeUnit.SECONDS));
        // The pause goes out while the server stalls and the rest is released only afterwards, so
        // await times out if the service finishes instead of pausing.
        send(url, TaskStatus.PAUSED);
        paused.countDown();
        DownloadFileInfo info = await(url, TaskStatus.PAUSED);
        assertTrue(info.getCurrentSize() < data.length);
        assertFalse(new File(Environment.getExternalStorageDirectory(), DownloadManagerCore.DOWNLOAD_FILE_PATH_FORMAT + "epub/book.epub").exists());
    }

    @Test
    public void deleteAndDeleteAllRemoveUncompletedRows() {
        String[] urls = { "http://static.example/a.txt", "http://static.example/b.txt", "http://static.example/c.txt" };
        // A PAUSED row goes on its own DELETE, a WAITING row survives a delete aimed elsewhere,
        // and a COMPLETED row survives a DELETE of its own URL.
        TaskStatus[] states = { TaskStatus.PAUSED, TaskStatus.WAITING, TaskStatus.COMPLETED };
        for (int i = 0; i < 3; i++) {
            DownloadFileInfo info = new DownloadFileInfo();
            info.setFileName("f" + i);
            info.setDownloadPath(urls[i]);
            info.setDownloadStatus(states[i].getId());
            model.save(info);
        }
        // No polling here: deletes are expected to be done by the time startCommand returns.
        send(urls[0], TaskStatus.DELETE);
        assertNull(model.query(urls[0]));
        assertNotNull(model.query(urls[1]));
        send(urls[2], TaskStatus.DELETE);
        assertNotNull(model.query(urls[2]));

        // DELETE_ALL carries no URI, and afterwards only the COMPLETED row is left, so it is
        // expected to clear every uncompleted row.
        service.withIntent(new Intent().putExtra(DownloadService.FLAG, TaskStatus.DELETE_ALL.getDescription())).startCommand(0, 2);
        assertNull(model.query(urls[1]));
        assertEquals(1, model.query().size());
    }

    /**
     * Keeps the last cursor in a static field, since DownloadModel makes and closes it where the
     * test cannot reach it.
     */
    public static class Spy extends DownloadProvider {
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return last = super.query(uri, projection, selection, args, sort);
        }
    }

    private void spy() {
        // The cursor tests expect DownloadModel to query the authority packageName + ".authority".
        Robolectric.buildContentProvider(Spy.class).create(RuntimeEnvironment.getApplication().getPackageName() + ".authority");
    }

    @Test
    public void listQueryClosesItsCursor() {
        spy();
        model.query();
        assertTrue(Spy.last.isClosed());
    }

    @Test
    public void countClosesItsCursor() {
        spy();
        assertEquals(0, model.getCount("f", "txt"));
        assertTrue(Spy.last.isClosed());
    }

    @Test
    public void saveKeepsTheRange() {
        DownloadFileInfo info = new DownloadFileInfo();
        info.setDownloadPath("http://static.example/r.txt");
        info.setRange(7);
        model.save(info);
        assertEquals(7, model.query("http://static.example/r.txt").getRange());
    }

    @Test
    public void aStreamEndingShortOfTheTotalPauses() throws Exception {
        bookserver.BookServer.start().route(null, "/test/svc/cut.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Length 0 makes the JDK server send the body chunked, without Content-Length, so
                // the only total the service knows is the 200000 saved in the row below.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(data, 0, 1000);
            }
        });
        String url = "http://static.example/test/svc/cut.txt";
        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName("cut");
        info.setDownloadPath(url);
        info.setCountSize(data.length);
        model.save(info);
        send(url, TaskStatus.START);
        // The stream ends after 1000 of the 200000 expected bytes; the test expects that to pause
        // the task with exactly 1000 bytes kept.
        assertEquals(1000, await(url, TaskStatus.PAUSED).getCurrentSize());
    }

    @Test
    public void startRunsWithNoActiveNetwork() throws Exception {
        // Clears the active network in the ConnectivityManager shadow; the download must still
        // complete, so a start may not wait on a reported connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bookserver.BookServer.start();
        send("http://cdn.example/books/2.txt", TaskStatus.START);
        await("http://cdn.example/books/2.txt", TaskStatus.COMPLETED);
    }
}

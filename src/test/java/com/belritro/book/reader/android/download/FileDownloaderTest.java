/*
 * Tests the multi-threaded ranged downloader against a route on the bookserver test server. The
 * route serves 300,000 seeded random bytes and counts both the Range requests and the bytes they
 * ask for. One test needs a byte-exact three-thread download in which the first ranged request
 * fails once. Another needs per-thread positions saved in DownloadStore to resume the download,
 * and a third needs stop before start to fail it. Both the finished and the stopped run must leave
 * no stored positions for the URL.
 */
package com.belritro.book.reader.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    private static final int SIZE = 300000;
    private final byte[] data = new byte[SIZE];
    /**
     * Updated from the server's handler thread, hence atomic. One counts ranged requests; the
     * other sums the bytes those ranges cover.
     */
    private final AtomicInteger rangedRequests = new AtomicInteger();
    private final AtomicInteger rangedBytes = new AtomicInteger();
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");

    /** Serves data at /test/fd/name; the first ranged request fails with 500 when failOnce is set. */
    private String serve(String name, final boolean failOnce) throws IOException {
        // A fixed seed makes data identical on every call, so the bytes served match what each
        // test compares against or writes itself.
        new Random(7).nextBytes(data);
        bookserver.BookServer.start().route(null, "/test/fd/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Only the first ranged request fails, and only when failOnce is set; it is still
                // counted, which is why the whole-file test expects four ranged requests for three
                // blocks.
                if (range != null && rangedRequests.incrementAndGet() == 1 && failOnce) {
                    bookserver.BookServer.send(exchange, 500, "text/plain", new byte[0]);
                    return;
                }
                if (range != null) {
                    // Skips the 6-character bytes= prefix and counts end, clamped to the last
                    // index 299999, minus start plus one. For example, bytes=1000-100000 adds
                    // 99001.
                    String[] r = range.substring(6).split("-");
                    rangedBytes.addAndGet(Math.min(Integer.parseInt(r[1]), SIZE - 1) - Integer.parseInt(r[0]) + 1);
                }
                bookserver.BookServer.sendFile(exchange, "application/octet-stream", data);
            }
        });
        return "http://static.example/test/fd/" + name;
    }

    @Test
    public void downloadsByteExactWithSeveralThreadsAndRetriesAFailedBlock() throws Exception {
        String url = serve("whole.bin", true);
        // Three threads on 300,000 bytes; getFileSize must already report the server's length
        // before any block is fetched.
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath(), "whole.bin", 3);
        assertEquals(SIZE, downloader.getFileSize());
        assertTrue(downloader.startDownload(null));
        assertArrayEquals(data, Files.readAllBytes(downloader.getSaveFile().toPath()));
        assertEquals(SIZE, downloader.downloaded);
        // three blocks, one of them asked twice
        assertEquals(4, rangedRequests.get());
        assertTrue(new DownloadStore(RuntimeEnvironment.getApplication()).getData(url).isEmpty());
    }

    @Test
    public void savedPositionsResume() throws Exception {
        String url = serve("resume.bin", false);
        // The block size the test expects the downloader to use: 300000 / 3 + 1 = 100001, so
        // blocks start at 0, 100001 and 200002.
        int block = SIZE / 3 + 1;
        // each thread had loaded the first 1000 bytes of its block when the process died
        dir.mkdirs();
        RandomAccessFile file = new RandomAccessFile(new File(dir, "resume.bin"), "rw");
        file.setLength(SIZE);
        Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
        for (int i = 0; i < 3; i++) {
            file.seek(block * i);
            file.write(data, block * i, 1000);
            // Keys are thread numbers from 1, and values are the absolute offset each thread
            // reached; for example, thread 2 is at 100001 + 1000 = 101001.
            positions.put(i + 1, block * i + 1000);
        }
        file.close();
        new DownloadStore(RuntimeEnvironment.getApplication()).save(url, positions);

        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath(), "resume.bin", 3);
        // The constructor picks up the saved positions and counts their finished parts: 3 × 1000 =
        // 3000 bytes.
        assertEquals(3000, downloader.downloaded);
        assertTrue(downloader.startDownload(null));
        assertArrayEquals(data, Files.readAllBytes(downloader.getSaveFile().toPath()));
        // Only the unfinished rest may be asked for: 300000 − 3000 = 297000. The handler's clamp
        // keeps a range end past the file's last byte from inflating this sum.
        assertEquals(SIZE - 3000, rangedBytes.get());
    }

    @Test
    public void stopMakesTheDownloadFail() throws Exception {
        String url = serve("stopped.bin", false);
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath(), "stopped.bin", 3);
        // Stopping before startDownload must make it return false and still clear stored positions
        // for the URL.
        downloader.stop();
        assertFalse(downloader.startDownload(null));
        assertTrue(new DownloadStore(RuntimeEnvironment.getApplication()).getData(url).isEmpty());
    }
}

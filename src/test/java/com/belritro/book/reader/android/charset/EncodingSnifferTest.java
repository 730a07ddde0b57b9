/*
 * Checks charset detection on files and streams. EncodingSniffer.detectCharset takes the path of a
 * file written with optional leading mark bytes and then encoded text. Utf32Detector reads its
 * marks from a stream, given a byte count.
 */
package com.belritro.book.reader.android.charset;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class EncodingSnifferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the mark bytes and then the text, encoded in the named charset, into a fresh
     * temporary file and returns its path. An empty mark array leaves only the text.
     */
    private String write(byte[] bom, String text, String charset) throws IOException {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bom);
        out.write(text.getBytes(charset));
        out.close();
        return file.getPath();
    }

    @Test
    public void detectCharsetReadsMarksAndText() throws IOException {
        String text = "第一章 开始\n这是一本书的正文，用于测试编码。\n";
        assertEquals("UTF-8", EncodingSniffer.detectCharset(write(new byte[]{-17, -69, -65}, text, "UTF-8")));
        assertEquals("UTF-16LE", EncodingSniffer.detectCharset(write(new byte[]{-1, -2}, text, "UTF-16LE")));
        assertEquals("UTF-16BE", EncodingSniffer.detectCharset(write(new byte[]{-2, -1}, text, "UTF-16BE")));
        // Without a mark the answer must come from the content. The cases are UTF-8 Chinese text,
        // an empty file, UTF-16LE accented Latin text, and an ASCII page whose meta tag names GBK.
        assertEquals("UTF-8", EncodingSniffer.detectCharset(write(new byte[0], text, "UTF-8")));
        assertEquals("US-ASCII", EncodingSniffer.detectCharset(write(new byte[0], "", "US-ASCII")));
        // Each character other than a line break (the regex dot skips those) becomes four
        // characters, so the sample is mostly accented letters and spaces in UTF-16LE.
        assertEquals("UTF-16LE", EncodingSniffer.detectCharset(write(new byte[0], text.replaceAll(".", "àçé "), "UTF-16LE")));
        assertEquals("GBK", EncodingSniffer.detectCharset(write(new byte[0], "<head><meta charset=\"GBK\" />", "US-ASCII")));
    }

    @Test
    public void utf32DetectorReadsByteOrderMarks() throws IOException {
        CharsetDetector detector = Utf32Detector.getInstance();
        assertEquals("UTF-32BE", detector.detect(new ByteArrayInputStream(new byte[]{0, 0, -2, -1}), 4));
        assertEquals("UTF-32LE", detector.detect(new ByteArrayInputStream(new byte[]{-1, -2, 0, 0}), 4));
        assertEquals("UTF-8", detector.detect(new ByteArrayInputStream(new byte[]{-17, -69, -65, 65}), 4));
        assertEquals("UTF-16LE", detector.detect(new ByteArrayInputStream(new byte[]{-1, -2, 65, 0}), 4));
        assertEquals("UTF-16BE", detector.detect(new ByteArrayInputStream(new byte[]{-2, -1, 0, 65}), 4));
        // Four ASCII letters carry no mark, and the detector must then fall back to the platform
        // default charset.
        assertEquals(Charset.defaultCharset().name(), detector.detect(new ByteArrayInputStream("abcd".getBytes("US-ASCII")), 4));
    }
}

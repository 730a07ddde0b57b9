/*
 * Reads the first four bytes of a stream and names the Unicode encoding whose byte-order mark they
 * match, falling back to CharsetRegistry.defaultCharset().name(). getInstance lazily creates one
 * shared instance.
 */
package com.belritro.book.reader.android.charset;

import java.io.IOException;
import java.io.InputStream;

public final class Utf32Detector extends CharsetDetectorBase {
    private static CharsetDetector instance;

    public static CharsetDetector getInstance() {
        if (instance == null) {
            instance = new Utf32Detector();
        }
        return instance;
    }

    @Override
    public final String detect(InputStream is, int size) throws IOException {
        byte[] b = new byte[4];
        is.read(b, 0, 4);

        // The UTF-32LE test must come before the UTF-16LE test, because FF FE 00 00 also begins
        // with FF FE.
        return ((b[0] == 0) && (b[1] == 0) && (b[2] == -2) && (b[3] == -1) ? "UTF-32BE"
                : b[0] == -1 && b[1] == -2 && b[2] == 0 && b[3] == 0 ? "UTF-32LE"
                : b[0] == -17 && b[1] == -69 && b[2] == -65 ? "UTF-8"
                : b[0] == -1 && b[1] == -2 ? "UTF-16LE"
                : b[0] == -2 && b[1] == -1 ? "UTF-16BE"
                : b[0] == 0 && b[1] == 0 && b[2] == -2 && b[3] == -1 ? ""
                : CharsetRegistry.defaultCharset().name());
    }

    private Utf32Detector() {
    }
}

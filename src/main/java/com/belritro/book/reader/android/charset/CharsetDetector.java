/*
 * A single-method contract naming the charset of an input stream, given a size.
 */
package com.belritro.book.reader.android.charset;

import java.io.IOException;
import java.io.InputStream;

public interface CharsetDetector {
    String detect(InputStream is, int size) throws IOException;
}

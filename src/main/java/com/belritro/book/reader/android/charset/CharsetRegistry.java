/*
 * A non-instantiable holder whose one method returns the platform default charset, as
 * Charset.defaultCharset gives it.
 */
package com.belritro.book.reader.android.charset;

import java.nio.charset.Charset;

public final class CharsetRegistry {
    /** The charset a stream without a byte order mark is read in. */
    public static Charset defaultCharset() {
        return Charset.defaultCharset();
    }

    private CharsetRegistry() {
    }
}

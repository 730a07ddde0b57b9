/*
 * Orders map entries by their Integer keys from largest to smallest, by subtracting the first key
 * from the second.
 */
package com.belritro.book.reader.android.charset;

import java.util.Comparator;
import java.util.Map;

final class DescendingEntryComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((Integer) ((Map.Entry) second).getKey()).intValue() - ((Integer) ((Map.Entry) first).getKey()).intValue();
    }
}

/*
 * An abstract base adding nothing to CharsetDetector, so subclasses still implement detect.
 */
package com.belritro.book.reader.android.charset;

public abstract class CharsetDetectorBase implements CharsetDetector {
}

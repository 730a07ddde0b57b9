/*
 * Declares no methods; RefreshListView keeps a field of this type.
 */
package com.belritro.book.reader.android.widget;

public interface ScrollStateListener {
}

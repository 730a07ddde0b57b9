/*
 * Declares no methods, so implementing it requires no code.
 */
package com.belritro.book.reader.android.widget;

public interface EmptyCallback {
}

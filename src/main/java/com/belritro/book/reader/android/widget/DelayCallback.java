/*
 * DebounceRunner calls onTimeout once its debounce deadline has passed.
 */
package com.belritro.book.reader.android.widget;

interface DelayCallback {
    public void onTimeout();
}

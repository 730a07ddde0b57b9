/*
 * Sets Robolectric's external storage state to mounted, then runs MyApplication.onCreate, so
 * startup reads storage as mounted; this order is required.
 */
package com.belritro.book.reader.android;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The app as a device starts it: external storage is mounted before MyApplication runs. */
public class MountedApplication extends MyApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}

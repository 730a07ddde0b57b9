/* Stand-in for the reading engine's Application (org.geometerplus): makes the engine's Android library at start. */
package org.geometerplus.android.fbreader;

import android.app.Application;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class FBReaderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new ZLAndroidLibrary(this);
    }
}

/* Stand-in for the reading engine's Android library (org.geometerplus): the device facts and display
   settings the reader's windows ask for. */
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;
import android.os.Build;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;

public class ZLAndroidLibrary extends ZLibrary {
    /** The reader hides the status bar unless this is set. */
    public final ZLBooleanOption ShowStatusBarOption = new ZLBooleanOption(false);

    /**
     * The application argument is ignored here, while the engine's library keeps it.
     */
    public ZLAndroidLibrary(Application application) {
    }

    public boolean isKindleFire() {
        return "Amazon".equals(Build.MANUFACTURER);
    }
}

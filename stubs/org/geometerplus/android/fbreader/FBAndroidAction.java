/* Stand-in for the reading engine's reader-window actions (org.geometerplus): an action on the reader activity. */
package org.geometerplus.android.fbreader;

import android.app.AlertDialog;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

abstract class FBAndroidAction extends ZLApplication.ZLAction {
    protected final FBReader BaseActivity;
    protected final FBReaderApp Reader;

    FBAndroidAction(FBReader baseActivity, FBReaderApp reader) {
        BaseActivity = baseActivity;
        Reader = reader;
    }

    /** The engine's own screens are not rebuilt here: a dialog says which one was asked for. */
    protected final void showMissingScreen(String title) {
        new AlertDialog.Builder(BaseActivity).setTitle(title)
                .setMessage("This screen is not part of the reading engine stand-in.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}

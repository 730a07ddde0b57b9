/* Stand-in for the reading engine's bookmarks action (org.geometerplus): that screen is not rebuilt here. */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ShowBookmarksAction extends FBAndroidAction {
    public ShowBookmarksAction(FBReader baseActivity, FBReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run() {
        showMissingScreen("书签");
    }
}

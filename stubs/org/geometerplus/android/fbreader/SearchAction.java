/* Stand-in for the reading engine's text search action (org.geometerplus): that screen is not rebuilt here. */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SearchAction extends FBAndroidAction {
    public SearchAction(FBReader baseActivity, FBReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run() {
        showMissingScreen("内容查找");
    }
}

/* Stand-in for the reading engine's quick page action (org.geometerplus): that screen is not rebuilt here. */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ShowNavigationAction extends FBAndroidAction {
    public ShowNavigationAction(FBReader baseActivity, FBReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run() {
        showMissingScreen("快速翻页");
    }
}

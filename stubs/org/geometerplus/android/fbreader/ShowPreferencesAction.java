/* Stand-in for the reading engine's page mode settings action (org.geometerplus): that screen is not rebuilt here. */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ShowPreferencesAction extends FBAndroidAction {
    public ShowPreferencesAction(FBReader baseActivity, FBReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run() {
        showMissingScreen("翻阅操作");
    }
}

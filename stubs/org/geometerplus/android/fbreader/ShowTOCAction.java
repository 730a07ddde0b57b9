/* Stand-in for the reading engine's contents action (org.geometerplus): the plain reader reads no book
   structure, so no book has a table of contents and the action is never visible. */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ShowTOCAction extends FBAndroidAction {
    public ShowTOCAction(FBReader baseActivity, FBReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    protected void run() {
    }
}

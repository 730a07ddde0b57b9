/* Stand-in for the reading engine's colour profile action (org.geometerplus): switches to the named profile. */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.application.ZLApplication;

public class SwitchProfileAction extends ZLApplication.ZLAction {
    private final FBReaderApp Reader;
    private final String myProfileName;

    public SwitchProfileAction(FBReaderApp reader, String profileName) {
        Reader = reader;
        myProfileName = profileName;
    }

    @Override
    public boolean isVisible() {
        return !myProfileName.equals(Reader.getColorProfileName());
    }

    @Override
    protected void run() {
        Reader.setColorProfileName(myProfileName);
    }
}

/* Stand-in for the reading engine's font size action (org.geometerplus): changes the font size by a step. */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.application.ZLApplication;

public class ChangeFontSizeAction extends ZLApplication.ZLAction {
    private final FBReaderApp Reader;
    private final int myDelta;

    public ChangeFontSizeAction(FBReaderApp reader, int delta) {
        Reader = reader;
        myDelta = delta;
    }

    @Override
    public boolean isEnabled() {
        int size = Reader.getFontSize() + myDelta;
        return size >= FBReaderApp.MIN_FONT_SIZE && size <= FBReaderApp.MAX_FONT_SIZE;
    }

    @Override
    protected void run() {
        Reader.setFontSize(Reader.getFontSize() + myDelta);
    }
}

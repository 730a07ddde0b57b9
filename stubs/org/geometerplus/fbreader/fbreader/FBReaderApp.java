/* Stand-in for the reading engine's reader core (org.geometerplus): the look the open book is shown
   with, its font size and colour profile, which the menu's actions change. */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class FBReaderApp extends ZLApplication {
    public static final int MIN_FONT_SIZE = 8;
    public static final int MAX_FONT_SIZE = 72;

    public final BookCollectionShadow Collection;
    private int myFontSize = 18;
    private String myColorProfileName = "defaultLight";

    public FBReaderApp(BookCollectionShadow collection) {
        Collection = collection;
    }

    public int getFontSize() {
        return myFontSize;
    }

    public void setFontSize(int size) {
        myFontSize = size;
        repaint();
    }

    /** "defaultLight" (dark text on white) or "defaultDark" (light text on black). */
    public String getColorProfileName() {
        return myColorProfileName;
    }

    public void setColorProfileName(String name) {
        myColorProfileName = name;
        repaint();
    }
}

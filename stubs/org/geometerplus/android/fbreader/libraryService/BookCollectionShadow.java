/* Stand-in for the reading engine's book library service (org.geometerplus): the app keeps its own shelf,
   so this library holds nothing. */
package org.geometerplus.android.fbreader.libraryService;

public class BookCollectionShadow {
}

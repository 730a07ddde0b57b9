/* Stand-in for the reading engine's platform library (org.geometerplus): the one instance the platform makes. */
package org.geometerplus.zlibrary.core.library;

public abstract class ZLibrary {
    private static ZLibrary ourImplementation;

    public static ZLibrary Instance() {
        return ourImplementation;
    }

    protected ZLibrary() {
        ourImplementation = this;
    }
}

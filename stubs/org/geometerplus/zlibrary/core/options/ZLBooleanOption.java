/* Stand-in for the reading engine's yes/no setting (org.geometerplus): this engine has no settings
   screen, so it keeps the value it is made with. */
package org.geometerplus.zlibrary.core.options;

/**
 * The engine's option is read from and saved to its settings store; this stub's value never
 * changes.
 */
public class ZLBooleanOption {
    private final boolean myValue;

    public ZLBooleanOption(boolean value) {
        myValue = value;
    }

    public boolean getValue() {
        return myValue;
    }
}

/*
 * Checked exception thrown when a disabled index is looked up, carrying that index for the caller.
 */
package net.ixsavex.util.collections;

public class DisabledIndexException extends Exception {

    int index;

    public DisabledIndexException(int index) {
        super("index " + String.valueOf(index) + " is disabled");
        this.index = index;
    }

    public int getDisabledIndex() {
        return index;
    }

}

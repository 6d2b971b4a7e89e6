/*
 * Argument filled in two steps. The key and its row and column are fixed at construction. setValue
 * then adds the value with its own row and column. Until setValue is called, the value is null and
 * its place is 0,0.
 */
package net.ixsavex.util.text.insertpattern.impl;

import net.ixsavex.util.text.insertpattern.api.Argument;

class ImplArgument implements Argument {

    private final String key;
    private final int keyRow;
    private final int keyCol;
    private String value = null;
    private int valueRow = 0;
    private int valueCol = 0;

    ImplArgument(String key, int keyRow, int keyCol) {
        this.key = key;
        this.keyRow = keyRow;
        this.keyCol = keyCol;
    }

    void setValue(String value, int valueRow, int valueCol) {
        this.value = value;
        this.valueRow = valueRow;
        this.valueCol = valueCol;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Rebuilds the source form: key "a" with value "1" gives "a=1", and a key alone gives "a".
     */
    @Override
    public String toString() {
        return (value == null) ? key : key + "=" + value;
    }

}

/*
 * Read-only view of entries reachable by int key or by position index, where indexes can be
 * disabled.
 */
package net.ixsavex.util.collections;

public interface IndexAndIntKeyMap {

    public int getKeyByIndex(int index) throws DisabledIndexException;

    public int getIndexByKey(int key);

    public java.lang.Object getValueByIndex(int index);

    public java.lang.Object getValueByKey(int key);

    public int length();

    public int getEnabledIndexCount();

}

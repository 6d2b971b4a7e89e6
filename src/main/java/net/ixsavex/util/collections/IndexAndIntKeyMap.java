package net.ixsavex.util.collections;

/**
 * Table Index&lt;->int key
 */

public interface IndexAndIntKeyMap {

    public StableIntList getIntKeyList();

    /**
     * Throws DisabledIndexException when the index exists but was disabled.
     */
    public int getKeyByIndex(int index) throws DisabledIndexException;

    /**
     * Renvoit -1 si la key n'est pas trouvé
     */
    public int getIndexByKey(int key);

    public Object getValueByIndex(int index);

    public Object getValueByKey(int key);

    public int length();

    public int getEnabledIndexCount();


}

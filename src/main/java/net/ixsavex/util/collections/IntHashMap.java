package net.ixsavex.util.collections;

import java.util.HashMap;

/**
 * Table de hachage dont les clés sont des int.
 */
public class IntHashMap<V> extends HashMap<Integer, V> {

    public IntHashMap() {
        super();
    }

}

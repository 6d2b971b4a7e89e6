package net.ixsavex.util.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Table de hachage à clés int qui conserve l'ordre d'insertion et donne accès aux clés et aux
 * valeurs par leur index.
 */
public class LinkedIntHashMap<V> extends IntHashMap<V> {

    private final List<Integer> keyList = new ArrayList<Integer>();

    public LinkedIntHashMap() {
        super();
    }

    @Override
    public V put(Integer key, V value) {
        if (!containsKey(key)) {
            keyList.add(key);
        }
        return super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        if (containsKey(key)) {
            keyList.remove(key);
        }
        return super.remove(key);
    }

    @Override
    public void clear() {
        keyList.clear();
        super.clear();
    }

    public int getKeyAt(int index) {
        return keyList.get(index);
    }

    public V getValueAt(int index) {
        return get(keyList.get(index));
    }

    /**
     * Nouvelle liste des valeurs, dans l'ordre d'insertion de leurs clés.
     */
    public List<V> getValueList() {
        List<V> valueList = new ArrayList<V>(keyList.size());
        for (Integer key : keyList) {
            valueList.add(get(key));
        }
        return valueList;
    }

}

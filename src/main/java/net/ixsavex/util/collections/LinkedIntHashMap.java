package net.ixsavex.util.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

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

    /**
     * HashMap ajoute ces entrées sans appeler put : chacune passe ici par put.
     */
    @Override
    public void putAll(Map<? extends Integer, ? extends V> map) {
        for (Map.Entry<? extends Integer, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V putIfAbsent(Integer key, V value) {
        return testKey(key, super.putIfAbsent(key, value));
    }

    @Override
    public V computeIfAbsent(Integer key, Function<? super Integer, ? extends V> mappingFunction) {
        return testKey(key, super.computeIfAbsent(key, mappingFunction));
    }

    @Override
    public V computeIfPresent(Integer key, BiFunction<? super Integer, ? super V, ? extends V> remappingFunction) {
        return testKey(key, super.computeIfPresent(key, remappingFunction));
    }

    @Override
    public V compute(Integer key, BiFunction<? super Integer, ? super V, ? extends V> remappingFunction) {
        return testKey(key, super.compute(key, remappingFunction));
    }

    @Override
    public V merge(Integer key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
        return testKey(key, super.merge(key, value, remappingFunction));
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

    /**
     * Met keyList en accord avec la table après une méthode de HashMap qui ne passe ni par put ni
     * par remove (la clé a pu être ajoutée ou retirée) ; renvoie le résultat de cette méthode.
     */
    private V testKey(Integer key, V result) {
        if (!containsKey(key)) {
            keyList.remove(key);
        } else if (!keyList.contains(key)) {
            keyList.add(key);
        }
        return result;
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

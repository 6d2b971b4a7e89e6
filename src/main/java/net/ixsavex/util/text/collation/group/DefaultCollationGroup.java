/*
 * Collects objects for one initial character in a TreeMap keyed by collated key. A key holds a
 * single ObjectWrapper until a second arrives, then a List kept sorted by source string;
 * getSortedObjectWrapperList flattens both forms, giving key order first and source-string order
 * within a key.
 */
package net.ixsavex.util.text.collation.group;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

class DefaultCollationGroup implements CollationGroup {

    private char initial;
    private SortedMap<String, Object> sortedMap = new TreeMap<String, Object>();


    DefaultCollationGroup(char initial) {
        this.initial = initial;
    }

    public char getInitial() {
        return this.initial;
    }

    public List<ObjectWrapper> getSortedObjectWrapperList() {
        List<ObjectWrapper> list = new ArrayList<ObjectWrapper>();
        // Each map value is either one ObjectWrapper or a List of them, the two forms addObject
        // creates.
        for (Object obj : sortedMap.values()) {
            if (obj instanceof List) {
                list.addAll((List) obj);
            } else {
                list.add((ObjectWrapper) obj);
            }
        }
        return list;
    }

    boolean isEmpty() {
        return sortedMap.isEmpty();
    }

    void addObject(String collatedKey, ObjectWrapper objectWrapper) {
        Object obj = sortedMap.get(collatedKey);
        if (obj == null) {
            sortedMap.put(collatedKey, objectWrapper);
        } else if (obj instanceof List) {
            addInList(((List<ObjectWrapper>) obj), objectWrapper);
        } else {
            // On the second wrapper for a key, the lone entry becomes a one-element list, so the
            // new wrapper is placed in source-string order.
            List<ObjectWrapper> list = new ArrayList<ObjectWrapper>();
            list.add((ObjectWrapper) obj);
            addInList(list, objectWrapper);
            sortedMap.put(collatedKey, list);
        }
    }

    /**
     * Inserts before the first element whose source string compares greater, so equal strings keep
     * arrival order. With sources "b" and "d", adding "c" goes at index 1; adding "e" finds no
     * greater element and is appended.
     */
    private void addInList(List<ObjectWrapper> list, ObjectWrapper objectWrapper) {
        int size = list.size();
        String s = objectWrapper.getSourceString();
        boolean exists = false;
        for (int i = 0; i < size; i++) {
            ObjectWrapper testObj = list.get(i);
            if (testObj.getSourceString().compareTo(s) > 0) {
                list.add(i, objectWrapper);
                exists = true;
                break;
            }
        }
        if (!exists) {
            list.add(objectWrapper);
        }
    }


}

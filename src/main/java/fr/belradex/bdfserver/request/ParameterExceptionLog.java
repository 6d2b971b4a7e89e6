/*
 * Collects parameter problems in three parallel lists, one entry per add call. A given index
 * refers to the same entry in each list.
 */
package fr.belradex.bdfserver.request;

import java.util.ArrayList;

public class ParameterExceptionLog {

    ArrayList nameList = new ArrayList();
    ArrayList valueList = new ArrayList();
    ArrayList keyList = new ArrayList();

    public ParameterExceptionLog() {

    }

    public int getExceptionCount() {
        return nameList.size();
    }

    public String getName(int index) {
        return (String) nameList.get(index);
    }

    public String getValue(int index) {
        return (String) valueList.get(index);
    }

    /**
     * Appends to all three lists together, which keeps them the same length for the indexed
     * getters.
     */
    public void addParameterException(String key, String name, String value) {
        keyList.add(key);
        nameList.add(name);
        valueList.add(value);
    }

}

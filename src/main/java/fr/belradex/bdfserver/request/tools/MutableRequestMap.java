/*
 * Exposes a fixed set of parameter names, set at construction, whose values update overwrites by
 * position. Each name maps to one value buffer, and the array holds the buffer for each
 * constructor position, so values at index i go to the name at index i. Duplicate names share a
 * buffer, so they gather values from several positions. File values and the document are never
 * provided, and a known name with no values reads as "" rather than null.
 */
package fr.belradex.bdfserver.request.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class MutableRequestMap implements RequestMap {

    /**
     * Parallel to the constructor's nameArray, and it may hold the same buffer more than once.
     */
    private ValueBuffer[] valueBufferArray;
    private HashMap<String, ValueBuffer> valueBufferMap = new HashMap<String, ValueBuffer>();


    public MutableRequestMap(String[] nameArray) {
        int length = nameArray.length;
        valueBufferArray = new ValueBuffer[length];
        for (int i = 0; i < length; i++) {
            String name = nameArray[i];
            // Reusing an existing buffer merges duplicates. With names {"a","b","a"},
            // update({"1","2","3"}) makes getParameterValues("a") return {"1","3"}.
            ValueBuffer valueBuffer = valueBufferMap.get(name);
            if (valueBuffer == null) {
                valueBuffer = new ValueBuffer();
                valueBufferMap.put(name, valueBuffer);
            }
            valueBufferArray[i] = valueBuffer;
        }
    }

    public Document getDocument() {
        return null;
    }

    @Override
    public FileValue getFileValue(String name) {
        return null;
    }

    @Override
    public FileValue[] getFileValues(String name) {
        return null;
    }

    @Override
    public String getParameter(String name) {
        ValueBuffer valueBuffer = valueBufferMap.get(name);
        if (valueBuffer == null) {
            return null;
        } else {
            return valueBuffer.getValue();
        }
    }

    @Override
    public String[] getParameterValues(String name) {
        ValueBuffer valueBuffer = valueBufferMap.get(name);
        if (valueBuffer == null) {
            return null;
        } else {
            return valueBuffer.getValueArray();
        }
    }

    @Override
    public Set<String> getParameterNameSet() {
        // This is the HashMap's own key set, so it holds exactly the constructor's distinct names.
        return valueBufferMap.keySet();
    }

    public short getResponseDataType() {
        return 0;
    }

    public void update(String[] valueArray) {
        // Clearing first keeps values from piling up over successive updates.
        clear();
        // Extra values are dropped and missing ones leave their buffers empty. With three names
        // and {"x","y"}, the third name reads as "".
        int length = Math.min(valueArray.length, valueBufferArray.length);
        for (int i = 0; i < length; i++) {
            valueBufferArray[i].add((valueArray[i]));
        }
    }

    public void clear() {
        for (ValueBuffer valueBuffer : valueBufferMap.values()) {
            valueBuffer.clear();
        }
    }


    private static class ValueBuffer {

        private List<String> values = new ArrayList<String>();

        private ValueBuffer() {

        }

        private void clear() {
            values.clear();
        }

        private void add(String value) {
            values.add(value);
        }

        private String getValue() {
            if (values.size() == 0) {
                return "";
            } else {
                return values.get(0);
            }
        }

        /**
         * Never returns an empty array. An empty buffer yields {""} so that it matches getValue.
         */
        private String[] getValueArray() {
            int length = values.size();
            if (length == 0) {
                return new String[]{""};
            }
            String[] valueArray = new String[length];
            for (int i = 0; i < length; i++) {
                valueArray[i] = values.get(i);

            }
            return valueArray;

        }

    }

}

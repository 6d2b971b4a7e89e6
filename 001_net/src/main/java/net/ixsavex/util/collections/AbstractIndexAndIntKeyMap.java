/*
 * Keeps values under int keys and also under dense indexes handed out in insertion order, so
 * entries can be found by key or walked by position. Each entry is a Capsule stored both at its
 * index in the capsules array and in the key table. Removal only disables an entry, so indexes are
 * never reused or shifted. enabledIndexCount tracks live entries, while size counts every index
 * ever handed out.
 */
package net.ixsavex.util.collections;

public class AbstractIndexAndIntKeyMap implements IndexAndIntKeyMap {

    /**
     * Slots 0 to size-1 are filled; the array starts with 32 slots and doubles when full.
     */
    Capsule[] capsules;
    IntHashMap table = new IntHashMap();
    int enabledIndexCount = 0;
    int size = 0;

    protected AbstractIndexAndIntKeyMap() {
        capsules = new Capsule[32];
    }

    /**
     * An existing key keeps its index and is re-enabled if it was disabled; a new key gets index
     * size. For example, the 33rd new key grows the array from 32 to 64 slots and returns 32.
     */
    protected synchronized int putFromKey(int key, Object value) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule != null) {
            capsule.value = value;
            if (!capsule.enabled) {
                enabledIndexCount++;
                capsule.enabled = true;
            }
            return capsule.index;
        } else {
            if (size == capsules.length) {
                Capsule[] newCapsules = new Capsule[size * 2];
                for (int i = 0; i < size; i++) {
                    newCapsules[i] = capsules[i];
                }
                capsules = newCapsules;
            }
            capsule = new Capsule(key, size, value);
            capsules[size] = capsule;
            table.put(key, capsule);
            size++;
            enabledIndexCount++;
            return size - 1;
        }
    }

    /**
     * Bounds are checked against size, not the array length, so slots past size are rejected.
     */
    private Capsule getCapsuleByIndex(int index) {
        if ((index < 0) || (index >= size)) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return capsules[index];
    }

    protected synchronized void setFromIndex(int index, Object value) {
        Capsule capsule = getCapsuleByIndex(index);
        capsule.value = value;
    }

    /**
     * Returns false for an unknown or already disabled key, so enabledIndexCount drops only once
     * per entry.
     */
    protected synchronized boolean removeFromKey(int key) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule == null) {
            return false;
        }
        if (!capsule.enabled) {
            return false;
        }
        capsule.enabled = false;
        capsule.value = null;
        enabledIndexCount--;
        return true;
    }

    protected synchronized void disable(int index) {
        Capsule capsule = getCapsuleByIndex(index);
        if (!capsule.enabled) {
            return;
        }
        capsule.enabled = false;
        capsule.value = null;
        enabledIndexCount--;
    }

    @Override
    public synchronized int getKeyByIndex(int index) throws DisabledIndexException {
        Capsule capsule = getCapsuleByIndex(index);
        if (!capsule.enabled) {
            throw new DisabledIndexException(index);
        }
        return capsule.key;
    }

    @Override
    public synchronized java.lang.Object getValueByIndex(int index) {
        return getCapsuleByIndex(index).value;
    }

    @Override
    public synchronized java.lang.Object getValueByKey(int key) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule == null) {
            return null;
        } else {
            return capsule.value;
        }
    }

    @Override
    public synchronized int getIndexByKey(int key) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule == null) {
            return (-1);
        }
        if (!capsule.enabled) {
            return (-1);
        }
        return capsule.index;
    }

    @Override
    public int length() {
        return size;
    }

    @Override
    public int getEnabledIndexCount() {
        return enabledIndexCount;
    }


    private class Capsule {

        int key;
        int index;
        Object value;
        boolean enabled;

        Capsule(int key, int index, Object value) {
            this.key = key;
            this.index = index;
            this.value = value;
            this.enabled = true;
        }
    }

}

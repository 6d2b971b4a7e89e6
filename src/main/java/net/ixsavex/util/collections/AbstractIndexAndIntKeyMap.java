/*
 * Maps int keys to values and gives each key a permanent index in insertion order. A Capsule
 * holding key, index, value and an enabled flag is stored both in a growing array by index and in
 * an IntHashMap by key. Removing a key only disables its capsule and clears its value, so indexes
 * never shift: size counts every index ever handed out, while enabledIndexCount counts live ones.
 * The inner list exposes the keys by index as a StableIntList backed by the same state.
 */
package net.ixsavex.util.collections;

/**
 * Table Index&lt;->int key
 */
public class AbstractIndexAndIntKeyMap implements IndexAndIntKeyMap {

    InternalStableIntList internalStableIntList = new InternalStableIntList();
    Capsule[] capsules;
    IntHashMap table = new IntHashMap();
    int enabledIndexCount = 0;
    int size = 0;

    protected AbstractIndexAndIntKeyMap() {
        capsules = new Capsule[32];
    }

    /**
     * Ajout (si la key n'existe pas) ou modification (si la key existe) de la table de hashage et
     * création d'une organisation par index
     */
    protected synchronized int putFromKey(int key, Object value) {
        // An existing key, even a disabled one, keeps its index; only its value and enabled flag
        // change, so re-putting a removed key revives its old index.
        Capsule capsule = (Capsule) table.get(key);
        if (capsule != null) {
            capsule.value = value;
            if (!capsule.enabled) {
                enabledIndexCount++;
                capsule.enabled = true;
            }
            return capsule.index;
        }
        // Doubles the array when it is full: the 32 slots become 64 when the 33rd new key arrives.
        if (size == (capsules.length)) {
            Capsule[] tempcaps = new Capsule[(size * 2)];
            for (int k = 0; k < size; k++) {
                tempcaps[k] = capsules[k];
            }
            capsules = tempcaps;
        }
        // A new key takes the next index, which equals the count of indexes handed out so far.
        capsule = new Capsule(key, size, value);
        capsules[size] = capsule;
        table.put(key, capsule);
        size++;
        enabledIndexCount++;
        return (size - 1);
    }

    /**
     * Bounds are checked against size, not the array length, so unused slots past the last index
     * are never read.
     */
    private Capsule getCapsuleByIndex(int index) {
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return capsules[index];
    }

    /**
     * Modifie la valeur par index
     */
    protected synchronized void setFromIndex(int index, Object value) {
        Capsule capsule = getCapsuleByIndex(index);
        capsule.value = value;
    }

    /**
     * Désactive l'index correspondant à cette key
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
        // Clearing the value makes lookups by key or index return null for removed entries, while
        // the capsule stays in the table so a later put reuses its index.
        capsule.value = null;
        enabledIndexCount--;
        return true;
    }

    /**
     * Désactive l'index
     */
    protected synchronized void disable(int index) {
        Capsule capsule = getCapsuleByIndex(index);
        if (capsule.enabled) {
            capsule.enabled = false;
            capsule.value = null;
            enabledIndexCount--;
        }
    }

    /**
     * Renvoie la key d'un index.
     */
    public synchronized int getKeyByIndex(int index) throws DisabledIndexException {
        Capsule capsule = getCapsuleByIndex(index);
        if (!capsule.enabled) {
            // A disabled index still holds its key, but this method refuses to give it out.
            throw new DisabledIndexException(index);
        }
        return capsule.key;
    }

    public StableIntList getIntKeyList() {
        return internalStableIntList;
    }

    /**
     * Renvoie la valeur à un index
     */
    public synchronized Object getValueByIndex(int index) {
        Capsule capsule = getCapsuleByIndex(index);
        return capsule.value;
    }

    /**
     * Renvoie la valeur à une key
     */
    public synchronized Object getValueByKey(int key) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule == null) {
            return null;
        }
        return capsule.value;
    }

    /**
     * Renvoit -1 si la key n'est pas trouvé
     */
    public synchronized int getIndexByKey(int key) {
        Capsule capsule = (Capsule) table.get(key);
        if (capsule == null) {
            return -1;
        }
        // A disabled key reports -1 as if absent, though putFromKey would revive the same index.
        if (!capsule.enabled) {
            return -1;
        }
        return capsule.index;
    }

    /**
     * Counts disabled indexes too; getEnabledIndexCount gives the number of live entries.
     */
    public int length() {
        return size;
    }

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
            enabled = true;
        }
    }


    /**
     * get returns the key at any index whether or not it is enabled, because it does not check the
     * flag.
     */
    private class InternalStableIntList extends AbstractStableIntList {

        public boolean isEnabledIndex(int index) {
            Capsule capsule = getCapsuleByIndex(index);
            return capsule.enabled;
        }

        public int getEnabledIndexCount() {
            return enabledIndexCount;
        }

        public int size() {
            return size;
        }

        public int get(int index) {
            Capsule capsule = getCapsuleByIndex(index);
            return capsule.key;
        }

        public int indexOf(int i) {
            return getIndexByKey(i);
        }

        /**
         * Each key occupies at most one index, so its first and last occurrence are the same.
         */
        public int lastIndexOf(int valeur) {
            return indexOf(valeur);
        }
    }

}

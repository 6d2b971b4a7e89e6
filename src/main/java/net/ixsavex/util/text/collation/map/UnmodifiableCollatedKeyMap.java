/*
 * Wraps another CollatedKeyMap as a read-only view. Queries, collation and search are forwarded to
 * the wrapped map, so its later changes show through, while clear, every put and every remove
 * throw UnsupportedOperationException.
 */
package net.ixsavex.util.text.collation.map;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.ixsavex.util.text.collation.CollationUnit;

public class UnmodifiableCollatedKeyMap implements CollatedKeyMap {

    /**
     * Held by reference, not copied, so anyone still holding the wrapped map can change what this
     * view returns.
     */
    private CollatedKeyMap collatedKeyMap;

    public UnmodifiableCollatedKeyMap(CollatedKeyMap collatedKeyMap) {
        this.collatedKeyMap = collatedKeyMap;
    }


    public void clear() {
        throw new UnsupportedOperationException();
    }

    public CollationUnit collateString(String sourceString) {
        return collatedKeyMap.collateString(sourceString);
    }

    public Collator getCollator() {
        return collatedKeyMap.getCollator();
    }

    public Locale getLocale() {
        return collatedKeyMap.getLocale();
    }

    /**
     * Result lists are returned exactly as the wrapped map produces them, with no read-only
     * wrapper.
     */
    public List search(String text, int type) {
        return collatedKeyMap.search(text, type);
    }

    public Object getValue(String key) {
        return collatedKeyMap.getValue(key);
    }

    public Object getValueByCollatedKey(String collatedKey) {
        return collatedKeyMap.getValueByCollatedKey(collatedKey);
    }

    public void putValue(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    public void putValueByCollatedKey(String collatedKey, Object value) {
        throw new UnsupportedOperationException();
    }

    public Object removeValue(String key) {
        throw new UnsupportedOperationException();
    }

    public Object removeValueByCollatedKey(String collatedKey) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return collatedKeyMap.size();
    }

    public String toCollatedKey(String key) {
        return collatedKeyMap.toCollatedKey(key);
    }

    /**
     * Wrapped so that removal through the returned collection also throws, in line with the
     * mutators here.
     */
    public Collection values() {
        return Collections.unmodifiableCollection(collatedKeyMap.values());
    }

}

/*
 * Read-only view over another CollatedKeyMap: collation, lookups, size and search are forwarded to
 * the wrapped map, and each method that would change it throws UnsupportedOperationException.
 * Nothing is copied, so changes made through the wrapped map stay visible here.
 */
package net.ixsavex.util.text.collation.map;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import net.ixsavex.util.text.collation.CollationUnit;

public class UnmodifiableCollatedKeyMap implements CollatedKeyMap {

    private CollatedKeyMap collatedKeyMap;

    public UnmodifiableCollatedKeyMap(CollatedKeyMap collatedKeyMap) {
        this.collatedKeyMap = collatedKeyMap;
    }


    public void clear() {
        // Like the put and remove methods below, this throws before reaching the wrapped map,
        // leaving it unchanged.
        throw new UnsupportedOperationException();
    }

    public CollationUnit collateString(String text) {
        return collatedKeyMap.collateString(text);
    }

    public Collator getCollator() {
        // Returns the wrapped map's own collator instance, not a copy.
        return collatedKeyMap.getCollator();
    }

    public Locale getLocale() {
        return collatedKeyMap.getLocale();
    }

    public SearchResultUnitList search(String text, int type, ValueFilter valueFilter) {
        return collatedKeyMap.search(text, type, valueFilter);
    }

    public Object getValue(String text) {
        return collatedKeyMap.getValue(text);
    }

    public Object getValueByCollatedKey(String collatedKey) {
        return collatedKeyMap.getValueByCollatedKey(collatedKey);
    }

    public void putValue(String text, Object value) {
        throw new UnsupportedOperationException();
    }

    public void putValueByCollatedKey(String collatedKey, Object value) {
        throw new UnsupportedOperationException();
    }

    public Object removeValue(String text) {
        throw new UnsupportedOperationException();
    }

    public Object removeValueByCollatedKey(String collatedKey) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return collatedKeyMap.size();
    }

    public String toCollatedKey(String text) {
        return collatedKeyMap.toCollatedKey(text);
    }

    public Collection values() {
        // The collection is an unmodifiable view, so it reflects later changes to the wrapped map
        // but rejects add or remove calls.
        return Collections.unmodifiableCollection(collatedKeyMap.values());
    }

}

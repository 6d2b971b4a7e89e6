/*
 * Stores values under keys built from text by CollationUnit.collate with a primary-strength
 * collator for one locale, so texts that differ only in ways that strength ignores, such as
 * accents or case, share one entry. Keys sit in a TreeMap, so iteration and every search list
 * follow ascending key order. The text-based methods collate before touching the map, while the
 * ByCollatedKey methods use the key exactly as given. Search dispatches on a type code to exact,
 * prefix, suffix or substring matching, drops values the filter rejects and records where the
 * collated search text sits inside each matching key.
 */
package net.ixsavex.util.text.collation.map;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.SubstringPosition;
import net.ixsavex.util.text.collation.CollationUnit;

public class SortedCollatedKeyMap implements CollatedKeyMap {

    /**
     * Every lookup, insert and search collates with this one instance; changing its strength after
     * entries exist would leave old keys built under other rules.
     */
    private RuleBasedCollator collator;
    private Locale locale;
    private SortedMap<String, Object> valuesMap = new TreeMap<String, Object>();

    /**
     * Crée un Map sur une seule langue
     */
    public SortedCollatedKeyMap(Locale loc) {
        locale = loc;
        // The cast throws ClassCastException if Collator.getInstance returns a collator that is
        // not rule-based; PRIMARY strength makes only base-letter differences count.
        collator = (RuleBasedCollator) Collator.getInstance(loc);
        collator.setStrength(Collator.PRIMARY);
    }

    public SortedCollatedKeyMap(int langInteger) {
        // Same setup as the Locale constructor, with the locale taken from LangInteger.getLocale.
        locale = LangInteger.getLocale(langInteger);
        collator = (RuleBasedCollator) Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    public Collection<Object> values() {
        return valuesMap.values();
    }

    public Collator getCollator() {
        return collator;
    }

    public Locale getLocale() {
        return locale;
    }

    public int size() {
        return valuesMap.size();
    }

    public Object getValue(String text) {
        String testKey = CollationUnit.collate(text, collator);
        return valuesMap.get(testKey);
    }

    public Object getValueByCollatedKey(String collatedKey) {
        return valuesMap.get(collatedKey);
    }

    public void putValue(String text, Object value) {
        // The interned key is only what gets stored; lookups need no interning because TreeMap
        // finds keys with compareTo, not by identity.
        String mapKey = CollationUnit.collate(text, collator).intern();
        valuesMap.put(mapKey, value);
    }

    public void putValueByCollatedKey(String collatedKey, Object value) {
        // A key not produced by toCollatedKey with this collator can still be stored, but text
        // lookups will only reach it if collation yields the same string.
        valuesMap.put(collatedKey, value);
    }

    public Object removeValue(String text) {
        String testKey = CollationUnit.collate(text, collator);
        return valuesMap.remove(testKey);
    }

    public Object removeValueByCollatedKey(String collatedKey) {
        return valuesMap.remove(collatedKey);
    }

    public CollationUnit collateString(String text) {
        return new CollationUnit(text, collator);
    }

    public String toCollatedKey(String text) {
        return CollationUnit.collate(text, collator);
    }

    public SearchResultUnitList search(String text, int type, ValueFilter valueFilter) {
        List<InternalSearchResultUnit> list = internalSearch(text, type, valueFilter);
        return new InternalSearchResultUnitList(list);
    }

    public void clear() {
        valuesMap.clear();
    }

    private List<InternalSearchResultUnit> internalSearch(String text, int type, ValueFilter valueFilter) {
        // A null filter is replaced by the shared one that accepts every value, so the search
        // helpers can call acceptValue without a null check.
        if (valueFilter == null) {
            valueFilter = CollationMapUtils.ALL_VALUEFILTER;
        }
        switch (type) {
            case 0:
                String entryCollatedKey = CollationUnit.collate(text, collator);
                Object value = valuesMap.get(entryCollatedKey);
                if ((value != null) && (valueFilter.acceptValue(value))) {
                    // An exact match covers the whole key: a collated key of length 5 gives offset
                    // 0 and length 5.
                    SubstringPosition position = new SubstringPosition(0, entryCollatedKey.length());
                    return Collections.singletonList(new InternalSearchResultUnit(value, entryCollatedKey, position));
                } else {
                    return Collections.emptyList();
                }

            case 1:
                return getValuesStartingWith(text, valueFilter);

            case 2:
                return getValuesEndingWith(text, valueFilter);

            case 3:
                return getValuesContaining(text, valueFilter);

            default:
                // Codes other than 0 to 3 are rejected rather than returning an empty result.
                throw new IllegalArgumentException("unknwon TextConstants type : " + type);
        }
    }

    private List<InternalSearchResultUnit> getValuesStartingWith(String text, ValueFilter valueFilter) {
        String searchKey = CollationUnit.collate(text, collator);
        List<InternalSearchResultUnit> tmpList = new ArrayList<InternalSearchResultUnit>();
        int length = searchKey.length();
        // In sorted order every key starting with the search key comes at or after it, and all
        // such keys are contiguous, so the scan can begin there.
        SortedMap<String, Object> startSortedMap = valuesMap.tailMap(searchKey);
        Set<Map.Entry<String, Object>> set = startSortedMap.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String entryKey = entry.getKey();
            // With keys "ab", "abc", "abd", "b" and search "ab", the loop accepts "ab", "abc" and
            // "abd" and stops at "b"; a filter rejection skips an entry but does not end the loop.
            // An empty search key matches every entry with offset 0 and length 0.
            if ((entryKey.length() >= length) && (entryKey.startsWith(searchKey))) {
                Object value = entry.getValue();
                if (valueFilter.acceptValue(value)) {
                    tmpList.add(new InternalSearchResultUnit(value, entryKey, new SubstringPosition(0, length)));
                }
            } else {
                // The first key without the prefix ends the prefix block, so nothing later can
                // match.
                break;
            }
        }
        return tmpList;
    }

    private List<InternalSearchResultUnit> getValuesEndingWith(String text, ValueFilter valueFilter) {
        String searchKey = CollationUnit.collate(text, collator);
        List<InternalSearchResultUnit> tmpList = new ArrayList<InternalSearchResultUnit>();
        int length = searchKey.length();
        // Suffixes have no ordering shortcut, so every entry is scanned.
        Set<Map.Entry<String, Object>> set = valuesMap.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String entryKey = entry.getKey();
            if ((entryKey.length() >= length) && (entryKey.endsWith(searchKey))) {
                Object value = entry.getValue();
                if (valueFilter.acceptValue(value)) {
                    // Key "maison" searched with "son" gives offset 6 - 3 = 3 and length 3.
                    tmpList.add(new InternalSearchResultUnit(value, entryKey, new SubstringPosition((entryKey.length() - length), length)));
                }
            }
        }
        return tmpList;
    }

    private List<InternalSearchResultUnit> getValuesContaining(String text, ValueFilter valueFilter) {
        String searchKey = CollationUnit.collate(text, collator);
        List<InternalSearchResultUnit> tmpList = new ArrayList<InternalSearchResultUnit>();
        int length = searchKey.length();
        Set<Map.Entry<String, Object>> set = valuesMap.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String entryKey = entry.getKey();
            // Every entry is scanned because substrings can sit anywhere in any key.
            if ((entryKey.length() >= length) && (entryKey.contains(searchKey))) {
                Object value = entry.getValue();
                if (valueFilter.acceptValue(value)) {
                    // indexOf records only the first occurrence; key "anana" searched with "na"
                    // gives offset 1, not 3.
                    int pos = entryKey.indexOf(searchKey);
                    tmpList.add(new InternalSearchResultUnit(entry.getValue(), entryKey, new SubstringPosition(pos, length)));
                }
            }
        }
        return tmpList;
    }


    /**
     * Immutable result of one match: the stored value, its collated key and where the collated
     * search text lies in that key.
     */
    static class InternalSearchResultUnit implements SearchResultUnit {

        private Object value;
        private SubstringPosition collatedSearchTextPosition;
        private String collatedKey;


        private InternalSearchResultUnit(Object value, String collatedKey, SubstringPosition collatedSearchTextPosition) {
            this.value = value;
            this.collatedKey = collatedKey;
            this.collatedSearchTextPosition = collatedSearchTextPosition;
        }


        public Object getValue() {
            return value;
        }

        public SubstringPosition getSearchTextPositionInCollatedKey() {
            return collatedSearchTextPosition;
        }

        public String getCollatedKey() {
            return collatedKey;
        }


    }


    /**
     * Wraps the helper's list without copying it; an index outside 0 to count - 1 throws from
     * List.get.
     */
    static class InternalSearchResultUnitList implements SearchResultUnitList {

        private List<InternalSearchResultUnit> list;

        private InternalSearchResultUnitList(List<InternalSearchResultUnit> list) {
            this.list = list;
        }

        public int getSearchResultUnitCount() {
            return list.size();
        }

        public SearchResultUnit getSearchResultUnit(int idx) {
            return list.get(idx);
        }

    }


}

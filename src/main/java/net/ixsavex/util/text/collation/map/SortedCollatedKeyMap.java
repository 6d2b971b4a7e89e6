/*
 * Stores values under collated keys in a TreeMap, using a collator for the given locale set to
 * primary strength, so keys that differ only in case or accents share one entry. Raw keys are
 * reduced with CollationUnit.collate before each lookup, put or removal, while the ByCollatedKey
 * methods use the key as given. Because collated chars are primary weights, the TreeMap's natural
 * String order is collation order, which lets a prefix search walk a tail map. Suffix and
 * substring searches scan every entry, and each hit carries its value, key and match position.
 */
package net.ixsavex.util.text.collation.map;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.SubstringPosition;
import net.ixsavex.util.text.collation.CollationUnit;

public class SortedCollatedKeyMap implements CollatedKeyMap {


    private RuleBasedCollator collator;
    private Locale locale;
    private TreeMap valuesMap = new TreeMap();

    public SortedCollatedKeyMap(Locale locale) {
        this.locale = locale;
        // The cast assumes the locale's collator is a RuleBasedCollator, which CollationUnit needs
        // for its element iterator.
        collator = (RuleBasedCollator) Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Same set-up as the Locale constructor, with the locale taken from LangInteger.getLocale.
     */
    public SortedCollatedKeyMap(int langInteger) {
        this.locale = LangInteger.getLocale(langInteger);
        collator = (RuleBasedCollator) Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    public Collection values() {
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

    public Object getValue(String key) {
        String collatedKey = CollationUnit.collate(key, collator);
        return valuesMap.get(collatedKey);
    }

    public Object getValueByCollatedKey(String collatedKey) {
        return valuesMap.get(collatedKey);
    }

    public void putValue(String key, Object value) {
        // The collated key is interned before storing, so equal keys share one String instance.
        String collatedKey = CollationUnit.collate(key, collator).intern();
        valuesMap.put(collatedKey, value);
    }

    /**
     * The key is stored as given; unless it came from toCollatedKey or the same collator, getValue
     * will not reach it.
     */
    public void putValueByCollatedKey(String collatedKey, Object value) {
        valuesMap.put(collatedKey, value);
    }

    public Object removeValue(String key) {
        String collatedKey = CollationUnit.collate(key, collator);
        return valuesMap.remove(collatedKey);
    }

    public Object removeValueByCollatedKey(String collatedKey) {
        return valuesMap.remove(collatedKey);
    }

    public CollationUnit collateString(String sourceString) {
        return new CollationUnit(sourceString, collator);
    }

    public String toCollatedKey(String key) {
        return CollationUnit.collate(key, collator);
    }

    public List search(String searchText, int type) {
        // type: 0 = equal, 1 = starting with, 2 = ending with, 3 = containing
        switch (type) {
            case 0:
                // Exact match: the whole collated key is the matched span, so a key of length 4
                // gives start 0 and length 4.
                String collatedKey = CollationUnit.collate(searchText, collator);
                Object value = valuesMap.get(collatedKey);
                if (value == null) {
                    return Collections.EMPTY_LIST;
                } else {
                    return Collections.singletonList(new InternalSearchResultItem(value, collatedKey, new SubstringPosition(0, collatedKey.length())));
                }
            case 1:
                return getValuesStartingWith(searchText);
            case 2:
                return getValuesEndingWith(searchText);
            case 3:
                return getValuesContaining(searchText);
            default:
                // Any type outside 0 to 3 is rejected.
                throw new IllegalArgumentException("unknwon TextConstants type : " + type);
        }
    }

    /**
     * Same search as search(String, int), keeping only the values that valueFilter accepts; a
     * null filter accepts every value.
     */
    public SearchResultUnitList search(String searchText, int type, ValueFilter valueFilter) {
        // Each item from the untyped search is cast to SearchResultUnit, which
        // InternalSearchResultItem implements. Accepted items are copied into this list, which the
        // returned view reads from, so later map changes do not alter it.
        final List<SearchResultUnit> unitList = new ArrayList<SearchResultUnit>();
        for (Object obj : search(searchText, type)) {
            SearchResultUnit unit = (SearchResultUnit) obj;
            if ((valueFilter == null) || (valueFilter.acceptValue(unit.getValue()))) {
                unitList.add(unit);
            }
        }
        return new SearchResultUnitList() {

            public int getSearchResultUnitCount() {
                return unitList.size();
            }

            public SearchResultUnit getSearchResultUnit(int index) {
                return unitList.get(index);
            }

        };
    }

    public void clear() {
        valuesMap.clear();
    }

    private List getValuesStartingWith(String searchText) {
        String searchkey = CollationUnit.collate(searchText, collator);
        List searchResultItemList = new ArrayList();
        int minlength = searchkey.length();
        // Keys starting with searchkey sort at or after it and form one run, so the loop stops at
        // the first key that does not match. With keys "ab", "abc" and "ac" and search key "ab",
        // it returns "ab" and "abc" and stops at "ac"; an empty search key matches every entry.
        SortedMap sorted = valuesMap.tailMap(searchkey);
        Map.Entry couple;
        String currentkey;
        Iterator it = sorted.entrySet().iterator();
        while (it.hasNext()) {
            couple = (Map.Entry) it.next();
            currentkey = (String) couple.getKey();
            if ((currentkey.length() >= minlength) && (currentkey.startsWith(searchkey))) {
                InternalSearchResultItem searchResultItem = new InternalSearchResultItem(couple.getValue(), currentkey, new SubstringPosition(0, minlength));
                searchResultItemList.add(searchResultItem);
            } else {
                break;
            }
        }
        return searchResultItemList;
    }

    private List getValuesEndingWith(String searchText) {
        String searchkey = CollationUnit.collate(searchText, collator);
        List searchResultItemList = new ArrayList();
        int minlength = searchkey.length();
        Map.Entry couple;
        String currentkey;
        // Matching suffixes are spread through the sorted order, so every entry is checked. A
        // match starts at key length minus search length: a key of length 5 and a search key of
        // length 2 give start 3 and length 2.
        Iterator it = valuesMap.entrySet().iterator();
        while (it.hasNext()) {
            couple = (Map.Entry) it.next();
            currentkey = (String) couple.getKey();
            if ((currentkey.length() >= minlength) && (currentkey.endsWith(searchkey))) {
                InternalSearchResultItem searchResultItem = new InternalSearchResultItem(couple.getValue(), currentkey, new SubstringPosition(currentkey.length() - minlength, minlength));
                searchResultItemList.add(searchResultItem);
            }
        }
        return searchResultItemList;
    }

    private List getValuesContaining(String searchText) {
        String searchkey = CollationUnit.collate(searchText, collator);
        List searchResultItemList = new ArrayList();
        int minlength = searchkey.length();
        int idx;
        new LinkedList();
        Map.Entry couple;
        String currentkey;
        Iterator it = valuesMap.entrySet().iterator();
        while (it.hasNext()) {
            couple = (Map.Entry) it.next();
            currentkey = (String) couple.getKey();
            if (currentkey.length() >= minlength) {
                // Only the first occurrence in each key is reported, and results follow key order.
                idx = currentkey.indexOf(searchkey);
                if (idx != -1) {
                    InternalSearchResultItem searchResultItem = new InternalSearchResultItem(couple.getValue(), currentkey, new SubstringPosition(idx, minlength));
                    searchResultItemList.add(searchResultItem);
                }
            }
        }
        return searchResultItemList;
    }


    /**
     * Immutable hit record; its private constructor limits creation to this class.
     */
    static class InternalSearchResultItem implements SearchResultUnit {

        private Object value;
        private SubstringPosition collatedSearchTextPosition;
        private String collatedKey;

        private InternalSearchResultItem(Object value, String collatedKey, SubstringPosition collatedSearchTextPosition) {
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
}

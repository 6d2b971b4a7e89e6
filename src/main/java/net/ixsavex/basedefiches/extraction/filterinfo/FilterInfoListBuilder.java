/*
 * Collects FilterInfo entries in call order and wraps them as a FilterInfoList. A type filter
 * becomes either a prefix entry or a FieldKey entry, a lot filter nests another list, and the
 * entête, corps and chrono entries are stateless markers. toFilterInfoList shares the builder's
 * list instead of copying it, so entries added later also show up in lists already returned.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class FilterInfoListBuilder {

    /**
     * Raw list; every add method inserts only FilterInfo objects, which getFilterInfo relies on
     * when it casts.
     */
    private List filterInfoList = new ArrayList();

    public FilterInfoListBuilder() {

    }

    public void addFieldKey(FieldKey fieldKey) {
        DefaultFieldKeyFilterInfo fieldKeyFilterInfo = new DefaultFieldKeyFilterInfo(fieldKey);
        filterInfoList.add(fieldKeyFilterInfo);
    }

    /**
     * typeFilter must not be null. A trailing "*" makes a prefix entry, so "ab*" stores prefix
     * "ab", while a lone "*" adds nothing; any other text must parse as a FieldKey for the
     * category.
     */
    public void addTypeFilter(short category, String typeFilter) {
        boolean joker = typeFilter.endsWith("*");
        if (joker) {
            int length = typeFilter.length();
            if (length == 1) {
                return;
            } else {
                String prefix = typeFilter.substring(0, length - 1);
                DefaultTypePrefixFilterInfo typePrefixFilterInfo = new DefaultTypePrefixFilterInfo(category, prefix);
                filterInfoList.add(typePrefixFilterInfo);
            }
        } else {
            // When FieldKey.parse throws ParseException, the exception is dropped and no entry is
            // added, with nothing reported.
            try {
                FieldKey fieldKey = FieldKey.parse(category, typeFilter);
                addFieldKey(fieldKey);
            } catch (ParseException pe) {

            }
        }
    }

    /**
     * The tag is trimmed and an empty result becomes null, so "  " and null are stored alike; the
     * nested list is kept as given.
     */
    public void addLotFilter(String tagName, FilterInfoList filterInfoList) {
        if (tagName != null) {
            tagName = tagName.trim();
            if (tagName.length() == 0) {
                tagName = null;
            }
        }
        DefaultLotFilterInfo lotFilterInfo = new DefaultLotFilterInfo(tagName, filterInfoList);
        this.filterInfoList.add(lotFilterInfo);
    }

    public void addEnteteFilter() {
        filterInfoList.add(new DefaultEnteteFilterInfo());
    }

    public void addCorpsdeficheFilter() {
        filterInfoList.add(new DefaultCorpsdeficheFilterInfo());
    }

    public void addChronoFilter() {
        filterInfoList.add(new DefaultChronoFilterInfo());
    }

    /**
     * Each call wraps the same underlying list, so every returned FilterInfoList sees the same
     * entries.
     */
    public FilterInfoList toFilterInfoList() {
        return new InternalFicheInfoList(filterInfoList);
    }


    private static class InternalFicheInfoList implements FilterInfoList {

        private List filterInfoList;

        InternalFicheInfoList(List filterInfoList) {
            this.filterInfoList = filterInfoList;
        }

        public int getFilterInfoCount() {
            return filterInfoList.size();
        }

        public FilterInfo getFilterInfo(int idx) {
            return (FilterInfo) filterInfoList.get(idx);
        }

    }
}

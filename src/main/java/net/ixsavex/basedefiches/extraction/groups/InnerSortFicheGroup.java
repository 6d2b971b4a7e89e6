/*
 * Bottom-level group that collects bundles through add and, when asked for its extract infos,
 * sorts them by inner sort value and then by corpus id, ascending or descending. The attribute map
 * and subgroups are always null; matching items are whatever was last set.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class InnerSortFicheGroup implements MutableFicheGroup {
    
    private String name;
    private String tagName;
    /**
     * Raw list of FicheExtractBundle; sorting reorders it in place.
     */
    private ArrayList bundleList = new ArrayList();    
    private FicheItem[] matchingFicheItemArray;
    private boolean asc;
    
    public InnerSortFicheGroup(String name, String tagName, boolean asc) {
        this.name = name;
        this.tagName = tagName;
        this.asc = asc;
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return tagName;
    }

    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {
        this.matchingFicheItemArray = matchingFicheItemArray;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return matchingFicheItemArray;
    }

    public boolean isBottomGroup() {
        return true;
    }

    public FicheGroup[] getSubgroupArray() {
        return null;
    }

    public Map getAttributesMap() {
        return null;
    }

    public FicheExtractInfo[] getFicheExtractInfoArray() {
        // Sorts the stored list itself on each call, so the sorted order remains for later reads;
        // bundles added after a call are placed only at the next call.
        Collections.sort(bundleList, new InternalComparator(asc));
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            result[i] = ((FicheExtractBundle) (bundleList.get(i))).toFicheExtractInfo();
        }
        return result;
    }

    public void add(FicheExtractBundle bundle) {
        bundleList.add(bundle);
    }
    
    /**
     * Orders bundles by innerSortValue, then by AbregeFiche corpus id: (3, id 9), (5, id 1), (5,
     * id 2) is the ascending order, and descending gives the exact reverse.
     */
    private static class InternalComparator implements Comparator {

        boolean asc;

        InternalComparator(boolean asc) {
            this.asc = asc;
        }

        public int compare(Object object1, Object object2) {
            int result = internalCompare(object1, object2);
            // Negating cannot overflow because internalCompare only returns -1, 0 or 1.
            if (!asc) {
                result = -result;
            }
            return result;
        }

        private int internalCompare(Object object1, Object object2) {
            FicheExtractBundle bundle1 = (FicheExtractBundle) object1;
            FicheExtractBundle bundle2 = (FicheExtractBundle) object2;
            int sortValue1 = bundle1.getInnerSortValue();
            int sortValue2 = bundle2.getInnerSortValue();
            if (sortValue1 < sortValue2) {
                return -1;
            } else if (sortValue1 > sortValue2) {
                return 1;
            }
            // Equal sort values fall back to the corpus id, so two bundles compare equal only when
            // both values match.
            int id1 = bundle1.getAbregeFiche().getIdcorpus();
            int id2 = bundle2.getAbregeFiche().getIdcorpus();
            if (id1 < id2) {
                return -1;
            } else if (id1 > id2) {
                return 1;
            } else {
                return 0;
            }
        }

    }    
    
    
}

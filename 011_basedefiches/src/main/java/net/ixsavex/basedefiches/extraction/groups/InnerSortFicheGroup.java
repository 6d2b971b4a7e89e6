/*
 * Collects bundles through add and orders them only when getFicheExtractInfoArray is called. It
 * sorts by each bundle's inner sort value and breaks ties by the corpus id of its AbregeFiche. The
 * asc flag reverses the whole comparison. Attributes are always null, and the matching items are
 * whatever was last set.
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
    /**
     * Stays in insertion order until the first sort, which reorders it in place.
     */
    private ArrayList bundleList = new ArrayList();
    private boolean visible;
    private FicheItem[] matchingFicheItemArray;
    private boolean asc;

    public InnerSortFicheGroup(String name, boolean visible, boolean asc) {
        super();
        this.name = name;
        this.visible = visible;
        this.asc = asc;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }

    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {
        this.matchingFicheItemArray = matchingFicheItemArray;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return matchingFicheItemArray;
    }

    public Map getAttributesMap() {
        return null;
    }

    public FicheExtractInfo[] getFicheExtractInfoArray() {
        // Re-sorts the stored list on every call, so bundles added between calls are placed
        // correctly. Sorting (2,id5), (1,id9), (2,id3) ascending gives (1,id9), (2,id3), (2,id5),
        // and descending gives the reverse.
        Collections.sort(bundleList, new InternalComparator(asc));
        int length = bundleList.size();
        FicheExtractInfo[] array = new FicheExtractInfo[length];
        for (int i = 0; i < length; i++) {
            array[i] = ((FicheExtractBundle) bundleList.get(i)).toFicheExtractInfo();
        }
        return array;
    }

    public void add(FicheExtractBundle ficheExtractBundle) {
        bundleList.add(ficheExtractBundle);
    }

    /**
     * Compares only FicheExtractBundle instances, and any other object fails the cast.
     */
    private static class InternalComparator implements Comparator {

        boolean asc;

        InternalComparator(boolean asc) {
            this.asc = asc;
        }

        public int compare(Object o1, Object o2) {
            int result = internalCompare(o1, o2);
            // Negating turns -1 into 1 and 1 into -1, so both keys flip together for descending
            // order.
            if (!asc) {
                return -result;
            } else {
                return result;
            }
        }

        private int internalCompare(Object o1, Object o2) {
            FicheExtractBundle feb1 = (FicheExtractBundle) o1;
            FicheExtractBundle feb2 = (FicheExtractBundle) o2;
            int in1 = feb1.getInnerSortValue();
            int in2 = feb2.getInnerSortValue();
            if (in1 < in2) {
                return -1;
            } else if (in1 > in2) {
                return 1;
            } else {
                // Equal inner sort values fall back to corpus id, and 0 is returned only when both
                // keys match.
                int id1 = feb1.getAbregeFiche().getIdcorpus();
                int id2 = feb2.getAbregeFiche().getIdcorpus();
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

}

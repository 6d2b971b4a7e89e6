/*
 * Collects fiche extract bundles in any order and hands them back sorted by each bundle's inner
 * sort value, with the corpus id breaking ties. The direction, ascending or descending, is chosen
 * at construction. Bundles go in through add, and getFicheExtractInfoArray sorts the stored list
 * in place with the nested comparator before converting each bundle. The matching items array is
 * whatever setMatchingFicheItemArray last stored, and null until then.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class InnerSortFicheGroup implements MutableFicheGroup {

    private List<FicheExtractBundle> bundleList = new ArrayList<FicheExtractBundle>();
    private String name;
    private String tagName;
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

    public Map<String, String> getAttributesMap() {
        return null;
    }

    public FicheExtractInfo[] getFicheExtractInfoArray() {
        // Sorting happens on every call and reorders bundleList itself, so bundles added later are
        // placed correctly at the next call.
        Collections.sort(bundleList, new InternalComparator(asc));
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            result[i] = bundleList.get(i).toFicheExtractInfo();
        }
        return result;
    }

    public void add(FicheExtractBundle bundle) {
        bundleList.add(bundle);
    }

    /**
     * Tri sur la valeur retournée par getInnerSortValue. Si elle est égale,
     * test sur l'idcorpus. Le tri ne se base donc pas sur l'ordre d'ajout dans
     * l'objet.
     *
     */
    private static class InternalComparator implements Comparator<FicheExtractBundle> {

        /**
         * When false, compare negates the ascending result. Negation is safe because
         * internalCompare only returns -1, 0 or 1.
         */
        boolean asc;

        InternalComparator(boolean asc) {
            this.asc = asc;
        }

        public int compare(FicheExtractBundle bundle1, FicheExtractBundle bundle2) {
            int result = internalCompare(bundle1, bundle2);
            if (!asc) {
                return -result;
            } else {
                return result;
            }
        }

        /**
         * Example, ascending: (value 5, id 2), (5, 1), (3, 7) sort to (3, 7), (5, 1), (5, 2), and
         * descending gives the reverse. Only bundles with equal value and equal id compare as 0.
         */
        private int internalCompare(FicheExtractBundle bundle1, FicheExtractBundle bundle2) {
            int intvalue1 = bundle1.getInnerSortValue();
            int intvalue2 = bundle2.getInnerSortValue();
            if (intvalue1 < intvalue2) {
                return -1;
            } else if (intvalue1 > intvalue2) {
                return 1;
            }
            // This is reached only when the sort values are equal, so getAbregeFiche is called
            // just for tied bundles.
            int idcorpus1 = bundle1.getAbregeFiche().getIdcorpus();
            int idcorpus2 = bundle2.getAbregeFiche().getIdcorpus();
            if (idcorpus1 < idcorpus2) {
                return -1;
            } else if (idcorpus1 > idcorpus2) {
                return 1;
            } else {
                return 0;
            }
        }

    }

}

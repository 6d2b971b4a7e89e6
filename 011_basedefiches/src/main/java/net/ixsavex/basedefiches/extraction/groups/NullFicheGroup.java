/*
 * Groups bundles that belong to no named group. It keeps them in insertion order, reports no name,
 * no attributes and no matching items, and is never visible.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class NullFicheGroup implements MutableFicheGroup {

    private ArrayList bundleList = new ArrayList();

    public NullFicheGroup() {

    }

    public String getName() {
        return null;
    }

    public boolean isVisible() {
        return false;
    }

    /**
     * Discards the array, so getMatchingFicheItemArray keeps returning null.
     */
    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return null;
    }

    public Map getAttributesMap() {
        return null;
    }

    public void add(FicheExtractBundle ficheExtractBundle) {
        bundleList.add(ficheExtractBundle);
    }

    /**
     * Converts the bundles in the order they were added, with no sorting.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        int length = bundleList.size();
        FicheExtractInfo[] array = new FicheExtractInfo[length];
        for (int i = 0; i < length; i++) {
            array[i] = ((FicheExtractBundle) bundleList.get(i)).toFicheExtractInfo();
        }
        return array;
    }
}

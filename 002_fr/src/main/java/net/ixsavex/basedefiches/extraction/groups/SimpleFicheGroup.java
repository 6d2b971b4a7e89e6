/*
 * Holds a named bottom group whose bundles are returned in insertion order, with no sorting, and
 * whose matching items are stored exactly as set. Attributes and subgroups are always null.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class SimpleFicheGroup implements MutableFicheGroup {

    private String name;
    private String tagName;
    private List<FicheExtractBundle> bundleList = new ArrayList<FicheExtractBundle>();
    /**
     * Null until setMatchingFicheItemArray is called; the array reference is stored and returned
     * as is.
     */
    private FicheItem[] matchingFicheItemArray;

    public SimpleFicheGroup(String name, String tagName) {
        this.name = name;
        this.tagName = tagName;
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

    @Override
    public FicheItem[] getMatchingFicheItemArray() {
        return matchingFicheItemArray;
    }

    public Map<String, String> getAttributesMap() {
        return null;
    }

    /**
     * Converts each bundle afresh on every call, so bundles added between calls appear at the end.
     * No bundles gives an empty array.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            result[i] = bundleList.get(i).toFicheExtractInfo();
        }
        return result;
    }

    public void add(FicheExtractBundle ficheExtractBundle) {
        bundleList.add(ficheExtractBundle);
    }

    public FicheGroup[] getSubgroupArray() {
        return null;
    }

    @Override
    public boolean isBottomGroup() {
        return true;
    }

}

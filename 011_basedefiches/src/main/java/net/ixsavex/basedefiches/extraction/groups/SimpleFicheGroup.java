/*
 * Holds a named group whose bundles keep the order in which add was called. The name and
 * visibility are fixed at construction, the matching items can be replaced through the setter, and
 * attributes are always null. A new FicheExtractInfo array is built from the list on each request.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class SimpleFicheGroup implements MutableFicheGroup {

    private String name;
    private ArrayList bundleList = new ArrayList();
    private boolean visible;
    private FicheItem[] matchingFicheItemArray;

    public SimpleFicheGroup(String name, boolean visible) {
        super();
        this.name = name;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the array as given, so later changes to it by the caller show through the getter.
     */
    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {
        this.matchingFicheItemArray = matchingFicheItemArray;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return matchingFicheItemArray;
    }

    public Map getAttributesMap() {
        return null;
    }

    /**
     * Returns an empty array when nothing was added. Each call converts every bundle again.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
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

}

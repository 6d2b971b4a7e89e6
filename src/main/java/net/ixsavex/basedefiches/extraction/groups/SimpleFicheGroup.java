/*
 * Named and tagged bottom group that keeps bundles in insertion order and converts them to
 * FicheExtractInfo values on request, without sorting. Unlike NullFicheGroup it stores the
 * matching-item array it is given; attributes and subgroups are always null.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class SimpleFicheGroup implements MutableFicheGroup {

    private String name;
    private String tagName;
    /**
     * Raw list of FicheExtractBundle; getFicheExtractInfoArray casts each element.
     */
    private ArrayList bundleList = new ArrayList();    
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

    /**
     * Keeps the order of add calls; each call creates new FicheExtractInfo objects, and an empty
     * group gives a zero-length array.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for(int i = 0 ; i < size; i++){
            result[i] = ((FicheExtractBundle)(bundleList.get(i))).toFicheExtractInfo();
        }
        return result;
    }

    public void add(FicheExtractBundle bundle) {
        bundleList.add(bundle);
    }
}

/*
 * Stands for an unnamed bottom group: name, tag, attributes, matching items and subgroups are all
 * null. Bundles passed to add come back from getFicheExtractInfoArray converted in the order they
 * were added, without sorting.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public class NullFicheGroup implements MutableFicheGroup {

    private List<FicheExtractBundle> bundleList = new ArrayList<FicheExtractBundle>();

    public NullFicheGroup() {
    }

    public String getName() {
        return null;
    }

    public String getTagName() {
        return null;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return null;
    }

    /**
     * Nothing is kept, so getMatchingFicheItemArray stays null after this call.
     */
    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {
    }

    public void add(FicheExtractBundle bundle) {
        bundleList.add(bundle);
    }

    public Map<String, String> getAttributesMap() {
        return null;
    }

    /**
     * An empty group yields an empty array rather than null.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            result[i] = bundleList.get(i).toFicheExtractInfo();
        }
        return result;
    }

    public FicheGroup[] getSubgroupArray() {
        return null;
    }

    public boolean isBottomGroup() {
        return true;
    }

}

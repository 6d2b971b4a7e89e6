/*
 * Bottom group whose extract infos are rebuilt from its bundles on every request; attributes,
 * subgroups and matching items are always null.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.ArrayList;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

/**
 * Groupe sans nom ni balise qui conserve les bundles dans leur ordre d'ajout.
 */
public class NullFicheGroup implements  MutableFicheGroup {

    private ArrayList bundleList = new ArrayList();

    public NullFicheGroup() {

    }

    public String getName() {
        return null;
    }

    public String getTagName() {
        return null;
    }

    /**
     * Ignores its argument, so getMatchingFicheItemArray stays null whatever is set.
     */
    public void setMatchingFicheItemArray(FicheItem[] matchingFicheItemArray) {

    }

    public FicheItem[] getMatchingFicheItemArray() {
        return null;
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

    public void add(FicheExtractBundle bundle) {
        bundleList.add(bundle);
    }

    /**
     * Builds a new FicheExtractInfo per bundle on every call; an empty group yields a zero-length
     * array, not null.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        int size = bundleList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            result[i] = ((FicheExtractBundle) (bundleList.get(i))).toFicheExtractInfo();
        }
        return result;
    }


}

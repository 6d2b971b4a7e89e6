package net.ixsavex.basedefiches.extraction.groups;

import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

/**
 * A node of an extraction grouping tree. It holds either subgroups or, as a bottom group, fiche
 * extracts, so only one of the two array getters is non-null.
 */
public interface FicheGroup {

    public String getName();

    public String getTagName();

    public FicheItem[] getMatchingFicheItemArray();

    public Map<String, String> getAttributesMap();

    /**
     * @return true s'il n'y a pas de subgroups
     */
    public boolean isBottomGroup();

    /**
     *
     * @return null si la valeur retournée par isBottomGroup est true
     */
    public FicheGroup[] getSubgroupArray();

    /**
     *
     * @return null si la valeur retournée par isBottomGroup est false
     */
    public FicheExtractInfo[] getFicheExtractInfoArray();

}

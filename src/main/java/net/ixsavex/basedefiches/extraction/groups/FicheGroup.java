/*
 * Read-only view of one group of extraction results: name, tag, optional attributes and matching
 * items, and its FicheExtractInfo values. Each implementation shown here is a bottom group with
 * null subgroups.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public interface FicheGroup {

    public String getName();

    public String getTagName();

    public FicheItem[] getMatchingFicheItemArray();

    public FicheExtractInfo[] getFicheExtractInfoArray();

    public Map getAttributesMap();

    public boolean isBottomGroup();

    public FicheGroup[] getSubgroupArray();
}

/*
 * Defines the read side shared by the fiche groupings in this package: name, visibility, matching
 * items, attributes and the extracted fiche list.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;

public interface FicheGroup {

    public String getName();

    public boolean isVisible();

    public FicheItem[] getMatchingFicheItemArray();

    public Map getAttributesMap();

    public FicheExtractInfo[] getFicheExtractInfoArray();

}

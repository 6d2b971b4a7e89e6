/*
 * Base for format resolvers that holds an optional slave corpus key. The key decides whether a
 * resolver reads the item being formatted or a slave fiche of that corpus, and which include
 * summary applies. Subclasses call these helpers from their getInPosition and addInList
 * implementations.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MotclePointeur;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;

public abstract class AbstractFormatResolver implements FormatResolver {

    /**
     * When null, resolvers read the formatted item itself and the master include summary;
     * otherwise they read the slave fiche and slave summary for this corpus.
     */
    protected SubsetKey slaveCorpusKey;

    protected AbstractFormatResolver(SubsetKey slaveCorpusKey) {
        this.slaveCorpusKey = slaveCorpusKey;
    }

    protected FichePointeur getFichePointeur(FormatSource formatSource) {
        SubsetItemPointeur subsetItemPointeur = formatSource.getSubsetItemPointeur();
        if (slaveCorpusKey != null) {
            return subsetItemPointeur.getSlaveFichePointeur(slaveCorpusKey);
        } else {
            // Without a slave key the item itself must be a FichePointeur; any other pointer type
            // throws ClassCastException here.
            return (FichePointeur) subsetItemPointeur;
        }
    }

    protected MotclePointeur getMotclePointeur(FormatSource formatSource) {
        return (MotclePointeur) formatSource.getSubsetItemPointeur();
    }

    protected IncludeSummary getIncludeSummary(FormatSource formatSource) {
        IncludeSummaryMap includeSummaryMap = formatSource.getIncludeSummaryMap();
        // Without an include summary map there is nothing to filter by, so callers get null.
        if (includeSummaryMap == null) {
            return null;
        }
        if (slaveCorpusKey == null) {
            return includeSummaryMap.getMasterIncludeSummary();
        } else {
            return includeSummaryMap.getSlaveIncludeSummary(slaveCorpusKey);
        }
    }


}

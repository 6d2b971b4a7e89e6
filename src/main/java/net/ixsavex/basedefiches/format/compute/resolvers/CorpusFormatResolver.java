/*
 * Formats the fiches of a given corpus that are crossed with the current fiche, each as an
 * abbreviated fiche with its weight. Both public methods first build the crossing list through
 * getAbregeFicheList, which picks the weight filter, then either format the item at one position
 * or append items in order until the builder stops accepting them.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.pointeurs.CorpusCroisementAccess;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.util.primitives.RangeList;

public class CorpusFormatResolver extends AbstractFormatResolver {

    private Corpus corpus;
    private AbregeFicheFormat abregeFicheFormat;
    /**
     * Fixed weight to filter crossings on; -1 or below defers to the include summary.
     */
    private int poidsFilter;

    public CorpusFormatResolver(Corpus corpus, AbregeFicheFormat abregeFicheFormat, int poidsFilter, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpus = corpus;
        this.abregeFicheFormat = abregeFicheFormat;
        this.poidsFilter = poidsFilter;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        FicheCroisementList abregeficheList = getAbregeFicheList(builder);
        int id = builder.checkPosition(abregeficheList.getSubsetItemCount());
        if (id != -1) {
            builder.set(abregeFicheFormat.formatAbregeFiche(abregeficheList.getAbregeFiche(id), abregeficheList.getPoids(id)));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder) {
        FicheCroisementList abregeficheList = getAbregeFicheList(builder);
        int size = abregeficheList.getSubsetItemCount();
        for (int i = 0; i < size; i++) {
            if (!builder.add(abregeFicheFormat.formatAbregeFiche(abregeficheList.getAbregeFiche(i), abregeficheList.getPoids(i)))) {
                // A false return from add ends the whole method, so later crossings are never
                // formatted.
                return;
            }
        }
    }


    private FicheCroisementList getAbregeFicheList(FormatBuilder builder) {
        FichePointeur fichePointeur = getFichePointeur(builder);
        CorpusCroisementAccess corpusCroisementAccess = fichePointeur.getCorpusCroisementAccess(corpus);
        // For example a poidsFilter of 0 or 2 is passed straight through and the include summary
        // is not consulted.
        if (poidsFilter > -1) {
            return corpusCroisementAccess.getFicheCroisement(poidsFilter);
        } else {
            // The summary of the slave corpus, or of the master when no slave key is set, is
            // searched for the liage key of this corpus; the range list stays null when there is
            // no summary map or no such key info.
            IncludeSummary includeSummary = getIncludeSummary(builder);
            RangeList rangeList = null;
            if (includeSummary != null) {
                IncludeSummary.IncludeKeyInfo liageIncludeKeyInfo = includeSummary.getIncludeKeyInfo(IncludeKey.createLiageInstance(corpus.getSubsetKey()));
                if (liageIncludeKeyInfo != null) {
                    rangeList = liageIncludeKeyInfo.getPoidsFilterRangeList();
                }
            }
            return corpusCroisementAccess.getFicheCroisement(rangeList);
        }
    }


}

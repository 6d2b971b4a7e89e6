/*
 * Formats the fiches of one corpus found in the formatted fiche's FicheCroisementList, each
 * through AbregeFicheFormat together with its poids value. Both modes first call
 * getFicheCroisementList, which filters by poids before any index is counted, so positions refer
 * to the filtered list. The list mode stops adding as soon as the builder reports its limit
 * reached.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.util.primitives.RangeList;

public class CorpusFormatResolver extends AbstractFormatResolver {

    private Corpus corpus;
    private AbregeFicheFormat abregeFicheFormat;
    /**
     * A value above -1 filters the list through CroisementUtils.poidsFilter and takes precedence
     * over any range list in the include summary; -1 disables this filter.
     */
    private int poidsFilter;

    public CorpusFormatResolver(Corpus corpus, AbregeFicheFormat abregeFicheFormat, int poidsFilter, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.corpus = corpus;
        this.abregeFicheFormat = abregeFicheFormat;
        this.poidsFilter = poidsFilter;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder, FormatSource formatSource) {
        FicheCroisementList ficheCroisementList = getFicheCroisementList(formatSource);
        int n = builder.checkPosition(ficheCroisementList.getSubsetItemCount());
        if (n != -1) {
            builder.set(abregeFicheFormat.formatAbregeFiche(ficheCroisementList.getAbregeFiche(n), ficheCroisementList.getPoids(n)));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder, FormatSource formatSource) {
        FicheCroisementList ficheCroisementList = getFicheCroisementList(formatSource);
        int size = ficheCroisementList.getSubsetItemCount();
        for (int i = 0; i < size; i++) {
            // A false return from add means the limit is reached, so no further fiches are
            // formatted.
            if (!builder.add(abregeFicheFormat.formatAbregeFiche(ficheCroisementList.getAbregeFiche(i), ficheCroisementList.getPoids(i)))) {
                break;
            }
        }
    }

    private FicheCroisementList getFicheCroisementList(FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        FicheCroisementList ficheCroisementList = fichePointeur.getFicheCroisementList(corpus);
        // The explicit filter wins: when it is set, the include summary is never consulted.
        if (poidsFilter > -1) {
            return CroisementUtils.poidsFilter(ficheCroisementList, poidsFilter);
        }
        // Otherwise the poids ranges declared for this corpus in the master or slave include
        // summary are excluded. A null anywhere along summary, subset info or range list leaves
        // the list unfiltered.
        IncludeSummary includeSummary = getIncludeSummary(formatSource);
        if (includeSummary != null) {
            IncludeSummary.SubsetInfo subsetInfo = includeSummary.getSubsetInfo(corpus.getSubsetKey());
            if (subsetInfo != null) {
                RangeList poidsFilterRangeList = subsetInfo.getPoidsFilterRangeList();
                if (poidsFilterRangeList != null) {
                    return CroisementUtils.excludePoids(ficheCroisementList, poidsFilterRangeList);
                }
            }
        }
        return ficheCroisementList;
    }

}

package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MotclePointeur;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Classe mère de tous les ResolverxxxFormat. Elle introduit le 
 * slaveCorpusKey et les méthodes associées qui permettent de choisir si la méthode get de formatSource
 * retournera ses propres données ou des données d'un subset esclave
 */
public abstract class AbstractFormatResolver implements FormatResolver {
    /**
     * Clé du corpus esclave d'où proviennent les valeurs à utiliser.
     * null si ce sont les valeurs du corpus maître (cas par défaut)
     */
    protected SubsetKey slaveCorpusKey;

    /**
     * slaveCorpusKey may be null, and then every accessor reads the master item's own data.
     */
    AbstractFormatResolver(SubsetKey slaveCorpusKey) {
        this.slaveCorpusKey = slaveCorpusKey;
    }

    /**
     * With a slave key, returns that corpus's slave fiche pointer. Without one, the source pointer
     * itself must be a FichePointeur or the cast throws ClassCastException.
     */
    protected FichePointeur getFichePointeur(FormatBuilder builder) {
        SubsetItemPointeur subsetItemPointeur = builder.getFormatSource().getSubsetItemPointeur();
        if (slaveCorpusKey != null) {
            return subsetItemPointeur.getSlaveFichePointeur(slaveCorpusKey);
        } else {
            return (FichePointeur) subsetItemPointeur;
        }
    }

    /**
     * Ignores slaveCorpusKey: the source pointer must be a MotclePointeur, whichever corpus was
     * asked for.
     */
    protected MotclePointeur getMotclePointeur(FormatBuilder builder) {
        return (MotclePointeur) builder.getFormatSource().getSubsetItemPointeur();
    }

    /**
     * Returns null when the source has no include summary map. Otherwise it returns the master or
     * slave summary, chosen by slaveCorpusKey.
     */
    protected IncludeSummary getIncludeSummary(FormatBuilder builder) {
        IncludeSummaryMap includeSummaryMap = builder.getFormatSource().getIncludeSummaryMap();
        if (includeSummaryMap == null) {
            return null;
        } else if (slaveCorpusKey == null) {
            return includeSummaryMap.getMasterIncludeSummary();
        } else {
            return includeSummaryMap.getSlaveIncludeSummary(slaveCorpusKey);
        }
    }

    protected LocalisationInfo getLocalisationInfo(FormatBuilder builder) {
        return builder.getFormatSource().getLocalisationInfo();
    }

}

/*
 * Formats the single Datation that a fiche's chrono value yields for the given include key,
 * localised through the format source. It adds at most one entry, whether the result is built by
 * position or as a list, and adds nothing when the fiche has no such value.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

public class ChronoFormatResolver extends AbstractFormatResolver {

    private IncludeKey includeKey;
    private FicheItemFormat ficheItemFormat;

    public ChronoFormatResolver(IncludeKey includeKey, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.includeKey = includeKey;
        this.ficheItemFormat = ficheItemFormat;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        Datation datation = fichePointeur.getChronoToDatationDate(includeKey);
        // With no Datation the method returns before checkPosition, so it consumes no position and
        // the target passes unchanged to the next resolver.
        if (datation == null) {
            return;
        }
        // The Datation counts as one item: position 0 selects it, and any higher position is
        // reduced by one before later resolvers run.
        int n = builder.checkPosition(1);
        if (n != -1) {
            builder.set(ficheItemFormat.formatFicheItem(datation, formatSource.getLocalisationInfo()));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        Datation datation = fichePointeur.getChronoToDatationDate(includeKey);
        if (datation == null) {
            return;
        }
        // The return value of add is ignored because this is the only item to add.
        builder.add(ficheItemFormat.formatFicheItem(datation, formatSource.getLocalisationInfo()));
    }


}

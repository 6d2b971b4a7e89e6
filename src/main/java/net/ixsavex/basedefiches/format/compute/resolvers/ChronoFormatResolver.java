/*
 * Formats the single datation that the fiche derives from a chronology include key, through a
 * FicheItemFormat and the source's localisation info; with no datation both methods leave the
 * builder untouched.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;

public class ChronoFormatResolver extends AbstractFormatResolver {

    IncludeKey includeKey;
    FicheItemFormat ficheItemFormat;

    public ChronoFormatResolver(IncludeKey includeKey, FicheItemFormat ficheItemFormat, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.includeKey = includeKey;
        this.ficheItemFormat = ficheItemFormat;
    }


    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        Datation datation = getFichePointeur(builder).getChronoToDatationDate(includeKey);
        if (datation != null) {
            // A chronology yields at most one value, so the position is checked against a count of
            // 1 and only the first position can be filled.
            if (builder.checkPosition(1) != -1) {
                builder.set(ficheItemFormat.formatFicheItem(datation, getLocalisationInfo(builder)));
            }
        }
    }


    @Override
    public void addInList(LimitFormatBuilder builder) {
        Datation datation = getFichePointeur(builder).getChronoToDatationDate(includeKey);
        if (datation != null) {
            // The result of add is ignored because there is no second value to stop before.
            builder.add(ficheItemFormat.formatFicheItem(datation, getLocalisationInfo(builder)));
        }
    }

}

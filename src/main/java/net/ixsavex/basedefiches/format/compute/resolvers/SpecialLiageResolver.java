/*
 * Supplies the crossing lists from FichePointeurUtils.getNoList, given the fiche and the include
 * summary, which is null when the source has no include summary map; the parent formats them as
 * one sequence.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;
import net.ixsavex.basedefiches.pointeurs.FichePointeurUtils;

public class SpecialLiageResolver extends SpecialCorpusArrayResolver {


    public SpecialLiageResolver(AbregeFicheFormat abregeFicheFormat, SubsetKey slaveCorpusKey) {
        super(abregeFicheFormat, slaveCorpusKey);
    }

    @Override
    protected FicheCroisementList[] getArray(FormatBuilder builder) {
        return FichePointeurUtils.getNoList(getFichePointeur(builder), getIncludeSummary(builder));
    }


}

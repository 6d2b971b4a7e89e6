/*
 * Supplies the crossing lists from FichePointeurUtils.getRattachementList for the fiche, from the
 * slave corpus when a key is given; no include summary is consulted, and the parent formats them
 * as one sequence.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.patterns.AbregeFicheFormat;
import net.ixsavex.basedefiches.pointeurs.FichePointeurUtils;

public class SpecialSlaveCorpusResolver extends SpecialCorpusArrayResolver {


    public SpecialSlaveCorpusResolver(AbregeFicheFormat abregeFicheFormat, SubsetKey slaveCorpusKey) {
        super(abregeFicheFormat, slaveCorpusKey);
    }

    @Override
    protected FicheCroisementList[] getArray(FormatBuilder builder) {
        return FichePointeurUtils.getRattachementList(getFichePointeur(builder));
    }

}

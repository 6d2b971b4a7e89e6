/*
 * Declares read access to AbregeFiche data: a first entry, optionally for a thesaurus language,
 * the whole AbregeFicheList, and getFicheCroisement lists filtered by one poids value or by a
 * RangeList of poids to exclude.
 */
package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.util.primitives.RangeList;

public interface CorpusCroisementAccess {

    public AbregeFiche getFirstAbregeFiche();

    public AbregeFiche getFirstAbregeFiche(int thesaurusLangInteger);

    public AbregeFicheList getAbregeFicheList();

    public AbregeFicheList getFicheCroisement(int poidsFilter);

    public AbregeFicheList getFicheCroisement(RangeList excludePoidsFilter);

}

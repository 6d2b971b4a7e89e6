package fr.belradex.bdf.sqlexport;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Gives the name of the SQL table of a corpus, a thesaurus or a croisement.
 */
public interface TableNameFactory {

    public String getTableName(Croisement croisement);

    public String getTableName(Corpus corpus);

    public String getTableName(Thesaurus thesaurus);

}

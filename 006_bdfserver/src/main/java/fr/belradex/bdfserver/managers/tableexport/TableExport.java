/*
 * Supplies what a table export needs: one CorpusTableExport per corpus for a given localisation,
 * the keys of the corpora covered, and the croisement exports.
 */
package fr.belradex.bdfserver.managers.tableexport;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.corpus.CorpusTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.util.localisation.LocalisationInfo;

public interface TableExport {

    public CorpusTableExport[] getCorpusTableExportArray(LocalisationInfo localisationParameters);

    public SubsetKey[] getCorpusSubsetKeyArray();

    public CroisementTableExport[] getCroisementTableExportArray();

}

/*
 * Lets a caller get per-subset tables, their keys and croisement tables from one export
 * definition.
 */
package fr.belradex.bdfserver.managers.tableexport;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.util.localisation.LocalisationInfo;

public interface TableExport {

    public SubsetTableExport[] getSubsetTableExportArray(LocalisationInfo localisationInfo);

    public SubsetKey[] getSubsetKeyArray();

    public CroisementTableExport[] getCroisementTableExportArray();

}

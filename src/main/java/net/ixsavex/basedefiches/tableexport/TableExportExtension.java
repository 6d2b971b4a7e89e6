/*
 * Fills the cell of a type 2 column for one item, once per such column in every row.
 */
package net.ixsavex.basedefiches.tableexport;

import net.ixsavex.basedefiches.SubsetItem;

public interface TableExportExtension {

    public void addColDefCell(ColDefTableWriter tableWriter, ColDef colDef, SubsetItem subsetItem);

}

/*
 * Plain holder that pairs a subset key with the column list describing the table export of that
 * subset.
 */
package net.ixsavex.basedefiches.tableexport;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Objet de paramétrage d'un subsetTableExport
 *
 */
public class SubsetTableExportDef {

    private ColDefList colDefList;
    private SubsetKey subsetKey;

    public SubsetTableExportDef(SubsetKey subsetKey, ColDefList colDefList) {
        this.subsetKey = subsetKey;
        this.colDefList = colDefList;
    }

    public ColDefList getColDefList() {
        return colDefList;
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

}

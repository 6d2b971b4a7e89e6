package net.ixsavex.basedefiches.tableexport.croisement;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * A croisement to export, as stored: its two subset keys in the stored order and its table name.
 */
public class CroisementTableExportInfo {

    private final SubsetKey subsetKey1;
    private final SubsetKey subsetKey2;
    private final String tableName;

    public CroisementTableExportInfo(SubsetKey subsetKey1, SubsetKey subsetKey2, String tableName) {
        this.subsetKey1 = subsetKey1;
        this.subsetKey2 = subsetKey2;
        this.tableName = tableName;
    }

    public SubsetKey getSubsetKey1() {
        return subsetKey1;
    }

    public SubsetKey getSubsetKey2() {
        return subsetKey2;
    }

    public String getTableName() {
        return tableName;
    }

}

package net.ixsavex.basedefiches.tableexport;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItemList;

/**
 * Exportation en table des éléments d'un subset (corpus ou thésaurus), colonne par colonne.
 */
public interface SubsetTableExport {

    public ColDefList getColDefList();

    public Subset getSubset();

    /**
     * Every item of the subset, in ticket order.
     */
    public void export(ColDefTableWriter tableWriter);

    public void export(ColDefTableWriter tableWriter, SubsetItemList subsetItemList);

}

/*
 * Writes the links of a croisement between two subsets as two-column rows of subset ids to a
 * CroisementTableWriter. The inverse flag picks which subset of the couple is the root. The root's
 * ids fill the first column and its tickets drive the walk, while the other subset supplies the
 * second column.
 */
package net.ixsavex.basedefiches.tableexport.croisement;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;

public class CroisementTableExport {

    private String tableName;
    private Croisement croisement;
    private boolean inverse;

    public CroisementTableExport(Croisement croisement, boolean inverse) {
        this.croisement = croisement;
        this.inverse = inverse;
        // The default table name is the couple's string form, and setTableName overrides it.
        this.tableName = croisement.getSubsetCouple().toString();
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String s) {
        tableName = s;
    }

    public void export(CroisementTableWriter croisementTableWriter) {
        SubsetCouple subsetCouple = croisement.getSubsetCouple();
        SubsetKey rootKey;
        // For example, with inverse false, a root ticket 3 holding id 12 that is linked to other
        // ticket 5 holding id 40 yields the row (12, 40); with inverse true the rows come out as
        // (40, 12).
        if (inverse) {
            rootKey = subsetCouple.getSubsetKey2();
        } else {
            rootKey = subsetCouple.getSubsetKey1();
        }
        Subset subset = croisement.getBasedefiches().getSubset(rootKey);
        Subset otherSubset = croisement.getBasedefiches().getSubset(subsetCouple.getOtherSubsetKey(rootKey));
        int rootLength = subset.getTicketLength();
        // Tickets run from 0 to getTicketLength() minus one, and a null item at a ticket is
        // skipped, so gaps produce no rows.
        for (int i = 0; i < rootLength; i++) {
            SubsetItem subsetItem = subset.getSubsetItemByTicket(i);
            if (subsetItem != null) {
                CroisementItem croisementItem = croisement.getCroisementItem(rootKey, i);
                int count = croisementItem.getCount();
                for (int j = 0; j < count; j++) {
                    int otherTicket = croisementItem.getTicket(j);
                    SubsetItem otherItem = otherSubset.getSubsetItemByTicket(otherTicket);
                    // Linked tickets whose item is null in the other subset are dropped, so a root
                    // item can yield fewer rows than its count.
                    if (otherItem != null) {
                        croisementTableWriter.startRow();
                        croisementTableWriter.addIntegerCell(subsetItem.getIdsubset());
                        croisementTableWriter.addIntegerCell(otherItem.getIdsubset());
                        croisementTableWriter.endRow();
                    }
                }
            }
        }
    }


}

/*
 * Writes the links of a croisement as ci elements inside one croisement element, optionally
 * limited by a filter on each side. appendCroisement walks the first subset by ticket position and
 * follows each stored link to the second subset. For each pair passing the filters it writes both
 * ids, the weight and both list positions. These are the same ci attributes that
 * CroisementDOMReader reads back.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.filters.SubsetItemFilter;
import net.ixsavex.util.xml.UtilXMLWriter;

public class CroisementXMLWriter extends UtilXMLWriter {

    public CroisementXMLWriter() {

    }

    /**
     * No filters, so every linked pair is written.
     */
    public int appendCroisement(Croisement croisement) throws IOException {
        return appendCroisement(croisement, null, null);
    }

    public int appendCroisement(Croisement croisement, SubsetItemFilter subsetItemFilter1, SubsetItemFilter subsetItemFilter2) throws IOException {
        int count = 0;
        SubsetCouple couple = croisement.getSubsetCouple();
        boolean unique = couple.isUnique();
        SubsetKey subsetKey1 = couple.getSubsetKey1();
        SubsetKey subsetKey2 = couple.getSubsetKey2();
        Subset subset1 = croisement.getBasedefiches().getSubset(subsetKey1);
        Subset subset2 = croisement.getBasedefiches().getSubset(subsetKey2);
        int ticketLength = subset1.getTicketLength();
        openTag("croisement");
        // getSubsetItemByTicket can return null for a ticket position, and such positions are
        // skipped.
        for (int ticketPos1 = 0; ticketPos1 < ticketLength; ticketPos1++) {
            SubsetItem subsetItem1 = subset1.getSubsetItemByTicket(ticketPos1);
            if ((subsetItem1 != null) && (testSubsetItem(subsetItem1, subsetItemFilter1))) {
                CroisementItem croisementItem = croisement.getCroisementItem(subsetKey1, subsetItem1.getTicket());
                int size = croisementItem.getCount();
                if (size == 0) {
                    continue;
                }
                int idsubset1 = subsetItem1.getIdsubset();
                for (int i = 0; i < size; i++) {
                    int ticket2 = croisementItem.getTicket(i);
                    int poids = croisementItem.getPoids(i);
                    SubsetItem subsetItem2 = subset2.getSubsetItemByTicket(ticket2);
                    if ((subsetItem2 != null) && (testSubsetItem(subsetItem2, subsetItemFilter2))) {
                        int idsubset2 = subsetItem2.getIdsubset();
                        // For a unique couple only pairs with idsubset2 greater than idsubset1 are
                        // written, so only one order of a pair is emitted and a self-link never
                        // is; ids 4 and 9 give a ci only when 4 is on the first side.
                        if ((!unique) || (idsubset2 > idsubset1)) {
                            // Finds where the first item sits in the second item's link list; that
                            // index goes to pos1, while i, the second item's place in the first
                            // item's list, goes to pos2.
                            int ticketPos2 = croisement.getCroisementItem(subsetKey2, ticket2).indexOfTicket(ticketPos1);
                            appendCroisementItem(idsubset1, idsubset2, poids, ticketPos2, i);
                            count++;
                        }
                    }
                }
            }
        }
        closeTag("croisement");
        // The count is the number of ci elements written.
        return count;
    }

    private boolean testSubsetItem(SubsetItem subsetItem, SubsetItemFilter subsetItemFilter) {
        if (subsetItem == null) {
            return false;
        }
        if (subsetItemFilter == null) {
            return true;
        }
        // Membership is checked by subset id, not by ticket.
        return subsetItemFilter.containsSubsetItem(subsetItem.getIdsubset());
    }

    private void appendCroisementItem(int idsubset1, int idsubset2, int poids, int pos1, int pos2) throws IOException {
        startOpenTag("ci");
        addAttribute("id1", idsubset1);
        addAttribute("id2", idsubset2);
        // A weight of 1 is omitted, since CroisementDOMReader restores 1 when poids is absent.
        if (poids > 1) {
            addAttribute("poids", poids);
        }
        addAttribute("pos1", pos1);
        addAttribute("pos2", pos2);
        closeEmptyTag();
    }


}

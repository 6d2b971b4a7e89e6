/*
 * Writes the dates of a corpus's abrege fiches as a chrono element with one ch per fiche,
 * optionally restricted by a subset item filter. Fiches are visited by ticket from 0 up to the
 * ticket length, and empty ticket slots are skipped.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.filters.SubsetItemFilter;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.xml.UtilXMLWriter;

public class ChronoXMLWriter extends UtilXMLWriter {

    public ChronoXMLWriter() {
    }


    public void appendChrono(Corpus corpus) throws IOException {
        appendChrono(corpus, null);
    }
    
    public void appendChrono(Corpus corpus, SubsetItemFilter filter) throws IOException {
        openTag("chrono");
        int ticketLength = corpus.getTicketLength();
        for (int i = 0; i < ticketLength; i++) {
            // A ticket slot may hold null, which testSubsetItem rejects before any getter is
            // called.
            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(i);
            if (testSubsetItem(abregeFiche, filter)) {
                int creationdate = abregeFiche.getCreationDate();
                int modificationdate = abregeFiche.getModificationDate();
                appendCh(abregeFiche.getIdcorpus(), creationdate, modificationdate);
            }
        }
        closeTag("chrono");
    }

    private boolean testSubsetItem(SubsetItem subsetItem, SubsetItemFilter filter) {
        if (subsetItem == null) {
            return false;
        }
        if (filter == null) {
            return true;
        }
        // With a filter, a fiche is kept only when its subset id is in the filter.
        return filter.containsSubsetItem(subsetItem.getIdsubset());
    }

    private void appendCh(int id, int creationdate, int modificationdate) throws IOException {
        // A creation date of 0 writes nothing, so that fiche gets no ch entry and the reader
        // leaves its dates alone.
        if (creationdate == 0) {
            return;
        }
        startOpenTag("ch");
        addAttribute("id", id);
        addAttribute("c", DateInteger.toString(creationdate));
        // m is left out when it equals c, and the reader restores it by defaulting m to c.
        if (modificationdate != creationdate) {
            addAttribute("m", DateInteger.toString(modificationdate));
        }
        closeEmptyTag();
    }

}

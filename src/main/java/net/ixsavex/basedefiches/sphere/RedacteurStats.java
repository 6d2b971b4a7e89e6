/*
 * Counts the fiches that name a given writer, scanning every ticket of every corpus of the
 * writer's base once, at construction, so that isEmpty can tell whether any fiche still refers to
 * it.
 */
package net.ixsavex.basedefiches.sphere;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;


/**
 * Nombre de fiches dont le rédacteur est l'un des rédacteurs, tous corpus confondus.
 */
public class RedacteurStats {

    private int ficheCount = 0;

    public RedacteurStats(Redacteur redacteur) {
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        Basedefiches basedefiches = redacteur.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            int length = corpus.getTicketLength();
            for (int j = 0; j < length; j++) {
                // Tickets run from 0 to getTicketLength() - 1; a null item at a ticket is skipped
                // by the test below.
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                if ((abregeFiche != null) && (abregeFiche.hasRedacteur(redacteurKey))) {
                    ficheCount++;
                }
            }
        }
    }

    /**
     * The count is fixed when the object is built, so fiches added or removed later are not
     * reflected.
     */
    public boolean isEmpty() {
        return ficheCount == 0;
    }

}

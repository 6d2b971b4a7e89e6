package fr.belradex.bdfserver.storage.directory.jdbm;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;

/**
 * A fiche read back from the jdbm store, with its id in the corpus.
 */
public class EnteteFiche {

    private final int idcorpus;
    private final Fiche fiche;

    EnteteFiche(int idcorpus, Fiche fiche) {
        this.idcorpus = idcorpus;
        this.fiche = fiche;
    }

    public int getIdcorpus() {
        return idcorpus;
    }

    public Fiche getFiche() {
        return fiche;
    }

}

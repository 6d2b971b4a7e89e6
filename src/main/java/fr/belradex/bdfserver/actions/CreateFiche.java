package fr.belradex.bdfserver.actions;

import net.ixsavex.basedefiches.corpus.Corpus;

/**
 * Requête de création d'une nouvelle fiche
 */
public class CreateFiche implements BdfAction {

    private Corpus corpus;
    private int idcorpus;

    /**
     * Private: instances come only from newInstance, which normalizes the id.
     */
    private CreateFiche(Corpus corpus, int idcorpus) {
        this.corpus = corpus;
        this.idcorpus = idcorpus;
    }

    /**
     * Retourne le corpus dans laquelle la fiche sera ajoutée.
     */
    public Corpus getCorpus() {
        return corpus;
    }

    /**
     * Retourne l'id de la fiche a créé si déjà déterminé.
     * S'il est inférieur à zéro alors l'id reste à déterminer (l'application
     * choisira un id).
     */
    public int getIdcorpus() {
        return idcorpus;
    }


    /**
     * Leaves the id undetermined, so the application chooses it.
     */
    public static CreateFiche newInstance(Corpus corpus) {
        return newInstance(corpus, -1);
    }


    public static CreateFiche newInstance(Corpus corpus, int idcorpus) {
        // Every negative id becomes -1, so -1 is the only "undetermined" value ever stored.
        if (idcorpus < 0) {
            idcorpus = -1;
        }
        return new CreateFiche(corpus, idcorpus);
    }

}

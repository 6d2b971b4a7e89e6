package fr.belradex.bdfserver.actions;

/**
 * Requête de lecture d'une fiche (ou toutes les fiches d'un corpus).
 */
public class ReadFiche extends FicheAction {

    /**
     * Package-private: build instances through FicheAction.getReadFiche, which sets corpus and
     * fiche.
     */
    ReadFiche() {
    }

}

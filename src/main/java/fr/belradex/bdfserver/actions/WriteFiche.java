package fr.belradex.bdfserver.actions;

/**
 * Requête d'écriture sur une fiche (création, modification, suppression)
 */
public class WriteFiche extends FicheAction {

    /**
     * Package-private: build instances through FicheAction.getWriteFiche, which sets corpus and
     * fiche.
     */
    WriteFiche() {
    }

}

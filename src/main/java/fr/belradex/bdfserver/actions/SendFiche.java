package fr.belradex.bdfserver.actions;

/**
 * Requête d'envoi d'une ou plusieurs fiches en dehors du système.
 */
public class SendFiche extends FicheAction {

    /**
     * Package-private: build instances through FicheAction.getSendFiche, which sets corpus and
     * fiche.
     */
    SendFiche() {
    }

}

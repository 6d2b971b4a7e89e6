package fr.belradex.bdfserver.commands2;

/**
 * Refus d'une commande ou d'une page à cause de la requête.
 */
public class BdfCommand2Exception extends Exception {

    public BdfCommand2Exception(String message) {
        super(message);
    }

}

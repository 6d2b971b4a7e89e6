package fr.belradex.bdfserver.htmlproducers.envoi;

/**
 * Page names carried in the "page" parameter of the Envoi action.
 */
public interface EnvoiHtmlConstants {

    public static final String SENDCONFIRMATION_PAGE = "send-confirmation";

}

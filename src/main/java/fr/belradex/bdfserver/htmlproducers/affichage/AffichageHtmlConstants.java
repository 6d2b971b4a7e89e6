package fr.belradex.bdfserver.htmlproducers.affichage;

/**
 * Page names carried in the "page" parameter of the Affichage action.
 */
public interface AffichageHtmlConstants {

    public static final String ACCUEIL_PAGENAME = "accueil";
    public static final String LIAGE_PAGENAME = "liage";
    public static final String RECENSEMENTS_PAGENAME = "recensements";
    public static final String FICHES_PAGENAME = "fiches";

}

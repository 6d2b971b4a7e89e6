/*
 * The saisie producers post these names as the page and page-err parameters, picking the page
 * shown after the command succeeds or after it fails.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

/**
 * Page names carried in the "page" parameter of the Saisie action.
 */
public interface SaisieHtmlConstants {

    public static final String FICHECREATION_PAGE = "fiche-creation";
    public static final String FICHEMODIF_PAGE = "fiche-modif";
    public static final String FICHERESULT_PAGE = "fiche-result";
    public static final String FICHEINDEXATION_PAGE = "fiche-indexation";
    public static final String SELECTIONINDEXATION_FORM_PAGE = "selectionindexation-form";
    public static final String SELECTIONINDEXATION_RESULT_PAGE = "selectionindexation-result";

}

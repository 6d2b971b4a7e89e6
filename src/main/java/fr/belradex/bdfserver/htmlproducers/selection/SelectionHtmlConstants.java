package fr.belradex.bdfserver.htmlproducers.selection;

/**
 * Page names carried in the "page" parameter of the Selection action.
 */
public interface SelectionHtmlConstants {

    public static final String SELECTIONFORM_PAGE = "selection-form";

}

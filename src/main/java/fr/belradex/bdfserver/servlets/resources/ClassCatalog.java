package fr.belradex.bdfserver.servlets.resources;

/**
 * Catalogue of the CSS class names of the pages; the names themselves are the constants of
 * CssClass, and the classes that print them implement this catalogue.
 */
public interface ClassCatalog {

}

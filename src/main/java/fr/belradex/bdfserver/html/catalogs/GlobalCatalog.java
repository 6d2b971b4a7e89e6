package fr.belradex.bdfserver.html.catalogs;

/**
 * Names shared by the pages of every action (CSS classes and element ids are written as
 * literals where they are used).
 */
public interface GlobalCatalog {

}

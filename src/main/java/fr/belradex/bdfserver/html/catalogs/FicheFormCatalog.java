package fr.belradex.bdfserver.html.catalogs;

/**
 * Names of the fiche form (CSS classes FF_*, jQuery hooks JQ_FF_* and ids ID_FF_*, written as
 * literals where they are used).
 */
public interface FicheFormCatalog {

}

/*
 * Marker type with no methods, implemented by item values such as Courriel and Datation.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public interface FicheItem {

}

package fr.belradex.bdfserver.ui;

/**
 * A component of the fiche form of a corpus: a field, an include or a comment.
 */
public interface ComponentUI {

}

package fr.belradex.bdfserver.ui;

/**
 * A component of the fiche form of a corpus: a field, an include or a comment.
 */
public interface ComponentUI {

    /**
     * The key of the component in the form: the field key, the include key, or "comment_"
     * followed by the name of a comment.
     */
    public String getKeyString();

}

/*
 * Checked exception that ThesaurusEditor.setParent declares when the requested parent lies below
 * the mot-clé; its message reads the idths of both, so neither may be null.
 */
package net.ixsavex.basedefiches.thesaurus;


/**
 * Le parent demandé est un descendant du mot-clé.
 */
public class ParentRecursivityException extends Exception {

    private Motcle motcle;
    private Motcle parentMotcle;

    public ParentRecursivityException(Motcle motcle, Motcle parentMotcle) {
        super("motcle " + motcle.getIdths() + " is ascendant of " + parentMotcle.getIdths());
        this.motcle = motcle;
        this.parentMotcle = parentMotcle;
    }

}

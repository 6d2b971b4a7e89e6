package net.ixsavex.basedefiches.corpus;

/**
 * Checked exception with no members of its own, declared by CorpusEditor.createFiche.
 */
public class NoMasterIdsubsetException extends Exception {

}

package net.ixsavex.basedefiches.selection;

/**
 * Options of a selection of documents.
 */
public class DocumentSelectOptions {

    public DocumentSelectOptions() {
    }

}

/*
 * Exposes a counted list of DocumentSelectOptions, each read back by its index.
 */
package net.ixsavex.basedefiches.selection;

public interface DocumentSelectOptionsList {

    public int getDocumentSelectOptionsCount();

    public DocumentSelectOptions getDocumentSelectOptions(int idx);

}

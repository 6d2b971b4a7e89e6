package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Options of a selection of documents. A null array means every addenda.
 */
public class DocumentSelectOptions {

    private SubsetKey[] addendaKeyArray;

    public DocumentSelectOptions() {
    }

    public SubsetKey[] getAddendaKeyArray() {
        return addendaKeyArray;
    }

    public void setAddendaKeyArray(SubsetKey[] addendaKeyArray) {
        this.addendaKeyArray = addendaKeyArray;
    }

}

/*
 * Form element for an editable association include: it carries the include key and a
 * DocumentCroisementList, which stays null until setDocumentCroisementList is called.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.EditableAssociationElement;

import net.ixsavex.basedefiches.croisement.DocumentCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultEditableAssociationElement extends AbstractIncludeElement implements EditableAssociationElement {

    private DocumentCroisementList documentCroisementList;

    public DefaultEditableAssociationElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public DocumentCroisementList getDocumentCroisementList() {
        return documentCroisementList;
    }

    public void setDocumentCroisementList(DocumentCroisementList documentCroisementList) {
        this.documentCroisementList = documentCroisementList;
    }

}

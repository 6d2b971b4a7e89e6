/*
 * Read-only counterpart of the editable association element: it holds an include key and a
 * DocumentCroisementList, which is null until setDocumentCroisementList is called. The two classes
 * share no code beyond AbstractIncludeElement.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.NotEditableAssociationElement;

import net.ixsavex.basedefiches.croisement.DocumentCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultNotEditableAssociationElement extends AbstractIncludeElement implements NotEditableAssociationElement {

    private DocumentCroisementList documentCroisementList;

    public DefaultNotEditableAssociationElement(IncludeKey includeKey) {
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

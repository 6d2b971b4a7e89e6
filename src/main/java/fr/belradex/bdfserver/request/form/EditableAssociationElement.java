/*
 * Include element carrying the DocumentCroisementList of an editable association.
 */
package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.croisement.DocumentCroisementList;

public interface EditableAssociationElement extends IncludeElement {

    public DocumentCroisementList getDocumentCroisementList();

}

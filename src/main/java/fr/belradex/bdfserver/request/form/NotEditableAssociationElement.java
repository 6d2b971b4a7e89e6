/*
 * Include element carrying the DocumentCroisementList of a non-editable association.
 */
package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.croisement.DocumentCroisementList;

public interface NotEditableAssociationElement extends IncludeElement {

    public DocumentCroisementList getDocumentCroisementList();

}

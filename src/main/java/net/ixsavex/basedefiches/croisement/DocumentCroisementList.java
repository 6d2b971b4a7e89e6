/*
 * CroisementList over documents, adding access to the Document at a position.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.association.Document;

public interface DocumentCroisementList extends CroisementList {

    public Document getDocument(int position);

}

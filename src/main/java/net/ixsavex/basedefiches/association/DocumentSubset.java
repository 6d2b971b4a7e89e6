/*
 * A subset of documents that can be looked up by basename.
 */
package net.ixsavex.basedefiches.association;

import net.ixsavex.basedefiches.Subset;

public interface DocumentSubset extends Subset {

    public Document getDocumentByBasename(String basename);

}

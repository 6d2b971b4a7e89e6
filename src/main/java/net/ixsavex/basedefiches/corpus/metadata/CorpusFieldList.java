/*
 * Read-only indexed view of corpus fields: a count plus access by position.
 */
package net.ixsavex.basedefiches.corpus.metadata;

public interface CorpusFieldList {

    public int getCorpusFieldCount();

    public CorpusField getCorpusField(int idx);

}

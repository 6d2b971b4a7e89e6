/*
 * FilterInfo subtype that exposes one FieldKey through getFieldKey.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public interface FieldKeyFilterInfo extends FilterInfo {

    public FieldKey getFieldKey();
}

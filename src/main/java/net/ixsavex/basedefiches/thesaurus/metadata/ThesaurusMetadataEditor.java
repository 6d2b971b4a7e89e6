/*
 * Metadata editor that can also set a thesaurus's authorized languages.
 */
package net.ixsavex.basedefiches.thesaurus.metadata;

import net.ixsavex.basedefiches.MetadataEditor;


public interface ThesaurusMetadataEditor extends MetadataEditor {

    public boolean setAuthorizedLangIntegerArray(int[] langIntegerArray);

}

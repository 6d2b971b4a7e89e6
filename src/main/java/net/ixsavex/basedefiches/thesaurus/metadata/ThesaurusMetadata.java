package net.ixsavex.basedefiches.thesaurus.metadata;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;


public interface ThesaurusMetadata extends Metadata {

    public Thesaurus getThesaurus();

    /**
     * 1 : multilingue, 2 : avec idalpha, 3 : babélien (un libellé unique de langue libre).
     */
    public short getThesaurusType();

    /**
     * Null pour un thésaurus babélien.
     */
    public int[] getAuthorizedLangIntegerArray();

}

package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Indexed thesaurus access; valid indexes run from 0 to getThesaurusCount() minus one.
 */
public interface ThesaurusList {
/**
 * Nombre de Thesaurus contenus
 */
    public int getThesaurusCount();
    
/**
 * Renvoie le i-ème Thesaurus.
 * @exception IndexOutOfBoundsException Index < 0 ou >= getThesaurusCount().
 */
    public Thesaurus getThesaurus(int index);

}

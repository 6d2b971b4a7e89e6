package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.corpus.Corpus;

/**
 * Indexed corpus access; valid indexes run from 0 to getCorpusCount() minus one.
 */
public interface CorpusList {
/**
 * Nombre de Corpus contenus
 */
    public int getCorpusCount();
    
/**
 * Renvoie le i-ème Corpus.
 * @exception IndexOutOfBoundsException Index < 0 ou >= getCorpusCount().
 */
    public Corpus getCorpus(int index);

}

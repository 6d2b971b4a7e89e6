/*
 * Read-only indexed view of blocks with a per-list validity check.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public interface FicheBlockList {

    public int getFicheBlockCount();

    public FicheBlock getFicheBlock(int i);

    public boolean isValidFicheBlock(FicheBlock ficheBlock);

}

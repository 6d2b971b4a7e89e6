/*
 * Read-only indexed view of items, counted by getFicheItemCount.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public interface FicheItemList {

    public FicheItem getFicheItem(int i);

    public int getFicheItemCount();

}

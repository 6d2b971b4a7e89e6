package net.ixsavex.basedefiches;

/**
 * Read-only indexed view; BasedefichesUtils wraps plain arrays into it.
 */
public interface SubsetItemList {
/**
 * Nombre d'objets contenus
 */
    public int getSubsetItemCount();
    
/**
 * Renvoie le i-ème SubsetItem.
 * @exception IndexOutOfBoundsException Index < 0 ou >= getSubsetItemCount().
 */
    public SubsetItem getSubsetItem(int index);

}

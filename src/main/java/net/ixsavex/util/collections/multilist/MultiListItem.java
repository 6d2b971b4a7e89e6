package net.ixsavex.util.collections.multilist;

/**
 * Élément d'une MultiList : il s'y inscrit à sa création, en fin de liste principale et dans les
 * listes secondaires de son masque.
 */
public abstract class MultiListItem {

    private final int mask;

    protected MultiListItem(MultiList multiList, int mask) {
        this.mask = mask;
        multiList.add(this);
    }

    public int getMask() {
        return mask;
    }

    public abstract Object getWrappedObject();

}

package net.ixsavex.util.collections.multilist;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste principale d'éléments dont chacun appartient aussi à des listes secondaires, désignées par
 * les bits de son masque (le bit i pour la liste i). Les listes secondaires suivent toujours
 * l'ordre de la liste principale.
 */
public class MultiList {

    private final int secondaryListCount;
    private final List<MultiListItem> primaryList = new ArrayList<MultiListItem>();

    public MultiList(int secondaryListCount) {
        if ((secondaryListCount < 0) || (secondaryListCount > 32)) {
            throw new IllegalArgumentException("secondaryListCount not in [0, 32]");
        }
        this.secondaryListCount = secondaryListCount;
    }

    /**
     * Appelé par le constructeur de MultiListItem : l'élément va à la fin.
     */
    void add(MultiListItem multiListItem) {
        primaryList.add(multiListItem);
    }

    public int getPrimarySize() {
        return primaryList.size();
    }

    /**
     * Sans effet pour null ou un élément absent.
     */
    public void remove(MultiListItem multiListItem) {
        primaryList.remove(multiListItem);
    }

    public void removeAllInSecondaryList(int listIndex) {
        primaryList.removeAll(getItemSecondaryList(listIndex));
    }

    /**
     * Place l'élément à la position donnée de la liste principale.
     */
    public void translate(MultiListItem multiListItem, int position) {
        if (primaryList.remove(multiListItem)) {
            primaryList.add(position, multiListItem);
        }
    }

    /**
     * Nouvelle liste des éléments de la liste secondaire.
     */
    public List<MultiListItem> getItemSecondaryList(int listIndex) {
        checkIndex(listIndex);
        int bit = 1 << listIndex;
        List<MultiListItem> result = new ArrayList<MultiListItem>();
        for (MultiListItem item : primaryList) {
            if ((item.getMask() & bit) != 0) {
                result.add(item);
            }
        }
        return result;
    }

    public List<Object> getWrappedObjectPrimaryList() {
        return toWrappedObjectList(primaryList);
    }

    public List<Object> getWrappedObjectSecondaryList(int listIndex) {
        return toWrappedObjectList(getItemSecondaryList(listIndex));
    }

    private void checkIndex(int listIndex) {
        if ((listIndex < 0) || (listIndex >= secondaryListCount)) {
            throw new IndexOutOfBoundsException("listIndex = " + listIndex);
        }
    }

    private static List<Object> toWrappedObjectList(List<MultiListItem> itemList) {
        List<Object> result = new ArrayList<Object>(itemList.size());
        for (MultiListItem item : itemList) {
            result.add(item.getWrappedObject());
        }
        return result;
    }

}

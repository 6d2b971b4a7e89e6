package net.ixsavex.util.collections;

import java.util.List;
import java.util.ListIterator;

/**
 * Classe de méthodes utilitaires pour les Listes.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * Supprime la prmiere occurence d'un objet dans une liste. Renvoie l'index où a eu lieu la
     * suppression.
     */
    public static int removeFromList(List liste, Object obj) {
        ListIterator it = liste.listIterator();
        while (it.hasNext()) {
            int idx = it.nextIndex();
            Object o = it.next();
            // The list must hold no null elements, since equals is called on them.
            if (o.equals(obj)) {
                it.remove();
                return idx;
            }
        }
        return -1;
    }

    /**
     * Ajoute l'objet à la position indiquée en cas d'impossibilité ajoute à la fin. Renvoie
     * l'index d'insertion.
     */
    public static int addInList(List liste, int index, Object obj) {
        try {
            liste.add(index, obj);
            return index;
        } catch (IndexOutOfBoundsException ioobe) {
            liste.add(obj);
            return liste.size() - 1;
        }
    }

}

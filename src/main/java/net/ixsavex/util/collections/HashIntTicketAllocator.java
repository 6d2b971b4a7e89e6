/*
 * Hands out dense, permanent tickets 0, 1, 2… to int values in first-seen order. An IntHashMap
 * maps each value to its ticket, and a growing int array maps each ticket back to its value.
 * Nothing is ever removed, so every index is enabled and the enabled count equals size.
 */
package net.ixsavex.util.collections;

/**
 * Version optimisée pour les tickets constitués de int.
 */
public class HashIntTicketAllocator extends AbstractStableIntList implements IntTicketAllocator {

    int[] valeurs;
    IntHashMap map = new IntHashMap();
    int size = 0;

    public HashIntTicketAllocator() {
        valeurs = new int[64];
    }

    /**
     * Pas de null possible. Il y a un ArrayIndexOutOfBoundsException si index est hors plage.
     */
    public int get(int index) {
        if (index >= 0 && index < size) {
            return valeurs[index];
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    public int indexOf(int valeur) {
        Integer itg = (Integer) map.get(valeur);
        if (itg == null) {
            return -1;
        } else {
            return itg.intValue();
        }
    }

    public int lastIndexOf(int valeur) {
        return indexOf(valeur);
    }


    public int size() {
        return size;
    }

    public int getEnabledIndexCount() {
        return size();
    }

    public boolean isEnabledIndex(int index) {
        return true;
    }


    public int allocateTicket(int valeur) {
        Integer itg = (Integer) map.get(valeur);
        if (itg != null) {
            return itg.intValue();
        } else {
            // The ticket is recorded before the array grows, and it equals the old size: after
            // values 7 and 3, allocating 9 returns 2, and allocating 7 again returns 0.
            map.put(valeur, new Integer(size));
            checkLength();
            valeurs[size] = valeur;
            size++;
            return size - 1;
        }
    }

    private void checkLength() {
        // Grows by doubling only when full, so the 64 slots become 128 when the 65th value
        // arrives.
        if (size == valeurs.length) {
            int taille = valeurs.length;
            int[] result = new int[2 * taille];
            for (int i = 0; i < taille; i++) {
                result[i] = valeurs[i];
            }
            valeurs = result;
        }
    }

}

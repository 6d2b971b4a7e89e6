package net.ixsavex.util.primitives;

/**
 * Compte, pour chacun des 32 rangs d'un masque, le nombre de masques qui l'ont levé.
 */
public class BitmaskCounter {

    private final int[] counts = new int[32];

    public BitmaskCounter() {
    }

    public void increaseCount(int bitmask) {
        for (int i = 0; i < 32; i++) {
            if ((bitmask & (1 << i)) != 0) {
                counts[i]++;
            }
        }
    }

    public void decreaseCount(int bitmask) {
        for (int i = 0; i < 32; i++) {
            if ((bitmask & (1 << i)) != 0) {
                counts[i]--;
            }
        }
    }

}

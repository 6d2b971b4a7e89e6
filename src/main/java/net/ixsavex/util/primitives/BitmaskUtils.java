package net.ixsavex.util.primitives;

/**
 * Utilitaires des masques de 32 bits ; le rang 0 est le bit de poids faible.
 */
public class BitmaskUtils {

    private BitmaskUtils() {
    }

    public static int getBitValue(int rang) {
        return 1 << rang;
    }

    public static boolean booleanValueAt(int bitmask, int rang) {
        return (bitmask & (1 << rang)) != 0;
    }

}

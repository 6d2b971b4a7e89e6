package net.ixsavex.util.primitives;

/**
 * Assemblage de deux int dans un long.
 */
public class PrimUtils {

    private PrimUtils() {
    }

    /**
     * int1 occupe les 32 bits de poids fort, int2 ceux de poids faible.
     */
    public static long toLong(int int1, int int2) {
        return (((long) int1) << 32) | (int2 & 0xFFFFFFFFL);
    }

    public static int getInt2(long l) {
        return (int) l;
    }

}

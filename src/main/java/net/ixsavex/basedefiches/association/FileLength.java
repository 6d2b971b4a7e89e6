package net.ixsavex.basedefiches.association;

/**
 * Un objet FileLength indique la taille approximative d'un fichier.
 *
 *
 */
public class FileLength {

    /**
     * Constante indiquant qu'un kilôbyte est 1024 bytes.
     */
    public final static short KB_ROUND = 1;
    /**
     * Constante indiquant qu'un mégabyte est 1024 kilôbytes donc 1024*1024 bytes.
     */
    public final static short MB_ROUND = 2;

    long filelength;
    float roundedValue = 0;
    /**
     * Égal à KB_ROUND pour les fichiers de moins de 1000 kilôbytes,
     * MB_ROUND sinon.
     */
    short roundType = KB_ROUND;

    public FileLength(long fileLength) {
        if (fileLength < 0) {
            throw new IllegalArgumentException("fileLength < 0");
        }
        this.filelength = fileLength;
        initRound(fileLength);
    }

    /**
     * Retourne la taille en bytes du fichier décrit.
     */
    public long getValue() {
        return filelength;
    }

    /**
     * Retourne la valeur arrondie à la valeur de référence du type courant.
     * @return le nombre d'unités demandé par le type.<br/>
     * Renvoie par exemple 2.5 pour une taille de fichier réelle de 2607770 bytes.
     */
    public float getRoundedValue() {
        return roundedValue;
    }

    /**
     * Renvoie KB_ROUND ou MB_ROUND
     */
    public short getRoundType() {
        return roundType;
    }

    /**
     * A zero-byte size keeps roundedValue 0 with KB_ROUND. Below 1000 KB the size stays in KB;
     * above that it switches to MB, and from 1000 MB on it is rounded to whole MB. For example,
     * 2607770 bytes is 2546.7 KB, which is too large, so it becomes 2.487 MB, shown as 2.5.
     */
    private void initRound(long filelength) {
        if (filelength == 0) {
            return;
        }
        float l = ((float) filelength) / 1024;
        float arrondi = arrondit(l);

        if (arrondi != -1) {
            roundedValue = arrondi;
        } else {
            roundType = MB_ROUND;
            l = l / 1024;
            arrondi = arrondit(l);
            if (arrondi != -1) {
                roundedValue = arrondi;
            } else {
                roundedValue = Math.round(l);
            }
        }
    }

    /**
     * Uses one decimal below 10, whole units below 100 and tens below 1000, so 123.4 gives 120.
     * For 1000 and over it returns -1, and the caller moves to the next unit.
     */
    float arrondit(float l) {
        float arrondi;
        if (l < 10) {
            arrondi = ((float) Math.round(l * 10)) / 10;
            if (arrondi == 0) {
                // une taille non nulle n'est jamais affichée comme 0
                arrondi = (float) 0.1;
            }
            return arrondi;
        } else if (l < 100) {
            arrondi = ((float) Math.round(l));
            return arrondi;
        } else if (l < 1000) {
            arrondi = Math.round(l / 10) * 10;
            return arrondi;
        } else {
            return -1;
        }
    }

}

/*
 * Heading paragraph block whose level is fixed at construction and must lie in 1 to 6; 0 or 7
 * throw IllegalArgumentException.
 */
package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Intertitre, de niveau 1 à 6.
 */
public class H extends ParagraphBlock {

    private static final long serialVersionUID = 1L;
    private int level;

    public H(int level) {
        if ((level < 1) || (level > 6)) {
            throw new IllegalArgumentException("wrong level value");
        }
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

}

/*
 * Table cell paragraph whose row and column spans start at 1 and are clamped by their setters, so
 * a span of 0 or -2 is stored as 1.
 */
package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Cellule de tableau ; rowSpan et colSpan valent au moins 1.
 */
public class Td extends ParagraphBlock {

    private static final long serialVersionUID = 1L;
    private int rowSpan = 1;
    private int colSpan = 1;

    public Td() {
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = Math.max(1, rowSpan);
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = Math.max(1, colSpan);
    }

}

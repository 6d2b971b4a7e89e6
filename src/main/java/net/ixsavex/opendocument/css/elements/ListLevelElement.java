/*
 * One level of a list style, recording whether it is a bullet or numbered level and its depth.
 */
package net.ixsavex.opendocument.css.elements;

public class ListLevelElement extends OdElement {

    public final static short BULLET_TYPE = 1;
    public final static short NUMBER_TYPE = 2;
    private short type;
    private int level = 0;

    public ListLevelElement(short type, int level) {
        this.type = type;
        this.level = level;
    }

    /**
     * Attribute types this element accepts, which putAttribute uses to filter names; each call
     * returns a new array.
     */
    public int[] getAvalaibleTypeArray() {
        final int[] result = {
            10,
            6,
            2
        };
        return result;
    }

    public short getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

}

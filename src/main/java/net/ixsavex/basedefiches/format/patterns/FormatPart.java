/*
 * One parsed piece of a pattern: either literal text or a field reference identified by a subtype
 * code and an optional parameter object.
 */
package net.ixsavex.basedefiches.format.patterns;

/**
 *  Contient une chaine constante d'un format ou encore un parametre de format;
 *
 */
public class FormatPart {

    public final static short STRING_CATEGORY = 1;
    public final static short OBJECT_CATEGORY = 2;
    private short category;
    private String string = null;
    private int subType;
    private Object object;

    /**
     * Field parts leave string null. Text parts keep subType at 0 and object at null.
     */
    public FormatPart(int value, Object obj) {
        this.category = OBJECT_CATEGORY;
        this.subType = value;
        this.object = obj;
    }

    public FormatPart(String string) {
        this.string = string;
        this.category = STRING_CATEGORY;
    }

    public String getString() {
        return string;
    }

    public short getCategory() {
        return category;
    }

    public Object getObject() {
        return object;
    }

    public int getSubType() {
        return subType;
    }

}

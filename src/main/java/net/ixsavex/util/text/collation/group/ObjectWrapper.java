package net.ixsavex.util.text.collation.group;

/**
 * Un objet rangé dans une CollationGroup avec la chaîne qui a servi à le classer.
 */
public class ObjectWrapper {

    private final Object object;
    private final String sourceString;

    public ObjectWrapper(Object object, String sourceString) {
        this.object = object;
        this.sourceString = sourceString;
    }

    public Object getObject() {
        return object;
    }

    public String getSourceString() {
        return sourceString;
    }

}

/*
 * Immutable key whose equality and hash rest entirely on its "space:name" text, so keys built from
 * distinct NameSpaceString objects with the same name are equal.
 */
package net.ixsavex.util.attr;

/**
 * Clé d'attribut dans un espace de noms ; s'écrit « espace:nom ».
 */
public final class AttributeKey {

    private final NameSpaceString nameSpace;
    private final String localName;

    private AttributeKey(NameSpaceString nameSpace, String localName) {
        this.nameSpace = nameSpace;
        this.localName = localName;
    }

    @Override
    public String toString() {
        return nameSpace.getName() + ":" + localName;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof AttributeKey) && (other.toString().equals(toString()));
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public static AttributeKey newInstance(NameSpaceString nameSpace, String localName) {
        // Only the local name is checked; a null or empty one is rejected before any key exists.
        if ((localName == null) || (localName.length() == 0)) {
            throw new IllegalArgumentException("empty localName");
        }
        return new AttributeKey(nameSpace, localName);
    }

}

/*
 * Immutable namespace name with a reserved flag, created only through newInstance, which rejects a
 * null or empty name; toString returns the bare name.
 */
package net.ixsavex.util.attr;

/**
 * Espace de noms d'attributs : un nom technique, réservé ou non à l'application.
 */
public final class NameSpaceString {

    private final String name;
    private final boolean reserved;

    private NameSpaceString(String name, boolean reserved) {
        this.name = name;
        this.reserved = reserved;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static NameSpaceString newInstance(String name, boolean reserved) {
        if ((name == null) || (name.length() == 0)) {
            throw new IllegalArgumentException("empty name");
        }
        return new NameSpaceString(name, reserved);
    }

}

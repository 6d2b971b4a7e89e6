/*
 * Plain text item that can also stand as a redactor given as free text; its single value is
 * required and serves as both its toString output and its equality key.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;


/**
 * Élément de fiche réduit à une chaîne de caractères ; parmi les rédacteurs d'une fiche, un
 * rédacteur donné en texte.
 */
public final class Item implements RedacteurItem, Serializable {

    private static final long serialVersionUID = 1L;
    private String value;

    public Item(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getRedacteurKeyString() {
        return null;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        return ((Item) obj).value.equals(value);
    }

}

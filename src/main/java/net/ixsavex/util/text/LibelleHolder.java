/*
 * Read access to libellés keyed by integer language code; the default methods derive language
 * lookup, count and positional access from the three abstract methods, so implementers supply only
 * those.
 */
package net.ixsavex.util.text;

import java.util.List;

/**
 * Read access to libellés indexed by numeric language.
 */
public interface LibelleHolder {

    public String getLibelleString(int langInteger, boolean defaut);

    public List getLibelleList();

    public Libelle getLibelle(int langInteger);

    public default Libelle getLibelleByLang(int langInteger) {
        return getLibelle(langInteger);
    }

    public default int getLibelleCount() {
        return getLibelleList().size();
    }

    /**
     * Même ordre que getLibelleList.
     */
    public default Libelle getLibelleByIndex(int index) {
        // The cast assumes every list element is a Libelle, and an index outside 0 to
        // getLibelleCount()-1 throws IndexOutOfBoundsException.
        return (Libelle) getLibelleList().get(index);
    }

}

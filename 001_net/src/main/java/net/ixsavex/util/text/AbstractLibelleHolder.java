/*
 * Gives subclasses per-language label storage by handing all of it to a private LibelleByLangMap.
 * Lookups, counts and indexed access go straight through to the map, and the one protected setter
 * chooses between remove, create and update. That choice depends on whether the string is null and
 * whether a label already exists for that language.
 */
package net.ixsavex.util.text;

public abstract class AbstractLibelleHolder implements LibelleHolder {

    private LibelleByLangMap libelleMap;

    public AbstractLibelleHolder() {
        libelleMap = new LibelleByLangMap();
    }

    public AbstractLibelleHolder(String defaultLibelleString) {
        libelleMap = new LibelleByLangMap(defaultLibelleString);
    }

    public Libelle getLibelleByLang(int langInteger) {
        return libelleMap.getLibelle(langInteger);
    }

    public int getLibelleCount() {
        return libelleMap.getLibelleCount();
    }

    public Libelle getLibelleByIndex(int idx) {
        return libelleMap.getLibelleByIndex(idx);
    }

    /**
     * Both branches pass the flag on to the map; with withDefault true, a missing language yields
     * the map's fallback string instead of null.
     */
    public String getLibelleString(int langInteger, boolean withDefault) {
        if (!withDefault) {
            return libelleMap.getLibelleString(langInteger, false);
        } else {
            return libelleMap.getLibelleString(langInteger, withDefault);
        }
    }

    /**
     * Returns true only when the map reports a change: null removes, a missing entry is created
     * and an existing one is updated. A string that cleans to empty makes creation return null,
     * hence false, or makes the update remove the entry.
     */
    protected boolean setLibelle(String libelleString, int langInteger) {
        if (libelleString == null) {
            return (libelleMap.removeLibelle(langInteger) != null);
        } else {
            Libelle libelle = libelleMap.getLibelle(langInteger);
            if (libelle == null) {
                return (libelleMap.createLibelle(langInteger, libelleString) != null);
            } else {
                return libelleMap.setLibelle(libelle, libelleString);
            }
        }
    }

}

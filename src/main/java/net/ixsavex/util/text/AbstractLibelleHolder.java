/*
 * Base for objects carrying per-language libellés; storage is delegated to a LibelleByLangMap
 * built in the constructor. Read methods forward to the map directly. The protected setLibelle
 * lets subclasses add, replace or remove the text for one language.
 */
package net.ixsavex.util.text;

import java.util.List;

public abstract class AbstractLibelleHolder implements LibelleHolder {

    private LibelleByLangMap libelleMap;

    public AbstractLibelleHolder() {
        this.libelleMap = new LibelleByLangMap();
    }

    /**
     * The map refuses a null default string, or one that StringUtils.cleanString reduces to empty,
     * with IllegalArgumentException.
     */
    public AbstractLibelleHolder(String defaultLibelleString) {
        this.libelleMap = new LibelleByLangMap(defaultLibelleString);
    }

    public Libelle getLibelle(int langInteger) {
        return libelleMap.getLibelle(langInteger);
    }

    public List getLibelleList() {
        return libelleMap.getLibelleList();
    }

    /**
     * With defaut true a missing language falls back to the defaults instead of giving null.
     */
    public String getLibelleString(int langInteger, boolean defaut) {
        if (!defaut) {
            return libelleMap.getLibelleString(langInteger, false);
        } else {
            return libelleMap.getLibelleString(langInteger, defaut);
        }
    }

    protected boolean setLibelle(String nvlibelle, int langInteger) {
        return setLibelle(nvlibelle, langInteger, false);
    }

    /**
     * Returns whether anything changed. Null removes the language, true only if it existed. A new
     * language is created unless the cleaned text is empty. An existing one is updated, which
     * yields false when text and vo are unchanged.
     */
    protected boolean setLibelle(String nvlibelle, int langInteger, boolean isvo) {
        if (nvlibelle == null) {
            Libelle oldlib = libelleMap.removeLibelle(langInteger);
            return (oldlib != null);
        } else {
            Libelle lib = libelleMap.getLibelle(langInteger);
            if (lib == null) {
                lib = libelleMap.createLibelle(langInteger, nvlibelle, isvo);
                return (lib != null);
            } else {
                return libelleMap.setLibelle(lib, nvlibelle, isvo);
            }
        }
    }

}

/*
 * Stores at most one label per language integer, keeping the first label created in a dedicated
 * slot and the rest in an insertion-ordered LinkedIntHashMap. The map exists only while it holds
 * entries. Index 0 always addresses the slot and index i addresses map entry i-1, a layout shared
 * by counting, indexed access and bean export. Removing the slot's language promotes the first map
 * entry into the slot. Strings pass through StringUtils.cleanString before storage, and a string
 * that cleans to empty means no label.
 */
package net.ixsavex.util.text;

import net.ixsavex.util.collections.LinkedIntHashMap;

public class LibelleByLangMap {

    /**
     * Last-resort text returned by getLibelleString when no label exists and no fallback string
     * was configured.
     */
    final static String DEFAULT_LIBELLESTRING = "?";
    /**
     * Package-visible slot for the first label; null means the whole structure is empty, which
     * each accessor tests first.
     */
    InternalLib defaultInternalLib;
    private LinkedIntHashMap internalLibMap;
    /**
     * Optional fallback text, set only by the one-argument constructor; it wins over the slot's
     * label when a language is missing.
     */
    private String defaultLibelleString = null;

    public LibelleByLangMap() {
    }

    /**
     * The fallback must be non-null and must not clean to an empty string, otherwise construction
     * fails.
     */
    public LibelleByLangMap(String defaultLibelleString) {
        if (defaultLibelleString == null) {
            throw new IllegalArgumentException("defaultLibelleString == null");
        }
        String cleaned = StringUtils.cleanString(defaultLibelleString);
        if (cleaned.length() == 0) {
            throw new IllegalArgumentException("cleaned defaultLibelleString is empty");
        }
        this.defaultLibelleString = cleaned;
    }

    /**
     * The map is null rather than empty when it has no entries, so a filled slot with a null map
     * means exactly one label.
     */
    public int getLibelleCount() {
        if (defaultInternalLib == null) {
            return 0;
        }
        if (internalLibMap == null) {
            return 1;
        } else {
            return (1 + internalLibMap.size());
        }
    }

    /**
     * Index 0 is the slot; index 2, for example, returns getValueAt(1), the second map entry in
     * insertion order.
     */
    public Libelle getLibelleByIndex(int i) {
        if (defaultInternalLib == null) {
            throw new IndexOutOfBoundsException();
        }
        if (i == 0) {
            return defaultInternalLib;
        }
        if (internalLibMap == null) {
            throw new IndexOutOfBoundsException();
        }
        return (Libelle) internalLibMap.getValueAt(i - 1);
    }

    /**
     * When the language is missing and withDefault is true, the fallbacks are tried in order: the
     * configured defaultLibelleString, then the slot's label (another language), then "?".
     */
    public String getLibelleString(int lang, boolean withDefault) {
        Libelle libelle = getLibelle(lang);
        if (libelle == null) {
            if (!withDefault) {
                return null;
            } else {
                if (defaultLibelleString != null) {
                    return defaultLibelleString;
                } else {
                    if (defaultInternalLib == null) {
                        return DEFAULT_LIBELLESTRING;
                    } else {
                        return defaultInternalLib.getLibelleString();
                    }
                }
            }
        } else {
            return libelle.getLibelleString();
        }
    }

    /**
     * Si le libellé est vide, renvoit null et ne crée pas de libellé.
     */
    public Libelle createLibelle(int lang, String libelleString) {
        // The cleaned string, not the raw argument, is what gets tested and stored.
        String cleaned = StringUtils.cleanString(libelleString);
        if ((cleaned == null) || (cleaned.length() == 0)) {
            return null;
        }
        InternalLib libelle = new InternalLib(lang, cleaned);
        // The first label, or a new one in the slot's own language, replaces the slot; any other
        // language goes into the map, created on first need.
        if ((defaultInternalLib != null) && (defaultInternalLib.getLangInteger() != lang)) {
            if (internalLibMap == null) {
                internalLibMap = new LinkedIntHashMap();
            }
            internalLibMap.put(lang, libelle);
        } else {
            defaultInternalLib = libelle;
        }
        return libelle;
    }

    /**
     * Checks the slot before the map, so the map never has to hold the slot's language.
     */
    public Libelle getLibelle(int lang) {
        if (defaultInternalLib == null) {
            return null;
        }
        if (lang == defaultInternalLib.getLangInteger()) {
            return defaultInternalLib;
        }
        if (internalLibMap == null) {
            return null;
        }
        return (InternalLib) internalLibMap.get(lang);
    }

    public Libelle removeLibelle(int lang) {
        if (defaultInternalLib == null) {
            return null;
        }
        // Promotion example: with A in the slot and B then C in the map, removing A moves B into
        // the slot and leaves only C in the map.
        if (lang == defaultInternalLib.getLangInteger()) {
            InternalLib removedLibelle = defaultInternalLib;
            if (internalLibMap == null) {
                defaultInternalLib = null;
            } else {
                defaultInternalLib = (InternalLib) internalLibMap.getValueAt(0);
                internalLibMap.remove(defaultInternalLib.getLangInteger());
                // Dropping an emptied map keeps the rule that a null map means only the slot is
                // filled, which getLibelleCount and getLibelleByIndex rely on.
                if (internalLibMap.size() == 0) {
                    internalLibMap = null;
                }
            }
            return removedLibelle;
        } else {
            if (internalLibMap != null) {
                InternalLib removedLibelle = (InternalLib) internalLibMap.remove(lang);
                if (internalLibMap.size() == 0) {
                    internalLibMap = null;
                }
                return removedLibelle;
            } else {
                return null;
            }
        }
    }

    /**
     * Exports in index order, the slot first and then the map entries, so array positions match
     * getLibelleByIndex.
     */
    public LibelleBean[] toLibelleBeanArray() {
        if (defaultInternalLib == null) {
            return new LibelleBean[0];
        }
        if (internalLibMap == null) {
            LibelleBean[] tab = new LibelleBean[1];
            tab[0] = new LibelleBean(defaultInternalLib);
            return tab;
        }
        int size = internalLibMap.size();
        LibelleBean[] tab = new LibelleBean[1 + size];
        tab[0] = new LibelleBean(defaultInternalLib);
        for (int i = 0; i < size; i++) {
            tab[(i + 1)] = new LibelleBean((InternalLib) internalLibMap.getValueAt(i));
        }
        return tab;
    }

    /**
     * The libelle must be one handed out by this map, since it is cast to InternalLib. A string
     * that cleans to empty removes that language instead. Returns true only when something
     * changed.
     */
    public boolean setLibelle(Libelle libelle, String libelleString) {
        String cleaned = StringUtils.cleanString(libelleString);
        if ((cleaned == null) || (cleaned.length() == 0)) {
            return (removeLibelle(libelle.getLangInteger()) != null);
        }
        InternalLib internalLib = (InternalLib) libelle;
        if (internalLib.libelle.equals(cleaned)) {
            return false;
        } else {
            internalLib.setLibelle(cleaned);
            return true;
        }
    }

    /**
     * With no label for the language it calls createLibelle and returns true; otherwise it returns
     * setLibelle's change flag.
     */
    public boolean setOrCreateLibelle(int lang, String libelleString, boolean createIfEmpty) {
        Libelle libelle = getLibelle(lang);
        if (libelle == null) {
            createLibelle(lang, libelleString);
            return true;
        } else {
            return setLibelle(libelle, libelleString);
        }
    }


    /**
     * Inner class whose text is changed in place, which lets the outer setLibelle update a label
     * without putting it back into the map or slot.
     */
    private class InternalLib implements Libelle {

        String libelle;
        int langInteger;

        InternalLib(int langInteger, String libelle) {
            this.langInteger = langInteger;
            setLibelle(libelle);
        }

        public String getLibelleString() {
            return libelle;
        }

        /**
         * Rejecting null keeps the equals test in the outer setLibelle from meeting a null field.
         */
        public void setLibelle(String libelle) {
            if (libelle == null) {
                throw new IllegalArgumentException("ibelle argument is null");
            }
            this.libelle = libelle;
        }

        public int getLangInteger() {
            return langInteger;
        }

    }

}

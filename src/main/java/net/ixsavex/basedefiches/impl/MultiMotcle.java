/*
 * Holds one label per language integer for a keyword in an int-keyed map, which can also be read
 * by position through getValueAt. A lookup by language can fall back to the thesaurus's other
 * authorized languages. The put and remove methods report whether the stored labels actually
 * changed.
 */
package net.ixsavex.basedefiches.impl;

import net.ixsavex.util.collections.LinkedIntHashMap;
import net.ixsavex.util.text.Libelle;

/**
 * Motcle avec plusieurs libellés
 *
 *
 */
class MultiMotcle extends AbstractMotcle {

    private LinkedIntHashMap langIntMap = new LinkedIntHashMap();

    public MultiMotcle(BdfimplThesaurus thesaurus, int id) {
        super(thesaurus, id);
    }

    @Override
    public Libelle getLibelleByLang(int langInt) {
        return (Libelle) langIntMap.get(langInt);
    }

    @Override
    public int getLibelleCount() {
        return langIntMap.size();
    }

    @Override
    public Libelle getLibelleByIndex(int libelleIndex) {
        return (Libelle) langIntMap.getValueAt(libelleIndex);
    }

    @Override
    public String getLibelleString(int langInt, boolean fallback) {
        Libelle libelle = getLibelleByLang(langInt);
        if (libelle != null) {
            return libelle.getLibelleString();
        } else {
            // With fallback, the authorized languages are tried in the order the thesaurus
            // metadata gives, skipping the requested one, and the first label found wins. If none
            // exists the result is "?" rather than null.
            if (fallback) {
                int[] langArray = getThesaurus().getThesaurusMetadata().getAuthorizedLangIntegerArray();
                for (int i = 0; i < langArray.length; i++) {
                    int lang = langArray[i];
                    if (lang != langInt) {
                        libelle = getLibelleByLang(lang);
                        if (libelle != null) {
                            return libelle.getLibelleString();
                        }
                    }
                }
                return "?";
            } else {
                return null;
            }
        }
    }

    @Override
    boolean putLibelle(Libelle libelle) {
        int langInt = libelle.getLangInteger();
        Libelle current = getLibelleByLang(langInt);
        if (current == null) {
            langIntMap.put(langInt, libelle);
            return true;
        } else {
            // The same text for the same language counts as no change and returns false, so
            // callers can tell when an update really modified the keyword.
            if (current.getLibelleString().equals(libelle.getLibelleString())) {
                return false;
            } else {
                langIntMap.put(langInt, libelle);
                return true;
            }
        }

    }

    @Override
    boolean removeLibelle(int langInt) {
        Libelle current = getLibelleByLang(langInt);
        // Returns false, and leaves the map untouched, when nothing was stored for that language.
        if (current == null) {
            return false;
        } else {
            langIntMap.remove(langInt);
            return true;
        }
    }

}

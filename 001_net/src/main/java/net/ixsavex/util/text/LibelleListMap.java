/*
 * Groups labels under arbitrary keys, keeping one small array-backed list per key with at most one
 * entry per language. setLibelle creates a key's list on first use; after that it overwrites the
 * text for a known language or appends a new entry. getLibelleList exposes the list through
 * AbstractList, so callers can read it but add and set are unsupported. Lookups by language scan
 * the array, and a key never set gives null.
 */
package net.ixsavex.util.text;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public class LibelleListMap {

    private Map<Object, LibList> libelleListMap = new HashMap<Object, LibList>();

    public List<Libelle> getLibelleList(Object key) {
        return libelleListMap.get(key);
    }

    public Libelle getLibelle(Object key, int lang) {
        LibList libList = libelleListMap.get(key);
        if (libList == null) {
            return null;
        } else {
            return libList.getLibelle(lang);
        }
    }

    /**
     * Only null is refused: unlike LibelleByLangMap there is no cleaning or empty check, so "" is
     * stored as given.
     */
    public void setLibelle(Object key, int lang, String str) {
        if (str == null) {
            throw new IllegalArgumentException("libelle argument is null");
        }
        LibList libList = libelleListMap.get(key);
        if (libList == null) {
            libList = new LibList(lang, str);
            libelleListMap.put(key, libList);
        } else {
            libList.add(lang, str);
        }
    }


    /**
     * Grows by one slot per new language through System.arraycopy, which suits a small number of
     * languages per key.
     */
    private class LibList extends AbstractList<Libelle> implements RandomAccess {

        private UnmodifiableLib[] tab = new UnmodifiableLib[1];

        LibList(int lang, String libelle) {
            tab[0] = new UnmodifiableLib(lang, libelle);
        }

        /**
         * A known language is updated in place, so Libelle objects already returned by get or
         * getLibelle show the new text.
         */
        void add(int lang, String libelle) {
            int length = tab.length;
            for (int i = 0; i < length; i++) {
                if (tab[i].langInteger == lang) {
                    tab[i].libelle = libelle;
                    return;
                }
            }
            // Example: with two languages stored, a third yields a three-slot array with the old
            // entries first, keeping insertion order for get(i).
            UnmodifiableLib[] newTab = new UnmodifiableLib[(length + 1)];
            System.arraycopy(tab, 0, newTab, 0, length);
            newTab[length] = new UnmodifiableLib(lang, libelle);
            tab = newTab;
        }

        public Libelle get(int i) {
            return tab[i];
        }

        public int size() {
            return tab.length;
        }

        public Libelle getLibelle(int lang) {
            int length = tab.length;
            for (int i = 0; i < length; i++) {
                if (tab[i].langInteger == lang) {
                    return tab[i];
                }
            }
            return null;
        }

    }


    /**
     * Offers callers no setter, but LibList writes its libelle field directly when a language is
     * set again.
     */
    private class UnmodifiableLib implements Libelle {

        private int langInteger;
        private String libelle;

        UnmodifiableLib(int langInteger, String libelle) {
            this.langInteger = langInteger;
            this.libelle = libelle;
        }

        public int getLangInteger() {
            return langInteger;
        }

        public String getLibelleString() {
            return libelle;
        }

    }

}

/*
 * Maps arbitrary keys, null included through HashMap, to small per-language lists of libellés.
 * setLibelle creates a key's list on first use, then updates the text for a known language or
 * appends a new one. getLibelleList and getLibelle read those lists and return null for an unknown
 * key. Every stored libellé reports vo as true.
 */
package net.ixsavex.util.text;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.RandomAccess;

public class LibelleListMap {


    private HashMap libelleListHashMap;

    public LibelleListMap() {
        this.libelleListHashMap = new HashMap();
    }

    /**
     * The list is live: later setLibelle calls for this key show through it.
     */
    public List getLibelleList(Object key) {
        return (List) libelleListHashMap.get(key);
    }

    public Libelle getLibelle(Object key, int langInteger) {
        LibList libList = (LibList) libelleListHashMap.get(key);
        if (libList == null) {
            return null;
        }
        return libList.getLibelle(langInteger);
    }

    /**
     * Rejects a null text; an empty string is stored as is.
     */
    public void setLibelle(Object key, int langInteger, String libelle) {
        if (libelle == null) {
            throw new IllegalArgumentException("libelle argument is null");
        }
        LibList libList = (LibList) libelleListHashMap.get(key);
        if (libList == null) {
            libList = new LibList(langInteger, libelle);
            libelleListHashMap.put(key, libList);
        } else {
            libList.add(langInteger, libelle);
        }
    }


    /**
     * The text field is overwritten in place by LibList.add, so any Libelle already handed out
     * sees the new text.
     */
    private class UnmodifiableLib implements Libelle {

        int langInteger;
        String libelle;

        UnmodifiableLib(int langInteger, String libelle) {
            this.langInteger = langInteger;
            this.libelle = libelle;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }

        @Override
        public String getLibelleString() {
            return libelle;
        }

        @Override
        public boolean isVo() {
            return true;
        }

    }

    /**
     * Array-backed list in insertion order. Each new language copies the array into one a slot
     * longer, and lookups scan linearly, which suits the few languages per key.
     */
    private class LibList extends AbstractList implements RandomAccess {

        UnmodifiableLib[] tab;

        LibList(int langInteger, String libelle) {
            tab = new UnmodifiableLib[1];
            tab[0] = new UnmodifiableLib(langInteger, libelle);
        }

        void add(int langInteger, String lib) {
            int length = tab.length;
            for (int i = 0; i < length; i++) {
                // At most one entry per language: a repeated language replaces the text and keeps
                // its position.
                if (tab[i].langInteger == langInteger) {
                    tab[i].libelle = lib;
                    return;
                }
            }
            UnmodifiableLib[] nvtab = new UnmodifiableLib[length + 1];
            System.arraycopy(tab, 0, nvtab, 0, length);
            nvtab[length] = new UnmodifiableLib(langInteger, lib);
            tab = nvtab;
        }

        @Override
        public Object get(int index) {
            // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from the array
            // access.
            return tab[index];
        }

        @Override
        public int size() {
            return tab.length;
        }

        public Libelle getLibelle(int langInteger) {
            int length = tab.length;
            for (int i = 0; i < length; i++) {
                if (tab[i].langInteger == langInteger) {
                    return tab[i];
                }
            }
            return null;
        }

    }

}

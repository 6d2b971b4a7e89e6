/*
 * Settable Libelle with no checks on its values, starting with an empty string and a fixed initial
 * language code, the same code LibelleBean uses when a language string cannot be parsed.
 */
package net.ixsavex.util.text;

public class MutableLibelle implements Libelle {

    private int langInteger = -1428029440;
    private String libelleString = "";

    public int getLangInteger() {
        return langInteger;
    }

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    public String getLibelleString() {
        return libelleString;
    }

    public void setLibelleString(String libelleString) {
        this.libelleString = libelleString;
    }

}

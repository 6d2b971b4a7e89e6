/*
 * Serializable bean that holds a label as a language code string plus its text, so it can be
 * filled through property setters. toLibelle turns it back into a read-only Libelle snapshot,
 * converting the language string to its integer form through LangInteger.parse.
 */
package net.ixsavex.util.text;

import java.io.Serializable;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public final class LibelleBean implements Serializable {

    /**
     * Starts as "und" so that a bean made with the no-argument constructor always has a non-null
     * language to parse.
     */
    private String lang = "und";
    private String libelleString;

    public LibelleBean() {
    }

    /**
     * Copies language and text from any Libelle, turning the integer language into its string
     * form.
     */
    public LibelleBean(Libelle libelle) {
        setLangInteger(libelle.getLangInteger());
        setLibelleString(libelle.getLibelleString());
    }

    public LibelleBean(int lang, String libelleString) {
        this.lang = LangInteger.toString(lang);
        this.libelleString = libelleString;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Null is refused so toLibelle never parses a null code; other strings are stored unchecked
     * and only read at conversion time.
     */
    public void setLang(String lang) {
        if (lang == null) {
            throw new IllegalArgumentException("lang cannot be null");
        }
        this.lang = lang;
    }

    public void setLangInteger(int langInteger) {
        this.lang = LangInteger.toString(langInteger);
    }

    public String getLibelleString() {
        return libelleString;
    }

    public void setLibelleString(String libelleString) {
        this.libelleString = libelleString;
    }

    /**
     * Each call builds a new snapshot, so later changes to the bean do not reach libelles already
     * returned.
     */
    public Libelle toLibelle() {
        return new InternalLibelle(this);
    }


    private static class InternalLibelle implements Libelle {

        private int langInteger;
        private String libelleString;

        private InternalLibelle(LibelleBean libelleBean) {
            this.libelleString = libelleBean.libelleString;
            try {
                // If parse throws LangIntegerException, conversion still succeeds: the catch
                // substitutes a fixed integer code, the same value MutableLibelle starts with.
                this.langInteger = LangInteger.parse(libelleBean.lang);
            } catch (LangIntegerException le) {
                // fallback language code when the stored lang cannot be parsed
                this.langInteger = -1428029440;
            }
        }

        public String getLibelleString() {
            return libelleString;
        }

        public int getLangInteger() {
            return langInteger;
        }

    }

}

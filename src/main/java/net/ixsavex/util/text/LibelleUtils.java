/*
 * Static factories for Libelle and LibelleHolder. The Libelle they build is a private immutable
 * class that holds a language code, a text and a vo flag.
 */
package net.ixsavex.util.text;


/**
 * Fabriques de Libelle et de LibelleHolder.
 */
public class LibelleUtils {

    private LibelleUtils() {
    }

    public static Libelle toLibelle(int langInteger, CleanedString cleanedString) {
        // The text comes from a CleanedString, so it is never empty; vo is always false here, and
        // a null cleanedString throws NullPointerException.
        return new InternalLibelle(langInteger, cleanedString.toString(), false);
    }

    /**
     * LibelleHolder sans libellé, dont le libellé par défaut est defaultString.
     */
    public static LibelleHolder toEmptyLibelleHolder(String defaultString) {
        return new DefaultLibelleHolder(defaultString);
    }


    /**
     * All fields are final and set only by the constructor, so an instance never changes after
     * creation.
     */
    private static class InternalLibelle implements Libelle {

        private final int langInteger;
        private final String libelleString;
        private final boolean vo;

        private InternalLibelle(int langInteger, String libelleString, boolean vo) {
            this.langInteger = langInteger;
            this.libelleString = libelleString;
            this.vo = vo;
        }

        public String getLibelleString() {
            return libelleString;
        }

        public boolean isVo() {
            return vo;
        }

        public int getLangInteger() {
            return langInteger;
        }

    }

}

/*
 * Serializable holder of a libellé's language code (as a string), text and vo flag. toLibelle
 * turns it back into a Libelle with a numeric language.
 */
package net.ixsavex.util.text;

import java.io.Serializable;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Forme sérialisable d'un libellé.
 * <p>
 * La langue est conservée sous forme de chaîne (<em>und</em> par défaut) ;
 * <em>toLibelle()</em> en fournit une instance de <em>Libelle</em>.
 */
public final class LibelleBean implements Serializable {

    /**
     * A new bean is vo, with lang "und" and a null text until set.
     */
    private boolean vo = true;
    private String lang = "und";
    private String libelleString;


    public LibelleBean() {
    }

    /**
     * Copies the three values once; later changes to the source Libelle are not reflected.
     */
    public LibelleBean(Libelle libelle) {
        setLangInteger(libelle.getLangInteger());
        setVo(libelle.isVo());
        setLibelleString(libelle.getLibelleString());
    }

    public LibelleBean(int langInteger, String libelleString, boolean vo) {
        this.lang = LangInteger.toString(langInteger);
        this.libelleString = libelleString;
        this.vo = vo;
    }

    public String getLang() {
        return lang;
    }

    /**
     * La langue (métadonnée lang) ne doit pas être nulle.
     * Notez qu'elle peut être vide.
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

    public boolean isVo() {
        return vo;
    }

    public void setVo(boolean vo) {
        this.vo = vo;
    }

    /**
     * Each call makes a new snapshot; changing the bean afterwards does not alter an earlier
     * result.
     */
    public Libelle toLibelle() {
        return new InternalLibelle(this);
    }

    private static class InternalLibelle implements Libelle {

        private boolean vo;
        private int langInteger;
        private String libelleString;

        /**
         * A lang string that LangInteger cannot parse is swallowed here, so toLibelle never throws
         * LangIntegerException.
         */
        private InternalLibelle(LibelleBean libelleBean) {
            this.libelleString = libelleBean.libelleString;
            this.vo = libelleBean.vo;
            try {
                this.langInteger = LangInteger.parse(libelleBean.lang);
            } catch (LangIntegerException lie) {
                // langue indéterminée
                this.langInteger = -1428029440;
            }
        }

        @Override
        public String getLibelleString() {
            return libelleString;
        }

        @Override
        public boolean isVo() {
            return vo;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }
    }

}

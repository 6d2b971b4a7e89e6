package net.ixsavex.util.text;

/**
 * Implémentation mutable de l'interface Libelle.
 * <p>
 * Contrairement à la classe standard <em>net.ixsavex.util.text.LibelleBean</em>,
 * on précise la langue par identifiant numérique
 * (<em>net.ixsavex.util.langinteger.LangInteger</em>).
 */
public class MutableLibelle implements Libelle {

    // langue indéterminée
    private int langInteger = -1428029440;
    /**
     * Defaults are empty text, vo true and the undetermined language. The setters accept any
     * value, including null text.
     */
    private String libelleString = "";
    private boolean vo = true;

    public MutableLibelle() {
    }

    @Override
    public int getLangInteger() {
        return langInteger;
    }

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    @Override
    public String getLibelleString() {
        return libelleString;
    }

    public void setLibelleString(String libelleString) {
        this.libelleString = libelleString;
    }

    @Override
    public boolean isVo() {
        return vo;
    }

    public void setVo(boolean vo) {
        this.vo = vo;
    }

}

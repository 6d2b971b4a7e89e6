package net.ixsavex.util.text;

import java.util.List;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.xml.TagUtils;
import org.w3c.dom.Element;

/**
 * Fabriques de Libelle et de LibelleHolder.
 */
public class LibelleUtils {

    private LibelleUtils() {
    }

    public static Libelle toLibelle(int langInteger, CleanedString cleanedString) {
        return new InternalLibelle(langInteger, cleanedString.toString(), false);
    }

    /**
     * Lit un élément lib par TagUtils.getLibelle. Renvoie null si le texte est vide après
     * nettoyage ; lance LangIntegerException si la langue est illisible.
     */
    public static Libelle readLib(Element element) throws LangIntegerException {
        Libelle libelle = TagUtils.getLibelle(element);
        CleanedString cleanedString = CleanedString.newInstance(libelle.getLibelleString());
        if (cleanedString == null) {
            return null;
        }
        return new InternalLibelle(libelle.getLangInteger(), cleanedString.toString(), libelle.isVo());
    }

    /**
     * Pour une langue présente plusieurs fois, le dernier libellé l'emporte.
     */
    public static LibelleHolder toLibelleHolder(List<Libelle> libelleList) {
        DefaultLibelleHolder libelleHolder = new DefaultLibelleHolder();
        for (Libelle libelle : libelleList) {
            libelleHolder.innerPutLibelle(libelle);
        }
        return libelleHolder;
    }

    /**
     * LibelleHolder sans libellé, dont le libellé par défaut est defaultString.
     */
    public static LibelleHolder toEmptyLibelleHolder(String defaultString) {
        return new DefaultLibelleHolder(defaultString);
    }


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

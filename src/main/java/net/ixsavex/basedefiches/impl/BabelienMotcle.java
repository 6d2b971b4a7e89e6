package net.ixsavex.basedefiches.impl;

import net.ixsavex.util.text.Libelle;


/**
 * Motcle of a babelien thesaurus (type 3): a single libelle, in a language of its own.
 */
class BabelienMotcle extends AbstractMotcle {

    private Libelle libelle;

    BabelienMotcle(BdfimplThesaurus thesaurus, int idths) {
        super(thesaurus, idths);
    }

    @Override
    public Libelle getLibelleByLang(int langInteger) {
        if ((libelle != null) && (libelle.getLangInteger() == langInteger)) {
            return libelle;
        }
        return null;
    }

    @Override
    public int getLibelleCount() {
        return (libelle == null) ? 0 : 1;
    }

    @Override
    public Libelle getLibelleByIndex(int index) {
        if ((index != 0) || (libelle == null)) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return libelle;
    }

    /**
     * The language is that of the libelle: any langInteger gives the single libelle, as the
     * thesaurus keeps one libelle map for all languages.
     */
    @Override
    public String getLibelleString(int langInteger, boolean fallback) {
        if (libelle == null) {
            return (fallback) ? "?" : null;
        }
        return libelle.getLibelleString();
    }

    @Override
    boolean putLibelle(Libelle newLibelle) {
        if ((libelle != null) && (libelle.getLangInteger() == newLibelle.getLangInteger()) && (libelle.getLibelleString().equals(newLibelle.getLibelleString()))) {
            return false;
        }
        libelle = newLibelle;
        return true;
    }

    /**
     * The single libelle goes whatever the language asked.
     */
    @Override
    boolean removeLibelle(int langInteger) {
        if (libelle == null) {
            return false;
        }
        libelle = null;
        return true;
    }

}

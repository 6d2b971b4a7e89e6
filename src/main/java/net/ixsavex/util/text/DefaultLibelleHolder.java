package net.ixsavex.util.text;

/**
 * LibelleHolder dont les sous-classes posent et retirent des libellés entiers.
 */
public class DefaultLibelleHolder extends AbstractLibelleHolder {

    public DefaultLibelleHolder() {
        super();
    }

    public DefaultLibelleHolder(String defaultLibelleString) {
        super(defaultLibelleString);
    }

    /**
     * Renvoie vrai si quelque chose a changé.
     */
    protected boolean innerPutLibelle(Libelle libelle) {
        return setLibelle(libelle.getLibelleString(), libelle.getLangInteger(), libelle.isVo());
    }

    protected boolean innerRemoveLibelle(int langInteger) {
        return setLibelle(null, langInteger, false);
    }

}

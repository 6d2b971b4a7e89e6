package net.ixsavex.util.text;

import java.util.List;

/**
 * Read access to libellés indexed by numeric language.
 */
public interface LibelleHolder {

    public String getLibelleString(int langInteger, boolean defaut);

    public List getLibelleList();

    public Libelle getLibelle(int langInteger);

}

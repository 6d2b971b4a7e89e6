package net.ixsavex.basedefiches.tableexport;

/**
 * Liste ordonnée des colonnes d'une exportation, avec les paramètres de l'exportation (par exemple
 * table_name ou extension_factory) ; getParameterValue renvoie null pour un paramètre absent.
 */
public interface ColDefList {

    public int getColDefCount();

    public ColDef getColDef(int i);

    public String getParameterValue(String parameterKey);

}

package net.ixsavex.basedefiches.tableexport;

import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Définition d'une colonne d'exportation : son nom, son type (1 : valeurs calculées par un format,
 * 2 : valeurs fournies par l'extension de l'exportation), son format (type 1 seulement) et son
 * intitulé particulier (null s'il n'y en a pas).
 */
public class ColDef {

    private final String colName;
    private final short type;
    private final BasedefichesFormatDef basedefichesFormatDef;
    private final LibelleHolder customLibelle;

    public ColDef(String colName, short type, BasedefichesFormatDef basedefichesFormatDef, LibelleHolder customLibelle) {
        this.colName = colName;
        this.type = type;
        this.basedefichesFormatDef = basedefichesFormatDef;
        this.customLibelle = customLibelle;
    }

    public String getColName() {
        return colName;
    }

    public short getType() {
        return type;
    }

    public BasedefichesFormatDef getBasedefichesFormatDef() {
        return basedefichesFormatDef;
    }

    public LibelleHolder getCustomLibelle() {
        return customLibelle;
    }

}

package net.ixsavex.basedefiches.tableexport;

import java.util.Date;
import java.util.List;

import net.ixsavex.util.primitives.Decimal;

/**
 * Reçoit les lignes d'une exportation : startRow, une cellule par colonne dans l'ordre des
 * colonnes, puis endRow. Une valeur null est une cellule vide.
 */
public interface ColDefTableWriter {

    public void startRow();

    public void addNullCell(ColDef colDef);

    public void addIntegerCell(ColDef colDef, Long integer);

    public void addDecimalCell(ColDef colDef, Decimal decimal);

    public void addStringCell(ColDef colDef, String text);

    public void addDateCell(ColDef colDef, Date date);

    public void addLineCell(ColDef colDef, List<String> list);

    public void endRow();

}

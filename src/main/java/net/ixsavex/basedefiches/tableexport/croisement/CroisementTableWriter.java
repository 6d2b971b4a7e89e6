package net.ixsavex.basedefiches.tableexport.croisement;

/**
 * Reçoit les lignes d'une exportation de croisement : startRow, les cellules, endRow.
 */
public interface CroisementTableWriter {

    public void startRow();

    public void addIntegerCell(int value);

    public void endRow();

}

/*
 * Receives an export as a stream: startRow with the record, then one typed cell per column in
 * column order, then endRow. A null cell stands for a missing or unconvertible value, and a line
 * cell carries several strings.
 */
package net.ixsavex.basedefiches.tableexport.corpus;

import java.util.Date;
import java.util.List;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.primitives.Decimal;

public interface CorpusTableWriter {

    public void startRow(AbregeFiche abregeFiche);

    public void addNullCell(ColDef colDef);

    public void addIntegerCell(ColDef colDef, Long value);

    public void addDecimalCell(ColDef colDef, Decimal value);

    public void addStringCell(ColDef colDef, String value);

    public void addDateCell(ColDef colDef, Date value);

    public void addLineCell(ColDef colDef, List valueList);

    public void endRow();

}

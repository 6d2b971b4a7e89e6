/*
 * Receives the rows built by ThesaurusTableExport: startRow with the keyword, then cells for the
 * field keys in column order, then endRow. The key passed with each cell names its column.
 */
package net.ixsavex.basedefiches.tableexport.thesaurus;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;

public interface ThesaurusTableWriter {
    
    public void startRow(Motcle motcle);

    public void addIdthsCell(ThesaurusFieldKey key, Integer idthsInteger);

    public void addIdalphaCell(ThesaurusFieldKey key, String idalpha);

    public void addLibCell(ThesaurusFieldKey key, String libelle);

    public void addBabelienLangCell(int langInteger);

    public void addVoCell(ThesaurusFieldKey key, Boolean b);

    public void endRow();

}

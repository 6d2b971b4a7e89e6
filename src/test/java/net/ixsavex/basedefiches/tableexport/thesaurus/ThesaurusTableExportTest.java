/*
 * Checks ThesaurusTableExport on a tiny two-level thesaurus: the default column set, rows in tree
 * order with each parent before its children, and an export limited to one root. RecordingWriter
 * flattens the callbacks into comma-separated cells with "|" after each row, so a null cell
 * appears as the text "null".
 */
package net.ixsavex.basedefiches.tableexport.thesaurus;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.basedefiches.tools.MemoryBasedefiches;
import net.ixsavex.util.langinteger.LangInteger;

import org.junit.Assert;
import org.junit.Test;

/**
 * The table of a thesaurus: default columns, parent before children, roots.
 */
public class ThesaurusTableExportTest {

    @Test
    public void rowsFollowTheTree() throws Exception {
        int fr = LangInteger.parse("fr");
        ThesaurusEditor editor = new MemoryBasedefiches().getEditor().createThesaurus(SubsetKey.build("thesaurus_lieux"), (short) 2);
        editor.getThesaurusMetadataEditor().setAuthorizedLangIntegerArray(new int[]{fr});
        Motcle europe = editor.createMotcle(1, "EU");
        editor.setLibelle(europe, "Europe", fr);
        Motcle asie = editor.createMotcle(2, "AS");
        Motcle france = editor.createMotcle(3, "EU.FR");
        editor.setLibelle(france, "France", fr);
        editor.setParent(france, europe);
        ThesaurusTableExport export = ThesaurusTableExport.getDefault(editor.getThesaurus());
        // The expected rows show the five default columns: idths, parent idths, idalpha, parent
        // idalpha and the French libelle.
        Assert.assertEquals(5, export.getThesaurusFieldKeyArray().length);
        StringBuilder buf = new StringBuilder();
        export.export(new RecordingWriter(buf));
        // France is created after Asie but is written right after its parent Europe, so rows
        // follow the tree, not creation order. Asie has no libelle and no parent, so those cells
        // are "null".
        Assert.assertEquals("1,null,EU,null,Europe|3,1,EU.FR,EU,France|2,null,AS,null,null|", buf.toString());
        ThesaurusTableExport fromRoot = new ThesaurusTableExport(editor.getThesaurus());
        // IDTHS is added twice but yields a single column. With false, the root's own row is left
        // out, so only France's row "3|" is written.
        fromRoot.addThesaurusFieldKey(ThesaurusFieldKey.IDTHS);
        fromRoot.addThesaurusFieldKey(ThesaurusFieldKey.IDTHS);
        fromRoot.addRoot(europe, false);
        buf.setLength(0);
        fromRoot.export(new RecordingWriter(buf));
        Assert.assertEquals("3|", buf.toString());
    }


    private static class RecordingWriter implements ThesaurusTableWriter {

        private final StringBuilder buf;
        private boolean first;

        private RecordingWriter(StringBuilder buf) {
            this.buf = buf;
        }

        /**
         * Resets the flag so that commas go only between cells of the same row.
         */
        public void startRow(Motcle motcle) {
            first = true;
        }

        public void addIdthsCell(ThesaurusFieldKey key, Integer idthsInteger) {
            cell(idthsInteger);
        }

        public void addIdalphaCell(ThesaurusFieldKey key, String idalpha) {
            cell(idalpha);
        }

        public void addLibCell(ThesaurusFieldKey key, String libelle) {
            cell(libelle);
        }

        public void addBabelienLangCell(int langInteger) {
            cell(langInteger);
        }

        public void addVoCell(ThesaurusFieldKey key, Boolean b) {
            cell(b);
        }

        public void endRow() {
            buf.append('|');
        }

        /**
         * StringBuilder.append(Object) writes null as "null", which the expected strings rely on.
         */
        private void cell(Object value) {
            if (!first) {
                buf.append(',');
            }
            first = false;
            buf.append(value);
        }

    }

}

/*
 * Checks the SQL dump of DefaultSqlExport on one hand-built table export, with an integer id
 * column, a text title column and no crossing tables. One test sets the drop, create and delete
 * options. It checks that those statements come out in that order before the rows, with text
 * quoted and bad or missing values written as NULL. The other test shows that an option value of
 * yes turns nothing on, leaving only INSERT rows.
 */
package fr.belradex.bdf.sqlexport;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefBuilder;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.ColDefTableWriter;
import net.ixsavex.basedefiches.tableexport.ColDefUtils;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;

import org.junit.Assert;
import org.junit.Test;

/**
 * The SQL dump of a table export: statements, options and the writing of the values.
 */
public class DefaultSqlExportTest {

    @Test
    public void dumpOfACorpusTable() throws Exception {
        DefaultSqlExport sqlExport = new DefaultSqlExport();
        sqlExport.setSubsetTableExportArray(new SubsetTableExport[]{new BookTable()});
        // An empty crossing array, so the dump holds only the statements of BookTable.
        sqlExport.setCroisementTableExportArray(new CroisementTableExport[0]);
        // The test expects 2 for drop_table, and 1 for create_table and delete_table, to write
        // their statements.
        sqlExport.setParameter("drop_table", "2");
        sqlExport.setParameter("create_table", "1");
        sqlExport.setParameter("delete_table", "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sqlExport.exportDump(out);
        String dump = out.toString("UTF-8");
        int drop = dump.indexOf("DROP TABLE IF EXISTS corpus_livres;");
        int create = dump.indexOf("CREATE");
        int delete = dump.indexOf("DELETE FROM corpus_livres;");
        // Each index must exist and follow the one before it: DROP, then CREATE, then DELETE. A
        // missing statement gives -1 and breaks the chain.
        Assert.assertTrue(dump, (drop >= 0) && (create > drop) && (delete > create));
        // The apostrophe of L'Odyssée is doubled inside the SQL string, and the row must come
        // after the DELETE.
        Assert.assertTrue(dump, dump.indexOf("INSERT INTO corpus_livres VALUES (12, 'L''Odyssée');") > delete);
        // The second row has a non-numeric id in the integer column and a null title. Both become
        // NULL, and the text douze must appear nowhere.
        Assert.assertTrue(dump, dump.contains("INSERT INTO corpus_livres VALUES (NULL, NULL);"));
        Assert.assertFalse(dump, dump.contains("douze"));
    }

    @Test
    public void optionsOffWritesOnlyRows() throws Exception {
        DefaultSqlExport sqlExport = new DefaultSqlExport();
        sqlExport.setSubsetTableExportArray(new SubsetTableExport[]{new BookTable()});
        sqlExport.setCroisementTableExportArray(new CroisementTableExport[0]);
        // Only drop_table is set, and set to yes, which the test expects to turn nothing on; the
        // create and delete options are left unset.
        sqlExport.setParameter("drop_table", "yes");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sqlExport.exportDump(out);
        String dump = out.toString("UTF-8");
        Assert.assertFalse(dump, dump.contains("DROP"));
        Assert.assertFalse(dump, dump.contains("CREATE"));
        Assert.assertFalse(dump, dump.contains("DELETE"));
        Assert.assertTrue(dump, dump.contains("INSERT"));
    }


    /**
     * Two columns of a corpus of books: id (integer) and titre (text); the rows are written as
     * the builder of the program writes them, through ColDefUtils.writeCell.
     */
    private static class BookTable implements SubsetTableExport {

        private final ColDef idColDef;
        private final ColDef titreColDef;
        private final SubsetKey corpusKey = SubsetKey.build("corpus_livres");

        private BookTable() {
            BasedefichesFormatDefBuilder idBuilder = new BasedefichesFormatDefBuilder();
            idBuilder.addSource(new FormatSourceKey(FieldKey.IDCORPUS));
            // Only the id column gets a cast type; the title column keeps its text as written.
            idBuilder.setCastType((short) 1);
            idColDef = ColDefUtils.newBasedefichesFormatDefInstance("id", "", idBuilder.toBasedefichesFormatDef());
            BasedefichesFormatDefBuilder titreBuilder = new BasedefichesFormatDefBuilder();
            titreBuilder.addSource(new FormatSourceKey(FieldKey.TITRE));
            titreColDef = ColDefUtils.newBasedefichesFormatDefInstance("titre", "", titreBuilder.toBasedefichesFormatDef());
        }

        public ColDefList getColDefList() {
            return ColDefUtils.fromArray(new ColDef[]{idColDef, titreColDef});
        }

        public Subset getSubset() {
            // A Subset proxy that answers only getSubsetKey. Any other call throws with the method
            // name, so the test fails if the export needs more of the subset than its key.
            return (Subset) Proxy.newProxyInstance(Subset.class.getClassLoader(), new Class[]{Subset.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("getSubsetKey")) {
                        return corpusKey;
                    }
                    throw new UnsupportedOperationException(method.getName());
                }
            });
        }

        public void export(ColDefTableWriter tableWriter) {
            row(tableWriter, "12", "L'Odyssée");
            row(tableWriter, "douze", null);
        }

        /**
         * The item list is ignored, so whichever export the dump calls, the same two rows come
         * out.
         */
        public void export(ColDefTableWriter tableWriter, SubsetItemList subsetItemList) {
            export(tableWriter);
        }

        /**
         * Calls startRow, then one writeCell per column in ColDefList order, then endRow; the
         * cells must follow the column order id, then titre.
         */
        private void row(ColDefTableWriter tableWriter, String id, String titre) {
            tableWriter.startRow();
            ColDefUtils.writeCell(tableWriter, idColDef, id);
            ColDefUtils.writeCell(tableWriter, titreColDef, titre);
            tableWriter.endRow();
        }

    }

}

/*
 * Writes an SQL dump of subset and croisement table exports to a stream. Callers set the base,
 * both export arrays and any string parameters before calling exportDump. The charset parameter
 * picks the output encoding, and drop_table, create_table and delete_table choose which statements
 * come before the data. exportDump builds an ExportProcess, which reads those options once and,
 * for each table in turn, writes the chosen DROP, CREATE and DELETE statements. It then lets the
 * table export feed its rows to an SQL table writer.
 */
package fr.belradex.bdf.sqlexport;

import fr.belradex.bdf.tableexport.corpus.CorpusTableExportSqlWriter;
import fr.belradex.bdf.tableexport.croisement.CroisementTableExportSqlWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.sqlexport.SqlExport;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.util.format.FormatUtils;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLog;
import net.ixsavex.util.sql.CreateTableWriter;

public class DefaultSqlExport implements SqlExport {

    public static final String CHARSET_PARAMNAME = "charset";
    public static final String DROPTABLE_PARAMNAME = "drop_table";
    public static final String DELETETABLE_PARAMNAME = "delete_table";
    public static final String CREATETABLE_PARAMNAME = "create_table";
    /**
     * Option codes are read from the string parameters: drop_table "1" gives YES_DROPTABLE and "2"
     * gives IFEXISTS_DROPTABLE, while create_table and delete_table recognise only "1". Any other
     * or missing value maps to NO, and an option counts as on when it is greater than NO.
     */
    public static final short NO = 0;
    public static final short YES_DROPTABLE = 1;
    public static final short IFEXISTS_DROPTABLE = 2;
    public static final int CREATE_TABLE = 1;
    public static final int DELETE_TABLE = 1;
    /**
     * Parameter values by name. A later setParameter call with the same name replaces the earlier
     * value, and only the charset and the three table options are read.
     */
    private Map paramMap = new HashMap();
    private SubsetTableExport[] corpusTableExportArray;
    private Basedefiches basedefiches;
    private CroisementTableExport[] croisementTableExportArray;

    public DefaultSqlExport() {
    }

    @Override
    public ProcessLog exportDump(OutputStream outputStream) throws IOException {
        String charset = (String) paramMap.get(CHARSET_PARAMNAME);
        if (charset == null) {
            charset = "UTF-8";
        }
        BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
        ExportProcess exportProcess = new ExportProcess(basedefiches, bufWriter);
        exportProcess.run();
        // The writer is flushed but not closed, so the caller's stream stays open.
        bufWriter.flush();
        return new MutableProcessLog();
    }

    @Override
    public void setBasedefiches(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    @Override
    public void setSubsetTableExportArray(SubsetTableExport[] cta) {
        corpusTableExportArray = cta;
    }

    @Override
    public void setCroisementTableExportArray(CroisementTableExport[] cta) {
        croisementTableExportArray = cta;
    }

    @Override
    public void setParameter(String name, String value) {
        paramMap.put(name, value);
    }

    private int getDropTableType() {
        String value = (String) paramMap.get(DROPTABLE_PARAMNAME);
        if (value == null) {
            return NO;
        }
        if (value.equals("1")) {
            return YES_DROPTABLE;
        }
        if (value.equals("2")) {
            return IFEXISTS_DROPTABLE;
        }
        return NO;
    }

    private int getCreateTableType() {
        String value = (String) paramMap.get(CREATETABLE_PARAMNAME);
        if (value == null) {
            return NO;
        }
        if (value.equals("1")) {
            return CREATE_TABLE;
        }
        return NO;
    }

    private int getDeleteTableType() {
        String value = (String) paramMap.get(DELETETABLE_PARAMNAME);
        if (value == null) {
            return NO;
        }
        if (value.equals("1")) {
            return DELETE_TABLE;
        }
        return NO;
    }

    /**
     * Runs one dump over the outer instance's export arrays. The options are fixed at
     * construction, so a parameter change during the run has no effect on it. Every table gets a
     * leading blank line, then in order DROP, CREATE, DELETE and the rows, and each statement ends
     * through endLine.
     */
    private class ExportProcess {

        private Basedefiches basedefiches;
        private Writer writer;
        private int createTable;
        private int deleteTable;
        private int dropTable;
        private CreateTableWriter createTableWriter;

        ExportProcess(Basedefiches basedefiches, Writer writer) {
            this.basedefiches = basedefiches;
            this.writer = writer;
            this.dropTable = getDropTableType();
            this.deleteTable = getDeleteTableType();
            this.createTable = getCreateTableType();
            this.createTableWriter = new CreateTableWriter(writer);
        }

        void run() throws IOException {
            int length = corpusTableExportArray.length;
            for (int i = 0; i < length; i++) {
                blank();
                SubsetTableExport corpusTableExport = corpusTableExportArray[i];
                SubsetKey corpusKey = corpusTableExport.getSubset().getSubsetKey();
                // A table_name parameter on the column definitions overrides the name; otherwise
                // the subset key's string form is used.
                String tableName = corpusTableExport.getColDefList().getParameterValue("table_name");
                if (tableName == null) {
                    tableName = corpusKey.toString();
                }
                testDrop(tableName);
                if (createTable > NO) {
                    writeCreateTable(tableName, corpusTableExport.getColDefList());
                    endLine();
                    blank();
                }
                testDelete(tableName);
                // Rows go to the same writer after any DROP, CREATE and DELETE for this table, so
                // in the dump each table's set-up statements come before its rows.
                CorpusTableExportSqlWriter corpusTableExportSqlWriter = new CorpusTableExportSqlWriter(writer, tableName);
                corpusTableExport.export(corpusTableExportSqlWriter);
            }
            int croisementLength = croisementTableExportArray.length;
            for (int i = 0; i < croisementLength; i++) {
                blank();
                CroisementTableExport croisementTableExport = croisementTableExportArray[i];
                String tableName = croisementTableExport.getTableName();
                testDrop(tableName);
                // A croisement table has the two integer columns that CroisementTableExport
                // writes: the idsubset of the root-side item, then that of the linked item.
                if (createTable > NO) {
                    createTableWriter.startTable(tableName);
                    createTableWriter.addIntegerField("idsubset1", 0);
                    createTableWriter.addIntegerField("idsubset2", 0);
                    createTableWriter.endTable();
                    endLine();
                    blank();
                }
                testDelete(tableName);
                CroisementTableExportSqlWriter croisementTableExportSqlWriter = new CroisementTableExportSqlWriter(writer, tableName);
                croisementTableExport.export(croisementTableExportSqlWriter);
            }

        }

        /**
         * Example: with drop_table set to "2" and table name c_x, this writes "DROP TABLE IF
         * EXISTS c_x;" followed by a newline.
         */
        private void testDrop(String tableName) throws IOException {
            if (dropTable > NO) {
                writer.write("DROP TABLE ");
                if (dropTable == IFEXISTS_DROPTABLE) {
                    writer.write("IF EXISTS ");
                }
                writer.write(tableName);
                endLine();
            }
        }

        /**
         * Called after any CREATE for the same table, so when both options are on, the DELETE
         * follows the table's creation in the dump.
         */
        private void testDelete(String tableName) throws IOException {
            if (deleteTable > NO) {
                writer.write("DELETE FROM ");
                writer.write(tableName);
                endLine();
                blank();
            }
        }

        public void endLine() throws IOException {
            writer.write(";\n");
        }

        public void blank() throws IOException {
            writer.write("\n");
        }

        /**
         * Maps each column definition to a typed field. The column named id gets mask 1 and all
         * others get 0, and the cast of its format picks the type: 1 integer, 2 double, 3 date. A
         * column with no format def, or any other cast, becomes a text field; for example, a
         * column named id whose format casts to 1 is added as an integer field with mask 1.
         */
        private void writeCreateTable(String tableName, ColDefList colDefList) throws IOException {
            createTableWriter.startTable(tableName);
            int length = colDefList.getColDefCount();
            for (int i = 0; i < length; i++) {
                ColDef colDef = colDefList.getColDef(i);
                int mask = 0;
                String colName = colDef.getColName();
                if (colName.equals("id")) {
                    mask = 1;
                }
                BasedefichesFormatDef ficheFormatDef = colDef.getBasedefichesFormatDef();
                short castType = (ficheFormatDef != null) ? FormatUtils.getCast(ficheFormatDef) : 0;
                switch (castType) {
                    case 1:
                        createTableWriter.addIntegerField(colName, mask);
                        break;
                    case 2:
                        createTableWriter.addDoubleField(colName, mask);
                        break;
                    case 3:
                        createTableWriter.addDateField(colName, mask);
                        break;
                    default:
                        createTableWriter.addTextField(colName, mask);
                }
            }
            createTableWriter.endTable();
        }
    }
}

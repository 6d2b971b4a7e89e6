package fr.belradex.bdf.tableexport.croisement;

import java.io.IOException;
import java.io.Writer;

import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableWriter;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.sql.InsertWriter;

/**
 * Writes each row of a croisement table as one SQL INSERT through InsertWriter, as
 * CorpusTableExportSqlWriter does for the corpus tables. Every IOException is rethrown as
 * NestedIOException.
 */
public class CroisementTableExportSqlWriter implements CroisementTableWriter {

    private final InsertWriter insertWriter;
    private final String tableName;

    public CroisementTableExportSqlWriter(Writer writer, String tableName) {
        this.insertWriter = new InsertWriter(writer);
        this.tableName = tableName;
    }

    public void startRow() {
        try {
            insertWriter.startInsert(tableName);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public void addIntegerCell(int value) {
        try {
            insertWriter.addInteger(value);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public void endRow() {
        try {
            insertWriter.endInsertLine();
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

}

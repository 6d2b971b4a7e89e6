package net.ixsavex.util.sql;

import java.io.IOException;
import java.io.Writer;
import net.ixsavex.util.primitives.Decimal;

/**
 * Writes INSERT statements of an SQL dump; call startInsert, then one add method per column, then
 * endInsertLine. Texts are written as SQL string literals, with each quote doubled. Example:
 * table "t", integer 3 then text "l'eau" gives "INSERT INTO t VALUES (3, 'l''eau');".
 */
public class InsertWriter {

    private Writer writer;
    private boolean firstValue = true;

    public InsertWriter(Writer writer) {
        this.writer = writer;
    }

    public void startInsert(String tableName) throws IOException {
        firstValue = true;
        writer.write("INSERT INTO ");
        writer.write(tableName);
        writer.write(" VALUES (");
    }

    public void addInteger(long value) throws IOException {
        testFirstValue();
        writer.write(String.valueOf(value));
    }

    public void addDecimal(Decimal decimal) throws IOException {
        testFirstValue();
        writer.write(decimal.toString());
    }

    public void addText(String text) throws IOException {
        testFirstValue();
        writer.write('\'');
        writer.write(text.replace("'", "''"));
        writer.write('\'');
    }

    public void addNull() throws IOException {
        testFirstValue();
        writer.write("NULL");
    }

    public void endInsertLine() throws IOException {
        writer.write(");\n");
    }

    private void testFirstValue() throws IOException {
        if (firstValue) {
            firstValue = false;
        } else {
            writer.write(", ");
        }
    }

}

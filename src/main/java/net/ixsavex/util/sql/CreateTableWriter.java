/*
 * Writes a SQL CREATE TABLE statement to a Writer piece by piece. Calls must go startTable, then
 * any number of add...Field calls, then endTable. Fields are written as they arrive, while
 * primary-key names are collected and emitted as one PRIMARY KEY clause at the end. For example,
 * startTable("t"), addIntegerField("id", PRIMARY_KEY), addTextField("name", 0), endTable() writes
 * "CREATE TABLE t (id INTEGER, name VARCHAR(255), PRIMARY KEY (id))", with no trailing semicolon.
 */
package net.ixsavex.util.sql;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CreateTableWriter {
    
    /**
     * Bit flag tested with a bitwise AND, so any flag value with this bit set, such as 3, marks
     * the field as part of the key.
     */
    public static final int PRIMARY_KEY=1;
    
    private Writer writer;
    private boolean firstField = true;
    private List<String> primaryKeyList = new ArrayList<String>();

    public CreateTableWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Resets the comma tracking and the key list, so one writer can emit several tables in
     * sequence. Table and field names are written as given, without quoting.
     */
    public void startTable(String tableName) throws IOException {
        firstField = true;
        primaryKeyList.clear();
        writer.write("CREATE TABLE ");
        writer.write(tableName);
        writer.write(" (");
    }
    
    public void addIntegerField(String fieldName, int flag) throws IOException {
        testFirstField();
        writer.write(fieldName);
        writer.write(" INTEGER");
        if ((flag & PRIMARY_KEY) != 0) {
            primaryKeyList.add(fieldName);
        }
    }
    
    public void addDateField(String fieldName, int flag) throws IOException {
        testFirstField();
        writer.write(fieldName);
        writer.write(" DATE");
        if ((flag & PRIMARY_KEY) != 0) {
            primaryKeyList.add(fieldName);
        }
    }
    
    public void addDoubleField(String fieldName, int flag) throws IOException {
        testFirstField();
        writer.write(fieldName);
        writer.write(" DOUBLE");
        if ((flag & PRIMARY_KEY) != 0) {
            primaryKeyList.add(fieldName);
        }
    }
    
    public void addTextField(String fieldName, int flag) throws IOException {
        testFirstField();
        writer.write(fieldName);
        writer.write(" VARCHAR(255)");
        if ((flag & PRIMARY_KEY) != 0) {
            primaryKeyList.add(fieldName);
        }
    }

    /**
     * Key columns appear in the order they were added, and a name flagged twice is listed twice.
     * With no key fields, only the closing parenthesis is written.
     */
    public void endTable() throws IOException {
        int size = primaryKeyList.size();
        if (size > 0) {
            writer.write(", PRIMARY KEY (");
            for (int i = 0; i < size; i++) {
                if (i>0) {
                    writer.write(", ");
                }
                writer.write(primaryKeyList.get(i));
            }
            writer.write(")");
        }
        writer.write(")");
    }

    /**
     * Puts the separator before every field except the first of the table.
     */
    private void testFirstField() throws IOException {
        if (firstField) {
            firstField = false;
        } else {
            writer.write(", ");
        }
    }
}

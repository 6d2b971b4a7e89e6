/*
 * Parameter keys read from a column list; EXTENSION_FACTORY names the class that creates the
 * extension.
 */
package net.ixsavex.basedefiches.tableexport;

public interface TableExportConstants {

    public final static String TABLE_NAME = "table_name";
    public final static String EXTENSION_FACTORY = "extension_factory";
}

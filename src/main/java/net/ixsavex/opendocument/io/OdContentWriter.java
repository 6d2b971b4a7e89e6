/*
 * Adds calls for the fixed element nesting of a spreadsheet content document on top of the generic
 * XML writer. Callers must pair each open call with its close call in nested order: document
 * content, body, spreadsheet, table, then for each row openTableRow, its cells and closeTableRow.
 * Cells are of three kinds, string, integer or empty, the first two each wrapping their text in a
 * text:p.
 */
package net.ixsavex.opendocument.io;

import java.io.IOException;

import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the content.xml of an OpenDocument file: the document-content root with the ODF
 * namespaces, the body, and spreadsheet tables with their rows and cells.
 */
public class OdContentWriter extends XMLWriter {

    public OdContentWriter() {
    }

    public void openDocumentContent() throws IOException {
        startOpenTag("office:document-content");
        addAttribute("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        addAttribute("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        addAttribute("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        addAttribute("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        addAttribute("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        addAttribute("office:version", "1.2");
        endOpenTag();
    }

    public void closeDocumentContent() throws IOException {
        closeTag("office:document-content");
    }

    public void openBody() throws IOException {
        openTag("office:body");
    }

    public void closeBody() throws IOException {
        closeTag("office:body");
    }

    public void openSpreadsheet() throws IOException {
        openTag("office:spreadsheet");
    }

    public void closeSpreadsheet() throws IOException {
        closeTag("office:spreadsheet");
    }

    public void openTable(String tableName) throws IOException {
        startOpenTag("table:table");
        addAttribute("table:name", tableName);
        endOpenTag();
    }

    public void closeTable() throws IOException {
        closeTag("table:table");
    }

    public void openTableRow() throws IOException {
        openTag("table:table-row");
    }

    public void closeTableRow() throws IOException {
        closeTag("table:table-row");
    }

    /**
     * A null value gives an empty cell.
     */
    public void addStringTableCell(String value) throws IOException {
        if (value == null) {
            addEmptyTableCell();
            return;
        }
        startOpenTag("table:table-cell");
        addAttribute("office:value-type", "string");
        endOpenTag();
        startOpenTag("text:p");
        endOpenTag(false);
        escape(value);
        closeTag("text:p", false, false);
        closeTag("table:table-cell");
    }

    public void addIntegerTableCell(int value) throws IOException {
        startOpenTag("table:table-cell");
        // Integers use the float value type, the ODF numeric type, with the number both as
        // office:value and as displayed text; for 42 both read 42.
        addAttribute("office:value-type", "float");
        addAttribute("office:value", value);
        endOpenTag();
        startOpenTag("text:p");
        endOpenTag(false);
        // Appended without escaping, as the decimal form holds only digits and a minus sign.
        append(String.valueOf(value));
        closeTag("text:p", false, false);
        closeTag("table:table-cell");
    }

    public void addEmptyTableCell() throws IOException {
        // An empty cell has neither a value type nor a text:p.
        addEmptyElement("table:table-cell");
    }

}

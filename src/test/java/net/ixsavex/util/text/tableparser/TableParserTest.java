/*
 * Checks TableParser with CSV, escaped CSV, MySQL dump and spreadsheet-copy parameters, each
 * giving rows of cell strings.
 */
package net.ixsavex.util.text.tableparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableParserTest {

    @Test
    public void csvWithQuotesAndDelimiter() {
        CsvParameters parameters = new CsvParameters();
        parameters.setDelimiter(';');
        // Quotes protect the delimiter, a doubled quote gives one quote, the empty line is
        // dropped, and the trailing ; adds an empty last cell.
        String[][] table = TableParser.parse("1;\"a;b\";\"dit \"\"oui\"\"\"\n\n2;c;\n", parameters);
        assertEquals(2, table.length);
        assertArrayEquals(new String[]{"1", "a;b", "dit \"oui\""}, table[0]);
        assertArrayEquals(new String[]{"2", "c", ""}, table[1]);
    }

    @Test
    public void escapedCsv() {
        CsvParameters parameters = new CsvParameters();
        parameters.setEscapedCSV(true);
        // With escapedCSV, a backslash before a quote keeps the quote in the field; the delimiter
        // stays the default comma.
        String[][] table = TableParser.parse("1,\"a \\\"b\\\"\"", parameters);
        assertArrayEquals(new String[]{"1", "a \"b\""}, table[0]);
    }

    @Test
    public void mysqlEscapes() {
        // \n becomes a newline, \N an empty cell, and a backslashed tab a literal tab rather than
        // a separator.
        String[][] table = TableParser.parse("1\tligne\\nsuite\t\\N\n2\ttab\\\tici\tz\n", new MysqlParameters());
        assertEquals(2, table.length);
        assertArrayEquals(new String[]{"1", "ligne\nsuite", ""}, table[0]);
        assertArrayEquals(new String[]{"2", "tab\tici", "z"}, table[1]);
    }

    @Test
    public void spreadsheetCopy() {
        // The row holding only a tab is dropped as empty, while "c\t" keeps its empty second cell.
        String[][] table = TableParser.parse("a\tb\r\n\t\r\nc\t\n", new OOCopyParameters());
        assertEquals(2, table.length);
        assertArrayEquals(new String[]{"c", ""}, table[1]);
    }

}

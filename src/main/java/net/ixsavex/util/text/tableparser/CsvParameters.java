/*
 * Mutable settings read by TableParser.parseCsv. The delimiter and quote are passed to the CSV
 * parser, and escapedCSV chooses the backslash parser over the Excel-style or registered one. The
 * static arrays list the characters on offer. The first of each is the default and equals the
 * field's initial value, ',' and '"'.
 */
package net.ixsavex.util.text.tableparser;


/**
 * Texte CSV : délimiteur et guillemet. Par défaut, un guillemet se double à l'intérieur d'une
 * valeur (forme d'Excel) ; avec escapedCSV, il est précédé d'une barre oblique inverse.
 */
public class CsvParameters implements TableParser.Parameters {

    private final static char[] DELIMITER_ARRAY = {',', ';', '\t'};
    private final static char[] QUOTE_ARRAY = {'"', '\''};
    private char delimiter = ',';
    private char quote = '"';
    private boolean escapedCSV = false;

    public CsvParameters() {
    }

    public char getDelimiter() {
        return delimiter;
    }

    /**
     * Not checked against DELIMITER_ARRAY; a character that the CSV library rejects makes
     * TableParser.parse throw IllegalArgumentException.
     */
    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public char getQuote() {
        return quote;
    }

    /**
     * Not checked against QUOTE_ARRAY; a quote that the library rejects also ends as
     * IllegalArgumentException from TableParser.parse.
     */
    public void setQuote(char quote) {
        this.quote = quote;
    }

    public boolean isEscapedCSV() {
        return escapedCSV;
    }

    public void setEscapedCSV(boolean escapedCSV) {
        this.escapedCSV = escapedCSV;
    }

    public static char getDefaultDelimiter() {
        return DELIMITER_ARRAY[0];
    }

    public static char getDefaultQuote() {
        return QUOTE_ARRAY[0];
    }

    /**
     * Each character becomes a string through StringUtils.charToString, in array order.
     */
    public static String[] getAvalaibleDelimiterArrayToString() {
        return TableParser.toStringArray(DELIMITER_ARRAY);
    }

    public static String[] getAvalaibleQuoteArrayToString() {
        return TableParser.toStringArray(QUOTE_ARRAY);
    }

}

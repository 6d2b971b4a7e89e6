/*
 * Settings that TableParser.parse passes to parseEscaped as the field and line terminators. The
 * static arrays list the characters on offer, and the first of each is the default, matching the
 * initial values of tab and newline.
 */
package net.ixsavex.util.text.tableparser;

/**
 * Texte produit par SELECT ... INTO OUTFILE : champs et lignes terminés par un caractère,
 * caractères spéciaux précédés d'une barre oblique inverse, \N pour une valeur nulle.
 */
public class MysqlParameters implements TableParser.Parameters {

    private final static char[] FIELDSTERMINATEDBY_ARRAY = {'\t', ',', ';'};
    private final static char[] LINESTERMINATEDBY_ARRAY = {'\n'};
    private char fieldsTerminatedBy = '\t';
    private char linesTerminatedBy = '\n';

    public MysqlParameters() {
    }

    public char getFieldsTerminatedBy() {
        return fieldsTerminatedBy;
    }

    /**
     * Not checked against FIELDSTERMINATEDBY_ARRAY. If it equals the line terminator, parseEscaped
     * tests the field terminator first, so every such character ends a cell and the whole text
     * becomes a single line.
     */
    public void setFieldsTerminatedBy(char fieldsTerminatedBy) {
        this.fieldsTerminatedBy = fieldsTerminatedBy;
    }

    public char getLinesTerminatedBy() {
        return linesTerminatedBy;
    }

    /**
     * With any value other than '\n', parseEscaped leaves "\r\n" pairs alone, and their '\r' ends
     * up inside cell text.
     */
    public void setLinesTerminatedBy(char linesTerminatedBy) {
        this.linesTerminatedBy = linesTerminatedBy;
    }

    public static char getDefaultFieldsTerminatedBy() {
        return FIELDSTERMINATEDBY_ARRAY[0];
    }

    public static char getDefaultLinesTerminatedBy() {
        return LINESTERMINATEDBY_ARRAY[0];
    }

    public static String[] getAvalaibleFieldsTerminatedByArrayToString() {
        return TableParser.toStringArray(FIELDSTERMINATEDBY_ARRAY);
    }

    public static String[] getAvalaibleLinesTerminatedByArrayToString() {
        return TableParser.toStringArray(LINESTERMINATEDBY_ARRAY);
    }

}

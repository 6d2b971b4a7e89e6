/*
 * Chooses one of three splitters by the runtime class of Parameters, then drops blank rows from
 * whatever it returns. CSV goes through the Ostermiller library: CSVParser for backslash escapes,
 * the class registered by initCsvParser, or ExcelCSVParser by default. MySQL outfile text and
 * spreadsheet copies are split by hand. The registered constructor is a static field shared by
 * every call, so CSV parsed before initCsvParser runs uses ExcelCSVParser.
 */
package net.ixsavex.util.text.tableparser;

import com.Ostermiller.util.BadDelimiterException;
import com.Ostermiller.util.BadQuoteException;
import com.Ostermiller.util.CSVParse;
import com.Ostermiller.util.CSVParser;
import com.Ostermiller.util.ExcelCSVParser;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.text.StringUtils;

/**
 * Découpe un texte en tableau de lignes et de cellules suivant des Parameters : CsvParameters,
 * MysqlParameters ou OOCopyParameters. Les lignes entièrement vides sont ignorées.
 */
public class TableParser {

    /**
     * Null until initCsvParser succeeds.
     */
    private static Constructor<? extends CSVParse> csvParserConstructor = null;

    private TableParser() {
    }

    /**
     * Type d'un texte tabulaire.
     */
    public interface Parameters {
    }

    /**
     * Remplace le parseur des CSV de la forme d'Excel par la classe nommée, qui doit implémenter
     * com.Ostermiller.util.CSVParse et avoir un constructeur prenant un Reader. Lance une
     * IllegalArgumentException sinon.
     */
    public static void initCsvParser(String className) {
        try {
            // asSubclass throws ClassCastException when the class does not implement CSVParse.
            // getConstructor finds only a public constructor that takes exactly a Reader. The
            // field is assigned only after both lookups succeed, so a failed call keeps the
            // previous parser.
            Class<? extends CSVParse> parserClass = Class.forName(className).asSubclass(CSVParse.class);
            csvParserConstructor = parserClass.getConstructor(Reader.class);
        } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException e) {
            throw new IllegalArgumentException("wrong csv parser class : " + className, e);
        }
    }

    /**
     * Rows may differ in length, since each keeps the cells of its own line. Null parameters match
     * no instanceof test and end in the IllegalArgumentException.
     */
    public static String[][] parse(String text, Parameters parameters) {
        String[][] result;
        if (parameters instanceof CsvParameters) {
            result = parseCsv(text, (CsvParameters) parameters);
        } else if (parameters instanceof MysqlParameters) {
            MysqlParameters mysqlParameters = (MysqlParameters) parameters;
            result = parseEscaped(text, mysqlParameters.getFieldsTerminatedBy(), mysqlParameters.getLinesTerminatedBy());
        } else if (parameters instanceof OOCopyParameters) {
            result = parseOOCopy(text);
        } else {
            throw new IllegalArgumentException("unknown parameters : " + parameters);
        }
        // Runs for every branch, so row indexes in the result need not match line numbers in the
        // text.
        return removeEmptyLines(result);
    }

    /**
     * Shared by the Parameters classes to list their allowed characters.
     */
    static String[] toStringArray(char[] array) {
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = StringUtils.charToString(array[i]);
        }
        return result;
    }

    private static String[][] parseCsv(String text, CsvParameters csvParameters) {
        try {
            CSVParse csvParse;
            StringReader reader = new StringReader(text);
            // escapedCSV takes precedence over any registered class, which is used only for
            // Excel-style text.
            if (csvParameters.isEscapedCSV()) {
                csvParse = new CSVParser(reader);
            } else if (csvParserConstructor != null) {
                // A constructor failure comes back as InvocationTargetException, a
                // ReflectiveOperationException, rethrown below as IllegalStateException.
                csvParse = csvParserConstructor.newInstance(reader);
            } else {
                csvParse = new ExcelCSVParser(reader);
            }
            csvParse.changeDelimiter(csvParameters.getDelimiter());
            csvParse.changeQuote(csvParameters.getQuote());
            String[][] result = csvParse.getAllValues();
            // A null from getAllValues becomes an empty table, so removeEmptyLines can loop over
            // it.
            return (result == null) ? new String[0][] : result;
        } catch (BadDelimiterException | BadQuoteException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        } catch (ReflectiveOperationException roe) {
            throw new IllegalStateException(roe);
        }
    }

    private static String[][] parseOOCopy(String text) {
        // Line ends are normalised first. Splitting with limit -1 keeps trailing empty strings, so
        // "a\tb\t" gives the cells "a", "b" and "". A final newline gives a last line [""], which
        // removeEmptyLines then drops.
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        String[][] result = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            result[i] = lines[i].split("\t", -1);
        }
        return result;
    }

    /**
     * \t, \n, \r, \0 et \\ sont décodés, \N donne une cellule vide, toute autre paire donne le
     * second caractère ; un séparateur précédé d'une barre oblique inverse appartient à la cellule.
     */
    private static String[][] parseEscaped(String text, char fieldsTerminatedBy, char linesTerminatedBy) {
        // Only with a newline terminator are CRLF pairs reduced; a lone '\r' stays in the cell.
        if (linesTerminatedBy == '\n') {
            text = text.replace("\r\n", "\n");
        }
        List<String[]> lineList = new ArrayList<String[]>();
        List<String> cellList = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char carac = text.charAt(i);
            // A backslash that is the last character is not an escape and falls through to the
            // tests below, so text ending in a\ gives the cell "a\".
            if ((carac == '\\') && (i < length - 1)) {
                i++;
                char next = text.charAt(i);
                // Trace with ',' as field terminator: the text a\,b,c reads a, then the escaped
                // ',' joins the cell, giving "a,b"; the next ',' ends that cell, and c becomes the
                // last cell, so the result is [["a,b","c"]].
                switch (next) {
                    case 't':
                        buf.append('\t');
                        break;
                    case 'n':
                        buf.append('\n');
                        break;
                    case 'r':
                        buf.append('\r');
                        break;
                    case '0':
                        buf.append('\0');
                        break;
                    // Nothing is appended, so a null value cannot be told apart from an empty
                    // string in the result.
                    case 'N':
                        break;
                    default:
                        buf.append(next);
                }
            } else if (carac == fieldsTerminatedBy) {
                cellList.add(buf.toString());
                buf = new StringBuilder();
            } else if (carac == linesTerminatedBy) {
                cellList.add(buf.toString());
                buf = new StringBuilder();
                // The cells are copied into an array before clear, so the same list serves the
                // next line.
                lineList.add(cellList.toArray(new String[cellList.size()]));
                cellList.clear();
            } else {
                buf.append(carac);
            }
        }
        // Closes a last line that has no terminator. Text ending with a terminator adds nothing
        // more, so "a\tb\n" gives one line, while "a\t" gives ["a", ""].
        if ((buf.length() > 0) || (!cellList.isEmpty())) {
            cellList.add(buf.toString());
            lineList.add(cellList.toArray(new String[cellList.size()]));
        }
        return lineList.toArray(new String[lineList.size()][]);
    }

    /**
     * A row is kept when at least one cell still has characters after trim. Null cells and cells
     * holding only characters up to U+0020 count as empty. Kept rows are the same arrays, not
     * copies.
     */
    private static String[][] removeEmptyLines(String[][] table) {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] line : table) {
            boolean empty = true;
            for (String cell : line) {
                if ((cell != null) && (cell.trim().length() > 0)) {
                    empty = false;
                    break;
                }
            }
            if (!empty) {
                list.add(line);
            }
        }
        return list.toArray(new String[list.size()][]);
    }

}

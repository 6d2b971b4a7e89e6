/*
 * Turns the text form of a column list into a ColDefList through one static parse call that owns a
 * single parser instance. Lines are read in order: comment lines are skipped, parameter lines go
 * straight into a map, and other non-empty lines build up a block. Each blank line, and the end of
 * input, flushes the block into at most one ColDef. Problems go to the ColDefErrorHandler with
 * line numbers counted from the block start. The TestHandler decides whether each built column is
 * kept, and the result is wrapped around copies of the parser's collections.
 */
package net.ixsavex.basedefiches.tableexport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefParser;

/**
 * Reads the text form written by ColDefUtils.writeColDefList. Lines beginning with '!' are
 * parameters ("!key=value"), lines beginning with '#' are comments, and the columns are blocks of
 * lines separated by empty lines: the column name (prefixed by '+' for a column filled by the
 * extension, which has no other line), then for a format column the source line, the
 * instruction line and one pattern line by source ("\n" in a line stands for a line break).
 * A column is kept only when its format is read and the test handler accepts it.
 */
public class ColDefListParser {

    private final TestHandler testHandler;
    private final ColDefErrorHandler errorHandler;
    /**
     * A repeated key keeps the value of its last line.
     */
    private final Map<String, String> parameterMap = new HashMap<String, String>();
    private final List<ColDef> colDefList = new ArrayList<ColDef>();

    private ColDefListParser(TestHandler testHandler, ColDefErrorHandler errorHandler) {
        this.testHandler = testHandler;
        this.errorHandler = errorHandler;
    }

    /**
     * Reads the reader to its end without closing it. Bad content is reported only through the
     * handlers; only an IOException from reading is thrown.
     */
    public static ColDefList parse(Reader reader, TestHandler testHandler, ColDefErrorHandler errorHandler) throws IOException {
        ColDefListParser parser = new ColDefListParser(testHandler, errorHandler);
        BufferedReader bufferedReader = new BufferedReader(reader);
        List<String> blockLines = new ArrayList<String>();
        // 1-based number of the first line of the current block, which is the column name line.
        int blockStart = 0;
        int lineNumber = 0;
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            lineNumber++;
            // Comment and parameter lines are handled before the blank-line test, so neither ends
            // a block: a block broken by a '#' or '!' line stays one column.
            if (line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("!")) {
                parser.parseParameter(lineNumber, line);
            } else if (line.trim().length() == 0) {
                parser.flush(blockStart, blockLines);
            } else {
                if (blockLines.isEmpty()) {
                    blockStart = lineNumber;
                }
                blockLines.add(line);
            }
        }
        // Flushes the last block when the input ends without a blank line.
        parser.flush(blockStart, blockLines);
        return parser.toColDefList();
    }

    /**
     * Only the first '=' splits, so the value may itself contain '='. Example: "! table_name =
     * fiches" gives key "table_name" and value "fiches"; "!=x" reports emptykey, and "!abc"
     * reports missingequal.
     */
    private void parseParameter(int lineNumber, String line) {
        int idx = line.indexOf('=');
        if (idx == -1) {
            errorHandler.wrongParameterLine(lineNumber, line, "missingequal");
            return;
        }
        String key = line.substring(1, idx).trim();
        if (key.length() == 0) {
            errorHandler.wrongParameterLine(lineNumber, line, "emptykey");
            return;
        }
        parameterMap.put(key, line.substring(idx + 1).trim());
    }

    /**
     * Builds at most one ColDef from the block, then clears the list, because parse reuses the
     * same list for the next block.
     */
    private void flush(int blockStart, List<String> blockLines) {
        if (blockLines.isEmpty()) {
            return;
        }
        String name = blockLines.get(0).trim();
        ColDef colDef;
        // An extension column is type 2 with no format; any further lines are warned about at
        // their own line numbers and ignored.
        if (name.startsWith("+")) {
            for (int i = 1; i < blockLines.size(); i++) {
                errorHandler.tooManyLineWarning(blockStart + i, blockLines.get(i));
            }
            colDef = new ColDef(name.substring(1).trim(), (short) 2, null, null);
        } else if (blockLines.size() < 2) {
            errorHandler.missingFormatSourceLineError(blockStart + 1);
            colDef = null;
        } else {
            String[] lineArray = new String[blockLines.size() - 1];
            for (int i = 0; i < lineArray.length; i++) {
                // Escaped "\n" sequences become real line breaks, undoing what writeColDefList
                // writes.
                lineArray[i] = blockLines.get(i + 1).replace("\\n", "\n");
            }
            BasedefichesFormatDef basedefichesFormatDef = BasedefichesFormatDefParser.parse(lineArray, new FormatErrorHandler(blockStart));
            // A null format drops the column, with no further report here.
            colDef = (basedefichesFormatDef != null) ? new ColDef(name, (short) 1, basedefichesFormatDef, null) : null;
        }
        // Only built columns reach the test handler, which can still reject one, for example by
        // computing its format on a subset.
        if ((colDef != null) && (testHandler.test(colDef, blockStart))) {
            colDefList.add(colDef);
        }
        blockLines.clear();
    }

    /**
     * The returned list reads from these copies, not from the parser's own collections.
     */
    private ColDefList toColDefList() {
        final ColDef[] array = colDefList.toArray(new ColDef[colDefList.size()]);
        final Map<String, String> parameters = new HashMap<String, String>(parameterMap);
        return new ColDefList() {

            public int getColDefCount() {
                return array.length;
            }

            public ColDef getColDef(int i) {
                return array[i];
            }

            // Null for a parameter that was never read.
            public String getParameterValue(String parameterKey) {
                return parameters.get(parameterKey);
            }

        };
    }


    /**
     * Decides whether a column read at lineNumber (the line of its name) is kept.
     */
    public interface TestHandler {

        public boolean test(ColDef colDef, int lineNumber);

    }


    private class FormatErrorHandler implements BasedefichesFormatDefParser.ErrorHandler {

        private final int sourceLine;

        private FormatErrorHandler(int nameLine) {
            this.sourceLine = nameLine + 1;
        }

        public void nullFormatSourceError() {
            errorHandler.missingFormatSourceLineError(sourceLine);
        }

        public void wrongFormatSourceError() {
            errorHandler.formatSourceError(sourceLine, "wrongFormatSource", null);
        }

        public void wrongFormatSourcePartError(String part) {
            errorHandler.formatSourceError(sourceLine, "wrongFormatSourcePart", part);
        }

        public void invalidAsciiCharacterInstructionError(String text) {
            errorHandler.formatInstructionError(sourceLine + 1, "invalidAsciiCharacter", text);
        }

        public void invalidEndCharacterInstructionError(String text) {
            errorHandler.formatInstructionError(sourceLine + 1, "invalidEndCharacter", text);
        }

        public void invalidSeparatorCharacterInstructionError(String text) {
            errorHandler.formatInstructionError(sourceLine + 1, "invalidSeparatorCharacter", text);
        }

        public void unknownArgumentKeyInstructionWarning(String key) {
            errorHandler.formatInstructionError(sourceLine + 1, "unknownArgumentKey", key);
        }

        public void missingArgumentValueInstructionError(String argumentKey) {
            errorHandler.formatInstructionError(sourceLine + 1, "missingArgumentValue", argumentKey);
        }

        /**
         * Key and value are joined as "key = value" into the single value argument.
         */
        public void wrongArgumentValueInstructionError(String argumentKey, String value) {
            errorHandler.formatInstructionError(sourceLine + 1, "wrongArgumentValue", argumentKey + " = " + value);
        }

    }

}

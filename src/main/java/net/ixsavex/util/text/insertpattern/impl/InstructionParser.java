/*
 * Parses one instruction given as a string into an Instruction made of key or key=value arguments
 * separated by ','. parse builds a fresh instance, and parseInstruction feeds each line to the
 * current ArgumentParser. That parser fills its key and value buffers and, on ',', hands its
 * argument to argumentList and is replaced. Errors go to the nested ErrorHandler and then cut the
 * parse short through an IllegalArgumentException caught in parseInstruction. Here ';' and '}' end
 * nothing, and unquoted values are also checked with StringUtils.isValidAsciiChar.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class InstructionParser {

    static final int WAITING_FROM_ARGUMENT_END_STEP = 3;
    static final int WAITING_FROM_KEY_STEP = 4;
    static final int WAITING_FROM_VALUE_STEP = 5;
    static final int WAITING_FROM_EQUAL_STEP = 6;
    static final int KEY_STEP = 7;
    static final int QUOTED_KEY_STEP = 8;
    static final int VALUE_STEP = 9;
    static final int QUOTED_VALUE_STEP = 10;
    List argumentList = new ArrayList();
    ArgumentParser currentArgumentParser;
    int currentLineNumber = 0;
    ErrorHandler currentErrorHandler;

    public InstructionParser() {
    }

    /**
     * errorHandler is called without a null check, so it must be non-null whenever the text may
     * contain an error.
     */
    public static Instruction parse(String s, ErrorHandler errorHandler) {
        return new InstructionParser().parseInstruction(s, errorHandler);
    }

    /**
     * Resets all state before parsing. Returns null for text without any argument, such as an
     * empty or all-blank string.
     */
    private Instruction parseInstruction(String s, ErrorHandler errorHandler) {
        argumentList.clear();
        currentErrorHandler = errorHandler;
        currentLineNumber = 0;
        currentArgumentParser = new ArgumentParser();
        try {
            StringReader stringReader = new StringReader(s);
            LineNumberReader bufreader = new LineNumberReader(stringReader);
            String line = null;
            // readLine drops line terminators and no whitespace is signalled between lines. So an
            // unquoted key split over two lines is joined, and quoted text loses its line breaks.
            while ((line = bufreader.readLine()) != null) {
                try {
                    parseLine(line, bufreader.getLineNumber());
                } catch (IllegalArgumentException ise) {
                    break;
                }
            }
        } catch (IOException ioe) {

        }
        Argument arg = currentArgumentParser.toArgument();
        // The last argument is kept if it has a key or follows a ','; so 'a,' gives two arguments,
        // the second with an empty key.
        if ((arg.getKey().length() != 0) || (argumentList.size() > 0)) {
            argumentList.add(arg);
        }
        currentArgumentParser = null;
        if (argumentList.size() == 0) {
            return null;
        } else {
            return new ImplInstruction(argumentList);
        }
    }

    private void parseLine(String line, int lineNumber) {
        currentLineNumber = lineNumber;
        int length = line.length();
        // parseCharAt returns the last index consumed, so a quoted escape skips its second
        // character.
        for (int i = 0; i < length; i = currentArgumentParser.parseCharAt(line, i), i++) {
        }
    }

    private int getCurrentLineNumber() {
        return currentLineNumber;
    }

    private void endArgument() {
        argumentList.add(currentArgumentParser.toArgument());
        currentArgumentParser = new ArgumentParser();
    }


    /**
     * State machine for one argument, with the same states as in InsertpatternParser. Positions
     * are the 1-based line and the index + 1 column of the first key or value character.
     */
    private class ArgumentParser {

        int keyRow;
        int keyCol;
        int valueRow;
        int valueCol;
        StringBuffer keyBuffer = new StringBuffer();
        StringBuffer valueBuffer = new StringBuffer();
        boolean previousWhite = false;
        int step = WAITING_FROM_KEY_STEP;

        ArgumentParser() {
        }

        Argument toArgument() {
            ImplArgument arg = new ImplArgument(keyBuffer.toString(), keyRow, keyCol);
            if (valueCol > 0) {
                arg.setValue(valueBuffer.toString(), valueRow, valueCol);
            }
            return arg;
        }

        void testWhiteChar(char carac) {
            switch (step) {
                case WAITING_FROM_ARGUMENT_END_STEP:
                case WAITING_FROM_KEY_STEP:
                case WAITING_FROM_VALUE_STEP:
                case WAITING_FROM_EQUAL_STEP:
                    break;
                case KEY_STEP:
                    step = WAITING_FROM_EQUAL_STEP;
                    break;
                case QUOTED_KEY_STEP:
                    keyBuffer.append(carac);
                    break;
                case VALUE_STEP:
                    previousWhite = true;
                    break;
                case QUOTED_VALUE_STEP:
                    valueBuffer.append(carac);
                    break;
            }
        }

        /**
         * Only ',' ends an argument here.
         */
        boolean testEnd(char carac) {
            if (carac == ',') {
                endArgument();
                return true;
            } else {
                return false;
            }
        }

        int parseCharAt(String line, int index) {
            char carac = line.charAt(index);
            if (Character.isWhitespace(carac)) {
                testWhiteChar(carac);
                return index;
            } else if (step != QUOTED_KEY_STEP && step != QUOTED_VALUE_STEP) {
                if (testEnd(carac)) {
                    return index;
                }
            }
            switch (step) {
                // After a value's closing quote only whitespace or ',' may follow. The offending
                // character is appended to the value before the value is reported.
                case WAITING_FROM_ARGUMENT_END_STEP:
                    valueBuffer.append(carac);
                    currentErrorHandler.invalidEndCharacterError(valueBuffer.toString(), getCurrentLineNumber(), index);
                    throw new IllegalArgumentException();
                case WAITING_FROM_KEY_STEP:
                    keyRow = getCurrentLineNumber();
                    keyCol = index + 1;
                    if (carac == '"') {
                        step = QUOTED_KEY_STEP;
                    } else {
                        if (testAsciiChar(carac, index, keyBuffer)) {
                            step = KEY_STEP;
                        }
                    }
                    break;
                case WAITING_FROM_VALUE_STEP:
                    valueRow = getCurrentLineNumber();
                    valueCol = index + 1;
                    if (carac == '"') {
                        step = QUOTED_VALUE_STEP;
                    } else {
                        if (testAsciiChar(carac, index, valueBuffer)) {
                            step = VALUE_STEP;
                        }
                    }
                    break;
                case WAITING_FROM_EQUAL_STEP:
                    if (carac == '=') {
                        step = WAITING_FROM_VALUE_STEP;
                    } else {
                        // The key is reported with the unexpected character appended.
                        keyBuffer.append(carac);
                        currentErrorHandler.invalidSeparatorCharacterError(keyBuffer.toString(), getCurrentLineNumber(), index);
                        throw new IllegalArgumentException();
                    }
                    break;
                case KEY_STEP:
                    if (carac == '=') {
                        step = WAITING_FROM_VALUE_STEP;
                    } else {
                        testAsciiChar(carac, index, keyBuffer);
                    }
                    break;
                case QUOTED_KEY_STEP:
                    if (carac == '"') {
                        step = WAITING_FROM_EQUAL_STEP;
                    } else {
                        index = parseQuoteCharAt(carac, line, index, keyBuffer);
                    }
                    break;
                case VALUE_STEP:
                    // A run of whitespace inside an unquoted value becomes one space, so 'a  b'
                    // gives 'a b'.
                    if (previousWhite) {
                        valueBuffer.append(' ');
                    }
                    testAsciiChar(carac, index, valueBuffer);
                    break;
                case QUOTED_VALUE_STEP:
                    if (carac == '"') {
                        step = WAITING_FROM_ARGUMENT_END_STEP;
                    } else {
                        index = parseQuoteCharAt(carac, line, index, valueBuffer);
                    }
                    break;
            }
            previousWhite = false;
            return index;
        }

        /**
         * Appends carac when StringUtils.isValidAsciiChar accepts it. Otherwise it still appends
         * it, reports the buffer with the zero-based index as column, and throws to stop the
         * parse.
         */
        boolean testAsciiChar(char carac, int index, StringBuffer buf) {
            if (testEnd(carac)) {
                return false;
            }
            if (StringUtils.isValidAsciiChar(carac)) {
                buf.append(carac);
                return true;
            } else {
                buf.append(carac);
                currentErrorHandler.invalidAsciiCharacterError(buf.toString(), getCurrentLineNumber(), index);
                throw new IllegalArgumentException();
            }
        }

        /**
         * Backslash followed by n gives a line break, and any other escaped character is taken as
         * is. A backslash at the end of a line is dropped.
         */
        int parseQuoteCharAt(char carac, String line, int index, StringBuffer buf) {
            if (carac == '\\') {
                if (index < line.length() - 1) {
                    char next = line.charAt(index + 1);
                    if (next == 'n') {
                        buf.append('\n');
                    } else {
                        buf.append(next);
                    }
                    index++;
                }
            } else {
                buf.append(carac);
            }
            return index;
        }

    }


    /**
     * Each method receives the buffer content up to and including the rejected character, the
     * 1-based line and the zero-based column.
     */
    public interface ErrorHandler {

        public void invalidAsciiCharacterError(String value, int lineNumber, int col);

        public void invalidEndCharacterError(String value, int lineNumber, int col);

        public void invalidSeparatorCharacterError(String value, int lineNumber, int col);

    }


}

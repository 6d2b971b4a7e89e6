/*
 * Reads a template from a Reader line by line and turns it into events on the InsertionHandler:
 * plain text through appendString, brace-delimited insertions through doInsertion, and conditional
 * blocks through startIf, startElseIf, startElse and endIf. One zone parser is current at a time.
 * Each zone consumes characters and may replace currentZoneParser, so the next character goes to
 * the new zone. LiteralParser handles text and decides what each '{' opens, InsertionParser splits
 * brace contents into instructions and arguments, and IfParser collects a condition clause.
 * IfCounter tracks nested blocks for all zones. setInsertionHandler must be called before parse;
 * the error handler is optional.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.CharacterErrorException;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.text.insertpattern.api.InsertionHandler;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.Parser;

public class InsertpatternParser implements Parser {

    /**
     * States of ArgumentParser: the WAITING_FROM_* states skip whitespace until a significant
     * character, and the other four are inside a key or value, quoted or not.
     */
    static final int WAITING_FROM_ARGUMENT_END_STEP = 3;
    static final int WAITING_FROM_KEY_STEP = 4;
    static final int WAITING_FROM_VALUE_STEP = 5;
    static final int WAITING_FROM_EQUAL_STEP = 6;
    static final int KEY_STEP = 7;
    static final int QUOTED_KEY_STEP = 8;
    static final int VALUE_STEP = 9;
    static final int QUOTED_VALUE_STEP = 10;
    InsertionHandler insertionHandler;
    ErrorHandler errorHandler;
    /**
     * Zone that receives the next character; the zone parsers themselves replace it when a '{',
     * '}' or clause boundary changes context.
     */
    ZoneParser currentZoneParser;
    /**
     * Nesting state of conditional blocks, kept here because it must outlive the zone parsers,
     * which are replaced at every context change.
     */
    IfCounter ifCounter = new IfCounter();

    public InsertpatternParser() {
    }

    public void setInsertionHandler(InsertionHandler insertionHandler) {
        this.insertionHandler = insertionHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void parse(Reader reader) throws IOException {
        if (insertionHandler == null) {
            throw new IllegalStateException("not set yet : documentHandler");
        }
        currentZoneParser = new LiteralParser(1);
        // LineNumberReader strips line terminators, and getLineNumber is 1 after the first line is
        // read, so zone line numbers are 1-based.
        LineNumberReader bufreader = new LineNumberReader(reader);
        String line = null;
        while ((line = bufreader.readLine()) != null) {
            try {
                parseLine(line, bufreader.getLineNumber());
            } catch (CharacterErrorException cee) {
                return;
            }
        }
        currentZoneParser.flush();
    }

    private void parseLine(String line, int lineNumber) {
        // The line break removed by readLine is reported to the current zone before the line's
        // first character, so the zone can restore it as '\n' or treat it as whitespace.
        currentZoneParser.newLine(lineNumber);
        int length = line.length();
        // Each character goes to whichever zone is current at that moment. parseCharAt returns the
        // last index it consumed and the loop steps past it, so a zone that reads ahead (an
        // escape, '{FI}') skips those characters. A zone that switches zones and returns the index
        // of a '{' hands the following character to the new zone.
        for (int i = 0; i < length; i = currentZoneParser.parseCharAt(line, i), i++) {
        }
    }


    /**
     * Base of the three zone states: each keeps the current line number for error positions and
     * for zones started mid-line, and reacts to line breaks through checkNewLine.
     */
    private abstract class ZoneParser {

        int currentLineNumber;

        public ZoneParser(int currentLineNumber) {
            this.currentLineNumber = currentLineNumber;
        }

        public int getCurrentLineNumber() {
            return currentLineNumber;
        }

        public void newLine(int lineNumber) {
            currentLineNumber = lineNumber;
            checkNewLine();
        }

        protected abstract void checkNewLine();

        /**
         * Returns the index of the last character consumed.
         */
        public abstract int parseCharAt(String line, int index);

        /**
         * Emits what the zone holds to the insertion handler; called when the zone ends and, by
         * parse, at end of input.
         */
        public abstract void flush();

    }


    /**
     * Tells the error handler, if any, then throws CharacterErrorException, which unwinds through
     * the zone parsers to parse and stops it. The column passed is the zero-based index in the
     * line, while warnings and argument positions use index + 1.
     */
    private void throwCharacterError(char carac, String key, int col) {
        if (errorHandler != null) {
            errorHandler.characterError(carac, key, currentZoneParser.getCurrentLineNumber(), col);
        }
        throw new CharacterErrorException(carac, key, currentZoneParser.getCurrentLineNumber(), col);
    }


    /**
     * Zone for the text after a '{' that opens an insertion: it splits the text into instructions
     * ended by ';' and arguments separated by ',', and reports them through doInsertion when '}'
     * is reached.
     */
    private class InsertionParser extends ZoneParser {

        /**
         * Completed instructions in source order; instructions without arguments are never added.
         */
        List instructionList = new ArrayList();
        /**
         * Instruction in progress, or null between instructions.
         */
        InstructionParser instructionParser;

        InsertionParser(int currentLineNumber) {
            super(currentLineNumber);
        }

        protected void checkNewLine() {
            if (instructionParser != null) {
                instructionParser.checkNewLine();
            }
        }

        /**
         * Between instructions, whitespace is skipped and '}' closes the insertion. Any other
         * character starts an instruction and is passed to it, so it is not lost. Example: in '{
         * a=1; b }' the space is skipped, 'a' opens the first instruction, ';' ends it and 'b'
         * opens the second.
         */
        public int parseCharAt(String line, int index) {
            if (instructionParser != null) {
                return instructionParser.parseCharAt(line, index);
            }
            char carac = line.charAt(index);
            if (carac == '}') {
                flush(true);
            } else if (!Character.isWhitespace(carac)) {
                instructionParser = new InstructionParser();
                return instructionParser.parseCharAt(line, index);
            }
            return index;
        }

        /**
         * End of input inside an insertion: the instructions collected so far are still reported,
         * without returning to a literal zone.
         */
        public void flush() {
            flush(false);
        }

        /**
         * Copies the list into an Instruction array for the handler. When next is set, the '}' has
         * been consumed and a fresh literal zone takes the rest of the line.
         */
        void flush(boolean next) {
            int size = instructionList.size();
            Instruction[] instructionArray = new Instruction[size];
            for (int i = 0; i < size; i++) {
                instructionArray[i] = (Instruction) instructionList.get(i);
            }
            insertionHandler.doInsertion(instructionArray);
            if (next) {
                currentZoneParser = new LiteralParser(getCurrentLineNumber());
            }
        }

        /**
         * Called by the instruction parser on ';' or '}'. An instruction without arguments yields
         * null and is dropped, so '{;}' reports an empty array.
         */
        void endInstruction(boolean insertionEnd) {
            Instruction instruction = instructionParser.toInstruction();
            if (instruction != null) {
                instructionList.add(instruction);
            }
            instructionParser = null;
            if (insertionEnd) {
                flush(true);
            }
        }


        /**
         * Collects the arguments of one instruction; a new argument parser is created on the first
         * character after each ','.
         */
        private class InstructionParser {

            List argumentList = new ArrayList();
            ArgumentParser currentArgumentParser = null;

            InstructionParser() {

            }

            /**
             * A line break inside an argument acts as whitespace: it ends an unquoted key,
             * separates the words of an unquoted value, and is kept as '\n' in quoted text.
             */
            void checkNewLine() {
                if (currentArgumentParser != null) {
                    currentArgumentParser.testWhiteChar('\n');
                }
            }

            int parseCharAt(String line, int index) {
                if (currentArgumentParser == null) {
                    currentArgumentParser = new ArgumentParser();
                }
                return currentArgumentParser.parseCharAt(line, index);
            }

            /**
             * The last argument is kept if it has a key or follows a ','. So 'a,;' yields two
             * arguments, the second with an empty key, while a lone ';' yields none.
             */
            void endArgumentList(boolean insertionEnd) {
                Argument arg = currentArgumentParser.toArgument();
                if ((arg.getKey().length() != 0) || (argumentList.size() > 0)) {
                    argumentList.add(arg);
                }
                endInstruction(insertionEnd);
            }

            Instruction toInstruction() {
                if (argumentList.size() == 0) {
                    return null;
                }
                return new ImplInstruction(argumentList);
            }

            /**
             * ',' always adds the current argument, even one with an empty key, as in ',a'.
             */
            void endArgument() {
                argumentList.add(currentArgumentParser.toArgument());
                currentArgumentParser = null;
            }


            /**
             * State machine for one key or key=value argument. keyRow/keyCol and valueRow/valueCol
             * hold the 1-based line and column of the first character of the key and of the value,
             * which is the opening quote when quoted.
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

                /**
                 * A value is attached only if its first character was seen, which sets valueCol to
                 * at least 1. So 'k=' gives a key without a value, while 'k=""' gives an empty
                 * value.
                 */
                Argument toArgument() {
                    ImplArgument arg = new ImplArgument(keyBuffer.toString(), keyRow, keyCol);
                    if (valueCol > 0) {
                        arg.setValue(valueBuffer.toString(), valueRow, valueCol);
                    }
                    return arg;
                }

                /**
                 * Whitespace is copied into quoted text and ends an unquoted key. In an unquoted
                 * value it is only noted, so a run of whitespace becomes one space between words
                 * and trailing whitespace is dropped.
                 */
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
                 * ',' ends this argument, ';' ends the instruction, and '}' ends both the
                 * instruction and the whole insertion.
                 */
                boolean testEnd(char carac) {
                    if (carac == ',') {
                        endArgument();
                        return true;
                    } else if ((carac == ';') || (carac == '}')) {
                        endArgumentList((carac == '}'));
                        return true;
                    } else {
                        return false;
                    }
                }

                /**
                 * Outside quotes, whitespace and terminators are handled before the state switch,
                 * so a key or value can end directly at ',', ';' or '}', and a bare key is a valid
                 * argument. Example: 'name = "a b" ,' records the key at 'n', goes to
                 * WAITING_FROM_EQUAL_STEP on the space, to WAITING_FROM_VALUE_STEP on '=', into
                 * QUOTED_VALUE_STEP at the quote (keeping the inner space), to
                 * WAITING_FROM_ARGUMENT_END_STEP at the closing quote, and ends at ','.
                 */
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
                        // After the closing quote of a value, only whitespace or a terminator may
                        // follow.
                        case WAITING_FROM_ARGUMENT_END_STEP:
                            throwCharacterError(carac, "invalidEndCharacter", index);
                            break;
                        case WAITING_FROM_KEY_STEP:
                            keyRow = getCurrentLineNumber();
                            keyCol = index + 1;
                            if (carac == '"') {
                                step = QUOTED_KEY_STEP;
                            } else {
                                // Unquoted keys are limited to characters accepted by
                                // StringUtils.isValidAsciiChar; unquoted values are not checked.
                                appendAsciiChar(carac, index, keyBuffer);
                                step = KEY_STEP;
                            }
                            break;
                        case WAITING_FROM_VALUE_STEP:
                            valueRow = getCurrentLineNumber();
                            valueCol = index + 1;
                            if (carac == '"') {
                                step = QUOTED_VALUE_STEP;
                            } else {
                                valueBuffer.append(carac);
                                step = VALUE_STEP;
                            }
                            break;
                        // A key ended by whitespace or a closing quote must be followed by '=' or
                        // a terminator; any other character is an error.
                        case WAITING_FROM_EQUAL_STEP:
                            if (carac == '=') {
                                step = WAITING_FROM_VALUE_STEP;
                            } else {
                                throwCharacterError(carac, "invalidSeparatorCharacter", index);
                            }
                            break;
                        case KEY_STEP:
                            if (carac == '=') {
                                step = WAITING_FROM_VALUE_STEP;
                            } else {
                                appendAsciiChar(carac, index, keyBuffer);
                            }
                            break;
                        case QUOTED_KEY_STEP:
                            if (carac == '"') {
                                // An empty quoted key is rejected.
                                if (keyBuffer.length() == 0) {
                                    throwCharacterError(carac, "invalidEmptyQuotedKeyCharacter", index);
                                }
                                step = WAITING_FROM_EQUAL_STEP;
                            } else {
                                index = parseQuoteCharAt(carac, line, index, keyBuffer);
                            }
                            break;
                        case VALUE_STEP:
                            // Puts back one space for the whitespace seen since the previous value
                            // character, so 'a   b' becomes 'a b'.
                            if (previousWhite) {
                                valueBuffer.append(' ');
                            }
                            valueBuffer.append(carac);
                            break;
                        case QUOTED_VALUE_STEP:
                            if (carac == '"') {
                                step = WAITING_FROM_ARGUMENT_END_STEP;
                            } else {
                                index = parseQuoteCharAt(carac, line, index, valueBuffer);
                            }
                            break;
                    }
                    // Reset after each character that did not end the argument, so a space is only
                    // added between two value characters.
                    previousWhite = false;
                    return index;
                }

                void appendAsciiChar(char carac, int index, StringBuffer buf) {
                    if (StringUtils.isValidAsciiChar(carac)) {
                        buf.append(carac);
                    } else {
                        throwCharacterError(carac, "invalidAsciiCharacter", index);
                    }
                }

                /**
                 * Inside quotes, a backslash escapes the next character: backslash followed by n
                 * gives a line break, and any other pair gives the second character, so an escaped
                 * quote is kept as text. The returned index includes the escaped character. A
                 * backslash that is the last character of a line adds nothing.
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
        }
    }


    /**
     * Zone for the condition after '{IF ', '{IFF ' or '{ELIF ' up to the next '}'. The trimmed
     * text goes to startIf with the unique flag, or to startElseIf when newif is false.
     */
    private class IfParser extends ZoneParser {

        StringBuffer buf = new StringBuffer();
        boolean newif;
        boolean unique;

        IfParser(int currentLineNumber, boolean newif, boolean unique) {
            super(currentLineNumber);
            this.newif = newif;
            this.unique = unique;
        }

        /**
         * A clause spanning several lines keeps its line breaks.
         */
        protected void checkNewLine() {
            if (getCurrentLineNumber() > 1) {
                buf.append('\n');
            }
        }

        public void flush() {
            String clause = buf.toString().trim();
            if (newif) {
                insertionHandler.startIf(clause, unique);
            } else {
                insertionHandler.startElseIf(clause);
            }
        }

        /**
         * Backslashes follow the LiteralParser rules: only a backslash or '{' loses the preceding
         * backslash. A backslash before '}' therefore keeps both characters and does not close the
         * clause.
         */
        public int parseCharAt(String line, int index) {
            char carac = line.charAt(index);
            switch (carac) {
                case '}':
                    flush();
                    // The '}' is consumed, and literal text resumes with the next character.
                    currentZoneParser = new LiteralParser(getCurrentLineNumber());
                    break;
                case '\\':
                    if (index < line.length() - 1) {
                        char next = line.charAt(index + 1);
                        if ((next == '\\') || (next == '{')) {
                            buf.append(next);
                            return index + 1;
                        } else {
                            buf.append('\\');
                            buf.append(next);
                            return index + 1;
                        }
                    } else {
                        buf.append('\\');
                        return index;
                    }
                default:
                    buf.append(carac);
            }
            return index;
        }

    }


    /**
     * Zone for plain text: it accumulates characters and decides at each '{' whether it starts a
     * keyword, an insertion or is just text.
     */
    private class LiteralParser extends ZoneParser {

        StringBuffer buf = new StringBuffer();

        LiteralParser(int currentLineNumber) {
            super(currentLineNumber);
        }

        /**
         * Restores the line break removed by readLine before every line except the first.
         */
        protected void checkNewLine() {
            if (getCurrentLineNumber() > 1) {
                buf.append('\n');
            }
        }

        /**
         * Final flush: in each use inside test, currentZoneParser is replaced right after it, so
         * this instance gets no more characters and the buffer is dropped.
         */
        public void flush() {
            if (buf.length() > 0) {
                insertionHandler.appendString(buf.toString());
            }
            buf = null;
        }

        /**
         * Emits the text before a keyword that keeps this zone current, so text and block events
         * reach the handler in source order. An empty buffer is kept and nothing is emitted.
         */
        private void flushAndReuse() {
            if (buf.length() > 0) {
                insertionHandler.appendString(buf.toString());
                buf = new StringBuffer();
            }
        }

        /**
         * A backslash followed by a backslash or '{' yields only the second character, so
         * backslash-brace writes a literal '{'. Before any other character both are kept, and at
         * line end the backslash stays alone.
         */
        public int parseCharAt(String line, int index) {
            char carac = line.charAt(index);
            switch (carac) {
                case '\\':
                    if (index < line.length() - 1) {
                        char next = line.charAt(index + 1);
                        if ((next == '\\') || (next == '{')) {
                            buf.append(next);
                            return index + 1;
                        } else {
                            buf.append('\\');
                            buf.append(next);
                            return index + 1;
                        }
                    } else {
                        buf.append('\\');
                        return index;
                    }
                case '{':
                    return test(line, index);
                default:
                    buf.append(carac);
            }
            return index;
        }

        /**
         * Decides what the '{' at index starts and returns the last index consumed. A '{' at line
         * end, or followed by neither a quote nor a valid first key character, stays literal.
         * Anything that is not a keyword opens an insertion zone, and returning the index of '{'
         * makes the next character the insertion's first.
         */
        int test(String line, int index) {
            if (index == line.length() - 1) {
                buf.append('{');
                return index;
            }
            char suivant = line.charAt(index + 1);
            if ((suivant != '"') && (!StringUtils.isValidFirstAsciiChar(suivant))) {
                buf.append('{');
                return index;
            }
            // {FI} closes the innermost block and reports whether it was unique and whether {ELSE}
            // was seen. Outside any block it stays text, with a warning. Either way four
            // characters are consumed, so it returns index + 3.
            if (line.regionMatches(index, "{FI}", 0, 4)) {
                if (ifCounter.onIf()) {
                    flushAndReuse();
                    insertionHandler.endIf(ifCounter.isUnique(), ifCounter.onElse());
                    ifCounter.decrease();
                } else {
                    buf.append("{FI}");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedFi", getCurrentLineNumber(), index + 1);
                    }
                }
                return index + 3;
            } else if (line.regionMatches(index, "{ELSE}", 0, 6)) {
                // {ELSE} is accepted once per block, and not in a block opened with {IFF};
                // otherwise it is kept as text with a warning.
                if ((ifCounter.onMultiIf()) && (!ifCounter.onElse())) {
                    flushAndReuse();
                    insertionHandler.startElse();
                    ifCounter.setOnElse();
                } else {
                    buf.append("{ELSE}");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedElse", getCurrentLineNumber(), index + 1);
                    }
                }
                return index + 5;
            } else if (line.regionMatches(index, "{IF", 0, 3)) {
                boolean unique = false;
                int dif = 2;
                char carac = getCharAt(line, index + dif + 1);
                if (carac == 'F') {
                    unique = true;
                    dif++;
                    carac = getCharAt(line, index + dif + 1);
                }
                // With an empty clause the block starts at once; the returned index is that of the
                // '}', e.g. index + 3 for '{IF}'.
                if (carac == '}') {
                    flushAndReuse();
                    ifCounter.increase(unique);
                    insertionHandler.startIf("", unique);
                    return index + dif + 1;
                } else if ((carac == ' ') || (carac == '\t') || (carac == '\n')) {
                    flush();
                    ifCounter.increase(unique);
                    currentZoneParser = new IfParser(getCurrentLineNumber(), true, unique);
                    return index + dif;
                } else {
                    flush();
                    currentZoneParser = new InsertionParser(getCurrentLineNumber());
                    return index;
                }
            } else if (line.regionMatches(index, "{ELIF", 0, 5)) {
                // Like {ELSE}, {ELIF is only valid in a block not opened with {IFF} and before
                // that block's {ELSE}; the nesting depth does not change.
                if ((ifCounter.onMultiIf()) && (!ifCounter.onElse())) {
                    char carac = getCharAt(line, index + 5);
                    if (carac == '}') {
                        flushAndReuse();
                        insertionHandler.startElseIf("");
                        return index + 5;
                    } else if ((carac == ' ') || (carac == '\t') || (carac == '\n')) {
                        flush();
                        currentZoneParser = new IfParser(getCurrentLineNumber(), false, false);
                        return index + 4;
                    } else {
                        flush();
                        currentZoneParser = new InsertionParser(getCurrentLineNumber());
                        return index;
                    }
                } else {
                    // Only the five keyword characters become text; the rest is parsed again as
                    // literal text, so a later '}' stays plain.
                    buf.append("{ELIF");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedElif", getCurrentLineNumber(), index + 1);
                    }
                    return index + 4;
                }
            } else {
                flush();
                currentZoneParser = new InsertionParser(getCurrentLineNumber());
                return index;
            }
        }

    }


    /**
     * Positions past the line end read as a line break, so a keyword at the end of a line counts
     * as followed by whitespace.
     */
    private static char getCharAt(String line, int index) {
        if (index >= line.length()) {
            return '\n';
        } else {
            return line.charAt(index);
        }
    }


    /**
     * Tracks nested blocks: ifCount is the depth, currentIfInfo describes the innermost block and
     * previousIfInfo holds the enclosing ones. Example: '{IF a}{IF b}{FI}{FI}' reaches depth 1
     * with info A, then depth 2 with A pushed and info B. The first {FI} reports B, drops to depth
     * 1 and pops A; the second drops to 0.
     */
    private class IfCounter {

        int ifCount = 0;
        IfInfo currentIfInfo;
        Stack previousIfInfo = new Stack();

        /**
         * Does nothing at depth 0. When the depth reaches 0, the stack is already empty and
         * currentIfInfo keeps the closed block; callers read it only after checking the depth.
         */
        void decrease() {
            if (ifCount > 0) {
                ifCount--;
                if (ifCount > 0) {
                    currentIfInfo = (IfInfo) previousIfInfo.pop();
                }
            }
        }

        /**
         * The enclosing block's info is saved only from depth 2 on, so the stack always holds
         * depth - 1 entries.
         */
        void increase(boolean unique) {
            ifCount++;
            if (ifCount > 1) {
                previousIfInfo.add(currentIfInfo);
            }
            currentIfInfo = new IfInfo(unique);
        }

        boolean onIf() {
            return (ifCount != 0);
        }

        /**
         * True inside a block not opened with {IFF}; only such blocks accept {ELSE} and {ELIF.
         */
        boolean onMultiIf() {
            return (ifCount != 0) && (currentIfInfo.isUnique() == false);
        }

        boolean onElse() {
            return currentIfInfo.isOnElse();
        }

        boolean isUnique() {
            return currentIfInfo.isUnique();
        }

        void setOnElse() {
            currentIfInfo.setOnElse();
        }


        /**
         * Per-block flags: whether the block was opened with {IFF} and whether its {ELSE} has been
         * seen.
         */
        private class IfInfo {

            boolean unique;
            boolean onElse = false;

            IfInfo(boolean unique) {
                this.unique = unique;
            }

            boolean isUnique() {
                return unique;
            }

            boolean isOnElse() {
                return onElse;
            }

            void setOnElse() {
                onElse = true;
            }

        }

    }


}

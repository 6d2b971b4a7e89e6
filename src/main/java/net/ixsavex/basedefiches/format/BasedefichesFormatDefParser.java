package net.ixsavex.basedefiches.format;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.util.format.FormatUtils;

/**
 * Reads a BasedefichesFormatDef from the lines written by BasedefichesFormatUtils.toStringArray:
 * line 0 the sources separated by commas (each one a field key, a subfield key "field:subtype",
 * an include key, a thesaurus field key or a field key followed by '*' for all the fields whose
 * type begins with its type, prefixed by "corpus/" when it comes from a slave corpus), line 1 the
 * instruction (arguments key or key="value" separated by commas: cast, limit, position,
 * fillbylast, emptytonull, default, sep, sep<i>n</i>, sep<i>n</i>_<i>m</i>, noitem, defprop), the
 * next lines the patterns of the sources, in order. Every problem goes to the error handler; the
 * result is null only when no source can be read.
 */
public class BasedefichesFormatDefParser {

    /**
     * One builder per parser, so nothing from one parse carries over into another.
     */
    private final BasedefichesFormatDefBuilder builder = new BasedefichesFormatDefBuilder();
    private final ErrorHandler errorHandler;

    private BasedefichesFormatDefParser(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public static BasedefichesFormatDef parse(String[] lineArray, ErrorHandler errorHandler) {
        if ((lineArray.length == 0) || (lineArray[0] == null) || (lineArray[0].trim().length() == 0)) {
            errorHandler.nullFormatSourceError();
            return null;
        }
        BasedefichesFormatDefParser parser = new BasedefichesFormatDefParser(errorHandler);
        // Sources come first: without at least one readable source nothing else is parsed and null
        // is returned.
        if (!parser.parseSources(lineArray[0])) {
            return null;
        }
        if ((lineArray.length > 1) && (lineArray[1] != null)) {
            parser.parseInstruction(lineArray[1]);
        }
        // Patterns start at index 2 and are passed as they are, in order.
        for (int i = 2; i < lineArray.length; i++) {
            parser.builder.addFormatPattern(lineArray[i]);
        }
        return parser.builder.toBasedefichesFormatDef();
    }

    private boolean parseSources(String line) {
        boolean done = false;
        boolean error = false;
        // Example: "a, ,b" gives the parts "a", "" and "b"; the empty middle part is skipped and
        // the other two are each parsed or reported separately.
        for (String part : line.split(",")) {
            part = part.trim();
            if (part.length() == 0) {
                continue;
            }
            FormatSourceKey formatSourceKey = parseFormatSourceKey(part);
            if (formatSourceKey == null) {
                errorHandler.wrongFormatSourcePartError(part);
                error = true;
            } else {
                builder.addSource(formatSourceKey);
                done = true;
            }
        }
        // This general error is sent only when no part was read and no part error was reported,
        // that is when every part was empty, as in the line " , ".
        if ((!done) && (!error)) {
            errorHandler.wrongFormatSourceError();
        }
        return done;
    }

    private static FormatSourceKey parseFormatSourceKey(String part) {
        SubsetKey slaveCorpusKey = null;
        // Only the first '/' separates the corpus key; everything after it is the source text. A
        // corpus prefix that fails SubsetKey.parse makes the whole part invalid.
        int idx = part.indexOf('/');
        if (idx != -1) {
            try {
                slaveCorpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, part.substring(0, idx));
            } catch (ParseException pe) {
                return null;
            }
            part = part.substring(idx + 1);
        }
        // A trailing '*' is tested before the other forms, so "type*" is always read as a type
        // prefix and never as another kind of key.
        if (part.endsWith("*")) {
            try {
                return FormatSourceKey.newTypePrefixInstance(FieldKey.parse(part.substring(0, part.length() - 1)), slaveCorpusKey);
            } catch (ParseException pe) {
                return null;
            }
        }
        // The order of attempts matters: field key first, then subfield key (only when there is a
        // ':'), then include key, then thesaurus field key. The first one that parses wins, and
        // each failure is ignored silently.
        try {
            return new FormatSourceKey(FieldKey.parse(part), slaveCorpusKey);
        } catch (ParseException pe) {
        }
        if (part.indexOf(':') != -1) {
            try {
                return new FormatSourceKey(SubfieldKey.parse(part), slaveCorpusKey);
            } catch (ParseException pe) {
            }
        }
        try {
            return new FormatSourceKey(FilteredIncludeKey.parse(part), slaveCorpusKey);
        } catch (ParseException pe) {
        }
        // A thesaurus field key is tried only when there is no corpus prefix.
        if (slaveCorpusKey == null) {
            try {
                return new FormatSourceKey(ThesaurusFieldKey.parse(part));
            } catch (ParseException pe) {
            }
        }
        return null;
    }

    /**
     * A hand-written scanner over key or key=value pairs separated by commas. i only moves
     * forward, and each pass of the outer loop reads one pair.
     */
    private void parseInstruction(String line) {
        int length = line.length();
        int i = 0;
        while (i < length) {
            StringBuilder keyBuf = new StringBuilder();
            String value = null;
            // The key runs until a comma or '='; inner spaces are kept and only the ends are
            // trimmed.
            while ((i < length) && (line.charAt(i) != ',') && (line.charAt(i) != '=')) {
                keyBuf.append(line.charAt(i));
                i++;
            }
            String key = keyBuf.toString().trim();
            // Without '=', value stays null. The flag keys accept that, and the value keys report
            // it as missing.
            if ((i < length) && (line.charAt(i) == '=')) {
                i++;
                while ((i < length) && (line.charAt(i) == ' ')) {
                    i++;
                }
                StringBuilder valueBuf = new StringBuilder();
                // A quoted value is kept as written, spaces included; a bare one is trimmed.
                boolean quoted = ((i < length) && (line.charAt(i) == '"'));
                if (quoted) {
                    i++;
                    boolean closed = false;
                    while (i < length) {
                        char carac = line.charAt(i);
                        i++;
                        if (carac == '"') {
                            closed = true;
                            break;
                        } else if ((carac == '\\') && (i < length)) {
                            char next = line.charAt(i);
                            i++;
                            valueBuf.append((next == 'n') ? '\n' : next);
                        } else {
                            valueBuf.append(carac);
                        }
                    }
                    // For an unclosed quote, this argument is not set and reading of the line
                    // stops.
                    if (!closed) {
                        errorHandler.invalidEndCharacterInstructionError(line);
                        return;
                    }
                    while ((i < length) && (line.charAt(i) == ' ')) {
                        i++;
                    }
                    // After the closing quote only spaces may come before the comma. Example:
                    // sep=" - "x reports "x" and stops.
                    if ((i < length) && (line.charAt(i) != ',')) {
                        errorHandler.invalidSeparatorCharacterInstructionError(line.substring(i));
                        return;
                    }
                } else {
                    // An unquoted value runs to the next comma, so it cannot contain one. Example:
                    // default= a b ,limit=3 gives default "a b" and limit 3.
                    while ((i < length) && (line.charAt(i) != ',')) {
                        valueBuf.append(line.charAt(i));
                        i++;
                    }
                }
                value = (quoted) ? valueBuf.toString() : valueBuf.toString().trim();
            }
            // Steps over the comma, or past the end, to start the next pair.
            i++;
            // Empty keys, as in ",," or from a trailing comma, are skipped without any report.
            if (key.length() == 0) {
                continue;
            }
            if (!isValidKey(key)) {
                errorHandler.invalidAsciiCharacterInstructionError(key);
                continue;
            }
            setArgument(key, value);
        }
    }

    private static boolean isValidKey(String key) {
        for (int i = 0; i < key.length(); i++) {
            char carac = key.charAt(i);
            // Only lowercase ASCII letters, digits and '_' are allowed, so "Limit" is rejected.
            if (!(((carac >= 'a') && (carac <= 'z')) || ((carac >= '0') && (carac <= '9')) || (carac == '_'))) {
                return false;
            }
        }
        return true;
    }

    private void setArgument(String key, String value) {
        // Flag keys ignore any value: "fillbylast=no" still sets the flag to true.
        if (key.equals("fillbylast")) {
            builder.setFillByLast(true);
        } else if (key.equals("emptytonull")) {
            builder.setConvertEmptyToNull(true);
        } else if (key.equals("noitem")) {
            builder.setNoItem(true);
        } else if ((key.equals("cast")) || (key.equals("limit")) || (key.equals("position")) || (key.equals("default")) || (key.equals("defprop")) || (key.startsWith("sep"))) {
            if (value == null) {
                errorHandler.missingArgumentValueInstructionError(key);
                return;
            }
            try {
                setValueArgument(key, value);
            } catch (IllegalArgumentException | ParseException e) {
                errorHandler.wrongArgumentValueInstructionError(key, value);
            }
        } else {
            errorHandler.unknownArgumentKeyInstructionWarning(key);
        }
    }

    private void setValueArgument(String key, String value) throws ParseException {
        if (key.equals("cast")) {
            builder.setCastType(FormatUtils.castTypeToShort(value));
        } else if (key.equals("limit")) {
            builder.setLimit(Integer.parseInt(value));
        } else if (key.equals("position")) {
            builder.setPosition(Integer.parseInt(value));
        } else if (key.equals("default")) {
            builder.setDefaultString(value);
        } else if (key.equals("defprop")) {
            builder.setDefaultProprieteKey(FieldKey.parse(value));
        } else if (key.equals("sep")) {
            builder.setSeparator(value);
        } else {
            // Example: "sep2" calls setInternalSeparator(2, value) and "sep1_3" calls
            // setSourceSeparator(1, 3, value). Only the first '_' splits, so "sep1_3_4" fails when
            // parsing "3_4".
            String indexes = key.substring(3);
            int idx = indexes.indexOf('_');
            if (idx == -1) {
                builder.setInternalSeparator(Integer.parseInt(indexes), value);
            } else {
                builder.setSourceSeparator(Integer.parseInt(indexes.substring(0, idx)), Integer.parseInt(indexes.substring(idx + 1)), value);
            }
        }
    }


    /**
     * Receives each problem as it is found. parse goes on after most of them, so one call can
     * report several; the unknown-key call is the only one named a warning.
     */
    public interface ErrorHandler {

        public void nullFormatSourceError();

        public void wrongFormatSourceError();

        public void wrongFormatSourcePartError(String part);

        public void invalidAsciiCharacterInstructionError(String text);

        public void invalidEndCharacterInstructionError(String text);

        public void invalidSeparatorCharacterInstructionError(String text);

        public void unknownArgumentKeyInstructionWarning(String key);

        public void missingArgumentValueInstructionError(String argumentKey);

        public void wrongArgumentValueInstructionError(String argumentKey, String value);

    }

}

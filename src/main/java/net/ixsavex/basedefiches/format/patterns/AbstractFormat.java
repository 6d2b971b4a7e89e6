/*
 * Base of the pattern formats: setPattern parses an insert pattern once into an array of
 * FormatPart, and processFormat replays that array for each object to format. During parsing, the
 * nested FormatBuilder receives literal text and insertions from InsertpatternParser. Insertions
 * go through the subclass's convertToFormatPart, and unrecognised ones become literal error text
 * instead of failing. At format time, literal parts are copied and object parts are delegated to
 * the subclass's ObjectFormatPartResolver, so setPattern must have succeeded before processFormat
 * runs.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.CharacterErrorException;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.text.insertpattern.api.InsertionHandler;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.impl.InsertpatternParser;

public abstract class AbstractFormat {

    private FormatPart[] formatPartArray;

    public static Locale getFormatLocale(LocalisationInfo localisationInfo) {
        // With no localisation, one is built from the JVM default locale; getWorkingLangInteger
        // does the same.
        if (localisationInfo == null) {
            return new LocalisationInfo(LangInteger.fromLocale(Locale.getDefault())).getFormatLocale();
        } else {
            return localisationInfo.getFormatLocale();
        }
    }

    public static int getWorkingLangInteger(LocalisationInfo localisationInfo) {
        if (localisationInfo == null) {
            return new LocalisationInfo(LangInteger.fromLocale(Locale.getDefault())).getWorkingLangInteger();
        } else {
            return localisationInfo.getWorkingLangInteger();
        }
    }

    public void setPattern(String patternText) throws ParseException {
        FormatBuilder formatBuilder = new FormatBuilder(this);
        InsertpatternParser parser = new InsertpatternParser();
        parser.setInsertionHandler(formatBuilder);
        parser.setErrorHandler(formatBuilder);
        try {
            parser.parse(new StringReader(patternText));
        } catch (IOException ioe) {
            throw new ShouldNotOccurException(ioe);
        } catch (CharacterErrorException cee) {
            throw new ParseException(patternText, cee.getCol());
        }
        // Assigned only after a full parse, so a failed setPattern leaves any previously parsed
        // pattern in place.
        formatPartArray = formatBuilder.finish();
    }

    public abstract String format(Object obj, LocalisationInfo localisationInfo) throws UnsupportedObjectException;

    protected String processFormat(ObjectFormatPartResolver objectFormatPartResolver) {
        StringBuilder builder = new StringBuilder();
        int length = formatPartArray.length;
        for (int i = 0; i < length; i++) {
            FormatPart formatPart = formatPartArray[i];
            // Parts of any other category are skipped without output.
            switch (formatPart.getCategory()) {
                // constant string part
                case 1:
                    builder.append(formatPart.getString());
                    break;
                // object part
                case 2:
                    // Appending to a StringBuilder raises no IOException; the catch is there only
                    // because the resolver's append declares it.
                    try {
                        objectFormatPartResolver.append(builder, formatPart);
                    } catch (IOException ioe) {
                    }
            }
        }
        return builder.toString();
    }

    public abstract FormatPart convertToFormatPart(Instruction[] instructions);

    /**
     * Implemented per object type by the subclasses. It is called only for object parts and writes
     * their text by switching on the part's subtype.
     */
    public interface ObjectFormatPartResolver {

        public void append(Appendable appendable, FormatPart formatPart)
                throws IOException;

    }


    /**************
     * AbstractFormat.FormatBuilder
     **************/
    static class FormatBuilder implements InsertionHandler, ErrorHandler {

        ArrayList<FormatPart> formatPartList = new ArrayList<FormatPart>();
        AbstractFormat abstractFormat;

        FormatBuilder(AbstractFormat abstractFormat) {
            this.abstractFormat = abstractFormat;
        }

        @Override
        public void appendString(String s) {
            formatPartList.add(new FormatPart(s));
        }

        @Override
        public void doInsertion(Instruction[] ia) {
            FormatPart formatPart = abstractFormat.convertToFormatPart(ia);
            if (formatPart != null) {
                formatPartList.add(formatPart);
            } else {
                // For an unknown insertion named foo, the part becomes the literal text "#ERR :
                // {foo ... }#", so a bad name shows up in the output rather than breaking
                // setPattern.
                String localAttributeKey = ia[0].getArgument(0).getKey();
                String errorString = "#ERR : {" + localAttributeKey + " ... }#";
                formatPartList.add(new FormatPart(errorString));
            }
        }

        /**
         * Conditional markers produce no parts; whatever text and insertions the parser reports
         * are kept with no condition attached.
         */
        @Override
        public void startIf(String s, boolean b) {
        }

        @Override
        public void startElseIf(String s) {
        }

        @Override
        public void startElse() {
        }

        @Override
        public void endIf(boolean b1, boolean b2) {
        }

        @Override
        public void characterError(char c, String s, int line, int col) {
            throw new CharacterErrorException(c, s, line, col);
        }

        @Override
        public void warning(String s, int line, int col) {
        }

        FormatPart[] finish() {
            int length = formatPartList.size();
            FormatPart[] formatPartArray = new FormatPart[length];
            for (int i = 0; i < length; i++) {
                formatPartArray[i] = formatPartList.get(i);
            }
            // Clearing the fields makes the builder single-use, so a later call on it would fail.
            abstractFormat = null;
            formatPartList = null;
            return formatPartArray;
        }

    }


}

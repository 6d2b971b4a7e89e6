/*
 * Parses a pattern once into an array of literal and argument parts; format then walks that array
 * and asks a ValueResolver for each argument's replacement. Outside braces a single quote switches
 * literal mode on or off and two quotes give one quote. Text between braces is an argument name,
 * optionally followed by '!' and a mode. Arguments come from an AccoladeArgumentFactory; when it
 * returns null, or the name is empty, the braces are kept as literal text. Parsing also estimates
 * a buffer capacity for format.
 */
package net.ixsavex.util.text;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Permet de gérer un type de pattern de MessageFormat, avec comme différence majeure une classe en
 * sortie ( AccoladeArgument ) qui peut être interrogé autant de fois que désiré, et une classe
 * ValueResolver qui permettra d'associer une valeur de remplacement à chaque argument.
 */
public class AccoladePattern {

    /**
     * Puts each argument back in brace form, such as {name!mode}, so formatting with it leaves
     * arguments unreplaced.
     */
    public final static ValueResolver DEFAULT_VALUERESOLVER = new NoneValueResolver();
    public final static AccoladeArgumentFactory DEFAULT_ACCOLADEARGUMENTFACTORY = new DefaultAccoladeArgumentFactory();
    private String patternString;
    /**
     * Parts in pattern order; the text between two brace groups forms one part, and empty text is
     * never stored.
     */
    PatternPart[] patternPartArray;
    /**
     * Capacity hint for format: the literal length, then raised to 16 or increased by 10 per
     * argument.
     */
    int bufferSize = 0;
    int argumentCount = 0;

    private AccoladePattern() {

    }

    public AccoladePattern(String patternString) throws ParseException {
        this(patternString, null);
    }

    /**
     * A null factory falls back to the default one, which accepts every non-empty name.
     */
    public AccoladePattern(String patternString, AccoladeArgumentFactory accoladeArgumentFactory) throws ParseException {
        this.patternString = patternString;
        if (accoladeArgumentFactory == null) {
            accoladeArgumentFactory = DEFAULT_ACCOLADEARGUMENTFACTORY;
        }
        int index;
        List<PatternPart> list = buildPattern(patternString, accoladeArgumentFactory);
        int length = list.size();
        this.patternPartArray = new PatternPart[length];
        for (index = 0; index < length; index++) {
            patternPartArray[index] = list.get(index);
        }
        // Example: "Hello {name}, you are {age}" has 16 literal characters and 2 arguments, so the
        // hint is 16 + 20 = 36; fewer than 8 literal characters give 16.
        if (bufferSize < 8) {
            bufferSize = 16;
        } else {
            bufferSize += (10 * argumentCount);
        }
    }

    /**
     * Skips parsing: prefix and text are joined into one literal part, so braces and quotes in
     * them are output verbatim. argumentCount stays 0, and toString returns texte alone, without
     * the prefix.
     */
    public static AccoladePattern getNoArgumentPattern(String prefixe, String texte) {
        String contenu = prefixe + texte;
        AccoladePattern accoladePattern = new AccoladePattern();
        PatternPart[] patternPartArray = new PatternPart[1];
        patternPartArray[0] = new PatternPart(contenu);
        accoladePattern.patternPartArray = patternPartArray;
        accoladePattern.patternString = texte;
        accoladePattern.bufferSize = contenu.length();
        return accoladePattern;
    }

    public int getArgumentCount() {
        return argumentCount;
    }

    /**
     * Arguments are resolved on every call, so one parsed pattern can be formatted many times with
     * different resolvers; a null value is appended as "null", as StringBuffer does.
     */
    public String format(ValueResolver valueResolver) {
        StringBuffer buff = new StringBuffer(bufferSize);
        PatternPart patternPart;
        for (int i = 0; i < patternPartArray.length; i++) {
            patternPart = patternPartArray[i];
            if (patternPart.isArgumentPart()) {
                buff.append(valueResolver.getValue(patternPart.getPatternArgument()));
            } else {
                buff.append(patternPart.getText());
            }
        }
        return buff.toString();
    }

    /**
     * Single pass through three states: inside quotes, outside braces (braceStack 0) and inside
     * braces (braceStack 1); a brace nested inside braces is a ParseException.
     */
    private List<PatternPart> buildPattern(String pattern, AccoladeArgumentFactory accoladeArgumentFactory) throws ParseException {
        int braceStack = 0;
        List<PatternPart> list = new ArrayList<PatternPart>();
        StringBuilder tmpBuffer = new StringBuilder();
        boolean inQuote = false;
        char c;
        for (int index = 0; index < pattern.length(); index++) {
            c = pattern.charAt(index);
            // Inside quotes, braces are ordinary characters, so "'{x}'" yields the literal text
            // {x}.
            if (inQuote) {
                if (c == '\'') {
                    // A doubled quote inside quoted text also gives one quote and stays in quote
                    // mode, so 'it''s' yields it's.
                    if (index + 1 < pattern.length() && pattern.charAt(index + 1) == '\'') {
                        tmpBuffer.append(c);
                        index++;
                    } else {
                        inQuote = false;
                    }
                } else {
                    tmpBuffer.append(c);
                }
            } else if (braceStack == 0) {
                if (c == '\'') {
                    if (index + 1 < pattern.length() && pattern.charAt(index + 1) == '\'') {
                        tmpBuffer.append(c);
                        index++;
                    } else {
                        inQuote = true;
                    }
                } else if (c == '{') {
                    // Text gathered so far is flushed before the argument starts, which keeps
                    // literal and argument parts in order.
                    braceStack = 1;
                    tmpBuffer = flushTextPatternPartBuffer(list, tmpBuffer);
                } else if (c == '}') {
                    throw new ParseException("Unmatched braces in the pattern at position", index);
                } else {
                    tmpBuffer.append(c);
                }
            } else {
                // Inside braces, quotes have no special meaning and are kept as part of the
                // argument text.
                switch (c) {
                    case '{':
                        throw new ParseException("Unmatched braces in the pattern at position", index);

                    case '}':
                        braceStack = 0;
                        tmpBuffer = flushArgumentPatternPartBuffer(list, tmpBuffer, accoladeArgumentFactory);
                        break;

                    default:
                        tmpBuffer.append(c);

                }
            }
        }
        // An unclosed quote is not an error: the rest of the pattern is simply taken as literal
        // text.
        if (braceStack != 0) {
            throw new ParseException("Unmatched braces in the pattern (brace not closed).", pattern.length() - 1);
        }
        // The trailing text is flushed even when empty, adding its length, possibly zero, to
        // bufferSize.
        flushTextPatternPartBuffer(list, tmpBuffer);

        return list;
    }

    /**
     * Example: "{ date ! short }" gives name "date" and mode "short"; "{date!}" gives mode null;
     * "{!x}" has an empty name and stays as the literal text {!x}.
     */
    private StringBuilder flushArgumentPatternPartBuffer(List<PatternPart> list, StringBuilder tmpBuffer, AccoladeArgumentFactory accoladeArgumentFactory) {
        String name = tmpBuffer.toString();
        name = name.trim();
        String mode = null;
        int idx = name.indexOf('!');
        if (idx != -1) {
            mode = name.substring(idx + 1).trim();
            if (mode.length() == 0) {
                mode = null;
            }
            name = name.substring(0, idx).trim();
        }
        PatternPart patternPart;
        if (name.length() > 0) {
            AccoladeArgument patternArgument = accoladeArgumentFactory.getAccoladeArgument(name, mode);
            if (patternArgument != null) {
                patternPart = newArgumentPatternPart(patternArgument);
                list.add(patternPart);
            } else {
                list.add(new PatternPart(toString(name, mode)));
            }
        } else {
            list.add(new PatternPart(toString(name, mode)));
        }
        return new StringBuilder();
    }

    /**
     * Every flushed text counts toward bufferSize before the emptiness check, while argument text,
     * including rejected arguments kept as literals, never does.
     */
    private StringBuilder flushTextPatternPartBuffer(List<PatternPart> list, StringBuilder tmpBuffer) {
        String text = tmpBuffer.toString();
        bufferSize += text.length();
        if (text.length() > 0) {
            list.add(new PatternPart(text));
        }
        return new StringBuilder();
    }

    @Override
    public String toString() {
        return patternString;
    }

    public static String toString(AccoladeArgument patternArgument) {
        return toString(patternArgument.getName(), patternArgument.getMode());
    }

    public static String toString(String name, String mode) {
        StringBuffer buf = new StringBuffer();
        buf.append('{');
        buf.append(name);
        if (mode != null) {
            buf.append('!');
            buf.append(mode);
        }
        buf.append('}');
        return buf.toString();
    }

    /**
     * Only parts made here count, so rejected or empty names never raise argumentCount.
     */
    private PatternPart newArgumentPatternPart(AccoladeArgument accoladeArgument) {
        argumentCount++;
        return new PatternPart(accoladeArgument);
    }


    /**
     * Holds either literal text or an argument; a non-null argument field marks an argument part,
     * so a text part must leave it null.
     */
    static class PatternPart {

        String text;
        AccoladeArgument patternArgument;

        PatternPart(String text) {
            this.text = text;
        }

        PatternPart(AccoladeArgument patternArgument) {
            this.patternArgument = patternArgument;
        }

        public boolean isArgumentPart() {
            return (patternArgument != null);
        }

        public AccoladeArgument getPatternArgument() {
            return patternArgument;
        }

        public String getText() {
            return text;
        }

    }

    private static class NoneValueResolver implements ValueResolver {

        public String getValue(AccoladeArgument patternArgument) {
            return AccoladePattern.toString(patternArgument);
        }

    }


    private static class DefaultAccoladeArgumentFactory implements AccoladeArgumentFactory {

        public AccoladeArgument getAccoladeArgument(String name, String mode) {
            return new DefaultAccoladeArgument(name, mode);
        }

    }


    private static class DefaultAccoladeArgument implements AccoladeArgument {

        private String name;
        private String mode;

        DefaultAccoladeArgument(String name, String mode) {
            this.name = name;
            this.mode = mode;
        }

        public String getName() {
            return name;
        }

        public String getMode() {
            return mode;
        }

    }

}

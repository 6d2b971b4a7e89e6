/*
 * Formats the language and country codes of a record through a parsed pattern whose insertions are
 * code and lib, and returns plain items as their raw value. format dispatches on the object's
 * type. Langue and Pays each get a resolver that processFormat in AbstractFormat calls back for
 * every insertion, while Item bypasses the pattern. The lib insertion carries LibParameters built
 * at parse time: without a language list it writes the label in the format locale of the caller's
 * localisation, and otherwise it writes one label per listed language joined by the separator.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;
import java.util.Locale;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class CodeFormat extends FicheItemFormat {

    /**
     * Subtype codes set by convertToFormatPart and switched on by both resolvers.
     */
    private final static int CODE_SUBTYPE = 1;
    private final static int LIB_SUBTYPE = 2;


    public CodeFormat() {

    }

    @Override
    public String format(Object obj, LocalisationInfo localisationInfo) throws UnsupportedObjectException {
        if (obj == null) {
            return null;
        } else if (obj instanceof Langue) {
            return formatLangue((Langue) obj, localisationInfo);
        } else if (obj instanceof Pays) {
            return formatPays((Pays) obj, localisationInfo);
        } else if (obj instanceof Item) {
            return formatItem((Item) obj);
        } else {
            throw new UnsupportedObjectException(obj);
        }        
    }

    public String formatLangue(Langue langue, LocalisationInfo localisationInfo) {
        if (langue == null) {
            return null;
        }
        return processFormat(new LangueResolver(langue, localisationInfo));
    }

    public String formatPays(Pays pays, LocalisationInfo localisationInfo) {
        if (pays == null) {
            return null;
        }
        return processFormat(new PaysResolver(pays, localisationInfo));
    }


    /**
     * Does not use the parsed pattern, so a CodeFormat with any pattern still returns the bare
     * value for items.
     */
    public String formatItem(Item item) {
        if (item == null) {
            return null;
        }
        return item.getValue();
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructions) {
        Instruction instruction = instructions[0];
        String name = instruction.getArgument(0).getKey();
        if (name.equals("code")) {
            return new FormatPart(CODE_SUBTYPE, null);
        }
        if (name.equals("lib")) {
            // Only lib keeps the full instruction array, parsed into LibParameters for its
            // language list and separator; code needs no parameters. Unknown names return null and
            // become error text.
            return new FormatPart(LIB_SUBTYPE, new LibParameters(instructions));
        }
        return null;
    }

    private class LangueResolver implements ObjectFormatPartResolver {

        Langue langue;
        LocalisationInfo localisationInfo;

        LangueResolver(Langue langue, LocalisationInfo localisationInfo) {
            this.langue = langue;
            this.localisationInfo = localisationInfo;
        }

        @Override
        public void append(Appendable appendable, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case CODE_SUBTYPE:
                    LangInteger.appendString(appendable, langue.getLangInteger());
                    break;
                case LIB_SUBTYPE:
                    int langInteger = langue.getLangInteger();
                    LibParameters libParameters = (LibParameters) formatPart.getObject();
                    int[] libIntegers = libParameters.getlangIntegerArray();
                    // A null array means no languages were listed. The label then uses the format
                    // locale, which comes from the JVM default when localisationInfo is null.
                    if (libIntegers == null) {
                        Locale formatLocale = getFormatLocale(localisationInfo);
                        appendLocale(appendable, langInteger, formatLocale);
                    } else {
                        // With two listed languages A and B, the output is the language's label in
                        // A, then the separator, then its label in B.
                        int length = libIntegers.length;
                        for (int i = 0; i < length; i++) {
                            if (i > 0) {
                                appendable.append(libParameters.getSeparator());
                            }
                            appendLocale(appendable, langInteger, LangInteger.getLocale(libIntegers[i]));
                        }
                    }
                    break;
                default:
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }

        }

        /**
         * Writes the name of the formatted language itself, looked up for the given display
         * locale.
         */
        private void appendLocale(Appendable appendable, int langInteger, Locale locale) throws IOException {
            String langLibelle = LangIntegerLocalisation.getLangLibelle(langInteger, locale);
            appendable.append(langLibelle);
        }

    }

    private class PaysResolver implements ObjectFormatPartResolver {

        Pays pays;
        LocalisationInfo localisationInfo;

        PaysResolver(Pays pays, LocalisationInfo localisationInfo) {
            this.pays = pays;
            this.localisationInfo = localisationInfo;
        }

        @Override
        public void append(Appendable appendable, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case CODE_SUBTYPE:
                    // Unlike Langue, whose code goes through LangInteger.appendString, the country
                    // code is appended exactly as the Pays returns it.
                    appendable.append(pays.getCountryCode());
                    break;
                case LIB_SUBTYPE:
                    int countryInteger = pays.getCountryInteger();
                    LibParameters libParameters = (LibParameters) formatPart.getObject();
                    int[] libIntegers = libParameters.getlangIntegerArray();
                    // Same rule as for Langue: with no language list, the label uses the format
                    // locale of the localisation, or of the JVM default when there is none.
                    if (libIntegers == null) {
                        Locale formatLocale = getFormatLocale(localisationInfo);
                        appendLocale(appendable, countryInteger, formatLocale);
                    } else {
                        int length = libIntegers.length;
                        for (int i = 0; i < length; i++) {
                            if (i > 0) {
                                appendable.append(libParameters.getSeparator());
                            }
                            appendLocale(appendable, countryInteger, LangInteger.getLocale(libIntegers[i]));
                        }
                    }
                    break;
                default:
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }

        }

        /**
         * Writes the name of the country identified by countryInteger as displayed in the given
         * locale.
         */
        private void appendLocale(Appendable appendable, int countryInteger, Locale locale) throws IOException {
            String countryLibelle = LangIntegerLocalisation.getCountryLibelle(countryInteger, locale);
            appendable.append(countryLibelle);
        }

    }


}

/*
 * Renders a date (Datation) through a pattern, with parts for the raw code, ISO forms, the year,
 * year-month forms and localised labels. format routes a Datation to formatDatation and any other
 * Item to its stored value. formatDatation passes a DatationResolver, holding the packed date
 * integer and the caller's LocalisationInfo, to the inherited processFormat. convertToFormatPart
 * maps each pattern key to a subtype, and for "lib" it also attaches LibParameters.
 * DatationResolver.append turns each subtype into a call on DateInteger or DateFormatBundle.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;
import java.util.Locale;

import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.text.DateFormatBundle;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class DatationFormat extends FicheItemFormat {
    
    /**
     * Seven subtypes map to the keys "code", "iso", "a", "lib", "a-m", "a-m_last" and "iso_last".
     * Only LIB_SUBTYPE carries an extra object.
     */
    private static final int CODE_SUBTYPE = 1;
    private static final int ISO_SUBTYPE = 2;
    private static final int ANNEE_SUBTYPE = 3;
    private static final int LIB_SUBTYPE = 4;
    private static final int MOIS_SUBTYPE = 5;
    private static final int DERNIERMOIS_SUBTYPE = 6;
    private static final int ISOLAST_SUBTYPE = 7;

    public DatationFormat() {
    }
    
    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Datation) {
            // The LocalisationInfo is forwarded only for Datation, because only the "lib" part
            // needs a locale. A plain Item ignores it.
            return formatDatation((Datation) object, formatLocalisationInfo);
        } else if (object instanceof Item) {
            return formatItem((Item) object);
        } else {
            throw new UnsupportedObjectException(object);
        }
    }
    
    public String formatDatation(Datation datation, LocalisationInfo formatLocalisationInfo) {
        if (datation == null) {
            return null;
        }
        return processFormat(new DatationResolver(datation, formatLocalisationInfo));
    }
    
    public String formatItem(Item item) {
        if (item == null) {
            return null;
        }
        return item.getValue();
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // The key of the first argument of the first instruction decides the subtype, and an
        // unmatched key returns null. "lib" receives the whole instruction array so that
        // LibParameters can read its language list and separator.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("code")) {
            return new FormatPart(CODE_SUBTYPE, null);
        }
        if (name.equals("iso")) {
            return new FormatPart(ISO_SUBTYPE, null);
        }
        if (name.equals("iso_last")) {
            return new FormatPart(ISOLAST_SUBTYPE, null);
        }
        if (name.equals("a")) {
            return new FormatPart(ANNEE_SUBTYPE, null);
        }
        if (name.equals("a-m")) {
            return new FormatPart(MOIS_SUBTYPE, null);
        }
        if (name.equals("a-m_last")) {
            return new FormatPart(DERNIERMOIS_SUBTYPE, null);
        }
        if (name.equals("lib")) {
            return new FormatPart(LIB_SUBTYPE, new LibParameters(instructionArray));
        }
        return null;
    }
    
    
    private class DatationResolver implements AbstractFormat.ObjectFormatPartResolver {
        
        /**
         * The date is kept as the packed int from getDateInteger, and every DateInteger helper
         * below decodes it.
         */
        int dateInteger;
        LocalisationInfo localisationInfo;
        
        DatationResolver(Datation datation, LocalisationInfo locInfo) {
            this.dateInteger = datation.getDateInteger();
            this.localisationInfo = locInfo;
        }

        @Override
        public void append(Appendable sb, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case CODE_SUBTYPE:
                    DateInteger.appendString(sb, dateInteger);
                    break;
                case ISO_SUBTYPE:
                    // appendCompleteString takes its first flag as true for the two ISO keys and
                    // false for the two year-month keys. Its second flag is true only for the
                    // "_last" variants.
                    DateInteger.appendCompleteString(sb, dateInteger, true, false);
                    break;
                case ISOLAST_SUBTYPE:
                    DateInteger.appendCompleteString(sb, dateInteger, true, true);
                    break;
                case ANNEE_SUBTYPE:
                    // The year is written as plain decimal text through String.valueOf, with no
                    // localisation.
                    sb.append(String.valueOf(DateInteger.getAnnee(dateInteger)));
                    break;
                case MOIS_SUBTYPE:
                    DateInteger.appendCompleteString(sb, dateInteger, false, false);
                    break;
                case DERNIERMOIS_SUBTYPE:
                    DateInteger.appendCompleteString(sb, dateInteger, false, true);
                    break;
                case LIB_SUBTYPE:
                    LibParameters libParameters = (LibParameters) formatPart.getObject();
                    int[] langIntegerArray = libParameters.getlangIntegerArray();
                    // With no language list, one label is written in the format locale taken from
                    // localisationInfo. Otherwise one label is written per listed language, with
                    // the separator only between them: for two languages the output is label1,
                    // separator, label2. An empty array appends nothing.
                    if (langIntegerArray == null) {
                        appendLocale(sb, dateInteger, AbstractFormat.getFormatLocale(localisationInfo));
                    } else {
                        for (int i = 0; i < langIntegerArray.length; i++) {
                            if (i > 0) {
                                sb.append(libParameters.getSeparator());
                            }
                            appendLocale(sb, dateInteger, LangInteger.getLocale(langIntegerArray[i]));
                        }
                    }
                    break;
                default:
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }
        }
        
        /**
         * A DateFormatBundle is looked up for the locale on every call, and the label for the date
         * is built from it.
         */
        private void appendLocale(Appendable sb, int dateInteger, Locale locale) throws IOException {
            DateFormatBundle dateFormatBundle = DateFormatBundle.getDateFormatBundle(locale);
            String lib = DateInteger.getDateLibelle(dateInteger, dateFormatBundle);
            sb.append(lib);
        }

    }

}

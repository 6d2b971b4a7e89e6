/*
 * Produces an XML document listing a locale's month and weekday names, taken from
 * DateFormatSymbols. getLocaleStringsXML writes into a StringBuilder: the declaration first, then
 * addLocaleStrings, which emits a localestrings root holding a months block and a days block. Each
 * entry carries its number and short name as attributes and its full name as escaped text.
 */
package fr.belradex.bdfserver.xsltfactory;

import fr.belradex.bdfserver.l10n.LocaleBundle;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Locale;

import net.ixsavex.util.xml.XMLWriter;

/**
 * Écrit le document _localestrings_<lang>.xml : noms des mois et des jours de la locale, pour
 * les transformations.
 */
public class LocaleStringsXMLWriter extends XMLWriter {

    public LocaleStringsXMLWriter() {
    }

    public void addLocaleStrings(Locale locale) throws IOException {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        startOpenTag("localestrings");
        addAttribute("locale", locale.toString());
        endOpenTag();
        openTag("months");
        String[] months = symbols.getMonths();
        String[] shortMonths = symbols.getShortMonths();
        // The loop stops at 12 even though getMonths may return a thirteenth entry. num is the
        // index plus one, so January is 1.
        for (int i = 0; i < 12; i++) {
            startOpenTag("month");
            addAttribute("num", i + 1);
            addAttribute("short", shortMonths[i]);
            endOpenTag(false);
            escape(months[i]);
            closeTag("month", false, false);
        }
        closeTag("months");
        openTag("days");
        String[] days = symbols.getWeekdays();
        String[] shortDays = symbols.getShortWeekdays();
        // Les tableaux de DateFormatSymbols commencent à 1 (Calendar.SUNDAY).
        for (int i = 1; i < days.length; i++) {
            startOpenTag("day");
            // Here num is the array index itself, so it matches the Calendar day constants, from
            // Sunday 1 to Saturday 7, unlike months, which add one.
            addAttribute("num", i);
            addAttribute("short", shortDays[i]);
            endOpenTag(false);
            escape(days[i]);
            closeTag("day", false, false);
        }
        closeTag("days");
        closeTag("localestrings");
    }

    public static String getLocaleStringsXML(LocaleBundle localeBundle, boolean indent) {
        StringBuilder buf = new StringBuilder();
        try {
            LocaleStringsXMLWriter xmlWriter = new LocaleStringsXMLWriter();
            xmlWriter.setAppendable(buf);
            xmlWriter.setIndentLength(indent ? 0 : -999);
            xmlWriter.appendXMLDeclaration();
            // Only the bundle's locale is used. On an IOException, the text written so far is
            // returned.
            xmlWriter.addLocaleStrings(localeBundle.getLocale());
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

}

/*
 * Picks the working language and the format locale of a request that has no user. Candidates are
 * the "lang" parameter, when it parses, then the request's locales in the order the request gives
 * them. The working language and the format locale are chosen independently, each from the first
 * candidate that fits. Each keeps the base default when no candidate fits.
 */
package fr.belradex.bdfserver.instruction;

import fr.belradex.bdfserver.AvailableFormatLocales;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.LangConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Outils communs aux instructions.
 */
public class InstructionUtils {

    /**
     * Name of the parameter that asks for a language before those of the browser.
     */
    public final static String LANG_PARAMNAME = "lang";

    private InstructionUtils() {
    }

    /**
     * Localisation for a request without user: the first language of the request (the "lang"
     * parameter, then the browser's) that the base accepts, else the base defaults.
     */
    public static LocalisationInfo getLocalisationInfo(BdfRequestMap bdfRequestMap, BdfServer bdfServer) {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int workingLangInteger = langConfig.getDefaultWorkingLangInteger();
        Locale formatLocale = langConfig.getDefaultFormatLocale();
        // The two flags let each choice stop at its first match while the loop goes on for the
        // other.
        boolean workingDone = false;
        boolean formatDone = false;
        int[] localeArray = getLocaleIntegerArray(bdfRequestMap);
        for (int i = 0; i < localeArray.length; i++) {
            int localeInteger = localeArray[i];
            int onlyLangInteger = LangInteger.getLangPart(localeInteger);
            if (!workingDone) {
                if (langConfig.containsWorkingLangInteger(localeInteger)) {
                    workingLangInteger = localeInteger;
                    workingDone = true;
                } else if ((onlyLangInteger != localeInteger) && (langConfig.containsWorkingLangInteger(onlyLangInteger))) {
                    workingLangInteger = onlyLangInteger;
                    workingDone = true;
                }
            }
            if (!formatDone) {
                // A null result leaves the format choice open for the next candidate.
                Locale locale = AvailableFormatLocales.getNearestAvailableLocale(localeInteger);
                if (locale != null) {
                    formatLocale = locale;
                    formatDone = true;
                }
            }
            // Stops once both choices are made; the remaining candidates are ignored.
            if ((formatDone) && (workingDone)) {
                break;
            }
        }
        return new LocalisationInfo(workingLangInteger, formatLocale);
    }

    private static int[] getLocaleIntegerArray(BdfRequestMap bdfRequestMap) {
        List<Integer> list = new ArrayList<Integer>();
        String localeParameter = bdfRequestMap.getParameter(LANG_PARAMNAME);
        if (localeParameter != null) {
            try {
                // An unparsable "lang" value is dropped without error, leaving only the request
                // locales.
                list.add(LangInteger.parse(localeParameter));
            } catch (LangIntegerException lie) {
            }
        }
        Enumeration enumeration = bdfRequestMap.getRequest().getLocales();
        while (enumeration.hasMoreElements()) {
            Locale locale = (Locale) enumeration.nextElement();
            int langInteger = LangInteger.fromLocale(locale);
            // Request locales whose LangInteger equals this constant are not added.
            if (langInteger != -1428029440) {
                list.add(langInteger);
            }
        }
        // With no parameter and no locale the array is empty, the loop in getLocalisationInfo does
        // nothing, and the defaults are returned.
        int size = list.size();
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

}

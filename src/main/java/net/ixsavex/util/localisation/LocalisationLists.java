/*
 * Built only by the newInstance factories, which turn working languages into a list of format
 * locales. The constructor then derives, for each locale at the same index, its LangInteger code
 * and its DecimalFormatSymbols, so the three format arrays have equal length. Index-based getters
 * read these arrays and throw ArrayIndexOutOfBoundsException outside 0 to count minus 1. The
 * working and format lists can differ in length: two working languages that map to one locale give
 * two languages and one locale.
 */
package net.ixsavex.util.localisation;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Listes ordonnées des langues de travail et des locales de mise en forme d'une extraction ; la
 * première de chaque liste est la principale.
 */
public class LocalisationLists {

    private final int[] workingLangIntegerArray;
    private final Locale[] formatLocaleArray;
    /**
     * Boxed Integer, unlike the int array of working languages.
     */
    private final Integer[] formatLocaleIntegerArray;
    private final DecimalFormatSymbols[] decimalFormatSymbolsArray;

    private LocalisationLists(int[] workingLangIntegerArray, List<Locale> formatLocaleList) {
        this.workingLangIntegerArray = workingLangIntegerArray;
        int size = formatLocaleList.size();
        this.formatLocaleArray = formatLocaleList.toArray(new Locale[size]);
        this.formatLocaleIntegerArray = new Integer[size];
        this.decimalFormatSymbolsArray = new DecimalFormatSymbols[size];
        for (int i = 0; i < size; i++) {
            formatLocaleIntegerArray[i] = LangInteger.fromLocale(formatLocaleArray[i]);
            // Symbols are built once here, so callers reuse them for each locale.
            decimalFormatSymbolsArray[i] = new DecimalFormatSymbols(formatLocaleArray[i]);
        }
    }

    public int getWorkingLangCount() {
        return workingLangIntegerArray.length;
    }

    public int getWorkingLangInteger(int index) {
        return workingLangIntegerArray[index];
    }

    public int getFormatLocaleCount() {
        return formatLocaleArray.length;
    }

    public Locale getFormatLocale(int index) {
        return formatLocaleArray[index];
    }

    public Integer getFormatLocaleInteger(int index) {
        return formatLocaleIntegerArray[index];
    }

    public DecimalFormatSymbols getDecimalFormatSymbols(int index) {
        return decimalFormatSymbolsArray[index];
    }

    public static LocalisationLists newInstance(int workingLangInteger) {
        return newInstance(new int[]{workingLangInteger});
    }

    /**
     * Une locale de mise en forme par langue de travail, sans doublon. Le tableau ne doit pas être
     * vide.
     */
    public static LocalisationLists newInstance(int[] workingLangIntegerArray) {
        if (workingLangIntegerArray.length == 0) {
            throw new IllegalArgumentException("empty array");
        }
        List<Locale> localeList = new ArrayList<Locale>();
        for (int langInteger : workingLangIntegerArray) {
            Locale locale = LangInteger.getLocale(langInteger);
            // Keeps first-seen order, so the locale of the first language stays first;
            // List.contains compares with Locale.equals.
            if (!localeList.contains(locale)) {
                localeList.add(locale);
            }
        }
        // Cloned, so later changes to the caller's array do not reach this object.
        return new LocalisationLists(workingLangIntegerArray.clone(), localeList);
    }

    public static LocalisationLists newInstance(LocalisationInfo localisationInfo) {
        // The working language and the format locale are taken as given, with no deduplication and
        // no non-empty check.
        List<Locale> localeList = new ArrayList<Locale>();
        localeList.add(localisationInfo.getFormatLocale());
        return new LocalisationLists(new int[]{localisationInfo.getWorkingLangInteger()}, localeList);
    }

}

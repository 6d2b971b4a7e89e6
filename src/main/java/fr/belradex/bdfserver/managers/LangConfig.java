/*
 * Holds language settings: an ordered array of working languages, whose first element is the
 * default, an optional array of supplementary languages, and three flags. Languages are stored as
 * integers that LangInteger converts to strings and Locales. The default working language also
 * selects the default format locale, with a fallback to the default of AvailableFormatLocales.
 * getAllLocaleSet merges every configured and available language into one list of Locales ordered
 * by their string form.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.AvailableFormatLocales;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.localisation.LocalisationInfo;

public final class LangConfig {

    private boolean allLanguages = false;
    /**
     * Index 0 is the default working language used by getDefaultWorkingLangInteger and
     * getDefaultFormatLocale. The setters reject or ignore an empty input, so this array is never
     * replaced by an empty one.
     */
    private int[] workingLangIntegerArray = new int[1];
    private int[] supplementaryLangIntegerArray = new int[0];
    private boolean withOriginalName;
    private boolean withoutNomAvant;

    public LangConfig() {
        // default working language integer
        workingLangIntegerArray[0] = -1927282688;
        supplementaryLangIntegerArray = new int[0];
    }

    public LangConfig(LangConfig oldInstance) {
        allLanguages = oldInstance.allLanguages;
        withOriginalName = oldInstance.withOriginalName;
        withoutNomAvant = oldInstance.withoutNomAvant;
        // The copy goes through the setters, so the old arrays pass through cleanCopy and the same
        // length check.
        setWorkingLangIntegerArray(oldInstance.workingLangIntegerArray);
        setSupplementaryLangIntegerArray(oldInstance.supplementaryLangIntegerArray);
    }

    public boolean isAllLanguages() {
        return allLanguages;
    }

    public void setAllLanguages(boolean allLanguages) {
        this.allLanguages = allLanguages;
    }

    public int[] getWorkingLangIntegerArray() {
        // The internal array is returned, so writing into it changes this configuration.
        return workingLangIntegerArray;
    }

    public void setWorkingLangIntegerArray(int[] intArray) {
        // An empty array throws, but a null array fails earlier with NullPointerException when its
        // length is read.
        if (intArray.length == 0) {
            throw new IllegalArgumentException("intArray.length == 0");
        }
        workingLangIntegerArray = ArrayUtils.cleanCopy(intArray);
    }

    public void setWorkingLangIntegerArray(String[] langStringArray) {
        if (langStringArray == null) {
            return;
        }
        int[] newArray = ArrayUtils.cleanCopy(LangIntegerUtils.toLangIntegerArray(langStringArray));
        // If the strings convert to an empty array, the current working languages are kept and no
        // exception is thrown.
        if (newArray.length > 0) {
            workingLangIntegerArray = newArray;
        }
    }


    public int[] getSupplementaryLangIntegerArray() {
        return supplementaryLangIntegerArray;
    }

    public void setSupplementaryLangIntegerArray(int[] intArray) {
        supplementaryLangIntegerArray = ArrayUtils.cleanCopy(intArray);
    }

    public void setSupplementaryLangIntegerArray(String[] langStringArray) {
        if (langStringArray == null) {
            return;
        }
        int[] newArray = ArrayUtils.cleanCopy(LangIntegerUtils.toLangIntegerArray(langStringArray));
        // Unlike the working languages, the supplementary array may end up empty.
        supplementaryLangIntegerArray = newArray;
    }


    public LocalisationInfo getDefaultLocalisationInfo() {
        // Pairs the default working language with its format locale.
        return new LocalisationInfo(getDefaultWorkingLangInteger(), getDefaultFormatLocale());
    }

    public boolean containsWorkingLangInteger(int workingLangInteger) {
        int length = workingLangIntegerArray.length;
        for (int i = 0; i < length; i++) {
            if (workingLangInteger == workingLangIntegerArray[i]) {
                return true;
            }
        }
        return false;

    }

    public int getDefaultWorkingLangInteger() {
        return workingLangIntegerArray[0];
    }

    public Locale getDefaultFormatLocale() {
        // The nearest available format locale for the default working language is used, and the
        // library default applies when none matches.
        Locale formatLocale = AvailableFormatLocales.getNearestAvailableLocale(workingLangIntegerArray[0]);
        if (formatLocale == null) {
            formatLocale = AvailableFormatLocales.getDefaultLocale();
        }
        return formatLocale;
    }

    public Collection getAllLocaleSet() {
        // The set removes duplicate integers, for example a working language that is also an
        // available format locale.
        HashSet itgSet = new HashSet();
        for (int i = 0; i < workingLangIntegerArray.length; i++) {
            itgSet.add(new Integer(workingLangIntegerArray[i]));
        }
        for (int i = 0; i < supplementaryLangIntegerArray.length; i++) {
            itgSet.add(new Integer(supplementaryLangIntegerArray[i]));
        }
        int[] array = AvailableFormatLocales.getAvailableArray();
        for (int i = 0; i < array.length; i++) {
            int itg = array[i];
            itgSet.add(new Integer(itg));
            // Each available locale contributes both its full integer and its language part, so a
            // regional variant also brings in its bare language.
            itgSet.add(new Integer(LangInteger.getLangPart(itg)));
        }
        TreeMap resultMap = new TreeMap();
        Iterator it = itgSet.iterator();
        while (it.hasNext()) {
            int langInteger = ((Integer) it.next()).intValue();
            // Integers with the same string form collapse into one entry, and values come out
            // sorted by that string.
            resultMap.put(LangInteger.toString(langInteger), LangInteger.getLocale(langInteger));
        }
        return resultMap.values();
    }
    
    public boolean isWithOriginalName() {
        return withOriginalName;
    }
    
    public void setWithOriginalName(boolean withOriginalName) {
        this.withOriginalName = withOriginalName;
    }

    public boolean isWithoutNomAvant() {
        return withoutNomAvant;
    }

    public void setWithoutNomAvant(boolean withoutNomAvant) {
        this.withoutNomAvant = withoutNomAvant;
    }


}

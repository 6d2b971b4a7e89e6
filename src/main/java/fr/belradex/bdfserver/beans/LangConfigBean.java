/*
 * Holds a language configuration: an all-languages flag plus working and supplementary language
 * arrays, stored as strings. The integer accessors convert through LangIntegerUtils on each call,
 * so the string arrays are the only form kept.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.util.langinteger.LangIntegerUtils;

public final class LangConfigBean implements Serializable {

    private boolean allLanguages = true;
    private String[] workingLangArray = null;
    private String[] supplementaryLangArray = null;

    public LangConfigBean() {
    }

    /**
     * The copy shares the source's array references, because the setters store arrays as given; a
     * change to an element is seen by both beans.
     */
    public LangConfigBean(LangConfigBean source) {
        this.allLanguages = source.allLanguages;
        setWorkingLangArray(source.workingLangArray);
        setSupplementaryLangArray(source.supplementaryLangArray);
    }

    public boolean isAllLanguages() {
        return allLanguages;
    }

    public void setAllLanguages(boolean allLanguages) {
        this.allLanguages = allLanguages;
    }

    public void setWorkingLangArray(String[] workingLangArray) {
        this.workingLangArray = workingLangArray;
    }

    public String[] getWorkingLangArray() {
        return workingLangArray;
    }

    public String[] getSupplementaryLangArray() {
        return supplementaryLangArray;
    }

    public void setSupplementaryLangArray(String[] supplementaryLangArray) {
        this.supplementaryLangArray = supplementaryLangArray;
    }

    public void setSupplementaryLangIntegerArray(int[] langIntegerArray) {
        this.supplementaryLangArray = LangIntegerUtils.toStringArray(langIntegerArray);
    }

    public int[] getSupplementaryLangIntegerArray() {
        // Null means unset and is returned as is rather than converted, whereas the integer setter
        // passes its argument straight to LangIntegerUtils.
        if (supplementaryLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(supplementaryLangArray);
    }

    public void setWorkingLangIntegerArray(int[] langIntegerArray) {
        this.workingLangArray = LangIntegerUtils.toStringArray(langIntegerArray);
    }

    public int[] getWorkingLangIntegerArray() {
        if (workingLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(workingLangArray);
    }

}

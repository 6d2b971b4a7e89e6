/*
 * Holds legacy language settings: an all-languages flag plus working and supplementary languages,
 * each kept as a string array and also exposed as an int array through LangIntegerUtils. The
 * string and int accessors for a list share one field, so whichever setter runs last decides its
 * value.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

import net.ixsavex.util.langinteger.LangIntegerUtils;

public final class LangConfigBean implements Serializable {

    /**
     * True by default, while both arrays start null.
     */
    private boolean allLanguages = true;
    private String[] workingLangArray;
    private String[] supplementaryLangArray;

    public LangConfigBean() {
        this.workingLangArray = null;
        this.supplementaryLangArray = null;
    }

    /**
     * Passes the source arrays to the setters, which keep the same references, so the copy and the
     * source share both arrays.
     */
    public LangConfigBean(LangConfigBean src) {
        this.allLanguages = src.allLanguages;
        setWorkingLangArray(src.workingLangArray);
        setSupplementaryLangArray(src.supplementaryLangArray);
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

    public void setSupplementaryLangIntegerArray(int[] supplementaryLangIntegerArray) {
        this.supplementaryLangArray = LangIntegerUtils.toStringArray(supplementaryLangIntegerArray);
    }

    /**
     * A null array gives null without calling LangIntegerUtils; otherwise the strings are
     * converted again on every call.
     */
    public int[] getSupplementaryLangIntegerArray() {
        if (supplementaryLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(supplementaryLangArray);
    }

    public void setWorkingLangIntegerArray(int[] workingLangIntegerArray) {
        this.workingLangArray = LangIntegerUtils.toStringArray(workingLangIntegerArray);
    }

    public int[] getWorkingLangIntegerArray() {
        if (workingLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(workingLangArray);
    }


}

/*
 * Holds a language configuration: an all-languages flag plus working and supplementary language
 * lists. Only the string arrays are stored. The integer accessors convert to and from them through
 * LangIntegerUtils on every call.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.util.langinteger.LangIntegerUtils;

public final class LangConfigBean implements Serializable {

    private boolean allLanguages = true;
    /**
     * null means the list has not been set. The integer getters return null in that case instead
     * of calling the converter.
     */
    private String[] workingLangArray = null;
    private String[] supplementaryLangArray = null;

    public LangConfigBean() {
    }

    /**
     * Passes the old instance's arrays to the setters, which store the same array objects. Element
     * changes through either instance are therefore seen by both.
     */
    public LangConfigBean(LangConfigBean oldInstance) {
        this.allLanguages = oldInstance.allLanguages;
        setWorkingLangArray(oldInstance.workingLangArray);
        setSupplementaryLangArray(oldInstance.supplementaryLangArray);
    }

    public boolean isAllLanguages() {
        return allLanguages;
    }

    public void setAllLanguages(boolean allLanguages) {
        this.allLanguages = allLanguages;
    }

    public void setWorkingLangArray(String[] array) {
        workingLangArray = array;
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

    public void setSupplementaryLangIntegerArray(int[] intArray) {
        // Replaces the stored string array with the converted form, so the next
        // getSupplementaryLangArray call returns the new strings.
        this.supplementaryLangArray = LangIntegerUtils.toStringArray(intArray);
    }

    public int[] getSupplementaryLangIntegerArray() {
        if (supplementaryLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(supplementaryLangArray);
    }

    public void setWorkingLangIntegerArray(int[] intArray) {
        this.workingLangArray = LangIntegerUtils.toStringArray(intArray);
    }

    /**
     * Converts on every call from the stored string array, which is the only stored form.
     */
    public int[] getWorkingLangIntegerArray() {
        if (workingLangArray == null) {
            return null;
        }
        return LangIntegerUtils.toLangIntegerArray(workingLangArray);
    }

}

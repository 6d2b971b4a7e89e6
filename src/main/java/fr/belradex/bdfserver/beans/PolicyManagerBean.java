/*
 * Holds the ThesaurusPolicyBean entries for the configuration manager. The array is null until set
 * and shared by reference with callers.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public class PolicyManagerBean implements Serializable, ManagerBean {

    private ThesaurusPolicyBean[] thesaurusPolicyBeanArray;

    public PolicyManagerBean() {
    }

    public ThesaurusPolicyBean[] getThesaurusPolicyBeanArray() {
        return thesaurusPolicyBeanArray;
    }

    public void setThesaurusPolicyBeanArray(ThesaurusPolicyBean[] thesaurusPolicyBeanArray) {
        this.thesaurusPolicyBeanArray = thesaurusPolicyBeanArray;
    }

}

/*
 * Serializable holder for stored thesaurus policies, applied by ManagerBeanStorage to the live
 * policies with matching keys; a null array applies nothing.
 */
package fr.belradex.bdfserver.storage.directory.old;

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

/*
 * Serializable holder for one thesaurus's export settings: its subset name, a selected flag and
 * its label pattern text.
 */
package net.ixsavex.basedefiches.scrutariexport.beans;

import java.io.Serializable;

public class ThesaurusRchfInfoBean implements Serializable {

    private String thesaurusSubId;
    /**
     * Beans built for a thesaurus with no export definition keep false here, and fill copies it
     * onto the new definition.
     */
    private boolean selected = false;
    private String libellePattern = null;

    public ThesaurusRchfInfoBean() {

    }

    public String getThesaurusSubId() {
        return thesaurusSubId;
    }

    public void setThesaurusSubId(String thesaurusSubId) {
        this.thesaurusSubId = thesaurusSubId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLibellePattern() {
        return libellePattern;
    }

    public void setLibellePattern(String libellePattern) {
        this.libellePattern = libellePattern;
    }

}

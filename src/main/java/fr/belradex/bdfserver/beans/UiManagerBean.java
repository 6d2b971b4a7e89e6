/*
 * A serializable bean for the interface settings, with a no-argument constructor and one getter
 * and setter per field. Every field is an array that stays null until it is set. The setters store
 * the array given and the getters return that same array without copying, so a change made through
 * either reference shows in the bean. Nothing here checks the arrays' contents or length.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

/**
 * The interface settings in the bean file format (uimanager.xml).
 */
public class UiManagerBean implements Serializable, ManagerBean {

    private CorpusUiBean[] corpusUiBeanArray;
    private GroupTemplateBean[] groupTemplateBeanArray;
    /**
     * Token arrays for the corpus, thesaurus and sphere subset key trees; the three are stored and
     * returned independently of one another.
     */
    private String[] corpusSubsetKeyTreeTokens;
    private String[] thesaurusSubsetKeyTreeTokens;
    private String[] sphereSubsetKeyTreeTokens;

    public UiManagerBean() {
    }

    public CorpusUiBean[] getCorpusUiBeanArray() {
        return corpusUiBeanArray;
    }

    public void setCorpusUiBeanArray(CorpusUiBean[] corpusUiBeanArray) {
        this.corpusUiBeanArray = corpusUiBeanArray;
    }

    public GroupTemplateBean[] getGroupTemplateBeanArray() {
        return groupTemplateBeanArray;
    }

    public void setGroupTemplateBeanArray(GroupTemplateBean[] groupTemplateBeanArray) {
        this.groupTemplateBeanArray = groupTemplateBeanArray;
    }

    public String[] getCorpusSubsetKeyTreeTokens() {
        return corpusSubsetKeyTreeTokens;
    }

    public void setCorpusSubsetKeyTreeTokens(String[] corpusSubsetKeyTreeTokens) {
        this.corpusSubsetKeyTreeTokens = corpusSubsetKeyTreeTokens;
    }

    public String[] getThesaurusSubsetKeyTreeTokens() {
        return thesaurusSubsetKeyTreeTokens;
    }

    public void setThesaurusSubsetKeyTreeTokens(String[] thesaurusSubsetKeyTreeTokens) {
        this.thesaurusSubsetKeyTreeTokens = thesaurusSubsetKeyTreeTokens;
    }

    public String[] getSphereSubsetKeyTreeTokens() {
        return sphereSubsetKeyTreeTokens;
    }

    public void setSphereSubsetKeyTreeTokens(String[] sphereSubsetKeyTreeTokens) {
        this.sphereSubsetKeyTreeTokens = sphereSubsetKeyTreeTokens;
    }

}

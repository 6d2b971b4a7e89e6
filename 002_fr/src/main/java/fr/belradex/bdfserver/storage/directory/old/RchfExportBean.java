/*
 * Serializable record of one stored export definition, passed to
 * ScrutariExportBeanStorage.toScrutariExportDef when ManagerBeanStorage rebuilds the export
 * manager. Each setter stores the value it is given, arrays included, by reference without copying
 * or checks.
 */
package fr.belradex.bdfserver.storage.directory.old;

import java.io.Serializable;

public class RchfExportBean implements Serializable {

    /**
     * Defaults to an empty string, while baseName and baseIcon default to null, so an unset name
     * reads as "" and not null.
     */
    private String name = "";
    private String baseName = null;
    private String baseIcon = null;
    /**
     * This field and the ones below start as null until set.
     */
    private FicheSelectOptionsBean ficheSelectOptionsBean;
    /**
     * The corpus and thesaurus info arrays may stay null; nothing here replaces them with empty
     * arrays.
     */
    private CorpusRchfInfoBean[] corpusRchfInfoBeanArray;
    private ThesaurusRchfInfoBean[] thesaurusRchfInfoBeanArray;
    private String ficheGlobalPattern;
    private String motcleGlobalPattern;
    /**
     * Kept as plain ints, with no conversion or range check in this class.
     */
    private int[] langUiArray;

    public RchfExportBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseIcon() {
        return baseIcon;
    }

    public void setBaseIcon(String baseIcon) {
        this.baseIcon = baseIcon;
    }

    public void setFicheSelectOptionsBean(FicheSelectOptionsBean ficheSelectOptionsBean) {
        this.ficheSelectOptionsBean = ficheSelectOptionsBean;
    }

    public FicheSelectOptionsBean getFicheSelectOptionsBean() {
        return ficheSelectOptionsBean;
    }

    public CorpusRchfInfoBean[] getCorpusRchfInfoBeanArray() {
        return corpusRchfInfoBeanArray;
    }

    public void setCorpusRchfInfoBeanArray(CorpusRchfInfoBean[] corpusRchfInfoBeanArray) {
        this.corpusRchfInfoBeanArray = corpusRchfInfoBeanArray;
    }

    public ThesaurusRchfInfoBean[] getThesaurusRchfInfoBeanArray() {
        return thesaurusRchfInfoBeanArray;
    }

    public void setThesaurusRchfInfoBeanArray(ThesaurusRchfInfoBean[] thesaurusRchfInfoBeanArray) {
        this.thesaurusRchfInfoBeanArray = thesaurusRchfInfoBeanArray;
    }

    public String getFicheGlobalPattern() {
        return ficheGlobalPattern;
    }

    public void setFicheGlobalPattern(String ficheGlobalPattern) {
        this.ficheGlobalPattern = ficheGlobalPattern;
    }

    public String getMotcleGlobalPattern() {
        return motcleGlobalPattern;
    }

    public void setMotcleGlobalPattern(String motcleGlobalPattern) {
        this.motcleGlobalPattern = motcleGlobalPattern;
    }

    public int[] getLangUiArray() {
        return langUiArray;
    }

    public void setLangUiArray(int[] langUiArray) {
        this.langUiArray = langUiArray;
    }

}

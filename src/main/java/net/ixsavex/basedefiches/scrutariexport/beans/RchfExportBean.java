/*
 * Serializable, string-based snapshot of one Scrutari export: its name, base name and icon, fiche
 * selection options, per-corpus and per-thesaurus settings, the two global patterns as text and
 * the UI language array. ScrutariExportBeanStorage.toBean builds it from a ScrutariExport, and
 * ScrutariExportBeanStorage.fill applies it back.
 */
package net.ixsavex.basedefiches.scrutariexport.beans;

import java.io.Serializable;

import net.ixsavex.basedefiches.selection.beans.FicheSelectOptionsBean;

public class RchfExportBean implements Serializable {

    /**
     * Starts as an empty string, while the other string fields start null.
     */
    private String name = "";
    private String baseName = null;
    private String baseIcon = null;
    private FicheSelectOptionsBean ficheSelectOptionsBean;
    /**
     * toBean gives this one entry per corpus of the base, in the base's own index order; fill
     * skips null entries and entries whose sub id names no corpus.
     */
    private CorpusRchfInfoBean[] corpusRchfInfoBeanArray;
    private ThesaurusRchfInfoBean[] thesaurusRchfInfoBeanArray;
    /**
     * Text form of an AccoladePattern; stays null when the export had none, and fill then keeps
     * the export's current pattern.
     */
    private String ficheGlobalPattern;
    private String motcleGlobalPattern;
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

package net.ixsavex.basedefiches.scrutariexport;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.StringUtils;

/**
 * Settings of one Scrutari export: its name (a technical name, also the file name), the base
 * name and icon, the interface languages, the fiche selection, the href patterns and the
 * definitions by corpus and by thesaurus. A null value means "not set".
 */
public class ScrutariExport {

    private final Basedefiches basedefiches;
    private final String name;
    private String baseName;
    private String baseIcon;
    private int[] langUiArray;
    private FicheSelectOptions ficheSelectOptions = new FicheSelectOptions();
    private AccoladePattern ficheGlobalPattern;
    private AccoladePattern motcleGlobalPattern;
    private final Map<SubsetKey, CorpusExportDef> corpusExportDefMap = new HashMap<SubsetKey, CorpusExportDef>();
    private final Map<SubsetKey, ThesaurusExportDef> thesaurusExportDefMap = new HashMap<SubsetKey, ThesaurusExportDef>();

    public ScrutariExport(Basedefiches basedefiches, String name) throws ParseException {
        StringUtils.checkTechnicalName(name, true);
        this.basedefiches = basedefiches;
        this.name = name;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public String getName() {
        return name;
    }

    public String getBaseName() {
        return baseName;
    }

    /**
     * Null or empty: no own base name (the name of the basedefiches is used). Otherwise it must be
     * a technical name.
     */
    public void setBaseName(String baseName) throws ParseException {
        if ((baseName == null) || (baseName.length() == 0)) {
            this.baseName = null;
            return;
        }
        StringUtils.checkTechnicalName(baseName, true);
        this.baseName = baseName;
    }

    public String getBaseIcon() {
        return baseIcon;
    }

    public void setBaseIcon(String baseIcon) {
        if ((baseIcon != null) && (baseIcon.length() == 0)) {
            baseIcon = null;
        }
        this.baseIcon = baseIcon;
    }

    public int[] getLangUiArray() {
        return langUiArray;
    }

    public void setLangUiArray(int[] langUiArray) {
        this.langUiArray = langUiArray;
    }

    public FicheSelectOptions getFicheSelectOptions() {
        return ficheSelectOptions;
    }

    public void setFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        this.ficheSelectOptions = ficheSelectOptions;
    }

    public AccoladePattern getFicheGlobalPattern() {
        return ficheGlobalPattern;
    }

    public void setFicheGlobalPattern(AccoladePattern ficheGlobalPattern) {
        this.ficheGlobalPattern = ficheGlobalPattern;
    }

    public AccoladePattern getMotcleGlobalPattern() {
        return motcleGlobalPattern;
    }

    public void setMotcleGlobalPattern(AccoladePattern motcleGlobalPattern) {
        this.motcleGlobalPattern = motcleGlobalPattern;
    }

    public CorpusExportDef getCorpusExportDef(SubsetKey corpusKey) {
        return corpusExportDefMap.get(corpusKey);
    }

    /**
     * Replaces the definition of the same corpus.
     */
    public void putCorpusExportDef(CorpusExportDef corpusExportDef) {
        corpusExportDefMap.put(corpusExportDef.getCorpusKey(), corpusExportDef);
    }

    public ThesaurusExportDef getThesaurusExportDef(SubsetKey thesaurusKey) {
        return thesaurusExportDefMap.get(thesaurusKey);
    }

    /**
     * Replaces the definition of the same thesaurus.
     */
    public void putThesaurusExportDef(ThesaurusExportDef thesaurusExportDef) {
        thesaurusExportDefMap.put(thesaurusExportDef.getThesaurusKey(), thesaurusExportDef);
    }

}

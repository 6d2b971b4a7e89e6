/*
 * Updates an existing Scrutari export's settings from a form submission.
 * checkExportationParameters first checks every input and stores it in fields: base icon, UI
 * languages, two global patterns, an optional base name and export definitions for corpora and
 * thesauri. doExportationCommand then applies those fields to the loaded export and saves the
 * manager, both inside a lock on bdfServer. A ParameterException during checking therefore leaves
 * the stored export unchanged. The response returns to the export form with a done message.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.request.parsers.FicheSelectParser;
import fr.belradex.bdfserver.response.ExportationResponseParameters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.IncludeUtils;
import net.ixsavex.basedefiches.scrutariexport.CorpusExportDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusExportDef;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.StringUtils;

public class ScrutariExportChangeCommand extends AbstractExportationCommand {

    public final static String BASEICON_PARAMNAME = "baseicon";
    public final static String FICHEGLOBALPATTERN_PARAMNAME = "ficheglobalpattern";
    public final static String MOTCLEGLOBALPATTERN_PARAMNAME = "motcleglobalpattern";
    public final static String BASENAMEACTIVATION_PARAMNAME = "basenameactivation";
    public final static String BASENAMEVALUE_PARAMNAME = "basenamevalue";
    public final static String LANGSUI_PARAMNAME = "langsui";
    public final static String COMPLEMENTKEYLIST_PARAMSUFFIX = "|complementkeylist";
    public final static String DATEKEY_PARAMSUFFIX = "|datekey";
    public final static String SELECTED_PARAMSUFFIX = "|selected";
    public final static String LIBELLEPATTERN_PARAMSUFFIX = "|libellepattern";
    private ScrutariExport scrutariExport;
    private String baseIconString;
    private int[] langUiArray;
    private List<CorpusExportDef> corpusDefList;
    private List<ThesaurusExportDef> thesaurusDefList;
    private AccoladePattern ficheGlobalPattern;
    private AccoladePattern motcleGlobalPattern;
    /**
     * Value of basenameactivation; only "1" causes baseName to be read.
     */
    private String activationParam;
    /**
     * Stays null unless activation is "1", and is passed to setBaseName as is.
     */
    private String baseName;

    @Override
    protected void doExportationCommand() {
        // The update and the save share one lock on bdfServer, so they happen together with
        // respect to other commands that lock it.
        synchronized (bdfServer) {
            updateScrutariExport();
            bdfServer.saveScrutariExportManager();
        }
        responseParameters.setScrutariExport(scrutariExport);
        responseParameters.setHtmlPageCode(ExportationResponseParameters.SCRUTARIEXPORTFORM_PAGE);
        responseParameters.setDoneMessage("exportation_done_scrutariexportchange", null);
    }

    @Override
    protected void checkExportationParameters() throws ParameterException {
        scrutariExport = RequestUtils.getScrutariExport(requestMap, bdfServer.getScrutariExportManager());
        baseIconString = getMandatoryParameter(BASEICON_PARAMNAME);
        // langsui is mandatory; its value is converted by
        // LangIntegerUtils.toCleanLangIntegerArray.
        langUiArray = LangIntegerUtils.toCleanLangIntegerArray(getMandatoryParameter(LANGSUI_PARAMNAME));
        ficheGlobalPattern = getPattern(FICHEGLOBALPATTERN_PARAMNAME);
        motcleGlobalPattern = getPattern(MOTCLEGLOBALPATTERN_PARAMNAME);
        activationParam = getMandatoryParameter(BASENAMEACTIVATION_PARAMNAME);
        if (activationParam.equals("1")) {
            baseName = getMandatoryParameter(BASENAMEVALUE_PARAMNAME);
            try {
                // The base name is tried on a throwaway ScrutariExport with the same name, so an
                // invalid name fails here without altering the stored export.
                new ScrutariExport(bdfServer.getBasedefiches(), scrutariExport.getName()).setBaseName(baseName);
            } catch (ParseException pe) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, BASENAMEVALUE_PARAMNAME + " = " + baseName);
            }
        }
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        corpusDefList = new ArrayList<CorpusExportDef>();
        int corpusCount = basedefiches.getCorpusCount();
        // Corpora with neither of their two parameters in the request give null and are left out
        // of the list.
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            CorpusExportDef corpusExportDef = getCorpusExportDef(corpus);
            if (corpusExportDef != null) {
                corpusDefList.add(corpusExportDef);
            }
        }
        thesaurusDefList = new ArrayList<ThesaurusExportDef>();
        int thesaurusCount = basedefiches.getThesaurusCount();
        // getThesaurusExportDef never returns null, so each thesaurus gets a definition, selected
        // or not.
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            ThesaurusExportDef thesaurusExportDef = getThesaurusExportDef(thesaurus);
            if (thesaurusExportDef != null) {
                thesaurusDefList.add(thesaurusExportDef);
            }
        }
    }

    public static String getCommandString() {
        return "ScrutariExportChange";
    }

    /**
     * Applies the checked fields in order. The fiche selection options are the exception:
     * FicheSelectParser parses them from the request at this point rather than during checking.
     */
    void updateScrutariExport() {
        scrutariExport.setBaseIcon(baseIconString);
        scrutariExport.setFicheGlobalPattern(ficheGlobalPattern);
        scrutariExport.setMotcleGlobalPattern(motcleGlobalPattern);
        try {
            scrutariExport.setBaseName(baseName);
        } catch (ParseException pe) {
            // When baseName is set, the same value already passed setBaseName on the test instance
            // during checking.
            throw new ShouldNotOccurException("Test done before");
        }
        scrutariExport.setLangUiArray(langUiArray);
        Iterator<CorpusExportDef> it = corpusDefList.iterator();
        while (it.hasNext()) {
            this.scrutariExport.putCorpusExportDef(it.next());
        }
        Iterator<ThesaurusExportDef> itth = thesaurusDefList.iterator();
        while (itth.hasNext()) {
            scrutariExport.putThesaurusExportDef(itth.next());
        }
        scrutariExport.setFicheSelectOptions(FicheSelectParser.parse(requestMap, bdfServer, bdfUser));
    }

    /**
     * Reads a mandatory pattern parameter. A missing parameter gives PARAMETER_UNDEFINED. A value
     * that is blank after trimming, such as "  ", gives null, meaning no pattern. Text that
     * AccoladePattern cannot parse gives PARAMETER_WRONGVALUE with the trimmed value.
     */
    AccoladePattern getPattern(String paramName) throws ParameterException {
        String param = requestMap.getParameter(paramName);
        if (param == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, paramName);
        }
        String patternString = param.trim();
        if (patternString.length() == 0) {
            return null;
        }
        AccoladePattern pattern = null;
        try {
            pattern = new AccoladePattern(patternString);
        } catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, paramName + " = " + patternString);
        }
        return pattern;
    }

    /**
     * Parameter names are the corpus key's string plus a suffix; for a key rendered as K they are
     * K|datekey and K|complementkeylist. Both absent means the corpus is not exported and null is
     * returned. Exactly one absent raises PARAMETER_UNDEFINED for the missing name.
     */
    CorpusExportDef getCorpusExportDef(Corpus corpus) throws ParameterException {
        SubsetKey corpusKey = corpus.getSubsetKey();
        String dateKeyParamName = corpusKey.toString() + DATEKEY_PARAMSUFFIX;
        String dateKeyParam = requestMap.getParameter(dateKeyParamName);
        String listParamName = corpusKey.toString() + COMPLEMENTKEYLIST_PARAMSUFFIX;
        String listParam = requestMap.getParameter(listParamName);
        if ((listParam == null) && (dateKeyParam == null)) {
            return null;
        }
        if (dateKeyParam == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, dateKeyParamName);
        }
        if (listParam == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, listParamName);
        }
        CorpusExportDef corpusExportDef = new CorpusExportDef(corpusKey);
        String[] tokens = StringUtils.getTechnicalTokens(listParam);
        for (int i = 0; i < tokens.length; i++) {
            // Tokens that IncludeUtils.parseKey cannot turn into a key give null and are skipped
            // without error.
            Object complementKey = IncludeUtils.parseKey(tokens[i]);
            if (complementKey != null) {
                corpusExportDef.addComplementKey(complementKey);
            }
        }
        Object dateKey = CorpusExportDef.parseDateKey(dateKeyParam);
        if (dateKey == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, dateKeyParamName + " = " + dateKeyParam);
        }
        // A date key that is a FieldKey must match one of the corpus fields returned for fiche
        // item type 5; other date key kinds are accepted as parsed.
        if (dateKey instanceof FieldKey) {
            List fieldList = CorpusMetadataUtils.getCorpusFieldListByFicheItemType(corpus.getCorpusMetadata(), (short) 5);
            boolean here = false;
            Iterator<CorpusField> it = fieldList.iterator();
            while (it.hasNext()) {
                CorpusField corpusField = it.next();
                if (corpusField.getFieldKey().equals(dateKey)) {
                    here = true;
                    break;
                }
            }
            if (!here) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, dateKeyParamName + " = " + dateKeyParam);
            }
        }
        corpusExportDef.setDateKey(dateKey);
        return corpusExportDef;
    }

    ThesaurusExportDef getThesaurusExportDef(Thesaurus thesaurus) throws ParameterException {
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        ThesaurusExportDef thesaurusExportDef = new ThesaurusExportDef(thesaurusKey);
        String selectedParamName = thesaurusKey.toString() + SELECTED_PARAMSUFFIX;
        String selectedParam = requestMap.getParameter(selectedParamName);
        // Only the exact value "1" selects the thesaurus; absent or any other value means not
        // selected.
        boolean selected = false;
        if (selectedParam != null) {
            if (selectedParam.equals("1")) {
                selected = true;
            }
        }
        thesaurusExportDef.setSelected(selected);
        String pattern = requestMap.getParameter(thesaurusKey.toString() + LIBELLEPATTERN_PARAMSUFFIX);
        // An absent pattern parameter leaves the new definition's pattern as constructed. A blank
        // value sets it to null, and other text must parse as an AccoladePattern.
        if (pattern != null) {
            String libellePattern = pattern.trim();
            if (libellePattern.length() == 0) {
                thesaurusExportDef.setLibellePattern(null);
            } else {
                try {
                    thesaurusExportDef.setLibellePattern(new AccoladePattern(libellePattern));
                } catch (ParseException pe) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, thesaurusKey.toString() + LIBELLEPATTERN_PARAMSUFFIX + " = " + libellePattern);
                }
            }
        }
        return thesaurusExportDef;
    }

}

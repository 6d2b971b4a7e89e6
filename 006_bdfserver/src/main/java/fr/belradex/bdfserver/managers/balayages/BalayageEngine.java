/*
 * Runs one configured scan over the Basedefiches database, writing files for the selected corpora,
 * fiches, thesauri, keywords or documents to configured output directories. The constructor
 * captures the working languages and the transformation flag. Calls must come in this order:
 * setBalayageLog, then any setBalayageMode, then init, then setPathDirectory, then run. init
 * builds the global fiche eligibility and one ComputedBalayageUnit per unit allowed by the mode,
 * and their constructors already log through balayageLog. run hands each unit its items; each item
 * is serialised to extraction XML once and passed to every ComputedOutput, which resolves a
 * directory and file name from patterns and writes raw XML, an XSLT result or copied document
 * versions.
 */
package fr.belradex.bdfserver.managers.balayages;

import fr.belradex.bdfserver.BdfServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.patterns.CorpusPatternValueSet;
import net.ixsavex.basedefiches.patterns.DocumentPatternValueSet;
import net.ixsavex.basedefiches.patterns.FichePatternValueSet;
import net.ixsavex.basedefiches.patterns.MotclePatternValueSet;
import net.ixsavex.basedefiches.patterns.ThesaurusPatternValueSet;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.xml.extraction.ExtractionXMLWriter;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.NestedSAXException;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.TransformerErrorListener;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.text.Pattern;
import net.ixsavex.util.text.PatternValueSet;

import org.apache.commons.io.FileUtils;

public class BalayageEngine implements BalayageConstants {

    Date date = new Date();
    PathResolver pathResolver;
    BdfServer bdfServer;
    Balayage balayage;
    private BalayageLog balayageLog;

    Basedefiches basedefiches;
    private File pathDirectory;
    private File includeDirectory;

    List balayageUnitList;
    /**
     * Null when the scan has no global fiche select options. Otherwise it is the sorted fiche list
     * built in init, passed to every extraction and to selectors of units marked as global select.
     */
    FicheEligibility ficheEligibility;

    boolean withTransformation;

    /**
     * Filled by init and emptied at the end of run, so calling run a second time without init
     * processes nothing.
     */
    List computedBalayageUnitList;

    LocalisationLists localisationLists;
    /**
     * Null means every unit is computed, no current-date limit applies and cleanBefore outputs may
     * empty their directories.
     */
    Balayage.Mode balayageMode = null;

    /**
     * String forms of the working languages, in working-language order. Outputs whose langOption
     * is not 1 write one file per entry.
     */
    private String[] langArray;
    /**
     * Replaces the langOption of any output whose own option is 0.
     */
    private short defaultLangOption;

    /**
     * Only copies configuration here; nothing is selected, compiled or written until init and run.
     */
    public BalayageEngine(BdfServer bdfServer, Balayage balayage) {
        this.bdfServer = bdfServer;
        this.balayage = balayage;
        this.balayageLog = this.balayageLog;
        this.localisationLists = balayage.getLocalisationLists();
        this.defaultLangOption = balayage.getDefaultLangOption();
        // With two working languages, for example, langArray gets two strings, and non-1 outputs
        // then write twice per item.
        int count = localisationLists.getWorkingLangCount();
        langArray = new String[count];
        for (int i = 0; i < count; i++) {
            langArray[i] = LangInteger.toString(localisationLists.getWorkingLangInteger(i));
        }
        withTransformation = balayage.isWithTransformation();
        basedefiches = bdfServer.getBasedefiches();
        this.includeDirectory = bdfServer.getBalayageManager().getIncludeDirectory(balayage);
    }

    /**
     * Must precede init, because doBalayageUnit and the ComputedBalayageUnit constructor read the
     * mode. prepareDirectory reads it again during run.
     */
    public void setBalayageMode(Balayage.Mode balayageMode) {
        this.balayageMode = balayageMode;
    }

    /**
     * Builds every transformer and extraction up front, and logs invalid outputs and missing
     * extractions. balayageLog must therefore already be set.
     */
    public void init() {
        List optionsList = balayage.getGlobalFicheSelectOptionsList();
        if (optionsList.size() > 0) {
            // The selector works in the first working language, so at least one working language
            // is expected here.
            FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
            Iterator it = optionsList.iterator();
            while (it.hasNext()) {
                ficheSelector.addFicheSelectOptions((FicheSelectOptions) it.next());
            }
            // The sorted list itself serves as the FicheEligibility object that restricts later
            // selections and extractions.
            AbregeFicheSortedList abregeFicheSortedList = SelectionUtils.getAbregeFicheSortedList(ficheSelector, (short) 0);
            this.ficheEligibility = abregeFicheSortedList;
        } else {
            this.ficheEligibility = null;
        }
        List list = balayage.getBalayageUnitList();
        computedBalayageUnitList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BalayageUnit balayageUnit = (BalayageUnit) it.next();
            // Units whose mode list lacks the current mode name are dropped here and never built
            // or run.
            if (doBalayageUnit(balayageUnit)) {
                ComputedBalayageUnit bu = new ComputedBalayageUnit(balayageUnit);
                computedBalayageUnitList.add(bu);
            }
        }
    }

    private boolean doBalayageUnit(BalayageUnit balayageUnit) {
        if (balayageMode == null) {
            return true;
        }
        return balayageUnit.hasMode(balayageMode.getName());
    }

    /**
     * Each unit is cleared right after it runs, which releases its transformers and extraction
     * before the next unit starts. The garbage collector is requested before and after the whole
     * run.
     */
    public void run() {
        this.balayageLog.runStarted();
        System.gc();
        Iterator it = computedBalayageUnitList.iterator();
        while (it.hasNext()) {
            ComputedBalayageUnit bu = (ComputedBalayageUnit) it.next();
            bu.run();
            bu.clear();
        }
        computedBalayageUnitList.clear();
        // The post command runs without waiting, and only when the log reports no error for this
        // scan. Its boolean result is not checked here.
        if (!balayageLog.hasError()) {
            execCommand(balayage.getPostCommand(), false);
        }
        this.balayageLog.runEnded();
        System.gc();
    }

    /**
     * A null command counts as success. Each of the three exceptions from execScript is logged
     * with its own code (14, 15 or 13) and turned into false rather than propagated.
     */
    private boolean execCommand(String command, boolean waitFor) {
        if (command == null) {
            return true;
        }
        Runtime.getRuntime();
        try {
            bdfServer.execScript(command, waitFor);
            balayageLog.addCommandRun(command);
            return true;
        } catch (IOException ioe) {
            balayageLog.addCommandException((short) 14, ioe.getMessage());
            return false;
        } catch (InterruptedException ie) {
            balayageLog.addCommandException((short) 15, ie.getMessage());
            return false;
        } catch (ParseException pe) {
            balayageLog.addCommandException((short) 13, "wrong script name : " + command);
            return false;
        }
    }


    /**
     * Rejects any string containing "..". For example "a/../b" gives false and "a/b" gives true; a
     * null path throws NullPointerException.
     */
    private static boolean pathTest(String path) {
        return !path.contains("..");
    }


    /**
     * Pairs one BalayageUnit with its valid outputs and the extraction definition used to
     * serialise each scanned item.
     */
    private class ComputedBalayageUnit {

        BalayageUnit balayageUnit;
        ComputedOutput[] computedOutputArray;
        Extraction extraction;
        /**
         * Vrai si seules les fiches modifiées à la date du jour doivent être
         * balayées
         */
        boolean testCurrentDate = false;

        /**
         * Outputs are numbered by their position among valid outputs, because p advances only on
         * success. With outputs A valid, B invalid and C valid, A gets 0, while B and C are both
         * built with 1; B's log entries therefore carry the index that C later uses.
         */
        ComputedBalayageUnit(BalayageUnit balayageUnit) {
            this.balayageUnit = balayageUnit;
            List list = balayageUnit.getOutputList();
            List result = new ArrayList();
            int p = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Output output = (Output) it.next();
                ComputedOutput computedOutput = new ComputedOutput(p, output, balayageUnit);
                if (computedOutput.isValid()) {
                    result.add(computedOutput);
                    p++;
                }
            }
            int size = result.size();
            this.computedOutputArray = new ComputedOutput[size];
            for (int i = 0; i < size; i++) {
                this.computedOutputArray[i] = (ComputedOutput) result.get(i);
            }
            // A configured extraction that fails to load, or loads as null, is logged as a
            // warning. The unit then falls through to the default extraction for its type.
            String extractionPath = balayageUnit.getExtractionPath();
            if (extractionPath != null) {
                try {
                    extraction = bdfServer.getBalayageManager().getExtraction(balayage, extractionPath, localisationLists, ficheEligibility);
                    if (extraction == null) {
                        balayageLog.addBalayageUnitWarning(balayageUnit.getIndex(), (short) 4, extractionPath, null);
                    }
                } catch (NestedIOException nioe) {
                    balayageLog.addBalayageUnitWarning(balayageUnit.getIndex(), (short) 5, extractionPath, nioe.getMessage());
                } catch (NestedSAXException saxe) {
                    balayageLog.addBalayageUnitWarning(balayageUnit.getIndex(), (short) 5, extractionPath, saxe.getMessage());
                }
            }
            // Types without a case here, such as 7, keep a null extraction. Document scans never
            // serialise an extraction, so they do not need one.
            if (extraction == null) {
                switch (balayageUnit.getType()) {
                    case 0:
                        extraction = Extraction.newDefaultUniqueInstance(basedefiches, localisationLists, ficheEligibility);
                        break;
                    case 1:
                        extraction = Extraction.newDefaultCorpusInstance(basedefiches, localisationLists, ficheEligibility);
                        break;
                    case 2:
                        extraction = Extraction.newDefaultFicheInstance(basedefiches, localisationLists, ficheEligibility);
                        break;
                    case 3:
                        extraction = Extraction.newDefaultThesaurusInstance(basedefiches, localisationLists, ficheEligibility);
                        break;
                    case 4:
                        extraction = Extraction.newDefaultMotcleInstance(basedefiches, localisationLists, ficheEligibility);
                        break;
                }

            }
            // Only fiche units honour the mode's current-date limit; other unit types ignore it.
            if (balayageUnit.getType() == 2) {
                if (balayageMode != null) {
                    if (balayageMode.isWithCurrentDateLimit()) {
                        testCurrentDate = true;
                    }
                }
            }
        }

        /**
         * A unit with no valid output is logged with a warning and skips selection entirely. A
         * type outside the listed cases is logged as run but produces no file.
         */
        void run() {
            if (computedOutputArray.length == 0) {
                balayageLog.addBalayageUnitWarning(balayageUnit.getIndex(), (short) 3, null, null);
            } else {
                balayageLog.addBalayageUnitRun(balayageUnit.getIndex());
                switch (balayageUnit.getType()) {
                    case 0:
                        runUniqueBalayage();
                        break;
                    case 1:
                        runCorpusBalayage();
                        break;
                    case 2:
                        runFicheBalayage();
                        break;
                    case 3:
                        runThesaurusBalayage();
                        break;
                    case 4:
                        runMotcleBalayage();
                        break;
                    case 7:
                        runDocumentBalayage();
                        break;
                }
            }
        }

        /**
         * Drops every reference so the unit and its transformers can be collected. run must not be
         * called afterwards, since computedOutputArray becomes null.
         */
        void clear() {
            this.balayageUnit = null;
            for (int i = 0; i < computedOutputArray.length; i++) {
                computedOutputArray[i].clear();
                computedOutputArray[i] = null;
            }
            computedOutputArray = null;
            extraction = null;
        }

        /**
         * The XML string for a corpus is built once and shared by all outputs. The first output's
         * logged duration includes that serialisation, while later outputs restart the clock and
         * measure only their own write.
         */
        private void runCorpusBalayage() {
            String extractionString = null;
            List corpusList = SelectionUtils.getCorpusList(basedefiches, balayageUnit.getFicheSelectOptions());
            Iterator it = corpusList.iterator();
            while (it.hasNext()) {
                System.gc();
                long startTime = System.currentTimeMillis();
                Corpus corpus = (Corpus) it.next();
                extractionString = ExtractionXMLWriter.toString(extraction, corpus, !withTransformation);
                PatternValueSet patternValueSet = getPatternValueSet(corpus);
                for (int i = 0; i < computedOutputArray.length; i++) {
                    if (i > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    ComputedOutput computedOutput = computedOutputArray[i];
                    computedOutput.write(patternValueSet, extractionString, startTime);
                }
            }
            extractionString = null;
        }

        /**
         * Without unit options, an empty option set is used and globalSelect is forced on, so the
         * global eligibility alone decides which fiches are scanned.
         */
        private void runFicheBalayage() {
            String extractionString = null;
            List corpusList = null;
            FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
            FicheSelectOptions ficheSelectOptions = balayageUnit.getFicheSelectOptions();
            boolean globalSelect = balayageUnit.isGlobalSelect();
            if (ficheSelectOptions == null) {
                ficheSelector.addFicheSelectOptions(new FicheSelectOptions());
                globalSelect = true;
            } else {
                ficheSelector.addFicheSelectOptions(ficheSelectOptions);
            }
            if (globalSelect) {
                ficheSelector.setFicheEligibility(ficheEligibility);
            }
            AbregeFicheSortedList abregeFicheSortedList = SelectionUtils.getAbregeFicheSortedList(ficheSelector, (short) 2);
            for (int k = 0; k < abregeFicheSortedList.getCorpusCount(); k++) {
                System.gc();
                Corpus corpus = abregeFicheSortedList.getCorpus(k);
                List abregeFicheList = abregeFicheSortedList.getAbregeFicheList(corpus);
                // The current date is read once per corpus. With testCurrentDate set, a fiche is
                // kept only if its modification date equals that value exactly.
                int currentDate = IntDate.current();
                for (int j = 0; j < abregeFicheList.size(); j++) {
                    long startTime = System.currentTimeMillis();
                    AbregeFiche abrege = (AbregeFiche) abregeFicheList.get(j);
                    if (testCurrentDate) {
                        if (abrege.getModificationDate() != currentDate) {
                            continue;
                        }
                    }
                    // Serialised per fiche and then reused by every output and language for that
                    // fiche.
                    extractionString = ExtractionXMLWriter.toString(extraction, abrege, !withTransformation);
                    PatternValueSet patternValueSet = getPatternValueSet(abrege);
                    for (int i = 0; i < computedOutputArray.length; i++) {
                        if (i > 0) {
                            startTime = System.currentTimeMillis();
                        }
                        ComputedOutput computedOutput = computedOutputArray[i];
                        computedOutput.write(patternValueSet, extractionString, startTime);
                    }
                }
            }
            extractionString = null;
        }

        /**
         * Documents are taken in one of two ways. With no unit options and no applicable global
         * eligibility, every document is visited in ticket order. Otherwise only documents linked
         * to the selected fiches are visited.
         */
        private void runDocumentBalayage() {
            FicheSelectOptions ficheSelectOptions = balayageUnit.getFicheSelectOptions();
            DocumentSubset documentSubset = (DocumentSubset) basedefiches.getSubset(SubsetKey.DOCUMENT_SUBSET);
            boolean globalSelect = balayageUnit.isGlobalSelect();
            if ((ficheSelectOptions == null) && ((!globalSelect) || (ficheEligibility == null))) {
                // Tickets run from 0 to getTicketLength() - 1, and empty slots return null, which
                // is skipped.
                for (int i = 0; i < documentSubset.getTicketLength(); i++) {
                    Document document = (Document) documentSubset.getSubsetItemByTicket(i);
                    if (document != null) {
                        documentBalayage(document);
                    }
                }
            } else {
                FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
                if (ficheSelectOptions == null) {
                    ficheSelector.addFicheSelectOptions(new FicheSelectOptions());
                    globalSelect = true;
                } else {
                    ficheSelector.addFicheSelectOptions(ficheSelectOptions);
                }
                if (globalSelect) {
                    ficheSelector.setFicheEligibility(ficheEligibility);
                }
                // A document linked to several selected fiches is collected once, so it is copied
                // only once. Its HashSet iteration order is unspecified.
                HashSet documentSet = new HashSet();
                AbregeFicheSortedList abregeFicheSortedList = SelectionUtils.getAbregeFicheSortedList(ficheSelector, (short) 2);
                for (int k = 0; k < abregeFicheSortedList.getCorpusCount(); k++) {
                    Corpus corpus = abregeFicheSortedList.getCorpus(k);
                    SubsetKey corpusKey = corpus.getSubsetKey();
                    List abregeFicheList = abregeFicheSortedList.getAbregeFicheList(corpus);
                    // The fiche-to-document links for this corpus. Each linked ticket is resolved
                    // in the document subset, and tickets that no longer resolve are ignored.
                    Croisement croisement = basedefiches.getCroisement(corpusKey, SubsetKey.DOCUMENT_SUBSET);
                    for (int j = 0; j < abregeFicheList.size(); j++) {
                        AbregeFiche abrege = (AbregeFiche) abregeFicheList.get(j);
                        CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, abrege.getTicket());
                        int ciCount = croisementItem.getCount();
                        for (int l = 0; l < ciCount; l++) {
                            int docTicket = croisementItem.getTicket(l);
                            Document document = (Document) documentSubset.getSubsetItemByTicket(docTicket);
                            if (document != null) {
                                documentSet.add(document);
                            }
                        }
                    }
                }
                Iterator it = documentSet.iterator();
                while (it.hasNext()) {
                    documentBalayage((Document) it.next());
                }
            }
        }

        /**
         * A single startTime serves all outputs and versions. Each logged duration is therefore
         * cumulative from the start of this document, not per file.
         */
        private void documentBalayage(Document document) {
            PatternValueSet patternValueSet = getPatternValueSet(document);
            long startTime = System.currentTimeMillis();
            for (int i = 0; i < computedOutputArray.length; i++) {
                ComputedOutput computedOutput = computedOutputArray[i];
                computedOutput.copy(patternValueSet, document, startTime);
            }
        }

        /**
         * Writes exactly one extraction with no scanned item, using the default pattern values for
         * file naming.
         */
        private void runUniqueBalayage() {
            System.gc();
            long startTime = System.currentTimeMillis();
            String extractionString = ExtractionXMLWriter.toString(extraction, null, !withTransformation);
            PatternValueSet patternValueSet = Pattern.DEFAULT_PATTERNVALUESET;
            for (int i = 0; i < computedOutputArray.length; i++) {
                if (i > 0) {
                    startTime = System.currentTimeMillis();
                }
                ComputedOutput computedOutput = computedOutputArray[i];
                computedOutput.write(patternValueSet, extractionString, startTime);
            }
            extractionString = null;
        }

        /**
         * Same shape as runCorpusBalayage: one serialisation per selected thesaurus, shared across
         * outputs.
         */
        private void runThesaurusBalayage() {
            String extractionString = null;
            List thesaurusList = SelectionUtils.getThesaurusList(basedefiches, balayageUnit.getMotcleSelectOptions());
            Iterator it = thesaurusList.iterator();
            while (it.hasNext()) {
                System.gc();
                long startTime = System.currentTimeMillis();
                Thesaurus thesaurus = (Thesaurus) it.next();
                extractionString = ExtractionXMLWriter.toString(extraction, thesaurus, !withTransformation);
                PatternValueSet patternValueSet = getPatternValueSet(thesaurus);
                for (int i = 0; i < computedOutputArray.length; i++) {
                    if (i > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    ComputedOutput computedOutput = computedOutputArray[i];
                    computedOutput.write(patternValueSet, extractionString, startTime);
                }
            }
            extractionString = null;
        }

        /**
         * Without options, an empty MotcleSelectOptions is used. Each ticket of every selected
         * thesaurus is tested, and a keyword is written only when the selector returns a filter
         * for it.
         */
        private void runMotcleBalayage() {
            MotcleSelectOptions motcleSelectOptions = balayageUnit.getMotcleSelectOptions();
            MotcleSelector motcleSelector = new MotcleSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
            if (motcleSelectOptions != null) {
                motcleSelector.addMotcleSelectOptions(motcleSelectOptions);
            } else {
                motcleSelector.addMotcleSelectOptions(new MotcleSelectOptions());
            }
            for (int i = 0; i < motcleSelector.getThesaurusCount(); i++) {
                System.gc();
                Thesaurus thesaurus = motcleSelector.getThesaurus(i);
                for (int j = 0; j < thesaurus.getTicketLength(); j++) {
                    Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(j);
                    if (motcle != null) {
                        if (motcleSelector.getMotcleFilter(motcle) != null) {
                            writeMotcle(motcle);
                        }
                    }
                }
            }
        }

        /**
         * Serialises one keyword and sends it to every output, restarting the clock after the
         * first output as the other scans do.
         */
        private void writeMotcle(Motcle motcle) {
            long startTime = System.currentTimeMillis();
            String extractionString = ExtractionXMLWriter.toString(extraction, motcle, !withTransformation);
            PatternValueSet patternValueSet = getPatternValueSet(motcle);
            for (int i = 0; i < computedOutputArray.length; i++) {
                if (i > 0) {
                    startTime = System.currentTimeMillis();
                }
                ComputedOutput computedOutput = computedOutputArray[i];
                computedOutput.write(patternValueSet, extractionString, startTime);
            }
            extractionString = null;
        }

    }


    /**
     * Holds everything needed to turn one scanned item into files for one configured output:
     * file-name pattern, sub-path pattern, languages, optional compiled XSLT and copy mode.
     */
    private class ComputedOutput {

        private short langOption = 0;
        /**
         * Names of parameters set explicitly on this output. setTransformerParameters leaves these
         * names alone, so configured values override the BDF_* defaults.
         */
        private Set paramNameSet = Collections.EMPTY_SET;
        boolean isValid = true;
        int balayageUnitIndex;
        int outputIndex;
        File outputDirectory;
        Pattern pattern;
        Pattern outputPathPattern;
        String reversePath;
        boolean hasExtension;
        Transformer transformer;
        Set extensionSet;
        String outputMode;
        boolean cleanBefore = false;
        /**
         * Directories already prepared by this output. This makes mkdirs and cleanBefore run once
         * per directory, so files written earlier in the same run are never deleted by a later
         * item.
         */
        HashSet pathDoneSet = new HashSet();
        private boolean isInIncludeDirectory = false;

        /**
         * Validity depends only on the transformation step. With transformation on and a type
         * other than 7, a missing XSLT path, an unresolved source or a compile error makes the
         * output invalid, and it is then dropped by ComputedBalayageUnit.
         */
        ComputedOutput(int outputIndex, Output output, BalayageUnit balayageUnit) {
            this.balayageUnitIndex = balayageUnit.getIndex();
            this.cleanBefore = output.isCleanBefore();
            this.outputMode = output.getMode();
            this.outputIndex = outputIndex;
            this.langOption = output.getLangOption();
            if (langOption == 0) {
                langOption = defaultLangOption;
            }
            this.pattern = output.getPattern();
            if (pattern == null) {
                pattern = BalayageUnit.getDefaultPattern(balayageUnit.getType());
            }
            this.hasExtension = pattern.hasExtension();
            this.reversePath = output.getReversePath();
            this.isInIncludeDirectory = output.isIncludeOutput();
            this.outputPathPattern = output.getOutputPath();
            this.extensionSet = balayageUnit.getExtensionSet();
            if (withTransformation) {
                if (balayageUnit.getType() != 7) {
                    String xsltPath = output.getXsltPath();
                    if (xsltPath == null) {
                        balayageLog.addOutputException(balayageUnit.getIndex(), outputIndex, (short) 9, null, null);
                        isValid = false;
                    } else {
                        Source transformerSource = bdfServer.getBalayageManager().getTransformerSource(balayage, xsltPath);
                        if (transformerSource == null) {
                            balayageLog.addBalayageUnitWarning(balayageUnit.getIndex(), (short) 7, xsltPath, null);
                            isValid = false;
                        } else {
                            TransformerErrorListener errorListener = new TransformerErrorListener();
                            try {
                                transformer = bdfServer.newTransformer(transformerSource, errorListener);
                            } catch (NestedTransformerException transformerException) {
                                // An exception from newTransformer is recorded through the
                                // listener, so the hasError check below logs it with its message.
                                errorListener.checkFatalTransformerException(transformerException.geTransformerException());
                                isValid = false;
                            }
                            // The listener may also hold errors reported without an exception,
                            // which invalidate the output as well.
                            if (errorListener.hasError()) {
                                isValid = false;
                                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 8, xsltPath, errorListener.getErrorMessage());
                            }
                        }
                    }
                    // Configured parameters are set once on the shared transformer and remembered
                    // in paramNameSet.
                    if (transformer != null) {
                        List list = output.getOutputParamList();
                        if (list.size() > 0) {
                            paramNameSet = new HashSet();
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Output.OutputParam param = (Output.OutputParam) it.next();
                                String name = param.getName();
                                paramNameSet.add(name);
                                this.transformer.setParameter(name, param.getValue());
                            }
                        }
                    }
                }
            }
        }

        public boolean isValid() {
            return this.isValid;
        }

        /**
         * The path is recorded before mkdirs, so a failed creation is not retried for later items.
         * Cleaning deletes only plain files, never subdirectories, and only when no mode is set.
         * Each failed deletion is logged while the loop continues.
         */
        private void prepareDirectory(File directory) {
            String path = directory.getPath();
            if (pathDoneSet.contains(path)) {
                return;
            }
            pathDoneSet.add(path);
            try {
                directory.mkdirs();
            } catch (Exception e) {
                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 6, path, e.getMessage());
                isValid = false;
            }
            if (cleanBefore) {
                if (balayageMode == null) {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (!file.isDirectory()) {
                                try {
                                    FileUtils.forceDelete(file);
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                    String msg = ioe.getMessage();
                                    String message = ioe.getClass().getName();
                                    if (msg != null) {
                                        message = message + " : " + msg;
                                    }
                                    balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, directory.getName(), message);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns null when there is no path pattern or it formats to an empty string. For
         * example, a pattern yielding "" puts files directly in the base or language directory.
         */
        private String getPath(PatternValueSet patternValueSet) {
            if (outputPathPattern != null) {
                String result = outputPathPattern.format(patternValueSet);
                if (result.length() == 0) {
                    return null;
                } else {
                    return result;
                }
            } else {
                return null;
            }
        }

        /**
         * The include directory ignores the path pattern. Versions outside extensionSet are
         * skipped. Modes "ln" and "ls" try linkTo with false and true respectively, and a false
         * result falls back to a byte copy, as any other mode does.
         */
        void copy(PatternValueSet patternValueSet, Document document, long startTime) {
            File directory = null;
            if (isInIncludeDirectory) {
                directory = includeDirectory;
            } else {
                directory = pathDirectory;
                String path = getPath(patternValueSet);
                if (path != null) {
                    directory = new File(directory, path);
                }
            }
            prepareDirectory(directory);
            for (int i = 0; i < document.getVersionCount(); i++) {
                Version version = document.getVersion(i);
                VersionName versionName = version.getVersionName();
                if (extensionSet != null) {
                    if (!extensionSet.contains(versionName.getExtension())) {
                        continue;
                    }
                }
                File destination = new File(directory, versionName.toString());
                boolean copy = true;
                try {
                    boolean done;
                    if (outputMode != null) {
                        done = false;
                        if (outputMode.equals("ln")) {
                            done = version.linkTo(destination, false);
                        } else if (outputMode.equals("ls")) {
                            done = version.linkTo(destination, true);
                        }
                        if (done) {
                            copy = false;
                        }
                    }
                    if (copy) {
                        OutputStream outputStream = new FileOutputStream(destination);
                        try {
                            InputStream inputStream = version.getInputStream();
                            try {
                                IOUtils.copy(inputStream, outputStream);
                            } finally {
                                inputStream.close();
                            }
                        } finally {
                            outputStream.close();
                        }
                    }
                    // Reached for both links and copies. The logged time runs from the document's
                    // startTime, so it grows with each version.
                    balayageLog.addFileGeneration(balayageUnitIndex, outputIndex, destination, System.currentTimeMillis() - startTime);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    String msg = ioe.getMessage();
                    String message = ioe.getClass().getName();
                    if (msg != null) {
                        message = message + " : " + msg;
                    }
                    balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, destination.getName(), message);
                }
            }

        }

        /**
         * A pattern without an extension gets one added: ".html" with transformation, ".xml"
         * without, so "fiche-12" becomes "fiche-12.html". langOption 1 writes once with no
         * language; any other value writes once per working language.
         */
        void write(PatternValueSet patternValueSet, String extractionString, long startTime) {
            String fileName = pattern.format(patternValueSet);
            if (!hasExtension) {
                if (withTransformation) {
                    fileName += ".html";
                } else {
                    fileName += ".xml";
                }
            }
            String path = getPath(patternValueSet);
            if (langOption == 1) {
                write(fileName, path, null, extractionString, startTime);
            } else {
                // Each language's write returns the time it finished, so every logged duration
                // after the first measures only that language's file.
                long time = startTime;
                for (int i = 0; i < langArray.length; i++) {
                    time = write(fileName, path, langArray[i], extractionString, time);
                }
            }
        }


        /**
         * With pathDirectory "/out", langOption 2, lang "fr" and path "corpus", the file goes in
         * /out/fr/corpus. Include outputs drop the path part. On failure startTime is returned
         * unchanged, so the next language's duration also covers the failed attempt.
         */
        private long write(String fileName, String path, String lang, String extractionString, long startTime) {
            File directory = null;
            if (isInIncludeDirectory) {
                directory = includeDirectory;
                if (langOption == 2) {
                    directory = new File(directory, lang);
                }
            } else {
                directory = pathDirectory;
                if (langOption == 2) {
                    directory = new File(directory, lang);
                }
                if (path != null) {
                    directory = new File(directory, path);
                }
            }
            prepareDirectory(directory);
            File file = new File(directory, fileName);
            boolean done = false;
            if (withTransformation) {
                setTransformerParameters(fileName, path, lang);
                done = writeTransformation(file, extractionString);
            } else {
                done = writeXml(file, extractionString);
            }
            if (done) {
                long currentTime = System.currentTimeMillis();
                balayageLog.addFileGeneration(balayageUnitIndex, outputIndex, file, currentTime - startTime);
                return currentTime;
            } else {
                return startTime;
            }
        }

        /**
         * Writes the extraction string as UTF-8. An IOException is logged with code 12 and
         * reported as false, so no file generation is recorded for it.
         */
        boolean writeXml(File file, String extractionString) {
            try {
                Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                try {
                    writer.write(extractionString);
                } finally {
                    writer.close();
                }
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                String msg = ioe.getMessage();
                String message = ioe.getClass().getName();
                if (msg != null) {
                    message = message + " : " + msg;
                }
                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, file.getName(), message);
                return false;
            }
        }

        /**
         * The transformer is shared by every file of this output, so the per-file values are reset
         * before each transformation. A null path is passed as "". When lang is null, BDF_LANG is
         * not set here.
         */
        private void setTransformerParameters(String fileName, String path, String lang) {
            if (!paramNameSet.contains("BDF_FILENAME")) {
                transformer.setParameter("BDF_FILENAME", fileName);
            }
            if (path == null) {
                path = "";
            }
            if (!paramNameSet.contains("BDF_PATH")) {
                transformer.setParameter("BDF_PATH", path);
            }
            if (!paramNameSet.contains("BDF_REVERSEPATH")) {
                transformer.setParameter("BDF_REVERSEPATH", reversePath);
            }
            if (lang != null) {
                if (!paramNameSet.contains("BDF_LANG")) {
                    transformer.setParameter("BDF_LANG", lang);
                }
            }
        }

        /**
         * Any exception, including a TransformerException from transform, is caught and logged
         * with code 11, then returned as false. One bad item thus does not stop the scan.
         */
        private boolean writeTransformation(File file, String extractionString) {
            try {
                StringReader stringReader = new StringReader(extractionString);
                StreamSource streamSource = new StreamSource(stringReader);
                OutputStream output = new FileOutputStream(file);
                try {
                    StreamResult streamResult = new StreamResult(output);
                    transformer.transform(streamSource, streamResult);
                } finally {
                    output.close();
                }
                stringReader = null;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                String message = e.getClass().getName();
                if (msg != null) {
                    message = message + " : " + msg;
                }
                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 11, file.getName(), message);
                return false;
            }

        }

        /**
         * Releases the transformer and patterns. pathDoneSet and the numbering fields are kept.
         */
        void clear() {
            outputDirectory = null;
            pattern = null;
            outputPathPattern = null;
            transformer = null;
            extensionSet = null;
            outputMode = null;
        }


    }


    /**
     * Chooses the value set by the runtime type of obj, checked in order. Any other type,
     * including null, yields null.
     */
    static PatternValueSet getPatternValueSet(Object obj) {
        if (obj instanceof Corpus) {
            return new CorpusPatternValueSet((Corpus) obj);
        }
        if (obj instanceof AbregeFiche) {
            return new FichePatternValueSet((AbregeFiche) obj);
        }
        if (obj instanceof Thesaurus) {
            return new ThesaurusPatternValueSet((Thesaurus) obj);
        }
        if (obj instanceof Motcle) {
            return new MotclePatternValueSet((Motcle) obj);
        }
        if (obj instanceof Document) {
            return new DocumentPatternValueSet((Document) obj);
        }
        return null;
    }

    /**
     * Base directory for outputs not written to the include directory. It must be set before run.
     */
    public void setPathDirectory(File pathDirectory) {
        this.pathDirectory = pathDirectory;
    }

    /**
     * Must be set before init, because unit and output constructors already write warnings and
     * exceptions to it.
     */
    public void setBalayageLog(BalayageLog balayageLog) {
        this.balayageLog = balayageLog;
    }

}

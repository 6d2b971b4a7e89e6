/*
 * Builds one extraction document per object that a balayage unit goes through, and hands it to
 * each valid output runner of the unit. The constructor keeps the valid outputs, picks the
 * extraction, and decides whether fiches are limited to today's date. run(type) then selects
 * corpora, fiches, thesauri or motcles, or a single null object for the unique type, and calls
 * write for each. write gives every output the same value resolver and a provider of a fresh XML
 * source. dispose releases the output runners and the extraction.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.EngineUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;

import net.ixsavex.basedefiches.CorpusList;
import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.ThesaurusList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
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
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.text.ValueResolver;

/**
 * Prise en charge d'un BalayageUnit de type unique, corpus, fiche, thésaurus ou mot-clé : un
 * document d'extraction par objet parcouru, écrit par chaque sortie.
 */
public class TransformationBalayageUnitRunner extends AbstractBalayageUnitRunner {

    /**
     * Holds only the outputs that were valid after construction; it is empty when none were.
     */
    private TransformationOutputRunner[] outputRunnerArray;
    private Extraction extraction;
    /**
     * True only for fiche units in a mode with the current date limit; it makes runFicheBalayage
     * skip fiches not modified today.
     */
    private boolean testCurrentDate = false;

    /**
     * L'extraction nommée par l'unité est lue dans le stockage du balayage ; à défaut (absente ou
     * illisible, avec un avertissement), l'extraction par défaut du type est prise. La limite à la
     * date du jour ne vaut que pour les unités de fiches dans un mode qui la demande.
     */
    public TransformationBalayageUnitRunner(BalayageParameters balayageParameters, int balayageIndex, BalayageUnit balayageUnit) {
        super(balayageParameters, balayageIndex, balayageUnit);
        List<TransformationOutputRunner> list = new ArrayList<TransformationOutputRunner>();
        int outputCount = balayageUnit.getOutputCount();
        // The index moves on only after a valid runner, so the log indices of kept outputs have no
        // gaps. With three outputs where the second is invalid, the runners get indices 0, 1 and
        // 1, and only the first and third are kept.
        int outputIndex = 0;
        for (int i = 0; i < outputCount; i++) {
            TransformationOutputRunner outputRunner = new TransformationOutputRunner(balayageParameters, outputIndex, balayageUnit.getOutput(i), balayageIndex, balayageUnit.getType());
            if (outputRunner.isValid()) {
                outputIndex++;
                list.add(outputRunner);
            }
        }
        outputRunnerArray = list.toArray(new TransformationOutputRunner[list.size()]);
        String extractionPath = balayageUnit.getExtractionPath();
        if (extractionPath != null) {
            try {
                extraction = balayageParameters.getBdfServer().getBalayageManager().getExtraction(balayageParameters.getBalayage(), extractionPath, localisationLists, ficheEligibility);
                // A null result means the named extraction was not found; the warning carries the
                // path, and the default extraction is taken below.
                if (extraction == null) {
                    balayageLog.addBalayageUnitWarning(balayageIndex, (short) 4, extractionPath, null);
                }
            } catch (NestedIOException nioe) {
                balayageLog.addBalayageUnitWarning(balayageIndex, (short) 5, extractionPath, nioe.getMessage());
            } catch (NestedSAXException nse) {
                balayageLog.addBalayageUnitWarning(balayageIndex, (short) 5, extractionPath, nse.getMessage());
            }
        }
        // Also covers a unit with no extraction path and the two exception cases above, so
        // extraction is never null after this point.
        if (extraction == null) {
            extraction = newDefaultExtraction(balayageUnit.getType());
        }
        BalayageMode balayageMode = balayageParameters.getBalayageMode();
        if ((balayageUnit.getType() == FICHE_TYPE) && (balayageMode != null) && (balayageMode.isWithCurrentDateLimit())) {
            testCurrentDate = true;
        }
    }

    private Extraction newDefaultExtraction(short type) {
        switch (type) {
            case CORPUS_TYPE:
                return Extraction.newDefaultCorpusInstance(basedefiches, localisationLists, ficheEligibility);
            case FICHE_TYPE:
                return Extraction.newDefaultFicheInstance(basedefiches, localisationLists, ficheEligibility);
            case THESAURUS_TYPE:
                return Extraction.newDefaultThesaurusInstance(basedefiches, localisationLists, ficheEligibility);
            case MOTCLE_TYPE:
                return Extraction.newDefaultMotcleInstance(basedefiches, localisationLists, ficheEligibility);
            default:
                return Extraction.newDefaultUniqueInstance(basedefiches, localisationLists, ficheEligibility);
        }
    }

    protected void run(short type) {
        switch (type) {
            case CORPUS_TYPE:
                // Corpora are chosen with the unit's fiche options, and each selected corpus gives
                // one extraction document.
                CorpusList corpusList = SelectionUtils.getCorpusList(basedefiches, balayageUnit.getFicheSelectOptions());
                for (int i = 0; i < corpusList.getCorpusCount(); i++) {
                    write(corpusList.getCorpus(i));
                }
                break;
            case FICHE_TYPE:
                runFicheBalayage();
                break;
            case THESAURUS_TYPE:
                ThesaurusList thesaurusList = SelectionUtils.getThesaurusList(basedefiches, balayageUnit.getMotcleSelectOptions());
                for (int i = 0; i < thesaurusList.getThesaurusCount(); i++) {
                    write(thesaurusList.getThesaurus(i));
                }
                break;
            case MOTCLE_TYPE:
                runMotcleBalayage();
                break;
            default:
                // The unique type goes through no objects: it writes a single document, with null
                // as the object.
                write(null);
        }
    }

    /**
     * Sans options propres, toutes les fiches sont prises et l'éligibilité globale s'applique
     * toujours ; avec options, seulement si l'unité est en sélection globale.
     */
    private void runFicheBalayage() {
        // The selector works in the first working language of the localisation lists.
        FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
        FicheSelectOptions ficheSelectOptions = balayageUnit.getFicheSelectOptions();
        boolean globalSelect = balayageUnit.isGlobalSelect();
        if (ficheSelectOptions == null) {
            ficheSelector.addFicheSelectOptions(new FicheSelectOptions());
            globalSelect = true;
        } else {
            ficheSelector.addFicheSelectOptions(ficheSelectOptions);
        }
        if ((globalSelect) && (ficheEligibility != null)) {
            ficheSelector.setFicheEligibility(ficheEligibility);
        }
        // The date is read once before the loop, so a run that crosses midnight still compares
        // every fiche against the day it started.
        int currentDate = IntDate.current();
        // Fiches come grouped by corpus, and they are written corpus after corpus in that order.
        AbregeFicheSortedList abregeFicheSortedList = SelectionUtils.sortByIdcorpus(ficheSelector);
        for (int i = 0; i < abregeFicheSortedList.getCorpusCount(); i++) {
            SubsetItemList abregeFicheList = abregeFicheSortedList.getCorpusAbregeFicheList(i);
            int ficheCount = abregeFicheList.getSubsetItemCount();
            for (int j = 0; j < ficheCount; j++) {
                AbregeFiche abregeFiche = (AbregeFiche) abregeFicheList.getSubsetItem(j);
                if ((testCurrentDate) && (abregeFiche.getModificationDate() != currentDate)) {
                    continue;
                }
                write(abregeFiche);
            }
        }
    }

    private void runMotcleBalayage() {
        MotcleSelectOptions motcleSelectOptions = balayageUnit.getMotcleSelectOptions();
        MotcleSelector motcleSelector = new MotcleSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
        motcleSelector.addMotcleSelectOptions((motcleSelectOptions != null) ? motcleSelectOptions : new MotcleSelectOptions());
        for (int i = 0; i < motcleSelector.getThesaurusCount(); i++) {
            Thesaurus thesaurus = motcleSelector.getThesaurus(i);
            // Tickets run from 0 to the ticket length, and empty slots come back null; a motcle is
            // written only when the selector returns a filter for it.
            for (int j = 0; j < thesaurus.getTicketLength(); j++) {
                Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(j);
                if ((motcle != null) && (motcleSelector.getMotcleFilter(motcle) != null)) {
                    write(motcle);
                }
            }
        }
    }

    /**
     * The resolver is computed once per object and shared by all outputs.
     */
    private void write(final Object object) {
        ValueResolver valueResolver = EngineUtils.getValueResolver(object);
        TransformationOutputRunner.SourceProvider sourceProvider = new TransformationOutputRunner.SourceProvider() {
            public Source getSource() {
                // A new source is built on each call, so each output, and each language file of an
                // output, reads its own copy of the document.
                return ExtractionXMLWriter.toStreamSource(extraction, object);
            }
        };
        for (int i = 0; i < outputRunnerArray.length; i++) {
            // Each output gets its own start time, so the logged durations do not include the time
            // taken by the earlier outputs.
            outputRunnerArray[i].write(valueResolver, sourceProvider, System.currentTimeMillis());
        }
    }

    /**
     * True when no output survived construction.
     */
    protected boolean isEmpty() {
        return (outputRunnerArray.length == 0);
    }

    public void dispose() {
        super.dispose();
        for (int i = 0; i < outputRunnerArray.length; i++) {
            outputRunnerArray[i].dispose();
            outputRunnerArray[i] = null;
        }
        outputRunnerArray = null;
        extraction = null;
    }

}

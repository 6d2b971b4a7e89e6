/*
 * Runs a document balayage unit. It finds the documents to process and hands each one, with a
 * ValueResolver built from it, to every DocumentOutputRunner. When a selection applies, documents
 * come from the fiches that pass it, followed through the croisements between each corpus and the
 * document subset. Without a selection they come from the whole document subset. The constructor
 * builds the output runners once, and run calls them for each document.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.EngineUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.util.text.ValueResolver;

/**
 * Prise en charge d'un BalayageUnit de type DOCUMENT.
 *
 */
public class DocumentBalayageUnitRunner extends AbstractBalayageUnitRunner {

    private DocumentOutputRunner[] outputRunnerArray;

    public DocumentBalayageUnitRunner(BalayageParameters balayageParameters, int balayageIndex, BalayageUnit balayageUnit) {
        super(balayageParameters, balayageIndex, balayageUnit);
        // Only runners reporting valid are kept, and outputIndex counts the kept runners so logged
        // output indices stay consecutive.
        List<DocumentOutputRunner> list = new ArrayList<DocumentOutputRunner>();
        int outputCount = balayageUnit.getOutputCount();
        int outputIndex = 0;
        for (int i = 0; i < outputCount; i++) {
            Output output = balayageUnit.getOutput(i);
            DocumentOutputRunner outputRunner = new DocumentOutputRunner(balayageParameters, outputIndex, output, balayageIndex);
            if (outputRunner.isValid()) {
                outputIndex++;
                list.add(outputRunner);
            }
        }
        outputRunnerArray = list.toArray(new DocumentOutputRunner[list.size()]);
    }

    protected void run(short balayageType) {
        FicheSelectOptions ficheSelectOptions = balayageUnit.getFicheSelectOptions();
        DocumentSubset documentSubset = (DocumentSubset) basedefiches.getSubset(SubsetKey.DOCUMENT_SUBSET);
        boolean withGlobalEligibility = balayageUnit.isGlobalSelect();
        // Selection is used when the unit has its own select options, or when it asks for the
        // global select and a global eligibility is available. A unit asking for the global select
        // with no eligibility set falls to the else branch and processes every document.
        if ((ficheSelectOptions != null) || ((withGlobalEligibility) && (ficheEligibility != null))) {
            // Fiches are selected with the first working language. Without unit options an empty
            // FicheSelectOptions is added, so the global eligibility alone restricts the fiches.
            FicheSelector ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
            if (ficheSelectOptions != null) {
                ficheSelector.addFicheSelectOptions(ficheSelectOptions);
            } else {
                ficheSelector.addFicheSelectOptions(new FicheSelectOptions());
            }
            if (withGlobalEligibility) {
                ficheSelector.setFicheEligibility(ficheEligibility);
            }
            // A set is used so that a document linked to several selected fiches is processed
            // once. Its iteration order decides the processing order, which doesn't follow fiche
            // or ticket order.
            Set<Document> eligibleDocument = new HashSet<Document>();
            AbregeFicheSortedList abregeFicheSortedList = SelectionUtils.sortByIdcorpus(ficheSelector);
            for (int i = 0; i < abregeFicheSortedList.getCorpusCount(); i++) {
                SubsetKey corpusKey = abregeFicheSortedList.getCorpus(i).getSubsetKey();
                SubsetItemList abregeFicheList = abregeFicheSortedList.getCorpusAbregeFicheList(i);
                // Each corpus has its own croisement with the document subset. The fiche's
                // croisement item lists the tickets of its linked documents, and tickets with no
                // document are skipped.
                Croisement croisement = basedefiches.getCroisement(corpusKey, SubsetKey.DOCUMENT_SUBSET);
                int ficheCount = abregeFicheList.getSubsetItemCount();
                for (int j = 0; j < ficheCount; j++) {
                    AbregeFiche fiche = (AbregeFiche) abregeFicheList.getSubsetItem(j);
                    CroisementItem croisementItem = croisement.getCroisementItem(corpusKey, fiche.getTicket());
                    int docCount = croisementItem.getCount();
                    for (int k = 0; k < docCount; k++) {
                        Document document = (Document) documentSubset.getSubsetItemByTicket(croisementItem.getTicket(k));
                        if (document != null) {
                            eligibleDocument.add(document);
                        }
                    }
                }
            }
            for (Document document : eligibleDocument) {
                documentBalayage(document);
            }
        } else {
            // Without a selection, tickets are walked from 0 up to getTicketLength minus one,
            // skipping tickets that hold no document, so documents are processed in ticket order.
            int documentCount = documentSubset.getTicketLength();
            for (int i = 0; i < documentCount; i++) {
                Document document = (Document) documentSubset.getSubsetItemByTicket(i);
                if (document != null) {
                    documentBalayage(document);
                }
            }
        }
    }

    private void documentBalayage(Document document) {
        // One resolver and one start time serve all output runners of this document, so every
        // runner receives the time taken before the first one started.
        ValueResolver valueResolver = EngineUtils.getValueResolver(document);
        long t1 = System.currentTimeMillis();
        int outputRunnerLength = outputRunnerArray.length;
        for (int j = 0; j < outputRunnerLength; j++) {
            outputRunnerArray[j].copy(valueResolver, document, t1);
        }
    }

    protected boolean isEmpty() {
        return (outputRunnerArray.length == 0);
    }

    /**
     * Disposes and clears each output runner after releasing the inherited references.
     */
    public void dispose() {
        super.dispose();
        int length = outputRunnerArray.length;
        for (int i = 0; i < length; i++) {
            outputRunnerArray[i].dispose();
            outputRunnerArray[i] = null;
        }
        outputRunnerArray = null;
    }


}

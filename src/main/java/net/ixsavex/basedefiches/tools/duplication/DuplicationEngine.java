/*
 * Copies a chosen list of fiches from one corpus into another and records the outcome in a
 * DuplicationLog. The static entry points build an engine and call innerRun. It validates both
 * corpora, the origin idcorpus list, the planned destination idcorpus values and the master
 * subset, and logs problems as keyed errors. test stops after validation, and run goes on to edit
 * only when no error was logged. Copying creates each destination fiche, copies its dates, content
 * and croisements through CoupleCroisement, and keeps one Correspondance per origin ticket; a
 * second pass then rebuilds links among the copied fiches and can link each copy back to its
 * origin.
 */
package net.ixsavex.basedefiches.tools.duplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class DuplicationEngine implements DuplicationConstants {

    /**
     * Holds every error and result of this run and is handed back to the caller as is.
     */
    private InternalDuplicationLog internalDuplicationLog = new InternalDuplicationLog();
    private Basedefiches basedefiches;
    private DuplicationDef duplicationDef;
    /**
     * Both corpus keys are set at the start of innerRun and read by the inner classes, so
     * CoupleCroisement and Correspondance must only be built after that point.
     */
    private SubsetKey originCorpusSubsetKey;
    private SubsetKey destinationCorpusSubsetKey;
    private CroisementEditor croisementEditor;
    private BasedefichesEditor basedefichesEditor;


    /**
     * Used by run: both editors come from the BasedefichesEditor, so the copy phase can edit.
     */
    private DuplicationEngine(BasedefichesEditor basedefichesEditor, DuplicationDef duplicationDef) {
        this.basedefichesEditor = basedefichesEditor;
        this.basedefiches = basedefichesEditor.getBasedefiches();
        this.croisementEditor = basedefichesEditor.getCroisementEditor();
        this.duplicationDef = duplicationDef;
    }

    /**
     * Used by test: the editor fields stay null, so the instance only works because innerRun(true)
     * returns before any editor is used.
     */
    private DuplicationEngine(Basedefiches basedefiches, DuplicationDef duplicationDef) {
        this.basedefiches = basedefiches;
        this.duplicationDef = duplicationDef;
    }

    public static DuplicationLog run(DuplicationDef duplicationDef, BasedefichesEditor basedefichesEditor) {
        DuplicationEngine duplicationEngine = new DuplicationEngine(basedefichesEditor, duplicationDef);
        duplicationEngine.innerRun(false);
        return duplicationEngine.internalDuplicationLog;
    }

    /**
     * Performs the same validation as run without editing anything, so the returned log never
     * holds a result.
     */
    public static DuplicationLog test(DuplicationDef duplicationDef, Basedefiches basedefiches) {
        DuplicationEngine duplicationEngine = new DuplicationEngine(basedefiches, duplicationDef);
        duplicationEngine.innerRun(true);
        return duplicationEngine.internalDuplicationLog;
    }

    private void innerRun(boolean testOnly) {
        originCorpusSubsetKey = duplicationDef.getOriginCorpusSubsetKey();
        Corpus originCorpus = (Corpus) basedefiches.getSubset(originCorpusSubsetKey);
        // Both corpora are checked before returning, so one log can report both unknown keys.
        if (originCorpus == null) {
            addError("origin_unknowncorpus");
        }
        destinationCorpusSubsetKey = duplicationDef.getDestinationCorpusSubsetKey();
        Corpus destinationCorpus = (Corpus) basedefiches.getSubset(destinationCorpusSubsetKey);
        if (destinationCorpus == null) {
            addError("destination_unknowncorpus");
        }
        if (hasError()) {
            return;
        }
        // Croisements with the destination's master subset and slave corpora are left out of the
        // per-fiche copy.
        CoupleCroisement[] coupleCroisementArray = getCoupleCroisementArray(destinationCorpus.getMasterSubset(), destinationCorpus.getSlaveSubsetArray());
        // A missing origin idcorpus is logged and skipped, so this list can be shorter than the
        // requested count.
        List<AbregeFiche> originAbregeFicheList = getOriginAbregeFicheList(originCorpus);
        if (hasError()) {
            return;
        }
        // Stays null when start is neither -2 nor positive, and each fiche is then created with
        // -1.
        List<Integer> destinationIdcorpusList = null;
        int start = duplicationDef.getDestinationIdcorpusStart();
        // -2: the destination fiches keep the idcorpus of their origin
        if (start == -2) {
            // Origin fiches were all found in the origin corpus, so with the same corpus every
            // idcorpus would already be taken.
            if (originCorpusSubsetKey.equals(destinationCorpusSubsetKey)) {
                throw new IllegalStateException("SAMEIDCORPUS cannot be used when origin and destination corpus are the same");
            }
            destinationIdcorpusList = testSameIdcorpus(originAbregeFicheList, destinationCorpus);
        } else if (start > 0) {
            int count = originAbregeFicheList.size();
            destinationIdcorpusList = testIdcorpusStart(start, destinationCorpus, count);
        }
        Subset masterSubset = destinationCorpus.getMasterSubset();
        if (masterSubset != null) {
            testMasterIdsubset(masterSubset, destinationIdcorpusList, originAbregeFicheList.size());
        }
        if (hasError()) {
            return;
        }
        // Returning here means test reports exactly the errors that would stop run.
        if (testOnly) {
            return;
        }
        CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(destinationCorpusSubsetKey);
        // Keyed by origin ticket and sorted, so tailMap in the second pass can give the current
        // ticket and all higher ones.
        SortedMap<Integer, Correspondance> correspondanceMap = new TreeMap<Integer, Correspondance>();
        for (int i = 0, size = originAbregeFicheList.size(); i < size; i++) {
            AbregeFiche originFiche = originAbregeFicheList.get(i);
            int newIdcorpus = -1;
            if (destinationIdcorpusList != null) {
                // Index i matches the origin list because both idcorpus planners add one entry per
                // origin fiche, even when that entry was logged as an error.
                newIdcorpus = destinationIdcorpusList.get(i);
            }
            AbregeFiche destinationFiche = null;
            try {
                destinationFiche = corpusEditor.createFiche(newIdcorpus);
            } catch (ExistingIdException eie) {
                throw new ShouldNotOccurException("Test du doublon fait avant");
            } catch (NoMasterIdsubsetException nmie) {
                throw new ShouldNotOccurException("Test du rattachement fait avant");
            }
            Correspondance correspondance = new Correspondance(originFiche, destinationFiche);
            correspondance.setDates(corpusEditor);
            correspondance.copyFiche(corpusEditor);
            // Every subset in the array gets the origin fiche's croisements copied onto the new
            // fiche.
            for (CoupleCroisement coupleCroisement : coupleCroisementArray) {
                coupleCroisement.copy(correspondance);
            }
            correspondanceMap.put(originFiche.getTicket(), correspondance);
            addResult(originFiche.getIdcorpus(), destinationFiche.getIdcorpus());
        }
        // Runs only after every destination fiche exists, so links between two copied fiches can
        // point at destination tickets whatever their order.
        Croisement croisementInitial = basedefiches.getCroisement(originCorpusSubsetKey, originCorpusSubsetKey);
        int poids = duplicationDef.getPoidsWithOrigin();
        for (Map.Entry<Integer, Correspondance> entry : correspondanceMap.entrySet()) {
            int ticket = entry.getKey();
            Correspondance correspondance = entry.getValue();
            // With copies of tickets 5 and 7, the link between them is written while handling 5;
            // while handling 7, ticket 5 lies outside the tail map and is skipped.
            correspondance.convertCroisementInitial(croisementInitial, correspondanceMap.tailMap(ticket));
            // A weight of zero or less adds no link back to the origin.
            if (poids > 0) {
                correspondance.linkToOrigin(poids);
            }
        }
    }

    private List<AbregeFiche> getOriginAbregeFicheList(Corpus originCorpus) {
        List<AbregeFiche> list = new ArrayList<AbregeFiche>();
        int length = duplicationDef.getOriginIdcorpusCount();
        for (int i = 0; i < length; i++) {
            int idcorpus = duplicationDef.getOriginIdcorpus(i);
            AbregeFiche abregeFiche = originCorpus.getAbregeFicheByIdcorpus(idcorpus);
            if (abregeFiche == null) {
                addIdcorpusError("missing_originfiche_idcorpuserror", idcorpus);
            } else {
                list.add(abregeFiche);
            }
        }
        return list;
    }

    /**
     * One entry per corpus and thesaurus plus one for the document subset. The master subset and
     * the slave corpora are skipped (their croisement with the destination follows the idcorpus
     * and cannot be edited), and the length computation assumes each appears among them exactly
     * once.
     */
    private CoupleCroisement[] getCoupleCroisementArray(Subset masterSubset, Subset[] slaveSubsetArray) {
        // Example: 3 corpora, 2 thesauri, 1 slave and a master give 3 + 2 + 1 - 1 - 1 = 4 slots.
        int corpusCount = basedefiches.getCorpusCount();
        int thesaurusCount = basedefiches.getThesaurusCount();
        int length = corpusCount + thesaurusCount + 1 - ((slaveSubsetArray != null) ? slaveSubsetArray.length : 0);
        SubsetKey rejectedSubsetKey = null;
        if (masterSubset != null) {
            length--;
            rejectedSubsetKey = masterSubset.getSubsetKey();
        }
        CoupleCroisement[] result = new CoupleCroisement[length];
        int pos = 0;
        for (int i = 0; i < corpusCount; i++) {
            SubsetKey subsetKey = basedefiches.getCorpus(i).getSubsetKey();
            if (rejectedSubsetKey != null) {
                if (subsetKey.equals(rejectedSubsetKey)) {
                    continue;
                }
            }
            // Identity comparison skips the slave corpora, the ones whose master subset is the
            // destination corpus object.
            if (basedefiches.getCorpus(i).getMasterSubset() == basedefiches.getSubset(destinationCorpusSubsetKey)) {
                continue;
            }
            result[pos] = new CoupleCroisement(subsetKey);
            pos++;
        }
        for (int i = 0; i < thesaurusCount; i++) {
            SubsetKey subsetKey = basedefiches.getThesaurus(i).getSubsetKey();
            if (rejectedSubsetKey != null) {
                if (subsetKey.equals(rejectedSubsetKey)) {
                    continue;
                }
            }
            result[pos] = new CoupleCroisement(subsetKey);
            pos++;
        }
        // The last slot, left by the length formula, always goes to the document subset.
        result[pos] = new CoupleCroisement(SubsetKey.DOCUMENT_SUBSET);
        return result;
    }

    /**
     * Each origin idcorpus is reused, and a clash with an existing destination fiche is logged but
     * still kept in the list.
     */
    private List<Integer> testSameIdcorpus(List<AbregeFiche> originAbregeFicheList, Corpus destinationCorpus) {
        List<Integer> destinationIdcorpusList = new ArrayList<Integer>();
        for (AbregeFiche origineFiche : originAbregeFicheList) {
            int idcorpus = origineFiche.getIdcorpus();
            if (destinationCorpus.getAbregeFicheByIdcorpus(idcorpus) != null) {
                addIdcorpusError("existing_destinationfiche_idcorpuserror", idcorpus);
            }
            destinationIdcorpusList.add(idcorpus);
        }
        return destinationIdcorpusList;
    }

    private List<Integer> testIdcorpusStart(int start, Corpus destinationCorpus, int count) {
        List<Integer> destinationIdcorpusList = new ArrayList<Integer>();
        // Plans count values starting at start; a clash is logged and kept so the list stays
        // aligned.
        int end = start + count;
        for (int i = start; i < end; i++) {
            if (destinationCorpus.getAbregeFicheByIdcorpus(i) != null) {
                addIdcorpusError("existing_destinationfiche_idcorpuserror", i);
            }
            destinationIdcorpusList.add(i);
        }
        return destinationIdcorpusList;
    }

    /**
     * With a master subset, createFiche takes only the idcorpus of a master item: each planned
     * idcorpus without one is logged, and the automatic idcorpus (null list) never has one.
     */
    private void testMasterIdsubset(Subset masterSubset, List<Integer> destinationIdcorpusList, int count) {
        if (destinationIdcorpusList == null) {
            // With no fiche to copy nothing is created, so no error is logged; otherwise
            // NEWIDCORPUS stands in for the missing number.
            if (count > 0) {
                addIdcorpusError("missing_masteridsubset_idcorpuserror", NEWIDCORPUS);
            }
            return;
        }
        for (int idcorpus : destinationIdcorpusList) {
            if (masterSubset.getSubsetItemById(idcorpus) == null) {
                addIdcorpusError("missing_masteridsubset_idcorpuserror", idcorpus);
            }
        }
    }

    private void addError(String errorKey) {
        internalDuplicationLog.addErrorKey(errorKey);
    }

    private boolean hasError() {
        return internalDuplicationLog.hasError();
    }

    /**
     * Errors with the same key are merged into one entry that gathers their idcorpus values.
     */
    private void addIdcorpusError(String errorKey, int idcorpus) {
        internalDuplicationLog.addIdcorpusError(errorKey, idcorpus);
    }

    private void addResult(int originidcorpus, int destinationidcorpus) {
        internalDuplicationLog.addResult(originidcorpus, destinationidcorpus);
    }


    /**
     * One origin and destination idcorpus pair per copied fiche, added in copy order.
     */
    private static class InternalDuplicationResult implements DuplicationLog.DuplicationResult {

        private int originIdcorpus;
        private int destinationIdcorpus;

        private InternalDuplicationResult(int originIdcorpus, int destinationIdcorpus) {
            this.originIdcorpus = originIdcorpus;
            this.destinationIdcorpus = destinationIdcorpus;
        }

        @Override
        public int getOriginIdcorpus() {
            return originIdcorpus;
        }

        @Override
        public int getDestinationIdcorpus() {
            return destinationIdcorpus;
        }

    }


    /**
     * One error key with the idcorpus values logged under it, in the order they were added; a
     * value can appear more than once.
     */
    private static class InternalDuplicationError implements DuplicationLog.DuplicationError {

        private String errorKey;
        private List<Integer> idcorpusList = new ArrayList<Integer>();

        private InternalDuplicationError(String errorKey) {
            this.errorKey = errorKey;
        }

        @Override
        public String getErrorKey() {
            return errorKey;
        }

        @Override
        public int getIdcorpusCount() {
            return idcorpusList.size();
        }

        @Override
        public int getIdcorpus(int pos) {
            return idcorpusList.get(pos);
        }

        private void addIcorpus(int idcorpus) {
            idcorpusList.add(idcorpus);
        }
    }

    /**
     * errorList keeps errors in order of first appearance for index access, while errorMap finds
     * an existing entry by key.
     */
    private static class InternalDuplicationLog implements DuplicationLog {

        private List<InternalDuplicationError> errorList = new ArrayList<InternalDuplicationError>();
        private Map<String, InternalDuplicationError> errorMap = new HashMap<String, InternalDuplicationError>();
        private List<InternalDuplicationResult> resultList = new ArrayList<InternalDuplicationResult>();

        private InternalDuplicationLog() {

        }

        private boolean hasError() {
            return !errorList.isEmpty();
        }

        @Override
        public int getErrorCount() {
            return errorList.size();
        }

        @Override
        public DuplicationError getError(int i) {
            return errorList.get(i);
        }

        @Override
        public int getResultCount() {
            return resultList.size();
        }

        @Override
        public DuplicationResult getResult(int i) {
            return resultList.get(i);
        }

        /**
         * Idempotent: a key already present is not added again and keeps its idcorpus values.
         */
        private void addErrorKey(String errorKey) {
            if (!errorMap.containsKey(errorKey)) {
                InternalDuplicationError currentError = new InternalDuplicationError(errorKey);
                errorList.add(currentError);
                errorMap.put(errorKey, currentError);
            }
        }

        /**
         * Creates the entry on first use of the key, then appends the idcorpus.
         */
        private void addIdcorpusError(String errorKey, int idcorpus) {
            InternalDuplicationError currentError = errorMap.get(errorKey);
            if (currentError == null) {
                currentError = new InternalDuplicationError(errorKey);
                errorList.add(currentError);
                errorMap.put(errorKey, currentError);
            }
            currentError.addIcorpus(idcorpus);
        }

        private void addResult(int originidcorpus, int destinationidcorpus) {
            resultList.add(new InternalDuplicationResult(originidcorpus, destinationidcorpus));
        }

    }


    /**
     * Pairs the origin and destination corpora with one other subset and copies one fiche's
     * croisements with that subset.
     */
    private class CoupleCroisement {

        SubsetKey subsetKey;
        Croisement origineCroisement;
        Croisement destinationCroisement;

        CoupleCroisement(SubsetKey subsetKey) {
            this.subsetKey = subsetKey;
            // Croisements are fetched once when the array is built, before the copy loop starts.
            this.origineCroisement = basedefiches.getCroisement(originCorpusSubsetKey, subsetKey);
            this.destinationCroisement = basedefiches.getCroisement(destinationCorpusSubsetKey, subsetKey);
        }

        public void copy(Correspondance correspondance) {
            // An origin fiche with no croisement to this subset leaves the destination fiche
            // untouched.
            CroisementItem croisementItem = origineCroisement.getCroisementItem(originCorpusSubsetKey, correspondance.origine.getTicket());
            if (croisementItem != null) {
                croisementEditor.updateCroisement(correspondance.destination, CroisementUtils.toCroisementList(subsetKey, croisementItem), (short) 1);
            }
        }

    }


    /**
     * Links one origin fiche to its newly created copy and performs the per-fiche edits.
     */
    private class Correspondance {

        private AbregeFiche origine;
        private AbregeFiche destination;

        private Correspondance(AbregeFiche origine, AbregeFiche destination) {
            this.origine = origine;
            this.destination = destination;
        }

        /**
         * The creation date is passed with false and the modification date with true.
         */
        private void setDates(CorpusEditor corpusEditor) {
            corpusEditor.setDate(destination, origine.getCreationDate(), false);
            corpusEditor.setDate(destination, origine.getModificationDate(), true);
        }

        private void copyFiche(CorpusEditor corpusEditor) {
            // Loads the full fiche from the origin's own corpus and saves its content over the new
            // fiche.
            Fiche sourceFiche = origine.getCorpus().getFiche(origine);
            corpusEditor.saveFiche(destination, sourceFiche);
        }

        /**
         * Reads the origin fiche's links within the origin corpus and keeps only targets present
         * in the given map. It replaces their tickets with the destination tickets while keeping
         * each weight, and writes nothing when none remain.
         */
        private void convertCroisementInitial(Croisement sourceCroisement, Map<Integer, Correspondance> correspondanceMap) {
            CroisementItem croisementItem = sourceCroisement.getCroisementItem(originCorpusSubsetKey, origine.getTicket());
            if (croisementItem == null) {
                return;
            }
            int count = croisementItem.getCount();
            List<Integer> ticketList = new ArrayList<Integer>();
            List<Integer> poidsList = new ArrayList<Integer>();
            for (int i = 0; i < count; i++) {
                int sourceTicket = croisementItem.getTicket(i);
                int poids = croisementItem.getPoids(i);
                Correspondance correspondance = correspondanceMap.get(sourceTicket);
                if (correspondance != null) {
                    ticketList.add(correspondance.destination.getTicket());
                    poidsList.add(poids);
                }
            }
            if (ticketList.size() == 0) {
                return;
            }
            CroisementList croisementList = CroisementUtils.toCroisementList(destinationCorpusSubsetKey, ticketList, poidsList);
            croisementEditor.updateCroisement(destination, croisementList, (short) 2);
        }

        /**
         * Adds a single link from the copy to its origin fiche, in the origin corpus, with the
         * given weight.
         */
        private void linkToOrigin(int poids) {
            CroisementItem croisementItem = CroisementUtils.getSingletonCroisementItem(origine.getTicket(), poids);
            CroisementList croisementList = CroisementUtils.toCroisementList(originCorpusSubsetKey, croisementItem);
            croisementEditor.updateCroisement(destination, croisementList, (short) 2);
        }

    }

}

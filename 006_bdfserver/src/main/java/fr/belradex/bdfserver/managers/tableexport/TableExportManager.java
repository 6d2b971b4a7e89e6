/*
 * Loads the table export definitions from TableExportStorage and serves them by name as
 * TableExport objects, or builds a default export over every corpus from request parameters.
 * update, which the constructor also runs, rebuilds two name-sorted maps: one for definitions with
 * at least one corpus, and one for the rest, kept only for their process log. Valid definitions
 * are filtered once against the current base, and rejected column definitions are written to their
 * log. They are turned into CorpusTableExport and CroisementTableExport objects again on each
 * request, so a corpus or croisement removed later is skipped.
 */
package fr.belradex.bdfserver.managers.tableexport;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.storage.TableExportStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.tableexport.corpus.AddResult;
import net.ixsavex.basedefiches.tableexport.corpus.ColDef;
import net.ixsavex.basedefiches.tableexport.corpus.CorpusTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExportInfo;
import net.ixsavex.basedefiches.tableexport.logging.TableExportLog;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.logging.ProcessLog;

public class TableExportManager implements Manager {

    private BdfServer bdfServer;
    private TableExportStorage tableExportStorage;
    /**
     * Maps each name to its InternalTableExportInfo, for definitions that declare at least one
     * corpus.
     */
    private TreeMap tableExportMap = new TreeMap();
    /**
     * A live read-only view of the key set. It stays current only because update clears and
     * refills the same map instead of replacing it.
     */
    private Set unmodifiableSet = Collections.unmodifiableSet(tableExportMap.keySet());
    /**
     * Maps each name to the process log of a definition that declared no corpus.
     */
    private TreeMap wrongMap = new TreeMap();
    private Set wrongUnmodifiableSet = Collections.unmodifiableSet(wrongMap.keySet());

    public TableExportManager(BdfServer bdfServer, TableExportStorage tableExportStorage) {
        this.bdfServer = bdfServer;
        this.tableExportStorage = tableExportStorage;
        // Field initializers have already run at this point, so the maps and their views exist
        // when update fills them.
        update();
    }

    /**
     * Both maps are emptied first, so a definition removed from storage disappears. A definition
     * with a corpus count of 0 or less goes to wrongMap. Any other definition is kept, even if
     * initCorpus later drops every one of its corpora.
     */
    public void update() {
        tableExportMap.clear();
        wrongMap.clear();
        List list = tableExportStorage.getTableExportStorageInfoList(bdfServer);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TableExportStorage.TableExportStorageInfo info = (TableExportStorage.TableExportStorageInfo) it.next();
            String name = info.getName();
            int count = info.getCorpusCount();
            if (count > 0) {
                InternalTableExportInfo internalTableExportInfo = new InternalTableExportInfo(info.getName(), info.getProcessLog());
                for (int i = 0; i < count; i++) {
                    SubsetKey corpusSubsetKey = info.getCorpusSubsetKey(i);
                    List colDefList = info.getColDefList(i);
                    Map parametersMap = info.getParametersMap(i);
                    internalTableExportInfo.initCorpus(corpusSubsetKey, colDefList, parametersMap);
                }
                int croisementCount = info.getCroisementInfoCount();
                for (int i = 0; i < croisementCount; i++) {
                    CroisementTableExportInfo croisementInfo = info.getCroisementInfo(i);
                    internalTableExportInfo.initCroisementInfo(croisementInfo);
                }
                tableExportMap.put(name, internalTableExportInfo);

            } else {
                wrongMap.put(name, info.getProcessLog());
            }
        }
    }

    /**
     * Writes to storage only; the loaded definitions reflect the change after the next update
     * call.
     */
    public void saveColDefArray(String tableExportName, SubsetKey corpusKey, ColDef[] colDefArray) throws IOException {
        tableExportStorage.saveSubsetColDef(tableExportName, corpusKey, colDefArray);
    }

    public Set getTableExportNameSet() {
        return unmodifiableSet;
    }

    public Set getWrongNameSet() {
        return wrongUnmodifiableSet;
    }

    /**
     * Looks in the valid map first, then in wrongMap, and returns null for an unknown name.
     */
    public ProcessLog getProcessLog(String tableExportName) {
        InternalTableExportInfo internalTableExportInfo = (InternalTableExportInfo) tableExportMap.get(tableExportName);
        if (internalTableExportInfo == null) {
            return (TableExportLog) wrongMap.get(tableExportName);
        } else {
            return internalTableExportInfo.getProcessLog();
        }
    }

    /**
     * Returns null both for an unknown name and for a name listed in getWrongNameSet.
     */
    public TableExport getTableExport(String tableExportName) {
        return (InternalTableExportInfo) tableExportMap.get(tableExportName);
    }

    public TableExport getDefaultTableExport(TableExportParametersBean tableExportParametersBean) {
        return new DefaultTableExport(tableExportParametersBean);
    }

    /**
     * An export built on demand from the request parameters over every corpus of the base; it has
     * no croisement tables.
     */
    private class DefaultTableExport implements TableExport {

        TableExportParametersBean tableExportParametersBean;

        DefaultTableExport(TableExportParametersBean tableExportParametersBean) {
            this.tableExportParametersBean = tableExportParametersBean;
        }

        @Override
        public CorpusTableExport[] getCorpusTableExportArray(LocalisationInfo localisationInfo) {
            List corpusList = bdfServer.getBasedefiches().getCorpusList();
            int size = corpusList.size();
            CorpusTableExport[] array = new CorpusTableExport[size];
            int p = 0;
            for (Corpus corpus : (List<Corpus>) corpusList) {
                ColDef[] coldDefArray = TableExportUtils.getColDefArrayFromCorpusUI(bdfServer, corpus, tableExportParametersBean, localisationInfo);
                CorpusTableExport.Builder corpusTableExportBuilder = new CorpusTableExport.Builder(corpus, localisationInfo);
                for (int i = 0; i < coldDefArray.length; i++) {
                    corpusTableExportBuilder.addColDef(coldDefArray[i]);
                }
                array[p] = corpusTableExportBuilder.toCorpusTableExport();
                p++;
            }
            return array;
        }

        @Override
        public CroisementTableExport[] getCroisementTableExportArray() {
            // Always empty, because the default export covers corpora only.
            CroisementTableExport[] array = new CroisementTableExport[0];
            return array;
        }

        @Override
        public SubsetKey[] getCorpusSubsetKeyArray() {
            List corpusList = bdfServer.getBasedefiches().getCorpusList();
            int size = corpusList.size();
            SubsetKey[] result = new SubsetKey[size];
            for (int i = 0; i < size; i++) {
                result[i] = ((Corpus) corpusList.get(i)).getSubsetKey();
            }
            return result;
        }

    }

    /**
     * A loaded definition. bundleList holds the per-corpus columns and parameters that passed
     * validation; croisementBundleList holds the croisements found in the base at load time.
     */
    private class InternalTableExportInfo implements TableExport {

        String name;
        TableExportLog tableExportLog;
        List bundleList = new ArrayList();
        List croisementBundleList = new ArrayList();

        InternalTableExportInfo(String name, TableExportLog tableExportLog) {
            this.name = name;
            this.tableExportLog = tableExportLog;
        }

        ProcessLog getProcessLog() {
            return tableExportLog;
        }

        String getName() {
            return name;
        }

        @Override
        public CroisementTableExport[] getCroisementTableExportArray() {
            int size = croisementBundleList.size();
            List result = new ArrayList();
            for (int i = 0; i < size; i++) {
                CroisementBundle croisementBundle = (CroisementBundle) croisementBundleList.get(i);
                Croisement croisement = croisementBundle.getCroisement();
                if (croisement == null) {
                    continue;
                }
                CroisementTableExport tableExport = new CroisementTableExport(croisement, croisementBundle.inverse);
                tableExport.setTableName(croisementBundle.tableName);
                result.add(tableExport);
            }
            return (CroisementTableExport[]) result.toArray(new CroisementTableExport[result.size()]);
        }

        /**
         * Keeps only croisements that exist in the base when the definition loads.
         */
        void initCroisementInfo(CroisementTableExportInfo croisementInfo) {
            CroisementBundle croisementBundle = new CroisementBundle(croisementInfo);
            if (croisementBundle.testCroisement()) {
                croisementBundleList.add(croisementBundle);
            }
        }

        /**
         * Skips a corpus missing from the base and a corpus whose column definitions all fail
         * test, so bundleList can be shorter than the stored corpus count.
         */
        void initCorpus(SubsetKey corpusSubsetKey, List colDefList, Map parametersMap) {
            Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(corpusSubsetKey);
            if (corpus == null) {
                return;
            }
            List liste = test(corpus, colDefList);
            if (liste.isEmpty()) {
                return;
            }
            Bundle bundle = new Bundle(corpusSubsetKey, liste, parametersMap);
            bundleList.add(bundle);
        }

        /**
         * A dry run with a builder and no localisation. Each ColDef whose AddResult reports an
         * error is logged against the corpus; the accepted ones are returned in their original
         * order.
         */
        List test(Corpus corpus, List colDefList) {
            CorpusTableExport.Builder corpusTableExportBuilder = new CorpusTableExport.Builder(corpus, null);
            List result = new ArrayList();
            for (Object obj : colDefList) {
                ColDef colDef = (ColDef) obj;
                AddResult addResult = corpusTableExportBuilder.addColDef(colDef);
                if (addResult.isError()) {
                    tableExportLog.addCorpusMetadataErrorLogItem(corpus.getSubsetKey(), addResult.getErrorKey(), addResult.getErrorValue());
                } else {
                    result.add(colDef);
                }
            }
            return result;
        }

        /**
         * Returns the keys of the kept bundles in load order. getCorpusTableExportArray may return
         * fewer entries when a corpus has since left the base.
         */
        @Override
        public SubsetKey[] getCorpusSubsetKeyArray() {
            int size = bundleList.size();
            SubsetKey[] result = new SubsetKey[size];
            for (int i = 0; i < size; i++) {
                result[i] = ((Bundle) bundleList.get(i)).corpusSubsetKey;
            }
            return result;
        }

        /**
         * Rebuilds each export on every call, adding the parameters before the columns and
         * skipping any corpus no longer in the base.
         */
        @Override
        public CorpusTableExport[] getCorpusTableExportArray(LocalisationInfo localisationInfo) {
            List result = new ArrayList();
            for (Object obj : bundleList) {
                Bundle bundle = (Bundle) obj;
                Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(bundle.corpusSubsetKey);
                if (corpus == null) {
                    continue;
                }
                CorpusTableExport.Builder corpusTableExportBuilder = new CorpusTableExport.Builder(corpus, localisationInfo);
                corpusTableExportBuilder.addParametersMap(bundle.parametersMap);
                for (Object obj2 : bundle.colDefList) {
                    ColDef colDef = (ColDef) obj2;
                    corpusTableExportBuilder.addColDef(colDef);
                }
                result.add(corpusTableExportBuilder.toCorpusTableExport());
            }
            int length = result.size();
            CorpusTableExport[] array = new CorpusTableExport[length];
            for (int i = 0; i < length; i++) {
                array[i] = (CorpusTableExport) result.get(i);
            }
            return array;
        }

        class Bundle {

            List colDefList;
            Map parametersMap;
            SubsetKey corpusSubsetKey;

            Bundle(SubsetKey corpusSubsetKey, List colDefList, Map parametersMap) {
                this.corpusSubsetKey = corpusSubsetKey;
                this.colDefList = colDefList;
                this.parametersMap = parametersMap;
            }
        }


        /**
         * Stores the subset pair in SubsetCouple's order and records whether that order differs
         * from the order in the stored definition.
         */
        class CroisementBundle {

            String tableName;
            SubsetCouple subsetCouple;
            boolean inverse;

            CroisementBundle(CroisementTableExportInfo croisementInfo) {
                tableName = croisementInfo.getTableName();
                SubsetKey subsetKey1 = croisementInfo.getSubsetKey1();
                SubsetKey subsetKey2 = croisementInfo.getSubsetKey2();
                subsetCouple = new SubsetCouple(subsetKey1, subsetKey2);
                // True when SubsetCouple puts the second stored key first. For example, a stored
                // pair (B, A) held as (A, B) gives true, which is passed on to
                // CroisementTableExport. It is also true when both keys are equal.
                inverse = (subsetCouple.getSubsetKey1().equals(subsetKey2));
            }

            /**
             * Looks the croisement up in the current base on each call, so the result may become
             * null after loading.
             */
            Croisement getCroisement() {
                return bdfServer.getBasedefiches().getCroisement(subsetCouple.getSubsetKey1(), subsetCouple.getSubsetKey2());
            }

            boolean testCroisement() {
                return (getCroisement() != null);
            }
        }
    }

}

/*
 * Keeps an in-memory catalogue of named table exports read from TableExportStorage, and builds
 * export tables from the current base on request. update, which the constructor calls, rebuilds
 * two maps. Exports with at least one subset go to tableExportMap as InternalTableExportInfo, and
 * the others keep only their log in wrongMap. Subset column definitions and croisements are
 * checked against the base at load time, while the tables are rebuilt from the base on every call.
 * DefaultTableExport builds one table per corpus from a parameters bean and is never stored.
 */
package fr.belradex.bdfserver.managers.tableexport;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.storage.TableExportStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.ColDefTestResult;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.SubsetTableExportBuilder;
import net.ixsavex.basedefiches.tableexport.SubsetTableExportDef;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExportInfo;
import net.ixsavex.basedefiches.tableexport.logging.TableExportLog;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.logging.ProcessLog;

public class TableExportManager implements Manager {

    private BdfServer bdfServer;
    private TableExportStorage tableExportStorage;
    private TreeMap<String, InternalTableExportInfo> tableExportMap = new TreeMap<String, InternalTableExportInfo>();
    /**
     * Read-only live view over the map's keys. Callers see names, sorted by the TreeMap, that
     * later update calls add or remove, but cannot change the map.
     */
    private Set<String> unmodifiableSet = Collections.unmodifiableSet(tableExportMap.keySet());
    /**
     * Maps the names of stored exports that report no subset to their log.
     */
    private TreeMap<String, TableExportLog> wrongMap = new TreeMap<String, TableExportLog>();
    private Set<String> wrongUnmodifiableSet = Collections.unmodifiableSet(wrongMap.keySet());

    public TableExportManager(BdfServer bdfServer, TableExportStorage tableExportStorage) {
        this.bdfServer = bdfServer;
        this.tableExportStorage = tableExportStorage;
        update();
    }

    public void update() {
        // Both maps are cleared first, so an export deleted or repaired in storage does not linger
        // from a previous load.
        tableExportMap.clear();
        wrongMap.clear();
        for (TableExportStorage.TableExportStorageInfo storageInfo : tableExportStorage.getTableExportStorageInfoList(bdfServer)) {
            String tableExportName = storageInfo.getName();
            int subsetCount = storageInfo.getSubsetCount();
            // An export whose subsets are all missing from the base or all rejected still lands
            // here, with an empty subset list.
            if (subsetCount > 0) {
                InternalTableExportInfo info = new InternalTableExportInfo(storageInfo.getName(), storageInfo.getProcessLog());
                for (int i = 0; i < subsetCount; i++) {
                    info.initSubset(storageInfo.getSubsetKey(i), storageInfo.getColDefList(i));
                }
                int croisementInfoCount = storageInfo.getCroisementInfoCount();
                for (int i = 0; i < croisementInfoCount; i++) {
                    info.initCroisementInfo(storageInfo.getCroisementInfo(i));
                }
                tableExportMap.put(tableExportName, info);
            } else {
                wrongMap.put(tableExportName, storageInfo.getProcessLog());
            }
        }
    }

    /**
     * Writes to storage only; the loaded maps keep their definitions until update rebuilds them.
     */
    public void saveColDefList(String tableExportName, SubsetKey subsetKey, ColDefList colDefList) throws IOException {
        tableExportStorage.saveSubsetColDefList(tableExportName, subsetKey, colDefList);
    }

    public Set<String> getTableExportNameSet() {
        return unmodifiableSet;
    }

    public Set<String> getWrongNameSet() {
        return wrongUnmodifiableSet;
    }

    /**
     * Looks in the valid exports first, then in wrongMap, so names from either set resolve; an
     * unknown name gives null.
     */
    public ProcessLog getProcessLog(String tableExportName) {
        InternalTableExportInfo info = tableExportMap.get(tableExportName);
        if (info == null) {
            return wrongMap.get(tableExportName);
        } else {
            return info.getProcessLog();
        }
    }

    /**
     * Returns null for unknown names and for names in the wrong set, since only tableExportMap is
     * consulted.
     */
    public TableExport getTableExport(String name) {
        return tableExportMap.get(name);
    }

    /**
     * Each call creates a new, unstored export, which reads the bean again on every table build.
     */
    public TableExport getDefaultTableExport(TableExportParametersBean bean) {
        return new DefaultTableExport(bean);
    }



    /**
     * Export loaded from storage: per-subset column definitions that passed checking, and
     * croisements that existed at load time.
     */
    private class InternalTableExportInfo implements TableExport {

        String name;
        TableExportLog tableExportLog;
        List<SubsetTableExportDef> subsetTableExportDefList = new ArrayList<SubsetTableExportDef>();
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

        /**
         * Tables are rebuilt from the current base on every call, in the order the croisements
         * were stored. Croisements removed from the base since update() are skipped.
         */
        public CroisementTableExport[] getCroisementTableExportArray() {
            List list = new ArrayList();
            int size = croisementBundleList.size();
            for (int i = 0; i < size; i++) {
                CroisementBundle bundle = (CroisementBundle) croisementBundleList.get(i);
                Croisement croisement = bundle.getCroisement();
                if (croisement != null) {
                    // inverse tells the table whether SubsetCouple put the stored second key
                    // first.
                    CroisementTableExport croisementTableExport = new CroisementTableExport(croisement, bundle.inverse);
                    croisementTableExport.setTableName(bundle.tableName);
                    list.add(croisementTableExport);
                }
            }
            return (CroisementTableExport[]) list.toArray(new CroisementTableExport[list.size()]);
        }

        void initCroisementInfo(CroisementTableExportInfo croisementInfo) {
            CroisementBundle bundle = new CroisementBundle(croisementInfo);
            // Croisements missing from the base at load time are dropped here and come back only
            // on a later update.
            if (bundle.testCroisement()) {
                croisementBundleList.add(bundle);
            }
        }

        /**
         * Keeps a subset only if it exists in the base and at least one column definition
         * survives. Type-1 definitions are tried on a local builder; a failing one is logged on
         * this export's log and dropped. Definitions of any other type are kept untested. Example:
         * three definitions, one of type 1 that fails, give a TestColDefList of two in the
         * original order.
         */
        void initSubset(SubsetKey subsetKey, ColDefList colDefList) {
            Subset subset = bdfServer.getBasedefiches().getSubset(subsetKey);
            if (subset == null) {
                return;
            }
            TestColDefList testColDefList = new TestColDefList(colDefList);
            // No localisation is passed because this builder only tests definitions and is never
            // turned into a table.
            SubsetTableExportBuilder builder = new SubsetTableExportBuilder(subset, null);
            int size = colDefList.getColDefCount();
            for (int i = 0; i < size; i++) {
                ColDef colDef = colDefList.getColDef(i);
                if (colDef.getType() == 1) {
                    ColDefTestResult result = builder.addColDef(colDef);
                    if (result.isError()) {
                        tableExportLog.addMetadataErrorLogItem(subset.getSubsetKey(), result.getErrorKey(), result.getErrorValue());
                    } else {
                        testColDefList.addColDef(colDef);
                    }
                } else {
                    testColDefList.addColDef(colDef);
                }
            }
            // With nothing left, the subset is omitted, so getSubsetKeyArray does not list it.
            if (testColDefList.getColDefCount() == 0) {
                return;
            }
            SubsetTableExportDef tableExportDef = new SubsetTableExportDef(subsetKey, testColDefList);
            subsetTableExportDefList.add(tableExportDef);
        }

        /**
         * Lists the kept subsets in load order, including subsets removed from the base since
         * then. getSubsetTableExportArray skips those, so the two arrays can differ in length.
         */
        public SubsetKey[] getSubsetKeyArray() {
            int size = subsetTableExportDefList.size();
            SubsetKey[] subsetKeyArray = new SubsetKey[size];
            for (int i = 0; i < size; i++) {
                SubsetTableExportDef tableExportDef = subsetTableExportDefList.get(i);
                subsetKeyArray[i] = tableExportDef.getSubsetKey();
            }
            return subsetKeyArray;
        }

        public SubsetTableExport[] getSubsetTableExportArray(LocalisationInfo localisationInfo) {
            List list = new ArrayList();
            int size = subsetTableExportDefList.size();
            for (int i = 0; i < size; i++) {
                SubsetTableExportDef tableExportDef = subsetTableExportDefList.get(i);
                Subset subset = bdfServer.getBasedefiches().getSubset(tableExportDef.getSubsetKey());
                if (subset != null) {
                    // Unlike the test builder in initSubset, this one receives the caller's
                    // localisation, and the kept definitions are applied again to the current
                    // subset.
                    SubsetTableExportBuilder builder = new SubsetTableExportBuilder(subset, localisationInfo);
                    builder.addColDefList(tableExportDef.getColDefList());
                    list.add(builder.toSubsetTableExport());
                }
            }
            return (SubsetTableExport[]) list.toArray(new SubsetTableExport[list.size()]);
        }

        /**
         * Stores a croisement entry as a SubsetCouple plus an inverse flag, and looks the
         * croisement up in the base again on every call.
         */
        class CroisementBundle {

            String tableName;
            SubsetCouple subsetCouple;
            boolean inverse;

            CroisementBundle(CroisementTableExportInfo info) {
                this.tableName = info.getTableName();
                SubsetKey corpusKey = info.getSubsetKey1();
                SubsetKey partitionKey = info.getSubsetKey2();
                this.subsetCouple = new SubsetCouple(corpusKey, partitionKey);
                // Example: stored keys (A, B) that the couple holds as (B, A) give inverse true;
                // held as (A, B) they give false.
                this.inverse = subsetCouple.getSubsetKey1().equals(partitionKey);
            }

            Croisement getCroisement() {
                return bdfServer.getBasedefiches().getCroisement(subsetCouple.getSubsetKey1(), subsetCouple.getSubsetKey2());
            }

            boolean testCroisement() {
                return (getCroisement() != null);
            }

        }

    }




    /**
     * Export covering every corpus of the base, in base order, with columns that TableExportUtils
     * derives from the bean and localisation; it has no croisement tables.
     */
    private class DefaultTableExport implements TableExport {

        TableExportParametersBean tableExportParametersBean;

        DefaultTableExport(TableExportParametersBean tableExportParametersBean) {
            this.tableExportParametersBean = tableExportParametersBean;
        }

        public SubsetTableExport[] getSubsetTableExportArray(LocalisationInfo localisationInfo) {
            Basedefiches basedefiches = bdfServer.getBasedefiches();
            int corpusCount = basedefiches.getCorpusCount();
            // One entry per corpus, in index order, so it lines up with getSubsetKeyArray as long
            // as the base does not change between the two calls.
            SubsetTableExport[] tableExports = new SubsetTableExport[corpusCount];
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                ColDefList colDefList = TableExportUtils.getColDefListFromCorpusUI(bdfServer, corpus, tableExportParametersBean, localisationInfo);
                SubsetTableExportBuilder builder = new SubsetTableExportBuilder(corpus, localisationInfo);
                builder.addColDefList(colDefList);
                tableExports[i] = builder.toSubsetTableExport();
            }
            return tableExports;
        }

        public CroisementTableExport[] getCroisementTableExportArray() {
            return new CroisementTableExport[0];
        }

        public SubsetKey[] getSubsetKeyArray() {
            Basedefiches basedefiches = bdfServer.getBasedefiches();
            int corpusCount = basedefiches.getCorpusCount();
            SubsetKey[] subsetArray = new SubsetKey[corpusCount];
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                subsetArray[i] = corpus.getSubsetKey();
            }
            return subsetArray;
        }

    }


    /**
     * ColDefList holding only the definitions initSubset adds, in order, while parameter lookups
     * go to the original list so parameter values are unchanged.
     */
    private static class TestColDefList implements ColDefList {

        private ColDefList colDefList;
        private List<ColDef> list = new ArrayList<ColDef>();

        TestColDefList(ColDefList colDefList) {
            this.colDefList = colDefList;
        }

        void addColDef(ColDef colDef) {
            list.add(colDef);
        }

        public int getColDefCount() {
            return list.size();
        }

        public ColDef getColDef(int i) {
            return list.get(i);
        }

        public String getParameterValue(String colDefName) {
            return colDefList.getParameterValue(colDefName);
        }

    }

}

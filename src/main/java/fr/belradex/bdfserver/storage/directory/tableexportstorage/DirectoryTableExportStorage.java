/*
 * Reads and writes table export definitions kept as one subdirectory per export name under a root
 * directory. Each subdirectory holds column definition files named after a subset key with a .txt
 * suffix, and optionally a croisement.txt file. getTableExportStorageInfoList scans every
 * subdirectory into a DirectoryTableExportStorageInfo, parsing each subset file against the
 * matching subset of the server's base. saveSubsetColDefList writes one such subset file in UTF-8.
 * Unknown subsets, empty definitions and parse errors go into the export's TableExportLog rather
 * than being thrown.
 */
package fr.belradex.bdfserver.storage.directory.tableexportstorage;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.storage.TableExportStorage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.ColDefErrorHandler;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.ColDefListParser;
import net.ixsavex.basedefiches.tableexport.ColDefUtils;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementListParser;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExportInfo;
import net.ixsavex.basedefiches.tableexport.logging.SubsetProcessURI;
import net.ixsavex.basedefiches.tableexport.logging.TableExportLog;
import net.ixsavex.util.exceptions.NestedIOException;

public class DirectoryTableExportStorage implements TableExportStorage {

    private File tableExportDirectory;

    /**
     * A directory that does not exist yet is accepted; only an existing non-directory is rejected.
     */
    public DirectoryTableExportStorage(File tableExportDirectory) {
        if (tableExportDirectory.exists()) {
            if (!tableExportDirectory.isDirectory()) {
                throw new IllegalArgumentException("tableExportDirectory is not a directory : " + tableExportDirectory.getPath());
            }
        }
        this.tableExportDirectory = tableExportDirectory;
    }

    @Override
    public List<TableExportStorageInfo> getTableExportStorageInfoList(BdfServer bdfServer) {
        if (!tableExportDirectory.exists()) {
            return Collections.emptyList();
        }
        if (!tableExportDirectory.isDirectory()) {
            return Collections.emptyList();
        }
        List<TableExportStorageInfo> list = new ArrayList<TableExportStorageInfo>();
        File[] subsetExportDirList = tableExportDirectory.listFiles();
        for (int i = 0; i < subsetExportDirList.length; i++) {
            File dir = subsetExportDirList[i];
            if (dir.isDirectory()) {
                String dirName = dir.getName();
                // Dot-named entries and plain files at the root are ignored, and each remaining
                // subdirectory becomes one export named after it.
                if (!dirName.startsWith(".")) {
                    try {
                        DirectoryTableExportStorageInfo tableExportStorageInfo = scanDirectory(dirName, dir, bdfServer);
                        if (tableExportStorageInfo != null) {
                            list.add(tableExportStorageInfo);
                        }
                    } catch (IOException ioe) {
                        // An I/O failure in any single file aborts the whole listing, wrapped as a
                        // NestedIOException.
                        throw new NestedIOException(ioe);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void saveSubsetColDefList(String name, SubsetKey subsetKey, ColDefList colDefList) throws IOException {
        File tableExportDir = new File(tableExportDirectory, name);
        if (!tableExportDir.exists()) {
            tableExportDir.mkdirs();
        }
        File txtFile = new File(tableExportDir, subsetKey.toString() + ".txt");
        BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(txtFile), "UTF-8"));
        try {
            ColDefUtils.writeColDefList(bufWriter, colDefList);
        } finally {
            bufWriter.close();
        }
    }

    /**
     * nr counts the files handed to processCroisement or processSubset, including subsets later
     * logged as unknown or empty. The method returns null only when no file was recognised, which
     * keeps such directories out of the list.
     */
    private DirectoryTableExportStorageInfo scanDirectory(String name, File dir, BdfServer bdfServer) throws IOException {
        DirectoryTableExportStorageInfo directoryTableExportStorageInfo = new DirectoryTableExportStorageInfo(name);
        File[] exportFileList = dir.listFiles();
        int nr = 0;
        for (int j = 0; j < exportFileList.length; j++) {
            File exportFile = exportFileList[j];
            if (exportFile.isDirectory()) {
                continue;
            }
            String exportFileName = exportFile.getName();
            try {
                if (exportFileName.equals("croisement.txt")) {
                    directoryTableExportStorageInfo.processCroisement(exportFile, bdfServer);
                    nr++;
                    continue;
                }
                if (exportFileName.endsWith(".txt")) {
                    // Strips the .txt suffix: for a 10-character file name idx is 6, and the first
                    // 6 characters are parsed as the key.
                    int idx = exportFileName.length() - 4;
                    SubsetKey subsetKey = SubsetKey.parse(exportFileName.substring(0, idx));
                    // Keys that parse but are neither corpus nor thesaurus subsets are skipped
                    // without being counted.
                    if ((subsetKey.isCorpusSubset()) || (subsetKey.isThesaurusSubset())) {
                        directoryTableExportStorageInfo.processSubset(subsetKey, exportFile, bdfServer);
                        nr++;
                        continue;
                    }
                }
            } catch (ParseException ex) {
                // file name is not a subset key: skipped
            }
        }
        if (nr == 0) {
            return null;
        }
        return directoryTableExportStorageInfo;
    }


    /**
     * Holds what was parsed for one export directory; the index-based accessors read infoList and
     * croisementInfoList, and every file of the directory logs into the same TableExportLog.
     */
    private class DirectoryTableExportStorageInfo implements TableExportStorage.TableExportStorageInfo {

        private String name;
        private TableExportLog tableExportLog;
        private List<SubsetInfo> infoList = new ArrayList<SubsetInfo>();
        private List<CroisementTableExportInfo> croisementInfoList = new ArrayList<CroisementTableExportInfo>();

        DirectoryTableExportStorageInfo(String name) {
            this.name = name;
            this.tableExportLog = new TableExportLog();
        }

        public String getName() {
            return name;
        }

        public int getSubsetCount() {
            return infoList.size();
        }

        public SubsetKey getSubsetKey(int i) {
            return infoList.get(i).getSubsetKey();
        }

        public ColDefList getColDefList(int i) {
            return infoList.get(i).getColDefList();
        }

        public TableExportLog getProcessLog() {
            return tableExportLog;
        }

        public int getCroisementInfoCount() {
            return croisementInfoList.size();
        }

        public CroisementTableExportInfo getCroisementInfo(int i) {
            return croisementInfoList.get(i);
        }

        /**
         * Replaces croisementInfoList with the parser's list instead of appending to it; the
         * reader is closed even when parsing throws.
         */
        void processCroisement(File croisementFile, BdfServer bdfServer) throws IOException {
            Reader reader = new InputStreamReader(new FileInputStream(croisementFile), "UTF-8");
            CroisementListParser.Result result;
            try {
                result = CroisementListParser.parse(reader);
            } finally {
                reader.close();
            }
            croisementInfoList = result.getCroisementTableExportInfoList();
        }

        /**
         * Only subsets that exist in the base and yield at least one column definition are added,
         * so getSubsetCount counts those alone; the others appear only as log items tied to their
         * file.
         */
        void processSubset(SubsetKey subsetKey, File subsetFile, BdfServer bdfServer) throws IOException {
            Subset subset = bdfServer.getBasedefiches().getSubset(subsetKey);
            if (subset == null) {
                this.tableExportLog.addURILogItem("unknwonsubset", SubsetProcessURI.fromFile(subsetFile, subsetKey));
            } else {
                SubsetInfo subsetInfo = new SubsetInfo();
                subsetInfo.process(subset, subsetFile);
                if (!subsetInfo.hasColDef()) {
                    tableExportLog.addURILogItem("empty", SubsetProcessURI.fromFile(subsetFile, subsetKey));
                } else {
                    infoList.add(subsetInfo);
                }
            }
        }


        /**
         * Filled by process; its getters return null and hasColDef fails until process has run.
         */
        private class SubsetInfo {

            private SubsetKey subsetKey;
            private ColDefList colDefList;

            SubsetInfo() {
            }

            void process(Subset subset, File file) throws IOException {
                subsetKey = subset.getSubsetKey();
                Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    // The error handler is bound to this file's URI, so parse errors are logged
                    // against it, and the same handler also receives the errors the subset test
                    // handler finds when it checks columns against the subset.
                    ColDefErrorHandler colDefListParserErrorHandler = tableExportLog.getColDefListParserErrorHandler(SubsetProcessURI.fromFile(file, subsetKey));
                    colDefList = ColDefListParser.parse(reader, ColDefUtils.getSubsetTestHandler(subset, colDefListParserErrorHandler), colDefListParserErrorHandler);
                } finally {
                    reader.close();
                }
            }

            SubsetKey getSubsetKey() {
                return subsetKey;
            }

            boolean hasColDef() {
                return (colDefList.getColDefCount() != 0);
            }

            ColDefList getColDefList() {
                return colDefList;
            }

        }


    }

}

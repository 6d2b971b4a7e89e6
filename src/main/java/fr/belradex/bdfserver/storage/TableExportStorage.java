/*
 * Lists the stored table exports of a server and saves one subset's column definitions under an
 * export name; the details of each export come through an indexed TableExportStorageInfo.
 */
package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.BdfServer;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExportInfo;
import net.ixsavex.basedefiches.tableexport.logging.TableExportLog;

/**
 * Stored table exports: each one is a name with column definitions per subset and croisement
 * definitions.
 */
public interface TableExportStorage {

    public List<TableExportStorageInfo> getTableExportStorageInfoList(BdfServer bdfServer);

    public void saveSubsetColDefList(String name, SubsetKey subsetKey, ColDefList colDefList) throws IOException;


    public interface TableExportStorageInfo {

        public String getName();

        public int getSubsetCount();

        /**
         * Index i runs from 0 to getSubsetCount() minus one and pairs this subset key with
         * getColDefList(i).
         */
        public SubsetKey getSubsetKey(int i);

        public ColDefList getColDefList(int i);

        public TableExportLog getProcessLog();

        public int getCroisementInfoCount();

        public CroisementTableExportInfo getCroisementInfo(int i);

    }

}
